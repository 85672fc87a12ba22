/*
 * Computes seeded, repeatable mixes of strings, byte, int, long and double arrays, string maps and
 * pairs of ints. Each public method works alone on local variables plus the instance field seed,
 * and nothing carries over between calls. A method starts from seed, often XORed with a value from
 * the caller. It runs the input through a loop of add, XOR, multiply, shift and rotate steps, then
 * builds its result from the per-step or final values. String inputs are capped at 64 chars and
 * array inputs at 32 elements; maps are not capped. Null inputs are treated as empty. chainedMix
 * also depends on MixHasher8.
 */
package app.hash150;

import app.hash87.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher4 — a collection of seeded integer mixing routines over strings,
 * arrays, maps and scalars.
 */
public final class MixHasher4 {

    /**
     * Public and mutable, and every method reads it at call time, so reassigning it between calls
     * changes every later result. No method here writes it, so calls on one instance do not
     * disturb each other through it.
     */
    public int seed = 249500;
    /**
     * Final, so the no-arg constructor below is the one place it gets its value, and it stays
     * fixed for the life of the instance.
     */
    public final long salt;

    public MixHasher4() {
        salt = 926010598L;
    }

    // splitChunks() — splits the reversed input into chunks with key-controlled boundaries
    public String[] splitChunks(String input) {
        int acc = 926011476;
        int key = Integer.reverseBytes(seed) ^ 0x3731d054;
        String s = (input != null ? input : "");
        // Only the first 64 chars count, and the loop reads them last to first through charAt(n -
        // 1 - i). For "abc" the chars come in as c, b, a; for a 70-char string, indexes 63 down to
        // 0 are read and 64..69 are ignored.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sum = key + c;
            // Rotation distances throughout the class are masked with 0x1f, which keeps them in
            // 0..31 and matches how Java treats int shift and rotate counts.
            int mixed = sum * 595 + Integer.rotateLeft(key, key & 0x1f);
            int delta = (acc ^ acc * c) - (seed + mixed);
            int value;
            if (mixed - delta >= mixed) {
                value = delta + ((Integer.reverse(c) ^ mixed) + (delta ^ c));
            } else {
                value = delta - mixed - (mixed + 1) * 575;
            }
            // The low two bits of sum pick one of four updates; default handles the value 3.
            switch (sum & 3) {
                case 0:
                    value -= value ^ value;
                    break;
                case 1:
                    key = mixed * value - (key << (mixed & 0x1f));
                    break;
                case 2:
                    key ^= value << (value & 0x1f);
                    break;
                default:
                    mixed ^= mixed - seed;
            }
            // Operator precedence makes this acc = value ^ (mixed >>> (key & 0x1f)), an unsigned
            // shift of mixed by 0 to 31 bits.
            acc = value ^ mixed >>> (key & 0x1f);
            buf.append(c);
            // Each char is appended before this test, so every part that is flushed holds at least
            // one char. A chunk closes when the low three bits of (rotl(acc,14) - key) ^ mixed are
            // all zero.
            if (((Integer.rotateLeft(acc, 14) - key ^ mixed) & 7) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing chunk. Joined in order, the parts rebuild the reversed 64-char
        // prefix, e.g. "cb" and "a" for "abc". An empty or null input yields an empty array rather
        // than one empty string.
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // prefixKeys() — rebuilds the map with prefixed, hash-suffixed keys
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 926011084;
        int key = Integer.bitCount(state) ^ 0x3731cecc;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty LinkedHashMap, while a null prefix is treated as "".
        if (in == null)
            return out;
        String p = (prefix != null ? prefix : "");

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf(Object) turns a null key into the text "null", so null keys still
            // produce an entry.
            String k = String.valueOf(e.getKey());
            state ^= acc + key;
            // Three fixed rounds fold acc into key and state before each entry's tag is derived,
            // so the tag depends on every earlier entry as well as on seed.
            for (int round = 3; round > 0; round--) {
                key -= key + acc;
                state ^= (acc + acc) * 893;
            }
            int square = key - key * key;
            int mixed = square ^ (Integer.reverse(seed) ^ square);
            int limit = 2;
            do {
                if (mixed >> (mixed & 0x1f) > limit) {
                    mixed -= seed * state;
                } else {
                    acc ^= Integer.rotateRight(mixed, seed & 0x1f) - ((acc | limit) ^ acc & 0x3dd);
                }
            } while (--limit > 0);
            key = Integer.rotateLeft(mixed - ((mixed ^ mixed) + (Integer.lowestOneBit(mixed) ^ mixed)), state & 0x1f);
            // The new key is prefix, then the original key, then the lowercase hex of
            // (rotl(acc,21) ^ state ^ key) with no leading zeros. Output order follows the input
            // map's iteration order. If two built keys are equal, the later value replaces the
            // earlier one. Null values become "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // chunkStrings() — reversed-input chunker with state-dependent boundaries
    public List<String> chunkStrings(String input) {
        int state = seed;
        int acc = 926011043;
        int key = Integer.reverse(state) ^ 0x3731cea3;
        String s = (input != null ? input : "");
        // Same 64-char cap and last-to-first reading as splitChunks, but the result is a mutable
        // List instead of an array.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state += key >> (key & 0x1f);
            int sum = acc + (state + acc);
            int remaining = 1;
            // Runs exactly once: the test sees remaining as 1 and then decrements it, so inside
            // the body remaining is 0.
            while (remaining-- > 0) {
                key = key - (state * state ^ key - state)
                        - (Integer.rotateRight(sum, state & 0x1f) ^ Integer.rotateRight(sum, remaining & 0x1f));
            }
            acc = sum + ((sum >>> (key & 0x1f)) + state * state);
            switch (Integer.rotateLeft(key, acc & 0x1f) & 3) {
                case 0:
                    state -= ((acc | state) ^ acc & 0x10b) + (key - c);
                    break;
                case 1:
                    state += state ^ key;
                    break;
                case 2:
                    state *= key;
                    break;
                case 3:
                    acc -= key * key;
                    break;
                default:
                    key += seed + state;
            }
            buf.append(c);
            // Only bit 2 of (rotl(acc,6) + key) ^ state is tested; the chunk closes when that bit
            // is clear.
            if (((Integer.rotateLeft(acc, 6) + key ^ state) & 4) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts;
    }

    // bucketCounts8() — 8-bucket weighted histogram of the reversed input
    public int[] bucketCounts8(String input) {
        int state = seed;
        int acc = 926011014;
        int key = Integer.reverse(state) ^ 0x3731ce86;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        // Eight fixed buckets, all starting at 0; an empty or null input returns eight zeros.
        int[] counts = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            switch (key * c & 3) {
                case 0:
                    state -= Integer.lowestOneBit(key) ^ acc;
                    break;
                case 1:
                    acc = acc >> (c & 0x1f) ^ key - c;
                    break;
                case 2: {
                    int mixedChar = c ^ acc;
                    key ^= mixedChar ^ mixedChar;
                    break;
                }
                default:
                    key ^= acc ^ key;
            }
            int[] pair = new int[2];
            int base = seed;
            int sum = acc + base;
            state -= key ^ state;
            int folded = sum ^ base;
            pair[0] = base + folded;
            pair[1] = state + folded;
            // folded grows by pair[0]*sum and then pair[1]*sum; both terms are captured before the
            // loop, so the order of the two adds does not change the int result.
            for (int j = 0; j < 2; j++) {
                folded += pair[j] * sum;
            }
            key = folded ^ folded - seed - Integer.rotateRight(folded, sum & 0x1f);
            acc = sum + ((key + key) * 393 - (sum - state));
            // Clearing the sign bit before % 8 keeps the index in 0..7. For a mixed value of -5,
            // -5 & 0x7fffffff is 2147483643, and 2147483643 % 8 is 3. Each char adds a weight of
            // (key & 3) + 1, from 1 to 4, so for n chars the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(acc, 8) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return counts;
    }

    // mixBytes() — byte-level transform of up to 32 bytes
    public byte[] mixBytes(byte[] input, int seedIn) {
        // The caller's seedIn and the field seed are combined, so the same bytes give different
        // output under either value.
        int state = seedIn ^ seed;
        int acc = 926011459;
        int key = Integer.bitCount(state) ^ 0x3731d043;
        // A null array gives len 0, so the loop never reads input and an empty array comes back.
        // Bytes past index 31 are dropped.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            byte b = input[i];
            state = (state - (key + state) * 791 + key) * 609;
            // b is a signed byte, so values 0x80..0xFF enter these products as -128..-1, not
            // 128..255.
            terms[0] = acc * b;
            terms[1] = acc - state;
            terms[2] = b ^ state;
            terms[3] = state >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = terms[j] * key - acc * state;
            }
            int base = seed;
            acc += key ^ base;
            if ((acc + state) * 431 >= 9) {
                key += acc ^ state;
            } else {
                acc ^= base ^ acc ^ (acc ^ state);
            }
            // The cast keeps only the low 8 bits of (rotl(acc,20) ^ state ^ key), one output byte
            // per input byte in the same order.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ state ^ key);
        }
        return out;
    }

    // mixInt() — single scalar mixing pass
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int acc = 926010872;
        // key mixes byte-reversed input with input rotated by the low five bits of seed, so both
        // the value and the bit layout of x affect it.
        int key = (Integer.reverseBytes(mixed) ^ 0x3731cdf8) + Integer.rotateLeft(mixed, seed & 0x1f);
        int folded = key ^ (key >>> 24) + (key ^ 0x3731cdf8);
        int spread = mixed ^ (folded + x) * 969;
        // The branch depends only on spread & 0x1f, the rotation distance applied to the fixed
        // constant; the default covers both remaining values of the two-bit selector.
        switch (Integer.rotateLeft(926010872, spread & 0x1f) & 3) {
            case 0:
                folded -= 0x3731cdf8 ^ spread;
                break;
            case 1:
                folded += (x | folded) ^ folded & 0x67 ^ spread * x;
                break;
            default:
                acc = 0x3731cdf8 ^ folded - 926010872;
        }
        // Precedence groups this as (rotl(acc,2) + folded) ^ spread; acc keeps its starting
        // constant unless the default branch replaced it.
        return Integer.rotateLeft(acc, 2) + folded ^ spread;
    }

