/*
 * Provides deterministic scrambling, hashing, chunking, grouping and sorting routines whose
 * outputs all come from the public seed field, the arguments and fixed constants. Each method
 * copies seed into locals, walks a capped prefix of its input (at most 32 array elements, 64
 * characters, or 16 rows by 16 columns), updates that local state per element, and folds the state
 * into its result. No method assigns a field, so calls do not affect one another except through
 * whatever value seed holds. Null arrays, strings and maps count as empty, which gives an empty
 * output or a result built from the seed alone. Several methods pack two 32-bit words into one
 * long, and the gcd-style methods run Euclid's algorithm on operands offset by mixed low bytes.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash135.BitMixer;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are capped at a fixed length.
 */
public final class HashMixer4 {
    /**
     * Public and mutable, and read by every method, so assigning a new value changes the output of
     * every later call; the methods read it repeatedly during a call rather than once at the
     * start.
     */
    public int seed = 284284;
    /**
     * Fixed by the constructor; being final, it cannot be reassigned after construction.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed until a caller assigns one.
     */
    public HashMixer4() {
        salt = 31059877L;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|q| + 1), where k is a 7-bit number from
     * the evolving state, so k + 1 lies in 1..128. The output length equals the number of elements
     * processed. Zero stays zero, and NaN or infinite inputs come out as NaN or infinity, because
     * the factor is always positive and finite.
     */
    public double[] mixDoubles(double[] values) {
        int cur = seed;
        int q = Integer.reverse(cur) ^ 0x1d9f1e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and
            // exponent bits in the high word do not reach bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Java binds + and * before ^, and & before ^ before |, so the middle term is q ^ ((q
            // ^ bits) + (q + bits) * 773), and the last group is (cur | cur) ^ (cur & 0x137),
            // which equals cur with the 0x137 bits cleared.
            int mixed = cur - (q ^ (q ^ bits) + (q + bits) * 773) ^ ((cur | cur) ^ cur & 0x137);
            int diff = cur ^ bits;
            // A signed comparison chooses between a rotate-and-subtract update of cur and a
            // subtraction driven by the low five bits of bits; either way cur changes and then
            // feeds q for the next element.
            if (diff > mixed) {
                cur = (cur ^ (Integer.rotateLeft(cur, seed & 0x1f) ^ cur >>> (seed & 0x1f))) - 1037059064;
            } else {
                cur -= diff + (31060452 >>> (bits & 0x1f));
            }
            // Recomputes q from this element's mixed value and the new cur with wrapping int
            // arithmetic, which carries state into the next iteration.
            q = mixed - (31060452 + cur) * 225;
            // Converting q to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0
            // instead of a negative number, so the divisor is always at least 1. Example: a masked
            // value of 5 and q = -3 multiply the element by 6 / 4 = 1.5.
            out[idx] = values[idx] * (((Integer.rotateLeft(31060452, 29) + q ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints in order to derived ints, each built from a rotation of mixed, cur and q.
     * Because cur and q carry over between elements and v enters through several updates, each
     * output depends on its own input and on every earlier one.
     */
    public int[] mixInts(int[] values) {
        int cur = seed;
        int q = 0x1d9efde ^ Integer.reverseBytes(cur);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Fresh shift amounts are built for each element from base, seed and q before they
            // feed the three q updates below.
            int[] shifts = new int[3];
            int base = (cur | cur) ^ cur & 0x14;
            int fieldSeed = seed;
            shifts[0] = (base | fieldSeed) ^ base & 0x130;
            shifts[1] = q >>> (fieldSeed & 0x1f);
            shifts[2] = cur - cur;
            // Each amount is masked to 0..31, the range Java uses for int shift counts, so the
            // three passes add shifted copies of base to q.
            for (int j = 0; j < 3; j++) {
                q = q - base + (base << (shifts[j] & 0x1f));
            }
            int mixed = base ^ q + base + (base >> (base & 0x1f));
            // Clearing the highest set bit of q leaves its low two bits as they were whenever that
            // bit lies above bit 1, so sel is then just q & 3 and picks one of the four cases.
            int sel = (Integer.highestOneBit(q) ^ q) & 3;
            switch (sel) {
                case 0:
                    cur += seed + q;
                    break;
                case 1:
                    cur ^= (q + q) * 205 + q * v;
                    break;
                case 2:
                    q -= Integer.rotateRight(q, seed & 0x1f) + Integer.rotateLeft(q, q & 0x1f);
                    break;
                case 3:
                    mixed = Integer.reverseBytes(v) ^ q;
                    break;
                default:
                    cur -= mixed * mixed;
                    break;
            }
            // Combines cur, seed, q and the current input into sum with wrapping arithmetic before
            // cur is rebuilt from it.
            int sum = cur + (cur - seed + (q - v));
            // The inner expression parses as (sum | sum) ^ (sum & 0x28d) ^
            // (Integer.reverseBytes(mixed) ^ sum), since & binds before ^.
            cur = sum - ((sum | sum) ^ sum & 0x28d ^ (Integer.reverseBytes(mixed) ^ sum));
            // The output joins three state words by XOR, with mixed rotated left by 7 so its bits
            // land in different positions than cur and q.
            out[idx] = Integer.rotateLeft(mixed, 7) ^ cur ^ q;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces but walks them from the last of
     * those characters back to the first, so both the pieces and their order are reversed relative
     * to s. Concatenating the returned pieces gives the reversed prefix. A null or empty string
     * gives an empty list. Example: "abc" is walked as c, b, a and could come back as ["cb", "a"].
     */
    public List<String> chunkString(String s) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060129;
        int q = reverse ^ 0x1d9f0a1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx goes from n - 1 down to 0, so only the first n characters are read, in
            // reverse order.
            char ch = s.charAt(n - 1 - idx);
            cur ^= Integer.rotateLeft(p, cur & 0x1f) - (p << (ch & 0x1f));
            q = q - cur * cur - (Integer.rotateRight(p, seed & 0x1f) ^ p * cur);
            // Three rounds run per character; each compares p - fieldSeed with the round's next
            // value (2, 1, then 0), folding ch into q when they differ and adjusting cur when they
            // match.
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                int fieldSeed = seed;
                if (p - fieldSeed != next) {
                    q = (q + ch) * 591 ^ p - ch;
                } else {
                    cur -= fieldSeed ^ p ^ (p + next) * 293;
                }
            }
            // Updates p from a rotation of cur by q's low five bits; p then drives the
            // piece-boundary test below.
            p -= Integer.rotateRight(cur, q & 0x1f) - (q ^ cur);
            // StringBuilder.append returns the same builder, so this adds ch to the current piece.
            builder = builder.append(ch);
            // A piece ends after this character whenever the low two bits of (rotateLeft(p, 4) -
            // q) ^ cur are zero; the builder is then replaced so the next character starts a new
            // piece.
            if (((Integer.rotateLeft(p, 4) - q ^ cur) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece so characters after the last boundary are kept; the length
        // check keeps out an empty piece when the final character already closed one.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Walks up to 32 positions, updating p, q, d, m and r at each step, and records a step
     * whenever a value derived from that state equals target. Returns -1 when no step matches or
     * when values is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int p = seed ^ target;
        int bitCount = Integer.bitCount(p);
        int r = 31060272;
        int q = bitCount ^ 0x1d9f130;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int m = q + (Integer.rotateRight(q, r & 0x1f) ^ p * r);
            int d = p - (p + m);
            // Shifts bind tighter than &, so this is (r >> (m & 0x1f)) & 3, which lies in 0..3 and
            // picks one of four updates.
            int sel = r >> (m & 0x1f) & 3;
            switch (sel) {
                case 0:
                    d -= m - m;
                    break;
                case 1:
                    r += Integer.highestOneBit(m) ^ m ^ d + d;
                    break;
                case 2:
                    m = (d + r) * 435;
                    break;
                case 3:
                    m += d;
                    break;
                default:
                    m = m ^ Integer.reverseBytes(seed) ^ (d + m) * 727;
                    break;
            }
            // Rebuilds q from the switch results, and the new q drives the shift amounts below.
            q = m + (d - m - (r + m));
            int shift = r & 0x1f;
            // A rotation leaves d unchanged when shift is 0 or when d's bit pattern repeats with
            // that period, as 0 and -1 do; only in those cases does the else branch run.
            if (Integer.rotateRight(d, shift) != d) {
                d -= Integer.highestOneBit(r) ^ q;
                r += (q >>> shift) + Integer.rotateLeft(q, d & 0x1f);
            } else {
                q += Integer.rotateRight(q, d & 0x1f);
            }
            r += Integer.rotateLeft(q, r & 0x1f) ^ (r ^ r);
            p = d >> (r & 0x1f);
            // Each match overwrites found, so the highest matching index is returned rather than
            // the first.
            if ((Integer.rotateLeft(r, 30) - q ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is prefix + original key + a
     * hex tag taken from the state, and the new value is the original value as a string;
     * String.valueOf turns a null key or value into "null". Each tag depends on every entry
     * visited before it, so one key can get different tags in differently ordered maps. If two
     * generated keys coincide, put keeps the first position and the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060367;
        int q = reverse ^ 0x1d9f18f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is looked at.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int fieldSeed = seed;
            // Folds the key's hashCode into m with wrapping multiplication, so the same key gives
            // different m values as p, q and cur evolve.
            int m = p + ((q + (cur * hashCode - (cur + p))) * fieldSeed - (p + hashCode));
            int d = m - hashCode;
            int e = d + (cur * d + (d + m));
            // e ^ e is zero and + binds before ^, so this sets p to m + (fieldSeed + m); for
            // example m = 3 and fieldSeed = 10 give p = 16.
            p = m + (e ^ e ^ fieldSeed + m);
            q = e - ((cur + e) * 223 - (cur + cur) * 423);
            int rounds = 2;
            // The do-while runs its body exactly twice, with rounds 2 and then 1, before --rounds
            // reaches 0.
            do {
                if (Integer.rotateLeft(cur, rounds & 0x1f) > 15) {
                    p += (q | p) ^ q & 0x244;
                } else {
                    p -= (seed + cur) * 493 + (q << (cur & 0x1f));
                }
            } while (--rounds > 0);
            // Integer.toHexString treats the int as unsigned, so the tag is 1 to 8 lowercase hex
            // digits with no sign; -1 gives "ffffffff" and 255 gives "ff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 9) + q ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows, and at most the first 16 columns of each row, in row-major
     * order into one long. Null rows are skipped without touching the state, and ragged rows work
     * because each row's own length bounds its column count.
     */
    public long hashMatrix(int[][] matrix) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060055;
        int q = reverse ^ 0x1d9f057;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the same element as row[c]; c stays below the row's length, so no
                    // index check fails.
                    int v = matrix[r][c];
                    if (p - p <= 1) {
                        cur += cur ^ v;
                    } else {
                        p ^= (cur | q) ^ cur & 0x140;
                    }
                    // Four rounds per element each compare a rotation of p with cur and update q
                    // or p.
                    for (int rounds = 4; rounds > 0; rounds--) {
                        int next = rounds - 1;
                        if (Integer.rotateRight(p, q & 0x1f) >= cur) {
                            q -= Integer.highestOneBit(seed) ^ cur ^ q * cur;
                        } else {
                            p -= p ^ q ^ cur << (next & 0x1f);
                        }
                    }
                    int t = p + (v ^ cur);
                    // Folds the current value into p through t, so each element's value reaches
                    // the final p.
                    p = t + (Integer.highestOneBit(seed) ^ t) ^ (cur ^ cur) + cur * cur;
                }
            }
        }
        // Packs two words: the high 32 bits hold (rotateLeft(p, 5) - q) ^ cur and the low 32 bits
        // hold p zero-extended by the 0xffffffffL mask. Shift binds before & and & before ^, so
        // the halves do not overlap. Example: a high word of 1 with p = -1 gives
        // 0x00000001ffffffffL.
        return (long) (Integer.rotateLeft(p, 5) - q ^ cur) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int through fixed round counts, with no loop length that
     * depends on the data. first also enters r and the rotation amount for w, so the two arguments
     * are not treated symmetrically.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int p = 31060038;
        int q = reverse ^ 0x1d9f046;
        int r = mixed - ((mixed | first) ^ mixed & 0x92);
        for (int round = 0; round < 4; round++) {
            int fieldSeed = seed;
            // Shift binds tighter than ==, so this compares q >> (fieldSeed & 0x1f) with p.
            if (q >> (fieldSeed & 0x1f) == p) {
                r -= q * p;
            } else {
                p -= Integer.bitCount(fieldSeed) ^ r;
            }
        }
        int rounds = 4;
        int u = q ^ r;
        int w = Integer.rotateRight(r, first & 0x1f) ^ p;
        int z = (Integer.lowestOneBit(w) ^ w) - seed * u;
        // Runs four times, with u and w each updating from the other's latest value.
        do {
            u -= Integer.rotateLeft(w, z & 0x1f) - (z - u);
            w += u - w - (Integer.reverseBytes(u) ^ z);
        } while (--rounds > 0);
        // Parses as (rotateLeft(w, 27) - u) ^ z, since - binds before ^.
        return Integer.rotateLeft(w, 27) - u ^ z;
    }

    /**
     * Derives an accumulator from the arguments and seed, then returns the gcd of |first| + (acc &
     * 0xff) + 1 and |second| + 10, XORed with a mix of acc and shifted.
     */
    public long gcdMix(int first, int second) {
        int[] offsets = new int[3];
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1d9f109;
        int fieldSeed = seed;
        // An unsigned shift of bits by seed's low five bits; shifted feeds base, two offsets and
        // the final mix.
        int shifted = bits >>> (fieldSeed & 0x1f);
        int base = mixed ^ Integer.rotateLeft(31060233, fieldSeed & 0x1f) ^ shifted - first;
        int acc = base + (base + 31060233) * 267;
        int shift = first & 0x1f;
        offsets[0] = Integer.rotateRight(31060233, shift);
        offsets[1] = shifted * 31060233;
        offsets[2] = Integer.rotateRight(31060233, shift);
        // Subtracts each offset times shifted from acc with wrapping arithmetic, so acc depends on
        // first's low five bits through the rotations.
        for (int j = 0; j < 3; j++) {
            acc -= offsets[j] * shifted;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and the + 1 keeps x at least 1. acc & 0xff adds 0..255, and y is at
        // least 10, so the first modulo never divides by zero.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + 9 + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Each pass turns (x, y) into (y, x mod y), and when the new x is zero, prev holds the
            // gcd. Example: x = 12, y = 18 passes through (18, 12), (12, 6) and (6, 0), and then 6
            // is returned XORed with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets the
                // upper 32 bits of the result.
                return prev ^ (acc ^ Integer.rotateLeft(31060233, 21) ^ shifted);
            }
            y = prev % x;
        }
    }

    /**
     * Maps one int to another through straight-line arithmetic with no loops; every step wraps on
     * overflow.
     */
    public int scrambleInt(int x) {
        int mixed = x ^ seed;
        int r = Integer.reverse(mixed) ^ 0x1d9f309;
        int t = r - (seed + 31060745 - (mixed >>> (r & 0x1f)));
        int u = 60665 - (Integer.reverse(31060745) ^ t);
        int fieldSeed = seed;
        int w = (t & 0x364 ^ (t | fieldSeed)) - (31060745 - u);
        int z = w - (u - w + (u + w));
        // The branch depends on the wrapped product u * 31060745: u = 0 and u = 1 both take the
        // first branch, because 0 and 31060745 are not greater than 31060745, and for other u the
        // wrap-around decides.
        int res = u * 31060745 <= 31060745 ? (u ^ ((0x1d9f309 | fieldSeed) ^ 9) + (u - z)) + (31060745 - fieldSeed)
                : u ^ ((u | z) ^ u & 0xc4);
        // Parses as (rotateLeft(31060745, 7) + z) ^ res.
        return Integer.rotateLeft(31060745, 7) + z ^ res;
    }

    /**
     * Hashes up to 64 character positions into one int under key and seed, carrying p, q and r
     * across positions. A null or empty string skips the loop and returns a value built from key
     * and seed alone.
     */
    public int hashStringSeeded(String s, int key) {
        int p = key ^ seed;
        int bitCount = Integer.bitCount(p);
        int r = 31060484;
        int q = bitCount ^ 0x1d9f204;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            p += Integer.reverseBytes(r) ^ r;
            // Multiplication binds before &, so sel is ((r + q) * 609) & 3; the nested ifs handle
            // 0, then 1, then 2 or 3 together.
            int sel = (r + q) * 609 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    r ^= (seed + r) * 405 + Integer.rotateRight(p, r & 0x1f);
                } else {
                    r = Integer.rotateLeft(r, q & 0x1f);
                }
            } else {
                p ^= (Integer.highestOneBit(r) ^ p) - (seed + q);
            }
            // Three rounds each pick one of two updates of p by a signed comparison against q.
            for (int rounds = 3; rounds > 0; rounds--) {
                if (((q | r) ^ q & 8) >= q) {
                    p += Integer.reverse(p) ^ q ^ r >> (q & 0x1f);
                } else {
                    p -= (p + r) * 935;
                }
            }
            int t = q ^ (q + p ^ ((p | q) ^ p & 0x316));
            q = t + (t - t + (r - r));
            // Sets r to 2r - seed, wrapping on overflow.
            r += r - seed;
        }
        return Integer.rotateLeft(r, 7) - q ^ p;
    }

