/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, string arrays, string
 * maps and int matrices into scrambled ints, packed 64-bit words, rescaled doubles, printable
 * strings, bucket tallies, labelled counts and sorted arrays. Every method starts from the public
 * seed field plus its own fixed starting constants and keeps all further state in locals, so the
 * methods share nothing but seed and need no call order. Apart from mixInt, which also goes
 * through HashMixer2, each result follows from seed and the arguments alone. Array inputs are
 * capped at 32 elements, strings at 64 characters, matrices at 16 by 16, and generated lengths are
 * clamped to 0..64; null arrays, strings and maps count as empty. Many methods pack two ints into
 * one long, with a mixed int in the high half and another int's unsigned bits in the low half.
 */
package app.hash11;

import app.hash9.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Read by every method as its starting state and never written by any of them, so assigning a
     * new value changes the output of every later call on this instance.
     */
    public int seed = 811379;
    public final long key;

    public MixHasher3() {
        this.key = 350656991L;
    }

    /**
     * Mixes x through HashMixer2's scramble and seed, then a fixed chain of bit counts, masks and
     * rotations. Rotation counts use only the low five bits of intermediate values, so any int is
     * valid. In the return, additive operators bind before XOR, so the result is s ^
     * (rotateLeft(q, 1) - t), with all arithmetic wrapping mod 2^32.
     */
    public int mixInt(int x) {
        // A new HashMixer2 is created on each call; its result m is both XORed with seed and,
        // through m & 0x1f, sets how far v is rotated below.
        int m = new HashMixer2().scramble(x);
        int v = seed ^ m;
        int p = Integer.bitCount(v) ^ 0x14e69a79;
        // Groups as (350657145 - v) ^ ((seed | v) ^ (v & 0x2ff)), because & binds tighter than ^
        // and subtraction tighter than both.
        int q = 350657145 - v ^ ((seed | v) ^ v & 0x2ff);
        int r = p - ((p | q) ^ p & 0x250);
        int s = (Integer.rotateLeft(v, m & 0x1f) ^ v) - (q - seed);
        int t = r + (Integer.rotateLeft(r, q & 0x1f) - Integer.rotateLeft(q, s & 0x1f));
        return s ^ Integer.rotateLeft(q, 1) - t;
    }

    /**
     * Returns running sums: each element updates state, p and q, one 64-bit word is built from
     * them, and res[i] is the wrapped sum of the words for elements 0..i. Because state carries
     * across elements, res[i] depends on every earlier input as well as on values[i].
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657018;
        int q = bitCount ^ 0x14e699fa;
        // Length is min(length, 32): a 40-element input yields 32 sums and the tail is ignored,
        // while null yields an empty array, so values[i] is only read when values is non-null.
        long[] res = new long[(values == null) ? 0 : Math.min(values.length, 32)];
        long accTotal = 0L;

        for (int i = 0; i < res.length; i++) {
            int input = values[i];
            int t = p ^ (Integer.lowestOneBit(seed) ^ p ^ ((state | state) ^ state & 0xf9));
            // (q | input) ^ q & 0xc2 groups as (q | input) ^ (q & 0xc2), so only input bits at
            // positions where q is 0 change the amount added to state.
            state += ((q | input) ^ q & 0xc2) + (Integer.bitCount(seed) ^ state);
            p = t + (Integer.rotateRight(q, input & 0x1f) + (t + q));
            Integer.rotateLeft(p, q & 0x1f);
            for (int j = 0; j < 4; j++) {
                q ^= state ^ q;
            }
            q += input + p ^ Integer.rotateRight(state, q & 0x1f);
            // Packs two halves: (long)(...) << 32 puts the mixed int in the high 32 bits and the
            // shift discards the sign extension from the cast, while p & 0xffffffffL supplies p's
            // bits unsigned in the low 32. Example: high int -1 and p = 5 give 0xFFFFFFFF00000005
            // before the add to accTotal.
            accTotal += (long) (Integer.rotateLeft(p, 10) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            res[i] = accTotal;
        }

        return res;
    }

    /**
     * Returns running sums of packed words over the first 32 inputs, like mixIntsToLongs, but each
     * step applies one of several updates chosen by two bits of q. currentVal is read only by
     * cases 2 and 3, so an element changes the state only when the selector lands on one of those.
     */
    public long[] scrambleLongs(int[] inputs) {
        int state = seed;
        int swappedSeed = Integer.reverseBytes(state);
        int p = 350657313;
        int q = swappedSeed ^ 0x14e69b21;

        int arraySize = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] results = new long[arraySize];
        long fullWord = 0L;

        for (int j = 0; j < arraySize; j++) {
            int currentVal = inputs[j];
            int t = state + q * state - (p - q);
            int doubled = p + p;
            state = t - (t + seed);
            p = doubled ^ q + doubled;

            // Shifts q right by seed's low five bits and keeps two bits, so sel is 0 to 3. With
            // the default seed 811379, 811379 & 31 is 19, so the selector reads bits 19 and 20 of
            // q.
            int sel = q >>> (seed & 0x1f) & 3;
            switch (sel) {
                case 0: state = (q + p) * 797 - state * q; break;
                case 1: q += state; break;
                case 2: p = q ^ currentVal; break;
                case 3: p ^= currentVal * p; break;
                default: state += p * p;
            }

            // Same packing as elsewhere: the high half is (rotateLeft(p, 6) + q) ^ state, since +
            // binds before ^, and the low half is p's unsigned bits.
            fullWord += (long) (Integer.rotateLeft(p, 6) + q ^ state) << 32 ^ p & 0xffffffffL;
            results[j] = fullWord;
        }

        return results;
    }

    /**
     * Hashes one int by XORing it with seed, deriving p, q, r and s from that value, seed and
     * fixed constants, then writing two buffer slots and assigning acc from each in turn. The acc
     * left after slot 1 is the one the final rotate-and-XOR uses.
     */
    public int foldInt(int v) {
        int[] buf = new int[2];
        int x = seed ^ v;
        int p = Integer.reverse(x) ^ 0x14e69a30;
        int rotated = Integer.rotateLeft(350657072, x & 0x1f);
        // q depends only on seed and on the low five bits of x through the rotate amount; the
        // multiply by 365 wraps mod 2^32.
        int q = 350657072 + (rotated + (350657072 + seed) * 365);
        int r = p ^ q * x;
        int s = x - (q - q - (Integer.lowestOneBit(seed) ^ r));
        int acc = ((s | v) ^ s & 0x18b) + (q ^ s);
        buf[0] = (seed | s) ^ s & 0x1fe;
        buf[1] = v + r;
        // Each pass assigns acc from buf[i] rather than adding to it, so after the loop acc comes
        // from buf[1] = v + r combined with s and seed.
        for (int i = 0; i < 2; i++) {
            acc = buf[i] * s ^ seed + s;
        }
        return Integer.rotateLeft((r + r) * 451 ^ (acc ^ r) ^ acc, 6) - r ^ s;
    }

    // Count occurrences of trimmed strings, each tagged with a hashed hex suffix.
    public Map<String, Integer> countHashedStrings(String[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657515;
        int q = reverse ^ 0x14e69beb;

        // Only the first 32 entries are counted; the LinkedHashMap keeps labels in the order each
        // first appears.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A null entry contributes hash 0 here and an empty label base below, so nulls are
            // counted under a label made of the suffix alone.
            int hashVal = data[i] == null ? 0 : data[i].hashCode();
            // The test reads seed, p and state, and only the else branch changes state; once the
            // if branch is taken for an element it is therefore taken on all four passes.
            for (int j = 0; j < 4; j++) {
                if (((seed | p) ^ p & 0x2e) != state) {
                    q = (Integer.lowestOneBit(q) ^ p) + (q ^ hashVal);
                } else {
                    state += (q + q) * 179 + Integer.rotateRight(state, p & 0x1f);
                }
            }
            int t = q - (Integer.rotateLeft(q, hashVal & 0x1f) + ((seed | p) ^ p & 0xa0));
            q = Integer.rotateLeft(t, t & 0x1f);
            p = p ^ q ^ p - q;
            state -= hashVal ^ state ^ (Integer.reverse(seed) ^ p);
            String label = ((data[i] == null) ? "" : data[i].trim());
            // The suffix is the low five bits of a mixed value in hex, so 0 to 1f. Equal trimmed
            // strings at different positions can get different suffixes because the state has
            // moved on, and labels can coincide across strings: "a" with suffix 11 and "a1" with
            // suffix 1 both give "a11".
            label = label + Integer.toHexString((Integer.rotateLeft(p, 12) - q ^ state) & 0x1f);
            Integer prev = counts.get(label);
            // A new label starts at 1 and an existing one is incremented; the map is returned in
            // first-appearance order.
            counts.put(label, (prev == null ? 1 : prev.intValue() + 1));
        }

        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the capped prefix from its end
     * backwards. With n = 3 the loop reads in[2], in[1], in[0]; a 40-element array contributes
     * only in[31] down to in[0]. A null or empty input skips the loop, so the result then depends
     * only on seed.
     */
    public long foldLongs(long[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657270;
        int q = bitCount ^ 0x14e69af6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            // v ^ v >>> 32 groups as v ^ (v >>> 32), so the int keeps low half XOR high half:
            // 0x0000000100000002 becomes 3.
            int lowerBits = (int) (v ^ v >>> 32);
            p += p ^ state;
            int t = (p ^ lowerBits) + (q - lowerBits) ^ q;
            int rounds = 3;
            int shift;
            // Runs three times. t is not changed inside the loop, so every pass uses the same
            // shift, and that shift is reused for q after the loop; p - (...) ^ t >>> shift groups
            // as (p - (...)) ^ (t >>> shift).
            do {
                shift = t & 0x1f;
                p = p - ((state | lowerBits) ^ state & 0xa7) ^ t >>> shift;
            } while (--rounds > 0);
            state += state + lowerBits - Integer.rotateRight(p, lowerBits & 0x1f);
            q = (t + t) * 845 - Integer.rotateLeft(state, shift) + t;
        }

        // High half is (rotateLeft(p, 25) + q) ^ state and low half is p's unsigned bits.
        return (long) (Integer.rotateLeft(p, 25) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs with no input array: negative n gives an empty
     * list and 100 gives 64 entries. n also seeds acc and, through the bit count of seed ^ n, the
     * starting pick.
     */
    public List<Long> expandToLongList(int n) {
        int acc = seed ^ n;
        int bitCount = Integer.bitCount(acc);
        int scramble = 350657291;
        int pick = bitCount ^ 0x14e69b0b;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = pick ^ (pick + pick ^ Integer.rotateRight(pick, seed & 0x1f));
            int doubled = acc + acc;
            // acc + acc == acc holds only when acc is 0, since 2a = a mod 2^32 forces a = 0, so
            // scramble is reworked only on steps where acc is 0.
            if (doubled == acc) {
                int u = scramble ^ (doubled * 649 ^ (t + acc) * 339);
                scramble = u - (((t | u) ^ t & 0x2f0) + Integer.rotateLeft(acc, t & 0x1f));
            }
            int rounds = 2;
            // Two passes, each setting t to scramble shifted left by t's current low five bits, so
            // the second pass uses the shift produced by the first.
            do {
                Integer.highestOneBit(i);
                t = scramble << (t & 0x1f);
            } while (--rounds > 0);
            acc = Integer.rotateRight(scramble, i & 0x1f) ^ t * t;
            pick = t - ((scramble + acc) * 393 ^ acc << (acc & 0x1f));
            // Packed as (rotateLeft(scramble, 5) ^ acc ^ pick) in the high half and scramble's
            // unsigned bits in the low half, appended in generation order.
            out.add((long) (Integer.rotateLeft(scramble, 5) ^ acc ^ pick) << 32 ^ scramble & 0xffffffffL);
        }
        return out;
    }

    // Index of the last element whose mixed value equals the target, or -1.
    public int indexOfMatch(int[] a, int target) {
        // target seeds fx and is also the value compared against, and fx, gx and p carry across
        // elements, so whether a[i] matches depends on the target and on every earlier element.
        int fx = seed ^ target;
        int reverse = Integer.reverse(fx);
        int p = 350657538;
        int gx = reverse ^ 0x14e69c02;
        // Only indices 0 to 31 are examined; a null array leaves m at 0 and the method returns -1.
        int m = a == null ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < m; i++) {
            // A fresh four-slot buffer per element holds terms from t, p and seed, folded into fx
            // in slot order, with each pass rotating t by the fx left by the pass before.
            int[] sizeBag = new int[4];
            int v = a[i];
            fx += Integer.highestOneBit(v) ^ p ^ (fx ^ v);
            int t = gx - (fx - seed ^ ((fx | seed) ^ fx & 0x64));
            sizeBag[0] = t * seed;
            sizeBag[1] = p * p;
            sizeBag[2] = t >>> (p & 0x1f);
            sizeBag[3] = seed ^ p;
            for (int j = 0; j < 4; j++) {
                fx -= Integer.rotateRight(t, fx & 0x1f) + (Integer.reverse(sizeBag[j]) ^ t);
            }
            gx = Integer.lowestOneBit(v) ^ fx;
            p = p + ((gx ^ fx) - (Integer.reverseBytes(v) ^ gx)) ^ gx + fx;
            int rounds = 2;
            do {
                fx = (fx ^ gx + v + (gx + gx) * 739) + Integer.rotateLeft(gx, seed & 0x1f);
            } while (--rounds > 0);
            // (rotateLeft(p, 3) - gx ^ fx) groups as ((rotateLeft(p, 3) - gx) ^ fx). There is no
            // early exit, so each later match overwrites bestIdx and the last match is returned.
            if ((Integer.rotateLeft(p, 3) - gx ^ fx) == target) {
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Scales each of the first 32 inputs by a multiplier from 1 to 128 and divides by |h| + 1. h
     * is set from seed before the loop and only read inside it, so the divisor is the same for
     * every element. Zero stays zero with its sign, NaN stays NaN and infinities stay infinite,
     * since the multiplier and divisor are positive.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int h = 0x14e69a0d ^ Integer.reverseBytes(state);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] outp = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs that
            // differ only in higher bits feed the same bits: 1.0 and 2.0 both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int shifted = h << (state & 0x1f);
            int t = shifted + bits + (shifted << (shifted & 0x1f));
            int acc = t ^ ((t | shifted) ^ t & 0x1ff);
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is false; for j = 1 it is true exactly when acc is even,
                // since acc ^ 1 is then acc + 1.
                if ((acc ^ j) > acc) {
                    acc -= (seed ^ shifted) - Integer.rotateRight(h, acc & 0x1f);
                } else {
                    shifted = Integer.rotateRight(shifted, j & 0x1f);
                }
            }
            int mixed = acc ^ Integer.rotateRight(shifted, seed & 0x1f) + Integer.rotateLeft(h, acc & 0x1f);
            state = mixed ^ (shifted >> (seed & 0x1f)) - (bits + mixed);
            // Multiplier is the low seven bits of a mixed value plus 1, so 1 to 128. Taking abs of
            // the double avoids the int overflow of abs(Integer.MIN_VALUE): that h gives divisor
            // 2147483649.0, never zero.
            outp[i] = in[i] * (((Integer.rotateLeft(shifted, 7) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return outp;
    }

    // Map each character (read from the end) into one of 7 buckets.
    public int[] bucketCharCodes(String s) {
        // Reads the first 64 characters from index ln - 1 down to 0, so in a longer string
        // characters 65 onward are ignored. Each step adds (q & 3) + 1, from 1 to 4, to one
        // bucket, so the bucket total lies between ln and 4 * ln.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 350657947;
        int q = reverseBytes ^ 0x14e69d9b;
        if (s == null) {
            s = "";
        }
        int ln = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < ln; i++) {
            char c = s.charAt(ln - 1 - i);
            int rotated = Integer.rotateLeft(state, p & 0x1f);
            int t = q + (seed ^ rotated);
            for (int j = 0; j < 2; j++) {
                state -= rotated ^ t;
            }
            // (t | c) ^ t & 0x308 groups as (t | c) ^ (t & 0x308), so c changes p only at bit
            // positions where t is 0; c also sets the shift used for q below.
            p = rotated ^ ((t | c) ^ t & 0x308);
            int rounds = 4;
            // t and p do not change inside this loop, so the comparison shifted != p has the same
            // outcome on all four passes and one branch runs four times.
            do {
                int shifted = t << (t & 0x1f);
                state ^= shifted != p ? Integer.rotateLeft(t, state & 0x1f) : shifted ^ (seed + state) * 133;
            } while (--rounds > 0);
            q = t - ((state >> (c & 0x1f)) - (state + t) * 409);
            // & 0x7fffffff clears the sign bit before % 7, so the index is 0 to 6; a negative
            // dividend would give a negative remainder and an out-of-range index.
            buckets[((Integer.rotateLeft(p, 16) - q ^ state) & 0x7fffffff) % 7] += (q & 3) + 1;
        }
        return buckets;
    }

    // Hash a 2D matrix using nested loops and XOR folding.
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 350657022;
        int b = bitCount ^ 0x14e699fe;
        // Reads at most 16 rows and 16 cells per row, row by row and left to right; null rows are
        // skipped and a ragged row is read only to its own length, capped at 16.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int rounds = 3;
                do {
                    // (a & 0x166) ^ (a | seed) by precedence; these three passes update a and
                    // state without reading the cell.
                    a -= a & 0x166 ^ (a | seed);
                    state -= seed + state;
                } while (--rounds > 0);
                for (int k = 0; k < 3; k++) {
                    int t = b - ((seed + state) * 101 - Integer.rotateRight(b, a & 0x1f));
                    b = t ^ seed + t;
                }
                int u = state - (Integer.lowestOneBit(state) ^ state);
                // The cell v enters here and in the state update through reverseBytes(v); (u | v)
                // ^ u & 0x3db groups as (u | v) ^ (u & 0x3db).
                int t = b - ((u | v) ^ u & 0x3db);
                b = t ^ ((t + v) * 991 ^ ((u | a) ^ u & 0x367));
                int w = u - (a >>> (seed & 0x1f));
                state = w ^ ((seed + a) * 817 ^ (Integer.reverseBytes(v) ^ w));
            }
        }
        // High half (rotateLeft(a, 16) - b) ^ state, low half a's unsigned bits; a null or empty
        // matrix gives a value from seed alone.
        return (long) (Integer.rotateLeft(a, 16) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Turns each of the first 32 values, in order, into a mixed int carrying state across
     * elements, so out[i] depends on v[0..i], then sorts those mixed ints. The result is sorted
     * hashes, not the inputs reordered; desc = true puts the largest first.
     */
    public int[] sortMixed(int[] v, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 350657319;
        int b = bitCount ^ 0x14e69b27;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = a + (seed + state) * 275;
            int u = t - ((t << (x & 0x1f)) + (Integer.reverse(x) ^ t));
            a = u + (state - x - ((b | u) ^ b & 0x2a));
            state ^= (state ^ state) + (b + state) * 471;
            for (int j = 0; j < 4; j++) {
                // Shift binds before <=, so the test is (state << (a & 0x1f)) <= 12 as a signed
                // int; negative shifted values also take the first arm.
                a -= state << (a & 0x1f) <= 12 ? b + b + (state - b) : b << (j & 0x1f);
            }
            int product = a * state;
            // a * state wraps, so a large positive product can come out negative and take the
            // first branch.
            if (product < 8) {
                state = b * a + (state + b) * 775;
                a = ((seed | b) ^ b & 0x1e2) + (a << (b & 0x1f)) ^ a;
            } else {
                b ^= state + a + product;
            }
            b ^= (Integer.reverse(a) ^ state) + (a + a);

            out[i] = Integer.rotateLeft(a, 21) + b ^ state;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or largest) of out[i..n-1] and swaps it to i;
            // quadratic, but n is at most 32. Strict comparisons keep the first of equal extremes,
            // which is harmless since equal ints are interchangeable.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                boolean comp = desc ? (out[j] > out[k]) : (out[j] < out[k]);
                if (comp) k = j;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    // Encode a string into printable characters from 0x20 to 0x5f.
    public String encodeText(String t) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int h = 350657319;
        int q = reverseBytes ^ 0x14e69b27;
        if (t == null) {
            t = "";
        }
        // One output character per input character of the first 64, so a 100-character input
        // yields 64 characters and null or empty yields an empty string.
        int ln = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = t.charAt(i);
            int u = z + (z - seed ^ q * h);
            // (ch | u) ^ u & 0x2b4 ^ (h + h) * 393 groups as (ch | u) ^ (u & 0x2b4) ^ ((h + h) *
            // 393), so ch affects z only at bit positions where u is 0.
            z = u - ((ch | u) ^ u & 0x2b4 ^ (h + h) * 393);
            q ^= z * q;
            for (int j = 0; j < 3; j++) {
                z ^= h ^ q;
            }
            h ^= Integer.bitCount(seed) ^ q ^ (h ^ q);
            // Low six bits plus 32 give codes 32 to 95, space through underscore: a masked value
            // of 33 yields 'A'. Each output character depends on all earlier input characters
            // through z, q and h.
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ z ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales each of the first 32 inputs by a multiplier from 1 to 128 divided by |diff| + 1.
     * diff is recomputed for every element, so unlike scaleDoubles the divisor varies along the
     * array.
     */
    public double[] weighDoubles(double[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 350657941;
        int diff = bitCount ^ 0x14e69d95;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] outc = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern; this value is read only
            // in the if branch of the loop below.
            int hi = (int) Double.doubleToLongBits(inputs[i]);
            int[] terms = new int[4];
            terms[0] = diff >>> (state & 0x1f);
            terms[1] = state << (seed & 0x1f);
            terms[2] = h * seed;
            terms[3] = (seed + state) * 177;
            for (int j = 0; j < 4; j++) {
                h += (state + diff) * 305 + ((terms[j] | h) ^ h & 0x1c);
            }
            state -= diff ^ seed ^ state;
            diff = (h ^ seed) + h * state;
            int k = 3;
            // k runs 3, 2, 1. reverse(k) moves k's bits to the top: reverse(3) is 0xC0000000,
            // reverse(2) 0x40000000, reverse(1) 0x80000000, so the test flips state's top bits
            // before a signed comparison.
            do {
                if ((Integer.reverse(k) ^ state) > state) {
                    // The input enters the state only here; if every pass takes the else branch,
                    // the element's value does not change state, h or diff.
                    state -= h - hi ^ h * state;
                } else {
                    h -= (h + k) * 731 ^ diff >>> (diff & 0x1f);
                }
            } while (--k > 0);
            // The divisor is at least 1 and uses the double abs, so diff = Integer.MIN_VALUE gives
            // 2147483649.0 rather than an overflowed int.
            outc[i] = inputs[i] * (((Integer.rotateLeft(h, 8) ^ state ^ diff) & 0x7f) + 1.0) / (Math.abs((double) diff) + 1.0);
        }
        return outc;
    }

    // Running difference of 64-bit values derived from the inputs.
    public long[] accumulateLongs(int[] n) {
        // h starts from seed and each step replaces it with a value computed from its previous
        // value and seed only, so the h sequence is the same for every input array.
        int h = Integer.reverseBytes(seed) ^ 0x14e699e9;
        int len = n == null ? 0 : Math.min(n.length, 32);
        long[] cum = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = n[i];
            int shift = v & 0x1f;
            // v contributes only its low five bits, as shift counts here and in b, so inputs
            // agreeing in those bits give the same cum values: 3 and 35 are interchangeable.
            int w = 350657001 >> (v & 0x1f) ^ ((h | 0x14e699e9) ^ h & 0x121) ^ h >>> shift;
            for (int j = 0; j < 4; j++) {
                if ((h + j) * 951 >= 350657001) {
                    w -= (0x14e699e9 | w) ^ 0x81;
                } else {
                    w = (w + j) * 843;
                }
            }
            int b = h >> shift ^ w;
            int gg = ((h + 350657001) * 883 + seed) * 699;
            h = (Integer.lowestOneBit(350657001) ^ 0x14e699e9) - (gg + 350657001);
            // Precedence gives high half b ^ (rotateLeft(350657001, 2) - h) and low half the
            // constant's bits, so the low 32 bits of each subtracted word are the same; sum wraps
            // on overflow.
            sum -= (long) (b ^ Integer.rotateLeft(350657001, 2) - h) << 32 ^ 350657001 & 0xffffffffL;
            cum[i] = sum;
        }
        return cum;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or arr is null; target also seeds h.
     */
    public int findMixIndex(int[] arr, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int w = 350657815;
        int q = reverseBytes ^ 0x14e69d17;
        int hit = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = w ^ (w ^ w) + (h ^ w);
            // With the default seed the shift is 19, so after two elements h has lost all its bits
            // and stays 0; if seed's low five bits are 0, h never changes.
            h <<= seed & 0x1f;
            w = t ^ q >> (v & 0x1f);
            q -= Integer.reverse(w) ^ w ^ q + q;
            for (int j = 0; j < 4; j++) {
                q = (q ^ Integer.rotateRight(h, seed & 0x1f)) + (w * w - (Integer.lowestOneBit(h) ^ h));
            }
            // (rotateLeft(w, 12) - q) ^ h by precedence; a later match overwrites hit, so the last
            // match wins.
            if ((Integer.rotateLeft(w, 12) - q ^ h) == target) hit = i;
        }
        return hit;
    }

    /**
     * Generates min(64, max(0, k)) packed longs from seed and k. e counts down from mmax - 1 to 0,
     * so the index mixed in runs in reverse while entries are still appended in order.
     */
    public List<Long> sequenceLongs(int k) {
        int b = seed ^ k;
        int bitCount = Integer.bitCount(b);
        int c = 350657851;
        int d = bitCount ^ 0x14e69d3b;
        List<Long> out = new ArrayList<Long>();
        int mmax = Math.min(64, Math.max(0, k));
        for (int i = 0; i < mmax; i++) {
            int e = mmax - 1 - i;
            if ((seed + b) * 583 == b) {
                c -= b << (e & 0x1f);
                d -= Integer.rotateLeft(b, c & 0x1f);
            }
            int t = c - e - (Integer.reverse(d) ^ d);
            // t ^ c * c - (...) groups as t ^ ((c * c) - (...)), with the square wrapping mod
            // 2^32.
            b = t ^ c * c - (Integer.lowestOneBit(t) ^ t);
            d -= (e + d) * 799;
            int u = c + Integer.rotateLeft(d, d & 0x1f);
            c = u ^ (u + b) * 551;

            out.add((long) (Integer.rotateLeft(c, 16) ^ b ^ d) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs; unlike sequenceLongs the index i runs forward and
     * b is mixed four times per entry.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int a = seed ^ n;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 350657631;
        int b = reverseBytes ^ 0x14e69c5f;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // Unsigned shift fills with zeros: with the default seed, c >>> 19 keeps only c's top
            // 13 bits, moved to the bottom.
            c = (c >>> (seed & 0x1f)) + (b - i);
            int rounds = 4;
            do {
                int t = c - i;
                int u = b ^ (t ^ (c + seed) * 57);
                b = u - ((u | c) ^ u & 0x20b ^ (seed + c) * 499);
            } while (--rounds > 0);
            int t = a + (Integer.highestOneBit(b) ^ b);
            a = t ^ Integer.rotateRight(t, seed & 0x1f) - (b ^ b);
            out.add((long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes one int: seed ^ x is bit-reversed and combined with constants into p and acc, s is
     * derived from acc, and one of three formulas chosen by two bits of acc gives res, which is
     * combined with alt and acc in the return.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        int reverse = Integer.reverse(s);
        // Groups as reverse ^ (350657436 - seed) ^ (reverse ^ 0x14e69b9c), since subtraction binds
        // before XOR.
        int p = reverse ^ 350657436 - seed ^ (reverse ^ 0x14e69b9c);
        int acc = p ^ (Integer.highestOneBit(x) ^ p);
        // acc does not change in the loop and each pass assigns s from it, so all three passes
        // produce the same s.
        for (int i = 0; i < 3; i++) {
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            s = rotated + (rotated >>> (rotated & 0x1f));
        }
        int r = s - 350657284;
        int alt = 350657436 - acc;
        int sel = Integer.rotateRight(acc, seed & 0x1f) & 3;
        // Nested ternary: sel 0 uses r ^ (r - alt), sel 1 the masked alt term XOR r shifted by x's
        // low five bits, and sel 2 or 3 the reverse-based formula; acc << (seed & 0x1f) is then
        // added to whichever was chosen.
        int res = (sel != 0
                ? sel != 1 ? r - ((Integer.reverse(alt) ^ acc) - (acc - r)) : (alt | alt) ^ alt & 0x1e7 ^ r << (x & 0x1f)
                : r ^ r - alt) + (acc << (seed & 0x1f));
        // (rotateLeft(alt, 5) + acc) ^ res by precedence.
        return Integer.rotateLeft(alt, 5) + acc ^ res;
    }

    // Fold a matrix of ints (rows read back to front) into a single long.
    public long foldMatrix(int[][] mat) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 350657766;
        int b = reverse ^ 0x14e69ce6;
        // At most 16 rows are read, in forward order; null rows are skipped and each row
        // contributes at most its first 16 cells.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = mat[ri];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                // (cols - 1) - ci walks the capped row backwards: a 20-element row is read from
                // index 15 down to 0, so entries 16 to 19 never count.
                int v = mat[ri][(cols - 1) - ci];
                h -= b ^ b;
                int t = (b & 0x337 ^ (b | v)) - (a - v);
                int remaining = 4;
                // Four passes, each replacing a with h shifted by an amount built from the
                // previous a, t and v, so each shift depends on the result of the pass before.
                while (remaining > 0) {
                    remaining--;
                    a = h << (a + ((t | v) ^ t & 0x12d) & 0x1f);
                }
                int diff = t - (h - t);
                b = diff + (v + diff) * 951;
                a = Integer.rotateRight(a, seed & 0x1f) ^ (Integer.reverse(b) ^ b);
            }
        }

        // High half (rotateLeft(a, 24) + b) ^ h, low half a's unsigned bits.
        return (long) (Integer.rotateLeft(a, 24) + b ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed and n; e counts down from mmax - 1 while
     * entries are appended in order.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 350657368;
        int q = reverseBytes ^ 0x14e69b58;
        List<Long> out = new ArrayList<Long>();
        int mmax = Math.min(64, Math.max(0, n));
        for (int i = 0; i < mmax; i++) {
            int e = mmax - 1 - i;
            int remaining = 1;
            // The body runs exactly once per entry; p + seed > q compares wrapped ints, so
            // overflow can flip the branch.
            while (remaining > 0) {
                remaining--;
                if (p + seed > q) {
                    // q - (q - seed) is seed even with wraparound, so this branch sets q to seed.
                    q -= q - seed;
                } else {
                    p = p << (seed & 0x1f) ^ q - p;
                }
            }
            Integer.rotateRight(q, h & 0x1f);
            int t = p + p ^ q - e;
            p -= t + t;
            // seed * t wraps before the signed comparison, so the branch depends on the wrapped
            // product, not the true one.
            if (seed * t >= q) {
                h = t ^ (q + q) * 137 - (Integer.reverse(p) ^ q);
                p += Integer.rotateRight(p, q & 0x1f);
            } else {
                h = t ^ t + p;
            }
            // High half (rotateLeft(p, 5) - q) ^ h, low half p's unsigned bits.
            out.add((long) (Integer.rotateLeft(p, 5) - q ^ h) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes one int from x ^ seed through a four-round loop on s and q, a three-round loop on q
     * and a final combine; shifts and rotations use only low five bits, so every int input is
     * valid.
     */
    public int hashInt(int x) {
        int v = x ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int q = 350657944;
        int w = reverseBytes ^ 0x14e69d98;
        int s = v + seed * 350657944;
        int rounds = 4;
        int shift;
        do {
            // highestOneBit(s) ^ s clears s's top set bit, so s = 11 (1011) adds 3 and becomes 14;
            // s = 0 stays 0.
            s += Integer.highestOneBit(s) ^ s;
            int t = Integer.lowestOneBit(w) ^ q;
            // The shift from the last round survives the loop and is reused by the second loop.
            shift = s & 0x1f;
            q ^= t ^ s >> shift;
        } while (--rounds > 0);
        int u = w - (seed ^ s);
        for (int i = 0; i < 3; i++) {
            q ^= Integer.rotateLeft(q, u & 0x1f) - (s >>> shift);
        }
        int h = Integer.highestOneBit(seed) ^ s ^ Integer.rotateRight(q, q & 0x1f);
        // Groups as (s + 2q) ^ (rotateLeft(q, 11) + h).
        return s + (q + q) ^ Integer.rotateLeft(q, 11) + h;
    }

    /**
     * Maps each of the first 32 values to one int in order, carrying p, q and state across
     * elements, so out[i] depends on values[0..i]; the output is not sorted.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657183;
        int q = bitCount ^ 0x14e69a9f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                p -= Integer.rotateRight(p, q & 0x1f);
            }
            // (q | v) ^ (q & 0x35f) by precedence, so v sets p only at bit positions where q is 0.
            p = (q | v) ^ q & 0x35f;
            int t = q ^ (Integer.bitCount(q) ^ q) - Integer.rotateRight(p, q & 0x1f);
            int shift = v & 0x1f;
            q = t + ((p << shift) + Integer.rotateRight(t, shift));
            // Four passes updating state and then q, with each q step reading the state just
            // computed in the same pass.
            for (int j = 0; j < 4; j++) {
                state -= (state | v) ^ state & 0x316;
                q -= p + state - ((q | state) ^ q & 0x33b);
            }
            // (rotateLeft(p, 26) + q) ^ state by precedence.
            out[i] = Integer.rotateLeft(p, 26) + q ^ state;
        }
        return out;
    }

    /**
     * Like mixIntsToLongs but each packed word is subtracted, so out[i] is the wrapped negative of
     * the sum of words 0..i.
     */
    public long[] subtractLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 350656997;
        int q = reverseBytes ^ 0x14e699e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p ^ (Integer.lowestOneBit(v) ^ p);
            state -= Integer.rotateLeft(t, q & 0x1f) ^ (Integer.reverseBytes(state) ^ t);
            p = t - (q << (v & 0x1f));
            int u = q + (q ^ p);
            int k = 4;
            do {
                // Shift binds before ==, so the test compares u << (state & 0x1f) with k; the
                // do-while visits k = 4, 3, 2.
                if (u << (state & 0x1f) == k) {
                    p -= (Integer.bitCount(seed) ^ u) + (state + p);
                } else {
                    u += u ^ state;
                }
            } while (--k > 0);
            q = u + ((seed ^ u) + (Integer.lowestOneBit(p) ^ u));
            // High half rotateLeft(p, 18) ^ state ^ q, low half p's unsigned bits.
            total -= (long) (Integer.rotateLeft(p, 18) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Group mixed values into three buckets keyed 0 to 2.
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657796;
        int q = reverse ^ 0x14e69d04;
        // A TreeMap returns keys in ascending order; a bucket that receives nothing is absent
        // rather than mapped to an empty list, so null or empty input gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int v = values[i];
            int shift = v & 0x1f;
            q = Integer.rotateRight(q, shift) + (p + v) * 391;
            terms[0] = p * p;
            terms[1] = p - q;
            terms[2] = p + q;
            terms[3] = state ^ v;
            for (int j = 0; j < 4; j++) {
                q += Integer.rotateLeft(q, terms[j] & 0x1f);
            }
            state = p >>> (state & 0x1f);
            p ^= Integer.rotateRight(q, shift);
            // & 0x7fffffff then % 3 keeps the key in 0 to 2.
            int bucket = ((Integer.rotateLeft(p, 6) ^ state ^ q) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is v ^ q rather than v; each list holds its values in input order.
            group.add(v ^ q);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, read from the end of the capped prefix backwards, into one packed
     * long, choosing one of four updates per element.
     */
    public long foldLongsBranched(long[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657195;
        int q = bitCount ^ 0x14e69aab;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = (q ^ p) + (state ^ Integer.highestOneBit(folded));
            state = (p + t) * 169 ^ t;
            // Because 195 leaves remainder 3 mod 4, the selector is (3 * (p + seed)) & 3: p + seed
            // ending in binary 01 gives 3 (default), 10 gives 2, 11 gives 1 and 00 gives 0.
            switch ((p + seed) * 195 & 3) {
                case 0: q -= (seed + p) * 209 + (Integer.reverse(p) ^ p); break;
                case 1: p ^= Integer.rotateLeft(state, seed & 0x1f) - (Integer.highestOneBit(folded) ^ q); break;
                case 2: q += Integer.rotateLeft(state, seed & 0x1f) ^ q - state; break;
                default: p ^= p + state; break;
            }
            q += (p << (p & 0x1f)) - (state - folded);
        }
        // High half rotateLeft(p, 25) ^ state ^ q, low half p's unsigned bits.
        return (long) (Integer.rotateLeft(p, 25) ^ state ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long; each long is reduced to low half XOR
     * high half before mixing.
     */
    public long foldLongsShifted(long[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657897;
        int q = reverse ^ 0x14e69d69;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            q -= p + folded ^ seed + q;
            // (q << shift) & 3: any shift of 2 or more clears both low bits, giving 0; shift 1
            // gives 0 or 2; only shift 0 can give 1 or 3.
            int sel = q << (state & 0x1f) & 3;
            if (sel == 0) {
                p = p * q - (p >> (p & 0x1f));
            } else if (sel == 1) {
                state ^= Integer.rotateLeft(p, q & 0x1f);
            } else {
                state += (state + q) * 817 ^ state * folded;
            }
            p += q + p ^ (state ^ p);
            // The body runs once; by the time it executes remaining has been decremented to 0, the
            // value the state update reads.
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                q += q - folded;
                state = state ^ Integer.lowestOneBit(remaining) ^ p * remaining;
            }
            state ^= p << (p & 0x1f);
        }
        return (long) (Integer.rotateLeft(p, 29) - q ^ state) << 32 ^ p & 0xffffffffL;
    }

    // Distribute the characters' positions into 5 buckets.
    public int[] countCharBuckets(String s) {
        int state = seed;
        int h = 0x14e69dae ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        // Nothing in the loop reads the characters' values, so the result depends only on seed and
        // on ln: two strings of equal length up to 64 give identical buckets. Each step adds 1 to
        // 4 to one of the five buckets.
        int ln = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < ln; i++) {
            s.charAt(i);
            int diff = state - seed;
            h -= seed + diff ^ h - h;
            state ^= Integer.rotateLeft(h, diff & 0x1f);
            int t = diff - (Integer.reverse(h) ^ h ^ (diff ^ state));
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // remaining is 0 at the test, so t * remaining is 0 and the branch is chosen by 0
                // >= state, that is by state being zero or negative.
                if (t * remaining >= state) {
                    h ^= Integer.reverse(h) ^ h;
                } else {
                    t += state + t ^ state - t;
                }
            }
            // & 0x7fffffff keeps the dividend non-negative so % 5 yields 0 to 4.
            buckets[((Integer.rotateLeft(t, 24) - h ^ state) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 inputs by a multiplier from 1 to 128 divided by |q| + 1. p, q
     * and state never read the input values, so the factor for position i depends only on seed and
     * i.
     */
    public double[] rescaleDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657931;
        int q = bitCount ^ 0x14e69d8b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(in[i]);
            q = q + q ^ (p + state) * 175;
            int t = p + (p >> (state & 0x1f) ^ (Integer.lowestOneBit(q) ^ p));
            p = t ^ (q >>> (seed & 0x1f)) - (t + t);
            int rounds = 2;
            do {
                q = p - q;
                state += Integer.reverseBytes(q) ^ q;
            } while (--rounds > 0);
            // The divisor uses the double abs, so it is at least 1 even for q = Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(p, 10) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order, unlike foldLongs which reads backwards; each long is
     * reduced to low half XOR high half inside the u computation.
     */
    public long foldLongsForward(long[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657409;
        int q = reverse ^ 0x14e69b81;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int t = p + (p + p) * 533;
            int u = q ^ (state - (int) (v ^ v >>> 32) ^ ((state | seed) ^ state & 0x257));
            int shift = state & 0x1f;
            int w;
            // Signed comparison of an unsigned shift: with shift 0 it always holds; with shift 1
            // or more it holds for every negative u, and for non-negative u only when u is 0.
            if (u >>> shift >= u) {
                t -= Integer.rotateRight(t, shift);
                w = u + (t - t);
            } else {
                w = u ^ state - u - ((seed | t) ^ t & 0x202);
            }
            int z = Integer.highestOneBit(w) ^ state;
            p = t + (z - ((w | seed) ^ w & 0x4d));
            q = w - (seed + w) * 95;
        }
        // High half (rotateLeft(p, 20) + q) ^ state, low half p's unsigned bits.
        return (long) (Integer.rotateLeft(p, 20) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one character in 32 to 95, as encodeText does,
     * with state and q carried across characters. Two bits of reverse(seed) ^ state choose the
     * extra step: 0 adds nothing, 1 XORs in a rotated t, and 2 or 3 add a character-weighted term.
     */
    public String encodeTextBranched(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657649;
        int q = bitCount ^ 0x14e69c71;
        if (s == null) {
            s = "";
        }
        int ln = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = s.charAt(i);
            q += state >> (q & 0x1f) ^ (p ^ state);
            int t = (state + ch) * 271 - (p & 0xf4 ^ (p | ch));
            state ^= (t >>> (t & 0x1f)) + Integer.rotateLeft(q, state & 0x1f);
            int sel = (Integer.reverse(seed) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += (ch + q) * 237;
                } else {
                    state ^= Integer.rotateRight(t, ch & 0x1f) + (state - state);
                }
            }
            p = state ^ q;
            // p is reset to state ^ q just before output; the code is ((rotateLeft(p, 1) + q) ^
            // state) & 0x3f plus 32.
            sb.append((char) (((Integer.rotateLeft(p, 1) + q ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs in forward order, each reduced to low half XOR high half, into one
     * packed long.
     */
    public long foldLongsSimple(long[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 350657389;
        int q = reverseBytes ^ 0x14e69b6d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int t = q - (q + p + p * q);
            Integer.rotateRight(t, t & 0x1f);
            // p does not change in this loop, so the three passes subtract 3 * (seed + p) in
            // total, wrapping mod 2^32.
            for (int j = 0; j < 3; j++) {
                t -= seed + p;
            }
            p = (p ^ (state ^ seed) - (t + folded)) + (seed ^ state);
            // t + ((folded * t) ^ (p - folded)) by precedence.
            q = t + (folded * t ^ p - folded);
        }
        return (long) (Integer.rotateLeft(p, 16) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one character in 32 to 95. state is only read,
     * never assigned, so it stays equal to seed for the whole call.
     */
    public String encodeTextRotated(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 350657090;
        int q = reverseBytes ^ 0x14e69a42;
        if (s == null) {
            s = "";
        }
        int ln = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = s.charAt(i);
            q += p ^ seed ^ state * ch;
            p = ch * q + ((q | state) ^ q & 0x2a6);
            for (int j = 0; j < 2; j++) {
                // The rotated value is compared with 16 as a signed int, so a negative rotation
                // takes the reverse-based arm.
                p += Integer.rotateRight(state, q & 0x1f) >= 16 ? p >>> (p & 0x1f) : Integer.reverse(p) ^ state;
            }
            for (int j = 0; j < 3; j++) {
                q += q ^ q;
            }
            // ((rotateLeft(p, 24) ^ state ^ q) & 0x3f) + 32 gives codes from space to underscore.
            sb.append((char) (((Integer.rotateLeft(p, 24) ^ state ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Distribute the characters' positions into 15 buckets.
    public int[] tallyCharBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657659;
        int q = bitCount ^ 0x14e69c7b;
        if (s == null) {
            s = "";
        }
        // The loop never reads the characters' values and state stays equal to seed, so the result
        // depends only on seed and ln; each step adds 1 to 4 to one of the 15 buckets.
        int ln = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < ln; i++) {
            s.charAt(ln - 1 - i);
            int t = p ^ ((q | q) ^ q & 0x19f) - Integer.rotateRight(state, q & 0x1f);
            int shift = state & 0x1f;
            int u = t + Integer.rotateRight(state, shift);
            p = u + (state >> (u & 0x1f));
            q += q * state;
            Integer.rotateLeft(q, shift);
            for (int j = 0; j < 3; j++) {
                q = p - q;
            }
            // & 0x7fffffff before % 15 keeps the index in 0 to 14.
            buckets[((Integer.rotateLeft(p, 17) - q ^ state) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed and n; e counts down from mmax - 1 and
     * is subtracted into p.
     */
    public List<Long> countdownLongs(int n) {
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 350657829;
        int q = reverseBytes ^ 0x14e69d25;
        List<Long> out = new ArrayList<Long>();
        int mmax = Math.min(64, Math.max(0, n));
        for (int i = 0; i < mmax; i++) {
            int e = mmax - 1 - i;
            for (int j = 0; j < 3; j++) {
                // Each of three passes either shifts x left by seed's low five bits (19 by
                // default), losing bits off the top, or updates q from x and p.
                if ((q ^ j) != x) {
                    q += (q ^ q) - (x + p) * 291;
                } else {
                    x <<= seed & 0x1f;
                }
            }
            int t = x ^ (q + q) * 881;
            Integer.rotateLeft(t, seed & 0x1f);
            Integer.rotateLeft(p, q & 0x1f);
            Integer.rotateRight(t, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                q -= t ^ t;
            }
            x = t - Integer.rotateRight(q, q & 0x1f);
            p -= e + x + Integer.rotateLeft(p, x & 0x1f);
            // High half (rotateLeft(p, 11) + q) ^ x, low half p's unsigned bits.
            out.add((long) (Integer.rotateLeft(p, 11) + q ^ x) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    // Copy the map, prefixing each key and appending a hashed hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x14e69a30;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map and a null prefix is treated as empty. Every entry is
        // processed, with no cap, in the source map's iteration order.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same applies to values
            // below.
            String name = String.valueOf(entry.getKey());
            Integer.rotateLeft(state, seed & 0x1f);
            // The suffix chain reads only h, state and seed, never the key or value, so the suffix
            // for each entry depends only on seed and the entry's position in iteration order.
            int t = h + 350657072 - (350657072 << (h & 0x1f));
            state = t ^ t << (t & 0x1f);
            int u = h ^ state * 361;
            h = u - ((seed | u) ^ u & 0x284);
            // The suffix is an int in lowercase hex without leading zeros, 1 to 8 digits. If two
            // entries produce the same prefix + name + suffix, the later value replaces the
            // earlier, so the copy can have fewer entries.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(350657072, 15) - h ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long digestMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657623;
        int q = bitCount ^ 0x14e69c57;
        // Reads at most 16 rows of at most 16 cells, row by row; null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // (p & 0x363) ^ (p | q) ^ (p - q) by precedence.
                p = p & 0x363 ^ (p | q) ^ p - q;
                Integer.rotateRight(q, state & 0x1f);
                int rotated = Integer.rotateLeft(state, v & 0x1f);
                int product = state * p;
                int t = rotated ^ product;
                // The branch either adds a product to t and lowers state, or resets state to
                // reverse(state) ^ p; q is then derived from t and the cell.
                if (((t | t) ^ t & 0x16a) >= state) {
                    t += (p + state) * 797;
                    state -= product - (p >> (p & 0x1f));
                } else {
                    state = Integer.reverse(state) ^ p;
                }
                q = t - ((v | t) ^ t & 0x24d);
            }
        }
        // High half rotateLeft(p, 24) ^ state ^ q, low half p's unsigned bits.
        return (long) (Integer.rotateLeft(p, 24) ^ state ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one int in order, carrying p, q and state across
     * elements; values[i] enters only through state ^= p - values[i].
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 350657050;
        int q = reverseBytes ^ 0x14e69a1a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            state ^= p - values[i];
            int t = Integer.rotateLeft(p, q & 0x1f) - (Integer.reverse(q) ^ state);
            q = t + (t + seed) * 209;
            terms[0] = state + q;
            terms[1] = (p | seed) ^ p & 0x320;
            terms[2] = p - seed;
            // The terms are fixed before the loop but state changes on each pass, so each
            // subtraction builds on the previous pass.
            for (int j = 0; j < 3; j++) {
                state -= (terms[j] ^ q) - (state - p);
            }
            p -= (q >>> (seed & 0x1f)) + (Integer.reverseBytes(p) ^ state);
            out[i] = Integer.rotateLeft(p, 1) ^ state ^ q;
        }
        return out;
    }

    // Count occurrences of trimmed strings, each tagged with a hashed hex suffix.
    public Map<String, Integer> tallyHashedStrings(String[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657178;
        int q = bitCount ^ 0x14e69a9a;
        // Only the first 32 entries are counted, in first-appearance order; a null entry uses hash
        // 0 and an empty label base.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hashVal = data[i] == null ? 0 : data[i].hashCode();
            // p * p wraps and can be negative. The element's hash enters the state only in the
            // else branch; in the if branch the element affects only its own label.
            if (p * p >= state) {
                p -= (state + q) * 245 + ((q | q) ^ q & 0x4c);
                state ^= (Integer.reverseBytes(state) ^ p) + seed * state;
            } else {
                q += hashVal + q;
            }
            int t = p ^ seed + p - (Integer.reverseBytes(q) ^ p);
            state = state * state ^ (t ^ t);
            p = Integer.reverseBytes(state) ^ state;
            q ^= q - state;
            // Suffix is ((rotateLeft(p, 20) ^ state ^ q) & 0x1f) in hex, 0 to 1f, appended to the
            // trimmed string.
            String label = (data[i] == null ? "" : data[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 20) ^ state ^ q) & 0x1f);
            Integer prev = counts.get(label);
            counts.put(label, prev == null ? 1 : prev.intValue() + 1);
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on |x| plus an offset and |y| plus an offset, each offset 1 to 256
     * from a mixed int's low byte, then XORs the gcd with a mixed int.
     */
    public long mixedGcd(int x, int y) {
        int v = x ^ y ^ seed;
        int p = Integer.reverseBytes(v) ^ 0x14e69cc1;
        int q = 350657729 - (p * 350657729 ^ (v + v) * 423);
        int shift = q & 0x1f;
        int r = (q << shift) - ((p ^ q - q) - v);
        int s = v + (v - seed);
        // (q + s) & 3 by precedence, so sel is 0 to 3 and both 2 and 3 take the last branch.
        int sel = q + s & 3;
        if (sel == 0) {
            r += (s >> shift) - (s >> (r & 0x1f));
        } else if (sel == 1) {
            s += (q >> (x & 0x1f)) + (q >>> shift);
        } else {
            r += (s | q) ^ s & 0x6c;
        }
        int t = r - ((q >>> shift) - (q - s));
        // Working in long avoids the overflow of abs(Integer.MIN_VALUE), which gives 2147483648
        // here, and the + 1 keeps both operands at least 1, so right starts non-zero. Example:
        // operands 13 and 19 run 13,19 then 19,13, 13,6, 6,1, 1,0, giving gcd 1.
        long left = Math.abs((long) x) + (s & 0xff) + 1L;
        long right = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two positive values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int s ^ (rotateLeft(q, 14) - t) is sign-extended to long before the XOR, so a
        // negative mixed value sets all top 32 bits of the result.
        return left ^ (s ^ Integer.rotateLeft(q, 14) - t);
    }

    // Count occurrences of trimmed strings, each tagged with a hashed hex suffix.
    public Map<String, Integer> countTrimmedStrings(String[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 350657403;
        int q = bitCount ^ 0x14e69b7b;
        // Only the first 32 entries are counted, in first-appearance order; a null entry uses hash
        // 0 and an empty label base.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hashVal = data[i] == null ? 0 : data[i].hashCode();
            int t = q + (state - hashVal ^ state >> (hashVal & 0x1f));
            q = t ^ p + t;
            state = q ^ p;
            // (q + q) * 693 wraps, so the comparison with q is on wrapped ints; one branch reworks
            // p, the other recomputes state from the hash and q.
            if ((q + q) * 693 < q) {
                int u = p - (Integer.bitCount(state) ^ p);
                p = u ^ (Integer.reverse(q) ^ u);
            } else {
                state = (hashVal + q) * 885 - (q >> (q & 0x1f));
            }
            // Suffix is ((rotateLeft(p, 4) + q) ^ state) & 0x1f in hex, so equal trimmed strings
            // can carry different suffixes at different positions.
            String label = (data[i] == null ? "" : data[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 4) + q ^ state) & 0x1f);
            Integer prev = counts.get(label);
            counts.put(label, prev == null ? 1 : prev.intValue() + 1);
        }
        return counts;
    }

    /**
     * Rescales each of the first 32 inputs by a multiplier from 1 to 128 divided by |q| + 1; only
     * the low 32 bits of each double's bit pattern enter the mixing.
     */
    public double[] adjustDoubles(double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657971;
        int q = reverse ^ 0x14e69db3;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // The selector is the low two bits of state * seed; on the first element state is
            // seed, and an odd seed squared is 1 mod 4, so the default seed starts with case 1.
            switch (state * seed & 3) {
                case 0: p = Integer.rotateLeft(q, q & 0x1f) - (p & 0x147 ^ (p | p)); break;
                case 1: p += (seed ^ p) - (q + q) * 233; break;
                case 2: q -= state >>> (state & 0x1f); break;
                default: q = q + q + state * p; break;
            }
            int t;
            if (seed * q <= p) {
                state -= Integer.rotateLeft(p, state & 0x1f);
                t = q & 0xbd ^ (q | bits) ^ (p ^ p) ^ p;
            } else {
                t = (q + bits) * 867 + p;
            }
            p = t - t * state;
            // >> is an arithmetic shift, so q keeps the sign of t ^ bits; the divisor below uses
            // |q|.
            q = (t ^ bits) >> (state & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(p, 21) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Running sums of packed longs, like mixIntsToLongs, over the first 32 values, with p and q
     * carried across elements and no separate state variable.
     */
    public long[] chainLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int p = 350657849;
        int q = reverseBytes ^ 0x14e69d39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p + (q + p) * 193;
            int u = ((v | t) ^ t & 0x355) + (t ^ t);
            int w = (t ^ q) - (u - u);
            int k = 3;
            // k runs 3, 2, 1; q becomes t - k after each add, so the first add shifts by the
            // incoming q, the next two by t - 3 and t - 2, and q leaves as t - 1.
            do {
                w += t >> (q & 0x1f);
                q = t - k;
            } while (--k > 0);
            p = t + ((q | seed) ^ q & 0x14e);
            int z = w - ((Integer.lowestOneBit(seed) ^ p) - Integer.rotateLeft(p, w & 0x1f));
            // High half (rotateLeft(p, 7) + q) ^ z, low half p's unsigned bits, added to the
            // wrapped running total.
            total += (long) (Integer.rotateLeft(p, 7) + q ^ z) << 32 ^ p & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Turns each of the first 32 values, in order, into a mixed int carrying state across
     * elements, then sorts those mixed ints; desc = true puts the largest first.
     */
    public int[] sortScrambled(int[] values, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 350657845;
        int q = reverse ^ 0x14e69d35;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = q ^ state + v;
            state -= p * t;
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            p -= rotated + (state + seed) * 483;
            // Takes two bits of p starting at bit v & 31; since >> is arithmetic, v & 31 = 31
            // gives only 0 or 3 depending on p's sign.
            switch (p >> (v & 0x1f) & 3) {
                case 0: p -= (p >>> (p & 0x1f)) + (p >> (seed & 0x1f)); break;
                case 1: t = (t << (state & 0x1f)) - (p + v); break;
                case 2: p ^= Integer.reverseBytes(state); break;
                default: p = state * state + (p ^ t); break;
            }
            q = t - (((v | state) ^ state & 0x4f) + ((seed | state) ^ state & 0xe6));
            // (rotateLeft(p, 28) - q) ^ state by precedence.
            out[i] = Integer.rotateLeft(p, 28) - q ^ state;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // k tracks the extreme of out[i..n-1] and ends as the swap source; at most 32 values,
            // so the quadratic scan stays small.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                boolean comp = desc ? (out[j] > out[k]) : (out[j] < out[k]);
                if (comp) k = j;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }
}
