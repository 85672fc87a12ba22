/*
 * Turns ints, int pairs, strings, string maps, int and long arrays, doubles and int matrices into
 * hashes, bucket maps, chunk lists, transformed arrays, long sequences and match indexes. Every
 * method builds its working variables from the seed field and its arguments, then runs them
 * through wrapping int arithmetic, shifts and rotations while walking a capped slice of the input:
 * at most 64 characters, 32 array elements, 64 sequence items, or 16 rows of 16 cells. No method
 * assigns seed or any other field, so calls can come in any order, and repeating a call with the
 * same seed and arguments repeats its result. The only outside dependency is mixWithMixer, which
 * draws on HashMixer4. The pair methods end in a gcd loop, and the matrix, long-array and sequence
 * methods pack two ints into each long.
 */
package app.hash95;

import app.hash150.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer — seed-driven text hashing, tokenising,
 * string operations, int transforms and long fold digests.
 */
public final class HashMixer {

    /**
     * The methods read this value as their starting state, but none of them changes it; because it
     * is public and mutable, setting it between calls changes later results. The default 16583
     * gives seed & 31 = 7, Integer.bitCount(seed) = 6 and Integer.lowestOneBit(seed) = 1, which
     * are the shift, count and low-bit terms seen throughout.
     */
    public int seed = 16583;
    public final long salt;

    public HashMixer() {
        // The only constructor assigns the same constant, so every instance holds an equal salt.
        salt = 978063463L;
    }

