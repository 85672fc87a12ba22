/*
 * Performs deterministic, non-cryptographic mixing of ints, int pairs, bytes, longs, doubles,
 * strings and string maps, producing scrambled ints and longs, arrays, printable strings, counts,
 * buckets and sorted arrays. Each method seeds local variables from the public salt field and
 * fixed constants. It then runs shifts, rotations, XORs and wrapping multiplies, carrying that
 * local state from one element to the next. Array inputs are cut to their first 32 elements and
 * strings to their first 64 characters, and a null array, string or map is treated as empty. Apart
 * from reading salt, each method works only on locals, so calls may come in any order; reassigning
 * salt changes later results.
 */
package app.hash57;

import app.hash2.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic integer, string and array mixing helpers.
 */
public final class IntMixer2 {
    /**
     * Public and not final, so any caller may reassign it; each method reads it afresh on every
     * call, and most also use its low five bits (salt & 31) as a shift or rotate distance.
     */
    public int salt = 227055;
    public final long stamp;

    public IntMixer2() {
        // Set once per instance here and never reassigned, since the field is final.
        stamp = 329072211L;
    }

    /** String mixing. */
    public int mixString(String text, int seed) {
        // The seed and salt are XORed, so swapping which of the two carries a given bit pattern
        // leaves acc unchanged.
        int acc = seed ^ salt;
        int reversed = Integer.reverse(acc);
        int mix = 329072514;
        int rev = reversed ^ 0x139d3f82;
        // A null text becomes the empty string, which gives zero loop passes, so the result then
        // comes from seed and salt alone.
        String value = text == null ? "" : text;
        // At most 64 passes run, whatever the string length.
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            value.charAt(n - 1 - i);
            // acc - acc is zero, so next is just the previous mix.
            int next = mix + (acc - acc);
            int sum = acc + (rev + next);
            // next ^ (next ^ salt) reduces to salt, so from the first pass on mix holds salt.
            mix = next ^ (next ^ salt);
            acc = sum - (salt + sum) * 27 - (rev + mix);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(mix, 10) - rev) ^ acc.
        return Integer.rotateLeft(mix, 10) - rev ^ acc;
    }

    /**
     * Returns one output per input element, in input order, for at most the first 32 elements; a
     * null array yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = salt;
        int rot = Integer.reverseBytes(state) ^ 0x139d4128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // highestOneBit keeps only the top set bit, e.g. 12 gives 8, 0 gives 0 and any
            // negative value gives Integer.MIN_VALUE, so inputs sharing their top bit feed the
            // same term here.
            int acc = state ^ (Integer.highestOneBit(values[i]) ^ rot);
            // Parsed as (rot + (shifted - product)) ^ (acc * salt); multiplications wrap silently
            // on overflow.
            int mixed = rot + ((acc >>> (rot & 31)) - acc * 329072936) ^ acc * salt;
            // The mixed terms cancel, so state takes acc.
            state = acc + (mixed - mixed);
            // mixed - (mixed + mixed) equals -mixed, wrapping for Integer.MIN_VALUE, which stays
            // MIN_VALUE.
            rot = mixed - (mixed + mixed);
            if ((salt ^ rot) >= 329072936) {
                // AND binds tighter than XOR, so rot ^ (rot & 0x383) is rot with the 0x383 bits
                // cleared before the rest is XORed into state.
                state ^= (rot | rot) ^ rot & 0x383 ^ Integer.rotateLeft(329072936, rot & 31);
            } else {
                rot -= 329072936;
            }
            for (int j = 4; j > 0; j--) {
                // state ^ state is zero, so each pass sets state to the constant.
                state = (state ^ state) + 329072936;
                // The shift distance comes from salt & 31, so it is the same on every pass and
                // every element.
                rot -= (0x139d4128 ^ salt) + (state >>> (salt & 31));
            }
            // Parsed as (rotateLeft(constant, 26) + rot) ^ state.
            out[i] = Integer.rotateLeft(329072936, 26) + rot ^ state;
        }
        return out;
    }

    public int mixInt(int value) {
        int x = salt ^ value;
        // bitCount gives a value from 0 to 32.
        int bits = Integer.bitCount(x);
        int lane = 329072607;
        int acc = bits ^ 0x139d3fdf;
        Integer.rotateRight(x, x & 31);
        // The left shift uses acc & 31, so the distance changes on each of the two passes as acc
        // changes.
        for (int i = 0; i < 2; i++) acc -= (329072607 << (acc & 31)) - (acc - 329072607);
        // Parsed as (x + (acc + value) * 897) ^ salt.
        int h = x + (acc + value) * 897 ^ salt;
        for (int i = 0; i < 3; i++) {
            // lane is rebuilt each pass from the same top bit of value and the current acc, so
            // only the last pass's lane survives.
            lane = Integer.highestOneBit(value) ^ acc;
            acc -= salt ^ h;
        }
        int t = acc + (value * lane ^ lane + acc);
        // Parsed as (rotateLeft((h * t) ^ lane, 2) + t) ^ h.
        return Integer.rotateLeft(h * t ^ lane, 2) + t ^ h;
    }

    /**
     * Each output byte depends on the seed, salt and all earlier input bytes through h and carry;
     * at most 32 bytes are processed.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int h = seed ^ salt;
        Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int carry = 329072253;
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // >>> fills with zeros while >> copies the sign bit, so a negative h stays negative
            // here.
            int t = (carry >>> (salt & 31)) + (h >> (carry & 31));
            int k = 4;
            do {
                // AND binds first, so the test is ((h | carry) ^ (h & 0x1be)) <= 1; the comparison
                // is signed, so any negative result takes the first branch.
                if (((h | carry) ^ h & 0x1be) <= 1) {
                    carry ^= (t ^ h) - (carry - h);
                } else {
                    t -= (Integer.bitCount(t) ^ t) - salt * t;
                }
            } while (--k > 0);
            // Parsed as (h + (carry - b)) ^ (carry - carry); the right side is zero, so u is h +
            // carry - b, with b sign-extended from the byte.
            int u = h + (carry - b) ^ carry - carry;
            carry -= Integer.highestOneBit(t) ^ t;
            h = u - ((b ^ t) + salt * carry);
            // The cast keeps the low 8 bits, so output bytes range over -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(carry, 27) ^ h ^ t);
        }
        return out;
    }

    /** Output mixing. */
    public int scrambleInt(int value) {
        int lane = salt ^ value;
        // bitCount is 0 to 32, so only the low six bits of the constant can change here.
        int h = Integer.bitCount(lane) ^ 0x139d41a0;
        int carry = 329073056 - (salt + h - Integer.rotateRight(lane, h & 31));
        // h cancels, so d is -carry.
        int d = h - (carry + h);
        // d and carry do not change inside the loop, so lane drops by four times d >>> (carry &
        // 31).
        for (int i = 0; i < 4; i++) lane -= d >>> (carry & 31);
        int mixed;
        // Shift binds tighter than AND: lane is shifted by value & 31, then masked to 0..3, one of
        // the four numbered cases.
        switch (lane >> (value & 31) & 3) {
            case 0:
                mixed = lane ^ (Integer.rotateRight(carry, lane & 31) ^ lane << (d & 31));
                break;
            case 1:
                // The added term is zero, so mixed is lane.
                mixed = lane + (lane - lane);
                break;
            case 2:
                // lane ^ (lane ^ value) reduces to value.
                mixed = lane ^ (lane ^ value);
                break;
            case 3:
                mixed = lane ^ carry * lane;
                break;
            default:
                mixed = lane ^ (d - carry);
                break;
        }
        int r = d - (Integer.rotateLeft(mixed, mixed & 31) ^ ((carry | carry) ^ carry & 0x249));
        // Parsed as (value + r - (bitCount(r) ^ carry)) ^ mixed ^ (rotateLeft(carry, 22) + r).
        return value + r - (Integer.bitCount(r) ^ carry) ^ mixed ^ Integer.rotateLeft(carry, 22) + r;
    }

    /**
     * Combines a and b into a 64-bit value whose low part comes from a greatest common divisor and
     * whose bits are then XORed with an int mix.
     */
    public long mixPair(int a, int b) {
        int h0 = a ^ b ^ salt;
        // bitCount gives 0 to 32, so h1 differs from the constant only in its low six bits.
        int h1 = Integer.bitCount(h0) ^ 0x139d3ebe;
        int h2 = 0x139d3ebe ^ (salt + h1) * 159;
        int h3 = h0 ^ Integer.lowestOneBit(a) ^ h1 + h2;
        int shift = h3 & 31;
        Integer.rotateRight(h1, shift);
        Integer.rotateRight(h3, shift);
        // Parsed as h3 -= (h2 * h3) ^ (salt * h1), run twice with h3 updated in between.
        for (int i = 0; i < 2; i++) h3 -= h2 * h3 ^ salt * h1;
        // Parsed as h1 ^ h2 ^ (h1 + h1).
        h0 = h1 ^ h2 ^ h1 + h1;
        // Widening to long before Math.abs avoids the int overflow case: a = Integer.MIN_VALUE
        // gives 2147483648; the low byte of h3 plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
        // As for x, y is at least 1, so the loop always runs and the modulo never divides by zero.
        long y = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            // Example with x = 12, y = 18: the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6,
            // the greatest common divisor.
            long next = x % y;
            x = y;
            y = next;
        }
        // The int expression h3 ^ (rotateLeft(h2, 20) + h0) is sign-extended to long before the
        // XOR, so a negative mix sets all upper 32 bits of the result.
        return x ^ (h3 ^ Integer.rotateLeft(h2, 20) + h0);
    }

    /**
     * Returns one mixed int per input element, in order, for at most 32 elements; each output also
     * depends on earlier elements through state, w and q.
     */
    public int[] scaleInts(int[] values) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int w = 329072864;
        int q = bits ^ 0x139d40e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as state ^ (state * v); with state zero, p is zero whatever v is.
            int p = state ^ state * v;
            // Parsed as w -= (p | w) ^ (p & 0x375).
            w -= (p | w) ^ p & 0x375;
            // Addition binds tighter than AND, so the selector is (w + salt) & 3, always 0 to 3.
            switch (w + salt & 3) {
                case 0:
                    w = Integer.rotateLeft(q, w & 31);
                    break;
                case 1:
                    w = salt * q - (w - q);
                    break;
                case 2:
                    w = (q ^ salt) - (w + p) * 653;
                    break;
                case 3:
                    // p - p is zero, so q drops by rotateLeft(p, q & 31).
                    q -= Integer.rotateLeft(p, q & 31) ^ p - p;
                    break;
                default:
                    w ^= ((v | p) ^ p & 0x2bf) - (q << (q & 31));
                    break;
            }
            // p ^ p is zero, so state becomes p ^ (salt + p).
            state = p ^ (p ^ p) + (salt + p);
            out[i] = Integer.rotateLeft(w, 31) + q ^ state;
        }
        return out;
    }

    public int foldInt(int value) {
        int x = salt ^ value;
        Integer.bitCount(x);
        int acc = 329073145;
        // The shift uses value & 31, so values differing only above bit 4 give the same run.
        int run = 329073145 << (value & 31);
        int k = 3;
        // Runs exactly three times; acc * acc wraps on overflow before it is compared with run.
        do {
            if (acc * acc == run) run += x ^ acc;
            else acc += Integer.rotateRight(run, run & 31);
        } while (--k > 0);
        int p = x * salt;
        // p - p is zero, so t is run + rotateLeft(run, salt & 31).
        int t = run + (Integer.rotateLeft(run, salt & 31) ^ p - p);
        // Parsed as (x - salt) ^ (x ^ p).
        int u = x - salt ^ (x ^ p);
        int r;
        // Signed comparison: the first branch runs when XORing u into t lowers t as a signed int.
        if ((t ^ u) < t) {
            r = (value + t) * 335 ^ (t ^ p);
            // The 0x3a1 and 0x2b6 masks are ANDed before the XORs, then the two results are
            // subtracted.
            u += ((u | salt) ^ u & 0x3a1) - ((r | u) ^ r & 0x2b6);
        } else {
            r = t - u;
        }
        return r ^ (u ^ Integer.rotateLeft(p, 5));
    }

    public int twistInt(int value) {
        int q = salt ^ value;
        int h = 0x139d402b ^ Integer.reverse(q);
        // The terms cancel, so base is -salt whatever value is.
        int base = q + (h - q - (salt + h));
        // 329072683 is odd, so its negation is odd and lowestOneBit gives 1; z is h with its
        // lowest bit flipped.
        int z = Integer.lowestOneBit(-329072683) ^ h;
        int r;
        // Since z differs from h only in bit 0, this holds only when salt equals z - h, i.e. 1 or
        // -1.
        if (z - salt == h) {
            z += (h >> (value & 31)) + (z + h) * 417;
            r = h + (h >>> (base & 31));
        } else {
            r = h - (Integer.rotateRight(z, salt & 31) ^ (base ^ Integer.lowestOneBit(salt)));
        }
        // Parsed as (r >>> (salt & 31)) ^ (rotateLeft(z, 8) - r).
        return r >>> (salt & 31) ^ Integer.rotateLeft(z, 8) - r;
    }

    /** Index of the last element whose mixed value equals the needle, or -1. */
    public int searchIndex(int[] values, int needle) {
        // needle seeds the state, so the value each element is compared against depends on needle,
        // salt and every earlier element.
        int acc = salt ^ needle;
        int reversed = Integer.reverse(acc);
        int fold = 329072741;
        int rev = reversed ^ 0x139d4065;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the array is null or empty, or no element matches; a later match
        // overwrites an earlier one.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int current = values[i];
            // Parsed as fold ^ acc ^ (rev - acc).
            fold = fold ^ acc ^ rev - acc;
            for (int j = 0; j < 2; j++) {
                // Multiplication wraps, so this inequality holds for most states and the first
                // branch usually runs.
                if ((rev + rev) * 289 != acc) {
                    rev ^= Integer.lowestOneBit(acc) ^ fold ^ (Integer.reverse(salt) ^ rev);
                } else {
                    fold -= (Integer.highestOneBit(salt) ^ rev) + ((acc | rev) ^ acc & 0x2c1);
                }
            }
            acc -= (fold + rev) * 679 - ((rev | acc) ^ rev & 0x170);
            // acc ^ acc is zero; highestOneBit(fold) ^ fold clears fold's top set bit, e.g. fold =
            // 12 gives 4.
            int h = rev - (Integer.highestOneBit(fold) ^ fold ^ (acc ^ acc));
            // Signed comparison of (acc ^ current) against current picks which update feeds the
            // element into fold and rev.
            if ((acc ^ current) <= current) {
                int shift = h & 31;
                // Parsed as fold ^= (fold - current) ^ (acc >> shift).
                fold ^= fold - current ^ acc >> shift;
                rev = h ^ Integer.rotateLeft(h, shift) - (acc ^ h);
            } else {
                rev = h + ((current | fold) ^ fold & 0x12c);
            }
            // Only the first 32 elements are checked; the index returned is the last i whose mixed
            // value equals needle.
            if ((Integer.rotateLeft(fold, 14) ^ acc ^ rev) == needle) found = i;
        }
        return found;
    }

    public int combineInts(int a, int b) {
        int acc = b ^ a ^ salt;
        int x = 0x139d4195 ^ Integer.reverseBytes(acc);
        // The shift keeps only the low 11 bits of acc, moved to the top.
        int center = acc << 21;
        int diff = acc - a;
        // x | x is x, so the inner term is x with the 0x320 bits cleared, then diff is added.
        int t = x - (((x | x) ^ x & 0x320) + diff);
        // Parsed as ((a ^ acc) + diff) ^ (t - salt).
        int m = (a ^ acc) + diff ^ t - salt;
        // Wrapping subtraction cancels exactly, so u equals t.
        int u = center - (center - t);
        // Parsed as m ^ (rotateLeft(...) - t), with the rotated argument built by XORs and one
        // wrapping multiply.
        return m ^ Integer.rotateLeft(Integer.bitCount(salt) ^ m ^ (u + salt) * 293 ^ u, 5) - t;
    }

    /** Sortable integer transform. */
    public int[] sortInts(int[] values, boolean desc) {
        // Builds up to 32 mixed values, then sorts them; the output is sorted mixed values, not
        // the inputs.
        int acc = salt;
        int seed = Integer.bitCount(acc) ^ 0x139d3fdb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = seed - ((salt | 0x139d3fdb) ^ 0x10b);
            // Each pass XORs acc with itself rotated right by 27, so acc evolves per element from
            // salt alone.
            acc ^= Integer.rotateRight(acc, 27);
            int u = t + ((acc ^ t) - (acc ^ salt));
            seed = u + (u ^ salt);
            // acc ^ acc is zero; each of the four passes XORs seed with its own bit count.
            for (int j = 0; j < 4; j++) seed = (seed ^ Integer.bitCount(seed)) + (acc ^ acc);
            out[i] = Integer.rotateLeft(329072603, 27) - seed ^ acc;
        }
        // Insertion sort over at most 32 elements; equal values keep their relative order. Example
        // ascending [3, 1, 2]: 1 moves in front of 3, giving [1, 3, 2], then 2 moves past 3,
        // giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // desc flips the comparison, giving largest first; ties never move because both tests
            // are strict.
            while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Hashed count map. */
    public Map<String, Integer> countStrings(String[] values) {
        // Counts labels built from each trimmed string plus a mixed hex suffix, in first-seen
        // order; a null array gives an empty map.
        int x = salt;
        int reversed = Integer.reverse(x);
        int hash = 329072694;
        int seed = reversed ^ 0x139d4036;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = values[i];
            // A null element contributes hash 0; key enters the mix only in case 1 of the switch.
            int key = item == null ? 0 : item.hashCode();
            int t = seed + (hash - x + (seed - x));
            for (int j = 0; j < 2; j++) {
                // x -= x - t sets x to t.
                x -= x - t;
                hash += Integer.rotateLeft(t, x & 31);
            }
            int u = hash ^ t * t;
            seed = t - (u - x + Integer.rotateRight(x, salt & 31));
            hash = u ^ ((u | seed) ^ u & 0xd8);
            // (hash * seed) & 3 picks a case; values 2 and 3 both take the default.
            switch (hash * seed & 3) {
                case 0:
                    // (hash | hash) ^ (hash & 0x3a0) is hash with the 0x3a0 bits cleared.
                    seed -= (hash | hash) ^ hash & 0x3a0;
                    break;
                case 1:
                    hash = seed ^ key;
                    break;
                default:
                    seed = Integer.rotateRight(x, seed & 31);
            }
            x += hash ^ seed;
            String label = values[i];
            // Masking with 31 gives 0 to 31, so the suffix is one or two hex digits, e.g. 26
            // becomes "1a"; a null element becomes "" plus the suffix.
            label = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 26) ^ x ^ seed) & 31);
            Integer old = counts.get(label);
            // Repeated labels increment their count; first insertion fixes the map's iteration
            // order.
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input, at most 32; only the lowest set bit of each input enters
     * the mix.
     */
    public int[] rehashInts(int[] values) {
        int acc = salt;
        int reversed = Integer.reverseBytes(acc);
        int hash = 329072295;
        int seed = reversed ^ 0x139d3ea7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ (hash ^ seed);
            // hash cancels against itself, so hash becomes lowestOneBit(v) ^ reverse(seed) ^ t;
            // e.g. v = 12 contributes 4, and v = 0 contributes 0.
            hash ^= Integer.lowestOneBit(v) ^ hash ^ (Integer.reverse(seed) ^ t);
            // t - (t - salt) reduces to salt, so acc restarts from salt for every element.
            acc = t - (t - salt);
            for (int j = 0; j < 3; j++) {
                int u = acc + Integer.rotateLeft(hash, salt & 31);
                acc = u + (Integer.reverse(seed) ^ u ^ Integer.rotateRight(seed, hash & 31));
            }
            Integer.rotateLeft(seed, acc & 31);
            // seed is not changed in this loop, so acc drops by the same amount four times.
            for (int j = 0; j < 4; j++) acc -= seed + seed + ((salt | seed) ^ seed & 0x2e7);
            // Parsed as (rotateLeft(hash, 3) - seed) ^ acc.
            out[i] = Integer.rotateLeft(hash, 3) - seed ^ acc;
        }
        return out;
    }

    /** Preserves index alignment. */
    public double[] scaleDoubles(double[] values) {
        // Scales each input by a positive factor, so out[i] keeps the sign of values[i]; zero
        // stays zero, NaN stays NaN and infinities stay infinite.
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int deg = 329072936;
        int x = reversed ^ 0x139d4128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are all
            // zero, so f is 0.
            int f = (int) Double.doubleToLongBits(values[i]);
            // (state + f) * 339 & 3 gives 0 to 3, one of the four numbered cases.
            switch ((state + f) * 339 & 3) {
                case 0:
                    x = x - state + (deg ^ deg);
                    break;
                case 1:
                    // deg ^ deg is zero, so this case leaves deg unchanged.
                    deg -= deg ^ deg;
                    break;
                case 2:
                    state -= Integer.rotateRight(deg, salt & 31);
                    break;
                case 3:
                    x ^= deg - state - (x - salt);
                    break;
                default:
                    x += (state + state) * 843;
                    break;
            }
            state ^= x ^ f;
            Integer.reverseBytes(state);
            // Both passes assign the same square; with the next line, deg becomes state cubed with
            // wrapping.
            for (int j = 0; j < 2; j++) deg = state * state;
            deg *= state;
            int t = x - ((Integer.highestOneBit(x) ^ state) - Integer.rotateLeft(deg, f & 31));
            // Parsed as (t - (t >> (deg & 31))) ^ (state >>> (state & 31)).
            x = t - (t >> (deg & 31)) ^ state >>> (state & 31);
            // The numerator factor is the masked mix 0..127 plus 1, so 1 to 128; the divisor is
            // |x| + 1, at least 1, computed in double so Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(deg, 26) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Maps the reversed input to printable characters. */
    public String encodeString(String value) {
        // Output length equals the number of characters read, at most 64.
        int loop = salt;
        int reversed = Integer.reverse(loop);
        int bit = 329072880;
        int mul = reversed ^ 0x139d40f0;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first, so a longer string is cut before it
            // is reversed.
            char ch = raw.charAt(n - 1 - i);
            loop = Integer.rotateLeft(bit, loop & 31) - (mul + bit) * 129;
            // Selector is ((bit | mul) ^ (bit & 0x19b)) & 3; value 3 takes the default.
            switch (((bit | mul) ^ bit & 0x19b) & 3) {
                case 0:
                    // bit - bit is zero, so this case leaves mul unchanged.
                    mul ^= bit - bit;
                    break;
                case 1:
                    loop -= mul >>> (salt & 31);
                    break;
                case 2:
                    // This case is the only place the character feeds the state.
                    bit ^= ch + loop + (loop + loop) * 961;
                    break;
                default:
                    // bit - bit is zero, so the default case resets bit to 0.
                    bit = mul - mul;
            }
            int t = bit + (((mul | loop) ^ mul & 0x15e) - (Integer.reverseBytes(salt) ^ bit));
            // t ^ t is zero, so mul is unchanged.
            mul += t ^ t;
            bit = mul * mul - (loop >>> (loop & 31));
            // Masking with 0x3f gives 0 to 63; adding 32 maps it onto the printable range from
            // space (32) to underscore (95).
            out.append((char) (((Integer.rotateLeft(bit, 10) + mul ^ loop) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** String hash. */
    public int hashStringSeeded(String value, int seed) {
        // seed and salt are XORed, so the pair only matters through their XOR.
        int x = seed ^ salt;
        int reversed = Integer.reverse(x);
        int z = 329072413;
        int mask = reversed ^ 0x139d3f1d;
        String raw = value == null ? "" : value;
        // At most 64 loop passes run.
        int n = Math.min(raw.length(), 64);
        for (int i = 0; i < n; i++) {
            raw.charAt(n - 1 - i);
            int t = z + (mask + x - Integer.rotateRight(z, salt & 31));
            x = (x ^ mask - salt + (mask ^ x)) - ((mask | mask) ^ mask & 0x27b) + (mask + mask);
            z = t ^ (Integer.bitCount(mask) ^ mask) - ((mask | x) ^ mask & 0x18c);
        }
        // Parsed as (rotateLeft(z, 18) + mask) ^ x.
        return Integer.rotateLeft(z, 18) + mask ^ x;
    }

    /** Maps the reversed input to printable characters. */
    public String scrambleString(String value) {
        // Produces one printable character per input character, reading the first 64 from last to
        // first.
        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 329072215;
        int mix = bits ^ 0x139d3e57;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh two-lane array per character holds h rotated by mix and h minus the
            // character.
            int[] lanes = new int[2];
            char ch = raw.charAt(n - 1 - i);
            lanes[0] = Integer.rotateRight(h, mix & 31);
            lanes[1] = h - ch;
            // Parsed as (mix & 0xe7) ^ (lanes[j] | mix), folding both lanes into mix.
            for (int j = 0; j < 2; j++) mix = mix & 0xe7 ^ (lanes[j] | mix);
            // The shift distance is state & 31, so it changes as state evolves per character.
            mix -= mix << (state & 31);
            h += (mix + ch) * 195;
            state = (state ^ (ch ^ mix) + ((mix | h) ^ mix & 0x283)) - (salt ^ h);
            // The result lands between 32 and 95, as in the other encoders.
            out.append((char) (((Integer.rotateLeft(h, 22) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to the first 32 longs, visited from the last of them to the first, into one 64-bit
     * digest.
     */
    public long digestLongs(long[] values) {
        int x = salt;
        int bits = Integer.bitCount(x);
        int seed = 329072295;
        int clip = bits ^ 0x139d3ea7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long current = values[n - 1 - i];
            // Each long is folded by XORing its high and low halves, e.g. 0x0000000100000002L
            // gives 3.
            int frac = (int) (current ^ current >>> 32);
            clip = x * salt;
            // AND binds first: ((x | clip) ^ (x & 0x2b6)) is compared, signed, with 25.
            if (((x | clip) ^ x & 0x2b6) <= 25)
                clip = clip + x * clip - ((seed | frac) ^ seed & 0xb);
            else
                seed -= (clip ^ clip) - (seed >>> (clip & 31));
            int t = clip * seed;
            seed *= salt;
            x = t ^ seed * seed;
        }
        // The high 32 bits come from the int mix shifted up; the low 32 bits are seed
        // zero-extended by the mask, so the two halves do not overlap.
        return (long) (Integer.rotateLeft(seed, 17) + clip ^ x) << 32 ^ seed & 0xffffffffL;
    }

    /** Integer hash. */
    public int mixHash(int value) {
        int x = salt ^ value;
        // Rotating the constant by value & 31 makes w depend on the low five bits of value as well
        // as on x's bit count.
        int w = Integer.bitCount(x) ^ 0x139d4218 ^ Integer.rotateLeft(329073176, value & 31);
        int addend = x + (salt + w);
        // Subtraction binds tighter, so d is constant ^ (w - constant).
        int d = 0x139d4218 ^ w - 329073176;
        for (int i = 0; i < 3; i++) {
            // Compared, signed, against the pass index 0, 1, 2, so the test gets easier on later
            // passes.
            if ((w ^ d) < i) {
                w ^= value;
            } else {
                addend -= addend * d + (salt ^ w);
            }
        }
        int r = addend - (d - value);
        // Parsed as r ^ (rotateLeft(d, 31) + ((r - d - w * d) ^ w)).
        return r ^ Integer.rotateLeft(d, 31) + (r - d - w * d ^ w);
    }

    /** Groups mixed values into ten buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // Groups up to the first 32 inputs, read from the last of them to the first, into ten
        // buckets keyed 0 to 9 in ascending order; only buckets that receive a value appear.
        int x = salt;
        int reversed = Integer.reverse(x);
        int da = 329072458;
        int reg = reversed ^ 0x139d3f4a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            for (int k = 3; k > 0; k--) {
                // da - da is zero; reg runs a multiply chain seeded from salt, independent of the
                // input.
                reg = (reg + salt) * 579 + (da - da);
                // x ^= x ^ reg sets x to reg.
                x ^= x ^ reg;
            }
            int t = reg - (Integer.lowestOneBit(reg) ^ x);
            int u = (x + t) * 297;
            x = u + (Integer.rotateLeft(u, t & 31) - Integer.rotateRight(u, da & 31));
            // da -= da - t sets da to t.
            for (int k = 0; k < 3; k++) da -= da - t;
            reg = t ^ Integer.rotateRight(t, da & 31);
            // The mask clears the sign bit before the modulo, so the key is 0 to 9; e.g. -7 masks
            // to 2147483641, giving bucket 1.
            int bucket = ((Integer.rotateLeft(da, 29) + reg ^ x) & 0x7FFFFFFF) % 10;
            List<Integer> values2 = buckets.get(bucket);
            if (values2 == null) {
                values2 = new ArrayList<Integer>();
                buckets.put(bucket, values2);
            }
            // Stores the input XORed with reg, not the raw input; lists keep processing order.
            values2.add(value ^ reg);
        }
        return buckets;
    }

    public long pairGcd(int a, int b) {
        int h0 = a ^ b ^ salt;
        int reversed = Integer.reverseBytes(h0);
        int manip = 329072683;
        int h1 = reversed ^ 0x139d402b;
        for (int i = 4; i > 0; i--) {
            // The loop index runs 4 down to 1, so h1 ^ h0 is compared with 3, 2, 1 and 0.
            if ((h1 ^ h0) != (i - 1)) {
                h0 -= Integer.rotateRight(h0, h0 & 31) ^ h0 * a;
            } else {
                // manip -= manip - h1 sets manip to h1.
                manip -= manip - h1;
            }
        }
        // h1 | h1 is h1, so the first term is h1 with the 0x22 bits cleared.
        int t = (h1 & 0x22 ^ (h1 | h1)) - Integer.rotateLeft(manip, h0 & 31);
        int u = salt * t + (manip >> (a & 31));
        if (((Integer.reverse(t) ^ manip) & 3) == 0) {
            Integer.rotateRight(manip, manip & 31);
        }
        // u ^ u is zero, so z is 0 and y below is |b| + 1.
        int z = u ^ u;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive; adding the low byte of t plus
        // 1 keeps w at least 1.
        long w = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            // Example: w = 8, y = 5 steps through (5, 3), (3, 2), (2, 1), (1, 0), leaving w = 1.
            long next = w % y;
            w = y;
            y = next;
        }
        // Rotating z, which is zero, gives 0, so the divisor is XORed with u ^ t sign-extended to
        // long.
        return w ^ (u ^ (t ^ Integer.rotateLeft(z, 20)));
    }

    /**
     * Builds labels from each trimmed string plus a one- or two-digit hex suffix 0 to 1f and
     * counts them in first-seen order.
     */
    public Map<String, Integer> countSuffixed(String[] values) {
        int x = salt;
        int reversed = Integer.reverseBytes(x);
        int h = 329072815;
        int m = reversed ^ 0x139d40af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = values[i];
            int key = item == null ? 0 : item.hashCode();
            // h - (h + h) * 27 equals -53 * h with wrapping, e.g. h = 1 gives -53.
            int t = h - (h + h) * 27;
            for (int j = 0; j < 4; j++) {
                // x does not change in this loop, so either branch may run every pass, depending
                // only on t and m.
                if (((x | m) ^ x & 0x27a) <= t) m ^= Integer.rotateRight(x, x & 31);
                else t = x - salt;
            }
            // Parsed as t ^ (t + m + (t >> (key & 31))); the string's hash enters through the
            // shift distance.
            h = t ^ t + m + (t >> (key & 31));
            // The string's hash code also lowers x directly, carrying it into the next element's
            // state.
            x = m - key;
            String label = values[i];
            label = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) ^ x ^ m) & 31);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /** Preserves index alignment. */
    public double[] scaleDoublesSeeded(double[] values) {
        // Scales each value by a positive factor, keeping its sign, zero, NaN and infinities, like
        // the other double scalers.
        int x = salt;
        int reversed = Integer.reverse(x);
        int hash = 329072855;
        int m = reversed ^ 0x139d40d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the IEEE pattern enter the mix through f * x.
            int f = (int) Double.doubleToLongBits(values[i]);
            int t = m + (m * hash + ((x | m) ^ x & 0x121));
            // Parsed as (hash * hash + (t + t) * 447) ^ (f * x).
            int u = hash * hash + (t + t) * 447 ^ f * x;
            m = u - Integer.rotateLeft(u, hash & 31);
            hash ^= hash + x - (m - salt);
            int k = 4;
            // Runs four times; both updates wrap on overflow.
            do {
                m -= (m + m) * 447 - (hash - m);
                x -= m * m + x * x;
            } while (--k > 0);
            // The factor is 1 to 128 and the divisor |m| + 1 is at least 1, taken in double so m =
            // Integer.MIN_VALUE stays positive.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 8) - m ^ x) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** Asymmetric inputs. */
    public int mixPairInt(int a, int b) {
        // a and b are XORed here, but a alone also enters sum and the loop, so swapping them
        // changes the result.
        int h = b ^ a ^ salt;
        int x = Integer.bitCount(h) ^ 0x139d4130;
        int acc = h + (x ^ salt);
        int loop;
        // Holds only when x equals 2 * a with wrapping, which picks the masked branch.
        if (x - a == a) {
            // (x | x) ^ (x & 0x2ae) is x with the 0x2ae bits cleared.
            loop = (x | x) ^ x & 0x2ae;
            acc = (x ^ Integer.highestOneBit(x)) + ((loop | salt) ^ loop & 0x3ba);
        } else {
            loop = Integer.rotateLeft(329072944, x & 31);
        }
        int sum = acc + a;
        // d is acc - loop - acc, i.e. -loop, taken before the loop changes loop.
        int d = acc - (loop + acc);
        for (int i = 2; i > 0; i--) {
            int prev = i - 1;
            // prev is 1 then 0, so bitCount(prev) adds 1 on the first pass and 0 on the second.
            loop = loop - (Integer.reverseBytes(a) ^ sum)
                    + ((Integer.bitCount(prev) ^ sum) - (Integer.lowestOneBit(salt) ^ sum));
        }
        // Parsed as (rotateLeft(loop, 17) - sum) ^ d.
        return Integer.rotateLeft(loop, 17) - sum ^ d;
    }

    public int foldSeed(int value) {
        int x = salt ^ value;
        int u = Integer.bitCount(x) ^ 0x139d41d4;
        int w = 329073108 + (salt ^ x);
        int t;
        // The signed comparison of w rotated by x & 31 against x picks the branch.
        if (Integer.rotateRight(w, x & 31) <= x) {
            t = u ^ (w ^ x);
            w -= x - t;
        } else {
            // Parsed as u ^ ((x + w) * 125).
            t = u ^ (x + w) * 125;
        }
        int p = x + (x + t) * 837;
        // Parsed as p + (bitCount(t) ^ w ^ (p + w)).
        int q = p + (Integer.bitCount(t) ^ w ^ p + w);
        int r = (t >>> (value & 31)) + w * q;
        Integer.highestOneBit(salt);
        Integer.bitCount(t);
        Integer.rotateRight(r, t & 31);
        // r and salt do not change here, so t drops three times by r << (salt & 31).
        for (int i = 0; i < 3; i++) t -= r << (salt & 31);
        // Parsed as (rotateLeft(r, 23) + t) ^ q.
        return Integer.rotateLeft(r, 23) + t ^ q;
    }

    /** Groups mixed values into six buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        // Groups up to the first 32 inputs, read from the last of them to the first, into six
        // buckets keyed 0 to 5, sorted by key; empty buckets are absent.
        int x = salt;
        int bits = Integer.bitCount(x);
        int h = 329072307;
        int acc = bits ^ 0x139d3eb3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The shift distance is h's own low five bits.
            h ^= h << (h & 31);
            int k = 4;
            do {
                // Runs four times; x is fixed within the loop, and the first branch reduces h to h
                // & 0x39c.
                if (((x | x) ^ x & 0x161) >= h) h ^= (h | h) ^ h & 0x39c;
                else h = (salt + acc) * 893;
            } while (--k > 0);
            int t = x + (Integer.reverseBytes(x) ^ acc ^ x >> (h & 31));
            // Parsed as ((t + (t + v)) ^ h) + acc * acc.
            x = (t + (t + v) ^ h) + acc * acc;
            // Parsed as ((acc + v) * 815) ^ (acc >>> (v & 31)).
            acc = (acc + v) * 815 ^ acc >>> (v & 31);
            // Clearing the sign bit keeps the key in 0 to 5; e.g. a mix of -1 becomes 2147483647,
            // giving bucket 1.
            int bucket = ((Integer.rotateLeft(h, 4) - acc ^ x) & 0x7FFFFFFF) % 6;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            // Stores the input XORed with the just-updated acc, so equal inputs can store
            // different values.
            bucketValues.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int together with seed and
     * salt.
     */
    public int seededStringHash(String value, int seed) {
        int x = seed ^ salt;
        int reversed = Integer.reverseBytes(x);
        int q = 329072789;
        int w = reversed ^ 0x139d4095;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Parsed as q += (q ^ ch) + ((w | ch) ^ (w & 0x2f5)).
                q += (q ^ ch) + ((w | ch) ^ w & 0x2f5);
                w ^= x * x - (x >>> (q & 31));
            }
            x = (x ^ (Integer.highestOneBit(salt) ^ w)) - ch;
            int t = w ^ x - salt;
            // q is fixed here, so x drops three times by (q + q) * 377.
            for (int j = 0; j < 3; j++) x -= (q + q) * 377;
            int u = t + ((q ^ x) + Integer.rotateLeft(x, q & 31));
            // Parsed as (u & 0x9d) ^ (ch | u).
            w = u & 0x9d ^ (ch | u);
        }
        return Integer.rotateLeft(q, 23) + w ^ x;
    }

    /** Index of the last element whose mixed value equals the needle, or -1. */
    public int findLastIndex(int[] values, int needle) {
        // Returns the last index among the first 32 whose running mixed value equals needle, or
        // -1.
        int acc = salt ^ needle;
        int reversed = Integer.reverseBytes(acc);
        int rot = 329072913;
        int seed = reversed ^ 0x139d4111;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int[] key = new int[2];
            int value = values[i];
            seed ^= rot * seed;
            rot += (rot + value) * 259;
            key[0] = seed << (rot & 31);
            // The second key is zero, so the second rotation below leaves rot unchanged and is
            // XORed in as is.
            key[1] = seed - seed;
            for (int j = 0; j < 2; j++) acc ^= Integer.rotateRight(rot, key[j] & 31);
            acc ^= seed;
            // Subtraction binds tighter, so the selector is (seed - value) & 3; values 2 and 3
            // take the default.
            switch (seed - value & 3) {
                case 0:
                    seed = (seed + salt) * 975;
                    break;
                case 1:
                    rot -= value * acc ^ Integer.rotateLeft(acc, salt & 31);
                    break;
                default:
                    seed = Integer.rotateRight(acc, salt & 31);
            }
            // Parsed as (rotateLeft(rot, 2) - seed) ^ acc; a later match replaces an earlier one.
            if ((Integer.rotateLeft(rot, 2) - seed ^ acc) == needle) hit = i;
        }
        return hit;
    }

    /** Sortable integer transform. */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        // Builds up to 32 mixed values from the inputs, then sorts them like sortInts; equal
        // values keep their order.
        int state = salt;
        int reversed = Integer.reverse(state);
        int x = 329072807;
        int rot = reversed ^ 0x139d40a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // rot ^ rot is zero; the value enters through x | value and x * value.
            state = (state - ((x | value) ^ x & 0x104 ^ x * value) ^ (rot ^ rot)) + (((x | salt) ^ x & 0xf9) - (x - salt));
            rot = x - value - (state - x);
            x += (state >> (state & 31)) + (rot + value);
            // The product wraps, so the test is almost always true and the first branch usually
            // runs.
            if ((salt + rot) * 717 != rot) {
                x = x + Integer.rotateLeft(x, value & 31) + ((rot | state) ^ rot & 0x88);
            } else {
                state = (x | rot) ^ x & 0x198;
            }
            // The mixed value stored here is what the insertion sort below orders.
            out[i] = Integer.rotateLeft(x, 12) ^ state ^ rot;
        }
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // desc reverses the strict comparison, so ties stay in place either way.
            while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Running totals. */
    public long[] cumulativeLongs(int[] values) {
        // Returns running totals of 64-bit mixed values, not sums of the inputs; out[i] holds the
        // total after i + 1 elements.
        int acc = salt;
        int bits = Integer.bitCount(acc);
        int rev = 329072675;
        int seed = bits ^ 0x139d4023;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = rev - (seed - salt - (salt + seed)) - ((acc | value) ^ acc & 0x1d7);
            int k = 2;
            do {
                // Compared, signed, against 2 then 1; the first branch sets t to seed.
                if (((seed | t) ^ seed & 0x286) > k) t -= t - seed;
                else seed -= acc >> (salt & 31);
            } while (--k > 0);
            // The input enters the state only here.
            acc += value + t;
            seed ^= t + acc - ((t | seed) ^ t & 0x151);
            rev = t - ((seed + seed) * 219 ^ salt * acc);
            // The high half is the shifted int mix and the low half is rev zero-extended; total
            // wraps on long overflow.
            total -= (long) (Integer.rotateLeft(rev, 3) - seed ^ acc) << 32 ^ rev & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Noise transform. */
    public double[] scaleDoublesMixed(double[] values) {
        // Scales each input by a positive factor, keeping sign, zero, NaN and infinities, like
        // scaleDoubles.
        int r = salt;
        int bits = Integer.bitCount(r);
        int x = 329072761;
        int q = bits ^ 0x139d4079;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int f = (int) Double.doubleToLongBits(values[i]);
            int t = x + r - r * q;
            // Parsed as (x + q) ^ q.
            q = x + q ^ q;
            // Parsed as (x - t) ^ t.
            r = x - t ^ t;
            // The rotation distance comes from the low five bits of the IEEE pattern.
            x += Integer.rotateRight(x, f & 31);
            int k = 2;
            do {
                int u = r - (((x | f) ^ x & 0x9d) + q * q);
                r = u + (Integer.rotateRight(u, salt & 31) + (u + q));
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                q ^= Integer.reverseBytes(q);
                // x ^ (x | x) cancels, leaving x as (x & 0x260) ^ (r >>> (r & 31)).
                x ^= (x | x) ^ x & 0x260 ^ r >>> (r & 31);
            }
            // The factor is 1 to 128; the divisor |q| + 1 is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 24) + q ^ r) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Each output byte depends on seed, salt and earlier bytes through r and hash; at most 32
     * bytes.
     */
    public byte[] mixBytesSeeded(byte[] values, int seed) {
        int r = seed ^ salt;
        int hash = Integer.reverseBytes(r) ^ 0x139d3ec5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // Shift binds tighter than XOR, so the last term is constant >>> (hash & 31).
            r = r ^ (329072325 + hash) * 979 ^ Integer.reverse(hash) ^ 329072325 >>> (hash & 31);
            // The byte is sign-extended, but masking with 31 still gives a rotation of 0 to 31.
            hash += Integer.rotateRight(r, v & 31) + (Integer.bitCount(329072325) ^ hash);
            Integer.rotateLeft(r, r & 31);
            // Parsed as r += (r + constant) ^ (hash * r), twice.
            for (int j = 0; j < 2; j++) r += r + 329072325 ^ hash * r;
            // The cast keeps the low 8 bits of (rotateLeft(constant, 1) - hash) ^ r.
            out[i] = (byte) (Integer.rotateLeft(329072325, 1) - hash ^ r);
        }
        return out;
    }

    public int foldBits(int value) {
        int x = salt ^ value;
        int reversed = Integer.reverseBytes(x);
        int rot = 329072630;
        // The constant XORed twice cancels, so seed is reversed ^ value.
        int seed = reversed ^ 0x139d3ff6 ^ (0x139d3ff6 ^ value);
        for (int i = 0; i < 2; i++) {
            // seed and salt are fixed here, so rot grows twice by the same amount.
            rot += Integer.reverseBytes(salt) ^ seed;
        }
        for (int i = 0; i < 3; i++) {
            int t = x + seed + (Integer.reverseBytes(value) ^ seed);
            // x becomes 3 * t - (t >> (t & 31)) with wrapping.
            x = t + (t + t - (t >> (t & 31)));
        }
        int u = seed - seed * value;
        int key = u | rot;
        // rot ^ rot is zero; AND binds before XOR and addition before XOR, giving (u & 0x106) ^
        // key ^ (x + (...)) ^ (rotateLeft(rot, 18) + u).
        return u & 0x106 ^ key ^ (rot ^ rot) ^ x + ((u & 0x67 ^ key) + Integer.rotateRight(x, value & 31))
                ^ Integer.rotateLeft(rot, 18) + u;
    }

    /**
     * Produces one printable character per input character, reading the first 64 in order.
     */
    public String encodeStringAlt(String value) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int w = 329072805;
        int q = reversed ^ 0x139d40a5;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            // The character enters only as the shift distance ch & 31, so characters with equal
            // low five bits feed the same value.
            int t = state + (((salt | w) ^ w & 0x18d) - (w << (ch & 31)))
                    - (Integer.rotateRight(w, q & 31) ^ q * q);
            // (w + t) * 79 & 3 gives 0 to 3, one of the four numbered cases.
            switch ((w + t) * 79 & 3) {
                case 0:
                    w = q - t - (w + w);
                    break;
                case 1:
                    w ^= (Integer.reverse(w) ^ t) - ((w | q) ^ w & 0x95);
                    break;
                case 2:
                    w -= Integer.rotateRight(w, salt & 31) - (t - salt);
                    break;
                case 3:
                    t = (t ^ w) - (q >>> (t & 31));
                    break;
                default:
                    t += Integer.lowestOneBit(w) ^ q;
                    break;
            }
            // w - w is zero, so state becomes t.
            state = t + (w - w);
            // Output characters range from 32 to 95.
            out.append((char) (((Integer.rotateLeft(w, 31) - q ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character per input character, reading the first 64 in order.
     */
    public String digestStringAlt(String value) {
        int state = salt;
        int reversed = Integer.reverseBytes(state);
        int hash = 329072754;
        int x = reversed ^ 0x139d4072;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            int t = hash + ((x + ch) * 267 - (x >>> (hash & 31))) - x * state;
            for (int j = 0; j < 2; j++) {
                // Parsed as state += (state * t) ^ (state << (salt & 31)).
                state += state * t ^ state << (salt & 31);
            }
            for (int j = 0; j < 2; j++) {
                state += (state | ch) ^ state & 0x3c3;
                t += Integer.rotateRight(x, t & 31) ^ ((t | state) ^ t & 0x21d);
            }
            int u = t + x;
            state += state * x + u;
            hash = t - u * 759;
            // Subtracts state with its top set bit cleared, e.g. state = 12 subtracts 4.
            x -= Integer.highestOneBit(state) ^ state;
            // Output characters range from 32 to 95.
            out.append((char) (((Integer.rotateLeft(hash, 8) - x ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixWithHelper(int value) {
        // A new Hasher2 is made on each call, and its mixIntA result is the only form of value
        // used below.
        int mixed = new Hasher2().mixIntA(value);
        int acc = salt ^ mixed;
        int bits = Integer.bitCount(acc);
        int loop = 329072360;
        int m = bits ^ 0x139d3ee8;
        // Parsed as (m - mixed) ^ acc.
        int t = m - mixed ^ acc;
        int h = t ^ ((0x139d3ee8 | t) ^ 0xe8);
        for (int i = 2; i > 0; i--) {
            m ^= salt ^ h;
            loop ^= (h >> (h & 31)) + (loop >>> (loop & 31));
        }
        // Shift, then mask: the selector is 0 to 3.
        int sel = m >> (m & 31) & 3;
        if (sel != 0) {
            // Selector 1 XORs in h - h, which is zero; selectors 2 and 3 XOR in loop * loop minus
            // h with the 0x119 bits cleared.
            m ^= sel != 1 ? loop * loop - ((h | h) ^ h & 0x119) : h - h;
        } else {
            loop ^= (m | h) ^ m & 0x7f;
        }
        // loop - (loop ^ m) reduces to m when loop and m share no set bits.
        int u = loop - (loop ^ m);
        int v = (m + h) * 371;
        return h ^ (Integer.bitCount(salt) ^ h) - salt * h ^ Integer.rotateLeft(u, 20) - (v - (h + salt) * 505);
    }

    /** Prefixes each key and appends a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        // Returns a new map, in the input's entry order, whose keys are prefix + key + hex suffix
        // and whose values are the input values as strings.
        int x = salt;
        int bits = Integer.bitCount(x);
        int h = 329072355;
        int t = bits ^ 0x139d3ee3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String key = String.valueOf(e.getKey());
            // z is zero, so the suffix depends on salt and the entry's position in iteration, not
            // on the key text.
            int z = x ^ x;
            for (int i = 0; i < 4; i++) {
                // With z zero this is (2 * h - t) >> i for passes i = 0 to 3, an arithmetic shift
                // that keeps the sign.
                h = h - (z + t - (h - z)) >> (i & 31) ^ z >>> (z & 31);
            }
            int u = t + (t - z - (Integer.reverse(z) ^ h));
            int w = z - (h + z);
            t = u + (h + u);
            x = w - (t * h + ((w | h) ^ w & 0x72));
            // toHexString prints the int unsigned with no leading zeros, e.g. -1 gives "ffffffff";
            // an output key equal to an earlier one replaces its value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 16) + t ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each output byte depends on seed, salt and earlier bytes through r, carry and hash; at most
     * 32 bytes.
     */
    public byte[] mixBytesChain(byte[] values, int seed) {
        int r = seed ^ salt;
        int reversed = Integer.reverseBytes(r);
        int carry = 329072327;
        int hash = reversed ^ 0x139d3ec7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            hash -= ((hash | salt) ^ hash & 0x36c) - (r + r);
            // Parsed as r ^ ((carry + salt) * 205 + rotateRight(hash, salt & 31)).
            int t = r ^ (carry + salt) * 205 + Integer.rotateRight(hash, salt & 31);
            // v is a byte, sign-extended in v | hash, so a negative byte sets all upper bits.
            int u = t - ((v | hash) ^ hash & 0x310 ^ Integer.rotateRight(hash, hash & 31));
            // Subtraction binds tighter, so the distance is (hash - t) & 31.
            carry = Integer.rotateLeft(u, hash - t & 31);
            int w = u - ((Integer.reverse(u) ^ u) + (carry << (carry & 31)));
            // r becomes 2 * w + carry, with wrapping.
            r = w + (carry + w);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(carry, 16) - hash ^ r);
        }
        return out;
    }

    /** Splits the input into chunks at mixed positions. */
    public String[] splitChunks(String value) {
        // Cuts the first 64 characters into consecutive non-empty chunks that, joined, give those
        // characters back; null or empty input yields an empty array.
        int x = salt;
        int reversed = Integer.reverseBytes(x);
        int c = 329072333;
        int b = reversed ^ 0x139d3ecd;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            // Parsed as b ^= (c - salt) ^ (b << (c & 31)).
            b ^= c - salt ^ b << (c & 31);
            c -= (c ^ ch) - (c + x);
            int t = x - ((c | c) ^ c & 0x8f);
            for (int j = 2; j > 0; j--) {
                // Signed test of c - t against 22, with c - t wrapping on overflow.
                if (c - t >= 22) t -= b + b + (b + ch);
                else b ^= Integer.rotateRight(c, salt & 31);
            }
            x = t + ((Integer.highestOneBit(salt) ^ b) - (t >> (ch & 31)));
            for (int j = 0; j < 3; j++) {
                // Each pass shifts c right, zero-filled, by b & 31, and x is overwritten each
                // pass, so only the third value of x survives.
                c >>>= b & 31;
                x = Integer.rotateRight(c, c & 31);
            }
            current.append(ch);
            // A chunk ends after the current character when the low two bits of the mix are zero;
            // e.g. "abc" cut only after 'a' gives ["a", "bc"].
            if (((Integer.rotateLeft(c, 10) + b ^ x) & 3) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        // Trailing characters after the last cut form the final chunk.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Fixed histogram. */
    public int[] histogramChars(String value) {
        // Returns 16 bins of weighted counts; each character adds 1 to 4, so the bins sum to
        // between n and 4 * n.
        int x = salt;
        int bits = Integer.bitCount(x);
        int h = 329072277;
        int v = bits ^ 0x139d3e95;
        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            // Parsed as v - (v + salt) * 391.
            int t = v - (v + salt) * 391;
            // ((t | salt) ^ (t & 0x2d9)) & 3 gives 0 to 3, one of the four numbered cases.
            switch (((t | salt) ^ t & 0x2d9) & 3) {
                case 0:
                    x ^= t;
                    // lowestOneBit(t) ^ t is t with its lowest set bit cleared.
                    x ^= Integer.lowestOneBit(t) ^ t;
                    break;
                case 1:
                    h ^= ((salt | h) ^ h & 0x2fc) ^ (h + t);
                    break;
                case 2:
                    x ^= (t >>> (h & 31)) + (h ^ x);
                    break;
                case 3:
                    h ^= (salt + t) * 351 ^ t * h;
                    break;
                default:
                    h = (t + t) * 11 + salt * t;
                    break;
            }
            int u = t + t * ch;
            v = u - (h + ch + (x - u));
            h += (ch ^ v) + (x >> (h & 31));
            // The sign bit is cleared before the modulo, so the index is 0 to 15; the weight (v &
            // 3) + 1 is 1 to 4, e.g. v & 3 = 2 adds 3.
            bins[((Integer.rotateLeft(h, 8) - v ^ x) & 0x7FFFFFFF) % 16] += (v & 3) + 1;
        }
        return bins;
    }

    /** Prefixes each key and appends a hex suffix mixed from the key's hash. */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        // Like prefixKeys, but the key's hash code feeds the suffix, so equal keys in the same
        // position give the same suffix.
        int x = salt;
        int bits = Integer.bitCount(x);
        int h = 329073039;
        int m = bits ^ 0x139d418f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            // For a null key this is the hash of the string "null".
            int hash = key.hashCode();
            // Parsed as h - ((m - salt) ^ (x - m)).
            int t = h - (m - salt ^ x - m);
            m += (x >>> (salt & 31)) + Integer.rotateLeft(x, salt & 31);
            int u = m + hash - (Integer.highestOneBit(hash) ^ t);
            h = (Integer.highestOneBit(m) ^ u) - (t ^ Integer.reverseBytes(salt));
            for (int i = 0; i < 4; i++) {
                m ^= Integer.highestOneBit(u) ^ h;
                // u += h - u sets u to h, so later passes XOR m with highestOneBit(h) ^ h.
                u += h - u;
            }
            // Parsed as u ^ ((hash * m) - (h with the 0x189 bits cleared)).
            x = u ^ hash * m - ((h | h) ^ h & 0x189);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 27) ^ x ^ m),
                    String.valueOf(e.getValue())
            );
        }
        return out;
    }

    /**
     * Returns one mixed int per input, at most 32; x carries each element into the next.
     */
    public int[] mixIntsCascade(int[] values) {
        int x = salt;
        int bits = Integer.bitCount(x);
        int h = 329073015;
        int t = bits ^ 0x139d4177;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Parsed as x ^= (values[i] * x) ^ ((x + x) * 627); with x zero, the element has no
            // effect.
            x ^= values[i] * x ^ (x + x) * 627;
            int d = x + x;
            h = t - h - d;
            for (int k = 1; k > 0; k--) {
                int prev = k - 1;
                // The loop runs once with prev 0, so the test is h ^ (h & 0xbd) != h, true when h
                // has any 0xbd bit set.
                if (((h | prev) ^ h & 0xbd) != h) t += Integer.rotateRight(x, h & 31);
                else h <<= x & 31;
            }
            // Parsed as t ^= (h + h) ^ d, with h and d fixed within the loop.
            for (int k = 0; k < 2; k++) t ^= h + h ^ d;
            out[i] = Integer.rotateLeft(h, 19) - t ^ x;
        }
        return out;
    }

    /**
     * Combines a and b into a long from the greatest common divisor of the adjusted inputs, XORed
     * with an int mix.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ salt;
        int h = Integer.bitCount(x) ^ 0x139d3fba;
        // Parsed as constant + ((x + a) ^ (constant << (h & 31))).
        int t = 329072570 + (x + a ^ 329072570 << (h & 31));
        // h ^ h is zero, so u starts as h.
        int u = h ^ (h ^ h);
        for (int k = 0; k < 2; k++) {
            t ^= Integer.rotateRight(t, t & 31) ^ (t + t) * 71;
            u ^= u - t;
        }
        int w = t + Integer.rotateRight(t, salt & 31);
        int sum = w + salt;
        int d = x + (sum - a);
        Integer.rotateLeft(u, salt & 31);
        // Each pass assigns the same value, (sum >> (salt & 31)) ^ (sum + sum).
        for (int k = 0; k < 3; k++) d = sum >> (salt & 31) ^ sum + sum;
        // Widening before Math.abs handles Integer.MIN_VALUE; adding the low byte of d plus 1
        // keeps num at least 1.
        long num = Math.abs((long) a) + (d & 0xff) + 1L;
        // den starts at least 1, so the loop runs and never divides by zero.
        long den = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (den != 0) {
            // Example: num = 9, den = 6 steps through (6, 3), (3, 0), leaving num = 3.
            long tmp = num % den;
            num = den;
            den = tmp;
        }
        // The int d ^ (rotateLeft(sum, 25) + u) is sign-extended to long before the XOR with the
        // divisor.
        return num ^ (d ^ Integer.rotateLeft(sum, 25) + u);
    }

}
