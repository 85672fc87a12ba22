/*
 * Each public method is a self-contained, deterministic mixer. It folds the public seed field into
 * local working state and returns a new result: scrambled ints, bytes or doubles, printable
 * strings, string chunks, re-keyed maps, tag counts, packed 64-bit digests or generated long
 * sequences. No method writes seed, baseKey or its inputs, so calls can run in any order. For a
 * given seed the same input gives the same output, except in mixSingle, whose result also depends
 * on IntegrityHasher. Inputs are capped before mixing, and a null array, string, map, matrix or
 * matrix row counts as empty instead of being rejected.
 */
package app.hash43;

import app.hash92.IntegrityHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Array, string and count inputs are capped (16, 32 or 64 entries) before mixing.
 */
public final class ChecksumMixer {

    // key folded into every routine
    public int seed = 0x36B3;

    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * from the same key until a caller assigns seed.
     */
    public ChecksumMixer() {
        baseKey = 725470175L;
    }

    // ---- Mixes up to 32 ints, then selection-sorts the results ----
    public int[] sortMixedInts(int[] data, boolean descending) {
        int state = seed;
        final int CAP = 32;

        // kx is the running key. The update after the inner loop folds each input into it, so each
        // output depends on the inputs before it and not only on its own value.
        int kx = 0x2B3DCFB8 ^ Integer.bitCount(state);
        // A null array gives n = 0, and longer arrays are cut to 32. A 50-element array therefore
        // yields a 32-element result, and null yields an empty array, never null.
        final int n = (data == null) ? 0 : Math.min(data.length, CAP);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];

            // The arithmetic shift keeps kx's sign, so a negative kx fills the vacated top bits
            // with ones instead of zeros.
            int shifted = kx >> (kx & 31);
            for (int t = 0; t < 4; t++) {
                if (shifted + shifted != 13) {
                    kx ^= kx >> (state & 31);
                } else {
                    state ^= shifted ^ shifted;
                }
            }