    /**
     * Folds each long into 32 bits, updates cur and p per element, and returns a long whose high
     * 32 bits hold the state. The low half is the constant 31060007 masked to 32 bits.
     */
    public long hashLongs(long[] values) {
        int cur = seed;
        int p = Integer.reverse(cur) ^ 0x1d9f027;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // XORs the high word into the low word and keeps 32 bits; for example
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int m = p + (p ^ p);
            int sel = cur * cur & 3;
            switch (sel) {
                case 0:
                    cur -= 0x1d9f027 | m;
                    break;
                case 1:
                    cur += Integer.highestOneBit(31060007) ^ m;
                    break;
                case 2:
                    cur ^= cur * 31060007;
                    break;
                default:
                    m ^= (cur + cur) * 631;
                    break;
            }
            int[] parts = new int[4];
            int rotated = m ^ Integer.rotateLeft(cur, folded & 0x1f);
            parts[0] = seed * 31060007;
            parts[1] = Integer.reverse(cur) ^ cur;
            parts[2] = (folded | 0x1d9f027) ^ 0x27;
            parts[3] = rotated + cur;
            // Minus binds before ^, and cur - cur is zero, so each pass XORs one part into cur;
            // after the loop cur has been XORed with all four parts.
            for (int j = 0; j < 4; j++) {
                cur = cur ^ parts[j] ^ cur - cur;
            }
            // p for the next element comes from rotated minus a rotation of itself.
            p = rotated - Integer.rotateRight(rotated, 7);
        }
        return (long) (Integer.rotateLeft(31060007, 25) ^ cur ^ p) << 32 ^ 31060007 & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 elements row by row like hashMatrix, but walks each row's columns from
     * right to left (cols - 1 - c). Null rows are skipped.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060144;
        int q = bitCount ^ 0x1d9f0b0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    // q does not change inside this loop, so the three passes leave cur = q - v
                    // and add 3 * q * q to p, with wrapping.
                    for (int rounds = 3; rounds > 0; rounds--) {
                        cur = q - v;
                        p += q * q;
                    }
                    // Multiplication binds before &, so sel is (seed * q) & 3.
                    int sel = 3 & seed * q;
                    if (sel != 0) {
                        if (sel != 1) {
                            cur += (Integer.reverseBytes(cur) ^ q) - ((v | q) ^ q & 0x280);
                        } else {
                            q = (p + cur) * 583;
                        }
                    } else {
                        cur ^= Integer.rotateRight(q, p & 0x1f);
                    }
                    // q ^ q is always 0, so zero is 0, and the line below sets q to -p.
                    int zero = q ^ q;
                    int prod = (cur - (p ^ cur)) * p;
                    cur = (prod + zero) * 667 + (prod ^ prod);
                    q = zero + (zero - p);
                }
            }
        }
        // Same layout as hashMatrix: (rotateLeft(p, 20) - q) ^ cur in the high half and p
        // zero-extended in the low half.
        return (long) (Integer.rotateLeft(p, 20) - q ^ cur) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into pieces in the same way as chunkString, but
     * closes a piece when the low three bits of the boundary value are zero, and returns an array.
     * Null or empty input gives an empty array.
     */
    public String[] splitIntoChunks(String s) {
        int cur = seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int p = 31059995;
        int q = reverseBytes ^ 0x1d9f01b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters from last to first, so pieces hold reversed text.
            char ch = s.charAt(n - 1 - idx);
            int sel = ((cur | cur) ^ cur & 0x3de) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    q = (p | p) ^ p & 0x1d5;
                } else {
                    p ^= (Integer.highestOneBit(p) ^ q) - (q << (ch & 0x1f));
                }
            } else {
                q = p << (q & 0x1f);
            }
            Integer.reverseBytes(p);
            for (int j = 0; j < 2; j++) {
                // Two passes, each XORing cur with a rotation of itself by q's low five bits.
                cur ^= Integer.rotateLeft(cur, q & 0x1f);
            }
            Integer.rotateRight(q, q & 0x1f);
            int t = cur ^ ch;
            // Folds the character into cur twice, through t and through p ^ ch, with wrapping
            // multiplication.
            cur ^= (t + ((t + cur) * 817 - (p << (cur & 0x1f))) + cur) * 107 + (p ^ ch);
            q = (Integer.highestOneBit(p) ^ p) + (cur << (ch & 0x1f));
            builder = builder.append(ch);
            // The boundary test keeps three bits, so a piece closes only when (rotateLeft(p, 16) ^
            // cur ^ q) & 7 is zero.
            if (((Integer.rotateLeft(p, 16) ^ cur ^ q) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // Passing an array of exactly out.size() lets toArray fill it and return it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs like hashLongs, but walks them from the last to the first and packs p
     * into the low half of the result.
     */
    public long hashLongsReverse(long[] values) {
        int cur = seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int p = 31060546;
        int q = reverseBytes ^ 0x1d9f242;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // Folds the 64-bit value by XORing its halves and keeping 32 bits.
            int folded = (int) (v ^ v >>> 32);
            // The body runs twice, once with rounds = 2 and once with rounds = 1.
            int rounds = 2;
            do {
                if (Integer.rotateLeft(p, seed & 0x1f) != q) {
                    cur -= (p >> (p & 0x1f)) - Integer.rotateRight(q, cur & 0x1f);
                } else {
                    p -= q - seed;
                }
            } while (--rounds > 0);
            q -= (q | folded) ^ q & 0xd6;
            int t = cur + (cur - folded ^ q >> (cur & 0x1f));
            int u = t ^ (t >> (seed & 0x1f) ^ (Integer.reverse(t) ^ t));
            cur = u ^ (seed ^ u);
            p ^= Integer.bitCount(p);
        }
        // High half holds (rotateLeft(p, 2) + q) ^ cur, and the low half holds p zero-extended.
        return (long) (Integer.rotateLeft(p, 2) + q ^ cur) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and returns the last position where a state-derived value equals
     * target, or -1. The current element affects the state only through the comparison that picks
     * how r and q update.
     */
    public int indexOfMatch(int[] values, int target) {
        int p = seed ^ target;
        int bitCount = Integer.bitCount(p);
        int r = 31060401;
        int q = bitCount ^ 0x1d9f1b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            // Runs three times, updating p from q, r and seed on each pass.
            do {
                int t = p - (Integer.reverseBytes(q) ^ r);
                p = t + (seed + t);
            } while (--rounds > 0);
            q = q + (p ^ q) - ((r | p) ^ r & 0x31e);
            int shift = p & 0x1f;
            r ^= Integer.rotateRight(q, shift) - (q << shift);
            p = Integer.rotateRight(q, shift);
            // The product wraps, so which branch runs depends on (v + r) * 763 as a signed 32-bit
            // value.
            if ((v + r) * 763 < 26) {
                q = q - (q - p) + (p ^ p);
            } else {
                r -= q - seed;
            }
            // found is overwritten on each match, so the highest matching index wins.
            if ((Integer.rotateLeft(r, 14) ^ p ^ q) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Uses the same (k + 1) / (|q| + 1) scaling as mixDoubles, with k taken from p, cur and q
     * after four rounds of updates per element; the output length equals the number of elements
     * processed.
     */
    public double[] mixDoublesAlt(double[] values) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060165;
        int q = bitCount ^ 0x1d9f0c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int rounds = 4;
            do {
                // Compares cur with a copy of itself XORed with seed's highest set bit, which
                // decides whether q or p is updated.
                if ((Integer.highestOneBit(seed) ^ cur) >= cur) {
                    q += p - cur ^ p >> (seed & 0x1f);
                } else {
                    p ^= (seed + p) * 315 + p * q;
                }
            } while (--rounds > 0);
            int t = cur - ((Integer.lowestOneBit(p) ^ q) - seed * p);
            p = (p & 0x2de ^ (p | q)) + (Integer.reverseBytes(p) ^ p);
            cur = t - t * q + (q >>> (seed & 0x1f));
            // Dividing by |q| + 1 in double keeps the divisor positive even when q is
            // Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(p, 6) ^ cur ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values for elements
     * 0..i. Each packed value has the mix of m and p in its high half and the constant 31060866 in
     * its low half.
     */
    public long[] cumulativeLongs(int[] values) {
        int p = Integer.reverseBytes(seed) ^ 0x1d9f382;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // An arithmetic shift of a positive constant by the element's low five bits; for
            // example v = 3 gives 31060866 >> 3 = 3882608.
            int shifted = 31060866 >> (v & 0x1f);
            int m = shifted - (p ^ shifted);
            int fieldSeed = seed;
            p = (0x1d9f382 ^ m) - (m + fieldSeed) * 411;
            // Addition binds before &, so sel is (31060866 + p) & 3.
            int sel = 31060866 + p & 3;
            switch (sel) {
                case 0:
                    p += (31060866 + fieldSeed) * 905 - ((fieldSeed | p) ^ p & 0x38f);
                    break;
                case 1:
                    p += Integer.reverseBytes(31060866) ^ m;
                    break;
                case 2:
                    m ^= (p << 2) + (m >> 2);
                    break;
                default:
                    m += 31060866 + m - ((v | 0x1d9f382) ^ 0x182);
                    break;
            }
            // Long addition wraps silently on overflow, so late entries can turn negative.
            acc += (long) (Integer.rotateLeft(31060866, 31) ^ m ^ p) << 32 ^ 31060866 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under generated keys. Each key is the trimmed string, or "" for
     * null, followed by the hex form of a value masked to 0..0x1f. Equal strings at different
     * positions can land under different keys, and the LinkedHashMap keeps keys in first-seen
     * order. Example: "  a " with tag 0x1a counts under "a1a".
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060448;
        int q = reverse ^ 0x1d9f1e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = values[idx];
            int hash;
            // A null element hashes as 0 and still takes part in the state updates.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Addition binds before &, so sel is (p + cur) & 3.
            int sel = p + cur & 3;
            int count = 1;
            switch (sel) {
                case 0:
                    q += ((q | q) ^ q & 0xd0) - ((seed | p) ^ p & 0x16b);
                    break;
                case 1:
                    p = (Integer.bitCount(cur) ^ cur) - (p - p);
                    break;
                case 2:
                    cur ^= Integer.rotateRight(q, p & 0x1f);
                    break;
                default:
                    int fieldSeed = seed;
                    cur += q >>> (fieldSeed & 0x1f) ^ p >>> (fieldSeed & 0x1f);
                    break;
            }
            int t = p ^ seed + q;
            int u = q + (t + t);
            // The wrapped product (t + u) * 789 is compared as a signed int with cur to pick how
            // cur and p absorb the hash.
            if ((t + u) * 789 > cur) {
                cur ^= cur - hash + (Integer.lowestOneBit(t) ^ t);
                p = t - ((seed | u) ^ u & 0x1fd);
            } else {
                p = cur - hash ^ (Integer.reverse(cur) ^ u);
            }
            cur += (u + (u + u) * 323 ^ Integer.reverseBytes(hash)) + (p - p);
            q = (cur + p) * 987 ^ (seed + cur) * 237;
            String raw = values[idx];
            // The mask limits the suffix to one or two hex digits, 0 to 1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 31) + q ^ cur) & 0x1f);
            // A key seen before gets its stored count plus one; otherwise count stays 1.
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Derives p, q, t and u from the arguments and seed, then returns gcd(|first| + (u & 0xff) +
     * 1, |second| + (p & 0xff) + 1) XORed with a mix; both operands are at least 1.
     */
    public long gcdCombine(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int p = 31060661;
        int q = bitCount ^ 0x1d9f2b5;
        int rotateRight = Integer.rotateRight(q, seed & 0x1f);
        // Four rounds, each comparing a further rotation of rotateRight with p and updating p.
        for (int rounds = 4; rounds > 0; rounds--) {
            if (Integer.rotateRight(rotateRight, seed & 0x1f) <= p) {
                int rotateLeft = Integer.rotateLeft(q, q & 0x1f);
                p = (p + seed) * 875 ^ rotateLeft;
            } else {
                p += (seed + q) * 745;
            }
        }
        int t = q ^ q * q;
        // rotateRight - rotateRight is zero, so u equals rotateRight - (t >> (p & 0x1f)).
        int u = rotateRight + (rotateRight - rotateRight - (t >> (p & 0x1f)));
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (p & 0xff) + 1L;
        // Euclid's algorithm: (x, y) becomes (y, x mod y) until the new x is zero, at which point
        // prev holds the gcd.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parses as prev ^ (u ^ (rotateLeft(p, 22) - t)), with the int mix sign-extended
                // to long.
                return prev ^ (u ^ Integer.rotateLeft(p, 22) - t);
            }
            y = prev % x;
        }
    }

    /**
     * Runs the same gcd-and-mix scheme as gcdCombine, taking its offsets u and p from two rounds
     * driven by a pair of offsets and then four further rounds.
     */
    public long gcdReduce(int first, int second) {
        int[] offsets = new int[2];
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int p = 31060429;
        int q = reverse ^ 0x1d9f1cd;
        int fieldSeed = seed;
        int r = mixed - fieldSeed - (mixed & 0x35c ^ (mixed | first));
        // offsets[0] depends on q and offsets[1] on seed; only their low five bits are used, as
        // rotation counts.
        offsets[0] = (0x1d9f1cd | q) ^ 4;
        offsets[1] = fieldSeed * 31060429;
        for (int j = 0; j < 2; j++) {
            p -= q * q ^ Integer.rotateLeft(q, offsets[j] & 0x1f);
        }
        int t = q + ((p << (p & 0x1f)) - (p + r) * 699);
        int u = r - (p - r ^ (Integer.reverse(t) ^ r));
        // Four coupled rounds: p shifts by u's low bits and t shifts by seed's and its own low
        // bits.
        for (int j = 0; j < 4; j++) {
            p -= (Integer.highestOneBit(seed) ^ p) + (p >> (u & 0x1f));
            t += (t >> (seed & 0x1f)) + (p << (t & 0x1f));
        }
        // Both operands are at least 1 because of the + 1 after Math.abs on the widened values.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (p & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parses as prev ^ ((rotateLeft(p, 14) + t) ^ u).
                return prev ^ (Integer.rotateLeft(p, 14) + t ^ u);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, each taken from the low 8 bits
     * of a state mix. The input byte enters through mixed and r, and p and q carry forward, so
     * each output depends on key, seed and all earlier bytes.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int p = key ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x1d9f20c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int m = q - (31060492 + q) * 759;
            // The loop body runs exactly once, with rounds = 1.
            for (int rounds = 1; rounds > 0; rounds--) {
                int sum = m + p;
                int t = m - (sum * 235 + sum * 237);
                m = t + ((t ^ p) - seed * t);
            }
            int mixed = 31060492 * p + (m - value);
            // The byte is sign-extended to int before Integer.reverse, so byte -1 becomes int -1,
            // which reverses to -1, while byte 1 reverses to 0x80000000.
            int r = p - (Integer.reverse(value) ^ 0x1d9f20c);
            int sel = 31060492 >> (mixed & 0x1f) & 3;
            // sel = 1 matches neither inner branch, so r keeps its value for that byte.
            if (sel != 0) {
                if (sel != 1) {
                    r ^= mixed * mixed - (Integer.reverse(31060492) ^ mixed);
                }
            } else {
                r -= seed;
            }
            p = (r + 31060492) * 473;
            q = (p | 0x1d9f20c) ^ p & 0x1d9 ^ mixed;
            // The narrowing cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(31060492, 26) ^ p ^ q);
        }
        return out;
    }

    /**
     * Returns an XOR-accumulated series: out[i] is the XOR of the packed values for elements 0..i,
     * so equal packed values at two steps cancel.
     */
    public long[] cumulativeHash(int[] values) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060516;
        int q = reverse ^ 0x1d9f224;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // cur ^ cur is 0, so this branch runs only for elements equal to zero.
            if ((cur ^ cur) == v) {
                cur = (p >> (cur & 0x1f)) + (v + q) + ((p + seed) * 375 ^ ((p | p) ^ p & 0x2e6));
            }
            // p becomes cur shifted left by q's low five bits, which discards cur's top bits.
            p = cur << (q & 0x1f);
            // The high half holds (rotateLeft(p, 9) + q) ^ cur, and the low half holds p
            // zero-extended.
            acc ^= (long) (Integer.rotateLeft(p, 9) + q ^ cur) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Uses the same (k + 1) / (|q| + 1) scaling as mixDoubles, with k taken after a chain of p, q
     * and cur updates per element.
     */
    public double[] mixDoublesSecond(double[] values) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31059949;
        int q = bitCount ^ 0x1d9efed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Minus binds before ^, and the two p terms cancel under XOR, so p becomes cur ^ (q -
            // p) of the previous values.
            p = cur ^ p ^ q - p ^ p;
            q -= q ^ p;
            cur = p + q;
            Integer.lowestOneBit(bits);
            Integer.reverseBytes(seed);
            // Four passes, each subtracting from p the values of cur and q with fixed bit groups
            // cleared.
            for (int j = 0; j < 4; j++) {
                p -= ((cur | p) ^ cur & 0x37e) + ((q | p) ^ q & 0x13f);
            }
            // Three rounds, each setting q to cur * seed and then folding q and seed into cur.
            for (int rounds = 3; rounds > 0; rounds--) {
                int fieldSeed = seed;
                q = cur * fieldSeed;
                cur ^= fieldSeed + cur ^ cur + q;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(p, 19) ^ cur ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 elements in row-major order, skipping null rows, and packs p, q and
     * cur into the result as hashMatrix does.
     */
    public long hashMatrixSecond(int[][] matrix) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060152;
        int q = bitCount ^ 0x1d9f0b8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // q * q wraps, so this compares the signed 32-bit square with p.
                    if (q * q > p) {
                        int reduced = cur - q - (p + q) * 755;
                        q -= (cur | reduced) ^ cur & 0x17a ^ reduced >>> (q & 0x1f);
                    }
                    int mixed = (q + cur) * 371 ^ ((q | cur) ^ q & 0x1eb);
                    // Adds the element, XORed with mixed, into cur, which is where each element
                    // value enters the state.
                    cur += v ^ mixed;
                    p = mixed - (cur << (q & 0x1f) ^ (Integer.reverse(seed) ^ mixed));
                }
            }
        }
        // High half holds (rotateLeft(p, 31) + q) ^ cur, and the low half holds p zero-extended.
        return (long) (Integer.rotateLeft(p, 31) + q ^ cur) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under key and seed. A null or empty
     * string returns a value from key and seed alone.
     */
    public int hashStringWith(String s, int key) {
        int p = key ^ seed;
        int bitCount = Integer.bitCount(p);
        int r = 31060830;
        int q = bitCount ^ 0x1d9f35e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = p + (r << (r & 0x1f) ^ ((r | p) ^ r & 0x370));
            int u = t ^ ((t | t) ^ t & 0x37d ^ r * q);
            r ^= (u | r) ^ u & 0xc1 ^ u + r;
            p = u + seed * r;
            // Runs once with next = 0, so the branch tests whether p * r, wrapped, is
            // non-negative.
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (p * r >= next) {
                    q += r ^ ch;
                } else {
                    q = r << (q & 0x1f) ^ (p + r) * 213;
                }
            }
            int[] parts = new int[2];
            int shift = r & 0x1f;
            parts[0] = Integer.rotateLeft(r, shift);
            parts[1] = q >> shift;
            // Each pass doubles q and subtracts one part, mixing in a rotation of r and a shift of
            // q.
            for (int j = 0; j < 2; j++) {
                q += q - parts[j];
            }
        }
        return Integer.rotateLeft(r, 31) ^ p ^ q;
    }

    /**
     * Builds one derived int per input element (not the inputs themselves), then sorts those
     * values with a stable insertion sort, ascending unless descending is true. Null or empty
     * input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int cur = seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int p = 31059955;
        int q = reverseBytes ^ 0x1d9eff3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int m = q - (((cur | q) ^ cur & 0x131) + (cur + q));
            // Wrapping subtraction leaves m unchanged only when p is 0, so this branch runs only
            // when p == 0.
            if (m - p == m) {
                int t = cur ^ (m << (seed & 0x1f)) - (cur << (v & 0x1f));
                cur = t + (t - p ^ t - t);
            } else {
                m += cur - p;
            }
            p -= (p >>> (p & 0x1f)) - ((p | m) ^ p & 0x1d);
            cur ^= m >> (cur & 0x1f);
            int shift = cur & 0x1f;
            q = (m + (cur >> shift) ^ v) - Integer.rotateLeft(p, shift);
            out[idx] = Integer.rotateLeft(p, 4) + q ^ cur;
        }
        // insertion sort
        for (int k = 1; k < n; k++) {
            // key is lifted out so that greater values (smaller ones when descending) can shift
            // right over its slot.
            int key = out[k];
            int j;
            // The comparisons are strict, so shifting stops at equal values and equal elements
            // keep their order. Example, ascending on [3, 1, 2]: k = 1 gives [1, 3, 2], and k = 2
            // shifts 3 again to give [1, 2, 3].
            for (j = k - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the free slot, either -1 or the index of the first
            // element that was not moved.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Rebuilds the map in insertion order with each key extended by prefix and a hex tag, and each
     * value converted with String.valueOf. The tag comes from a per-entry update that multiplies
     * the key's hashCode by q. A null map gives an empty map, and colliding generated keys keep
     * the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060081;
        int q = bitCount ^ 0x1d9f071;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int scaled = key.hashCode() * q;
            p -= scaled - (p ^ q);
            int rotateRight = Integer.rotateRight(cur - scaled ^ Integer.reverseBytes(q), p & 0x1f);
            // p ^ p is zero, so q is XORed with rotateRight ^ p.
            q ^= (rotateRight ^ p) - (p ^ p);
            cur = rotateRight * seed;
            // The tag is (rotateLeft(p, 6) + q) ^ cur in unsigned hex, from 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 6) + q ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces like chunkString, but closes a piece
     * when bits 1 and 2 of the boundary value are zero; bit 0 is ignored.
     */
    public List<String> chunkStringAlt(String s) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060211;
        int q = reverse ^ 0x1d9f0f3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = cur - p * cur;
            cur = t ^ ((q | t) ^ q & 0x34) - (t + p) * 549;
            // Runs once; u folds the character, q, seed and cur into p.
            for (int rounds = 1; rounds > 0; rounds--) {
                int u = p + (((q | ch) ^ q & 0x4c) + (seed + cur));
                p = u + (cur - q ^ Integer.rotateLeft(cur, u & 0x1f));
            }
            // Parses as (p & 0x316) ^ (p | cur).
            p = p & 0x316 ^ (p | cur);
            // Compares p with its 0x2d0 bits cleared against cur, which decides between a
            // q-and-cur update and shifting ch into q.
            if (((p | p) ^ p & 0x2d0) >= cur) {
                q = (q + q) * 657 - (p + cur);
                cur += p + q;
            } else {
                q ^= p << (ch & 0x1f);
            }
            builder = builder.append(ch);
            // Addition binds before ^, so the test keeps bits 1 and 2 of (rotateLeft(p, 14) + q) ^
            // cur.
            if (((Integer.rotateLeft(p, 14) + q ^ cur) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1.
     * The element enters only through its bit count.
     */
    public int findMatchIndex(int[] values, int target) {
        int p = seed ^ target;
        int bitCount = Integer.bitCount(p);
        int r = 31060127;
        int q = bitCount ^ 0x1d9f09f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int v = values[idx];
            int shift = p & 0x1f;
            q ^= r >> shift ^ (Integer.lowestOneBit(p) ^ q);
            parts[0] = Integer.bitCount(v) ^ p;
            parts[1] = seed + q;
            parts[2] = q ^ p;
            parts[3] = r - r;
            // Addition binds before ^, so each pass sets r to (p << shift) ^ (parts[j] + p).
            for (int j = 0; j < 4; j++) {
                r = p << shift ^ parts[j] + p;
            }
            int t = r - (Integer.lowestOneBit(r) ^ q ^ (Integer.lowestOneBit(q) ^ p));
            r = t ^ (Integer.rotateLeft(p, t & 0x1f) ^ q - p);
            // found is overwritten on each match, so the highest matching index is returned.
            if ((Integer.rotateLeft(r, 28) + q ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Passes x through mixInt on a newly created BitMixer and scrambles that result with seed in
     * straight-line steps; no state is kept between calls.
     */
    public int scrambleWithHelper(int x) {
        int mixed = new BitMixer().mixInt(x);
        int p = seed ^ mixed;
        int q = Integer.reverseBytes(p) ^ 0x1d9f30d;
        int r = mixed + q ^ q + seed;
        // Builds t from a rotation whose count is r's low five bits, with wrapping subtraction.
        int t = 31060749 - (Integer.rotateLeft(31060749, r & 0x1f) ^ r - 31060749);
        Integer.reverseBytes(seed);
        for (int j = 0; j < 4; j++) {
            r = (t + t) * 925;
        }
        // Combines t, r and seed, each with a different bit group cleared, and subtracts a
        // byte-reversal mix of p.
        int u = r + (((seed | t) ^ t & 0x126) + ((t | r) ^ t & 0xd2)) - (Integer.reverseBytes(p) ^ p);
        // Parses as p ^ (rotateLeft(t - p, 6) + u).
        return p ^ Integer.rotateLeft(t - p, 6) + u;
    }

    /**
     * Assigns up to 32 values, walked from the last to the first, to buckets 0..12 chosen from the
     * evolving state, and stores v ^ q rather than v. The TreeMap returns buckets in ascending
     * order and holds only buckets that received something.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int cur = seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int p = 31060577;
        int q = reverseBytes ^ 0x1d9f261;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = cur - (q - q);
            if (Integer.rotateLeft(q, p & 0x1f) > p) {
                cur = t - ((p >>> (seed & 0x1f)) - (p - p));
                p = cur * v;
            } else {
                cur = t ^ (q + q ^ (q ^ p));
            }
            int u = q - (((seed | q) ^ q & 0x28e) - (q >> (v & 0x1f)));
            p += cur * p - u * cur;
            q = u ^ (Integer.rotateRight(cur, p & 0x1f) ^ (cur ^ p));
            // Masking with 0x7fffffff clears the sign bit, so % 13 gives 0..12 instead of a
            // negative remainder. Example: -1 masks to 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(p, 18) ^ cur ^ q) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created on first use, so no empty lists appear in the result.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ q));
        }
        return groups;
    }

    /**
     * Returns gcd(|first| + (u & 0xff) + 1, |second| + 82) XORed with a mix of u, t and a
     * constant; both operands are at least 1.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int q = Integer.reverseBytes(mixed) ^ 0x1d9f251;
        int r = mixed - (q + mixed ^ ((mixed | first) ^ mixed & 0x30c));
        int t = 62121122 - (q & 0x220 ^ (q | 0x1d9f251));
        for (int rounds = 2; rounds > 0; rounds--) {
            r = Integer.rotateRight(31060561, t & 0x1f);
        }
        // Parses as (r & 0x216) ^ (seed | r).
        int u = r & 0x216 ^ (seed | r);
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + 81 + 1L;
        // Euclid's algorithm: (x, y) becomes (y, x mod y) until the new x is zero, leaving the gcd
        // in prev.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(31060561, 18) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Rebuilds the map with keys extended by prefix and a hex tag, and values converted with
     * String.valueOf. The tag state folds each key's hashCode into cur and p. A null map gives an
     * empty map, and colliding generated keys keep the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060520;
        int q = bitCount ^ 0x1d9f228;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Rotating p by the hash's low five bits makes cur depend on the key before the
            // branch.
            cur ^= Integer.rotateRight(p, hashCode & 0x1f) ^ ((p | p) ^ p & 0x340);
            // Picks between folding q into cur and folding a rotation of q into p, by a signed
            // comparison of that rotation with p.
            if (Integer.rotateLeft(q, seed & 0x1f) > p) {
                cur += q << (cur & 0x1f);
                q += Integer.lowestOneBit(q) ^ cur;
            } else {
                p ^= Integer.rotateLeft(q, seed & 0x1f);
            }
            p = p - (q - hashCode + (p - cur)) - (Integer.reverse(hashCode) ^ q);
            // The tag is rotateLeft(p, 9) ^ cur ^ q in unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 9) ^ cur ^ q), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns gcd(|first| + (mixed & 0xff) + 1, |second| + (r & 0xff) + 1) XORed with a mix of
     * mixed, r and u; the four rounds before it set mixed.
     */
    public long mixPairRemainder(int first, int second) {
        int mixed = first ^ second ^ seed;
        int q = Integer.bitCount(mixed) ^ 0x1d9f2ac;
        int r = 31060652 - ((mixed | first) ^ mixed & 0x367 ^ (q + mixed) * 729);
        int t = q - (Integer.rotateRight(mixed, seed & 0x1f) - Integer.rotateRight(mixed, r & 0x1f))
                ^ (Integer.reverse(mixed) ^ mixed);
        int u = t ^ (r ^ t);
        // Four rounds; the equality test uses the wrapped product (mixed + u) * 365.
        for (int rounds = 4; rounds > 0; rounds--) {
            if ((mixed + u) * 365 == 20) {
                mixed -= u ^ first;
            } else {
                mixed = seed ^ r;
            }
        }
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (r & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parses as prev ^ (mixed ^ (rotateLeft(r, 4) - u)), with the int sign-extended to
                // long.
                return prev ^ (mixed ^ Integer.rotateLeft(r, 4) - u);
            }
            y = prev % x;
        }
    }

    /**
     * Returns running wrapping sums of packed longs, where out[i] adds up the values for elements
     * 0..i. Each packed value holds (rotateLeft(p, 22) + q) ^ cur high and p low.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31059934;
        int q = reverse ^ 0x1d9efde;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = Integer.lowestOneBit(seed) ^ q;
            int shift = v & 0x1f;
            // cur is shifted by the element's low five bits, so v decides how far cur moves into
            // m.
            int m = base + (cur << shift);
            // Only the low two bits of the rotated m are kept, choosing one of the cases.
            int sel = Integer.rotateLeft(m, seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    p -= q - p;
                    break;
                case 1:
                    m = Integer.rotateRight(q, shift);
                    break;
                case 2:
                    m = (m ^ q) + ((v | m) ^ m & 0x240);
                    break;
                default:
                    q -= sel != 3 ? ((m | p) ^ m & 0x98) - (p ^ m) : p + q + ((q | p) ^ q & 0x145);
                    break;
            }
            // cur takes the value m has after the switch.
            cur = m - m + m;
            q = q + (p + m) - (cur << (seed & 0x1f));
            p += q - cur;
            acc += (long) (Integer.rotateLeft(p, 22) + q ^ cur) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Adds weights to 15 buckets for up to 64 positions: each position adds (q & 3) + 1, that is 1
     * to 4, to one bucket, so the counts total between n and 4n. A null or empty string gives all
     * zeros.
     */
    public int[] countCharBuckets(String s) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060723;
        int q = reverse ^ 0x1d9f2f3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int t = q ^ (cur >> (q & 0x1f)) - (q - cur);
            p += t >> (cur & 0x1f);
            int u = cur ^ (cur + t) * 639;
            int fieldSeed = seed;
            if (u >> (fieldSeed & 0x1f) > u) {
                q = (u | p) ^ p & 0x175 ^ p + t ^ t;
                u = p + fieldSeed;
            } else {
                q = (u >>> (u & 0x1f)) + (fieldSeed + u) * 391;
            }
            // Each pass re-reads seed and multiplies p by it with wrapping, so p ends as p times
            // seed to the fourth power.
            for (int j = 0; j < 4; j++) {
                int current = seed;
                p *= current;
                u += (current | q) ^ q & 0x2b;
            }
            cur = u + ((u >>> (u & 0x1f)) - (u >> (seed & 0x1f)));
            // Clearing the sign bit keeps the index in 0..14 after % 15.
            buckets[((Integer.rotateLeft(p, 29) - q ^ cur) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under key and seed; a null or empty
     * string returns a value from key and seed alone.
     */
    public int hashStringFold(String s, int key) {
        int p = key ^ seed;
        int reverseBytes = Integer.reverseBytes(p);
        int r = 31060202;
        int q = reverseBytes ^ 0x1d9f0ea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int fieldSeed = seed;
            int t = p ^ ((q | q) ^ q & 0x245) - (p + fieldSeed);
            int u = t - (Integer.rotateRight(t, fieldSeed & 0x1f) + (q << (t & 0x1f)));
            int w = r >> (r & 0x1f);
            int rounds = 2;
            // Runs twice: u doubles each time and w gains u squared after each doubling, so u ends
            // at 4u and w gains 20 times the starting u squared, with wrapping.
            do {
                u += u;
                w += u * u;
            } while (--rounds > 0);
            p = u - ((w | w) ^ w & 0x361 ^ ((u | q) ^ u & 0xe5));
            // The character enters only here, through (ch + q) * 309, and r carries it into the
            // next step.
            r = w + ((ch + q) * 309 - w * p);
        }
        return Integer.rotateLeft(r, 2) ^ p ^ q;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 give 64. count also enters p through seed ^ count, so it changes the starting state
     * as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int p = seed ^ count;
        int reverse = Integer.reverse(p);
        int r = 31060002;
        int q = reverse ^ 0x1d9f022;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = p - ((q ^ idx) + (r + q) * 233);
            int u = q ^ t - t;
            int rounds = 4;
            // Four rounds that feed r back into itself through w.
            do {
                int w = r - ((u + r) * 435 - (t - r));
                r = w + (w + u) * 769;
            } while (--rounds > 0);
            q = u + u ^ u >>> (u & 0x1f);
            r ^= (r + idx) * 279 - (q + idx);
            p = t + (t + r);
            // Two passes that fold the index into p and scale r.
            for (int j = 0; j < 2; j++) {
                p ^= p * idx - (r ^ r);
                r -= (r + q) * 383;
            }
            // The high half holds (rotateLeft(r, 2) + q) ^ p, and the low half holds r
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 2) + q ^ p) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into cur and p. The result carries the state
     * in its high 32 bits, and the low half is the constant 31060785 masked to 32 bits.
     */
    public long hashLongsFold(long[] values) {
        int cur = seed;
        int p = Integer.reverse(cur) ^ 0x1d9f331;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            // Two passes subtract cur * folded from p and then update cur from seed and a
            // constant.
            for (int j = 0; j < 2; j++) {
                p -= cur * folded;
                cur += cur + 31060785 - (seed + 31060785) * 981;
            }
            int rounds = 2;
            p += (seed | p) ^ p & 0x13a ^ p - p;
            cur = 0x1d9f201 ^ cur - (cur >>> (cur & 0x1f));
            // Runs twice, each time folding folded into p together with cur shifted right by 17.
            do {
                p = p - 31060785 * folded ^ (cur >>> 17 ^ (Integer.highestOneBit(31060785) ^ 0x1d9f331));
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(31060785, 13) ^ cur ^ p) << 32 ^ 31060785 & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs like generateLongs, but the last update of each element
     * uses reversedIdx, which runs from limit - 1 down to 0.
     */
    public List<Long> generateLongsAlt(int count) {
        int p = seed ^ count;
        int bitCount = Integer.bitCount(p);
        int r = 31060004;
        int q = bitCount ^ 0x1d9f024;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int reversedIdx = limit - 1 - idx;
            int[] parts = new int[4];
            int fieldSeed = seed;
            int t = q - (q + fieldSeed);
            int u = t ^ p * t;
            parts[0] = (u + p) * 961;
            parts[1] = r - fieldSeed;
            parts[2] = (p | p) ^ p & 0x1a9;
            parts[3] = fieldSeed + u;
            // Four passes fold the parts into u; + binds before ^, so each pass is u += (parts[j]
            // + p) ^ (seed + u).
            for (int j = 0; j < 4; j++) {
                u += parts[j] + p ^ seed + u;
            }
            q = u + (u - seed);
            int doubled = p + p;
            if ((Integer.reverseBytes(q) ^ doubled) > r) {
                r ^= r * doubled ^ q - r;
            } else {
                q += seed * doubled;
            }
            p = doubled - (reversedIdx * doubled ^ (Integer.reverse(doubled) ^ q));
            // The high half holds rotateLeft(r, 5) ^ p ^ q, and the low half holds r
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 5) ^ p ^ q) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same (k + 1) / (|q| + 1) scaling as mixDoubles, with the low 32 bits of each
     * value's bit pattern mixed into p.
     */
    public double[] mixDoublesThird(double[] values) {
        int cur = seed;
        int reverse = Integer.reverse(cur);
        int p = 31060091;
        int q = reverse ^ 0x1d9f07b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = q + (p ^ Integer.bitCount(seed));
            p = (bits + t) * 559;
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2 and 1, and each value enters the p update.
            do {
                cur += Integer.rotateLeft(p, t & 0x1f);
                p += cur - rounds ^ Integer.rotateRight(t, p & 0x1f);
            } while (--rounds > 0);
            q = (t ^ p) + ((seed | t) ^ t & 0x2f8);
            out[idx] = values[idx] * (((Integer.rotateLeft(p, 26) + q ^ cur) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Returns running wrapping sums of packed longs; each element's low five bits set the rotation
     * applied to p before packing.
     */
    public long[] cumulativeLongsSecond(int[] values) {
        int cur = seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int p = 31060059;
        int q = reverseBytes ^ 0x1d9f05b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = q * seed + cur * cur;
            cur += t * t;
            // Four rounds compare cur, XORed with t's lowest set bit, against p to pick a p
            // update.
            for (int rounds = 4; rounds > 0; rounds--) {
                if ((Integer.lowestOneBit(t) ^ cur) != p) {
                    p -= ((seed | t) ^ t & 0x29c) + (t + cur) * 253;
                } else {
                    p += seed ^ t;
                }
            }
            q = t ^ (cur ^ p) ^ cur - seed;
            // Rotates p by the element's low five bits, which is the only place the element
            // enters.
            p ^= Integer.rotateLeft(p, v & 0x1f);
            acc += (long) (Integer.rotateLeft(p, 27) ^ cur ^ q) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int p = seed ^ target;
        int reverseBytes = Integer.reverseBytes(p);
        int r = 31060164;
        int q = reverseBytes ^ 0x1d9f0c4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            p -= (r << (v & 0x1f)) + (p - p);
            // Shifts q right, without sign, by its own low five bits; for example q = 35 shifts by
            // 3 and becomes 4.
            q >>>= q & 0x1f;
            // Four passes each set r to p * q or p + p, depending on a comparison with q.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(q) ^ p) != q) {
                    r = p * q;
                } else {
                    r = p + p;
                }
            }
            int rounds = 3;
            // Three passes that fold the element into p and subtract a multiple of r.
            do {
                p = p + (p ^ v) - (r + r) * 601;
            } while (--rounds > 0);
            r -= r + p + Integer.rotateLeft(q, r & 0x1f);
            if ((Integer.rotateLeft(r, 20) - q ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds one derived int per input element and sorts those values with selection sort,
     * ascending unless descending is true. Selection sort is not stable, so equal values can
     * change relative order. Null or empty input gives an empty array.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int p = 31060259;
        int q = bitCount ^ 0x1d9f123;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = p - ((q ^ cur) + (cur + v));
            int u = t ^ ((t | v) ^ t & 0x1cf) + (seed + q);
            q -= (q | q) ^ q & 0x261;
            int diff = cur - v;
            // A signed comparison on the wrapped difference cur - v picks which of q or u absorbs
            // cur.
            if (diff < v) {
                int w = q - (Integer.rotateRight(cur, cur & 0x1f) + (v + u) * 185);
                q = w ^ (u ^ cur) + (cur + w);
            } else {
                int w = Integer.highestOneBit(v) ^ cur;
                u ^= Integer.rotateRight(cur, v & 0x1f) ^ w;
            }
            p = u ^ diff;
            // Rotating p by cur's low five bits and keeping two bits picks one of the four cases.
            int sel = Integer.rotateLeft(p, cur & 0x1f) & 3;
            switch (sel) {
                case 0:
                    cur ^= p + q - (cur - seed);
                    break;
                case 1:
                    cur ^= Integer.rotateLeft(q, p & 0x1f) + (cur + q);
                    break;
                case 2:
                    q ^= seed + p ^ cur >> (p & 0x1f);
                    break;
                case 3:
                    q -= (p + q) * 97;
                    break;
                default:
                    cur ^= cur + p;
                    break;
            }
            // Subtracts from cur a rotation of itself by its own low five bits.
            cur -= Integer.rotateLeft(cur, cur & 0x1f);
            out[idx] = Integer.rotateLeft(p, 23) + q ^ cur;
        }
        // selection sort
        for (int k = 0; k < n; k++) {
            // best tracks the position of the smallest remaining value (the largest when
            // descending); the strict comparison keeps the earliest of tied values.
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap can carry out[k] past equal values: ascending on [2a, 2b, 1] swaps
            // positions 0 and 2, giving [1, 2b, 2a].
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
