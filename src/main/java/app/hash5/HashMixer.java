/*
 * Seeded integer mixers that turn ints, strings, byte, long and double arrays, string maps and 2-D
 * int arrays into derived ints, packed longs, arrays, bucketed maps, counted keys or match
 * indexes. Each method starts its registers from the seed field plus fixed constants, then runs a
 * per-element update of shifts, rotations, bit counts and wrapping multiplications. Every method
 * keeps that state in locals and never writes a field, so calls on one instance can come in any
 * order while seed is left alone. Null inputs act as empty; most arrays are capped at 32 elements,
 * strings at 64 chars and matrices at 16 by 16, while prefixMapKeys walks every entry.
 */
package app.hash5;

import app.hash68.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over ints, strings, byte arrays, maps and matrices; every input is capped to a fixed
 * number of elements.
 */
public final class HashMixer {

    public final long fixedKey;
    /**
     * Read by every method as the starting point of its mix; it is public and non-final, so
     * assigning it between calls changes every later result, and two instances with different
     * seeds give different outputs for the same input.
     */
    public int seed = 534159;

    public HashMixer() {
        fixedKey = 976309139L;
    }

    /**
     * Returns running totals: out[i] is the 64-bit wrapping sum of one packed long per step for
     * steps 0 through i, and the registers r0, r1 and state carry from one step to the next.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r1 = 976309498;
        int r0 = reversed ^ 0x3a314cfa;
        // Null gives a zero-length array, and only the first 32 elements are visited, so
        // out.length is min(values.length, 32).
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long seq = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int j = 2; j >= 0; j--) {
                // The branch is picked each round by a signed comparison of r1 ^ r0 against the
                // countdown j (2, 1, 0), so a negative XOR always takes the else branch.
                if ((r1 ^ r0) > j) {
                    r1 -= Integer.rotateLeft(r0, r1 & 0x1f);
                } else {
                    r1 ^= r0 * state;
                }
            }
            // Shift and rotation amounts are seed's low five bits, 0 to 31; >> is arithmetic, so a
            // negative r0 keeps its sign bits while shifting.
            r0 = (r0 ^ r0 >> (seed & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            r1 = r1 + r1 * state ^ r0 - r0;
            state *= r1;
            // Packing: the high word is (rotateLeft(r1, 12) + r0) ^ state shifted up 32, and the
            // low word is r1 masked with 0xffffffffL; without the mask r1 = -1 would sign-extend
            // to all ones and flip the whole high half, with it the low half is just
            // 0x00000000ffffffff.
            seq += (long) (Integer.rotateLeft(r1, 12) + r0 ^ state) << 32 ^ r1 & 0xffffffffL;
            // Subtracting out[i - 1] from out[i], with wrap-around, recovers the single packed
            // value added at step i.
            out[i] = seq;
        }
        return out;
    }

    /**
     * Counts items under a key made of the trimmed string plus a one- or two-digit hex suffix from
     * the running mix, keeping first-seen key order; the first 32 items are visited.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r1 = 976309465;
        int r0 = bits ^ 0x3a314cd9;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null entry contributes hash 0 and the empty base string, so it is counted under a
            // bare suffix such as "7".
            int h = (s == null) ? 0 : s.hashCode();
            r1 ^= r1 + r1;
            int interim = state - ((Integer.bitCount(r0) ^ r1) + seed * r1);
            // The two low bits of r0 ^ h pick one of four updates; value 3 goes to the default
            // branch.
            int action = (r0 ^ h) & 3;
            switch (action) {
                case 0:
                    r0 ^= interim - r0;
                    break;
                case 1:
                    r1 ^= r0 >>> (h & 0x1f);
                    break;
                case 2:
                    r1 = Integer.bitCount(h) ^ r0;
                    break;
                default:
                    interim += r1 - r1 + (r1 + interim);
            }
            for (int j = 0; j < 2; j++) {
                r0 = Integer.rotateRight(r0, interim & 0x1f) + (r1 + interim);
            }
            // state carries into the next item, so each suffix depends on every earlier item and
            // the same string at two positions can land under different keys.
            state = interim * r1 + (r0 << (seed & 0x1f));
            // The suffix is 0 to 31 printed as hex, "0" to "1f"; keys can collide across strings,
            // since "a" with suffix 0x11 and "a1" with suffix 0x1 both give "a11".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(r1, 19) - r0 ^ state) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    /**
     * Buckets the first 32 ints under keys 0, 1 and 2 chosen by the running mix; each bucket keeps
     * insertion order and the map keeps first-seen key order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo3(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int r0 = 976309194;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The element enters the mix here, added to r0 and multiplied by 659 with 32-bit
            // wrap-around.
            int t = (r0 + x) * 659;
            int r1 = state - t;
            for (int j = 1; j >= 0; j--) {
                int mixed = t + (((t | r1) ^ t & 0xf) + (t + state));
                t = mixed - (mixed ^ r1 ^ state - j);
            }
            state ^= t ^ t;
            r0 = t - (((t | x) ^ t & 0x4d) + state * r1);
            // Masking with 0x7fffffff clears the sign bit before % 3; without it a negative value
            // would give a negative key, since Java's -7 % 3 is -1.
            int key = ((Integer.rotateLeft(r0, 9) - r1 ^ state) & 0x7fffffff) % 3;
            // The list for a key is created only on its first hit, so keys that never come up are
            // absent rather than mapped to empty lists.
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }
            // The stored value is the element XORed with this step's r1, not the raw element.
            bucket.add(x ^ r1);
        }
        return m;
    }

    /**
     * Running-total accumulator like accumulateLongs, but each step first derives tmp from the
     * element and two parts values that are then folded into r1.
     */
    public long[] accumulateMixedLongs(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r0 = 976309312;
        int r1 = reversed ^ 0x3a314c40;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long seq = 0;
        for (int i = 0; i < n; i++) {
            // parts is a fresh two-slot array per element, so nothing in it carries between steps.
            int[] parts = new int[2];
            int x = xs[i];
            int tmp = r0 ^ seed * r1 - (r0 + x);
            r1 += (state | r1) ^ state & 9;
            parts[0] = (r1 | state) ^ r1 & 0x1da;
            parts[1] = Integer.bitCount(tmp) ^ tmp;
            // Two rounds fold parts[0] then parts[1] into r1, each scaled by 683 with wrap-around.
            for (int j = 0; j < 2; j++) {
                r1 += (parts[j] + r1) * 683;
            }
            int folded = state - (r1 + r1);
            state = folded - (seed ^ folded);
            // The element reaches the mix again through the arithmetic shift amount x & 0x1f, so
            // only its low five bits matter there.
            r0 = tmp - (state >> (x & 0x1f) ^ state * r1);
            // High word from r0, r1 and state, low word r0 as an unsigned 32-bit value; the packed
            // long is added to seq and stored.
            seq += (long) (Integer.rotateLeft(r0, 31) + r1 ^ state) << 32 ^ r0 & 0xffffffffL;
            out[i] = seq;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loop.
     */
    public int mixInt(int value) {
        // Integer.bitCount gives 0 to 32, so the value shapes tst and s1 only through the popcount
        // of seed ^ value; inputs with the same popcount share both.
        int bits = Integer.bitCount(seed ^ value);
        int s2 = 976309266;
        int tst = (bits ^ 0x3a314c12) * 976309266;
        int s1 = (0x3a314c12 ^ tst) - (tst + 976309266) * 873;
        // ot depends only on the constant and seed, so the switch below takes the same branch for
        // every value under one seed.
        int ot = 976309266 << (seed & 0x1f);
        switch (ot & 3) {
            case 0:
                tst ^= s1 >> (s1 & 0x1f);
                break;
            case 1:
                s2 = 976309266 - Integer.rotateLeft(976309266, 18);
                break;
            default:
                s2 = 0x3a314c12 ^ 976309266 - s1;
        }
        // The value reappears only in value * tst; with tst and s1 fixed by the popcount, the
        // result is that product XORed with a term that depends on value only through that
        // popcount.
        return value * tst ^ s1 ^ (tst ^ Integer.rotateLeft((s2 + s1) * 141, 11));
    }

    /**
     * a and b enter only as a ^ b ^ seed, so combineInts(a, b) equals combineInts(b, a), and
     * combineInts(x, x) equals combineInts(0, 0) for any x.
     */
    public int combineInts(int a, int b) {
        int r0 = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(r0);
        int r1 = swapped ^ 0x3a314d1d;
        int i = 0;
        // Exactly two rounds: Integer.reverse(0) is 0 and Integer.reverse(1) is 0x80000000, so the
        // second round flips the sign bit of doubled before adding.
        while (i < 2) {
            int doubled = r0 + (r0 + 976309533);
            r0 = doubled + ((Integer.reverse(i) ^ doubled) + (r1 >>> 29));
            i++;
        }
        int r2 = r1 + swapped;
        int rot = Integer.rotateLeft(r2, r0 & 0x1f) ^ (0x3a314d1d ^ r0);
        int state = seed;
        int r3 = rot ^ r0 + state;
        // >>> binds tighter than &, so flag is (r3 >>> (state & 0x1f)) & 3, two bits of r3 at a
        // seed-chosen position, 0 to 3.
        int flag = r3 >>> (state & 0x1f) & 3;
        switch (flag) {
            case 0:
                r3 += state ^ r2 ^ r3 * r0;
                break;
            case 1:
                r2 -= Integer.reverseBytes(r3) ^ r0;
                break;
            case 2:
                r2 ^= r0 ^ r0;
                break;
            default:
                r0 += (r0 | r2) ^ r0 & 0x34a;
        }
        // Parsed as r0 ^ (rotateLeft(r3, 18) + r2), since + binds tighter than ^.
        return r0 ^ Integer.rotateLeft(r3, 18) + r2;
    }

    /**
     * Folds up to 16 rows by 16 columns, row-major, into three registers and packs them into one
     * long; every cell updates the registers, so cell order matters.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int total = 976309735;
        int r1 = reversed ^ 0x3a314de7;
        int rs = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rs; i++) {
            int[] row = matrix[i];
            // Null rows are skipped, and each row uses its own length capped at 16, so jagged
            // arrays are accepted.
            if (row == null) {
                continue;
            }
            int cs = Math.min(row.length, 16);
            for (int j = 0; j < cs; j++) {
                int v = matrix[i][j];
                // & binds tighter than ^, so sel is (total | v) ^ (total & 0xa4); its low two bits
                // pick the branch, with 2 and 3 sharing the default.
                int sel = (total | v) ^ total & 0xa4;
                switch (sel & 3) {
                    case 0:
                        state = total >>> (v & 0x1f) ^ ((seed | total) ^ total & 0xbd);
                        break;
                    case 1:
                        total += (r1 + r1) * 547;
                        break;
                    default:
                        r1 = Integer.rotateLeft(state, state & 0x1f);
                }
                // state - state is zero, so the net effect is to subtract (seed | state) ^ (state
                // & 0x20d) from state.
                state -= state - state + ((seed | state) ^ state & 0x20d);
                r1 ^= (state ^ state) + ((r1 | state) ^ r1 & 0x12a);
                for (int k = 3; k >= 0; k--) {
                    // For k = 3, 2, 1, 0 Integer.lowestOneBit gives 1, 2, 1, 0, so the test
                    // compares state XOR those small values against total.
                    if ((Integer.lowestOneBit(k) ^ state) == total) {
                        state += r1 - r1 + Integer.rotateLeft(total, r1 & 0x1f);
                    } else {
                        state ^= Integer.rotateRight(r1, seed & 0x1f) ^ ((total | seed) ^ total & 0x156);
                    }
                }
                // Integer.highestOneBit keeps only r1's top set bit, giving 0 for 0 and
                // Integer.MIN_VALUE for any negative r1.
                total = Integer.highestOneBit(r1) ^ state ^ (seed + state) * 289;
            }
        }
        // A null or empty matrix skips both loops, so the result comes from the starting total, r1
        // and state, which vary only with seed.
        return (long) (Integer.rotateLeft(total, 18) + r1 ^ state) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Produces one int per input element, up to 32, with registers carried across elements so each
     * output depends on all earlier inputs.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int r2 = 976309248;
        int r0 = swapped ^ 0x3a314c00;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int tmp;
            // The doubling and the multiply by 253 wrap, so the signed test can go either way for
            // the same state sign; the first branch is the only one that reads x before the
            // switch.
            if ((state + state) * 253 <= state) {
                tmp = state - (r0 ^ x) - (r0 - r2);
            } else {
                tmp = Integer.reverse(r2) ^ r0;
            }
            // op is the low two bits of reverse(tmp) ^ tmp, which pair bits 0 and 1 of tmp with
            // bits 31 and 30.
            int op = (Integer.reverse(tmp) ^ tmp) & 3;
            switch (op) {
                case 0:
                    r0 += Integer.rotateRight(r2, r2 & 0x1f) - (seed + r2) * 827;
                    break;
                case 1:
                    tmp = tmp * x ^ (r0 + r0) * 893;
                    break;
                case 2:
                    tmp -= Integer.rotateLeft(r0, r0 & 0x1f) ^ r0 - r2;
                    break;
                default:
                    tmp -= r2 - r2 + (r0 + x);
            }
            int rot = Integer.rotateRight(r0, r2 & 0x1f);
            // >> is arithmetic, so a negative tmp shifted by x & 0x1f stays negative.
            r2 += tmp >> (x & 0x1f);
            state = tmp ^ r2 - rot;
            r0 = rot - (seed * rot - (state + r2) * 61);
            // The output reads r2, r0 and state after this step's update.
            out[i] = Integer.rotateLeft(r2, 27) + r0 ^ state;
        }
        return out;
    }

    /**
     * Salted hash over the first 64 chars; chars past 64 are ignored, so two strings sharing a
     * 64-char prefix hash equal for the same salt.
     */
    public int hashString(String s, int salt) {
        int r0 = salt ^ seed;
        int reversed = Integer.reverse(r0);
        int r2 = 976309639;
        int r1 = reversed ^ 0x3a314d87;
        // null is treated as "", so hashString(null, salt) equals hashString("", salt).
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            r1 -= r0 - c;
            int interim = r2 + (Integer.lowestOneBit(r1) ^ r0 ^ r1 >>> (r0 & 0x1f));
            r0 += r0 ^ c ^ (interim + c) * 533;
            r2 = interim ^ r0 + c - (r1 + r0);
            // sgn is (r1 * c) & 3; values 2 and 3 both take the default.
            int sgn = r1 * c & 3;
            switch (sgn) {
                case 0:
                    r2 = Integer.reverseBytes(r2) ^ r0;
                    break;
                case 1:
                    r1 += (c + r2) * 343 ^ seed * r1;
                    break;
                default:
                    r2 += r0 + r2;
            }
        }
        // Parsed as rotateLeft(r2, 23) + r1, then XORed with r0; an empty string returns this from
        // the starting registers alone.
        return Integer.rotateLeft(r2, 23) + r1 ^ r0;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, like
     * countHashedStrings but with a different register update.
     */
    public Map<String, Integer> tallyStringsWithSalt(String[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int r0 = 976309647;
        int r1 = swapped ^ 0x3a314d8f;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> outMap = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String entry = data[i];
            int h = (entry == null) ? 0 : entry.hashCode();
            // The entry's hashCode h feeds t2, r1 and r0, and all three carry forward, so the same
            // entry at another position can get another suffix.
            int t1 = state + (r1 - r0 ^ r1 << (r1 & 0x1f)) ^ (seed ^ r0) - (Integer.reverseBytes(r1) ^ r0);
            int t2 = r1 - ((r1 | seed) ^ r1 & 0x88 ^ (t1 + h) * 515);
            int t3 = r0 - (t2 + seed) * 413;
            r1 = t2 ^ (seed + t1 ^ (Integer.bitCount(h) ^ t1));
            state = t1 - (r1 - t1 - (t1 >> 1));
            r0 = t3 ^ r1 - h + (t3 + state);
            String joined = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(r0, 26) + r1 ^ state) & 0x1f);
            // getOrDefault returns 0 for a new key, so the first occurrence stores 1.
            outMap.put(joined, outMap.getOrDefault(joined, 0) + 1);
        }
        return outMap;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces; concatenating them gives back
     * that prefix, and null or "" gives an empty array.
     */
    public String[] splitIntoChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r0 = 976309552;
        int r1 = reversed ^ 0x3a314d30;
        s = (s == null) ? "" : s;
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // (r1 + r1) * 417 wraps, so the inequality is tested on the wrapped value; the two
                // passes run with the same r1.
                if ((r1 + r1) * 417 != state) {
                    state = state & 0x23c ^ (state | state) ^ r0 - seed;
                } else {
                    r0 = (r1 | r1) ^ r1 & 0x30a;
                }
            }
            int t = r1 ^ Integer.rotateRight(r1, ch & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
            int u = (r0 ^ ((t | t) ^ t & 0x1d5) + (r0 >>> (seed & 0x1f))) - (Integer.lowestOneBit(state) ^ t);
            int w = u - ((u >>> (state & 0x1f)) + (Integer.reverseBytes(seed) ^ state));
            r1 = t + (state + state ^ ((seed | state) ^ state & 0x3ac));
            // The char is promoted to an int 0 to 65535 and compared with a signed value, so a
            // negative left side always takes the first branch.
            if ((Integer.reverse(state) ^ state) <= ch) {
                int v = w - (r1 >> (w & 0x1f));
                r0 = v ^ ((r1 | v) ^ r1 & 0x155) + (v + r1) * 121;
            } else {
                r0 = w - w * state;
            }
            cur.append(ch);
            // Bit 2 of the mixed value decides whether to close the piece after the char just
            // appended, so every closed piece holds at least one char.
            if (((Integer.rotateLeft(r0, 8) ^ state ^ r1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the loop becomes the last piece, so no input char is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Salted hash that reads the first 64 chars in reverse order.
     */
    public int hashReversedString(String s, int salt) {
        int r0 = salt ^ seed;
        int swapped = Integer.reverseBytes(r0);
        int r2 = 976310074;
        int r1 = swapped ^ 0x3a314f3a;
        s = (s == null) ? "" : s;
        int local = Math.min(s.length(), 64);
        for (int i = 0; i < local; i++) {
            // For "abc" the visits are c, b, a; for a 70-char string, chars 63 down to 0, and the
            // last six are never read.
            char q = s.charAt(local - 1 - i);
            int t = r1 + ((Integer.bitCount(r0) ^ r1) - ((r0 | q) ^ r0 & 0x36f));
            for (int j = 0; j < 3; j++) {
                r0 -= r0 - t;
            }
            r2 += (r0 | t) ^ r0 & 0x11e;
            int sum = r2 + r0;
            // q enters r1 through (q | r2) ^ (r2 & 0x319), and the new r1 feeds t when the next,
            // earlier char is read.
            r1 = t - (sum - ((q | r2) ^ r2 & 0x319)) ^ sum;
        }
        return Integer.rotateLeft(r2, 15) + r1 ^ r0;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; r0, r1 and m carry across bytes, so
     * output byte i depends on key, seed and bytes 0 through i.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int r0 = key ^ seed;
        int swapped = Integer.reverseBytes(r0);
        int m = 976309200;
        int r1 = swapped ^ 0x3a314bd0;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = data[i];
            int base = r0 ^ r0 - r0;
            for (int j = 0; j < 4; j++) {
                // b is a signed byte, so values 0x80 to 0xff enter r1 - b as -128 to -1.
                r1 ^= base * r1 != base ? r1 - b ^ m >> (seed & 0x1f) : (Integer.bitCount(seed) ^ base) + (base ^ r1);
            }
            r0 = base + (Integer.rotateRight(m, m & 0x1f) - (m << (b & 0x1f)));
            r1 ^= r0 + m;
            for (int j = 0; j < 4; j++) {
                m += r0 >>> (r1 & 0x1f);
                r1 -= (m | m) ^ m & 0x393 ^ r0 - r1;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 7) ^ r0 ^ r1);
        }
        return out;
    }

    /**
     * String digest over the first 64 chars, with a second int argument mixed in at the start.
     */
    public int digestString(String s, int toolv) {
        int r1 = toolv ^ seed;
        // toolv and seed meet only as r1 = toolv ^ seed, and r2 starts from just its popcount.
        int bits = Integer.bitCount(r1);
        int r0 = 976310063;
        int r2 = bits ^ 0x3a314f2f;
        s = (s == null) ? "" : s;
        int llen = Math.min(s.length(), 64);
        for (int i = 0; i < llen; i++) {
            char ch = s.charAt(i);
            int t = r1 - (r2 + r2);
            // * binds tighter than &, so idx is the low two bits of t * r2, picking among the
            // numbered cases.
            int idx = t * r2 & 3;
            switch (idx) {
                case 0:
                    r0 = (r0 + seed) * 461;
                    break;
                case 1:
                    r0 -= (t + r0) * 769 - (t + ch) * 57;
                    break;
                case 2:
                    t ^= t + r2 + (t ^ t);
                    break;
                case 3:
                    r2 -= Integer.rotateRight(r0, ch & 0x1f);
                    break;
                default:
                    t += (seed ^ t) - (Integer.reverse(r0) ^ t);
                    break;
            }
            int z = r2 - ((r0 ^ ch) + (t ^ Integer.reverseBytes(r2)));
            r1 = (r0 >> (z & 0x1f)) - ((r0 | z) ^ r0 & 0x19f);
            r2 = ((r0 | ch) ^ r0 & 0x7f) - (r0 << (r0 & 0x1f)) ^ z;
            // Three passes, j = 3, 2, 1; each compares r2 + j with r1 as signed ints, so
            // wrap-around in r2 + j can flip the choice.
            for (int j = 3; j > 0; j--) {
                if (r2 + j < r1) {
                    r2 += (r0 | r2) ^ r0 & 0x27;
                } else {
                    r2 -= (r2 | r2) ^ r2 & 0x1b8;
                }
            }
        }
        // An empty or null string returns this combination of the starting registers.
        return Integer.rotateLeft(r0, 19) ^ r1 ^ r2;
    }

    /**
     * Maps each of the first 32 ints to a mixed value, then sorts those mixed values; the result
     * holds mixed values in order, not the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r0 = 976309923;
        int r1 = bits ^ 0x3a314ea3;
        int L = (data == null) ? 0 : Math.min(data.length, 32);
        int[] work = new int[L];
        for (int j = 0; j < L; j++) {
            int q = data[j];
            int t = r0 + (seed + r0);
            int shift = q & 0x1f;
            for (int j2 = 0; j2 < 3; j2++) {
                t += (state | t) ^ state & 0xde;
            }
            int u = t - Integer.rotateLeft(state, shift);
            r0 = u - (u - q) + (state * seed - (Integer.highestOneBit(seed) ^ state));
            // r0 and state carry across j, so each work entry depends on earlier elements too.
            work[j] = Integer.rotateLeft(r0, 4) ^ state ^ r1;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int k1 = 0; k1 < L; k1++) {
            // Ties keep the first index found, since only a strictly larger or smaller value moves
            // peak; n of at most 32 means at most 496 comparisons.
            int peak = k1;
            for (int row = k1 + 1; row < L; row++) {
                if (descending) {
                    if (work[row] > work[peak]) {
                        peak = row;
                    }
                } else {
                    if (work[row] < work[peak]) {
                        peak = row;
                    }
                }
            }
            // The swap runs even when peak equals k1, which leaves the array as it was.
            int tmp = work[k1];
            work[k1] = work[peak];
            work[peak] = tmp;
        }
        // For work {5, -2, 9} ascending gives {-2, 5, 9} and descending gives {9, 5, -2}.
        return work;
    }

    /**
     * Folds up to 16 by 16 cells into total, r1 and state and packs them into a long.
     */
    public long checksumMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int total = 976309329;
        int r1 = bits ^ 0x3a314c51;
        int rLen = (m == null) ? 0 : Math.min(m.length, 16);
        for (int u = 0; u < rLen; u++) {
            // A null row gets colLen 0, so it is skipped without touching the registers.
            int colLen = (m[u] == null) ? 0 : Math.min(m[u].length, 16);
            for (int v = 0; v < colLen; v++) {
                int val = m[u][v];
                int prod = state * val;
                r1 ^= state << (state & 0x1f);
                int z = total ^ (state * seed ^ prod) ^ state << (seed & 0x1f);
                for (int w = 0; w < 3; w++) {
                    r1 ^= seed ^ state;
                }
                // adj is the low two bits of r1 shifted left by its own low five bits; any shift
                // of 2 or more makes it 0.
                int adj = r1 << (r1 & 0x1f) & 3;
                switch (adj) {
                    case 0:
                        z += state ^ state;
                        break;
                    case 1:
                        z *= state;
                        break;
                    case 2:
                        r1 -= r1 - state - (r1 + r1);
                        break;
                    default:
                        r1 += prod - (Integer.lowestOneBit(seed) ^ r1);
                }
                // The cell value enters total here through (val | state), alongside the product
                // computed earlier.
                total = z ^ ((val | state) ^ state & 0x26a ^ state * r1);
            }
        }
        // High word is (rotateLeft(total, 28) - r1) ^ state, low word total as unsigned.
        return (long) (Integer.rotateLeft(total, 28) - r1 ^ state) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Buckets the first 32 ints under keys 0 to 15, storing each as val ^ r1.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo16(int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r0 = 976309996;
        int r1 = bits ^ 0x3a314eec;
        int s = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < s; i++) {
            int val = src[i];
            for (int n = 4; n > 0; n--) {
                int diff = r1 - val;
                int t = r0 - (diff - diff);
                r0 = t ^ (Integer.reverse(t) ^ state);
            }
            int rot = r0 & 0x1f;
            int t = r1 ^ Integer.rotateLeft(r1, rot) ^ r0;
            r1 = t + (seed * t - Integer.rotateLeft(state, rot));
            state -= (r0 | r0) ^ r0 & 0x2d7 ^ r0 >> (seed & 0x1f);
            // Masking with Integer.MAX_VALUE clears the sign so % 16 yields 0 to 15.
            int modIdx = (Integer.rotateLeft(r0, 12) - r1 ^ state) & Integer.MAX_VALUE;
            modIdx = modIdx % 16;
            List<Integer> lst = out.get(modIdx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(modIdx, lst);
            }
            // The stored value is the element XORed with the updated r1.
            lst.add(val ^ r1);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, with d, k and state
     * carried between items.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int d = 976310050;
        int k = reversed ^ 0x3a314f22;
        int ilim = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int z = 0; z < ilim; z++) {
            String token = data[z];
            int dig = (token == null) ? 0 : token.hashCode();
            int t = state + ((d + k) * 725 + (k ^ dig));
            // Runs four times, with i = 3, 2, 1, 0 inside the body.
            for (int i = 4; i-- > 0; ) {
                if (((t | seed) ^ t & 0x7f) >= t) {
                    k = Integer.rotateLeft(d, t & 0x1f);
                } else {
                    k ^= (d ^ k) + (d - seed);
                }
            }
            int[] parts = {k ^ k, (t | k) ^ t & 0x29e};
            for (int r = 0; r < 2; r++) {
                k = k ^ d ^ (parts[r] ^ d);
            }
            d ^= Integer.rotateRight(t, seed & 0x1f);
            state = t + (dig * d ^ d - t);
            String keyStr = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(d, 8) - k ^ state) & 0x1f);
            // Explicit get then put; a null count means the key is new and is stored as 1.
            Integer count = res.get(keyStr);
            if (count == null) {
                res.put(keyStr, 1);
            } else {
                res.put(keyStr, count + 1);
            }
        }
        return res;
    }

    /**
     * Scans up to 32 elements and returns the index of the last whose mixed value equals target,
     * or -1 when none does or the array is empty; hits at 2 and 5 return 5.
     */
    public int indexOfMatch(int[] data, int target) {
        int r0 = seed ^ target;
        int r1 = Integer.bitCount(r0) ^ 0x3a314d98;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = r0 + (r1 >> 24);
            int u = (t ^ t) - Integer.rotateLeft(976309656, 24);
            int w = u ^ Integer.rotateLeft(u, v & 0x1f) - 1414215104;
            int rot = r1 & 0x1f;
            for (int m = 0; m < 3; m++) {
                w -= 58 - (976309656 >> (seed & 0x1f));
            }
            r0 = w - ((w | r1) ^ w & 0x287);
            // Signed comparison of r0 against a rotated constant chooses which register is updated
            // this step.
            if (Integer.rotateRight(976309656, 24) <= r0) {
                int shifted = r1 ^ r0 << rot;
                r1 = shifted + (shifted >>> (seed & 0x1f));
            } else {
                r0 ^= 976309656 >>> (r0 & 0x1f) ^ (r1 ^ 0x3a314d98);
            }
            // The match value depends on r0 and r1 after this step, so the same element can match
            // at one position and not another.
            if ((Integer.rotateLeft(976309656, 20) - r1 ^ r0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * A new HashMixer2 is created on each call, and its scramble result is combined with seed
     * before two conditional rounds.
     */
    public int mixSeed(int x) {
        int scrambled = new HashMixer2().scramble(x);
        int k = seed ^ scrambled;
        int t = Integer.rotateLeft(Integer.reverse(k) ^ 0x3a314e5f, 31) + (k + scrambled) * 537;
        int u = k + (t ^ 0x3a314e5f) ^ (t ^ t);
        int z0 = u - ((scrambled ^ u) - t * 976309855);
        for (int d = 2; d > 0; d--) {
            // >>> shifts in zeros, so the left side is never negative here while the constant it
            // is compared with is positive.
            if (t >>> (z0 & 0x1f) >= 976309855) {
                t ^= seed ^ t;
            } else {
                t -= Integer.rotateRight(z0, d & 0x1f);
            }
        }
        return Integer.rotateLeft(976309855, 9) + t ^ z0;
    }

    /**
     * Mixes one int through three rounds that update s and x3.
     */
    public int scrambleInt(int v) {
        int b = seed ^ v;
        int bits = Integer.bitCount(b);
        int s = 976309747;
        int acc = v + b ^ (bits ^ 0x3a314df3);
        int t = acc ^ acc * b;
        int x3 = b - (seed ^ 0x3a314df3);
        for (int i = 0; i < 3; i++) {
            s += s >> (s & 0x1f) ^ t + t;
            // x3 is reduced by itself shifted left by s's low five bits, so a shift of 0 makes x3
            // zero.
            x3 -= x3 << (s & 0x1f);
        }
        // Parsed as x3 ^ (rotateLeft(s, 31) - t).
        return x3 ^ Integer.rotateLeft(s, 31) - t;
    }

    /**
     * Reads the first 32 longs from last to first and folds each to 32 bits before mixing.
     */
    public long hashLongs(long[] data) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x3a314c7a;
        int ln = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < ln; idx++) {
            // With ln capped at 32, this visits data[31] down to data[0] for longer arrays.
            long raw = data[ln - 1 - idx];
            // raw ^ raw >>> 32 folds the halves; 0x0000000100000001L folds to 0, the same as 0L,
            // so those two inputs contribute identically.
            k1 += k2 >>> (k2 & 0x1f) ^ (Integer.reverse((int) (raw ^ raw >>> 32)) ^ 0x3a314c7a);
            for (int j = 3; j-- > 0; ) {
                // empty loop, no effect on the result
            }
            int y = k1 & 0x1f;
            int z = Integer.rotateRight(k1, y) ^ 976309370 >>> y;
            // z << y is a left shift by k1's low five bits, compared signed against the constant
            // to choose how k2 is rebuilt.
            if (z << y > 976309370) {
                k2 = (k1 >> (seed & 0x1f)) + ((z + (z << 26 ^ ((0x3a314c7a | seed) ^ 0x20)) | 0x3a314c7a) ^ 0x32);
            } else {
                k2 = z + (z ^ z ^ ((k1 | z) ^ k1 & 0xc2));
            }
        }
        return (long) (Integer.rotateLeft(976309370, 24) + k2 ^ k1) << 32 ^ 976309370 & 0xffffffffL;
    }

    /**
     * Walks every map entry in the map's own iteration order with no cap, writing pfx + key + hex
     * suffix to a new insertion-ordered map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pfx) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 976309244;
        int z = swapped ^ 0x3a314bfc;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map without touching pfx.
        if (map == null) return out;
        pfx = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is defined; values get
            // the same treatment below.
            String token = String.valueOf(entry.getKey());
            int hc = token.hashCode();
            int shift = hc & 0x1f;
            y += x >> shift ^ Integer.rotateLeft(x, z & 0x1f);
            int base = z - (x - x);
            x -= y ^ x;
            for (int i = 0; i < 4; i++) {
                x -= (base + y) * 969 > i ? x * x - x * y : (y + i) * 921;
            }
            int sel = (y ^ y) & 3;
            switch (sel) {
                case 0:
                    y = (x | hc) ^ x & 0x281;
                    break;
                case 1:
                case 3:
                    break;
                case 2:
                    x ^= base * y ^ (hc + y) * 5;
                    break;
                default:
                    x = ((base | hc) ^ base & 0x225) + (y >> shift);
            }
            z = x ^ x ^ y - y;
            // The full int is printed as hex, 1 to 8 digits; a negative value such as -1 prints as
            // "ffffffff".
            String newKey = pfx + token + Integer.toHexString(Integer.rotateLeft(y, 26) - z ^ x);
            // If two entries build the same newKey, the later put replaces the earlier value.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of up to 32 elements whose mixed value equals k, or -1 when
     * none does.
     */
    public int findLastIndexOfMatch(int[] L, int k) {
        int x1 = seed ^ k;
        int swapped = Integer.reverseBytes(x1);
        int y1 = 976309941;
        int w = swapped ^ 0x3a314eb5;
        int ln = (L == null) ? 0 : Math.min(L.length, 32);
        int res = -1;
        for (int z = 0; z < ln; z++) {
            int p = L[z];
            // Three rounds that fold w and y1 into x1 before the element is read.
            for (int t = 3; t > 0; t--) {
                int r = x1 ^ Integer.rotateLeft(w, seed & 0x1f);
                x1 = r ^ (y1 >>> (r & 0x1f)) - (Integer.highestOneBit(y1) ^ y1);
            }
            int dbl = w + w;
            int m = 3 & x1 * x1;
            switch (m) {
                case 0:
                    break;
                case 1:
                    x1 ^= seed * y1 - (dbl + dbl);
                    break;
                case 2:
                    x1 = ((dbl | p) ^ dbl & 0x128) + (y1 + y1);
                    break;
                default:
                    y1 += x1 - x1;
            }
            x1 = (x1 ^ Integer.lowestOneBit(y1)) + (y1 + y1);
            w = x1 ^ y1;
            y1 += x1 >> (y1 & 0x1f);
            int val = Integer.rotateLeft(y1, 28) ^ x1 ^ w;
            // res is overwritten on each hit, so later matches win.
            if (val == k) {
                res = z;
            }
        }
        return res;
    }

    /**
     * Buckets the first 32 ints, read last to first, under keys 0 to 11; each list therefore runs
     * from later to earlier input positions.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo12(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r0 = 976309222;
        int r1 = reversed ^ 0x3a314be6;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With n capped at 32, index n - 1 - i visits src[31] down to src[0].
            int token = src[n - 1 - i];
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(state, r0 & 0x1f) >= 28) {
                    r0 -= state + r0;
                } else {
                    r0 += Integer.rotateRight(r0, j & 0x1f);
                }
            }
            int t = r0 + (r1 << (r1 & 0x1f));
            int u = t - ((r1 | seed) ^ r1 & 0x18b ^ t << (t & 0x1f));
            r0 = u + (((r1 | seed) ^ r1 & 0x2f5) + (state << (u & 0x1f)));
            r1 += Integer.lowestOneBit(seed) ^ r1;
            // The mask clears the sign so % 12 yields 0 to 11.
            int digest = (Integer.rotateLeft(r0, 1) + r1 ^ state) & 0x7fffffff;
            digest = digest % 12;
            List<Integer> lst = res.get(digest);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(digest, lst);
            }
            lst.add(token ^ r1);
        }
        return res;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, carrying A and B across bytes so each
     * output depends on all earlier bytes.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int B = key ^ seed;
        int A = 0x3a314df8 ^ Integer.reverseBytes(B);
        int q = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[q];
        for (int i = 0; i < q; i++) {
            byte c = data[i];
            int diff = B - A;
            int flag = (B >>> (diff & 0x1f)) + Integer.rotateLeft(diff, B & 0x1f);
            int cnt = 4;
            // Four rounds that mix A and B without the current byte.
            for (int j = 0; j < 4; j++) {
                B ^= (Integer.reverse(B) ^ B) - (B >>> (seed & 0x1f));
                A ^= A * B;
            }
            // The do-while runs four times: the body executes, then --cnt gives 3, 2, 1, 0 and
            // stops at 0.
            do {
                flag -= Integer.lowestOneBit(c) ^ flag ^ B + c;
                B ^= B * flag ^ (A + B) * 947;
            } while (--cnt > 0);
            // The cast keeps the low 8 bits of the final mix.
            res[i] = (byte) (Integer.rotateLeft(A * B ^ (Integer.bitCount(seed) ^ flag), 19) + A ^ B);
        }
        return res;
    }

    /**
     * seedVal both mixes the state and sets how many longs are produced.
     */
    public List<Long> generateLongs(int seedVal) {
        int u = seed ^ seedVal;
        int bits = Integer.bitCount(u);
        int glob = 976309975;
        int v = bits ^ 0x3a314ed7;
        List<Long> out = new ArrayList<>();
        // The count is seedVal clamped to 0 through 64: -3 gives an empty list, 10 gives 10 longs,
        // 100 gives 64.
        int max = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < max; i++) {
            v ^= v - v;
            int t = u + glob * glob;
            int w = Integer.reverseBytes(t) ^ v;
            int s = t + (w - (v << (seed & 0x1f)));
            u = s + (s >>> (glob & 0x1f) ^ ((seed | s) ^ s & 0x211));
            int j = 2;
            while (j > 0) {
                glob -= glob - v;
                u ^= u + u;
                j--;
            }
            // High word from glob, u and v, low word glob as unsigned.
            out.add((long) (Integer.rotateLeft(glob, 18) ^ u ^ v) << 32 ^ glob & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows, skipping null rows, reading each row's first 16 columns right to left.
     */
    public long checksumReversedMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r0 = 976309600;
        int r1 = reversed ^ 0x3a314d60;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // For a row of length 3 this reads columns 2, 1, 0; for a row of 20 it reads 15
                // down to 0.
                int v = matrix[i][m - 1 - j];
                int t = r1 ^ state + seed;
                int u = t - (r0 - seed - (seed + t));
                int cnt = 3;
                while (cnt-- > 0) {
                    r0 = r0 + (Integer.reverse(u) ^ state) - Integer.rotateLeft(u, seed & 0x1f);
                }
                r1 = u ^ (state & 0x15e ^ (state | r0));
                // The cell enters only here, bit-reversed and XORed with r1, and shapes the next
                // cell's t.
                state = Integer.reverse(v) ^ r1;
            }
        }
        return (long) (Integer.rotateLeft(r0, 12) - r1 ^ state) << 32 ^ r0 & 0xffffffffL;
    }

    /**
     * Running-total accumulator over the first 32 ints, with a and b carried across steps.
     */
    public long[] accumulateLongsSimple(int[] nums) {
        int a = seed;
        Integer.reverseBytes(a);
        int m = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] acc = new long[m];
        int b = 976309981;
        long agg = 0;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int shift = b & 0x1f;
            Integer.rotateLeft(b, shift);
            // z is a shifted left by b's low five bits, so it changes with both registers.
            int z = a << shift;
            int cnt = 3;
            while (cnt-- > 0) {
                a += (b + a) * 671 ^ (a ^ z);
                b -= z * z;
            }
            // The element enters only through z + (z - v) in the high word; the low word is b as
            // unsigned.
            agg += (long) (Integer.rotateLeft(b, 31) - (z + (z - v)) ^ a) << 32 ^ b & 0xffffffffL;
            acc[i] = agg;
        }
        return acc;
    }

    /**
     * Running-total accumulator whose branch each step is chosen by the low two bits of y * x.
     */
    public long[] accumulateLongsMixed(int[] nums) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 976309824;
        int w = bits ^ 0x3a314e40;
        int k = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] acc = new long[k];
        long run = 0;
        for (int i = 0; i < k; i++) {
            int v = nums[i];
            int m = y * x & 3;
            switch (m) {
                case 0:
                    w = Integer.rotateRight(y, seed & 0x1f) - (Integer.reverseBytes(v) ^ y);
                    break;
                case 1:
                    x -= (seed | w) ^ w & 0x49 ^ y + v;
                    break;
                case 2:
                    y -= w ^ x;
                    break;
                default:
                    w = x - w - Integer.rotateLeft(y, w & 0x1f);
            }
            x = x ^ ((x | v) ^ x & 0x14d ^ ((y | y) ^ y & 0x1a8)) ^ (Integer.reverse(y) ^ w);
            for (int j = 0; j < 4; j++) {
                // Four passes comparing y + x with j = 0 to 3; only an exact wrapped sum hits the
                // first branch.
                if (y + x == j) {
                    x -= Integer.reverseBytes(x) ^ x ^ (Integer.highestOneBit(v) ^ y);
                } else {
                    w -= Integer.reverseBytes(j) ^ y ^ y << (j & 0x1f);
                }
            }
            // y and w are rebuilt by left shifts whose amounts come from the low five bits of y
            // and x.
            y = w << (y & 0x1f);
            w = y << (x & 0x1f);
            run += (long) (Integer.rotateLeft(y, 20) - w ^ x) << 32 ^ y & 0xffffffffL;
            acc[i] = run;
        }
        return acc;
    }

    /**
     * Folds up to 16 rows, skipping null rows, reading each row's first 16 columns right to left.
     */
    public long hashNestedArray(int[][] nested) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int B = 976310014;
        int A = swapped ^ 0x3a314efe;
        int n0 = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < n0; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = nested[i][len - 1 - j];
                int branch = Integer.highestOneBit(seed) ^ B;
                // Compares the top set bit of seed XOR B with state; only the first branch reads
                // the cell.
                if (branch <= state) {
                    A += v + A;
                    Integer.reverse(A);
                } else {
                    Integer.rotateLeft(state, B & 0x1f);
                }
                B = (A | A) ^ A & 0x349;
                state = (B << (A & 0x1f)) - (seed ^ A);
            }
        }
        return (long) (Integer.rotateLeft(B, 12) + A ^ state) << 32 ^ B & 0xffffffffL;
    }

    /**
     * String hash over the first 64 chars, with mix XORed into seed at the start.
     */
    public int hashStringChars(String s, int mix) {
        int A = mix ^ seed;
        int reversed = Integer.reverse(A);
        int B = 976309326;
        int acc = reversed ^ 0x3a314c4e;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (B + B) * 411;
            int temp = acc + A * t;
            int rot = Integer.rotateLeft(t, seed & 0x1f) ^ (t ^ c);
            int mixed = temp ^ temp + c + (rot + seed) * 765;
            // A - rot wraps, so a large negative rot can make the difference negative and take the
            // else branch.
            if (A - rot > 1) {
                B = rot & 0x9b ^ (rot | A);
                mixed += (c | mixed) ^ mixed & 0x19d;
            } else {
                B = rot + c;
            }
            acc = mixed - (Integer.highestOneBit(seed) ^ B);
        }
        // A null or empty string returns this from the starting B, A and acc.
        return Integer.rotateLeft(B, 5) ^ A ^ acc;
    }

    /**
     * Returns the index of the last of up to 32 elements whose mixed value equals expected, or -1
     * when none does.
     */
    public int findMatchIndex(int[] arr, int expected) {
        int A = seed ^ expected;
        int reversed = Integer.reverse(A);
        int B = 976309831;
        int acc = reversed ^ 0x3a314e47;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            Integer.rotateLeft(acc, seed & 0x1f);
            int iter = 3;
            while (iter-- > 0) {
                A = B + B;
            }
            int mixed = acc ^ Integer.rotateLeft(A, B & 0x1f);
            // alt is the low two bits of B - seed; values 2 and 3 share the default.
            int alt = 3 & B - seed;
            switch (alt) {
                case 0:
                    B += (A >>> (seed & 0x1f)) + (Integer.reverse(val) ^ mixed);
                    break;
                case 1:
                    B -= (seed | mixed) ^ mixed & 0x157;
                    break;
                default:
                    mixed -= seed;
            }
            acc = mixed + (mixed + B) * 943;
            int sum = B + (val ^ A);
            B = sum - (A + sum) * 603;
            A = B - B;
            // foundIdx is overwritten on each hit, so the latest match wins.
            if ((Integer.rotateLeft(B, 7) + acc ^ A) == expected) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Reads the first 32 longs from last to first, folding each with x ^ x >>> 32 before mixing.
     */
    public long hashLongsReversed(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int B = 976309657;
        int A = bits ^ 0x3a314d99;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int t;
            // The multiply wraps, so the equality is tested on the wrapped product; only the else
            // branch reads the folded value.
            if ((seed + A) * 983 == A) {
                t = B + (Integer.reverseBytes(B) ^ A);
                A += A + state;
            } else {
                t = B - (A + folded);
            }
            int u = t + Integer.rotateLeft(state, seed & 0x1f);
            int w = A - A * A;
            int z = u + Integer.rotateRight(state, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (((w | w) ^ w & 0x217) > w) {
                    w += w ^ folded;
                } else {
                    z = (state >>> (z & 0x1f)) + z * w;
                }
            }
            B = z - (w + folded);
            A = w ^ ((folded | B) ^ B & 0x3e2 ^ state - B);
        }
        return (long) (Integer.rotateLeft(B, 25) ^ state ^ A) << 32 ^ B & 0xffffffffL;
    }

    /**
     * Mixes one int through four conditional rounds, then a fixed final step.
     */
    public int finalizeInt(int v) {
        int u0 = seed ^ v;
        int u1 = Integer.reverse(u0) ^ 0x3a314f68;
        int cnt = 4;
        // Four rounds; the first branch runs only when u0 - seed equals u1 exactly.
        while (cnt-- > 0) {
            if (u0 - seed == u1) {
                u1 += (u0 | v) ^ u0 & 0x27;
            } else {
                u0 -= u1 + 976310120 - ((seed | 0x3a314f68) ^ 0x320);
            }
        }
        // >> is arithmetic, shifting u1 by the input's low five bits.
        int uu = (u1 >> (v & 0x1f)) + (976310120 + u0) * 579;
        int diff = (uu ^ uu) + (Integer.lowestOneBit(u0) ^ uu);
        return Integer.rotateLeft(uu - (Integer.lowestOneBit(diff) ^ uu), 20) - diff ^ ((uu | uu) ^ uu & 0x1f7);
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows, running four rounds per visited cell
     * over wb, zz and state, then packs wb, state and wa into a long.
     */
    public long hashMatrixMixed(int[][] wc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int wb = 976309463;
        int wa = reversed ^ 0x3a314cd7;
        int rows = (wc == null) ? 0 : Math.min(wc.length, 16);
        for (int wi = 0; wi < rows; wi++) {
            int[] row = wc[wi];
            if (row == null) {
                continue;
            }
            int q = Math.min(row.length, 16);
            for (int rj = 0; rj < q; rj++) {
                int cell = wc[wi][rj];
                int zz = state + ((Integer.bitCount(wa) ^ wb) - (state + state) * 283);
                int rounds = 4;
                while (rounds-- > 0) {
                    // wa * seed is a wrapped product; any result other than 5 takes the first
                    // branch.
                    if (wa * seed != 5) {
                        wb += zz - seed;
                    } else {
                        zz -= zz + zz + (Integer.bitCount(wa) ^ wa);
                    }
                }
                wb ^= wa + wb + (zz - seed);
                state = (zz ^ (Integer.lowestOneBit(wa) ^ wb) + (wa + wa) * 633) - wa;
            }
        }
        return (long) (Integer.rotateLeft(wb, 4) ^ state ^ wa) << 32 ^ wb & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into t, r0 and state, skipping null rows, and packs them into a
     * long.
     */
    public long hashMatrixAccum(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 976309301;
        int r0 = bits ^ 0x3a314c35;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int zeta = t - t;
                for (int k = 0; k < 4; k++) {
                    t = t + (t ^ r0) - r0 + Integer.rotateLeft(zeta, r0 & 0x1f);
                }
                // The cell value is compared with the wrapped t - r0; on inequality it also sets
                // the shift amount for t.
                if (t - r0 != v) {
                    t = (t << (v & 0x1f)) + (t + t);
                    state = zeta + (zeta ^ v);
                } else {
                    state = (zeta ^ t) - (r0 >> (t & 0x1f));
                }
                // >> is arithmetic, shifting r0 by the cell's low five bits.
                r0 -= r0 * state + (r0 >> (v & 0x1f));
                t += (t + t) * 225;
            }
        }
        return (long) (Integer.rotateLeft(t, 10) ^ state ^ r0) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor built from seed and position; the
     * same factors apply to any array under one seed.
     */
    public double[] scaleDoubles(double[] data) {
        int tmp = seed;
        Integer.reverseBytes(tmp);
        int p = (data == null) ? 0 : Math.min(data.length, 32);
        double[] result = new double[p];
        int seedy = 976309886;
        for (int u = 0; u < p; u++) {
            Double.doubleToLongBits(data[u]);
            int t0 = ((tmp ^ seed) - (tmp - tmp) + tmp) * 987;
            int t1 = tmp ^ (tmp ^ seed) - Integer.rotateRight(seedy, seed & 0x1f);
            int t2 = Integer.highestOneBit(1) ^ t0;
            tmp = t2 - (t1 - seed);
            seedy += seed * tmp;
            for (int f = 0; f < 2; f++) {
                seedy += (seed ^ seedy) + ((seedy | seedy) ^ seedy & 0x2fb);
            }
            // The numerator is 1 to 128 and the denominator is at least 1, so the factor is
            // positive, at most 128, keeps the sign, and maps NaN to NaN and infinity to infinity.
            result[u] = data[u] * (((Integer.rotateLeft(seedy, 3) + t0 ^ tmp) & 0x7f) + 1.0)
                    / (Math.abs((double) t0) + 1.0);
        }
        return result;
    }

    /**
     * Running-total accumulator over the first 32 ints, carrying acc, mix and baseV across steps.
     */
    public long[] accumulateLongsAlt(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int baseV = 976309813;
        int mix = reversed ^ 0x3a314e35;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] answers = new long[n];
        long seq = 0;
        for (int i = 0; i < n; i++) {
            // The element enters here, XORed with acc and its seed-driven rotation, and mix
            // carries it forward.
            mix -= nums[i] ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
            acc += mix + mix;
            // & binds tighter than ^, so the test is (seed | mix) ^ (mix & 0x361) compared with
            // mix.
            if (((seed | mix) ^ mix & 0x361) == mix) {
                acc += Integer.rotateLeft(baseV, mix & 0x1f);
            } else {
                mix ^= Integer.lowestOneBit(acc) ^ acc;
            }
            baseV += (mix + baseV) * 121;
            // High word from baseV, mix and acc, low word baseV as unsigned, added to seq.
            seq += (long) (Integer.rotateLeft(baseV, 22) - mix ^ acc) << 32 ^ baseV & 0xffffffffL;
            answers[i] = seq;
        }
        return answers;
    }
}
