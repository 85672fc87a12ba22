/*
 * Folds ints, bytes, longs, doubles, strings, int matrices and string maps into scrambled outputs,
 * each method driving a local state that starts from the public seed field. Every method copies
 * seed into locals and writes no field, so calls share no state beyond the seed value and may run
 * in any order. Reassigning seed between calls changes every later result. Variable-length inputs
 * are capped (32 elements, 64 characters or sequence entries, 16x16 matrix cells), null arguments
 * are treated as empty, and all int arithmetic wraps modulo 2^32 without exceptions. foldInt alone
 * first passes its value through DataMixer.
 */
package app.hash91;

import app.hash37.DataMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Every method reads this afresh on each call as the root of its state; it is public and
     * non-final, so reassigning it changes the output of all methods from then on.
     */
    public int seed = 449601;
    /**
     * Final, so the sole constructor must assign it exactly once.
     */
    public final long marker;

    public HashMixer5() {
        // Every instance gets this same marker, while seed starts at its field initializer until a
        // caller reassigns it.
        marker = 641828447L;
    }

    /** Mixes a single value with the seed through a short fold chain. */
    public int scrambleInt(int value) {
        // Folding the seed in first makes equal values hash differently under different seeds; the
        // reversal on the next line moves low input bits to the top so later rotations see them.
        int mixed = seed ^ value;
        int tweak = Integer.reverse(mixed) ^ 0x2641877e;
        // The rotation distance is the low five bits of mixed, so e.g. mixed = 37 rotates tweak
        // left by 5.
        int carry = mixed + Integer.rotateLeft(tweak, mixed & 0x1f);
        // The first pass adds the reversal-based tweak shifted by the seed-chosen distance; after
        // each pass tweak becomes 641828734 * i with wrapping, so later passes add shifted
        // multiples of that constant.
        for (int i = 0; i < 4; i++) {
            carry += tweak >>> (seed & 0x1f);
            tweak = 641828734 * i;
        }

        // Precedence makes this 0x2641877e ^ (((carry + tweak) * 125) + ((value + 641828734) *
        // 365)): multiply, then add, then xor, so the raw value enters a second time.
        int acc = 0x2641877e ^ (carry + tweak) * 125 + (value + 641828734) * 365;

        int[] folds = {(acc + acc) * 213, acc ^ carry, seed ^ carry};
        for (int fold : folds) {
            // Reads as tweak ^= (((fold | tweak) ^ (tweak & 0xa3)) + rotateLeft(tweak, seed &
            // 0x1f)); folds are consumed in array order, so reordering them changes the result.
            tweak ^= ((fold | tweak) ^ tweak & 0xa3) + Integer.rotateLeft(tweak, seed & 0x1f);
        }

        // Reads as (rotateLeft(acc, 22) + tweak) ^ carry.
        return Integer.rotateLeft(acc, 22) + tweak ^ carry;
    }

    /** Mixes a single value using its bit count and lowest set bit. */
    public int mixBits(int value) {
        int mixed = seed ^ value;
        // bitCount returns 0..32, so only the constant's low six bits can change; this steers the
        // rotation distance on the next line.
        int bits = Integer.bitCount(mixed) ^ 0x264187d4;
        int carry = 641828820 + (mixed - bits - Integer.rotateLeft(641828820, bits & 0x1f));
        // lowestOneBit isolates the least significant set bit of the raw value, e.g. 12 gives 4
        // and 0 gives 0.
        int low = Integer.lowestOneBit(value) ^ carry;
        int sum = mixed + (low + (carry + seed));
        int tweak = bits ^ (carry ^ bits ^ (seed + sum) * 319);
        int n = sum - (value + tweak);

        // n * n wraps, so a large n can square to a small or negative product and take the first
        // branch; the other branch changes n by seed * carry - carry * i, which at i = 0 adds seed
        // * carry.
        for (int i = 0; i < 4; i++) {
            if (n * n <= i) {
                carry = tweak >> (n & 0x1f);
            } else {
                n -= carry * i - seed * carry;
            }
        }

        // Reads as n ^ (((carry | tweak) ^ (carry & 0x33c)) + (highestOneBit(tweak) ^ tweak)); the
        // last xor clears tweak's top set bit, e.g. 0b1011 becomes 0b0011.
        int acc = n ^ ((carry | tweak) ^ carry & 0x33c) + (Integer.highestOneBit(tweak) ^ tweak);

        int[] folds = {Integer.reverse(tweak) ^ carry, acc ^ carry, Integer.rotateLeft(acc, acc & 0x1f)};
        for (int fold : folds) {
            // Reads as carry ^= ((seed + tweak) ^ (acc - fold)), once per fold in array order.
            carry ^= seed + tweak ^ acc - fold;
        }

        // Reads as (rotateLeft(carry, 4) - tweak) ^ acc.
        return Integer.rotateLeft(carry, 4) - tweak ^ acc;
    }

    /** Encodes up to 32 bytes with a salt-keyed state. */
    public byte[] encodeBytes(byte[] data, int salt) {
        // Salt folds into the seed so one instance yields different byte streams per salt; key and
        // prev carry from byte to byte, so each output byte depends on every earlier input byte.
        int key = salt ^ seed;
        int prev = 641828472;
        int mix = Integer.reverse(key) ^ 0x26418678;

        // Null yields an empty array and bytes past 32 are ignored; e.g. a 40-byte input gives 32
        // output bytes.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // x is a signed byte, so 0x80..0xFF arrive as -128..-1 and sign-extend below; x & 0x1f
            // still lands in 0..31, e.g. (byte) 0xFF gives 31.
            byte x = data[i];
            int either = key | mix;
            int t = prev - (key & 0x19f ^ either ^ (mix + key) * 431);
            // Reads as (either ^ (key & 0xb1)) & 3; values 2 and 3 both take the default arm, and
            // arrow cases never fall through.
            switch ((either ^ key & 0xb1) & 3) {
            case 0 -> key = t >>> (x & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            case 1 -> t ^= key * key + (mix - x);
            default -> t += t + t - (seed ^ t);
            }

            int acc = key ^ (key + mix) * 699 - (t ^ t);
            int w = t - ((t | x) ^ t & 0x19a ^ (mix ^ t));
            int both = acc | w;

            // reverseBytes widens the byte first: x = 1 contributes 0x01000000 and x = -2
            // (0xFFFFFFFE) contributes 0xFEFFFFFF.
            int[] folds = {acc & 0x1f8 ^ both, Integer.reverseBytes(x) ^ acc, (x + w) * 759, both ^ acc & 0x313};
            for (int fold : folds) {
                w = w - w + (fold ^ acc);
            }

            // key and prev carry into the next byte; since prev = key ^ mix, the output below
            // equals rotateLeft(prev, 18) ^ prev before truncation.
            key = acc - (mix * w + (w - mix));
            prev = key ^ mix;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(prev, 18) ^ key ^ mix);
        }

        return out;
    }

    /** Premixes the value with DataMixer, then folds it with the seed. */
    public int foldInt(int value) {
        // A fresh DataMixer is built on every call, and the raw value reaches the rest of the
        // method only through this premix.
        int mixed = new DataMixer().mixIntSimple(value);
        int acc = seed ^ mixed;
        int base = 641828612;
        int bits = Integer.bitCount(acc) ^ 0x26418704;

        // A wrapped product is compared with bits; when they differ acc and base are reshaped,
        // otherwise only bits changes, so each path feeds different values into the folding below.
        if ((641828612 + mixed) * 571 != bits) {
            acc ^= ((0x26418704 | acc) ^ 0x204) - (seed + acc) * 499;
            // Reads as 641828612 + ((bits << (mixed & 0x1f)) ^ (bits + mixed)).
            base = 641828612 + (bits << (mixed & 0x1f) ^ bits + mixed);
        } else {
            bits = acc * mixed - (bits ^ mixed);
        }

        // Reads as (base - mixed) ^ base.
        int t = base - mixed ^ base;
        int spread = acc ^ (Integer.highestOneBit(acc) ^ t) - (t + acc);
        int fold = t - (spread ^ spread ^ t + bits);

        // Reads as (rotateLeft(fold, 17) - bits) ^ (spread ^ ((fold | bits) ^ (fold & 0xeb))).
        return Integer.rotateLeft(fold, 17) - bits ^ (spread ^ ((fold | bits) ^ fold & 0xeb));
    }

    /** Combines two values with the seed. */
    public int combineInts(int first, int second) {
        // The xor treats both arguments alike, but first is reused on its own below, so swapping
        // the arguments generally changes the result.
        int combined = second ^ first ^ seed;
        int rev = Integer.reverse(combined) ^ 0x264187de;
        int low = Integer.lowestOneBit(641828830) ^ combined ^ 0xa64187de;
        for (int i = 0; i < 2; i++) {
            // Each of two passes subtracts (rev | combined) ^ (rev & 0x2ff) from rev.
            rev -= (rev | combined) ^ rev & 0x2ff;
        }

        int out = (rev ^ rev) + (combined - first) ^ low;
        // bitCount(seed) is 0..32; the subtracted term reads as (combined | out) ^ (combined &
        // 0x60).
        int tail = (Integer.bitCount(seed) ^ combined ^ (seed + combined) * 773) - ((combined | out) ^ combined & 0x60);

        // Rotates out minus (first + combined) * 203 left by 19, then xors in combined and tail.
        return Integer.rotateLeft(out - ((first + combined) * 203 + (out - out)), 19) ^ combined ^ tail;
    }

    /** Derives up to 32 values from the seed (the input only fixes the count) and sorts them. */
    public int[] sortIntArray(int[] ints, boolean descending) {
        // state, acc and mix carry over between slots, so each generated value depends on every
        // earlier iteration.
        int state = seed;
        int acc = 641828798;
        int mix = Integer.reverseBytes(state) ^ 0x264187be;

        // Null yields an empty array; the output length is min(length, 32).
        int len = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = ints[i];
            state ^= Integer.lowestOneBit(seed) ^ acc;
            for (int j = 0; j < 4; j++) {
                // Each of four passes either sets mix to state rotated by the seed's low five bits
                // or adds rotated mix to state, depending on whether the wrapped (mix + acc) * 507
                // equals state.
                if ((mix + acc) * 507 != state) {
                    mix = Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state += Integer.rotateLeft(mix, state & 0x1f);
                }
            }

            // Reads as acc ^ (mix >>> (mix & 0x1f)); the unsigned shift fills with zeros from the
            // left.
            int t = acc ^ mix >>> (mix & 0x1f);
            acc = (t & 0x2e5 ^ (t | state)) + t * mix;
            out[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }

        // Insertion sort: each key shifts larger earlier values (smaller ones when descending) one
        // slot right, then drops into the gap; equal values never shift, so order among them is
        // kept. Example ascending [3, 1, 2]: key 1 gives [1, 3, 2], key 2 gives [1, 2, 3]. The
        // 32-element cap bounds the quadratic cost.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first so out[-1] is never read when the key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scrambles up to 32 bytes with a salt-keyed state. */
    public byte[] scrambleBytes(byte[] buf, int salt) {
        // key, st and h all carry from byte to byte, so each output byte depends on the bytes
        // before it.
        int key = salt ^ seed;
        int st = 641829119;
        int h = Integer.reverseBytes(key) ^ 0x264188ff;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = buf[i];
            // Reads as key -= rotateLeft(h, x & 0x1f) ^ (st * st); the byte's low five bits choose
            // the rotation.
            key -= Integer.rotateLeft(h, x & 0x1f) ^ st * st;
            int rot = key & 0x1f;
            // Reads as ((h - (x + st)) ^ key) - rotateRight(key, rot).
            h = (h - (x + st) ^ key) - Integer.rotateRight(key, rot);

            for (int j = 0; j < 3; j++) {
                // Of three passes, the first branch runs only when reverse(h) ^ st equals key
                // exactly; otherwise st drops by rotated key plus a wrapped product.
                if ((Integer.reverse(h) ^ st) == key) {
                    // Reads as h += seed ^ key ^ (st << (h & 0x1f)).
                    h += seed ^ key ^ st << (h & 0x1f);
                } else {
                    st -= Integer.rotateRight(key, rot) + (seed + h) * 805;
                }
            }

            // Reads as st -= (st * h) ^ ((h + st) * 181).
            st -= st * h ^ (h + st) * 181;
            for (int j = 0; j < 3; j++) {
                st ^= key - key ^ Integer.rotateLeft(h, h & 0x1f);
                h += (h ^ st) + Integer.rotateRight(h, seed & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(st, 17) ^ key ^ h);
        }
        return out;
    }

    /** Mixes two values with the seed. */
    public int mixPair(int first, int second) {
        // first and second reach the result only through this xor, so mixPair(a, b) == mixPair(b,
        // a).
        int h = second ^ first ^ seed;
        int acc = 641828856;
        // bitCount is 0..32, so v differs from the constant only in its low six bits.
        int v = Integer.bitCount(h) ^ 0x264187f8;
        int base = h + Integer.rotateLeft(v, 24);

        for (int i = 0; i < 3; i++) {
            // Each of three passes either sets v to a fixed constant or subtracts 641828856 + i,
            // depending on a signed comparison with base.
            if ((0x264187f8 ^ v) > base) {
                v = 1924085136;
            } else {
                v -= 641828856 + i;
            }
        }

        // Reads as base - ((reverse(v) ^ base) + (seed + v)).
        int res = base - ((Integer.reverse(v) ^ base) + (seed + v));
        Integer.bitCount(first);
        for (int i = 0; i < 4; i++) {
            // The shift distance comes from acc's low five bits, which change every pass, so the
            // four passes feed on one another.
            acc ^= v << (acc & 0x1f);
        }

        // res rotates right by its own low five bits, e.g. res & 0x1f = 7 rotates by 7, before the
        // other terms are xored in.
        return Integer.rotateRight(res, res & 0x1f) ^ res ^ Integer.rotateLeft(acc - (v ^ v), 6) ^ v;
    }

    /** Mixes two values with the seed through repeated shifts. */
    public int mixPairAlt(int first, int second) {
        // The pair enters symmetrically here, but first is reused in the return, so argument order
        // matters.
        int h = second ^ first ^ seed;
        int rev = Integer.reverse(h) ^ 0x264186e5;
        Integer.rotateLeft(h, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // h -= h << s is h * (1 - 2^s) with wrapping; with seed & 0x1f = 0 the first pass
            // gives h - h = 0 and h stays 0.
            h -= h << (seed & 0x1f);
        }

        int v = rev - (Integer.reverseBytes(h) ^ h);

        // Reads as (rotateLeft(641828581 - (h - 641828581), 20) + (v + ((first | h) ^ (h &
        // 0x94)))) ^ h.
        return Integer.rotateLeft(641828581 - (h - 641828581), 20) + (v + ((first | h) ^ h & 0x94)) ^ h;
    }

    /** Builds a 15-bin histogram over the first 64 characters. */
    public int[] histogramString(String s) {
        int state = seed;
        int acc = 641828954;
        int mix = Integer.reverseBytes(state) ^ 0x2641885a;

        // Null becomes empty, which leaves every bin at 0; only the first 64 characters are read.
        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        int[] bins = new int[15];

        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // Reads as state ^ (state >>> (state & 0x1f)); a distance of 0 xors state with itself
            // and gives 0.
            int shifted = state ^ state >>> (state & 0x1f);
            int t = mix + ((mix >> (seed & 0x1f)) - (Integer.reverse(seed) ^ shifted));
            state = shifted ^ t + t;

            for (int j = 0; j < 2; j++) {
                int step = t - ((acc ^ ch) - Integer.rotateRight(t, state & 0x1f));
                t = step + (seed ^ acc ^ ((acc | seed) ^ acc & 0x3ad));
            }

            // The comparison is signed; the first branch moves both acc and mix, the second only
            // mix.
            if ((Integer.reverse(state) ^ state) <= acc) {
                acc ^= (t + seed) * 627;
                mix = t + (seed * t - (state - t));
            } else {
                mix = t ^ (seed + t) * 403;
            }

            // Clearing the sign bit keeps % 15 in 0..14, e.g. -1 masks to 2147483647 and lands in
            // bin 7. Each character adds 1..4, so the bins sum to between count and 4 * count.
            bins[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return bins;
    }

    /** Accumulates up to 32 integers into a running (subtracted) long stream. */
    public long[] accumulateLongs(int[] ints) {
        int acc = 641829050;
        int mix = Integer.bitCount(seed) ^ 0x264188ba;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Both steps are computed from acc before the loop changes it, so the second step sees
            // the acc left by the previous element.
            int[] steps = {mix * acc, acc - x};
            for (int step : steps) {
                // mix and seed don't change inside this loop, so both steps xor the same shift
                // value.
                int shift = mix << (seed & 0x1f);
                acc = (acc + step) * 257 ^ shift;
            }

            int folded = acc + (acc - seed - (Integer.bitCount(seed) ^ acc));
            int diff = mix - (seed + folded);
            acc = folded + Integer.rotateLeft(folded, folded & 0x1f);
            // Reads as diff ^ ((seed - diff) - (seed - x)).
            int tail = diff ^ seed - diff - (seed - x);
            // The arithmetic shift copies tail's sign bit; reads as tail - ((highestOneBit(seed) ^
            // seed) ^ (tail >> (tail & 0x1f))).
            mix = tail - (Integer.highestOneBit(seed) ^ seed ^ tail >> (tail & 0x1f));

            // The packed long puts rotateLeft(acc, 4) ^ seed ^ mix in the high word and acc in the
            // low word; masking acc stops sign extension, e.g. acc = -1 contributes
            // 0x00000000FFFFFFFF. prev falls by each packed value, so out[i - 1] - out[i] recovers
            // it.
            prev -= (long) (Integer.rotateLeft(acc, 4) ^ seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Produces up to 64 longs from a single value. */
    public List<Long> sequenceLongs(int n) {
        int state = seed ^ n;
        int mix = Integer.reverseBytes(state) ^ 0x264186d1;

        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64: negative n returns an empty list and n = 100 returns 64 values; n
        // also seeds state, so different n differ from the first element on.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // x counts down from count - 1 to 0 and enters through reverseBytes below.
            int x = count - 1 - i;
            state = state - (Integer.lowestOneBit(state) ^ 0x264186d1) - 1283657122;
            int t = Integer.rotateLeft(mix, mix & 0x1f) + (state - mix);
            for (int j = 0; j < 3; j++) {
                t = (Integer.reverseBytes(state) ^ state) - Integer.rotateRight(t, seed & 0x1f);
                // Each of three passes advances state by the same rotated constant.
                state += Integer.rotateLeft(641828561, 17);
            }

            // Reads as (reverseBytes(x) ^ 0x264186d1) ^ ((t + 641828561) * 347).
            int step = Integer.reverseBytes(x) ^ 0x264186d1 ^ (t + 641828561) * 347;
            mix = step + (Integer.rotateLeft(step, step & 0x1f) + (0x264186d1 ^ step));
            out.add((long) (Integer.rotateLeft(641828561, 1) - mix ^ state) << 32 ^ 641828561 & 0xffffffffL);
        }
        return out;
    }

    /** Generates a printable string as long as the input (up to 64 characters). */
    public String scrambleText(String s) {
        int state = seed;
        int acc = 641828954;
        int mix = Integer.reverse(state) ^ 0x2641885a;

        s = (s == null) ? "" : s;
        // One output character is produced per input position, up to 64.
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int sum = state + ((mix ^ mix) + (Integer.bitCount(mix) ^ mix));
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            state = Integer.rotateLeft(mix, sum & 0x1f) - (Integer.highestOneBit(mix) ^ rotated);

            int t = rotated + state * rotated;
            for (int j = 0; j < 2; j++) {
                // t + j != t is false only for j = 0, so the first pass always takes the else
                // branch and the second the first branch.
                if (t + j != t) {
                    t += state - mix ^ ((state | t) ^ state & 0x27e);
                } else {
                    t ^= t * mix;
                }
            }

            acc = t - (seed * mix - (mix + state) * 383);
            // Six bits plus 32 keep every character in 32..95, space through underscore; e.g. low
            // bits 0x3f give 95.
            sb.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Transforms up to 32 integers. */
    public int[] transformInts(int[] ints) {
        int state = seed;
        int acc = 641829273;
        int mix = Integer.bitCount(state) ^ 0x26418999;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // acc gains state rotated right by acc's own low five bits before the element is used.
            acc += Integer.rotateRight(state, acc & 0x1f);
            // The element only steers this shift distance, so inputs equal modulo 32, e.g. 3 and
            // 35, give the same output for the same prior state.
            int spread = state ^ (state << (x & 0x1f) ^ (state ^ acc));

            for (int j = 0; j < 4; j++) {
                // acc * acc wraps; four passes repeat the quadratic update.
                acc += (mix ^ spread) + acc * acc;
            }

            int t = spread + (((spread | acc) ^ spread & 0x2ef) - Integer.rotateRight(mix, seed & 0x1f));
            // Reads as mix -= (lowestOneBit(mix) ^ acc) + rotateLeft(acc, t & 0x1f);
            // lowestOneBit(0) is 0.
            mix -= (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateLeft(acc, t & 0x1f);
            state = t ^ (Integer.reverseBytes(seed) ^ acc);

            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(mix, mix & 0x1f);
                mix ^= state * state;
            }

            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /** Accumulates up to 32 integers into a running xor long stream. */
    public long[] xorAccumulateLongs(int[] ints) {
        int state = seed;
        int acc = 641829116;
        int mix = Integer.bitCount(state) ^ 0x264188fc;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // (acc ^ state) != state holds whenever acc is nonzero, so the else branch runs only
            // when acc is 0.
            if ((acc ^ state) != state) {
                // Reads as (state ^ (seed + acc)) - (acc * x - (acc - x)).
                state = (state ^ seed + acc) - (acc * x - (acc - x));
            } else {
                mix ^= state * acc + mix * state;
            }

            // state loses itself shifted by its own low five bits; with distance 0 that first
            // difference is 0.
            state = state - (state << (state & 0x1f)) - (mix - mix - Integer.rotateLeft(acc, seed & 0x1f));
            mix ^= Integer.rotateLeft(state, mix & 0x1f);
            // Reads as acc -= (seed | acc) ^ (acc & 0x29c).
            acc -= (seed | acc) ^ acc & 0x29c;

            // A running xor: since xor undoes itself, out[i] ^ out[i - 1] gives back the element's
            // packed value, and out[0] is that value itself.
            prev ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Buckets up to 32 integers (walked back to front) into 14 buckets, in insertion order. */
    public Map<Integer, List<Integer>> bucketInts(int[] ints) {
        int state = seed;
        int acc = 641829116;
        int mix = Integer.reverseBytes(state) ^ 0x264188fc;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so the last element decides the first
            // bucket key inserted into the LinkedHashMap.
            int x = ints[n - 1 - i];
            acc = (Integer.reverse(mix) ^ acc) - (acc + mix);
            mix = mix + Integer.rotateLeft(mix, seed & 0x1f)
                    ^ (Integer.lowestOneBit(seed) ^ acc ^ ((acc | x) ^ acc & 0x3a8));
            int t = state + acc - (state ^ Integer.reverseBytes(acc));

            // This branch runs only when mix is negative, since mix - mix is 0.
            if (mix - mix > mix) {
                int diff = t - (seed + t);
                t = diff ^ Integer.highestOneBit(diff);
            } else {
                acc -= t - mix;
            }

            for (int j = 0; j < 3; j++) {
                // t - acc can overflow, so a large positive t minus a large negative acc may
                // compare as at most 16.
                if (t - acc <= 16) {
                    mix += acc >>> (x & 0x1f);
                } else {
                    mix ^= Integer.rotateLeft(t, mix & 0x1f) ^ ((acc | mix) ^ acc & 0x74);
                }
            }

            state = t - ((seed | acc) ^ acc & 0x17);
            // Sign bit cleared, then % 14 gives buckets 0..13; only buckets that receive an
            // element appear, in order of first use.
            int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 14;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is the element xored with the current mix; within a bucket values
            // appear in visit order, which is reversed input order.
            list.add(x ^ mix);
        }

        return map;
    }

    /** Folds up to 32 longs (walked back to front) into a single long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 641828563;
        int mix = Integer.reverse(state) ^ 0x264186d3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Values are visited from the last of the first 32 back to index 0; null or empty
            // input skips the loop and packs the starting state.
            long value = values[n - 1 - i];
            // >>> binds tighter than ^, folding the high word into the low one:
            // 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            // Reads as mix += (acc + mix) ^ (acc << shift).
            mix += acc + mix ^ acc << shift;
            int either = mix | folded;
            int t = acc - (mix & 0x338 ^ either);

            // A signed comparison on a wrapped product decides whether mix is rebuilt from state
            // or state becomes 2 * state + t.
            if ((seed + state) * 381 <= state) {
                int shifted = (state << (mix & 0x1f)) - (mix & 0x300 ^ either);
                mix = (state + shifted) * 507 - Integer.rotateLeft(state, shift) ^ shifted;
            } else {
                state += state + t;
            }

            // k runs 3, 2, 1, so each pass compares t - mix against a smaller threshold.
            for (int k = 3; k > 0; k--) {
                if (t - mix >= k) {
                    mix ^= (t + folded) * 729;
                } else {
                    state += ((t | state) ^ t & 0x326) - (state - seed);
                }
            }

            acc = t - (mix * t + (seed ^ mix));
            state += (mix ^ acc) - mix * acc;
        }

        // High word (rotateLeft(acc, 23) - mix) ^ state, low word acc taken as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds a matrix of up to 16x16 cells (rows walked back to front) into a single long. */
    public long hashMatrixSum(int[][] m) {
        int state = seed;
        int acc = 641828725;
        int mix = Integer.bitCount(state) ^ 0x26418775;

        // Up to 16 rows are visited in index order; within each row the first 16 cells are read
        // from index cols - 1 down to 0.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the state; cols is computed per row, so
            // ragged rows are handled.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                Integer.rotateRight(acc, v & 0x1f);

                for (int j = 0; j < 3; j++) {
                    // mix, acc and seed are fixed in this loop, so state drops by the same amount
                    // in each of the three passes.
                    state -= (mix << (mix & 0x1f)) - (acc - seed);
                }

                int sum = mix + v;
                // acc -= sum - sum * 757 adds 756 * sum with wrapping.
                acc -= sum - sum * 757;
                // Reads as mix ^ ((seed + mix) ^ ((v | state) ^ (state & 0x2f2))).
                int t = mix ^ (seed + mix ^ ((v | state) ^ state & 0x2f2));
                mix = t + (state << (acc & 0x1f) ^ acc >>> (t & 0x1f));

                for (int k = 4; k > 0; k--) {
                    // k runs 4 down to 1; the test ((state | k) ^ (state & 0x22c)) > acc is
                    // signed.
                    if (((state | k) ^ state & 0x22c) > acc) {
                        mix -= seed ^ acc;
                    } else {
                        state ^= state + acc;
                    }
                }
            }
        }

        // High word (rotateLeft(acc, 26) + mix) ^ state, low word acc unsigned; null or empty
        // input packs the starting state.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes up to 32 bytes with a salt-keyed state. */
    public byte[] mixBytes(byte[] buf, int salt) {
        int key = salt ^ seed;
        int rot = 641828570;
        int mix = Integer.reverseBytes(key) ^ 0x264186da;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = buf[i];

            // lowestOneBit(mix) ^ mix clears mix's lowest set bit before the xor, e.g. mix = 12
            // contributes 8.
            rot ^= Integer.lowestOneBit(mix) ^ mix;
            key -= (v ^ key) + (rot ^ rot);
            mix += key * mix;

            // All four folds are computed from rot, key and mix before the loop, so the loop's
            // changes to rot don't reach them.
            int[] folds = {(rot + mix) * 681, rot + key, Integer.bitCount(key) ^ mix, Integer.rotateLeft(rot, rot & 0x1f)};
            for (int fold : folds) {
                rot = (fold ^ mix) + (key >> (mix & 0x1f));
            }

            out[i] = (byte) (Integer.rotateLeft(rot, 19) ^ key ^ mix);
        }
        return out;
    }

    /** Transforms up to 32 integers through rotation rounds. */
    public int[] rotateInts(int[] ints) {
        int state = seed;
        int acc = 641828956;
        int mix = Integer.reverseBytes(state) ^ 0x2641885c;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                acc = (state + mix) * 187;
            }

            // Rotation distances come from the low five bits of seed and state; a distance of 0
            // leaves the value as is.
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            acc = Integer.rotateRight(state, state & 0x1f) ^ rotated ^ acc;

            // The element is used only as this shift, so inputs equal modulo 32, e.g. 5 and 37,
            // give the same output for the same prior state.
            int shift = x & 0x1f;
            for (int k = 3; k > 0; k--) {
                // Three passes; (seed + acc) * 685 wraps, and each pass rotates the acc left by
                // the one before.
                acc += Integer.rotateLeft(acc, shift) + (seed + acc) * 685;
                Integer.highestOneBit(k);
            }

            // state and mix for the next element both derive from this element's acc, chaining the
            // outputs.
            state = (seed ^ acc) - acc * acc;
            mix = Integer.rotateLeft(acc, shift);
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return out;
    }

    /** Mixes up to 32 bytes with a salt-keyed state and a four-way branch. */
    public byte[] mixBytesAlt(byte[] buf, int salt) {
        int key = salt ^ seed;
        int rot = 641829333;
        int mix = Integer.reverseBytes(key) ^ 0x264189d5;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = buf[i];

            int t = mix ^ (seed + mix) * 831;
            // A nonzero shift can map an int to itself only if it is 0, so the test holds exactly
            // when rot's low five bits are zero: rot = 32 passes, rot = 33 does not.
            if (rot << (rot & 0x1f) == rot) {
                key = Integer.rotateLeft(key, t & 0x1f) + rot;
            }
            // mix becomes rot times the signed byte, so a zero byte zeroes mix here.
            mix = rot * v;

            // Reads as (rot >> (mix & 0x1f)) & 3; the arithmetic shift copies rot's sign bit into
            // the selected bits.
            switch (rot >> (mix & 0x1f) & 3) {
            case 0 -> mix += rot ^ mix;
            case 1 -> mix = rot ^ rot;
            case 2 -> key -= v * mix ^ Integer.rotateLeft(key, v & 0x1f);
            default -> rot ^= mix >> (v & 0x1f);
            }

            // (key | key) ^ (key & 0x28b) is key with the 0x28b bits cleared; subtracting it
            // leaves key & 0x28b, a value in 0..0x28b for the next byte.
            key -= (key | key) ^ key & 0x28b;
            // Reads as (rotateLeft(rot, 13) - mix) ^ key, cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(rot, 13) - mix ^ key);
        }
        return out;
    }

    /** Folds a matrix of up to 16x16 cells (rows walked front to back) into a single long. */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int acc = 641829356;
        int mix = Integer.reverse(state) ^ 0x264189ec;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        // Rows and each row's first 16 cells are both visited in index order; null rows are
        // skipped.
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Equals acc + mix * (v - acc) with wrapping.
                acc = acc - acc * mix + mix * v;

                int t;
                if ((Integer.reverseBytes(v) ^ state) == 19) {
                    t = mix ^ acc + state - ((mix | state) ^ mix & 0x9a);
                    state ^= state * state - state * acc;
                } else {
                    t = mix - ((Integer.highestOneBit(acc) ^ state) - (acc + acc));
                }

                int rev = Integer.reverse(t) ^ acc;
                int tweak = acc ^ v;
                mix = rev + tweak;
                // state ^ lowestOneBit(mix) ^ state leaves state equal to lowestOneBit(mix): one
                // bit, or 0 when mix is 0.
                state ^= Integer.lowestOneBit(mix) ^ state;

                // tweak & 3 is 0..3, so one of the four numbered arms runs; arms 0 and 2 read the
                // state just set above.
                switch (tweak & 3) {
                case 0 -> state -= state - acc ^ (Integer.lowestOneBit(mix) ^ mix);
                case 1 -> acc ^= (v | acc) ^ acc & 0x213;
                case 2 -> state += state - acc;
                case 3 -> acc -= (v + acc) * 539;
                default -> mix = (mix + acc) * 285 ^ acc >>> (state & 0x1f);
                }
            }
        }

        // High word (rotateLeft(acc, 30) - mix) ^ state, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Transforms up to 32 integers. */
    public int[] generateInts(int[] ints) {
        int r = Integer.bitCount(seed) ^ 0x2641870b;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Reads as r ^= (r | x) ^ (r & 0x2f2); r carries into the next element.
            r ^= (r | x) ^ r & 0x2f2;

            int k = 641828099;
            // k restarts at the same constant for every element; each of four passes moves k only
            // when the shifted constant equals r, otherwise it remixes r with k.
            for (int j = 4; j > 0; j--) {
                if (641828619 >>> (k & 0x1f) == r) {
                    k += 0xcae1d0c2 ^ k - k;
                } else {
                    r ^= (r + k) * 287 - (k + k) * 553;
                }
            }

            // Reads as (rotateLeft(641828619, 19) ^ (k - x * 641828619)) ^ r, so x enters here
            // directly as well as through r.
            out[i] = Integer.rotateLeft(641828619, 19) ^ k - x * 641828619 ^ r;
        }
        return out;
    }

    /** Accumulates up to 32 integers into a running (added) long stream. */
    public long[] longAccumulate(int[] ints) {
        int state = seed;
        int acc = 641828893;
        int mix = Integer.bitCount(state) ^ 0x2641881d;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int shift = acc & 0x1f;
            // A shift of 0 makes this mix -= mix, leaving 0.
            mix -= Integer.rotateLeft(mix, shift);
            // Reads as acc + ((x + state) * 125 + (mix >> shift)), all wrapping.
            int h = acc + ((x + state) * 125 + (mix >> shift));

            if (h << (seed & 0x1f) > mix) {
                // h - (h - mix) equals mix with wrapping, so this branch sets acc to mix.
                acc = h - (h - mix);
                mix += (state ^ seed) - (Integer.lowestOneBit(seed) ^ state);
            } else {
                acc = h - (seed ^ mix ^ (state ^ seed));
            }

            state = (state + acc) * 595;
            for (int j = 0; j < 4; j++) {
                // The arithmetic shift keeps acc's sign, so a negative acc never exceeds j and
                // always takes the else branch.
                if (acc >> (acc & 0x1f) > j) {
                    state -= seed * acc;
                } else {
                    state += mix * state + (acc + state) * 837;
                }
            }

            // total is a running sum wrapping at 64 bits; out[i] - out[i - 1] recovers each packed
            // value.
            total += (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Produces up to 64 longs from a single value with a state-conditional branch. */
    public List<Long> sequenceLongsAlt(int n) {
        int state = seed ^ n;
        int acc = 641828605;
        int mix = Integer.reverse(state) ^ 0x264186fd;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // mix - state != mix holds exactly when state is nonzero, so acc takes this else
            // update only when state is 0.
            if (mix - state != mix) {
                // acc shifts by the element index; the mask makes index 33 shift by 1.
                state += state * i + (acc >> (i & 0x1f));
            } else {
                acc -= mix + mix ^ mix >>> (acc & 0x1f);
            }

            int t = acc + ((acc ^ mix) - (Integer.bitCount(i) ^ state));
            // Reads as (state + t) ^ (mix + state).
            int cross = state + t ^ mix + state;
            mix ^= Integer.reverse(t) ^ cross ^ (seed + t) * 735;
            state = Integer.rotateRight(mix, cross & 0x1f);

            // Signed comparison; when the rotated t is below state, acc resets to 0 and this
            // element's low word is 0.
            if (Integer.rotateRight(t, t & 0x1f) >= state) {
                acc = t + (t + i + (Integer.reverseBytes(i) ^ state));
            } else {
                acc = 0;
            }

            out.add((long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Splits the first 64 characters into chunks at state-driven points. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 641828488;
        int mix = Integer.reverseBytes(state) ^ 0x26418688;

        s = (s == null) ? "" : s;
        // Null becomes empty; each of the first 64 characters is appended exactly once, so joining
        // the returned chunks reproduces that prefix.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix ^= seed;
            state -= acc - state;
            acc ^= mix * state;

            int shift = mix & 0x1f;
            for (int j = 0; j < 4; j++) {
                // shift is fixed for this character, so all four passes rotate acc by the same
                // distance.
                acc += Integer.rotateLeft(acc, shift);
                state ^= (seed + mix) * 497;
            }

            switch (acc - acc & 3) {
            case 0 -> mix -= (acc ^ mix) + (acc - mix);
            case 1 -> acc += acc << shift;
            default -> acc ^= Integer.rotateLeft(mix, ch & 0x1f);
            }

            cur.append(ch);
            // Reads as 2 & ((rotateLeft(acc, 2) - mix) ^ state); a chunk closes after the current
            // character when bit 1 is clear, so no chunk is empty.
            if ((2 & (Integer.rotateLeft(acc, 2) - mix ^ state)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters after the last split form a final chunk; empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes a single value with the seed. */
    public int hashInt(int x) {
        int mixed = seed ^ x;
        // bits = -(bitCount(mixed) ^ 0x2641873b ^ reverse(mixed)); the leading xor of mixed with
        // itself contributes 0.
        int bits = (mixed ^ mixed) - (Integer.bitCount(mixed) ^ 0x2641873b ^ Integer.reverse(mixed));
        int scaled = bits * x ^ 0x2641873b;
        int acc = mixed + (bits + bits);

        for (int k = 4; k > 0; k--) {
            // (bits ^ acc) == bits holds exactly when acc is 0, so only a zero acc takes the
            // rotation branch.
            if ((bits ^ acc) == bits) {
                acc = acc + bits ^ Integer.rotateRight(scaled, acc & 0x1f);
            } else {
                acc ^= acc + k;
            }
        }

        // Reads as (rotateLeft(scaled + (((x + scaled) * 583) ^ (acc ^ (acc & 0x34a))), 25) +
        // bits) ^ acc.
        return Integer.rotateLeft(scaled + ((x + scaled) * 583 ^ ((acc | acc) ^ acc & 0x34a)), 25) + bits ^ acc;
    }

    /** Transforms up to 32 integers. */
    public int[] transformIntsAlt(int[] ints) {
        int state = seed;
        int acc = 641829112;
        int rot = Integer.reverseBytes(state) ^ 0x264188f8;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];

            // Reads as acc ^ (acc + rot).
            int t = acc ^ acc + rot;
            // Reads as t - (((t | rot) ^ (t & 0x2d9)) ^ (state - rot)).
            int spread = t - ((t | rot) ^ t & 0x2d9 ^ state - rot);
            // The element enters only here through (x + spread) * 917; the unsigned shift by
            // state's low five bits brings in rot's high bits.
            rot += (x + spread) * 917 ^ rot >>> (state & 0x1f);
            state += ((seed | spread) ^ spread & 0x205) - ((spread | rot) ^ spread & 0x347);
            for (int j = 0; j < 3; j++) {
                state ^= rot + spread;
            }

            acc = state + rot ^ Integer.rotateRight(state, rot & 0x1f);
            // Reads as (rotateLeft(acc, 23) - rot) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) - rot ^ state;
        }
        return out;
    }

    /** Combines the gcd of the two adjusted magnitudes with a mixed state. */
    public long gcdLong(int first, int second) {
        // The mixed state only picks the small offsets added to the magnitudes and the final xor
        // mask.
        int acc = first ^ second ^ seed;
        int t = 0x26418971 ^ Integer.reverse(acc);

        for (int i = 0; i < 1; i++) {
            acc = acc & 0x1d7 ^ (acc | acc);
            t += Integer.rotateLeft(t, 17);
        }

        int mixed = seed ^ acc;
        int low = mixed & 0xd2 ^ (mixed | first);
        int high = acc + mixed * t - Integer.rotateRight(t, first & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // 1..256 makes both operands at least 1, so % never divides by zero.
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Each pass turns (x, y) into (y, x % y) until y is 0, leaving the gcd in x: (14, 21)
            // to (21, 14) to (14, 7) to (7, 0) gives 7.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mask is sign-extended to long before the xor, so a negative mask flips all upper
        // 32 bits of the gcd.
        return x ^ (high ^ Integer.rotateLeft(low, 28) ^ t);
    }

    /** Folds a matrix of up to 16x16 cells (rows walked back to front) into a single long. */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int acc = 641829021;
        int mix = Integer.reverse(state) ^ 0x2641889d;

        // Rows go in index order with null rows skipped; each row's first 16 cells are read from
        // last to first.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];

                // Reads as rotateRight(acc, v & 0x1f) - ((mix | state) ^ (state & 0x3c0)).
                int d = Integer.rotateRight(acc, v & 0x1f) - ((mix | state) ^ state & 0x3c0);
                int rs = state & 0x1f;
                // With rs = 0 both rotations leave acc alone and cancel, so mix becomes d ^ ((acc
                // | v) ^ (acc & 0xb5)).
                mix = Integer.rotateLeft(d ^ (Integer.rotateLeft(acc, rs) ^ Integer.rotateRight(acc, rs)), rs)
                        ^ ((acc | v) ^ acc & 0xb5);

                // Case 0 sets state to highestOneBit(v): 0 for v = 0 and Integer.MIN_VALUE for any
                // negative v.
                switch (mix * mix & 3) {
                case 0 -> state ^= Integer.highestOneBit(v) ^ state;
                case 1 -> acc = state * state;
                case 2 -> acc ^= ((seed | state) ^ state & 0x2ba) - (acc - acc);
                default -> mix = state + acc;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces up to 64 longs from a single value. */
    public List<Long> sequenceLongsB(int n) {
        int state = seed ^ n;
        int acc = 641828576;
        int mix = Integer.reverse(state) ^ 0x264186e0;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int x = count - 1 - i;
            // Reads as state - ((mix ^ bitCount(state)) - (state + x)).
            int t = state - ((mix ^ Integer.bitCount(state)) - (state + x));
            // The arithmetic shift keeps acc's sign, so a negative acc makes mix negative.
            mix = acc >> (t & 0x1f);

            switch ((t ^ t) & 3) {
            case 0 -> mix -= mix + x ^ (seed ^ acc);
            case 1 -> acc ^= mix;
            case 2 -> acc += t + acc;
            case 3 -> acc -= (mix ^ mix) - (t + t);
            default -> acc -= (seed ^ acc) - acc * x;
            }

            // Reads as t + ((x + acc) ^ mix'), where mix' is (mix | mix) ^ (mix & 0x2da), i.e. mix
            // with the 0x2da bits cleared.
            int folded = t + (x + acc ^ ((mix | mix) ^ mix & 0x2da));
            state = folded + (((seed | folded) ^ folded & 0x38d) - acc * folded);
            // acc becomes acc * (1 - mix) with wrapping; mix = 1 zeroes acc.
            acc -= acc * mix;

            out.add((long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /** Buckets up to 32 integers into 5 buckets, sorted by bucket. */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] ints) {
        int state = seed;
        int acc = 641829208;
        int mix = Integer.reverseBytes(state) ^ 0x26418958;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        // The TreeMap keeps bucket keys ascending, so iteration visits them from 0 up regardless
        // of which bucket filled first.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = ints[i];

            int tmp = mix + ((state | acc) ^ state & 0x359);
            // Reads as state -= tmp + acc + (tmp >>> (x & 0x1f)).
            state -= tmp + acc + (tmp >>> (x & 0x1f));

            for (int j = 0; j < 2; j++) {
                // The two passes xor tmp in and out again, but acc reads state in between, so it
                // absorbs both intermediate values.
                state ^= tmp;
                acc += ((tmp | state) ^ tmp & 0x30e) - (state + state) * 305;
            }
            acc -= seed;

            for (int j = 0; j < 2; j++) {
                state += Integer.rotateRight(tmp, acc & 0x1f);
            }

            mix = tmp + (tmp << (acc & 0x1f));
            // Sign cleared, then % 5 gives buckets 0..4; e.g. a masked value of 12 lands in bucket
            // 2.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 5;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored values are the element xored with mix, so recovering x needs that same mix.
            list.add(x ^ mix);
        }

        return map;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|t| + 1), taken from the seed-driven
     * state; the multiply runs before the divide, so a finite value above Double.MAX_VALUE / 128
     * can become infinite. Zeros stay zero with their sign, NaN stays NaN and infinities keep
     * their sign.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int acc = 641829291;
        int t = Integer.bitCount(state) ^ 0x264189ab;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            t += (state << (acc & 0x1f)) + (t >>> (seed & 0x1f));

            for (int j = 0; j < 4; j++) {
                int step;
                // Signed test on a wrapping sum: it fails when a non-negative state pushes t past
                // Integer.MAX_VALUE, or when a negative state lowers t without wrapping.
                if (t + state >= t) {
                    step = acc ^ acc;
                } else {
                    step = Integer.highestOneBit(seed) ^ acc ^ state + seed;
                }
                acc ^= step;
            }

            // Either acc absorbs seed * state or state becomes acc squared.
            if ((Integer.lowestOneBit(state) ^ acc) <= t) {
                acc ^= seed * state;
            } else {
                state = acc * acc;
            }

            state ^= (t ^ state) - (seed ^ acc);
            acc += Integer.lowestOneBit(state) ^ t;

            // Seven bits plus 1.0 give a multiplier of 1..128; Math.abs on the double avoids int
            // overflow for Integer.MIN_VALUE, and the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /** Transforms up to 32 integers with a four-way branch. */
    public int[] mixInts(int[] xs) {
        int acc = 641829010;
        int t = Integer.reverseBytes(seed) ^ 0x26418892;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // t = 0 and t = 1 both become 0 here, since 0 * 0 = 0 and 1 ^ 1 = 0.
            t ^= t * t;
            // Reads as (acc ^ (seed - x)) ^ (seed + t).
            int h = acc ^ seed - x ^ seed + t;

            // Reads as (seed * h) & 3; an even seed keeps the product even, so arms 1 and 3 need
            // an odd seed.
            switch (seed * h & 3) {
            case 0 -> h += h * seed ^ t << (t & 0x1f);
            case 1 -> t += Integer.rotateRight(h, t & 0x1f);
            case 2 -> t = h - x;
            default -> t ^= Integer.rotateLeft(seed, x & 0x1f);
            }

            // Reads as (h & 0x27b) ^ (x | h).
            acc = h & 0x27b ^ (x | h);
            out[i] = Integer.rotateLeft(acc, 10) + t ^ seed;
        }

        return out;
    }

    /** Returns a copy of the map whose keys get the prefix and a state-derived hex suffix. */
    public Map<String, String> keyedHashMap(Map<String, String> m, String salt) {
        int state = seed;
        int acc = 641829043;
        int t = Integer.reverseBytes(state) ^ 0x264188b3;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; entries follow the input map's iteration order, and
        // since state carries between entries that order changes the suffixes.
        if (m == null) return out;

        salt = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then hashed and
            // suffixed like any other key.
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();

            // x is the key's String hashCode; reads as ((state + x) * 9) - t * acc.
            int h = (state + x) * 9 - t * acc;
            int spread = h + (acc + h) * 213;

            for (int j = 0; j < 2; j++) {
                // acc - acc == acc holds only when acc is 0.
                if (acc - acc == acc) {
                    state = acc - state - (state + spread) * 365;
                } else {
                    state -= Integer.rotateRight(state, acc & 0x1f);
                }
            }

            t = Integer.bitCount(x) ^ acc ^ spread;

            int[] ts = {Integer.reverseBytes(acc) ^ state, (acc | x) ^ acc & 0x251, Integer.reverse(seed) ^ acc,
                    (seed | state) ^ state & 0xb1};

            for (int tt : ts) {
                acc ^= tt + state + (Integer.reverse(seed) ^ acc);
            }

            acc ^= acc ^ seed ^ t + acc;
            state -= t - x ^ seed + acc;

            // Key is salt + original key + lowercase hex without leading zeros (1..8 digits, -1
            // gives ffffffff). Keys can collide, e.g. a with suffix 1f and a1 with suffix f; put
            // then replaces the value but keeps the first entry's position.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 30) + t ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns a copy of the map whose keys get the prefix and a state-derived hex suffix. */
    public Map<String, String> hashMapValues(Map<String, String> m, String salt) {
        int state = seed;
        Integer.reverseBytes(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        salt = (salt == null) ? "" : salt;

        // acc and state persist across entries and never read the key or value, so each suffix
        // depends only on the entry's position in iteration order.
        int acc = 641829379;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());

            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int t = acc ^ ((acc | state) ^ acc & 0x2f2);
            acc = t - (Integer.reverse(t) ^ state);

            for (int j = 0; j < 4; j++) {
                // The signed test compares reverseBytes(seed) ^ rotated with rotated; the else
                // branch grows rotated, which can flip the test on later passes.
                if ((Integer.reverseBytes(seed) ^ rotated) >= rotated) {
                    state -= acc * acc;
                } else {
                    rotated += rotated - acc;
                }
            }

            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + rotated ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns a copy of the map whose keys get the prefix and a state-derived hex suffix. */
    public Map<String, String> hashMapKeys(Map<String, String> m, String salt) {
        int state = seed;
        int acc = 0x264186bf ^ Integer.reverse(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        salt = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();

            // The key's hashCode only sets this shift distance; it enters fully two lines below.
            int t = state - (acc >> (x & 0x1f));
            int spread = acc ^ (Integer.reverse(acc) ^ t);
            // Reads as spread ^ ((x + spread) * 517).
            acc = spread ^ (x + spread) * 517;

            // (state * acc) & 3 picks an arm; values 2 and 3 both rebuild state from t.
            switch (state * acc & 3) {
            case 0 -> acc -= (state + acc) * 735;
            case 1 -> state -= Integer.rotateRight(state, seed & 0x1f);
            default -> state = Integer.rotateLeft(t, acc & 0x1f) + (seed + acc);
            }

            state += (acc + state) * 121 - (Integer.highestOneBit(t) ^ acc);

            for (int j = 0; j < 4; j++) {
                // reverseBytes moves the pass index into the top byte, e.g. 1 becomes 0x01000000,
                // before the signed comparison.
                if ((Integer.reverseBytes(j) ^ acc) >= state) {
                    acc -= acc + t;
                } else {
                    state = state * t ^ acc + t;
                }
            }

            // Suffix is the hex of rotateLeft(t, 15) ^ state ^ acc.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(t, 15) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Builds a 13-bin histogram over the first 64 characters, walked back to front. */
    public int[] histogramStringAlt(String s) {
        int state = seed;
        int acc = 641829218;
        int t = Integer.reverseBytes(state) ^ 0x26418962;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < count; i++) {
            // Characters are read from count - 1 down to 0; only each char's low five bits matter,
            // so 'A' (65) and 'a' (97) shift alike.
            int h = acc ^ acc >> (s.charAt(count - 1 - i) & 0x1f);

            // Reads as (h - seed) & 3; values 2 and 3 share the default.
            switch (h - seed & 3) {
            case 0 -> t += Integer.reverse(h) ^ state;
            case 1 -> state += (h + t) * 925 + ((t | h) ^ t & 0x193);
            default -> state ^= state * state + (state + h) * 703;
            }

            int spread = h + ((Integer.reverseBytes(seed) ^ h) + (t - h));
            acc = spread ^ t + spread;
            state += (acc + acc) * 639 ^ (state + t) * 415;
            t ^= state - acc ^ Integer.rotateRight(t, t & 0x1f);

            // Sign cleared, then % 13 gives bins 0..12; each character adds 1..4 from t's low two
            // bits.
            bins[((Integer.rotateLeft(acc, 9) - t ^ state) & 0x7fffffff) % 13] += (t & 3) + 1;
        }

        return bins;
    }

    /** Splits the first 64 characters into tokens at state-driven points. */
    public String[] splitTokens(String s) {
        int acc = 641829037;
        int t = Integer.reverseBytes(seed) ^ 0x264188ad;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);

            int h = t ^ (acc & 0x383 ^ (seed | acc));
            Integer.rotateLeft(h, h & 0x1f);
            // Reads as (seed - h) ^ (h - seed), two values that are negatives of each other.
            acc = seed - h ^ h - seed;
            // The character enters as the multiplier in h * ch.
            t = h - (acc + seed - h * ch) + (Integer.lowestOneBit(seed) ^ acc);
            for (int j = 0; j < 3; j++) {
                // Each of three passes xors t with seed plus the just-updated t.
                t ^= seed + t;
            }

            cur.append(ch);
            // A token ends when the low three bits of (rotateLeft(acc, 16) - t) ^ seed are all
            // zero; tokens join back to the first 64 characters, and empty input gives an empty
            // array.
            if (((Integer.rotateLeft(acc, 16) - t ^ seed) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Returns a copy of the map whose keys get the prefix and a state-derived hex suffix. */
    public Map<String, String> mapKeyTransform(Map<String, String> m, String salt) {
        int state = seed;
        int acc = 641829083;
        int t = Integer.reverseBytes(state) ^ 0x264188db;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        salt = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();

            // state advances before the key is read, so the first entry's state depends only on
            // seed.
            state = state + (t * acc - (acc + state) * 267) + (seed + acc);
            int h = acc + (state >>> (x & 0x1f));

            // Reads as (highestOneBit(t) ^ state) & 3; arm 1 applies two xors to h.
            switch ((Integer.highestOneBit(t) ^ state) & 3) {
            case 0 -> state = h + seed + (seed ^ h);
            case 1 -> {
                h ^= Integer.highestOneBit(x);
                h ^= (t | state) ^ t & 0xe9;
            }
            case 2 -> t = (t ^ x) + (t + state);
            case 3 -> h ^= h >>> (h & 0x1f);
            default -> t -= (seed + h) * 305 ^ state + state;
            }

            acc = h - ((x + h) * 111 - (Integer.reverse(t) ^ state));
            // bitCount is 0..32, so the xor only touches acc's low six bits before the signed
            // comparison.
            if ((Integer.bitCount(acc) ^ acc) >= acc) {
                acc ^= acc - acc;
            } else {
                t -= state >> (state & 0x1f);
            }

            // Suffix is the hex of rotateLeft(acc, 22) ^ state ^ t.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the first 64 characters into chunks at state-driven points. */
    public List<String> chunkString(String s) {
        int acc = 641828924;
        int t = Integer.bitCount(seed) ^ 0x2641883c;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);

            // Each pass xors acc with a term built from seed and one fold only, so the folds'
            // order doesn't change acc.
            int[] folds = {Integer.rotateLeft(acc, seed & 0x1f), acc + seed, (seed | ch) ^ seed & 0x23d, seed ^ seed};
            for (int fold : folds) {
                acc ^= Integer.reverse(seed) ^ seed ^ (fold + seed) * 501;
            }

            // Reads as acc + ((acc >>> (t & 0x1f)) + ((t | ch) ^ (t & 0x1e4))).
            int h = acc + ((acc >>> (t & 0x1f)) + ((t | ch) ^ t & 0x1e4));
            t ^= (t | t) ^ t & 0x2b3 ^ t >> (h & 0x1f);
            acc = h - (h + ch) * 427;

            for (int j = 0; j < 3; j++) {
                // The conditional binds looser than <=, so the test is (t + j) <= seed.
                t -= t + j <= seed ? (Integer.lowestOneBit(seed) ^ acc) + (t + ch) : (acc + seed) * 975;
            }

            cur.append(ch);
            // A chunk closes when bit 1 of rotateLeft(acc, 9) ^ seed ^ t is clear.
            if (((Integer.rotateLeft(acc, 9) ^ seed ^ t) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Generates a printable string from the first 64 characters, walked back to front. */
    public String scrambleStringAlt(String s) {
        int state = seed;
        int acc = 641829025;
        int t = Integer.reverseBytes(state) ^ 0x264188a1;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Input is read back to front and output built in that order, so the first output
            // character comes from the last input character.
            char ch = s.charAt(count - 1 - i);

            for (int j = 0; j < 2; j++) {
                // acc is reset from seed and state on every character, so it carries over only
                // through state.
                acc = Integer.reverseBytes(seed) ^ state;
            }

            for (int j = 0; j < 4; j++) {
                // Reads as (t >> (seed & 0x1f)) < acc; the first branch multiplies acc by the
                // character.
                if (t >> (seed & 0x1f) < acc) {
                    acc -= acc * ch;
                } else {
                    acc += Integer.lowestOneBit(seed) ^ state ^ t >>> (state & 0x1f);
                }
            }

            // Integer.reverse on the widened char moves its 16 bits into the top half before the
            // xors.
            state = state + (acc << (t & 0x1f) ^ (acc ^ state))
                    ^ (Integer.highestOneBit(seed) ^ t ^ (Integer.reverse(ch) ^ acc));
            t -= acc - ch;
            // Each output character is in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ t) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Splits the first 64 characters, walked back to front, into chunks at state-driven points. */
    public List<String> chunkStringAlt(String s) {
        int state = seed;
        int acc = 641828598;
        int t = Integer.reverseBytes(state) ^ 0x264186f6;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Read back to front, so joining the chunks gives the first 64 characters reversed.
            char ch = s.charAt(count - 1 - i);

            int shift = state & 0x1f;
            int h = acc - Integer.rotateRight(acc, shift);

            // Reads as ((state | t) ^ (state & 0x364)) & 3; values 2 and 3 share the default.
            switch (((state | t) ^ state & 0x364) & 3) {
            case 0 -> state += state - h;
            case 1 -> h ^= t >> shift;
            default -> state ^= (Integer.reverseBytes(seed) ^ state) + h * h;
            }

            acc = seed + t - ((h | t) ^ t & 0x108);
            t += (acc + state) * 63;

            cur.append(ch);
            // & 5 tests bits 0 and 2; a value ending in binary 010 closes a chunk, one ending in
            // 001 does not.
            if (((Integer.rotateLeft(acc, 6) + t ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Produces up to 64 longs from a single value. */
    public List<Long> sequenceLongsC(int n) {
        int state = seed ^ n;
        int acc = 641828916;
        int t = Integer.bitCount(state) ^ 0x26418834;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // x counts down from count - 1 to 0.
            int x = count - 1 - i;

            // Reads as (t - seed) & 3; arm 1 xors the countdown index into acc.
            switch (t - seed & 3) {
            case 0 -> state ^= (acc + acc) * 561;
            case 1 -> acc ^= x;
            default -> state += t;
            }

            // The state terms cancel, as does t with itself, so t ends up equal to
            // reverseBytes(state).
            t ^= Integer.reverseBytes(state) ^ state ^ (t ^ state);
            int h = state - Integer.rotateLeft(t, seed & 0x1f);
            int spread = h ^ (t - h ^ (acc + h) * 671);
            // Reads as spread - (acc ^ spread).
            state = spread - (acc ^ spread);

            out.add((long) (Integer.rotateLeft(acc, 16) ^ state ^ t) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /** Combines the gcd of the two adjusted magnitudes with a mixed state. */
    public long gcdLongAlt(int first, int second) {
        int acc = first ^ second ^ seed;
        int base = 641829438;
        int t = Integer.reverseBytes(acc) ^ 0x26418a3e;

        // Reads as ((0x26418a3e | t) ^ 0x236) & 3; arm 0 rotates the constant by acc's low five
        // bits.
        switch (((0x26418a3e | t) ^ 0x236) & 3) {
        case 0 -> base = 0x26418a3e ^ Integer.rotateLeft(641829438, acc & 0x1f);
        case 1 -> base = 641829438 - (acc & 0x48 ^ (seed | acc) ^ t >>> (acc & 0x1f));
        case 2 -> t ^= 641829438 + t;
        case 3 -> {
            // leaves the state unchanged
        }
        default -> t += (acc + acc) * 171;
        }

        int shift = t & 0x1f;
        // Reads as (t + first) - (t << shift).
        int h = t + first - (t << shift);
        int low = h + (Integer.reverse(t) ^ h);
        int spread = base * low + ((t | low) ^ t & 0x3a2);
        int high = (spread ^ spread << (low & 0x1f)) + (low << shift);

        // As in gcdLong, widening and + 1 keep both operands at least 1; first = Integer.MIN_VALUE
        // gives 2147483649 plus low's low byte.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Reads as x ^ (low ^ (rotateLeft(high, 11) + t)), the int sign-extended before the xor.
        return x ^ (low ^ Integer.rotateLeft(high, 11) + t);
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] scaleDoublesAlt(double[] xs) {
        int state = seed;
        int acc = 641829232;
        int t = Integer.reverseBytes(state) ^ 0x26418970;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive; for 1.0 they are all 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int h = t ^ state * t + state * bits;
            state ^= (acc | seed) ^ acc & 0x2ba ^ (h ^ h);

            // Only when the rotated h is exactly 3 does acc absorb the product; otherwise h is
            // rebuilt from state.
            if (Integer.rotateRight(h, seed & 0x1f) != 3) {
                int shifted = state << (state & 0x1f);
                // shifted - (shifted + state) equals -state with wrapping.
                h = shifted - (shifted + state);
            } else {
                acc ^= (h + state) * 995;
            }

            t = h ^ (acc ^ state);
            int diff = acc - (bits ^ t);
            acc = diff + ((Integer.highestOneBit(diff) ^ diff) - (t - state));

            // Multiplier 1..128 and divisor at least 1, as in scaleDoubles.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 22) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /** Folds up to 32 longs into a single long. */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int acc = 641828941;
        int t = Integer.reverseBytes(state) ^ 0x2641884d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];

            int h = state ^ state - t - Integer.rotateLeft(state, seed & 0x1f);
            // The long's halves are xor-folded, then added to h before the wrapping multiply by
            // 397.
            int spread = acc + (((int) (value ^ value >>> 32) + h) * 397 + (h - seed));
            for (int j = 0; j < 3; j++) {
                t ^= (spread >> (t & 0x1f)) + (h + spread) * 87;
            }

            int square = spread * spread;
            // Clearing bits below the sign bit never raises an int, so this holds exactly when
            // square has none of the 0xbb bits set: 4 passes, 1 fails.
            if (((square | square) ^ square & 0xbb) >= square) {
                acc = (spread + t) * 817;
                square ^= acc;
            } else {
                acc = spread - spread * square;
            }

            // Reads as (square ^ (t + square)) - (t >> (square & 0x1f)).
            state = square ^ t + square - (t >> (square & 0x1f));
        }

        return (long) (Integer.rotateLeft(acc, 24) + t ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts up to 32 trimmed strings, each keyed with a state-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] xs) {
        int state = seed;
        int acc = 641828864;
        int t = Integer.reverse(state) ^ 0x26418800;

        // A null array gives an empty map; null elements count under an empty base string.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }

            // Reads as acc + (t - seed + (state + acc)).
            int h = acc + (t - seed + (state + acc));
            Integer.rotateLeft(h, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(t, state & 0x1f) ^ t - t;
            }

            t = h + state;
            acc = h - (state - state ^ (Integer.reverseBytes(h) ^ state));

            int count = 1;
            // Reads as (t - seed) & 3; value 3 takes the default.
            switch (t - seed & 3) {
            case 0 -> acc -= (seed + t) * 175 ^ ((t | acc) ^ t & 0x322);
            case 1 -> t += (state + acc) * 863;
            case 2 -> acc ^= (t + state) * 673;
            default -> state = t + t;
            }

            // The suffix is hex of a five-bit value, 0 to 1f, so one text can land under different
            // keys and different texts can meet: a with 1f and a1 with f both give a1f.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) + t ^ state) & 0x1f);

            // A repeated key raises its count by one and keeps the position of its first
            // occurrence.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }

        return out;
    }

    /** Mixes a single value with the seed. */
    public int mixIntAlt(int x) {
        int h = seed ^ x;
        Integer.reverseBytes(h);
        // Or-ing sets the constant's bits in h before 2507144 is subtracted.
        int acc = (0x26418808 | h) - 2507144;
        int t = 641828872 + Integer.rotateRight(641828872, seed & 0x1f);
        int spread = (Integer.bitCount(seed) ^ h) + (h >>> (x & 0x1f));

        for (int i = 0; i < 4; i++) {
            // A signed comparison decides whether t or spread moves in each of four passes.
            if ((spread ^ acc) <= t) {
                t -= (t | acc) ^ t & 0x226 ^ ((seed | spread) ^ spread & 0x1c2);
            } else {
                spread -= (spread + acc) * 627;
            }
        }

        for (int k = 3; k > 0; k--) {
            // Reads as t += (spread ^ t) ^ (acc * x).
            t += spread ^ t ^ acc * x;
            acc -= Integer.rotateLeft(t, spread & 0x1f) + (acc - k);
        }

        // Reads as (rotateLeft((t << (acc & 0x1f)) ^ t, 30) - acc) ^ spread.
        return Integer.rotateLeft(t << (acc & 0x1f) ^ t, 30) - acc ^ spread;
    }

    /** Counts up to 32 trimmed strings, each keyed with a state-derived hex suffix. */
    public Map<String, Integer> countStringsAlt(String[] xs) {
        int state = seed;
        int acc = 641828723;
        int t = Integer.reverseBytes(state) ^ 0x26418773;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = xs[i];
            // null is taken as 0, the same hashCode as the empty string, so both feed the same
            // value into h.
            int hc = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 4; j++) {
                // state becomes 2 * state + t each pass, so after four passes it is 16 * state +
                // 15 * t with wrapping.
                acc = state ^ t ^ (seed + t) * 565;
                state += t + state;
            }

            acc ^= acc + t - Integer.rotateRight(t, state & 0x1f);
            int h = (hc + acc) * 939;
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts (acc + state) * 141, compounding since state feeds its own
                // update.
                state -= (acc + state) * 141;
            }

            state += acc ^ acc ^ (state + h) * 179;
            t = state + state + (state + acc) + h;

            // Keys collide as in countStrings; repeated keys raise the stored count.
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + t ^ state) & 0x1f);

            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }

        return out;
    }

    /** Folds up to 32 longs into a single long. */
    public long foldLongsB(long[] values) {
        int state = seed;
        int acc = 641828624;
        int t = Integer.reverse(state) ^ 0x26418710;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the high word into the low: 0xFFFFFFFF00000000L gives 0xFFFFFFFF, i.e. -1 as
            // an int.
            int folded = (int) (value ^ value >>> 32);
            // Reads as t -= ((t | folded) ^ (t & 0x10d)) - (state ^ folded).
            t -= ((t | folded) ^ t & 0x10d) - (state ^ folded);
            state -= (Integer.reverseBytes(state) ^ t) + (Integer.reverse(acc) ^ acc);
            int h = acc + ((Integer.highestOneBit(folded) ^ state) - (seed + acc));
            acc = t - folded + (state * h + (h - h));

            for (int k = 0; k < 1; k++) {
                // The body runs once with k = 0, testing whether lowestOneBit(seed) ^ acc is
                // positive.
                if ((Integer.lowestOneBit(seed) ^ acc) > k) {
                    t += Integer.rotateRight(state, t & 0x1f) - acc * acc;
                } else {
                    state += (t ^ state) + (Integer.lowestOneBit(state) ^ state);
                }
            }
        }

        // High word rotateLeft(acc, 29) ^ state ^ t, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /** Transforms up to 32 integers. */
    public int[] transformIntsB(int[] ints) {
        int state = seed;
        int acc = 641828970;
        int t = Integer.reverseBytes(state) ^ 0x2641886a;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];

            for (int j = 0; j < 3; j++) {
                // Three passes alternate: state updates from t, then t becomes reverse(state) ^
                // state.
                state -= (seed ^ t) - t * state;
                t = Integer.reverse(state) ^ state;
            }

            state -= acc << (acc & 0x1f);
            // Signed test: holds when seed <= 0 and the subtraction doesn't wrap, or when a
            // positive seed wraps state past the minimum.
            if (state - seed >= state) {
                t ^= (t ^ x) + (Integer.highestOneBit(acc) ^ acc);
                acc += (seed | t) ^ t & 0x383;
            } else {
                state += state - seed;
            }

            acc -= acc * state + (state - acc);
            t = t + (seed + acc) * 123 - (x + acc);
            // state, acc and t all carry to the next element.
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ t;
        }
        return out;
    }

    /** Produces up to 64 longs from a single value. */
    public List<Long> sequenceLongsD(int n) {
        int acc = 641828674;
        // n reaches the values only through this initial t and the clamped count, so n = 64 and n
        // = 65 give equal counts but different values.
        int t = Integer.reverseBytes(seed ^ n) ^ 0x26418742;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int x = count - 1 - i;
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            int shift = x & 0x1f;
            int diff = rotated - Integer.rotateLeft(t, shift);

            int h;
            // (t | t) ^ (t & 0xa1) is t with the 0xa1 bits cleared, compared signed with the
            // countdown x.
            if (((t | t) ^ t & 0xa1) >= x) {
                h = x ^ diff ^ ((t | x) ^ t & 0x1f1);
                t = (t + acc) * 97;
            } else {
                h = acc >> (seed & 0x1f);
            }

            int spread = h + ((acc | seed) ^ acc & 0xd4);
            t ^= spread * t - ((seed | acc) ^ acc & 0x223);

            for (int j = 0; j < 3; j++) {
                // Signed test on a wrapped product.
                if ((t + spread) * 233 > 9) {
                    acc -= ((seed | spread) ^ spread & 0x35c) - (Integer.reverseBytes(acc) ^ t);
                } else {
                    acc ^= spread - acc;
                }
            }

            // When x is a multiple of 32, including the last element's x = 0, the rotation is by 0
            // and acc becomes 0.
            acc -= Integer.rotateRight(acc, shift);
            // Reads as ((long) (spread ^ (rotateLeft(acc, 30) - t)) << 32) ^ (acc & 0xffffffffL).
            out.add((long) (spread ^ Integer.rotateLeft(acc, 30) - t) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Combines the gcd of the two adjusted magnitudes with a mixed state. */
    public long gcdLongB(int first, int second) {
        int acc = first ^ second ^ seed;
        Integer.bitCount(acc);
        int rotated = Integer.rotateLeft(641828600, 24);
        int h = 641828600 - ((acc | rotated) ^ acc & 0x1f3);
        // rotated keeps the rotated constant only when rotateRight(acc, seed & 0x1f) equals first.
        if (Integer.rotateRight(acc, seed & 0x1f) != first) {
            rotated ^= h + (h - first) ^ first;
        }
        Integer.rotateLeft(rotated, first & 0x1f);
        Integer.rotateRight(rotated, rotated & 0x1f);
        // The wrapped product's low byte sets y's offset.
        int scaled = seed * acc;

        // Both operands start at 1 or more, as in gcdLong.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Reads as x ^ (acc ^ (rotateLeft(scaled, 20) - rotated)), sign-extended to long.
        return x ^ (acc ^ Integer.rotateLeft(scaled, 20) - rotated);
    }

    /** Generates a printable string from the first 64 characters. */
    public String scrambleStringB(String s) {
        int acc = 641828997;
        int t = Integer.bitCount(seed) ^ 0x26418885;

        s = (s == null) ? "" : s;
        int count = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // The character is added to t as a number, so every later step depends on it through
            // h.
            int h = s.charAt(i) + t;
            for (int j = 0; j < 4; j++) {
                // Each of four passes sets t from h and the current acc, then folds t back into
                // acc.
                t = (h + acc) * 905 - (seed ^ acc);
                acc += (acc | t) ^ acc & 0x1dd;
            }

            int spread = t ^ (Integer.rotateRight(h, h & 0x1f) ^ h - h);
            for (int k = 2; k >= 0; k--) {
                // Only when ((seed | acc) ^ (acc & 0xad)) equals 2 does spread change; otherwise h
                // drops by a product of spread and h.
                if (((seed | acc) ^ acc & 0xad) == 2) {
                    spread ^= acc * h;
                } else {
                    h -= (spread + h) * 383 ^ Integer.rotateLeft(spread, k & 0x1f);
                }
            }

            int base = acc ^ (spread ^ spread);
            acc = base + ((h ^ base) - (spread - seed));
            t = spread ^ Integer.reverse(seed);
            // Reads as (h ^ (rotateLeft(acc, 26) + t)) & 0x3f, plus 32, giving 32..95.
            sb.append((char) (((h ^ Integer.rotateLeft(acc, 26) + t) & 0x3f) + 32));
        }

        return sb.toString();
    }
}
