/*
 * Provides a family of independent bit-mixing transforms that turn ints, pairs, longs, doubles,
 * strings, string arrays, maps and int matrices into scrambled numbers, printable strings, chunk
 * lists, bucket groupings and tallies. Each method copies seed into local variables and runs a
 * small state machine of wrapping int arithmetic, shifts and rotations over a capped prefix of its
 * input. It then derives its result from that state. No method assigns seed or any other field, so
 * calls do not affect each other and may come in any order. Null arrays, strings and maps act as
 * empty. Arrays are capped at 32 elements, strings at 64 characters, generated lists at 64 entries
 * and matrices at 16 by 16.
 */
package app.hash133;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps,
 * all driven by {@link #seed}.
 */
public final class MixHasher {

    /**
     * Several methods read seed again inside their loops, not only at the start, so it must not
     * change while a call is running; changing it between calls changes all later outputs.
     */
    public int seed = 56134;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value until a caller assigns another.
     */
    public MixHasher() {
        salt = 497403840L;
    }

    /**
     * Returns max(0, min(count, 64)) longs, so a count of -5 gives an empty list and 100 gives 64.
     * count also enters the starting state s, so lists for different counts are computed from
     * different states.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int rnd = 0x1da5c95c ^ Integer.bitCount(s);
        List<Long> res = new ArrayList<Long>();
        int bitsToGenerate = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bitsToGenerate; i++) {
            // b counts down, so with count 3 the loop sees b = 2, 1, 0.
            int b = bitsToGenerate - 1 - i;
            int step = ((rnd | b) ^ rnd & 0x5b) - (b + s);
            int next = rnd - (Integer.highestOneBit(step) ^ step);
            rnd = next ^ (s + s) * 179 - ((s | next) ^ s & 0x79);
            for (int j = 3; j > 0; j--) {
                int t = step - (Integer.rotateRight(step, seed & 0x1f) - (Integer.lowestOneBit(step) ^ rnd));
                step = t - (t - seed);
            }
            // Shift binds tighter than & and & tighter than ^, so this is (step & 0xffffffffL) XOR
            // (widened value << 32). The cast to long before the shift keeps the high half, and
            // the mask stops a negative step from sign-extending into the upper 32 bits.
            long out = step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 10) ^ s ^ rnd) << 32;
            res.add(out);
        }
        return res;
    }

    /**
     * Assigns each of the first 32 values to bucket 0, 1 or 2 and stores val XOR mix, not the raw
     * value. Keys appear in the order buckets are first hit, and a bucket that receives nothing
     * has no key. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int carrier = 497404141;
        int mix = Integer.bitCount(s) ^ 0x1da5c8ed;
        int mx = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        // values are visited from the last one backwards
        for (int i = 0; i < mx; i++) {
            // With 40 values mx is 32, so indices 31 down to 0 are read and entries 32 to 39 are
            // ignored.
            int val = values[mx - 1 - i];
            // mix advances before every value, so a stored result depends on its position as well
            // as on the value.
            mix += mix * mix + Integer.rotateRight(s, mix & 0x1f);
            int temp = s + ((Integer.reverseBytes(s) ^ carrier) + (s >> (mix & 0x1f)));
            // Each of the four rounds feeds the previous carrier back into the shift amount and
            // the rotation, which uses val's low five bits.
            for (int k = 0; k < 4; k++) {
                carrier = (mix >> (carrier + (Integer.rotateRight(temp, val & 0x1f) - (mix ^ carrier)) & 0x1f)) + ((seed | temp) ^ temp & 0x13b);
            }
            s = temp - ((mix + carrier) * 791 ^ (Integer.reverse(val) ^ mix));
            // Clearing the sign bit makes % 3 yield 0, 1 or 2. A negative sum would give -1 or -2
            // and add extra keys.
            int idx = ((Integer.rotateLeft(carrier, 7) + mix ^ s) & 0x7fffffff) % 3;
            // Creates a bucket's list on first use, so every list in the map holds at least one
            // element.
            List<Integer> tgt = buckets.get(idx);
            if (tgt == null) {
                tgt = new ArrayList<Integer>();
                buckets.put(idx, tgt);
            }
            tgt.add(val ^ mix);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation equals that
     * prefix. Each character is appended to cur once, and cur is emitted either when the bit test
     * passes or after the loop. A null or empty text gives an empty list, never a list holding an
     * empty string.
     */
    public List<String> splitIntoChunks(String text) {
        int start = 497403914;
        int carrier = Integer.reverse(seed) ^ 0x1da5c80a;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int step = (start + ch) * 539;
            carrier ^= step - ch - (carrier + ch);
            int acc = step + (start >> (carrier & 0x1f));
            for (int t = 3; t > 0; t--) {
                // For t = 3, 2, 1, bitCount(t - 1) is 1, 1, 0, so the three rounds compare nearly
                // the same value against start, which the first branch can itself lower.
                if ((Integer.bitCount(t - 1) ^ carrier) < start) {
                    start -= carrier - seed;
                } else {
                    acc -= acc ^ carrier;
                }
            }
            cur.append(ch);
            // close the chunk when the mixed bits allow it
            if (((Integer.rotateLeft(start, 18) + carrier ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the trailing piece that never met the split test; the length check keeps out an
        // empty piece when the last character already closed a chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Tallies labels made of each name's trimmed text plus a one- or two-character hex suffix, so
     * the counts add up to the number of entries read, at most 32. The suffix comes from the
     * running state, so equal names can land under different labels.
     */
    public Map<String, Integer> countOccurrences(String[] names) {
        int s = seed;
        int stamp = 497404531;
        int ctrl = Integer.reverseBytes(s) ^ 0x1da5ca73;
        int bound = (names == null) ? 0 : Math.min(names.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < bound; i++) {
            String tok = names[i];
            // A null name hashes as 0 here and is labelled as the empty string plus its suffix.
            int t = (tok == null) ? 0 : tok.hashCode();
            // Runs exactly once; stamp << shift uses stamp's own low five bits as the distance,
            // which Java would mask to 0..31 anyway.
            for (int r = 1; r > 0; r--) {
                int shift = stamp & 0x1f;
                s = (ctrl ^ stamp) - (stamp >> shift);
                stamp -= stamp << shift;
            }
            int base = ctrl - (s - ctrl);
            stamp += (Integer.reverse(base) ^ stamp) - (base << (base & 0x1f));
            int key = base - (t ^ stamp ^ s + t);
            s += seed;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(stamp, key & 0x1f) != key) {
                    s ^= (seed | s) ^ s & 0x16a;
                } else {
                    stamp = key - key;
                }
            }
            ctrl = key ^ ((stamp | stamp) ^ stamp & 0x13d);

            // The & 0x1f mask keeps the suffix between "0" and "1f". For a name "  ab " and a
            // masked value of 26 the label is "ab1a".
            String label = ((tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(stamp, 29) - ctrl ^ s) & 0x1f));
            // The LinkedHashMap keeps labels in first-seen order; a repeated label increments its
            // count instead of adding a key.
            Integer p = tally.get(label);
            tally.put(label, (p == null ? 1 : p + 1));
        }
        return tally;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |pulse| + 1. pulse
     * is set once from seed and not reassigned in the loop, so the divisor is the same for every
     * element of a call. Only the numerator varies, through st and s.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int st = 497404139;
        int pulse = Integer.reverseBytes(s) ^ 0x1da5c8eb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in the sign, exponent or top mantissa bits give the same value here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rotated = Integer.rotateLeft(s, seed & 0x1f);
            int tmp = rotated + ((pulse + rotated) * 821 + (pulse - seed));
            s = tmp ^ Integer.rotateLeft(pulse, pulse & 0x1f) + (tmp + tmp) * 739;
            st += ((bits | st) ^ st & 0x146) + pulse * s;
            for (int w = 1; w > 0; w--) {
                st += (st + pulse) * 905;
                s -= Integer.reverse(w - 1) ^ pulse;
            }
            // The numerator term is between 1 and 128 and the divisor is positive, so each output
            // keeps its input's sign, zero stays zero and NaN stays NaN. Taking abs of a double
            // avoids the int overflow Math.abs has at Integer.MIN_VALUE, so the divisor is at
            // least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(st, 15) + pulse ^ s) & 0x7f) + 1.0) / (Math.abs((double) pulse) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid on |a| plus an offset from 1 to 256 taken from noise, and on |b| + 11. It then
     * XORs the gcd with a mask built from noise and s1, so the result is not the plain gcd of a
     * and b.
     */
    public long gcdOfAbs(int a, int b) {
        int t = a ^ b ^ seed;
        int s1 = Integer.reverse(t) ^ 0x1da5c80a;
        int s2 = t ^ seed * t;
        // Three rounds, each subtracting s2 XOR the current s1 from s1.
        for (int i = 3; i > 0; i--) {
            s1 -= s2 ^ s1;
        }
        int noise = s2 - (Integer.bitCount(s2) ^ 0x1da5c80a) - ((seed | s1) ^ s1 & 0x1dd);

        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // a negative value; the +1 keeps acc1 at least 1.
        long acc1 = Math.abs((long) a) + (noise & 0xff) + 1L;
        // acc2 is at least 11, so the loop body runs at least once and never divides by zero.
        long acc2 = Math.abs((long) b) + 10 + 1L;

        // Euclid's algorithm
        while (acc2 != 0L) {
            // With acc1 = 12 and acc2 = 21 the pairs go (21,12), (12,9), (9,3), (3,0), leaving 3
            // in acc1.
            long tmpv = acc1 % acc2;
            acc1 = acc2;
            acc2 = tmpv;
        }
        // Minus binds tighter than ^, so the rotated constant minus s1 is formed first, then XORed
        // with noise and with the gcd.
        return acc1 ^ (noise ^ Integer.rotateLeft(497403914, 8) - s1);
    }

    /**
     * Picks one of two branches by comparing a masked form of u with u; only the first branch
     * recomputes base. The shift later comes from v's low five bits, so v = 37 shifts by 5.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int base = 497404407;
        int u = Integer.reverse(x) ^ 0x1da5c9f7;
        int aa;
        if (((u | v) ^ u & 0x59) <= u) {
            aa = x + (u ^ x);
            base = 497404407 - (Integer.bitCount(u) ^ 0x1da5c9f7 ^ (Integer.bitCount(seed) ^ aa));
        } else {
            aa = x + ((seed + 497404407) * 719 - ((x | u) ^ x & 0x212));
        }
        int shift = v & 0x1f;
        int tail = base + (u << shift);
        // The unsigned shift fills tail's high bits with zeros whatever its sign, unlike the
        // signed shift used for u.
        int stir = u - (u * aa + (tail >>> shift));
        int last = aa + (aa * tail + ((aa | aa) ^ aa & 0x323));
        return Integer.rotateLeft(tail, 7) + stir ^ last;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has length
     * min(length, 64) and uses only codes 32 to 95. A null input gives an empty string.
     */
    public String hashToString(String in) {
        int run = seed;
        int cur = Integer.reverse(run) ^ 0x1da5c95e;
        String src = (in == null) ? "" : in;
        int cap = Math.min(src.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = src.charAt(i);
            cur -= (0x1da5c95e ^ run) + (run >> 30);
            for (int t = 3; t > 0; t--) {
                // run - run is zero, so each round computes run from cur and seed alone.
                run = ((cur | 0x1da5c95e) ^ cur & 0x107) - (run - run) - (497404254 << (seed & 0x1f) ^ cur >>> (cur & 0x1f));
            }
            // The current character enters the state only here, through c ^ cur.
            run = run + (seed ^ run ^ 497404254 * run) - (cur - 497404254) + (c ^ cur);
            // printable character in the range 32..95
            res.append((char) (((Integer.rotateLeft(497404254, 8) - cur ^ run) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Produces one int per element for at most 32 elements. v2 carries over from each element to
     * the next, so an output depends on its own input and on all earlier ones. key evolves from
     * seed alone.
     */
    public int[] transformInts(int[] in) {
        int v1 = seed;
        int v2 = 497404295;
        int key = Integer.bitCount(v1) ^ 0x1da5c987;
        int mx = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[mx];
        for (int i = 0; i < mx; i++) {
            int n = in[i];
            // v2 - v2 is zero, so base is v2 minus (key - seed).
            int base = v2 + (v2 - v2 - (key - seed));
            int acc = base + (base + base);
            for (int q = 2; q > 0; q--) {
                if (key - seed != 16) {
                    acc = Integer.rotateLeft(key, v1 & 0x1f) - (acc ^ Integer.reverse(v1));
                } else {
                    key -= (seed + v1) * 493;
                }
            }
            key -= (key + seed) * 699;
            int t = acc - (n ^ v1 ^ (seed ^ v1));
            v2 = t + (t + v1);
            // Addition binds before ^, so the rotated v2 is added to key before the XOR with v1.
            out[i] = Integer.rotateLeft(v2, 22) + key ^ v1;
        }
        return out;
    }

    /**
     * Three rounds compare v0 - b0 with i = 3, 2, 1; the first branch grows b0 and the second
     * resets it from a0 and v0.
     */
    public int mixValue(int v) {
        int v0 = v ^ seed;
        int b0 = 497403955;
        int a0 = Integer.bitCount(v0) ^ 0x1da5c833;
        for (int i = 3; i > 0; i--) {
            if (v0 - b0 > i) {
                b0 += (v0 >>> (b0 & 0x1f)) + (seed + b0);
            } else {
                b0 = a0 ^ v0;
            }
        }
        int t0 = b0 * a0 ^ a0;
        int rx = t0 + b0;
        // Operators apply as *, then -, then ^: (rotation ^ rx) * seed is XORed with
        // rotateLeft(b0, 29) - (t0 + rx).
        return (Integer.rotateRight(t0, t0 & 0x1f) ^ rx) * seed ^ Integer.rotateLeft(b0, 29) - (t0 + rx);
    }

    /**
     * Each of the first 64 characters adds (m0 & 3) + 1, a weight from 1 to 4, to one of three
     * counters. The totals therefore sum to between len and 4 × len, and a null or empty string
     * gives {0, 0, 0}.
     */
    public int[] bucketCounts(String txt) {
        int state0 = seed;
        int r0 = 497404271;
        int m0 = Integer.reverseBytes(state0) ^ 0x1da5c96f;
        String str = (txt == null) ? "" : txt;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int base = r0 - m0 * state0;
            int acc = m0 - ((base | state0) ^ base & 0x13);
            int step = (Integer.bitCount(base) ^ state0) - (base - ch);
            for (int q = 0; q < 2; q++) {
                acc = (acc + ch) * 431 ^ ((step | acc) ^ step & 0x188);
                // The shift leaves at least (step & 0x1f) zero low bits in state0 after each
                // round.
                state0 = acc << (step & 0x1f);
            }
            m0 = (step ^ state0) + Integer.rotateRight(step, step & 0x1f);
            r0 = (step ^ seed) - (seed ^ m0);
            // The sign-bit mask keeps the index in 0..2, so the write stays inside the
            // three-element array.
            buckets[((Integer.rotateLeft(r0, 23) ^ state0 ^ m0) & 0x7fffffff) % 3] += (m0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character from 32 to 95 per input character for the first 64 characters. The
     * branch on the masked product decides whether the character also changes next.
     */
    public String scrambleString(String in) {
        int cursor = seed;
        int stash = 497404598;
        int stamp = Integer.reverse(cursor) ^ 0x1da5cab6;
        String s = (in == null) ? "" : in;
        int c0 = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < c0; i++) {
            char u = s.charAt(i);
            int prod = stash * cursor;
            int next = cursor - ((seed | cursor) ^ cursor & 0x1a7);
            int tmp;
            if (((prod | stamp) ^ prod & 0x93) >= 8) {
                tmp = stamp - (prod ^ u);
                next = prod - u - (next + prod);
            } else {
                tmp = stamp ^ prod + prod;
            }
            stamp = tmp - tmp * u;
            // highestOneBit(u) keeps only the top set bit of the character, so 'a' (97)
            // contributes 64.
            cursor = next ^ (Integer.highestOneBit(u) ^ stamp);
            stash = stamp + cursor - (Integer.reverseBytes(cursor) ^ cursor);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(stash, 19) ^ cursor ^ stamp) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Starts from the int returned by a new Hasher's hashInt(v), so the result also depends on
     * that class; the rest mixes it with seed.
     */
    public int mixWithHasher(int v) {
        int hashed = new Hasher().hashInt(v);
        int x = seed ^ hashed;
        int swapped = Integer.reverseBytes(x);
        int y = 0x1da5c7de ^ -1942559612 - swapped;
        int z = (swapped ^ 0x1da5c7de) - (y + x) * 387;
        int w = z - (Integer.rotateRight(x, z & 0x1f) + (Integer.reverse(y) ^ z));
        // >>> binds before &, so the shift happens first and sel is 0 to 3; values 2 and 3 both
        // take the last branch.
        int sel = x >>> (x & 0x1f) & 3;
        if (sel == 0) {
            x += x + w;
        } else if (sel == 1) {
            x = Integer.reverse(hashed) ^ w;
        } else {
            y += y - y;
        }
        // Compares the masked y with hashed as signed ints; the branch chosen decides whether y or
        // x gets the final adjustment.
        if (((y | seed) ^ y & 0x21c) > hashed) {
            y = (y ^ (Integer.lowestOneBit(seed) ^ y)) + ((x | hashed) ^ x & 0x285);
        } else {
            x -= Integer.rotateRight(x, hashed & 0x1f);
        }
        return Integer.rotateLeft(y + ((y + y) * 173 - (y - hashed)), 22) - w ^ x;
    }

    /**
     * Same scheme as gcdOfAbs, with b offset by 191 and with noise chosen by whether acc * acc
     * exceeds 16. The product wraps in int arithmetic, so the test applies to the wrapped value,
     * which can be negative.
     */
    public long gcdBlended(int a, int b) {
        int t = a ^ b ^ seed;
        int r = Integer.reverse(t) ^ 0x1da5c9be;
        int acc = r + (497404350 - seed);
        int noise;
        if (acc * acc > 16) {
            noise = (t << (t & 0x1f)) + t * 497404350;
            acc += noise >>> (a & 0x1f);
        } else {
            noise = (t >>> (acc & 0x1f)) - (t - 497404350) + t;
        }
        int mixed = acc + ((seed + 497404350) * 389 - Integer.rotateRight(acc, a & 0x1f));
        int tail = (Integer.reverseBytes(noise) ^ 0x1da5c9be) + (mixed << 30) ^ mixed;

        long x = Math.abs((long) a) + (noise & 0xff) + 1L;
        // y is at least 191, so Euclid's loop runs and never divides by zero.
        long y = Math.abs((long) b) + 190 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmpv = x % y;
            x = y;
            y = tmpv;
        }
        // The rotated constant minus tail is XORed with noise and then with the gcd.
        return x ^ (noise ^ Integer.rotateLeft(497404350, 13) - tail);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix of the running
     * state, in the source map's iteration order. Null keys and values become "null" through
     * String.valueOf. If two composite keys coincide, the later entry replaces the earlier. A null
     * map gives an empty map.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
        int z = seed;
        int acc = 497404798;
        int tag = Integer.bitCount(z) ^ 0x1da5cb7e;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (m == null) return out;
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = acc - (seed + tag + (tag - z));
            int mixed = z - (Integer.rotateLeft(tag, step & 0x1f) + (step - kh));
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(mixed);
            }
            acc = Integer.rotateLeft(tag, seed & 0x1f);
            tag ^= Integer.reverseBytes(kh) ^ mixed;
            z = mixed - (mixed + tag - tag * tag);
            // Integer.toHexString writes the full int without leading zeros, so the suffix has 1
            // to 8 lowercase digits: 255 gives "ff" and -1 gives "ffffffff".
            String composite = px + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ z ^ tag);
            out.put(composite, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like scaleDoubles, multiplies each of the first 32 doubles by a factor from 1 to 128 over
     * |xp| + 1. Here xp is reassigned for every element, so the divisor differs from element to
     * element.
     */
    public double[] mixDoubles(double[] arr) {
        int ptr = seed;
        int w = 497404778;
        int xp = Integer.reverseBytes(ptr) ^ 0x1da5cb6a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            ptr -= xp ^ w;
            w = (w ^ bits) + ptr * xp;
            int base = xp ^ ((ptr | bits) ^ ptr & 0x219);
            for (int t = 4; t > 0; t--) {
                w += w ^ seed;
                ptr += w << (seed & 0x1f);
            }
            int tmp = base + ((ptr ^ ptr) + (Integer.reverse(seed) ^ w));
            xp = tmp + (tmp ^ w);
            // The shift distance comes from xp's low five bits, so the comparison is on the
            // shifted ptr; the result decides whether xp and ptr or only w are adjusted.
            if (ptr << (xp & 0x1f) < w) {
                xp -= Integer.rotateLeft(ptr, ptr & 0x1f) - (w >>> (bits & 0x1f));
                ptr ^= bits ^ w ^ xp * w;
            } else {
                w = Integer.highestOneBit(xp) ^ ptr ^ ptr - ptr;
            }
            // The divisor is at least 1 because abs is taken on a double, so Integer.MIN_VALUE
            // cannot stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(w, 1) + xp ^ ptr) & 0x7f) + 1.0) / (Math.abs((double) xp) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, advancing stir, click and rumble once per position before the
     * four branching rounds.
     */
    public int[] mixInts(int[] arr) {
        int click = seed;
        int rumble = 497403861;
        int stir = Integer.reverse(click) ^ 0x1da5c7d5;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            // The shift distance seed & 0x1f stays the same for the whole call; only the shifted
            // values change.
            stir ^= (rumble ^ (stir >> (seed & 0x1f)) - Integer.rotateLeft(click, rumble & 0x1f)) - click + (click + click);
            click -= stir >>> (seed & 0x1f);
            rumble = (seed + stir) * 563;
            for (int w = 4; w > 0; w--) {
                if (Integer.rotateLeft(stir, w & 0x1f) >= click) {
                    click ^= rumble - seed ^ click * seed;
                } else {
                    click = click - stir ^ stir << (seed & 0x1f);
                }
            }
            result[i] = Integer.rotateLeft(rumble, 2) ^ click ^ stir;
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character from 32 to 95 for
     * each. Output position 0 therefore comes from input index span - 1. For a 100-character
     * string, indices 63 down to 0 are used and 64 to 99 are ignored.
     */
    public String scrambleText(String s) {
        int selector = seed;
        int hole = 497404171;
        int curator = Integer.reverseBytes(selector) ^ 0x1da5c90b;
        String src = (s == null) ? "" : s;
        int span = Math.min(src.length(), 64);
        StringBuilder mem = new StringBuilder();
        // characters are read from the end backwards
        for (int i = 0; i < span; i++) {
            char cc = src.charAt(span - 1 - i);
            curator -= (selector ^ selector) - (selector - curator);
            hole = hole + selector + (seed + curator) * 5;
            int base = selector - (selector + curator - (hole - selector));
            int t = base + ((Integer.lowestOneBit(base) ^ curator) - (hole + cc));
            selector = t - ((curator >> (seed & 0x1f)) - t * curator);
            int prod = selector * curator;
            int sel = prod & 3;
            if (sel == 0) {
                hole ^= (selector + curator) * 321;
            } else if (sel == 1) {
                selector ^= (hole ^ selector) + (seed + selector);
            } else {
                selector += sel != 2 ? Integer.reverse(cc) ^ curator : selector + selector ^ prod;
            }
            // Three rounds feed curator and hole into each other by multiplication and XOR before
            // the output character is formed.
            for (int k = 0; k < 3; k++) {
                curator *= hole;
                hole ^= curator;
            }
            mem.append((char) (((Integer.rotateLeft(hole, 23) + curator ^ selector) & 0x3f) + 32));
        }
        return mem.toString();
    }

    /**
     * Same contract as prefixMapKeys: a new ordered map, "null" for null keys or values, later
     * entries replacing earlier ones on a composite-key clash, and an empty map for null input.
     */
    public Map<String,String> prefixMapKeysHashed(Map<String,String> src, String prefix) {
        int flow = seed;
        int gate = 497404609;
        int gap = Integer.bitCount(flow) ^ 0x1da5cac1;
        Map<String,String> target = new LinkedHashMap<String,String>();
        if (src == null) return target;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> en : src.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kc = key.hashCode();
            gate = Integer.rotateLeft(gate, gap & 0x1f);
            // Skips the recomputation only when seed + gate equals gap exactly, with both sides
            // taken as wrapped ints.
            if (seed + gate != gap) {
                gate = (gate & 0x2f9 ^ (gate | flow) ^ (flow ^ flow)) - (gap ^ Integer.bitCount(kc) ^ gap - kc);
            }
            Integer.rotateRight(gate, seed & 0x1f);
            gap = (Integer.reverseBytes(seed) ^ gate) - ((gate | flow) ^ gate & 0x12e);
            // The suffix is the hex form of the whole int, 1 to 8 digits.
            String composite = pfx + key + Integer.toHexString(Integer.rotateLeft(gate, 5) + gap ^ flow);
            target.put(composite, String.valueOf(en.getValue()));
        }
        return target;
    }

    /**
     * Runs Euclid on |p1| and |p2|, each raised by 1 to 256 from the masked a0 and c0, and XORs
     * the gcd with a mask of a0, c0 and b0.
     */
    public long pairHash(int p1, int p2) {
        int a0 = p1 ^ p2 ^ seed;
        int k0 = Integer.bitCount(a0) ^ 0x1da5c7e3;
        int b0 = k0 ^ a0 - p1;
        int c0 = Integer.rotateRight(497403875 + (k0 + a0), p1 & 0x1f) + ((b0 | p1) ^ b0 & 0x12e);
        // The multiply wraps, so this compares a wrapped product with p1; the branch decides
        // whether c0 or a0 is reworked.
        if ((c0 + a0) * 301 >= p1) {
            int t = c0 ^ a0 + b0 - (a0 + p1) * 777;
            c0 = t - a0 ^ t >> (b0 & 0x1f);
        } else {
            a0 ^= Integer.lowestOneBit(b0) ^ c0;
        }
        long q0 = Math.abs((long) p1) + (a0 & 0xff) + 1L;
        // Both operands are at least 1, so the loop never divides by zero.
        long q1 = Math.abs((long) p2) + (c0 & 0xff) + 1L;
        // Euclid's algorithm
        while (q1 != 0L) {
            long t = q0 % q1;
            q0 = q1;
            q1 = t;
        }
        return q0 ^ (a0 ^ Integer.rotateLeft(c0, 20) - b0);
    }

    /**
     * out[i] holds the sum of the first i + 1 packed values. The long sum wraps on overflow
     * instead of failing, and a null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int left = seed;
        int right = 497404501;
        int center = Integer.reverse(left) ^ 0x1da5ca55;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int lvl = right - (center * right + (right + left) * 353);
            center ^= center * center - (seed + lvl) * 825;
            for (int r = 0; r < 3; r++) {
                if (lvl * left < lvl) {
                    left ^= left - lvl - (seed + lvl);
                } else {
                    left += left & 0x3d1 ^ (left | r) ^ Integer.rotateRight(center, left & 0x1f);
                }
            }
            left = left ^ left + center ^ seed;
            // The input enters here as the rotation distance for left, using only its low five
            // bits: v = 33 rotates by 1.
            right = lvl + Integer.rotateLeft(left, v & 0x1f);
            // running sum of the packed values
            acc += (long) (Integer.rotateLeft(right, 23) + center ^ left) << 32 ^ right & 0xffffffffL;
            // Stores the total after this element, so out[0] is the first packed value and
            // out[n-1] the sum of all.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into one long; a null or empty array returns a value built
     * from the seed-derived starting state alone.
     */
    public long foldLongs(long[] in) {
        int bridge = seed;
        int glue = 497404164;
        int glow = Integer.reverse(bridge) ^ 0x1da5c904;
        int z = (in == null) ? 0 : Math.min(in.length, 32);
        // values are visited from the last one backwards
        for (int i = 0; i < z; i++) {
            long v = in[z - 1 - i];
            int shifted = glow << (glue & 0x1f);
            int sum = glow + shifted;
            glow = sum * 401 + sum * 505;
            // >>> binds before ^, so (v ^ v >>> 32) mixes both halves of v into one int whose low
            // five bits set the shift.
            glue = shifted - (shifted - seed + (shifted << ((int) (v ^ v >>> 32) & 0x1f)));
            for (int p = 1; p > 0; p--) {
                // With p = 1, p - 1 is 0, so this tests whether the shifted glue is negative.
                if (glue << (glue & 0x1f) < p - 1) {
                    glow = (bridge + glue) * 531;
                } else {
                    glow ^= Integer.lowestOneBit(seed);
                }
            }
        }
        // Packs the rotated mix into the high half and glue into the low half; the mask stops
        // glue's sign from spreading into the high half.
        return (long) (Integer.rotateLeft(glue, 17) + glow ^ bridge) << 32 ^ glue & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces whose concatenation equals that prefix, closing a
     * piece when bit 1 of the mixed value is clear. Empty or null input gives an empty list.
     */
    public List<String> splitOnHashBits(String src) {
        int reg = seed;
        int echo = 497404766;
        int lead = Integer.bitCount(reg) ^ 0x1da5cb5e;
        String s0 = (src == null) ? "" : src;
        int cnt = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            char ch = s0.charAt(i);
            int base = reg - ((echo + lead) * 243 ^ Integer.rotateLeft(echo, reg & 0x1f));
            for (int t = 2; t > 0; t--) {
                // Compares the wrapped square of lead with t = 2, then t = 1.
                if (lead * lead == t) {
                    lead = (Integer.reverseBytes(lead) ^ base) + (lead & 0x28c ^ (lead | echo));
                } else {
                    echo ^= Integer.lowestOneBit(lead) ^ echo;
                }
            }
            reg = base + (Integer.bitCount(base) ^ lead);
            lead -= Integer.rotateRight(lead, reg & 0x1f) - Integer.rotateRight(reg, echo & 0x1f);
            buf.append(ch);
            // Only bit 1 of the mixed value decides the split.
            if (((Integer.rotateLeft(echo, 20) + lead ^ reg) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Two rounds adjust r or k, then the low two bits of q * k pick one of four final adjustments
     * before the result is assembled.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int k = 497403887;
        int p = Integer.bitCount(h) ^ 0x1da5c7ef;
        int q = h + Integer.rotateRight(p, 15);
        int r = p - (p >>> (a & 0x1f));
        for (int i = 0; i < 2; i++) {
            if (r - q == q) {
                r -= k ^ a;
            } else {
                k -= (seed | q) ^ q & 0x176 ^ ((q | i) ^ q & 0x47);
            }
        }
        int v1 = r ^ (q + seed) * 721;
        // & 3 keeps sel in 0..3, so exactly one of the four branches runs.
        int sel = q * k & 3;
        if (sel == 0) {
            k += (seed ^ k) + ((q | q) ^ q & 0x31d);
        } else if (sel == 1) {
            q ^= Integer.rotateLeft(v1, q & 0x1f);
        } else if (sel == 2) {
            q += k - seed;
        } else {
            k += q - seed;
        }
        int r0 = (a + k) * 499 ^ q * v1 ^ v1;
        // Addition binds before ^, so the result is q XOR (rotated k + r0).
        return q ^ Integer.rotateLeft(k, 17) + r0;
    }

    /**
     * Mixes two ints through four accumulate rounds and two conditional rounds; the rotation and
     * shift distances come from sx and x0.
     */
    public int mixPairAlt(int x0, int y0) {
        int sx = y0 ^ x0 ^ seed;
        int bs = Integer.bitCount(sx) ^ 0x1da5c7c9;
        int mid = bs - ((bs | x0) ^ bs & 0x351);
        int sq = mid * mid;
        int f = (497403849 - sq + sx) * 663;
        int h = mid ^ Integer.rotateLeft(f, sx & 0x1f) + sq;
        for (int j = 4; j > 0; j--) {
            // sx ^ sx is zero, so each round adds h ^ f using f before it grows. f rises by 4 + 3
            // + 2 + 1, so it ends 10 above its start.
            sx += (sx ^ sx) + (h ^ f);
            f += j;
        }
        int g = f + (h << (x0 & 0x1f) ^ h * h);
        for (int k = 0; k < 2; k++) {
            // Compares the wrapped product seed * h with g; sx is reworked unless they are equal.
            if (seed * h != g) {
                sx -= (sx + g) * 193 - ((sx | x0) ^ sx & 0x11a);
            } else {
                h = (sx << (g & 0x1f)) + g * k;
            }
        }
        return Integer.rotateLeft(g, 2) ^ sx ^ h;
    }

    /**
     * Like countOccurrences: counts trimmed names with a one- or two-character hex suffix over at
     * most 32 entries. A null entry hashes as 0 and is labelled as the empty string plus its
     * suffix.
     */
    public Map<String,Integer> countTrimmedEntries(String[] in) {
        int grid = seed;
        int pulse = 497403930;
        int row = Integer.reverse(grid) ^ 0x1da5c81a;
        int h0 = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> tally = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < h0; i++) {
            String tk = in[i];
            int code = (tk == null) ? 0 : tk.hashCode();
            // & 3 leaves 0 to 3; the default branch handles 3.
            switch (pulse * code & 3) {
                case 0:
                    pulse = (pulse + seed) * 865;
                    break;
                case 1:
                    row -= (seed | pulse) ^ pulse & 0x1f6;
                    break;
                case 2:
                    grid ^= row + row ^ pulse >>> (code & 0x1f);
                    break;
                default:
                    row -= pulse - grid;
                    break;
            }
            int shift = grid & 0x1f;
            pulse ^= (row ^ code) - (row >> shift);
            int t = row + (pulse - seed) + (grid - pulse ^ (Integer.lowestOneBit(code) ^ pulse));
            row = t - ((t >> (code & 0x1f)) - (t << shift));
            // For "x " with a masked value of 5 the key is "x5"; the mask keeps the suffix between
            // "0" and "1f".
            String key = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(pulse, 17) ^ grid ^ row) & 0x1f);
            Integer c0 = tally.get(key);
            tally.put(key, (c0 == null ? 1 : c0 + 1));
        }
        return tally;
    }

    /**
     * Four rounds either mix f into x or reset g, then three rounds feed r0 and q0 into each other
     * before the final rotation.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int g = 497404407;
        int f = Integer.reverse(x) ^ 0x1da5c9f7;
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateRight(g, g & 0x1f) < x) {
                x ^= (seed + f) * 147;
            } else {
                // (g | g) is g and & binds before ^, so this is (g & 0x219) ^ g, which clears the
                // 0x219 bits of g; g = 0x219 becomes 0.
                g = g & 0x219 ^ (g | g);
            }
        }
        int p0 = v * x ^ ((g + seed) * 421 ^ f + seed);
        int q0 = x + ((x | seed) ^ x & 0x1ca);
        int r0 = p0 - (p0 + p0 - (Integer.highestOneBit(p0) ^ q0));
        for (int i = 3; i > 0; i--) {
            q0 += r0 ^ f;
            r0 -= r0 + r0 - f * r0;
        }
        return Integer.rotateLeft(r0, 19) + f ^ q0;
    }

    /**
     * Fills a new array of min(length, 32) ints from the running mixing state, one per position,
     * and sorts that array in place. The input array is only read.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int left = seed;
        int cur = 497404192;
        int spy = Integer.reverse(left) ^ 0x1da5c920;
        int n0 = (data == null) ? 0 : Math.min(data.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int value = data[i];
            int t = cur + (Integer.rotateRight(left, spy & 0x1f) + (seed + cur));
            cur = t + (spy - t);
            for (int q = 4; q > 0; q--) {
                spy ^= Integer.rotateLeft(left, spy & 0x1f);
                left ^= (left + spy) * 231;
            }
            int u = left ^ (cur ^ left);
            if ((u + spy) * 987 > 21) {
                left = u + (u * u + ((seed | spy) ^ spy & 0x117));
                cur += cur * cur - (spy + spy);
            } else {
                left = u + (spy - cur);
            }
            spy += (seed + left) * 49;
            a[i] = Integer.rotateLeft(cur, 29) + spy ^ left;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n0; i++) {
            // The strict comparison keeps equal values from replacing best, so a swap happens only
            // with a strictly better element or with itself.
            int best = i;
            for (int j = i + 1; j < n0; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            // swap
            int tmp = a[i];
            // Ascending on [5, 1, 3]: i = 0 swaps in 1 to give [1, 5, 3]; i = 1 swaps in 3 to give
            // [1, 3, 5]; i = 2 leaves it.
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Returns max(0, min(count, 64)) longs like generateLongs, with count mixed into hi at the
     * start.
     */
    public List<Long> generateLongsAlt(int count) {
        int v = 497404294;
        int hi = Integer.reverse(seed ^ count) ^ 0x1da5c986;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // i & 0x1f wraps the rotation distance, so element 33 rotates by 1.
            int shift = i & 0x1f;
            for (int z = 2; z > 0; z--) {
                if (hi << (seed & 0x1f) > 8) {
                    hi -= v ^ v;
                } else {
                    v -= hi + z;
                }
            }
            int sq = v * v + Integer.rotateLeft(v, hi & 0x1f);
            v += Integer.rotateLeft(hi, shift);
            hi = seed * sq;
            // hi is zero when seed * sq wraps to zero; then sq is reworked instead of hi.
            if (hi == 0) {
                sq ^= (Integer.reverse(v) ^ v) + (v << (sq & 0x1f));
            } else {
                hi ^= hi >> (v & 0x1f);
            }
            // High half from the rotated mix and low half from v; the mask keeps v's sign from
            // reaching the high half.
            long combined = (long) (Integer.rotateLeft(v, 4) - hi ^ sq) << 32 ^ v & 0xffffffffL;
            out.add(combined);
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns. Null rows are skipped and short rows give only their
     * own elements, so a 20 × 3 matrix is read as 16 rows of 3.
     */
    public long hashMatrix(int[][] m) {
        int aa = seed;
        int cc = Integer.bitCount(aa) ^ 0x1da5c8d2;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int cols = 16;
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int lim = Math.min(row.length, cols);
            for (int c = 0; c < lim; c++) {
                int val = m[r][c];
                int bb = cc - (aa + 497404114) * 55;
                int t;
                if (Integer.rotateRight(aa, 1) > 1) {
                    t = aa - (bb + 497404114 + (aa + 497404114) * 591);
                } else {
                    t = aa ^ 0x1da5c801;
                }
                int u = t ^ (Integer.highestOneBit(seed) ^ t) - (t + t);
                cc = bb + (u ^ val);
                // u - (u - val) equals val in wrapping arithmetic, so aa becomes the current
                // element.
                aa = u - (u - val);
            }
        }
        // Packs a mix of aa and cc into the high half; the low half is the masked constant.
        return (long) (Integer.rotateLeft(497404114, 3) ^ aa ^ cc) << 32 ^ 497404114 & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) ints, carrying r, q and the inner p rounds over each element
     * together with that element's value u.
     */
    public int[] mixIntsAlt(int[] vals) {
        int r = 497404223;
        int q = Integer.reverse(seed) ^ 0x1da5c93f;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int u = vals[i];
            int p = (r >> (seed & 0x1f)) + (q ^ r);
            for (int k = 3; k > 0; k--) {
                int t = p ^ q - u;
                // For k = 3, 2, 1 the multiplier uses q + 2, q + 1 and q.
                p = t - (q + t ^ (q + k - 1) * 533);
            }
            int w = p ^ (p + r ^ (r + r) * 379);
            int mixed = r ^ (r + q) * 323;
            r = mixed ^ w * mixed;
            for (int k = 2; k > 0; k--) {
                // Chooses between growing w by itself plus u and reworking q, comparing w - seed
                // with r.
                if (w - seed <= r) {
                    w += w + u;
                } else {
                    q += (q + q) * 327 - Integer.rotateRight(w, k & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(r, 11) - q ^ w;
        }
        return out;
    }

    /**
     * Same splitting rule as the list variants, returned as an array: pieces concatenate to the
     * first 64 characters, and empty or null input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int key = seed;
        int chaff = 497404814;
        int mench = Integer.bitCount(key) ^ 0x1da5cb8e;
        String data = (s == null) ? "" : s;
        int max = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = data.charAt(i);
            int base = mench - (mench >> (chaff & 0x1f));
            for (int t = 2; t > 0; t--) {
                key = Integer.rotateLeft(chaff, base & 0x1f);
                chaff -= Integer.bitCount(chaff) ^ base;
            }
            // Minus binds before &, so rv is (chaff - key) & 3; values 2 and 3 both take the last
            // branch.
            int rv = chaff - key & 3;
            if (rv == 0) {
                chaff = (chaff + key) * 665 ^ (base ^ base);
            } else if (rv == 1) {
                key += (Integer.highestOneBit(base) ^ key) - ((chaff | chaff) ^ chaff & 0x132);
            } else {
                base += chaff ^ base;
            }
            mench = base + (chaff ^ ch);
            key *= seed;
            buffer.append(ch);
            // The test needs bit 2 of the mixed value clear.
            if (((Integer.rotateLeft(chaff, 9) + mench ^ key) & 4) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) pieces.add(buffer.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Splits the first 64 characters into pieces whose concatenation equals that prefix, closing a
     * piece when bit 0 of the mixed value is clear.
     */
    public List<String> splitOnBits(String s) {
        int stream = seed;
        int alpha = 497403939;
        int temp = Integer.bitCount(stream) ^ 0x1da5c823;
        String txt = (s == null) ? "" : s;
        int lim = Math.min(txt.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char cc = txt.charAt(i);
            int tt = stream - (stream + cc);
            for (int k = 0; k < 3; k++) {
                if (((temp | tt) ^ temp & 0x84) >= temp) {
                    tt ^= Integer.rotateLeft(temp, temp & 0x1f);
                } else {
                    tt ^= ((tt | seed) ^ tt & 0x13) - (alpha >> (seed & 0x1f));
                }
            }
            int next = alpha ^ (temp >> (temp & 0x1f)) + Integer.rotateRight(temp, alpha & 0x1f);
            // The ternary picks one of two new values by comparing the reversed next ^ tt with
            // next; the masked seed term is subtracted in either case.
            alpha = ((Integer.reverse(next) ^ tt) <= next ? next - tt * next ^ temp * temp
                    : next + ((tt | next) ^ tt & 0xd5 ^ ((seed | next) ^ next & 0x12e))) - ((seed | tt) ^ tt & 0x2b0);
            stream = tt - (alpha - alpha ^ alpha + tt);
            part.append(cc);
            if (((Integer.rotateLeft(alpha, 2) + temp ^ stream) & 1) == 0) {
                result.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) result.add(part.toString());
        return result;
    }

    /**
     * Assigns each of the first 32 values, in order, to bucket 0, 1 or 2 and stores entry XOR
     * tail. Keys appear in first-hit order, and null or empty input gives an empty map.
     */
    public Map<Integer,List<Integer>> groupByBucketAlt(int[] vals) {
        int head = seed;
        int mid = 497403876;
        int tail = Integer.bitCount(head) ^ 0x1da5c7e4;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> store = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < cnt; i++) {
            int entry = vals[i];
            int plan = tail ^ tail >> (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                mid -= mid + plan;
                plan += plan - head - (Integer.highestOneBit(seed) ^ head);
            }
            switch (((plan | plan) ^ plan & 0xba) & 3) {
                case 0:
                    mid += plan >> (mid & 0x1f);
                    break;
                case 1:
                    mid = Integer.lowestOneBit(plan) ^ head;
                    break;
                case 2:
                    head ^= seed * mid;
                    break;
                case 3:
                    mid ^= plan * mid;
                    break;
                default:
                    plan -= head + head;
                    break;
            }
            int spread = (plan + head) * 185;
            head = ((head + seed) * 203 ^ spread) - (Integer.reverse(mid) ^ mid);
            tail = plan - (plan + entry - (mid + head) * 161);
            // The sign-bit mask keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(mid, 31) + tail ^ head) & 0x7fffffff) % 3;
            List<Integer> arr = store.get(bucket);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                store.put(bucket, arr);
            }
            arr.add(entry ^ tail);
        }
        return store;
    }

    /**
     * Splits the first 64 characters into consecutive pieces closed when bit 1 of the mixed value
     * is clear; the pieces concatenate to that prefix.
     */
    public List<String> splitOnMixBits(String s) {
        int pivot = seed;
        int anchor = 497404216;
        int flecks = Integer.reverse(pivot) ^ 0x1da5c938;
        String src = (s == null) ? "" : s;
        int num = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder now = new StringBuilder();
        for (int i = 0; i < num; i++) {
            char k = src.charAt(i);
            int base = (pivot ^ anchor) - flecks * anchor;
            for (int z = 0; z < 2; z++) {
                anchor ^= pivot >> (base & 0x1f);
                pivot ^= Integer.reverseBytes(z);
            }
            // Compares pivot with pivot XOR bitCount(seed), so the first branch runs whenever
            // bitCount(seed) is nonzero.
            if ((Integer.bitCount(seed) ^ pivot) != pivot) {
                int u = base ^ pivot;
                anchor = (base | u) ^ base & 0x2c7 ^ u;
            } else {
                pivot += anchor + seed - Integer.rotateRight(anchor, seed & 0x1f);
            }
            int t = pivot ^ (base + pivot) * 465;
            pivot = t - (t + anchor);
            flecks = Integer.rotateLeft(pivot, anchor & 0x1f);
            anchor = Integer.rotateLeft(anchor, pivot & 0x1f);
            now.append(k);
            if (((Integer.rotateLeft(anchor, 12) - flecks ^ pivot) & 2) == 0) {
                chunks.add(now.toString());
                now = new StringBuilder();
            }
        }
        if (now.length() > 0) chunks.add(now.toString());
        return chunks;
    }

    /**
     * Picks one of four adjustments from flux shifted by a's low five bits, then runs Euclid on
     * |a| and |b| raised by 1 to 256 from low and high, and XORs in a mask.
     */
    public long gcdMixed(int a, int b) {
        int mix = a ^ b ^ seed;
        int mark = 497404454;
        int flux = Integer.reverse(mix) ^ 0x1da5ca26;
        // Shift binds before &, so for a & 0x1f ≥ 2 the low two bits are zero and case 0 runs; a =
        // 5 gives case 0.
        switch (flux << (a & 0x1f) & 3) {
            case 0:
                mix = seed * flux;
                break;
            case 1:
                mix ^= Integer.lowestOneBit(497404454);
                break;
            case 2:
                flux -= 497404454;
                flux ^= mix ^ mix;
                break;
            case 3:
                mark = 0x1da5ca26 ^ (Integer.lowestOneBit(mix) ^ mix) + (Integer.lowestOneBit(flux) ^ mix);
                break;
            default:
                flux ^= mix >> (flux & 0x1f) ^ (Integer.highestOneBit(a) ^ mix);
                break;
        }
        for (int s = 0; s < 3; s++) {
            mark = (mark ^ mix) + ((seed | mix) ^ mix & 0x22);
        }
        int prod = mark * mix;
        int high = prod + (Integer.highestOneBit(seed) ^ prod);
        int t = mix + ((Integer.highestOneBit(seed) ^ flux) + (flux + a) * 423);
        // t - (t - flux) equals flux in wrapping arithmetic, so low is flux.
        int low = t - (t - flux);
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        // Both operands are at least 1, so the loop never divides by zero.
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmpv = x % y;
            x = y;
            y = tmpv;
        }
        return x ^ (low ^ Integer.rotateLeft(high, 24) - flux);
    }

    /**
     * Emits one character from 32 to 95 for each of the first 64 characters, so the length is
     * min(length, 64).
     */
    public String hashString(String s) {
        int core = seed;
        int drift = 497404183;
        int pulse = Integer.reverse(core) ^ 0x1da5c917;
        String seq = (s == null) ? "" : s;
        int len = Math.min(seq.length(), 64);
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char z = seq.charAt(i);
            for (int g = 0; g < 4; g++) {
                // Each of the four rounds compares the wrapped product core * seed with pulse to
                // choose between growing drift and reworking pulse.
                if (core * seed <= pulse) {
                    drift += (core | core) ^ core & 0xb5;
                } else {
                    pulse ^= (seed ^ core) - (pulse + core);
                }
            }
            pulse = (pulse ^ drift * pulse) - ((Integer.bitCount(core) ^ core) - (drift - drift));
            core ^= seed * drift;
            acc.append((char) (((Integer.rotateLeft(drift, 1) ^ core ^ pulse) & 0x3f) + 32));
        }
        return acc.toString();
    }

    /**
     * Returns min(length, 32) ints. The element value shapes b0 in the first loop and a0 in the
     * last branch, and state carries over to later elements.
     */
    public int[] mixIntsSecond(int[] in) {
        int a0 = seed;
        int c0 = 497404047;
        int b0 = Integer.reverse(a0) ^ 0x1da5c88f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v2 = in[i];
            for (int j = 2; j > 0; j--) {
                if (a0 * c0 < 22) {
                    b0 -= a0 >>> (v2 & 0x1f);
                } else {
                    c0 -= (b0 + a0) * 611;
                }
            }
            int ldx = c0 + c0;
            b0 -= b0 * a0;
            // & 3 gives 0 to 3; 2 and 3 both take the last branch.
            int sel = (Integer.bitCount(a0) ^ b0) & 3;
            if (sel == 0) {
                a0 ^= ldx - b0 ^ Integer.rotateLeft(ldx, seed & 0x1f);
            } else if (sel == 1) {
                ldx ^= (ldx + b0) * 235;
            } else {
                a0 -= (a0 ^ a0) - (ldx - v2);
            }
            c0 = ldx ^ b0 * a0;
            out[i] = Integer.rotateLeft(c0, 5) ^ a0 ^ b0;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, emitting one character from 32 to 95 for
     * each.
     */
    public String scrambleReverse(String s) {
        int steady = seed;
        int memo = Integer.bitCount(steady) ^ 0x1da5c880;
        String txt = (s == null) ? "" : s;
        int maxc = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        // characters are read from the end backwards
        for (int i = 0; i < maxc; i++) {
            char m = txt.charAt(maxc - 1 - i);
            int shadow = steady - steady * 497404032;
            int tripled = shadow + (shadow + shadow);
            memo ^= (tripled + tripled) * 877;
            steady = tripled ^ tripled - 497404032 + (tripled << (tripled & 0x1f));
            for (int q = 0; q < 2; q++) {
                // Only when steady - 497404032 exceeds 5 does the character enter memo.
                if (steady - 497404032 > 5) {
                    memo ^= steady ^ m;
                } else {
                    steady ^= Integer.reverseBytes(q) ^ steady;
                }
            }
            out.append((char) (((Integer.rotateLeft(497404032, 14) ^ steady ^ memo) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Fills 15 counters by reading the first 64 characters from last to first, adding a weight
     * from 1 to 4 per character, so the totals sum to between dim and 4 × dim.
     */
    public int[] bucketCountsFromString(String text) {
        int mind = seed;
        int drift = 497404266;
        int rhythm = Integer.reverseBytes(mind) ^ 0x1da5c96a;
        String w = (text == null) ? "" : text;
        int dim = Math.min(w.length(), 64);
        int[] cnts = new int[15];
        // characters are read from the end backwards
        for (int i = 0; i < dim; i++) {
            char ll = w.charAt(dim - 1 - i);
            drift ^= (seed | mind) ^ mind & 0x1a9;
            mind ^= ((drift | drift) ^ drift & 0x10b) + (Integer.reverse(mind) ^ rhythm);
            for (int k = 0; k < 2; k++) {
                if (rhythm - rhythm >= 26) {
                    drift = (mind >>> (drift & 0x1f)) + Integer.rotateRight(drift, ll & 0x1f);
                } else {
                    drift ^= mind + mind + (Integer.lowestOneBit(k) ^ rhythm);
                }
            }
            rhythm ^= drift + mind;
            // sig is the low two bits of the product, so it is always one of 0 to 3.
            int sig = rhythm * drift & 3;
            if (sig == 0) rhythm -= Integer.rotateLeft(mind, drift & 0x1f);
            else if (sig == 1) drift = (seed + drift) * 181 - (drift & 0x14c ^ (drift | rhythm));
            else if (sig == 2) rhythm += mind - rhythm - (mind + rhythm) * 617;
            else if (sig == 3) rhythm = (mind + mind) * 461;
            else drift -= (Integer.reverseBytes(ll) ^ rhythm) + ((rhythm | mind) ^ rhythm & 0xc5);
            // The sign-bit mask keeps q in 0..14, inside the array.
            int q = ((Integer.rotateLeft(drift, 27) + rhythm ^ mind) & 0x7fffffff) % 15;
            cnts[q] = cnts[q] + ((rhythm & 3) + 1);
        }
        return cnts;
    }

    /**
     * extraSeed is XORed with seed, so the same string hashes differently per extraSeed; an empty
     * or null string returns a value from the starting state alone.
     */
    public int hashStringWithSeed(String s, int extraSeed) {
        int carry = extraSeed ^ seed;
        int echoer = 497404276;
        int signal = Integer.reverseBytes(carry) ^ 0x1da5c974;
        String src = (s == null) ? "" : s;
        int cap = Math.min(src.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            // Only the character's low five bits set the shift, so 'A' (65) shifts by 1.
            int shift = ch & 0x1f;
            int t = signal + (Integer.rotateLeft(signal, shift) + (carry << shift));
            carry -= (carry | ch) ^ carry & 0x19b ^ t + ch;
            signal = t - (t - ch - (Integer.bitCount(echoer) ^ echoer));
            for (int p = 1; p > 0; p--) {
                signal -= (seed + signal) * 283 ^ (carry + ch) * 29;
                echoer ^= Integer.highestOneBit(p - 1) ^ carry;
            }
            for (int k = 3; k >= 1; k--) {
                // For k = 3, 2, 1 the difference signal - carry is compared with k to choose which
                // of the two is recomputed.
                if (signal - carry >= k) {
                    signal = carry * ch ^ ((echoer | ch) ^ echoer & 0x78);
                } else {
                    carry = carry * echoer + ((carry | echoer) ^ echoer & 0x4d);
                }
            }
        }
        // Rotates echoer and XORs it with carry and signal to give the final hash.
        return Integer.rotateLeft(echoer, 28) ^ carry ^ signal;
    }
}
