/*
 * Deterministic mixers that turn int, long, double and byte arrays, strings, int matrices and
 * string maps into hashes, running sums, rescaled values, chunk lists, bucket counts, sorted ints
 * or re-keyed maps. Each method copies the instance seed into local working values, sometimes
 * XORed with a caller key, salt or target, and steps them once per element. Every output therefore
 * depends on the seed, on the element values and on their order. No method writes either field, so
 * calls can be made in any order. Arrays are read up to 32 elements, strings up to 64 characters
 * and matrices up to 16 by 16; maps are read in full, and null arrays, strings and maps count as
 * empty.
 */
package app.hash138;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash115.Scrambler;

/**
 * Deterministic mixing functions over bounded inputs (at most 32 array elements,
 * 16x16 matrix cells or 64 characters are read).
 */
public final class IntHasher {
    /**
     * Every method reads this as its starting state, and no method writes it. Because it is public
     * and mutable, reassigning it changes all later results.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so every fresh instance begins from the same seed.
     */
    public IntHasher() {
        this.seed = 632942;
        this.salt = 346634084L;
    }

    /**
     * Returns prefix sums: hashes[i] is the wrapping sum of the 64-bit words built for elements
     * 0..i, so each entry depends on every earlier element. local stays equal to seed throughout;
     * only xc and yc carry state from one element to the next.
     */
    public long[] hashIntsToLongs(int[] in) {
        int local = seed;
        int xc = 346634422;
        int yc = Integer.reverseBytes(local) ^ 0x14A938B6;
        // Null gives a zero-length result, and elements past index 31 are never read. The same cap
        // appears in every array method below.
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] hashes = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            // & binds tighter than ^, so (yc | yc) ^ yc & 0xec is yc ^ (yc & 0xec): yc with the
            // bits of 0xec cleared. For example, yc = 0xff gives 0x13. The shape (a | a) ^ a &
            // mask recurs throughout the class.
            int t = xc + ((yc | yc) ^ yc & 0xec);
            int u = local << (yc & 0x1f) ^ (v ^ t);
            xc = t + ((local + u) * 461 - (u >>> (local & 0x1f)));
            yc = u - seed - Integer.rotateRight(u, u & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Clearing the lowest set bit makes yc larger only when that bit is the sign bit.
                // So this test holds just for yc == Integer.MIN_VALUE, which becomes 0; every
                // other yc, including 0, takes the else branch.
                if ((Integer.lowestOneBit(yc) ^ yc) > yc) {
                    yc = (local + local) * 59 + (local >>> (xc & 0x1f));
                } else {
                    xc -= (yc ^ local) - local * local;
                }
            }
            // Shift binds tighter than &, and & tighter than ^. The word is therefore the mixed
            // int, sign-extended and shifted into the high 32 bits, XOR xc as an unsigned low
            // half: mixed = 1 and xc = -1 give 0x1_FFFF_FFFF. The running sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(xc, 13) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Each element first runs four fixed rounds on xc and yc that do not see the element, then
     * folds v into yc once. hashes[i] is not summed, but it still depends on earlier elements
     * through the carried xc and yc. local stays equal to seed.
     */
    public int[] hashIntsToInts(int[] in) {
        int local = seed;
        int xc = 346634815;
        int yc = Integer.reverseBytes(local) ^ 0x14A93A3F;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        int[] hashes = new int[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            for (int k = 4; k > 0; k--) {
                xc ^= Integer.rotateLeft(xc, yc & 0x1f);
                yc ^= yc - xc ^ (xc ^ k);
            }
            // With local equal to seed, (local | local) ^ local & 0x3df is seed with the bits of
            // 0x3df cleared.
            int t = yc - ((yc + seed) * 333 ^ ((local | local) ^ local & 0x3df));
            yc = t ^ ((seed | local) ^ local & 0xe0 ^ t + xc) ^ v;
            xc -= xc << (xc & 0x1f);
            // + binds tighter than ^, so this is (rotated xc + yc) ^ local.
            hashes[i] = Integer.rotateLeft(xc, 18) + yc ^ local;
        }
        return hashes;
    }

