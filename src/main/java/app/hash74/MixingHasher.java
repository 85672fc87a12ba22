/*
 * Deterministic bit-mixing routines that turn ints, strings, int arrays, int grids, maps and
 * string arrays into hashes, packed longs, chunk lists, bucket counts and groupings, all keyed by
 * the public seed field. Each method builds its own local state from seed and fixed constants,
 * walks a capped prefix of its input (64 characters, 32 elements, 16 by 16 cells or 64 steps) and
 * returns a newly built result. No method assigns either field, so apart from chainMix, which
 * first passes its argument through HashMixer5, the same seed and input always give the same
 * output. Null strings, arrays, rows and maps are treated as empty or skipped.
 */
package app.hash74;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash40.HashMixer5;

public final class MixingHasher {
    /**
     * Public and mutable, and read by every method, so reassigning it between calls changes every
     * later result; with the value set here, seed & 0x1f is 9, the shift or rotate amount several
     * methods take from it.
     */
    public int seed = 161449;
    public final long salt = 886007219L;

    /**
     * Scrambles one int through two data-dependent branches; in Java, & binds tighter than ^ and +
     * tighter than ^, so an expression such as (x | y) ^ x & 0x2e3 means (x | y) ^ (x & 0x2e3).
     */
    public int mixInt(int in) {
        int x = seed ^ in;
        // Integer.highestOneBit(0) is 0, so for in == 0 the second term reduces to the bare
        // constant.
        int y = (Integer.reverse(x) ^ 0x34cf6698) + (0x34cf6698 ^ Integer.highestOneBit(in));
        int sum = ((x | y) ^ x & 0x2e3) + (y - in);
        int border;
        // The product in * sum may overflow and wrap, and the branch is chosen on that wrapped
        // value, so changing operand widths would change which inputs take each path.
        if (in * sum <= y) {
            // Reads as (y + y) ^ (sum >>> (seed & 0x1f)); with the default seed the shift is 9.
            border = sum + (y + y ^ sum >>> (seed & 0x1f));
            x ^= (x + y) * 361;
        } else {
            border = sum + (x >>> (sum & 0x1f));
        }
        int mix = x + Integer.rotateRight(border, x & 0x1f);
        int last = mix - (((border | mix) ^ border & 0xa0) - (Integer.reverse(mix) ^ mix));
        // Parses as (rotateLeft(border, 10) + y) ^ last.
        return Integer.rotateLeft(border, 10) + y ^ last;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
     * after each character a 3-bit check decides whether the current piece ends, and a null or
     * empty string yields an empty array.
     */
    public String[] splitChunks(String s0) {
        String s = s0 == null ? "" : s0;
        int alpha = seed;
        int reversed = Integer.reverseBytes(alpha);
        int beta = 886007596;
        int state = reversed ^ 0x34cf672c;
        int cursorLimit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cursorLimit; idx++) {
            char ch = s.charAt(idx);
            // Four rounds stir beta and alpha before the character is used; the character first
            // enters at the beta update below.
            for (int i = 0; i < 4; i++) {
                beta -= state ^ beta;
                alpha += beta * alpha;
            }
            int mix0 = state ^ (alpha + beta) * 777;
            int mix1 = mix0 + (mix0 << (seed & 0x1f));
            beta = beta - ((beta + mix1) * 323 ^ (alpha ^ ch)) ^ (mix1 + ch) * 189;
            int rot = 2;
            // The post-decrement test runs the body twice, for rot values 2 and 1.
            while (rot-- > 0) {
                if (Integer.rotateLeft(mix1, alpha & 0x1f) >= mix1) {
                    beta = Integer.rotateRight(mix1, beta & 0x1f);
                } else {
                    beta += mix1 - seed;
                }
            }
            state = mix1 + ((beta | alpha) ^ beta & 0x36f);
            sb.append(ch);
            // The check lies in 0..7 and only 0 closes the piece, so the split points depend on
            // seed and on every character seen so far.
            int check = (Integer.rotateLeft(beta, 23) - state ^ alpha) & 7;
            if (check == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps characters after the last split point, so no input character inside the
        // 64-character prefix is dropped.
        if (sb.length() > 0) chunks.add(sb.toString());
        String[] out = new String[chunks.size()];
        out = chunks.toArray(out);
        return out;
    }

    /**
     * Hashes up to 64 characters with the given salt mixed into seed; the parameter salt shadows
     * the field of the same name, so the parameter value is the one used.
     */
    public int hashStringWithSeed(String s0, int salt) {
        String s = s0 == null ? "" : s0;
        int tweak = salt ^ seed;
        int reversed = Integer.reverseBytes(tweak);
        int acc = 886007931;
        int aux = reversed ^ 0x34cf687b;
        int pos = 0;
        int lim = Math.min(s.length(), 64);
        while (pos < lim) {
            char c = s.charAt(pos);
            int base = acc - (seed + aux);
            // tweak ^ tweak is 0, so this is base ^ ((base + tweak) * 13).
            int mix1 = base ^ (base + tweak) * 13 - (tweak ^ tweak);
            // Compares a masked mix of aux and tweak with the character code; only on the first
            // branch does tweak absorb aux ^ acc.
            if (((aux | tweak) ^ aux & 0x3a7) <= c) {
                // Since mix1 ^ (z ^ mix1 ^ w) equals z ^ w, acc becomes bitCount(c) ^ (tweak *
                // tweak).
                acc = mix1 ^ (Integer.bitCount(c) ^ mix1 ^ tweak * tweak);
                tweak -= aux ^ acc;
            } else {
                acc = mix1 + (mix1 ^ mix1);
            }
            // The first term reduces to tweak & 0x41 and (acc | acc) ^ acc & 0x24d to acc with
            // bits 0x24d cleared, so tweak is rebuilt from those plus c * acc.
            tweak = (tweak ^ ((tweak | tweak) ^ tweak & 0x41)) + (c * acc + ((acc | acc) ^ acc & 0x24d));
            // aux becomes 2 * aux + seed, wrapping on overflow.
            aux += seed + aux;
            int turn = 1;
            while (turn-- > 0) {
                // Runs once and overwrites acc, so the acc set above reaches later steps only
                // through its use in tweak.
                acc = Integer.rotateLeft(tweak, aux & 0x1f) + seed * tweak;
            }
            pos++;
        }
        // For an empty string the loop is skipped and the result depends only on seed, salt and
        // the starting constants.
        return Integer.rotateLeft(acc, 17) + aux ^ tweak;
    }

    /**
     * Returns one running long per input element, at most 32; each step packs a 64-bit value and
     * subtracts it from the carry, so out[i] reflects every step up to i.
     */
    public long[] accumulateLongsClamped(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 886007663;
        int mix = reversed ^ 0x34cf676f;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // >> is an arithmetic shift, so a negative mix spreads its sign bit.
            pivot ^= (mix >> (pivot & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
            int base = seed;
            // Parses as mix -= ((mix + base) ^ (state ^ base)).
            mix -= mix + base ^ (state ^ base);
            int t = state ^ mix - state - (mix + state) * 611;
            state = t - ((mix >> (t & 0x1f)) - base * t);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each choosing by comparing (pivot | state) ^ (pivot & 0xbc) with
                // state.
                if (((pivot | state) ^ pivot & 0xbc) != state) {
                    state = (pivot >>> (state & 0x1f)) + state * seed;
                } else {
                    state ^= (mix >> (k & 0x1f)) + (state - k);
                }
            }
            // The int is cast to long before << 32, putting it in the high half; masking pivot
            // with 0xffffffffL keeps it from sign-extending over those bits, and the subtraction
            // wraps silently.
            carry -= (long) (Integer.rotateLeft(pivot, 1) ^ state ^ mix) << 32 ^ pivot & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values each, skipping null rows, and packs the three
     * state words into one long.
     */
    public long hashNestedInts(int[][] rows) {
        int aux = seed;
        int reversed = Integer.reverseBytes(aux);
        int acc = 886007421;
        int tweak = reversed ^ 0x34cf667d;
        int depth = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < depth; i++) {
            int[] row = rows[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    int v = rows[i][j];
                    int base = seed;
                    int mixed = aux ^ acc;
                    // The value lies in 0..3; modes 2 and 3 both take the default arm.
                    int mode = ((acc | v) ^ acc & 0x181) & 3;
                    switch (mode) {
                        case 0:
                            aux += acc << (aux & 0x1f);
                            break;
                        case 1:
                            acc -= acc << (mixed & 0x1f);
                            break;
                        default:
                            aux ^= base * aux + (acc + acc);
                            break;
                    }
                    // mixed ^ mixed is 0, so t is just the byte-reversed cell value.
                    int t = Integer.reverseBytes(v) ^ mixed ^ mixed;
                    // (t | t) ^ t & 0x2b4 equals t with bits 0x2b4 cleared.
                    acc += Integer.rotateRight(t, t & 0x1f) ^ ((t | t) ^ t & 0x2b4);
                    tweak = t + (seed + acc) * 653;
                }
            }
        }
        // High 32 bits come from rotateLeft(acc, 31) + tweak ^ aux, low 32 bits are acc
        // zero-extended; with no cells the result depends only on seed.
        return (long) (Integer.rotateLeft(acc, 31) + tweak ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the same 16 by 16 window as hashNestedInts with different mixing; the arm taken
     * depends only on tweak, and the cell value enters only through the rotate in case 1.
     */
    public long hashNestedLongs(int[][] grid) {
        int aux = seed;
        int reversed = Integer.reverse(aux);
        int acc = 886008175;
        int tweak = reversed ^ 0x34cf696f;
        int limit = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = grid[i];
            if (row != null) {
                int max = Math.min(row.length, 16);
                for (int j = 0; j < max; j++) {
                    int v = grid[i][j];
                    switch (Integer.rotateRight(tweak, tweak & 0x1f) & 3) {
                        case 0:
                            aux += acc + aux;
                            break;
                        case 1:
                            aux = Integer.rotateLeft(acc, v & 0x1f);
                            break;
                        // Being the last arm it needs no break.
                        default:
                            tweak = (tweak >>> (aux & 0x1f)) + ((seed | acc) ^ acc & 0x36e);
                    }
                    // Shifts aux right without sign by its own low five bits, for example by 3
                    // when aux ends in binary 00011.
                    aux >>>= aux & 0x1f;
                    acc -= Integer.reverseBytes(seed) ^ acc;
                    tweak ^= (acc + tweak) * 39;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + tweak ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads one to four counts per character over three buckets, so the bucket totals add up to
     * between n and 4n for n counted characters; a stays equal to seed throughout.
     */
    public int[] countCharBuckets(String s0) {
        String s = s0 == null ? "" : s0;
        int a = seed;
        Integer.reverse(a);
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        int b = 886007469;
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int c = a >>> (b & 0x1f);
            for (int r = 0; r < 3; r++) {
                b -= (a >>> (b & 0x1f)) - (b << (seed & 0x1f));
            }
            // Masking with 0x7fffffff makes the value non-negative before % 3, because Java's %
            // keeps the sign of a negative left operand and a negative index would throw.
            buckets[((Integer.rotateLeft(b, 5) - c ^ a) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with bit counts and top-bit tests; bitCount(x) lies in 0..32, so t differs
     * from the constant only in its low six bits.
     */
    public int scrambleInt(int in) {
        int x = seed ^ in;
        int t = Integer.bitCount(x) ^ 0x34cf66e1;
        int s = x ^ ((t | in) ^ t & 0x6e) + (in + t);
        int r = ((t | t) ^ t & 0x14d) - (s + t) ^ t;
        // Parses as ((886007521 - r) + (highestOneBit(r) ^ C)) ^ C with C the same constant.
        int q = 886007521 - r + (Integer.highestOneBit(r) ^ 0x34cf66e1) ^ 0x34cf66e1;
        int x2 = s + (s ^ q);
        int y = seed;
        int vFinal = r ^ (r + y) * 709 - (x2 - q);
        if (((q | q) ^ q & 0x1ef) == 27) {
            q ^= Integer.bitCount(y) ^ vFinal;
            y = Integer.highestOneBit(seed);
        }
        int u = vFinal ^ (y ^ q);
        return x2 ^ Integer.rotateLeft(q, 11) ^ u;
    }

    /**
     * Builds up to 32 derived values, then orders them in place with a selection sort and returns
     * the new array without touching src.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int k = 0x34cf6737 ^ Integer.reverseBytes(state);
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = src[i];
            int mixed = state ^ k;
            int shift = k & 0x1f;
            for (int r = 0; r < 2; r++) {
                state += k * k ^ Integer.rotateLeft(mixed, shift);
            }
            int t = state * state ^ (mixed ^ state);
            k = t & 0x282 ^ (seed | t);
            a[i] = Integer.rotateLeft(mixed, 29) - k ^ state;
        }
        // Selection sort: for [5, 1, 3] ascending, pass 0 swaps 1 to the front giving [1, 5, 3],
        // pass 1 swaps 3 forward giving [1, 3, 5]; at most 32 elements keep the quadratic cost
        // small.
        for (int i = 0; i < a.length; ++i) {
            int best = i;
            for (int j = i + 1; j < a.length; ++j) {
                // Strict comparisons keep the earliest of equal values as best, so equal values
                // cause no swap.
                boolean cond = descending ? (a[j] > a[best]) : (a[j] < a[best]);
                if (cond) best = j;
            }
            if (best != i) { int t = a[i]; a[i] = a[best]; a[best] = t; }
        }
        return a;
    }

    /**
     * Places up to 32 mixed values into buckets 0..11; the TreeMap returns buckets in ascending
     * key order, only buckets that received a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModTwelve(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 886007968;
        int mix = reversed ^ 0x34cf68a0;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = acc + (Integer.rotateRight(acc, seed & 0x1f) + ((state | acc) ^ state & 0x2eb));
            // bitCount(1) is 1, so ones is state with its lowest bit flipped.
            int ones = Integer.bitCount(1) ^ state;
            int u = mix ^ Integer.reverse(mix) ^ ones;
            for (int r = 0; r < 2; r++) {
                t ^= u >> (u & 0x1f);
            }
            int w = state + ((u | state) ^ state & 0x384 ^ ((t | u) ^ t & 0xce));
            int base = seed;
            acc = t ^ w >> (base & 0x1f);
            state = w + (acc - base);
            mix = Integer.reverseBytes(acc) ^ state ^ (t >>> (base & 0x1f)) + state;
            // The sign mask keeps % 12 in 0..11.
            int b = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(b);
            // Creates a bucket list the first time its key is seen.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(b, bucket); }
            // Stores v ^ mix rather than v, so the same v can be stored as different values.
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces like splitChunks, with its own mixing
     * and a check on bits 1 and 2 only.
     */
    public List<String> splitWords(String s0) {
        String s = s0 == null ? "" : s0;
        int a = seed;
        int ones = Integer.bitCount(a);
        int b = 886008159;
        int c = ones ^ 0x34cf695f;
        int i = 0, n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        while (i < n) {
            char ch = s.charAt(i);
            int t = a ^ Integer.rotateRight(a, seed & 0x1f);
            int r = 4;
            // Runs four times, with r stepping 4, 3, 2, 1 into the t update.
            do {
                b -= (c + ch) * 607 - (Integer.lowestOneBit(b) ^ b);
                t ^= (t + b) * 701 - ((t | r) ^ t & 0x265);
            } while (--r > 0);
            // Parses as (t + (t - t)) ^ ((c + c) - b * ch).
            a = t + (t - t) ^ c + c - b * ch;
            b += ((a | b) ^ a & 0x207) + (a + a);
            switch ((Integer.reverse(b) ^ c) & 3) {
                case 0: a = b >> (ch & 0x1f); break;
                case 1: a ^= (c + a) * 525 ^ (c + b) * 145; break;
                case 2: b -= (c | b) ^ c & 0x30e; break;
                case 3: c ^= (a | a) ^ a & 0x52; break;
                default: c -= b - c ^ c - a;
            }
            sb.append(ch);
            // & 6 leaves 0, 2, 4 or 6, and only 0 ends the piece.
            int check = (Integer.rotateLeft(b, 13) - c ^ a) & 6;
            if (check == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces concatenate to that prefix
     * reversed; for "abc" the pieces join to "cba".
     */
    public String[] splitChunksReversed(String s0) {
        String s = s0 == null ? "" : s0;
        int a = seed;
        int ones = Integer.bitCount(a);
        int b = 886007237;
        int c = ones ^ 0x34cf65c5;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // t is b * (1 - seed), wrapping on overflow.
            int t = b - seed * b;
            Integer.rotateLeft(a, t & 0x1f);
            Integer.lowestOneBit(t);
            // c gets four additions whose shift and rotate amounts come from a and from c itself.
            for (int r = 0; r < 4; r++) { c += (t << (a & 0x1f)) + Integer.rotateLeft(t, c & 0x1f); }
            b = t - ((t ^ ch) - (a + a) * 969);
            a = Integer.rotateLeft(c, c & 0x1f);
            sb.append(ch);
            // Ends a piece when bits 0 and 2 of the check are both clear.
            if (((Integer.rotateLeft(b, 23) + c ^ a) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()]; return out.toArray(arr);
    }

    /**
     * Produces a running sum of packed longs, one per element up to 32; the element value enters
     * only as the shift amount v & 0x1f, so only its low five bits affect the output.
     */
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 886007828;
        int m = reversed ^ 0x34cf6814;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        long[] out = new long[n];
        long r = 0L;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            k -= k * state;

            // A new four-slot array each step; slots 1 and 3 hold the same value m - seed.
            int[] comb = new int[4];
            comb[0] = m ^ state;
            int base = seed;
            comb[1] = m - base;
            comb[2] = state * base;
            comb[3] = m - base;

            for (int q = 0; q < 4; q++) {
                // m is never reassigned in this method, so each round differs only through comb[q]
                // and the current state; >> binds tighter than ^.
                state -= m >> (m & 0x1f) ^ (Integer.highestOneBit(comb[q]) ^ m);
            }

            // state - k + (k + state) is 2 * state, so days is 3 * state modulo 2^32.
            int days = state + (state - k + (k + state));
            int mix2 = days + ((days | k) ^ days & 0xe3 ^ (seed + m) * 247);
            state = mix2 - (Integer.lowestOneBit(mix2) ^ k ^ k >>> (v & 0x1f));

            // High half from rotateLeft(k, 20) - m ^ state, low half k zero-extended; r wraps on
            // overflow.
            r += (long) (Integer.rotateLeft(k, 20) - m ^ state) << 32 ^ k & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    public int chainMix(int in) {
        // A new HashMixer5 is created on every call, and the result depends on what its scrambleInt
        // returns.
        int mixed = new HashMixer5().scrambleInt(in);
        // From here the value is mixed again with seed and fixed constants.
        int x = seed ^ mixed;
        int k = Integer.reverseBytes(x) ^ 0x34cf6789;
        int left = 886007689 + ((Integer.lowestOneBit(seed) ^ 0x34cf6789) - (k >> (x & 0x1f)));
        int right = x ^ (Integer.lowestOneBit(x) ^ x) - (k - x);
        int state = seed;
        int acc = left - (mixed ^ k ^ left - state);
        // The selector lies in 0..3, and the default arm serves as case 3.
        switch ((right + state) * 395 & 3) {
            case 0:
                // Rotates right by its own low five bits before subtracting.
                right -= Integer.rotateLeft(right, right & 0x1f);
                break;
            case 1:
                right += (k | state) ^ k & 0x31f ^ right - acc;
                break;
            case 2:
                right -= Integer.reverse(right) ^ k;
                break;
            default:
                acc += right << (right & 0x1f);
        }
        return Integer.rotateLeft(acc, 23) + k ^ right;
    }

    /**
     * Hashes up to 64 characters with salt; each character enters only in the final aux update,
     * and aux carries it into later steps and the result.
     */
    public int hashStringNested(String s0, int salt) {
        String s = s0 == null ? "" : s0;
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 886008095;
        int aux = reversed ^ 0x34cf691f;
        int lim = Math.min(s.length(), 64);
        for (int pos = 0; pos < lim; pos++) {
            char ch = s.charAt(pos);
            int turn = 1;
            // Runs exactly once.
            while (turn-- > 0) {
                aux += Integer.rotateLeft(acc, acc & 0x1f);
                x = Integer.rotateRight(aux, x & 0x1f);
            }
            int t = x ^ (Integer.reverse(aux) ^ aux);
            acc ^= (Integer.highestOneBit(t) ^ aux) - Integer.rotateLeft(acc, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(acc) ^ aux) == 5) {
                    // t - t is 0, so t becomes aux * t.
                    t = aux * t - (t - t);
                } else {
                    t ^= acc * t - ((aux | r) ^ aux & 0x1e2);
                }
            }
            x = t - ((acc >> (aux & 0x1f)) + Integer.rotateRight(t, acc & 0x1f));
            // Parses as (x - aux) ^ ((ch + acc) * 167).
            aux = x - aux ^ (ch + acc) * 167;
        }
        return Integer.rotateLeft(acc, 2) + aux ^ x;
    }

    /**
     * Hashes up to 64 characters, folding the constant 886007877 into each step; for an empty
     * string the result depends only on seed and salt through k and x.
     */
    public int hashStringConstant(String s0, int salt) {
        String s = s0 == null ? "" : s0;
        int x = salt ^ seed;
        int k = Integer.reverse(x) ^ 0x34cf6845;
        int lim = Math.min(s.length(), 64);
        for (int pos = 0; pos < lim; pos++) {
            char ch = s.charAt(pos);
            // Parses as (k & 0x6b) ^ (seed | k) ^ (886007877 << (k & 0x1f)).
            k = k & 0x6b ^ (seed | k) ^ 886007877 << (k & 0x1f);
            // k ^ k cancels, so t is x plus the constant rotated right by x's low five bits.
            int t = x + (k ^ k ^ Integer.rotateRight(886007877, x & 0x1f));
            int turn = 2;
            while (turn-- > 0) {
                // Two rounds, each rotating t by the character's low five bits.
                int u = t + (Integer.rotateLeft(t, ch & 0x1f) + (Integer.reverseBytes(886007877) ^ 0x34cf6845));
                int base = seed;
                // Parses as u ^ ((u - base) - base * u).
                t = u ^ u - base - base * u;
            }
            x = t - ((Integer.lowestOneBit(t) ^ k) - (886007877 + k));
        }
        return Integer.rotateLeft(886007877, 23) - k ^ x;
    }

    /**
     * Emits one output character per input character, up to 64, each derived from the running
     * state rather than copied from the input.
     */
    public String encodePrintable(String s0) {
        String s = s0 == null ? "" : s0;
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 886007844;
        int mix = ones ^ 0x34cf6824;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // With the default seed this shifts acc left by 9 each step, clearing its low bits
            // before they are mixed.
            acc <<= seed & 0x1f;
            int t = mix - (Integer.rotateLeft(mix, acc & 0x1f) ^ (state + acc) * 55);
            // The arm depends only on state and seed, so the character affects it only through
            // state updates from earlier steps.
            switch (Integer.rotateRight(state, seed & 0x1f) & 3) {
                case 0:
                    t -= Integer.reverse(t) ^ state;
                    break;
                case 1:
                    acc -= (acc + acc) * 71;
                    break;
                case 2:
                    acc ^= Integer.bitCount(ch);
                    break;
                case 3:
                    state = state * state - (t + t);
                    break;
                default:
                    t -= (state | acc) ^ state & 0x354;
            }
            state ^= Integer.lowestOneBit(acc) ^ t;
            int base = seed;
            int u = (state ^ base) + (t - acc * ch << (ch & 0x1f));
            // (u + ch) * 5 may overflow to a negative value, which sends the step to the else
            // branch.
            if ((u + ch) * 5 > ch) {
                acc ^= base * state - (u << (u & 0x1f));
                mix = acc ^ ch ^ state << (acc & 0x1f);
            } else {
                mix = Integer.rotateLeft(state, base & 0x1f) ^ u;
            }
            // maps each step onto a printable character from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed into one; a and b enter first as b ^ a, and a enters again through
     * the rotate amount, the right term and its reversal.
     */
    public int combineIntPair(int a, int b) {
        int s1 = b ^ a ^ seed;
        int s2 = Integer.reverse(s1) ^ 0x34cf6812;
        int rotated = Integer.rotateLeft(s1, seed & 0x1f);
        int left = 886007826 - seed ^ rotated;
        // The rotate amount later applied to s1 comes from a's low five bits.
        int u = a & 0x1f;

        int i = 0;
        while (i < 3) {
            s1 = (seed + left) * 455 + (s2 - s2);
            i++;
        }

        // Parses as left - ((left | a) ^ (left & 0x14a)).
        int right = left - ((left | a) ^ left & 0x14a);
        int t = s2 ^ Integer.rotateRight(s1, u) + (Integer.reverse(a) ^ s1);
        int v = t + ((s1 + t) * 945 + (right << (right & 0x1f)));
        int w = s1 - (s1 >> 1 ^ (Integer.highestOneBit(v) ^ s1));

        // w ^ w is 0, so this is w ^ (rotateLeft(right, 12) - v).
        return w ^ Integer.rotateLeft(right, 12) - (v - (w ^ w));
    }

    /**
     * Copies m into a LinkedHashMap in m's iteration order, renaming each key to prefix + key + a
     * hex suffix; k and c carry from one entry to the next, so a key's suffix depends on the
     * entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int k = 886007250;
        int c = reversed ^ 0x34cf65d2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so w is then the hash code of that
            // text.
            String key = String.valueOf(e.getKey());
            int w = key.hashCode();

            int i = 0;
            while (i < 3) {
                a = (a ^ a * k) * i;
                i++;
            }
            a ^= c - a;

            int d = c + (k * k + (k + w));
            int e2 = d - ((a + d) * 661 - (a - w));

            i = 3;
            do {
                // a * k may wrap, which can flip the comparison.
                if (a * k <= e2) {
                    a -= k + k + (Integer.reverse(e2) ^ e2);
                } else {
                    k ^= (Integer.lowestOneBit(e2) ^ k) - (k + a) * 421;
                }
            } while (--i > 0);

            c = e2 ^ (a + a) * 103;
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits without
            // leading zeros.
            String hex = Integer.toHexString(Integer.rotateLeft(k, 4) - c ^ a);
            // Values also pass through String.valueOf, so a null value is stored as "null"; if two
            // generated keys coincide the later entry overwrites the earlier.
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after a character
     * when bit 2 of the check is clear; the concatenated pieces equal that prefix.
     */
    public List<String> splitBySeparator(String s0) {
        String s = s0 == null ? "" : s0;
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 886007253;
        int alt = reversed ^ 0x34cf65d5;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char code = s.charAt(i);

            int d = alt - ((alt | k) ^ alt & 0x5a);

            // The selector lies in 0..3; values 2 and 3 take the default arm.
            switch ((d ^ state) & 3) {
                case 0: k ^= Integer.rotateRight(state, k & 0x1f) - (state + state); break;
                case 1: d = Integer.rotateLeft(state, k & 0x1f); break;
                // Reversing the char, promoted to int, moves its bits into the high half of d.
                default: d ^= Integer.reverse(code);
            }

            k ^= (state + k) * 503;
            alt = d - (d >>> (code & 0x1f)) - (Integer.lowestOneBit(state) ^ state ^ Integer.rotateRight(state, k & 0x1f));
            // highestOneBit of the character is 0 for '\0' and otherwise its top set bit.
            state ^= Integer.highestOneBit(code) ^ alt;

            sb.append(code);

            if (((Integer.rotateLeft(k, 24) ^ state ^ alt) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives two positive longs from x, y and mixed state, takes their greatest common divisor
     * and XORs it with more mixed state.
     */
    public long gcdMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x34cf67c4;
        int k = seed;
        int d;
        // The product may overflow, so the branch depends on wrapped arithmetic.
        if ((a + k) * 653 > 9) {
            b = 1772015496 - Integer.rotateLeft(a, a & 0x1f);
            d = (seed + 886007748) * 407;
        } else {
            d = a - (k * b ^ b * b);
        }

        int f = b + b;
        // Parses as C ^ ((C ^ x) + (886007748 + d) * 447) ^ highestOneBit(x) ^ f with C the hex
        // constant.
        int g = 0x34cf67c4 ^ (0x34cf67c4 ^ x) + (886007748 + d) * 447 ^ Integer.highestOneBit(x) ^ f;
        int h = b + seed * g;
        int m = d + (Integer.rotateLeft(h, d & 0x1f) - (d ^ d));

        // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding a masked
        // byte plus 1 makes both operands at least 1, so the loop ends and A ends up at least 1.
        long A = Math.abs((long) x) + (m & 0xFF) + 1L;
        long B = Math.abs((long) y) + (g & 0xFF) + 1L;

        // Euclid's algorithm
        while (B != 0) {
            // Euclid on A = 12, B = 18 gives the pairs (18, 12), (12, 6), (6, 0), leaving A = 6.
            long T = A % B;
            A = B;
            B = T;
        }

        // The int XOR is sign-extended to long, so a negative mix also flips the upper 32 bits of
        // the gcd.
        return A ^ (m ^ Integer.rotateLeft(g, 1) ^ h);
    }

    /**
     * Walks up to 16 rows, skipping null rows, and reads each row's first 16 values from right to
     * left.
     */
    public long hashNestedIntsAlt(int[][] rows) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int acc = 886007605;
        int tweak = reversed ^ 0x34cf6735;
        int iLimit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < iLimit; i++) {
            int[] row = rows[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    int v = rows[i][w - 1 - j];
                    Integer.highestOneBit(v);
                    Integer.reverseBytes(v);
                    for (int step = 0; step < 3; step++) {}

                    int t = Integer.rotateRight(k, v & 0x1f) + (tweak + v);

                    // The test uses only seed and k, so the cell value picks the branch only
                    // through earlier changes to k.
                    if (((seed | k) ^ k & 0x3ad) <= 14) {
                        tweak ^= tweak >>> (k & 0x1f) ^ ((t | k) ^ t & 0x255);
                    } else {
                        // A rotation by 0 leaves t unchanged.
                        k ^= Integer.rotateLeft(t, 0);
                    }

                    k += v + k ^ (Integer.lowestOneBit(k) ^ t);
                    // acc is overwritten rather than accumulated, so earlier cells reach the
                    // result only through k and tweak.
                    acc = seed * t - t * k;
                }
            }
        }
        // High half from rotateLeft(acc, 11) ^ k ^ tweak, low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 11) ^ k ^ tweak) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like gcdMixLong, it takes the gcd of two positive longs built from |x|, |y| and masked
     * state, then XORs in mixed ints.
     */
    public long gcdMixLongAlt(int x, int y) {
        int aux = x ^ y ^ seed;
        int reversed = Integer.reverse(aux);
        int scale = 886008165;
        int tweak = reversed ^ 0x34cf6965;
        int i = 2;
        int shift;
        // The do-while runs twice, for i equal to 2 and 1; shift keeps its last value for the
        // rotate below.
        do {
            shift = aux & 0x1f;
            scale = (scale + aux) * 83 ^ (tweak << (tweak & 0x1f)) - (aux << shift);
        } while (--i > 0);
        int u = scale + (tweak + tweak) * 11;
        int w = tweak - ((Integer.reverseBytes(seed) ^ aux) + (aux - aux))
                ^ (Integer.rotateRight(aux, shift) ^ ((u | aux) ^ u & 0x3c3));
        // Both operands are at least 1, and the long cast before Math.abs keeps Integer.MIN_VALUE
        // positive.
        long va = Math.abs((long) x) + (aux & 0xFF) + 1L;
        long vb = Math.abs((long) y) + (u & 0xFF) + 1L;
        long a = va;
        long b = vb;
        // Euclid's algorithm
        while (b != 0) { long t = a % b; a = b; b = t; }
        // Parses as a ^ (aux ^ (rotateLeft(u, 27) - w)), with the int sign-extended to long.
        return a ^ (aux ^ Integer.rotateLeft(u, 27) - w);
    }

    /**
     * Adds one to four counts per character, up to 64 characters, to one of nine buckets.
     */
    public int[] nineBucketHistogram(String s0) {
        String s = (s0 == null) ? "" : s0;
        int k = seed;
        int reversed = Integer.reverse(k);
        int cacc = 886007313;
        int vtmp = reversed ^ 0x34cf6611;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);

            // k ^ k is 0, so t equals vtmp.
            int t = vtmp ^ (k ^ k);
            // Parses as k += (k << (ch & 0x1f)) ^ (reverseBytes(t) ^ t).
            k += k << (ch & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
            int u = cacc + Integer.rotateLeft(k, seed & 0x1f);
            vtmp = t ^ Integer.bitCount(ch);
            cacc = u + (u ^ k);

            int r = 3;
            do {
                // Three rounds; the test is equivalent to vtmp with bits 0x241 cleared being equal
                // to 10.
                if (((vtmp | vtmp) ^ vtmp & 0x241) == 10) {
                    vtmp = (Integer.highestOneBit(cacc) ^ cacc) - (vtmp ^ Integer.reverse(ch));
                } else {
                    cacc -= (vtmp + vtmp) * 809;
                }
            } while (--r > 0);

            // The sign mask keeps % 9 in 0..8, and the added amount is 1 to 4.
            buckets[((Integer.rotateLeft(cacc, 4) + vtmp ^ k) & 0x7fffffff) % 9] += (vtmp & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into one int; the switch arm depends only on seed, so for one seed every
     * call takes the same arm.
     */
    public int mixIntPair(int x, int y) {
        int s = y ^ x ^ seed;
        int ones = Integer.bitCount(s);
        int K = 886007874;
        int t = ones ^ 0x34CF6842;

        // With the default seed, lowestOneBit gives 1, the constant's low two bits are 2, and 1 ^
        // 2 selects case 3.
        switch ((Integer.lowestOneBit(seed) ^ 0x34CF6842) & 3) {
            // t - t is 0, so K is the constant plus reverseBytes(seed) ^ s.
            case 0: K = 886007874 + (t - t ^ (Integer.reverseBytes(seed) ^ s)); break;
            case 1: K = 886007874 + ((Integer.bitCount(t) ^ 0x34CF6842) - (t + s)); break;
            case 2: s = s + seed ^ Integer.rotateLeft(s, 2); break;
            case 3: s = (886007874 >>> (s & 0x1f)) + (886007874 - t); break;
            default: t += Integer.bitCount(seed) ^ 0x34CF6842; break;
        }

        // Parses as (rotateLeft((K + ((K | x) ^ (K & 0x2ED)) + x) * 835 + ((t | s) ^ (t & 0x102)),
        // 4) + t) ^ s.
        return Integer.rotateLeft((K + ((K | x) ^ K & 0x2ED) + x) * 835 + ((t | s) ^ t & 0x102), 4) + t ^ s;
    }

    /**
     * Maps up to 32 input ints to the same number of outputs, each from three accumulators carried
     * across elements.
     */
    public int[] transformIntArray(int[] src) {
        int acc5 = seed;
        int ones = Integer.bitCount(acc5);
        int acc0 = 886008049;
        int acc1 = ones ^ 0x34cf68f1;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];
            acc1 -= (acc0 | acc5) ^ acc0 & 0x120;
            int t = acc0 - (acc5 & 0x376 ^ (acc5 | acc5));
            int shift = acc1 & 0x1f;
            int q = Integer.rotateLeft(t, shift);
            Integer.highestOneBit(t);
            Integer.rotateRight(acc1, x & 0x1f);

            // Three arithmetic right shifts by the same amount, so the sign is kept and a negative
            // t stays negative.
            for (int j = 0; j < 3; j++) {
                t >>= shift;
            }

            int base = seed;
            // t - t is 0, so acc0 is (acc1 + seed) * 121.
            acc0 = (acc1 + base) * 121 + (t - t);
            // The input value enters the accumulators only on this branch, through acc1 - x.
            if ((acc1 ^ base) > 17) {
                acc1 -= q << (base & 0x1f);
                acc0 += base + acc0 + (acc1 - x);
            } else {
                q ^= acc1 * q;
            }

            acc5 = (Integer.reverseBytes(acc1) ^ q) - (acc0 ^ q) + q;
            out[i] = Integer.rotateLeft(acc0, 1) - acc1 ^ acc5;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with salt, running four mixing rounds per character.
     */
    public int hashStringRounds(String s0, int salt) {
        String s = s0 == null ? "" : s0;
        int prev = salt ^ seed;
        int reversed = Integer.reverse(prev);
        int acc = 886008125;
        int k = reversed ^ 0x34cf693d;
        int i = 0, lim = Math.min(s.length(), 64);
        while (i < lim) {
            char code = s.charAt(i);
            int base = seed;
            // Parses as acc ^ (k ^ base ^ (acc - k)).
            int t = acc ^ (k ^ base ^ acc - k);
            // Parses as t ^ (base + t + ((t | prev) ^ (t & 0x1da))).
            int u = t ^ base + t + ((t | prev) ^ t & 0x1da);
            int eff;
            // A rotated value below 1 is zero or has its sign bit set; only then does k reset from
            // seed and the character's lowest set bit.
            if (Integer.rotateLeft(u, k & 0x1f) < 1) {
                eff = Integer.lowestOneBit(code) ^ prev;
                k = seed ^ eff;
            } else {
                eff = u ^ k;
            }
            int mix = (prev | eff) ^ eff & 0x16e;
            for (int r = 0; r < 4; r++) {
                int current = seed;
                mix = (mix ^ (eff * eff ^ k >>> (eff & 0x1f))) + (eff * current + Integer.rotateRight(k, current & 0x1f));
            }
            // eff - eff is 0, so prev becomes mix ^ (k ^ code).
            prev = mix ^ (k ^ code) - (eff - eff);
            i++;
            // Parses as (eff & 0x258) ^ eff ^ ((k + eff) * 923).
            acc = eff & 0x258 ^ (eff | eff) ^ (k + eff) * 923;
        }
        return Integer.rotateLeft(acc, 1) - k ^ prev;
    }

    /**
     * Returns exactly max(0, min(n, 64)) longs, so a negative n gives an empty list.
     */
    public List<Long> longSequence(int n) {
        int counter = seed ^ n;
        int reversed = Integer.reverse(counter);
        int accA = 886007871;
        int accB = reversed ^ 0x34cf683f;
        List<Long> result = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));

        for (int i = 0; i < bound; i++) {
            // j counts down from bound - 1 to 0 and feeds the accC and accB updates.
            int j = bound - 1 - i;
            int combo = accB + counter;

            for (int r = 0; r < 4; r++) {
                accA = accA ^ Integer.reverse(seed) ^ combo * 219;
            }

            int b;
            // Compares (counter | accB) ^ (counter & 0x249) with counter to choose how counter and
            // b change.
            if (((counter | accB) ^ counter & 0x249) >= counter) {
                counter -= accA + accA ^ (seed + counter) * 473;
                b = counter - counter;
            } else {
                b = ((accA | accB) ^ accA & 0x317) - (counter << (counter & 0x1f));
            }

            int doubled = accB + accB;
            counter = (counter ^ b) + (doubled ^ doubled * 25);
            int accC = accB + (((accA | j) ^ accA & 0x2f7) + (accA ^ accB));
            Integer.reverse(seed);
            accB = accC & 0x267 ^ (accC | counter) ^ counter - j;
            accA = counter ^ counter;

            result.add((long) (Integer.rotateLeft(accA, 22) - accB ^ counter) << 32 ^ accA & 0xffffffffL);
        }

        return result;
    }

    /**
     * Visits the first 32 elements from last to first, so each bucket list holds its values in
     * reverse input order; buckets are keyed 0..7 in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] src) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 886007294;
        int m = reversed ^ 0x34cf65fe;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; ++i) {
            int v = src[n - 1 - i];

            int x = Integer.bitCount(v) ^ k;
            int base = seed;
            k ^= x + (acc + base);

            int y = m + (base + k) * 747;

            Integer.reverseBytes(acc);
            for (int j = 0; j < 3; j++) {
                // Since acc - acc is 0, each round adds y >>> (seed & 0x1f), so three rounds add
                // three times that.
                acc += acc - acc ^ y >>> (seed & 0x1f);
            }

            int z = Integer.reverseBytes(k) ^ acc;
            int current = seed;
            int minus = y - (z + ((acc | current) ^ acc & 0xea));
            if ((k ^ current) < minus) {
                // acc - acc is 0, so k becomes minus shifted left by its own low five bits.
                k = (minus << (minus & 0x1f)) + (acc - acc);
            } else {
                minus = k ^ acc;
            }

            int shift = minus - (((acc | k) ^ acc & 0x2ca) + (Integer.lowestOneBit(minus) ^ acc));
            m = shift + (Integer.reverse(shift) ^ shift ^ (Integer.lowestOneBit(k) ^ acc));

            // The sign mask keeps % 8 in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 25) - m ^ k) & 0x7FFFFFFF) % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ m, not v itself.
            list.add(v ^ m);
        }

        return buckets;
    }

    /**
     * Returns running XORs of packed longs, one per element up to 32.
     */
    public long[] cumulativeXorLongs(int[] src) {
        int m = seed;
        int reversed = Integer.reverse(m);
        int p = 886008213;
        int q = reversed ^ 0x34cf6995;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;

        for (int k = 0; k < n; k++) {
            int v = src[k];
            int base = seed;
            int t = m - ((p << (base & 0x1f)) - (m >>> (p & 0x1f)));
            int u = q + (base ^ q);
            m = t ^ Integer.rotateLeft(t, t & 0x1f) + (t + t) * 145;
            int w = p ^ p - m;
            int current = seed;
            p = w - (u ^ (Integer.lowestOneBit(current) ^ w ^ (u + current) * 289) ^ Integer.reverse(w));
            q = p - p;

            // High half from rotateLeft(p, 24) + q ^ m, low half p zero-extended.
            acc ^= (long) (Integer.rotateLeft(p, 24) + q ^ m) << 32 ^ p & 0xffffffffL;
            out[k] = acc;
        }

        return out;
    }

    /**
     * Mixes x, y and seed with a threshold choice; since k ^ (X ^ k) equals X, z is reverseBytes
     * of the constant whatever the inputs.
     */
    public int mixTernary(int x, int y) {
        int acc = y ^ x ^ seed;
        int k = Integer.bitCount(acc) ^ 0x34cf68c1;
        int z = k ^ (Integer.reverseBytes(886008001) ^ k);
        int tmp = z - ((Integer.bitCount(x) ^ z) - (acc ^ 0x34cf68c1));
        // Picks between a mix of tmp, x and acc and a plain XOR of seed, acc and the constant.
        int t2 = (0x34cf68c1 ^ tmp) > 886008001
                ? (tmp ^ Integer.lowestOneBit(886008001)) + (Integer.highestOneBit(x) ^ acc) : seed ^ acc ^ 0x34cf68c1;
        int low = Integer.lowestOneBit(x) ^ acc;
        // Parses as acc ^ (rotateLeft(t2, 27) + low).
        return acc ^ Integer.rotateLeft(t2, 27) + low;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two hex digits (0
     * to 1f) from running state, so equal strings can fall under different keys; keys keep
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] familles) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int k = 886007857;
        int c = ones ^ 0x34cf6831;
        int n = (familles == null) ? 0 : Math.min(familles.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String fam = familles[i];
            // A null string contributes hash 0 here and an empty base in the key.
            int h = k * k ^ ((fam == null ? 0 : fam.hashCode()) + c) * 293;
            state ^= h >>> (state & 0x1f);
            int t = h ^ c - h;
            int u;
            if ((Integer.lowestOneBit(state) ^ state) < c) {
                u = c ^ Integer.highestOneBit(c);
                state *= u;
            } else {
                u = c + t;
            }
            int base = seed;
            int w = (u | base) ^ u & 0x220;
            k = w + w * base;
            int z = u + (base + state ^ ((k | u) ^ k & 0x24b));
            c = z ^ k + k + (z + k);
            fam = familles[i];
            // Masking with 0x1f limits the suffix to "0" through "1f".
            String key = (fam == null ? "" : fam.trim()) + Integer.toHexString((Integer.rotateLeft(k, 10) - c ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int count = 1;
            // Counts start at 1 and grow by one for each repeat of a key.
            if (cur != null) count = 1 + cur;
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals t, or -1 when
     * none does; it compares derived values, not a[i] itself.
     */
    public int findLastMatchIndex(int[] a, int t) {
        int u = seed ^ t;
        int reversed = Integer.reverseBytes(u);
        int v = 886007787;
        int k = reversed ^ 0x34cf67eb;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int z = v - (((a[i] | u) ^ u & 0x130) - (Integer.reverseBytes(v) ^ u));
            int h = z << (seed & 0x1f);
            k += Integer.rotateLeft(u, z & 0x1f) ^ h;
            v = u ^ k;
            // The arm comes from the low two bits of k * k.
            switch (k * k & 3) {
                case 0: v += v - v - (k ^ v); break;
                case 1: v ^= v * k; break;
                case 2: k -= seed ^ v; break;
                default: u += k ^ k;
            }
            // A later match overwrites idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(v, 16) ^ u ^ k) == t) {
                idx = i;
            }
        }
        return idx;
    }
}
