/*
 * Deterministic mixing routines that turn arrays, strings, maps and int pairs into hashes, chunk
 * lists, bucket groupings, counts and derived keys, all driven by the public state field plus
 * constants fixed in each method. Each method copies state into local registers (s0, s1, s2 and
 * temporaries), walks its input, usually capped at 32 elements or 64 characters and often last to
 * first, and updates the registers with shifts, rotations and multiplies. A final combination of
 * the registers then picks the output, bucket, boundary or match. No method here writes a field,
 * so results depend only on the arguments and on whatever state currently holds; because state is
 * public and not final, reassigning it from outside changes every result. Null arrays, strings and
 * maps are treated as empty.
 */
package app.hash117;

import hashing13.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashing, chunking, grouping, scrambling, combining and mixing helpers driven by a fixed seed state.
 */
public final class HashMixer10 {

    // Seed state read by every method; never modified here
    public int state = 507087;

    public final long baseKey;

    public HashMixer10() {
        baseKey = 34871488L;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash, reading them last to first; with null or empty
     * input the loop is skipped and the initial registers alone are packed into the result.
     */
    public long hashLongs(long[] values) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34872304;
        int s2 = bitCount ^ 0x2141bf0;
        // The count is capped at 32, so values[n - 1 - idx] walks that prefix backwards; for a
        // 40-element array it reads indices 31 down to 0 and ignores 32 to 39.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XORing the upper half into the lower half before the int cast lets both halves of
            // each long affect the hash; for example 0x100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            // Because & binds tighter than ^, this is s0 ^ (s0 & 0x149), which equals s0 with the
            // bits of 0x149 cleared.
            int t = (s0 | s0) ^ s0 & 0x149;
            int u = (s2 << (s0 & 0x1f)) + Integer.rotateRight(t, t & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The test is re-evaluated each round because the first branch can change s2.
                if ((Integer.reverse(this.state) ^ s2) == t) {
                    s2 ^= (u | folded) ^ u & 0x131;
                } else {
                    u -= ((s2 | t) ^ s2 & 0x29) - (s2 + u);
                }
            }
            int w = t + t;
            int rounds = 4;
            // The post-decrement runs the body four times, with rounds seen as 3, 2, 1 and 0
            // inside it.
            while (rounds-- > 0) {
                if ((Integer.reverse(rounds) ^ w) == s2) {
                    w += (u | s2) ^ u & 0x318;
                } else {
                    u -= (w + w) * 941;
                }
            }
            // s0 and s1 carry this element's mix into the next one, so the hash depends on element
            // order.
            s0 = u + u - u * s2;
            s1 = s2 + s0 ^ w;
        }
        // Shift binds tighter than ^ and the mask is applied before the XOR, so the high word is
        // the rotation mix and the low word is s1 taken unsigned; without the mask a negative s1
        // would sign-extend and flip all 32 high bits.
        return (long) (Integer.rotateLeft(s1, 22) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, placing a boundary after a character
     * whenever bit 1 of the register mix is clear; concatenating the returned chunks gives back
     * exactly those characters in order.
     */
    public List<String> splitChunks(String input) {
        int s0 = this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34871596;
        int s2 = reverse ^ 0x214192c;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are dropped from the result entirely.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            int t;
            // Branches on a signed compare between a state-derived int and the char value, which
            // is always 0 to 65535.
            if ((Integer.reverse(this.state) ^ s1) < c) {
                t = s0 + c;
                s2 ^= t;
            } else {
                t = (s0 | s1) ^ s1 & 0x17c;
            }
            int rounds = 3;
            // The do-while runs three times; each pass feeds t back into itself with s1 and s2
            // held fixed.
            do {
                t = t + (Integer.rotateLeft(s2, s1 & 0x1f) ^ ((s1 | t) ^ s1 & 0x21c)) ^ (s1 ^ s2);
            } while (--rounds > 0);
            int u = t + (Integer.rotateRight(t, t & 0x1f) + s2 * c);
            s1 -= s2 * u - Integer.rotateRight(s1, s2 & 0x1f);
            s2 ^= (u + s1) * 331 ^ (s1 ^ s1);
            s0 = (Integer.lowestOneBit(u) ^ s2) + ((Integer.reverse(this.state) ^ s1) + ((this.state | s2) ^ s2 & 0x12f));
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            cur.append(c);
            if (((Integer.rotateLeft(s1, 12) - s2 ^ s0) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is still returned; empty or null input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like splitChunks but reads the first 64 characters from last to first, so chunks come out
     * from the end of that prefix and each chunk holds its characters reversed; the result is an
     * array.
     */
    public String[] splitChunksReversed(String input) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34872304;
        int s2 = bitCount ^ 0x2141bf0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // A fresh four-slot array per character holds the terms fed to the s1 update below.
            int[] terms = new int[4];
            char c = input.charAt(n - 1 - idx);
            s2 += Integer.rotateRight(s0, s1 & 0x1f) + (s2 - s0);
            int t = Integer.lowestOneBit(c) ^ s2;
            int shift = s2 & 0x1f;
            int u = s0 + (t + (s1 >> shift));
            terms[0] = s2 * s1;
            terms[1] = Integer.bitCount(c) ^ u;
            terms[2] = s1 - s1;
            terms[3] = Integer.rotateRight(u, shift);
            // Each pass assigns rather than accumulates, so after the loop s1 equals (terms[3] +
            // u) * 841.
            for (int k = 0; k < 4; k++) {
                s1 = (terms[k] + u) * 841;
            }
            s0 = (s2 ^ s2) - Integer.rotateRight(u, this.state & 0x1f);
            cur.append(c);
            // A boundary follows when bit 1 of the mix is clear, the same bit splitChunks tests,
            // though from a different mix.
            if (((Integer.rotateLeft(s1, 13) + s2 ^ s0) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 ints to the same number of outputs in input order; s0 and s1 carry over
     * between elements, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] values) {
        int s0 = this.state;
        int s1 = Integer.reverseBytes(s0) ^ 0x2141b4c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Precedence groups this as s1 ^ ((values[idx] + s0) * 545 + (s0 - s1)).
            int t = s1 ^ (values[idx] + s0) * 545 + (s0 - s1);
            int st = this.state;
            s0 += t * st;
            int u = t + (34872140 - st);
            s1 = u ^ (Integer.lowestOneBit(s0) ^ u) - 8513;
            int w = 0x2141b4c | s0;
            // Which branch runs depends only on s0, through w; the first branch rewrites s1 and
            // the second rewrites s0.
            if ((w ^ 0x208) != 34872140) {
                s1 = s1 - (Integer.highestOneBit(34872140) ^ s1 ^ s0 << (this.state & 0x1f)) ^ (w ^ 0x304);
            } else {
                s0 += s0 * s0 - ((this.state | s0) ^ s0 & 0x15c);
            }
            // Parsed as (rotateLeft(34872140, 19) + s1) ^ s0, with int overflow wrapping.
            res[idx] = Integer.rotateLeft(34872140, 19) + s1 ^ s0;
        }
        return res;
    }

    /**
     * Spreads up to 32 ints, taken last to first, into at most 10 buckets keyed 0 to 9, storing
     * each value XORed with the current s2 rather than the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871645;
        int s2 = reverseBytes ^ 0x214195d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            s1 += Integer.rotateRight(s0, this.state & 0x1f);
            int rounds = 2;
            // Runs twice with rounds seen as 1 then 0, so the s1 update subtracts a different
            // amount in each pass.
            while (rounds-- > 0) {
                int st = this.state;
                s2 ^= (s0 + s1) * 843 + (s1 >> (st & 0x1f));
                s1 -= (s1 ^ st) - (s1 - rounds);
            }
            // sel is 0 to 3: 0 folds the value into s1, 1 doubles s2 through an add, and 2 or 3
            // share the multiplying branch.
            int sel = (Integer.reverseBytes(s0) ^ s1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s2 = s2 * s1 ^ (s2 ^ s1);
                } else {
                    s2 += s2 ^ s1;
                }
            } else {
                s1 ^= Integer.rotateLeft(s2, s0 & 0x1f) ^ s2 * value;
            }
            // The value enters s2 here in every branch, so every input value changes later
            // buckets.
            s2 = s2 - (s2 + value) - ((s0 | s0) ^ s0 & 0x139);
            // Clearing the sign bit keeps the remainder in 0 to 9; a mix of -7 becomes 2147483641,
            // which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(s1, 31) ^ s0 ^ s2) & 0x7fffffff) % 10;
            // Lists are created on first use, so the map holds only buckets that received a value,
            // in the order they were first hit.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ s2));
        }
        return buckets;
    }

    /**
     * Returns the index of the last element among the first 32 whose mix equals target, or -1 if
     * none does or the array is null or empty; target also seeds s0, so the same set can match at
     * different positions for different targets.
     */
    public int findMatchIndexAlt(int[] set, int target) {
        int s0 = this.state ^ target;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34871952;
        int s2 = bitCount ^ 0x2141a90;
        int len = (set == null) ? 0 : Math.min(set.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            // & binds before ^ and | is lowest here, so this is ((s2 + (set[idx] ^ s1 ^ (state +
            // s2) * 785)) | s1) ^ (s1 & 0x39b).
            int t = (s2 + (set[idx] ^ s1 ^ (this.state + s2) * 785) | s1) ^ s1 & 0x39b;
            s1 = Integer.lowestOneBit(t) ^ t;
            int rounds = 2;
            do {
                // t + rounds == rounds holds exactly when t is 0, since adding rounds to both
                // sides cancels even with wraparound.
                if (t + rounds == rounds) {
                    s0 -= t - t;
                } else {
                    t -= t + t - ((s0 | s1) ^ s0 & 0x3d3);
                }
            } while (--rounds > 0);
            int st = this.state;
            s2 = t ^ ((t | st) ^ t & 0x3e2 ^ (s1 ^ s0));
            s0 ^= (st + s0) * 191 ^ (s2 + s0) * 329;
            // There is no break, so a later match overwrites an earlier hit and the scan always
            // covers all len elements.
            if ((Integer.rotateLeft(s1, 8) - s2 ^ s0) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Mixes up to 32 bytes with a caller seed; output has the same length as the capped input and
     * each byte depends on every earlier byte through the registers.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int s0 = seed ^ this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34871673;
        int s2 = reverse ^ 0x2141979;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Bytes are signed, so values 0x80 to 0xFF enter the arithmetic as -128 to -1 after
            // sign extension.
            byte b = input[idx];
            int st = this.state;
            s2 = s2 + b + (s2 - st);
            s0 ^= s1 >>> (st & 0x1f);
            int t = s0 * b - (s2 << (st & 0x1f));
            // sel is 0 to 3: 0 squares s2 into t, 1 and 2 fold a product into s0, and 3 rewrites
            // t.
            int sel = (st + s0) * 157 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = t ^ s2 ^ ((s0 | s2) ^ s0 & 0x10d);
                    } else {
                        int product = b * t;
                        int rotated = Integer.rotateLeft(s2, t & 0x1f);
                        s0 ^= product ^ rotated;
                    }
                } else {
                    int product = (b + t) * 255;
                    int rotated = s0 + s2;
                    s0 ^= product ^ rotated;
                }
            } else {
                t = s2 * s2;
            }
            s1 = t - (Integer.bitCount(s0) ^ s0);
            // The cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(s1, 28) - s2 ^ s0);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a caller seed into an array of the same capped length, one
     * output byte per input byte.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int s0 = seed ^ this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34872371;
        int s2 = reverse ^ 0x2141c33;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            // Signed compare: b ranges -128 to 127, so a large positive s0 + s1 sends most bytes
            // to the squaring branch.
            if (s0 + s1 < b) {
                s1 ^= s1 + s1;
                Integer.rotateRight(s2, b & 0x1f);
            } else {
                s2 = s2 * s2 ^ (s0 + s2) * 547;
            }
            Integer.reverseBytes(s2);
            // Precedence groups this as s2 ^ b ^ (s1 + b).
            s0 = s2 ^ b ^ s1 + b;
            int t = s1 ^ Integer.rotateLeft(s0, s0 & 0x1f);
            s1 = (Integer.highestOneBit(s0) ^ t) - Integer.rotateLeft(t, t & 0x1f);
            Integer.rotateRight(s1, b & 0x1f);
            // s0 does not change inside the loop, so the four passes subtract 4 * (reverse(state)
            // ^ s0) from s1 in total, with wraparound.
            for (int round = 0; round < 4; round++) {
                s1 -= Integer.reverse(this.state) ^ s0;
            }
            s2 -= b ^ s1;
            // As in the other byte routines, only the low 8 bits of the mix are stored.
            out[idx] = (byte) (Integer.rotateLeft(s1, 21) ^ s0 ^ s2);
        }
        return out;
    }

    /**
     * Derives w and u from seed, nonce and state, runs Euclid's algorithm on the two inputs offset
     * by the low bytes of w and u, and XORs the resulting greatest common divisor with a final
     * mix.
     */
    public long combinePair(int seed, int nonce) {
        int s0 = seed ^ nonce ^ this.state;
        int s1 = Integer.bitCount(s0) ^ 0x2141c94;
        int rotated = Integer.rotateLeft(34872468, seed & 0x1f);
        int rounds = 4;
        // Built once from the inputs; the loop below refines u while w, seed and s1 stay fixed.
        int t = (0x2141c94 ^ (rotated ^ ((0x2141c94 | seed) ^ 4))) + ((s1 + s1) * 177 ^ (s0 + seed) * 935) + s1;
        int u = t ^ this.state * s1 - (t + s0);
        int w = (s0 ^ s0) - (Integer.lowestOneBit(seed) ^ s1);
        while (rounds-- > 0) {
            // Parsed as u ^ (w + seed + ((w | u) ^ (w & 0x13))) ^ ((s1 | w) ^ (s1 & 0x117)).
            u = u ^ w + seed + ((w | u) ^ w & 0x13) ^ ((s1 | w) ^ s1 & 0x117);
        }
        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) seed) + (w & 0xff) + 1L;
        // Both starting values are at least 1, so the loop never divides by zero; widening to long
        // before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of a negative number.
        long right = Math.abs((long) nonce) + (u & 0xff) + 1L;
        // Trace for 12 and 8: prev 12, left 8, right 4; prev 8, left 4, right 0; then left is 0
        // and prev 4 is returned mixed.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The XOR is applied to the long gcd after the int mix is sign-extended to long.
                return prev ^ (w ^ Integer.rotateLeft(u, 19) + s1);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes up to 32 longs, last to first, into a long whose high word comes from the registers.
     */
    public long hashLongArray(long[] values) {
        int s0 = this.state;
        int s1 = Integer.bitCount(s0) ^ 0x2141b43;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int t = s1 - (((int) (value ^ value >>> 32) | 0x2141b43) ^ 0x343);
            int rounds = 3;
            while (rounds-- > 0) {
                // The compare is re-evaluated each pass; the usual path doubles s0 and adds a
                // constant, with wraparound.
                if (s0 >> (t & 0x1f) != 34872131) {
                    s0 += 34872131 + s0;
                } else {
                    t += Integer.lowestOneBit(t) ^ 0x2141b43;
                }
            }
            int st = this.state;
            int u = t ^ s0 * st;
            int w = u * u ^ s0 >> (u & 0x1f);
            s0 -= 34872131 - st ^ (Integer.highestOneBit(34872131) ^ w);
            s1 = w - ((w << 3) - s0 * s0);
        }
        // The low word is the constant 34872131 rather than a register, so only the high 32 bits
        // vary with the input.
        return (long) (Integer.rotateLeft(34872131, 2) - s1 ^ s0) << 32 ^ 34872131 & 0xffffffffL;
    }

    /**
     * Same packing scheme as hashLongs but reads up to 32 longs in index order, so reversing the
     * array changes the hash.
     */
    public long hashLongsForward(long[] values) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34872080;
        int s2 = reverseBytes ^ 0x2141b10;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            do {
                // The do-while runs with rounds 2 then 1; the branch depends on s0 and s2, which
                // do not change inside it.
                if (s0 - rounds < s2) {
                    s1 += Integer.highestOneBit(folded) ^ s2;
                } else {
                    s1 ^= Integer.rotateRight(s0, rounds & 0x1f) + s2 * s2;
                }
            } while (--rounds > 0);
            s2 = s0 - s2;
            s0 ^= this.state + s1 ^ Integer.rotateRight(s0, s1 & 0x1f);
            s1 += (Integer.reverse(folded) ^ s2) + (folded + s0) * 583;
        }
        // High word is (rotateLeft(s1, 8) + s2) ^ s0; low word is s1 read unsigned through the
        // mask.
        return (long) (Integer.rotateLeft(s1, 8) + s2 ^ s0) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Mixes two ints and state into one int in a fixed sequence of steps with no loop.
     */
    public int mixPair(int a0, int a1) {
        int s0 = a1 ^ a0 ^ this.state;
        int s1 = Integer.reverseBytes(s0) ^ 0x2141b64;
        int t;
        // In int arithmetic s0 + s1 > s0 holds when s1 is positive and the sum does not overflow,
        // or when s1 is negative and it does.
        if (s0 + s1 > s0) {
            // s0 - s0 is 0, so t is the constant-and-state expression plus s1.
            t = s0 - s0 + (34872164 - ((Integer.lowestOneBit(this.state) ^ s0) - this.state * s1) + s1);
        } else {
            t = s1 * s0 ^ 0x2141b64;
        }
        int u = s1 ^ Integer.rotateRight(t, this.state & 0x1f);
        int w = t + ((t | u) ^ t & 0x133);
        int x = w - a0;
        int y = s0 ^ s0 >>> (s0 & 0x1f);
        // Precedence groups this as rotateLeft((x + x) ^ w, 25) ^ y ^ (u - ((a0 + y) * 115 + (u ^
        // u))).
        return Integer.rotateLeft(x + x ^ w, 25) ^ y ^ u - ((a0 + y) * 115 + (u ^ u));
    }

    /**
     * Produces a running total of packed 64-bit mixes for up to 32 ints; entry i is the sum, taken
     * negatively, of the mixes of elements 0 to i.
     */
    public long[] accumulateInts(int[] numbers) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34872231;
        int s2 = bitCount ^ 0x2141ba7;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] accum = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = numbers[idx];
            int st = this.state;
            // s0 - (s0 + st) always equals -st with wraparound, so t is the negated state for
            // every element.
            int t = s0 - (s0 + st);
            int shift = s1 & 0x1f;
            s0 = t + t - (t >> shift);
            int u = s1 + s2 - (s0 >>> shift);
            int w;
            // The special branch runs only when v equals s2 ^ 7.
            if ((s2 ^ v) == 7) {
                u -= (u | v) ^ u & 0xbe;
                w = u + u;
            } else {
                w = s0 * u ^ (s0 ^ v);
            }
            s2 -= w;
            s1 = u - ((s0 << (st & 0x1f)) + Integer.rotateRight(s0, v & 0x1f));
            // Subtraction on long wraps silently, so long inputs never throw but the totals can
            // change sign.
            acc -= (long) (Integer.rotateLeft(s1, 7) - s2 ^ s0) << 32 ^ s1 & 0xffffffffL;
            accum[idx] = acc;
        }
        return accum;
    }

    /**
     * Copies the map, renaming each key to prefix + key + hex of a running mix and turning values
     * into strings; a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> hashPrefixedMap(Map<String, String> map, String prefix) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34872132;
        int s2 = bitCount ^ 0x2141b44;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (map == null) return outMap;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always safe
            // here.
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();
            int t = s0 ^ (s2 << (s0 & 0x1f)) - (s1 + h) * 77;
            // sel is 0 to 3 from the reversed state and t; each branch changes a different
            // register (s2, t, or s1 in two ways).
            int sel = (Integer.reverse(this.state) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s1 += this.state + s1 + (t + s1) * 745;
                    } else {
                        s1 -= Integer.rotateLeft(s1, this.state & 0x1f) - (this.state ^ t);
                    }
                } else {
                    t += (Integer.lowestOneBit(h) ^ s1) - (t - this.state);
                }
            } else {
                s2 += this.state * s2;
            }
            int st = this.state;
            // Precedence groups this as (t + st) * 159 - rotateLeft(s2, st & 0x1f).
            s2 += (t + st) * 159 - Integer.rotateLeft(s2, st & 0x1f);
            s0 = (t + s1) * 805;
            s1 += (s1 >> (s0 & 0x1f)) - (Integer.reverseBytes(this.state) ^ s2);
            // Hex is unsigned (-1 gives "ffffffff"); the registers evolve in the input map's
            // iteration order, so the same entries in another order get other suffixes, and a
            // repeated new key keeps only its last value.
            outMap.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(s1, 29) + s2 ^ s0), String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Passes the value through Hasher3.mixSingleInt, then mixes that result with state into an
     * int.
     */
    public int mixInt(int value) {
        int x = new Hasher3().mixSingleInt(value);
        int s0 = this.state ^ x;
        Integer.bitCount(s0);
        int s1 = 34871956;
        // s2 carries all input and state dependence into the rest of the method.
        int s2 = (s0 + ((34871956 + x) * 119 + 34871956) + x) * 417;
        int t = 0;
        int rounds = 1;
        // The loop runs once with t starting at 0; since s1 is a positive constant, 0 > s1 fails,
        // the else branch adds 0 >> n, and t stays 0.
        while (rounds-- > 0) {
            if (t * s1 > s1) {
                s1 = t >>> (s1 & 0x1f);
            } else {
                t += t >> (this.state & 0x1f);
            }
        }
        int u = t - (((s1 | s2) ^ s1 & 0x198) + (Integer.lowestOneBit(this.state) ^ s2));
        int shift = u & 0x1f;
        int w = u ^ Integer.rotateLeft(s2, shift) - Integer.rotateLeft(u, shift);
        // Parsed as s2 ^ (rotateLeft(s1, 14) - w).
        return s2 ^ Integer.rotateLeft(s1, 14) - w;
    }

    /**
     * Maps up to 32 ints, in order, to the same number of outputs; s1 grows through repeated
     * squaring and carries between elements.
     */
    public int[] transformInts(int[] values) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int s1 = 34871944;
        int s2 = reverseBytes ^ 0x2141a88;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // t uses the previous element's s2 before s2 is reset from s1 below.
            int t = s2 * s2 ^ v;
            Integer.rotateLeft(s1, s2 & 0x1f);
            s2 = s1 - this.state;
            // Three passes each add a product term to s2 and replace s1 with s1 + s1 * s1, with
            // wraparound.
            for (int round = 0; round < 3; round++) {
                s2 += s1 * t ^ s1 >>> (t & 0x1f);
                s1 += s1 * s1;
            }
            // Parsed as t ^ (rotateLeft(s1, 5) - s2).
            out[idx] = t ^ Integer.rotateLeft(s1, 5) - s2;
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int, choosing one of four register updates from sel.
     */
    public int mixPairInt(int v0, int v1) {
        int s0 = v1 ^ v0 ^ this.state;
        int s1 = Integer.reverseBytes(s0) ^ 0x2141920;
        int s2 = 0x2141920 ^ (Integer.reverse(v0) ^ s1);
        int t = (s0 >> (s0 & 0x1f)) - ((s1 | s1) ^ s1 & 0x255);
        // sel is 0 to 3: 0 rebuilds s1 from t, 1 rebuilds t from s1, 2 changes s2, and 3 adds a
        // multiple of t to s1.
        int sel = (s1 ^ s2) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t += (t | t) ^ t & 0xa0;
                    } else {
                        s1 += (t + t) * 877;
                    }
                } else {
                    s2 ^= (Integer.lowestOneBit(v0) ^ t) + (Integer.reverse(this.state) ^ s2);
                }
            } else {
                int rotated = Integer.rotateRight(s1, s1 & 0x1f);
                t = this.state ^ s1 ^ rotated;
            }
        } else {
            int st = this.state;
            // Precedence groups this as (t << (st & 0x1f)) ^ (st + t).
            s1 = t << (st & 0x1f) ^ st + t;
        }
        return Integer.rotateLeft(s2, 24) ^ t ^ s1;
    }

    /**
     * Hashes an int matrix of up to 16 rows, each up to 16 columns, into a long; null rows are
     * skipped and rows may have different lengths.
     */
    public long hashMatrix(int[][] matrix) {
        int s0 = this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34871850;
        int s2 = reverse ^ 0x2141a2a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read from the last capped column back to the first, e.g. a row
                    // of 20 reads indices 15 down to 0.
                    int v = matrix[r][cols - 1 - c];
                    // Two passes: each computes t from s2, s1 and s0 and rebuilds s1 from it; s1
                    // changes between passes, so the shift differs.
                    for (int round = 0; round < 2; round++) {
                        int t = (s2 >> (s1 & 0x1f)) + (s0 + s0);
                        s1 = t + t + (t - this.state);
                    }
                    int st = this.state;
                    int u = ((s2 ^ s2 * v + ((s2 | s0) ^ s2 & 0x231)) + st) * 607;
                    s0 = s1 - s0 ^ s1 >>> (s1 & 0x1f);
                    s2 = u - (s0 * s1 - (st + u) * 953);
                    s1 ^= ((s2 | s0) ^ s2 & 0x2ee) - Integer.rotateRight(s2, v & 0x1f);
                }
            }
        }
        // Same packing as the other long hashes: mix in the high word, s1 unsigned in the low
        // word.
        return (long) (Integer.rotateLeft(s1, 15) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Scrambles one int with state; the value also sets a shift amount and a multiplier near the
     * end.
     */
    public int scrambleInt(int value) {
        int s0 = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34872302;
        int s2 = reverseBytes ^ 0x2141bee;
        // Precedence groups this as s2 ^ (34872302 * s2).
        int t = s2 ^ 34872302 * s2;
        Integer.rotateRight(t, t & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Three passes; s0 stays fixed while s1 feeds back into itself.
            s1 ^= s0 + s1 + (s0 ^ s1);
        }
        int rounds = 2;
        do {
            int u = s1 - ((s1 ^ t) + (s0 ^ s1));
            // u ^ u is 0, so s1 simply becomes u each pass.
            s1 = u ^ (u ^ u);
        } while (--rounds > 0);
        int w = s0 ^ ((this.state | s0) ^ s0 & 0x3ba);
        // Only the low five bits of value choose the shift, matching Java's own masking of int
        // shifts.
        int x = s1 + ((w << (value & 0x1f)) - (w + t));
        int y = Integer.rotateRight(x, w & 0x1f) - x * value;
        return Integer.rotateLeft(x - ((value | x) ^ x & 0x2d7), 12) + t ^ y;
    }

    /**
     * Produces running XORs of packed 64-bit mixes for up to 32 ints; entry i is the XOR of the
     * mixes of elements 0 to i, so entries can repeat or cancel.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871939;
        int s2 = reverseBytes ^ 0x2141a83;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int k = values[idx];
            int shift = s0 & 0x1f;
            int t = s1 ^ s1 << shift;
            // Parsed as (s0 - state) & 3; on the first element s0 still equals state, so sel is 0
            // and the highestOneBit branch runs.
            int sel = s0 - this.state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += s2 * t + (s0 ^ s2);
                } else {
                    s2 -= t * s2 + (s2 >> shift);
                }
            } else {
                s2 += Integer.highestOneBit(s2) ^ s0;
            }
            Integer.reverseBytes(t);
            Integer.highestOneBit(this.state);
            for (int round = 0; round < 3; round++) {
                // Each pass subtracts (t | s2) ^ (t & 0x208) from t, three times in all.
                t -= (t | s2) ^ t & 0x208;
            }
            s0 ^= s2 << (this.state & 0x1f);
            // The element k enters only here, via s1, and so affects the next element's mix too.
            s1 = t + (s2 - s0) ^ k;
            acc ^= (long) (Integer.rotateLeft(s1, 22) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
            r[idx] = acc;
        }
        return r;
    }

    /**
     * Hashes up to 64 characters of a string, read last to first, with a caller seed into an int;
     * null input hashes like an empty string.
     */
    public int hashStringWithSeed(String input, int seed) {
        int s0 = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34872394;
        int s2 = reverseBytes ^ 0x2141c4a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char x = input.charAt(limit - 1 - idx);
            for (int round = 0; round < 2; round++) {
                // Re-evaluated each round since the first branch changes s0, although the test
                // itself reads only s1 and s2.
                if (((s2 | s1) ^ s2 & 0x37c) >= s2) {
                    s0 += ((s2 | s0) ^ s2 & 0x2c3) + ((s2 | x) ^ s2 & 0x1ca);
                } else {
                    s0 ^= s2 ^ s1 ^ s1 * s1;
                }
            }
            int t = (s2 | s0) ^ s0 & 0x123;
            int st = this.state;
            s0 += s0 ^ st;
            int u = t ^ (Integer.reverse(st) ^ s1) + s0 * s1;
            int shift = u & 0x1f;
            s1 ^= s1 << shift;
            // sel is 0 to 3 and picks which of u, s0 or s1 is adjusted before s2 is rebuilt from
            // u.
            int sel = u * st & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s1 ^= (s1 | st) ^ s1 & 0x3a7;
                    } else {
                        u = (u | s1) ^ s1 & 0x2f5;
                    }
                } else {
                    s0 ^= (s1 << shift) + s1 * s1;
                }
            } else {
                u = (u ^ Integer.lowestOneBit(s1)) + Integer.rotateRight(s0, shift);
            }
            // s2 is replaced outright, so its previous value matters only through u and s0.
            s2 = u << (s0 & 0x1f);
        }
        return Integer.rotateLeft(s1, 23) + s2 ^ s0;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |s2| + 1; the divisor
     * is at least 1, so no division by zero, while NaN and infinities pass through IEEE
     * arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34871531;
        int s2 = bitCount ^ 0x21418eb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bits; 1.0 is 0x3FF0000000000000, so
            // b is 0 and the exponent does not reach the mix.
            int b = (int) Double.doubleToLongBits(values[idx]);
            int t;
            if (Integer.rotateLeft(s1, this.state & 0x1f) != s2) {
                int u = s0 - (s1 - b);
                t = u - (s2 * s2 - ((u | s1) ^ u & 0x284));
            } else {
                t = s0 + (s1 >>> (this.state & 0x1f) ^ s0 * s2);
            }
            s2 ^= t * s2;
            int rounds = 1;
            while (rounds-- > 0) {
                s2 ^= (s2 + s2) * 853;
                s1 ^= t * s1;
            }
            s0 = s1 >> (s2 & 0x1f) ^ s1 + s1 ^ (b ^ s1);
            // Example: a masked mix of 3 and s2 of -9 give values[idx] * 4.0 / 10.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(s1, 14) - s2 ^ s0) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Produces running negated sums of packed 64-bit mixes for up to 32 ints, like accumulateInts
     * but with a different mix.
     */
    public long[] cumulativeLongs(int[] x) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871787;
        int s2 = reverseBytes ^ 0x21419eb;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int k = x[idx];
            // s0 - (s0 + s0) * 141 equals -281 * s0 with wraparound.
            s0 -= (s0 + s0) * 141;
            int t = s2 + (Integer.rotateRight(s0, s0 & 0x1f) + s2 * s0);
            int rounds = 3;
            while (rounds-- > 0) {
                // t does not change in the loop, so all three passes take the same branch; t + t
                // >= t holds for 0 <= t < 2^30 and for t < -2^30, where the doubling wraps.
                if (t + t >= t) {
                    s0 += t * s0;
                } else {
                    s1 += (this.state + s0) * 547;
                }
            }
            s2 = t + this.state + (s1 ^ Integer.reverse(s0));
            s1 = ((s2 | s2) ^ s2 & 0x3e0) - (k + s0);
            // Entry i holds the total after element i; long subtraction wraps rather than
            // throwing.
            acc -= (long) (Integer.rotateLeft(s1, 4) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
            r[idx] = acc;
        }
        return r;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mix equals target, or -1;
     * target seeds s0 as in findMatchIndexAlt.
     */
    public int findMatchIndex(int[] set, int target) {
        int s0 = this.state ^ target;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34872446;
        int s2 = bitCount ^ 0x2141c7e;
        int len = (set == null) ? 0 : Math.min(set.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int x = set[idx];
            s2 += s2 + s1;
            int t = s1 + (Integer.lowestOneBit(this.state) ^ s0);
            int u = s0 - (s2 + s0) * 283;
            // sel is 0 to 3: 0 adds to u, 1 folds the element x into t, 2 zeroes u, 3 XORs u with
            // its rotation; x affects the registers only when sel is 1.
            int sel = (Integer.bitCount(u) ^ s2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s2 = u + t;
                        } else {
                            u ^= Integer.rotateRight(u, u & 0x1f);
                        }
                    } else {
                        u = s2 - s2;
                    }
                } else {
                    t ^= s2 + x + (x ^ t);
                }
            } else {
                u += (u | s2) ^ u & 0x2eb;
            }
            for (int round = 0; round < 2; round++) {
                // The test reads s2 * t against the round number; t can change after the first
                // pass, so the two passes may take different branches.
                if (s2 * t > round) {
                    t ^= (t + s2) * 789 + (this.state ^ u);
                } else {
                    u ^= t - round ^ Integer.rotateRight(s2, round & 0x1f);
                }
            }
            s1 = t + (Integer.reverseBytes(this.state) ^ t);
            s0 = u - (Integer.rotateRight(s1, this.state & 0x1f) ^ (s1 + u) * 233);
            // No break, so the last match wins.
            if ((Integer.rotateLeft(s1, 7) ^ s0 ^ s2) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Counts up to 32 strings under fingerprint keys made of the trimmed text plus a hex suffix
     * from a running mix; a null entry counts under the empty text plus its suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871821;
        int s2 = reverseBytes ^ 0x2141a0d;
        int m = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < m; idx++) {
            String s = keys[idx];
            int d;
            if (s == null) {
                d = 0;
            } else {
                d = s.hashCode();
            }
            int t;
            if (Integer.rotateRight(s0, d & 0x1f) != s1) {
                // Equals s1 ^ (s1 & 0x2a8), i.e. s1 with the bits of 0x2a8 cleared.
                s1 = s1 & 0x2a8 ^ (s1 | s1);
                int st = this.state;
                t = s2 + (s1 - st - (st + s0) * 483);
            } else {
                t = s2 + (s0 - s2);
            }
            s1 += s0 + s0;
            int count = 1;
            Integer.rotateLeft(t, 1);
            // The string hash d enters here and again in s0, so the text shapes later suffixes.
            s2 = t - (t * d ^ (Integer.bitCount(s1) ^ s1));
            int u = (Integer.reverse(this.state) ^ s1) + s2;
            int w = u + (u - s1);
            s0 = (d | w) ^ w & 0x2f8;
            String k = keys[idx];
            // The suffix is 0 to 1f in hex; for example " ab " with a mix ending in 0x1a gives
            // "ab1a", so equal inputs at different positions may get different keys.
            String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 11) ^ s0 ^ s2) & 0x1f);
            // A fingerprint already present has its count raised by one; a new one starts at 1 and
            // keeps its first-insertion order.
            Integer prev = counts.get(fp);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(fp, count);
        }
        return counts;
    }

    /**
     * Mixes one int with state through three feedback rounds.
     */
    public int mixScalar(int x) {
        int s0 = this.state ^ x;
        int s1 = Integer.reverse(s0) ^ 0x2141c7b;
        int s2 = s0 ^ Integer.rotateRight(34872443, 27);
        int rounds = 3;
        // The do-while runs three times, alternately XORing s2 - x into s1 and s1 into s2.
        do {
            s1 ^= s2 - x;
            s2 ^= s1;
        } while (--rounds > 0);
        // Parsed as (x + s1) ^ rotateLeft(34872443, 24) ^ s1.
        return x + s1 ^ Integer.rotateLeft(34872443, 24) ^ s1;
    }

    /**
     * Renames map keys as prefix + key + hex of a running mix, like hashPrefixedMap but with a
     * different mix; null map and null prefix are handled the same way.
     */
    public Map<String, String> hashPrefixedMapAlt(Map<String, String> src, String pre) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34872313;
        int s2 = reverseBytes ^ 0x2141bf9;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int numKey = k.hashCode();
            // The branch depends only on s0 and s2, not on the key.
            if (s0 * s0 != s2) {
                int t = s2 - (s2 + s0) * 875;
                s2 = t ^ (s1 + t) * 215 + (this.state ^ s1);
            } else {
                s1 ^= Integer.rotateLeft(s0, s1 & 0x1f);
            }
            int u = s0 + (this.state ^ s0 ^ ((s0 | numKey) ^ s0 & 0x1d8));
            // The key's hash picks the rotation amount, so different keys rotate u and s2 by
            // different amounts.
            int shift = numKey & 0x1f;
            s1 += Integer.rotateLeft(u, shift);
            s0 = u ^ Integer.rotateRight(s2, shift);
            s2 += (s2 >>> (s0 & 0x1f)) + numKey * s0;
            // Hex of the mix is unsigned; a generated key that repeats keeps only the last value,
            // and values become strings via String.valueOf.
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(s1, 23) - s2 ^ s0), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Adds weights into three counters for up to 64 characters, read last to first; each character
     * adds 1 to 4 to one counter, so for 10 characters the counters sum to 10 to 40.
     */
    public int[] bucketCharCounts(String input) {
        int s0 = this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34871990;
        int s2 = reverse ^ 0x2141ab6;
        if (input == null) {
            input = "";
        }
        int k = Math.min(input.length(), 64);
        int[] c = new int[3];
        for (int idx = 0; idx < k; idx++) {
            char ch = input.charAt(k - 1 - idx);
            // s2 - (s2 + ch) equals -ch with wraparound.
            int t = s2 - (s2 + ch);
            int rounds = 3;
            // Three passes; s1 changes each pass, so the branch can switch between them.
            do {
                if (((s0 | s1) ^ s0 & 0x2f4) >= s1) {
                    s1 += (t | ch) ^ t & 0x359;
                } else {
                    int st = this.state;
                    s1 ^= (t + st) * 837 + (st ^ s0);
                }
            } while (--rounds > 0);
            int step = 2;
            // Two passes with step seen as 1 then 0; the second branch reads step, so its amount
            // differs per pass.
            while (step-- > 0) {
                if ((s0 ^ s1) != t) {
                    s1 += (Integer.highestOneBit(s1) ^ s0) - (s0 >> (s0 & 0x1f));
                } else {
                    t -= s0 * step + (t - s1);
                }
            }
            int u = t ^ (s0 - s1 ^ Integer.rotateRight(t, t & 0x1f));
            s1 = (s0 + u) * 341;
            int st = this.state;
            s2 = Integer.rotateRight(s1, st & 0x1f) + ((s0 << (st & 0x1f)) + u * s0);
            // Clearing the sign bit keeps the index in 0 to 2, and (s2 & 3) + 1 gives the weight 1
            // to 4.
            c[((Integer.rotateLeft(s1, 1) - s2 ^ s0) & 0x7fffffff) % 3] += (s2 & 3) + 1;
        }
        return c;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f; the
     * registers never read the token text, so the suffix sequence depends only on state and
     * position.
     */
    public Map<String, Integer> countKeyOccurrences(String[] terms) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34871953;
        int s2 = bitCount ^ 0x2141a91;
        int len = (terms == null) ? 0 : Math.min(terms.length, 32);
        Map<String, Integer> bands = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = terms[idx];
            if (s != null) {
                s.hashCode();
            }
            // s0 carries from the previous element, making each suffix depend on position.
            int t = s0 << (this.state & 0x1f);
            int shift = s1 & 0x1f;
            int u = s2 ^ (t ^ s1 ^ t >>> shift);
            int w = u - (u - s1 ^ (Integer.bitCount(s1) ^ u));
            int rounds = 2;
            // Each pass overwrites w from t, s1 and state, all fixed inside the loop, so both
            // passes produce the same w.
            while (rounds-- > 0) {
                int mixed = this.state ^ t;
                w = mixed ^ (mixed << shift ^ t * s1);
            }
            s2 = w + (Integer.reverse(s1) ^ s1);
            s0 = t + this.state + (s1 - s2);
            // sel is 0 to 3 after & binds before ^: 0 rebuilds s1, 1 rewrites s2 with s1, and 2 or
            // 3 add a rotation of s0 to s2.
            int sel = ((s1 | s2) ^ s1 & 0xa6) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    s2 += Integer.rotateRight(s0, s2 & 0x1f);
                } else {
                    s2 = s2 ^ s1 ^ s1 + s2;
                }
            } else {
                s1 = (s2 + s0) * 803;
            }
            String token = terms[idx];
            // Null tokens count under the empty text plus the suffix; trimming makes " a" and "a"
            // share a key when their suffixes match.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 1) ^ s0 ^ s2) & 0x1f);
            Integer prev = bands.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            bands.put(key, count);
        }
        return bands;
    }

    /**
     * Spreads up to 32 ints, taken last to first, into at most 12 buckets keyed 0 to 11, storing
     * each value XORed with the current s1.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int s0 = this.state;
        int s1 = 0x2141a1f ^ Integer.reverseBytes(s0);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            // The byte-reversed value enters t, so every byte of v affects the mix.
            int t = ((s0 | s1) ^ s0 & 0x12a) + (Integer.reverseBytes(v) ^ s0);
            s0 = Integer.rotateRight(s0, v & 0x1f) ^ t * t;
            int u = (t ^ this.state + t - (Integer.bitCount(s0) ^ s0)) - s1 * s1;
            // Two passes; u feeds back through s0, and s1 rotates by its own low five bits.
            for (int round = 0; round < 2; round++) {
                u ^= s0 + u;
                s1 = Integer.rotateLeft(s1, s1 & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0 to 11; for example a mix of -1
            // becomes 2147483647, which lands in bucket 7.
            int b = ((Integer.rotateLeft(u, 18) - s1 ^ s0) & 0x7fffffff) % 12;
            List<Integer> out = buckets.get(b);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(b, out);
            }
            out.add(Integer.valueOf(v ^ s1));
        }
        return buckets;
    }

    /**
     * Folds two ints and state into one int.
     */
    public int foldPair(int first, int second) {
        int s0 = second ^ first ^ this.state;
        int s1 = Integer.reverse(s0) ^ 0x2141a58;
        int s2 = 34871896 - ((this.state | 0x2141a58) ^ 0x40);
        Integer.rotateRight(s2, first & 0x1f);
        Integer.rotateRight(s1, this.state & 0x1f);
        Integer.rotateLeft(s1, s2 & 0x1f);
        for (int round = 0; round < 3; round++) {
            // s0 and state are fixed in the loop, so the three passes subtract 3 *
            // (bitCount(state) ^ s0) from s1 in total.
            s1 -= Integer.bitCount(this.state) ^ s0;
        }
        int rounds = 1;
        // The body runs once with rounds already 0 inside it.
        while (rounds-- > 0) {
            if (Integer.rotateLeft(s0, s1 & 0x1f) != 8) {
                s1 -= s0;
            } else {
                s2 = (s2 >>> (this.state & 0x1f)) + (s0 >>> (rounds & 0x1f));
            }
        }
        int t = first + s2 ^ s1;
        int u = s0 - ((s2 ^ t) - (this.state ^ s0));
        // Parsed as (u - (t * t + ((u | s2) ^ (u & 0x10a)))) ^ (rotateLeft(s2, 21) + t).
        return u - (t * t + ((u | s2) ^ u & 0x10a)) ^ Integer.rotateLeft(s2, 21) + t;
    }

    /**
     * Like combinePair: derives s0 and x from the two ints and state, runs Euclid's algorithm on
     * the inputs offset by their low bytes, and XORs the gcd with a final mix.
     */
    public long combinePairAlt(int first, int second) {
        int s0 = first ^ second ^ this.state;
        int reverse = Integer.reverse(s0);
        int s1 = (reverse ^ 0x2141bed) + reverse;
        int t = ((s0 | first) ^ s0 & 0x399) - (s0 + s1) ^ 0x2141bed;
        int u = t - (s1 - first + t * s0);
        // s0 ^ s0 is 0, so sel is always 0 and the final else branch, which folds u into s1, is
        // the one taken.
        int sel = (s0 ^ s0) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u ^= ((s0 | s1) ^ s0 & 0x19e) - (s1 ^ s1);
                    } else {
                        s1 += (s1 ^ s0) + (s0 >>> (s0 & 0x1f));
                    }
                } else {
                    s0 -= s1 * s1;
                }
            } else {
                s0 ^= s0 - s0;
            }
        } else {
            s1 ^= u >>> (s0 & 0x1f);
        }
        int w = u ^ s1;
        int x = w ^ (w - s1 ^ (s0 ^ w));
        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) first) + (s0 & 0xff) + 1L;
        // Both values start at 1 or more and Math.abs works on the widened long, so
        // Integer.MIN_VALUE inputs stay positive.
        long right = Math.abs((long) second) + (x & 0xff) + 1L;
        // Example: 9 and 6 step to 6 and 3, then to 3 and 0, and 3 is returned mixed.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (s0 ^ Integer.rotateLeft(x, 21) - s1);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes up to 32 longs, last to first, folding each to an int and packing the registers into
     * a long.
     */
    public long hashLongsFolded(long[] values) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int s1 = 34871780;
        int s2 = bitCount ^ 0x21419e4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            s1 += (Integer.reverse(this.state) ^ s1) + (s0 ^ folded);
            int t = s0 + Integer.rotateRight(s2, folded & 0x1f);
            // A rotation equals s2 when the amount is 0, that is when the low five bits of s2 are
            // 0, or when s2 is 0 or -1.
            if (Integer.rotateRight(s2, s2 & 0x1f) != s2) {
                s2 -= t * s2;
            } else {
                t -= (t << (this.state & 0x1f)) + ((t | t) ^ t & 0x42);
            }
            // Precedence groups this as t ^ ((s1 >> (s1 & 0x1f)) + folded * t).
            s0 = t ^ (s1 >> (s1 & 0x1f)) + folded * t;
        }
        // High word is the rotation mix, low word is s1 read unsigned.
        return (long) (Integer.rotateLeft(s1, 17) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters read last to first, cutting after a character whenever bit 2
     * of the mix is clear; each chunk holds its characters reversed.
     */
    public List<String> splitChunksBackward(String input) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871602;
        int s2 = reverseBytes ^ 0x2141932;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(n - 1 - idx);
            // Two passes; s0 doubles and adds s1, then s1 absorbs a rotation of the new s0.
            for (int round = 0; round < 2; round++) {
                s0 += s0 + s1;
                s1 ^= Integer.rotateRight(s0, s1 & 0x1f) ^ (s2 + s0) * 99;
            }
            int st = this.state;
            // lowestOneBit keeps only the lowest set bit of the sum, or 0 if it is 0, before XOR
            // with s2.
            s1 = Integer.lowestOneBit(s1 + (s2 * st + (st + s2) * 143)) ^ s2;
            s0 = (s0 ^ this.state + s2) - (Integer.lowestOneBit(s2) ^ s2);
            s2 -= this.state ^ s2;
            int rounds = 1;
            while (rounds-- > 0) {
                if (s1 * s2 != s0) {
                    s2 ^= (this.state ^ s1) + Integer.rotateLeft(s2, s1 & 0x1f);
                } else {
                    s2 -= (s1 + s1) * 29 - ((this.state | s2) ^ s2 & 0x1f7);
                }
            }
            cur.append(c);
            // Testing bit 2 rather than bit 1 gives different boundaries from splitChunks for the
            // same mix.
            if (((Integer.rotateLeft(s1, 13) ^ s0 ^ s2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Adds weights of 1 to 4 into six counters for up to 64 characters, read last to first.
     */
    public int[] bucketChars6(String input) {
        int s0 = this.state;
        int reverseBytes = Integer.reverseBytes(s0);
        int s1 = 34871695;
        int s2 = reverseBytes ^ 0x214198f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] out = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(n - 1 - idx);
            int st = this.state;
            s0 -= s1 - st;
            int t = s2 + (Integer.rotateLeft(s1, st & 0x1f) ^ (s1 ^ c));
            for (int round = 0; round < 3; round++) {
                // s1 + round != round holds exactly when s1 is not 0; the first branch leaves s1
                // alone, so a non-zero s1 takes it in all three passes.
                if (s1 + round != round) {
                    s0 ^= Integer.rotateRight(s1, s1 & 0x1f) + s1 * c;
                } else {
                    s1 ^= ((this.state | s1) ^ s1 & 0x14a) + (t + t) * 807;
                }
            }
            int u = t ^ (s0 + t) * 287 + Integer.rotateLeft(s0, s1 & 0x1f);
            s2 = u - Integer.rotateRight(u, s0 & 0x1f);
            // Clearing the sign bit keeps the index in 0 to 5; (s2 & 3) + 1 is the weight added.
            out[((Integer.rotateLeft(s1, 25) ^ s0 ^ s2) & 0x7fffffff) % 6] += (s2 & 3) + 1;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read last to first, cutting when bits 0 and 2 of the mix are
     * both clear.
     */
    public List<String> splitChunksAlt(String input) {
        int s0 = this.state;
        int reverse = Integer.reverse(s0);
        int s1 = 34872465;
        int s2 = reverse ^ 0x2141c91;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(n - 1 - idx);
            for (int round = 0; round < 4; round++) {
                // s1 - s1 * s1 wraps freely; four passes compound it.
                s1 -= s1 * s1;
                int st = this.state;
                s0 += s0 * st + Integer.rotateRight(s2, st & 0x1f);
            }
            // s2 - (s2 - c) equals c, so t is the character's code.
            int t = s2 - (s2 - c);
            // s0 ^ s0 is 0, so sel is 0 and the final else branch runs, which XORs s1 with 0 and
            // leaves it unchanged.
            int sel = (s0 ^ s0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s1 -= s0 ^ c;
                        } else {
                            t -= s1 - t ^ t - s0;
                        }
                    } else {
                        s0 += s1 * t + (t - s1);
                    }
                } else {
                    s0 -= (s0 | c) ^ s0 & 0x2df;
                }
            } else {
                s1 ^= s1 ^ s1;
            }
            s2 = t + (s1 - s1 ^ s1 + s0);
            int u = (s0 ^ (s0 * s1 ^ Integer.rotateLeft(s2, c & 0x1f))) + (s2 - s2);
            s0 = u - Integer.rotateLeft(s1, u & 0x1f);
            cur.append(c);
            // & 5 tests bits 0 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(s1, 13) ^ s0 ^ s2) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Renames map keys as prefix + key + hex of a running mix, with a null map giving an empty map
     * and a null prefix acting as empty.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> input, String prefix) {
        int s0 = this.state;
        int s1 = 0x2141958 ^ Integer.bitCount(s0);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            s0 -= s1 + s1;
            int rot = Integer.rotateLeft(s0, s0 & 0x1f);
            // The key's hash enters s1 here, so each key shapes all later suffixes.
            s1 += (s0 + h) * 515;
            Integer.rotateLeft(s0, rot & 0x1f);
            Integer.reverse(rot);
            for (int round = 0; round < 2; round++) {
                s1 ^= rot - rot;
            }
            int steps = 2;
            // Two passes with steps seen as 1 then 0; the second branch mixes in
            // reverseBytes(steps), so its amount differs per pass.
            while (steps-- > 0) {
                if (rot - s1 == s0) {
                    s1 += rot + h;
                } else {
                    s0 += Integer.rotateRight(s0, s0 & 0x1f) ^ (Integer.reverseBytes(steps) ^ s1);
                }
            }
            // Values become strings via String.valueOf; a generated key that repeats keeps only
            // the last value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 14) + s1 ^ s0),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state through three rotation rounds and a final multiply of the value.
     */
    public int rotateMixInt(int value) {
        int s0 = this.state ^ value;
        int s1 = Integer.reverse(s0) ^ 0x2141b6b;
        int t = 34872171 >> (s1 & 0x1f) ^ (Integer.lowestOneBit(s0) ^ s1);
        int rot = Integer.rotateLeft(34872171, s0 & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Parsed as rot += (t + t >= 15) ? ... : ...; t is fixed in the loop, so all three
            // rounds take the same side of the conditional.
            rot += t + t >= 15 ? t >> (rot & 0x1f) ^ (Integer.highestOneBit(rot) ^ 0x2141b6b)
                    : (Integer.reverseBytes(t) ^ rot) + 69744342;
        }
        // Parsed as rotateLeft(((value + 34872171) * 891) ^ 0x2141b6b, 30) ^ rot ^ t.
        return Integer.rotateLeft((value + 34872171) * 891 ^ 0x2141b6b, 30) ^ rot ^ t;
    }
}
