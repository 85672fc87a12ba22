/*
 * Provides deterministic integer mixing routines that turn ints, strings, doubles, byte arrays,
 * matrices and maps into hash values, bucketed groups, histograms, split strings and scaled
 * arrays. Every public method starts from the shared field state, sometimes combined with a seed
 * or the inputs. It then runs a fixed sequence of rotate, shift, multiply and XOR steps on local
 * variables, commonly named h, m and k, that carry from one element to the next. No method assigns
 * state, so output depends only on the arguments and the current state. Null inputs become empty
 * inputs, and most methods process at most 32 array elements or 64 characters.
 */
package app.hash64;

import app.hash133.HashUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashEngine
 * A collection of hashing/transform utilities mixed with a mutable state value.
 */
public final class HashEngine {
    /**
     * Shared seed that almost every method mixes into its starting value. It is public and
     * mutable, so changing it changes every later result, and two instances with equal state give
     * equal outputs for equal inputs.
     */
    public int state = 244781;
    public final long tag;

    public HashEngine() {
        tag = 982334504L;
    }

    /**
     * Java precedence matters throughout: `shifted & 0x1D8` is evaluated before `^`, and in the
     * return `+` binds before `^`, so the result is `(rotated + acc) ^ tail`. The shift amount is
     * taken from the low five bits of state.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        Integer.reverse(mixed);
        int h = state;
        int shifted = mixed >>> (h & 31);
        int acc = shifted + h + ((h | shifted) ^ shifted & 0x1D8);
        for (int round = 0; round < 3; round++) {
            // `acc * x` binds before both XORs. For example, with x = 0 the product is 0 and the
            // rotation amount is 0, so each round does `acc ^= shifted`; three rounds leave acc
            // XORed with shifted once.
            acc ^= acc * x ^ Integer.rotateLeft(shifted, x & 31);
        }
        int tail = shifted - x * shifted;
        return Integer.rotateLeft((Integer.reverse(tail) ^ acc) + ((state | acc) ^ acc & 0x231), 29) + acc ^ tail;
    }

    /**
     * Assigns each of the first 32 values to one of seven buckets, reading them from last to
     * first. For example, a 40-element array is read from values[31] down to values[0]. The
     * TreeMap iterates bucket keys in ascending order, and a bucket exists only if some value
     * landed in it.
     */
    public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
        int h = state;
        int m = 982335054;
        int k = Integer.reverse(h) ^ 0x3A8D3E4E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int t = 0; t < n; t++) {
            int v = values[n - 1 - t];
            int rot = Integer.rotateLeft(h, m & 31);
            int acc = rot + (Integer.rotateLeft(h, h & 31) - k * rot);
            // Four rounds fold the running acc into h. Because h carries over between elements,
            // the bucket chosen for a value depends on every value processed before it.
            for (int i = 0; i < 4; i++) {
                acc += (acc + k) * 755 + Integer.rotateLeft(acc, state & 31);
                h += state * acc;
            }
            k = (acc + h) * 877;
            m = acc + (k + h) * 211;
            // Masking with 0x7FFFFFFF clears the sign bit before `% 7`, so sel stays in 0..6.
            // Java's % keeps the dividend's sign, so a raw value such as -10 would give -3 as a
            // key.
            int sel = ((Integer.rotateLeft(m, 25) + k ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> lst = buckets.get(sel);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(sel, lst); }
            // The list stores v XORed with the current k, not the original value, so the entries
            // change with state and with the values processed earlier.
            lst.add(v ^ k);
        }
        return buckets;
    }

    public int scramble(int x) {
        int h = state ^ x;
        int rev = Integer.reverse(h);
        int k = 0x3A8D3CD3 ^ rev;
        for (int i = 3; i >= 0; i--) {
            // rev and k stay fixed in this loop, so `rev ^ 0x951` can equal at most one round
            // index i in 3..0. That single round, if any, subtracts the constant, and every other
            // round subtracts `k * h + (k - x)` using the updated h.
            h -= (rev ^ 0x951) != i ? k * h + (k - x) : 982332544;
        }
        int mixed = (Integer.reverseBytes(x) ^ h) - (h - k) ^ k;
        int rot = Integer.rotateRight(mixed, state & 31);
        // `rot ^ (rot ^ h)` cancels to h, so the rotated term is h rotated left by 8. Subtraction
        // binds before the outer XOR: the result is `h ^ (rotl(h, 8) - (mixed + h * rot))`.
        return h ^ Integer.rotateLeft(rot ^ (rot ^ h), 8) - (mixed + h * rot);
    }

    /**
     * Hashes at most the first 64 characters, left to right, after turning null into the empty
     * string. For an empty string the loop never runs and the result comes only from the seed,
     * state and the starting constants.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ state;
        int m = 982335039;
        int k = Integer.bitCount(h) ^ 0x3A8D3E3F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step;
            // The comparison is signed, so any negative `reverse(c) ^ m` also takes this branch.
            // In that branch h is replaced by a rotation of m, not updated from its old value.
            if ((Integer.reverse(c) ^ m) <= 9) {
                h = Integer.rotateLeft(m, h - (c * h ^ k * m) & 31);
                step = k * k;
            } else {
                step = state + k;
            }
            h += step;
            int t = (state + m) * 793 + Integer.rotateRight(k, h & 31);
            // `lowestOneBit(m) ^ m` is m with its lowest set bit cleared. For example, m = 12
            // (binary 1100) gives 8, so m becomes 20. If m is 0 it stays 0.
            m += Integer.lowestOneBit(m) ^ m;
            k = (Integer.bitCount(m) ^ h) + t;
        }
        return Integer.rotateLeft(m, 2) ^ h ^ k;
    }

    /**
     * Hashes at most the top-left 16×16 corner of a possibly jagged matrix. Null rows are skipped,
     * and each row's own length limits its columns, so a 20×20 input reads only rows 0..15 and
     * columns 0..15.
     */
    public long hashMatrix(int[][] m) {
        int h = state;
        int p = 982334783;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3D3F;
        int ri = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < ri; r++) {
            int[] row = m[r];
            if (row != null) {
                int ci = Math.min(row.length, 16);
                for (int c = 0; c < ci; c++) {
                    int v = m[r][c];
                    // Parsed as `k ^ ((p << (k & 31)) - (h - k))`, because shift and subtraction
                    // both bind before XOR.
                    int t = k ^ (p << (k & 31)) - (h - k);
                    k = t & 0x207 ^ (t | p);
                    // Two passes with j = 1 then 0 recompute p from the same k and h. Only the
                    // final rotation of h differs between passes, so the last pass (j = 0, no
                    // rotation) decides p.
                    for (int j = 1; j >= 0; j--) {
                        p = (k >>> (p + (p * v - Integer.rotateLeft(k, h & 31)) & 31))
                                + Integer.rotateLeft(h, j & 31);
                    }
                    h = (h & 0x360 ^ (h | k)) + (p + k);
                }
            }
        }
        // Packs two 32-bit values into one long: `(long)x << 32` places x in the high half, and `p
        // & 0xFFFFFFFFL` zero-extends p into the low half, so the XOR just joins them. Without the
        // mask a negative p would sign-extend and overwrite the high half.
        return (long) (Integer.rotateLeft(p, 9) + k ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty chunks whose boundaries
     * come from hash bits. Joining the returned chunks gives back that prefix; for instance "ab"
     * and "cdef" rejoin to "abcdef".
     */
    public String[] splitChunks(String s) {
        int h = state;
        int m = 982335140;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3EA4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // This is an arithmetic shift by the character's low five bits. For 'a' (97) the
                // amount is 97 & 31 = 1, so four rounds shift h right by four bits in total,
                // moving it toward 0 or -1 depending on its sign.
                h >>= ch & 31;
                k ^= (h + m) * 385 ^ ((state | k) ^ k & 0x2FA);
            }
            int st = state;
            k ^= h - st + (Integer.highestOneBit(st) ^ m);
            int mixed = h ^ ((k | ch) ^ k & 0x204);
            int t = m ^ k * m - ((state | k) ^ k & 0x202);
            int shift = mixed & 31;
            // sel is the low two bits of a rotation of t, so it is 0..3. Value 0 replaces k, 1
            // folds the character's bit count into t, 2 adds k shifted right to k, and 3 rebuilds
            // k from mixed and ch.
            int sel = Integer.rotateLeft(t, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        k += k >> shift;
                    } else if (sel == 3) {
                        k = (mixed + ch) * 809 - ((k | mixed) ^ mixed & 0x1E6);
                    } else {
                        t ^= state + mixed + ((t | t) ^ t & 0x2FB);
                    }
                } else {
                    t ^= Integer.bitCount(ch) ^ t;
                }
            } else {
                k = t ^ ch;
            }
            m = t - ((t + k) * 723 ^ k - t);
            h = mixed - (Integer.rotateLeft(mixed, shift) + (m ^ ch));
            sb.append(ch);
            // The test comes after the append, so the current character closes its chunk. A new
            // chunk starts when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(m, 24) - k ^ h) & 7) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so that no character is lost. For null or empty input the
        // list stays empty and an empty array is returned.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts occurrences of keys built from each trimmed string plus a hash suffix, over at most
     * 32 entries. The LinkedHashMap keeps keys in first-seen order, and a null element contributes
     * the empty string as its text.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h = state;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int k = 982335321;
        for (int i = 0; i < n; i++) {
            // The hash uses the untrimmed string, so " a" and "a" feed different values into the
            // mix even though both trim to "a".
            int t = (arr[i] == null ? 0: arr[i].hashCode());
            int m = k - (h >>> (h & 31) ^ h + t);
            k = m + (Integer.reverse(m) ^ h);
            h += ((h | k) ^ h & 0x204) + (k + k);
            int s = Integer.rotateLeft(h, (t & 31));
            // `& 31` limits the suffix to 0..31, which toHexString writes as "0" to "1f" (one or
            // two digits). Keys can coincide across texts: "a1" with suffix "f" and "a" with
            // suffix "1f" both give "a1f" and share one count.
            String key = (arr[i] == null ? "" : arr[i].trim()) + "" + Integer.toHexString((h ^ (Integer.rotateLeft(k, 8) - s)) & 31);
            Integer prev = out.get(key);
            // The first occurrence stores 1; each repeat replaces the entry with the previous
            // count plus one.
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a weight from 1 to 128 and
     * divided by |k| + 1. Both factors are positive, so signs are kept, zeros stay zero, and NaN
     * and infinities pass through as NaN and same-signed infinities.
     */
    public double[] scaleDoubles(double[] a) {
        int h = state;
        int m = 982335253;
        int k = Integer.reverse(h) ^ 0x3A8D3F15;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. Values such as 1.0
            // and 2.0, whose low mantissa bits are all zero, therefore give b = 0.
            int b = (int) Double.doubleToLongBits(a[i]);
            int t = k ^ (m >>> (k & 31) ^ m + k);
            int shift = m & 31;
            int shifted = m >> shift;
            if (shifted == b) {
                int q = t + (m << shift);
                t = q - (q ^ h);
            } else {
                // Subtraction binds before XOR, so `h - h ^ shifted` is `0 ^ shifted`, and the
                // line amounts to `h ^= shifted`.
                h ^= h - h ^ shifted;
            }
            int p = m - (((t | t) ^ t & 0x13D) - (h ^ t));
            int st = state;
            k = t - ((p | st) ^ p & 0x89) ^ h * p;
            m = p + h ^ st * k;
            // k is converted to double before Math.abs so that Integer.MIN_VALUE gives
            // 2147483648.0; an int abs would stay negative. The weight `(bits & 0x7F) + 1.0` lies
            // in 1..128, and the divisor is at least 1.
            out[i] = a[i] * (((Integer.rotateLeft(m, 30) + k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Runs the input through HashUtils.mixInt, using a new HashUtils per call, then mixes that
     * intermediate value with state. m and k are each derived from mid, so the helper's result
     * drives everything that follows.
     */
    public int mixWithIntMixer(int input) {
        HashUtils util = new HashUtils();
        int mid = util.mixInt(input);
        int h = state ^ mid;
        Integer.reverse(h);
        int k = 982335355 - mid;
        int shift = k & 31;
        int m = 982335355 - ((k << shift) + Integer.rotateRight(982335355, shift));
        // Each of the three rounds tests `(state + k) * 575` against 30. The if branch changes
        // only m and the else branch changes only k, so the branch taken can switch once k has
        // changed.
        for (int i = 0; i < 3; i++) {
            if ((state + k) * 575 <= 30) {
                m -= k + h;
            } else {
                k -= (h | m) ^ h & 0x1E9;
            }
        }
        int p = k ^ (k ^ mid ^ k + m);
        // Signed comparison picks one of two formulas for q. Both use p, so the loop's outcome
        // carries into the result either way.
        int q = (Integer.reverseBytes(state) ^ p) < h ? m - mid ^ p : p - (Integer.lowestOneBit(state) ^ h);
        // Parsed as `h ^ (rotateLeft(m, 24) - q)`.
        return h ^ Integer.rotateLeft(m, 24) - q;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, seeded by `seed ^
     * state`. Each byte is promoted to int with sign extension before reverse, so a byte of -1
     * becomes the int -1 (all bits set).
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int h = seed ^ state;
        int m = 982334711;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3CF7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] rotations = new int[2];
            byte b = data[i];
            int t = h + (Integer.reverse(b) ^ h);
            int st = state;
            rotations[0] = m * st;
            rotations[1] = (st + t) * 663;
            for (int j = 0; j < 2; j++) {
                // The two rotation amounts come from the rotations array filled just above. Each
                // pass adds t rotated by state's shift and subtracts t rotated by that amount, so
                // when the two amounts agree the pass leaves t unchanged.
                t += Integer.rotateRight(t, state & 31) - Integer.rotateRight(t, rotations[j] & 31);
            }
            // `m - (k + m)` equals -k, so after this line m is the negation of the current k.
            m -= k + m;
            int p = t + ((k ^ k) + (t + t));
            p ^= m + state + (p + state);
            k -= m - state;
            h = p - ((k >> (k & 31)) + (p + m));
            k -= m - b ^ h + h;
            // The cast keeps only the low 8 bits of `(rotl(m, 27) + k) ^ h`.
            out[i] = (byte) (Integer.rotateLeft(m, 27) + k ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, so the pieces joined
     * together spell that prefix reversed: "abc" yields pieces that rejoin to "cba". A piece
     * closes when the low two bits of the mix are zero.
     */
    public String[] splitTokens(String s) {
        int h = state;
        int m = 982335015;
        int k = Integer.reverse(h) ^ 0x3A8D3E27;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ k * m;
            k = Integer.rotateRight(t, m & 31);
            for (int j = 0; j < 3; j++) {
                int sum = m + t;
                // sum is fixed for the whole inner loop, so it can equal at most one index j. Only
                // that round, if any, adjusts m; the other rounds rotate t by the character's low
                // five bits and add sum.
                if (sum != j) {
                    t = Integer.rotateLeft(t, c & 31) + sum;
                } else {
                    m -= k * t - state * k;
                }
            }
            h = t * m;
            sb.append(c);
            if (((Integer.rotateLeft(m, 3) ^ h ^ k) & 3) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the terms produced for elements 0..i, over
     * at most 32 inputs.
     */
    public long[] prefixXorLongs(int[] a) {
        int h = state;
        Integer.bitCount(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = ((0x3A8D3DE5 | v) ^ 0xA1 ^ state) + (982334949 >> (v & 31));
            for (int j = 0; j < 4; j++) {
                // The inner loop's branch compares `m >>> (m & 31)` with j. m does not change
                // inside the loop, so at most one of the four rounds adds to h and the others
                // subtract.
                if ((m >>> (m & 31)) == j) h += 982334949 + v - (m & 0x2E2 ^ (m | 0x3A8D3DE5));
                else h -= 982334884 - (Integer.reverse(h) ^ m);
            }
            int t = m + Integer.rotateLeft(m, m & 31);
            // Shift binds before &, and & before ^, so each term is the constant in the low half
            // XOR the mixed int in the high half. The low half of acc therefore alternates between
            // that constant (odd element counts) and 0 (even counts).
            acc ^= 982334949 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(982334949, 11) ^ h ^ t) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most 64 characters from the end of the prefix toward its start, seeded by `seed ^
     * state`. Null becomes the empty string, which returns a value built only from the starting h,
     * m and k.
     */
    public int hashWithSeed(String s, int seed) {
        int h = seed ^ state;
        int m = 982334869;
        int k = Integer.reverse(h) ^ 0x3A8D3D95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k + (Integer.reverseBytes(m) ^ m);
            int p = t - (t * h - (t + c));
            m ^= (state + m) * 783 + (h - c);
            int q = p - (Integer.rotateRight(p, c & 31) - (h + p));
            for (int j = 0; j < 2; j++) {
                h = m >>> (m & 31);
                q ^= (h | m) ^ h & 0x44;
            }
            for (int j = 1; j >= 0; j--) {
                // Signed comparison with wrapping multiplication. The else branch rotates h left
                // by j, which is 1 on the first pass and 0 on the second.
                if ((m + h) * 361 > q) {
                    h -= (h + c) * 753 + (Integer.highestOneBit(state) ^ m);
                } else {
                    h = Integer.rotateLeft(h, j & 31) ^ (h + q) * 945;
                }
            }
            // Arithmetic shift by q's own low five bits, so negative q stays negative and sets up
            // k for the next character.
            k = q >> (q & 31);
        }
        return Integer.rotateLeft(m, 1) - k ^ h;
    }

    /**
     * Computes the gcd of |x| and |y| after adding small hash-derived offsets, then XORs it with a
     * mixed int.
     */
    public long mixGcd(int x, int y) {
        int h = x ^ y ^ state;
        int m = 982334645;
        int k = Integer.bitCount(h) ^ 0x3A8D3CB5;
        int t = k - (Integer.rotateRight(k, h & 31) + (k ^ k));
        int shift = x & 31;
        int p = t ^ Integer.rotateRight(h, shift);
        // Adding a positive constant gives a result ≤ h only when the int wraps. That happens when
        // h > 2147483647 - 982334645, that is h ≥ 1165149003. In that case h becomes 0 because `p
        // ^ p` is 0.
        if (h + 982334645 <= h) {
            h = p ^ p;
        } else {
            m = 982334645 - p - Integer.rotateRight(h, shift);
        }
        int q = m - (state + p) * 195;
        int r = p - (h >> (q & 31));
        // Math.abs is applied to a long so that Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding 1 plus a byte of hash keeps both a and b at least 1, so the
        // loop always runs and never divides by zero.
        long a = Math.abs((long)x) + (h & 0xFF) + 1;
        long b = Math.abs((long)y) + (q & 0xFF) + 1;
        // Euclid's algorithm: it repeats `(a, b) = (b, a % b)` until b is 0, and a is then the
        // gcd. For example, a = 13 and b = 7 go 13%7 = 6, then 7%6 = 1, then 6%1 = 0, giving 1.
        while (b != 0) { long g=a%b; a=b; b=g; }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result. Addition binds before `^`.
        return a ^ (h ^ Integer.rotateLeft(q, 17) + r);
    }

    /**
     * Counts keys of the form trimmed text plus a hex suffix from 0 to 1f, like countTrimmedKeys,
     * but derives the suffix through different mixing. Null elements count under the empty text,
     * and at most 32 elements are read.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] arr) {
        int h = state;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int k = 982334742;
        for (int i = 0; i < n; i++) {
            int t = (arr[i] == null ? 0 : arr[i].hashCode());
            for (int j = 0; j < 2; j++) {
                // `(h + h) * 511` is 1022h, so each pass multiplies h by 1023. The two passes
                // together multiply it by 1046529, modulo 2^32.
                h += (h + h) * 511;
            }
            int p = t + k ^ (k + h) * 367;
            for (int j = 0; j < 3; j++) {
                if ((h ^ p) > k) {
                    p += Integer.reverseBytes(state) ^ h;
                } else {
                    // `h - (h + h) * 721` is h - 1442h, which sets h to -1441 times h.
                    h -= (h + h) * 721;
                }
            }
            int m = state * k - (h << (k & 31));
            k += Integer.reverseBytes(h) ^ m;
            String key = (arr[i] == null ? "" : arr[i].trim()) + "" + Integer.toHexString((h ^ (Integer.rotateLeft(k, 15) + m)) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces that rejoin to the
     * reversed prefix. A piece ends when bit 0 of the mix is clear.
     */
    public String[] splitSegments(String s) {
        int h = state;
        int m = 982334955;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3DEB;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] factors = new int[3];
            char d = s.charAt(n - 1 - i);
            factors[0] = h ^ m;
            int shift = d & 31;
            factors[1] = Integer.rotateRight(k, shift);
            int sum = m + k;
            factors[2] = sum * 285;
            // Three multiply-and-add steps, `h = h * factor + sum`, with factors from h^m, a
            // rotation of k and 285*sum. A zero factor wipes out the earlier h.
            for (int j = 0; j < 3; j++) {
                h = h * factors[j] + sum;
            }
            int t = m ^ k + h;
            int p = h ^ h * d + (Integer.lowestOneBit(state) ^ k);
            if (k + k >= 7) {
                h = p ^ k - k - (p >> shift);
                t += (Integer.lowestOneBit(t) ^ h) - (k >>> (h & 31));
            } else {
                h = p ^ t * k;
            }
            k += h + t;
            m = t - (k ^ d ^ (h ^ d));
            sb.append(d);
            if (((Integer.rotateLeft(m, 20) ^ h ^ k) & 1) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Replaces each of the first 32 values with a derived hash, then sorts those hashes by
     * insertion sort: ascending when asc is true, descending otherwise. The returned array holds
     * the mixed values, not the inputs.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int h = state;
        int m = 982335375;
        int k = Integer.reverse(h) ^ 0x3A8D3F8F;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t;
            if ((h + k) * 511 < v) {
                m -= k * m;
                t = h - Integer.rotateRight(m, m & 31);
            } else {
                t = h + (k >> (v & 31));
            }
            m += m + t - (t + k);
            int p = t - v * t;
            h = p - ((m + p) * 835 + (p + k) * 847);
            out[i] = Integer.rotateLeft(m, 6) + k ^ h;
        }
        for (int i = 1; i < n; i++) {
            int t = out[i]; int j = i - 1;
            // Strict comparisons stop at equal elements, so equal hashes keep their relative
            // order, and an already sorted array needs no moves.
            while (j >= 0 && (asc ? out[j] > t : out[j] < t)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a weight of 1..128 divided by |k| + 1. k is rebuilt
     * for each element from h, state and a rotation chosen by the low five bits of the value's bit
     * pattern.
     */
    public double[] scaleValues(double[] a) {
        int h = state;
        int k = 0x3A8D3F79 ^ Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            Integer.lowestOneBit(k);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(k, k & 31);
                Integer.reverseBytes(state);
            }
            int shift = b & 31;
            int rot = Integer.rotateLeft(h, shift);
            int st = state;
            int t = h - (k ^ st ^ rot);
            int p = t ^ st;
            k = p + p;
            // Signed comparison of a wrapping product. Depending on the result, h is rebuilt
            // either from q and a rotation of q, or from the highest bit of k and bits of t.
            if (k * st >= k) {
                int q = t ^ (st ^ t ^ k << (t & 31));
                h = q + (Integer.rotateLeft(q, shift) ^ q * p);
            } else {
                h = (Integer.highestOneBit(k) ^ p) + (t & 0xC5 ^ (t | k));
            }
            out[i] = a[i] * (((Integer.rotateLeft(p, 25) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in the same position, with h, m and k carried
     * between elements so that each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] a) {
        int h = state;
        int m = 982334784;
        int k = Integer.bitCount(h) ^ 0x3A8D3D40;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The XOR terms simplify: `reverseBytes(v) ^ m ^ (m ^ k)` is `reverseBytes(v) ^ k`, so
            // the line amounts to `m ^= reverseBytes(v) ^ k`.
            m ^= Integer.reverseBytes(v) ^ m ^ (m ^ k);
            int t;
            if ((h ^ k) <= m) {
                h ^= h * v + (m + m) * 139;
                t = k - (Integer.bitCount(h) ^ m ^ k << (m & 31));
            } else {
                t = k + m * v;
            }
            for (int j = 0; j < 4; j++) {
                // Only t or h changes inside the loop, and the test uses h and m. Once h - m
                // differs from 4 it stays different, and all remaining rounds keep multiplying
                // into t.
                if (h - m != 4) {
                    t ^= (m + t) * 845;
                } else {
                    h = (h + t) * 105 ^ t - t;
                }
            }
            int shift = v & 31;
            int p = t ^ t >> shift;
            k = p + (h >>> (p & 31)) ^ m - h;
            h -= (state + m) * 757 + Integer.rotateLeft(m, shift);
            out[i] = Integer.rotateLeft(m, 3) ^ h ^ k;
        }
        return out;
    }

    /**
     * Mixes one int with state through a single signed branch. One side shifts p right by its own
     * low five bits, the other folds `(state + m) * 189` into m; the result is `m ^ (rotl(p, 19) -
     * q)`.
     */
    public int mixSingle(int x) {
        int h = state ^ x;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3FA0;
        int t = h ^ 982335392 - k - (k + k) * 321;
        int m = t ^ (t ^ x) - Integer.rotateLeft(k, x & 31);
        int p = 0x3A8D3FA0 ^ ((0x3A8D3FA0 | x) ^ 0x320) - ((m | x) ^ m & 0x398);
        if ((k + state) * 459 < k) {
            p >>= p & 31;
        } else {
            m ^= (state + m) * 189;
        }
        int q = Integer.lowestOneBit(x) ^ m ^ m * m;
        return m ^ Integer.rotateLeft(p, 19) - q;
    }

    /**
     * Splits the first 64 characters, in order, into runs that rejoin to that prefix. A run closes
     * when the low two bits of `(rotl(m, 25) - k) ^ h` are zero.
     */
    public List<String> splitRuns(String s) {
        int h = state;
        int m = 982334700;
        int k = Integer.reverse(h) ^ 0x3A8D3CEC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(h, state & 31) < h) {
                    k ^= m * m;
                } else {
                    h -= m - k - (k >> (state & 31));
                }
            }
            h -= m - c;
            int t = k ^ c;
            int sum = k + h;
            int st = state;
            m = k - (sum * 577 + t) ^ k * st;
            int mask = m | h;
            // The selector is `((m & 0x5C) ^ (m | h)) & 3`, so it lies in 0..3. Each case updates
            // m or h in a different way before the boundary test.
            switch ((m & 0x5C ^ mask) & 3) {
                case 0: m = Integer.rotateRight(m, m & 31) ^ m; break;
                case 1: m -= t ^ m * k; break;
                case 2: h += m & 0xC8 ^ mask ^ (Integer.reverse(c) ^ m); break;
                case 3: m = (k - c - (m + h) * 167) ^ m; break;
                default: m -= (h << (st & 31)) + sum; break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(m, 25) - k ^ h) & 3) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same seven-bucket grouping idea as groupByBucket7, but values are read front to back and
     * stored in a LinkedHashMap. Bucket keys therefore appear in order of first use, not in
     * numeric order.
     */
    public Map<Integer, List<Integer>> groupByBucket7Alt(int[] values) {
        int h = state;
        int m = 982334673;
        int k = Integer.bitCount(h) ^ 0x3A8D3CD1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + Integer.rotateLeft(m, h & 31);
            k = k + m ^ t - k;
            m ^= t ^ k;
            h = Integer.rotateRight(m, v & 31);
            m ^= h + h + Integer.rotateRight(h, h & 31);
            k -= (m ^ v) - ((h | k) ^ h & 0x3C0);
            // `k * v & 3` is the low two bits of the wrapping product, selecting one of four
            // updates. For example, an even v with an even k gives 0 or 2.
            switch (k * v & 3) {
                case 0: k += m << (state & 31); break;
                case 1: k = h * h - (h - m); break;
                case 2: h += (Integer.lowestOneBit(k) ^ k) + (k ^ v); break;
                case 3: k = h - k; break;
                default: m ^= Integer.lowestOneBit(h) ^ k ^ ((h | k) ^ h & 0x73); break;
            }
            // Clearing the sign bit keeps `% 7` in 0..6 even when the mixed value is negative.
            int sel = ((Integer.rotateLeft(m, 23) + k ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> lst = buckets.get(sel);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(sel, lst); }
            lst.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the end backward, into pieces that rejoin to the
     * reversed prefix. A piece ends when bit 1 of the mix is clear.
     */
    public List<String> splitPieces(String s) {
        int h = state;
        int m = 982335216;
        int k = Integer.bitCount(h) ^ 0x3A8D3EF0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h - Integer.rotateRight(m, c & 31);
            m = m * m - (Integer.highestOneBit(state) ^ t);
            int p = k - (t - k) - (t + c) * 781;
            k = p + t + (m >> (p & 31));
            int q = t ^ (k ^ c) - (Integer.reverse(c) ^ k);
            h = (q >> (q & 31)) - ((state | m) ^ m & 0x10);
            sb.append(c);
            if ((((Integer.rotateLeft(m, 10)) ^ h ^ k) & 2) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds each long to an int and mixes the array from the last of the first 32 elements down to
     * the first. The result packs `rotl(m, 15) ^ h ^ k` in the high half and m in the low half.
     */
    public long foldLongs(long[] a) {
        int h = state;
        int m = 982334906;
        int k = Integer.reverse(h) ^ 0x3A8D3DBA;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // XORs the two halves. For example, 0x0000000100000002 folds to 1 ^ 2 = 3, and longs
            // with swapped halves fold to the same int.
            int foldV = (int)(v ^ (v >>> 32));
            if (k - state < 20) {
                h += (m + m) * 673;
            } else {
                k -= (k | m) ^ k & 0x161;
            }
            int t = m ^ k * h;
            k ^= Integer.reverse(k) ^ h ^ h * t;
            h -= (t + t) * 129;
            // The selector is `((h | foldV) ^ (h & 0x14E)) & 3`, so it is 0..3 and depends on the
            // folded input.
            switch (((h | foldV) ^ h & 0x14E) & 3) {
                case 0: h -= foldV + k - ((k | k) ^ k & 0x46); break;
                case 1: t ^= Integer.lowestOneBit(h) ^ t; break;
                case 2: t = state ^ h; break;
                case 3: h = h ^ k ^ k + t; break;
                default: {
                    int shift = t & 31;
                    t -= Integer.rotateLeft(h, shift) ^ t >>> shift;
                    break;
                }
            }
            m = t + h * t;
        }
        return (long) (Integer.rotateLeft(m, 15) ^ h ^ k) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and state. `Integer.bitCount(h)` (0..32) perturbs a fixed constant to form
     * k, and the switch on `k * k & 3` picks one starting adjustment.
     */
    public int combineInts(int a, int b) {
        int h = a ^ b ^ state;
        int k = 0x3A8D3C3F ^ Integer.bitCount(h);
        int m = 1964669054 + k;
        switch (k * k & 3) {
            case 0: h += h - state; break;
            case 1: k = k & 0x195 ^ (k | m); break;
            case 2: h += Integer.rotateRight(h, (h & 31)); break;
            default: m = k << (k & 31); break;
        }
        for (int i = 0; i < 2; i++) {
            int t = h ^ m;
            // If `h ^ m` equals k, m takes that value; otherwise k absorbs bits of m and h. Each
            // pass uses the values left by the previous pass.
            if (t == k) {
                m = t;
            } else {
                k ^= (m | h) ^ m & 0x2E8 ^ h >>> (m & 31);
            }
        }
        int p = h & 0x22E ^ (h | h) ^ m >>> (state & 31);
        int q = k ^ p + m;
        return p ^ Integer.rotateLeft(m ^ (q ^ m ^ ((q | q) ^ q & 0xBB)), 10) - q;
    }

    /**
     * Splits the first 64 characters, in order, into pieces. A boundary falls after a character
     * when bits 0 and 2 of the mix are both zero, which the `& 5` mask checks.
     */
    public String[] splitBits(String s) {
        int h = state;
        int m = 982335093;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3E75;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k + Integer.rotateRight(h, c & 31);
            int p;
            // The branch is taken only when the wrapping product `(m + t) * 663` lands exactly on
            // m; otherwise p is simply `t ^ c`.
            if ((m + t) * 663 == m) {
                m -= t - h ^ Integer.rotateLeft(t, h & 31);
                p = (Integer.highestOneBit(c) ^ t) + (Integer.lowestOneBit(c) ^ h);
            } else {
                p = t ^ c;
            }
            int q = h ^ p;
            int[] parts = new int[3];
            int r = q - (t + q) * 317;
            k = t + (Integer.reverseBytes(r) ^ m);
            parts[0] = r + r;
            parts[1] = (r | k) ^ r & 0x86;
            parts[2] = (state + m) * 377;
            for (int j = 0; j < 3; j++) {
                int bits = Integer.bitCount(parts[j]) ^ r;
                k += Integer.rotateLeft(k, 31 & state) ^ bits;
            }
            h = r ^ k + m - (state ^ k);
            sb.append(c);
            if (((Integer.rotateLeft(m, 31) - k ^ h) & 5) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element whose mixed value equals key, or -1 when none does or
     * nums is null. found is overwritten on each match, and at most 32 elements are checked.
     */
    public int indexOfMatch(int[] nums, int key) {
        int h = state ^ key;
        int k = Integer.bitCount(h) ^ 0x3A8D3CFF;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int j = 0; j < 3; j++) {
                k -= h - 982334719 + (k << (v & 31));
                h ^= (state | 0x3A8D3CFF) ^ 0xD2;
            }
            int r = v * k;
            for (int j = 0; j < 4; j++) {
                k = k - (((k | 0x3A8D3CFF) ^ k & 0x95) - (Integer.reverse(k) ^ k)) - (982334719 + r);
            }
            // k is reset to a constant at the end of every element, and h is rebuilt from r. From
            // the second element on, the only thing carried over is the h left by the previous
            // element.
            k = 1964669438;
            h = 982334719 - r - ((r | 0x751A79FE) ^ 0x22);
            // The comparison depends on h, which comes from r = v * k; so whether an element
            // matches depends on its value and on what came before it.
            if ((Integer.rotateLeft(982334719, 20) + 1964669438 ^ h) == key) found = i;
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a weight of 1..128 divided by |k| + 1, where k mixes
     * the low 32 bits of the value's IEEE bits with the running h and m.
     */
    public double[] weightDoubles(double[] a) {
        int h = state;
        int m = 982335391;
        int k = Integer.bitCount(h) ^ 0x3A8D3F9F;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            int st = state;
            int t = m - (h + st + k * m);
            int p = t + ((t + k) * 515 - (b ^ h)) + (k - st ^ (h + k) * 299);
            k -= h - p;
            for (int j = 0; j < 2; j++) {
                // Each pass adds either `p - state` or `(k | h) ^ (k & 0x2AB)` to k, depending on
                // a signed comparison of the wrapping product `(p + p) * 711` with p.
                k += (p + p) * 711 > p ? p - state : (k | h) ^ k & 0x2AB;
            }
            m = p ^ (h ^ k) - (state + h) * 513;
            out[i] = a[i] * (((Integer.rotateLeft(m, 8) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying h, k and m across elements. Each
     * output is `rotl(m, 7) ^ h ^ k` at that step.
     */
    public int[] transformInts(int[] a) {
        int h = state;
        int m = 982334732;
        int k = Integer.bitCount(h) ^ 0x3A8D3D0C;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h += k - m ^ Integer.rotateRight(k, k & 31);
            // Selector is the low two bits of `h * m`: 0 adds `m + state` to h, 2 and 3 subtract
            // 2k, and 1 leaves h unchanged.
            switch (h * m & 3) {
                case 0: h += m + state; break;
                case 1: Integer.bitCount(v); break;
                default: h -= k + k; break;
            }
            Integer.reverseBytes(v);
            m = Integer.rotateRight(h, v & 31) + ((k | k) ^ k & 0x2A);
            out[i] = Integer.rotateLeft(m, 7) ^ h ^ k;
        }
        return out;
    }

    /**
     * Generates count longs, where count is seed clamped to 0..64. For example, seed -5 gives an
     * empty list, 10 gives 10 values and 100 gives 64. j counts down from count - 1 to 0 and feeds
     * each value.
     */
    public List<Long> expandLongs(int seed) {
        int h = state ^ seed;
        int m = 982334655;
        int k = Integer.bitCount(h) ^ 0x3A8D3CBF;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int t = m - ((h + j) * 653 - (h - h));
            for (int x = 0; x < 4; x++) {
                // Because int addition wraps reversibly, `t + h == h` holds exactly when t is 0.
                if (t + h == h) {
                    t += (t | k) ^ t & 0x32B;
                } else {
                    t ^= (k + h) * 907 ^ k * t;
                }
            }
            m = t - (h + h);
            k = k + k * t ^ (j * h ^ Integer.rotateRight(h, j & 31));
            for (int x = 0; x < 3; x++) {
                if (m >> (h & 31) < k) {
                    m += k + m ^ Integer.rotateRight(m, state & 31);
                } else {
                    k -= (m + h) * 87 - (state + k);
                }
            }
            // Packs `(rotl(m, 11) - k) ^ h` into the high half and m, zero-extended, into the low
            // half.
            long val = (long) (Integer.rotateLeft(m, 11) - k ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that rejoin to that prefix. A chunk
     * ends when the low three bits of `(rotl(m, 25) + k) ^ h` are zero.
     */
    public List<String> splitEvenChunks(String s) {
        int h = state;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int m = 982334588;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int st = state;
            int p = h * st;
            // `p - (p ^ (p & 0xE0))` leaves only bits 5..7 of p, so k is `p & 0xE0`, one of 0, 32,
            // …, 224. For example, p = 0xFF gives k = 0xE0.
            int k = p - ((p | p) ^ p & 0xE0);
            int t = h + (k - c);
            int diff = m - t;
            if (diff >= t) {
                k ^= m ^ c;
                m += diff ^ diff;
            } else {
                t -= (m ^ st) + (k + st);
            }
            h = t ^ st * m;
            sb.append(c);
            if (((Integer.rotateLeft(m, 25) + k ^ h) & 7) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one output character per input character for the first 64, in reverse order. Each
     * output is a mix value masked to 0..63 plus 32, so it lies between space (32) and underscore
     * (95).
     */
    public String scrambleText(String s) {
        int h = state;
        int m = 982334848;
        int k = Integer.bitCount(h) ^ 0x3A8D3D80;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            int t = h - h - (m >> shift);
            h += t >>> shift;
            int p = t - (h >>> (h & 31));
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                // h is replaced by k shifted left by state's low five bits, which discards the h
                // updated just above.
                h = k << (state & 31);
            }
            m = p + (state * h + p * k);
            // Each pass sets m to h (because `m + (h - m)` is h) and adds k shifted right by j,
            // for j = 4, 3, 2, 1.
            for (int j = 4; j > 0; j--) {
                m += h - m;
                k += k >> (j & 31);
            }
            sb.append((char) (((Integer.rotateLeft(m, 15) + k ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates count longs, with count equal to seed clamped to 0..64 and j counting down. Each
     * value packs `(rotl(m, 25) - k) ^ h` high and m low.
     */
    public List<Long> deriveLongList(int seed) {
        int h = state ^ seed;
        int m = 982335190;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3ED6;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int t = m - ((m | m) ^ m & 0x2E7);
            int step = 4;
            int st;
            do {
                int sum = t + j;
                st = state;
                k = (k ^ st) + sum;
                t -= k - step + ((h | st) ^ h & 0x1F8);
            } while (--step > 0);
            int p = t + ((k >> (h & 31)) + (t + h));
            // `p ^ (p ^ h)` cancels to h, so m becomes `h + (lowestOneBit(state) ^ h)`.
            m = (p ^ (p ^ h)) + (Integer.lowestOneBit(st) ^ h);
            k -= Integer.rotateRight(m, m & 31) ^ (Integer.lowestOneBit(h) ^ m);
            long val = (long) (Integer.rotateLeft(m, 25) - k ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that rejoin to that prefix. A piece
     * ends whenever bit 0 of `(rotl(m, 11) + k) ^ h` is zero.
     */
    public List<String> splitByParity(String s) {
        int h = state;
        int m = 982335422;
        int k = Integer.bitCount(h) ^ 0x3A8D3FBE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            m -= m ^ k;
            k ^= k - c;
            h += (Integer.highestOneBit(c) ^ h) - (m ^ c);
            // Signed comparison: when XORing with state's highest bit does not make h smaller, m
            // is rebuilt from k, h and state; otherwise k takes in h shifted by k's low bits.
            if ((Integer.highestOneBit(state) ^ h) >= h) {
                int st = state;
                int t = m ^ k - h - (m + st) * 395;
                m = t ^ (t ^ st);
            } else {
                k ^= h >> (k & 31);
            }
            Integer.rotateLeft(m, state & 31);
            int shift = m & 31;
            Integer.rotateRight(h, shift);
            for (int j = 0; j < 3; j++) {
                // Three XOR-with-rotation passes on k, all using the shift amount taken from m's
                // low five bits.
                k ^= Integer.rotateLeft(k, shift);
            }
            sb.append(c);
            if (((Integer.rotateLeft(m, 11) + k ^ h) & 1) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates count longs, with count equal to seed clamped to 0..64 and i counting up. h, m and
     * k carry between items, so each value depends on all earlier ones.
     */
    public List<Long> generateLongList(int seed) {
        int h = state ^ seed;
        int m = 982334592;
        int k = Integer.reverse(h) ^ 0x3A8D3C80;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int t = m * m + m * i;
            for (int j = 0; j < 3; j++) {
                t = (t + h) * 39;
                h -= Integer.rotateLeft(t, k & 31) + Integer.rotateRight(k, state & 31);
            }
            m = t - (t + k) * 279;
            // Shift binds before XOR, and `k ^ k` cancels, so the line amounts to `k ^= h >> (m &
            // 31)`.
            k ^= k ^ k ^ h >> (m & 31);
            // Selector is the low two bits of `highestOneBit(h) ^ m`, choosing one of four updates
            // to h or k.
            switch ((Integer.highestOneBit(h) ^ m) & 3) {
                case 0: h ^= (k + k) * 659 - Integer.rotateRight(m, k & 31); break;
                case 1: h -= m + m + (m - k); break;
                case 2: k = (k + i) * 27; break;
                case 3: h += Integer.rotateLeft(k, h & 31); break;
                default: h ^= k >>> (state & 31) ^ Integer.rotateRight(h, i & 31); break;
            }
            h = (h ^ m * h + (h ^ h)) - (k << (state & 31));
            long val = (long) (Integer.rotateLeft(m, 19) + k ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Copies a map into a LinkedHashMap, in the input's iteration order. Each key becomes prefix +
     * key + hex hash, and keys and values pass through String.valueOf, so nulls become "null". A
     * null map gives an empty map, and a null prefix becomes "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = state;
        int m = 982334945;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3DE1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int j = 0; j < 4; j++) {
                int cur = state;
                k += m * cur + (cur ^ m);
                h -= k * h;
            }
            int t = m * m + (m ^ h);
            int st = state;
            m = t - (t - hash) - (k ^ st);
            h ^= Integer.rotateRight(m, st & 31);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits; for
            // example -1 gives "ffffffff". If two entries produce the same output key, the later
            // one replaces the earlier.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 9) ^ h ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a 15-bin histogram over at most 64 positions. Each position adds 1..4 to one bin, so
     * the total count lies between n and 4n.
     */
    public int[] histogram15(String s) {
        int h = state;
        int m = 0x3A8D3C8C ^ Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = Integer.rotateRight(h, h & 31) - state * h;
            m = Integer.rotateLeft(t, m & 31);
            int p = h ^ t ^ ((t | m) ^ t & 0x83);
            for (int j = 0; j < 4; j++) {
                m ^= p;
                t += t;
            }
            h = (t << (state & 31)) - (p ^ m);
            // The sign bit is cleared so `% 15` yields a bin in 0..14. The increment `(m & 3) + 1`
            // is 1..4.
            counts[((Integer.rotateLeft(t, 23) + m ^ h) & 0x7FFFFFFF) % 15] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters, left to right, seeded by `seed ^ state`. Two signed,
     * wrapping comparisons per character decide whether k or h absorbs the step.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ state;
        int m = 982334633;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3CA9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = m + (k - state + (m - m));
            if (Integer.rotateRight(h, t & 31) > k) {
                k = (k ^ h) + Integer.rotateLeft(k, k & 31);
            } else {
                h += h - state;
            }
            int p = t + k * t;
            // If the wrapping square of h is below p, p becomes h times the character code;
            // otherwise k is reduced using p. Either way p then multiplies into h.
            if (h * h < p) {
                p = h * c;
            } else {
                k -= p - 1 + (k + k) * 607;
            }
            h *= p;
            m = p + (state + p);
            k ^= Integer.bitCount(m) ^ m ^ m + m;
        }
        return Integer.rotateLeft(m, 29) ^ h ^ k;
    }

    /**
     * Builds a 10-bin histogram from up to 64 characters, read from the end backward. Each
     * character adds 1..4 to one bin, so the counts sum to between n and 4n.
     */
    public int[] histogram10(String s) {
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x3A8D3DBA;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Four rounds shift h left by the character's low five bits and by its own low
                // five bits, so the character code steers how much of h survives.
                m += Integer.rotateRight(h, 26) - (h << (c & 31));
                h += m << (h & 31);
            }
            int t = m + 982334906 * h;
            int p = t + ((h | c) ^ h & 8 ^ (t ^ 0x3A8D3DBA)) + (c ^ h);
            m = p - (p ^ p);
            // Clearing the sign bit keeps `% 10` within bins 0..9.
            counts[((Integer.rotateLeft(982334906, 8) + m ^ h) & 0x7FFFFFFF) % 10] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 values into ten buckets, stored in first-use order in a LinkedHashMap.
     * Each entry is the value XORed with the k current at that step.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int h = state;
        int m = 982335408;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3FB0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 31;
            int t;
            // Unsigned shift keeps this non-negative. For shift 27 or more, at most five bits of h
            // remain, so `h >>> shift` is at most 31 and this branch is always taken.
            if (h >>> shift <= 31) {
                m >>= state & 31;
                t = Integer.reverse(v) ^ k;
            } else {
                t = h ^ (Integer.lowestOneBit(state) ^ m);
            }
            h = (t ^ Integer.rotateRight(k, shift) - (state ^ k)) * v - Integer.rotateRight(k, m & 31);
            k += m + h;
            m = (state + h) * 729 - ((k | h) ^ k & 0x217) - (Integer.lowestOneBit(v) ^ h);
            // Masking before `% 10` keeps the bucket key in 0..9.
            int sel = ((Integer.rotateLeft(m, 14) + k ^ h) & 0x7FFFFFFF) % 10;
            List<Integer> lst = buckets.get(sel);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(sel, lst); }
            lst.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in reverse order, into pieces that rejoin to the reversed
     * prefix. A piece ends when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitReversed(String s) {
        int h = state;
        int m = 982334519;
        int k = Integer.reverse(h) ^ 0x3A8D3C37;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            m ^= k << (h & 31);
            // The wrapping product `(h + c) * 515` rarely equals c. When it differs, m takes the
            // character in; when it matches, k is updated instead.
            if ((h + c) * 515 != c) {
                m = (m + c) * 41;
                h += k >> (state & 31);
            } else {
                k -= h + m - (k + k);
            }
            Integer.highestOneBit(m);
            for (int j = 0; j < 3; j++) {
                m ^= state * k ^ (h + k) * 535;
            }
            int t = k + ((Integer.bitCount(state) ^ h) + (state + k));
            k = t + (t + c);
            sb.append(c);
            if (((Integer.rotateLeft(m, 9) ^ h ^ k) & 6) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints and state. The result depends only on h after three overflow-guarded
     * adjustments: `h ^ (high + C) ^ (rotl(C, 14) - high)`, where high is h's top 17 bits.
     */
    public int combinePair(int x, int y) {
        int h = x ^ y ^ state;
        int k = Integer.reverseBytes(h) ^ 0x3A8D3EAF ^ ((state | 0x3A8D3EAF) ^ 0x209);
        for (int i = 0; i < 3; i++) {
            // Adding the positive constant wraps past Integer.MAX_VALUE only when h ≥ 1165148497,
            // and only then is the sum below h. In that case h is reduced by the constant rotated
            // by h's low five bits; otherwise the else branch adds `k ^ k`, which is 0.
            if (982335151 + h < h) {
                h -= h - h ^ Integer.rotateLeft(982335151, h & 31);
            } else {
                h += k ^ k;
            }
        }
        int t = k - ((k >> (state & 31)) + (k ^ k));
        for (int i = 0; i < 4; i++) {
            t -= t + t;
        }
        Integer.rotateLeft(t, state & 31);
        int high = h >>> 15;
        return h ^ high + 982335151 ^ Integer.rotateLeft(982335151, 14) - high;
    }

    /**
     * Mixes the first 32 longs from last to first, folding each with `v ^ (v >>> 32)`. The result
     * packs `(rotl(m, 22) - k) ^ h` high and m low.
     */
    public long foldLongsReversed(long[] a) {
        int h = state;
        int m = 982335288;
        int k = Integer.reverse(h) ^ 0x3A8D3F38;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int foldV = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes compares `reverse(m) ^ m` with h, signed. It either
                // moves k by `m - h` or lowers m by a rotation of k, and the changed m feeds the
                // next test.
                if ((Integer.reverse(m) ^ m) < h) {
                    k += m - h;
                } else {
                    m -= Integer.rotateLeft(k, state & 31);
                }
            }
            int t = h + k;
            Integer.reverseBytes(k);
            for (int j = 0; j < 3; j++) {
                k ^= t * k;
            }
            h = (t ^ (m - foldV ^ Integer.rotateLeft(k, k & 31))) + (k ^ k);
        }
        return (long) (Integer.rotateLeft(m, 22) - k ^ h) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Like prefixKeys, it copies entries in the input's iteration order, appends a hex hash to
     * `prefix + String.valueOf(key)`, and maps null map to an empty map and null prefix to "". The
     * hash comes from a different mixing sequence.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int h = state;
        int m = 982334897;
        int k = Integer.reverse(h) ^ 0x3A8D3DB1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = k - (m >> (key.hashCode() & 31));
            m = (m + m) * 209;
            int p = h + (t ^ t);
            int shift = t & 31;
            for (int j = 0; j < 4; j++) {
                m = (m ^ ((m + m) * 967 ^ m * p)) - Integer.rotateRight(p, shift);
            }
            // Four derived terms from m, t and p are each folded into m with state, so m ends up
            // depending on all of them.
            int[] parts = new int[4];
            int rot = m & 31;
            parts[0] = Integer.rotateRight(m, rot);
            parts[1] = m - t;
            parts[2] = p >> rot;
            parts[3] = Integer.rotateRight(t, shift);
            for (int j = 0; j < 4; j++) {
                m -= state * p ^ (parts[j] + p) * 413;
            }
            h = p - (m * m - (p >>> (p & 31)));
            k = t ^ t * t;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 2) ^ h ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a weight of 1..128 divided by |k| + 1. h keeps state's value
     * throughout, so the branch test is the fixed h plus the low 32 bits of each value's IEEE
     * bits.
     */
    public double[] scaleByHash(double[] a) {
        int h = state;
        int m = 982334940;
        int k = Integer.bitCount(h) ^ 0x3A8D3DDC;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            int t = k - Integer.rotateLeft(m, b & 31);
            int p;
            if (h + b < 2) {
                p = (m + b) * 345 + (t - b);
                m ^= (state | h) ^ h & 0x4D;
            } else {
                p = (t | m) ^ t & 0x68 ^ t;
            }
            k = (p + p) * 91 - (p + b) * 641;
            // Shift amount is state's low five bits. When those bits are zero the shift is 0 and
            // `m ^= m` clears m.
            m ^= m << (state & 31);
            out[i] = a[i] * (((Integer.rotateLeft(m, 22) + k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive weight in 1..128 divided by |k| + 1. h, k
     * and m carry across elements, so every factor depends on the values before it.
     */
    public double[] weightByHash(double[] a) {
        int h = state;
        int m = 982334572;
        int k = Integer.reverse(h) ^ 0x3A8D3C6C;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            m ^= (Integer.reverse(k) ^ k) - (m + k) * 773;
            int shift = b & 31;
            int t = k & 0x1DA ^ (k | m) ^ k << shift;
            k = t ^ state + t - Integer.rotateLeft(t, shift);
            h = h ^ b * h ^ k >>> shift;
            for (int j = 0; j < 3; j++) {
                m += h;
                k -= (state + h) * 201;
            }
            out[i] = a[i] * (((Integer.rotateLeft(m, 18) + k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16×16 corner of a jagged matrix, skipping null rows. The result
     * packs `(rotl(p, 23) - k) ^ h` into the high half and p into the low half.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = state;
        int p = 982335458;
        int k = Integer.bitCount(h) ^ 0x3A8D3FE2;
        int ri = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < ri; r++) {
            int[] row = m[r];
            if (row != null) {
                int ci = Math.min(row.length, 16);
                for (int c = 0; c < ci; c++) {
                    int v = m[r][c];
                    int t = k ^ ((p | v) ^ p & 0x363 ^ p - v);
                    k = t + (p ^ t);
                    h -= v * h ^ Integer.rotateLeft(h, k & 31);
                    for (int j = 2; j > 0; j--) {
                        k += k * h;
                        p ^= Integer.rotateLeft(h, state & 31) ^ k + j;
                    }
                    for (int j = 0; j < 4; j++) {
                        // Four signed comparisons of `reverseBytes(state) ^ h` against k. Each
                        // either subtracts `p ^ k` from p or multiplies p by state; with state 0
                        // the multiply would clear p.
                        if ((Integer.reverseBytes(state) ^ h) < k) {
                            p -= p ^ k;
                        } else {
                            p *= state;
                        }
                    }
                    p -= k ^ k;
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 23) - k ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }
}
