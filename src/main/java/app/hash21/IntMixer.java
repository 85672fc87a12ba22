/*
 * Computes deterministic, seed-keyed digests, splits, groupings, sorts and text encodings of ints,
 * longs, strings, int matrices and string maps, with each method standing alone. Every method
 * starts local accumulators from seed and fixed constants, walks a capped prefix of its input (64
 * characters, 32 array elements, or 16 by 16 matrix cells), advances the accumulators with
 * wrapping int arithmetic for each element, and derives its output from them. Null inputs are
 * treated as empty. No method writes a field, so calls need no order; the only shared state is
 * seed, which must stay the same between calls whose results are compared.
 */
package app.hash21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Deterministic mixing routines over ints, longs, strings and collections,
 * all keyed by {@link #seed}. Inputs are capped to a fixed number of elements.
 */
public final class IntMixer {
    public final long baseKey;
    /**
     * Public and mutable; every method reads it as its starting key and inside its loops, so
     * reassigning it changes the result of every later call for the same input.
     */
    public int seed = 327055;

    public IntMixer() {
        baseKey = 188779293L;
    }

    /**
     * Splits the text into pieces whose boundaries come from seed and from the characters
     * themselves. Characters are read from last to first, so joining the returned pieces gives the
     * capped prefix reversed.
     */
    public String[] splitChunks(String rawInput) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int term = 188779745;
        int mix = reversed ^ 0xb408ce1;
        if (rawInput == null) {
            rawInput = "";
        }
        // Caps the work at 64 characters; because the loop indexes loopN - 1 - i, a 100-character
        // input visits indexes 63 down to 0 and ignores the rest.
        int loopN = Math.min(rawInput.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < loopN; i++) {
            char c = rawInput.charAt(loopN - 1 - i);
            int next = mix - state;
            // Since & binds tighter than ^, the test is ((term | mix) ^ (term & 0x320)) > 0; on
            // the else path mix - mix is zero, so next becomes 0 for this character.
            if (((term | mix) ^ term & 0x320) > 0) {
                term = (seed + mix) * 291;
            } else {
                next = mix - mix;
            }
            term += term ^ term ^ mix + mix;
            // The rotation distance is the low five bits of the current character, which is how
            // the text itself steers where the pieces are cut.
            state = next ^ Integer.rotateRight(term, c & 0x1f);
            tmp.append(c);
            // Closes the current piece after this character when bit 2 of the mixed value is
            // clear; for example "abc" is read as c, b, a and could come back as ["cb", "a"].
            if (((Integer.rotateLeft(term, 24) + mix ^ state) & 4) == 0) {
                out.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        // Flushes a trailing partial piece; a null or empty input therefore yields a zero-length
        // array rather than one empty string.
        if (tmp.length() > 0) {
            out.add(tmp.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one mixed int per input element for at most 32 elements; each output depends on
     * that element and, through state, term and mix, on every earlier element.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int term = 188779489;
        int mix = reversed ^ 0xb408be1;
        // A null array is treated as length zero, giving an empty result.
        int upto = src == null ? 0 : Math.min(src.length, 32);

        int[] tmp = new int[upto];
        for (int i = 0; i < upto; i++) {
            int listV = src[i];
            if (term + mix < 8) {
                term += seed + term;
            } else {
                term ^= mix ^ mix;
            }
            // The element enters here bit-reversed; the subtraction chain is evaluated inside the
            // parentheses before the outer subtraction from mix.
            int blend = mix - ((Integer.reverse(seed) ^ term) - (state ^ Integer.reverse(listV)));
            int spread = (blend ^ blend) - ((blend | blend) ^ blend & 0xc);
            int twist = blend + ((spread + term) * 727 - Integer.rotateLeft(spread, blend & 0x1f));
            state = spread ^ (term >>> (twist & 0x1f)) - (term ^ term);
            // The left shift distance is seed & 0x1f, so it is fixed for the whole call; ^ binds
            // after both the shift and the & 0x3de.
            mix = twist << (seed & 0x1f) ^ ((seed | term) ^ term & 0x3de);
            // The output parses as (rotateLeft(term, 31) + mix) ^ state, because + binds before ^.
            tmp[i] = Integer.rotateLeft(term, 31) + mix ^ state;
        }
        return tmp;
    }

    /**
     * Counts occurrences of derived keys for up to 32 strings, each key being the trimmed string
     * plus a short hex suffix computed from the running accumulators.
     */
    public Map<String, Integer> countKeys(String[] specs) {
        int state = seed;
        int popc = Integer.bitCount(state);
        int term = 188779480;
        int mix = popc ^ 0xb408bd8;
        int total = specs == null ? 0 : Math.min(specs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String key = specs[i];
            // A null entry contributes hash 0 here and an empty base string further down.
            int qc = key == null ? 0 : key.hashCode();
            int blend = state + (term + qc);
            int spread = (mix ^ ((blend | blend) ^ blend & 0x11f) + (seed + blend)) - (term ^ blend);
            // Parses as (term - blend) & 3, so the switch sees only 0 to 3.
            int branch = term - blend & 3;
            int rounds = 2;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    blend = term + spread;
                    break;
                case 1:
                    blend -= blend - spread + (blend ^ spread);
                    break;
                case 2:
                    term -= spread >>> (blend & 0x1f);
                    break;
                default:
                    blend ^= term - term;
                    break;
            }
            state = blend ^ (Integer.highestOneBit(term) ^ term);
            // Post-decrement from 2 means this body runs exactly twice.
            while (rounds-- > 0) {
                spread ^= (spread ^ spread) + seed * state;
                term -= (spread + term) * 9 + Integer.rotateRight(spread, spread & 0x1f);
            }
            mix = spread ^ term * qc + qc * state;
            String k = specs[i];
            // The suffix is the mixed value masked to 0..0x1f, written as one or two lowercase hex
            // digits; for example " a " with a mixed value of 26 becomes "a1a".
            String key2 = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(term, 15) + mix ^ state) & 0x1f);
            // Counts are per combined key: because the suffix depends on accumulators that change
            // every step, the same string at two positions may land under different keys.
            // LinkedHashMap keeps keys in first-insertion order.
            Integer previous = map.get(key2);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key2, occurrences);
        }
        return map;
    }

    /**
     * Builds up to 32 ints from the running state, term and mix, one per position, with the array
     * length limiting how many are produced.
     */
    public int[] foldInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int term = 188779985;
        int mix = reversed ^ 0xb408dd1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            mix ^= Integer.reverse(state);
            // Shift distance is seed & 0x1f, while sh below takes the low five bits of the current
            // term.
            int shifted = term << (seed & 0x1f);
            int sh = term & 0x1f;
            // >> is arithmetic, so the sign bit of state is copied into the vacated high bits.
            state = state ^ (shifted ^ state >> sh) ^ Integer.reverse(mix);
            // x ^ mix equals mix only when x is zero, so this branch runs exactly when
            // Integer.reverse(state), and hence state, is zero.
            if ((Integer.reverse(state) ^ mix) == mix) {
                term ^= (term + seed) * 175 + (seed + mix);
                state -= Integer.reverse(state) ^ state;
            } else {
                term ^= (state >> sh) - (mix ^ state);
            }
            tmp[i] = Integer.rotateLeft(term, 12) ^ state ^ mix;
        }
        return tmp;
    }

    /**
     * Folds up to 32 longs into one long, visiting them in order and carrying state and mix across
     * elements.
     */
    public long foldLongs(long[] items) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xb408e0d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < count; i++) {
            long curL = items[i];
            // Reduces each long to 32 bits by XOR of its high and low halves; for example
            // 0x0000000100000002 folds to 3.
            int folded = (int) (curL ^ curL >>> 32);
            int product = state * folded;
            for (int w = 0; w < 4; w++) {
                mix ^= Integer.highestOneBit(188780045) ^ 0xb408e0d;
            }
            int base;
            // Chooses between mixing in the product of state and the folded value, or a
            // constant-derived update, by comparing with wrapping int arithmetic.
            if (188780045 - state <= mix) {
                mix ^= 0xb408c09;
                base = state ^ product;
            } else {
                base = state - (0xb408e0d ^ state ^ (188780045 + mix) * 85);
            }
            int offset = base - seed * 188780045;
            // The low five bits of mix set both the rotation and the unsigned shift of the
            // constant below.
            int amount = mix & 0x1f;
            state = offset + (Integer.rotateLeft(mix, amount) + ((folded | mix) ^ mix & 0x54)) + (188780045 >>> amount)
                    + (Integer.bitCount(seed) ^ mix ^ mix + mix);
        }
        // Since << and & bind before ^, the high 32 bits are (rotateLeft(constant, 17) - mix) ^
        // state and the low 32 bits are the constant's bits masked to unsigned.
        return (long) (Integer.rotateLeft(188780045, 17) - mix ^ state) << 32 ^ 188780045 & 0xffffffffL;
    }

    /**
     * Sorts up to 32 elements into seven buckets keyed 0 to 6, visiting them from last to first,
     * and stores a masked form of each element in its bucket.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] arr) {
        int rot = Integer.bitCount(seed);
        int term = 188779577;
        int mix = rot ^ 0xb408c39;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            // Reads the capped prefix back to front, so the last included element is bucketed
            // first.
            int v = arr[total - 1 - i];
            int spread = (seed + term) * 549 ^ (mix ^ mix);
            term ^= term * v ^ (term ^ term);
            mix += Integer.reverseBytes(mix) ^ term;
            int round = 2;
            // Runs twice, with round equal to 2 and then 1 inside the body.
            do {
                if (term - round != round) {
                    term -= (term + term) * 315 ^ (spread + spread) * 619;
                } else {
                    spread += Integer.reverse(mix) ^ term;
                }
            } while (--round > 0);
            // Clearing the sign bit keeps the remainder in 0..6; for example a mixed value of -1
            // masks to 2147483647, which leaves remainder 1.
            int b = ((spread ^ Integer.rotateLeft(term, 5) + mix) & 0x7fffffff) % 7;

            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            // The stored value is the element XOR the updated mix, not the raw element; buckets
            // appear in the order they were first filled.
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Returns the index of the last element, among the first 32, after which the running mixed
     * value equals targ, or -1 if none does. Elements steer the state but are never compared with
     * targ directly, and targ also seeds the starting state.
     */
    public int indexOfMatch(int[] vals, int targ) {
        int state = seed ^ targ;
        int reversed = Integer.reverseBytes(state);
        int term = 188780145;
        int mix = reversed ^ 0xb408e71;
        int cnt = vals == null ? 0 : Math.min(vals.length, 32);
        int ans = -1;

        for (int i = 0; i < cnt; i++) {
            int curr = vals[i];
            // The comparison is signed, so negative elements always fall below any non-negative
            // left-hand side.
            if ((Integer.lowestOneBit(state) ^ mix) <= curr) {
                term += Integer.rotateLeft(mix, seed & 0x1f) ^ term * mix;
                state -= ((curr | term) ^ term & 0x377) - Integer.rotateRight(state, state & 0x1f);
            } else {
                mix ^= Integer.rotateRight(mix, curr & 0x1f);
            }
            int masked = (state | term) ^ state & 0x2b1;
            int blend = term ^ (masked ^ state + seed);
            term = blend + ((blend + blend) * 233 ^ (Integer.reverse(seed) ^ mix)) + (mix + state) * 475;

            // A later match overwrites ans, so the highest matching index is what is returned.
            if ((Integer.rotateLeft(term, 5) ^ state ^ mix) == targ) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Splits the text into pieces like splitChunks but cuts when the low two bits of its mixed
     * value are zero; characters are again read from last to first, so each piece holds reversed
     * text.
     */
    public List<String> splitTokens(String textIn) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int term = 188779904;
        int shift = reversed ^ 0xb408d80;
        if (textIn == null) {
            textIn = "";
        }
        int n = Math.min(textIn.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char letter = textIn.charAt(n - 1 - i);
            // Precedence: & binds before ^, and the product and sums are formed before the XORs,
            // so shift grows by two added terms each character.
            shift = shift + ((term | term) ^ term & 0x1b8 ^ (term + shift) * 653) + ((seed | state) ^ state & 0x34a);
            state ^= state + letter + (term ^ term);
            // Compares a self-rotation of term, by its own low five bits, with shift to pick how
            // term and shift evolve.
            if (Integer.rotateLeft(term, term & 0x1f) != shift) {
                shift ^= term - state;
                term = term + state ^ term * shift;
            } else {
                term -= Integer.rotateLeft(shift, seed & 0x1f) + (shift - seed);
            }
            buf.append(letter);
            if (((Integer.rotateLeft(term, 25) + shift ^ state) & 3) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps a trailing partial piece; a null or empty input yields an empty list.
        if (buf.length() > 0) {
            res.add(buf.toString());
        }
        return res;
    }

    /**
     * Walks at most 16 rows and at most 16 columns in each row, skipping null rows, and advances
     * three accumulators once per visited cell before packing them into the result.
     */
    public long checksumMatrix(int[][] mat) {
        int accA = seed;
        int accB = Integer.reverse(accA);
        int tagC = 188779621;
        int keyD = accB ^ 0xb408c65;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int outerIdx = 0; outerIdx < rows; outerIdx++) {
            int[] rowR = mat[outerIdx];
            if (rowR != null) {
                int cols = Math.min(rowR.length, 16);
                for (int entryIdx = 0; entryIdx < cols; entryIdx++) {
                    int elemV = mat[outerIdx][entryIdx];
                    int spin = 4;
                    // Runs four rounds, with spin counting 4, 3, 2, 1.
                    do {
                        accA = Integer.rotateRight(keyD, accA & 0x1f) - (accA ^ keyD);
                        keyD ^= ((tagC | keyD) ^ tagC & 0x112) + keyD * keyD;
                    } while (--spin > 0);
                    int rotated = Integer.rotateLeft(tagC, keyD & 0x1f) + (keyD + accA) * 285;
                    accA -= Integer.bitCount(rotated) ^ accA;
                    keyD = rotated - (seed ^ rotated);
                    tagC = tagC + (accA + rotated) * 963 + (Integer.reverseBytes(accA) ^ accA);
                }
            }
        }
        // High 32 bits are (rotateLeft(tagC, 16) + keyD) ^ accA; low 32 bits are tagC masked to
        // unsigned.
        return (long) (Integer.rotateLeft(tagC, 16) + keyD ^ accA) << 32 ^ tagC & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs visited from last to first, each folded to 32 bits by XOR of its
     * halves.
     */
    public long hashLongs(long[] src) {
        int acc = seed;
        int tmp = Integer.reverseBytes(acc);
        int consC = 188779747;
        int val = tmp ^ 0xb408ce3;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < limit; i++) {
            long cur = src[limit - 1 - i];
            int folded = (int) (cur ^ cur >>> 32);
            int spread = val - consC + acc;
            int spin = 4;
            do {
                // consC * consC wraps on overflow, so this signed comparison can go either way
                // even for large constants.
                if (consC * consC < spread) {
                    val ^= Integer.highestOneBit(spread) ^ val;
                } else {
                    consC += spread - consC;
                }
            } while (--spin > 0);
            int blend = ((val | folded) ^ val & 7) + Integer.rotateLeft(spread, spread & 0x1f) ^ spread;
            int rounds = 1;
            // Post-decrement from 1 means this body runs exactly once.
            while (rounds-- > 0) {
                blend = consC ^ folded;
                val = (seed | consC) ^ consC & 0x34d;
            }
            acc = blend ^ ((consC | seed) ^ consC & 0x2f1);
            // Unsigned shift by seed & 0x1f, a distance fixed for the whole call.
            consC -= consC >>> (seed & 0x1f);
        }
        // High 32 bits are (rotateLeft(consC, 14) + val) ^ acc; low 32 bits are consC masked to
        // unsigned.
        return (long) (Integer.rotateLeft(consC, 14) + val ^ acc) << 32 ^ consC & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 ints into a new array of the same capped length, carrying s, h and k from
     * one element to the next.
     */
    public int[] scrambleInts(int[] v) {
        int s = seed;
        int t = Integer.bitCount(s);
        int h = 188780198;
        int k = t ^ 0xb408ea6;
        int cap = v == null ? 0 : Math.min(v.length, 32);
        int[] r = new int[cap];
        for (int i = 0; i < cap; i++) {
            int z = v[i];
            // Each element sets the unsigned shift of h through its low five bits; k is shifted
            // left by seed & 0x1f.
            int u = h - ((h >>> (z & 0x1f)) + (k << (seed & 0x1f)));
            k = s - (Integer.lowestOneBit(u) ^ s) - ((s | z) ^ s & 0x135);
            int round = 2;
            // Runs twice; the test parses as (k ^ (k & 0x34b)) != 4 because & binds before ^.
            do {
                if (((k | k) ^ k & 0x34b) != 4) {
                    u = (u ^ Integer.reverse(k)) - (s - z);
                } else {
                    k ^= (s << (s & 0x1f)) + (k >>> (u & 0x1f));
                }
            } while (--round > 0);
            h = u + (u * k ^ (Integer.reverseBytes(u) ^ u));
            int rounds = 3;
            // Three rounds of folding k, s and a signed shift of k into h.
            while (rounds-- > 0) {
                h = (h ^ (Integer.reverse(k) ^ h) ^ s) + (k >> (s & 0x1f));
            }
            r[i] = Integer.rotateLeft(h, 2) ^ s ^ k;
        }
        return r;
    }

    /**
     * Encodes the text from last to first into one printable character per input character, up to
     * 64, so the output length equals the capped input length.
     */
    public String encodeString(String data) {
        int val = seed;
        int tmp = Integer.reverse(val);
        int base = 188779896;
        int mix = tmp ^ 0xb408d78;
        if (data == null) {
            data = "";
        }
        int reps = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int q = 0; q < reps; q++) {
            char idx = data.charAt(reps - 1 - q);
            int spread = mix - (Integer.bitCount(mix) ^ base);
            int scaled = base - seed - (spread + val) * 333;
            mix = scaled - (scaled - seed ^ (val + val) * 203);
            val += mix;
            base += (Integer.reverseBytes(val) ^ base) - (idx ^ mix);
            int consA = 4;
            do {
                if ((base + consA) * 755 < val) {
                    mix = (mix ^ val) - Integer.rotateLeft(mix, seed & 0x1f) ^ mix;
                } else {
                    val = val ^ seed ^ mix >> (consA & 0x1f);
                }
            } while (--consA > 0);
            // Maps six mixed bits to codes 32..95, the ASCII range from space to underscore; for
            // example low bits 33 give 'A'.
            out.append((char) (((Integer.rotateLeft(base, 9) ^ val ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles up to 32 bytes, keyed by both sVal and seed, into a new array of the same capped
     * length.
     */
    public byte[] scrambleBytes(byte[] arr, int sVal) {
        int s0 = sVal ^ seed;
        int u0 = Integer.bitCount(s0);
        int ssCount = 188779659;
        int t0 = u0 ^ 0xb408c8b;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[limit];
        for (int c = 0; c < limit; c++) {
            byte b = arr[c];
            int dim = t0 + (ssCount ^ t0);
            Integer.lowestOneBit(dim);
            Integer.rotateRight(s0, dim & 0x1f);
            // Applies the same XOR-and-add step three times to dim.
            for (int idx = 0; idx < 3; idx++) {
                dim = dim ^ s0 ^ s0 + ssCount;
            }
            // Compares a wrapping int product with the signed byte value, which lies in -128..127.
            if (s0 * ssCount <= b) {
                int adjusted = dim - (((dim | s0) ^ dim & 0x3ce) + (seed + s0));
                dim = adjusted + ((adjusted | s0) ^ adjusted & 0x1d9);
            } else {
                ssCount ^= (Integer.reverseBytes(dim) ^ dim) - (s0 ^ dim);
            }
            t0 = dim - (Integer.rotateLeft(dim, s0 & 0x1f) - (Integer.reverse(seed) ^ s0));
            int offs = ssCount - (t0 - ssCount - Integer.rotateRight(t0, seed & 0x1f));
            s0 -= t0 - s0;
            ssCount = offs - (t0 + offs);
            // The cast keeps only the low 8 bits of the mixed int.
            res[c] = (byte) (Integer.rotateLeft(ssCount, 20) ^ s0 ^ t0);
        }
        return res;
    }

    /**
     * Derives one int per element for up to 32 elements, then insertion-sorts the derived values;
     * the input values themselves are not returned.
     */
    public int[] sortInts(int[] dat, boolean flag) {
        int rawValLocal = seed;
        int flipVal = Integer.reverseBytes(rawValLocal);
        int rounds = 188780047;
        int restore = flipVal ^ 0xb408e0f;
        int chunkSize = dat == null ? 0 : Math.min(dat.length, 32);
        int[] resData = new int[chunkSize];

        for (int ci = 0; ci < chunkSize; ci++) {
            int curr = dat[ci];
            for (int idx = 0; idx < 3; idx++) {
                // rounds - rounds is zero, so this tests whether restore is positive.
                if (rounds - rounds < restore) {
                    rounds += (Integer.bitCount(rawValLocal) ^ rawValLocal) + rawValLocal * curr;
                } else {
                    rawValLocal += idx;
                }
            }
            rawValLocal += rawValLocal - curr;
            rounds -= Integer.rotateRight(rounds, restore & 0x1f);
            restore ^= Integer.rotateRight(rounds, seed & 0x1f) - (seed + restore) * 567;
            int k = 3;
            while (k-- > 0) {
                rawValLocal = rawValLocal & 0x39e ^ (rawValLocal | rawValLocal);
                restore ^= Integer.rotateRight(rawValLocal, seed & 0x1f) ^ (rawValLocal + restore) * 555;
            }
            resData[ci] = Integer.rotateLeft(rounds, 8) - restore ^ rawValLocal;
        }
        // With flag true, entries smaller than temp shift right, so the array ends non-increasing;
        // with flag false it ends non-decreasing. Comparisons are strict, so equal values keep
        // their relative order.
        for (int outer = 1; outer < chunkSize; outer++) {
            int temp = resData[outer];
            int inner;
            for (inner = outer - 1; inner >= 0 && (flag ? resData[inner] < temp : resData[inner] > temp); inner--) {
                resData[inner + 1] = resData[inner];
            }
            resData[inner + 1] = temp;
        }
        return resData;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, updating term, mix and
     * elemCount once per visited cell and packing them into a long.
     */
    public long hashMatrix(int[][] data2d) {
        int elemCount = seed;
        int tmp0 = Integer.reverse(elemCount);
        int term = 188780279;
        int mix = tmp0 ^ 0xb408ef7;

        int rowsMax = data2d == null ? 0 : Math.min(data2d.length, 16);
        for (int r = 0; r < rowsMax; r++) {
            int[] row = data2d[r];
            if (row != null) {
                int colsMax = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < colsMax; colIdx++) {
                    int cell = data2d[r][colIdx];
                    term ^= mix - seed;
                    int spread = mix - ((mix + elemCount) * 809 - (Integer.reverseBytes(term) ^ elemCount));
                    mix = spread - ((Integer.highestOneBit(elemCount) ^ elemCount) - seed * spread);
                    // Two rounds; Integer.highestOneBit of rota is 0 on the first and 1 on the
                    // second.
                    for (int rota = 0; rota < 2; rota++) {
                        elemCount ^= (Integer.bitCount(mix) ^ term) - term * term;
                        mix += (Integer.highestOneBit(rota) ^ term) + (Integer.lowestOneBit(mix) ^ mix);
                    }
                }
            }
        }
        // High 32 bits are (rotateLeft(term, 2) + mix) ^ elemCount; low 32 bits are term masked to
        // unsigned.
        return (long) (Integer.rotateLeft(term, 2) + mix ^ elemCount) << 32 ^ term & 0xffffffffL;
    }

    /**
     * Checksums up to 32 longs visited from last to first; only sig0 carries from one element to
     * the next, because sigA and sigB are rebuilt from it each step.
     */
    public long checksumLongs(long[] arr0) {
        int sig0 = seed;
        int sigA = Integer.reverseBytes(sig0) ^ 0xb408c92;
        int lim = arr0 == null ? 0 : Math.min(arr0.length, 32);
        for (int i = 0; i < lim; i++) {
            long item = arr0[lim - 1 - i];
            int folded = (int) (item ^ item >>> 32);
            // Parses as sig0 ^ ((sig0 + sig0) * 223 - 1688901636), since ^ binds last.
            int base = sig0 ^ (sig0 + sig0) * 223 - 1688901636;
            sigA = 188779666 + base;
            int sigB = base - (base + sigA) * 589;
            // Three rounds, each choosing by a wrapping signed comparison whether to add or XOR
            // into sigA.
            for (int k = 0; k < 3; k++) {
                if (sigA * 188779666 > sigA) {
                    sigA += (sigA + sigB) * 637 + ((0xb408c92 | folded) ^ 2);
                } else {
                    sigA ^= Integer.rotateLeft(sigB, 18) + (188779666 + k);
                }
            }
            int n = 1;
            while (n-- > 0) {
                int blend = sigB ^ (sigB + sigB ^ ((seed | sigA) ^ sigA & 0x6a));
                sigB = blend - Integer.rotateLeft(blend, 18);
            }
            sig0 = sigB ^ Integer.rotateRight(sigB, seed & 0x1f);
        }
        // High 32 bits come from the constant, the last sigA and sig0; low 32 bits are the
        // constant's bits masked to unsigned.
        return (long) (Integer.rotateLeft(188779666, 18) + sigA ^ sig0) << 32 ^ 188779666 & 0xffffffffL;
    }

    /**
     * Counts derived keys for up to 32 strings like countKeys, with its own branch rules and a
     * suffix built from term, mix and sv.
     */
    public Map<String, Integer> countHashedKeys(String[] lst) {
        int sv = seed;
        int reversed = Integer.reverse(sv);
        int term = 188779984;
        int mix = reversed ^ 0xb408dd0;
        int count = lst == null ? 0 : Math.min(lst.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = lst[i];
            int h = str == null ? 0 : str.hashCode();
            int t = term & 0x1f;
            // Rotates term by its own low five bits and keeps two bits, selecting one of four
            // updates.
            int branch = Integer.rotateLeft(term, t) & 3;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    mix ^= sv << (sv & 0x1f);
                    break;
                case 1:
                    mix -= Integer.reverseBytes(h) ^ sv ^ sv >> (sv & 0x1f);
                    break;
                case 2:
                    term ^= seed * mix + (term >> t);
                    break;
                default:
                    term ^= branch != 3 ? (Integer.reverse(sv) ^ mix) - (sv ^ term) : term * sv;
                    break;
            }
            int spread = mix + Integer.rotateLeft(sv, term & 0x1f);
            // Three rounds mixing the string hash into spread and feeding spread back into sv.
            for (int k = 0; k < 3; k++) {
                spread ^= spread * h - Integer.rotateLeft(spread, h & 0x1f);
                sv += spread + sv + (seed ^ spread);
            }
            int blend = spread + (spread - seed + (sv - sv));
            sv ^= Integer.rotateRight(term, sv & 0x1f);
            mix = blend - (blend ^ sv);
            String base = lst[i];
            // Key is the trimmed string, or empty for null, plus one or two hex digits from the
            // mixed value masked to 0..0x1f.
            base = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(term, 7) - mix ^ sv) & 0x1f);
            // Same counting rule as countKeys: repeat keys increment, and LinkedHashMap keeps
            // first-insertion order.
            Integer previous = res.get(base);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            res.put(base, occurrences);
        }
        return res;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two derived positive operands XORed with a
     * final int mix.
     */
    public long pairHash(int x, int y) {
        int a2 = x ^ y ^ seed;
        int t = Integer.reverse(a2) ^ 0xb408b66;
        int tmp0 = 188779366 - 188779366 * a2;
        int a1 = tmp0 ^ seed * tmp0 + Integer.rotateRight(tmp0, t & 0x1f);

        int rounds = 4;
        // Four rounds alternating updates of a2 and t.
        while (rounds-- > 0) {
            a2 -= Integer.reverseBytes(a2) ^ t;
            t ^= a1;
        }
        // Selects one of four tweaks from two bits of reverseBytes(seed) ^ a1; case 2 leaves the
        // values as they are.
        switch ((Integer.reverseBytes(seed) ^ a1) & 3) {
            case 0:
                a1 -= Integer.highestOneBit(a2) ^ a1 ^ (Integer.highestOneBit(t) ^ a1);
                break;
            case 1:
                t ^= (t + x) * 919;
                break;
            case 2:
                break;
            default:
                t += a1 >> (t & 0x1f);
                break;
        }
        int q0 = (t | a1) ^ t & 0x2b6 ^ t;
        int fold = (seed + q0) * 275 ^ q0 - a1;
        // Both operands are at least 1: the absolute value is taken after widening (so
        // Integer.MIN_VALUE gives 2147483648), then a byte 0..255 and 1 are added, which keeps the
        // loop below from taking a remainder by zero.
        long t0 = Math.abs((long) x) + (fold & 0xff) + 1L;
        long t1 = Math.abs((long) y) + (a1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (t1 != 0L) {
            // Euclid's loop: for operands 12 and 8, the remainder steps are 12 % 8 = 4 then 8 % 4
            // = 0, leaving 4 in t0.
            long res = t0 % t1;
            t0 = t1;
            t1 = res;
        }
        // The int mix parses as fold ^ (rotateLeft(a1, 6) + q0) and is sign-extended to long
        // before the XOR with the gcd.
        return t0 ^ (fold ^ Integer.rotateLeft(a1, 6) + q0);
    }

    /**
     * Sorts up to 32 elements into buckets keyed 0 to 4; the TreeMap returns the keys in ascending
     * order regardless of fill order.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] data) {
        int start = seed;
        int rev = Integer.reverseBytes(start);
        int idx0 = 188779302;
        int adj = rev ^ 0xb408b26;

        int end = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < end; i++) {
            int curr = data[i];
            int sum = idx0 + curr;
            start += sum * 295;
            adj = (adj ^ (Integer.highestOneBit(seed) ^ idx0) - (start ^ curr))
                    - (Integer.rotateRight(start, curr & 0x1f) + (start + idx0) * 75);
            // Two mixed bits choose how start, or idx0 in the remaining cases, is rebuilt for this
            // element.
            switch ((Integer.lowestOneBit(start) ^ start) & 3) {
                case 0:
                    start = sum * 333 + Integer.rotateRight(adj, seed & 0x1f);
                    break;
                case 1:
                    start = (Integer.reverseBytes(curr) ^ start) - (idx0 << (start & 0x1f));
                    break;
                default:
                    idx0 = start << (idx0 & 0x1f);
                    break;
            }
            idx0 -= idx0 - idx0;
            // Clearing the sign bit keeps the key in 0..4; for example -1 masks to 2147483647,
            // which leaves remainder 2.
            int mod5 = ((Integer.rotateLeft(idx0, 25) + adj ^ start) & 0x7fffffff) % 5;

            List<Integer> bin = res.get(mod5);
            if (bin == null) {
                bin = new ArrayList<>();
                res.put(mod5, bin);
            }
            // Stores the element XOR adj, not the raw element.
            bin.add(curr ^ adj);
        }
        return res;
    }

    /**
     * Builds a 16-bin weighted histogram over the first 64 characters read in order; empty or null
     * input leaves all bins zero.
     */
    public int[] histogramOfChars(String sIn) {
        int initVal = seed;
        Integer.reverse(initVal);
        String in = sIn;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);

        int[] bins = new int[16];

        for (int idx = 0; idx < len; idx++) {
            char cc = in.charAt(idx);
            int c = cc & 0x1f;
            int tmp = (188779959 << c) + (188779959 + cc);
            int k;
            // Takes this path only when the character-dependent sum equals twice the constant; the
            // usual path derives k from a rotation instead.
            if (377559918 == tmp) {
                k = tmp ^ 0xb408db7 ^ tmp;
                initVal = initVal * initVal - (188779959 - initVal);
            } else {
                k = Integer.rotateRight(188779959, c) + tmp;
            }
            Integer.rotateRight(188779959, k & 0x1f);
            // initVal carries from character to character, so a character's bin depends on every
            // earlier character as well.
            initVal ^= (188779959 + initVal) * 393 ^ initVal - seed;
            int offset = 188779959 - cc;
            // Adds a weight of 1..4, from the low two bits of offset, to the bin given by the
            // sign-cleared mix modulo 16; for example offset ending in binary 10 adds 3. The total
            // over all bins is at most 256.
            bins[((Integer.rotateLeft(188779959, 2) + offset ^ initVal) & 0x7fffffff) % 16] += (offset & 3) + 1;
        }

        return bins;
    }

    /**
     * Encodes the text front to back into one printable character per input character, up to 64,
     * carrying val0 and acc0 across characters.
     */
    public String mixString(String input) {
        int val0 = seed;
        int tmp0 = Integer.reverse(val0);
        int acc0 = 188779551;
        int mix = tmp0 ^ 0xb408c1f;
        String maybe = input;
        if (maybe == null) maybe = "";

        int chunkLen = Math.min(maybe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < chunkLen; i++) {
            char ch = maybe.charAt(i);
            // Two rounds of XORing acc0 with itself shifted right by seed & 0x1f.
            for (int round = 0; round < 2; round++) {
                acc0 ^= acc0 >> (seed & 0x1f);
            }
            int t0 = val0 ^ (Integer.rotateRight(val0, ch & 0x1f) ^ mix * ch);
            int tmpT = t0 ^ (t0 + ch) * 629;
            val0 = tmpT - (mix - ch ^ (Integer.reverse(ch) ^ tmpT));
            acc0 -= val0 - val0;
            // Same six-bit mapping to codes 32..95 as encodeString.
            sb.append((char) (((Integer.rotateLeft(acc0, 29) ^ val0 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like pairHash with its own mixing: derives two positive operands from seed1, seed2 and
     * seed, takes their gcd, and XORs it with an int mix.
     */
    public long pairChecksum(int seed1, int seed2) {
        int c = seed1 ^ seed2 ^ seed;
        int e = Integer.reverse(c) ^ 0xb408e27;
        int amount = seed1 & 0x1f;
        int d = c - (e * seed - (seed + 188780071) * 159) + (188780071 * e - Integer.rotateRight(e, amount));
        int f = 0xb408e27 ^ (e ^ seed ^ ((d | e) ^ d & 3));
        int g = d - (d * d + (d + seed));
        int h = g - (g - g + g * seed);
        int j = e ^ (h << (seed & 0x1f)) + Integer.rotateRight(e, amount);
        // Both operands are at least 1, since each adds a byte 0..255 and 1 to a non-negative
        // long, so the loop never divides by zero.
        long gcdVal = Math.abs((long) seed1) + (h & 0xff) + 1L;
        long bval = Math.abs((long) seed2) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (bval != 0L) {
            long res = gcdVal % bval;
            gcdVal = bval;
            bval = res;
        }
        // The int part parses as h ^ (rotateLeft(f, 4) + j) and is sign-extended before the XOR.
        return gcdVal ^ (h ^ Integer.rotateLeft(f, 4) + j);
    }

    /**
     * Maps one int to one int through fixed rounds keyed by seed and q.
     */
    public int mixValue(int q) {
        int a = seed ^ q;
        int b = 0xb408dd4 ^ Integer.reverse(a);
        int c = b * b ^ (a ^ seed);
        int maskA = a + seed * b;
        Integer.rotateRight(maskA, c & 0x1f);
        for (int k = 0; k < 3; k++) {
            maskA = c - c;
        }
        int spin = 2;
        // Runs twice; the test parses as ((maskA | b) ^ (maskA & 0x73)) != c.
        do {
            if (((maskA | b) ^ maskA & 0x73) != c) {
                c += (maskA + maskA) * 615;
            } else {
                c ^= (b ^ c) + (c + c) * 793;
            }
        } while (--spin > 0);
        int rot = Integer.reverse(b) ^ b;
        int finalC = b + (Integer.rotateLeft(maskA, q & 0x1f) ^ rot);
        // Parses as (rotateLeft(c, 17) - finalC) ^ maskA.
        return Integer.rotateLeft(c, 17) - finalC ^ maskA;
    }

    /**
     * Maps one int to one int; the starting values depend on the bit counts of seed ^ i and of i.
     */
    public int mixSingle(int i) {
        int v0 = Integer.bitCount(seed ^ i) ^ 0xb408e64;
        int v1 = (v0 >> (i & 0x1f)) + (Integer.bitCount(i) ^ v0);

        int k = 4;
        // Four rounds, each feeding v1 into the bit-reversed v0.
        while (k-- > 0) {
            v1 += (Integer.reverseBytes(v1) ^ 0xb408e64) + ((v1 | v0) ^ v1 & 0x315);
            v0 = Integer.reverse(v0) ^ v1;
        }

        // Extra mixing runs only when v0 + i hits this exact value.
        if (v0 + i == 188780132) {
            v1 ^= v1 * v0 - (0xb408e64 ^ Integer.bitCount(seed));
            v0 += v0 - v0;
        }

        int a0 = Integer.reverse(i) ^ v1;
        int a1 = v1 - (i ^ a0 ^ Integer.rotateLeft(v0, v0 & 0x1f));
        int a2 = (v0 | a0) ^ v0 & 0x2de ^ (a1 + a0) * 133;
        // Parses as (a1 - (a0 ^ a2)) ^ (rotateLeft(a0, 12) - a2).
        return a1 - (a0 ^ a2) ^ Integer.rotateLeft(a0, 12) - a2;
    }

    /**
     * Sorts up to 32 elements, in order, into buckets keyed 0 to 14, storing a masked form of each
     * element.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
        int x = seed;
        int z = Integer.bitCount(x);
        int y = 188780067;
        int v0 = z ^ 0xb408e23;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int spread = v0 - (((x | x) ^ x & 0x10) - (Integer.lowestOneBit(v0) ^ v0));
            // A signed comparison of the element with a bit-derived value chooses whether x or y
            // absorbs this element.
            if ((Integer.highestOneBit(y) ^ x) < val) {
                spread ^= seed ^ x;
                x -= val;
            } else {
                y += spread ^ x;
            }
            x = x + (Integer.bitCount(y) ^ x) ^ ((spread | spread) ^ spread & 0x1c9);
            v0 = spread + (y - val);

            // Clearing the sign bit keeps the key in 0..14; for example -1 masks to 2147483647,
            // which leaves remainder 7.
            int key = ((Integer.rotateLeft(y, 7) + v0 ^ x) & 0x7fffffff) % 15;
            List<Integer> lst = grouped.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                grouped.put(key, lst);
            }
            // Stores val ^ v0, and bucket keys appear in first-filled order.
            lst.add(val ^ v0);
        }

        return grouped;
    }

    /**
     * Returns the last index, among the first 32, at which the running mix equals target, or -1;
     * like indexOfMatch, elements only steer the state and target also seeds it.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int base = seed ^ target;
        int bits = Integer.bitCount(base);
        int s0 = 188779512;
        int key = bits ^ 0xb408bf8;
        int limit = values != null ? Math.min(values.length, 32) : 0;
        int hits = -1;

        for (int i = 0; i < limit; i++) {
            int x = values[i];

            int j = key ^ (key - seed ^ base >>> (key & 0x1f));
            int k = base * j;
            int m = s0 & 0x1f;
            int offset = j - Integer.rotateLeft(s0, m);
            // Signed test on a wrapping product, choosing how key and k are updated.
            if ((seed + s0) * 245 <= 28) {
                key = offset ^ offset + s0 + (k + k) * 513;
                k *= k;
            } else {
                key = offset - Integer.rotateLeft(s0, m);
            }

            // Two bits of ((k | x) ^ (k & 0x3c)) pick one of four updates.
            switch (((k | x) ^ k & 0x3c) & 3) {
                case 0:
                    k = Integer.rotateRight(s0, seed & 0x1f);
                    break;
                case 1:
                    key -= seed * key ^ (key ^ key);
                    break;
                case 2:
                    k += seed ^ k;
                    break;
                default:
                    s0 += Integer.rotateLeft(key, seed & 0x1f);
                    break;
            }

            base = k ^ k - x ^ (Integer.reverse(x) ^ key);

            // Later matches replace earlier ones, so the highest index wins.
            if ((Integer.rotateLeft(s0, 8) - key ^ base) == target) {
                hits = i;
            }
        }

        return hits;
    }

    /**
     * Splits the text front to back, so pieces keep the original order; a piece closes when the
     * low two bits of the mixed value are zero.
     */
    public String[] splitByMask(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int term = 188779999;
        int v = bits ^ 0xb408ddf;

        src = (src != null) ? src : "";
        int n = Math.min(src.length(), 64);

        List<String> hits = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);

            // The other terms cancel in wrapping arithmetic, so term becomes the character code c.
            term += state + c - (term + state);
            int rotV = Integer.rotateRight(v, v & 0x1f) + (state - c);
            v = rotV + (rotV >> (c & 0x1f)) - (state + state);
            // Each round sets term to 2 * term + v, so after three rounds term is 8 * term + 7 *
            // v; for term 1 and v 0 that gives 8.
            for (int round = 0; round < 3; round++) {
                term += term + v;
            }

            sb.append(c);

            if (((Integer.rotateLeft(term, 11) ^ state ^ v) & 3) == 0) {
                hits.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps a trailing partial piece; null or empty input yields a zero-length array.
        if (sb.length() > 0) {
            hits.add(sb.toString());
        }

        return hits.toArray(new String[hits.size()]);
    }

    /**
     * Returns the last index, among the first 32, where the mixed value equals target, or -1.
     */
    public int lastMatchIndex(int[] data, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int ptr = 188779677;
        int mix = bits ^ 0xb408c9d;

        int limit = data != null ? Math.min(data.length, 32) : 0;
        int last = -1;

        for (int i = 0; i < limit; i++) {
            int val = data[i];
            int block0 = ptr + (ptr + mix);
            int step0 = mix ^ (Integer.reverseBytes(block0) ^ block0) + (Integer.reverse(val) ^ block0);
            int scaled = (block0 + seed) * 757;
            mix = step0 ^ (seed + block0) * 491;
            int diff = scaled - block0;
            // diff - (diff - scaled) equals scaled in wrapping arithmetic, so ptr takes the value
            // of scaled.
            ptr = diff - (diff - scaled);

            // Later matches overwrite last, so the highest index is returned.
            if ((Integer.rotateLeft(ptr, 4) + mix ^ scaled) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Generates a list of packed longs whose length is n clamped to 0..64; n also seeds a1, so the
     * list for one n need not be a prefix of the list for a larger n.
     */
    public List<Long> generateHashes(int n) {
        int a1 = seed ^ n;
        int reversed = Integer.reverseBytes(a1);
        int a0 = 188779711;
        int a2 = reversed ^ 0xb408cbf;

        List<Long> out = new ArrayList<>();

        // For example n = -5 gives 0 entries and n = 100 gives 64.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int rotated = Integer.rotateLeft(a1, a1 & 0x1f);
            int widened = a2 | a2;
            int spread = a1 - (rotated ^ (a2 & 0x1df ^ widened));
            for (int round = 0; round < 2; round++) {
                spread = spread + i + (a2 & 0x3cd ^ widened);
            }

            // A fresh four-slot array each step holds the values folded into a2 below.
            int[] mix = new int[4];
            a0 -= (a2 + a2) * 927;
            a1 = spread + (a0 ^ i ^ a2 >>> (i & 0x1f));
            mix[0] = a1 - a1;
            mix[1] = a2 << (a0 & 0x1f);
            mix[2] = a1 * a0;
            mix[3] = seed * a0;

            for (int j = 0; j < 4; j++) {
                int part = mix[j];
                a2 += a1 * part + (part ^ a2);
            }

            // High 32 bits are rotateLeft(a0, 1) ^ a1 ^ a2; low 32 bits are a0 masked to unsigned.
            out.add((long) (Integer.rotateLeft(a0, 1) ^ a1 ^ a2) << 32 ^ a0 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Generates L clamped to 0..64 packed longs; L also seeds a1, so the lists for different L can
     * differ from the first entry onward.
     */
    public List<Long> generateKeys(int L) {
        int a1 = seed ^ L;
        int acc = 0xb408cc5 ^ Integer.reverse(a1);

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, L));

        for (int i = 0; i < lim; i++) {
            int k = Integer.reverseBytes(i) ^ a1;

            int j = 4;
            // Four rounds feeding a1 and i into acc.
            while (j-- > 0) {
                int q0 = acc ^ (a1 ^ i);
                acc = q0 + (a1 - q0 + (k - k));
            }

            int spread = acc + (acc + seed);

            // Two bits of (k + i) * 357 choose how spread or a1 is adjusted for this index.
            switch ((k + i) * 357 & 3) {
                case 0:
                    spread += a1 >> (k & 0x1f);
                    break;
                case 1:
                    spread -= a1 << (k & 0x1f);
                    break;
                case 2:
                    a1 ^= k + a1;
                    break;
                default:
                    a1 += spread - a1;
                    break;
            }

            acc = spread + ((a1 | a1) ^ a1 & 0xdd);
            a1 -= (acc + acc) * 775 + ((seed | acc) ^ acc & 0x1a0);

            // High 32 bits are (rotateLeft(k, 28) - acc) ^ a1; low 32 bits are k masked to
            // unsigned.
            out.add((long) (Integer.rotateLeft(k, 28) - acc ^ a1) << 32 ^ k & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the text read from last to first, so pieces hold reversed text; a piece closes when
     * the low bit of the mixed value is zero.
     */
    public List<String> splitOnParity(String texIn) {
        int state = seed;
        int seedReduced = 0xb408e43 ^ Integer.bitCount(state);

        String s = texIn == null ? "" : texIn;
        int maxLen = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int scaled = (seedReduced + state) * 39;
            int b0 = ch & 0x1f;
            state ^= Integer.rotateRight(seedReduced, b0) ^ state + state;
            int letters = scaled - (((seedReduced | seedReduced) ^ seedReduced & 0x322) - (seedReduced ^ ch));
            int val = seedReduced + (letters + state);
            // Integer.reverse(1) is 0x80000000, so this XOR only toggles the sign bit of letters ^
            // state.
            int blend = letters ^ (Integer.reverse(1) ^ state);

            // Parses as (val + seed) & 3, choosing how val or blend is adjusted.
            switch (val + seed & 3) {
                case 0:
                    val ^= (Integer.lowestOneBit(blend) ^ blend) + state * state;
                    break;
                case 1:
                    val = state + state;
                    break;
                case 2:
                    blend -= (state | ch) ^ state & 0x399;
                    break;
                case 3:
                    blend -= Integer.highestOneBit(state) ^ val;
                    break;
                default:
                    blend += (seed + state) * 721 + Integer.rotateRight(blend, b0);
                    break;
            }

            int k0 = blend ^ ((val | ch) ^ val & 0x1dd ^ (blend ^ val));
            seedReduced = val ^ Integer.rotateLeft(state, val & 0x1f);

            buf.append(ch);

            if (((Integer.rotateLeft(k0, 31) ^ state ^ seedReduced) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps a trailing partial piece; null or empty input gives an empty list.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Copies each entry of src into a new map under the key prefix + original key + a hex mix,
     * with values turned into strings; the iteration order of src decides the output order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int q0 = seed;
        Integer.bitCount(q0);
        Map<String, String> res = new LinkedHashMap<>();

        // A null source yields an empty map; a null prefix is treated as empty below.
        if (src == null) return res;

        prefix = prefix == null ? "" : prefix;
        int key = 188779849;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String kStr = String.valueOf(entry.getKey());
            int kHash = kStr.hashCode();

            int s = seed + key - key * q0;
            int mask = s - key + (s >> (key & 0x1f));
            // Three rounds folding the reversed key hash into q0 and s.
            for (int c = 0; c < 3; c++) {
                q0 += Integer.reverse(kHash) ^ q0 ^ mask + mask;
                s = Integer.highestOneBit(s) ^ q0;
            }

            switch ((Integer.reverseBytes(q0) ^ q0) & 3) {
                case 0:
                    q0 += Integer.rotateRight(mask, s & 0x1f) ^ s >> (kHash & 0x1f);
                    break;
                case 1:
                    Integer.rotateRight(q0, seed & 0x1f);
                    break;
                case 2:
                    s += mask * q0;
                    break;
                case 3:
                    q0 += mask ^ mask;
                    break;
                default:
                    q0 = q0 - s ^ (mask + q0) * 39;
                    break;
            }

            key = Integer.reverseBytes(q0) ^ s;
            // The hex suffix covers the full int, so it is 1 to 8 lowercase digits.
            String theKey = prefix + kStr + Integer.toHexString(Integer.rotateLeft(key, 10) ^ q0 ^ s);

            String theValue = String.valueOf(entry.getValue());
            // If two entries produce the same derived key, the later one replaces the earlier one.
            res.put(theKey, theValue);
        }

        return res;
    }

    /**
     * Returns running totals: res[i] is the wrapping long sum of the packed values for elements 0
     * through i, up to 32 elements.
     */
    public long[] cumulativeLongs(int[] data) {
        int s0 = seed;
        int s1 = Integer.reverseBytes(s0) ^ 0xb408c52;
        int s2 = 188779602;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] res = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int part = data[i];

            // Signed test on a wrapping product choosing whether s0 or s2 changes first.
            if ((s2 + s0) * 491 <= 0) {
                s0 += s2 * s0;
            } else {
                s2 ^= (s2 | s1) ^ s2 & 0x10f;
            }
            s2 += s1 ^ part;

            int tmp = s1 ^ Integer.rotateRight(s1, s0 & 0x1f);
            int acc = tmp ^ s0 * tmp;
            s0 += Integer.reverseBytes(part) ^ acc;

            int step = 3;
            // Three rounds, each picking by whether reverseBytes(seed) ^ s0 equals s0, i.e.
            // whether reverseBytes(seed) is zero.
            while (step-- > 0) {
                if ((Integer.reverseBytes(seed) ^ s0) == s0) {
                    acc ^= acc - seed;
                } else {
                    s0 ^= acc * s2;
                }
            }

            s1 = acc + (((s0 | s2) ^ s0 & 0x340) - (s0 ^ s0));
            // Packs (rotateLeft(s2, 29) - s1) ^ s0 into the high word and s2 into the low word,
            // then adds it to the running total, which wraps on overflow.
            total += (long) (Integer.rotateLeft(s2, 29) - s1 ^ s0) << 32 ^ s2 & 0xffffffffL;
            res[i] = total;
        }

        return res;
    }

    /**
     * Encodes the text from last to first into printable characters, one per input character, up
     * to 64.
     */
    public String hashToString(String strIn) {
        int q0 = seed;
        int tmp = Integer.reverseBytes(q0);
        int term = 188779453;
        int mix = tmp ^ 0xb408bbd;

        String s = strIn == null ? "" : strIn;

        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt((max - 1) - i);
            int a = q0 * q0;
            int b = mix + a;
            int round = 3;
            // Three rounds alternating updates of term and b.
            do {
                term -= Integer.lowestOneBit(q0) ^ b ^ q0 * term;
                b ^= term >> (seed & 0x1f);
            } while (--round > 0);
            mix = b - ch ^ (a ^ (term ^ ch));
            int c = term + ch * term;
            term = c - ((c + mix) * 943 - ((mix | seed) ^ mix & 0x3c8));
            int d = mix & 0x1f;
            Integer.rotateLeft(term, d);
            Integer.highestOneBit(term);
            Integer.rotateRight(mix, d);
            // Three rounds folding q0 into mix.
            for (int j = 0; j < 3; j++) {
                mix += (mix | q0) ^ mix & 0xf9;
            }
            // Maps six mixed bits to codes 32..95, as in encodeString.
            sb.append((char) (((Integer.rotateLeft(term, 26) - mix ^ q0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element for up to 32 elements and insertion-sorts the derived values.
     */
    public int[] sortMixed(int[] data, boolean asc) {
        int jj = seed;
        int bits = Integer.bitCount(jj);
        int kk = 188780222;
        int mix = bits ^ 0xb408ebe;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];

            jj ^= mix + jj ^ Integer.rotateLeft(mix, kk & 0x1f);
            mix = (mix ^ kk - seed - (kk + seed) * 421) + ((seed | jj) ^ jj & 0x2d8);

            int idx = 3;
            // Runs three times, with idx counting 3, 2, 1.
            do {
                if (((mix | seed) ^ mix & 0xbf) != mix) {
                    kk -= Integer.rotateRight(mix, val & 0x1f);
                } else {
                    mix ^= (mix + mix) * 973 - ((seed | kk) ^ kk & 0x2b2);
                }
            } while (--idx > 0);

            res[i] = Integer.rotateLeft(kk, 14) ^ jj ^ mix;
        }

        // When asc is true, smaller entries shift right, so the array ends non-increasing; when
        // false it ends non-decreasing. The strict comparison keeps equal values in their original
        // order.
        for (int idx = 1; idx < n; idx++) {
            int key = res[idx];
            int j = idx - 1;

            while (j >= 0) {
                boolean cond = asc ? res[j] < key : res[j] > key;
                if (cond) {
                    res[j + 1] = res[j];
                    j--;
                } else break;
            }
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Passes i through a new IntTransform instance, then mixes the result with seed through two
     * rounds.
     */
    public int mixTransformed(int i) {
        int transformed = new IntTransform().apply(i);
        int key = seed ^ transformed;
        Integer.reverse(key);
        int term = 188779819;
        int spread = (seed + 188779819) * 455;
        // Two rounds, each a signed comparison of bit count ^ key against 20.
        for (int round = 0; round < 2; round++) {
            if ((Integer.bitCount(spread) ^ key) < 20) {
                term -= spread + term + ((seed | spread) ^ spread & 0x31e);
            } else {
                key += key + spread;
            }
        }
        int blend = key + (transformed ^ spread ^ (Integer.reverseBytes(term) ^ key));
        int shifted = blend - (blend >>> (seed & 0x1f));
        // Parses as (rotateLeft(term, 12) - spread) ^ shifted.
        return Integer.rotateLeft(term, 12) - spread ^ shifted;
    }

    /**
     * Walks at most 16 rows, skipping null rows, and within each row reads the capped columns from
     * the last back to the first, updating term, k and a0 once per visited cell.
     */
    public long matrixHash(int[][] grid) {
        int a0 = seed;
        int a1 = Integer.reverse(a0);
        int term = 188779349;
        int k = a1 ^ 0xb408b55;
        int m = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < m; i++) {
            int[] row = grid[i];

            if (row != null) {
                int nested = Math.min(row.length, 16);

                for (int j = 0; j < nested; j++) {
                    int inner = grid[i][nested - 1 - j];

                    for (int z = 0; z < 2; z++) {
                        term -= a0 - term;
                    }

                    int spread = a0 + ((seed | k) ^ k & 0xea);
                    int blend = spread ^ (Integer.bitCount(spread) ^ term) - (term - k);

                    // Four rounds; nz enters term through term ^ nz.
                    for (int nz = 0; nz < 4; nz++) {
                        blend -= blend - k;
                        term -= term ^ nz;
                    }

                    a0 = blend + blend * blend;
                }
            }
        }

        // High 32 bits are (rotateLeft(term, 24) - k) ^ a0; low 32 bits are term masked to
        // unsigned.
        return (long) (Integer.rotateLeft(term, 24) - k ^ a0) << 32 ^ term & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one long, carrying a0 and a1 across
     * elements.
     */
    public long foldLongsXor(long[] lst) {
        int a0 = seed;
        int a1 = Integer.bitCount(a0) ^ 0xb408cc6;

        int n = (lst == null) ? 0 : Math.min(lst.length, 32);

        for (int i = 0; i < n; i++) {
            long v0 = lst[n - 1 - i];
            int folded = (int) (v0 ^ v0 >>> 32);

            // The ternary picks one of two updates for a0, and the XOR with 0x2d0233 applies to
            // whichever is chosen.
            a0 = (188779718 - a1 == folded
                    ? a0 ^ (a1 << (a1 & 0x1f) ^ a0 >>> (folded & 0x1f))
                    : a0 - Integer.rotateLeft(a0, a1 & 0x1f)) ^ 0x2d0233;
            a1 = a0 + a0;
        }

        // High 32 bits come from the constant, a1 and a0; low 32 bits are the constant's bits
        // masked to unsigned.
        return (long) (Integer.rotateLeft(188779718, 5) - a1 ^ a0) << 32 ^ 188779718 & 0xffffffffL;
    }

    /**
     * Maps one int to one int via two rounds, a four-way switch and a final mix keyed by seed ^
     * value.
     */
    public int foldValue(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key);
        int term = 188779987;
        int mix = reversed ^ 0xb408dd3;
        int rounds = 2;
        while (rounds-- > 0) {
            if ((seed ^ term) != key) {
                term = Integer.rotateLeft(mix, key & 0x1f);
            } else {
                term -= (key + term) * 317 + (term - term);
            }
        }
        // Parses as (key * key) & 3 and selects how term or mix is adjusted.
        switch (key * key & 3) {
            case 0:
                term = seed + mix;
                term ^= key << (value & 0x1f);
                break;
            case 1:
                term ^= term * mix ^ (term ^ term);
                break;
            case 2:
                mix += Integer.reverseBytes(mix) ^ term;
                break;
            default:
                term ^= Integer.lowestOneBit(mix);
                break;
        }
        int scaled = (term + value) * 235;
        int blend = (term ^ (term + term) * 665) + (Integer.bitCount(value) ^ mix);
        // Parses as scaled ^ (rotateLeft(blend, 24) - (blend + scaled)).
        return scaled ^ Integer.rotateLeft(blend, 24) - (blend + scaled);
    }

    /**
     * Returns running differences: r[x] is zero minus the packed values for elements 0 through x,
     * with long arithmetic wrapping, for up to 32 elements.
     */
    public long[] cumulativeHashes(int[] tendies) {
        int r1 = Integer.reverseBytes(seed);
        int f1 = 188780239;
        int q = r1 ^ 0xb408ecf;
        int k = (tendies == null) ? 0 : Math.min(tendies.length, 32);
        long[] r = new long[k];
        long acc = 0L;
        for (int x = 0; x < k; x++) {
            int value = tendies[x];
            int amount = value & 0x1f;
            q ^= q >>> amount;
            int spread = (seed + f1) * 883;
            int rounds = 4;
            // Four rounds; rounds is post-decremented, so the body sees 3, 2, 1, 0 in the
            // subtraction.
            while (rounds-- > 0) {
                spread += Integer.rotateLeft(q, spread & 0x1f) + (q ^ f1);
                f1 += (Integer.reverseBytes(f1) ^ spread) - (q + rounds) * 45;
            }
            int blend = Integer.rotateRight(f1, amount) - f1 * spread ^ spread;
            f1 -= q * value - (f1 ^ value);
            // Takes the longer update unless blend shifted left by f1's low five bits equals the
            // element.
            if (blend << (f1 & 0x1f) != value) {
                int shifted = f1 + (q + f1 - (blend - value));
                f1 = shifted ^ Integer.rotateRight(blend, shifted & 0x1f) - Integer.rotateRight(q, seed & 0x1f);
            } else {
                blend ^= q ^ q;
            }
            // The compound assignment subtracts the whole packed value: high word (f1 >>> (q &
            // 0x1f)) ^ blend ^ (rotateLeft(f1, 13) + q), low word f1 masked to unsigned.
            acc -= (long) (f1 >>> (q & 0x1f) ^ blend ^ Integer.rotateLeft(f1, 13) + q) << 32 ^ f1 & 0xffffffffL;
            r[x] = acc;
        }
        return r;
    }
}
