/*
 * Derives repeatable int, long, string and collection results from caller input mixed with the
 * public state field, which every method reads and none writes. Text methods walk at most 64
 * characters and array methods at most 32 elements. Matrix methods take at most 16 rows by 16
 * columns, and generators emit at most 64 values. Each method runs a few local registers through
 * shifts, rotations, multiplies and data-chosen branches. Splitters cut text wherever a masked
 * fingerprint of those registers is zero, digests and generators pack two 32-bit words into a
 * long, and map methods rename keys with a hex suffix. chainInt also feeds a fresh HashMixer4
 * result into its own mixing.
 */
package app.hash38;

import app.hash20.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #state}.
 */
public final class HashMixer7 {

    /**
     * Public and mutable, so any caller may change it between calls; each method copies it into
     * its registers at the start, and a new value changes every later output.
     */
    public int state = 246704;
    public final long SALT;

    /**
     * Only SALT is assigned here; state keeps its field initializer.
     */
    public HashMixer7() {
        SALT = 54514753L;
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks, so joining the returned pieces
     * in order rebuilds that prefix. A chunk closes after any character whose fingerprint has bits
     * 0 and 2 clear. Null acts as empty and yields a zero-length array, and a 100-character text
     * yields pieces covering only characters 0 to 63.
     */
    public String[] splitWords(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515679;
        int mix = bits ^ 0x33FD7DF;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Four rounds fold the character into acc, and acc's own low five bits pick the shift
            // applied to mix, so the same character moves the registers differently at different
            // positions.
            for (int j = 0; j < 4; j++) {
                acc += mix + ch ^ (acc + mix) * 809;
                mix -= acc >> (acc & 0x1f);
            }
            // A fresh three-slot buffer for each character; the slots are filled from the current
            // registers and then xored into hash in index order.
            int[] stages = new int[3];
            acc = acc ^ (Integer.bitCount(ch) ^ acc) ^ hash + mix;
            int t = mix - acc * state;
            hash += t * t + (hash + t);
            stages[0] = state * hash;
            stages[1] = Integer.rotateRight(t, hash & 0x1f);
            int sh = acc & 0x1f;
            stages[2] = t << sh;
            for (int j = 0; j < 3; j++) {
                hash ^= stages[j] + acc ^ (acc ^ hash);
            }
            mix = t - Integer.rotateRight(t, sh);
            sb.append(ch);
            // Close the current chunk when the rolling value hits the mask
            if (((Integer.rotateLeft(hash, 31) - mix ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that never met the mask so no character is dropped; an empty builder is
        // not added, so no returned piece is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like splitWords but walks the first 64 characters from index n-1 down to 0. Each piece
     * therefore holds characters in reverse order, and the pieces joined spell the prefix
     * backwards, so for "abc" they join to "cba". A chunk closes when the low two fingerprint bits
     * are zero.
     */
    public String[] splitReversed(String text) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514769;
        int mix = rev ^ 0x33FD451;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the 64-character prefix backwards, not the last 64 characters: a 100-character
            // text is read from index 63 down to 0.
            char ch = text.charAt(n - 1 - i);
            // The do-while runs with round 2 and then 1, so two different round values enter hash.
            int round = 2;
            do {
                mix ^= hash + hash;
                hash += hash ^ round;
            } while (--round > 0);
            for (int j = 0; j < 3; j++) {
                hash -= ((mix | mix) ^ mix & 0x2ec) - (Integer.reverse(ch) ^ hash);
                mix -= Integer.rotateLeft(mix, acc & 0x1f) + (hash - j);
            }
            int t = mix ^ (mix + ch) * 951;
            int w = t ^ ((state | t) ^ t & 0x1e ^ hash - ch);
            mix = w ^ Integer.rotateRight(acc, w & 0x1f) + w * hash;
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 10) - mix ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a List rather than an array and, like splitReversed, consumes the 64-character
     * prefix from its end. A chunk closes when the low three fingerprint bits are zero.
     */
    public List<String> splitTokens(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515256;
        int mix = bits ^ 0x33FD638;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            hash ^= Integer.rotateRight(hash, acc & 0x1f) - ((acc | hash) ^ acc & 0x353);
            // Runs exactly once. When acc's low five bits are zero the rotation is by 0, and this
            // step simply doubles acc.
            for (int round = 1; round > 0; round--) {
                hash ^= (hash ^ state) + (state + hash) * 69;
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            }
            int sum = hash + acc;
            for (int j = 0; j < 2; j++) {
                // mix - mix - mix * hash reduces to -(mix * hash), with wrapping multiplication;
                // the two passes apply it one after the other.
                mix = mix - mix - mix * hash;
            }
            int w = Integer.rotateRight(mix, hash & 0x1f) + mix * hash;
            mix = w - (sum - (w + w));
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 23) ^ acc ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order. One of several register updates is chosen
     * per character from the low two bits of hash squared, and a chunk closes when bit 1 of the
     * fingerprint is clear.
     */
    public List<String> chunkList(String text) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514946;
        int mix = rev ^ 0x33FD502;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int branch = hash * hash & 3;
            if (branch == 0) {
                mix -= (state | hash) ^ hash & 0xba;
            } else if (branch == 1) {
                mix ^= (mix >> (acc & 0x1f)) - (acc - state);
            } else if (branch == 2) {
                mix += (mix + ch) * 551 + mix * ch;
            } else if (branch == 3) {
                int rot = Integer.rotateLeft(mix, state & 0x1f);
                hash = hash ^ state ^ rot;
            } else {
                acc ^= (state + acc) * 453 - (mix << (mix & 0x1f));
            }
            // The product can overflow and wrap, so this compares the wrapped signed value, not
            // the true product.
            if ((hash + mix) * 59 < acc) {
                acc = mix ^ ch;
                mix = Integer.reverse(mix) ^ hash ^ ((hash | acc) ^ hash & 0x19b);
            } else {
                hash ^= acc - state;
            }
            // The unsigned shift count is masked to 0..31, and a count of 0 leaves the shifted
            // operand whole.
            int t = hash - (acc >>> (mix & 0x1f));
            acc += t >>> (acc & 0x1f);
            hash = t ^ Integer.reverse(t);
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 16) - mix ^ acc) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Reverse-order splitter whose starting mix comes from the byte-swapped state. It picks a
     * branch from acc shifted by state's low five bits, and a chunk closes when the low three
     * fingerprint bits are zero.
     */
    public List<String> chunkReversed(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int hash = 54515480;
        int mix = swapped ^ 0x33FD718;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // state does not change during the call, so the shift amount is fixed and only acc
            // decides which of the four updates runs.
            int branch = acc >>> (state & 0x1f) & 3;
            if (branch == 0) {
                hash -= ((hash | mix) ^ hash & 0x83) - (mix ^ hash);
            } else if (branch == 1) {
                hash -= mix >>> (mix & 0x1f);
            } else if (branch == 2) {
                mix = Integer.reverseBytes(hash) ^ acc ^ acc * hash;
            } else {
                hash -= acc * acc;
            }
            for (int round = 1; round > 0; round--) {
                hash ^= Integer.rotateRight(acc, mix & 0x1f);
                acc -= (state + acc) * 879 - ((acc | acc) ^ acc & 0x2a7);
            }
            acc += Integer.rotateLeft(mix, acc & 0x1f);
            int t = mix - (hash ^ acc);
            hash = acc * t - Integer.rotateLeft(t, t & 0x1f);
            mix = t + (t - acc);
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 22) - mix ^ acc) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys become prefix + key + hex suffix.
     * The registers carry across entries, so each suffix depends on every earlier entry and
     * reordering the input changes the suffixes. A null map returns an empty map and a null prefix
     * acts as empty. Null keys or values become the text "null" through String.valueOf.
     */
    public Map<String, String> hashEntries(Map<String, String> entries, String prefix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54515610;
        int mix = rev ^ 0x33FD79A;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix ^= mix - hash - (Integer.reverseBytes(state) ^ hash);
            int t = hash - ((mix + mix) * 93 - (hash ^ kh));
            acc = acc & 0x230 ^ (acc | t);
            hash = t - (acc - state);
            // >> and & 0x1f bind before the outer & 3, so the branch index is (acc >> s) & 3, in
            // 0..3.
            int branch = acc >> (acc & 0x1f) & 3;
            if (branch == 0) {
                hash ^= Integer.bitCount(kh) ^ hash;
            } else if (branch == 1) {
                acc -= Integer.rotateLeft(acc, kh & 0x1f) ^ ((acc | acc) ^ acc & 0x3ab);
            } else if (branch == 2) {
                acc ^= Integer.rotateRight(mix, hash & 0x1f);
            } else if (branch == 3) {
                acc -= (Integer.bitCount(hash) ^ hash) - (Integer.reverseBytes(state) ^ hash);
            } else {
                hash ^= Integer.rotateLeft(mix, state & 0x1f);
            }
            // toHexString writes the unsigned value without leading zeros, so -1 gives "ffffffff"
            // and 255 gives "ff". If two renamed keys coincide, the later put replaces the earlier
            // value, and the map can hold fewer entries than the input.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 25) + mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Forward splitter in which each character derives q in one of two ways, then updates acc,
     * hash and mix from q. A chunk closes when fingerprint bits 1 and 2 are both zero.
     */
    public String[] chunkText(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515739;
        int mix = bits ^ 0x33FD81B;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int q;
            // The first arm runs only for negative acc whose low five bits are nonzero. A nonzero
            // unsigned shift turns a negative value non-negative and so larger, a zero shift
            // leaves it equal, and for non-negative acc the shift never makes it larger.
            if (acc >>> (acc & 0x1f) > acc) {
                q = hash ^ Integer.rotateRight(acc, hash & 0x1f);
                mix ^= Integer.rotateLeft(acc, q & 0x1f) + Integer.rotateRight(q, state & 0x1f);
            } else {
                q = Integer.rotateLeft(acc, ch & 0x1f);
            }
            for (int j = 1; j > 0; --j) {
                if (mix + q <= acc) {
                    q -= mix >> (mix & 0x1f);
                } else {
                    acc ^= Integer.rotateLeft(acc, (j - 1) & 0x1f);
                }
            }
            // (q ^ q) is zero, so acc becomes q + mix - (mix ^ ch).
            acc = q + mix - (mix ^ ch) + (q ^ q);
            hash = q ^ acc + mix + (Integer.reverseBytes(q) ^ acc);
            mix -= acc * ch;
            sb.append(ch);
            int fp = Integer.rotateLeft(hash, 18) - mix ^ acc;
            if ((fp & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with state through a fixed three-round loop; every input int is accepted.
     */
    public int mixInt(int value) {
        int x = value ^ state;
        int rev = Integer.reverse(x);
        int hash = 54514932;
        int mix = rev ^ 0x33FD4F4;
        // mix - mix cancels, so m starts as 2 * x - state; for example, x = 5 and state = 3 give m
        // = 7.
        int m = x - (mix - mix - (x - state));
        for (int i = 0; i < 3; i++) {
            hash ^= hash - state ^ hash << (mix & 0x1f);
            m ^= (mix + i) * 929;
        }
        // >>> and - bind tighter than ^, so this is (m - (mix >>> s)) ^ (rotateLeft(...) - mix).
        return m - (mix >>> (mix & 0x1f)) ^ Integer.rotateLeft(hash ^ mix * m, 24) - mix;
    }

    /**
     * Mixes value with state through four conditional rounds and one branch update, then folds the
     * survivors into a single int.
     */
    public int mixValue(int value) {
        int m = state ^ value;
        int mix = Integer.reverse(m) ^ 0x33FD7DD;
        int round = 4;
        // Runs four times, round 4 down to 1, and each pass grows either mix or m depending on a
        // signed comparison against m.
        do {
            if ((0x33FD7DD ^ m) < m) {
                mix += m * mix;
            } else {
                m += state * m;
            }
        } while (--round > 0);
        int d = mix - (m - value);
        int t5 = 54515677 + m * m;
        int t6 = m + (m + m);
        // Groups as (t5 >> s) & 3, giving a branch index from 0 to 3.
        int t7 = t5 >> (t5 & 0x1f) & 3;
        if (t7 == 0) {
            t6 -= Integer.bitCount(state) ^ t6 ^ d - state;
        } else if (t7 == 1) {
            t6 = (t6 + state) * 343;
        } else if (t7 == 2) {
            t6 ^= t5 - d;
        } else if (t7 == 3) {
            t5 = (t5 + value) * 347 + (d + t6) * 705;
        } else {
            t5 = Integer.rotateRight(t6, t6 & 0x1f);
        }
        // t5 ^ t5 is zero, so top is the highest set bit of t6, or 0 when t6 is 0.
        int top = Integer.highestOneBit(t6) ^ t5 ^ t5;
        return Integer.rotateLeft(top - (Integer.bitCount(t6) ^ d ^ d * top), 12) - d ^ t6;
    }

    /**
     * Scrambles value with state in a single pass: one branch, picked from two low bits, adjusts
     * t, m or hash before the final fold.
     */
    public int scrambleInt(int value) {
        int m = state ^ value;
        Integer.bitCount(m);
        int hash = 54514834;
        int t = (state + 54514834) * 87;
        // + binds before &, so the branch is (m + value) & 3.
        int branch = m + value & 3;
        if (branch == 0) {
            t -= m + 54514834;
        } else if (branch == 1) {
            // m ^ m cancels, so this arm replaces m with 0x33FD492 ^ t.
            m = m ^ m ^ (0x33FD492 ^ t);
        } else if (branch == 2) {
            t ^= 54514834 + m;
        } else {
            hash = 54514834 - Integer.rotateLeft(t, t & 0x1f);
        }
        int w = state * t + (t + m);
        // Additions and subtractions bind before each ^, so the result xors value + w, the masked
        // m term, m itself and rotateLeft(hash, 26) - w.
        return value + w ^ ((m | m) ^ m & 0x3c1) ^ m ^ Integer.rotateLeft(hash, 26) - w;
    }

    /**
     * Two rounds fold m into itself and into hash, each rotating mix by m's low bits; three
     * derived terms t, u and w then form the result.
     */
    public int finalizeInt(int value) {
        int m = state ^ value;
        int bits = Integer.bitCount(m);
        int hash = 54515591;
        int mix = bits ^ 0x33FD787;
        for (int i = 2; i > 0; --i) {
            m ^= m + mix + Integer.rotateRight(mix, m & 0x1f);
            hash -= mix ^ m ^ (m ^ hash);
        }
        int t = mix ^ (m >>> (mix & 0x1f)) + (value + mix);
        // lowestOneBit isolates m's lowest set bit, so m = 12 gives 4, and m = 0 gives 0.
        int u = (Integer.lowestOneBit(m) ^ t) - (m + m);
        int w = t + (hash * u - (state + hash) * 407);
        return u ^ Integer.rotateLeft(hash, 15) - w;
    }

    /**
     * Digests up to 32 longs, read from the last counted index down to 0, into one long. Its high
     * word mixes all three registers and its low word is hash. Null or empty input skips the loop
     * and returns the digest of the starting registers.
     */
    public long digestLongs(long[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515009;
        int mix = bits ^ 0x33FD541;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // For a 40-element array the loop reads index 31 down to 0, and elements past 31 never
            // count.
            long v = values[n - 1 - i];
            // Folds the upper 32 bits onto the lower before truncating, so both halves affect lo;
            // v = 1L << 32 gives lo = 1.
            int lo = (int) (v ^ v >>> 32);
            int t = mix * lo ^ (hash ^ acc);
            int q = 3;
            do {
                t += (Integer.bitCount(state) ^ t) - (acc >> (acc & 0x1f));
                hash ^= (acc + t) * 37 - (acc + acc);
            } while (--q > 0);
            for (int iter = 0; iter < 4; iter++) {
                t -= (acc + t) * 587;
            }
            int w = t ^ (state ^ acc) - (t ^ hash);
            acc += Integer.rotateLeft(w, lo & 0x1f) - (Integer.highestOneBit(w) ^ acc);
            hash ^= lo * acc;
            mix = w + (acc * acc ^ hash + acc);
        }
        // << binds before ^, and & before ^, so the cast int fills the high word and the masked
        // hash fills the low word. With a high part of 1 and hash = -1 the result is 0x1FFFFFFFF.
        // Without the mask, a sign-extended negative hash would invert the high word.
        return (long) (Integer.rotateLeft(hash, 31) + mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows by 16 columns into a long packed the same way as digestLongs. Each row
     * is read right to left, null rows are skipped, and rows may differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int hash = 54515072;
        int mix = swapped ^ 0x33FD580;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Skipping leaves the registers untouched, so a null row and an empty row give the
            // same digest.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's first 16 entries backwards, so a 20-wide row is read from column
                // 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                acc = acc - (hash + mix - (acc - hash)) ^ (hash ^ Integer.reverse(mix)) - (mix ^ mix);
                int q = 2;
                do {
                    // mix + mix can wrap. v enters acc only when the doubled value is below 28,
                    // and then on both passes.
                    if (mix + mix < 28) {
                        acc += mix + v;
                    }
                } while (--q > 0);
                mix ^= mix << (acc & 0x1f);
                int t = Integer.rotateRight(acc, state & 0x1f) - (Integer.highestOneBit(mix) ^ mix);
                hash = t ^ (v + mix) * 29 + (t + acc);
            }
        }
        return (long) (Integer.rotateLeft(hash, 22) + mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in reverse index order. One of four updates is chosen from the low two
     * bits of acc ^ lo, and the result is packed into a long as in digestLongs.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54515525;
        int mix = rev ^ 0x33FD745;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int p = mix + (mix << (mix & 0x1f));
            int b = (acc ^ lo) & 3;
            if (b == 0) {
                p -= Integer.rotateLeft(acc, hash & 0x1f);
            } else if (b == 1) {
                acc ^= Integer.rotateLeft(hash, p & 0x1f);
            } else if (b == 2) {
                hash = Integer.rotateRight(acc, lo & 0x1f) + (p + p) * 153;
            } else if (b == 3) {
                hash = (hash + lo) * 499 ^ p * p;
            } else {
                p -= p * p - (Integer.highestOneBit(acc) ^ hash);
            }
            Integer.rotateRight(acc, hash & 0x1f);
            Integer.lowestOneBit(lo);
            for (int j = 0; j < 4; j++) {
                // Four rounds fold acc + hash, multiplied by 9, back into acc; all arithmetic
                // wraps at 32 bits.
                acc += (acc + hash) * 9;
            }
            acc ^= p - hash ^ hash >>> (state & 0x1f);
            // mix is rebuilt from hash + lo, so the earlier mix reaches the next element only
            // through p, acc and hash.
            mix = hash + lo;
        }
        return (long) (Integer.rotateLeft(hash, 21) + mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Matrix fold that reads each row right to left. Each cell runs a fixed arithmetic step and
     * one of three branch updates chosen from hash's bits at a state-fixed offset. Four staged
     * values are then subtracted from hash.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514943;
        int mix = rev ^ 0x33FD4FF;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int x = acc - (Integer.lowestOneBit(mix) ^ hash);
                int y = x + hash;
                // Expands to x - y + 487 * y, with wrapping.
                int z = x - (y - y * 487);
                acc = z ^ Integer.rotateRight(z, state & 0x1f);
                int b = hash >>> (state & 0x1f) & 3;
                if (b == 0) {
                    acc -= (Integer.reverse(v) ^ acc) - (hash + acc) * 185;
                } else if (b == 1) {
                    mix -= (acc + mix) * 297;
                } else {
                    hash = hash * hash ^ mix + mix;
                }
                // The stages are computed from the registers before the loop, so changes to hash
                // inside the loop do not feed back into them.
                int[] stages = new int[4];
                int sh = mix & 0x1f;
                stages[0] = Integer.rotateLeft(acc, sh);
                stages[1] = hash - mix;
                stages[2] = mix << sh;
                stages[3] = (mix | hash) ^ mix & 0x32a;
                for (int i = 0; i < 4; i++) {
                    hash -= stages[i] ^ mix;
                }
            }
        }
        // The high word xors rotated hash, acc and mix rather than adding them.
        return (long) (Integer.rotateLeft(hash, 16) ^ acc ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells in natural row and column order; each cell updates mix and hash,
     * then two rounds fold v into acc.
     */
    public long foldRows(int[][] matrix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54515140;
        int mix = rev ^ 0x33FD5C4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                mix += mix - hash;
                hash = (hash ^ (Integer.lowestOneBit(mix) ^ mix)) - (mix + mix);
                // q runs 2 then 1, so mix gains hash - 1 and then hash.
                for (int q = 2; q > 0; --q) {
                    // & binds before ^, so v enters as (acc | v) ^ (acc & 0x2e7).
                    acc += ((acc | v) ^ acc & 0x2e7) - (acc + acc);
                    mix += hash - (q - 1);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 31) ^ acc ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Forward-order matrix fold. For each cell, three rounds either rehash with v or add hash to
     * mix, depending on whether rotating hash by acc's low five bits leaves it unchanged.
     */
    public long foldColumns(int[][] matrix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54515232;
        int mix = rev ^ 0x33FD620;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                for (int q = 3; q > 0; --q) {
                    // The rotation equals hash when acc's low five bits are 0, and for patterns
                    // such as 0 or -1 that every rotation leaves unchanged.
                    if (Integer.rotateLeft(hash, acc & 0x1f) == hash) {
                        hash = (hash + v) * 467 + (acc ^ acc);
                    } else {
                        mix += hash;
                    }
                }
                hash -= ((mix | mix) ^ mix & 0x17c) + (hash - v);
                mix += acc;
                acc -= (v + acc) * 165;
            }
        }
        return (long) (Integer.rotateLeft(hash, 6) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order. When lo equals a masked form of hash, an extra hash
     * update runs; otherwise x is mix arithmetically shifted by lo's low bits.
     */
    public long foldHashes(long[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514778;
        int mix = rev ^ 0x33FD45A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int x;
            if (((hash | hash) ^ hash & 0x2ac) == lo) {
                hash += (mix + hash) * 313 ^ (Integer.bitCount(acc) ^ mix);
                x = (hash | lo) ^ hash & 0x19;
            } else {
                // >> keeps the sign, so a negative mix stays negative; mix = -8 shifted by 2 gives
                // -2.
                x = mix >> (lo & 0x1f);
            }
            acc += x;
            int t = (mix >> (acc & 0x1f)) - (hash ^ Integer.reverseBytes(state));
            int u = Integer.lowestOneBit(lo) ^ acc;
            hash = u - (t + state) ^ t;
            mix -= (state | hash) ^ hash & 0x287;
        }
        return (long) (Integer.rotateLeft(hash, 24) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Runs up to 32 forward rounds, each choosing register updates from comparisons of shifted and
     * combined values, then packs hash with acc and mix; a null array yields the starting-register
     * digest.
     */
    public long foldLongValues(long[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515241;
        int mix = bits ^ 0x33FD629;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int p = mix + (Integer.reverse(hash) ^ hash);
            if (hash << (p & 0x1f) > acc) {
                acc += (Integer.bitCount(acc) ^ acc) - (acc + p);
                p ^= acc + acc;
            } else {
                acc ^= p << (hash & 0x1f);
            }
            int q = 3;
            do {
                // hash - acc can wrap, so this compares wrapped values.
                if (hash - acc <= acc) {
                    p ^= Integer.bitCount(acc) ^ hash;
                } else {
                    hash = hash ^ acc ^ (acc ^ p);
                }
            } while (--q > 0);
            // mix is rebuilt from acc alone on each round.
            mix = acc >>> (acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(hash, 8) ^ acc ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    public long euclidMix(int pick, int depth) {
        int x = pick ^ depth ^ state;
        int mix = Integer.reverseBytes(x) ^ 0x33FD574;
        int t = mix + (mix ^ state);
        int hash = 54515060 - (Integer.rotateRight(t, state & 0x1f) ^ (x + x) * 257);
        // + binds before &, so the branch is (x + t) & 3; a value of 1 keeps t and hash as
        // computed.
        int b = x + t & 3;
        if (b == 0) {
            t = x + hash;
        } else if (b != 1) {
            hash = t - x;
        }
        int u = ((hash | pick) ^ hash & 0x2f4) + t * pick;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (u & 0xff) + 1 makes both operands at least 1, so the loop always ends with their
        // greatest common divisor.
        long h = Math.abs((long) pick) + (u & 0xff) + 1L;
        long l = Math.abs((long) depth) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = h;
            h = l;
            // Trace h = 12, l = 8: (12, 8) becomes (8, 4), then (4, 0), and prev = 4 is returned,
            // xored with the int term widened to long with sign extension.
            if (h == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(hash, 6) + t);
            }
            l = prev % h;
        }
    }

    /**
     * Returns the last position among the first 32 values at which the running fingerprint equals
     * target, or -1 when none match or values is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int hash = 54515389;
        int mix = swapped ^ 0x33FD6BD;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Overwritten on each match, so a later hit replaces an earlier one.
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] stages = new int[2];
            int q = hash + mix - (Integer.reverseBytes(mix) ^ x);
            stages[0] = mix ^ x;
            stages[1] = q * q;
            for (int j = 0; j < 2; j++) {
                int w = stages[j];
                x -= (x ^ w) + ((w | x) ^ x & 0x37f);
            }
            mix = ((state | q) ^ q & 0xb8) - (q - x);
            hash = q ^ Integer.rotateRight(x, mix & 0x1f);
            if ((Integer.rotateLeft(hash, 9) + mix ^ x) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. The
     * divisor is at least 1, so there is no division by zero, each value's sign is kept, and NaN
     * stays NaN.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515528;
        int mix = bits ^ 0x33FD748;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The output length is min(length, 32), and extra inputs are dropped.
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int x = mix + ((acc + hash) * 743 - (acc - state));
            int y = acc + ((acc | acc) ^ acc & 0x323);
            Integer.reverse(lo);
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateRight(hash, state & 0x1f) - hash * y;
            }
            hash += (hash ^ x) + (x << (y & 0x1f));
            mix = x - (x + x);
            acc = (y + hash) * 331;
            // (bits & 0x7f) + 1.0 lies in 1 to 128, so a masked value of 127 gives 128. Casting
            // mix to double before Math.abs keeps Integer.MIN_VALUE's magnitude positive.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 21) + mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints, one per input, and returns them in a new array sorted
     * ascending, or descending when the flag is set. The input array is only read.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514958;
        int mix = rev ^ 0x33FD50E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = hash ^ acc >> (acc & 0x1f);
            // Holds only when v is 0, because wrapping subtraction of any nonzero v changes z.
            if (z - v == z) {
                z += (z + mix) * 873 - z * mix;
                mix += (state + acc) * 33;
            } else {
                mix = (state + acc) * 855 ^ z * state;
            }
            hash = z + (acc ^ state) ^ mix - state;
            for (int j = 1; j > 0; --j) {
                hash ^= hash - hash;
                mix = Integer.reverseBytes(hash) ^ acc;
            }
            int w = acc - (mix >> (mix & 0x1f));
            acc = w + (mix * hash + ((w | mix) ^ w & 0x354));
            a[i] = Integer.rotateLeft(hash, 29) - mix ^ acc;
        }
        // Insertion sort shifts each out-of-order neighbour right and then drops e into the gap.
        // Strict comparisons leave equal values in their order, so the sort is stable, and already
        // sorted input breaks out of the inner loop at once.
        for (int i = 1; i < n; i++) {
            int e = a[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shiftRight = descending ? a[j] < e : a[j] > e;
                if (shiftRight) {
                    a[j + 1] = a[j];
                    j--;
                } else {
                    break;
                }
            }
            a[j + 1] = e;
        }
        return a;
    }

    /**
     * Derives up to 32 ints with its own mixing, then selection-sorts them ascending, or
     * descending when the flag is set, into the returned array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int hash = 54515703;
        int mix = swapped ^ 0x33FD7F7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int[] stages = new int[3];
            int v = values[i];
            int qp = hash + (Integer.rotateLeft(mix, hash & 0x1f) ^ acc * v);
            stages[0] = Integer.rotateLeft(mix, qp & 0x1f);
            stages[1] = acc - qp;
            stages[2] = (v + qp) * 755;
            for (int j = 0; j < 3; j++) {
                qp += Integer.rotateLeft(qp, stages[j] & 0x1f) - stages[j] * acc;
            }
            // mix | mix is just mix; orMix feeds two different masked forms below.
            int orMix = mix | mix;
            int u = qp - (mix & 0x3b7 ^ orMix);
            hash = u - (Integer.rotateLeft(acc, state & 0x1f) + (u - acc));
            int sh = hash & 0x1f;
            int w = acc - (Integer.rotateRight(mix, sh) - (Integer.bitCount(hash) ^ hash));
            acc = w ^ Integer.rotateLeft(hash, w & 0x1f);
            for (int j = 2; j > 0; --j) {
                // Both rounds reuse sh, which was taken from hash before acc changed.
                acc ^= (mix & 0x14b ^ orMix) <= acc
                        ? Integer.rotateRight(hash, sh)
                        : state + acc + ((acc | mix) ^ acc & 0x29e);
            }
            a[i] = Integer.rotateLeft(hash, 26) + mix ^ acc;
        }
        // Each pass finds the best remaining element by strict comparison, so the first of equal
        // values wins, and swaps it into place; the swap does nothing when sel equals i.
        for (int i = 0; i < n; ++i) {
            int sel = i;
            for (int j = i + 1; j < n; ++j) {
                boolean better = descending ? a[j] > a[sel] : a[j] < a[sel];
                if (better) {
                    sel = j;
                }
            }
            int tmp = a[i];
            a[i] = a[sel];
            a[sel] = tmp;
        }
        return a;
    }

    /**
     * Maps each of the first 32 values to one derived int at the same index; unlike the sort
     * methods, the output keeps input order.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int hash = 54514812;
        int mix = swapped ^ 0x33FD47C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, and the outer & 3 gives 0 to 3; 2 and 3 both take the last arm.
            int pick = ((hash | v) ^ hash & 0x119) & 3;
            if (pick == 0) {
                acc -= hash - mix ^ Integer.rotateRight(hash, hash & 0x1f);
            } else if (pick == 1) {
                mix ^= Integer.reverseBytes(state) ^ mix ^ (Integer.bitCount(v) ^ acc);
            } else {
                hash += ((mix | mix) ^ mix & 0x222) - (acc >> (hash & 0x1f));
            }
            mix = mix + (mix + acc ^ (Integer.reverseBytes(v) ^ mix)) ^ Integer.rotateLeft(acc, v & 0x1f);
            acc -= (hash | acc) ^ hash & 0x1ad ^ (hash + mix) * 737;
            if (Integer.rotateRight(mix, mix & 0x1f) > hash) {
                acc -= acc + mix;
            } else {
                mix -= hash - mix;
            }
            out[i] = Integer.rotateLeft(hash, 28) + mix ^ acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 11 buckets, and each character adds 1 to 4 to one
     * bucket, so the bucket total lies between n and 4 * n. Null or empty text returns all zeros.
     */
    public int[] histogram(String text) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514808;
        int mix = rev ^ 0x33FD478;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int j = 1; j > 0; --j) {
                hash = ((mix | mix) ^ mix & 0x2de) + ((mix << (mix & 0x1f)) - ((acc | mix) ^ acc & 0x23c));
            }
            int t = mix - ((hash + ch) * 95 + (hash + mix) * 411);
            Integer.bitCount(hash);
            Integer.reverse(ch);
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(t, hash & 0x1f);
            }
            hash -= (acc | t) ^ acc & 0x2aa;
            mix = t ^ state + hash;
            int h = Integer.rotateLeft(hash, 8) + mix ^ acc;
            // Clearing the sign bit keeps the index in 0 to 10; h = -1 gives 2147483647 % 11 = 1.
            buckets[(h & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one packed long per step, with max(0, min(seed, 64)) steps.
     */
    public List<Long> generateSequence(int seed) {
        int x = state ^ seed;
        int rev = Integer.reverse(x);
        int hash = 54515413;
        int mix = rev ^ 0x33FD6D5;
        List<Long> out = new ArrayList<Long>();
        // A negative or zero seed gives an empty list, and seed 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0.
            int back = n - 1 - i;
            for (int j = 2; j > 0; --j) {
                if (mix * (j - 1) < hash) {
                    hash ^= Integer.rotateLeft(x, state & 0x1f) ^ hash << (x & 0x1f);
                } else {
                    x -= hash - mix;
                }
            }
            int t = x + (Integer.reverseBytes(state) ^ x);
            // t ^ (bitCount(back) ^ t) collapses to bitCount(back), so x becomes 0 to 6 when n is
            // at most 64.
            x = t ^ (Integer.bitCount(back) ^ t);
            hash = ((mix | x) ^ mix & 0x43) - Integer.rotateRight(hash, mix & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 6) + mix ^ x) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits max(0, min(seed, 64)) longs, each packing rotated hash minus mix, xored with x, over
     * the unsigned hash.
     */
    public List<Long> generateLongs(int seed) {
        int x = state ^ seed;
        int rev = Integer.reverse(x);
        int hash = 54515428;
        int mix = rev ^ 0x33FD6E4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // The shift uses hash's own low five bits; when they are zero, hash becomes 0 and then
            // stays 0 on every later step.
            hash -= hash << (hash & 0x1f);
            // mix ^ mix is 0, so x becomes 2 * x - 2 * mix + state.
            x = x + ((mix ^ mix) + (x - mix)) - (mix - state);
            int t;
            if ((Integer.lowestOneBit(hash) ^ mix) < x) {
                t = mix - Integer.rotateLeft(x, x & 0x1f) ^ x - state;
            } else {
                t = x - mix;
            }
            mix = t - (Integer.reverseBytes(t) ^ x);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 27) - mix ^ x) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits max(0, min(seed, 64)) longs from a state- and seed-driven x and mix.
     */
    public List<Long> generateTail(int seed) {
        int x = state ^ seed;
        int mix = Integer.bitCount(x) ^ 0x33FD826;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = mix - (54515750 - x);
            int q = t - (state + 54515750 - Integer.rotateLeft(t, x & 0x1f));
            x ^= Integer.rotateLeft(x, 6) - (Integer.highestOneBit(54515750) ^ q);
            for (int j = 0; j < 2; j++) {
                int w = q + ((x | i) ^ x & 0x98);
                // w ^ w is 0, so q becomes the highest set bit of w xored with the constant.
                q = (Integer.highestOneBit(w) ^ 0x33FD826) - (w ^ w);
            }
            mix = (54515750 >>> (state & 0x1f)) - (q + x) * 313;
            // The low word is always the constant 54515750, so only the high word varies between
            // elements.
            out.add(Long.valueOf((long) (Integer.rotateLeft(54515750, 26) + mix ^ x) << 32 ^ 54515750 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits max(0, min(seed, 64)) longs, with the countdown back mixed into x on each step.
     */
    public List<Long> generateSeries(int seed) {
        int x = state ^ seed;
        int swapped = Integer.reverseBytes(x);
        int hash = 54514779;
        int mix = swapped ^ 0x33FD45B;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int q = (x ^ Integer.rotateRight(mix, x & 0x1f) + x * hash)
                    - ((mix + hash) * 289 ^ mix >>> (mix & 0x1f));
            // Runs once with j = 1, so the first arm runs whenever hash * mix, after wrapping, is
            // nonzero.
            for (int j = 1; j > 0; --j) {
                int prod = hash * mix;
                if (prod != j - 1) {
                    hash = (Integer.bitCount(q) ^ mix) + prod;
                } else {
                    mix ^= Integer.rotateLeft(q, state & 0x1f);
                }
            }
            x = q - ((back | q) ^ q & 0x1c3);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 31) ^ x ^ mix) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Renames keys into an insertion-ordered map like hashEntries, with the same null and
     * collision rules. The suffix is built without reading the key, so it depends only on state
     * and the entry's position.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515715;
        int mix = bits ^ 0x33FD803;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            mix += mix - hash;
            int t = acc + ((hash | hash) ^ hash & 0x1f5 ^ (acc + acc) * 357);
            Integer.bitCount(state);
            for (int b = 0; b < 2; b++) {
                hash = hash * t ^ t + t;
            }
            acc = mix - state + (t - hash);
            int qq = 3;
            // Runs three times, qq from 3 down to 1, and each pass updates either mix or acc.
            do {
                if (((mix | hash) ^ mix & 0xe) > 12) {
                    mix = (acc | hash) ^ acc & 0x19e;
                } else {
                    acc += (acc + qq) * 211;
                }
            } while (--qq > 0);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 1) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like hashEntries, but a different schedule mixes the key's hash code in through
     * a three-way branch.
     */
    public Map<String, String> digestEntries(Map<String, String> entries, String prefix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54514904;
        int mix = rev ^ 0x33FD4D8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix -= hash - state - Integer.rotateLeft(hash, hash & 0x1f);
            acc -= hash >>> (mix & 0x1f);
            hash = (mix + mix) * 519;
            Integer.rotateLeft(hash, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = (state ^ mix) - (mix + acc);
            }
            // - binds before &, so the branch is (acc - kh) & 3; 2 and 3 share the last arm.
            int t = acc - kh & 3;
            if (t == 0) {
                mix += Integer.bitCount(mix) ^ mix;
            } else if (t == 1) {
                hash ^= (kh + mix) * 975 - (acc + mix);
            } else {
                hash += ((kh | hash) ^ hash & 0x223) - (state + acc) * 839;
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(hash, 28) ^ acc ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text with salt and state into one int. Null text hashes
     * like empty text, returning a value from the starting registers alone.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ state;
        int swapped = Integer.reverseBytes(x);
        int hash = 54514985;
        int mix = swapped ^ 0x33FD529;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = x - (x + hash ^ ((hash | ch) ^ hash & 0x358));
            int u;
            if (Integer.rotateRight(t, mix & 0x1f) <= t) {
                u = mix + (state * hash + (mix >>> (ch & 0x1f)));
                t = (u + ch) * 237 ^ hash * hash;
            } else {
                u = mix ^ (Integer.highestOneBit(ch) ^ hash);
            }
            mix = u - t - state * hash;
            // Clears mix's highest set bit, so mix = 0b1010 gives 0b0010; for negative mix this
            // clears the sign bit, and 0 stays 0.
            x = Integer.highestOneBit(mix) ^ mix;
            for (int j = 0; j < 3; j++) {
                if (((x | mix) ^ x & 0x27d) <= x) {
                    mix ^= (hash + hash) * 949 + (mix ^ ch);
                } else {
                    hash -= x - j;
                }
            }
        }
        return Integer.rotateLeft(hash, 16) ^ x ^ mix;
    }

    /**
     * Spreads the first 64 characters, read from the end, over 9 buckets; each character adds 1 to
     * 4 to one bucket.
     */
    public int[] bucketCounts(String text) {
        int acc = state;
        int hash = Integer.reverseBytes(acc) ^ 0x33FD61F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // hash ^ (r ^ hash) reduces to Integer.reverse(state), which is the same for the whole
            // call.
            int t = hash ^ (Integer.reverse(state) ^ hash);
            Integer.rotateRight(t, 31);
            Integer.rotateRight(t, ch & 0x1f);
            for (int j = 0; j < 4; ++j) {
                t -= (t + t) * 847;
            }
            hash = t ^ acc >> (acc & 0x1f);
            int u = acc - (acc - ch - (54515231 - hash));
            acc = u - (u + u) * 517;
            int h = Integer.rotateLeft(54515231, 5) + hash ^ acc;
            // Clearing the sign bit keeps the index in 0 to 8.
            buckets[(h & 0x7fffffff) % 9] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 keys under trimmed text plus a hex suffix from 0 to 1f, in first-seen order.
     * Equal output keys share one counter, so the counts add up to the number of keys read.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int hash = 54514946;
        int mix = swapped ^ 0x33FD502;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null key contributes hash 0 and an empty text part; untrimmed text feeds the hash.
            int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
            if (((hash | hash) ^ hash & 0xef) == hash) {
                mix += Integer.reverse(kh) ^ mix ^ (acc ^ kh);
            } else {
                mix ^= Integer.lowestOneBit(state) ^ acc ^ (state ^ mix);
            }
            int t = hash + (Integer.rotateLeft(acc, kh & 0x1f) + (hash + mix) * 253);
            hash = t - (mix + t) * 273;
            acc = Integer.rotateLeft(mix, state & 0x1f) + (hash + hash) * 245;
            for (int j = 0; j < 2; j++) {
                acc = state + hash;
                hash = (hash + mix) * 177;
            }
            String keyPart = (keys[i] == null) ? "" : keys[i].trim();
            String key = keyPart + Integer.toHexString((Integer.rotateLeft(hash, 8) ^ acc ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // The first sighting stores 1, and each repeat adds 1.
            out.put(key, Integer.valueOf((cur == null ? 0 : cur.intValue()) + 1));
        }
        return out;
    }

    /**
     * Same tallying as tallyKeys, with a different register schedule deciding each key's suffix.
     */
    public Map<String, Integer> tallyHashes(String[] keys) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int hash = 54515303;
        int mix = rev ^ 0x33FD667;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
            int t = acc - state * mix;
            acc = t - (((t | kh) ^ t & 0x2a8) + (mix + hash) * 743);
            for (int j = 2; j > 0; --j) {
                mix -= Integer.lowestOneBit(mix) ^ mix ^ mix - hash;
                // Shifts acc by 1 and then by 0 across the two passes.
                hash = (hash + mix) * 109 ^ acc << ((j - 1) & 0x1f);
            }
            hash -= kh * acc - hash * acc;
            int jj = 4;
            do {
                int u = acc - (((state | acc) ^ acc & 0xa9) - ((hash | mix) ^ hash & 0x3e0));
                acc = u ^ hash * hash - (u - u);
            } while (--jj > 0);
            mix = mix + (Integer.rotateLeft(acc, mix & 0x1f) ^ mix - state) + (acc << (acc & 0x1f));
            String keyPart = (keys[i] == null) ? "" : keys[i].trim();
            String key = keyPart + Integer.toHexString((Integer.rotateLeft(hash, 17) + mix ^ acc) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, Integer.valueOf((cur == null ? 0 : cur.intValue()) + 1));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] holds the sum of the packed digests for elements 0 through i.
     */
    public long[] accumulateInts(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int hash = 54515294;
        int mix = bits ^ 0x33FD65E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = hash + mix - (acc >>> (hash & 0x1f));
            int u;
            // True only when acc is 0.
            if (t + acc == t) {
                u = (t | mix) ^ t & 0x160;
            } else {
                u = t - (Integer.rotateRight(acc, mix & 0x1f) + ((mix | acc) ^ mix & 0x211));
            }
            mix ^= Integer.reverse(u);
            int w = acc - ((u | u) ^ u & 0x2ea);
            hash = u + (Integer.reverseBytes(v) ^ u);
            acc = w - mix - (mix >>> (w & 0x1f));
            // Running sum of the per-element digests
            total += (long) (Integer.rotateLeft(hash, 10) + mix ^ acc) << 32 ^ hash & 0xffffffffL;
            // total wraps modulo 2^64 on overflow, so each entry is the wrapped sum.
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. acc
     * and mix are not reassigned in the loop, so every element shares one factor and one divisor
     * derived from state.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int mix = 0x33FD4BF ^ Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = (mix >>> (acc & 0x1f)) + (state ^ mix);
            int branch = acc - acc & 3;
            int u;
            if (branch == 0) {
                u = t + ((t | t) ^ t & 0x221);
            } else if (branch == 1) {
                u = Integer.lowestOneBit(t) ^ acc;
            } else {
                u = t - ((mix | t) ^ mix & 0x3d2);
            }
            int w = u ^ ((u | u) ^ u & 0x387 ^ (state ^ mix));
            int y = w - Integer.rotateLeft(w, mix & 0x1f);
            // The factor is (bits & 0x7f) + 1.0, from 1 to 128, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 2) + mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with state. first also enters w and y on its own, so the two arguments are
     * not treated alike.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ state;
        int mix = Integer.bitCount(x) ^ 0x33FD6B1;
        int t = x + x * 54515377;
        int u = 0x33FD6B1 ^ (Integer.highestOneBit(mix) ^ t);
        int w = t + (((mix | state) ^ mix & 0xd8) - (u + first) * 535) ^ Integer.rotateLeft(u, state & 0x1f);
        int y = mix - ((first | w) ^ w & 0x24b ^ u << (state & 0x1f));
        Integer.rotateLeft(u, w & 0x1f);
        for (int j = 0; j < 2; j++) {
            y += u << (state & 0x1f) ^ w * u;
        }
        return Integer.rotateLeft(u, 24) - y ^ w;
    }

    /**
     * Starts from first ^ second ^ state and never uses either argument alone, so swapping the
     * arguments, or any pair with the same xor, gives the same result; (1, 2) and (3, 0) match.
     */
    public int mergePair(int first, int second) {
        int x = first ^ second ^ state;
        int mix = Integer.reverseBytes(x) ^ 0x33FD6C5;
        int t = x ^ (Integer.reverse(x) ^ 0x33FD6C5 ^ Integer.rotateRight(54515397, mix & 0x1f));
        int u = mix ^ ((0x33FD6C5 | mix) ^ 0x2c0);
        int w = (u - (u >>> (state & 0x1f))) * 54515397 ^ (t + 54515397) * 345;
        int y = t + (state + 54515397) * 183;
        for (int j = 0; j < 2; j++) {
            w ^= w + w;
        }
        return y ^ Integer.rotateLeft(54515397, 29) + w;
    }

    /**
     * Spreads one int through two staged subtractions and a rotation-based term, then combines x,
     * t and y.
     */
    public int spreadInt(int value) {
        int[] stages = new int[2];
        int x = state ^ value;
        int mix = 0x33FD53D ^ Integer.bitCount(x);
        int t = (109030010 + x) * mix + (Integer.lowestOneBit(state) ^ x);
        int u = mix - ((mix ^ x) - t * x);
        // Both stages are fixed before the loop, so changes to x in the loop do not alter them.
        stages[0] = value + u;
        stages[1] = t - state;
        for (int j = 0; j < 2; j++) {
            x -= stages[j] + u + (x + x) * 903;
        }
        int rot = Integer.rotateLeft(t, t & 0x1f);
        int w = rot ^ t + t + rot;
        int y = w + (state + w) * 937;
        return x ^ Integer.rotateLeft(t, 29) + y;
    }

    /**
     * Checksums the first 64 characters of text with salt and state into one int; null text acts
     * as empty.
     */
    public int checksumString(String text, int salt) {
        int x = salt ^ state;
        int bits = Integer.bitCount(x);
        int hash = 54514819;
        int mix = bits ^ 0x33FD483;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t;
            // x * ch wraps and is compared as a signed value; a '\0' character gives 0 and always
            // takes the else arm.
            if (x * ch > 4) {
                x -= (hash + hash) * 289;
                t = mix - hash - mix * mix;
            } else {
                t = mix * mix;
            }
            hash += t;
            x = (x ^ state * hash) + (hash + hash);
            int rot = Integer.rotateRight(x, ch & 0x1f);
            mix ^= rot + (x + state) * 959;
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                x ^= hash;
            }
        }
        return Integer.rotateLeft(hash, 23) - mix ^ x;
    }

    /**
     * Blends two ints with state; one branch picked from the low bits of p + q adjusts p, q or
     * hash before the final fold.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ state;
        int mix = Integer.reverse(x) ^ 0x33FD764;
        int t = mix - ((first + mix) * 61 ^ (0x33FD764 ^ state));
        int u = x + (54515556 - state ^ (x + x) * 423);
        // ^ binds after -, so u - u is 0 and hash is a constant that does not depend on the
        // arguments.
        int hash = 54515556 - (Integer.rotateLeft(54515556, 4) ^ u - u);
        Integer.reverse(u);
        int p = (state + t) * 795 - hash * t;
        int q = t + t * t;
        int sum = p + q;
        int branch = sum & 3;
        if (branch == 0) {
            q ^= q - q;
        } else if (branch == 1) {
            p = p - q - sum * 755;
        } else if (branch == 2) {
            hash = hash + q ^ ((hash | q) ^ hash & 0x106);
        } else {
            hash = (Integer.reverse(q) ^ q) - (Integer.reverse(p) ^ q);
        }
        // p is xored with rotateLeft(hash, 1) - q, since - binds before ^.
        return p ^ Integer.rotateLeft(hash, 1) - q;
    }

    /**
     * Mixes value through HashMixer4.mixInt first and then blends that result with this instance's
     * state.
     */
    public int chainInt(int value) {
        // A new HashMixer4 is built on every call. This instance's state is applied only after
        // mixInt returns.
        int derived = new HashMixer4().mixInt(value);
        int x = state ^ derived;
        int mix = Integer.bitCount(x) ^ 0x33FD58E;
        int t = 0x33FD58E ^ (0x33FD58E ^ x ^ (Integer.bitCount(state) ^ mix));
        // A signed test, so any negative xor takes the else arm.
        if ((t ^ derived) >= 3) {
            // x - (x - t) is t, so this arm sets x to t.
            x -= x - t;
            Integer.highestOneBit(x);
        } else {
            mix = (t + state) * 623;
        }
        int u = x * state ^ mix + state;
        return Integer.rotateLeft((derived | x) ^ x & 0x14a ^ (state ^ u), 23)
                + (mix + ((mix | x) ^ mix & 0x16 ^ ((mix | u) ^ mix & 0x331))) ^ x;
    }
}
