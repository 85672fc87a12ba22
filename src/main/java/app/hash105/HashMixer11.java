/*
 * Derives deterministic hashes, digests, re-keyed maps, split strings, histograms, sorted arrays
 * and `Long` sequences from integers, strings, byte, double and long arrays, 2-D int matrices and
 * string maps, all mixed with the instance field `salt32`. Each method seeds its own local `a`,
 * `b`, `c` state from `salt32` and literal constants, then folds each input element into that
 * state, so later elements depend on all earlier ones. Inputs are bounded: arrays to 32 elements,
 * strings to 64 characters, matrices to 16 by 16 cells, and sequence lengths to a seed clamped
 * into 0..64. Null inputs act as empty. The shown methods only read the fields, so calls need no
 * particular order, and `mixWithHelper` is the only one that calls into `HashMixer9`.
 */
package app.hash105;

import app.hash67.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #salt32}.
 */
public final class HashMixer11 {
    /**
     * Read by every method below and never written by them; assigning a new value changes every
     * result the instance produces afterwards.
     */
    public int salt32 = 669466;
    /**
     * Final and set once by the constructor; `hashString` declares a local of the same name, which
     * shadows this field inside that method.
     */
    public final long salt;

    public HashMixer11() {
        salt = 571122878L;
    }

    /**
     * Walks the matrix row-major over at most 16 rows and 16 columns per row, skipping null rows;
     * a null or empty matrix yields a result built only from the seeded `b`, `c`, `d`.
     */
    public long digestMatrix(int[][] matrix) {
        int b = salt32;
        int c = Integer.reverse(b) ^ 0x220aa7ee;
        int d = 571123694;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = row[x];
                // `c` is replaced rather than mixed here, so its value from the previous cell
                // survives only through `b` and `d`.
                c = d >> (d & 31);
                d += d - salt32 - (salt32 + d) * 995;
                // Since `b ^ (b ^ c)` equals `c`, this sets `b` to `c`.
                b ^= b ^ c;

                // Runs exactly once, and `s` is already 0 when the test runs, so the branch is
                // taken only when `highestOneBit(salt32) ^ b` is zero, that is when `b` equals
                // `highestOneBit(salt32)`.
                int s = 1;
                while (s > 0) {
                    s--;
                    if ((Integer.highestOneBit(salt32) ^ b) == s) {
                        b += (c + b) * 545 - (c >> (salt32 & 31));
                    } else {
                        c ^= d >> (d & 31);
                    }
                }

                // The low two bits of `b + d` choose the update; values 2 and 3 both fall to the
                // default, which adds `d - d` and leaves `b` as it is.
                switch ((b + d) & 3) {
                    case 0:
                        // The cell value `v` enters the state only through this case.
                        c = (v + d) ^ c;
                        break;
                    case 1:
                        d += b * c;
                        break;
                    default:
                        b += d - d;
                        break;
                }
            }
        }

        // `+` binds tighter than `^`, so this is `(rotateLeft(d, 30) + c) ^ b`.
        int out = Integer.rotateLeft(d, 30) + c ^ b;
        // The mix sits in the high 32 bits and `d`, masked as unsigned, in the low 32 bits, so the
        // sign of `d` cannot leak into the high half.
        return (long) out << 32 ^ (d & 0xFFFFFFFFL);
    }

    /**
     * Rebuilds the map with each key renamed to `ns + key + hexDigest`, keeping the input's
     * iteration order through `LinkedHashMap`. The running `b` carries from entry to entry, so a
     * key's digest depends on every earlier entry. A null map gives an empty map, and a null `ns`
     * acts as empty.
     */
    public Map<String, String> digestMap(Map<String, String> m, String ns) {
        int b = Integer.reverse(salt32) ^ 0x220aa5dc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        if (ns == null) {
            ns = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            // `&` binds tighter than `^`: `(salt32 | b) ^ (b & 0x1eb)`.
            int c = (salt32 | b) ^ b & 0x1eb;
            int r = Integer.rotateRight(c, h & 31);
            int d = c - ((salt32 + c) * 15 + r * h);
            // `d ^ d` contributes zero and `(b | b)` is just `b`, so the middle term is `b &
            // ~0x223` and the right side is `rotateLeft(d, r & 31)`.
            b = b + (b + b - ((b | b) ^ b & 0x223)) ^ (Integer.rotateLeft(d, r & 31) ^ (d ^ d));

            if (((d | salt32) ^ d & 0x11e) < h) {
                int t = Integer.rotateRight(r, salt32 & 31) ^ ((d | r) ^ d & 0xcb) ^ r;
                r = t - (Integer.reverse(t) ^ d);
            } else {
                int t = d >> (d & 31);
                d = t ^ t;
            }

            // `toHexString` prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // characters; for example 255 gives "ff", so key "k" with namespace "n" becomes
            // "nkff".
            String digest = Integer.toHexString(Integer.rotateLeft(r, 4) - b ^ d);
            // If two entries build the same output key, the later `put` replaces the earlier
            // value.
            out.put(ns + key + digest, String.valueOf(en.getValue()));
        }

        return out;
    }

    public int hashString(String s, int salt32) {
        int salt = salt32 ^ this.salt32;
        int b = 571123565;
        int c = Integer.bitCount(salt) ^ 0x220aa76d;
        if (s == null) {
            s = "";
        }

        // Only the first 64 characters count; `charAt(len - 1 - i)` visits them backwards, so for
        // "abc" the order is c, b, a. A null string acts as empty, and the method then returns the
        // mix of the seeds alone.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m = salt & 31;
            int d = Integer.rotateRight(c, m);

            if (Integer.rotateRight(b, m) < d) {
                b = ((salt | ch) ^ salt & 0x2b9) - (b - (b ^ d) + d);
            } else {
                salt = (d ^ ch) - (d + d) * 335;
            }

            c = d ^ (b + b) * 599 ^ this.salt32 * b;
            int spins = 2;
            while (spins > 0) {
                spins--;
                // For a shift amount above zero, `c >>> k` equals `c` only when `c` is 0, so the
                // else branch runs only when the low five bits of `salt` are zero or `c` is zero.
                if (c >>> (salt & 31) != c) {
                    b ^= c ^ ch;
                } else {
                    c -= salt + spins + ((c | spins) ^ c & 0x2b);
                }
            }
        }

        // Evaluates as `(rotateLeft(b, 8) - c) ^ salt`, using the local, updated `salt`.
        return Integer.rotateLeft(b, 8) - c ^ salt;
    }

    /**
     * Hashes one int by building four candidates in `stack`, doing two conditional rounds, then
     * rotating and XOR-combining the result; it reads `salt32` and nothing else from the instance.
     */
    public int mixInt(int x) {
        int[] stack = new int[4];
        int m = salt32 ^ x;
        int a = Integer.reverseBytes(m) ^ 0x220aa5b9;
        int b = 571123129 - (m - a);
        stack[0] = a - b;
        stack[1] = a - m;
        stack[2] = Integer.rotateLeft(b, a & 31);
        stack[3] = Integer.rotateLeft(b, b & 31);

        // Each pass overwrites `b`, so after the loop `b` equals `a - stack[3]`.
        for (int i : stack) {
            b = a - i;
        }

        int i = 0;
        while (i < 2) {
            // `a - a` is zero, so the test reads `0 >= a`; when `a` is zero or negative, the
            // branch subtracts `m - m`, which is zero, and nothing changes.
            if (a - a >= a) {
                b -= m - m;
            } else {
                // Evaluates as `reverseBytes(m) ^ b ^ (b - a)`, because `-` binds tighter than
                // `^`.
                a ^= Integer.reverseBytes(m) ^ b ^ b - a;
            }
            i++;
        }

        // Expanding `a + (m - a + X)` gives `m + X`, so `a` becomes `m + (b + b) * 787` whatever
        // it held before.
        a += m - a + (b + b) * 787;
        return Integer.rotateRight(b, x & 31) ^ Integer.rotateLeft(a + a, 12) ^ a;
    }

    /**
     * Renames each map key to `ns + key + hexDigest` in input order, like `digestMap`, but with a
     * state update chosen by the low two bits of `a + b` before each digest.
     */
    public Map<String, String> scrambleMap(Map<String, String> m, String ns) {
        int c = salt32;
        int a = Integer.reverse(c) ^ 0x220aa6ff;
        int b = 571123455;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        if (ns == null) {
            ns = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int keyHash = key.hashCode();
            int sel = (a + b) & 3;
            if (sel == 0) {
                b -= a * c;
            } else if (sel == 1) {
                a = b + keyHash - salt32 * c;
            } else {
                // `b ^ (b ^ c)` reduces to `c`, so this XORs `a` with `highestOneBit(salt32) ^ c`.
                a ^= Integer.highestOneBit(salt32) ^ b ^ (b ^ c);
            }

            b -= (keyHash ^ c) + (a - a);
            int t = c - (a - b);
            // Adding the unsigned right shift of `t` spreads its high bits into the low ones; a
            // shift of 0 doubles `t`.
            c = t + (t >>> (b & 31));

            String digest = Integer.toHexString(Integer.rotateLeft(b, 24) ^ c ^ a);
            out.put(ns + key + digest, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Produces one mixed int per input element, for at most 32 elements; each output depends on
     * the current element and on every earlier one through `a`, `b` and `c`. A null array gives an
     * empty result.
     */
    public int[] transformInts(int[] arr) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa5a7;
        int b = 571123111;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= Integer.rotateRight(b, b & 31) + (b >>> (v & 31));
            int p = c ^ ((c | v) ^ c & 0x2fb);

            int m = b & 31;
            // The shift amount `m` is taken from the freshly updated `b`, so the rotation changes
            // with each element.
            int q = a - (p + ((a + p) * 143 + ((v | a) ^ a & 0x1d4))) - Integer.rotateRight(b, m);

            q -= q >>> (q & 31);

            // In 32-bit wrapping arithmetic `b * b == b` holds only for `b` equal to 0 or 1,
            // because `b * (b - 1)` must be a multiple of 2^32 and one of those two factors is
            // odd.
            if (b * b == b) {
                c = q + (salt32 + q) * 433;
                a ^= a + a;
            } else {
                c = q ^ Integer.rotateRight(q, m);
            }

            out[i] = Integer.rotateLeft(b, 5) ^ c ^ a;
        }

        return out;
    }

    /**
     * Returns `seed` packed longs, with `seed` clamped into 0..64: a negative seed gives an empty
     * list and 100 gives 64 entries. Each entry depends on all earlier rounds.
     */
    public List<Long> buildLongList(int seed) {
        int x = salt32 ^ seed;
        int b = Integer.bitCount(x) ^ 0x220aa50f;
        int c = 571122959;

        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < rounds; i++) {
            int d = x + (b * x - (x + c) * 923);
            int t = b - (c - salt32 - (d ^ c));

            Integer.rotateRight(t, (rounds - 1 - i) & 31);

            for (int j = 0; j < 4; j++) {
                // Four rounds of feedback on `c` with fixed `d` and `t`.
                c += d + t - (d + c) * 125;
            }

            int e = d ^ salt32;
            b = e ^ e * c + ((c | salt32) ^ c & 0x3d7);
            x = d * salt32;
            // High half is `(rotateLeft(c, 13) - b) ^ x`, low half is `c` masked as unsigned.
            out.add(((long) (Integer.rotateLeft(c, 13) - b ^ x) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * `x` and `y` enter only through `acc = x ^ y ^ salt32`, so swapping the arguments gives the
     * same result.
     */
    public int combineInts(int x, int y) {
        int acc = x;
        acc ^= y;
        acc ^= salt32;

        int b = Integer.reverseBytes(acc) ^ 0x220aa743;
        // The two constants cancel, so `c` starts equal to `acc`.
        int c = 571123523 - (571123523 - acc);
        int e = (b ^ ((c | b) ^ c & 0x114)) + (acc + c) * 825;

        int d = e ^ (Integer.bitCount(e) ^ acc ^ c - salt32);

        int iter = 4;
        while (iter > 0) {
            iter--;
            // `d - d` is zero, so these four passes leave `c` unchanged.
            c += d - d;
        }

        int k = 4;
        while (k > 0) {
            k--;
            // `acc ^ (reverseBytes(d) ^ acc)` is `reverseBytes(d)`, so each pass sets `acc` from
            // the current `d`; `k` runs 3, 2, 1, 0 inside the body.
            acc ^= Integer.reverseBytes(d) ^ acc;
            d -= (d + k) * 305;
        }

        // `-` binds tighter than `^`: `acc ^ (rotateLeft(c, 29) - d)`.
        return acc ^ Integer.rotateLeft(c, 29) - d;
    }

    /**
     * Scales each of at most 32 doubles by a state-derived factor; the bits of each value feed the
     * state, so later factors depend on earlier inputs.
     */
    public double[] scaleDoubles(double[] arr) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa4c1;
        int b = 571122881;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern; the high bits, including the sign
            // and exponent, do not reach `x`.
            int x = (int) Double.doubleToLongBits(arr[i]);

            int k = 4;
            while (k > 0) {
                k--;
                // Runs four times, and the test can change between passes because `b` changes
                // while `c` does not.
                if (c + salt32 > 16) {
                    b += c + x - (c << (c & 31));
                } else {
                    b ^= (salt32 + c) * 967 ^ a + a;
                }
            }

            int s = 1;
            while (s > 0) {
                s--;
                if (b + salt32 == a) {
                    a = (a + c) * 899 ^ (Integer.highestOneBit(salt32) ^ c);
                } else {
                    c -= b * b - salt32 * b;
                }
            }

            c ^= (a + a) * 525;
            int e = a ^ ((b | a) ^ b & 0x4d ^ ((c | c) ^ c & 0x103));
            int mix = b * e;
            a = e - ((c + c) * 819 ^ Integer.rotateLeft(e, e & 31));
            b = mix + (Integer.rotateRight(mix, x & 31) ^ (salt32 + a) * 573);

            // The multiplier is `(k + 1) / (|a| + 1)`, where `k` lies in 0..127 from the `0x7f`
            // mask. For example `k = 3` and `a = -1` give `arr[i] * 4 / 2`. Taking `abs` on a
            // double avoids the overflow `Math.abs(Integer.MIN_VALUE)` would give. Zero, NaN and
            // infinite inputs follow IEEE arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 19) ^ c ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed text plus a hex suffix from 0 to
     * 1f, taken from the running state. The same text at two positions can land under different
     * keys. Keys keep their order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = Integer.reverseBytes(salt32) ^ 0x220aa4c5;
        int b = 571122885;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            b ^= Integer.reverseBytes(b) ^ a;
            // Parses as `(b - b) ^ (salt32 * a)`, so `a` grows by `salt32 * a`.
            a += b - b ^ salt32 * a;
            int mix = Integer.rotateLeft(a, h & 31) - (b - a);
            // Rotating `mix` by its own low bits before masking gives a selector from 0 to 3, and
            // the default case handles 3.
            int branch = Integer.rotateRight(mix, mix & 31) & 0x3;
            switch (branch) {
                case 0:
                    b ^= Integer.reverse(h) ^ a;
                    break;
                case 1:
                    a ^= b * mix;
                    break;
                case 2:
                    mix = (mix * b) ^ (b ^ h);
                    break;
                default:
                    b -= Integer.rotateLeft(a, salt32 & 31);
                    break;
            }

            mix -= (Integer.lowestOneBit(h) ^ mix);
            mix = (mix >> (a & 31)) + (mix & 0x389 ^ (salt32 | mix));

            int spin = 4;
            while (spin > 0) {
                spin--;
                // Runs four times; the test uses the `a` and `b` left by the switch, so it can
                // differ between calls.
                if (a * a < b) {
                    mix = (mix >> (b & 31)) - mix * a;
                } else {
                    mix ^= mix * mix;
                }
            }

            // The `& 31` mask keeps the suffix in 0..31, printed as one or two hex digits, so "x"
            // may become, for example, "x1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 27) - a ^ mix) & 31);

            Integer prev = counts.get(key);
            // A first occurrence stores 1, and each repeat of the same key adds one to the stored
            // count.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Combines two ints through `x = a ^ b ^ salt32`, but `a` is also used alone in the rotations
     * and in `y`, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ salt32;
        int c = 0x220aa716 ^ Integer.reverseBytes(x);
        int d = salt32 ^ (x - salt32);

        int e;
        // `x ^ x` is zero, so this branch runs only when `c` is zero.
        if ((x ^ x) == c) {
            int f = c - Integer.rotateRight(d, a & 31);
            e = f ^ ((salt32 | f) ^ f & 0x24f);
        } else {
            e = c + ((Integer.reverse(c) ^ x) + Integer.rotateRight(d, a & 31));
        }

        // Parses as `(e & 0x16e) ^ ((d - (reverse(salt32) ^ x ^ (x << (e & 31)))) | e)`.
        d = e & 0x16e ^
                (d - (Integer.reverse(salt32) ^ x ^ x << (e & 31)) | e);

        int z = 0;
        int k = 0;
        // Both passes compute the same value, so `z` ends as `d >>> (x & 31)`.
        while (k < 2) {
            k++;
            z = d >>> (x & 31);
        }

        int y = x + (Integer.reverseBytes(a) ^ x);

        // Evaluates as `(rotateLeft(d, 9) + z) ^ y`.
        return Integer.rotateLeft(d, 9) + z ^ y;
    }

    /**
     * Builds a list of at most 64 packed longs, one per round, with `seed` clamped to 0..64;
     * `shift` counts down from `rounds - 1` to 0 and varies the rotations.
     */
    public List<Long> buildLongSeq(int seed) {
        int a = salt32 ^ seed;
        int b = Integer.bitCount(a) ^ 0x220aa78f;
        int c = 571123599;

        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < rounds; i++) {
            int shift = rounds - 1 - i;

            b -= (a ^ c) + (a - salt32);
            int j = 4;
            while (j > 0) {
                // `j` runs 4, 3, 2, 1, so the test compares the wrapping square of `a` against a
                // shrinking bound.
                if (a * a <= j) {
                    a += b * b ^ c >>> (shift & 31);
                } else {
                    b = salt32 * a + (Integer.reverseBytes(j) ^ a);
                }
                j--;
            }

            int t = (b | a) ^ b & 0x94;
            // Parses as `t - ((t - shift) ^ (t ^ b))`.
            c = t - (t - shift ^ (t ^ b));
            a = a * a ^ Integer.rotateRight(c, shift & 31);

            out.add(((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the low two bits of the state key are zero and keeping any tail. The pieces joined in
     * order give back those characters, and a null or empty string gives an empty array.
     */
    public String[] splitString(String s) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa633;
        int b = 571123251;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int[] q = new int[4];
            int t = a ^ ((b + a) * 967 ^ c + b);
            a = t ^ (Integer.rotateLeft(t, b & 31) ^ t >>> (t & 31));

            q[0] = c - c;
            q[1] = (c | salt32) ^ c & 0x3e3;
            q[2] = salt32 ^ a;
            q[3] = (b | ch) ^ b & 0x200;

            for (int j = 0; j < 4; j++) {
                c ^= a >>> (q[j] & 31);
            }

            int u = (Integer.lowestOneBit(a) ^ a) + (b + c);
            int sel = (c + c) * 689 & 0x3;
            // Only selectors 2 and 3 update `a` here.
            if (sel != 0 && sel != 1) {
                a = u + c;
            }

            Integer.reverseBytes(c);
            b = Integer.rotateLeft(c, ch & 31) + c * c;

            cur.append(ch);

            int key = (Integer.rotateLeft(b, 22) - a ^ c) & 0x3;
            if (key == 0) {
                // The current character is appended before the test, so a cut never leaves an
                // empty piece.
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives one mixed value per input element, for at most 32 elements, then sorts those derived
     * values with an insertion sort; the input values themselves are not returned.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int c = salt32;
        int a = Integer.reverse(c) ^ 0x220aa6b9;
        int b = 571123385;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int j = 4;
            while (j > 0) {
                j--;
                // For a shift above zero, `b >> k` equals `b` only when `b` is 0 or -1, since an
                // arithmetic shift keeps -1 as -1.
                if (b >> (c & 31) == b) {
                    a = (a ^ v) - (b >>> (v & 31));
                } else {
                    b += salt32 + c;
                }
            }

            int q = b + (c - v + ((a | v) ^ a & 0x1f9));
            int p;
            int r;
            if ((q ^ a) != 21) {
                c ^= c * v ^ c * a;
                p = Integer.lowestOneBit(salt32) ^ c;
                // `(a | a)` is `a`, so `r` is `a` with the bits of `0xc3` cleared.
                r = (a | a) ^ a & 0xc3;
            } else {
                p = Integer.bitCount(salt32) ^ c;
                r = Integer.reverse(a) ^ a;
            }

            b = q + (p - r);
            c ^= salt32 + a;
            a ^= Integer.rotateLeft(c, v & 31) ^ Integer.rotateLeft(b, a & 31);
            out[i] = Integer.rotateLeft(b, 25) + a ^ c;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal derived values keep their
            // relative order.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Splits the first 64 characters like `splitString`, but a piece ends whenever bit 1 of the
     * key is clear, so bit 0 plays no part in the cut.
     */
    public String[] splitByMask(String s) {
        int c = salt32;
        int a = Integer.reverse(c) ^ 0x220aa872;
        int b = 571123826;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // A shift amount of 0 makes this `c -= c`, which clears `c`.
            c -= c << (salt32 & 31);

            int sh = b & 31;
            a -= Integer.rotateLeft(a, sh);

            for (int j = 0; j < 4; j++) {
                // Each pass shifts by the same `sh`; once `4 * sh` reaches 32, that is for `sh` of
                // 8 or more, every bit is shifted out and `a` becomes zero.
                a <<= sh;
            }

            b ^= (c | a) ^ c & 0xe1;
            cur.append(ch);

            int key = (Integer.rotateLeft(b, 21) - a ^ c) & 0x2;
            if (key == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character per input character, for at most 64, each in the range 32 to 95 because
     * the low six bits are added to 32.
     */
    public String encodeString(String s) {
        int b = salt32;
        int a = Integer.bitCount(b) ^ 0x220aa615;
        int c = 571123221;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a -= (salt32 + a) * 849;

            Integer.rotateLeft(b, ch & 31);

            for (int j = 0; j < 4; j++) {
                b += b ^ b;
            }

            b ^= c;
            // Feeding the population count of `b` into `c` ties `c` to every bit of `b`.
            c ^= Integer.bitCount(b);

            for (int j = 0; j < 3; j++) {
                c += c * b;
                a ^= b + b;
            }

            // Parses as `((rotateLeft(c, 18) - a) ^ b) & 63`, then offsets by 32; for example 0
            // gives a space and 33 gives 'A'.
            out.append((char) (32 + ((Integer.rotateLeft(c, 18) - a ^ b) & 63)));
        }

        return out.toString();
    }

    /**
     * Derives mixed values like `sortInts`, then orders them with a selection sort that swaps the
     * smallest, or largest when `descending`, into each position; equal values may change relative
     * order.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa6f4;
        int b = 571123444;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base;

            // The alternate branch runs only when `c` is exactly `salt32 + 3`.
            if (c - salt32 != 3) {
                base = a ^ (Integer.rotateRight(a, c & 31) ^ b >>> (a & 31));
                b -= Integer.rotateRight(base, salt32 & 31) + (Integer.reverse(v) ^ base);
            } else {
                base = a - Integer.rotateLeft(a, a & 31);
            }

            c ^= base * base - (base ^ b);
            int sh = v & 31;
            // Shifts `c` by the low five bits of the raw input, so the element's value also
            // controls how the state is mixed.
            int d = base + (c << sh);
            int e = b - (Integer.rotateRight(c, d & 31) ^ b - c);
            a = d - (c - c - (v + d) * 711);
            b = Integer.rotateRight(e, sh);

            out[i] = Integer.rotateLeft(b, 2) ^ c ^ a;
        }

        int i = 0;
        while (i < n) {
            int bestIndex = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? (out[j] > out[bestIndex]) : (out[j] < out[bestIndex])) {
                    bestIndex = j;
                }
                j++;
            }
            // A swap with itself when `bestIndex == i` leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bestIndex];
            out[bestIndex] = tmp;
            i++;
        }

        return out;
    }

    /**
     * Renames map keys to `ns + key + hexDigest` like `digestMap`, with the step before each
     * digest chosen by the low two bits of `c ^ b`.
     */
    public Map<String, String> tagMap(Map<String, String> m, String ns) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa5e7;
        int b = 571123175;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        if (ns == null) {
            ns = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int keyHash = key.hashCode();

            int sel = (c ^ b) & 3;
            switch (sel) {
                case 0:
                    a ^= ((b | c) ^ b & 0x2f) + ((b | b) ^ b & 0xb1);
                    break;
                case 1:
                    c -= b - c;
                    break;
                case 2:
                    a += Integer.lowestOneBit(c) ^ b;
                    break;
                case 3:
                    a -= b - a;
                    break;
                default:
                    c = (c << (salt32 & 31)) + (c + c);
                    break;
            }

            // `c ^ c - c` parses as `c ^ (c - c)`, which is `c`, so `c` grows by
            // `bitCount(keyHash) ^ c`.
            c += Integer.bitCount(keyHash) ^ c ^ c - c;
            a = a + (Integer.reverseBytes(b) ^ b) - salt32 * c;
            b += (keyHash ^ c) - Integer.rotateLeft(b, c & 31);

            int spin = 3;
            while (spin > 0) {
                spin--;
                // Three rounds, each feeding `b` and an arithmetic shift of `c` back into `c`.
                c ^= b + c - (c >> (a & 31));
            }

            String digest = Integer.toHexString(
                    Integer.rotateLeft(b, 24) ^ c ^ a
            );

            out.put(ns + key + digest, String.valueOf(en.getValue()));
        }

        return out;
    }

    public long digestMatrixB(int[][] matrix) {
        int a = salt32;
        int b = Integer.reverse(a) ^ 0x220aa80e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] r = matrix[y];
            if (r == null) {
                continue;
            }

            int cols = Math.min(r.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = matrix[y][cols - 1 - x];

                int c = b + (a ^ 0x220aa80e);
                // `a ^= a * a` mixes `a` with its own wrapping square before each cell.
                a ^= a * a;
                int d = c + ((Integer.bitCount(salt32) ^ 0x220aa80e) - (c >> (v & 31)));

                int spins = 3;
                while (spins > 0) {
                    // `spins` runs 3, 2, 1, so `highestOneBit(spins)` is 2, 2 and 1 in the else
                    // branch.
                    if (salt32 * a <= spins) {
                        a += d + 571123726;
                    } else {
                        d ^= Integer.highestOneBit(spins);
                    }
                    spins--;
                }

                b = d - ((Integer.highestOneBit(571123726) ^ a) - (v + d) * 293);
            }
        }

        int out = Integer.rotateLeft(571123726, 5) + b ^ a;
        return ((long) out << 32) ^ (571123726L & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte, for at most 32, keeping only the low eight bits of each
     * 32-bit mix; `seed` and the input bytes both feed the running state.
     */
    public byte[] scrambleBytes(byte[] arr, int seed) {
        int a = seed ^ salt32;
        int b = Integer.bitCount(a) ^ 0x220aa89a;
        int c = 571123866;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int t = c ^ (a * c ^ ((a | a) ^ a & 0x3b6));
            c = t - ((t >> (t & 31)) - (salt32 + b));
            a += Integer.rotateRight(b, a & 31) + (b - c);

            int sh = b & 31;
            switch (Integer.rotateRight(c, sh) & 0x3) {
                case 0:
                    // Parses as `c ^= (salt32 * c) ^ (b >> sh)`.
                    c ^= salt32 * c ^ b >> sh;
                    break;
                case 1:
                    b -= (Integer.reverse(c) ^ c) - ((a | a) ^ a & 0xa7);
                    break;
                case 2:
                    // The byte value enters only here, as a shift amount; a negative byte is
                    // sign-extended before the `& 31` mask.
                    c -= b >>> (v & 31);
                    break;
                case 3:
                    c *= salt32;
                    c ^= b - a;
                    break;
                default:
                    a += b * c;
                    break;
            }

            out[i] = (byte) (Integer.rotateLeft(c, 11) + b ^ a);
        }

        return out;
    }

    public long checksumMatrix(int[][] matrix) {
        int a = salt32;
        int b = Integer.reverseBytes(a) ^ 0x220aa81e;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] r = matrix[y];
            if (r == null) {
                continue;
            }

            int cols = Math.min(r.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = matrix[y][cols - 1 - x];

                for (int k = 0; k < 4; k++) {
                    int p = 0x220aa81e ^ v;
                    // Expanding `a ^ (a << s) ^ reverseBytes(p) ^ a` gives `(a << s) ^
                    // reverseBytes(p)`; the four passes reuse the same `p`.
                    a ^= a << (p & 31) ^ (Integer.reverseBytes(p) ^ a);
                }

                int t = v ^ a ^ ((a | 0x220aa81e) ^ a & 0x140);

                // With a shift amount above zero the unsigned shift gives a non-negative `s`; with
                // zero, `s` is `t` and may be negative, which also takes the first branch.
                int s = t >>> (salt32 & 31);
                int u;
                if (s < 5) {
                    u = t - Integer.rotateLeft(a, t & 31);
                } else {
                    u = t + (571123742 >> (a & 31));
                }

                a ^= u | 0x220aa81e;
                // `b` is rebuilt from `a` alone, so only the value after the last cell reaches the
                // result.
                b = Integer.highestOneBit(a) ^ 0x220aa81e;
            }
        }

        int out = Integer.rotateLeft(571123742, 25) ^ a ^ b;
        return ((long) out << 32) ^ (571123742L & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters backwards and cuts after any character where bit 1 of the key
     * is clear, so the pieces joined in order give those characters reversed; for example "abc"
     * yields pieces that concatenate to "cba".
     */
    public String[] splitWords(String s) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa4fa;
        int b = 571122938;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = b + salt32;
            int mix = c ^ (d * ch ^ c - ch);

            for (int j = 0; j < 3; j++) {
                // Three rounds feed the character into `mix` through `a ^ ch`, with shifts taken
                // from `mix` itself.
                int e = d >> (mix & 31) ^ (a ^ ch);
                int f = d | e;
                mix = e + ((d & 0x327 ^ f) - (f ^ d & 0x228));
            }

            c = mix - (Integer.reverse(d) ^ d ^ mix >> (mix & 31));
            b = d ^ ((a + ch) * 539 ^ d + a);

            cur.append(ch);

            int key = (Integer.rotateLeft(b, 3) ^ c ^ a) & 0x2;
            if (key == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters over 11 buckets, each character adding a weight of 1 to 4
     * from the low two bits of `a`, so the bucket total lies between `n` and `4 * n`. A null or
     * empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa853;
        int b = 571123795;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int sh = b & 31;
            c -= Integer.rotateLeft(a, sh) ^ b << sh;

            int spins = 3;
            while (spins > 0) {
                spins--;
                // The product wraps, so the test depends on the sign of `b * c` as well as its
                // size.
                if (b * c > b) {
                    c = Integer.reverseBytes(ch) ^ b;
                } else {
                    a -= (c << sh) + ((a | spins) ^ a & 0x7a);
                }
            }

            int d = b + (Integer.highestOneBit(salt32) ^ c);
            int e = d - ((d | d) ^ d & 0x104);
            a = Integer.rotateRight(a, salt32 & 31);
            b = e + (Integer.reverse(c) ^ e);

            // Masking with `Integer.MAX_VALUE` clears the sign bit, so the remainder lies in
            // 0..10; without it a negative `%` result would index out of bounds.
            int idx = ((Integer.rotateLeft(b, 14) - a ^ c) & Integer.MAX_VALUE) % 11;
            buckets[idx] += (a & 3) + 1;
        }

        return buckets;
    }

    /**
     * Computes the greatest common divisor of two positive longs, each derived from an argument
     * plus a state byte, and XORs it with the mixed state.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ salt32;

        int y = Integer.reverse(x) ^ 0x220aa5f7;
        int k = 1;
        // Runs once; `x` is then rotated by the low bits of the new `y`.
        while (k > 0) {
            k--;
            y ^= salt32 ^ 0x220aa5f7 ^ (x + salt32) * 435;
            x = Integer.rotateLeft(x, y & 31);
        }

        // `x ^ x` is zero, so `w` equals `y`.
        int w = y - (x ^ x);
        int t = 571123191 + (w + salt32);
        if (t * a == w) {
            int pre = (t >> (x & 31)) + Integer.rotateRight(w, salt32 & 31);
            pre += pre >>> (w & 31);
            t = pre;
        } else {
            x = x & 0x9f ^ (salt32 | x);
        }

        t += x * t;

        int z = w ^ (Integer.rotateRight(w, a & 31) ^ w - salt32);
        int q = z ^ ((z | x) ^ z & 0x309 ^ x + t);

        // Widening to long before `abs` keeps `Integer.MIN_VALUE` positive, and the `+ 1` together
        // with the masked byte makes `u` and `v` at least 1, so the loop never takes a remainder
        // by zero.
        long u = Math.abs((long) a) + (x & 0xFF) + 1L;
        long v = Math.abs((long) b) + (t & 0xFF) + 1L;

        // Euclid's algorithm: for `u = 12` and `v = 18` the pairs go (18, 12), (12, 6), (6, 0),
        // leaving `u = 6`.
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }

        // The int mix is sign-extended to long before the XOR, so a negative mix sets the high 32
        // bits.
        return u ^ (x ^ Integer.rotateLeft(t, 5) ^ q);
    }

    /**
     * Mixes the arguments into `w` and `z`, then XORs the GCD of two positive longs, built as in
     * `gcdHash` from `|a|`, `|b|` and one state byte each, with the remaining state.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ salt32;

        int y = Integer.reverseBytes(x) ^ 0x220aa4f2;
        int iter = 4;
        while (iter > 0) {
            iter--;
            // Four passes; the wrapping product `salt32 * y` decides whether `y` or `x` is
            // updated, so the sign of the product can change between passes.
            if (salt32 * y > x) {
                y += 571122930 * y;
            } else {
                x += ((y | y) ^ y & 0x383) - (Integer.reverseBytes(y) ^ 0x220aa4f2);
            }
        }

        int sh = y & 31;
        int spin = 3;
        while (spin > 0) {
            spin--;
            // Subtracts the same value three times, because `y` does not change inside this loop.
            x -= (0x220aa4f2 | y) ^ 0xd2;
        }

        int t = 571122930 - (Integer.lowestOneBit(x) ^ x ^ (571122930 + a) * 433) + (Integer.highestOneBit(a) ^ x);
        int z = t + (x ^ t ^ y << sh);
        int w = x - (z - y + (x - z));

        long u = Math.abs((long) a) + (w & 0xFF) + 1L;
        long v = Math.abs((long) b) + (z & 0xFF) + 1L;

        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }

        // Evaluates as `u ^ (w ^ (rotateLeft(z, 19) + y))`, with the int part sign-extended.
        return u ^ (w ^ Integer.rotateLeft(z, 19) + y);
    }

    /**
     * Folds the cells row-major within the 16 by 16 bound, skipping null rows, into `a`, `b` and
     * `c`, and packs the mix into the high half and `c` into the low half.
     */
    public long foldMatrix(int[][] matrix) {
        int a = salt32;
        int b = Integer.reverseBytes(a) ^ 0x220aa53a;
        int c = 571123002;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] r = matrix[y];
            if (r == null) {
                continue;
            }

            int cols = Math.min(r.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = matrix[y][x];

                int d = a ^ ((b | a) ^ b & 0x321);
                int e = c - ((d | c) ^ d & 0x32b ^ Integer.rotateRight(c, c & 31));

                a = d - (d - b + (Integer.lowestOneBit(d) ^ b));

                // The cell value `v` enters only as the rotation amount, through its low five
                // bits, so cells that differ only in higher bits fold alike.
                c = e - (e ^ a ^ (Integer.reverse(a) ^ a)) + salt32 - Integer.rotateRight(a, v & 31);

                int spin = 3;
                while (spin > 0) {
                    spin--;
                    // `reverseBytes(spin)` for `spin` of 2, 1 and 0 moves the small counter into
                    // the top byte before the comparison with `b`.
                    if ((Integer.reverseBytes(spin) ^ a) != b) {
                        b -= c + b;
                    } else {
                        b ^= Integer.rotateRight(b, b & 31);
                    }
                }
            }
        }

        int out = Integer.rotateLeft(c, 9) ^ a ^ b;
        return ((long) out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Combines the arguments through `x = a ^ b ^ salt32`, but `a` is used again alone in the
     * switch and the return, so the order of the arguments matters.
     */
    public int combineHash(int a, int b) {
        int x = a ^ b ^ salt32;

        int y = Integer.reverse(x) ^ 0x220aa713;
        int z = x ^ 0x441;

        // Sets `y` to `2 * y + salt32`.
        y += (y + salt32);

        int cut = 571123475 >>> (y & 31);
        for (int i = 0; i < 2; i++) {
            // `cut - cut` is zero, so this is `z -= z + z`, which negates `z`; the two passes
            // therefore restore `z` while `y` drops by `2 * salt32`.
            z -= z + z ^ cut - cut;
            y -= salt32;
        }

        switch ((cut * y) & 3) {
            case 0:
                y = z * a - z * cut;
                break;
            case 1:
                z = z ^ cut ^ (Integer.reverse(a) ^ z);
                break;
            case 2:
                cut ^= Integer.rotateRight(y, cut & 31);
                break;
            case 3:
                cut ^= (Integer.reverseBytes(y) ^ y) + Integer.rotateLeft(y, z & 31);
                break;
            default:
                z += (cut + a) * 397;
                break;
        }

        // Additive terms are grouped before the XOR: `(z + ((a + y) * 933 - (salt32 + cut) * 653))
        // ^ (rotateLeft(cut, 25) - ((cut & ~0x15c) ^ y))`.
        return z + ((a + y) * 933 - (salt32 + cut) * 653) ^ Integer.rotateLeft(cut, 25) - ((cut | cut) ^ cut & 0x15c ^ y);
    }

    /**
     * Maps each of at most 32 input bytes to a byte cut from a 32-bit mix, carrying `a`, `b` and
     * `c` across bytes so each output depends on the earlier ones.
     */
    public byte[] maskBytes(byte[] arr, int seed) {
        int a = seed ^ salt32;

        int b = Integer.reverse(a) ^ 0x220aa4f6;
        int c = 571122934;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int sel = v * c;
            int[] s = new int[]{sel, Integer.reverseBytes(c) ^ c, (salt32 + a) * 981};

            int j = 0;
            while (j < s.length) {
                a ^= ((a | a) ^ a & 0x175) - (Integer.bitCount(s[j]) ^ c);
                j++;
            }

            Integer.highestOneBit(salt32);
            // XORing the same `salt32` each time makes `b` alternate between its seed and the seed
            // XOR `salt32`.
            b ^= salt32;
            c = b ^ a;

            out[i] = (byte) (Integer.rotateLeft(c, 9) - b ^ a);
        }

        return out;
    }

    /**
     * Builds a new `HashMixer9` on each call and uses its `mixIntValue(x)` result as the seed of
     * the mix.
     */
    public int mixWithHelper(int x) {
        int helper = new HashMixer9().mixIntValue(x);
        int a = salt32 ^ helper;
        int b = 0x220aa62f ^ Integer.reverseBytes(a);
        int c = salt32 + b - (a << (helper & 31));

        for (int i = 0; i < 4; i++) {
            // Four passes; the rotation of `c` by its own low bits is compared with `b`, and the
            // comparison is signed.
            if (Integer.rotateRight(c, c & 31) <= b) {
                b ^= c * b;
            } else {
                a = ((a | b) ^ b & 0x138) + Integer.rotateLeft(c, i & 31);
            }
        }

        // `a - a` and `c - c` are zero, so `t` is `(a ^ lowestOneBit(salt32) ^ a)` minus `(c | b)
        // ^ (c & 0x1d4)`; note that `^` has lower precedence than `+`.
        int t = (a ^ (Integer.lowestOneBit(salt32) ^ a) + (a - a)) - (c - c + ((c | b) ^ c & 0x1d4));

        // The rotation covers `c ^ ((salt32 + t) * 97 - (b >> (c & 31)))`, and the sum is then
        // XORed with `t`.
        return Integer.rotateLeft(c ^ (salt32 + t) * 97 - (b >> (c & 31)), 18) + (b - (helper * t ^ b + b)) ^ t;
    }

    /**
     * Hashes the first 64 characters last-to-first with a caller seed mixed into `salt32`; a null
     * string acts as empty and returns the seeded mix.
     */
    public int hashStringSeeded(String s, int seed) {
        int a = seed ^ salt32;
        int b = Integer.bitCount(a) ^ 0x220aa823;
        int c = 571123747;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int d = a ^ (a + ch) * 769;
            int e;
            if (c * ch == c) {
                // `d ^ (reverseBytes(c) ^ d)` reduces to `reverseBytes(c)`, so `f` does not depend
                // on `d`.
                int f = d ^ (Integer.reverseBytes(c) ^ d);
                e = f + ((c << (ch & 31)) + (Integer.bitCount(salt32) ^ f));
            } else {
                e = d ^ (d + d) * 27;
            }

            int[] q = new int[4];
            a = (e + salt32) * 937;
            q[0] = b ^ a;
            q[1] = (a | b) ^ a & 0x300;
            q[2] = (c | a) ^ c & 0xad;
            q[3] = Integer.reverse(c) ^ c;

            for (int j = 0; j < 4; j++) {
                // Each of the four `q` values sets a different rotation of `b` in this pass.
                b ^= Integer.rotateRight(b, q[j] & 31) ^ (salt32 ^ a);
            }

            c ^= (ch + c) * 751;
        }

        return Integer.rotateLeft(c, 12) + b ^ a;
    }

    /**
     * Masks at most 32 bytes with a state seeded from `seed ^ salt32`; `b` is rebuilt from each
     * byte's `d` and then adjusted by three gated rounds.
     */
    public byte[] maskBytesB(byte[] arr, int seed) {
        int a = seed ^ salt32;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        byte[] out = new byte[n];
        int c = 571122922;

        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            // `&` binds before `^`, and `v` is sign-extended, so a negative byte sets all upper
            // bits in `a | v`.
            int d = a + ((a | v) ^ a & 0x230);
            int b = d + salt32;
            a = d ^ salt32 * d - (d ^ b);

            int j = 0;
            while (j < 3) {
                int gate = (c | b) ^ c & 0x17c;
                // The gate is recomputed each pass because `b` may change in the else branch while
                // `c` stays fixed.
                if (gate > 29) {
                    a -= (a ^ c) - (b + c) * 531;
                } else {
                    b -= (a + b) * 639;
                }
                j++;
            }

            c = Integer.highestOneBit(salt32) ^ a ^ a - v;

            out[i] = (byte) (Integer.rotateLeft(c, 19) + b ^ a);
        }

        return out;
    }

    /**
     * Distributes the first 64 characters over 14 buckets, each character adding 1 to 4; the
     * result length is 14 even for null or empty input.
     */
    public int[] charBuckets(String s) {
        int c = salt32;
        int a = Integer.reverse(c) ^ 0x220aa578;
        int b = 571123064;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int d = b + (a << (a & 31));
            b = d ^ (d >> (ch & 31)) - (Integer.reverseBytes(a) ^ d);
            a -= (Integer.reverse(salt32) ^ c) + ((b | ch) ^ b & 0x1b5);

            int spins = 2;
            while (spins > 0) {
                // The wrapping product can be negative, and then the test for being less than
                // `spins` passes.
                if ((b + spins) * 863 < spins) {
                    a ^= a * b ^ (c ^ ch);
                } else {
                    a += salt32 * a;
                }
                spins--;
            }

            c = c - (c >>> (salt32 & 31)) ^ ch + a;
            int h = Integer.rotateLeft(b, 29) - a ^ c;
            // Clearing the sign bit keeps the index in 0..13.
            int idx = (h & Integer.MAX_VALUE) % 14;
            buckets[idx] += (a & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds the matrix row-major within the 16 by 16 bound like `foldMatrix`, with the update
     * chosen by the low two bits of `(c | a) ^ (c & 0x1b5)`.
     */
    public long foldMatrixB(int[][] matrix) {
        int a = salt32;
        int b = Integer.bitCount(a) ^ 0x220aa6ac;
        int c = 571123372;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] r = matrix[y];
            if (r == null) {
                continue;
            }

            int cols = Math.min(r.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = matrix[y][x];

                int d = b ^ ((b | a) ^ b & 0x11c);
                // `c` is reset from `d` at each cell, so only `a` and `b` carry state from one
                // cell to the next.
                c = d + d;

                int k = 0;
                while (k < 4) {
                    a = a - (c + d) * 711 ^ c - d;
                    k++;
                }

                b = d + (d + a - a * a);

                switch (((c | a) ^ c & 0x1b5) & 3) {
                    case 0:
                        a -= (b + a) * 549 + (c >>> (c & 31));
                        break;
                    case 1:
                        c ^= Integer.rotateLeft(a, b & 31);
                        break;
                    case 2:
                        a = (b >> (salt32 & 31)) - (a + b) * 621;
                        break;
                    default:
                        a ^= b;
                        break;
                }
            }
        }

        int out = Integer.rotateLeft(c, 27) + b ^ a;
        return ((long) out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index `j` among the first 32 elements whose derived value `x` equals
     * `target`, or -1 when none matches or the array is null or empty; `target` also seeds `a`.
     */
    public int findIndex(int[] arr, int target) {
        int a = Integer.reverse(salt32 ^ target) ^ 0x220aa87a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int foundIdx = -1;

        for (int j = 0; j < n; j++) {
            int v = arr[j];

            int p = a + 571123834;
            int mix = (Integer.rotateRight(a, 26) ^ p) + p;

            int ii = 2;
            while (ii > 0) {
                if (a << (salt32 & 31) >= 6) {
                    mix ^= mix * a + (571123834 << (a & 31));
                } else {
                    a -= 571123834 + a;
                }
                ii--;
            }

            // `>>` binds tighter than `^`: `a ^= (a >> 26) ^ 0x2e3f89bc`.
            a ^= a >> 26 ^ 0x2e3f89bc;
            int x = Integer.rotateLeft(571123834, 20) - a ^ mix - 571123834 * a;

            if (x == target) {
                foundIdx = j;
            }
        }

        return foundIdx;
    }

    public int mixOne(int v) {
        int a = salt32 ^ v;
        int b = Integer.reverse(a) ^ 0x220aa642;
        int c = 571123266;

        // The comparison is signed, so any negative left side takes the first branch.
        if ((Integer.reverse(v) ^ a) <= 571123266) {
            // The literal is twice the seed of `c`, so this subtracts `2 * 571123266` minus a
            // rotation of that seed.
            int t = a - (1142246532 - Integer.rotateLeft(571123266, b & 31));
            a = t + ((t | v) ^ t & 0x14);
        } else {
            c = 571123266 + (Integer.reverse(salt32) ^ 0x220aa642 ^ a >>> (salt32 & 31));
        }

        int d = b - (c >> (v & 31));
        int e = d - (((salt32 | a) ^ a & 0x2d3) - Integer.rotateRight(a, d & 31));

        return Integer.rotateLeft(d * salt32, 7) - e ^ a;
    }

    public int hashStringChain(String s, int salt) {
        int a = salt ^ salt32;
        int b = (Integer.reverse(a) ^ 0x220aa772);
        int c = 571123570;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            c = (c * c ^ Integer.reverse(ch)) - (Integer.bitCount(b) ^ a);

            int spin = 3;
            while (spin > 0) {
                spin--;
                // Three passes; once `c` is set from `b` in the else branch, later passes see the
                // new `c`.
                if ((Integer.lowestOneBit(a) ^ c) == 14) {
                    b = (a + a) * 887;
                } else {
                    c = Integer.highestOneBit(a) ^ b;
                }
            }

            int d = b ^ c - salt32;
            b = d * d + (a + c) * 543;
        }

        return Integer.rotateLeft(c, 26) + b ^ a;
    }

    /**
     * `d` starts at zero, and neither branch below gives it another value, so the loop test `d + m
     * == m` holds and `y` grows by `2 * m` on each of its two passes.
     */
    public int mixSimple(int x) {
        int m = Integer.reverseBytes(salt32 ^ x) ^ 0x220aa4fa;
        int y = 571122938;
        int d = m - m;

        if ((Integer.bitCount(m) ^ m) > d) {
            // Rotating zero gives zero, so this branch sets `m` to 0.
            m = Integer.rotateLeft(d, ((m | 0x220aa4fa) ^ 0x90 ^ (salt32 + 571122938) * 287) & 31);
        } else {
            d = d * m + (d << (salt32 & 31));
        }

        int k = 0;
        while (k < 2) {
            k++;
            if (d + m == m) {
                y += m + m;
            } else {
                m ^= (salt32 + m) * 449;
            }
        }

        // With `d` zero, `dd` is `m & ~0x1ca`, wait; `dd` is `0 ^ ((0 | m) ^ 0)`, which is `m`.
        int dd = d ^ ((d | m) ^ d & 0x1ca);
        return m ^ (Integer.rotateLeft(y ^ salt32 * dd, 29) ^ dd);
    }

    /**
     * Cuts the first 64 characters into pieces, ending a piece when bits 1 and 2 of the key are
     * both clear; the pieces keep the original order.
     */
    public String[] splitChunks(String s) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa72b;
        int b = 571123499;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // `(b | b)` is `b`, so `b` drops by `b & ~0x2a9`, leaving only the bits of `0x2a9`
            // that were set.
            b -= (b | b) ^ b & 0x2a9;
            int d = a - ((a << (b & 31)) - (Integer.reverseBytes(c) ^ c));
            a = d ^ b + ch + (Integer.highestOneBit(salt32) ^ d);

            int spins = 3;
            while (spins > 0) {
                spins--;
                int r = Integer.rotateLeft(c, b & 31);
                // Three spins interleave `b` and `c`, with `a` and therefore the character
                // reaching `c` on each pass.
                b = b ^ Integer.bitCount(c) ^ r;
                c += c << (salt32 & 31) ^ c + a;
            }

            cur.append(ch);

            int key = (Integer.rotateLeft(b, 27) - a ^ c) & 0x6;
            if (key == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns `seed` packed longs with `seed` clamped to 0..64, each with the mix in the high half
     * and `c` in the low half.
     */
    public List<Long> buildLongs(int seed) {
        int a = salt32 ^ seed;
        int b = Integer.bitCount(a) ^ 0x220aa688;
        int c = 571123336;

        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < rounds; i++) {
            // `c - c` is zero, so this XORs `a` with a self-rotation of `b`.
            a ^= Integer.rotateLeft(b, b & 31) ^ c - c;
            int d = b ^ c * a;
            int e = c - (d << (c & 31) ^ a >> (salt32 & 31));

            // Rarely equal values select the branch that also mixes the round index `i` into `c`.
            if ((e ^ d) == a) {
                a += Integer.rotateLeft(d, salt32 & 31);
                c = e ^ (a - d ^ a + i);
            } else {
                c = (d >> (salt32 & 31)) + ((d | a) ^ d & 0x2ea);
            }

            b = d - (((salt32 | d) ^ d & 0x2bb) + ((d | c) ^ d & 0x143));

            out.add(((long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Scales at most 32 doubles by `(k + 1) / (|b| + 1)`, with `k` from the low seven bits of the
     * state, while the low 32 bits of each value feed `c`.
     */
    public double[] scaleDoublesB(double[] arr) {
        int b = Integer.bitCount(salt32) ^ 0x220aa766;
        int c = 571123558;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);

            int d = (c | b) ^ c & 0x152;
            b ^= c - d;
            int a = d * b ^ d;

            c = (Integer.lowestOneBit(a) ^ b) + (x ^ b);

            // `bitCount(salt32) ^ b` picks the case, and values 2 and 3 share the default.
            switch ((Integer.bitCount(salt32) ^ b) & 3) {
                case 0:
                    b -= a + b;
                    break;
                case 1:
                    b -= a;
                    break;
                default:
                    c -= a * c;
                    break;
            }

            // `a ^ (rotateLeft(c, 31) - b)` is masked to 0..127 before adding 1, so the multiplier
            // numerator lies in 1..128.
            out[i] = arr[i] * (((a ^ Integer.rotateLeft(c, 31) - b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Produces up to 64 packed longs with `seed` clamped to 0..64; `t` combines the countdown
     * `rounds - 1 - i` with the running `a`.
     */
    public List<Long> buildLongRun(int seed) {
        int a = salt32 ^ seed;
        int b = Integer.reverse(a) ^ 0x220aa5a5;
        int c = 571123109;

        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < rounds; i++) {
            int t = (rounds - 1 - i) + a;

            int x = c ^ (salt32 ^ b ^ t);

            int k = 4;
            while (k > 0) {
                k--;
                // Four passes subtract `t` and rotate right by the same amount, because `a` is
                // fixed here.
                x = Integer.rotateRight(x - t, a & 31);
            }

            c = x - ((salt32 ^ a) - (b + x) * 43);
            a += ((c | b) ^ c & 0x292) + (a + b) * 505;

            out.add(((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Folds at most 32 longs, read from index `n - 1` down to 0, into the state, and packs the mix
     * into the high half with `c` in the low half.
     */
    public long foldLongs(long[] arr) {
        int a = salt32;
        int b = Integer.reverseBytes(a) ^ 0x220aa7bc;
        int c = 571123644;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high 32 bits into the low 32 bits, so both halves of `v` affect `x`.
            int x = (int) (v ^ v >>> 32);

            int pre = a - (salt32 * a - ((a | c) ^ a & 0x9b));

            int k = 1;
            while (k > 0) {
                k--;
                b -= pre - salt32;
                c = (c ^ Integer.reverse(salt32)) + pre * b;
            }

            int d = (c + b) * 801 - (pre & 0x3c3 ^ (pre | b));
            b += Integer.rotateLeft(c, c & 31) - (Integer.bitCount(c) ^ b);
            // Only `a` takes the element, so each value reaches `b` and `c` through `pre` in the
            // next iteration.
            a = d ^ (x + d) * 379;
        }

        int out = Integer.rotateLeft(c, 17) ^ a ^ b;
        return ((long) out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces up to 64 packed longs with `seed` clamped to 0..64; `a` and `b` carry across rounds
     * while `c` is rebuilt from `b` each round.
     */
    public List<Long> buildLongChain(int seed) {
        int a = salt32 ^ seed;
        int b = Integer.reverse(a) ^ 0x220aa77e;

        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < rounds; i++) {
            int shift = rounds - 1 - i;
            Integer.lowestOneBit(shift);

            int c = (b + b) * 273;
            b ^= Integer.rotateLeft(c, a & 31);
            int d = a ^ b + b - ((salt32 | a) ^ a & 0x316);

            for (int j = 0; j < 3; j++) {
                // The wrapping square of `c` is compared with `j` from 0 to 2; a square that wraps
                // negative takes the else branch.
                if (c * c > j) {
                    b += (b + c) * 705;
                } else {
                    c = (c >> (b & 31)) + (c - salt32);
                }
            }

            a = (d + b) * 83;

            int dd;
            if ((c ^ b) == a) {
                dd = (b | a) ^ b & 0x340;
            } else {
                // `a ^ a` is zero, so `dd` equals `c` here.
                dd = c - (a ^ a);
            }

            out.add(((long) (Integer.rotateLeft(dd, 28) + b ^ a) << 32) ^ (dd & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Scales at most 32 doubles like `scaleDoubles`, with the divisor `|b| + 1` and a numerator of
     * 1..128 from the masked mix.
     */
    public double[] scaleDoublesC(double[] arr) {
        int a = salt32;
        int b = Integer.bitCount(a) ^ 0x220aa889;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);

            int dd = Integer.rotateLeft(b, salt32 & 31) ^ a << (x & 31);
            int c = b & 0x1d3 ^ (b | x);
            int d = a + ((a | x) ^ a & 0x2e1 ^ dd - salt32);
            b = c * c + Integer.rotateRight(dd, salt32 & 31);

            for (int j = 0; j < 3; j++) {
                if ((d ^ b) != d) {
                    d -= (Integer.reverse(x) ^ d) - (dd >>> (d & 31));
                } else {
                    dd = Integer.rotateRight(dd, j & 31) + ((d | b) ^ d & 0x39e);
                }
            }

            int u = 4;
            while (u > 0) {
                u--;
                // Each pass rebuilds `a` from `dd` and then `dd` from `a`, so only the value left
                // by the fourth pass is used.
                a = Integer.rotateRight(dd, salt32 & 31);
                dd = Integer.highestOneBit(b) ^ a;
            }

            out[i] = arr[i] * (((Integer.rotateLeft(dd, 29) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order as printable characters from 32 to 95, one
     * output character per input character.
     */
    public String encodeChars(String s) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa699;
        int b = 571123353;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int x = a - ((b + a) * 159 + (a >> (b & 31)));
            b = ((c | x) ^ c & 0x1d8) + b * salt32;
            int d = c - (x ^ b);
            // The character enters the state only through this product, so a zero character clears
            // `a`.
            a = x * ch;

            if (Integer.rotateLeft(d, a & 31) <= d) {
                c = Integer.reverseBytes(b) ^ a;
                // `b ^ b` is zero, so `b` becomes the bit count of `salt32`.
                b = Integer.bitCount(salt32) ^ b ^ b;
            } else {
                c = d ^ b * d;
            }

            out.append((char) (32 + ((Integer.rotateLeft(b, 1) ^ c ^ a) & 63)));
        }

        return out.toString();
    }

    /**
     * Encodes the first 64 characters in reverse, like `encodeChars`, with a different state
     * update; each output character lies in 32..95.
     */
    public String encodeCharsB(String s) {
        int c = salt32;
        int a = Integer.bitCount(c) ^ 0x220aa723;
        int b = 571123491;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            c ^= (b >> (c & 31)) - Integer.rotateRight(b, a & 31);
            int x = b - ((Integer.reverse(b) ^ a) + ((c | c) ^ c & 0x15e));

            if ((Integer.bitCount(salt32) ^ c) >= a) {
                c += Integer.bitCount(ch) ^ a ^ (Integer.lowestOneBit(salt32) ^ a);
                a += (c | ch) ^ c & 0x381;
            } else {
                a ^= a * c;
            }

            // The character is subtracted twice, once directly and once inside `c - ch`, and the
            // two uses cancel only in part because of the other terms.
            b = x - ch + (Integer.rotateRight(a, a & 31) - (c - ch));

            out.append((char) (32 + ((Integer.rotateLeft(b, 10) - a ^ c) & 63)));
        }

        return out.toString();
    }

    /**
     * Renames map keys to `ns + key + hexDigest` in input order like `digestMap`, with a four-pass
     * `do`-`while` stirring the state before each digest.
     */
    public Map<String, String> mixMap(Map<String, String> m, String ns) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa86f;
        int b = 571123823;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        if (ns == null) {
            ns = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());

            int h = key.hashCode();

            b -= (c >> (b & 31)) - (h ^ b);
            a -= b - a - (Integer.lowestOneBit(a) ^ b);
            c += c + c ^ a * c;

            int k = 4;
            do {
                // The signed test means any `b ^ a` of 3 or less, including negatives, sets `a` to
                // `b * b`.
                if ((b ^ a) > 3) {
                    c ^= (c + c) * 341 + (c + a) * 109;
                } else {
                    a = b * b;
                }
                k--;
            } while (k > 0);

            String digest = Integer.toHexString(
                    Integer.rotateLeft(b, 15) ^ c ^ a
            );

            out.put(ns + key + digest, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Distributes the first 64 characters over 15 buckets, adding 1 to 4 per character from the
     * low bits of `b`; `c` restarts at zero for each character.
     */
    public int[] bucketChars(String s) {
        int a = salt32;
        int b = 0x220aa7ab ^ Integer.reverseBytes(a);

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int c = b ^ b;

            int spins = 2;
            while (spins > 0) {
                spins--;
                int sh = b & 31;
                int d = c - ((c << sh) - (b - b));
                c = d + Integer.rotateRight(d, sh);
            }

            int j = 3;
            do {
                // Without overflow, the sum is at most `a` only when `salt32` is zero or negative;
                // with overflow the test can flip.
                if (a + salt32 <= a) {
                    a = b - c + (Integer.reverse(ch) ^ b);
                } else {
                    c = c >>> (a & 31) ^ b - salt32;
                }
                j--;
            } while (j > 0);

            b += (c >>> (c & 31)) - ((c | a) ^ c & 0x117);
            int h = Integer.rotateLeft(c - (c - ch - (b - ch)), 10) + b ^ a;

            // Clearing the sign bit keeps the index in 0..14.
            int idx = (h & Integer.MAX_VALUE) % 15;
            buckets[idx] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes one int; the loop can only XOR `b` with a fixed term or set it to the loop index, and
     * the result combines that `b` with `d` and `e`.
     */
    public int mixIntB(int x) {
        int a = salt32 ^ x;

        int b = Integer.reverseBytes(a) ^ 0x220aa607;
        int c = a ^ (b >>> 7);
        c ^= (c << (c & 31));
        for (int i = 0; i < 4; i++) {
            if ((c + salt32) > 571123207) {
                b ^= (salt32 ^ 0x220aa607) + Integer.rotateLeft(571123207, c & 31);
            } else {
                // `b - (b - i)` is `i`, so this branch sets `b` to the pass number.
                b -= b - i;
            }
        }

        int d = 571123207 - (c + x) + (Integer.highestOneBit(x) ^ c);
        // `d ^ d` is zero, so `e` is `c - (reverseBytes(salt32) ^ d)`.
        int e = c - (Integer.reverseBytes(salt32) ^ d) - (d ^ d);

        return Integer.rotateLeft(d, 10) ^ e ^ b;
    }

    /**
     * Produces one mixed int per element, for at most 32, carrying `a`, `b` and `c` from one
     * element to the next.
     */
    public int[] transformIntsB(int[] arr) {
        int c = salt32;
        int a = Integer.reverse(c) ^ 0x220aa868;
        int b = 571123816;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // `c ^ (reverseBytes(a) ^ c)` reduces to `reverseBytes(a)`.
            c ^= Integer.reverseBytes(a) ^ c;

            int k = 3;
            do {
                a = a + (((b | a) ^ b & 0xe1) - (b + x)) ^ (b + b) * 771;
                k--;
            } while (k > 0);

            if ((Integer.reverseBytes(b) ^ b) < 29) {
                c = Integer.rotateRight(b, c & 31);
                b -= (c | c) ^ c & 0xad ^ a + c;
            } else {
                a ^= (Integer.lowestOneBit(c) ^ c) - (Integer.lowestOneBit(x) ^ a);
            }

            int d = Integer.reverse(salt32) ^ c;
            a = a * salt32 + d;
            b = Integer.rotateLeft(b, salt32 & 31) - (b >> (c & 31));

            out[i] = Integer.rotateLeft(b, 19) ^ c ^ a;
        }

        return out;
    }

    /**
     * Places each of at most 32 values, taken from the last to the first, in one of six buckets
     * chosen by the running state. Each list stores `v ^ a` rather than the raw value, and bucket
     * keys appear in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int c = salt32;
        int a = Integer.reverseBytes(c) ^ 0x220aa561;
        int b = 571123041;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int d = b ^ b * b;
            int j = 1;
            while (j > 0) {
                j--;
                int k = Integer.rotateLeft(c, salt32 & 31) + c * a;
                // `k ^ (reverseBytes(c) ^ k)` reduces to `reverseBytes(c)`, so `d` ends up
                // independent of `k`.
                d = k ^ (Integer.reverseBytes(c) ^ k);
            }

            int e = a ^ Integer.rotateRight(d, d & 31);
            // `d ^ (d ^ e)` is `e`, so `b` takes the value of `e`.
            b = d ^ (d ^ e);

            int f = e + (c - b);
            a = f - (b - f - (f + b) * 383);

            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(b, 6) + a ^ c) & Integer.MAX_VALUE) % 6;

            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ a));
        }

        return groups;
    }
}
