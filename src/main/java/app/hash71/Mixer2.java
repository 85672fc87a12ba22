/*
 * Deterministic bit-mixing routines that turn ints, pairs of ints, long, byte and double arrays,
 * 2D grids and strings into digests, mixed arrays, printable strings, token lists and sorted or
 * cumulative arrays. Each method seeds its own locals from the public state field, often XORed
 * with its scalar inputs and a constant, then runs its own rounds of rotations, shifts,
 * multiplications and data-dependent branches. Each returns a freshly built result and never
 * writes state, another field or the caller's arrays, so calls may come in any order and equal
 * state plus equal input give equal output. Null inputs count as empty. Long results pack two
 * mixed 32-bit words, the gcd* methods end with Euclid's algorithm on offset operand magnitudes,
 * and mixHashed first passes its value through MixHasher2.
 */
package app.hash71;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.List;

/**
 * Mixer2 — a collection of integer, string and array mixing functions
 * driven by {@link #state}. Inputs are capped (32 array elements, 64 characters,
 * 16x16 grid cells, 64 generated values).
 */
public final class Mixer2 {
    /**
     * Starting value read by every method below; none of them assigns it, so a caller that changes
     * it between calls moves every method to a different output family, while results stay
     * reproducible for a fixed state.
     */
    public int state = 377919;
    /**
     * Set once in the constructor; the methods here compute from state, constants and their
     * parameters, and in hashStringSeeded and mixBytes the name seed refers to the parameter,
     * which shadows this field.
     */
    public final long seed;

    public Mixer2() {
        seed = 66471778L;
    }

    // ── transformAndSort: per-element mixing, then selection sort (largest first when descending)
    public int[] transformAndSort(int[] a, boolean descending) {
        // h, x and y are the running mix words; they persist across loop iterations, so each
        // output element depends on every earlier input element, not just its own.
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472515;
        int y = reverse ^ 0x3f64a43;
        // A null array gives len 0 and an empty result; otherwise only the first 32 elements are
        // read, so a 40-element input yields a 32-element result.
        int len = (a == null) ? 0 : Math.min(a.length, 32);

        /* ── populate int[] with per-element hash mixing ── */
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            h = (x + v) * 17 + (h ^ h);
            int t = x + ((y + x) * 547 + state * x);
            int k = 2;
            do {
                // The do-while body runs exactly twice (k = 2, then 1); the element value v
                // reaches y through (y + v) * 605 in the first branch.
                if ((t + t) * 691 >= k) {
                    y ^= (y + v) * 605 ^ y + t;
                } else {
                    h += h >>> (h & 0x1f);
                }
            } while (--k > 0);
            int u = t + (y >> (state & 0x1f));
            // Binary minus and plus bind tighter than ^, so x becomes u ^ (((h + y) * 295) -
            // rotateLeft(y, u & 0x1f)).
            x = u ^ (h + y) * 295 - Integer.rotateLeft(y, u & 0x1f);
            // Evaluated as (rotateLeft(x, 7) - y) ^ h; the value stored is the mixed word, not the
            // input, and the sort below orders these mixed words.
            result[i] = Integer.rotateLeft(x, 7) - y ^ h;
        }

        /* ── selection sort ── */
        for (int i = 0; i < len; i++) {
            // Selection sort over the mixed values: position i receives the smallest remaining
            // value, or the largest when descending, e.g. ascending [5, 2, 9] swaps 2 into slot 0
            // giving [2, 5, 9]; the quadratic cost stays small at len at most 32.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes each slot back unchanged, so no extra check is
            // needed.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    // ── digestLongs: folds each long into 32-bit halves, packs the result into a long
    public long digestLongs(long[] arr) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472219;
        int y = reverseBytes ^ 0x3f6491b;
        // Null gives len 0, and the loop is skipped, so the result is the packing of the starting
        // x, y and h.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // >>> binds tighter than ^, so the high half is XORed onto the low half before the
            // cast keeps the low 32 bits, e.g. 0x0000000100000002L folds to 3.
            int lo = (int) (val ^ val >>> 32);
            int t = h ^ Integer.reverseBytes(lo);
            int st = state;
            int u = t ^ y * st;
            // & binds tighter than ^, so the inner term is (u | st) ^ (u & 0x31f); h therefore
            // depends on the folded element through t and u.
            h = u ^ (y - x ^ ((u | st) ^ u & 0x31f));
            // The branch compares st + y with the new h; both sides wrap on overflow, so the test
            // is an exact 32-bit equality.
            if (st + y != h) {
                x ^= h - lo + (h ^ lo);
                y -= y ^ lo;
            } else {
                y ^= y - lo - x * y;
            }
            // lowestOneBit(lo) keeps only the lowest set bit of the folded element, e.g. lo = 12
            // gives 4, and lo = 0 gives 0.
            x = (x ^ Integer.lowestOneBit(lo)) - (h - lo);
        }
        /* ── shift‑pack to long ── */
        return (long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    // ── foldLongs: mixes once per element (element values are not used) + rotateLeft pack
    public long foldLongs(long[] arr) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472704;
        int y = reverse ^ 0x3f64b00;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // The rotation distance h & 0x1f is in 0..31; Integer.rotateLeft would take the
            // distance modulo 32 anyway, so the mask changes no result.
            int t = (y - state ^ Integer.rotateLeft(x, h & 0x1f)) + y;
            int k = 4;
            // Runs four times with k = 4, 3, 2, 1; k enters x both directly and through h ^ k.
            do {
                int u = x ^ (h ^ t);
                x = u + (u - k - (h ^ k));
            } while (--k > 0);
            // Plus binds tighter than ^, so h is reduced by rotateLeft(h, x & 0x1f) ^ (h + h).
            h -= Integer.rotateLeft(h, x & 0x1f) ^ h + h;
            y = (x ^ t ^ (t ^ h)) + t;
        }
        // << binds tighter than ^ and & tighter than ^, so the result is (mixed word << 32) ^ (x &
        // 0xffffffffL): the high half holds (rotateLeft(x, 8) + y) ^ h and the low half holds x;
        // the mask stops a negative x, e.g. -1, from sign-extending into the high half.
        return (long) (Integer.rotateLeft(x, 8) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    // ── mixInt: xor + four mixing rounds + branch on the low two bits
    public int mixInt(int value) {
        // value enters once here through XOR with state and again inside the rounds through s *
        // value and the constant XOR.
        int s = state ^ value;
        Integer.reverse(s);
        int q = 66472419 - value ^ (s ^ 0x3f649e3);
        for (int i = 0; i < 4; i++) {
            int t = q + (s * value + (0x3f649e3 ^ value));
            // >> is an arithmetic shift, so the sign bit fills in; when state & 0x1f is 0 the
            // shift is 0 and q becomes t ^ t = 0 on every round.
            q = t ^ t >> (state & 0x1f);
        }
        // << binds tighter than ^, so u is (s << (value & 0x1f)) ^ q; the shift distance comes
        // from the low five bits of value.
        int u = s << (value & 0x1f) ^ q;
        int w = u + ((Integer.reverse(state) ^ 0x3f649e3) - (u - s));
        // The selector is the low two bits of lowestOneBit(s) ^ w, giving 0..3: 2 and 3 subtract a
        // constant from w, 1 changes s, and 0 takes the else branch.
        int sel = (Integer.lowestOneBit(s) ^ w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                w -= 66472354;
            } else {
                s -= w - state;
            }
        } else {
            w ^= w ^ w;
        }
        // Plus binds tighter than ^, so the result is s ^ (rotateLeft(66472419, 29) + w).
        return s ^ Integer.rotateLeft(66472419, 29) + w;
    }

