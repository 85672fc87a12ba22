/*
 * Offers independent routines that turn ints, longs, bytes, strings, grids and maps into scrambled
 * ints, longs, arrays, bucket maps or chunk lists, each with its own constants and mixing steps.
 * The public mutable field state is the one value every routine shares: each routine reads it as a
 * seed, and none of the shown methods writes it. Output therefore depends only on the arguments
 * and the current state, and assigning state between calls changes every later result. Null inputs
 * are treated as empty, and inputs are cut to 16, 32 or 64 elements or characters. The pair
 * routines end in a gcd loop, and seedFromInt first passes its argument through MixHasher3.mixInt.
 */
package app.hash55;

import app.hash116.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Xor/rotate/multiply mixing routines over ints, longs, bytes and strings.
 * Array and string inputs are capped at a fixed length (32, 16 or 64).
 */
public final class HashMixer8 {

    /**
     * Seed read by every routine, often copied into a local such as base. It is public and not
     * final, so code outside the class can change it. Two instances with the same state give the
     * same results for the same arguments.
     */
    public int state = 634100;
    public final long key;

    /**
     * Every instance gets the same fixed key, so instances differ only through state.
     */
    public HashMixer8() {
        this.key = 300311619L;
    }

    /** Mixes a pair of ints, then runs a Euclidean remainder loop over the two sizes. */
    public long mixPair(int a, int b) {
        // Xor is symmetric, so swapping a and b gives the same x. Later steps use a alone (the
        // rotate amount, acc * a, the first gcd operand), so the final result still depends on
        // argument order.
        int x = a ^ b ^ state;
        // The mask a & 0x1f keeps the rotate distance in 0..31. Subtraction binds tighter than the
        // xor that follows it here and elsewhere.
        int y = (Integer.bitCount(x) ^ 0x11e6656a) + (Integer.rotateLeft(x, a & 0x1f) + (300311914 - a));
        int acc = state + 600623828;
        int r = y - (Integer.reverseBytes(acc) ^ y);
        Integer.bitCount(acc);
        for (int round = 0; round < 2; round++) {
            r ^= (state ^ x) + (x + acc);
        }

        // The do-while tests --steps after each pass, so the body runs exactly four times, with
        // steps equal to 4, 3, 2 and 1.
        int steps = 4;
        do {
            if (Integer.rotateLeft(x, x & 0x1f) <= r) {
                acc ^= state ^ r;
            } else {
                r -= Integer.lowestOneBit(x) ^ x;
            }
        } while (--steps > 0);

        // The two xors with x cancel, so folded is the bit count of state, a value from 0 to 32.
        int folded = x ^ (Integer.bitCount(state) ^ x);
        int mixed = folded - (acc * a - (r + folded));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a masked byte
        // (0..255) plus 1 makes each operand at least 1, so the gcd loop below never starts with a
        // zero operand.
        long m1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm: the pair shifts left one step per pass, and when the new divisor is
        // zero, prev holds the gcd. Trace m1=12, m2=18: (18,12), (12,6), (6,0), which returns 6
        // xor the mix.
        while (true) {
            long prev = m1;
            m1 = m2;
            if (m1 == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // flips all 32 upper bits of the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 30) - r);
            }
            m2 = prev % m1;
        }
    }

    /** Running long value per input element; each entry is the accumulated value so far. */
    public long[] hashEach(int[] values) {
        int h = state;
        Integer.reverse(h);
        // A null array acts like an empty one. Only the first 32 elements are used, and out has
        // that many entries.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        int carry = 300312448;
        long mix = 0L;
        // h is never reassigned inside the loop, so rotated, spread and stateShift are the same
        // each pass. Only v and carry change from element to element.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int sketch = carry ^ h ^ h << shift;
            int stateShift = h & 0x1f;
            int rotated = Integer.rotateLeft(h, stateShift);
            int spread = rotated ^ state + rotated;
            int folded = Integer.rotateLeft(h, shift) ^ spread;
            int step;
            // The second branch runs only when folded ^ h is exactly 28. Every other value takes
            // the first branch, which also rotates carry by the state-derived shift.
            if ((folded ^ h) != 28) {
                carry = Integer.rotateLeft(folded, stateShift);
                step = sketch - ((h << (sketch & 0x1f)) + (v + folded) * 217);
            } else {
                step = sketch - ((folded | folded) ^ folded & 0x7b);
                carry = folded;
            }

            // & binds tighter than ^, so the subtracted long has step mixing in its high 32 bits
            // and carry as an unsigned low word. mix is never reset, so out[i] accumulates the
            // effect of elements 0..i; changing an early element changes every later entry.
            mix -= (long) (step ^ (Integer.rotateLeft(carry, 21) ^ h)) << 32 ^ carry & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /** Maps each input int to a scrambled int. */
    public int[] scrambleInts(int[] values) {
        int rolling = state;
        int pivot = 300311712;
        int jitter = Integer.reverseBytes(rolling) ^ 0x11e664a0;

        // Null input gives an empty array, and at most 32 values are scrambled.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int k = values[i];
            int base = state;

            // The shift binds tighter than ^, and the right term reads (jitter*jitter) ^ (jitter -
            // base). Overflow wraps silently, as in all int arithmetic here.
            int step = (rolling ^ rolling << (k & 0x1f)) - (jitter * jitter ^ jitter - base);
            jitter -= step - jitter ^ (pivot ^ jitter);
            // pivot + pivot may overflow and flip sign, so which branch runs can change abruptly
            // for large pivots.
            if (pivot + pivot >= jitter) {
                jitter = k + step - (Integer.reverseBytes(step) ^ step);
                pivot += (pivot + step) * 953 ^ pivot * jitter;
            } else {
                pivot ^= Integer.rotateRight(pivot, base & 0x1f);
            }

            rolling = step - ((pivot + step) * 31 ^ step + step);
            // In each round pivot is updated first, and rolling then uses the new pivot. The >> is
            // arithmetic, so a negative pivot shifts in ones.
            for (int round = 0; round < 2; round++) {
                pivot -= (pivot >> (rolling & 0x1f)) - (pivot + rolling) * 395;
                rolling ^= rolling + pivot - (Integer.bitCount(state) ^ pivot);
            }

            // rolling, pivot and jitter all carry over to the next element, so each output also
            // depends on every earlier input, not just on values[i].
            out[i] = Integer.rotateLeft(pivot, 16) ^ rolling ^ jitter;
        }
        return out;
    }

