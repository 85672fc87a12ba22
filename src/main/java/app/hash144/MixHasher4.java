/*
 * Turns ints, int arrays, longs, strings, byte arrays and double arrays into deterministic hash
 * values, sequences, string pieces, bucket counts and tallies. Each input is run through a few int
 * state variables that are updated with xor, add, multiply, shift, rotate and bit-reverse steps.
 * Every method starts its state from the public seed field and local constants and writes only
 * locals, so calls do not affect each other and a given seed and input always give the same
 * result. Inputs are bounded: arrays to 32 elements, strings to 64 chars, nested arrays to 16 by
 * 16, counts to 0..64, and null acts like empty. Many results pack two 32-bit words into one long.
 */
package app.hash144;

import app.hash100.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher4: deterministic integer mixing routines over bounded inputs.
 */
public final class MixHasher4 {

    /**
     * Starting value read by every method. It is public and mutable, so assigning it between calls
     * changes all later outputs. No method in this class writes it.
     */
    public int seed = 198890;
    public final long mask;

    public MixHasher4() {
        mask = 133683904L;
    }

    /**
     * Mixes one int into one int without looping over any data. The branch on f updates either c
     * or f, and which one runs depends on seed and x together. Java precedence matters throughout:
     * + binds before ^, and & binds before ^, so 'a + b ^ c' means (a + b) ^ c.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        // reverseBytes swaps byte order, so 0x11223344 becomes 0x44332211, before the constant is
        // xored in.
        int swapped = Integer.reverseBytes(mixed) ^ 0x7F7DC92;
        int c = mixed + ((133684370 >>> (mixed & 31)) - mixed * x);
        int d = Integer.rotateRight(133684370, 18);
        int e = c + x;
        // 'swapped & 0x32E' is evaluated first because & binds tighter than ^, so only those bits
        // of swapped are xored back.
        int f = d - e * 501 - ((x | swapped) ^ swapped & 0x32E);
        int shift = c & 31;

        // Rotation keeps every bit. The signed test against 11 is true for every negative rotated
        // value as well as for small non-negative ones.
        if (Integer.rotateLeft(f, shift) < 11) {
            int bump = c + e * 551;
            c = bump + ((seed ^ bump) + (swapped ^ swapped));
        } else {
            f = (f + c) * 761;
        }

        // Each pass subtracts c * c. Int multiplication wraps modulo 2^32, so a large c never
        // throws.
        for (int i = 0; i < 2; i++) {
            swapped -= c * c;
        }

        int result = swapped + (c ^ f);
        // Parsed as (rotateLeft(...) + result) ^ c.
        return Integer.rotateLeft(f - (result - seed), 24) + result ^ c;
    }

    /**
     * Produces one int per element for at most 32 elements; null gives an empty array. last, xor
     * and sum carry over from element to element, so each output depends on its position and on
     * every earlier step.
     */
    public int[] mixIntArray(int[] input) {
        int last = seed;
        int xor = Integer.reverse(last) ^ 0x7F7DB34;
        int sum = 133684020;
        // The cap is applied before the array is sized: an input of 40 elements gives 32 outputs.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = input[i];
            int inner = 4;
            // The do-while body runs exactly four times, with inner at 4, 3, 2 and 1, because the
            // decrement comes before the test.
            do {
                if (Integer.rotateRight(last, seed & 31) == 0xE) {
                    last += (seed ^ xor);
                } else {
                    // The shift distance is masked to 0..31. Java would use the low five bits
                    // anyway, so xor = 37 shifts by 5.
                    last += (last << (xor & 31)) + ((seed + sum) * 447);
                }
            } while (--inner > 0);

            Integer.reverse(seed);
            for (int k = 0; k < 4; k++) {
                Integer.rotateLeft(last, last & 31);
            }

            // Parsed as (seed | last) ^ (last & 0x73).
            sum = (seed | last) ^ last & 0x73;
            int rotated = xor - Integer.rotateRight(xor, xor & 31);
            xor = rotated - ((rotated | sum) ^ rotated & 0x3A5);
            out[i] = (Integer.rotateLeft(sum, 19) ^ last) ^ xor;
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 10 counters. Each char adds a weight of 1 to 4 to one slot, so
     * the bucket total lies between len and 4 * len. Null or empty input gives ten zeros.
     */
    public int[] charBucketsTen(String s) {
        int val = seed;
        int xor = Integer.reverseBytes(val) ^ 0x7F7DD66;
        int sum = 133684582;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            sum += Integer.rotateLeft(val, val & 31);
            // bitCount(c) counts the set bits of the char code; 'A' (0x41) gives 2.
            val -= ((Integer.bitCount(c) ^ xor) - (Integer.reverse(sum) ^ val));
            sum += ((sum | val) ^ (sum & 0x83));

            int step = (xor * c);
            for (int j = 0; j < 3; j++) {
                sum += (xor + xor);
            }

            xor = ((val | c) ^ (val & 0x209)) ^ step;
            sum = sum ^ (c + xor);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 10 is always 0..9. A mixed value
            // of -5 becomes 2147483643, which gives slot 3.
            int slot = (((Integer.rotateLeft(sum, 5) - xor) ^ val) & 0x7FFFFFFF) % 10;
            // (xor & 3) + 1 is always 1..4.
            buckets[slot] += (xor & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, len)) longs, so a negative len gives an empty list and a len above 64
     * is clamped. len also enters the start state through seqVal, so the element at a given index
     * depends on len as well as on the index.
     */
    public List<Long> generateLongs(int len) {
        int seqVal = seed ^ len;
        int amt = 0x7F7DCBF ^ Integer.reverseBytes(seqVal);
        List<Long> longs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // mul is 0 when i is 0, so the first step rests on amt and seqVal alone.
            int mul = (amt * i);
            amt = amt ^ mul - seed + (Integer.reverseBytes(i) ^ seqVal);
            int inner = 4;
            do {
                // For a non-negative seed this is true only when amt + seed wraps past
                // Integer.MAX_VALUE. For a negative seed it is true unless the sum wraps below
                // Integer.MIN_VALUE.
                if (amt + seed < amt) {
                    amt = (seed + mul) * 627 - ((amt + amt) * 111);
                } else {
                    amt = amt ^ (mul ^ amt);
                }
            } while (--inner > 0);

            seqVal = seqVal ^ (mul * seqVal);
            mul = mul ^ Integer.rotateLeft(mul, mul & 31);
            // The cast applies to the whole xor, which is then shifted into the high word. The low
            // word is masked with 0xFFFFFFFFL so a negative mul does not sign-extend over the high
            // word; mul = -1 contributes only 0x00000000FFFFFFFF.
            longs.add((long) (Integer.rotateLeft(mul, 29) ^ seqVal ^ amt) << 32 ^ mul & 0xFFFFFFFFL);
        }
        return longs;
    }

