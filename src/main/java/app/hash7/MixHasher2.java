/*
 * Deterministic mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * arrays and maps into hashes, 64-bit digests, bucket maps, weight histograms, chunk lists,
 * printable strings and sorted score arrays. Each method stands alone: it copies the public seed
 * into locals, runs its own rolling integer state over the input in order, and returns a newly
 * built result. No method writes a field, so calls can come in any order and none depends on an
 * earlier one. Inputs are capped before mixing (32 array elements, 64 characters, 16 rows by 16
 * columns, counts clamped to 0 through 64), and null arrays, strings and maps count as empty.
 * Results change whenever seed changes, and scrambleInt also depends on Hasher2.
 */
package app.hash7;

import app.hash2.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2
 *
 * <p>Deterministic mixing routines for integers, longs, doubles, bytes and strings,
 * all keyed by {@link #seed}. Inputs are capped (32 elements, 64 characters, 16x16 cells).</p>
 */
public final class MixHasher2 {

    /**
     * Read by every method, several of them inside their loops, so changing it changes every
     * output; since it is public and mutable, a call's result is only repeatable if the field does
     * not change while that call runs.
     */
    public int seed = 278266;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixHasher2() {
        salt = 945004263L;
    }

    /**
     * Groups up to 32 values into seven buckets by a mixed residue; stored values are masked.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] data) {
        // state, q and m are the rolling state; all three start from seed or fixed values, so a
        // null or empty input returns an empty map whatever the seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int q = 945004828;
        int m = reversed ^ 0x3853a11c;
        // Null gives limit 0, and only the first 32 elements are read, so a longer array buckets
        // exactly like its 32-element prefix.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in the order each was first hit, not in numeric key order;
        // bucketSorted uses a TreeMap for ascending keys.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int x = data[i];
            int step = m ^ m * m + ((m | seed) ^ m & 0x26e);
            q ^= ((q | state) ^ q & 0x1c4) - (q + step);
            // shift is the low five bits of step, 0 to 31.
            int shift = step & 0x1f;
            // The arithmetic shift keeps the sign, so any negative step yields -1 or less and goes
            // to the else branch; the first branch needs step >> shift of at least 2.
            if (step >> shift > 1) {
                int t = state ^ step + q;
                state = t + (t + t) * 819;
            } else {
                // step ^ step is zero, so this branch resets q to 0.
                q = step ^ step;
            }

            // >>> binds before & 3, so style is the two bits of step just above the shift
            // position, choosing one of four updates.
            int style = step >>> shift & 3;
            switch (style) {
                case 0:
                    state += seed + step;
                    break;
                case 1:
                    step += q;
                    break;
                case 2:
                    // Here the element's lowest set bit reaches q directly: 4 for x = 12, 0 for x
                    // = 0.
                    q = (Integer.lowestOneBit(x) ^ state) - (state - step);
                    break;
                case 3:
                    step = step & 0x3c5 ^ (step | q);
                    break;
                default:
                    q ^= step * q;
            }

            // m is what carries x forward: it takes x in through q - x, then masks the stored
            // value and feeds the next element's step.
            m = step + (Integer.highestOneBit(q) ^ step ^ q - x) ^ q * state;

            // Clearing the sign bit keeps the remainder in 0 to 6; a mixed value of -1 becomes
            // 2147483647, which is 1 mod 7, so it lands in bucket 1.
            int bucket = ((Integer.rotateLeft(q, 8) - m ^ state) & Integer.MAX_VALUE) % 7;
            List<Integer> e = out.get(bucket);
            if (e == null) {
                e = new ArrayList<>();
                out.put(bucket, e);
            }
            // The stored value is x ^ m, not x; getting x back needs the same m, which depends on
            // seed and every earlier element.
            e.add(x ^ m);
        }

        return out;
    }

    /**
     * Scramble an integer through a pre-hash and three conditional rounds.
     */
    public int scrambleInt(int v) {
        // A new Hasher2 is made on every call; its mixIntA output sets both the shift and the
        // starting mix, so this result follows whatever that call returns for v.
        int pre = new Hasher2().mixIntA(v);
        int mixed = seed ^ pre;
        int swapped = Integer.reverseBytes(mixed) ^ 0x3853a166;
        // Low five bits of pre, so the shift is 0 to 31.
        int shift = pre & 0x1f;
        // Shift 0 makes result 0 (mixed minus itself); shift 1 makes it -mixed, since mixed << 1
        // is twice mixed in wrapping arithmetic.
        int result = mixed - (mixed << shift);
        int rolled = swapped + Integer.rotateLeft(swapped, seed & 0x1f);
        int key = 0x3853a166 ^ Integer.rotateLeft(rolled, seed & 0x1f) - (rolled << shift);
        int tweak = (rolled | key) ^ key & 0xc;

        // Three rounds with round = 2, 1, 0. key is fixed inside the loop and tweak changes only
        // in the else branch, so while the test holds result loses the same amount each round.
        for (int round = 2; round >= 0; round--) {
            if ((tweak + key) * 83 != round) {
                // The shift and product are xored first, then subtracted from result.
                result -= tweak >> (seed & 0x1f) ^ tweak * key;
            } else {
                tweak = result ^ key;
            }
        }

        // + binds tighter than ^: rotated key plus tweak, xored with result.
        return Integer.rotateLeft(key, 22) + tweak ^ result;
    }

    /**
     * Digest an int[][] (up to 16x16 cells) into a long.
     */
    public long digestMatrix(int[][] m) {
        // s starts as seed but is rewritten in the default arm; acc and q are the other running
        // words that reach the digest.
        int s = seed;
        int reversed = Integer.reverse(s);
        int q = 945004398;
        int acc = reversed ^ 0x38539f6e;
        // Null gives zero rows, so the digest then depends on seed alone; rows past 16, and
        // columns past 16 in any row, are ignored.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching state, so it digests exactly like an empty
            // row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = m[i][j];
                int t = acc ^ Integer.lowestOneBit(seed);
                acc = t - (q * seed ^ t - seed);
                int tweak = q & 0x128 ^ (q | seed);
                // (acc | acc) is acc, so this is acc with the bits of 0x2b2 cleared, reduced to
                // its low two bits.
                int mm = ((acc | acc) ^ acc & 0x2b2) & 3;
                switch (mm) {
                    case 0:
                        tweak ^= Integer.reverseBytes(tweak) ^ acc;
                        break;
                    case 1:
                        acc ^= seed ^ tweak;
                        break;
                    case 2:
                        acc ^= s ^ acc;
                        break;
                    case 3:
                        tweak = s - tweak;
                        break;
                    default:
                        s = tweak + tweak;
                }
                int enc = tweak ^ seed * tweak + (Integer.reverseBytes(tweak) ^ tweak);
                // The cell reaches the state only here, through q; that q then shapes acc on the
                // next cell and becomes the low word of the digest.
                q = Integer.rotateLeft(enc, enc & 0x1f) ^ cell;
            }
        }

        // Packs two ints: the high word mixes rotated q, acc and s, and because q is masked as
        // unsigned, the digest's low 32 bits equal the final q.
        return (long) (Integer.rotateLeft(q, 5) - acc ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Split a string (first 64 chars) into chunks at positions chosen by the mixing state.
     */
    public String[] splitChunks(String s) {
        // a, b and c are the rolling state; each character updates all three before the boundary
        // test.
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int c = 945005048;
        int b = swapped ^ 0x3853a1f8;
        // Only the first 64 characters are split; anything after them is left out of the result.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + binds before &, so t is the low two bits of c + b, choosing one of four updates.
            int t = c + b & 3;
            if (t == 0) {
                // The character's low five bits give the shift; for 'A' (65) that is 1.
                b -= c << (ch & 0x1f);
            } else if (t == 1) {
                c -= Integer.bitCount(c) ^ c ^ (c + c) * 665;
            } else if (t == 2) {
                a -= c + c;
            } else {
                c -= Integer.rotateRight(c, seed & 0x1f) ^ a - c;
            }

            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                // After this loop a equals b * c; b and c carry the history into the steps below.
                a = b * c;
            }

            int z = (c + a) * 645;
            int u = z - a;
            // The character enters c here through u ^ ch, so every character affects later
            // boundaries whichever branch ran above.
            c = z ^ (u << (seed & 0x1f) ^ (u ^ ch));
            a = u ^ (u << (u & 0x1f) ^ b + u);
            cur.append(ch);
            // The chunk closes when the low bit of the mixed word is 0. The character is appended
            // first, so no chunk is empty and joining the chunks gives back the first n characters
            // in order.
            if (((Integer.rotateLeft(c, 22) + b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flush the open chunk; a null or empty string yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scale up to 32 doubles by factors derived from the mixing state.
     */
    public double[] scaleDoubles(double[] arr) {
        // s and base drift away from seed as the loop runs; acc picks up each element's low bits.
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 945004787;
        int base = reversed ^ 0x3853a0f3;
        // The output has the capped length, at most 32; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 and 0.5 have all-zero
            // low bits and so give low = 0.
            int low = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 3; k > 0; k--) {
                // acc with the bits of 0x26c cleared is compared with k = 3, 2, 1; a negative acc
                // always takes the else branch.
                if (((acc | acc) ^ acc & 0x26c) >= k) {
                    acc = acc ^ low ^ s + s;
                } else {
                    base -= s * base;
                }
            }

            if ((Integer.bitCount(low) ^ s) < base) {
                int t = acc - (Integer.highestOneBit(seed) ^ s);
                acc = t + (t + base) * 89;
            } else {
                s -= base >> (s & 0x1f);
            }

            // The whole sum is masked to five bits, so base is shifted right, unsigned, by 0 to
            // 31.
            acc = base >>> (acc + (base + s) * 377 + (base >> (seed & 0x1f)) & 0x1f);
            // The factor is 1 to 128 and the divisor |base| + 1 is at least 1, so each output
            // keeps its input's sign and is at most 128 times its size; zero, NaN and infinities
            // stay as they are. Widening base to double before Math.abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 25) + base ^ s) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }

        return out;
    }

    /**
     * Convert an int[] into a running xor chain of long hashes.
     */
    public long[] hashLongsFromInts(int[] vals) {
        // state links each element's step to the one before; t is also carried from element to
        // element.
        int state = seed;
        Integer.reverseBytes(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        int t = 945005215;
        // mix accumulates by xor, so out[i] is the xor of every per-element word up to i, and
        // out[i] ^ out[i - 1] recovers element i's word.
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // s, d and r are per-element scratch words rebuilt from the carried state and t.
            int s = state ^ seed * t;
            int d = t - (s + t);
            int r = Integer.reverse(s) ^ s;

            // Four rounds fold v into s and the round index into r.
            for (int q = 0; q < 4; q++) {
                s ^= r & 0x15f ^ (r | v) ^ (r ^ d);
                r ^= d ^ q ^ (seed ^ r);
            }

            // r rotated by the seed's low five bits; its low two bits pick the update.
            int qn = Integer.rotateRight(r, seed & 0x1f) & 3;
            switch (qn) {
                case 0:
                    s = (s + r) * 211;
                    break;
                case 1:
                    r -= v + r;
                    break;
                case 2:
                    r ^= Integer.rotateLeft(r, d & 0x1f) ^ ((d | d) ^ d & 0x3a1);
                    break;
                default:
                    d += Integer.rotateRight(s, s & 0x1f);
            }

            t = d + ((s + d) * 851 ^ (s ^ r));
            // state carries r and t forward, so each output depends on every earlier value.
            state = Integer.reverse(seed) ^ r ^ seed * t;
            // The high word mixes rotated t, state and r; the new word's low half is t.
            mix ^= (long) (Integer.rotateLeft(t, 20) ^ state ^ r) << 32 ^ t & 0xffffffffL;
            out[i] = mix;
        }

        return out;
    }

    /**
     * Hash a string read backwards, mixed with the given seed.
     */
    public int hashStringReversed(String s, int seedOverride) {
        // A seedOverride of 0 leaves s0 equal to seed.
        int s0 = seedOverride ^ seed;
        int reversed = Integer.reverse(s0);
        int mix = 945004753;
        int acc = reversed ^ 0x3853a0d1;
        // Only the first 64 characters count; null gives a result from seed and seedOverride
        // alone.
        int n = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its end: a 100-character string is read from index 63
            // down to 0, not from its last character.
            char ch = s.charAt(n - 1 - i);
            acc = Integer.highestOneBit(s0) ^ mix ^ acc - ch;
            // mix ^ mix is 0, so the inner loop starts from zero for every character and depends
            // only on mix, acc and seed.
            int t = mix ^ mix;

            for (int k = 0; k < 3; k++) {
                int u = t - ((t + t) * 353 + (mix ^ acc));
                t = (mix ^ u) - (u + seed);
            }

            int comb = t + (t + acc ^ ch + mix);
            for (int q = 4; q > 0; q--) {
                // Removing the top set bit leaves a smaller value; for a negative comb this drops
                // the sign bit, so the left side is never negative.
                if ((Integer.highestOneBit(comb) ^ comb) < q) {
                    comb += mix - seed;
                } else {
                    mix += (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(mix, seed & 0x1f);
                }
            }

            int swapped = Integer.reverseBytes(mix) ^ mix;
            int u = swapped ^ acc + seed;
            // s0 carries into the next character and into the returned value.
            s0 = u + (seed ^ u ^ ((acc | acc) ^ acc & 0x302));
        }

        // + binds before ^: rotated mix plus acc, xored with s0.
        return Integer.rotateLeft(mix, 26) + acc ^ s0;
    }

    /**
     * Derive up to 32 bytes from the input bytes and a seed.
     */
    public byte[] scrambleBytes(byte[] b, int seedInit) {
        // A seedInit of 0 makes s start from seed alone.
        int s = seedInit ^ seed;
        int swapped = Integer.reverseBytes(s);
        int m = 945004300;
        int t = swapped ^ 0x38539f0c;
        // The output has the capped length, at most 32 bytes; null gives an empty array.
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // byte is signed, so a byte with its high bit set arrives negative, 0xFF as -1, and is
            // sign-extended in w * v and lowestOneBit(v).
            byte v = b[i];
            // u and w depend only on m and seed; m carries the previous byte's state.
            int u = m + (m + seed) * 241;
            int w = u + u * seed;
            s ^= w * s - (s >>> (s & 0x1f));
            int x = w + (Integer.reverseBytes(seed) ^ t ^ w * v);
            t ^= (t | s) ^ t & 0x17f;
            int low = Integer.lowestOneBit(v) ^ s;
            m = x - seed + low;
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(m, 21) ^ s ^ t);
        }

        return out;
    }

    /**
     * Hash a string read forwards, mixed with the given seed.
     */
    public int hashStringSeeded(String s, int seedPlus) {
        // A seedPlus of 0 makes mix start equal to seed.
        int mix = seedPlus ^ seed;
        int acc = Integer.reverse(mix) ^ 0x3853a0cf;
        int n = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Integer.reverse(945004751) ^ 0x3853a0cf gives the same value on every pass; acc and
            // mix supply the variation.
            int t = acc + (Integer.reverse(945004751) ^ 0x3853a0cf) - (Integer.rotateRight(mix, 15) - mix * mix);
            // sel depends on mix alone, not on the character; 2 and 3 both take the last branch,
            // which rewrites mix.
            int sel = (0x3853a0cf ^ mix) & 3;
            if (sel == 0) {
                t ^= t << (seed & 0x1f);
            } else if (sel == 1) {
                // The only place a character enters the state: t is shifted right by the
                // character's low five bits.
                t = (t >>> (ch & 0x1f)) - (mix - seed);
            } else {
                mix = (0x3853a0cf ^ t) + (945004751 + t) * 717;
            }
            acc = t - (945004751 + mix + (Integer.lowestOneBit(t) ^ mix));
        }

        // A fixed rotation minus acc, xored with mix.
        return Integer.rotateLeft(945004751, 18) - acc ^ mix;
    }

    /**
     * Split the reversed string into chunks at positions chosen by the mixing state.
     */
    public List<String> splitWordsReversed(String s) {
        int st = seed;
        int swapped = Integer.reverseBytes(st);
        int x = 945004570;
        int acc = swapped ^ 0x3853a01a;
        // Only the first 64 characters are split.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters come from the end of the capped prefix, so each chunk holds reversed text
            // and joining the chunks gives the first n characters in reverse.
            char ch = s.charAt(n - 1 - i);
            // x cancels in wrapping arithmetic, so temp equals acc.
            int temp = x + (acc - x);
            int step = temp - ((temp >> (temp & 0x1f)) + (temp + ch));
            st ^= Integer.highestOneBit(seed) ^ acc;
            // The old acc cancels, leaving acc equal to Integer.reverseBytes(seed) at this point.
            acc ^= Integer.reverseBytes(seed) ^ acc;

            switch ((acc ^ acc) & 3) {
                case 0:
                    acc += step - step;
                    break;
                case 1:
                    acc -= acc + step;
                    break;
                case 2:
                    st ^= step >>> (seed & 0x1f);
                    break;
                default:
                    st = Integer.rotateRight(step, ch & 0x1f);
            }

            // x carries step, acc and st into the boundary test.
            x = step + acc * st;
            cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed word are both 0 (mask 6).
            if (((Integer.rotateLeft(x, 24) - acc ^ st) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flush the open chunk; every chunk holds at least one character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Return the index of the last value whose mixed signature equals y, or -1.
     */
    public int findMatchIndex(int[] values, int y) {
        // y goes into the start state, so the signature sequence itself depends on the value
        // searched for.
        int t = seed ^ y;
        int swapped = Integer.reverseBytes(t);
        int x = 945004546;
        int s2 = swapped ^ 0x3853a002;
        // Only the first 32 values are examined.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null, empty or no match.
        int found = -1;

        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per element holds the two words folded into t below.
            int[] r = new int[2];
            int value = values[i];
            x = x - value ^ ((seed | t) ^ t & 0x38a);
            t -= t + value;
            s2 = (s2 ^ x << (x & 0x1f)) + x;
            // x ^ x is 0.
            r[0] = x ^ x;
            r[1] = (value | s2) ^ s2 & 0x383;
            for (int j = 0; j < 2; j++) {
                t += (x + x) * 53 + (r[j] + s2);
            }
            // Later matches overwrite found, so the last matching index wins; the state runs
            // across elements, so a value's signature depends on every value before it.
            if ((Integer.rotateLeft(x, 17) ^ t ^ s2) == y) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Accumulate weights into three bins, one step per character.
     */
    public int[] countTriplets(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int q = 945004283;
        int acc = bits ^ 0x38539efb;
        // Null is read as an empty string, which gives three zero bins.
        if (input == null) {
            input = "";
        }
        // n, capped at 64, is the number of weight steps taken.
        int n = Math.min(input.length(), 64);
        int m = 3;
        int[] out = new int[m];

        for (int idx = 0; idx < n; idx++) {
            input.charAt(n - 1 - idx);
            // When lowestOneBit(acc) ^ q differs from acc, acc is pulled by terms from s and q.
            if ((Integer.lowestOneBit(acc) ^ q) != acc) {
                acc -= (s + s) * 289 ^ (q + q) * 687;
            }
            int t = Integer.reverseBytes(seed) ^ acc;
            int sq = acc * acc;
            q = t ^ sq;
            s = acc ^ q;
            acc ^= sq;
            // The bin is the masked word mod 3 (0 to 2) and each step adds 1 to 4 from acc's low
            // bits, so the bins sum to between n and 4n; for n = 64 that is at most 256.
            out[((Integer.rotateLeft(q, 31) - acc ^ s) & Integer.MAX_VALUE) % 3] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Split the reversed string into tokens at positions chosen by the mixing state.
     */
    public List<String> splitTokensReversed(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int mask = 945004653;
        int b = reversed ^ 0x3853a06d;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end, so tokens hold reversed text.
            char ch = input.charAt(n - 1 - i);
            // The character enters a through a * ch.
            a += a >> (b & 0x1f) ^ a * ch;
            int t2 = b - (a + b) * 547 ^ mask + a;
            mask = (t2 - (((t2 | seed) ^ t2 & 0x2bb) + (t2 - seed)) ^ Integer.bitCount(seed)) - (a + a) * 973;
            int high = Integer.highestOneBit(seed) ^ a;
            int prod = a * ch;
            b = high + prod - (seed ^ mask);
            // The character's low five bits rotate mask, whose low two bits choose the update.
            switch (Integer.rotateLeft(mask, ch & 0x1f) & 3) {
                case 0: a = prod;
                    break;
                case 1: mask -= seed + b ^ a - seed;
                    break;
                case 2: b ^= a - a ^ mask - seed;
                    break;
                case 3: mask += mask + a;
                    break;
                default: b += a + ch - ((seed | mask) ^ mask & 0x130);
            }

            cur.append(ch);
            // The token closes when bit 1 of the mixed word is 0.
            if (((Integer.rotateLeft(mask, 18) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flush the open token; no token is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scale up to 32 doubles by factors derived from their low bits and the mixing state.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int mix = 945005192;

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the element's IEEE 754 bit pattern.
            int low = (int) Double.doubleToLongBits(vals[i]);
            // k mixes the carried s, mix and the element's low bits.
            int k = s * mix ^ ((s | low) ^ s & 0x180);
            int k2 = (k | k) ^ k & 0x388;
            int f;
            // A signed comparison of k ^ mix with low picks how f is built.
            if ((k ^ mix) >= low) {
                int t = k2 ^ (k ^ low);
                f = t ^ (Integer.reverse(t) ^ mix) + k * t;
            } else {
                f = k2 - ((k ^ k) - (k2 + k2) * 643);
            }
            // Picks one of three updates; values 2 and 3 both take the default.
            int sel = (k + mix) * 71 & 3;
            switch (sel) {
                case 0:
                    k += mix << (seed & 0x1f);
                    break;
                case 1:
                    mix += f + f;
                    break;
                default:
                    f = (k + k) * 933;
            }

            int g = f - (f << (low & 0x1f));
            s = g - (Integer.reverse(k) ^ k ^ g + mix);
            // The factor is 1 to 128.
            double factor = ((Integer.rotateLeft(mix, 17) ^ s ^ k) & 0x7f) + 1.0;
            // The divisor |k| + 1 is at least 1 and changes per element, so outputs keep their
            // input's sign.
            out[i] = vals[i] * factor / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Mix a single int with the seed.
     */
    public int mixIntPrimary(int v) {
        // v enters here through reverse(seed ^ v), and again below through the rotation amount and
        // the branch test.
        int reversed = Integer.reverse(seed ^ v);
        int acc = 945004944;
        int mix = reversed ^ 0x3853a190;
        int rotated = Integer.rotateRight(mix, v & 0x1f);
        // Wrapping subtraction: v = 0 passes the test and v = 1 fails it; a very negative v such
        // as Integer.MIN_VALUE overflows the difference to a negative value and also takes the
        // else branch.
        if (945004944 - v >= 945004944) {
            rotated ^= v;
            acc = 0x3853a190 ^ seed + 945004944;
        } else {
            mix = rotated >>> (mix & 0x1f);
        }

        // Two rounds, k = 2 and k = 1; bitCount is 1 for both, so t is mix ^ 1 each time.
        for (int k = 2; k > 0; k--) {
            acc ^= (seed | mix) ^ mix & 0xd1;
            int t = Integer.bitCount(k) ^ mix;
            mix = (mix ^ Integer.reverseBytes(mix)) + t;
        }

        int t = mix - ((acc | seed) ^ acc & 0x50);
        // rotated keeps a direct trace of v in the final xor.
        return Integer.rotateLeft(Integer.reverse(seed) ^ acc ^ ((acc | t) ^ acc & 0x130), 23) + t ^ rotated;
    }

    /**
     * Split a string into tokens at positions chosen by the mixing state.
     */
    public List<String> splitTokensMasked(String input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int m = 945004792;
        int acc = swapped ^ 0x3853a0f8;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The character enters through its bit count, 3 for 'a' (0x61), mixed with m and s.
            int t = m ^ (Integer.bitCount(ch) ^ s);
            int shift = t & 0x1f;
            int e = t - ((s >>> shift) + Integer.rotateLeft(acc, shift));
            int u = s + (e >>> (seed & 0x1f));
            switch (acc - acc & 3) {
                case 0:
                    acc -= acc * e;
                    break;
                case 1:
                    acc += (seed | u) ^ u & 0x30 ^ e << (acc & 0x1f);
                    break;
                case 2:
                    acc = acc & 0x2ff ^ (acc | e);
                    break;
                case 3:
                    u += u >> (e & 0x1f);
                    break;
                default:
                    u ^= acc + seed - Integer.rotateRight(u, seed & 0x1f);
            }

            // s carries u, e and acc's lowest set bit into the next character.
            s = u ^ ((e + u) * 741 ^ (Integer.lowestOneBit(acc) ^ u));
            for (int k = 0; k < 2; k++) {
                if (s * s == 31) {
                    acc += s >>> (acc & 0x1f);
                } else {
                    e ^= e - acc - ((seed | s) ^ s & 0xff);
                }
            }

            // m is rebuilt from e, s and acc at every step and drives the boundary test.
            m = e - ((s >>> (seed & 0x1f)) + ((acc | e) ^ acc & 0xe3));
            cur.append(ch);
            // The token closes when bit 2 of the mixed word is 0.
            if (((Integer.rotateLeft(m, 10) - acc ^ s) & 4) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flush the open token; joining the tokens gives back the first n characters.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Mix a single int with the seed over three rounds.
     */
    public int mixIntSecondary(int v) {
        // v enters the start value and, through s + v, every round.
        int s = seed ^ v;
        int reversed = Integer.reverse(s);
        int t = 945005202;
        int k = reversed ^ 0x3853a292;
        // Three rounds; the shift amount comes from k, which stays fixed.
        for (int i = 0; i < 3; i++) {
            s = (s >>> (k & 0x1f)) - (s + v);
            t ^= (t + s) * 749 ^ (s + k) * 479;
        }

        // + and - bind before the masks and xors, so each bracketed sum is formed first and then
        // folded into t and s.
        return ((t | s) ^ t & 0x237 ^ k + (s + t) + (Integer.bitCount(t) ^ s ^ (s ^ t))) + t
                ^ (Integer.reverse(s) ^ t) ^ (s ^ Integer.rotateLeft(t, 13));
    }

    /**
     * Build a printable ASCII string with one character per input character.
     */
    public String buildCharString(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int c = 945004929;
        int b = swapped ^ 0x3853a181;
        // Null is read as empty, which returns an empty string.
        if (s == null) {
            s = "";
        }
        // The output has exactly n characters, one per position of the capped input.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = c ^ (a ^ a);
            a = (a ^ b - a + (a >>> (a & 0x1f))) - t;
            for (int q = 0; q < 3; q++) {
                int u = b + a;
                t = t ^ u - Integer.rotateRight(b, a & 0x1f) ^ ((a | b) ^ a & 0x20d) - u;
            }
            c = t + (b ^ a);
            int cc = (Integer.rotateLeft(c, 18) ^ a ^ b) & 0x3f;
            // cc is 0 to 63, so each output character lies between space (32) and underscore (95).
            sb.append((char) (cc + 32));
        }
        return sb.toString();
    }

    /**
     * Digest a long[] into a single 64-bit value.
     */
    public long digestLongs(long[] v) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int t = 945004462;
        int m = swapped ^ 0x38539fae;
        // Null gives no iterations, so the digest then depends on seed alone.
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long x = v[i];
            Integer.rotateRight(m, m & 0x1f);
            Integer.lowestOneBit(m);
            // (int) (x ^ x >>> 32) folds the two halves of x; a value with equal halves, such as
            // 0x0000000500000005L, folds to 0.
            t = (m + state) * 33 ^ Integer.rotateRight(m, state & 0x1f) ^ (int) (x ^ x >>> 32);
            m = (m ^ (t + t ^ Integer.rotateLeft(m, t & 0x1f))) - seed * state;
            for (int j = 0; j < 2; j++) {
                // seed * m is compared with the round index, 0 then 1.
                if (seed * m == j) {
                    m -= (t | t) ^ t & 0xb4;
                } else {
                    state += Integer.highestOneBit(state) ^ m ^ state * state;
                }
            }

            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateLeft(m, state & 0x1f);
            }
        }
        // High word from rotated t, m and state; the low word is t.
        return (long) (Integer.rotateLeft(t, 29) - m ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Derive up to 32 bytes from the input bytes and a seed.
     */
    public byte[] transformBytes(byte[] src, int seedAdj) {
        // A seedAdj of 0 makes a start equal to seed.
        int a = seedAdj ^ seed;
        Integer.reverse(a);
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int t = 945004758;
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // a's low five bits set the rotation.
            int rot = Integer.rotateRight(t, a & 0x1f);
            a += Integer.lowestOneBit(t) ^ t;
            Integer.lowestOneBit(rot);
            for (int q = 0; q < 2; q++) {
                // Two rounds pull t by rot shifted by a's low bits.
                t -= (rot << (a & 0x1f)) - (t - seed);
            }

            // The input byte's low five bits choose how far rot is rotated.
            int m = Integer.rotateLeft(rot, b & 0x1f) ^ rot;
            // - binds before ^, so a is xored with rotated t minus m; the cast keeps 8 bits.
            out[i] = (byte) (a ^ Integer.rotateLeft(t, 12) - m);
        }
        return out;
    }

    /**
     * Accumulate weights into four bins, one step per character.
     */
    public int[] countQuads(String s) {
        int st = seed;
        Integer.reverse(st);
        // Null is read as empty, which gives four zero bins.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int m = 4;
        int[] out = new int[m];
        int w = 945004399;
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = Integer.rotateLeft(st, w & 0x1f) + (w - st);
            // Unsigned shift, so st is never negative after this line unless the shift is 0.
            st = t >>> (st & 0x1f);
            Integer.rotateRight(t, t & 0x1f);
            // Four rounds of multiply-and-add with seed and st.
            for (int q = 0; q < 4; q++) {
                t = (t + seed) * 179 + (seed ^ st);
            }

            w += t - w - (t >> (st & 0x1f));
            // The bin is the masked word mod 4 (0 to 3), the weight 1 to 4, so the bins sum to
            // between n and 4n.
            out[((Integer.rotateLeft(w, 8) - t ^ st) & Integer.MAX_VALUE) % 4] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Derive up to 32 bytes from the input bytes and a seed.
     */
    public byte[] shuffleBytes(byte[] src, int seedAdj) {
        // A seedAdj of 0 makes s start equal to seed.
        int s = seedAdj ^ seed;
        int bits = Integer.bitCount(s);
        int t = 945004508;
        int a = bits ^ 0x38539fdc;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // s is rebuilt from a and the previous s before the byte is used.
            s = Integer.rotateLeft(a, seed & 0x1f) + (s + a) * 59;
            // The byte's low five bits become the shift and rotation amount.
            int shift = b & 0x1f;
            // Rotation distributes over xor, so this equals s ^ rotateRight(t + s, shift) ^ (s >>
            // shift).
            a = Integer.rotateRight(Integer.rotateLeft(s, shift) ^ t + s, shift) ^ s >> shift;
            for (int q = 0; q < 1; q++) {
                t ^= (s | seed) ^ s & 0x34b;
                s ^= seed + t;
            }
            // Rotated t plus a, xored with s; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 21) + a ^ s);
        }
        return out;
    }

    /**
     * Mix a single int with the seed through one selected branch.
     */
    public int mixIntTertiary(int v) {
        // v enters the start value and, below, the rotation and two branch arms.
        int s = seed ^ v;
        int bits = Integer.bitCount(s);
        int t = 945004508;
        int a = (bits ^ 0x38539fdc) - Integer.rotateRight(945004508, v & 0x1f);
        int seedMod = s ^ ((seed | a) ^ a & 0x12b);
        // - binds before &, so the low two bits of seedMod minus the constant pick one branch.
        switch (seedMod - 945004508 & 3) {
            case 0: t = 0x38539fdc ^ (a - seedMod);
                break;
            case 1: a = Integer.rotateLeft(945004508, seedMod & 0x1f);
                break;
            case 2: t = 0x38539fdc ^ (seedMod ^ v);
                break;
            default: seedMod -= a * a;
        }

        int u = seedMod ^ (t ^ v) - ((seedMod | a) ^ seedMod & 0x120);
        int w = a + (u - a + (v + t));
        // Rotated t minus w, xored with u.
        return Integer.rotateLeft(t, 10) - w ^ u;
    }

    /**
     * Convert an int[] into a running subtraction chain of long hashes.
     */
    public long[] hashLongsAlt(int[] vals) {
        int swapped = Integer.reverseBytes(seed);
        int t = 945004412;
        int r = swapped ^ 0x38539f7c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and is reduced by each word, so out[i - 1] - out[i] recovers element i's
        // word in wrapping long arithmetic.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int s = (t | r) ^ t & 0x2e4;
            int shift = s & 0x1f;
            int u = r + (Integer.rotateRight(t, shift) + ((r | s) ^ r & 0x17a));
            Integer.rotateLeft(t, u & 0x1f);
            for (int k = 4; k > 0; k--) {
            }

            t = u + s;
            // v enters r here; case 0 and case 2 below use it again.
            r = u - (t - v - (u >>> (t & 0x1f)));
            // r rotated by the same shift as above; its low two bits pick the update.
            switch (Integer.rotateRight(r, shift) & 3) {
                case 0:
                    r -= Integer.rotateLeft(t, v & 0x1f);
                    break;
                case 1:
                    s ^= Integer.reverse(seed) ^ r;
                    break;
                case 2:
                    t = v + r;
                    break;
                case 3:
                    s -= Integer.lowestOneBit(r) ^ r;
                    break;
                default:
                    s += (seed | t) ^ t & 0x245;
            }

            // The word's high half mixes rotated t, r and s and its low half is t, before it is
            // subtracted from acc.
            acc -= (long) (Integer.rotateLeft(t, 28) - r ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scale up to 32 doubles by factors derived from the mixing state.
     */
    public double[] scaleDoublesThird(double[] vals) {
        int reversed = Integer.reverse(seed);
        int t = 945004828;
        // a is set once from seed and not reassigned in the loop, so every element is divided by
        // the same |a| + 1.
        int a = reversed ^ 0x3853a11c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(vals[i]);
            Integer.reverseBytes(a);
            for (int q = 0; q < 4; q++) {
            }

            // t's low five bits set the rotation of a.
            int sel = t & 0x1f;
            int rot = Integer.rotateRight(a, sel);
            Integer.rotateLeft(rot, sel);
            t = a + rot;
            // The element's low bits enter only through k, which shapes the factor's low seven
            // bits.
            int k = rot - (seed * a + (low + t));
            // The factor is 1 to 128.
            double factor = ((Integer.rotateLeft(t, 25) + a ^ k) & 0x7f) + 1.0;
            out[i] = vals[i] * factor / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Hash a string read backwards, mixed with the given seed.
     */
    public int hashStringMixed(String s, int seedX) {
        // A seedX of 0 makes a start equal to seed.
        int a = seedX ^ seed;
        int bits = Integer.bitCount(a);
        int status = 945004545;
        int c = bits ^ 0x3853a001;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end.
            char ch = s.charAt(n - 1 - i);
            status = a ^ status;
            // Doubling status may wrap negative; the signed comparison with the character code
            // picks the branch.
            if (status + status > ch) {
                status += seed + status;
            } else {
                // c absorbs the character here; the other branch changes status only.
                c = (seed + c) * 451 + c * ch;
            }
            // The character also enters through its lowest set bit and by direct subtraction.
            int low = (Integer.lowestOneBit(ch) ^ status) - (status - ch);
            a = low + (c - low);
        }
        // Rotated status minus c, xored with a.
        return Integer.rotateLeft(status, 23) - c ^ a;
    }

    /**
     * Derive up to 32 bytes from the input bytes and a seed.
     */
    public byte[] encodeBytes(byte[] data, int seedM) {
        // A seedM of 0 makes s start equal to seed.
        int s = seedM ^ seed;
        int bits = Integer.bitCount(s);
        int t = 945004397;
        int a = bits ^ 0x38539f6d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // s moves on from t and a before the byte is read.
            s = t - s - ((s | a) ^ a & 0x65);
            // The signed byte enters a here, so 0xFF acts as -1.
            int u = a + (a - b);
            a = u ^ (u + seed) * 629;
            int w = t + (t ^ b);
            // >> binds before &, so the low two bits of a shifted right by its own low five bits
            // choose the case.
            switch (a >> (a & 0x1f) & 3) {
                case 0:
                    s += (w + w) * 35;
                    break;
                case 1:
                    w -= w - s;
                    break;
                case 2:
                    w -= (s + w) * 753 ^ (Integer.bitCount(b) ^ s);
                    break;
                case 3:
                    w = (w + a) * 45 + (a - b);
                    break;
                default:
                    s = seed ^ a ^ s;
            }
            // t carries w and a into the next byte.
            t = w - ((seed | a) ^ a & 0x362);
            // Rotated t plus a, xored with s; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 14) + a ^ s);
        }
        return out;
    }

    /**
     * Mix a pair of ints and fold in the gcd of two values derived from them.
     */
    public long gcdMixHash(int p, int q) {
        // p, q and seed are combined by xor, so swapping p and q gives the same s.
        int s = p ^ q ^ seed;
        int bits = Integer.bitCount(s);
        int a = 945004328;
        int k = bits ^ 0x38539f28;
        // The low two bits of s's lowest set bit xored with k pick one of three adjustments.
        switch ((Integer.lowestOneBit(s) ^ k) & 3) {
            case 0: k -= s >>> 8;
                break;
            case 1: a = 945004328 - (k << (k & 0x1f));
                break;
            default: s -= Integer.lowestOneBit(k) ^ 0x38539f28;
        }

        int m = s - (k + a);
        int twist = a ^ k;
        int u = m - k * seed + (k ^ seed);
        int w = u - ((seed | u) ^ u & 0xcf ^ u - k);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // at least 1 keeps A positive, so the loop below always runs.
        long A = Math.abs((long) p) + (w & 0xff) + 1L;
        // B is at least 1 by the same rule, so the first remainder is defined.
        long B = Math.abs((long) q) + (twist & 0xff) + 1L;
        // Euclid's algorithm: A = 4 and B = 2 give remainder 0, so A ends as the gcd 2.
        while (B != 0) {
            long tmp = A % B;
            A = B;
            B = tmp;
        }
        // The int on the right is widened with sign extension, so a negative mix flips all of A's
        // upper 32 bits.
        return A ^ (w ^ Integer.rotateLeft(twist, 26) - k);
    }

    /**
     * Group up to 32 values into eight sorted buckets; stored values are masked.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int t = 945005110;
        int a = swapped ^ 0x3853a236;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys ascending, 0 to 7, unlike bucketByResidue's first-hit order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int x = data[i];
            int u = a + (a * s + (t ^ x));
            s ^= t * u;
            t -= (t | s) ^ t & 0x1ac;
            a = u - ((u | x) ^ u & 0x366);
            // Four rounds mix a into t and then t and a into s.
            for (int k = 4; k > 0; k--) {
                t ^= a >>> (a & 0x1f) ^ t << (t & 0x1f);
                int w = t + s;
                s = (Integer.bitCount(s) ^ a) + w;
            }
            // Clearing the sign bit leaves the low three bits intact, so this equals the mixed
            // word & 7; -1 maps to bucket 7.
            int mm = ((Integer.rotateLeft(t, 19) + a ^ s) & Integer.MAX_VALUE) % 8;
            List<Integer> loc = out.get(mm);
            if (loc == null) { loc = new ArrayList<>(); out.put(mm, loc); }
            // The stored value is x ^ a; getting x back needs the same a, which depends on seed
            // and every earlier element.
            loc.add(x ^ a);
        }
        return out;
    }

    /**
     * Accumulate weights into eight bins, one step per character.
     */
    public int[] histogramEight(String s) {
        int st = seed;
        int swapped = Integer.reverseBytes(st);
        int t = 945004533;
        int a = swapped ^ 0x38539ff5;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int m = 8;
        int[] out = new int[m];

        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end.
            char ch = s.charAt(n - 1 - i);
            for (int q = 0; q < 3; q++) {
                // Three signed comparisons decide whether st or t absorbs the other.
                if ((st + seed) * 467 <= t) {
                    st ^= (Integer.lowestOneBit(seed) ^ t) + a * a;
                } else {
                    t ^= Integer.lowestOneBit(st) ^ t;
                }
            }
            // st * t may wrap; the signed result chooses whether the character enters t here or a
            // is reworked from t.
            if (st * t >= 7) {
                t = st - (t + ch) - a * a;
            } else {
                a ^= (Integer.lowestOneBit(t) ^ t) + Integer.rotateRight(t, st & 0x1f);
            }

            int sq = t * t;
            a ^= sq;
            t = t - ((ch + st) * 469 - sq) - (a - a);
            // The bin is the masked word mod 8 (0 to 7) with weight 1 to 4, so the bins sum to
            // between n and 4n.
            out[((Integer.rotateLeft(t, 28) - a ^ st) & Integer.MAX_VALUE) % 8] += (a & 3) + 1;
        }

        return out;
    }

    /**
     * Compute a mixed score per position and return the scores selection-sorted.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 945005099;
        int acc = bits ^ 0x3853a22b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // out receives computed scores for each position, not copies of arr's values.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc = acc ^ (acc >>> (t & 31));
            t = t - (t + s) * 839;
            for (int q = 0; q < 4; q++) {
                if (((s | acc) ^ (s & 0x1aa)) > t) {
                    t = s * acc - t * s;
                } else {
                    s = s + (seed ^ s);
                }
            }
            // s carries t and its own shifted value into the next position.
            s = s + ((t + s) * 697 - (s << (seed & 31)));
            out[i] = Integer.rotateLeft(t, 30) ^ s ^ acc;
        }

        // Selection sort, fine for at most 32 entries: each pass swaps the smallest (or largest,
        // if desc) remaining score into slot i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earlier index on ties.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    /**
     * Split the reversed string into runs at positions chosen by the mixing state.
     */
    public List<String> splitRuns(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int t = 945004767;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // acc is 0.
            int acc = t - t;
            t = t - (a + a);
            int k = 3;
            // Post-decrement runs the body three times, for k = 2, 1 and 0.
            while (k-- > 0) {
                // Signed difference; values below 14, including negatives, rework a.
                if (t - a < 14) {
                    a = a + Integer.rotateRight(a, seed & 31);
                } else {
                    t ^= (t | a) ^ t & 0xef ^ (acc ^ t);
                }
            }
            int mark = acc ^ ((seed | a) ^ a & 0x175);
            cur.append(ch);
            // A run closes when the low three bits of the mixed word are 0.
            if (((Integer.rotateLeft(t, 24) ^ a ^ mark) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flush the open run; joining the runs gives the first n characters reversed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Count trimmed strings, each suffixed with a hex tag from the mixing state.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int swapped = Integer.reverseBytes(seed);
        int t = 945004452;
        int a = swapped ^ 0x38539fa4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = arr[i];
            // A null entry contributes hash 0 to the state.
            int h = w == null ? 0 : w.hashCode();
            int prod = seed * t;
            for (int k = 0; k < 2; k++) {
                a -= a + a + (a - a);
            }
            int mixed = prod ^ (prod ^ prod ^ a << (seed & 0x1f));
            t += h + a - (t - seed);
            // The product may wrap; either mixed or t is adjusted depending on its signed size.
            if (mixed * t <= mixed) mixed += mixed * a; else t -= a & 0x97 ^ a;
            // Keys are trimmed, and a null entry becomes the empty string.
            String key = arr[i] == null ? "" : arr[i].trim();
            // The tag is 0 to 31 in hex, one or two lowercase digits, so the same trimmed string
            // can be counted under different keys.
            key = key + Integer.toHexString((Integer.rotateLeft(t, 5) - a ^ mixed) & 0x1f);
            Integer prev = out.get(key);
            // Counts start at 1 and increase on repeats; LinkedHashMap keeps keys in order of
            // first appearance.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Prefix each key of a map with a string and suffix it with a hex tag derived from the key.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String pref) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int k = 945005026;
        int t = reversed ^ 0x3853a1e2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before pref is read.
        if (m == null) return out;
        // A null prefix is treated as empty.
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null".
            String keyS = String.valueOf(e.getKey());
            int h = keyS.hashCode();
            k ^= (Integer.bitCount(t) ^ a) + (t + k) * 43;
            a -= t - a ^ Integer.rotateRight(a, h & 0x1f);
            t += k << (k & 0x1f);
            // a * k equals k when a is 1, when k is 0, or through wraparound; only then are k and
            // a reworked from h.
            if (a * k == k) {
                k += t + h;
                a ^= Integer.highestOneBit(h) ^ k ^ (t ^ t);
            } else {
                t -= t - h;
            }
            // toHexString gives lowercase digits without leading zeros, eight for a negative
            // value.
            String prefix = pref + keyS + Integer.toHexString(Integer.rotateLeft(k, 21) + t ^ a);
            // A null value becomes "null"; if two entries build the same key, the later value
            // replaces the earlier one in its first position.
            out.put(prefix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Map each character of a string to a printable ASCII character.
     */
    public String transformStringAlt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 945004595;
        int a = bits ^ 0x3853a033;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // st mixes a with its own rotation by t's low bits.
            int st = a ^ (Integer.highestOneBit(a) ^ a ^ Integer.rotateLeft(a, t & 0x1f));
            int w = (state | t) ^ state & 0x195 ^ Integer.rotateRight(t, state & 0x1f) - (st - ch);
            state -= t - ch - t * ch;
            for (int q = 4; q > 0; q--) {
                // The comparison against q = 4, 3, 2, 1 decides each round whether state or w is
                // reworked.
                if (((t | state) ^ t & 0x1d) > q) {
                    state += seed ^ t;
                } else {
                    w ^= (state + q) * 639 + ((t | t) ^ t & 0x1ab);
                }
            }
            a = w + ((w | ch) ^ w & 0x136);
            t -= Integer.rotateRight(state, ch & 0x1f);
            // code is 0 to 63, so each output character lies between space (32) and underscore
            // (95).
            int code = (Integer.rotateLeft(t, 4) ^ state ^ a) & 0x3f;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Derive up to 32 bytes from the input bytes and a seed.
     */
    public byte[] mixBytes(byte[] b, int seedK) {
        // A seedK of 0 makes s start equal to seed.
        int s = seedK ^ seed;
        int bits = Integer.bitCount(s);
        int k = 945004931;
        int t = bits ^ 0x3853a183;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // Three rounds mix k with itself, shifted by the byte's low five bits.
            for (int r = 0; r < 3; r++) {
                t = (k >>> (v & 0x1f)) + k * k;
                k -= (seed | t) ^ t & 0x143 ^ ((k | k) ^ k & 0x1b8);
            }
            int u = k + (k ^ s);
            // The signed byte enters t twice, as a shift amount and by subtraction.
            t = (t ^ s >>> (v & 0x1f)) + (s - v);
            k = u - (u + t) * 795;
            for (int r = 0; r < 2; r++) {
                k -= Integer.rotateLeft(k, seed & 0x1f) - (seed + t);
            }
            // Rotated k plus t, xored with s; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 14) + t ^ s);
        }
        return out;
    }

    /**
     * Digest an int[][] (up to 16x16 cells, rows read backwards) into a long.
     */
    public long digestMatrixAlt(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int t = 945004798;
        int acc = reversed ^ 0x3853a0fe;
        // Null gives zero rows; rows and columns past 16 are ignored and null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row the cells are read from the last capped column back to the
                // first.
                int cell = m[i][cols - 1 - j];
                for (int q = 0; q < 4; q++) {
                    a += acc - acc - (t + acc) * 697;
                    t -= (t | acc) ^ t & 0x2b0;
                }
                int u = acc + (t - cell);
                a ^= t << (cell & 0x1f);
                for (int q = 0; q < 3; q++) {
                    if (u * q <= q) {
                        u += Integer.rotateRight(t, seed & 0x1f);
                    } else {
                        u -= t - q;
                    }
                }
                // acc carries a into the next cell.
                acc = seed * a ^ (a ^ seed);
            }
        }
        // High word from rotated t, acc and a; the low word is t.
        return (long) (Integer.rotateLeft(t, 24) - acc ^ a) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Split a string into segments at positions chosen by the mixing state.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int t = 945004958;
        int m = reversed ^ 0x3853a19e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Bit count of m xored with a; the low two bits choose the update.
            int style = (Integer.bitCount(m) ^ a) & 3;
            switch (style) {
                case 0: a += a << (m & 0x1f); break;
                case 1: t ^= a ^ t ^ ((m | m) ^ m & 0x5c); break;
                case 2: t += t >> (ch & 0x1f); break;
                default: {
                    int shift = m & 0x1f;
                    int rot = Integer.rotateRight(a, shift);
                    a += Integer.rotateLeft(m, shift) ^ rot;
                }
            }
            int u = m - a ^ m - t;
            int w;
            // The product may wrap; the signed comparison with m decides whether the character
            // enters w.
            if ((u + seed) * 635 < m) {
                int x = ((t | ch) ^ t & 0x355) + (t ^ ch);
                w = ((x | seed) ^ x & 0x2a6) - (Integer.lowestOneBit(x) ^ t);
            } else {
                w = m ^ (seed + m) * 105;
            }
            m = w + (t >>> (t & 0x1f));
            a = Integer.highestOneBit(m) ^ m;
            cur.append(ch);
            // A segment closes when the low two bits of the mixed word are 0.
            if (((Integer.rotateLeft(t, 25) - m ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flush the open segment; joining the segments gives back the first n characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mix a single int with the seed through a three-mask schedule.
     */
    public int mixIntQuaternary(int v) {
        int[] maskvalues = new int[3];
        int s = seed ^ v;
        int reversed = Integer.reverse(s);
        int t = 945004727;
        int a = reversed ^ 0x3853a0b7;
        // a - a is 0, so the first shift below is by zero.
        maskvalues[0] = a - a;
        maskvalues[1] = s ^ a;
        maskvalues[2] = seed + a;
        // t is xored with a shifted right by each mask's low five bits.
        for (int i = 0; i < 3; i++) {
            t ^= a >> (maskvalues[i] & 0x1f);
        }

        int u = t ^ (s >>> (a & 0x1f)) + (t - s);
        // The low two bits of u - a choose which of a or s is reworked.
        switch (u - a & 3) {
            case 0: Integer.lowestOneBit(u);
                break;
            case 1: a += Integer.reverseBytes(a) ^ s;
                break;
            case 2: s ^= (seed + a) * 945 + (s - u);
                break;
            default: s -= s + v + (a - v);
        }

        // Rotates the folded s, then adds a and xors with s.
        return Integer.rotateLeft((s | s) ^ s & 0x1ed ^ s - seed - (s - a), 23) + a ^ s;
    }

    /**
     * Compute a mixed score per position and return the scores insertion-sorted.
     */
    public int[] sortIntsAlt(int[] arr, boolean desc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int t = 945004354;
        int s = bits ^ 0x38539f42;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a -= ((s | a) ^ s & 0xd2) - (s + seed) * 705;
            s += t >> (t & 0x1f);
            int u = t + ((seed + s) * 291 + ((s | a) ^ s & 0x11c));
            // Picks one of four updates to s or u; v enters only through the default arm.
            switch ((Integer.highestOneBit(a) ^ s) & 3) {
                case 0:
                    s += u << (a & 0x1f);
                    break;
                case 1:
                    s -= seed * u - (s - u);
                    break;
                case 2:
                    s *= seed;
                    break;
                default:
                    u ^= (v + u) * 47;
            }

            t = u ^ s >>> (u & 0x1f);
            out[i] = Integer.rotateLeft(t, 19) ^ a ^ s;
        }
        // Insertion sort: each score slides left past larger ones (smaller ones if desc).
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal score, so ties keep their order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Convert an int[] into a running xor chain of long hashes.
     */
    public long[] hashLongsSecond(int[] vals) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int m = 945004305;
        int t = swapped ^ 0x38539f11;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = t + (s + m);
            // << binds before &; whenever seed & 0x1f is 2 or more the low two bits are shifted
            // out and case 0 runs.
            switch (s << (seed & 0x1f) & 3) {
                case 0: m = Integer.rotateLeft(s, s & 0x1f) - (m & 0x35b ^ (seed | m));
                    break;
                case 1: u ^= Integer.reverseBytes(v) ^ u;
                    break;
                default: m = (seed + u) * 207;
            }

            m += (m + m) * 415 ^ m << (s & 0x1f);
            int w = u - (Integer.rotateLeft(s, seed & 0x1f) ^ (Integer.reverse(u) ^ u))
                    ^ v * m - ((seed | s) ^ s & 0x5e);
            for (int q = 0; q < 3; q++) {
                // The product may wrap; s is pulled by w and m only when it equals s exactly.
                if ((seed + s) * 865 == s) s -= w - s + (w + m); else m += s ^ q;
            }
            t = w + ((m | w) ^ m & 0x379);
            // High word from rotated m, t and s; the low word is m; the running xor gives out[i] ^
            // out[i - 1] as element i's word.
            acc ^= (long) (Integer.rotateLeft(m, 12) - t ^ s) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Convert an int[] into a running xor chain of long hashes.
     */
    public long[] hashLongsThird(int[] vals) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 945005237;
        int m = bits ^ 0x3853a2b5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per element supplies the rotation amounts below.
            int[] vals2 = new int[3];
            int v = vals[i];
            vals2[0] = Integer.reverseBytes(v) ^ m;
            vals2[1] = t << (m & 0x1f);
            vals2[2] = m + s;
            for (int j = 0; j < 3; j++) {
                t ^= Integer.rotateRight(t, vals2[j] & 0x1f) ^ (m + m) * 33;
            }
            int u = m - Integer.rotateLeft(s, seed & 0x1f);
            m = u - (Integer.highestOneBit(u) ^ u);
            s -= (t + seed) * 969;
            // The low two bits of t squared choose the update.
            switch (t * t & 3) {
                case 0: t = (Integer.highestOneBit(seed) ^ t) + (t ^ seed);
                    break;
                case 1: s += s >>> (v & 0x1f) ^ (m + s) * 65;
                    break;
                case 2: t -= (s >> (m & 0x1f)) - (Integer.highestOneBit(s) ^ m);
                    break;
                case 3: m -= (s | s) ^ s & 0x257 ^ m - s;
                    break;
                default: m += (s + s) * 923 + (t + t) * 749;
            }

            // High word from rotated t, m and s; the low word is t; out[i] ^ out[i - 1] recovers
            // element i's word.
            acc ^= (long) (Integer.rotateLeft(t, 14) + m ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generate up to 64 longs from a count.
     */
    public List<Long> generateLongsA(int count) {
        // count enters the start state as well as the length.
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int acc = 945004372;
        int t = bits ^ 0x38539f54;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts over 64 give 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = t - (acc * t - ((s | i) ^ s & 0x1d5));
            int lowb = (acc ^ s) & 3;
            switch (lowb) {
                case 0: acc ^= (acc + i) * 377 - (s - i);
                    break;
                case 1: s = Integer.rotateLeft(acc, s & 0x1f);
                    break;
                case 2: u -= (Integer.reverseBytes(seed) ^ acc) + acc * i;
                    break;
                default: u -= u ^ u;
            }

            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(seed) ^ acc) > acc) {
                    s += (s + s) * 207;
                } else {
                    acc += u + s;
                }
            }

            t = u - (seed ^ acc) ^ s * i;
            // High word from rotated acc, t and s; the low word is acc.
            long value = (long) (Integer.rotateLeft(acc, 25) + t ^ s) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Generate up to 64 longs from a count.
     */
    public List<Long> generateLongsB(int count) {
        int s = seed ^ count;
        int a = 0x3853a16a ^ Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Position counted from the end, so each value depends on n as well as i.
            int rev = n - 1 - i;
            int u = (seed ^ s) - Integer.rotateRight(a, s & 0x1f);
            Integer.reverse(seed);
            int w = a + s;
            for (int k = 0; k < 4; k++) {
                u ^= (u | u) ^ u & 0x30 ^ seed * a;
            }
            int x = u ^ s + rev;
            a ^= w - ((seed | x) ^ x & 0x4f);
            for (int k = 3; k > 0; k--) {
                s -= ((a | rev) ^ a & 0x2c6) - Integer.rotateLeft(s, s & 0x1f);
                a += s ^ s;
            }
            int y = x + (a - rev - (seed + s) * 913);
            // Low word is y; high word mixes rotated y, s and a.
            out.add(y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 24) ^ s ^ a) << 32);
        }
        return out;
    }

    /**
     * Digest a long[] (read backwards) into a single 64-bit value.
     */
    public long digestLongsAlt(long[] v) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int t = 945005260;
        int m = reversed ^ 0x3853a2cc;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the capped array from its end.
            long x = v[n - 1 - i];
            // Folds the two halves of x by xor; equal halves fold to 0.
            int folded = (int) (x ^ x >>> 32);
            int u = t ^ Integer.reverse(m);
            int w = m >> (a & 0x1f);
            a ^= w + w + Integer.rotateLeft(u, folded & 0x1f);
            t = u - ((w << (w & 0x1f)) - ((u | a) ^ u & 0x82));
            m = t + folded;
            Integer.reverse(folded);
            for (int q = 0; q < 4; q++) {
                // a - a is 0, so a ends the loop equal to t + t.
                a = a - a + (t + t);
            }
            for (int q = 3; q > 0; q--) {
                if ((m ^ t) <= 26) a += m << (t & 0x1f);
                else t ^= a - seed;
            }
        }
        // High word from rotated t, m and a; the low word is t.
        return (long) (Integer.rotateLeft(t, 21) + m ^ a) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Compute a mixed score per position and return the scores insertion-sorted.
     */
    public int[] sortIntsThird(int[] arr, boolean desc) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int a = 945004501;
        int t = swapped ^ 0x38539fd5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = s ^ s - a;
            int w = a - (Integer.lowestOneBit(seed) ^ a);
            int x = u - (u + t) * 989;
            a = w - (w * seed - (w ^ t));
            // The input value's low five bits set the shift used in the test below.
            int shift = v & 0x1f;
            if (t >>> shift >= a) {
                a = (t >> shift) + (a - t) ^ a;
                s = seed * a;
            } else {
                int y = a * x;
                s = x ^ (y ^ y);
            }
            out[i] = Integer.rotateLeft(a, 20) - t ^ s;
        }
        // Insertion sort as in sortIntsAlt; ties keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Digest an int[][] (up to 16x16 cells, rows read backwards) into a long.
     */
    public long digestMatrixThird(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 945004673;
        int a = bits ^ 0x3853a081;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row cells are read from the last capped column back to the first.
                int v = m[i][cols - 1 - j];
                int ww = t - ((s | v) ^ s & 0x2ea);
                for (int k = 0; k < 2; k++) {
                    if (Integer.rotateRight(s, ww & 0x1f) >= 14) {
                        int rot = Integer.rotateRight(a, a & 0x1f);
                        ww += seed ^ ww ^ rot;
                    } else {
                        a -= (s + ww) * 137;
                    }
                }
                s += Integer.rotateRight(s, a & 0x1f);
                int x = a + (a + s);
                // The low two bits of x rotated by s's low bits choose how a is rebuilt.
                switch (Integer.rotateRight(x, s & 0x1f) & 3) {
                    case 0: a = (ww + ww) * 779 ^ s - seed;
                        break;
                    case 1: a = x + v ^ s << (v & 0x1f);
                        break;
                    case 2: a = x - (ww + x + (Integer.reverseBytes(ww) ^ ww));
                        break;
                    case 3: a = x + ((seed + s) * 629 - (x + s));
                        break;
                    default: a = x - (ww - x + s * s);
                }
                t = (ww ^ ((ww | ww) ^ ww & 0x3dd ^ (v + a) * 29)) - (Integer.highestOneBit(s) ^ a);
            }
        }
        // High word from rotated t, s and a; the low word is t.
        return (long) (Integer.rotateLeft(t, 14) ^ s ^ a) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Generate up to 64 longs from a count.
     */
    public List<Long> generateLongsC(int count) {
        int s = seed ^ count;
        int swapped = Integer.reverseBytes(s);
        int a = 945004407;
        int t = swapped ^ 0x38539f77;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = s + (Integer.rotateLeft(t, s & 0x1f) ^ a + t);
            int ms = a * m;
            int sq = t + t * t;
            // n - 1 - i ties each value to its distance from the end, so values depend on n as
            // well as position.
            t = sq - ((n - 1 - i + ms) * 513 ^ ((seed | sq) ^ sq & 0x277));
            a = ms ^ (m + t) * 547 ^ ((m | m) ^ m & 0x33c);
            s = m - (Integer.highestOneBit(t) ^ m);
            out.add((long) (Integer.rotateLeft(a, 20) - t ^ s) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Map each of up to 32 positions to a mixed int.
     */
    public int[] mixIntsA(int[] arr) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int a = 945005248;
        int t = swapped ^ 0x3853a2c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // t becomes seed * a.
                t = seed * a;
            }
            int u = t + ((t | s) ^ t & 0x1d4);
            int mt = s + u;
            // A signed comparison of s + u with s picks which product feeds a.
            a = (mt <= s ? a ^ a * s : a * seed) ^ mt * 37;
            t = u - (s + a - (s + s));
            out[i] = Integer.rotateLeft(a, 16) ^ s ^ t;
        }
        return out;
    }

    /**
     * Map each of up to 32 values to a mixed int.
     */
    public int[] mixIntsB(int[] arr) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int a = 945004466;
        int t = swapped ^ 0x38539fb2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = s ^ (t >>> (seed & 0x1f)) + (a + a) * 603;
            // The input value enters through (v + t) * 179.
            int w = Integer.reverseBytes(seed) ^ u ^ (v + t) * 179;
            t ^= seed * w;
            int x = w - (t >> (u & 0x1f));
            s = u - (x + x - (Integer.reverse(0) ^ t));
            // Four rounds, q = 3 down to 0, each reworking s or t.
            for (int q = 3; q >= 0; q--) {
                if ((Integer.bitCount(q) ^ x) > q) {
                    s += (x ^ t) - (t >>> (s & 0x1f));
                } else {
                    t -= s - q;
                }
            }
            int y = x - (x ^ t);
            a = y + ((t | y) ^ t & 0x369);
            out[i] = Integer.rotateLeft(a, 4) ^ s ^ t;
        }
        return out;
    }

    /**
     * Generate up to 64 longs from a count.
     */
    public List<Long> generateLongsD(int count) {
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int a = 945004549;
        int t = bits ^ 0x3853a005;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Position counted from the end.
            int rev = n - 1 - i;
            int shift = rev & 0x1f;
            // << binds before &; where (n - 1 - i) & 31 is 2 or more the low bits shift out and
            // case 0 runs.
            switch (t << shift & 3) {
                case 0: a = (a + t) * 293 - (s - seed);
                    break;
                case 1: s += seed ^ t;
                    break;
                default: s -= (s + rev) * 483;
            }
            s += a;
            int u = t - (s * 215 + (a - seed));
            int w = a ^ s * a - (a >> shift);
            // w - w is 0, so a becomes -(s >> (w & 0x1f)).
            a = w - w - (s >> (w & 0x1f));
            if (Integer.rotateLeft(s, a & 0x1f) < u) t = ((u + seed * a | a) ^ a & 0xda) + (a - rev);
            else t = u ^ (Integer.reverse(seed) ^ s);
            // High word from rotated a, t and s; the low word is a.
            long value = (long) (Integer.rotateLeft(a, 16) + t ^ s) << 32 ^ a & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Return the index of the last position whose mixed signature equals y, or -1.
     */
    public int findMatchIndexAlt(int[] values, int y) {
        // y goes into the start state, as in findMatchIndex.
        int s = seed ^ y;
        int reversed = Integer.reverse(s);
        int a = 945004801;
        int t = reversed ^ 0x3853a101;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null, empty or no match.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The two bracketed terms cancel and t - t is 0, so this reduces to a ^= s * t.
            a = a + ((Integer.bitCount(t) ^ a) - (Integer.bitCount(t) ^ a)) ^ (s * t ^ t - t);
            // s - s is 0, so each pass sets a to 2a + seed; after the loop s equals t.
            for (int q = 1; q >= 0; q--) {
                a -= s - s - (seed + a);
                s = t + q;
            }
            int u = (s | s) ^ s & 0x21d;
            s ^= (u | 1) ^ u & 0x62 ^ (Integer.bitCount(a) ^ s);
            t = u - s * u;
            // Later matches overwrite out, so the last matching index wins.
            if ((Integer.rotateLeft(a, 21) ^ s ^ t) == y) {
                out = i;
            }
        }
        return out;
    }
}
