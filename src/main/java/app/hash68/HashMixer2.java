/*
 * Deterministic integer bit-mixing over strings, int, long and double arrays, small matrices and
 * string maps, producing hashes, bucket histograms, content-driven string pieces, grouped values,
 * encoded text and 64-bit folds. Every method starts its local registers from the public seed
 * field. For string, array and matrix inputs it walks a bounded prefix (64 chars, 32 elements or
 * 16 by 16 cells), feeding each item into rotating, shifting and multiplying registers, and builds
 * its output from the final or per-step register values. No method writes a field and none calls
 * another method of this class, so calls can come in any order, and changing seed changes the
 * results. finalizeValue alone also depends on HashMixer5.
 */
package app.hash68;

import hashing15.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Starting state for every method below. It is read at each call and never written here, so
     * assigning a new value changes all later outputs without touching results already returned.
     */
    public int seed = 578200;
    public final long salt = 735974139L;

    /**
     * Spreads the first 64 chars over 13 slots, and each char adds 1 to 4 to exactly one slot. A
     * 10-char text therefore gives slot totals between 10 and 40, and null or empty text gives
     * thirteen zeros.
     */
    public int[] charHistogram13(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        // Null is read as empty, and only the first 64 chars count, so longer strings that share a
        // 64-char prefix get identical histograms.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[13];
        int acc = 735974145;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            acc ^= state - seed + (c + acc) * 323;
            Integer.highestOneBit(state);
            // Because & binds tighter than ^, (acc | acc) ^ acc & 0x1ea groups as acc ^ (acc &
            // 0x1ea), which is acc with the bits of 0x1ea cleared; the shifted state is then
            // added.
            int mix = ((acc | acc) ^ acc & 0x1ea) + (state << (acc & 0x1f));
            // acc is reseeded from seed and mix only when mix exceeds acc by exactly 4. Otherwise
            // mix is folded with acc again and acc carries into the next char unchanged.
            if (mix - acc == 4) {
                Integer.highestOneBit(state);
                Integer.highestOneBit(mix);
                acc = (seed + mix) * 647;
            } else {
                mix -= (acc | mix) ^ acc & 0x1f0 ^ state - state;
            }
            // Masking with 0x7fffffff drops the sign bit so % 13 cannot go negative. A raw value
            // of -5 becomes 2147483643, and 2147483643 % 13 is 6, so slot 6 gains (mix & 3) + 1.
            hist[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 16 rows by 16 columns of m into one long, visiting cells row by row. Ragged rows
     * contribute only their own length, and a null or empty matrix returns the value packed from
     * the starting registers. Each cell updates a, acc and x, so the result depends on where a
     * value sits as well as on the value itself.
     */
    public long mixMatrix(int[][] m) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int acc = 735974511;
        int x = reversed ^ 0x2bde146f;
        // A null matrix gives zero rows, and cells past row 16 or column 16 are never read, so
        // changing them leaves the result unchanged.
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the registers, so it acts exactly like an
            // empty row.
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int t = Integer.rotateLeft(a, v & 0x1f) + (acc + a) * 153;
                // highestOneBit(t) ^ t clears the top set bit of t. Its two low bits differ from t
                // & 3 only when t is 1, 2 or 3; for example, t = 3 gives mode 1.
                int mode = (Integer.highestOneBit(t) ^ t) & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        t += a >> (x & 0x1f);
                    } else {
                        Integer.bitCount(seed);
                    }
                } else {
                    x += a * t ^ ((x | t) ^ x & 0x31d);
                }
                int current = seed;
                x += t - current;
                // With a seed whose low five bits are zero the shift count is 0, and a becomes t
                // unshifted.
                a = t << (current & 0x1f);
                acc = (x >> (x & 0x1f)) + (Integer.reverse(v) ^ a);
                if (a - acc >= 1) {
                    a -= acc - x;
                } else {
                    acc += acc - (a - a);
                }
            }
        }
        // Packs two ints into the long. The cast comes before << 32, so the first value fills the
        // high half. Masking acc with 0xffffffffL stops sign extension; without it, acc = -1 would
        // become sixty-four one bits and flip the whole high half.
        return (long) (Integer.rotateLeft(acc, 10) ^ a ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same traversal, limits and null handling as mixMatrix, with a different per-cell update. The
     * packed result holds (rotateLeft(acc, 8) - x) ^ a in the high half and acc in the low half.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int y = Integer.reverse(a);
        int acc = 735974617;
        int x = y ^ 0x2bde14d9;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int t = acc - (x + v) * 885;
                x = (x + seed) * 91 ^ (Integer.highestOneBit(a) ^ t);
                int u = t - ((x + v) * 891 + a * t);
                for (int k = 0; k < 3; k++) {
                    u = ((seed | a) ^ a & 0xeb) - (a + k) * 177;
                }
                a += u + v ^ ((u | u) ^ u & 0x255);
                acc = u ^ seed + a;
                if ((Integer.reverseBytes(v) ^ x) >= acc) {
                    x = (acc | a) ^ acc & 0x2de;
                } else {
                    acc += Integer.rotateLeft(a, acc & 0x1f) - ((acc | x) ^ acc & 0x1f8);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - x ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 64 chars over five counters. Each char adds 1 to 4, so the counts sum
     * to between n and 4n for n chars, and null or empty text yields five zeros.
     */
    public int[] digestBuckets5(String text) {
        int bits = Integer.bitCount(seed);
        int k = 735974573;
        int y = bits ^ 0x2bde14ad;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int s1 = y + k;
            int a = (Integer.highestOneBit(y) ^ k) + s1;
            int cnt = 1;
            // cnt starts at 1, so the body runs once and already sees cnt decremented to 0. The
            // test is therefore k - y < 0, which is taken when the wrapped difference is negative.
            while (cnt-- > 0) {
                if (k - y < cnt) {
                    a -= (y | a) ^ y & 0x1a ^ a >>> (c & 0x1f);
                } else {
                    a = Integer.rotateLeft(k, k & 0x1f);
                }
            }
            y += s1 ^ s1;
            k = Integer.rotateRight(y, s1 & 0x1f) ^ s1;
            // The increment (y & 3) + 1 comes from the updated y, while the slot comes from k, a
            // and y together. The sign bit is masked before % 5, so the index stays in 0..4.
            buckets[((Integer.rotateLeft(k, 25) ^ a ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes v with seed through two conditional rounds and then a two-pass countdown loop; the
     * result depends only on v and seed.
     */
    public int scramble(int v) {
        int p = seed ^ v;
        int q = Integer.reverse(p) ^ 0x2bde162a;
        int r = 0x2bde162a ^ ((seed | q) ^ q & 0x326);
        int outer = 2;
        int m = 2;
        // m starts at 2 and --m > 0 is tested after each pass, so the body runs for m = 2 and m =
        // 1. bitCount(m) is 1 in both passes.
        do {
            if (p + r >= q) {
                r -= (q | v) ^ q & 0x3d2;
            } else {
                q += (Integer.bitCount(m) ^ r) - (r >> (q & 0x1f));
            }
        } while (--m > 0);
        int out = (q * p ^ p) - (Integer.rotateRight(r, q & 0x1f) - Integer.rotateLeft(r, seed & 0x1f)) ^ (q ^ q);
        // outer counts down from 2. The body runs with outer = 2 (next = 1) and outer = 1 (next =
        // 0), and the outer <= 0 check returns on the third iteration.
        while (true) {
            int next = outer - 1;
            if (outer <= 0) {
                return out ^ Integer.rotateLeft(Integer.highestOneBit(out) ^ q ^ r, 4) + q;
            }
            // This groups as (r | q) ^ (r & 0x14d), and the signed comparison with 10 also holds
            // for every negative value.
            if (((r | q) ^ r & 0x14d) <= 10) {
                q -= q ^ r ^ q - r;
            } else {
                out += (q + next) * 475;
            }
            outer = next;
        }
    }

    /**
     * Maps the first 32 elements to an output of the same capped length, and a null array gives an
     * empty result. x, acc and a carry across iterations, so out[i] depends on arr[0] through
     * arr[i]; two arrays that share a prefix share the matching output prefix.
     */
    public int[] transformArray(int[] arr) {
        int x = seed;
        int t = Integer.bitCount(x);
        int acc = 735975060;
        int a = t ^ 0x2bde1694;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            x -= arr[i] + acc;
            int u = acc + (seed * acc + Integer.rotateRight(x, x & 0x1f));
            int w = u + (u - u + (a + u) * 439);
            int rounds = 2;
            // Runs exactly twice. Each pass subtracts seed from x and then lets a absorb the
            // bit-reversed x.
            do {
                x -= seed;
                a += Integer.reverse(x) ^ a;
            } while (--rounds > 0);
            acc = w ^ x >>> (x & 0x1f);
            a *= x;
            // All three registers are combined after the element's update, so a change to arr[i]
            // already shows in out[i].
            out[i] = Integer.rotateLeft(acc, 24) ^ x ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from the last toward the first, into consecutive pieces
     * whose concatenation is that prefix reversed; "abc" can only come back as pieces of "cba". A
     * piece ends when the low two bits of the mixed state are zero after the char is appended, so
     * no piece is empty. Null or empty input returns an empty array rather than one empty string.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2bde1646;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        ArrayList<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int base = x + ((x + x) * 247 - 11499609);
            Integer.rotateLeft(735974982, c & 0x1f);
            // Adds the same constant rotation four times, so y advances by a fixed amount per char
            // before the char is mixed in on the next line.
            for (int j = 0; j < 4; j++) {
                y += Integer.rotateLeft(735974982, 6);
            }
            y ^= Integer.rotateLeft(y, 6) ^ (y ^ c);
            int rotated = Integer.rotateLeft(base, base & 0x1f);
            int shift = y & 0x1f;
            x = Integer.rotateRight(rotated, shift) - Integer.rotateLeft(y, shift)
                    ^ Integer.rotateLeft(735974982, seed & 0x1f) + ((y | c) ^ y & 0x323);
            cur.append(c);
            // The piece is closed only after its char is appended, so a boundary on the first char
            // yields a one-char piece.
            boolean endChunk = ((Integer.rotateLeft(735974982, 6) - y ^ x) & 3) == 0;
            if (endChunk) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; without this, every char after the last boundary would be
        // dropped.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, last element first, into one long. Each element is first reduced to an
     * int by xoring its high and low halves: 0x0000000100000002 gives 1 ^ 2 = 3. Swapping the two
     * halves of an element therefore leaves its contribution unchanged.
     */
    public long mixLongs(long[] larr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 735974204;
        int acc = reversed ^ 0x2bde133c;
        int n = (larr == null) ? 0 : Math.min(larr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = larr[n - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            y = (x << (acc & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f);
            // This groups as (y << shift) & 3. Any shift count from 2 to 31 clears both low bits,
            // and mode 0 falls through all three tests and changes nothing.
            int mode = y << (mix & 0x1f) & 3;
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        y -= x * y;
                    }
                } else {
                    x ^= Integer.rotateLeft(y, x & 0x1f);
                }
            } else {
                Integer.lowestOneBit(mix);
            }
            acc = x - y - (x + x) * 899;
            x += ((y | mix) ^ y & 0x340) + (seed ^ acc);
            int j = 0;
            // Runs twice. Whichever branch is taken, y or acc is updated from the other registers,
            // so the second pass sees the first pass's result.
            while (j < 2) {
                if ((Integer.reverse(seed) ^ y) != acc) {
                    y ^= acc >>> (seed & 0x1f) ^ (y + mix) * 53;
                } else {
                    acc ^= ((y | x) ^ y & 0x3bc) + (acc ^ acc);
                }
                j++;
            }
        }
        return (long) (Integer.rotateLeft(y, 7) + acc ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A new HashMixer5 is created on every call, and its mixSingle result for v is combined with
     * seed through one conditional round and a final rotation. The output therefore depends on
     * both that result and seed.
     */
    public int finalizeValue(int v) {
        int mixed = new HashMixer5().mixSingle(v);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x) ^ 0x2bde1381;
        int z = 735974273 - (x ^ x ^ (Integer.lowestOneBit(y) ^ x));
        // A signed comparison of the rotated y against the mixed input decides whether y and z are
        // refreshed or only x.
        if (Integer.rotateLeft(y, x & 0x1f) <= mixed) {
            y = (seed + z) * 419 + (x + z);
            z ^= (x + mixed) * 669;
        } else {
            x += x * mixed ^ (seed + y) * 505;
        }
        int current = seed;
        int shifted = z << (current & 0x1f);
        return Integer.rotateLeft((shifted + mixed) * 507, 7) - y ^ x - (shifted - current ^ (y + x) * 797);
    }

    /**
     * Like splitChunks, this consumes the first 64 chars in reverse and returns non-empty pieces
     * that concatenate to that reversed prefix. A cut follows a char when the low two bits of the
     * combined b, h and a are zero. Null or empty input gives an empty array.
     */
    public String[] splitHashed(String raw) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 735974326;
        int h = reversed ^ 0x2bde13b6;
        String s = (raw == null) ? "" : raw;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int current = seed;
            int shift = c & 0x1f;
            // This groups as b ^ (h + current + (h >> shift)). shift comes from the char's low
            // five bits, so for 'A' (65) it is 1.
            int t = b ^ h + current + (h >> shift);
            int u = t - ((t + c) * 969 + (a << (current & 0x1f)));
            // The two low bits of a, rotated by the char's shift, choose among four updates, and
            // each value 0..3 has its own branch.
            int mode = Integer.rotateLeft(a, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            u -= u << (seed & 0x1f) ^ u - a;
                        }
                    } else {
                        u += Integer.rotateRight(u, seed & 0x1f) ^ a * c;
                    }
                } else {
                    a += a * h + h * c;
                }
            } else {
                a -= h - h ^ (Integer.highestOneBit(a) ^ u);
            }
            h = a - c - (u + c);
            b = u + (a ^ u ^ ((seed | a) ^ a & 4));
            sb.append(c);
            boolean cut = ((Integer.rotateLeft(b, 2) - h ^ a) & 3) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars, in their original order, into non-empty pieces that concatenate
     * back to that prefix. A boundary follows a char when bits 0 and 2 of the mixed value are both
     * zero (mask 5). Empty or null input returns an empty list.
     */
    public List<String> chunkList(String text) {
        int z = seed;
        int h = 0x2bde1589 ^ Integer.bitCount(z);
        String data = (text == null) ? "" : text;
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);
            Integer.rotateLeft(h, z & 0x1f);
            int current = seed;
            int mix = h >>> (current & 0x1f);
            int t = h ^ (mix + current) * 479;
            h = t + ((z + current) * 915 + ((current | t) ^ t & 0x150));
            int rounds = 3;
            // Runs three times. The signed product z * h can overflow, so the branch follows the
            // wrapped value; once mix is set from z and the char, later passes compare against the
            // new mix.
            do {
                if (z * h >= mix) {
                    mix = Integer.rotateRight(z, c & 0x1f);
                } else {
                    h = (seed + mix) * 367;
                }
            } while (--rounds > 0);
            buf.append(c);
            boolean boundary = ((Integer.rotateLeft(mix, 20) + h ^ z) & 5) == 0;

            if (boundary) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one output char per input char, up to 64. Each char lies between 32 (space) and 95
     * ('_') because six masked bits are offset by 32, so a 100-char input yields exactly 64 output
     * chars.
     */
    public String encodeText(String s) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 735974817;
        int acc = bits ^ 0x2bde15a1;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(x, t.charAt(n - 1 - i) & 0x1f);
            // A shift count of 0 makes x >>> 0 equal x, so whenever the low five bits of x are
            // zero this step sets x to 0.
            for (int iter = 0; iter < 3; iter++) x -= x >>> (x & 0x1f);
            int current = seed;
            z = z - (z - current) ^ acc;
            int sum = acc + Integer.rotateLeft(z, current & 0x1f);
            acc = sum - (sum ^ sum);
            // Four rounds of acc = (acc + seed) * 495, with int overflow wrapping silently.
            for (int j = 0; j < 4; j++) {
                acc = (acc + seed) * 495;
                x ^= j;
            }
            sb.append((char) (((Integer.rotateLeft(x, 23) ^ z ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns between 0 and 64 longs: count is clamped, a negative count gives an empty list, and
     * 100 gives 64 entries. count also enters the start state through seed ^ count, so counts of
     * 64 and 100 produce different sequences even though both lists hold 64 values.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int reversed = Integer.reverseBytes(base);
        int z = 735974970;
        int y = reversed ^ 0x2bde163a;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int t = z ^ y - y;
            z = seed * t + (t + base) * 579;
            int shift = y & 0x1f;
            base = (base - Integer.rotateLeft(z, shift) | y) ^ y & 0x315;
            // total - 1 - i is the number of entries still to come. Adding base and comparing with
            // 11 selects the branch that replaces base with two rotations of z instead of updating
            // y and z.
            if (total - 1 - i + base != 11) {
                y ^= z + y;
                z = y ^ seed;
            } else {
                base = Integer.rotateLeft(z, seed & 0x1f) ^ Integer.rotateLeft(z, shift);
            }
            int current = seed;
            if (z * current > base) {
                z = z >> (base & 0x1f) ^ z;
            } else {
                y = base >>> (base & 0x1f);
            }
            y ^= (base ^ current) - (y - current);
            // Each long packs (rotateLeft(z, 9) + y) ^ base in the high half and z, masked against
            // sign extension, in the low half.
            out.add((long) (Integer.rotateLeft(z, 9) + y ^ base) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars in reverse and adds 1 to 4 to one of three counters per char, so
     * the counts sum to between n and 4n. Null or empty input gives three zeros.
     */
    public int[] bucketCounts3(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 735975112;
        int h = bits ^ 0x2bde16c8;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int base = b + (Integer.lowestOneBit(h) ^ a);
            for (int w1 = 0; w1 < 2; w1++) {
                int rotated = Integer.rotateLeft(h, a & 0x1f);
                h = rotated + (base + rotated) * 651;
            }
            a += (c + base) * 599;
            b = base ^ (a ^ base ^ base * h);
            // This groups as (a + b) & 3. Values 1, 2 and 3 rewrite h in different ways, and 0
            // changes a instead.
            int m = a + b & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        h += h * a;
                    } else {
                        h = Integer.lowestOneBit(seed) ^ b;
                    }
                } else {
                    h ^= Integer.rotateRight(b, b & 0x1f) + a * a;
                }
            } else {
                a -= (b + b) * 37;
            }
            counts[((Integer.rotateLeft(b, 21) - h ^ a) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * A reverse-order chunker like splitChunks that returns a List. It cuts when the low three
     * bits of the mixed value are zero, so a boundary needs three zero bits instead of two.
     */
    public List<String> chunkByMask(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int v = 735974508;
        int h = reversed ^ 0x2bde146c;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int base = a ^ (v + v) * 97;
            int mix = v - (Integer.rotateRight(base, base & 0x1f) - (Integer.lowestOneBit(base) ^ h));
            a = base ^ base + c;
            int j = 0;
            while (j < 4) {
                a += (a + h) * 753 - (Integer.highestOneBit(h) ^ mix);
                j++;
            }
            int k = 2;
            do {
                v = h - a ^ (Integer.highestOneBit(h) ^ a);
            } while (--k > 0);
            buf.append(c);
            boolean cut = ((Integer.rotateLeft(v, 16) + h ^ a) & 7) == 0;
            if (cut) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Same 16 by 16 row-major traversal as mixMatrix, with its own registers. The high half of the
     * result is rotateLeft(z, 7) ^ a ^ t and the low half is z.
     */
    public long mixNested(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int z = 735974444;
        int t = bits ^ 0x2bde142c;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int rotated = Integer.rotateRight(t, t & 0x1f);
                int current = seed;
                int x = z ^ rotated + (t + current);
                int u = t + (x - current);
                a += Integer.rotateRight(x, v & 0x1f);
                int doubled = u + u;
                z = x + doubled * 237;
                for (int k = 0; k < 4; k++) {
                    Integer.rotateLeft(u, z & 0x1f);
                    z = u * k ^ ((u | k) ^ u & 0x1d0);
                }
                int mode = doubled * 5 & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        a += ((u | z) ^ u & 0x1d6) + (z - a);
                    } else {
                        u += a * v;
                    }
                } else {
                    a -= doubled * 671;
                }
                // Because & binds tighter than ^, this is (u & 0x55) ^ (v | u). It carries the
                // cell value into the next cell's rotation of t.
                t = u & 0x55 ^ (v | u);
            }
        }
        return (long) (Integer.rotateLeft(z, 7) ^ a ^ t) << 32 ^ z & 0xffffffffL;
    }

    /**
     * An element-wise mixer capped at 32 elements. z, x and y carry across elements, so out[i]
     * depends on every earlier element. v picks the rotation of z through its low five bits and is
     * also multiplied into y inside the rounds.
     */
    public int[] mixInts(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 735974278;
        int y = reversed ^ 0x2bde1386;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            y ^= Integer.rotateLeft(z, v & 0x1f);
            x ^= Integer.bitCount(y) ^ y ^ seed + y;
            int rounds = 2;
            int current;
            do {
                y += Integer.rotateLeft(y, y & 0x1f) - y * v;
                current = seed;
                z ^= z * x + z * current;
            } while (--rounds > 0);
            z = (z ^ (Integer.bitCount(current) ^ y) - (y ^ y)) + (Integer.rotateLeft(x, x & 0x1f) - (x + x) * 309);
            out[i] = Integer.rotateLeft(z, 22) ^ x ^ y;
        }
        return out;
    }

    /**
     * Builds a new map whose values pass through String.valueOf, so a null value becomes "null",
     * and whose keys become prefix + key + a hex tag from the running state. Entries follow m's
     * iteration order, which the LinkedHashMap keeps. A null map gives an empty map and a null
     * prefix acts as "". If two entries yield the same key, the later value replaces the earlier
     * one in the first entry's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int z = 735974916;
        int y = reversed ^ 0x2bde1604;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // This test decides between resetting a from the top set bit of the key's hash and
            // rotating a. Either way the tag depends on this key and on every earlier entry.
            if ((Integer.bitCount(y) ^ z) == y) {
                a = Integer.highestOneBit(h) ^ y;
            } else {
                a -= Integer.rotateLeft(a, z & 0x1f) ^ (a ^ a);
            }
            int[] acc = new int[3];
            int sum = z + (a + a);
            int mm = sum + y * sum ^ y >>> (y & 0x1f);
            y ^= (mm >> (a & 0x1f)) + (y ^ mm);
            z = mm + Integer.rotateLeft(a, h & 0x1f);
            int current = seed;
            acc[0] = a + current;
            acc[1] = (a | a) ^ a & 0x298;
            acc[2] = (current | z) ^ z & 0x252;
            for (int t : acc) y ^= t ^ z;
            // Integer.toHexString prints the tag unsigned without leading zeros, as 1 to 8 hex
            // digits; -1 becomes ffffffff.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(z, 7) - y ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A few mixing rounds produce u, t and w. The method then takes the greatest common divisor of
     * |x| + (u & 0xff) + 1 and |y| + (t & 0xff) + 1 and xors it with a value built from those
     * registers. Both operands are at least 1, and casting to long before Math.abs keeps
     * Integer.MIN_VALUE positive as 2147483648.
     */
    public long pairHash(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(a);
        int t = 735974623;
        int b = (reversed ^ 0x2bde14df) + a;
        int rounds = 3;
        // rounds goes 3, 2, 1, so the body runs three times and compares (a + b) * 601 with each
        // of those counts.
        do {
            if ((a + b) * 601 != rounds) {
                b *= x;
            } else {
                a -= a >>> (b & 0x1f) ^ a - b;
            }
        } while (--rounds > 0);
        // mode takes each value 0..3, and each selects a different adjustment. Only mode 3
        // replaces t; the other modes change b.
        int mode = 3 & (a ^ x);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    t = 0x2bde14df ^ (a >> (seed & 0x1f)) + (a - x);
                } else {
                    b += (a + 735974623) * 867 ^ (0x2bde14df ^ x);
                }
            } else {
                b += Integer.reverseBytes(a) ^ 0x2bde14df;
            }
        } else {
            b += (Integer.highestOneBit(x) ^ 0x2bde14df) + (0x2bde14df ^ b);
        }
        int u = a + ((Integer.lowestOneBit(seed) ^ b) + (a + t) * 417);
        int w = b - (b + x ^ ((t | t) ^ t & 0x27b));
        long na = Math.abs((long) x) + (u & 0xff) + 1L;
        long nb = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = na;
            na = nb;
            // Trace with na = 12 and nb = 8: the remainders are 4 and then 0, and when na becomes
            // 0, prev holds 4, the gcd. The int expression is sign-extended when xored with the
            // long, so a negative value sets all upper 32 bits.
            if (na == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(t, 5) - w);
            }
            nb = prev % na;
        }
    }

    /**
     * Emits one char per input char, up to 64, each between 32 and 95. The input is read forwards,
     * and each char v feeds b and, in one branch, t.
     */
    public String encodeChars(String s) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int c = 735974449;
        int b = bits ^ 0x2bde1431;
        String z = (s == null) ? "" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = z.charAt(i);
            c -= c ^ c ^ t + t;
            // bitCount(1) is 1, so the test reduces to 1 ^ t == 1, which is true exactly when t is
            // 0.
            if ((Integer.bitCount(1) ^ t) == 1) {
                t += c >>> (v & 0x1f);
            } else {
                Integer.highestOneBit(b);
            }
            b = c + v ^ (Integer.highestOneBit(v) ^ t);
            t += Integer.rotateRight(c, t & 0x1f);
            int mix = (Integer.rotateLeft(c, 27) + b ^ t) & 0x3f;
            char ch = (char) (mix + 32);
            out.append(ch);
        }

        return out.toString();
    }

    /**
     * A forward-order chunker that returns non-empty pieces concatenating to the first 64 chars. A
     * cut follows a char when bits 1 and 2 of the mixed value are zero (mask 6); bit 0 plays no
     * part.
     */
    public List<String> chunkByHash(String s) {
        int v = seed;
        int reversed = Integer.reverse(v);
        int z = 735974344;
        int h = reversed ^ 0x2bde13c8;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int a = v - (z - h);
            z += (h + h) * 367 ^ a - a;
            int u = a + (z << (z & 0x1f));
            int b = z + u;
            // b * 171 may overflow, and the signed comparison against u uses the wrapped product.
            if (b * 171 < u) {
                h ^= b * 19;
                u += h + z;
            } else {
                // h ^ (highestOneBit(u) ^ h) cancels h, leaving h equal to highestOneBit(u):
                // either 0 or a single set bit.
                h ^= Integer.highestOneBit(u) ^ h;
            }
            int w = u ^ (u - u ^ z - u);
            v = w ^ (z ^ w);
            buf.append(c);
            boolean cut = ((Integer.rotateLeft(z, 4) - h ^ v) & 6) == 0;
            if (cut) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * A forward-order chunker with four update modes per char. A cut follows a char when the low
     * two bits of the mixed value are zero, pieces are never empty, and their concatenation equals
     * the first 64 chars.
     */
    public List<String> chunkString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int t = 735974985;
        b ^= 0x2bde1649;
        String z = (s == null) ? "" : s;
        int n = Math.min(z.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = z.charAt(i);
            // Because 767 leaves 3 mod 4, the mode equals ((b + t) * 3) & 3; for example, b + t =
            // 1 gives mode 3.
            int mode = (b + t) * 767 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            t += a * b ^ (Integer.reverseBytes(seed) ^ t);
                        } else {
                            b = a + a;
                            b -= (seed | t) ^ t & 0xd;
                        }
                    } else {
                        b -= b ^ t;
                    }
                } else {
                    t += seed * b - Integer.rotateRight(t, b & 0x1f);
                }
            } else {
                b = a * t;
            }
            Integer.lowestOneBit(b);

            // Each round subtracts (t + t) * 991 - (b & ~0x18) from b, because (b | b) ^ b & 0x18
            // clears bits 3 and 4 of b.
            for (int i2 = 0; i2 < 2; i2++) {
                b -= (t + t) * 991 - ((b | b) ^ b & 0x18);
            }

            t ^= a + t + (a ^ a);
            int mixed = a ^ b;
            b -= t << (t & 0x1f);
            a = mixed - seed;
            buf.append(c);

            int mix = (Integer.rotateLeft(t, 15) + b ^ a) & 3;
            boolean cut = mix == 0;
            if (cut) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }

        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor f in 1..128 and divides by |b| + 1, so
     * the divisor is at least 1 and never zero. The sign of each value is kept, 0.0 stays 0.0, NaN
     * stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974909;
        int b = reversed ^ 0x2bde15fd;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            double v = arr[i];
            // Only the low 32 bits of the IEEE bit pattern are used. Doubles that differ only in
            // their high word (sign, exponent and upper mantissa) therefore produce the same mix.
            int mix = (int) Double.doubleToLongBits(v);
            // Within the loop, b changes only here, by an arithmetic shift. A negative b stays
            // negative and moves toward -1, while a non-negative b moves toward 0.
            b >>= a & 0x1f;
            int t = c + ((Integer.reverseBytes(c) ^ b) + (Integer.lowestOneBit(a) ^ b)) + (mix ^ a);
            int rounds = 3;
            while (rounds-- > 0) {
                if (t - t > a) {
                    t ^= (Integer.highestOneBit(t) ^ a) - seed * a;
                } else {
                    a = ((t | t) ^ t & 0x2fc) - (a + a) * 577;
                }
            }
            c = (t ^ seed) + Integer.rotateRight(a, a & 0x1f);
            a -= (c + a) * 411;
            double f = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7f) + 1.0;
            // Casting to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE);
            // b = -1 gives a divisor of 2.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = v * f / denom;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..2 chosen from the running state. The TreeMap
     * returns buckets in ascending key order, and only buckets that received a value appear. Each
     * stored value is v ^ b with that step's b, not v itself, and values keep array order within a
     * bucket.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 735974204;
        int b = reversed ^ 0x2bde133c;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int shift = a & 0x1f;
            int t = c - (a + b ^ Integer.rotateRight(b, shift));
            c = t ^ (b << shift) + ((b | t) ^ b & 0x1b5);
            a ^= c * b ^ c + b;
            int j = 0;
            while (j < 4) {
                // a ^= highestOneBit(seed) ^ a cancels a and sets it to highestOneBit(seed).
                a ^= Integer.highestOneBit(seed) ^ a;
                b += c ^ c;
                j++;
            }
            int bi = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(bi);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bi, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /**
     * Each out[i] is the running xor of per-element 64-bit values. out[0] is the first
     * contribution alone, and out[i] ^ out[i - 1] recovers element i's own contribution. A null
     * array gives an empty result.
     */
    public long[] hashToLongs(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735975129;
        int b = reversed ^ 0x2bde16d9;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int mix = a * b ^ c ^ ((seed | b) ^ b & 0x49);
            a = b ^ b ^ (Integer.reverse(v) ^ b);
            int k = 3;
            int mode = (a ^ a) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        a = Integer.rotateRight(a, v & 0x1f);
                    } else {
                        mix += b - v ^ mix - v;
                    }
                } else {
                    b = (seed | mix) ^ mix & 0x81;
                }
            } else {
                a = mix >>> (b & 0x1f);
            }
            do {
                int t = b + a;
                b = t ^ t;
                mix *= b;
            } while (--k > 0);
            int u = mix - (v + mix) * 589;
            c = u ^ (u << (u & 0x1f) ^ ((seed | b) ^ b & 0x166));
            // The contribution is packed like the other folds, with c masked against sign
            // extension, before it is xored into acc.
            acc ^= (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: values pass through String.valueOf, and keys become prefix +
     * key + a hex tag in m's iteration order. A null map yields an empty map, and colliding keys
     * keep the later value. Only the tag computation differs.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974883;
        int b = reversed ^ 0x2bde15e3;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // This groups as (a << shift) & 3, so any shift of 2 or more gives mode 0 and the (a +
            // a) * 403 update.
            int mode = a << (b & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        c ^= (seed | c) ^ c & 0x36c;
                    } else {
                        a ^= (b >> (c & 0x1f)) - (c ^ h);
                    }
                } else {
                    b ^= Integer.rotateRight(a, c & 0x1f);
                }
            } else {
                a -= (a + a) * 403;
            }
            int q = c - a * b;
            b ^= Integer.rotateRight(a, b & 0x1f);
            a = Integer.bitCount(seed) ^ q;
            c = (q - ((a << (b & 0x1f)) + (h ^ q))) * b + (a + a);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like generateLongs, this returns min(64, max(0, count)) longs, with count folded into the
     * start state through seed ^ count. Each long packs (rotateLeft(c, 9) - b) ^ a over c.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int c = 735974943;
        int b = reversed ^ 0x2bde161f;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int j = 4;
            do {
                // (b ^ b) <= b is 0 <= b, so the first branch runs while b is non-negative and the
                // second while it is negative.
                if ((b ^ b) <= b) {
                    c -= (b + b) * 639;
                } else {
                    b += Integer.highestOneBit(seed) ^ b ^ (a ^ a);
                }
            } while (--j > 0);
            b += a + a;
            a += Integer.rotateRight(c, b & 0x1f) - (c + i) * 621;
            int mix2;
            if (b - seed < 6) {
                mix2 = c ^ ((c | a) ^ c & 0x202);
                a -= Integer.rotateLeft(b, i & 0x1f);
            } else {
                mix2 = c + (b - b);
            }
            c = mix2 - ((a | mix2) ^ a & 0x254);
            out.add((long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Four fixed rounds build b and c from v and seed. Three countdown passes then subtract from
     * res before the rotated combination is returned.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int reversed = Integer.reverse(a);
        int c = 735974894;
        int b = reversed ^ 0x2bde15ee;
        int rounds = 4;
        do {
            c += b - a;
            b += b << (seed & 0x1f);
        } while (--rounds > 0);
        int mix = (b * b - c * b) * b;
        int mask = mix | mix;
        int res = b ^ (mix & 0x56 ^ mask);
        int outer = 3;
        while (true) {
            int next = outer - 1;
            if (outer <= 0) {
                return Integer.rotateLeft(c, 11) - res ^ mix - (mix & 0x165 ^ mask);
            }
            // The doubled value can wrap, so a large positive mix can take the second branch: mix
            // = 0x40000000 doubles to Integer.MIN_VALUE, which is below 19.
            res -= mix + mix >= 19 ? Integer.rotateLeft(mix, v & 0x1f) : Integer.rotateRight(mix, next & 0x1f) + seed * mix;
            outer = next;
        }
    }

    /**
     * Walks up to 32 longs from last to first and packs (rotateLeft(c, 25) - b) ^ a over c. A null
     * or empty array returns the packed start registers.
     */
    public long foldLongs(long[] larr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 735975044;
        int b = bits ^ 0x2bde1684;
        int m = (larr == null) ? 0 : Math.min(larr.length, 32);
        for (int i = 0; i < m; i++) {
            long v = larr[m - 1 - i];
            int t = (c ^ (a ^ a) - (b - seed)) - a * a;
            Integer.highestOneBit(a);
            Integer.highestOneBit((int) (v ^ v >>> 32));
            a = t ^ t;
            int r2;
            // The comparison is signed, so the branch depends on the sign bit of b ^ a as well as
            // on its magnitude.
            if ((b ^ a) >= a) {
                int current = seed;
                b += b - current + (Integer.highestOneBit(current) ^ t);
                r2 = b + t ^ (Integer.bitCount(a) ^ a);
            } else {
                r2 = Integer.rotateLeft(b, seed & 0x1f) + (seed ^ t);
            }
            c = t - r2;
        }
        return (long) (Integer.rotateLeft(c, 25) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Groups the first 32 values, taken from the last toward the first, into buckets 0..7. The
     * LinkedHashMap lists buckets in the order they first received a value, not by key. Each
     * stored value is v ^ b with that step's b.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974932;
        int b = reversed ^ 0x2bde1614;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];
            int[] parts = new int[2];
            int s = c + b;
            parts[0] = (a + a) * 463;
            parts[1] = b + s;
            for (int j = 0; j < 2; j++) {
                int high = Integer.highestOneBit(parts[j]) ^ b;
                s = s + parts[j] ^ high;
            }
            c = s + (Integer.highestOneBit(v) ^ b ^ a + v);
            a += b - b ^ Integer.rotateRight(b, a & 0x1f);
            // The sign bit is masked before % 8, so indices stay in 0..7; for a non-negative value
            // this equals its low three bits.
            int bidx = ((Integer.rotateLeft(c, 8) - b ^ a) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bidx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bidx, list);
            }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Groups the first 32 values, from last to first, into buckets 0..3 held in a TreeMap, so
     * buckets come back in key order. Empty buckets are absent, and stored values are v ^ b.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974740;
        int b = reversed ^ 0x2bde1554;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];
            b ^= a >>> (seed & 0x1f) ^ (Integer.reverse(a) ^ c);
            int t = a + (a + a - Integer.rotateRight(b, seed & 0x1f));
            a = t + ((Integer.reverseBytes(seed) ^ b) - ((t | t) ^ t & 0x34c));
            // The two low bits of lowestOneBit(b) ^ a choose among the four updates.
            int mode = (Integer.lowestOneBit(b) ^ a) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            a ^= (a >> (seed & 0x1f)) - (c + v) * 373;
                        } else {
                            c += a ^ c;
                        }
                    } else {
                        c += b << (b & 0x1f);
                    }
                } else {
                    a = b ^ b;
                }
            } else {
                a += c * a + (b ^ c);
            }
            c -= (seed + a) * 355 + ((b | v) ^ b & 0x2a3);
            for (int j = 0; j < 4; j++) {
                c -= (a ^ c) - (Integer.highestOneBit(c) ^ c);
                b += a - c ^ c + c;
            }
            int bidx = ((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bidx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bidx, list);
            }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * A 16 by 16 row-major fold like mixMatrix. Cell values enter only through the rotation amount
     * v & 0x1f, so cells that differ by a multiple of 32 affect the result identically; for
     * example, 3 and 35.
     */
    public long foldNested(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974633;
        int b = reversed ^ 0x2bde14e9;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // While highestOneBit(seed) ^ c differs from a, b drops by a shifted a and c is
                // reset to seed * a; otherwise a is rotated and mixed with c.
                if ((Integer.highestOneBit(seed) ^ c) != a) {
                    b -= a >>> (a & 0x1f);
                    c = seed * a;
                } else {
                    a = Integer.rotateRight(a, a & 0x1f) ^ seed + c;
                }
                int t = Integer.highestOneBit(a) ^ a;
                int current = seed;
                int u = (current + c) * 587 + (Integer.bitCount(b + (t + (c >> (current & 0x1f)))) ^ c);
                int w = a ^ Integer.rotateRight(a, v & 0x1f) - (u + a) * 357;
                a = w ^ (seed ^ w ^ Integer.rotateRight(c, c & 0x1f));
                b = (a << (seed & 0x1f)) + u;
            }
        }
        return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars, read from last to first. The key enters only through the start
     * registers x and y, both derived from key ^ seed.
     */
    public int hashStringSeeded(String raw, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 735974698;
        int y = reversed ^ 0x2bde152a;
        String s = (raw == null) ? "" : raw;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            x = x - seed * acc ^ y - c;
            int t = y * y ^ y + acc;
            int u = t - ((x + c) * 351 ^ (Integer.bitCount(c) ^ t));
            // This groups as ((u | x) ^ (u & 0xf)) & 3. Modes 0 and 1 change x, mode 2 changes u
            // and mode 3 changes acc, and the final line of the loop folds u, x and acc into y.
            int mode = ((u | x) ^ u & 0xf) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            x = ((acc | x) ^ acc & 0x55) + (x - seed);
                        } else {
                            acc -= (seed | x) ^ x & 0x23e;
                        }
                    } else {
                        u -= x + acc;
                    }
                } else {
                    x += c + acc;
                }
            } else {
                x -= ((u | acc) ^ u & 0x32a) + acc * x;
            }
            y = u - (x + acc);
        }
        return Integer.rotateLeft(acc, 30) - y ^ x;
    }

    /**
     * Returns the last index among the first 32 elements at which the state-derived value
     * (rotateLeft(acc, 14) - y) ^ x equals target. It returns -1 when none does or arr is null.
     * The derived value, not arr[i], is compared with target, and later matches overwrite earlier
     * ones.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int acc = 735974220;
        int y = reversed ^ 0x2bde134c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int prod = x * acc;
            int t = prod - (Integer.rotateRight(prod, v & 0x1f) + (Integer.reverseBytes(y) ^ y));
            int rounds = 2;
            do {
                if ((y ^ rounds) == y) {
                    acc ^= y + t;
                } else {
                    acc -= (Integer.bitCount(acc) ^ t) + acc * y;
                }
            } while (--rounds > 0);
            x = t ^ (v + y) * 289 - (y + acc);
            if ((Integer.rotateLeft(acc, 14) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 elements as transformArray does, then sorts the outputs in place with
     * insertion sort, ascending or, when descending is true, descending. After sorting, out[i] no
     * longer lines up with arr[i].
     */
    public int[] transformSorted(int[] arr, boolean descending) {
        int a = seed;
        int c = 0x2bde1542 ^ Integer.reverseBytes(a);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int t = (seed | c) ^ c & 0x352;
            a = a + ((Integer.highestOneBit(c) ^ c) + (seed ^ c)) ^ (c ^ c);
            int u = t + ((c >>> (a & 0x1f)) + (Integer.reverse(v) ^ t));
            for (int j = 0; j < 4; j++) {
                c += (a | u) ^ a & 0x196;
                int current = seed;
                a += a + current + (current + u) * 733;
            }
            out[i] = Integer.rotateLeft(u, 12) + c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j;
            // Shifts larger entries (or smaller ones when descending) one slot right until key's
            // slot is found. Trace, ascending, on [3, 1, 2]: i = 1 moves 3 right and places 1,
            // giving [1, 3, 2]; i = 2 moves 3 right and stops at index 0, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j stops one before the insertion slot, or at -1, so it is advanced once before key
            // is written.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Keyed string hash over up to 64 chars. The loop folds x, y and acc once per char, and the
     * key enters through the start registers x and y, both derived from key ^ seed.
     */
    public int hashStringKeyed(String raw, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 735975107;
        int y = reversed ^ 0x2bde16c3;
        String s = (raw == null) ? "" : raw;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            x += y & 0x47 ^ (y | acc);
            int current = seed;
            // acc ^= acc ^ current cancels acc, leaving acc equal to seed.
            acc ^= acc ^ current;
            y = acc ^ x;
            if ((y ^ y) <= acc) {
                acc = acc - (y * acc + (y + x)) + (current ^ x);
            } else {
                y = Integer.rotateRight(x, current & 0x1f) - (seed + acc) * 223 ^ y;
            }
        }
        return Integer.rotateLeft(acc, 28) + y ^ x;
    }

    /**
     * Counts the first 32 strings under composite keys: the trimmed string, with null counted as
     * "", followed by a hex tag from the running state, written as one or two digits from 0 to 1f.
     * Keys appear in first-seen order. The same string at two positions can get different tags and
     * is then counted under two keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 735974202;
        int b = bits ^ 0x2bde133a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            c += b + a + (a + c) * 555;
            int t = c ^ a;
            a = Integer.lowestOneBit(a) ^ b ^ t;
            for (int j = 0; j < 4; j++) {
                a += Integer.highestOneBit(c) ^ c ^ a - b;
            }
            b ^= seed * b + (h + a);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 2) + b ^ a) & 0x1f);
            Integer cur = out.get(key);
            // A missing key starts at 0, so its first occurrence stores 1.
            if (cur == null) cur = 0;
            out.put(key, cur + 1);
        }
        return out;
    }

    /**
     * Keyed hash that reads up to 64 chars from last to first, with each char choosing the
     * rotation of w. The key reaches the loop only through bitCount(key ^ seed) in w; for empty
     * input it also reaches the result directly through a.
     */
    public int hashSeededAlt(String raw, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int k = 735974293;
        int w = bits ^ 0x2bde1395;
        String s = (raw == null) ? "" : raw;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            a = (Integer.rotateLeft(w, s.charAt(n - 1 - i) & 0x1f) ^ Integer.rotateRight(k, k & 0x1f))
                    - (Integer.highestOneBit(k) ^ w);
            int t = k - ((seed | a) ^ a & 0x301);
            for (int j = 0; j < 3; j++) {
                t += w - a - ((a | a) ^ a & 0x210);
            }
            // t - (t - t + (t + a)) reduces to -a, because t - t is 0 and the remaining t terms
            // cancel, wrapping included.
            k = t - (t - t + (t + a));
            w += k ^ a;
        }
        return Integer.rotateLeft(k, 9) + w ^ a;
    }

    /**
     * An element-wise mixer over up to 32 ints. v enters through the rotation amount v & 0x1f and,
     * in the first branch, through c = seed * c - (c - v).
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974696;
        int b = reversed ^ 0x2bde1528;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(seed) ^ b) >= a) {
                    c = seed * c - (c - v);
                } else {
                    b -= a >> (seed & 0x1f) ^ c >>> (a & 0x1f);
                }
            }
            int t = c + ((a | c) ^ a & 0x2de);
            int sh = v & 0x1f;
            int u;
            // rotateRight(a, sh) equals a when sh is 0 or when a's bits repeat with that period,
            // as for a = 0 or a = -1. In that case the else branch rotates by t instead.
            if (Integer.rotateRight(a, sh) != a) {
                u = b - Integer.rotateRight(a, sh);
            } else {
                u = b ^ Integer.rotateRight(a, t & 0x1f);
            }
            c = u ^ a;
            int w = u ^ a << (c & 0x1f);
            int mask = (seed | w) ^ w & 0x6a;
            b = w - (Integer.rotateRight(a, sh) ^ mask);
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        return out;
    }

    /**
     * Keyed string hash that reads up to 64 chars in order. (acc + c) & 3 chooses one of three
     * updates, with modes 2 and 3 sharing the shift of x.
     */
    public int hashSeededBeta(String raw, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 735974845;
        int y = reversed ^ 0x2bde15bd;
        String s = (raw == null) ? "" : raw;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= x + y;
            int mode = acc + c & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x -= x >>> (y & 0x1f);
                } else {
                    acc ^= acc * x;
                }
            } else {
                acc = Integer.rotateLeft(y, x & 0x1f);
            }
            acc = acc + (c + x) ^ (seed ^ x) - (x + y) * 413;
        }
        return Integer.rotateLeft(acc, 30) - y ^ x;
    }

    /**
     * Walks up to 32 longs in order, reducing each to an int as v ^ v >>> 32, and packs
     * rotateLeft(c, 5) ^ a ^ b over c. Null or empty input returns the packed start registers.
     */
    public long foldLongsAlt(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 735974731;
        int b = reversed ^ 0x2bde154b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int mix = (int) (v ^ v >>> 32);
            // This groups as (a + c) & 3. Modes 2 and 3 share the update of c, mode 1 resets b and
            // mode 0 adds a * a to a.
            int mode = a + c & 3;
            if (mode != 0) {
                if (mode != 1) {
                    c += (c | c) ^ c & 0x35c;
                } else {
                    b = (a | c) ^ a & 0x11f;
                }
            } else {
                a += a * a;
            }
            c ^= (c | a) ^ c & 0x30d;
            b = (b - (b - a ^ b * a) - a * a ^ ((a | mix) ^ a & 0x281) + (Integer.bitCount(mix) ^ c)) + (c - mix);
        }
        return (long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

}
