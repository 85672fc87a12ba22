/*
 * Deterministic integer mixing routines that turn strings, int, long, double and byte arrays, and
 * string maps into derived keys, digests, buckets, chunk splits and transformed arrays. Each
 * method starts a few local int variables from the seed field and fixed constants. It then walks a
 * capped part of its input: up to 32 elements, 64 characters or a 16x16 grid. Each element updates
 * that state, and the output is read from a rotate-and-xor of the state. Methods share only the
 * seed field and none of them assigns it, so calls do not affect one another and input arrays are
 * not written. mixValue also constructs a HashMixer2 and passes its argument through deriveInt
 * first.
 */
package app.hash57;

import app.hash84.HashMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Starting state for the mixing; it is public and not final, so a caller that changes it gets
     * different outputs for the same inputs afterwards. hashSeeded, hashWithSeed, transformBytes,
     * mixBytes and scrambleBytes xor their extra int argument into it first.
     */
    public int seed = 473906;
    /**
     * Set once in the constructor to a fixed value, so it is the same in each instance.
     */
    public final long salt;

    public HashMixer4() {
        this.salt = 930005418L;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        // x, y and z carry over from token to token, so a token's key suffix depends on every
        // token before it as well as on the token itself.
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 930006376;
        int y = bits ^ 0x376ec568;
        // A null array gives an empty map, and at most 32 tokens are read: with 50 tokens, only
        // indexes 0..31 are used.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps the keys in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token hashes as 0 here and becomes the empty string at the key step, so its
            // key is just the hex suffix.
            int h = token == null ? 0 : token.hashCode();
            int t = z ^ (Integer.lowestOneBit(y) ^ y);
            int u = t - ((t | x) ^ t & 0x27e);
            y = ((y | u) ^ u & 0x18) - u * h;
            x += y >>> (h & 31);
            int fx = y - y & 3;
            switch (fx) {
                case 0:
                    x = y >>> (u & 31);
                    break;
                case 1:
                    u = Integer.reverse(x) ^ x;
                    break;
                case 2:
                    x -= x + x;
                    break;
                case 3:
                    x ^= x * y ^ u >>> (seed & 31);
                    break;
                default:
                    u -= (Integer.bitCount(h) ^ x) - (u + y);
            }
            // z is rebuilt after the switch so that the next token starts from the state this
            // token left.
            z = u ^ (Integer.highestOneBit(y) ^ x);

            String trimmed = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 31 gives 0..31, so toHexString appends one or two lowercase digits: 9
            // gives "9" and 26 gives "1a". Different tokens can therefore share a key: "a" with
            // suffix 27 and "a1" with suffix 11 both give "a1b".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(z, 19) ^ x ^ y) & 31);
            Integer prev = counts.get(key);
            // A missing key starts at 0 and each repeat adds 1, so the values count occurrences of
            // each derived key.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    // Digest of a grid of ints (at most 16x16)
    public long digestGrid(int[][] grid) {
        // a, b and c carry across cells, row by row, so the digest depends on the order of the
        // cells as well as their values.
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 930005529;
        int b = bits ^ 0x376EC219;
        // A null grid gives zero rows. Only the first 16 rows, and the first 16 columns of each
        // row, are read, and null rows are skipped, so ragged grids are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // rot is rebuilt for each cell, and all three entries are computed from b before
                // the loop below changes b.
                int[] rot = new int[3];
                int aa = grid[r][col];
                int step = c - (Integer.rotateLeft(c, aa & 31) ^ (c + c) * 599);
                rot[0] = (seed + b) * 371;
                rot[1] = Integer.reverseBytes(b) ^ b;
                rot[2] = b * step;
                // Each pass rotates b by an amount taken from rot[i] and feeds the result back
                // into b, so the three passes compound.
                for (int i = 0; i < 3; i++) {
                    int r1 = Integer.rotateLeft(b, rot[i] & 31);
                    b = (b & 819 ^ (seed | b)) + r1;
                }
                // b is shifted left by its own low five bits, and the low two bits of that select
                // the case.
                switch (b << (b & 31) & 3) {
                    case 0:
                        b += b - aa ^ (a + b) * 169;
                        break;
                    case 1:
                        a += a + step;
                        break;
                    case 2:
                        step -= b - seed;
                        break;
                    default:
                        a += ((step | step) ^ step & 0x3ae) + (a + step) * 931;
                }
                a = (a ^ b) + step * a;
                b += (step ^ step) + aa * step;
                c = step + (b >>> (b & 31) ^ Integer.rotateLeft(step, a & 31));
            }
        }
        // The high 32 bits come from rotateLeft(c, 3) ^ a ^ b and the low 32 bits are c. The mask
        // with 0xFFFFFFFFL stops a negative c from being sign-extended into the high half. Because
        // << binds tighter than & and & binds tighter than ^, this reads ((long) h << 32) ^ (c &
        // 0xFFFFFFFFL).
        return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    // Splits the text into chunks where the mixed state says so
    public List<String> splitChunksA(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 930005532;
        int b = bits ^ 0x376EC21C;
        if (text == null) text = "";
        // Null text is treated as empty and gives an empty list; only the first 64 characters are
        // read.
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            // & binds tighter than ^, so b & 0x2e4 is taken first and then xored with (b | ch) and
            // the highestOneBit term.
            int t = c + ((b | ch) ^ b & 0x2e4 ^ (Integer.highestOneBit(a) ^ b));
            int u = a ^ (b + ch) * 95;
            // t - u & 3 parses as (t - u) & 3, which selects one of the four updates.
            switch (t - u & 3) {
                case 0: b = (b >> (seed & 31)) + (b + t); break;
                case 1: b ^= (u + u) * 953 ^ (u ^ t); break;
                case 2: b = b + u ^ seed + b; break;
                case 3: u = t * t ^ b + b; break;
                default:
                    b = (b ^ seed) - (b ^ Integer.highestOneBit(seed));
            }
            a = u * u - (u << (u & 31));
            int nxt = t + a;
            // nxt * 633 wraps on overflow and can change sign, and the comparison uses that
            // wrapped value to decide how c is rebuilt.
            if (nxt * 633 > b) {
                b = b ^ nxt;
                c = t + Integer.rotateLeft(t, t & 31);
            } else {
                c = (a | b) ^ a & 0xad ^ (Integer.reverse(seed) ^ a);
            }
            // The character is appended before the cut test, so each emitted chunk is non-empty
            // and joining the chunks gives back the first lim characters in order.
            buf.append(ch);
            // When bit 1 of the mixed value is clear, the buffer becomes a chunk and a fresh
            // buffer starts.
            if (((Integer.rotateLeft(c, 9) + b ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final chunk, so empty input returns an empty
        // list rather than a list holding one empty string.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Splits the text into chunks (second variant)
    public List<String> splitChunksB(String text) {
        // State starts from the bit-reversed seed, so this variant cuts in different places from
        // splitChunksA for the same text.
        int a = Integer.reverse(seed) ^ 0x376EC29C;
        int b = 930005660;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            // The low five bits of a, 0..31, serve as both the shift and the rotate distance for
            // this character.
            int c = a & 31;
            int t = b + (b + a ^ a >> c);
            int m = a ^ ch;
            // The test runs in wrapping arithmetic. It holds for m of 0 and 1, fails for 2 and -1,
            // and for large m depends on how m * m overflows.
            if (m * m <= m) {
                int rr = Integer.rotateRight(a, c);
                a = rr - ((t + m) * 623 - (t + rr));
            } else {
                a = a << (t & 31) ^ m * ch;
            }
            int rl = Integer.rotateLeft(a, m & 31);
            b = rl ^ a + rl;
            buf.append(ch);
            // A cut happens when the low two bits are both zero; the chunks keep the same order
            // and non-empty rule as the other splitters.
            if (((Integer.rotateLeft(b, 13) - a ^ m) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Splits the reversed text into chunks
    public String[] splitReversedChunks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 930006060;
        b ^= 0x376EC42C;
        if (text == null) text = "";
        // lim counts from the start, so the characters read are the first 64, walked from index
        // lim - 1 down to 0. For a 100-character text, that is index 63 first and index 0 last.
        int lim = Math.min(text.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            int t = a - (b + b) * 307;
            int u = (t & 389 ^ (t | c)) - (b + c) - (c + c - (c >> (b & 31)));
            a = u + (seed + u);
            int k = 2;
            // The body runs twice, with k = 2 and then k = 1, adding b shifted left by 2 and then
            // by 1 into a.
            do {
                c ^= (seed | b) ^ b & 17;
                a += b << (k & 31);
            } while (--k > 0);
            buf.append(ch);
            // & 6 tests bits 1 and 2 together, so a cut needs both to be clear.
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 6) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        // Each chunk holds characters in reversed order, and joining the chunks gives the reverse
        // of the first lim characters.
        return tmp.toArray(new String[tmp.size()]);
    }

    // Splits the text into segments
    public String[] splitSegments(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 930006336;
        b = b ^ 0x376EC540;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            // c is updated first so that every later step for this character sees the new c.
            c ^= c + c - ((b | a) ^ b & 192);
            a += c * a;
            int t = b ^ a * b ^ (c ^ ch);
            // (a + a) * 261 wraps on overflow, so the branch follows the wrapped product.
            if ((a + a) * 261 > 23) {
                a ^= a >> (t & 31);
                // The character's low five bits set the shift applied to t, so the new b depends
                // on the character both through t and through this shift.
                b = t + (Integer.reverseBytes(c) ^ c ^ t >> (ch & 31));
            } else {
                b = t - (Integer.reverseBytes(seed) ^ c ^ (a + c) * 605);
            }
            buf.append(ch);
            // A cut happens when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(c, 5) + b ^ a) & 2) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    // Splits the reversed text into segments
    public List<String> splitReverseSegments(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x376EC3A0;
        int c = 930005920;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Like splitReversedChunks, this walks the first 64 characters from the last one back
            // to index 0.
            char ch = text.charAt(lim - 1 - i);
            for (int k = 1; k > 0; k--) {
                c += (b - b) - (Integer.rotateRight(a, b & 31) - (a + b));
            }
            int t = b - (c + a - ((b | a) ^ b & 238));
            // ch & 31 is the shift for t, so characters that differ only above bit 4 shift by the
            // same amount.
            c ^= t << (ch & 31) ^ ((c | ch) ^ c & 634);
            int u = a - (Integer.lowestOneBit(seed) ^ t);
            // (c - ch) & 3 selects the case; the subtraction happens before the mask.
            switch (c - ch & 3) {
                case 0: u -= c + t; break;
                case 1: t = u - u - (c >>> (u & 31)); break;
                case 2: c = seed * c + (c & 920 ^ (c | t)); break;
                default: c ^= t << (u & 31);
            }
            b = t ^ (c + u ^ (seed ^ c));
            a = u ^ ((b | ch) ^ b & 347 ^ (Integer.reverseBytes(u) ^ b));
            buf.append(ch);
            // Only bit 0 of the mixed value is tested here: the buffer is cut when that bit is
            // clear.
            if (((Integer.rotateLeft(c, 25) ^ a ^ b) & 1) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        // The list is returned directly, and the caller may modify it.
        return tmp;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit
    public Map<String, Integer> countHashedStrings(String[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC400;
        int z = 930006016;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            // x * h & 3 parses as (x * h) & 3; the product wraps, and its low two bits select the
            // update.
            switch (x * h & 3) {
                case 0: x -= z >> (x & 31); break;
                case 1: z += z * z; break;
                case 2: y -= z - seed + Integer.rotateRight(z, seed & 31); break;
                case 3: z ^= y - seed - ((z | h) ^ z & 991); break;
                default:
                    z += Integer.reverseBytes(h) ^ x;
            }
            // The four entries come from the current x, y, z and h, and each one only supplies a
            // shift distance through & 31 in the loop below.
            int[] step = {Integer.bitCount(y) ^ x, (h + x) * 137, (x | y) ^ x & 316, (seed | z) ^ z & 20};
            // y is folded four times, and each fold reads the y the previous fold produced.
            for (int j = 0; j < 4; j++) {
                y += x >> (step[j] & 31) ^ seed + y;
            }
            int t = y + (z * y + y * x) - z;
            y = t - ((x + t) * 13 + Integer.rotateLeft(x, x & 31));
            String token = values[i] == null ? "" : values[i].trim();
            // The suffix follows the same rule as in countHashedTokens: 0..31 written as one or
            // two hex digits after the trimmed string.
            String key = token + Integer.toHexString((Integer.rotateLeft(z, 30) + y ^ x) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    // Derives up to 32 bytes from the payload length and the tag
    public byte[] transformBytes(byte[] payload, int tag) {
        // The tag is xored with the seed, so the same payload with a different tag gives different
        // bytes.
        int a = tag ^ seed;
        int b2 = Integer.reverseBytes(a) ^ 0x376ec222;
        int c2 = 930005538;
        // The output has min(payload length, 32) bytes; a null payload gives a zero-length array.
        int n = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = payload[i];
            int t = a - (a - seed + ((c2 | b2) ^ c2 & 699));
            for (int j = 0; j < 4; j++) {
                // Each of the four passes xors t with one of two values, chosen by comparing c2 ^
                // b2 with t. Here - binds tighter than ^, so the second value is reverse(j) ^ b2 ^
                // (t - c2).
                t ^= (c2 ^ b2) > t ? Integer.reverse(b2) ^ b2 : Integer.reverse(j) ^ b2 ^ t - c2;
            }
            // c2 changes once per byte, so later bytes see a different c2.
            c2 ^= c2 + c2;
            int u = t + t;
            for (int j = 0; j < 4; j++) {
                // u - b2 * u equals u * (1 - b2), so the four passes multiply u by (1 - b2) four
                // times in wrapping arithmetic.
                u -= b2 * u;
            }
            a = u ^ ((seed | b2) ^ b2 & 946);
            // The cast to byte keeps only the low eight bits of the mix.
            res[i] = (byte) (Integer.rotateLeft(c2, 26) ^ a ^ b2);
        }
        return res;
    }

    // Histogram with 15 buckets over the characters
    public int[] histogramChars(String value) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC1BC;
        int z = 930005436;
        if (value == null) value = "";
        int lim = Math.min(value.length(), 64);
        // There are 15 counters, and the index is the masked mix modulo 15.
        int[] hist = new int[15];
        for (int i = 0; i < lim; i++) {
            char ch = value.charAt(i);
            int t = y + (z ^ x);
            // The char's low five bits become the rotate and shift distance: 'A' (65) gives 1.
            int sh = ch & 31;
            z ^= Integer.rotateLeft(x, sh);
            // Three passes, j = 2, 1, 0, rotate z right by j and compare the result with 27 to
            // decide whether z or t changes.
            for (int j = 2; j >= 0; j--) {
                int r = j & 31;
                if (Integer.rotateRight(z, r) < 27) {
                    z -= (x ^ t) - x * x;
                } else {
                    t ^= x << r;
                }
            }
            y = t + ((z << sh) + (Integer.bitCount(z) ^ x));
            // & Integer.MAX_VALUE clears the sign bit, so % 15 gives 0..14. Each character adds (y
            // & 3) + 1, which is 1 to 4, so the counters sum to between lim and 4 * lim.
            hist[((Integer.rotateLeft(z, 30) ^ x ^ y) & Integer.MAX_VALUE) % 15] += (y & 3) + 1;
        }
        return hist;
    }

    // Counts trimmed keys, each suffixed with a mixed hex digit
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC26C;
        int z = 930005612;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int hash = k == null ? 0 : k.hashCode();
            int t = x - (z - z ^ (x ^ x));
            int u = z | y;
            // y and u do not change inside the loop, so t drops by the same (y & 407) ^ u four
            // times.
            for (int j = 0; j < 4; j++) {
                t -= y & 407 ^ u;
            }
            // The shift distance comes from y and seed and is masked to 0..31.
            z = seed * t - (t >> (y - ((y | seed) ^ y & 640) & 31));
            y = Integer.rotateLeft(z, z & 31);
            // The key's hash enters the state only here, through x, which feeds both this key's
            // suffix and the next key's state.
            x = t + hash + ((t | t) ^ t & 85);
            String tag = keys[i] == null ? "" : keys[i].trim();
            String key = tag + Integer.toHexString((Integer.rotateLeft(z, 18) ^ x ^ y) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    // Digest of longs, read back to front
    public long digestLongs(long[] values) {
        int x = seed;
        int y = 930006388;
        int y2 = Integer.bitCount(x);
        int z = y2 ^ 0x376EC574;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Values are read back to front within the capped prefix: with 40 values, indexes 31
            // down to 0 are used and 32..39 are ignored.
            long v = values[limit - 1 - i];
            // The long is folded into an int by xoring its two halves: 0x0000000100000002L gives
            // 3.
            int lo = (int) (v ^ (v >>> 32));
            switch ((Integer.reverseBytes(y) ^ z) & 3) {
                case 0: y -= lo ^ z; break;
                case 1: y = y + x ^ (lo + z) * 349; break;
                case 2: y = Integer.rotateRight(y, lo & 31); break;
                case 3: z ^= (y * z); break;
                default: x = (lo ^ x) - (x + z) * 237;
            }
            // focus is computed once per value and serves as the threshold for the four
            // comparisons below.
            int focus = (Integer.reverse(seed) ^ y) - (Integer.highestOneBit(y) ^ y) ^ y;
            z = z ^ ((seed + z) * 733);
            // j runs from 4 down to 1, and each round either rebuilds z from x and focus or
            // rebuilds x from z, depending on the comparison.
            for (int j = 4; j > 0; j--) {
                if (((x | j) ^ x & 493) >= focus) {
                    z = (z ^ z) - (x ^ focus);
                } else {
                    x = z >> (z & 31) ^ (focus + focus) * 327;
                }
            }
            y = (z ^ x) - Integer.rotateRight(z, seed & 31);
        }
        // Same layout as digestGrid: a y-based mix in the high 32 bits and y, masked against sign
        // extension, in the low 32 bits.
        return (long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    // Scales each double by a factor taken from the mixed state
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x376EC24D;
        int z = 930005581;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) entries, and a null array gives an empty result.
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the double's bit pattern. 0.0 and -0.0 differ
            // only in the high bits, so they give the same hi.
            int hi = (int) Double.doubleToLongBits(values[i]);
            if ((Integer.lowestOneBit(y) ^ y) <= x) {
                x = y ^ z;
            } else {
                z = (z | y) ^ y & 686;
            }
            int sum = x + y;
            switch (sum & 3) {
                case 0:
                    x ^= z + hi ^ (seed + y) * 519;
                    break;
                case 1:
                    z -= Integer.reverseBytes(y) ^ x ^ (Integer.highestOneBit(x) ^ y);
                    break;
                case 2:
                    y -= sum * 371 + ((x | z) ^ x & 573);
                    break;
                default:
                    z += (seed + z) * 721 ^ z - z;
            }
            int t = z + (y - hi);
            z = t - (t - hi) + (seed * x + (y + x) * 829);
            // The multiplier is 1..128 and the divisor |y| + 1 is at least 1. y is widened to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483649. For example, value
            // 2.0 with multiplier 10 and y = -4 gives 2.0 * 10 / 5 = 4.0. NaN and infinite inputs
            // stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(z, 21) + y ^ x) & 127) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    // Buckets the ints into 14 groups
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC44B;
        int z = 930006091;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap keeps bucket ids in ascending order and holds only the buckets that received a
        // value.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            int t = (x + z) * 683 ^ (z + z) * 953;
            switch (((t | t) ^ t & 135) & 3) {
                case 0: t ^= (seed | t) ^ t & 993; break;
                case 1: t -= t << (y & 31); break;
                case 2: z += z + n; break;
                default: y -= z << (t & 31);
            }
            int u = z + t;
            if (u * 19 > y) {
                z = u * 601 - (z + n) * 251;
            } else {
                z -= ((y | seed) ^ y & 550) + (seed + t) * 49;
            }
            y -= (Integer.bitCount(z) ^ z) + (y >> (n & 31));
            x = t ^ (y + n) * 723 + (y ^ t) ^ z - z;
            // The sign bit is cleared before % 14, so bucket ids are 0..13.
            int bucket = ((Integer.rotateLeft(z, 23) ^ x ^ y) & Integer.MAX_VALUE) % 14;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created when its first value arrives.
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The stored value is n ^ y, using the y just updated, so the lists hold mixed values,
            // each in input order.
            list.add(n ^ y);
        }
        return map;
    }

    // Hash of a string mixed with a caller-supplied value
    public int hashSeeded(String s, int g) {
        // This local seed shadows the field: from here, seed means g ^ this.seed and changes per
        // character, while this.seed still reads the field, as in the r update below.
        int seed = g ^ this.seed;
        int r = Integer.reverseBytes(seed) ^ 0x376EC392;
        int e = 930005906;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            e -= (Integer.bitCount(ch) ^ seed) + e * seed;
            // Because & binds tighter than ^, the value compared with 1 is (seed | e) ^ (seed &
            // 549).
            if (((seed | e) ^ seed & 549) == 1) {
                r ^= this.seed + r;
            } else {
                e = r + seed - Integer.rotateRight(seed, 1);
            }
            seed += (e + r) * 783 + (seed + e) * 543;
            r ^= r - r - Integer.rotateLeft(e, seed & 31);
        }
        // Null or empty s returns the mix of the starting state; only the first 64 characters are
        // read.
        return Integer.rotateLeft(e, 20) ^ seed ^ r;
    }

    // Tally of the reversed characters into 6 buckets
    public int[] tallyBuckets(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC342;
        int z = 930005826;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < lim; i++) {
            // Reads the first 64 characters from the last one back to index 0.
            char ch = s.charAt(lim - 1 - i);
            int sh = ch & 31;
            int w = z ^ Integer.rotateRight(z, sh);
            // Four rounds, each choosing one of two xors by comparing w, rotated by its own low
            // bits, with 31.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(w, w & 31) > 31) {
                    w ^= y * w + x * w;
                } else {
                    w ^= x - seed + ((seed | x) ^ x & 611);
                }
            }
            int t = x - (x + x) * 149;
            z = w + ((y >> (t & 31)) + (Integer.highestOneBit(y) ^ w));
            // The branch is chosen in wrapping arithmetic: for ch = 1 it always holds, and for ch
            // = 0 it holds only when y <= 0.
            if (ch * y >= y) {
                z -= Integer.rotateLeft(z, sh);
                x = t - (z + y) * 339;
            } else {
                x = t - y;
            }
            int h = (Integer.rotateLeft(z, 3) - y ^ x) & Integer.MAX_VALUE;
            // h is non-negative, so h % 6 is 0..5; each character adds 1 to 4 to its bucket.
            counts[h % 6] += (y & 3) + 1;
        }
        return counts;
    }

    // Mixes an int with the seed
    public int mixInt(int n) {
        int s = seed ^ n;
        int w = Integer.reverse(s);
        w = w ^ 0x376EC420;
        int z = (seed + s) * 89;
        // Two rounds, k = 1 then k = 0. In each, z is adjusted only when z - k equals s; otherwise
        // s is.
        for (int k = 1; k >= 0; k--) {
            if (z - k == s) {
                z -= ((z | n) ^ z & 957) + Integer.rotateLeft(w, z & 31);
            } else {
                s ^= Integer.rotateRight(w, seed & 31) - ((s | z) ^ s & 478);
            }
        }
        int a = w - (Integer.reverseBytes(n) ^ s);
        int b = z ^ z * s + (seed ^ s);
        // The low two bits of b * s select which of s, a or b gets one more adjustment.
        int p = b * s & 3;
        if (p == 0) {
            s += (s + s) * 369;
        } else if (p == 1) {
            a = ((a | s) ^ s & 967) + (s >>> (a & 31));
        } else if (p == 2) {
            s = s + b;
            s = s + Integer.rotateLeft(b, a & 31);
        } else {
            b = n + s - b * b;
        }
        return Integer.rotateLeft(b * s, 15) + a ^ s;
    }

    // Mixes an int, first passed through HashMixer2
    public int mixValue(int n) {
        // A new HashMixer2 is built on every call, and the result depends on its deriveInt of n.
        HashMixer2 h1 = new HashMixer2();
        int z = h1.deriveInt(n);
        int a = seed ^ z;
        int w = Integer.reverse(a) ^ 0x376EC44F;
        int base = seed;
        // The condition holds when seed is negative, or when 930006095 + seed overflows, that is
        // when seed is above 1217477552. The default seed 473906 takes the second branch.
        int p = (930006095 + base < 930006095
                ? a + w * 930006095
                : ((0x376ec44f | w) ^ 0x4f) - (w + w) * 971)
                ^ (0x376eaa92 ^ z);
        int q;
        // For negative w, the arithmetic shift keeps the value negative, so this branch is taken.
        // For non-negative w, the outcome depends on how far w shifts down.
        if (w >> (w & 31) < 8) {
            q = (z + p + 930006095) * 455 ^ 0x376ec44f;
        } else {
            q = 0x376ec44f ^ base + p + (w >>> (z & 31));
        }
        int d = p + p;
        // d & 31 and seed & 31 set the two rotate distances, so r is the difference of two
        // rotations of d.
        int r = Integer.rotateRight(d, d & 31) - Integer.rotateLeft(d, seed & 31);
        int t = Integer.lowestOneBit(d) ^ q;
        return Integer.rotateLeft(q, 14) ^ t ^ r;
    }

    // Buckets the ints, read back to front, into 3 groups
    public Map<Integer, List<Integer>> bucketsReversedByThree(int[] nums) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC57B;
        int z = 930006395;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are read back to front: index n - 1 first, index 0 last.
            int v = nums[n - 1 - i];
            // Three rounds, k = 2, 1, 0, each comparing z + y with k to decide whether y or z
            // changes.
            for (int k = 2; k >= 0; k--) {
                if (z + y < k) {
                    y = (x >>> (z & 31)) + (seed ^ z);
                } else {
                    z += (Integer.reverseBytes(y) ^ z) + seed * x;
                }
            }
            int t = (z - (y ^ x) | x) ^ x & 0x1c7 ^ ((y | v) ^ y & 0xb0);
            y ^= t + x - (Integer.highestOneBit(x) ^ t);
            x -= (seed + y) * 297;
            z = t ^ (t ^ x);
            // After the sign bit is masked off, % 3 gives bucket ids 0..2.
            int bucket = ((Integer.rotateLeft(z, 31) - y ^ x) & Integer.MAX_VALUE) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // As in the other bucketers, the stored value is the input xored with the current y.
            list.add(v ^ y);
        }
        return map;
    }

    // Buckets the ints into 11 groups
    public Map<Integer, List<Integer>> bucketByMod(int[] vals) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC1F9;
        int z = 930005497;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            y = y - seed ^ x - x;
            // The body runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if ((x + z) * 93 < x) {
                    x = Integer.highestOneBit(v) ^ y;
                } else {
                    z -= z - z ^ (y ^ j);
                }
            }
            Integer.reverseBytes(z);
            Integer.reverseBytes(z);
            // Two rounds shift y left by seed & 31 and xor in z ^ seed.
            for (int a = 0; a < 2; a++) {
                y = y << (seed & 31) ^ (z ^ seed);
            }
            int t = x - v;
            z = t - (y + x + (x + t));
            int b = (Integer.rotateLeft(z, 7) ^ x ^ y) & Integer.MAX_VALUE;
            // b is non-negative, so bucket ids are 0..10.
            int bucket = b % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    // Splits the reversed text into tokens
    public List<String> splitReversedTokens(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC26B;
        int z = 930005611;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Reads the first 64 characters from the last one back to index 0.
            char ch = s.charAt(lim - 1 - i);
            int t = y ^ seed + y - (x - z);
            int u = z + (t + z);
            int k = 4;
            // Four rounds with k = 4, 3, 2, 1 multiply t by each k, so t ends up times 24 in
            // wrapping arithmetic.
            do {
                x ^= u * x;
                t *= k;
            } while (--k > 0);
            int w = Integer.bitCount(ch) ^ x;
            y = t + (x - ch);
            z = u + (w + (u + seed)) - (y - seed);
            // (z - seed) & 3 selects the case; some cases change y and others change z.
            switch (z - seed & 3) {
                case 0: y *= ch; break;
                case 1: z = x + ch; break;
                case 2: y ^= (y << (z & 31)) - (z ^ z); break;
                case 3: z = (y | x) ^ y & 0x346; break;
                default: z += x;
            }
            buf.append(ch);
            // A cut happens when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(z, 2) - y ^ x) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Histogram with 8 buckets over the reversed characters
    public int[] histogramSeeded(String s) {
        int x = seed;
        int y = 0x376EC359 ^ Integer.reverse(x);
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] res = new int[8];
        for (int i = 0; i < lim; i++) {
            // Reads the first 64 characters from the last one back and keeps only the low five
            // bits: 'b' (98) gives 2.
            int ch = s.charAt(lim - 1 - i) & 31;
            // ch, in the range 0..31, is the left-shift distance for x.
            int t = x << ch;
            for (int k = 0; k < 4; k++) {
                x += (t + t) * 357;
                y += y - x ^ t << (k & 31);
            }
            y += x;
            // >> is an arithmetic shift, so a negative value keeps its sign after shifting by seed
            // & 31.
            int u = (t ^ (Integer.reverse(y) ^ t ^ (x ^ t))) >> (seed & 31);
            int r2 = Integer.rotateRight(x, y & 31) ^ u + u;
            x = r2 - (r2 << ch);
            int k2 = (Integer.rotateLeft(u + y, 18) + y ^ x) & Integer.MAX_VALUE;
            // k2 % 8 is 0..7, and each character adds 1 to 4 to its counter.
            res[k2 % 8] += (y & 3) + 1;
        }
        return res;
    }

    // Encodes the text into printable characters from 0x20 on
    public String encodeText(String text) {
        int x = seed;
        int y = 0x376EC3A5 ^ Integer.reverse(x);
        int z = 930005925;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = text.charAt(i);
            z = (seed ^ z) - Integer.rotateLeft(z, ch & 31);
            int t = x - ((Integer.highestOneBit(ch) ^ z) - (seed + z));
            int u = t + (y + t);
            y = (u | u) ^ u & 66;
            for (int j = 3; j > 0; j--) {
                z += (y | z) ^ y & 494;
            }
            x = u + z + (z - z);
            // The low six bits give an offset of 0..63.
            int off = (Integer.rotateLeft(z, 3) + y ^ x) & 0x3F;
            // Adding 0x20 keeps output characters in 0x20..0x5F: offset 33 gives 0x41, 'A'. The
            // output length equals the number of characters read, min(length, 64).
            char outCh = (char) (0x20 + off);
            out.append(outCh);
            i++;
        }
        return out.toString();
    }

    // Splits the reversed text into tokens
    public List<String> splitTokens(String s) {
        // x starts from the byte-reversed seed xored with the constant that also starts y.
        int x = Integer.reverseBytes(seed);
        x = 930006115 ^ x;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int y = 930006115;
        int i = 0;
        while (i < lim) {
            // Reads the first 64 characters from the last one back to index 0.
            char ch = s.charAt(lim - 1 - i);
            y = y + (y >> (seed & 31));
            int sh = x & 31;
            int z = ((y | ch) ^ y & 574) + (x >>> sh);
            // The low two bits of z * x select the branch; values 2 and 3 both take the last one.
            int branch = z * x & 3;
            if (branch == 0) {
                y -= Integer.lowestOneBit(seed) ^ x ^ x - z;
            } else if (branch == 1) {
                z -= z * y - (seed + y);
            } else {
                y ^= y >>> sh;
            }
            x ^= Integer.rotateLeft(y, y & 31) + x * ch;
            buf.append(ch);
            int r = Integer.rotateLeft(y, 4);
            // tag is 0..3, and only 0 cuts the buffer.
            int tag = (r + x ^ z) & 3;
            if (tag == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Mixes an int with the seed
    public int mixSeed(int n) {
        // The three steps act only as multiplier and shift distance when folding c3 below.
        int[] steps = new int[3];
        int d = seed ^ n;
        int a = Integer.bitCount(d) ^ 0x376EC1CC;
        int b2 = a - (Integer.reverse(a) ^ d);
        int c3 = 0x376EC1CC ^ (seed ^ d) + (Integer.bitCount(930005452) ^ b2);
        steps[0] = (b2 + b2) * 545;
        steps[1] = d ^ d;
        steps[2] = c3 * b2;
        for (int j = 0; j < 3; j++) {
            int st = steps[j];
            c3 ^= d * st - (c3 << (st & 31));
        }
        int e = c3 - seed;
        for (int j = 0; j < 4; j++) {
            c3 = c3 - (Integer.rotateRight(e, n & 31) ^ (Integer.reverseBytes(c3) ^ b2)) + (b2 - e);
        }
        // The result mixes e and b2, rotating their product by 17.
        return Integer.rotateLeft(e * b2, 17) ^ e ^ b2;
    }

    // Prefixes each key and appends a hash suffix
    public Map<String, String> prefixKeys(Map<String, String> in, String p) {
        int x = seed;
        Integer.reverseBytes(x);
        final int z = 930005517;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way
            // when it is put.
            String key = String.valueOf(e.getKey());
            // x advances once per entry from its own previous value, so the suffix depends only on
            // the entry's position in iteration order and on seed, not on the key text.
            x += (0x376EC20D | x) ^ 0x208;
            int s = (x ^ seed) + (x << (seed & 31));
            int j = 4;
            // Four rounds that fold s with x and z.
            do {
                int t = s ^ x * z;
                s = t ^ (seed + t) * 881;
            } while (--j > 0);
            String tail = Integer.toHexString(Integer.rotateLeft(z, 14) + (s + x) * 263 ^ x);
            // LinkedHashMap keeps the input iteration order. If two entries give the same output
            // key, the later value replaces the earlier one but keeps the first one's position.
            out.put(p + key + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Derives up to 32 bytes from the data and a key
    public byte[] mixBytes(byte[] data, int k) {
        int a = k ^ seed;
        int b2 = 0x376EC1D3 ^ Integer.reverseBytes(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Three rounds rotate b2 right by seed & 31 and subtract a term built from a alone.
            for (int j = 0; j < 3; j++) {
                b2 = Integer.rotateRight(b2, seed & 31)
                        - ((a | a)
                        ^ a & 266);
            }
            // b is a signed byte, -128..127, so a negative byte flips the sign of the product.
            int u = b * b2;
            // m is 0..3, and 2 and 3 share the last branch.
            int m = ((a | b2) ^ a & 413) & 3;
            int t;
            if (m == 0) {
                t = a - (b2 ^ b2);
            } else if (m == 1) {
                t = a ^ (Integer.bitCount(b2) ^ u);
            } else {
                t = a ^ Integer.rotateRight(b2, b2 & 31);
            }
            a = t + (t + b2);
            b2 = b2 + ((seed + b2) * 997);
            int r = Integer.rotateLeft(u, 22);
            r = r ^ a ^ b2;
            // Only the low eight bits of r are kept.
            out[i] = (byte) r;
        }
        return out;
    }

    // Mixes the ints, then sorts them with an insertion sort
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x376EC456;
        int y = 930006102;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        // arr holds the mixed values rather than the inputs, and the input array is left
        // unchanged.
        int[] arr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int t = values[i];
            int u = s ^ (s + x) * 763;
            y = ((x | t) ^ x & 31) + (u >>> (y & 31));
            int w;
            if (((x | u) ^ x & 842) != x) {
                y = (y | x) ^ y & 327 ^ y;
                w = u + (Integer.bitCount(seed) ^ x);
            } else {
                w = y ^ t ^ (seed + x) * 703;
            }
            s = (w + x) * 291 + (t + y) * 433;
            arr[i] = Integer.rotateLeft(y, 3) + x ^ s;
        }
        // Insertion sort over at most 32 entries. Comparisons are strict, so equal values keep
        // their order. For example, descending on [3, 1, 2] leaves 1 after 3, then moves 2 ahead
        // of 1, giving [3, 2, 1].
        for (int k = 1; k < arr.length; k++) {
            int key = arr[k];
            int j1 = k - 1;
            // descending flips the test: elements shift right while the earlier one is smaller;
            // otherwise they shift while the earlier one is larger.
            while (j1 >= 0 && (descending ? (arr[j1] < key) : (arr[j1] > key))) {
                arr[j1 + 1] = arr[j1];
                j1 -= 1;
            }
            arr[j1 + 1] = key;
        }
        return arr;
    }

    // Prefixes each key and appends a hash suffix built from the key's hash
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String p) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC1B6;
        int z = 930005430;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The hash is taken from the String.valueOf form, so a null key hashes as "null".
            int h = key.hashCode();
            int t = z + (x ^ y ^ z - y);
            Integer.lowestOneBit(h);
            // y does not change inside the loop, so all four passes apply the same function of y
            // to t.
            for (int i = 0; i < 4; i++) {
                t = (t | y) ^ y & 226;
            }
            int u = y ^ (seed + x) * 55;
            z = t + (u ^ h);
            int n = 3;
            // Three rounds: u is reduced by its own rotation unless z equals its self-rotation, in
            // which case x is rebuilt.
            do {
                if (Integer.rotateLeft(z, z & 31) != z) {
                    u -= Integer.rotateLeft(u, seed & 31);
                } else {
                    x = seed + u - Integer.rotateRight(z, u & 31);
                }
                n = n - 1;
            } while (n > 0);
            y = u - (z * h - (h + u));
            String tail = Integer.toHexString(Integer.rotateLeft(z, 27) - y ^ x);
            // Unlike prefixKeys, the suffix here depends on the key's hash as well as on the
            // running state; an output key seen again overwrites the earlier value.
            out.put(p + key + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scrambles up to 32 bytes with the seed
    public byte[] scrambleBytes(byte[] data, int seedParam) {
        int x = seedParam ^ seed;
        int y = Integer.bitCount(x);
        int z = 930005855;
        y = y ^ 0x376EC35F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so byte 0xFF adds -1 to x.
            x = x + data[i];
            z = z ^ (y << (y & 31));
            // Two rounds, each updating x and then z from the new x.
            for (int j = 2; j > 0; j--) {
                x = x - (Integer.rotateRight(x, y & 31) + (y >>> (seed & 31)));
                z = z + (x ^ Integer.highestOneBit(z)) - (y >>> (seed & 31));
            }
            y = y ^ ((z + y) * 99);
            int r = Integer.rotateLeft(z, 9);
            // The cast keeps the low eight bits of x ^ (r + y).
            res[i] = (byte) (x ^ (r + y));
        }
        return res;
    }

    // Splits the text into pieces
    public String[] splitPieces(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x376EC586;
        int z = 930006406;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // A wrapping product is compared with the character code, so this branch is taken only
            // on an exact match.
            if (z * y == ch) {
                x = (x ^ (Integer.reverseBytes(ch) ^ y ^ y + ch))
                        - (seed + y + (Integer.highestOneBit(z) ^ z));
            } else {
                z -= (x + x) * 759 ^ ((y | y) ^ y & 14);
            }
            int[] steps = new int[3];
            int a = x ^ ch;
            z -= (z + x) * 681 - a;
            int t = y - (z + x) + (Integer.reverse(seed) ^ z);
            y = t ^ (z >> (z & 31)) - ((t | seed) ^ t & 366);
            steps[0] = seed + z;
            steps[1] = y ^ x;
            steps[2] = z + z;
            for (int j = 0; j < 3; j++) {
                y ^= (steps[j] + x) * 893;
            }
            buf.append(ch);
            // A cut happens when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(z, 11) ^ a ^ y) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            // x becomes a = x ^ ch, so the next character starts from this character's mix.
            x = a;
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // Digest of a grid of ints (at most 16x16), second variant
    public long digestRows(int[][] grid) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC48B;
        int z = 930006155;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                x -= (x + z) * 53;
                int t = (seed + z) * 821 - (Integer.lowestOneBit(v) ^ z);
                // The do-while body runs once; q becomes 2 and ends the loop.
                int q = 1;
                do {
                    x += Integer.rotateRight(x, x & 31);
                    t += t + z;
                    q++;
                } while (q <= 1);
                z = t & 0x224 ^ (t | x);
                y = t - (z - seed);
            }
        }
        // Same layout as digestGrid: a mix in the high 32 bits and z, masked against sign
        // extension, in the low 32 bits.
        return (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    // Buckets the ints, read back to front, into 8 groups
    public Map<Integer, List<Integer>> bucketsReversed(int[] clean) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        y ^= 0x376EC236;
        int z = 930005558;
        int n = clean == null ? 0 : Math.min(clean.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are read back to front within the first 32.
            int v = clean[n - 1 - i];
            int sel = (x - v);
            // sel & 3 gives 0..3, and 2 and 3 take the default case.
            switch (sel & 3) {
                case 0: y += z + y + Integer.rotateLeft(z, x & 31); break;
                case 1: {
                    int w = z + v;
                    x ^= w + w;
                    break;
                }
                default: x += x ^ v; break;
            }
            int t = z + (((x | y) ^ x & 0x298) + (x + z));
            x -= y ^ y;
            z = t - (x ^ v);
            int ww = (Integer.rotateLeft(z, 9) + y) ^ x;
            // After the sign bit is masked off, % 8 gives bucket ids 0..7.
            int bucket = (ww & Integer.MAX_VALUE) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    // Digest of longs, read back to front (second variant)
    public long digestArray(long[] longs) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC417;
        int z = 930006039;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int h = (int) (v ^ (v >>> 32));
            // x is rebuilt from z for each value.
            x = z >>> (z & 31);
            // Two rounds, r = 1 then r = 0; the last sets z = y - 0, so z leaves the loop equal to
            // y.
            for (int r = 1; r >= 0; r--) {
                y -= z * h - (z >> (y & 31));
                z = y - r;
            }
            int[] masks = {(seed | y) ^ y & 499, (x | y) ^ x & 942};
            for (int j = 0; j < 2; j++) {
                x = x + x + ((masks[j] | y) ^ y & 230);
            }
            z = Integer.rotateRight(z, x & 31) ^ z + y;
            Integer.rotateLeft(z, y & 31);
            y = z ^ Integer.bitCount(seed);
        }
        // Same layout as digestLongs: a mix in the high 32 bits and z in the low 32 bits.
        return (long) (Integer.rotateLeft(z, 20) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    // Splits the text at positions chosen by the mixed state
    public String[] splitMarks(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC4AD;
        int z = 930006189;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int a = y ^ (y ^ ch) + (z - z);
            // & applies before the final & 3, so (z | a) ^ (z & 740) is reduced to two bits, and 2
            // and 3 take the default case.
            switch (((z | a) ^ z & 740) & 3) {
                case 0: a = (a + ch) * 139; break;
                case 1: a += (z >> (z & 31)) + Integer.rotateLeft(z, a & 31); break;
                default: z += x ^ ch ^ Integer.rotateRight(z, seed & 31);
            }
            z -= a - (z - a ^ x - a) + x;
            // Four rounds with fx = 4..1 lower x by 4 + 3 + 2 + 1 = 10 in total. y is recomputed
            // each round, so it ends built from x after the first three drops, a total of 9.
            for (int fx = 4; fx > 0; fx--) {
                y = (x | x) ^ x & 908 ^ (Integer.reverse(seed) ^ x);
                x -= fx;
            }
            buf.append(ch);
            // Bits 1 and 2 of the mixed value must both be clear for a cut.
            if ((6 & (Integer.rotateLeft(z, 6) ^ x ^ y)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // Mixes an int with the seed
    public int mixCode(int n) {
        int s = seed ^ n;
        int w = Integer.reverseBytes(s) ^ 0x376EC279;
        int a = seed, b = 0x376EC279, c = 930005625;
        int t;
        // With a = seed and s = seed ^ n, b ^ a equals s exactly when n is 0x376EC279, so only
        // that input takes this branch.
        if ((b ^ a) == s) {
            t = s + (s + w) * 395;
            c = b ^ ((t + w) * 201 ^ c >> (t & 31));
        } else {
            t = (s + n) * 275 + (s ^ b);
        }
        // The rotate distance is seed & 31, and w is shifted by the same amount.
        int r = Integer.rotateRight((w | c) ^ w & 661 ^ c, a & 31) ^ w << (seed & 31);
        int p = r + w + Integer.rotateRight(w, r & 31);
        return Integer.rotateLeft(p + ((w ^ w) + p * t), 9) ^ t ^ w;
    }

    // Hash of a name mixed with a caller-supplied value
    public int hashWithSeed(String name, int g) {
        int x = g ^ seed;
        int y = Integer.bitCount(x) ^ 0x376EC1B0;
        int z = 930005424;
        if (name == null) name = "";
        int lim = Math.min(name.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = name.charAt(i);
            int t = Integer.bitCount(y) ^ z;
            x = t + (t + seed);
            z = (z ^ x + z) + (x - seed ^ ((y | y) ^ y & 607));
            y += z * ch;
            // (y << (y & 31)) & 3: a shift of 2 or more clears both low bits and selects case 0,
            // so other cases are possible only when y & 31 is 0 or 1.
            switch (y << (y & 31) & 3) {
                case 0: z = x << (seed & 31) ^ z; break;
                case 1: x += z >> (seed & 31); break;
                default: x ^= x * y - (ch + y) * 327;
            }
        }
        // Null or empty name returns the mix of the starting state; only the first 64 characters
        // are read.
        return Integer.rotateLeft(z, 16) + y ^ x;
    }

    // Transforms each int with the mixed state
    public int[] transformArray(int[] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x376EC4BA;
        int z = 930006202;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = y - (y + v);
            // seed and z do not change inside the loop, so the three xors use the same value and
            // amount to one xor.
            for (int j = 0; j < 3; j++) {
                x = x ^ ((seed + z) * 419);
            }
            y = t + x ^ Integer.rotateRight(z, seed & 31);
            x += (y + y) * 775 ^ (y + seed) * 517;
            z -= (z ^ seed) - ((v | y) ^ y & 363);
            // Each output depends on the state left by earlier elements, so reordering the input
            // changes the outputs, not just their order.
            out[i] = Integer.rotateLeft(z, 2) ^ x ^ y;
        }
        return out;
    }

    // Transforms each int with the mixed state (second variant)
    public int[] transformInts(int[] data) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x376EC369;
        int z = 930005865;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = y ^ x >> (y & 31);
            int u = t ^ z * x - (t + x);
            // Two rounds, k = 1 then k = 0, each changing either z or x depending on (z ^ seed) <=
            // u.
            for (int k = 1; k >= 0; k--) {
                if ((z ^ seed) <= u) {
                    z -= seed + z;
                } else {
                    x ^= z - x - ((u | k) ^ u & 0x1f9);
                }
            }
            y = u + Integer.rotateLeft(z, u & 31);
            // The low two bits of reverse(z) ^ z select the case; only the default case reads v.
            switch ((Integer.reverse(z) ^ z) & 3) {
                case 0: x = (z ^ x) - (x + y) * 307; break;
                case 1: x = Integer.rotateLeft(x, x & 31); break;
                case 2: y += y - y + Integer.rotateRight(y, z & 31); break;
                default: z ^= v * x + x * x;
            }
            x = x * z ^ ((y | y) ^ y & 0xdd);
            // As in transformArray, the state carries between elements, so each output depends on
            // all earlier inputs.
            out[i] = Integer.rotateLeft(z, 24) - y ^ x;
        }
        return out;
    }

    // Splits the text at positions chosen by the mixed state
    public List<String> splitBoundaries(String s) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 930006069;
        y = y ^ 0x376EC435;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int t = y ^ (x << (ch & 31)) + (x + y) * 59;
            int u = seed + z;
            y = t ^ (Integer.reverseBytes(z) ^ t ^ u);
            // z is rebuilt from seed * x for each character and then refined by three rounds.
            z = seed * x;
            int k = 3;
            // Each round compares the byte-reversed seed xored with z against x to choose between
            // a rotate-xor and a multiply-add.
            do {
                if ((Integer.reverseBytes(seed) ^ z) > x) {
                    z ^= Integer.rotateLeft(x, y & 31);
                } else {
                    z += z * y;
                }
            } while (--k > 0);
            buf.append(ch);
            // A cut happens when bit 0 of the mixed value is clear; trailing characters become the
            // last piece.
            if (((Integer.rotateLeft(z, 26) + y ^ x) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
