/*
 * Provides a set of integer-mixing routines that turn ints, longs, doubles, strings, arrays and 2D
 * arrays into hashes, reordered arrays, string chunks, counts and buckets. Every method starts its
 * working variables from the public seed field, fixed constants and its own arguments, and no
 * method assigns seed. Apart from mixInt's call into HashMixer4, results therefore depend only on
 * seed and the arguments, and the methods may be called in any order. Inputs are capped before
 * mixing: arrays at 32 elements, strings at 64 characters, matrices at 16 by 16 and generated
 * sequences at 64 entries. Null arrays and strings are treated as empty. Several methods pack two
 * 32-bit words into one long, with a mixed word on top and an accumulator taken unsigned below.
 */
package app.hash7;

import app.hash137.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher3 {
    /**
     * Every method reads this value as the starting material for its mixing. It is public and not
     * final, so assigning it changes the output of all later calls; no method here writes it.
     */
    public int seed = 205177;
    public final long salt = 523122142L;

    // countHashed — counts trimmed strings keyed with a mixed hex suffix
    public Map<String, Integer> countHashed(String[] items) {
        // Working state starts from seed, and state, acc and mask carry across loop iterations, so
        // each key suffix depends on every earlier item as well as the current one.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523122588;
        int mask = reverse ^ 0x1f2e379c;
        // At most the first 32 items are read, and a null array gives an empty map.
        int m = Math.min(items == null ? 0 : items.length, 32);
        // LinkedHashMap keeps keys in the order they first occur.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = items[i];
            // A null item contributes hash 0 here and an empty prefix in the key below.
            int h = s == null ? 0 : s.hashCode();
            int t = acc ^ state * mask;
            // Both branches update acc, but only the first also changes state before the shared
            // update below.
            if ((seed + mask) * 277 <= mask) {
                state -= (Integer.reverseBytes(t) ^ state) - (Integer.bitCount(t) ^ t);
                acc = t + (mask - seed);
            } else {
                // Only the low five bits of mask are used, so the rotation distance is 0 to 31.
                int shift = mask & 0x1f;
                acc = t + (Integer.rotateRight(t, shift) - Integer.rotateRight(state, shift));
            }
            // The item's hash picks a shift of 0..31, so it steers the next state through this
            // unsigned shift of mask.
            int shifted = mask >>> (h & 0x1f);
            int next = mask + (state * seed ^ shifted);
            state = (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateLeft(next, acc & 0x1f);
            int folded = next ^ acc;
            mask = next + (folded ^ folded);
            // The key is the trimmed item followed by the hex form of a value masked to 0..31, so
            // the suffix is one or two lowercase hex digits. For example, " ab " with suffix value
            // 26 becomes "ab1a". Items that trim alike and land on the same suffix share one key.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + mask ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // sortInts — mixes the values, then orders them with a selection sort
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int flag = 523123054;
        int bias = bitCount ^ 0x1f2e396e;
        // The output length is min(length, 32), and a null input gives an empty array.
        int m = Math.min(input == null ? 0 : input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            Integer.rotateLeft(state ^ (state + flag) * 649 ^ flag - bias, bias & 0x1f);
            // & binds tighter than ^, so this is (bias | v) ^ (bias & 0x1ef). state is rebuilt
            // from bias and the current value rather than carried over.
            state = (bias | v) ^ bias & 0x1ef;
            for (int k = 0; k < 2; k++) {
                flag = (bias ^ bias) - (seed + bias) * 383;
            }
            // Each output depends on the current input value only through state. flag is built
            // from seed and bias alone.
            out[i] = Integer.rotateLeft(flag, 27) ^ state ^ bias;
        }
        // Selection sort on the mixed values, not on the inputs. Each pass finds the smallest
        // remaining entry (the largest when descending) and swaps it into slot i. For [3, 1, 2]
        // ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                // The comparison is strict, so among equal values best stays at the earliest one.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // mixPair — mixes two ints with the seed
    public int mixPair(int a, int b) {
        // Swapping a and b leaves mixed unchanged. However, a is used alone later, in the loop and
        // as a shift distance, so the result depends on argument order.
        int mixed = b ^ a ^ seed;
        int m = Integer.bitCount(mixed) ^ 0x1f2e36e5;
        int v = mixed + (Integer.rotateLeft(523122405, seed & 0x1f) + (m ^ mixed));
        // A do-while with pre-decrement runs the body for i = 3, 2 and 1, three passes in all.
        int i = 3;
        do {
            // v does not change inside the loop, so the same value is compared against 3, 2 and 1
            // in turn.
            if ((Integer.reverseBytes(v) ^ v) != i) {
                m ^= ((m | a) ^ m & 0x1df) - m * m;
            } else {
                m *= seed;
            }
        } while (--i > 0);
        // The shift distance is the low five bits of a, so a = 33 shifts by 1.
        int z = v << (a & 0x1f) ^ ((0x1f2e36e5 | v) ^ 0x2a5) - (523122405 + m) * 85;
        int w = v ^ z;
        return Integer.rotateLeft(z ^ (Integer.reverseBytes(w) ^ w), 30) ^ w ^ (m ^ (m + v) * 921);
    }

    // splitChunks — splits text into chunks at hash-driven boundaries
    public String[] splitChunks(String text) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int acc = 523122323;
        int q = reverseBytes ^ 0x1f2e3693;
        // Null text is treated as empty and gives an empty array. Only the first 64 characters are
        // read.
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = q ^ ((q | v) ^ q & 0xea);
            // The low two bits of t ^ v choose one of four updates. Only the default branch mixes
            // in the current character; the other branches depend on the text only through earlier
            // state.
            switch ((t ^ v) & 3) {
                case 0 -> v += (v | t) ^ v & 0xdd;
                case 1 -> acc ^= t * t;
                case 2 -> acc += v ^ acc;
                default -> acc ^= Integer.reverse(ch) ^ t;
            }
            // The shift is the low five bits of v, so the rotation and the left shift below use
            // distances 0..31.
            int shift = v & 0x1f;
            int rotated = acc ^ (v + v ^ Integer.rotateRight(acc, shift));
            v += rotated << shift;
            acc = rotated - (Integer.lowestOneBit(seed) ^ rotated);
            q = t & 0x1d5 ^ (t | t);
            // The character is appended before the boundary test, so a boundary closes the chunk
            // after this character and no chunk is ever empty.
            current.append(ch);
            // A chunk ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 20) + q ^ v) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters after the last boundary form the final chunk. Joining all chunks in order
        // gives back the first 64 characters of the text.
        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result.toArray(new String[0]);
    }

    // indexOfMatch — last index whose mixed state equals the target
    public int indexOfMatch(int[] arr, int index) {
        // index both seeds acc and serves as the target value compared at the end of each
        // iteration.
        int acc = seed ^ index;
        int reverse = Integer.reverse(acc);
        int mask = 523122644;
        int v = reverse ^ 0x1f2e37d4;
        // At most 32 entries are examined, and a null array returns -1.
        int len = Math.min(arr == null ? 0 : arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int m = arr[i];
            int salt = v + (v - acc ^ (mask + v) * 479);
            // Three rounds feed salt and acc into each other before the element value is used.
            for (int j = 0; j < 3; j++) {
                acc -= salt >>> (mask & 0x1f) ^ (mask ^ acc);
                salt -= salt * acc;
            }
            int state = seed;
            acc += (acc | state) ^ acc & 0x31a ^ salt - salt;
            v = salt - acc;
            // - binds tighter than &, so the selector is (acc - m) & 3. Values 0 and 1 change mask
            // or v; values 2 and 3 rotate acc into v.
            switch (3 & acc - m) {
                case 0:
                    mask ^= (Integer.highestOneBit(acc) ^ mask) + (mask + acc) * 197;
                    break;
                case 1:
                    v -= mask * v;
                    break;
                default:
                    v = Integer.rotateLeft(acc, state & 0x1f);
                    break;
            }
            mask ^= Integer.bitCount(m) ^ acc ^ acc << (seed & 0x1f);
            // The test is ((rotl(mask, 5) - v) ^ acc) == index. foundIdx is overwritten on every
            // match, so the last matching position wins, and -1 means no element matched.
            if ((Integer.rotateLeft(mask, 5) - v ^ acc) == index) foundIdx = i;
        }
        return foundIdx;
    }

    // mixBytes — byte array transformation
    public byte[] mixBytes(byte[] data, int seed) {
        // The seed parameter shadows the field, so seed here is the argument and this.seed is the
        // field. The output depends on both.
        int acc = seed ^ this.seed;
        Integer.reverse(acc);
        int len = Math.min(data == null ? 0 : data.length, 32);
        // The output has min(length, 32) bytes, and a null array gives an empty array.
        byte[] out = new byte[len];
        int mask = 523122816;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int doubled = mask + mask;
            int mixed = doubled ^ (doubled >> (this.seed & 0x1f)) + (mask ^ doubled);
            // The case comes from the low two bits of bitCount(mixed) ^ mixed. Only the default
            // case uses the input byte, as a rotation distance from its low five bits.
            switch ((Integer.bitCount(mixed) ^ mixed) & 3) {
                case 0:
                    acc += acc - mask;
                    break;
                case 1:
                    mask -= acc - this.seed;
                    break;
                case 2:
                    mask -= mixed + mask + (Integer.reverse(mixed) ^ mask);
                    break;
                default:
                    mask += Integer.rotateLeft(mask, b & 0x1f);
                    break;
            }
            acc += (acc << (acc & 0x1f)) + (this.seed + mask);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mask, 6) ^ acc ^ mixed);
        }
        return out;
    }

    // mixInt — double mixing with HashMixer4
    public int mixInt(int x) {
        // The argument first goes through HashMixer4.mixInt, and the rest of the method mixes that
        // result with seed.
        x = new HashMixer4().mixInt(x);
        int acc = seed ^ x;
        int reverse = Integer.reverse(acc);
        int v = 523122378;
        int mask = reverse ^ 0x1f2e36ca;
        int state = seed;
        int a = mask - (Integer.rotateLeft(mask, state & 0x1f) ^ mask << (state & 0x1f)) ^ (acc + 523122378) * 991;
        // Three rounds fold acc and x into a, and then a into v.
        for (int i = 0; i < 3; i++) {
            a -= (Integer.lowestOneBit(seed) ^ a) - (acc ^ x);
            v ^= (v | v) ^ v & 0x107 ^ a + a;
        }
        int b = acc + (acc - a + (Integer.lowestOneBit(acc) ^ acc));
        // The result combines v rotated by 16 with b and a.
        return Integer.rotateLeft(v, 16) ^ b ^ a;
    }

    // mixInts — array-wise mixing
    public int[] mixInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int flag = 523123100;
        int mask = reverse ^ 0x1f2e399c;
        // The output length is min(length, 32). state, flag and mask carry across elements, so
        // each output also depends on all earlier inputs.
        int len = Math.min(input == null ? 0 : input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int acc = state - (state ^ flag ^ flag + state);
            int k = 3;
            // The body runs for k = 3, 2 and 1. flag * k is a wrapping signed product, so which
            // branch runs need not follow the size of k.
            do {
                if (flag * k < mask) {
                    mask -= acc + v - Integer.rotateLeft(acc, mask & 0x1f);
                } else {
                    mask += (acc << (acc & 0x1f)) - (acc + mask);
                }
            } while (--k > 0);
            int next = flag - ((flag ^ flag) - (seed + flag));
            mask ^= next - v - (next >>> (acc & 0x1f));
            flag = next - ((acc + next) * 805 ^ (Integer.bitCount(acc) ^ mask));
            // The loop runs j = 2, 1, 0, and each round overwrites mask with flag shifted left by
            // j. After the last round (j = 0), mask equals flag.
            for (int j = 2; j >= 0; j--) {
                acc = (acc + v) * 411 + (mask - acc);
                mask = flag << (j & 0x1f);
            }
            state = acc + ((seed ^ acc) + acc * mask);
            // + binds tighter than ^, so this is (rotl(flag, 30) + mask) ^ state.
            out[i] = Integer.rotateLeft(flag, 30) + mask ^ state;
        }
        return out;
    }

    // hashMatrix — deep mixing for 2D arrays
    public long hashMatrix(int[][] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523122795;
        int flag = reverse ^ 0x1f2e386b;
        // Only the first 16 rows are read, and within each row the first 16 columns. Null rows are
        // skipped without touching the state, so a null matrix hashes only the starting values.
        int m = Math.min(data == null ? 0 : data.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = data[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = data[i][j];
                    int mixed = flag + (flag - flag ^ (acc ^ v));
                    int shifted = state + (acc << (state & 0x1f)) ^ acc + mixed;
                    // This is a signed comparison on a wrapping product. It decides whether acc is
                    // updated or mixed is reduced.
                    if ((acc + seed) * 283 >= mixed) {
                        int sum = acc + (seed + mixed);
                        acc = sum - (v * mixed - (sum ^ sum));
                    } else {
                        mixed -= shifted - mixed + (mixed - mixed);
                    }
                    state = shifted + (acc + mixed);
                    flag = mixed - (acc ^ state ^ (Integer.bitCount(mixed) ^ mixed));
                }
            }
        }
        // The high 32 bits come from rotl(acc, 10) ^ state ^ flag. The low 32 bits are acc masked
        // as unsigned, so a negative acc cannot spill sign bits into the high word.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ flag) << 32 ^ acc & 0xffffffffL;
    }

    // findIndex — last index whose mixed state equals the target
    public int findIndex(int[] arr, int target) {
        // target both seeds m and is the value that each iteration's result is compared with.
        int m = seed ^ target;
        int bitCount = Integer.bitCount(m);
        int a = 523122610;
        int b = bitCount ^ 0x1f2e37b2;
        int len = Math.min(arr == null ? 0 : arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int arrVal = arr[i];
            a ^= a ^ m ^ (Integer.bitCount(seed) ^ m);
            int rotated = Integer.rotateLeft(a, arrVal & 0x1f);
            int v = (b ^ Integer.reverseBytes(seed) ^ rotated) + (seed * a - m * a);
            for (int k = 2; k >= 0; k--) {
                // k counts 2, 1, 0, so there are three passes. v stays fixed during them, so only
                // a changes.
                if ((Integer.lowestOneBit(m) ^ v) > 16) {
                    a -= v - a;
                } else {
                    a += (a >> (seed & 0x1f)) - (Integer.reverse(k) ^ a);
                }
            }
            int state = seed;
            m += m ^ state;
            b = m << (m & 0x1f);
            // The product m * arrVal masked with 3 gives 0..3 and selects one of the numbered
            // cases.
            switch (m * arrVal & 3) {
                case 0:
                    b = ((state | m) ^ m & 0x2b5) - Integer.rotateRight(a, a & 0x1f);
                    break;
                case 1:
                    a = (b | a) ^ b & 0x204;
                    break;
                case 2:
                    m = (m | b) ^ b & 0x3b9;
                    break;
                case 3:
                    m += b - arrVal - b * a;
                    break;
                default:
                    b >>>= b & 0x1f;
                    break;
            }
            // Later matches overwrite earlier ones, so the last matching index is returned, or -1
            // if none matched.
            if ((Integer.rotateLeft(a, 29) + b ^ m) == target) foundIdx = i;
        }
        return foundIdx;
    }

    // splitChunksReversed — chunking iterating from the end of string
    public String[] splitChunksReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523122476;
        int a = bitCount ^ 0x1f2e372c;
        if (text == null) text = "";
        // At most the first 64 characters are considered, read from position len - 1 back to 0.
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Because reading starts from the end, each chunk holds characters in reversed order.
            // For "abc" the characters arrive as c, b, a, and joining all chunks gives the
            // reversed prefix.
            char ch = text.charAt(len - 1 - i);
            state = state * acc + (a - acc);
            Integer.bitCount(seed);
            Integer.bitCount(state);
            // Four rounds fold the lowest set bit of a, together with state, into a.
            for (int k = 0; k < 4; k++) {
                a ^= Integer.lowestOneBit(a) ^ state;
            }
            a += (a >>> (seed & 0x1f)) - (state + a);
            int mask = acc - ((acc | acc) ^ acc & 0x2bd ^ acc + state);

            // Case 0 and case 1 mix the current character into a or mask. Cases 2 and 3 do not use
            // it.
            switch ((Integer.bitCount(mask) ^ state) & 3) {
                case 0: a ^= (a >> (seed & 0x1f)) + Integer.rotateLeft(a, ch & 0x1f); break;
                case 1: mask -= a - ch; break;
                case 2: state = Integer.rotateLeft(state, a & 0x1f); break;
                default: mask ^= Integer.highestOneBit(seed) ^ a; break;
            }

            acc = mask + ((state | mask) ^ state & 0x2b6);
            current.append(ch);

            // A chunk closes when the single low bit of the mixed value is 0. splitChunks instead
            // tests three bits.
            if (((Integer.rotateLeft(acc, 3) - a ^ state) & 1) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result.toArray(new String[0]);
    }

    // gcdHash — mixing combined with a Euclidean GCD
    public long gcdHash(int a, int b) {
        int mask = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 523123058;
        int constants = (reverseBytes ^ 0x1f2e3972)
                - ((Integer.lowestOneBit(a) ^ 0x1f2e3972) - Integer.rotateRight(523123058, a & 0x1f));

        // The selector (523123058 + a) * 405 & 3 depends only on a, with wrapping multiplication.
        switch ((523123058 + a) * 405 & 3) {
            case 0, 1:
                break;
            case 2:
                Integer.reverse(523123058);
                break;
            case 3:
                acc = 1995 - (Integer.reverse(seed) ^ mask);
                break;
            default:
                mask += constants + 523123058 ^ 0x4ddbf6c4;
                break;
        }

        int offset = mask - mask;
        int mixed = ((acc | acc) ^ acc & 0x53) + (acc + mask);
        // Each operand is the absolute value as a long, plus a low byte of mask or mixed, plus 1.
        // It therefore lies in 1..2^31 + 256, never overflows and is never a zero divisor.
        long x = Math.abs((long) a) + (mask & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        long r;
        // Euclid's algorithm leaves the GCD in x. With x = 12 and y = 18 the pairs go (18, 12),
        // (12, 6), (6, 0), leaving 6.
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets the
        // upper 32 bits of the result.
        return x ^ (mask ^ Integer.rotateLeft(mixed, 7) - offset);
    }

    // splitChunksMixed — chunking from the end of the string
    public List<String> splitChunksMixed(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int state = 523123128;
        int gcd = reverseBytes ^ 0x1f2e39b8;
        if (text == null) text = "";
        // At most 64 characters are read from the end backwards, so chunk contents are reversed,
        // as in splitChunksReversed. The result is an ArrayList rather than an array.
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // & binds tighter than ^, so the test is ((a | gcd) ^ (a & 0x137)) >= a, a signed
            // comparison.
            if (((a | gcd) ^ a & 0x137) >= a) {
                a = a + ch ^ (Integer.bitCount(gcd) ^ gcd);
                gcd ^= Integer.lowestOneBit(state);
            } else {
                state -= (state + gcd) * 755 + (gcd - gcd);
            }
            int m = Integer.reverse(seed) ^ a;
            int base = seed;
            state = (state ^ m - state * base) - (a - gcd) ^ (a ^ ch);
            switch (a + a & 3) {
                case 0 -> a = (Integer.bitCount(ch) ^ state) - (a & 0x1f2 ^ (a | ch));
                case 1 -> state = gcd * gcd - state * base;
                case 2 -> gcd ^= gcd + ch;
                default -> a -= a + gcd + a * a;
            }

            a += a * gcd - a * state;
            current.append(ch);
            // A single-bit test on (rotl(state, 22) - gcd) ^ a decides whether the chunk ends
            // after this character.
            if (((Integer.rotateLeft(state, 22) - gcd ^ a) & 1) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result;
    }

    // gcdHashPair — hash pairs using GCD algorithms
    public long gcdHashPair(int a, int b) {
        int mask = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mask) ^ 0x1f2e36ab;
        int base = 523122347 + Integer.rotateRight(523122347, 11);
        for (int i = 0; i < 1; i++) {
            if ((acc + seed) * 941 > base) {
                mask ^= (mask + base) * 585;
            } else {
                acc += ((acc | i) ^ acc & 0x214) + (mask - seed);
            }
        }
        // The low two bits of base, rotated right by the seed's low five bits, pick whether mask,
        // base or acc is perturbed before the GCD.
        switch (Integer.rotateRight(base, seed & 0x1f) & 3) {
            case 0:
                mask += acc - a;
                break;
            case 1:
                mask ^= mask * base - (base ^ acc);
                break;
            case 2: {
                int shift = a & 0x1f;
                base = Integer.rotateLeft(base, shift);
                base ^= acc >> shift;
                break;
            }
            case 3:
                acc += base - a + (Integer.highestOneBit(base) ^ mask);
                break;
            default:
                base ^= Integer.rotateLeft(mask, base & 0x1f) ^ base - a;
                break;
        }

        int tail = acc - (base << (a & 0x1f));
        int mixed = base + (seed * base ^ base >> (seed & 0x1f));
        // Taking abs on a long avoids the overflow of abs(Integer.MIN_VALUE), and adding 1 rules
        // out a zero divisor. For example, a = -12 with mask & 0xff = 5 gives x = 18.
        long x = Math.abs((long) a) + (mask & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        long r;
        // The remainder loop ends with the GCD in x. For x = 18 and y = 12 the remainders are 6
        // then 0, giving 6.
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // + binds tighter than ^, so the GCD is XORed with mask ^ (rotl(mixed, 18) + tail),
        // sign-extended to long.
        return x ^ (mask ^ Integer.rotateLeft(mixed, 18) + tail);
    }

    // hashString — character based reduction
    public int hashString(String s, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int base = 523122704;
        int mask = reverse ^ 0x1f2e3810;
        // Null becomes empty. At most 64 characters are read, from the last toward the first.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The do-while runs for j = 4, 3, 2, 1. When (base ^ j) < 29, which includes any
            // negative value, a is reset to base * ch before delta is subtracted.
            int j = 4;
            do {
                int delta;
                if ((base ^ j) < 29) {
                    a = base * ch;
                    delta = (mask | mask) ^ mask & 0xc0;
                } else {
                    delta = mask ^ base;
                }
                a -= delta;
            } while (--j > 0);
            mask += Integer.reverse(base) ^ base;
            a = a + base * mask ^ (base + mask) * 519;
            // Each round sets base to 2 * (a - base), since a - base - (base - a) simplifies to
            // that, with wrapping. The update repeats three times.
            for (int k = 0; k < 3; k++) {
                base = a - base - (base - a);
            }
        }
        return Integer.rotateLeft(base, 18) ^ a ^ mask;
    }

    // gcdObtaLix — second gcd variant
    public long gcdObtaLix(int a, int b) {
        int mask = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 523122181;
        int rev = reverseBytes ^ 0x1f2e3605;
        int base = rev & 0x205 ^ (rev | rev) ^ 523122181 - seed;
        int square = mask * mask;

        // Two rounds of the same XOR update on base.
        for (int i = 0; i < 2; i++) {
            base ^= 1046244362 + (0x1f2e3605 ^ base);
        }

        int mixed = square + (seed ^ square);
        int combined = base + (((mixed | a) ^ mixed & 0x28d) - (mixed >>> (a & 0x1f)));
        int round = 4;
        // The body runs with round = 4, 3, 2, 1, and mixed is shifted right arithmetically by the
        // round number each time.
        do {
            acc = acc + (Integer.rotateRight(combined, combined & 0x1f) - ((seed | acc) ^ acc & 0x17a)) ^ mixed >> (round & 0x1f);
        } while (--round > 0);
        // Both operands are the absolute value plus a low byte plus 1, so they are always positive
        // and the modulus loop ends with their GCD in x.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        long r;
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // + binds tighter than ^, so the GCD is XORed with mixed ^ (rotl(acc, 1) + combined),
        // sign-extended to long.
        return x ^ (mixed ^ Integer.rotateLeft(acc, 1) + combined);
    }

    // mixString — printable string of the same length as the input
    public String mixString(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 523122394;
        int mask = reverseBytes ^ 0x1f2e36da;
        if (text == null) text = "";
        // The output has one character per character read, up to 64.
        int len = Math.min(text.length(), 64);
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int t = a ^ seed * a - (mask << (acc & 0x1f));
            a = t - t * acc;
            acc += mask - acc;
            int j = 3;
            // The body runs for j = 3, 2, 1, and a is recomputed each pass from its previous
            // value.
            do {
                a = (a ^ Integer.reverseBytes(seed)) - (mask + mask) * 443 + (Integer.lowestOneBit(acc) ^ mask);
            } while (--j > 0);
            // Masking with 0x3f and adding 32 maps every output character into 32..95, from space
            // to underscore. A value whose low six bits are 0x21 gives 33 + 32 = 65, which is 'A'.
            hash.append((char) (((Integer.rotateLeft(acc, 7) ^ a ^ mask) & 0x3f) + 32));
        }
        return hash.toString();
    }

    // mixIntRotated — alternate int mixing
    public int mixIntRotated(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int salt = 523122231;
        int a = (bitCount ^ 0x1f2e3637) - 523122231 * mixed;
        int state = seed;
        // - binds tighter than &, so the selector is (mixed - state) & 3.
        switch (mixed - state & 3) {
            case 0:
                mixed = (523122231 + a) * 467;
                break;
            case 1:
                mixed += (state + 523122231) * 907 - (Integer.highestOneBit(x) ^ a);
                break;
            case 2:
                a -= (mixed + x) * 801 - (a ^ mixed);
                break;
            case 3:
                // Only case 3 changes salt, which feeds both b and the final rotation.
                salt = 523122231 - (523122231 << (x & 0x1f));
                break;
            default:
                a += mixed >> (state & 0x1f);
                break;
        }

        int b = a + (seed ^ mixed ^ salt + mixed);
        // Because - binds tighter than ^, this is x ^ b ^ (mixed - (bitCount(salt) ^ salt)) ^
        // (rotl(salt, 25) - b).
        return x ^ b ^ mixed - (Integer.bitCount(salt) ^ salt) ^ Integer.rotateLeft(salt, 25) - b;
    }

    // hashMatrixRows — iterates each row from its end
    public long hashMatrixRows(int[][] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523123133;
        int flag = bitCount ^ 0x1f2e39bd;
        // The 16 by 16 limits match hashMatrix, but each row is read from its last kept column
        // back to the first.
        int m = Math.min(data == null ? 0 : data.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = data[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    // n - 1 - j walks the first n columns in reverse. For a 20-column row, n is
                    // 16, so columns 15 down to 0 are read.
                    int v = data[i][n - 1 - j];
                    int k = 4;
                    // Four rounds. Each rebuilds state from seed and acc, then adds
                    // bitCount(state) ^ state to acc.
                    do {
                        state = (seed ^ acc) + (acc ^ seed);
                        acc += Integer.bitCount(state) ^ state;
                    } while (--k > 0);
                    int[] parts = new int[2];
                    int sum = flag + state;
                    int base = seed;
                    acc = state >> (base & 0x1f);
                    parts[0] = state - (flag + (sum ^ sum));
                    parts[1] = (base + acc) * 135;
                    for (int p = 0; p < 2; p++) {
                        int part = parts[p];
                    }
                    // The current element value enters the hash only through this update of flag.
                    flag = ((acc | acc) ^ acc & 0x2e8) + (v + acc) * 313;
                }
            }
        }
        // The high word is (rotl(acc, 3) - flag) ^ state, and the low word is acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 3) - flag ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // hashStringSeed — string based hashing with dynamic seed
    public int hashStringSeed(String s, int seed) {
        // The seed parameter shadows the field. acc starts from both, while this.seed supplies the
        // per-character base.
        int acc = seed ^ this.seed;
        int flag = Integer.reverse(acc) ^ 0x1f2e35f2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = this.seed;
            int mixed = flag ^ (Integer.reverse(base) ^ acc ^ ((flag | base) ^ flag & 0x12a));
            int k = 2;
            // The body runs twice (k = 2, 1). The branch depends on whether acc rotated right by
            // 18 equals 15.
            do {
                if (Integer.rotateRight(acc, 18) != 15) {
                    mixed ^= acc + acc;
                } else {
                    acc += 523122162 * mixed + Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--k > 0);
            flag = mixed + (acc - 523122162);
            // The character's low five bits set how far the constant is rotated before it is
            // subtracted from acc. 'A' (65) and 'a' (97) both give a distance of 1, so they have
            // the same effect here.
            acc -= Integer.rotateLeft(523122162, ch & 0x1f);
        }

        return Integer.rotateLeft(523122162, 9) - flag ^ acc;
    }

    // splitWords — splits text into chunks at hash-driven boundaries
    public List<String> splitWords(String text) {
        int v = seed;
        Integer.reverse(v);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int a = 523122602;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = v - a;

            // k runs 2, 1, 0, so a is multiplied by 3, then by 2, then by 1. Overall a is scaled
            // by 6, with wrapping.
            for (int k = 2; k >= 0; k--) {
                v -= (Integer.bitCount(seed) ^ v) + (a - a);
                a += a * k;
            }

            v += (v | v) ^ v & 0x1ea;
            int mixed = t ^ t - t - (a ^ t);
            a -= (mixed ^ ch) - (seed + mixed);
            current.append(ch);

            // Bit 1 of the mixed value decides the boundary. When it is 0, the chunk closes after
            // this character.
            if (((Integer.rotateLeft(a, 6) ^ v ^ mixed) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result;
    }

    // bucketCounts — bucket index accumulation
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 523122980;
        int flag = reverseBytes ^ 0x1f2e3924;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // Seven buckets. Each character adds 1 to 4 to one bucket, so the total over all buckets
        // lies between the number of characters read and four times that number.
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int a = state + (Integer.highestOneBit(acc) ^ acc);
            int base = seed;
            acc += a ^ base ^ ((flag | base) ^ flag & 0x181);
            state = a + (((acc | acc) ^ acc & 0x25d) - (flag >>> (base & 0x1f)));
            // The selector uses only flag and seed. The character affects this step only in case 1
            // and the default case.
            switch ((flag + base) * 319 & 3) {
                case 0 -> flag ^= (acc | base) ^ acc & 0x19;
                case 1 -> acc += (flag ^ state) + (ch + state);
                default -> flag = flag * state - (ch + acc) * 133;
            }
            // The sign bit is cleared before % 7 so the bucket is 0..6. A negative value would
            // otherwise give a negative index.
            int bucket = ((Integer.rotateLeft(acc, 19) - flag ^ state) & 0x7fffffff) % 7;
            // (flag & 3) + 1 is 1..4. For example, flag & 3 == 2 adds 3.
            counts[bucket] += (flag & 3) + 1;
        }
        return counts;
    }

    // hashWithSeed — string hash driven by length and a seed
    public int hashWithSeed(String text, int index) {
        // index seeds acc alongside the field seed.
        int acc = index ^ seed;
        int reverse = Integer.reverse(acc);
        int base = 523122643;
        int salt = reverse ^ 0x1f2e37d3;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int q = acc ^ (base + salt) * 651;
            int a = base + (((base | base) ^ base & 0x29d) - (seed + salt));
            // Three passes. While a ^ q is at least 10, q absorbs salt, seed and a. Otherwise a
            // becomes q, since a ^ (a ^ q) is q.
            for (int j = 0; j < 3; j++) {
                int diff = a ^ q;
                if (diff >= 10) {
                    int state = seed;
                    q ^= ((salt | state) ^ salt & 0x28b) + (state + a);
                } else {
                    a ^= diff;
                }
            }
            salt -= q - q ^ a - a;
            acc = q + ((salt + q) * 321 - (a - q));
            base = a - ((acc + a) * 265 ^ acc - a);
        }
        return Integer.rotateLeft(base, 23) + salt ^ acc;
    }

    // generateHashes — produces up to 64 mixed longs
    public List<Long> generateHashes(int count) {
        int acc = seed ^ count;
        int reverse = Integer.reverse(acc);
        int a = 523123064;
        int flag = reverse ^ 0x1f2e3978;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64, so a negative count gives an empty list and a count of
        // 100 gives 64 entries.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // j counts down from len - 1 as i counts up. Only case 3 uses it.
            int j = len - 1 - i;
            switch (((seed | flag) ^ flag & 0x28b) & 3) {
                case 0:
                    flag ^= flag - a;
                    break;
                case 1:
                    acc -= (a + acc) * 151 + (flag + a);
                    break;
                case 2:
                    a ^= (Integer.reverse(acc) ^ flag) + (seed + a);
                    break;
                case 3:
                    a ^= j ^ acc ^ ((a | a) ^ a & 0x37f);
                    break;
                default:
                    a ^= a - a;
                    break;
            }

            // Four rounds mix acc into flag and shift a right, unsigned, by acc's low five bits.
            for (int k = 0; k < 4; k++) {
                flag ^= ((flag | acc) ^ flag & 0x2ba) - (flag + a) * 643;
                a += a >>> (acc & 0x1f);
            }

            int mixed = flag + (flag ^ acc);
            a = seed * mixed;
            flag = mixed ^ (Integer.lowestOneBit(a) ^ a) + (Integer.bitCount(seed) ^ a);
            acc -= flag + flag - (flag >>> (flag & 0x1f));
            // Each entry packs rotl(a, 12) ^ acc ^ flag into the high word and a, taken unsigned,
            // into the low word.
            list.add((long) (Integer.rotateLeft(a, 12) ^ acc ^ flag) << 32 ^ a & 0xffffffffL);
        }

        return list;
    }

    // sortIntsWithOrder — mixes the values, then orders them with an insertion sort
    public int[] sortIntsWithOrder(int[] input, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 523122378;
        int mask = reverseBytes ^ 0x1f2e36ca;
        int m = Math.min(input == null ? 0 : input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int base = mask - (acc * acc ^ Integer.rotateLeft(state, seed & 0x1f));
            // The selector is the low two bits of state rotated right by its own low five bits.
            switch (Integer.rotateRight(state, state & 0x1f) & 3) {
                case 0:
                    acc += (base >>> (seed & 0x1f)) + (Integer.bitCount(base) ^ base);
                    break;
                case 1:
                    state ^= (acc | v) ^ acc & 0x1e3 ^ ((state | base) ^ state & 0xa1);
                    break;
                case 2:
                    acc += (state ^ v) - (acc - base);
                    break;
                default:
                    acc += (base + base) * 499;
                    break;
            }

            // parts holds four terms that are subtracted from acc in order. The same expression of
            // base is also subtracted after each term.
            int[] parts = new int[4];
            state = Integer.rotateLeft(base, state & 0x1f);
            acc -= (state + acc) * 699 - state * state;
            int sum = state + base;
            parts[0] = sum * 975;
            parts[1] = acc - state;
            parts[2] = acc ^ acc;
            parts[3] = base ^ state;
            for (int k = 0; k < 4; k++) {
                acc = acc - parts[k] - ((base | base) ^ base & 0x2f6);
            }
            mask = base - sum * 75;
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mask;
        }

        // Insertion sort over the mixed values. Each key shifts larger entries (smaller ones when
        // desc) one slot right and drops into the gap, and equal values never pass each other. For
        // [5, 2, 4] ascending, key 2 gives [2, 5, 4] and key 4 gives [2, 4, 5].
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read when key belongs at the front.
            while (j >= 0
                    && (desc ? (out[j] < key) : (out[j] > key))
                    ) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // encodeText — mixing and printable string output
    public String encodeText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523122187;
        int mask = bitCount ^ 0x1f2e360b;
        if (text == null) text = "";
        // The output length equals the number of characters read, at most 64.
        int len = Math.min(text.length(), 64);
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = ((acc | acc) ^ acc & 0x36f) - (acc >> (state & 0x1f));
            acc = (acc + mask) * 899;
            // The current character enters mask twice, once reversed and once directly. Every
            // later output character therefore depends on it through mask and acc.
            mask = mask + (Integer.reverse(ch) ^ t ^ ((acc | ch) ^ acc & 0x399)) - (t ^ ch);
            int k = 4;
            // The body runs for k = 4, 3, 2, 1, and each pass overwrites state without reading it.
            // Only the last pass, with k = 1, decides state before the rotation loop.
            do {
                state = mask * k + (mask + acc) * 243;
            } while (--k > 0);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The low six bits plus 32 give a character from 32 (space) to 95 ('_').
            hash.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 0x3f) + 32));
        }
        return hash.toString();
    }

    // gcdHashAlt — another GCD iteration
    public long gcdHashAlt(int a, int b) {
        int mask = a ^ b ^ seed;
        int acc = 0x1f2e3995 ^ Integer.bitCount(mask);
        // Four rounds. acc becomes mask rotated by mask's own low five bits and feeds the next
        // round.
        for (int i = 0; i < 4; i++) {
            mask = mask - acc ^ (mask + mask) * 43;
            acc = Integer.rotateLeft(mask, mask & 0x1f);
        }
        int mixed = mask * a + ((mask | acc) ^ mask & 0x188) + (acc + mask) * 581;
        int v = mixed ^ ((acc | a) ^ acc & 0x1f9) + (Integer.reverse(mixed) ^ acc);
        int w = mask ^ acc * mask + mask * v;
        // Adding a low byte of w or v plus 1 keeps both operands positive, so the loop below
        // always stops with their GCD in x.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        long r;
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // + and - bind tighter than ^, so the GCD is XORed with w ^ (rotl(v, 25) - acc),
        // sign-extended to long.
        return x ^ (w ^ Integer.rotateLeft(v, 25) - acc);
    }

    // mixIntArray — array based XOR transformations
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523122617;
        int mask = reverse ^ 0x1f2e37b9;
        // The output length is min(length, 32), and a null input gives an empty array.
        int m = Math.min(input == null ? 0 : input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            // mask drifts on every element by state rotated by the seed's low five bits, so
            // outputs depend on position and on earlier values.
            mask -= Integer.rotateRight(state, seed & 0x1f);
            int t = acc - ((acc ^ acc) - (mask + v) * 605);
            int u = t + (v ^ state ^ t * state);
            int w = u ^ (Integer.highestOneBit(u) ^ state);
            // An unsigned shift by mask's low five bits adds a non-negative value to state.
            state += w >>> (mask & 0x1f);
            acc = w - w * state;
            out[i] = Integer.rotateLeft(acc, 7) - mask ^ state;
        }
        return out;
    }

    // mixSingle — single int modification
    public int mixSingle(int a) {
        int mixed = seed ^ a;
        int acc = Integer.bitCount(mixed) ^ 0x1f2e38f6;
        Integer.rotateRight(mixed, seed & 0x1f);
        // Four rounds of mixed ^= mixed - seed, each using the previous round's value.
        for (int i = 0; i < 4; i++) {
            mixed ^= mixed - seed + (mixed ^ mixed);
        }

        int sum = acc + (523122934 + a);
        int b = (mixed + a) * 773;
        int v = (mixed + mixed) * 765;
        int t = sum - seed * sum;
        int u = t ^ Integer.rotateRight(b, t & 0x1f) + (v + t) * 727;
        // The low two bits of b, rotated by u, choose the form of result: 0 rotates v, 1 adds to
        // v, and 2 or 3 subtract from v.
        int branch = Integer.rotateRight(b, u & 0x1f) & 3;
        int result = branch != 0 ? branch != 1 ? v - ((a | u) ^ u & 0x3d4) : v + ((v >>> (a & 0x1f)) + (u + b) * 539)
                : Integer.rotateLeft(v, b & 0x1f);
        return Integer.rotateLeft(b, 30) - u ^ result;
    }

    // mixOther — other math variant
    public int mixOther(int a) {
        int mixed = seed ^ a;
        int flag = Integer.reverse(mixed) ^ 0x1f2e36f5;
        Integer.bitCount(seed);
        Integer.rotateLeft(523122421, seed & 0x1f);
        // Each of the three rounds adds the constant times mixed, which scales mixed by one plus
        // the constant, with wrapping.
        for (int i = 0; i < 3; i++) {
            mixed += 523122421 * mixed;
        }
        // This is rotr(flag, a) ^ (523122421 - ((flag << shift) - (flag + mixed))), because -
        // binds tighter than ^.
        int t = Integer.rotateRight(flag, a & 0x1f) ^ 523122421 - ((flag << (mixed & 0x1f)) - (flag + mixed));
        return Integer.rotateLeft(t - ((Integer.bitCount(flag) ^ flag) - (flag ^ t)), 5) - flag ^ mixed;
    }

    // cumulativeHashes — running sum of per-element hashes
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523123081;
        int flag = reverse ^ 0x1f2e3989;
        int m = Math.min(input == null ? 0 : input.length, 32);
        // result holds one running total per element read, at most 32.
        long[] result = new long[m];
        long sum = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int shifted = state << (flag & 0x1f);
            int t = flag + (shifted - shifted);
            // The element v enters here. acc, flag and state carry over to the next element.
            acc ^= state - v + (state >>> (seed & 0x1f));
            flag = t ^ t >> (acc & 0x1f);
            state ^= acc - flag - (v + acc) * 985;

            for (int k = 0; k < 1; k++) {
                if (flag - flag >= state) {
                    acc += flag;
                } else {
                    flag = (flag + acc) * 827 - acc * k;
                }
            }

            // Each element's packed hash is added to a long running sum that wraps on overflow, so
            // result[i] is the sum of the first i + 1 packed values. Packed values 5 and 7 give
            // [5, 12].
            sum += (long) (Integer.rotateLeft(acc, 5) - flag ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    // hashStringWithSalt — salt seeded string mix
    public int hashStringWithSalt(String s, int salt) {
        int m = salt ^ seed;
        int reverse = Integer.reverse(m);
        int a = 523122484;
        int flag = reverse ^ 0x1f2e3734;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read front to back. Only their low five bits are used, as a shift
            // distance of 0..31.
            int shift = s.charAt(i) & 0x1f;
            m ^= flag << shift;
            if (((a | flag) ^ a & 0x2f) > a) {
                int sum = a + (seed + a);
                a = sum - (Integer.rotateLeft(sum, shift) + (Integer.reverseBytes(sum) ^ m));
            } else {
                m ^= a * flag;
            }
            // Two passes, with j = 0 then 1. In the else branch, a += a * j leaves a unchanged
            // when j = 0 and doubles it when j = 1.
            for (int j = 0; j < 2; j++) {
                if (a - m >= flag) {
                    m += a * m;
                } else {
                    a += a * j;
                }
            }
            int t = a ^ flag + m;
            flag -= (flag + t) * 529 - Integer.rotateRight(m, m & 0x1f);
            a = t ^ flag >> (flag & 0x1f);
        }

        return Integer.rotateLeft(a, 20) + flag ^ m;
    }

    // cumulativeHashesAlt — running sum of per-element hashes
    public long[] cumulativeHashesAlt(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523123090;
        int salt = reverse ^ 0x1f2e3992;
        int m = Math.min(input == null ? 0 : input.length, 32);
        long[] result = new long[m];
        long sum = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];

            // & binds tighter than ^, so this is (state - salt) ^ ((acc & 0x252) ^ (acc | v)).
            int t = state - salt ^ (acc & 0x252 ^ (acc | v));
            acc = (salt | t) ^ salt & 7 ^ salt - seed;
            state = Integer.lowestOneBit(t) ^ salt;
            int base = seed;
            // The selector is the low two bits of (state + seed) * 599, computed with wrapping.
            switch ((state + base) * 599 & 3) {
                case 0 -> acc += (Integer.highestOneBit(acc) ^ acc) + seed * salt;
                case 1 -> salt -= v + acc;
                case 2 -> acc -= v + state ^ (base + salt) * 103;
                case 3 -> state ^= state - state + (salt - v);
                default -> state += ((v | salt) ^ salt & 0x1ae) - (Integer.lowestOneBit(salt) ^ salt);
            }

            // The packed value has (rotl(acc, 24) + salt) ^ state on top and acc unsigned below.
            // It is added to the running sum.
            sum += (long) (Integer.rotateLeft(acc, 24) + salt ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    // generateHashesAlt — another variation of the sequence generator
    public List<Long> generateHashesAlt(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int a = 523122250;
        int flag = reverseBytes ^ 0x1f2e364a;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64, and a negative count gives an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // - binds tighter than ^, so this is acc -= (acc - i) ^ (a * i).
            acc -= acc - i ^ a * i;
            int k = 3;
            // The body runs for k = 3, 2, 1. a ends each pass as flag ^ k, because acc ^ acc
            // cancels, and the next pass's acc update uses that value.
            do {
                acc ^= (Integer.lowestOneBit(acc) ^ a) - (a >>> (i & 0x1f));
                a = acc ^ acc ^ (flag ^ k);
            } while (--k > 0);

            int state = seed;
            a = a - ((a | state) ^ a & 0x2a6 ^ a - state) - ((acc | state) ^ acc & 0x213) ^ state * acc;
            // The high word is rotl(a, 4) ^ acc ^ flag, and the low word is a taken unsigned.
            list.add((long) (Integer.rotateLeft(a, 4) ^ acc ^ flag) << 32 ^ a & 0xffffffffL);
        }
        return list;
    }

    // findMatchIndex — alternate index search
    public int findMatchIndex(int[] arr, int index) {
        int acc = seed ^ index;
        int reverse = Integer.reverse(acc);
        int a = 523123123;
        int flag = reverse ^ 0x1f2e39b3;
        int len = Math.min(arr == null ? 0 : arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = flag - (a + v);
            int shift = v & 0x1f;
            // The branch is skipped only when a, rotated by the value's low five bits, equals acc.
            if (Integer.rotateLeft(a, shift) != acc) {
                t ^= a ^ Integer.reverse(acc);
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            int state = seed;
            flag = t ^ (Integer.reverseBytes(state) ^ acc ^ acc * state);
            a = acc + flag ^ acc << shift;
            // The selector is (flag - acc) & 3, because - binds tighter than &.
            switch (flag - acc & 3) {
                case 0 -> flag += acc * flag;
                case 1 -> a += v + acc ^ Integer.rotateLeft(acc, a & 0x1f);
                case 2 -> a ^= a * acc;
                case 3 -> a ^= flag + flag + Integer.rotateLeft(a, shift);
                default -> acc = Integer.rotateLeft(a, a & 0x1f) + Integer.rotateLeft(flag, shift);
            }

            // A later match overwrites foundIdx, so the last matching index is returned, or -1 if
            // none matched.
            if ((Integer.rotateLeft(a, 12) + flag ^ acc) == index) foundIdx = i;
        }
        return foundIdx;
    }

    // scaleDoubles — double scaling mixed with ints
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523122927;
        int flag = bitCount ^ 0x1f2e38ef;
        int m = Math.min(input == null ? 0 : input.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern. Doubles that
            // differ only in their upper bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = state - (acc + flag) * 877;
            int mixed = t ^ (t ^ bits);
            acc ^= mixed - mixed;

            for (int j = 0; j < 4; j++) {
                // Four passes. When the wrapping signed product flag * acc is below 24, the XOR
                // operand is flag ^ flag; otherwise it is reverseBytes(flag) ^ acc.
                mixed ^= flag * acc < 24 ? flag ^ flag : Integer.reverseBytes(flag) ^ acc;
            }

            switch ((Integer.lowestOneBit(mixed) ^ acc) & 3) {
                case 0 -> acc = acc & 0x364 ^ (acc | acc);
                case 1 -> flag -= (flag + bits) * 35 - acc * mixed;
                case 2 -> acc ^= Integer.bitCount(seed) ^ flag;
                default -> flag -= Integer.lowestOneBit(seed) ^ mixed;
            }

            state = mixed - (Integer.rotateLeft(flag, acc & 0x1f) ^ (Integer.bitCount(mixed) ^ flag));
            flag -= flag << (bits & 0x1f) ^ flag * bits;
            // The input is multiplied by a factor of 1..128 taken from the mixed bits, then
            // divided by |flag| + 1, which is at least 1. Zero stays zero and NaN stays NaN. For
            // example, 2.0 with factor 3 and flag = -5 gives 2 * 3 / 6 = 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ flag) & 0x7f) + 1.0) / (Math.abs((double) flag) + 1.0);
        }
        return out;
    }

    // hashLongs — long input parsing and mixing
    public long hashLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523123028;
        int flag = reverse ^ 0x1f2e3954;
        int m = Math.min(input == null ? 0 : input.length, 32);
        for (int i = 0; i < m; i++) {
            // Elements are read from index m - 1 down to 0.
            long b = input[m - 1 - i];
            int t = flag - ((seed ^ state) + (acc >>> (flag & 0x1f)));
            int u = acc ^ Integer.rotateLeft(t, state & 0x1f);
            // The long is folded by XORing its high 32 bits onto its low 32 bits, and the fold's
            // low five bits set the left-shift distance for u. For example, (1L << 32) | 2 folds
            // to 3 and shifts by 3.
            acc = u - ((u << ((int) (b ^ b >>> 32) & 0x1f)) - Integer.rotateRight(u, seed & 0x1f));
            state ^= state * state ^ t + state;
            flag = t ^ (acc - state ^ (Integer.highestOneBit(acc) ^ state));

            // Three passes. Each one either pulls state toward seed and flag * acc, or adds a
            // rotated copy of acc.
            for (int j = 0; j < 3; j++) {
                if (acc + j < flag) {
                    state -= state - seed - flag * acc;
                } else {
                    acc += Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
        }
        // The high word is (rotl(acc, 28) + flag) ^ state, and the low word is acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 28) + flag ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // histogramString — string histogram analysis
    public int[] histogramString(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 523122879;
        int flag = bitCount ^ 0x1f2e38bf;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Nine buckets, and each character read adds 1..4 to exactly one of them.
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = (acc ^ flag) + (acc >> (seed & 0x1f));
            int u = flag + ((Integer.reverseBytes(flag) ^ t) + (flag ^ t));

            int k = 3;
            // The body runs for k = 3, 2, 1, comparing acc ^ u against each k with a signed test.
            do {
                if ((acc ^ u) < k) {
                    u -= acc ^ t;
                } else {
                    u ^= (acc + k) * 703;
                }
            } while (--k > 0);

            int w = t - ((t ^ ch) + (u ^ t));
            acc ^= w * acc;
            flag = u - (ch + acc) * 401;
            // The sign bit is cleared before % 9, so the index is always 0..8.
            counts[((Integer.rotateLeft(acc, 15) ^ w ^ flag) & 0x7fffffff) % 9] += (flag & 3) + 1;
        }
        return counts;
    }

    // scaleDoublesAlt — alternate scaling double loop
    public double[] scaleDoublesAlt(double[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int salt = 523122217;
        int flag = bitCount ^ 0x1f2e3629;
        int m = Math.min(input == null ? 0 : input.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int b = (int) (Double.doubleToLongBits(input[i]));
            flag += Integer.rotateRight(flag, seed & 0x1f) - (a ^ a);
            int t = salt - ((salt | flag) ^ salt & 0xe1) - (a - a);
            a -= (seed + flag) * 489;
            salt = t ^ a - a;
            // Three rounds fold salt and the input bits b into a.
            for (int j = 0; j < 3; j++) {
                a = a - ((salt + b) * 721 ^ salt + salt) + flag * flag;
            }
            // The scaling is the same as in scaleDoubles: a factor of 1..128 divided by |flag| +
            // 1, so the divisor is never zero.
            out[i] = input[i] * (((Integer.rotateLeft(salt, 25) ^ a ^ flag) & 0x7f) + 1.0) / (Math.abs((double) flag) + 1.0);
        }
        return out;
    }

    // countTokenHashes — counts trimmed tokens keyed with a mixed hex suffix
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int state = seed;
        Integer.bitCount(state);
        int m = Math.min(tokens == null ? 0 : tokens.length, 32);
        // LinkedHashMap keeps keys in the order they first occur.
        Map<String, Integer> counts = new LinkedHashMap<>();
        int flag = 523122705;
        for (int i = 0; i < m; i++) {
            // A null token hashes to 0 and contributes an empty prefix to its key.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int a = flag + (((flag | h) ^ flag & 0x3a5) + (flag - h));
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            // >>> binds tighter than &, so the token's hash chooses which bits of state select the
            // case.
            switch (state >>> (h & 0x1f) & 3) {
                case 0 -> state -= Integer.reverse(a) ^ rotated;
                case 1 -> a += Integer.rotateRight(state, state & 0x1f);
                case 2 -> state += (state + rotated) * 337 - (a + rotated);
                default -> state += (h + state) * 301 ^ (rotated ^ h);
            }

            int sum = a + rotated;
            flag = sum * 543 - sum;
            // Since state ^ (state ^ X) is X, state becomes rotated ^ ((state | flag) ^ (state &
            // 0x330)), computed from the old state.
            state ^= state ^ rotated ^ ((state | flag) ^ state & 0x330);
            // The key format matches countHashed: the trimmed token plus a hex suffix for a value
            // in 0..31.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(flag, 13) ^ state ^ rotated) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // splitBitChunks — bit-level chunking logic
    public List<String> splitBitChunks(String text) {
        int a = seed;
        int flag = 0x1f2e370d ^ Integer.bitCount(a);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The character's low five bits are the rotation and shift distance.
            int shift = ch & 0x1f;
            int t = Integer.rotateLeft(a, shift);
            // a + a wraps, so both negative a and a above 2^30 satisfy this test.
            if (a + a < 22) {
                t ^= Integer.reverseBytes(flag);
                a ^= flag - seed ^ a * flag;
            } else {
                flag ^= a >>> shift;
            }
            a += flag ^ t;
            Integer.highestOneBit(a);
            flag = (a + a) * 467;
            current.append(ch);
            // Bit 2 of the mixed value decides the boundary, and a 0 closes the chunk after this
            // character.
            if (((Integer.rotateLeft(t, 23) + flag ^ a) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    // hashLongsAlt — alternate long array transformations
    public long hashLongsAlt(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523122896;
        int salt = bitCount ^ 0x1f2e38d0;
        int m = Math.min(input == null ? 0 : input.length, 32);
        for (int i = 0; i < m; i++) {
            long b = input[m - 1 - i];
            // The high and low halves of the long are XORed into one int.
            int folded = (int) (b ^ b >>> 32);

            int t = Integer.rotateLeft(salt, salt & 0x1f)
                    - ((Integer.bitCount(seed) ^ state) + (Integer.lowestOneBit(seed) ^ acc));
            // Two passes subtract a mix of t and the folded value from acc, then stir acc into
            // state.
            for (int j = 0; j < 2; j++) {
                acc -= t - folded ^ Integer.rotateRight(t, seed & 0x1f);
                state ^= (acc + state) * 81;
            }

            int u = state ^ Integer.rotateLeft(t, seed & 0x1f);
            int sum = t + acc;
            state = u + (t - seed + sum);
            salt = t - ((seed + state) * 17 + sum);
        }
        // The high word is rotl(acc, 12) ^ state ^ salt, and the low word is acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    // generateHashesSeeded — sequence generator iterating from the end
    public List<Long> generateHashesSeeded(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int a = 523122537;
        int flag = bitCount ^ 0x1f2e3769;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64, and a negative count gives an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // j counts down from len - 1, so the count affects every entry both through acc and
            // through j.
            int j = len - 1 - i;

            int t = flag + ((a << (a & 0x1f)) + (a + j) * 171);
            for (int k = 0; k < 1; k++) {
                a ^= acc + acc;
                acc ^= seed ^ a;
            }

            flag = ((acc | a) ^ acc & 0x181) + (t - j - (t + acc) * 541);
            a -= (flag + flag) * 747 + (Integer.reverse(acc) ^ acc);
            // The high word is (rotl(a, 5) - flag) ^ acc, and the low word is a taken unsigned.
            list.add((long) (Integer.rotateLeft(a, 5) - flag ^ acc) << 32 ^ a & 0xffffffffL);
        }
        return list;
    }

    // cumulativeHashesMixed — running XOR of per-element hashes
    public long[] cumulativeHashesMixed(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int salt = 523122917;
        int flag = reverseBytes ^ 0x1f2e38e5;
        int m = Math.min(input == null ? 0 : input.length, 32);
        long[] result = new long[m];
        long running = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];

            int[] parts = new int[3];
            int a = flag ^ seed + flag;
            parts[0] = (a + salt) * 67;
            parts[1] = state ^ a;
            parts[2] = (a + a) * 273;
            // Each pass overwrites state, so only parts[2] decides it. state ends as a rotated
            // right by the low five bits of parts[2].
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateRight(a, parts[j] & 0x1f);
            }

            // a - (a - state) equals state even with wrapping, so flag takes the state just
            // computed.
            flag = a - (a - state);
            if ((flag ^ salt) > flag) {
                salt ^= Integer.rotateLeft(flag, seed & 0x1f);
                state += Integer.reverse(v) ^ flag;
            } else {
                state -= flag;
            }
            salt += Integer.rotateRight(flag, flag & 0x1f);
            // A running XOR is kept instead of a sum, so result[i] is the XOR of the first i + 1
            // packed values. Packed values 5 and 3 give [5, 6].
            running ^= (long) (Integer.rotateLeft(salt, 8) ^ state ^ flag) << 32 ^ salt & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    // hashStringMix — string hash iterating from the end
    public int hashStringMix(String str, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int a = 523122537;
        int flag = reverseBytes ^ 0x1f2e3769;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // At most 64 characters are read, from the last toward the first.
            char ch = str.charAt(len - 1 - i);

            int t = a - (Integer.bitCount(flag) ^ flag);
            acc ^= Integer.rotateRight(t, flag & 0x1f);
            // Four passes. Each XORs flag shifted by j into acc, and acc - acc leaves t ^= -(t *
            // t).
            for (int j = 0; j < 4; j++) {
                t ^= acc - acc - t * t;
                acc ^= flag << (j & 0x1f);
            }

            a = t ^ (Integer.reverseBytes(seed) ^ t) + (seed + t) * 987;
            flag -= Integer.lowestOneBit(acc) ^ a ^ (flag + a) * 327;
            // & binds tighter than ^, so the test is ((a | acc) ^ (a & 0x198)) != flag. Only the
            // else branch mixes in the character.
            if (((a | acc) ^ a & 0x198) != flag) {
                flag -= a - acc + (a >> (a & 0x1f));
                a ^= Integer.reverse(a);
            } else {
                acc = Integer.rotateRight(flag, a & 0x1f) ^ (ch + flag) * 595;
            }
        }
        return Integer.rotateLeft(a, 24) - flag ^ acc;
    }

    // hashLongsMixed — mixing entire long arrays
    public long hashLongsMixed(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 523123019;
        int flag = reverse ^ 0x1f2e394b;
        int m = Math.min(input == null ? 0 : input.length, 32);
        for (int i = 0; i < m; i++) {
            // Elements are read from index m - 1 down to 0.
            long b = input[m - 1 - i];
            int t = state ^ state >>> (flag & 0x1f);
            // The long is folded to an int by XORing its halves, added to flag, then multiplied by
            // 71 before mixing into u.
            int u = acc ^ (acc ^ t) + ((int) (b ^ b >>> 32) + flag) * 71;
            flag ^= u + flag + (t - t);
            state = t ^ (u ^ flag ^ t + flag);
            acc = Integer.reverse(state) ^ flag;
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.reverse(state);
            // Three rounds rework flag from flag and state.
            for (int j = 0; j < 3; j++) {
                flag -= (flag ^ state) - (flag + state);
            }

        }
        // The high word is (rotl(acc, 8) + flag) ^ state, and the low word is acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 8) + flag ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // mixPairAlt — altered pair mixing combine
    public int mixPairAlt(int a, int b) {
        // a and b enter mixed symmetrically, but a alone also sets a shift distance on the next
        // lines, so swapping the arguments changes that term.
        int mixed = b ^ a ^ seed;
        int t = (Integer.reverse(mixed) ^ 0x1f2e366d) + 523122285;
        int u = t - ((t << (mixed & 0x1f)) + (Integer.bitCount(seed) ^ mixed));
        int v = (523122285 >>> (a & 0x1f)) + (mixed + u) * 909 ^ mixed;
        // k runs 1 then 0, and v is overwritten each pass. Only the k = 0 pass decides v, which
        // becomes u plus the constant, using u after its second update.
        for (int k = 1; k >= 0; k--) {
            u ^= 523122285 * u;
            v = (u >> (k & 0x1f)) + 523122176;
        }

        // The final value combines v and u with a rotated product of u and the constants.
        return v ^ Integer.rotateLeft((523122285 + u) * 727 ^ 0x1f2e366d, 24) ^ u;
    }

    // splitTagged — splits text at boundaries driven by a tag array
    public List<String> splitTagged(String text) {
        int state = seed;
        int flag = Integer.reverseBytes(state) ^ 0x1f2e37f0;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // tags are rebuilt for every character, and only tags[2] uses the character itself.
            int[] tags = new int[3];
            char ch = text.charAt(i);
            int t = state ^ 0x1f2e37f0;
            flag -= t;
            int a = state - ((Integer.reverse(seed) ^ state) - t);
            tags[0] = a * flag;
            tags[1] = (seed + flag) * 813;
            tags[2] = (0x1f2e37f0 | ch) ^ 0x1b0;
            // Three rounds XOR each tag, combined with a, into flag.
            for (int j = 0; j < 3; j++) {
                flag ^= (a + a) * 293 + (523122672 - tags[j]);
            }

            state = a - (seed + flag ^ a + a);
            current.append(ch);
            // Bit 2 of the mixed value decides the boundary, and a 0 closes the chunk after this
            // character.
            if (((Integer.rotateLeft(523122672, 29) ^ state ^ flag) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result;
    }

    // bucketByModulo — groups mixed values into 12 buckets
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 523122575;
        int flag = bitCount ^ 0x1f2e378f;
        int m = Math.min(input == null ? 0 : input.length, 32);
        // TreeMap returns keys 0..11 in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = flag ^ (Integer.reverse(seed) ^ acc);
            int u = t - (t ^ acc);
            int w;
            // Rotating state by acc's low five bits gives state back when the distance is 0, or
            // when state's bits repeat under that rotation, as for 0 or -1.
            if (Integer.rotateLeft(state, acc & 0x1f) == state) {
                acc += state - acc;
                w = (state + acc) * 239;
            } else {
                w = u ^ (Integer.lowestOneBit(v) ^ acc ^ (Integer.reverseBytes(acc) ^ acc));
            }
            flag = (w & 0x331 ^ (w | w)) - (state ^ state ^ (state ^ v));
            // The sign bit is cleared before % 12, so the key is 0..11.
            int groupKey = ((Integer.rotateLeft(acc, 20) - flag ^ state) & 0x7fffffff) % 12;
            // A list is created the first time a key appears and appended to afterwards, so values
            // keep input order within each bucket.
            List<Integer> list = map.get(groupKey);
            if (list == null) {
                list = new ArrayList<>();
                map.put(groupKey, list);
            }
            // The stored value is the input XORed with this iteration's flag, not the raw input.
            list.add(v ^ flag);
        }
        return map;
    }
}