    // chunkByMask() — bitmask-based chunker over the reversed input
    public List<String> chunkByMask(String input) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x3731cd2e;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key -= Integer.highestOneBit(key) ^ 0x3731cd2e ^ ((state | key) ^ state & 0x135);
            int mixed = state ^ ((0x3731cd2e | state) ^ 0x26) - (926010670 << (c & 0x1f));
            // This compares a masked combination of mixed and the char with mixed itself. When
            // they are equal, key is reset to a constant shifted right by seed's low five bits;
            // otherwise mixed absorbs seed and key instead.
            if (((mixed | c) ^ mixed & 0x152) == mixed) {
                key = 926010670 >> (seed & 0x1f);
            } else {
                mixed += seed + key - (key ^ mixed);
            }
            int[] terms = new int[2];
            terms[0] = 56519;
            state = mixed ^ ((key | mixed) ^ key & 0x9c);
            terms[1] = state - seed;
            // Each round overwrites state, so only the last term, terms[1] * key, survives the
            // loop.
            for (int j = 0; j < 2; j++) {
                state = terms[j] * key;
            }
            buf.append(c);
            // Unlike the other chunkers, the boundary test rotates a fixed constant and not acc;
            // only key and state vary from char to char.
            if (((Integer.rotateLeft(926010670, 11) + key ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts;
    }

    // gcdHash() — GCD-based 64-bit hash
    public long gcdHash(int a, int b) {
        int key = Integer.reverse(a ^ b ^ seed) ^ 0x3731cd9c;
        Integer.reverse(a);
        int acc = 926010780 * a;
        // Two rounds, each either doubling acc relative to a constant or folding the round number
        // and a seed-shifted acc into key, chosen by comparing the byte-reversed key against the
        // round index.
        for (int round = 0; round < 2; round++) {
            if ((Integer.reverseBytes(key) ^ 0x3731cd9c) > round) {
                acc += acc - 926010780;
            } else {
                key += 0x3731cd9c ^ round ^ acc << (seed & 0x1f);
            }
        }
        int mixed = Integer.bitCount(seed) ^ key;
        if ((Integer.highestOneBit(a) ^ mixed) != acc) {
            mixed ^= seed ^ acc;
            key = (key + mixed) * 559;
        } else {
            acc += mixed + acc + Integer.rotateRight(acc, acc & 0x1f);
        }
        int low = acc ^ mixed * acc;
        int sum = seed + key;
        int high = mixed ^ Integer.reverseBytes(mixed) ^ sum;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and then 1 makes both operands at least 1, so the Euclid loop below always ends
        // with a positive gcd.
        long ga = Math.abs((long) a) + (low & 0xff) + 1L;
        long gb = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm by remainders. With a=4, b=6 and both low bytes 0, ga=5 and gb=7:
        // (5,7) goes to (7,5), then (5,2), (2,1), (1,0), leaving ga=1.
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The gcd, a long, is XORed with an int expression that is sign-extended to 64 bits, so a
        // negative mixed value sets the upper 32 bits of the result.
        return ga ^ (key ^ (Integer.rotateLeft(high, 10) ^ low));
    }

    // indexOfMatch() — last index whose mixed value equals the target, or -1
    public int indexOfMatch(int[] arr, int target) {
        int state = seed ^ target;
        int acc = 926011207;
        int key = Integer.bitCount(state) ^ 0x3731cf47;
        // A null array gives n=0 and the method returns -1; at most the first 32 elements are
        // examined.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed = key ^ ((state | v) ^ state & 0x292);
            if (state * v != state) {
                acc = (mixed + state) * 317 ^ ((state | state) ^ state & 0x268);
            } else {
                mixed = (state >>> (acc & 0x1f)) + (Integer.highestOneBit(seed) ^ acc);
            }
            state -= Integer.rotateLeft(acc, v & 0x1f);
            key = mixed - (state + mixed - state * acc);
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(key, state & 0x1f) >= state ? key ^ acc : Integer.highestOneBit(key) ^ acc;
            }
            // Precedence reads this as (rotl(acc,31) - key) ^ state. best is overwritten on every
            // hit, so the last matching index is returned, not the first, and -1 means no element
            // matched.
            if ((Integer.rotateLeft(acc, 31) - key ^ state) == target)
                best = i;
        }
        return best;
    }