    /** Sorts the (reversed) inputs into three buckets, storing each value xor-masked. */
    public Map<Integer, List<Integer>> bucketizeMod3(int[] values) {
        int pivot = state;
        int salt = 300312579;
        int folded = Integer.bitCount(pivot) ^ 0x11e66803;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are read from last to first, so the mixing chain and each bucket's list
            // order follow the reversed input.
            int v = values[n - 1 - i];

            int d = 3;
            // The post-decrement test runs the body three times, with d equal to 2, 1 and 0
            // inside.
            while (d-- > 0) {
                int base = state;
                if (((folded | base) ^ folded & 0x27e) != 20) {
                    // folded ^ folded is zero, so this pass subtracts pivot - v from folded.
                    folded -= pivot - v - (folded ^ folded);
                } else {
                    folded ^= pivot + base + base * salt;
                }
            }

            int m = (salt ^ Integer.rotateLeft(salt, folded & 0x1f)) + (folded + v);
            salt = (m ^ m) + (Integer.reverseBytes(folded) ^ pivot);

            int shift = v & 0x1f;
            // The shift applies before & 3, so when v & 0x1f is 2 or more, the low two bits are
            // zero and op is 0. For example, v = 5 shifts pivot left by 5 and always selects case
            // 0.
            int op = pivot << shift & 3;

            switch (op) {
                case 0 -> pivot -= state + pivot ^ salt * v;
                case 1 -> pivot += Integer.rotateRight(folded, shift);
                case 2 -> pivot ^= (salt ^ v) + Integer.rotateLeft(pivot, state & 0x1f);
                default -> pivot -= (Integer.reverse(state) ^ folded) + (folded + folded);
            }

            // Masking with 0x7fffffff clears the sign bit before %, since Java's % keeps the sign
            // of the dividend. The bucket is always 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(salt, 8) - folded ^ pivot) & 0x7fffffff) % 3;

            // Lists are created on first use, so the map holds at most three keys, only for
            // buckets that received a value, in the order they were first hit. Empty or null input
            // returns an empty map.
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            // Each stored value is the input xored with folded as it stood for that element, so
            // recovering v needs that same folded value.
            bin.add(v ^ folded);
        }
        return buckets;
    }

    /** Seeded int hash of the first 64 characters. */
    public int hashString(String raw, int seed) {
        int pivot = seed ^ state;
        int swapA = Integer.reverse(pivot) ^ 0x11e664c6;
        int swapB = 300311750;

        // A null string is treated as "". Only the first 64 UTF-16 chars are hashed.
        String s = (raw == null) ? "" : raw;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // pivot and swapA are recomputed from swapB and state at the start of every character.
            // For an empty string the loop is skipped, and the result comes from the seed-derived
            // starting values.
            pivot = swapB ^ state;
            swapA = Integer.rotateLeft(pivot, state & 0x1f);

            for (int round = 0; round < 3; round++) {
                // The doubled and multiplied swapA can overflow, so this signed comparison with
                // the round number 0..2 depends on wrapped values.
                if ((swapA + swapA) * 913 < round) {
                    pivot ^= swapB * pivot + pivot * pivot;
                } else {
                    swapA += (Integer.bitCount(swapB) ^ swapA) - (swapB ^ pivot);
                }
            }

            // The multiply happens before & 3, so op is in 0..3 and picks one of the numbered
            // cases.
            int op = swapA * c & 3;

            switch (op) {
                case 0 -> pivot = swapB - c + (pivot + state);
                case 1 -> swapA += Integer.reverseBytes(swapB) ^ swapA ^ swapB << (pivot & 0x1f);
                case 2 -> swapB -= state * swapB;
                case 3 -> swapB -= swapB * pivot;
                default -> swapB = (c + pivot) * 673 + (swapB >> (swapA & 0x1f)) ^ swapB;
            }
        }

        // Read as (rotateLeft(swapB, 26) + swapA) ^ pivot, since + binds tighter than ^.
        return Integer.rotateLeft(swapB, 26) + swapA ^ pivot;
    }

    /** Seeded byte-by-byte scramble. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int s = seed ^ state;
        int pivot = Integer.reverseBytes(s) ^ 0x11e666e4;
        int swapA = 300312292;

        // A null array gives an empty result. At most 32 bytes are processed, one output byte per
        // input byte.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // When b is used in int arithmetic it is sign-extended, so bytes 0x80..0xFF enter the
            // mix as negative ints.
            byte b = data[i];
            int base = state;

            // & binds tighter than ^, so the last term is (s | base) ^ (s & 0x183).
            pivot = s + s + pivot * s - ((s | base) ^ s & 0x183);
            int mix = swapA + (s + swapA) * 827;
            s = s << (base & 0x1f) ^ mix - base;
            swapA = mix ^ ((mix | mix) ^ mix & 0x22);

            int opB = (swapA ^ b) & 3;

            switch (opB) {
                // s -= s - base leaves s equal to base.
                case 0 -> s -= s - base;
                // >>> fills with zeros, so s is non-negative unless the shift is 0.
                case 1 -> s = pivot >>> (swapA & 0x1f);
                case 2 -> pivot *= base;
                default -> swapA -= (s ^ swapA) + (swapA - b);
            }

            // The post-decrement test runs the body four times. Which branch runs depends on
            // whether swapA rotated by pivot's low five bits equals pivot.
            int e = 4;
            while (e-- > 0) {
                if (Integer.rotateLeft(swapA, pivot & 0x1f) != pivot) {
                    s ^= (swapA | pivot) ^ swapA & 0xeb ^ (swapA + b) * 883;
                } else {
                    s += swapA ^ s ^ state * swapA;
                }
            }

            // The cast keeps only the low 8 bits of (rotateLeft(swapA, 29) + pivot) ^ s.
            out[i] = (byte) (Integer.rotateLeft(swapA, 29) + pivot ^ s);
        }
        return out;
    }

    /** Encodes the reversed text as printable ASCII (32..95), one char per input char. */
    public String encodeText(String text) {
        int h = state;
        int acc = 300312405;
        int s = Integer.reverseBytes(h) ^ 0x11e66755;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so output char i comes from input char n-1-i, and
            // the output has exactly n chars.
            char c = t.charAt(n - 1 - i);

            int spread = acc - (Integer.rotateLeft(acc, s & 0x1f) + acc * s);
            int mixed = spread ^ Integer.rotateRight(spread, h & 0x1f) + (Integer.lowestOneBit(c) ^ spread);

            int round = 3;
            // round starts at 3 and the body runs for 3, 2 and 1, so h is multiplied and shifted
            // three times per char.
            do {
                s ^= s - h;
                h -= (h + round) * 753;
            } while (--round > 0);

            acc = mixed ^ (mixed + s) * 155;
            Integer.rotateRight(acc, s & 0x1f);
            s = Integer.reverse(h) ^ acc ^ (Integer.lowestOneBit(c) ^ acc);

            // & 0x3f gives 0..63, and adding 32 maps that to 32..95, from space to underscore. A
            // masked value of 33 becomes char 65, 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 26) ^ h ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Digests a long array, folding each long to an int first. */
    public long hashLongArray(long[] a) {
        int s = state;
        int z = 300312016;
        int h = Integer.reverseBytes(s) ^ 0x11e665d0;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];

            // v ^ v >>> 32 folds the long's two halves together, the same fold Long.hashCode uses,
            // before the int mixing.
            s = s * s ^ ((int) (v ^ v >>> 32) ^ h);
            // The first branch runs whenever z * s differs from z. The else branch needs z * s to
            // equal z exactly after wrapping, for example when s is 1.
            if (z * s != z) {
                h += (s << (h & 0x1f)) - h * h;
            } else {
                s += Integer.rotateRight(h, state & 0x1f);
            }

            int w = z - (h + h);
            h -= s - w ^ h * h;
            int q = w ^ Integer.rotateRight(h, w & 0x1f) + Integer.rotateRight(h, state & 0x1f);
            z = q ^ ((q + h) * 499 ^ s + q);
        }

        // The high 32 bits are rotateLeft(z, 12) ^ s ^ h, and the low 32 bits are z read as
        // unsigned. Null or empty input returns this mix of the starting values.
        return (long) (Integer.rotateLeft(z, 12) ^ s ^ h) << 32 ^ z & 0xffffffffL;
    }

    /** Digests up to a 16x16 grid row by row; null rows are skipped. */
    public long hashMatrix(int[][] grid) {
        int p = state;
        int acc = 300312348;
        int x = Integer.bitCount(p) ^ 0x11e6671c;

        // At most 16 rows and 16 columns per row are read. A null grid gives the digest of the
        // starting values.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped but still counts toward the 16-row limit. Rows may have
            // different lengths.
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];

                // sel is recomputed from p before each cell and chooses which of p, acc or x the
                // switch updates.
                int sel = (p + p) * 953 & 3;

                switch (sel) {
                    case 0 -> p ^= (p | v) ^ p & 0x24f ^ (Integer.reverse(v) ^ p);
                    case 1 -> acc ^= x << (p & 0x1f) ^ x - v;
                    case 2 -> x += (x << (state & 0x1f)) + Integer.rotateLeft(p, acc & 0x1f);
                    default -> acc -= (state + acc) * 507 - Integer.rotateLeft(x, v & 0x1f);
                }

                int u = x - (p ^ p);
                int w = u ^ (u ^ v) - (acc + u) * 923;
                int q = acc - (v * p ^ (p ^ acc));
                x = w ^ (q >> (w & 0x1f) ^ p - p);
                // acc is replaced by q - q*q rather than added to, but q itself includes the
                // previous acc, so earlier cells still carry forward.
                acc = q - q * q;
            }
        }

        return (long) (Integer.rotateLeft(acc, 8) + x ^ p) << 32 ^ acc & 0xffffffffL;
    }

    /** Digests a long array, folding each long to an int first. */
    public long digestLongs(long[] a) {
        int p = state;
        int acc = 300311867;
        int x = Integer.reverseBytes(p) ^ 0x11e6653b;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {

            long l = a[i];
            // Same high/low fold as Long.hashCode, so longs differing only in ways that cancel
            // under xor give the same h.
            int h = (int) (l ^ l >>> 32);

            int s = (p + h) * 495;
            for (int round = 0; round < 2; round++) {
                s ^= Integer.reverse(x);
            }

            // z is in 0..3. Values 2 and 3 both take the default branch.
            int z = 3 & Integer.rotateLeft(x, s & 0x1f);

            switch (z) {
                case 0 -> p ^= (Integer.reverse(p) ^ p) ^ (p + s);
                case 1 -> x -= s >> (p & 0x1f);
                default -> p ^= (x | h) ^ (x & 0x2d9);
            }

            // >> is arithmetic, so for negative p the shift adds a negative term.
            x = (x ^ s) + (p >> (p & 0x1f));
            // acc is overwritten each element, but s includes p and x, which carry state from all
            // earlier elements.
            acc = s - (h + s) * 551;
        }

        return (long) (Integer.rotateLeft(acc, 3) - x ^ p) << 32 ^ acc & 0xffffffffL;
    }

    /** Encodes the reversed text as printable ASCII (32..95), one char per input char. */
    public String scrambleText(String text) {
        int h = state;
        int x = 300312204;
        int p = Integer.reverseBytes(h) ^ 0x11e6668c;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Input is read from the last char to the first, and output order matches that
            // reversed order.
            char c = t.charAt(n - 1 - i);
            int base = state;

            p -= (p ^ c) - (x ^ base);
            x += (p ^ h) + (h - base);

            // Subtraction binds tighter than &, so m is the low two bits of x - h. Value 3 leaves
            // p unchanged.
            int m = x - h & 3;
            switch (m) {
                case 0 -> Integer.rotateLeft(p, x & 0x1f);
                case 1 -> p = (Integer.bitCount(x) ^ x) - p * c;
                case 2 -> p += x ^ c;
                default -> { }
            }

            h = (p + p) * 421 - ((p | x) ^ p & 0x1f8);

            // Same 32..95 printable mapping as encodeText, but from this routine's own x, p and h.
            out.append((char) (((Integer.rotateLeft(x, 11) - p ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Maps each input int to a mixed int. */
    public int[] permuteInts(int[] a) {
        int h = state;
        int x = 300312324;
        int s = Integer.reverseBytes(h) ^ 0x11e66704;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // & binds tighter than ^, so the test is ((s | h) ^ (s & 0x62)) >= 26, a signed
            // comparison.
            if (((s | h) ^ s & 0x62) >= 26) {
                h = h + (x << (v & 0x1f) ^ s + s) + (x + s) * 635;
            } else {
                x = (Integer.bitCount(state) ^ s) + v * s;
            }

            int t = (h | s) ^ s & 0x1ef;
            s -= t * s;
            h = t + ((state + s) * 951 + (Integer.reverseBytes(t) ^ t));
            // x ^ x ^ s reduces to s, so after this line x equals s.
            x ^= x ^ s;

            // Read as (rotateLeft(x, 5) - s) ^ h.
            out[i] = Integer.rotateLeft(x, 5) - s ^ h;
        }
        return out;
    }

    /** Produces min(64, max(0, seedVal)) longs derived from the seed. */
    public List<Long> expandToLongs(int seedVal) {
        int h = state ^ seedVal;
        int p = 300312484;
        int x = Integer.reverseBytes(h) ^ 0x11e667a4;

        List<Long> result = new ArrayList<>();
        // The seed also sets the count: a negative seed gives an empty list, seedVal = 5 gives 5
        // longs, and seedVal = 100 is capped at 64.
        int max = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < max; i++) {
            // k counts down from max-1 to 0 and enters both p and x, so the same step uses
            // different shifts at each position.
            int k = max - 1 - i;
            int base = state;

            // >>> before & 3 gives a selector in 0..3, drawn from the bits of x at the
            // state-derived position.
            int sel = x >>> (base & 0x1f) & 3;
            switch (sel) {
                case 0 -> x = x * p ^ (h + p) * 631;
                case 1 -> h = (h & 0x290 ^ (h | h)) - p * x;
                case 2 -> p -= h + x;
                default -> h += p + h ^ ((p | base) ^ p & 0x1e);
            }

            p += x * k + (h ^ k);
            x = (x >> (base & 0x1f)) - (x >> (k & 0x1f)) - ((p ^ k) + (base + h) * 789);

            // Same packing as the digest routines: high word from p, x and h, low word p as
            // unsigned. Each long is boxed into the list.
            result.add((long) (Integer.rotateLeft(p, 31) - x ^ h) << 32 ^ p & 0xffffffffL);
        }
        return result;
    }

    /** Copies the map with each key prefixed by seed and suffixed by a hex tag. */
    public Map<String, String> rekeyMap(Map<String, String> input, String seed) {
        int h = state;
        int x = 300311928;
        int s = Integer.reverseBytes(h) ^ 0x11e66578;

        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns a new empty map, not null.
        if (input == null) return out;

        String pre = (seed == null) ? "" : seed;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so null and "null" keys
            // hash alike.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            h = h - hash + ((x | s) ^ x & 0x11);
            int w = x + x * x;
            for (int round = 0; round < 2; round++) {
                // round is 0 or 1, so s is compared unshifted and then shifted right by one with
                // zero fill. The comparison with w is signed.
                if (s >>> (round & 0x1f) <= w) {
                    w -= Integer.rotateRight(s, hash & 0x1f);
                } else {
                    h -= Integer.rotateRight(s, w & 0x1f) - (h - state);
                }
            }

            int u = s + h;
            x = w + (u * 619 - u) ^ h - state;

            // toHexString gives lowercase hex without leading zeros and shows negative ints as
            // eight digits. If two entries produce the same new key, the later put replaces the
            // earlier value.
            String k2 = pre + k + Integer.toHexString(Integer.rotateLeft(x, 29) ^ h ^ s);
            // Null values become the string "null". Entries keep the input map's iteration order.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints into one. */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int z = 300311923;
        int y = Integer.reverse(x) ^ 0x11e66573;
        int w = x - (Integer.bitCount(state) ^ 0x11e66573);
        int mixed = w - (y << (w & 0x1f));

        // Read as (mixed - a) & 3. Cases 0 and 1 replace z, and cases 2 and 3 change mixed
        // instead.
        int selA = mixed - a & 3;
        switch (selA) {
            case 0 -> z = y * mixed;
            case 1 -> z = y ^ mixed;
            case 2 -> mixed += Integer.reverseBytes(state) ^ 0x11e66573;
            default -> mixed -= (mixed | 0x11e66573) ^ mixed & 0x5a;
        }

        // >>> treats mixed as unsigned, so the added term is non-negative.
        int acc = mixed + (mixed >>> (state & 0x1f));
        Integer.highestOneBit(y);
        Integer.rotateRight(acc, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            z ^= Integer.reverseBytes(state) ^ acc;
        }

        int tail = acc + (acc >>> (z & 0x1f));
        // Parses as (rotateLeft(...) + y) ^ tail. The inner multiply by 403 wraps on overflow.
        return Integer.rotateLeft(z + (tail + y - (z + tail) * 403), 10) + y ^ tail;
    }

    /** Folds the reversed string into an int. */
    public int foldString(String s, int salt) {
        int x = salt ^ state;
        int z = 300311753;
        int y = Integer.bitCount(x) ^ 0x11e664c9;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are folded from last to first, so reversing the string changes the
            // result.
            char c = t.charAt(n - 1 - i);

            int w = y - ((z | x) ^ z & 0x1c1 ^ z << (y & 0x1f));

            // kit is built from x and z before the inner loop changes x. Its last entry, x ^ x, is
            // 0, so the third pass sets x to w*0 - rotateLeft(x, 0), which is -x.
            int[] kit = {x ^ z, (state | z) ^ z & 0x27f, x ^ x};
            for (int j = 0; j < 3; j++) {
                int part = kit[j];
                x = w * part - Integer.rotateLeft(x, part & 0x1f);
            }

            // c & 0x1f uses the char's low five bits as the rotate distance, so chars 32 apart,
            // such as 'A' and 'a', rotate z by the same amount.
            z += state * w + Integer.rotateRight(z, c & 0x1f);
            int u = w + ((c | w) ^ w & 0x2f3);
            y = u ^ ((u | u) ^ u & 0x247);
        }

        return Integer.rotateLeft(z, 17) - y ^ x;
    }

    /** Keyed byte-by-byte mask. */
    public byte[] maskBytes(byte[] data, int key) {
        int k = key ^ state;
        int x = 300312066;
        int y = Integer.bitCount(k) ^ 0x11e66602;

        // At most 32 bytes are masked. Null input gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // b is sign-extended when added, so high bytes subtract from the sum.
            int u = (Integer.lowestOneBit(k) ^ x) + (y + b);
            y = u + (x - u);

            int sel = y - y & 3;
            switch (sel) {
                case 0 -> y = (Integer.reverse(state) ^ x) - (k + b) * 213;
                case 1 -> y += (state + y) * 741;
                case 2 -> y += (k << (x & 0x1f)) + ((y | b) ^ y & 0x11c);
                case 3 -> x += y - state - (x + y);
                default -> x = y & 0x137 ^ (y | b);
            }

            // Read as ((b | y) ^ (y & 0x10b)) + (highestOneBit(y) ^ k). highestOneBit returns 0
            // only when y is 0.
            k += ((b | y) ^ y & 0x10b) + (Integer.highestOneBit(y) ^ k);
            int w = x - (Integer.lowestOneBit(state) ^ k);
            x = w + (y - w);

            // Only the low 8 bits of the mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(x, 19) ^ k ^ y);
        }
        return out;
    }

    /** Splits the text into chunks at positions chosen by the running mix. */
    public String[] splitChunks(String s) {
        int h = state;
        int acc = 300312296;
        int m = Integer.reverseBytes(h) ^ 0x11e666e8;

        // Null is treated as "", and only the first 64 chars are split.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int r = acc + h;
            int d = 1;
            // The post-decrement loop runs exactly once, with d equal to 0 inside.
            while (d-- > 0) {
                m = r * r;
                r -= m * r ^ (state + h) * 747;
            }

            h = h >> (state & 0x1f) ^ (r + h) * 593;
            int w = r ^ (h - r ^ r * h);
            acc = w - ((m ^ w) + w * m);

            cur.append(c);
            // The current char is appended before the test, so each chunk ends with the char that
            // triggered the cut and no chunk is empty.
            if (((Integer.rotateLeft(acc, 24) ^ h ^ m) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover chars form a final chunk. Joining all chunks gives back the first 64 chars, and
        // empty input returns an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Index of the last element whose mixed value equals target, or -1. */
    public int indexOfMatch(int[] a, int target) {
        int x = state ^ target;
        int z = 300311907;
        int y = Integer.reverseBytes(x) ^ 0x11e66563;

        // Only the first 32 elements are checked.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int w = y + ((x + y) * 623 ^ (Integer.reverseBytes(v) ^ z));
            int u = w - (w >> (w & 0x1f));
            int shift = v & 0x1f;
            Integer.rotateLeft(z, shift);
            Integer.rotateRight(u, shift);
            x = Integer.rotateLeft(z, u & 0x1f);
            y = u ^ ((v | z) ^ z & 9) + (Integer.highestOneBit(u) ^ x);
            // z -= y + z leaves z equal to -y.
            z -= y + z;

            // best is overwritten on every match, so the last matching index is returned. -1 means
            // no element among the first 32 matched.
            if ((Integer.rotateLeft(z, 5) ^ x ^ y) == target) best = i;
        }

        return best;
    }

    /** Mixes a pair of ints, then runs a Euclidean remainder loop over the two sizes. */
    public long pairDigest(int a, int b) {
        int k = a ^ b ^ state;
        int m = 300312231;
        int x = Integer.reverse(k) ^ 0x11e666a7;

        // Subtraction binds first, so this is k + ((k*k) ^ (300312231 - a)).
        int z = k + (k * k ^ 300312231 - a);
        int r = x + (x + a) * 519;

        int rr = z ^ z * a + (Integer.reverseBytes(a) ^ z);
        int rz = r - ((r ^ rr) + 300312231);

        // Two rounds, each lowering rr and then updating m with the new rr.
        for (int t = 0; t < 2; t++) {
            rr -= rz + m + (rz ^ m);
            m ^= Integer.rotateLeft(rz, m & 0x1f) - (rr ^ m);
        }

        // Same gcd setup as mixPair: both operands are at least 1, and the loop stops once the
        // remainder reaches zero.
        long h1 = Math.abs((long) a) + (rr & 0xff) + 1L;
        long h2 = Math.abs((long) b) + (m & 0xff) + 1L;
        while (true) {
            long prev = h1;
            h1 = h2;
            if (h1 == 0L) {
                // The int mix is sign-extended before being xored into the long gcd.
                return prev ^ (rr ^ Integer.rotateLeft(m, 8) ^ rz);
            }
            h2 = prev % h1;
        }
    }

    /** Derives an int from a value pre-mixed by MixHasher3. */
    public int seedFromInt(int a) {
        // A new MixHasher3 is made on each call, and its mixInt result s seeds the rest of the
        // mixing.
        int s = new MixHasher3().mixInt(a);
        int x = state ^ s;
        int z = 300312426;
        int y = Integer.bitCount(x) ^ 0x11e6676a;

        // highestOneBit(x) ^ x clears the top set bit of x, and & 3 keeps the low two bits. Values
        // 2 and 3 both take the default branch.
        int sel = (Integer.highestOneBit(x) ^ x) & 3;
        switch (sel) {
            case 0 -> x = x ^ Integer.lowestOneBit(y) ^ 0x47999;
            case 1 -> z = 600624852 + y;
            default -> y ^= Integer.rotateRight(y, y & 0x1f);
        }

        int rounds = 3;
        // rounds-- > 0 runs three passes. Each uses the state-independent s for the rotate and y
        // for the unsigned shift.
        while (rounds-- > 0) {
            x -= Integer.rotateLeft(x, s & 0x1f) ^ x >>> (y & 0x1f);
            z = (z + y) * 441 + (Integer.bitCount(z) ^ y);
        }

        int base = state;
        int w = z + (Integer.rotateRight(z, base & 0x1f) ^ ((z | base) ^ z & 0x212));
        int q = x - ((Integer.lowestOneBit(w) ^ x) - (x ^ y));
        return Integer.rotateLeft(Integer.reverse(s) ^ w ^ (state ^ y) ^ w, 8) ^ q ^ y;
    }

    /** Folds the reversed text into an int. */
    public int foldText(String s, int seed) {
        int x = seed ^ state;
        int z = 300312092;
        int y = Integer.reverseBytes(x) ^ 0x11e6661c;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            // Chars are folded from last to first.
            char c = t.charAt(n - 1 - i);

            int w = (x ^ (x ^ y) + (z ^ z)) + (y + y);
            y ^= Integer.rotateLeft(z, z & 0x1f) + (z << (w & 0x1f));
            int u = w ^ Integer.rotateRight(w, c & 0x1f);

            // y - y is zero, so this branch runs only when u is exactly 0. Otherwise u is
            // recomputed from y, z and the char.
            if (y - y == u) {
                y ^= z - c - (state ^ z);
                z -= u - u + (z << (y & 0x1f));
            } else {
                u = (y ^ z) + (c + z) * 911;
            }

            x = u ^ Integer.bitCount(state);

            int k = 3;
            // Three passes of the same z update per char. z never depends on x here.
            while (k-- > 0) {
                int q = z - (Integer.reverseBytes(z) ^ z);
                z = q + (Integer.reverseBytes(q) ^ q ^ state + q);
            }
        }
        return Integer.rotateLeft(z, 30) ^ x ^ y;
    }

    /** Mixes the text and an int into one int. */
    public int mixText(String a, int t) {
        int x = t ^ state;
        int y = Integer.reverse(x) ^ 0x11e667da;

        String s = (a == null) ? "" : a;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The rotation of x by y's low five bits adds a data-dependent term to the large
            // constant.
            int d = x + (1744830464 + Integer.rotateLeft(x, y & 0x1f));
            int w = (y ^ (Integer.reverseBytes(y) ^ 0x11e667da))
                    - (Integer.rotateLeft(d, 26) + Integer.rotateLeft(300312538, c & 0x1f));

            x = d - (Integer.rotateRight(d, w & 0x1f) - (d ^ 0x11e667da));

            // The product wraps around. For c = 0 it is 0 and the branch runs; for c = 1 it equals
            // the constant and it does not; for c = 'A' (65) it wraps to -1954521510 and the
            // branch runs.
            if (300312538 * c < 300312538) {
                x += (Integer.highestOneBit(x) ^ 0x11e667da) - (x << (x & 0x1f));
                y = w + (c * w + (x + x) * 613);
            } else {
                y = w ^ (Integer.highestOneBit(x) ^ w);
            }

            // Four subtractions lower y by 1201247072 in total per char, wrapping if needed.
            for (int r = 0; r < 4; r++) {
                y -= 300311768;
            }
        }
        // rotateLeft of the constant is the same on every call, so only x and y vary the result.
        return Integer.rotateLeft(300312538, 24) ^ x ^ y;
    }

    /** Keyed int hash of the first 64 characters. */
    public int hashTextKeyed(String s, int key) {
        int x = key ^ state;
        int z = 300312363;
        int y = Integer.bitCount(x) ^ 0x11e6672b;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            // The char is widened to int before reverse and reverseBytes, so its 16 bits end up in
            // the high half or the middle bytes.
            int w = y - (Integer.reverse(c) ^ y ^ (Integer.reverseBytes(c) ^ y));
            int base = state;
            int u;
            // & binds tighter than ^. The signed test against 18 chooses whether z is rotated by
            // the char and folded into x.
            if (((x | base) ^ x & 0x130) < 18) {
                u = z ^ Integer.rotateLeft(z, c & 0x1f);
                x ^= u - state;
            } else {
                u = z - base;
            }

            int q = w ^ (x ^ x);
            // x -= state + x leaves x equal to -state, so the next char starts from the same x
            // however the branch went.
            x -= state + x;
            y = q ^ ((q | u) ^ q & 0x1ec);
            z = u - (x * x + (y - x));
        }
        return Integer.rotateLeft(z, 7) ^ x ^ y;
    }

    /** Counts items by trimmed text plus a one-hex-digit suffix from the running mix. */
    public Map<String, Integer> countStrings(String[] items) {
        int x = 300312468;
        int y = Integer.reverseBytes(state) ^ 0x11e66794;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and is keyed as "" below.
            int h = (s == null) ? 0 : s.hashCode();

            Integer.highestOneBit(h);
            int w = y * y ^ y - y;
            // x -= x - h leaves x equal to h, the item's hash code.
            x -= x - h;
            for (int r = 0; r < 3; r++) {
                if (x - w >= y) {
                    w = (Integer.reverse(h) ^ y) + (state + y);
                } else {
                    y ^= y * w + (Integer.highestOneBit(r) ^ w);
                }
            }

            Integer.reverseBytes(state);
            String item = items[i];
            // & 0x1f gives 0..31, so the suffix is one or two lowercase hex digits: 26 gives "1a".
            // The key is the trimmed text plus that suffix, so different items can share a key and
            // their counts merge.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString(((y + x) * 923 ^ Integer.rotateLeft(x, 24) - y) & 0x1f);

            Integer cur = m.get(key);
            // A missing key starts at 1. Otherwise the count goes up by one. Keys keep first-seen
            // order.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Mixes a single int with state and returns an int. It fills a three-entry table from r and t,
     * then folds each entry into x.
     */
    public int mixSingle(int a) {
        int[] tmp = new int[3];
        int s = state ^ a;
        int x = Integer.reverseBytes(s) ^ 0x11e667ef;
        // Precedence gives 0x11e667ef ^ (300312559 + a + (300312559 << (s & 0x1f))), plus x, all
        // times 903 and then xored with s.
        int z = s ^ ((0x11e667ef ^ 300312559 + a + (300312559 << (s & 0x1f))) + x) * 903;
        int base = state;
        int r = z * base;
        int t = z << (base & 0x1f);

        tmp[0] = (r + r) * 59;
        tmp[1] = r * a;
        tmp[2] = base ^ t;

        for (int i = 0; i < 3; i++) {
            // Each round adds a table entry plus t times 843 and an arithmetic shift of t by x's
            // low five bits, so later rounds depend on earlier ones through x.
            x += (tmp[i] + t) * 843 + (t >> (x & 0x1f));
        }

        // Read as (rotateLeft(x, a & 0x1f) - x*t) ^ t ^ rotateLeft(r, 28) ^ x.
        return Integer.rotateLeft(x, a & 0x1f) - x * t ^ t ^ Integer.rotateLeft(r, 28) ^ x;
    }

    /** Mixes a pair of ints, then runs a Euclidean remainder loop over the two sizes. */
    public long pairChecksum(int a, int b) {
        int x = a ^ b ^ state;
        Integer.bitCount(x);
        int y = 300311669;
        // Setting the bits of the constant in x and then xoring with another constant makes z's
        // bits in those positions the same for every input.
        int z = (0x11e66475 | x) ^ 0x33a79d2d;
        int t = z ^ ((z | x) ^ z & 0x1aa);

        // Four rounds. Each xors t with a constant, then subtracts a mask of that value combined
        // with x.
        for (int i = 0; i < 4; i++) {
            int u = t ^ 0x11e66464;
            t = u - ((u | x) ^ u & 0x328);
        }

        int[] w = new int[3];
        int s = x ^ t * a - Integer.rotateLeft(300311669, a & 0x1f);
        // t ^ t is 0, so the first table entry adds only t to the y update.
        w[0] = t ^ t;
        w[1] = t ^ 0x11e66475;
        w[2] = 300311669 - s;

        for (int i = 0; i < 3; i++) {
            y -= (w[i] + t) * 275 ^ (Integer.reverseBytes(y) ^ y);
        }

        // Same gcd setup as the other pair routines. The low bytes of s and y make each operand at
        // least 1.
        long lo = Math.abs((long) a) + (s & 0xff) + 1L;
        long hi = Math.abs((long) b) + (y & 0xff) + 1L;
        while (true) {
            long prev = lo;
            lo = hi;
            if (lo == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(y, 24) ^ t);
            }
            hi = prev % lo;
        }
    }

    /** Mixes each input, then insertion-sorts the results (descending when the flag is set). */
    public int[] sortInts(int[] a, boolean descending) {
        int x = state;
        int z = 300311784;
        int y = Integer.reverseBytes(x) ^ 0x11e664e8;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int e = a[i];
            int base = state;
            int k = 3;

            // The selector comes from z and state only, not from the element, and it chooses which
            // of z or x to update first.
            int sel = (z + base) * 801 & 3;
            switch (sel) {
                case 0 -> z = x ^ base;
                case 1 -> x += Integer.rotateRight(x, z & 0x1f);
                default -> x += (z + y) * 169;
            }

            z += (z | x) ^ z & 0x30a;
            y -= Integer.rotateRight(x, e & 0x1f) + Integer.rotateLeft(z, state & 0x1f);
            // The do-while runs with k equal to 3, 2 and 1. k enters the else branch through z ^
            // k.
            do {
                if (((y | y) ^ y & 0x2ef) > z) {
                    z = y - x;
                } else {
                    x -= (Integer.bitCount(state) ^ y) - (z ^ k);
                }
            } while (--k > 0);

            x ^= (Integer.reverse(x) ^ z) + (Integer.reverseBytes(x) ^ z);
            out[i] = Integer.rotateLeft(z, 12) ^ x ^ y;
        }

        // Insertion sort over the mixed outputs, not the inputs: up to 32 values, so at most 496
        // comparisons. The strict comparison keeps equal values in their original order. Mixed
        // values [3,1,2] become [1,2,3], or [3,2,1] when descending is true.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits the text into chunks at positions chosen by the running mix. */
    public String[] splitWords(String s) {
        int h = state;
        int x = 300312125;
        int m = Integer.reverseBytes(h) ^ 0x11e6663d;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int w = (state + m) * 461;
            int shift = c & 0x1f;
            // + binds before ^, so x is (x ^ ((x + h)*415 + (h ^ c))) - (w + (m << shift)).
            x = (x ^ (x + h) * 415 + (h ^ c)) - (w + (m << shift));
            int rotated = Integer.rotateLeft(m, h & 0x1f);
            int base = state;
            m -= rotated + (m - base);

            int z = x - x & 3;
            switch (z) {
                case 0 -> x -= m * x;
                case 1 -> h = (x >> shift) + (h + base);
                case 2 -> h += (m + c) * 789 ^ base * x;
                default -> x += h * x;
            }

            cur.append(c);
            // A chunk ends after the current char when bit 1 of the mix is zero, so chunks are
            // never empty, and leftover chars form the last chunk.
            if (((Integer.rotateLeft(x, 24) - m ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Splits the text into chunks at positions chosen by the running mix. */
    public List<String> splitSegments(String s) {
        int m = 300312368;
        int h = Integer.bitCount(state) ^ 0x11e66730;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int x = state ^ h;
            int shift = m & 0x1f;
            h = h << shift ^ x;

            int z = 3;
            int rounds = 3;
            int t2;
            // The do-while runs three times, and each pass sets t2 to the same m >>> shift.
            do {
                Integer.highestOneBit(state);
                t2 = m >>> shift;
            } while (--rounds > 0);

            int q = h >> (c & 0x1f);
            int u = m + ((Integer.reverseBytes(m) ^ h) + q);
            int v = t2 + (u * h + q);
            int t3 = v + (v + u);
            m = u + (((u | u) ^ u & 0x33c) + (state + h));

            // z-- > 0 runs three times with z equal to 2, 1 and 0 inside, so the else branch adds
            // t3 times 2, then t3 times 1, then nothing.
            while (z-- > 0) {
                int base = state;
                if ((m ^ base) < m) m ^= t3 - base;
                else m ^= t3 * z - Integer.rotateLeft(h, base & 0x1f);
            }

            cur.append(c);
            // Only bit 0 is tested here, and the result is a List rather than an array.
            // Concatenated, the segments equal the first 64 chars.
            if (((Integer.rotateLeft(m, 18) ^ t3 ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits the text into chunks at positions chosen by the running mix. */
    public String[] splitTokens(String s) {
        int h = state;
        int x = 300311787;
        int m = Integer.reverse(h) ^ 0x11e664eb;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int w = (x ^ (state + m) * 951) - (Integer.highestOneBit(h) ^ h);
            x = w ^ (Integer.highestOneBit(m) ^ w) - h * m;

            int tmp = 4;
            // Four passes. The signed test (x + base)*71 < x chooses whether h or x is changed.
            while (tmp-- > 0) {
                int base = state;
                if ((x + base) * 71 < x) h ^= base * h;
                else x ^= x - x ^ (h + x) * 301;
            }

            cur.append(c);
            // Both bits 1 and 2 must be zero to cut, so chunks are cut less often than in
            // splitChunks or splitWords.
            if (((Integer.rotateLeft(x, 21) ^ h ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Keyed byte-by-byte mix. */
    public byte[] mixBytes(byte[] a, int b) {
        int k = b ^ state;
        int h = 0x11e66742 ^ Integer.reverseBytes(k);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // v is sign-extended, so bytes 0x80..0xFF act as negative ints in the arithmetic and
            // in the shift amount.
            byte v = a[i];
            int base = state;

            int r = (k + base) * 919;
            int m = k - ((k + r) * 209 - h * r);
            k = m + ((Integer.reverse(base) ^ m) - Integer.rotateRight(r, r & 0x1f));

            int shift = v & 0x1f;
            h += Integer.rotateRight(r, shift);
            if ((Integer.reverseBytes(k) ^ k) < h) {
                k -= Integer.rotateRight(h, k & 0x1f) + (Integer.lowestOneBit(h) ^ h);
                r = r + v + Integer.rotateLeft(k, state & 0x1f);
            } else {
                h ^= r - r;
            }

            // Read as (h >> shift) & 3, using the byte's low five bits as the shift.
            int sel = h >> shift & 3;
            switch (sel) {
                case 0 -> k ^= r ^ k;
                case 1 -> r -= h - r - (v + r) * 19;
                // A zero input byte makes h zero here.
                case 2 -> h *= v;
                default -> r ^= h ^ k ^ (state + r) * 673;
            }

            int w = r + k;
            // w*943 + w equals w*944. The expression reads (rotateLeft(w*944, 19) - h) ^ k, and
            // only its low byte is kept.
            out[i] = (byte) (Integer.rotateLeft(w * 943 + w, 19) - h ^ k);
        }
        return out;
    }

    /** Mixes a pair of ints, then runs a Euclidean remainder loop over the two sizes. */
    public long gcdChecksum(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x11e664f2;
        int z = (x >> (a & 0x1f)) + (300311794 + a);

        int w;
        // The second branch runs only when y - x equals a exactly.
        if (y - x != a) {
            y *= x;
            // x ^ x is zero, so w equals z here.
            w = z + (x ^ x);
        } else {
            w = y * a;
        }

        int g = x - (Integer.highestOneBit(w) ^ w);

        int t = 2;
        // Two passes, with t equal to 1 and then 0 inside. The test compares w shifted by its own
        // low five bits with t.
        while (t-- > 0) {
            if (w << (w & 0x1f) < t) g = (y + y) * 179;
            else w = Integer.rotateRight(g, t & 0x1f) + (y + g) * 727;
        }

        int q = y + (y + w);
        // Same gcd setup as the other pair routines, using the low bytes of g and w.
        long lo = Math.abs((long) a) + (g & 0xff) + 1L;
        long hi = Math.abs((long) b) + (w & 0xff) + 1L;
        while (true) {
            long prev = lo;
            lo = hi;
            if (lo == 0L) {
                return prev ^ (g ^ Integer.rotateLeft(w, 10) ^ q);
            }
            hi = prev % lo;
        }
    }

    /** Digests up to a 16x16 grid row by row; null rows are skipped. */
    public long hashGrid(int[][] grid) {
        int h = state;
        int p = 300311643;
        int x = Integer.bitCount(h) ^ 0x11e6645b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped but count toward the 16-row cap, and each row is cut to 16
            // columns.
            if (grid[r] == null) continue;

            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int base = state;
                // p is multiplied by state on every cell, so a state of 0 would reset p to x >>> 0
                // each time.
                p = p * base + (x >>> (base & 0x1f));
                x = Integer.rotateLeft(p * v, v & 0x1f) - (h + h);

                // The multiply by 435 happens before & 3, and the result chooses how h or x
                // absorbs this cell.
                int sel = (p + x) * 435 & 3;
                switch (sel) {
                    case 0 -> h = state * p ^ x + x;
                    case 1 -> h += p - x - (state + p);
                    case 2 -> x = p - x ^ (state + h) * 33;
                    default -> h += h - state;
                }
            }
        }

        // High word is (rotateLeft(p, 23) - x) ^ h, and the low word is p as unsigned.
        return (long) (Integer.rotateLeft(p, 23) - x ^ h) << 32 ^ p & 0xffffffffL;
    }

    /** Index of the last element whose mixed value equals x0, or -1. */
    public int lastIndexOfMatch(int[] a, int x0) {
        int x = state ^ x0;
        Integer.reverseBytes(x);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        int z = 300311691;
        for (int i = 0; i < n; i++) {
            int v = a[i];

            int y = ((z | v) ^ z & 0x261) - state * z;
            int once = 1;
            // The post-decrement loop runs once, so x and y are each updated a single time per
            // element.
            while (once-- > 0) {
                x = (x ^ y) - x * v;
                y -= x + x + Integer.rotateRight(z, state & 0x1f);
            }

            int t = x - (x + x) * 61;
            int q = 4;
            // Four passes with q equal to 4, 3, 2 and 1. t is compared unsigned after >>>, so a
            // negative t shifted by 0 never passes the test.
            do {
                int base = state;
                if (t >>> (base & 0x1f) <= q) t -= Integer.rotateRight(y, v & 0x1f);
                else y += z - base;
            } while (--q > 0);

            x = t - (t - y + (z >> (state & 0x1f)));
            z = (Integer.reverseBytes(x) ^ y) - (v + y);
            // best is overwritten on each match, so the highest matching index among the first 32
            // elements is returned.
            if ((Integer.rotateLeft(z, 6) ^ x ^ y) == x0) {
                best = i;
            }
        }
        return best;
    }

    /** Sorts the inputs into seven buckets, storing each value xor-masked. */
    public Map<Integer, List<Integer>> bucketizeMod7(int[] a) {
        int g = state;
        int p = 300311894;
        int x = Integer.bitCount(g) ^ 0x11e66556;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            Integer.rotateLeft(p, v & 0x1f);
            for (int r = 0; r < 4; r++) {
                g -= x - x;
            }

            int base = state;
            // g is rebuilt from its doubled value and p each element, and both multiplies wrap on
            // overflow.
            g = (g + g) * 981 ^ (p + base) * 199;
            int y = x + (p * base - ((g | v) ^ g & 0xf));
            p = (g ^ y) - ((g | y) ^ g & 0x292 ^ y - base);
            x = y - Integer.rotateLeft(g, base & 0x1f);

            int t = 2;
            // Two passes. The signed comparison of (x + x)*855 with g chooses an unsigned-shift
            // add or a multiply-subtract.
            while (t-- > 0) {
                if ((x + x) * 855 < g) g += p >>> (x & 0x1f);
                else g -= (state + g) * 303;
            }

            // Clearing the sign bit before % 7 keeps the key in 0..6. Unlike bucketizeMod3, inputs
            // are read in their given order.
            int key = ((Integer.rotateLeft(p, 12) + x ^ g) & 0x7fffffff) % 7;
            List<Integer> bin = m.get(key);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(key, bin);
            }
            // The stored value is v xored with x as it stood for this element.
            bin.add(v ^ x);
        }
        return m;
    }

    /** Mixes two ints into one. */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.bitCount(x) ^ 0x11e665ae;
        int base = state;
        // Precedence gives (y << (x & 0x1f)) ^ (x ^ base) as the last term. All products wrap.
        int z = 300311982 + x * 300311982 + (y << (x & 0x1f) ^ (x ^ base));

        int w;
        // & binds tighter than ^. The left side is compared, signed, with a itself.
        if (((y | base) ^ y & 0x64) <= a) {
            z ^= y - z;
            w = y + y;
        } else {
            // z ^ z is zero, so w equals x in this branch.
            w = x - (z ^ z);
        }

        int r = w - (Integer.rotateRight(w, a & 0x1f) ^ (Integer.reverse(y) ^ z));
        // Read as (rotateLeft(z, 6) - y) ^ r.
        return Integer.rotateLeft(z, 6) - y ^ r;
    }
}
