/*
 * Provides seeded mixing routines that turn ints, longs, strings, byte arrays, int grids and
 * string maps into hash values, derived arrays, buckets, split pieces or match indices. Each
 * method copies seed, sometimes combined with a key, count or offset argument, into a few local
 * int words. It then folds its input elements through those words one by one and packs the final
 * words into its result; the folding methods that return a long put one mixed word in the high 32
 * bits and bb in the low 32 bits. Arrays are capped at 32 elements, strings at 64 chars, counts at
 * 64 and grids at 16 by 16, and null arrays, strings and maps act as empty. No method writes seed
 * or keeps state of its own between calls, and the two-int methods end by running Euclid's
 * algorithm on adjusted magnitudes of their arguments.
 */
package app.hash80;

import app.hash92.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher6 {
    /**
     * Read by every method below at call time and assigned by none of them, so changing it on an
     * instance changes all later results from that instance.
     */
    public int seed = 885678;
    public final long salt = 144424550L;

    /**
     * Folds the grid's cells in row-major order through three state words, using at most 16 rows
     * and at most 16 cells of each row; a null grid, or one whose rows are all null or empty,
     * returns the packed initial state. No state step reads the row or column index, so only the
     * order of cells matters: {{1},{2}} and {{1,2}} hash alike, and a null row between them
     * changes nothing.
     */
    public long hashGrid(int[][] grid) {
        int aa = seed;
        int bb = 144425434;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc1da;
        // A null grid gives zero rows, so the loop is skipped; a 20-row grid contributes only rows
        // 0 to 15.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            // Each row has its own cap, so jagged rows work: a row of 3 contributes 3 cells and a
            // row of 40 contributes 16.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                aa = aa ^ (seed * aa - Integer.rotateLeft(aa, aa & 31)) + v;
                bb -= Integer.rotateLeft(aa, cc & 31);
                int rot = cc ^ Integer.rotateLeft(cc, aa & 31);
                cc = rot + (aa + bb - (rot ^ aa));
                // Three rounds that only rewrite cc, each choosing its arm by a signed comparison
                // of (lowest set bit of bb) ^ aa against cc.
                for (int k = 3; k > 0; k--) {
                    if ((Integer.lowestOneBit(bb) ^ aa) <= cc) {
                        cc = bb - seed;
                    } else {
                        cc ^= (seed + bb) * 825;
                    }
                }
            }
        }
        int mix = Integer.rotateLeft(bb, 27);
        // Shift and mask both bind tighter than xor, so the high 32 bits are (mix + cc) ^ aa and
        // the low 32 bits are bb read unsigned; without the 0xffffffffL mask a negative bb would
        // sign-extend and flip every high bit.
        return (long) (mix + cc ^ aa) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Copies every entry, in kvs iteration order, into a new insertion-ordered map whose key is
     * prefix, then the key text, then a hex tag from running state, and whose value is the value's
     * text. A null key and a null value both become the text "null", a null map yields an empty
     * map, and a null prefix acts as empty. Because bb carries over between entries, each tag
     * depends on all earlier keys, so the same entries iterated in another order get different
     * tags.
     */
    public Map<String, String> prefixedKeyHashes(Map<String, String> kvs, String prefix) {
        int bb = 144425381;
        int cc = Integer.bitCount(seed) ^ 0x89bc1a5;
        Map<String, String> out = new LinkedHashMap<>();
        if (kvs == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kvs.entrySet()) {
            String k = String.valueOf(e.getKey());
            Integer.lowestOneBit(bb);
            int mix = Integer.rotateLeft(cc, cc & 31);
            // Three rounds that either rewrite cc, only when cc - mix is exactly 17, or shift and
            // xor mix; mix is recomputed from cc at the start of each entry.
            for (int i = 3; i > 0; i--) {
                if ((cc - mix) == 17) {
                    cc = cc ^ (((cc + bb) * 935) - (seed + bb));
                } else {
                    mix = mix << (bb & 31) ^ (Integer.reverseBytes(seed) ^ cc);
                }
            }
            for (int i = 4; i > 0; i--) {
                mix = (seed * mix) ^ (bb * bb);
            }
            // The only step that reads the key: its String hashCode enters bb here, and bb then
            // drives the next entry's rounds.
            bb = bb - (bb ^ seed) ^ (seed ^ mix ^ k.hashCode());
            // toHexString renders the int unsigned without leading zeros, so the tag is 1 to 8
            // lowercase hex digits: 255 gives "ff" and -1 gives "ffffffff".
            String seedTag = Integer.toHexString(Integer.rotateLeft(bb, 7) - cc ^ mix);
            // If two entries produce the same output key, put keeps the first entry's position
            // with the later value, so the result can hold fewer entries than kvs.
            out.put(prefix + k + seedTag, "" + e.getValue());
        }
        return out;
    }

    /**
     * Returns one mixed int for each of at most the first 32 inputs, with aa, bb and cc carried
     * over so out[i] is computed from state built over values[0] to values[i]. A null array gives
     * an empty array, and 40 inputs give 32 outputs.
     */
    public int[] mixArray(int[] values) {
        int aa = seed;
        int bb = 144425539;
        int cc = Integer.bitCount(aa) ^ 0x89bc243;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = aa & 31;
            int t = bb + (Integer.rotateLeft(bb, shift) + Integer.rotateRight(cc, v & 31));
            // Runs once; the signed test (t ^ aa) > 17 picks between a shift-by-aa arm and an add
            // arm.
            for (int j = 1; j > 0; j--) {
                t = ((t ^ aa) > 17) ? (t ^ ((cc << shift) - (t - t))) : (t + (cc ^ t));
            }
            // Addition binds tighter than xor, so this is aa ^ ((t ^ cc) + (reverseBytes(cc) ^
            // t)).
            int u = aa ^ (t ^ cc) + (Integer.reverseBytes(cc) ^ t);
            aa = u + (cc - v ^ cc * u);
            bb = t + Integer.rotateLeft(t, t & 31);
            // Reads the words already updated by values[i], so each output reflects its own input.
            out[i] = Integer.rotateLeft(bb, 15) ^ aa ^ cc;
        }
        return out;
    }

    /**
     * Builds the same output shape as prefixedKeyHashes: prefix, key text and a hex tag, mapped to
     * the value's text, in kvs iteration order. Here the key's hashCode enters all three words,
     * and the words carry over, so each tag depends on every earlier key.
     */
    public Map<String, String> suffixedKeyHashes(Map<String, String> kvs, String prefix) {
        int aa = seed;
        int bb = 144424986;
        int cc = Integer.bitCount(aa) ^ 0x89bc01a;
        Map<String, String> out = new LinkedHashMap<>();
        if (kvs == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kvs.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Three rounds, j = 2, 1, 0; each either adds cc - h to aa or rewrites cc, chosen by
            // whether rotating cc by seed & 31 gives a value not above cc.
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(cc, seed & 31) <= cc) {
                    aa += cc - h;
                } else {
                    cc = cc * aa ^ aa - j;
                }
            }
            int t = bb + h;
            cc ^= (cc | seed) ^ cc & 0x97 ^ t;
            aa = aa - (aa * h - ((aa | cc) ^ aa & 0x102)) + (bb + bb);
            // t is bb + h from before this entry's updates; when it differs from the new aa, bb is
            // rebuilt from cc by an arithmetic right shift by h & 31, so a negative cc keeps its
            // sign bits.
            if (t != aa) {
                bb = cc >> (h & 31);
                aa += aa + aa + (Integer.reverseBytes(bb) ^ cc);
            } else {
                cc -= cc - cc - (seed + aa);
            }
            bb ^= cc;
            // The tag is ((rotateLeft(bb, 9) - cc) ^ aa) in hex; duplicate output keys keep the
            // later value, as in prefixedKeyHashes.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(bb, 9) - cc ^ aa), "" + e.getValue());
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count also seeds aa, so count 100 yields 64
     * longs built from a different start than count 64's, and count 0 or below yields an empty
     * list.
     */
    public List<Long> expandLongs(int count) {
        int aa = seed ^ count;
        int bb = 144425350;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc186;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Two rounds, j = 1 then 0: with j = 1 the test reads cc < cc and fails, so the first
            // round always updates bb, and the second updates cc only when cc is positive.
            for (int j = 1; j >= 0; j--) {
                if (cc * j < cc) {
                    cc -= bb - aa;
                } else {
                    bb ^= (aa + seed) * 857 - (bb << (seed & 31));
                }
            }
            // Integer.reverse mirrors the index bits, so index 1 contributes 0x80000000 before the
            // xor with cc.
            aa += bb - i - (Integer.reverse(i) ^ cc);
            // Masking with 3 leaves 0 to 3, so exactly one arm runs per element, with default
            // taking 3.
            switch ((aa + cc) * 917 & 3) {
                case 0:
                    bb ^= aa - i;
                    break;
                case 1:
                    cc += (Integer.highestOneBit(bb) ^ bb) - (aa - aa);
                    break;
                case 2:
                    aa -= aa ^ aa;
                    break;
                default:
                    cc ^= bb;
                    break;
            }
            bb = bb - (aa + cc) ^ aa - aa;
            cc += aa - cc ^ seed + cc;
            // High word (rotateLeft(bb, 2) - cc) ^ aa, low word bb masked so its sign does not
            // spread upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(bb, 2) - cc ^ aa) << 32 ^ bb & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 13 buckets, adding a weight of 1 to 4 per char to one bucket
     * chosen from running state. The bucket total therefore lies between n and 4n, so "abc" adds
     * up to between 3 and 12, and a null or empty text returns 13 zeros.
     */
    public int[] charBuckets(String text) {
        int bb = 144425284;
        int cc = Integer.bitCount(seed) ^ 0x89bc144;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            // charAt yields UTF-16 code units, so a supplementary character counts as two chars
            // toward the 64 cap.
            char c = text.charAt(i);
            int temp = bb + (cc ^ cc ^ (bb + c) * 121);
            int mixed = c + temp - (Integer.highestOneBit(temp) ^ temp);
            Integer.rotateLeft(temp, temp & 31);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                temp = cc ^ mixed;
            }
            bb = temp - (Integer.rotateRight(cc, mixed & 31) ^ (Integer.lowestOneBit(mixed) ^ temp));
            for (int k = 1; k > 0; k--) {
                Integer.rotateRight(bb, seed & 31);
                cc = Integer.rotateRight(mixed, seed & 31) ^ bb - bb;
            }
            // Clearing the sign bit before % 13 keeps the index in 0..12, where a negative
            // remainder would fall outside the array. The selector parses as mixed ^
            // (rotateLeft(bb, 12) - cc), and the weight (cc & 3) + 1 ranges from 1 to 4.
            buckets[((mixed ^ Integer.rotateLeft(bb, 12) - cc) & 0x7fffffff) % 13] += (cc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars with aa started from seedOffset ^ seed, so one text hashed under
     * two offsets starts from two different states. Texts that agree in their first 64 chars hash
     * equal, and null hashes as "".
     */
    public int hashString(String text, int seedOffset) {
        int aa = seedOffset ^ seed;
        int bb = 144425010;
        int cc = Integer.reverse(aa) ^ 0x89bc032;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int p = aa - (bb + aa + c) * 899;
            int q = p + ((p | seed) ^ p & 0x1e);
            // Parses as q - ((bb >> (seed & 31)) ^ ((cc + q) * 641)); the shift is arithmetic, so
            // a negative bb stays negative.
            int r = q - (bb >> (seed & 31) ^ (cc + q) * 641);
            bb -= (seed + r) * 341;
            // Three rounds, j = 3 to 1: while bb + j is at least cc, cc is rewritten; otherwise bb
            // drops by r and by r >>> j.
            for (int j = 3; j > 0; j--) {
                if (bb + j >= cc) {
                    cc ^= (seed + cc) * 887 + (bb - cc);
                } else {
                    bb = bb - r - (r >>> (j & 31));
                }
            }
            aa = r - (r - cc + (r << (r & 31)));
        }
        // Result is (rotateLeft(bb, 12) - cc) ^ aa.
        return Integer.rotateLeft(bb, 12) - cc ^ aa;
    }

    /**
     * Updates state from each of at most the first 32 values and returns the largest index whose
     * derived word equals key, or -1 when none does or values is null. key also seeds aa, so it
     * shapes every word it is compared with.
     */
    public int indexOfMatch(int[] values, int key) {
        int aa = seed ^ key;
        int bb = 144425022;
        int cc = Integer.reverse(aa) ^ 0x89bc03e;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            // The value is used only as a rotation distance v & 31, here and below, so 3 and 35
            // drive identical state.
            int v = values[i];
            // Four rounds, each choosing its arm by a signed comparison of cc ^ j with bb.
            for (int j = 0; j < 4; j++) {
                if ((cc ^ j) >= bb) {
                    aa = Integer.rotateRight(cc, v & 31) - (bb + cc) * 461;
                } else {
                    bb ^= seed + cc ^ aa * bb;
                }
            }
            Integer.rotateLeft(aa, cc & 31);
            for (int j = 0; j < 4; j++) {
                cc += bb - aa;
            }
            int t = aa + bb - (bb - cc);
            cc += (seed + t) * 975 ^ cc << (seed & 31);
            int shift = cc & 31;
            bb = (cc << shift) - Integer.rotateRight(bb, shift) - (t ^ t);
            aa = t + (seed + t + Integer.rotateRight(bb, v & 31));
            // result is overwritten on each hit, so with hits at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(bb, 22) + cc ^ aa) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Sorts transformed forms of the first 32 values into up to six buckets keyed 0 to 5, walking
     * from the last kept index down to 0, so 40 values are processed as indices 31 down to 0. Each
     * list stores v ^ cc for the state after that value, not v itself; keys appear in the order
     * their bucket is first hit, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int aa = seed;
        int bb = 144425315;
        int cc = Integer.reverse(aa) ^ 0x89bc163;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = bb - (Integer.reverse(v) ^ bb);
            for (int j = 0; j < 3; j++) {
                // Three rounds: cc mixes in t shifted right unsigned by v & 31, and t is shifted
                // left by seed & 31 and mixed with the reversed round number.
                cc = cc & 0x4e ^ (cc | cc) ^ t >>> (v & 31);
                t ^= (t << (seed & 31)) + (Integer.reverse(j) ^ cc);
            }
            aa ^= (t + seed) * 537;
            if (t >>> (cc & 31) > v) {
                cc = (aa ^ t) - (cc + t);
                aa ^= cc + v;
            } else {
                t += Integer.rotateRight(aa, seed & 31);
            }
            int u = t + t ^ cc + seed;
            cc -= u - seed;
            bb = u - ((u | v) ^ u & 0x371);
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(bb, 24) + cc ^ aa) & 0x7fffffff) % 6;
            List<Integer> list = grouped.get(key);
            // Creates a bucket's list on first use, so every key present maps to a non-empty list.
            if (list == null) { list = new ArrayList<>(); grouped.put(key, list); }
            list.add(Integer.valueOf(v ^ cc));
        }
        return grouped;
    }

    /**
     * Turns the first 32 values into mixed ints and returns those sorted, ascending or descending,
     * so the input values themselves do not appear in the output; a null array returns an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int aa = seed;
        int bb = 144425374;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc19e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (aa ^ cc) - (bb ^ v);
            aa ^= (cc + aa) * 315 + (Integer.reverseBytes(t) ^ aa);
            bb = t - (t - cc - (t + v));
            if ((cc ^ aa) < aa) {
                bb = ((aa | aa) ^ aa & 0x273) - (bb + (aa + cc) >>> (cc & 31));
            } else {
                aa = ((seed | aa) ^ aa & 0x3c1) - Integer.rotateRight(aa, bb & 31);
            }
            cc = (v + bb) * 11;
            // Precedence gives (rotateLeft(bb, 10) + cc) ^ aa, with cc already set to (v + bb) *
            // 11.
            out[i] = Integer.rotateLeft(bb, 10) + cc ^ aa;
        }
        // Insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so the sort is stable: ascending [5, 3, 5]
            // moves 3 to the front and leaves the 5s in order, giving [3, 5, 5]. With n at most 32
            // the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, visiting them from the last kept index back
     * to 0.
     */
    public long foldLongs(long[] values) {
        int aa = seed;
        int bb = 144424743;
        int cc = Integer.reverse(aa) ^ 0x89bbf27;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Reduces each long to an int by xoring its halves, so 0x0000000100000002L gives 1 ^ 2
            // = 3 and has the same effect as 3L.
            int k = (int) (v ^ (v >>> 32));
            // Only when bb rotated right by aa & 31 equals k exactly does the product arm run.
            if (Integer.rotateRight(bb, aa & 31) != k) {
                bb += (bb + k) * 263 - Integer.rotateRight(bb, cc & 31);
                aa -= bb >>> (seed & 31);
            } else {
                aa = cc * bb;
            }
            int t = bb ^ (cc + bb) * 745;
            bb = t - (aa >> (cc & 31) ^ (Integer.bitCount(t) ^ cc));
            int shift = bb & 31;
            cc -= cc + cc + Integer.rotateLeft(aa, shift);
            // Rotating aa by k & 31 and masking with 3 selects one of the four numbered arms.
            switch (Integer.rotateLeft(aa, k & 31) & 3) {
                case 0:
                    aa = bb + bb + (cc + cc) * 197;
                    break;
                case 1:
                    bb -= aa + cc + (aa - seed);
                    break;
                case 2:
                    bb ^= (aa + aa) * 677;
                    break;
                case 3:
                    aa ^= cc * k + (Integer.reverse(k) ^ aa);
                    break;
                default:
                    cc = Integer.rotateRight(aa, shift);
                    break;
            }
        }
        // High word rotateLeft(bb, 18) ^ aa ^ cc, low word bb unsigned.
        return (long) (Integer.rotateLeft(bb, 18) ^ aa ^ cc) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Maps one int to one int with no loop over data, using only value and seed.
     */
    public int scrambleInt(int value) {
        int aa = seed ^ value;
        int dd = Integer.bitCount(aa) ^ 0x89bc15e;
        Integer.highestOneBit(aa);
        // Adds the same amount four times, so dd grows by 4 * (144425310 - aa) with 32-bit
        // wraparound.
        for (int i = 0; i < 4; i++) dd += 144425310 - aa;
        int cc = dd - (Integer.rotateRight(144425310, 30) + (aa + value));
        int base = aa ^ seed;
        int eq = cc + (Integer.rotateRight(cc, cc & 31) - ((seed | 0x89bc15e) ^ 0x110));
        // Parses as rotateLeft(((value ^ eq) + (reverse(eq) ^ base)) ^ 0x89bc15e, 23), then + eq,
        // then ^ base.
        return Integer.rotateLeft((value ^ eq) + (Integer.reverse(eq) ^ base) ^ 0x89bc15e, 23) + eq ^ base;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by key ^ seed, with each
     * output byte the low eight bits of a mixed int. Input bytes are sign-extended, so (byte) 0xFF
     * enters as -1, not 255.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int aa = key ^ seed;
        int bb = 144424873;
        int cc = Integer.reverseBytes(aa) ^ 0x89bbfa9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int p = Integer.rotateRight(cc, seed & 31) - (bb ^ Integer.bitCount(cc));
            int q = p + (Integer.rotateRight(aa, aa & 31) + (cc ^ p));
            int r = aa - Integer.rotateRight(q, cc & 31);
            int shift = cc & 31;
            // Rotating cc by its own low five bits leaves it unchanged when those bits are 0, as
            // for cc = 32, and then only r is adjusted; otherwise cc absorbs b.
            if (Integer.rotateLeft(cc, shift) != cc) {
                cc += cc ^ b ^ seed + q;
            } else {
                r -= Integer.rotateRight(q, shift);
            }
            aa = r + (r - b - ((q | q) ^ q & 0x226));
            bb = cc - b ^ q;
            // The (byte) cast keeps only the low eight bits of rotateLeft(bb, 9) ^ aa ^ cc.
            out[i] = (byte) (Integer.rotateLeft(bb, 9) ^ aa ^ cc);
        }
        return out;
    }

    /**
     * Straight-line mix of one int, started from seed ^ value; value enters again as a multiplier
     * in the common branch.
     */
    public int mixInt(int value) {
        int aa = seed ^ value;
        int bb = Integer.reverseBytes(aa) ^ 0x89bbf0c;
        int cc = 144424716 + Integer.rotateRight(bb, bb & 31) ^ aa - aa;
        int p = bb ^ (cc ^ seed ^ ((cc | seed) ^ cc & 0x2f3));
        int q = aa ^ (cc + seed) * 331;
        int r = p + (p + cc - (q ^ p));
        int res;
        // Taken unless r rotated right by seed & 31 equals exactly 6; in this arm r is then reset
        // to cc ^ cc, that is 0, so the return adds only rotateLeft(cc, 11).
        if (Integer.rotateRight(r, seed & 31) != 6) {
            res = value * q ^ (Integer.reverse(r) ^ cc) ^ q;
            r = cc ^ cc;
        } else {
            res = (r + cc) * 543 ^ q;
        }
        // Addition binds first: res ^ (rotateLeft(cc, 11) + r).
        return res ^ Integer.rotateLeft(cc, 11) + r;
    }

    /**
     * Emits min(64, max(0, count)) packed longs; count seeds aa, and back counts down from n - 1
     * to 0, so the shift at a given position depends on the length: with count 3, back runs 2, 1,
     * 0.
     */
    public List<Long> generateSequence(int count) {
        int aa = seed ^ count;
        int bb = 144425089;
        int cc = Integer.reverse(aa) ^ 0x89bc081;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = (n - 1) - i;
            cc *= bb;
            bb = cc + cc - (cc + aa) * 981;
            for (int j = 0; j < 3; j++) {
                // back & 31 keeps the shift in 0..31; for n = 64 the first element uses back 63
                // and element 32 uses back 31, both giving shift 31.
                int shift = back & 31;
                // Parses as bb -= (cc << shift) ^ (aa >> shift), with an arithmetic right shift.
                bb -= cc << shift ^ aa >> shift;
                aa += seed;
            }
            aa += Integer.reverse(cc) ^ bb;
            out.add(Long.valueOf((long) (Integer.rotateLeft(bb, 27) + cc ^ aa) << 32 ^ bb & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs in forward order into one packed long; each long becomes k, the xor
     * of its halves, and k feeds a three-slot array whose entries are folded into bb one by one.
     */
    public long digestLongs(long[] values) {
        int aa = seed;
        int bb = 144425192;
        int cc = Integer.reverse(aa) ^ 0x89bc0e8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int k = (int) (v ^ (v >>> 32));
            // Two rounds, j = 1 then 0: while aa + cc is at most j, cc becomes aa rotated by k &
            // 31; otherwise aa absorbs bb and the top set bit of seed.
            for (int j = 1; j >= 0; j--) {
                if (aa + cc <= j) {
                    cc = Integer.rotateLeft(aa, k & 31);
                } else {
                    aa += (Integer.highestOneBit(seed) ^ bb) - (aa + bb);
                }
            }
            int[] arr = new int[3];
            int sum = bb + cc + k;
            arr[0] = sum;
            // highestOneBit(bb) ^ bb clears bb's top set bit: for bb = 12 it gives 4.
            aa = aa + sum - (Integer.highestOneBit(bb) ^ bb);
            arr[1] = seed ^ cc;
            arr[2] = aa + cc;
            for (int t : arr) {
                bb ^= t ^ bb ^ cc * t;
            }
            bb -= (cc + cc) * 593;
        }
        int mix = Integer.rotateLeft(bb, 10);
        // High word rotateLeft(bb, 10) ^ aa ^ cc, low word bb unsigned.
        return (long) (mix ^ aa ^ cc) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Combines two ints with no loop over data. x, y and z see a and b only through a ^ b, so
     * swapping the arguments changes only the a & 31 shift in the return; combine(1, 33) equals
     * combine(33, 1), since 1 & 31 and 33 & 31 are both 1.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x89bc0b9;
        int z = 144425145 + ((x | 0x89bc0b9) ^ x & 0x202);
        for (int i = 3; i >= 0; i--) {
            // Shift binds before ==, and the ternary binds last: when z >>> i equals i, x gains z
            // + z - (seed + y) * 891, else (z * y) ^ (x << (x & 31)).
            x += z >>> (i & 31) == i ? z + z - (seed + y) * 891 : z * y ^ x << (x & 31);
        }
        for (int j = 0; j < 4; j++) {
            int t = x - (seed + z - (Integer.reverse(y) ^ z));
            x = t - ((Integer.highestOneBit(y) ^ t) - ((z | j) ^ z & 0x42));
        }
        int w = z + (Integer.reverse(y) ^ z);
        // Parses as (rotateLeft(w >> (a & 31), 21) - y) ^ (x - (y << (w & 31))).
        return Integer.rotateLeft(w >> (a & 31), 21) - y ^ x - (y << (w & 31));
    }

    /**
     * Emits one byte for each of the first 32 input bytes, keyed by key ^ seed, with each input
     * byte sign-extended.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int aa = key ^ seed;
        int bb = 144425161;
        int cc = Integer.bitCount(aa) ^ 0x89bc0c9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = cc - (seed + bb);
            int q = aa ^ ((bb | bb) ^ bb & 0xbd);
            int dd = q ^ v * q;
            for (int j = 4; j > 0; j--) {
                // highestOneBit(dd) ^ dd clears dd's top set bit, which leaves dd unchanged only
                // when dd is 0, so any non-zero dd takes the first arm and a zero dd updates bb
                // instead.
                if ((Integer.highestOneBit(dd) ^ dd) != dd) {
                    dd -= dd ^ p;
                } else {
                    bb -= ((bb | dd) ^ bb & 0x26d) + (dd - bb);
                }
            }
            cc = p + p;
            aa = dd - (cc << (seed & 31));
            // Precedence gives (rotateLeft(bb, 1) + cc) ^ aa, truncated to its low eight bits.
            result[i] = (byte) (Integer.rotateLeft(bb, 1) + cc ^ aa);
        }
        return result;
    }

    /**
     * Folds the first 32 longs into one packed long, last kept index first; each long enters as k,
     * the xor of its halves.
     */
    public long checksumLongs(long[] values) {
        int aa = seed;
        int bb = 144424698;
        int cc = Integer.reverseBytes(aa) ^ 0x89bbefa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int k = (int) (v ^ (v >>> 32));
            int d1 = cc + aa;
            bb = d1 - (cc - aa ^ ((cc | d1) ^ cc & 0x353)) ^ k;
            int shift = bb & 31;
            aa += Integer.rotateLeft(cc, shift);
            // Only when bb rotated by cc & 31 equals cc does the other arm run, subtracting k * aa
            // from bb.
            if (Integer.rotateLeft(bb, cc & 31) != cc) {
                cc += (aa + bb) * 361 + (cc >>> shift);
                aa += (cc >>> (aa & 31)) - (aa + cc) * 201;
            } else {
                bb -= k * aa;
            }
        }
        int mix = Integer.rotateLeft(bb, 11);
        // High word rotateLeft(bb, 11) ^ aa ^ cc, low word bb unsigned.
        return (long) (mix ^ aa ^ cc) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs in forward order into one packed long. Each value enters only as a
     * shift distance, the low five bits of the xor of its halves, so 1L and 33L have the same
     * effect.
     */
    public long accumulateLongs(long[] values) {
        int aa = seed;
        int bb = 144424597;
        int cc = Integer.reverseBytes(aa) ^ 0x89bbe95;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int shift = (int) (v ^ (v >>> 32)) & 31;
            cc -= aa * bb + Integer.rotateLeft(aa, shift);
            int t = bb - (cc * cc + (cc - cc));
            for (int j = 4; j > 0; j--) {
                // An arithmetic right shift never lowers a negative int, so a negative cc always
                // takes the first arm, while a positive cc takes it only when seed & 31 is 0.
                if (cc >> (seed & 31) >= cc) {
                    cc ^= aa + aa;
                } else {
                    t += t - aa + Integer.rotateRight(t, cc & 31);
                }
            }
            int u = (cc << shift) + (seed ^ cc);
            int w = aa ^ (cc + aa) * 317;
            bb = u + ((u ^ u) + cc * u);
            aa = w + ((w ^ w) + (cc - bb));
        }
        int mix = Integer.rotateLeft(bb, 4);
        // High word (rotateLeft(bb, 4) + cc) ^ aa, low word bb unsigned.
        return (long) (mix + cc ^ aa) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Mixes a and b into k1 to k4, runs Euclid's algorithm on |a| and |b| each raised by a mixed
     * byte plus 1, and returns their gcd xored with a final mix. Widening to long before Math.abs
     * turns Integer.MIN_VALUE into 2147483648 rather than a negative value.
     */
    public long pairHash(int a, int b) {
        int rev = Integer.reverse(a ^ b ^ seed);
        int x = rev ^ 0x89bc23f;
        int y = rev ^ (x + x) * 533;
        int z;
        // Only an exact match between the reversed constant xored with y and x takes the y * a
        // arm.
        if ((Integer.reverse(144425535) ^ y) != x) {
            x += 144425535 - x;
            z = (y << (seed & 31)) + (x + a) * 623;
        } else {
            z = y * a;
        }
        for (int i = 0; i < 4; i++) {
            int s = y + z;
            if (s >= x) {
                y = s * 205 - (x + z) * 357;
            } else {
                x = y - z - (z << (i & 31));
            }
        }
        int k1 = Integer.rotateLeft(x, z & 31);
        int k2 = y - (z ^ k1);
        int k3 = k2 + k1 * k2;
        int k4 = z + (z - z);
        // Both operands are at least 1, so the loop below always ends and never takes a remainder
        // by zero.
        long left = Math.abs((long) a) + (k3 & 0xff) + 1L;
        long right = Math.abs((long) b) + (k4 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with left 12 and right 8: right becomes 4, then 0, then left becomes 0 and the
            // loop returns prev = 4, the gcd.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix k3 ^ (rotateLeft(k4, 21) + k1) is sign-extended to long, so a
                // negative mix flips the upper 32 bits of the gcd.
                return prev ^ (k3 ^ Integer.rotateLeft(k4, 21) + k1);
            }
            right = prev % left;
        }
    }

    /**
     * Same Euclid pattern as pairHash with a lighter mix: p and r raise the operands, and the gcd
     * is xored with p ^ (rotateLeft(r, 17) + q).
     */
    public long pairMix(int a, int b) {
        int x = Integer.bitCount(a ^ b ^ seed) ^ 0x89bbec8;
        int y = 144424648 - (Integer.rotateLeft(144424648, 8) + (x - a));
        int p = (x ^ y) - (x + y);
        int q = x + (x + x) * 699;
        int r = y - (p - a);
        for (int i = 2; i > 0; i--) {
            // p is not changed inside this loop, so both rounds take the same arm, chosen by the
            // signed test (p ^ seed) < 13.
            if ((p ^ seed) < 13) {
                q ^= p + r - Integer.rotateLeft(p, seed & 31);
            } else {
                r += Integer.rotateRight(r, r & 31);
            }
        }
        long left = Math.abs((long) a) + (p & 0xff) + 1L;
        long right = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(r, 17) + q);
            }
            right = prev % left;
        }
    }

    /**
     * Combines two ints; a and b enter x and y only as a ^ b, while a also picks the first branch
     * and appears in the return.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x89bbee9;
        int z;
        // When a & 31 is 0 the rotation leaves the constant unchanged and the test holds with
        // equality, so a = 0 or a = 32 takes the first arm.
        if (Integer.rotateRight(144424681, a & 31) >= 144424681) {
            z = x - (y - x + x * x);
            y += z + a;
        } else {
            z = x ^ (y ^ y ^ 144424681 - y);
        }
        // Parses as z ^ (z << 9); the next line shifts it right by 9 arithmetically.
        int w = z ^ z << 9;
        int s = 144424681 + (w >> 9);
        int t = s + (w * y - w * s);
        int u = y - (Integer.reverse(y) ^ y);
        // Two rounds in which t and w both absorb d = u ^ w; w changes, so the second round uses a
        // new d.
        for (int i = 2; i > 0; i--) {
            int d = u ^ w;
            t += (u + w) * 843 + d;
            w += d;
        }
        // Parses as rotateLeft(t - (((a | t) ^ (t & 0x28f)) ^ (u - w)), 22), then + u, then ^ w.
        return Integer.rotateLeft(t - ((a | t) ^ t & 0x28f ^ u - w), 22) + u ^ w;
    }

    /**
     * Folds the first 32 longs into one packed long, last kept index first. Each long enters only
     * as the rotation distance k & 31, with k the xor of its halves.
     */
    public long rollingHash(long[] values) {
        int aa = seed;
        int bb = 144424940;
        int cc = Integer.reverseBytes(aa) ^ 0x89bbfec;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int k = (int) (v ^ (v >>> 32));
            int t = bb + (bb + cc) * 97;
            cc *= seed;
            // Four rounds, j = 3 down to 0: a positive t passes t >>> j < t for j at least 1, but
            // in the last round t >>> 0 equals t, so that round always sets aa from cc.
            for (int j = 3; j >= 0; j--) {
                if (t >>> (j & 31) < t) {
                    t ^= t << (aa & 31);
                } else {
                    aa = cc >>> (cc & 31);
                }
            }
            bb = ((cc | t) ^ cc & 0x11f) + t;
            aa -= Integer.reverse(aa) ^ aa ^ Integer.rotateRight(aa, k & 31);
            for (int j2 = 4; j2 > 0; j2--) {
                // Four rounds with j2 from 4 down to 1, each choosing its arm by the signed test
                // aa * j2 < j2, where the product wraps.
                if (aa * j2 < j2) {
                    aa += (cc | aa) ^ cc & 0x369;
                } else {
                    cc ^= Integer.rotateLeft(bb, aa & 31) - (cc + bb) * 813;
                }
            }
        }
        // High word rotateLeft(bb, 5) ^ aa ^ cc, low word bb unsigned.
        return (long) (Integer.rotateLeft(bb, 5) ^ aa ^ cc) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Builds the prefix, key and hex-tag map in kvs iteration order, with a later duplicate
     * replacing the value. Running words carry over entries, and the key's hashCode enters only as
     * the rotation distance h & 31 for aa, so keys whose hashCodes share the low five bits drive
     * the same state.
     */
    public Map<String, String> prefixedEntries(Map<String, String> kvs, String prefix) {
        int aa = seed;
        int bb = 144425285;
        int cc = Integer.reverse(aa) ^ 0x89bc145;
        Map<String, String> out = new LinkedHashMap<>();
        if (kvs == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kvs.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int zero = cc - cc;
            int p = aa ^ zero;
            int q = p ^ (p ^ p) - (bb + p) * 947;
            bb += Integer.reverseBytes(q) ^ bb ^ ((bb | bb) ^ bb & 0x86);
            int r = q * cc;
            aa = r + r;
            // Two rounds: aa rotates by h & 31 unless cc rotated by bb & 31 equals aa exactly, in
            // which case bb absorbs bb ^ cc.
            for (int i = 0; i < 2; i++) {
                if (Integer.rotateLeft(cc, bb & 31) != aa) {
                    aa = Integer.rotateLeft(aa, h & 31);
                } else {
                    bb += bb ^ cc;
                }
            }
            cc -= Integer.rotateLeft(bb, seed & 31) + zero;
            // The tag is ((rotateLeft(bb, 14) - cc) ^ aa) in unsigned hex, 1 to 8 digits.
            String keyHash = Integer.toHexString(Integer.rotateLeft(bb, 14) - cc ^ aa);
            out.put(prefix + k + keyHash, "" + e.getValue());
        }
        return out;
    }

    /**
     * Groups transformed forms of the first 32 values, in forward order, into up to seven buckets
     * keyed 0 to 6. Each list holds v ^ cc with cc as updated by that value, and keys appear in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int aa = seed;
        int bb = 144425255;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc127;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(bb);
            Integer.rotateLeft(bb, cc & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds that only lower aa, each by (cc | aa) ^ (cc & 0x3bc), since & binds
                // tighter than ^.
                aa -= (cc | aa) ^ cc & 0x3bc;
            }
            int t = bb ^ bb - aa;
            bb = t + (t + cc);
            // v enters through Integer.reverse, which mirrors its bits, so the value's low bits
            // land at the high end.
            int u = cc ^ (Integer.reverse(v) ^ aa) - (aa - cc);
            cc = u + Integer.rotateRight(u, aa & 31);
            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int key = ((Integer.rotateLeft(bb, 29) ^ aa ^ cc) & 0x7fffffff) % 7;
            List<Integer> list = grouped.get(key);
            if (list == null) { list = new ArrayList<>(); grouped.put(key, list); }
            list.add(Integer.valueOf(v ^ cc));
        }
        return grouped;
    }

    /**
     * Returns running sums of one packed long per input for the first 32 ints: out[0] is the first
     * mix m0, out[1] is m0 + m1, and so on, wrapping silently on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int aa = seed;
        int bb = 144424688;
        int cc = Integer.reverseBytes(aa) ^ 0x89bbef0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((bb - ((aa + bb) ^ ((bb + bb) * 5))) | aa) ^ (aa & 0x61), minus aa
            // rotated right by v & 31.
            int p = ((bb - (aa + bb ^ (bb + bb) * 5) | aa) ^ aa & 0x61) - Integer.rotateRight(aa, v & 31);
            int q = p + cc;
            for (int j = 3; j > 0; j--) {
                aa = aa + p + (cc & 0x347 ^ (seed | cc));
            }
            aa -= (aa ^ aa) - q * 609;
            bb = p - (aa + p) * 909;
            cc ^= Integer.rotateLeft(cc, bb & 31) ^ v + cc;
            // Each step adds a packed long with high word rotateLeft(bb, 27) ^ aa ^ cc and low
            // word bb unsigned.
            sum += (long) (Integer.rotateLeft(bb, 27) ^ aa ^ cc) << 32 ^ bb & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, last kept index first; each enters as k, the
     * xor of its halves, both as the rotation distance k & 31 and directly in t * k and k + t.
     */
    public long xorFold(long[] values) {
        int aa = seed;
        int bb = 144425518;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc22e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int k = (int) (v ^ (v >>> 32));
            int t = cc ^ Integer.rotateRight(aa, bb & 31) + (bb >> (aa & 31));
            // Rotating t by k & 31 and masking with 3 selects an arm, and the default arm changes
            // only t.
            switch (Integer.rotateLeft(t, k & 31) & 3) {
                case 0:
                    bb += Integer.rotateRight(aa, t & 31) - (Integer.bitCount(bb) ^ t);
                    break;
                case 1:
                    bb ^= aa - aa;
                    break;
                case 2:
                    bb = t * k;
                    break;
                default:
                    t ^= (aa + aa) * 379 ^ (seed + aa) * 219;
                    break;
            }
            int p = bb - (t - aa);
            int q = k + t;
            bb = p - (q ^ aa - seed);
            aa += (t + t) * 631;
            cc = t ^ seed;
        }
        // High word (rotateLeft(bb, 26) - cc) ^ aa, low word bb unsigned.
        return (long) (Integer.rotateLeft(bb, 26) - cc ^ aa) << 32 ^ bb & 0xffffffffL;
    }

    /**
     * Returns the largest index among the first 32 values whose derived word equals key, or -1.
     * Only two words are kept: bb absorbs each value, and aa starts at seed ^ key and drops by
     * seed once per value.
     */
    public int lastMatchIndex(int[] values, int key) {
        int aa = seed ^ key;
        int bb = 0x89bbf87 ^ Integer.reverseBytes(aa);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            // Rotates bb by the value's low five bits, then xors in the whole value.
            bb = Integer.rotateLeft(bb, values[i] & 31) ^ values[i];
            bb = ((bb ^ ((aa | bb) ^ aa & 0x21e) - (bb - seed)) + aa) * 617 - (Integer.reverseBytes(seed) ^ aa);
            for (int j = 2; j > 0; j--) {
                int t = bb ^ bb + bb;
                bb = t - ((t | t) ^ t & 0x93);
            }
            aa -= seed;
            // Compares (rotateLeft(aa + aa + seed * aa, 9) - bb) ^ aa with key; a later hit
            // replaces an earlier one.
            if ((Integer.rotateLeft(aa + aa + seed * aa, 9) - bb ^ aa) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps the first 32 ints to mixed ints with aa as the only carried word, so each output is
     * computed from its own value and, through aa, from the values before it.
     */
    public int[] mixIntArray(int[] values) {
        int aa = seed;
        Integer.bitCount(aa);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = aa ^ seed;
            int q = (aa ^ v) - (aa + 144424810);
            int r = p + (Integer.bitCount(seed) ^ p);
            for (int j = 2; j >= 0; j--) {
                if (q >> (j & 31) <= q) {
                    r = (144424810 + q) * 225;
                } else {
                    r += q * r + ((0x89bbf6a | j) ^ 0x348);
                }
            }
            // aa is rebuilt from q alone, so the next element sees this value only through q.
            aa = (q + q) * 807 + Integer.rotateLeft(144424810, q & 31);
            out[i] = Integer.rotateLeft(144424810, 18) - r ^ aa;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals key, or -1 when
     * none does; key seeds aa through seed ^ key.
     */
    public int findMatchIndex(int[] values, int key) {
        int aa = seed ^ key;
        int bb = 144425287;
        int cc = Integer.reverse(aa) ^ 0x89bc147;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int p = cc + (cc ^ bb ^ (Integer.highestOneBit(seed) ^ bb));
            int q = bb - (p + bb);
            for (int j = 1; j > 0; j--) {
                q -= q >>> (q & 31) ^ aa - q;
                aa -= aa - aa;
            }
            bb = (q ^ (Integer.highestOneBit(v) ^ aa) + q * p) + aa;
            int r;
            // The arm depends on whether v + aa equals p exactly, and only the common arm also
            // lowers bb.
            if (v + aa != p) {
                r = p + ((bb | aa) ^ bb & 0x16e);
                bb -= (r | aa) ^ r & 0x1df;
            } else {
                r = p - (Integer.bitCount(aa) ^ aa);
            }
            cc = r - (r - seed);
            // Compares (rotateLeft(bb, 5) + cc) ^ aa with key; a later hit replaces an earlier
            // one.
            if ((Integer.rotateLeft(bb, 5) + cc ^ aa) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps the first 32 ints to mixed ints while aa, bb and cc carry over, so out[i] comes from
     * state built over values[0] to values[i].
     */
    public int[] chainInts(int[] values) {
        int aa = seed;
        int bb = 144424843;
        int cc = Integer.bitCount(aa) ^ 0x89bbf8b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 1; j > 0; j--) {
                aa += bb - seed - cc * v;
                cc -= (cc + cc) * 77 - (aa + bb);
            }
            // Three rounds, each growing aa by p + aa * seed and then resetting cc to the top set
            // bit of seed xored with aa.
            for (int j2 = 0; j2 < 3; j2++) {
                int p = cc ^ Integer.lowestOneBit(seed);
                aa += p + aa * seed;
                cc = Integer.highestOneBit(seed) ^ aa;
            }
            int q = bb - Integer.rotateLeft(aa, seed & 31);
            int r = aa + (Integer.reverseBytes(cc) ^ q);
            cc ^= (q ^ cc) + ((q | cc) ^ q & 0x172);
            aa = r - (q + q) * 201;
            bb = (q & 0x312 ^ (v | q)) + (cc + v) * 319;
            // Precedence gives (rotateLeft(bb, 17) + cc) ^ aa.
            out[i] = Integer.rotateLeft(bb, 17) + cc ^ aa;
        }
        return out;
    }

    /**
     * Starts from the mixSeed result of a new MixHasher3, built on every call, and mixes it with
     * seed through one branch and a two-bit switch.
     */
    public int scrambleWithSeed(int value) {
        int aa = new MixHasher3().mixSeed(value);
        int bb = seed ^ aa;
        int cc = Integer.bitCount(bb) ^ 0x89bc0d0;
        int dd = 144425168;
        int eq = dd + seed;
        eq *= 937;
        // eq is (144425168 + seed) * 937 with wraparound, so this branch is a test on seed alone,
        // taken only when the product is exactly 16.
        if (eq == 16) {
            dd = 0x89bc0d0 ^ ((144425168 + bb) * 181 ^ (bb ^ aa));
            cc -= (Integer.reverse(seed) ^ bb) + ((cc | dd) ^ cc & 0x38e);
        } else {
            bb ^= 144425168 * cc;
        }
        int t = dd ^ (cc * dd ^ (bb ^ cc));
        // Multiplication binds before &, so the selector is (bb * aa) & 3, from 0 to 3.
        switch (bb * aa & 3) {
            case 0:
                bb -= t + t;
                break;
            case 1:
                break;
            case 2:
                Integer.reverseBytes(t);
                break;
            default:
                cc = t * t;
                break;
        }
        int u = ((cc | cc) ^ cc & 0x390) - (cc << (aa & 31));
        int w = u ^ cc + seed - bb * cc;
        // Parses as rotateLeft(w + ((reverseBytes(seed) ^ bb) - seed * w), 5), then ^ bb ^ cc.
        return Integer.rotateLeft(w + ((Integer.reverseBytes(seed) ^ bb) - seed * w), 5) ^ bb ^ cc;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces, closing a piece after a char
     * whenever bit 1 of the mixed word is clear. Joining the pieces gives those chars back, no
     * piece is empty, and a null or empty text gives an empty list.
     */
    public List<String> splitByParity(String text) {
        int aa = seed;
        int bb = 144425449;
        int cc = Integer.reverseBytes(aa) ^ 0x89bc1e9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // bb + cc differs from cc exactly when bb is non-zero, and then aa is updated;
                // otherwise bb is.
                if (bb + cc != cc) {
                    aa += (aa | aa) ^ aa & 0x39c;
                } else {
                    bb -= (bb + aa) * 227 - aa * bb;
                }
            }
            int x = bb + (Integer.rotateRight(aa, c & 31) ^ cc >> (cc & 31));
            for (int k = 0; k < 2; k++) {
                x ^= Integer.lowestOneBit(x) ^ cc;
            }
            int y = cc - ((aa + aa) * 37 - (aa - c));
            int shift = aa & 31;
            bb = x - (y << shift);
            aa ^= Integer.rotateLeft(aa, shift) + (y - c);
            cc = y ^ seed * bb + y * aa;
            // append returns the same builder, so this adds c to the current piece.
            cur = cur.append(c);
            // Groups as (rotateLeft(bb, 29) ^ aa ^ cc) & 2; a clear bit 1 closes the piece that
            // ends with c.
            if (((Integer.rotateLeft(bb, 29) ^ aa ^ cc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing piece that no split closed.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals key, or -1 when
     * none does or values is null.
     */
    public int findSlot(int[] values, int key) {
        int aa = seed ^ key;
        int bb = 144425045;
        int cc = Integer.bitCount(aa) ^ 0x89bc055;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int p = aa - (Integer.bitCount(aa) ^ cc);
            for (int j = 1; j >= 0; j--) {
                // Two rounds, j = 1 then 0: when cc + cc is at least bb, p absorbs bb + bb;
                // otherwise bb doubles while j is 1.
                if (cc + cc >= bb) {
                    p ^= bb + bb;
                } else {
                    bb += bb * j;
                }
            }
            // Parses as bb ^ ((v + p) * 195), the only place the value enters.
            int q = bb ^ (v + p) * 195;
            Integer.rotateRight(p, seed & 31);
            for (int j = 0; j < 3; j++) {
                q += p - p;
            }
            bb = q ^ (p ^ cc);
            aa = p - (p + p) * 551;
            // Compares (rotateLeft(bb, 14) - cc) ^ aa with key; a later hit replaces an earlier
            // one.
            if ((Integer.rotateLeft(bb, 14) - cc ^ aa) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes a and b into w and y, runs Euclid's algorithm on |a| + (w & 0xff) + 1 and |b| + (y &
     * 0xff) + 1, and returns the gcd xored with w ^ (rotateLeft(y, 25) - q).
     */
    public long gcdLike(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 144424650;
        int z = Integer.reverseBytes(x) ^ 0x89bbeca;
        // Multiplication binds before &, so the selector is 0 to 3; arm 3 replaces y, which then
        // feeds the right operand and the final mix.
        switch (z * 144424650 & 3) {
            case 0: {
                int t = 144424650 * a ^ x >>> (seed & 31);
                x ^= t;
                break;
            }
            case 1:
                z = seed + 144424650;
                break;
            case 2:
                x += (Integer.reverseBytes(x) ^ z) + (x + 144424650);
                break;
            case 3:
                y = (144424650 + x) * 413 ^ (z + 144424650) * 253;
                break;
            default: {
                int t = (x ^ 0x89bbeca) + 141039;
                x ^= t;
                break;
            }
        }
        int w = (y + a) * 553 + (x >>> (x & 31));
        for (int i = 0; i < 2; i++) {
            // Two rounds: while reverse(w) ^ y is below y, signed, z absorbs y-based terms;
            // otherwise z is reset from y and the round number.
            if ((Integer.reverse(w) ^ y) < y) {
                z ^= y + y ^ (Integer.lowestOneBit(w) ^ y);
            } else {
                z = (y + i) * 987;
            }
        }
        int p = y << (seed & 31) ^ z;
        int q = p + (y + y - (p ^ y));
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            // left reaches 0 one step after the remainder does, and prev then holds the gcd; both
            // operands start at 1 or more, so the loop ends.
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(y, 25) - q);
            }
            right = prev % left;
        }
    }

    /**
     * Runs Euclid's algorithm on |a| + (z & 0xff) + 1 and |b| + 146, so the right operand depends
     * on b alone (b = -4 gives 150), and xors the gcd with z ^ rotateLeft(144424593, 20) ^ w.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x89bbe91;
        for (int i = 2; i > 0; i--) {
            // Two rounds comparing y shifted right by its own low five bits with x.
            if (y >> (y & 31) != x) {
                x -= (Integer.reverse(144424593) ^ y) - (x ^ y);
            } else {
                y ^= (x + 144424593) * 523;
            }
        }
        int z = x + ((Integer.bitCount(y) ^ y) + (y + a));
        int w = Integer.rotateRight(144424593, seed & 31) - (z - y)
                + (z - z ^ (Integer.lowestOneBit(144424593) ^ z));
        long left = Math.abs((long) a) + (z & 0xff) + 1L;
        long right = Math.abs((long) b) + 145 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(144424593, 20) ^ w);
            }
            right = prev % left;
        }
    }

    /**
     * Returns running long sums of one packed mix per input for the first 32 ints, with a mix
     * different from cumulativeLongs; out[i] holds the sum of mixes 0 to i, wrapping on overflow.
     */
    public long[] cumulativeSums(int[] values) {
        int aa = seed;
        int bb = 144424679;
        int cc = Integer.reverse(aa) ^ 0x89bbee7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            cc -= (aa | bb) ^ aa & 0x14a;
            int p = bb + ((bb | seed) ^ bb & 0x259);
            // Rotating aa by seed & 31 and masking with 3 picks an arm: arms 0 and 1 change p, the
            // others change cc.
            switch (Integer.rotateRight(aa, seed & 31) & 3) {
                case 0:
                    p += aa - v ^ Integer.rotateRight(aa, cc & 31);
                    break;
                case 1:
                    p ^= (v | cc) ^ cc & 0x134;
                    break;
                case 2:
                    cc -= (cc >> (v & 31)) + (Integer.bitCount(aa) ^ aa);
                    break;
                default:
                    cc += (aa + aa) * 633 - (seed + aa) * 437;
                    break;
            }
            for (int j = 1; j > 0; j--) {
                aa += p * p;
                p ^= (aa + cc) * 467;
            }
            int q = p + (cc ^ aa ^ (aa ^ p));
            aa ^= (q + q) * 757 - (aa + q) * 835;
            bb = q ^ cc - q;
            // Adds a packed long with high word (rotateLeft(bb, 23) - cc) ^ aa and low word bb
            // unsigned.
            sum += (long) (Integer.rotateLeft(bb, 23) - cc ^ aa) << 32 ^ bb & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds the prefix, key and hex-tag map in kvs iteration order. The key's hashCode enters
     * only through its lowest set bit in the xor into bb, so keys hashing to 4 and 12 contribute
     * alike, as do any two hashCodes with the same lowest set bit.
     */
    public Map<String, String> keyedEntryHashes(Map<String, String> kvs, String prefix) {
        int aa = seed;
        int bb = 144425119;
        int cc = Integer.reverse(aa) ^ 0x89bc09f;
        Map<String, String> out = new LinkedHashMap<>();
        if (kvs == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kvs.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p = aa + ((bb ^ cc) + (cc + aa));
            int sel = bb - bb & 3;
            switch (sel) {
                case 0:
                    bb -= (p + bb) * 685;
                    break;
                case 1:
                    p += Integer.rotateLeft(cc, seed & 31);
                    break;
                case 2:
                    bb += (seed + bb) * 205;
                    break;
                default:
                    cc ^= sel != 3 ? cc ^ cc : (p >> (p & 31)) - bb * cc;
                    break;
            }
            bb ^= Integer.lowestOneBit(h) ^ p;
            aa = p - ((seed | p) ^ p & 0x2c6);
            // The tag is ((rotateLeft(bb, 13) - cc) ^ aa) in unsigned hex.
            String k3 = Integer.toHexString(Integer.rotateLeft(bb, 13) - cc ^ aa);
            out.put(prefix + k + k3, "" + e.getValue());
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys, each key being the trimmed string, or "" for
     * null, followed by a hex tag of 0 to 31 from running state. Because the tag follows the
     * state, equal strings are counted per derived key, and the map lists keys in first-seen
     * order.
     */
    public Map<String, Integer> countDistinct(String[] values) {
        int aa = seed;
        Integer.bitCount(aa);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int cc = 144424722;
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and still advances the state.
            int hash = (s == null) ? 0 : s.hashCode();
            int sum = aa + cc;
            int doubled = sum + sum;
            int r;
            // doubled - doubled is 0, so this arm runs exactly when cc is 0 or negative.
            if (doubled - doubled >= cc) {
                r = cc + (sum * 453 + ((cc | doubled) ^ cc & 0x189));
                aa -= (doubled ^ aa) - Integer.rotateLeft(r, doubled & 31);
            } else {
                r = cc + ((doubled ^ aa) - (doubled - aa));
            }
            aa ^= Integer.highestOneBit(hash) ^ r;
            cc = r + (aa - hash - (Integer.reverse(hash) ^ aa));
            String key = values[i];
            // Masking with 31 leaves 0 to 31, so the tag is 1 or 2 hex digits (26 gives "1a"); it
            // is appended after trimming, so " a " and "a" can share a key.
            key = ((key == null) ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(cc, 25) + doubled ^ aa) & 31);
            Integer prev = freq.get(key);
            // A new key starts at 1, and an existing key is incremented.
            freq.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return freq;
    }

    /**
     * Hashes the first 64 chars; null hashes as "". aa is overwritten on every char before it is
     * read, so for a non-empty text seedOffset reaches the result only through the bit count of
     * seedOffset ^ seed.
     */
    public int hashStringSeeded(String text, int seedOffset) {
        int aa = seedOffset ^ seed;
        int bb = 144424771;
        int cc = Integer.bitCount(aa) ^ 0x89bbf43;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int p = cc - cc ^ (bb ^ c);
            // Four rounds; each multiplies cc by 763 with wraparound, since cc + (cc + cc) * 381
            // is 763 * cc.
            for (int k = 4; k > 0; k--) {
                p ^= bb - seed + (p >> (seed & 31));
                cc += (cc + cc) * 381;
            }
            int q;
            // Only when twice cc equals the char's code unit does bb take p - cc.
            if (cc + cc == c) {
                bb += p - cc;
                q = cc - (p + p);
            } else {
                q = cc ^ cc >>> (c & 31);
            }
            cc = q - (p - bb + (bb ^ bb));
            bb ^= p & 0x28 ^ (p | c);
            // aa is replaced rather than mixed: bb rotated right by c & 31.
            aa = Integer.rotateRight(bb, c & 31);
        }
        return Integer.rotateLeft(bb, 15) - cc ^ aa;
    }

    /**
     * Mixes a and b through a three-slot array into p, q and w, runs Euclid's algorithm on |a| +
     * (q & 0xff) + 1 and |b| + (w & 0xff) + 1, and returns the gcd xored with q ^ rotateLeft(w,
     * 21) ^ p.
     */
    public long gcdFold(int a, int b) {
        int[] chunk = new int[3];
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x89bc19b;
        int z = x * y;
        chunk[0] = z;
        int w = 144425371 + (z - (y + y));
        chunk[1] = y ^ x;
        chunk[2] = x ^ w;
        // Folds the three slots into x in order, each step doubling x and adding t - w.
        for (int t : chunk) {
            x = x + x - (w - t);
        }
        int zero = w - w;
        int p = (((y | x) ^ x & 0x93) + x) * 859 - zero;
        int q = x ^ Integer.rotateLeft(p, seed & 31) + (x ^ a);
        switch (zero & 3) {
            case 0:
                q = q * q ^ (w ^ p);
                break;
            case 1:
                w += (seed + p) * 383;
                break;
            default:
                p ^= (q + a) * 625 + q * p;
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps
        // both operands at least 1.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(w, 21) ^ p);
            }
            right = prev % left;
        }
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals key, or -1; key
     * seeds aa and, through its bit count, cc.
     */
    public int findHitIndex(int[] values, int key) {
        int aa = seed ^ key;
        int bb = 144424616;
        int cc = Integer.bitCount(aa) ^ 0x89bbea8;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int p = aa + v;
            int q = cc - p;
            int r = bb - seed * q;
            cc = q ^ p;
            bb = r - (r + v ^ Integer.rotateLeft(aa, r & 31));
            // Two rounds: while (bb | aa) ^ (bb & 0x28d) is at most aa, bb absorbs the value's
            // lowest set bit; otherwise aa rotates by seed & 31.
            for (int j = 0; j < 2; j++) {
                if (((bb | aa) ^ bb & 0x28d) <= aa) {
                    bb += Integer.lowestOneBit(v) ^ aa;
                } else {
                    aa = Integer.rotateLeft(aa, seed & 31);
                }
            }
            // Multiplication binds before &, so (cc * aa) & 3 picks one of the four numbered arms.
            switch (cc * aa & 3) {
                case 0:
                    cc ^= cc ^ cc;
                    break;
                case 1:
                    aa = (bb + aa) * 381 + (aa & 0x65 ^ (aa | aa));
                    break;
                case 2:
                    bb -= aa ^ bb;
                    break;
                case 3:
                    aa += (aa + cc) * 263;
                    break;
                default:
                    bb = bb & 0x22f ^ (v | bb) ^ (aa ^ v);
                    break;
            }
            // A later hit replaces an earlier one, so the highest matching index is returned.
            if ((Integer.rotateLeft(bb, 28) ^ aa ^ cc) == key) {
                result = i;
            }
        }
        return result;
    }
}
