/*
 * Computes deterministic hashes, printable encodings, hash-driven splits, keyed counts, bucketings
 * and sorted derived values over strings, ints, longs, bytes and doubles. Every method starts from
 * the public mutable field state, often mixed with arguments and per-method constants, and works
 * only on locals. No method writes state, so the same arguments and state give the same output,
 * with wrapInt also depending on MixingHasher. Strings are capped at 64 characters, arrays at 32
 * elements and sequence counts at 64, and a null input is treated as empty.
 */
package app.hash79;

import app.hash42.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines driven by a fixed internal state.
public final class HashMixer14 {

    /**
     * Seed read by every method, often several times inside loops rather than once at entry;
     * changing it changes every output, and changing it while a call is running can mix old and
     * new values within that call.
     */
    public int state = 785838;
    public final long salt;

    /**
     * Assigns only salt; state keeps its initializer, so fresh instances start from the same seed.
     */
    public HashMixer14() {
        this.salt = 244699813L;
    }

    /**
     * Walks the first 64 characters from last to first and emits one character per input
     * character, so the result has the capped length with the position order reversed; each step
     * mixes the running s, t, k with the character.
     */
    public String mixString(String input) {
        int s = state;
        int j = Integer.reverseBytes(s);
        int t = 244699825;
        int k = j ^ 0xe95d2b1;

        // A null input behaves exactly like "" and yields an empty string.
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int q = 0; q < len; q++) {
            int idx = len - 1 - q;
            char c = input.charAt(idx);

            // A shift on an int uses only the low five bits of its amount, so the explicit & 31
            // keeps the same 0..31 range Java would apply.
            int i = s ^ (t >> (state & 31));
            t = (t ^ Integer.lowestOneBit(c)) + (i - k);

            int branch = ((k | k) ^ (k & 0x131)) & 3;

            switch (branch) {
                case 0:
                    t = (Integer.reverse(k) ^ k) - k * c;
                    break;
                case 1:
                    k -= k + c - (i >> (t & 31));
                    break;
                case 2:
                    t += (i - c) ^ Integer.rotateLeft(t, c & 31);
                    break;
                case 3:
                    k = (k - t) ^ (Integer.reverse(state) ^ i);
                    break;
                default:
                    i += k * i + (Integer.lowestOneBit(k) ^ i);
            }

            // Four shift sources built from this step's values; the loop below masks each to 0..31
            // before shifting.
            int[] amounts = new int[]{Integer.bitCount(k) ^ i, t << (c & 31), i - t, k + i};
            for (int z = 0; z < 4; z++) {
                // Each round multiplies by 609 with int overflow wrapping and subtracts an
                // arithmetic right shift of t, so all four amounts affect the final t.
                t = (t + i) * 609 - (t >> (amounts[z] & 31));
            }

            s = (i << (i & 31)) ^ (state + t);
            // Both parts cancel (k ^ k and t - t are zero), so k is 0 when the output character is
            // formed and when the next character starts.
            k = (k ^ k) + (t - t);

            // Six masked bits plus 32 give codes 32..95, which are all printable ASCII from space
            // to underscore; for example, masked 0 gives ' ' and masked 63 gives '_'.
            char mapped = (char) (32 + (((Integer.rotateLeft(t, 20) - k) ^ s) & 63));
            out.append(mapped);
        }

