/*
 * Provides a collection of independent integer-mixing routines over int, long, double and byte
 * arrays, strings, string maps, int matrices and single values, all driven by the instance's int
 * state. Each method copies state into locals, seeds two or three working registers from it and a
 * fixed constant, then walks its input one element at a time, carrying the registers from one
 * element to the next so later results depend on earlier elements. Inputs are capped at 32 array
 * entries, 64 characters or 16 by 16 matrix cells, and null arrays, strings, maps and matrices are
 * treated as empty. The methods share nothing but a read of the state field, which none of them
 * assigns, so no call order is required. Results come back as newly built arrays, lists,
 * LinkedHashMaps, strings, ints or longs that pack two 32-bit words.
 */
package app.hash31;

import app.hash27.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixEngine: integer mixing routines driven by an instance state value.
 * Every method bounds its input size and never modifies the state field.
 */
public final class MixEngine {

    // Internal state and salt
    public int state = 116319;
    public final long salt;

    /**
     * The no-argument constructor only fixes salt; state keeps its field initializer.
     */
    public MixEngine() {
        salt = 574529270L;
    }

    /**
     * Distributes up to 32 values (read backwards) into 16 buckets based on a mixed key.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod16(int[] values) {
        // st starts as a copy of state and is reassigned only in branch 0, while later reads of
        // state see the unchanged field; p and q are rebuilt every iteration from the folded and
        // mixed words, chaining each bucket choice to the previous element.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529748;
        int q = reversed ^ 0x223ea0d4;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Only the first 32 entries are used; a longer array is truncated and a null array
            // yields an empty map.
            n = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they were first hit, not in numeric order, and
        // a bucket key exists only if at least one value landed in it.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; idx < n; idx++) {
            // Index n-1-idx walks the kept prefix from its end: for a 40-element array the reads
            // go values[31], values[30], down to values[0], and values[32] to values[39] are never
            // read.
            int v = values[n - 1 - idx];
            // In wrapping int arithmetic state * q - p * q equals (state - p) * q, so t is p plus
            // that product.
            int t = p + (state * q - p * q);
            // Multiplication and subtraction bind before xor, so this is q ^ ((t * q) -
            // rotateLeft(q, t & 0x1f)).
            int mix = q ^ t * q - Integer.rotateLeft(q, t & 0x1f);
            int shift = st & 0x1f;
            // The low two bits of the rotated mix choose one of the adjustments below; only branch
            // 0 changes st, and that new st then shifts every later bucket choice.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= branch != 3 ? t << (state & 0x1f) : Integer.rotateLeft(mix, shift);
                    } else {
                        t -= Integer.reverse(t) ^ t;
                    }
                } else {
                    // mix += st + mix doubles mix and adds st, wrapping on overflow.
                    mix += st + mix;
                }
            } else {
                st = Integer.bitCount(mix) ^ mix;
            }
            // folded xors t with itself shifted right by t's own low five bits; when those bits
            // are zero the shift is zero and folded becomes 0.
            int folded = t ^ t >>> (t & 0x1f);
            int extra;
            // A signed comparison of st shifted by its own low bits against v decides whether v is
            // folded into mix here or mix is combined with state through extra instead.
            if (st >> (st & 0x1f) < v) {
                mix -= (st + v) * 137;
                extra = state * st;
            } else {
                extra = state * mix + (st + mix);
            }
            q = mix ^ extra;
            p = folded ^ (Integer.lowestOneBit(state) ^ st);
            // Masking with 0x7fffffff clears the sign bit before % 16, so the key is always 0 to
            // 15; for example an all-ones word becomes 0x7fffffff and lands in bucket 15.
            int bucket = ((Integer.rotateLeft(p, 22) - q ^ st) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v xored with the freshly updated q, not v itself, and within a
            // bucket the list order follows the reversed read order.
            list.add(Integer.valueOf(v ^ q));
        }
        return buckets;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks at mixed boundaries.
     */
    public String[] splitHashChunks(String s) {
        // Reads the first min(length, 64) characters from last to first, appends each to the
        // current chunk, and closes the chunk when bit 2 of the mixed boundary word is clear.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529702;
        int q = reversed ^ 0x223ea0a6;
        if (s == null) {
            s = "";
        }
        // Truncation happens before reversal, so for a 100-character string the characters read
        // are indexes 63 down to 0, never the tail.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t;
            // Only when the bit count of q xored with st equals p exactly does the character enter
            // t here; otherwise t depends on p and state alone.
            if ((Integer.bitCount(q) ^ st) == p) {
                t = p ^ (st ^ c);
                // q -= q - t leaves q equal to t.
                q -= q - t;
            } else {
                t = p ^ p << (state & 0x1f);
            }
            p = t - (Integer.rotateRight(t, t & 0x1f) - (st ^ Integer.reverseBytes(q)));
            int u = (p ^ q) + (q + p) * 163;
            int base = state;
            // The character also reaches the chain as the shift amount q >>> (c & 0x1f), so
            // characters that agree in their low five bits give the same shift.
            int w = u - ((q >>> (c & 0x1f)) - (u ^ base));
            if (w * q == q) {
                st = w + ((base + w) * 431 - (Integer.reverse(w) ^ q));
            } else {
                st = w ^ (Integer.rotateLeft(q, w & 0x1f) ^ (Integer.lowestOneBit(q) ^ q));
            }
            // The character is appended before the boundary test, so every chunk holds at least
            // one character and the chunks joined in order spell the reversed prefix; for "abc"
            // any split yields pieces of "cba".
            builder.append(c);
            if (((Integer.rotateLeft(p, 25) - q ^ st) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept; empty or null input produces no chunk and a
        // zero-length array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces a running sum of mixed longs, one per input value (up to 32).
     */
    public long[] chainLongs(int[] values) {
        // st begins as state and evolves per value, q is seeded from a fixed constant rather than
        // from state, and each value v enters through terms[1], terms[2] and t.
        int st = state;
        Integer.reverseBytes(st);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        int q = 574529502;
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            // terms is rebuilt for each value as doubled st, k xor v, st rotated by v's low five
            // bits, and q squared; the inner loop folds them into st in that order.
            int[] terms = new int[4];
            int v = values[idx];
            int k = Integer.bitCount(st) ^ q;
            terms[0] = st + st;
            terms[1] = k ^ v;
            terms[2] = Integer.rotateLeft(st, v & 0x1f);
            terms[3] = q * q;
            for (int j = 0; j < 4; j++) {
                // Because & binds before ^ and + before &, this reads st ^= (st | st) ^ (st &
                // 0x19f) ^ (terms[j] + k).
                st ^= (st | st) ^ st & 0x19f ^ terms[j] + k;
            }
            int t = q ^ v + st;
            // Three rounds count down 3, 2, 1; the signed test of rotated k against the round
            // number decides whether t is rehashed or k is reduced by t shifted right by state's
            // low five bits.
            for (int rounds = 3; rounds > 0; rounds--) {
                if (Integer.rotateLeft(k, t & 0x1f) >= rounds) {
                    t = (t + st) * 709 ^ (k + k) * 485;
                } else {
                    k -= t >> (state & 0x1f);
                }
            }
            st += Integer.rotateLeft(t, k & 0x1f);
            q = ((st | t) ^ st & 0x1d2) + t;
            // Each term places one 32-bit word in the high half and q, masked to unsigned, in the
            // low half: a high word of 1 with q of -1 gives 0x00000001FFFFFFFF. Terms are summed
            // with wrapping long arithmetic.
            acc += (long) (Integer.rotateLeft(q, 30) ^ st ^ k) << 32 ^ q & 0xffffffffL;
            // result[idx] is the running total, so result[i] - result[i-1] recovers the i-th term
            // modulo 2^64 and result[0] is the first term itself.
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Returns a new map whose keys are prefix + key + a mixed hex suffix.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        // Entries are visited in the input map's iteration order and p, q and st carry over
        // between entries, so the suffix a key receives depends on the entries before it.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529319;
        int q = reversed ^ 0x223e9f27;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map rather than throwing; a null prefix is replaced by the
        // empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", whose hash then drives the mix like any
            // other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = Integer.reverseBytes(q) ^ st;
            int base = state;
            // On the first entry st still equals state, so st - base is 0 and st is unchanged;
            // later entries see whatever st the branches below left behind.
            st ^= st - base;
            // The key's hash enters only as the shift amount of q, so at this step just its low
            // five bits matter; the expression is (p - (t - (q - base))) ^ (q << shift).
            int mix = p - (t - (q - base)) ^ q << (hash & 0x1f);
            int branch = ((mix | mix) ^ mix & 0x3d1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix | q) ^ q & 0x280;
                    } else {
                        mix -= (mix | st) ^ mix & 0x13c ^ Integer.rotateLeft(q, mix & 0x1f);
                    }
                } else {
                    st = (Integer.lowestOneBit(base) ^ mix) - (q + mix) * 965;
                }
            } else {
                st += (q + q) * 817 ^ Integer.rotateRight(q, mix & 0x1f);
            }
            p = mix - (q - state);
            // The suffix is Integer.toHexString of a mixed int, one to eight lowercase digits with
            // no leading zeros, glued directly onto prefix + key; values go through
            // String.valueOf, and if two entries produce the same output key the later put
            // replaces the earlier, so the result can have fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 25) ^ st ^ q), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed text (up to 64 chars) into tokens at mixed boundaries.
     */
    public List<String> splitTokens(String text) {
        // Same reversed read of the first 64 characters as the other splitters, but the boundary
        // test keeps three low bits, so a token closes only when all three are zero.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529349;
        int q = reversed ^ 0x223e9f45;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int base = state;
            // Subtraction binds before xor: t is (q - p) ^ ((q | base) ^ (q & 0x3c7)).
            int t = q - p ^ ((q | base) ^ q & 0x3c7);
            p = t ^ t + st;
            // st -= st - p sets st equal to the new p.
            st -= st - p;
            int u = q ^ ((p | q) ^ p & 0x167) + (st << (c & 0x1f));
            q = u + (((st | u) ^ st & 0x4f) - (p >> (base & 0x1f)));
            // After these rounds p depends on st and q; the character reaches p only through the
            // shift st << (c & 0x1f) used to build u and then q.
            for (int r = 0; r < 4; r++) {
                int shifted = st >> (q & 0x1f);
                p = shifted ^ shifted * q - (q + q);
            }
            builder.append(c);
            if (((Integer.rotateLeft(p, 19) - q ^ st) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing partial token is kept; null or empty text gives an empty ArrayList.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Produces up to 64 mixed longs derived from the seed.
     */
    public List<Long> generateLongs(int seed) {
        // seed is used twice: xored into state to start x, and clamped below as the number of
        // longs to produce.
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int p = 574529765;
        int q = bits ^ 0x223ea0e5;
        List<Long> out = new ArrayList<>();
        // Clamping to 0..64 means seed 10 yields ten longs, seed 100 yields 64, and any negative
        // seed an empty list.
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            for (int r = 0; r < 2; r++) {
                q += state ^ p ^ (Integer.reverse(x) ^ q);
                x += Integer.rotateRight(p, x & 0x1f);
            }
            int t = x + Integer.rotateLeft(p, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // t >> (t & 0x1f) is a signed shift by t's own low bits; when the result is below
                // 23, which includes every negative t, p is remixed, otherwise t is.
                if (t >> (t & 0x1f) < 23) {
                    p = p & 0x34b ^ (p | q);
                } else {
                    t ^= (p ^ t) + (p + t);
                }
            }
            x = t - (Integer.rotateLeft(q, q & 0x1f) - (Integer.bitCount(p) ^ q));
            int shift = x & 0x1f;
            // idx enters through (x + idx) * 31, so identical register values at different
            // positions still lead to different q.
            q = q - ((x + idx) * 31 + Integer.rotateLeft(x, shift)) + (x >>> shift);
            // The high word is rotateLeft(p, 18) ^ x ^ q and the low word is p read as unsigned;
            // the mask keeps p's sign extension out of the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 18) ^ x ^ q) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests up to 16x16 cells of a matrix (rows read backwards) into a single long.
     */
    public long digest2d(int[][] matrix) {
        // Only p, q and st carry information between cells, and the result packs them after the
        // last cell; a null or empty matrix, or one whose rows are all null or empty, returns the
        // packing of the initial registers.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529847;
        int q = reversed ^ 0x223ea137;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped but still count toward the first 16 rows.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Rows go top to bottom, but each row's first 16 cells are read right to left:
                    // for a 20-cell row, cols-1-c runs 15, 14, down to 0, and cells 16 to 19 are
                    // ignored.
                    int v = matrix[r][cols - 1 - c];
                    int t = st - (st + q + (p >>> (st & 0x1f)));
                    // The product binds before & 3, so the branch is the low two bits of (t + q) *
                    // 787; branches 2 and 3 share the rotate step on p, which is the only place
                    // the cell value v enters.
                    int branch = (t + q) * 787 & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            q ^= t - state + ((t | q) ^ t & 0x186);
                        } else {
                            p += Integer.rotateRight(p, v & 0x1f);
                        }
                    } else {
                        p += q ^ t;
                    }
                    q -= Integer.rotateLeft(q, q & 0x1f);
                    st = Integer.rotateLeft(t, t & 0x1f) - (t + state);
                }
            }
        }
        // The high word is (rotateLeft(p, 23) + q) ^ st and the low word is p as unsigned.
        return (long) (Integer.rotateLeft(p, 23) + q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits the text (up to 64 chars, read forwards) into tokens at mixed boundaries.
     */
    public List<String> splitTokensForward(String text) {
        // Unlike the reversed splitters this reads characters front to back, and the boundary test
        // looks at a single bit, bit 1 of the mixed word.
        int st = state;
        int p = Integer.reverseBytes(st) ^ 0x223e9f60;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = p + (0x223e9f60 ^ p ^ 574529376 - c) + ((st | st) ^ st & 0x6c);
            int base = state;
            int u = t - t * base;
            int rotated = Integer.rotateRight(u ^ u, base & 0x1f);
            // lowestOneBit(st) ^ st is st with its lowest set bit cleared, so st = 6 becomes 6 + 4
            // = 10; when st is 0 it stays 0.
            st += Integer.lowestOneBit(st) ^ st;
            p = rotated ^ st - state;
            builder.append(c);
            // The boundary word combines a rotated constant with st and p, so token lengths follow
            // the register chain rather than the characters' positions.
            if (((Integer.rotateLeft(574529376, 16) ^ st ^ p) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Produces a running xor of mixed longs, one per input value (up to 32).
     */
    public long[] foldLongs(int[] values) {
        // p comes from a fixed constant and q from state's byte-reversed form; each value v enters
        // through t and through Integer.reverse(v) when p is rebuilt.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529375;
        int q = reversed ^ 0x223e9f5f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.bitCount(v);
            Integer.rotateLeft(q, st & 0x1f);
            int t = p - (q + v) * 983;
            // t - t is 0, so st restarts at zero for every value and gets its new content from the
            // loop below.
            st = t - t;
            for (int j = 0; j < 4; j++) {
                // (q ^ st) != q holds exactly when st is non-zero; on the first pass st is 0, so
                // st becomes q rotated by state, and later passes xor in the t, v and q mix.
                if ((q ^ st) != q) {
                    st ^= (t ^ v) - (state + q) * 737;
                } else {
                    st = Integer.rotateLeft(q, state & 0x1f);
                }
            }
            // The low two bits of rotated q pick which register the value's t feeds: branches 1
            // and 2 change q, branches 0 and 3 change t.
            int branch = Integer.rotateLeft(q, t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = t * q ^ ((t | v) ^ t & 0x184);
                    } else {
                        q -= (q | st) ^ q & 0x2e4;
                    }
                } else {
                    q = q * t + (t << (st & 0x1f));
                }
            } else {
                t ^= Integer.rotateRight(st, st & 0x1f);
            }
            int mixed = st ^ q;
            p = t - (Integer.reverse(v) ^ t ^ mixed);
            // acc is a running xor of packed terms, so result[i] ^ result[i-1] recovers the i-th
            // term and result[0] is the first term itself; the layout is rotateLeft(p, 10) ^ st ^
            // q high and unsigned p low.
            acc ^= (long) (Integer.rotateLeft(p, 10) ^ st ^ q) << 32 ^ p & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Histograms up to 64 characters into 10 buckets chosen by a mixed key.
     */
    public int[] histogramChars(String s) {
        // Each character adds between 1 and 4 (q's low two bits plus one) to one of ten counters,
        // so the counters sum to between n and 4n for n characters read, not to the character
        // count.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574530233;
        int q = reversed ^ 0x223ea2b9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // p is arithmetically shifted again for every character; when state's low five bits
            // are non-zero, repeated shifting drives p toward 0 or -1 unless a branch below
            // rebuilds it.
            p >>= state & 0x1f;
            // r runs 1 then 0, so p * r subtracts p only on the first pass.
            for (int r = 1; r >= 0; r--) {
                q -= (q | st) ^ q & 0x70 ^ ((q | p) ^ q & 0x385);
                st += (st << (st & 0x1f)) - p * r;
            }
            int shift = p & 0x1f;
            int t = st ^ Integer.rotateLeft(p, shift);
            st = t + (Integer.rotateRight(t, q & 0x1f) - (t + c) * 417);
            // Branch 0 resets st from p, branch 1 sets p to the character times q, and branches 2
            // and 3 share the same xor update of p.
            int branch = Integer.rotateLeft(st, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    p ^= ((q | q) ^ q & 0x214) - (st - q);
                } else {
                    p = c * q;
                }
            } else {
                st = (p | p) ^ p & 0x358;
            }
            // Masking then % 10 keeps the index in 0 to 9 even for negative words.
            buckets[((Integer.rotateLeft(p, 14) + q ^ st) & 0x7fffffff) % 10] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 values to a mixed integer.
     */
    public int[] transformInts(int[] values) {
        // st starts as state and q as a fixed constant; both carry over between values, so each
        // output depends on all earlier values as well as its own.
        int st = state;
        Integer.bitCount(st);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        int q = 574530223;
        for (int idx = 0; idx < n; idx++) {
            // The value is offset by q and scaled by 993 in wrapping int arithmetic before st
            // squared is removed.
            int t = (values[idx] + q) * 993 - st * st;
            for (int r = 0; r < 4; r++) {
                t = t - (t - q ^ (t ^ q)) + (st + q);
            }
            int base = state;
            // Xor binds last: u is st ^ ((st >> (base & 0x1f)) - (q ^ base)).
            int u = st ^ (st >> (base & 0x1f)) - (q ^ base);
            int w = u + (((u | t) ^ u & 0x7f) - (t << (base & 0x1f)));
            q += (w | w) ^ w & 0x266 ^ (t + t) * 639;
            for (int r = 0; r < 3; r++) {
                t ^= ((state | w) ^ w & 5) + (w - q);
                w -= (Integer.reverseBytes(w) ^ t) + Integer.rotateRight(w, t & 0x1f);
            }
            st = w + Integer.rotateRight(t, t & 0x1f);
            // Addition binds before xor, so the stored word is st ^ (rotateLeft(q, 27) + t), and
            // the same st starts the next value.
            result[idx] = st ^ Integer.rotateLeft(q, 27) + t;
        }
        return result;
    }

    /**
     * Mixes two integers with the state into one.
     */
    public int mixPair(int k, int v) {
        // x is symmetric in k and v, but k also enters y, w and the final test on its own while v
        // appears only in x, so the two arguments are not interchangeable in general.
        int x = v ^ k ^ state;
        int y = Integer.reverse(x) ^ 0x223ea1ba ^ (574529978 + k ^ ((0x223ea1ba | x) ^ 0x22));
        int z = 574529978 + ((0x223ea1ba | y) ^ 0x2a);
        int w = x - ((z + x) * 197 + (z - k));
        for (int r = 0; r < 2; r++) {
            // Two rounds: when the doubled w times 943 is at least y under signed comparison, z
            // becomes w squared; otherwise w is remixed with y.
            if ((w + w) * 943 >= y) {
                z = w * w;
            } else {
                w ^= y * w + Integer.rotateRight(w, w & 0x1f);
            }
        }
        int t;
        // When z - k equals w, the shift for t comes from k's low five bits instead of state's,
        // and w is left as it is.
        if (z - k != w) {
            t = y - (z >>> (state & 0x1f));
            w += Integer.highestOneBit(t) ^ t;
        } else {
            t = y - (z >>> (k & 0x1f));
        }
        // Rotating left by 31 equals rotating right by 1; the result is (rotated z + t) ^ w.
        return Integer.rotateLeft(z, 31) + t ^ w;
    }

    /**
     * Returns a new map whose keys are prefix + key + a mixed hex suffix (alternate mixing).
     */
    public Map<String, String> hashKeysWithPrefixAlt(Map<String, String> map, String prefix) {
        // Same contract as hashKeysWithPrefix, prefix plus key plus a hex suffix with values
        // passed through String.valueOf and later duplicate keys replacing earlier ones, but here
        // the key's hash reaches p directly through p = q + hash.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574530133;
        int q = reversed ^ 0x223ea255;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = st + (p + q ^ (Integer.bitCount(st) ^ st));
            p = q + hash;
            int base = state;
            int mix = t - (((q | base) ^ q & 0x2b6) + (t + hash) * 681);
            q -= p + p - Integer.rotateRight(q, base & 0x1f);
            // The rotated mix is compared with the raw hash; only on an exact match does the else
            // path adjust mix instead of rebuilding q.
            if (Integer.rotateLeft(mix, p & 0x1f) != hash) {
                int u = q + (Integer.rotateRight(q, state & 0x1f) - ((mix | mix) ^ mix & 0x240));
                q = u - ((mix + p) * 763 + (mix >>> (u & 0x1f)));
            } else {
                mix += (mix | p) ^ mix & 0x5b ^ (state + q) * 95;
            }
            st = mix ^ (p - state ^ (Integer.lowestOneBit(q) ^ mix));
            // (st & 0x11) ^ st clears the bits of st that are set in 0x11, so after the first
            // round st stops changing, while q still moves each round by (st ^ p) - (p + r) for r
            // from 0 to 3.
            for (int r = 0; r < 4; r++) {
                st = st & 0x11 ^ (st | st);
                q -= (st ^ p) - (p + r);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 18) ^ st ^ q), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two values derived from the inputs and mixes the result.
     */
    public long mixGcd(int first, int second) {
        // The inputs feed both the derived words and the Euclid operands; left is |first| plus w's
        // low byte plus 1 and right is |second| plus 26, so both start positive and the loop ends.
        int x = first ^ second ^ state;
        int y = x ^ (Integer.reverse(x) ^ 0x223ea019) + 574529561;
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(574529561, shift);
        int sum = 574529561 + first;
        int t = rotated + sum * 489;
        int u = t - ((y >>> shift) + Integer.rotateLeft(t, 25));
        int w = y ^ u ^ sum * 401;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + 25 + 1L;
        // With left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0), and when left reaches
        // 0 the previous value 6, the gcd, is returned after the xor.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips all 32 high bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(574529561, 9) ^ u);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes an integer with the state.
     */
    public int mixInt(int x) {
        // y is the input xored with state; z depends only on y's bit count, and the branch taken
        // below comes from the low two bits of state * y.
        int y = state ^ x;
        int z = 0x223ea1a1 ^ Integer.bitCount(y);
        int sum = y + z;
        int t = sum * 991 ^ (z + z) * 65;
        int w = t - ((t | y) ^ t & 0x16e);
        int prod = state * y;
        // Branch 0 changes y, branch 1 replaces w with z - x, branch 2 adjusts w, and branch 3
        // changes z.
        int branch = prod & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z -= (w >> (z & 0x1f)) - Integer.rotateLeft(w, x & 0x1f);
                } else {
                    w -= sum - (Integer.bitCount(w) ^ y);
                }
            } else {
                w = z - x;
            }
        } else {
            y -= w ^ x;
        }
        // Three rounds fold w and y into each other, each step using the result of the one before.
        for (int r = 0; r < 3; r++) {
            w ^= y + y;
            y -= Integer.reverseBytes(w) ^ z ^ w * z;
        }
        // Addition and multiplication bind before xor, so the result is (rotateLeft(w, 23) + z) ^
        // (y + x * z) with w taken as is.
        return Integer.rotateLeft(w - (z ^ z), 23) + z ^ y + x * z;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the results.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        // Two phases: a mixing pass fills result in input order, then an in-place insertion sort
        // reorders it, so the returned array is sorted and no longer lines up with positions in
        // values.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529343;
        int q = reversed ^ 0x223e9f3f;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            st += q ^ q;
            p -= Integer.rotateLeft(st, q & 0x1f);
            int t = q ^ (state + st) * 667;
            for (int r = 0; r < 3; r++) {
                // p - p is 0, so a negative t clears st; otherwise p is remixed with a masked copy
                // of st.
                if (p - p > t) {
                    st ^= st;
                } else {
                    p ^= (st | st) ^ st & 0x28d;
                }
            }
            // The value v enters only here, multiplied by p, and the new q feeds the next value's
            // mix.
            q = t + (v * p + (Integer.lowestOneBit(t) ^ t));
            result[idx] = Integer.rotateLeft(p, 17) + q ^ st;
        }
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j;
            // Elements strictly greater (ascending) or strictly smaller (descending) than key
            // shift right, so equal values keep their relative order; with descending true, [3, 1,
            // 2] becomes [3, 2, 1].
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // The loop stops one slot left of the gap, so j++ lands where key belongs; for i = 1
            // with result[0] above key in ascending order, j ends at -1 and key goes to index 0.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Mixes up to 32 values, then selection-sorts the results.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        // p is seeded from state's bit count rather than a reversal; the input v reaches p only in
        // branch 3, through the shift v & 0x1f.
        int st = state;
        int p = 0x223ea07a ^ Integer.bitCount(st);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = state;
            // t is ((p | base) ^ (p & 0x380)) - p * base, and the branch is the low two bits of t
            // - base.
            int t = ((p | base) ^ p & 0x380) - p * base;
            int branch = t - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            p += Integer.rotateLeft(st, t & 0x1f) ^ ((p | st) ^ p & 0x26a);
                        } else {
                            p ^= (p >>> (v & 0x1f)) - (t - base);
                        }
                    } else {
                        p = Integer.rotateRight(p, base & 0x1f);
                    }
                } else {
                    p -= Integer.bitCount(base) ^ t;
                }
            } else {
                t -= (p | p) ^ p & 0x1fe;
            }
            Integer.reverse(v);
            int or = p | p;
            for (int r = 0; r < 3; r++) {
                st = p & 0xcc ^ or;
            }
            p -= Integer.rotateLeft(st, t & 0x1f);
            // & binds before ^, so the rotated word is (state | p) ^ (p & 0xc) ^ t, and the result
            // xors it with st and p.
            result[idx] = Integer.rotateLeft((state | p) ^ p & 0xc ^ t, 23) ^ st ^ p;
        }
        // Selection sort moves the smallest remaining value, or the largest when descending, into
        // slot i; when best equals i the swap writes the same value back.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor.
     */
    public double[] scaleDoubles(double[] values) {
        int reversed = Integer.reverse(state);
        int p = 574529598;
        int q = reversed ^ 0x223ea03e;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (; idx < n; idx++) {
            // Casting the bit pattern to int keeps only its low 32 bits, so doubles that differ
            // only in their high word, which holds the sign and exponent, give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int or = p | q;
            int t = p & 0x1a7 ^ or ^ (q >>> (bits & 0x1f)) - (q - bits);
            p = (p ^ (p + q) * 923 + (or ^ q & 0x44)) - (t - q);
            q += p ^ t;
            // highestOneBit(1) is 1, so u is t ^ 1 ^ p.
            int u = t ^ (Integer.highestOneBit(1) ^ p);
            // Four rounds with r from 3 down to 0; p is rewritten only when q ^ p equals the round
            // number exactly, otherwise q absorbs u times state.
            for (int r = 3; r >= 0; r--) {
                if ((q ^ p) == r) {
                    p ^= Integer.reverseBytes(state) ^ q;
                } else {
                    int base = state;
                    q ^= u * base - (q >>> (base & 0x1f));
                }
            }
            // The factor is ((mix & 0x7f) + 1) over (|q| + 1): the numerator is 1 to 128 and the
            // denominator at least 1, so the factor is positive and at most 128, each input keeps
            // its sign, zero stays zero and NaN stays NaN. The multiplication happens before the
            // division, so an input near Double.MAX_VALUE can become infinite even when the whole
            // factor is below 1.
            result[idx] = values[idx] * (((u ^ Integer.rotateLeft(p, 25) - q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return result;
    }

    /**
     * Produces one mixed byte per input byte (up to 32); the byte values themselves are not used.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // q's seed uses only the bit count of key ^ state, while x keeps the full value; output
        // length is min(data.length, 32).
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int p = 574530066;
        int q = bits ^ 0x223ea212;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // x is shifted by its own low five bits and xored into p; x is rebuilt every step from
            // p, so the chain feeds on itself.
            p ^= x << (x & 0x1f);
            Integer.reverseBytes(state);
            Integer.rotateLeft(q, q & 0x1f);
            for (int r = 0; r < 2; r++) {
                q += Integer.rotateLeft(q, q & 0x1f);
            }
            int rotated = Integer.rotateRight(q, q & 0x1f);
            q ^= p * p + (p ^ q);
            x = p >>> (rotated & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(p, 6) + q) ^ x; a word ending in 0x1ff
            // becomes the byte -1.
            result[idx] = (byte) (Integer.rotateLeft(p, 6) + q ^ x);
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor (alternate mixing).
     */
    public double[] normalizeDoublesAlt(double[] vals) {
        // Same scaling rule as scaleDoubles, a factor of 1 to 128 over |q| + 1, but the low 32
        // bits of each double enter through terms[2] and again through the rebuild of p.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529669;
        int q = bits ^ 0x223ea085;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[3];
            int raw = (int) Double.doubleToLongBits(vals[idx]);
            int base = state;
            int t = p - (((p | st) ^ p & 0x383) + (p - base));
            int u = st - (base + t + (st + 1) * 289);
            int w = u - (u + q) * 949;
            terms[0] = q * q;
            terms[1] = Integer.reverse(t) ^ q;
            terms[2] = t + raw;
            for (int j = 0; j < 3; j++) {
                // Each term's low five bits set how far q is arithmetically shifted before being
                // subtracted from itself.
                q -= q >> (terms[j] & 0x1f);
            }
            p = q - t ^ t - raw;
            q ^= p ^ p;
            st = w + (Integer.reverseBytes(q) ^ p);
            res[idx] = vals[idx] * (((Integer.rotateLeft(p, 30) ^ st ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return res;
    }

    /**
     * Distributes up to 32 values (read backwards) into 9 buckets based on a mixed key.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod9(int[] values) {
        // Values are read from the end of the first 32 and land in keys 0 to 8 via the
        // sign-clearing mask and % 9; each stored value is v xored with the just-updated q.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574530140;
        int q = reversed ^ 0x223ea25c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int base = state;
            int t = q + (((st | base) ^ st & 0x288) - (q >>> (base & 0x1f)));
            // p absorbs doubled st each value, while st itself keeps its starting copy of state
            // for the whole loop.
            p ^= (st + st) * 429;
            int shift = v & 0x1f;
            Integer.bitCount(t);
            for (int r = 0; r < 4; r++) {
                t -= p >>> (st & 0x1f);
            }
            // v enters both additively in (t + v) * 15 and as the shift amount for p, where only
            // its low five bits matter.
            int u = t - ((t + v) * 15 - (p << shift));
            q = u + (p + u ^ st - p);
            int bucket = ((Integer.rotateLeft(p, 29) - q ^ st) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ q));
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countTaggedStrings(String[] words) {
        // Each word is trimmed, given a hex tag from a mix masked to 0 to 31 (so "0" to "1f"), and
        // counted under word plus tag; the same word can land under different tags at different
        // positions because the registers move on, and a null word counts as the empty string with
        // hash 0.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529953;
        int q = reversed ^ 0x223ea1a1;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                // The hash is taken before trimming, so " a" and "a" share the trimmed text but
                // feed different hashes into the chain.
                hash = word.hashCode();
            }
            q += (state ^ p) - p * q;
            int count = 1;
            int base = state;
            p ^= (p | base) ^ p & 0x1b;
            st ^= base * st;
            // Multiplication binds before & 3, so the branch is the low two bits of (p + st) *
            // 109.
            int branch = (p + st) * 109 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        p ^= Integer.reverse(q) ^ p;
                    } else {
                        st -= p << (hash & 0x1f) ^ (st + hash) * 335;
                    }
                } else {
                    st = Integer.rotateRight(p, st & 0x1f) - (st + st) * 3;
                }
            } else {
                st = (p + hash) * 499;
            }
            int t = st + (((state | q) ^ q & 0x1fb) + (q << (p & 0x1f)));
            st = t - Integer.rotateRight(t, hash & 0x1f);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(p, 26) + q ^ st) & 0x1f);
            // LinkedHashMap keeps first-seen order; putting an existing key again updates its
            // count without moving it.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces up to 64 mixed longs derived from the seed (shift-based mixing).
     */
    public List<Long> generateShiftedLongs(int seed) {
        // Same count rule as generateLongs, min(64, max(0, seed)) values; q is fixed after
        // seeding, and only p and x evolve in the loop.
        int x = state ^ seed;
        int reversed = Integer.reverse(x);
        int p = 574529633;
        int q = reversed ^ 0x223ea061;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            int t = x - (state + x);
            int u = t ^ ((t | t) ^ t & 0x14b);
            // The rotation uses idx & 0x1f, so position 33 rotates like position 1.
            p ^= Integer.rotateRight(u, idx & 0x1f);
            x = u + (state ^ q);
            for (int r = 0; r < 2; r++) {
                // q - q is 0, so the test is whether p is positive; a positive p adds a p-derived
                // mask to x, otherwise x -= x ^ x subtracts zero.
                if (q - q < p) {
                    x += (p | p) ^ p & 0x1d9;
                } else {
                    x -= x ^ x;
                }
            }
            // High word rotateLeft(p, 9) ^ x ^ q, low word p as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 9) ^ x ^ q) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 64 mixed longs derived from the seed (branching mixing).
     */
    public List<Long> generateMixedLongs(int seed) {
        // The branch from (x ^ idx) & 3 picks which register moves first: 0 alters x, 1 alters p,
        // 2 and 3 alter q in different ways.
        int x = state ^ seed;
        int reversed = Integer.reverse(x);
        int p = 574530123;
        int q = reversed ^ 0x223ea24b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            int branch = (x ^ idx) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    q += branch != 2 ? p - x : Integer.highestOneBit(state) ^ q ^ (Integer.reverseBytes(x) ^ p);
                } else {
                    p -= state + q ^ (x ^ p);
                }
            } else {
                x ^= x + idx + (q ^ p);
            }
            int base = state;
            int t = (x << (base & 0x1f)) + (x - base);
            p += t + ((Integer.reverse(p) ^ t) + (t >>> (t & 0x1f))) + p;
            x = (Integer.reverseBytes(p) ^ q) + (state + p) * 31;
            // r runs 2, 1, 0, so p * r contributes 2p, then p, then nothing to the x update.
            for (int r = 2; r >= 0; r--) {
                q -= (p ^ x) + q * q;
                x -= p + q - p * r;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 6) - q ^ x) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a key-dependent mix.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // key reaches the mix only through the bit count of key ^ state and p starts from a fixed
        // constant, so keys giving the same count produce the same bytes for the same data.
        int bits = Integer.bitCount(key ^ state);
        int p = 574529574;
        int q = bits ^ 0x223ea026;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            int sq = p * p;
            // A negative byte is sign-extended when widened, so b & 0x1f still gives 0 to 31 while
            // Integer.reverse(b) sees the extended value; for b = -1 the reversal is -1.
            int t = (q >> (b & 0x1f)) + (q + p) * 155 ^ (p >> (state & 0x1f) ^ ((sq | p) ^ sq & 0x34e));
            int shift = p & 0x1f;
            int u = t ^ t * p + Integer.rotateLeft(p, shift);
            int w = Integer.reverse(b) ^ sq ^ u;
            q = sq - Integer.rotateLeft(sq, shift);
            p ^= q;
            // The cast keeps only the low 8 bits of the mixed word.
            result[idx] = (byte) (w ^ Integer.rotateLeft(p, 31) ^ q);
        }
        return result;
    }

    /**
     * Mixes up to 32 values in a chain, then insertion-sorts the results.
     */
    public int[] insertionSortChained(int[] values, boolean descending) {
        // The mixing pass chains st and p through every value, then the same stable insertion sort
        // as insertionSortMixed orders the results.
        int st = state;
        Integer.reverseBytes(st);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        int p = 574529825;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Multiplication binds first, so t is st ^ (st * v); when st is 0, t is 0 whatever v
            // is.
            int t = st ^ st * v;
            p ^= state * p + (Integer.reverseBytes(p) ^ t);
            // u is t arithmetically shifted by v's low five bits, then xored with doubled p.
            int u = t >> (v & 0x1f);
            u ^= p + p;
            t = Integer.rotateRight(t, p & 0x1f) + t;
            st = t + (Integer.rotateRight(p, t & 0x1f) ^ (state + t) * 773);
            result[idx] = Integer.rotateLeft(p, 10) + u ^ st;
        }
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a mixed weight.
     */
    public double[] weightDoubles(double[] vals) {
        // The weight applied to each element comes only from the registers and the element's
        // position, so any two arrays of the same length receive the same weight sequence under
        // the same state; the factor follows the 1 to 128 over |q| + 1 rule.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529612;
        int q = bits ^ 0x223ea04c;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(vals[idx]);
            int t = (p + st) * 297 + (q ^ p);
            for (int r = 0; r < 3; r++) {
                st = Integer.lowestOneBit(t) ^ p ^ (state + t) * 265;
            }
            // Xor binds after the shift: u is t - (rotateLeft(t, state & 0x1f) ^ (st >> (t &
            // 0x1f))).
            int u = t - (Integer.rotateLeft(t, state & 0x1f) ^ st >> (t & 0x1f));
            p -= st - p;
            q = state * u ^ u;
            // Multiplication before division, as in scaleDoubles, so very large inputs can
            // overflow to infinity before the division.
            out[idx] = vals[idx] * (((Integer.rotateLeft(p, 3) + q ^ st) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values with shifts, then selection-sorts the results.
     */
    public int[] selectionSortShifted(int[] values, boolean descending) {
        // v enters st through (p | v) ^ (p & 0x48), and the branches then move st or q depending
        // on st's top bit and p.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529862;
        int q = reversed ^ 0x223ea146;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            st ^= (p | v) ^ p & 0x48;
            int branch = (Integer.highestOneBit(st) ^ p) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        q = (Integer.highestOneBit(st) ^ st) - (q & 0x202 ^ (q | q));
                    } else {
                        Integer.rotateRight(q, v & 0x1f);
                    }
                } else {
                    st -= q << (p & 0x1f);
                }
            } else {
                // st -= st - q sets st equal to q.
                st -= st - q;
            }
            Integer.reverse(st);
            // In wrapping arithmetic (st - q) + (st + q) equals 2 * st, so p is st doubled.
            p = st - q + (st + q);
            result[idx] = Integer.rotateLeft(p, 2) - q ^ st;
        }
        // Same unstable selection sort as selectionSortMixed, smallest first unless descending.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Digests up to 16x16 cells of a matrix into a single long (alternate mixing).
     */
    public long digest2dAlt(int[][] mat) {
        // Cells are read left to right in the first 16 rows; each cell enters only through its
        // byte-reversed value xored with q.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529987;
        int q = reversed ^ 0x223ea1c3;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int t = Integer.reverseBytes(mat[r][c]) ^ q;
                    int base = state;
                    int u = q - (t ^ (st ^ base)) - (((st | p) ^ st & 0x10a) + (Integer.lowestOneBit(base) ^ st));
                    // st += st + st triples st for every cell, wrapping on overflow; st = 5
                    // becomes 15.
                    st += st + st;
                    // Two rounds each rebuild p from p ^ st shifted right by its own low bits,
                    // plus u minus state.
                    for (int round = 0; round < 2; round++) {
                        int x = p ^ st;
                        p = (x >>> (x & 0x1f)) + (u - state) + x;
                    }
                    q = (Integer.bitCount(st) ^ st) - Integer.rotateLeft(p, st & 0x1f);
                    st -= state + q;
                    p ^= st;
                }
            }
        }
        // High word (rotateLeft(p, 15) - q) ^ st, low word p as unsigned.
        return (long) (Integer.rotateLeft(p, 15) - q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Histograms up to 64 characters into 3 buckets chosen by a mixed key.
     */
    public int[] histogramCharsThree(String s) {
        // Three counters indexed by the sign-cleared mix % 3; each character adds 1 to 4 depending
        // on q's low two bits.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529765;
        int q = bits ^ 0x223ea0e5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Only the character's low five bits act as rotate and shift amounts; c also enters t
            // through its lowest set bit.
            int shift = c & 0x1f;
            q += st * q ^ Integer.rotateRight(q, shift);
            int t = Integer.lowestOneBit(c) ^ q;
            int branch = ((t | t) ^ t & 0xc5) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    q *= c;
                } else if (branch == 2) {
                    t = Integer.reverseBytes(state) ^ q;
                } else if (branch != 3) {
                    t -= p * q;
                } else {
                    t += state + p;
                }
            } else {
                t += t * t ^ q >>> shift;
            }
            // st is rebuilt from t and q with state added back, and p grows by st * p, both
            // feeding the bucket index.
            st = t - (q - state);
            p += st * p;
            buckets[((Integer.rotateLeft(p, 11) ^ st ^ q) & 0x7fffffff) % 3] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings, each marked with a mixed hex suffix.
     */
    public Map<String, Integer> countMarkedStrings(String[] words) {
        // Same counting rule as countTaggedStrings with a different register chain; the hash of
        // the untrimmed word drives the shifts and branches.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529443;
        int q = reversed ^ 0x223e9fa3;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            q ^= q * hash + (st + p) * 807;
            int shift = q & 0x1f;
            // p rotated by q's low bits is compared signed with hash to decide whether st is
            // remixed with state.
            if (Integer.rotateLeft(p, shift) >= hash) {
                st ^= (state + st) * 303;
            }
            int t = (Integer.lowestOneBit(st) ^ st) + ((q | st) ^ q & 0x5f) + (st - state);
            p = t ^ t + hash;
            st -= Integer.rotateLeft(st, shift) ^ (p + st) * 451;
            // The branch takes the low two bits of p rotated by the hash's low five bits, so the
            // word itself chooses among the four updates.
            int branch = Integer.rotateLeft(p, hash & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        st = q << (st & 0x1f) ^ (state + st) * 815;
                    } else {
                        q ^= (hash | p) ^ p & 0x215;
                    }
                } else {
                    p += Integer.rotateLeft(st, p & 0x1f);
                }
            } else {
                p = p & 0x326 ^ (p | q);
            }
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(p, 25) - q ^ st) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on two values derived from the inputs and mixes the result (shifted variant).
     */
    public long mixGcdShifted(int first, int second) {
        // Operands are |first| + (x & 0xff) + 1 and |second| + (u & 0xff) + 1, each 1 to 256 above
        // the absolute value, so Euclid's loop always ends with their gcd.
        int x = first ^ second ^ state;
        int y = Integer.bitCount(x) ^ 0x223e9fab;
        int z = 574529451 - ((Integer.reverseBytes(574529451) ^ x) + (y ^ y));
        int w = y ^ (Integer.lowestOneBit(z) ^ z) + (x - y);
        int branch = w + w & 3;
        if (branch != 0) {
            if (branch != 1) {
                z = (z ^ Integer.highestOneBit(first)) + (w - w);
            } else {
                z ^= w - x;
            }
        } else {
            x -= ((w | x) ^ w & 0x25a) + Integer.rotateRight(z, first & 0x1f);
        }
        int t = z - (((w | z) ^ w & 0x51) + w * z);
        int u = t ^ (Integer.reverse(first) ^ t) - x * x;
        // Three rounds subtract u * first from x and fold x + u into w; when first is 0, x stays
        // put and w ends xored with x + u once.
        for (int r = 0; r < 3; r++) {
            x -= u * first;
            w ^= x + u;
        }
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Subtraction binds before xor: the mix is x ^ (rotateLeft(u, 20) - w),
                // sign-extended before the xor with the gcd.
                return prev ^ (x ^ Integer.rotateLeft(u, 20) - w);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes up to 64 characters of the string (read backwards) with a key.
     */
    public int hashString(String s, int key) {
        // Reads the first 64 characters from last to first; key ^ state seeds x directly and q
        // through its byte reversal. Null and empty strings skip the loop and return a value built
        // from the seeds alone, so they hash alike.
        int x = key ^ state;
        int reversed = Integer.reverseBytes(x);
        int p = 574529460;
        int q = reversed ^ 0x223e9fb4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = p + (((q | p) ^ q & 0x1df) + Integer.rotateRight(p, p & 0x1f));
            // x - t is a wrapping signed difference; when it is at most 14, q absorbs t, otherwise
            // x does.
            if (x - t <= 14) {
                int u = q - (state * t - (q << (q & 0x1f)));
                q = u - (t - u - (Integer.bitCount(u) ^ u));
            } else {
                x = (x & 0x202 ^ (x | q)) + Integer.rotateLeft(t, x & 0x1f);
            }
            // The character enters p here and, inside the rounds, through (p + c) * 47 when that
            // path is taken.
            p = x + c - Integer.rotateLeft(x, x & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds either lowers x, only when state ^ q equals p exactly,
                // or sets p to q shifted right by x's low bits.
                if ((state ^ q) == p) {
                    x -= (p + c) * 47;
                } else {
                    p = q >>> (x & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(p, 8) - q ^ x;
    }

    /**
     * Encodes up to 32 bytes with a key-dependent mix.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        // Each byte enters t through the rotation amount b & 0x1f and the difference p - b, and
        // through terms[0] = b * q.
        int x = key ^ state;
        int reversed = Integer.reverseBytes(x);
        int p = 574529844;
        int q = reversed ^ 0x223ea134;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            x -= Integer.rotateRight(q, p & 0x1f);
            for (int r = 0; r < 2; r++) {
                // The two rounds alternate between shifting p into x and folding x into q, based
                // on a signed comparison of masked x against q.
                if (((x | x) ^ x & 0x2f) <= q) {
                    x ^= p << (q & 0x1f);
                } else {
                    q ^= x + p ^ q >> (x & 0x1f);
                }
            }
            int[] terms = new int[2];
            q += (q + x) * 199 ^ (state ^ x);
            int t = p ^ Integer.rotateRight(x, b & 0x1f) - (p - b);
            terms[0] = b * q;
            terms[1] = q + q;
            for (int j = 0; j < 2; j++) {
                x = terms[j] + t ^ t - q;
            }
            int shift = x & 0x1f;
            p = t ^ (t >>> shift ^ Integer.rotateRight(t, shift));
            // The output byte is the low 8 bits of (rotateLeft(p, 13) + q) ^ x.
            result[idx] = (byte) (Integer.rotateLeft(p, 13) + q ^ x);
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed strings, each given a mixed hex suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        // Same word plus hex-tag counting as the other counters; the registers start from state's
        // bit count and fixed constants.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529662;
        int q = bits ^ 0x223ea07e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = arr[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t = p + (q ^ st ^ q + st);
            q += (t >> (q & 0x1f)) - (Integer.lowestOneBit(t) ^ t);
            p = t + ((t | st) ^ t & 0x2b3);
            for (int r = 0; r < 2; r++) {
                p = Integer.rotateLeft(st, hash & 0x1f) + (st + hash) * 411;
                // q is multiplied by state on each of the two rounds; when state is 0, q becomes 0
                // here for every word.
                q *= state;
            }
            // A signed comparison of q rotated by the hash against p chooses between folding st
            // into q and resetting st from q.
            if (Integer.rotateLeft(q, hash & 0x1f) > p) {
                int u = q + Integer.rotateRight(st, p & 0x1f);
                q = u - (u ^ p);
            } else {
                st = Integer.rotateRight(q, state & 0x1f);
            }
            st += Integer.rotateLeft(st, st & 0x1f);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(p, 4) - q ^ st) & 0x1f);
            Integer previous = out.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings, each labeled with a mixed hex suffix.
     */
    public Map<String, Integer> countLabeledStrings(String[] words) {
        // Same counting scheme; st is updated before the word's hash is used, so the first word's
        // tag already reflects the seeded registers.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529893;
        int q = bits ^ 0x223ea165;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            st -= q ^ p ^ (Integer.lowestOneBit(p) ^ st);
            int shift = hash & 0x1f;
            int t;
            // Rotated q is compared with the word's hash; on a mismatch q and t are rebuilt
            // through state, on equality t comes straight from p, st and hash.
            if (Integer.rotateRight(q, shift) != hash) {
                int u = Integer.bitCount(q) ^ p;
                int base = state;
                q ^= p >>> (base & 0x1f) ^ u;
                t = (Integer.reverse(base) ^ q) + Integer.rotateRight(st, shift);
            } else {
                t = p ^ st - hash;
            }
            q = q << shift ^ (Integer.highestOneBit(t) ^ q);
            p = (t + q) * 83 + (t >>> (state & 0x1f));
            for (int r = 0; r < 3; r++) {
                // Three doublings multiply q by 8, clearing its low three bits.
                q += q;
            }
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(p, 26) ^ st ^ q) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps up to 64 characters to printable ASCII (32..95) through a mixing chain.
     */
    public String mixString(String txt) {
        // Each of the first 64 characters yields one output character, so output length equals
        // that count; each is (mix & 0x3f) + 32, so a mix ending in 0x3f gives '_' (95) and one
        // ending in 0 gives a space.
        int st = state;
        int reversed = Integer.reverse(st);
        int p = 574529512;
        int q = reversed ^ 0x223e9fe8;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = txt.charAt(idx);
            // q shifted by p's low bits is compared signed with the character; when larger, p
            // gains p squared and st absorbs c, otherwise q is rebuilt from p and c.
            if (q << (p & 0x1f) > c) {
                p += p * p;
                st += (st >>> (c & 0x1f)) - (p + st);
            } else {
                q = (p + c) * 529 - ((st | c) ^ st & 0x35b);
            }
            int base = state;
            int t = st - (((p | base) ^ p & 0x262) - (base ^ p));
            // The branch comes from the top set bit of t xored with q; branches 2 and 3 both xor t
            // with a value u, differing in how u and t are formed.
            int branch = (Integer.highestOneBit(t) ^ q) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int u;
                    if (branch != 2) {
                        u = Integer.lowestOneBit(q) ^ t ^ state * q;
                    } else {
                        t = p ^ c;
                        u = Integer.rotateRight(p, state & 0x1f);
                    }
                    t ^= u;
                } else {
                    t += p ^ p;
                }
            } else {
                q = Integer.rotateRight(t, state & 0x1f) - Integer.rotateLeft(t, state & 0x1f);
            }
            // q gains itself shifted by t's low bits, and st is rebuilt from t and q before the
            // output character is taken.
            q += q << (t & 0x1f);
            st = t + (Integer.lowestOneBit(q) ^ q);
            sb.append((char) (((Integer.rotateLeft(p, 27) + q ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on two values derived from the inputs and mixes the result (reversed variant).
     */
    public long mixGcdReversed(int first, int second) {
        // left is |first| + (t & 0xff) + 1 and right is |second| + (z & 0xff) + 1, so both start
        // at 1 or more and the loop below ends with their gcd.
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x223e9f23;
        int z = 574529315 + ((x | 0x223e9f23) ^ 0x322 ^ ((0x223e9f23 | first) ^ 0x120));
        // r runs 3, 2, 1; z * r >= 9 is a signed test on a wrapping product, picking between
        // masking z with first and adding y squared.
        for (int r = 3; r > 0; r--) {
            if (z * r >= 9) {
                z -= (z | first) ^ z & 0x20b;
            } else {
                z += y * y;
            }
        }
        int t = z - y;
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The mix is t ^ (rotateLeft(z, 8) - y), sign-extended to long before the xor with
                // the gcd.
                return prev ^ (t ^ Integer.rotateLeft(z, 8) - y);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks at mixed boundaries.
     */
    public String[] splitChunks(String s) {
        // Reversed read of the first 64 characters; a chunk closes when the two low bits of the
        // mixed word are both zero.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529404;
        int q = bits ^ 0x223e9f7c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            p = (p + c ^ Integer.reverseBytes(state)) - (q >>> (q & 0x1f));
            st -= q * q ^ (q ^ st);
            int base = state;
            q += (base + p) * 879 ^ p >> (base & 0x1f);
            for (int r = 0; r < 3; r++) {
                // The masked comparison against 20 is signed, so a negative word always takes the
                // else path that subtracts state + p from p.
                if (((st | p) ^ st & 0x13a) > 20) {
                    q -= Integer.rotateLeft(st, st & 0x1f);
                } else {
                    p -= state + p;
                }
            }
            builder.append(c);
            if (((Integer.rotateLeft(p, 6) - q ^ st) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Digests an array of longs into a single long; the number of entries (up to 32)
     * drives the mixing, the values themselves are not used.
     */
    public long digestLongs(long[] values) {
        // Entries are indexed from the end of the first 32, matching the other reversed readers;
        // the registers are packed after the last step.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574530048;
        int q = reversed ^ 0x223ea200;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int base = state;
            int t = st - (st - base + (p & 0x27c ^ (p | p)));
            p = (Integer.reverseBytes(base) ^ q) - ((q | t) ^ q & 0x3b8);
            int u = q ^ Integer.rotateRight(t, state & 0x1f);
            // A negative t shifted right stays negative, so it always takes the first path, q = u
            // - p * p.
            if (t >> (state & 0x1f) < 25) {
                q = u - p * p;
            } else {
                q = t - u ^ (Integer.lowestOneBit(t) ^ p);
            }
            st = t - (t - state - (Integer.bitCount(t) ^ p));
        }
        return (long) (Integer.rotateLeft(p, 27) - q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scrambles an integer with the state.
     */
    public int scrambleInt(int x) {
        // p ^= state ^ p sets p to state on the first round and keeps it there, while t grows each
        // round by the bits of t not set in the mask.
        int y = state ^ x;
        int reversed = Integer.reverse(y);
        int p = 574529320;
        int q = reversed ^ 0x223e9f28;
        int t = q - (y - q);
        for (int r = 0; r < 2; r++) {
            p ^= state ^ p;
            t += (t | t) ^ t & 0x1de;
        }
        int u = p ^ ((state | t) ^ t & 0xd8 ^ (y + p) * 527);
        int doubled = t + t;
        int w = u - (doubled + doubled * 711);
        int z = y - (Integer.highestOneBit(x) ^ y ^ ((y | t) ^ y & 0xea));
        // The result xors w rotated right by z's low bits, t, z, and w rotated left by 17.
        return Integer.rotateRight(w, z & 0x1f) ^ t ^ (z ^ Integer.rotateLeft(w, 17));
    }

    /**
     * Digests up to 32 longs (read forwards) into a single long.
     */
    public long digestLongsForward(long[] values) {
        // Reads up to 32 longs front to back; each long is folded to an int before mixing.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529720;
        int q = reversed ^ 0x223ea0b8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // folded xors a long's high and low halves: for 0x0000000100000002 it is 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = st ^ q - p;
            int u = p + (state + p);
            p = u - ((u + folded) * 33 + (Integer.reverse(t) ^ t));
            int or = q | p;
            // Only when (q & 0x344) ^ (q | p) differs from folded are t and p remixed; an exact
            // match leaves them for the st and q updates that follow.
            if ((q & 0x344 ^ or) != folded) {
                t >>>= p & 0x1f;
                p = p & 0x6b ^ or ^ p * t;
            } else {
                Integer.rotateRight(q, folded & 0x1f);
            }
            st = t + Integer.rotateRight(t, p & 0x1f);
            q = p - state + (st + st) * 781;
        }
        return (long) (Integer.rotateLeft(p, 25) + q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Histograms up to 64 characters into 4 buckets chosen by a mixed key.
     */
    public int[] histogramCharsFour(String s) {
        // Four counters indexed 0 to 3 by the sign-cleared mix % 4, each character adding 1 to 4.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529313;
        int q = reversed ^ 0x223e9f21;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = st & 0x5d ^ (st | q) ^ (q ^ p);
            int u = (Integer.reverse(q) ^ p) + (q & 0x3ba ^ (q | p));
            int branch = u - u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u ^= Integer.highestOneBit(t);
                    } else {
                        t ^= (state | p) ^ p & 0x2fa;
                    }
                } else {
                    p -= Integer.rotateRight(p, u & 0x1f) + Integer.rotateLeft(u, state & 0x1f);
                }
            } else {
                p += (Integer.reverseBytes(t) ^ u) + state * p;
            }
            // The character enters p here by xor with t, and p then drives st, q and the bucket
            // index.
            p ^= p - t - (c ^ t);
            st = t ^ state * p;
            q = (Integer.rotateLeft(p, st & 0x1f) ^ p - state) + u;
            buckets[((Integer.rotateLeft(p, 17) - q ^ st) & 0x7fffffff) % 4] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on two values derived from the inputs and mixes the result (bit-count variant).
     */
    public long mixGcdCounted(int first, int second) {
        // y depends only on the bit count of first ^ second ^ state, and z is built from y and x.
        int x = first ^ second ^ state;
        int y = Integer.bitCount(x) ^ 0x223ea108;
        int z = 574529800 - Integer.rotateLeft(y, state & 0x1f);
        for (int r = 0; r < 2; r++) {
            z = (z ^ Integer.bitCount(x)) + (x + x) * 787;
        }
        int t = x - (x >>> (z & 0x1f));
        int u = t + (t + t);
        int w = u + (u + first);
        int v = w ^ ((y | w) ^ y & 0x3d1);
        // Operands are |first| + (v & 0xff) + 1 and |second| + (z & 0xff) + 1, so both start
        // positive and the gcd is found.
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The mix is v ^ (rotateLeft(z, 25) - y), sign-extended before the xor.
                return prev ^ (v ^ Integer.rotateLeft(z, 25) - y);
            }
            right = prev % left;
        }
    }

    /**
     * Digests up to 16x16 cells of a matrix (read forwards) into a single long.
     */
    public long digest2dForward(int[][] mat) {
        // Cells are read left to right within the first 16 rows; v enters through mixed = st ^ v
        // in the do-while and again in the p update.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529565;
        int q = bits ^ 0x223ea01d;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    int t = q - ((state + st) * 603 - ((q | q) ^ q & 0x32e));
                    int u = (t ^ ((t + st) * 605 ^ Integer.rotateLeft(t, st & 0x1f))) - st * p;
                    st = u - st ^ u - p ^ st;
                    int rounds = 4;
                    int mixed;
                    // The do-while with rounds starting at 4 runs its body exactly four times; st
                    // does not change inside, so mixed ends as st ^ v.
                    do {
                        mixed = st ^ v;
                        p ^= mixed;
                        u -= (st | u) ^ st & 0x2f5;
                    } while (--rounds > 0);
                    q = u ^ ((st + u) * 349 ^ mixed);
                    // A signed comparison of rotated p with p chooses between rebuilding p from
                    // st, state, q and v, or flipping st with q's lowest set bit.
                    if (Integer.rotateRight(p, q & 0x1f) > p) {
                        int base = state;
                        p = (p ^ (st + base) * 513 + (q - v)) + (st + q + Integer.rotateLeft(q, base & 0x1f));
                    } else {
                        st = Integer.lowestOneBit(q) ^ st;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 3) ^ st ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 values to a mixed integer using fixed constants.
     */
    public int[] transformIntsFixed(int[] values) {
        // p carries over between values and is seeded from state's byte reversal; st is reset from
        // t on every value.
        int st = state;
        int p = Integer.reverseBytes(st) ^ 0x223ea20d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (st | p) ^ p & 0x26a;
            p += (t | v) ^ t & 0xb5;
            for (int r = 0; r < 2; r++) {
                int base = state;
                // Each of the two rounds either multiplies p by t, or, when t - state equals p
                // exactly, grows t instead.
                if (t - base != p) {
                    p ^= t * p;
                } else {
                    t += (base + t) * 299 + (Integer.highestOneBit(r) ^ 0x223ea20d);
                }
            }
            // Only when p * v wraps to exactly the constant does t get the shift-based mix;
            // otherwise p is rebuilt from t rotated by 13.
            if (p * v == 574530061) {
                int shift = v & 0x1f;
                int u = t ^ (p << (p & 0x1f)) + Integer.rotateRight(t, shift);
                t = u - state - Integer.rotateRight(u, shift);
            } else {
                p = Integer.rotateLeft(t, 13) - (574530061 - p);
            }
            st = t - 1149060122;
            // The result is (rotateLeft of the constant by 29 minus p) ^ st.
            result[idx] = Integer.rotateLeft(574530061, 29) - p ^ st;
        }
        return result;
    }

    /**
     * Produces one printable ASCII char (32..95) per input char (up to 64); the chars themselves are not used.
     */
    public String mixStringChars(String s) {
        // One output character per input character up to 64, each (mix & 0x3f) + 32, so the output
        // is always printable ASCII from space to underscore.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529375;
        int q = reversed ^ 0x223e9f5f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            // The rotation amount is (p ^ (bitCount(state) ^ q ^ (st + p))) & 0x1f, taken from the
            // registers before this update.
            q -= Integer.rotateLeft(st, (p ^ (Integer.bitCount(state) ^ q ^ st + p)) & 0x1f)
                    + Integer.rotateRight(q, q & 0x1f);
            p = Integer.rotateLeft(st, st & 0x1f);
            for (int r = 0; r < 3; r++) {
                if (st * q <= p) {
                    int base = state;
                    p += q - base ^ st + base;
                } else {
                    q += Integer.rotateLeft(p, p & 0x1f);
                }
            }
            int shift = p & 0x1f;
            Integer.rotateLeft(p, shift);
            Integer.highestOneBit(st);
            for (int r = 0; r < 3; r++) {
                // Three rounds xor q with itself rotated by the same shift; when shift is 0 the
                // first round sets q to 0 and it stays 0.
                q ^= Integer.rotateRight(q, shift);
            }
            out.append((char) (((Integer.rotateLeft(p, 12) ^ st ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 trimmed strings, each given a mixed hex suffix (alternate mixing).
     */
    public Map<String, Integer> countSuffixedStrings(String[] words) {
        // Same counting scheme; registers start from state's bit count and fixed constants, and
        // the hash of the untrimmed word drives the final tag.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529839;
        int q = bits ^ 0x223ea12f;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int base = state;
            int t = st - (st - base ^ st >>> (base & 0x1f)) + (p + p) * 505;
            for (int r = 0; r < 3; r++) {
                // The conditional binds looser than !=, so the test is (t + r) != 30; then p gains
                // t shifted by state's low bits, otherwise p gains q - t.
                p += t + r != 30 ? t >> (state & 0x1f) : q - t;
            }
            int u = q ^ q - hash;
            int sum = u + p;
            if (sum != t) {
                q = sum * 75;
                int current = state;
                p += Integer.rotateRight(t, current & 0x1f) ^ q << (current & 0x1f);
            } else {
                q = Integer.rotateLeft(t, u & 0x1f) ^ ((u | p) ^ u & 0xcb) ^ u;
            }
            int doubled = p + p;
            // doubled + (rotateRight(p, hash & 0x1f) - 2 * doubled) equals rotateRight(p, hash &
            // 0x1f) - 2p in wrapping arithmetic.
            st = doubled + (Integer.rotateRight(p, hash & 0x1f) - (doubled + doubled));
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(p, 29) - q ^ st) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the last index (among the first 32) whose mixed value equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target both seeds x and is the value compared below; each later match overwrites found,
        // so -1 comes back for a null array, an empty one, or no match.
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int p = 574529790;
        int q = bits ^ 0x223ea0fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rotated = Integer.rotateRight(q, x & 0x1f);
            int t = rotated ^ ((v | p) ^ p & 0x2be ^ rotated - q);
            Integer.highestOneBit(t);
            for (int r = 0; r < 2; r++) {
                // q ^= q ^ t sets q to t.
                q ^= q ^ t;
            }
            p = Integer.rotateRight(p, state & 0x1f);
            x = t + q * q;
            // r runs 1 then 0, so the last round leaves p equal to x unrotated.
            for (int r = 1; r >= 0; r--) {
                q += (q | q) ^ q & 0x16b;
                p = Integer.rotateLeft(x, r & 0x1f);
            }
            // Subtraction binds before xor; with p equal to x, the compared word is (rotateLeft(x,
            // 18) - q) ^ x.
            if ((Integer.rotateLeft(p, 18) - q ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one printable ASCII char (32..95) per input char (up to 64); the chars themselves are not used.
     */
    public String mixStringForward(String s) {
        // One printable output character per input character up to 64, built from st, p and q as
        // they advance.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int p = 574529790;
        int q = reversed ^ 0x223ea0fe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            if (st << (st & 0x1f) == 20) {
                int same = q + (q - q);
                q = same ^ (same ^ same);
            } else {
                st ^= q - p - (q ^ p);
            }
            int t = q - ((st + q) * 827 ^ Integer.rotateLeft(p, q & 0x1f));
            // highestOneBit(state) is 0 when state is 0, otherwise the top set bit of state; q
            // becomes t plus that value xored with t.
            q = t + (Integer.highestOneBit(state) ^ t);
            st -= (st + p) * 469;
            p += Integer.highestOneBit(state) ^ st;
            // Subtraction binds before xor: the character is ((rotateLeft(p, 17) - q) ^ st) & 0x3f
            // plus 32.
            out.append((char) (((Integer.rotateLeft(p, 17) - q ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 values to a mixed integer using shifted constants.
     */
    public int[] transformIntsShifted(int[] values) {
        // p is the only register carried between values; it starts from state's byte reversal
        // xored with a constant.
        int p = Integer.reverseBytes(state) ^ 0x223e9f0d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = state;
            // Shift binds before xor: t is (constant << (p & 0x1f)) ^ (p ^ base).
            int t = 574529293 << (p & 0x1f) ^ (p ^ base);
            int u = p - ((base | p) ^ p & 0x2c5);
            int w = u + ((v | t) ^ t & 0x1df ^ (u + 574529293) * 283);
            p = w - (t >> (w & 0x1f));
            int x = t - (574529293 - Integer.rotateLeft(574529293, 0));
            // The result is (rotateLeft of the constant by 11 minus p) ^ x.
            result[idx] = Integer.rotateLeft(574529293, 11) - p ^ x;
        }
        return result;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks at mixed boundaries (alternate mixing).
     */
    public String[] splitChunksAlt(String s) {
        // Reversed read of the first 64 characters; a chunk closes when bit 2 of the mixed word is
        // clear.
        int st = state;
        int bits = Integer.bitCount(st);
        int p = 574529461;
        int q = bits ^ 0x223e9fb5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            st = (st + st) * 55 + (st ^ q);
            p += Integer.rotateLeft(q, p & 0x1f);
            q += Integer.lowestOneBit(st) ^ p;
            for (int r = 0; r < 4; r++) {
                // rotateRight(st) < r is signed, so a negative st takes the character path on
                // every round, folding c and its bit reversal into st.
                if (Integer.rotateRight(st, st & 0x1f) < r) {
                    st += q + c + (Integer.reverse(c) ^ st);
                } else {
                    p += (st + r) * 469;
                }
            }
            builder.append(c);
            if (((Integer.rotateLeft(p, 24) + q ^ st) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes an integer after first passing it through Hasher2.
     */
    public int mixExternal(int value) {
        // A new Hasher2 is constructed on every call, and its mixCheck result rather than value
        // itself is what meets state; hashed also supplies the final rotation amount.
        int hashed = new Hasher2().mixCheck(value);
        int y = state ^ hashed;
        int reversed = Integer.reverseBytes(y);
        int p = 574529484;
        int q = reversed ^ 0x223e9fcc;
        for (int r = 0; r < 3; r++) {
            q = Integer.rotateRight(y, y & 0x1f) ^ p + p;
            // lowestOneBit(r) is 0, 1 and 2 for r = 0, 1 and 2.
            p ^= Integer.lowestOneBit(r) ^ q;
        }
        int t = (Integer.reverse(y) ^ q) + (q + q) * 441;
        int u = y - (y - p - (Integer.reverse(t) ^ p));
        // The returned word is (rotateLeft(p + rotated u, 20) - t) ^ u.
        return Integer.rotateLeft(p + Integer.rotateLeft(u, hashed & 0x1f), 20) - t ^ u;
    }

    /**
     * Produces up to 64 mixed longs derived from the seed (rotation-based mixing).
     */
    public List<Long> generateRotatedLongs(int seed) {
        // Count rule min(64, max(0, seed)); q is seeded from the bit count of state ^ seed and
        // never changes in the loop, while idx enters both t and the rotation of x.
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int p = 574529632;
        int q = bits ^ 0x223ea060;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            int t = state + x - (p ^ idx);
            t += x * x;
            int shift = q & 0x1f;
            x += Integer.rotateLeft(x, shift) + (t << shift);
            x -= Integer.rotateRight(x, idx & 0x1f) - ((q | t) ^ q & 0x2af);
            p = t - state * q;
            // High word (rotateLeft(p, 3) + q) ^ x, low word p as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 3) + q ^ x) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes an integer with the state (final-round variant).
     */
    public int mixIntFinal(int x) {
        // y is the input xored with state; t starts from y's bit count and a product with state.
        int y = state ^ x;
        int bits = Integer.bitCount(y);
        int t = (bits ^ 0x223ea292) + ((state + y) * 703 - bits);
        for (int r = 0; r < 2; r++) {
            // t >>> 18 is unsigned, so a negative t counts as large and takes the first path,
            // where t ^= state ^ t sets t to state; otherwise y is multiplied by t.
            if (t >>> 18 >= 20) {
                t ^= state ^ t;
            } else {
                y *= t;
            }
        }
        int u = y + ((x ^ 0x223ea292) + y * y);
        int w = t + ((Integer.lowestOneBit(state) ^ t) - (t + u));
        // The result xors a rotated constant with u and w.
        return Integer.rotateLeft(574530194, 18) ^ u ^ w;
    }
}
