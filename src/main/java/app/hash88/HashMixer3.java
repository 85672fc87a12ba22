/*
 * Deterministic integer mixing routines that turn ints, longs, strings, doubles, int matrices,
 * string arrays and maps into scrambled ints, packed longs, bucket counts, string chunks, sorted
 * arrays or tallies. Each method is self-contained. Most of them build local state from the public
 * seed, fold each input element into it with rotates, shifts, xors and wrapping multiplies, and
 * derive the output from the final or per-step state. The only shared state is seed, which the
 * methods read but never write, so results change whenever a caller changes seed between calls.
 * Null inputs are treated as empty. Arrays are capped at 32 elements (except the map copied by
 * prefixMapKeys), strings at 64 characters, matrices at a 16 by 16 window and generated sequences
 * at 64 values.
 */
package app.hash88;

import app.hash27.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over integers, strings and arrays.
 */
public final class HashMixer3 {
    /**
     * Every method reads this field directly, often several times per loop iteration, so the value
     * in effect while a call runs decides its result; no method assigns it.
     */
    public int seed = 260018;
    public final long key;

    /**
     * Only assigns key; seed gets its starting value from its field initializer, so every new
     * instance starts with the same seed.
     */
    public HashMixer3() {
        key = 444014494L;
    }

    /**
     * Walks the first 32 longs from the last of them back to the first, carrying state, acc and
     * mix across elements, and returns a long whose low 32 bits are the final acc. A null or empty
     * array skips the loop and returns the packing of the starting values alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 444015107;
        int mix = Integer.bitCount(state) ^ 0x1a772203;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds the long into an int by xoring its high half into its low half; for example
            // 0x0000000100000002 folds to 1 ^ 2 = 3, and so does the value with those halves
            // swapped.
            int folded = (int) (value ^ value >>> 32);
            int shifted = mix >>> (folded & 31);
            int rotate = shifted - ((shifted | folded) ^ shifted & 0x286);
            // Runs exactly once with j = 1; the if decides whether state or rotate absorbs this
            // element's change.
            for (int j = 1; j > 0; j--) {
                if ((rotate + acc) * 429 == acc) {
                    state ^= (state >>> (rotate & 31)) + (state + rotate);
                } else {
                    rotate -= ((rotate | state) ^ rotate & 0x1e1) - Integer.rotateRight(acc, seed & 31);
                }
            }
            int shift = acc & 31;
            state ^= (state + state) * 591 ^ Integer.rotateLeft(state, shift);
            // The & 3 keeps branch in 0 to 3, selecting one of four updates for this element.
            int branch = (state + folded) * 723 & 3;
            if (branch == 0) {
                acc = (acc + folded) * 867 - (rotate + state);
            } else if (branch == 1) {
                // acc ^ (rotate ^ acc) cancels acc, so this arm simply sets acc to rotate.
                acc ^= rotate ^ acc;
            } else if (branch == 2) {
                rotate -= (seed ^ rotate) + state * state;
            } else if (branch == 3) {
                // Subtraction binds tighter than shift and shift tighter than xor, so the right
                // side is (acc - acc) ^ (state >>> shift), that is state >>> shift; the arm xors
                // state with its own unsigned shift.
                state ^= acc - acc ^ state >>> shift;
            } else {
                acc += seed;
            }
            // mix is rebuilt from this element's values and supplies the shift count for the next
            // element, chaining each fold to the one before.
            mix = rotate + ((acc >> (acc & 31)) - folded * acc);
        }
        // & binds before ^, so the low 32 bits are exactly acc and the high 32 bits are
        // rotateLeft(acc, 6) ^ state ^ mix; shifting by 32 discards the sign extension from the
        // int-to-long cast.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Visits at most the top-left 16 by 16 window in row-major order, skipping null rows and
     * clipping each row on its own, so jagged rows work. acc, mix and state carry across cells and
     * rows, and the result packs a high word from all three over acc in the low word.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int acc = 444014771;
        int mix = Integer.bitCount(state) ^ 0x1a7720b3;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            final int[] row = matrix[r];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < colCount; cIdx++) {
                int v = matrix[r][cIdx];
                int current = seed;
                // Parsed as state ^ ((acc >> shift) - acc * mix), since subtraction binds tighter
                // than xor.
                int spread = state ^ (acc >> (current & 31)) - acc * mix;
                int turn = Integer.rotateRight(mix - (((mix | mix) ^ mix & 0x327) - (current ^ mix)), spread & 31)
                        ^ ((spread | acc) ^ spread & 0x30d);
                // The spread - spread term is zero, so acc loses the rotated turn difference and
                // (seed + turn) * 241; the cell value v enters through turn - v here and again in
                // the mix update below.
                acc = acc - (Integer.rotateLeft(turn, turn & 31) - (turn - v)) + (spread - spread - (seed + turn) * 241);
                mix = turn - (acc - v + ((acc | turn) ^ acc & 0x36b));
                // mix & 0x1a1 ^ mix clears the 0x1a1 bits of mix before spread - acc is added; the
                // four passes repeat this with the same addend.
                for (int i = 0; i < 4; i++) {
                    mix = (mix & 0x1a1 ^ (mix | mix)) + (spread - acc);
                }
                state = spread + (((seed | spread) ^ spread & 0xe9) - ((acc | acc) ^ acc & 0xca));
            }
        }
        // Packs (rotateLeft(acc, 30) + mix) ^ state into the high word and acc into the low word;
        // addition binds before xor.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines the caller's seedOverride with the field seed and runs one round of a loop carrying
     * s, a and b for each character position up to 64; a null input counts as empty and returns
     * the mix of the starting values.
     */
    public int hashStringSeeded(String input, int seedOverride) {
        int s = seedOverride ^ seed;
        int b = Integer.reverse(s) ^ 0x1a772062;
        int a = 444014690;
        String text = input == null ? "" : input;
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);
            int spin = Integer.rotateRight(s ^ s * b, a & 31);
            // Parsed as (seed | spin) ^ (spin & 0x281), compared as a signed int against 16.
            if (((seed | spin) ^ spin & 0x281) > 16) {
                b -= a << (spin & 31);
                int joined = a | spin;
                a = (spin & 0x131 ^ joined) - (joined ^ spin & 0x1c6);
            } else {
                spin = (spin | a) ^ a & 0x1a6;
            }
            b += (spin | spin) ^ spin & 0x135;
            // Three rounds, in which repeat - 1 supplies 2, 1 and 0 as the small offsets folded
            // into spin.
            for (int repeat = 3; repeat > 0; repeat--) {
                a += (seed ^ a) + ((a | b) ^ a & 0x265);
                spin -= (b << (spin & 31)) + (b + (repeat - 1));
            }
            // spin ^ a - a is spin ^ 0, so s takes this round's spin.
            s = spin ^ a - a;
            a += a >>> (s & 31) ^ b * b;
        }
        // Parsed as (rotateLeft(a, 9) + b) ^ s.
        return Integer.rotateLeft(a, 9) + b ^ s;
    }

    public int mixInt(int v) {
        int s = seed ^ v;
        int bits = Integer.bitCount(s) ^ 0x1a772140;
        // Worked case: when v equals seed, s is 0, so bits is 0 ^ 0x1a772140 and acc is 0x1a772140
        // ^ (0x1a772140 - 0) = 0; the test below then reads 0 <= v.
        int acc = 0x1a772140 ^ (Integer.highestOneBit(s) ^ 0x1a772140) - s * s;
        int result;
        // The comparison is signed, so a rotation with its top bit set counts as negative and
        // favours the first branch.
        if (Integer.rotateRight(s, s & 31) <= v) {
            acc -= seed * bits;
            result = bits << (v & 31) ^ (Integer.reverse(acc) ^ bits) ^ bits;
        } else {
            result = bits - (s + s);
        }
        int spread = s - acc * s;
        int tail = result - spread * acc;
        // Parsed as spread ^ (rotateLeft(acc, 7) + tail); the branch result reaches the output
        // only through tail.
        return spread ^ Integer.rotateLeft(acc, 7) + tail;
    }

    /**
     * Reads the first 64 characters from last to first, appends each to the current chunk, and
     * closes the chunk whenever the low three bits of the mixed state are zero. Every chunk is
     * non-empty, and joining the returned chunks gives the capped prefix reversed: for "abc" they
     * join to "cba". Null or empty input returns an empty array.
     */
    public String[] splitStringByMask(String text) {
        int s = seed;
        int a = 444015317, p = Integer.reverse(s) ^ 0x1a7722d5;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Three passes of s = p + ch then p = seed + s leave p = p0 + 3 * (seed + ch) and s =
            // p - seed, where p0 is p on entry; all of it wraps modulo 2^32.
            for (int t = 3; t > 0; t--) {
                s = p + ch;
                p = seed + s;
            }
            int next = (a ^ Integer.rotateLeft(s, a & 31) - (p + ch))
                    - ((Integer.highestOneBit(seed) ^ p) - (seed + p));
            // Adds p to s four times, that is s += 4 * p with wraparound.
            for (int j = 0; j < 4; j++) {
                s = s + p;
            }
            a = next ^ (Integer.bitCount(p) ^ p ^ (s + next) * 545);
            int edge = Integer.lowestOneBit(a) ^ p;
            int shift = p & 31;
            s = s - (edge - Integer.rotateLeft(p, shift)) ^ Integer.rotateRight(a, shift);
            cur.append(ch);
            // Tested after the append, so the current character always ends the chunk it closes.
            if (((Integer.rotateLeft(a, 28) + p ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk that no boundary closed; without it the last characters would
        // be lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Chunks the same way as splitStringByMask, reading the capped input from last to first, but a
     * boundary needs bits 0 and 2 of the mix both zero (mask 5). The character reaches the state
     * through the shift by ch & 31.
     */
    public String[] splitStringByRotate(String text) {
        int s = seed;
        Integer.bitCount(s);
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 444014902;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int acc = a - ((s >> (seed & 31)) + (a + a) * 983);
            int turn = Integer.rotateLeft(s, s & 31);
            for (int k = 0; k < 4; k++) {
                s ^= acc >>> (turn & 31);
            }
            int knot = s - (acc - s);
            int gate = turn ^ knot - seed + Integer.rotateRight(turn, knot & 31);
            // The ternary picks between an xor with knot's bit count and a product with gate,
            // based on a signed comparison of the xored highest bit of acc with gate.
            s = knot - ((Integer.highestOneBit(acc) ^ knot) >= gate ? Integer.bitCount(knot) ^ knot : (knot + 1) * 205 + knot * gate);
            // Only the low five bits of the character are used as a shift count here, so
            // characters whose codes differ by a multiple of 32 shift alike.
            a = acc + (acc - s ^ s << (ch & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(a, 18) - gate ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Starts from x ^ y ^ seed, which is symmetric in x and y, but the later rotation by x & 31
     * makes the result depend on argument order.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int a = 0x1a7720c7 ^ Integer.reverseBytes(v);
        for (int t = 0; t < 4; t++) {
            // v -= v - w leaves v = w, so each of the four passes sets v to (seed + v) * 829 with
            // wraparound.
            v -= v - (seed + v) * 829;
        }
        int spread = a - v + Integer.rotateLeft(a, x & 31);
        int b = v + (seed + spread);
        // Parsed as (b + spread) ^ b ^ (rotateLeft(spread, 29) - a).
        return b + spread ^ b ^ Integer.rotateLeft(spread, 29) - a;
    }

    /**
     * Produces one long per input element, up to 32, where out[i] is the negation of the running
     * total of the packed per-element mixes for elements 0 through i; long arithmetic wraps on
     * overflow. Null input yields an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int acc = 444014509;
        int bucket = Integer.reverse(state) ^ 0x1a771fad;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Four rounds; the first branch leaves bucket unchanged, so once it is taken it is
            // taken for every remaining round.
            for (int round = 4; round > 0; round--) {
                if (Integer.rotateRight(bucket, seed & 31) > 26) {
                    state += Integer.rotateRight(bucket, seed & 31) - (bucket >> (bucket & 31));
                } else {
                    bucket ^= Integer.reverse(acc) ^ state;
                }
            }
            for (int t = 0; t < 4; t++) {
                state += (state + acc) * 743;
                bucket *= state;
            }
            acc += seed * state - (Integer.lowestOneBit(bucket) ^ state);
            // state ^ state is zero, so this is state - (bucket - acc).
            state = state - (state ^ state) - (bucket - acc);
            bucket ^= Integer.bitCount(state) ^ state;
            // Subtracts the packed value, with a high word from acc, bucket and state and a low
            // word of acc, so out[i] accumulates negatively.
            sum -= (long) (Integer.rotateLeft(acc, 27) + bucket ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, read first to last, into 11 counters; each character adds a
     * weight of (b & 3) + 1, so 1 to 4, to one counter. For n processed characters the counters
     * total between n and 4n, and null or empty input returns eleven zeros.
     */
    public int[] countCharBuckets11(String text) {
        int code = seed, b = Integer.reverseBytes(code) ^ 0x1a7720da;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        int a = 444014810;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            Integer.rotateRight(a, ch & 31);
            Integer.bitCount(ch);
            Integer.rotateLeft(a, b & 31);
            for (int t = 0; t < 4; t++) {
                a += (a + a) * 165 ^ code + b;
            }
            b = b - Integer.rotateLeft(a, code & 31) - (a + ch);
            int phase = a + a & 3;
            if (phase == 0) {
                b = code * a ^ code + ch;
            } else if (phase == 1) {
                code ^= (a + code) * 633;
            } else if (phase == 2) {
                a += Integer.rotateRight(a, seed & 31);
            } else {
                code = seed * b;
            }
            a += b - b;
            code -= (ch | a) ^ a & 0x253;
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0 to 10; a
            // negative mix would otherwise give a negative index and fail the array access.
            buckets[((Integer.rotateLeft(a, 3) - b ^ code) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the top-left 16 by 16 window row by row, skipping null rows and clipping each row, and
     * updates s, a and code once per cell; the final a forms the low word of the result.
     */
    public long hashIntMatrixWide(int[][] matrix) {
        int s = seed;
        int a = 444014560;
        int code = Integer.reverse(s) ^ 0x1a771fe0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Two rounds; each uses a signed comparison to decide whether s absorbs rotations
                // of a or the byte-reversed code.
                for (int k = 0; k < 2; k++) {
                    if ((seed ^ a) <= code) {
                        s = s + (Integer.rotateRight(a, a & 31) ^ Integer.rotateRight(a, s & 31));
                    } else {
                        s = s - (Integer.reverseBytes(code) ^ s);
                    }
                }
                int swap = s - ((Integer.reverseBytes(code) ^ s) + (a + a)) - code * a;
                code = code - (swap >> (seed & 31));
                // Runs once with shift = 1, so the test compares swap ^ 0, which is swap itself,
                // against code.
                for (int shift = 1; shift > 0; shift--) {
                    if ((swap ^ (shift - 1)) <= code) {
                        a = a ^ (swap - code + (a + swap));
                    } else {
                        a = code + code;
                    }
                }
                s = (swap + a) * 807;
            }
        }
        return (long) (Integer.rotateLeft(a, 23) + code ^ s) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to one output int. stateA, base and sketch carry from element to
     * element, so out[i] depends on every earlier element as well as on values[i].
     */
    public int[] scrambleInts(int[] values) {
        int stateA = seed;
        int base = 444015181;
        int sketch = Integer.bitCount(stateA) ^ 0x1a77224d, length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i], delta;
            // Parsed as (stateA | value) ^ (stateA & 0xf) compared with stateA; the first branch
            // also reseeds stateA from delta.
            if (((stateA | value) ^ stateA & 0xf) != stateA) {
                delta = (base >> (stateA & 31)) - (sketch ^ Integer.highestOneBit(stateA));
                // stateA ^= X ^ stateA cancels the old stateA, leaving stateA =
                // Integer.reverse(delta).
                stateA ^= Integer.reverse(delta) ^ stateA;
            } else {
                delta = (seed ^ base) + (sketch ^ value);
            }
            int b = (Integer.lowestOneBit(value) ^ base) + stateA * delta ^ delta;
            // base += stateA + base makes base = 2 * base + stateA, wrapping on overflow.
            base += stateA + base;
            int turn = base - stateA - ((base | b) ^ base & 0x394);
            sketch = b * turn - (seed + turn);
            // Single pass; turn is updated first because the sketch update reads the new turn.
            for (int i2 = 1; i2 > 0; i2--) {
                turn += turn ^ value ^ seed + sketch;
                sketch -= Integer.highestOneBit(turn) ^ sketch;
            }
            stateA = turn ^ (sketch << (sketch & 31)) - Integer.rotateRight(sketch, value & 31);
            out[i] = Integer.rotateLeft(base, 30) - sketch ^ stateA;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapped long sum of the packed per-element mixes for
     * elements 0 through i. Null input gives an empty array.
     */
    public long[] prefixHashLongs(int[] values) {
        int stateA = seed;
        Integer.reverseBytes(stateA);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        int acc = 444015157;
        long rolling = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int current = seed;
            int spread = stateA - current ^ acc << (current & 31);
            acc = (stateA >>> (spread & 31)) - Integer.rotateLeft(acc, value & 31);
            int square = spread * spread ^ spread;
            int attempt = 4;
            // The body runs four times, for attempt 4, 3, 2 and 1, each time choosing between
            // lowering acc and reseeding stateA.
            do {
                if (stateA - acc <= square) {
                    acc -= Integer.rotateRight(square, stateA & 31);
                } else {
                    stateA ^= seed * square - (stateA >>> (square & 31));
                }
            } while (--attempt > 0);
            for (int t = 0; t < 3; t++) {
                square += Integer.reverse(stateA) ^ stateA;
                stateA += acc >> (square & 31);
            }
            // The high word is square ^ rotateLeft(acc, 7) ^ stateA and the low word is acc; the
            // packed value is added into rolling.
            rolling += (long) (square ^ (Integer.rotateLeft(acc, 7) ^ stateA)) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int by xoring its halves and threads a, b and c across
     * elements; the final c supplies the low word of the result.
     */
    public long hashLongsFolded(long[] values) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1a772112, c = 444014866;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            int mix = (int) (v ^ (v >>> 32));
            int spread = a - (b * b ^ ((b | b) ^ b & 0x34d));
            Integer.rotateRight(c, spread & 31);
            for (int i2 = 0; i2 < 3; i2++) {
                spread += (spread + b) * 411 ^ spread >> (b & 31);
            }
            int round = 4;
            do {
                c = (Integer.lowestOneBit(mix) ^ b) - (seed + spread) * 639;
            } while (--round > 0);
            // Parsed as ((b | c) ^ (b & 0x1ba)) ^ (reverseBytes(b) ^ c), since & binds before ^.
            int blend = (b | c) ^ b & 0x1ba ^ (Integer.reverseBytes(b) ^ c);
            int current = seed;
            // a is rebuilt from blend, seed and b, replacing its previous value.
            a = blend - (blend + current) * 783 + (current + b) * 241;
        }
        return (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of up to 32 doubles by a mixed factor from 1 to 128 and divides by |b| + 1,
     * where b is mixer state. The divisor is at least 1, so there is no division by zero. Zero
     * stays zero with its sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int b = Integer.reverseBytes(seed) ^ 0x1a77229f, c = 444015263;
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their upper bits give the same mix.
            int mix = (int) Double.doubleToLongBits(input[i]);
            int spread = ((seed | b) ^ b & 0x2cd) - (Integer.lowestOneBit(b) ^ c);
            // Runs once with k = 1, so the shift count (k - 1) & 31 is 0 and rotateRight returns b
            // unchanged.
            for (int k = 1; k > 0; k--) {
                if ((seed + b) * 381 == b) {
                    spread += b + b - (c >> (mix & 31));
                } else {
                    b += (c + spread) * 625 ^ Integer.rotateRight(b, (k - 1) & 31);
                }
            }
            int turn = Integer.rotateRight(c, seed & 31);
            int depth = 4;
            do {
                turn ^= c - seed;
                c -= Integer.bitCount(b) ^ c;
            } while (--depth > 0);
            // & 0x7f gives 0 to 127, so the multiplier runs from 1.0 to 128.0. Converting b to
            // double before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.0.
            out[i] = input[i] * (((turn ^ Integer.rotateLeft(c, 24) - b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, taken from last to first, closing a chunk when bit 2 of the
     * mixed value is clear. A switch on a * seed & 3 picks whether code, a or b absorbs each
     * round.
     */
    public String[] splitStringByFlag(String text) {
        int code = seed, b = Integer.reverse(code) ^ 0x1a7720e0;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> blocks = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 444014816;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int shift = code & 31;
            b ^= Integer.rotateLeft(b, shift) ^ b * code;
            int current = seed;
            // & 3 limits steer to 0 to 3; the default arm handles 3.
            int steer = a * current & 3;
            switch (steer) {
                case 0:
                    code ^= (a ^ code) + (current + code) * 535;
                    break;
                case 1:
                    a = Integer.rotateLeft(a, b & 31) - (Integer.reverseBytes(code) ^ b);
                    break;
                case 2:
                    code += (code >> (a & 31)) - (code + a) * 409;
                    break;
                default:
                    b ^= (Integer.reverseBytes(b) ^ a) - (code >>> shift);
                    break;
            }
            code -= (Integer.reverse(b) ^ code) + (a << (code & 31));
            a -= Integer.reverse(b) ^ code;
            cur.append(ch);
            // Only bit 2 is tested, so a boundary follows any position where that bit of the mix
            // is zero.
            if (((Integer.rotateLeft(a, 7) - b ^ code) & 4) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            blocks.add(cur.toString());
        }
        return blocks.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |a| + 1, in the same form as
     * scaleDoubles. The low 32 bits of each element feed a, so they shape the next element's
     * factor.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int stateA = seed, base = 444014989;
        int a = Integer.bitCount(stateA) ^ 0x1a77218d, total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            // Rotation by a & 31 then & 3 gives threshold 0 to 3; only case 0 changes base.
            int threshold = Integer.rotateRight(base, a & 31) & 3;
            switch (threshold) {
                case 0:
                    base = stateA + a;
                    break;
                case 1:
                    Integer.rotateRight(stateA, stateA & 31);
                    break;
                default:
                    break;
            }
            int current = seed;
            int spread = a ^ (base ^ current);
            // Sets stateA to spread ^ seed.
            stateA = spread ^ current;
            base ^= (current | stateA) ^ stateA & 0x3ad;
            Integer.bitCount(base);
            int whirl = base >>> (base & 31);
            for (int z = 0; z < 3; z++) {
                spread ^= (spread ^ base) - whirl;
            }
            a = spread + (b + spread) * 61;
            // The divisor |a| + 1 is at least 1, with a converted to double before Math.abs.
            out[i] = input[i] * (((Integer.rotateLeft(base, 26) - a ^ stateA) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, first to last, into 8 counters; each character adds (base & 3) +
     * 1, so 1 to 4, to one counter.
     */
    public int[] histogramChars8(String text) {
        int stateA = seed, base = Integer.reverse(stateA) ^ 0x1a77210d;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[8];
        int a = 444014861;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int blend = stateA ^ base;
            stateA = blend + Integer.rotateRight(blend, a & 31);
            a = (a + ch) * 557 + seed * a;
            int lift = 3;
            do {
                // only true once a + lift wraps around
                if (a + lift <= a) {
                    stateA -= base - seed;
                } else {
                    // The right side is highestOneBit(lift) ^ base ^ bitCount(lift) ^ base, where
                    // the base terms cancel. base is therefore xored with 2 ^ 2 = 0 for lift 3, 2
                    // ^ 1 = 3 for lift 2 and 1 ^ 1 = 0 for lift 1.
                    base ^= Integer.highestOneBit(lift) ^ base ^ (Integer.bitCount(lift) ^ base);
                }
            } while (--lift > 0);
            // % 8 of the non-negative masked value gives 0 to 7, the same as its low three bits.
            counts[((Integer.rotateLeft(a, 3) ^ stateA ^ base) & 0x7fffffff) % 8] += (base & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes high, low and seed into t, turn and tail. It then takes the greatest common divisor of
     * two positive longs built from high, low and those mixes, and xors that divisor with a
     * sign-extended mix.
     */
    public long mixLongPair(int high, int low) {
        int code = high ^ low ^ seed;
        int p = Integer.bitCount(code) ^ 0x1a772260;
        // code ^ code is zero, so b is (0x1a772260 | code) ^ 0x220.
        int b = ((0x1a772260 | code) ^ 0x220) + (code ^ code);
        // Runs once with g = 1, so g - 1 is 0 in both the test and the shift.
        for (int g = 1; g > 0; g--) {
            if (p + (g - 1) > 2) {
                code -= (p ^ high) + (code ^ code);
            } else {
                b -= (b << (code & 31)) + (p << ((g - 1) & 31));
            }
        }
        int t = code + (code - code);
        int current = seed;
        int turn = b ^ (Integer.rotateLeft(t, current & 31) ^ b * current);
        // The shift binds before the comparison: p << (p & 31) is compared with 12 to choose
        // between the two tail forms.
        int tail = (p << (p & 31) <= 12 ? p - (Integer.reverse(t) ^ p)
                : p ^ ((p | t) ^ p & 0x4d) + Integer.rotateLeft(turn, 1)) + ((t + high) * 367 - (turn - seed));
        // Both operands are at least 1: an int widened to long has a non-negative absolute value,
        // and the added byte and 1 keep it positive, so the loop never starts with a zero divisor.
        long num = Math.abs((long) high) + (t & 0xFF) + 1L;
        long den = Math.abs((long) low) + (turn & 0xFF) + 1L;
        // Euclid's algorithm: for num = 12 and den = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving num = 6, the GCD.
        while (den != 0L) {
            long tmp = num % den;
            num = den;
            den = tmp;
        }
        // Computed in int as t ^ (rotateLeft(turn, 1) - tail), then sign-extended to long.
        long reduced = t ^ Integer.rotateLeft(turn, 1) - tail;
        // When reduced is negative, its sign extension sets all upper 32 bits of the result.
        return num ^ reduced;
    }

    /**
     * Same scaling shape as scaleDoubles, with a and b carried across up to 32 elements and a
     * divisor of |b| + 1.
     */
    public double[] scaleDoublesSeeded(double[] input) {
        int a = seed, b = 0x1a772027 ^ Integer.bitCount(a);
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int mix = (int) Double.doubleToLongBits(input[i]);
            int seedWord = (b + b) * 969 + (b - a);
            // Parsed as a - (seedWord * b - (reverseBytes(b) ^ a)), xored with (b * mix + mix) *
            // 917; the low 32 bits of the input enter through mix.
            a = a - (seedWord * b - (Integer.reverseBytes(b) ^ a)) ^ (b * mix + mix) * 917;
            b = (Integer.lowestOneBit(mix) ^ seedWord) + (a << (seedWord & 31));
            Integer.reverseBytes(seedWord);
            for (int loop = 0; loop < 2; loop++) {
                a ^= b - seed;
            }
            out[i] = input[i] * (((Integer.rotateLeft(seedWord, 29) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex suffix from 0 to
     * 1f derived from running state. The LinkedHashMap keeps keys in first-seen order. A null
     * element contributes hash 0 and an empty text part, and equal keys raise the count.
     */
    public java.util.Map<String, Integer> countTrimmedHex(String[] values) {
        int stateA = seed, reduced = Integer.bitCount(stateA) ^ 0x1a772166;
        int length = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<String, Integer> acc = new java.util.LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int residue = reduced - (stateA + hash);
            int current = seed;
            int spin = (444014950 >>> (current & 31)) + (hash ^ residue);
            int blend = (residue << 6) + (spin & 0x2cf ^ (spin | 0x1a772166));
            stateA = (residue + blend) * 243 - (blend >> (current & 31));
            int folded = (current | 0x1a772166) ^ 0x46;
            // folded uses only seed, so reduced takes the same value in every iteration for a
            // given seed.
            reduced = folded ^ folded >> 6;
            // Keys are plain concatenations, so different texts can meet: "a" with suffix "1f" and
            // "a1" with suffix "f" both give "a1f".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString(0x1F & (Integer.rotateLeft(444014950, 31) ^ stateA ^ reduced));
            // get followed by put counts occurrences; the first sighting stores 1.
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Passes seedValue through mixInt of a new HashMixer10, created on every call, then mixes that
     * value with seed.
     */
    public int mixViaHasher(int seedValue) {
        int value = new HashMixer10().mixInt(seedValue);
        int mixed = seed ^ value;
        int k = Integer.reverseBytes(mixed) ^ 0x1a772161;
        int diff = mixed - k;
        int h = 444014945 + Integer.rotateLeft(k, diff & 31);
        int g = k - (Integer.rotateLeft(k, k & 31) ^ h - value);
        int t = diff + (h + h) * 113;
        // flag 0 rewrites h, flag 1 uses the multiply form for t, and flags 2 and 3 use the rotate
        // form.
        int flag = (t ^ value) & 3;
        if (flag != 0) {
            t ^= flag != 1 ? Integer.rotateLeft(t, g & 31) + (h ^ g) : value * g - (seed ^ t);
        } else {
            h = g - h - ((value | t) ^ t & 0x27f);
        }
        // Two passes, parsed as g += (t + g) ^ (h - seed).
        for (int step = 0; step < 2; step++) {
            g += t + g ^ h - seed;
        }
        return Integer.rotateLeft(h, 25) ^ t ^ g;
    }

    /**
     * Mixes v with seed into h, g and acc. For every v but one fixed value, h and g take a second
     * update; that single value changes acc instead.
     */
    public int mixIntSecond(int v) {
        int s = seed ^ v;
        int acc = 444014746;
        int k = Integer.reverseBytes(s) ^ 0x1a77209a;
        int h = (s & 0x35b ^ (s | s)) - Integer.rotateRight(k, 26);
        int g = k - (Integer.highestOneBit(seed) ^ h);
        if (-1689068380 != v) {
            h -= g + v;
            g -= seed * h;
        } else {
            acc = 444014746 + ((h | 0x1a77209a) ^ h & 0x125);
        }
        // Parsed as (g ^ ((reverseBytes(g) ^ h) - (h + g))) >>> (v & 31), an unsigned shift by the
        // low five bits of v.
        int shift = (g ^ (Integer.reverseBytes(g) ^ h) - (h + g)) >>> (v & 31);
        int xored = v ^ h;
        int blend = shift + xored;
        int mix = xored + (seed + blend) * 791 ^ blend;
        // Parsed as h ^ (rotateLeft(acc, 13) - mix).
        return h ^ Integer.rotateLeft(acc, 13) - mix;
    }

    public int mixIntThird(int v) {
        int s = seed ^ v;
        int k = Integer.reverse(s) ^ 0x1a7720d2;
        // The two xors with s cancel, leaving p = v ^ ((444014802 + k) * 175), so p sees s only
        // through k.
        int p = v ^ s ^ (444014802 + k) * 175 ^ s;
        int q = (p ^ 0x1a7720d2) + ((p >>> (k & 31)) - (seed + k) * 101);
        int rot = q & 31;
        Integer.rotateRight(p, rot);
        Integer.rotateRight(k, rot);
        Integer.rotateLeft(k, p & 31);
        for (int i = 0; i < 4; i++) {
            int d = p - k;
            q ^= d + d;
        }
        // Parsed as p ^ (rotateLeft(q, 8) + k).
        return p ^ Integer.rotateLeft(q, 8) + k;
    }

    /**
     * Chunks the first 64 characters read from last to first, like the array-returning splitters,
     * but returns the ArrayList itself; a boundary closes when bits 0 and 2 of the mix are both
     * zero.
     */
    public java.util.List<String> splitStringList(String text) {
        int a = seed, b = 0x1a7720ef ^ Integer.bitCount(a);
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int shift = ch & 31;
            int arch = a >> shift;
            // arch ^ arch is zero, so gate starts as b.
            int gate = b + (arch ^ arch);
            int current = seed;
            if (gate + current == 3) {
                arch += (a + arch) * 483;
            } else {
                a += gate - gate - ((gate | 1) ^ gate & 0x2ae);
            }
            // The unsigned shift result is compared with the character widened to int.
            if (arch >>> shift > ch) {
                gate ^= Integer.reverse(ch);
                arch -= a >>> (a & 31);
            } else {
                a ^= (arch + arch) * 823 - (a >> (current & 31));
            }
            b = gate + ((arch << (arch & 31)) + (arch << shift)) ^ (arch ^ a);
            cur.append(ch);
            if (((Integer.rotateLeft(arch, 29) ^ a ^ b) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |stackA| + 1, with state,
     * stackA and stackB carried between elements.
     */
    public double[] scaleDoublesThird(double[] input) {
        int state = seed, stackA = Integer.reverse(state) ^ 0x1a7720cf, stackB = 444014799;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int mix = (int) Double.doubleToLongBits(input[i]);
            int base = seed;
            int tune = stackB ^ stackB >>> (base & 31);
            int bias = tune ^ ((tune | mix) ^ tune & 0x273);
            stackA -= base + state ^ (Integer.reverse(mix) ^ bias);
            stackB = bias - Integer.rotateLeft(bias, bias & 31);
            int depth = 4;
            do {
                if (state - state <= 4) {
                    state ^= stackB ^ stackA ^ stackA - stackA;
                } else {
                    state -= stackB << (state & 31);
                }
            } while (--depth > 0);
            // state for the next element becomes stackB rotated by the low five bits of the
            // input's bit pattern.
            state = Integer.rotateLeft(stackB, mix & 31);
            for (int k = 0; k < 4; k++) {
                stackA ^= stackA ^ stackA;
                stackB += stackA << (k & 31);
            }
            scaled[i] = input[i] * (((Integer.rotateLeft(stackB, 12) - stackA ^ state) & 0x7f) + 1.0) / (Math.abs((double) stackA) + 1.0);
        }
        return scaled;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value, rotateLeft(a,
     * 28) ^ digest ^ base after that element's update, equals needle, or -1 if none does. The raw
     * element is never compared with needle, and later matches overwrite earlier ones.
     */
    public int lastMatchIndex(int[] values, int needle) {
        int digest = seed ^ needle, base = Integer.reverse(digest) ^ 0x1a77223d, a = 444015165;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int current = seed;
            digest ^= base * current ^ (base ^ a);
            // The shift binds before the mask, so branch is 0 to 3, and 2 and 3 share the last
            // arm.
            int branch = a >>> (value & 31) & 3;
            if (branch == 0) {
                digest -= (digest >>> (current & 31)) - (base + digest);
            } else if (branch == 1) {
                int sum = base + digest;
                a = sum + sum * 941;
            } else {
                int add;
                // Branch 3 resets digest from value before adding; branch 2 only adds a multiple
                // of base.
                if (branch != 2) {
                    digest = base - value;
                    add = base + value;
                } else {
                    add = (base + base) * 247;
                }
                digest += add;
            }
            if ((a + a) * 989 != 30) {
                a = (a ^ (Integer.rotateLeft(digest, base & 31) ^ seed * a)) - (base + value);
            } else {
                a ^= current + a;
            }
            int spread = base - ((Integer.reverseBytes(base) ^ base) + (base + digest));
            base = spread + (Integer.rotateLeft(spread, a & 31) + (Integer.reverse(value) ^ digest));
            if ((Integer.rotateLeft(a, 28) ^ digest ^ base) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks the top-left 16 by 16 window, reading each row right to left through index cols - 1 -
     * col and skipping null rows. lane, a and c carry across cells, and c forms the low word of
     * the result.
     */
    public long hashIntMatrixLong(int[][] matrix) {
        int lane = seed, a = Integer.reverse(lane) ^ 0x1a7721ba, c = 444015034;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][cols - 1 - col];
                int k = c + ((lane | v) ^ lane & 0x62 ^ a + lane) + (lane - lane);
                Integer.lowestOneBit(v);
                // Two passes of lane -= rotateRight(a, lane & 31) + seed * lane.
                for (int l = 0; l < 2; l++) {
                    lane -= Integer.rotateRight(a, lane & 31) + seed * lane;
                }
                int current = seed;
                lane += ((lane | lane) ^ lane & 0x27) + (lane - current);
                a -= a * current ^ k >> (k & 31);
                c = k - (lane - current);
                // lane * a & 3 is 0 to 3, choosing one of the four cases.
                int rot = lane * a & 3;
                switch (rot) {
                    case 0:
                        a -= (a ^ current) + (c >>> (lane & 31));
                        break;
                    case 1:
                        a ^= (a + c) * 817 ^ c >> (c & 31);
                        break;
                    case 2:
                        lane -= (c << (a & 31)) + (c ^ current);
                        break;
                    case 3:
                        a = Integer.rotateLeft(c, a & 31);
                        break;
                    default:
                        a = lane ^ lane;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 20) + a ^ lane) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f, taken from state
     * that evolves per element. Keys keep first-seen order, following the scheme of
     * countTrimmedHex with a different mix.
     */
    public java.util.Map<String, Integer> tallyStrings(String[] values) {
        int digest = seed, base = 444014636;
        int reach = Integer.bitCount(digest) ^ 0x1a77202c, count = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<String, Integer> tally = new java.util.LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int current = seed;
            // A new four-element array is built per element; gate[3] is digest - digest, that is
            // 0, so the last pass shifts by 0.
            int[] gate = new int[]{(digest + current) * 39, base * digest, current * digest, digest - digest};
            for (int j = 0; j < 4; j++) {
                base ^= (Integer.bitCount(digest) ^ digest) - (base >> (gate[j] & 31));
            }
            int g = digest & 31;
            int spread = ((reach | base) ^ reach & 0x35) + Integer.rotateLeft(reach, g);
            base -= seed * base + (digest - base);
            int narrow = spread - (spread - digest - Integer.rotateRight(digest, g));
            // The string's hash enters the state only here, through mix and then reach.
            int mix = ((digest | hash) ^ digest & 0x111) + (narrow << (seed & 31)) ^ narrow;
            reach = mix ^ (Integer.reverse(mix) ^ base) + (seed + mix) * 641;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 22) + reach ^ digest) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /**
     * Hashes up to 64 characters read from last to first, with the salt xored into seed as the
     * starting digest.
     */
    public int hashStringMixed(String text, int salt) {
        int digest = salt ^ seed;
        int base = Integer.bitCount(digest) ^ 0x1a7722e9;
        int p = 444015337;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int spread = p << (p & 31) ^ digest - ch;
            int current = seed;
            int turn = digest - (spread ^ base ^ spread + current);
            Integer.rotateRight(base, current & 31);
            for (int j = 0; j < 3; j++) {
                // Parsed as base ^ base ^ (turn - base), which is turn - base, so the three passes
                // lower spread by 3 * (turn - base) in total.
                spread -= base ^ base ^ turn - base;
            }
            digest = turn + ((turn << (current & 31)) - (spread ^ turn));
            base -= ((digest | digest) ^ digest & 0x34c) - current * base;
            p = spread ^ ((ch | digest) ^ digest & 0x25b) + (Integer.bitCount(base) ^ digest);
        }
        return Integer.rotateLeft(p, 30) ^ digest ^ base;
    }

    /**
     * Builds one derived int per input element, up to 32, then insertion-sorts those derived
     * values rather than the inputs: descending when flag is true, ascending when false.
     */
    public int[] sortInts(int[] values, boolean flag) {
        int stateA = seed, stateB = 444014681, threshold = Integer.bitCount(stateA) ^ 0x1a772059;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i], loop = threshold ^ stateB >>> (value & 31);
            for (int j = 0; j < 2; j++) {
                loop -= loop + value;
                stateB -= stateA - loop ^ loop >> (stateB & 31);
            }
            for (int k = 4; k > 0; k--) {
                int accumulate = stateB + stateA;
                loop -= accumulate * 139;
                stateB = accumulate - (loop - (k - 1));
            }
            stateB += Integer.rotateLeft(loop, stateB & 31) ^ stateA - loop;
            int current = seed;
            threshold = loop + (stateB + current);
            stateA += value + stateB ^ (current + stateA) * 981;
            sorted[i] = Integer.rotateLeft(stateB, 24) ^ stateA ^ threshold;
        }
        // For derived values [3, 1, 2] with flag false, 1 moves ahead of 3, then 2 slides between
        // them, giving [1, 2, 3]; the strict comparison stops at equal values.
        for (int i = 1; i < length; i++) {
            int key = sorted[i], j = i - 1;
            while (j >= 0 && (flag ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Folds salt and seed through one round per character position, up to 64; null counts as
     * empty.
     */
    public int hashStringRotated(String text, int salt) {
        int digest = salt ^ seed;
        int base = Integer.reverseBytes(digest) ^ 0x1a772372;
        int stateA = 444015474;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            stateA -= (base ^ base) + (digest + digest * base + stateA);
            // digest is recomputed from seed and base alone each round, after stateA has used its
            // earlier value.
            digest = (seed | base) ^ base & 0x212 ^ (Integer.reverse(base) ^ base);
            for (int j = 1; j > 0; j--) {
                // The single pass updates base when rotating stateA by seed & 31 changes it, and
                // otherwise reseeds stateA.
                if (Integer.rotateLeft(stateA, seed & 31) != stateA) {
                    base = (base ^ Integer.lowestOneBit(base)) + (digest >> (digest & 31));
                } else {
                    stateA = (seed + base) * 699;
                }
            }
        }
        return Integer.rotateLeft(stateA, 10) ^ digest ^ base;
    }

    /**
     * Derives one int per element, up to 32, and selection-sorts the derived values: descending
     * when flag is true, ascending when false.
     */
    public int[] sortIntsSelection(int[] values, boolean flag) {
        int base = seed, lane = 0x1a7722a2 ^ Integer.bitCount(base);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] ordered = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int weave = (Integer.highestOneBit(base) ^ base) + (Integer.reverse(base) ^ lane);
            for (int step = 0; step < 3; step++) {
                lane -= weave >> (base & 31);
                base ^= base + step ^ (weave ^ base);
            }
            int shift = base & 31;
            int knot = weave + (weave + lane ^ base >>> shift);
            int edge = ((knot | lane) ^ knot & 0x2c6) - (lane >> shift);
            int guard = 2;
            do {
                Integer.bitCount(seed);
                knot = base + seed;
            } while (--guard > 0);
            lane = (knot | knot) ^ knot & 0x216 ^ edge;
            base ^= (seed | lane) ^ lane & 0x3be ^ base * lane;
            ordered[i] = Integer.rotateLeft(knot, 12) + lane ^ base;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into position i; when
        // leader stays i the swap leaves the array as it was, and the strict comparison keeps the
        // first of equal extremes.
        for (int i = 0; i < length; i++) {
            int leader = i;
            for (int j = i + 1; j < length; j++) {
                boolean pick = flag ? ordered[j] > ordered[leader] : ordered[j] < ordered[leader];
                if (pick) {
                    leader = j;
                }
            }
            int tmp = ordered[i];
            ordered[i] = ordered[leader];
            ordered[leader] = tmp;
        }
        return ordered;
    }

    /**
     * Same contract as lastMatchIndex with a different mix: the last index among the first 32
     * whose derived value equals needle, or -1.
     */
    public int lastMatchIndexAlt(int[] values, int needle) {
        int digest = seed ^ needle, lane = Integer.bitCount(digest) ^ 0x1a772150, a = 444014928;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int k = 4; k > 0; k--) {
                a += ((a | value) ^ a & 0x35c) - (a + a);
                digest ^= seed * lane;
            }
            int[] probes = new int[2];
            int blend = digest ^ ((a | value) ^ a & 0x3be) + (Integer.lowestOneBit(a) ^ digest);
            // Shifts a left by its own low five bits; when those bits are 0, a is unchanged.
            a <<= a & 31;
            digest = blend * a;
            probes[0] = digest >>> (seed & 31);
            probes[1] = a - value;
            // Two passes, each pulling one probe into lane.
            for (int p = 0; p < 2; p++) {
                lane -= a - probes[p] ^ ((a | a) ^ a & 0x22c);
            }
            lane ^= value + a - (Integer.reverseBytes(seed) ^ a);
            if ((Integer.rotateLeft(a, 22) + lane ^ digest) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters in forward order, so joining the returned chunks restores the
     * capped input; a boundary closes when the low three bits of the mix are zero.
     */
    public java.util.List<String> splitStringListMixed(String text) {
        int code = seed, base = Integer.reverse(code) ^ 0x1a7722cb;
        int a = 444015307;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> groups = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            char ch = input.charAt(i);
            a = a - ((code | base) ^ code & 0x31a ^ Integer.rotateRight(base, seed & 31))
                    ^ base + ch - (base << (ch & 31));
            parts[0] = (base | a) ^ base & 0x236;
            parts[1] = base >> (a & 31);
            for (int p = 0; p < 2; p++) {
                base = parts[p] * a ^ (code ^ a);
            }
            base = base + seed ^ (code + base) * 391 ^ (code ^ code);
            // Three passes with shift amounts 2, 1 and 0 from (r - 1) & 31.
            for (int r = 3; r > 0; r--) {
                a ^= a >>> (seed & 31);
                int shift = (r - 1) & 31;
                base += Integer.rotateLeft(code, shift) + Integer.rotateRight(a, shift);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(a, 18) + base ^ code) & 7) == 0) {
                groups.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            groups.add(cur.toString());
        }
        return groups;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a LinkedHashMap under the key prefix + key +
     * hex, where hex is the unsigned hex form of mixed state. Iteration follows the source map's
     * entry order. Null keys or values become the string "null" through String.valueOf, and when
     * two built keys match, the later put replaces the earlier value.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> values, String prefix) {
        int stateA = seed, base = Integer.reverse(stateA) ^ 0x1a771fdf;
        int a = 444014559;
        java.util.Map<String, String> mapped = new java.util.LinkedHashMap<>();
        // A null map returns an empty map.
        if (values == null) {
            return mapped;
        }
        String start = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int[] offsets = new int[3];
            int spread = base - ((stateA | stateA) ^ stateA & 0x33e);
            base = spread + stateA * spread;
            int current = seed;
            int turn = (a >> (current & 31)) - (a + base) * 259;
            stateA ^= turn >>> (stateA & 31);
            offsets[0] = Integer.rotateLeft(turn, current & 31);
            offsets[1] = base << (base & 31);
            offsets[2] = turn * base;
            for (int round = 0; round < offsets.length; round++) {
                base -= turn - base - (offsets[round] + base) * 9;
            }
            // An unsigned shift leaves stateA unchanged only when the shift count is 0 or stateA
            // is 0.
            if (stateA >>> (base & 31) == stateA) {
                base += (stateA + base) * 709 ^ (stateA ^ stateA);
                a = turn + (stateA + turn) * 713;
            } else {
                a = turn - ((base | turn) ^ base & 0xf5);
            }
            String hex = Integer.toHexString(Integer.rotateLeft(a, 26) + base ^ stateA);
            mapped.put(start + key + hex, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Generates min(64, count) longs, none for count of 0 or less. count is also xored into the
     * starting state, so the sequence depends on count as well as on its length.
     */
    public java.util.List<Long> hashSequenceLongs(int count) {
        int stateA = seed ^ count, lane = Integer.reverseBytes(stateA) ^ 0x1a772113, a = 444014867;
        java.util.List<Long> hashes = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = 4;
            // Four passes, each ending in a wrapping multiply by 953.
            do {
                a = (a + ((a | lane) ^ a & 0x38c) + seed) * 953;
            } while (--step > 0);
            int current = seed;
            a = a - (a - current) + (current + stateA) * 725;
            // Mixes the position i into stateA.
            stateA += a * i - (a + i);
            int spread = lane ^ stateA + stateA;
            lane = spread + Integer.rotateRight(spread, spread & 31);
            // The high word is (rotateLeft(a, 25) - lane) ^ stateA and the low word is a.
            hashes.add(Long.valueOf((long) (Integer.rotateLeft(a, 25) - lane ^ stateA) << 32 ^ a & 0xFFFFFFFFL));
        }
        return hashes;
    }

    /**
     * Produces running totals like cumulativeLongs: out[i] is minus the wrapped sum of the packed
     * mixes for elements 0 through i.
     */
    public long[] foldIntsToLongs(int[] values) {
        int stateA = seed, base = 444015117;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[length];
        int lane = Integer.reverseBytes(stateA) ^ 0x1a77220d;
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int current = seed;
            lane += base & 0x1ec ^ (base | current) ^ base * base;
            base = Integer.rotateLeft(stateA, current & 31);
            int g = lane + current ^ (base ^ v);
            // g * seed & 3 selects an arm; 2 and 3 both take the default.
            int m = g * current & 3;
            switch (m) {
                case 0:
                    lane = lane ^ Integer.lowestOneBit(current);
                    break;
                case 1:
                    base = (v + g) * 941;
                    break;
                default:
                    g = g - current;
                    break;
            }
            // lane ^ lane cancels, so stateA is simply g.
            stateA = lane ^ lane ^ g;
            // The low word is base and the high word is (rotateLeft(base, 26) - lane) ^ stateA.
            acc -= (long) (Integer.rotateLeft(base, 26) - lane ^ stateA) << 32 ^ base & 0xFFFFFFFFL;
            outputs[i] = acc;
        }
        return outputs;
    }

    /**
     * Distributes up to 64 characters, first to last, into 16 counters, each character adding 1 to
     * 4.
     */
    public int[] countCharBuckets16(String text) {
        int stateA = seed, base = Integer.reverse(stateA) ^ 0x1a7721e5;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            Integer.rotateRight(base, base & 31);
            int sketch = seed + 444015077 ^ (0x1a7721e5 ^ stateA);
            int j = 2;
            // Runs twice, for j = 2 and j = 1, rotating the constant by j.
            do {
                sketch -= 444015077 << (seed & 31);
                stateA -= Integer.rotateRight(stateA, 5) ^ Integer.rotateRight(444015077, j & 31);
            } while (--j > 0);
            // The character enters the state only here, through its bit count and through its
            // value ored with the constant.
            base = sketch - ((Integer.bitCount(ch) ^ stateA) - ((ch | 0x1a7721e5) ^ 0x121));
            // % 16 of the non-negative value equals its low four bits, giving an index from 0 to
            // 15.
            buckets[((Integer.rotateLeft(444015077, 3) + base ^ stateA) & 0x7fffffff) % 16] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Another 16-counter histogram over up to 64 characters, first to last, with a weight per
     * character of (base & 3) + 1.
     */
    public int[] countCharBuckets16Alt(String text) {
        int stateA = seed, base = Integer.reverse(stateA) ^ 0x1a7721c0;
        int a = 444015040;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Parsed as ((stateA + (stateA - a)) | base) ^ (base & 0x134).
            stateA = (stateA + (stateA - a) | base) ^ base & 0x134;
            int current = seed;
            int spread = a ^ (stateA ^ stateA) + ((a | current) ^ a & 0x34);
            base -= stateA * stateA ^ (base + base) * 275;
            // Parsed as (ch + base) & 3; 2 and 3 share the last arm.
            int branch = ch + base & 3;
            if (branch == 0) {
                base += base - spread + (stateA - stateA);
            } else if (branch == 1) {
                spread ^= current;
            } else {
                spread = base ^ base ^ Integer.rotateRight(base, stateA & 31);
            }
            a = spread ^ spread + spread + spread * stateA;
            buckets[((Integer.rotateLeft(a, 24) ^ stateA ^ base) & 0x7fffffff) % 16] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters read from last to first, closing a chunk whenever bit 2 of
     * the mix is clear. Characters feed the state through their bit counts, their values and shift
     * amounts.
     */
    public String[] splitStringByParity(String text) {
        int code = seed, base = Integer.reverse(code) ^ 0x1a7720ce;
        int b = 444014798;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int mixed = base - ((b ^ Integer.bitCount(ch)) - (code ^ code));
            b = code - mixed + (seed + mixed) * 393;
            code += code * code - (b >> (ch & 31));
            // Runs once.
            for (int k = 1; k > 0; k--) {
                int current = seed;
                code ^= code + current + (code + ch) * 549;
                b = (current + mixed) * 861;
            }
            base = Integer.rotateRight(code, b & 31) - (code ^ ch);
            int round = 2;
            // Two passes, each updating b or base based on a signed comparison of bitCount(code) ^
            // base with b.
            do {
                if ((Integer.bitCount(code) ^ base) >= b) {
                    b = ((base | ch) ^ base & 0x365) - ((b | code) ^ code & 0x2f4);
                } else {
                    base = Integer.rotateLeft(code, seed & 31) - (base & 0x1cb ^ (seed | base));
                }
            } while (--round > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 30) ^ code ^ base) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Starts from first ^ second ^ seed, which is symmetric, but every branch below also uses
     * first alone, so swapping the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int digest = second ^ first ^ seed;
        int base = Integer.reverse(digest) ^ 0x1a772091;
        // Runs once; the signed comparison picks between two rewrites of base.
        for (int round = 1; round > 0; round--) {
            if (base + 444014737 > 20) {
                base ^= base - 444014737;
            } else {
                base -= Integer.rotateLeft(digest, digest & 31) - ((0x1a772091 | digest) ^ 0x91);
            }
        }
        int spread = 444014737 - (digest + 444014737) * 155;
        int turn = digest - Integer.rotateRight(spread, spread & 31);
        // (spread ^ turn) & 3 gives 0 to 3; 2 and 3 both take the last arm.
        int branch = (spread ^ turn) & 3;
        if (branch == 0) {
            int delta = (first + base) * 715;
            base ^= delta;
        } else if (branch == 1) {
            spread += (first + turn) * 775 ^ base * turn;
        } else {
            int delta = (Integer.lowestOneBit(first) ^ base) + Integer.rotateRight(base, base & 31);
            base ^= delta;
        }
        int high = spread + ((Integer.highestOneBit(turn) ^ spread) - (turn + spread));
        int joined = high | turn;
        int low = base - ((high & 0x26e ^ joined) - (joined ^ high & 0x3b6));
        int tail = low - (seed * high - low * high);
        return Integer.rotateLeft(high, 21) ^ turn ^ tail;
    }

    /**
     * Generates min(64, count) longs from state seeded with seed ^ count, mixing in the position i
     * through its byte-reversed form.
     */
    public java.util.List<Long> hashSequenceLongsAlt(int count) {
        int stateA = seed ^ count, lane = Integer.reverse(stateA) ^ 0x1a771fcf, a = 444014543;
        java.util.List<Long> hashes = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int spread = stateA << (a & 31) ^ (Integer.reverseBytes(i) ^ stateA);
            // Each of the three passes sets lane to 2 * lane + seed - stateA - step.
            for (int step = 0; step < 3; step++) {
                lane = lane + (seed + lane) - (stateA + step);
            }
            int blend = lane ^ spread;
            int current = seed;
            int drop = spread - (stateA ^ current);
            a = drop - (drop << (current & 31));
            lane = (blend | stateA) ^ stateA & 0x2b3 ^ Integer.rotateLeft(blend, current & 31);
            hashes.add(Long.valueOf((long) (Integer.rotateLeft(a, 8) + lane ^ stateA) << 32 ^ a & 0xFFFFFFFFL));
        }
        return hashes;
    }

    /**
     * Single-round mix of v with seed; the loop body runs once.
     */
    public int mixIntFourth(int v) {
        int s = seed ^ v;
        int acc = 444014762;
        int k = Integer.reverseBytes(s) ^ 0x1a7720aa;
        int spread = k - (s * k - (s + 444014762));
        for (int round = 1; round > 0; round--) {
            int top = acc ^ Integer.highestOneBit(seed);
            int current = seed;
            acc = top ^ (spread ^ current);
            spread = acc - current;
        }
        // Parsed as spread ^ (acc * v + (v + spread)).
        int tail = spread ^ acc * v + (v + spread);
        return s ^ Integer.rotateLeft(acc, 25) - (tail + (tail + s));
    }

    /**
     * Hashes up to 64 characters in forward order, starting from salt ^ seed and carrying digest,
     * base and a from one character to the next.
     */
    public int hashStringForward(String text, int salt) {
        int digest = salt ^ seed;
        int base = Integer.reverseBytes(digest) ^ 0x1a772297;
        int a = 444015255;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int spread = base - ((base | a) ^ base & 0x1a7);
            Integer.lowestOneBit(ch);
            Integer.reverseBytes(a);
            for (int j = 0; j < 4; j++) {
                spread -= digest - spread ^ a - spread;
            }
            // Adds a - ch - a * ch with wraparound; for ch = 0 this adds a.
            digest += a - ch - a * ch;
            int next;
            // The shift binds before the signed comparison; only the first arm changes a.
            if (a << (a & 31) <= spread) {
                next = spread - a * a;
                a -= a ^ ch;
            } else {
                next = spread - (digest * spread ^ (Integer.reverseBytes(digest) ^ spread));
            }
            base = next ^ (ch + digest ^ Integer.rotateLeft(a, digest & 31));
        }
        return Integer.rotateLeft(a, 12) ^ digest ^ base;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |acc| + 1, with state and acc carried
     * across elements.
     */
    public double[] scaleDoublesFourth(double[] input) {
        int state = seed, acc = 0x1a77213d ^ Integer.reverse(state);
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int current = seed;
            int scaled = acc * current;
            int mask = (state | state) ^ state & 0x69;
            state += scaled ^ mask;
            int spread = scaled ^ ((bits + scaled) * 963 ^ (scaled + mask) * 35);
            if ((mask ^ spread) > state) {
                // spread ^ spread is zero, so acc becomes mask * seed.
                acc = (spread ^ spread) + mask * current;
                spread -= (acc >>> (state & 31)) + (spread ^ state);
            } else {
                acc = (mask | mask) ^ mask & 0x171 ^ mask;
            }
            out[i] = input[i] * (((Integer.rotateLeft(spread, 2) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into at most 13 lists keyed 0 to 12 by a mixed bucket, in the order the
     * buckets are first hit. Each list stores value ^ mask rather than the raw value, in input
     * order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 444015201;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mask = (seed | state) ^ state & 0x2c1;
            int spread = state + (Integer.highestOneBit(acc) ^ acc ^ (Integer.bitCount(value) ^ state));
            int current = seed;
            int next;
            if (mask - current > acc) {
                int turn = spread ^ Integer.rotateLeft(spread, acc & 31);
                next = turn - ((turn >> (mask & 31)) + (Integer.lowestOneBit(acc) ^ turn));
            } else {
                next = spread + (((mask | value) ^ mask & 0x11d) + ((current | acc) ^ acc & 0x136));
            }
            // next - (next - acc) equals acc, so state takes acc's value from before the update
            // below.
            state = next - (next - acc);
            acc += Integer.rotateLeft(acc, value & 31) ^ state + value;
            // The sign bit is cleared before % 13, keeping the key non-negative.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mask) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            // Creates a bucket's list on first use, so the map holds only non-empty groups.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return groups;
    }

    /**
     * Derives one int per element with its own mix and selection-sorts the derived values,
     * descending when flag is true and ascending otherwise.
     */
    public int[] sortIntsSelectionAlt(int[] values, boolean flag) {
        int state = seed;
        int acc = 444014921;
        int mix = Integer.reverseBytes(state) ^ 0x1a772149;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] ordered = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            mix -= state - acc;
            state ^= acc * acc + (state + value) * 411;
            acc = (state | mix) ^ state & 0xcc;
            int gap = mix - value;
            // Signed test of mix - value against mix, which wraps: for mix = Integer.MIN_VALUE and
            // value 1, gap becomes Integer.MAX_VALUE and the test is false.
            if (gap < mix) {
                acc ^= Integer.lowestOneBit(mix) ^ acc;
                state = Integer.rotateRight(state, value & 31) ^ (acc + state) * 671;
            } else {
                mix ^= (state + state) * 649 ^ gap;
            }
            ordered[i] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        for (int i = 0; i < length; i++) {
            int leader = i;
            for (int j = i + 1; j < length; j++) {
                boolean pick = flag ? ordered[j] > ordered[leader] : ordered[j] < ordered[leader];
                if (pick) {
                    leader = j;
                }
            }
            int tmp = ordered[i];
            ordered[i] = ordered[leader];
            ordered[leader] = tmp;
        }
        return ordered;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f, in first-seen
     * order. The string's hash enters state at the end of each element's update, so it shapes this
     * suffix and every later one.
     */
    public Map<String, Integer> tallyStringsAlt(String[] values) {
        int state = seed;
        int acc = 444014722;
        int mix = Integer.reverse(state) ^ 0x1a772082;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int spread = (state + acc) * 271 + ((mix | acc) ^ mix & 0x1ab);
            int turn = acc - (spread + mix + (spread ^ mix));
            mix -= turn - mix;
            // Three passes; each either replaces spread or lowers mix by its own unsigned shift.
            for (int k = 0; k < 3; k++) {
                if (mix + turn < spread) {
                    spread = Integer.bitCount(turn) ^ mix;
                } else {
                    mix -= mix >>> (mix & 31);
                }
            }
            acc = turn - (mix + mix) * 379;
            state = spread - (hash + spread + (spread + acc) * 679);
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /**
     * Uses the same key and count scheme as tallyStringsAlt; the hash reaches the state only when
     * acc >>> (state & 31) equals state.
     */
    public Map<String, Integer> tallyStringsThird(String[] values) {
        int state = seed;
        int acc = 444014553;
        int mix = Integer.bitCount(state) ^ 0x1a771fd9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int zero = state - state;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // Three passes; the shift by seed & 31 is the same in each pass.
                mix -= (state + acc) * 819 ^ mix << (seed & 31);
            }
            acc = (seed | mix) ^ mix & 0x23e;
            int spread = mix ^ (Integer.rotateRight(state, mix & 31) ^ (Integer.highestOneBit(mix) ^ acc));
            for (int round = 1; round > 0; round--) {
                if (acc >>> (state & 31) == state) {
                    acc -= spread * hash;
                } else {
                    spread += (Integer.highestOneBit(round - 1) ^ spread) - (acc >> (spread & 31));
                }
            }
            mix = spread ^ zero - Integer.rotateLeft(state, state & 31);
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }
}
