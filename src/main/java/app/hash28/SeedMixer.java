/*
 * Deterministic integer mixing over ints, pairs, arrays, strings and maps. Each public method is a
 * self-contained pass that folds its input through local accumulators, usually base, m and acc,
 * and returns a newly built result. The only shared state is the public seed field, which every
 * method reads and none writes, so results change whenever a caller reassigns seed, and no call
 * order is required. Before mixing, null arrays, strings and maps become empty, arrays are cut to
 * their first 32 elements (16 by 16 cells for a matrix), and strings are cut to their first 64
 * characters. Accumulators carry from one element to the next, so an output can depend on the
 * elements processed before it. The gcd-style methods instead derive two positive longs from their
 * arguments and run Euclid's algorithm on them.
 */
package app.hash28;

import app.hash130.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, arrays, strings and maps.
 */
public final class SeedMixer {
    /**
     * Read by every method at call time, so reassigning it changes all later results; no method
     * here writes it. With the default value, seed & 0x1f is 4, Integer.bitCount(seed) is 7,
     * Integer.highestOneBit(seed) is 262144 and Integer.lowestOneBit(seed) is 4, which fixes many
     * shift and rotate amounts below.
     */
    public int seed = 269860;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public SeedMixer() {
        salt = 266175114L;
    }

    /**
     * Copies the map into a new insertion-ordered map whose keys are prefix + original key + a hex
     * suffix and whose values are stringified. The suffix comes from state that advances once per
     * entry, and the key text never enters that arithmetic, so the suffix depends only on seed and
     * the entry's position in the input map's iteration order.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int x = 266175715;
        int acc = bits ^ 0xfdd84e3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map rather than null.
        if (map == null) {
            return out;
        }
        // A null prefix acts as no prefix.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Java binds & tighter than ^ and ^ tighter than |, so this reads (acc & 0x24a) ^ (acc
            // | base). The same reading applies to every a & k ^ (a | b) pattern in the class.
            acc = acc & 0x24a ^ (acc | base);
            // Squaring wraps modulo 2^32, so x can turn negative; all int arithmetic in this class
            // wraps silently.
            x *= x;
            base = ((base + x) * 921 ^ (Integer.highestOneBit(seed) ^ acc)) + (acc - x);
            for (int i = 0; i < 2; i++) {
                x ^= seed + x;
            }
            // Subtraction binds tighter than ^, so this is (rotateLeft(x, 21) - acc) ^ base.
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is one to eight hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft(x, 21) - acc ^ base);
            // Two different entries can still build the same key, for example "a" + "1f" and "a1"
            // + "f". The later put then replaces the value while keeping the first entry's
            // position.
            out.put(p + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed sequence of constant-driven steps, with no loops or
     * branches.
     */
    public int mixInt(int input) {
        int value = seed ^ input;
        // bitCount gives 0..32 before the xor, and only its low five bits are used as the shift
        // amount on the next line.
        int bits = Integer.bitCount(value) ^ 0xfdd83b9;
        int shifted = bits + (266175417 << (bits & 0x1f));
        // shifted ^ shifted is zero and a rotation by 0 is the identity, so mixed is shifted +
        // 266175417 with wraparound.
        int mixed = shifted + (Integer.rotateRight(266175417, 0) - (shifted ^ shifted));
        // Grouping is value + ((input * value) ^ ((mixed | input) ^ (mixed & 0xc4))).
        int result = value + (input * value ^ ((mixed | input) ^ mixed & 0xc4));
        // Evaluates as ((mixed | result) ^ (mixed & 0x27d)) ^ (rotateLeft(...) - mixed); the
        // rotate amount inside comes from the low five bits of result.
        return (mixed | result) ^ mixed & 0x27d
                ^ Integer.rotateLeft(266175417 - Integer.rotateRight(266175417, result & 0x1f), 31) - mixed;
    }

    /**
     * First passes the value through the scramble method of a new MixHasher2, so the result
     * depends on that class as well as on seed. The remaining steps are local arithmetic on the
     * scrambled value.
     */
    public int scrambleInt(int value) {
        int scrambled = new MixHasher2().scramble(value);
        int x = seed ^ scrambled;
        int rev = Integer.reverse(x);
        // sum is fixed here and reused by both loop rounds and by the final branch test.
        int sum = rev + x;
        for (int i = 0; i < 2; i++) {
            // Each round rotates x by its own low five bits, so the rotate amount changes between
            // rounds.
            x ^= Integer.rotateLeft(x, x & 0x1f);
            rev ^= (seed ^ rev) - (Integer.bitCount(sum) ^ sum);
        }
        int product = scrambled * sum ^ rev;
        int base = seed;
        int mixed = product & 0x389 ^ (product | x) ^ (product + base) * 383;
        // Takes the first branch only when mixed + base equals sum exactly under wrapping.
        // Otherwise x is replaced by mixed arithmetically shifted right by seed's low five bits,
        // which is 4 for the default seed.
        if (mixed + base == sum) {
            mixed -= Integer.rotateRight(mixed, x & 0x1f);
        } else {
            x = mixed >> (base & 0x1f);
        }
        // Grouping is x ^ ((x - seed) ^ (sum * mixed)).
        int result = x ^ (x - seed ^ sum * mixed);
        return Integer.rotateLeft(mixed, 26) - sum ^ result;
    }

    /**
     * Derives two positive longs from first, second and the mixed state, takes their greatest
     * common divisor with Euclid's algorithm, and xors that divisor with further mixed state.
     */
    public long gcdMix(int first, int second) {
        int s = first ^ second ^ seed;
        int r = Integer.reverse(s) ^ 0xfdd84fa;
        int t = 0xfdd84fa ^ s - 266175738;
        int u = t ^ t * first;
        int m = u ^ (r * u ^ ((s | first) ^ s & 0x1c8));
        // r * r wraps, so this compares a signed wrapped square with s, not the true square.
        if (r * r >= s) {
            s ^= ((s | r) ^ s & 0x332) - ((r | first) ^ r & 0x10d);
            // The unsigned shift uses seed & 0x1f, which is 4 by default; zero bits enter from the
            // left whatever the sign of m.
            m >>>= seed & 0x1f;
        } else {
            // s ^ s is zero, so r becomes s << (seed & 0x1f).
            r = (s << (seed & 0x1f)) - (s ^ s);
        }
        // Three rounds; each one either grows s or reloads m from a rotation of r, depending on a
        // signed comparison.
        for (int i = 0; i < 3; i++) {
            if (m + s >= r) {
                s += (r | r) ^ r & 0x125;
            } else {
                m = Integer.rotateLeft(r, s & 0x1f);
            }
        }
        int k = (m | first) ^ m & 0x171 ^ (m ^ first);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the masked byte plus 1 makes both operands at least 1, so the loop below ends with ga >=
        // 1. Example: first 12, second 18, k & 0xff = 3 and m & 0xff = 5 give ga 16 and gb 24; the
        // remainders run 16, 8, 0, so ga ends as 8.
        long ga = Math.abs((long) first) + (k & 0xff) + 1L;
        long gb = Math.abs((long) second) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int expression on the right is sign-extended to long before the xor, so a negative
        // mix sets all upper 32 bits of the result.
        return ga ^ (k ^ Integer.rotateLeft(m, 30) ^ r);
    }