    /**
     * Mixes a, b and the seed into p, q and r, takes the gcd of |a| and |b| after each is nudged
     * by a low byte of q or r, and XORs that gcd with a last mix of q, r and p. Int overflow wraps
     * silently, so any pair of inputs is accepted.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x3a4c1397;
        // Subtraction binds tighter than XOR, so this reads as 0x3a4c1397 ^ ((reverseBytes(a) ^ x)
        // - (y + 978064279)); adding or moving parentheses would change every result.
        int z = 0x3a4c1397 ^ (Integer.reverseBytes(a) ^ x) - (y + 978064279);
        int w = z + z * a;
        int p;
        // The test compares a wrapped sum, so which branch runs can flip when y + w overflows past
        // Integer.MAX_VALUE.
        if (y + w >= x) {
            // Here & binds tighter than ^, so the masked term is (seed | y) ^ (y & 0x24d).
            x += y + x - ((seed | y) ^ y & 0x24d);
            p = y ^ w;
        } else {
            p = y ^ Integer.rotateLeft(w, x & 31) + (x + w) * 83;
        }
        int q = x + Integer.rotateLeft(p, x & 31);
        int r = w + (p * a - ((w | p) ^ w & 0x53));
        for (int i = 0; i < 3; i++) {
            // On each pass, bits that are set in p come out as 1 unless the same bit of 0x159 is
            // also set, in which case they come out as 0. All other bits keep q's value.
            q = (q | p) ^ p & 0x159;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps both operands at least 1, so the loop never takes a remainder by zero.
        // Example: a = 4 with q & 255 = 1 and b = 6 with r & 255 = 3 give r1 = 6 and r2 = 10, and
        // the loop ends with r1 = 2.
        long r1 = Math.abs((long) a) + (q & 255) + 1;
        long r2 = Math.abs((long) b) + (r & 255) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the returned value.
        return r1 ^ (q ^ Integer.rotateLeft(r, 29) ^ p);
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row in row-major order and skips null rows, so
     * ragged and null matrices are both accepted. A null or empty matrix leaves acc and aux at
     * their seeded start. Only the high 32 bits of the result depend on the cells: the low word is
     * always the constant 978064208.
     */
    public long digestMatrix(int[][] m) {
        int acc = seed;
        int aux = Integer.reverseBytes(acc) ^ 0x3a4c1350;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // The left shift by seed & 31 (7 by default) drops the top bits of acc on every
                // cell before the rotated constant is added.
                int shifted = acc << (seed & 31);
                int shift = v & 31;
                acc = shifted + Integer.rotateRight(978064208, shift);
                int spread = aux << shift ^ aux;
                int round = 2;
                // Runs exactly twice, with round at 2 and then 1, so the threshold for the
                // multiplying branch drops from 2 to 1 on the second pass.
                do {
                    acc ^= (Integer.bitCount(seed) ^ acc) >= round ? (spread + acc) * 193 - (spread - spread)
                            : Integer.reverseBytes(978064208) ^ 0x3a4c1350;
                } while (--round > 0);
                int folded = spread + Integer.rotateRight(acc, 16);
                aux = Integer.highestOneBit(folded) ^ 0x3a4c1350 ^ folded;
                for (int k = 0; k < 4; k++) {
                    aux += 978064208 + acc;
                    acc += Integer.bitCount(seed) ^ acc;
                }
            }
        }
        // Casting to long before the shift pushes the sign-extension bits out of the 64-bit range,
        // so the high word holds exactly the 32 mixed bits. Masking with 0xffffffffL stops the low
        // int from sign-extending into that high word.
        long hi = (long) (Integer.rotateLeft(978064208, 24) ^ acc ^ aux) << 32;
        return hi ^ (978064208 & 0xffffffffL);
    }

    /**
     * Puts up to the first 32 values into buckets keyed 0 to 6 and stores v ^ branch rather than
     * v. Because state, acc and branch carry from one value to the next, a value's key depends on
     * every value before it. The LinkedHashMap keeps buckets in order of first use, and each list
     * keeps input order; a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int acc = 978063914;
        int branch = Integer.bitCount(state) ^ 0x3a4c122a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Within this expression & binds tighter than ^ and ^ tighter than the shift result's
            // neighbours, so the mask applies only to state & 0x214.
            int mixed = branch ^ (acc << (seed & 31) ^ ((state | state) ^ state & 0x214));
            state ^= Integer.rotateRight(state, v & 31) + (Integer.reverseBytes(acc) ^ acc);
            acc ^= acc + v + (Integer.bitCount(seed) ^ mixed);
            branch = mixed ^ mixed - v;
            for (int k = 0; k < 3; k++) {
                // state - state + acc * v evaluates to acc * v, so a zero input sets state to 0 on
                // each of these three passes.
                state = state - state + acc * v;
                acc -= state - branch ^ branch >> (state & 31);
            }
            for (int k = 0; k < 2; k++) {
                state -= acc * state + (acc + seed);
                acc -= seed;
            }
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the key stays
            // in 0 to 6. Example: a mixed value of -1 becomes 2147483647, and 2147483647 % 7 = 1.
            int key = ((Integer.rotateLeft(acc, 23) - branch ^ state) & 0x7fffffff) % 7;
            // computeIfAbsent creates the list the first time a key shows up; later values with
            // that key are appended to it.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ branch);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of s, visiting them from index n - 1 down to 0, with salt1
     * XORed into the seed. A null string hashes the same as an empty one, and characters past
     * index 63 have no effect: in a 70-character string, indexes 64 to 69 are never read.
     */
    public int hashString(String s, int salt1) {
        int sig = salt1 ^ seed;
        int trace = Integer.reverseBytes(sig) ^ 0x3a4c11c9;
        int ctx = 978063817;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            trace -= ctx - ctx + (ctx ^ trace) + g;
            int round = 2;
            int shift;
            // The body always runs twice, and shift is assigned inside it, so after the loop shift
            // holds sig & 31 for the line below.
            do {
                trace = trace + seed + (ctx - ctx);
                int rotated = Integer.rotateRight(sig, round & 31);
                shift = sig & 31;
                ctx -= rotated + (ctx >>> shift);
            } while (--round > 0);
            // The whole sum is formed first and then XORed with the rotated sig, because + binds
            // tighter than ^.
            ctx = ctx + (((sig | trace) ^ sig & 0xb0) + Integer.rotateLeft(sig, shift)) ^ Integer.rotateRight(sig, trace & 31);
        }
        // Parsed as (rotateLeft(ctx, 17) ^ sig) ^ trace; all three running values feed the result.
        return Integer.rotateLeft(ctx, 17) ^ sig ^ trace;
    }

    /**
     * Returns a new array of min(src.length, 32) ints, and a null array gives an empty one. state
     * and mix carry from each position into the next, so each output depends on the outputs before
     * it.
     */
    public int[] scrambleInts(int[] src) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x3a4c13d9;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int tmp = state - (mix + state + (state + 978064345) * 619);
            state = tmp - ((tmp | 0x3a4c13d9) ^ tmp & 0x31a);
            mix = state * state + (state - state) ^ (Integer.lowestOneBit(seed) ^ 0x3a4c13d9 ^ ((seed | 0x3a4c13d9) ^ 0x99));
            for (int k = 0; k < 2; k++) {
                // The shifted constant is compared as a signed int. When the shift moves a 1 into
                // bit 31, the value turns negative and the else branch runs instead.
                if (978064345 << (state & 31) > 978064345) {
                    mix += seed * 978064345 ^ mix >> (seed & 31);
                } else {
                    state ^= Integer.rotateRight(mix, mix & 31);
                }
            }
            // Evaluates as (rotateLeft(978064345, 27) - mix) ^ state, because minus binds tighter
            // than XOR.
            out[i] = Integer.rotateLeft(978064345, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into five bins. Each character
     * adds between 1 and 4 to one bin, so the total over all bins lies between n and 4n. Example:
     * a 10-character string gives a total of 10 to 40, and a null or empty string gives five
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int prev = 978063884;
        int spin = Integer.reverse(state) ^ 0x3a4c120c;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // prev + k >= prev holds for k = 0. For k = 1 or 2, it fails only when prev + k
                // wraps past Integer.MAX_VALUE.
                if (prev + k >= prev) {
                    spin = (state + state) * 833 - (spin + prev) * 831;
                } else {
                    spin -= prev >> (prev & 31);
                }
            }
            // The comparison is signed, so a reversed value with its top bit set counts as
            // negative.
            if ((Integer.reverse(spin) ^ prev) >= state) {
                prev = Integer.rotateRight(prev, ch & 31);
                spin ^= Integer.rotateLeft(spin, prev & 31) - (spin ^ prev);
            } else {
                prev += prev ^ state ^ ((spin | state) ^ spin & 0x17d);
            }
            int tally = ((spin + state) * 93 ^ state << (state & 31)) - (state << (prev & 31));
            spin = tally + (tally * prev + tally * state);
            // Clearing the sign bit before % 5 keeps the index in 0 to 4, so the bins array cannot
            // be overrun.
            int idx = ((Integer.rotateLeft(prev, 4) - spin ^ state) & 0x7fffffff) % 5;
            // (spin & 3) + 1 ranges from 1 to 4, which sets the per-character bounds given above.
            bins[idx] = bins[idx] + ((spin & 3) + 1);
        }
        return bins;
    }

    /**
     * Folds up to the first 64 characters of s, last to first, with salt1 ^ seed. A switch on two
     * bits of the rotated ext picks one of four updates for each character, and because case 1
     * rewrites ext, one character's choice steers the choices for the characters after it.
     */
    public int foldString(String s, int salt1) {
        int ext = salt1 ^ seed;
        int depth = Integer.reverseBytes(ext) ^ 0x3a4c1318;
        int span = 978064152;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            // & 3 yields 0 to 3, so default handles the value 3.
            switch (Integer.rotateRight(ext, seed & 31) & 3) {
                case 0: span += ((span | span) ^ span & 0x23c) - (depth >> (ext & 31));
                         break;
                case 1: ext ^= depth >>> (seed & 31);
                         break;
                case 2: span -= span;
                        span -= ext >>> (seed & 31);
                         break;
                default: span -= ext + g;
                         break;
            }
            int shift = ext & 31;
            depth += Integer.rotateRight(span, shift);
            span += (ext ^ ext) - (g + depth) * 609;
            ext ^= (span >> shift) - (Integer.reverseBytes(depth) ^ span);
        }
        // Parsed as (rotateLeft(span, 29) + depth) ^ ext.
        return Integer.rotateLeft(span, 29) + depth ^ ext;
    }

    /**
     * Groups up to the first 32 values under keys 0 to 6, storing v ^ mix instead of v. The
     * LinkedHashMap orders keys by first appearance, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 978063587;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int mix = (state + acc) * 435;
            acc += state ^ seed;
            state = state >>> (seed & 31) ^ ((mix | v) ^ mix & 0x12f);
            // Runs once with round = 1, so next is 0 and state * next is 0; the first branch is
            // taken only when state is 0.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                if (state * next == state) {
                    acc ^= acc - mix;
                } else {
                    mix ^= (acc >>> (acc & 31)) + (mix ^ next);
                }
            }
            // The sign bit is cleared before % 7, so keys fall in 0 to 6.
            int key = ((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 7;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Copies m into a new LinkedHashMap whose keys become pfx + key + a hex tail and whose values
     * become strings. A null map gives an empty map, and a null pfx acts as empty. The tail comes
     * from state that carries across entries, so it depends on where the entry falls in m's
     * iteration order, not on the key text.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String pfx) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = pfx == null ? "" : pfx;
        int shadow = 978064254;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, and on the put below a null value, into the text
            // null instead of throwing.
            String k = String.valueOf(e.getKey());
            int diff = state - shadow;
            int pulse = shadow ^ (state ^ state) + (shadow >>> (state & 31));
            state ^= pulse;
            for (int i = 0; i < 2; i++) {
                state = (state + diff) * 133 ^ (pulse ^ pulse);
            }
            shadow = pulse + ((seed | diff) ^ diff & 0x77);
            // Integer.toHexString prints a negative int as its unsigned form, so the tail is 1 to
            // 8 lowercase hex digits with no minus sign.
            String tail = Integer.toHexString(Integer.rotateLeft(shadow, 30) + diff ^ state);
            // If two entries build the same string, only the later value is kept; for example, key
            // a with tail 1f and key a1 with tail f both become a1f.
            out.put(p + k + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows and, within each row, up to 16 cells from right to left, skipping null
     * rows. The low 32 bits of the result are fin, and the high 32 bits mix fin, shoal and state.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int fin = 978063674;
        int shoal = Integer.reverse(state) ^ 0x3a4c113a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Indexing with cols - 1 - j reads each row backwards, so reversing a row changes
                // the digest.
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    int t = state ^ ((shoal | seed) ^ shoal & 0x2af) + (Integer.bitCount(seed) ^ state);
                    state = t + (Integer.lowestOneBit(fin) ^ t);
                }
                int sq = state * state;
                int wedge = sq + (Integer.rotateLeft(shoal, state & 31) + Integer.rotateLeft(sq, sq & 31));
                int round = 4;
                do {
                    // An arithmetic shift leaves wedge unchanged only when the shift distance is
                    // 0, which includes wedge = 0, or when wedge is -1. Those are the only cases
                    // that take the else branch.
                    if (wedge >> (wedge & 31) != wedge) {
                        state += wedge + v - ((seed | state) ^ state & 0x95);
                    } else {
                        wedge += wedge + round;
                    }
                } while (--round > 0);
                state ^= seed * state;
                fin = ((wedge ^ (state ^ shoal ^ (state + state) * 225)) + shoal) * 875 + (Integer.bitCount(shoal) ^ state);
            }
        }
        // The high word holds the 32 bits of the rotated mix, and the low word holds fin unsigned,
        // as in the other matrix digests.
        long hi = (long) (Integer.rotateLeft(fin, 26) + shoal ^ state) << 32;
        return hi ^ (fin & 0xffffffffL);
    }

    /**
     * Runs over up to 16 rows, reading each row's first 16 cells from right to left and skipping
     * null rows. The low word of the result is seam from the last visited cell; a null or empty
     * matrix leaves it at its start value.
     */
    public long checksumMatrix(int[][] m) {
        int tap = seed;
        int seam = 978063903;
        int trace = Integer.reverse(tap) ^ 0x3a4c121f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // Adds tap - trace to tap, which doubles tap and subtracts trace, so tap grows
                // quickly and wraps.
                tap += tap - trace;
                Integer.rotateRight(tap, (tap & 31));
                int sum = tap + tap + (tap + v);
                int shift = sum & 31;
                int delta;
                // Compared as signed ints, so the branch depends on the top bit as well as the
                // magnitude of the rotated trace.
                if (Integer.rotateRight(trace, shift) >= tap) {
                    // trace is shifted left by the same distance used in the test, so its low bits
                    // become zero before delta is added.
                    trace <<= shift;
                    delta = v ^ sum;
                } else {
                    delta = Integer.rotateLeft(tap, seed & 31) ^ trace - trace;
                }
                trace += delta;
                seam = sum - seed - (trace ^ tap);
            }
        }
        long hi = (long) (Integer.rotateLeft(seam, 20) - trace ^ tap) << 32;
        return hi ^ (seam & 0xffffffffL);
    }

    /**
     * Mixes a, b and the seed into x, sq, d and state, takes the gcd of |a| and |b| after they are
     * offset by the low bytes of sq and d, and XORs that gcd with a last mix.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3a4c118a;
        int branch = 0x3a4c118a ^ y * 978063754 - (Integer.bitCount(seed) ^ 0x3a4c118a);
        int state = y - ((branch >>> (x & 31)) + (y - a));
        int round = 2;
        int sq;
        // Exactly two rounds run, and sq keeps the square of x from the second round.
        do {
            x += ((x | a) ^ x & 0x2cd) - (state - state);
            sq = x * x;
            state -= (branch + x) * 335 + sq;
        } while (--round > 0);
        int d = branch + ((branch + branch) * 115 - (state << (state & 31)));
        // Integer.highestOneBit(i) for i = 0 to 3 gives 0, 1, 2 and 2, so state becomes d XORed
        // with that small value on each pass.
        for (int i = 0; i < 4; i++) {
            d = ((x | x) ^ x & 0x1e0) + (state ^ Integer.reverse(a));
            state = Integer.highestOneBit(i) ^ d;
        }
        int e = seed + sq ^ state;
        // The long widening and the + 1 keep both operands at least 1. Example: a = -5 with sq &
        // 255 = 10 gives r1 = 16.
        long r1 = Math.abs((long) a) + (sq & 255) + 1;
        long r2 = Math.abs((long) b) + (d & 255) + 1;
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        // Minus binds tighter than XOR, so the int is sq ^ (rotateLeft(d, 20) - e), and it is
        // sign-extended before the XOR with r1.
        return r1 ^ (sq ^ Integer.rotateLeft(d, 20) - e);
    }

    /**
     * Visits up to 16 by 16 cells in row-major order, skipping null rows. The weft, warp and state
     * values carry over between cells, so moving a value to another cell changes the digest.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int weft = 978064240;
        int warp = Integer.reverse(state) ^ 0x3a4c1370;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int aux = weft + ((warp << (weft & 31)) + ((warp | state) ^ warp & 0x1b8));
                warp -= Integer.rotateLeft(aux, warp & 31) ^ Integer.rotateLeft(warp, v & 31);
                int mixed = aux ^ (seed + warp ^ (Integer.lowestOneBit(v) ^ aux));
                int loom = mixed ^ (Integer.reverse(warp) ^ mixed) + (Integer.highestOneBit(state) ^ warp);
                // (seed + state) * 335 wraps, so for large state the product can land on either
                // side of state.
                if ((seed + state) * 335 > state) {
                    state = warp + loom;
                } else {
                    loom ^= (state | warp) ^ state & 0x21d;
                }
                // Three rounds run with next taking the values 2, 1 and 0, and state and warp feed
                // each other.
                for (int round = 3; round > 0; round--) {
                    int next = round - 1;
                    state ^= warp + loom ^ (warp ^ warp);
                    warp ^= (state + next) * 619 + (warp >> (loom & 31));
                }
                weft = loom + (v * warp ^ Integer.rotateLeft(warp, seed & 31));
            }
        }
        long hi = (long) (Integer.rotateLeft(weft, 27) ^ state ^ warp) << 32;
        // The low word is weft from the last visited cell, masked so that it cannot sign-extend
        // into the high word.
        return hi ^ (weft & 0xffffffffL);
    }

    /**
     * Groups up to the first 32 values under keys 0 to 11, storing v ^ loom. The TreeMap returns
     * keys in ascending order rather than in order of first appearance.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int state = seed;
        int tail = 978064179;
        int loom = Integer.reverseBytes(state) ^ 0x3a4c1333;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int round = 3;
            do {
                // & binds tighter than ^, so this is (loom & 0x2e8) ^ (loom | tail).
                loom = loom & 0x2e8 ^ (loom | tail);
                tail ^= tail - round + ((tail | loom) ^ tail & 0x2ba);
            } while (--round > 0);
            loom += Integer.rotateRight(state, v & 31);
            state -= tail - loom ^ tail + tail;
            for (int k = 0; k < 4; k++) {
                tail = (tail | state) ^ state & 0x37 ^ Integer.rotateLeft(loom, loom & 31);
            }
            tail ^= loom - state ^ tail << (loom & 31);
            // Clearing the sign bit before % 12 keeps keys in 0 to 11.
            int key = ((Integer.rotateLeft(tail, 6) ^ state ^ loom) & 0x7fffffff) % 12;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ loom);
        }
        return groups;
    }

    /**
     * Visits up to 16 rows, reading each row's first 16 cells from right to left and skipping null
     * rows. The low word is trellis, and the high word mixes trellis, fray and state. A null or
     * empty matrix returns the packed start values.
     */
    public long sumMatrix(int[][] m) {
        int state = seed;
        int trellis = 978063719;
        int fray = Integer.reverseBytes(state) ^ 0x3a4c1167;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    state -= ((fray | trellis) ^ fray & 0x184) - Integer.rotateLeft(fray, fray & 31);
                    trellis = trellis * seed ^ state - seed;
                }
                Integer.reverse(seed);
                // state is rebuilt here from fray and trellis alone, so the changes made to state
                // in the loop above reach later cells only through trellis.
                state = (fray | trellis) ^ fray & 0x180;
                trellis += Integer.rotateLeft(state, fray & 31);
            }
        }
        long hi = (long) (Integer.rotateLeft(trellis, 17) + fray ^ state) << 32;
        return hi ^ (trellis & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters, last to first, with salt1 XORed into the seed; null acts as
     * the empty string. trap, net and prism all carry forward, and all three appear in the result.
     */
    public int hashText(String s, int salt1) {
        int trap = salt1 ^ seed;
        int shower = Integer.bitCount(trap);
        int prism = 978063501;
        int net = shower ^ 0x3a4c108d;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the left side is (seed | net) ^ (net & 0x3a0), and it
                // is compared with trap as a signed int.
                if (((seed | net) ^ net & 0x3a0) > trap) {
                    prism += (trap + net) * 13 ^ Integer.rotateRight(prism, g & 31);
                } else {
                    net ^= Integer.highestOneBit(trap);
                }
            }
            int w = prism - ((prism + prism) * 717 ^ trap * net);
            int shift = w & 31;
            trap += net >>> shift ^ (w + net) * 641;
            // net + 1 >= 1 holds for net from 0 to Integer.MAX_VALUE - 1. It fails for negative
            // net and also for Integer.MAX_VALUE, where net + 1 wraps to Integer.MIN_VALUE.
            if (net + 1 >= 1) {
                net += g + w - (w << (31 & seed));
            } else {
                trap ^= w & 0x1ae ^ (w | 1);
            }
            // prism is replaced here rather than accumulated, keeping only trap shifted right by
            // shift.
            prism = trap >> shift;
        }
        return Integer.rotateLeft(prism, 31) ^ trap ^ net;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last position whose derived
     * value equals target, or -1. Because hit is overwritten on each match, a later match replaces
     * an earlier one. The running state mixes in each element, so whether a position matches
     * depends on every element before it.
     */
    public int findMatchIndex(int[] arr, int target) {
        int force = seed ^ target;
        int bias = 978063850;
        int spin = Integer.reverse(force) ^ 0x3a4c11ea;
        int spec = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < spec; i++) {
            int v = arr[i];
            // A fresh four-slot array is filled from force, bias and spin, and then all four slots
            // are XORed into bias in order.
            int[] noise = new int[4];
            int accum = force + bias;
            noise[0] = accum * 305;
            noise[1] = Integer.rotateLeft(force, force & 31);
            noise[2] = accum * 573;
            noise[3] = spin << (seed & 31);
            for (int k = 0; k < 4; k++) {
                bias ^= force << (spin & 31) ^ (noise[k] ^ force);
            }
            // bias - (bias ^ v) pulls the current element into bias before mix and spin are
            // derived from it.
            bias -= bias ^ v;
            int mix = force + bias * spin;
            spin ^= Integer.rotateLeft(bias, seed & 31);
            int round = 3;
            do {
                // mix ^ mix is 0, so the first branch runs only when spin is 0.
                if ((mix ^ mix) == spin) {
                    bias ^= mix >> (seed & 31) ^ bias - bias;
                } else {
                    int tmp = mix ^ bias;
                    mix += tmp ^ tmp;
                }
            } while (--round > 0);
            force = mix ^ (v + spin) * 391;
            if ((Integer.rotateLeft(bias, 28) + spin ^ force) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = 100 gives 64 items and any n at or below 0 gives an
     * empty list. n also enters acc at the start.
     */
    public List<Long> longSequenceFromCount(int n) {
        int acc = seed ^ n;
        int cnt = Integer.reverse(acc) ^ 0x3a4c13c2;
        int flux = 978064322;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            acc ^= (flux ^ seed) + (acc ^ seed);
            int shift = cnt & 31;
            int zero = cnt ^ cnt;
            int delta;
            // zero is 0 and cnt is not changed inside the loop, so the else branch runs for at
            // most one index: the one equal to cnt.
            if (zero + cnt != i) {
                acc = zero >> shift;
                delta = acc ^ seed;
            } else {
                delta = Integer.reverse(i) ^ zero;
            }
            flux = zero - delta;
            // Each item packs the rotated mix into the high word and flux into the low word, which
            // is masked so that it cannot sign-extend.
            long hi = (long) (Integer.rotateLeft(flux, 7) - cnt ^ acc) << 32;
            out.add(hi ^ (flux & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, last to first, over five bins. Each character adds (sum &
     * 3) + 1, between 1 and 4, to the bin picked by the masked % 5 index. A null or empty string
     * returns five zeros.
     */
    public int[] tallyBuckets(String s) {
        int state = seed;
        Integer.bitCount(state);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[5];
        int head = 978063506;
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            int sum = (state >>> (seed & 31) ^ head - g) + (head + state) * 385;
            head -= (head | head) ^ head & 0x3b6;
            for (int k = 0; k < 4; k++) {
                // Each of the four passes picks its decrement by comparing a wrapped product with
                // sum as signed ints.
                state -= (state + seed) * 143 <= sum ? head + sum - Integer.rotateLeft(state, g & 31) : head - seed;
            }
            state += (sum >> (head & 31)) + (Integer.reverse(sum) ^ sum);
            int idx = ((Integer.rotateLeft(head, 9) + sum ^ state) & 0x7fffffff) % 5;
            bins[idx] = bins[idx] + ((sum & 3) + 1);
        }
        return bins;
    }

    /**
     * Derives f, g and sA from a, b and the seed through a four-pass fold of sink, then returns
     * the gcd of |a| + (f & 255) + 1 and |b| + (g & 255) + 1 XORed with a mix of f, g and sA.
     */
    public long pairGcdMix(int a, int b) {
        int[] markers = new int[4];
        int x = a ^ b ^ seed;
        int sink = 978063650;
        int d = Integer.reverse(x) ^ 0x3a4c1122;
        markers[0] = 978063650 - seed;
        // d ^ d is 0, so the second fold pass shifts sink by 0.
        markers[1] = d ^ d;
        markers[2] = x - d;
        markers[3] = x >>> (a & 31);
        for (int k = 0; k < 4; k++) {
            // Parsed as (sink >>> (markers[k] & 31)) ^ (sink + d).
            sink = sink >>> (markers[k] & 31) ^ sink + d;
        }
        int sA = (d ^ sink - seed + (sink - d)) + Integer.rotateRight((sink | seed) ^ sink & 0x84, seed & 31);
        int f = sA + sA - (sA + a);
        int g = sink - ((Integer.bitCount(a) ^ sink) + (sink + a) * 653);
        // Both operands are at least 1, which keeps the % in the loop away from zero. Example: b =
        // 0 with g & 255 = 0 gives r2 = 1, and the loop then returns r1 = 1.
        long r1 = Math.abs((long) a) + (f & 255) + 1;
        long r2 = Math.abs((long) b) + (g & 255) + 1;
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        return r1 ^ (f ^ Integer.rotateLeft(g, 4) + sA);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks. A chunk ends after a
     * character when the low three bits of the mixed value are 0, and whatever is left becomes the
     * last chunk. Joining the array gives back the first min(length, 64) characters; a null or
     * empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int gust = 0x3a4c113a ^ Integer.reverse(state);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(i);
            state -= state - state;
            Integer.reverseBytes(gust);
            Integer.rotateLeft(state, g & 31);
            int cell = Integer.rotateLeft(gust, gust & 31) - ((state | state) ^ state & 0x1e7);
            int round = 3;
            do {
                // & binds tighter than ^, so the test is ((gust | state) ^ (gust & 0x3c0)) ==
                // state.
                if (((gust | state) ^ gust & 0x3c0) == state) {
                    gust ^= seed ^ gust;
                } else {
                    cell = seed + state;
                }
            } while (--round > 0);
            buf.append((char) g);
            // Tests the low three bits, so a cut needs all three to be 0.
            if (((Integer.rotateLeft(cell, 25) ^ state ^ gust) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Without this step, characters after the last cut would be dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a, b and the seed into w and acc, then returns the gcd of |a| and |b| after they are
     * offset by the low bytes of w and acc, XORed with a mix of w, acc and e.
     */
    public long pairHashGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x3a4c138c;
        int z = x - x;
        int w = z ^ (z ^ 0x3a4c138c) + (z + z);
        for (int i = 0; i < 2; i++) {
            w ^= (w + y) * 77;
        }
        int acc = 0x3a4c138c ^ (w >> (seed & 31)) + ((w | y) ^ w & 0x37e);
        int round = 2;
        do {
            // acc * y wraps, so the else branch needs the wrapped product to be exactly 13.
            if (acc * y != 13) {
                w -= ((seed | y) ^ y & 0x2aa) + Integer.rotateRight(acc, w & 31);
            } else {
                acc = acc + acc - (acc + w);
            }
        } while (--round > 0);
        int e = y + Integer.rotateLeft(w, acc & 31);
        // The offsets keep both operands at least 1. Example: a = 0 with w & 255 = 255 gives r1 =
        // 256.
        long r1 = Math.abs((long) a) + (w & 255) + 1;
        long r2 = Math.abs((long) b) + (acc & 255) + 1;
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        return r1 ^ (w ^ Integer.rotateLeft(acc, 11) ^ e);
    }

    /**
     * Mixes a, b and the seed into y and z, then returns the gcd of the offset magnitudes XORed
     * with y ^ (rotated constant + z).
     */
    public long pairChecksum(int a, int b) {
        int hash = a ^ b ^ seed;
        int x = Integer.reverse(hash) ^ 0x3a4c13b0 ^ hash ^ 978064304 - a;
        int y = hash ^ (x + x) * 415 - (978064304 << (x & 31));
        int z = (x + seed) * 467;
        // Runs once, so y ends as one of the two branch results.
        for (int round = 1; round > 0; round--) {
            if ((z + z) * 327 == 978064304) {
                y += (y + 978064304) * 335 - (978064304 - y);
            } else {
                y = Integer.bitCount(y) ^ z;
            }
        }
        long r1 = Math.abs((long) a) + (y & 255) + 1;
        // No mixed value enters the second operand, so it is |b| plus a fixed 177. Example: b = -3
        // gives r2 = 180.
        long r2 = Math.abs((long) b) + 176 + 1;
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        return r1 ^ (y ^ Integer.rotateLeft(978064304, 30) + z);
    }

    /**
     * Folds up to the first 32 longs, taken from index count - 1 down to 0. The low word of the
     * result is acc; a null or empty array gives the packed start values.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int acc = 978063484;
        int fold = Integer.reverseBytes(state) ^ 0x3a4c107c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            // XORs the upper half into the lower half, as Long.hashCode does: v = 1L << 32 gives
            // lo = 1, and v = -1 gives lo = 0.
            int lo = (int) (v ^ (v >>> 32));
            int x = state - (fold << (seed & 31) ^ acc - lo);
            acc ^= Integer.rotateRight(acc, lo & 31);
            Integer.reverseBytes(x);
            for (int k = 0; k < 2; k++) {
                fold += acc + fold;
            }
            // Minus binds tighter than XOR, so state gets x - ((acc ^ fold) - fold * seed).
            state = x - ((acc ^ fold) - fold * seed);
            fold = ((fold ^ seed + state) + state) * 411;
        }
        long hi = (long) (Integer.rotateLeft(acc, 18) ^ state ^ fold) << 32;
        return hi ^ (acc & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, in order, into chunks and closes one whenever bit 2 of the
     * mixed value is clear. Concatenating the list gives back that prefix, and null or empty input
     * gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int pin = 978063966;
        int dial = Integer.reverse(state) ^ 0x3a4c125e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(i);
            // The wrapped product is compared as a signed int, so any negative result also takes
            // the first branch.
            if ((dial + pin) * 387 <= 28) {
                pin = Integer.rotateLeft(state, dial & 31) - state * dial;
            } else {
                dial -= Integer.rotateRight(state, dial & 31) + (dial + state) * 817;
            }
            dial += (dial ^ dial) - Integer.rotateRight(state ^ (state << (state & 31) ^ (dial + state) * 643), pin & 31);
            state = Integer.bitCount(dial) ^ pin;
            buf.append((char) g);
            // & 4 tests bit 2 alone, so a cut depends on that single bit of the mix.
            if (((Integer.rotateLeft(pin, 2) - dial ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with salt1 ^ seed. Each character updates
     * pluck and glide, then four passes rewrite carve. All three values feed the result.
     */
    public int mixStringSeed(String s, int salt1) {
        int carve = salt1 ^ seed;
        int glide = 978063507;
        int pluck = Integer.bitCount(carve) ^ 0x3a4c1093;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            pluck -= carve - g;
            // The masked term is (seed | pluck) ^ (pluck & 0x383), because & binds tighter than ^.
            int mixed = glide + (glide + seed) + (((seed | pluck) ^ pluck & 0x383) + (carve + carve) * 993);
            glide = mixed - ((g + pluck) * 667 - (pluck + mixed) * 431);
            for (int k = 0; k < 4; k++) {
                int t = carve - (Integer.reverseBytes(seed) ^ carve);
                carve = t ^ (Integer.highestOneBit(seed) ^ glide ^ t >> (t & 31));
            }
        }
        // Parsed as (rotateLeft(glide, 29) - pluck) ^ carve.
        return Integer.rotateLeft(glide, 29) - pluck ^ carve;
    }

    /**
     * Like prefixKeys, copies m into a new LinkedHashMap under the key pfx + key + hex, with
     * values turned into strings. The suffix comes from arc, yaw and state carried across entries
     * in m's iteration order. A null map gives an empty map, and matching built keys keep the
     * later value.
     */
    public Map<String, String> transformMapKeys(Map<String, String> m, String pfx) {
        int state = seed;
        int arc = 978063559;
        int yaw = Integer.reverseBytes(state) ^ 0x3a4c10c7;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int pitch = state - ((Integer.reverse(yaw) ^ state) - ((arc | arc) ^ arc & 0x2d4));
            arc += seed + yaw;
            int edge = pitch - (pitch + arc ^ yaw >>> (pitch & 31));
            state = edge - Integer.rotateLeft(yaw, edge & 31);
            yaw = yaw + ((Integer.lowestOneBit(seed) ^ yaw) + ((seed | yaw) ^ yaw & 0x3d)) + (arc ^ state ^ arc + arc);
            // toHexString gives 1 to 8 lowercase hex digits with no sign, even for a negative mix.
            String head = Integer.toHexString(Integer.rotateLeft(arc, 25) - yaw ^ state);
            out.put(p + k + head, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Treats pairs as a general matrix: each non-null row adds up to 16 cells in order, not just
     * two, and rows past 16 are ignored. The low word of the result is need.
     */
    public long digestPairs(int[][] pairs) {
        int state = seed;
        int need = 978064248;
        int bench = Integer.reverseBytes(state) ^ 0x3a4c1378;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = pairs[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = pairs[i][j];
                int issue = bench - (need >>> (v & 31) ^ Integer.rotateLeft(bench, seed & 31));
                // & binds tighter than ^, and the comparison with need is signed.
                if (((issue | seed) ^ issue & 0x297) > need) {
                    bench = issue + (Integer.reverse(seed) ^ need);
                } else {
                    bench = Integer.rotateRight(need, 1);
                }
                state -= seed + bench;
                // Subtracts need shifted left by its own low five bits; a need of 0 stays 0 from
                // here on.
                need -= need << (need & 31);
            }
        }
        long hi = (long) (Integer.rotateLeft(need, 14) - bench ^ state) << 32;
        return hi ^ (need & 0xffffffffL);
    }

    /**
     * Builds a new HashMixer4 on each call and passes x to its rawMixInt. Everything after that
     * depends only on the returned value and the seed.
     */
    public int mixWithMixer(int x) {
        HashMixer4 m = new HashMixer4();
        int base = m.rawMixInt(x);
        int age = seed ^ base;
        int anneal = Integer.bitCount(age) ^ 0x3a4c1334 ^ seed * age;
        int folded = anneal ^ (Integer.reverseBytes(anneal) ^ age) - (Integer.bitCount(anneal) ^ 0x3a4c1334);
        Integer.bitCount(age);
        int round = 2;
        int curl;
        do {
            Integer.reverse(base);
            // curl is reassigned to the same sum on both rounds, so it ends as 1956128360 + seed +
            // folded.
            curl = 1956128360 + (seed + folded);
        } while (--round > 0);
        return Integer.rotateLeft(978064180, 17) + folded ^ curl;
    }

    /**
     * Returns a new array holding min(arr.length, 32) scaled copies; a null array gives an empty
     * one. Each element is multiplied by (k + 1) / (|sense| + 1) with k from 0 to 127, and state
     * and baseline carry into the next element.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        Integer.reverse(state);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        int baseline = 978064445;
        for (int i = 0; i < count; i++) {
            int[] marks = new int[2];
            // The cast keeps only the low 32 bits of the bit pattern. Example: 2.0 has bits
            // 0x4000000000000000, so b = 0.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int lift = baseline - Integer.rotateLeft(state, b & 31);
            Integer.reverse(lift);
            int sense = (lift + b) * 919;
            int acc = state + ((b | lift) ^ lift & 0x2f9 ^ (lift ^ lift));
            int rev = Integer.reverse(acc) ^ lift;
            int mark = lift - (rev ^ acc >>> (seed & 31));
            state = acc ^ seed * mark;
            baseline = mark ^ state - mark;
            marks[0] = (baseline | baseline) ^ baseline & 0x6b;
            marks[1] = (state + state) * 911;
            for (int k = 0; k < 2; k++) {
                sense = sense ^ Integer.bitCount(marks[k]) ^ sense << (state & 31);
            }
            // Casting sense to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). The divisor is at least 1, so there is no division by zero.
            // NaN stays NaN, and 0.0 stays 0.0.
            out[i] = arr[i] * (((Integer.rotateLeft(baseline, 7) - sense ^ state) & 0x7f) + 1.0) / (Math.abs((double) sense) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, reading
     * them last to first. Each output code is (mix & 63) + 32, so it lies between 32 (space) and
     * 95 (underscore). Null or empty input gives an empty string.
     */
    public String hashToText(String s) {
        int state = seed;
        int ember = 978063974;
        int frost = Integer.reverse(state) ^ 0x3a4c1266;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            int wrist = frost + (((state | state) ^ state & 0x103) - (frost ^ ember));
            for (int k = 0; k < 4; k++) {
                int cut;
                // The comparison uses the wrapped state - seed, so a large state can test as
                // smaller than wrist.
                if (state - seed <= wrist) {
                    cut = ember ^ wrist;
                } else {
                    wrist = ember | seed;
                    cut = ember & 0x2e;
                }
                wrist ^= cut;
            }
            int shift = wrist & 31;
            ember += Integer.rotateLeft(ember, shift) + Integer.rotateRight(wrist, g & 31);
            Integer.rotateLeft(ember, shift);
            for (int k = 0; k < 4; k++) {
                state ^= (wrist | state) ^ wrist & 0x211;
            }
            frost = (wrist + ember) * 295;
            // Masking to 6 bits and adding 32 maps the mix to character codes 32 through 95.
            buf.append((char) (((Integer.rotateLeft(ember, 5) + frost ^ state) & 63) + 32));
        }
        return buf.toString();
    }

    /**
     * Splits the first 64 characters, in order, into chunks, closing one when bit 2 of the mix is
     * clear. Concatenating the list gives back that prefix, and null or empty input gives an empty
     * list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int seam = 978063699;
        int weft = Integer.reverseBytes(state) ^ 0x3a4c1153;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(i);
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                // The wrapped product is compared with state; when they differ, weft is shifted
                // right by seam & 31.
                if ((seam + seed) * 337 != state) {
                    weft >>>= seam & 31;
                } else {
                    weft += seam - seed - (weft + next) * 447;
                }
            }
            int rib = seam + (state + state);
            state ^= state - state + (rib + state) * 919;
            int gap = rib - (rib + rib + Integer.rotateRight(weft, weft & 31));
            weft -= weft >> (g & 31) ^ (gap ^ gap);
            seam = gap ^ (weft >>> (seed & 31)) - ((seed | weft) ^ weft & 0x2d4);
            buf.append((char) g);
            // Only bit 2 decides a cut.
            if (((Integer.rotateLeft(seam, 27) - weft ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Scans up to the first 32 positions and returns the last index whose derived value equals
     * target, or -1 for a null or empty array or no match. m, spike and time carry across
     * positions, starting from seed ^ target.
     */
    public int indexOfHash(int[] arr, int target) {
        int m = seed ^ target;
        int spike = 978064354;
        int time = Integer.reverseBytes(m) ^ 0x3a4c13e2;
        int spec = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < spec; i++) {
            int v = arr[i];
            int plume = m - ((seed | m) ^ m & 0x171 ^ m + seed);
            int round = 2;
            do {
                // Exactly two rounds run, with round at 2 and then 1, and the test compares plume
                // - round with time.
                if (plume - round != time) {
                    spike -= seed + time;
                } else {
                    plume = spike + round + time * spike;
                }
            } while (--round > 0);
            int gate = time ^ Integer.rotateRight(plume, time & 31);
            time = gate ^ plume * gate;
            m = plume + (spike * spike - Integer.rotateRight(time, spike & 31));
            // Later matches overwrite hit, so the largest matching index wins.
            if ((Integer.rotateLeft(spike, 9) + time ^ m) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose derived value equals
     * target, or -1. A two-bit switch picks how dial or m changes each step, and only case 1 reads
     * the element itself.
     */
    public int indexOfMatch(int[] arr, int target) {
        int m = seed ^ target;
        int rung = 978064087;
        int tune = Integer.bitCount(m) ^ 0x3a4c12d7;
        int spec = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < spec; i++) {
            int v = arr[i];
            int dial = tune - (Integer.lowestOneBit(tune) ^ rung);
            int shift = m & 31;
            Integer.rotateLeft(dial, dial & 31);
            Integer.reverse(m);
            for (int k = 0; k < 3; k++) {
                rung = (rung & 0x57 ^ (rung | rung)) + (seed + dial) * 507;
            }
            rung ^= (m + m) * 349;
            // (dial + m) & 3 is 0 to 3, so default takes the value 3.
            switch ((dial + m) & 3) {
                case 0: rung -= (seed + dial) * 603 - (rung - rung);
                         break;
                case 1: dial = (Integer.highestOneBit(v) ^ dial) - (dial - dial);
                        break;
                case 2: m = seed + dial + (m << shift);
                        break;
                default: m -= (dial + seed) * 537 - seed * m;
                         break;
            }
            tune = ((rung | rung) ^ rung & 0x97) - Integer.rotateRight(dial, seed & 31);
            // Minus and plus bind tighter than XOR, so the compared value is (rotateLeft(rung, 17)
            // + tune) ^ m.
            if ((Integer.rotateLeft(rung, 17) + tune ^ m) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Returns min(64, max(0, n)) longs, and back counts down from len - 1: len = 3 gives back
     * values 2, 1 and 0. cue, pin and v carry from item to item, so each item depends on the ones
     * before it.
     */
    public List<Long> sequenceFromSeed(int n) {
        int cue = seed ^ n;
        int pin = 978063987;
        int v = Integer.reverseBytes(cue) ^ 0x3a4c1273;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            int tail = pin - (v + v);
            v = (tail + back) * 415 + (cue * tail ^ cue * back) ^ ((cue | cue) ^ cue & 0xec) + Integer.rotateLeft(tail, cue & 31);
            for (int round = 1; round > 0; round--) {
                cue = (v >>> (seed & 31)) + (Integer.reverseBytes(v) ^ tail);
                v += Integer.reverse(seed) ^ tail ^ (v ^ tail);
            }
            // Signed comparison; a tail with its top bit set makes the branch depend on that bit.
            if ((Integer.highestOneBit(v) ^ tail) <= tail) {
                pin = tail + ((back | v) ^ v & 0x46);
            } else {
                pin = tail - (Integer.reverseBytes(v) ^ tail ^ v >> (v & 31));
            }
            long hi = (long) (Integer.rotateLeft(pin, 11) ^ cue ^ v) << 32;
            // The high word packs pin, cue and v, and the low word is pin, masked so that it
            // cannot sign-extend.
            out.add(hi ^ (pin & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, and closes a chunk when bits 1 and 2 of the mix
     * are both clear. Concatenating the list gives back that prefix, and null or empty input gives
     * an empty list.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int trail = 978064207;
        int key = Integer.reverseBytes(state) ^ 0x3a4c134f;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(i);
            // Integer.highestOneBit(0) is 0, so this compares trail with state.
            if ((Integer.highestOneBit(0) ^ trail) == state) {
                state -= state + state;
            } else {
                key ^= (key + trail) * 505;
            }
            int plank = key ^ state * seed;
            state += seed * trail - ((state | g) ^ state & 0x25);
            trail -= state + plank - (trail + trail);
            int jam = Integer.reverse(plank) ^ trail;
            key = jam ^ ((jam | g) ^ jam & 0x30f);
            // state + state wraps, so a large state can still be at most the character code.
            if (state + state <= g) {
                state = trail + g ^ (seed + key) * 123;
                trail += Integer.reverseBytes(state) ^ key;
            } else {
                key += key - trail;
            }
            buf.append((char) g);
            // & 6 tests bits 1 and 2 together, so a cut needs both to be 0.
            if (((Integer.rotateLeft(trail, 31) ^ state ^ key) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns a running total: each slot holds flow after another packed value is subtracted, so
     * out[i] depends on all of the first i + 1 elements. The length is min(arr.length, 32), and
     * null gives an empty array.
     */
    public long[] buildLongs(int[] arr) {
        int cargo = seed;
        int berth = Integer.bitCount(cargo) ^ 0x3a4c11c8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long flow = 0;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int w = 0; w < 2; w++) {
                cargo = seed * 978063816;
            }
            int state = berth - seed - (berth >>> 8);
            cargo ^= (state | cargo) ^ state & 0x180;
            berth = state - ((0x3a4c11c8 ^ v) - 978063424);
            int round = 4;
            do {
                // & binds tighter than ^, so the test is ((berth | round) ^ (berth & 0xd6)) <= 5,
                // compared as signed.
                if (((berth | round) ^ berth & 0xd6) <= 5) {
                    cargo += Integer.highestOneBit(978063816) ^ berth;
                } else {
                    cargo ^= (berth >> (round & 31)) - (Integer.reverse(cargo) ^ 0x3a4c11c8);
                }
            } while (--round > 0);
            // The shift binds tighter than ^, so the packed high word is XORed with the masked
            // constant before the subtraction from flow.
            flow -= (long) (Integer.rotateLeft(978063816, 18) ^ cargo ^ berth) << 32 ^ (978063816 & 0xffffffffL);
            out[i] = flow;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, closing one when bits 0 and 2 of the
     * mix are clear, and keeps the leftover as the last chunk. Joining the array restores that
     * prefix, and null or empty input gives an empty array.
     */
    public String[] splitBoundaries(String s) {
        int state = seed;
        int tick = 978063537;
        int pulse = Integer.reverse(state) ^ 0x3a4c10b1;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(i);
            int mark = state + pulse;
            // & 3 gives 0 to 3, and default covers both 2 and 3.
            switch ((Integer.highestOneBit(mark) ^ tick) & 3) {
                case 0: pulse += (seed + tick) * 673;
                         break;
                case 1: pulse += (mark ^ pulse) + Integer.rotateLeft(mark, g & 31);
                         break;
                default: pulse ^= Integer.rotateLeft(pulse, pulse & 31) - (pulse - tick);
                         break;
            }
            int folded = (mark | mark) ^ mark & 0x198;
            int jolt = tick + (folded ^ (pulse + seed) * 455);
            state = mark ^ jolt * jolt;
            // pulse - state wraps before being compared with the character code.
            if (pulse - state <= g) {
                tick = pulse * g;
                state += state >>> (seed & 31);
            } else {
                tick = jolt + state + (jolt ^ Integer.lowestOneBit(seed));
            }
            buf.append((char) g);
            // & 5 tests bits 0 and 2, so a cut needs both to be 0.
            if (((Integer.rotateLeft(tick, 17) - pulse ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, not
     * the first, because each match overwrites hit. A null or empty array, or no match, gives -1.
     */
    public int findFirstMatch(int[] arr, int target) {
        int m = seed ^ target;
        int trench = 978064415;
        int tone = Integer.bitCount(m) ^ 0x3a4c141f;
        int spec = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < spec; i++) {
            int v = arr[i];
            int rev = tone + (m << (seed & 31));
            int pulse = trench ^ (seed ^ rev) + (Integer.bitCount(rev) ^ rev);
            // The four cases cover every value of (rev - seed) & 3; case 0 is the only one that
            // reads the element.
            switch ((rev - seed) & 3) {
                case 0: rev += Integer.rotateLeft(pulse, v & 31) - (pulse - pulse);
                        break;
                case 1: pulse -= rev * m;
                        break;
                case 2: m += pulse - m;
                        break;
                case 3: rev -= m >> (seed & 31);
                        break;
                default: rev = Integer.bitCount(rev) ^ m ^ rev + rev;
                         break;
            }
            int check = pulse - ((m + m) * 993 - Integer.rotateLeft(m, seed & 31));
            tone = rev ^ ((rev | check) ^ rev & 0x374);
            trench = check + Integer.rotateLeft(m, check & 31);
            // Parsed as ((rotateLeft(trench, 4) - tone) ^ m) == target.
            if ((Integer.rotateLeft(trench, 4) - tone ^ m) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Reads the first 64 characters from last to first and appends them in that order, so joining
     * the chunks gives that prefix reversed: abc becomes cba. A chunk closes when bit 1 of the mix
     * is clear.
     */
    public List<String> splitAtMarks(String s) {
        int state = seed;
        int root = 978064297;
        int sprout = Integer.bitCount(state) ^ 0x3a4c13a9;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            int wick = state ^ root * sprout;
            int sway = root - ((sprout ^ seed) - (wick + seed) * 307);
            int mixed = sway ^ (sway << (seed & 31)) + (wick + g);
            // sel is 0 to 3: 0 leaves sprout unchanged, 1 sets it to wick - mixed, and 2 or 3 use
            // the rotation form.
            int sel = ((wick | sprout) ^ wick & 0x38e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    sprout = Integer.rotateLeft(wick, mixed & 31) ^ Integer.rotateLeft(wick, wick & 31);
                } else {
                    sprout = wick - mixed;
                }
            }
            state = wick + sprout * wick;
            root = (state + g) * 307;
            buf.append((char) g);
            // Only bit 1 of the mix decides a cut.
            if (((Integer.rotateLeft(root, 16) ^ state ^ sprout) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order, one output character per input. Each output code
     * is (mix & 63) + 32, between 32 and 95. state and graze carry forward, so an output character
     * depends on every input character up to it.
     */
    public String hashEncode(String s) {
        int state = seed;
        int graze = 978063751;
        int latch = Integer.reverseBytes(state) ^ 0x3a4c1187;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder enc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = text.charAt(i);
            int divot = state + (latch + graze - (Integer.reverse(graze) ^ graze));
            int acc = divot + (latch * c + (divot - c));
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k++) {
                // Three passes add acc rotated by graze & 31 to itself, and the result wraps.
                acc += Integer.rotateLeft(acc, graze & 31);
            }
            graze -= (Integer.reverse(latch) ^ latch) + ((acc | c) ^ acc & 0x144);
            state = acc ^ c * graze - (graze ^ graze);
            // Parsed as ((rotateLeft(graze, 14) ^ state ^ latch) & 63) + 32.
            enc.append((char) (((Integer.rotateLeft(graze, 14) ^ state ^ latch) & 63) + 32));
        }
        return enc.toString();
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tail from
     * the running mix, so equal strings at different positions can get different keys. A null
     * entry contributes an empty prefix and a hash code of 0. The LinkedHashMap keeps keys in
     * order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] src) {
        int state = seed;
        int pivot = 978063893;
        int bolt = Integer.bitCount(state) ^ 0x3a4c1215;
        int count = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = src[i];
            int code = s == null ? 0 : s.hashCode();
            int chord = bolt - (pivot >>> (bolt & 31) ^ ((pivot | pivot) ^ pivot & 0x11b));
            // The four cases cover every value of (chord + state) & 3.
            switch ((chord + state) & 3) {
                case 0: chord += pivot * state;
                        break;
                case 1: state ^= state * chord;
                        break;
                case 2: state += (state | code) ^ state & 0x109;
                        break;
                case 3: pivot += pivot >> (seed & 31);
                        break;
                default: pivot -= chord ^ code;
                         break;
            }
            int next = pivot + ((Integer.highestOneBit(chord) ^ chord) - Integer.rotateRight(state, seed & 31));
            bolt = chord ^ next >>> (next & 31);
            pivot = next + (Integer.lowestOneBit(code) ^ bolt);
            // & 31 limits the tail value to 0 through 31, so toHexString yields 0 through 1f.
            // Example: a trimmed x with a value of 26 gives the key x1a.
            String tail = Integer.toHexString((Integer.rotateLeft(pivot, 25) + bolt ^ state) & 31);
            tail = (s == null ? "" : s.trim()) + tail;
            // merge starts a new key at 1 and adds 1 on each repeat.
            tally.merge(tail, 1, Integer::sum);
        }
        return tally;
    }

    /**
     * Returns min(arr.length, 32) scaled copies, and null gives an empty array. Each value is
     * multiplied by (k + 1) / (|drift| + 1) with k from 0 to 127, and state, beacon and drift
     * carry into the next element.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int beacon = 978063825;
        int drift = Integer.reverse(state) ^ 0x3a4c11d1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern reach the mix; 2.0 and 4.0 both give 0 here.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int round = 3;
            do {
                // The ternary is evaluated three times, with round at 3, 2 and 1, and each result
                // is subtracted from beacon.
                beacon -= ((state | seed) ^ state & 0x360) > drift ? state - seed : (Integer.highestOneBit(round) ^ drift) + (state ^ round);
            } while (--round > 0);
            drift ^= (seed + state) * 105;
            beacon ^= beacon * state - (beacon + drift) * 937;
            state += b ^ drift;
            // The double abs avoids int overflow for Integer.MIN_VALUE, and the divisor is at
            // least 1. NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(beacon, 9) ^ state ^ drift) & 127) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the chunks gives that prefix
     * reversed. A chunk closes when bit 1 of the mix is clear, and null or empty input gives an
     * empty list.
     */
    public List<String> splitDelimited(String s) {
        int state = seed;
        int drift = 978063593;
        int slate = Integer.bitCount(state) ^ 0x3a4c10e9;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int g = text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                drift ^= seed * drift;
                slate ^= (state | state) ^ state & 0x37b ^ Integer.rotateLeft(drift, slate & 31);
            }
            int invert = slate ^ (Integer.reverseBytes(drift) ^ slate);
            int mixed = drift - (drift * invert ^ state >>> (drift & 31));
            slate = invert ^ (Integer.reverse(state) ^ state);
            drift = mixed - (Integer.rotateRight(mixed, g & 31) - mixed * mixed);
            // Four rounds run with next at 3, 2, 1 and 0, so slate is shifted left by those
            // amounts in turn.
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                drift -= drift ^ drift;
                state ^= Integer.highestOneBit(state) ^ drift ^ slate << (next & 31);
            }
            buf.append((char) g);
            if (((Integer.rotateLeft(drift, 6) - slate ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and the seed into one int. A two-bit switch picks which of base, tail or h to
     * adjust first, then a three-entry staircase is folded into base.
     */
    public int mixPairInt(int a, int b) {
        int h = b ^ a ^ seed;
        int base = Integer.reverseBytes(h) ^ 0x3a4c1137;
        int tail = 978063671 - seed;
        // & 3 is 0 to 3, so default handles the value 3.
        switch (((base | seed) ^ base & 0x2c9) & 3) {
            case 0: base ^= (Integer.highestOneBit(seed) ^ h) - (tail + tail);
                    break;
            case 1: tail = base - base - (h + a);
                    break;
            case 2: h -= tail + tail + (base ^ a);
                    break;
            default: h += base + h + ((base | h) ^ base & 0x19a);
                     break;
        }
        int[] staircase = new int[3];
        int ascent = h + (base << (seed & 31) ^ h - h);
        int z = tail - (ascent - base);
        int altitude = z - ascent;
        staircase[0] = a + z;
        staircase[1] = Integer.rotateRight(base, altitude & 31);
        staircase[2] = (altitude + base) * 95;
        // Each pass XORs base with a value derived from itself, so the order of the staircase
        // entries matters.
        for (int i = 0; i < 3; i++) {
            base ^= base - staircase[i] - (z - seed);
        }
        int last = altitude + seed * base;
        // Parsed as (rotateLeft(z, 10) + base) ^ last.
        return Integer.rotateLeft(z, 10) + base ^ last;
    }

    /**
     * Mixes one int with the seed through two acc rounds and returns v ^ rotateLeft(w, 14) ^ (y +
     * y * v). Here v is the seeded input, not the caller's value.
     */
    public int mixInt(int v) {
        v = v ^ seed;
        int acc = 978063831;
        int rev = Integer.reverse(v) ^ 0x3a4c11d7;
        for (int i = 0; i < 2; i++) {
            acc = (v ^ acc) - acc * rev;
        }
        int t = acc + Integer.rotateRight(acc, acc & 31);
        int w = t + (rev - v ^ seed * t);
        int y = (w + v) * 129;
        // + and * bind tighter than ^, so the last term is y + y * v.
        return v ^ Integer.rotateLeft(w, 14) ^ y + y * v;
    }

    /**
     * Mixes v with the seed and picks a case from (978063729 + v) & 3. 978063729 leaves remainder
     * 1 when divided by 4, so v = 0 takes case 1 and v = 3 takes case 0.
     */
    public int mixWithSeed(int v) {
        int x = seed ^ v;
        int acc = 978063729;
        int rev = Integer.reverse(x) ^ 0x3a4c1171;
        switch ((978063729 + v) & 3) {
            case 0: acc = 0x3a4c1171 ^ Integer.lowestOneBit(seed);
                    break;
            case 1: x ^= (x >>> (rev & 31)) - ((0x3a4c1171 | rev) ^ 0x120);
                    break;
            case 2: acc = 0x3a4c1171 ^ ((rev + rev) * 511 - (Integer.reverse(seed) ^ rev));
                    break;
            case 3: rev -= Integer.rotateRight(x, x & 31) + (seed + 978063729) * 445;
                    break;
            default: acc = 978063729 - ((Integer.bitCount(978063729) ^ rev) - (978063729 + x));
                     break;
        }
        int y = Integer.rotateRight(x, seed & 31) - (v ^ acc);
        int z = y - (rev << (seed & 31) ^ x + seed);
        int w = x - ((z | rev) ^ z & 0x118);
        // Parsed as (rotateLeft(z, 1) ^ w) ^ (rev - (w - seed)).
        return Integer.rotateLeft(z, 1) ^ w ^ rev - (w - seed);
    }

    /**
     * Returns min(64, max(0, n)) longs. A two-bit switch and four signed comparisons steer cur and
     * anchor for each item, and the low word of each item is anchor.
     */
    public List<Long> sequenceFromMask(int n) {
        int acc = seed ^ n;
        int cnt = Integer.bitCount(acc) ^ 0x3a4c12fd;
        int anchor = 978064125;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            int shift = anchor & 31;
            int rot = acc ^ Integer.rotateLeft(acc, shift);
            int sum = rot + (anchor + rot);
            int cur = cnt + (sum - back);
            switch (Integer.rotateRight(cur, shift) & 3) {
                case 0: anchor ^= (cur | sum) ^ cur & 0x379;
                        break;
                case 1: anchor ^= cur * sum ^ (Integer.reverseBytes(anchor) ^ anchor);
                        break;
                default: cur -= anchor + cur;
                         break;
            }
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, and & binds tighter than ^.
                if (((anchor | k) ^ anchor & 0x195) >= anchor) {
                    cur -= cur ^ anchor;
                } else {
                    cur += (anchor >> (cur & 31)) - (anchor << (sum & 31));
                }
            }
            acc = (seed + anchor) * 271 + (cur ^ seed);
            cnt = cur ^ ((back | cur) ^ cur & 0x2a0) - (cur ^ acc);
            long hi = (long) (Integer.rotateLeft(anchor, 16) + cnt ^ acc) << 32;
            long lo = anchor & 0xffffffffL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Derives w from v and the seed, then returns rotateLeft((v + w) * 583, 23) ^ w ^ acc. After
     * the loop, acc is seed * 978064361.
     */
    public int mixOnce(int v) {
        int x = seed ^ v;
        int acc = Integer.reverseBytes(x) ^ 0x5da879f8;
        int spread = x - ((acc ^ acc) + (x + acc));
        int w = (spread ^ (spread + v) * 39) - (acc - v - 1787832098);
        Integer.rotateRight(w, seed & 31);
        for (int i = 0; i < 4; i++) {
            acc = seed * 978064361;
        }
        return Integer.rotateLeft((v + w) * 583, 23) ^ w ^ acc;
    }

    /**
     * Mixes a, b and the seed into d, e and f, then returns the gcd of |a| + (f & 255) + 1 and |b|
     * + (d & 255) + 1 XORed with f ^ (rotateLeft(d, 24) - y).
     */
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3a4c112e;
        int z = 978063662 + (x >> (y & 31));
        int state = z ^ Integer.rotateLeft(z, z & 31);
        int d = state - ((state + a) * 49 + (Integer.bitCount(x) ^ y));
        for (int i = 0; i < 3; i++) {
            // y * seed wraps, and this test does not change inside the loop, so all three passes
            // take the same branch.
            if (y * seed >= y) {
                x += d - seed;
            } else {
                x ^= d - y + (d ^ i);
            }
        }
        int e = x ^ (y + x) * 565;
        int f = e - ((e | e) ^ e & 0x383);
        long r1 = Math.abs((long) a) + (f & 255) + 1;
        // The offsets keep both gcd operands at least 1, so the % never sees zero.
        long r2 = Math.abs((long) b) + (d & 255) + 1;
        while (r2 != 0) {
            long t = r1;
            r1 = r2;
            r2 = t % r1;
        }
        return r1 ^ (f ^ Integer.rotateLeft(d, 24) - y);
    }

    /**
     * Returns a new array of min(arr.length, 32) ints, and null gives an empty one. state, pivot
     * and nudge carry across elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int pivot = 978063896;
        int nudge = Integer.reverseBytes(state) ^ 0x3a4c1218;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int pan = pivot - (Integer.rotateRight(state, seed & 31) ^ (state ^ pivot));
            // The wrapped product state * v is compared with state. With v = 1 the two are equal,
            // so the else branch runs.
            if (state * v < state) {
                int t = pan ^ Integer.rotateLeft(state, pan & 31) - (v ^ nudge);
                pan = t ^ t >>> (seed & 31);
            } else {
                nudge -= (nudge | pan) ^ nudge & 0x386;
            }
            pivot = pan - (pan << (state & 31) ^ (seed + nudge) * 975);
            int round = 3;
            // state is updated before the loop so that the three doubling passes start from the
            // new value.
            state = (state + nudge) * 3;
            do {
                state += pivot + state;
                pivot += ((state | pivot) ^ state & 0x319) + (nudge + pivot) * 401;
            } while (--round > 0);
            // Parsed as rotateLeft(pivot, 13) ^ state ^ nudge; all three carried values shape each
            // output.
            out[i] = Integer.rotateLeft(pivot, 13) ^ state ^ nudge;
        }
        return out;
    }

}
