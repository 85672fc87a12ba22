/*
 * Deterministic integer mixing routines keyed by the mutable seed field. Most array and string
 * methods walk a bounded part of their input: 16 rows by 16 columns, 32 elements or 64 characters.
 * They start a few local int registers from seed, the arguments and fixed constants, update those
 * registers once per element, and derive their output from them. Results come back as printable
 * strings, byte, int, long or double arrays, running long chains, bucket tallies, chunk lists,
 * token-count maps, sorted ints or single packed values. No method writes seed, so calls can come
 * in any order and repeat with the same result while seed is unchanged. remix first passes its
 * argument through HashMixer2.mixInt.
 */
package app.hash146;

import app.hash128.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    /**
     * The methods read this fresh on every use, so assigning a new value changes all later
     * results; the constructor is the only code here that writes it.
     */
    public int seed;
    public final long baseTime;

    /**
     * Fixed starting values mean two fresh instances give identical output for identical input.
     */
    public HashMixer6() {
        this.seed = 871641;
        this.baseTime = 642214000L;
    }

    /**
     * Produces one output character per input character, for at most the first 64; null acts like
     * the empty string and yields an empty result. Registers h, e and f carry over from character
     * to character.
     */
    public String mixString(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214670;
        int e = g ^ 0x26476b0e;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int cur = this.seed;
            // Only the low five bits of the char pick the shift, so 'A' (65) and 'a' (97) both
            // shift h by 1.
            int h2 = h + (((e | h) ^ e & 0x13c) - (h << (c & 0x1F)));
            int d = f - (h - cur) + cur * e;
            int loops = 3;
            do {
                // Evaluated with wrapping int arithmetic, so this is not a plain sign test on h2;
                // the do-while body runs three times, for loops equal to 3, 2 and 1.
                if (d - h2 >= d) {
                    e = d - e ^ Integer.rotateRight(d, e & 0x1F);
                } else {
                    e += (d >> (this.seed & 0x1F)) + (h2 + d) * 737;
                }
            } while (--loops > 0);
            h = this.seed ^ e;
            f = d - (c + d) * 213;
            // Masking to six bits and adding 32 keeps each output char between 32 (space) and 95
            // (underscore).
            out.append((char) (((Integer.rotateLeft(f, 23) - e ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Output has the input's length capped at 32, and null input gives an empty array; seedOffset
     * is xored with seed to form the starting h.
     */
    public byte[] mixBytes(byte[] data, int seedOffset) {
        int h = seedOffset ^ this.seed;
        int g = Integer.reverse(h);
        int f = 642214436;
        int e = g ^ 0x26476a24;
        int newLen = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[newLen];
        for (int i = 0; i < newLen; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic below as -1, not 255.
            byte b = data[i];
            int c = (e | h) ^ h & 0x11e;
            f = (f ^ ((c | f) ^ c & 0x10b ^ f >> (h & 0x1F))) - (b + h);
            e = c - this.seed * f;
            int loops = 1;
            // Post-decrement from 1 runs the body exactly once per byte.
            while (loops-- > 0) {
                h -= (h + f) * 565;
                e += Integer.rotateRight(f, f & 0x1F);
            }
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(f, 25) ^ h ^ e);
        }
        return out;
    }

    /**
     * Returns a running chain: out[i] is the accumulator after i + 1 subtractions, so every entry
     * includes all earlier steps.
     */
    public long[] mixToLongs(int[] ints) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214650;
        int e = g ^ 0x26476afa;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int t = e + (((e | h) ^ e & 0x333) + (Integer.bitCount(this.seed) ^ f));
            e = t - ((Integer.lowestOneBit(t) ^ f) - (f ^ Integer.lowestOneBit(this.seed)));
            int s2 = Integer.rotateLeft(h, this.seed & 0x1F);
            int cur = this.seed;
            int q = e * h ^ s2 - ((e | cur) ^ e & 0x32);
            if (e + e != q) {
                f = q - (e >>> (cur & 0x1F));
                h += e ^ e;
            } else {
                f = q ^ q << (q & 0x1F);
            }
            // Precedence makes this ((long) X << 32) ^ (f & 0xFFFFFFFFL) with X = (rotateLeft(f,
            // 22) - e) ^ h; the mask stops sign extension, so f = -1 fills the low half with
            // 4294967295 and leaves X in the high half.
            acc -= (long) (Integer.rotateLeft(f, 22) - e ^ h) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into lists keyed 0 to 14. The LinkedHashMap keeps keys in the order
     * each bucket first receives a value, and each list keeps input order. Stored items are v ^ f,
     * not the raw values or their positions. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] vals) {
        int k = this.seed;
        int h = Integer.reverse(k);
        int g = 642214605;
        int f = h ^ 0x26476acd;
        int q = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < q; i++) {
            int v = vals[i];
            k -= (Integer.bitCount(this.seed) ^ g) - ((k | k) ^ k & 0x17);
            Integer.rotateRight(k, g & 0x1F);
            // Three passes fold k into f before the four-pass do-while below.
            for (int loops = 0; loops < 3; loops++) {
                f += (k | f) ^ k & 0x49 ^ (g ^ k);
            }
            int xloops = 4;
            // The body runs four times, seeing xloops as 4, 3, 2 and 1.
            do {
                if (g - xloops >= f) {
                    f ^= k + f;
                } else {
                    f -= (k >>> (this.seed & 0x1F)) + (f ^ g);
                }
            } while (--xloops > 0);
            g += ((g | f) ^ g & 0x30) + k * v;
            f ^= k - g;
            // Clearing the sign bit keeps the remainder in 0..14; for example, a mixed value of -1
            // becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(g, 27) + f ^ k) & 0x7FFFFFFF) % 15;
            // Each list is created on first use, so only buckets that received a value appear as
            // keys.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            int item = v ^ f;
            list.add(item);
        }
        return m;
    }

    /**
     * Same length as the input up to 32, and null gives an empty array; each output byte comes
     * from the current byte plus the h, e and f left by earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int seedOffset) {
        int h = seedOffset ^ this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214730;
        int e = g ^ 0x26476b4a;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // The shift amount comes from the byte's low five bits, so a byte of -1 shifts h by
            // 31.
            f ^= h >> (b & 0x1F) ^ f << (this.seed & 0x1F);
            for (int s = 0; s < 3; s++) {
                // f and h do not change inside this loop, so all three passes take the same
                // branch.
                if (f + f != h) {
                    e += f;
                } else {
                    e = Integer.rotateRight(h, h & 0x1F) - (e & 0x22c ^ (this.seed | e));
                }
            }
            // lowestOneBit on the sign-extended byte gives its lowest set bit, for example 4 for
            // 12 and 0 for 0.
            h ^= e ^ Integer.lowestOneBit(b) ^ (this.seed + f) * 73;
            e = Integer.rotateRight(f, h & 0x1F);
            out[i] = (byte) (Integer.rotateLeft(f, 21) ^ h ^ e);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128, divided by |h| + 1, so no
     * result exceeds 128 times its input in size. Zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] d) {
        int s = this.seed;
        int h = Integer.reverseBytes(s) ^ 0x26476b20;
        int l = 642214688;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 those bits
            // are all zero, so bitCount(k) in the s update is 0.
            int k = (int) Double.doubleToLongBits(d[i]);
            l ^= s - h;
            int j = s - (h ^ l);
            // Signed comparison, so every negative h also takes the first branch.
            if (h + 1 < 25) {
                h ^= l >>> (h & 0x1F);
            } else {
                h -= j;
            }
            s = j ^ Integer.bitCount(k);
            // Converting h to double before Math.abs keeps Integer.MIN_VALUE from staying negative
            // (it gives 2147483648.0 here), and the added 1.0 keeps the divisor at least 1.
            out[i] = d[i] * (((Integer.rotateLeft(l, 16) - h ^ s) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, reading from the last one back to the first. Each
     * chunk holds its characters in reversed order, and joining the chunks gives the reversed
     * prefix: "abc" joins back to "cba". A chunk ends after a character whose mixed value has bits
     * 1 and 2 clear. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214149;
        int e = g ^ 0x26476905;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            f += h - this.seed ^ f * c;
            int d = e - (f ^ f);
            int e2 = d * c + Integer.rotateLeft(d, f & 0x1F);
            if ((this.seed ^ f) < f) {
                f += Integer.lowestOneBit(e2) ^ f;
                h += f ^ c;
            } else {
                h ^= h - e2;
            }
            // Three derived values are folded into f one after another, each combined with e2.
            int[] parts = {f * c, e2 + c, (f | h) ^ f & 0x1bd};
            for (int s2 = 0; s2 < 3; s2++) {
                f += (parts[s2] | e2) ^ e2 & 0xc5;
            }
            e = (this.seed + e2) * 473 ^ e2;
            cur.append(c);
            if (((Integer.rotateLeft(f, 21) ^ h ^ e) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no character is dropped; every chunk gets a character before
        // it can be closed, so no chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 entries into one long; null rows are skipped without
     * touching state, and entries past 16 in a row are ignored.
     */
    public long digestMatrix(int[][] grid) {
        int s = this.seed;
        int h = Integer.reverseBytes(s);
        int f = 642214691;
        int e = h ^ 0x26476b23;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // A fresh three-slot array for each entry holds the terms subtracted into opi.
                int[] tmp = new int[3];
                int x = grid[i][j];
                int opi = e + ((e | s) ^ e & 0x8c);
                tmp[0] = s * x;
                tmp[1] = f ^ opi;
                tmp[2] = s >>> (this.seed & 0x1F);
                for (int k = 0; k < 3; k++) {
                    opi -= s - tmp[k];
                }
                int cur = this.seed;
                // Addition binds before &, so sel is (f + cur) & 3 and picks one of the four
                // cases.
                int sel = f + cur & 3;
                switch (sel) {
                    case 0:
                        s = (s >> (f & 0x1F)) + (f + opi) * 901;
                        break;
                    case 1:
                        cur = Integer.highestOneBit(opi) ^ s;
                        s -= cur;
                        break;
                    case 2:
                        opi = s >>> (cur & 0x1F);
                        break;
                    default:
                        s -= cur;
                        break;
                }
                int dd = s + x * f;
                f -= dd << (dd & 0x1F);
                s = dd - (dd - dd);
                e = opi + ((Integer.reverse(this.seed) ^ f) + ((this.seed | s) ^ s & 0x382));
            }
        }
        // Packs the mixed int into the high half and f into the low half, masked so a negative f
        // does not sign-extend over the high bits.
        return (long) (Integer.rotateLeft(f, 11) - e ^ s) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Counts tokens from the first 32 entries under keys made of the trimmed token plus a hex
     * suffix of 0 to 31 taken from the running state, so one token can be counted under different
     * keys at different positions. A null token counts as the empty string plus a suffix, and keys
     * appear in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] ts) {
        int g = Integer.reverse(this.seed);
        int f = 642214378;
        int e = g ^ 0x264769ea;
        int n = (ts == null) ? 0 : Math.min(ts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = ts[i];
            int sm = (s == null) ? 0 : s.hashCode();
            // Signed test: every negative rotated value is below 24 and takes this update.
            if (Integer.rotateRight(e, e & 0x1F) < 24) {
                f ^= f - e + (this.seed + f);
            }
            int w = f >> (f & 0x1F);
            int loops = 2;
            // Runs twice, with loops at 2 and then 1, so e is added into f shifted right by 2 and
            // then by 1.
            do {
                w -= w - sm - w * e;
                f += e >> (loops & 0x1F);
            } while (--loops > 0);
            int sh = f & 0x1F;
            e = e ^ Integer.rotateLeft(f, sh) ^ (f << sh ^ (Integer.lowestOneBit(w) ^ w));
            // toHexString of a value masked to 0..31 yields one or two digits; for example, token
            // " ab " with 26 gives key "ab1a".
            String key = (ts[i] == null ? "" : ts[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(f, 19) ^ w ^ e) & 31);
            Integer prev = counts.get(key);
            // A first sighting stores 1, and each repeat of the same key adds one.
            int add = (prev == null) ? 1 : prev + 1;
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * does. The scan continues after a hit, so later matches replace earlier ones. target also
     * enters the start state through e.
     */
    public int indexOfMatch(int[] vals, int target) {
        int e = this.seed ^ target;
        int g = 0x26476aae ^ Integer.bitCount(e);
        int h = 0;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        int hit = -1;
        for (; h < limit; h++) {
            int x = vals[h];
            int in = Integer.rotateLeft(e, this.seed & 0x1F);
            int loops = 3;
            // Three passes, each adding e * e into in and setting g to in - g.
            while (loops-- > 0) {
                in += e * e;
                g = in - g;
            }
            g ^= e - x - e * e;
            e = Integer.rotateLeft(in, in & 0x1F) + (this.seed + g);
            // Precedence groups this as ((rotateLeft(in, 19) + g) ^ e).
            if ((Integer.rotateLeft(in, 19) + g ^ e) == target) {
                hit = h;
            }
        }
        return hit;
    }

    /**
     * Spreads the first 64 characters over six buckets, each character adding a weight of 1 to 4
     * to one slot. The bucket total therefore lies between n and 4n; for "ab" it is between 2 and
     * 8.
     */
    public int[] histogramBuckets(String s) {
        int h = this.seed;
        int g = Integer.reverse(h) ^ 0x264768ac;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            h = h + (h << (c & 0x1F)) + (g + g ^ (642214060 + g) * 841);
            int e = 3;
            // e is post-decremented, so the body sees 2, 1 and 0, and lowestOneBit(e) there gives
            // 2, 1 and 0.
            while (e-- > 0) {
                if ((h + e) * 975 <= h) {
                    h ^= g + c;
                } else {
                    h += Integer.lowestOneBit(e) ^ g;
                }
            }
            g -= h + g ^ h - 642214060;
            // Clearing the sign bit keeps the remainder in 0..5 for the bucket index.
            int slot = ((Integer.rotateLeft(642214060, 2) - g ^ h) & 0x7FFFFFFF) % 6;
            // The weight is the low two bits of g plus one, so 1 to 4.
            buckets[slot] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap. The new key is the prefix, then String.valueOf
     * of the original key, then a hex suffix from the running state; values become String.valueOf
     * of the original, so a null value is stored as "null". State carries across entries, so
     * reordering the input map can change the suffixes. When two entries end with the same output
     * key, only the later value remains.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = this.seed;
        int h = Integer.bitCount(s);
        int g = 642214941;
        int f = h ^ 0x26476c1d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map before the entry loop; a null prefix then acts as the
        // empty string.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // A null key becomes "null", so hashCode never sees null.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // Four rounds fold the key's hash into s through the rotation amount kh & 0x1F.
            for (int r = 0; r < 4; r++) {
                s = s - ((g >>> (this.seed & 0x1F)) + Integer.rotateLeft(s, kh & 0x1F))
                        ^ f - g + Integer.rotateLeft(f, this.seed & 0x1F);
            }
            int sq = s * s;
            int m = (g >>> (f & 0x1F)) + f * kh + (s * kh - sq);
            int cur = this.seed;
            int alt = m ^ m + cur;
            if (((f | cur) ^ f & 0xa1) > 8) {
                g = f * f - ((f >> (s & 0x1F) ^ sq) + cur);
            } else {
                g = alt ^ Integer.rotateLeft(f, kh & 0x1F);
            }
            // toHexString prints the unsigned value with no leading zeros, 1 to 8 digits.
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(g, 17) ^ s ^ f);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Here e is the output length, at most 32, not a mixing register; null data gives an empty
     * array.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int h = salt ^ this.seed;
        int f = Integer.bitCount(h) ^ 0x26476c29;
        int g = 642214953;
        int e = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[e];
        for (int x = 0; x < e; x++) {
            // The byte's low five bits set the rotation, so -1 rotates f by 31.
            h -= Integer.rotateRight(f, data[x] & 0x1F);
            int t = f ^ g + f;
            g = (g ^ g + t) + (Integer.lowestOneBit(h) ^ h);
            Integer.reverse(t);
            Integer.reverse(this.seed);
            // Three passes fold g into h before f is rebuilt.
            for (int k = 0; k < 3; k++) {
                h ^= (h | g) ^ h & 0x39f;
            }
            f = t ^ g * h + (Integer.reverseBytes(h) ^ g);
            // The low eight bits of the combined value become the output byte.
            out[x] = (byte) (Integer.rotateLeft(g, 24) ^ h ^ f);
        }
        return out;
    }

    /**
     * Reads each row's first 16 entries from the rightmost back to the first; null rows are
     * skipped without touching state.
     */
    public long digestRows(int[][] card) {
        int h = this.seed;
        int f = Integer.reverseBytes(h);
        int g = 642214143;
        int e = f ^ 0x264768ff;
        int rows = (card == null) ? 0 : Math.min(card.length, 16);
        for (int i = 0; i < rows; i++) {
            if (card[i] == null) continue;
            int cc = Math.min(card[i].length, 16);
            for (int j = 0; j < cc; j++) {
                int t = card[i][cc - 1 - j];
                int cur = this.seed;
                e ^= g >>> (cur & 0x1F) ^ (e + t) * 511;
                int u = h ^ cur + e;
                int hw;
                // Picks the g and hw updates by a signed test of whether xoring t's lowest set bit
                // into g leaves it no larger.
                if ((Integer.lowestOneBit(t) ^ g) <= g) {
                    g = g & 0x226 ^ (g | e);
                    hw = u - ((u ^ u) + (e ^ g));
                } else {
                    hw = u + (e - this.seed - (Integer.reverse(g) ^ u));
                }
                int r = g - (g - e ^ (hw + g) * 265);
                g = r + (r + r) * 883;
                h = hw ^ (Integer.highestOneBit(t) ^ g);
            }
        }
        // Mixed int in the high half, g unsigned in the low half.
        return (long) (Integer.rotateLeft(g, 21) + e ^ h) << 32 ^ g & 0xFFFFFFFFL;
    }

    /**
     * Like splitChunks but in forward order, so the chunks joined give back the first 64
     * characters unchanged; a chunk ends after a character whose mixed value has bits 0 and 2
     * clear.
     */
    public List<String> splitOnMask(String s) {
        int h = this.seed;
        int f = Integer.reverse(h);
        int g = 642214021;
        int e = f ^ 0x26476885;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = h - ((Integer.reverse(c) ^ h) - (h >> (e & 0x1F)));
            int top = Integer.highestOneBit(this.seed) ^ g;
            int sd = this.seed;
            int g2 = g + (top - (g << (sd & 0x1F)));
            int m = d ^ (e ^ sd) - (d - d);
            // The two xors with g2 cancel, so g becomes the character's code (65 for 'A'), and
            // that value feeds top and g2 for the next character.
            g = g2 ^ (g2 ^ c);
            if ((e ^ m) < g) {
                m -= sd + e;
                e -= e;
            } else {
                e += (e | e) ^ e & 0x1b7;
            }
            h = m * e;
            // Three passes rebuild e from g, each adding the pass number 0, 1 or 2.
            for (int s2 = 0; s2 < 3; s2++) {
                int dd = (e | g) ^ g & 0x1F ^ g << (this.seed & 0x1F);
                e = (dd + dd) * 143 + (g + s2);
            }
            cur.append(c);
            // Mask 5 tests bits 0 and 2 of the mixed value.
            if (((Integer.rotateLeft(g, 16) + e ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the first 32 entries from last to first.
     */
    public long digestLongs(long[] xs) {
        int hi = this.seed;
        int lo = Integer.reverseBytes(hi);
        int g = 642214409;
        int h = lo ^ 0x26476a09;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Xors the two halves into one int; for example, 0x100000001L folds to 0.
            int m = (int) (v ^ (v >>> 32));
            int sd = this.seed;
            // (hi * sd) & 3 picks one of four updates.
            int sel = hi * sd & 3;
            if (sel == 0) {
                h ^= Integer.rotateLeft(hi, m & 0x1F) + (h + g) * 533;
            } else if (sel == 1) {
                hi -= Integer.rotateRight(g, sd & 0x1F);
            } else if (sel == 2) {
                g += m ^ g;
            } else {
                h ^= g ^ sd ^ (Integer.lowestOneBit(sd) ^ g);
            }
            h = h + (((hi | g) ^ hi & 0x35e) - (g + g)) - (g + hi);
            // Three passes, with r taken fresh from h's low five bits each time.
            for (int u = 0; u < 3; u++) {
                int r = h & 0x1F;
                if (Integer.rotateRight(h, r) >= hi) {
                    h = Integer.rotateRight(hi, r) - g * g;
                } else {
                    g += (this.seed + g) * 139 - (h - h);
                }
            }
            g = ((this.seed | h) ^ h & 0x19c) - (g ^ hi);
            hi ^= hi >>> (h & 0x1F);
        }
        // Mixed int in the high half, g in the low half, masked against sign extension.
        return (long) (Integer.rotateLeft(g, 17) - h ^ hi) << 32 ^ g & 0xFFFFFFFFL;
    }

    /**
     * Returns the last matching index among the first 32, or -1; the scan never stops early.
     */
    public int findIndex(int[] vals, int target) {
        int s = this.seed;
        int h = s ^ target;
        int f = Integer.bitCount(h);
        int g = f ^ 0x264769ab;
        int e = 642214315;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            int cand = e + (g - e) ^ (h ^ g) + h * g;
            int t = g + (g - cand ^ ((g | h) ^ g & 0x224));
            int mixSel = (Integer.reverse(cand) ^ h) & 3;
            // Values 0 and 1 have their own updates; 2 and 3 share the default.
            switch (mixSel) {
                case 0:
                    int shAmt = h & 0x1F;
                    cand -= Integer.rotateLeft(t, shAmt) ^ cand >>> shAmt;
                    break;
                case 1:
                    h -= cand >> (h & 0x1F);
                    break;
                default:
                    h ^= (s ^ t) + (x + h);
                    break;
            }
            g = t + (s + cand);
            e = cand ^ g - cand;
            if ((Integer.rotateLeft(e, 12) ^ h ^ g) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Returns one mixed int per input, up to 32, and null gives an empty array; s, g and f carry
     * across positions.
     */
    public int[] reshuffleInts(int[] a) {
        int s = this.seed;
        int h = Integer.bitCount(s);
        int g = 642214049;
        int f = h ^ 0x264768a1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int m = g - (this.seed ^ f);
            // m is fixed inside these rounds, so f always ends as (m + m) * 845, while s gains
            // (seed + m) * 281 three times with wrapping.
            for (int j2 = 0; j2 < 3; j2++) {
                s += (this.seed + m) * 281;
                f = (m + m) * 845;
            }
            g = m ^ m - s + (s >>> (s & 0x1F));
            int t = f - x ^ ((f | f) ^ f & 0x17d);
            int mixSel = (Integer.reverseBytes(g) ^ f) & 3;
            // The low two bits of reverseBytes(g) ^ f select one of four adjustments to t or f.
            switch (mixSel) {
                case 0:
                    t = (Integer.lowestOneBit(this.seed) ^ f) - Integer.rotateLeft(g, x & 0x1F);
                    break;
                case 1:
                    f = t ^ t;
                    break;
                case 2:
                    f ^= Integer.lowestOneBit(this.seed) ^ g;
                    break;
                default:
                    f -= (x + t) * 963;
                    break;
            }
            s = t - (t - f + (t ^ g));
            out[i] = Integer.rotateLeft(g, 8) - f ^ s;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1 to 128 over |g| + 1. The factor at
     * each position is built from h, g, f and seed only, so a given seed yields the same sequence
     * of factors whatever the inputs are.
     */
    public double[] transformDoubles(double[] d) {
        int h = this.seed;
        int g = Integer.reverse(h) ^ 0x26476b4a;
        int f = 642214730;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(d[i]);
            int cur = Integer.rotateRight(h, h & 0x1F);
            int sd = this.seed;
            f -= cur - ((g | sd) ^ g & 0x12);
            h = g ^ sd;
            int mix = (g + g) * 323;
            switch (mix & 3) {
                case 0:
                    h ^= (h + g) * 595;
                    break;
                case 1:
                    g ^= sd + f + ((g | h) ^ g & 0x7a);
                    break;
                case 2:
                    g ^= g >> (sd & 0x1F);
                    break;
                default:
                    h = f * f + Integer.rotateLeft(h, h & 0x1F);
                    break;
            }
            // Converting to double before Math.abs keeps Integer.MIN_VALUE from staying negative,
            // and the + 1.0 keeps the divisor at least 1.
            out[i] = d[i] * (((Integer.rotateLeft(f, 9) + g ^ h) & 0x7F) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Clamps n to 0..64, so a negative n gives an empty list and 100 gives 64 values. n is also
     * xored into the starting g, so a shorter call is not guaranteed to be a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int n) {
        int g = this.seed ^ n;
        int f = Integer.bitCount(g);
        int e = f ^ 0x264768b9;
        int j = 642214073;
        List<Long> out = new ArrayList<>();
        int cnt = Math.max(0, n);
        cnt = Math.min(cnt, 64);
        for (int i = 0; i < cnt; i++) {
            int d = Integer.rotateRight(g, g & 0x1F) - ((g | e) ^ e & 0x353);
            int h = this.seed;
            int m = e * d - (d + h) ^ j;
            // The loop index i multiplies m here, tying each value to its position.
            j = ((d | h) ^ d & 0x3a8) + m * i ^ m;
            g = d + (j >>> (h & 0x1F) ^ (e ^ e)) + j - (j - h);
            // Packs the mixed int high and j low, masked so a negative j does not sign-extend.
            out.add((long) (Integer.rotateLeft(j, 3) + e ^ g) << 32 ^ j & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps one int to one int from seed and x alone, so equal x and seed always give equal
     * results.
     */
    public int mixInt(int x) {
        int b = this.seed ^ x;
        int d = (Integer.bitCount(b) ^ 0x264768e2) - ((642214114 + x) * 949 + ((0x264768e2 | x) ^ 0x62));
        // An unsigned shift followed by a signed comparison with the constant decides whether d or
        // b is updated.
        if (d >>> (b & 0x1F) < 642214114) {
            d += b + d;
        } else {
            b = (b + this.seed) * 817;
        }
        int g = 0x264768e2 ^ (Integer.bitCount(642214114) ^ 0x264768e2 ^ (this.seed ^ d));
        int h = d ^ Integer.rotateLeft(g, b & 0x1F);
        int z = b + x + (g + h) * 833;
        int o = 2;
        // Runs twice, with o at 1 and then 0 inside the body.
        while (o-- > 0) {
            if (((h | g) ^ h & 0x3af) < g) {
                g ^= this.seed * z - (h + g) * 485;
            } else {
                z += (g + h) * 819 - this.seed * g;
            }
        }
        return Integer.rotateLeft(g, 30) + h ^ z;
    }

    /**
     * Uses the same key scheme as countTokens, the trimmed token plus a 0..31 hex suffix, but the
     * suffix state starts from reverseBytes of seed.
     */
    public Map<String, Integer> tallyTokens(String[] ts) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214723;
        int e = g ^ 0x26476b43;
        int n = (ts == null) ? 0 : Math.min(ts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = ts[i];
            int sm = (s == null) ? 0 : s.hashCode();
            int w = h + (this.seed + e);
            int loops = 3;
            // Three rounds in which w stays fixed while f and e feed each other.
            while (loops-- > 0) {
                f -= (Integer.highestOneBit(w) ^ w) + (e + f);
                e -= f * e ^ e - f;
            }
            if (f * w < e) {
                e ^= Integer.rotateLeft(e, sm & 0x1F);
            } else {
                w ^= Integer.highestOneBit(0) ^ e ^ (e ^ w);
            }
            h = w - f * f;
            int m = e + (sm ^ e ^ ((h | h) ^ h & 0x2e4));
            e = m ^ f - m + (m ^ h);
            // A null token counts as the empty string plus a suffix.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(f, 8) ^ h ^ e) & 31);
            Integer prev = counts.get(key);
            int add = (prev == null) ? 1 : prev + 1;
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * One output per input, up to 32; null gives an empty array.
     */
    public int[] mixInts(int[] a) {
        int s = this.seed;
        int h = Integer.bitCount(s);
        int g = 642214937;
        int f = h ^ 0x26476c19;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int sd = this.seed;
            int m = f ^ s + sd;
            int t = s + ((m >>> (s & 0x1F)) - (Integer.reverse(sd) ^ m));
            // Two doublings multiply t by 4 with wrapping; for example, 3 becomes 12.
            for (int k = 0; k < 2; k++) {
                t += t;
            }
            f = m ^ (Integer.reverseBytes(m) ^ m);
            // x enters only through highestOneBit(x); for example, 5 and 6 both contribute 4.
            s = t - (Integer.highestOneBit(x) ^ t);
            g -= this.seed ^ f;
            out[i] = Integer.rotateLeft(g, 12) - f ^ s;
        }
        return out;
    }

    /**
     * Maps one int to one int from seed and x only.
     */
    public int foldInt(int x) {
        int b = this.seed ^ x;
        int d = Integer.bitCount(b) ^ 0x26476a96;
        int g;
        // d shifted left by b's low five bits, compared signed with b, decides how g starts.
        if (d << (b & 0x1F) < b) {
            g = 0x26476a96 ^ ((d | x) ^ d & 0x189) - this.seed * b;
            b ^= b + d;
        } else {
            // + binds before ^, so the constant is xored with (-876123498 + d).
            g = 0x26476a96 ^ -876123498 + d;
        }
        // Four rounds update d and b while g stays fixed.
        for (int k = 0; k < 4; k++) {
            d -= (d + g) * 525;
            b ^= Integer.rotateLeft(g, this.seed & 0x1F) ^ this.seed * g;
        }
        int h = (x | g) ^ g & 0x11b ^ b;
        int z = (Integer.reverse(h) ^ h) + (h ^ Integer.highestOneBit(h));
        int m = g - this.seed + Integer.rotateRight(g, z & 0x1F) ^ d;
        return z ^ Integer.rotateLeft(g, 11) + m;
    }

    /**
     * Walks up to 16 rows, right to left across each row's first 16 entries, skipping null rows,
     * and packs the final f, e and s into one long.
     */
    public long digestReversed(int[][] grid) {
        int s = this.seed;
        int h = Integer.bitCount(s);
        int f = 642214991;
        int e = h ^ 0x26476c4f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][cols - 1 - j];
                // Four passes, rotating s by the pass number 0 to 3.
                for (int k = 0; k < 4; k++) {
                    if (Integer.rotateRight(s, k & 0x1F) <= e) {
                        f = (f + e) * 179;
                    } else {
                        e = e >>> (f & 0x1F) ^ ((f | f) ^ f & 0x2c0);
                    }
                }
                int m = s - (f << (s & 0x1F) ^ (Integer.bitCount(s) ^ f)) ^ (this.seed ^ f);
                s = m ^ Integer.rotateLeft(f, m & 0x1F);
            }
        }
        // f fills the low half unsigned, and the mixed int fills the high half.
        return (long) (Integer.rotateLeft(f, 28) - e ^ s) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with seed into one int; the start state uses y ^ x, but x enters again
     * through m, so swapping the arguments can change the result.
     */
    public int combine(int x, int y) {
        int b = y ^ x ^ this.seed;
        int r = Integer.reverse(b);
        int g = 642214219;
        int h = r ^ 0x2647694b;
        // Multiplication binds before &, so the low two bits of (b + b) * 297 choose the case.
        switch ((b + b) * 297 & 3) {
            case 0:
                b = r;
                break;
            case 1:
                b += b - h - h * h;
                break;
            case 2:
                h ^= 313581 - (this.seed + b) * 375;
                break;
            default:
                g = 642214219 - (this.seed + b);
                break;
        }
        int m = (g + g) * 343 - (b + x) * 315;
        int t = g + g * h;
        return Integer.rotateLeft(t - (((this.seed | t) ^ t & 0x264) + (m >>> (t & 0x1F))), 10) ^ m ^ h;
    }

    /**
     * Nine buckets filled from the first 64 characters read last to first; each character adds 1
     * to 4 to one slot.
     */
    public int[] nineBuckets(String s) {
        int h = this.seed;
        int g = Integer.reverse(h);
        int f = 642214633;
        int e = g ^ 0x26476ae9;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // Four passes; the branch compares e shifted right by its own low five bits with the
            // pass number.
            for (int k = 0; k < 4; k++) {
                if (e >> (e & 0x1F) > k) {
                    f = f * h ^ (f + e) * 317;
                } else {
                    h -= (h + h) * 291;
                }
            }
            int m = f ^ (this.seed + f) * 991;
            Integer.rotateLeft(e, m & 0x1F);
            int w = h + c;
            f = m ^ (Integer.bitCount(m) ^ m);
            e = w + (f - c ^ Integer.rotateLeft(w, this.seed & 0x1F));
            // The sign bit is cleared so % 9 gives 0..8, and the weight (e & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(f, 20) - e ^ h) & 0x7FFFFFFF) % 9] += (e & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per input position, up to 32; null gives an empty array.
     */
    public int[] remixInts(int[] a) {
        int s = this.seed;
        int h = Integer.reverseBytes(s);
        int g = 642214944;
        int f = h ^ 0x26476c20;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(a[i]);
            for (int k = 0; k < 4; k++) {
                // Precedence makes this s ^= s ^ (s & 0x2f6), which leaves only the bits of s
                // inside mask 0x2f6.
                s ^= (s | s) ^ s & 0x2f6;
            }
            int m = g + (((this.seed | f) ^ f & 0x5f) - (g >> (g & 0x1F)));
            int sh = m & 0x1F;
            f = f + (Integer.rotateRight(m, sh) + (Integer.reverse(f) ^ s)) ^ s >>> (s & 0x1F);
            int t = (this.seed | s) ^ s & 0x247;
            g = m + (Integer.rotateRight(s, sh) ^ t);
            out[i] = Integer.rotateLeft(g, 30) + f ^ s;
        }
        return out;
    }

    /**
     * Five buckets, with one step per character of the first 64; each step adds 1 to 4 to one
     * slot.
     */
    public int[] fiveBuckets(String s) {
        int h = this.seed;
        Integer.reverse(h);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int b = this.seed ^ h;
            int d = b ^ (b + b) * 483;
            for (int k = 0; k < 4; k++) {
                // Four passes fold the constant and h into d.
                d ^= 0x264768c8 ^ d ^ (h ^ d);
            }
            int m = d + (this.seed * 642214088 - (Integer.reverse(642214088) ^ 0x264768c8));
            int w = h - (642214088 >> (m & 0x1F));
            h = w ^ w;
            // The sign bit is cleared so % 5 gives 0..4.
            buckets[((Integer.rotateLeft(642214088, 30) ^ h ^ m) & 0x7FFFFFFF) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Running chain: each out[i] is the accumulator after subtracting step i's packed value, so
     * out[0] is the negated first step.
     */
    public long[] accumulateLongs(int[] ints) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214957;
        int e = g ^ 0x26476c2d;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // The multiplication wraps, so the sign test is on the wrapped product rather than on
            // h.
            if ((h + h) * 411 < 0) {
                f ^= (Integer.lowestOneBit(e) ^ h) - (h ^ e);
            } else {
                h ^= Integer.rotateLeft(e, h & 0x1F) ^ e + f;
            }
            int sd = this.seed;
            h ^= f * sd;
            e -= (f + e) * 145 + e * e;
            // Selector values 0 and 1 have their own cases; 2 and 3 share the default.
            switch (((e | e) ^ e & 0x3a9) & 3) {
                case 0:
                    h += e >> (x & 0x1F);
                    break;
                case 1:
                    f += h - sd ^ (f ^ e);
                    break;
                default:
                    f -= (e ^ h) + (e - h);
                    break;
            }
            f += x ^ h;
            // Packs ((rotateLeft(f, 15) - e) ^ h) high and f low; the mask keeps f's sign from
            // spreading into the high half.
            acc -= (long) (Integer.rotateLeft(f, 15) - e ^ h) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Xor chain: out[i] is the xor of every step value so far, so out[i] ^ out[i - 1] recovers
     * step i and out[0] is step 0 itself.
     */
    public long[] xorChainLongs(int[] ints) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214695;
        int e = g ^ 0x26476b27;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int m = f ^ (e << (e & 0x1F) ^ ((this.seed | h) ^ h & 0x267));
            int loops = 4;
            // Runs four times before h, m and e produce w.
            do {
                e ^= (e | e) ^ e & 0xb5;
                h -= Integer.bitCount(h) ^ m;
            } while (--loops > 0);
            int sh = e & 0x1F;
            int w = h ^ (h >>> sh) - (m + h);
            f = m ^ this.seed * e;
            Integer.rotateLeft(w, sh);
            Integer.rotateRight(f, sh);
            // Three passes, each rotating w by f's current low five bits.
            for (int k = 0; k < 3; k++) {
                f -= (f | f) ^ f & 0x1c2 ^ Integer.rotateRight(w, f & 0x1F);
            }
            h = e - this.seed + (x + e);
            e += (e << (h & 0x1F)) + ((f | h) ^ f & 0x206);
            acc ^= (long) (Integer.rotateLeft(f, 18) ^ h ^ e) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32; seedOffset is xored with seed to start h.
     */
    public byte[] encodeBytes(byte[] data, int seedOffset) {
        int h = seedOffset ^ this.seed;
        int g = Integer.reverse(h);
        int f = 642214981;
        int e = g ^ 0x26476c45;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            Integer.rotateLeft(f, e & 0x1F);
            // Four passes fold reverse(f) into h while f stays fixed.
            for (int k = 0; k < 4; k++) {
                h -= (Integer.reverse(f) ^ h) + (f - f);
            }
            int m = (e + b) * 857 + (h ^ Integer.bitCount(b));
            int t = (this.seed | f) ^ f & 0x36d ^ ((e | m) ^ e & 0x3d2) ^ m;
            h = t + ((f | e) ^ f & 0x2ab ^ t * e);
            // A signed comparison picks whether h and e are adjusted or f is rebuilt.
            if ((Integer.bitCount(e) ^ e) < e) {
                int sd = this.seed;
                h -= (e + sd) * 121 + (f + f) * 29;
                e += ((sd | h) ^ h & 0x3a6) - (e >>> (b & 0x1F));
            } else {
                f = (e | b) ^ e & 0x1c ^ h * e;
            }
            int w = Integer.bitCount(h) ^ e;
            // reverseBytes moves the sign-extended byte into the top eight bits and fills the
            // lower 24 with its sign; for example, 1 becomes 0x01000000.
            int z = f ^ Integer.reverseBytes(b) ^ w;
            f = (z ^ Integer.lowestOneBit(z)) + (h >> (z & 0x1F));
            out[i] = (byte) (Integer.rotateLeft(f, 24) + e ^ h);
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32, with h, e and f carried from byte to byte.
     */
    public byte[] permuteBytes(byte[] data, int seedOffset) {
        int h = seedOffset ^ this.seed;
        int g = Integer.reverse(h);
        int f = 642214813;
        int e = g ^ 0x26476b9d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            h ^= this.seed + f + ((f | e) ^ f & 0xfd);
            e ^= f - b - (f ^ f);
            // The low two bits of highestOneBit(h) ^ f pick the case; 2 and 3 share the default.
            switch ((Integer.highestOneBit(h) ^ f) & 3) {
                case 0:
                    f += f >>> (h & 0x1F);
                    break;
                case 1:
                    h -= this.seed + h;
                    break;
                default:
                    // Unsigned shift, so h fills with zeros from the left even when negative.
                    h >>>= e & 0x1F;
                    break;
            }
            int m = (e + h) * 763;
            f -= Integer.rotateLeft(h, b & 0x1F) ^ m;
            out[i] = (byte) (Integer.rotateLeft(f, 8) + e ^ h);
        }
        return out;
    }

    /**
     * Xor chain like xorChainLongs: adjacent entries xor to that step's value.
     */
    public long[] chainLongs(int[] ints) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214696;
        int e = g ^ 0x26476b28;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Three rounds; x enters each one through h * x.
            for (int k = 0; k < 3; k++) {
                e -= Integer.rotateRight(e, f & 0x1F) - h * x;
                f += f - h + (f & 0x3b3 ^ (this.seed | f));
            }
            h += (e - (Integer.rotateRight(f, e & 0x1F) - (Integer.bitCount(f) ^ h)) ^ h) - (f ^ f);
            e = Integer.highestOneBit(f) ^ h ^ (this.seed + h) * 969;
            acc ^= (long) (Integer.rotateLeft(f, 11) + e ^ h) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reversed chunking like splitChunks, returned as an array; joining the chunks gives the first
     * 64 characters reversed. Mask 6 tests bits 1 and 2.
     */
    public String[] splitReversed(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214765;
        int e = g ^ 0x26476b6d;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // (e + f) & 3 picks the case; 2 and 3 share the default.
            switch (e + f & 3) {
                case 0:
                    h += e & 0x37c ^ (this.seed | e) ^ h + c;
                    break;
                case 1:
                    Integer.bitCount(c);
                    break;
                default:
                    f += h * e + (e + e);
                    break;
            }
            // The first two slots are zero; the other two are h rotated and shifted by its low
            // five bits.
            int[] parts = new int[4];
            parts[0] = h ^ h;
            parts[1] = f - f;
            int sh = h & 0x1F;
            parts[2] = Integer.rotateLeft(h, sh);
            parts[3] = h >>> sh;
            for (int k = 0; k < 4; k++) {
                f ^= (Integer.bitCount(this.seed) ^ f) - (parts[k] ^ h);
            }
            f += h * h;
            h -= Integer.rotateRight(h, f & 0x1F);
            e = f >>> (h & 0x1F);
            cur.append(c);
            if (((Integer.rotateLeft(f, 5) ^ h ^ e) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Copies the list into a right-sized array, so empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * One printable char per input char from the first 64, produced in reverse, so output char 0
     * comes from the last input char; every output char falls in 32..95.
     */
    public String encodeReversed(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214868;
        int e = g ^ 0x26476bd4;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int m = e ^ ((f | e) ^ f & 0x24b);
            // Shifts m by the char's low five bits, then adds (m + m) * 115.
            e = m + ((m << (c & 0x1F)) + (m + m) * 115);
            f += this.seed * e;
            h += c * e ^ ((f | f) ^ f & 0x73);
            // Four passes, each xoring f rotated by h's low five bits into h, then scaling f by
            // seed + 1 with wrapping.
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateLeft(f, h & 0x1F);
                f += this.seed * f;
            }
            out.append((char) (((Integer.rotateLeft(f, 16) + e ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Reversed chunking with mask 5 on bits 0 and 2, returned as an array.
     */
    public String[] splitReversedOnMask(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h);
        int f = 642214964;
        int e = g ^ 0x26476c34;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int m = f ^ f + e;
            int sd = this.seed;
            f = e + h - (m & 0x2ca ^ (m | sd));
            // The low two bits of f ^ (f & 0x2d2) pick the case; 2 and 3 share the default.
            switch (((f | f) ^ f & 0x2d2) & 3) {
                case 0:
                    e -= ((h | sd) ^ h & 0x202) - (f ^ h);
                    break;
                case 1:
                    f -= f ^ c;
                    break;
                default:
                    f = Integer.highestOneBit(c) ^ e;
                    break;
            }
            h -= (this.seed + f) * 371 - ((h | e) ^ h & 0x161);
            cur.append(c);
            if (((Integer.rotateLeft(f, 15) - e ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs Euclid's algorithm on two operands that are each at least 1, so the loop ends, and xors
     * the gcd with a mix of x, y and seed.
     */
    public long gcdMix(int x, int y) {
        int b = x ^ y ^ this.seed;
        int g = Integer.reverse(b) ^ 0x26476be1;
        int sd = this.seed;
        int m = 642214881 + ((0x26476be1 ^ sd) - (sd + 642214881));
        int w = m ^ (Integer.rotateRight(b, m & 0x1F) ^ m >> (b & 0x1F));
        int z = w ^ g * sd - (b + g) * 327;
        int k = (z ^ (g << (sd & 0x1F)) - (Integer.lowestOneBit(x) ^ z)) - this.seed - g * x;
        // Widening before Math.abs avoids the overflow at Integer.MIN_VALUE, which gives
        // 2147483648 here. Adding b's low byte plus 1 keeps p at least 1; for example, x = -5 with
        // a low byte of 3 gives p = 9.
        long p = Math.abs((long) x) + (b & 0xFF) + 1L;
        // q follows the same rule using k's low byte, so q is at least 1 and the first pass never
        // returns.
        long q = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Euclid's algorithm; p ends as the greatest common divisor
        while (true) {
            long prev = p;
            p = q;
            // Worked case: p = 12 and q = 18 pass through (18, 12), (12, 6) and (6, 0), then 6 is
            // returned xored with the mix.
            if (p == 0L) {
                // The int mix is sign-extended when xored with the long, so a negative mix also
                // flips all 32 high bits of the gcd.
                return prev ^ (b ^ Integer.rotateLeft(k, 15) - g);
            }
            q = prev % p;
        }
    }

    /**
     * Builds a new HashMixer2 on each call, takes its mixInt of x, then mixes that value with seed
     * here.
     */
    public int remix(int x) {
        int v = new HashMixer2().mixInt(x);
        int b = Integer.bitCount(this.seed ^ v) ^ 0x26476c01;
        int sd = this.seed;
        int sh = v & 0x1F;
        int g = b - sd ^ b >> sh;
        int h = b - (Integer.bitCount(g) ^ b);
        int z = 642214913 - (642214913 + sd) * 663 ^ g * g;
        // z does not change in this loop, so the wrapped test on (z + z) * 489 sends all three
        // passes down the same branch.
        for (int k = 0; k < 3; k++) {
            if ((z + z) * 489 <= 14) {
                h += g >>> sh;
            } else {
                h -= z - k + Integer.rotateRight(h, z & 0x1F);
            }
        }
        return Integer.rotateLeft(z, 10) - h ^ g;
    }

    /**
     * Six buckets from the first 64 characters read last to first, each character adding 1 to 4.
     */
    public int[] reverseHistogram(String s) {
        int h = this.seed;
        int g = Integer.reverseBytes(h) ^ 0x26476c4f;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int m = g ^ 642214991 + h;
            h ^= Integer.reverseBytes(h) ^ m;
            g = m ^ c * h;
            int loops = 4;
            // h is fixed inside, so the test rotateRight(h, h & 0x1F) != 4 picks the same branch
            // in all four passes.
            while (loops-- > 0) {
                if (Integer.rotateRight(h, h & 0x1F) != 4) {
                    g ^= Integer.rotateLeft(g, g & 0x1F);
                } else {
                    g -= (642214991 + g) * 719;
                }
            }
            buckets[((Integer.rotateLeft(642214991, 18) + g ^ h) & 0x7FFFFFFF) % 6] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sixteen buckets from the first 64 characters, each character adding (g & 3) + 1 to one slot.
     */
    public int[] sixteenBuckets(String s) {
        int h = this.seed;
        int g = Integer.bitCount(h) ^ 0x26476958;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = t.charAt(i);
            // g drops by the same constant for each character, with wrapping, before it feeds the
            // slot and the weight.
            g -= 1284428464;
            parts[0] = c ^ g;
            parts[1] = 0;
            parts[2] = h - 642214232;
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            // h is rebuilt from seed and g alone, not from its previous value.
            h = (this.seed + 642214232) * 759 + Integer.rotateRight(g, 24);
            int slot = ((Integer.rotateLeft(642214232, 31) - g ^ h) & 0x7FFFFFFF) % 16;
            buckets[slot] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 inputs into new values and returns them sorted ascending, or descending when
     * descending is true; null gives an empty array. Sorting happens after mixing, so the output
     * order follows the mixed values, not the inputs.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int s = this.seed;
        Integer.reverse(s);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int seedShift = 642214084;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int lw = Integer.highestOneBit(s) ^ s;
            int m = seedShift - (seedShift - x + ((x | s) ^ s & 0xaa));
            s ^= (m + s) * 867;
            int loops = 3;
            while (loops-- > 0) {
                int sd = this.seed;
                // The ternary binds more loosely than -=, so m loses either seed * m or
                // highestOneBit(m) ^ m, chosen by a signed test against loops, which is 2, 1 and 0
                // inside the body.
                m -= m >> (sd & 0x1F) < loops ? sd * m : Integer.highestOneBit(m) ^ m;
            }
            seedShift = m + ((lw ^ lw) - (lw >>> (this.seed & 0x1F)));
            out[i] = Integer.rotateLeft(seedShift, 8) ^ s ^ lw;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Selection sort over at most 32 values: each pass finds the smallest (or largest)
            // remaining value and swaps it into place i, so for [5, 2, 9] ascending the first pass
            // moves 2 to the front. Strict comparisons keep the earliest of equal values as best.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reversed chunking with mask 5 on bits 0 and 2, returned as a list.
     */
    public List<String> chunkString(String s) {
        int h = this.seed;
        int f = 0x26476a5f ^ Integer.reverse(h);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int sd = this.seed;
            f -= (sd + f) * 819 ^ h << (sd & 0x1F);
            int k = ((h | h) ^ h & 0x112) - (h ^ sd) - (h + h) * 153;
            int m = k + ((Integer.highestOneBit(k) ^ h) - ((h | k) ^ h & 0x3b0));
            int e = m ^ (m << (m & 0x1F)) + (m << (f & 0x1F));
            int z = e - (((h | e) ^ h & 0xb8) - this.seed * e);
            cur.append(c);
            if (((Integer.rotateLeft(z, 28) + f ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 entries into one long, skipping null rows.
     */
    public long digestPairs(int[][] pairs) {
        int hi = this.seed;
        int lo = Integer.bitCount(hi);
        int g = 642214926;
        int e = lo ^ 0x26476c0e;
        int rows = (pairs == null) ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < rows; i++) {
            if (pairs[i] == null) continue;
            int cc = Math.min(pairs[i].length, 16);
            for (int j = 0; j < cc; j++) {
                int t = pairs[i][j];
                int opA = Integer.reverse(g) ^ g;
                // Three shifted or rotated forms of e, each xored with opC and subtracted into g
                // in one of the three rounds below.
                int[] ops = new int[3];
                int sd = this.seed;
                int opB = hi - (opA - g * sd);
                g ^= Integer.lowestOneBit(sd) ^ e;
                int opC = opB ^ g ^ Integer.rotateLeft(opB, t & 0x1F);
                ops[0] = e >>> (this.seed & 0x1F);
                ops[1] = Integer.rotateRight(e, this.seed & 0x1F);
                ops[2] = Integer.rotateRight(e, g & 0x1F);
                for (int k = 0; k < 3; k++) {
                    g += (opC + g) * 219 - (ops[k] ^ opC);
                }
                hi = opC - (this.seed * g + t * g);
            }
        }
        // Packs the mixed int high and g low, masked so g does not sign-extend.
        return (long) (Integer.rotateLeft(g, 25) - e ^ hi) << 32 ^ g & 0xFFFFFFFFL;
    }

    /**
     * Same Euclid scheme as gcdMix, with operands |a| and |b| each raised by a low byte plus 1, so
     * both are at least 1 and the loop ends.
     */
    public long combineWide(int a, int b) {
        int x = a ^ b ^ this.seed;
        int h = Integer.reverseBytes(x);
        int w = 642214447;
        h = h ^ 0x26476a2f;
        int lw = h & 0xa2 ^ (h | x);
        // The low two bits of x, rotated by its own low five bits, pick one of four ways to set w
        // or lw; the last case leaves w at its starting constant.
        int g = Integer.rotateRight(x, x & 0x1F) & 3;
        if (g == 0) {
            w = 0x26476a2f ^ 642214447 + this.seed + (Integer.reverseBytes(this.seed) ^ lw);
        } else if (g == 1) {
            w = 642214447 + (x >> (lw & 0x1F));
        } else if (g == 2) {
            w = 642214447 - Integer.rotateRight(lw, lw & 0x1F);
        } else {
            lw += 642214447 - x ^ (x + 642214447) * 439;
        }
        int q = Integer.bitCount(lw) ^ w;
        // The shift uses a's own low five bits.
        int sh = a & 0x1F;
        int r = w + (q + (w << sh));
        r = r - (Integer.reverse(lw) ^ x ^ r * x);
        int z = r + Integer.rotateLeft(r, sh);
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long n = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm; p ends as the greatest common divisor
        while (true) {
            long prev = p;
            p = n;
            if (p == 0L) {
                // The int mix is sign-extended when xored with the long gcd.
                return prev ^ (x ^ Integer.rotateLeft(z, 21) ^ lw);
            }
            n = prev % p;
        }
    }

    /**
     * Maps one int to one int from seed and x.
     */
    public int scramble(int x) {
        int a = this.seed ^ x;
        int g = Integer.bitCount(a) ^ 0x264769d4;
        // Three equal subtractions, so g loses 3 * (seed + a) with wrapping.
        for (int k = 0; k < 3; k++) {
            g -= this.seed + a;
        }
        int sd = this.seed;
        int m = g ^ (642214356 + sd) * 431 - Integer.rotateRight(g, sd & 0x1F);
        int m3 = m ^ m * m;
        return (x | 0x264769d4) ^ 0x180 ^ ((g | a) ^ g & 0x377) ^ a ^ Integer.rotateLeft(642214356, 15)
                ^ ((m3 | 0x264769d4) ^ m3 & 0x191) - (m3 & 0x3d4 ^ (m3 | m3));
    }
}