    // ── generateLongs: List<Long> generation with mixing (at most 64 values)
    public List<Long> generateLongs(int n) {
        // n is mixed into the starting word even though it also sets the count, so
        // generateLongs(5) is not simply the first five values of generateLongs(10).
        int s = state ^ n;
        int reverse = Integer.reverse(s);
        int x = 66472477;
        int y = reverse ^ 0x3f64a1d;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64: a negative n gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // sh cycles through 0..31 and repeats from i = 32, e.g. i = 35 gives 3.
            int sh = i & 0x1f;
            x = (Integer.bitCount(x + Integer.rotateRight(s, sh)) ^ s) - (s + i) * 519;
            // Four rounds with k = 3..0; each round compares a signed rotation of y with k and
            // XORs s with either (x >> sh) ^ (x + x) or y >>> k.
            for (int k = 3; k >= 0; k--) {
                s ^= Integer.rotateRight(y, s & 0x1f) < k ? x >> sh ^ x + x : y >>> (k & 0x1f);
            }
            // Expands to s = s - (x - s - x * x), i.e. 2s - x + x² in wrapping 32-bit arithmetic.
            s -= x - s - x * x;
            // The low two bits select the update; values 2 and 3 both fall to the default branch.
            int rot = (s + s) * 413 & 3;
            switch (rot) {
                case 0:
                    y -= Integer.rotateLeft(x, x & 0x1f) - (Integer.lowestOneBit(i) ^ y);
                    break;
                case 1:
                    x += y + s - (Integer.bitCount(s) ^ y);
                    break;
                default:
                    s -= y * s;
            }
            // Same packing as the other long builders: high half (rotateLeft(x, 30) ^ s ^ y), low
            // half x masked to unsigned so its sign bit does not spill upward.
            long v = (long) (Integer.rotateLeft(x, 30) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    // ── scrambleString: reversed char loop, emits printable chars (32..95)
    public String scrambleString(String str) {
        int h = state;
        int x = 0x3f64794 ^ Integer.bitCount(h);
        // Null is read as an empty string, which produces an empty result; the output has exactly
        // one char per processed input char.
        String src = (str == null) ? "" : str;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken back to front within the first len positions, so "abc" is
            // processed as c, b, a, and a 100-char input is read from index 63 down to 0.
            char ch = src.charAt(len - 1 - i);
            // The character's low five bits choose the rotation distance, so characters that share
            // those bits, such as 'A' (65) and 'a' (97), rotate h by the same amount (1).
            h ^= Integer.rotateLeft(h, ch & 0x1f);
            int t = (x | ch) ^ x & 0x3e4;
            int mix = t + (t ^ ch);
            // h * h wraps on overflow and may come out negative, so this is a signed comparison of
            // the wrapped square with x.
            if (h * h < x) {
                mix += Integer.reverseBytes(x) ^ h ^ h >>> (mix & 0x1f);
            } else {
                h ^= h - x;
            }
            int m = mix ^ (x + mix) * 369 - h * x;
            // op is the low two bits of bitCount(h) ^ h, covering cases 0, 1, 2 and the default
            // for 3.
            int op = (Integer.bitCount(h) ^ h) & 3;
            switch (op) {
                case 0: {
                    int u = state + m;
                    m -= Integer.rotateRight(x, h & 0x1f) ^ u;
                    break;
                }
                case 1: {
                    int sh = x & 0x1f;
                    m = (h >> sh) + Integer.rotateRight(x, sh);
                    break;
                }
                case 2:
                    h ^= m - x + (x >>> (state & 0x1f));
                    break;
                default:
                    m *= ch;
            }
            x = h * m - (ch + h);
            // Masking to 0x3f gives 0..63 and adding 32 maps that to ' ' (32) through '_' (95),
            // e.g. a masked value of 1 gives '!'.
            char out = (char) (((Integer.rotateLeft(m, 30) ^ h ^ x) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // ── generateSeq: List<Long> generation (at most 64 values)
    public List<Long> generateSeq(int n) {
        int s = state ^ n;
        int bitCount = Integer.bitCount(s);
        int x = 66472109;
        int y = bitCount ^ 0x3f648ad;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Expands to s = x - s - y, since s + (x - s - (s + y)) simplifies that way in
            // wrapping arithmetic.
            s += x - s - (s + y);
            // The rotated word is compared as a signed int, so any rotation with the top bit set
            // counts as negative and fails the test.
            if (Integer.rotateRight(s, state & 0x1f) > 28) {
                x = Integer.rotateLeft(y, state & 0x1f) + (y + y);
                Integer.rotateRight(y, y & 0x1f);
            }
            // On the first iteration i is 0, so y becomes 0 there regardless of s.
            y = s * i;
            // x becomes x - x² with wraparound, e.g. x = 3 gives -6.
            x -= x * x;
            // Packs (rotateLeft(x, 26) + y) ^ s into the high half and unsigned x into the low
            // half.
            long v = (long) (Integer.rotateLeft(x, 26) + y ^ s) << 32 ^ x & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    // ── mixValue: do-while + conditional, then a final fold
    public int mixValue(int value) {
        int s = state ^ value;
        int q = Integer.reverseBytes(s) ^ 0x3f64abc;
        // The do-while runs three times (k = 3, 2, 1), each time choosing a branch from a signed
        // comparison of the shifted q with k.
        int k = 3;
        do {
            if (q << (s & 0x1f) > k) {
                q ^= Integer.rotateLeft(66472636, state & 0x1f) - state * s;
            } else {
                // s >> 28 is an arithmetic shift, so it contributes -8..7 depending on the top
                // four bits of s.
                q += q - state + (s >> 28);
            }
        } while (--k > 0);
        // Minus binds tighter than multiplication's result is used, so b = s - value - ((q + s) *
        // 139).
        int b = s - value - (q + s) * 139;
        // & binds tighter than ^, so the last term is (s | s) ^ (s & 0x182); the constant is also
        // shifted right by state's low five bits.
        int c = 66472636 + ((66472636 >> (state & 0x1f)) + ((s | s) ^ s & 0x182));
        int d = s ^ (c + b) * 661;
        return b ^ (d ^ Integer.rotateLeft(d - d ^ c, 20));
    }

    // ── hashString: forward char loop, emits printable chars (32..95)
    public String hashString(String str) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472430;
        int y = reverse ^ 0x3f649ee;
        // Null is read as an empty string; characters are processed front to back from the first
        // 64.
        String src = (str == null) ? "" : str;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // The character enters y only as a shift distance, through h >>> (ch & 0x1f).
            y = y - (((h | x) ^ h & 0x10b) - (y + h) * 683) - (h >>> (ch & 0x1f));
            // Here the full character value multiplies h, so characters with equal low bits still
            // diverge.
            h ^= h * ch + (y ^ x);
            x ^= (h + h) * 995 + Integer.rotateRight(y, state & 0x1f);
            // Compares (h | ch) ^ (h & 0x1c4) with y as signed ints; the two branches update x and
            // y respectively.
            if (((h | ch) ^ h & 0x1c4) < y) {
                int t = x - (ch + y - state * h);
                x = (Integer.highestOneBit(t) ^ t) + (t + h);
            } else {
                y += h >> (y & 0x1f);
            }
            // Output char is ((rotateLeft(x, 23) - y) ^ h) & 0x3f plus 32, so it lies in 32..95.
            char out = (char) (((Integer.rotateLeft(x, 23) - y ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // ── combineInts: mixes two ints with one conditional round
    public int combineInts(int left, int right) {
        // The two arguments enter only through this XOR, so combineInts(a, b) equals
        // combineInts(b, a), and any pairs with the same XOR, e.g. (1, 2) and (0, 3), give the
        // same result.
        int s = left ^ right ^ state;
        int b = Integer.reverse(s) ^ 0x3f6495b;
        int c = 66472283 - (s + b) * 127;
        // ^ binds tighter than |, so this is ((b ^ ((s + c) ^ ((b + b) * 387))) | c) ^ (c &
        // 0x37f).
        int d = (b ^ (s + c ^ (b + b) * 387) | c) ^ c & 0x37f;
        int e = s + (state * s ^ d);
        // The loop runs once, with round = 1 and k = 0, so the test is e + d < 0 on the wrapped
        // sum.
        for (int round = 1; round > 0; round--) {
            int k = round - 1;
            if (e + d < k) {
                c -= c * d + (state + d) * 59;
            } else {
                d += ((e | k) ^ e & 0x185) - (c << (e & 0x1f));
            }
        }
        // Evaluated as e ^ rotateLeft(c + e * c - (e - e), 27) ^ d.
        return e ^ Integer.rotateLeft(c + (e * c - (e - e)), 27) ^ d;
    }

    // ── splitTokens: char loop → List<String>, splitting where the mixed state says so
    public List<String> splitTokens(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66471930;
        int y = bitCount ^ 0x3f647fa;
        // Null becomes an empty string, which yields an empty list.
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int sh = ch & 0x1f;
            h -= (y >> sh) + Integer.rotateLeft(h, h & 0x1f);
            x -= x + y + state * h;
            // Multiplying by 215 then masking keeps two bits, so the switch sees only 0..3.
            int switchVal = (h + ch) * 215 & 3;
            switch (switchVal) {
                case 0: x -= (y + ch) * 69; break;
                case 1: h = (x >>> sh) - x * x; break;
                case 2: x += y + y; break;
                case 3: y += x + h; break;
                default: x -= Integer.reverse(ch) ^ h; break;
            }
            y -= (h << (y & 0x1f)) - (Integer.bitCount(y) ^ x);
            // Each character is appended before the split test, so it ends up in the token that
            // the test closes.
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 of the mixed word; when both are zero the current token is
            // closed, so concatenating the tokens reproduces the first 64 input characters in
            // order.
            if (((Integer.rotateLeft(x, 28) + y ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing token is added only when non-empty, so the list never contains an empty
        // string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // ── sortScrambled: mixing that ignores element values + selection sort
    public int[] sortScrambled(int[] arr, boolean descending) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472728;
        int y = reverseBytes ^ 0x3f64b18;
        // Null gives len 0 and an empty array; only the first 32 positions are produced.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // & binds tighter than ^, so the subtracted term is (y | y) ^ (y & 0x126).
            x = x + (h - h) - ((y | y) ^ y & 0x126);
            Integer.rotateLeft(y, y & 0x1f);
            Integer.rotateLeft(y, x & 0x1f);
            // Evaluated as (rotateLeft(x, 16) + y) ^ x.
            out[i] = Integer.rotateLeft(x, 16) + y ^ x;
            // h follows x so the next iteration starts from this element's word.
            h = x;
        }

        /* ── selection sort ── */
        for (int j = 0; j < len; j++) {
            // Same selection sort as transformAndSort: slot j receives the minimum, or maximum
            // when descending, of out[j..len-1].
            int best = j;
            for (int k = j + 1; k < len; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // ── scrambleInt: if/else numeric branches
    public int scrambleInt(int n) {
        // n enters through s here and again through the n terms in the branches below.
        int s = state ^ n;
        int a = Integer.reverseBytes(s) ^ 0x3f64a35;
        int b = Integer.bitCount(a) ^ s;
        int c = a ^ Integer.lowestOneBit(state) ^ b;
        // c's own low five bits pick the arithmetic shift distance, so c = 33 shifts by 1.
        int d = 66472501 + (c >> (c & 0x1f));
        // >> binds tighter than ^, so e = d ^ (c >> (d & 0x1f)).
        int e = d ^ c >> (d & 0x1f);
        // e - c wraps on overflow, so the branch follows the signed 32-bit difference.
        if (e - c >= s) {
            // & binds tighter than ^, so the last term is (n | s) ^ (s & 0x7b).
            e = e + (e - n) - ((n | s) ^ s & 0x7b);
        } else {
            c ^= n + c + (s ^ c);
        }
        int f = c + (c - e - Integer.rotateRight(e, s & 0x1f));
        // Evaluated as (rotateLeft(e, 2) - f) ^ s.
        return Integer.rotateLeft(e, 2) - f ^ s;
    }

    // ── foldGrid: 2D array digest, each row read back to front
    public long foldGrid(int[][] grid) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472752;
        int y = reverse ^ 0x3f64b30;
        // Null grid gives zero rows; at most 16 rows are read.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching x, y or h, so they leave the digest as if
            // they were absent.
            if (row != null) {
                // Each row is capped at 16 columns independently, so ragged rows are allowed.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    // Reads the row back to front within its capped width, e.g. cols = 3 visits
                    // indices 2, 1, 0, and a 20-long row visits 15 down to 0.
                    int v = grid[r][cols - 1 - c];
                    parts[0] = state + y;
                    parts[1] = h + y;
                    parts[2] = v + x;
                    parts[3] = Integer.reverse(h) ^ y;
                    for (int k = 0; k < 4; k++) {
                        // lowestOneBit keeps the lowest set bit of each part, 0 for a zero part; h
                        // grows by that bit XORed with x, four times per cell.
                        h += Integer.lowestOneBit(parts[k]) ^ x;
                    }
                    // x accumulates y + h every cell, carrying all earlier cells forward.
                    x += y + h;
                    y = x - x;
                    h ^= y ^ x;
                }
            }
        }
        // Packs (rotateLeft(x, 25) + y) ^ h into the high half and unsigned x into the low half.
        return (long) (Integer.rotateLeft(x, 25) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    // ── transformInts: per-position mixing (element values are not used)
    public int[] transformInts(int[] arr) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472234;
        int y = reverseBytes ^ 0x3f6492a;
        // Null gives len 0; the output has one slot per processed position, at most 32.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Two rounds; each XORs x with its own bit count and subtracts a rotation of h plus h²
            // from h.
            for (int k = 0; k < 2; k++) {
                x ^= Integer.bitCount(x);
                h -= Integer.rotateRight(h, y & 0x1f) + h * h;
            }
            for (int k = 0; k < 3; k++) {
                // Each round sets h to h + x + y, since x - h + (h + y) simplifies to x + y, so
                // three rounds add 3(x + y) with wraparound.
                h += x - h + (h + y);
            }
            int st = state;
            int t = x * st;
            // Both the shift and the rotation take their distance from state's low five bits, so
            // they are the same for every position.
            x = (h ^ st) - Integer.rotateLeft(t - (t >>> (st & 0x1f)), st & 0x1f);
            // Evaluated as (rotateLeft(x, 13) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 13) + y ^ h;
        }
        return out;
    }

    // ── hashStringSeeded: seeded reversed char loop (characters themselves are not mixed in)
    public int hashStringSeeded(String str, int seed) {
        // The seed parameter combines with state by XOR, so swapping a seed value for another with
        // the same XOR against state gives the same hash.
        int s = seed ^ state;
        int reverse = Integer.reverse(s);
        int x = 66472419;
        int y = reverse ^ 0x3f649e3;
        String src = (str == null) ? "" : str;
        // At most 64 iterations; an empty or null string skips the loop and returns the mix of the
        // starting words.
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int t = s - ((s | y) ^ s & 0x387);
            int st = state;
            x -= (y | st) ^ y & 0x2a5;
            // x - y == y holds exactly when x equals 2y in wrapping arithmetic.
            if (x - y == y) {
                t ^= (st + t) * 387 ^ Integer.rotateLeft(t, t & 0x1f);
                y -= Integer.rotateLeft(y, y & 0x1f);
            } else {
                y += (t + t) * 427 ^ t - y;
            }
            // The shift and rotation distances come from t and x, so s depends on this round's
            // branch choice.
            s = t - ((x << (t & 0x1f)) + Integer.rotateRight(t, x & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three rounds; each XORs x with y rotated right by state's low five bits.
                x ^= Integer.rotateRight(y, state & 0x1f) + (s ^ s);
            }
        }
        // Evaluated as rotateLeft(x, 8) ^ s ^ y.
        return Integer.rotateLeft(x, 8) ^ s ^ y;
    }

    // ── gcdMix: 2-param mixing + Euclidean GCD
    public long gcdMix(int a, int b) {
        // a and b enter symmetrically here but separately later, through reverseBytes(a) and the
        // gcd operands.
        int s = a ^ b ^ state;
        int bitCount = Integer.bitCount(s);
        int x = 66471922;
        int y = bitCount ^ 0x3f647f2;
        int z = s + (Integer.reverseBytes(a) ^ y ^ s * y);
        // p depends only on state, so one state value picks the same case for every a and b; cases
        // 0 and 2 leave z as is.
        int p = (Integer.bitCount(state) ^ 0x3f647f2) & 3;
        switch (p) {
            case 0:
            case 2:
                break;
            case 1:
                z ^= y - a ^ (z + a) * 455;
                break;
            case 3:
                x = 66471922 + (Integer.lowestOneBit(66471922) ^ 0x3f647f2);
                break;
            default:
                z = ((z | y) ^ y & 0x10d) + z * 66471922;
        }
        int w = x - x - (z - x);
        // The first rotation's distance comes from a's low five bits, the second from w's own.
        int v = (Integer.rotateRight(w, a & 0x1f) ^ Integer.rotateLeft(w, w & 0x1f)) - (z + w) * 141;
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE (which
        // becomes 2147483648); adding a low byte 0..255 plus 1 makes both operands at least 1, so
        // the loop below starts with a non-zero divisor.
        long gcdA = Math.abs((long) a) + (z & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: e.g. 16 and 24 step to (24, 16), (16, 8), (8, 0), leaving gcdA = 8.
        while (gcdB != 0) {
            long t = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = t;
        }
        // The gcd is XORed with the mixed words; ^ and + bind so this is gcdA ^ (z ^ rotateLeft(w,
        // 31) ^ v).
        return gcdA ^ (z ^ Integer.rotateLeft(w, 31) ^ v);
    }

    // ── gcdFold: 2-param mixing + fold + Euclidean GCD
    public long gcdFold(int a, int b) {
        int s = a ^ b ^ state;
        // The bit count is 0..32, so only the low six bits of the constant are changed by it.
        int y = Integer.bitCount(s) ^ 0x3f6495b;
        Integer.rotateLeft(y, y & 0x1f);
        for (int i = 0; i < 4; i++) {
            s ^= (y + 66472283) * 97;
        }
        int z = 66472283 + (state ^ s ^ 66472283 - y);
        // One round with k = 0; the branch takes y from z shifted by state's low five bits or
        // adjusts it by bitCount(state) ^ s.
        for (int round = 1; round > 0; round--) {
            int k = round - 1;
            // The test compares the wrapped sum z + s with s as signed ints.
            if (z + s < s) {
                y = z << (state & 0x1f);
            } else {
                y -= y - k + (Integer.bitCount(state) ^ s);
            }
        }
        // & binds tighter than ^, so the subtracted term is (z | a) ^ (z & 0x336) ^ (s ^ a).
        int u = y - ((z | a) ^ z & 0x336 ^ (s ^ a));
        int w = s + ((state | u) ^ u & 0x15);
        int v = z - (Integer.rotateRight(z, z & 0x1f) ^ (state + w) * 67);
        // Same operand construction as gcdMix: long abs plus a low byte plus 1, so both operands
        // are at least 1.
        long gcdA = Math.abs((long) a) + (w & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (v & 0xff) + 1L;
        while (gcdB != 0) {
            long t = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = t;
        }
        // Plus binds tighter than ^: gcdA ^ (w ^ (rotateLeft(v, 24) + u)).
        return gcdA ^ (w ^ Integer.rotateLeft(v, 24) + u);
    }

    // ── generateChain: List<Long> generation (at most 64 values)
    public List<Long> generateChain(int n) {
        int s = state ^ n;
        int reverse = Integer.reverse(s);
        int x = 66472619;
        int y = reverse ^ 0x3f64aab;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64; a negative n yields an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Plus binds tighter than ^, so c = x ^ (x + i).
            int c = x ^ x + i;
            s -= y - i;
            // A single round that replaces s using a rotation of c by u's low five bits.
            for (int round = 1; round > 0; round--) {
                int u = s ^ (s ^ y) + (s + i) * 245;
                s = y - u + Integer.rotateLeft(c, u & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                // s does not change inside this loop, so the four rounds subtract 8s from y in
                // total.
                y -= s + s;
            }
            // Evaluated as ((y + s) * 211) ^ (y << (y & 0x1f)).
            x = (y + s) * 211 ^ y << (y & 0x1f);
            // High half is rotateLeft(x, 20) ^ s ^ y, low half unsigned x.
            long v = (long) (Integer.rotateLeft(x, 20) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    // ── cumulativeLongs: running XOR prefix on long[]
    public long[] cumulativeLongs(int[] in) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66472548;
        int y = bitCount ^ 0x3f64a64;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        // out[i] is the XOR of the packed words for positions 0..i, so out[0] is the first packed
        // word and a later entry XOR the previous one recovers that position's word.
        long runningVal = 0L;
        for (int i = 0; i < len; i++) {
            int val = in[i];
            // One round with k = 0; the branch is chosen by whether (x | h) ^ (x & 0x2f3) is
            // non-zero.
            for (int round = 1; round > 0; round--) {
                int k = round - 1;
                if (((x | h) ^ x & 0x2f3) != k) {
                    y ^= (h >>> (state & 0x1f)) + (Integer.bitCount(h) ^ h);
                } else {
                    h += y - h;
                }
            }
            x ^= y * y;
            // The element enters h through val + y.
            h = h + (val + y) ^ x - x;
            // Packs (rotateLeft(x, 31) + y) ^ h high and unsigned x low before folding it into the
            // running XOR.
            runningVal ^= (long) (Integer.rotateLeft(x, 31) + y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = runningVal;
        }
        return out;
    }

    // ── mixArray: per-element mixing with a four-way branch
    public int[] mixArray(int[] arr) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66472062;
        int y = bitCount ^ 0x3f6487e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The shift distance comes from the element's low five bits, e.g. v = 37 gives 5.
            int sh = v & 0x1f;
            int k = 4;
            // Four rounds; each adds h rotated right by sh to y and then updates x from y's
            // highest set bit.
            do {
                y += Integer.rotateRight(h, sh);
                x -= Integer.highestOneBit(y) ^ x;
            } while (--k > 0);
            // & binds tighter than ^, so sel is the low two bits of (state | y) ^ (y & 0x1c7).
            int sel = ((state | y) ^ y & 0x1c7) & 3;
            switch (sel) {
                case 0: x -= h ^ h; break;
                case 1: h += h << sh; break;
                case 2: h ^= Integer.highestOneBit(y) ^ y; break;
                default: h += x;
            }
            x += h * x;
            // y's low five bits choose the left shift, so h takes y's low bits moved up.
            h = y << (y & 0x1f);
            y -= y - state + y * h;
            // Evaluated as rotateLeft(x, 24) ^ h ^ y.
            out[i] = Integer.rotateLeft(x, 24) ^ h ^ y;
        }
        return out;
    }

    // ── splitWords: reversed char loop → List<String>
    public List<String> splitWords(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472222;
        int y = reverse ^ 0x3f6491e;
        String src = (input == null) ? "" : input;
        // Null becomes an empty string and an empty list.
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Processes the first 64 characters back to front, so tokens hold characters in
            // reversed order; concatenating the tokens gives the reversed prefix.
            char ch = src.charAt(len - 1 - i);
            int t = y ^ ((x | ch) ^ x & 0x21a);
            // x + x wraps, so the test compares 2x modulo 2^32 with h.
            if (x + x != h) {
                x = t >> (ch & 0x1f) ^ t - state ^ x;
            } else {
                h = x ^ x;
            }
            y = ((state | x) ^ x & 0xaf) + (h - h);
            h *= x;
            cur.append(ch);
            // Mask 1 tests bit 0 alone; when it is zero the current token closes after this
            // character.
            if (((Integer.rotateLeft(x, 28) ^ h ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing token is added only when non-empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // ── splitChunks: reversed char loop → String[]
    public String[] splitChunks(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472512;
        int y = reverseBytes ^ 0x3f64a40;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // A fresh four-slot array per character holds products of v, y, h and state used as
            // rotation sources.
            int[] mix = new int[4];
            int shift = y & 0x1f;
            int v = x + Integer.rotateLeft(x, shift);
            h -= (h + h) * 539;
            mix[0] = (v + y) * 849;
            mix[1] = y * v;
            int st = state;
            mix[2] = h * st;
            mix[3] = st * v;
            // Four rounds; each reduces h by the difference of two rotations whose distances come
            // from mix[k] and h.
            for (int k = 0; k < 4; k++) {
                h -= Integer.rotateRight(h, mix[k] & 0x1f) - Integer.rotateRight(v, h & 0x1f);
            }
            y += v + h ^ Integer.rotateLeft(v, shift);
            // x is rebuilt from h and the character's full value.
            x = h ^ ch;
            for (int k = 0; k < 2; k++) {
                // Two rounds; the signed comparison uses (y + y) * 655 with wraparound.
                if ((y + y) * 655 < x) {
                    h = (x ^ ch) + (x - ch);
                } else {
                    h ^= y * y;
                }
            }
            cur.append(ch);
            // Bit 0 of (rotateLeft(x, 2) - y) ^ h decides whether the current chunk closes.
            if (((Integer.rotateLeft(x, 2) - y ^ h) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // The array is sized to the list, so its length equals the number of chunks.
        return list.toArray(new String[list.size()]);
    }

    // ── scaleDoubles: scales each value by a factor derived from the mixed state
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66471910;
        int y = bitCount ^ 0x3f647e6;
        // Null gives len 0; at most 32 values are scaled.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, e.g. 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // One round with k = 0; the shift distance comes from x's low five bits.
            for (int round = 1; round > 0; round--) {
                int k = round - 1;
                if (h << (x & 0x1f) != 2) {
                    y ^= (state + x) * 801 + ((h | bits) ^ h & 0x5c);
                } else {
                    h += y * k;
                }
            }
            int rounds = 3;
            // Three rounds; h is rebuilt from y each time, so only the last y sets h.
            do {
                y -= h ^ x;
                h = (y + y) * 261;
            } while (--rounds > 0);
            int t = x ^ h;
            int u = h ^ t - t;
            Integer.highestOneBit(y);
            int w = Integer.bitCount(y) ^ y;
            x = Integer.rotateLeft(y, u + y + (y ^ u) & 0x1f) ^ w;
            h = u + Integer.rotateRight(y, state & 0x1f);
            // The multiplier ((rotateLeft(x, 12) + y) ^ h & 0x7f) + 1 is 1..128 and the divisor
            // |y| + 1 is at least 1, e.g. masked 9 and y = -4 give values[i] * 10 / 5; casting y
            // to double before abs avoids the Integer.MIN_VALUE overflow, and NaN or infinite
            // inputs propagate under IEEE rules.
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // ── bucketCounts: distributes weighted counts over 11 buckets
    public int[] bucketCounts(String str) {
        int h = state;
        int x = 0x3f647f5 ^ Integer.reverseBytes(h);
        String src = (str == null) ? "" : str;
        // At most 64 characters are read, so the bucket totals sum to between len and 4 * len.
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            // Characters are read back to front from the first 64.
            char ch = src.charAt(len - 1 - i);
            int t = (x | x) ^ x & 0xf4;
            int u = t - (h - t + (Integer.bitCount(x) ^ t));
            int w = x - x * u ^ h ^ u >> (state & 0x1f);
            x = w - w - (w ^ u);
            // Four rounds; the character enters x only in the first branch, through u - ch.
            for (int k = 0; k < 4; k++) {
                if (h << (state & 0x1f) > u) {
                    x -= u - ch + (Integer.bitCount(u) ^ u);
                } else {
                    u = h >> (h & 0x1f);
                }
            }
            int rounds = 4;
            // Three... the do-while runs four times (rounds = 4..1), multiplying h by state or
            // adjusting u.
            do {
                int st = state;
                if (h * st > h) {
                    h *= st;
                } else {
                    u -= u * h - (h + h);
                }
            } while (--rounds > 0);
            // Clearing the sign bit makes the index non-negative before % 11, so it lies in 0..10;
            // the weight (x & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(u, 10) - x ^ h) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return buckets;
    }

    // ── mixInts: per-position mixing (element values are not used)
    public int[] mixInts(int[] arr) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472618;
        int y = reverse ^ 0x3f64aaa;
        // Null gives len 0; the output length matches the processed prefix, at most 32.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Three rounds; >> binds tighter than ^, so y -= h ^ y ^ (y >> (x & 0x1f)).
            for (int k = 0; k < 3; k++) {
                y -= h ^ y ^ y >> (x & 0x1f);
                x += x ^ y;
            }
            int sh = h & 0x1f;
            // Plus binds tighter than ^, so the last term is rotateLeft(y, sh) + (state + h) *
            // 305, XORed onto the rest.
            int t = x ^ (Integer.rotateLeft(h, sh) ^ state * x) ^ Integer.rotateLeft(y, sh) + (state + h) * 305;
            for (int k = 0; k < 2; k++) {
                // Two rounds feeding t back through (y + t) * 151.
                t ^= h - state - (y + t) * 151;
            }
            x = t + ((Integer.lowestOneBit(y) ^ t) + (t ^ h));
            // Evaluated as rotateLeft(x, 9) ^ h ^ y.
            out[i] = Integer.rotateLeft(x, 9) ^ h ^ y;
        }
        return out;
    }

    // ── gcdBlend: 2-param mixing + Euclidean GCD
    public long gcdBlend(int a, int b) {
        int s = a ^ b ^ state;
        int y = Integer.reverse(s) ^ 0x3f6494c;
        int t = s + (s * a ^ ((y | a) ^ y & 0x33));
        int z = t ^ state + t - (y - a);
        // y ^ y is zero, so this branch runs when y is zero or negative.
        if ((y ^ y) >= y) {
            int u = z - (z - y);
            int rotated = Integer.rotateLeft(u, u & 0x1f);
            z = (u >>> (state & 0x1f)) + rotated;
        } else {
            y ^= z >> 12 ^ (Integer.reverse(66472268) ^ z);
        }
        // y >>> 12 is an unsigned shift, 0..0xFFFFF, added to the constant.
        int w = 66472268 + (y >>> 12);
        int v = y - ((y + y) * 507 ^ state + z);
        int rounds = 3;
        do {
            // Three rounds; highestOneBit(z) is z's top set bit, and for negative z it is
            // Integer.MIN_VALUE.
            int m = v + ((z + z) * 447 + (Integer.highestOneBit(z) ^ v));
            v = m + z * m;
        } while (--rounds > 0);
        // Same offset construction: both operands at least 1, using z and w's low bytes.
        long gcdA = Math.abs((long) a) + (z & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (w & 0xff) + 1L;
        while (gcdB != 0) {
            long r = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = r;
        }
        // Minus binds tighter than ^: gcdA ^ (z ^ (rotateLeft(w, 12) - v)).
        return gcdA ^ (z ^ Integer.rotateLeft(w, 12) - v);
    }

    // ── gcdCombine: 2-param mixing + four-way branch + Euclidean GCD
    public long gcdCombine(int a, int b) {
        int s = a ^ b ^ state;
        int y = Integer.reverseBytes(s) ^ 0x3f64ab6;
        int z = 0x3f64ab6 ^ Integer.rotateRight(y, 22) + Integer.rotateLeft(s, 22);
        // sel is 0..3; case 3 leaves z and y unchanged.
        int sel = (Integer.lowestOneBit(state) ^ s) & 3;
        switch (sel) {
            case 0: z ^= state + y; break;
            case 1: z ^= Integer.rotateRight(s, state & 0x1f) - (Integer.reverseBytes(s) ^ z); break;
            case 2: y -= (s | z) ^ z & 0x302; break;
            case 3: break;
            default: z += ((s | a) ^ s & 0x258) + (s ^ Integer.highestOneBit(z));
        }
        int u = z * a - ((y | z) ^ y & 0x30d);
        // Three rounds; u and z stay fixed, so each round recomputes y from its previous value
        // only.
        for (int k = 0; k < 3; k++) {
            y = ((y - (z + z) * 439 | z) ^ z & 0x28c) - (u - state);
        }
        int w = u ^ y;
        // Operands use u and w low bytes plus 1, so both are at least 1.
        long gcdA = Math.abs((long) a) + (u & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (w & 0xff) + 1L;
        while (gcdB != 0) {
            long t = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = t;
        }
        // Evaluated as gcdA ^ (u ^ rotateLeft(w, 21) ^ y).
        return gcdA ^ (u ^ Integer.rotateLeft(w, 21) ^ y);
    }

    // ── gcdShift: 2-param mixing + Euclidean GCD
    public long gcdShift(int a, int b) {
        int s = a ^ b ^ state;
        int y = 0x3f6498a ^ Integer.reverseBytes(s);
        // a's low five bits set both the unsigned shift of y and the arithmetic shift of z below.
        int sh = a & 0x1f;
        int z = y + a - (y >>> sh);
        int u = s - (s * a ^ ((z | s) ^ z & 0x255));
        // Four rounds; & binds tighter than ^ here only through bitCount, so each round subtracts
        // z + u - (bitCount(y) ^ y).
        for (int k = 0; k < 4; k++) {
            u -= z + u - (Integer.bitCount(y) ^ y);
        }
        int w = y + (z >> sh);
        long gcdA = Math.abs((long) a) + (u & 0xff) + 1L;
        // gcdB uses z's low byte while gcdA uses u's, both plus 1.
        long gcdB = Math.abs((long) b) + (z & 0xff) + 1L;
        while (gcdB != 0) {
            long t = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = t;
        }
        // Plus binds tighter than ^: gcdA ^ (u ^ (rotateLeft(z, 28) + w)).
        return gcdA ^ (u ^ Integer.rotateLeft(z, 28) + w);
    }

    // ── splitSegments: forward char loop → String[]
    public String[] splitSegments(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472289;
        int y = reverseBytes ^ 0x3f64961;
        String src = (input == null) ? "" : input;
        // Null becomes an empty string; characters are read front to back from the first 64.
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            y += h + x;
            // Two rounds with k = 1 then 0; in the second round the test reduces to y == 0.
            for (int round = 2; round > 0; round--) {
                int k = round - 1;
                if (h * k == y) {
                    h += ((y | y) ^ y & 0xfc) - (Integer.lowestOneBit(state) ^ y);
                } else {
                    y ^= Integer.reverse(state) ^ y;
                }
            }
            int st = state;
            int t = h - (h - st + (x - st));
            // highestOneBit(ch) is the top set bit of the character, e.g. 'a' (97) gives 64.
            h = t + ((Integer.bitCount(st) ^ x) + (Integer.highestOneBit(ch) ^ t));
            int u = x + (h >> (x & 0x1f) ^ (x + ch) * 419);
            // The shifted y is compared as a signed int, so a shift that sets the top bit makes
            // the test true.
            if (y << (ch & 0x1f) < 31) {
                h += (u >> (y & 0x1f)) - (Integer.reverseBytes(u) ^ h);
                x = u ^ (Integer.highestOneBit(ch) ^ u);
            } else {
                x = u + (((y | y) ^ y & 0x225) - (Integer.bitCount(state) ^ h));
            }
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 of (rotateLeft(x, 29) + y) ^ h; both zero closes the
            // segment.
            if (((Integer.rotateLeft(x, 29) + y ^ h) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Array length equals the number of segments; empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    // ── gcdSpread: 2-param mixing with a small array + Euclidean GCD
    public long gcdSpread(int a, int b) {
        int[] parts = new int[3];
        int s = a ^ b ^ state;
        int bitCount = Integer.bitCount(s);
        int x = 66472467;
        int y = bitCount ^ 0x3f64a13;
        int z = y ^ (s ^ 0x3f64a13) + (y + 66472467);
        // Three derived words; each supplies a rotation distance through its low five bits.
        parts[0] = Integer.highestOneBit(66472467) ^ z;
        parts[1] = Integer.reverse(66472467) ^ z;
        parts[2] = state ^ z;
        for (int k = 0; k < 3; k++) {
            s -= Integer.rotateLeft(s, parts[k] & 0x1f);
        }
        Integer.reverse(z);
        int u = Integer.highestOneBit(a) ^ z;
        // << binds tighter than &, so sel is (u << (a & 0x1f)) & 3; any shift of 2 or more clears
        // the low two bits, e.g. a = 4 always yields case 0.
        int sel = u << (a & 0x1f) & 3;
        switch (sel) {
            case 0: z += u + u; break;
            case 1: x = 66472467 - ((0x3f64a13 | a) ^ 0x212); break;
            case 2: z ^= Integer.highestOneBit(z) ^ u; break;
            // Default covers sel 3 and adds a rotation of u plus a constant.
            default: u += Integer.rotateLeft(u, z & 0x1f) + 132944934;
        }
        int w = x + (u + a ^ ((u | x) ^ u & 0x189));
        // Both operands are at least 1, built from u and w low bytes.
        long gcdA = Math.abs((long) a) + (u & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (w & 0xff) + 1L;
        while (gcdB != 0) {
            long t = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = t;
        }
        // Plus binds tighter than ^: gcdA ^ (u ^ (rotateLeft(w, 25) + z)).
        return gcdA ^ (u ^ Integer.rotateLeft(w, 25) + z);
    }

    // ── cumulativeDiffs: running subtraction prefix on long[]
    public long[] cumulativeDiffs(int[] in) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66472701;
        int y = bitCount ^ 0x3f64afd;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        // out[i] equals minus the sum of the packed words for positions 0..i, wrapping on long
        // overflow.
        long runningVal = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = y ^ Integer.rotateLeft(h, state & 0x1f) - (x + h) * 359;
            int u = h ^ ((state | x) ^ x & 0x86 ^ x >> (t & 0x1f));
            // Four rounds with k = 3..0; the element enters x through its highest set bit.
            for (int round = 4; round > 0; round--) {
                int k = round - 1;
                x = (x + t) * 891 + (Integer.highestOneBit(v) ^ t);
                t -= t ^ t ^ t * k;
            }
            y = (u | x) ^ u & 0x17d;
            // Plus binds tighter than ^, so h = u ^ (v + x).
            h = u ^ v + x;
            // Packs (rotateLeft(x, 3) - y) ^ h high and unsigned x low before subtracting.
            runningVal -= (long) (Integer.rotateLeft(x, 3) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = runningVal;
        }
        return out;
    }

    // ── mixHashed: pre-hashes the value with MixHasher2, then mixes it
    public int mixHashed(int value) {
        // A new MixHasher2 is built on every call and only its hashInt result is used.
        int hashed = new MixHasher2().hashInt(value);
        int s = state ^ hashed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 66471884;
        int y = reverseBytes ^ 0x3f647cc;
        int sh = y & 0x1f;
        int z = s - ((y << sh) - reverseBytes);
        // The rotation distance comes from the hashed value's low five bits.
        if (Integer.rotateLeft(z, hashed & 0x1f) > 66471884) {
            z -= 66471884 + y - Integer.rotateRight(66471884, sh);
            x = hashed + z + (66471884 >> sh);
        } else {
            // This branch leaves x at its starting constant.
            y ^= hashed ^ z;
        }
        int w = x + Integer.rotateLeft(y, x & 0x1f);
        // Evaluated as (rotateLeft(w, 30) + (y - ((z - y) ^ (z * w)))) ^ z.
        return Integer.rotateLeft(w, 30) + (y - (z - y ^ z * w)) ^ z;
    }

    // ── cumulativeSums: running sum prefix on long[]
    public long[] cumulativeSums(int[] in) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 66471955;
        int y = reverseBytes ^ 0x3f64813;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        // out[i] is the wrapping long sum of packed words for positions 0..i.
        long runningVal = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int shifted = x >> (state & 0x1f);
            int doubled = y + y;
            int diff = x - doubled;
            // Two rounds; the element's low five bits set the unsigned shift of y.
            for (int round = 2; round > 0; round--) {
                int m = shifted - ((y >>> (v & 0x1f)) + (Integer.reverse(y) ^ shifted));
                shifted = m & 0x2de ^ (m | m);
            }
            int f = diff - (doubled + Integer.rotateRight(y, diff & 0x1f));
            // The element enters only here, through (v + f) * 739.
            int g = shifted + (v + f) * 739;
            x = f + (g - g);
            // Packs (rotateLeft(x, 12) - y) ^ g high and unsigned x low.
            runningVal += (long) (Integer.rotateLeft(x, 12) - y ^ g) << 32 ^ x & 0xffffffffL;
            out[i] = runningVal;
        }
        return out;
    }

    // ── blendInts: per-element mixing with a two-slot array
    public int[] blendInts(int[] arr) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66471927;
        int y = reverse ^ 0x3f647f7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Two rounds, each XORing y with reverse(state) ^ h and adding y ^ h to x.
            for (int round = 2; round > 0; round--) {
                y ^= Integer.reverse(state) ^ h;
                x += y ^ h;
            }
            int[] parts = new int[2];
            y -= y ^ y;
            int t = x ^ (y >>> (state & 0x1f)) + y * h;
            int u = t - (Integer.reverse(t) ^ t);
            parts[0] = u + h;
            // The element enters through parts[1] = y - v.
            parts[1] = y - v;
            // Two rounds; each adds (h + y) * 831 ^ (parts[k] * u) to y.
            for (int k = 0; k < 2; k++) {
                y += (h + y) * 831 ^ parts[k] * u;
            }
            x = u + (Integer.rotateRight(y, u & 0x1f) - (u - h));
            // Evaluated as (rotateLeft(x, 1) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 1) + y ^ h;
        }
        return out;
    }

    // ── digestString: forward char loop, emits printable chars (32..95)
    public String digestString(String str) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66472768;
        int y = bitCount ^ 0x3f64b40;
        String src = (str == null) ? "" : str;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // sel is the low two bits of x ^ ch; 0 updates y, 1 and 2 or 3 update x with different
            // terms.
            int sel = (x ^ ch) & 3;
            if (sel != 0) {
                // sel 2 and 3 take the first expression, sel 1 the second.
                x -= sel != 1 ? x - x + (h + y) : h - ch ^ h * x;
            } else {
                y += ((h | h) ^ h & 0x161) - (y ^ y);
            }
            int t = y & 0x278 ^ (ch | y) ^ x;
            int u = (Integer.highestOneBit(state) ^ t) + (t + h) * 165;
            int w = t ^ u * u;
            x = w - (Integer.rotateRight(w, u & 0x1f) - u * w);
            // Signed comparison of lowestOneBit(x) ^ h with x.
            if ((Integer.lowestOneBit(x) ^ h) < x) {
                y = u ^ state + h;
            } else {
                y = u - ((x | u) ^ x & 0x191 ^ x << (u & 0x1f));
            }
            // Output char is ((rotateLeft(x, 4) + y) ^ h) & 0x3f plus 32, in 32..95.
            char out = (char) (((Integer.rotateLeft(x, 4) + y ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // ── splitGroups: forward char loop → String[]
    public String[] splitGroups(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 66472504;
        int y = bitCount ^ 0x3f64a38;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = h ^ x - x;
            // & binds after -, so the rotation distance is (t - state * t) & 0x1f.
            x += Integer.rotateRight(y, t - state * t & 0x1f);
            Integer.bitCount(x);
            Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                x ^= Integer.rotateRight(y, state & 0x1f);
            }
            // x's low five bits set the arithmetic shift before multiplying by y.
            h = (x >> (x & 0x1f)) * y;
            cur.append(ch);
            // Mask 6 tests bits 1 and 2; both zero closes the group after this character.
            if (((Integer.rotateLeft(x, 1) + y ^ h) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Array length equals the group count; empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    // ── reverseDigestLongs: folds longs from last to first, packs the result into a long
    public long reverseDigestLongs(long[] arr) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472603;
        int y = reverse ^ 0x3f64a9b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements from last to first, e.g. a 40-long array visits index 31
            // down to 0.
            long val = arr[len - 1 - i];
            // Folds the high half onto the low half, as in digestLongs.
            int lo = (int) (val ^ val >>> 32);
            int t = h ^ y >>> (state & 0x1f);
            // Three rounds; the element's low five bits set one unsigned shift inside.
            for (int k = 0; k < 3; k++) {
                t = (t - ((t | y) ^ t & 0x5d ^ t >>> (lo & 0x1f)) >> (x & 0x1f)) + (x >> (state & 0x1f));
            }
            h = (Integer.reverseBytes(t) ^ x) - (t + lo);
            int sh = h & 0x1f;
            // sel is the low two bits of y rotated by h's low five bits, covering cases 0..3.
            int sel = Integer.rotateLeft(y, sh) & 3;
            switch (sel) {
                case 0: y = h + h + (y ^ lo); break;
                case 1: y -= Integer.rotateLeft(x, state & 0x1f); break;
                case 2: y = h >>> (lo & 0x1f); break;
                case 3: x += h - state + (h + h); break;
                default: h += Integer.rotateRight(x, sh);
            }
            x ^= ((state | y) ^ y & 0x395) + ((y | y) ^ y & 0x31a);
            y += x + x + (lo + y) * 623;
        }
        // Packs (rotateLeft(x, 7) - y) ^ h high and unsigned x low.
        return (long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    // ── mixBytes: seeded per-byte mixing
    public byte[] mixBytes(byte[] data, int seed) {
        int s = seed ^ state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 66472173;
        int y = reverseBytes ^ 0x3f648ed;
        // Null gives len 0; at most 32 bytes are produced, one per input byte.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            s += y - x ^ s >> (y & 0x1f);
            // When y * s equals 11 s is left unchanged for this byte.
            if (y * s != 11) {
                int t = s ^ s + y;
                s = t + ((Integer.highestOneBit(t) ^ y) - (x + x) * 863);
            } else {
                Integer.highestOneBit(v);
            }
            int st = state;
            // The byte is sign-extended before masking, so -1 gives a shift of 31 and 5 gives 5.
            x = (s >>> (v & 0x1f)) + s * st;
            y -= (st ^ x) - y * x;
            // The cast keeps only the low eight bits of rotateLeft(x, 20) ^ s ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 20) ^ s ^ y);
        }
        return out;
    }

    // ── weightDoubles: scales each value by a factor derived from the mixed state
    public double[] weightDoubles(double[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472195;
        int y = reverseBytes ^ 0x3f64903;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // Keeps the low 32 bits of the double's bit pattern, e.g. 1.0 gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (state + h) * 703;
            y = (y ^ Integer.bitCount(h)) + t;
            parts[0] = h - h;
            parts[1] = Integer.rotateRight(y, bits & 0x1f);
            parts[2] = h - y;
            // Three rounds; parts[1] carries the value bits through the rotation distance bits &
            // 0x1f.
            for (int k = 0; k < 3; k++) {
                h -= (Integer.reverse(h) ^ y) + parts[k] * h;
            }
            int st = state;
            int u = x ^ st ^ y - bits;
            h ^= h - st;
            x = u - (h + u) * 931;
            // Multiplier 1..128 from ((rotateLeft(x, 8) + y) ^ h) & 0x7f, divisor |y| + 1 at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // ── splitPieces: reversed char loop → List<String>
    public List<String> splitPieces(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 66472210;
        int y = reverse ^ 0x3f64912;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Processes the first 64 characters back to front; tokens hold characters in reversed
            // order.
            char ch = src.charAt(len - 1 - i);
            int k = 2;
            // Two rounds (k = 2, 1); bitCount(k) is 1 in both.
            do {
                y = (y ^ Integer.rotateRight(h, ch & 0x1f)) + ((Integer.bitCount(k) ^ x) - (x >> (h & 0x1f)));
            } while (--k > 0);
            int sh = y & 0x1f;
            int t = x - (Integer.rotateLeft(h, sh) - (x << sh));
            // Three rounds; the ternary picks its update from a signed comparison of (state + y) *
            // 843 with y.
            for (int j = 0; j < 3; j++) {
                t -= (state + y) * 843 > y ? (Integer.lowestOneBit(h) ^ t) - (y ^ t) : t * j + (y + y);
            }
            h = y - y;
            x = t + (t + t) * 27;
            cur.append(ch);
            // Mask 7 tests the low three bits; all zero closes the piece.
            if (((Integer.rotateLeft(x, 9) - y ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing piece is added only when non-empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // ── indexOfValue: linear scan returning the last index whose mixed value equals target, or -1
    public int indexOfValue(int[] arr, int target) {
        int s = state ^ target;
        Integer.reverse(s);
        // Null gives len 0 and the result -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            // Each element contributes only its low five bits, so elements equal modulo 32, e.g. 3
            // and 35, are treated alike.
            int shift = arr[i] & 0x1f;
            int p = ((66471976 << shift ^ 0x3f648) + s) * 505;
            int k = 3;
            do {
                // s - 66471976 == 66471976 holds exactly when s equals twice the constant in
                // wrapping arithmetic.
                if (s - 66471976 == 66471976) {
                    s += 0x3f64828 ^ p ^ Integer.rotateLeft(66471976, 8);
                }
            } while (--k > 0);
            int z = p ^ p;
            // Two rounds with j = 1 then 0; s carries into the next element, so a match at i
            // depends on the earlier elements too.
            for (int round = 2; round > 0; round--) {
                int j = round - 1;
                s ^= (z + j) * 125 < z ? (66471976 >>> (z & 0x1f)) + Integer.rotateRight(66471976, shift) : s + s;
            }
            // found is overwritten on every match, so the last matching index is returned, or -1
            // when none matches.
            if ((Integer.rotateLeft(66471976, 1) ^ s ^ z) == target) found = i;
        }
        return found;
    }

    // ── digestRows: 2D array digest (cell values are not used)
    public long digestRows(int[][] grid) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472274;
        int y = reverseBytes ^ 0x3f64952;
        // Null grid gives zero rows; at most 16 rows and 16 columns per row are visited.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without changing the mix words.
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = h - (x >>> (x & 0x1f));
                    // Three rounds choosing between resetting x from y and adjusting y by t.
                    for (int k = 0; k < 3; k++) {
                        if ((y ^ x) > t) {
                            x = (state + y) * 743;
                        } else {
                            y -= x - t + t * t;
                        }
                    }
                    x ^= (Integer.highestOneBit(t) ^ t) - (t << (x & 0x1f));
                    int u = y ^ (x ^ t);
                    h = t + (x ^ x);
                    y = u + u - Integer.rotateLeft(u, u & 0x1f) ^ u;
                    int rounds = 3;
                    // Three rounds; bitCount(rounds) is 2, 1, 1 for rounds 3, 2, 1.
                    do {
                        h ^= h * y;
                        x = x + y ^ (Integer.bitCount(rounds) ^ h);
                    } while (--rounds > 0);
                }
            }
        }
        // Packs (rotateLeft(x, 22) + y) ^ h high and unsigned x low.
        return (long) (Integer.rotateLeft(x, 22) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    // ── mixString: reversed char loop with a four-way branch, emits printable chars (32..95)
    public String mixString(String str) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472200;
        int y = reverseBytes ^ 0x3f64908;
        String src = (str == null) ? "" : str;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken back to front from the first 64.
            char ch = src.charAt(len - 1 - i);
            // sel depends on state and y only, covering cases 0..3.
            int sel = (Integer.reverse(state) ^ y) & 3;
            switch (sel) {
                case 0: h -= Integer.reverse(h) ^ y ^ (Integer.highestOneBit(x) ^ x); break;
                case 1: x ^= (h + h) * 997; break;
                case 2: y ^= (h + h) * 921; break;
                case 3: x ^= (x + y) * 273 - h * h; break;
                default: h = (h ^ ch) + (y + y) * 913; break;
            }
            // Minus binds tighter than ^, so t = h ^ (x - ch).
            int t = h ^ x - ch;
            // The character's low five bits set the unsigned shift added to x.
            x += x >>> (ch & 0x1f);
            int u = t - (x + x);
            h = u + (u ^ u);
            // Output char is ((rotateLeft(x, 27) - y) ^ h) & 0x3f plus 32, in 32..95.
            char out = (char) (((Integer.rotateLeft(x, 27) - y ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // ── finalizeInt: final pass combination mixer producing single int
    public int finalizeInt(int n) {
        int m = state ^ n;
        // s mixes the bit-reversed m with a constant; n reaches later steps through m and n + s.
        int s = 0x3f649b3 ^ Integer.reverse(m);
        int b = Integer.rotateLeft(m, m & 0x1f) - (n + s);
        int c = m + (state + b) * 5;
        int j = 4;
        // Four rounds; each subtracts a rotation of s whose distance comes from t.
        do {
            int t = b - (state ^ b);
            b = t - Integer.rotateRight(s, t & 0x1f);
        } while (--j > 0);
        int sum = s + c;
        // The case is the low two bits of sum * 509, covering 0..3.
        switch (sum * 509 & 3) {
            case 0: s = sum * 73; break;
            case 1: s = (Integer.lowestOneBit(s) ^ b) + (s ^ c); break;
            case 2: s += c ^ b; break;
            default: c += (s >> (c & 0x1f)) + (Integer.reverse(s) ^ b); break;
        }
        int sh = b & 0x1f;
        // b's low five bits set both the arithmetic shift of b and the left shift of c.
        int d = s - ((b >> sh) + c * c) + (c << sh);
        int e = d - (((c | d) ^ c & 0x212) + (c + b) * 423);
        // Evaluated as rotateLeft(b, 13) ^ c ^ e.
        return Integer.rotateLeft(b, 13) ^ c ^ e;
    }

    // ── insertionSortMixed: per-element mixing + insertion sort (largest first when descending)
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 66472572;
        int y = reverseBytes ^ 0x3f64a7c;
        // Null gives len 0; the result holds one mixed value per processed position, at most 32.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int c = y - h * x;
            int st = state;
            x += (h | st) ^ h & 0x1a1;
            int d = c + h;
            // sw is the low two bits of c + h; default covers 3.
            int sw = d & 3;
            switch (sw) {
                case 0: c ^= (Integer.reverseBytes(st) ^ c) + Integer.rotateRight(c, h & 0x1f); break;
                case 1: c += Integer.rotateLeft(x, h & 0x1f) + (Integer.bitCount(c) ^ x); break;
                case 2: h += (h | c) ^ h & 0x38b; break;
                default: c += Integer.rotateRight(h, c & 0x1f) ^ d; break;
            }
            int w = c + (x ^ c);
            // h ^ h is zero, so this branch runs when h is zero or negative; only here does the
            // element v reach y, through (x | v) ^ (x & 0x3a0).
            if ((h ^ h) >= h) {
                h = state * w + ((w | w) ^ w & 0x324);
                y = w ^ ((x | v) ^ x & 0x3a0) + Integer.rotateRight(x, h & 0x1f);
            } else {
                y = w - (h + w);
            }
            // Evaluated as (rotateLeft(x, 10) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 10) - y ^ h;
        }

        /* ── insertion sort on out ── */
        for (int i = 1; i < len; i++) {
            // Insertion sort: each key moves left past larger values, or smaller when descending,
            // e.g. ascending [3, 1, 2] becomes [1, 3, 2] then [1, 2, 3].
            int key = out[i];
            int k = i - 1;
            while (k >= 0) {
                // Strict comparisons stop at equal values, so equal keys keep their order.
                boolean cond2 = descending ? (out[k] < key) : (out[k] > key);
                if (cond2) {
                    out[k + 1] = out[k];
                    k--;
                } else break;
            }
            // k + 1 is the slot just after the last value not moved, or 0 when every earlier value
            // moved.
            out[k + 1] = key;
        }
        return out;
    }
}
