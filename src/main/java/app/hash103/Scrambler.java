/*
 * Each public method is a one-shot mixer that seeds a few local int registers from the seed field,
 * fixed constants and sometimes its arguments. It then walks the input in a fixed order, updating
 * the registers from each element, and builds its result from the final or per-step register
 * values. Inputs are capped at 32 array elements, 64 characters, 16 rows by 16 columns or 64
 * generated values. A null array, string or map is treated as empty rather than rejected. No
 * method assigns a field, so calls share nothing but seed. Several methods pack two ints into a
 * long, one in the high 32 bits and the other zero-extended into the low 32 bits.
 */
package app.hash103;

import app.hash.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Scrambler. Seed-dependent mixing of ints, longs, doubles, bytes, strings and maps. */
public final class Scrambler {
    /**
     * Every method reads this value at call time, some of them again inside their loops, and none
     * assigns it, so changing it changes every later result.
     */
    public int seed = 106389;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer.
     */
    public Scrambler() {
        key = 511826636L;
    }

    /** Index of the last candidate whose mixed value equals the pattern, or -1. */
    public int findMatchIndex(int[] candidates, int pattern) {
        // Because pattern is folded into the starting registers, the same candidates are mixed
        // differently for each pattern searched for.
        int x = this.seed ^ pattern;
        int swapped = Integer.reverseBytes(x);
        int y = 511827273;
        int z = swapped ^ 0x1e81dd49;
        // A null array gives zero iterations and so -1; entries from index 32 on are never
        // examined, so a match there is never reported.
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = candidates[i];
            int s = this.seed;
            // Precedence makes this x ^= ((y + s) ^ (z * s)). The registers carry from one
            // candidate to the next, so whether index i matches also depends on every earlier
            // candidate.
            x ^= y + s ^ z * s;
            int t = y - (z ^ s);
            y = t + (x + t);
            // The low two bits of x ^ seed pick one of four updates; only the sel == 0 branch
            // folds the candidate v into x, so in the other cases v enters only at the final test.
            int sel = (x ^ s) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        z += Integer.rotateLeft(x, x & 0x1f);
                    } else {
                        y ^= z << (s & 0x1f);
                    }
                } else {
                    x += z ^ s;
                }
            } else {
                // Expands to x = x - ((s + x) * 7 - (y - v)); with s = 1, x = 2, y = 10 and v = 4
                // that is 2 - (21 - 6) = -13.
                x -= (s + x) * 7 - (y - v);
            }
            Integer.highestOneBit(y);
            // Three rounds of y ^= (y ^ seed) - seed * y, all using the same seed.
            for (int k = 0; k < 3; k++) {
                int cur = this.seed;
                y ^= (y ^ cur) - cur * y;
            }
            // Because of precedence the test is ((rotateLeft(y, 14) + z) ^ x ^ v) == pattern.
            // idx is overwritten on every hit, so the last matching index wins.
            if ((Integer.rotateLeft(y, 14) + z ^ x ^ v) == pattern) {
                idx = i;
            }
        }
        return idx;
    }

    /** Splits the text, read forwards, into chunks at mixed boundaries. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511826773;
        int y = swapped ^ 0x1e81db55;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part, read from the first onward; a null text became
        // the empty string, which yields an empty list.
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            y -= (y + y) * 671 - (x << (state & 0x1f));
            for (int k = 0; k < 4; k++) {
                y = Integer.bitCount(state) ^ x;
            }
            // Groups as state + ((state | ch) ^ (state & 0x12c)); the next step then gives state =
            // t ^ (t - seed).
            int t = state + ((state | ch) ^ state & 0x12c);
            int cur = this.seed;
            state = t ^ t - cur;
            // & binds tighter than ^, so this is ((state | y) ^ (state & 0x5a)) & 3, a value from
            // 0 to 3.
            int sel = ((state | y) ^ state & 0x5a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += cur + state ^ (y ^ state);
                        } else {
                            // This is the only branch that adds the character into the state a
                            // second time, through y + ch.
                            state = (state + cur) * 525 + (y + ch);
                        }
                    } else {
                        y ^= Integer.highestOneBit(y) ^ y ^ y - x;
                    }
                } else {
                    state -= (state | state) ^ state & 0x273;
                }
            } else {
                x = x & 0x37c ^ (x | y);
            }
            // The character is appended before the boundary test, so a boundary ends the current
            // chunk with this character rather than starting a new chunk with it.
            builder.append(ch);
            // A boundary falls wherever bit 0 of (rotateLeft(x, 19) + y) ^ state is zero; for
            // "abc" with a boundary only after 'a' the result is ["a", "bc"].
            if (((Integer.rotateLeft(x, 19) + y ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail. Chunks are added only right after an append, so none is empty, and
        // joined in order they equal the first 64 characters.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Splits the reversed text into chunks at mixed boundaries. */
    public String[] splitReversedChunks(String src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827095;
        int y = bits ^ 0x1e81dc97;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the first 64 characters from the last of them back to the first, so for a
            // 100-character input character 63 comes first and the final 36 are ignored; "hello"
            // is read as o, l, l, e, h.
            char ch = src.charAt(len - 1 - i);
            // Groups as (y - (state ^ y)) ^ ch.
            int t = y - (state ^ y) ^ ch;
            y = t - (t ^ x);
            // Subtraction binds tighter than &, giving (x - seed) & 3; values 2 and 3 share the
            // same update.
            int sel = x - this.seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // state ^ (lowestOneBit(state) ^ state) leaves only lowestOneBit(state): a
                    // state of 12 becomes 4, and 0 stays 0.
                    state ^= Integer.lowestOneBit(state) ^ state;
                } else {
                    state -= x - y;
                }
            } else {
                Integer.reverseBytes(y);
            }
            int[] parts = {y * y, y >>> (state & 0x1f)};
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                Integer.reverseBytes(y);
            }
            // x is rebuilt from y and state alone, so its old value reaches later steps only
            // through them.
            x = y * state ^ this.seed * y;
            builder.append(ch);
            // Bit 2 (value 4) decides a boundary; chunks hold characters in reversed order, so
            // joined they give the reversed 64-character prefix.
            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Mix Ints. */
    public int[] mixInts(int[] src) {
        // Each output element comes from the running registers, so it depends on its own input and
        // on every earlier one.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511827376;
        int y = swapped ^ 0x1e81ddb0;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // Groups as x ^ (rotateRight(x, x & 31) - (y ^ state)).
            int t = x ^ Integer.rotateRight(x, x & 0x1f) - (y ^ state);
            // Since state | state is state, the added term is (v * t) ^ (state & ~0x1ed), that is
            // state with bits 0x1ed cleared, xored with v * t; overflow wraps.
            state += v * t ^ ((state | state) ^ state & 0x1ed);
            int rounds = 2;
            int steps = 2;
            // Runs exactly twice; seed + t is compared with state as signed ints, so overflow in
            // the sum can flip the choice.
            do {
                if (this.seed + t > state) {
                    y += state << (state & 0x1f);
                } else {
                    state ^= t + t;
                }
            } while (--steps > 0);
            // Runs twice, first comparing y >> (t & 31) with 1 and then with 0; t may change
            // between the passes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y >> (t & 0x1f) >= next) {
                    y -= Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    t += (this.seed | state) ^ state & 0x2e0;
                }
                rounds = next;
            }
            y ^= (y + state) * 363;
            x = t + (y * y - Integer.rotateLeft(y, y & 0x1f));
            // The output combines rotateLeft(x, 6), state and y, and those registers then carry
            // into the next element.
            out[i] = Integer.rotateLeft(x, 6) ^ state ^ y;
        }
        return out;
    }

    /** To Longs, as a running difference. */
    public long[] mixIntsToLongs(int[] src) {
        // out[i] is the negated wrapping sum of the packed values of elements 0 through i.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 511826997;
        int y = reversed ^ 0x1e81dc35;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = x + (Integer.reverse(x) ^ state);
            int cur = this.seed;
            int shift = t & 0x1f;
            // Expands to state = state + state * seed + (state << shift); with state 3, seed 5 and
            // shift 2 that is 3 + 15 + 12 = 30.
            state += state * cur + (state << shift);
            // sel 0 updates y, sel 1 only t, and sel 2 and 3 both fold the byte-reversed v into t.
            int sel = (t ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (Integer.reverseBytes(v) ^ state) - (state >> (state & 0x1f));
                } else {
                    t ^= t >> (cur & 0x1f);
                }
            } else {
                y += v ^ state ^ Integer.rotateLeft(t, shift);
            }
            // The xors cancel to x = t ^ y ^ lowestOneBit(y), that is t xored with y with its
            // lowest set bit cleared.
            x = t ^ (t ^ y ^ (Integer.lowestOneBit(y) ^ t));
            // The shifted int fills the high 32 bits and x & 0xffffffffL the low 32 bits without
            // sign extension; since acc starts at 0, out[0] is the negated first packed value.
            acc -= (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Hash Int With Seed. */
    public int hashIntWithSeed(int x, int y) {
        // Both arguments and the seed are folded into one int before any mixing, so swapping x and
        // y changes the start only through the later uses of x.
        int mixed = y ^ x ^ this.seed;
        int t = Integer.reverseBytes(mixed) ^ 0x1e81de71;
        int s = this.seed;
        // Groups as t ^ (((t | C) ^ (t & 0x31f)) + (511827569 >> (seed & 31))), where C is the
        // constant xored in just above.
        int u = t ^ ((t | 0x1e81de71) ^ t & 0x31f) + (511827569 >> (s & 0x1f));
        int w = mixed + ((511827569 >> (mixed & 0x1f)) + (mixed + u) * 21);
        int p = u + 1797926369;
        int q = 511827569 + (w - x);
        // w ^ w is zero, so r = (p - seed) ^ w.
        int r = (w ^ w) + (p - s) ^ w;
        int rounds = 3;
        // Three rounds; each compares the wrapping product (seed + p) * 123 with p, and p changes
        // whenever the first branch runs.
        do {
            if ((this.seed + p) * 123 != p) {
                p ^= r * r + r * p;
            } else {
                q += Integer.highestOneBit(q) ^ r;
            }
        } while (--rounds > 0);
        return r ^ Integer.rotateLeft(q, 2) ^ p;
    }

    /** Index of the last candidate whose mixed value equals the pattern, or -1. */
    public int locateIndex(int[] candidates, int pattern) {
        // Same null, cap and last-match rules as findMatchIndex, with its own mixer and a match
        // test that rotates y by 2.
        int x = this.seed ^ pattern;
        int swapped = Integer.reverseBytes(x);
        int y = 511827406;
        int z = swapped ^ 0x1e81ddce;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = candidates[i];
            int t = z - Integer.rotateRight(y, z & 0x1f);
            int rounds = 2;
            do {
                // y + y equals y only when y is 0, so the x branch runs only for a zero y; the
                // rounds value mixed in there is 2 on the first pass and 1 on the second.
                if (y + y != y) {
                    y -= Integer.rotateLeft(x, this.seed & 0x1f) ^ this.seed * y;
                } else {
                    x ^= x + rounds;
                }
            } while (--rounds > 0);
            int steps = 1;
            // The body runs exactly once per candidate.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                int s = this.seed;
                // Groups as y + ((t + y) ^ (x >>> (s & 31))) + (t >>> (s & 31)).
                y = y + (t + y ^ x >>> (s & 0x1f)) + (t >>> (s & 0x1f));
                steps = next;
            }
            // Groups as t ^ (t - x).
            z = t ^ t - x;
            // Groups as y + ((y | x) ^ (y & 0x173)) - x * z.
            y = y + ((y | x) ^ y & 0x173) - x * z;
            // The match test groups as ((rotateLeft(y, 2) + z) ^ x ^ v). A later hit replaces an
            // earlier one.
            if ((Integer.rotateLeft(y, 2) + z ^ x ^ v) == pattern) {
                idx = i;
            }
        }
        return idx;
    }

    /** Pair Gcd Hash. */
    public long pairGcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int t = (Integer.reverseBytes(mixed) ^ 0x1e81dc89) + 1024653824;
        int u;
        // A signed compare of C ^ x with x picks between two ways to derive u; only the first also
        // changes mixed.
        if ((0x1e81dc89 ^ x) < x) {
            u = t + (mixed + mixed) * 183;
            // mixed -= u + mixed leaves mixed equal to -u.
            mixed -= u + mixed;
        } else {
            u = t - (1023654162 - (511827081 + x));
        }
        int shift = x & 0x1f;
        int p = u + Integer.rotateLeft(u, shift);
        int q = p - (seed * mixed ^ p >>> 9);
        int r = 0x1e81dc89 ^ (Integer.reverseBytes(q) ^ 0x1e81dc89) - Integer.rotateRight(q, shift);
        int w = mixed - ((mixed >> (q & 0x1f)) + Integer.rotateRight(q, seed & 0x1f));
        // Math.abs works on the long, so even Integer.MIN_VALUE gives 2147483648 without overflow;
        // adding a low byte plus 1 keeps m and n between 1 and 2^31 + 256.
        long m = Math.abs((long) x) + (w & 0xff) + 1L;
        long n = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // prev holds gcd(m, n) here: from m = 12 and n = 18 the pair becomes (18, 12),
                // (12, 6), (6, 0) and 6 is returned xored with the int mix. That mix is
                // sign-extended, so a negative one sets all 32 high bits.
                return prev ^ (w ^ Integer.rotateLeft(r, 14) ^ q);
            }
            n = prev % m;
        }
    }

    /** Hashes up to 16x16 values, reading each row backwards. */
    public long hashMatrixReversed(int[][] rows) {
        // A null row is skipped without advancing the registers; rows past 16 are ignored.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511826716;
        int y = swapped ^ 0x1e81db1c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Takes each row's first 16 entries from the last of them back; for the row
                    // {1, 2, 3} the order is 3, 2, 1.
                    int v = rows[r][cols - 1 - c];
                    int t = x + state * v;
                    // Groups as (state | t) ^ (t & 0x122).
                    int u = (state | t) ^ t & 0x122;
                    // This branch also folds a shifted x into y; the other rewrites only x.
                    if (t - y == u) {
                        x = t ^ (this.seed + u) * 605;
                        y += x << (x & 0x1f);
                    } else {
                        x = t ^ (Integer.reverseBytes(y) ^ u ^ (Integer.reverseBytes(u) ^ t));
                    }
                    // state is rebuilt from u, v and y, so the old state survives only through u.
                    state = u - ((u + v) * 781 - (Integer.bitCount(y) ^ u));
                    int cur = this.seed;
                    // The low two bits of y * seed pick one of four updates to state or y.
                    int sel = y * cur & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                // Groups as state += (state ^ x) ^ (seed + x).
                                state += state ^ x ^ cur + x;
                            } else {
                                y += (y ^ cur) - cur * state;
                            }
                        } else {
                            state -= v ^ state ^ (y ^ v);
                        }
                    } else {
                        y -= Integer.bitCount(cur) ^ state ^ state >> (state & 0x1f);
                    }
                }
            }
        }
        // High word (rotateLeft(x, 15) - y) ^ state, low word x zero-extended; an empty or
        // all-null input returns this packing of the initial registers.
        return (long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /** Groups the reversed values into nine mixed buckets. */
    public Map<Integer, List<Integer>> bucketByNine(int[] values) {
        // Reads the first 32 values from the last of them back to the first.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 511827268;
        int y = reversed ^ 0x1e81dd44;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int steps = 1;
            // The body runs exactly once per value.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                int shift = x & 0x1f;
                if (x >>> shift == 24) {
                    state = y - this.seed - (state >>> shift);
                } else {
                    x -= this.seed + x;
                }
                steps = next;
            }
            int cur = this.seed;
            // Groups as (state >>> (seed & 31)) - ((x >> (seed & 31)) + (y ^ v)).
            int t = (state >>> (cur & 0x1f)) - ((x >> (cur & 0x1f)) + (y ^ v));
            int u = x - (t + v + (Integer.reverse(cur) ^ y));
            Integer.rotateRight(t, y & 0x1f);
            // Each pass sets y to highestOneBit(seed), since y ^ (h ^ y) is h; for the default
            // seed 106389 that is 65536.
            for (int k = 0; k < 2; k++) {
                y ^= Integer.highestOneBit(this.seed) ^ y;
            }
            x = u + ((u ^ v) - (y + v) * 867);
            state = Integer.rotateLeft(t, x & 0x1f) + x * x;
            // Clearing the sign bit keeps the remainder in 0..8; a masked value of 20 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(x, 5) ^ state ^ y) & 0x7fffffff) % 9;
            // Buckets are created on first use, so only non-empty buckets appear, keyed in the
            // order each was first hit.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // y here always equals highestOneBit(seed), so each stored value is v with that single
            // bit flipped, or v itself for a seed of 0.
            list.add(v ^ y);
        }
        return map;
    }

    /** Scales each value by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        // Each output is its input times a positive factor, so sign, zero and NaN carry over.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827556;
        int y = bits ^ 0x1e81de64;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the register
            // updates never see the sign, the exponent or the top of the mantissa.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int t = state - ((x << (state & 0x1f)) + (x ^ y));
            for (int k = 0; k < 2; k++) {
                // Two rounds of x ^= x * x.
                x ^= x * x;
            }
            int cur = this.seed;
            // Groups as t ^ ((y + x) * 911 - (t >> (seed & 31))) ^ (((lowBits + y) * 839) ^ (seed
            // * x)).
            state = t ^ (y + x) * 911 - (t >> (cur & 0x1f)) ^ ((lowBits + y) * 839 ^ cur * x);
            // Equivalent to y = 2 * y + state, with wrapping.
            y += state + y;
            // The multiplier is 1..128 and the divisor |y| + 1 is at least 1; it is taken in
            // double, so y = Integer.MIN_VALUE gives 2147483649. With masked bits 63 and y = -3,
            // an input of 2.0 becomes 2.0 * 64 / 4 = 32.0.
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** String With Seed. */
    public int hashStringWithSeed(String text, int salt) {
        // The text is hashed from the last of its first 64 characters back to the first; null
        // hashes like the empty string, which returns the mix of the initial registers.
        int x = salt ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 511827201;
        int z = swapped ^ 0x1e81dd01;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = x | y;
            // Groups as y + z + (((x & 0x16a) ^ t) - ((x & 0x2b1) ^ t)) + ch, where t = x | y was
            // taken before x changes.
            x = y + z + ((x & 0x16a ^ t) - (x & 0x2b1 ^ t)) + ch;
            int steps = 4;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((x + x) * 77 == 27) {
                    z += Integer.reverseBytes(y) ^ y;
                } else {
                    y -= (x | next) ^ x & 0x29d;
                }
                steps = next;
            }
            int shift = x & 0x1f;
            // Groups as y ^ (y << shift); the rotation that follows reuses the same shift, taken
            // from the new x.
            int u = y ^ y << shift;
            y = u ^ Integer.rotateLeft(u, shift);
        }
        return Integer.rotateLeft(y, 7) ^ x ^ z;
    }

    /** Hash Long Array Alt. */
    public long hashLongArrayAlt(long[] values) {
        // Reads the first 32 longs from the last of them back.
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x1e81dc95;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // state - (highestOneBit(state) ^ state) equals highestOneBit(state): for state 12
            // that is 12 - 4 = 8, and a negative state gives Integer.MIN_VALUE.
            int t = state - (Integer.highestOneBit(state) ^ state);
            Integer.reverse(x);
            Integer.rotateLeft(t, this.seed & 0x1f);
            Integer.highestOneBit(this.seed);
            // Four subtractions, a net t - 521553180.
            for (int k = 0; k < 4; k++) {
                t -= 130388295;
            }
            // (int) (v ^ v >>> 32) folds the two halves as Long.hashCode does; state accumulates
            // over the values with wrapping.
            state += t + (Integer.reverseBytes(511827093) ^ t) + (int) (v ^ v >>> 32);
            // x depends only on seed, so after any non-empty input it has the same value and the
            // result varies only through state.
            x = this.seed + 1535481279;
        }
        // High word rotateLeft(C, 17) ^ state ^ x, low word state zero-extended.
        return (long) (Integer.rotateLeft(511827093, 17) ^ state ^ x) << 32 ^ state & 0xffffffffL;
    }

    /** Maps the reversed text to printable characters. */
    public String scrambleString(String src) {
        // Yields one character per input character, for the first 64 read from the last back.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 511826932;
        int y = reversed ^ 0x1e81dbf4;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int steps = 3;
            // Three passes with next = 2, 1, 0; the test is a signed compare.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((state ^ next) <= next) {
                    // Groups as (state | ch) ^ (state & 0x327).
                    x = (state | ch) ^ state & 0x327;
                } else {
                    y -= y + state - (x >> (state & 0x1f));
                }
                steps = next;
            }
            int[] parts = new int[4];
            // square uses state before this character updates it.
            int square = state * state;
            parts[0] = Integer.reverseBytes(ch) ^ y;
            parts[1] = Integer.rotateRight(state, state & 0x1f);
            parts[2] = this.seed ^ state;
            parts[3] = state - ch;
            for (int k = 0; k < 4; k++) {
                // state - parts[k] - (state - y) simplifies to y - parts[k], so each pass is y ^=
                // y - parts[k].
                y ^= state - parts[k] - (state - y);
            }
            x = (Integer.lowestOneBit(y) ^ state ^ state << (square & 0x1f)) + square;
            // x ^ x is zero, so this is state -= ch ^ x.
            state -= (ch ^ x) + (x ^ x);
            // Six bits plus 32 keep every output character in 32..95, space through underscore in
            // ASCII.
            builder.append((char) (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** To Longs, as a running xor. */
    public long[] accumulateLongs(int[] src) {
        // out[i] is the running xor of the packed values of elements 0 through i.
        int reversed = Integer.reverse(this.seed);
        int x = 511826781;
        int y = reversed ^ 0x1e81db5d;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = Integer.rotateLeft(y, y & 0x1f) + (Integer.lowestOneBit(x) ^ x);
            // Groups as x ^= (t | y) ^ (t & 0x3ba).
            x ^= (t | y) ^ t & 0x3ba;
            // With wrapping, t + t >= t holds exactly when bit 30 of t is clear: t = 0x40000000
            // doubles to 0x80000000, which is negative, so the else branch runs.
            if (t + t >= t) {
                int cur = this.seed;
                // Groups as (y * seed) ^ (((v | t) ^ (t & 0x61)) + (Integer.reverse(seed) ^ x)).
                y = y * cur ^ ((v | t) ^ t & 0x61) + (Integer.reverse(cur) ^ x);
            } else {
                y -= (v + x) * 641;
            }
            int steps = 4;
            do {
                if (y >>> (steps & 0x1f) < x) {
                    Integer.reverseBytes(y);
                }
            } while (--steps > 0);
            // x ^ x cancels, so the high word is rotateLeft(x, 2) ^ y and the low word is x
            // zero-extended.
            acc ^= (long) (x ^ x ^ Integer.rotateLeft(x, 2) ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Scales each value by a mixed factor. */
    public double[] rescaleDoubles(double[] values) {
        // Same output contract as scaleDoubles, with its own mixer.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827453;
        int y = bits ^ 0x1e81ddfd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int sel = x * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x = Integer.rotateLeft(y, x & 0x1f) + (y ^ Integer.highestOneBit(y));
                    } else {
                        x = ((y | y) ^ y & 0x382) - (y ^ lowBits);
                    }
                } else {
                    state -= Integer.rotateLeft(y, x & 0x1f);
                }
            } else {
                Integer.bitCount(this.seed);
            }
            y = (Integer.reverseBytes(this.seed) ^ x) - Integer.rotateRight(state, state & 0x1f);
            // Only the low five bits of lowBits choose this shift; low bits of 35 shift by 3.
            int t = state << (lowBits & 0x1f);
            int u = t - (t ^ x);
            x -= Integer.highestOneBit(this.seed) ^ u;
            state = (u ^ Integer.lowestOneBit(y)) + (this.seed ^ x);
            // The multiplier is again 1..128 over |y| + 1, so sign, zero and NaN carry over.
            out[i] = values[i] * (((Integer.rotateLeft(x, 20) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Groups the values into sixteen mixed buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        // Reads the first 32 values in order.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511827003;
        int y = swapped ^ 0x1e81dc3b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // y - y - state * v is -state * v and (y | y) ^ (y & 0x1a5) is y & ~0x1a5, so x
            // becomes x + state * v - (state ^ reverseBytes(state)) - (y & ~0x1a5).
            x = x - (y - y - state * v) - (state ^ Integer.reverseBytes(state)) - ((y | y) ^ y & 0x1a5);
            int t = Integer.reverseBytes(v) ^ y;
            int cur = this.seed;
            // The low two bits of x ^ seed pick the update; delta is only a temporary inside two
            // branches.
            int sel = (x ^ cur) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y = y - x - (x + v);
                        } else {
                            // x -= x - v leaves x equal to v.
                            x -= x - v;
                        }
                    } else {
                        t ^= y << (y & 0x1f);
                    }
                } else {
                    delta = x << (cur & 0x1f);
                    y ^= delta;
                }
            } else {
                delta = (x ^ y) - (Integer.highestOneBit(x) ^ x);
                y ^= delta;
            }
            // Groups as t ^ (t - x), where t carries the byte-reversed value.
            state = t ^ t - x;
            // With the sign bit cleared, % 16 equals the low four bits: a masked 31 gives bucket
            // 15.
            int bucket = ((Integer.rotateLeft(x, 29) + y ^ state) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores v ^ y, using y after this value's update.
            list.add(v ^ y);
        }
        return groups;
    }

    /** Splits the reversed text into chunks at mixed boundaries. */
    public String[] splitReversedTokens(String src) {
        // Reads the first 64 characters from the last back, like splitReversedChunks, with its own
        // mixer and boundary bit.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511827406;
        int y = swapped ^ 0x1e81ddce;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Groups as (rotateRight(y - ((x ^ y) - rotateLeft(state, seed & 31)), seed & 31) -
            // (state << (x & 31))) ^ ch.
            int t = Integer.rotateRight(y - ((x ^ y) - Integer.rotateLeft(state, this.seed & 0x1f)), this.seed & 0x1f)
                    - (state << (x & 0x1f)) ^ ch;
            int steps = 4;
            do {
                // An arithmetic shift by 4, 3, 2 or 1 leaves t unchanged only when t is 0 or -1,
                // so otherwise x -= (x + t) * 9 runs.
                if (t >> (steps & 0x1f) == t) {
                    t ^= t + x ^ (this.seed + t) * 69;
                } else {
                    x -= (x + t) * 9;
                }
            } while (--steps > 0);
            int rounds = 3;
            // Three passes; a signed compare of (t + state) * 277 with t chooses whether state or
            // t changes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((t + state) * 277 > t) {
                    // x - x is zero, so this is state ^= (seed + x) * 749.
                    state ^= (this.seed + x) * 749 - (x - x);
                } else {
                    t -= t ^ state;
                }
                rounds = next;
            }
            y = (x >> (this.seed & 0x1f)) - (x - t);
            builder.append(ch);
            // A boundary follows the current character when bit 0 of (rotateLeft(x, 16) - y) ^
            // state is zero.
            if (((Integer.rotateLeft(x, 16) - y ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Hash Int. */
    public int hashInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1e81de17;
        int shift = y & 0x1f;
        int t = 511827479 - (Integer.rotateRight(x, shift) + 511827479 * y);
        // Groups as t - ((t + value) ^ (x >> shift)), with an arithmetic shift.
        int u = t - (t + value ^ x >> shift);
        int w = (x >>> shift) - (value ^ y);
        int steps = 4;
        do {
            // Four passes with steps 4 down to 1; the signed test w * x > 3 uses a wrapping
            // product.
            if (w * x > 3) {
                x -= (w + x) * 647 + (x ^ u);
            } else {
                u = x + steps ^ u;
            }
        } while (--steps > 0);
        Integer.rotateLeft(w, u & 0x1f);
        for (int k = 0; k < 2; k++) {
            int s = this.seed;
            // The seed cancels: each pass subtracts w + x from u, so the two passes subtract 2 *
            // (w + x).
            u -= w + s + (x - s);
        }
        // Groups as (rotateLeft(u, 21) - w) ^ x.
        return Integer.rotateLeft(u, 21) - w ^ x;
    }

    /** Splits the reversed text into chunks at mixed boundaries. */
    public String[] splitByMask(String src) {
        // Same reversed reading of the first 64 characters as the other reversed splitters; the
        // mixer and the boundary mask differ.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827232;
        int y = bits ^ 0x1e81dd20;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int t = y + (((state | x) ^ state & 0x3c9) + (Integer.reverseBytes(x) ^ y));
            // The character's low five bits set the shift used on state and x: 'a' (97) gives 1.
            int shift = ch & 0x1f;
            // An arithmetic shift, so a negative state adds a negative amount.
            state += state >> shift;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each rotating t by the low bits of the current x.
                x -= Integer.rotateLeft(t, x & 0x1f);
            }
            x ^= Integer.rotateLeft(x, shift);
            y = t ^ (x + ch) * 195;
            builder.append(ch);
            // Masking with 5 tests bits 0 and 2 together, so a boundary needs both to be zero.
            if (((Integer.rotateLeft(x, 22) ^ state ^ y) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Maps the text to printable characters. */
    public String scrambleText(String src) {
        // Maps the first 64 characters, in reading order, to one character each in 32..95.
        int state = this.seed;
        int x = 0x1e81dc03 ^ Integer.reverse(state);
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = (x + state) * 595;
            int u = t - ((Integer.highestOneBit(state) ^ x) - Integer.rotateLeft(t, t & 0x1f));
            int w = u + (Integer.rotateLeft(u, this.seed & 0x1f) + (ch + u));
            // Groups as x - (seed + x - rotateRight(x, w & 31)), which reduces to rotateRight(x, w
            // & 31) - seed.
            int p = x - (this.seed + x - Integer.rotateRight(x, w & 0x1f));
            for (int k = 0; k < 2; k++) {
                // Groups as state ^= (p >>> (state & 31)) + ((w | p) ^ (w & 0x16e)); the second
                // pass sees the state and w left by the first.
                state ^= (p >>> (state & 0x1f)) + ((w | p) ^ w & 0x16e);
                w += p * w + (p + state);
            }
            // Groups as p - ((highestOneBit(w) ^ p) ^ (seed + p)).
            x = p - (Integer.highestOneBit(w) ^ p ^ this.seed + p);
            builder.append((char) (((Integer.rotateLeft(w, 24) ^ state ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hash Sequence of up to 64 values. */
    public List<Long> hashSequence(int n) {
        // n sets the starting x as well as the count, so each n's list is computed on its own
        // rather than as a prefix of a longer run.
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 511827410;
        int z = bits ^ 0x1e81ddd2;
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64: a negative n gives an empty list and n = 100 gives 64
        // entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = z ^ (Integer.lowestOneBit(z) ^ x);
            int u = (x >>> (t & 0x1f)) + (t - x);
            // t ^ t is zero, so z = t ^ ((u + t) * 957).
            z = t ^ (u + t) * 957 - (t ^ t);
            // The factor count - 1 - i is 0 for the last entry, so nothing is subtracted from y
            // there.
            y = ((t | u) ^ t & 0x210 ^ y) - (count - 1 - i) * u;
            x = (seed ^ z) - ((y | z) ^ y & 0x5d) ^ u;
            // High word (rotateLeft(y, 11) - z) ^ x, low word y zero-extended.
            list.add((long) (Integer.rotateLeft(y, 11) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /** Scrambles up to 32 bytes. */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Yields one byte per input byte for the first 32; salt and seed together start x.
        int x = salt ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x1e81dd99;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is signed, so values -128..127 enter the arithmetic below.
            byte value = data[i];
            // This and the next step depend only on y, so y is affected by the data only through
            // the sel == 2 branch.
            int t = y - (Integer.rotateLeft(y, 25) - (Integer.reverse(511827353) ^ 0x1e81dd99));
            y = t - Integer.rotateLeft(t, 25);
            int s = this.seed;
            // Groups as x -= ((C | x) ^ 0x10) ^ (x + seed), where C is the constant used when y
            // was set up.
            x -= (0x1e81dd99 | x) ^ 0x10 ^ x + s;
            // The low two bits of (seed + y) * 535 choose the update.
            int sel = (s + y) * 535 & 3;
            int delta;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = (y | y) ^ y & 0x2b9;
                            delta = Integer.reverse(511827353) ^ y;
                            x += delta;
                        } else {
                            x -= (y + x) * 839 ^ 511827353 + x;
                        }
                    } else {
                        // One of the two places the byte enters; here it also moves y.
                        step = value * 511827353 + (y + 511827353) * 317;
                        y -= step;
                    }
                } else {
                    step = Integer.lowestOneBit(511827353) ^ 0x1e81dd99 ^ Integer.rotateLeft(511827353, y & 0x1f);
                    y -= step;
                }
            } else {
                // value + x - (x + C) is value - C, so x grows by the byte minus the constant.
                delta = value + x - (x + 511827353);
                x += delta;
            }
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(511827353, 11) ^ x ^ y);
        }
        return out;
    }

    /** Pair Hash. */
    public long pairHash(int x, int y) {
        // As in pairGcdHash, both ints and the seed are mixed, then two derived positive values go
        // through Euclid's algorithm.
        int mixed = x ^ y ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int p = 511827126;
        int q = swapped ^ 0x1e81dcb6;
        for (int k = 0; k < 3; k++) {
            int s = this.seed;
            // Groups as p = p - (mixed - p - q * seed).
            p -= mixed - p - q * s;
            // Groups as mixed += (p >> (mixed & 31)) + ((s | p) ^ (p & 6)).
            mixed += (p >> (mixed & 0x1f)) + ((s | p) ^ p & 6);
        }
        int t = (p ^ q) - (Integer.reverseBytes(mixed) ^ q);
        int s = this.seed;
        // Groups as p + ((s | p) ^ (p & 0x26d) ^ (t >> (s & 31))).
        int u = p + ((s | p) ^ p & 0x26d ^ t >> (s & 0x1f));
        // q - (q + u) is simply -u, with wrapping.
        int w = q - (q + u);
        int r = (u ^ t) - Integer.rotateLeft(w, t & 0x1f);
        // As in pairGcdHash, m and n are at least 1, so the loop ends with their greatest common
        // divisor.
        long m = Math.abs((long) x) + (r & 0xff) + 1L;
        long n = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended before the xor, so a negative mix sets all 32 high
                // bits of the result.
                return prev ^ (r ^ Integer.rotateLeft(u, 25) ^ w);
            }
            n = prev % m;
        }
    }

    /** Transform Ints. */
    public int[] transformInts(int[] src) {
        // Each output comes from the running registers, so it depends on all earlier inputs as
        // well.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827243;
        int y = bits ^ 0x1e81dd2b;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = (state - (y ^ state)) ^ v;
            // A signed compare of reverse(t) ^ t with x picks one of two ways to rebuild state;
            // only the first also resets y.
            if ((Integer.reverse(t) ^ t) > x) {
                y = (this.seed + t) * 179;
                state = Integer.rotateLeft(x, t & 0x1f);
            } else {
                int shift = t & 0x1f;
                // Groups as t + ((x << shift) ^ (y >> shift)).
                state = t + (x << shift ^ y >> shift);
            }
            // Groups as x ^ ((x + x) * 469).
            int u = x ^ (x + x) * 469;
            // Groups as ((u & 0xa5) ^ (u | y)) + (reverse(y) ^ state).
            x = (u & 0xa5 ^ (u | y)) + (Integer.reverse(y) ^ state);
            out[i] = Integer.rotateLeft(x, 4) ^ state ^ y;
        }
        return out;
    }

    /** Map Keys: prefixes each key and appends a mixed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // The registers carry over between entries, so a key's suffix depends on its position and
        // on earlier entries, not only on the key.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511826683;
        int y = swapped ^ 0x1e81dafb;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is only read.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below is treated the same
            // way.
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();
            // t and u come only from x and y, so the key's text enters solely through nameHash in
            // the rotation further down.
            int t = x ^ x * y;
            int u = t + (this.seed + t) * 909;
            int steps = 4;
            // Four passes with next = 3, 2, 1, 0; each compares u - next with next as signed ints.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (u - next <= next) {
                    state ^= state + u;
                } else {
                    state *= y;
                }
                steps = next;
            }
            // Groups as (u ^ (u * u)) + seed.
            int w = (u ^ u * u) + this.seed;
            // w - w is zero, so x = w ^ rotateRight(state, nameHash & 31).
            x = w ^ (Integer.rotateRight(state, nameHash & 0x1f) ^ w - w);
            // Integer.toHexString gives lowercase without leading zeros (255 gives "ff", -1 gives
            // "ffffffff"). If two entries build the same key, the later put replaces the earlier
            // value. Keys otherwise follow the input map's iteration order.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 20) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hash Mix. */
    public int mixSmall(int value) {
        // value enters only through x and the w derived from it.
        int x = value ^ seed;
        int bits = Integer.bitCount(x);
        int y = 511826726;
        int z = bits ^ 0x1e81db26;
        int w = x ^ 0x1e81d926;
        for (int k = 0; k < 3; k++) {
            // Each pass is y = y * (1 - z), with z fixed.
            y -= z * y;
        }
        int t = y - (Integer.lowestOneBit(y) ^ w ^ z * y);
        for (int k = 0; k < 3; k++) {
            // Groups as t ^ ((z * w) + (lowestOneBit(seed) ^ z)) ^ (z >>> (seed & 31)); that term
            // is the same on every pass, so three passes equal one xor.
            t = t ^ z * w + (Integer.lowestOneBit(seed) ^ z) ^ z >>> (seed & 0x1f);
        }
        int shift = w & 0x1f;
        // Groups as (t >>> shift) ^ rotateRight(z, shift).
        int u = t >>> shift ^ Integer.rotateRight(z, shift);
        // (z | z) ^ (z & 0x3b3) is z & ~0x3b3, so p = ((w * u) + (z & ~0x3b3)) ^ u.
        int p = w * u + ((z | z) ^ z & 0x3b3) ^ u;
        // Groups as rotateLeft(p, 26) ^ (((p + p) * 709) + (p >>> shift)) ^ z.
        return Integer.rotateLeft(p, 26) ^ (p + p) * 709 + (p >>> shift) ^ z;
    }

    /** Folds an int through a fixed table of mixed words. */
    public int foldInt(int value) {
        int[] parts = new int[4];
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1e81db55;
        // Groups as x ^ ((x + y) * 265).
        int z = x ^ (x + y) * 265;
        parts[0] = (0x1e81db55 | y) ^ 0x205;
        parts[1] = z ^ 0x1e81db55;
        parts[2] = -1282110919;
        parts[3] = Integer.rotateRight(511826773, seed & 0x1f);
        for (int k = 0; k < 4; k++) {
            // y stays fixed, so only the table word differs between passes.
            z += ((parts[k] | 0x1e81db55) ^ 0x104) + (y >> 21);
        }
        // The constant 511826773 is odd, so its lowest set bit is 1, and the outer xors with
        // 0x1e81db55 cancel: t = 1 ^ (511826773 - value), independent of seed.
        int t = 0x1e81db55 ^ (Integer.lowestOneBit(511826773) ^ 0x1e81db55 ^ 511826773 - value);
        // Groups as y + (z & ~0x31b).
        int u = y + ((z | z) ^ z & 0x31b);
        for (int k = 0; k < 3; k++) {
            // Passes for k = 0, 1, 2; the signed test (z ^ k) > k decides whether u or z changes.
            if ((z ^ k) > k) {
                u ^= u + z;
            } else {
                // u - u is zero, so this is z ^= rotateLeft(t, seed & 31).
                z ^= u - u ^ Integer.rotateLeft(t, seed & 0x1f);
            }
        }
        // Groups as ((value + u) * 177) ^ (highestOneBit(u) ^ z) ^ u.
        int w = (value + u) * 177 ^ (Integer.highestOneBit(u) ^ z) ^ u;
        // Groups as z ^ (rotateLeft(t, 18) - w).
        return z ^ Integer.rotateLeft(t, 18) - w;
    }

    /** Encode Printable: maps the reversed text to printable characters. */
    public String encodePrintable(String src) {
        // Yields one character per input character, for the first 64 read from the last back.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511827451;
        int y = bits ^ 0x1e81ddfb;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Groups as state - ((ch | x) ^ (x & 0x3ad)); the x - x term adds nothing.
            int t = state - (((src.charAt(len - 1 - i) | x) ^ x & 0x3ad) + (x - x));
            // Each pass subtracts x * seed from t, then lowers y by the new t - seed.
            for (int k = 0; k < 4; k++) {
                int s = this.seed;
                t -= x * s;
                y -= t - s;
            }
            int u = x + x * y;
            Integer.rotateRight(t, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // t and u stay fixed, so the three passes add 3 * ((seed ^ t) - (u + t)) to y.
                y += (this.seed ^ t) - (u + t);
            }
            state = t + y;
            x = u - (u >> (this.seed & 0x1f));
            // Groups as ((rotateLeft(x, 8) - y) ^ state) & 0x3f, and adding 32 gives 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 8) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hashes up to 16x16 values, row by row. */
    public long hashMatrixRows(int[][] rows) {
        // Reads up to 16 rows of up to 16 entries in order; null rows are skipped.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 511826866;
        int y = bits ^ 0x1e81dbb2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    int t = x + (y + v + (y + state) * 343);
                    // state ^ state is zero, and state keeps its seed value for the whole call, so
                    // u = (t | seed) ^ (t & 0x17).
                    int u = state ^ state ^ ((t | state) ^ t & 0x17);
                    // Groups as u ^ (reverse(u) ^ t ^ (t + t)) ^ (t * t).
                    y = u ^ (Integer.reverse(u) ^ t ^ t + t) ^ t * t;
                    // x is rebuilt from the current value and y only, so earlier values reach it
                    // through y.
                    x = (v + y) * 643;
                }
            }
        }
        // High word rotateLeft(x, 15) ^ state ^ y, low word x zero-extended.
        return (long) (Integer.rotateLeft(x, 15) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** Generate Hashes: up to 64 values. */
    public List<Long> generateHashes(int n) {
        // n sets the starting x as well as the count, which is clamped to 0..64 as in
        // hashSequence.
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 511827134;
        int z = bits ^ 0x1e81dcbe;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = (z ^ x) + (x ^ Integer.bitCount(z));
            // Groups as rotateRight(y, y & 31) ^ (t + t).
            z = Integer.rotateRight(y, y & 0x1f) ^ t + t;
            // Groups as ((t + y) * 505 + y * z) ^ t.
            x = (t + y) * 505 + y * z ^ t;
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                int s = this.seed;
                // Three passes with next = 2, 1, 0; z changes only when z + seed equals next, and
                // otherwise y -= y ^ z.
                if (z + s == next) {
                    z += (s | y) ^ y & 0x6d;
                } else {
                    y -= y ^ z;
                }
                steps = next;
            }
            // High word (rotateLeft(y, 11) + z) ^ x, low word y zero-extended.
            list.add((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /** Hashes the value after passing it through {@link HashMixer6}. */
    public int hashChained(int value) {
        // A new HashMixer6 is made on every call; its result seeds x and also fixes the later
        // shift.
        int mixed = new HashMixer6().mixBits(value);
        int x = seed ^ mixed;
        int swapped = Integer.reverseBytes(x);
        int y = 511827270;
        int z = swapped ^ 0x1e81dd46;
        int steps = 2;
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                break;
            }
            // x ^ x is zero, so this is x += (y + x) * 567.
            x += x ^ x ^ (y + x) * 567;
            // Groups as y -= (x | next) ^ (x & 0x64), with next 1 and then 0.
            y -= (x | next) ^ x & 0x64;
            steps = next;
        }
        // Groups as (x << (mixed & 31)) ^ ((x + y) * 467).
        int t = x << (mixed & 0x1f) ^ (x + y) * 467;
        // t ^ t ^ y * t is y * t, so the result is t ^ (rotateLeft(y, 23) - (z - y * t - y * y)).
        return t ^ Integer.rotateLeft(y, 23) - (z - (t ^ t ^ y * t) - y * y);
    }

    /** Index of the last candidate whose mixed value equals the pattern, or -1. */
    public int searchIndex(int[] candidates, int pattern) {
        // Same null, cap and last-match rules as findMatchIndex, but z starts from the
        // bit-reversed x.
        int x = this.seed ^ pattern;
        int reversed = Integer.reverse(x);
        int y = 511827216;
        int z = reversed ^ 0x1e81dd10;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = candidates[i];
            // Groups as y ^ (x >>> (v & 31)), so the candidate's low five bits set this shift.
            int t = y ^ x >>> (v & 0x1f);
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                int s = this.seed;
                // Groups as t ^= (t << (s & 31)) ^ (t >>> (z & 31)).
                t ^= t << (s & 0x1f) ^ t >>> (z & 0x1f);
                x = x + s - (z << (s & 0x1f));
                steps = next;
            }
            y = t - (x + v) * 377;
            x = ((x ^ (x + y) * 91) + z) * 567 ^ (this.seed ^ z);
            int rounds = 4;
            do {
                // Four passes with rounds 4 down to 1; the signed test x * rounds <= y picks
                // between changing x and z.
                if (x * rounds <= y) {
                    x ^= z - v - (x - this.seed);
                } else {
                    z += z - rounds;
                }
            } while (--rounds > 0);
            // Unlike the other two searches, v is not xored into the test; it has already entered
            // through t, y and x.
            if ((Integer.rotateLeft(y, 24) + z ^ x) == pattern) {
                idx = i;
            }
        }
        return idx;
    }

    /** Hash Long Array. */
    public long hashLongArray(long[] values) {
        // Reads the first 32 longs from the last of them back.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 511826819;
        int y = swapped ^ 0x1e81db83;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds the two halves as Long.hashCode does.
            int folded = (int) (v ^ v >>> 32);
            int t = state - y;
            int steps = 2;
            do {
                // Runs twice; groups as x = (x ^ ((lowestOneBit(t) ^ y) + (x ^ folded))) - y.
                x = (x ^ (Integer.lowestOneBit(t) ^ y) + (x ^ folded)) - y;
            } while (--steps > 0);
            int cur = this.seed;
            // t ^ t is zero, so u = y ^ (x + seed).
            int u = y ^ x + cur - (t ^ t);
            y = u + (x + u + (x - t));
            // y - y cancels, so state = t ^ -((seed | x) ^ (x & 0x171)).
            state = t ^ y - y - ((cur | x) ^ x & 0x171);
        }
        // High word (rotateLeft(x, 24) + y) ^ state, low word x zero-extended.
        return (long) (Integer.rotateLeft(x, 24) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /** Split Tokens: splits the reversed text into chunks at mixed boundaries. */
    public List<String> splitTokens(String text) {
        // Reads the first 64 characters from the last back and returns a List rather than an
        // array.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 511826707;
        int y = reversed ^ 0x1e81db13;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            state += this.seed ^ y;
            // Groups as x ^= (y | state) ^ (y & 0xda).
            x ^= (y | state) ^ y & 0xda;
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test always holds; for k = 1 it holds only when x is even, since x
                // ^ 1 is then x + 1.
                if ((x ^ k) >= x) {
                    y += Integer.reverse(ch) ^ y;
                } else {
                    state -= x ^ x;
                }
            }
            // Groups as y += ((y + x) * 871) ^ (x ^ ch).
            y += (y + x) * 871 ^ (x ^ ch);
            buf.append(ch);
            // A boundary needs both low bits of (rotateLeft(x, 19) - y) ^ state to be zero.
            if (((Integer.rotateLeft(x, 19) - y ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, so no character is dropped and no chunk is empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }
}
