/*
 * Derives deterministic ints, longs, byte arrays, strings, string splits, counting maps,
 * key-rewritten maps, bucket histograms and index lookups from caller input. Each method builds
 * its result with its own local state machine, seeded from salt, its arguments and fixed
 * constants. No method writes a field or modifies its arguments, so calls can come in any order,
 * and each result depends only on the arguments and the value salt holds during the call. Most
 * inputs are bounded before any work: arrays to 32 elements, strings to 64 characters, matrices to
 * 16 by 16, and sequence lengths to 0..64. Null arrays, strings and maps are treated as empty.
 */
package app.hash66;

import app.hash118.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every result depends on {@link #salt}.
 */
public final class Mixer2 {
    /**
     * Public and non-final, so any caller may reassign it. Most methods read this.salt again
     * inside their loops, so a result can be reproduced only while salt keeps the same value for
     * the whole call.
     */
    public int salt;
    public final long mask;

    /**
     * Sets fixed starting values, so every fresh instance gives the same outputs for the same
     * inputs until salt is reassigned.
     */
    public Mixer2() {
        this.salt = 371368;
        this.mask = 151447036L;
    }

    /**
     * Counts the first 32 elements of input under derived keys. Each key is the trimmed element,
     * with null turned into the empty string, followed by a hex suffix taken from the running
     * state. The suffix depends on position and on all earlier elements, so equal texts can fall
     * under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] input) {
        int acc = this.salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447800;
        int y = reversed ^ 0x906e8f8;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = input[i];
            // h is the element's String hash, or 0 for null; it sets the rotate distance for t and
            // is mixed into x below.
            int h = s == null ? 0 : s.hashCode();
            int t = x + Integer.rotateLeft(x, h & 0x1f);
            int saltNow = this.salt;
            int z = t ^ (acc ^ t ^ acc * saltNow);
            acc += z - saltNow + (saltNow ^ acc);
            if (Integer.rotateLeft(y, z & 0x1f) <= z) {
                y -= z - acc;
                z += y;
            } else {
                acc += (Integer.reverse(acc) ^ y) - (Integer.lowestOneBit(this.salt) ^ y);
            }
            x = z ^ ((z | h) ^ z & 0x12f) + (z - h);
            y ^= x * x;
            String raw = input[i];
            // Masking with 0x1f keeps the suffix value in 0..31, so Integer.toHexString gives one
            // or two digits (26 becomes "1a"). Different elements can therefore share a key: "a1"
            // with suffix 0 and "a" with suffix 10 both become "a10".
            String mix = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) + y ^ acc) & 0x1f);
            Integer prev = out.get(mix);
            // A new key starts at 1 and an existing one is incremented, so the counts always add
            // up to the number of processed elements.
            int merged = prev == null ? 1 : 1 + prev;
            out.put(mix, merged);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, in their original order, into pieces whose ends come
     * from a running hash of salt and the characters read so far. Joining the returned pieces
     * gives back exactly that capped prefix. Null or empty text yields an empty list, and no piece
     * is ever empty.
     */
    public List<String> splitChunks(String text) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int x = 151447867;
        int y = bits ^ 0x906e93b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            y = y + ((y + acc) * 717 - (acc ^ ch)) + (Integer.lowestOneBit(ch) ^ x);
            int z = acc + ((acc >>> (ch & 0x1f)) - (this.salt + x) * 959);
            // Four rounds feed z and y into x before the cut test, so every character changes the
            // state that decides the next boundary.
            for (int round = 0; round < 4; round++) {
                x -= (z + ch) * 453 - ((y | y) ^ y & 0x249);
                z ^= Integer.bitCount(this.salt) ^ y;
            }
            acc = y * ch;
            current.append(ch);
            // A piece ends after ch when bits 1 and 2 (mask 6) of the mixed value are both zero.
            if (((Integer.rotateLeft(x, 9) ^ acc ^ y) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps out an empty builder left behind when
        // the last character already closed a piece.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Passes x through a fresh IntMixer on every call, then through salt-dependent arithmetic with
     * no loop. A two-bit branch chooses one of three adjustments, and a shift comparison picks one
     * of two final tweaks. The result depends on x, salt and what mixSingle4 returns.
     */
    public int scramble(int x) {
        int mixed = new IntMixer().mixSingle4(x);
        int k = this.salt ^ mixed;
        int bits = Integer.bitCount(k);
        int p = 151447306;
        int f = bits ^ 0x906e70a;
        int g = k + k * f;
        // The low two bits of the wrapped product pick the path: 0 adjusts g using salt, 1 doubles
        // g and adds f - mixed, and 2 or 3 rebuild p.
        int branch = (151447306 + g) * 685 & 3;
        if (branch != 0) {
            if (branch != 1) {
                p = 151447306 + (151447306 * mixed ^ (g + g) * 825);
            } else {
                g = g + g + (f - mixed);
            }
        } else {
            g += (salt ^ 0x906e70a) - (Integer.lowestOneBit(g) ^ 0x906e70a);
        }
        // salt & 0x1f keeps the shift distance in 0..31, which is the range Java uses for int
        // shifts.
        if (p << (salt & 0x1f) == f) {
            f ^= Integer.lowestOneBit(f) ^ f;
        } else {
            p ^= g ^ 1;
        }
        // The operators group as rotateLeft(...) ^ g ^ f, with the rotated sum formed first,
        // because ^ binds more loosely than + and -.
        return Integer.rotateLeft((mixed ^ p) + Integer.rotateLeft(f, f & 0x1f) - ((g | f) ^ g & 0x15d ^ g * f), 9)
                ^ g ^ f;
    }

    /**
     * Maps x and salt to an int in constant time. Two comparisons on wrapped values pick which of
     * p, q, r and e are adjusted before they are combined.
     */
    public int twist(int x) {
        int k = x ^ salt;
        int reversed = Integer.reverseBytes(k);
        int p = 151447936;
        int q = (k | 0x906e980) ^ 0x180;
        // The shift distance comes from the low five bits of the byte-reversed key XOR a constant,
        // so it stays in 0..31.
        int r = 151447936 - (151447936 - salt + (q >>> ((reversed ^ 0x906e980) & 0x1f)));
        // q * r is compared as a wrapped 32-bit product, so overflow is part of the test.
        if (q * r != 151447936) {
            r ^= Integer.lowestOneBit(151447936) ^ q;
            p = 151447936 + (Integer.rotateRight(r, salt & 0x1f) + (151447936 - salt));
        } else {
            q = (Integer.reverseBytes(151447936) ^ 0x906e980) - (151447936 - q);
        }
        int e = salt + r + q * r;
        // e - p is a wrapped difference: a large positive e with a negative p can overflow to a
        // negative value and take the <= 25 arm.
        if (e - p <= 25) {
            r += p + e;
        } else {
            e -= p + p;
        }
        // The expression groups as (rotateLeft(p, 25) - r) ^ e.
        return Integer.rotateLeft(p, 25) - r ^ e;
    }

    /**
     * Folds the first 64 characters of text into one int, reading them from last to first and
     * starting from start ^ salt. For each character the low two bits of acc ^ ch pick how acc or
     * next changes; acc then absorbs ch, and b and c are refreshed from next and acc. Null text
     * counts as empty, so the result then depends only on start and salt.
     */
    public int foldString(String text, int start) {
        int acc = start ^ salt;
        int reversed = Integer.reverse(acc);
        int b = 151447446;
        int c = reversed ^ 0x906e796;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the capped prefix backwards: "abc" is read as 'c', 'b',
            // 'a', and a 100-character string starts at index 63, not 99.
            char ch = text.charAt(limit - 1 - i);
            int next = b + c - (c - c) - ((Integer.highestOneBit(c) ^ c) + (acc + c));
            // branch is in 0..3: branch 1 rebuilds acc from c and salt, branch 2 leaves acc
            // unchanged because acc ^ acc is 0, branch 3 XORs in a rotation, and branch 0 changes
            // next instead of acc.
            int branch = (acc ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= next;
                        } else {
                            acc ^= (salt ^ next) + Integer.rotateLeft(acc, c & 0x1f);
                        }
                    } else {
                        acc += acc ^ acc;
                    }
                } else {
                    acc = c - acc ^ c - salt;
                }
            } else {
                next ^= Integer.rotateLeft(c, c & 0x1f) - (next - acc);
            }
            // Each character enters acc here through (c + ch) * 729, whichever branch ran above.
            acc += (c + ch) * 729 ^ next - acc;
            b = (next ^ ((next | acc) ^ next & 0x121) - (next >> (next & 0x1f))) + ((c | c) ^ c & 0x61);
            if (acc >>> (b & 0x1f) < b) {
                c ^= (c | acc) ^ c & 0x122 ^ b * acc;
                b -= ch + acc;
            } else {
                c = b - b + Integer.rotateRight(acc, c & 0x1f);
            }
        }
        return Integer.rotateLeft(b, 29) ^ acc ^ c;
    }

    /**
     * Folds at most 16 rows by 16 columns of m, row by row, into a packed long. Rows or cells
     * beyond those limits are ignored, and ragged rows contribute only their own length.
     */
    public long foldMatrix(int[][] m) {
        int acc = this.salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447696;
        int y = reversed ^ 0x906e890;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the state, so {null, {1}} folds exactly like
            // {{1}}.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = m[r][c];
                // Byte-reversing the cell moves its low byte to the top, so small cell values
                // still change the high bits of y.
                y ^= Integer.reverseBytes(cell);
                for (int i = 0; i < 4; i++) {
                    acc += Integer.bitCount(y) ^ acc;
                }
                int t = x - y * x;
                x = t - (y >>> (t & 0x1f));
                // y ^ y is 0, so the trailing XOR leaves the rotated value as it is; the rotate
                // distance comes from the x updated just above.
                int u = Integer.rotateLeft(acc ^ (this.salt ^ y ^ ((acc | y) ^ acc & 0x35)), x & 0x1f) ^ (y ^ y);
                acc = u ^ (Integer.reverse(u) ^ y ^ ((x | y) ^ x & 0xc3));
            }
        }
        // Packs two ints into the result: the high word is (rotateLeft(x, 31) - y) ^ acc shifted
        // left by 32, and the low word is x as an unsigned value. The 0xffffffffL mask stops a
        // negative x from sign-extending over the high word; for x = -1 the low word is 0xffffffff
        // and the high word keeps its own bits.
        return (long) (Integer.rotateLeft(x, 31) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes x with salt in constant time. A shift test either rehashes k from q or replaces p, and
     * then k, p and q are combined with rotations whose distances come from salt and the
     * intermediate r.
     */
    public int churn(int x) {
        int k = this.salt ^ x;
        int reversed = Integer.reverseBytes(k);
        int p = 151447936;
        int q = reversed ^ 0x906e980;
        // x & 0x1f keeps the shift in 0..31; the test compares the wrapped shifted value against a
        // constant.
        if (k << (x & 0x1f) != 151447936) {
            int t = Integer.rotateLeft(q, 0) ^ k;
            k = (this.salt + t) * 201 + t;
        } else {
            p = 0x906e980 ^ (x + 151447936 ^ Integer.rotateRight(k, this.salt & 0x1f));
        }
        int acc = this.salt;
        int r = k + ((k >>> (acc & 0x1f)) + (k - p));
        int e = q ^ (r ^ p) + Integer.rotateLeft(r, acc & 0x1f);
        return r ^ Integer.rotateLeft(Integer.rotateRight(p - this.salt * p, r & 0x1f), 2) - (e + (e + e) * 519);
    }

    /**
     * Counts the first 32 elements under keys built as in countHashes: the trimmed element plus a
     * one- or two-digit hex suffix in 0..1f. Here acc is multiplied by a fixed factor for each
     * element, and four branchy rounds reshape y before the suffix is taken.
     */
    public Map<String, Integer> countSalted(String[] input) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int x = 151447503;
        int y = bits ^ 0x906e7cf;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String k = input[i];
            int h = k == null ? 0 : k.hashCode();
            int t = acc + x;
            acc = t + t * 623;
            for (int j = 0; j < 4; j++) {
                // The test combines acc with the round counter j, so the chosen arm can change
                // from round to round even though acc stays fixed within the loop.
                if (((acc | j) ^ acc & 0x68) < j) {
                    y += acc * y - this.salt * y;
                } else {
                    y = (Integer.reverse(acc) ^ acc) - (x + acc);
                }
            }
            y += x - x - (y + acc);
            int u = x ^ Integer.rotateLeft(y, x & 0x1f) + (y + x);
            // x is multiplied by h, so a null or empty element (h = 0) resets x to 0 for the next
            // element.
            x = (u + (u - h)) * h;
            String raw = input[i];
            String mix2 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) ^ acc ^ y) & 0x1f);
            Integer prev = out.get(mix2);
            int merged = prev == null ? 1 : 1 + prev;
            out.put(mix2, merged);
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) ints. Each entry depends on the matching input and on
     * all earlier entries through x and y. Null input gives an empty array, and the input array is
     * never modified.
     */
    public int[] mapInts(int[] input) {
        int reversed = Integer.reverse(salt);
        int x = 151447868;
        int y = reversed ^ 0x906e93c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds of y ^= y * y run before every element whatever its value, so y
                // keeps changing between elements.
                y ^= y * y;
            }
            int p = (x | y) ^ x & 0x2b8;
            int q = x ^ (Integer.bitCount(p) ^ x) + (x - y);
            int r = q + (y << (q & 0x1f));
            // salt * r == r means r * (salt - 1) is 0 modulo 2^32. With the default salt, salt - 1
            // = 371367 is odd, so the test holds only when r is 0. Otherwise y absorbs v.
            if (salt * r == r) {
                int t = p ^ p >> (v & 0x1f);
                p = t ^ (t - r ^ y * v);
            } else {
                y += (y + v) * 719;
            }
            int t = (y | p) ^ y & 0x1a2 ^ v * y;
            x = t ^ (t + t ^ y << (y & 0x1f));
            // The expression groups as (rotateLeft(x, 13) + y) ^ p.
            out[i] = Integer.rotateLeft(x, 13) + y ^ p;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, read backwards, into non-empty pieces, each holding
     * its characters in reversed order. Joining the list gives the capped prefix reversed: "abcd"
     * could come back as ["dc", "ba"]. Null or empty text gives an empty list.
     */
    public List<String> splitAlt(String text) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int x = 151447844;
        int y = bits ^ 0x906e924;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int n = 0; n < 4; n++) {
                y += (x ^ x) - (x >> (acc & 0x1f));
                acc = (this.salt | x) ^ x & 0x279;
            }
            int t;
            if (x + ch == x) {
                acc -= y + x;
                t = x ^ ch;
            } else {
                y = Integer.rotateRight(acc, acc & 0x1f);
                t = this.salt ^ acc;
            }
            int u = y ^ t;
            int saltNow = this.salt;
            y = (u + (u - x) ^ (acc + acc ^ (x ^ saltNow))) - (acc << (ch & 0x1f)) - (acc + x ^ acc - saltNow);
            x += Integer.reverseBytes(x) ^ y;
            title.append(ch);
            // A piece ends after ch when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 1) - y ^ acc) & 2) == 0) {
                out.add(title.toString());
                title = new StringBuilder();
            }
        }
        // Flushes the last piece only if it holds characters, so no empty string is added.
        if (title.length() > 0) out.add(title.toString());
        return out;
    }

    /**
     * Derives one int from each of the first 32 elements, then sorts those derived values rather
     * than the inputs. The returned array holds hash values in signed ascending order, or
     * descending when asked. Null input gives an empty array.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int acc = this.salt;
        int reversed = Integer.reverse(acc);
        int x = 151447671;
        int y = reversed ^ 0x906e877;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // Only the low five bits of v set shift, so v and v + 32 shift acc the same way; the
            // full v still enters acc further down.
            int shift = v & 0x1f;
            int t = acc + (acc >> shift);
            x = x + ((Integer.highestOneBit(this.salt) ^ x) - ((this.salt | x) ^ x & 0x8a))
                    ^ Integer.rotateLeft(y, shift) - (t + t);
            int u = (x + t) * 959 - Integer.rotateRight(t, this.salt & 0x1f);
            acc = u - (Integer.rotateRight(x, u & 0x1f) - ((v | x) ^ x & 0x36b));
            for (int round = 0; round < 1; round++) {
                x += (x + x) * 665 + (acc + x);
                y ^= ((y | acc) ^ y & 0x20a) + ((acc | x) ^ acc & 0x257);
            }
            out[i] = Integer.rotateLeft(x, 26) ^ acc ^ y;
        }
        // selection sort, largest first when descending
        int n = 0;
        // Each pass finds the extreme of out[n..len-1] and swaps it into place at n. Ties keep the
        // first index found, because the comparisons are strict. Trace for {3, 1, 2} ascending:
        // pass 0 gives {1, 3, 2}, pass 1 gives {1, 2, 3}, and pass 2 does nothing.
        while (n < len) {
            int j = n + 1;
            int iMax = n;
            while (j < len) {
                if (descending) {
                    if (out[j] > out[iMax]) iMax = j;
                } else {
                    if (out[j] < out[iMax]) iMax = j;
                }
                j++;
            }
            int t = out[n];
            out[n] = out[iMax];
            out[iMax] = t;
            n++;
        }
        return out;
    }

    /**
     * Uses the same bounds, null-row skipping and high/low packing as foldMatrix, with a different
     * per-cell update: the cell's lowest set bit feeds x, and its full value feeds y.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int acc = this.salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447897;
        int y = reversed ^ 0x906e959;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int term = matrix[r][c];
                x += Integer.lowestOneBit(term) ^ acc;
                acc ^= Integer.bitCount(this.salt) ^ y ^ y * x;
                y = (y ^ (x - this.salt ^ (x ^ y))) - (term + acc);
                for (int k = 0; k < 3; k++) {
                    // y - y is 0, so the test is y != 0: a nonzero y reshapes acc, while a zero y
                    // subtracts y * acc, which is 0, from x.
                    if (y - y != y) {
                        acc -= Integer.reverse(acc) ^ x;
                    } else {
                        x -= y * acc;
                    }
                }
            }
        }
        // Packing follows foldMatrix: (rotateLeft(x, 27) - y) ^ acc becomes the high word, and x
        // unsigned becomes the low word.
        return (long) (Integer.rotateLeft(x, 27) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries. Each entry depends on every earlier round through x, p and q.
     */
    public List<Long> seqLongs(int n) {
        int x = this.salt ^ n;
        int bits = Integer.bitCount(x);
        int p = 151447934;
        int q = bits ^ 0x906e97e;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++) {
            // idx counts down from rounds - 1 to 0; it sets the rotate distances and is added into
            // p.
            int idx = rounds - 1 - i;
            for (int j = 0; j < 4; j++) {
                int saltNow = this.salt;
                q -= ((q | saltNow) ^ q & 0xec) - (Integer.lowestOneBit(saltNow) ^ p);
                x += x * x;
            }
            int t = x - (q + p);
            int shift = idx & 0x1f;
            q = q - t + Integer.rotateLeft(q, shift);
            for (int k = 0; k < 4; k++) {
                // The test compares signed values, so any negative mixed value takes the first
                // arm.
                if (((t | q) ^ t & 0x100) <= 16) {
                    q -= Integer.rotateRight(p, shift) + (this.salt + t) * 17;
                } else {
                    q = (q >>> (q & 0x1f)) + (q + p);
                }
            }
            x = t - (q << (t & 0x1f) ^ t - this.salt);
            p += idx + q;
            // The high word is (rotateLeft(p, 28) - q) ^ x and the low word is p masked to 32
            // unsigned bits.
            out.add((long) (Integer.rotateLeft(p, 28) - q ^ x) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same count rule as seqLongs: n is clamped to 0..64 and one long is produced per
     * round. The low two bits of p + i pick the update: 0 rotates t by i and mixes in reversed
     * salt, 2 folds t into x, and 1 or 3 leave t and x as they are.
     */
    public List<Long> seqLongsAlt(int n) {
        int x = salt ^ n;
        int reversed = Integer.reverse(x);
        int p = 151447790;
        int q = reversed ^ 0x906e8ee;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++) {
            int t = q - p;
            x ^= p - p;
            int branch = p + i & 3;
            if (branch != 0) {
                if (branch == 2) {
                    x += t ^ x;
                }
            } else {
                int u = p ^ Integer.reverse(salt);
                t = Integer.rotateLeft(t, i & 0x1f) ^ u;
            }
            p = (x | i) ^ x & 0x12f;
            q = t ^ ((p | i) ^ p & 0x2fa);
            // The high word is rotateLeft(p, 30) ^ x ^ q and the low word is p as 32 unsigned
            // bits.
            out.add((long) (Integer.rotateLeft(p, 30) ^ x ^ q) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives an int mask from x, y and salt, then runs Euclid's algorithm on a = |x| + (g & 0xff)
     * + 1 and b = |y| + 230. It returns their gcd XORed with the mask.
     */
    public long gcdMix(int x, int y) {
        int k = x ^ y ^ salt;
        int c = Integer.bitCount(k) ^ 0x906e8e5;
        for (int i = 0; i < 2; i++) {
            c -= Integer.bitCount(k) ^ k;
        }
        int d = k - Integer.rotateLeft(c, 5) + (Integer.rotateRight(c, salt & 0x1f) + (151447781 >>> (salt & 0x1f)));
        int e = c - Integer.rotateLeft(c, 5);
        int f = d ^ d >>> (x & 0x1f);
        int g = f ^ (Integer.lowestOneBit(151447781) ^ f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Both
        // operands are at least 1, so the loop never divides by zero.
        long a = Math.abs((long) x) + (g & 0xff) + 1L;
        long b = Math.abs((long) y) + 229 + 1L;
        // Euclid's algorithm on the derived pair
        while (true) {
            // Trace with a = 12 and b = 8: the pair becomes (8, 4), then (4, 0); prev = 4 is the
            // gcd and is returned.
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int mask is widened with sign extension, so a negative mask also flips all
                // 32 high bits of the gcd.
                return prev ^ (g ^ Integer.rotateLeft(151447781, 26) ^ e);
            }
            b = prev % a;
        }
    }

    /**
     * Same Euclid structure as gcdMix, but the offsets come from w and p, so b = |y| + (p & 0xff)
     * + 1 is also at least 1.
     */
    public long gcdMixAlt(int x, int y) {
        int k = x ^ y ^ this.salt;
        Integer.reverse(k);
        int acc = this.salt;
        int p = 151447920;
        int q = (151447920 + acc) * 85 + k * x;
        int r = q - (q + acc);
        int s;
        // r * x is a wrapped product compared signed against a constant; this decides whether p is
        // rebuilt from r and x.
        if (r * x >= 151447920) {
            p = 0x906e970 ^ ((r | x) ^ r & 0x15b);
            s = (p ^ x) + (Integer.reverse(x) ^ r);
        } else {
            s = acc + k;
        }
        int t = r + s;
        int u = (p + x) * 771 - (k ^ p);
        int w = u + ((t ^ x) - (Integer.bitCount(this.salt) ^ u));
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the derived pair
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // As in gcdMix, the int mask is sign-extended before it is XORed with the gcd.
                return prev ^ (Integer.rotateLeft(p, 16) ^ w ^ t);
            }
            b = prev % a;
        }
    }

    /**
     * Mixes two ints and salt into one. k starts from y ^ x ^ salt, but x also enters w on its
     * own, so the two arguments do not play the same role.
     */
    public int churnPair(int x, int y) {
        int k = y ^ x ^ salt;
        int t = Integer.reverseBytes(k) ^ 0x906e651;
        int u = 151447121 * t;
        for (int i = 0; i < 4; i++) {
            // u >>> (t & 0x1f) is compared signed against the round number i across four rounds;
            // the test picks whether k or u changes.
            if (u >>> (t & 0x1f) < i) {
                k -= Integer.rotateLeft(t, salt & 0x1f) ^ (Integer.reverse(u) ^ t);
            } else {
                u -= (u + k) * 557 ^ (k ^ i);
            }
        }
        int w = (Integer.rotateLeft(k, u & 0x1f) ^ u - t) - (u ^ x ^ ((t | x) ^ t & 0x21a))
                + (u + u + (u - x));
        return Integer.rotateLeft(u, 22) + (t - w * t) ^ w;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of an int mixed from the input byte,
     * start, salt and all earlier bytes. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int start) {
        int x = start ^ this.salt;
        int reversed = Integer.reverse(x);
        int p = 151447777;
        int q = reversed ^ 0x906e8e1;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            // v is a signed byte, so 0xFF arrives as -1 in p * v.
            byte v = bytes[i];
            int t = x ^ ((p | x) ^ p & 0xa ^ x * x);
            x = t - ((p + q) * 221 ^ this.salt * t);
            for (int j = 0; j < 2; j++) {
                int left;
                int right;
                // The two inner rounds compare p + j with q as signed ints to pick which operands
                // are XORed into x.
                if (p + j >= q) {
                    left = p * v;
                    right = Integer.reverse(this.salt) ^ q;
                } else {
                    left = q * j;
                    right = (p + p) * 987;
                }
                x += left ^ right;
            }
            int u = p + (x >>> (this.salt & 0x1f));
            p = (u ^ Integer.bitCount(x)) + (u + x);
            int saltNow = this.salt;
            if (q * saltNow <= 24) {
                x = (saltNow + p) * 547 + (x - x);
                q -= Integer.rotateLeft(p, x & 0x1f);
            } else {
                q -= p ^ p ^ Integer.rotateLeft(q, p & 0x1f);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(p, 17) + q) ^ x.
            out[i] = (byte) (Integer.rotateLeft(p, 17) + q ^ x);
        }
        return out;
    }

    /**
     * Produces one output character per input character for the first 64, consuming them
     * backwards. Each output character is 32 plus a 6-bit value, so it lies between ' ' (32) and
     * '_' (95), and the output length is min(length, 64). Null input gives the empty string.
     */
    public String mixString(String input) {
        int acc = this.salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447994;
        int y = reversed ^ 0x906e9ba;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            acc += Integer.reverse(x) ^ y ^ y << (acc & 0x1f);
            int t = x ^ (acc >> (x & 0x1f)) - (y ^ x);
            y ^= Integer.rotateRight(y, ch & 0x1f);
            x = t - (y + t + (t + acc) * 957);
            int shift = x & 0x1f;
            // This is (acc << shift) & 3: branch 0 adds y ^ acc to y, branch 1 subtracts a product
            // term from x, and branches 2 and 3 subtract shifted acc terms from x.
            int branch = acc << shift & 3;
            if (branch != 0) {
                x -= branch != 1 ? (acc >>> shift) + (acc + acc) : x * acc - (x << (acc & 0x1f));
            } else {
                y += y ^ acc;
            }
            // The do-while runs exactly twice, with round equal to 2 and then 1.
            int round = 2;
            do {
                if ((acc ^ y) != round) {
                    acc ^= Integer.rotateLeft(y, y & 0x1f) ^ y - this.salt;
                } else {
                    acc += y - y + (acc + round) * 551;
                }
            } while (--round > 0);
            // The value groups as ((rotateLeft(x, 12) + y) ^ acc) & 0x3f before 32 is added.
            sb.append((char) (((Integer.rotateLeft(x, 12) + y ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 words under keys built as in countHashes: the trimmed word plus a one-
     * or two-digit hex suffix in 0..1f. The word's hash enters the state only when it equals (x +
     * t) * 935; otherwise the word affects just the key text.
     */
    public Map<String, Integer> countWords(String[] words) {
        int acc = this.salt;
        Integer.bitCount(acc);
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int x = 151447830;
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int t = acc + (Integer.lowestOneBit(acc) ^ acc);
            // zero is always 0; it keeps the terms below in step with the other counters.
            int zero = t ^ t;
            if ((x + t) * 935 == h) {
                x += zero - h;
                t ^= t << (h & 0x1f);
            } else {
                // Without a hash match, x simply advances by salt for each element.
                x += this.salt;
            }
            acc = t + ((zero | t) ^ zero & 0x356 ^ t + t);
            String raw = words[i];
            String word2 = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 27) + zero ^ acc) & 0x1f);
            Integer countSoFar = out.get(word2);
            int updated = countSoFar == null ? 1 : 1 + countSoFar;
            out.put(word2, updated);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells like foldMatrix, skipping null rows. The low word of the result
     * is always the constant 151447099, so only the high 32 bits depend on m and salt.
     */
    public long foldMatrixLong(int[][] m) {
        int acc = this.salt;
        int x = Integer.reverseBytes(acc) ^ 0x906e63b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int term = m[r][c];
                int t = acc ^ (Integer.highestOneBit(acc) ^ 0x906e63b) - Integer.rotateRight(151447099, x & 0x1f);
                x = ((t | 0x906e63b) ^ t & 0xd4) + (x ^ t);
                acc = t + (term + 151447099 - (x + t));
                for (int i = 0; i < 3; i++) {
                    // Three rounds subtract the same product from x, so this comes to x -= 3 *
                    // ((acc + 151447099) * 773) in wrapped arithmetic.
                    x -= (acc + 151447099) * 773;
                }
            }
        }
        return (long) (Integer.rotateLeft(151447099, 12) ^ acc ^ x) << 32 ^ 151447099 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a positive factor (k + 1) / (|y| + 1), where k is a
     * 7-bit state value in 0..127. Signs are kept, 0.0 stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] v) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int x = 151447866;
        int y = bits ^ 0x906e93a;
        int limit = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. So 1.0 and 2.0,
            // whose low 32 bits are all zero, give the same rawBits.
            int rawBits = (int) Double.doubleToLongBits(v[i]);
            x += (Integer.bitCount(this.salt) ^ x) + (y + acc);
            int t;
            if ((Integer.highestOneBit(this.salt) ^ x) < rawBits) {
                t = acc + (y << (y & 0x1f));
                y += t >>> (rawBits & 0x1f);
            } else {
                t = acc + Integer.rotateRight(x, rawBits & 0x1f);
            }
            y ^= (Integer.bitCount(rawBits) ^ t) - (t >>> (y & 0x1f));
            acc = x >> (x & 0x1f);
            // branch is in 0..3: branch 1 folds rawBits into x, branch 2 mixes the bit count of
            // acc into acc, branch 3 rebuilds y from x and rawBits, and branch 0 subtracts x
            // without its lowest set bit from acc.
            int branch = (this.salt ^ y) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    x += rawBits * x ^ acc - acc;
                } else if (branch == 2) {
                    acc ^= Integer.bitCount(acc) ^ acc;
                } else if (branch == 3) {
                    y = x + rawBits + (rawBits ^ x);
                } else {
                    int u = x - y - ((acc | acc) ^ acc & 0x14f);
                    acc -= u;
                }
            } else {
                int u = Integer.lowestOneBit(x) ^ x;
                acc -= u;
            }
            // y is cast to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.0.
            out[i] = v[i] * (((Integer.rotateLeft(x, 22) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, read backwards, into an int starting from start ^ salt.
     * For each character acc absorbs ch and q, next is derived, three rounds reshape q, and base
     * is rebuilt from next and q.
     */
    public int foldStringAlt(String s, int start) {
        int acc = start ^ salt;
        int reversed = Integer.reverse(acc);
        int base = 151447370;
        int q = reversed ^ 0x906e74a;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            acc -= (q + acc) * 895 ^ base - ch;
            int next = base - ((acc | base) ^ acc & 0xb2) + (acc - ch + (salt + acc) * 63) ^ q;
            for (int j = 0; j < 3; j++) {
                // acc + acc is a wrapped doubling, so the comparison with q can flip when acc
                // crosses 2^30 in magnitude.
                if (acc + acc <= q) {
                    q = Integer.rotateRight(acc, ch & 0x1f) - (q & 0x25b ^ (q | ch));
                } else {
                    q += salt + q;
                }
            }
            base = next - Integer.rotateRight(q, q & 0x1f);
        }
        return Integer.rotateLeft(base, 20) + q ^ acc;
    }

    /**
     * Returns min(length, 32) bytes. base and current carry state from byte to byte, while parts
     * holds four fresh values per byte that set the shift distances for four XOR rounds on base.
     */
    public byte[] mixBytesAlt(byte[] bytes, int seed) {
        int current = seed ^ salt;
        int base = 0x906e8c5 ^ Integer.bitCount(current);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            byte b = bytes[i];
            int t = base - base;
            base = (t ^ base) + Integer.rotateRight(current, base & 0x1f) + (current - b);
            parts[0] = Integer.rotateLeft(t, salt & 0x1f);
            parts[1] = (t | current) ^ t & 0x17e;
            parts[2] = (salt | base) ^ base & 0x35c;
            parts[3] = b + base;
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each part are used, as the shift distance applied to
                // t.
                base ^= t >> (parts[j] & 0x1f) ^ salt * base;
            }
            current ^= (current | base) ^ current & 0x2a0;
            out[i] = (byte) (Integer.rotateLeft(t, 15) + base ^ current);
        }
        return out;
    }

    /**
     * Rebuilds the map with each key replaced by prefix + key + a hex tag from a running state,
     * and each value converted with String.valueOf. Entries are visited in the input's iteration
     * order, which also drives the state behind every tag. Null input returns an empty map, a null
     * prefix acts as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = this.salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447257;
        int y = reversed ^ 0x906e6d9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int c = 2;
            // The do-while runs twice, with c equal to 2 and then 1.
            do {
                int shift = c & 0x1f;
                if (Integer.rotateRight(x, shift) != c) {
                    x ^= (acc >>> (acc & 0x1f)) + x * y;
                } else {
                    x -= Integer.rotateRight(acc, shift);
                }
            } while (--c > 0);
            int t = y + acc * x;
            int k = 3;
            // while (k-- > 0) runs three times; inside the body k is 2, 1 and then 0.
            while (k-- > 0) {
                if (((acc | x) ^ acc & 8) >= k) {
                    acc -= ((t | t) ^ t & 0x9d) + (acc ^ t);
                } else {
                    acc ^= Integer.lowestOneBit(acc) ^ t;
                }
            }
            y = (t ^ (t ^ acc) - (x - acc)) - (this.salt + acc);
            // The tag is the whole int in hex with no padding, one to eight digits, so -1 gives
            // "ffffffff". If two generated keys are equal, put keeps the later value at the
            // earlier key's position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 4) - y ^ acc);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, in forward order, into an int starting from seed ^ salt.
     * (k + ch) * 197 & 3 picks which of k, p or acc changes. A rotation test may then rebuild acc
     * before p and k are recomputed from acc, mix and ch.
     */
    public int foldStringB(String s, int seed) {
        int acc = seed ^ this.salt;
        int reversed = Integer.reverseBytes(acc);
        int p = 151447176;
        int k = reversed ^ 0x906e688;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int branch = (k + ch) * 197 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (p + ch) * 317 + (Integer.lowestOneBit(this.salt) ^ k);
                        } else {
                            p -= Integer.highestOneBit(k) ^ p;
                        }
                    } else {
                        k += acc << (ch & 0x1f);
                    }
                } else {
                    k -= (acc >>> (ch & 0x1f)) + (acc ^ p);
                }
            } else {
                k -= acc;
            }
            int saltNow = this.salt;
            int mix = p + (p + saltNow);
            // Equality with mix is checked on the rotated acc; only then does acc get rebuilt,
            // otherwise mix absorbs ch.
            if (Integer.rotateRight(acc, saltNow & 0x1f) == mix) {
                int t = acc ^ ((mix | ch) ^ mix & 0x3e2) - (acc + ch);
                acc = t ^ t * mix;
            } else {
                mix ^= ch;
            }
            int t = k ^ (acc + mix ^ Integer.rotateLeft(k, this.salt & 0x1f));
            p = mix - ((Integer.bitCount(mix) ^ acc) - (mix ^ ch));
            k = (t * acc ^ Integer.rotateLeft(p, acc & 0x1f)) * ch;
        }
        return Integer.rotateLeft(p, 14) ^ acc ^ k;
    }

    /**
     * Folds the first 32 longs into a packed long. Each value is first reduced to an int the way
     * Long.hashCode does, by XORing its high and low halves. So 1L and 1L << 32 both reduce to t =
     * 1 and fold identically at the same position.
     */
    public long foldLongs(long[] longs) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int x = 151447272;
        int h = bits ^ 0x906e6e8;
        int lim = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = longs[i];
            int t = (int) (v ^ v >>> 32);
            int u = acc + t;
            // u - (u + u) equals -u in wrapped arithmetic, so acc becomes -(acc + t).
            acc = u - (u + u);
            h -= Integer.rotateLeft(x, this.salt & 0x1f) + (x - x);
            if (acc << (h & 0x1f) != 10) {
                x ^= (x ^ h) + acc * h;
                h -= (acc ^ t) + t * h;
            } else {
                x += t * h;
            }
        }
        // The high word is rotateLeft(x, 19) ^ acc ^ h and the low word is x as 32 unsigned bits.
        return (long) (Integer.rotateLeft(x, 19) ^ acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. Each entry depends on every earlier round through
     * a and b, while q stays at its starting value.
     */
    public List<Long> seqLongsB(int n) {
        int a = salt ^ n;
        int reversed = Integer.reverseBytes(a);
        int b = 151447584;
        int q = reversed ^ 0x906e820;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            b = b - (Integer.reverseBytes(b) ^ q ^ b * i) + (a + q) * 701;
            // Integer.highestOneBit(i) is 0 for i = 0, and after that it is the largest power of
            // two not above i.
            int scrambled = a ^ ((b | a) ^ b & 0x7c ^ (Integer.highestOneBit(i) ^ b));
            a = scrambled - (scrambled + scrambled);
            for (int j = 0; j < 3; j++) {
                a = Integer.reverse(a) ^ b ^ Integer.rotateLeft(b, salt & 0x1f);
            }
            // The high word is rotateLeft(b, 28) ^ a ^ q and the low word is b as 32 unsigned
            // bits.
            out.add((long) (Integer.rotateLeft(b, 28) ^ a ^ q) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scatters the first 64 characters of value into 7 buckets, adding (y & 3) + 1, a value from 1
     * to 4, for each character. The totals therefore lie between m and 4 * m, and a null or empty
     * string returns seven zeros.
     */
    public int[] bucketHistogram(String value) {
        int acc = this.salt;
        int bits = Integer.bitCount(acc);
        int k = 151447758;
        int y = bits ^ 0x906e8ce;
        if (value == null) {
            value = "";
        }
        int m = Math.min(value.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < m; i++) {
            char ch = value.charAt(i);
            // branch reads only salt and k: branch 1 leaves the state alone, branches 2 and 3
            // update acc, and branch 0 rebuilds y from k.
            int branch = (Integer.reverseBytes(this.salt) ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += y - k ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                y = Integer.lowestOneBit(y) ^ k ^ (k & 0x2d7 ^ (k | k));
            }
            int d = this.salt + y + ch * y;
            int shift = d & 0x1f;
            k = Integer.rotateRight(d, shift) + Integer.rotateLeft(y, shift);
            int part = acc + (acc + acc ^ this.salt + acc);
            acc = part + (y - part ^ ((part | k) ^ part & 0x1b1));
            // & 0x7fffffff clears the sign bit before % 7, so the index stays in 0..6 even when
            // the mixed int is negative.
            buckets[((Integer.rotateLeft(k, 31) + y ^ acc) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a, b and salt in constant time. They first combine as b ^ a ^ salt, and a appears
     * again in the branch test and in the final XOR.
     */
    public int mixSingle(int a, int b) {
        int k = b ^ a ^ this.salt;
        int c = Integer.reverse(k) ^ 0x906e78c;
        int d = 151447436 - (k + c ^ c >> 12);
        // d - (d - salt) cancels under wrapped arithmetic, so e always equals salt.
        int e = d - (d - this.salt);
        int f = k + (Integer.highestOneBit(k) ^ c ^ Integer.rotateRight(k, e & 0x1f));
        int saltNow = this.salt;
        int g = e + (((f | saltNow) ^ f & 0x54) - (f + f) * 773);
        int r;
        // (c + a) * 209 == f is a wrapped product test; only an exact match takes the
        // rotation-heavy arm.
        if ((c + a) * 209 == f) {
            int shift = f & 0x1f;
            int t = ((c | f) ^ f & 0x11b) - Integer.rotateRight(g, shift);
            int rot = Integer.rotateLeft(g, shift);
            r = t - (g ^ Integer.reverseBytes(g) ^ rot);
        } else {
            r = (g + f) * 349 ^ g - saltNow;
        }
        return Integer.rotateLeft((a ^ r) - ((f | r) ^ f & 0x267), 18) + r ^ f;
    }

    /**
     * Has the same contract as prefixKeys, including null handling, order and "null" text. The
     * key's hashCode enters the state through alt in either branch, so each tag depends on the key
     * text as well as its position.
     */
    public Map<String, String> prefixKeysB(Map<String, String> m, String prefix) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int x = 151447221;
        int y = reversed ^ 0x906e6b5;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int shift = Integer.rotateRight(state, this.salt & 0x1f);
            state = y + y + (shift << (shift & 0x1f));
            int alt;
            // y - salt < y is a wrapped comparison; it differs from salt > 0 whenever the
            // subtraction overflows.
            if (y - this.salt < y) {
                state = Integer.rotateLeft(state, state & 0x1f) ^ state;
                alt = y - (state * h + (this.salt ^ state));
            } else {
                alt = (Integer.reverse(h) ^ x) - (y ^ y);
            }
            int part2 = state - this.salt;
            y = (alt + part2) * 99 + ((part2 | alt) ^ part2 & 0x37b);
            for (int i = 0; i < 2; i++) {
                int saltNow = this.salt;
                // The product is compared signed, so any negative wrapped value takes the first
                // arm.
                if ((part2 + saltNow) * 303 <= i) {
                    part2 = (y ^ h) - (saltNow + y) * 785;
                } else {
                    part2 += Integer.reverse(y) ^ state;
                }
            }
            x = part2 - (((part2 | part2) ^ part2 & 0x27) - this.salt * state);
            String finalKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 19) + y ^ state);
            result.put(finalKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Has the same contract as prefixKeys, iterating with an explicit Iterator. Each key's
     * hashCode sets a shift distance in t and, through parts[1], supplies one of the lowest set
     * bits used in the two x rounds.
     */
    public Map<String, String> prefixKeysC(Map<String, String> m, String prefix) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int x = 151447321;
        int base = reversed ^ 0x906e719;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hh = key.hashCode();
            int t = base + ((Integer.bitCount(base) ^ base) - (state >> (hh & 0x1f)));
            // state ^= state * x leaves state at 0 once it reaches 0, because the product is then
            // 0 too.
            state ^= state * x;
            x ^= state << (x & 0x1f);
            int saltNow = this.salt;
            base = t ^ (state + saltNow) * 685 + (state - state);
            parts[0] = state - saltNow;
            parts[1] = hh ^ x;
            for (int j = 0; j < 2; j++) {
                x -= (Integer.reverseBytes(x) ^ x) - (Integer.lowestOneBit(parts[j]) ^ base);
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) - base ^ state);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(length, 32) bytes. b, bb and xor carry state across bytes, and a two-bit branch
     * and a signed comparison decide how each byte is folded in.
     */
    public byte[] mixBytesB(byte[] bytes, int seed) {
        int xor = seed ^ this.salt;
        int bits = Integer.bitCount(xor);
        int bb = 151447332;
        int b = bits ^ 0x906e724;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = bytes[i];
            bb += b * b - (this.salt + xor) * 165;
            // The branch comes from the rotated bb: 0 multiplies bb by the byte, 1 mixes salt * b
            // into xor, 2 resets b from salt and xor, and 3 sets x to bb minus the byte.
            int branch = Integer.rotateRight(bb, b & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int x;
                    if (branch != 2) {
                        x = bb - v;
                    } else {
                        b = this.salt ^ xor;
                        x = Integer.bitCount(bb) ^ bb;
                    }
                    b ^= x;
                } else {
                    xor ^= this.salt * b;
                }
            } else {
                // With v = 0 this zeroes bb; the next byte's first step rebuilds bb from b, salt
                // and xor.
                bb *= v;
            }
            int saltNow = this.salt;
            int x;
            // v is a signed byte in -128..127, compared against the wrapped bb - saltNow.
            if (bb - saltNow <= v) {
                x = xor * b - (v + bb) * 663;
                bb -= x + saltNow ^ x - saltNow;
            } else {
                x = b ^ bb;
            }
            b = bb - bb + Integer.rotateLeft(x, saltNow & 0x1f);
            xor = x + ((Integer.lowestOneBit(b) ^ x) - ((x | bb) ^ x & 0x17f));
            out[i] = (byte) (Integer.rotateLeft(bb, 24) - b ^ xor);
        }
        return out;
    }

    /**
     * Uses the same key rule as countHashes: the trimmed element plus a one- or two-digit hex
     * suffix in 0..1f. The element's text never enters seed, y or env, so the suffix at position i
     * depends only on salt and i. Two calls with arrays of the same length therefore get the same
     * suffix sequence.
     */
    public Map<String, Integer> countSalted2(String[] a) {
        int env = this.salt;
        int bits = Integer.bitCount(env);
        int seed = 151447479;
        int y = bits ^ 0x906e7b7;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String key = a[i];
            if (key != null) {
                key.hashCode();
            }
            int next = 1;
            // The loop body runs exactly once for each element.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(y, seed & 0x1f) <= 23) {
                    seed += y * y - Integer.rotateLeft(seed, env & 0x1f);
                } else {
                    y += Integer.rotateRight(seed, this.salt & 0x1f);
                }
            }
            int d = env * y + (seed ^ y);
            int t = env ^ (d + env) * 273;
            env = t ^ ((t | d - ((y | d) ^ y & 0x315 ^ (Integer.lowestOneBit(this.salt) ^ y))) ^ t & 0x203);
            seed = env * env - (Integer.reverseBytes(env) ^ env);
            String raw = a[i];
            String mix = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 8) + y ^ env) & 0x1f);
            Integer count = out.get(mix);
            if (count != null) {
                next = 1 + count;
            }
            out.put(mix, next);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, read backwards, into an int starting from seed ^ salt.
     * Each character is XORed into c first; then (c + b) & 3 picks whether acc is rebuilt by a
     * shift (0), rebuilt from b and c (1), or c absorbs b and acc (2 or 3).
     */
    public int foldStringC(String s, int seed) {
        int acc = seed ^ this.salt;
        int reversed = Integer.reverseBytes(acc);
        int b = 151447340;
        int c = reversed ^ 0x906e72c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            c ^= s.charAt(count - 1 - i);
            int k = c + b & 3;
            if (k != 0) {
                if (k != 1) {
                    c -= b - this.salt - b * acc;
                } else {
                    // c ^ c is 0, so acc becomes b ^ c.
                    acc = (b ^ c) - (c ^ c);
                }
            } else {
                acc = (b << (acc & 0x1f)) + (c ^ acc);
            }
            int saltNow = this.salt;
            b = acc + c + (acc + acc);
            acc ^= saltNow + acc;
        }
        // The result groups as (rotateLeft(b, 26) - c) ^ acc.
        return Integer.rotateLeft(b, 26) - c ^ acc;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs, with b as the low word. x, b and acc carry over
     * between rounds, so each entry depends on all earlier ones.
     */
    public List<Long> seqLongsC(int n) {
        int x = this.salt ^ n;
        int bits = Integer.bitCount(x);
        int b = 151447754;
        int acc = bits ^ 0x906e8ca;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // acc - x == b compares wrapped ints: when it holds, x absorbs salt ^ b, otherwise acc
            // drops by x.
            if (acc - x == b) {
                x += this.salt ^ b;
            } else {
                acc -= x;
            }
            b -= b - x ^ acc >>> (acc & 0x1f);
            // p is taken from the low two bits of (b + b) * 769 and chooses how x or b is updated.
            int p = (b + b) * 769 & 3;
            if (p != 0) {
                if (p != 1) {
                    x -= (acc + b) * 413 + (this.salt + acc);
                } else {
                    x = b >>> (x & 0x1f) ^ ((b | acc) ^ b & 0x3d6);
                }
            } else {
                b ^= (b | acc) ^ b & 7;
            }
            int saltNow = this.salt;
            int t = acc - (acc + saltNow) * 489;
            int u = t - (t - t + (Integer.lowestOneBit(saltNow) ^ t));
            int w = u ^ u + u;
            acc = w - (w + x);
            out.add((long) (Integer.rotateLeft(b, 25) + acc ^ x) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits like splitAlt: it reads the first 64 characters backwards into non-empty reversed
     * pieces. It returns an array, and a piece ends when the low three bits of the test value are
     * zero.
     */
    public String[] splitToArray(String s) {
        int b = this.salt;
        int base = 0x906e815 ^ Integer.reverse(b);
        String src;
        if (s == null) {
            src = "";
        } else {
            src = s;
        }
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int c = base ^ b;
            int t = b - (base - base);
            int shift = base & 0x1f;
            b = t + ((base ^ t) - (base >>> shift));
            // This groups as (b - ch) & 3; the four arms then update either b or c.
            int branch = b - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            c ^= (c ^ ch) - (this.salt + base) * 537;
                        } else {
                            c += (b | c) ^ b & 0x253;
                        }
                    } else {
                        c -= c * ch ^ c >>> (b & 0x1f);
                    }
                } else {
                    b ^= c * ch ^ this.salt + base;
                }
            } else {
                b -= base * ch;
            }
            // Both entries are used only through their low five bits, as rotate distances for
            // base.
            int[] parts = {(c + ch) * 457, b << (b & 0x1f)};
            for (int j = 0; j < 2; j++) {
                b -= Integer.rotateRight(base, parts[j] & 0x1f) - (base ^ Integer.highestOneBit(b));
            }
            int parity = c + (c * base + Integer.rotateLeft(c, shift));
            current.append(ch);
            if (((Integer.rotateLeft(parity, 1) - base ^ b) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        // Copies the list into a String array of matching size; an empty list gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same contract as prefixKeys, including null handling and order. Per entry, env and
     * bits advance from seed, and (bits + h) & 3 picks whether env or seed takes the key's hash
     * into account.
     */
    public Map<String, String> prefixKeysD(Map<String, String> m, String prefix) {
        int env = this.salt;
        int reversed = Integer.reverseBytes(env);
        int seed = 151447269;
        int bits = reversed ^ 0x906e6e5;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = seed + seed;
            env = env + seed ^ ((bits | seed) ^ bits & 0x205) + t;
            bits = bits ^ Integer.highestOneBit(seed) ^ t;
            // Branch 0 subtracts a term built from h out of env, branch 1 grows seed from env, and
            // branches 2 and 3 multiply seed by bits.
            int branch = bits + h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed *= bits;
                } else {
                    seed += (env + seed) * 467;
                }
            } else {
                env -= (seed ^ bits) + (bits - h);
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(seed, 2) - bits ^ env);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scatters the first 64 characters of v into 15 buckets, adding (b & 3) + 1 for each
     * character. An empty or null string returns fifteen zeros, and the total lies between limit
     * and 4 * limit.
     */
    public int[] bucketCounts(String v) {
        int acc = salt;
        int reversed = Integer.reverseBytes(acc);
        int x = 151447050;
        int b = reversed ^ 0x906e60a;
        if (v == null) {
            v = "";
        }
        int limit = Math.min(v.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = v.charAt(i);
            int t = acc - (acc + b) * 547 ^ (Integer.reverseBytes(ch) ^ b);
            // Each of the three rounds rebuilds b from salt, t, x and ch, then folds b back into
            // t.
            for (int k = 0; k < 3; k++) {
                b = (Integer.reverseBytes(this.salt) ^ t) - (x + ch);
                t ^= (b | x) ^ b & 0x320;
            }
            if (x + b != b) {
                acc = t - ((Integer.lowestOneBit(b) ^ x) - (t >>> (ch & 0x1f)));
                x ^= (ch + b) * 9 ^ acc * x;
            } else {
                acc = t ^ (x ^ t);
            }
            b -= Integer.rotateRight(acc, this.salt & 0x1f);
            x -= Integer.reverseBytes(acc) ^ acc;
            // & 0x7fffffff clears the sign bit before % 15, so the index is 0..14; without it, a
            // negative mixed value such as -7 would give -7 % 15 = -7.
            buckets[((Integer.rotateLeft(x, 12) - b ^ acc) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Places each of the first 32 elements into one of three buckets keyed 0, 1 or 2, storing v ^
     * y rather than v. The TreeMap returns keys in ascending order, and only keys that received an
     * element appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int n = this.salt;
        int h = Integer.bitCount(n);
        int acc = 151447629;
        int y = h ^ 0x906e84d;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // idx walks backwards, so for {a, b, c} the entry for c goes in first, then b, then a,
            // and each bucket list keeps that reversed order.
            int idx = limit - 1 - i;
            int v = arr[idx];
            acc <<= acc & 0x1f;
            int w = acc >>> (n & 0x1f) & 3;
            if (w != 0) {
                if (w != 1) {
                    acc ^= (n + v) * 935;
                } else {
                    n -= n - y;
                }
            } else {
                n ^= acc << (y & 0x1f);
            }
            y -= acc ^ v;
            for (int k = 0; k < 3; k++) {
                if ((y ^ acc) <= y) {
                    n -= n >> (v & 0x1f);
                } else {
                    n ^= n - acc - (acc >>> (y & 0x1f));
                }
            }
            n -= y * y;
            // & 0x7fffffff keeps the value non-negative, so % 3 gives 0, 1 or 2.
            int key = ((Integer.rotateLeft(acc, 7) ^ n ^ y) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Mixes seed and salt in constant time. A wrapped product test may rebuild x and p, and then a
     * two-bit branch on lhs - salt adjusts either lhs or b before they are combined.
     */
    public int mixSingle2(int seed) {
        int x = this.salt ^ seed;
        int reversed = Integer.reverse(x);
        int p = 151447305;
        int y = reversed ^ 0x906e709;
        int saltNow = this.salt;
        // x * saltNow == y is a wrapped product test; when it holds x and p are rebuilt, otherwise
        // y is adjusted.
        if (x * saltNow == y) {
            x = (x & 0xab ^ (x | seed)) + ((y | saltNow) ^ y & 0x2b);
            p = 151447305 - (y - seed - y * seed);
        } else {
            y -= x * y - y * saltNow;
        }
        int b = y - (y + x);
        int lhs = p ^ x * x - (p + x);
        int thirdXor = x - (x + lhs);
        // This groups as (lhs - saltNow) & 3; branch 0 changes b, 1 and 2/3 change lhs.
        int branch = lhs - saltNow & 3;
        if (branch != 0) {
            if (branch != 1) {
                lhs = thirdXor + lhs - (lhs - seed);
            } else {
                lhs -= b >> (saltNow & 0x1f);
            }
        } else {
            b ^= lhs;
        }
        int rhs = b - (((lhs | lhs) ^ lhs & 0x3c) + (lhs + lhs) * 225);
        return Integer.rotateLeft(lhs, 23) ^ thirdXor ^ rhs;
    }

    /**
     * Traverses and stores values like groupByModulo, but uses 13 buckets in a LinkedHashMap, so
     * keys come out in the order they were first hit rather than sorted.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] arr) {
        int n = this.salt;
        int h = Integer.bitCount(n);
        int acc = 151447258;
        int y = h ^ 0x906e6da;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int v = arr[idx];
            int t = acc ^ (Integer.reverse(acc) ^ acc);
            int u = t + (n + t);
            int k = 1;
            // The body runs once, with k equal to 0 inside it, so n is lowered by y >> 0, which is
            // y itself.
            while (k-- > 0) {
                y -= (y >> (v & 0x1f)) + n * n;
                n -= y >> (k & 0x1f);
            }
            acc = u ^ ((n | u) ^ n & 0x2e4);
            // & 0x7fffffff keeps the value non-negative, so % 13 gives a key in 0..12.
            int key = ((Integer.rotateLeft(acc, 24) ^ n ^ y) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose running value r
     * equals seed. It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int seed) {
        int x = this.salt ^ seed;
        int reversed = Integer.reverse(x);
        int p = 151447543;
        int h = reversed ^ 0x906e7f7;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int s = this.salt;
            int t = (p | s) ^ p & 0x16a ^ h - h + (h ^ s);
            // An element enters only through v & 0x1f as a shift distance. So indexOfMatch(new
            // int[]{1}, s) and indexOfMatch(new int[]{33}, s) return the same result.
            int acc = t ^ (p >> (v & 0x1f) ^ (p + t) * 611);
            for (int k = 0; k < 2; k++) {
                p += p - p;
                acc -= Integer.reverse(acc) ^ acc;
            }
            if (x >> (acc & 0x1f) <= acc) {
                x ^= acc - acc;
                p = p >> (p & 0x1f) ^ p;
            }
            h = (this.salt + x) * 287 - (x - p);
            int r = Integer.rotateLeft(p, 10) + h ^ x;
            // found is overwritten on every match and the loop keeps going, so a later match
            // replaces an earlier one.
            if (r == seed) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(length, 32) ints. env, p and h carry state from element to element, so each
     * output depends on its input and on all earlier ones.
     */
    public int[] mixInts(int[] v) {
        int env = this.salt;
        int reversed = Integer.reverse(env);
        int h = 151447117;
        int p = reversed ^ 0x906e64d;
        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            for (int j = 0; j < 1; j++) {
                env ^= p >>> (env & 0x1f);
                p += env ^ env;
            }
            // env << (env & 0x1f) is compared signed with env; the shift can flip the sign, and
            // that decides which arm runs.
            if (env << (env & 0x1f) <= env) {
                p -= this.salt ^ h;
                h += p - x - p * x;
            } else {
                env -= p + h + (env ^ h);
            }
            int t = Integer.rotateLeft(p, env & 0x1f) ^ Integer.rotateRight(h, x & 0x1f);
            env -= x * env - (env + t) * 57;
            p = Integer.reverse(t) ^ h ^ h << (this.salt & 0x1f);
            h = (p + p) * 129 ^ p >> (env & 0x1f);
            // The expression groups as (rotateLeft(h, 26) + p) ^ env.
            out[i] = Integer.rotateLeft(h, 26) + p ^ env;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints. A signed threshold on env and h picks how p is built, and four
     * parts derived from mix then drive the updates to h.
     */
    public int[] mixIntsB(int[] v) {
        int env = this.salt;
        int reversed = Integer.reverseBytes(env);
        int h = 151447086;
        int y = reversed ^ 0x906e62e;
        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int p;
            // The >= 22 test is signed, so any negative mixed value takes the second arm, where p
            // is built from y * x.
            if (((env | h) ^ env & 0x153) >= 22) {
                int saltNow = this.salt;
                p = y - (h + y ^ h << (saltNow & 0x1f));
                env ^= saltNow * p;
            } else {
                p = y * x - Integer.rotateRight(y, env & 0x1f);
            }
            int[] parts = new int[4];
            // parts[0] is mix ^ mix, which is 0, so the first round subtracts just mix from h.
            int mix = p - (((env | env) ^ env & 0x2c6) - env * x);
            parts[0] = mix ^ mix;
            parts[1] = mix * env;
            parts[2] = (h + env) * 337;
            parts[3] = Integer.rotateLeft(mix, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= parts[j] ^ mix;
            }
            y = env >>> (mix & 0x1f) ^ (env + h) * 119;
            h ^= env ^ env;
            out[i] = Integer.rotateLeft(h, 13) ^ env ^ y;
        }
        return out;
    }

    /**
     * Has the same last-match contract as indexOfMatch. Each element enters only as the rotate
     * distance arr[i] & 0x1f, so elements that are equal modulo 32 behave identically.
     */
    public int indexOfMatchB(int[] arr, int seed) {
        int h = this.salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int x = 151447863;
        int base = reversed ^ 0x906e937;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int a = Integer.rotateRight(h, arr[i] & 0x1f);
            int env = this.salt;
            x = x + (a + (x + env) * 233) - (base ^ h);
            int e = base ^ (Integer.bitCount(env) ^ x);
            for (int k = 0; k < 2; k++) {
                // k is 0 or 1, so the test compares h with e rotated by 0 or by 1 bit.
                if (Integer.rotateRight(e, k & 0x1f) == h) {
                    e -= h >>> (this.salt & 0x1f);
                } else {
                    x = e + h;
                }
            }
            base = e ^ ((h + x) * 47 ^ (Integer.lowestOneBit(this.salt) ^ x));
            for (int n = 0; n < 1; n++) {
                // h += h doubles h once per element, and this runs after base has been rebuilt for
                // the element.
                h += h;
                x ^= (Integer.reverseBytes(h) ^ h) - ((h | base) ^ h & 0x289);
            }
            int r = Integer.rotateLeft(x, 31) ^ h ^ base;
            if (r == seed) found = i;
        }
        return found;
    }

    /**
     * Returns min(length, 32) bytes. h, env and p carry state across bytes, and the low two bits
     * of env ^ h pick the per-byte update.
     */
    public byte[] mixBytesC(byte[] arr, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverseBytes(h);
        int p = 151447089;
        int env = reversed ^ 0x906e631;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = arr[i];
            env ^= Integer.highestOneBit(h) ^ h;
            h -= env << (env & 0x1f);
            // p is rebuilt from env for each byte, with a rotate distance that mixes the previous
            // p with the byte.
            p = Integer.rotateLeft(env, (p ^ p * v) & 0x1f);
            int k = (env ^ h) & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        env = h - env;
                    } else {
                        p = (env + env) * 913 - (env << (v & 0x1f));
                    }
                } else {
                    env += salt * env - (h ^ h);
                }
            } else {
                p ^= env - h;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(p, 14) - env) ^ h.
            out[i] = (byte) (Integer.rotateLeft(p, 14) - env ^ h);
        }
        return out;
    }
}