            kx ^= Integer.rotateRight(shifted, shifted & 31) ^ (shifted + v) * 747;
            // Additive operators bind tighter than ^, and & binds tighter than ^. The outer
            // expression is therefore (rotateLeft(...) - kx) ^ state, and state & 0x24A is taken
            // before it is XORed with (state | state).
            out[i] = Integer.rotateLeft((v + state) * 885 - ((state | state) ^ state & 0x24A) ^ shifted, 1) - kx ^ state;
        }

        // Sorting starts only after every value is mixed, so the mixing order stays the input
        // order. Each pass moves the smallest value of out[i..n-1] (the largest when descending)
        // to index i, which is at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so on a tie m stays at the first candidate and no
                // extra swap happens.
                if (descending ? (out[j] > out[m]) : (out[j] < out[m])) m = j;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    // ---- Scales up to 32 doubles by a key-derived factor ----
    public double[] mixDoubles(double[] data) {
        int state = seed;
        final int CAP = 32;

        int acc = 725470206;
        int hx = Integer.reverse(state) ^ 0x2B3DCBFE;
        final int n = (data == null) ? 0 : Math.min(data.length, CAP);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix. For example, 1.0 has
            // the bits 0x3FF0000000000000, whose low word is 0, so it feeds lo = 0 exactly as 0.0
            // does.
            int lo = (int) Double.doubleToLongBits(data[i]);

            // hx ^ hx cancels, so hx is replaced by acc ^ ((seed | acc) ^ (acc & 0x361)) and does
            // not keep its previous value.
            hx ^= hx ^ acc ^ ((seed | acc) ^ acc & 0x361);
            // The shift operators bind tighter than ^, so acc << (acc & 31) is computed before it
            // is XORed with state and the rotated acc.
            int sel = state ^ acc << (acc & 31) ^ Integer.rotateLeft(acc, hx & 31);

            for (int t = 0; t < 4; t++) {
                int product = (acc + lo) * 785;
                int shift = sel & 31;
                int rotated = Integer.rotateRight(acc, shift) ^ product;
                acc = rotated - (seed + rotated + Integer.rotateRight(hx, shift));
            }
            acc = seed * hx - (sel - hx);
            state = sel ^ ((hx | acc) ^ hx & 0x281) - (hx ^ hx);

            // The input is multiplied by (m + 1) / (|hx| + 1), where m = (...) & 127 lies in
            // 0..127. For example, m = 3 and hx = -9 give 4 / 10 = 0.4. hx is widened to double
            // before Math.abs, so Integer.MIN_VALUE cannot stay negative. The factor is always
            // finite and positive, so a NaN input stays NaN and an infinite input keeps its sign.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 31) + hx ^ state) & 127) + 1.0) / (Math.abs((double) hx) + 1.0);
        }
        return out;
    }

    // ---- Mixes one value after passing it through IntegrityHasher ----
    public int mixSingle(int x) {
        // A new IntegrityHasher is built on every call. Its mixInt result feeds y, the
        // default-branch update and the final XOR, so this method's output follows whatever that
        // class returns.
        int hashed = new IntegrityHasher().mixInt(x);
        int y = seed ^ hashed;

        int base = 725470957;
        int diff = Integer.reverse(y) ^ 0x2B3DCEED;

        // The arm is chosen from diff alone, which is derived from y. The & 3 gives 0..3, and both
        // 2 and 3 fall to the default arm.
        switch (((725470957 + diff) * 987) & 3) {
            // Only case 0 changes base. Cases 1 and default leave base at its starting constant
            // and change diff instead.
            case 0: base = 725470957 + (diff << (hashed & 31)); break;
            case 1: diff -= 499890327; break;
            default: diff ^= (Integer.bitCount(hashed) ^ y) - (Integer.reverseBytes(seed) ^ y); break;
        }

        int u = base - y * diff;
        int v = Integer.reverse(u) ^ u ^ diff;
        int w = u + (Integer.bitCount(v) ^ u);

        // The body runs once with i = 0, so w is reduced a single time and v is XORed with w + 0.
        for (int i = 0; i < 1; i++) {
            w -= v >>> (w & 31) ^ v * y;
            v ^= w + i;
        }

        // The subtraction binds tighter than ^, so the result is y ^ (rotateLeft(w, 2) - v).
        return y ^ Integer.rotateLeft(w, 2) - v;
    }

    // ---- Folds up to 16x16 matrix cells into a long ----
    public long foldMatrix(int[][] m) {
        int x = seed;
        int t = Integer.bitCount(x) ^ 0x2B3DCC6C;
        // At most 16 rows are read, and at most 16 cells from each row, so no more than 256 cells.
        // Rows may differ in length, and a null matrix or null row adds nothing.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int base = t - (Integer.highestOneBit(x) ^ t);
                // A cell enters the fold only through v & 31 in this shift. For example, cells 3
                // and 35 both shift the constant by 3 and fold identically.
                int next = base + (x - seed + (725470316 >>> (v & 31)));
                // The first arm mixes x with next and multiplies by 389. The second rebuilds x
                // from seed and the constant alone, discarding the previous x.
                if (725470316 * x != next) {
                    x = (x + seed * 725470316 + next) * 389;
                } else {
                    x = 725470316 + seed - Integer.rotateLeft(725470316, seed & 31);
                }
                t = next - seed + 177116;
            }
        }
        // & binds tighter than ^, and << tighter than both. The high word is therefore
        // (rotateLeft(c, 22) - t) ^ x, and the low word is the constant 725470316 masked to 32
        // bits, which does not vary with the matrix.
        return (long) (Integer.rotateLeft(725470316, 22) - t ^ x) << 32 ^ 725470316 & 0xFFFFFFFFL;
    }

    // ---- Index of the last element whose running mix equals target, or -1 ----
    public int findMatchIndex(int[] data, int target) {
        int h = seed ^ target;
        int acc = 725470446;
        int k = Integer.reverseBytes(h) ^ 0x2B3DCCEE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // If nothing matches, -1 is returned; this includes null or empty data, where the loop
        // never runs.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int w = h + Integer.rotateLeft(k, h & 31);
            acc ^= (acc + w) * 87;
            for (int t = 0; t < 4; t++) {
                // The signed comparison means any rotation with the top bit set counts as negative
                // and takes the k-update arm.
                if (Integer.rotateRight(k, seed & 31) >= 27) {
                    w -= w + acc + k * acc;
                } else {
                    k = Integer.rotateLeft(w, seed & 31) - (k << (acc & 31));
                }
            }
            int low = w + (Integer.lowestOneBit(w) ^ w);
            h = low + (Integer.reverse(low) ^ acc);
            // found is overwritten on every match and the loop never exits early, so the last
            // match wins. For example, matches at indices 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 11) - k ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    // ---- Mixes up to 32 ints element by element ----
    public int[] mixInts(int[] data) {
        int state = seed;
        int acc = 725471122;
        int k = Integer.reverse(state) ^ 0x2B3DCF92;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // This reads ((state | v) ^ (state & 0x106)) + rotateRight(k, acc & 31); the & is
            // applied before the ^.
            int sel = ((state | v) ^ state & 0x106) + Integer.rotateRight(k, acc & 31);
            // >> is arithmetic, so a negative state adds a sign-filled shift of itself to w.
            int w = state + (state >> (sel & 31));
            int extra;
            // The product can overflow and is compared signed. On the first arm sel is recomputed
            // from w; on the other arm sel keeps the value computed above.
            if ((w + k) * 207 <= v) {
                sel = Integer.rotateLeft(w, k & 31);
                extra = ((k | v) ^ k & 0x209) - (sel + k) * 485;
            } else {
                extra = k - k;
            }
            int mixed = w ^ extra;
            acc = sel - (mixed ^ k) ^ v * mixed - (mixed + mixed) * 427;
            // state carries mixed into the next element, so each output depends on every earlier
            // input in the array.
            state = mixed + (seed + mixed + (acc + mixed) * 757);
            // k is never reassigned after its initial value, so only acc and state change between
            // elements.
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ k;
        }
        return out;
    }

    // ---- Single-value scramble with a four-way branch ----
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int k = Integer.bitCount(h) ^ 0x2B3DCC45;
        int state = seed;
        int u = k + (k - state + (k + value));
        int w = u + h;
        int r = (0x2B3DCC45 ^ (725470277 + h ^ ((k | 0x2B3DCC45) ^ k & 0x23))) - w * 747;
        // The arm comes from the two low bits of (u | state) ^ (u & 0x1D6). Cases 0 and default
        // change only u, and cases 1 and 2 change only r.
        switch (((u | state) ^ u & 0x1D6) & 3) {
            case 0: u ^= w * 409; break;
            case 1: r -= Integer.rotateLeft(r, state & 31) + r * u; break;
            case 2: r ^= (value | u) ^ u & 0x3E3; break;
            default: u += (Integer.reverse(state) ^ u) + (seed + h) * 309; break;
        }
        int tail = u + (r + h) * 91;
        // + binds tighter than ^, so the result is (rotateLeft(r, 20) + tail) ^ h.
        return Integer.rotateLeft(r, 20) + tail ^ h;
    }

    // ---- Encodes up to 64 chars as printable chars (32..95) ----
    public String scrambleText(String s) {
        int state = seed;
        int acc = 725471114;
        int k = Integer.reverse(state) ^ 0x2B3DCF8A;
        if (s == null) s = "";
        // Exactly one output char is produced per input char, up to 64 UTF-16 units. A surrogate
        // pair is therefore encoded as two separate chars.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int w = k + (Integer.rotateLeft(state, k & 31) + (state + k));
            // state ^ c is compared signed with w. On the else arm acc becomes 0, because state ^
            // state cancels.
            if ((state ^ c) >= w) {
                state = (state ^ (Integer.bitCount(state) ^ w) + Integer.rotateLeft(w, c & 31)) - (w + w) * 825;
            } else {
                acc = state ^ state;
            }
            int product = state * c;
            // The char widens to int here, so c ^ acc uses all 32 bits of acc against the 16-bit
            // code unit.
            k = w ^ (Integer.highestOneBit(product) ^ acc) + (c ^ acc);
            state = product - (k >>> (k & 31));
            // (x & 0x3F) + 32 maps any int into 32..95, from space through underscore. For
            // example, x & 0x3F = 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - k ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // ---- Combines two values through a small key table ----
    public int combinePair(int first, int second) {
        int[] parts = new int[2];
        int h = second ^ first ^ seed;
        Integer.reverseBytes(h);
        int base = first ^ h;
        int state = seed;
        parts[0] = h ^ state;
        parts[1] = state + 725470527;
        // Each pass rebuilds h from base and parts[i] without reading the previous h. After the
        // loop h equals base * base - ((parts[1] | 0x2B3DCD3F) ^ 0x1A).
        for (int i = 0; i < 2; i++) {
            h = base * base - ((parts[i] | 0x2B3DCD3F) ^ 0x1A);
        }
        int w = base - (seed ^ h ^ Integer.rotateRight(h, 31));
        int r = w ^ Integer.rotateRight(w, seed & 31);
        // The shift count comes from seed alone. With the default seed 0x36B3, seed & 31 is 19, so
        // r is shifted left by 19.
        int shifted = r << (seed & 31);
        // The additive operators bind first, so this is (h - (lowestOneBit(seed) ^ shifted)) ^
        // (rotateLeft(725470527, 29) - shifted).
        return h - (Integer.lowestOneBit(seed) ^ shifted) ^ Integer.rotateLeft(725470527, 29) - shifted;
    }

    // ---- Splits up to 64 chars into chunks at key-dependent points ----
    public List<String> splitChunks(String s) {
        int state = seed;
        Integer.reverse(state);

        if (s == null) s = "";
        // A null string becomes "", and only the first 64 chars are walked.
        int limit = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int k4 = 725471112;
        int i = 0;
        while (i < limit) {
            char c = s.charAt(i);

            int both = state | state;
            int base = (state ^ seed) + (state & 0xBB ^ both) + ((seed | state) ^ state & 0x33 ^ (both ^ state & 0x248));
            int k = base + (((state | base) ^ state & 0x3BA) - (Integer.bitCount(base) ^ base));
            int mixed = k + (k4 * state - (k << (seed & 31)));
            for (int a = 0; a < 4; a++) {
                if (state - state > 8) {
                    mixed ^= state ^ state ^ (Integer.bitCount(seed) ^ k4);
                } else {
                    k4 -= ((seed | k4) ^ k4 & 0x96) + (Integer.highestOneBit(mixed) ^ mixed);
                }
            }

            k4 ^= seed * k4 ^ state >> (seed & 31);

            // Each char is appended before the boundary test, so a chunk ends with the char that
            // closed it and is never empty.
            sb.append(c);

            // A chunk closes when these three bits are 0, so the chunk lengths depend on seed and
            // on the evolving k4, not on the char values.
            int bracket = ((Integer.rotateLeft(k4, 15) ^ state ^ mixed) & 7);
            if (bracket == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }

        // The trailing partial chunk is kept, so joining the list gives back the first min(length,
        // 64) chars exactly. An empty input gives an empty list.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    // ---- Mixes up to 32 bytes with a key ----
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int acc = 725470311;
        int k = Integer.bitCount(h) ^ 0x2B3DCC67;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int prev = acc - (k ^ h);
            // byte is signed, so the input byte 0xFF enters as -1 and k - b becomes k + 1.
            int diff = k - b;
            int spread = diff - (seed + h + h * diff);
            // The & is applied before the ^, so this is spread - (spread + 1 + ((h | 1) ^ (h &
            // 0x63))).
            int folded = spread - (spread + 1 + ((h | 1) ^ h & 0x63));
            acc = prev - (b ^ prev);
            k = folded - (h * folded + (h ^ h));
            for (int t = 0; t < 3; t++) {
                int shifted = k - (h << (seed & 31));
                // The shift count and rotation both come from changing values, so the three passes
                // compound and are not a single repeated step.
                k = shifted + Integer.rotateRight(acc, shifted & 31);
            }
            // Casting to byte keeps only the low 8 bits of (rotateLeft(acc, 9) + k) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + k ^ h);
        }
        return out;
    }

    // ---- Encodes up to 64 chars as printable chars (32..95) ----
    public String encodeText(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2B3DCCDC;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // w combines the previous acc with state, and both carry over between chars, so each
            // output char depends on all earlier chars.
            int w = acc - 725470428 * state;
            state -= w - seed;
            int shift = c & 31;
            // The ternary picks the long expression only when the rotated state equals the
            // constant exactly. Otherwise acc comes from rotateRight(w, c & 31) - 2^30, and the
            // shared (state ^ 0x2B3DCCDC) is subtracted in both cases.
            acc = (Integer.rotateLeft(state, shift) == 725470428
                    ? w + (725470428 >>> (w & 31) ^ Integer.rotateRight(state, state & 31)) + (Integer.bitCount(state) ^ state)
                    : Integer.rotateRight(w, shift) - 1073741824) - (state ^ 0x2B3DCCDC);
            sb.append((char) (((Integer.rotateLeft(725470428, 29) - acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // ---- Folds one value through a three-entry table ----
    public int foldInt(int value) {
        int[] parts = new int[3];
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x2B3DCC9A;
        int acc = 725470362 - (725470362 + k) * 293;
        parts[0] = Integer.rotateRight(h, k & 31);
        parts[1] = seed ^ h;
        parts[2] = k - acc;
        for (int i = 0; i < 3; i++) {
            // Precedence gives (seed | k) ^ (k & 0x397) ^ (parts[i] + h). The three passes add the
            // three table entries to acc in turn.
            acc += (seed | k) ^ k & 0x397 ^ parts[i] + h;
        }
        // >> by value & 31 is arithmetic, and acc + acc may wrap, so head can change sign.
        int head = h + ((acc >> (value & 31)) - (acc + acc));
        int round = 3;
        int tail;
        do {
            // tail is recomputed each round from the unchanged acc, so the last round, with round
            // = 1 and lowestOneBit(1) = 1, decides it: tail = 1 ^ acc ^ (acc >> (seed & 31)).
            tail = Integer.lowestOneBit(round) ^ acc ^ acc >> (seed & 31);
        } while (--round > 0);
        // Subtraction binds tighter than ^, so the result is head ^ (rotateLeft(acc, 13) - tail).
        return head ^ Integer.rotateLeft(acc, 13) - tail;
    }

    // ---- Blends two values ----
    public int blendPair(int first, int second) {
        int h = second ^ first ^ seed;
        int k = Integer.bitCount(h) ^ 0x2B3DCCC2;
        int base = 725470402 + (seed ^ k) + (h ^ h);
        for (int i = 0; i < 2; i++) {
            // The two passes test h ^ 0 and then h ^ 1 against base. On a match h is replaced
            // outright; otherwise h grows by (seed + k) * 179.
            if ((h ^ i) == base) {
                h = (base + k) * 835;
            } else {
                h += (seed + k) * 179;
            }
        }
        // k appears twice in the XOR chain and cancels, so the result is ((first + h) * 719) ^ h ^
        // rotateLeft(base, 25).
        return (first + h) * 719 ^ h ^ k ^ Integer.rotateLeft(base, 25) ^ k;
    }

    // ---- Scales up to 32 doubles by a key-derived factor ----
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int acc = 725470488;
        int k = Integer.reverse(state) ^ 0x2B3DCD18;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            // & binds before ^, so this reads acc ^= (state | acc) ^ (state & 0x187) ^ (seed *
            // acc).
            acc ^= (state | acc) ^ state & 0x187 ^ seed * acc;
            // Three passes, with t = 2, 1, 0. The test is a signed comparison of an overflowing
            // product, so either arm can run on any pass.
            for (int t = 2; t >= 0; t--) {
                if (k * state >= state) {
                    acc += state >>> (k & 31) ^ ((state | acc) ^ state & 0x3DB);
                } else {
                    state ^= k >>> (t & 31);
                }
            }
            int w = k + (Integer.rotateRight(state, k & 31) + (seed + k) * 755);
            // k = w + w is always even, so the denominator |k| + 1 below is always odd and never
            // less than 1.
            k = w + w;
            state -= acc << (k & 31);
            // Scaling works as in mixDoubles: the factor is (m + 1) / (|k| + 1) with m in 0..127.
            // For example, m = 0 and k = 4 give 1 / 5.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 21) - k ^ state) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // ---- Mixes up to 32 ints, then insertion-sorts the results ----
    public int[] mixAndInsertionSort(int[] in, boolean descending) {
        int s = seed;
        Integer.reverseBytes(s);
        int CAP = 32;
        int n = (in == null) ? 0 : Math.min(in.length, CAP);
        int[] out = new int[n];
        int mix = 725471020;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.lowestOneBit(v);
            // + binds tighter than ^, so t = (s + s) ^ (bitCount(v) ^ s).
            int t = s + s ^ (Integer.bitCount(v) ^ s);
            int u = (t | 1) ^ t & 0x142;
            int w = Integer.rotateRight(t, t & 31) ^ (u + (v + u + (u + u) * 973)) * t;
            mix -= t - t;
            for (int k = 0; k < 4; k++) {
                // rotateLeft(w, t & 31) is compared signed with the pass counter 0..3, so any
                // negative rotation takes the first arm.
                if (Integer.rotateLeft(w, t & 31) <= k) {
                    t = t & 0x61 ^ (t | mix) ^ (Integer.lowestOneBit(t) ^ w);
                } else {
                    t = Integer.rotateRight(w, k & 31);
                }
            }
            // s is carried into the next element, so each output depends on every earlier input.
            s = t ^ w * mix;
            out[i] = s ^ Integer.rotateLeft(mix, 24) + w;
        }

        // standard insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops shifting at an equal value, so equal results keep their
            // mixed order. n ≤ 32 bounds the work at 496 shifts.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // ---- Key-mixed GCD of two adjusted magnitudes ----
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ seed;
        int p2 = (Integer.reverse(mixed) ^ 0x2B3DCF2F) - (mixed + 725471023 ^ ((seed | 0x2B3DCF2F) ^ 8));
        int p = 725471023 * p2 ^ (Integer.bitCount(725471023) ^ p2);
        int p3 = p + 725471023 * p;

        int c4;
        // Only case 0 and the two arms that set c4 change p3; case 1 changes p2. c4 is assigned
        // only on the two arms that read it.
        switch ((p3 >>> (p2 & 31)) & 3) {
            case 0: p3 -= 0x2B3DCF2F ^ p2; break;
            case 1: p2 += 725471023; break;
            case 2: p3 = p3 & 0x2BD ^ (seed | p3); c4 = p2 - a; p3 ^= c4; break;
            default: c4 = Integer.rotateLeft(725471023, seed & 31) - ((p3 | 0x2B3DCF2F) ^ p3 & 0xC0); p3 ^= c4;
        }

        int q2 = 0x2B3DCF2F ^ (Integer.lowestOneBit(seed) ^ p2) + (p2 + p3);

        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2^31. Adding (p3 & 0xFF) +
        // 1 keeps m1 in 1..2^31 + 256, so neither operand of the GCD is zero.
        long m1 = Math.abs((long) a) + (p3 & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (q2 & 0xFF) + 1L;
        // This is Euclid's algorithm. For example, m1 = 12 and m2 = 18 step through (18, 12), (12,
        // 6) and (6, 0), and return 6.
        while (m2 != 0) {
            long r = m1 % m2;
            m1 = m2;
            m2 = r;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all upper 32
        // bits of the result.
        return (m1 ^ (p3 ^ Integer.rotateLeft(q2, 11) - p2));
    }

    // ---- Folds up to 16x16 matrix cells into a long ----
    public long digestMatrix(int[][] m) {
        int s = seed;
        int t = 725470760;
        int u = Integer.reverse(s) ^ 0x2B3DCE28;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Three rounds per cell update u and t before the cell itself is used.
                for (int k = 0; k < 3; k++) {
                    u ^= t * t;
                    t += t - seed - (s ^ seed);
                }
                // The >>> makes the left side non-negative for any shift above 0, and it is then
                // compared signed with the cell value.
                if (u >>> (seed & 31) <= v) {
                    t -= (s - ((seed + u) * 991 - (Integer.reverse(s) ^ t)) + u) * 281 + (u << (u & 31));
                }
                int w = (t | v) ^ t & 0x11;
                int r = Integer.reverse(seed) ^ w;
                u = r ^ ((r | t) ^ r & 0x267);
                s = w - ((u | t) ^ u & 0x17C);
            }
        }
        // Here the low word is t masked to 32 bits, so both halves vary with the input.
        return (long) (Integer.rotateLeft(t, 19) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    // ---- Scales up to 32 doubles by a key-derived factor ----
    public double[] scaleDoublesByMix(double[] in) {
        int state = seed;
        int t = 725470245;
        int u = Integer.reverseBytes(state) ^ 0x2B3DCC25;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            Integer.rotateLeft(state, state & 31);
            // The four passes subtract the same (highestOneBit(seed) ^ t) each time, because
            // neither seed nor t changes inside the loop.
            for (int k = 0; k < 4; k++) {
                state -= Integer.highestOneBit(seed) ^ t;
            }
            u ^= state ^ seed;
            t ^= Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                u ^= (state ^ state) - ((seed | u) ^ u & 0x181);
                state ^= t * t;
            }
            // state becomes u squared, with wrap-around, before the factor is taken.
            state = u * u;
            // The factor is (m + 1) / (|u| + 1), where m = ((rotateLeft(t, 24) + u) ^ state) &
            // 0x7F.
            out[i] = in[i] * (((Integer.rotateLeft(t, 24) + u ^ state) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    // ---- Single-value twist with one branch ----
    public int twistInt(int value) {
        int h = seed ^ value;
        int acc = 725470598;
        int k = Integer.reverseBytes(h) ^ 0x2B3DCD86;
        int w = k + (Integer.reverse(k) ^ k);
        int r;
        // h ^ value cancels value and equals seed, so the arm depends only on the key. With the
        // default seed 14003 the first arm runs; a seed of 4 or less, including any negative seed,
        // takes the second.
        if ((h ^ value) > 4) {
            acc = 725470598 - ((h | value) ^ h & 0x324);
            r = h - (seed ^ w);
        } else {
            r = h ^ seed ^ 725470598 * value;
        }
        // acc >>> (value & 31) is logical, so the subtracted amount is non-negative for any shift
        // above 0.
        int q = acc - ((w ^ w) - (acc >>> (value & 31)));
        // + binds before ^, so the result is (rotateLeft(..., 15) + w) ^ r.
        return Integer.rotateLeft(q + (r - value + (Integer.highestOneBit(value) ^ q)), 15) + w ^ r;
    }

    // ---- Folds up to 16x16 matrix cells (each row read backwards) into a long ----
    public long digestMatrixReverse(int[][] m) {
        int s = seed;
        int u = 725470601;
        int t = Integer.reverse(s) ^ 0x2B3DCD89;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            // cols is capped before the backward walk, so a 20-column row is read from index 15
            // down to 0, not over its last 16 cells.
            for (int j = cols - 1; j >= 0; j--) {
                int v = m[i][j];
                // The arm comes from two bits of t chosen by the cell's low five bits; sel values
                // 2 and 3 both take the default arm.
                int sel = (t >>> (v & 31)) & 3;
                switch (sel) {
                    case 0: s = Integer.rotateRight(u, t & 31); break;
                    case 1: s ^= ((seed | t) ^ t & 0x384) + (s ^ u); break;
                    default: s -= (v + u) * 171;
                }
                // jmix is fixed for the three passes below, and each pass either adds it to s or
                // folds it into t.
                int jmix = u ^ ((u + s) * 927 ^ (t + u) * 57);
                for (int k = 0; k < 3; k++) {
                    if (Integer.rotateLeft(t, s & 31) != s) {
                        s += jmix + t;
                    } else {
                        int keyed = seed ^ jmix;
                        t = t ^ Integer.reverseBytes(jmix) ^ keyed;
                    }
                }
                int bits = Integer.bitCount(seed) ^ t;
                t -= (bits | seed) ^ bits & 0x297 ^ (t + s) * 795;
                u = bits ^ seed * bits + (t ^ bits);
            }
        }
        // The high word is (rotateLeft(u, 27) - t) ^ s, and the low word is u masked, so no sign
        // bits of u leak upward.
        return (long) (Integer.rotateLeft(u, 27) - t ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    // ---- Splits up to 64 chars, read from the end, into chunks ----
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int acc = 0x2B3DCF4A ^ Integer.bitCount(state);
        if (s == null) s = "";
        // limit is taken before reversing, so a 100-char string is read from index 63 down to 0,
        // not over its last 64 chars.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int w = acc - c ^ Integer.rotateRight(acc, c & 31);
            if ((Integer.rotateRight(acc, state & 31) & 3) == 1) {
                acc += (acc + state) * 907 + (w + state) * 897;
            }
            int r = state ^ acc ^ c;
            // Chunks hold chars in reversed order, so joining the array gives the first
            // min(length, 64) chars reversed.
            sb.append(c);
            // A chunk closes when the two low bits are 0; the trailing remainder is added after
            // the loop.
            if (((Integer.rotateLeft(r, 8) ^ state ^ acc) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    // ---- Copies a map, keys become prefix + key + hex tag ----
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int v = seed;
        int acc = 725471166;
        int k = Integer.bitCount(v) ^ 0x2B3DCFBE;
        // LinkedHashMap keeps output entries in the input's iteration order, and each tag depends
        // on that order through the running v and acc.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce an output entry.
            String key = String.valueOf(e.getKey());

            // v - (k + v) equals -k in two's-complement arithmetic, and k is never reassigned, so
            // d is the same for every entry.
            int d = v - (k + v);
            int w = d - ((d + d) * 843 - (d + k) * 289);
            v = w + ((w + acc) * 153 - (k + acc));

            for (int i = 0; i < 3; i++) {
                acc -= Integer.reverse(acc) ^ v;
                v -= k - seed;
            }

            // toHexString writes the tag unsigned and lowercase, without leading zeros, so it is 1
            // to 8 chars; for example, 0x0000ABCD gives "abcd".
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - k ^ v);
            // If two entries produce the same output key, the later value replaces the earlier
            // one, and the key keeps its first position.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- Combines two values ----
    public int combineSum(int a, int b) {
        int m = b ^ a ^ seed;
        int acc = Integer.bitCount(m) ^ 0x2B3DCE67;
        for (int i = 0; i < 3; i++) {
            // Each pass rebuilds acc from m and the previous acc, so the three passes chain.
            acc = m + m - (acc + 725470823);
        }
        int out = m + (acc ^ acc) - acc * a;
        // Additive operators bind first, so this is rotateLeft(c, 29) ^ (out - ((a * c) ^ (out -
        // c))) ^ acc, with c = 725470823.
        return Integer.rotateLeft(725470823, 29) ^ out - (a * 725470823 ^ out - 725470823) ^ acc;
    }

    // ---- Hashes up to 64 chars with a salt ----
    public int hashString(String s, int salt) {
        // salt and seed start h together, so changing either one changes every later step.
        int h = salt ^ seed;
        int acc = 725470927;
        int k = Integer.reverseBytes(h) ^ 0x2B3DCECF;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            h -= Integer.rotateLeft(k, k & 31);
            // Two passes fold k into itself and double h plus k, so h grows quickly and wraps.
            for (int t = 0; t < 2; t++) {
                k ^= k - seed;
                h += k + h;
            }
            int w = k ^ k - c;
            int r = w - (Integer.bitCount(c) ^ w);
            int mixed;
            // acc ^ seed is compared signed with r. Only the first arm updates acc; the second
            // mixes r with h instead.
            if ((acc ^ seed) >= r) {
                acc = acc - c - (r - acc);
                mixed = r ^ (acc >>> (acc & 31)) + (r + r) * 575;
            } else {
                // The char widens to int first, so reverseBytes moves its 16 bits to the top; for
                // example, 'A' (0x41) gives 0x41000000.
                mixed = r ^ r - seed - (Integer.reverseBytes(c) ^ h);
            }
            k = mixed ^ Integer.rotateRight(h, mixed & 31);
        }
        // The result is (rotateLeft(acc, 18) - k) ^ h. An empty or null string returns this
        // directly from the starting values.
        return Integer.rotateLeft(acc, 18) - k ^ h;
    }

    // ---- Encodes up to 64 chars as printable chars (32..95) ----
    public String obscureText(String s) {
        int state = seed;
        int acc = 725470210;
        int k = Integer.bitCount(state) ^ 0x2B3DCC02;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // acc is recomputed from k before every char, so a character affects acc only through
            // k and state on later steps.
            acc = (k + seed) * 873 + Integer.rotateRight(acc, seed & 31);
            if (acc + c >= k) {
                int shift = acc & 31;
                state = Integer.rotateRight(k, shift) - (Integer.highestOneBit(acc) ^ acc);
                k -= (k >> shift) + (k + c) * 63;
            } else {
                acc -= seed ^ k;
            }
            state ^= state * k;
            k -= (seed | k) ^ k & 0x2DA;
            for (int t = 0; t < 4; t++) {
                // (k ^ t) >= t is a signed test, so a negative k with the top bit intact always
                // takes the k-update arm.
                if ((k ^ t) >= t) {
                    state += Integer.rotateLeft(acc, c & 31) ^ seed * acc;
                } else {
                    k ^= (state + acc) * 141;
                }
            }
            // The output char comes from (rotateLeft(acc, 7) - k) ^ state, mapped to 32..95, so
            // the output length equals min(length, 64).
            sb.append((char) (((Integer.rotateLeft(acc, 7) - k ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // ---- Folds up to 32 rounds into a long; the element values do not enter the result ----
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 725470978;
        int k = Integer.bitCount(state) ^ 0x2B3DCF02;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int shift = state & 31;
            // Precedence gives acc ^ ((k ^ seed) - (state << (seed & 31))), plus state << shift.
            int w = (acc ^ (k ^ seed) - (state << (seed & 31))) + (state << shift);
            k += (state >> shift) + ((w | state) ^ w & 0x33E);
            for (int t = 0; t < 2; t++) {
                // state - (k + state) is -k, so after the two passes state equals -k whatever it
                // held before.
                state -= k + state;
            }
            state += Integer.rotateRight(w, w & 31) ^ w - w;
            acc = (w & 0x23B ^ (w | state)) + (state + state);
        }
        // The result packs (rotateLeft(acc, 29) ^ state ^ k) into the high word and acc, masked,
        // into the low word.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ k) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // ---- Counts up to 32 trimmed strings, each tagged with a hex digit ----
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int acc = 725470818;
        int k = Integer.reverseBytes(state) ^ 0x2B3DCE62;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and is tagged from the empty string.
            int hash = s == null ? 0 : s.hashCode();
            state -= (seed | state) ^ state & 0x2C;
            if (k >= 0) {
                k -= k >> (k & 31);
            } else {
                acc = (acc + k) * 3 + Integer.rotateLeft(k, k & 31);
            }
            int w = k ^ acc - k - (k ^ acc);
            int r = w - ((w >> (state & 31)) - (w + state));
            k = r ^ ((hash + acc) * 457 ^ r * acc);
            acc += Integer.rotateLeft(acc, seed & 31);
            // & 0x1F gives 0..31, so the tag is one or two lowercase hex digits; for example, 26
            // gives "1a". Trimming makes " a" and "a" share a base string, but their tags can
            // still differ.
            String tagged = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ k) & 0x1F);
            Integer count = counts.get(tagged);
            int total = 1;
            if (count != null) {
                // A repeated tagged string increments its count, and a new one starts at 1;
                // LinkedHashMap keeps first-seen order.
                total = 1 + count.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    // ---- Single-value mix with a four-way branch ----
    public int mixValue(int v) {
        int a = seed ^ v;
        int acc = 725470851;
        int k = Integer.reverseBytes(a) ^ 0x2B3DCE83;
        // + binds before ^, so w = k ^ (seed + k).
        int w = k ^ seed + k;
        int b = w + (725470851 - a ^ w + 725470851);
        // + binds before &, so the selector is (b + b) & 3.
        switch (b + b & 3) {
            case 0: b = Integer.rotateRight(725470851, v & 31); break;
            case 1: a ^= (b + v) * 81; break;
            case 2: b += ((b | v) ^ b & 0x1C6) - (Integer.bitCount(a) ^ 0x2B3DCE83); break;
            default: acc = a - a;
        }
        int sum = a + b;
        int m1 = acc ^ sum;
        int r = a + (sum - (b >>> (m1 & 31)));
        int q = b - Integer.rotateLeft(r, v & 31);
        // The result is (rotateLeft(m1, 9) + q) ^ r.
        return Integer.rotateLeft(m1, 9) + q ^ r;
    }

    // ---- Generates up to 64 longs from a count ----
    public List<Long> generateSequence(int count) {
        int h = seed ^ count;
        int acc = 725470936;
        int k = Integer.reverse(h) ^ 0x2B3DCED8;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64, so a negative count returns an empty list and 100 returns
        // 64 longs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and scales the acc term in r, so the last
            // element gets no scaled term.
            int back = limit - 1 - i;
            k += Integer.reverseBytes(h) ^ k ^ (h ^ h);
            h ^= acc;
            for (int t = 0; t < 4; t++) {
                int w = h ^ (k ^ acc);
                h = w - (acc - w);
            }
            int r = h - back - (acc - Integer.rotateLeft(k, k & 31)) * back;
            acc = Integer.rotateLeft(k, seed & 31) ^ r;
            // Each long packs (rotateLeft(acc, 15) - k) ^ h into the high word and the masked acc
            // into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - k ^ h) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return list;
    }

    // ---- Single-value shuffle with a four-way branch ----
    public int shuffleInt(int value) {
        int h = seed ^ value;
        int acc = 725470727;
        int k = (Integer.reverse(h) ^ 0x2B3DCE07) - (((0x2B3DCE07 | value) ^ 0x204) - (h + value) * 231);
        // Precedence gives (k >> (h & 31)) & 3. Case 1 sets k to 0, and the default arm adds k +
        // value into h.
        switch (k >> (h & 31) & 3) {
            case 0: {
                int shift = k & 31;
                acc = 0x2B3DCE07 ^ (h << shift) + Integer.rotateRight(h, shift);
                break;
            }
            case 1: k ^= k; break;
            case 2: k += h - 725470727 ^ (seed + k) * 743; break;
            default: h += k + value;
        }
        int state = seed;
        int w = k - (((acc | state) ^ acc & 0x23) + (Integer.bitCount(state) ^ acc));
        int r = acc - (Integer.reverseBytes(w) ^ h);
        int q = w - (h + w) * 95;
        // The first arm runs only when the rotated r equals the input exactly; otherwise q is
        // mixed with h.
        if (Integer.rotateLeft(r, q & 31) == value) {
            int mixed = h ^ (r - h ^ (q + q) * 143);
            h = mixed + (mixed - value);
        } else {
            q ^= (h ^ h) + h * q;
        }
        // Additive terms bind first, so this is (rotateLeft(r, 18) + (h ^ seed) + (q + seed)) ^ h.
        return Integer.rotateLeft(r, 18) + ((h ^ seed) + (q + seed)) ^ h;
    }

    // ---- Scrambles up to 32 bytes with a key ----
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int k = 0x2B3DCD14 ^ Integer.reverseBytes(h);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // - binds before ^, so w = seed ^ k ^ (k - h).
            int w = seed ^ k ^ k - h;
            int r = w ^ (w + k) * 737 + k * b;
            h ^= Integer.reverseBytes(r) ^ r;
            for (int t = 0; t < 3; t++) {
                h ^= (seed | r) ^ r & 0x297;
                k ^= r + h - (k + k) * 31;
            }
            // Two rounds, with round = 2 and then 1; the arm test compares k - r against the round
            // number.
            for (int round = 2; round > 0; round--) {
                int left;
                int right;
                if (k - r < round) {
                    left = (seed + k) * 631;
                    right = h - b;
                } else {
                    left = k - seed;
                    right = Integer.rotateLeft(r, h & 31);
                }
                r += left ^ right;
            }
            // The signed byte multiplies k, so negative bytes flip the sign of that term.
            k = k * b + (r + r) ^ (Integer.reverse(r) ^ r);
            // Only the low 8 bits of rotateLeft(r, 3) ^ h ^ k survive the cast.
            out[i] = (byte) (Integer.rotateLeft(r, 3) ^ h ^ k);
        }
        return out;
    }

    // ---- Encodes up to 32 bytes with a key ----
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int acc = 725470817;
        int k = Integer.reverse(h) ^ 0x2B3DCE61;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // A signed byte widens to int, so 0x80 enters as -128 in k + b.
            int w = h - (k + b) * 537;
            for (int t = 0; t < 2; t++) {
                // w + k is compared signed with acc. The first arm resets k from acc; the other
                // sets acc to seed * w.
                if (w + k > acc) {
                    k = ((acc | acc) ^ acc & 0x2AA) - (acc ^ acc);
                } else {
                    acc = seed * w;
                }
            }
            k ^= k - acc + ((w | b) ^ w & 0x71);
            int r = acc + ((w | acc) ^ w & 0x352);
            h = w + (b ^ r ^ w + b);
            acc = r + (seed ^ k);
            // The output byte is the low 8 bits of rotateLeft(acc, 1) ^ h ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ h ^ k);
        }
        return out;
    }

    // ---- Scrambles up to 32 ints, then selection-sorts the results ----
    public int[] sortScrambledInts(int[] data, boolean descending) {
        int state = seed;
        int acc = 725470686;
        int k = Integer.reverse(state) ^ 0x2B3DCDDE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The first arm replaces k with acc rotated by its own low bits; the other folds the
            // input into acc.
            if ((Integer.highestOneBit(k) ^ acc) == state) {
                Integer.reverseBytes(k);
                k = Integer.rotateLeft(acc, acc & 31);
            } else {
                acc += (state ^ v) - state * k;
            }
            // acc * acc wraps on overflow, and the result is subtracted together with v from
            // state.
            state -= v + acc - acc * acc;
            // acc ^ acc cancels, so acc becomes lowestOneBit(seed), which is 1 for the default
            // seed 0x36B3.
            acc ^= Integer.lowestOneBit(seed) ^ acc;
            k ^= acc << (acc & 31);
            out[i] = Integer.rotateLeft(acc, 23) + k ^ state;
        }

        // The ordering rules are the same as in sortMixedInts: a strict comparison, a minimum or
        // maximum chosen per pass, and at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[m]) : (out[j] < out[m])) m = j;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    // ---- Copies a map, keys become prefix + key + hex tag ----
    public Map<String, String> tagMapKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int acc = 0x2B3DCEE3 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode feeds the branch test and the tag, so keys with equal hash
            // codes follow the same path from the same state.
            int hash = key.hashCode();
            int w = state << (acc & 31);
            state += seed + acc ^ (state + w) * 493;
            for (int t = 0; t < 4; t++) {
                if ((acc + acc) * 449 == w) {
                    state += (Integer.reverse(seed) ^ acc) + (state + state) * 505;
                } else {
                    w += acc * state + (w - seed);
                }
            }
            // state >>> (hash & 31) is non-negative for any shift above 0, so a negative hash
            // sends shifted values to the else arm.
            if (state >>> (hash & 31) < hash) {
                acc ^= state >>> (w & 31) ^ ((w | state) ^ w & 0x30E);
                w = (w & 0x251 ^ (seed | w)) - (state + acc) * 37;
            } else {
                state += (acc + hash) * 435;
            }
            acc ^= state - seed;
            // The hex tag uses rotateLeft((w ^ (state - w)) + (hash + state) * 759, 30) ^ state ^
            // acc. Colliding output keys keep the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(w ^ state - w + (hash + state) * 759, 30) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- Folds up to 16x16 matrix cells (each row read backwards) into a long ----
    public long foldMatrixBackward(int[][] m) {
        int s = seed;
        int t = 725470261;
        int u = Integer.bitCount(s) ^ 0x2B3DCC35;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = cols - 1; j >= 0; j--) {
                int v = m[i][j];
                int w = (t + u) * 845;
                int r = s ^ u - w;
                int round = 2;
                int spread;
                do {
                    spread = Integer.rotateRight(w, v & 31) - Integer.rotateLeft(w, w & 31);
                    w ^= w - w ^ (Integer.lowestOneBit(seed) ^ r);
                } while (--round > 0);
                u = spread ^ r * v + ((r | spread) ^ r & 0x2DF);
                int q = (r + r) * 963 ^ r;
                s = q - (Integer.rotateLeft(q, seed & 31) + (w + v) * 45);
                t = w + (Integer.highestOneBit(v) ^ s ^ w * u);
            }
        }
        return (long) (Integer.rotateLeft(t, 9) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    // ---- Key-mixed GCD of two adjusted magnitudes ----
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int k = Integer.reverseBytes(mixed) ^ 0x2B3DCDDE;
        int p = 0x2B3DCDDE ^ 725470686 * mixed;
        int q = (Integer.reverseBytes(seed) ^ p) - (k >>> (p & 31));
        int r = mixed - (mixed + a);
        for (int t = 0; t < 2; t++) {
            int shifted = q >>> (k & 31);
            r = shifted * k - Integer.rotateLeft(shifted, q & 31);
        }
        if (Integer.rotateLeft(k, r & 31) < 11) {
            int w = k + (Integer.reverse(k) ^ k);
            k = w + (w ^ a ^ w + q);
        } else {
            q ^= seed * r;
        }
        long m1 = Math.abs((long) a) + (r & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (m2 != 0) {
            long rem = m1 % m2;
            m1 = m2;
            m2 = rem;
        }
        return m1 ^ (r ^ Integer.rotateLeft(q, 21) ^ k);
    }

    // ---- Running (subtracted) totals over up to 32 ints ----
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int acc = 725470718;
        int k = Integer.bitCount(state) ^ 0x2B3DCDFE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int w = k - (state + state) * 525;
            for (int t = 0; t < 4; t++) {
                acc += state >>> (acc & 31);
                state += Integer.reverse(seed) ^ w;
            }
            int r = w - (acc >>> (seed & 31));
            for (int t = 0; t < 3; t++) {
                acc = (acc + v) * 611;
                r ^= Integer.bitCount(acc) ^ acc;
            }
            k = r ^ state * state;
            acc -= v + acc - (state + k) * 469;
            total -= (long) (Integer.rotateLeft(acc, 15) ^ state ^ k) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    // ---- Copies a map, keys become prefix + key + hex tag ----
    public Map<String, String> stampMapKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2B3DCE2F;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Precedence gives state ^ (0x2B3DCE2F ^ seed ^ (725470767 + acc)).
            int w = state ^ (0x2B3DCE2F ^ seed ^ 725470767 + acc);
            state = w + (acc - seed - (w + acc));
            // acc is multiplied by the key's hash and wraps, so from here on acc depends on the
            // key.
            acc *= hash;
            // seed * acc is tested signed, so an overflowing product can flip the sign and skip
            // the adjustment.
            if (seed * acc >= 0) {
                state -= state ^ acc;
            }
            for (int t = 0; t < 4; t++) {
                if (acc - 725470767 > 30) {
                    acc = ((state | state) ^ state & 0x3DD) + (Integer.highestOneBit(hash) ^ state);
                } else {
                    state ^= seed + 725470767 + (state + state) * 219;
                }
            }
            // The tag is rotateLeft(725470767, 25) ^ state ^ acc in lowercase hex, without leading
            // zeros.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(725470767, 25) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- Folds up to 32 longs, read from the end, into a long ----
    public long foldLongsBackward(long[] values) {
        int state = seed;
        int acc = 725470583;
        int k = Integer.reverse(state) ^ 0x2B3DCD77;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements run from n - 1 down to 0 within the cap, so a 40-element array is read from
            // index 31 down to 0.
            long value = values[n - 1 - i];
            // The high and low halves are XORed into one int. For example, 0x0000000100000002
            // folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int[] shifts = new int[3];
            acc -= acc >> (acc & 31);
            shifts[0] = acc ^ state;
            shifts[1] = Integer.reverseBytes(seed) ^ state;
            shifts[2] = state + k;
            for (int t = 0; t < 3; t++) {
                // Each pass shifts state by a different table entry; arithmetic shifts keep a
                // negative state negative.
                state += state >> (shifts[t] & 31);
            }
            int w = state - ((Integer.bitCount(k) ^ state) - (k + folded));
            for (int round = 2; round > 0; round--) {
                // The test compares a signed shift of w with 9. The first arm grows w; the other
                // folds w into acc.
                if (w >> (acc & 31) > 9) {
                    w += (w | k) ^ w & 0x1F0;
                } else {
                    acc ^= Integer.rotateRight(w, round & 31);
                }
            }
            state = w ^ k - folded + (Integer.lowestOneBit(k) ^ k);
        }
        // The high word is (rotateLeft(acc, 8) + k) ^ state, and the low word is acc masked.
        return (long) (Integer.rotateLeft(acc, 8) + k ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // ---- Derives up to 32 bytes from a key; the input byte values do not enter the result ----
    public byte[] twistBytes(byte[] data, int key) {
        int h = key ^ seed;
        int acc = 725470958;
        int k = Integer.reverseBytes(h) ^ 0x2B3DCEEE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = k + (k + acc) * 347;
            int r = acc - (((acc | seed) ^ acc & 0x29D) + Integer.rotateRight(acc, seed & 31));
            k = w >>> (seed & 31) ^ w * seed;
            acc = r - (r * k - (Integer.bitCount(r) ^ k));
            // The arm comes from two bits of k rotated by its own low bits; values 2 and 3 both
            // take the default arm.
            switch (Integer.rotateLeft(k, k & 31) & 3) {
                case 0: h -= (h + k) * 405; break;
                case 1: acc += h ^ k; break;
                default: h ^= k >> (acc & 31);
            }
            // The low 8 bits of rotateLeft(acc, 5) ^ h ^ k become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ h ^ k);
        }
        return out;
    }

    // ---- Generates up to 64 longs from a count ----
    public List<Long> buildSequence(int count) {
        int h = seed ^ count;
        int acc = 725471027;
        int k = Integer.bitCount(h) ^ 0x2B3DCF33;
        List<Long> list = new ArrayList<>();
        // As in generateSequence, the count is clamped to 0..64 before the loop.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int w = h - acc * acc;
            // | binds after -, and & binds before ^, so this subtracts ((limit - 1 - i) | w) ^ (w
            // & 0x61).
            h = w + (k * w - ((limit - 1 - i | w) ^ w & 0x61));
            for (int t = 0; t < 4; t++) {
                int diff = k - seed;
                // Each of the four passes rotates k by h's low bits, then rebuilds k from h, so
                // the passes compound.
                h -= Integer.rotateLeft(k, h & 31) ^ diff;
                k = h - acc;
            }
            k -= acc + acc;
            acc += ((acc | acc) ^ acc & 0x331) - (acc - seed);
            // The packed long holds (rotateLeft(acc, 5) - k) ^ h high and acc masked low.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - k ^ h) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return list;
    }

    // ---- Generates up to 64 longs from a count ----
    public List<Long> deriveSequence(int count) {
        int h = seed ^ count;
        int acc = 725471134;
        int k = Integer.reverseBytes(h) ^ 0x2B3DCF9E;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int w = h - (h + acc) * 599;
            int r = k + ((k >> (w & 31)) - ((k | acc) ^ k & 0x2B9));
            // r * i grows with the position, so later elements take a larger index-weighted
            // subtraction.
            acc -= (r + acc) * 87 + r * i;
            h = w - acc * r;
            // i runs up to 63, so i & 31 wraps indices 32..63 back to shift counts 0..31.
            int shift = i & 31;
            // The first arm runs unless r shifted by i & 31 is exactly 19; only that rare case
            // changes r instead of acc.
            if (r >> shift != 19) {
                acc = acc + ((Integer.reverseBytes(acc) ^ acc) + (acc + h)) ^ (Integer.bitCount(r) ^ h);
            } else {
                r += h - seed + (Integer.bitCount(acc) ^ r);
            }
            k = r + ((h >>> shift) + (acc + h));
            // The high word is (rotateLeft(acc, 26) - k) ^ h, and the low word is acc masked to 32
            // bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - k ^ h) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return list;
    }
}
