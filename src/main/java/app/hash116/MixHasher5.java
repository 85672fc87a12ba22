/*
 * Computes deterministic, seeded integer mixes of int matrices, strings, int, long, double and
 * byte arrays, token lists and single ints, all driven by the public seed field. Each method
 * builds a few local state words from seed and its arguments, walks the input element by element
 * while updating that state, and folds the state into its result. Because state carries over, the
 * value produced for an element depends on every element before it. No method assigns a field, so
 * calls may come in any order. Inputs are capped at 16x16 cells, 32 elements or 64 characters, and
 * a null input behaves like an empty one.
 */
package app.hash116;

import app.hash44.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over arrays, strings and plain integers.
 * Every input is capped to a fixed number of elements or characters.
 */
public final class MixHasher5 {

    /**
     * Every method reads this value and none assigns it, so results depend on its value at call
     * time. It is public and non-final, so callers can change it between calls and get different
     * outputs for the same input.
     */
    public int seed = 904006;
    public final long baseKey = 589771509L;

    // Folds up to 16x16 cells (each row read back to front) into a 64-bit value.
    public long hashIntMatrix(int[][] grid) {
        // Three words carry state across all cells: val (starting at seed), mixA and mixB. The
        // result packs (rotl(mixB,9)+mixA)^val into the high 32 bits and mixB into the low 32
        // bits.
        int val = this.seed;
        int mixA = Integer.bitCount(val) ^ 0x23273527;
        int mixB = 589772071;
        // Null rows still count toward the 16-row cap, so a 20-row grid with a null row 3
        // processes rows 0..15 minus row 3.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index uses the capped cols, not row.length, so a 20-element row reads
                // indices 15 down to 0 and never sees 16..19.
                int cellVal = grid[r][cols - 1 - c];
                int d = 373 * (val + cellVal);
                for (int i = 0; i < 3; i++) {
                    mixA ^= mixB * this.seed - this.seed * mixA;
                    mixB -= mixA + i;
                }
                // The & 3 keeps m in 0..3, so exactly one of the four numbered branches runs for
                // each cell.
                int m = ((mixB + mixB) * 929) & 3;
                if (m == 0) {
                    mixB += mixB - cellVal;
                } else if (m == 1) {
                    d = (Integer.reverse(d) ^ mixB) + (mixB - d);
                } else if (m == 2) {
                    mixB = (mixB & 207) ^ (mixB | mixB);
                } else if (m == 3) {
                    mixB -= (mixA | d) ^ (mixA & 845);
                } else {
                    d ^= this.seed + d + (d >> (mixB & 31));
                }
                mixB -= this.seed * d;
                val = d ^ (mixB * mixB ^ ((mixB | d) ^ (mixB & 658)));
            }
        }
        // The & 0xFFFFFFFFL stops a negative mixB from sign-extending into the high half; for mixB
        // = -1 the low half is 0xFFFFFFFF and the high half is untouched. + binds tighter than ^,
        // and << binds tighter than the final ^.
        return (long) (Integer.rotateLeft(mixB, 9) + mixA ^ val) << 32 ^ (mixB & 0xFFFFFFFFL);
    }

    // Hashes up to 64 characters of the string, front to back.
    public int hashStringSeeded(String s, int seed) {
        // The seed argument is XORed with the field, so the same string hashed under two argument
        // seeds gives two unrelated values. Only the first 64 characters count.
        int state = (seed ^ this.seed);
        int acc = Integer.reverseBytes(state) ^ 0x23273573;
        int result = 589772147;
        // For a null s, len is 0, so the loop never runs and the null branch on the next charAt
        // line is never evaluated; the result then comes from the initial state, acc and result
        // alone.
        int len = Math.min((s == null) ? "".length() : s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = (s == null) ? "".charAt(i) : s.charAt(i);
            // state >>> (c & 31) uses only the low five bits of the character, so 'A' (65) and 'a'
            // (97) shift by 1 and 1 respectively.
            int rot = (state >>> (c & 31));
            result = rot - (Integer.rotateRight(rot, (state & 31)) - ((rot) ^ Integer.highestOneBit(c)));
            state ^= (state - this.seed);
            int j = 3;
            do {
                // The loop runs for j = 3, 2, 1, so three times per character, each time folding
                // state + acc into result.
                result ^= this.seed ^ result ^ (state + acc);
            } while (--j > 0);
        }
        return Integer.rotateLeft(result, 17) + acc ^ state;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findMatchIndex(int[] arr, int target) {
        // target enters the starting state, so the mixed value compared at each index depends on
        // both the prefix of arr seen so far and target itself.
        int state = this.seed ^ target;
        int h1 = Integer.bitCount(state) ^ 0x23273556;
        int h2 = 589772118;
        // Only the first 32 elements are examined; a match at index 40 is never found and null
        // yields -1.
        int len = Math.min((arr == null) ? 0 : arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The branch is chosen from h1, which the inner loop keeps changing, so which update
            // runs for element i depends on all earlier elements.
            if (((h1 + (h1)) * 509) <= 15) {
                state -= (Integer.bitCount(v) ^ state) + (h2 & 120 ^ (h2 | h2));
            } else {
                state = h2 >> (v & 31);
            }
            h2 = Integer.highestOneBit(h1) ^ h1 ^ (Integer.bitCount(h1) ^ state);
            int k = 4;
            while (k > 0) {
                h1 ^= state + (h2) - (state - this.seed);
                h2 -= ((state | state) ^ (state & 16));
                k--;
            }
            // idx is overwritten on every match instead of returning, so if indices 2 and 7 both
            // match the method returns 7.
            if ((Integer.rotateLeft(h2, 20) - (h1) ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Splits the reversed string (at most 64 characters) into pieces at seeded positions.
    public String[] splitChunks(String text) {
        // Characters are read from index len-1 down to 0, so both the order of pieces and the
        // characters inside each piece come out reversed; "abc" cut after every character gives
        // ["c","b","a"].
        int st = this.seed;
        int h = 0x2327362e ^ Integer.reverse(st);
        // With a string longer than 64 characters, len is 64 and the loop reads only the first 64
        // characters, starting at index 63.
        int len = Math.min((text == null) ? "".length() : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = (text == null) ? "".charAt(len - 1 - i) : text.charAt(len - 1 - i);
            int step = (this.seed + st) * 9;
            h = (h ^ Integer.reverse(ch)) + step;
            int k = 3;
            int shiftSeed;
            // The do-while assigns shiftSeed on every path before it is used in the rotation
            // below; shiftSeed always ends equal to seed.
            do {
                shiftSeed = this.seed;
            } while (--k > 0);
            int rot = Integer.rotateLeft(st, shiftSeed & 31);
            st = h ^ rot ^ ((rot | h) ^ (rot & 145));
            buf.append(ch);
            // A piece is closed after appending the current character whenever bit 1 of the mix is
            // zero, so every piece is non-empty.
            if (((Integer.rotateLeft(rot, 25) + h ^ st) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any characters left after the last cut form a final piece; an empty or null text
        // produces a zero-length array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> generateLongs(int n) {
        // n seeds the state and also sets the length: n = -5 gives an empty list and n = 100 gives
        // 64 values.
        int k = this.seed ^ n;
        int js = Integer.bitCount(k) ^ 0x23273527;
        int m = 589772071;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // shifts by 2, 1 and 0
            for (int shift = 3; shift-- > 0; ) {
                // After the three passes js has been shifted right by 3 bits in total and m equals
                // seed times that shifted js. Since js is only ever shifted right, it is zero from
                // the eleventh element on.
                m = (this.seed * js);
                js >>>= (shift & 31);
            }
            k = k + (js * k) - (js ^ js);
            // Two passes with o = 0 and 1; each either subtracts a rotation of js from k or
            // overwrites k with m >> o, so the second pass can discard the first pass's result.
            for (int o = 0; o < 2; o++) {
                if ((Integer.reverse(js) ^ m) == o) {
                    k -= Integer.rotateRight(js, (i & 31));
                } else {
                    k = m >> (o & 31);
                }
            }
            m += ((this.seed + js) * 45);
            // The high 32 bits hold (rotl(m,26) - js) ^ k and the low 32 bits hold m; masking m
            // avoids sign extension into the high half.
            long combo = ((long) (Integer.rotateLeft(m, 26) - js ^ k) << 32) ^ (m & 0xFFFFFFFFL);
            list.add(combo);
        }
        return list;
    }

    // Scales up to 32 values by seeded factors.
    public double[] scaleDoubles(double[] arr) {
        // state, acc and r persist across elements, so each output factor depends on all earlier
        // inputs. The output length is min(arr.length, 32), or 0 for null.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x23273505;
        int r = 589772037;
        int len = Math.min((arr == null) ? 0 : arr.length, 32);
        double[] outArr = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            // Only the low 32 bits of the IEEE bit pattern are used, so doubles that differ only
            // in their high bits (sign, exponent, top of mantissa) feed the same db.
            int db = (int) Double.doubleToLongBits(d);
            for (int j = 0; j < 2; j++) {
                if ((state * state) != r) {
                    acc += Integer.rotateLeft(acc, db & 31);
                } else {
                    r ^= acc - (this.seed);
                }
            }
            acc = (Integer.reverse(acc + r - state * r) ^ state) + state * state;
            state -= (acc >>> (acc & 31)) - (r + r) * 483;
            // t is in 0..3, so one of the four branches runs for each element.
            int t = (Integer.reverse(r) ^ state) & 3;
            if (t == 0) {
                acc ^= acc ^ state;
            } else if (t == 1) {
                r -= Integer.lowestOneBit(state) ^ acc;
            } else if (t == 2) {
                state ^= r + db + (Integer.reverseBytes(this.seed) ^ r);
            } else {
                state -= ((this.seed | state) ^ (state & 228)) - (acc ^ db);
            }
            r ^= (state << (this.seed & 31)) + (db + acc);
            // off is always between 1.0 and 128.0 because the mix is masked to 0..127 before
            // adding 1.
            double off = ((Integer.rotateLeft(r, 18) ^ state ^ acc) & 127) + 1.0;
            // scale is at least 1.0, so the division never hits zero; converting acc to double
            // before Math.abs keeps Integer.MIN_VALUE positive. Example: d = 2.0, off = 5, acc =
            // -3 gives 2.0 * 5 / 4 = 2.5. NaN and infinite inputs pass through as NaN or infinity.
            double scale = Math.abs((double) acc) + 1.0;
            outArr[i] = d * off / scale;
        }
        return outArr;
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> mixLongSequence(int n) {
        // As in generateLongs, the count is clamped to 0..64, so a negative n yields an empty
        // list.
        int k = n ^ this.seed;
        int p = Integer.reverseBytes(k) ^ 0x23273376;
        int q = 589771638;
        List<Long> outList = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // p - (p - p) is just p, and because ^ binds loosest the line computes p ^ ((q * i) ^
            // (highestOneBit(q) ^ k)).
            int mixed = p - (p - p) ^ (q * i ^ (Integer.highestOneBit(q) ^ k));
            p = mixed ^ (
                ((q + this.seed) * 401) + (q + k)
            );
            // q >>> (seed & 31) uses only the low five bits of seed as the shift; with the default
            // seed that is 6.
            if ((q >>> (this.seed & 31)) == p) {
                int t = p ^ i;
                q = t ^ (k ^ t);
            } else {
                q = ((this.seed + p) * 647) + ((q + p) * 977);
            }
            long mix = (Integer.rotateLeft(q, 15) - p) ^ k;
            // mix is sign-extended to long before the shift, but shifting by 32 pushes the
            // extended bits out, so the high half is the int mix and the low half is q.
            long combo = (mix << 32) ^ (q & 0xFFFFFFFFL);
            outList.add(combo);
        }
        return outList;
    }

    /**
     * Mixes one int with no loop over input: k = seed ^ x feeds p, q and a three-entry table, the
     * do-while folds all three entries into q in order 0, 1, 2, and the result combines q, p and
     * x. The same x and seed always give the same value.
     */
    public int mixInt(int x) {
        int[] t = new int[3];
        int k = this.seed ^ x;
        int p = Integer.bitCount(k) ^ 0x2327364e;
        int q = (0x2327364e ^ (k - p));
        t[0] = (q + q) * 831;
        t[1] = (k | q) ^ (k & 265);
        t[2] = p ^ k;
        int i = 0;
        do {
            q = (q + k) * 649 + (t[i] ^ q);
        } while (++i < 3);
        int mixed = (x + p) * 185 ^ q;
        int result = k + (mixed + p + (Integer.reverse(mixed) ^ p));
        // ^ binds loosest, so the return is (rotl(mixed,3) + p) ^ result.
        return Integer.rotateLeft(mixed, 3) + p ^ result;
    }

    // Scales up to 32 values by seeded factors.
    public double[] transformDoubles(double[] arr) {
        int s = this.seed;
        int a = (Integer.reverseBytes(s) ^ 0x2327367c);
        int m = 589772412;
        int len = Math.min((arr == null) ? 0 : arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            int db = (int) Double.doubleToLongBits(d);
            int j = 0;
            do {
                if ((Integer.rotateLeft(a, j & 31)) == s) {
                    m += this.seed * a;
                } else {
                    a -= (s | m) ^ (s & 825) ^ (Integer.reverse(j) ^ s);
                }
            } while (++j < 3);
            j = 0;
            do {
                if (m * a != s) {
                    m = (m + this.seed) * 873;
                } else {
                    a ^= m * m - this.seed * m;
                }
            } while (++j < 3);
            int r = a * a;
            int t = a + (m >> (db & 31) ^ (a + a) * 171);
            a = t + t * this.seed;
            m -= (a ^ a) - ((r | a) ^ (a & 164));
            s = ((a >>> (m & 31)) ^ ((this.seed | m) ^ (m & 752)));
            out[i] = d * (((Integer.rotateLeft(m, 25) ^ s ^ a) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    // Hashes up to 64 characters of the string, back to front.
    public int hashStringReverse(String text, int seed) {
        // The character loop runs back to front, reading text from index len-1 to 0; a null text
        // gives len 0, so charAt is never called on it.
        int state = (seed ^ this.seed);
        int acc = Integer.reverseBytes(state) ^ 0x2327346e;
        int r = 589771886;
        int len = Math.min((text == null) ? "".length() : text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int a = state + c;
            int b = r + (Integer.reverseBytes(c) ^ r);
            // - binds tighter than &, so t = (b - seed) & 3, which is in 0..3 and selects one of
            // the four numbered branches.
            int t = b - this.seed & 3;
            int j;
            if (t == 0) {
                j = b + b;
                a ^= j;
            } else if (t == 1) {
                j = (a) ^ c;
                a ^= j;
            } else if (t == 2) {
                j = Integer.rotateRight(a, a & 31);
                a -= j + (Integer.reverse(state) ^ a);
            } else if (t == 3) {
                // In this branch a is left unchanged and instead added into state.
                state += a;
            } else {
                j = Integer.reverse(this.seed) ^ state;
                a ^= j;
            }
            j = 2;
            // j starts at 2 and the loop stops when --j reaches 0, so the body runs twice per
            // character.
            do {
                // (b * a) < a compares the wrapped product against a, so overflow of the
                // multiplication decides which update runs.
                if ((b * a) < a) {
                    state -= (this.seed * state) ^ (a - this.seed);
                } else {
                    state += (b << (a & 31)) - (state ^ b);
                }
            } while (--j > 0);
            state = (state & 339 ^ (state | state)) - (a - b);
            acc = a + (Integer.rotateRight(b, b & 31) ^ a + c);
            r = b - (((c | b) ^ (b & 402)) + (acc << (this.seed & 31)));
        }
        // The result combines r, state and acc from the last character processed, i.e. text index
        // 0.
        return Integer.rotateLeft(r, 30) ^ state ^ acc;
    }

    // Maps up to 32 input bytes to seeded output bytes.
    public byte[] mixBytes(byte[] input, int seed) {
        // The seed argument is XORed with the field so callers can vary the output without
        // changing the field. The output length is min(input.length, 32).
        int f = (seed ^ this.seed);
        int t = Integer.reverse(f) ^ 0x2327354c;
        int g = 589772108;
        int len = Math.min((input == null) ? 0 : input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            // f ^ (x ^ f) cancels to x, so h is simply highestOneBit(bb) on the sign-extended
            // byte: 5 gives 4, 0 gives 0 and any negative byte gives Integer.MIN_VALUE.
            int h = f ^ (Integer.highestOneBit(bb) ^ f);
            int p = 0;
            do {
                t ^= h - t;
                h ^= (((h | p) ^ (h & 853)) - ((this.seed | t) ^ (t & 767)));
            } while (++p < 2);
            int b = Integer.rotateLeft(g, g & 31);
            f = h - (b - (t - h));
            // bb is sign-extended here too, so bytes 0x80..0xFF act as -128..-1 in both the XOR
            // and the product.
            g += (g ^ bb) + (bb * g);
            int[] various = {
                Integer.highestOneBit(this.seed) ^ f, g - t
            };
            // Each pass overwrites f from t and the previous f, using the corresponding entry of
            // various as the shift amount.
            for (int idx = 0; idx < 2; idx++) {
                f = (t << (various[idx] & 31)) - (f + t) * 647;
            }
            int rpt = g & 31;
            int u = t ^ (Integer.rotateLeft(f, rpt) + Integer.rotateLeft(g, rpt));
            t = u + Integer.rotateRight(u, this.seed & 31);
            // The cast keeps only the low 8 bits of (rotl(g,17) + t) ^ f.
            out[i] = (byte) (Integer.rotateLeft(g, 17) + t ^ f);
        }
        return out;
    }

    // Counts trimmed tokens, each suffixed with a seeded hex digit.
    public Map<String, Integer> countTokens(String[] toks) {
        // Up to 32 tokens are counted. The map keeps first-seen key order, and a key is the
        // trimmed token plus a suffix from the running mix, so equal tokens only share a count
        // when their suffixes also match.
        int rnd = this.seed;
        int mixFactor = (Integer.reverse(rnd) ^ 0x232736b6);
        int n = 589772470;
        int count = Math.min((toks == null) ? 0 : toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tok = toks[i];
            // A null token contributes hash 0 here and an empty base string in the key below.
            int h = rnd ^ (((tok == null ? 0 : tok.hashCode()) + mixFactor) * 269 ^ (n - rnd));
            int t = 3;
            do {
                h += (mixFactor - h);
                n -= Integer.rotateRight(h, this.seed & 31) + (n >> (mixFactor & 31));
            } while (--t > 0);
            Integer.lowestOneBit(mixFactor);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 4; j++) {
                mixFactor += n ^ n;
            }
            // n -= n - seed leaves n equal to seed, so every later element starts its n updates
            // from seed.
            n -= n - this.seed;
            rnd = h - (mixFactor - this.seed + ((this.seed + mixFactor) * 37));
            // The suffix is toHexString of a value in 0..31, so it is one or two characters: 10
            // gives "a" and 26 gives "1a". The token is trimmed, so " x " and "x" share a base.
            String key = ((tok == null ? "" : tok.trim())) + Integer.toHexString((Integer.rotateLeft(n, 10) + mixFactor ^ rnd) & 0x1F);
            Integer cur = map.get(key);
            // A first occurrence stores 1 and a repeat of the same key increments the stored
            // count.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    // Counts trimmed tokens, each suffixed with a seeded hex digit.
    public Map<String, Integer> countKeysAlt(String[] toks) {
        int r = this.seed;
        // s and r persist across tokens, so the suffix for a token depends on every token before
        // it; only the first 32 are read.
        int s = (Integer.reverse(r) ^ 0x232733f8);
        int limit = Math.min((toks == null) ? 0 : toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String t = toks[i];
            int h = (t == null ? 0 : t.hashCode());
            // s advances by a fixed constant before each token, so even identical tokens usually
            // see different state.
            s += 589770856;
            int q = r - (Integer.rotateRight(r, 24) - Integer.rotateRight(s, 24));
            int w = 1;
            // w starts at 1 and the loop ends when --w reaches 0, so the body runs exactly once.
            do {
                if ((s ^ (Integer.reverse(589771768))) == 589771768) {
                    s = Integer.rotateLeft(q, s & 31) ^ (589771768 + h) * 399;
                } else {
                    q ^= (589771768 >>> (s & 31)) + (q >>> 24);
                }
            } while (--w > 0);
            r = (q ^ (q >>> 24 ^ (0x232733f8 ^ q))) - (((s + h) * 17) ^ ((0x232733f8 | s) ^ 880));
            // w is reused as a selector in 0..3, choosing one of four final updates to r or s.
            w = (s ^ 0x232733f8) & 3;
            if (w == 0) {
                int off = 589771768;
                r = (h + off) * 19 - (Integer.rotateRight(off, s & 31));
            } else if (w == 1) {
                r += (s * s);
            } else if (w == 2) {
                s += (s | r) ^ (s & 617);
            } else {
                r = (r + 589771768) * 981 - (s - this.seed);
            }
            // This local String hides the baseKey field inside the method; it is the trimmed
            // token, or empty for null.
            String baseKey = t == null ? "" : t.trim();
            // As in countTokens, the suffix is a value in 0..31 rendered in hex, one or two
            // characters long.
            String finalK = baseKey + Integer.toHexString((Integer.rotateLeft(589771768, 1) ^ r ^ s) & 0x1F);
            Integer prev = out.get(finalK);
            out.put(finalK, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    // Maps up to 32 ints element by element.
    public int[] mixInts(int[] arr) {
        // v, a and b carry state from element to element; the output has min(arr.length, 32)
        // entries, each derived from its input and all earlier ones.
        int v = this.seed;
        int a = 0x23273545 ^ Integer.reverseBytes(v);
        int b = 589772101;
        int len = Math.min((arr == null) ? 0 : arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // v << (x & 31) uses only the low five bits of x, so x = 33 shifts by 1.
            int c = v << (x & 31);
            int e = ((a | b) ^ (b & 450)) - c;
            int dd = b ^ (Integer.reverse(x) ^ e);
            // p is in 0..3, so one of the four numbered branches runs per element.
            int p = (Integer.highestOneBit(this.seed) ^ dd) & 3;
            if (p == 0) {
                v ^= c;
            } else if (p == 1) {
                e ^= (e ^ v) - (Integer.reverseBytes(x) ^ e);
            } else if (p == 2) {
                c = v * e;
                v ^= c;
            } else if (p == 3) {
                v -= (this.seed) * (dd) ^ e + dd;
            } else {
                dd += (e + dd) * 685;
            }
            a = (e - (Integer.lowestOneBit(x) ^ e)) + ((Integer.highestOneBit(v) ^ v) + (dd >> (this.seed & 31)));
            int r = 2;
            // r starts at 2 and stops when --r reaches 0, so dd and a each get two updates.
            do {
                dd += Integer.rotateRight(a, dd & 31) + (dd - x);
                a += this.seed + v;
            } while (--r > 0);
            b = dd - a * a;
            out[i] = (Integer.rotateLeft(b, 10) - a) ^ v;
        }
        return out;
    }

    // Folds up to 32 longs into a 64-bit value.
    public long hashLongs(long[] values) {
        // k and c carry across elements; state is overwritten on each element, so only the last
        // element's m feeds it. Empty or null input returns a value built from seed alone.
        int state = this.seed;
        int k = Integer.reverse(state) ^ 0x232733c6;
        int c = 589771718;
        int d = Math.min((values == null) ? 0 : values.length, 32);
        for (int i = 0; i < d; i++) {
            long iv = values[i];
            // Folds the 64-bit value into 32 bits by XORing its halves: 0x0000000100000002L gives
            // 1 ^ 2 = 3.
            int l = (int) (iv ^ (iv >>> 32));
            // c - c is zero, so m depends only on k.
            int m = c - c + (Integer.highestOneBit(k) ^ k);
            c += (k >> (l & 31)) + k * m;
            k = ((Integer.reverseBytes(l) ^ m) + (Integer.reverseBytes(m) ^ c));
            int j = 2;
            do {
                // (m - k) <= m is decided by k's sign and by overflow of the subtraction, not by
                // the values alone.
                if ((m - k) <= m) {
                    k += c - l;
                } else {
                    c += Integer.reverseBytes(c) ^ k;
                }
            } while (--j > 0);
            state = m * m;
        }
        // The high half is (rotl(c,18) - k) ^ state and the low half is c masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(c, 18) - k ^ state) << 32 ^ (c & 0xFFFFFFFFL);
    }

    // Runs Euclid's algorithm on seeded magnitudes of both inputs and mixes in the result.
    public long hashPair(int u, int v) {
        // u and v enter twice: XORed into the seeded state, and as magnitudes in the gcd loop
        // below.
        int x = (u ^ v) ^ this.seed;
        int a = (Integer.reverseBytes(x) ^ 0x232734d2) - (1179543972);
        int b = (x - (a + a));
        // disc is in 0..3, so exactly one of the four branches adjusts a or b.
        int disc = (((Integer.reverseBytes(a) ^ b)) & 3);
        if (disc == 0) {
            b = Integer.rotateLeft(b, a & 31);
        } else if (disc == 1) {
            b ^= (a >>> (this.seed & 31)) ^ ((Integer.reverseBytes(589771986) ^ b));
        } else if (disc == 2) {
            a = a ^ (((a + u) * 803) - ((this.seed ^ a)));
        } else {
            b = ((0x232734d2 | u) ^ 66);
        }
        int c = 589771986 + (a - 589771986 ^ ((a | 0x232734d2) ^ (a & 473)));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Both operands
        // are at least 1, so the loop always starts with positive values.
        long x1 = Math.abs((long) u) + (b & 255) + 1;
        long y = Math.abs((long) v) + (c & 255) + 1;
        // Euclid's loop: each pass moves y into x1 and the remainder into y. With x1 = 15, y = 6
        // it steps to (6, 3), then (3, 0), and returns with tmp = 3, the gcd.
        while (true) {
            long tmp = x1;
            x1 = y;
            if (x1 == 0) {
                // The int expression is b ^ (rotl(c,10) - a); it is sign-extended when XORed with
                // the long gcd, so a negative value sets all 32 high bits.
                return tmp ^ (b ^ Integer.rotateLeft(c, 10) - a);
            }
            y = tmp % x1;
        }
    }

    /**
     * Mixes one int through a single data-dependent branch. The branch condition compares a
     * function of seed against bitCount(seed ^ num) mixed with a constant, so which path runs
     * depends on both inputs. No loops or state are kept between calls.
     */
    public int mixSingle(int num) {
        int val = this.seed ^ num;
        int q = (Integer.bitCount(val) ^ 0x23273381);
        int p;
        // q can only take the 33 values produced by XORing a bit count from 0 to 32 into a
        // constant, so this equality holds for few seeds and nums.
        if ((Integer.reverseBytes(this.seed) ^ 0x23273381) == q) {
            p = 589771649 + (Integer.lowestOneBit(num) ^ q);
            val += (p + p) * 455 + Integer.rotateLeft(val, (num & 31));
        } else {
            p = 0x23273381 ^ q * num - this.seed * val;
        }
        int r = q - (p + this.seed - this.seed * p);
        int w = val - (((p | p) ^ (p & 640)) - ((p + num) * 149));
        int t = w + Integer.rotateRight(w, (r & 31));
        return Integer.rotateLeft(Integer.rotateLeft(r, num & 31) ^ p + (p + w) * 715, 28) ^ t ^ r;
    }

    /**
     * Mixes one int in a straight sequence of steps, with no loop or state kept between calls.
     */
    public int mixValue(int v) {
        int a = this.seed ^ v;
        int b = Integer.bitCount(a) ^ 0x232733ad;
        int c = 589771693;
        // Both sides of this comparison are constants, so the same branch runs on every call
        // regardless of v or seed.
        if (Integer.rotateRight(589771693, 13) > 589771693) {
            b ^= (a + v) * 943 ^ (a >> (this.seed & 31));
            c = 0x232733ad ^ (((v | 0x232733ad) ^ 173) + (b + 589771693) * 545);
        } else {
            a = b * b;
        }
        int e = (b + this.seed) * 825;
        int f = e ^ (e - a);
        int g = f - Integer.rotateLeft(f, (this.seed & 31));
        int h = g - (Integer.rotateLeft(g, (g & 31)) - (Integer.reverse(a) ^ g));
        return Integer.rotateLeft(c + ((a | a) ^ (a & 38)), 26) ^ a ^ h;
    }

    // Folds up to 32 longs into a 64-bit value.
    public long hashLongArrayMix(long[] input) {
        // v, m and p carry across elements, and each long is folded to 32 bits first, so inputs
        // differing only in ways that cancel between their halves mix identically.
        int v = this.seed;
        int m = Integer.bitCount(v) ^ 0x23273678;
        int p = 589772408;
        int count = Math.min((input == null) ? 0 : input.length, 32);
        for (int i = 0; i < count; i++) {
            long L = input[i];
            int bits = (int) (L ^ (L >>> 32));
            int dr = v - (((p | v) ^ (v & 227)) + (Integer.bitCount(bits) ^ m));
            p = dr + m + (
                dr - dr - (Integer.lowestOneBit(dr) ^ dr)
            );
            v = (Integer.rotateRight(dr, bits & 31) + (dr ^ p));
            // r is in 0..3; values 2 and 3 both take the final branch.
            int r = (p * m) & 3;
            if (r == 0) {
                v += this.seed + m;
            } else if (r == 1) {
                p -= ((m + m));
            } else {
                m ^= bits * v;
            }
            int t = 4;
            // Four passes, each XORing v with one of two expressions chosen by whether the wrapped
            // (m + v) * 675 exceeds p.
            do {
                v ^= (((m + v) * 675 > p) ? (p - p - ((p | v) ^ (p & 328))) : ((p | m) ^ (p & 566)));
            } while (--t > 0);
        }
        return (long) (Integer.rotateLeft(p, 30) + m ^ v) << 32 ^ (p & 0xFFFFFFFFL);
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> generateSequence(int n) {
        // The count is clamped to 0..64, and idxRev counts down from count-1 to 0 alongside idx.
        int state = this.seed ^ n;
        int basis = Integer.reverseBytes(state) ^ 0x232736af;
        int pert = 589772463;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int idxRev = (count - 1 - idx);
            // Without overflow this holds exactly when idxRev > 0, so the last element (idxRev =
            // 0) always takes the else branch; if basis - idxRev wraps around, it is false too.
            if (basis - idxRev < basis) {
                state = state - (Integer.reverse(idxRev) ^ state ^ (pert ^ idxRev)) ^ ((basis | pert) ^ (basis & 230));
            } else {
                state += Integer.rotateRight(pert, this.seed & 31) ^ ((basis | basis) ^ (basis & 286));
            }
            basis -= Integer.reverse(pert) ^ basis;
            pert = 757 * (this.seed + state) - (Integer.highestOneBit(state) ^ basis) + (state - this.seed);
            // The high half is (rotl(pert,17) - basis) ^ state and the low half is pert masked to
            // 32 bits.
            long f = ((long) (Integer.rotateLeft(pert, 17) - basis ^ state) << 32) ^ (pert & 0xFFFFFFFFL);
            result.add(f);
        }
        return result;
    }

    // Splits the string (at most 64 characters) into pieces at seeded positions.
    public List<String> chunkString(String text) {
        // Unlike splitChunks, characters are read front to back, so pieces keep their original
        // order and joining them gives back the first 64 characters.
        int k = this.seed;
        int m = (Integer.reverseBytes(k) ^ 0x232734dd);
        int p = 589771997;
        int length = Math.min((text == null) ? "".length() : text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = (text == null) ? "".charAt(i) : text.charAt(i);
            // ^ binds looser than -, so the first term is p ^ (k - ch).
            p = (p ^ k - ch) + (k ^ ch) - ((m | m) ^ (m & 993));
            int bandInit = m - (m >> (p & 31));
            // j runs as 2 then 1, so the band comparison and update happen twice per character.
            int j = 2;
            do {
                if (k + p > bandInit) {
                    p -= ((bandInit | ch) ^ (bandInit & 885)) + Integer.rotateRight(p, this.seed & 31);
                } else {
                    p = k - j ^ k * bandInit;
                }
            } while (--j > 0);
            int w;
            if (k - p >= ch) {
                bandInit ^= k * k;
                w = bandInit << (k & 31) ^ p >> (this.seed & 31);
            } else {
                w = (k >>> (ch & 31)) + ((k | p) ^ (k & 726));
            }
            m = bandInit ^ w;
            sb.append(ch);
            int mask = Integer.rotateLeft(p, 30) ^ k ^ m;
            // A piece is cut after the current character when bits 0 and 2 of the mask are both
            // zero.
            if ((mask & 5) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Trailing characters become the last piece; empty or null text gives an empty list.
        if (sb.length() > 0) segments.add(sb.toString());
        return segments;
    }

    // Mixes up to 32 ints, then insertion-sorts them (descending when the flag is set).
    public int[] sortInts(int[] vals, boolean descending) {
        // The first loop maps each of up to 32 inputs to a mixed value, so the sorted output holds
        // mixed values, not the inputs. The second loop sorts them in place.
        int s = this.seed;
        int mm = Integer.reverseBytes(s) ^ 0x23273378;
        int nn = 589771640;
        int L = Math.min((vals == null) ? 0 : vals.length, 32);
        int[] r = new int[L];
        for (int i = 0; i < L; i++) {
            int x = vals[i];
            int code = ((mm + nn) * 791) + ((mm ^ (Integer.reverse(x))));
            // code + code can overflow, so the comparison with nn depends on wrap-around as well
            // as magnitude.
            if ((code + (code)) < nn) {
                int turn = code - (Integer.rotateRight(code, this.seed & 31) + (nn + nn) * 783);
                code = turn - ((nn << (this.seed & 31)) ^ (Integer.bitCount(turn) ^ turn));
            } else {
                nn = s * s;
            }
            int adj = code + ((Integer.reverse(s) ^ code) - ((code + s) * 195));
            mm = ((Integer.rotateLeft(nn, x & 31))) + ((s | adj) ^ (s & 364)) + adj;
            int c = 0;
            // c runs 0 then 1, so nn is updated twice per element.
            do {
                if ((Integer.bitCount(this.seed) ^ nn) <= mm) {
                    nn += (((nn | mm) ^ (nn & 356)) + (mm + x) * 905);
                } else {
                    nn ^= (mm * mm) ^ (s + mm);
                }
            } while (++c < 2);
            r[i] = Integer.rotateLeft(nn, 13) ^ s ^ mm;
        }
        // Insertion sort shifts larger (or, for descending, smaller) entries right until key fits,
        // so equal values keep their relative order; [3,1,2] ascending becomes [1,2,3].
        for (int a = 1; a < L; a++) {
            int key = r[a];
            int b = a - 1;
            while (b >= 0 && (descending ? r[b] < key : r[b] > key)) {
                r[b + 1] = r[b];
                b--;
            }
            r[b + 1] = key;
        }
        return r;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndex(int[] nums, int target) {
        // target seeds f, so the mixed values compared at each index depend on target and on all
        // earlier elements. Only the first 32 are checked.
        int f = (this.seed ^ target);
        int g = Integer.reverseBytes(f) ^ 0x23273303;
        int h = 589771523;
        int N = Math.min((nums == null) ? 0 : nums.length, 32);
        int last = -1;
        for (int i = 0; i < N; i++) {
            int x = nums[i];
            Integer.rotateLeft(f, (g & 31));
            int e = (Integer.highestOneBit(x) ^ f) + (this.seed + f) * 493;
            h ^= ((e + h) * 153 + (f >> (e & 31)));
            // h >> (x & 31) uses the low five bits of x as an arithmetic shift, and & 3 then picks
            // one of four modes.
            int mode = (h >> (x & 31)) & 3;
            if (mode == 0) {
                e -= e ^ x;
            } else if (mode == 1) {
                f ^= ((e + x) * 519);
            } else if (mode == 2) {
                e ^= (e + e);
            } else {
                f = f + e ^ (h ^ e);
            }
            g = e + ((Integer.reverse(f) ^ h) + Integer.rotateLeft(f, (e & 31)));
            int wf = Integer.reverse(g);
            // This branch runs only when reverse(g) ^ h equals exactly 29; otherwise f is left as
            // it is.
            if ((wf ^ h) == 29) {
                g = h ^ x;
            } else {
                f += (f ^ f);
            }
            int out = (Integer.rotateLeft(h, 29) - g ^ f);
            // last is overwritten on every match, so the highest matching index among the first 32
            // is returned, or -1 when none matches.
            if (out == target) last = i;
        }
        return last;
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> mixLongs(int n) {
        // a and b carry the state; the count is clamped to 0..64 and rev counts down from times-1
        // to 0.
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x23273657;
        List<Long> out = new ArrayList<>();
        int times = Math.min(64, Math.max(0, n));
        for (int i = 0; i < times; i++) {
            int rev = times - 1 - i;
            int j = 0;
            // Three passes per element; a ^ a is zero, so b is unchanged here and only a is
            // rotated and updated.
            do {
                b -= (a ^ a);
                a = (Integer.rotateLeft(589772375, a & 31)) + (a - b);
            } while (++j < 3);
            int c = a - ((rev | b) ^ (b & 550));
            a = c + b * c;
            j = 0;
            // Three passes, each subtracting seed times a constant from b unless a equals one
            // fixed value, in which case b is XORed with seed.
            do {
                if (589772306 != a) {
                    b -= this.seed * 589772375;
                } else {
                    b ^= this.seed;
                }
            } while (++j < 3);
            b ^= a - this.seed;
            // The high half is (rotl(constant,17) - b) ^ a; the low half is the masked constant,
            // the same for every element.
            long product = ((long) (Integer.rotateLeft(589772375, 17) - b ^ a) << 32) ^ (589772375 & 0xFFFFFFFFL);
            out.add(product);
        }
        return out;
    }

    // Splits the reversed string (at most 64 characters) into pieces at seeded positions.
    public String[] splitTokens(String text) {
        // p holds seed throughout; the characters are read in reverse, like splitChunks, so pieces
        // and their contents come out reversed.
        int p = this.seed;
        int q = Integer.reverseBytes(p) ^ 0x2327353a;
        int jj = 589772090;
        int len = Math.min((text == null) ? "".length() : text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char zc = (text == null) ? "".charAt(len - 1 - idx) : text.charAt(len - 1 - idx);
            q = (jj + q) * 981;
            Integer.reverseBytes(zc);
            int u = 3;
            do {
                jj = this.seed ^ p;
                // u takes the values 3, 2, 1 across the loop, so jj + u differs on each of the
                // three XORs into q.
                q ^= ((p | p) ^ (p & 676)) + (jj + u);
            } while (--u > 0);
            tb.append(zc);
            int yy = Integer.rotateLeft(jj, 23);
            // A piece closes after the current character when bits 0 and 2 of the mix are zero;
            // leftovers form the last piece.
            if ((((yy - q) ^ p) & 5) == 0) {
                tokens.add(tb.toString());
                tb = new StringBuilder();
            }
        }
        if (tb.length() > 0) tokens.add(tb.toString());
        // Empty or null text gives a zero-length array, since no character is appended and the
        // leftover check fails.
        return tokens.toArray(new String[tokens.size()]);
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> mixLongSeq(int n) {
        // The count is clamped to 0..64. a, b and c carry across elements, so each long depends on
        // n, seed and its position.
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x2327363a;
        int c = 589772346;
        List<Long> results = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // b >>> (b & 31) shifts b by its own low five bits, so b = 33 becomes 33 >>> 1 = 16
            // before the XOR.
            b = (b >>> (b & 31)) ^ (a ^ c);
            c -= (a >>> (b & 31)) ^ b * c;
            Integer.reverse(a);
            for (int k = 0; k < 4; k++) {
                c = Integer.reverse(b) ^ b;
            }
            a ^= (b | a) ^ (b & 700);
            // The high half is (rotl(c,5) - b) ^ a and the low half is c masked to 32 bits.
            long final1 = (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
            results.add(final1);
        }
        return results;
    }

    // Hashes up to 64 characters of the string, back to front.
    public int hashStringMix(String s, int seed) {
        // Characters are processed from index L-1 down to 0, and only the first 64 count; null
        // behaves as empty.
        int f = (seed ^ this.seed);
        int gg = Integer.reverseBytes(f) ^ 0x23273665;
        int hh = 589772389;
        int L = Math.min((s == null) ? "".length() : s.length(), 64);
        for (int i = 0; i < L; i++) {
            char cc = (s == null) ? "".charAt(L - 1 - i) : s.charAt(L - 1 - i);
            int u = hh + (f >>> (this.seed & 31));
            Integer.rotateRight(u, f & 31);
            Integer.rotateLeft(f, (gg & 31));
            int p = 3;
            // Three passes subtract the same u ^ f from gg, since neither changes inside the loop.
            do {
                gg -= (u ^ f);
            } while (--p > 0);
            // Each character affects f only through its low five bits, used as a rotation
            // distance; u is also folded in.
            f ^= (Integer.rotateLeft(f, cc & 31)) ^ (Integer.rotateRight(u, this.seed & 31));
            hh = u ^ (Integer.reverseBytes(u) ^ f) - u * f ^ ((this.seed | gg) ^ (gg & 107));
        }
        return Integer.rotateLeft(hh, 18) + gg ^ f;
    }

    // Groups up to 32 mixed values into 13 buckets.
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // Each of up to 32 values is mixed with running state t, g and h, and the result picks one
        // of 13 buckets. The TreeMap returns keys in ascending order, and buckets never hit are
        // absent.
        int t = this.seed;
        int h = Integer.bitCount(t) ^ 0x2327341a;
        int g = 589771802;
        int p = Math.min((arr == null) ? 0 : arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < p; idx++) {
            int val = arr[idx];
            g ^= g - this.seed;
            // sw is in 0..3, selecting one of four updates to t or g.
            int sw = Integer.rotateRight(g, this.seed & 31) & 3;
            if (sw == 0) {
                t ^= (Integer.highestOneBit(t) ^ t) - Integer.rotateLeft(h, t & 31);
            } else if (sw == 1) {
                t += (g + h) * 195 - (h + val) * 365;
            } else if (sw == 2) {
                g = g + this.seed + (t + this.seed) * 717;
            } else {
                g += ((t | this.seed) ^ (t & 282)) + (g >> (this.seed & 31));
            }
            t -= this.seed ^ h;
            h += h + t;
            // The comparison against the raw input val chooses between zeroing t and folding g
            // into h.
            if ((Integer.reverse(t) ^ t) >= val) {
                t = h - h;
                g -= t - this.seed + Integer.rotateRight(g, this.seed & 31);
            } else {
                h -= (g + t) * 289;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 13 gives 0..12; a masked value of
            // 30 lands in bucket 4.
            int keyB = ((Integer.rotateLeft(g, 15) - h ^ t) & 0x7FFFFFFF) % 13;
            List<Integer> list = buckets.get(keyB);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(keyB, list);
            }
            // The stored entry is val ^ h, not val, so the original values cannot be read back
            // from the buckets without h.
            list.add(val ^ h);
        }
        return buckets;
    }

    // Maps the reversed string (at most 64 characters) to printable characters from ' ' to '_'.
    public String scrambleString(String s) {
        // Characters are read back to front, so output position 0 comes from input index len-1;
        // output length equals min(length, 64).
        int u = this.seed;
        int w = (0x2327344f ^ Integer.reverseBytes(u));
        int len = Math.min((s == null) ? "".length() : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char xx = (s == null) ? "".charAt(len - 1 - idx) : s.charAt(len - 1 - idx);
            u -= (w & 941) ^ (w | w);
            int p2 = this.seed ^ u;
            // prod is the character code times u, so equal characters at different positions give
            // different products because u changes per character.
            int prod = xx * u;
            int mix = p2 ^ (p2 * prod ^ (prod + p2) * 287);
            w = prod + (prod >> (mix & 31));
            int val = ((Integer.rotateLeft(mix, 21) - w) ^ u);
            // val & 63 is in 0..63, so the output character is in 32..95, ' ' through '_'; 33 maps
            // to 'A'.
            sb.append((char) ((val & 63) + 32));
        }
        return sb.toString();
    }

    // Counts trimmed words, each suffixed with a seeded hex digit.
    public Map<String, Integer> countWords(String[] ws) {
        // As with countTokens, up to 32 words are counted in first-seen order, keyed by trimmed
        // word plus a one- or two-character hex suffix taken from the running state.
        int g = this.seed;
        int h = 589772384;
        int k = (Integer.reverseBytes(g) ^ 0x23273660);
        int n = Math.min((ws == null) ? 0 : ws.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = ws[i];
            int q = (word == null ? 0 : word.hashCode());
            int j = 0;
            do {
                // On the pass with j = 0, g + 0 == g always holds and g is updated; on the pass
                // with j = 1 the test fails, since adding 1 never leaves an int unchanged, so k is
                // updated. Each branch therefore runs exactly once per word, g first.
                if ((g + j == g)) {
                    g -= k >> (k & 31);
                } else {
                    k = k - q - (k ^ q);
                }
            } while (++j < 2);
            h -= ((g + g) * 599) ^ (h + g);
            k = (k - g) ^ ((Integer.lowestOneBit(q) ^ g) - ((q | g) ^ (g & 786)));
            // The suffix value is masked to 0..31, so "cat" may become "cat7" or "cat1c" depending
            // on the state reached by that word.
            String cand = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) - k ^ g) & 0x1F);
            Integer curr = m.get(cand);
            m.put(cand, curr == null ? 1 : curr + 1);
        }
        return m;
    }

    // Mixes up to 32 ints, then selection-sorts them (descending when the flag is set).
    public int[] selectionSortInts(int[] x, boolean desc) {
        // Up to 32 inputs are mixed into res, and each input touches the state only through its
        // low five bits (tval & 31) in one branch. The second loop sorts res in place.
        int s = this.seed;
        int t = 0x232736a3 ^ Integer.reverseBytes(s);
        int u = 589772451;
        int qq = Math.min((x == null) ? 0 : x.length, 32);
        int[] res = new int[qq];
        for (int i = 0; i < qq; i++) {
            int tval = x[i];
            int p = 2;
            do {
                u = (u ^ Integer.rotateRight(s, (this.seed & 31)));
            } while (--p > 0);
            u = (u - ((s << (this.seed & 31)) - (s + s)));
            int e = s + (u - u + ((u | s) ^ (u & 554))) - Integer.rotateLeft(u, (u & 31));
            // p is reused as a selector in 0..3; values 2 and 3 share the final branch.
            p = (u ^ this.seed) & 3;
            if (p == 0) {
                t += this.seed + u + (e + t);
            } else if (p == 1) {
                u ^= (Integer.bitCount(e) ^ e);
            } else {
                e -= Integer.rotateRight(e, tval & 31) - Integer.rotateRight(e, e & 31);
            }
            s = (e + (Integer.lowestOneBit(t) ^ t));
            res[i] = Integer.rotateLeft(u, 14) ^ s ^ t;
        }
        // Selection sort finds the smallest (or, for desc, largest) remaining entry and swaps it
        // into position a. The swap can reorder equal values and is a no-op when m equals a.
        for (int a = 0; a < qq; a++) {
            int m = a;
            int q2 = a + 1;
            while (q2 < qq) {
                if (desc ? res[q2] > res[m] : res[q2] < res[m]) m = q2;
                q2++;
            }
            int tmp = res[a];
            res[a] = res[m];
            res[m] = tmp;
        }
        return res;
    }

    // Groups up to 32 mixed values into 7 buckets.
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] arr) {
        // Like bucketByHash but with 7 buckets: keys run 0..6, appear in ascending order, and only
        // non-empty buckets exist.
        int aa = this.seed;
        int bb = (Integer.reverse(aa) ^ 0x23273335);
        int cc = 589771573;
        int nn = Math.min((arr == null) ? 0 : arr.length, 32);
        Map<Integer, List<Integer>> mp = new TreeMap<>();
        for (int i = 0; i < nn; i++) {
            int v = arr[i];
            int e = aa ^ (this.seed ^ bb) + (Integer.highestOneBit(cc) ^ cc);
            // seed + bb can overflow, so the wrapped sum decides whether cc or e is adjusted.
            if (this.seed + bb >= e) {
                cc += e - cc - (bb ^ cc);
            } else {
                e += cc * 35;
            }
            int p = 2;
            do {
                bb -= Integer.rotateLeft(bb, bb & 31);
                cc = cc * bb - (cc >>> (bb & 31));
            } while (--p > 0);
            bb = ((bb | v) ^ (bb & 957)) - (bb + this.seed) * 481;
            int f = e - (e + v + (cc + v) * 841);
            aa = f - (Integer.rotateRight(f, bb & 31) ^ Integer.rotateRight(bb, f & 31));
            // The sign bit is cleared before % 7, so the bucket index is never negative.
            int idx2 = ((Integer.rotateLeft(cc, 22) - bb ^ aa) & 0x7FFFFFFF) % 7;
            List<Integer> lst = mp.get(idx2);
            if (lst == null) {
                lst = new ArrayList<>();
                mp.put(idx2, lst);
            }
            // The stored entry is v ^ bb, using bb as updated for this element.
            lst.add(v ^ bb);
        }
        return mp;
    }

    // Produces min(64, n) pseudo-random longs.
    public List<Long> hashSequenceAlt(int n) {
        // The count is clamped to 0..64; u, r and s carry across elements.
        int u = this.seed ^ n;
        int r = Integer.reverseBytes(u) ^ 0x23273652;
        int s = 589772370;
        List<Long> list = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, n));
        for (int i = 0; i < maxLen; i++) {
            // modIdx is in 0..3; value 0 leaves r unchanged, and value 2 also leaves it unchanged
            // because the rotated result is not kept.
            int modIdx = (((s | r) ^ (s & 840)) & 3);
            if (modIdx == 1) {
                r = (s ^ i) - (s ^ s);
            } else if (modIdx == 2) {
                Integer.rotateRight(u, this.seed & 31);
            } else if (modIdx == 3) {
                r = Integer.rotateRight(s, u & 31) + (u >> (s & 31));
            } else if (modIdx != 0) {
                r ^= ((r + i) * 155);
            }
            int q = Integer.reverseBytes(r) ^ u;
            int e = r + ((r >>> (this.seed & 31)) ^ (u << (this.seed & 31)));
            int f = e + (Integer.bitCount(e) ^ u);
            // highestOneBit(i) is 0 for i = 0 and 4 for i = 5, so the position enters the mix.
            r = f ^ (Integer.highestOneBit(i) ^ u ^ (u + f));
            int w = 2;
            do {
                u -= q - u;
                q ^= (q + this.seed) * 821 - (u >>> (this.seed & 31));
            } while (--w > 0);
            s = q - (Integer.rotateRight(q, (u & 31)));
            // The high half is (rotl(s,15) + r) ^ u and the low half is s masked to 32 bits.
            long p = ((long) (Integer.rotateLeft(s, 15) + r ^ u) << 32) ^ (s & 0xFFFFFFFFL);
            list.add(p);
        }
        return list;
    }

    // Maps up to 32 ints element by element.
    public int[] mixIntArray(int[] p) {
        // The output has min(p.length, 32) entries; each input affects the state only through its
        // low five bits, used as a rotation distance.
        int w = this.seed;
        int x1 = Integer.reverse(w) ^ 0x2327336c;
        int y = 589771628;
        int q = Math.min((p == null) ? 0 : p.length, 32);
        int[] outarr = new int[q];
        for (int i = 0; i < q; i++) {
            int nn = p[i];
            // y - y is zero, so this sets y to y - (y ^ (y - x1)).
            y -= (y - y) ^ (y - x1);
            int rr = x1 - ((w >> (w & 31)) + (w - y));
            // runs with t = 2, 1, 0
            for (int t = 3; t-- > 0; ) {
                y = (y ^ y * y) + ((w | t) ^ (w & 575));
            }
            x1 = rr + Integer.rotateRight(w, nn & 31);
            // ^ binds loosest, so the output is (rotl(y,27) + x1) ^ w.
            outarr[i] = Integer.rotateLeft(y, 27) + x1 ^ w;
        }
        return outarr;
    }

    /**
     * Mixes two ints, symmetrically in its first steps because they enter as b ^ a; a then appears
     * separately in the branch updates, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int q = (b ^ a) ^ this.seed;
        int r = Integer.reverseBytes(q) ^ 0x232735ac;
        int s = 0x232735ac ^ this.seed;
        int z = s - s * q;
        int t = q - (q - z);
        int u = (z << (z & 31)) ^ (Integer.reverseBytes(r) ^ r);
        // r - seed == r holds exactly when seed is 0, so only a zero seed takes the first branch.
        if ((r - this.seed) == r) {
            r = (r ^ t + r) + ((t + t) * 753 + (t + this.seed) * 921);
        } else {
            t = ((t + a) * 55) - (r ^ a);
        }
        // val is in 0..3, picking one of four formulas for res.
        int val = (((u | u) ^ (u & 922)) & 3);
        int res;
        if (val == 0) {
            res = u + r - (r << (u & 31));
        } else if (val == 1) {
            res = t + (Integer.rotateLeft(r, this.seed & 31) ^ (Integer.reverse(this.seed) ^ r));
        } else if (val == 2) {
            res = u - this.seed;
        } else if (val == 3) {
            res = t + (Integer.reverse(a) ^ r);
        } else {
            res = t + (u + a - (a ^ t));
        }
        return Integer.rotateLeft(u, 19) ^ res ^ r;
    }

    // Maps up to 32 input bytes to seeded output bytes.
    public byte[] mixByteArray(byte[] input, int seed) {
        // The seed argument is XORed with the field, and the output length is min(input.length,
        // 32).
        int q = seed ^ this.seed;
        int w = (Integer.reverse(q) ^ 0x23273368);
        int z = 589771624;
        int l = Math.min((input == null) ? 0 : input.length, 32);
        byte[] result = new byte[l];
        for (int i = 0; i < l; i++) {
            byte bb = input[i];
            if (((w | this.seed) ^ (w & 777)) >= q) {
                w ^= (Integer.lowestOneBit(this.seed) ^ z) - ((w + q) * 363);
                q ^= this.seed * z;
            } else {
                // bb & 31 on a sign-extended byte uses its low five bits, so -1 gives a rotation
                // of 31.
                z += (Integer.rotateRight(q, (bb & 31)));
            }
            int d = z + (w + z - (q + bb));
            w += (d) >>> (w & 31);
            int t = 0;
            do {
                // t runs 0, 1, 2, so q is reduced three times, with w rotated by t each time
                // before comparing with d.
                q -= (Integer.rotateLeft(w, (t & 31)) == d ? (w + w) : (((w | d) ^ (w & 90)) ^ (((q | q) ^ (q & 191)))));
            } while (++t < 3);
            z = d ^ (bb + q - ((w + d) * 353));
            q += (q) * z;
            // The cast keeps only the low 8 bits of rotl(z,14) ^ q ^ w.
            result[i] = (byte) (Integer.rotateLeft(z, 14) ^ q ^ w);
        }
        return result;
    }

    // Folds up to 16x16 cells into a 64-bit value.
    public long hashIntMatrixAlt(int[][] mat) {
        // Cells are read front to back, unlike hashIntMatrix. Null rows are skipped, but they
        // still count toward the 16-row limit.
        int u = this.seed;
        int v = (Integer.bitCount(u) ^ 0x2327350f);
        int w = 589772047;
        int ix = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < ix; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int cellv = mat[i][j];
                u -= (u >>> (this.seed & 31)) + (u + v);
                w = ((Integer.bitCount(u) ^ v));
                // sw is in 0..3 with values 2 and 3 sharing the last branch; a cell value enters
                // the state only when sw is 0.
                int sw = ((((u | v) ^ (u & 585)) & 3));
                if (sw == 0) {
                    v += (cellv + u) * 621;
                } else if (sw == 1) {
                    w = ((Integer.highestOneBit(v) ^ u) - (v << (this.seed & 31))) ^ w;
                } else {
                    w = ((w | u) ^ (w & 904)) ^ w;
                }
            }
        }
        // The high half is (rotl(w,14) - v) ^ u and the low half is w masked to 32 bits.
        return (long) (Integer.rotateLeft(w, 14) - v ^ u) << 32 ^ (w & 0xFFFFFFFFL);
    }

    /**
     * Starts from MixHasher3.mixInt(x) on a fresh instance each call, then mixes that value with
     * seed. Apart from that call, the steps below depend only on seed.
     */
    public int mixWithHelper(int x) {
        MixHasher3 h3 = new MixHasher3();
        int h3a = h3.mixInt(x);
        int u = Integer.reverse(h3a ^ this.seed) ^ 0x23273517;
        // Wrapping arithmetic makes w equal to -seed; the two constants cancel.
        int w = 589772055 - (this.seed + 589772055);
        // The XORs cancel down to lowestOneBit(w), and negation keeps the lowest set bit, so y is
        // lowestOneBit(seed); for the default seed 904006 that is 2.
        int y = w ^ (u ^ w ^ (Integer.lowestOneBit(w) ^ u));
        int z = y + y;
        // This reduces to -(y + (y ^ u)).
        int q = z - (z + y + (y ^ u));
        Integer.lowestOneBit(q);
        int s = 0;
        do {
            // With the default seed, seed & 31 is 6, so each of the two passes adds u >> 6 to y.
            y += u >> (this.seed & 31);
        } while (++s < 2);
        return u ^ (Integer.rotateLeft(y, 30) ^ q);
    }

    // Runs Euclid's algorithm on seeded magnitudes of both inputs and mixes in the result.
    public long hashPairLong(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = Integer.reverse(k) ^ 0x23273479;
        // n is a's low five bits and is reused as both the rotation and the unsigned shift
        // distance in the loop below.
        int n = a & 31;
        int q = m ^ Integer.rotateLeft(m, n);
        int qq = 589771897 - Integer.rotateRight(589771897, k & 31);
        for (int t = 0; t < 4; t++) {
            k ^= (k >>> n) - (k - q);
            q -= this.seed * qq + (qq << (k & 31));
        }
        int e = k ^ q * k;
        // Long arithmetic keeps Math.abs defined for Integer.MIN_VALUE, and the + 1 makes both gcd
        // operands at least 1.
        long r = Math.abs((long) a) + (e & 0xFF) + 1;
        long u = Math.abs((long) b) + (qq & 0xFF) + 1;
        // Euclid's loop returns when the swapped-in remainder is zero, with st holding the gcd;
        // for 12 and 18 the steps are (18, 12), (12, 6), (6, 0), giving 6.
        while (true) {
            long st = r;
            r = u;
            if (r == 0) {
                // - binds tighter than ^, so the int e ^ (rotl(qq,11) - q) is sign-extended and
                // XORed into the gcd.
                return st ^ (e ^ Integer.rotateLeft(qq, 11) - q);
            }
            u = st % r;
        }
    }

    // Returns running sums of per-element mixed longs for up to 32 ints.
    public long[] prefixHashes(int[] arr) {
        // Each of up to 32 ints yields a 64-bit term, and out[i] is the sum of terms 0 through i:
        // terms 5 and 7 give {5, 12}.
        int q = this.seed;
        int r = Integer.reverseBytes(q) ^ 0x23273620;
        int s = 589772320;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[t];
        long acc = 0;
        for (int i = 0; i < t; i++) {
            int val = arr[i];
            int e = q - this.seed * s;
            // e - e is zero, so f starts as r.
            int f = r - (e - e);
            s = (s & 520) ^ (s | val) ^ (f * f);
            int ii = 0;
            while (ii < 4) {
                f ^= (s + s) * 519 > f ? (e + s + (f ^ val)) : (((e + f) * 561) - (e * ii));
                ii++;
            }
            r = f * e;
            q = Integer.lowestOneBit(val) ^ s;
            // acc is a long sum that wraps silently on overflow; the term's high half is
            // rotl(s,20) ^ q ^ r and its low half is s masked to 32 bits.
            acc += (long) (Integer.rotateLeft(s, 20) ^ q ^ r) << 32 ^ (s & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }
}
