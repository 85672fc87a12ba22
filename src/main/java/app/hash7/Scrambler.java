/*
 * Deterministic mixing routines that turn ints, strings, arrays, a 2D grid and string maps into
 * scrambled ints, packed longs, printable strings, histograms, chunk lists and keyed maps. Each
 * method copies the shared field state, and sometimes an argument, into local accumulators. It
 * advances them once per input element and builds each output from them. No method assigns state,
 * so calls do not affect one another and need no set order. Strings are capped at 64 characters,
 * sequence lengths at 64, most arrays at 32 elements and the grid at 16 by 16. Null arrays,
 * strings and maps are treated as empty.
 */
package app.hash7;

import app.hash37.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines over ints, strings, arrays and maps,
 * all keyed on {@link #state}.
 */
public final class Scrambler {
    /**
     * Set once in the constructor. The local ints named seed in gcdMix and mixGcd are separate
     * variables that shadow this field.
     */
    public final long seed;
    /**
     * Starting value of each method's mixing chain. Nothing in this class assigns it after
     * construction. It is public and mutable, though, so outside code that changes it changes the
     * output of every later call.
     */
    public int state;

    /**
     * Fixed starting values, so every new instance begins from the same state.
     */
    public Scrambler() {
        this.seed = 623635353L;
        this.state = 152189;
    }

    /**
     * Folds input into state, bit-reverses the result and picks one of two update formulas for e
     * with a signed test. The rotation count b & 31 is the low five bits of b, so it always lies
     * between 0 and 31.
     */
    public int mixInt(int input) {
        int a = state ^ input;
        int b = Integer.reverse(a) ^ 0x252bebce;
        int shift = b & 31;
        int c = Integer.rotateRight(b, shift) + (0x252bebce ^ Integer.reverse(state));
        int d = (Integer.lowestOneBit(state) ^ c) + Integer.rotateRight(b, shift) ^ c;
        int e;
        // A signed XOR is negative whenever the sign bits of its operands differ. This branch
        // therefore runs for every such case, and also for non-negative results up to 17.
        if ((Integer.reverse(state) ^ b) <= 17) {
            a -= d * b;
            e = d ^ (Integer.reverse(d) ^ a);
        } else {
            e = d - b * d;
        }
        int f = input + b + (e ^ b) ^ a;
        int g = b * f;
        // Subtraction binds tighter than XOR, so this returns f ^ (rotateLeft(e, 19) - g).
        return f ^ Integer.rotateLeft(e, 19) - g;
    }

    /**
     * Emits one packed long per input value. acc4 starts at zero and only ever has packed words
     * subtracted from it, so out[i] is the negated sum, modulo 2^64, of the words for values 0
     * through i.
     */
    public long[] toLongs(int[] values) {
        int acc1 = state;
        int acc2 = Integer.reverseBytes(acc1) ^ 0x252bed4a;
        int acc3 = 623635786;
        // A null array yields an empty result. A 40-element array yields 32 outputs, and its last
        // 8 values are never read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc4 = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc1 -= (acc2 + v) * 775;

            int t3 = (acc1 | acc3) ^ acc1 & 0x107;

            // The two low bits of v ^ acc3 choose which accumulator this element disturbs.
            int t4 = (v ^ acc3) & 3;
            switch (t4) {
                case 0 -> t3 += state * t3;
                case 1 -> acc3 -= acc1 + acc3;
                case 2 -> t3 = acc1 * acc3 - (Integer.highestOneBit(state) ^ acc3);
                case 3 -> acc1 ^= state * acc1 + (t3 ^ acc3);
                default -> acc3 += acc1 >>> (acc1 & 31) ^ acc1 * t3;
            }

            acc2 = t3 ^ t3 * acc1 - (t3 >> (acc1 & 31));

            // Shift binds before &, and & binds before ^. The mixed int therefore fills the high
            // 32 bits, and acc3, zero-extended by the mask, fills the low 32 bits. The packed word
            // is then subtracted from the running total.
            acc4 -= (long) (Integer.rotateLeft(acc3, 10) ^ acc1 ^ acc2) << 32 ^ acc3 & 0xffffffffL;

            out[i] = acc4;
        }
        return out;
    }

    /**
     * Runs input through the mixInt of a freshly created IntMixer first. Only that result, round1,
     * is folded with state and this class's own constants afterwards.
     */
    public int scrambleInt(int input) {
        IntMixer wrapped = new IntMixer();
        int round1 = wrapped.mixInt(input);

        int m1 = state ^ round1;
        int m2 = Integer.reverse(m1) ^ 0x252bed70;

        int a = 623635824;
        int shift = round1 & 31;

        // The shift can overflow. With shift 1 the value 1247271648 is still positive and larger,
        // so the first branch runs. With shift 0 the two sides are equal, and with shift 2 the
        // value wraps to -1800424000, so both of those take the else branch.
        if (623635824 << shift > 623635824) {
            a = (623635824 + m2) * 25 ^ m2 + round1;
            m1 = Integer.rotateRight(a, m2 & 31) + (a - a);
        } else {
            m2 += ((m1 | round1) ^ m1 & 0x38c) + m2 * m1;
        }

        int e = m2 ^ ((a | round1) ^ a & 0x38) ^ m1;

        // Multiplication binds before &, so only the two low bits of (a + a) * 261 select the
        // case.
        int h = (a + a) * 261 & 3;

        switch (h) {
            case 0:
                m1 ^= m1 >> shift ^ m1 >> (m1 & 31);
                break;
            case 1:
                e ^= (a + round1) * 921;
                break;
            case 2:
                a ^= state * a + ((e | round1) ^ e & 0x3d0);
                break;
            case 3:
                e = (e + round1) * 365;
                e -= a + m1;
                break;
            default:
                e -= Integer.rotateLeft(m1, m1 & 31);
                break;
        }

        // Precedence groups this as m1 ^ ((a + e) * 457 + (round1 ^ e)) ^ (rotateLeft(a, 28) + e).
        return m1 ^ (a + e) * 457 + (round1 ^ e) ^ Integer.rotateLeft(a, 28) + e;
    }

    /**
     * Scales each input by a factor derived from three chained accumulators and returns one double
     * per input, for up to 32 inputs.
     */
    public double[] scaleDoubles(double[] values) {
        int s1 = state;
        int s2 = Integer.reverseBytes(s1) ^ 0x252bef59;
        int s3 = 623636313;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            double v = values[i];
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles
            // that differ only in sign, exponent or the top 20 mantissa bits therefore feed the
            // same bits value.
            int bits = (int) Double.doubleToLongBits(v);

            int t1 = s1 + (Integer.rotateRight(s2, bits & 31) ^ ((0x252bef59 | s1) ^ 0x51));
            int t2 = s2 - (Integer.rotateLeft(s3, s2 & 31) - (t1 + s3) * 945);
            s1 = t1 - ((0x252bef59 | t1) ^ 0x359);
            s2 = t2 - ((t2 + t2) * 25 ^ t2 * s3);

            // A sel of 1 disturbs s1, a sel of 2 or 3 disturbs s2, and a sel of 0 leaves both
            // unchanged.
            int sel = s2 * bits & 3;
            if (sel == 1) {
                s1 ^= (s2 + s1) * 325 ^ ((s2 | 0x252bef59) ^ s2 & 0x163);
            } else if (sel != 0) {
                s2 ^= (bits | s2) ^ s2 & 0x3ab;
            }

            // The multiplier is 1 to 128 (seven mask bits plus one) and the divisor is at least 1.
            // The magnitude can thus grow at most 128-fold, zero stays zero and NaN stays NaN. For
            // example, masked bits 5 and s2 = -3 give v * 6 / 4.
            double scaled = v * (((Integer.rotateLeft(s3, 17) ^ s1 ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
            r[i] = scaled;
        }
        return r;
    }

    /**
     * Rebuilds the map with each key extended by prefix and a hex tag. The tag comes from a chain
     * that carries a, b and c from entry to entry, so a tag depends on every earlier key.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x252bece9;
        int c = 623635689;

        // LinkedHashMap keeps the output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix acts as an empty prefix.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null. Values get the same treatment when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // This do-while runs its body twice, with rounds at 2 and then 1.
            int rounds = 2;
            do {
                int d = b - (Integer.rotateLeft(b, state & 31) + (Integer.lowestOneBit(h) ^ b));
                b = d ^ (d + d) * 887;
            } while (--rounds > 0);

            // Shift binds before XOR, so this is b ^ (c << (b & 31)).
            int f = b ^ c << (b & 31);
            int g = f - (((f | a) ^ f & 0x221) - (a + h) * 537) + (a - a);

            // When the test holds, g and c take further mixing. Otherwise only a is refolded with
            // state and c.
            if ((Integer.lowestOneBit(h) ^ c) != h) {
                g += (a >>> (a & 31)) - (Integer.lowestOneBit(h) ^ a);
                c ^= (g >> (state & 31)) - (c << (g & 31));
            } else {
                a ^= state ^ c;
            }

            a ^= Integer.reverse(h);

            b = g - (a - c - (a - g));

            String val = e.getValue();
            // The new key is prefix, then the original key, then the unsigned hex (1 to 8 digits)
            // of (rotateLeft(c, 10) + b) ^ a. When two source keys produce the same new key, the
            // later put overwrites the earlier one, so the output can hold fewer entries than the
            // input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 10) + b ^ a), String.valueOf(val));
        }
        return out;
    }

    /**
     * Maps each counted character to one printable character. The output length therefore equals
     * min(length, 64).
     */
    public String scrambleString(String input) {
        int mask = state;
        int mix = Integer.reverseBytes(mask) ^ 0x252bee77;
        int acc = 623636087;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are consumed from the last counted one backwards. Output position 0
            // therefore reflects input character n - 1.
            acc += input.charAt(n - 1 - i);

            // The post-decrement runs the body with pump at 2, 1 and 0.
            for (int pump = 3; pump-- > 0; ) {
                if (acc << (pump & 31) > 24) {
                    // XORing mask with state ^ mask leaves mask equal to state.
                    mask ^= state ^ mask;
                } else {
                    mix += (Integer.lowestOneBit(pump) ^ acc) - (mask ^ mix);
                }
            }

            // Subtraction binds before &, so the shift count is (mix - (mix >> (acc & 31))) & 31.
            mask -= mask >>> (mix - (mix >> (acc & 31)) & 31);

            int t = acc * acc;
            acc ^= acc * mask ^ ((t | state) ^ t & 0x1f0);
            mix = t ^ Integer.rotateLeft(t, state & 31) - (state + acc);

            // Six mask bits plus 32 keep every output character between ASCII 32 and 95, that is,
            // from space to underscore.
            int ch = 32 + ((Integer.rotateLeft(acc, 15) ^ mask ^ mix) & 63);

            sb.append((char) ch);
        }

        return sb.toString();
    }

    /**
     * Spreads up to 64 characters over 11 weighted bins. An empty or null string returns eleven
     * zeros.
     */
    public int[] bucketCounts(String input) {
        int t0 = state;
        Integer.reverse(t0);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[11];
        int t2 = 623635560;

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int r = t0 + ch;
            int t3 = t2 - (r - t2);

            // + binds before &, so the case is chosen by the two low bits of r + r.
            switch (r + r & 3) {
                case 0 -> t0 ^= Integer.highestOneBit(state) ^ t0;
                case 1 -> Integer.bitCount(r);
                default -> t3 -= (Integer.reverseBytes(state) ^ r) + (r >> (ch & 31));
            }

            t2 = t3 - (t3 - t0);
            int salt = Integer.reverse(ch) ^ t2;

            int mix = Integer.rotateLeft(t2, 28) ^ t0 ^ salt;
            // Clearing the sign bit before % keeps idx between 0 and 10. For example, mix = -1
            // becomes 2147483647, which leaves a remainder of 1.
            int idx = (mix & 0x7FFFFFFF) % 11;

            // Each character adds a weight of 1 to 4, so the bins sum to between n and 4n.
            int w = 1 + (salt & 3);
            bins[idx] = bins[idx] + w;
        }
        return bins;
    }

    /**
     * Folds a grid of ints into one long, carrying a, b and c across every visited cell.
     */
    public long checksum2d(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x252bee17;
        int c = 623635991;

        // At most 16 rows are read, and at most 16 cells of each row. A null grid contributes no
        // rows, and null rows are skipped, so jagged grids are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is walked right to left over its first cols cells.
                int v = grid[i][cols - 1 - j];

                int d = Integer.reverse(state) ^ a;
                int shift = a & 31;
                int z = c + (Integer.rotateLeft(c, shift) - (d >>> (state & 31)));

                int guard = 2;
                // Runs twice, with guard at 2 and then 1.
                while (guard-- > 0) {
                    z += Integer.rotateRight(a, v & 31);
                    // d - d is zero, so this XORs d with (z & 0xfa) ^ (z | a).
                    d ^= d - d + (z & 0xfa ^ (z | a));
                }

                a = d >>> shift;
                b = (Integer.rotateRight(z, d & 31) ^ (Integer.lowestOneBit(z) ^ d)) + d;
                c = z ^ (a ^ z ^ Integer.rotateLeft(b, b & 31));
            }
        }

        int x1 = (Integer.rotateLeft(c, 20) - b) ^ a;
        // x1 fills the high 32 bits and c, zero-extended by the mask, fills the low 32. An empty
        // grid still returns a value derived from state alone.
        long x2 = ((long) x1) << 32;
        return x2 ^ (((long) c) & 0xFFFFFFFFL);
    }

    /**
     * Counts items under keys made of the trimmed text plus a short hex tag. The tag comes from a
     * chain that runs through every earlier item.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int k1 = state;
        int k2 = Integer.reverse(k1) ^ 0x252bec70;
        int k3 = 623635568;
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and contributes an empty base key below.
            int hc = (s == null) ? 0 : s.hashCode();

            int r = k3 + ((k3 >> (state & 31)) + (k3 << (hc & 31)));
            k2 -= ((state | r) ^ r & 0x32a) - (r + r);

            // This do-while runs its body four times.
            int sh = 4;
            do {
                k1 = k1 - state - (k1 ^ r);
                r ^= k2 + k2 ^ (k1 ^ r);
            } while (--sh > 0);

            k3 = r + Integer.rotateLeft(k2, state & 31);
            k1 = (hc + k2) * 65 - (k1 + k3) * 475 - (Integer.highestOneBit(k2) ^ k3 ^ k2 - k2);

            String baseKey = (s == null ? "" : s.trim());
            // The tag is the hex of a five-bit value, 0 to 1f. Equal trimmed strings can therefore
            // land under up to 32 keys. Because the tag has one or two digits, different texts can
            // also share a key: "a" with tag "1f" and "a1" with tag "f" both give "a1f".
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(k3, 5) - k2 ^ k1) & 31);

            Integer prev = m.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            int add = 1 + (prev == null ? 0 : prev.intValue());
            m.put(key, add);
        }

        return m;
    }

    /**
     * Mixes two ints with state through a signed branch and a two-pass loop.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int rb = Integer.reverseBytes(x);
        int y = rb ^ 0x252bec64;
        int s = 623635556 - rb;

        int r;

        if ((state ^ y) >= x) {
            // x += dbl + dbl adds 4x, so x becomes 5x, with wraparound on overflow.
            int dbl = x + x;
            x += dbl + dbl;
            r = (Integer.bitCount(s) ^ y) + (y >>> (x & 31));
        } else {
            r = x - a;
        }

        int t = r ^ y;
        r = t - ((t >>> (s & 31)) + ((s | t) ^ s & 0x29));
        int loops = 2;
        // Two passes. r is disturbed when shifting s right by the low five bits of r changes s.
        // Otherwise s grows by its own square.
        while (loops-- > 0) {
            if (s >>> (r & 31) != s) r ^= x + a - (s >>> (a & 31));
            else s += s * s;
        }

        return Integer.rotateLeft(s + (r + r), 29) ^ x ^ r;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to the range 0 to 64.
     */
    public List<Long> sequenceFromInt(int n) {
        int u = state ^ n;
        int tvar = Integer.bitCount(u) ^ 0x252bef37;
        int kk = 623636279;

        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list, and n = 100 gives 64 entries.
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            // inv counts down from lim - 1 to 0 while i counts up.
            int inv = lim - 1 - i;
            int shift = tvar & 31;
            u = (Integer.rotateLeft(u, shift) ^ (kk ^ inv)) - ((state + tvar) * 457 + (kk - inv));

            // The two low bits of the rotated u choose which of u or tvar takes this step's extra
            // mixing.
            int sel = Integer.rotateLeft(u, shift) & 3;
            if (sel == 0) u += (inv | kk) ^ kk & 0x22f;
            else if (sel == 1) tvar -= tvar * kk - (Integer.bitCount(u) ^ tvar);
            else if (sel == 2) u -= Integer.lowestOneBit(u) ^ kk;
            else {
                tvar = Integer.rotateLeft(kk, shift);
                tvar -= u * kk;
            }

            tvar += u + u;
            kk = (kk & 0xb8 ^ (kk | u)) + (Integer.lowestOneBit(tvar) ^ tvar);

            // Packs rotateLeft(kk, 23) ^ u ^ tvar into the high half and kk, zero-extended, into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(kk, 23) ^ u ^ tvar) << 32 ^ kk & 0xffffffffL));
        }
        return out;
    }

    /**
     * Computes a gcd of two positive values derived from x and y. It XORs the gcd with a mixed int
     * drawn from the same chain.
     */
    public long gcdMix(int x, int y) {
        int seed = x ^ y ^ state;
        int rb = Integer.reverseBytes(seed);
        int w = 623636172;

        // Precedence groups this as ((rb ^ 0x252beecc) - (...)) ^ (623636172 + x + (seed + seed) *
        // 37).
        int t = (rb ^ 0x252beecc) - ((seed ^ state) + 623636172 * state) ^ 623636172 + x + (seed + seed) * 37;
        int u = t + ((seed + 623636172) * 991 - (t + t));

        // Shift binds before &, so the low two bits of u << (state & 31) pick the branch. Any
        // shift of 2 or more makes sel 0.
        int sel = u << (state & 31) & 3;
        if (sel == 0) {
            w = 0x252beecc ^ ((state | seed) ^ seed & 0x51);
        } else if (sel == 1) {
            u = Integer.rotateRight(seed, u & 31) + seed * seed;
        } else if (sel == 2) {
            seed = (u | u) ^ u & 0x28c ^ ((u | x) ^ u & 0x27c);
        } else {
            u -= (Integer.reverse(u) ^ 0x252beecc) - (Integer.lowestOneBit(state) ^ u);
        }

        int guard = 4;
        // This do-while runs its body four times, and each pass re-derives seed from the new u.
        do {
            u += (seed + w) * 575;
            seed = state ^ u;
        } while (--guard > 0);

        int h = w - (w + seed + (seed >>> (u & 31)));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // at least 1 makes a and b both positive, so the loop below ends with g of at least 1.
        long a = Math.abs((long) x) + (seed & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;

        long g = a;
        long r = b;

        // Euclid's algorithm. For a = 12 and b = 18, the pair (g, r) goes (18, 12), (12, 6), (6,
        // 0), ending with g = 6.
        while (r != 0) {
            long tmp = r;
            r = g % r;
            g = tmp;
        }

        // The int expression seed ^ (rotateLeft(h, 6) - u) is sign-extended to long before the
        // XOR. A negative value therefore flips all 32 high bits of g.
        return g ^ (seed ^ Integer.rotateLeft(h, 6) - u);
    }

    /**
     * Encodes each of the first 64 characters, in forward order, as one printable character.
     */
    public String encodeString(String input) {
        int t1a = state;
        Integer.bitCount(t1a);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t2a = 623635569;

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int t1b = Integer.bitCount(t1a) ^ t1a;
            int t2b = t2a - (Integer.reverseBytes(c) ^ t1b);
            t2a = (t2b | t1b) ^ t1b & 0x2fe ^ Integer.rotateLeft(t2b, t1a & 31);

            // The two low bits of t1a ^ t2a pick one of four ways to perturb the accumulators.
            int z = (t1a ^ t2a) & 3;
            if (z == 0) {
                t1a += Integer.rotateLeft(t1b, c & 31) - (t1a - t1a);
            } else if (z == 1) {
                t2a = t1b - t2a ^ Integer.rotateLeft(t1a, t1b & 31);
            } else if (z == 2) {
                t2a += t1b << (state & 31);
            } else if (z == 3) {
                t2a ^= Integer.reverseBytes(state) ^ t1b ^ ((t2a | state) ^ t2a & 0x382);
            } else {
                t2a ^= (t1b ^ t1a) + (t2a - t1b);
            }

            t1a ^= t1b + t2a ^ (Integer.lowestOneBit(t2a) ^ t2a);

            // A signed comparison against the character code, which is 0 to 65535. Any negative
            // rotation takes the first branch.
            if (Integer.rotateLeft(t2a, t2a & 31) < c) {
                t1a = (t1a ^ (t1a + t1a) * 739) - (c + t1b) * 525;
            } else {
                t1b = (t1a + t1a) * 713 ^ (state ^ t1a);
            }

            // + binds before ^, giving (rotateLeft(t2a, 20) + t1b) ^ t1a. The six masked bits plus
            // 32 keep the output within ASCII 32 to 95.
            int ch = 32 + ((Integer.rotateLeft(t2a, 20) + t1b ^ t1a) & 63);
            sb.append((char) ch);
        }

        return sb.toString();
    }

    /**
     * Same shape as gcdMix with a shorter mixing chain. The gcd of two offset positive values is
     * XORed with a sign-extended int mix.
     */
    public long mixGcd(int x1, int x2) {
        int seed = x1 ^ x2 ^ state;
        int t = Integer.reverseBytes(seed) ^ 0x252bed3b;
        // + binds before ^, so this is (623635771 + t) ^ rotateRight(t, x1 & 31).
        int k = 623635771 + t ^ Integer.rotateRight(t, x1 & 31);

        int mix = (k ^ x1) & 3;
        if (mix == 0) k ^= seed - x1;
        else if (mix == 1) t -= state ^ seed;
        else if (mix == 2) k -= seed ^ k;
        else k -= state + k ^ seed >> (state & 31);

        // Parsed as t ^ ((seed + t) - t * t).
        int u = t ^ seed + t - t * t;
        int o = u + (u * seed + (k + x1)) + state + (k - k);

        // As in gcdMix, long arithmetic and the +1 keep both operands positive, so the loop below
        // terminates.
        long a = Math.abs((long) x1) + (seed & 0xff) + 1L;
        long b = Math.abs((long) x2) + (k & 0xff) + 1L;

        while (b != 0) {
            long tmp = b;
            b = a % b;
            a = tmp;
        }

        return a ^ (seed ^ Integer.rotateLeft(k, 7) + o);
    }

    /**
     * Copies the map with each key extended by pfx and a hex tag. Null keys and values become the
     * text "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String pfx) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x252bec0c;
        int c = 623635468;

        Map<String, String> m = new LinkedHashMap<String, String>();
        if (map == null) return m;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int hc = k.hashCode();

            int t = (c - (c * a + (c ^ a)) + a) * 977 ^ b - hc;

            // a ^= a ^ j assigns j to a. After the two passes, a is therefore 1 for every entry.
            // b, by contrast, keeps accumulating across entries.
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateRight(t, hc & 31);
                b = b * state ^ rot;
                a ^= a ^ j;
            }

            c = t - ((state | a) ^ a & 0x2ae);

            int key = Integer.rotateLeft(c, 3) + b ^ a;

            // The tag is the unsigned hex of (rotateLeft(c, 3) + b) ^ a. A repeated output key
            // keeps only the later value.
            m.put(pfx + k + Integer.toHexString(key), v);
        }

        return m;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs from the p, q and r chain.
     */
    public List<Long> sequenceList(int n) {
        int p = state ^ n;
        int q = Integer.reverse(p) ^ 0x252bef41;
        int r = 623636289;
        List<Long> out = new ArrayList<Long>();

        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = p - (Integer.rotateLeft(p, p & 31) - (r + r));
            // Three passes compare r shifted left by 0, 1 and 2 against t. Each pass replaces t
            // with one of two formulas.
            for (int k = 0; k < 3; k++) {
                if (r << (k & 31) < t) {
                    t = t ^ q ^ ((q | q) ^ q & 0x2fd);
                } else {
                    t = (r + q) * 973 + q * r;
                }
            }

            int u = (t - (t + t) + r) * 773;
            r = Integer.rotateRight(r, i & 31);
            p = u - (u - u);

            // Packs (rotateLeft(r, 28) - q) ^ p into the high half and r, zero-extended, into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 28) - q ^ p) << 32 ^ r & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns sorted derived keys, one per input value up to 32. The result holds these keys, not
     * the input values.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int s = state;
        int t = Integer.reverse(s) ^ 0x252beda6;
        int u = 623635878;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];
            int base = ((s | u) ^ s & 0x136) + (s ^ Integer.highestOneBit(x));
            int twice = u + u;
            s = base - ((t ^ x) + twice);
            t += twice * 607 + ((s | x) ^ s & 0x27d);

            // A wrapping int product compared with 21 chooses whether s and u or t take extra
            // mixing.
            if (u * t == 21) {
                s += s - x + (Integer.reverseBytes(state) ^ u);
                u = Integer.rotateLeft(u, x & 31) ^ u;
            } else {
                t -= Integer.rotateLeft(u, s & 31);
            }

            b[i] = Integer.rotateLeft(u, 7) ^ s ^ t;
        }

        // Selection sort. Each pass finds the smallest key in the tail, or the largest when desc,
        // and swaps it to i. Ascending, [5, 1, 3] becomes [1, 5, 3] and then [1, 3, 5]. The strict
        // comparison keeps the earliest of equal candidates.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? b[j] > b[best] : b[j] < b[best];
                if (better) best = j;
            }
            int swap = b[i];
            b[i] = b[best];
            b[best] = swap;
        }

        return b;
    }

    /**
     * Hashes the first 64 characters with a salt folded into state. The y, z and w chain runs
     * across all characters.
     */
    public int hashString(String s, int salt) {
        int y = salt ^ state;
        int z = Integer.reverseBytes(y) ^ 0x252bed6d;
        int w = 623635821;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = 4;
            // The post-decrement runs the body with r at 3, 2, 1 and 0. r also feeds the y update.
            while (r-- > 0) {
                if (y << (state & 31) <= z) z += (z | c) ^ z & 0x374;
                else y = (w + z) * 63 + ((z | r) ^ z & 0x375);
            }
            w -= Integer.reverseBytes(state) ^ w ^ (Integer.reverseBytes(state) ^ y);
            z ^= w + state;
            int t = y + (w - z + y * w) - ((z ^ c) + (state + z));
            y = t ^ (t + t) * 485 + (Integer.reverse(c) ^ t);
        }

        // Parsed as (rotateLeft(w, 8) + z) ^ y.
        return Integer.rotateLeft(w, 8) + z ^ y;
    }

    /**
     * Walks up to 32 elements, deriving a probe from each element and the running chain.
     */
    public int findMatch(int[] arr, int needle) {
        int t = state ^ needle;
        int y = Integer.reverseBytes(t) ^ 0x252bee65;
        int w = 623636069;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            w -= t << (v & 31) ^ ((w | w) ^ w & 0x310);
            y -= t - y + (t + v);

            int sel = ((t | v) ^ t & 0x388) & 3;
            if (sel == 0) t += v * y ^ Integer.rotateLeft(w, t & 31);
            else if (sel == 1) t += w;
            else if (sel == 2) y -= (v | y) ^ y & 0xa0 ^ (y ^ t);
            else if (sel == 3) t -= y << (state & 31);
            else t ^= (t + w) * 109;

            t -= ((state | y) ^ y & 0x249) + (w + w);

            // The probe is a mixed value, not arr[i]. A hit records i and later hits overwrite it,
            // so the method returns the last matching position, or -1 when there is none or arr is
            // null.
            int probe = Integer.rotateLeft(w, 15) ^ t ^ y;
            if (probe == needle) out = i;
        }

        return out;
    }

    /**
     * Counts items under their trimmed text plus a five-bit hex tag, the same key form as
     * countTrimmed, using its own chain.
     */
    public Map<String, Integer> countTrimmedHex(String[] items) {
        int s = state;
        int t = Integer.bitCount(s) ^ 0x252bec90;
        int u = 623635600;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String x = items[i];
            int hc = x == null ? 0 : x.hashCode();

            int base = s + (u - hc);
            int mid = u - (t - base ^ (u + base) * 555);
            int spread = (mid + hc) * 37;
            u = mid + (spread ^ (base + state) * 745);

            // + binds before &, so q is the two low bits of t + hc.
            int q = t + hc & 3;
            if (q == 0) u = u & 0x98 ^ (state | u) ^ (Integer.reverseBytes(hc) ^ base);
            else if (q == 1) t += t ^ u ^ state + t;
            else if (q == 2) t += t << (state & 31);
            else base = Integer.rotateLeft(t, state & 31);

            s = base + (hc + base);
            int r = 2;
            // This do-while runs twice, and each pass derives u from the updated s.
            do {
                s -= (u ^ u) - (t >> (t & 31));
                u = Integer.rotateRight(s, state & 31);
            } while (--r > 0);

            String key = (x == null ? "" : x.trim());
            // Parsed as a tag of 0 to 1f from rotateLeft(u, 31) ^ s ^ t. Equal trimmed strings may
            // therefore be counted under different keys.
            key = key + Integer.toHexString(0x1F & (Integer.rotateLeft(u, 31) ^ s ^ t));

            Integer prev = m.get(key);
            int bump = 1 + (prev == null ? 0 : prev.intValue());
            m.put(key, bump);
        }

        return m;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 12 and stores each value XORed with a mixing word.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] a) {
        int hh = state;
        int ii = Integer.reverse(hh) ^ 0x252bebe3;
        int jj = 623635427;

        int n = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap returns buckets in ascending index order. Only indices that received a value
        // appear.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the array back to front, so each list holds its values in reverse input order.
            int k = a[n - 1 - i];

            jj -= (jj + hh) * 371 + (ii >>> (state & 31));
            int prod = ii * jj;

            int once = 1;
            // Runs once. once is already 0 inside the body, so the rotation is by 0 and compares
            // hh itself with jj.
            while (once-- > 0) {
                jj ^= Integer.rotateLeft(hh, once & 31) >= jj ? prod * prod ^ (hh ^ k) : prod + hh;
            }

            // Inner grouping is (prod - prod) ^ (prod - jj), which equals prod - jj. z is
            // therefore prod ^ (prod - jj).
            int z = prod ^ (prod - prod ^ prod - jj);
            int w = z - (z >>> (state & 31) ^ Integer.rotateLeft(jj, k & 31));

            int r = 4;
            // This do-while runs its body with r at 4, 3, 2 and 1.
            do {
                if (w >>> (r & 31) != 2) {
                    hh += Integer.reverseBytes(state) ^ hh;
                } else {
                    jj += hh - w - ((w | hh) ^ w & 0x2ee);
                }
            } while (--r > 0);

            ii = w - ((jj | jj) ^ jj & 0x1cf);

            // Clearing the sign bit keeps idx between 0 and 12.
            int idx = ((Integer.rotateLeft(jj, 18) ^ hh ^ ii) & 0x7FFFFFFF) % 13;

            List<Integer> list = m.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(idx, list);
            }

            // The stored value is k ^ ii, not k itself.
            list.add(Integer.valueOf(k ^ ii));
        }

        return m;
    }

    /**
     * Hashes up to 64 characters with a salt. Each character runs two x updates and one of two z
     * updates.
     */
    public int hashChars(String s, int salt) {
        int x = salt ^ state;
        int y = Integer.bitCount(x) ^ 0x252becf1;
        int z = 623635697;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int a = 2;
            while (a-- > 0) {
                // Runs twice.
                if (y - z != x) x ^= (Integer.bitCount(x) ^ z) + (x + y);
                else x = x + y ^ y * y;
            }

            if ((Integer.bitCount(c) ^ x) == c) {
                // Parsed as x += (x | y) ^ (x & 0x3d7) ^ (z - x).
                x += (x | y) ^ x & 0x3d7 ^ z - x;
                z += x << (y & 31) ^ y + x;
            } else z -= x >>> (y & 31);

            // Sets y to z with its highest set bit cleared. A negative z loses its sign bit, and
            // zero stays zero.
            y = Integer.highestOneBit(z) ^ z;
        }

        return (Integer.rotateLeft(z, 2) - y ^ x);
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Joined back together, the
     * pieces reproduce that prefix, and none of them is empty.
     */
    public List<String> chunkString(String s) {
        int aa = state;
        int bb = Integer.reverse(aa) ^ 0x252bef05;
        int cc = 623636229;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            bb ^= (bb >> (bb & 31)) - (cc - ch);
            int t = aa - (aa * state ^ aa - state);
            cc -= state + bb + (bb ^ t);
            aa = t + (cc + ch);

            int j = 2;
            while (j-- > 0) {
                if ((bb ^ cc) > aa) {
                    bb += ((state | bb) ^ bb & 0x175) - (Integer.bitCount(aa) ^ bb);
                } else {
                    bb = (bb + j) * 545 + (aa - bb);
                }
            }

            // The character is appended before the boundary test, so a piece ends with the
            // character that triggered the split.
            sb = sb.append(ch);

            int rot = Integer.rotateLeft(cc, 15);
            int key = rot + bb ^ aa;

            // A split happens when the low three bits of key are zero.
            if ((key & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Any trailing characters after the last split form the final piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Spreads up to 64 characters, read back to front, over six weighted bins.
     */
    public int[] histogramSix(String s) {
        int xx = state;
        int yy = Integer.reverseBytes(xx) ^ 0x252bed49;
        int zz = 623635785;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = xx - (((zz | ch) ^ zz & 0x102) + (xx - yy));
            int u = zz + (Integer.lowestOneBit(t) ^ zz);

            if (yy + t > 3) {
                yy ^= (yy >> (ch & 31)) - state * t;
                u -= (u + t) * 165;
            } else {
                t += (t | ch) ^ t & 0xf1 ^ (yy + u) * 825;
            }

            zz = u ^ u << (yy & 31);
            xx = t ^ ch * zz;

            // Clearing the sign bit keeps slot between 0 and 5.
            int slot = ((Integer.rotateLeft(zz, 10) - yy ^ xx) & 0x7FFFFFFF) % 6;
            // Each character adds 1 to 4, taken from the two low bits of yy.
            bins[slot] = bins[slot] + (yy & 3) + 1;
        }

        return bins;
    }

    /**
     * Maps up to 32 ints to mixed ints. Here n is a mixing word, not a count.
     */
    public int[] mixInts(int[] a) {
        int m = state;
        int n = 0x252bedf7 ^ Integer.reverse(m);

        int cnt = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int v = a[i];

            // Parsed as n - ((n + m) ^ (n ^ v)).
            int o = n - (n + m ^ (n ^ v));
            int mix = v + m ^ o * m;
            int hop = o - Integer.rotateLeft(o, mix & 31);
            // n is shifted left by its own low five bits, so most of its low bits become zero.
            n = hop << (hop & 31);

            // Three passes. At step 0 the term m * steps is zero.
            for (int steps = 0; steps < 3; steps++) {
                int shard = mix ^ n >> (n & 31);
                mix = shard ^ m * steps - ((m | shard) ^ m & 0x3b9);
            }

            r[i] = Integer.rotateLeft(mix, 29) ^ m ^ n;
        }

        return r;
    }

    /**
     * Spreads up to 64 characters, read back to front, over 15 bins weighted 1 to 4.
     */
    public int[] histogramFifteen(String s) {
        int q1 = state;
        int q2 = Integer.bitCount(q1) ^ 0x252bedcc;
        int q3 = 623635916;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] freq = new int[15];

        for (int i = 0; i < n; i++) {
            int[] unit = new int[3];
            char c = s.charAt(n - 1 - i);

            // q1 | q1 equals q1, so mix starts as a copy of q1.
            int mix = q1 | q1;
            unit[0] = q1 & 0x377 ^ mix;
            unit[1] = q2 ^ q3;
            unit[2] = c ^ q2;

            // Feeds the three words of unit into q3 in order 0, 1, 2.
            for (int step = 0; step < 3; step++) {
                q3 = q3 - q2 + (q1 - unit[step]);
            }

            int t = q3 ^ (q3 >> (q1 & 31)) + (mix ^ q1 & 0x1d3);
            q1 -= Integer.rotateLeft(t, t & 31);

            int shift = q2 & 31;
            int idx = Integer.rotateRight(q2, shift) + Integer.rotateLeft(q1, shift);
            q2 += (q2 ^ q1) - (idx & 0xd1 ^ (idx | q2));

            q3 = q2 >> (q1 & 31);
            int ix = Integer.rotateLeft(q3, 14);
            // The masked value modulo 15 keeps bin between 0 and 14.
            int bin = ((ix + q2 ^ q1) & 0x7FFFFFFF) % 15;

            freq[bin] = freq[bin] + (q2 & 3) + 1;
        }

        return freq;
    }

    /**
     * Folds up to 32 longs into one packed long through the r1, r2 and r3 chain.
     */
    public long hashLongs(long[] a) {
        int r1 = state;
        int r2 = Integer.bitCount(r1) ^ 0x252bee31;
        int r3 = 623636017;

        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];

            // (int) (v ^ v >>> 32) XORs the high half into the low half. For example,
            // 0x0000000100000002L gives 3.
            int t = r3 ^ Integer.rotateLeft(r1, state & 31) - ((int) (v ^ v >>> 32) ^ r1);
            int u = r2 - ((r2 + t) * 247 - (Integer.reverseBytes(state) ^ r1));
            r2 = u ^ (u + u) * 335;

            Integer.rotateRight(r1, r1 & 31);

            for (int l = 0; l < 2; l++) {
                t -= (r1 ^ r1) - Integer.rotateRight(r2, t & 31);
            }

            r3 = (Integer.reverse(state) ^ r2) + (r1 - r1);
        }

        // Packs (rotateLeft(r3, 16) - r2) ^ r1 into the high half and r3, zero-extended, into the
        // low half. An empty input still returns a value derived from state.
        return (long) (Integer.rotateLeft(r3, 16) - r2 ^ r1) << 32 ^ r3 & 0xffffffffL;
    }

    /**
     * Mixes two ints with state, through a branch that depends only on the low five bits of a.
     */
    public int mixPairAlt(int a, int b) {
        int n = b ^ a ^ state;
        // bitCount is between 0 and 32, so it only alters the low six bits of the positive
        // constant. m1 is therefore always positive.
        int m1 = Integer.bitCount(n) ^ 0x252bee36;
        int m2 = 623636022;
        int base = n + (n - a);
        int shift = a & 31;
        int step;

        // Because m1 is positive, the unsigned shift makes it smaller exactly when shift is
        // nonzero. The first branch runs unless a is a multiple of 32, so a = 0 takes the else
        // branch.
        if (m1 >>> shift < m1) {
            m2 = 623636022 + (((m1 | 0x252bee36) ^ m1 & 0x274) - (base + base));
            int sum = m1 + m2;
            step = sum + sum * 315;
        } else {
            step = 623636022 >>> (m1 & 31);
        }

        int total = base + step;
        // Holds two derived ints. The loop below reads pair[0] on its first pass and pair[1] on
        // its second.
        int[] pair = new int[2];

        int tuple = m1 << (state & 31) ^ Integer.rotateRight(total, shift);
        int rot = total - (Integer.rotateRight(tuple, total & 31) ^ (tuple ^ tuple));
        int acc = m2 + (a + rot - m2 * m2);
        int mix = tuple - (tuple ^ acc ^ tuple >>> (state & 31));

        pair[0] = (mix + state) * 809;
        pair[1] = (state | acc) ^ acc & 0x301;

        for (int guardRail = 0; guardRail < 2; guardRail++) {
            acc ^= Integer.rotateRight(mix, rot & 31) - (mix - pair[guardRail]);
        }

        // Parsed as (rotateLeft(acc, 5) - mix) ^ rot.
        return Integer.rotateLeft(acc, 5) - mix ^ rot;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs from the s1, s3 and s4 chain.
     */
    public List<Long> sequenceOne(int n) {
        int s1 = state ^ n;
        int s3 = 623636023;
        int s4 = Integer.reverse(s1) ^ 0x252bee37;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            for (int p = 0; p < 4; p++) {
                // A signed comparison whose outcome also depends on whether s1 - state overflows.
                if (s1 - state < s1) s3 ^= s4 + s1;
                else s3 -= Integer.rotateRight(s1, s3 & 31);
            }

            s1 -= Integer.rotateLeft(s3, state & 31);
            int t = s4 ^ s4 * s1;
            s4 = t + (s3 + t ^ t - state);

            // Packs (rotateLeft(s3, 7) - s4) ^ s1 high and s3, zero-extended, low.
            long packed = (long) (Integer.rotateLeft(s3, 7) - s4 ^ s1) << 32 ^ s3 & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Emits one printable character per counted character, reading the input back to front.
     */
    public String scrambleText(String s) {
        int p = state;
        int q = Integer.reverse(p) ^ 0x252bee1c;
        int r = 623635996;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = r - ((p | r) ^ p & 0x2a5);
            r = t + (t >> (ch & 31) ^ (q + q) * 399);
            p += p - q ^ Integer.rotateRight(q, q & 31);

            int steps = 4;
            // Runs with steps at 3, 2, 1 and 0.
            while (steps-- > 0) {
                if ((p + steps) == q) p = p + ((q >>> (q & 31)));
                else q = q ^ (r + r);
            }

            // Six bits plus 32 keep the output within ASCII 32 to 95.
            int mix = ((Integer.rotateLeft(r, 7) - q ^ p) & 63) + 32;
            sb.append((char) mix);
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. The pieces hold reversed
     * text: "abc" with one split after 'c' gives ["c", "ba"].
     */
    public String[] splitChunks(String s) {
        int ii = state;
        int jj = Integer.reverse(ii) ^ 0x252bedf9;
        int kk = 623635961;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = ii + (jj ^ jj ^ kk + ch);
            ii = t - (state ^ t ^ ((kk | state) ^ kk & 0x3dd));
            jj ^= (jj | ii) ^ jj & 0x2e;

            int r = 4;
            while (r-- > 0) {
                // Either kk or ii is updated on each of the four passes, depending on whether the
                // masked ii equals kk.
                if (((ii | ii) ^ ii & 0x38a) == kk) kk ^= (jj + jj) * 155 + (ii + kk) * 555;
                else ii -= (Integer.lowestOneBit(kk) ^ ii) - (state + kk);
            }

            sb = sb.append(ch);
            int key = Integer.rotateLeft(kk, 30) - jj ^ ii;

            // A split happens when key is even. The character just appended ends the piece.
            if ((key & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        // The array is sized to the list, so toArray fills it without creating another array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same back-to-front splitting as splitChunks, but a piece ends when the low two bits of key
     * are zero.
     */
    public List<String> chunkList(String s) {
        int x1 = state;
        int x2 = Integer.reverseBytes(x1) ^ 0x252bee71;
        int x3 = 623636081;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = x2 ^ (x3 + ch) * 291;
            int rot = Integer.rotateLeft(x1, x3 & 31);
            // A signed comparison of a rotated x3 with a rotated x1 picks which formula sets x2.
            // In the first case rot is also replaced, which changes x1 below.
            if (Integer.rotateRight(x3, state & 31) >= rot) {
                rot = state * t;
                x2 = t ^ (rot - t ^ x3 >> (ch & 31));
            } else {
                x2 = t + t * x3;
            }

            x1 = rot ^ ((x3 | ch) ^ x3 & 0x2f0);
            x3 ^= (Integer.bitCount(state) ^ x1) + (x2 + x1) * 741;

            sb = sb.append(ch);
            int key = Integer.rotateLeft(x3, 29) + x2 ^ x1;

            if ((key & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Produces one int per position, for up to 32 positions, from the running t1, t2 and t3 chain.
     */
    public int[] mixIntsAlt(int[] values) {
        int t1 = state;
        int t2 = Integer.reverse(t1) ^ 0x252bef0b;
        int t3 = 623636235;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] o = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Parsed as t3 + ((lowestOneBit(t3) ^ t3) - (t3 + t2) * 751).
            int t4 = t3 + ((Integer.lowestOneBit(t3) ^ t3) - (t3 + t2) * 751);
            t2 += (state | t2) ^ t2 & 0x2bc;
            t1 -= Integer.rotateLeft(t1, t2 & 31);

            int u = t4 - (t4 ^ t4);
            int s = 4;
            // Four passes with s at 3, 2, 1 and 0.
            while (s-- > 0) {
                if ((u - s) == t2) u ^= (t2 + t2) * 239 ^ (Integer.reverseBytes(t2) ^ t1);
                else t2 += t2 >> (t2 & 31);
            }

            t3 = u + ((Integer.bitCount(u) ^ t1) + ((t1 | u) ^ t1 & 0x34b));

            int arr = Integer.rotateLeft(t3, 27) ^ t1 ^ t2;
            o[i] = arr;
        }

        return o;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. a2 is seeded from the bit reversal of state ^ n.
     */
    public List<Long> sequenceTwo(int n) {
        int a2 = Integer.reverse(state ^ n) ^ 0x252bef18;
        int a3 = 623636248;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int q = a3 + (a3 - i + Integer.rotateLeft(a3, a3 & 31));
            int r = (a2 >> (q & 31)) - (a2 + a2);
            a3 = q - (a2 + state ^ ((q | r) ^ q & 0x2cd));

            int mix;
            if (((r | a2) ^ r & 0x2d0) == 15) {
                mix = r + (a2 + r ^ a2 * a3) ^ a2 * i;
            } else {
                mix = r + r ^ (Integer.reverseBytes(state) ^ a2);
            }

            // Parsed as (a3 >>> (a3 & 31)) & 3.
            int u = a3 >>> (a3 & 31) & 3;
            if (u == 0) {
                mix ^= Integer.rotateRight(a2, state & 31);
            } else if (u == 1) {
                a2 -= mix - i;
            } else if (u == 2) {
                a3 ^= Integer.rotateLeft(a2, i & 31);
            } else {
                mix = a3 << (a2 & 31);
            }

            // Packs mix ^ (rotateLeft(a3, 21) + a2) high and a3, zero-extended, low.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(a3, 21) + a2) << 32 ^ a3 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with key folded into state. It returns one byte per input byte.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int z1 = key ^ state;
        int z2 = Integer.reverse(z1) ^ 0x252beda5;
        int z3 = 623635877;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int t = z2 + (z1 + z3) * 567;
            int u = t ^ z3 << (t & 31);
            int w = z1 - z3 + (z3 + u) * 683;
            int mix = z3 + ((z3 ^ z3) + (w ^ w));
            // The byte is promoted to int with sign extension, so (byte) 0xFF enters this sum as
            // -1.
            z3 = mix ^ ((b + mix) * 131 ^ (mix + mix) * 887);
            z1 = w - (w - u ^ (Integer.reverseBytes(state) ^ u));
            z2 = u + (u + u - (z3 ^ z3));

            int dbg = Integer.rotateLeft(z3, 6) - z2 ^ z1;
            // The cast keeps only the low eight bits of dbg.
            res[i] = (byte) dbg;
        }

        return res;
    }

    /**
     * Like toLongs, each out[i] is the running difference of packed words 0 through i, starting
     * from zero.
     */
    public long[] accumulateLongs(int[] values) {
        int u1 = state;
        int u2 = Integer.reverseBytes(u1) ^ 0x252bef37;
        int u3 = 623636279;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            u3 ^= u2 ^ u2;
            int t = u2 ^ ((u2 | u3) ^ u2 & 0x28a) - Integer.rotateRight(u3, v & 31);
            u1 = (u3 >> (t & 31)) + (u1 + state) * 895;

            int guard = 4;
            // Runs with guard at 4, 3, 2 and 1. The else step shifts u1 right arithmetically by
            // guard.
            do {
                if ((Integer.reverse(u1) ^ u3) <= u3) t -= (state + u3) * 255 ^ Integer.rotateLeft(u1, u1 & 31);
                else u1 >>= guard & 31;
            } while (--guard > 0);

            u2 = t - (t ^ t ^ (u1 ^ u3));

            long pack = ((long) (Integer.rotateLeft(u3, 29) + u2 ^ u1)) << 32;
            // Packs the mixed int high and u3, zero-extended, low before subtracting it from acc.
            long finalized = pack ^ (((long) u3) & 0xFFFFFFFFL);
            acc = acc - finalized;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Each out[i] is the XOR of packed words 0 through i. out[i] ^ out[i - 1] therefore recovers
     * word i.
     */
    public long[] xorLongs(int[] values) {
        int w1 = state;
        Integer.reverseBytes(w1);

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int w3 = 623636078;

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = w3 + w1;
            int s = t + ((t | w3) ^ t & 0x57);
            // Two passes, with k at 0 and then 1. In the w1 update, shifting by k & 31 moves w1
            // right by 0 and then 1.
            for (int k = 0; k < 2; k++) {
                w3 += (s | v) ^ s & 0x3c3 ^ (Integer.bitCount(state) ^ w3);
                w1 = (s + w1) * 281 - (w1 >> (k & 31));
            }

            w3 -= w1 * s;
            // sel 0 sets s to -s, sel 1 subtracts a mix from s, sel 2 works on w3, and sel 3
            // changes nothing.
            int sel = w3 * w1 & 3;
            if (sel == 0) {
                s -= s + s;
            } else if (sel == 1) {
                s -= (w1 & 0x2bc ^ (v | w1)) + (w3 + w3);
            } else if (sel == 2) {
                w3 = w1 - w1 ^ w3;
            }

            w1 = Integer.highestOneBit(s) ^ w3;

            acc ^= (long) (Integer.rotateLeft(w3, 29) ^ w1 ^ s) << 32 ^ w3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one key per input value, up to 32, and then insertion-sorts the keys.
     */
    public int[] insertionSort(int[] values, boolean ascending) {
        int p = state;
        int q = Integer.reverseBytes(p) ^ 0x252bed20;
        int r = 623635744;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = q ^ (r + p ^ r - p) ^ v;
            int u = p + (t - r - Integer.rotateRight(p, p & 31));
            int w = r + (r - r ^ r + t);
            int x = u ^ ((u | u) ^ u & 0xca) - (w + t);
            q = t ^ (t + t) * 511;
            p = x ^ (w ^ x) - (w & 0x108 ^ w);
            r = w ^ (Integer.rotateLeft(p, q & 31) ^ p + w);
            int key = Integer.rotateLeft(r, 1) - q ^ p;
            out[i] = key;
        }
        // A stable insertion sort. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3], with
        // larger keys shifted right one slot at a time.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;

            while (j >= 0) {
                // The strict comparison stops at equal keys, so equal keys keep their relative
                // order.
                boolean cond = ascending ? (out[j] > v) : (out[j] < v);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Each res[i] is the running sum of packed words 0 through i. Long overflow wraps without any
     * error.
     */
    public long[] accumulateSigned(int[] values) {
        int t1 = state;
        int t2 = Integer.reverse(t1) ^ 0x252bec8e;
        int t3 = 623635598;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = t3 + t3 * state;

            // * binds before &, so the two low bits of (t2 + u) * 937 pick the case.
            switch ((t2 + u) * 937 & 3) {
                // u ^= u ^ v assigns v to u.
                case 0 -> u ^= u ^ v;
                case 1 -> Integer.rotateRight(t1, t1 & 31);
                case 2 -> t2 -= u ^ u;
                case 3 -> Integer.lowestOneBit(state);
                default -> Integer.rotateRight(t1, u & 31);
            }

            Integer.rotateRight(t2, v & 31);
            // Two squaring passes on t2, each also subtracting t2 shifted right by state & 31.
            for (int k = 0; k < 2; k++) {
                t2 = t2 * t2 - (t2 >> (state & 31));
            }

            t3 = u ^ t2 * t2 - (state ^ u);
            t1 = (t2 | v) ^ t2 & 0x29c;
            int out = Integer.rotateLeft(t3, 30) + t2 ^ t1;
            // out fills the high half and t3, zero-extended, the low half before the word is added
            // to acc.
            acc = acc + (((long) out << 32) ^ (((long) t3) & 0xFFFFFFFFL));
            res[i] = acc;
        }
        return res;
    }

    /**
     * Counts items under trimmed text plus a five-bit hex tag, using its own chain of u1, u2 and
     * u3.
     */
    public Map<String, Integer> countTrimmedAlt(String[] arr) {
        int u1 = state;
        int u2 = Integer.bitCount(u1) ^ 0x252bed50;
        int u3 = 623635792;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hc = x == null ? 0 : x.hashCode();

            int t = u3 ^ u3 * u1 + (u2 ^ u2);
            u3 = t ^ (t + t) * 315;

            int w;
            // The signed test decides whether u3 is rebuilt from hc's top bit or hc enters w
            // directly.
            if (u3 - u2 <= u2) {
                u3 ^= Integer.highestOneBit(hc) ^ u3;
                w = u2 - (u1 - u1);
            } else {
                w = u2 + ((u1 ^ u3) - (u2 + hc));
            }

            u2 = w - ((u3 ^ hc) - (Integer.reverseBytes(hc) ^ u3)) - (u1 + u3 - Integer.rotateLeft(u3, hc & 31));

            int key = (Integer.rotateLeft(u3, 16) + u2 ^ u1) & 31;
            // A null item gives an empty base. As in countTrimmed, the one- or two-digit tag lets
            // different texts share a key.
            String k = (x == null ? "" : x.trim()) + Integer.toHexString(key);
            Integer prev = m.get(k);
            int inc = 1 + (prev == null ? 0 : prev.intValue());
            m.put(k, inc);
        }
        return m;
    }
}
