/*
 * Scrambles strings, int, long and double arrays, maps and grids into derived outputs: chunk and
 * token splits, printable digests, weighted bucket counts, last-match indexes, sorted mixed
 * values, running or folded longs, and gcd-based combinations. Every method starts from the int
 * field state, usually seeding locals acc, p and q from fixed values and a bit transform of state.
 * It then walks a capped prefix of its input (64 chars, 32 elements or 16x16 cells), updates those
 * locals per element and reads its output from them. No method writes state or any other field, so
 * calls may come in any order. Each result depends only on the arguments and on state at call
 * time, plus MixHasher2.mixSingle in mixExternal. Null arguments are treated as empty rather than
 * rejected.
 */
package app.hash57;

import app.hash93.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    /**
     * Every method reads this field as its seed, and some re-read it inside their loops through
     * this.state or snap locals. Because it is public and non-final, a caller that reassigns it
     * changes all later results, and a loop sees whatever value the field holds at each re-read.
     */
    public int state = 408725;
    public final long key;

    /**
     * Only key is assigned here; state keeps its field initializer, so every new instance starts
     * from the same seed and gives the same outputs for the same arguments.
     */
    public HashMixer5() {
        key = 48396928L;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /** Splits the reversed input (at most 64 chars) into chunks at mixed boundaries. */
    public String[] splitChunks(String input) {
        // Two instances with equal state produce the same splits: acc copies state, and q is the
        // bit-reversed state XORed with a fixed value.
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397254;
        int q = reverse ^ 0x2e27bc6;
        if (input == null) input = "";
        // Only the first 64 characters take part. For a 100-char input, n is 64, and the loop
        // reads indexes 63 down to 0, so characters 64..99 never appear in any chunk.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int rounds = 2;
            int t;
            // Java evaluates p - acc before & 3, so the selector is the low two bits of the
            // difference, in 0..3, and picks one of four update rules for this character.
            switch (p - acc & 3) {
                case 0: t = q << (q & 0x1f); q ^= t; break;
                case 1: t = acc - q - (acc + q) * 913; q ^= t; break;
                case 2: acc ^= this.state * q; break;
                case 3: p = q - p; break;
                default: q = (acc + c) * 533;
            }
            do {
                acc ^= q - q ^ p + q;
                q -= p >> (q & 0x1f);
            } while (--rounds > 0);
            p = acc * acc ^ Integer.rotateRight(acc, acc & 0x1f);
            acc = acc - ((acc + p) * 407 + (p + p)) ^ p * p;
            q = q + ((Integer.reverse(q) ^ q) + acc * p) - ((p | acc) ^ p & 0x2b5);
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character. Joining the result gives back the reversed prefix: input "abc"
            // yields pieces that concatenate to "cba".
            buf.append(c);
            // A boundary falls after the current character when bits 0 and 2 of the mixed value
            // are both zero; bit 1 is masked out by 5.
            if (((Integer.rotateLeft(p, 31) ^ acc ^ q) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes a tail that ended without a boundary. For null or empty input nothing was
        // appended, so an empty array comes back, never null.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mixes each value and XOR-chains the results into a running long. */
    public long[] xorFoldLongs(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397916;
        int q = reverse ^ 0x2e27e5c;
        // A null array gives zero elements, and longer arrays are cut to their first 32, so out
        // has length min(length, 32).
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int snap = this.state;
            int t = acc - (Integer.rotateLeft(p, snap & 0x1f) ^ ((acc | snap) ^ acc & 0x14d));
            int u = q + (v ^ p);
            for (int j = 0; j < 2; j++) {
                // X ^ t equals t only when X is zero, and reverseBytes(u) is zero only when u is
                // zero. So p changes only for u == 0; otherwise t is reduced by u ^ j on each of
                // the two passes, with j = 0 then 1.
                if ((Integer.reverseBytes(u) ^ t) == t) {
                    p ^= u ^ t;
                } else {
                    t -= u ^ j;
                }
            }
            int snap2 = this.state;
            acc = t ^ ((t + u) * 335 ^ (p + snap2) * 621);
            q = u + snap2;
            // Because << and & bind tighter than ^, this is ((long) hi << 32) ^ (p & 0xffffffffL).
            // The high word is (rotateLeft(p, 15) + q) ^ acc and the low word is p, zero-extended.
            // The sign extension from the cast is shifted past bit 63, so a negative hi never
            // leaks into the low word.
            chain ^= (long) (Integer.rotateLeft(p, 15) + q ^ acc) << 32 ^ p & 0xffffffffL;
            // out[i] is the XOR of the packed words for elements 0..i, so the last entry covers
            // the whole capped input and each earlier entry is a prefix result.
            out[i] = chain;
        }
        return out;
    }

    /** Mixes each value and sums the results into a running long. */
    public long[] foldLongs(int[] values) {
        int acc = this.state;
        // Only acc and p are seeded here, with p built from the population count of state, so no q
        // takes part in this method.
        int p = Integer.bitCount(acc) ^ 0x2e27e3f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(this.state);
            int rounds = 3;
            Integer.reverse(acc);
            int t;
            do {
                t = Integer.rotateLeft(acc, v & 0x1f) + (acc + acc) * 371;
            } while (--rounds > 0);
            // t already carries v through the rotation by v & 0x1f. Feeding t into acc makes every
            // later element depend on this one.
            acc = this.state + p ^ t + t;
            // This uses the same packing as xorFoldLongs, but the words are added. Long addition
            // wraps silently on overflow, so out[i] is the wrapped sum of words 0..i and never
            // throws.
            chain += (long) (Integer.rotateLeft(t, 22) + p ^ acc) << 32 ^ t & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /** Splits the reversed input (at most 64 chars) into tokens at mixed boundaries. */
    public List<String> splitTokens(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397463;
        int q = bitCount ^ 0x2e27c97;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // p, q and acc advance here without reading c. The character enters only at the p -=
            // acc + c step, when the rotation test matches. If that test never matches, the
            // boundaries depend only on position and state, not on the text.
            q -= (p + p) * 867 - (q + p) * 399;
            p -= p ^ acc;
            acc -= (q ^ acc) + (q - p);
            int rounds = 4;
            do {
                if (Integer.rotateRight(q, p & 0x1f) == p) {
                    p -= acc + c;
                } else {
                    q = (q + p) * 213;
                }
            } while (--rounds > 0);
            buf.append(c);
            // The test masks a single bit, bit 0, which is the fewest bits of any splitter test in
            // this class.
            if (((Integer.rotateLeft(p, 24) + q ^ acc) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // This returns the list itself rather than an array; null or empty input gives an empty
        // list.
        return out;
    }

    /** Distributes weighted character counts over 13 buckets. */
    public int[] histogramThirteen(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397872;
        int q = bitCount ^ 0x2e27e30;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            // Unlike the reversed splitters, this method reads characters front to back.
            char c = input.charAt(i);
            acc ^= p + acc;
            if ((q + p) * 833 == p) {
                Integer.rotateRight(p, (q ^ q * acc - (Integer.bitCount(acc) ^ p)) & 0x1f);
            } else {
                p = acc - acc ^ p;
            }
            q = (p ^ acc) + ((c + p) * 457 + (this.state + acc) * 843);
            // Clearing the sign bit before % 13 keeps the index in 0..12 even when the mixed value
            // is negative. Each character adds (q & 3) + 1, which is 1 to 4; a q whose low bits
            // are binary 10 adds 3. The counts therefore sum to between n and 4n, and empty input
            // leaves all 13 at zero.
            counts[((Integer.rotateLeft(p, 14) - q ^ acc) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return counts;
    }

    /** Prefixes every key with {@code salt} and appends a mixed hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> input, String salt) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397699;
        int q = reverse ^ 0x2e27d83;
        // LinkedHashMap keeps entries in the order the input map iterates them. A null input
        // returns this empty map unchanged.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        salt = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is prefixed like
            // any other and hashCode below cannot fail.
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            acc ^= Integer.rotateLeft(acc, q & 0x1f);
            q += p + p;
            int snap = this.state;
            // The key's hash reaches the accumulators only in case 1, through p, and in case 3,
            // through acc. On the other cases, the tag for this entry comes from position and the
            // keys before it.
            switch (p + snap & 3) {
                case 0: p ^= q ^ snap; break;
                case 1: p = (hashCode + acc) * 747; break;
                case 2: acc -= (acc | p) ^ acc & 0x3db; break;
                case 3: acc ^= Integer.reverseBytes(hashCode) ^ q; break;
                default: p -= (p >> (snap & 0x1f)) - p * p;
            }
            // acc is shifted left twice by state & 0x1f. If the low five bits of state are 16, the
            // two shifts total 32 bits and acc becomes zero; if they are 0, acc is unchanged.
            for (int j = 0; j < 2; j++) { acc <<= this.state & 0x1f; }
            // p - p - state * p is -(state * p), so this sets p to p * (1 + state), with int
            // overflow wrapping.
            p -= p - p - this.state * p;
            // The output key is salt, then the key text, then an unsigned lowercase hex tag of 1
            // to 8 digits. If two entries build the same output key, the later put replaces the
            // earlier value. Values go through String.valueOf, so a null value is stored as
            // "null".
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(p, 11) ^ acc ^ q),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMixedIndex(int[] values, int target) {
        // The seed includes target, so the same array searched with a different target walks a
        // different sequence of mixed values.
        int mix = this.state ^ target;
        int reverse = Integer.reverse(mix);
        int p = 48397193;
        int q = reverse ^ 0x2e27b89;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p + (q ^ p ^ p + q);
            p = t - (t - v + mix * t);
            for (int r = 0; r < 3; r++) {
                Integer.highestOneBit(v);
                p ^= q - this.state;
            }
            Integer.rotateLeft(p, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                p -= p - this.state;
            }
            int snap = this.state;
            q += p * snap - (v ^ q);
            mix = q >> (snap & 0x1f) ^ (p + snap) * 19 << (p & 0x1f);
            // found is overwritten on every match, so the last matching index wins. With no match,
            // or a null or empty array, the method returns -1.
            if ((Integer.rotateLeft(p, 5) ^ mix ^ q) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Maps each value to a mixed int. */
    public int[] mixInts(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397590;
        int q = reverseBytes ^ 0x2e27d16;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            int t = p + ((q >>> (q & 0x1f)) + (q >>> (this.state & 0x1f)));
            int u = q - (Integer.reverseBytes(0) ^ q);
            int w = t + (Integer.reverseBytes(u) ^ u ^ u - v);
            int snap = this.state;
            int r = (w ^ (acc + u) * 757 + (w - acc)) - ((acc | snap) ^ acc & 0x1a2);
            p = (Integer.lowestOneBit(snap) ^ r) - (r & 0xab ^ (r | acc));
            q = u ^ (Integer.highestOneBit(u) ^ acc);
            // Only the low five bits of v pick the rotation of p and the shift of q. Inputs that
            // differ only above bit 4 get the same rotate and shift amounts, though v still
            // reaches w above.
            int shift = v & 0x1f;
            parts[0] = Integer.rotateRight(p, shift);
            parts[1] = q << shift;
            parts[2] = p * q;
            for (int j = 0; j < 3; j++) {
                q -= parts[j] * acc + Integer.rotateRight(acc, q & 0x1f);
            }
            // p and q carry over from earlier elements, so each output depends on the values
            // before it as well as its own.
            out[i] = Integer.rotateLeft(p, 16) + q ^ acc;
        }
        return out;
    }

    /** Splits the input (at most 64 chars, in order) into tokens at mixed boundaries. */
    public List<String> splitTokensForward(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397255;
        int q = reverse ^ 0x2e27bc7;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read in order, so joining the returned tokens reproduces the first 64
            // characters: "hello" split as "he" and "llo" joins back to "hello".
            char c = input.charAt(i);
            int t = q + (acc + c - (q + q));
            acc += this.state + t + Integer.rotateRight(acc, p & 0x1f);
            // The comparison is signed. When it holds, the added term is t - t, which is zero, so
            // u equals p; otherwise u is p + acc - state.
            int u = p + ((acc ^ p) >= p ? t - t : acc - this.state);
            int w = t + (acc ^ t);
            q = w - (Integer.rotateLeft(acc, this.state & 0x1f) + (w + u) * 787);
            int r = u ^ Integer.reverse(acc);
            p = r - (q << (r & 0x1f) ^ (this.state + acc) * 69);
            buf.append(c);
            // A boundary needs both low bits of the mixed value to be zero.
            if (((Integer.rotateLeft(p, 28) + q ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Maps each value to a scrambled int. */
    public int[] scrambleInts(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397865;
        int q = reverse ^ 0x2e27e29;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // values[i] is read only here, and only as a rotation amount, so just its low five
            // bits matter. With the same earlier elements, inputs 1 and 33 give the same output at
            // the same position.
            q -= Integer.rotateLeft(acc, values[i] & 0x1f) - q * q;
            int rounds = 2;
            do {
                // This signed comparison runs with rounds = 2 and then 1. Whenever it fails, acc
                // becomes q - q, which is zero, before the later acc update.
                if (p + rounds >= q) {
                    q ^= q ^ q;
                } else {
                    acc = q - q;
                }
            } while (--rounds > 0);
            int t = Integer.lowestOneBit(p) ^ p;
            int snap = this.state;
            p ^= t ^ p * snap;
            acc -= (Integer.reverse(snap) ^ acc) + ((acc | acc) ^ acc & 0x1ce);
            out[i] = Integer.rotateLeft(p, 26) - q ^ acc;
        }
        return out;
    }

    /** Mixes {@code seed} after passing it through {@link MixHasher2}. */
    public int mixExternal(int seed) {
        // A new MixHasher2 is created on every call, and seed passes through its mixSingle before being
        // mixed with state.
        int hashed = new MixHasher2().mixSingle(seed);
        // seed reaches the result only through hashed; state, hashed and the spread derived from
        // them make up everything after this point.
        int mix = state ^ hashed;
        int base = Integer.bitCount(mix) ^ 0x2e27da7;
        int spread = base ^ Integer.rotateRight(base, mix & 0x1f);
        for (int r = 0; r < 1; r++) {
            if ((Integer.highestOneBit(spread) ^ mix) != 18) {
                mix += (state | spread) ^ spread & 0x2aa;
            } else {
                mix ^= 378107 - mix * spread;
            }
        }
        int result = mix - (((hashed | mix) ^ mix & 0x146) + state * 48397735);
        // Because + binds tighter than ^, spread is first added to the rotated constant, and that
        // sum is XORed with result and the other constant terms.
        return Integer.highestOneBit(48397735) ^ 0x2e27da7 ^ result ^ Integer.rotateLeft(48397735, 7) + spread;
    }

    /** Mixes a single int with the state. */
    public int mixInt(int x) {
        int mix = state ^ x;
        int t = Integer.bitCount(mix) ^ 0x2e27b9c;
        int rounds = 4;
        int shift;
        do {
            // Each round multiplies t by (1 + state), with wrapping, and the low five bits of the
            // new t choose how far it is rotated into mix.
            t += state * t;
            shift = t & 0x1f;
            // This parses as mix += (mix - mix) ^ rotateRight(t, shift), so each of the four
            // rounds adds the rotated t to mix.
            mix += mix - mix ^ Integer.rotateRight(t, shift);
        } while (--rounds > 0);
        int u = t - ((mix + x) * 231 - Integer.rotateRight(48397212, shift));
        int w = u - u * x;
        int base = 48397212 + (Integer.reverseBytes(mix) ^ 0x2e27b9c);
        // The low two bits of x ^ mix pick the final adjustment. In case 0, mix becomes zero, so
        // the result reduces to rotateLeft(base, 25) - w.
        switch ((x ^ mix) & 3) {
            case 0: mix = w - w; break;
            case 1: w ^= base - w; break;
            default: w = base - w - (Integer.reverseBytes(mix) ^ mix);
        }
        return Integer.rotateLeft(base, 25) - w ^ mix;
    }

    /** Mixes each value and sums the results into a running long. */
    public long[] chainSumLongs(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48396972;
        int q = reverse ^ 0x2e27aac;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (q * p - p * p) + v;
            int u = p - (Integer.rotateRight(q, p & 0x1f) ^ t - q);
            for (int r = 2; r >= 0; r--) {
                // The test runs for r = 2, 1, 0 with q unchanged inside the loop. Because the
                // product can wrap, the comparison is not just a check on the sign of q.
                if ((q + r) * 59 > q) {
                    u += ((u | t) ^ u & 0x137) - (u - t);
                } else {
                    t -= u + q ^ (t + u) * 919;
                }
            }
            p = u + (q * t - (u + u));
            acc = t - p;
            // This packs the same way as xorFoldLongs and adds to the chain, wrapping on overflow,
            // so out[n - 1] is the wrapped total.
            chain += (long) (Integer.rotateLeft(p, 14) + q ^ acc) << 32 ^ p & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /** Folds the longs, last to first, into a single mixed long. */
    public long foldLongArray(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397407;
        int q = reverseBytes ^ 0x2e27c5f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // This walks the capped prefix backwards. For 40 longs, n is 32 and the loop reads
            // indexes 31 down to 0, so elements 32..39 are never read.
            long sample = values[n - 1 - i];
            // folded is the XOR of the two 32-bit halves, so 0x0000000100000002L and
            // 0x0000000200000001L both fold to 3. folded is then used only as a shift amount
            // below, so just its low five bits affect the result.
            int folded = (int) (sample ^ sample >>> 32);
            int t = (q + acc) * 647;
            for (int j = 0; j < 3; j++) {
                acc += q + q;
            }
            if (acc << (t & 0x1f) != acc) {
                t -= (this.state + t) * 879;
            } else {
                acc ^= t + 1;
            }
            acc += t >> (t & 0x1f);
            q -= acc >>> (folded & 0x1f);
            p = t >> (acc & 0x1f);
        }
        // The high word is (rotateLeft(p, 27) + q) ^ acc and the low word is p.
        return (long) (Integer.rotateLeft(p, 27) + q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    /** Folds up to 16x16 cells of {@code grid} into a single mixed long. */
    public long foldMatrix(int[][] grid) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397045;
        int q = bitCount ^ 0x2e27af5;
        // Rows and columns beyond 16 are ignored, null rows are skipped, and rows may differ in
        // length. A null grid returns a value built from the seeds alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int t = acc ^ ((p | v) ^ p & 0x32e) - (p ^ p);
                    for (int k = 0; k < 3; k++) {
                        // For nonzero t, k = 0 and k = 2 take the first branch, and k = 1 takes
                        // the else branch, since t * 1 == t. For t == 0, all three passes take the
                        // else branch. So q is XORed into p at least once per cell.
                        if (t * k != t) {
                            q -= (q | q) ^ q & 0x32a ^ (Integer.lowestOneBit(t) ^ q);
                        } else {
                            p ^= q;
                        }
                    }
                    acc = Integer.rotateRight(p, this.state & 0x1f) - (q - t) - (q - v);
                    p += ((p | acc) ^ p & 0xf6) - ((p | p) ^ p & 0x309);
                    q = ((p | acc) ^ p & 0x28c) - ((v | p) ^ p & 0xb2);
                    for (int r = 0; r < 3; r++) {
                        int u = (q & 0x2ae ^ (q | q)) - Integer.rotateRight(acc, acc & 0x1f);
                        q = u + (u - u - acc * acc);
                    }
                }
            }
        }
        // The high word is (rotateLeft(p, 20) - q) ^ acc and the low word is p.
        return (long) (Integer.rotateLeft(p, 20) - q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    /** Hashes up to 16x16 cells of {@code grid} into a single mixed long. */
    public long hashMatrix(int[][] grid) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397147;
        int q = bitCount ^ 0x2e27b5b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    // This comparison is signed. The cell value enters q only on the else branch,
                    // but it always reaches acc at the end of the cell, through folded ^ v.
                    if (acc << (acc & 0x1f) <= p) {
                        int u = q ^ (q ^ p);
                        q = u - u ^ acc >>> (u & 0x1f);
                    } else {
                        q ^= Integer.reverseBytes(v) ^ acc ^ q + p;
                    }
                    int shifted = q >> (q & 0x1f);
                    int diff = p - shifted;
                    int snap = this.state;
                    int mixed = acc - (shifted ^ (q ^ snap));
                    int folded = mixed - (mixed ^ mixed);
                    p = diff - (snap + folded) * 401;
                    acc = folded ^ v;
                }
            }
        }
        // The high word is rotateLeft(p, 26) ^ acc ^ q and the low word is p.
        return (long) (Integer.rotateLeft(p, 26) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397825;
        int q = reverseBytes ^ 0x2e27e01;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 2; r >= 0; r--) {
                // This parses as q = (q - q * p) ^ r, applied for r = 2, 1, 0.
                q = q - q * p ^ r;
            }
            int[] parts = new int[4];
            int t = acc - this.state;
            int shift = v & 0x1f;
            acc ^= t ^ Integer.rotateLeft(acc, shift);
            int u = q + (acc ^ p);
            parts[0] = (this.state | acc) ^ acc & 0xa5;
            parts[1] = (p | v) ^ p & 0x153;
            parts[2] = p >> shift;
            parts[3] = acc - v;
            for (int j = 0; j < 4; j++) {
                p = (parts[j] | acc) ^ acc & 0x256;
            }
            p -= (v + acc) * 851 ^ acc * u;
            q = u - (Integer.rotateRight(acc, p & 0x1f) - ((this.state | u) ^ u & 0x2a6));
            out[i] = Integer.rotateLeft(p, 31) + q ^ acc;
        }
        // This is an insertion sort over the mixed values, not the inputs; descending flips the
        // comparison. Equal values are never moved past each other, because the test is strict, so
        // the order is stable. Mixed values [5, 2, 9] become [2, 5, 9] ascending and [9, 5, 2]
        // descending.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j   = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                // out[j--] reads out[j], then decrements j, shifting one slot right per step until
                // the insertion point is reached.
                out[j + 1] = out[j--];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397024;
        int q = reverse ^ 0x2e27ae0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This reads as (q - p) & 3. Values 0 and 1 pick the first two rules; 2 and 3 both
            // take the default.
            switch (q - p & 3) {
                case 0: p += p - this.state ^ p << (v & 0x1f); break;
                case 1: q += this.state ^ p; break;
                default: acc ^= p + q;
            }
            q += Integer.rotateLeft(acc, q & 0x1f);
            for (int r = 0; r < 2; r++) {
                if (((this.state | q) ^ q & 0x2c6) >= p) {
                    acc -= (p | acc) ^ p & 0x73 ^ (p + acc) * 783;
                } else {
                    acc += Integer.rotateLeft(acc, q & 0x1f);
                }
            }
            p = acc - q;
            acc = Integer.rotateRight(q, p & 0x1f) - ((v | p) ^ p & 0x4d);
            out[i] = Integer.rotateLeft(p, 14) ^ acc ^ q;
        }
        // This is a selection sort: for each slot i it finds the smallest remaining value, or the
        // largest when descending, and swaps it in. When best stays i, the swap writes the same
        // value back.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes a single int with the state. */
    public int mixBits(int x) {
        int mix = x ^ state;
        int t = Integer.bitCount(mix) ^ 0x2e27d52;
        int sel = (48397650 + t) * 5 & 3;
        if (sel != 0) {
            if (sel != 1) {
                Integer.bitCount(t);
            } else {
                Integer.lowestOneBit(mix);
            }
        }
        // u, w and r read only state and constants, so for a given state they are identical on
        // every call; x affects the result only through mix.
        int u = 48397650 >>> (state & 0x1f);
        int w = 0x2e27d52 ^ 48397650 - u;
        int r = u - (Integer.reverseBytes(w) ^ w);
        // This parses as (mix + (mix ^ r)) ^ (rotateLeft(w, 9) - r).
        return mix + (mix ^ r) ^ Integer.rotateLeft(w, 9) - r;
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397792;
        int q = bitCount ^ 0x2e27de0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 2;
            do {
                // This parses as acc -= highestOneBit(v) ^ p ^ (q - v). Both rounds use the same
                // v, with p updated in between.
                acc -= Integer.highestOneBit(v) ^ p ^ q - v;
                p ^= (acc >> (acc & 0x1f)) - (q ^ acc);
            } while (--rounds > 0);
            acc = p * p;
            q = (q ^ p) + ((this.state + acc) * 997 + acc * p);
            out[i] = Integer.rotateLeft(p, 30) ^ acc ^ q;
        }
        // This is the same stable insertion sort as sortInts, applied to the mixed values.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j   = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j--];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /** Scales each double by a mixed factor. */
    public double[] mixDoubles(double[] values) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        int p = 48397666;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Since t is zero, the
            // first branch runs for doubles whose low half is zero, such as 0.0, 0.5 and 1.0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = p - p;
            p = Integer.rotateLeft(p, acc & 0x1f);
            if ((t ^ t) == bits) {
                t ^= this.state ^ p ^ (t + t) * 791;
                p ^= p * t;
            } else {
                acc = acc ^ this.state ^ t + p;
            }
            for (int j = 0; j < 4; j++) {
                p += Integer.reverseBytes(p) ^ acc;
                t += acc >>> (t & 0x1f) ^ Integer.rotateRight(t, this.state & 0x1f);
            }
            int u = acc * t - Integer.rotateRight(t, this.state & 0x1f);
            // The factor is ((mix & 0x7f) + 1) / (|u| + 1), with a numerator of 1..128 and a
            // denominator of at least 1. So each value is scaled by a positive amount of at most
            // 128, keeps its sign, and 0.0 and NaN pass through. With mix & 0x7f = 3 and u = -1,
            // the factor is 4 / 2 = 2. Converting u to double before abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(p, 27) - u ^ acc) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /** Returns a printable digest with one char per input char (at most 64). */
    public String digestString(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397169;
        int q = reverse ^ 0x2e27b71;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            p += p * p - ((q | p) ^ q & 0x361);
            int t;
            // This comparison is signed. In this method acc stays equal to state, and only p and q
            // change from character to character.
            if ((Integer.reverseBytes(acc) ^ p) >= acc) {
                t = q - ((p | acc) ^ p & 0x24d);
                p ^= t >> (this.state & 0x1f);
            } else {
                t = q - (Integer.reverse(this.state) ^ q);
            }
            // c is XORed into q last, so the character affects this output char through q, and
            // later chars through p, which reads q.
            q = t ^ ((t | acc) ^ t & 0x127) - Integer.rotateRight(p, this.state & 0x1f)
                    ^ Integer.rotateRight(acc, this.state & 0x1f) ^ c;
            // Each output char is (x & 0x3f) + 32, which always lies in 32..95, from space to
            // underscore. The digest has one char per char of the reversed prefix, so its length
            // is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(p, 5) ^ acc ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Encodes the reversed input (at most 64 chars) into printable chars. */
    public String encodeReversed(String input) {
        int acc = this.state;
        int p = Integer.bitCount(acc) ^ 0x2e27d41;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc - (p + acc) * 595;
            acc = t ^ (Integer.reverseBytes(this.state) ^ p) - (this.state + t);
            for (int r = 0; r < 4; r++) {
                // This parses as (acc | const) ^ (acc & 0x175) and is compared signed, so a
                // negative value takes the else branch for that round.
                if (((acc | 0x2e27d41) ^ acc & 0x175) >= 16) {
                    p -= acc + 48397633 - (acc - c);
                } else {
                    acc -= Integer.rotateLeft(acc, this.state & 0x1f) + 48397633 * acc;
                }
            }
            // This uses the same printable range, 32..95, as digestString.
            sb.append((char) (((Integer.rotateLeft(48397633, 16) - p ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed input (at most 64 chars) into chunks at mixed boundaries. */
    public String[] splitByMask(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397060;
        int q = reverseBytes ^ 0x2e27b04;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int sum = p + acc;
            int t;
            // sum & 3 is always 0..3, so one of the four cases runs per character.
            switch (sum & 3) {
                case 0: t = (this.state ^ p) + Integer.rotateLeft(q, acc & 0x1f); q -= t; break;
                case 1: t = sum * 531; q -= t; break;
                case 2: acc ^= Integer.rotateRight(q, acc & 0x1f) + p * q; break;
                case 3: acc -= p >>> (acc & 0x1f); break;
                default: q += Integer.rotateRight(acc, acc & 0x1f);
            }
            p ^= p << 4;
            acc += (Integer.highestOneBit(this.state) ^ p) + (p ^ p);
            q ^= p;
            // Characters are never mixed into acc, p or q, so boundaries depend only on state and
            // position. Any two inputs of the same length, up to 64, are cut at the same places.
            buf.append(c);
            // A boundary needs three low bits to be zero, which is the most bits any splitter in
            // this class tests.
            if (((Integer.rotateLeft(p, 21) ^ acc ^ q) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Distributes weighted character counts over 8 buckets. */
    public int[] bucketByHash(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397005;
        int q = reverseBytes ^ 0x2e27acd;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // seeds captures acc - q and p - state before this character's updates. Each pass XORs
            // one reversed seed into q.
            int[] seeds = {acc - q, p - this.state};
            for (int j = 0; j < 2; j++) {
                q ^= (Integer.bitCount(q) ^ q) + (Integer.reverse(seeds[j]) ^ p);
            }
            switch (acc + acc & 3) {
                case 0: p = (acc + q) * 205 ^ p * q ^ p; break;
                case 1: p = q + q + (acc + q) * 135; break;
                default: Integer.rotateLeft(q, q & 0x1f);
            }
            int t = p + q ^ q * q;
            int rotateRight = Integer.rotateRight(t, c & 0x1f);
            q = q * this.state ^ rotateRight;
            acc = t ^ t + t;
            // Masking off the sign bit and then taking % 8 keeps the same three low bits, so the
            // bucket is bits 0..2 of the mixed value. Weights are 1..4, as in histogramThirteen.
            counts[((Integer.rotateLeft(p, 23) ^ acc ^ q) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return counts;
    }

    /** Mixes two ints and combines them with the GCD of derived values. */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ state;
        int t = Integer.bitCount(mix) ^ 0x2e27af8;
        int shift = mix & 0x1f;
        int u = t + (Integer.rotateLeft(48397048, shift) + (state ^ mix));
        int w = mix - (u << shift);
        int r = w - x + ((w | u) ^ u & 0x270);
        int z = (Integer.reverseBytes(x) ^ u) + (r - u) ^ r;
        for (int j = 0; j < 2; j++) {
            if (Integer.rotateRight(48397048, 24) < 48397048) {
                z -= Integer.rotateRight(48397048, 24) ^ Integer.rotateLeft(48397048, state & 0x1f);
            } else {
                u -= (0x2e27af8 ^ u) + (0x2e27af8 ^ j);
            }
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive. Both operands are at least
        // 1, since gy is at least 249, so the loop never divides by zero and yields a gcd of at
        // least 1.
        long gx = Math.abs((long) x) + (z & 0xff) + 1L;
        long gy = Math.abs((long) y) + 248 + 1L;
        // This is Euclid's algorithm. Starting from gx = 12 and gy = 250, the pairs go (250, 12),
        // (12, 10), (10, 2), (2, 0), leaving gx = 2.
        while (gy != 0) {
            long k = gx;
            gx = gy;
            gy = k % gy;
        }
        // The int term is sign-extended to long before the XOR, so when it is negative the upper
        // 32 bits of the gcd are inverted as well.
        return gx ^ (z ^ Integer.rotateLeft(48397048, 6) + u);
    }

    /** Returns a printable digest with one char per input char (at most 64). */
    public String mixString(String input) {
        int acc = this.state;
        int p = Integer.bitCount(acc) ^ 0x2e27afb;
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // p - (p + 48397051) is -48397051 whatever p holds, and the four rounds read only t
            // and that constant. So t is the same for every character; the variation comes from c
            // at the p update and from acc.
            int t = p - (p + 48397051);
            int shift = acc & 0x1f;
            Integer.rotateRight(48397051, shift);
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                t -= (48397051 + t) * 413;
            }
            p = t + ((c | 0x2e27afb) ^ 0x2e3 ^ (t + 48397051) * 19);
            acc -= Integer.rotateRight(p, shift);
            // This uses the same 32..95 output range as the other digests, and characters are read
            // front to back.
            out.append((char) (((Integer.rotateLeft(48397051, 14) + p ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMixed(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(state ^ target);
        int p = 48397018;
        int q = reverseBytes ^ 0x2e27ada;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This parses as (p - (p ^ v)) & 0x1f, so v picks how far q is rotated.
            int rotateRight = Integer.rotateRight(q, p - (p ^ v) & 0x1f);
            p = ((rotateRight | rotateRight) ^ rotateRight & 0x146) - ((v | q) ^ q & 0x48);
            for (int r = 0; r < 1; r++) {
                p = rotateRight ^ state;
                rotateRight -= q ^ q ^ (p + p) * 995;
            }
            // A later match replaces an earlier one, so the result is the last matching index, or
            // -1.
            if ((rotateRight ^ Integer.rotateLeft(p, 27) ^ q) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Counts the keys after trimming them and appending a mixed hex tag. */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397683;
        int q = bitCount ^ 0x2e27d73;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            // acc and p evolve from state and position alone and never read the key. So the tag
            // for index i is the same whatever string sits there.
            for (int r = 0; r < 2; r++) {
                p += (Integer.reverse(p) ^ acc) + (this.state ^ acc);
                acc ^= Integer.highestOneBit(acc) ^ q ^ (q + acc) * 211;
            }
            Integer.reverseBytes(p);
            p = this.state * acc;
            String raw = keys[i];
            // The label is the trimmed key plus (mix & 0x1f) in hex, one or two lowercase digits
            // from "0" to "1f"; a null key counts as the empty string. So " a " and "a" at
            // positions with equal tags share one label.
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 23) - q ^ acc) & 0x1f);
            Integer prev = m.get(label);
            // A first sighting stores 1 and each later one adds 1. LinkedHashMap keeps labels in
            // first-seen order, and the counts always sum to n.
            m.put(label, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /** Mixes each value and sums the results into a running long. */
    public long[] runningSumLongs(int[] values) {
        // State enters only through its bit count, so two states with the same number of set bits
        // give identical results here.
        int bitCount = Integer.bitCount(state);
        int p = 48397229;
        int q = bitCount ^ 0x2e27bad;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotateRight = Integer.rotateRight((p ^ v) - (p >> (v & 0x1f)), q & 0x1f);
            for (int r = 0; r < 4; r++) {
                // This compares q ^ rotateRight with p on each of the four rounds. q shrinks on a
                // mismatch, and p is multiplied by q only on a match.
                if ((q ^ rotateRight) != p) {
                    q -= p >> (p & 0x1f);
                } else {
                    p *= q;
                }
            }
            int shift = p & 0x1f;
            int t = rotateRight - (p << shift);
            p += Integer.lowestOneBit(v) ^ q ^ Integer.rotateLeft(p, shift);
            // The high word is (rotateLeft(p, 7) - q) ^ t and the low word is p, added into the
            // running sum with wrapping.
            chain += (long) (Integer.rotateLeft(p, 7) - q ^ t) << 32 ^ p & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /** Runs one mixing step per element (at most 32) and returns a mixed long. */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397265;
        int q = reverse ^ 0x2e27bd1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long sample = values[i];
            for (int j = 0; j < 4; j++) {
                // The four inner rounds read acc, q, state and j but not the sample, which only
                // enters after them.
                int t = p - (((acc | acc) ^ acc & 0x23d) + (this.state ^ q));
                p = t + (((t | j) ^ t & 0x3c4) - ((acc | t) ^ acc & 0x3ce));
            }
            // Each long is folded to int by XORing its halves; that fold is subtracted into p here
            // and added into acc on the next line.
            p -= Integer.bitCount(q) ^ acc ^ (int) (sample ^ sample >>> 32);
            acc = (acc ^ Integer.lowestOneBit(q)) - ((q | q) ^ q & 0x16a) + (int) (sample ^ sample >>> 32);
            q ^= Integer.rotateLeft(q, q & 0x1f);
        }
        return (long) (Integer.rotateLeft(p, 16) - q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    /** Mixes two ints and combines them with the GCD of derived values. */
    public long gcdMixWide(int x, int y) {
        int mix = x ^ y ^ this.state;
        int reverse = Integer.reverse(mix);
        int p = 48397772;
        int q = reverse ^ 0x2e27dcc;
        int t = mix + ((this.state + q) * 407 - 48397772 * x);
        int u = q + (Integer.highestOneBit(q) ^ t);
        int snap = this.state;
        // The low two bits of u ^ state pick one of four adjustments, so either t, u or p changes
        // before w is built.
        switch ((u ^ snap) & 3) {
            case 0: t += t + u; break;
            case 1: u ^= Integer.reverse(x) ^ 0x2e27dcc; break;
            case 2: t ^= snap; break;
            default: p = 0x2e27dcc ^ Integer.reverseBytes(u);
        }
        int w = p + ((this.state + p) * 81 + Integer.rotateLeft(u, t & 0x1f));
        // Here both offsets come from mixed values: (t & 0xff) + 1 and (w & 0xff) + 1, each in
        // 1..256, added to |x| and |y|.
        long gx = Math.abs((long) x) + (t & 0xff) + 1L;
        long gy = Math.abs((long) y) + (w & 0xff) + 1L;
        while (gy != 0) {
            long k = gx;
            gx = gy;
            gy = k % gy;
        }
        // The int term is sign-extended to long before the XOR with the gcd.
        return gx ^ (t ^ Integer.rotateLeft(w, 18) - u);
    }

    /** Distributes weighted character counts over 6 buckets. */
    public int[] histogramSix(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397879;
        int q = reverseBytes ^ 0x2e27e37;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc + (p * c ^ this.state * p);
            int shift = t & 0x1f;
            int rotateLeft = Integer.rotateLeft(q, shift);
            int snap = this.state;
            p ^= rotateLeft + (q >> (snap & 0x1f));
            q -= t - t;
            // The low two bits of q ^ state select the case; case 1 leaves p and q as they are for
            // this character.
            switch ((q ^ snap) & 3) {
                case 0: Integer.rotateRight(p, shift); break;
                case 1: break;
                case 2: p += (t + c) * 13 - (t + q) * 901; break;
                default: q ^= ((t | c) ^ t & 0x2fa) + (t + p);
            }
            int u = p * q + (p - this.state);
            acc = u + (Integer.reverseBytes(c) ^ u);
            for (int r = 0; r < 1; r++) {
                if (((p | r) ^ p & 0xea) >= r) {
                    acc ^= q * acc - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    p += q ^ acc ^ acc + q;
                }
            }
            // The index lands in 0..5 after the sign bit is cleared, and each character adds a
            // weight of 1..4.
            counts[((Integer.rotateLeft(p, 17) ^ acc ^ q) & 0x7fffffff) % 6] += (q & 3) + 1;
        }
        return counts;
    }

    /** Returns a printable digest of the reversed input (at most 64 chars). */
    public String digestChars(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int p = 48397235;
        int q = reverse ^ 0x2e27bb3;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // r runs 1 then 0 and enters only through acc - r, because the line parses as q +=
            // bitCount(state) ^ p ^ (acc - r).
            for (int r = 1; r >= 0; r--) {
                p ^= (Integer.highestOneBit(q) ^ q) - (acc ^ acc);
                q += Integer.bitCount(this.state) ^ p ^ acc - r;
            }
            int t = acc + (Integer.lowestOneBit(acc) ^ p);
            acc = t + (Integer.bitCount(t) ^ t);
            int rounds = 4;
            do {
                acc += q + c ^ acc * q;
                q ^= Integer.reverseBytes(q) ^ acc;
            } while (--rounds > 0);
            q = (q & 0x6a ^ (c | q)) + p * acc;
            // This appends one char in 32..95 per char of the reversed prefix.
            sb.append((char) (((Integer.rotateLeft(p, 19) + q ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups mixed values into 13 buckets keyed by a mixed index. */
    public Map<Integer, List<Integer>> bucketMix(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int p = 48397096;
        int q = bitCount ^ 0x2e27b28;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The first branch runs unless p ^ v equals acc; v reaches p there through (q + v) *
            // 173, and reaches acc otherwise.
            if ((p ^ v) != acc) {
                p = q - this.state - ((p ^ (q + v) * 173 - q * q) << (q & 0x1f));
            } else {
                acc -= Integer.rotateRight(q, q & 0x1f) + (p + v);
            }
            q -= (q | q) ^ q & 0x75;
            p = p - (q + q) - Integer.rotateLeft(q, acc & 0x1f);
            // Keys are 0..12. Only buckets that receive a value appear, in order of first use.
            int bucketKey = ((Integer.rotateLeft(p, 21) ^ acc ^ q) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(bucketKey, bucket); }
            // This stores v ^ q rather than v, so the lists hold mixed values; across all buckets
            // there are n entries.
            bucket.add(Integer.valueOf(v ^ q));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int mix = this.state ^ target;
        int p = 0x2e27dd7 ^ Integer.reverseBytes(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.reverseBytes(mix) ^ p;
            int snap = this.state;
            p = p ^ t - p * snap ^ (mix ^ v) + (p - mix + snap);
            int shifted = mix << (p & 0x1f);
            int u = shifted - ((shifted ^ v) - (mix >>> (v & 0x1f)));
            int rounds = 4;
            do {
                int w = (p & 0x144 ^ (p | v)) - (this.state ^ mix);
                p = w + (mix + mix + (w + rounds));
            } while (--rounds > 0);
            for (int r = 0; r < 2; r++) {
                // The shift is unsigned. For a nonzero shift amount the result is non-negative, so
                // the signed comparison with 30 then acts on a plain magnitude.
                if (p >>> (u & 0x1f) <= 30) {
                    p ^= (u | p) ^ u & 0x48;
                } else {
                    mix ^= this.state ^ u;
                }
            }
            // A later match overwrites found, so the method returns the last matching index, or
            // -1.
            if ((Integer.rotateLeft(u, 7) - p ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes a single int with the state. */
    public int mixSeed(int x) {
        int mix = state ^ x;
        int t = Integer.bitCount(mix) ^ 0x2e27dc4;
        int u = 48397764 - (state * 48397764 + (mix >>> (t & 0x1f)));
        Integer.lowestOneBit(mix);
        for (int i = 0; i < 3; i++) {
            // Three subtractions of u + u lower t by 6u in total, wrapping on overflow.
            t -= u + u;
        }
        int rotateLeft = Integer.rotateLeft(mix, t & 0x1f);
        int w = rotateLeft - (Integer.rotateLeft(mix, x & 0x1f) - x * rotateLeft);
        return Integer.rotateLeft(u, 31) ^ mix ^ w;
    }

    /** Splits the input (at most 64 chars, in order) into segments at mixed boundaries. */
    public List<String> splitSegments(String input) {
        int acc = this.state;
        int p = Integer.bitCount(acc) ^ 0x2e27bc8;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            Integer.rotateLeft(p, this.state & 0x1f);
            for (int j = 0; j < 2; j++) {
                p += acc * acc + (p + p);
            }
            int t = p ^ (Integer.rotateRight(acc, 8) ^ p - 48397256);
            for (int r = 0; r < 1; r++) {
                // This parses as (acc & 0x32) ^ (acc | c), which is where the character is ORed
                // into acc.
                acc = acc & 0x32 ^ (acc | c);
                t = Integer.highestOneBit(t) ^ acc ^ t << (r & 0x1f);
            }
            p = t ^ (acc ^ Integer.lowestOneBit(this.state)) - (this.state + t);
            // acc is rebuilt from c and p, so the next character starts from this value.
            acc = ((0x2e27bc8 | c) ^ 0x3c0) - (48397256 + p);
            buf.append(c);
            // A boundary needs bits 0 and 2 of the mixed value to be zero.
            if (((Integer.rotateLeft(48397256, 18) - p ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Mixes two ints and combines them with the GCD of derived values. */
    public long gcdMixShifted(int x, int y) {
        int mix = x ^ y ^ state;
        int t = Integer.reverseBytes(mix) ^ 0x2e27c44;
        // t - (t + t) is -t with wrapping, so u is the negation of t.
        int u = t - (t + t);
        int w = 0x2e27c44 ^ (Integer.reverseBytes(48397380) ^ u);
        int rounds = 4;
        do {
            mix += Integer.reverseBytes(mix) ^ w;
            w -= (u + w) * 139 ^ u << (w & 0x1f);
        } while (--rounds > 0);
        int r = w ^ (u + w) * 961;
        for (int j = 0; j < 4; j++) {
            if (mix * u != u) {
                u += (u | u) ^ u & 0x18a;
            } else {
                mix ^= (u | j) ^ u & 0x4e ^ mix >>> (r & 0x1f);
            }
        }
        int z = u >> (r & 0x1f) ^ Integer.rotateLeft(r, x & 0x1f);
        // The offsets are (mix & 0xff) + 1 and (z & 0xff) + 1, so both operands are at least 1 and
        // Euclid's loop ends with a positive gcd.
        long gx = Math.abs((long) x) + (mix & 0xff) + 1L;
        long gy = Math.abs((long) y) + (z & 0xff) + 1L;
        while (gy != 0) {
            long k = gx;
            gx = gy;
            gy = k % gy;
        }
        return gx ^ (mix ^ Integer.rotateLeft(z, 13) + u);
    }

    /** Mixes each value and subtracts the results from a running long. */
    public long[] accumulateLongs(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397330;
        int q = reverseBytes ^ 0x2e27c12;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outs = new long[n];
        long acc0 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p ^ (q ^ v) - Integer.rotateRight(p, this.state & 0x1f);
            q += Integer.reverse(this.state) ^ t;
            p = t - (Integer.lowestOneBit(q) ^ acc);
            for (int r = 0; r < 1; r++) {
                acc -= q >> (v & 0x1f);
                q = ((p | r) ^ p & 0x269) - ((acc | r) ^ acc & 0x2d5);
            }
            Integer.highestOneBit(q);
            for (int j = 0; j < 3; j++) {
                q ^= ((q | p) ^ q & 0x153) + (this.state + q) * 821;
            }
            // Each packed word is subtracted, so outs[i] is the wrapped negation of the sum of
            // words 0..i; a single word W gives -W.
            acc0 -= (long) (Integer.rotateLeft(p, 18) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
            outs[i] = acc0;
        }
        return outs;
    }

    /** Folds the longs (at most 32) into a single mixed long. */
    public long digestLongs(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 48397556;
        int q = reverseBytes ^ 0x2e27cf4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long sample = values[i];
            int folded = (int) (sample ^ sample >>> 32);
            for (int j = 0; j < 2; j++) {
                // q is recomputed from p and acc at the start of each element, so p and acc are
                // what carry from one element to the next.
                q = p >> (acc & 0x1f);
                acc -= (this.state ^ p) - (Integer.bitCount(q) ^ q);
            }
            for (int j = 0; j < 3; j++) {
                acc -= ((q | p) ^ q & 0x15e) + (q - p);
            }
            int t = p - ((p + p) * 453 + (this.state + p));
            int u = p + acc + acc * folded - Integer.rotateRight(q, q & 0x1f);
            acc = (Integer.reverse(folded) ^ t) + (Integer.highestOneBit(folded) ^ t) ^ u;
            // p keeps t XORed with this element's fold, which seeds the q recomputation for the
            // next element.
            p = t ^ folded;
        }
        return (long) (Integer.rotateLeft(p, 18) - q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    /** Mixes a single int with the state using rotations. */
    public int mixRotate(int input) {
        int acc = this.state ^ input;
        int t   = Integer.reverse(acc) ^ 0x2e27e34;
        int x   = t + Integer.rotateRight(t, acc & 0x1f);
        int snap = this.state;
        // base reads state and x, and x is built from state ^ input, so input reaches base only
        // through x.
        int base = 48397876 + ((48397876 + snap) * 807 - (Integer.highestOneBit(snap) ^ x));
        for (int i = 0; i < 3; i++) {
            acc = base ^ input;
            x ^= Integer.rotateRight(base, base & 0x1f) ^ Integer.rotateRight(acc, this.state & 0x1f);
        }
        int snap2 = this.state;
        // This parses as (rotateLeft(base, 26) + x) ^ (acc + ((base - state) ^ (base ^ state))).
        return Integer.rotateLeft(base, 26) + x ^ acc + (base - snap2 ^ (base ^ snap2));
    }

    /** Returns the last index whose mixed value equals {@code test}, or -1. */
    public int indexOfMatch(int[] values, int test) {
        int acc = this.state ^ test;
        int reverse = Integer.reverse(acc);
        int p   = 48397768;
        int t   = reverse ^ 0x2e27dc8;
        int n   = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int r = 0; r < 1; r++) {
                // The branch runs once per element. Only the first path reads the element x; the
                // else path adds acc squared to p.
                if ((acc + t) * 623 == acc) {
                    t -= acc - x + ((t | t) ^ t & 0xb8);
                } else {
                    p += acc * acc;
                }
            }
            t -= p - p - Integer.rotateLeft(p, x & 0x1f);
            int snap = this.state;
            acc -= acc + snap ^ ((p | acc) ^ p & 0x1a1);
            p = Integer.rotateRight(p, snap & 0x1f) * acc;
            // A later match replaces idx, so the result is the last matching index, or -1 when
            // none match or the array is null or empty.
            if ((Integer.rotateLeft(p, 21) - t ^ acc) == test)
                idx = i;
        }
        return idx;
    }

    /** Mixes a single int with the state. */
    public int mixFinal(int x) {
        int mix = this.state ^ x;
        int t = Integer.reverseBytes(mix) ^ 0x2e27ba1;
        int u = 48397217 - mix * t;
        int w = Integer.highestOneBit(x) ^ mix ^ u >>> (t & 0x1f) ^ t;
        int r = (mix + w) * 451;
        for (int j = 0; j < 4; j++) {
            // Each of the four rounds updates u from r and then r from w, so u and r feed into
            // each other in turn.
            u ^= r >> (u & 0x1f) ^ u * u;
            r -= ((w | w) ^ w & 0xdb) + Integer.rotateLeft(r, r & 0x1f);
        }
        int snap = this.state;
        int scaled = w * snap;
        int z;
        // This comparison is signed. It picks whether r also absorbs the byte-reversed state
        // before z is formed.
        if (u << (r & 0x1f) >= scaled) {
            r += Integer.reverseBytes(snap) ^ scaled;
            z = scaled ^ (this.state ^ scaled);
        } else {
            z = scaled + ((snap | u) ^ u & 0xeb);
        }
        return r ^ Integer.rotateLeft(u, 1) - z;
    }
}