    /**
     * Cuts the first 64 characters, read front to back, into consecutive chunks. Each character is
     * appended to the current chunk, and the chunk is closed when the low two bits of the mixed
     * state are 0. Chunks are never empty and concatenate back to the characters read; null or
     * empty input gives an empty array.
     */
    public String[] splitHashedChunks(String s) {
        int local = seed;
        int xc = 346634845;
        int yc = Integer.reverse(local) ^ 0x14A93A5D;
        // Null is read as the empty string, so the loop does not run.
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(i);
            int t = xc ^ ((xc | v) ^ xc & 0x29c) + local * seed;
            int u = (local ^ (yc + seed) * 747) + t - (t + yc) * 631;
            int w = t + Integer.rotateRight(t, seed & 0x1f);
            local = u - (u * u + (w ^ yc));
            // The other branch, taken only when the byte-reversed w XOR local is exactly 6,
            // replaces xc without touching yc.
            if ((Integer.reverseBytes(w) ^ local) != 6) {
                xc = w + (local + v);
                yc -= Integer.rotateRight(local, xc & 0x1f);
            } else {
                xc = (w + local) * 593;
            }
            // next is k - 1, so it runs 2, 1, 0 across the three rounds, and it only enters the
            // else update.
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                if ((Integer.reverse(yc) ^ local) >= xc) {
                    yc += local + yc;
                } else {
                    yc ^= (local + xc) * 549 - ((xc | next) ^ xc & 0x11a);
                }
            }
            cur = cur.append((char) v);
            // Tested after the append, so the current character ends the chunk it closes.
            if (((Integer.rotateLeft(xc, 29) ^ local ^ yc) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that never met the close test; without this the last characters would be
        // dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts the first 64 characters into five buckets, each character adding 1 to 4, namely (yc &
     * 3) + 1, to one bucket. The bucket total therefore lies between len and 4 * len. The result
     * always has length 5 and is all zeros for null or empty input.
     */
    public int[] bucketCharCounts(String s) {
        int local = seed;
        int xc = 346634752;
        int yc = Integer.bitCount(local) ^ 0x14A93A00;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            int v = in.charAt(i);
            int t = xc ^ (local + xc) * 21 - ((xc | seed) ^ xc & 0x7e);
            int u = (yc + v) * 327;
            yc = u + (u * local + (local ^ seed));
            // (local & 0x365) ^ local clears the bits of 0x365 from local.
            local = local & 0x365 ^ (local | local);
            xc = t ^ (seed + yc) * 381;
            for (int k = 3; k > 0; k--) {
                local -= Integer.bitCount(yc) ^ local;
                yc += Integer.rotateRight(yc, xc & 0x1f);
            }
            // Masking off the sign bit keeps the remainder in 0..4; a negative dividend would give
            // a negative index. For example, a masked value of 12 selects bucket 2, and yc ending
            // in binary 11 adds 4.
            buckets[((Integer.rotateLeft(xc, 31) - yc ^ local) & 0x7fffffff) % 5] += (yc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same prefix-sum layout as hashIntsToLongs. Here, though, local is rewritten for
     * every element, and two data-dependent branches decide how xc, t and yc move.
     */
    public long[] cumulativeLongs(int[] in) {
        int local = seed;
        int xc = 346634974;
        int yc = Integer.bitCount(local) ^ 0x14A93ADE;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t;
            // xc * v wraps, so the comparison depends on overflow. With xc = 3 and v = 2 the
            // product 6 exceeds 3, while v = 1 never passes.
            if (xc * v > xc) {
                xc = seed + yc ^ local << (seed & 0x1f);
                t = yc + ((xc | xc) ^ xc & 0x52);
            } else {
                t = yc - (Integer.rotateRight(local, seed & 0x1f) + Integer.rotateLeft(yc, xc & 0x1f));
            }
            if (local * 981 >= xc) {
                yc = t * seed ^ xc * v;
            } else {
                yc = t ^ ((seed | local) ^ local & 0x318);
            }
            int u = local ^ (Integer.bitCount(seed) ^ xc ^ xc + local);
            int w = u - (Integer.rotateLeft(yc, yc & 0x1f) - (xc - u));
            local = (w + w) * 561 ^ v + yc;
            acc += (long) (Integer.rotateLeft(xc, 31) - yc ^ local) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Rescales each value: the low 32 bits of its IEEE bit pattern feed the state, and out[i] =
     * in[i] * f / g. Here f = (mixed & 0x7f) + 1 lies in 1..128, and g = |yc| + 1 is at least 1.
     * The sign is kept, zero stays zero, NaN stays NaN, and |out[i]| is at most 128 * |in[i]|.
     */
    public double[] scaleDoubles(double[] in) {
        int local = seed;
        int xc = 346634556;
        int yc = Integer.bitCount(local) ^ 0x14A9393C;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in their upper 32 bits feed the same v.
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = xc - Integer.rotateLeft(yc, yc & 0x1f);
            xc = t ^ t - v;
            yc ^= (yc | seed) ^ yc & 0x67;
            if ((yc + xc) * 19 != yc) {
                xc ^= local + local - Integer.rotateLeft(xc, seed & 0x1f);
                local -= xc - seed + (yc - seed);
            } else {
                yc += seed * yc ^ xc + local;
            }
            int u = local ^ local - yc;
            Integer.bitCount(u);
            for (int k = 0; k < 2; k++) {
                xc = (Integer.reverse(xc) ^ yc) - (Integer.bitCount(xc) ^ yc);
            }
            local = u ^ yc - yc - (seed + xc) * 745;
            // Converting yc to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, mixed & 0x7f = 3 and yc = -7 turn 10.0
            // into 10.0 * 4 / 8 = 5.0.
            out[i] = in[i] * (((Integer.rotateLeft(xc, 19) - yc ^ local) & 0x7f) + 1.0) / (Math.abs((double) yc) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketCharCounts, but with three buckets and the first 64 characters read from last to
     * first. Each character adds (yc & 3) + 1 to one bucket, so the result always has length 3.
     */
    public int[] charBucketCounts(String s) {
        int local = seed;
        int xc = 346634221;
        int yc = Integer.reverseBytes(local) ^ 0x14A937ED;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            // len is capped first, so a long string is read from index 63 down to 0, not from its
            // last character.
            int v = in.charAt(len - 1 - i);
            local = local * seed + Integer.rotateLeft(local, seed & 0x1f);
            int t = Integer.bitCount(yc) ^ xc;
            xc += t ^ local * seed;
            if (local * v != xc) {
                xc = xc + (local << (yc & 0x1f)) + (((yc | seed) ^ yc & 0x15c) + (local ^ local));
            } else {
                local = Integer.rotateLeft(local, seed & 0x1f) ^ xc >>> (seed & 0x1f) ^ local;
            }
            int rotated = Integer.rotateRight(xc, v & 0x1f);
            yc = Integer.rotateRight(local, yc & 0x1f) ^ rotated;
            // The sign bit is masked so the index is 0, 1 or 2.
            buckets[((Integer.rotateLeft(xc, 20) ^ local ^ yc) & 0x7fffffff) % 3] += (yc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into one 64-bit value laid out
     * like the prefix-sum words. Null or empty input returns the value of the untouched start
     * state.
     */
    public long foldLongs(long[] in) {
        int local = seed;
        int xc = 346634113;
        int yc = Integer.reverseBytes(local) ^ 0x14A93781;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < max; i++) {
            long value = in[max - 1 - i];
            // XOR of the high and low halves; value 0x0000000100000002 gives v = 3.
            int v = (int) (value ^ value >>> 32);
            local -= Integer.lowestOneBit(seed) ^ yc;
            xc += (Integer.lowestOneBit(local) ^ local) - (local ^ local);
            Integer.rotateRight(local, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                xc += (yc | local) ^ yc & 0x265 ^ Integer.rotateLeft(xc, yc & 0x1f);
            }
            // sel chooses one of three updates. 0 replaces yc from v, 1 moves xc by v, and 2 or 3
            // rotates yc into itself.
            int sel = (yc + v) * 147 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    yc ^= Integer.rotateLeft(yc, yc & 0x1f);
                } else {
                    xc -= (v + xc) * 109;
                }
            } else {
                yc = Integer.reverseBytes(v) ^ xc;
            }
            // yc is overwritten here, so the branch above reaches later steps only through xc and
            // through this shift distance.
            yc = local << (yc & 0x1f);
        }
        return (long) (Integer.rotateLeft(xc, 27) + yc ^ local) << 32 ^ xc & 0xffffffffL;
    }

    /**
     * Same word layout as hashIntsToLongs, but each word is subtracted, so sums[i] is the negated
     * wrapping sum of the words for elements 0..i.
     */
    public long[] runningNegativeLongs(int[] in) {
        int local = seed;
        int xc = 346634592;
        int yc = Integer.reverseBytes(local) ^ 0x14A93960;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t = yc ^ (yc + seed) * 691;
            int u;
            // - binds tighter than &, so the switch uses the low two bits of t - local; values 2
            // and 3 share the default update.
            switch (t - local & 3) {
                case 0:
                    // t ^ t is 0, so this reduces to t ^ ((xc + t) * 909).
                    u = t ^ (t ^ t) + (xc + t) * 909;
                    break;
                case 1:
                    u = (t ^ Integer.bitCount(xc)) + seed * xc;
                    break;
                default:
                    u = t + Integer.rotateLeft(t, xc & 0x1f);
                    break;
            }
            int product = xc * u;
            if (product > xc) {
                xc = Integer.rotateRight(local, local & 0x1f) + product;
            } else {
                local += ((seed | local) ^ local & 0x123) - (u + u) * 613;
            }
            // This reads the xc set just above, so the branch's choice reaches yc before xc is
            // replaced by local * local.
            yc = (local >> (seed & 0x1f)) - (xc - v);
            Integer.rotateRight(local, v & 0x1f);
            xc = local * local;
            acc -= (long) (Integer.rotateLeft(xc, 26) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Maps each element to one int in input order. out[i] is computed from in[i] and from local,
     * xc and yc as carried through all earlier elements.
     */
    public int[] mixInts(int[] in) {
        int local = seed;
        int xc = 346634928;
        int yc = Integer.reverse(local) ^ 0x14A93AB0;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t;
            if (local - v >= yc) {
                local ^= (Integer.lowestOneBit(v) ^ local) + (Integer.reverseBytes(v) ^ yc);
                t = yc - ((xc + xc) * 563 - ((seed | local) ^ local & 0x2eb));
            } else {
                t = yc ^ (Integer.bitCount(xc) ^ local) - (yc >>> (local & 0x1f));
            }
            local = (((Integer.reverseBytes(local) ^ xc) + (t * v + (t - v)) | t) ^ t & 0xcd) + (xc << (t & 0x1f));
            yc = (seed + xc) * 165 ^ v + xc;
            // Runs exactly once with k = 1. next is therefore 0 and Integer.reverseBytes(next) is
            // 0, which makes u = yc on the else branch.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                int u;
                if ((Integer.lowestOneBit(seed) ^ xc) > local) {
                    u = xc + yc;
                } else {
                    xc = Integer.lowestOneBit(local) ^ local;
                    u = Integer.reverseBytes(next) ^ yc;
                }
                xc ^= u;
            }
            out[i] = Integer.rotateLeft(xc, 9) ^ local ^ yc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, rows top to bottom and each row right to left. Rows may
     * have different lengths, and null rows are skipped without touching the state. Null or empty
     * input returns the start state's value.
     */
    public long foldMatrix(int[][] m) {
        int local = seed;
        int xc = 346634099;
        int yc = Integer.reverse(local) ^ 0x14A93773;
        int rowsMax = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rowsMax; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colsMax = Math.min(row.length, 16);
            for (int j = 0; j < colsMax; j++) {
                // colsMax is per row, so each row reads only its own first 16 cells, starting from
                // index colsMax - 1.
                int v = m[i][colsMax - 1 - j];
                int t = yc + (local >>> (xc & 0x1f) ^ (Integer.bitCount(seed) ^ yc));
                int product = local * v;
                int u;
                if (product <= 2) {
                    int base = xc - ((local | local) ^ local & 0x209);
                    // base - (t + base) wraps to -t, so u is the negation of t here.
                    u = base - (t + base);
                } else {
                    u = xc + (local >>> (seed & 0x1f));
                }
                local -= product + (u >> (seed & 0x1f));
                int w = u ^ (v + t) * 417 + ((t | local) ^ t & 0x31d);
                yc = t + ((local | local) ^ local & 0x115 ^ seed + w);
                for (int k = 0; k < 4; k++) {
                    local -= (yc >>> (local & 0x1f)) - (seed + yc);
                }
                xc = w - (yc + local + (w ^ yc));
            }
        }
        return (long) (Integer.rotateLeft(xc, 24) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, closing one when bit 2
     * of the mixed value is 0. The chunks concatenate to those characters reversed. There is no
     * yc; a three-slot array rebuilt for each character feeds local instead.
     */
    public String[] splitTokens(String s) {
        int local = seed;
        int xc = Integer.reverse(local) ^ 0x14A93A4F;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            // The constant is odd, so multiplying by it is invertible modulo 2^32; the product
            // equals the constant only when local is 1.
            if (346634831 * local == 346634831) {
                xc -= local << (seed & 0x1f);
            }
            // Filled from the current local and xc, then all three slots are added into local in
            // order 0, 1, 2.
            int[] m = new int[3];
            local ^= local + 346634831;
            int t = xc ^ Integer.reverse(local);
            xc = t - (t * local ^ (t ^ 0x14A93A4F));
            m[0] = local ^ 0x14A93A4F;
            m[1] = 346634831 + local;
            m[2] = Integer.rotateLeft(xc, xc & 0x1f);
            for (int k = 0; k < 3; k++) {
                local += m[k] + 346634831;
            }
            cur = cur.append((char) v);
            if (((Integer.rotateLeft(346634831, 6) - xc ^ local) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes up to 32 bytes into an array of the same length, with blockXorKey XORed into the start
     * state. Each output byte is the low 8 bits of a mixed int, and state carried from earlier
     * bytes feeds out[i].
     */
    public byte[] mixBytes(byte[] in, int blockXorKey) {
        int local = blockXorKey ^ seed;
        int xc = 346634561;
        int yc = Integer.reverseBytes(local) ^ 0x14A93941;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            // Bytes are sign-extended, so 0xFF enters as -1, not 255.
            int v = in[i];
            int t = xc - (((xc | xc) ^ xc & 0x1b9) + (xc - yc));
            int u = yc - local ^ ((v | t) ^ t & 0x326);
            // The switch value is masked to 0..3, selecting one of the four numbered updates.
            switch (Integer.rotateLeft(local, seed & 0x1f) & 3) {
                case 0:
                    u ^= Integer.rotateRight(u, t & 0x1f);
                    break;
                case 1:
                    u = seed * t;
                    break;
                case 2:
                    u += t * t;
                    break;
                case 3:
                    local -= (local + t) * 797 + (Integer.reverse(seed) ^ u);
                    break;
                default:
                    local = (t ^ u) + t * u;
                    break;
            }
            int w = u ^ (Integer.reverse(t) ^ local);
            xc = t - ((t | seed) ^ t & 0x204);
            if (local << (seed & 0x1f) == xc) {
                yc = w - (local + xc);
            } else {
                yc = w + xc;
            }
            // The cast keeps the low 8 bits; a mixed value of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(xc, 25) - yc ^ local);
        }
        return out;
    }

    /**
     * A second keyed byte mixer: xc drives a four-way switch, and each sign-extended byte enters
     * local through its byte-reversed value and yc directly.
     */
    public byte[] mixBytesWithKey(byte[] in, int blockXorKey) {
        int local = blockXorKey ^ seed;
        int xc = 346634635;
        int yc = Integer.bitCount(local) ^ 0x14A9398B;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            switch (Integer.rotateLeft(xc, seed & 0x1f) & 3) {
                case 0:
                    // The unsigned shift fills the high bits of yc with zeros; a shift of 0 leaves
                    // yc unchanged.
                    yc >>>= seed & 0x1f;
                    break;
                case 1:
                    Integer.reverseBytes(seed);
                    break;
                case 2:
                    xc ^= (local + seed) * 163 + (local ^ Integer.bitCount(seed));
                    break;
                case 3:
                    yc = yc >> (seed & 0x1f) ^ local * local;
                    break;
                default:
                    yc += local >>> (xc & 0x1f);
                    break;
            }
            int rotated = Integer.rotateLeft(xc, xc & 0x1f);
            local = rotated + ((rotated + rotated) * 193 + (Integer.reverseBytes(v) ^ xc));
            yc -= ((xc | v) ^ xc & 0x2bd) - (v ^ xc);
            out[i] = (byte) (Integer.rotateLeft(xc, 1) ^ local ^ yc);
        }
        return out;
    }

    /**
     * Negated prefix sums, as in runningNegativeLongs, with local replaced on both branches.
     */
    public long[] accumulateLongs(int[] in) {
        int local = seed;
        int xc = 346635011;
        int yc = Integer.reverseBytes(local) ^ 0x14A93B03;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t = (yc + local) * 157;
            int u = t + t ^ (t ^ local);
            // u - u is 0, so w equals local.
            int w = local + (u - u);
            yc = u - ((u | w) ^ u & 0x1f2 ^ u - xc) ^ (w + seed) * 783;
            if (w * xc > v) {
                // xc ^ xc cancels, so this sets xc to seed.
                xc = xc ^ seed ^ xc;
                local = v + yc;
            } else {
                local = (seed + xc) * 935 + ((yc | v) ^ yc & 0x21b);
            }
            acc -= (long) (Integer.rotateLeft(xc, 15) - yc ^ local) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    public double[] scaleDoublesWithRotation(double[] in) {
        int local = seed;
        int xc = 346634232;
        int yc = Integer.reverse(local) ^ 0x14A937F8;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            // next runs 3, 2, 1, 0. For next = 0, Integer.reverse gives 0 and the test reduces to
            // local >= 8.
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                if ((Integer.reverse(next) ^ local) >= 8) {
                    xc = Integer.rotateLeft(local, v & 0x1f);
                } else {
                    yc ^= local - seed;
                }
            }
            int t = yc + (local - local);
            int shift = xc & 0x1f;
            int u = local - (xc * t ^ t << shift);
            int w = u ^ u >>> (t & 0x1f);
            int z = t + (Integer.bitCount(xc) ^ t ^ Integer.rotateLeft(xc, w & 0x1f));
            yc = z + (Integer.rotateLeft(xc, shift) ^ (xc + z) * 889);
            local = w ^ (Integer.lowestOneBit(seed) ^ w ^ yc * yc);
            // Same bound as scaleDoubles: a factor of 1..128 divided by |yc| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(xc, 20) ^ local ^ yc) & 0x7f) + 1.0) / (Math.abs((double) yc) + 1.0);
        }
        return out;
    }

    /**
     * Rescales like scaleDoubles, but only local and xc carry state between elements, and |xc| + 1
     * is the divisor.
     */
    public double[] scaleDoublesByHash(double[] in) {
        int local = seed;
        int xc = Integer.reverseBytes(local) ^ 0x14A939C0;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = xc - (Integer.reverseBytes(local) ^ xc);
            local ^= local ^ local;
            int u = t ^ seed;
            // Compares a rotation of u, by local's low 5 bits, with 28. The then branch replaces u
            // with a rotation of local by v's low 5 bits.
            if (Integer.rotateLeft(u, local & 0x1f) < 28) {
                u = Integer.rotateLeft(local, v & 0x1f);
            } else {
                local += (local << (seed & 0x1f)) - (346634688 + local) * 965;
            }
            int w = (0x14A939C0 ^ local) - (u - 346634688);
            xc = ((w | w) ^ w & 0x2b7) + local + w;
            out[i] = in[i] * (((Integer.rotateLeft(346634688, 25) - xc ^ local) & 0x7f) + 1.0)
                    / (Math.abs((double) xc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each element, then sorts the mixed values, so output positions no longer match input
     * positions. descending chooses the order.
     */
    public int[] mixAndSortChosen(int[] in, boolean descending) {
        int local = seed;
        int xc = 346634621;
        int yc = Integer.bitCount(local) ^ 0x14A9397D;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t = yc - ((local + local) * 993 ^ yc - yc);
            int shift = v & 0x1f;
            int u = (t ^ (xc >>> shift) - (t >> (seed & 0x1f))) - (xc + local);
            int w = Integer.reverse(seed) ^ local;
            xc += w - (xc + seed) * 555;
            if ((xc + local) * 37 >= v) {
                local += u - seed ^ Integer.rotateRight(xc, shift);
                u += (seed + u) * 189;
            } else {
                local = Integer.reverse(u) ^ u;
            }
            yc = xc - u;
            Integer.reverse(local);
            Integer.rotateRight(yc, shift);
            for (int k = 0; k < 4; k++) {
                // Each pass sets local to local ^ 2 * local, wrapping. Bit 0 of local never
                // changes, because 2 * local has bit 0 clear.
                local ^= local + local;
            }
            out[i] = Integer.rotateLeft(xc, 27) ^ local ^ yc;
        }
        // selection sort
        for (int i = 0; i < max; i++) {
            // Pass i finds the smallest value in out[i..max-1], or the largest when descending,
            // and swaps it into slot i; the strict comparison keeps the first of equal values. For
            // example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < max; j++) {
                boolean pick = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (pick) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts items under keys built from the trimmed string, with null becoming the empty string,
     * plus a hex suffix from the mixed state. The map keeps first-insertion order, and its values
     * sum to the number of items read, at most 32. Equal strings can land under different keys
     * because the suffix follows the evolving state.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int local = seed;
        int xc = 346634228;
        int yc = Integer.bitCount(local) ^ 0x14A937F4;
        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = items[i];
            // The hash uses the untrimmed string, so ' a' and 'a' mix differently even though both
            // keys begin with 'a'.
            final int vi = (s == null) ? 0 : s.hashCode();
            // (local - yc) & 3 always lands on one of the four numbered cases.
            switch (local - yc & 3) {
                case 0:
                    xc *= local;
                    break;
                case 1:
                    yc = Integer.highestOneBit(seed) ^ xc ^ local >>> (local & 0x1f);
                    break;
                case 2:
                    local = (local + local) * 875 ^ (local ^ vi);
                    break;
                case 3:
                    xc -= Integer.rotateRight(local, xc & 0x1f) ^ local * xc;
                    break;
                default:
                    yc *= yc;
                    break;
            }
            local ^= Integer.rotateLeft(yc, yc & 0x1f) + Integer.rotateLeft(yc, seed & 0x1f);
            yc = yc + ((vi + yc) * 245 ^ (xc ^ xc)) + (xc * local - (local + local) * 457) - (local + xc) * 205;
            // Masked to 0..31, so the suffix is one or two hex digits, '0' to '1f'. For example, '
            // ab ' with value 26 gives the key 'ab1a'.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(xc, 30) + yc ^ local) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1; otherwise the stored count is incremented.
            int nval = (prev == null) ? 1 : (prev + 1);
            counts.put(key, nval);
        }
        return counts;
    }

    /**
     * Mixes each element and sorts the results, like mixAndSortChosen but with different mixing
     * steps.
     */
    public int[] mixAndSortOrdered(int[] in, boolean descending) {
        int local = seed;
        int xc = 346634473;
        int yc = Integer.bitCount(local) ^ 0x14A938E9;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            local += (yc ^ v) + (xc ^ xc);
            int t = xc + (yc >>> (xc & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Wrapping addition: the sum drops below t when yc is negative without underflow,
                // as with yc = -1 and t = 5, or when a positive yc overflows.
                if (yc + t < t) {
                    t = (local | v) ^ local & 0x272;
                } else {
                    t = t ^ yc ^ yc - t;
                }
            }
            int u = Integer.reverse(t) ^ local;
            int w = t - (yc ^ Integer.bitCount(seed) ^ u);
            yc = ((seed | w) ^ w & 0x267) + (w - local);
            for (int k = 0; k < 3; k++) {
                // local - (w + local) is -w, so every pass leaves local at -w regardless of its
                // previous value.
                local -= w + local;
            }
            xc = w - (w + yc) * 409;
            out[i] = Integer.rotateLeft(xc, 23) + yc ^ local;
        }
        // selection sort
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                boolean pick = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (pick) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Negated prefix sums. Each element first runs four rounds that feed xc into local.
     */
    public long[] accumulateNegativeLongs(int[] in) {
        int local = seed;
        int xc = 346634938;
        int yc = Integer.reverse(local) ^ 0x14A93ABA;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            Integer.rotateRight(yc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                local += (xc + local) * 39 + (xc + xc) * 59;
            }
            int tt = Integer.rotateLeft(yc, seed & 0x1f) ^ (local + xc) * 19;
            // tt * tt wraps, so the square can be negative and pass this test even for small v.
            if (tt * tt <= v) {
                xc = xc + ((local | xc) ^ local & 0x161) + (tt << (seed & 0x1f));
            } else {
                tt += Integer.highestOneBit(local) ^ tt;
            }
            int u = tt + v;
            yc = u ^ (u * v ^ u * xc);
            xc -= (v | xc) ^ xc & 0x2b4 ^ xc + xc;
            acc -= (long) (Integer.rotateLeft(xc, 11) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Hashes one int. The input first goes through a new Scrambler's digestInt, and the digest is
     * then combined with seed; this method keeps nothing between calls.
     */
    public int hashInt(int in) {
        int mixed = new Scrambler().digestInt(in);
        int local = seed ^ mixed;
        int reversed = Integer.reverse(local);
        int yc = reversed ^ 0x14A938C6;
        int xc = 0x14A938C6 | mixed;
        int t = local - (reversed ^ (xc ^ 0xc4));
        int u = t - (Integer.bitCount(t) ^ yc ^ xc);
        // The test depends only on seed and the digest-derived yc, and it decides whether u or yc
        // absorbs the extra mixing.
        if ((Integer.lowestOneBit(seed) ^ yc) < yc) {
            int shifted = u + (xc ^ 0x44);
            u = shifted - (Integer.rotateRight(yc, yc & 0x1f) + shifted * shifted);
        } else {
            yc += u * mixed;
        }
        int out = u + (u * 346634438 + (xc ^ 0x46));
        for (int i = 0; i < 4; i++) {
            // Four rounds multiply yc by the digest; the subtracted and added terms depend only on
            // seed.
            yc = yc * mixed - (Integer.lowestOneBit(seed) ^ 0x14A938C6) + Integer.rotateRight(346634438, seed & 0x1f);
        }
        // Parsed as rotate ^ (out - out * out) ^ yc, since - and * bind tighter than ^.
        return Integer.rotateLeft(346634438, 31) ^ out - out * out ^ yc;
    }

    /**
     * Prefix XORs: sums[i] is the XOR of the words for elements 0..i. An element's word is
     * therefore sums[i] ^ sums[i - 1], and nothing overflows.
     */
    public long[] xorLongs(int[] in) {
        int local = seed;
        int xc = 346634433;
        int yc = Integer.bitCount(local) ^ 0x14A938C1;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int seedMixed = yc + xc * v;
            // Unsigned shift, so a negative seedMixed gives a non-negative result unless the shift
            // is 0.
            int shifted = seedMixed >>> (seed & 0x1f);
            xc = shifted + (shifted - seedMixed);
            yc = seedMixed + ((local + xc) * 703 + (v + local));
            for (int k = 0; k < 3; k++) {
                local ^= yc - local ^ xc << (local & 0x1f);
            }
            acc ^= (long) (Integer.rotateLeft(xc, 12) - yc ^ local) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Splits the first 64 characters, read last to first, closing a segment when bits 1 and 2 of
     * the mixed value are both 0.
     */
    public String[] splitSegments(String s) {
        int local = seed;
        int xc = 346634857;
        int yc = Integer.reverseBytes(local) ^ 0x14A93A69;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            yc -= Integer.rotateLeft(local, yc & 0x1f) + (local ^ local);
            int t;
            if ((xc ^ seed) <= local) {
                int base = xc + ((seed + xc) * 463 - xc * xc);
                t = base - yc ^ base - local;
            } else {
                t = local - yc - (yc - local);
            }
            int shift = yc & 0x1f;
            int u = t ^ Integer.rotateLeft(local, shift) + (yc + v);
            int w = u - (u + u);
            xc = w ^ (local >>> shift ^ local << (w & 0x1f));
            // xc - xc is 0, so local is 0 after every character, and the next step starts from yc
            // and xc.
            local = xc - xc;
            cur = cur.append((char) v);
            // With local at 0, the ^ local term leaves the sum unchanged.
            if (((Integer.rotateLeft(xc, 21) + yc ^ local) & 6) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segments.add(cur.toString());
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Copies each entry under a new key made of prefix, then the key as text, then a hex string
     * from the mixed state. Entries are visited and kept in the input map's iteration order. Null
     * keys and values become the text null, a null prefix becomes empty, and a null map gives an
     * empty map. When two entries get the same new key, only the later value remains.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int local = seed;
        Integer.bitCount(local);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        int xc = 346634934;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            final int kh = k.hashCode();
            int t = xc + kh;
            int u = t * 15;
            local = local - ((u | xc) ^ u & 0x294) + (Integer.reverse(seed) ^ xc);
            // (u + kh) & 3 picks one of the four numbered updates.
            switch (u + kh & 3) {
                case 0:
                    u ^= kh ^ local ^ local - local;
                    break;
                case 1:
                    local = Integer.reverseBytes(xc) ^ u;
                    break;
                case 2:
                    u -= u ^ local ^ t;
                    break;
                case 3:
                    xc += (seed + u) * 569;
                    break;
                default:
                    local -= u * local;
                    break;
            }
            int w = u - Integer.rotateLeft(local, xc & 0x1f);
            // Integer.toHexString prints the int as unsigned, so negatives give eight digits; -1
            // becomes ffffffff.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(xc, 9) + ((local + w) * 105 ^ w) ^ local),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int from in and seed only, using a three-entry table built from them.
     */
    public int mixIntWithTable(int in) {
        int[] table = new int[3];
        int local = in ^ seed;
        int xc = Integer.reverseBytes(local) ^ 0x14A93A9B;
        table[0] = seed + 346634907;
        table[1] = Integer.highestOneBit(local) ^ local;
        int shift = local & 0x1f;
        table[2] = Integer.rotateLeft(xc, shift);
        for (int k = 0; k < 3; k++) {
            // Each of the three rounds subtracts a rotation of xc combined with the next table
            // entry, in order 0, 1, 2.
            xc -= Integer.rotateRight(xc, shift) ^ (table[k] + local) * 527;
        }
        int t = local ^ local >> shift;
        int u = t + ((t ^ seed) + (xc >>> (t & 0x1f)));
        Integer.rotateLeft(346634907, (u ^ u - xc + (seed + u)) & 0x1f);
        int w = (xc + 346634907) * 995;
        int z = xc ^ (seed + w) * 531;
        // Parsed as w ^ (rotate - z).
        return w ^ Integer.rotateLeft(346634907, 29) - z;
    }

    /**
     * Keyed byte mixer whose then branch sets t to 0. Each byte runs four rounds that shift local
     * left by the byte's low 5 bits.
     */
    public byte[] mixBytesShifted(byte[] in, int blockXorKey) {
        int local = blockXorKey ^ seed;
        int xc = 346634135;
        int yc = Integer.reverseBytes(local) ^ 0x14A93797;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t;
            if (yc + xc <= local) {
                yc += local - seed - Integer.rotateLeft(yc, local & 0x1f);
                t = local - local;
            } else {
                t = (yc + v) * 657 + (Integer.highestOneBit(v) ^ yc);
            }
            int u = yc - t;
            for (int k = 4; k > 0; k--) {
                xc ^= local << (v & 0x1f);
                u -= Integer.rotateRight(local, u & 0x1f) + (xc + k);
            }
            yc = u + v * xc;
            // (xc - xc) is 0, so this is xc ^ local.
            xc = xc + (xc - xc) ^ local;
            out[i] = (byte) (Integer.rotateLeft(xc, 7) ^ local ^ yc);
        }
        return out;
    }

    /**
     * Prefix sums, built the same way as in hashIntsToLongs.
     */
    public long[] cumulativeLongsRotated(int[] in) {
        int local = seed;
        int xc = 346634280;
        int yc = Integer.reverse(local) ^ 0x14A93828;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            yc -= seed;
            int t = xc ^ (yc + seed) * 919;
            // Switches on the low two bits of a rotation of yc; values 2 and 3 fall to default.
            switch (Integer.rotateLeft(yc, seed & 0x1f) & 3) {
                case 0:
                    local -= Integer.rotateLeft(local, local & 0x1f);
                    break;
                case 1:
                    Integer.rotateLeft(yc, yc & 0x1f);
                    break;
                default:
                    yc ^= t ^ t;
                    break;
            }
            // yc with the bits of 0x11f cleared.
            int u = (yc | yc) ^ yc & 0x11f;
            // Parsed as u ^ (seed + u + 0).
            xc = u ^ seed + u + (local - local);
            acc += (long) (Integer.rotateLeft(xc, 27) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Hashes the first 64 characters, last to first, starting from salt2 XOR seed. Null and empty
     * strings return the start state's value.
     */
    public int hashStringReverse(String in, int salt2) {
        int local = salt2 ^ seed;
        int xc = 346634791;
        int yc = Integer.reverseBytes(local) ^ 0x14A93A27;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int v = s.charAt(len - 1 - i);
            yc ^= local ^ xc;
            Integer.rotateLeft(local, yc & 0x1f);
            // Four rounds recompute yc from its unsigned shift and from twice local; local does
            // not change inside them.
            for (int k = 0; k < 4; k++) {
                yc = (yc >>> (local & 0x1f)) + (local + local) * 439;
            }
            int t = local + (seed + local);
            xc -= t * t - (xc - xc);
            local = (t & 0x343 ^ (v | t)) - xc * xc;
        }
        return Integer.rotateLeft(xc, 6) ^ local ^ yc;
    }

    /**
     * Returns the largest index below 32 at which the mixed value equals target, or -1 if none
     * does. target also seeds local, so it shapes both the mixing and the test.
     */
    public int findLastMatch(int[] in, int target) {
        int local = seed ^ target;
        int xc = 346634239;
        int yc = Integer.reverse(local) ^ 0x14A937FF;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        // Stays -1 when the input is null or empty or no index matches.
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            int t = xc ^ (yc >> (v & 0x1f) ^ ((yc | v) ^ yc & 0x158));
            local = t >> (t & 0x1f) ^ local - local + (local ^ Integer.highestOneBit(local));
            if ((local ^ v) > local) {
                yc ^= t - local;
                local -= yc ^ t;
            } else {
                t -= Integer.reverse(t) ^ t;
            }
            xc = t ^ ((v | local) ^ local & 0x2d0);
            // remembers the last index whose hash equals the target
            if ((Integer.rotateLeft(xc, 24) ^ local ^ yc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Rescales like scaleDoubles; the highest set bit of v and the three rounds below drive xc.
     */
    public double[] scaleDoublesMasked(double[] in) {
        int local = seed;
        int xc = 346635012;
        int yc = Integer.bitCount(local) ^ 0x14A93B04;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            local ^= (Integer.highestOneBit(v) ^ xc) - (yc >> (xc & 0x1f));
            // next runs 2, 1, 0 and enters each round through the mask applied to yc.
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                xc = (xc ^ ((xc | v) ^ xc & 0x383)) * local ^ ((yc | next) ^ yc & 0x1d4);
            }
            yc -= (yc + v) * 59;
            int t = xc + (v ^ xc);
            xc = t ^ t ^ ((local | local) ^ local & 0x5d);
            out[i] = in[i] * (((Integer.rotateLeft(xc, 29) ^ local ^ yc) & 0x7f) + 1.0) / (Math.abs((double) yc) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, last to first, closing a chunk when the low bit of the mixed
     * value is 0. Returns the mutable ArrayList itself rather than an array.
     */
    public List<String> splitToList(String s) {
        int local = seed;
        int xc = 346634708;
        int yc = Integer.reverse(local) ^ 0x14A939D4;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            int t = xc + (yc + yc);
            yc -= yc ^ local;
            local = (local ^ Integer.rotateLeft(t, yc & 0x1f)) - ((t | v) ^ t & 0x27d);
            xc = t + (t + t) * 253;
            for (int k = 0; k < 3; k++) {
                xc += local + local ^ (Integer.lowestOneBit(yc) ^ xc);
                local ^= (xc + local) * 29 ^ ((seed | yc) ^ yc & 0x2cc);
            }
            cur = cur.append((char) v);
            if (((Integer.rotateLeft(xc, 28) ^ local ^ yc) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Rescales like scaleDoubles, with a four-way switch keyed by local and v.
     */
    public double[] scaleDoublesSecond(double[] in) {
        int local = seed;
        int xc = 346634204;
        int yc = Integer.reverseBytes(local) ^ 0x14A937DC;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            yc += (local + xc) * 181;
            // Replaces local with 730 times its old value, wrapping.
            local = (local + local) * 365;
            // Takes the low two bits of the product (local + v) * 517; value 3 goes to default.
            switch ((local + v) * 517 & 3) {
                case 0:
                    local -= yc * yc;
                    break;
                case 1:
                    local -= local - xc;
                    break;
                case 2:
                    yc ^= xc + yc - (xc - local);
                    break;
                default:
                    local ^= Integer.rotateRight(local, local & 0x1f) - Integer.rotateLeft(yc, v & 0x1f);
                    break;
            }
            int res = Integer.rotateLeft(yc, v & 0x1f);
            xc = res + (res >> (yc & 0x1f));
            out[i] = in[i] * (((Integer.rotateLeft(xc, 20) ^ local ^ yc) & 0x7f) + 1.0) / (Math.abs((double) yc) + 1.0);
        }
        return out;
    }

    /**
     * Prefix sums as in hashIntsToLongs. v enters xc through its bit reversal and yc through a
     * rotation distance.
     */
    public long[] cumulativeLongsAlt(int[] in) {
        int local = seed;
        int xc = 346634881;
        int yc = Integer.reverse(local) ^ 0x14A93A81;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        long[] sums = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = in[i];
            // Wrapping product; the test holds, for example, when yc is 0 or xc is 1.
            if (yc * xc == yc) {
                int t = xc ^ yc + v;
                xc = t - ((yc + t) * 831 + ((t | t) ^ t & 0x3c4));
            } else {
                local ^= Integer.lowestOneBit(xc) ^ yc;
            }
            int u = yc - (xc ^ yc ^ yc * xc);
            local -= Integer.reverse(u) ^ local;
            xc ^= Integer.reverse(v) ^ local ^ local - u;
            yc = u + Integer.rotateLeft(u, v & 0x1f);
            acc += (long) (Integer.rotateLeft(xc, 2) - yc ^ local) << 32 ^ xc & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Rescales like scaleDoubles, with a switch on local * local.
     */
    public double[] scaleDoublesThird(double[] in) {
        int local = seed;
        int xc = 346634888;
        int yc = Integer.reverseBytes(local) ^ 0x14A93A88;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            // A square is 0 mod 4 for even local and 1 mod 4 for odd local. Even local therefore
            // takes case 0, and odd local takes case 1, which leaves the state alone.
            switch (local * local & 3) {
                case 0:
                    local += yc + local;
                    break;
                case 1:
                    break;
                default:
                    local -= xc >> (xc & 0x1f);
                    break;
            }
            Integer.reverse(v);
            int t = Integer.rotateLeft(local, v & 0x1f) ^ local >> (xc & 0x1f);
            yc = t + ((t | t) ^ t & 0x3e ^ ((seed | local) ^ local & 0x29d));
            xc -= local * xc;
            out[i] = in[i] * (((Integer.rotateLeft(xc, 25) + yc ^ local) & 0x7f) + 1.0) / (Math.abs((double) yc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each element, then orders the results ascending or descending.
     */
    public int[] mixAndSortMerged(int[] in, boolean descending) {
        int local = seed;
        int xc = 346634424;
        int yc = Integer.reverse(local) ^ 0x14A938B8;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = in[i];
            xc += Integer.rotateRight(yc, seed & 0x1f) - xc * local;
            for (int k = 0; k < 4; k++) {
                yc -= Integer.rotateRight(yc, xc & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                if (local << (local & 0x1f) >= k) {
                    local *= xc;
                } else {
                    yc = local >> (xc & 0x1f);
                }
            }
            int t = (local + seed) * 477 ^ yc;
            Integer.highestOneBit(seed);
            local = (xc + t) * 107 - (v + xc) * 177;
            yc = (xc >> (xc & 0x1f)) - (t + seed);
            out[i] = Integer.rotateLeft(xc, 14) - yc ^ local;
        }
        // insertion sort
        for (int i = 1; i < max; i++) {
            // Each pass holds out[i] as v and moves every larger earlier value one slot right
            // (every smaller one when descending). v then lands after the first value that needs
            // no move, and the strict test keeps equal values in order. For example, [5, 2, 4]
            // ascending becomes [2, 5, 4] and then [2, 4, 5].
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldShift = descending ? (out[j] < v) : (out[j] > v);
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int with seed. A sign-extended shift of local picks the branch, and the input's
     * low 5 bits set both rotation distances.
     */
    public int mixIntAlt(int in) {
        int local = seed ^ in;
        int yc = Integer.reverse(local) ^ 0x14A93A6E;
        int xc;
        // >> sign-extends, so a negative local stays negative and always takes this branch.
        if (local >> (seed & 0x1f) <= 346634862) {
            yc = (0x14A93A6E ^ seed) - (local + in) * 615;
            xc = 346634862 * local;
        } else {
            xc = (yc | seed) ^ yc & 0x23f;
        }
        int t = local ^ xc;
        int shift = in & 0x1f;
        int u = yc ^ (Integer.rotateLeft(t, shift) ^ 0xa645fa14);
        int w = (t + t) * 293 + Integer.rotateRight(u, shift);
        return Integer.rotateRight(u, w & 0x1f) ^ Integer.rotateLeft(w, 14) - u;
    }

    /**
     * Mixes one int with seed through four rounds; the input's low 5 bits set the shift applied to
     * zc in every round.
     */
    public int mixIntWide(int in) {
        int local = seed ^ in;
        int yc = Integer.reverseBytes(local) ^ 0x14A93807;
        int t = seed + 346634247;
        int xc = 346634247 >>> ((Integer.highestOneBit(yc) ^ 0x14A93807 ^ t) & 0x1f);
        int zc = 346634247 - (seed + local) * 393;
        for (int i = 4; i > 0; i--) {
            zc += (xc + local) * 633 ^ zc >> (in & 0x1f);
            // Rotations by 4, 3, 2 and 1 compose, so after the loop local is its start value
            // rotated right by 10 bits.
            local = Integer.rotateRight(local, i & 0x1f);
        }
        int u = zc + (Integer.bitCount(seed) ^ local ^ (Integer.reverseBytes(xc) ^ zc));
        int w = xc + (Integer.rotateLeft(local, xc & 0x1f) ^ (u & 0x18e ^ u));
        return Integer.rotateLeft(u + ((seed | w) ^ w & 0x27c), 13) + w ^ local;
    }

    /**
     * Starts from salt2 XOR seed and runs one mixing step for each of the first 64 character
     * positions, last to first.
     */
    public int hashStringAlt(String in, int salt2) {
        int local = salt2 ^ seed;
        int yc = Integer.bitCount(local) ^ 0x14A93997;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // Rebuilt each step from the current yc and local; knots[2] is yc ^ yc, which is 0.
            int[] knots = new int[4];
            knots[0] = (yc | seed) ^ yc & 0x106;
            knots[1] = 346634647 + local;
            knots[2] = yc ^ yc;
            knots[3] = (seed + 346634647) * 607;
            for (int k = 0; k < 4; k++) {
                int kk = knots[k];
                // Each knot supplies both a rotation distance for yc and an addend, in order 0..3.
                local ^= Integer.rotateLeft(yc, kk & 0x1f) ^ yc + kk;
            }
            int t = (Integer.reverseBytes(local) ^ local) - (yc - yc);
            int u = t ^ t * seed;
            local += seed ^ 0x14A93997;
            int w = u - (346634647 - u);
            yc = Integer.rotateLeft(local, w & 0x1f) ^ w;
        }
        return Integer.rotateLeft(346634647, 2) ^ local ^ yc;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..7. Each list holds v ^ yc in
     * processing order, the TreeMap yields buckets in ascending order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int local = seed;
        int xc = 346634531;
        int yc = Integer.reverseBytes(local) ^ 0x14A93923;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = in[max - 1 - i];
            int seedMixed = local + ((xc | local) ^ xc & 0x268);
            xc ^= seed + xc;
            int t = seedMixed - (seedMixed >>> (seedMixed & 0x1f));
            int k = 1;
            // Runs exactly once, since k starts at 1.
            while (k > 0) {
                int shift = xc & 0x1f;
                yc += (xc >>> shift) + (t - v);
                xc -= Integer.rotateLeft(xc, shift);
                k--;
            }
            local = t - ((t | v) ^ t & 0x27b ^ (yc ^ t));
            // The sign bit is masked so the remainder is 0..7.
            int bucket = ((Integer.rotateLeft(xc, 9) ^ local ^ yc) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ yc));
        }
        return groups;
    }

    /**
     * Matrix hash with the same traversal as foldMatrix: rows top to bottom, each row right to
     * left, null rows skipped, at most 16 by 16.
     */
    public long foldMatrixAlt(int[][] m) {
        int local = seed;
        int xc = 346634422;
        int yc = Integer.reverse(local) ^ 0x14A938B6;
        int rowsMax = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rowsMax; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colsMax = Math.min(row.length, 16);
            for (int j = 0; j < colsMax; j++) {
                int v = m[i][colsMax - 1 - j];
                xc = xc - (local * yc + (yc + yc) * 303) ^ Integer.rotateRight(local, yc & 0x1f);
                // >> sign-extends, so any negative xc passes this test.
                if (xc >> (local & 0x1f) < 23) {
                    local ^= yc << (xc & 0x1f);
                    yc = (xc | xc) ^ xc & 0x376;
                } else {
                    xc += Integer.reverse(seed) ^ local;
                }
                int t = yc + local + (local - yc) ^ yc;
                // Three rounds fold v into xc and feed xc back into t.
                for (int rounds = 3; rounds > 0; rounds--) {
                    xc ^= (xc | v) ^ xc & 0x253;
                    t -= (t << (xc & 0x1f)) + Integer.rotateRight(xc, local & 0x1f);
                }
                yc = (xc + xc) * 773 + (xc + t) * 905 + t;
            }
        }
        return (long) (Integer.rotateLeft(xc, 22) - yc ^ local) << 32 ^ xc & 0xffffffffL;
    }

    /**
     * Same behavior as prefixMapKeys, but with a different hex suffix. Entries keep the input's
     * iteration order, and a later entry with the same new key overwrites an earlier one.
     */
    public Map<String, String> reKeyMap(Map<String, String> in, String prefix) {
        int local = seed;
        int xc = 346634091;
        int yc = Integer.reverseBytes(local) ^ 0x14A9376B;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            final int kh = k.hashCode();
            // local and yc do not change in this loop, so all four passes assign the same value.
            for (int n = 0; n < 4; n++) {
                xc = local << (yc & 0x1f);
            }
            int rotated = Integer.rotateLeft(local, kh & 0x1f);
            local = rotated + yc * seed;
            yc -= ((seed | xc) ^ xc & 0x297) - (kh + xc);
            // xc ^ (xc ^ yc) is yc, so xc now equals yc, and the suffix depends only on yc and
            // local.
            xc ^= xc ^ yc;
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(xc, 18) - yc ^ local), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to the XOR of its two halves.
     */
    public long foldLongsAlt(long[] in) {
        int local = seed;
        int xc = 346634341;
        int yc = Integer.reverse(local) ^ 0x14A93865;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < max; i++) {
            long value = in[max - 1 - i];
            int k = (int) (value ^ value >>> 32);
            int t = yc ^ yc * k - ((xc | local) ^ xc & 0x16b);
            // The then branch runs only when the rotated t equals exactly 23.
            if (Integer.rotateLeft(t, xc & 0x1f) == 23) {
                xc ^= xc << (t & 0x1f);
                local -= Integer.rotateLeft(t, k & 0x1f);
            } else {
                t = t ^ local ^ (k ^ local);
            }
            // xc - (xc + local) is -local, so xc becomes the negation of local.
            xc -= xc + local;
            int u = local - ((t | local) ^ t & 0x22c);
            yc = (t & 0x32b ^ (t | u)) + (Integer.reverseBytes(t) ^ t);
            local = u ^ xc * xc;
        }
        return (long) (Integer.rotateLeft(xc, 30) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
    }

    /**
     * Folds like foldLongs, running four inner rounds per value. Each round subtracts either xc *
     * k or xc shifted by the round index.
     */
    public long foldLongsReverse(long[] in) {
        int local = seed;
        int xc = 346634254;
        int yc = Integer.bitCount(local) ^ 0x14A9380E;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < max; i++) {
            long value = in[max - 1 - i];
            int k = (int) (value ^ value >>> 32);
            yc += (Integer.lowestOneBit(yc) ^ yc) - Integer.rotateLeft(xc, local & 0x1f);
            for (int j = 0; j < 4; j++) {
                int t;
                if (((seed | local) ^ local & 0x3a8) > xc) {
                    yc ^= Integer.reverseBytes(k);
                    t = xc * k;
                } else {
                    // j is 0..3, so the shift is at most 3.
                    t = xc << (j & 0x1f);
                }
                yc -= t;
            }
            xc -= ((xc | seed) ^ xc & 0x3b9) - (seed + yc);
            local = local - ((yc ^ yc) - (Integer.highestOneBit(k) ^ local)) + (seed + xc) * 569;
        }
        return (long) (Integer.rotateLeft(xc, 17) ^ local ^ yc) << 32 ^ xc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one. p alone picks the branch, and three final rounds mix
     * t, u and w.
     */
    public int combineInts(int p, int q) {
        int xc = q ^ p ^ seed;
        int yc = Integer.bitCount(xc) ^ 0x14A939BA;
        int zc;
        // True for p from 1 up to 1800848965, the largest p whose sum with the constant stays
        // within int range. False for every p <= 0 and for larger p, whose sum wraps negative.
        if (346634682 + p > 346634682) {
            xc = yc >>> (xc & 0x1f) ^ Integer.rotateRight(xc, yc & 0x1f);
            zc = Integer.reverseBytes(xc) ^ xc;
        } else {
            zc = Integer.rotateLeft(346634682, p & 0x1f) + 346634682;
        }
        int t = xc ^ (xc + zc) * 311 + (yc - yc);
        int u = yc + (t - yc + t * t);
        int w = zc + (u * u ^ (u + t) * 169);
        int k = 3;
        while (k > 0) {
            t ^= Integer.rotateRight(u, seed & 0x1f);
            u = u + t ^ Integer.rotateRight(w, t & 0x1f);
            k--;
        }
        return Integer.rotateLeft(w, 11) ^ t ^ u;
    }

    /**
     * Chunks the first 64 characters, last to first, with xc as the only state carried between
     * characters. A chunk closes when the low three bits of the mixed value are 0.
     */
    public String[] splitByMask(String s) {
        int xc = Integer.bitCount(seed) ^ 0x14A939F9;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            int t = seed ^ xc;
            Integer.rotateLeft(xc, xc & 0x1f);
            Integer.rotateRight(346634745, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two passes of t += xc + t turn t into 4t + 3xc, wrapping; for example, t = 1 and
                // xc = 2 give 10.
                t += xc + t;
            }
            // The character enters the state only here, through xc, which carries it into the next
            // step.
            xc = t + v;
            cur = cur.append((char) v);
            if (((Integer.rotateLeft(346634745, 8) ^ t ^ xc) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters front to back, starting from salt2 XOR seed. Null and empty
     * input return the start state's value.
     */
    public int hashStringMix(String in, int salt2) {
        int local = salt2 ^ seed;
        int xc = 346635067;
        int yc = Integer.reverseBytes(local) ^ 0x14A93B3B;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            int t = (Integer.reverse(seed) ^ local) + yc;
            xc += (t << (xc & 0x1f)) - (Integer.reverseBytes(local) ^ t);
            for (int k = 2; k > 0; k--) {
                local += (seed + xc) * 431;
                int rotated = Integer.rotateLeft(local, xc & 0x1f);
                xc = (Integer.bitCount(xc) ^ local) + rotated;
            }
            int square = t * t;
            local -= square;
            // Holds exactly when xc <= 0. For negative xc the cleared bit is the sign bit, giving
            // a non-negative value, 0 maps to 0, and any positive xc drops.
            if ((Integer.highestOneBit(xc) ^ xc) >= xc) {
                xc *= local;
                yc = t - ((xc | v) ^ xc & 0x2dd ^ local - v);
            } else {
                yc = square ^ t;
            }
        }
        return Integer.rotateLeft(xc, 31) + yc ^ local;
    }

    /**
     * Chunks the first 64 characters front to back, closing a chunk when the low three bits of the
     * mixed value are 0.
     */
    public String[] splitByMaskAlt(String s) {
        int local = seed;
        int xc = 346634320;
        int yc = Integer.reverse(local) ^ 0x14A93850;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = in.charAt(i);
            yc += Integer.lowestOneBit(yc) ^ xc;
            int t = xc - (Integer.rotateLeft(yc, seed & 0x1f) ^ ((xc | xc) ^ xc & 0x2ca));
            local += Integer.lowestOneBit(local) ^ t ^ ((local | yc) ^ local & 0x183);
            int u = ((t | v) ^ t & 0x3d6) - Integer.rotateLeft(local, t & 0x1f);
            xc = u + (seed * local ^ (Integer.lowestOneBit(u) ^ u));
            // a ^ local equals local only when a is 0, and Integer.reverse(seed) is 0 only for
            // seed 0. The then branch therefore runs only while seed is 0.
            if ((Integer.reverse(seed) ^ local) == local) {
                int w = xc - ((local | v) ^ local & 0x143 ^ xc * xc);
                xc = w - (Integer.rotateLeft(w, local & 0x1f) + ((yc | local) ^ yc & 0x113));
            } else {
                local ^= (Integer.reverseBytes(yc) ^ local) - Integer.rotateLeft(yc, local & 0x1f);
            }
            cur = cur.append((char) v);
            if (((Integer.rotateLeft(xc, 22) - yc ^ local) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Matrix hash with foldMatrix's traversal: at most 16 rows top to bottom, each read right to
     * left, null rows skipped. Empty input returns the start state's value.
     */
    public long foldMatrixMixed(int[][] m) {
        int local = seed;
        int xc = 346634199;
        int yc = Integer.bitCount(local) ^ 0x14A937D7;
        int rowsMax = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rowsMax; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colsMax = Math.min(row.length, 16);
            for (int j = 0; j < colsMax; j++) {
                int v = m[i][colsMax - 1 - j];
                for (int k = 0; k < 2; k++) {
                    xc -= (yc + local) * 403 ^ ((xc | yc) ^ xc & 0x359);
                }
                local = (local | xc) ^ xc & 0x197 ^ ((seed | local) ^ local & 0x15f);
                int t = yc + (((yc | yc) ^ yc & 0x2a2) + yc * yc);
                for (int k = 0; k < 2; k++) {
                    t -= seed + local - (xc << (t & 0x1f));
                    int r = Integer.reverse(local) ^ t;
                    // Each round combines local with its own bit reversal XORed with t.
                    local = local ^ Integer.bitCount(t) ^ r;
                }
                int u = xc ^ t + v - ((xc | local) ^ xc & 0x215);
                yc = t + (t >>> (v & 0x1f));
                xc = u ^ u * u - (u + u) * 143;
            }
        }
        return (long) (Integer.rotateLeft(xc, 29) - yc ^ local) << 32 ^ xc & 0xffffffffL;
    }
}
