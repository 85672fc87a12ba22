/*
 * Derives deterministic ints, longs, strings, scaled doubles, bucket maps and sorted arrays from
 * its inputs and the public seed field. Each method copies seed into local registers and adjusts
 * them with fixed constants. It then runs a per-element loop of rotations, shifts, multiplications
 * and branches, emitting one value per element or one packed long at the end. Every method reads
 * seed and none writes it, so repeated calls with the same seed give equal results, apart from
 * whatever HashMixer7 does inside scramble. Input arrays are capped at 32 elements and scanned
 * strings at 64 characters, null counts as empty, and no input array is written.
 */
package app.hash72;

import app.hash8.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the two fields below. Every method is an instance method that reads seed, so each
 * instance with its own seed acts as an independent configuration.
 */
public final class Mixer2 {
    /**
     * Set once in the constructor to the same constant for every instance, and final, so it never
     * changes afterwards.
     */
    public final long salt;
    /**
     * Public and mutable, so callers may change it between calls, and every result below changes
     * with it. No method assigns it, so a value set by a caller stays in effect until a caller
     * changes it again.
     */
    public int seed = 494_465;

    public Mixer2() {
        salt = 657_105_045L;
    }

    /**
     * Returns one long per input element. The registers acc, carry and mix carry over from element
     * to element, so each output depends on every earlier input and on their order.
     */
    public long[] mixIntsToLongs(int[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 657105171;
        int carry = reversed ^ 0x272aa113;
        int i = 0;
        // Null or empty input gives n = 0 and an empty array. An input of 40 ints gives n = 32, so
        // elements 32 to 39 are ignored and the result has 32 entries.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        while (i < n) {
            int x = input[i];
            // k is carry's low five bits, 0 to 31, which is the full range of distinct int
            // rotation distances.
            int k = carry & 31;
            int t = acc ^ Integer.rotateLeft(carry, k);

            // The mask reduces t - x to 0..3, so exactly one of the four cases runs. For example,
            // t = 7 and x = 2 give 5 & 3 = 1.
            int m = (t - x) & 3;
            switch (m) {
                case 0:
                    mix ^= carry + t;
                    break;
                case 1:
                    t = t & 0xEA ^ (t | x);
                    break;
                case 2:
                    t ^= Integer.rotateLeft(carry, k);
                    break;
                default:
                    carry = carry & 0x3B8 ^ (seed | carry);
                    break;
            }

            // + binds tighter than << and << tighter than ^, so this reads carry -= (carry << (mix
            // & 31)) ^ (mix + carry).
            carry -= carry << (mix & 31) ^ mix + carry;
            int diff = mix - (t ^ x);
            int shift = t & 31;
            mix = Integer.rotateRight(carry, shift) - ((diff | t) ^ t & 0x389);

            int delta;
            if (carry + mix != mix) {
                mix -= (mix + t) * 23;
                delta = t >> shift ^ x * t;
            } else {
                delta = Integer.rotateLeft(mix, shift) + (seed + mix) * 469;
            }

            acc = t - delta;
            // << and & both bind before ^, so the packed word has the rotated-mix expression in
            // its high 32 bits and mix, zero-extended by the 0xFFFFFFFFL mask, in its low 32 bits.
            // Without the mask, a negative mix would sign-extend and flip every bit of the high
            // half. XOR-ing into prev makes out[i] the XOR of the packed words for elements 0
            // through i.
            prev ^= (long) (Integer.rotateLeft(mix, 1) - carry ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = prev;

            i++;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed sequence of steps with two branches and no loop, so
     * the cost is constant.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x272AA2A8;
        int state = rev + (657104936 + (rev << (rev & 31)));

        int result;
        // state - state is 0, so this branch runs whenever mixed is non-zero, which means whenever
        // x differs from seed. Only x equal to seed takes the else branch.
        if (state - state != mixed) {
            state += state ^ 0x272AA2A8 ^ state * x;
            result = 0x272AA2A8 ^ seed + mixed + 657105576 * state;
        } else {
            result = ((0x272AA2A8 | state) ^ 0x28) + (Integer.lowestOneBit(seed) ^ 0x272AA2A8);
        }

        if (mixed + state == 16) {
            result -= Integer.rotateRight(result, mixed & 31) - (result + result) * 485;
        } else {
            // result - result is 0, so state becomes the negation of ((mixed | 1) ^ (mixed &
            // 0x172)). For mixed = 0 that is -(1 ^ 0) = -1.
            state = result - result - ((mixed | 1) ^ mixed & 0x172);
        }

        int left = mixed ^ state >>> (result & 31);
        int right = state ^ Integer.rotateLeft(result, seed & 31);
        // Addition binds before XOR, so the return value is (rotateLeft(...) + right) ^ left.
        return Integer.rotateLeft(result - ((left ^ right) - x * left), 25) + right ^ left;
    }

    /**
     * Folds up to 32 longs into one long. The registers persist across elements, so order matters.
     * Null or empty input skips the loop and returns the packing of the starting registers.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 657105304;
        int carry = bits ^ 0x272aa198;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        while (i < n) {
            // The reversal happens inside the capped prefix. With 40 elements, n is 32, so the
            // loop reads indices 31 down to 0.
            long x = arr[n - 1 - i];
            // The int cast keeps the low 32 bits, so hi is the low half XOR the high half. For
            // example, 0x0000000100000002L gives 2 ^ 1 = 3.
            int hi = (int) (x ^ (x >>> 32));
            int mod = (carry + hi) & 3;
            switch (mod) {
                case 0:
                    acc += Integer.highestOneBit(mix) ^ mix;
                    break;
                case 1:
                    carry ^= mix << (hi & 31);
                    break;
                case 2:
                    acc += mix * hi;
                    break;
                default:
                    acc -= (acc | hi) ^ acc & 0x2BB;
                    break;
            }

            acc = (acc & 0x191 ^ (acc | hi)) - (Integer.bitCount(hi) ^ carry);
            int next = mix + ((acc | hi) ^ acc & 0x9A);
            // carry - (carry + acc) reduces to -acc, so carry becomes acc's negation. Under
            // wraparound, Integer.MIN_VALUE stays Integer.MIN_VALUE.
            carry -= carry + acc;

            // The product can overflow, so the comparison follows the wrapped int value rather
            // than the mathematical product.
            if (seed * next > hi) {
                carry -= (next | carry) ^ next & 0x391;
                acc >>>= acc & 31;
            } else {
                next -= Integer.highestOneBit(hi) ^ next ^ seed + acc;
            }

            mix = next ^ carry - hi - carry * carry;
            i++;
        }

        // High half comes from the rotated mix XOR acc XOR carry. Low half is mix, zero-extended.
        return (long) (Integer.rotateLeft(mix, 31) ^ acc ^ carry) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by |carry| +
     * 1. The registers change per element, so equal inputs at different positions scale
     * differently.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 657105791;
        int carry = swapped ^ 0x272aa37f;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        while (i < n) {
            Double.doubleToLongBits(arr[i]);
            acc ^= Integer.rotateLeft(carry, carry & 31) + (acc ^ carry);
            int fieldSeed = seed;
            // acc ^ acc is 0 and - binds tighter than ^, so r = mix ^ -((carry + fieldSeed) *
            // 901).
            int r = mix ^ (acc ^ acc) - (carry + fieldSeed) * 901;
            mix = r + (r << (acc & 31));

            int d = carry - acc;
            // d = carry - acc is below carry when acc is positive and the subtraction does not
            // wrap. Wraparound can flip the outcome.
            if (d < carry) {
                carry ^= (carry + mix) * 261;
                acc += acc - mix + (fieldSeed ^ mix);
            } else {
                mix -= (acc >> (fieldSeed & 31)) + d;
            }

            // The 0x7F mask keeps the multiplier in 1..128. Casting carry to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of a negative int, so the
            // divisor is at least 1. Example: masked bits 5 and carry = -3 give arr[i] * 6 / 4.
            // NaN and infinities stay NaN or infinite, and 0.0 gives 0.0.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 10) + carry ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64. Null input becomes the empty string
     * and yields an empty result.
     */
    public String encodeString(String s) {
        int seedLocal = seed;
        int swapped = Integer.reverseBytes(seedLocal);
        int side = 657105087;
        int acc = swapped ^ 0x272aa0bf;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            str.charAt(i);
            int a = acc + (seed + acc);
            int b = (a + side) * 311 - (seedLocal & 0x399 ^ (seedLocal | a));

            // Runs four rounds. Each round a doubles and loses rounds - 1, so from a = 5 it goes
            // to 7, 12, 23 and 46, while side absorbs a * b before each update.
            for (int rounds = 4; rounds > 0; rounds--) {
                side -= a * b - (a + a);
                a += a - (rounds - 1);
            }

            int h = (a + side) * 563;
            // (x | x) ^ x & M equals x with the bits of M cleared, because & binds before ^. For
            // example, x = 0x2FF and M = 0x2C1 give 0x2FF ^ 0x2C1 = 0x03E. The same pattern recurs
            // throughout the class.
            seedLocal = b - (side + h - ((side | side) ^ side & 0x2C1));
            acc = h ^ ((h | seedLocal) ^ h & 0xAC);

            // Masking with 63 and adding 32 keeps every output char in 32..95, the printable range
            // from space to underscore.
            char out = (char) (((Integer.rotateLeft(side, 31) ^ seedLocal ^ acc) & 63) + 32);
            sb.append(out);
            i++;
        }
        return sb.toString();
    }

    public double[] transformDoubles(double[] arr) {
        int a = seed;
        Integer.reverse(a);

        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        while (i < n) {
            // The cast keeps only the low 32 bits of the double's IEEE encoding. Doubles that
            // differ only in sign, exponent or upper mantissa bits therefore give the same lo.
            int lo = (int) Double.doubleToLongBits(arr[i]);

            int b = (Integer.bitCount(a) ^ a) - (657105856 + lo) * 899;
            // The XOR operand depends only on seed, so a alternates. It becomes seed ^ R after the
            // first, third and later odd-numbered elements, and returns to seed after the
            // even-numbered ones, where R is the rotated constant.
            a ^= Integer.rotateLeft(657105856, seed & 31);

            b = (b >> (lo & 31)) - ((a | a) ^ a & 0x266);
            // Integer.reverse(0) is 0, so m = b ^ b = 0. band therefore reduces to
            // rotateLeft(657105856, a & 31) + seed.
            int m = b ^ (Integer.reverse(0) ^ b);
            int band = m + (Integer.rotateLeft(657105856, a & 31) + (seed + m));

            // Uses the same scaling as scaleDoubles: a multiplier of 1..128, and a divisor of
            // |band| + 1 that is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(657105856, 22) - band ^ a) & 0x7F) + 1.0)
                    / (Math.abs((double) band) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into at most 10 buckets keyed 0..9. Each list stores x ^ b for its
     * element, not x. The LinkedHashMap keeps keys in the order each was first used, and each list
     * keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int s = 657105755;
        int b = swapped ^ 0x272aa35b;

        final int mod = 10;

        int i = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        while (i < n) {
            int x = values[i];

            int t1 = s ^ (Integer.highestOneBit(b) ^ a) + (a - seed);
            int k = t1 & 31;
            for (int s0 = 0; s0 < 2; s0++) {
                b = Integer.rotateRight(t1, k) ^ t1 >>> k;
            }
            s = t1 ^ ((t1 | a) ^ t1 & 0x30E);
            int u = b + (a - seed);
            // Four rounds either replace a or grow u. The product s * a wraps, so the choice
            // follows the wrapped value.
            for (int m = 4; m > 0; m--) {
                if (s * a > u) {
                    a = Integer.reverseBytes(s) ^ u;
                } else {
                    u += seed ^ s;
                }
            }

            b = u + ((a | a) ^ a & 0x2DF ^ s - x);

            // Clearing the sign bit before % keeps key in 0..9. Java's % takes the dividend's
            // sign, so a raw value of -7 would otherwise give -7.
            int key = ((Integer.rotateLeft(s, 6) + b ^ a) & 0x7FFFFFFF) % mod;

            List<Integer> bucket = buckets.get(key);
            // The list is created on a key's first use, so the map holds only keys that occurred
            // and no list is empty.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }

            bucket.add(x ^ b);
            i++;
        }
        return buckets;
    }

    /**
     * Derives up to 32 ints from the seed-driven registers and each element, then orders them in
     * place in out with insertion sort.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 657105068;
        int carry = bits ^ 0x272aa0ac;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        while (i < n) {
            int x = arr[i];

            // The loop body runs once, and rounds - 1 is 0 there, so the shift in the else branch
            // is by zero.
            for (int rounds = 1; rounds > 0; rounds--) {
                int fieldSeed = seed;
                if (carry >>> (fieldSeed & 31) != acc) {
                    carry = (carry ^ Integer.highestOneBit(fieldSeed)) + carry * fieldSeed;
                } else {
                    acc ^= (fieldSeed ^ mix) + (carry << ((rounds - 1) & 31));
                }
            }

            mix = carry - seed + (Integer.reverse(acc) ^ acc);
            int sum = acc + (mix ^ acc);
            // >>> binds before ^, so this is carry ^ (mix >>> (x & 31)). The element enters the
            // state as a shift distance of 0..31.
            int shifted = carry ^ mix >>> (x & 31);
            int shift = mix & 31;
            carry = shifted - (sum << shift ^ shifted + sum);
            acc = Integer.rotateRight(sum, shift) - (sum - seed);
            out[i] = Integer.rotateLeft(mix, 15) ^ acc ^ carry;
            i++;
        }

        // insertion sort; asc == true moves larger values to the front
        for (i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops shifting at equal values, so equal elements keep
                // their derived order and the sort is stable. n ≤ 32 bounds the work at 496
                // comparisons.
                boolean shouldMove = asc ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints. stateA and seedLocal thread from one element to the next, so
     * each output depends on all earlier elements.
     */
    public int[] mapInts(int[] values) {
        int seedLocal = seed;

        Integer.bitCount(seedLocal);

        int i = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        int stateA = 657105856;

        while (i < n) {
            int tLocal = values[i];

            // highestOneBit gives 0 for 0 and Integer.MIN_VALUE for any negative tLocal, so every
            // negative input contributes the same top bit here.
            int s = (Integer.highestOneBit(tLocal) ^ seedLocal) + ((stateA | stateA) ^ stateA & 0x34B)
                    + (stateA * stateA ^ stateA * tLocal);

            for (int p = 2; p > 0; p--) {
                int shift = s & 31;
                if (seedLocal >>> shift >= s) {
                    stateA += (s + seedLocal) * 297 ^ (Integer.lowestOneBit(stateA) ^ stateA);
                } else {
                    seedLocal -= (s >>> (stateA & 31)) + (seedLocal << shift);
                }
            }

            int w = seedLocal + (seedLocal >> (stateA & 31) ^ ((seedLocal | s) ^ seedLocal & 0x167));

            int idx = 4;
            // The do-while runs with idx 4, 3, 2 and 1. The body executes four times before --idx
            // reaches 0.
            do {
                if ((s + stateA) * 279 <= s) {
                    stateA = (Integer.lowestOneBit(s) ^ s) - Integer.rotateRight(w, s & 31);
                } else {
                    s -= Integer.rotateLeft(stateA, idx & 31) - (stateA ^ stateA);
                }
            } while (--idx > 0);

            seedLocal = w - ((tLocal + s) * 437 ^ Integer.rotateRight(s, tLocal & 31));

            stateA ^= s - seedLocal;
            out[i] = Integer.rotateLeft(stateA, 27) + s ^ seedLocal;

            i++;
        }

        return out;
    }

    /**
     * Combines r, s and seed into a long. The core of the result is the gcd of two padded
     * magnitudes, XOR-ed with a seed-dependent int.
     */
    public long mixPair(int r, int s) {
        int values = r ^ s ^ seed;
        int variant = Integer.reverse(values) ^ 0x272AA17D;
        int q = 0x272AA17D ^ ((variant | variant) ^ variant & 0x29E) + 2028107529;

        int factor;
        switch ((q - values) & 3) {
            case 0:
                factor = variant - (seed + variant ^ Integer.rotateLeft(variant, variant & 31));
                break;
            case 1:
                factor = variant - Integer.rotateLeft(q, seed & 31);
                break;
            case 2:
                factor = variant - values * r;
                break;
            default:
                factor = Integer.rotateLeft(q, q & 31);
                break;
        }

        int spread = q ^ (factor ^ q) - (factor + q) * 281 ^ Integer.rotateLeft(values, seed & 31);
        int fieldSeed = seed;
        int tail = (factor + fieldSeed) * 113 ^ factor >>> (fieldSeed & 31);
        int extra = tail - tail * r - spread * spread;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding a
        // byte plus 1 keeps both operands at least 1, so the gcd below is at least 1 and the loop
        // always ends.
        long till = Math.abs((long) r) + (values & 0xFF) + 1L;
        long distance = Math.abs((long) s) + (spread & 0xFF) + 1L;
        // Euclid's algorithm on the two padded magnitudes
        while (true) {
            // Trace with till = 12 and distance = 18. The steps go (18, 12), then (12, 6), then
            // (6, 0), and the next pass sees till == 0 and returns with prev = 6.
            long prev = till;
            till = distance;
            if (till == 0L) {
                // Addition binds before XOR, so the int part is values ^ (rotateLeft(spread, 18) +
                // extra). It widens to long with sign extension before the XOR, so a negative int
                // part sets all upper 32 bits of the result.
                return prev ^ (values ^ Integer.rotateLeft(spread, 18) + extra);
            }
            distance = prev % till;
        }
    }

    /**
     * Scales up to 32 doubles by 1..128 over |q| + 1. u, q and variant carry forward between
     * elements.
     */
    public double[] shiftDoubles(double[] values) {
        int u = seed;
        int reversed = Integer.reverse(u);
        int variant = 657105130;
        int q = reversed ^ 0x272AA0EA;

        int i = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        while (i < n) {
            // Only the low 32 bits of each double's encoding feed the state, and only through the
            // shift distance t & 31 and the product t * u.
            int t = (int) Double.doubleToLongBits(values[i]);

            int pick = variant + u * variant;
            int work = (pick >> (t & 31)) + (u - (q ^ q * q));

            // The test holds when work is non-negative and the sum does not overflow, or when a
            // negative work makes the sum wrap past the top.
            if (pick + work >= pick) {
                q = (pick ^ u) + (work & 0x1E5 ^ (work | u));
                pick -= Integer.lowestOneBit(pick) ^ q;
            } else {
                q = (pick ^ work) + work;
            }

            // Four rounds in which q and u feed each other. j alters the pick multiplier per
            // round.
            for (int j = 0; j < 4; j++) {
                q += (seed + pick) * 371 + (q + u);
                u -= (u ^ pick) - (pick + j) * 179;
            }

            variant = t * u - (pick + q) * 715;

            out[i] = values[i] * (((Integer.rotateLeft(variant, 15) - q ^ u) & 0x7F) + 1.0)
                    / (Math.abs((double) q) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. Cut points come from the register state after each character.
     */
    public String[] splitString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int filler = 657105822;
        int state = reversed ^ 0x272AA39E;
        List<String> out = new ArrayList<>();
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int i = 0;
        StringBuilder current = new StringBuilder();

        while (i < len) {
            char letter = str.charAt(i);

            // Cases 0 and 1 cover selectors 0 and 1, and the default covers both 2 and 3.
            switch ((seed + state) & 3) {
                case 0:
                    acc = filler - acc;
                    break;
                case 1:
                    filler += acc ^ acc;
                    break;
                default:
                    state += (acc + acc) * 417 - (filler + letter);
                    break;
            }

            state = state - Integer.rotateRight(filler, acc & 31) ^ filler - filler + (acc + letter);
            filler -= (state + acc) * 721;

            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(filler) ^ state) == filler) {
                    filler += (Integer.lowestOneBit(filler) ^ state) + (filler ^ letter);
                } else {
                    acc -= seed ^ filler;
                }
            }

            // StringBuilder.append returns the same builder, so the reassignment leaves current as
            // the same object.
            current = current.append(letter);
            int chk = Integer.rotateLeft(filler, 18) ^ acc ^ state;
            // A cut follows the current character when bit 1 of chk is clear. The trailing piece
            // is added after the loop.
            if ((chk & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }

        // Adds the unfinished piece. Empty or null input produces a zero-length array, not an
        // array holding one empty string.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. The halves of each element
     * combine as in foldLongs.
     */
    public long mixLongsFinal(long[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int outVal = 657106018;
        int b = bits ^ 0x272AA462;
        int idx = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        while (idx < n) {
            long v = arr[idx];
            int x0 = (int) (v ^ (v >>> 32));

            // kv supplies four shift sources for the rounds below. kv[0] = outVal ^ outVal is 0,
            // so the first round shifts by zero.
            int[] kv = new int[]{outVal ^ outVal, Integer.bitCount(outVal) ^ outVal, b >>> (b & 31), (b + b) * 37};

            int i = 0;
            while (i < 4) {
                a += a + b - (outVal << (kv[i] & 31));
                i++;
            }

            int step = b + ((x0 + a) * 979 - ((a | a) ^ a & 0x87));
            // Two rounds, with j - 1 equal to 1 and then 0.
            for (int j = 2; j > 0; j--) {
                outVal = step * step + (step >>> (a & 31));
                a ^= (seed ^ a) - (a ^ (j - 1));
            }

            b = step - ((outVal >>> (a & 31)) + (step + a));
            outVal -= seed ^ a;

            idx++;
        }

        // High half is (rotateLeft(outVal, 11) + b) ^ a. Low half is outVal, zero-extended.
        return (long) (Integer.rotateLeft(outVal, 11) + b ^ a) << 32 ^ outVal & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters. variant is folded into the starting register x, so the same text
     * gives different hashes for different variants.
     */
    public int hashString(String str, int variant) {
        int x = variant ^ seed;
        int bits = Integer.bitCount(x);
        int h = 657105894;
        int y = bits ^ 0x272AA3E6;
        String text = (str == null) ? "" : str;
        int n = Math.min(text.length(), 64);

        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            // Three identical subtractions with x and y fixed, a net h -= 3 * y * x with int
            // wraparound.
            for (int i = 0; i < 3; i++) {
                h -= y * x;
            }
            h = h + (x * x ^ x + x) ^ ((y | y) ^ y & 0x129);
            for (int i = 0; i < 2; i++) {
                Integer.rotateRight(y, h & 31);
                int fieldSeed = seed;
                h = ((y | fieldSeed) ^ y & 0x189) - (fieldSeed + y) * 217;
            }
            // x -= ch * x leaves x * (1 - ch). For example, 'a' (97) multiplies x by -96, and once
            // x is 0 it stays 0 for the rest of the string.
            x -= ch * x;
        }
        // Addition binds before XOR, so the result is (rotateLeft(h, 2) + y) ^ x.
        return Integer.rotateLeft(h, 2) + y ^ x;
    }

    /**
     * Scales up to 32 doubles by 1..128 over |chkC| + 1, with chkA, chkC and mix carried between
     * elements.
     */
    public double[] ratioDoubles(double[] values) {
        int chkA = seed;
        int reversed = Integer.reverse(chkA);
        int mix = 657105331;
        int chkC = reversed ^ 0x272AA1B3;

        int idx = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        while (idx < n) {
            Double.doubleToLongBits(values[idx]);
            int w = mix - (mix + mix + seed * mix);

            for (int j = 0; j < 2; j++) {
                // & binds before ^, so the test is ((w | chkA) ^ (w & 0x69)) == chkA.
                if (((w | chkA) ^ w & 0x69) == chkA) {
                    chkC = chkA >> (chkC & 31);
                } else {
                    w += chkC + chkC;
                }
            }
            mix = w - ((chkA | w) ^ chkA & 0x380);
            chkA ^= chkC + mix;

            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 21) + chkC ^ chkA) & 0x7F) + 1.0)
                    / (Math.abs((double) chkC) + 1.0);
            idx++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived test value equals target. A later
     * match overwrites an earlier one, and -1 means no match or a null or empty array.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 657105551;
        int c = swapped ^ 0x272AA28F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int width = b + ((a | b) ^ a & 0x15F);
            int r = a - (Integer.highestOneBit(width) ^ width);
            // width - width is 0, so b is 0 for the rest of this iteration and at the start of the
            // next. Only the first width uses the starting constant.
            b = width - width;
            int h = r ^ ((b | v) ^ b & 0x19D);
            int mixed = h ^ b - h + ((h | v) ^ h & 0xA3);
            int check = ((seed | mixed) ^ mixed & 0x111) - (c ^ Integer.reverseBytes(c));
            if ((check + check) * 221 <= mixed) {
                c = b * mixed;
                mixed -= v ^ mixed ^ b >> (seed & 31);
            } else {
                c = mixed + v - (v ^ b);
            }
            a = mixed ^ (c + b) * 723 + ((c | c) ^ c & 0x11A);
            // With b at 0 the rotation gives 0, so the test amounts to (-c ^ a) == target.
            if ((Integer.rotateLeft(b, 26) - c ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * XORs each of up to 32 bytes with a keystream byte from k and seed. The data bytes never feed
     * the state, so calling again with the same k and seed on the output restores those bytes.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int a = k ^ seed;
        int bits = Integer.bitCount(a);
        int f = 657105181;
        int c = bits ^ 0x272AA11D;
        int i = 0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        while (i < n) {
            byte x = data[i];
            int s = a - (c + f);

            int j = 2;
            do {
                // The sum f + c can wrap, so this holds when f is non-negative without overflow,
                // or when a negative f wraps.
                if (f + c >= c) {
                    f -= (Integer.reverse(s) ^ s) - ((s | f) ^ s & 0xB9);
                } else {
                    s -= f * c;
                }
            } while (--j > 0);

            c -= (seed + c) * 643;
            a = s - (s << (f & 31));
            int sx = c ^ a;
            // sx + sx - (c - c) is 2 * sx.
            f = sx + sx - (c - c);

            // The byte cast keeps the low 8 bits of the combined int.
            out[i] = (byte) (x ^ Integer.rotateLeft(f, 18) ^ a ^ c);

            i++;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapped 64-bit total of the packed words for elements 0
     * through i.
     */
    public long[] accumulateLongs(int[] xs) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 657106039;
        int b = reversed ^ 0x272AA477;

        int i = 0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        while (i < n) {
            int x = xs[i];

            int d = a ^ Integer.rotateLeft(b, b & 31) - (c ^ c) ^ Integer.highestOneBit(c);
            int fieldSeed = seed;
            if (((c | fieldSeed) ^ c & 0x158) <= x) {
                a = d + (b - fieldSeed);
                b -= b - c + (fieldSeed ^ b);
            } else {
                int sum = b + d;
                a = d - (sum - sum);
            }

            // b ^ b is 0 and + and - bind before ^, so pa = c ^ (2 * b).
            int pa = c ^ b + b - (b ^ b);
            for (int k = 0; k < 4; k++) {
                b = (b ^ Integer.bitCount(a)) + ((pa | a) ^ pa & 0x3BB);
            }
            b += pa + x;
            c = pa ^ (Integer.lowestOneBit(pa) ^ pa) + x * a;
            acc += (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;

            out[i] = acc;
            i++;
        }

        return out;
    }

    /**
     * Groups up to 32 ints into at most 16 buckets keyed 0..15. Each list stores v ^ y, and key
     * first-use order is kept.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] vals) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 657105183;
        int y = bits ^ 0x272AA11F;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);

        final int mod = 16;
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = vals[i];
            int w = x + ((y + x) * 411 - (h >>> (y & 31)));
            int u = y ^ w >>> (seed & 31);

            for (int j = 0; j < 2; j++) {
                int g = h - ((Integer.lowestOneBit(seed) ^ h) - ((seed | w) ^ w & 0x2BE));
                h = g ^ (u - g ^ (w + j) * 379);
            }

            int[] shifts = {h - h, (u + u) * 91};
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(h, shifts[j] & 31);
            }

            y = u + ((w + v) * 241 ^ (h + h) * 557);
            // The shift uses v & 31. For example, v = 31 keeps only y's lowest bit, moved to bit
            // 31, and v = 32 leaves y unshifted.
            x = y << (v & 31);

            // The mask clears the sign bit so % 16 yields 0..15.
            int key = ((Integer.rotateLeft(h, 5) - y ^ x) & 0x7FFFFFFF) % mod;
            List<Integer> bucket = result.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(key, bucket);
            }
            bucket.add(v ^ y);
        }

        return result;
    }

    /**
     * Like splitString, cuts the first 64 characters into non-empty pieces that concatenate back
     * to that prefix. Here a cut needs bits 1 and 2 of chk both clear, and the result is a List.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 657105772;
        int y = reversed ^ 0x272AA36C;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;

        while (i < n) {
            char c = str.charAt(i);

            int fieldSeed = seed;
            y -= (x + z) * 739 + (x >> (fieldSeed & 31));
            // x - fieldSeed equals x under wraparound only when fieldSeed is 0, so the first
            // branch runs for every non-zero seed.
            if (x - fieldSeed != x) {
                x ^= Integer.highestOneBit(z) ^ x;
            } else {
                y -= x + x + y;
            }

            int j = 2;
            do {
                z += (z + y) * 291 ^ Integer.rotateRight(z, z & 31);
                y += y - y;
            } while (--j > 0);

            z = (z & 0x18D ^ (z | x)) - (y - x);
            x += y * x + (Integer.bitCount(x) ^ z);

            cur = cur.append(c);

            int chk = Integer.rotateLeft(z, 31) - y ^ x;
            if ((chk & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int[] transformInts(int[] input) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int c = 657105559;
        int d = swapped ^ 0x272AA297;

        int i = 0;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        while (i < n) {
            int v = input[i];

            int e = d + (a + c) * 677;

            int sel = (a ^ e) & 3;
            // sel is 0..3 by the mask. Case 2 uses braces so its fieldSeed is scoped to that case
            // alone.
            switch (sel) {
                case 0:
                    c ^= (a | v) ^ a & 0x3A2;
                    break;
                case 1:
                    a += Integer.rotateLeft(a, v & 31) + (a - e);
                    break;
                case 2: {
                    int fieldSeed = seed;
                    e -= a * fieldSeed + (fieldSeed ^ a);
                    break;
                }
                default:
                    c = seed | e;
                    c ^= e & 0x199;
                    break;
            }

            c -= Integer.reverseBytes(v) ^ e;
            a = seed * c + (a & 0x378 ^ (a | e)) - (e - e + (e + v) * 829);
            d = e + (a * v - (v ^ e));

            // Combines the rotated c with a and d. All three also carry forward to the next
            // element.
            out[i] = Integer.rotateLeft(c, 17) ^ a ^ d;
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64. n
     * also enters the start register through seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int q = 657105641;
        int y = bits ^ 0x272AA2E9;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int k = 0; k < count; k++) {
            int t = (x ^ ((x | y) ^ x & 0x3A8 ^ ((y | q) ^ y & 0x178))) + (q ^ k);
            int j = 3;
            // Declared outside the do-while so the x update after the loop can read it. A do-while
            // body always runs, so Java treats it as definitely assigned.
            int fieldSeed;
            do {
                fieldSeed = seed;
                int h = t - fieldSeed + (t + y);
                q = h + ((h | h) ^ h & 0x3C0 ^ t >> (h & 31));
            } while (--j > 0);
            x = t - Integer.rotateLeft(y, fieldSeed & 31);
            y -= (x + k) * 895;

            // High half is rotateLeft(q, 4) ^ x ^ y. Low half is q, zero-extended.
            out.add((long) (Integer.rotateLeft(q, 4) ^ x ^ y) << 32 ^ q & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int through two fixed loops, with no dependence on call
     * history.
     */
    public int combineInts(int x, int y) {
        int y1 = y ^ x ^ seed;
        Integer.reverse(y1);
        int fieldSeed = seed;
        int sum = 657_105_215;
        int z1 = fieldSeed * 657_105_215;

        int round = 2;
        do {
            // + and - bind before ^, so the right side is rotateRight(...) - (657105215 << (y1 &
            // 31)).
            y1 ^= Integer.rotateRight(657_105_215, z1 & 31) - (657_105_215 << (y1 & 31));
            z1 += (z1 >> (round & 31)) - (657_105_215 + round);
        } while (--round > 0);

        int t = Integer.rotateLeft(657_105_215, seed & 31) + y1 * z1;
        // Three rounds in which z1 and sum feed each other through shift distances from t and sum.
        for (int k = 3; k > 0; k--) {
            z1 -= sum >> (t & 31);
            sum -= Integer.rotateLeft(t, sum & 31);
        }
        // The rotation applies to the whole sum. The result is (rotateLeft(...) - z1) ^ t.
        return Integer.rotateLeft(sum + (t >>> (sum & 31)) + (x ^ z1 ^ (Integer.bitCount(x) ^ t)), 31) - z1 ^ t;
    }

    /**
     * Like generateLongs in count, but it walks idx from count - 1 down to 0. For n = 3, idx goes
     * 2, 1, 0, so bag contents depend on the reversed position.
     */
    public List<Long> generateLongsReversed(int n) {
        int x = seed ^ n;
        int swapped = Integer.reverseBytes(x);
        int h = 657106019;
        int y = swapped ^ 0x272AA463;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int k = 0; k < count; k++) {
            int[] bag = new int[3];
            int idx = count - 1 - k;

            bag[0] = Integer.rotateLeft(x, idx & 31);
            bag[1] = Integer.bitCount(idx) ^ y;
            bag[2] = Integer.highestOneBit(idx) ^ h;

            for (int i = 0; i < 3; i++) {
                x = (bag[i] ^ y) - seed * y;
            }

            int j = 4;
            // g is declared outside the do-while so the rotation after the loop can use its last
            // value. The loop's four guaranteed passes make it definitely assigned.
            int g;
            do {
                // h drops by idx on each of the four passes, 4 * idx per element.
                h -= idx;
                g = h & 31;
                y = (y >>> g) - ((x | x) ^ x & 0x37C);
            } while (--j > 0);

            h += Integer.rotateRight(h, g);
            y -= Integer.bitCount(x) ^ y;
            x = y >>> (h & 31) ^ h - idx ^ y - seed;

            out.add((long) (Integer.rotateLeft(h, 18) ^ x ^ y) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int with seed in three branch rounds and a closing combination. No loop depends on
     * input size.
     */
    public int mixSingle(int v) {
        int b = seed ^ v;
        int bits = Integer.bitCount(b);
        int d = 657105249;
        int c = bits ^ 0x272AA161;

        for (int k = 3; k > 0; k--) {
            // (d + b) * 77 can wrap, so the comparison uses the wrapped value.
            if ((d + b) * 77 < c) {
                d += d - seed;
            } else {
                d ^= c - d;
            }
        }

        int e = c ^ (seed + b ^ c * d);
        int f = b + e;
        return Integer.rotateLeft(d + (f * 649 + v * d), 12) ^ b + f * 379 ^ e;
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key + a hex suffix, in the input's
     * iteration order. Each suffix uses the key's hashCode and state carried from earlier entries,
     * so reordering the input changes later suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 657105544;
        int b = reversed ^ 0x272AA288;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            // Null input returns a new empty map that the caller may modify.
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int d2 = name.hashCode();

            int idx = (a + c) * 697 & 3;
            switch (idx) {
                case 0: a += b >>> (seed & 31); break;
                case 1: b ^= b + b; break;
                default: c ^= Integer.rotateLeft(c, seed & 31) - (b + c);
            }

            int d = c - (a + a - (Integer.lowestOneBit(seed) ^ b));
            a = Integer.rotateRight(d, d2 & 31) ^ ((d | d) ^ d & 0x62);
            int e = b ^ a - d;
            int fieldSeed = seed;
            c = d ^ a + fieldSeed + (d + d) * 875;
            b = e + (Integer.rotateLeft(c, fieldSeed & 31) + (c ^ e));

            // toHexString renders the int as unsigned lowercase hex of 1 to 8 digits. For example,
            // -1 becomes ffffffff.
            String key = p + name + Integer.toHexString(Integer.rotateLeft(c, 22) - b ^ a);
            String val = String.valueOf(entry.getValue());
            // If two generated keys coincide, put replaces the value, and the LinkedHashMap keeps
            // the key's first position.
            out.put(key, val);
        }
        return out;
    }

    /**
     * Passes x through a fresh HashMixer7's scrambleIntAlt, then mixes that value with seed over
     * two rounds.
     */
    public int scramble(int x) {
        int y = new HashMixer7().scrambleIntAlt(x);
        int state = seed ^ y;
        int p = Integer.reverse(state) ^ 0x272AA363;
        // a starts from seed alone, so only state and b bring x into the rounds.
        int a = 0x272AA363 ^ Integer.rotateLeft(657105763, seed & 31);
        int b = p ^ state + state;

        for (int i = 0; i < 2; i++) {
            a ^= a - state - (a ^ b);
            b = b * state - Integer.rotateLeft(state, b & 31);
        }

        int d = state ^ (a >>> (a & 31)) + (b ^ y);
        int e = b - (Integer.reverse(y) ^ d);
        return Integer.rotateLeft(a, 16) + e ^ d;
    }

    public int mixWithConstant(int x) {
        int y = seed ^ x;
        final int q = 0x272AA0ED;
        int z = Integer.reverseBytes(y) ^ q;
        int u = z - x - (y ^ Integer.lowestOneBit(q)) - (q - z);
        // u - (u - u) is u.
        int a = u - (u - u);
        int b = z - z * q;
        int c = b * b - (a ^ a) ^ b;
        for (int i = 0; i < 2; i++) {
            c = (c + a) * 157;
        }
        // a - a is 0, so this is ((-rotateLeft(c, seed & 31) + (2c + (q ^ c))) ^ rotateLeft(q, 8))
        // ^ c.
        return a - a - Integer.rotateLeft(c, seed & 31) + (c + c + (q ^ c)) ^ Integer.rotateLeft(q, 8) ^ c;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 10 bins. Each character adds
     * 1 to 4 to one bin, so the bin total lies between len and 4 * len.
     */
    public int[] digitHistogram(String s) {
        int seedVal = seed;
        int swapped = Integer.reverseBytes(seedVal);
        int hash = 657105719;
        int pos = swapped ^ 0x272AA337;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        int[] bins = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int fieldSeed = seed;
            int orBase = hash + ((seedVal ^ fieldSeed) - (pos >> (ch & 31)));
            int digitBase;
            // seedVal keeps seed's value, so the test seed ^ pos == seed holds only when pos is 0.
            if ((fieldSeed ^ pos) == seedVal) {
                pos ^= (orBase + pos) * 41 ^ orBase - pos;
                digitBase = orBase + orBase;
            } else {
                digitBase = Integer.lowestOneBit(ch) ^ seedVal;
            }

            int act = orBase + digitBase;
            switch ((pos ^ ch) & 3) {
                case 0:
                    act ^= seed ^ seedVal;
                    break;
                case 1:
                    pos = Integer.reverseBytes(act) ^ act ^ act + ch;
                    break;
                default:
                    pos = act << (seedVal & 31);
                    break;
            }

            pos += (Integer.highestOneBit(pos) ^ pos) + (ch + act) * 743;
            int spread = act - (Integer.reverseBytes(seedVal) ^ seedVal);
            hash = spread + (spread * spread - (spread + spread) * 419);

            // The cleared sign bit keeps % 10 in 0..9.
            int bin = ((Integer.rotateLeft(hash, 11) ^ seedVal ^ pos) & 0x7FFFFFFF) % 10;
            // (pos & 3) + 1 is 1..4. For example, pos = 6 adds 3.
            bins[bin] += (pos & 3) + 1;
        }

        return bins;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, with n also folded into the start register.
     */
    public List<Long> generateLongsAlt(int n) {
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int p = 657105439;
        int b = bits ^ 0x272AA21F;

        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int k = 0; k < m; k++) {
            // a + a - (b + a) is a - b, so a ^= a - b.
            a ^= a + a - (b + a);
            b ^= b + p ^ a * k;
            switch ((seed ^ b) & 3) {
                case 0:
                    b -= a * b;
                    break;
                case 1:
                    p += (p + k) * 737;
                    break;
                default:
                    b += p * b;
                    break;
            }
            p -= Integer.rotateLeft(b, p & 31);
            for (int j = 2; j > 0; j--) {
                b = a - (b - a * p);
            }
            // High half is (rotateLeft(p, 10) - b) ^ a. Low half is p, zero-extended.
            out.add((long) (Integer.rotateLeft(p, 10) - b ^ a) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints with x, y and z carried between elements, so each output depends on
     * earlier ones.
     */
    public int[] rotateInts(int[] arr) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int z = 657105853;
        int y = swapped ^ 0x272AA3BD;

        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        while (i < n) {
            int v = arr[i];

            int w = z ^ y >> (z & 31);

            switch ((w ^ w) & 3) {
                case 0:
                    w -= (w | y) ^ w & 0x138;
                    break;
                case 1:
                    y += (w | v) ^ w & 0x125;
                    break;
                case 2:
                    y += Integer.rotateRight(w, w & 31);
                    break;
                case 3:
                    x -= Integer.rotateLeft(w, y & 31) + (y >> (x & 31));
                    break;
                default:
                    y = Integer.rotateRight(x, y & 31);
                    break;
            }

            int t = y - (x - y + Integer.rotateRight(y, y & 31));

            // Clearing the top set bit leaves 1 only when t has exactly two set bits, one of them
            // bit 0. So t = 3 or 5 skips the update, while t = 1 gives 0 and runs it.
            if ((t ^ Integer.highestOneBit(t)) != 1) {
                w ^= w * x + Integer.rotateLeft(w, w & 31);
            }

            int fieldSeed = seed;
            z = x * w - (w + x);
            y = fieldSeed * z ^ (v + z) * 887;

            // - binds before ^, so the output is (rotateLeft(z, 11) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 11) - y ^ x;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, visiting the capped prefix from its last element back to
     * index 0, as foldLongs does.
     */
    public long foldLongsAlt(long[] arr) {
        int d = seed;
        int reversed = Integer.reverse(d);
        int h = 657105525;
        int b = reversed ^ 0x272AA275;

        int sz = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int k = 0; k < sz; k++) {
            long lv = arr[sz - 1 - k];
            int u = (int) (lv ^ (lv >>> 32));

            int dlt = b - h;
            int fieldSeed = seed;
            int f = d - dlt - (((h | fieldSeed) ^ h & 0x226) - dlt);
            // Precedence makes this b ^= ((b | u) ^ (b & 0x16D)) ^ (h + b).
            b ^= (b | u) ^ b & 0x16D ^ h + b;

            switch ((Integer.bitCount(fieldSeed) ^ h) & 3) {
                case 0:
                    f += Integer.reverseBytes(u) ^ h;
                    break;
                case 1:
                    h -= Integer.rotateLeft(f, f & 31) + (b + u);
                    break;
                case 2:
                    b ^= f + h + b * f;
                    break;
                case 3:
                    b = h >>> (b & 31);
                    break;
                default:
                    f = f + b ^ (Integer.bitCount(u) ^ b);
                    break;
            }

            int g = (seed | h) ^ h & 0x21;
            int e = b - u;
            d = f - (g + e);
            h ^= (u ^ b) + d * d;

            // Two rounds: d is XOR-ed with e twice, and h drops by d - b using each updated d.
            for (int s = 0; s < 2; s++) {
                d ^= e;
                h -= d - b;
            }
        }

        return (long) (Integer.rotateLeft(h, 17) + b ^ d) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns running XORs: out[j] is the XOR of the packed words for elements 0 through j.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int bits = Integer.bitCount(seed);
        int k = 657105733;
        int p = bits ^ 0x272AA345;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long flow = 0L;

        for (int j = 0; j < n; j++) {
            int v = arr[j];

            // + binds before ^, so k becomes k ^ seed ^ (2 * k).
            k = k ^ seed ^ k + k;
            for (int r = 0; r < 2; r++) {
                if (k * p > p) {
                    k ^= (k ^ p) - (Integer.bitCount(p) ^ k);
                } else {
                    p -= p >>> (seed & 31);
                }
            }

            int w = Integer.rotateRight(p, p & 31) ^ ((seed | k) ^ k & 0x199);
            p = (k >> (v & 31)) + Integer.rotateRight(w, w & 31);

            flow ^= (long) (w ^ Integer.rotateLeft(k, 29) ^ p) << 32 ^ k & 0xFFFFFFFFL;
            out[j] = flow;
        }
        return out;
    }

    public long hashLongTail(long[] vals) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 657105952;
        int carry = reversed ^ 0x272AA420;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long v = vals[idx];
            int m = (int) (v ^ (v >>> 32));
            int fieldSeed = seed;
            // mix ^ (mix ^ fieldSeed) cancels to fieldSeed, so u equals seed on every element.
            int u = mix ^ (mix ^ fieldSeed);
            int x = acc + (fieldSeed * carry - Integer.rotateLeft(carry, acc & 31));
            int sel = (u + u) * 787 & 3;
            if (sel != 0) {
                carry -= sel != 1 ? m ^ u : carry << (x & 31);
            } else {
                x -= (x + u) * 613;
            }
            mix = u ^ u * u;
            // carry ^ carry is 0, so acc takes x.
            acc = x + (carry ^ carry);
        }
        return (long) (Integer.rotateLeft(mix, 26) - carry ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Derives up to 32 ints, then insertion-sorts them. With asc true larger values move forward,
     * and equal values keep their derived order.
     */
    public int[] sortIntsCopy(int[] arr, boolean asc) {
        int p = seed;
        int swapped = Integer.reverseBytes(p);
        int t = 657105567;
        int y = swapped ^ 0x272AA29F;

        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        while (i < n) {
            int v = arr[i];

            for (int a = 0; a < 2; a++) {
                t -= Integer.rotateRight(y, v & 31);
                p += p * p;
            }

            int[] shifts = new int[2];
            t = t + (p - p + (Integer.reverse(p) ^ p)) ^ (y + y) * 819;
            p -= y ^ p ^ p * t;
            int z = y ^ (y ^ y) + (y - v);
            shifts[0] = z * z;
            shifts[1] = v * t;

            for (int a = 0; a < 2; a++) {
                p += (z >>> (shifts[a] & 31)) - (seed + t);
            }

            y = z * p;
            out[i] = Integer.rotateLeft(t, 3) - y ^ p;
            i++;
        }

        for (i = 1; i < n; i++) {
            int key = out[i];

            int j = i - 1;
            if (asc) {
                // && tests j >= 0 first, so out[-1] is never read when an element shifts to the
                // front.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces, reading from the end. For "abc" the
     * characters arrive as c, b, a, so the pieces concatenate to "cba".
     */
    public String[] splitTokens(String s) {
        int bx = seed;
        int bits = Integer.bitCount(bx);
        int h = 657105408;
        int carry = bits ^ 0x272AA200;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // The bx terms cancel, leaving u = Integer.reverse(ch). For example, 'A' (0x41)
            // becomes 0x82000000.
            int u = bx ^ (Integer.reverse(ch) ^ bx);
            int fieldSeed = seed;
            h += (u + fieldSeed) * 559 - ((carry | h) ^ carry & 0xC1);

            switch ((carry + fieldSeed) * 725 & 3) {
                case 0:
                    h -= carry << (fieldSeed & 31);
                    break;
                case 1:
                    carry = Integer.rotateRight(u, ch & 31) - (carry >>> (u & 31));
                    break;
                case 2:
                    h += u + h;
                    break;
                default:
                    carry += (fieldSeed + u) * 305 - ((h | ch) ^ h & 8);
                    break;
            }

            bx = u - (carry ^ carry);

            cur.append(ch);

            int chk = Integer.rotateLeft(h, 20) ^ bx ^ carry;
            if ((chk & 1) == 0) {
                out.add(cur.toString());
                // setLength(0) empties and reuses the builder rather than allocating a new one.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives up to 32 ints, then selection-sorts them. With asc true each pass swaps the largest
     * remaining value to the front; otherwise the smallest.
     */
    public int[] selectionSortInts(int[] arr, boolean asc) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x272AA3E0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int probe = mix - (Integer.reverseBytes(mix) ^ 0x272AA3E0);
            for (int k = 1; k > 0; k--) {
                if (probe - 657105888 >= 18) {
                    probe += seed + probe - (Integer.highestOneBit(657105888) ^ acc);
                } else {
                    probe ^= Integer.rotateRight(acc, seed & 31);
                }
            }

            // rotateLeft by 0 returns acc unchanged, and - binds before ^, so folded = acc ^
            // (657105888 - seed).
            int folded = Integer.rotateLeft(acc, 0) ^ 657105888 - seed;
            Integer.reverseBytes(v);
            int key = folded ^ 0x272AA3E1;
            mix = key - Integer.rotateRight(657105888, key & 31);
            acc = mix - seed;

            out[i] = Integer.rotateLeft(657105888, 12) - mix ^ acc;
        }

        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int j = idx + 1; j < n; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }

            int t = out[idx];
            out[idx] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64. x, y and z carry between
     * characters.
     */
    public String encodeText(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 657105192;
        int y = reversed ^ 0x272AA128;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        int idx = 0;

        while (idx < n) {
            str.charAt(idx);

            for (int k = 0; k < 4; k++) {
                // & binds before ^, so the test is ((y | z) ^ (y & 0x2B0)) < y.
                if (((y | z) ^ y & 0x2B0) < y) {
                    z += (seed + y) * 871;
                } else {
                    x ^= Integer.rotateRight(y, k & 31);
                }
            }

            z -= x - x;
            y ^= z * y;
            x = (x ^ z) + (seed ^ y);

            sb.append((char) (((Integer.rotateLeft(z, 23) - y ^ x) & 63) + 32));
            idx++;
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 ints and insertion-sorts them, with the same ordering and stability as
     * sortIntsCopy.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 657105893;
        int b = swapped ^ 0x272aa3e5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int c = h - (a - seed + (b >> (a & 31)));
            int u = b * x + Integer.rotateLeft(c, b & 31);
            // c + u wraps, so this holds when u is non-negative without overflow, or when a
            // negative u wraps past the top.
            if (c + u >= c) {
                u = u & 0x10C ^ (u | b) ^ c - x;
            } else {
                b = u;
            }

            // Four passes with shift distances 4, 3, 2 and 1.
            int k = 4;
            do {
                u -= c - b ^ (Integer.reverse(x) ^ c);
                int shift = k & 31;
                c ^= c >>> shift ^ u >> shift;
            } while (--k > 0);

            int fieldSeed = seed;
            h = c - ((b >>> (u & 31)) + (c + fieldSeed) * 159);
            a = u - (fieldSeed + h) * 333;

            out[i] = Integer.rotateLeft(h, 15) - b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];

            int j = i - 1;

            if (asc) {
                // && tests j >= 0 first, so the scan stops at the array's front without reading
                // index -1.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

}