        return out.toString();
    }

    /**
     * Mixes the pair with state into t and v, offsets both operands, reduces them by Euclid's
     * algorithm, then xors the gcd with a further mix of t, v and k.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ state;
        int p = Integer.bitCount(s);
        int q = 244700225;
        int k = p ^ 0xe95d441;

        int branch = (s << 1) & 3;

        if (branch == 1) {
            Integer.highestOneBit(state);
        } else if (branch == 2) {
            k ^= Integer.highestOneBit(k) ^ k ^ k * a;
        } else if (branch == 3) {
            q = Integer.rotateRight(244700225, a & 31);
        }

        int t = q + k;
        int v = (k - a) ^ ((Integer.reverseBytes(t) ^ t) + ((q & 0x4a) ^ (q | q)));

        // Widening to long before Math.abs lets Integer.MIN_VALUE become positive, and the + 1
        // makes both operands at least 1, so the modulo never divides by zero; for example, a = -5
        // with t & 255 = 10 gives x = 16.
        long x = Math.abs((long) a) + (t & 255) + 1L;
        long y = Math.abs((long) b) + (v & 255) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // The loop ends with x holding the gcd: for x = 16 and y = 12 the pairs are (12, 4)
            // and then (4, 0), leaving 4.
            long z = x % y;
            x = y;
            y = z;
        }

        // Subtraction binds tighter than ^, so k is subtracted from the rotated v before the xor;
        // the int result is sign-extended to long, so a negative mix also flips the upper 32 bits
        // of the gcd.
        x = x ^ (t ^ Integer.rotateLeft(v, 13) - k);
        return x;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces whose concatenation equals
     * the capped input. A piece ends after a character when bit 2 of the running flag is zero.
     * Every piece has at least one character, and null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int s = state;
        int t = 244700330;
        int m = Integer.bitCount(s) ^ 0xe95d4aa;

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);

            // s + s can overflow to a negative value, which then always compares below the
            // character code.
            if (s + s < c) {
                t = s ^ t ^ t;
                Integer.lowestOneBit(t);
            } else {
                s ^= m + m;
            }

            // The (s ^ s) term is zero, so this reduces to (s + t) * 209 - (t + t) * 297 with
            // wrapping.
            m = (s + t) * 209 - ((s ^ s) + (t + t) * 297);
            int u = s ^ (Integer.rotateLeft(m, state & 31) - Integer.rotateLeft(m, s & 31))
                    ^ ((m | m) ^ (m & 0x246));
            s = u - (m + u);

            for (int j = 0; j < 3; j++) {
                // The product wraps, so the test is effectively a hash-driven choice; when it
                // holds, m is rebuilt from s shifted by the character's low five bits.
                if ((t + m) * 719 > 15) {
                    m = s >> (c & 31);
                } else {
                    s ^= m ^ t ^ (s ^ t);
                }
            }

            buf.append(c);

            int flag = (Integer.rotateLeft(t, 11) + m) ^ s;
            // The piece is closed after appending the character, so the cut character belongs to
            // the piece it ends.
            if ((flag & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing piece when the last cut did not fall on the final character.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks;
    }

    /**
     * Encodes the first 64 characters in reverse order into the same number of printable
     * characters (codes 32..95), keeping s, t and idx running across characters.
     */
    public String foldString(String input) {
        int s = state;
        int idx = Integer.bitCount(s) ^ 0xe95d5f3;
        int t = 244700659;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int q = 0; q < len; q++) {
            char c = input.charAt(len - 1 - q);

            int u = t - (t + s) * 715;

            // Only results 0 and 1 change idx; results 2 and 3 fall to default and leave it as is.
            switch ((Integer.lowestOneBit(idx) ^ u) & 3) {
                case 0:
                    idx = Integer.lowestOneBit(s) ^ s ^ (u + state) * 623;
                    break;
                case 1:
                    idx += u - state;
                    break;
                default:
                    break;
            }

            // Replaces t outright, so t carries only s and the current character into the steps
            // below.
            t = s * c;

            for (int k = 0; k < 4; k++) {
                // The first branch subtracts idx ^ idx, which is zero, so only the second branch
                // changes idx, setting it to t * s.
                if (((idx | t) ^ (idx & 0x1e4)) < k) {
                    idx -= idx ^ idx;
                } else {
                    idx = t * s;
                }
            }

            s = s + idx;
            idx = (idx * state) ^ ((s + t) * 529);

            int mapped = 32 + (((Integer.rotateLeft(t, 19) + idx) ^ s) & 63);
            out.append((char) mapped);
        }

        return out.toString();
    }

    /**
     * Same splitting contract as chunkString: first 64 characters in order, pieces concatenate
     * back to the capped input, and a cut follows a character when bit 1 of gate is zero.
     */
    public List<String> splitHashed(String input) {
        int s = state;
        int m = Integer.reverse(s) ^ 0xe95d59a;
        int t = 244700570;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int u = s ^ (state ^ m);
            int w = m + (Integer.reverse(u) ^ u);

            // Two rounds feed w back into itself and into t, so t accumulates both rounds.
            for (int r = 0; r < 2; r++) {
                w ^= (w >> (w & 31)) + (u + u);
                t += w * w - (w + t);
            }

            int sum = t + w;
            // sum * 657 - sum * 261 equals sum * 396 under int wrap-around.
            m = w ^ (sum * 657 - sum * 261);

            int shift = t & 31;
            // m is shifted arithmetically by t's low five bits and compared with the character
            // code; a negative m always stays below the code and takes the first branch.
            if ((m >> shift) < ch) {
                t += u >> shift;
                s = Integer.rotateLeft(u, state & 31) ^ (t + u) * 891;
            } else {
                s = u + (((m | u) ^ (m & 0x2aa)) - m * u);
            }

            out.append(ch);

            int gate = Integer.rotateLeft(t, 30) ^ s ^ m;
            if ((gate & 2) == 0) {
                parts.add(out.toString());
                out = new StringBuilder();
            }
        }

        if (out.length() > 0) {
            parts.add(out.toString());
        }

        return parts;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed string plus a hex suffix of
     * 0..31, in a LinkedHashMap that keeps first-seen key order. The mixing never reads item
     * contents, so the suffix depends only on state and position; equal strings at different
     * positions can get different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int s = state;
        Integer.reverse(s);
        // A null array counts as length 0 and returns an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        int x = 244700230;

        for (int i = 0; i < n; i++) {
            String cur = items[i];
            if (cur != null) {
                cur.hashCode();
            }

            int u = s + x + Integer.rotateLeft(x, s & 31);
            int t = u + (x >>> (u & 31));
            int w = s + (Integer.reverseBytes(state) ^ x);

            // Two rounds with j = 2 and 1 update t and x in turn.
            for (int j = 2; j > 0; j--) {
                t -= (t * t) ^ (x + w);
                x += (t + x) * 869;
            }

            x = Integer.bitCount(x) ^ t ^ (x ^ w);
            int[] parts = new int[]{t - w, state * x};
            for (int k = 0; k < 2; k++) {
                t += x - parts[k];
            }

            s = w - (t ^ w);

            String raw = items[i];
            // Null items become "" before the suffix is added. The suffix has one or two hex
            // digits, so different inputs can produce the same key: "a1" with suffix 11 and "a"
            // with suffix 27 both give "a1b".
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((s ^ (Integer.rotateLeft(x, 29) + t)) & 31);
            Integer prev = counts.get(mapKey);
            // A first occurrence stores 1; later ones store the previous count plus one.
            counts.put(mapKey, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }

        return counts;
    }

    /**
     * Folds up to 32 longs, last element first, into running ints s, t and acc, then packs a final
     * mix into the upper half and acc into the lower half of the result.
     */
    public long foldLongs(long[] data) {
        int s = state;
        int t = Integer.reverse(s) ^ 0xe95d615;
        int acc = 244700693;

        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Folds the two halves together; for example, 0x0000000100000002L gives 2 ^ 1 = 3.
            int w = (int) (v ^ (v >>> 32));

            int u = t + ((s + acc) ^ ((t | s) ^ (t & 0x289)));
            s += acc + u;
            t = u ^ ((acc >>> (s & 31)) ^ (s - u));

            // Modes 2 and 3 both take the last branch, which ignores the element.
            int mode = (Integer.reverseBytes(t) ^ s) & 3;

            if (mode == 0) {
                t = t + acc + (acc >> (w & 31));
            } else if (mode == 1) {
                acc += (Integer.reverseBytes(w) ^ t) - (t >> (w & 31));
            } else {
                s -= (state + s) * 203;
            }
        }

        int out = (Integer.rotateLeft(acc, 2) - t) ^ s;
        // Masking acc as a long zero-extends it, so a negative acc cannot set the upper 32 bits;
        // out supplies those bits through the shift.
        return (((long) out) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Encodes the first 64 characters last to first into printable codes 32..95, one per
     * character, carrying s, t and k between characters.
     */
    public String scrambleString(String input) {
        int s = state;
        int t = Integer.bitCount(s) ^ 0xe95d65e;
        int k = 244700766;

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);

            int u = t + (((t + t) * 181) ^ (Integer.bitCount(s) ^ s));

            Integer.reverseBytes(c);
            int dbl = u + u;

            // Three rounds rebuild k from state, u and the previous k, so the prior k still
            // reaches the next value through the masked terms.
            for (int z = 0; z < 3; z++) {
                k = (state + u) * 93 - ((k & 0xc4) ^ (k | s));
            }

            t = (u + c) * 233 - dbl * 799;
            int shift = k & 31;
            // s is rotated right and left by the same k-derived amount and the two are added
            // before the xor.
            k ^= Integer.rotateRight(s, shift) + Integer.rotateLeft(s, shift);

            int ans = Integer.rotateLeft(k, 16) ^ s ^ t;
            b.append((char) (32 + (ans & 63)));
        }

        return b.toString();
    }

    /**
     * Runs a chain seeded by state and target over up to 32 values and returns the last index
     * where the chain's check word equals target, or -1. The chain carries every earlier value
     * forward, so a match depends on the whole prefix and its order, not on one element.
     */
    public int findIndex(int[] values, int target) {
        int s = state ^ target;
        int t = Integer.reverseBytes(s);
        int mul = t ^ 0xe95d302;
        int add = 244699906;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            // Only parts[1] reads the element; the two xors into mul use it together with the
            // running add.
            int[] parts = new int[]{add * mul, values[i] + s};
            for (int k = 0; k < 2; k++) {
                mul ^= parts[k] + add;
            }

            // Equals 2 * s - state, with wrapping.
            int inner = s + (s - state);
            int shift = inner & 31;
            int mix = mul + (inner >> shift);
            s = inner - (add >> shift);
            add -= (mix ^ s) - (add + s);
            mul = mix + ((add ^ mix) - Integer.rotateLeft(add, add & 31));

            if ((Integer.rotateLeft(add, 13) ^ s ^ mul) == target) {
                // Later matches overwrite earlier ones, so the last matching index wins.
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Produces one long per input element (at most 32): out[i] is the running xor of the 64-bit
     * words built for elements 0..i, so consecutive entries differ by exactly one word.
     */
    public long[] prefixLongs(int[] values) {
        int s = state;
        int t = 0xe95d427 ^ Integer.reverse(s);

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long h = 0;

        for (int i = 0; i < n; i++) {
            int u = values[i];
            Integer.reverseBytes(state);

            // This holds only when s is positive and s & 31 is nonzero: s = 5 gives 5 >>> 5 = 0 <
            // 5, while s = 32 gives a zero shift and 32 < 32 is false. A negative s shifted
            // unsigned turns nonnegative and fails the test.
            if (s >>> (s & 31) < s) {
                Integer.reverse(s);
                s ^= s - u;
            }

            t += (t | s) ^ (t & 0x234);
            s ^= (s + t) ^ (s ^ u);

            int r = Integer.rotateLeft(t, u & 31);
            int hi = Integer.rotateLeft(r, 10) ^ s ^ t;

            // The low word is masked so that it cannot sign-extend into the high word built from
            // hi.
            h = h ^ ((((long) hi) << 32) ^ (r & 0xffffffffL));
            out[i] = h;
        }

        return out;
    }

    /**
     * Mixes x with state through two conditional rounds, three self-rotations of p, and a final
     * combine of s, t and p.
     */
    public int mixInt(int x) {
        int s = state ^ x;
        int t = 0xe95d4ec ^ Integer.bitCount(s);
        int p = Integer.reverseBytes(state);

        t = t + Integer.rotateRight(t, state & 31);

        for (int i = 0; i < 2; i++) {
            // bitCount is at most 32 and alters only the low six bits, so a negative s stays
            // negative after the xor and always takes the first branch.
            if ((Integer.bitCount(s) ^ s) < 18) {
                s = s + (p ^ x);
            } else {
                t = t + ((p ^ t) - (s - state));
            }
        }

        // Three rotation amounts; each is masked to 0..31 where it is used.
        int[] amt = new int[]{(state + t) * 673, s ^ t, p + p};
        for (int i = 0; i < 3; i++) {
            p = p - Integer.rotateRight(p, amt[i] & 31);
        }

        int u = s ^ (s * s);
        // + binds tighter than ^, so t is xored with the sum of its shifted and rotated forms.
        int v = t ^ (t << (t & 31)) + Integer.rotateRight(t, x & 31);
        int out = u ^ ((t ^ u) - p * t);
        out = out ^ (Integer.rotateLeft(p, 5) - v);
        return out;
    }

    /**
     * Folds up to 32 longs last to first, like foldLongs, with a four-pass acc update per element
     * and a two-bit switch; upper half from the final mix, lower half from acc zero-extended.
     */
    public long mixLongs(long[] values) {
        int s = state;
        int t = Integer.bitCount(s) ^ 0xe95d651;
        int acc = 244700753;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));

            int u = t + ((t << (state & 31)) + (Integer.bitCount(acc) ^ t));
            s = ((s ^ ((acc - state) ^ ((u + s) * 307))) - ((u >>> (u & 31)) - ((u | acc) ^ (u & 0x189))))
                    ^ ((u | u) ^ (u & 0x292));

            for (int i2 = 3; i2 >= 0; i2--) {
                // The test uses s and u, which do not change inside this loop, so all four passes
                // take the same branch.
                if ((Integer.reverseBytes(s) ^ s) != u) {
                    acc -= Integer.rotateLeft(u, state & 31) + acc * w;
                } else {
                    acc ^= Integer.rotateRight(acc, i2 & 31);
                }
            }

            t = u ^ ((u + s) * 299);

            int flag = Integer.bitCount(s) ^ t;
            // Low two bits choose among the four updates; value 3 reaches default.
            switch (flag & 3) {
                case 0:
                    s = Integer.rotateRight(t, w & 31);
                    s ^= state ^ t;
                    break;
                case 1:
                    acc ^= s << (t & 31);
                    break;
                case 2:
                    acc ^= (t + s) * 921;
                    break;
                default:
                    s ^= state + s;
            }
        }

        int out = Integer.rotateLeft(acc, 3) ^ s ^ t;
        return (((long) out) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Creates a new MixingHasher on each call and mixes its mixIntAlt(x) result with state; the
     * output depends on both.
     */
    public int wrapInt(int x) {
        MixingHasher parent = new MixingHasher();

        int a = parent.mixIntAlt(x);
        int b = state ^ a;

        int c = Integer.reverse(b) ^ 0xe95d2d3;
        int e = 0xe95d2d3 ^ ((state + c) ^ (c + 244699859));
        int d = b + (b - a + (e ^ a)) - (e + a);

        for (int i = 0; i < 2; i++) {
            // c ^ c is zero, so the test is d >= 0; when it fails, the first pass changes d and
            // the second pass tests the new d.
            if ((c ^ c) <= d) {
                e = (state + d) * 485;
            } else {
                d ^= (e + c) * 175;
            }
        }

        // + binds tighter than ^, so the last term is the sum of c shifted right unsigned by d and
        // c shifted left by a.
        return Integer.rotateLeft(e + Integer.rotateLeft(e, c & 31), 31) ^ d
                ^ (c >>> (d & 31)) + (c << (a & 31));
    }

    /**
     * Walks up to 32 longs in order and returns res in the upper half and m in the lower half.
     * Each element enters only as the bit count of its folded int, and k never changes, so folded
     * values with equal bit counts have the same effect: 3 and 5 both contribute 2.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int i = Integer.reverseBytes(s);
        int m = 244699958;
        int k = i ^ 0xe95d336;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int q = 0; q < len; q++) {
            long v = values[q];
            int w = (int) (v ^ (v >>> 32));

            int a = m + (k - s);
            int b = (s ^ s) + (a + k);

            for (int z = 0; z < 2; z++) {
                int c = a - (k * a - (a << (k & 31)));
                // (b | z) sets bit 0 of b on the second round only.
                a = c + (((b | z) ^ (b & 0x3cb)) + (Integer.highestOneBit(k) ^ c));
            }

            Integer.highestOneBit(a);
            m = Integer.bitCount(w) ^ k;
            s = b - (state + m + (b << (b & 31)));
        }

        int res = (Integer.rotateLeft(m, 9) + k) ^ s;
        return (((long) res) << 32) ^ (m & 0xffffffffL);
    }

    /**
     * Builds one derived int per input position (at most 32) from a running mix, then sorts those
     * ints with an insertion sort ascending, or descending when requested.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = state;
        int t = Integer.reverse(s) ^ 0xe95d30a;
        int m = 244699914;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            m ^= t + s;

            for (int z = 0; z < 3; z++) {
                t = t + (t + s) + (Integer.rotateRight(s, m & 31) ^ (Integer.lowestOneBit(s) ^ m));
            }

            t = t + ((t + s) * 511);

            int r;
            // The element reaches m only when this masked value equals exactly 13; otherwise r
            // comes from m alone.
            if (((m | v) ^ (m & 0x110)) == 13) {
                m ^= (v + t) * 641;
                r = state ^ t;
            } else {
                r = Integer.rotateLeft(m, state & 31);
            }

            int g = s + r;
            // g appears twice and cancels in the xor, so h equals t.
            int h = g ^ (t ^ g);
            s = (h * t) ^ (Integer.bitCount(h) ^ t);

            out[i] = (Integer.rotateLeft(m, 25) + t) ^ s;
        }

        // Insertion sort with strict comparisons, so equal values keep their relative order;
        // quadratic cost stays small with n at most 32.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index among up to 32 values where the chain's check word equals target, or
     * -1; the chain starts from state ^ target and carries acc across elements.
     */
    public int indexOfMatch(int[] values, int target) {
        int s = state ^ target;
        int m = Integer.bitCount(s) ^ 0xe95d648;
        int acc = 244700744;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int u = values[i];
            int t = acc ^ (s - u);

            for (int k = 3; k > 0; k--) {
                // Compares t + m against k = 3, 2, 1 in turn; a hit resets t from state and s
                // instead of applying the subtraction step.
                if (t + m == k) {
                    t = state + s;
                } else {
                    t -= (Integer.reverseBytes(m) ^ t) + (t + t) * 135;
                }
            }

            acc = ((t + m) ^ ((t | m) ^ (t & 0x2d7))) - (m - state);
            if ((Integer.rotateLeft(acc, 26) ^ s ^ m) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Mixes a, b and state with a single branch chosen by the square of s, then combines bit
     * count, shift, reverse and rotation.
     */
    public int mixIntPair(int a, int b) {
        int s = a ^ b ^ state;
        int t = Integer.reverse(s);
        int m = 244700585;
        int st = state;
        int k = (s ^ st) - ((t ^ 0xe95d5a9) + 244700585);

        // Squares wrap, and the low two bits of a square are 00 or 01: s = 2 gives 4 & 3 = 0, s =
        // 3 gives 9 & 3 = 1.
        int gate = (s * s) & 3;
        switch (gate) {
            case 0:
                m = 1727423808;
                break;
            case 1:
                s ^= 244700585 - st;
                break;
            default:
                k ^= s - st;
                break;
        }

        int out = (Integer.bitCount(s) ^ m) - (s >>> (state & 31));
        out = Integer.reverse(out) ^ out ^ (Integer.rotateLeft(m, 13) - k);
        return out;
    }

    /**
     * Same gcd-based shape as mixPair: derive t and m, offset |a| and |b| by their low bytes plus
     * one, run Euclid, then xor in a mix.
     */
    public long mixLongPair(int a, int b) {
        int s = a ^ b ^ state;
        int k = Integer.bitCount(s) ^ 0xe95d547;
        int m = 244700487;

        // k ^ k is zero, so t = s + 244700487 * k with wrapping.
        int t = s + (244700487 * k + (k ^ k));
        int u = t * a;

        // Three rounds with i = 2, 1, 0; u stays fixed, so t loses u ^ 2, u ^ 1 and u in turn.
        for (int i = 2; i >= 0; i--) {
            m ^= (m + a) * 357;
            t -= u ^ i;
        }

        // Both operands are at least 1, so the modulo loop below cannot divide by zero.
        long x = Math.abs((long) a) + (t & 255) + 1L;
        long y = Math.abs((long) b) + (m & 255) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }

        // Subtraction binds first, so u is taken from the rotated m before the xors; the int is
        // sign-extended into the long.
        x = x ^ (t ^ Integer.rotateLeft(m, 2) - u);
        return x;
    }

    /**
     * Returns one double per input (at most 32), each multiplied by a mixed factor in 1..128 and
     * divided by |t| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0xe95d663;
        int n = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            int lo = (int) bits;

            for (int k = 0; k < 3; k++) {
                int shift = s & 31;
                // A value minus itself is zero, so t is 0 after this loop; the product lo * t
                // below is then 0, and denom is 1.0.
                t = Integer.rotateRight(s, shift) - Integer.rotateRight(s, shift);
            }

            int u = s + (lo * t + (Integer.bitCount(s) ^ s));
            int w = u ^ ((244700771 - u) - Integer.rotateRight(u, u & 31));
            s = w - (state * 244700771 - (w ^ 0xe95d663));

            // Masking to 0..127 and adding 1 keeps the factor in 1.0..128.0; masked 0 gives 1.0
            // and 127 gives 128.0.
            double factor = ((Integer.rotateLeft(244700771, 23) ^ s ^ t) & 127) + 1.0;
            double denom = Math.abs((double) t) + 1.0;
            // IEEE arithmetic applies: NaN stays NaN, infinities keep their sign because factor
            // and denom are positive, and very large inputs can overflow to infinity.
            double scaled = input[i] * factor / denom;

            out[i] = scaled;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys like countStrings, but here
     * each string's hashCode feeds acc, so the suffix depends on the content as well as on order.
     */
    public Map<String, Integer> countStringsHex(String[] values) {
        int s = state;
        int t = Integer.reverse(s) ^ 0xe95d3db;
        int acc = 244700123;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String cur = values[i];
            // Null maps to hash 0 and to an empty key prefix.
            int h = cur == null ? 0 : cur.hashCode();

            for (int k = 0; k < 1; k++) {
                // (s ^ acc) == acc holds exactly when s is zero.
                if ((s ^ acc) == acc) {
                    s = (s | acc) ^ (acc & 0xae);
                } else {
                    acc -= t + k;
                }
            }

            int g = h ^ t;
            int f = acc - t * acc + g;
            acc = f ^ (g - Integer.rotateLeft(f, state & 31));

            for (int i2 = 0; i2 < 4; i2++) {
                // Four chained xors of acc - t into t, each using the t from the previous round.
                t ^= acc - t;
            }

            String key = (cur == null ? "" : cur.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ s ^ t) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }

        return out;
    }

    /**
     * Returns the last index among up to 32 values whose chain check word equals target, or -1;
     * each element enters m through a shift by its low five bits.
     */
    public int findLastIndex(int[] values, int target) {
        int s = state ^ target;
        int i = Integer.reverseBytes(s);
        int m = 244700127;
        int t = i ^ 0xe95d3df;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int q = 0; q < len; q++) {
            int v = values[q];

            m -= ((s | t) ^ (s & 0x2b0)) - (m << (v & 31));

            for (int z = 0; z < 4; z++) {
                t ^= s - m;
            }

            int st = state;
            s -= (s + st) * 117;

            int gate = (t | st) ^ (t & 0x5e);
            // Signed comparison of gate with t selects between two formulas for pick.
            int pick = gate < t
                    ? t ^ ((s * t) ^ (t + m) * 453)
                    : t - (((st | t) ^ (t & 0x1c5)) - (m ^ s));
            int flag = pick ^ (Integer.rotateLeft(s, s & 31) + (s >> (state & 31)));

            t = Integer.rotateRight(s, flag & 31) - (flag << (state & 31));

            if ((Integer.rotateLeft(m, 25) ^ s ^ t) == target) {
                result = q;
            }
        }

        return result;
    }

    /**
     * Hashes the first 64 characters last to first, starting from seed xored with state.
     */
    public int hashStringSeeded(String input, int seed) {
        int s = seed ^ state;
        int t = Integer.reverse(s) ^ 0xe95d37d;
        int acc = 244700029;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = input.charAt(idx);

            int st = state;
            int g = acc ^ (s + st) * 17;
            t += c ^ g;

            // Multiplication binds tighter than &, so the low two bits of (g + st) * 611 pick the
            // case.
            int gate = (g + st) * 611 & 3;
            switch (gate) {
                case 0:
                    s = t * g;
                    break;
                case 1:
                    t -= (s + g) * 327;
                    break;
                case 2:
                    g += t ^ g ^ (Integer.highestOneBit(g) ^ t);
                    break;
                case 3:
                    s += g - st - g * g;
                    break;
                default:
                    s ^= g * s;
            }

            acc = g - ((t | t) ^ (t & 0x7f) ^ ((state + g) * 607));

            for (int k = 2; k > 0; k--) {
                // Both terms cancel, so acc is 0 after each character; every later g then reduces
                // to (s + st) * 17, and for non-empty input the result equals s ^ t. Empty input
                // returns the initial acc rotated, xored with s and t.
                acc = (t - t) + (s ^ s);
            }

            s ^= s >>> (t & 31);
        }

        return Integer.rotateLeft(acc, 15) ^ s ^ t;
    }

    /**
     * Spreads the first 64 characters over 8 buckets, adding 1..4 to one bucket per character, so
     * the totals sum to between len and 4 * len; null or empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int s = state;
        int m = Integer.reverse(s) ^ 0xe95d42c;
        int k = 244700204;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        int[] b = new int[8];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int ref;
            if (s - k != 30) {
                k = (k ^ Integer.reverse(state)) + (m + s) * 107;
                ref = state + k;
            } else {
                // + binds tighter than ^, so m is xored with the sum of its rotation and k shifted
                // unsigned by s.
                ref = m ^ Integer.rotateRight(m, state & 31) + (k >>> (s & 31));
            }

            int u = k ^ (s >> (c & 31));
            m = ref ^ (u + c) * 969;

            for (int q = 0; q < 1; q++) {
                int g = s - u * c;
                s = g - ((g >>> (g & 31)) + (m ^ q));
            }

            int f = (u - (m + u) * 633 + state) ^ ((s + m) * 157);
            k = f ^ (s * m ^ (f ^ m));

            // Clearing the sign bit keeps the remainder in 0..7; without it a negative value would
            // give a negative index. For example -1 becomes 0x7fffffff, and % 8 gives 7.
            int idx = ((Integer.rotateLeft(k, 15) ^ s ^ m) & 0x7fffffff) % 8;
            // (m & 3) + 1 adds a weight of 1 to 4.
            b[idx] = b[idx] + (m & 3) + 1;
        }

        return b;
    }

    /**
     * Returns the last index among up to 32 values where the chain check equals target, or -1; i,
     * s and acc run across all elements.
     */
    public int indexOfHit(int[] values, int target) {
        int i = state ^ target;
        int m = Integer.reverseBytes(i);
        int acc = 244700536;
        int s = m ^ 0xe95d578;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int q = 0; q < len; q++) {
            int v = values[q];

            Integer.lowestOneBit(state);
            Integer.reverseBytes(s);

            for (int r = 0; r < 3; r++) {
                // i and s do not change inside this loop, so xoring the same value three times
                // leaves acc xored with it once.
                acc ^= (i ^ s) + ((i | s) ^ (i & 0x327));
            }

            for (int r = 1; r > 0; r--) {
                s = s - state - (i + acc) * 207;
                i = ((i | s) ^ (s & 0x1d9)) + s * i;
            }

            int a = i + ((acc + s) * 837 - (s >>> (state & 31)));
            acc = acc + acc + (a + s) * 615;
            // acc ^ acc is zero, so this adds a ^ s to s.
            s += acc ^ acc ^ (a ^ s);
            i = (Integer.reverse(a) ^ s) + (s + s);

            if (((Integer.rotateLeft(acc, 31) + s) ^ i) == target) {
                hit = q;
            }
        }

        return hit;
    }

    /**
     * Encodes the first 64 characters in order into the same number of printable codes 32..95,
     * carrying s, m and t across characters.
     */
    public String encodeString(String input) {
        int s = state;
        int m = Integer.reverseBytes(s) ^ 0xe95d505;
        int t = 244700421;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            for (int r = 3; r >= 0; r--) {
                // Tests r = 3, 2, 1, 0 against t; each pass either toggles s by m ^ t or adjusts
                // t.
                if ((s ^ r) != t) {
                    s ^= m ^ t;
                } else {
                    t += ((m | m) ^ (m & 0x8a)) - (s + m) * 955;
                }
            }

            // Negates m under wrapping: m = 5 gives 5 - 10 = -5.
            m -= m + m;
            int u = s ^ Integer.highestOneBit(c);
            int[] parts = new int[]{Integer.bitCount(u) ^ u, c * m, state + u};
            for (int z = 0; z < 3; z++) {
                m = (parts[z] ^ t) - (m >>> (u & 31));
            }

            int w = u + (Integer.highestOneBit(t) ^ m);
            s = w - (m * w + (Integer.lowestOneBit(w) ^ w));

            out.append((char) (32 + (((Integer.rotateLeft(t, 18) + m) ^ s) & 63)));
        }

        return out.toString();
    }

    /**
     * Assigns up to 32 values, last element first, to buckets 0..15 and stores each as v ^ m. m is
     * fixed for the whole call, so xoring a stored value with it again gives back the input. The
     * TreeMap returns buckets in ascending key order, only non-empty buckets appear, and each list
     * is in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = state;
        int m = Integer.bitCount(s) ^ 0xe95d5d6;
        int acc = 244700630;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int r = s + (Integer.lowestOneBit(state) ^ s);

            for (int k = 0; k < 3; k++) {
                // m and r are fixed in this loop, so acc drops by the same amount three times.
                acc -= m >>> (r & 31);
            }

            int mix = (acc | v) ^ (acc & 0x14);
            int shift = m & 31;
            s = mix - (mix >> shift);
            acc = (acc + Integer.rotateRight(s, shift)) ^ (state ^ m);

            // Sign bit cleared before % 16, so bucket is always 0..15.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ s ^ m) & 0x7fffffff) % 16;

            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ m));
        }

        return map;
    }

    /**
     * Splits the first 64 characters in order into pieces that concatenate back to the capped
     * input, cutting after a character when the low two bits of the check are zero.
     */
    public List<String> splitChunks(String input) {
        int s = state;
        int m = 0xe95d4aa ^ Integer.bitCount(s);

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // m - s == m holds exactly when s is zero.
            if (m - s == m) {
                Integer.reverse(state);
            } else {
                // Equals m = 4 * m + state with wrapping; for example m = 1 becomes 4 + state.
                m += m + m + (state + m);
            }

            int u = (state + s) ^ (m ^ s);
            m ^= u - m;
            int w = u - (Integer.lowestOneBit(c) ^ s ^ ((s | s) ^ (s & 0x1f5)));
            // m ^ m is zero, so s only loses m rotated by w's low five bits.
            s -= Integer.rotateLeft(m, w & 31) ^ (m ^ m);

            buf.append(c);

            if ((3 & (Integer.rotateLeft(w, 3) ^ s ^ m)) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks;
    }

    /**
     * Emits min(64, max(0, count)) longs from a chain seeded by state ^ count, packing a mixed
     * word high and t low.
     */
    public List<Long> sequenceLongs(int count) {
        int s = state ^ count;
        int m = Integer.reverse(s) ^ 0xe95d574;
        int t = 244700532;

        List<Long> out = new ArrayList<>();
        // count = 100 yields 64 values; count = -3 yields an empty list.
        int n = Math.min(64, Math.max(0, count));

        for (int q = 0; q < n; q++) {
            int shift = m & 31;
            int u = t - Integer.rotateRight(s, shift);
            int w = s - Integer.rotateRight(s, shift);

            int g;
            // Unsigned shift, so a negative w can still exceed 29 after shifting.
            if (w >>> shift > 29) {
                g = m - u;
                u ^= (m | u) ^ (m & 0x1fa);
            } else {
                g = w + (m + w) * 623;
            }

            s = g ^ ((m - g) ^ ((g | m) ^ (g & 0x32c)));
            // Equals m = -1889 * m under wrapping.
            m -= (m + m) * 945;
            t = (s ^ m) - (u - s);

            // The cast applies to the parenthesized int before << 32, so that int fills the upper
            // half; t is zero-extended into the lower half.
            out.add(Long.valueOf(((long) ((Integer.rotateLeft(t, 18) - m) ^ s) << 32) ^ (t & 0xffffffffL)));
        }

        return out;
    }

    /**
     * Returns one byte per input byte (at most 32), mixing each byte with a running state started
     * from seed ^ state.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int s = seed ^ state;
        int m = Integer.bitCount(s) ^ 0xe95d33e;
        int t = 244699966;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            t ^= (m ^ s) + ((t | s) ^ (t & 0x144));
            int u = m - ((state + s) * 515 - (Integer.highestOneBit(s) ^ s));
            int w = u ^ ((u + u) * 869 - Integer.rotateRight(u, t & 31));

            for (int r = 3; r >= 0; r--) {
                // (w ^ r) == w only when r is 0, so passes r = 3, 2, 1 update s and the final pass
                // updates w.
                if ((w ^ r) == w) {
                    w -= (s >>> (w & 31)) - (s + t);
                } else {
                    s -= Integer.reverse(t) ^ w;
                }
            }

            // Simplifies to m = 2 * s + b under wrapping, where the byte b is sign-extended:
            // (byte) 0xFF enters as -1.
            m = w - (w - s - (b + s));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) ((Integer.rotateLeft(t, 29) - m) ^ s);
        }

        return out;
    }

    /**
     * Mixes x with state through a fixed-constant chain on u and a signed-comparison branch that
     * decides whether q is rewritten.
     */
    public int mixTail(int x) {
        int p = Integer.reverse(state ^ x);
        int q = 244700368;
        int k = p ^ 0xe95d4d0;

        int u = (244700368 << (x & 31)) - Integer.rotateLeft(244700368, 16);
        Integer.rotateRight(u, state & 31);

        // Three rounds of u = (u + 244700368) * 779 with wrapping.
        for (int i = 0; i < 3; i++) {
            u = (u + 244700368) * 779;
        }

        int w;
        if ((u ^ 0xe95d4d0) > k) {
            w = u - (Integer.lowestOneBit(u) ^ 0xe95d4d0);
            q = 244700368 - w * k;
        } else {
            // Since u | u is u, this reduces to w = u & 0x1c9, keeping only those bit positions of
            // u.
            w = u ^ ((u | u) ^ (u & 0x1c9));
        }

        int g = w + ((x * w) ^ ((q | q) ^ (q & 0x3bf)));

        return (state + q) ^ g ^ (Integer.rotateLeft(q, 6) + k);
    }

    /**
     * Builds up to 32 derived ints from a running m, then insertion-sorts them ascending or
     * descending with ties kept in order, like sortInts.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int s = state;
        Integer.reverseBytes(s);

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int m = 244700437;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int u = (s & 0x38a) ^ (s | s);
            // A value minus itself is zero, so s is 0 here on every element.
            s = u - u;
            int st = state;
            int g = m - ((u ^ st) + u * u);
            m = g + (g >> (u & 31));

            int[] parts = new int[]{s + s, Integer.rotateRight(m, st & 31)};
            for (int k = 0; k < 2; k++) {
                u += parts[k] ^ u ^ (u + m) * 905;
            }

            // s ^ s is zero, so this tests u <= 0.
            if ((s ^ s) >= u) {
                s += (u + m) ^ ((s | m) ^ (s & 0x1bf));
            } else {
                m = s * 561 + m * s;
            }

            out[i] = u ^ (Integer.rotateLeft(m, 11) ^ s);
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes x with state into t, u and w, applies one of three updates chosen by two bits, and
     * combines them.
     */
    public int foldInt(int x) {
        int s = state ^ x;
        int t = Integer.bitCount(s) ^ 0xe95d41a;
        int u = (((s & 0xc4) ^ (s | x)) + t) * 423;
        // The constants and x cancel, so w equals u.
        int w = 244700186 - (244700186 - x - (u - x));

        // Multiplication binds first; the low two bits of (w + x) * 665 choose the case, and
        // values 2 and 3 share default.
        int gate = (w + x) * 665 & 3;
        switch (gate) {
            case 0:
                t ^= (Integer.lowestOneBit(x) ^ u) ^ Integer.rotateRight(u, u & 31);
                break;
            case 1:
                t ^= (state | w) ^ (w & 0x1ca);
                break;
            default:
                w ^= (t + u) * 437 - (w >> (u & 31));
        }

        return (Integer.rotateLeft(w, 21) - t) ^ u;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same position, chaining s, t and m from one
     * element to the next.
     */
    public int[] mapInts(int[] input) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0xe95d391;
        int m = 244700049;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            for (int k = 0; k < 2; k++) {
                // t and v are fixed in this loop, so both passes compute the same m.
                m = (t + v) * 603;
                s ^= m ^ m;
            }

            t = (state + s) ^ ((m | v) ^ (m & 0x287));
            // The element's low five bits set how far s is shifted unsigned before being added.
            m = (m ^ (t ^ m ^ (t + m) * 623)) + (s >>> (v & 31));

            out[i] = Integer.rotateLeft(m, 11) ^ s ^ t;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys, with each hashCode folded
     * into s and t so the suffix depends on content and order; keys stay in first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int s = state;
        int t = Integer.reverse(s) ^ 0xe95d329;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String cur = values[i];
            int h = cur == null ? 0 : cur.hashCode();

            // lowestOneBit gives a single set bit of state, or 0 when state is 0.
            int u = (s ^ Integer.lowestOneBit(state)) - t * h;
            int w = u ^ ((u >>> 9) - (t ^ h));
            s = w - (t - w);

            int g = t - h * 244699945;
            t = g - Integer.rotateLeft(g, 9);

            String key = (cur == null ? "" : cur.trim())
                    + Integer.toHexString(((Integer.rotateLeft(244699945, 23) - t) ^ s) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }

        return out;
    }

    /**
     * Reads the first 64 characters last to first and appends them in that order, so the words
     * together spell the capped input reversed: "abc" yields pieces that join to "cba". A word
     * ends when bits 1 and 2 of the check are both zero.
     */
    public String[] splitWords(String input) {
        int s = state;
        int t = Integer.bitCount(s) ^ 0xe95d375;
        int m = 244700021;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = input.charAt(idx);

            switch ((Integer.reverseBytes(m) ^ t) & 3) {
                case 0:
                    // Equals s = 2 * s + t, since t ^ t is zero.
                    s += s + t - (t ^ t);
                    break;
                case 1:
                    m = (t - m) ^ ((s + m) * 507) ^ m;
                    break;
                case 2:
                    s = (s >> (m & 31)) + (s ^ m);
                    break;
                case 3:
                    s ^= s + c + m * c;
                    break;
                default:
                    Integer.reverseBytes(c);
            }

            int u = m + s;
            Integer.highestOneBit(c);
            t = (u * 335) ^ ((s + s) * 285) ^ (s - s);
            cur.append(c);

            int out = Integer.rotateLeft(m, 11) ^ s ^ t;
            if ((out & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            words.add(cur.toString());
        }

        // Copies the collected words into an array of exactly their count; empty input gives a
        // zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Spreads the first 64 characters over 16 buckets, adding 1..4 per character, so totals range
     * from len to 4 * len; each character enters through m.
     */
    public int[] bucketIntCounts(String input) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0xe95d393;
        int m = 244700051;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        int[] b = new int[16];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            for (int k = 0; k < 3; k++) {
                t += Integer.rotateRight(t, state & 31) ^ (s + t) * 743;
            }

            int u = (s + s) ^ (m << (s & 31));
            m -= (u & 0x196) ^ (c | u);
            t = state ^ s;

            // Sign bit cleared before % 16, so idx is always 0..15.
            int idx = ((Integer.rotateLeft(m, 9) ^ s ^ t) & 0x7fffffff) % 16;
            // t here is state ^ s, so the weight (t & 3) + 1 is 1..4.
            b[idx] = b[idx] + (t & 3) + 1;
        }

        return b;
    }
}
