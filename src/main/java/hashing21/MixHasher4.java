/*
 * Provides seed-keyed mixing routines that turn long and int arrays, strings, maps, int pairs,
 * matrices and doubles into hashes, per-element transforms, string segments, groupings and scaled
 * values. Each method copies the mutable seed field into a few local int state words and advances
 * them once per input element. Its result is built from the final state, so calls share nothing
 * but seed and give repeatable output for the same seed and input. Null arrays, strings and maps
 * are handled as empty, and inputs are capped at 32 elements, 64 characters, 16 by 16 matrix cells
 * or 64 generated entries.
 */
package hashing21;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
    public final long baseKey;
    /**
     * Every method reads this value, some many times inside their loops, and none writes it.
     * Reassigning it between calls changes all later outputs, while leaving it alone makes results
     * repeatable.
     */
    public int seed = 208569;

    /**
     * Only baseKey is set here; seed keeps its initializer, so two fresh instances return
     * identical results for identical inputs.
     */
    public MixHasher4() {
        baseKey = 375541554L;
    }

    /**
     * Hashes a long array into a single long.
     * @param longData array of longs
     * @return mixed long
     */
    public long hashLongArray(long[] longData) {
        int a1 = seed;
        int bitCount = Integer.bitCount(a1);
        int a2 = 375542383;
        int a3 = bitCount ^ 0x1662526F;
        // Null gives n = 0, so the loop is skipped and the result comes straight from the initial
        // state words. Longer arrays are cut to their first 32 elements, which the loop visits
        // from the last kept one back to index 0.
        int n = longData == null ? 0 : Math.min(longData.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longData[n - 1 - i];
            int b = a3 + (a1 ^ a1);
            for (int t = 0; t < 2; t++) {
                int current = seed;
                // Shift binds tighter than XOR, so only a2 is shifted, unsigned, by b's low five
                // bits (0..31) before being XORed with a1 and current.
                int adj = a1 ^ current ^ a2 >>> (b & 0x1F);
                a1 = adj - current * adj;
            }
            a1 ^= (b - b) * b;
            a2 = (seed + a1) * 125;
            for (int z = 4; z > 0; z--) {
                a2 ^= (b | a2) ^ b & 0x208;
                b ^= (b + (z - 1)) * 155;
            }
            a3 = b - ((b | a2) ^ b & 0x284);
        }
        // Packs the result: the int expression (rotateLeft(a2, 24) - a3, then XOR a1) fills the
        // high 32 bits and a2 fills the low 32. The mask matters because a2 = -1 widened to long
        // is all ones and would flip every high bit, while masked it is 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(a2, 24) - a3 ^ a1) << 32 ^ a2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes a single integer into a mixed value.
     * @param input the input integer
     * @return mixed hash
     */
    public int hashInt(int input) {
        // The input enters only here, XORed with seed; everything below is straight-line mixing
        // with no loop over data.
        int base = input ^ seed;
        int a = Integer.bitCount(base) ^ 0x166252DA;
        int b = base + base;
        // Shift binds tighter than the mask, so bits 26 and 27 of b pick the branch, and values 2
        // and 3 both take the default path; for example b = 0x0C000000 gives 3.
        switch (b >> 26 & 3) {
            case 0:
                break;
            case 1:
                // Masking seed with 0x1F keeps the shift count in 0..31, the range Java uses for
                // int shifts.
                b += (a << (seed & 0x1F)) + 375542490 * b;
                break;
            default:
                b ^= Integer.rotateLeft(b, b & 0x1F) ^ a - seed;
        }
        int mix = a + b ^ (b ^ a);
        int c = a + (seed + mix);
        for (int i = 1; i > 0; i--) {
            c = (mix + mix) * 873;
        }
        // Subtraction binds tighter than XOR, so the result is b XOR (rotateLeft(mix, 5) - c).
        return b ^ Integer.rotateLeft(mix, 5) - c;
    }

    /**
     * Splits input string into parts based on internal logic.
     * @param str input string
     * @return array of split strings
     */
    public String[] splitChunks(String str) {
        // Scans the first 64 characters forward, appending each to a running segment and closing
        // the segment when the evolving state passes the cut test. The segments, joined in order,
        // spell that prefix.
        int m = seed;
        int o = Integer.reverse(m) ^ 0x1662514B;
        int p = 375542091;
        // Null or empty input gives qq = 0, so no segment is built and an empty array is returned.
        int qq = str == null ? 0 : Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int ii = 0; ii < qq; ii++) {
            char current = str.charAt(ii);
            int guard = Integer.highestOneBit(seed) ^ o;
            // The branch compares the top set bit of seed, XORed with o, against p, so it depends
            // on state carried over from earlier characters.
            if (guard == p) {
                p = p + (p + o) + (Integer.rotateLeft(m, seed & 0x1F) + o * current);
            } else {
                o += m * o ^ seed + o;
            }
            int base = o + (p ^ o ^ (seed + m) * 405);
            o = base ^ base >> (m & 0x1F);
            int rot = Integer.rotateRight(p, o & 0x1F) - p * m;
            int alt = rot & 0x1F;
            Integer.reverseBytes(rot);
            for (int k = 0; k < 4; k++) { o ^= Integer.reverseBytes(m) ^ o; }
            m -= (m + o) * 329;
            p = Integer.rotateRight(o, alt) + rot;
            acc.append(current);
            int hashCheck = Integer.rotateLeft(p, 29) + o;
            // Cuts after the current character when the low three bits of hashCheck ^ m are all
            // zero; a test value of 8 cuts, 9 does not. The character is appended first, so every
            // emitted segment is non-empty.
            if (((hashCheck ^ m) & 0x7) == 0) { chunks.add(acc.toString()); acc = new StringBuilder(); }
        }
        // Flushes characters after the last cut so none of the scanned prefix is lost.
        if (acc.length() > 0) chunks.add(acc.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a list of chunks from input string.
     * @param val input string
     * @return list of chunks
     */
    public List<String> splitChunkList(String val) {
        // Works like splitChunks but returns an ArrayList and reads the first 64 characters from
        // the last one toward the first. Each segment therefore holds characters in reverse order:
        // for "abc" with a cut after every character the list is ["c", "b", "a"].
        int mm = seed;
        int nn = Integer.reverse(mm) ^ 0x166252A6;
        int oo = 375542438;
        int len = val == null ? 0 : Math.min(val.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = val.charAt(len - 1 - i);
            int offset = nn - ((nn | oo) ^ nn & 0x36C);
            offset = offset + offset ^ (Integer.highestOneBit(oo) ^ mm);
            // (mm + c) * 161 can overflow and wrap negative, so whether this branch runs does not
            // grow steadily with c.
            if ((mm + c) * 161 >= c) {
                oo -= (seed | offset) ^ offset & 0x29B;
                offset += Integer.rotateLeft(offset, offset & 0x1F) + (Integer.reverseBytes(mm) ^ oo);
            } else {
                mm ^= (mm | offset) ^ mm & 0x74;
            }
            nn = offset - (mm - seed);
            // c & 0x1F uses the character's low five bits as the unsigned shift distance, so '@'
            // (64) and '`' (96) both shift by zero.
            for (int k = 0; k < 4; k++) { mm += (nn >>> (c & 0x1F)) - ((nn | mm) ^ nn & 0x185); nn = (nn + mm) * 285; }
            mm ^= (nn | mm) ^ nn & 0xAA;
            seg.append(c);
            // Mask 5 tests bits 0 and 2 together: a test value of 2 cuts, while 1 or 4 do not.
            if ((5 & (Integer.rotateLeft(oo, 5) - nn ^ mm)) == 0) {
                result.add(seg.toString()); seg = new StringBuilder();
            }
        }
        // Adds the last partial segment; an empty or null input leaves the list empty.
        if (seg.length() > 0) result.add(seg.toString());
        return result;
    }

    /**
     * Hashes a string with an integer salt.
     * @param data the string
     * @param salt integer salt
     * @return hashed integer
     */
    public int hashStringSeeded(String data, int salt) {
        // salt reaches the state only through salt ^ seed, and seed is not read again, so only
        // that XOR matters: salt 5 with seed 3 behaves like salt 6 with seed 0.
        int base = salt ^ seed;
        int x = Integer.reverseBytes(base) ^ 0x16625103;
        int y = 375542019;
        String seq = data == null ? "" : data;
        // Caps the scan at the first 64 characters, which the loop reads last to first; null and
        // empty strings leave the initial state untouched.
        int lim = Math.min(seq.length(), 64);
        for (int j = 0; j < lim; j++) {
            char c = seq.charAt(lim - 1 - j);
            base -= ((base | base) ^ base & 0x89) - (base + x) * 693;
            for (int t = 4; t > 0; t--) { x += (x | x) ^ x & 0x1D4; }
            y = x - c;
        }
        // Subtraction binds before XOR: rotateLeft(y, 11) - x, then XOR base.
        return Integer.rotateLeft(y, 11) - x ^ base;
    }

    /**
     * Scrambles an integer using seed and rotations.
     * @param num input integer
     * @return scrambled integer
     */
    public int scrambleInt(int num) {
        // num reaches the result three ways: through base here, through the OR with base in twist,
        // and through its bit count in the final combine.
        int base = seed ^ num;
        int q = Integer.bitCount(base) ^ 0x1662530C;
        Integer.rotateRight(q, base & 0x1F);
        for (int t = 0; t < 3; t++) { base = seed + 375542540 ^ Integer.rotateRight(q, q & 0x1F); }
        int twist = q - ((base | num) ^ base & 0x2FD);
        // With two's complement wraparound the constant cancels exactly, so mix equals seed
        // whatever seed is.
        int mix = 375542540 - (375542540 - seed);
        for (int r = 4; r > 0; r--) {
            base -= (base >>> (mix & 0x1F)) + (twist ^ mix);
            twist = mix * mix;
        }
        int combined = Integer.bitCount(num) ^ mix ^ mix - twist ^ base;
        // Evaluates as combined XOR (combined * twist) XOR (rotateLeft(mix, 4) + twist).
        return combined ^ combined * twist ^ Integer.rotateLeft(mix, 4) + twist;
    }

    /**
     * Mixes a long array into a single mixed long.
     * @param longs array of longs
     * @return mixed long
     */
    public long mixLongs(long[] longs) {
        // Visits up to 32 elements from the last kept one back to index 0, folding each 64-bit
        // value to 32 bits before mixing it into s1, s2 and s3.
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x16625032;
        int s3 = 375541810;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int a = 0; a < len; a++) {
            long v0 = longs[len - 1 - a];
            // XORs the high half into the low half before truncation so both halves affect loV;
            // 0x0000000100000000L gives loV = 1.
            int loV = (int) (v0 ^ v0 >>> 32);
            int stuff = seed * s1 + (s3 + s3) * 103;
            for (int b = 3; b > 0; b--) {
                // A signed comparison against the countdown b; when it fails, s1 is overwritten
                // from s2 instead of accumulating loV.
                if ((seed ^ stuff) <= b) {
                    s1 += (s2 ^ loV) - Integer.rotateRight(stuff, stuff & 0x1F);
                } else {
                    s1 = s2 + s2;
                }
            }
            s1 += s2 >>> (s1 & 0x1F);
            s3 = Integer.rotateLeft(s1, s2 & 0x1F) + (Integer.highestOneBit(s1) ^ stuff);
            s2 += Integer.reverseBytes(s3) ^ s1 ^ Integer.rotateLeft(s3, s1 & 0x1F);
        }
        // High 32 bits come from rotateLeft(s3, 1) + s2, then XOR s1; the low 32 hold s3
        // zero-extended.
        return (long) (Integer.rotateLeft(s3, 1) + s2 ^ s1) << 32 ^ s3 & 0xFFFFFFFFL;
    }

    /**
     * Combines two integers into a hashed value.
     * @param a first int
     * @param b second int
     * @return combined hash
     */
    public int combineInts(int a, int b) {
        int[] arr = new int[3];
        // XOR makes base symmetric in a and b, but a is used again alone in mix, so swapping the
        // arguments generally changes the result.
        int base = b ^ a ^ seed;
        int t = Integer.reverse(base) ^ 0x16625087;
        t = t ^ (Integer.highestOneBit(t) ^ t);
        int mix = base - (a + 375541895) * 385;
        int q1 = 375541895 + t;
        // XOR with the lowest set bit clears that bit: mix = 12 (binary 1100) gives q2 = 8.
        int q2 = Integer.lowestOneBit(mix) ^ mix;
        arr[0] = q1;
        arr[1] = q2;
        arr[2] = q1 * 307;
        // One subtraction per entry of arr, so q1, q2 and q1 * 307 all feed mix.
        for (int i = 0; i < 3; i++) { mix -= (Integer.reverse(seed) ^ 0x16625087) - (t - arr[i]); }
        int finalA = 375541895 + mix ^ 0x16625087;
        // >> is an arithmetic shift, so a negative mix stays negative after shifting by finalA's
        // low five bits.
        int finalB = t - ((mix >> (finalA & 0x1F)) + finalA * mix);
        for (int s = 2; s > 0; s--) {
            finalB ^= Integer.rotateLeft(finalA, finalB & 0x1F) - seed * finalA;
            mix += finalA >> (mix & 0x1F) ^ mix * mix;
        }
        return Integer.rotateLeft(finalA, 27) + finalB ^ mix;
    }

    /**
     * Splits an input string using hashed state logic.
     * @param s input string
     * @return array of strings split at conditions
     */
    public String[] splitStrings(String s) {
        // Reads the first 64 characters last to first, so segments hold reversed text, and cuts
        // when bit 2 of the test value is clear.
        int a = seed;
        Integer.reverse(a);
        String c = s == null ? "" : s;
        int cl = Math.min(c.length(), 64);
        List<String> a2l = new ArrayList<String>();
        StringBuilder b2 = new StringBuilder();
        int x = 375542004;
        for (int ii = 0; ii < cl; ii++) {
            char zz = c.charAt(cl - 1 - ii);
            x -= a * a;
            int y = a * x;
            for (int j = 0; j < 2; j++) { a = Integer.rotateLeft(x, y & 0x1F); }
            y = y ^ (x ^ y) + a * zz;
            a ^= ((x | seed) ^ x & 0x187) - Integer.rotateRight(y, seed & 0x1F);
            b2.append(zz);
            // Only bit 2 is tested: a test value of 3 cuts, 4 does not.
            if (((Integer.rotateLeft(x, 30) + y ^ a) & 0x4) == 0) {
                a2l.add(b2.toString());
                b2 = new StringBuilder();
            }
        }
        // Emits any characters after the last cut; null input yields an empty array.
        if (b2.length() > 0) a2l.add(b2.toString());
        return a2l.toArray(new String[a2l.size()]);
    }

    /**
     * Combines all longs in array into hashed state.
     * @param v input long array
     * @return combined long
     */
    public long foldLongs(long[] v) {
        // Visits up to 32 elements from the last kept one back to index 0, folding each long to 32
        // bits by XORing its halves.
        int p1 = seed;
        int p2 = Integer.bitCount(p1) ^ 0x1662520B;
        int p3 = 375542283;
        int nn = v == null ? 0 : Math.min(v.length, 32);
        for (int o = 0; o < nn; o++) {
            long w = v[nn - 1 - o];
            int ww = (int) (w ^ w >>> 32);
            for (int tickle = 4; tickle > 0; tickle--) {
                p1 = (p1 >> (p2 & 0x1F)) - (p1 ^ ww);
                // Runs with tickle = 4, 3, 2, 1, so p3 takes in tickle - 1 = 3, 2, 1, 0 on the
                // four passes.
                p3 = p3 ^ Integer.bitCount(seed) ^ p3 - (tickle - 1);
            }
            int mixed = p1 ^ (Integer.rotateRight(p2, p2 & 0x1F) ^ (Integer.bitCount(p2) ^ p1));
            int bits = Integer.bitCount(seed) ^ p2;
            p3 = p2 ^ p3;
            p1 = mixed - (bits ^ p3);
            p2 -= p3 - p3;
            for (int g = 2; g > 0; g--) {
                // Compares p3 rotated by seed's low five bits with p1; both branches rewrite p2,
                // only differently.
                if (Integer.rotateLeft(p3, seed & 0x1F) != p1) {
                    p2 -= p2 * p3 + (p1 + p2);
                } else {
                    p2 ^= p2 + p2;
                }
            }
        }
        // High 32 bits hold rotateLeft(p3, 26) + p2 XOR p1, and the low 32 hold p3 zero-extended.
        return (long) (Integer.rotateLeft(p3, 26) + p2 ^ p1) << 32 ^ p3 & 0xFFFFFFFFL;
    }

    /**
     * Splits a string based on character hashing.
     * @param txt the input
     * @return array of token pieces
     */
    public String[] splitText(String txt) {
        // Reads the first 64 characters last to first, so segments hold reversed text, and cuts
        // when bit 2 of the test value is clear.
        int aaa = seed;
        int ccc = Integer.reverse(aaa) ^ 0x16624F86;
        String buf = txt == null ? "" : txt;
        int wlen = Math.min(buf.length(), 64);
        List<String> pl = new ArrayList<String>();
        StringBuilder x = new StringBuilder();
        int ben = 375541638;
        for (int l = 0; l < wlen; l++) {
            char q = buf.charAt(wlen - 1 - l);
            aaa += (aaa ^ aaa) + (Integer.bitCount(aaa) ^ aaa);
            ben ^= ccc >>> (q & 0x1F);
            // ccc * ben can overflow, so the signed product decides whether aaa or ben is updated
            // on this character.
            if (ccc * ben > 1) aaa += ben + ben ^ ((ccc | ccc) ^ ccc & 0x358);
            else ben += Integer.lowestOneBit(ccc) ^ ben;
            int step = ccc - (Integer.bitCount(seed) ^ aaa ^ (seed + ccc) * 943);
            ccc = step + ((ben + step) * 965 ^ ben + ben);
            x.append(q);
            if (((Integer.rotateLeft(ben, 12) - ccc ^ aaa) & 4) == 0) {
                pl.add(x.toString());
                x = new StringBuilder();
            }
        }
        if (x.length() > 0) pl.add(x.toString());
        return pl.toArray(new String[pl.size()]);
    }

    /**
     * Generates transformed ints using scramble mechanic.
     * @param inputArray input ints
     * @return scrambled ints
     */
    public int[] transformInts(int[] inputArray) {
        // One output per kept input, in input order. Because a, b and c carry over between
        // elements, out[i] depends on inputs 0 through i, and changing one element changes its
        // output and every later one.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x16624F79;
        int c = 375541625;
        int len = inputArray == null ? 0 : Math.min(inputArray.length, 32);
        // Output length is min(length, 32); null input gives an empty array.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int in = inputArray[i];
            a += a - in + (c + c) * 57;
            int fizz = a + b;
            int foo = (c ^ b * b) + fizz * 17;
            // Four values derived from foo, fizz and a; the loop below adds one of them, plus seed
            // and b terms, into foo per pass.
            int[] intst = new int[] {
                    (foo + foo) * 743,
                    fizz * 571,
                    (foo + a) * 923,
                    (foo | foo) ^ foo & 0x27
            };
            for (int k = 0; k < 4; k++) {
                foo += seed * b + (intst[k] + b);
            }
            // The input's low five bits pick the left shift applied to a.
            b ^= in * a ^ a << (in & 0x1F);
            if ((Integer.reverseBytes(a) ^ foo) == b) {
                Integer.rotateLeft(foo, a & 0x1F);
                c = Integer.reverseBytes(b) ^ b ^ seed + a;
            } else {
                c = foo - (seed ^ a);
            }
            // Evaluates as (rotateLeft(c, 21) + b) XOR a.
            out[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        return out;
    }

    /**
     * Transforms map keys using seed logic and input prefix.
     * @param data the map
     * @param prefix prefix string
     * @return transformed map
     */
    public Map<String,String> prefixKeys(Map<String,String> data, String prefix) {
        // Builds a new map and leaves data unchanged. New keys follow data's iteration order, and
        // each one is prefix, then key text, then a hex suffix drawn from state that advances once
        // per entry; values are copied as text.
        int alpha = seed;
        int beta = Integer.reverseBytes(alpha) ^ 0x16625160;
        int gamma = 375542112;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // Null data returns an empty map at once; a null prefix is then treated as an empty
        // string.
        if (data == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> en : data.entrySet()) {
            // String.valueOf turns a null key into "null", which still gets the prefix and suffix.
            String k = String.valueOf(en.getKey());
            int c = alpha - (alpha >>> (beta & 0x1F) ^ (seed ^ alpha));
            for (int z = 1; z > 0; z--) {
                if ((c ^ beta) < gamma) gamma = seed + c;
                else beta -= gamma ^ c;
            }
            int shifted = gamma - (c - seed);
            alpha = c + (beta + seed) * 285;
            gamma = shifted - (((seed | shifted) ^ shifted & 0xCC) + (shifted + alpha));
            // toHexString reads the int as unsigned and gives 1 to 8 lowercase digits without
            // padding: 255 gives "ff" and -1 gives "ffffffff". If two entries produce the same new
            // key, the later put replaces the earlier value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(gamma, 20) - beta ^ alpha);
            // A null value is stored as the text "null".
            String nv = String.valueOf(en.getValue());
            out.put(nk, nv);
        }
        return out;
    }

    /**
     * Multiplies input doubles using control flow.
     * @param dArray array of input doubles
     * @return scaled outputs
     */
    public double[] scaleDoubles(double[] dArray) {
        // Scales each element by a factor drawn from state that advances once per element, so the
        // same value at different positions is usually scaled differently.
        int z0 = seed;
        int z1 = Integer.bitCount(z0) ^ 0x16625056;
        int z2 = 375541846;
        int ln = dArray == null ? 0 : Math.min(dArray.length, 32);
        double[] out = new double[ln];
        for (int u = 0; u < ln; u++) {
            Double.doubleToLongBits(dArray[u]);
            int alt = z0 ^ (z0 - z2 ^ (z0 ^ seed));
            int q = (alt + z1) * 779 - Integer.rotateLeft(alt, seed & 0x1F);
            int tmp = z1 ^ z1 * alt;
            for (int t = 2; t > 0; t--) {
                int shift = alt & 0x1F;
                int step = tmp ^ (q >> shift) + Integer.rotateLeft(alt, shift);
                tmp = step + ((step | step) ^ step & 0x66 ^ q + step);
            }
            q = q - (alt + q);
            z0 = alt - (alt + alt);
            z2 = q + (q + z0);
            z1 = tmp ^ z0 - z2 + (tmp ^ z2);
            // The factor (masked value + 1) lies in 1..128 and the divisor |z1| + 1 is at least 1,
            // so the magnitude never exceeds 128 times the input. Casting before abs makes
            // Integer.MIN_VALUE give 2147483648.0. Example: masked value 5 and z1 = 2 give input *
            // 6 / 3, twice the input; NaN and infinities pass through.
            double scaled = dArray[u] * (((Integer.rotateLeft(z2, 15) ^ z0 ^ z1) & 0x7F) + 1.0D) / (Math.abs((double) z1) + 1.0D);
            out[u] = scaled;
        }
        return out;
    }

    /**
     * Complex long digest.
     * @param vec array of longs
     * @return digested hash
     */
    public long digestLongs(long[] vec) {
        // Visits up to 32 elements in forward order, folding each long to 32 bits by XORing its
        // halves.
        int w1 = seed;
        int w2 = Integer.reverseBytes(w1) ^ 0x1662518A;
        int w3 = 375542154;
        int ln = vec == null ? 0 : Math.min(vec.length, 32);
        for (int tt = 0; tt < ln; tt++) {
            long z = vec[tt];
            int iz = (int) (z ^ z >>> 32);
            for (int yy = 1; yy > 0; yy--) {
                w1 ^= Integer.reverse(seed) ^ w1;
                w2 -= w1 ^ w1;
            }
            // Keeps only the top set bit of the folded element: 0x00F0 gives 0x0080, any negative
            // value gives Integer.MIN_VALUE and zero gives zero.
            int high = Integer.highestOneBit(iz) ^ w2;
            int mixed = w1 ^ (high ^ ((w1 | seed) ^ w1 & 0xB1));
            int res = w3 + (mixed + w3 ^ w3 * w3);
            w3 = res ^ (Integer.rotateRight(w2, res & 0x1F) ^ seed * mixed);
            w2 = ((mixed | w3) ^ mixed & 0x3BB) - (mixed - w3);
            // The element enters again here through (iz + mixed) * 285.
            int folded = mixed ^ (w2 >>> (w3 & 0x1F)) - (iz + mixed) * 285;
            w1 = folded - ((w2 << (folded & 0x1F)) + seed * w3);
        }
        // High 32 bits hold rotateLeft(w3, 7) XOR w1 XOR w2; the low 32 hold w3 zero-extended.
        return (long) (Integer.rotateLeft(w3, 7) ^ w1 ^ w2) << 32 ^ w3 & 0xFFFFFFFFL;
    }

    /**
     * Groups items by modulus 7.
     * @param numbers array of ints
     * @return map grouped
     */
    public Map<Integer,List<Integer>> groupByMod7(int[] numbers) {
        // Sorts up to 32 values into buckets keyed 0..6; keys appear in the order each is first
        // used.
        int m1 = seed;
        int m2 = Integer.reverse(m1) ^ 0x16625210;
        int m3 = 375542288;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer,List<Integer>> res = new LinkedHashMap<Integer,List<Integer>>();
        for (int w = 0; w < n; w++) {
            int q = numbers[w];
            int a = m1 - ((m3 ^ seed) - Integer.rotateRight(m2, seed & 0x1F));
            m3 += (Integer.reverseBytes(a) ^ a) - Integer.rotateRight(m3, seed & 0x1F);
            int b = m3 + q;
            int c = a + (b * 105 - (Integer.highestOneBit(q) ^ a));
            m1 = c + (b * 767 - c * m3);
            m2 += Integer.rotateRight(m2, m3 & 0x1F) ^ m3 + m1;
            for (int y = 3; y > 0; y--) {
                int shift = m2 & 0x1F;
                m1 = (m1 ^ (m1 ^ m3) - Integer.rotateLeft(m3, shift)) - (Integer.rotateLeft(m3, shift) + (m2 + m2));
            }
            // Clearing the sign bit keeps the remainder in 0..6, since Java's % of a negative is
            // negative; a test value of -1 becomes 2147483647, which gives 1.
            int dig = ((Integer.rotateLeft(m3, 16) - m2 ^ m1) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = res.get(dig);
            if (bucket == null) { bucket = new ArrayList<Integer>(); res.put(dig, bucket); }
            // Stores q ^ m2, with m2 taken after this element's update, so buckets hold
            // transformed values rather than the inputs.
            bucket.add(q ^ m2);
        }
        return res;
    }

    /**
     * Combines two inputs to a single hash.
     * @param in1 first int
     * @param in2 second int
     * @return hashed combination
     */
    public int mixPair(int in1, int in2) {
        // The inputs reach the result only through the bit count of in1 ^ in2 ^ seed, since R and
        // S depend on seed alone. There are at most 33 outcomes per seed, and swapped arguments
        // give equal results; with seed 0, (3, 0) and (5, 0) both have two set bits and agree.
        int I = Integer.bitCount(in1 ^ in2 ^ seed) ^ 0x16624F9C;
        int R = 375541660 + seed * 375541660;
        int S = I << (R & 0x1F);
        Integer.bitCount(I);
        Integer.bitCount(seed);
        for (int lo = 0; lo < 2; lo++) {
            I += (S | S) ^ S & 0x324;
        }
        return I - (R >>> (seed & 0x1F) ^ I * R) ^ (Integer.rotateLeft(R, 23) ^ (S ^ R * S));
    }

    /**
     * Reduces long array to a scalar.
     * @param sample array of longs
     * @return reduced long
     */
    public long reduceLongs(long[] sample) {
        // Visits up to 32 elements from the last kept one back to index 0, folding each long to 32
        // bits by XORing its halves.
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x16624FC6;
        int k3 = 375541702;
        int len = sample == null ? 0 : Math.min(sample.length, 32);
        for (int j = 0; j < len; j++) {
            int[] vals = new int[3];
            long varies = sample[len - 1 - j];
            int vi = (int) (varies ^ varies >>> 32);
            // >> is arithmetic and shifts by the folded element's low five bits, so vi enters
            // delta through k3's shift.
            int delta = k2 - (k3 * seed - (k3 >> (vi & 0x1F)));
            k3 ^= k1 + seed ^ ((k3 | vi) ^ k3 & 0xF1);
            vals[0] = (seed | k1) ^ k1 & 0x147;
            vals[1] = (delta | k3) ^ delta & 0x223;
            vals[2] = k3 ^ k1;
            for (int zz = 0; zz < 3; zz++) {
                k1 ^= Integer.bitCount(vals[zz]) ^ k1;
            }
            int next = delta + (vi ^ k3 ^ Integer.rotateLeft(delta, delta & 0x1F));
            k2 = next + ((k1 | seed) ^ k1 & 0x1D6);
            k1 ^= Integer.rotateLeft(k3, seed & 0x1F);
        }
        // High 32 bits hold rotateLeft(k3, 2) - k2 XOR k1; the low 32 hold k3 zero-extended.
        return (long) (Integer.rotateLeft(k3, 2) - k2 ^ k1) << 32 ^ k3 & 0xFFFFFFFFL;
    }

    /**
     * Maps input ints using state.
     * @param vals array of ints
     * @return mapped array
     */
    public int[] mapInts(int[] vals) {
        // One output per kept input, in order, with x1, x2 and x3 carried across elements, so each
        // output depends on earlier positions.
        int x1 = seed;
        int x2 = Integer.reverse(x1) ^ 0x166251F1;
        int x3 = 375542257;
        int ln = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[ln];
        for (int it = 0; it < ln; it++) {
            int ii = vals[it];
            int alpha = x3 + (x2 * x2 - (x3 + seed));
            if ((Integer.lowestOneBit(seed) ^ x1) == alpha) {
                alpha = alpha + (Integer.rotateLeft(alpha, x1 & 0x1F) - (alpha ^ x1)) - seed * x2;
            } else {
                x1 -= alpha - alpha;
            }
            x2 -= Integer.rotateLeft(alpha, alpha & 0x1F) ^ (x1 ^ x1);
            x3 = alpha ^ (seed + alpha ^ (Integer.highestOneBit(alpha) ^ alpha));
            // Addition binds tighter than the mask, so the low two bits of x2 + x3 pick the case.
            // The element's own value is read only in case 0, through its highest set bit.
            switch (x2 + x3 & 0x3) {
                case 0: x3 -= Integer.highestOneBit(ii) ^ x2 ^ x3 - x3; break;
                case 1: x2 ^= x3 >> (seed & 0x1F); break;
                case 2: x3 += Integer.reverseBytes(x3) ^ x2; break;
                default: x1 ^= (seed | x3) ^ x3 & 0x10D;
            }
            // The output combines rotateLeft(x3, 8) with x1 and then x2, after this element's
            // updates.
            int q = Integer.rotateLeft(x3, 8) ^ x1;
            q = q ^ x2;
            out[it] = q;
        }
        return out;
    }

    /**
     * Records presence frequency of strings with internal hash mechanics.
     * @param strings array of string inputs
     * @return map of string to count
     */
    public Map<String,Integer> countStrings(String[] strings) {
        // Counts derived keys rather than raw strings: each key is the trimmed string followed by
        // a short hex suffix from state that advances once per element.
        int n1 = seed;
        int n2 = Integer.reverseBytes(n1) ^ 0x16625038;
        int n3 = 375541816;
        int k = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> countMap = new LinkedHashMap<String,Integer>();
        for (int ii = 0; ii < k; ii++) {
            String w = strings[ii];
            // A null element contributes hash 0 here and an empty string to its key.
            int ch = w == null ? 0 : w.hashCode();
            for (int jj = 0; jj < 3; jj++) {
                n2 ^= ((n1 | n3) ^ n1 & 0xA) + (Integer.lowestOneBit(n2) ^ n2);
                n3 -= n1 >>> (n2 & 0x1F);
            }
            int f = n3 - (n3 + n1);
            int hash1 = Integer.bitCount(f) ^ n1;
            n1 = Integer.rotateRight(n1, n2 & 0x1F) ^ hash1;
            if ((Integer.reverse(n1) ^ f) > ch) {
                n3 = f - (n2 ^ n1);
                n2 += n1 * ch - Integer.rotateLeft(n1, seed & 0x1F);
            } else {
                n3 = f - (n2 ^ f);
            }
            n2 ^= ch;
            // Masking with 0x1F gives 0..31, so the suffix is "0" to "1f"; " a " with suffix value
            // 17 becomes "a11". Two occurrences share a count only when their suffixes match, and
            // " a" and "a" trim to the same text.
            String key = (strings[ii] == null ? "" : strings[ii].trim()) + Integer.toHexString((Integer.rotateLeft(n3, 28) - n2 ^ n1) & 0x1F);
            Integer prev = countMap.get(key);
            // First sighting stores 1 and later ones add 1; LinkedHashMap keeps keys in first-seen
            // order.
            int newCount = prev == null ? 1 : prev + 1;
            countMap.put(key, newCount);
        }
        return countMap;
    }

    /**
     * Index of matched value in mapped ints.
     * @param vec input ints
     * @param val target value
     * @return index
     */
    public int indexOfValue(int[] vec, int val) {
        // val seeds the state as well as being the target, so the same array gives different
        // matches for different val.
        int v1 = Integer.reverseBytes(seed ^ val) ^ 0x16625162;
        int v2 = 375542114;
        int sz = vec == null ? 0 : Math.min(vec.length, 32);
        int hitIndex = -1;
        for (int i = 0; i < sz; i++) {
            int pos = vec[i];
            int rotated = Integer.rotateLeft(v2, v2 & 0x1F) + (Integer.reverseBytes(v2) ^ v1);
            int tag = rotated ^ rotated + v1 + v1 * seed;
            int comp = v2 + (v2 - seed) + (seed ^ v1);
            for (int r = 2; r > 0; r--) {
                comp = (comp >> (v1 & 0x1F)) - (v1 ^ pos);
                v1 += comp;
            }
            v2 = comp ^ tag * comp + (Integer.highestOneBit(tag) ^ tag);
            v1 = (v1 ^ (v2 + tag) * 869 - (tag << (v1 & 0x1F))) * tag;
            // Compares a derived value, not vec[i], against val. The loop does not stop on a
            // match, so the last matching index wins, and -1 is returned when nothing matches or
            // the array is null or empty.
            if ((Integer.rotateLeft(v2, 13) - v1 ^ tag) == val) hitIndex = i;
        }
        return hitIndex;
    }

    /**
     * Folds string with seed.
     * @param input string input
     * @param key integer key
     * @return folded integer
     */
    public int foldString(String input, int key) {
        // key and seed are XORed into k, and seed is read again inside the loop.
        int k = key ^ seed;
        int a = Integer.reverse(k) ^ 0x166250D5;
        int b = 375541973;
        String str = input == null ? "" : input;
        // Caps the loop at 64 passes, one per character of the first 64; null and empty strings
        // return from the initial state.
        int l = Math.min(str.length(), 64);
        for (int x = 0; x < l; x++) {
            str.charAt(l - 1 - x);
            int foo = k - (k - a);
            k = foo ^ foo + a;
            b += k ^ seed;
            int bar = a ^ b - seed;
            a = bar ^ (Integer.highestOneBit(seed) ^ bar) + (bar ^ k);
        }
        // Evaluates as (rotateLeft(b, 17) + a) XOR k.
        return Integer.rotateLeft(b, 17) + a ^ k;
    }

    /**
     * Groups mapped result int into categories mod 13.
     * @param items array of ints
     * @return map of categories to values
     */
    public Map<Integer,List<Integer>> groupByMod13(int[] items) {
        // Reads up to 32 values last to first, so each list holds its values in reverse input
        // order; keys are 0..12.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x166251C1;
        int c = 375542209;
        int q = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < q; i++) {
            int foo = items[q - 1 - i];
            c = c - (b * a ^ b - foo);
            c = c + Integer.rotateRight(c, seed & 0x1F);
            b -= c + foo - (Integer.lowestOneBit(b) ^ c);
            for (int z = 2; z > 0; z--) {
                a += b * a - (seed + a) * 423;
            }
            a ^= b + a;
            // Clearing the sign bit keeps the group in 0..12; a test value of -1 becomes
            // 2147483647, which gives 10.
            int group = ((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF) % 13;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(group, list);
            }
            // Stores foo ^ b, with b after this element's update, rather than the input itself.
            list.add(foo ^ b);
        }
        return map;
    }

    /**
     * Creates hashed integer from string and offset.
     * @param text input string
     * @param offset offset value
     * @return hashed output
     */
    public int digestString(String text, int offset) {
        // offset and seed are XORed into o; characters are then read forward from index 0, up to
        // 64 of them.
        int o = offset ^ seed;
        int p = Integer.reverseBytes(o) ^ 0x16624F7D;
        int q = 375541629;
        String inText = text == null ? "" : text;
        int len = Math.min(inText.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = inText.charAt(i);
            // The character's low five bits set the rotation distance applied to p.
            int hash = p - Integer.rotateRight(p, ch & 0x1F);
            q = (Integer.reverse(q) ^ hash) + ((hash | ch) ^ hash & 0x1C3);
            // Only when o rotated by hash's low five bits equals hash does the character feed into
            // o; otherwise hash is remixed with q and o.
            if (Integer.rotateRight(o, hash & 0x1F) != hash) {
                hash = hash ^ hash - q ^ o + q;
            } else {
                o += (ch | o) ^ o & 0x308;
            }
            p = hash - Integer.rotateLeft(o, seed & 0x1F);
        }
        // Evaluates as (rotateLeft(q, 21) + p) XOR o.
        return Integer.rotateLeft(q, 21) + p ^ o;
    }

    /**
     * Splits given string using hashing rules.
     * @param str input
     * @return split into parts
     */
    public List<String> splitWords(String str) {
        // Reads the first 64 characters last to first, so segments hold reversed text, and cuts
        // when bit 1 of the test value is clear.
        int r1 = seed;
        int r3 = Integer.bitCount(r1) ^ 0x16625315;
        int r2 = 375542549;
        String s = str == null ? "" : str;
        int qln = Math.min(s.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder buff = new StringBuilder();
        for (int j = 0; j < qln; j++) {
            // The character is held as an int for the arithmetic and cast back to char when
            // appended.
            int cc = s.charAt(qln - 1 - j);
            int shift = cc & 0x1F;
            int acc = r1 - Integer.rotateRight(r3, shift) ^ seed * r2;
            for (int iQ = 0; iQ < 2; iQ++) {
                // acc * r2 can overflow, so the signed comparison may flip between the two passes
                // as acc changes.
                if (acc * r2 <= r3) {
                    acc += r3 - r2 + Integer.rotateLeft(r3, r2 & 0x1F);
                } else {
                    acc ^= r2 + r2 - Integer.rotateRight(acc, seed & 0x1F);
                }
            }
            int ghost = acc + ((Integer.highestOneBit(r3) ^ r3) - (r2 << shift));
            int rotShift = r3 & 0x1F;
            r1 = Integer.rotateRight(r3, rotShift) - (ghost - seed);
            int pass = r1 & 0x1F;
            Integer.rotateRight(r2, pass);
            Integer.rotateRight(r1, rotShift);
            for (int YY = 0; YY < 2; YY++) {
                r2 -= Integer.rotateLeft(r1, pass) + Integer.rotateLeft(r2, pass);
            }
            buff.append((char) cc);
            // Only bit 1 is tested: a test value of 1 cuts, 2 does not.
            if (((Integer.rotateLeft(r2, 2) ^ r1 ^ r3) & 0x2) == 0) {
                res.add(buff.toString());
                buff = new StringBuilder();
            }
        }
        if (buff.length() > 0) res.add(buff.toString());
        return res;
    }

    /**
     * Mixes all longs and returns combined digest.
     * @param vec array of longs
     * @return digest long
     */
    public long chainLongs(long[] vec) {
        // Visits up to 32 elements from the last kept one back to index 0, folding each long to 32
        // bits by XORing its halves.
        int s1 = seed;
        int s2 = Integer.bitCount(s1) ^ 0x16625114;
        int s3 = 375542036;
        int last = vec == null ? 0 : Math.min(vec.length, 32);
        for (int i = 0; i < last; i++) {
            long z = vec[last - 1 - i];
            int zz = (int) (z ^ z >>> 32);
            // XOR with the lowest set bit clears that bit before the low two bits pick the case;
            // s1 = 6 (binary 110) becomes 4, which takes case 0.
            switch ((Integer.lowestOneBit(s1) ^ s1) & 3) {
                case 0: s3 ^= (s3 | s2) ^ s3 & 0x371; break;
                case 1: s2 = (s2 + s1) * 531; break;
                case 2: s2 -= (Integer.bitCount(zz) ^ s1) + s3 * s3; break;
                case 3: s1 += seed + s3 - Integer.rotateRight(s1, zz & 0x1F); break;
                default: s3 = Integer.rotateLeft(s1, zz & 0x1F);
            }
            int sum = s2 + s1;
            for (int u = 2; u > 0; u--) {
                s3 = (s2 ^ s2) - s2 * s1;
            }
            // Evaluates as (s1 << (s1 & 0x1F)) XOR (sum * 579) XOR (s3 + s1).
            s2 = s1 << (s1 & 0x1F) ^ sum * 579 ^ s3 + s1;
            s3 += (s1 ^ s1) - Integer.rotateRight(s3, zz & 0x1F);
        }
        // High 32 bits hold rotateLeft(s3, 9) XOR s1 XOR s2; the low 32 hold s3 zero-extended.
        return (long) (Integer.rotateLeft(s3, 9) ^ s1 ^ s2) << 32 ^ s3 & 0xFFFFFFFFL;
    }

    /**
     * Generates a list of outputs from a seed.
     * @param x input
     * @return list of longs
     */
    public List<Long> generateLongs(int x) {
        // x both seeds the state and sets the list length, so nearby x values give different
        // lists, not longer or shorter versions of one list.
        int seedA = seed ^ x;
        int bits = Integer.bitCount(seedA);
        int awk = 375542007;
        int salt = bits ^ 0x166250F7;
        List<Long> lister = new ArrayList<Long>();
        // Clamps the count to 0..64: x <= 0 gives an empty list, x = 10 gives ten longs and x =
        // 1000 gives 64.
        int k = Math.min(64, Math.max(0, x));
        for (int z = 0; z < k; z++) {
            for (int B = 4; B > 0; B--) {
                if (Integer.rotateRight(awk, awk & 0x1F) < salt) {
                    seedA = (Integer.lowestOneBit(seedA) ^ salt) + ((salt | salt) ^ salt & 0xAA);
                } else {
                    awk ^= salt + (B - 1);
                }
            }
            int A = awk ^ salt - awk;
            awk = A - (A + seedA) * 221;
            for (int c = 0; c < 4; c++) {
                if (awk - seedA > c) {
                    seedA = (seed + salt) * 181 + (seedA ^ awk);
                } else {
                    awk -= salt - awk;
                }
            }
            seedA -= salt + salt + seedA * seedA;
            // High 32 bits hold rotateLeft(awk, 12) - salt XOR seedA; the low 32 hold awk
            // zero-extended.
            long result = (long) (Integer.rotateLeft(awk, 12) - salt ^ seedA) << 32 ^ awk & 0xFFFFFFFFL;
            lister.add(result);
        }
        return lister;
    }

    /**
     * Computes a GCD-like scrambled hash from ints.
     * @param a first int input
     * @param b second int input
     * @return combined hash
     */
    public long gcdHash(int a, int b) {
        int m1 = a ^ b ^ seed;
        int m2 = Integer.reverseBytes(m1) ^ 0x16625304;
        int m3 = 375542532;
        // Bits of m2, selected by seed's low five bits after an arithmetic shift, pick which state
        // word is reset before mixing.
        switch (m2 >> (seed & 0x1F) & 0x3) {
            case 0: m3 = 0x16625304 ^ m2 >> (m2 & 0x1F); break;
            case 1: m2 = m1 ^ 0x16625304; break;
            case 2: m3 = Integer.reverse(a); break;
            default: m2 -= Integer.rotateRight(375542532, m2 & 0x1F) - (0x16625304 | a); break;
        }
        int aa = m1 + (m1 >> (a & 0x1F) ^ m2 + m1);
        int c = aa * m3 + ((m3 | m2) ^ m2 & 0xA5) - (m2 + a);
        int d = m2 - (aa * aa ^ m2 * m2);
        int e = (Integer.highestOneBit(c) ^ d) - (aa + seed);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding (e
        // & 0xFF) + 1, between 1 and 256, keeps f at least 1; g follows the same rule.
        long f = Math.abs((long) a) + (e & 0xFF) + 1L;
        long g = Math.abs((long) b) + (c & 0xFF) + 1L;
        // Euclid's algorithm on f and g, which ends because both start positive and the remainder
        // shrinks. For f = 12, g = 8 the pairs go (8, 4), then (4, 0), and 4 is returned XORed
        // with the mix of c, d and e.
        while (true) {
            long temp = f;
            f = g;
            if (f == 0L) {
                return temp ^ (Integer.rotateLeft(c, 16) + d ^ e);
            }
            g = temp % f;
        }
    }

    /**
     * Generates a list of scrambled longs.
     * @param num input num
     * @return output list
     */
    public List<Long> generateSequence(int num) {
        int n1 = seed ^ num;
        int n2 = Integer.bitCount(n1) ^ 0x16625087;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64, so num <= 0 gives an empty list.
        int n = Math.min(64, Math.max(0, num));
        for (int i = 0; i < n; i++) {
            int tv = n2 ^ n2 + i;
            Integer.rotateRight(375541895, tv & 0x1F);
            for (int u = 0; u < 2; u++) {
                n1 -= (seed + 375541895) * 773;
            }
            int n3 = tv + ((n1 ^ i) + 1634745958);
            for (int iQ = 2; iQ > 0; iQ--) {
                n3 ^= Integer.rotateLeft(n1, i & 0x1F);
                n1 ^= n3 * n3 ^ (0x16625087 ^ n3);
            }
            n2 = n3 << (n3 & 0x1F) ^ n1 + n1;
            // The low 32 bits come from a constant and are the same in every entry; only the high
            // half carries the state.
            long oo = (long) (Integer.rotateLeft(375541895, 20) + n2 ^ n1) << 32 ^ 375541895 & 0xFFFFFFFFL;
            out.add(oo);
        }
        return out;
    }

    /**
     * Rotates a list of ints through bit-manipulation.
     * @param z list of input ints
     * @return rotated ints
     */
    public int[] rotateInts(int[] z) {
        // One output per kept input, in order, with a, b and c carried across elements so each
        // output depends on earlier ones.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x16625138;
        int c = 375542072;
        int n = z == null ? 0 : Math.min(z.length, 32);
        int[] resu = new int[n];
        for (int i = 0; i < n; i++) {
            int w = z[i];
            c = c + (a + c) * 193;
            for (int k = 3; k > 0; k--) {
                c ^= (b | c) ^ b & 0x2EB;
            }
            for (int z2 = 2; z2 > 0; z2--) {
                if ((Integer.reverseBytes(b) ^ b) >= c) {
                    b -= b - b ^ Integer.rotateLeft(c, w & 0x1F);
                }
            }
            // Evaluates as (c & 0x2A4) XOR (c | w), so the input's set bits are forced into the
            // second term.
            c = c & 0x2A4 ^ (c | w);
            b -= Integer.rotateRight(b, b & 0x1F);
            a = b ^ c;
            // Evaluates as rotateLeft(c, 14) XOR a XOR b, after a has just been set to b ^ c.
            resu[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
        }
        return resu;
    }

    /**
     * Scramble with support from Mixer.scramble().
     * @param input base int
     * @return modified result
     */
    public int scrambleWithHelper(int input) {
        // Runs the input through a new Mixer's scramble first; every later step depends only on
        // that result and seed.
        int q1 = new Mixer().scramble(input);
        int q2 = seed ^ q1;
        int rev = Integer.reverse(q2);
        int q3 = 375542198;
        int q4 = rev ^ 0x166251B6;
        int q5 = q2 ^ ((0x166251B6 | q1) ^ 0x116) + (Integer.lowestOneBit(q1) ^ q2);
        int q6 = q5 + q5;
        // Multiplication binds before the mask, so the low two bits of q6 * 575 choose the case,
        // and 3 takes the default.
        switch (q6 * 575 & 3) {
            case 0: q3 = 375542198 + (((q5 | q4) ^ q5 & 0x210) - (375542198 - q1)); break;
            case 1: q3 = 375542198 + q6 * 403; break;
            case 2: q5 = rev - q5 * q5; break;
            default: q4 ^= Integer.rotateRight(375542198, q4 & 0x1F);
        }
        Integer.rotateLeft(q4, q5 & 0x1F);
        Integer.highestOneBit(q5);
        for (int j = 0; j < 3; j++) {
            q4 ^= (q5 | q3) ^ q5 & 0xC0;
        }
        // Evaluates as q5 XOR (rotateLeft(...) - ((q4 + q4) ^ q4)).
        return q5 ^ Integer.rotateLeft(q3 + (q4 - q4 + (q1 ^ q4)), 27) - (q4 + q4 ^ q4);
    }

    /**
     * Multi-xor chain for ints.
     * @param g first int
     * @param h second int
     * @return hashed output
     */
    public long pairGcdHash(int g, int h) {
        // Uses the same shape as gcdHash: g, h and seed are mixed into k and f3, then a Euclid
        // loop runs on the adjusted magnitudes of g and h.
        int j1 = g ^ h ^ seed;
        int j2 = Integer.bitCount(j1) ^ 0x1662508B;
        int k = 375541899 - (0x1662508B ^ seed) + j1 * j1;
        int z = j1 - (((seed | j2) ^ j2 & 0x3B6) - Integer.rotateLeft(k, g & 0x1F));
        int sum = z + k;
        int f3 = z ^ sum * 815 - sum * 743;
        for (int i = 0; i < 3; i++) {
            // f3 - seed can overflow, so the signed test may pick either update regardless of how
            // large f3 looks.
            if (f3 - seed >= 31) k += Integer.rotateRight(k, j2 & 0x1F);
            else k = (Integer.reverseBytes(j2) ^ f3) + (k ^ Integer.highestOneBit(f3));
        }
        int[] parts = {(k | f3) ^ k & 0x31E, seed + f3, Integer.lowestOneBit(f3) ^ j2, k * j2};
        for (int i = 0; i < 4; i++) {
            k += (parts[i] | j2) ^ j2 & 0x26F;
        }
        // As in gcdHash, widening before abs and adding (masked value + 1) keeps both operands at
        // least 1, so the loop below ends.
        long out = Math.abs((long) g) + (f3 & 0xFF) + 1L;
        long out2 = Math.abs((long) h) + (k & 0xFF) + 1L;
        while (true) {
            long pass = out;
            out = out2;
            if (out == 0L) {
                // Returns the gcd of out and out2, XORed with f3 ^ (rotateLeft(k, 4) - j2).
                return pass ^ (f3 ^ Integer.rotateLeft(k, 4) - j2);
            }
            out2 = pass % out;
        }
    }

    /**
     * Replacement logic across large transformation chain.
     * @param data input ints
     * @return final results
     */
    public int[] transformIntsAlt(int[] data) {
        // One output per kept input, in order; m is reset to o - qq after each element, so each
        // input feeds the next one's mix.
        int m = seed;
        int n = Integer.reverse(m) ^ 0x16625233;
        int o = 375542323;
        int arrlen = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[arrlen];
        for (int cntr = 0; cntr < arrlen; cntr++) {
            int qq = data[cntr];
            int obs = o ^ o * qq - (Integer.reverse(m) ^ m);
            obs = obs - ((obs | qq) ^ obs & 0x23C);
            // Addition binds before the mask, so (n + m) & 3 picks the case, and both 2 and 3 set
            // n from m and the input.
            switch (n + m & 0x3) {
                case 0: obs -= m - seed ^ n << (obs & 0x1F); break;
                case 1: n += obs >>> (obs & 0x1F); break;
                default: n = m + qq; break;
            }
            o = obs - ((m ^ Integer.bitCount(qq)) + (n ^ n));
            m = o - qq;
            output[cntr] = Integer.rotateLeft(o, 27) - n ^ m;
        }
        return output;
    }

    /**
     * Hashes a 2D int matrix.
     * @param G matrix input
     * @return long datum
     */
    public long hashMatrix(int[][] G) {
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x166252D9;
        int v = 375542489;
        // Reads at most 16 rows, and at most 16 columns per row, so ragged rows are fine.
        int i = G == null ? 0 : Math.min(G.length, 16);
        for (int row = 0; row < i; row++) {
            // A null row is skipped and leaves the state unchanged.
            if (G[row] == null) continue;
            int j = Math.min(G[row].length, 16);
            for (int col = 0; col < j; col++) {
                // Reads each row's first j columns from index j - 1 down to 0.
                int val = G[row][j - 1 - col];
                int maybe;
                if (Integer.rotateRight(v, t & 0x1F) != val) {
                    t -= t - seed;
                    maybe = (u ^ t) + ((val | v) ^ v & 0x284);
                } else {
                    maybe = u ^ Integer.bitCount(v);
                }
                int w = t ^ maybe;
                u = w - v;
                for (int ee = 4; ee > 0; ee--) {
                    v ^= Integer.rotateLeft(u, w & 0x1F);
                    w ^= seed;
                }
                t = w - seed * u;
            }
        }
        // High 32 bits hold rotateLeft(v, 24) + u XOR t; the low 32 hold v zero-extended.
        return (long) (Integer.rotateLeft(v, 24) + u ^ t) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Splits a string into segments based on internal hash state.
     * @param input input string
     * @return array of grouped char segments
     */
    public String[] splitChars(String input) {
        // Scans the first 64 characters forward and cuts when bit 0 of the test value is clear, so
        // segments keep the original character order.
        int h1 = seed;
        int h2 = 0x16624F9F ^ Integer.reverseBytes(h1);
        String str = input == null ? "" : input;
        int ln = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder z = new StringBuilder();
        for (int idx = 0; idx < ln; idx++) {
            char cc = str.charAt(idx);
            int h4 = Integer.reverse(seed) ^ h2;
            int h3 = h4 + h2;
            h1 -= h1 * cc - h3 * 431;
            // The low two bits of h4 * h2 choose which state word takes in the character.
            int branch = h4 * h2 & 0x3;
            switch (branch) {
                case 0: h1 += h3 * 581 - ((h4 | h1) ^ h4 & 0x3AE); break;
                case 1: h1 ^= Integer.rotateLeft(h4, cc & 0x1F) + (seed + h4); break;
                case 2: h4 -= (h1 + h2) * 331; break;
                default: h4 ^= branch != 3 ? (h1 + cc) * 979 : h2 * h2 - (h4 - h2); break;
            }
            h2 = (h2 - (h4 - cc) | h4) ^ h4 & 0x348;
            int h5 = h4 - h1;
            for (int k = 4; k > 0; k--) {
                // Unsigned shift by seed's low five bits; the comparison is signed, so a negative
                // h1 becomes non-negative after any shift of at least one and passes.
                if (h1 >>> (seed & 0x1F) >= h1) {
                    h5 = Integer.rotateRight(h2, h5 & 0x1F);
                } else {
                    h1 += (Integer.reverse(h5) ^ h2) - h1 * k;
                }
            }
            z.append(cc);
            // Cuts when the test value is even.
            if (((Integer.rotateLeft(h5, 7) + h2 ^ h1) & 1) == 0) {
                parts.add(z.toString());
                z = new StringBuilder();
            }
        }
        if (z.length() > 0) parts.add(z.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales doubles using bit manipulation of their encodings.
     * @param values array of doubles
     * @return scaled doubles
     */
    public double[] weighDoubles(double[] values) {
        // Scales each element by a factor that depends on state and on the low 32 bits of the
        // element's IEEE 754 encoding.
        int aa = seed;
        int bb = Integer.reverse(aa) ^ 0x16625147;
        int cc = 375542087;
        int dd = values == null ? 0 : Math.min(values.length, 32);
        double[] scaler = new double[dd];
        for (int jj = 0; jj < dd; jj++) {
            // The int cast keeps only the low 32 bits of the encoding; 1.0 is 0x3FF0000000000000,
            // so its lowerBits is 0, the same as for 2.0.
            int lowerBits = (int) Double.doubleToLongBits(values[jj]);
            int chunk = aa ^ (cc - lowerBits ^ Integer.rotateLeft(aa, cc & 0x1F));
            int offset = cc - seed;
            int bl = chunk ^ Integer.highestOneBit(chunk) ^ offset;
            // The low two bits of cc ^ bl choose whether bl or bb takes in the element's bits.
            switch ((cc ^ bl) & 0x3) {
                case 0: bl = cc - bl + (bb + cc); break;
                case 1: bl = bl - lowerBits ^ bl - cc; break;
                case 2: bb += (cc + bl) * 453 + ((cc | cc) ^ cc & 0x3DC); break;
                default: bb += bl >>> (lowerBits & 0x1F); break;
            }
            cc -= cc * cc;
            aa = bl - (Integer.rotateRight(bl, bl & 0x1F) ^ ((bb | bl) ^ bb & 0x199));
            double hyper = ((Integer.rotateLeft(cc, 15) ^ aa ^ bb) & 0x7F) + 1.0;
            // As in scaleDoubles, the factor lies in 1..128 and the divisor is at least 1, with
            // the cast before abs keeping Integer.MIN_VALUE positive.
            double sout = values[jj] * hyper / (Math.abs((double) bb) + 1.0);
            scaler[jj] = sout;
        }
        return scaler;
    }
}