    /**
     * Produces one derived value per input element (at most 32), not the inputs themselves, then
     * orders those values with a selection sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175707;
        int acc = bits ^ 0xfdd84db;
        // A null array gives length 0, so the loop never reads values.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // ^ is left-associative and + binds tighter, so m ^ m ^ m + m is (m ^ m) ^ (m + m) =
            // 2m, and doubled is 3m with wraparound.
            int doubled = m + (m ^ m ^ m + m);
            m = doubled - (Integer.highestOneBit(doubled) ^ acc);
            // Three rounds with j = 3, 2, 1; each rotates base left by j, and only acc carries the
            // result forward.
            for (int j = 3; j > 0; j--) {
                int t = acc ^ (seed + m) * 961 - ((base | v) ^ base & 0x41);
                int rot = Integer.rotateLeft(base, j & 0x1f);
                acc = Integer.reverseBytes(t) ^ m ^ rot;
            }
            // base is rebuilt three times, each round doubling t and multiplying by 269 with
            // wraparound.
            for (int j = 3; j > 0; j--) {
                int t = base ^ (Integer.bitCount(base) ^ acc ^ Integer.rotateRight(m, v & 0x1f));
                base = (t + t) * 269;
            }
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            out[i] = Integer.rotateLeft(m, 10) - acc ^ base;
        }
        // Selection sort: each pass finds the extreme remaining element and swaps it into slot i.
        // With at most 32 elements the quadratic cost stays small, and a swap of a slot with
        // itself is harmless.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the first-found position among equal values; descending
                // picks the largest remaining value, ascending the smallest.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Mixes a pair of ints with seed. The result depends on both, with first also entering
     * directly through result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        Integer.reverse(x);
        // Grouping is ((x | 0xfdd8626) ^ (x & 0x1f)) - 266175490.
        int base = ((x | 0xfdd8626) ^ x & 0x1f) - 266175490;
        int s = seed;
        int mixed = x ^ ((base + x) * 865 ^ x * s);
        // A shift binds tighter than ^, so this is base ^ (mixed >> (base & 0x1f)), an arithmetic
        // shift.
        int shifted = base ^ mixed >> (base & 0x1f);
        // Equals 266176038 * (mixed + 1) with wraparound.
        int scaled = 266176038 + 266176038 * mixed;
        // Equals 2 * scaled - first, so first enters twice: once through x and once here.
        int result = scaled + (scaled - first);
        int selector = shifted - shifted & 3;
        if (selector != 0) {
            if (selector != 1) {
                result = (s + shifted) * 117;
            } else {
                result ^= mixed ^ shifted;
            }
        } else {
            // Recomputes shifted from seed, mixed and a rotation of mixed, replacing the earlier
            // value before the return uses it.
            shifted = s + mixed - Integer.rotateRight(mixed, shifted & 0x1f);
        }
        // rotateLeft(result, 10) ^ mixed ^ shifted; all three terms are plain xors, so their order
        // does not matter.
        return Integer.rotateLeft(result, 10) ^ mixed ^ shifted;
    }

    /**
     * Mixes a pair of ints with seed by reversing bits and bytes, running two conditional rounds
     * and combining the results with shifts and rotations.
     */
    public int foldPair(int first, int second) {
        int x = second ^ first ^ seed;
        int rev = Integer.reverse(x);
        int m = 266175385;
        int t = rev ^ 0xfdd8399;
        // t ^ (reverseBytes(t) ^ t) simplifies to reverseBytes(t), so u is t with its bytes
        // reversed.
        int u = t ^ (Integer.reverseBytes(t) ^ t);
        for (int i = 2; i > 0; i--) {
            // (x + x) * 381 is 762x, which equals x only when 761x wraps to zero. 761 is odd, so
            // that happens only for x = 0, and the else branch runs only when x is 0.
            if ((x + x) * 381 != x) {
                x -= u - m;
            } else {
                m += m >> (x & 0x1f);
            }
        }
        int s = seed;
        // The int shift x << (s & 0x1f) uses 4 for the default seed. The right-hand term uses the
        // precedence (first + u) ^ (x >>> (x & 0x1f)) ^ u.
        return x ^ Integer.rotateLeft(m + (x - x + ((x | s) ^ x & 0x31f)) + (x << (s & 0x1f)), 6)
                + (first + u ^ x >>> (x & 0x1f) ^ u);
    }

