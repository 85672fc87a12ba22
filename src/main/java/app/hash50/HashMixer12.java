/*
 * Provides mixing routines that turn ints, pairs, doubles, bytes, strings, int arrays and string
 * maps into scrambled values, bucket maps, string pieces, packed longs or reordered arrays. Each
 * method starts its own local state from the public seed field, the arguments and fixed constants,
 * then runs a short loop per element in which that state is updated and feeds the output. No
 * method assigns seed, so calls can be made in any order; changing seed between calls changes
 * later results. Apart from mixIntWithHelper, which also calls MixingHasher, each result depends
 * only on seed and the arguments, including map iteration order. Null arrays and strings count as
 * empty; arrays are capped at 32 elements, strings at 64 chars and counts at 64.
 */
package app.hash50;

import app.hash63.MixingHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public final class HashMixer12 {

    /**
     * Shared, mutable mixing key. Every method reads it to start or perturb its local state, and
     * none writes it, so its value at call time decides every output.
     */
    public int seed = 0xd01;

    public final long baseKey = 0x2b585e79L;

    /**
     * Combines a and b into a long: a gcd of two small positive numbers derived from a, b and the
     * mixed state is XORed with further mixed terms.
     */
    public long hashPair(int a, int b) {
        // The pair is reduced to a ^ b, so swapping a and b gives the same x; later steps read a
        // again, so the full result can still differ.
        int x = (a ^ b) ^ seed;

        int state = 727212377;
        int c0 = Integer.bitCount(x) ^ 0x2b586159;
        // Masking with 3 keeps sel in 0..3; it picks whether c0 or state is rewritten before h,
        // fold and low are derived.
        int sel = (Integer.reverse(c0) ^ 0x2b586159) & 3;
        if (sel == 0) {
            c0 += x + x + (727212377 + c0);
        } else if (sel == 1) {
            c0 -= x - 727212377 + c0 * c0;
        } else if (sel == 2) {
            state = 727212377 - c0 * a;
        } else if (sel == 3) {
            state = 727212377 - ((seed + c0) * 401 - (727212377 >>> (x & 0x1f)));
        } else {
            state = 727212377 + c0;
        }
        int h = x + ((x + x) * 589 + (x - a));
        int spread = (h ^ seed) - ((c0 | h) ^ h & 0x151);
        int fold = state + (h >>> (a & 0x1f));
        // h - h is zero, so low depends only on fold and seed; it is (fold | seed) with the 0x199
        // bits of fold flipped.
        int low = h - h + ((fold | seed) ^ fold & 0x199);
        // fold and seed do not change inside this loop, so the same value is XORed into spread
        // three times, which equals XORing it once.
        for (int i = 0; i < 3; i++) {
            spread ^= (Integer.reverse(fold) ^ fold) + (Integer.bitCount(seed) ^ fold);
        }
        int tail = spread - ((Integer.bitCount(spread) ^ fold) + (fold + fold));

        // Euclid's algorithm computes the gcd of the two operands. Both start at 1 or more, and
        // widening to long before Math.abs keeps Integer.MIN_VALUE positive, so the loop ends.
        // Example: a = 4 with low & 0xff = 1 gives r = 6; b = 8 with fold & 0xff = 3 gives ub =
        // 12; 6 % 12 = 6 makes r = 12, ub = 6, then 12 % 6 = 0 makes r = 6, the result.
        long r = Math.abs((long) a) + (low & 0xff) + 1L;
        long ub = Math.abs((long) b) + (fold & 0xff) + 1L;
        while (ub != 0) {
            long t = r % ub;
            r = ub;
            ub = t;
        }

        // + binds tighter than ^, so this is low ^ (rotateLeft(fold, 19) + tail). The int is
        // sign-extended to long before it is XORed with the gcd.
        return r ^ (low ^ Integer.rotateLeft(fold, 19) + tail);
    }

    /**
     * Scatters up to 32 input values, read from last to first, into buckets 0 to 8 of a TreeMap,
     * so bucket keys come out ascending. Only buckets that receive a value appear. Each list
     * stores v ^ bits, not the original value. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int mix = seed;
        int acc = 727212536;
        int bits = Integer.bitCount(mix) ^ 0x2b5861f8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Indexes from the end, so the last input element is mixed first and the state carries
            // forward toward the front.
            int v = arr[(len - 1) - i];

            for (int k = 0; k < 4; k++) {
                bits ^= (seed | bits) ^ bits & 0x305;
            }
            int t = bits + (acc - mix ^ (Integer.bitCount(seed) ^ acc));
            int u = acc ^ (Integer.reverseBytes(acc) ^ mix) - (t ^ t);
            mix += Integer.lowestOneBit(t) ^ u;
            bits = t ^ mix * v;
            // + binds tighter than &, so this reads (seed + u) & 3 and gives 0..3.
            int sel = seed + u & 3;
            if (sel == 0) {
                u -= Integer.rotateLeft(mix, bits & 0x1f) - ((mix | u) ^ mix & 0x3cf);
            } else if (sel == 1) {
                u += (mix + mix) * 547;
            } else if (sel == 2) {
                bits -= mix * mix;
            } else if (sel == 3) {
                u += u - u ^ bits + v;
            } else {
                mix = bits ^ bits;
            }
            // u - (u - seed) equals seed under wrapping int arithmetic, so from the second element
            // on, acc starts each round equal to seed.
            acc = u - (u - seed);
            // Clearing the sign bit makes the remainder non-negative, so idx is always in 0..8.
            int idx = ((Integer.rotateLeft(acc, 16) ^ mix ^ bits) & 0x7fffffff) % 9;
            // Lists are created on first use, so each bucket's list keeps values in processing
            // order, which is reversed input order.
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(v ^ bits);
        }
        return map;
    }

    /**
     * Returns a new array of at most 32 elements in which each input is multiplied by a factor
     * from 1 to 128 and divided by |chk| + 1, with cur, prev and chk carried from one element to
     * the next. Zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scrambleDoubles(double[] arr) {
        int cur = seed;
        int prev = 727212079;
        int chk = Integer.reverse(cur) ^ 0x2b58602f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern feed the state; the high bits,
            // which hold sign and exponent, are dropped by the int cast.
            int bi = (int) Double.doubleToLongBits(arr[i]);
            // The product wraps on overflow, so this equality is a bit-pattern test, not a numeric
            // comparison.
            if ((chk + bi) * 475 == chk) {
                chk -= cur + bi ^ seed * prev;
                cur = Integer.rotateLeft(chk, prev & 0x1f);
            } else {
                cur = prev - cur - (cur + prev);
            }
            int[] steps = new int[4];
            // chk ^ chk is zero, so n0 = 2 * prev + chk with wraparound.
            int n0 = prev - ((chk ^ chk) - (chk + prev));
            int n1 = cur + chk;
            steps[0] = n1 * 309;
            steps[1] = seed * cur;
            steps[2] = n1;
            steps[3] = n0 ^ chk;
            for (int s = 0; s < 4; s++) {
                chk += Integer.rotateRight(cur, steps[s] & 0x1f);
            }
            chk += Integer.reverse(cur) ^ chk;
            prev = n0 & 0x20b ^ (bi | n0);
            // The masked term is 0..127, so the numerator is 1..128. chk is widened to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor is at least
            // 1.
            out[i] = arr[i] * (((Integer.rotateLeft(prev, 28) ^ cur ^ chk) & 0x7f) + 1.0d) / (Math.abs((double) chk) + 1.0d);
        }
        return out;
    }

    /**
     * Spreads up to 32 values, read from last to first, into buckets 0 to 3 of a TreeMap, storing
     * v ^ last in each list. key, cur and last carry across elements, so the same value can land
     * in different buckets depending on what came before it.
     */
    public Map<Integer, List<Integer>> groupIntsBySlot(int[] arr) {
        int key = seed;
        int cur = 727212196;
        int last = Integer.reverse(key) ^ 0x2b5860a4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[(len - 1) - i];
            // >>> binds tighter than &, so last is shifted by its own low five bits and then
            // masked to 0..3; both 2 and 3 take the final branch.
            int sel = last >>> (last & 0x1f) & 3;
            int step;
            if (sel == 0) {
                step = last - (Integer.reverseBytes(cur) ^ cur ^ seed * cur);
            } else if (sel == 1) {
                int bits = Integer.bitCount(seed) ^ cur;
                step = last << (seed & 0x1f) ^ bits;
            } else {
                step = last + (((seed | cur) ^ cur & 0xdf) - (key ^ key));
            }
            cur -= Integer.rotateRight(step, seed & 0x1f) + (step << (key & 0x1f));
            for (int b = 0; b < 2; b++) {
                // The product wraps, so large positive key and step can give a negative product
                // and take the first branch.
                if (key * step <= 19) {
                    key = Integer.reverse(cur) ^ cur;
                } else {
                    cur = (key >>> (step & 0x1f)) + ((key | key) ^ key & 0x1c9);
                }
            }
            // Subtraction binds tighter than ^, so this is key ^ (cur - key), since step - step
            // cancels.
            int t = key ^ step - step + (cur - key);
            key = t - (step - t ^ t * v);
            // step - (step - key) equals key, so last takes the freshly mixed key.
            last = step - (step - key);
            int idx = ((Integer.rotateLeft(cur, 27) + last ^ key) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(v ^ last);
        }
        return map;
    }

    /**
     * Builds up to 32 values from the running state and then orders them with a selection sort.
     * The output values are generated, not the inputs: arr[i] enters only in case 3, which sets
     * cur to -v. A null or empty array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int cur = seed;
        int base = 727211936;
        int decor = Integer.reverse(cur) ^ 0x2b585fa0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Masking with 3 gives 0..3, choosing which of decor or cur is rewritten for this
            // element.
            int r0 = (base * decor) & 3;
            switch (r0) {
                case 0:
                    decor ^= base >>> (seed & 0x1f);
                    break;
                case 1:
                    decor <<= cur & 0x1f;
                    decor ^= (seed | base) ^ base & 0x342;
                    break;
                case 2:
                    decor = Integer.rotateRight(cur, seed & 0x1f) - (Integer.reverse(decor) ^ base);
                    break;
                case 3:
                    cur -= v + cur;
                    break;
                default:
                    cur ^= cur * decor;
                    break;
            }
            int t = cur - cur * decor;

            for (int k = 0; k < 3; k++) {
                int s = seed;
                int u = base + (decor + s + (t + base));
                // u - (s + u) equals -s, so after this loop base is always -seed, whatever its
                // value before.
                base = u - (s + u);
            }
            int w = base + Integer.rotateRight(base, t & 0x1f);
            cur = t ^ (decor + t) * 793;
            // decor becomes decor - decor * decor with wraparound; for example decor = 3 gives -6.
            decor -= decor * decor;
            base = w ^ w + decor;
            out[i] = Integer.rotateLeft(base, 29) - decor ^ cur;
        }
        // selection sort; with asc set the larger values come first
        for (int i = 0; i < len; i++) {
            // For each position the best remaining element is located and swapped in, so the sort
            // does at most 32 * 31 / 2 comparisons and does not keep equal values in input order.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does.
     * The loop never stops early, so later matches overwrite earlier ones. target also starts the
     * state through v, so it shapes both sides of the comparison.
     */
    public int findMatchIndex(int[] points, int target) {
        int v = seed ^ target;
        int match = -1;
        int salt = Integer.reverse(v) ^ 0x2b58619d;
        int acc = 727212445;
        int n = (points == null) ? 0 : Math.min(points.length, 32);
        for (int i = 0; i < n; i++) {
            int q = points[i];
            Integer.rotateRight(acc, q & 0x1f);
            for (int k = 0; k < 3; k++) {
                // (seed | v) ^ v & 0x1b9 reads as (seed | v) ^ (v & 0x1b9), since & binds tighter
                // than ^.
                v ^= ((seed | v) ^ v & 0x1b9) + (Integer.bitCount(salt) ^ acc);
            }
            int p = salt + ((acc | salt) ^ acc & 0x3a3);
            int mask = v & 0x151;
            acc += ((v | acc) ^ mask) + ((q | v) ^ mask);
            for (int k = 0; k < 2; k++) {
                p ^= Integer.rotateLeft(v, v & 0x1f) + (Integer.bitCount(p) ^ acc);
                acc -= Integer.rotateRight(v, seed & 0x1f);
            }
            salt = p + Integer.rotateLeft(acc, seed & 0x1f);
            // Evaluated as (rotateLeft(acc, 28) + salt) ^ v before the comparison.
            if ((Integer.rotateLeft(acc, 28) + salt ^ v) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 for none or for a null or
     * empty array; each q shifts cur and so the values tested later.
     */
    public int lastMatchIndex(int[] points, int target) {
        int v = seed ^ target;
        int cur = Integer.reverse(v) ^ 0x2b585f00;
        int out = -1;
        int n = (points == null) ? 0 : Math.min(points.length, 32);
        for (int i = 0; i < n; i++) {
            int q = points[i];
            // + binds tighter than ^, so t = v ^ (2 * cur).
            int t = v ^ cur + cur;
            int mid = cur ^ t;
            int w = t ^ mid ^ (seed ^ t);
            // Simplifies to cur = mid - q; the two cur terms cancel.
            cur = mid - cur + (cur - q);
            for (int k = 0; k < 1; k++) {
                int rr = Integer.rotateLeft(cur, (w & 31)) ^ (w ^ mid) ^ cur;
                cur = Integer.rotateLeft(rr, (rr & 31)) + rr;
            }
            // The signed shift copies the sign bit, so a negative cur gives a negative v.
            v = cur >> (mid & 31);
            int mixed = Integer.rotateLeft(mid, 24) - cur ^ v;
            if (mixed == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles the same way as scrambleDoubles, using a factor from 1 to
     * 128 over |q| + 1, where acc, p and q carry across elements.
     */
    public double[] mixDoubles(double[] xs) {
        int acc = seed;
        int p = 727211836;
        int q = Integer.reverseBytes(acc) ^ 0x2b585f3c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            // Reads acc ^ ((int) bits + acc); the int cast keeps only the low 32 bits of the
            // double's pattern.
            int v = acc ^ (int) bits + acc;
            int t = q + Integer.rotateRight(p, (v & 31));
            for (int r = 0; r < 2; r++) {
                if ((t ^ r) != p) {
                    // t ^ t is zero, so this branch leaves v as it is; only the else branch
                    // changes state, by rewriting p.
                    v = v - (t ^ t);
                } else {
                    p = p + ((v + p) * 859);
                }
            }
            acc = v - (Integer.lowestOneBit(v) ^ p);
            q = p >>> (t & 31);
            out[i] = xs[i] * (((Integer.rotateLeft(p, 23) - q ^ acc) & 0x7f) + 1.0d) / (Math.abs((double) q) + 1.0d);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed, loop-free sequence of rotations and masks.
     */
    public int mixValue(int x) {
        int keyed = x ^ seed;
        int t = Integer.reverseBytes(keyed) ^ 0x2b5860ae;
        int m1 = 0x2b5860ae ^ Integer.rotateRight(keyed, (seed & 31));
        int z = keyed ^ Integer.rotateRight(keyed, (t & 31));
        int v = z + (Integer.rotateRight(t, (x & 31)) ^ (z + t) * 689);
        // x + t wraps on overflow, so a large positive x can still take the else branch.
        if (x + t > 0x0d) {
            // (v | v) is v, and (v & mask) ^ v clears the mask bits, so m1 becomes v & ~0x21a; the
            // else branch likewise sets v to v & ~0x22d.
            m1 = v & 0x21a ^ (v | v);
        } else {
            v = v & 0x22d ^ (v | v);
        }
        // Evaluated as (rotateLeft(m1, 5) - t) ^ v.
        return Integer.rotateLeft(m1, 5) - t ^ v;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a value mixed from the input byte, salt, seed
     * and state carried from earlier bytes.
     */
    public byte[] mixBytes(byte[] bs, int salt) {
        int acc = salt ^ seed;
        int t = Integer.reverseBytes(acc) ^ 0x2b5860dc;
        int prev = 727212252;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so b is in -128..127 and a negative byte can change the
            // branch below.
            int b = bs[i];
            if ((acc + prev) * 809 <= b) {
                t = (seed | prev) ^ prev & 0x14;
                prev += Integer.rotateRight(acc, (b & 31));
            } else {
                t = Integer.rotateLeft(acc, (prev & 31)) + (t ^ b);
            }
            // prev - prev and acc - acc are zero, so prev is unchanged; over j = 0..3, acc
            // decreases by 4t - 6.
            for (int j = 0; j < 4; j++) {
                prev = prev + (prev - prev) + (acc - acc);
                acc = acc - (t - j);
            }
            acc = acc + (Integer.highestOneBit(acc) ^ t);
            prev = prev + (b ^ acc ^ ((prev | acc) ^ prev & 0x159)) - ((acc << (acc & 31)) - t * t);
            // The cast keeps only the low 8 bits of (rotateLeft(prev, 3) + t) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(prev, 3) + t ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces that, joined, give back that
     * prefix. A cut falls after a char whenever bits 1 and 2 of mix are both zero. Because it cuts
     * between chars, a surrogate pair can land in two pieces. A null or empty string gives an
     * empty array.
     */
    public String[] chunkString(String s0) {
        int v = seed;
        int t = 727211685;
        int m = Integer.reverse(v) ^ 0x2b585ea5;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // t - t and m ^ m are zero, so g0 equals v.
            int g0 = v + (t - t - (m ^ m));
            int k = (t + g0) * 27;
            // Integer.reverse(0) is 0, so v becomes g0 - m.
            v = g0 - (Integer.reverse(0) ^ m);
            int g = Integer.rotateLeft(m, k & 31) ^ (k >>> (v & 31));
            for (int j = 0; j < 3; j++) {
                m = m + (g + m) * 321;
            }
            t = g + v * m;
            sb = sb.append(c);
            int mix = Integer.rotateLeft(t, 7) + m ^ v;
            if ((mix & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece, which has no cut after it, so no input char is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars forward into consecutive non-empty pieces, cutting after a char
     * when the low three bits of the mixed value are zero, and returns them as a list.
     */
    public List<String> chunkStringsList(String s0) {
        int h = seed;
        int q = 727212248;
        int v = Integer.reverseBytes(h) ^ 0x2b5860d8;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w;
            // Compares the byte-reversed h, XORed with v, against h as signed ints.
            if ((Integer.reverseBytes(h) ^ v) <= h) {
                w = v - (q + seed) * 273;
                h = h ^ (seed + q);
            } else {
                w = v + (q * c);
            }
            int u = h + (Integer.rotateRight(w, (w & 31)));
            h = u + (Integer.rotateLeft(u, (c & 31)));
            v = w + (seed * w);
            for (int r = 0; r < 2; r++) {
                if ((h + h) > q) {
                    v = v - ((h | c) ^ (h & 0x1a2));
                } else {
                    v = v ^ (seed ^ q);
                }
            }
            q -= (Integer.bitCount(v) ^ h) - (seed ^ v);
            sb = sb.append(c);
            // Cuts when ((rotateLeft(q, 4) ^ h) ^ v) & 7 is zero.
            if ((((Integer.rotateLeft(q, 4) ^ h) ^ v) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order into a new LinkedHashMap, with each key
     * rewritten as prefix + key + a hex suffix mixed from the key's hashCode and carried state.
     * String.valueOf turns null keys and values into "null". If two rewritten keys are equal, the
     * later entry replaces the earlier. A null map gives an empty map; a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeysMix(Map<String, String> in, String prefix) {
        int key = seed;
        int mix = Integer.reverse(key) ^ 0x2b5861f8;
        int acc = 727212536;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        Iterator<Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            for (int step = 3; step >= 0; step--) {
                // Each pass compares the shifted acc with the countdown 3, 2, 1, 0 and then mixes
                // either mix or key.
                if (acc << (seed & 31) != step) {
                    mix = mix + (Integer.bitCount(key) ^ mix ^ mix >> (mix & 31));
                } else {
                    key = key + (((seed | mix) ^ (mix & 0x17b)) - (mix << (acc & 31)));
                }
            }
            int bucket = key + hc;
            int spice = bucket * 469;
            // (spice | spice) ^ (spice & 0x30) clears bits 4 and 5 of spice; those bits lie above
            // the two kept by & 3, so choose is simply spice & 3.
            int choose = ((spice | spice) ^ (spice & 0x30)) & 3;
            switch (choose) {
                case 0:
                    spice = spice + bucket;
                    break;
                case 1:
                    key = key ^ (key - mix);
                    break;
                case 2:
                    key = key - (key << (spice & 31));
                    break;
                default:
                    spice = spice ^ (mix >>> (key & 31));
                    break;
            }
            int shift = mix - (spice << (seed & 31));
            acc = (spice | key) ^ (spice & 0x2e0) ^ spice;
            key = key * hc;
            mix = shift ^ (shift + acc) * 581;
            // toHexString prints the int unsigned with no leading zeros, so the suffix has 1 to 8
            // lowercase hex digits; a negative value always gives 8.
            String k2 = k + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ key);
            out.put(p + k2, String.valueOf(e.getValue()));

        }
        return out;
    }

    /**
     * Rewrites map keys as in prefixMapKeysMix: prefix + key + a hex suffix from cur, mix and
     * lane, in input iteration order. Values are passed through String.valueOf. Equal rewritten
     * keys collapse to the last entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int cur = seed;
        int mix = Integer.reverse(cur) ^ 0x2b585f47;
        int lane = 727211847;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Iterator<Entry<String, String>> it = in.entrySet().iterator(); it.hasNext();) {
            Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();

            for (int step = 0; step < 4; step++) {
                // Four rounds per entry; lane is updated only when its rotation by seed's low five
                // bits equals 23, otherwise cur is reduced.
                int sel = Integer.rotateRight(lane, (seed & 31));
                if (sel == 23) {
                    lane = lane ^ (((cur + mix) * 597) + (mix >>> (hc & 31)));
                } else {
                    cur = cur - ((mix + mix) * 93);
                }
            }

            // Folds the key's hashCode into cur via its bit count; cur and lane then carry into
            // the next entry.
            cur = cur - (((seed | cur) ^ (cur & 0x1e1)) + (Integer.bitCount(hc) ^ cur));
            lane = lane + (mix + lane - ((cur | cur) ^ (cur & 0xbb))) ^ ((cur | mix) ^ (cur & 0x9d));

            String k2 = k + Integer.toHexString(Integer.rotateLeft(lane, 7) ^ cur ^ mix);
            out.put(p + k2, String.valueOf(e.getValue()));

        }
        return out;
    }

    /**
     * Combines two ints, starting from a ^ b ^ seed, so swapping a and b yields the same result.
     */
    public int combineInts(int a, int b) {
        int key = (b ^ a) ^ seed;
        int cur = Integer.bitCount(key) ^ 0x2b585e88;
        // The constant is positive, so the signed shift fills with zeros.
        int state = key ^ (727211656 >> (cur & 31));
        int salt = cur ^ ((state | state) ^ (state & 0x28c)) - ((state | cur) ^ (state & 0x21c));
        Integer.rotateLeft(state, (a & 31));
        Integer.reverseBytes(salt);

        Integer.rotateLeft(727211656, (seed & 31));

        // Four rounds rewrite salt from a rotation of state; state itself stays fixed here.
        for (int i = 0; i < 4; i++) {
            int k = Integer.rotateRight(state, (salt & 31));
            salt = (salt & 0x326) ^ (seed | salt) ^ k;
        }
        // Evaluated as ((state + salt) ^ state) ^ (rotateLeft(lowestOneBit(salt) ^ salt ^
        // constant, 14) + salt).
        return state + salt ^ state ^ Integer.rotateLeft(Integer.lowestOneBit(salt) ^ salt ^ 0x2b585e88, 14) + salt;
    }

    /**
     * Runs one mixing round per char of the first 64 chars, starting from seedOffset ^ seed, and
     * returns a blend of x, t and k.
     */
    public int mixStringInt(String s0, int seedOffset) {
        int k = seedOffset ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x2b585fc3;
        int x = 727211971;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 0x40);
        for (int i = 0; i < n; i++)
        {
            s.charAt((n - 1) - i);
            int u = seed + t;
            int w = x - (Integer.reverse(t) ^ t);
            int y = u + (t + w);
            x = w >>> (y & 31);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes either lowers x by seed or folds x into t, depending on a
                // masked comparison against y.
                if (((y | x) ^ (y & 0x97)) > y) {
                    x -= seed;
                } else {
                    t ^= (x | t) ^ (x & 0x21f);
                }
            }
            int sh = x & 31;
            Integer.rotateRight(x, sh);
            Integer.rotateLeft(y, sh);
            for (int p = 0; p < 4; p++) {
                // y does not change here, so the loop adds 4 * (seed + y) * 275 to x, with
                // wraparound.
                x += (seed + y) * 275;
            }
            // k is overwritten each round; after the first char its starting value from seedOffset
            // survives only through t.
            k = (seed + x) * 757;
        }
        return Integer.rotateLeft(x, 0x0f) - t ^ k;
    }

    /**
     * Loop-free combination of a ^ b ^ seed with two mixing rounds, so the order of a and b does
     * not matter.
     */
    public int combineIntsAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverse(k) ^ 0x2b586239;
        int v = 727212601;

        for (int i = 2; i > 0; i--) {
            // Evaluated as v ^ ((v + seed) * 881) ^ ((k + i) * 477) for i = 2 then 1.
            v = v ^ (v + seed) * 881 ^ (k + i) * 477;
        }
        int m = k ^ ((v | t) ^ (v & 0x1a3));
        // Reads m ^ ((v << (t & 31)) ^ (t - m)).
        int n = m ^ ((v << (t & 31)) ^ t - m);
        return (n - (Integer.lowestOneBit(seed) ^ n)) ^ (Integer.rotateLeft(v, 3) + t);
    }

    /**
     * Returns count longs, with count clamped to 0..64; negative counts give an empty list. key, t
     * and base carry across iterations, so each long depends on all earlier ones.
     */
    public List<Long> deriveLongs(int count) {
        int key = seed ^ count;
        int t = Integer.bitCount(key) ^ 0x2b585f08;
        int base = 727211784;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0 and feeds the key updates.
            int k = n - 1 - i;
            int mix = t ^ (key >> (base & 31) ^ base + t);
            // Masked to 0..3, so the four cases pick whether key, base or mix is updated this
            // round.
            switch ((base - key) & 3) {
                case 0:
                    key = key ^ (Integer.bitCount(seed) ^ key) - (key + key);
                    break;
                case 1:
                    key = (key + k) * 691;
                    break;
                case 2:
                    base = base + (key >> (key & 31));
                    break;
                case 3:
                    mix = mix - (Integer.highestOneBit(seed) ^ key);
                    break;
                default:
                    key = key + (Integer.highestOneBit(mix) ^ key);
                    break;
            }
            key ^= (Integer.lowestOneBit(k) ^ mix) - Integer.rotateLeft(base, mix & 31);
            t = mix ^ (mix + key);
            if (t - t > 3) {
                base = t + base ^ base;
                t = base - key;
            } else {
                key = key ^ seed * key;
            }
            // The high half holds rotateLeft(base, 26) ^ key ^ t; the low half holds base masked
            // to 32 unsigned bits, so a negative base does not sign-extend into the high half.
            // Example: base = -1 gives a low half of 0xFFFFFFFF and leaves the high half intact.
            long packed = (((long) (Integer.rotateLeft(base, 26) ^ key ^ t) << 32)) ^ (base & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64; key starts from the unclamped n, so
     * n = 100 and n = 64 both give 64 longs but different values.
     */
    public List<Long> spreadLongs(int n) {
        int count = Math.min(64, Math.max(0, n));
        int key = seed ^ n;
        int t = Integer.reverseBytes(key) ^ 0x2b585f45;
        int s = 727211845;
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int v;
            // Comparing reverse(t) ^ t with key decides whether v comes from key and i, with s
            // rotated, or from t, s and seed.
            if ((Integer.reverse(t) ^ t) < key) {
                v = key ^ (key + i);
                s = s ^ Integer.rotateRight(t, t & 31);
            } else {
                v = t + s ^ ((seed | t) ^ (t & 0x2a4));
            }
            int d = s + s;
            // t is rewritten twice from seed, its own masked bits, v and s.
            for (int i3 = 0; i3 < 2; ++i3) {
                int y1 = seed | t;
                int z1 = t & 0x332;
                t = (z1 ^ y1) + ((v | s) ^ (v & 0xc0));
            }
            int q = v - (d * 921 - (s + v) * 683);
            key = Integer.rotateLeft(q, seed & 31) + (q + s) * 393 - ((s * t) - (t >>> (seed & 31)));
            // Same packing as deriveLongs: mixed high half, unsigned s as the low half.
            long packed = (((long) (Integer.rotateLeft(s, 12) ^ key ^ t) << 32))
                    ^ (s & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Variant of hashPair: a gcd of two positive numbers derived from a, b and the mixed state,
     * XORed with a blend of m, t and s.
     */
    public long hashPairAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int s = Integer.reverse(k) ^ 0x2b585f12;
        for (int i = 3; i >= 0; i--) {
            // highestOneBit(i) for i = 3, 2, 1, 0 is 2, 2, 1, 0, so only k values close to those
            // bits take the first branch.
            if ((Integer.highestOneBit(i) ^ k) <= 2) {
                k = k ^ ((727211794 - a) + (seed * k));
            } else {
                s = s ^ k;
            }
        }
        int m = Integer.rotateRight(k, 0x12);
        int t = 727211794 + ((Integer.highestOneBit(727211794) ^ 0x2b585f12)
                + (s << 18));
        t += (m + t) * 897;

        // Same Euclid loop as hashPair; both operands are at least 1, so the loop ends, and long
        // Math.abs keeps them positive.
        long r = Math.abs((long) a) + (m & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (ub != 0) {
            long q = r % ub;
            r = ub;
            ub = q;
        }

        // Evaluated as r ^ (m ^ (rotateLeft(t, 18) + s)), with the int sign-extended to long.
        return r ^ (m ^ Integer.rotateLeft(t, 18) + s);
    }


    /**
     * Mixes one int with seed through four conditional rounds over u and c, then XORs p with a
     * rotated blend.
     */
    public int mixIntOnce(int x) {
        int key = x ^ seed;

        int c = Integer.bitCount(key) ^ 0x2b5861d2;
        // Reads 0x2b5861d2 ^ (key - 727212498).
        int u = 0x2b5861d2 ^ key - 727212498;
        u = u + c + u * c;

        int p = key + ((key ^ c) - Integer.rotateLeft(key, (seed & 31)));

        for (int i = 0; i < 4; i++) {
            // Each round tests u with the counter i folded in, then updates u from c and p or
            // recomputes c from p and i.
            if (((u | i) ^ (u & 0x88)) < 25) {
                u += (c | p) ^ (c & 0x1d);
            } else {
                c = p * i - (Integer.lowestOneBit(i) ^ u);
            }
        }

        int u2 = Integer.rotateLeft(u, 17) ^ c;
        return p ^ u2;
    }

    /**
     * Starts from a new MixingHasher's mixValue(a), so the result also depends on that class; the
     * helper value is mixed with seed and reused in the final blend.
     */
    public int mixIntWithHelper(int a) {
        MixingHasher hx = new MixingHasher();
        int first = hx.mixValue(a);
        int key = seed ^ first;

        int c = Integer.bitCount(key) ^ 0x2b585ebe;
        // Masked to 0..3; case 0 falls to default and leaves key as it is.
        int k3 = ((seed + key) * 265) & 3;
        switch (k3) {
            case 2:
                key = key ^ ((727211710 << (c & 31)) - (727211710 + c));
                break;
            case 1:
                Integer.rotateRight(key, 30);
                break;
            case 3:
                int rev = Integer.reverse(first) ^ 0x2b585ebe;
                key = key ^ Integer.reverse(727211710) ^ rev;
                break;
            default:
                break;
        }

        int u = Integer.rotateLeft(key, (c & 31)) + (c - first);
        int hi = Integer.highestOneBit(key) ^ u;
        // Evaluated as rotateLeft(u, 22) ^ (key + (first ^ hi)) ^ hi.
        return Integer.rotateLeft(u, 22) ^ key + (first ^ hi) ^ hi;
    }

    /**
     * Mixes one int with seed, branching once on a signed comparison of the rotated key against a
     * constant.
     */
    public int scrambleInt(int x) {
        int m = seed;
        m = m ^ x;
        int k = ((Integer.reverse(m) ^ 0x2b5861ea) + 727212522) * 475;
        if (Integer.rotateLeft(m, (seed & 31)) > 727212522) {
            int merged = 0x2b5861ea | m;
            // merged ^ (merged ^ 0x1e2) cancels merged, so m becomes (m & 0x3b0) ^ 0x1e2 ^
            // 0x125329e4.
            m = m & 0x3b0 ^ merged ^ (merged ^ 0x1e2) ^ 0x125329e4;
        } else {
            k = k + (m << (m & 0x1f));
        }
        int r = m - ((seed + m) * 37 ^ Integer.rotateLeft(k, k & 31))
                + (Integer.rotateRight(727212522, x & 31) - (x + k));
        // Evaluated as (r * r) ^ r ^ (rotateLeft(constant, 28) + k); r * r wraps.
        return r * r ^ r ^ Integer.rotateLeft(727212522, 0x1c) + k;
    }

    /**
     * Builds up to 32 generated values from seedv, u and r1, then orders them with an insertion
     * sort. arr[i] enters only in the branch that recomputes r1. Null or empty input gives an
     * empty array.
     */
    public int[] sortIntsInsertion(int[] arr, boolean asc) {
        int seedv = seed;
        Integer.bitCount(seedv);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int u = 727212426;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int s = seed;
            int r0 = seedv ^ s;
            int r1 = r0 - ((r0 | seedv) ^ (r0 & 0x276));
            // The branch depends on r1 - s matching seedv; only then is v mixed in.
            if (r1 - s == seedv) {
                r1 = (r1 + v) * 53 + ((u | u) ^ (u & 0x161));
            } else {
                u += u << (r1 & 31) ^ (r1 ^ seedv);
            }

            seedv -= Integer.rotateRight(seedv, u & 31);

            for (int t = 2; t > 0; t--) {
                if ((u ^ seed) < seedv) {
                    seedv ^= Integer.highestOneBit(seedv);
                } else {
                    u ^= seed;
                }
            }

            out[i] = Integer.rotateLeft(u, 2) - r1 ^ seedv;
        }

        // insertion sort; with asc set the larger values come first
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Elements are shifted one slot right until the insertion point is found, so equal
            // values keep their relative order.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts per-char weights into four slots: each of the first 64 chars adds 1 to 4 to one
     * counter chosen by a mixed hash % 4. The counters therefore sum to between n and 4n; an empty
     * or null string gives all zeros.
     */
    public int[] hashStringCounts(String s0) {
        int key = seed;
        int cnt0 = 0x2b5860cb ^ Integer.bitCount(key);
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = (cnt0 ^ c) + (key + key) * 351;
            int w = cnt0 - (cnt0 + cnt0 ^ key * v);
            int y = key - (w - seed - (key + c) * 291);
            int z = y + v;
            // z * 851 & 3 picks one of three updates; values 2 and 3 both take the default.
            switch (z * 851 & 3) {
                case 0:
                    w = y << (y & 31);
                    break;
                case 1:
                    v = Integer.rotateRight(v, (y & 31)) - (y - w);
                    break;
                default:
                    w -= z - ((seed | y) ^ (y & 0xfa));
            }
            int mixed = y ^ ((c + v) * 953 ^ v - w);
            cnt0 = w ^ (Integer.reverseBytes(w) ^ v);
            key = mixed + (mixed >> (mixed & 31));
            // Clearing the sign bit keeps h non-negative, so h % 4 is a valid index 0..3.
            int h = ((Integer.rotateLeft(v, 2) - cnt0) ^ key) & 0x7fffffff;
            int idx = h % 4;
            // cnt0 & 3 is 0..3, so each char adds 1 to 4.
            counts[idx] = counts[idx] + ((cnt0 & 3) + 1);
        }
        return counts;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1; the loop does
     * not stop at the first match.
     */
    public int findFirstIndex(int[] arr, int target) {
        int s = seed ^ target;
        int p = Integer.bitCount(s) ^ 0x2b5860a9;
        int cur = 727212201;
        int res = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int h = v & 0x1f;
            // Shifting s left by h clears its low h bits, so for h of 2 or more the selector is 0;
            // for example v = 5 gives h = 5 and case 0. Only h of 0 or 1 reaches the other cases.
            switch ((s << h) & 3) {
                case 0:
                    cur = cur ^ (p << (cur & 31));
                    break;
                case 1:
                    s = Integer.rotateLeft(s, (s & 31)) ^ (cur + v);
                    break;
                case 2:
                    cur -= (s >> (s & 31)) + Integer.rotateRight(cur, h);
                    break;
                case 3:
                    cur = cur + ((cur * v) - (Integer.reverse(s) ^ s));
                    break;
                default:
                    p -= p * v - ((seed | p) ^ (p & 0x21e));
                    break;
            }

            int mix = p + (s * s - (((cur) + p) * 325));
            int u = cur + (mix ^ s);
            s = s ^ ((mix >> (s & 31)) - ((u - s)));
            p = (mix + mix) * 161;
            cur = u + (v ^ s);
            // Evaluated as (rotateLeft(cur, 9) + p) ^ s against target.
            if ((Integer.rotateLeft(cur, 9) + p ^ s) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Generates up to 32 values from cur, base and last, each element folded in through t3, then
     * sorts them with the same insertion sort as sortIntsInsertion.
     */
    public int[] sortIntsMixed(int[] arr, boolean asc) {
        int cur = seed;
        int base = 727212018;
        int last = Integer.reverseBytes(cur) ^ 0x2b585ff2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            // Four per-element terms; the loop below folds each, scaled by last, into cur in
            // order.
            int[] t3
                    = {
                        Integer.reverseBytes(k) ^ last,
                        base ^ seed,
                        ((cur + cur) * 537),
                        Integer.lowestOneBit(seed) ^ base
                    };
            for (int tt = 0; tt < 4; tt++) {
                cur = cur ^ (t3[tt] * last + (base + last) * 113);
            }
            int d = last - ((cur >> (seed & 31)) - (last - last));
            last = d - (cur * base ^ base - d);
            int e = base ^ (k + base ^ Integer.rotateRight(last, (last & 31)));
            base = e - (cur * e ^ ((last | cur) ^ (last & 0x13b)));
            for (int r = 0; r < 2; r++) {
                if ((seed + base) * 117 != 12) {
                    // last - (last - last) equals last, so this branch keeps last; only the else
                    // branch masks it.
                    last = last - (last - last);
                } else {
                    last = (last & 0xcf) ^ (last | last);
                }
            }
            out[i] = Integer.rotateLeft(base, 3) + last ^ cur;
        }

        // insertion sort; with asc set the larger values come first
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a string of the same length as the first 64 chars, read from last to first; each
     * output char is a mixed value & 0x3f plus 32, so every char lies in ' ' (32) to '_' (95).
     */
    public String scrambleString(String s0) {
        int base = seed;
        int last = Integer.bitCount(base) ^ 0x2b586090;
        int k = 727212176;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char inCh = s.charAt((n - 1) - i);
            // Comparing (k + last) * 737, which wraps, with last chooses between two formulas for
            // pick.
            int pick = ((k + last) * 737 <= last)
                    ? (k - (((base | base) ^ (base & 0x3da)) - (base ^ last)))
                    : (k + (base ^ Integer.highestOneBit(seed)));
            // Subtracting the char code ties the state to the input text; the output chars then
            // come from that state, not from the input char itself.
            int diff = pick - inCh;
            base = diff + (diff + seed);
            k = pick - (pick * base ^ (pick + inCh) * 375);
            switch ((k << (seed & 31)) & 3) {
                case 0:
                    last = last ^ Integer.bitCount(seed);
                    break;
                case 1:
                    k = (seed + last) * 481;
                    break;
                case 2:
                    base = base ^ (((last | k) ^ (last & 0x207)) - Integer.rotateLeft(last, inCh & 31));
                    break;
                default:
                    base = base ^ (Integer.rotateLeft(base, (seed & 31)) + ((k | last) ^ (k & 0x35)));
                    break;
            }
            char y = (char) (((Integer.rotateLeft(k, 22) - last ^ base) & 0x3f) + 32);
            sb = sb.append(y);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars forward into consecutive non-empty pieces, cutting after a char
     * whenever bit 0 of the mixed value is zero.
     */
    public String[] splitStringArray(String s0) {
        int base = seed;
        int last = Integer.reverseBytes(base) ^ 0x2b586240;
        int k = 727212608;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> outParts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cc = s.charAt(i);
            int mid = base + ((last | k) ^ (last & 0x136));
            int low = mid - mid;
            int t = 0;
            while (t < 2) {
                // With t = 0 the test 0 == 0 always holds, and low is 0, so last becomes 0; with t
                // = 1 the test needs last == 1, which is false after that, so k gets k >>> (k &
                // 31) added.
                if (last * t == t) {
                    last = (low >> (last & 31)) + (last - last);
                } else {
                    k += k >>> (k & 31);
                }
                t++;
            }
            // last * k wraps, so this is a signed comparison of the product against last.
            if (last * k > last) {
                int w = low + Integer.rotateRight(last, last & 31);
                low = w + (last * cc + (seed ^ w));
            } else {
                last = (last | low) ^ (low & 0x24d) ^ seed * last;
            }
            int step = low ^ (last >>> (k & 31)) - low * k;
            last += step - seed;
            base = step - ((step + last) * 597 - Integer.rotateRight(k, last & 31));
            char out = cc;
            sb = sb.append(out);
            if (((Integer.rotateLeft(k, 16) - last ^ base) & 0x01) == 0) {
                outParts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            outParts.add(sb.toString());
        }
        return outParts.toArray(new String[outParts.size()]);
    }

    /**
     * Reads the first 64 chars from last to first, so the pieces and the chars within each come
     * out reversed; joined, they spell the reversed prefix. A cut falls when the low three bits of
     * the mix are zero.
     */
    public String[] chunkStringArray(String s0) {
        int base = seed;
        int k = Integer.reverseBytes(base) ^ 0x2b5861fd;
        int last = 727212541;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> outParts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int x = s.charAt((n - 1) - i);
            int k2 = last - (k >>> (k & 31));
            base = base + k * seed;
            if (k * base < k2) {
                // Rebuilds base from k2 when the wrapped product k * base is below k2.
                base = (k2 | seed) ^ (k2 & 0x67) ^ ((k2 + k) * 105);
            } else {
                Integer.bitCount(k2);
            }
            for (int i2 = 0; i2 < 2; i2++) {
            }
            last = (((k | base) ^ (k & 0x26d)) + ((k | k) ^ (k & 0xe7)));
            k = k + (((last << (x & 31)) - Integer.rotateLeft(base, seed & 31)) + ((seed * last) + (base ^ last)));
            sb = sb.append((char) (x));
            if (((Integer.rotateLeft(last, 0x0a) ^ base ^ k) & 0x07) == 0) {
                outParts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            outParts.add(sb.toString());
        }
        return outParts.toArray(new String[outParts.size()]);
    }

    /**
     * Like chunkStringArray it consumes the prefix in reverse, but cuts when bits 1 and 2 of the
     * mix are both zero.
     */
    public String[] chunkStringsCounted(String s0) {
        int base = seed;
        int k = Integer.bitCount(base) ^ 0x2b585eec;
        int cur = 727211756;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cc = s.charAt((n - 1) - i);
            k ^= (seed + k) * 95;
            cur += Integer.rotateRight(cur, base & 31);
            // The switch picks how base absorbs cur, k and the char this round.
            switch ((base + base) & 3) {
                case 0:
                    base += cur << (cur & 31) ^ base + cc;
                    break;
                case 1:
                    base += (Integer.reverseBytes(cur) ^ base) - (base << (cur & 31));
                    break;
                case 2:
                    cur -= seed;
                    break;
                case 3:
                    base = base ^ (cur - k);
                    break;
                default:
                    base += seed * base;
                    break;
            }
            base += cur ^ cc ^ (base + cc) * 139;
            sb = sb.append(cc);
            if (((Integer.rotateLeft(cur, 27) + k ^ base) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns m packed longs, with m clamped to 0..64; the high half is (rotateLeft(cur, 23) +
     * base) ^ k and the low half is cur as unsigned.
     */
    public List<Long> expandLongs(int m) {
        int k = seed ^ m;
        int base = Integer.reverseBytes(k) ^ 0x2b586029;
        int cur = 727212073;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, m));
        for (int i = 0; i < n; i++) {
            int t = base + (cur + base ^ base + k);
            for (int j = 0; j < 4; j++) {
                // Four rounds either shift cur down by k and i or double t plus seed, depending on
                // a wrapped product against t.
                if (cur * seed > t) {
                    cur = (cur >>> (k & 31)) - (k << (i & 31));
                } else {
                    t += seed + t;
                }
            }

            base = t + Integer.rotateRight(cur, (t & 31));
            k += Integer.rotateRight(base, (base & 31));
            long packed = ((long) (Integer.rotateLeft(cur, 23) + base ^ k)) << 32;
            packed ^= (cur & 0xFFFFFFFFL);

            out.add(packed);
        }
        return out;
    }

    /**
     * Splits the first 64 chars forward into non-empty pieces, cutting when the low two bits of
     * the mix are zero, and returns the list.
     */
    public List<String> chunkStringList(String s0) {
        int base = seed;
        int k = Integer.reverse(base) ^ 0x2b585f3f;
        int cur = 727211839;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> outParts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cc = s.charAt(i);
            int rot = Integer.rotateRight(k, k & 31);
            int u = cur + (rot + (cur + seed));
            int w = u - seed;
            for (int tt = 0; tt < 1; tt++) {
                u = (base << (base & 31)) - (u ^ seed);
                w ^= w * base;
            }
            k = w ^ ((w | u) ^ (w & 0x397));
            // The low two bits of rotated k pick how cur is rebuilt from u, k and base; 2 and 3
            // share the last branch.
            int sel = Integer.rotateRight(k, u & 31) & 3;
            if (sel == 0) {
                cur = u * base;
            } else if (sel == 1) {
                cur = u ^ k - seed;
            } else {
                cur = u + (u ^ k);
            }
            sb = sb.append(cc);

            if (((Integer.rotateLeft(cur, 13) ^ base ^ k) & 3) == 0) {

                outParts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            outParts.add(sb.toString());
        }
        return outParts;
    }

    /**
     * Rewrites keys as prefix + key + a hex suffix derived from the key's hashCode, last and key,
     * in input iteration order; later equal rewritten keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int key = seed;
        Integer.reverseBytes(key);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        int last = 727211877;
        for (Iterator<Entry<String, String>> it = in.entrySet().iterator(); it.hasNext();) {
            Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int bucket = last ^ hc;
            int mixed;
            // Only when bucket equals last - 1 does the second formula apply.
            if (last - 1 != bucket) {
                int sh = last & 31;
                mixed = bucket ^ ((bucket >> sh) + Integer.rotateRight(key, sh));
            } else {
                mixed = bucket - ((last * bucket) - (key + key));
            }
            // (mixed - mixed) is zero, so last becomes 2 * mixed + seed + (mixed >>> (seed & 31)).
            last = mixed - mixed ^ mixed + seed + (mixed >>> (seed & 31)) + mixed;
            for (int j = 0; j < 2; j++) {
                mixed += (seed ^ last) + Integer.rotateRight(key, mixed & 31);
            }
            // key absorbs each entry's hashCode, so earlier entries change the suffixes of later
            // ones.
            key += (hc + key) * 667;
            String k2 = k + Integer.toHexString(mixed ^ (Integer.rotateLeft(last, 22) ^ key));
            out.put(p + k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 values from cur, acc and state; arr[i] is read into v, and each output
     * blends rotated acc, state and cur.
     */
    public int[] mixInts(int[] arr) {
        int cur = seed;
        int acc = 727211898;
        int state = Integer.reverse(cur) ^ 0x2b585f7a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            state = state * cur ^ (Integer.bitCount(cur) ^ cur);
            int t = Integer.reverseBytes(seed) ^ acc;
            int sh = state & 31;
            int u = acc + (t - (state >>> sh));
            Integer.rotateRight(state, cur & 31);
            Integer.rotateRight(state, sh);
            for (int k = 0; k < 3; k++) {
                // cur and sh do not change inside this loop, so three XORs equal a single u ^= cur
                // >> sh.
                u ^= cur >> sh;
            }
            // u ^ (lowestOneBit(u) ^ u) equals lowestOneBit(u), so acc is a single bit or zero;
            // for example u = 12 gives acc = 4.
            acc = u ^ (Integer.lowestOneBit(u) ^ u);
            cur -= (seed + cur) * 555;
            out[i] = Integer.rotateLeft(acc, 15) + state ^ cur;
        }
        return out;
    }

    /**
     * Runs one mixing round per value, up to 32 values from last to first, and packs the final
     * state into a long; a null or empty array gives the value of the untouched initial state.
     */
    public long foldLongs(long[] values) {
        int cur = seed;
        int acc = 727211810;
        int state = Integer.bitCount(cur) ^ 0x2b585f22;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            cur -= state ^ acc;
            acc = ((acc | state) ^ state & 0x18b) - (cur >>> (cur & 31));
            state -= (Integer.highestOneBit(seed) ^ cur) + (state ^ acc);
            for (int k = 0; k < 2; k++) {
                cur = acc * state + (state >> (acc & 31));
            }
        }
        // Precedence gives ((long) ((rotateLeft(acc, 6) + state) ^ cur) << 32) ^ (acc &
        // 0xFFFFFFFFL): the mixed value fills the high half and acc, unsigned, the low half.
        return (long) (Integer.rotateLeft(acc, 6) + state ^ cur) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces up to 32 mixed ints; each input value v scales cur through prod and picks the
     * branch that rewrites t and possibly state.
     */
    public int[] scrambleInts(int[] arr) {
        int cur = seed;
        int acc = 727212049;
        int state = Integer.reverseBytes(cur) ^ 0x2b586011;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // Reads state += (acc + cur) ^ (seed + cur); the added value is the same in all
                // four rounds, so state grows by four times it.
                state += acc + cur ^ seed + cur;
            }
            acc = acc + (acc + cur) + (state * cur - (seed + cur));
            int prod = cur * v;
            int t;
            // prod + state wraps, so the threshold 25 is a signed comparison on the wrapped sum.
            if (prod + state > 25) {
                t = acc - prod - (prod + acc) * 171;
                state += t + t + (t << (v & 31));
            } else {
                t = Integer.rotateLeft(prod, prod & 31) - prod * state + prod;
            }
            cur = t - v + t;
            out[i] = Integer.rotateLeft(acc, 6) + state ^ cur;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0 to 9 of a LinkedHashMap, so
     * keys appear in the order they are first hit, not sorted; each list stores v ^ state.
     */
    public Map<Integer, List<Integer>> groupIntsInOrder(int[] arr) {
        int cur = seed;
        int acc = 727212299;
        int state = Integer.bitCount(cur) ^ 0x2b58610b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[(len - 1) - i];
            for (int k = 0; k < 2; k++) {
                cur -= acc + v;
                acc -= state - acc;
            }
            state -= state >> (state & 31) ^ state * v;
            cur = cur + (acc + v) * 241 - (seed * acc - (acc - acc));
            // Clearing the sign bit keeps the remainder in 0..9.
            int idx = ((Integer.rotateLeft(acc, 14) - state ^ cur) & 0x7fffffff) % 10;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(v ^ state);
        }
        return map;
    }

}
