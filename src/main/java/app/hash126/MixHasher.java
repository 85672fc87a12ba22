/*
 * Derives deterministic hashes, scrambled strings and bytes, weighted bucket counts, text
 * chunkings, relabelled maps and sorted or running-sum arrays from its inputs, each by running a
 * small integer state machine started from the public seed field. Every method reads seed, and
 * none assigns it, so changing seed between calls changes all later results. Everything else a
 * method needs lives in its own locals, so calls share no state; mixInt also builds a fresh
 * HashMixer on each call. Inputs are capped (strings at 64 characters, arrays at 32 elements,
 * matrices at 16 by 16, counts at 64), and null inputs behave like empty ones.
 */
package app.hash126;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {

    /**
     * Read by every method as a starting state or as a mixing term. It is public and mutable, so
     * the same arguments give different results after it changes.
     */
    public int seed = 229622;
    /**
     * Fixed when the object is built. The byte methods take a parameter also named key, which
     * shadows this field inside them.
     */
    public final long key;

    public MixHasher() {
        key = 338318871L;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a jagged matrix into a long. A null matrix,
     * an empty matrix, or rows that are all null leave state and mix at their seeded values, so
     * all of these give the same result.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x142a594c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching state or mix.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited from the last kept one back to index 0, so a 20-int row
                    // is read at indices 15 down to 0.
                    int value = matrix[r][cols - 1 - c];
                    int t = mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
                    Integer.rotateRight(338319692, 12);
                    for (int k = 0; k < 2; k++) {
                        // t ^ t is zero, so each pass subtracts the same constant, and the two
                        // passes lower state by twice that amount per element.
                        state += (t ^ t) - 338319628;
                    }
                    int rotated = Integer.rotateLeft(state, t & 0x1f);
                    for (int k = 0; k < 3; k++) {
                        Integer.lowestOneBit(value);
                        t = (rotated | k) ^ rotated & 0xd9;
                    }
                    state = rotated - (Integer.lowestOneBit(this.seed) ^ t);
                    int sd = this.seed;
                    // Precedence makes this t ^ ((constant + sd) * 199 - (t >>> shift)). The shift
                    // uses the low five bits of seed, the same bits Java keeps from any int shift
                    // count.
                    mix = t ^ (338319692 + sd) * 199 - (t >>> (sd & 0x1f));
                }
            }
        }
        // The int expression fills the high 32 bits after the shift. Because & binds tighter than
        // ^, the low 32 bits come from the masked constant alone.
        return (long) (Integer.rotateLeft(338319692, 16) ^ state ^ mix) << 32 ^ 338319692 & 0xffffffffL;
    }

    /**
     * Mixes one int, first through HashMixer.mixInt and then through a seed-dependent step, so the
     * result depends on both value and seed.
     */
    public int mixInt(int value) {
        int mixed = new HashMixer().mixInt(value);
        int x = seed ^ mixed;
        int y = 0x142a5908 ^ Integer.reverse(x);
        int z = y ^ ((y | y) ^ y & 0x3a);
        Integer.rotateLeft(z, mixed & 0x1f);
        Integer.reverse(z);
        int acc = x;
        // The same term is added four times, so acc ends as x + 4 * (bitCount(x) ^ x), wrapping on
        // overflow. For x = 1 that is 1 + 4 * (1 ^ 1) = 1.
        for (int k = 0; k < 4; k++) {
            acc += Integer.bitCount(x) ^ x;
        }
        int w = Integer.highestOneBit(x) ^ acc;
        // The low two bits pick the arm. Arms 0 and 1 rewrite acc, arms 2 and 3 rewrite w, and
        // both feed the return.
        switch ((Integer.bitCount(x) ^ w) & 3) {
            case 0 -> acc -= Integer.rotateRight(x, seed & 0x1f) ^ (w + w) * 613;
            case 1 -> acc = w + mixed;
            case 2 -> w -= (acc + x) * 169 ^ (x ^ acc);
            case 3 -> w *= mixed;
            default -> x += mixed + acc ^ w * w;
        }
        return Integer.rotateLeft(acc, 13) ^ x ^ w;
    }

    /**
     * Spreads the first 64 characters of text over seven weighted buckets. A null or empty text
     * returns seven zeros.
     */
    public int[] charHistogram7(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319862;
        int q = reversed ^ 0x142a59f6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int k = 0; k < n; k++) {
            // Characters are taken from index n - 1 down to 0, so a 100-character text contributes
            // indices 63 down to 0 and the rest is ignored.
            char ch = text.charAt(n - 1 - k);
            // Subtraction binds tighter than ^, so q - q is zero and t starts equal to state.
            int t = state ^ q - q;
            // The arm follows the evolving p and q. Only the default arm mixes in the character
            // itself.
            switch ((p ^ q) & 3) {
                case 0 -> {
                    int sd = this.seed;
                    t = t * sd + (Integer.highestOneBit(sd) ^ p);
                }
                case 1 -> q += Integer.rotateLeft(p, q & 0x1f) + (this.seed + q) * 143;
                case 2 -> q -= (q + q) * 457;
                default -> p = p & 0x4e ^ (ch | p);
            }
            p += q * q ^ q >>> (t & 0x1f);
            for (int r = 0; r < 2; r++) {
                q = p >>> (q & 0x1f);
                t += t + t ^ (p + p) * 283;
            }
            int u = t + (q - t);
            state = Integer.rotateRight(p, u + (p ^ u) & 0x1f);
            // Clearing the sign bit keeps the remainder in 0 to 6. Each character adds a weight of
            // (q & 3) + 1, between 1 and 4, so the bucket total lies between n and 4n.
            counts[((Integer.rotateLeft(p, 31) - q ^ state) & 0x7fffffff) % 7] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one printable output character,
     * so the output length equals min(length, 64).
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319341;
        int q = reversed ^ 0x142a57ed;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            // Multiplication binds first, so t = q ^ (state * p).
            int t = q ^ state * p;
            for (int r = 0; r < 2; r++) {
                // (state | state) is state, so the test compares state with the mask bits cleared
                // against the pass index. On pass 0 it holds only when state is negative, because
                // the mask leaves the sign bit alone.
                if (((state | state) ^ state & 0x228) < r) {
                    state -= (t | ch) ^ t & 0x1ee;
                } else {
                    p = t - this.seed;
                }
            }
            int u = (state & 0x3cd ^ (this.seed | state)) + t * t ^ p;
            state = t - ch - (Integer.lowestOneBit(ch) ^ u);
            q = (t + state) * 947;
            p = u + (state ^ q);
            // Six low bits plus 32 give code points 32 to 95, so every output character is
            // printable ASCII. For example, a masked value of 33 yields 'A'.
            out.append((char) (((Integer.rotateLeft(p, 11) - q ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads characters front to back and mixes each one in through reverseBytes and the state
     * words. Like scrambleString, it emits one character in 32 to 95 per input character, at most
     * 64.
     */
    public String mixChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319115;
        int q = reversed ^ 0x142a570b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            int[] parts = new int[4];
            char ch = text.charAt(k);
            parts[0] = (q | q) ^ q & 0x261;
            // reverseBytes moves the character's low byte to the top of the int. For 'A' (65) the
            // term is 0x41000000 before the XOR.
            parts[1] = Integer.reverseBytes(ch) ^ q;
            parts[2] = (p | ch) ^ p & 0x270;
            parts[3] = q * state;
            for (int r = 0; r < 4; r++) {
                q = parts[r] ^ state;
            }
            int t = Integer.reverseBytes(ch) ^ state;
            int sq = p * p;
            int u = q + (t - sq);
            int w = u - (sq + (state + u));
            p = state - ch + p * ch;
            for (int r = 0; r < 4; r++) {
                int sd = this.seed;
                p = ((state | sd) ^ state & 0x8c) - (state << (sd & 0x1f)) * sd;
            }
            q = w + (w + state ^ this.seed * state);
            // A left rotation by 31 equals a one-bit right rotation. The result is masked to six
            // bits and shifted into 32 to 95, as in scrambleString.
            out.append((char) (((Integer.rotateLeft(p, 31) ^ state ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count alone, so the same seed and count
     * always give the same list. A zero or negative count returns an empty list.
     */
    public List<Long> generateLongs(int count) {
        // count seeds x as well as setting the length, so the first element for count 3 need not
        // equal the first for count 4.
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int p = 338319801;
        int q = reversed ^ 0x142a59b9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t = x ^ x >> (q & 0x1f);
            p -= (p >> (p & 0x1f)) - (t - t);
            x = Integer.rotateRight(p, seed & 0x1f);
            int u = q - ((Integer.reverseBytes(p) ^ p) - Integer.rotateRight(x, x & 0x1f));
            int rounds = 3;
            // Subtraction binds before &, so the arm is (x - p) & 3. Arms 0 to 2 rewrite x, and
            // arm 3 rewrites u.
            switch (x - p & 3) {
                case 0 -> x ^= (u + p) * 95 ^ (Integer.reverse(x) ^ u);
                case 1 -> x = (p + p) * 437 + (u >>> (k & 0x1f));
                case 2 -> x = Integer.rotateLeft(p, k & 0x1f) + Integer.rotateLeft(x, u & 0x1f);
                case 3 -> u += (p + u) * 733 + (x ^ p);
                default -> p -= Integer.lowestOneBit(x) ^ x;
            }
            // The body runs before the test, so there are exactly three passes, with rounds 3, 2
            // and 1 each compared in turn.
            do {
                if (x >>> (seed & 0x1f) < rounds) {
                    u ^= ((p | u) ^ p & 0x11e) - Integer.rotateLeft(p, u & 0x1f);
                } else {
                    u += Integer.rotateLeft(x, u & 0x1f) - ((u | p) ^ u & 0x333);
                }
            } while (--rounds > 0);
            int w = Integer.highestOneBit(seed) ^ p;
            q = Integer.rotateRight(p, u & 0x1f) ^ w;
            // The high word is (rotateLeft(p, 7) + q) ^ x. The low word is p masked to 32 unsigned
            // bits, so a negative p cannot set the high bits through sign extension.
            out.add((long) (Integer.rotateLeft(p, 7) + q ^ x) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scans up to 32 values and reports a position whose derived code equals target. x and y carry
     * forward, so whether a position matches also depends on every earlier value.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = this.seed ^ target;
        int y = Integer.reverse(x) ^ 0x142a56bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last matching index wins. It stays -1 when
        // nothing matches, including for a null or empty array.
        int found = -1;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int t = y + (this.seed * y + (x ^ value));
            int sq = x ^ x * x;
            for (int r = 0; r < 4; r++) {
                t = (this.seed + 338319036) * 871;
            }
            for (int r = 0; r < 4; r++) {
                // The constant plus sq wraps around in int arithmetic, so a large sq can make the
                // sum negative and flip the branch.
                if (338319036 + sq <= t) {
                    t += (t << (t & 0x1f)) + Integer.rotateLeft(sq, value & 0x1f);
                } else {
                    t ^= t - sq;
                }
            }
            int sd = this.seed;
            y = t ^ (t ^ sd) - ((t | sd) ^ t & 0x107);
            x = (sq + value) * 43 + (sd ^ sq);
            if ((Integer.rotateLeft(338319036, 22) - y ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Combines two ints and seed into one int through a three-pass loop and a two-bit switch.
     */
    public int mixPair(int first, int second) {
        int m = second ^ first ^ seed;
        int r = Integer.reverseBytes(m) ^ 0x142a56d4;
        int t = m - (338319060 - m);
        int acc = t ^ (Integer.reverseBytes(first) ^ t ^ r * r);
        int u = 338319060 + r;
        int v = r - (u * 747 ^ u * 829);
        // base keeps 192 unless the default arm rewrites it. In that case the return adds
        // rotateLeft(192, 2), which is 768.
        int base = 192;
        for (int k = 0; k < 3; k++) {
            // Since 192 is 0xc0, acc ^ 0xc0 differs from 192 exactly when acc is nonzero. When acc
            // is 0 the step subtracts acc + v, that is v, and rotateRight(192, 0) is just 192.
            acc -= (acc ^ 0xc0) != 192 ? Integer.rotateRight(192, 0) ^ (v ^ 0xc0) : acc + v;
        }
        // lowestOneBit(192) is 64, whose low two bits are zero, so acc & 3 alone picks the arm.
        // Arm 1 sets acc to 0, because acc ^ acc is zero.
        switch ((Integer.lowestOneBit(192) ^ acc) & 3) {
            case 0 -> acc ^= (v + first) * 565 - ((v | 0xc0) ^ v & 0x3cc);
            case 1 -> acc ^= acc;
            default -> base = (Integer.bitCount(192) ^ v) - (acc - first);
        }
        int w = seed ^ acc;
        int z = Integer.rotateRight(acc, first & 0x1f) ^ w ^ v;
        // Addition binds before XOR, so the result is acc ^ (rotateLeft(base, 2) + z).
        return acc ^ Integer.rotateLeft(base, 2) + z;
    }

    /**
     * Derives one int per input value from a running state, then sorts those derived ints rather
     * than the inputs. The output length is min(length, 32), and a null array gives an empty one.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319265;
        int q = bits ^ 0x142a57a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            q ^= Integer.rotateRight(p, this.seed & 0x1f);
            state -= (this.seed | p) ^ p & 0x2da;
            int t = (p ^ Integer.reverse(q)) - (state >>> (q & 0x1f));
            // Each derived value also depends on every earlier element, through q, p and state.
            q = q + ((this.seed + state) * 725 ^ t + value) + ((state + t) * 661 ^ t * state);
            p = t - (t - value - (q + state));
            out[k] = Integer.rotateLeft(p, 3) ^ state ^ q;
        }
        // insertion sort
        for (int k = 1; k < n; k++) {
            int cur = out[k];
            int j;
            // Strict comparisons stop at equal values, so ties are never moved past each other.
            // Ascending order shifts larger elements right; descending order shifts smaller ones.
            for (j = k - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the gap the shifts left open. For out = {5, 2} ascending, 5 moves to index
            // 1, j reaches -1, and 2 lands at index 0.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is prefix, then the original
     * key text, then a hex suffix from the running state; the input map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is looked at. A null prefix becomes an
        // empty one.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int p = 338319839;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way when stored.
            String name = String.valueOf(e.getKey());
            int t = (this.seed | state) ^ state & 0x271;
            // state advances once per entry from p, t and itself, so an entry's suffix depends on
            // how many entries came before it.
            state = p - state + (p + p) * 259 - (p ^ t);
            Integer.bitCount(t);
            int u = state + t;
            for (int r = 0; r < 2; r++) {
                t -= (t | state) ^ t & 0x31a;
            }
            p = u + Integer.rotateLeft(u, t & 0x1f);
            // put replaces an existing entry, so when two generated keys coincide only the later
            // value survives. toHexString prints the suffix unsigned, without leading zeros.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 20) + t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives small offsets from first, second and seed, adds them to the absolute values of the
     * two inputs, and XORs the greatest common divisor of the results with mixing terms.
     */
    public long euclidMixFirst(int first, int second) {
        int m = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(m);
        int p = 338319781;
        int q = reversed ^ 0x142a59a5;
        // The constant shifted right by m's low five bits is never negative, so any negative m
        // takes the else branch.
        if (338319781 >>> (m & 0x1f) <= m) {
            int t = q ^ 338319781 << (first & 0x1f);
            q = t + ((Integer.highestOneBit(t) ^ t) + (m + first) * 769);
        } else {
            p = 0x142a59a5 ^ q - first;
        }
        int u = q - (m - first);
        int v = m + (seed + p + (p - first));
        int w = v + ((Integer.highestOneBit(v) ^ v) - (u ^ p));
        int z = u + ((seed + w) * 701 ^ u * w);
        int e = (Integer.bitCount(p) ^ w) - w * z;
        // (z - first) & 3 picks the arm. Arms 0 and 1 rewrite z, and arms 2 and 3 rewrite w.
        switch (z - first & 3) {
            case 0 -> z = z + e + (seed ^ w);
            case 1 -> z = (z | w) ^ w & 0x338;
            case 2 -> w += e + e + ((w | w) ^ w & 0x214);
            case 3 -> w -= z + e;
            default -> w += ((seed | z) ^ z & 0x101) - (w + z) * 757;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // a byte offset plus 1 makes both operands at least 1, so the first remainder is well
        // defined and the loop ends with their gcd in left.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (right != 0L) {
            // Worked example: left 16 and right 21 give remainders 16, 5, 1 and 0, and the loop
            // exits with left = 1.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term is sign-extended to long before the XOR, so a negative term sets all high
        // 32 bits of the result. Inside it, rotateLeft(e, 7) + z is summed before being XORed with
        // w.
        return left ^ (w ^ Integer.rotateLeft(e, 7) + z);
    }

    /**
     * Follows the same gcd-and-mix scheme as euclidMixFirst, with the offsets taken from t and p
     * after two short mixing loops.
     */
    public long euclidMixSecond(int first, int second) {
        int m = first ^ second ^ seed;
        Integer.reverseBytes(m);
        int p = 338318940;
        int q = 338318940 * m ^ seed * 338318940;
        int t = m - ((0x142a565c ^ q) - (q + first));
        Integer.lowestOneBit(t);
        for (int k = 0; k < 2; k++) {
            q += (q + t) * 69 ^ (Integer.lowestOneBit(q) ^ 0x142a565c);
        }
        // t >>> 28 keeps only t's top four bits, a value from 0 to 15.
        int u = q + (q + t) - (t >>> 28);
        for (int k = 0; k < 2; k++) {
            if (t - u == p) {
                p -= (t ^ t) + ((u | p) ^ u & 0x3d4);
            } else {
                u ^= u - seed - (t + t);
            }
        }
        // The offsets come from the low byte of t and of p, so each operand exceeds its absolute
        // input by 1 to 256.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (p & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (t ^ Integer.rotateLeft(p, 28) ^ u);
    }

    /**
     * A gcd-and-mix variant whose offsets come from w and v. The switch may change v, which feeds
     * the second operand, or q, which feeds only the final XOR.
     */
    public long euclidMixThird(int first, int second) {
        int m = first ^ second ^ this.seed;
        int q = Integer.reverseBytes(m) ^ 0x142a58bd;
        int t = m ^ (this.seed + 338319549) * 827 + (Integer.reverseBytes(first) ^ 0x142a58bd);
        // Additive operators bind before ^, so u = t - ((constant + t) ^ (t - constant)).
        int u = t - (338319549 + t ^ t - 338319549);
        int sd = this.seed;
        int v = q >>> (sd & 0x1f);
        // >> is an arithmetic shift, so for a negative u the shifted-in bits are ones.
        int w = u ^ u >> (u & 0x1f);
        switch ((Integer.reverseBytes(sd) ^ w) & 3) {
            case 0 -> v ^= (w + v) * 187;
            case 1 -> q ^= v + v + ((v | first) ^ v & 0xcf);
            case 2 -> q -= q * first - Integer.rotateLeft(w, first & 0x1f);
            default -> q = w << (w & 0x1f);
        }
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (w ^ Integer.rotateLeft(v, 23) ^ q);
    }

    /**
     * Derives one int per value, at most 32, then orders the derived ints with selection sort in
     * the requested direction.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int reversed = Integer.reverseBytes(this.seed);
        int p = 338319240;
        int q = reversed ^ 0x142a5788;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            q += q ^ p;
            Integer.lowestOneBit(value);
            int sd = this.seed;
            p -= p - sd;
            int t = (q | value) ^ q & 0x286;
            // The product wraps on overflow, so this signed comparison with value can go either
            // way when p + q is large.
            if ((p + q) * 627 > value) {
                q = (p + sd) * 917;
                p ^= (sd + p) * 207 ^ (Integer.reverse(q) ^ t);
            } else {
                t ^= p - sd + Integer.rotateRight(q, t & 0x1f);
            }
            int shift = value & 0x1f;
            // Only the low five bits of value set the rotation, so values 1 and 33 rotate t by the
            // same amount. Arms 0 and 1 rewrite q, and arms 2 and 3 rewrite t.
            switch (Integer.rotateRight(t, shift) & 3) {
                case 0 -> q += value * q;
                case 1 -> q = Integer.lowestOneBit(t) ^ p ^ this.seed * p;
                case 2 -> t = (t + p) * 301;
                case 3 -> t -= q << shift;
                default -> q -= p - this.seed;
            }
            out[k] = Integer.rotateLeft(p, 16) - q ^ t;
        }
        // selection sort
        for (int k = 0; k < n; k++) {
            // Each pass finds the extreme of the unsorted tail out[k..n-1] and swaps it into
            // position k. A strict comparison keeps the first of several equal extremes, and when
            // best equals k the swap changes nothing.
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value steers the mixing only through the low five
     * bits of its folded form, which serve as a shift count.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319644;
        int q = bits ^ 0x142a591c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[k];
            // XORing the two halves folds 64 bits into 32. For 0x100000001L both halves are 1, so
            // folded is 0.
            int folded = (int) (value ^ value >>> 32);
            int t = p - (p * state ^ (this.seed ^ p));
            p = t - ((t ^ q) - (t - t));
            for (int r = 0; r < 3; r++) {
                p ^= Integer.reverseBytes(p);
            }
            int shift = folded & 0x1f;
            q ^= (q >>> shift) - Integer.rotateLeft(p, shift);
        }
        // Packs rotateLeft(p, 3) + q, XORed with state, into the high word, and p unsigned into
        // the low word.
        return (long) (Integer.rotateLeft(p, 3) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, visiting the kept prefix from its last element back to
     * the first.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int p = 338319382;
        int q = reversed ^ 0x142a5816;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            // For a 40-element array, n is 32 and the elements are visited at indices 31 down to
            // 0.
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            // Runs two passes, with rounds 2 and then 1. The else arm mixes rounds into p, so the
            // two passes differ.
            do {
                if (q - state == 2) {
                    p ^= q ^ state;
                } else {
                    p = state - p + ((state | rounds) ^ state & 0x3be);
                }
            } while (--rounds > 0);
            // Both differences are zero, so t is 0, and the next line reduces to state = folded *
            // 517. For folded 2 that is 1034.
            int t = (q ^ q) - (state - state);
            int u = q << (q & 0x1f) ^ ((q | p) ^ q & 0x26a) ^ q;
            state = Integer.lowestOneBit(t) ^ t ^ (folded + t) * 517;
            p ^= Integer.rotateLeft(state, this.seed & 0x1f);
            q = u - (u - u);
            // Arms 0, 1 and the default change q, and arm 2 changes state.
            switch ((state ^ q) & 3) {
                case 0 -> q = (this.seed ^ state) - (q ^ Integer.bitCount(p));
                case 1 -> q += Integer.rotateLeft(state, q & 0x1f);
                case 2 -> state += Integer.reverse(q) ^ state;
                default -> q ^= q + q;
            }
        }
        return (long) (Integer.rotateLeft(p, 26) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, starting from key XOR seed. Here key
     * is the parameter, not the field.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int p = 338319174;
        int q = bits ^ 0x142a5746;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            // The byte is sign-extended when used in int arithmetic, so 0xFF enters as -1.
            byte value = bytes[k];
            for (int r = 0; r < 3; r++) {
                // & binds before ^, so the test is ((x | p) ^ (x & 0x26c)) < 1.
                if (((x | p) ^ x & 0x26c) < 1) {
                    x -= q - x - (Integer.reverseBytes(p) ^ x);
                } else {
                    x += p >>> (seed & 0x1f);
                }
            }
            int t = q + (q - value);
            for (int r = 0; r < 3; r++) {
                if (((x | t) ^ x & 0x34) >= p) {
                    t = (t + value) * 367 - (t & 0xa2 ^ (t | p));
                } else {
                    p ^= Integer.highestOneBit(r) ^ p;
                }
            }
            int u = t + Integer.rotateRight(x, seed & 0x1f);
            q = u - (u * p + (u - u));
            x = x - p - Integer.rotateLeft(p, seed & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(p, 5) - q ^ x);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. first enters through products with r, and seed
     * through several separate terms.
     */
    public int mixIntPair(int first, int second) {
        int m = second ^ first ^ this.seed;
        int r = Integer.reverse(m) ^ 0x142a5650;
        Integer.rotateLeft(m + (Integer.rotateRight(m, 16) + Integer.rotateRight(m, first & 0x1f)), r & 0x1f);
        int t;
        int rounds = 3;
        do {
            int prod = r * first;
            t = prod - ((338318928 + prod) * 525 + (r ^ r));
        } while (--rounds > 0);
        int[] parts = new int[4];
        int sd = this.seed;
        int u = 338318928 + r;
        int acc = t + ((r ^ sd) + u * 273);
        parts[0] = (acc + 338318928) * 203;
        parts[1] = u * 913;
        parts[2] = (sd | r) ^ r & 0xed;
        parts[3] = 338318928 * acc;
        // Each pass shifts r by the low five bits of one parts entry and rotates a constant by
        // acc's low five bits, so the passes depend on each other through acc.
        for (int k = 0; k < 4; k++) {
            acc += (r << (parts[k] & 0x1f)) + Integer.rotateLeft(338318928, acc & 0x1f);
        }
        return Integer.rotateLeft(338318928, 14) - (r + (acc + 338318928)) ^ acc;
    }

    /**
     * A gcd-and-mix variant whose second offset comes from p, after a loop in which p and m update
     * each other four times.
     */
    public long euclidMixFourth(int first, int second) {
        int m = first ^ second ^ this.seed;
        int reversed = Integer.reverse(m);
        int p = 338319762;
        int q = reversed ^ 0x142a5992;
        // k counts down from 3 to 0, and m is re-mixed with seed on each pass before q is set from
        // it.
        for (int k = 3; k >= 0; k--) {
            int sd = this.seed;
            m = m + sd ^ (0x142a5992 ^ sd);
            q = m * k;
        }
        int t = q ^ m - first;
        int u = t ^ Integer.lowestOneBit(first) ^ ((t | m) ^ t & 0x25f);
        // Each pass uses the previous p to change m, then uses the new m to set p, so the order of
        // the two statements matters.
        for (int k = 0; k < 4; k++) {
            m ^= p - this.seed - (u >>> (m & 0x1f));
            p = Integer.reverse(p) ^ m;
        }
        // & binds before ^, so v = (m & 0x332) ^ (m | u).
        int v = m & 0x332 ^ (m | u);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (p & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (v ^ Integer.rotateLeft(p, 15) ^ u);
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. A piece ends after any
     * character for which the test value's low two bits are zero.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319620;
        int q = bits ^ 0x142a5904;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Characters are read front to back, so joining the returned pieces rebuilds the first
            // min(length, 64) characters exactly.
            char ch = text.charAt(k);
            int[] parts = {state ^ q, (this.seed + p) * 821, p * q};
            for (int r = 0; r < 3; r++) {
                state += p - this.seed + (p - parts[r]);
            }
            // state ^ state is 0, so state becomes bitCount(state) ^ q.
            state = Integer.bitCount(state) ^ q ^ (state ^ state);
            p = (Integer.reverse(this.seed) ^ state) + (p + state) * 633;
            int t = p + state;
            // Arms 0 and the default change p, and arms 1 and 2 change q.
            switch (t & 3) {
                case 0 -> p = Integer.reverse(p) ^ q ^ (p ^ state) ^ p;
                case 1 -> q ^= Integer.rotateLeft(q, p & 0x1f);
                case 2 -> q = t * 431;
                default -> p += (q ^ q) - (q - p);
            }
            q ^= p ^ state;
            sb.append(ch);
            if (((Integer.rotateLeft(p, 2) - q ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A trailing piece that never met the test is still kept. A null or empty text gives an
        // empty array, because no piece is ever started.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * An eight-bucket version of the character histogram, again reading the first 64 characters
     * from last to first.
     */
    public int[] charHistogram8(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319610;
        int q = reversed ^ 0x142a58fa;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            if (state >>> (state & 0x1f) != 17) {
                q = (q ^ (q + state) * 833) + (state - ch - (p + state) * 853);
            } else {
                state -= q ^ state;
            }
            int sd = this.seed;
            state += (p | sd) ^ p & 0x2cb;
            q ^= sd * q;
            p -= state >>> (p & 0x1f);
            // Arms 0 and 1 change p or q. The default leaves state unchanged, because p ^ p is 0.
            switch ((Integer.reverse(state) ^ state) & 3) {
                case 0 -> p ^= q + state - this.seed * state;
                case 1 -> q ^= q - ch ^ q >> (state & 0x1f);
                default -> state ^= p ^ p;
            }
            // Masking then taking % 8 keeps buckets in 0 to 7, and each character again adds a
            // weight of 1 to 4.
            counts[((Integer.rotateLeft(p, 21) + q ^ state) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * A seven-bucket histogram in which characters enter only through highestOneBit, so 'a' (97)
     * and 'b' (98) both contribute 64.
     */
    public int[] charHistogram7Alt(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319398;
        int q = bits ^ 0x142a5826;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            p = (p ^ (p >> (p & 0x1f)) + state * q) * q;
            int t = state ^ (Integer.lowestOneBit(p) ^ state);
            state = t - (Integer.highestOneBit(ch) ^ p ^ t * p);
            q += Integer.highestOneBit(state) ^ q;
            for (int r = 0; r < 3; r++) {
                // & binds first, so the test is ((p | q) ^ (p & 0x203)) == p. When it holds, q
                // becomes 0, because u ^ u is zero.
                if (((p | q) ^ p & 0x203) == p) {
                    int u = q + p;
                    q = u ^ u;
                } else {
                    state -= q - this.seed;
                }
            }
            counts[((Integer.rotateLeft(p, 18) - q ^ state) & 0x7fffffff) % 7] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * An eight-bucket histogram that uses each character, read last to first, only as a rotation
     * count for q.
     */
    public int[] charHistogram8Alt(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319342;
        int q = reversed ^ 0x142a57ee;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int k = 0; k < n; k++) {
            // Only the low five bits of the character count here, so 'A' (65) and 'a' (97) both
            // rotate by 1.
            int t = state ^ Integer.rotateRight(q, text.charAt(n - 1 - k) & 0x1f) - (p ^ q);
            p -= (p + q) * 223 - (q << (t & 0x1f));
            q = p - q - (t & 0x307 ^ (q | t));
            int u = (q | q) ^ q & 0xbd;
            for (int r = 0; r < 2; r++) {
                // q * q wraps, so the test can fail for large q as well as small q. For q = 65536
                // the square wraps to 0.
                if (q * q >= 16) {
                    // q - q is 0, so q becomes the negation of q ^ reverseBytes(seed).
                    q = q - q - (q ^ Integer.reverseBytes(this.seed));
                } else {
                    p = ((u | q) ^ u & 0x302) + ((q | p) ^ q & 0x31d);
                }
            }
            state = u + this.seed * p;
            counts[((Integer.rotateLeft(p, 6) ^ state ^ q) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Keeps the same 16-by-16 cap and null-row skipping as hashIntMatrix, but reads columns left
     * to right and lets each value steer a shift and the switch.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319677;
        int q = reversed ^ 0x142a593d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int shift = value & 0x1f;
                    int t = q ^ (Integer.rotateRight(state, shift) ^ Integer.rotateRight(state, q & 0x1f));
                    // Multiplication binds before &, so the product's low two bits pick the arm.
                    // Arm 0 changes p, arm 1 changes t, and arms 2 and 3 change state.
                    switch ((p + value) * 781 & 3) {
                        case 0 -> p -= p * state ^ p * t;
                        case 1 -> t ^= state + t;
                        case 2 -> state += ((this.seed | t) ^ t & 0x33) - (t >> shift);
                        case 3 -> state = p >> (this.seed & 0x1f);
                        default -> state ^= (this.seed + state) * 331 ^ t >>> (t & 0x1f);
                    }
                    int u = p ^ (value ^ t ^ (t + t) * 987);
                    int v = t + (((t | t) ^ t & 0x103) + (t + state) * 621);
                    // The left shift by u's low five bits drops u's high bits, while >> by shift
                    // keeps the sign of state.
                    p = (u << (u & 0x1f)) + (state >> shift);
                    q = v + (((state | state) ^ state & 0x2a5) + (v << (state & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 28) - q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor built from the state and returns a
     * new array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319041;
        int q = reversed ^ 0x142a56c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern. Values that
            // differ only in higher bits, such as 1.0 and 2.0, both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int rotated = Integer.rotateLeft(q, bits & 0x1f);
            int sd = this.seed;
            int t = q ^ rotated - (state - sd);
            p = p - (state ^ sd) + t - Integer.rotateRight(t, t & 0x1f);
            int u;
            // bits * state wraps, so the branch follows a signed comparison of the wrapped product
            // with t.
            if (bits * state <= t) {
                u = t - (p - state);
                p -= this.seed * p ^ Integer.rotateLeft(p, state & 0x1f);
            } else {
                u = t << (p & 0x1f);
            }
            state += state + u;
            q = u ^ (state ^ p);
            // The factor is 1 to 128 divided by |q| + 1, for example 4 / 8 = 0.5 for a masked 3
            // and q = 7. q is widened to double before abs, so Integer.MIN_VALUE stays positive.
            // Because the factor is never zero or negative, zero, NaN and infinite inputs keep
            // their kind and sign.
            out[k] = values[k] * (((Integer.rotateLeft(p, 23) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Turns each of up to 32 ints into a packed long and returns the running sums, so out[k] is
     * the sum of terms 0 through k.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319702;
        int q = bits ^ 0x142a5956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            p -= (p | state) ^ p & 0x152 ^ (state + value) * 575;
            for (int r = 0; r < 2; r++) {
                // The product wraps, so the test can also hold for large state. The else arm
                // updates state in place before the second pass.
                if ((state + state) * 977 < 10) {
                    p += Integer.highestOneBit(state) ^ p;
                } else {
                    state ^= state - this.seed;
                }
            }
            q = (q ^ state * p - ((p | state) ^ p & 0x2ef)) + (p + p);
            state = (state + (Integer.rotateRight(p, value & 0x1f) ^ state + value) + p) * 489;
            // Long addition wraps silently past Long.MAX_VALUE. The term is packed as in
            // generateLongs, with p as the unsigned low word.
            sum += (long) (Integer.rotateLeft(p, 14) + q ^ state) << 32 ^ p & 0xffffffffL;
            out[k] = sum;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes from key XOR seed. Each input byte affects its own output and later ones
     * only through its low five bits, used as a left-shift count for q.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int p = 338319428;
        int q = bits ^ 0x142a5844;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = bytes[k];
            int t = p + (q + p) * 241;
            // Addition binds before &, so the arm is (t + x) & 3. Arms 0 and 2 change t, arm 1
            // changes x, and the default changes q.
            switch (t + x & 3) {
                case 0 -> t += Integer.rotateLeft(x, q & 0x1f);
                case 1 -> x ^= q ^ x ^ (x + x) * 119;
                case 2 -> t ^= ((t | t) ^ t & 0x3c) + (q >> (seed & 0x1f));
                default -> q = (q + t) * 845;
            }
            p = t - q - (t + x);
            x -= q << (value & 0x1f);
            out[k] = (byte) (Integer.rotateLeft(p, 28) - q ^ x);
        }
        return out;
    }

    /**
     * Replaces each of up to 32 ints with a derived int. value enters only when q is updated, so
     * it shapes later elements as well as its own.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319693;
        int q = bits ^ 0x142a594d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int t = p - p * q;
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(q, this.seed & 0x1f) != t) {
                    t = Integer.rotateRight(state, q & 0x1f) + q * state;
                } else {
                    state ^= t;
                }
            }
            p = t ^ Integer.reverseBytes(state);
            // Precedence groups this as (q ^ (p - value + (q ^ p))) + (p + state) * 435.
            q = (q ^ p - value + (q ^ p)) + (p + state) * 435;
            out[k] = Integer.rotateLeft(p, 4) - q ^ state;
        }
        return out;
    }

    /**
     * Copies entries into a new ordered map, appending to prefix plus key a hex suffix mixed from
     * the key's hashCode and from state carried over from earlier entries.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319659;
        int q = bits ^ 0x142a592b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The suffix depends on the key text and on the running state, so equal key text at
            // different positions can still get different suffixes.
            int hash = name.hashCode();
            int sd = this.seed;
            // | and ^ bind below + and -, so t = ((state + ...) | p) ^ (p & 0x364) ^ (q - sd).
            int t = (state + ((q + hash) * 227 - (p ^ q)) | p) ^ p & 0x364 ^ q - sd;
            int u = t & 0x363 ^ (sd | t) ^ p >> (t & 0x1f);
            int v = Integer.rotateLeft(u, u & 0x1f) ^ ((p | q) ^ p & 0x362) + ((p | hash) ^ p & 0x84);
            q += p >> (hash & 0x1f) ^ (Integer.highestOneBit(q) ^ q);
            // reverse(0) is 0, so this reduces to state = p + v.
            state = v + (p - v + (Integer.reverse(0) ^ v));
            // Each pass adds q + state to p, then uses the new p to lower state, so the three
            // passes couple p and state.
            for (int r = 0; r < 3; r++) {
                p += q + state;
                state -= q * p;
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 17) ^ state ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A running-sum version of cumulativeLongs with a different state update. Each term packs
     * (rotateLeft(p, 30) - q) ^ state over p.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319473;
        int q = reversed ^ 0x142a5871;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int sd = this.seed;
            int t = state + (state ^ sd ^ (q ^ value));
            Integer.rotateRight(t, sd & 0x1f);
            for (int r = 0; r < 3; r++) {
                // t - t is 0, so q is 0 after this loop whatever it was before.
                q = t - t;
            }
            p ^= Integer.rotateRight(p, p & 0x1f) + (Integer.lowestOneBit(q) ^ t);
            // Arm 0 and the default change p, arm 1 sets t to zero, and arm 2 changes q.
            switch ((this.seed ^ t) & 3) {
                case 0 -> p -= (value | p) ^ p & 0x3d3;
                case 1 -> t ^= t;
                case 2 -> q ^= Integer.rotateRight(p, q & 0x1f) ^ (t + p) * 333;
                default -> p -= t - value;
            }
            state = t ^ (Integer.bitCount(t) ^ p) - Integer.rotateRight(q, t & 0x1f);
            sum += (long) (Integer.rotateLeft(p, 30) - q ^ state) << 32 ^ p & 0xffffffffL;
            out[k] = sum;
        }
        return out;
    }

    /**
     * A gcd-and-mix variant whose offsets come from z = v * t and from w.
     */
    public long euclidMixFifth(int first, int second) {
        int m = first ^ second ^ this.seed;
        int r = Integer.reverseBytes(m) ^ 0x142a59c6;
        int t = r & 0x32b ^ (r | first);
        int u = 338319814 - (338319814 + t) * 51;
        int sd = this.seed;
        int v = m - ((m ^ first) + ((m | sd) ^ m & 0x99));
        // Arm 0 changes v, and arms 1 to 3 change t.
        switch (((u | first) ^ u & 0x104) & 3) {
            case 0 -> v ^= Integer.lowestOneBit(v) ^ u;
            case 1 -> t = t & 0x158 ^ (t | v);
            case 2 -> t -= ((v | first) ^ v & 0x326) - (u ^ first);
            case 3 -> t += (t + v) * 467 ^ (sd + t) * 365;
            default -> v = t >> (t & 0x1f);
        }
        // u - (seed + u) is -seed under wraparound, so w, and with it the second operand's offset,
        // depends only on seed. With the initial seed 229622 that offset is 11.
        int w = u - (this.seed + u);
        int z = v * t;
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (z ^ Integer.rotateLeft(w, 22) ^ t);
    }

    /**
     * Cuts the first 64 characters into a list of pieces, reading them last to first. Joining the
     * pieces gives that prefix reversed, so "abc" rejoins as "cba".
     */
    public List<String> chunkList(String text) {
        int state = this.seed;
        int p = Integer.reverseBytes(state) ^ 0x142a57f5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int t = p ^ p * 338319349 - (state ^ ch);
            int u = t + (t + state ^ (Integer.highestOneBit(338319349) ^ state));
            p = u - (u >> (state & 0x1f) ^ u + ch);
            state += state * p - 2057436746;
            for (int r = 0; r < 3; r++) {
                p ^= (338319349 << (this.seed & 0x1f)) - ((p | 0x142a57f5) ^ p & 0x3e5);
            }
            sb.append(ch);
            // The cut test looks only at bit 2. When that bit is set, the current piece keeps
            // growing.
            if (((Integer.rotateLeft(338319349, 7) - p ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales up to 32 doubles the same way scaleDoubles does, but the factor comes only from
     * state, p and q, never from the input values.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338318874;
        int q = bits ^ 0x142a561a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            Double.doubleToLongBits(values[k]);
            int t = p + (p + p);
            q = ((this.seed | t) ^ t & 0xc4) - q * state;
            state ^= t + q;
            for (int r = 0; r < 4; r++) {
                state ^= (Integer.reverseBytes(state) ^ state) - ((q | state) ^ q & 0x41);
            }
            p = q * q + Integer.rotateLeft(q, this.seed & 0x1f);
            // The multiplier is 1 to 128 over |q| + 1, so each output keeps its input's sign, and
            // zero stays zero.
            out[k] = values[k] * (((Integer.rotateLeft(p, 10) ^ state ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. value enters through x and again in the final expression.
     */
    public int mixIntAlt(int value) {
        int x = this.seed ^ value;
        int reversed = Integer.reverse(x);
        int p = 338319696;
        int q = reversed ^ 0x142a5950;
        // The selector is built only from constants, so the same arm runs on every call, whatever
        // value and seed are.
        switch ((Integer.reverse(338319696) ^ 0x142a5950) & 3) {
            case 0 -> x += x * x;
            case 1 -> x -= Integer.bitCount(x) ^ 0x142a5950;
            case 2 -> {
                int flipped = Integer.reverse(x) ^ x;
                p = 338319696 * this.seed + flipped;
            }
            default -> {
                int sd = this.seed;
                x -= x * sd - sd * x;
            }
        }
        int t = x - ((p | x) ^ p & 0x2ea);
        int u = p + (p * q + Integer.rotateRight(p, t & 0x1f));
        int v = t + ((u + t) * 873 - Integer.rotateLeft(u, u & 0x1f));
        return Integer.rotateLeft((value | v) ^ v & 0xb0 ^ u, 10) - (q - (q + v + q * u)) ^ v;
    }

    /**
     * Mixes one int with seed. The final ternary uses a shift-and-rotate form unless t equals
     * value.
     */
    public int mixIntThird(int value) {
        int x = this.seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int p = 338319195;
        int q = reversed ^ 0x142a575b;
        // Each pass XORs x * value into p, then sets q to 2q + p.
        for (int r = 0; r < 2; r++) {
            p ^= x * value;
            q += q + p;
        }
        int t = q + x;
        int sd = this.seed;
        int u = p ^ t * 599 - (p ^ sd);
        int v = u + (((q | sd) ^ q & 0x55) - u * x);
        // The chosen arm is added to reverse(seed) ^ q, rotated left by 18, added to q and XORed
        // with x.
        return Integer.rotateLeft((t != value
                ? x << (v + ((x | x) ^ x & 0x1f9) & 0x1f) ^ Integer.rotateLeft(x, q & 0x1f)
                : (x >> (value & 0x1f)) + (v + value) * 115) + (Integer.reverse(this.seed) ^ q), 18) + q ^ x;
    }

    /**
     * Replaces each of up to 32 ints with a derived int from state, p and q. value feeds q and the
     * rotation of q, so it also shapes later elements.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int p = 338319509;
        int q = reversed ^ 0x142a5895;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            state += Integer.rotateRight(p, state & 0x1f) ^ (p + p) * 137;
            q -= Integer.reverse(this.seed) ^ state;
            int t = p + state * p;
            // Arms 0, 1 and the default change state, and arm 2 changes q.
            switch (Integer.rotateLeft(t, this.seed & 0x1f) & 3) {
                case 0 -> state += (t << (t & 0x1f)) - (state >>> (state & 0x1f));
                case 1 -> state ^= state + t;
                case 2 -> q ^= state + state ^ Integer.rotateLeft(q, this.seed & 0x1f);
                default -> state ^= (state >> (this.seed & 0x1f)) - (q - value);
            }
            q += t ^ value;
            state ^= Integer.rotateRight(q, t & 0x1f) + (q ^ t);
            p = t ^ Integer.rotateLeft(q, value & 0x1f);
            out[k] = Integer.rotateLeft(p, 31) - q ^ state;
        }
        return out;
    }

    /**
     * A map relabelling variant in which the key's hashCode can enter the suffix through one
     * branch.
     */
    public Map<String, String> mixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319818;
        int q = reversed ^ 0x142a59ca;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int t = state ^ q - p;
            p = p + p * p - (t >>> (t & 0x1f));
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1. The first arm fires only when bitCount(q) ^ q
            // equals the current count.
            do {
                if ((Integer.bitCount(q) ^ q) == rounds) {
                    q -= p - t ^ (q ^ p);
                } else {
                    t ^= t - q + ((t | q) ^ t & 0xed);
                }
            } while (--rounds > 0);
            int u;
            // This branch is the only one that uses the key's hash, so entries taking the else
            // branch get a suffix that does not depend on their key text.
            if ((Integer.reverseBytes(this.seed) ^ q) > t) {
                t = (t ^ Integer.highestOneBit(hash)) + ((hash | q) ^ q & 0x387);
                u = q + t;
            } else {
                u = this.seed * t;
            }
            state = t + u;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 8) ^ state ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts labels built from each of the first 32 items: the trimmed item plus a hex suffix from
     * the running state. Identical labels are merged, and the map keeps the order of first
     * appearance.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319799;
        int q = reversed ^ 0x142a59b7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String item = items[k];
            // A null item counts with hash 0 and an empty base, so its label is just the hex
            // suffix.
            int hash = item == null ? 0 : item.hashCode();
            int shift = hash & 0x1f;
            int t = state + (Integer.rotateLeft(p, shift) - (q << (state & 0x1f)));
            q = p >> (p & 0x1f);
            if (q << shift != hash) {
                state = t + (t + t) * 37;
                p -= this.seed + p;
            } else {
                state = this.seed ^ q ^ q + q;
            }
            // Masking to five bits keeps the suffix in 0 to 1f, in lower-case hex. " a" and "a"
            // trim alike but have different hashes, so they share a label only when their suffixes
            // also match.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(p, 30) - q ^ state) & 0x1f);
            // A new label starts at 1 and an existing one is incremented, so three equal labels
            // end at 3.
            Integer current = counts.get(label);
            int count = 1;
            if (current != null) {
                count = 1 + current;
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Follows the same derive-then-insertion-sort scheme as sortIntsOrdered with its own state
     * update. The derived ints, not the inputs, are sorted.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 338319273;
        int q = bits ^ 0x142a57a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int sd = this.seed;
            int t = q + (state + sd);
            int u = t ^ (sd ^ t ^ ((p | state) ^ p & 0x286));
            int v = u ^ p * u;
            v += state + p - (p + p);
            state = (v >> (p & 0x1f)) - v;
            int sd2 = this.seed;
            int w = p + state;
            q = v * sd2 - (p + p) + (w * 553 - ((p | p) ^ p & 0x62));
            // w * 677 wraps, so the branch follows a signed comparison of the wrapped product with
            // value.
            if (w * 677 <= value) {
                q = q + ((p ^ sd2) + (q - sd2)) ^ w;
            } else {
                p += (p + q) * 327 + ((sd2 | p) ^ p & 0x16);
            }
            out[k] = Integer.rotateLeft(p, 24) - q ^ state;
        }
        for (int k = 1; k < n; k++) {
            int cur = out[k];
            int j;
            // As in sortIntsOrdered, strict comparisons leave equal values in place and the
            // direction flag only swaps the comparison.
            for (j = k - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Scans up to 32 values for one whose derived code equals target and returns the last matching
     * index, or -1. x, p and q carry over between positions.
     */
    public int findIndexOf(int[] values, int target) {
        int x = this.seed ^ target;
        int reversed = Integer.reverse(x);
        int p = 338318951;
        int q = reversed ^ 0x142a5667;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int t = p + (((p | q) ^ p & 0x81) + (p >> (q & 0x1f)));
            int sd = this.seed;
            int u = (q >> (sd & 0x1f)) - x * value;
            int shift = u & 0x1f;
            // u is shifted right by its own low five bits to pick the arm. In arm 1, x - x is 0,
            // so q simply becomes u.
            switch (u >>> shift & 3) {
                case 0 -> q = u - (t & 0x2b6 ^ (t | t));
                case 1 -> q = u + (x - x);
                case 2 -> q = sd * x;
                default -> q = u - (t << shift);
            }
            p = Integer.rotateRight(x, value & 0x1f) - (value + q);
            x += q ^ x;
            if ((Integer.rotateLeft(p, 13) - q ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Combines two ints and seed into one int through a four-pass loop and a two-bit switch.
     */
    public int mixPairAlt(int first, int second) {
        int m = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(m);
        int p = 338318995;
        int q = reversed ^ 0x142a5693;
        // m and first do not change inside the loop, so each pass lowers p by the same amount. q
        // is then rebuilt from the new p and the old q.
        for (int k = 0; k < 4; k++) {
            p -= (m | first) ^ m & 0x310;
            q = Integer.rotateLeft(p, seed & 0x1f) - Integer.rotateLeft(q, m & 0x1f);
        }
        int t = p ^ (m ^ p) ^ q * q - (Integer.highestOneBit(q) ^ m);
        int u = t - first - (t << (m & 0x1f));
        int shift = q & 0x1f;
        // Whenever the shift is 2 or more, the two low bits of u << shift are zero and arm 0 runs.
        switch (u << shift & 3) {
            case 0 -> m ^= seed + m + m * u;
            case 1 -> u = ((m | q) ^ m & 0x380) - u * m;
            case 2 -> u -= q * m + Integer.rotateLeft(u, shift);
            default -> m += ((seed | m) ^ m & 0x399) + Integer.rotateRight(m, first & 0x1f);
        }
        int w = q + (q + m + (u ^ m));
        return Integer.rotateLeft((first + m) * 597, 5) ^ m ^ w;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces cut after a character when the
     * test value's three low bits are zero. Joining the returned array rebuilds that prefix.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int p = 338319144;
        int q = reversed ^ 0x142a5728;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int t = q - (q * q + q * ch) - (state + p);
            state ^= (t | state) ^ t & 0x3cd;
            // r counts from 3 down to 0, so p ^= p + r runs with 3, 2, 1 and then 0.
            for (int r = 3; r >= 0; r--) {
                state += p >>> (t & 0x1f);
                p ^= p + r;
            }
            q = t ^ ((t | ch) ^ t & 0x3a);
            p -= ((state | state) ^ state & 0x251) - Integer.rotateRight(q, p & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(p, 31) ^ state ^ q) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * A map relabelling variant whose suffix can mix the key's hashCode into q inside a two-pass
     * loop.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int p = 338319724;
        int q = reversed ^ 0x142a596c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int sd = this.seed;
            int t = state + (((p | sd) ^ p & 0x105) + (q ^ p));
            q += (q >> (q & 0x1f)) - (p - q);
            int u = ((sd | p) ^ p & 0x3a) + (t - p);
            int v = u - (u + q) * 741;
            state = t + (q + q) * 577;
            // Two passes, with r = 1 and then 0. The hash enters only when the first arm is taken.
            for (int r = 1; r >= 0; r--) {
                if (((q | state) ^ q & 0x352) < state) {
                    q += Integer.reverse(q) ^ q ^ q - hash;
                } else {
                    v -= (q | q) ^ q & 0x28 ^ state + r;
                }
            }
            p = v - state * q - (Integer.reverse(state) ^ q);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 11) ^ state ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Front-to-back chunking into a list. A piece is cut when bits 0 and 2 of the test value are
     * both zero.
     */
    public List<String> chunkListAlt(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int p = 338319849;
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int rounds = 2;
            do {
                Integer.reverse(this.seed);
                // Each pass sets p to p - (reverseBytes(rounds) ^ p), first with rounds 2 and then
                // with 1.
                p -= Integer.reverseBytes(rounds) ^ p;
            } while (--rounds > 0);
            int t = rotated ^ (this.seed + p) * 681;
            state = t + t - Integer.rotateRight(p, shift);
            int u = t - (state ^ ch ^ this.seed + state);
            sb.append(ch);
            // Addition binds before ^, so the test is (state ^ (rotateLeft(p, 6) + u)) & 5.
            if (((state ^ Integer.rotateLeft(p, 6) + u) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * A relabelling variant in which the key's hashCode picks the switch arm and sets one rotation
     * count.
     */
    public Map<String, String> saltKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 338319133;
        int q = reversed ^ 0x142a571d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            q += q * p + q * q;
            p -= p - p;
            // Arm 1 resets state to seed, since state - (state - seed) is seed. Arm 3 leaves state
            // unchanged, because p - p is 0.
            switch ((q ^ hash) & 3) {
                case 0 -> q ^= Integer.rotateRight(state, hash & 0x1f) - ((hash | q) ^ q & 0x1d6);
                case 1 -> state -= state - this.seed;
                case 2 -> q ^= p * q;
                case 3 -> state ^= p - p;
                default -> q += state * q - (Integer.reverse(q) ^ p);
            }
            q ^= (state ^ q) + Integer.rotateRight(state, q & 0x1f);
            // + binds first, so t = p ^ p ^ (p + p), which is 2 * p.
            int t = p ^ p ^ p + p;
            p = t - ((t | t) ^ t & 0x232);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 23) - q ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
}