    /**
     * Splits the first 64 characters of the input into pieces, reading them backwards, and cuts
     * after a character whenever a low bit of the running mix is zero. Concatenating the pieces
     * gives that prefix reversed. An empty or null input gives an empty array.
     */
    public String[] splitString(String input) {
        int bits = Integer.bitCount(seed);
        int m = 266175119;
        int acc = bits ^ 0xfdd828f;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads indices len - 1 down to 0, so for "abc" the characters come as c, b, a. For a
            // 100-character input, indices 63 down to 0 are read and the rest are ignored.
            char ch = src.charAt(len - 1 - i);
            Integer.bitCount(m);
            Integer.reverseBytes(m);
            Integer.reverseBytes(ch);
            for (int j = 0; j < 3; j++) {
                // Arithmetic right shift by seed & 0x1f, which is 4 by default, three times; each
                // step removes a shifted copy of acc from itself.
                acc -= acc >> (seed & 0x1f);
            }
            int s = seed;
            int t = acc + ((m & 0x230 ^ (m | acc)) - (acc ^ s));
            int w = s * t;
            m = w * t;
            // ch enters the state here, so the cut points depend on the text as well as on seed.
            acc = t - ((m | ch) ^ m & 0x183);
            current.append(ch);
            // Grouping is ((rotateLeft(m, 4) - acc) ^ w) & 1; a cut happens when the lowest bit is
            // zero.
            if (((Integer.rotateLeft(m, 4) - acc ^ w) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing piece so no read character is lost.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long, reading indices count - 1 down to 0. For a 40-element
     * array, indices 31 down to 0 are used.
     */
    public long hashLongs(long[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175158;
        int acc = bytes ^ 0xfdd82b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Folds 64 bits into 32 by xoring the high half into the low half, so both halves of
            // each long affect the hash.
            int mix = (int) (v ^ v >>> 32);
            int x = (m + mix) * 555 ^ Integer.rotateRight(m, m & 0x1f) ^ base + ((base | acc) ^ base & 0x2e);
            m -= (m + acc) * 261;
            for (int j = 3; j > 0; j--) {
                m -= acc - seed ^ ((acc | acc) ^ acc & 0x158);
                acc ^= (x + m) * 761 + (m + seed);
            }
            base = x - (x + seed) * 787;
            // The array is rebuilt for every element; only the low five bits of each entry are
            // used, as shift amounts on the next line.
            int[] mods = new int[] { m - seed, Integer.bitCount(m) ^ base, seed * m };
            for (int k = 0; k < 3; k++) {
                // Grouping is base -= ((base << shift) ^ (m * base)).
                base -= base << (mods[k] & 0x1f) ^ m * base;
            }
            // Integer.lowestOneBit(mix) is 0 only when mix is 0, so a zero element still changes
            // acc through the other terms.
            acc ^= acc >> (seed & 0x1f) ^ (Integer.lowestOneBit(mix) ^ m);
        }
        // The shift binds tighter than ^, and & binds tighter than ^. The high word is therefore
        // (rotateLeft(m, 3) - acc) ^ base and the low word is m read as unsigned. An empty array
        // packs the initial state.
        return (long) (Integer.rotateLeft(m, 3) - acc ^ base) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Same output shape as mixMapKeys, but the key's hashCode feeds the running state, so the
     * suffix depends on the key text as well as on its position.
     */
    public Map<String, String> mixMapKeysHashed(Map<String, String> map, String prefix) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175559;
        int acc = bits ^ 0xfdd8447;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = m ^ Integer.rotateRight(acc, m & 0x1f);
            // t ^ t is zero, so u equals t.
            int u = t + (t ^ t);
            for (int i = 0; i < 4; i++) {
                // With u - u and acc ^ acc both zero, each round adds (u + acc) * 187 to base, so
                // four rounds add four times that amount.
                base = base - (u - u - (u + acc) * 187) + (acc ^ acc);
            }
            // u ^ (hash ^ u) cancels to hash, so w is the key's hashCode.
            int w = u ^ (hash ^ u);
            // acc keeps its initial value through the whole call, so only m and base carry state
            // from entry to entry.
            m = w + (w + base) * 429;
            // Grouping is (rotateLeft(m, 15) + acc) ^ base, printed as unsigned hex.
            String hex = Integer.toHexString(Integer.rotateLeft(m, 15) + acc ^ base);
            out.put(p + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through one round of multiply-and-xor and a branch chosen by a
     * signed comparison.
     */
    public int mixSingle(int input) {
        int value = seed ^ input;
        int rev = Integer.reverse(value);
        int m = 266175630;
        int sum = (rev ^ 0xfdd848e) + ((value + input) * 497 - (Integer.highestOneBit(seed) ^ 0xfdd848e));
        // The loop body runs exactly once.
        for (int i = 1; i > 0; i--) {
            // Equals value * (input + 1) with wraparound.
            value += value * input;
            m ^= sum - value - (value ^ m);
        }
        int t = value + (value << (seed & 0x1f));
        // Signed comparison: when the byte-swapped t, xored with sum, exceeds m, t is rebuilt from
        // a rotation of sum; otherwise sum absorbs its own byte swap.
        if ((Integer.reverseBytes(t) ^ sum) > m) {
            t = Integer.rotateLeft(sum, input & 0x1f) - seed * m;
        } else {
            sum += Integer.reverseBytes(sum) ^ sum ^ (seed ^ m);
        }
        int u = m - Integer.rotateRight(m, sum & 0x1f);
        int w = input + t + Integer.rotateLeft(sum, seed & 0x1f);
        // Grouping is t ^ (rotateLeft(u + (u << (t & 0x1f)), 23) + w).
        return t ^ Integer.rotateLeft(u + (u << (t & 0x1f)), 23) + w;
    }

    /**
     * Builds two positive longs from the arguments and mixed state, finds their greatest common
     * divisor, and xors it with more mixed state.
     */
    public long gcdLong(int first, int second) {
        int s = first ^ second ^ seed;
        int acc = Integer.reverseBytes(s) ^ 0xfdd839f;
        for (int i = 0; i < 2; i++) {
            // rotateLeft by 31 equals rotateRight by 1; the test compares that rotation with acc
            // as signed ints.
            if (Integer.rotateLeft(acc, 31) > acc) {
                acc ^= acc + 266175391;
            } else {
                s = (acc + seed) * 305 + (s >> (seed & 0x1f));
            }
        }
        // Grouping is ((s | 0xfdd839f) ^ (s & 0x134)) == first; the first branch runs only on that
        // exact match.
        if (((s | 0xfdd839f) ^ s & 0x134) == first) {
            acc = Integer.bitCount(((0xfdd839f | acc) ^ acc & 0x204) + (acc ^ seed)) ^ s;
        } else {
            s ^= (Integer.reverseBytes(266175391) ^ s) - (0xfdd839f ^ s);
        }
        int sum = s + acc;
        int t = acc - sum * first;
        int z = (sum << (seed & 0x1f)) - (sum - t);
        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // ends with ga >= 1; 12 and 18 with masked bytes 3 and 5 give 16 and 24, whose gcd is 8.
        long ga = Math.abs((long) first) + (s & 0xff) + 1L;
        long gb = Math.abs((long) second) + (sum & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int on the right is sign-extended before the xor, so a negative mix fills the upper
        // 32 bits.
        return ga ^ (s ^ Integer.rotateLeft(sum, 1) ^ z);
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived code equals target, or
     * -1 when none does or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int value = seed ^ target;
        int bits = Integer.bitCount(value);
        int m = 266176034;
        int acc = bits ^ 0xfdd8622;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // Four rounds; each one reloads m from value or reduces value by a shift of itself
                // and a rotation of m, depending on how acc compares with reverseBytes(seed) ^ m.
                if ((Integer.reverseBytes(seed) ^ m) != acc) {
                    m = ((value | value) ^ value & 0x143) + (value ^ value);
                } else {
                    value -= (value >>> (m & 0x1f)) + Integer.rotateRight(m, j & 0x1f);
                }
            }
            int t = acc + value;
            acc += t - t;
            m = t ^ value * value;
            // Unsigned shift of value by its own low five bits plus an arithmetic shift of acc by
            // m's low five bits.
            value += (value >>> (value & 0x1f)) + (acc >> (m & 0x1f));
            if ((Integer.rotateLeft(m, 26) ^ value ^ acc) == target) {
                // found is overwritten on every match, so a later matching position wins over an
                // earlier one.
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from running state. Every output
     * keeps the sign of its input.
     */
    public double[] scaleDoubles(double[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175752;
        int acc = bits ^ 0xfdd8508;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the raw IEEE-754 bits to int keeps only the low 32 bits, which for many
            // doubles are mostly mantissa.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int x = m - (seed + acc ^ Integer.rotateLeft(acc, m & 0x1f));
            // & 3 keeps the selector in 0..3.
            int selector = (x + raw) * 139 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = (base | raw) ^ base & 0x117;
                        } else {
                            acc = Integer.rotateRight(base, acc & 0x1f) ^ raw * acc;
                        }
                    } else {
                        x ^= Integer.rotateLeft(acc, x & 0x1f) - (Integer.reverseBytes(acc) ^ base);
                    }
                } else {
                    acc -= x + base ^ (seed + x) * 309;
                }
            } else {
                base -= Integer.lowestOneBit(x) ^ x;
            }
            m = x ^ seed + base;
            // The array is rebuilt per element; the loop below folds the top bit of each entry
            // into acc.
            int[] mods = new int[] { m * acc, m + acc };
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.highestOneBit(mods[j]) ^ m;
            }
            // base - base is zero, so this is base -= 0 ^ ((base + acc) * 473), that is, base
            // minus the product.
            base -= base - base ^ (base + acc) * 473;
            // The multiplier is 1..128 (seven masked bits plus 1) and the divisor is |acc| + 1 >=
            // 1; converting acc to double before Math.abs keeps Integer.MIN_VALUE positive. Both
            // factors are positive, so zero, NaN and infinities keep their kind and sign.
            out[i] = values[i] * (((Integer.rotateLeft(m, 16) + acc ^ base) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles, with different state updates: each output is its input
     * times a positive factor from 1..128 divided by |acc| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175658;
        int acc = bytes ^ 0xfdd84aa;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            // Runs once with j = 0, and Integer.reverse(0) is 0, so the else branch sets base ^=
            // m.
            for (int j = 0; j < 1; j++) {
                if (base - j < m) {
                    acc ^= (m + base) * 989 ^ m >> (seed & 0x1f);
                } else {
                    base ^= Integer.reverse(j) ^ m;
                }
            }
            // acc * seed wraps, so this is a signed comparison of the wrapped product with acc,
            // not a test of magnitude.
            if (acc * seed <= acc) {
                m += (((base | m) ^ m & 0x2a1) + (acc - seed)) * acc;
            } else {
                acc ^= (raw + acc) * 231;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            // Unsigned shift of m by its own low five bits, giving a non-negative base unless the
            // shift is 0.
            base = m >>> (m & 0x1f);
            // Same factor range as scaleDoubles: 1..128 divided by |acc| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(m, 3) + acc ^ base) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed byte for each of the first 32 input bytes; key is a local copy, so the
     * caller's int is unchanged.
     */
    public byte[] mixBytes(byte[] data, int key) {
        key ^= seed;
        int acc = 0xfdd8353 ^ Integer.reverseBytes(key);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // b is sign-extended, so bytes from 0x80 to 0xff enter as -128..-1.
            int diff = acc - b;
            for (int j = 0; j < 3; j++) {
                // Three rounds; the first branch runs only when acc shifted right by seed & 0x1f
                // equals key exactly.
                if (acc >> (seed & 0x1f) == key) {
                    key ^= diff * b - (key ^ diff);
                } else {
                    key = Integer.rotateLeft(acc, seed & 0x1f) + (diff + diff) * 613;
                }
            }
            key += acc * seed;
            int t = diff + (Integer.rotateRight(key, seed & 0x1f) ^ Integer.rotateLeft(key, diff & 0x1f));
            Integer.lowestOneBit(key);
            for (int k = 0; k < 3; k++) {
                // acc does not change inside this loop, so t grows by three times the same
                // rotation.
                t += Integer.rotateRight(acc, seed & 0x1f);
            }
            // Grouping is (rotateLeft(t, 22) - acc) ^ key; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 22) - acc ^ key);
        }
        return out;
    }

    /**
     * Returns running totals: result[i] is the negated sum of the packed words for elements 0..i,
     * wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175262;
        int acc = bytes ^ 0xfdd831e;
        long out = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            // values[i] * base wraps, so large inputs lose their high bits here.
            int scaled = values[i] * base;
            int shift = m & 0x1f;
            int x = base ^ scaled - Integer.rotateRight(acc, shift);
            int y = acc ^ x ^ seed + m;
            // The shift uses m's low five bits from before m is updated on the next line.
            base = ((x | m) ^ m & 0xa3) + (x >> shift);
            m = (m + base) * 305;
            acc = y + ((m | m) ^ m & 0x78 ^ (Integer.highestOneBit(m) ^ m));
            for (int j = 0; j < 3; j++) {
                // Three rounds; the first branch replaces acc with its own rotation, because acc ^
                // acc is zero.
                if ((Integer.highestOneBit(acc) ^ base) <= base) {
                    acc = acc ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc -= base * j;
                }
            }
            // Packs (rotateLeft(m, 30) + acc) ^ base into the high word and m as unsigned into the
            // low word, then subtracts the result from the running total.
            out -= (long) (Integer.rotateLeft(m, 30) + acc ^ base) << 32 ^ m & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of the input, read backwards, under a seed that mixes the
     * caller's seedX with the seed field.
     */
    public int hashStringSeed(String input, int seedX) {
        int base = seedX ^ seed;
        int rev = Integer.reverse(base);
        int m = 266176074;
        int acc = rev ^ 0xfdd864a;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int x = Integer.reverseBytes(base) ^ m;
            // Arithmetic shift of acc by its own low five bits.
            int shifted = acc >> (acc & 0x1f);
            Integer.highestOneBit(acc);
            Integer.bitCount(ch);
            for (int j = 0; j < 3; j++) {
                // Three rounds of x -= m ^ x with m fixed, so x moves through a short chain that
                // depends only on its start and m.
                x -= m ^ x;
            }
            int t = m + ((acc + acc) * 341 ^ m - ch);
            int u;
            // Signed comparison with the character code (0..65535); when acc ^ t is below it, x
            // also absorbs t and the character.
            if ((acc ^ t) < ch) {
                x = x + t + (acc - ch);
                u = t ^ shifted;
            } else {
                u = t ^ t << (seed & 0x1f);
            }
            // Grouping is acc -= (acc - x) + (x + u) * 767, which leaves x - (x + u) * 767.
            acc -= acc - x + (x + u) * 767;
            m = u * seed;
            base = x - (Integer.reverseBytes(x) ^ m);
        }
        return Integer.rotateLeft(m, 10) ^ base ^ acc;
    }

    /**
     * Returns max(0, min(64, endInclusive)) packed longs, so zero or a negative bound gives an
     * empty list and bounds above 64 stop at 64. For endInclusive = 5, x runs 4, 3, 2, 1, 0.
     */
    public List<Long> rangeLongs(int endInclusive) {
        int value = seed ^ endInclusive;
        int bits = Integer.bitCount(value);
        int m = 266175238;
        int acc = bits ^ 0xfdd8306;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, endInclusive));
        for (int i = 0; i < loops; i++) {
            int x = loops - 1 - i;
            Integer.lowestOneBit(m);
            // acc is never reassigned in this method, so each pass adds four times (seed ^ acc) to
            // m.
            for (int j = 0; j < 4; j++) {
                m += seed ^ acc;
            }
            int t = value + (Integer.rotateRight(value, acc & 0x1f) + (acc - x));
            value = t + (m - acc ^ (acc ^ seed));
            m ^= value ^ seed;
            // Packs (rotateLeft(m, 9) + acc) ^ value as the high word and m as the unsigned low
            // word.
            long packed = (long) (Integer.rotateLeft(m, 9) + acc ^ value) << 32 ^ m & 0xffffffffL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Returns running sums: result[i] is the wrapping sum of the packed words for elements 0..i.
     */
    public long[] prefixSumLongs(int[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175968;
        int acc = bits ^ 0xfdd85e0;
        long out = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int x = base + v ^ acc;
            int y = x * m;
            // Grouping is (m ^ (m & 0x1cc)) >= x as a signed comparison.
            if (((m | m) ^ m & 0x1cc) >= x) {
                y ^= y - v ^ m + y;
                // m - m is zero, so acc becomes x * x with wraparound.
                acc = m - m + x * x;
            } else {
                acc = x + ((y | y) ^ y & 0x2dc);
            }
            int z = (y + acc) * 773;
            m ^= ((seed | acc) ^ acc & 0x166) - (m + m);
            base = z + ((acc | acc) ^ acc & 0x34f);
            // Packs (rotateLeft(m, 23) + acc) ^ base high and m low, then adds the result to the
            // running sum.
            out += (long) (Integer.rotateLeft(m, 23) + acc ^ base) << 32 ^ m & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }

    /**
     * Assigns each of the first 32 values to one of 15 buckets and stores v ^ acc, not v itself.
     * The LinkedHashMap lists buckets in order of first use, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175532;
        int acc = bytes ^ 0xfdd842c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc ^= m - acc ^ m * acc;
            int x;
            // The first branch runs only when 2 * base equals acc under wrapping.
            if (base + base == acc) {
                x = m - (Integer.reverseBytes(seed) ^ acc);
                acc += (x | v) ^ x & 0x1c1;
            } else {
                x = m - (base - seed + (Integer.reverseBytes(base) ^ acc));
            }
            base ^= base * x ^ ((seed | x) ^ x & 0x1a7);
            // Runs once with j = 1, so the test is whether base shifted right by x's low five bits
            // is positive.
            for (int j = 1; j > 0; j--) {
                if (base >> (x & 0x1f) > j - 1) {
                    base -= (acc ^ base) - (x + base);
                } else {
                    x = base << (seed & 0x1f);
                }
            }
            m = x ^ ((x | v) ^ x & 0x273);
            // Clearing the sign bit keeps % non-negative. A mix of -7 becomes 2147483641, which is
            // 1 modulo 15, so it lands in bucket 1.
            int idx = ((Integer.rotateLeft(m, 14) ^ base ^ acc) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // acc here is the value after this element's update, so the same v can be stored
            // differently at different positions.
            bucket.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells of each row, skipping null rows; rows may differ in
     * length.
     */
    public long hashMatrix(int[][] matrix) {
        int base = seed;
        int acc = Integer.reverse(base) ^ 0xfdd84ba;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = matrix[i][j];
                    // Grouping is (reverse(cell) ^ acc) - (acc + cell) * 493.
                    int t = (Integer.reverse(cell) ^ acc) - (acc + cell) * 493;
                    int u = acc - (((t | 0xfdd84ba) ^ t & 0x1f4) - (t - seed));
                    base = Integer.rotateRight(u, 26) - (seed + u);
                    // Signed comparison of u ^ 0xfdd84ba with the constant picks between shifting
                    // base by the cell's low five bits and rotating u by base's low five bits.
                    acc = ((u ^ 0xfdd84ba) <= 266175674
                            ? u + (base << (cell & 0x1f) ^ 0x473184c) ^ Integer.rotateRight(266175674, 26)
                            : u + Integer.rotateLeft(u, base & 0x1f)) + ((seed ^ base) - (cell ^ 0xfdd84ba));
                }
            }
        }
        // The low word is the constant 266175674 regardless of input; only the high word,
        // rotateLeft(266175674, 1) ^ base ^ acc, varies.
        return (long) (Integer.rotateLeft(266175674, 1) ^ base ^ acc) << 32 ^ 266175674 & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 bytes with a running key; key is a local copy of the argument
     * xored with seed.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        key ^= seed;
        int bytes = Integer.reverseBytes(key);
        int m = 266175923;
        int acc = bytes ^ 0xfdd85b3;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // acc is not reassigned in the loop, so this selector picks the same branch for every
            // byte of a call.
            int selector = ((acc | seed) ^ acc & 0x301) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    key += m << (acc & 0x1f);
                } else {
                    m -= m + key + (m - b);
                }
            } else {
                m -= (m ^ key) + Integer.rotateRight(m, seed & 0x1f);
            }
            int y = key ^ acc * m;
            // b is sign-extended; the test compares y ^ b with y as signed ints, so it depends on
            // the sign and size of the change.
            if ((y ^ b) <= y) {
                int t = m ^ Integer.reverseBytes(acc);
                m = t ^ Integer.rotateRight(t, seed & 0x1f);
            } else {
                m += Integer.bitCount(seed) ^ y ^ (Integer.reverseBytes(seed) ^ m);
            }
            int z = y ^ Integer.rotateRight(y, m & 0x1f);
            // Grouping is key = z - ((z + m) * 819 + (z - b)).
            key = z - ((z + m) * 819 + (z - b));
            // The cast keeps only the low 8 bits of rotateLeft(m, 11) ^ key ^ acc.
            out[i] = (byte) (Integer.rotateLeft(m, 11) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Folds the first 32 longs in order into one long; each long is first reduced to 32 bits by
     * xoring its halves.
     */
    public long hashLongArray(long[] values) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175727;
        int acc = rev ^ 0xfdd84ef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v64 = values[i];
            int mix = (int) (v64 ^ v64 >>> 32);
            // Grouping is highestOneBit(acc) ^ m ^ (m >> (seed & 0x1f)).
            int x = Integer.highestOneBit(acc) ^ m ^ m >> (seed & 0x1f);
            int y;
            if ((base + m) * 501 != base) {
                // base ^ (x ^ base) cancels to x.
                y = base ^ (x ^ base);
                m ^= mix;
            } else {
                y = (base + x) * 911 + (base ^ m);
            }
            base = y - (x - x);
            // Four rounds with j = 3..0; in the last round base * j is 0, so that round tests 0 <
            // x.
            for (int j = 3; j >= 0; j--) {
                if (base * j < x) {
                    m -= Integer.rotateRight(base, x & 0x1f) + (m + mix) * 441;
                } else {
                    m = (m + base) * 277 + (m - base);
                }
            }
            acc = x + (Integer.reverseBytes(seed) ^ x ^ (Integer.highestOneBit(x) ^ base));
            m ^= Integer.rotateRight(base, mix & 0x1f);
        }
        // Packs (rotateLeft(m, 14) - acc) ^ base high and m as unsigned low.
        return (long) (Integer.rotateLeft(m, 14) - acc ^ base) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Produces one derived int per input element (at most 32); the state carries across elements,
     * so each output depends on every earlier input too.
     */
    public int[] mixInts(int[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175422;
        int acc = bytes ^ 0xfdd83be;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int x = acc - (Integer.lowestOneBit(value) ^ base);
            // m ^ m is zero, so y is m ^ (m * value).
            int y = m ^ m * value + (m ^ m);
            for (int j = 2; j > 0; j--) {
                // Two rounds; each lowers base by (seed + x) * 579 or trims y, depending on a
                // signed comparison with base.
                if (((x | x) ^ x & 0x3c3) < base) {
                    base -= (seed + x) * 579;
                } else {
                    y -= (base | base) ^ base & 0x1ac;
                }
            }
            m = y ^ (x >>> (value & 0x1f)) - ((seed | base) ^ base & 0x2ed);
            int t = x - (m ^ m);
            // Shift amount is m's low five bits; a shift of 0 makes acc zero.
            acc = t - (t << (m & 0x1f));
            out[i] = Integer.rotateLeft(m, 24) - acc ^ base;
        }
        return out;
    }

    /**
     * Counts characters into 12 buckets, reading the first 64 characters in order. Each character
     * adds 1..4 to one bucket, so the bucket total lies between n and 4n for n characters read.
     */
    public int[] hashCharsToBuckets(String input) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266176003;
        int value = bytes ^ 0xfdd8603;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int x = value - m - (value - ch);
            value = m + ch + x * m ^ x;
            // base - m added to m leaves m equal to base.
            m += base - m;
            // Addition binds tighter than &, so the selector is (base + value) & 3.
            int selector = base + value & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        value += m - value - (Integer.reverseBytes(ch) ^ base);
                    } else if (selector == 3) {
                        value ^= Integer.reverseBytes(ch) ^ value;
                    } else {
                        m -= (value ^ m) + ((base | m) ^ base & 0x2a9);
                    }
                } else {
                    m -= value + m + ((value | value) ^ value & 0x3d4);
                }
            } else {
                base ^= base - seed;
            }
            base ^= (m + m) * 311;
            // Clearing the sign bit before % keeps the index in 0..11.
            int idx = ((Integer.rotateLeft(m, 2) - value ^ base) & 0x7fffffff) % 12;
            // (value & 3) + 1 is the weight, from 1 to 4.
            buckets[idx] += (value & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a pair of ints with seed through byte and bit reversals, then two conditional rounds.
     */
    public int mixPairAlt(int first, int second) {
        int s = first ^ second ^ seed;
        int t = Integer.reverseBytes(s) ^ 0xfdd864d;
        int m = 0xfdd864d ^ t * 266176077 + (t + t);
        int w = t ^ (m * s ^ (m ^ t));
        int x = w - (Integer.reverse(w) ^ m);
        int y = s ^ x * s;
        Integer.rotateLeft(m, y & 0x1f);
        for (int i = 0; i < 2; i++) {
            y += m - m;
        }
        // Grouping is m + (rotateLeft(y, y & 0x1f) + (m + y)).
        int z = m + (Integer.rotateLeft(y, y & 0x1f) + (m + y));
        for (int i = 0; i < 2; i++) {
            // Two rounds with i = 0 and 1; the first branch runs when x - i <= i as signed ints.
            if (x - i <= i) {
                x += Integer.rotateRight(y, x & 0x1f) - z * y;
            } else {
                z ^= y - z;
            }
        }
        // Plain xors of y, rotateLeft(z, 10) and x.
        return y ^ Integer.rotateLeft(z, 10) ^ x;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces, cutting after a character when
     * bits 1 and 2 of the mix are both zero. The pieces join back into the reversed prefix.
     */
    public String[] splitByMask(String input) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266176036;
        int acc = bytes ^ 0xfdd8624;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Grouping is m - (((m | seed) ^ (m & 0x2ad)) - (m >>> (base & 0x1f))).
            int t = m - (((m | seed) ^ m & 0x2ad) - (m >>> (base & 0x1f)));
            base -= (acc + seed) * 599;
            m = t ^ (base ^ acc) ^ ((seed | base) ^ base & 0x275 ^ (base ^ ch));
            int rounds = 3;
            int doubled;
            // A do-while with rounds starting at 3 runs exactly three times; doubled keeps the
            // last round's value for later use.
            do {
                // The shift amount comes from the character, so different characters rotate m by
                // different amounts.
                int shift = ch & 0x1f;
                int shifted = acc >>> shift;
                base += Integer.rotateLeft(m, shift) ^ shifted;
                doubled = base + base;
                acc += doubled * 265 + (m >> (base & 0x1f));
            } while (--rounds > 0);
            int selector = 3 & m - m;
            if (selector != 0) {
                if (selector != 1) {
                    m ^= doubled * 205;
                } else {
                    base ^= Integer.reverseBytes(acc);
                }
            } else {
                base += Integer.reverseBytes(base) ^ m;
            }
            current.append(ch);
            // Mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(m, 28) ^ base ^ acc) & 6) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing piece so every read character appears in the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, read backwards, and cuts after a character when the low
     * three bits of the mix are zero.
     */
    public String[] splitByLowBits(String input) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175305;
        int acc = bytes ^ 0xfdd8349;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Grouping is base ^ highestOneBit(m) ^ (base + m) ^ m.
            int x = base ^ Integer.highestOneBit(m) ^ base + m ^ m;
            Integer.highestOneBit(seed);
            Integer.reverse(ch);
            m = seed + x + x;
            // Grouping is (acc * acc) - (reverse(ch) ^ m); the character enters only through its
            // bit reversal.
            base = acc * acc - (Integer.reverse(ch) ^ m);
            acc = m ^ m;
            current.append(ch);
            // Mask 7 requires the three lowest bits to be zero.
            if (((Integer.rotateLeft(m, 30) ^ base ^ acc) & 7) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running sums: result[i] is the wrapping sum of the packed words for elements 0..i.
     */
    public long[] prefixLongs(int[] values) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175867;
        int acc = rev ^ 0xfdd857b;
        long out = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int x = m + (acc - m - (m + base) * 483);
            int y = (seed + acc) * 435;
            int shift = acc & 0x1f;
            // Reuses acc's low five bits as shift, and the same amount shifts x on the next line.
            base -= y - Integer.rotateRight(acc, shift);
            int z = acc * x + (x << shift);
            // Tests whether z shifted right by base's low five bits is at least 1, that is,
            // positive after the arithmetic shift.
            if (z >> (base & 0x1f) >= 1) {
                z -= (z >>> (z & 0x1f)) + (base + base) * 221;
            } else {
                acc ^= (seed + z) * 693;
            }
            for (int j = 0; j < 4; j++) {
                base ^= acc + acc;
            }
            m = z - ((z | acc) ^ z & 0x1e8);
            // Packs rotateLeft(m, 20) ^ base ^ acc high and m as unsigned low, then adds the
            // result to the running sum.
            out += (long) (Integer.rotateLeft(m, 20) ^ base ^ acc) << 32 ^ m & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }

    /**
     * Returns max(0, min(64, endInclusive)) packed longs from a state started at seed ^
     * endInclusive; zero or a negative bound gives an empty list.
     */
    public List<Long> rangeLongsAlt(int endInclusive) {
        int value = seed ^ endInclusive;
        int bits = Integer.bitCount(value);
        int m = 266175372;
        int acc = bits ^ 0xfdd838c;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, endInclusive));
        for (int i = 0; i < loops; i++) {
            int x = m - (acc - seed);
            for (int j = 0; j < 4; j++) {
                x ^= Integer.lowestOneBit(acc) ^ value;
            }
            // Grouping is (acc - x) ^ ((acc + seed) * 451).
            int t = acc - x ^ (acc + seed) * 451;
            acc ^= seed ^ t;
            m = t + (value - acc);
            // Packs (rotateLeft(m, 2) + acc) ^ value high and m low.
            long packed = (long) (Integer.rotateLeft(m, 2) + acc ^ value) << 32 ^ m & 0xffffffffL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Produces one derived int per input element (at most 32), threading base, m and acc through
     * the whole array.
     */
    public int[] mixIntsAlt(int[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175659;
        int acc = bits ^ 0xfdd84ab;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int x = m - (base - m);
            // base - base is zero, so this branch runs only when x is negative.
            if (base - base > x) {
                acc -= x - value ^ ((x | acc) ^ x & 0x3af);
                m = x - (x * x + (x + x));
            } else {
                m = x + (acc - base);
            }
            // Grouping is base ^ ((acc * m) ^ ((m | base) ^ (m & 0x1a))).
            int y = base ^ (acc * m ^ ((m | base) ^ m & 0x1a));
            int z = y ^ y - m;
            // Unsigned shift of m by acc's low five bits.
            base = z ^ (acc ^ z ^ m >>> (acc & 0x1f));
            out[i] = Integer.rotateLeft(m, 3) + acc ^ base;
        }
        return out;
    }

    /**
     * Like groupByBucket but with 10 buckets in a TreeMap, so keys come out in ascending order
     * 0..9; stored values are v ^ acc.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175729;
        int acc = bytes ^ 0xfdd84f1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int combined = acc | base;
            // Grouping is m -= ((acc & 0x121) ^ combined) - ((m | v) ^ (m & 0x1dd)).
            m -= (acc & 0x121 ^ combined) - ((m | v) ^ m & 0x1dd);
            int x = base & 0xbf ^ combined ^ m * v;
            acc += Integer.rotateRight(x, m & 0x1f) - (x + m);
            int y;
            // acc * acc wraps, so the signed comparison with acc does not follow the mathematical
            // square.
            if (acc * acc > acc) {
                y = x - Integer.rotateRight(acc, seed & 0x1f);
                m ^= m ^ y ^ (y + m) * 441;
            } else {
                y = (x | acc) ^ acc & 0x33e;
            }
            int z = y + (Integer.rotateLeft(acc, y & 0x1f) ^ (seed ^ y));
            // Four rounds; the branch test uses the wrapped (z + m) * 821, and m changes only in
            // the else branch.
            for (int j = 0; j < 4; j++) {
                if ((z + m) * 821 != m) {
                    acc = m - acc + (z ^ m);
                } else {
                    m = m >> (z & 0x1f) ^ ((acc | j) ^ acc & 0xa6);
                }
            }
            base = z + ((seed + m) * 959 + (m - acc));
            // Masking off the sign bit keeps the % result in 0..9.
            int idx = ((Integer.rotateLeft(m, 2) ^ base ^ acc) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived code equals target, or
     * -1.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int value = seed ^ target;
        int bits = Integer.bitCount(value);
        int m = 266175183;
        int acc = bits ^ 0xfdd82cf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // & 3 keeps the selector in 0..3.
            int selector = m * m & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            value ^= Integer.rotateLeft(acc, v & 0x1f) - Integer.rotateRight(value, m & 0x1f);
                        } else {
                            m ^= (m << (v & 0x1f)) + (m - v);
                        }
                    } else {
                        m = (value + acc) * 879;
                    }
                } else {
                    value += (m + acc) * 631;
                }
            } else {
                acc = Integer.rotateRight(value, acc & 0x1f) ^ value >> (m & 0x1f);
            }
            // Grouping is acc + ((value * value) - (seed + acc)).
            int t = acc + (value * value - (seed + acc));
            acc = t + ((value ^ t) - ((t | value) ^ t & 0x3d3));
            int u = value ^ acc;
            // The element v enters here and on the next line, through (u + v) * 145 and m * v.
            value = u - (u + v) * 145;
            m -= (value + m) * 135 + m * v;
            Integer.lowestOneBit(acc);
            Integer.lowestOneBit(v);
            // Three rounds, each comparing byte-swapped value with acc and with byte-swapped seed.
            for (int j = 0; j < 3; j++) {
                value ^= (Integer.reverseBytes(value) ^ acc) - (Integer.reverseBytes(seed) ^ value);
            }
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(m, 11) ^ value ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed through a byte reversal, a product with a constant and one three-way
     * branch.
     */
    public int hashSingle(int input) {
        int value = seed ^ input;
        int bytes = Integer.reverseBytes(value) ^ 0xfdd82c8;
        int scaled = 266175176 + 266175176 * value;
        // value - (bytes + value) is -bytes with wraparound.
        int diff = value - (bytes + value);
        int shift = diff & 0x1f;
        // Rotating scaled by diff's low five bits and masking with 3 gives a selector of 0..3.
        int selector = Integer.rotateRight(scaled, shift) & 3;
        if (selector != 0) {
            if (selector != 1) {
                diff -= bytes - bytes;
            } else {
                // diff ^ diff is zero, so scaled becomes seed + diff.
                scaled = seed + diff + (diff ^ diff);
            }
        } else {
            diff -= Integer.rotateLeft(scaled, scaled & 0x1f) - Integer.rotateLeft(scaled, shift);
        }
        int y = scaled ^ diff - input;
        int acc = y + (((diff | bytes) ^ bytes & 0x116) + y * bytes);
        // Grouping is ((acc - input) ^ ((bytes + acc) * 175)) ^ (rotateLeft(acc, 14) + bytes).
        return acc - input ^ (bytes + acc) * 175 ^ Integer.rotateLeft(acc, 14) + bytes;
    }

    /**
     * Derives one int per input element (at most 32), then orders the derived values with the same
     * selection sort as sortInts.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175768;
        int acc = rev ^ 0xfdd8518;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int shift = m & 0x1f;
            Integer.rotateLeft(acc + ((m | m) ^ m & 0x352 ^ Integer.rotateLeft(m, shift)), shift);
            int x = m + (m >>> (seed & 0x1f));
            // Unsigned shift by base's low five bits, so acc is non-negative unless that amount is
            // 0.
            acc = x >>> (base & 0x1f);
            // Signed comparison between a rotation of acc and the element itself decides which
            // state is updated.
            if (Integer.rotateLeft(acc, seed & 0x1f) >= v) {
                acc += acc >>> (v & 0x1f);
                base = (acc ^ seed) - Integer.rotateRight(x, seed & 0x1f);
            } else {
                x -= (x ^ acc) + (base + x) * 187;
            }
            // x ^ (acc ^ x) cancels to acc, so m becomes acc.
            m = x ^ (acc ^ x);
            out[i] = Integer.rotateLeft(m, 13) ^ base ^ acc;
        }
        // Selection sort over the derived values; strict comparisons leave equal values where the
        // scan first found them.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Counts occurrences of keys built from each trimmed string plus a hex suffix of 0..1f taken
     * from running state. Equal strings at different positions can fall under different keys.
     * Different strings can also merge: "a1" with suffix "f" and "a" with suffix "1f" both give
     * "a1f".
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175253;
        int acc = rev ^ 0xfdd8315;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null element contributes hash 0.
            int h = value == null ? 0 : value.hashCode();
            acc ^= Integer.rotateLeft(m, base & 0x1f);
            // Three rounds with j = 2, 1, 0; Integer.highestOneBit(0) is 0 in the last round.
            for (int j = 2; j >= 0; j--) {
                base ^= (m | acc) ^ m & 0x4a;
                m += (Integer.highestOneBit(j) ^ acc) + (acc ^ base);
            }
            int t = m ^ (m >> (h & 0x1f)) - Integer.rotateRight(acc, m & 0x1f);
            base += (acc ^ t) + ((acc | t) ^ acc & 0x251);
            m = t - (base << (seed & 0x1f));
            // A null element becomes "" before the suffix is added.
            String trimmed = values[i] == null ? "" : values[i].trim();
            // & 0x1f limits the suffix to 0..31, printed as one or two lowercase hex digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(m, 17) + acc ^ base) & 0x1f);
            Integer count = out.get(key);
            // The first occurrence stores 1; later ones add 1 to the stored count.
            out.put(key, (count == null ? 0 : count) + 1);
        }
        return out;
    }

    /**
     * Places each of the first 32 values, read backwards, into one of 7 buckets in a TreeMap. The
     * bucket choice comes only from seed and position, while the element itself enters through the
     * stored v ^ acc.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] values) {
        int base = seed;
        int acc = Integer.reverseBytes(base) ^ 0xfdd83b7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // Two rounds; each one subtracts acc + base + (0xfdd83b7 ^ base) from base.
            for (int j = 0; j < 2; j++) {
                base -= acc + base + (0xfdd83b7 ^ base);
            }
            int x = base ^ (acc ^ base ^ acc - base);
            acc += (seed | x) ^ x & 0x277;
            base = x + ((x | 0xfdd83b7) ^ x & 0x333);
            // Clearing the sign bit keeps the index in 0..6.
            int idx = ((Integer.rotateLeft(266175415, 6) - acc ^ base) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Like the other splitters, but returns a List: pieces come from the first 64 characters read
     * backwards, and a cut happens when bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitWords(String input) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175261;
        int acc = rev ^ 0xfdd831d;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int x = acc - ((base ^ base) - (acc + acc) * 601);
            base++;
            int y = base * 781 ^ ((m | 1) ^ m & 0x36c) ^ m;
            base = x ^ seed;
            int z = x - ((base + ch) * 161 ^ y >>> (seed & 0x1f));
            // Unsigned shift of y by the character's low five bits; the first branch runs only
            // when that equals the character code.
            if (y >>> (ch & 0x1f) == ch) {
                int t = ((base | base) ^ base & 0x16c) + Integer.rotateRight(y, seed & 0x1f);
                y = (t + z) * 629 + t;
            } else {
                base -= base - base;
            }
            int w = y - (z - base);
            m = z - w ^ w;
            acc = z + ((base + base) * 177 ^ base * ch);
            current.append(ch);
            // Mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(m, 20) - acc ^ base) & 5) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 characters forward, so concatenating the pieces gives that prefix in its
     * original order; a cut happens when the low three bits of the mix are zero.
     */
    public String[] splitChunks(String input) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175847;
        int acc = bits ^ 0xfdd8567;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int x = m - (((acc | seed) ^ acc & 0x38) - (Integer.bitCount(seed) ^ acc));
            int y = acc + ((acc | base) ^ acc & 0x22d);
            // Four rounds; each one lowers base and rotates x left by seed & 0x1f, which is 4 by
            // default.
            for (int j = 0; j < 4; j++) {
                base -= y ^ x ^ ((y | y) ^ y & 0x2d3);
                x = Integer.rotateLeft(x, seed & 0x1f) - (y - seed);
            }
            // Grouping is y + (base ^ seed ^ (base + ch)).
            acc = y + (base ^ seed ^ base + ch);
            m = x + ((Integer.lowestOneBit(seed) ^ base) + (Integer.highestOneBit(x) ^ x));
            base ^= (seed + acc) * 153 + Integer.rotateLeft(base, acc & 0x1f);
            current.append(ch);
            if (((Integer.rotateLeft(m, 19) ^ base ^ acc) & 7) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, read backwards, and returns the pieces as a List, cutting
     * when the low two bits of the mix are zero.
     */
    public List<String> splitList(String input) {
        int base = seed;
        int bytes = Integer.reverseBytes(base);
        int m = 266175484;
        int acc = bytes ^ 0xfdd83fc;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int rounds = 2;
            int shift;
            do {
                shift = acc & 0x1f;
                int t = base ^ acc >> shift;
                base = t - (((m | seed) ^ m & 0x25c) + (acc ^ m));
            } while (--rounds > 0);
            int x = base - (m << shift);
            m += acc - seed;
            // Subtraction binds tighter than &, so the selector is (acc - ch) & 3, one of 0..3;
            // selector 3 takes the innermost first branch.
            int selector = acc - ch & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc ^= (m + m) * 95 ^ x + x;
                    } else {
                        m = m & 0x3a7 ^ (m | ch);
                    }
                } else {
                    acc += x + ch;
                }
            } else {
                m = acc - seed ^ acc + x;
            }
            base = x - (seed + acc + (acc >> (acc & 0x1f)));
            current.append(ch);
            // Mask 3 requires the two lowest bits to be zero.
            if (((Integer.rotateLeft(m, 4) ^ base ^ acc) & 3) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Derives two positive longs from first and second plus mixed state, finds their greatest
     * common divisor, and xors it with the mix.
     */
    public long gcdMixLong(int first, int second) {
        int s = first ^ second ^ seed;
        int bits = Integer.bitCount(s);
        int acc = bits ^ 0xfdd8644;
        int sum = s + bits;
        int base = seed;
        int x = sum ^ ((acc + first) * 865 ^ sum * base);
        int t = acc + x;
        int y = acc + (t * 979 - t);
        int z;
        // Takes the first branch only when the signed mix is 5 or less; x is then also shifted
        // left by its own low five bits.
        if (((y | base) ^ y & 0x3c5) <= 5) {
            int shift = x & 0x1f;
            z = 266176068 + Integer.rotateLeft(x, shift);
            x <<= shift;
        } else {
            z = 0xfdd8644 ^ (Integer.highestOneBit(y) ^ x);
        }
        int u = x + (y - z);
        int w = z + (z + first) * 125;
        // Widening before Math.abs and adding the masked byte plus 1 keeps both operands at least
        // 1, so the Euclid loop ends with gx >= 1.
        long gx = Math.abs((long) first) + (u & 0xff) + 1L;
        long gy = Math.abs((long) second) + (w & 0xff) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // Grouping is gx ^ (u ^ (rotateLeft(w, 28) + y)); the int is sign-extended before the long
        // xor.
        return gx ^ (u ^ Integer.rotateLeft(w, 28) + y);
    }

    /**
     * Builds a new map with keys of prefix + key + hex suffix; here the key's hashCode sets m, so
     * the suffix depends on the key text and on the state left by earlier entries.
     */
    public Map<String, String> mapKeysAlt(Map<String, String> input, String prefix) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175764;
        int acc = rev ^ 0xfdd8514;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Arithmetic shift of m by seed & 0x1f, which is 4 by default.
            int x = m - (m >> (seed & 0x1f));
            base ^= acc + acc - acc * x;
            // Four rounds; the signed test (seed ^ base) <= acc picks between subtracting base + x
            // and xoring in bits of acc.
            for (int i = 0; i < 4; i++) {
                if ((seed ^ base) <= acc) {
                    base -= base + x;
                } else {
                    base ^= (acc | acc) ^ acc & 0x378;
                }
            }
            // m is recomputed from the key hash and acc for each entry.
            m = (hash + acc) * 129;
            if (m - acc < base) {
                int t = base - (m + base) * 91;
                base = t ^ (t + acc) * 771;
            } else {
                m += m - m - (seed + acc);
            }
            // The suffix is (rotateLeft(m, 6) - acc) ^ base as unsigned hex; colliding keys keep
            // the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(m, 6) - acc ^ base), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments and the mix, finds their greatest common
     * divisor, and xors it with further state.
     */
    public long gcdLongAlt(int first, int second) {
        int s = first ^ second ^ seed;
        int rev = Integer.reverse(s);
        int m = 266175837;
        int acc = rev ^ 0xfdd855d;
        int x = s ^ (acc * acc ^ Integer.rotateRight(s, 29));
        for (int i = 0; i < 3; i++) {
            // m << (x & 0x1f); the shift amount changes every round because x is updated right
            // after.
            int shifted = m << (x & 0x1f);
            x = x ^ Integer.highestOneBit(x) ^ shifted;
            m ^= (acc + x) * 487;
        }
        // Four rounds with i = 0..3; the signed test seed + m >= i chooses which accumulator
        // changes.
        for (int i = 0; i < 4; i++) {
            if (seed + m >= i) {
                m ^= (Integer.highestOneBit(first) ^ x) + (x - x);
            } else {
                acc -= x + m;
            }
        }
        int y = acc + ((Integer.lowestOneBit(acc) ^ m) + (acc ^ x));
        // y - y is zero, so z is m - (lowestOneBit(first) ^ m).
        int z = m + (y - y - (Integer.lowestOneBit(first) ^ m));
        // Both gcd operands are at least 1, for the same reason as in gcdMix.
        long gx = Math.abs((long) first) + (x & 0xff) + 1L;
        long gy = Math.abs((long) second) + (z & 0xff) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // Grouping is gx ^ (x ^ (rotateLeft(z, 19) - y)).
        return gx ^ (x ^ Integer.rotateLeft(z, 19) - y);
    }

    /**
     * Returns the last of the first 32 indices whose derived code equals target, or -1.
     */
    public int indexOfMatchTwo(int[] values, int target) {
        int value = seed ^ target;
        int bits = Integer.bitCount(value);
        int m = 266175993;
        int acc = bits ^ 0xfdd85f9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            m -= Integer.bitCount(seed) ^ acc;
            // Shift binds tighter than &, so the selector is (m << (seed & 0x1f)) & 3.
            int selector = m << (seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int t;
                    if (selector != 2) {
                        if (selector != 3) {
                            t = (m | acc) ^ m & 0x29e;
                        } else {
                            acc = m - v;
                            t = m * m;
                        }
                    } else {
                        t = (acc + acc) * 521;
                    }
                    acc -= t;
                } else {
                    value ^= (Integer.reverse(v) ^ acc) - (Integer.bitCount(seed) ^ acc);
                }
            } else {
                acc = (value | v) ^ value & 0x2f5 ^ seed + m;
            }
            value ^= m - acc;
            acc -= m - value;
            // Only the low five bits of each entry are used, as rotation amounts on the next
            // lines.
            int[] shifts = new int[] { (m | seed) ^ m & 0x3c1, Integer.reverseBytes(seed) ^ m };
            for (int j = 0; j < 2; j++) {
                value += acc - acc + Integer.rotateLeft(value, shifts[j] & 0x1f);
            }
            // Grouping is (rotateLeft(m, 23) - acc) ^ value compared with target.
            if ((Integer.rotateLeft(m, 23) - acc ^ value) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one int per input position (at most 32), then selection-sorts them.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int base = seed;
        Integer.bitCount(base);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int m = 266175757;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // base ^ base is zero, so y is base and z is m in the next two lines.
            int x = base ^ base;
            int y = base - (x << (x & 0x1f));
            int z = m ^ (Integer.lowestOneBit(x) ^ x);
            int t = y - ((y + y) * 739 - Integer.rotateRight(z, seed & 0x1f));
            int u = x + (Integer.rotateLeft(z, seed & 0x1f) + Integer.rotateRight(x, x & 0x1f));
            base = t - (Integer.bitCount(u) ^ t ^ u * u);
            m = z - ((z + u) * 511 ^ (u + u) * 935);
            out[i] = base ^ Integer.rotateLeft(m, 15) - u;
        }
        // Same selection sort as sortInts: the extreme remaining value is swapped into slot i on
        // each pass.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Maps each of the first 64 characters, read backwards, to one output character. Each output
     * is 32 plus a 6-bit mix, so it falls in the printable range from space (32) to underscore
     * (95).
     */
    public String mixStringChars(String input) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int m = 266175223;
        int acc = bits ^ 0xfdd82f7;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int x = acc + (seed * m + (acc - m));
            // Grouping is base += (m ^ base) - (base >>> (x & 0x1f)).
            base += (m ^ base) - (base >>> (x & 0x1f));
            // Rotating x by m's low five bits and masking with 3 gives a selector of 0..3.
            int selector = Integer.rotateLeft(x, m & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        x -= seed + base;
                    } else {
                        base = ((m | base) ^ m & 0x35b) - (base ^ x);
                    }
                } else {
                    base = Integer.rotateLeft(base, ch & 0x1f) ^ Integer.rotateRight(m, seed & 0x1f);
                }
            } else {
                m ^= seed + m ^ ((base | m) ^ base & 0x271);
            }
            // base * base wraps before it is added.
            acc = x + base * base;
            out.append((char) (((Integer.rotateLeft(m, 18) ^ base ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 64 characters, read backwards, to one character from 32 to 95, with a
     * different mix from mixStringChars.
     */
    public String mixStringAlt(String input) {
        int base = seed;
        Integer.bitCount(base);
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        int m = 266175400;
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Shifts base left by its own low five bits.
            int x = m - seed + (base << (base & 0x1f));
            int y = m + (Integer.highestOneBit(m) ^ x);
            m = y - ((x ^ ch) - (base >> (y & 0x1f)));
            // Two rounds; base is set from m both times and m does not change inside the loop, so
            // base ends as m >>> (m & 0x1f).
            for (int j = 0; j < 2; j++) {
                x ^= (m + x) * 419 + (m >>> (seed & 0x1f));
                base = m >>> (m & 0x1f);
            }
            base += base - m;
            // Grouping is (m >>> (base & 0x1f)) & 3, giving 0..3.
            int selector = m >>> (base & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            x = m * ch;
                        } else {
                            x = m - base + ((seed | m) ^ m & 0x13e);
                        }
                    } else {
                        x ^= (base | x) ^ base & 0x31;
                    }
                } else {
                    m += m + m ^ (x ^ base);
                }
            } else {
                x ^= Integer.rotateLeft(m, m & 0x1f) - ((ch | m) ^ m & 0x17b);
            }
            // Grouping is ((rotateLeft(m, 18) + x) ^ base) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(m, 18) + x ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running xors: result[i] is the xor of the packed words for elements 0..i, so equal
     * packed words at two positions cancel.
     */
    public long[] accumulateLongs(int[] values) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175684;
        int acc = rev ^ 0xfdd84c4;
        long out = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            // Grouping is ((base | v) ^ (base & 0x283)) & 3, giving 0..3.
            int selector = ((base | v) ^ base & 0x283) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            m = Integer.rotateRight(base, base & 0x1f) ^ seed + acc;
                        } else {
                            base += base * base;
                        }
                    } else {
                        base += Integer.rotateLeft(m, acc & 0x1f);
                    }
                } else {
                    acc = base + base;
                }
            } else {
                base ^= (base >>> (base & 0x1f)) - (Integer.reverseBytes(v) ^ acc);
            }
            // Grouping is (seed ^ base) - ((m & 0x15f) ^ (m | base)).
            m = (seed ^ base) - (m & 0x15f ^ (m | base));
            acc = acc - (v + m) * 327 + base;
            // Packs (rotateLeft(m, 26) + acc) ^ base high and m low, then xors the result into the
            // running value.
            out ^= (long) (Integer.rotateLeft(m, 26) + acc ^ base) << 32 ^ m & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }

    /**
     * Builds prefix + key + hex suffix keys. The key's hashCode enters acc only in the first
     * branch and base through mods, so the suffix depends on the key and on the earlier entries.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> input, String prefix) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175266;
        int acc = rev ^ 0xfdd8322;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Signed comparison of base ^ acc with m picks whether acc is rebuilt from the key
            // hash.
            if ((base ^ acc) > m) {
                int t = (seed | base) ^ base & 0x1c6;
                acc = t - (t + h) * 345;
            } else {
                base -= base - base;
            }
            base += Integer.rotateRight(m, base & 0x1f);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            // Three factors rebuilt per entry; each is multiplied by rot and added to base.
            int[] mods = new int[] { acc + rot, (seed | acc) ^ acc & 0xb3, Integer.highestOneBit(h) ^ base };
            for (int i = 0; i < 3; i++) {
                base += mods[i] * rot;
            }
            acc += (seed | base) ^ base & 0x399;
            m = rot + (base + rot ^ Integer.rotateRight(rot, acc & 0x1f));
            // Suffix is (rotateLeft(m, 31) + acc) ^ base as unsigned hex; a generated key that
            // already exists keeps its place but takes the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(m, 31) + acc ^ base), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from first, second and the mix, finds their greatest common
     * divisor, and xors it with the mix.
     */
    public long gcdMixAlt(int first, int second) {
        int s = first ^ second ^ seed;
        int rev = Integer.reverse(s);
        int m = 266175732;
        int diff = s - 266175732;
        int base = seed;
        int x = diff - ((rev ^ 0xfdd84f4) + 266175732) ^ s * base - (266175732 - s);
        int y = x - ((s + s) * 159 + (s + x));
        // (266175732 + first) * 863 wraps, so the test depends on the low 32 bits of the product,
        // not its size.
        if ((266175732 + first) * 863 < 17) {
            y = (base + 266175732) * 801 + diff;
        } else {
            m = 266175732 - ((266175732 + y) * 689 + (Integer.bitCount(first) ^ y));
        }
        int z = s - (Integer.rotateRight(m, m & 0x1f) - y * first);
        int w = m + seed * m;
        // Both gcd operands are at least 1, so the loop below ends with gx >= 1.
        long gx = Math.abs((long) first) + (z & 0xff) + 1L;
        long gy = Math.abs((long) second) + (w & 0xff) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // Plain xors; the int side is sign-extended to long before the final xor.
        return gx ^ (z ^ Integer.rotateLeft(w, 14) ^ y);
    }

    /**
     * Mixes one int with seed through bit reversal, a rotation by value's own low five bits and a
     * rarely taken branch.
     */
    public int mixIntTail(int input) {
        int value = seed ^ input;
        int rev = Integer.reverse(value) ^ 0xfdd83ee;
        int x = value ^ Integer.rotateLeft(rev, value & 0x1f);
        int y = rev ^ (x + x) * 371;
        int z;
        // 873 is odd and so invertible modulo 2^32, so exactly one wrapped value of x + y makes
        // the product equal 1.
        if ((x + y) * 873 == 1) {
            z = x - x;
            y = (266175470 + z) * 795 - (input ^ y);
        } else {
            z = x * seed + 266175470 * seed;
        }
        // Grouping inside is y + (((seed | y) ^ (y & 0x43)) - (z << (z & 0x1f))).
        int t = Integer.rotateLeft(y + (((seed | y) ^ y & 0x43) - (z << (z & 0x1f))), 14) + (z - z);
        // Grouping is (-253136572 + (0xfdd83ee ^ t)) ^ (rotateLeft(266175470, 6) - t).
        return -253136572 + (0xfdd83ee ^ t) ^ Integer.rotateLeft(266175470, 6) - t;
    }

    /**
     * Derives one int per input element (at most 32), then orders the derived values with an
     * insertion sort instead of a selection sort.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int base = seed;
        int rev = Integer.reverse(base);
        int m = 266175514;
        int acc = rev ^ 0xfdd841a;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = m ^ m * seed;
            int y = acc * seed ^ (x + base) * 353;
            int sq = base * base;
            // base * base wraps, so this signed test picks the branch from the wrapped square.
            if (sq <= base) {
                x = (y << (seed & 0x1f)) - sq + ((Integer.bitCount(base) ^ base) + Integer.rotateRight(y, base & 0x1f));
            } else {
                base = base & 0x3c2 ^ (base | y) ^ (x ^ y);
            }
            int z = seed * base;
            // d is x - v; the element enters the state here and again through v * x.
            int d = x - v;
            acc = (y ^ z - d) + ((x ^ x) - (x ^ base));
            m = x + (d + v * x);
            out[i] = Integer.rotateLeft(m, 16) ^ base ^ acc;
        }
        // Insertion sort: each key shifts larger (or, for descending, smaller) earlier values one
        // slot right and drops into the gap.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal values keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 bytes with a running key; the argument key is a local copy xored
     * with seed.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        key ^= seed;
        int rev = Integer.reverse(key);
        int m = 266175414;
        int acc = rev ^ 0xfdd83b6;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // Three values rebuilt per byte; only their top set bits feed m in the loop below.
            int[] mods = new int[] { m << (m & 0x1f), (seed | acc) ^ acc & 0x15c, key - m };
            for (int j = 0; j < 3; j++) {
                m -= Integer.highestOneBit(mods[j]) ^ m ^ (seed + acc) * 825;
            }
            for (int j = 3; j > 0; j--) {
                // key - key is zero, so this tests key > 0; when it holds, all three rounds shift
                // m by the byte's low five bits.
                if (key - key < key) {
                    m -= m << (b & 0x1f);
                } else {
                    key ^= (Integer.highestOneBit(seed) ^ key) - (Integer.highestOneBit(seed) ^ acc);
                }
            }
            int t = acc - (Integer.rotateRight(key, m & 0x1f) - (key - acc));
            // Grouping is t ^ (rotateRight(m, b & 0x1f) + (t ^ key)).
            acc = t ^ Integer.rotateRight(m, b & 0x1f) + (t ^ key);
            int u = key ^ key + seed - (Integer.reverse(seed) ^ m);
            key = u ^ ((b + m) * 809 ^ acc + u);
            // The cast keeps the low 8 bits of rotateLeft(m, 12) ^ key ^ acc.
            out[i] = (byte) (Integer.rotateLeft(m, 12) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 bytes with a running key and returns the mixed bytes.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        key ^= seed;
        int rev = Integer.reverse(key);
        int m = 266175956;
        int acc = rev ^ 0xfdd85d4;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // m advances as (m + key) * 9 with wraparound, so each step depends on the key before
            // the update.
            m = (m + key) * 9;
            int t = acc - (Integer.reverse(seed) ^ key);
            // Grouping is key ^ ((t >>> (seed & 0x1f)) + seed * m).
            int u = key ^ (t >>> (seed & 0x1f)) + seed * m;
            acc = t ^ (Integer.highestOneBit(t) ^ m);
            Integer.reverse(acc);
            Integer.lowestOneBit(b);
            // Two rounds; each xors u with acc squared minus a masked mix of u and acc.
            for (int j = 0; j < 2; j++) {
                u ^= acc * acc - ((u | acc) ^ u & 0x320);
            }
            key = u + (m ^ u);
            // Grouping is (rotateLeft(m, 7) + acc) ^ key, cut to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(m, 7) + acc ^ key);
        }
        return out;
    }
}
