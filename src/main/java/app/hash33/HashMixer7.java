/*
 * Scrambles ints, longs, doubles, strings, arrays, matrices and string maps into mixed values,
 * histograms, bucket maps, chunk lists, printable strings and sorted arrays, each method starting
 * from the public seed, often folded with an argument. Each method keeps its working state in
 * local variables, runs fixed rounds of shifts, rotations, multiplies and XORs per element, and
 * returns a newly built result, so calls may come in any order and none writes seed or any other
 * field. Apart from mixTransformed, which also runs MixHasher6, a result depends only on the
 * arguments and the seed value at the moment of the call. Null arrays, strings, maps and matrices
 * are read as empty, and over-long inputs are cut rather than rejected.
 */
package app.hash33;

import app.hash141.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer7 {
    /**
     * Public and non-final, so callers may reassign it; the methods read it at call time rather
     * than caching it, so a new value changes all later results without touching arrays or maps
     * already returned.
     */
    public int seed = 721031;
    /**
     * Final and assigned once in the constructor, so it keeps that fixed value for the life of the
     * instance.
     */
    public final long key;

    public HashMixer7() {
        key = 670714510L;
    }

    /**
     * Produces one output per input element at the same index. Only the low five bits of each
     * element reach the state, as the rotation distance in the acc update, so elements that differ
     * only above bit 4, such as 3 and 35, give the same output at the same position; h and acc
     * carry over, so out[i] also depends on its position and predecessors.
     */
    public int[] mixInts(int[] in) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714774;
        int mix = bitCount ^ 0x27fa4b96;
        // A null array gives an empty result and only the first 32 elements are used; the output
        // length equals this n.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int j = 2; j > 0; j--) {
                h = h + (seed + mix) * 545 - (Integer.highestOneBit(j) ^ mix);
            }
            // >>> binds tighter than ^, so t is acc XORed with mix shifted right by mix's own low
            // five bits; mix is set once before the loop, so that shift amount stays the same for
            // each element.
            int t = acc ^ mix >>> (mix & 0x1f);
            acc = t ^ (seed ^ mix) - Integer.rotateLeft(t, x & 0x1f);
            for (int j = 2; j >= 0; j--) {
                // h + j != j holds exactly when h is nonzero, since adding j to both sides cancels
                // under wraparound; only h == 0 takes the rotating branch.
                if (h + j != j) {
                    acc ^= (seed + acc) * 943;
                } else {
                    acc += Integer.rotateLeft(h, acc & 0x1f) + (acc + j);
                }
            }
            h += seed * mix;
            // + binds tighter than ^, so the output is (rotated acc + mix) XOR h.
            out[i] = Integer.rotateLeft(acc, 28) + mix ^ h;
        }
        return out;
    }

    /**
     * Reads the capped input from last to first and files x ^ acc for each element into one of
     * three buckets keyed 0..2. Neither acc nor h takes in an element value, so the bucket of the
     * k-th element read is fixed by seed and k alone. The TreeMap returns keys in ascending order,
     * and a key exists only once an element lands in it, so null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] in) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x27fa4c9c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> bs = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards within the cap, so for a 40-element array the first
            // element read is in[31], not in[39].
            int x = in[n - 1 - i];
            h += ((seed | h) ^ h & 0xb4) - 1341430072;
            int t = acc - (Integer.rotateRight(670715036, acc & 0x1f) + (Integer.highestOneBit(seed) ^ acc));
            Integer.rotateRight(t, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                h -= (Integer.highestOneBit(t) ^ h) - (t ^ 0x27fa4c9c);
            }
            acc = t ^ (t + t) * 895 + t * 670715036;
            // & 0x7fffffff clears the sign bit before % 3, keeping bk in 0..2; without it a
            // negative value would give a negative remainder. For a mixed value of -7 the mask
            // gives 2147483641 and the bucket is 1.
            int bk = ((Integer.rotateLeft(670715036, 27) + acc ^ h) & 0x7fffffff) % 3;
            // Creates a bucket's list on first use, so each key maps to one list that grows in
            // reading order.
            List<Integer> lst = bs.get(bk);
            if (lst == null) {
                lst = new ArrayList<>();
                bs.put(bk, lst);
            }
            lst.add(Integer.valueOf(x ^ acc));
        }
        return bs;
    }

    /**
     * Spreads up to 64 characters over 14 bins, adding a weight of 1 to 4 per character, so the
     * bins sum to between n and 4n, e.g. 3 to 12 for a three-character string; null or empty input
     * gives 14 zeros. h stays equal to seed throughout, and each character enters only through its
     * low five bits.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715294;
        int v = reverseBytes ^ 0x27fa4d9e;
        if (s == null) {
            s = "";
        }
        int cnt = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < cnt; i++) {
            char c = s.charAt(i);
            int[] vals = new int[4];
            int t = v ^ acc + acc;
            vals[0] = h - seed;
            vals[1] = Integer.rotateLeft(t, t & 0x1f);
            vals[2] = t - acc;
            vals[3] = acc >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc -= (vals[j] | h) ^ h & 0x8b;
            }
            acc = h * h - (acc & 0x6d ^ (acc | seed));
            // The low two bits of the product pick the case: 0 and 1 change acc, while 2 and 3
            // fall to default and leave it.
            switch ((acc + seed) * 467 & 3) {
                case 0:
                    acc -= seed + acc;
                    break;
                case 1:
                    acc ^= (h ^ acc) - (t + h);
                    break;
                default:
                    break;
            }
            // Only c & 0x1f reaches the state, so 'A' (65) and 'a' (97), both 1 in their low five
            // bits, rotate by the same amount and count alike.
            v = Integer.rotateRight(acc, c & 0x1f);
            // The mask keeps the index non-negative before % 14, so it lies in 0..13; (v & 3) + 1
            // is the weight, 1 when v's low bits are 00 up to 4 when they are 11.
            hist[((Integer.rotateLeft(acc, 29) ^ h ^ v) & 0x7fffffff) % 14] += (v & 3) + 1;
        }
        return hist;
    }

    /**
     * Emits one long per element as a running total: pre drops by each step's packed value and
     * out[i] holds pre after element i, so each entry depends on every element up to i.
     * Subtraction wraps on overflow instead of failing.
     */
    public long[] prefixLongs(int[] in) {
        int bitCount = Integer.bitCount(seed);
        int acc = 670715075;
        int v = bitCount ^ 0x27fa4cc3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // The element value joins the state here; acc persists across elements, carrying
            // earlier inputs forward.
            acc ^= x;
            Integer.bitCount(seed);
            int t = (Integer.highestOneBit(v) ^ v) + (v >>> (seed & 0x1f));
            v -= t - t + (t >> (acc & 0x1f));
            for (int j = 2; j >= 0; j--) {
                // << binds tighter than ==, so this compares acc shifted left by v's low five bits
                // with the counter 2, 1 or 0.
                if (acc << (v & 0x1f) == j) {
                    v -= (seed ^ t) - (t - v);
                } else {
                    t = (acc + v) * 215 - (Integer.highestOneBit(v) ^ v);
                }
            }
            int[] vals = {(seed + v) * 223, (acc | v) ^ acc & 0x3d4, Integer.rotateLeft(t, t & 0x1f)};
            for (int j = 0; j < 3; j++) {
                acc -= t & 0x218 ^ (vals[j] | t) ^ seed * acc;
            }
            // Shift binds tighter than &, and & tighter than ^, so the subtracted value is (mixed
            // int << 32) ^ (acc & 0xffffffffL): the high word carries the mixed int and the low
            // word acc without sign extension, e.g. acc = -1 gives low word 0xffffffff and leaves
            // the high word untouched.
            pre -= (long) (Integer.rotateLeft(acc, 27) ^ t ^ v) << 32 ^ acc & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /**
     * Folds up to 64 characters, read from last to first, into one int. len is only XORed into the
     * starting h and does not limit how much is read; the string's own length, capped at 64, sets
     * that, and an empty or null string returns a value built from the starting state alone.
     */
    public int foldString(String s, int len) {
        int h = len ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670715070;
        int v = bitCount ^ 0x27fa4cbe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // With n capped, a 70-character string is read from index 63 down to 0, so its last
            // six characters take no part.
            char c = s.charAt(n - 1 - i);
            int t = Integer.reverse(acc) ^ v;
            int shift = c & 0x1f;
            v -= t - Integer.rotateLeft(v, shift);
            int w = h + (h >> (acc & 0x1f) ^ (v + v) * 783);
            int m = w ^ (w + w) * 875;
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so the test is ((m | v) ^ (m & 0x39e)) >= 8, a signed
                // comparison in which any value with the top bit set counts as below 8.
                if (((m | v) ^ m & 0x39e) >= 8) {
                    m = (v >> shift) - (Integer.reverse(c) ^ v);
                } else {
                    v = (seed + m) * 71 - (Integer.reverse(m) ^ acc);
                }
            }
            h = v & 0x28e ^ (v | acc);
            for (int j = 3; j > 0; j--) {
                // XOR with acc leaves acc unchanged only when Integer.reverseBytes(seed) is zero,
                // that is when seed is 0; for any other seed the first branch runs on all three
                // passes.
                if ((Integer.reverseBytes(seed) ^ acc) != acc) {
                    v = (Integer.highestOneBit(v) ^ h) - (acc + c) * 679;
                } else {
                    v += v * v;
                }
            }
            acc ^= seed * v - (c + acc);
        }
        return Integer.rotateLeft(acc, 10) - v ^ h;
    }

    /**
     * Maps each of up to 32 bytes to one output byte at the same index. out[i] is built from acc
     * and h; acc follows a sequence fixed by seed and len alone, and h is recomputed from this
     * element's byte, so each output byte depends on its own input byte and its position.
     */
    public byte[] mixBytes(byte[] in, int len) {
        int h = len ^ seed;
        int acc = Integer.bitCount(h) ^ 0x27fa4b72;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int v = h + h;
            // acc is rebuilt from a constant shifted by the previous acc's low five bits, which is
            // how one element's state reaches the next.
            acc = (670714738 >> (acc & 0x1f)) - (seed ^ 0x27fa4b72);
            for (int j = 2; j > 0; j--) {
                int t = (v & 0x299 ^ (v | acc)) - Integer.rotateRight(670714738, x & 0x1f);
                v = t - t * j;
            }
            Integer.reverseBytes(x);
            for (int j = 0; j < 4; j++) {
                v ^= Integer.reverseBytes(v);
            }
            // The byte is sign-extended when widened to int, so a negative byte such as -1 sets
            // every bit of x | acc; & binds tighter than ^, so the right part is (x | acc) ^ (acc
            // & 0x1fa).
            h = (Integer.bitCount(seed) ^ acc) - ((x | acc) ^ acc & 0x1fa);
            // The cast keeps only the low 8 bits of the mixed int, so mixed values equal in those
            // bits give the same output byte.
            out[i] = (byte) (Integer.rotateLeft(670714738, 21) + acc ^ h);
        }
        return out;
    }

    /**
     * Uses the same 1-to-4 weighting over five bins, but reads the capped string from last to
     * first and carries both h and acc between characters; the index lands in 0..4 after masking
     * and % 5.
     */
    public int[] charHistogramFive(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] w = new int[5];
        int acc = 670715136;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence groups this as acc ^= (h | h) ^ (h & 0xc7) ^ (acc >>> (c & 0x1f)); only
            // the char's low five bits count here, while later lines use the whole char value.
            acc ^= (h | h) ^ h & 0xc7 ^ acc >>> (c & 0x1f);
            Integer.lowestOneBit(seed);
            int t = h + acc - ((acc | c) ^ acc & 0x2fe);
            int v = t - (acc - c + ((h | t) ^ h & 0x247));
            h ^= v * acc;
            for (int j = 2; j > 0; j--) {
                v ^= Integer.rotateLeft(h, acc & 0x1f) + ((acc | c) ^ acc & 0x1a2);
                acc += Integer.rotateLeft(h, v & 0x1f);
            }
            int u = h + v;
            // Signed comparison on a product that wraps on overflow, so a large positive u can
            // yield a negative product and take the first branch.
            if (u * 345 <= 15) {
                int r = v - (c ^ acc ^ u * 619);
                v = r ^ acc * r;
            } else {
                acc -= (h ^ h) + seed * acc;
            }
            w[((Integer.rotateLeft(acc, 19) - v ^ h) & 0x7fffffff) % 5] += (v & 3) + 1;
        }
        return w;
    }

    /**
     * Mixes a, b and seed into acc and t, runs Euclid's algorithm on two positive magnitudes
     * derived from a and b, and XORs the resulting greatest common divisor with a mixed int
     * widened to long.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.bitCount(h) ^ 0x27fa4a9a;
        int acc = h ^ 670714522 + g + (g >> 26);
        int v = g - (g + acc ^ (acc + a) * 233);
        switch (v * v & 3) {
            case 0:
                v += v ^ acc;
                break;
            case 1:
                v -= -1232771932;
                break;
            default:
                acc -= 670714522 - acc - (v + acc) * 865;
                break;
        }
        int t = acc + a - v * 670714522;
        // Widening to long before Math.abs matters: for a = Integer.MIN_VALUE the int form would
        // stay negative, while the long form gives 2147483648. Adding acc & 0xff, which is 0..255,
        // plus 1 makes ua at least 1.
        long ua = Math.abs((long) a) + (acc & 0xff) + 1L;
        // ub is |b| + 155, so it is never zero and the loop runs at least once.
        long ub = Math.abs((long) b) + 154 + 1L;
        // Euclid's algorithm
        while (ub != 0L) {
            // Example: ua = 16 and ub = 160 give r = 16, then (160, 16) give r = 0, leaving ua =
            // 16; since both start positive, ua ends positive.
            long r = ua % ub;
            ua = ub;
            ub = r;
        }
        // The int expression is sign-extended before the XOR with the long ua, so a negative mix
        // flips all upper 32 bits of the result.
        return ua ^ (acc ^ Integer.rotateLeft(670714522, 28) - t);
    }

    /**
     * Reads up to 64 characters from last to first and returns a mixed int. z is v ^ v, which is
     * 0, so h is reset to 0 after each character; len and seed therefore reach the state only
     * through the first character's h and the starting v.
     */
    public int foldStringReverse(String s, int len) {
        int h = len ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715297;
        int v = reverseBytes ^ 0x27fa4da1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int z = v ^ v;
            int t = (h - acc ^ acc + c | v) ^ v & 0x352;
            Integer.lowestOneBit(c);
            v = Integer.rotateLeft(t, t & 0x1f) ^ (t + t) * 795;
            // & binds tighter than ^, so the test is whether ((v | t) ^ (v & 0x317)) has its sign
            // bit set; rotating z, which is 0, adds nothing, so the first branch sets acc to t.
            acc = ((v | t) ^ v & 0x317) < 0 ? t + Integer.rotateRight(z, c & 0x1f) : t - t * 269;
            h = z;
        }
        return Integer.rotateLeft(acc, 19) + v ^ h;
    }

    /**
     * Folds up to 32 longs in order into one long whose high word mixes acc, h and v and whose low
     * word is acc unsigned; each long is first cut to an int by XORing its halves.
     */
    public long foldLongs(long[] in) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715202;
        int v = reverseBytes ^ 0x27fa4d42;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long l = in[i];
            // XORs the high half onto the low half and keeps 32 bits; 0x0000000100000002L gives 3,
            // so longs whose folded halves match collide here.
            int x = (int) (l ^ l >>> 32);
            int t = v * x ^ acc - seed;
            acc = (acc + x) * 447;
            int j = 1;
            // j-- > 0 tests 1 and leaves j at 0, so the body runs once with j = 0;
            // Integer.reverse(0) is 0, which makes h equal to acc.
            while (j-- > 0) {
                Integer.rotateLeft(acc, h & 0x1f);
                Integer.reverseBytes(t);
                h = Integer.reverse(j) ^ acc;
            }
            v = t ^ (Integer.reverseBytes(h) ^ t ^ (acc + acc) * 627);
        }
        // Shift binds tighter than & and & tighter than ^, so the high word is the mixed int and
        // the low word is acc masked to 32 bits, with no sign extension from a negative acc.
        return (long) (Integer.rotateLeft(acc, 29) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * pfx + key text + lowercase hex of a value mixed from the key's hashCode and the running
     * state, and turning each value into text with String.valueOf. The state carries across
     * entries, so the same key can get a different suffix depending on what came before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String pfx) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714650;
        int v = bitCount ^ 0x27fa4b1a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before pfx is checked; a null pfx then counts as no
        // prefix.
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is hashed and prefixed
            // like any other key.
            String k = String.valueOf(entry.getKey());
            // Only the hash code enters the mix, so distinct keys with equal hash codes, such as
            // "Aa" and "BB" (both 2112), contribute the same value from the same state; their text
            // still differs in the new key.
            int x = k.hashCode();
            h += acc - x - (h + x);
            v = (v ^ (v ^ v ^ (h + x) * 617)) + (acc + h);
            int rot;
            if ((h + v) * 27 == v) {
                acc ^= v >>> (acc & 0x1f);
                rot = Integer.rotateRight(v, x & 0x1f);
            } else {
                rot = (seed ^ h) - Integer.rotateRight(v, x & 0x1f);
            }
            acc += rot;
            // (h ^ v) & 3 yields 0..3 for any sign, e.g. -5 & 3 is 3, which goes to default.
            int sel = (h ^ v) & 3;
            switch (sel) {
                case 0:
                    acc -= ((acc | v) ^ acc & 0x3d5) + x * v;
                    break;
                case 1:
                    v += (seed + acc) * 45 + (h - acc);
                    break;
                case 2:
                    h += acc * h;
                    break;
                default:
                    acc ^= sel != 3 ? seed ^ v ^ (h ^ h) : Integer.rotateRight(h, x & 0x1f);
                    break;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 gives "ffffffff" and 255 gives "ff"; the suffix is one to eight characters
            // long.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ h ^ v);
            // put overwrites when two entries build the same new key, keeping the later value and
            // leaving fewer entries than the input; a null value is stored as the text "null".
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes v with seed through a fixed chain of rotations and one conditional update, doing the
     * same amount of work for any input.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int reverse = Integer.reverse(h);
        int acc = 670715343;
        int w = reverse ^ 0x27fa4dcf;
        // + binds tighter than ^, so x is h XORed with the sum of (highest set bit of v ^
        // constant) and h rotated by seed's low five bits; for v = 0 the highest-one-bit term is
        // 0.
        int x = h ^ (Integer.highestOneBit(v) ^ 0x27fa4dcf) + Integer.rotateLeft(h, seed & 0x1f);
        int t = x + (Integer.rotateRight(x, v & 0x1f) - ((x | v) ^ x & 0x2e0));
        for (int i = 1; i > 0; i--) {
            // The shift happens before the signed comparison, so acc << (seed & 0x1f) may turn
            // negative and take the else branch.
            if (acc << (seed & 0x1f) >= w) {
                acc = Integer.rotateLeft(acc, w & 0x1f) - (Integer.highestOneBit(acc) ^ t);
            } else {
                acc += Integer.rotateRight(t, seed & 0x1f);
            }
        }
        Integer.reverse(v);
        int y = Integer.rotateLeft(acc, t & 0x1f) + (v ^ acc);
        return Integer.rotateLeft(acc, 17) ^ t ^ y;
    }

    /**
     * Maps each capped input to a mixed int in order, then sorts those ints ascending or
     * descending with a selection sort and returns them; the input array is only read, and the
     * result holds mixed values, not the originals.
     */
    public int[] selectionSortMixed(int[] in, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670714517;
        int v = reverseBytes ^ 0x27fa4a95;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            // + binds tighter than ^ and & tighter than both, so each group reads (p | acc) ^ (acc
            // & mask) and the two sums are XORed; the element enters only through in[i] in the
            // first group.
            int t = v + ((in[i] | acc) ^ acc & 0x189) ^ ((acc | acc) ^ acc & 0x266) + (acc + h);
            acc -= t - t;
            int u = t + (((t | h) ^ t & 0x317) + (h >>> (seed & 0x1f)));
            for (int j = 4; j > 0; j--) {
                // u - j != j compares u with 2j under wraparound, so the second branch runs only
                // when u equals 2 * j for the current j.
                if (u - j != j) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) ^ u - u;
                } else {
                    acc += u << (j & 0x1f);
                }
            }
            v = u + (u >> (u & 0x1f));
            for (int j = 4; j > 0; j--) {
                v = v - (acc + h) + Integer.rotateRight(acc, h & 0x1f);
            }
            a[i] = Integer.rotateLeft(acc, 12) ^ h ^ v;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i. The strict comparison keeps the first of equal
        // values as the pick; with n at most 32 the quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            // The swap also runs when m == i, which leaves the array as it was.
            int t = a[i];
            a[i] = a[m];
            a[m] = t;
        }
        return a;
    }

    /**
     * Combines a, b and seed into one int in a fixed number of steps; a also sets the rotation of
     * a constant through its low five bits.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = (Integer.bitCount(h) ^ 0x27fa4ae2) + (Integer.lowestOneBit(h) ^ 0x27fa4ae2);
        int y = 670714594 - Integer.rotateRight(670714594, a & 0x1f);
        int x = acc + h ^ h;
        int r = acc * y ^ acc;
        // y + (x - y) equals x under two's-complement wraparound, so z starts as x.
        int z = y + (x - y);
        // Runs with j = 1 then 0; in the else branch & binds tighter than ^, so the added term is
        // (x | j) ^ (x & 0x17).
        for (int j = 1; j >= 0; j--) {
            if ((x ^ j) >= z) {
                z ^= seed;
            } else {
                z += z - j + ((x | j) ^ x & 0x17);
            }
        }
        // Subtraction binds tighter than ^, so the result is x ^ ((z rotated by 16) - r).
        return x ^ Integer.rotateLeft(z, 16) - r;
    }

    /**
     * Mixes each element into a value in order, then applies the same selection sort as
     * selectionSortMixed to those values.
     */
    public int[] selectionSortMixedTwo(int[] in, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714630;
        int v = bitCount ^ 0x27fa4b06;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // h ^ (h ^ h) is h and t | t is t, so t and u both start as the current h.
            int t = h ^ (h ^ h);
            int u = t | t;
            acc += t & 0x89 ^ u;
            if (Integer.rotateRight(t, acc & 0x1f) <= 0) {
                t = t & 0x2b4 ^ u;
            } else {
                acc = t & 0x6c ^ u;
            }
            // The element x enters here through h, which both sets a[i] and carries into the next
            // element.
            h = t - ((x + v) * 497 + (Integer.lowestOneBit(acc) ^ acc));
            a[i] = Integer.rotateLeft(acc, 8) ^ h ^ v;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            int t = a[i];
            a[i] = a[m];
            a[m] = t;
        }
        return a;
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive pieces; joining the list
     * rebuilds exactly those characters, and null or empty input gives an empty list. Where cuts
     * fall depends on seed and on each character's low five bits.
     */
    public List<String> splitChunks(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 670715157;
        int v = reverseBytes ^ 0x27fa4d15;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence groups this as (x - (x + x)) ^ (v >>> (c & 0x1f)); x - (x + x) is -x
            // under wraparound.
            x = x - (x + x) ^ v >>> (c & 0x1f);
            int t = v + (Integer.highestOneBit(seed) ^ v);
            v = t - (x << (t & 0x1f));
            Integer.bitCount(v);
            sb.append(c);
            // Mask 5 tests bits 0 and 2; when both are zero the current piece, ending with c, is
            // closed and a new one begins.
            if (((Integer.rotateLeft(x, 6) + v ^ (x + 1) * 315) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any unclosed remainder, so no character is lost; no piece is empty, because the
        // builder always holds c when a cut is made.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public int mixPairTwo(int a, int b) {
        int h = b ^ a ^ seed;
        // h ^ h is 0, so the subtracted term is h - a.
        int x = (Integer.bitCount(h) ^ 0x27fa4dcf) - (h - a - (h ^ h));
        int shift = a & 0x1f;
        int acc = 670715343 + (Integer.rotateLeft(x, shift) - (x + x));
        for (int j = 1; j > 0; j--) {
            x ^= (h | a) ^ h & 0x370;
            acc += (acc ^ x) - ((seed | h) ^ h & 0x91);
        }
        int y = acc + (acc << shift ^ x - a);
        // Subtraction binds tighter than &, so the case is (x - h) & 3, which lies in 0..3 for any
        // sign; x - h = -5 gives 3.
        switch (x - h & 3) {
            case 0:
                h ^= (x | h) ^ x & 0x147;
                break;
            case 1:
                h -= ((h | x) ^ h & 0x394) + (y >> (y & 0x1f));
                break;
            case 2:
                h += Integer.rotateLeft(h, h & 0x1f);
                break;
            case 3:
                y ^= x * x;
                break;
            default:
                x = (Integer.reverse(a) ^ y) - (seed + h);
                break;
        }
        int z = h - (y - h + Integer.rotateRight(h, y & 0x1f));
        int w = x - (Integer.rotateRight(y, z & 0x1f) - (z - x));
        return Integer.rotateLeft(y, 24) ^ z ^ w;
    }

    /**
     * Turns up to 64 characters, in order, into the same number of output characters, so the
     * output length is min(length, 64); the input affects the output only through each character's
     * low five bits.
     */
    public String toPrintable(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670715077;
        int x = reverse ^ 0x27fa4cc5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] vals = new int[2];
            // The x on the right cancels the one on the left, so x becomes
            // Integer.reverseBytes(seed) on each character and takes in nothing from the input.
            x ^= Integer.reverseBytes(seed) ^ x;
            h += Integer.reverse(h) ^ x;
            acc ^= h + acc;
            vals[0] = h ^ seed;
            vals[1] = seed * h;
            for (int j = 0; j < 2; j++) {
                h ^= h - vals[j];
            }
            for (int j = 0; j < 4; j++) {
                // Precedence groups this as h ^ reverseBytes(seed) ^ (x << (c & 0x1f)); this shift
                // is the only place the character is used.
                acc += h ^ Integer.reverseBytes(seed) ^ x << (c & 0x1f);
                h = Integer.rotateRight(x, acc & 0x1f);
            }
            // maps into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 17) - x ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters, in order, over twelve bins with weight 1..4 each, carrying h, v
     * and acc between characters; masking and % 12 keep the index in 0..11.
     */
    public int[] charHistogramTwelve(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714672;
        int v = bitCount ^ 0x27fa4b30;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h >> (h & 0x1f) is an arithmetic shift, so a negative h keeps its sign bits.
            int t = acc + ((acc + v) * 951 + (h >> (h & 0x1f)));
            for (int j = 0; j < 2; j++) {
                t ^= v - v;
            }
            v += t - t;
            acc = t + (v + h) * 379;
            // Signed comparison: XORing in seed's highest set bit can flip h's sign and so change
            // which branch runs.
            if ((Integer.highestOneBit(seed) ^ h) > h) {
                int u = h ^ h;
                h = u ^ (v ^ c) + Integer.rotateRight(u, c & 0x1f);
            } else {
                acc -= (seed | v) ^ v & 0x130;
            }
            hist[((Integer.rotateLeft(acc, 10) - v ^ h) & 0x7fffffff) % 12] += (v & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines a, b and seed in a fixed number of steps; a enters again directly inside the final
     * rotation.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int x = (Integer.reverse(h) ^ 0x27fa4d02) - 1365334404;
        // Shift binds tighter than ^, so acc is the constant XORed with x shifted left by seed's
        // low five bits.
        int acc = 0x27fa4d02 ^ x << (seed & 0x1f);
        int v = x ^ (Integer.lowestOneBit(x) ^ h);
        switch (v - h & 3) {
            case 0:
                acc -= (h | acc) ^ h & 0x189 ^ h - acc;
                break;
            case 1:
                acc ^= h >> (h & 0x1f);
                break;
            default:
                h += acc - seed;
                break;
        }
        return Integer.rotateLeft((acc + h) * 103 + (a ^ acc), 14) - v ^ h;
    }

    /**
     * Emits a running XOR: out[i] is the XOR of the packed step values for steps 0..i, so out[0]
     * is the first step's value alone. h keeps seed's value throughout, while v, u and acc change
     * per step.
     */
    public long[] prefixLongsTwo(int[] in) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715143;
        int v = reverseBytes ^ 0x27fa4d07;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int rot = Integer.rotateLeft(v, acc & 0x1f);
            int t = (h >> (rot & 0x1f)) - ((rot | v) ^ v & 0xd);
            v += Integer.highestOneBit(t) ^ h;
            int u = v - seed ^ t;
            for (int j = 3; j > 0; j--) {
                u -= v - u + ((u | u) ^ u & 0x8a);
                v += v * j ^ (seed ^ h);
            }
            acc = u + ((h | h) ^ h & 0x178);
            // High word is the mixed int and low word acc masked to 32 bits, as in prefixLongs,
            // but XORed into pre rather than subtracted.
            pre ^= (long) (Integer.rotateLeft(acc, 18) + v ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /**
     * Follows gcdMixLong's pattern, but both offsets come from the mixed state: ua adds diff &
     * 0xff and ub adds lx & 0xff, each plus 1, so both start at 1 or more and Euclid's loop ends.
     */
    public long mixLongGcd(int a, int b) {
        int h = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int v = 670714539;
        int acc = reverseBytes ^ 0x27fa4aab;
        for (int j = 4; j > 0; j--) {
            if (h + acc < v) {
                v ^= (Integer.reverse(a) ^ h) - (Integer.reverseBytes(a) ^ h);
            } else {
                acc += v - v;
            }
        }
        int l = v - (((acc | v) ^ acc & 0x263) - (v - v));
        int m = acc | l;
        int diff = (seed | l) ^ l & 0x20c;
        // (diff - acc) & 3 selects one of four updates; case 2 uses braces so its shift variable
        // stays local to that case.
        switch (diff - acc & 3) {
            case 0:
                diff = l * acc ^ (m ^ l & 0x1be);
                break;
            case 1:
                acc -= diff + l ^ ((l | l) ^ l & 0x10f);
                break;
            case 2: {
                int shift = l & 0x1f;
                // >>> and >> of the same value differ only in the bits filled from the top, so for
                // non-negative diff their XOR is 0, and for negative diff it has the top shift
                // bits set.
                diff -= diff >>> shift ^ diff >> shift;
                break;
            }
            default:
                l ^= l ^ acc ^ acc * acc;
                break;
        }
        int lx = ((acc + a) * 13 ^ l) * a + ((diff | a) ^ diff & 0x1dd);
        long ua = Math.abs((long) a) + (diff & 0xff) + 1L;
        long ub = Math.abs((long) b) + (lx & 0xff) + 1L;
        // Euclid's algorithm
        while (ub != 0L) {
            long r = ua % ub;
            ua = ub;
            ub = r;
        }
        // The int mix is sign-extended before the XOR with the gcd held in ua.
        return ua ^ (Integer.rotateLeft(lx, 25) + acc ^ diff);
    }

    /**
     * Folds up to 64 characters in reading order into one int, carrying h, acc and v between
     * characters.
     */
    public int foldStringTwo(String s, int len) {
        int h = len ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670714546;
        int v = reverseBytes ^ 0x27fa4ab2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            acc += Integer.highestOneBit(acc) ^ v;
            int t = v + (acc ^ h ^ v << (acc & 0x1f));
            h -= t * h;
            // Addition binds tighter than &, so the selector is (h + h) & 3.
            switch (h + h & 3) {
                case 0:
                    h ^= Integer.rotateRight(acc, c & 0x1f) ^ (t + acc) * 575;
                    break;
                case 1:
                    h ^= acc >>> (h & 0x1f);
                    break;
                default:
                    acc ^= (t | t) ^ t & 0xe8;
                    break;
            }
            for (int k = 3; k > 0; k--) {
                // Three rounds rebuild t from itself and acc; only the last value feeds v.
                t = acc * (Integer.rotateLeft(t, t & 0x1f) + (t ^ acc));
            }
            v = t ^ ((acc | h) ^ acc & 0xfc);
        }
        return Integer.rotateLeft(acc, 17) - v ^ h;
    }

    public int mixOne(int v) {
        int h = seed ^ v;
        int acc = Integer.reverse(h) ^ 0x27fa4ddb;
        int x = h + (acc >> (acc & 0x1f));
        int y;
        if (x - x > 670715355) {
            int t = acc ^ x;
            y = t * x ^ ((t | v) ^ t & 0x129);
        } else {
            y = 0x27fa4ddb ^ (x + 670715355) * 271;
        }
        // * binds tighter than &, so the case is the low two bits of (x + y) * 309.
        switch ((x + y) * 309 & 3) {
            case 0:
                x -= (y ^ acc) - (Integer.reverseBytes(v) ^ x);
                break;
            case 1:
                acc -= (Integer.reverse(x) ^ x) + (v + acc) * 819;
                break;
            case 2:
                x ^= y ^ x;
                break;
            default:
                y -= ((y | acc) ^ y & 0x8a) + ((acc | acc) ^ acc & 0x303);
                break;
        }
        int d = acc + acc;
        int z = x - d * 353;
        int w = acc + d;
        return Integer.rotateLeft(y, 17) - w ^ z;
    }

    /**
     * Returns min(64, max(0, seedK)) longs, so a negative seedK gives an empty list and 100 gives
     * 64; h carries across entries and the index i is folded in each round.
     */
    public List<Long> generateLongs(int seedK) {
        int h = seed ^ seedK;
        Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedK));
        for (int i = 0; i < count; i++) {
            // & binds tighter than ^, so h becomes h ^ (h | i) ^ (h & 0x9c).
            h ^= (h | i) ^ h & 0x9c;
            int rounds = 2;
            int t;
            // The do-while runs twice, with rounds 2 then 1, so t ends as (h + 1) ^ (seed *
            // constant) before the next loop may replace it.
            do {
                Integer.rotateRight(h, i & 0x1f);
                t = h + rounds ^ seed * 670714723;
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                // Signed comparison against j = 0 then 1: a negative left side, or zero on the
                // second pass, takes the first branch.
                if ((Integer.reverse(h) ^ 0x27fa4b63) < j) {
                    h = 670714400 - (h + seed) * 281;
                } else {
                    t = h * 670714723;
                }
            }
            // Shift binds tighter than & and & tighter than ^, so the high word is the mixed int
            // while the low word is the constant's bits alone, identical in each entry.
            out.add(Long.valueOf((long) (h
                    ^ Integer.rotateLeft(670714723, 25) + (h - h ^ ((t | t) ^ t & 0x346) ^ t)) << 32
                    ^ 670714723 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces returned as an array;
     * joining them rebuilds those characters, and null or empty input gives an empty array. No
     * step of the mix reads c, so cut positions depend only on seed and position.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670715212;
        int v = bitCount ^ 0x27fa4d4c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> t = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = h + ((h ^ acc) + ((v | h) ^ v & 0x1b));
            int shift = u & 0x1f;
            v = Integer.rotateRight(u, shift) + Integer.rotateRight(v, v & 0x1f);
            int w = (acc >> (acc & 0x1f)) + (v >> shift);
            for (int j = 2; j > 0; j--) {
                v -= v >> (w & 0x1f);
                acc += ((acc | acc) ^ acc & 0x153) + (seed + acc) * 961;
            }
            for (int j = 3; j > 0; j--) {
                w = (w + (acc + w) * 461) * seed;
            }
            h = w + (acc + v);
            sb.append(c);
            // Mask 7 tests the low three bits; the piece closes only when all three are zero.
            if (((Integer.rotateLeft(acc, 6) + v ^ h) & 7) == 0) {
                t.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) t.add(sb.toString());
        return t.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs in order into one long, cutting each to an int by XORing its halves;
     * that int enters only through the final acc update of each step.
     */
    public long foldLongArray(long[] in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670714557;
        int v = reverse ^ 0x27fa4abd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long l = in[i];
            int x = (int) (l ^ l >>> 32);
            // Precedence groups this as (h >>> (v & 0x1f)) ^ (v - acc).
            int t = h >>> (v & 0x1f) ^ v - acc;
            v = acc & 0x204 ^ (v | acc);
            for (int j = 4; j > 0; j--) {
                int u = t ^ ((acc | v) ^ acc & 0x2f5);
                t = u ^ (u + u) * 191;
            }
            int w = t | t;
            // & binds tighter than ^, so the selector is ((t & 0x232) ^ w) & 3, where w equals t
            // because t | t is t.
            switch ((t & 0x232 ^ w) & 3) {
                case 0:
                    v = w ^ t & 0x2b ^ (v + seed) * 481;
                    break;
                case 1:
                    v = t ^ t;
                    break;
                default:
                    acc ^= seed + v;
                    break;
            }
            h = t - (t >>> (acc & 0x1f));
            acc ^= x * h + (Integer.bitCount(v) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one mixing round per character position, for up to 64 positions, starting from len and
     * seed, and returns the folded int.
     */
    public int foldStringThree(String s, int len) {
        int h = len ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 670715196;
        int v = reverse ^ 0x27fa4d3c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = acc + seed * v;
            for (int j = 0; j < 3; j++) {
                h = (v >>> (h & 0x1f)) + t * t;
                v ^= Integer.rotateRight(t, t & 0x1f) ^ (v ^ h);
            }
            int[] shifts = new int[4];
            shifts[0] = (v | t) ^ v & 0x372;
            shifts[1] = v - v;
            int u = h + t;
            shifts[2] = u;
            shifts[3] = u * 295;
            // Rotates t four times by the low five bits of each shifts entry; shifts[1] is v - v,
            // which is 0, so that rotation leaves t as it is.
            for (int j = 0; j < 4; j++) {
                t = Integer.rotateLeft(t, shifts[j] & 0x1f);
            }
            // Subtracting and adding v - seed cancel under wraparound, so acc ends equal to t.
            acc = t - (v - seed) + (v - seed);
        }
        return Integer.rotateLeft(acc, 20) + v ^ h;
    }

    /**
     * Produces one character in 32..95 per input character but walks the capped string from last
     * to first, so output position 0 comes from the last character read.
     */
    public String toPrintableTwo(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670714967;
        int v = reverse ^ 0x27fa4c57;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h ^= acc + acc;
            // * binds tighter than ^, so v becomes ((v - (v ^ h)) * acc) ^ (h rotated by seed's
            // low five bits).
            v = (v - (v ^ h)) * acc ^ Integer.rotateLeft(h, seed & 0x1f);
            int j = 1;
            // The body runs once with j = 0, so the else branch sets acc to v.
            while (j-- > 0) {
                if ((Integer.bitCount(seed) ^ h) >= v) {
                    acc += h ^ c;
                } else {
                    acc = v ^ j;
                }
            }
            // maps into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 16) + v ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each element into a value in order, then sorts the values with the same selection sort
     * used by selectionSortMixed; the input array is only read.
     */
    public int[] insertionSortMixed(int[] in, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 670715001;
        int v = reverseBytes ^ 0x27fa4c79;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            h -= v + seed;
            int t = v + x;
            // t & 3 is 0..3 even for negative t, and values 2 and 3 share the default.
            switch (t & 3) {
                case 0:
                    k += ((h | h) ^ h & 0x200) - ((seed | v) ^ v & 0x30b);
                    break;
                case 1:
                    h -= t * 389;
                    break;
                default:
                    h += (k + h) * 313 ^ (Integer.lowestOneBit(k) ^ k);
                    break;
            }
            // Shift binds tighter than +, and & tighter than ^, so x enters as (x | k) ^ (k &
            // 0xdb).
            v += (v << (seed & 0x1f)) + ((x | k) ^ k & 0xdb);
            k -= v - v;
            a[i] = Integer.rotateLeft(k, 24) ^ h ^ v;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            int t = a[i];
            a[i] = a[m];
            a[m] = t;
        }
        return a;
    }

    /**
     * Returns min(64, max(0, seedK)) longs, each packing a mixed int over acc; h, v and acc carry
     * between entries, and the index enters through its bit count on one branch.
     */
    public List<Long> generateLongsTwo(int seedK) {
        int h = seed ^ seedK;
        int bitCount = Integer.bitCount(h);
        int acc = 670715252;
        int v = bitCount ^ 0x27fa4d74;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedK));
        for (int i = 0; i < n; i++) {
            // h ^ h is 0, so t is v * acc.
            int t = v * acc - (h ^ h);
            v = Integer.rotateRight(acc, v & 0x1f);
            if (Integer.rotateLeft(acc, t & 0x1f) >= t) {
                h = t + (acc - v);
                v -= Integer.bitCount(i) ^ acc;
            } else {
                h = t - ((t ^ v) - (acc + acc) * 819);
            }
            for (int j = 3; j >= 0; j--) {
                if ((seed + acc) * 771 <= v) {
                    acc ^= h - acc ^ acc + v;
                } else {
                    v -= h ^ j;
                }
            }
            acc ^= (h | v) ^ h & 0x3b6;
            // High word is (rotated acc + v) ^ h and low word is acc as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + v ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output at the same index, carrying h between elements.
     */
    public int[] mixArray(int[] in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x27fa4b08;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Subtraction binds tighter than ^, so this is h ^ (((seed | C) ^ 0x208) - (acc << (h
            // & 0x1f))) ^ x, with x XORed in whole.
            int t = h ^ ((seed | 0x27fa4b08) ^ 0x208) - (acc << (h & 0x1f)) ^ x;
            for (int j = 0; j < 4; j++) {
                acc = ((seed | 0x27fa4b08) ^ 0x100) + (Integer.bitCount(670714632) ^ t);
                t -= Integer.bitCount(acc) ^ 0x27fa4b08;
            }
            // XORing acc with an expression that contains acc cancels it, so acc becomes
            // 0x27fa4b08 here and each later element starts from that value.
            acc ^= 0x27fa4b08 ^ acc;
            h = t * acc;
            out[i] = Integer.rotateLeft(670714632, 23) - acc ^ h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; joining them gives those
     * characters reversed, so "abc" could come back as ["cb", "a"].
     */
    public String[] splitWords(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714642;
        int v = bitCount ^ 0x27fa4b12;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Integer.highestOneBit(c) keeps only the top set bit of the char, and is 0 for the
            // char with value 0.
            v -= Integer.rotateLeft(acc, seed & 0x1f) - (Integer.highestOneBit(c) ^ acc);
            h -= h ^ seed;
            int t = acc + (v - v - (h << (acc & 0x1f)));
            acc = t ^ ((seed | t) ^ t & 0x309) - (t + c) * 365;
            for (int j = 0; j < 3; j++) {
                v += (h + h) * 977 < 26 ? v * h : ((seed | h) ^ h & 0x78) + Integer.rotateRight(h, j & 0x1f);
            }
            sb.append(c);
            // Mask 5 tests bits 0 and 2; both zero closes the current piece.
            if (((Integer.rotateLeft(acc, 8) - v ^ h) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Combines a, b and seed into one int in a fixed chain; a enters through the rotation of a
     * constant and through the switch.
     */
    public int mixPairThree(int a, int b) {
        int h = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h);
        int x = 670714982;
        int acc = (bitCount ^ 0x27fa4c66) + ((h | h) ^ h & 0x21c ^ Integer.rotateLeft(670714982, a & 0x1f));
        int t = h - (Integer.highestOneBit(h) ^ 0x27fa4c66);
        int v = t + t * t;
        switch (Integer.rotateLeft(670714982, 6) & 3) {
            case 0: {
                int hi = Integer.highestOneBit(670714982) ^ acc;
                acc += Integer.bitCount(a) ^ 0x27fa4c66 ^ hi;
                break;
            }
            case 1:
                x = 670714982 + (a + acc);
                break;
            default:
                v ^= acc ^ 0x27fa4c66;
                break;
        }
        int y = v * x ^ v;
        int z = acc - ((Integer.lowestOneBit(y) ^ acc) + (acc - seed));
        // + binds tighter than ^, so the result is y ^ ((x rotated by 14) + z).
        return y ^ Integer.rotateLeft(x, 14) + z;
    }

    /**
     * Folds an int matrix row by row, left to right, into one long; rows beyond 16 and cells
     * beyond 16 in each row are ignored, and null rows are skipped.
     */
    public long foldMatrix(int[][] mat) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670714556;
        int v = reverseBytes ^ 0x27fa4abc;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Skipping a null row leaves the state untouched, the same effect as an empty row.
            if (row == null) continue;
            // Each row uses its own length, so ragged matrices work; a row of 20 cells contributes
            // its first 16.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];
                // h - v <= h is a signed test on a wrapping difference, so its outcome is not
                // simply v >= 0.
                if (h - v <= h) {
                    Integer.rotateLeft(h, acc & 0x1f);
                    h = v + acc ^ (Integer.reverse(acc) ^ v);
                } else {
                    v -= ((acc | x) ^ acc & 0x129) - (v >> (v & 0x1f));
                }
                acc -= Integer.lowestOneBit(x) ^ h;
                int t = v ^ h * v + (acc + v) * 493;
                // t - (t - seed) equals seed under wraparound, so u is seed on each cell.
                int u = t - (t - seed);
                h += (Integer.bitCount(x) ^ u) + Integer.rotateRight(u, u & 0x1f);
                v = u - (h + acc + seed * h);
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, seedK)) longs; value counts down from n - 1 to 0 and is the only
     * per-entry input, since acc is set once before the loop.
     */
    public List<Long> generateLongsThree(int seedK) {
        int acc = Integer.reverseBytes(seed ^ seedK) ^ 0x27fa4dfd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedK));
        for (int i = 0; i < n; i++) {
            int value = n - 1 - i;
            Integer.lowestOneBit(seed);
            Integer.reverse(acc);
            int use = (seed + acc) * 737 ^ Integer.rotateLeft(acc, acc & 0x1f);
            // & binds tighter than ^, so the added term is (use | use) ^ (use & 0x27f).
            int extra = (seed ^ use ^ value) + ((use | use) ^ use & 0x27f);
            for (int j = 3; j > 0; j--) {
                if (use >>> (use & 0x1f) != acc) {
                    use ^= (extra ^ extra) - (extra ^ value);
                } else {
                    use = seed * acc;
                }
            }
            // High word mixes extra, acc and use; low word is extra as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(extra, 31) - acc ^ use - ((acc | use) ^ acc & 0x133)) << 32
                    ^ extra & 0xffffffffL));
        }
        return out;
    }

    /**
     * Files x ^ v for each element, in order, into buckets 0..13; the LinkedHashMap lists bucket
     * keys in order of first use, unlike the TreeMap in groupByBucketTree.
     */
    public Map<Integer, List<Integer>> groupByBucketMod14(int[] in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670715507;
        int v = reverse ^ 0x27fa4e73;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> bs = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Precedence groups this as acc ^ ((acc ^ x) + (acc + x) * 435) ^ (h << (v & 0x1f)).
            acc = acc ^ (acc ^ x) + (acc + x) * 435 ^ h << (v & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateLeft(h, shift);
            Integer.rotateLeft(v, shift);
            for (int j = 0; j < 4; j++) {
                acc = (h | v) ^ h & 0x47;
            }
            for (int j = 0; j < 4; j++) {
                // seed * h wraps, so the signed comparison with j can hold for negative products.
                if (seed * h < j) {
                    acc = (Integer.highestOneBit(x) ^ v) + (acc + h);
                } else {
                    acc += v >> (acc & 0x1f) ^ (h ^ v);
                }
            }
            int t = h + (((h | seed) ^ h & 0x27a) - (acc >> (x & 0x1f)));
            h = t + (Integer.rotateLeft(t, seed & 0x1f) ^ ((seed | acc) ^ acc & 0x208)) - (v + v) * 383;
            int bk = ((Integer.rotateLeft(acc, 8) + v ^ h) & 0x7fffffff) % 14;
            List<Integer> lst = bs.get(bk);
            if (lst == null) {
                lst = new ArrayList<>();
                bs.put(bk, lst);
            }
            lst.add(Integer.valueOf(x ^ v));
        }
        return bs;
    }

    /**
     * Mixes the result of MixHasher6.scrambleInt(v) with the seed. A new MixHasher6 is created on
     * each call.
     */
    public int mixTransformed(int v) {
        // v reaches the result only through t, which sets the starting h, the shift inside the
        // loop and part of y.
        int t = new MixHasher6().scrambleInt(v);
        int h = seed ^ t;
        int acc = (Integer.reverseBytes(h) ^ 0x27fa4dac) + (0x27fa4dac ^ Integer.bitCount(h));
        int x = (h | h) ^ h & 0x2b2;
        for (int j = 4; j > 0; j--) {
            // Four passes; when the wrapping product (h + j) * 295 differs from x, h drops by x
            // shifted right by t's low five bits.
            if ((h + j) * 295 != x) {
                h -= x >>> (t & 0x1f);
            } else {
                x -= (seed ^ acc) + ((h | x) ^ h & 0xa0);
            }
        }
        int y = h + (t + x);
        return y ^ Integer.rotateLeft(x, 26) - y * y;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, with the
     * mix built from seed and each input's low 32 bits; factor and divisor are positive, so signs
     * are kept, 0.0 stays 0.0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int acc = 0x27fa4b53 ^ Integer.reverseBytes(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the IEEE 754 pattern; 1.0
            // and 2.0 both have zero there, so they feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = acc - bits;
            int u = h - (Integer.rotateLeft(t, acc & 0x1f) - (h + t) * 239);
            int w = (u + seed) * 247;
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0:
                    t += Integer.highestOneBit(seed) ^ acc;
                    break;
                case 1:
                    w += t * t - acc * w;
                    break;
                case 2:
                    t ^= w >> (w & 0x1f);
                    break;
                case 3:
                    w += acc - w;
                    break;
                default:
                    acc += acc ^ bits;
                    break;
            }
            h = w ^ (w - bits ^ (seed ^ acc));
            // & 0x7f gives 0..127, so the factor is 1.0 to 128.0; taking abs on a double keeps the
            // divisor at 1.0 or more even for acc = Integer.MIN_VALUE, where int abs would stay
            // negative.
            out[i] = in[i] * (((Integer.rotateLeft(t, 12) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Files x ^ v per element, in order, into buckets 0..12; the TreeMap returns keys in ascending
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucketMod13(int[] in) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 670714898;
        int v = bitCount ^ 0x27fa4c12;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> bs = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            v = v ^ h ^ acc - x;
            int t = acc + (Integer.bitCount(seed) ^ v);
            Integer.reverseBytes(t);
            for (int j = 0; j < 4; j++) {
                t -= seed ^ v;
            }
            int u = h + ((t ^ h) - (t + t) * 409);
            acc = t + v ^ v + seed;
            h = u + (v + u) * 337;
            switch (Integer.rotateRight(acc, seed & 0x1f) & 3) {
                case 0:
                    v ^= (seed + acc) * 69;
                    break;
                case 1:
                    h -= seed * v;
                    break;
                default:
                    v += Integer.rotateLeft(h, v & 0x1f) - (Integer.highestOneBit(h) ^ h);
                    break;
            }
            int bk = ((Integer.rotateLeft(acc, 1) ^ h ^ v) & 0x7fffffff) % 13;
            List<Integer> lst = bs.get(bk);
            if (lst == null) {
                lst = new ArrayList<>();
                bs.put(bk, lst);
            }
            lst.add(Integer.valueOf(x ^ v));
        }
        return bs;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each is cut to an int by XORing its
     * halves.
     */
    public long foldLongsReverse(long[] in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670715502;
        int v = reverse ^ 0x27fa4e6e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // For a 40-element array the first long read is in[31].
            long l = in[n - 1 - i];
            int x = (int) (l ^ l >>> 32);
            int t = (acc ^ ((acc | x) ^ acc & 0x362)) + (seed + h) * 493;
            for (int j = 2; j > 0; j--) {
                if ((t ^ v) <= h) {
                    t += (Integer.reverseBytes(x) ^ v) + (v - h);
                } else {
                    v += h * v;
                }
            }
            // t ^ t is 0, so acc becomes t minus t rotated right by h's low five bits.
            acc = t - (Integer.rotateRight(t, h & 0x1f) - (t ^ t));
        }
        return (long) (Integer.rotateLeft(acc, 24) - v ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements in order, deriving a value per position, and returns the last index
     * whose value equals target, or -1 when none does, including for null or empty input. target
     * also seeds h, so one array can match at different positions for different targets.
     */
    public int findLastMatch(int[] in, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 670715066;
        int v = bitCount ^ 0x27fa4cba;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            h += v - acc ^ v + x;
            int shift = h & 0x1f;
            acc -= v << shift;
            for (int j = 0; j < 2; j++) {
                v = h << shift ^ (acc + h) * 271;
                acc += (seed + acc) * 953;
            }
            int t = v - (((acc | acc) ^ acc & 0x21a) + (x + acc) * 433);
            v = t ^ (t + acc ^ seed + t);
            if ((Integer.rotateLeft(acc, 22) - v ^ h) == target) {
                // Later matches overwrite found, so with matches at 2 and 7 the result is 7.
                found = i;
            }
        }
        return found;
    }

    /**
     * Keeps hashMapKeys' contract: a new LinkedHashMap in input order, keys as pfx + key text +
     * lowercase hex suffix, values through String.valueOf, and later collisions overwriting
     * earlier ones; only the mixing steps differ.
     */
    public Map<String, String> hashMapKeysTwo(Map<String, String> map, String pfx) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715155;
        int v = reverseBytes ^ 0x27fa4d13;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int x = k.hashCode();
            int t = h ^ ((h + x) * 63 ^ (acc ^ v));
            Integer.rotateRight(v, t & 0x1f);
            acc -= (acc ^ acc) + Integer.rotateRight(t, acc & 0x1f);
            v = (acc | x) ^ acc & 0x91;
            int u = t - x * acc;
            h = u ^ (u * acc ^ ((acc | u) ^ acc & 0x3b5));
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ h ^ v);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; joined they give those
     * characters reversed, and null or empty input gives an empty array.
     */
    public String[] splitStrings(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 670715022;
        int v = reverse ^ 0x27fa4c8e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 4; j > 0; j--) {
                v += v + h - v * v;
                acc ^= Integer.rotateLeft(v, j & 0x1f) + Integer.rotateRight(h, v & 0x1f);
            }
            int hh = h & 0x1f;
            int t = acc + (v - acc + Integer.rotateLeft(acc, hh));
            int shift = c & 0x1f;
            v -= Integer.rotateLeft(v, shift);
            // (lowestOneBit(seed) ^ t) & 3 yields 0..3; case 0 leaves v and h unchanged.
            switch ((Integer.lowestOneBit(seed) ^ t) & 3) {
                case 0:
                    Integer.bitCount(seed);
                    break;
                case 1:
                    v = v * h + Integer.rotateLeft(v, t & 0x1f);
                    break;
                case 2:
                    v += v ^ h;
                    break;
                case 3:
                    h = (t + c) * 965;
                    break;
                default:
                    Integer.lowestOneBit(seed);
                    Integer.rotateRight(v, hh);
                    break;
            }
            // >>> fills with zeros, so acc is non-negative whenever shift is nonzero.
            acc = h >>> shift;
            sb.append(c);
            // Mask 2 tests bit 1 alone; when it is zero the current piece closes after c.
            if (((Integer.rotateLeft(acc, 10) + v ^ h) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Files x ^ v per element, in order, into buckets 0..6; the LinkedHashMap keeps keys in order
     * of first use.
     */
    public Map<Integer, List<Integer>> groupByBucketMod7(int[] in) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 670715109;
        int v = reverseBytes ^ 0x27fa4ce5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> bs = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Cases 1 and 3 leave acc unchanged; case 2 uses braces to keep its own t local.
            switch ((Integer.bitCount(seed) ^ acc) & 3) {
                case 0:
                    acc += (acc + acc) * 723;
                    break;
                case 1:
                    break;
                case 2: {
                    int t = v << (seed & 0x1f);
                    acc += v ^ Integer.highestOneBit(x) ^ t;
                    break;
                }
                case 3:
                    break;
                default:
                    h -= (v + h) * 303;
                    break;
            }
            int t = h + acc * seed;
            h = t - (seed ^ t);
            int hi = Integer.highestOneBit(x) ^ acc;
            int shift = h & 0x1f;
            // Subtraction binds tighter than >>, so this is ((acc << shift) - (hi - h)) >> shift,
            // an arithmetic shift that keeps the sign.
            v = (acc << shift) - (hi - h) >> shift;
            int dest = ((Integer.rotateLeft(acc, 14) + v ^ h) & 0x7fffffff) % 7;
            List<Integer> lst = bs.get(dest);
            if (lst == null) {
                lst = new ArrayList<>();
                bs.put(dest, lst);
            }
            lst.add(Integer.valueOf(x ^ v));
        }
        return bs;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 11 bins with weight 1..4 each.
     */
    public int[] charHistogramEleven(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 670715485;
        int v = reverse ^ 0x27fa4e5d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc << (seed & 0x1f);
            int u = (Integer.lowestOneBit(c) ^ v) - (t + acc) * 981;
            acc ^= (acc >> (v & 0x1f)) + (acc >>> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                v -= acc + u + (v - u);
            }
            // The full char value enters through c * u and acc ^ c; masking and % 11 keep the
            // index in 0..10.
            hist[((c * u ^ (acc ^ c) ^ u ^ Integer.rotateLeft(acc, 3) ^ v) & 0x7fffffff) % 11] += (v & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes each element into a value, then sorts the values with an insertion sort, ascending or
     * descending; the input array is only read.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 670715253;
        int v = reverseBytes ^ 0x27fa4d75;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int j = 0; j < 2; j++) {
                v -= seed * v;
            }
            int t = v * x;
            int u = Integer.highestOneBit(x) ^ t ^ (t ^ acc);
            for (int j = 0; j < 2; j++) {
                acc += Integer.rotateLeft(v, u & 0x1f);
                u ^= v * u;
            }
            a[i] = u ^ Integer.rotateLeft(acc, 2) + v;
        }
        // Insertion sort: each key moves left past larger values, or smaller ones when descending;
        // the strict comparison stops at an equal value, so equal values keep their relative
        // order.
        for (int i = 1; i < n; i++) {
            int key = a[i], j = i - 1;
            // j >= 0 is checked first, so a[j] is never read at index -1.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

}