    /**
     * results[i] is the running sum of the first i + 1 packed values, and long overflow wraps
     * silently. x carries forward from element to element, and each element's low five bits set a
     * shift amount. Reads at most 32 elements; null gives an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        int x = seed;
        int val1 = Integer.reverse(x) ^ 0x7F7DB29;
        int val2 = 133684009;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] results = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int n = input[i];
            for (int j = 0; j < 2; j++) {
                // The subtraction can wrap, so the test compares the wrapped difference, not the
                // true gap.
                if (x - val2 <= 17) {
                    val1 ^= ((val1 + x) * 373) - (x + val2);
                } else {
                    // lowestOneBit(j) is 0 when j is 0 and 1 when j is 1.
                    val2 = Integer.lowestOneBit(j) ^ x;
                }
            }
            val1 += val2 ^ val2;
            val2 += val1 + x;
            // Only n & 31 is used as the shift, so n = 33 and n = 1 shift by the same amount.
            x = x ^ ((val2 >>> (n & 31)) - (val1 - x));
            // Packs the high word from the rotated mix and the low word from val2 masked to 32
            // bits, then adds the result to the running sum.
            sum += ((long) ((Integer.rotateLeft(val2, 24) + val1) ^ x) << 32) ^ (val2 & 0xFFFFFFFFL);
            results[i] = sum;
        }
        return results;
    }

    /**
     * Scans up to 32 entries and returns the index of the last entry whose mixed value equals
     * target, or -1 if none does. The loop never stops early, so a later hit overwrites an earlier
     * one. The state changes at every step, so the same value can match at one position and not at
     * another.
     */
    public int findMatchIndex(int[] list, int target) {
        int x = seed ^ target;
        int val1 = Integer.bitCount(x) ^ 0x7F7DC74;
        int val2 = 133684340;
        int count = list == null ? 0 : Math.min(list.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < count; i++) {
            int e = list[i];
            // 'x ^ x + seed' is x ^ (x + seed), because + binds tighter than ^.
            int mixed = (val1 ^ (Integer.highestOneBit(seed) ^ x ^ x + seed)) - (Integer.reverse(e) ^ x)
                    ^ ((val2 | x) ^ val2 & 0xE9);

            for (int j = 0; j < 2; j++) {
                // (val2 | val2) is val2, so this compares val2 ^ (val2 & 0x255) with x as signed
                // ints.
                if (((val2 | val2) ^ val2 & 0x255) < x) {
                    x -= Integer.rotateLeft(x, seed & 31) ^ (val2 + val2) * 721;
                } else {
                    val2 -= val2 - mixed;
                }
            }

            // x - x is 0, so this branch runs only when x is 0.
            if (x - x == x) {
                x -= mixed + seed;
                mixed = mixed & 0x40 ^ (mixed | x) ^ Integer.rotateRight(mixed, seed & 31);
            } else {
                val2 += val2 * x + (Integer.reverseBytes(val2) ^ val2);
            }

            val2 += mixed - e ^ x + mixed;
            val1 = (x | val2) ^ x & 0x237;
            // The match test uses the state after this element's updates, so whether an element
            // matches depends on everything read before it.
            if ((Integer.rotateLeft(val2, 10) - val1 ^ x) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Builds two positive longs from |a| and |b|, each plus an offset of 1..256 from the mixed
     * state. It takes their gcd by Euclid's algorithm and xors the gcd with that state. Widening
     * to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays negative,
     * while as a long it gives 2147483648.
     */
    public long mixPairEuclid(int a, int b) {
        int val = a ^ b ^ seed;
        int val1 = Integer.reverse(val) ^ 0x7F7DBF4;
        int mixed = val ^ Integer.rotateLeft(val1, val1 & 31);
        int product = mixed * 133684212;
        int base = val1 - (product + product);
        Integer.rotateLeft(mixed, a & 31);
        for (int i = 0; i < 2; i++) {
            base += (mixed >>> (base & 31)) - (133684212 - seed);
        }

        int c = base + mixed ^ (Integer.bitCount(base) ^ 0x7F7DBF4);
        int d = mixed - ((Integer.reverse(133684212) ^ mixed) - (Integer.highestOneBit(seed) ^ 0x7F7DBF4));
        int f;

        // Which branch runs sets f, and f feeds both the right operand and the final xor.
        if ((Integer.bitCount(seed) ^ d) < a) {
            f = (0x7F7DBF4 ^ c) + (c + c) * 711;
            d -= c * d ^ (f ^ d);
        } else {
            f = 133684212 + ((d ^ d) - (d ^ 0x7F7DBF4));
        }

        // (d & 0xFF) + 1 is 1..256, so both operands are at least 1. The loop therefore starts
        // with nonzero values and always ends.
        long left = Math.abs((long) a) + (d & 0xFF) + 1L;
        long right = Math.abs((long) b) + (f & 0xFF) + 1L;

        // Euclid's algorithm; the gcd is folded with the mixed state.
        while (true) {
            // With left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0), and prev = 6 is
            // returned mixed. When left is smaller, the first pass just swaps the two.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (d ^ (rotateLeft(f, 15) + c)).
                return prev ^ (d ^ Integer.rotateLeft(f, 15) + c);
            }
            right = prev % left;
        }
    }

    /**
     * Counts strings under keys made of the trimmed text plus one lowercase hex suffix from 0 to
     * 1f taken from the mixed state. A null entry is keyed by the suffix alone. The LinkedHashMap
     * keeps first-seen order. The suffix depends on position, so equal strings can land on
     * different keys. The counts add up to the number of entries read, at most 32.
     */
    public Map<String, Integer> tallyHashedStrings(String[] input) {
        int val1 = seed;
        int val2 = Integer.reverse(val1) ^ 0x7F7DB04;
        int val3 = 133683972;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null entry hashes as 0, so it still moves the state.
            int hc = s == null ? 0 : s.hashCode();
            val3 ^= val1 + val3 ^ ((val2 | val3) ^ (val2 & 0xE9));
            val1 = ((hc | val3) ^ val3 & 0x266) - (val1 + val3) * 571;
            Integer.reverseBytes(val2);
            for (int j = 0; j < 3; j++) {
                val3 -= val1 << (seed & 31);
            }
            val2 += Integer.rotateRight(val2, seed & 31) + ((val3 + val3) * 811);

            String t = input[i];
            // " ab " with a suffix value of 26 gives the key "ab1a". toHexString prints no leading
            // zeros, so values below 16 add a single digit.
            t = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(val3, 5) + val2 ^ val1) & 31);
            Integer existing = map.get(t);
            // The first time a key is seen it stores 1; later occurrences increment it.
            map.put(t, existing == null ? 1 : existing + 1);
        }
        return map;
    }

    /**
     * Returns one char per input char for the first 64 chars, reading them last to first. Every
     * output char is in ASCII 32..95. val1, val2 and val3 carry across chars, so each output char
     * depends on all chars read before it.
     */
    public String scrambleString(String s) {
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x7F7DCCE;
        int val3 = 133684430;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards: a 100-char string is read from index 63
            // down to 0.
            char c = s.charAt(n - 1 - i);
            int t = val3 - ((val1 ^ val2) - seed * val3);
            // c & 31 gives 0..31; 'a' (97) gives 1.
            int shift = c & 31;
            val1 += val2 - c - Integer.rotateRight(t, shift);
            int u = t ^ ((seed | t) ^ t & 0x350);

            for (int j = 0; j < 4; j++) {
                int step = val2 - ((u << shift) + ((val1 | val2) ^ val1 & 0x0F));
                val2 = step ^ val1 + u + (step - val1);
            }

            int loop = 3;
            do {
                if ((seed + u) * 65 < u) {
                    val2 ^= u >> shift;
                } else {
                    val1 -= u ^ u;
                }
            } while (--loop > 0);

            val3 = val2 ^ val1;
            // 32 + (v & 63) maps 0 to a space and 63 to '_'.
            sb.append((char) (32 + ((Integer.rotateLeft(val3, 4) ^ val1 ^ val2) & 63)));
        }
        return sb.toString();
    }

    /**
     * Works like findMatchIndex: returns the index of the last of up to 32 entries whose mixed
     * value equals target, or -1. It keeps scanning after a hit.
     */
    public int searchMixedIndex(int[] list, int target) {
        int x = seed ^ target;
        int val1 = Integer.reverse(x) ^ 0x7F7DAFD;
        int val2 = 133683965;
        int count = list == null ? 0 : Math.min(list.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < count; i++) {
            int e = list[i];
            // Parsed as val2 ^ ((lowestOneBit(val2) ^ val1) + x * e), because + binds before ^.
            int t = val2 ^ (Integer.lowestOneBit(val2) ^ val1) + x * e;
            x -= t * val1;
            int u = t + Integer.rotateRight(t, seed & 31);

            // Signed test on the wrapped product, so its outcome can flip when seed * val1
            // overflows.
            if (seed * val1 <= val1) {
                val1 ^= x >> (e & 31) ^ val1 - x;
                val2 = u + val1 * u;
            } else {
                val2 = u - ((u | u) ^ u & 0x58);
            }

            int inner = 4;
            // Four passes, with inner at 4, 3, 2 and 1, each feeding the new val1 into x.
            do {
                val1 ^= val2 * val1 ^ x * val1;
                x -= Integer.reverse(seed) ^ val1;
            } while (--inner > 0);

            val1 -= seed + val2;
            // Matches against the state left after this element, as in the other index searches.
            if ((Integer.rotateLeft(val2, 21) + val1 ^ x) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Returns one int per element for up to 32 elements. For each element, the switch uses the
     * element's bit count and the current x to choose one of four updates to x or limit. x and
     * limit carry into the next element.
     */
    public int[] transformInts(int[] input) {
        int x = seed;
        Integer.bitCount(seed);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        int limit = 133684755;
        for (int i = 0; i < count; i++) {
            int current = input[i];
            int t = Integer.rotateLeft(x, x & 31);
            // Parsed as (limit + limit) * 967 + ((seed | x) ^ (x & 0x1D7)), with int wraparound.
            t += (limit + limit) * 967 + ((seed | x) ^ (x & 0x1D7));

            x = limit ^ Integer.lowestOneBit(x);
            int mode = Integer.bitCount(current) ^ x;
            // mode & 3 is always 0..3, so cases 0 to 3 decide every element.
            switch (mode & 3) {
                case 0:
                    limit -= t ^ t;
                    break;
                case 1:
                    x -= (x | current) ^ (x & 0x2B6);
                    break;
                case 2:
                    x ^= limit >>> (current & 31);
                    break;
                case 3:
                    limit -= seed + x;
                    break;
                default:
                    x = limit - current;
                    break;
            }

            // Each pass doubles limit and multiplies it by 979, wrapping modulo 2^32.
            for (int j = 0; j < 3; j++) {
                limit = (limit + limit) * 979;
            }

            limit ^= current + x - limit * limit;
            int m = t - (Integer.highestOneBit(seed) ^ t ^ limit * limit);
            // Parsed as (rotateLeft(limit, 2) - m) ^ x.
            out[i] = (Integer.rotateLeft(limit, 2) - m) ^ x;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and gives each a slot 0..7, then appends ref ^ val1
     * to that slot's list. The TreeMap returns slots in ascending key order and holds only slots
     * that received a value. Inside a list, values appear in processing order, which is reverse
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = seed;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DCC5;
        int val2 = 133684421;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int ref = values[n - 1 - i];
            int t = val1 ^ (val2 + x) * 595 - ((seed | val1) ^ val1 & 0x39D);
            x -= val2 >>> (val2 & 31);
            val1 = t ^ (t ^ x ^ (t + val2) * 413);
            for (int loop = 4; loop > 0; loop--) {
                // Each of the four passes, with loop at 4 down to 1, either rotates val2 or lowers
                // x, depending on a signed compare.
                if ((Integer.reverseBytes(loop) ^ val1) < x) {
                    val2 = val2 ^ Integer.rotateRight(val2, val2 & 31);
                } else {
                    x = x - Integer.rotateRight(val2, loop & 31);
                }
            }

            // Only the last candidate is stored; all four feed val2 and so help choose the slot.
            int[] candidates = new int[]{
                val2 ^ val1,
                Integer.rotateRight(x, val2 & 31),
                x << (val2 & 31),
                ref ^ val1
            };

            for (int k = 0; k < candidates.length; k++) {
                val2 ^= (x >>> (val2 & 31)) + (x - candidates[k]);
            }

            // Clearing the sign bit keeps % 8 in 0..7.
            int slot = ((Integer.rotateLeft(val2, 10) - val1 ^ x) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = m.get(slot);
            // A list is created the first time its slot is hit, so empty slots never appear as
            // keys.
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(slot, bucket);
            }
            bucket.add(candidates[3]);
        }
        return m;
    }

    /**
     * Spreads up to 64 steps over 11 counters with weights of 1 to 4, so the total lies between n
     * and 4 * n. Null or empty input gives eleven zeros.
     */
    public int[] charBucketsEleven(String s) {
        int x = seed;
        int val1 = Integer.bitCount(x) ^ 0x7F7DCD4;
        int val2 = 133684436;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            x -= Integer.rotateLeft(x, x & 31) + (seed ^ val1);
            int rotated = Integer.rotateRight(val1, val2 & 31);
            int zero = val1 - val1;
            int t = val2 - (rotated - zero) + (x * x ^ zero);
            Integer.rotateLeft(val1, seed & 31);
            // Each pass sets t to 2t + x, so three passes give 8t + 7x modulo 2^32.
            for (int j = 0; j < 3; j++) {
                t = t + (x + t);
            }

            for (int j = 0; j < 3; j++) {
                int bits = Integer.bitCount(seed) ^ val1;
                t = bits + (x ^ seed);
                val1 -= seed * val1;
            }

            val2 = t + ((x | x) ^ (x & 0x2E1));
            // Clearing the sign bit keeps % 11 in 0..10.
            int slot = (((Integer.rotateLeft(val2, 12) + val1) ^ x) & 0x7FFFFFFF) % 11;
            buckets[slot] += (val1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Each long is first folded to an
     * int k, and k sets rotation amounts and enters val2. An empty or null input returns the start
     * state packed.
     */
    public long mixLongs(long[] input) {
        int x = seed;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DBD8;
        int val2 = 133684184;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long ref = input[n - 1 - i];
            // Xors the high word into the low word: ref = 0x0000000100000002 gives k = 3.
            int k = (int) (ref ^ (ref >>> 32));
            for (int j = 0; j < 2; j++) {
                int limit = val2 - seed;
                // limit is recomputed on each pass, but neither val2 nor seed changes inside this
                // loop, so both passes compare the same limit with j = 0 and j = 1.
                if (limit <= j) {
                    val1 -= Integer.rotateRight(x, k & 31) ^ (Integer.highestOneBit(k) ^ x);
                } else {
                    x ^= (val1 + j) + (seed ^ val2);
                }
            }

            val2 = (seed + val1) ^ val2;
            int inner = 2;
            do {
                x = ((x + val1) * 91 ^ Integer.rotateRight(val2, k & 31));
                val1 += ((val1 >> (val1 & 31)) - (Integer.lowestOneBit(x) ^ val2));
            } while (--inner > 0);

            x = ((val2 >> (seed & 31)) - (Integer.highestOneBit(seed) ^ val2));
            val1 = val1 - (Integer.highestOneBit(seed) ^ val1 ^ Integer.rotateLeft(x, val2 & 31));
            val2 = val2 ^ k + val1 + Integer.rotateLeft(val2, x & 31);
        }
        // The high word comes from the rotated mix and the low word is val2 masked to 32 bits, so
        // it is not sign-extended.
        return (long) (Integer.rotateLeft(val2, 24) + val1 ^ x) << 32 ^ val2 & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 chars, read front to back, to the same number of chars in ASCII 32..95.
     * The state carries from char to char.
     */
    public String scrambleText(String s) {
        int x = seed;
        int val1 = Integer.reverse(x) ^ 0x7F7DB7A;
        int val2 = 133684090;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverse(x);
            for (int j = 0; j < 2; j++) {
                val2 -= (Integer.rotateLeft(val2, seed & 31) ^ (x >>> (seed & 31)));
            }

            int mixed = x - (seed ^ val2 ^ ((x | seed) ^ x & 0x1F6));
            val1 ^= (((val2 | c) ^ (val2 & 0x38D))) + (((mixed | c) ^ (mixed & 0x15B)));
            // With loop = 1 the body runs once, and remaining is 0.
            int loop = 1;
            do {
                int remaining = loop - 1;
                mixed ^= val2 * mixed - (val1 >>> (c & 31));
                val2 = (mixed ^ remaining) - (mixed - remaining);
            } while (--loop > 0);

            x = (mixed ^ val1) - ((val1 | val2) ^ val1 & 0xA8);
            // Parsed as 32 + (((rotateLeft(val2, 19) - val1) ^ x) & 63).
            sb.append((char) (32 + ((Integer.rotateLeft(val2, 19) - val1 ^ x) & 63)));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended before the test, so
     * no piece is empty, and a cut follows any char whose mixed value has bit 1 clear. Joining the
     * pieces gives back the capped prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int x = seed;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DDBA;
        int val2 = 133684666;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            val2 ^= Integer.reverse(val1) ^ val2;
            int rotated = Integer.rotateRight(val1, c & 31);
            val1 = rotated + (rotated + x + Integer.rotateRight(rotated, x & 31));

            for (int j = 0; j < 4; j++) {
                int step = (val1 ^ c) + (val1 + c) * 395;
                val1 = (Integer.reverse(step) ^ x) - (val2 ^ x) + step;
            }

            buf.append(c);
            // Only bit 1 decides a cut, so each char closes a piece or extends it depending on
            // that single bit.
            if ((((Integer.rotateLeft(val2, 10) + val1 ^ x) & 2)) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Whatever follows the last cut is kept as a final piece.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Returns the index of the last of up to 32 entries whose mixed value equals target, or -1,
     * scanning every entry.
     */
    public int lastMatchIndex(int[] list, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        int n = list == null ? 0 : Math.min(list.length, 32);
        int val2 = 133684407;
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int e = list[i];
            // Shifting x left can set the sign bit, so this signed test can fail even when x is
            // large.
            if (x << (val2 & 31) >= 15) {
                val2 = val2 * seed ^ (x + seed) * 967;
            }
            Integer.rotateLeft(val2, x & 31);
            for (int j = 0; j < 3; j++) {
                // Three multiplications by x; if x is 0, val2 becomes 0.
                val2 = val2 * x;
            }

            int t = seed + x - (x >>> (e & 31));
            val2 = val2 ^ ((t | val2) ^ t & 0x35C) ^ Integer.reverseBytes(e);
            // Parsed as rotateLeft(val2, 19) ^ x ^ t, compared with the original target.
            if ((Integer.rotateLeft(val2, 19) ^ x ^ t) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * out[i] holds a running total that starts at 0 and subtracts one packed value per element, so
     * out[0] is the negation of the first packed value. Long arithmetic wraps. Reads at most 32
     * elements.
     */
    public long[] accumulateLongs(int[] input) {
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x7F7DD55;
        int sum = 133684565;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int e = input[i];
            int t = val2 - (Integer.bitCount(sum) ^ val2);
            // The sign of val1 decides whether the element changes val1 or whether sum is bumped
            // instead.
            if (val1 < 0) {
                val1 ^= (val1 - e);
            } else {
                sum += val1 >> (t & 31);
            }

            int rotated = Integer.rotateLeft(t, t & 31);
            int u = sum ^ Integer.reverse(sum) ^ rotated;
            sum = u + (u - val1 - (val1 - val1));
            val1 -= (Integer.reverseBytes(seed) ^ sum);
            val2 = t - t * sum;
            int hi = Integer.rotateLeft(sum, 17) ^ val1 ^ val2;
            // The high word comes from hi and the low word from sum masked to 32 bits; the result
            // is subtracted from the total.
            acc -= (((long) hi << 32) ^ (sum & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces and cuts after a char when the low three
     * bits of the mixed value are all zero. Pieces are never empty, and joining them gives back
     * the capped prefix.
     */
    public List<String> splitByMask(String s) {
        int val1 = seed;
        int val2 = Integer.reverse(val1) ^ 0x7F7DD0A;
        int val3 = 133684490;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            val1 -= val2 ^ val2;
            val3 = val3 - val1 ^ seed * val2;
            val2 += val3 - val2;

            for (int loop = 2; loop > 0; loop--) {
                int remaining = loop - 1;
                if ((seed ^ val3) >= val2) {
                    val1 -= Integer.lowestOneBit(val1) ^ val3 ^ ((val3 | c) ^ (val3 & 0x31C));
                } else {
                    val2 = val3 - remaining - (val2 ^ val3);
                }
            }

            // The shift uses c & 31 and & 3 keeps two bits, so the mode is 0..3 and every value is
            // handled by a case or by default.
            int mode = (val2 >>> (c & 31)) & 3;
            switch (mode) {
                case 0:
                    val1 ^= val1 + val3 + (val3 - val1);
                    break;
                case 1:
                    val3 += val3 << (val2 & 31);
                    break;
                case 2:
                    val3 += val3 + c + (val2 ^ val2);
                    break;
                default:
                    val2 = val3 >> (seed & 31);
                    break;
            }

            buf.append(c);
            // A cut needs three zero bits, not the single bit used in splitByHash.
            if ((((Integer.rotateLeft(val3, 21) - val2) ^ val1) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Produces min(64, max(0, n)) longs from n and seed alone. r counts down from size - 1 to 0,
     * so it is the distance to the end of the list.
     */
    public List<Long> sequenceFromInt(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> s = new ArrayList<>();
        int size = Math.min(64, Math.max(0, n));
        int val2 = 133684009;
        for (int i = 0; i < size; i++) {
            int r = size - 1 - i;
            int shifted = x ^ (x << (x & 31) ^ x - seed);
            int m = Integer.bitCount(shifted) ^ shifted;
            int val1 = m - val2 * seed;
            x = shifted - ((Integer.reverseBytes(seed) ^ val1) + (shifted + shifted));
            // Parsed as (x | r) ^ (x & 0x3DB); the branch is taken only when that equals exactly
            // 8.
            if (((x | r) ^ x & 0x3DB) == 8) {
                x -= val2 << (x & 31);
            } else {
                val1 += x * val1;
            }
            int v = Integer.rotateLeft(x, val1 & 31);
            val2 = v - (r * v);
            // Packs a high word from the mix and val2 as the low word.
            s.add((long) (Integer.rotateLeft(val2, 14) + val1 ^ x) << 32 ^ val2 & 0xFFFFFFFFL);
        }
        return s;
    }

    /**
     * Like accumulateLongs: out[i] is 0 minus the sum of the first i + 1 packed values, with long
     * wraparound, for up to 32 elements.
     */
    public long[] negativeAccumulate(int[] input) {
        int x = seed;
        int val1 = Integer.bitCount(x) ^ 0x7F7DB53;
        int val2 = 133684051;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int e = input[i];
            Integer.rotateLeft(val2, val1 & 31);
            Integer.rotateLeft(val1, val2 & 31);
            // Three passes each add x - val2; neither x nor val2 changes inside the loop, so the
            // total is 3 * (x - val2) modulo 2^32.
            for (int j = 0; j < 3; j++) {
                val1 += x - val2;
            }

            val2 = val1 - x + (Integer.bitCount(x) ^ x);
            val1 -= (Integer.reverse(val1) ^ val1) - ((val1 | val1) ^ (val1 & 0x37A));
            x -= x - val2 - val1 * val1;
            int temp = Integer.rotateLeft(val2, 18) - val1 ^ x;
            // The high word is temp and the low word is val2 masked to 32 bits.
            acc -= (((long) temp << 32) ^ (val2 & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one int per element for up to 32 elements. The element e enters through the mod * e
     * term and as a rotation amount, and the state carries across elements.
     */
    public int[] transformIntsAlt(int[] input) {
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x7F7DD39;
        int val3 = 133684537;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = input[i];
            int mod = val2 * val1 ^ seed * val1;
            int t = val1 * val1 - (mod + (Integer.lowestOneBit(val3) ^ val3 ^ mod * e) ^ Integer.highestOneBit(seed));

            // This loop runs exactly once.
            for (int j = 0; j < 1; j++) {
                if (val1 + val3 >= val1) {
                    t -= val3 ^ t;
                } else {
                    val3 = (t + val1) * 489;
                }
            }

            val2 = t - (Integer.rotateRight(t, e & 31) + (seed ^ t));
            // Each of the four passes recomputes val2 from val1 and then shifts it by val3 & 31
            // into val1.
            for (int j = 0; j < 4; j++) {
                val2 = (val1 | val1) ^ val1 & 0x70;
                val1 = val2 << (val3 & 31);
            }

            // Parsed as (rotateLeft(val3, 2) + val2) ^ val1.
            out[i] = Integer.rotateLeft(val3, 2) + val2 ^ val1;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs. The low 32 bits of every element are the same fixed
     * constant, and only the high word changes from element to element.
     */
    public List<Long> constantSequence(int n) {
        int x = seed ^ n;
        int val1 = Integer.reverse(x) ^ 0x7F7DC8A;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = val1 + (Integer.bitCount(133684362) ^ x);
            x = (x + 133684362) * 591 ^ 133684362 + t;
            // Parsed with subtraction first: (count - 1 - i) & 31, a rotation that counts down
            // across the list.
            val1 = t ^ 133684362 * x - Integer.rotateLeft(133684362, count - 1 - i & 31);
            for (int j = 3; j >= 0; j--) {
                int shifted = val1 >> (val1 & 31) ^ (Integer.highestOneBit(seed) ^ 0x7F7DC8A);
                val1 = shifted ^ shifted * j;
            }

            out.add((long) (Integer.rotateLeft(133684362, 31) + val1 ^ x) << 32 ^ 133684362 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same pattern as mixPairEuclid. Offsets of 1..256 keep both operands positive, Euclid's loop
     * finds their gcd, and the gcd is xored with folded, val3 and tail.
     */
    public long mixPairEuclidAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int val2 = reversed ^ 0x7F7DD31;
        int val1 = mixed - (Integer.rotateRight(mixed, seed & 31) - (133684529 + mixed)) - reversed;
        int folded = val1 + (seed + val2 ^ (Integer.reverseBytes(a) ^ val1));
        int val3 = (seed + folded) * 57;
        int tail = (val2 >>> (a & 31)) - ((val3 | val3) ^ val3 & 0x27E ^ val3 + folded);
        // The long widening lets |Integer.MIN_VALUE| become 2147483648 instead of staying
        // negative.
        long left = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long right = Math.abs((long) b) + (val3 & 0xFF) + 1L;

        // Euclid's algorithm; the gcd is folded with the mixed state.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (folded ^ (rotateLeft(val3, 23) + tail)).
                return prev ^ (folded ^ Integer.rotateLeft(val3, 23) + tail);
            }
            right = prev % left;
        }
    }

    /**
     * Produces min(64, max(0, n)) packed longs. x, val1 and val2 carry over between elements, and
     * the index i enters through the second op.
     */
    public List<Long> shiftedSequence(int n) {
        int x = seed ^ n;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DE33;
        int val2 = 133684787;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            val2 = val2 - (x ^ val1) ^ x - x;
            int shift = val1 & 31;
            x += Integer.rotateRight(val2, shift) - ((seed | x) ^ x & 0x370);

            int inner = 4;
            do {
                // The equality test uses the wrapped product, so exact equality is what decides;
                // otherwise x takes a xor that depends on inner.
                if ((val2 + val1) * 105 == x) {
                    val2 = val1 * val1;
                } else {
                    x ^= Integer.rotateLeft(val2, seed & 31) ^ val1 << (inner & 31);
                }
            } while (--inner > 0);

            // Both ops are built before the loop, so the second op uses x as it is after the inner
            // loop.
            int[] ops = new int[]{
                val1 << shift,
                (x | i) ^ x & 0x20B
            };

            for (int j = 0; j < 2; j++) {
                int op = ops[j];
                val1 = ((val2 | op) ^ val2 & 0x293) - (op + val2);
            }

            // The high word comes from the mix and the low word is val2 masked to 32 bits.
            seq.add((long) (Integer.rotateLeft(val2, 26) + val1 ^ x) << 32 ^ val2 & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Builds the same kind of tally as tallyHashedStrings, trimmed text plus a hex suffix from 0
     * to 1f, with a different state walk. The suffix changes with position, so repeated strings
     * can count under different keys.
     */
    public Map<String, Integer> tallyHashedStringsAlt(String[] input) {
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x7F7DDCF;
        int val3 = 133684687;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            if (s != null) {
                s.hashCode();
            }
            int t = val2 >>> (val2 & 31);
            int u = val1 ^ (val1 ^ t);
            int w = u - seed * u;

            for (int j = 0; j < 2; j++) {
                val3 -= Integer.reverse(seed) ^ w;
            }

            val2 = t ^ val3 + w + ((t | w) ^ (t & 0x1F8));
            val1 = w - (seed ^ val2 ^ val2 + w);
            String key = input[i];
            // A null entry becomes just the suffix, for example "7".
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(val3, 28) ^ val1 ^ val2) & 31);
            Integer counter = map.get(key);
            map.put(key, counter == null ? 1 : counter + 1);
        }
        return map;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, starting from the caller's seedVal xored
     * with seed. The switch on two bits of t picks one of four updates.
     */
    public byte[] transformBytes(byte[] bytes, int seedVal) {
        int x = seedVal ^ seed;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DC7C;
        int val2 = 133684348;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is sign-extended when used as an int, so byte -1 acts as 0xFFFFFFFF and (val2 | b)
            // is all ones.
            int t = val1 - ((val2 | b) ^ (val2 & 0x74));
            val1 = val2 - ((x + t) * 675);
            // (t - seed) & 3 is 0..3, so every value has a branch.
            switch ((t - seed) & 3) {
                case 0:
                    val1 = val1 - ((seed | val1) ^ (val1 & 0x19E));
                    break;
                case 1:
                    x = t * t;
                    break;
                case 2:
                    val1 = (val1 + val1 - b) + (x + b);
                    break;
                default:
                    val1 = val1 ^ ((val1 ^ Integer.reverse(x)));
                    break;
            }

            val1 = val1 + val1;
            int mixed = x ^ val1 + (x ^ seed);
            val2 = t >>> (seed & 31);
            x = mixed + (((b | mixed) ^ (mixed & 0x10B)) + (((t & 0x225) ^ (t | mixed))));
            val1 = (x | val2) ^ (x & 0x250) ^ ((seed + val2) * 579);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(val2, 31) ^ x ^ val1);
        }
        return out;
    }

    /**
     * Runs its state update once for each of up to 32 elements, last to first, and returns the
     * state packed into one long.
     */
    public long foldLongs(long[] input) {
        int val1 = seed;
        int val2 = Integer.reverseBytes(val1) ^ 0x7F7DCDF;
        int val3 = 133684447;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            for (int j = 0; j < 4; j++) {
                // (val2 ^ val2) is 0, so this branch runs only when val2 is 0.
                if ((val2 ^ val2) == val2) {
                    val1 += ((val3 | val3) ^ (val3 & 0x37));
                } else {
                    val3 += val3 * val3;
                }
            }

            val2 = val2 - (val1 + val1) - val3 * val1;
            int t = val3 - (val3 + val1) * 55;
            val3 = t - (t + val1) * 79;
        }
        // Parsed as ((long) ((rotateLeft(val3, 5) + val2) ^ val1) << 32) ^ (val3 & 0xFFFFFFFFL).
        return (long) (Integer.rotateLeft(val3, 5) + val2 ^ val1) << 32 ^ val3 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces, cutting when bit 1 of the mixed
     * value is clear, and returns them as an array. Null gives an empty array.
     */
    public String[] splitByParity(String s) {
        int state = seed;
        int v1 = Integer.bitCount(state) ^ 0x7F7DB7B;
        int v2 = 133684091;
        String sVal = s == null ? "" : s;
        int size = Math.min(sVal.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = sVal.charAt(i);
            state ^= (v2 >>> (state & 31)) - (Integer.lowestOneBit(v2) ^ state);
            int mixed = v1 + ((seed | v2) ^ (v2 & 0x3C5));
            // The char's low two bits, xored with mixed, choose the update: 0 and 1 and 2 have
            // their own cases and 3 goes to default.
            int type = (mixed ^ c) & 3;
            switch (type) {
                case 0:
                    state -= (v2 | v2) ^ (v2 & 0x1DA);
                    break;
                case 1:
                    v2 = v2 ^ c;
                    break;
                case 2:
                    v2 -= (state ^ state);
                    break;
                default:
                    state += v2 * v2 ^ ((v2 | state) ^ (v2 & 0x1B9));
                    break;
            }

            v1 = mixed ^ (Integer.rotateLeft(mixed, mixed & 31) ^ ((state | c) ^ (state & 0x25D)));

            // j counts down from 3 to 0, and each pass compares reverse(j) ^ v1 with v2 as signed
            // ints.
            for (int j = 3; j >= 0; j--) {
                if ((Integer.reverse(j) ^ v1) <= v2) {
                    v2 = ((v1 | v1) ^ (v1 & 0x1B3)) - (state - v1);
                } else {
                    v2 += (state | v1) ^ state & 0x2B3 ^ (v2 + j) * 59;
                }
            }

            buf.append(c);
            // Only bit 1 decides a cut, as in splitByHash.
            if ((((Integer.rotateLeft(v2, 9) + v1 ^ state) & 2)) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one int per element for up to 32 elements. (t ^ e) & 3 chooses a case: 0 and 1 have
     * their own cases, while 2 and 3 share default.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int v1 = Integer.bitCount(state) ^ 0x7F7DB06;
        int v2 = 133683974;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int e = input[i];
            int t = state - (((v2 | v1) ^ v2 & 0x213) + (state + v1) * 373);
            switch ((t ^ e) & 3) {
                case 0:
                    v2 -= seed + v1;
                    break;
                case 1:
                    v2 = v2 * e ^ (Integer.reverseBytes(t) ^ v1);
                    break;
                default:
                    t += Integer.reverse(v2) ^ t;
                    break;
            }

            v2 ^= (v1 + v1) * 315;
            // The body runs three times, with loop at 3, 2 and 1.
            int loop = 3;
            do {
                if (v1 - seed > 6) {
                    v1 += v2 * v2;
                } else {
                    v2 -= seed ^ t;
                }
            } while (--loop > 0);

            int u = v2 ^ e;
            // u + u * u equals u * (u + 1) modulo 2^32.
            state = u + u * u;
            v1 += state + v2;
            // Parsed as (rotateLeft(v2, 3) + v1) ^ state.
            out[i] = Integer.rotateLeft(v2, 3) + v1 ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements in input order with carried state, then sorts the mixed values.
     * After the sort, output positions no longer match input positions.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int state = seed;
        int v1 = 0x7F7DC73 ^ Integer.bitCount(state);
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int e = input[i];
            int t = ((seed | state) ^ state & 0x22) + (Integer.bitCount(e) ^ state) ^ state * v1;
            v1 += state - v1 + (t + v1);
            int u = t + (state * state - (state + t));

            for (int j = 1; j >= 0; j--) {
                if ((state + j) * 471 >= state) {
                    u ^= Integer.reverseBytes(seed) ^ u;
                } else {
                    state ^= v1 ^ v1;
                }
            }

            // parts[0] is u - u, which is always 0.
            int[] parts = {u - u, v1 ^ u, (e + v1) * 247, (u + v1) * 931};
            for (int k = 0; k < 4; k++) {
                state += parts[k] * u - (v1 - u);
            }
            out[i] = Integer.rotateLeft(u, 24) ^ state ^ v1;
        }

        // Insertion sort: ascending, or descending when requested.
        for (int i = 1; i < size; i++) {
            // Insertion sort over at most 32 ints. Ascending on [3, 1, 2]: key 1 moves 3 right,
            // giving [1, 3, 2]; then key 2 moves 3 right, giving [1, 2, 3].
            int key = out[i];
            int j;
            // The strict comparison stops at an equal value, so equal values keep their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first position whose left neighbour does not need to move.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, starting from seedVal xored with seed.
     * Each byte takes part in a signed compare that picks how val2 is updated.
     */
    public byte[] transformBytesAlt(byte[] bytes, int seedVal) {
        int x = seedVal ^ seed;
        int val1 = Integer.reverseBytes(x) ^ 0x7F7DC60;
        int val2 = 133684320;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 3; j++) {
                if (val1 + x == val2) {
                    val2 ^= val2 + x - x * x;
                } else {
                    x += val1 - val1 ^ val2 << (val1 & 31);
                }
            }

            int t = val2 - (Integer.rotateLeft(val2, seed & 31) - Integer.rotateRight(val2, val2 & 31));
            int u = t ^ (val1 + t) * 285 - Integer.rotateRight(x, val1 & 31);
            // b is sign-extended, so negative bytes compare as negative ints.
            if ((u ^ b) <= b) {
                int w = u + val1;
                val2 = w + ((Integer.reverseBytes(x) ^ w) - (b + w));
            } else {
                val2 = u ^ ((u | u) ^ u & 0x2ED);
            }

            val1 += (x | x) ^ x & 0x374;
            // Parsed as ((rotateLeft(val2, 4) - val1) ^ x); the byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(val2, 4) - val1 ^ x);
        }
        return out;
    }

    /**
     * Mixes n with seed into one int without looping over any data; the j loop runs once.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int v1 = Integer.reverse(x) ^ 0x7F7DD29;
        int v3 = v1 + (x * v1 ^ (Integer.rotateRight(v1, 9)));
        // Only n & 31 is used as the rotation, so n = 32 and n = 0 rotate the same way.
        int c = x - (Integer.rotateRight(133684521, n & 31) - 133684489);
        int v2 = c - (c - c);

        for (int j = 0; j < 1; j++) {
            v2 += (v3 >>> (seed & 31)) + (v3 - seed);
            v3 += Integer.rotateLeft(v3, v3 & 31) - seed * 133684521;
        }

        int tail = v2 - ((seed | 0x7F7DD29) ^ 0x29);
        // Parsed as (rotateLeft(...) + v3) ^ tail.
        return Integer.rotateLeft(133684521, 31) + v3 ^ tail;
    }

    /**
     * Reads the first 64 chars from last to first and cuts after a char when the low three bits of
     * the mixed value are zero. Each piece holds chars in reversed order, so joining the pieces
     * gives the reverse of the capped prefix. Null gives an empty array.
     */
    public String[] splitByHashBits(String s) {
        int state = seed;
        int v2 = Integer.bitCount(state) ^ 0x7F7DB42;
        int v1 = 133684034;
        String sVal = s == null ? "" : s;
        int size = Math.min(sVal.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = sVal.charAt(size - 1 - i);
            // The char code is compared with the int v2 - state.
            if (v2 - state != c) {
                int t = state - state ^ (Integer.reverseBytes(seed) ^ v2);
                v1 = (t & 0x36B ^ (t | state)) + v2 * state;
            } else {
                state -= (seed + v2) * 189 - state * state;
            }

            int u = state + v2 * c;
            int[] arr = new int[]{
                v2 ^ u,
                Integer.lowestOneBit(u) ^ v1
            };

            for (int j = 0; j < 2; j++) {
                v1 += arr[j] ^ v2;
            }

            v2 += v1 - v2;
            state = v2 * v1;
            buf.append(c);
            // A cut needs three zero bits.
            if ((((Integer.rotateLeft(v1, 28) - v2) ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Runs its state update once for each of up to 32 elements and returns mask2, mask1 and last
     * packed into one long.
     */
    public long foldLongsAlt(long[] input) {
        int last = seed;
        int mask1 = Integer.bitCount(last) ^ 0x7F7DB5D;
        int mask2 = 133684061;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long val64 = input[i];
            for (int j = 0; j < 2; j++) {
                // Each pass multiplies mask2 by (1 + mask1) modulo 2^32.
                mask2 += mask2 * mask1;
            }

            int t = last ^ ((mask1 | mask2) ^ mask1 & 0x43);
            mask1 -= (Integer.lowestOneBit(seed) ^ mask1) - Integer.rotateLeft(t, t & 31);
            last = t + (t - mask2);
        }
        // The low word is mask2 masked to 32 bits.
        return (long) (Integer.rotateLeft(mask2, 9) + mask1 ^ last) << 32 ^ mask2 & 0xFFFFFFFFL;
    }

    /**
     * Gives each of up to 32 values a slot 0..14 and stores e ^ xor in that slot's list. The
     * LinkedHashMap keeps slots in the order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int last = seed;
        int xor = Integer.reverseBytes(last) ^ 0x7F7DD24;
        int sum = 133684516;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = input[i];
            // sum + e can wrap, so a large positive e can take the else branch.
            if (sum + e > 16) {
                sum = (xor << (e & 31)) + ((xor | last) ^ xor & 0x7E);
                xor ^= sum + e;
            } else {
                xor -= Integer.rotateRight(last, seed & 31) + (last + last) * 185;
            }
            int d = sum - xor ^ ((seed | last) ^ last & 0x2BE);
            last -= d + d;
            sum = d - (Integer.lowestOneBit(xor) ^ d);
            // Parsed as (last + e) & 3, always 0..3.
            int idx = last + e & 3;
            switch (idx) {
                case 0:
                    sum += (xor + e) * 851 - ((seed | xor) ^ xor & 0x2C0);
                    break;
                case 1:
                    xor += last * xor;
                    break;
                case 2:
                    last += xor - last;
                    break;
                default:
                    last += sum ^ last;
                    break;
            }

            // Clearing the sign bit keeps % 15 in 0..14.
            int slot = ((Integer.rotateLeft(sum, 28) ^ last ^ xor) & 0x7FFFFFFF) % 15;
            List<Integer> al = m.get(slot);
            if (al == null) {
                al = new ArrayList<>();
                m.put(slot, al);
            }
            // xor is the value after this element's updates, so e can only be recovered with that
            // same xor.
            al.add(e ^ xor);
        }
        return m;
    }

    /**
     * Another tally keyed by trimmed text plus a hex suffix from 0 to 1f. Here the string's
     * hashCode feeds val2 before the suffix is taken, so the suffix depends on the string's
     * contents as well as its position.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] input) {
        int val1 = seed;
        int val2 = Integer.reverse(val1) ^ 0x7F7DDAA;
        int val3 = 133684650;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int product = val3 * seed;
            val3 = product - ((seed + val2) * 217 ^ (product + product) * 101);
            for (int j = 0; j < 2; j++) {
                // The product can wrap, so this signed compare can flip for large val2.
                if ((val2 + j) * 417 < val3) {
                    val3 ^= val2 + val3 - Integer.rotateLeft(val1, val2 & 31);
                } else {
                    val2 -= val1 >>> (val2 & 31) ^ (val1 ^ val1);
                }
            }

            val2 ^= (Integer.reverse(hc) ^ val3) - (val2 - val3);
            String t = input[i];
            // " x" with a suffix value of 3 gives the key "x3".
            t = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(val3, 14) ^ val1 ^ val2) & 31);
            Integer prev = map.get(t);
            map.put(t, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Reads the first 64 chars from last to first and cuts after a char when the low two bits of
     * the mixed value are zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitByLowBits(String s) {
        int v1 = seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x7F7DB19;
        int v3 = 133683993;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            // Parsed as v3 ^= (v1 + (v1 + c) * 783 + v3).
            v3 ^= v1 + (v1 + c) * 783 + v3;
            int slot = c & 31;
            Integer.rotateLeft(v3, slot);
            Integer.highestOneBit(v2);
            for (int j = 0; j < 4; j++) {
            }

            // Unsigned shift by c & 31; 'A' (65) shifts by 1.
            v1 = v3 >>> slot;
            for (int j = 2; j >= 0; j--) {
                int sh = v1 & 31;
                // Each of the three passes updates v1 unless v3 rotated by v1 & 31 equals exactly
                // 30.
                if (Integer.rotateLeft(v3, sh) != 30) {
                    v1 -= (v2 << sh) - (v2 + v2) * 111;
                } else {
                    v2 -= ((v1 | j) ^ (v1 & 0x20F)) - ((v1 + v2) * 897);
                }
            }

            buf.append(c);
            // A cut needs two zero bits.
            if ((((Integer.rotateLeft(v3, 14) - v2) ^ v1) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 chars, read last to first, together with t and seed into one int. Null
     * acts as the empty string, which returns the start state mixed.
     */
    public int hashWithSeed(String s, int t) {
        int x = t ^ seed;
        int v1 = Integer.reverseBytes(x) ^ 0x7F7DE24;
        int v2 = 133684772;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            Integer.rotateRight(v1, v1 & 31);

            for (int j = 0; j < 3; j++) {
                v2 = v2 + Integer.rotateRight(v1, x & 31);
            }

            int d = v2 - Integer.rotateRight(v1, v2 & 31);
            int u = d + (x + d + (x ^ d));
            // Parsed as (u * u + v1) ^ ((c | u) ^ (u & 0x3D8)).
            x = u * u + v1 ^ ((c | u) ^ u & 0x3D8);
            // type is 0..3: 0 and 1 have their own cases and 2 and 3 share default.
            int type = Integer.rotateLeft(v1, x & 31) & 3;
            switch (type) {
                case 0:
                    u = seed ^ x;
                    break;
                case 1:
                    v1 = v1 & 0x1C3 ^ (v1 | v1);
                    break;
                default:
                    x = (x + x) * 285;
                    break;
            }

            v2 = u ^ x - u;
        }
        // Parsed as (rotateLeft(v2, 8) + v1) ^ x.
        return Integer.rotateLeft(v2, 8) + v1 ^ x;
    }

    /**
     * Returns one int per element for up to 32 elements. Each element updates val1, val2 and val3,
     * and those carry into the next element.
     */
    public int[] mixIntPairs(int[] input) {
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x7F7DC4A;
        int val3 = 133684298;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            val3 -= Integer.rotateRight(val1, val2 & 31);
            val1 = val1 - (Integer.rotateLeft(val1, value & 31) + (val3 ^ val2));
            val2 += val2 - value + (val1 + val3) * 273;

            // Each of the four passes adds val3 + value to val1 and xors val1 - j into val2.
            for (int j = 0; j < 4; j++) {
                val1 = val1 + val3 + value;
                val2 = val2 ^ (val1 - j);
            }

            // Parsed as (rotateLeft(val3, 18) - val2) ^ val1.
            result[i] = Integer.rotateLeft(val3, 18) - val2 ^ val1;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long, reading each row's kept
     * columns from last to first.
     */
    public long hashNested(int[][] arr) {
        int v1 = seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x7F7DCDD;
        int v3 = 133684445;
        // The 16-row cap counts null rows too.
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] inner = arr[i];
            // A null row is skipped and leaves the state unchanged.
            if (inner == null) {
                continue;
            }
            int cols = Math.min(inner.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the end of the first 16 columns: a row of 20 is read from index 15
                // down to 0.
                int e = arr[i][cols - 1 - j];
                int t = v3 - v3 ^ Integer.rotateRight(v3, seed & 31);
                Integer.highestOneBit(v2);
                Integer.reverse(v1);
                Integer.rotateRight(t, seed & 31);

                for (int k = 0; k < 3; k++) {
                    t += (v2 | v2) ^ (v2 & 0x149);
                }

                int shifted = v2 >>> (v1 & 31);
                int u = t ^ (v1 + shifted) * 779;
                v2 = shifted ^ (u + e) * 39;
                v3 = u ^ (e * u ^ v2 >> (seed & 31));
            }
        }
        // The high word comes from the mix and the low word is v3 masked to 32 bits.
        return (long) (Integer.rotateLeft(v3, 20) ^ v1 ^ v2) << 32 ^ v3 & 0xFFFFFFFFL;
    }

    /**
     * Tally keyed by trimmed text plus a hex suffix from 0 to 1f. The suffix comes from state that
     * mixes in each string's hashCode, and null entries count as hash 0.
     */
    public Map<String, Integer> tallyRawStrings(String[] input) {
        int state = seed;
        int v1 = Integer.bitCount(state) ^ 0x7F7DD91;
        int v2 = 133684625;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int loop = 3;
            do {
                v1 += (Integer.rotateRight(v1, seed & 31) - ((v2 | v1) ^ (v2 & 0x155)));
                // The body runs three times, with loop at 3, 2 and 1, and the loop value is added
                // into v2.
                v2 += v2 + loop - (Integer.lowestOneBit(state) ^ state);
            } while (--loop > 0);

            int t = v2 + (v1 + v2);
            int b = t & 31;
            int c = Integer.rotateRight(state, b);
            state += (state | hc) ^ state & 0x1A9 ^ (t ^ hc);
            v1 = c - (Integer.highestOneBit(state) ^ state);
            // Parsed as 3 & (v1 + hc), which gives 0..3.
            int mode = 3 & v1 + hc;
            switch (mode) {
                case 0:
                    v1 = Integer.rotateRight(state, b);
                    break;
                case 1:
                    v1 = ((v1 | state) ^ v1 & 0x285) + (state + hc);
                    break;
                default:
                    t -= v1 + t;
                    break;
            }

            v2 = t ^ v1 << (hc & 31);
            String key = input[i];
            // Parsed as ((rotateLeft(v2, 28) ^ state ^ v1) & 31).
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(v2, 28) ^ state ^ v1) & 31);
            Integer prev = map.get(key);
            int inc = prev == null ? 1 : prev + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * out[i] is the xor of the first i + 1 packed values, so out[i - 1] ^ out[i] gives back
     * element i's packed value. Reads at most 32 elements.
     */
    public long[] accumulateXor(int[] input) {
        int x = seed;
        int v1 = Integer.reverseBytes(x) ^ 0x7F7DDAF;
        int v2 = 133684655;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int e = input[i];
            int t = v1 ^ ((v1 + e) * 283 ^ v1 + x);
            int u = Integer.rotateRight(x - (t << (v2 & 31)), t & 31) + (t ^ t);
            x = u + t - Integer.rotateLeft(t, e & 31);
            int w = t - (u - e + (seed + t));
            v2 = u + (x ^ w);
            v1 = w ^ Integer.reverse(e);
            // Exact equality decides the branch, and each branch updates a different variable.
            if ((Integer.bitCount(v2) ^ v1) == x) {
                int shifted = (v2 >> (v1 & 31)) + (x >>> (seed & 31));
                v1 = v2 - seed + (shifted & 0xD0 ^ (seed | shifted));
            } else {
                x = v2 >> (v1 & 31) ^ ((seed | v2) ^ v2 & 0x31F);
            }
            // The high word comes from the mix and the low word is v2 masked to 32 bits.
            pref ^= (long) (Integer.rotateLeft(v2, 15) - v1 ^ x) << 32 ^ v2 & 0xFFFFFFFFL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, together with t and seed into one int. Null
     * acts as the empty string.
     */
    public int hashStringWithSeed(String s, int t) {
        int x = t ^ seed;
        int v1 = Integer.reverse(x) ^ 0x7F7DCD3;
        int v2 = 133684435;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // v1 - v1 is 0, so v2 is reset to 0 on each of these passes.
                v2 = v1 - v1;
                v1 ^= v2 - x - Integer.rotateLeft(v1, seed & 31);
            }

            // Parsed as ((x + seed) * 303) & 3: 0 and 1 have their own cases and 2 and 3 share
            // default.
            int type = (x + seed) * 303 & 3;
            switch (type) {
                case 0:
                    v2 -= v1 + c + (v2 << (v2 & 31));
                    break;
                case 1:
                    v1 -= Integer.rotateLeft(x, x & 31) ^ (v1 ^ c);
                    break;
                default:
                    x ^= (Integer.bitCount(seed) ^ x) + Integer.rotateRight(v2, v2 & 31);
                    break;
            }

            int u = x + (v2 - x);
            v2 -= Integer.rotateLeft(v1, seed & 31) ^ ((v1 | v1) ^ v1 & 0x39F);
            x = u - c * v2;
        }
        // Parsed as (rotateLeft(v2, 19) + v1) ^ x.
        return Integer.rotateLeft(v2, 19) + v1 ^ x;
    }

    /**
     * Maps the first 64 chars, read last to first, to chars in ASCII 32..95, one per input char.
     * state, v2 and v3 carry across chars.
     */
    public String scrambleTextAlt(String s) {
        int state = seed;
        int v2 = Integer.bitCount(state) ^ 0x7F7DD3D;
        int v3 = 133684541;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] shifts = new int[2];
            char c = text.charAt(len - 1 - idx);
            // The arithmetic shift keeps the sign, so a negative state stays negative.
            shifts[0] = state >> (c & 31);
            shifts[1] = Integer.rotateRight(v2, v3 & 31);

            for (int k = 0; k < 2; k++) {
                v2 ^= shifts[k] * v2;
            }

            int t = state - (Integer.highestOneBit(seed) ^ v2);
            int u = v2 - (v3 - c);
            state = t - (u ^ seed);
            v3 -= Integer.lowestOneBit(seed) ^ v3;
            // Parsed as (state - u) & 3: 0 and 1 have their own cases and 2 and 3 share default.
            int mode = state - u & 3;
            switch (mode) {
                case 0:
                    v3 = (v3 ^ Integer.reverse(state)) - (u + state) * 23;
                    break;
                case 1:
                    state ^= (u ^ state) + (state + u) * 437;
                    break;
                default:
                    state += (u | state) ^ u & 0x374;
                    break;
            }

            v2 = u + (c + u);
            // Adding 0x20 to a 6-bit value gives 32..95.
            sb.append((char) (((Integer.rotateLeft(v3, 30) ^ state ^ v2) & 63) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|sum| + 1), where k is 0..127. The factor is
     * always positive, so signs are kept, zero stays zero, and NaN or infinity pass through the
     * multiply. With k = 5 and sum = -3 an element becomes 1.5 times itself.
     */
    public double[] scaleDoubles(double[] arr) {
        int v1 = seed;
        Integer.reverseBytes(v1);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        int v3 = 133684055;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            v3 += v1 & 0x33B ^ v1 ^ (Integer.reverseBytes(v1) ^ v3);
            int t = v3 + v3 + (v1 ^ seed);
            int sum = (v3 >> (t + (v3 + t) * 813 & 31)) + (v3 >>> (seed & 31));
            // Converting sum to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; here it gives 2147483648.
            res[i] = arr[i] * (((Integer.rotateLeft(v3, 9) ^ v1 ^ sum) & 0x7F) + 1.0) / (Math.abs((double) sum) + 1.0);
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 / (|v2| + 1) up to 128. The low
     * 32 bits of each element's bit pattern feed the state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int v1 = seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x7F7DADA;
        int v3 = 133683930;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 pattern; 1.0 is 0x3FF0000000000000,
            // so k is 0.
            int k = (int) Double.doubleToLongBits(arr[i]);
            int[] parts = {v1 << (v2 & 31), v3 << (v1 & 31), v2 + v2};
            for (int j = 0; j < 3; j++) {
                v2 += parts[j] ^ v3 ^ ((seed | v2) ^ v2 & 0x1B2);
            }
            v2 ^= Integer.rotateLeft(v1, k & 31);
            Integer.bitCount(v3);
            v3 = (v2 + v1) * 339;
            // (value & 0x7F) + 1 is 1..128 and the denominator is at least 1.
            res[i] = arr[i] * (((Integer.rotateLeft(v3, 2) ^ v1 ^ v2) & 0x7F) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return res;
    }

    /**
     * Spreads up to 64 chars, read last to first, over 11 counters with weights of 1 to 4. Two
     * bits of each char choose one of four state updates.
     */
    public int[] charTallyEleven(String s) {
        int v1 = seed;
        int v2 = Integer.reverse(v1) ^ 0x7F7DBF0;
        int v3 = 133684208;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char t = txt.charAt(len - 1 - i);
            // (t ^ v3) & 3 mixes the char's low two bits with the state, giving 0..3.
            int mod = (t ^ v3) & 3;
            switch (mod) {
                case 0:
                    v2 ^= v3 * v1;
                    break;
                case 1:
                    v2 += (Integer.bitCount(v3) ^ v2) + (Integer.bitCount(seed) ^ v2);
                    break;
                case 2:
                    v1 -= v3 ^ Integer.reverse(seed);
                    break;
                default:
                    v1 ^= v3 - v2;
                    break;
            }

            int u = v1 ^ v2 * v2 - (Integer.bitCount(v2) ^ v1);
            v1 = u ^ u;
            v3 = (v1 ^ v2) + (v2 + v1) * 597;
            int hash = Integer.rotateLeft(v3, 29) ^ v1 ^ v2;
            // Clearing the sign bit keeps % 11 in 0..10.
            int idx = (hash & 0x7FFFFFFF) % 11;
            out[idx] += (v2 & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int, with one branch chosen by a signed compare on v3.
     */
    public int mixPairInt(int a, int b) {
        int v = b ^ a ^ seed;
        int v1 = Integer.reverseBytes(v) ^ 0x7F7DB75;
        int v2 = (seed ^ v1) - (Integer.lowestOneBit(v) ^ v1);
        int v3 = v2 - Integer.rotateRight(v2, seed & 31);
        if (((0x7F7DB75 | v3) ^ 0x234) <= 133684085) {
            v2 = v2 - Integer.rotateRight(v3, seed & 31) + (v3 + a);
        } else {
            v3 += v3 * v3;
        }
        // Parsed as a ^ v2 ^ v2 ^ (rotateLeft(133684085, 4) - v3), because - binds tighter than ^.
        return a ^ v2 ^ v2 ^ Integer.rotateLeft(133684085, 4) - v3;
    }

    /**
     * n reaches this mix only through HashMixer4.foldValue, called on a new instance each time.
     * The folded value then drives a three-way switch and a signed compare before the final
     * combine.
     */
    public int mixWithIntMixer(int n) {
        int hm = new HashMixer4().foldValue(n);
        int val = seed ^ hm;
        int v1 = Integer.reverseBytes(val) ^ 0x7F7DE19;
        int v3 = 133684761;
        // Parsed as (v1 << (hm & 31)) & 3. A shift of 2 or more clears the low two bits, so mode
        // is 0 whenever hm & 31 is at least 2.
        int mode = v1 << (hm & 31) & 3;
        switch (mode) {
            case 0:
                v3 = 133684761 >>> (seed & 31);
                break;
            case 1:
                v1 ^= val >>> 25 ^ 133684761 - seed;
                break;
            default:
                v3 = 133684761 - (v1 + 133684761 - (133684761 - seed));
                break;
        }

        int v2 = (seed + val) * 717 - (val ^ Integer.lowestOneBit(hm));
        int acc = v3 + (v2 * v1 + (Integer.bitCount(seed) ^ v3));
        int t = seed;
        // Signed compare of v1 ^ seed against the folded value picks which of v2 or acc is
        // updated.
        if ((v1 ^ t) < hm) {
            int u = (v1 + t) * 795 ^ v2;
            v2 = u - ((acc ^ acc) + u * t);
        } else {
            acc ^= v1 ^ v2;
        }
        // The - terms are computed before the ^ that joins them.
        return (Integer.reverseBytes(t) ^ v1) - (Integer.lowestOneBit(v2) ^ v2) ^ Integer.rotateLeft(acc, 3) - v1;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 / (|v2| + 1) up to 128. The low
     * 32 bits of each element's bit pattern set the shift amounts.
     */
    public double[] scaleDoublesShift(double[] input) {
        int v1 = seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x7F7DDD5;
        int v3 = 133684693;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            // bits & 31 is 0..31 and is used as the rotate and shift distance below.
            int lowBits = bits & 31;
            int t = v2 ^ (v1 >>> lowBits ^ (Integer.reverse(bits) ^ v2));
            v1 += (Integer.reverse(v1) ^ v3) - Integer.rotateLeft(t, v1 & 31);
            int acc = v3 - bits;
            for (int step = 2; step > 0; step--) {
                // The product can wrap, so the compare with 28 is on the wrapped value.
                if (v1 * step < 28) {
                    v1 += v1 * t + v1 * v1;
                } else {
                    t += (v1 << (v1 & 31)) + (v1 << (acc & 31));
                }
            }
            // All three ops are built from acc and v1 as they stand before the next loop changes
            // acc.
            int[] ops = new int[]{ (acc + v1) * 723, v1 * acc, v1 - acc };
            for (int i = 0; i < 3; i++) {
                acc += (Integer.highestOneBit(ops[i]) ^ acc) - seed * t;
            }
            v2 = t - (Integer.rotateLeft(acc, lowBits) + (acc << lowBits));
            v3 = v2 << lowBits;
            // Same scaling form as scaleDoubles: the numerator is 1..128 and the denominator is at
            // least 1.
            res[idx] = input[idx] * (((Integer.rotateLeft(v3, 23) + v2 ^ v1) & 0x7F) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor. The low 32 bits of each element's bit
     * pattern multiply into v2, which also sets the denominator.
     */
    public double[] scaleDoublesMix(double[] input) {
        int v1 = seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x7F7DCED;
        int v3 = 133684461;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int val = (int) Double.doubleToLongBits(input[idx]);
            for (int j = 0; j < 2; j++) {
                v2 -= seed * v2 + (v2 - v2);
            }
            int t = v1 + (Integer.rotateLeft(v1, seed & 31) ^ v3 * v2);
            int u = t + Integer.rotateRight(v2, t & 31);
            // A double whose low 32 bits are 0, such as 1.0, reduces v2 * val to 0.
            v2 = v2 * val ^ (Integer.lowestOneBit(u) ^ v3);
            v1 = u ^ ((v2 + v2) * 473 ^ (Integer.lowestOneBit(u) ^ v2));
            if (v1 >> (v2 & 31) <= v3) {
                v1 -= v3 - v2;
                Integer.highestOneBit(v2);
            } else {
                v2 ^= (seed + v2) * 689;
            }
            v3 = v1 + v2 - (v1 - v2);
            // The factor is (k + 1) / (|v2| + 1) with k in 0..127, so the sign of each element is
            // kept.
            res[idx] = input[idx] * (((Integer.rotateLeft(v3, 5) ^ v1 ^ v2) & 0x7F) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return res;
    }
}