    // mixSingle() — a single scalar int mixing pass
    public int mixSingle(int n) {
        int mixed = seed ^ n;
        int acc = 926011179;
        int key = Integer.bitCount(mixed) ^ 0x3731cf2b;
        // The constant is shifted by key's low five bits and compared with the signed mixed value.
        // The comparison decides whether mixed is rotated and refolded or acc is rebuilt from key.
        if (926011179 >> (key & 0x1f) >= mixed) {
            int rotated = Integer.rotateRight(mixed, n & 0x1f) ^ (seed + key) * 297;
            mixed = rotated - Integer.rotateLeft(rotated, 11);
        } else {
            acc = 0x3731cf2b ^ (key + key) * 481;
        }
        int sum = key + (acc + key - (Integer.highestOneBit(seed) ^ mixed));
        // Precedence applies the subtraction before the XOR: the rotated value minus sum, then XOR
        // mixed. The inner term shifts sum left by its own low five bits.
        return Integer.rotateLeft(((sum << (sum & 0x1f)) + Integer.rotateRight(sum, seed & 0x1f) ^ acc) >> (mixed & 0x1f), 24)
                - sum ^ mixed;
    }

    // gcdHashAlt() — GCD-based 64-bit hash, alternate mixing
    public long gcdHashAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = 926011212;
        int key = Integer.reverse(mixed) ^ 0x3731cf4c;
        int base = seed;
        int delta = key - (key + base);
        // The selector is (mixed + base) & 3: case 0 adjusts mixed, case 1 adjusts delta, and the
        // other two values replace acc.
        switch (mixed + base & 3) {
            case 0:
                mixed -= Integer.bitCount(delta) ^ delta;
                break;
            case 1:
                delta -= mixed;
                break;
            default:
                acc = 926011212 + (delta >>> (base & 0x1f));
        }
        int rotated = Integer.rotateLeft(acc, seed & 0x1f);
        int folded = mixed ^ Integer.reverse(acc) ^ rotated;
        int shifted = delta ^ acc << (a & 0x1f);
        int diff = folded - (folded - seed ^ (shifted + shifted) * 435);
        int low = diff + (diff ^ a);
        // Same widening and +1 padding as in gcdHash, so g0 and g1 are both at least 1 and the
        // loop ends with their gcd.
        long g0 = Math.abs((long) a) + (low & 0xff) + 1L;
        long g1 = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (g1 != 0L) {
            long t = g0 % g1;
            g0 = g1;
            g1 = t;
        }
        // Precedence groups the tail as low ^ (rotl(acc,26) + shifted); the int result is
        // sign-extended before the XOR with the gcd.
        return g0 ^ (low ^ Integer.rotateLeft(acc, 26) + shifted);
    }

    /**
     * Folds up to 32 longs, last first, into a 64-bit hash.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int acc = 926010617;
        int key = Integer.reverseBytes(state) ^ 0x3731ccf9;
        // Processes up to 32 longs; index len - 1 - i feeds the last kept element first. For {x,
        // y, z} the order is z, y, x.
        int len = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < len; i++) {
            long temp = a[len - 1 - i];
            // Folds the two 32-bit halves together, since >>> binds tighter than ^. For
            // 0x0000000100000002, temp >>> 32 is 1, so the low half of the XOR gives 3.
            int folded = (int) (temp ^ temp >>> 32);
            int round = 2;
            int base;
            // The do-while runs the body exactly twice and also assigns base, which the switch
            // below reads in case 1.
            do {
                int bits = Integer.bitCount(key) ^ acc;
                base = seed;
                state = (state ^ bits - (state << (base & 0x1f))) + key * key;
            } while (--round > 0);
            switch (state + folded & 3) {
                case 0:
                    key += acc * acc + (Integer.reverse(key) ^ key);
                    break;
                case 1:
                    key ^= Integer.reverseBytes(base) ^ acc;
                    break;
                case 2:
                    key = (key | acc) ^ acc & 0x66;
                    key += Integer.rotateLeft(acc, folded & 0x1f);
                    break;
                default:
                    state ^= state * acc;
            }
            acc ^= Integer.rotateLeft(key, state & 0x1f);
            state ^= (state ^ key) - Integer.rotateLeft(state, folded & 0x1f);
            key += Integer.rotateRight(key, seed & 0x1f) - ((acc | key) ^ acc & 0x2da);
        }
        // Packs two ints into a long: the cast and << 32 put (rotl(acc,14) - key) ^ state in the
        // high word, and acc & 0xffffffffL, zero-extended, fills the low word. The high word's
        // sign extension is shifted out, so the halves do not overlap. A null or empty array
        // returns this value for the starting state.
        return (long) (Integer.rotateLeft(acc, 14) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encode a byte array with a seeded scramble and return the scrambled byte[].
     */
    public byte[] scrambleBytes(byte[] a, int k) {
        int mixed = k ^ seed;
        int acc = 926011437;
        int key = Integer.reverseBytes(mixed) ^ 0x3731d02d;
        // Caps at 32 bytes and treats null as empty, as the other byte transforms do.
        int len = (a == null ? 0 : Math.min(a.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = a[i];
            for (int round = 0; round < 3; round++) {
                // Three rounds, each either folding key into acc or pulling acc*key out of mixed,
                // based on a signed comparison of mixed squared with acc.
                if (mixed * mixed <= acc) {
                    acc ^= (key + mixed) * 453;
                } else {
                    mixed -= acc * key;
                }
            }
            int remaining = 3;
            while (remaining-- > 0) {
                // Runs with remaining at 2, 1 and 0 inside the body, so key's arithmetic shift
                // takes those distances in that order.
                acc += key >> (remaining & 0x1f) != acc ? key + b : (key >>> (acc & 0x1f)) + seed * key;
            }
            int folded = mixed ^ acc - acc + (key ^ mixed);
            key ^= folded + key - (folded + folded) * 515;
            mixed = folded + (folded + key) * 79;
            acc = Integer.rotateRight(acc, seed & 0x1f);
            // The low 8 bits of (rotl(acc,11) + key) ^ mixed become the output byte; the arrays
            // keep the same length and order.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + key ^ mixed);
        }
        return out;
    }

    /**
     * Scale a double array by a seeded multiplier and return results.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        Integer.bitCount(state);
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        int acc = 926010721;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, so values that differ
            // only in their upper bits, such as 1.0 and 2.0 whose low bits are zero, start with
            // the same bits.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int mask = state ^ acc;
            int mixed = (bits | mask) ^ mask & 0x3ce ^ mask;
            for (int round = 0; round < 3; round++) {
                mixed = mixed + acc ^ ((state | mixed) ^ state & 0x51);
                acc -= (mixed | mixed) ^ mixed & 0x32e;
            }
            int sum = acc + mixed;
            int diff = state - sum;
            state = diff - (sum - ((seed | diff) ^ diff & 0x2ee));
            // The multiplier is ((...) & 0x7f) + 1, which is 1 to 128, and the divisor |mixed| + 1
            // is at least 1. Both are positive, so each output keeps its sign, and zero, infinity
            // and NaN stay zero, infinity and NaN.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 17) ^ state ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Build the first n (at most 64) longs of the mixing sequence.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int acc = 926011407;
        int key = Integer.bitCount(state) ^ 0x3731d00f;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and n above 64 gives 64 elements. Because n is also XORed
        // into state, the list for n=3 need not match the first three entries for n=4.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int mixed = state ^ key ^ acc * key;
            int spread = key + ((mixed | key) ^ mixed & 0x1d8 ^ mixed + mixed);
            state = mixed + acc + (mixed ^ spread);
            int shift = acc & 0x1f;
            acc += spread << shift ^ Integer.rotateLeft(acc, shift);
            // lowestOneBit(i) is 0 for i=0 and the lowest set bit otherwise, for example 4 for
            // i=12, so the position feeds into key.
            key = Integer.lowestOneBit(i) ^ state;
            // Same 64-bit packing as foldLongs: the high word is (rotl(acc,18) - key) ^ state and
            // the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // groupByBucket() — groups mixed values into 5 buckets
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int acc = 926011551;
        int key = Integer.reverse(state) ^ 0x3731d09f;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        // A TreeMap keeps the bucket numbers in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            key += Integer.reverseBytes(acc) ^ state;
            int mixed = state + (Integer.rotateRight(state, seed & 0x1f) - ((seed | acc) ^ acc & 0x1b0));
            for (int round = 0; round < 3; round++) {
                mixed += Integer.highestOneBit(key) ^ key ^ (key ^ key);
            }
            Integer.rotateRight(acc, key & 0x1f);
            acc = (seed | key) ^ key & 0x316;
            if ((Integer.lowestOneBit(mixed) ^ mixed) != 3) {
                mixed += acc + key ^ key - v;
            } else {
                acc ^= seed ^ key;
            }
            state = mixed ^ acc - v - (mixed ^ v);
            // Masking the sign bit before % 5 keeps the slot in 0..4; for example, a mixed value
            // of -1 becomes 2147483647, which leaves remainder 2.
            int slot = ((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7fffffff) % 5;
            // Lists are created lazily on the first value for a slot and then shared by later
            // values in the same slot.
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // Stores the element XORed with the current key, not the element itself, so a bucket's
            // contents cannot be compared directly with the input.
            list.add(v ^ key);
        }
        return buckets;
    }

    // findMatchIndex() — alternative matcher, last matching index or -1
    public int findMatchIndex(int[] arr, int want) {
        int state = seed ^ want;
        int acc = 926011101;
        int key = Integer.reverseBytes(state) ^ 0x3731cedd;
        // Null gives n=0 and -1 is returned; only the first 32 elements are tested.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed = acc - ((acc + v) * 669 - (acc ^ key));
            if (key << (mixed & 0x1f) < mixed) {
                acc = mixed ^ (Integer.bitCount(v) ^ key) - (key - state);
                state = (state >> (state & 0x1f)) - (state << (acc & 0x1f));
            } else {
                acc = Integer.lowestOneBit(seed) ^ key;
            }
            Integer.rotateLeft(key, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= key + state;
            }
            int sum = key + (acc >>> (state & 0x1f));
            key = sum - (((acc | sum) ^ acc & 0x3d8) + (state + v) * 939);
            int shifted = state << (v & 0x1f) ^ key >>> (acc & 0x1f);
            state = shifted + Integer.rotateLeft(shifted, shifted & 0x1f);
            // Precedence reads this as (rotl(acc,15) + key) ^ state. Later hits overwrite result,
            // so the last matching index wins.
            if ((Integer.rotateLeft(acc, 15) + key ^ state) == want)
                result = i;
        }
        return result;
    }

    // cumulativeLongs() — running difference in 64 bits
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int acc = 926011138;
        int key = Integer.bitCount(state) ^ 0x3731cf02;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        // out has one slot per processed element, up to 32, and is empty for null input.
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateRight(key, acc & 0x1f) == round ? acc & 0x2b9 ^ (acc | acc) ^ (seed + acc) * 727
                        : Integer.rotateRight(state, key & 0x1f) ^ (Integer.reverse(key) ^ key);
            }
            state += key * state;
            int mixed = acc - (v + state) * 869;
            Integer.bitCount(key);
            Integer.highestOneBit(key);
            for (int round = 0; round < 4; round++) {
                mixed += state * mixed;
            }
            int base = seed;
            acc = mixed ^ ((base | key) ^ key & 0x2cb ^ ((state | base) ^ state & 0xd9));
            // Subtracts a packed 64-bit value, with (rotl(acc,12) ^ state ^ key) high and acc low,
            // from the running total. out[i] is the total after elements 0..i, and long overflow
            // wraps silently.
            run -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // foldString() — string folding with char weights
    public int foldString(String str, int want) {
        int state = want ^ seed;
        int acc = 926011132;
        int key = Integer.reverseBytes(state) ^ 0x3731cefc;
        String input = str == null ? "" : str;
        // Chars past index 63 are ignored and the rest are read last to first, as in the chunkers.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int guard = 1;
            // Runs once, with guard already 0 inside the body, so the test compares seed*acc with
            // 0.
            while (guard-- > 0) {
                if (seed * acc == guard) {
                    key = state - c;
                } else {
                    key -= (acc | acc) ^ acc & 0x239;
                }
            }
            int scaled = (key + key) * 829;
            key = scaled + ((c | scaled) ^ scaled & 0x1c3);
            acc += seed ^ state;
            state += Integer.rotateLeft(key, state & 0x1f);
        }
        // The result packs no position information beyond what the loop folded into acc, state and
        // key; an empty string returns the value for the starting state.
        return Integer.rotateLeft(acc, 25) ^ state ^ key;
    }

    // gcdCombine() — GCD-based 64-bit hash with interleaved seed folding
    public long gcdCombine(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = (Integer.reverseBytes(mixed) ^ 0x3731ce73) + mixed * 926010995;
        int acc = 926010995 + (mixed >> (key & 0x1f) ^ key - 926010995);
        int base = seed;
        int spread = key ^ ((key | base) ^ key & 0x3bd) + (mixed & 0x31d ^ (base | mixed));
        int round = 2;
        do {
            // Two rounds of subtracting spread rotated by x's low five bits.
            spread -= Integer.rotateLeft(spread, x & 0x1f);
            acc ^= Integer.highestOneBit(seed) ^ acc;
        } while (--round > 0);
        Integer.lowestOneBit(seed);
        int shifted = acc << (acc & 0x1f);
        // shifted is acc shifted left by its own low five bits, and its low byte pads x. The same
        // +1 rule as the other gcd methods keeps both operands positive.
        long g0 = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long g1 = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (g1 != 0L) {
            long t = g0 % g1;
            g0 = g1;
            g1 = t;
        }
        // The gcd is XORed with spread ^ shifted ^ rotl(acc,20), sign-extended from int to long.
        return g0 ^ (spread ^ (shifted ^ Integer.rotateLeft(acc, 20)));
    }

    // prefixLongs() — running xor in 64 bits
    public long[] prefixLongs(int[] arr) {
        int state = seed;
        int acc = 926011199;
        int key = Integer.bitCount(state) ^ 0x3731cf3f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = seed;
            int mixed = acc ^ key + base;
            int next = key + (key - base);
            for (int round = 0; round < 3; round++) {
                Integer.highestOneBit(mixed);
                // Every round sets mixed to the same seed ^ state, so after the loop mixed equals
                // seed ^ state whatever it held before.
                mixed = seed ^ state;
            }
            // The shift uses the element's low five bits, so elements 1 and 33 shift by the same
            // amount here.
            int shifted = mixed - (mixed << (v & 0x1f));
            int remaining = 1;
            // Runs exactly once and picks whether next or state absorbs the rotation.
            while (remaining-- > 0) {
                if ((seed + shifted) * 151 != state) {
                    next -= Integer.rotateLeft(state, shifted & 0x1f);
                } else {
                    state += (state | state) ^ state & 0x3e5;
                }
            }
            // key ^ key cancels out in this XOR chain, so key ends up equal to shifted.
            key = next ^ (next ^ shifted);
            acc = shifted - (key << (state & 0x1f));
            // XORs a packed 64-bit value into the running total; out[i] is the XOR of the packed
            // values for elements 0..i, and a null array gives an empty result.
            run ^= (long) (Integer.rotateLeft(acc, 15) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // scrambleInt() — scalar mixing with three shift rounds
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverse(mixed) ^ 0x3731cdfc;
        int low = 0x3731cdfc ^ Integer.lowestOneBit(mixed);
        int acc = key - (key + x);
        int spread = low ^ (low ^ low) + (Integer.reverseBytes(x) ^ acc);
        // Three rounds; each compares a masked form of spread with spread itself and then either
        // rebuilds acc from mixed or adds a multiple of spread + mixed.
        for (int round = 0; round < 3; round++) {
            if (((spread | spread) ^ spread & 0x17) < spread) {
                acc = ((mixed | acc) ^ mixed & 0x1f2) - (acc + spread) * 645;
            } else {
                acc += (spread + mixed) * 343 ^ (acc ^ acc);
            }
        }
        // Three shift distances taken from mixed, spread and seed; only their low five bits are
        // used below.
        int[] shifts = {mixed - spread, (spread + spread) * 201, spread >>> (seed & 0x1f)};
        for (int j = 0; j < 3; j++) {
            acc += (acc >> (shifts[j] & 0x1f)) - (acc + mixed);
        }
        int folded = (x ^ acc) + (Integer.lowestOneBit(seed) ^ mixed) ^ mixed;
        int base = seed;
        // Precedence: ((rotl(spread,18) - acc) ^ (spread*base)) - (folded >>> base's low five
        // bits).
        return Integer.rotateLeft(spread, 18) - acc ^ spread * base - (folded >>> (base & 0x1f));
    }

    // encodeBytes() — byte-level transform of up to 32 bytes
    public byte[] encodeBytes(byte[] input, int k) {
        int state = k ^ seed;
        int acc = 926010623;
        int key = Integer.reverse(state) ^ 0x3731ccff;
        // Caps at 32 bytes, and a null input returns an empty array.
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int mixed = acc + seed + (Integer.lowestOneBit(key) ^ state);
            // b is signed, so this compares state + key with a value in -128..127.
            if (state + key >= b) {
                int base = seed;
                state += state >>> (base & 0x1f);
                mixed -= mixed - state + (key + base);
            } else {
                Integer.lowestOneBit(seed);
            }
            key = state - mixed;
            acc = state + key - (mixed ^ mixed - mixed ^ state);
            // The output byte is the low 8 bits of rotl(acc,27) ^ state ^ key, one per input byte,
            // in order.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ state ^ key);
        }
        return out;
    }

    // encodeString() — maps each char to a printable char in the range 32..95
    public String encodeString(String input) {
        int state = seed;
        int acc = 926011457;
        int key = Integer.reverseBytes(state) ^ 0x3731d041;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike most string methods here, this one reads chars in reading order, from index 0
            // up.
            char c = s.charAt(i);
            switch (key + c & 3) {
                case 0:
                    acc = (acc ^ Integer.reverseBytes(seed)) + ((key | key) ^ key & 0x142);
                    break;
                case 1:
                    state ^= (seed + state) * 387;
                    break;
                case 2:
                    state += ((state | state) ^ state & 0x113) + Integer.rotateRight(acc, c & 0x1f);
                    break;
                default:
                    key += state + state;
            }
            state += acc;
            acc = acc ^ acc ^ Integer.rotateRight(state, key & 0x1f);
            key += c * acc;
            // (x & 0x3f) + 32 maps any int to 32..95. A masked value of 0 gives ' ' and 63 gives
            // '_', so the output holds only space, digits, punctuation and upper-case letters, one
            // per input char, up to 64.
            buf.append((char) (((Integer.rotateLeft(acc, 5) - key ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    // chainedMix() — mixes the result of MixHasher8 further
    public int chainedMix(int x) {
        // A fresh MixHasher8 is created on every call, so this result depends on
        // MixHasher8.hashIntValue as well as on seed.
        int base = new MixHasher8().hashIntValue(x);
        int mixed = seed ^ base;
        int key = Integer.reverse(mixed) ^ 0x3731ce23;
        int acc = 926010915 >> (seed & 0x1f);
        int spread = (mixed ^ base) + (key + base);
        // Four rounds; each shifts spread by the low five bits of base and shifts mixed by the low
        // five bits of the updated acc.
        for (int round = 0; round < 4; round++) {
            acc ^= (spread << (base & 0x1f)) + (Integer.reverse(spread) ^ spread);
            mixed -= (mixed << (acc & 0x1f)) - (acc + spread) * 565;
        }
        // Precedence splits this into three XORed terms: base*mixed + (mixed+mixed)*585, then
        // (spread >> ...) + (masked spread with seed), then mixed ^ rotl(acc*acc,23).
        return base * mixed + (mixed + mixed) * 585 ^ (spread >> (acc & 0x1f)) + (spread & 0x2e ^ (seed | spread))
                ^ (mixed ^ Integer.rotateLeft(acc * acc, 23));
    }

    // longSequenceReversed() — first n (at most 64) longs, mixed with the reversed position
    public List<Long> longSequenceReversed(int n) {
        int state = seed ^ n;
        int acc = 926011199;
        int key = Integer.reverse(state) ^ 0x3731cf3f;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and values above 64 are capped at 64, as in longSequence.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // rev counts down from len - 1 to 0, so with n=3 the steps see rev 2, 1, 0.
            int rev = len - 1 - i;
            int remaining = 2;
            // Runs twice, with remaining at 1 and then 0 inside the body.
            while (remaining-- > 0) {
                acc ^= state - remaining != key ? Integer.rotateLeft(key, key & 0x1f) + ((key | acc) ^ key & 0x2dd)
                        : acc >>> (remaining & 0x1f) ^ (key ^ state);
            }
            int base = seed;
            state = state - state * state ^ (acc + base) * 971;
            // Compares key ^ rev with rev; it decides whether state takes a position-dependent
            // adjustment or acc is reduced instead.
            if ((key ^ rev) <= rev) {
                int diff = state - (acc - rev);
                state = diff + (diff >>> (rev & 0x1f) ^ base + key);
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) + (seed + key);
            }
            int mixed = acc - ((key << (key & 0x1f)) - (Integer.bitCount(key) ^ key));
            acc = mixed ^ (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mixed));
            // Packs (rotl(acc,23) - key) ^ state into the high word and acc into the low word.
            out.add((long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // splitByMask() — splits the reversed input with mask-controlled boundaries
    public String[] splitByMask(String input) {
        int state = seed;
        int acc = 926010652;
        int key = Integer.bitCount(state) ^ 0x3731cd1c;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = acc - (Integer.reverse(state) ^ acc);
            acc = mixed + (seed ^ mixed);
            int round = 4;
            // Runs four times with round at 4, 3, 2, 1; the test asks whether shifting state left
            // by round leaves it unchanged, which includes state == 0.
            do {
                if (state << (round & 0x1f) == state) {
                    acc -= state + key - (key + acc);
                } else {
                    int base = seed;
                    acc ^= base ^ acc ^ ((acc | base) ^ acc & 0x2b);
                }
            } while (--round > 0);
            state ^= state + c - ((key | acc) ^ key & 0x2dd);
            buf.append(c);
            // Tests bit 2 of (rotl(acc,20) - key) ^ state; when it is clear, the current chunk
            // closes. Joined, the parts equal the reversed 64-char prefix.
            if (((Integer.rotateLeft(acc, 20) - key ^ state) & 4) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // foldInt() — scalar mixing with four accumulation rounds
    public int foldInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x3731d012;
        int state = mixed ^ ((key | x) ^ key & 0x218);
        int diff = key - (926011410 >>> (state & 0x1f));
        int acc = 0x3731d012 ^ Integer.rotateLeft(state, diff & 0x1f);
        int spread;
        // Compares state rotated right by seed's low five bits with state itself, as signed ints,
        // to choose how spread is built.
        if (Integer.rotateRight(state, seed & 0x1f) < state) {
            state += Integer.lowestOneBit(state) ^ state;
            spread = (acc | x) ^ acc & 0x392;
        } else {
            spread = diff + (acc + acc - (diff + acc));
        }
        int remaining = 4;
        while (remaining-- > 0) {
            int doubled;
            int extra;
            // Both branches double state, and they differ only in the extra term: state rotated by
            // x's low five bits, or spread + state.
            if (acc * spread < remaining) {
                doubled = state + state;
                extra = Integer.rotateLeft(state, x & 0x1f);
            } else {
                doubled = state + state;
                extra = spread + state;
            }
            acc += doubled + extra;
        }
        // Precedence groups this as (rotl(acc,2) + spread) ^ state.
        return Integer.rotateLeft(acc, 2) + spread ^ state;
    }

    // mixAndSort() — mixes up to 32 values, then insertion-sorts them (descending if requested)
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3731cec2;
        // Only the first 32 values are mixed; a null array gives an empty result.
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = state + ((acc | acc) ^ acc & 0x375);
            acc = acc >> 2 ^ v + 926011074;
            state = mixed ^ Integer.rotateRight(mixed, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc += 926011074;
            }
            // Each output depends on the value at that position and on all earlier ones through
            // state and acc.
            out[i] = Integer.rotateLeft(926011074, 22) - acc ^ state;
        }
        // Insertion sort over the mixed values. It shifts larger entries right (smaller ones when
        // descending) and drops current into the gap. Equal values never move past each other. For
        // {3,1,2} ascending, the passes give {1,3,2} and then {1,2,3}.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // Descending flips the comparison to out[j] < current, so larger values move to the
            // front.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    // gcdMix() — GCD-based 64-bit hash with four shift rounds
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 926010776;
        int key = Integer.bitCount(mixed) ^ 0x3731cd98;
        // mixed + mixed is always even, so it can never equal the odd 31.
        if (mixed + mixed == 31) {
            acc = 926010776 - (926010776 - key ^ 926010776 - seed);
            key ^= Integer.rotateLeft(acc, mixed & 0x1f) + (mixed - x);
        } else {
            mixed ^= (mixed ^ key) - (mixed >> (x & 0x1f));
        }
        int low = mixed ^ acc + acc ^ key - x + Integer.rotateLeft(acc, key & 0x1f);
        int high = acc ^ acc * key;
        // Four rounds; key ^ key is 0, so only low changes, XORing in the reversed key and itself
        // shifted right by the round number.
        for (int round = 0; round < 4; round++) {
            key -= key ^ key;
            low ^= Integer.reverse(key) ^ key ^ low >> (round & 0x1f);
        }
        // Same +1 padding as the other gcd methods; the low byte of low pads x and the low byte of
        // high pads y.
        long g0 = Math.abs((long) x) + (low & 0xff) + 1L;
        long g1 = Math.abs((long) y) + (high & 0xff) + 1L;
        while (g1 != 0L) {
            long t = g0 % g1;
            g0 = g1;
            g1 = t;
        }
        // Precedence reads the tail as low ^ (rotl(high,30) + key), sign-extended to long before
        // the XOR with the gcd.
        return g0 ^ (low ^ Integer.rotateLeft(high, 30) + key);
    }

    // hashString() — forward string hash
    public int hashString(String str, int k) {
        int state = k ^ seed;
        int acc = 926011567;
        int key = Integer.reverseBytes(state) ^ 0x3731d0af;
        String input = str == null ? "" : str;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int mixed;
            // Compares acc - c, a signed int difference, with 28 to decide whether acc and mixed
            // are both updated or only mixed is set from state - acc.
            if (acc - c > 28) {
                acc ^= (seed ^ key) + state * acc;
                mixed = state >> (c & 0x1f) ^ (key ^ key);
            } else {
                mixed = state - acc;
            }
            state += (key ^ mixed | state) ^ state & 0x3db;
            key = seed * state;
        }
        // The result depends on the order of the chars, read forward and capped at 64, and on k
        // through the starting state.
        return Integer.rotateLeft(acc, 18) - key ^ state;
    }

    // transformBytes() — byte-level transform of up to 32 bytes
    public byte[] transformBytes(byte[] input, int k) {
        int state = k ^ seed;
        int acc = 926010605;
        int key = Integer.reverse(state) ^ 0x3731cced;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int sum = key + state;
            // When sum*367 differs from state, key absorbs masked mixes of b; otherwise state is
            // pulled back by multiples of sum and acc.
            if (sum * 367 != state) {
                int mixed = acc ^ (Integer.highestOneBit(b) ^ state) + seed * state;
                key -= ((mixed | b) ^ mixed & 0x333) - ((mixed | state) ^ state & 0x2d6);
            } else {
                state -= sum * 227 + (acc + state) * 729;
            }
            acc = state - key;
            for (int round = 0; round < 2; round++) {
                // Precedence reads each round as ((key >> b's low five bits) - (acc ^ state)) >>>
                // round; key ^ key adds nothing, and round 1 clears the top bit.
                acc = (key >> (b & 0x1f)) - (acc ^ state) >>> (round & 0x1f) ^ (key ^ key);
            }
            // The output byte is the low 8 bits of (rotl(acc,30) + key) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + key ^ state);
        }
        return out;
    }

    // scaleDoublesAlt() — scales each double by a seeded factor
    public double[] scaleDoublesAlt(double[] a) {
        int state = seed;
        int acc = 926010689;
        int key = Integer.bitCount(state) ^ 0x3731cd41;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each double's IEEE-754 pattern enter the mix, and its low
            // five bits set the rotation of state.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int mixed = acc + ((acc ^ acc) + Integer.rotateLeft(state, bits & 0x1f));
            key ^= mixed * state;
            acc = mixed + ((key >> (mixed & 0x1f)) - (key - bits)) ^ Integer.reverse(key);
            switch (state >>> (acc & 0x1f) & 3) {
                case 0:
                    acc = (acc ^ bits) + (Integer.lowestOneBit(key) ^ key);
                    break;
                case 1:
                    key -= acc << (key & 0x1f) ^ state + key;
                    break;
                default:
                    acc = Integer.rotateLeft(key, state & 0x1f);
            }
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor |key| + 1 is at least
            // 1, so each output keeps the input's sign and the arrays keep the same length.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // bucketCounts16() — 16-bucket weighted histogram of the reversed input
    public int[] bucketCounts16(String input) {
        int acc = 926010770;
        int key = Integer.reverseBytes(seed) ^ 0x3731cd92;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(acc, key & 0x1f);
            // rotated - (rotated - c) comes back to c under int wraparound, so charPart carries
            // the char's value.
            int charPart = rotated - (rotated - c);
            int mixed = charPart - key ^ charPart - acc;
            int shift = mixed & 0x1f;
            int sum = key + ((acc + acc) * 717 + Integer.rotateRight(mixed, shift));
            int tail;
            // When seed*mixed equals sum, acc is adjusted by a shifted sum; otherwise tail is just
            // mixed rotated by its own low five bits.
            if (seed * mixed == sum) {
                tail = sum >>> (sum & 0x1f);
                acc -= mixed - tail;
            } else {
                tail = Integer.rotateLeft(mixed, shift);
            }
            key = tail + (Integer.rotateRight(mixed, c & 0x1f) + ((mixed | acc) ^ mixed & 0x32e));
            // The index, ((rotl(acc,4) - key) ^ mixed) with its sign bit cleared, % 16, lies in
            // 0..15, and each char adds 1 to 4. An empty or null input returns sixteen zeros.
            counts[((Integer.rotateLeft(acc, 4) - key ^ mixed) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return counts;
    }

    // splitForward() — splits the input in reading order
    public String[] splitForward(String input) {
        int state = seed;
        int acc = 926011084;
        int key = Integer.reverse(state) ^ 0x3731cecc;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= state - key - (acc >> (key & 0x1f));
            for (int round = 0; round < 4; round++) {
                // When the sum seed + key does not overflow, this holds for a non-negative seed;
                // acc - acc is 0, so that branch leaves key unchanged.
                if (seed + key >= key) {
                    key ^= acc - acc;
                } else {
                    acc += (acc | round) ^ acc & 0x3c6 ^ acc * round;
                }
            }
            int mixed = state - (key + c) * 59;
            key ^= mixed * acc - (mixed ^ key);
            if (Integer.rotateLeft(key, mixed & 0x1f) <= key) {
                key = acc + mixed ^ acc - mixed ^ seed + mixed;
            } else {
                acc += mixed;
            }
            state = mixed ^ key ^ (Integer.highestOneBit(key) ^ acc);
            buf.append(c);
            // Testing only bit 0 can close a chunk after any char. Parts are in reading order, so
            // joining them gives back the first 64 chars.
            if (((Integer.rotateLeft(acc, 21) - key ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // splitReversed() — splits the reversed input
    public String[] splitReversed(String input) {
        int state = seed;
        int acc = 926011281;
        int key = Integer.reverseBytes(state) ^ 0x3731cf91;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key -= acc * state ^ (key ^ state);
            state -= Integer.lowestOneBit(c) ^ state;
            acc = key - key - (key + c) * 849;
            for (int round = 0; round < 2; round++) {
                if ((key ^ acc) <= key) {
                    state += (acc | state) ^ acc & 0x3ac ^ state * acc;
                } else {
                    acc -= (state + acc) * 431;
                }
            }
            buf.append(c);
            // Tests bit 2 of rotl(acc,18) ^ state ^ key. Parts come from the reversed prefix, so
            // for "abc" they join to "cba".
            if (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 4) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // countTagged() — counts trimmed words tagged with a hex hash suffix
    public Map<String, Integer> countTagged(String[] words) {
        int state = seed;
        int acc = 926011318;
        int key = Integer.bitCount(state) ^ 0x3731cfb6;
        // At most 32 words are counted; a null array gives an empty map.
        int n = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null word counts with hash 0 and an empty base string, so it still produces an
            // entry.
            int hash = word == null ? 0 : word.hashCode();
            int[] terms = new int[4];
            terms[0] = Integer.rotateRight(state, seed & 0x1f);
            int shift = state & 0x1f;
            terms[1] = Integer.rotateLeft(acc, shift);
            terms[2] = acc - acc;
            terms[3] = Integer.rotateRight(state, shift);
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
                acc -= ((state | term) ^ state & 0x3c5) + (term + state);
            }
            int diff = key - acc;
            int mixed = Integer.reverse(hash) ^ diff ^ diff >> (key & 0x1f);
            acc = diff + (hash ^ diff ^ mixed - diff);
            state = mixed - acc * key;
            // The key is the trimmed word plus the hex of a value masked to 0..31, written "0" to
            // "1f". The tag varies with position, so one word seen twice may land under different
            // keys, and different words may share one.
            String tagged = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - key ^ state) & 0x1f);
            // LinkedHashMap keeps first-seen order. A repeated tagged key has its count raised by
            // 1 without moving, so the counts sum to the number of words processed.
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    // cumulativeLongsAlt() — running difference in 64 bits, alternate mixing
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int acc = 926011350;
        int key = Integer.reverse(state) ^ 0x3731cfd6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = (state + acc) * 37 + (key - key);
            for (int round = 0; round < 3; round++) {
                // Three rounds; state is compared with 21 after rotating it right by 0, 1 and 2
                // bits.
                if (Integer.rotateRight(state, round & 0x1f) == 21) {
                    state ^= acc ^ acc ^ acc - v;
                } else {
                    state = state & 0x37e ^ (state | round);
                }
            }
            int shift = state & 0x1f;
            acc = Integer.rotateLeft(state, shift);
            // Precedence reads the selector as 3 & (key - state), so it is always 0..3.
            switch (3 & key - state) {
                case 0:
                    acc = (state + key) * 823 + (acc + key) ^ acc;
                    break;
                case 1:
                    key -= acc ^ key ^ (v + state) * 355;
                    break;
                case 2:
                    state ^= (Integer.reverseBytes(acc) ^ key) + (state >>> shift);
                    break;
                default:
                    state -= (state + state) * 605 - (state ^ state);
            }
            key += (Integer.highestOneBit(key) ^ key) + (seed ^ key);
            // Subtracts a packed value, with (rotl(acc,14) ^ state ^ key) high and acc low, from
            // the running long. out[i] is the total after elements 0..i, and overflow wraps.
            run -= (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // groupByBucket14() — groups mixed values, last first, into 14 buckets
    public Map<Integer, List<Integer>> groupByBucket14(int[] nums) {
        int state = seed;
        int acc = 926011581;
        int key = Integer.reverse(state) ^ 0x3731d0bd;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the kept elements last to first: for {a, b, c}, c is grouped first, then b,
            // then a.
            int v = nums[n - 1 - i];
            int mixed = key + (state ^ state);
            switch ((Integer.lowestOneBit(seed) ^ mixed) & 3) {
                case 0:
                    state -= (mixed + mixed) * 601 - Integer.rotateRight(state, v & 0x1f);
                    break;
                case 1: {
                    int base = seed;
                    acc += acc - base ^ mixed << (base & 0x1f);
                    break;
                }
                case 2:
                    acc -= (seed + mixed) * 851;
                    break;
                default:
                    state ^= state - mixed;
            }
            state += mixed + mixed;
            key = mixed + (mixed - seed);
            int remaining = 1;
            while (remaining-- > 0) {
                if ((seed ^ key) == 7) {
                    state += (key << (acc & 0x1f)) + (state ^ state);
                } else {
                    key += (state + state) * 457;
                }
            }
            // Clearing the sign bit keeps the slot in 0..13; for a mixed value of -1 the result is
            // 2147483647 % 14, which is 1.
            int slot = ((Integer.rotateLeft(acc, 6) ^ state ^ key) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // As in groupByBucket, the stored number is the element XORed with the current key,
            // and the TreeMap lists only non-empty slots, in ascending order.
            list.add(v ^ key);
        }
        return buckets;
    }

    // chunkForward() — chunks the input in reading order
    public List<String> chunkForward(String input) {
        int state = seed;
        int acc = 926011382;
        int key = Integer.reverse(state) ^ 0x3731cff6;
        String s = (input != null ? input : "");
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = (acc - ((state | c) ^ state & 0x2fb) | key) ^ key & 0x172 ^ key * key;
            int base = seed;
            // Compares key shifted left by seed's low five bits with state; mixed takes seed and
            // key is remasked, or state is rebuilt from key ^ mixed.
            if (key << (base & 0x1f) > state) {
                mixed += base;
                key = (key | state) ^ state & 0x373;
            } else {
                state = key ^ mixed;
            }
            acc = mixed - mixed * c;
            key += key + state;
            buf.append(c);
            // A chunk closes when the low three bits of rotl(acc,20) ^ state ^ key are zero.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ key) & 7) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        // Parts are in reading order, so joined they give back the first 64 chars; each part is
        // non-empty, and null or empty input gives an empty list.
        return parts;
    }
}
