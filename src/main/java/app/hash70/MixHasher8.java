/*
 * Scrambles ints, int pairs, byte arrays, strings, int grids, long and double arrays and string
 * maps into derived values, driven by the public seed field and fixed per-method constants. Each
 * method copies seed into local state. It then either mixes its int arguments or walks its input
 * once, with short fixed-count inner rounds, carrying state from one element to the next, and
 * emits one value per element, a count map, a rewritten map or a 64-bit value packed from the
 * final state. No method writes seed or any other field, so a result depends only on the arguments
 * and the seed in force at call time, plus BitMixer2 in derivedInt. Null arrays, strings, maps and
 * grids count as empty, and most inputs are cut to 32 elements, 64 chars or a 16 by 16 grid.
 */
package app.hash70;

import app.hash62.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class MixHasher8 {
    /**
     * Read by every method at call time and written by none of them. Assigning a new value between
     * calls changes all later outputs, and two instances holding equal seeds give equal results
     * for the same arguments.
     */
    public int seed = 0x0001C9A5;
    public final long salt;

    /**
     * Only assigns salt. Seed keeps its field initializer, so a caller that needs another seed
     * assigns the public field after construction.
     */
    public MixHasher8() {
        salt = 654547034L;
    }

    /**
     * Scrambles t through three rounds, then runs Euclid's algorithm on two positive magnitudes
     * built from x, y and the low byte of t. The returned value is their greatest common divisor
     * XORed with a term made from t and v.
     */
    public long combinePair(int x, int y) {
        int t = x ^ y ^ seed;
        // Here & binds tighter than ^ and |, so the last operand reads (t | 0x27039a97) ^ (t &
        // 0x3d3). The same idiom, (a | b) ^ a & mask, recurs throughout this class.
        int k = Integer.bitCount(t) ^ 0x27039a97 ^ ((t | 0x27039a97) ^ t & 0x3d3);
        int u = k + (k + x) * 673;
        int w = u ^ t - seed + (0x27039a97 ^ u);
        int v = w * w;

        // rotateRight by 0 leaves t unchanged, so in round i = 0 the test is t >= t and the
        // subtract branch always runs. Rounds 1 and 2 compare t rotated by 1 and by 2 bits.
        for (int i = 0; i < 3; ++i) {
            int r = i & 31;
            if (Integer.rotateRight(t, r) >= t)
                t -= v ^ 0x27039a97 ^ (Integer.reverseBytes(t) ^ 0x27039a97);
            else
                t += v << r;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: (long) -2147483648
        // has magnitude 2147483648, which an int abs cannot hold. The + (t & 0xFF) + 1 makes top
        // at least 1.
        long top = Math.abs((long) x) + (t & 0xFF) + 1L;
        // bot is at least 152, so the loop never starts from a zero divisor.
        long bot = Math.abs((long) y) + 151 + 1L;

        // Euclid's algorithm on the two bounded magnitudes
        while (true) {
            // Trace with top = 12 and bot = 18: the pairs move to (18, 12), then (12, 6), then (6,
            // 0), and the return fires with prev = 6, the gcd. top is tested for zero before it is
            // used as a divisor, and positive inputs shrink to 0 in finitely many steps.
            long prev = top;
            top = bot;
            if (top == 0L) {
                // Subtraction binds tighter than ^, so this is prev ^ (t ^ (rotated constant -
                // v)). The int is sign-extended into the long, so a negative mixed value flips all
                // 32 high bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(654547607, 30) - v);
            }
            bot = prev % top;
        }
    }

    /**
     * Returns one int per element for at most the first 32 elements, and null gives an empty
     * array. mix absorbs every element and p can take a product with one, so each output depends
     * on all earlier inputs as well as its own.
     */
    public int[] scrambleInts(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[n];
        int mix = seed;
        int m = Integer.reverse(mix) ^ 0x27039a7f;
        int p = 654547583;
        int idx = 0;

        while (idx < n) {
            int w = values[idx];
            Integer.rotateLeft(m ^ p - p + (seed + mix), p & 0x1F);
            m = Integer.lowestOneBit(p) ^ mix;

            int it = 4;
            // it-- > 0 runs the body four times, with it equal to 3, 2, 1 and 0 inside. That value
            // sets the unsigned shift applied to m.
            while (it-- > 0) {
                int shift = seed & 31;
                if ((m << shift) >= p)
                    m ^= Integer.highestOneBit(m);
                else
                    mix += p >> shift ^ m >>> (it & 31);
            }

            // The low two bits of mix ^ m pick the update. 0 adds a seed term to mix, 1 makes the
            // step p times the current element, and 2 and 3 rebuild p and use a step derived from
            // m and mix.
            int dir = (mix ^ m) & 3;
            if (dir != 0) {
                int step;
                if (dir != 1) {
                    p = (p | mix) ^ mix & 0x1d3;
                    step = (m + mix) * 649;
                } else {
                    step = p * w;
                }
                p ^= step;
            } else {
                mix += (seed | m) ^ m & 0xa9;
            }

            // Reads mix = mix + (w ^ mix), folding the raw element into the running state before
            // the output is formed.
            mix += w ^ mix;
            // The output is rotateLeft(p, 10) ^ mix ^ m. The idx++ in the index is the loop's only
            // advance.
            out[idx++] = Integer.rotateLeft(p, 10) ^ mix ^ m;
        }
        return out;
    }

    /**
     * Counts derived keys for at most the first 32 items. Each key is the trimmed item (empty for
     * null) plus an unpadded hex suffix of a 5-bit value from the running state, so suffixes run
     * from "0" to "1f". LinkedHashMap keeps keys in first-seen order. Example: item " ab " with
     * suffix value 26 gives key "ab1a", and a later item producing the same key raises its count
     * to 2.
     */
    public Map<String, Integer> countEntries(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        int p = 654547187;
        int phase = Integer.reverseBytes(seed) ^ 0x270398f3;
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int idx = 0; idx < n; ++idx) {
            String item = items[idx];
            if (item != null) item.hashCode();

            for (int i = 0; i < 2; i++) { }

            // buf is rebuilt for each item. Each of its four entries is multiplied by t and added
            // into p, so p absorbs all four before phase moves on.
            int[] buf = new int[4];
            int s = seed;
            int t = (phase + p) * 35 ^ (p ^ s);
            p -= t + phase;
            buf[0] = phase + p;
            buf[1] = (phase | phase) ^ phase & 0xb0;
            buf[2] = (s | t) ^ t & 0x32f;
            buf[3] = (phase + phase) * 565;

            for (int j = 0; j < 4; j++) {
                p += buf[j] * t;
            }

            phase += (p + phase) * 685;

            String base = items[idx];
            // Trimming merges items that differ only in outer whitespace. Concatenation can merge
            // different items too: "a" with suffix "1a" and "a1" with suffix "a" both give "a1a".
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((t ^ Integer.rotateLeft(p, 3) - phase) & 31);

            // get then put is count-or-insert: a new key starts at 1 and a seen key gains 1. The
            // other counting methods below repeat this step.
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Mixes x, y and seed into u, v, z, w and q, then takes the gcd of |x| + (z & 0xFF) + 1 and
     * |y| + (q & 0xFF) + 1 with the same Euclid loop as combinePair, and XORs in a term built from
     * z, q and w.
     */
    public long combinePairDense(int x, int y) {
        int t = x ^ y ^ seed;
        int u = Integer.reverse(t) ^ 0x270398A9 ^ ((t | x) ^ t & 0x32a);
        int v = 0x270398A9 ^ ((0x270398A9 | x) ^ 0xA8 ^ (u ^ u));

        int i = 1;
        // With i = 1, i-- > 0 runs the body once, and i is already 0 inside it, so the else branch
        // adds 0 through + i.
        while (i-- > 0) {
            if (v - u == t) v -= (u | t) ^ u & 0x254;
            else v = t - v ^ u + i;
        }

        int z = t + (Integer.rotateRight(t, x & 0x1F) - ((v | v) ^ v & 3));
        int iter = 4;
        // The post-decrement test --iter > 0 gives exactly four passes. seed and z stay fixed, so
        // only v changes from pass to pass.
        do {
            int s = seed;
            // Each pass adds either (u + z) * 337 or z shifted left by the seed's low five bits,
            // chosen by comparing the masked-or form of z against z itself.
            v += ((z | s) ^ z & 0x35A) <= z ? (u + z) * 337 : z << (s & 31);
        } while (--iter > 0);

        int w = u ^ (v << (u & 31) ^ v - x);
        int q = v - ((w | z) ^ w & 0x322);

        // Both operands are at least 1, because a masked byte lies in 0..255 and 1 is added.
        // Example: x = -5 and z & 0xFF = 10 give top = 5 + 10 + 1 = 16.
        long top = Math.abs((long) x) + (z & 0xFF) + 1L;
        long bot = Math.abs((long) y) + (q & 0xFF) + 1L;

        while (true) {
            long prev = top;
            top = bot;
            if (top == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(q, 3) - w);
            }
            bot = prev % top;
        }
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 are capped. The unclamped count still enters the starting mix through seed ^ count.
     */
    public List<Long> expandToLongs(int count) {
        int mix = seed ^ count;
        int basePhase = 654547744;
        int y = Integer.reverseBytes(mix) ^ 0x27039b20;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // idx counts down from len - 1 to 0, so the first long added is mixed with the highest
            // index.
            int idx = len - 1 - i;

            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateRight(y, basePhase & 31);
                // y ^= y ^ mix leaves y equal to mix. After both rounds y and mix hold the same
                // value.
                y ^= y ^ mix;
            }

            // XOR cancellation makes r equal to basePhase here, before the two passes below change
            // it.
            int r = mix ^ (mix ^ basePhase);
            y = y + idx ^ Integer.rotateLeft(r, r & 31);

            int passes = 2;
            while (passes-- > 0) {
                int u = r | basePhase;
                r ^= (r & 0x351 ^ u) + (u ^ r & 0x39E);
                y += basePhase * y + (Integer.reverseBytes(basePhase) ^ r);
            }

            int d = r - ((idx + r) * 973 + (Integer.reverse(y) ^ r));
            // The shift amount is basePhase & 31, so it stays in 0..31. Minus binds tighter than
            // ^, so the right side reads d ^ ((d >>> shift) - (seed ^ basePhase)).
            mix = d ^ (d >>> (basePhase & 31)) - (seed ^ basePhase);
            basePhase += y ^ mix;

            // The mixed int is cast to long and shifted left 32, which moves it to the high half
            // and drops its sign extension. The & mask keeps basePhase's sign from spreading into
            // the high half: with basePhase = -1, the masked value is 0xFFFFFFFFL instead of all
            // 64 bits set.
            out.add(Long.valueOf((long) (Integer.rotateLeft(basePhase, 21) + y ^ mix) << 32
                    ^ basePhase & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Scans at most 32 elements and returns the last index whose check equals target, or -1 when
     * none does or the input is null or empty. It keeps scanning after a match. The check comes
     * from mix, phase and q, which start from seed and target and advance once per index.
     */
    public int indexOfHash(int[] values, int target) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed ^ target;
        int phase = 654547883;
        int q = Integer.reverse(mix) ^ 0x27039bab;
        int found = -1;

        for (int i = 0; i < n; ++i) {
            int value = values[i];

            int u0 = Integer.rotateLeft(mix, mix & 31);
            int s = seed;
            int w0 = (phase ^ u0 + (q >>> (s & 0x1F))) - (mix + q) * 749;

            // The product w0 * mix wraps on overflow, and the comparison uses the wrapped int to
            // choose between subtracting a multiply-rotate term and an unsigned self-shift.
            if (w0 * mix < w0) {
                mix -= (w0 + q) * 341 + Integer.rotateLeft(w0, s & 31);
                Integer.reverseBytes(q);
            } else {
                mix ^= mix >>> (w0 & 31) ^ (q ^ q);
            }

            int t1 = Integer.rotateLeft(q, q & 31);
            phase = t1 ^ (t1 ^ q ^ t1 - mix);
            q += q * q - (phase + mix) * 137;

            int check = Integer.rotateLeft(phase, 22) ^ mix ^ q;
            if (check == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one int per element for at most 32 elements. acc, p and mode carry over from one
     * element to the next, so identical inputs at different positions usually give different
     * outputs.
     */
    public int[] transformInts(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[n];
        int acc = seed;
        int p = 654547523;
        int mode = Integer.reverse(acc) ^ 0x27039a43;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // This reduces to acc >>> (v & 31), an unsigned shift by the element's low five bits.
            // A shift of 0 keeps acc.
            acc = acc - acc + (acc >>> (v & 0x1F));
            // The low two bits of p ^ v pick the update. 1 sets p to the lowest set bit of v,
            // since p ^ p cancels (v = 12 makes p = 4, and v = 0 makes p = 0). 3 grows mode, 2
            // adds a seed term to acc, and 0 adds v * p to acc.
            int sel = (p ^ v) & 3;

            if (sel != 0) {
                if (sel == 1) {
                    p = Integer.lowestOneBit(v) ^ p ^ p;
                } else if (sel != 2) {
                    mode += (mode + mode) * 679;
                } else {
                    int s = seed;
                    acc += (p ^ s) - Integer.rotateLeft(p, s & 0x1F);
                }
            } else {
                acc += v * p;
            }

            int t = mode + ((seed | mode) ^ mode & 0x2BF);
            mode = t - (p + t) * 951;
            // Reads (rotateLeft(p, 29) - mode) ^ acc, because subtraction binds tighter than ^.
            out[i] = Integer.rotateLeft(p, 29) - mode ^ acc;
        }
        return out;
    }

    /**
     * Like indexOfHash, it returns the last matching index or -1 and keeps scanning after a match.
     * Here each element v enters t and the rounds, so the match depends on the values.
     */
    public int indexOfMixed(int[] values, int target) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int state = seed ^ target;
        int p = 654547269;
        int q = Integer.reverseBytes(state) ^ 0x27039945;
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (q + v) * 659;
            int u = t & 0x208 ^ (t | t) ^ q >> (p & 31);
            // Under wrapping arithmetic u - (u - seed) equals seed, so each element's rounds start
            // from state = seed.
            state = u - (u - seed);

            int rounds = 4;
            while (rounds-- > 0) {
                // rounds takes 3, 2, 1 and 0 inside the body. On the last pass state * 0 == 0
                // always holds and the add branch runs. With rounds = 1 the test holds only when
                // state is 1, and with 3 or 2 it holds for the wrapped products that equal rounds.
                if (state * rounds == rounds) {
                    state += p + v ^ state - v;
                } else {
                    q = q ^ state ^ seed + state;
                }
            }

            p += (q | p) ^ q & 0x11b;
            // Reads ((rotateLeft(p, 11) - q) ^ state) == target, with the assignment keeping the
            // latest match.
            if ((Integer.rotateLeft(p, 11) - q ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes. key enters only through the first
     * element's st = key ^ seed. After that, st is what the three-pass loop left for the previous
     * byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[n];

        int st = key ^ seed;
        int mix = Integer.reverse(st) ^ 0x270399A2;

        int i = 0;
        while (i < n) {
            byte v = data[i];

            // The seed's low five bits are masked, so the rotate distance is 0..31.
            Integer.rotateLeft(mix, seed & 31);

            for (int j = 0; j < 2; j++) {
                int s = seed;
                mix += (s + mix) * 583 ^ st * s;
            }

            // v is a signed byte, so v & 31 still gives a rotate distance in 0..31 for negative
            // bytes.
            int step1 = (st + (0x270399A2 ^ mix) ^ 0x270399A2) - Integer.rotateRight(mix, v & 31);
            mix = step1 + (654547202 + Integer.rotateRight(step1, 2));

            // st is reset to a constant before the three-pass loop, so only the loop's result
            // carries on to the next byte.
            st = 654546976;
            int k = 3;
            do {
                // The unsigned shift yields a non-negative int that is compared as signed against
                // mix. A negative mix therefore always takes the st branch.
                if (654547362 >>> (st & 31) >= mix) st ^= mix ^ 0x270399A2;
                else mix ^= Integer.reverseBytes(mix) ^ 0x270399A2;
            } while (--k > 0);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i++] = (byte) (Integer.rotateLeft(654547362, 8) ^ st ^ mix);
        }
        return out;
    }

    /**
     * Derives one int per element, for at most 32, then sorts the derived values, not the inputs.
     * The original element order cannot be recovered from the result.
     */
    public int[] sortIntsBy(int[] values, boolean desc) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547224;
        int u = Integer.bitCount(mix) ^ 0x27039918;
        int[] res = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            int t = p ^ ((mix | v) ^ mix & 0x2ef ^ (Integer.lowestOneBit(mix) ^ p));
            int w = t ^ Integer.rotateLeft(u, u & 31) - (t + u) * 257;
            int bits = Integer.bitCount(w) ^ w;
            int prod = mix * w;
            u += bits + prod;
            p = w ^ prod - Integer.rotateLeft(u, seed & 31);

            // Shifts bind tighter than &, so sel is (p >>> (mix & 31)) & 3, and all four values
            // 0..3 are possible.
            int sel = p >>> (mix & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int s = seed;
                        // Arithmetic minus logical shift gives 0 when u is non-negative or the
                        // shift is 0. For u = -8 and shift 1 it adds -4 - 2147483644, which is
                        // -2147483648.
                        u += (u >> (s & 31)) - (u >>> (s & 31));
                    } else {
                        u -= u - seed - Integer.rotateRight(p, p & 31);
                    }
                } else {
                    u += Integer.highestOneBit(seed) ^ p;
                }
            } else {
                mix = seed * p - v * u;
            }

            mix = (Integer.reverse(u) ^ mix) - (mix ^ Integer.lowestOneBit(mix));

            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(p) ^ u) <= u) u += Integer.rotateLeft(mix, mix & 31);
                else p ^= Integer.rotateLeft(p, seed & 31);
            }

            res[i++] = Integer.rotateLeft(p, 13) + u ^ mix;
        }

        // selection sort, descending when desc is set
        for (int a2 = 0; a2 < n; a2++) {
            // Each pass finds the extreme of res[a2..n-1] and swaps it into a2, using at most 496
            // comparisons for 32 items. Strict comparisons keep the earliest of equal values, and
            // best == a2 swaps a slot with itself. Ascending {5, 1, 3} becomes {1, 5, 3}, then {1,
            // 3, 5}.
            int best = a2;
            for (int b = a2 + 1; b < n; b++) {
                if (desc) {
                    if (res[b] > res[best]) best = b;
                } else {
                    if (res[b] < res[best]) best = b;
                }
            }
            int tmp = res[a2];
            res[a2] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with mix seeded from key ^ seed. p and
     * u chain across bytes.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int mix = key ^ seed;
        byte[] out = new byte[n];
        int p = 654547349;
        int u = Integer.bitCount(mix) ^ 0x27039995;
        int i = 0;

        while (i < n) {
            byte bb = data[i];
            // bb is sign-extended, so bytes 0x80 to 0xFF enter as -128 to -1.
            int t = u + (u ^ bb) + bb - ((seed | mix) ^ mix & 0x216);

            for (int k = 0; k < 4; k++) {
                t = mix << (seed & 31);
                p -= p + p;
            }

            // Reads t - ((t + mix) ^ ((t + t) * 655)), because + and * bind tighter than ^.
            int w = t - (t + mix ^ (t + t) * 655);
            mix += Integer.rotateRight(mix, w & 31) + (w + p) * 569;
            int z = w - Integer.rotateRight(mix, seed & 31);
            // The shift p >>> (bb & 31) uses the byte's low five bits, so negative bytes still
            // give a distance in 0..31.
            u = z + ((p >>> (bb & 31)) - ((z | p) ^ z & 0x36A));
            p += ((u | u) ^ u & 0x51) + (p + u) * 181;

            out[i++] = (byte) (Integer.rotateLeft(p, 21) + u ^ mix);
        }
        return out;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, and null is treated as
     * "". State r, mix and a carries from char to char.
     */
    public String hashString(String s) {
        int mix = seed;
        int a = 654548028;
        int r = Integer.bitCount(mix) ^ 0x27039c3c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < n) {
            // The chars are read backwards from index n - 1. For input "abc" the first output char
            // is derived from 'c'.
            char ch = s.charAt(n - 1 - i);
            int t = a ^ a * ch;
            r -= r ^ t;
            // sel is (r * t) & 3. Value 1 updates mix with ch, 2 and 3 both subtract a masked term
            // from r, and 0 updates mix from seed and t.
            int sel = r * t & 3;

            if (sel != 0) {
                if (sel != 1) {
                    r -= ((r | mix) ^ r & 0x204) + ((t | mix) ^ t & 0x14D);
                } else {
                    mix ^= (r + t) * 741 + (r - ch);
                }
            } else {
                mix ^= t - t ^ (seed + t) * 195;
            }

            int u = mix ^ (Integer.bitCount(ch) ^ t) - (t + ch);
            mix = u ^ (Integer.reverseBytes(seed) ^ r) - r * u;
            a = t - mix * ch;

            for (int j = 0; j < 2; ++j) {
                // Compares r, rotated by a's low five bits, with the pass counter j (0 or 1). Most
                // passes take the multiply branch on mix.
                if (Integer.rotateRight(r, a & 31) == j) {
                    a ^= (Integer.reverse(ch) ^ r) + (r - mix);
                } else {
                    mix = (mix + a) * 975;
                }
            }

            // Masking to 6 bits and adding 0x20 keeps every char in 32..95: a masked value of 0
            // gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(a, 11) ^ mix ^ r) & 0x3F) + 0x20));
            i++;
        }

        return sb.toString();
    }

    /**
     * Same key shape and count-or-insert as countEntries, but each item's String.hashCode, or 0
     * for null, feeds state and p. Equal items at different positions can still get different
     * suffixes.
     */
    public Map<String, Integer> tallyEntries(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        Map<String, Integer> m = new LinkedHashMap<>();
        int state = seed;
        int p = 654547096;
        int q = Integer.bitCount(state) ^ 0x27039898;

        for (int i = 0; i < n; i++) {
            String key = items[i];
            int hash = key == null ? 0 : key.hashCode();

            q ^= (Integer.bitCount(p) ^ p) - (Integer.highestOneBit(q) ^ state);
            // Only the lowest set bit of hash enters here. The full hash enters through p in the
            // four rounds below.
            state = Integer.reverseBytes((state + ((Integer.lowestOneBit(hash) ^ state) - (p >> (state & 31)))) * p
                    ^ ((seed | q) ^ q & 0x1e4)) ^ q ^ p * p;

            int rounds = 4;
            while (rounds-- > 0) {
                p += (q + hash) * 201 - (q - p);
                state += p << (p & 31);
            }

            String base0 = items[i];
            String base1 = base0 == null ? "" : base0.trim();

            // The mask keeps 5 bits, so the suffix is one of "0" to "1f".
            String hex = Integer.toHexString((Integer.rotateLeft(p, 16) ^ state ^ q) & 31);
            String outKey = base1 + hex;

            Integer prev = m.get(outKey);
            m.put(outKey, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Copies every entry of src, in src's iteration order, into a new LinkedHashMap. Each key
     * becomes prefix + String.valueOf(key) + an unpadded hex suffix and each value becomes
     * String.valueOf(value), so null keys and values become "null". Null src gives an empty map
     * and null prefix counts as "". Rewritten keys that coincide overwrite earlier entries, so the
     * result can have fewer entries than src.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int mix = seed;
        int start = 654547366;
        int cursor = Integer.reverseBytes(mix) ^ 0x270399A6;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : src.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();

            int s = seed;
            int diff = mix - s;
            int t = ((cursor | diff) ^ cursor & 0x21C) - (diff & 0x91 ^ (diff | hash));
            // cursor carries from entry to entry, so a key's suffix depends on every entry before
            // it.
            cursor = Integer.rotateLeft(cursor, s & 31) + (t << (cursor & 31));

            int q = t + ((seed | t) ^ t & 0x2D1);
            int bits = 4;
            int sh;
            // The do-while runs four passes. sh keeps the last pass's value for the final mix
            // below.
            do {
                sh = q & 31;
                int u = start + (Integer.rotateRight(q, sh) + q * start);
                int s2 = seed;
                start = u + (((cursor | s2) ^ cursor & 0x17B) - ((s2 | u) ^ u & 0x277));
            } while (--bits > 0);

            mix = (start ^ hash ^ Integer.rotateRight(q, sh)) + q;

            // toHexString treats the int as unsigned, so the suffix has 1 to 8 digits: -1 gives
            // "ffffffff" and 0 gives "0".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(start, 31) + cursor ^ mix),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per input char for the first 64 chars, read backwards, and null is
     * treated as "". acc is the only state carried between chars.
     */
    public String digestString(String s) {
        int rr = seed;
        Integer.reverse(rr);
        s = (s == null ? "" : s);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 654547805;

        int j = 0;
        while (j < n) {
            char ch = s.charAt(n - 1 - j);
            acc ^= Integer.reverseBytes(acc) ^ rr;
            // XOR with itself makes t zero, so the inner term ((t | ch) ^ t & 0xEE) reduces to ch.
            int t = rr ^ rr;

            for (int k = 0; k < 3; k++) {
                // Each of the three passes roughly doubles acc, subtracts ch and XORs with the
                // bit-reversed seed, so every char enters acc three times.
                acc = acc + (acc + t - ((t | ch) ^ t & 0xEE)) ^ Integer.reverse(seed);
            }

            sb.append((char) (((Integer.rotateLeft(acc, 7) - t ^ rr) & 0x3F) + 32));
            j++;
        }
        return sb.toString();
    }

    /**
     * Same key shape and counting as countEntries. Here each item's hash sets the shift on p, and
     * mix and p carry across items.
     */
    public Map<String, Integer> tallyDigest(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        int mix = seed;
        int p = 0x27039b82 ^ Integer.reverseBytes(mix);
        Map<String, Integer> r = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = items[i];
            int hh = k == null ? 0 : k.hashCode();

            int u = seed + p;
            int rounds = 2;
            do {
                // (u ^ p) == u holds exactly when p is 0, so the mix branch runs only for p == 0.
                if ((u ^ p) == u) {
                    mix ^= u - u ^ seed + u;
                } else {
                    u = u * mix - ((p | mix) ^ p & 0x7C);
                }
            } while (--rounds > 0);

            // Addition binds tighter than ^, and u ^ u is 0, so this is u ^ (p >> (hh & 31)). The
            // hash's low five bits pick the shift.
            int t = u ^ (u ^ u) + (p >> (hh & 31));

            int m = 4;
            while (m-- > 0) {
                int sh = mix << (t & 31);
                t += sh ^ sh;
                p -= Integer.rotateRight(mix, t & 31);
            }

            mix ^= Integer.highestOneBit(t) ^ t;

            String key = items[i];
            String kk = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 8) - p ^ mix) & 31);

            Integer prev = r.get(kk);
            r.put(kk, prev == null ? 1 : (prev + 1));
        }
        return r;
    }

    /**
     * Returns one double per element for at most 32. Each value is multiplied by an integer in
     * 1..128 and divided by |acc| + 1, which is at least 1, so there is no division by zero. The
     * sign of each value is kept, zeros stay zero, and NaN and infinities pass through as NaN and
     * infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        double[] res = new double[n];

        int mix = seed;
        int acc = 0x270398AD ^ Integer.reverseBytes(mix);

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int x = acc + acc + acc * mix;
            Integer.rotateRight(acc, seed & 31);
            Integer.bitCount(seed);

            for (int j = 0; j < 3; j++) {
                acc ^= x >> (x & 31);
            }

            int y = x + acc;
            // Reads mix ^= (y - bits) ^ (mix - mix), so the element's bits enter through y - bits.
            mix ^= y - bits ^ mix - mix;
            int z = y + y ^ (Integer.reverseBytes(acc) ^ y) ^ y;
            int w = z - (Integer.highestOneBit(seed) ^ z);

            // Casting acc to double before Math.abs avoids int overflow: acc = Integer.MIN_VALUE
            // gives a divisor of 2147483649.0.
            res[i] = values[i] * (((Integer.rotateLeft(w, 2) ^ mix ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    /**
     * Mixes x, y and seed into p, z, u and r, then takes the gcd of |x| + (r & 0xFF) + 1 and |y| +
     * (p & 0xFF) + 1 and XORs in r, rotated p and u.
     */
    public long combinePairHashed(int x, int y) {
        int k = x ^ y ^ seed;
        int q = Integer.reverse(k) ^ 0x27039b3f;
        int p = ((0x27039b3f | k) ^ k & 0xDB) - (q - seed);
        int z = k + (p * p + (k << (p & 31)));

        int u;
        // An arithmetic shift leaves p unchanged when the distance is 0 or p is 0 or -1, and those
        // cases take the else branch.
        if (p >> (z & 31) != p) {
            Integer.rotateLeft(z, x & 31);
            u = (p + p) * 671;
        } else {
            u = q + (p - q - p * q);
        }

        int j = 2;
        do {
            // z ^ z is 0, so the test is p >= 0, and in that case u becomes p - p, which is 0.
            if ((z ^ z) <= p) u = p - p;
            else z = (z | u) ^ u & 0x3cc ^ (Integer.highestOneBit(p) ^ u);
        } while (--j > 0);

        // Twice x is subtracted from u, with wrapping. r's low byte feeds top below.
        int r = u - x - x;

        long top = Math.abs((long) x) + (r & 0xFF) + 1L;
        long bot = Math.abs((long) y) + (p & 0xFF) + 1L;

        while (true) {
            long prev = top;
            top = bot;
            if (top == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(p, 9) ^ u);
            }
            bot = prev % top;
        }
    }

    /**
     * Hashes at most 16 rows by 16 columns of a possibly jagged grid into a long. Null rows are
     * skipped without touching the state, and a null or empty grid returns the packed starting
     * state. a and b chain across cells in row-major order.
     */
    public long hashMatrix(int[][] grid) {
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int mix = seed;
        int a = 654547039;
        int b = Integer.reverse(mix) ^ 0x2703985f;

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int d = a - b;

                // The test uses the wrapped product, so large d can flip it.
                if ((d + d) * 335 >= d) {
                    d = (d + mix) * 79 ^ ((mix | a) ^ mix & 0x259 ^ a - v);
                } else {
                    a ^= (Integer.reverseBytes(d) ^ mix) + (Integer.bitCount(seed) ^ mix);
                }

                a -= Integer.rotateLeft(d, v & 31) - Integer.rotateRight(mix, mix & 31);
                b = d + (Integer.lowestOneBit(seed) ^ a);
            }
        }

        // Same packing as expandToLongs: the mixed int fills the high 32 bits and a, masked to
        // avoid sign extension, fills the low 32.
        return (long) (Integer.rotateLeft(a, 14) - b ^ mix) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another through seed-dependent arithmetic with no loop over input. The three
     * passes below only adjust v and w.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int u = Integer.reverse(t) ^ 0x270399D7;
        int v = (x ^ 0x270399D7) + 1963642245;
        int s = seed;
        int w = t + (u - (u - x)) * s;
        int z = s * w;

        int i = 3;
        do {
            // Each pass either subtracts w + v from v or subtracts 2v from w, chosen by comparing
            // w ^ z with v.
            if ((w ^ z) > v) v -= w + v;
            else w -= (z ^ z) + (v + v);
        } while (--i > 0);

        // The inner argument reads (v * seed) ^ (w - w), which is v * seed, and that product is
        // rotated left by 9 before the XORs.
        return Integer.rotateLeft(v * seed ^ w - w, 9) ^ w ^ z;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks. A chunk closes after any char whose
     * check bit is 0, and leftover chars form a final chunk. Joining the chunks gives the reversed
     * prefix: "abc" could give ["cb", "a"]. An empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int base = seed;
        int p = 654547948;
        int rra = Integer.reverse(base) ^ 0x27039bec;
        String src = (s == null ? "" : s);
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = src.charAt(n - 1 - i);

            int[] buf = new int[2];
            // base -= base - p sets base to p.
            base -= base - p;
            buf[0] = (rra + rra) * 753;
            buf[1] = base * rra;
            for (int j = 0; j < 2; j++) {
                p -= (buf[j] | p) ^ p & 0x94;
            }
            p += p >>> (rra & 31);
            rra = Integer.lowestOneBit(ch) ^ base;

            cur.append(ch);

            // Only bit 0 of the mixed value decides the split, so most inputs break into several
            // short chunks.
            if (((Integer.rotateLeft(p, 27) ^ base ^ rra) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index whose check equals target, or -1, scanning at most 32 elements
     * without stopping early. The element t enters buf[2], u and mix, so matches depend on the
     * values as well as their order.
     */
    public int indexOfSeeded(int[] values, int target) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int found = -1;
        int mix = seed ^ target;
        int k = 654547793;
        int base = Integer.reverse(mix) ^ 0x27039b51;

        int i = 0;
        while (i < n) {
            int[] buf = new int[4];
            int t = values[i];
            buf[0] = (mix | k) ^ mix & 0x1d3;
            buf[1] = Integer.reverse(base) ^ mix;
            buf[2] = mix ^ t;
            buf[3] = k + base;
            for (int j = 0; j < 4; j++) {
                k = buf[j] * base ^ mix * mix;
            }

            int u = base - ((Integer.highestOneBit(k) ^ base) - (base + t) * 665);
            int w = Integer.lowestOneBit(u) ^ mix;
            int s = seed;
            int z = mix + (w + (u + s) * 63);
            // Reads mix = z * (1 - t) under wrapping arithmetic, so an element equal to 1 sets mix
            // to 0.
            mix = z - t * z;
            k += ((u | mix) ^ u & 0x1a9) - (s + k) * 243;
            int y = Integer.reverseBytes(k) ^ k;
            base = (u ^ Integer.reverseBytes(u)) + y;

            // Reads ((rotateLeft(k, 31) - base) ^ mix) == target.
            if ((Integer.rotateLeft(k, 31) - base ^ mix) == target) found = i;
            i += 1;
        }
        return found;
    }

    /**
     * Hashes at most 16 by 16 cells with the same row handling as hashMatrix, but different state
     * updates and packing constants.
     */
    public long hashGrid(int[][] grid) {
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int mix = seed;
        int p = 654547660;
        int q = Integer.reverse(mix) ^ 0x27039acc;

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads mix ^ ((p - mix) + (cell + q) * 299), because + and * bind tighter than ^.
                int t = mix ^ p - mix + (grid[i][j] + q) * 299;

                int rounds = 4;
                while (rounds-- > 0) {
                    // Four rounds, each mixing t, p and seed into q and multiplying by 731.
                    q = (q - (t + p + (p ^ q)) + seed) * 731;
                }

                // p - p is 0 and p ^ (reverse(q) ^ p) cancels, so p becomes Integer.reverse(q).
                p ^= p - p + (Integer.reverse(q) ^ p);
                mix = t * p;
                int d = p - p;
                if (d <= 1) {
                    mix += Integer.rotateLeft(mix, q & 31);
                } else {
                    p = d;
                }
            }
        }

        // The high half is rotateLeft(p, 13) ^ mix ^ q and the low half is p masked to 32 bits.
        return (long) (Integer.rotateLeft(p, 13) ^ mix ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Scatters the first 64 chars, read forwards, into 15 buckets. Each char adds 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n, and a null or empty string gives all
     * zeros.
     */
    public int[] bucketChars(String s) {
        int mix = seed;
        int p = 654547947;
        int q = Integer.reverseBytes(mix) ^ 0x27039beb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Shifts bind tighter than &. A left shift by 2 or more clears the two low bits, so
            // sel is nonzero only when p & 31 is 0 or 1.
            int sel = mix << (p & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= mix << (q & 31);
                } else {
                    q += seed + mix ^ q + mix;
                }
            } else {
                mix = mix * mix + (p - ch);
            }

            int t = mix + (mix ^ ch);
            mix = t - ((ch | t) ^ t & 0x1d5);
            p ^= ((q | mix) ^ q & 0x1cc) + q * p;
            // Clearing the sign bit before % 15 keeps the index in 0..14. The amount added, (q &
            // 3) + 1, lies in 1..4.
            buckets[((Integer.rotateLeft(p, 23) - q ^ mix) & 0x7FFFFFFF) % 15] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into z, v and r, then takes the gcd of |x| + (z & 0xFF) + 1 and |y| + (v
     * & 0xFF) + 1 and XORs in z, rotated v and r.
     */
    public long combinePairShifted(int x, int y) {
        int t = x ^ y ^ seed;
        int q = Integer.reverseBytes(t) ^ 0x27039bc2;
        int p = ((0x27039bc2 | q) ^ q & 0x1c5) - Integer.rotateLeft(q, 2);

        int u;
        // Chooses between rotating p by t's low bits and a simple t - x.
        if (((p | x) ^ p & 0x35c) < p) {
            t = Integer.rotateRight(p, t & 31) + ((t | t) ^ t & 0x24c);
            u = q - ((t | p) ^ t & 0x378);
        } else {
            u = t - x;
        }

        int s = seed;
        int v = p + (t + s);
        int w = u ^ v >> (s & 31);
        int z = t + ((t + t) * 275 + (v + x));
        int r = w - w * w;
        // r, v and seed are fixed inside the loop, so z gains the same term three times.
        for (int k = 0; k < 3; k++) {
            z += r ^ v ^ v - seed;
        }

        // Both gcd operands are at least 1, so the loop below ends with a positive gcd in prev.
        long top = Math.abs((long) x) + (z & 0xFF) + 1L;
        long bot = Math.abs((long) y) + (v & 0xFF) + 1L;

        while (true) {
            long prev = top;
            top = bot;
            if (top == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(v, 8) ^ r);
            }
            bot = prev % top;
        }
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with mix seeded from key ^ seed. mix,
     * p and q carry across bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int mix = key ^ seed;
        int p = 654547766;
        int q = Integer.bitCount(mix) ^ 0x27039b36;
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bb = data[i];
            // Reads q ^ (q + bb), with bb sign-extended, so bytes 0x80 to 0xFF enter as -128 to
            // -1.
            int t = q ^ q + bb;
            mix -= (t >> (p & 31)) - t * bb;
            int u = mix - p;
            // Reads (mix + u) & 3, because + binds tighter than &.
            int sel = mix + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= seed + mix;
                } else {
                    u += Integer.lowestOneBit(bb) ^ mix;
                }
            } else {
                p = (Integer.reverse(u) ^ mix) - (u - bb);
            }
            q = u ^ ((mix | mix) ^ mix & 0x18c) - u * mix;
            out[i] = (byte) (Integer.rotateLeft(p, 8) + q ^ mix);
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, visiting them from index n - 1 down to 0, so reversing
     * the input changes the result.
     */
    public long hashLongsReversed(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547965;
        int q = Integer.reverse(mix) ^ 0x27039bfd;

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long into an int by XORing its halves: 0x0000000100000002L gives 3.
            int h = (int) (v ^ v >>> 32);
            int t = q - ((p + mix) * 431 - ((seed | mix) ^ mix & 0x97));
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.bitCount(p) ^ p;
                t = (t & 0x224 ^ (t | j)) + (p + t) * 209;
            }

            int s = seed;
            q = t - (p ^ s) ^ p << (mix & 31);
            // Reads (s + mix) & 3. Value 2 replaces p with q ^ h, 1 folds h into p, 3 grows mix,
            // and 0 multiplies p into itself.
            int sel = s + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += (p + p) * 9 - (mix - q);
                    } else {
                        p = q ^ h;
                    }
                } else {
                    p ^= ((q | q) ^ q & 0x24a) + (mix - h);
                }
            } else {
                p -= p * q;
            }
        }
        return (long) (Integer.rotateLeft(p, 26) + q ^ mix) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Same chunking idea as splitChunks, but bit 2 of the check decides a split and the chunks
     * come back as an array. Joining them gives the first 64 chars reversed, and null gives an
     * empty array.
     */
    public String[] splitReversed(String s) {
        int mix = seed;
        int p = 654547383;
        int q = Integer.reverse(mix) ^ 0x270399b7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            q = (mix - (q + mix) ^ q) - (p ^ p);
            p += seed ^ p ^ p * ch;
            mix = (q | p) ^ q & 0x328;

            int rounds = 4;
            while (rounds-- > 0) {
                int sd = seed;
                // The product equals p when p is 0 or seed is 1, and that selects the subtract
                // branch.
                if (p * sd != p) {
                    q += (Integer.reverseBytes(ch) ^ q) - (p >> (ch & 31));
                } else {
                    q -= sd * p ^ p + p;
                }
            }

            cur.append(ch);
            // A chunk closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(p, 17) - q ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals: out[i] is the sum of the packed per-element longs for elements 0..i,
     * and the sum wraps on long overflow. Per-element terms 5 and 7 would give {5, 12}. Null input
     * gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547308;
        int q = Integer.reverseBytes(mix) ^ 0x2703996c;
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p + ((p ^ v) + (q + v));
            // Reads (t + v) & 3. Value 0 sets p from t, mix and v, 1 uses q-based left and right
            // terms, and 2 and 3 both use mix-based terms.
            int sel = t + v & 3;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = mix - t;
                    right = seed * mix;
                } else {
                    left = q ^ v;
                    right = q << (t & 31);
                }
                p = t - (left + right);
            } else {
                p = t ^ mix - v;
            }

            int s = seed;
            int u = mix - ((q | s) ^ q & 0x296);
            int w = q ^ ((s + p) * 231 ^ q * q);
            mix = u - (v * p ^ (Integer.reverseBytes(u) ^ w));
            int s2 = seed;
            int z = (w ^ mix) - p * s2;
            int r = z ^ ((s2 | z) ^ z & 0x24f ^ (Integer.highestOneBit(mix) ^ p));
            q = r ^ r - p;
            // The packed term's high half is rotateLeft(p, 16) ^ mix ^ q and its low half is p
            // masked to 32 bits, before it is added to total.
            total += (long) (Integer.rotateLeft(p, 16) ^ mix ^ q) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives one int per element for at most 32, then sorts the derived ints. The selection sort
     * matches sortIntsBy and differs only in folding the direction test into a ternary.
     */
    public int[] sortMixedInts(int[] values, boolean desc) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547972;
        int q = Integer.reverseBytes(mix) ^ 0x27039c04;
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p ^ (q * v ^ q + p);
            int u = q + (mix >>> (t & 31));
            int sel = (u + u) * 905 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t = Integer.rotateLeft(t, v & 31);
                } else {
                    mix = (Integer.reverseBytes(mix) ^ t) + (mix - u);
                }
            } else {
                t += (u | u) ^ u & 0x22c;
            }

            int w;
            // u is shifted left by its own low five bits, and the result is compared as a signed
            // int with the raw element v.
            if (u << (u & 31) < v) {
                w = u ^ t * mix + (mix - seed);
                mix -= t ^ t;
            } else {
                w = u ^ (Integer.highestOneBit(mix) ^ t) - (mix - v);
            }
            Integer.lowestOneBit(w);

            p = t - (mix >>> (mix & 31));
            q = (p + mix) * 973;
            res[i] = Integer.rotateLeft(p, 24) + q ^ mix;
        }

        // selection sort, descending when desc is set
        for (int a2 = 0; a2 < n; a2++) {
            // Strict comparisons keep the first of equal values as best. Descending {2, 9, 4}
            // becomes {9, 2, 4}, then {9, 4, 2}.
            int best = a2;
            for (int b = a2 + 1; b < n; b++) {
                if (desc ? res[b] > res[best] : res[b] < res[best]) best = b;
            }
            int tmp = res[a2];
            res[a2] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Hashes at most 16 by 16 cells of a possibly jagged grid, skipping null rows. p, q and mix
     * chain across cells in row-major order.
     */
    public long hashGridRows(int[][] grid) {
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int mix = seed;
        int p = 654548027;
        int q = Integer.reverseBytes(mix) ^ 0x27039c3b;

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                for (int k = 0; k < 3; k++) {
                    p -= (q + q) * 385;
                    // mix ^ mix cancels and mix does not change in this loop, so three XORs of
                    // seed * mix leave q as if it had been XORed once.
                    q ^= mix ^ mix ^ seed * mix;
                }

                int t = p - (seed ^ q);
                int u = mix ^ q - q - (Integer.highestOneBit(q) ^ mix);
                q -= t * q ^ Integer.rotateRight(u, t & 31);
                p = t + ((t ^ q) + (t + v) * 729);
                // The unsigned shift result is compared as signed with the cell value, so a
                // negative shifted value (only possible with a shift of 0) loses to any v.
                if (u >>> (p & 31) > v) {
                    // Reads u - (u - p), which is p, so mix takes p's current value.
                    mix = u - (u - p);
                    p ^= Integer.rotateRight(p, mix & 31) - (mix ^ q);
                } else {
                    mix = u + u ^ u + p;
                }
            }
        }

        return (long) (Integer.rotateLeft(p, 1) + q ^ mix) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 by 16 cells with the same row handling as hashGridRows, using one short
     * update chain per cell.
     */
    public long hashGridCells(int[][] grid) {
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int mix = seed;
        int p = 654547204;
        int q = Integer.reverseBytes(mix) ^ 0x27039904;

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = p - ((q | v) ^ q & 0x2a6);
                int u = mix + (v + t);
                p = t - (((q | t) ^ q & 0x2b5) + q);
                int w = q ^ q - u - (u ^ Integer.reverseBytes(u));
                // Reads (w >> (w & 31)) ^ (w + p), an arithmetic shift of w by its own low five
                // bits XORed with w + p.
                mix = w >> (w & 31) ^ w + p;
                q = w ^ (Integer.lowestOneBit(p) ^ mix);
            }
        }

        return (long) (Integer.rotateLeft(p, 1) - q ^ mix) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Emits one char in 32..95 per input char for the first 64 chars, read backwards, and null is
     * treated as "".
     */
    public String encodeString(String s) {
        int mix = seed;
        int p = 654547157;
        int q = Integer.reverse(mix) ^ 0x270398d5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Equivalent to p - p * (q - ch) under wrapping arithmetic, so each char scales into
            // p.
            int t = p - (q * p - s.charAt(n - 1 - i) * p);
            for (int k = 0; k < 3; k++) {
                // q -= q + t sets q to -t whatever q held, so after the loop q is -t.
                q -= q + t;
            }
            p = t - (t >> (mix & 31));
            int u = q - Integer.rotateLeft(q, q & 31);
            int sd = seed;
            int w = u ^ ((p | mix) ^ p & 0x108 ^ mix + sd);
            q = w ^ sd * w;
            // Reads ((rotateLeft(p, 9) - q) ^ mix) & 0x3F, plus 32.
            sb.append((char) (((Integer.rotateLeft(p, 9) - q ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another using seed and x only. A single branch chooses between updating q
     * and rebuilding t.
     */
    public int foldInt(int x) {
        int t = seed ^ x;
        int q = Integer.reverse(t) ^ 0x27039a36;
        int u = 654547510 + t - Integer.rotateLeft(t, t & 31);
        int s = seed;
        int w = u ^ t + s;
        // q + q wraps on overflow, so large positive q can make the sum negative and take this
        // branch.
        if (q + q < 24) {
            q ^= (q >> (q & 31)) - (w + w) * 159;
        } else {
            t = (w | s) ^ w & 0x149;
        }

        int z = t + ((t << (s & 31)) - (Integer.reverseBytes(x) ^ q));
        int k = 4;
        int r;
        do {
            Integer.lowestOneBit(z);
            r = (seed + z) * 673;
        } while (--k > 0);

        // Reads ((lowestOneBit(x) ^ z) - (q + r) * 327) ^ z ^ (rotateLeft(r, 4) - q), because -
        // and * bind tighter than ^.
        return (Integer.lowestOneBit(x) ^ z) - (q + r) * 327 ^ z ^ Integer.rotateLeft(r, 4) - q;
    }

    /**
     * Returns the last index whose check equals target, or -1, over at most 32 elements. Each
     * element enters through the sel branches and t, so both values and order matter.
     */
    public int findMatchIndex(int[] values, int target) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed ^ target;
        int p = 654547497;
        int q = Integer.bitCount(mix) ^ 0x27039a29;
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (mix >> (p & 31)) & 3 lies in 0..3. Value 0 sets q from p and v, 1 grows mix, 2 adds
            // (q + v) * 23 to p, and 3 rotates q by v's low bits.
            int sel = mix >> (p & 31) & 3;
            int rounds = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            p -= (Integer.reverseBytes(mix) ^ q) - (q >> (seed & 31));
                        } else {
                            q = q + v - Integer.rotateRight(q, v & 31);
                        }
                    } else {
                        p += (q + v) * 23;
                    }
                } else {
                    mix += p ^ mix;
                }
            } else {
                q = (p + v) * 771;
            }

            int t = p * mix ^ q * p ^ (Integer.reverse(v) ^ q);
            // rounds starts at 1, so this body runs exactly once per element.
            while (rounds-- > 0) {
                mix ^= (mix + q) * 441;
                q += t - t;
            }

            p = t + ((seed | q) ^ q & 0x1a8);
            // Reads ((rotateLeft(p, 2) - q) ^ mix) == target.
            if ((Integer.rotateLeft(p, 2) - q ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps x through a new BitMixer2 instance's mixInt and then through a seed-dependent mix. The
     * result therefore depends on BitMixer2 as well as on seed and x.
     */
    public int derivedInt(int x) {
        int h = new BitMixer2().mixInt(x);

        int t = seed ^ h;
        int q = Integer.reverse(t) ^ 0x270398CD;
        int s = seed;
        int u = t - (q + s);
        // The difference q - h wraps, so the comparison is on the wrapped int.
        if (q - h < 654547149) {
            u = u - (q * u + ((q | h) ^ q & 0x3e5)) ^ 654547149 >>> (s & 31);
        } else {
            q -= q * h;
        }

        int w = u + (u - h ^ u - s);
        int pivot = Integer.reverse(w);

        // Reads rotateLeft(pivot + shifted w + masked term, 18) + (q ^ (w + w) * 145), then ^ w.
        // Here + binds tighter than ^, and the * inside binds tighter than both.
        return Integer.rotateLeft(pivot + ((w << (pivot & 31)) + ((seed | w) ^ w & 0x35F)), 18)
                + (q ^ (w + w) * 145) ^ w;
    }

    /**
     * Counts keys shaped like those in countEntries for at most 32 items. Each item's hash, or 0
     * for null, enters t and buf[2], and mix carries across items.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int mix = seed;
        int phase = 0x27039889 ^ Integer.reverseBytes(mix);

        Map<String, Integer> counts = new LinkedHashMap<>();
        int n = items == null ? 0 : Math.min(items.length, 0x20);

        int idx = 0;
        while (idx < n) {
            String key = items[idx];
            int hash = key == null ? 0 : key.hashCode();

            int[] buf = new int[3];
            // The hash enters as (phase + hash) * 991, added to a masked mix of seed, phase and
            // mix.
            int t = (((seed + phase) * 795 | mix) ^ mix & 0x34F) + (phase + hash) * 991;
            buf[0] = t * phase;
            buf[1] = mix - mix;
            buf[2] = mix - hash;
            for (int j = 0; j < 3; j++) {
                mix = mix ^ buf[j] ^ ((seed | t) ^ t & 0x185);
            }
            mix ^= phase ^ phase;

            // The suffix is the low 5 bits of rotateLeft(t, 25) ^ mix ^ phase, written as unpadded
            // hex.
            String k = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 25) ^ mix ^ phase) & 31);

            Integer prev = counts.get(k);
            counts.put(k, prev == null ? 1 : prev + 1);

            idx++;
        }

        return counts;
    }

    /**
     * Hashes at most 32 longs in index order into one long, folding each into h by XORing its
     * halves.
     */
    public long hashLongs(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547688;
        int z = Integer.reverse(mix) ^ 0x27039AE8;

        int i = 0;
        while (i < n) {
            long v = values[i];
            int h = (int) (v ^ (v >>> 32));

            int t = p + ((mix | z) ^ mix & 0x20C);
            // z ^= highestOneBit(h) ^ z leaves z equal to the highest set bit of h: 0 when h is 0
            // and Integer.MIN_VALUE when h is negative.
            z ^= Integer.highestOneBit(h) ^ z;
            mix ^= seed + mix ^ mix << (z & 31);
            p = t ^ z * h;

            for (int k = 0; k < 2; k++) {
                int step;
                // lowestOneBit(k) is 0 for k = 0 and 1 for k = 1, so the test compares mix or mix
                // ^ 1 with 28.
                if ((Integer.lowestOneBit(k) ^ mix) != 28) {
                    z = z & 0x3A3 ^ (seed | z);
                    step = p >>> (h & 31);
                } else {
                    step = seed * mix;
                }
                z += step;
            }

            i += 1;
        }

        // The high half is (rotateLeft(p, 7) - z) ^ mix and the low half is p masked to 32 bits.
        return (long) (Integer.rotateLeft(p, 7) - z ^ mix) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Counts keys shaped like those in countEntries for at most 32 items. Only the low five bits
     * of each item's hash enter, as the shift s, so items whose hashes agree there drive the state
     * the same way.
     */
    public Map<String, Integer> countSlots(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        int mix = seed;
        int base = 654547529;
        int acc = Integer.bitCount(mix) ^ 0x27039a49;

        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String k = items[i];
            // s lies in 0..31, and a null item gives 0.
            int s = (k == null ? 0 : k.hashCode()) & 31;

            // base - (base << s) is 0 when s is 0. With s = 1 and base = 5 it is 5 - 10 = -5.
            int t = base - (base << s);
            mix ^= Integer.reverseBytes(seed) ^ t;
            base = t ^ (acc + acc) * 517;

            int steps = 2;
            while (steps-- > 0) {
                int sd = seed;
                // The unsigned shift is never negative, so the test only asks whether the shifted
                // mix is at least 8.
                if ((mix >>> (sd & 31)) >= 8) {
                    mix ^= acc ^ acc;
                } else {
                    acc = base ^ sd;
                }
            }

            // selector is (acc * mix) & 3. Value 3 adds base to mix and then XORs in base rotated
            // right by s.
            int selector = (acc * mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        base ^= acc ^ acc;
                    } else if (selector == 3) {
                        mix += base;
                        mix ^= Integer.rotateRight(base, s);
                    } else {
                        acc += Integer.highestOneBit(seed) ^ mix ^ mix + mix;
                    }
                } else {
                    acc += base + acc;
                }
            } else {
                mix ^= ((mix | mix) ^ mix & 0x347) + ((base | mix) ^ base & 0x13);
            }

            String prefix = k == null ? "" : k.trim();
            // Reads ((rotateLeft(base, 31) + acc) ^ mix) & 31 as the suffix.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(base, 31) + acc ^ mix) & 31);

            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);

            i++;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with mix seeded from key ^ seed. p,
     * mix and q carry across bytes.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int mix = key ^ seed;
        int p = 654547599;
        int q = Integer.reverseBytes(mix) ^ 0x27039a8f;
        byte[] out = new byte[n];

        int idx = 0;
        while (idx < n) {
            byte b = data[idx];
            // mix - mix is 0, so t is q ^ (mix ^ b), with b sign-extended.
            int t = q ^ (mix ^ b) + (mix - mix);

            int iter = 3;
            // Three passes, each feeding t and b into p and then rotating p into mix.
            do {
                p ^= t - p - (p - b);
                mix ^= Integer.rotateLeft(p, mix & 31);
            } while (--iter > 0);

            int u = t - (seed + p);
            q = u + ((mix << (u & 31)) - u * u);

            // The cast keeps the low 8 bits of rotateLeft(p, 19) ^ mix ^ q.
            out[idx++] = (byte) (Integer.rotateLeft(p, 19) ^ mix ^ q);
        }
        return out;
    }

    /**
     * Counts keys shaped like those in countEntries for at most 32 items. Each item's hash, or 0
     * for null, enters q and mix, and p, q and mix carry across items.
     */
    public Map<String, Integer> countMixed(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        int mix = seed;
        int p = 654547815;
        int q = Integer.reverse(mix) ^ 0x27039b67;
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String key = items[i];
            int h = key == null ? 0 : key.hashCode();

            int t = q ^ p - seed;
            int rounds = 4;
            do {
                // p ^= p ^ mix sets p to mix, and each pass of the do-while repeats this with
                // rounds at 4, 3, 2 and 1.
                p ^= p ^ mix;
                mix ^= p + rounds ^ Integer.rotateRight(mix, rounds & 31);
            } while (--rounds > 0);

            q = t - mix * h ^ (Integer.highestOneBit(h) ^ mix);
            Integer.rotateLeft(q, mix & 31);
            for (int j = 0; j < 3; j++) {
                p -= (q + q) * 957 - (mix << (seed & 31));
            }
            mix += mix - h + (q ^ p);

            // The suffix is the low 5 bits of (rotateLeft(p, 8) - q) ^ mix, written as unpadded
            // hex.
            String k = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 8) - q ^ mix) & 31);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : (prev + 1));

            i++;
        }

        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with mix seeded from swirl ^ seed. p,
     * mix and q carry across bytes.
     */
    public byte[] spreadBytes(byte[] data, int swirl) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int mix = swirl ^ seed;
        int p = 654547468;
        int q = Integer.reverseBytes(mix) ^ 0x27039a0c;
        byte[] r = new byte[n];

        int i = 0;
        while (i < n) {
            byte bb = data[i];

            int m = mix + p;
            int u = q - (p * q - m);
            for (int k = 0; k < 4; k++) {
                int left;
                int right;
                // Compares reverseBytes(seed) ^ mix with the pass number k in 0..3 to choose how u
                // is rebuilt.
                if ((Integer.reverseBytes(seed) ^ mix) >= k) {
                    left = p << (u & 31);
                    right = mix >> (bb & 31);
                } else {
                    left = p - mix;
                    right = p ^ mix;
                }
                u = left + right;
            }

            q = mix - u ^ ((p | mix) ^ p & 0x367);

            int strain = mix + mix & 3;
            if (strain != 0) {
                if (strain != 1) {
                    if (strain != 2) {
                        mix += m;
                    } else {
                        p += Integer.rotateLeft(mix, seed & 31);
                    }
                } else {
                    p -= mix + q;
                }
            } else {
                p ^= p * mix - ((bb | mix) ^ mix & 0x2c2);
            }

            int s = seed;
            // Reads p ^ (p - s) ^ ((s * mix) - (mix >>> (mix & 31))).
            p = p ^ p - s ^ s * mix - (mix >>> (mix & 31));

            // The cast keeps the low 8 bits of rotateLeft(p, 31) ^ mix ^ q.
            r[i++] = (byte) (Integer.rotateLeft(p, 31) ^ mix ^ q);
        }
        return r;
    }

    /**
     * Hashes at most 32 longs in index order, folding each one's halves into y, and packs p, mix
     * and q into the returned long.
     */
    public long foldLongs(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int mix = seed;
        int p = 654547784;
        int q = Integer.reverse(mix) ^ 0x27039b48;
        int i = 0;
        while (i < n) {
            long z = values[i];
            int y = (int) (z ^ (z >>> 32));

            int val = mix + (Integer.highestOneBit(y) ^ p);
            for (int k = 0; k < 4; k++) {
                // p + val wraps, so a large positive val can push the sum below p and take the
                // rotate branch.
                if ((p + val) <= p) {
                    p -= Integer.rotateLeft(p, y & 31);
                } else {
                    val = p << (seed & 31);
                }
            }

            int s = seed;
            // val - val is 0, so mixA is p - s.
            int mixA = val - val + (p - s);
            int pMix = p ^ (p + q) * 387;
            int sel = mixA - q & 3;
            // The nested ternary picks by sel: 0 gives mixA - ((s | q) ^ q & 0x23c), 1 gives q * q
            // + (lowestOneBit(s) ^ pMix), 2 gives mixA ^ ((s | mixA) ^ mixA & 0x3ce), and 3 gives
            // mixA ^ ((q + pMix) * 965). The result is then XORed with (seed + q) - pMix * q.
            mix = (sel != 0
                    ? sel != 1 ? mixA ^ (sel != 2 ? (q + pMix) * 965 : (s | mixA) ^ mixA & 0x3ce)
                    : q * q + (Integer.lowestOneBit(s) ^ pMix) : mixA - ((s | q) ^ q & 0x23c)) ^ seed + q - pMix * q;
            p = pMix + (pMix - q);
            i++;
        }
        return (long) (Integer.rotateLeft(p, 6) ^ mix ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Emits one char in 32..95 per input char for the first 64 chars, read backwards, and null is
     * treated as "". cur, acc and mix carry between chars.
     */
    public String cipherString(String s) {
        int mix = seed;
        int acc = 654547969;
        int cur = Integer.reverseBytes(mix) ^ 0x27039c01;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);

            int x = cur ^ mix;
            // Reads ((mix | acc) ^ (mix & 0x2B4)) & 3.
            int sel = ((mix | acc) ^ mix & 0x2B4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // x += x + c doubles x and adds the char code.
                    x += x + c;
                } else {
                    acc -= acc ^ mix;
                }
            } else {
                x = (seed + acc) * 593;
            }

            int diff = mix - seed;
            int sh = c & 31;
            // The char's low five bits set the rotation of acc.
            cur = x - (diff + Integer.rotateLeft(acc, sh));
            int sh2 = cur & 31;
            Integer.rotateRight(acc, sh2);
            Integer.rotateLeft(mix, sh);
            acc = cur - c;
            mix -= Integer.rotateRight(cur, acc & 31) ^ Integer.rotateLeft(mix, sh2);

            out.append((char) (((Integer.rotateLeft(acc, 18) + cur ^ mix) & 0x3F) + 0x20));
            i++;
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks returned as an array. A chunk closes
     * after a char whose mixed value has bits 1 and 2 both clear, so joining the chunks gives the
     * reversed prefix.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int tok = 654547342;
        int k = Integer.bitCount(mix) ^ 0x2703998E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 0x40);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);

            int t = tok ^ ch;
            k ^= k - ch + Integer.rotateLeft(mix, seed & 31);
            tok = t ^ Integer.bitCount(t);

            int iter = 3;
            do {
                int sd = seed;
                tok += Integer.rotateRight(tok, sd & 31) ^ (mix + sd) * 505;
                k = Integer.rotateRight(mix, k & 31);
            } while (--iter > 0);

            int u = mix ^ tok - ch;
            // Reads (u >>> (ch & 31)) & 3, with the char's low five bits choosing the shift.
            int sel = 3 & u >>> (ch & 31);
            if (sel != 0) {
                if (sel != 1) {
                    k ^= k << (seed & 31);
                } else {
                    int low = Integer.lowestOneBit(ch) ^ k;
                    tok = Integer.rotateRight(tok, k & 31) ^ low;
                }
            } else {
                tok = Integer.rotateRight(tok, seed & 31) + (tok + seed) * 665;
            }

            mix = u ^ (Integer.highestOneBit(seed) ^ k ^ (k + tok) * 371);

            cur.append(ch);

            // The mask 6 tests bits 1 and 2 together, and both must be zero to close a chunk.
            if (((Integer.rotateLeft(tok, 25) - k ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of at most 32 doubles like scaleDoubles: a multiplier in 1..128 over a divisor
     * |q| + 1 of at least 1. Signs, zeros, NaN and infinities carry through.
     */
    public double[] weighDoubles(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        double[] out = new double[n];

        int mix = seed;
        int p = 654547948;
        int q = Integer.bitCount(mix) ^ 0x27039bec;

        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            p -= (p + p) * 221 - (seed + p) * 75;

            int count = 3;
            do {
                p = p ^ mix - q ^ mix >>> (mix & 31);
            } while (--count > 0);

            q -= q ^ q;
            // rot lies in 0..3. Value 3 rebuilds q from p and mix, 2 adds p and bits into mix, 1
            // multiplies q into mix, and 0 subtracts a rotated p.
            int rot = Integer.rotateLeft(q, q & 31) & 3;

            if (rot != 0) {
                if (rot != 1) {
                    if (rot != 2) {
                        if (rot != 3) {
                            q ^= mix + bits;
                        } else {
                            q += q + p - (Integer.lowestOneBit(p) ^ mix);
                        }
                    } else {
                        mix += (Integer.bitCount(p) ^ mix) + (p ^ bits);
                    }
                } else {
                    mix += q * mix;
                }
            } else {
                int sd = seed;
                mix -= Integer.rotateLeft(p, sd & 31) ^ ((q | sd) ^ q & 0x1f3);
            }

            // The element's low five bits rotate p, so the double's bit pattern feeds the next
            // element's state.
            mix = mix - (Integer.bitCount(q) ^ p) + (Integer.rotateLeft(p, bits & 31) - (q - bits));

            // Casting q to double before Math.abs keeps Integer.MIN_VALUE from overflowing, giving
            // a divisor of 2147483649.0.
            out[i] = values[i] * (((Integer.rotateLeft(p, 10) + q ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) q) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Mixes x, y and seed into w, u and q, then takes the gcd of |x| + (w & 0xFF) + 1 and |y| + (u
     * & 0xFF) + 1 and XORs in a term from w, u and q.
     */
    public long combinePairMixed(int x, int y) {
        int k = x ^ y ^ seed;
        int q = Integer.reverseBytes(k) ^ 0x27039c03;
        // Reads ((0x27039c03 | x) ^ 3) - (q >>> (k & 0x1F)).
        int p = ((0x27039c03 | x) ^ 3) - (q >>> (k & 0x1F));
        int u = p + (q - k ^ (k ^ p));
        int v = q >> (q & 0x1F);
        int s = seed;
        int w = k + ((u + s) * 821 ^ v);

        // ((u + q) * 511) & 3 lies in 0..3. Value 3 subtracts w + x from q, 2 adds a shifted q, 1
        // XORs a reversed-seed term into q, and 0 adds a rotated q to u.
        int sel = (u + q) * 511 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u += v;
                    } else {
                        q -= w + x;
                    }
                } else {
                    q += (q << (x & 0x1F)) - s * w;
                }
            } else {
                q ^= (Integer.reverse(s) ^ u) - Integer.rotateRight(q, u & 0x1F);
            }
        } else {
            u += Integer.rotateLeft(q, u & 0x1F);
        }

        long aL = Math.abs((long) x) + (w & 0xFF) + 1L;
        long bL = Math.abs((long) y) + (u & 0xFF) + 1L;

        while (true) {
            long prev = aL;
            aL = bL;
            if (aL == 0L) {
                // Reads prev ^ (w ^ (rotateLeft(u, 15) + q)).
                return prev ^ (w ^ Integer.rotateLeft(u, 15) + q);
            }
            bL = prev % aL;
        }
    }

    /**
     * Returns the last index whose check equals needle, or -1, over at most 32 elements. Each
     * element enters as d2 = acc - value, and acc carries the chain forward.
     */
    public int findIndexOf(int[] values, int needle) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        int acc = seed ^ needle;
        int baseMask = 0x2703991A ^ Integer.reverseBytes(acc);

        int i = 0;
        while (i < n) {
            int d2 = acc - values[i];

            int t;
            // Compares the wrapped (baseMask + baseMask) * 125 with d2 to choose how t is built.
            if ((baseMask + baseMask) * 125 != d2) {
                int u = acc ^ seed + d2;
                t = u ^ ((baseMask | u) ^ baseMask & 0x12F);
            } else {
                t = acc + (baseMask * d2 - Integer.rotateLeft(d2, acc & 31));
            }

            int w = t & 0x344 ^ (t | d2) ^ ((seed | d2) ^ d2 & 0x1CE);
            acc = w + (w << (baseMask & 31));

            // Reads (rotateLeft(d2 - baseMask * baseMask, 14) - baseMask) ^ acc.
            int check = Integer.rotateLeft(d2 - baseMask * baseMask, 14) - baseMask ^ acc;
            if (check == needle) found = i;

            i++;
        }
        return found;
    }

    /**
     * Rewrites keys like prefixEntries: prefix + String.valueOf(key) + an unpadded hex suffix,
     * with values as String.valueOf(value) and entries in src's iteration order. Null src gives an
     * empty map and null prefix counts as "". code, aux and base carry between entries, and
     * coinciding keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapped(Map<String, String> src, String prefix) {
        int code = seed;
        int base = 654547873;
        int aux = Integer.reverse(code) ^ 0x27039BA1;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int s = seed;
            aux += (base | aux) ^ base & 0x15F;
            int sh = base - (s + aux) * 563;
            code = code * code ^ (base ^ s) ^ (Integer.highestOneBit(h) ^ sh);

            int v = (code + aux) * 169 - (sh ^ Integer.highestOneBit(code));
            int lim = 3;
            int rotShift;
            // Three passes. rotShift keeps its last value for the else branch further down.
            do {
                rotShift = code & 31;
                if (Integer.rotateRight(v, rotShift) == 1) aux = (v | code) ^ v & 0x1E7;
                else v *= aux;
            } while (--lim > 0);

            int s2 = seed;
            // Unless aux - seed is exactly 27, v is added to code and base is rebuilt from seed,
            // v, the key's hash and code.
            if (aux - s2 != 27) {
                code += v;
                base = (s2 ^ v) - (h + code);
            } else {
                base = s2 + code + Integer.rotateRight(code, rotShift);
            }

            // The suffix is (rotateLeft(base, 9) + aux) ^ code as unsigned hex, 1 to 8 digits
            // long.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(base, 9) + aux ^ code),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index whose check equals target, or -1, over at most 32 elements. h, base
     * and acc start from seed and target and chain across indices.
     */
    public int locateIndex(int[] values, int target) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int found = -1;

        int h = seed ^ target;
        int base = 654547370;
        int acc = Integer.reverse(h) ^ 0x270399AA;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc + Integer.rotateRight(base, base & 31);
            int x = Integer.rotateRight(t, seed & 31) - h * h;
            acc = t * x;
            int s = seed;
            base = x + s;
            Integer.rotateLeft(x, s & 31);

            for (int q = 0; q < 2; q++) {
                base -= (acc | x) ^ acc & 0x118;
            }

            // The element enters only through this comparison: its byte-reversed value XOR x is
            // tested against acc.
            if ((Integer.reverseBytes(v) ^ x) >= acc) {
                h = ((seed | x) ^ x & 0x219) - (Integer.reverse(acc) ^ base) ^ x;
                base = h * base ^ base;
            } else {
                h = x + (base - acc);
            }

            // Reads (rotateLeft(base, 9) ^ h ^ acc) == target.
            if ((Integer.rotateLeft(base, 9) ^ h ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Returns one int per element for at most 32. s starts as a local copy of seed and is changed
     * per element, while seed itself stays the same.
     */
    public int[] mixInts(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int s = seed;
        int base = 654547439;
        int h = Integer.bitCount(s) ^ 0x270399EF;

        int[] res = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            for (int p = 0; p < 4; p++) {
                // For p = 0, 1, 2, 3 the lowest set bits are 0, 1, 2 and 1. Pass 0 therefore
                // compares s > s, which fails, and updates h.
                if ((Integer.lowestOneBit(p) ^ s) > s) {
                    base += (Integer.bitCount(seed) ^ h) - (h + base);
                } else {
                    h ^= base + p - (s + p) * 545;
                }
            }

            int stepSeed = base + ((s | v) ^ s & 0x2CD);
            base = stepSeed + ((stepSeed | stepSeed) ^ stepSeed & 0x257);

            Integer.lowestOneBit(v);
            h = seed + base + (Integer.bitCount(base) ^ s);

            for (int reps = 0; reps < 2; reps++) {
                // Two passes subtract a base-derived term from the local s. That term carries into
                // later elements and outputs.
                s -= base - s - (Integer.reverseBytes(base) ^ s);
            }

            // The output is rotateLeft(base, 27) ^ s ^ h.
            res[i] = Integer.rotateLeft(base, 27) ^ s ^ h;

            i++;
        }
        return res;
    }

    /**
     * Counts keys shaped like those in countEntries for at most 32 items. The suffix comes from
     * phase, mix and c, which chain across items.
     */
    public Map<String, Integer> countFolded(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 0x20);
        int mix = seed;
        int phase = 654547449;
        int c = Integer.reverse(mix) ^ 0x270399F9;

        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String k = items[i];
            if (k != null) k.hashCode();

            int u = 3;
            while (u-- > 0) {
                c -= c ^ c;
                // u takes 2, 1 and 0 inside the body, so three terms from phase and seed are XORed
                // into mix.
                mix ^= (phase << (seed & 31)) + (phase + u);
            }

            phase = Integer.reverse(c) ^ mix;

            for (int j = 0; j < 4; j++) {
                // The product (phase + j) * 225 wraps, and the comparison with mix picks the
                // update for each of the four passes.
                if ((phase + j) * 225 > mix) phase ^= c ^ mix;
                else mix -= (phase ^ c) - (Integer.reverse(mix) ^ phase);
            }

            c -= Integer.rotateLeft(phase, phase & 31);
            mix ^= phase - c - (phase + mix);

            String prefix = k == null ? "" : k.trim();
            // The suffix is the low 5 bits of rotateLeft(phase, 26) ^ mix ^ c, written as unpadded
            // hex.
            String suffStr = Integer.toHexString((Integer.rotateLeft(phase, 26) ^ mix ^ c) & 31);

            String groupKey = prefix + suffStr;

            Integer prev = out.get(groupKey);
            out.put(groupKey, prev == null ? 1 : prev + 1);

            i++;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with r seeded from step ^ seed. p, q
     * and r carry across bytes.
     */
    public byte[] blendBytes(byte[] data, int step) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int r = step ^ seed;
        int p = 654547333;
        int q = Integer.reverse(r) ^ 0x27039985;

        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte bb = data[i];
            int t = r + ((r + bb) * 407 ^ q * bb);
            int u = q ^ Integer.rotateRight(p, t & 31);

            // The wrapped (t + t) * 87 is compared with the signed byte, so bytes 0x80 to 0xFF
            // (-128 to -1) make this branch rarer.
            if ((t + t) * 87 < bb) {
                t += seed * t - (t << (u & 31));
                u -= bb + p ^ (t + u) * 917;
            } else {
                p ^= (u >> (u & 31)) - ((t | t) ^ t & 0x191);
            }

            int w = u - ((t + u) * 519 ^ ((seed | u) ^ u & 0x3C3));
            r = w + p + (Integer.reverseBytes(p) ^ p);
            q = w ^ ((p | r) ^ p & 0x72) + (p << (p & 31));
            Integer.bitCount(p);
            for (int k = 0; k < 3; ++k) {
                // Three passes, each adding r ^ p to r.
                r += r ^ p;
            }

            // The cast keeps the low 8 bits of rotateLeft(p, 9) ^ r ^ q.
            out[i++] = (byte) (Integer.rotateLeft(p, 9) ^ r ^ q);
        }
        return out;
    }

    /**
     * Maps one int to another using seed and x only. The loop below does not change m or z.
     */
    public int shiftInt(int x) {
        int q = seed ^ x;
        int w = (Integer.bitCount(q) ^ 0x27039c11) - (q + q) * 87;
        int e = q + (Integer.lowestOneBit(seed) ^ q);
        // w - (w - w) is w, so z is w ^ ((0x27039c11 | e) ^ 0x10).
        int z = w - (w - w) ^ ((0x27039c11 | e) ^ 0x10);
        int m = x * e - (e + seed);

        int k = 3;
        int r;
        do {
            // m and z are fixed in the loop, so r ends as m - z.
            r = m - z + (m - m);
        } while (--k > 0);

        // Reads (rotateLeft(m, 8) + z) ^ r.
        return Integer.rotateLeft(m, 8) + z ^ r;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with x seeded from key ^ seed. q, r
     * and x carry across bytes.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[n];

        int x = key ^ seed;
        int q = 654547674;
        int r = Integer.reverse(x) ^ 0x27039ADA;

        int i = 0;
        while (i < n) {
            byte b = data[i];

            r += (r + q) * 149;

            int inner = 2;
            do {
                int s = seed;
                // Compares the wrapped x + seed with r. inner is 2, then 1, and feeds the masked
                // term when r is rebuilt.
                if (x + s > r) q ^= s ^ r;
                else r -= ((r | inner) ^ r & 0x3A5) - (r + r);
            } while (--inner > 0);

            // Reads x ^ ((x * b) + (q - b)), with b sign-extended.
            int t = x ^ x * b + (q - b);
            int u = t + (t - r ^ (q ^ q));
            // u is rotated by the previous q's low five bits.
            q = Integer.rotateLeft(u, q & 31);
            x = u - seed ^ ((r | u) ^ r & 0x3D8);

            // The cast keeps the low 8 bits of (rotateLeft(q, 2) + r) ^ x.
            out[i++] = (byte) (Integer.rotateLeft(q, 2) + r ^ x);
        }
        return out;
    }
}
