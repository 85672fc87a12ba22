/*
 * Seed-driven scramblers turn ints, longs, doubles, strings, byte arrays and string-keyed maps
 * into deterministic mixed outputs: hashes, packed longs, split strings, bucket histograms, sorted
 * arrays, rescaled doubles and relabelled maps. Each method starts a few local int registers from
 * fixed constants combined with the public seed field, then walks its input element by element and
 * updates the registers on each step. The output is read from the final or per-step register
 * values. No method writes seed or keeps anything between calls, so calls can run in any order and
 * repeat exactly while seed stays unchanged. mixIntReverse first passes its argument through
 * HashScrambler.scrambleInt.
 */
package app.hash106;

import app.hash76.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-mixing hash helpers keyed by {@link #seed}. Inputs are capped at
 * 64 characters or 32 array elements.
 */
public final class HashMixer4 {
    /**
     * Public and mutable, and read again on each use inside the loops, so every result depends on
     * the value seed holds while the call runs; two calls with equal input agree only if seed did
     * not change in between.
     */
    public int seed = 88587;
    /**
     * Being final, salt must be assigned exactly once by every constructor, which the no-argument
     * constructor below does.
     */
    public final long salt;

    public HashMixer4() {
        salt = 375326675L;
    }

    /**
     * Hashes up to the first 64 chars of text under key. The key only enters through mixed = key ^
     * seed, so swapping a bit between key and seed gives the same hash. A null or empty text skips
     * the loop and returns the combination of the initial registers.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int hash = 375327062;
        int acc = reversed ^ 0x165f0956;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            for (int round = 0; round < 3; round++) {
                hash += hash ^ hash;
            }
            // A signed int is compared with a char value in 0..65535, so any negative XOR result
            // always takes the else branch.
            if ((mixed ^ acc) > c) {
                hash ^= acc * mixed;
                int current = this.seed;
                // The rotation distance is the low five bits of seed; with the default seed 88587
                // that distance is 11.
                mixed += mixed - current + Integer.rotateLeft(mixed, current & 0x1f);
            } else {
                acc = acc + hash ^ (Integer.reverse(c) ^ mixed);
            }
            hash ^= this.seed * acc + (mixed - hash);
            acc = (acc + mixed) * 725;
            mixed += Integer.bitCount(mixed) ^ acc;
        }
        // The three registers are folded together once after the loop, so every char affects the
        // result through all of them.
        return Integer.rotateLeft(hash, 13) ^ mixed ^ acc;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces and places each cut where a per-char
     * register test passes; the cut points depend only on seed and the chars, and the pieces
     * joined back together give the truncated input.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int hash = 375327004;
        for (int i = 0; i < lim; i++) {
            char cb = src.charAt(i);
            int square = state * state;
            int current = this.seed;
            hash -= state * cb - (state - current);
            // Masking with 3 keeps op in 0..3, and the rotation by seed bits picks which register
            // update runs for this char.
            int op = Integer.rotateRight(square, current & 0x1f) & 3;
            if (op == 0) {
                state = square ^ square;
            } else if (op == 1) {
                state = Integer.rotateLeft(hash, hash & 0x1f);
            } else if (op == 2) {
                hash ^= (state + hash) * 271 ^ hash - this.seed;
            } else if (op == 3) {
                square = Integer.rotateRight(square, state & 0x1f);
            } else {
                hash -= (hash + square) * 897 - (state ^ hash);
            }
            state ^= state * square - (state >>> (state & 0x1f));
            cur.append(cb);
            // The char is appended before the test, so no piece is ever empty. Mask 5 checks bits
            // 0 and 2: a test value of 10 (binary 1010) clears both and ends the piece, while 4
            // (binary 100) does not.
            if (((Integer.rotateLeft(hash, 23) ^ state ^ square) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing run after the last cut is kept; null or empty text yields a zero-length
        // array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives two positive longs from the arguments plus small register offsets, takes their
     * greatest common divisor by Euclid's algorithm, and XORs that divisor with a sign-extended
     * register mix.
     */
    public long mixGcd(int first, int second) {
        // bits is the population count of first ^ second ^ seed, so it lies in 0..32 and depends
        // on the arguments only through their XOR.
        int bits = Integer.bitCount(first ^ second ^ seed);
        int hash = 375327514;
        int acc = bits ^ 0x165f0b1a;
        int step = (seed + 375327514) * 411;
        for (int round = 0; round < 2; round++) {
            hash ^= hash * step;
        }
        // Three rounds fold first into acc and feed the lowest set bit of acc back into step.
        for (int round = 0; round < 3; round++) {
            acc = (acc + first) * 101 + (step - hash);
            step -= Integer.lowestOneBit(acc) ^ hash;
        }
        int folded = acc ^ ((acc + step) * 321 ^ Integer.rotateRight(acc, first & 0x1f));
        int offset = step - (hash + hash);
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative; adding 1 plus a 0..255 offset keeps x and y at least 1, which
        // makes the loop end and never divide by zero.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with x = 12 and y = 18: (prev 12, x 18, y 12), then (18, 12, 6), then (12, 6,
            // 0), then prev = 6 and x = 0, so 6 is the divisor returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                // Subtraction binds tighter than XOR, and the int result is sign-extended to long
                // before the XOR with prev, so a negative mix sets all 32 upper bits.
                return prev ^ (offset ^ Integer.rotateLeft(hash, 5) - folded);
            }
            y = prev % x;
        }
    }

    /**
     * Copies m into a new insertion-ordered map whose keys become tag + key + a hex suffix taken
     * from registers that evolve per entry, so the same key gets a different suffix depending on
     * its position in m's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String tag) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327646;
        int acc = reversed ^ 0x165f0b9e;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty new map rather than null, and a null tag acts as an empty
        // prefix.
        if (m == null) return result;
        String p = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; the values get the same treatment when
            // stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int keyed = hash + h;
            // Multiplication binds tighter than the mask, so op is (keyed * 267) & 3, always 0..3.
            int op = keyed * 267 & 3;
            if (op == 0) {
                hash = (hash + state) * 251 ^ keyed;
            } else if (op == 1) {
                hash -= Integer.rotateLeft(state, h & 0x1f) + ((state | hash) ^ state & 0x152);
            } else if (op == 2) {
                state += Integer.highestOneBit(state) ^ state ^ this.seed + acc;
            } else if (op == 3) {
                acc ^= state ^ hash;
            } else {
                state -= this.seed + hash ^ hash << (acc & 0x1f);
            }
            int t = hash - (acc + hash) * 613;
            int u = t - (Integer.bitCount(t) ^ t);
            int w = u - u + ((state | state) ^ state & 0x11f);
            for (int round = 2; round >= 0; round--) {
                // The shift is evaluated before the comparison, so the test is whether w shifted
                // right by state's low five bits equals the round number 2, 1 or 0.
                if (w >> (state & 0x1f) == round) {
                    acc ^= (state ^ state) - (this.seed + state) * 739;
                } else {
                    w ^= Integer.bitCount(acc) ^ state ^ this.seed + w;
                }
            }
            hash = acc << (acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            // Integer.toHexString prints the int as unsigned, 1 to 8 lowercase digits (for example
            // -1 becomes "ffffffff"). If two new keys coincide, the later put overwrites the
            // earlier, so the result can hold fewer entries than m.
            result.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 2) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Produces one long per input element, at most 32. Each entry is a running value that
     * subtracts a packed register mix from the previous entry, so changing one input changes its
     * own entry and every later one.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int stream = 375326805;
        int accumulator = reversed ^ 0x165f0855;
        // A null array is treated as empty, and reads stop at 32 elements.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long product = 0L;
        for (int index = 0; index < count; index++) {
            int limit = values[index];
            int shift;
            int pass = 3;
            do {
                shift = state & 0x1f;
                stream ^= Integer.rotateRight(state, shift) - (state + accumulator);
                accumulator -= ((stream | stream) ^ stream & 0x2cd) - (state - this.seed);
            } while (--pass > 0);
            int t = accumulator ^ (state ^ accumulator);
            int u = t - (t >>> (limit & 0x1f));
            int v = u - (u * u - (state + limit));
            int w;
            // When limit is 0 its lowest one bit is 0, and 0 ^ v >= v always holds, so zero inputs
            // always take the first branch.
            if ((Integer.lowestOneBit(limit) ^ v) >= v) {
                w = v + (Integer.rotateLeft(v, shift) + this.seed * stream);
                stream -= state * w ^ (Integer.bitCount(state) ^ state);
            } else {
                w = v ^ (Integer.reverseBytes(limit) ^ stream) + (v << (stream & 0x1f));
            }
            state = Integer.rotateRight(state, w & 0x1f) - limit * w;
            accumulator = w - (Integer.rotateRight(state, state & 0x1f) ^ (stream + stream) * 411);
            // The shift binds tighter than XOR, so this builds a long whose high word is the mixed
            // int and whose low word is stream read as unsigned; masking the low word stops sign
            // extension from clobbering the high word.
            product -= (long) (Integer.rotateLeft(stream, 14) ^ state ^ accumulator) << 32 ^ stream & 0xffffffffL;
            result[index] = product;
        }
        return result;
    }

    /**
     * Mixes one int with seed through a single data-dependent branch and a fixed sequence of
     * multiplies and rotations; equal value and seed always give equal results.
     */
    public int finalizeInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x165f090b;
        int shift = value & 0x1f;
        // This is (mixed >>> shift) & 3, where the shift comes from value's low five bits, so op
        // is 0..3.
        int op = mixed >>> shift & 3;
        if (op == 0) {
            mixed -= seed;
        } else if (op == 1) {
            Integer.rotateLeft(acc, 11);
        } else if (op == 2) {
            // Operator precedence groups this as mixed += (value + acc) ^ (375326987 - acc).
            mixed += value + acc ^ 375326987 - acc;
        } else if (op == 3) {
            acc -= Integer.rotateRight(375326987, acc & 0x1f);
        }
        int square = acc * acc;
        int t = (mixed >> (mixed & 0x1f)) + (acc - seed);
        int u = t + square;
        int w = acc + ((t + acc) * 371 + u) - (square << shift);
        Integer.rotateLeft(square, shift);
        for (int i = 0; i < 2; i++) {
            w ^= Integer.bitCount(t) ^ square;
        }
        // This groups as (rotateLeft(square, 29) + w) ^ (t + u * 529).
        return Integer.rotateLeft(square, 29) + w ^ t + u * 529;
    }

    /**
     * Encodes up to the first 64 chars of text into an equally long string of printable chars,
     * reading the input from its last char to its first.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375326772;
        int acc = reversed ^ 0x165f0834;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Position i of the output comes from input char limit - 1 - i; for "abc" the chars
            // are processed in the order c, b, a.
            char c = src.charAt(limit - 1 - i);
            int t = state + ((Integer.reverse(c) ^ hash) - (acc >>> (acc & 0x1f)));
            int u = hash - (hash - t);
            int current = this.seed;
            int h = t + (t * u - (t ^ current));
            // The mask binds tighter than XOR, giving ((h | c) ^ (h & 0x14e)) & 3, so op is 0..3.
            int op = ((h | c) ^ h & 0x14e) & 3;
            if (op == 0) {
                u = h - u + Integer.rotateRight(u, h & 0x1f);
            } else if (op == 1) {
                acc ^= h >> (u & 0x1f);
            } else if (op == 2) {
                u -= u + u ^ (current + acc) * 809;
            } else {
                acc = acc * u - (current + h);
            }
            hash = u ^ (h >>> (u & 0x1f)) + (Integer.reverse(u) ^ acc);
            // The signed difference can wrap for large acc, and it decides whether state is
            // rebuilt from acc and hash or from c * hash.
            if (acc - c <= 28) {
                state = h + (acc + acc ^ ((h | hash) ^ h & 0x1fa));
                acc ^= (acc << (hash & 0x1f)) - (hash >>> (acc & 0x1f));
            } else {
                state = h + c * hash;
            }
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(hash, 17) + acc ^ state) & 0x3f) + 32));
        }
        // The output length equals min(text length, 64), and it is 0 for null or empty text.
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last element first, into one long whose high word holds a register mix
     * and whose low word holds hash.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327559;
        int acc = reversed ^ 0x165f0b47;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // The index counts down from count - 1, so the array is walked in reverse.
            long value = values[count - 1 - index];
            int current = this.seed;
            int t = acc + hash - (hash + current) * 739;
            // This is an unsigned shift by seed's low five bits, 11 for the default seed, so state
            // tends toward zero over several steps.
            state >>>= current & 0x1f;
            int u = (t >> (acc & 0x1f)) + (t - current) ^ t;
            // An element reaches acc only through the low five bits of its two folded halves,
            // which set the arithmetic right-shift distance applied to state.
            acc = acc + ((state | 1) ^ state & 0x28c) ^ state >> ((int) (value ^ value >>> 32) & 0x1f);
            int w = u ^ state - current;
            hash = w + ((acc ^ state) - (Integer.reverseBytes(acc) ^ w));
        }
        // The high word is the int mix shifted up 32 bits; the low word is hash masked as unsigned
        // so that it cannot sign-extend over the high word.
        return (long) (Integer.rotateLeft(hash, 19) - acc ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a register-derived factor in 1..128
     * and divided by |hash| + 1, with the registers carried from one element to the next.
     */
    public double[] scaleDoubles(double[] dv) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x165f0b2e;
        int limit = (dv == null) ? 0 : Math.min(dv.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's IEEE
            // representation.
            int b = (int) Double.doubleToLongBits(dv[i]);
            int shift = b & 0x1f;
            for (int round = 0; round < 4; round++) {
                hash -= state ^ 0x165f0b2e;
            }
            hash = hash - (b ^ state) ^ (375327534 >>> shift ^ state * state);
            int current;
            int pass = 4;
            do {
                current = this.seed;
                state ^= (hash + current) * 121 + 1026850816;
                hash ^= (0x165f0b2e ^ hash) - ((0x165f0b2e | state) ^ 0x26);
            } while (--pass > 0);
            state = (hash ^ current) - ((0x165f0b2e | hash) ^ 0x10c);
            // Example: dv[i] = 2.0, masked value 5 and hash = 2 give 2.0 * 6.0 / 3.0 = 4.0. The
            // divisor is at least 1, and the cast before Math.abs keeps Integer.MIN_VALUE
            // positive. Because the factor is positive, the sign is kept and NaN or infinity pass
            // through.
            out[i] = dv[i] * (((Integer.rotateLeft(375327534, 16) ^ state ^ hash) & 0x7f) + 1.0)
                    / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles the same way: the low 32 bits of each double's bit pattern feed
     * the registers, and the registers set a factor in 1..128 and a divisor |acc| + 1.
     */
    public double[] normalizeDoubles(double[] dv) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int stream = 375327519;
        int acc = reversed ^ 0x165f0b1f;
        int limit = (dv == null) ? 0 : Math.min(dv.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int b = (int) Double.doubleToLongBits(dv[i]);
            state = Integer.rotateLeft(state, this.seed & 0x1f) + (stream - stream);
            int t = acc - (stream + state + ((acc | state) ^ acc & 0xe6));
            int current = this.seed;
            int g = t - ((stream >> (t & 0x1f)) - (stream + current) * 41);
            // The product g * stream can wrap, and the branch it picks either rebuilds state from
            // stream or pulls stream down by seed.
            if (g * stream >= state) {
                state = (stream >>> (g & 0x1f)) + (stream - state);
                g ^= state + state + (Integer.reverse(current) ^ state);
            } else {
                stream -= current + stream;
            }
            // Three rounds feed the element's bits b into stream and feed stream back into g.
            for (int k = 0; k < 3; k++) {
                stream += (stream | stream) ^ stream & 0xa4 ^ g + b;
                g -= stream ^ k;
            }
            acc = g + (state + state) * 823 ^ stream * stream;
            out[i] = dv[i] * (((Integer.rotateLeft(stream, 12) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Fills an array of min(length, 32) register-derived ints, one register step per position, and
     * then sorts that array in place by selection sort.
     */
    public int[] selectionSortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327591;
        int accumulator = reversed ^ 0x165f0b67;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int b = in[i];
            for (int rounds = 0; rounds < 3; rounds++) {
                accumulator -= (this.seed + state) * 911;
            }
            int t = hash + (state >> (accumulator & 0x1f));
            int u = t ^ ((this.seed | t) ^ t & 0x178);
            hash = u ^ (Integer.reverseBytes(state) ^ u) + Integer.rotateRight(accumulator, u & 0x1f);
            // out[i] is read from the registers after the update for position i.
            out[i] = Integer.rotateLeft(hash, 19) + accumulator ^ state;
        }
        // Selection sort: for example [3, 1, 2] ascending first swaps the 1 to the front, giving
        // [1, 3, 2], then the 2, giving [1, 2, 3]. A swap with itself happens when m stays i and
        // changes nothing.
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int j = i + 1; j < limit; j++) {
                // With descending set, the pass selects the largest remaining value instead of the
                // smallest.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; first also appears alone in several terms, so
     * swapping the arguments generally changes the result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x165f091a;
        int t = acc + (acc - mixed ^ ((this.seed | mixed) ^ mixed & 0x24));
        int h = 0x165f091a ^ (mixed + t) * 545;
        // The do-while body runs four times (pass 4, 3, 2, 1).
        int pass = 4;
        do {
            int current = this.seed;
            // With wrapping addition, h + current equals h only when current is 0, so the first
            // branch runs exactly when seed is nonzero. h never changes inside the loop, so every
            // pass takes the same branch.
            if (h + current != h) {
                t -= (mixed ^ first) + (current ^ h);
            } else {
                t = (Integer.highestOneBit(current) ^ h) + (h + h);
            }
        } while (--pass > 0);
        // Precedence groups this as (rotateLeft(h - first * t, 10) - t) ^ (mixed ^ (t + h + (t -
        // first))).
        return Integer.rotateLeft(h - first * t, 10) - t ^ (mixed ^ t + h + (t - first));
    }

    /**
     * Maps up to 32 ints to running longs: each step subtracts a packed register mix from the
     * running total, and out[i] holds the total after element i.
     */
    public long[] accumulateLongs(int[] ints) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int gate = 375326900;
        int accumulator = bits ^ 0x165f08b4;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int t = ints[i];
            // Three rounds stir gate and accumulator using rotations by seed and state bits before
            // the element is mixed in.
            for (int round = 0; round < 3; round++) {
                accumulator += Integer.rotateRight(gate, this.seed & 0x1f);
                gate -= Integer.rotateRight(gate, state & 0x1f) + state * accumulator;
            }
            int u = state + (gate + gate) * 149;
            state = u ^ (gate ^ gate) - (u + t);
            gate = state ^ accumulator ^ t * state;
            // The high word comes from the rotated gate mix and the low word from gate masked as
            // unsigned, and the packed long is subtracted from the running total.
            acc -= (long) (Integer.rotateLeft(gate, 13) + accumulator ^ state) << 32 ^ gate & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; the registers x and y carry over between
     * elements, so an output depends on every earlier input.
     */
    public int[] transformInts(int[] in) {
        int bits = Integer.bitCount(seed);
        int y = 375327073;
        int x = bits ^ 0x165f0961;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            // Precedence groups this as (x - y) ^ (x ^ v).
            int t = x - y ^ (x ^ v);
            int z = t + ((t | y) ^ t & 0x7d ^ x * t);
            for (int k = 3; k > 0; k--) {
                if (x - x == 0x00000019) {
                    x -= (z + x) * 621 + (z + y) * 93;
                } else {
                    z ^= seed * y + Integer.rotateLeft(x, y & 0x1f);
                }
            }
            int w = z + (v ^ y ^ x >> (x & 0x1f));
            // y is updated from this element's w, which ties the next element's output to this
            // one.
            y ^= (y + w) * 507 ^ x >>> (y & 0x1f);
            int rot = Integer.rotateLeft(y, 20);
            // This groups as (rot - x) ^ w.
            out[i] = rot - x ^ w;
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is initialState clamped to 0..64; seed ^
     * initialState starts state, so the argument sets both the length and the starting point.
     */
    public List<Long> hashSequence(int initialState) {
        int state = seed ^ initialState;
        int bits = Integer.bitCount(state);
        int word = 375327430;
        int accumulator = bits ^ 0x165f0ac6;
        List<Long> outputs = new ArrayList<>();
        int seqLen = 64;

        // Example: initialState 5 yields 5 outputs with idx running 4, 3, 2, 1, 0; a negative
        // argument yields an empty list, and anything above 64 yields 64 outputs.
        int count = Math.min(seqLen, Math.max(0, initialState));
        for (int i = 0; i < count; i++) {

            int idx = count - 1 - i;
            state -= (accumulator + accumulator) * 683 + (accumulator + idx) * 97;
            // The byte-reversed index XOR state, masked to 0..3, picks which register update runs.
            int op = (Integer.reverseBytes(idx) ^ state) & 3;
            if (op == 0) {
                word += (accumulator + word) * 641 - (state + idx) * 381;
            } else if (op == 1) {
                state += idx;
            } else if (op == 2) {
                accumulator ^= word * accumulator ^ (word ^ state);
            } else if (op == 3) {
                state += (accumulator | accumulator) ^ accumulator & 0x160;
            } else {
                accumulator -= state - idx + (word - accumulator);
            }
            int left = accumulator - (seed ^ state);
            for (int rounds = 0; rounds < 2; rounds++) {
                int t = state + ((Integer.bitCount(idx) ^ word) - (word - idx));
                state = t + (t - left + (left - word));
            }
            int mixed = word + ((state | state) ^ state & 0x330);
            accumulator = left ^ (mixed + state) * 79;
            int current = seed;
            word = mixed - (state + current - (current + accumulator) * 37);
            // Each output packs a rotated register mix into the high word and word, read as
            // unsigned, into the low word.
            outputs.add((long) (Integer.rotateLeft(word, 16) ^ state ^ accumulator) << 32 ^ word & 0xffffffffL);
        }
        return outputs;
    }

    /**
     * Counts up to 32 strings under derived keys: each trimmed string gets a hex suffix from
     * registers that advance per element, so equal strings at different positions can be counted
     * under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327549;
        int acc = reversed ^ 0x165f0b3d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            // A null entry contributes hash code 0 and an empty base string.
            int h = (v == null) ? 0 : v.hashCode();
            hash ^= acc;
            if (state + acc > 4) {
                state += ((this.seed | hash) ^ hash & 0x236) + (acc + h);
            } else {
                hash -= (acc << (this.seed & 0x1f)) - (hash >> (hash & 0x1f));
            }
            int t;
            if ((hash + hash) * 299 < hash) {
                t = (state & 0x35c ^ (state | acc) ^ ((hash | hash) ^ hash & 0x163)) << (this.seed & 0x1f) ^ (acc + h) * 785;
            } else {
                t = state + Integer.rotateRight(hash, this.seed & 0x1f);
            }
            state = t >>> (t & 0x1f) ^ (Integer.lowestOneBit(acc) ^ t);
            acc -= state - h ^ hash * state;
            // The suffix is (mix & 0x1f) in hex, "0" to "1f". For example, a masked value of 26
            // turns " ab " into "ab1a".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 20) - acc ^ state) & 0x1f);
            Integer c = out.get(key);
            // Keys appear in first-seen order, and the counts always sum to the number of strings
            // read.
            out.put(key, (c == null) ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with state, hash and acc carried across elements
     * so that outputs depend on earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 375326740;
        int acc = bits ^ 0x165f0814;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int t = values[i];
            state ^= hash + t - (Integer.bitCount(this.seed) ^ state);
            int current = this.seed;
            int base = hash + acc * current;
            // Addition binds tighter than the mask, so mode is (current + state) & 3. Modes 2 and
            // 3 both take the final branch.
            int mode = current + state & 3;
            int next;
            if (mode == 0) {
                next = base + (((acc | state) ^ acc & 0x356) - (base - state));
            } else if (mode == 1) {
                next = base - Integer.rotateLeft(state, base & 0x1f);
            } else {
                next = base + (Integer.lowestOneBit(t) ^ acc ^ base * base);
            }
            acc -= (state + acc) * 967 - ((state | state) ^ state & 0x359);
            hash = next - (next - state);
            // This groups as (rotateLeft(hash, 1) - acc) ^ state.
            out[i] = Integer.rotateLeft(hash, 1) - acc ^ state;
        }
        return out;
    }

    /**
     * Runs value through HashScrambler.scrambleInt and then mixes the scrambled int with seed
     * through one branch and four rounds.
     */
    public int mixIntReverse(int value) {
        // A fresh HashScrambler is built on every call, and its result is the only form in which
        // value enters the mix.
        int scrambled = new HashScrambler().scrambleInt(value);
        int mixed = this.seed ^ scrambled;
        int reversed = Integer.reverse(mixed);
        int base = 375327207;
        int acc = reversed ^ 0x165f09e7;
        int current = this.seed;
        int t = mixed - (acc - current) ^ (0x165f09e7 ^ scrambled);
        int u = acc ^ acc * t;
        int offset = 375327207 + scrambled;
        int w = t - (375327207 >> (scrambled & 0x1f) ^ offset);
        // Subtraction binds tighter than the mask, so op is (375327207 - u) & 3, always 0..3.
        int op = 375327207 - u & 3;
        if (op == 0) {
            base = 375327207 - (scrambled + u);
        } else if (op == 1) {
            u = w - 375327207 ^ (Integer.reverse(375327207) ^ 0x165f09e7);
        } else if (op == 2) {
            u += Integer.rotateLeft(w, 7) ^ offset * 653;
        } else {
            w -= (current + u) * 509 - offset * 647;
        }
        // Four rounds re-read seed and feed base and w into each other.
        for (int round = 0; round < 4; round++) {
            int latest = this.seed;
            u += base * base - w * latest;
            base += Integer.rotateRight(w, w & 0x1f) ^ latest + base;
        }
        return Integer.rotateLeft(base, 24) - u ^ w;
    }

    /**
     * Copies m into a new insertion-ordered map keyed prefix + key + hex suffix, with registers
     * that advance per entry as in prefixMapKeys; null keys and values become "null", and
     * colliding new keys overwrite earlier ones.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327552;
        int acc = reversed ^ 0x165f0b40;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as an empty prefix.
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int baseHash = k.hashCode();
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(round) ^ acc) >= acc) {
                    acc ^= this.seed + state - ((hash | baseHash) ^ hash & 0x329);
                } else {
                    acc -= state >>> (round & 0x1f);
                }
            }
            state ^= acc * acc;
            // The shift happens before the mask, so any shift of 2 or more clears both low bits.
            // op can be nonzero only when baseHash & 31 is 0 or 1; for example, a shift of 5
            // forces op 0 and the else branch.
            int op = state << (baseHash & 0x1f) & 3;
            if (op != 0) {
                // op 1 subtracts seed * hash; ops 2 and 3 subtract the byte-reversed seed mix.
                state -= op != 1
                        ? (Integer.reverseBytes(this.seed) ^ state) - Integer.rotateRight(acc, state & 0x1f)
                        : this.seed * hash;
            } else {
                hash += state + hash ^ ((acc | baseHash) ^ acc & 0x3cf);
            }
            int t = hash + (baseHash ^ acc ^ (Integer.lowestOneBit(acc) ^ hash)) - ((this.seed + state) * 457 - (acc + acc) * 535);
            hash = t - (Integer.lowestOneBit(t) ^ t);
            // The suffix is an unsigned hex int of 1 to 8 digits appended after the original key
            // text.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 19) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, walked from last to first, into 15 buckets keyed 0..14. Each stored
     * value is the input XORed with the register acc, not the raw input.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 375326799;
        int acc = bits ^ 0x165f084f;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the bucket keys in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Elements are taken in reverse, so each bucket list holds its values in reverse input
            // order.
            int t = values[limit - 1 - i];
            int u = acc + (hash >>> (hash & 0x1f) ^ ((acc | t) ^ acc & 0x260));
            hash -= (Integer.bitCount(u) ^ state) + (Integer.lowestOneBit(t) ^ u);
            int w = u - ((this.seed + u) * 349 - ((hash | u) ^ hash & 0x1dd));
            w ^= state * state + Integer.rotateRight(state, hash & 0x1f);
            state -= state;
            for (int round = 0; round < 4; round++) {
                // With wrapping addition, seed + w equals w only when seed is 0, so the branch
                // depends only on whether seed is zero.
                if (this.seed + w != w) {
                    hash = hash * state ^ Integer.rotateLeft(hash, state & 0x1f);
                } else {
                    hash ^= Integer.reverseBytes(hash) ^ w ^ w + hash;
                }
            }
            state ^= Integer.rotateLeft(w, state & 0x1f) - (hash - t);
            acc = w ^ Integer.rotateLeft(state, hash & 0x1f);
            // Clearing the sign bit before % 15 keeps the remainder in 0..14; a negative operand
            // would give a negative bucket.
            int bucket = ((Integer.rotateLeft(hash, 21) ^ state ^ acc) & 0x7fffffff) % 15;
            out.computeIfAbsent(bucket, v -> new ArrayList<>()).add(t ^ acc);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a 0..1f hex suffix, with
     * the registers advancing once per element.
     */
    public Map<String, Integer> countStringHashes(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327033;
        int acc = reversed ^ 0x165f0939;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String id = tokens[i];
            int h = (id == null) ? 0 : id.hashCode();
            int rotated = state ^ Integer.rotateLeft(state, state & 0x1f);
            int primary = seed;
            int t = hash - (hash + primary - ((rotated | acc) ^ rotated & 0x11b));
            int u = t ^ ((acc | t) ^ acc & 0xf4);
            int w;
            // The signed difference can wrap. The branch it picks either shifts acc and builds w
            // from rotated, or builds w from u alone.
            if (rotated - u < 31) {
                acc -= (rotated + primary) * 159 ^ (acc + u) * 71;
                w = rotated - primary ^ ((acc | u) ^ acc & 0x134);
            } else {
                w = (u + u) * 809 - Integer.rotateLeft(acc, u & 0x1f);
            }
            state = rotated - w;
            hash = u + (Integer.rotateLeft(acc, h & 0x1f) - u * acc);
            // A null token becomes an empty base string, so null entries are counted under the
            // bare suffix.
            String key = (id == null ? "" : id.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 19) + acc ^ state) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars of text into consecutive non-empty pieces and cuts wherever
     * the low three bits of a register mix are all zero; the returned list joins back to the
     * truncated text.
     */
    public List<String> splitByHash(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327583;
        int accumulator = reversed ^ 0x165f0b5f;
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = src.charAt(i);
            int mix = accumulator + (hash << (state & 0x1f));
            int w;
            // (state | state) is state, so the left side is state with the bits of 0x1d0 cleared.
            // A negative state never reaches 21, so it always takes the else branch.
            if (((state | state) ^ state & 0x1d0) >= 21) {
                hash += (state + hash) * 609 + (Integer.reverseBytes(c) ^ hash);
                w = hash << (mix & 0x1f);
            } else {
                state ^= mix;
                w = (hash | c) ^ hash & 0x105;
            }
            int t = state ^ w;
            int current = this.seed;
            hash ^= hash - current - (hash - current);
            int u = t + (mix >>> (hash & 0x1f));
            state = u + ((Integer.lowestOneBit(c) ^ mix) + (u ^ mix));
            accumulator = mix ^ Integer.rotateRight(mix, c & 0x1f);
            cur.append(c);
            // A cut happens when the mix is 0 modulo 8.
            if (((Integer.rotateLeft(hash, 25) - accumulator ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes one int with seed through three shrinking-shift rounds and a final rotate; value also
     * enters the first branch directly through (t + value).
     */
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int acc = 0x165f0991 ^ Integer.reverseBytes(mixed);
        int t = acc + (mixed >> (acc & 0x1f));
        int u = seed ^ t;
        int doubled = t + t;
        int w = u + doubled * 695;
        int round = 3;
        // round takes the values 3, 2 and 1, so the body runs three times.
        do {
            // w is shifted right by the round number before the comparison, and the chosen term is
            // subtracted from w.
            w -= w >> (round & 0x1f) <= t ? (t + value) * 797 ^ doubled * 497 : t >> (mixed & 0x1f);
        } while (--round > 0);
        return Integer.rotateLeft(w, 4) - t ^ mixed;
    }

    /**
     * Sorts up to 32 ints, taken from last to first, into 5 buckets keyed 0..4. Each stored value
     * is the input XORed with acc.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327045;
        int acc = reversed ^ 0x165f0945;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int t = values[limit - 1 - i];
            hash = (hash << (hash & 0x1f)) + (acc ^ acc);
            // Without wraparound this holds when acc is negative; with wraparound a positive acc
            // can also make the sum smaller than state.
            if (state + acc < state) {
                acc = acc - ((hash ^ hash) + this.seed * state) ^ Integer.rotateRight(hash, t & 0x1f) - (state ^ hash);
            } else {
                state -= hash + hash;
            }
            // Two passes, round 1 then round 0, each rotating state by acc's low bits.
            for (int round = 1; round >= 0; round--) {
                state = state ^ Integer.rotateLeft(state, acc & 0x1f) ^ (acc + round) * 581;
            }
            state = state - ((hash + state) * 211 + (hash + t)) - (hash - this.seed ^ (Integer.reverseBytes(acc) ^ hash));
            // The mask clears the sign bit so that the remainder lies in 0..4.
            int idx = ((Integer.rotateLeft(hash, 19) ^ state ^ acc) & 0x7fffffff) % 5;
            out.computeIfAbsent(idx, v -> new ArrayList<>()).add(t ^ acc);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map keyed prefix + key + hex suffix, with stream,
     * accumulator and state updated per entry; null keys and values become "null", and later
     * collisions overwrite earlier ones.
     */
    public Map<String, String> rehashMapEntries(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int stream = 375326814;
        int accumulator = bits ^ 0x165f085e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int baseHash = k.hashCode();
            int t = accumulator - (accumulator >>> (stream & 0x1f));
            stream += (stream | t) ^ stream & 0x17c ^ this.seed + t;
            accumulator = t + (state << (state & 0x1f)) - (Integer.bitCount(baseHash) ^ stream);
            // Multiplication binds tighter than the mask, so mod is 0..3 and the default case
            // covers mod 3.
            int mod = (state + state) * 531 & 3;
            switch (mod) {
                case 0:
                    accumulator *= accumulator;
                    break;
                case 1:
                    accumulator = accumulator & 0x3c2 ^ (accumulator | accumulator);
                    break;
                case 2:
                    accumulator -= accumulator - stream;
                    break;
                default:
                    stream += (this.seed + state) * 13;
                    break;
            }
            // Integer.toHexString gives an unsigned 1-to-8-digit suffix.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(stream, 13) ^ state ^ accumulator);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 divided by |accumulator| + 1, where the low
     * 32 bits of each double's bit pattern feed the registers.
     */
    public double[] weighDoubles(double[] dv) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 375327412;
        int accumulator = bits ^ 0x165f0ab4;
        int limit = (dv == null) ? 0 : Math.min(dv.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int b = (int) Double.doubleToLongBits(dv[i]);
            int t = state + Integer.rotateLeft(accumulator, mix & 0x1f);
            int u = mix - (mix ^ t ^ Integer.rotateLeft(t, accumulator & 0x1f));
            int w = t ^ (Integer.highestOneBit(b) ^ accumulator);
            mix = u + ((Integer.highestOneBit(u) ^ w) + (accumulator + b));
            state = w ^ Integer.rotateLeft(accumulator, this.seed & 0x1f) + (Integer.bitCount(w) ^ mix);
            // The branch either rebuilds accumulator from state or folds seed into mix.
            if ((b ^ accumulator) < state) {
                int d = accumulator - (state + accumulator);
                accumulator = d ^ state - d;
            } else {
                mix ^= (this.seed | accumulator) ^ accumulator & 0x144;
            }
            // Three rounds left-shift mix by accumulator's low five bits, which drops high bits
            // and zero-fills low ones, and then recompute accumulator from state and mix.
            for (int j = 0; j < 3; j++) {
                int shift = accumulator & 0x1f;
                mix <<= shift;
                accumulator = Integer.rotateRight(state, shift) + (mix + mix) * 463;
            }
            // Precedence gives ((rotateLeft(mix, 3) - accumulator) ^ state) & 0x7f, then adds 1 to
            // make a factor in 1..128.
            out[i] = dv[i] * (((Integer.rotateLeft(mix, 3) - accumulator ^ state) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is value clamped to 0..64; value also starts
     * mixed as seed ^ value.
     */
    public List<Long> expandLongs(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int hash = 375327598;
        int acc = reversed ^ 0x165f0b6e;
        List<Long> out = new ArrayList<>();
        // Example: value 3 gives three entries, a negative value gives an empty list, and anything
        // above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, value));
        for (int i = 0; i < limit; i++) {
            Integer.rotateLeft(hash, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed += (mixed + hash) * 19 + seed * mixed;
            }
            mixed = acc - acc - Integer.rotateLeft(acc, mixed & 0x1f);
            hash = (mixed + i) * 495;
            int product = hash * acc;
            // The low two bits of hash * acc pick one of four register updates.
            int mode = product & 3;
            if (mode == 0) {
                acc ^= Integer.rotateRight(acc, hash & 0x1f) + Integer.rotateRight(acc, i & 0x1f);
            } else if (mode == 1) {
                mixed = Integer.rotateLeft(hash, mixed & 0x1f) - Integer.rotateRight(acc, hash & 0x1f);
            } else if (mode == 2) {
                hash ^= seed * hash + ((acc | hash) ^ acc & 0x3ac);
            } else if (mode == 3) {
                hash += product;
            } else {
                acc ^= (Integer.lowestOneBit(i) ^ acc) - hash * i;
            }
            // The high word holds the rotated hash mix and the low word holds hash read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(hash, 30) ^ mixed ^ acc) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Blends two ints and seed into one int through mask-driven branches; first also appears alone
     * in t and sum, so argument order matters.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x165f0a82;
        int mask = (0x165f0a82 | mixed) ^ 0x280;
        int t = mixed + (mask ^ first);
        int sum = first + t;
        int u;
        // sum can wrap for large arguments, which flips which formula builds u.
        if (sum >= 3) {
            int v = acc + ((acc + mask) * 305 - (acc ^ acc));
            u = (v + mask) * 399 + Integer.rotateRight(v, mask & 0x1f);
        } else {
            u = mask >> (t & 0x1f) ^ acc;
        }
        int w = (mask << (t & 0x1f) ^ mask) - (sum * 219 + (Integer.bitCount(t) ^ u));
        int z = t + (t ^ w);
        // op is 0..3; ops 2 and 3 share the last branch.
        int op = z * w & 3;
        if (op == 0) {
            z += (z + u) * 447;
        } else if (op == 1) {
            w ^= (z << (w & 0x1f)) - (u + z) * 585;
        } else {
            z ^= (Integer.bitCount(seed) ^ z) - (u ^ u);
        }
        // This groups as (rotateLeft(w, 13) - u) ^ z.
        return Integer.rotateLeft(w, 13) - u ^ z;
    }

    /**
     * Builds a 4-bucket weighted histogram over up to the first 64 chars, read from last to first;
     * each char adds a weight of 1..4 to one bucket, so the counts sum to between limit and 4 *
     * limit.
     */
    public int[] bucketCounts4(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 375327247;
        int accumulator = reversed ^ 0x165f0a0f;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] align = new int[4];
        for (int i = 0; i < limit; i++) {
            // The mask binds tighter than XOR, so the char is ORed with accumulator, XORed with
            // (accumulator & 0x2ae) and with accumulator * state, and the result is subtracted
            // from state.
            state -= (src.charAt(limit - 1 - i) | accumulator) ^ accumulator & 0x2ae ^ accumulator * state;
            int t = mix + (mix - state);
            mix = t ^ (t ^ accumulator);
            accumulator ^= Integer.reverse(accumulator) ^ mix;
            mix -= (accumulator + mix) * 227 - (accumulator ^ accumulator);
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(mix, 29) - accumulator ^ state) & 0x7fffffff) % 4;
            // The weight is accumulator's low two bits plus 1. For example, "ab" adds two weights,
            // making a total of 2 to 8.
            align[bucket] += (accumulator & 3) + 1;
        }
        return align;
    }

    /**
     * Builds a 6-bucket weighted histogram over up to the first 64 chars, read in order; each char
     * adds 1..4 to one bucket, and null or empty text gives all zeros.
     */
    public int[] bucketCounts6(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 375327165;
        int accumulator = bits ^ 0x165f09bd;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] align = new int[6];
        for (int i = 0; i < limit; i++) {
            char thisByte = src.charAt(i);
            int t = mix + (accumulator ^ accumulator) + state;
            // Four rounds shift t by accumulator bits into state and fold state back into
            // accumulator.
            for (int j = 0; j < 4; j++) {
                state -= t << (accumulator & 0x1f);
                accumulator += (state + j) * 881;
            }
            mix = t ^ thisByte + accumulator - Integer.rotateRight(accumulator, accumulator & 0x1f);
            // The sign bit is cleared before % 6, so the bucket lies in 0..5.
            int bucket = ((Integer.rotateLeft(mix, 10) - accumulator ^ state) & 0x7fffffff) % 6;
            align[bucket] += (accumulator & 3) + 1;
        }
        return align;
    }

    /**
     * Scans up to the first 32 values, advancing a register mix per element, and records the index
     * whose derived value equals target; the result is -1 for a null or empty array or when
     * nothing matches.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = Integer.reverseBytes(seed ^ target) ^ 0x165f0939;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int j = 0; j < limit; j++) {
            int v = values[j];
            int t = (acc << (v & 0x1f)) - (acc & 0x366 ^ (acc | acc));
            Integer.highestOneBit(v);
            acc = (Integer.lowestOneBit(v) ^ t) - (Integer.reverse(v) ^ 0x165f0939);
            int w = seed ^ t ^ t;
            for (int round = 0; round < 4; round++) {
                w ^= Integer.rotateRight(w, 25) ^ seed + acc;
                acc -= Integer.bitCount(w) ^ w;
            }
            // best is overwritten on each hit, so the last matching index wins; hits at 3 and 7
            // return 7.
            if ((w ^ Integer.rotateLeft(375327033, 1) ^ acc) == target) best = j;
        }
        return best;
    }

    /**
     * Splits up to the first 64 chars of s, taken from last to first, into non-empty pieces at
     * register-chosen cut points.
     */
    public String[] tokenize(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327573;
        int acc = reversed ^ 0x165f0b55;
        String src = (s == null) ? "" : s;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char cb = src.charAt(lim - 1 - i); // reversed traversal
            int t = hash - state ^ ((acc | state) ^ acc & 0x28a);
            int u = acc - (acc ^ state);
            state += state + state;
            int shift = state & 0x1f;
            acc = u - Integer.rotateLeft(t, shift);
            for (int r = 0; r < 2; r++) {
                t += Integer.rotateLeft(t, shift) + (state >>> (t & 0x1f));
            }
            hash = t - (state - t - ((acc | t) ^ acc & 0xab));
            cur.append(cb);
            // A cut happens when bits 1 and 2 of the mix are both zero, whatever bit 0 is.
            if (((Integer.rotateLeft(hash, 12) + acc ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The pieces hold the text reversed, so for "abc" they join back to "cba".
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rescales up to 32 doubles by a register-derived factor in 1..128 over |accumulator| + 1,
     * with the registers carried across elements.
     */
    public double[] scaleByHash(double[] dv) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 375327315;
        int accumulator = bits ^ 0x165f0a53;
        int limit = (dv == null) ? 0 : Math.min(dv.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int b = (int) Double.doubleToLongBits(dv[i]);
            int t = accumulator + (state - this.seed ^ accumulator + state);
            int u = state - (t ^ mix);
            mix ^= Integer.rotateRight(mix, u & 0x1f);
            Integer.rotateRight(t, mix & 0x1f);
            int w = u + (mix - u);
            accumulator = (mix ^ mix) - (Integer.lowestOneBit(this.seed) ^ w);
            state = w + accumulator * accumulator;
            Integer.bitCount(b);
            Integer.bitCount(this.seed);
            for (int j = 0; j < 4; j++) {
                accumulator = mix - state;
            }
            // The divisor is at least 1, so the division never divides by zero, and the positive
            // factor keeps each value's sign.
            out[i] = dv[i] * (((Integer.rotateLeft(mix, 11) + accumulator ^ state) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 6-bucket weighted histogram over up to the first 64 chars, read in order, with a
     * weight of 1..4 per char.
     */
    public int[] hashBuckets6(String text) {
        int reversed = Integer.reverseBytes(this.seed);
        int mix = 375327446;
        int accumulator = reversed ^ 0x165f0ad6;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] align = new int[6];
        for (int i = 0; i < limit; i++) {
            char thisByte = src.charAt(i);
            int doubled = mix + mix;
            int t = mix - thisByte ^ doubled >>> (this.seed & 0x1f) ^ doubled;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds either squares accumulator into itself or folds a
                // shifted t and the product accumulator * mix into t, depending on a signed
                // comparison.
                if ((Integer.reverse(mix) ^ accumulator) <= mix) {
                    accumulator ^= accumulator * accumulator;
                } else {
                    t += (t << (mix & 0x1f)) + accumulator * mix;
                }
            }
            mix -= Integer.reverseBytes(mix) ^ accumulator;
            int current = this.seed;
            accumulator += (current + t) * 851 ^ mix * current;
            for (int j = 0; j < 3; j++) {
                accumulator -= (this.seed ^ t) - (t + t) * 793;
            }
            // The sign bit is cleared so that % 6 yields 0..5.
            int bucket = ((t ^ Integer.rotateLeft(mix, 18) ^ accumulator) & 0x7fffffff) % 6;
            align[bucket] += (accumulator & 3) + 1;
        }
        return align;
    }

    /**
     * Hashes one int with seed through two data-dependent rounds and a final rotation.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x165f095d;
        int t = 0x165f095d ^ acc * acc;
        int u = acc - (t * acc ^ (mixed ^ acc));
        // round takes the values 2 and 1, so the body runs twice.
        int round = 2;
        do {
            // The product seed * mixed can wrap. The branch either rotates t by value bits or
            // pulls mixed down by t-derived terms.
            if (seed * mixed >= t) {
                t = Integer.rotateRight(t, value & 0x1f);
            } else {
                mixed -= (t >>> (round & 0x1f)) - Integer.rotateLeft(t, u & 0x1f);
            }
        } while (--round > 0);
        int w = mixed + ((mixed ^ mixed) - (t + mixed) * 517);
        int z = u + ((seed | u) ^ u & 0xe0 ^ (u ^ t)) + (value + t - Integer.rotateRight(t, w & 0x1f));
        return Integer.rotateLeft(t, 9) - z ^ w;
    }

    /**
     * Scans up to 32 values, advancing hash, mixed and acc per element, and returns the last index
     * whose mix equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int hash = 375327069;
        int acc = bits ^ 0x165f095d;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int j = 0; j < limit; j++) {
            int v = values[j];
            for (int round = 3; round >= 0; round--) {
                // hash ^ round differs from hash exactly when round is nonzero, so rounds 3, 2 and
                // 1 update hash and round 0 updates mixed.
                if ((hash ^ round) != hash) {
                    hash -= ((hash | v) ^ hash & 0x5c) + (mixed << (v & 0x1f));
                } else {
                    mixed = mixed ^ Integer.highestOneBit(round) ^ ((mixed | mixed) ^ mixed & 0x3de);
                }
            }
            int t = acc - (((acc | mixed) ^ acc & 0x3ac) + ((acc | acc) ^ acc & 0xeb)) ^ hash + v;
            mixed -= t + t;
            hash ^= Integer.bitCount(v) ^ hash ^ mixed * mixed;
            acc = t ^ (Integer.reverse(hash) ^ t);
            // The last match overwrites earlier ones.
            if ((Integer.rotateLeft(hash, 25) ^ mixed ^ acc) == target) best = j;
        }
        return best;
    }

    /**
     * Builds a 9-bucket weighted histogram over up to the first 64 chars, read from last to first,
     * with each char adding 1..4 to one bucket.
     */
    public int[] bucketCounts9(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 375327453;
        int accumulator = reversed ^ 0x165f0add;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] align = new int[9];
        for (int i = 0; i < limit; i++) {
            // A fresh two-element array holds the char's two contributions, which are folded into
            // accumulator in order.
            int[] pair = new int[2];
            char thisByte = src.charAt(limit - 1 - i);

            pair[0] = (hash + thisByte) * 985;
            pair[1] = (hash | thisByte) ^ hash & 0x101;
            for (int j = 0; j < pair.length; j++) {
                accumulator ^= (pair[j] + hash) * 109;
            }
            int t;
            // The branch depends on whether the char's bit count XOR accumulator equals state;
            // only the first branch updates state.
            if ((Integer.bitCount(thisByte) ^ accumulator) != state) {
                t = hash + ((Integer.highestOneBit(state) ^ state) - (state + accumulator));
                state ^= (accumulator + t) * 269 + accumulator * state;
            } else {
                t = hash + ((Integer.lowestOneBit(hash) ^ accumulator) - (state + hash));
            }
            int u = t + Integer.rotateLeft(t, thisByte & 0x1f);
            accumulator += state + accumulator;
            int w = u ^ u + u;
            state += Integer.reverse(accumulator) ^ w;
            hash = w - (accumulator >> (w & 0x1f) ^ accumulator + w);
            // The sign bit is cleared so that % 9 gives 0..8.
            int bucket = ((Integer.rotateLeft(hash, 17) + accumulator ^ state) & 0x7fffffff) % 9;
            align[bucket] += (accumulator & 3) + 1;
        }
        return align;
    }

    /**
     * Fills an array of min(length, 32) register-derived ints, in which each input feeds the
     * registers, and then sorts it in place by insertion sort.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327170;
        int accumulator = reversed ^ 0x165f09c2;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] align = new int[limit];
        for (int i = 0; i < limit; i++) {
            int t = in[i];
            int branch = hash << (hash & 0x1f) & 3;
            if (branch == 0) {
                state ^= state >>> (this.seed & 0x1f);
            } else if (branch == 1) {
                hash += (hash + accumulator) * 211;
            } else {
                hash *= accumulator;
            }
            int u = hash - (accumulator ^ accumulator ^ (hash ^ accumulator));
            // Without wraparound this holds exactly when u is 0 or negative.
            if (u + t <= t) {
                int v = Integer.reverse(this.seed) ^ accumulator;
                state = v - v * u;
            } else {
                accumulator ^= u + accumulator;
            }
            int w = accumulator - ((Integer.reverseBytes(t) ^ state) - (u + u) * 633);
            hash = state + w;
            int z = w - (hash - hash ^ hash >>> (state & 0x1f));
            accumulator = z - (Integer.highestOneBit(state) ^ z);
            align[i] = Integer.rotateLeft(hash, 31) ^ state ^ accumulator;
        }
        // Insertion sort: [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3]. The strict
        // comparison stops at equal values, so equal values keep their order.
        for (int i = 0; i < limit; i++) {
            int j = i - 1;
            int tmp = align[i];
            while (j >= 0 && (descending ? align[j] < tmp : align[j] > tmp)) {
                align[j + 1] = align[j];
                j--;
            }
            align[j + 1] = tmp;
        }
        return align;
    }

    /**
     * Folds up to 32 longs, last first, into a long whose high word holds a register mix and whose
     * low word holds hash.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327565;
        int acc = reversed ^ 0x165f0b4d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int t = hash * state + (state >> (acc & 0x1f));
            int u = t + (Integer.highestOneBit(this.seed) ^ t);
            for (int round = 0; round < 2; round++) {
                // acc + u equals u only when acc is 0, so the branch depends on whether acc is
                // zero.
                if (acc + u != u) {
                    u += hash - this.seed;
                } else {
                    acc ^= Integer.bitCount(this.seed) ^ u;
                }
            }
            state = (acc | hash) ^ acc & 0x2c5;
            acc ^= acc - this.seed ^ (hash + hash) * 49;
            hash = Integer.rotateRight(hash, acc & 0x1f);
        }
        // The high word is the rotated mix and the low word is hash masked as unsigned.
        return (long) (Integer.rotateLeft(hash, 2) + acc ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces running longs for up to 32 ints: each step subtracts a packed register mix from
     * total, and out[index] holds the total so far.
     */
    public long[] runningLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375326785;
        int acc = reversed ^ 0x165f0841;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            // Two passes, round 1 then round 0; each either resets state from hash or folds acc
            // into it.
            for (int round = 1; round >= 0; round--) {
                if ((Integer.reverseBytes(state) ^ acc) < hash) {
                    state = hash >>> (acc & 0x1f);
                } else {
                    state += (state | round) ^ state & 0x1ce ^ Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            }
            int shift = v & 0x1f;
            int t = state ^ (acc ^ state ^ acc >>> shift);
            // Subtraction binds tighter than the mask, so op is (t - acc) & 3.
            int op = t - acc & 3;
            if (op == 0) {
                t -= acc - t;
            } else if (op == 1) {
                hash ^= Integer.highestOneBit(this.seed);
                hash -= acc - acc;
            } else if (op == 2) {
                hash -= acc + v;
            } else if (op == 3) {
                // The arithmetic shift keeps hash's sign, so a negative hash stays negative.
                hash >>= shift;
            } else {
                acc -= (this.seed + t) * 603;
            }
            acc += t & 0x261 ^ (t | v);
            state = (this.seed ^ hash) + (Integer.rotateLeft(acc, hash & 0x1f) - ((acc | acc) ^ acc & 0x2aa));
            // The high word comes from rotated hash plus acc, XORed with state; the low word is
            // hash read as unsigned.
            total -= (long) (Integer.rotateLeft(hash, 16) + acc ^ state) << 32 ^ hash & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes under offset and seed, with registers carried between bytes
     * so that each output depends on the earlier bytes.
     */
    public byte[] transformBytes(byte[] in, int offset) {
        int mixed = offset ^ seed;
        int reversed = Integer.reverse(mixed);
        int hash = 375326811;
        int acc = reversed ^ 0x165f085b;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int[] pair = new int[2];
            byte src = in[i];
            int t = acc + (mixed + mixed) * 673;
            int u = hash + ((hash | t) ^ hash & 0x39a);
            // The byte is sign-extended before the addition, so values -128..127 enter the mix as
            // ints.
            acc = t + (src + u) * 269;
            int w = u ^ u >>> (acc & 0x1f);
            pair[0] = Integer.rotateRight(acc, mixed & 0x1f);
            pair[1] = seed + acc;
            for (int j = 0; j < 2; j++) {
                mixed ^= (Integer.bitCount(pair[j]) ^ mixed) + ((acc | acc) ^ acc & 0x2e4);
            }
            int rotated = Integer.rotateLeft(w, w & 0x1f);
            hash = (w ^ Integer.lowestOneBit(seed)) + rotated;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(hash, 28) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds and one signed comparison against value.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int hash = 375327172;
        int acc = reversed ^ 0x165f09c4;
        int t = mixed - ((acc + mixed) * 305 - acc * value);
        for (int round = 0; round < 2; round++) {
            int u = t ^ t - value;
            t = u - (acc - u + reversed);
        }
        int w = t - ((acc + t) * 411 - (acc + acc));
        int z = w + acc * w;
        // The comparison uses value itself. The first branch rebuilds hash, and the second leaves
        // hash at its start constant and changes acc.
        if ((Integer.bitCount(z) ^ z) <= value) {
            int base = 375327172 + ((value + 375327172) * 725 ^ (seed + 375327172) * 87);
            hash = base - (z >> (acc & 0x1f) ^ base - z);
        } else {
            acc -= value + 375327172 ^ (Integer.reverseBytes(acc) ^ acc);
        }
        // The rotated hash, z and acc are XORed into the result.
        return Integer.rotateLeft(hash, 21) ^ z ^ acc;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; each element enters through its two
     * 32-bit halves XORed together.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 375327296;
        int acc = bits ^ 0x165f0a40;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // For example, 0x100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc = Integer.rotateLeft(state, hash & 0x1f);
            int t = state + (hash >> (state & 0x1f));
            int u = hash + acc;
            // Multiplication binds tighter than the mask, so op is (u * 215) & 3; ops 2 and 3
            // share the last branch.
            int op = u * 215 & 3;
            if (op == 0) {
                hash -= acc >> (t & 0x1f);
            } else if (op == 1) {
                acc += u + (t & 0x8a ^ (t | t));
            } else {
                Integer.bitCount(this.seed);
            }
            state = hash - folded + ((acc | acc) ^ acc & 0x3da);
        }
        // The high word is (rotateLeft(hash, 22) - acc) ^ state, and the low word is hash masked
        // as unsigned.
        return (long) (Integer.rotateLeft(hash, 22) - acc ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with state and hash carried between elements.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int hash = 0x165f0a01 ^ Integer.bitCount(state);
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int primer = Integer.rotateRight(state, this.seed & 0x1f);
            int window = (this.seed | primer) ^ primer & 0x2d7;
            for (int count = 0; count < 3; count++) {
                // window is shifted unsigned by 0, 1 and then 2 before a signed comparison with
                // primer.
                if (window >>> (count & 0x1f) < primer) {
                    primer += (window | window) ^ window & 0x13d ^ primer * hash;
                } else {
                    primer ^= Integer.rotateLeft(window, window & 0x1f);
                }
            }
            // The input value enters only here: it is XORed with primer and added back through
            // primer + value.
            state = primer + (value ^ primer ^ primer + value);
            hash += Integer.highestOneBit(window) ^ hash ^ hash - state;
            // This groups as (rotateLeft(window, 29) - hash) ^ state.
            out[idx] = Integer.rotateLeft(window, 29) - hash ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix in 0..1f
     * that depends on the registers at that position.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327160;
        int acc = reversed ^ 0x165f09b8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null) ? 0 : v.hashCode();
            int x = acc ^ hash;
            int t = (state + hash) * 917 + x - (acc - this.seed + (hash + h)) - Integer.rotateRight(acc, h & 0x1f);
            // The low two bits of hash XOR the string's hash code pick one of four updates.
            int op = (hash ^ h) & 3;
            if (op == 0) {
                hash = t + t;
            } else if (op == 1) {
                hash += this.seed ^ hash ^ x;
            } else if (op == 2) {
                t += t * acc - ((acc | hash) ^ acc & 0x35d);
            } else {
                x = hash & 0x222;
                hash += (h | hash) ^ x;
            }
            hash += Integer.reverseBytes(hash) ^ t;
            state = t ^ ((t | hash) ^ t & 0x2d9) + (Integer.reverseBytes(this.seed) ^ t);
            // A null entry keys on an empty base string.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 11) ^ state ^ acc) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars, taken from last to first, into non-empty pieces that join
     * back to the reversed truncated text.
     */
    public String[] tokenizeWords(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 375327559;
        int acc = bits ^ 0x165f0b47;
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char cb = src.charAt(lim - 1 - i);
            int t = hash + (hash + acc + (Integer.reverseBytes(state) ^ state));
            int u = acc + (acc << (acc & 0x1f) ^ ((t | state) ^ t & 0x388)) - (state - cb);
            hash = (u | t) ^ t & 0x23c ^ u * cb ^ t;
            acc = state >>> (cb & 0x1f);
            for (int rounds = 0; rounds < 4; rounds++) {
                int shift = hash & 0x1f;
                // Each of the four rounds either adds a char-weighted term to hash or left-shifts
                // state by hash's low five bits.
                if (Integer.rotateRight(acc, shift) > state) {
                    hash += (state + cb) * 921 - ((acc | acc) ^ acc & 0x2ae);
                } else {
                    state <<= shift;
                }
            }
            int op = hash - hash & 3;
            if (op == 0) {
                hash += Integer.lowestOneBit(state) ^ acc;
            } else if (op == 1) {
                state = acc << (hash & 0x1f);
            } else if (op == 2) {
                hash -= hash + hash - (state - cb);
            } else {
                hash ^= this.seed ^ acc;
            }
            cur.append(cb);
            // A cut happens when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(hash, 23) ^ state ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Twists one int with seed, which also passes through a bit reversal into acc; the final
     * rotation distance comes from t after four self-rotating subtractions.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverse(mixed) ^ 0x165f082d;
        // Precedence groups this as (mixed - 375326765) ^ (375326765 * value).
        int t = mixed - 375326765 ^ 375326765 * value;
        int u = value ^ acc;
        for (int round = 0; round < 4; round++) {
            t -= Integer.rotateLeft(t, acc & 0x1f);
        }
        // Only the low five bits of the t expression are used as the right-rotation distance
        // applied to u.
        return u ^ Integer.rotateLeft(Integer.rotateRight(u, (t ^ t * t + (Integer.highestOneBit(seed) ^ t)) & 0x1f),
                13) ^ acc;
    }

    /**
     * Scans up to 32 values with mixing registers and returns the last index whose derived mix
     * equals target, or -1 when there is no match or the array is null or empty.
     */
    public int findIndexOf(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int hash = 375327312;
        int acc = bits ^ 0x165f0a50;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int j = 0; j < limit; j++) {
            int v = values[j];
            int t = hash - ((mixed ^ mixed) + (mixed + mixed) * 455);
            int round = 2;
            // The do-while body runs twice and rotates acc right by seed's low five bits each
            // time.
            do {
                acc = Integer.rotateRight(acc + ((mixed | t) ^ mixed & 0x1c6), seed & 0x1f);
            } while (--round > 0);
            hash = t - (Integer.rotateLeft(t, t & 0x1f) + (mixed + acc));
            int u = acc ^ (mixed + v) * 193 - ((acc | acc) ^ acc & 0x3cf);
            acc = u - (((u | hash) ^ u & 0x124) + u * mixed);
            int w = mixed - Integer.rotateRight(hash, hash & 0x1f);
            if (hash * w <= hash) {
                mixed = w - ((acc | acc) ^ acc & 0x2c8);
                hash ^= (Integer.reverse(hash) ^ mixed) + (hash - hash);
            } else {
                mixed = w ^ (hash ^ hash) + (v ^ w);
            }
            // Later matches overwrite best, so the highest matching index is returned.
            if ((Integer.rotateLeft(hash, 31) - acc ^ mixed) == target) best = j;
        }
        return best;
    }

    /**
     * Splits up to the first 64 chars, in order, into non-empty pieces and cuts when bit 1 of a
     * mix of hash, acc and state is zero.
     */
    public List<String> splitOnHash(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 375327661;
        int acc = reversed ^ 0x165f0bad;
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char cb = src.charAt(i);
            int t = hash ^ (Integer.reverseBytes(cb) ^ hash);
            int u = t + (((this.seed | state) ^ state & 0x23c) - (Integer.reverse(cb) ^ t));
            for (int round = 0; round < 3; round++) {
                int w = this.seed * acc - (acc + cb) * 285;
                u = w - (((w | state) ^ w & 0x7d) - (Integer.highestOneBit(state) ^ w));
            }
            hash = (u + u) * 237;
            cur.append(cb);
            // Only bit 1 matters here, so mixes equal to 0 or 1 modulo 4 end a piece.
            if (((Integer.rotateLeft(hash, 22) - acc ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits up to the first 64 chars, in order, into non-empty pieces and cuts wherever a
     * register mix is even.
     */
    public List<String> splitOnParity(String text) {
        int state = this.seed;
        Integer.reverse(state);
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int hash = 375326680;
        for (int i = 0; i < lim; i++) {
            char cb = src.charAt(i);
            Integer.lowestOneBit(cb);
            int product = state * cb;
            // Both entries are derived from state and hash before this char's XOR rounds, and each
            // is bit-reversed into hash.
            int[] pair = {(state + state) * 273, (state | hash) ^ state & 0x2a2};
            for (int j = 0; j < 2; j++) {
                hash ^= Integer.reverse(pair[j]) ^ product ^ product + product;
            }
            hash += (state | cb) ^ state & 0x273 ^ ((product | cb) ^ product & 0x14d);
            int t = hash * hash + (product + (product >> (this.seed & 0x1f))) * state;
            cur.append(cb);
            // The low bit alone decides the cut.
            if (((Integer.rotateLeft(hash, 2) + t ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds a 15-bucket weighted histogram with one step per char position over up to 64
     * positions; each step adds 1..4 to one bucket.
     */
    public int[] bucketCounts15(String text) {
        int reversed = Integer.reverseBytes(this.seed);
        int mix = 375326980;
        int accumulator = reversed ^ 0x165f0904;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] align = new int[15];
        for (int i = 0; i < limit; i++) {
            src.charAt(i);
            int rotated = Integer.rotateRight(accumulator, this.seed & 0x1f);
            int t = mix + (Integer.highestOneBit(this.seed) ^ mix);
            for (int j = 0; j < 4; j++) {
                int latest = this.seed;
                if (t >> (latest & 0x1f) >= rotated) {
                    accumulator ^= latest ^ rotated;
                } else {
                    rotated += Integer.lowestOneBit(rotated) ^ accumulator ^ (rotated ^ rotated);
                }
            }
            int current = this.seed;
            int u = t - (accumulator + rotated ^ t << (current & 0x1f));
            mix = u - (Integer.reverseBytes(current) ^ accumulator ^ rotated - u) + accumulator ^ accumulator - rotated;
            // Addition binds tighter than XOR, so this is rotated ^ (rotateLeft(mix, 20) +
            // accumulator) with the sign bit cleared, which yields a bucket in 0..14.
            int bucket = ((rotated ^ Integer.rotateLeft(mix, 20) + accumulator) & 0x7fffffff) % 15;
            align[bucket] += (accumulator & 3) + 1;
        }
        return align;
    }

    /**
     * Scrambles up to 32 bytes under key and seed; the registers carry across bytes, so each
     * output byte depends on all the earlier ones.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int hash = 375327103;
        int acc = reversed ^ 0x165f097f;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = in[i];
            // Both entries are derived from acc and hash before this byte is mixed in, and each is
            // multiplied by mixed and added to acc.
            int[] pair = {acc >>> (seed & 0x1f), Integer.rotateRight(hash, mixed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                acc = acc + seed + pair[j] * mixed;
            }
            hash ^= hash + hash ^ ((seed | acc) ^ acc & 0x29f);
            // The byte is sign-extended before the bit reversal, and its low five bits set the
            // right-shift distance applied to acc.
            acc = (Integer.reverse(value) ^ acc) - (acc >> (value & 0x1f));
            mixed = mixed - (((hash | acc) ^ hash & 0x250) + (seed ^ mixed))
                    ^ (Integer.lowestOneBit(hash) ^ hash ^ (Integer.lowestOneBit(hash) ^ acc));
            for (int j = 0; j < 4; j++) {
                mixed = Integer.rotateRight(acc, seed & 0x1f);
                hash = ((mixed | j) ^ mixed & 0x7a) + (mixed + acc);
            }
            // The cast keeps the low eight bits of the combined mix.
            out[i] = (byte) (Integer.rotateLeft(hash, 5) ^ mixed ^ acc);
        }
        return out;
    }
}
