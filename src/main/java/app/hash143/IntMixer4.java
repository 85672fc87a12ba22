/*
 * Deterministic integer mixing over strings, int, long, double and byte arrays, 2D int arrays and
 * string maps, all seeded from the public int field state. Each method copies state into locals
 * and then walks a capped prefix of its input: 32 array elements, 16 rows of 16 entries, or 64
 * characters. As it goes it rotates, XORs and multiplies those locals, then folds them into a
 * hash, a matching index, a transformed array, a bucket map, a count map or a split of the input.
 * Null inputs are read as empty. No method assigns state, so calls need no particular order, and
 * each result moves with whatever value state holds at the time of the call.
 */
package app.hash143;

import app.hash29.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer4 {
    /**
     * Seed read at the start of every method. The default 60877 is 0xEDCD, so by default state &
     * 0x1f is 13 and Integer.bitCount(state) is 11. Changing it changes every result.
     */
    public int state = 60877;
    public final long salt;

    public IntMixer4() {
        salt = 374818914L;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose mixed value equals
     * target, or -1 for null, empty or no match. A later match overwrites found, so matches at 2
     * and 5 give 5. x, y and z carry from element to element, so the test for one element depends
     * on every earlier element and on target itself through x = state ^ target.
     */
    public int indexOfMixedMatch(int[] values, int target) {
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 374819828;
        int z = bitCount ^ 0x16574bf4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // Parsed as (state | x) ^ (x & 0x143). Each of the three rounds either rotates y
                // by the low five bits of v or folds x with its byte-reversed form.
                if (((state | x) ^ x & 0x143) <= j) {
                    y = Integer.rotateRight(y, v & 0x1f);
                } else {
                    x += (Integer.reverseBytes(x) ^ y) + (z - j);
                }
            }
            y = z - x + (Integer.lowestOneBit(v) ^ x) - (x - v - (z ^ v));
            z = y * x;
            // Compared as (rotateLeft(y, 10) + z) ^ x, since + binds tighter than ^.
            if ((Integer.rotateLeft(y, 10) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one char per input char, visiting the first 64 chars from last to first, so a 70-char
     * string yields 64 chars drawn from indices 63 down to 0. x, y and mix carry over between
     * steps, so each output char depends on every char visited before it. Null gives an empty
     * string.
     */
    public String mixStringToChars(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819019;
        int y = reverse ^ 0x165748cb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (mix + mix) * 837 - mix * c;
            for (int k = 0; k < 1; k++) {
                y += (y | y) ^ y & 0x17;
                t ^= x + t;
            }
            int rotated = Integer.rotateLeft(t, c & 0x1f);
            x -= y * rotated;
            mix = rotated - ((y | c) ^ y & 0x1be);
            y += c + mix;
            // Keeping the low six bits and adding 32 maps every step into 32..95, the printable
            // range from space to underscore: 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(x, 16) ^ mix ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes from seed ^ state, with one round per char of the first 64, read from last to first.
     * For null or empty input the loop is skipped and the starting x, y and z are folded directly.
     */
    public int mixHashWithSeed(String s, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int y = 374819018;
        int z = reverse ^ 0x165748ca;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // y is rebuilt from z on each char, rotated by the char's low five bits. The final
            // inner round, j = 3, leaves x = (2 ^ y) - (y + 3) * 337.
            y = Integer.rotateLeft(z, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(x, state & 0x1f);
                x = (Integer.highestOneBit(j) ^ y) - (y + j) * 337;
            }
            int rotated = Integer.rotateLeft(x, z & 0x1f);
            int sum = y + x;
            int shift = y & 0x1f;
            // Parsed as (rotated - sum * 437) ^ (y >>> shift). The unsigned shift fills with
            // zeros.
            z = rotated - sum * 437 ^ y >>> shift;
            // Parsed as (y - c) & 3, so y and the char together pick one of four updates.
            switch (y - c & 3) {
                case 0: x += z << shift ^ (Integer.reverseBytes(x) ^ x); break;
                case 1: y -= z - c; break;
                case 2: x = sum - state * z; break;
                case 3: y -= sum * 775 - (y + z); break;
                default: z += y ^ y; break;
            }
        }
        return Integer.rotateLeft(y, 25) - z ^ x;
    }

    /**
     * Returns one long per element of the first 32 values, each being the running XOR of a packed
     * word built for that step. The high 32 bits take (rotateLeft(374819220, 31) + x) ^ mix. The
     * low 32 bits receive the constant 374819220 on every step, so after an odd count of steps the
     * low word of acc equals that constant, and after an even count it is zero.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = this.state;
        int x = Integer.bitCount(mix) ^ 0x16574994;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (Integer.reverseBytes(this.state) ^ x);
            // The sum can wrap past Integer.MAX_VALUE, so the test is made on the wrapped int.
            if (t + 374819220 <= 17) {
                x -= (this.state + 374819220) * 989;
            } else {
                t += Integer.rotateRight(x, this.state & 0x1f);
            }
            // Parsed as (t - x) ^ (374819220 << (state & 0x1f)). With the default state the shift
            // is 13.
            mix = t - x ^ 374819220 << (this.state & 0x1f);
            x += (mix + mix) * 457;
            // Precedence makes this ((long) high << 32) ^ (374819220 & 0xffffffffL). The shift
            // discards the cast's sign extension.
            acc ^= (long) (Integer.rotateLeft(374819220, 31) + x ^ mix) << 32 ^ 374819220 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Maps one int to another without any data loop. value ^ state seeds x, and two fixed rounds
     * fold z into y and x. A switch on (y ^ mixed) & 3 then picks one of three finishing rewrites;
     * values 2 and 3 both take the default.
     */
    public int scrambleInt(int value) {
        int x = state ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 374819687;
        int z = bitCount ^ 0x16574b67;
        for (int k = 0; k < 2; k++) {
            y ^= Integer.rotateRight(z, z & 0x1f);
            x += Integer.lowestOneBit(z) ^ y;
        }
        // An int shift uses only the low five bits of its count, so x & 0x1f shifts by 0 to 31
        // places.
        int shifted = x + (x << (x & 0x1f));
        int mixed = (z + shifted) * 779 ^ (Integer.bitCount(state) ^ y);
        int folded = (shifted | mixed) ^ mixed & 0xc2;
        switch ((y ^ mixed) & 3) {
            case 0: folded = (Integer.reverse(y) ^ y) - (value + mixed) * 65; break;
            case 1: y = (state | folded) ^ folded & 0x247 ^ y << (y & 0x1f); break;
            default: folded += folded - state; break;
        }
        // y >> ... is an arithmetic shift, so a negative y fills from the left with ones.
        int tail = folded + (y >> (mixed & 0x1f) ^ (y ^ mixed));
        int head = mixed - ((state | mixed) ^ mixed & 0x3bb);
        return Integer.rotateLeft(y, 2) - head ^ tail;
    }

    /**
     * Single-pass scrambler of value ^ state. The switch on ((z | mix) ^ (z & 0x34d)) & 3 adjusts
     * x, z or y once, with 2 and 3 sharing the default. shifted, mixed, folded and sum then
     * combine into the return.
     */
    public int scrambleIntAlt(int value) {
        int x = value ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 374819692;
        int z = reverseBytes ^ 0x16574b6c;
        int mix = this.state;
        switch (((z | mix) ^ z & 0x34d) & 3) {
            case 0: x -= (x + z) * 493; break;
            case 1: z += (Integer.highestOneBit(mix) ^ x) + (374819692 + x); break;
            default: y = Integer.reverseBytes(x) ^ x; break;
        }
        // Parsed as x ^ ((x - x) - (x << (x & 0x1f))), which reduces to x ^ -(x << (x & 0x1f)).
        int shifted = x ^ x - x - (x << (x & 0x1f));
        int mixed = z ^ (y + shifted) * 239;
        int folded = y ^ ((this.state | shifted) ^ shifted & 0x1e6);
        int sum = mixed + (mixed ^ shifted);
        // Parsed as (shifted - (shifted << (sum & 0x1f))) ^ (rotateLeft(folded, 19) + sum).
        return shifted - (shifted << (sum & 0x1f)) ^ Integer.rotateLeft(folded, 19) + sum;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. idx counts down from limit - 1 to 0 and feeds the switch and p, q and y. Each long packs
     * a mixed high word above y as an unsigned low word.
     */
    public List<Long> generateLongList(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 374819013;
        int z = reverseBytes ^ 0x165748c5;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            for (int j = 0; j < 4; j++) {
                // The product wraps, so the first branch runs only when (x + j) * 975 equals
                // exactly 21 modulo 2^32.
                if ((x + j) * 975 == 21) {
                    z += y + z;
                } else {
                    x = Integer.bitCount(y) ^ z ^ Integer.rotateLeft(y, j & 0x1f);
                }
            }
            switch (((x | idx) ^ x & 0x3bd) & 3) {
                case 0: x += x ^ y; break;
                case 1: z ^= (x + z) * 9 ^ (z ^ idx); break;
                case 2: y ^= state ^ y; break;
                default: y = (y + x) * 167 - (y << (y & 0x1f)); break;
            }
            int p = x - ((state ^ x) + ((x | idx) ^ x & 0x30));
            int q = y - (p + idx + ((p | y) ^ p & 0x152));
            int r = q - (q * q + z * p);
            x = p + (Integer.highestOneBit(p) ^ p);
            y = r ^ r - idx;
            // Precedence gives ((long) high << 32) ^ (y & 0xffffffffL), so a negative y does not
            // spill into the high word.
            list.add((long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0..14. The TreeMap
     * returns keys in ascending order, and only buckets that received a value appear. Each stored
     * entry is v ^ y, not v. Within a bucket, entries keep visiting order, which is the reverse of
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374818986;
        int y = reverseBytes ^ 0x165748aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = mix + (mix - v - (y + x) * 123);
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(t, t & 0x1f) < y) {
                    x -= t * y;
                } else {
                    t -= (y | x) ^ y & 0x240 ^ (x ^ x);
                }
            }
            for (int k = 0; k < 3; k++) {
                x ^= t - t + (x - t);
                t ^= x << (this.state & 0x1f);
            }
            y = (t | v) ^ t & 0x25d;
            x = (x + x) * 369 - Integer.rotateLeft(x, y & 0x1f);
            mix = t ^ y - this.state;
            // Masking with 0x7fffffff clears the sign bit before %, so the remainder is never
            // negative. A mixed value of -1 becomes 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(x, 19) - y ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucketList = map.get(bucket);
            // Creates the bucket list the first time its key appears and reuses it afterwards.
            if (bucketList == null) map.put(bucket, bucketList = new ArrayList<Integer>());
            bucketList.add(v ^ y);
        }
        return map;
    }

    /**
     * Counts the first 32 words into a LinkedHashMap keyed by the trimmed word plus a hex suffix
     * in 0..1f taken from the running mix. Key order follows first appearance, and a null word
     * counts as an empty base with hash 0. The suffix moves with the running state, so one word
     * can be counted under several keys. Different words can also share a key: "a" with suffix 1a
     * and "a1" with suffix a both give "a1a".
     */
    public Map<String, Integer> countStringsLinked(String[] words) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819834;
        int y = bitCount ^ 0x16574bfa;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            // The same mix & 0x1f rotates x here and also rotates t to pick the switch case below.
            int shift = mix & 0x1f;
            int t = x ^ (Integer.rotateRight(x, shift) ^ x * mix);
            y -= Integer.rotateRight(t, t & 0x1f) - (t ^ hash);
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0: mix += Integer.rotateLeft(mix, y & 0x1f) + (y - y); break;
                case 1: mix += (y + mix) * 273; break;
                case 2: y += mix >> (this.state & 0x1f); break;
                case 3: y ^= Integer.highestOneBit(y) ^ mix; break;
                default: t ^= t + t ^ t >> (hash & 0x1f); break;
            }
            x = t ^ ((hash | y) ^ y & 0xb1);

            String key = (word == null ? "" : word.trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 24) - y ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // Putting an existing key again updates its count without moving it in the
            // LinkedHashMap order.
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Passes value through a new ScrambleHasher's mixValue, then applies a fixed chain of
     * reversals, rotations and masks to that result XOR state. There is no loop, and value reaches
     * the result only through the external call.
     */
    public int mixWithExternal(int value) {
        int external = new ScrambleHasher().mixValue(value);
        int x = state ^ external;
        int mixed = (Integer.reverseBytes(x) ^ 0x165748ec) - Integer.rotateRight(x, x & 0x1f)
                - (x * 374819052 - (Integer.bitCount(x) ^ 0x165748ec));
        int folded = x + ((state | mixed) ^ mixed & 0x28e ^ ((0x165748ec | x) ^ 0x64));
        int spread = mixed + ((Integer.lowestOneBit(external) ^ mixed) - ((external | 0x165748ec) ^ 0xa8))
                - (folded + folded) * 221;
        int result = 374819052 + ((Integer.reverse(spread) ^ spread) - (Integer.reverseBytes(374819052) ^ folded));
        // Precedence: rotateLeft(result, 21) ^ folded ^ (spread - (((folded | result) ^ (folded &
        // 0x2fc)) ^ (spread + folded))).
        return Integer.rotateLeft(result, 21) ^ folded ^ spread - ((folded | result) ^ folded & 0x2fc ^ spread + folded);
    }

    /**
     * Produces one char in 32..95 per char, reading the first 64 chars front to back. Null or
     * empty input gives an empty string.
     */
    public String mixStringChars(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819005;
        int y = reverseBytes ^ 0x165748bd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // y - y is zero, and mix does not change inside this loop, so all three rounds
                // take the same branch. A non-negative mix subtracts x + c from y; a negative mix
                // shifts x into itself.
                if (y - y <= mix) y -= x + c;
                else x += x >>> (mix & 0x1f);
            }
            x = (x + y) * 573 ^ (Integer.bitCount(x) ^ mix);
            int current = this.state;
            int t = y ^ y + current - (y - current);
            int u = (current ^ t) - ((t | x) ^ x & 0x3a2);
            // u ^ mix ^ u cancels u, so y becomes mix at this point.
            y = u ^ mix ^ u;
            for (int j = 0; j < 2; j++) {
                x ^= (mix | mix) ^ mix & 0x28f ^ x << (x & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(x, 9) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a and b through a ^ b ^ state. Only the case 0 arm reads a alone, so combineInts(a,
     * b) equals combineInts(b, a) whenever another arm is taken.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ this.state;
        int y = Integer.bitCount(x) ^ 0x16574911;
        int z = 374819089 - (Integer.highestOneBit(374819089) ^ x ^ y >>> (y & 0x1f));
        // Because 311 leaves remainder 3 modulo 4, the case is 3 * (y + x) modulo 4. A sum ending
        // in binary 01 goes to the default, and one ending in 11 goes to case 1.
        switch ((y + x) * 311 & 3) {
            case 0: x = (x + a) * 243 - (this.state ^ y); break;
            case 1: {
                int t = Integer.reverseBytes(x) ^ z;
                y = (Integer.reverse(z) ^ z) + t;
                break;
            }
            // Parsed as y -= (y + y) ^ (y - y), that is y -= 2 * y, which negates y.
            default: y -= y + y ^ y - y; break;
        }
        int current = this.state;
        // Parsed as (rotateLeft(y >> s, 4) ^ x) ^ (y + (current + y) * 925).
        return Integer.rotateLeft(y >> (current & 0x1f), 4) ^ x ^ y + (current + y) * 925;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|x| + 1), where k lies in 0..127 and
     * comes from the mixed state. The denominator is at least 1, so the factor is positive and
     * finite. NaN stays NaN, an infinity keeps its sign and zero stays zero. For example, 2.0 with
     * k = 3 and x = -5 gives 2.0 * 4.0 / 6.0, about 1.333.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int x = 0x16574b70 ^ Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern, which are the low mantissa bits.
            // 1.0, whose pattern is 0x3FF0000000000000, contributes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int y = (x | mix) ^ x & 0x203;
            int t = x + x * x;
            x = t + ((mix >> (y & 0x1f)) - ((y | t) ^ y & 0xa9));
            for (int j = 0; j < 4; j++) {
                mix -= y + bits + mix * y;
                x -= (x | y) ^ x & 0x38a;
            }
            int scale;
            // y - x == y holds exactly when x is zero, even with wrapping.
            if (y - x == y) {
                x -= Integer.rotateLeft(mix, this.state & 0x1f);
                scale = mix ^ x;
            } else {
                scale = y ^ ((y | mix) ^ y & 0x339) - (mix - bits);
            }
            out[i] = values[i] * (((Integer.rotateLeft(scale, 13) - x ^ mix) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds two positive longs from lo and hi plus the low bytes of the mixed u and w. It runs
     * Euclid's algorithm on them and XORs their greatest common divisor with a final int mix.
     * Math.abs on the widened long cannot overflow, so Integer.MIN_VALUE gives 2147483648. The + 1
     * keeps both operands at least 1, so the loop ends with a divisor of at least 1.
     */
    public long combineLongs(int lo, int hi) {
        int x = lo ^ hi ^ state;
        int y = Integer.reverseBytes(x) ^ 0x16574955;
        int z = x - ((y | 0x16574955) ^ y & 0x37b);
        int w = 374819157 - ((state | 0x16574955) ^ 0x11);
        int u = z + (w ^ w ^ y + z);
        for (int i = 0; i < 2; i++) {
            w += u << (u & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            // (y ^ u) != u is the same as y != 0, and that chooses between the two subtractions.
            u -= (y ^ u) != u ? y - state : w + w + state * w;
        }
        int tail = y ^ (y >>> (y & 0x1f) ^ (u ^ lo));
        long first = Math.abs((long) lo) + (u & 0xff) + 1L;
        long second = Math.abs((long) hi) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous holds the divisor when first reaches zero. From 12 and 18 the pairs go
                // (18, 12), (12, 6), (6, 0), leaving previous at 6. The int mix is sign-extended
                // into the long, so a negative mix sets the upper 32 bits.
                return previous ^ (u ^ Integer.rotateLeft(w, 24) + tail);
            }
            second = previous % first;
        }
    }

    /**
     * Spreads weights over five counters. Each of the first 64 chars, read from last to first,
     * adds (x & 3) + 1, which is 1 to 4, to the slot given by the masked mixed value % 5. The
     * counters sum to between n and 4n, and null or empty input returns five zeros.
     */
    public int[] histogram5(String s) {
        int x = Integer.reverseBytes(this.state) ^ 0x165748df;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // x ^ x is zero, so y and t restart at zero for each char.
            int y = x ^ x;
            int t = y * x;
            if (t >= y) {
                t = (x + x) * 797;
                x -= (Integer.lowestOneBit(t) ^ y) - (t << (y & 0x1f));
            } else {
                y -= y - t ^ (x + c) * 437;
            }
            int mix = this.state;
            x = Integer.rotateLeft(y, x & 0x1f) ^ (c ^ y);
            out[((Integer.rotateLeft(y, 30) + x ^ (t ^ y * mix - ((mix | y) ^ y & 0x3c1)) + ((y | x) ^ y & 0x1a5))
                    & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Walks a jagged int array: up to 16 rows, skipping null rows, and in each row up to 16
     * entries from the last of them toward the first, one round per entry. mix, x and y carry
     * across rows. The result packs a mixed high word above x as an unsigned low word.
     */
    public long hash2DLong(int[][] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819413;
        int y = reverse ^ 0x16574a55;
        int n = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = arr[i][m - 1 - j];
                    int current = this.state;
                    mix -= (x | current) ^ x & 0x181;
                    int shift = y & 0x1f;
                    int t = ((x ^ y >>> shift) + current) * 331 ^ current + mix;
                    x = t - (t + y ^ Integer.rotateRight(t, shift));
                    switch ((Integer.lowestOneBit(y) ^ x) & 3) {
                        case 0: y = Integer.rotateRight(x, x & 0x1f); break;
                        case 1: mix += (Integer.reverse(mix) ^ x) + (mix << (this.state & 0x1f)); break;
                        default: y ^= x >> (mix & 0x1f); break;
                    }
                }
            }
        }
        // The cast high int is shifted 32 places, which drops its sign extension. x & 0xffffffffL
        // keeps x unsigned, so x = -1 fills the low word with 0xffffffff.
        return (long) (Integer.rotateLeft(x, 25) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars, in order, into chunks, closing a chunk after a char whenever bit 2
     * of the mixed value is clear. Every chunk holds at least one char, and the chunks concatenate
     * back to the visited prefix. Any leftover becomes the final chunk, and null or empty input
     * gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int reverse = Integer.reverse(state);
        int x = 374819551;
        int y = reverse ^ 0x16574adf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (state + x) * 559;
            // Selector 0 runs t -= t - y, which sets t to y. Selector 1 folds in the byte-reversed
            // t, and 2 and 3 leave t unchanged.
            int selector = (Integer.reverseBytes(y) ^ y) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    t += y - y - (y ^ Integer.reverseBytes(t));
                }
            } else {
                t -= t - y;
            }
            x -= (x >>> (x & 0x1f)) + (x + x);
            int low = Integer.lowestOneBit(state) ^ t;
            y = low * low;
            for (int j = 0; j < 2; j++) {
                if ((t ^ x) == y) x -= x + x - ((y | c) ^ y & 0x1bd);
                else x = (t | t) ^ t & 0x1cc;
            }
            sb.append(c);
            if (((Integer.rotateLeft(x, 11) ^ t ^ y) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps each of the first 32 ints to one output int. x, y and mix carry forward, so out[i]
     * depends on arr[0..i] and on no later element.
     */
    public int[] mixValues(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819575;
        int y = bitCount ^ 0x16574af7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - (Integer.lowestOneBit(mix) ^ y ^ y + v);
            int u = y & 0x325 ^ (y | v);
            y = u + (t + t + Integer.rotateLeft(u, u & 0x1f));
            int w = t - (Integer.reverseBytes(mix) ^ mix ^ (y + y) * 451);
            x = w ^ w - y;
            // Case 0 updates mix, case 1 resets y from v and x, and 2 and 3 share the default.
            switch ((Integer.bitCount(this.state) ^ y) & 3) {
                case 0: mix += Integer.highestOneBit(v) ^ x; break;
                case 1: y = v + x; break;
                default: y += y ^ mix; break;
            }
            // Parsed as (rotateLeft(x, 1) - y) ^ mix.
            out[i] = Integer.rotateLeft(x, 1) - y ^ mix;
        }
        return out;
    }

    /**
     * Produces one char in 32..95 for each of the first 64 chars, read front to back. The constant
     * 374819627 and its rotations seed t, u and every output char.
     */
    public String mixStringAlt(String s) {
        int mix = this.state;
        int x = Integer.reverse(mix) ^ 0x16574b2b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ (x + c ^ 374819627 * x);
            int u = t + 374819627;
            // u ^ u is zero, so w equals t.
            int w = t + (u ^ u);
            mix -= (Integer.highestOneBit(w) ^ 0x16574b2b) + (mix + mix) * 679;
            int square = w * w;
            int next;
            // Compares the wrapped square of w with the char code; the second branch runs only on
            // an exact match.
            if (square != c) {
                mix -= 374819627 - mix - ((this.state | mix) ^ mix & 0xae);
                next = mix - w ^ square;
            } else {
                next = Integer.rotateRight(374819627, mix & 0x1f);
            }
            x = next ^ ((0x16574b2b | next) ^ 8);
            sb.append((char) (((Integer.rotateLeft(374819627, 15) + x ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs from last to first. Each long is folded into an int by XORing its high
     * and low halves, so 0x0000000100000002 folds to 3; the low five bits of that fold set a
     * rotation of mix.
     */
    public long hashLongs(long[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819670;
        int y = reverseBytes ^ 0x16574b56;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {}
            x = (x ^ (Integer.reverse(x) ^ mix)) - Integer.rotateRight(mix, folded & 0x1f);
            for (int j = 0; j < 4; j++) {
                int current = this.state;
                // Each of the four rounds resets y from the current mix and state, so only the
                // last round's y survives the loop.
                y = mix ^ current;
                mix = mix + mix ^ (current ^ y);
            }
        }
        return (long) (Integer.rotateLeft(x, 25) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Follows the indexOfMixedMatch contract: the last index among the first 32 whose mixed value
     * equals target, or -1, using its own rounds.
     */
    public int indexOfMixedMatch2(int[] values, int target) {
        int x = state ^ target;
        int y = Integer.bitCount(x) ^ 0x16574b8e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (state ^ 0x16574b8e);
            int u = y + v;
            int w = t + (t * y - u) ^ state + y + u;
            y ^= y << (y & 0x1f) ^ ((0x16574b8e | w) ^ 0x16574b8e & 0xd1);
            int p = w - (374819726 + v);
            // p is rotated by its own low five bits before being subtracted from itself.
            x = p - Integer.rotateLeft(p, p & 0x1f);
            // counts down 2, 1, 0
            for (int k = 2; k >= 0; k--) {
                // x * 374819726 wraps, so the comparison uses the low 32 bits of the product.
                if (x * 374819726 >= k) {
                    int rotated = Integer.rotateRight(y, v & 0x1f);
                    x = Integer.rotateLeft(374819726, x & 0x1f) ^ rotated;
                } else {
                    y ^= 374819726 >> (state & 0x1f);
                }
            }
            // Parsed as (rotateLeft(374819726, 20) - y) ^ x.
            if ((Integer.rotateLeft(374819726, 20) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Copies input into a LinkedHashMap in input iteration order. Each key becomes prefix + key +
     * the full hex of a mixed int, up to eight digits, so -1 gives "ffffffff". String.valueOf
     * turns a null key or value into "null", a null prefix counts as empty, and a null map yields
     * an empty map. If two entries produce the same new key, the later value replaces the earlier
     * one and the key keeps its first position.
     */
    public Map<String, String> remapKeysWithPrefix(Map<String, String> input, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819616;
        int y = reverseBytes ^ 0x16574b20;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // mix, x and y carry between entries, so a key's suffix depends on every entry before
            // it in iteration order.
            mix ^= y + x;
            for (int j = 0; j < 2; j++) {
                y += y * hash;
                x ^= ((this.state | y) ^ y & 0x1c3) + (mix + mix) * 241;
            }
            x += Integer.bitCount(hash) ^ x;
            y = mix - hash;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 28) ^ mix ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets the first 32 ints, read from last to first, under keys 0..2 of a TreeMap, storing v
     * ^ y. A mixed value of -1 masks to 2147483647 and lands in bucket 1.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819714;
        int y = bitCount ^ 0x16574b82;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = y + y * mix;

            // Rotating t by state & 0x1f (13 by default) picks one of four updates to t or mix.
            switch (Integer.rotateRight(t, this.state & 0x1f) & 3) {
                case 0: t += (x ^ mix) - Integer.rotateRight(x, v & 0x1f); break;
                case 1: mix -= t ^ mix; break;
                case 2: t += Integer.rotateRight(x, x & 0x1f) ^ (x + t) * 253; break;
                case 3: mix += (mix >>> (mix & 0x1f)) + (Integer.lowestOneBit(t) ^ t); break;
                default: t -= Integer.lowestOneBit(v) ^ x; break;
            }

            x -= mix - t;
            y = t - Integer.rotateLeft(x, this.state & 0x1f);
            mix ^= mix * y - (x ^ v);

            int bucket = ((Integer.rotateLeft(x, 25) - y ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) map.put(bucket, bucketList = new ArrayList<Integer>());
            bucketList.add(v ^ y);
        }
        return map;
    }

    /**
     * Last-match scan over the first 32 values that returns -1 when nothing matches. y's own low
     * bits set the shift in the three opening rounds.
     */
    public int indexOfMixedMatch3(int[] values, int target) {
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 374819897;
        int z = bitCount ^ 0x16574c39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                int shift = y & 0x1f;
                // y >> shift is arithmetic and rotateLeft is cyclic, so with shift 0 the round
                // adds y and subtracts y, leaving x unchanged.
                x = x + (y >> shift) - Integer.rotateLeft(y, shift);
            }
            int t = y + y * z;
            for (int j = 0; j < 1; j++) {
                // Passes when z is not its own bit reversal and z's top and bottom bits are equal,
                // since bit 31 of the XOR is bit 31 of z XOR bit 0 of z.
                if ((Integer.reverse(z) ^ z) > j) {
                    int merged = t | z;
                    x += (t & 0xcf ^ merged) + (merged ^ z & 0x335);
                } else {
                    x += (Integer.bitCount(state) ^ t) - (Integer.reverseBytes(x) ^ z);
                }
            }
            int w = t + state * z;
            y = w ^ w - x - (Integer.lowestOneBit(z) ^ x);
            z = ((state + x) * 385 | x) ^ x & 0x6e;
            if ((Integer.rotateLeft(y, 29) ^ x ^ z) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix in 0..1f,
     * raising the count on each repeat. First-appearance order is kept, and a null word counts
     * with hash 0 and an empty base.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819529;
        int y = bitCount ^ 0x16574ac9;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int t;
            // Compares reverseBytes(mix) ^ mix with y as signed ints; the first branch also
            // advances y.
            if ((Integer.reverseBytes(mix) ^ mix) >= y) {
                y += (h + x) * 927 ^ (y + y) * 121;
                t = mix + ((x + mix) * 383 ^ y >>> (x & 0x1f));
            } else {
                t = mix - (x ^ x ^ (Integer.reverse(x) ^ y));
            }

            for (int j = 0; j < 3; j++) {
                // y ^ y is zero, so this tests 0 <= x. A non-negative x stays untouched and keeps
                // the first branch for all three rounds, while a negative x is rewritten and can
                // switch branch on the next round.
                if ((y ^ y) <= x) y ^= this.state * t + (Integer.reverseBytes(x) ^ t);
                else x = x - y - (Integer.reverseBytes(y) ^ y);
            }

            int u = y - x + (Integer.reverse(x) ^ t);
            int current = this.state;
            mix = (t + current) * 133 + Integer.rotateRight(x, current & 0x1f);
            x += (u + mix) * 593 ^ ((mix | mix) ^ mix & 0x3bb);
            int p = (u + x) * 835 ^ (mix + mix) * 631;
            y = p + x * p;

            String key = (w == null ? "" : w.trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 20) + y ^ mix) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Seven-slot weighted histogram. For each of up to 64 chars, the slot given by the masked
     * mixed value % 7 gains (y & 3) + 1, which is 1 to 4. Null or empty input returns seven zeros.
     */
    public int[] histogram7(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819117;
        int y = reverse ^ 0x1657492d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            y = (y ^ (x + y) * 419) + (mix - mix + (x - mix));
            int t = mix ^ (this.state + y ^ y >> (mix & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Parsed as ((y | x) ^ (y & 0x19a)) >= t, a signed comparison.
                if (((y | x) ^ y & 0x19a) >= t) {
                    x ^= t * y + (Integer.highestOneBit(t) ^ x);
                } else {
                    int shift = j & 0x1f;
                    x += Integer.rotateRight(y, shift) + Integer.rotateRight(t, shift);
                }
            }
            mix = t - (Integer.rotateRight(t, x & 0x1f) - ((x | y) ^ x & 0x1cf));
            // Clearing the sign bit keeps the index in 0..6; a mixed value of -1 lands in slot 1.
            out[((Integer.rotateLeft(x, 26) ^ mix ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 entries each, skipping null rows and running one round per
     * entry in row order. It packs (rotateLeft(x, 26) + y) ^ mix above x.
     */
    public long hash2DPair(int[][] pairs) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819836;
        int y = reverseBytes ^ 0x16574bfc;
        int n = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < n; i++) {
            int[] pair = pairs[i];
            if (pair != null) {
                int m = Math.min(pair.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = pairs[i][j];
                    int[] parts = new int[2];
                    x -= Integer.rotateLeft(mix, this.state & 0x1f);
                    // parts[0] is y ^ y, which is zero, and parts[1] is x ^ mix, so the two rounds
                    // fold zero and then x ^ mix into y.
                    parts[0] = y ^ y;
                    parts[1] = x ^ mix;
                    for (int k = 0; k < 2; k++) {
                        y = y & 0x3d1 ^ (parts[k] | y) ^ (x ^ y);
                    }
                    mix = y - mix - Integer.rotateLeft(y, this.state & 0x1f);
                    y -= y + x;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 26) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix in 0..1f
     * from the running mix. A null string contributes hash 0 and an empty base.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819639;
        int y = reverse ^ 0x16574b37;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 1; j++) {
                // y + x < y holds when x is negative without wrapping, or when a positive x wraps.
                // For example, y = 0x7fffffff and x = 1 wrap to Integer.MIN_VALUE and take the
                // first branch.
                if (y + x < y) y -= x ^ h;
                else y += (x >>> (y & 0x1f)) - Integer.rotateRight(mix, j & 0x1f);
            }

            y -= x >>> (mix & 0x1f) ^ ((x | mix) ^ x & 0x1c3);
            mix = (mix ^ Integer.rotateLeft(y, this.state & 0x1f))
                    - (Integer.rotateLeft(y, h & 0x1f) ^ Integer.rotateRight(y, x & 0x1f)) ^ x + x - (y ^ y);
            x = Integer.reverse(h) ^ y ^ h + mix;

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ mix) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Counts the first 32 strings like the other count methods: trimmed string plus a hex suffix
     * in 0..1f, with counts kept in first-appearance order.
     */
    public Map<String, Integer> countStringsShifted(String[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819690;
        int y = reverse ^ 0x16574b6a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = x ^ ((x | h) ^ x & 0x165);
            int current = this.state;
            // Taken only when mix + state equals y exactly. Otherwise y is halved by an arithmetic
            // shift and adjusted from t.
            if (mix + current == y) {
                mix -= Integer.highestOneBit(current) ^ y ^ (this.state ^ y);
            } else {
                y = (y >> 1) - ((t | 1) ^ t & 0x17d);
            }
            int u = t ^ y >>> (y & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rotations by the same mix & 0x1f equal one rotation by four times that
                // amount modulo 32. An amount of 8 turns y all the way round.
                y = Integer.rotateLeft(y, mix & 0x1f);
            }
            int w = u + y;
            y += w + w;
            x = u - (Integer.highestOneBit(h) ^ u);

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 13) + y ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    /**
     * Thirteen-slot weighted histogram with one round per char, up to 64. Each round adds (x & 3)
     * + 1 to the slot given by the masked value % 13, so a value of -1 lands in slot 10.
     */
    public int[] histogram13(String s) {
        int mix = this.state;
        int x = Integer.bitCount(mix) ^ 0x16574b94;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            x += (Integer.bitCount(this.state) ^ x) - ((0x16574b94 | x) ^ 0x380);
            // Shifting by x & 0x1f moves the constant 0 to 31 places left, filling the low bits
            // with zeros.
            int t = mix - (374819732 << (x & 0x1f));
            for (int k = 3; k > 0; k--) {
                // lowestOneBit(t) ^ t clears the lowest set bit of t. A negative t keeps bit 31 or
                // drops to zero, so it always passes this signed test.
                if ((Integer.lowestOneBit(t) ^ t) <= 28) x *= t;
                else x ^= this.state ^ 0x16574b94 ^ (x ^ k);
            }
            mix = t ^ ((t + 374819732) * 21 ^ (x ^ t));
            out[((Integer.rotateLeft(374819732, 21) - x ^ mix) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Same contract as remapKeysWithPrefix: input order is kept, and each key gets the prefix and
     * a full hex suffix. Its chain starts by rotating mix by the key's hashCode.
     */
    public Map<String, String> remapKeysShifted(Map<String, String> input, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819386;
        int y = bitCount ^ 0x16574a3a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = (x ^ x + y) + (Integer.rotateRight(mix, k.hashCode() & 0x1f) - Integer.rotateLeft(y, y & 0x1f));
            mix ^= t - mix;
            if ((Integer.reverse(mix) ^ y) < mix) {
                y += Integer.reverseBytes(t) ^ mix;
                t -= y ^ t;
            } else {
                y -= mix + mix;
            }

            for (int j = 0; j < 3; j++) {
                // y << (mix & 0x1f) is compared signed with t. The first branch changes mix, and
                // with it the shift for the next round.
                if (y << (mix & 0x1f) <= t) mix -= (y | mix) ^ y & 0x3b4;
                else t += Integer.rotateLeft(y, y & 0x1f);
            }

            x = t + ((Integer.lowestOneBit(t) ^ y) + (y - t)) - ((y | y) ^ y & 0x26b);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 9) + y ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns the first 32 bytes into bytes keyed by key ^ state. Java bytes are signed, so 0xFF
     * enters t as -1, not 255.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 374819300;
        int z = reverseBytes ^ 0x165749e4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            y ^= z ^ z;
            for (int j = 0; j < 4; j++) {
                y = state ^ x;
            }
            int t = b + x;
            z = (z ^ t * 453) + (y ^ y) + (x << (x & 0x1f));
            for (int j = 0; j < 1; j++) {
                z = t * 751;
                y ^= Integer.rotateLeft(y, j & 0x1f);
            }
            // The (byte) cast keeps the low eight bits of the int, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(y, 9) + z ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first. Each long's XORed halves give a rotation amount for x,
     * and the result packs (rotateLeft(x, 30) - y) ^ mix above x.
     */
    public long hashLongsAlt(long[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819153;
        int y = reverse ^ 0x16574951;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = mix - Integer.rotateRight(x, (int) (v ^ v >>> 32) & 0x1f) + ((Integer.reverse(y) ^ x) + (x ^ y));
            // rotateRight(t, 0) is t and reverse(0) is 0, so this reads x ^ (t - y) ^ (y + y - (t
            // - state)).
            x = x ^ Integer.rotateRight(t, 0) - (Integer.reverse(0) ^ y) ^ y + y - (t - this.state);
            // counts down 1, 0
            for (int k = 1; k >= 0; k--) {
                // highestOneBit(k) equals k for 0 and 1, so the test is (k ^ x) < k. For k = 0 it
                // checks x < 0; for k = 1 it passes when x is 1 or negative.
                if ((Integer.highestOneBit(k) ^ x) < k) y += t * y + (x + x);
                else t ^= Integer.rotateLeft(x, y & 0x1f) + y * y;
            }
            mix = t + y * t;
        }
        return (long) (Integer.rotateLeft(x, 30) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same mapping contract as remapKeysWithPrefix, with a chain in which x is multiplied by state
     * for every entry.
     */
    public Map<String, String> remapKeysMixed(Map<String, String> in, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819773;
        int y = bitCount ^ 0x16574bbd;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = mix ^ x - y;
            int u = y - hash;
            int shift = u & 0x1f;
            if (Integer.rotateLeft(u, shift) != 7) {
                t -= ((u | t) ^ u & 0x2ac) + (u - u);
            } else {
                x -= x - x;
            }
            // u * u equals u only for u = 0 and u = 1, even with wrapping, so the else branch runs
            // just for those two values.
            if (u * u != u) {
                x ^= Integer.highestOneBit(x) ^ u;
                t ^= x + hash + this.state * x;
            } else {
                u ^= (t << shift) - (this.state + t);
            }
            y = u ^ x * t;
            int current = this.state;
            x *= current;
            mix = t - (current * t + hash * t);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 20) ^ mix ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Last-match scan over the first 32 values that returns -1 when none match. x starts from
     * state ^ target and z from its bit reversal.
     */
    public int indexOfMixedMatch4(int[] values, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int y = 374819864;
        int z = reverse ^ 0x16574c18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z + (x - x - (x - v));
            x ^= (t + x) * 769;
            z = t - ((y + v) * 541 - (t + y));
            for (int j = 0; j < 4; j++) {
                z += Integer.rotateLeft(y, v & 0x1f) ^ z + y;
                y += x;
            }
            y = state * z - (x + z);
            // An exact wrapped sum test; only then does the first branch rewrite x and add to y.
            if (x + v == 21) {
                x ^= Integer.rotateRight(x, x & 0x1f) - state * x;
                y += v ^ z ^ z * z;
            } else {
                // Parsed as (x - x) ^ ((v + y) * 837), which is (v + y) * 837.
                z = x - x ^ (v + y) * 837;
            }
            if ((Integer.rotateLeft(y, 6) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|y| + 1), with k in 0..127. As in
     * scaleDoubles, the factor is positive and finite, so zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819172;
        int y = reverseBytes ^ 0x16574964;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            switch (Integer.rotateRight(x, x & 0x1f) & 3) {
                case 0: y -= (Integer.highestOneBit(this.state) ^ x) - Integer.rotateLeft(y, this.state & 0x1f); break;
                case 1: x -= x * x ^ mix - y; break;
                case 2: x += mix - y - (x + x); break;
                case 3: x += x >>> (this.state & 0x1f) ^ x - mix; break;
                default: y = x - this.state; break;
            }

            int t = x + mix * x;
            int shift = mix & 0x1f;
            int u = y - (Integer.rotateRight(y, shift) ^ (Integer.reverseBytes(mix) ^ mix));
            // u - (state + u) is -state, so y becomes the negated state here. The denominator
            // below is then |state| + 1, which is 60878 for the default.
            y = u - (this.state + u);
            x = t >>> shift ^ Integer.rotateLeft(mix, y & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(x, 30) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Running difference: acc starts at zero, and each of the first 32 ints subtracts a packed
     * long whose high word is mixed and whose low word is x unsigned. out[i] holds acc after i + 1
     * steps, and the subtraction wraps on overflow.
     */
    public long[] cumulativeLongsFromInts(int[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 374819220;
        int y = reverse ^ 0x16574994;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x ^= mix - mix;
            mix = (mix + x) * 559 ^ (this.state + y) * 845;
            int t = y - (y + x) * 915;
            for (int k = 3; k > 0; k--) {
                int u = mix ^ this.state + x + (t - mix);
                // u >>> k for k = 3, 2, 1 shifts in zeros, so each round subtracts a logically
                // shifted copy of u.
                mix = u - (u >>> (k & 0x1f));
            }
            y = Integer.rotateRight(x, mix & 0x1f) - (Integer.rotateLeft(mix, v & 0x1f) ^ ((x | mix) ^ x & 0x1d7));
            acc -= (long) (Integer.rotateLeft(x, 15) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One output int per input among the first 32. x, y and mix carry forward, so each output
     * depends on all earlier inputs.
     */
    public int[] transformIntsAlt(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819474;
        int y = bitCount ^ 0x16574a92;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x ^= y >>> (x & 0x1f) ^ y + v;
            int t = mix + (mix * x - (x ^ y));
            mix = t ^ (Integer.highestOneBit(t) ^ x) - ((x | v) ^ x & 0x365);
            // Parsed as (x + y) & 3.
            switch (x + y & 3) {
                case 0: y += ((this.state | y) ^ y & 0x33) - (Integer.reverse(x) ^ y); break;
                case 1: y ^= v + x ^ x - mix; break;
                case 2: mix ^= (Integer.lowestOneBit(x) ^ mix) - (y >>> (mix & 0x1f)); break;
                case 3: mix = mix + y - (mix & 0x13c ^ (v | mix)); break;
                default: y -= v ^ mix; break;
            }
            out[i] = Integer.rotateLeft(x, 25) + y ^ mix;
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first and cuts a piece whenever the low three bits of
     * the mixed value are zero. The pieces, joined in order, spell the visited prefix reversed, so
     * "abc" joins to "cba". Null or empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819752;
        int y = bitCount ^ 0x16574ba8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            switch ((Integer.lowestOneBit(y) ^ x) & 3) {
                case 0: y += y - y + (x >>> (this.state & 0x1f)); break;
                case 1: mix = (y >> (x & 0x1f)) + Integer.rotateLeft(y, y & 0x1f); break;
                case 2: y = x * x; break;
                case 3: y = mix << (this.state & 0x1f); break;
                default: y -= x >> (mix & 0x1f); break;
            }

            int t = y - (Integer.rotateRight(x, y & 0x1f) ^ (Integer.lowestOneBit(c) ^ y));
            mix -= (x >> (x & 0x1f)) + (mix - t);
            int u = t + t * c;
            x = (mix | mix) ^ mix & 0x72 ^ Integer.rotateRight(u, this.state & 0x1f) - x * c;
            y = u - (mix * c ^ ((x | c) ^ x & 0x2db));
            sb.append(c);

            // A piece holds at least the char just appended, so no empty piece is emitted; a
            // trailing remainder is added after the loop.
            if (((Integer.rotateLeft(x, 20) ^ mix ^ y) & 7) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Buckets the first 32 ints front to back under keys 0..4, storing v ^ y, so lists follow
     * input order. A masked value of 2147483647 lands in bucket 2.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819609;
        int y = reverseBytes ^ 0x16574b19;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - (mix - x);
            int u = y + (x + y) * 245 ^ mix + t;
            // mix >> (u & 0x1f) is an arithmetic shift compared signed with t; the first branch
            // also rewrites mix.
            if (mix >> (u & 0x1f) <= t) {
                x = t + Integer.rotateLeft(t, this.state & 0x1f);
                mix = mix + x + (u - mix);
            } else {
                x = t - (mix >>> (this.state & 0x1f) ^ t * u);
            }
            y = u ^ ((mix | u) ^ mix & 0x286) - Integer.rotateRight(mix, this.state & 0x1f);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                y ^= Integer.reverse(mix) ^ mix ^ Integer.rotateRight(y, x & 0x1f);
            }

            int b = ((Integer.rotateLeft(x, 4) ^ mix ^ y) & 0x7fffffff) % 5;
            List<Integer> list = map.get(b);
            if (list == null) map.put(b, list = new ArrayList<Integer>());
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Last-match scan over the first 32 values that returns -1 when none match. t is x shifted
     * right arithmetically by x's own low five bits, and y and x then advance from t, v and y.
     */
    public int indexOfMixedMatch5(int[] values, int target) {
        int x = state ^ target;
        Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int y = 374819485;
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = x & 0x1f;
            Integer.rotateRight((x ^ v) + (x - v), shift);
            int valueShift = v & 0x1f;
            int rounds = 2;
            int t;
            do {
                Integer.rotateLeft(x, valueShift);
                // x and shift do not change inside the do-while, so both passes give the same t.
                t = x >> shift;
            } while (--rounds > 0);
            y -= Integer.reverse(t) ^ t ^ (Integer.bitCount(state) ^ t);
            x ^= (v + y) * 797 + (x + y) * 53;

            if ((Integer.rotateLeft(y, 21) - t ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Last-match scan over the first 32 values that returns -1 when none match. y takes three
     * rounds from w, and x is then w XOR w rotated by v's low five bits.
     */
    public int indexOfMixedMatch6(int[] values, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int y = 374819107;
        int z = reverse ^ 0x16574923;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (x - y ^ (y + x) * 671);
            int u = t - (z * t + Integer.rotateRight(y, state & 0x1f));
            int w = u - (state + u);

            for (int j = 0; j < 3; j++) {
                // An exact wrapped product test. Otherwise y drops by (y + j) * 469, less a
                // rotation of w by z's low bits.
                if ((w + j) * 467 == 31) y ^= state + y + (Integer.lowestOneBit(z) ^ y);
                else y -= (y + j) * 469 - Integer.rotateRight(w, z & 0x1f);
            }

            x = w ^ Integer.rotateRight(w, v & 0x1f);

            if ((Integer.rotateLeft(y, 24) - z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix in
     * 0..1f, in first-appearance order, with a null string counted as an empty base with hash 0.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819863;
        int y = bitCount ^ 0x16574c17;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            // Selector 0 adjusts x. Selector 1 adds ((x + h) * 853) ^ (state * x) to mix, and 2
            // and 3 add (state | y) ^ (y & 0x18d).
            int selector = (Integer.reverseBytes(mix) ^ x) & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    left = this.state | y;
                    right = y & 0x18d;
                } else {
                    left = (x + h) * 853;
                    right = this.state * x;
                }
                mix += left ^ right;
            } else {
                x -= (y >>> (h & 0x1f)) - Integer.rotateLeft(mix, y & 0x1f);
            }

            y += (x + h) * 857;
            int t = mix + (mix - x - (y ^ mix));
            x = y * h + Integer.rotateLeft(t, y & 0x1f);
            // counts down 1, 0
            for (int k = 1; k >= 0; k--) {
                x = x + (x ^ h) ^ (this.state ^ y) - Integer.rotateRight(t, k & 0x1f);
            }
            mix = t - ((y << (h & 0x1f)) + (Integer.reverseBytes(x) ^ x));

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ mix) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * One output int per input among the first 32, with mix carried unchanged and x and y rebuilt
     * each step from t, mix and v.
     */
    public int[] transformIntsSeeded(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819059;
        int y = reverseBytes ^ 0x165748f3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x << (y & 0x1f);
            Integer.reverseBytes(y);
            for (int j = 0; j < 3; j++) {
                // Each round recomputes y from mix and t alone, so the three rounds give the same
                // y.
                y = mix >>> (t & 0x1f);
            }
            int u = t ^ mix - v;
            y = u << (y & 0x1f);
            int zero = y - y;
            int current = this.state;
            // u ^ (u ^ current ^ zero) cancels u, and zero is 0, so x enters the switch equal to
            // state.
            x = u ^ (u ^ current ^ zero);

            // Parsed as (mix + v) & 3.
            switch (mix + v & 3) {
                case 0: x += mix >> (v & 0x1f); break;
                case 1: x += ((x | x) ^ x & 0x182) - (mix - current); break;
                case 2: y ^= (v | x) ^ x & 0x198 ^ zero; break;
                case 3: x = Integer.rotateLeft(y, v & 0x1f); break;
                default: x = x - current - (y - x); break;
            }

            out[i] = Integer.rotateLeft(x, 2) + y ^ mix;
        }
        return out;
    }

    /**
     * Last-match scan over the first 32 values that returns -1 when none match. t starts as x ^ (y
     * - v), and each element rotates t by z's low five bits.
     */
    public int indexOfMixedMatch7(int[] values, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int y = 374819086;
        int z = reverse ^ 0x1657490e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ y - v;
            int shift = z & 0x1f;
            int u = y ^ Integer.rotateLeft(t, shift);
            y = u ^ (Integer.rotateRight(t, shift) ^ ((u | z) ^ u & 0x340));
            // (y * z) & 3 picks one update of y, t or z; value 3 falls to the default.
            switch (y * z & 3) {
                case 0: y ^= t * z + (z - state); break;
                case 1: t ^= Integer.reverseBytes(z) ^ z; break;
                case 2: t = t * z + (z - y); break;
                default: z = Integer.rotateRight(z, t & 0x1f) ^ (Integer.lowestOneBit(t) ^ t); break;
            }
            x = t + (z - t + ((t | y) ^ t & 0x10c));
            z = z >>> (state & 0x1f) ^ (Integer.reverse(v) ^ y);

            if ((Integer.rotateLeft(y, 21) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 chars from last to first and closes a piece when bits 1 and 2 of the
     * mixed value are both clear. The joined pieces spell the visited prefix reversed, and null or
     * empty input gives an empty array.
     */
    public String[] splitStrings(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819141;
        int y = bitCount ^ 0x16574945;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x + (this.state + mix) * 603;
            int u = mix ^ ((mix | t) ^ mix & 0x182);
            int w = t ^ t * u;
            x = w + (u >>> (w & 0x1f));
            for (int j = 0; j < 2; j++) {
                x += u + y;
            }
            mix = u ^ y - x + ((this.state | y) ^ y & 0x135);
            sb.append(c);
            if (((Integer.rotateLeft(x, 17) - y ^ mix) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Cuts the first 64 chars front to back, closing a chunk when the low two bits of the mixed
     * value are zero. The chunks concatenate back to the prefix, and a leftover forms the last
     * chunk.
     */
    public List<String> splitChunksAlt(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819160;
        int y = reverseBytes ^ 0x16574958;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // x * mix wraps before it is compared with y, and mix can change between the four
                // rounds.
                if (x * mix != y) mix ^= x - x ^ (Integer.highestOneBit(mix) ^ y);
                else y += y * y;
            }

            int t = x ^ (y >>> (c & 0x1f)) + (x + mix);
            mix ^= (y + mix) * 819 ^ (Integer.lowestOneBit(t) ^ mix);
            int u = t + (mix ^ c);
            y += (y | u) ^ y & 0x1ca;
            int w = this.state ^ u;
            x = Integer.reverseBytes(u) ^ mix ^ w;

            sb.append(c);
            if (((Integer.rotateLeft(x, 11) - y ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Starts from seed ^ state and runs one round per char position, up to 64. Null or empty input
     * skips the loop and folds the starting values.
     */
    public int mixHashAlt(String s, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 374819714;
        int z = reverseBytes ^ 0x16574b82;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // y is set to the wrapped square of x on each pass, and z adds (x + y) * 271 - (y
                // ^ x) three times.
                y = x * x;
                z += (x + y) * 271 - (y ^ x);
            }
            int t = x - (y + x) * 713;
            x = t + (state + t);
            int high = Integer.highestOneBit(x) ^ y;
            int merged = y | x;
            int u = (z ^ high - (y & 0x34d ^ merged)) + (y & 0x162 ^ merged);
            z = u + (x & 0x34b ^ merged ^ (Integer.reverse(x) ^ u));
        }
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    /**
     * Hashes up to 32 longs front to back, each folded to an int by XORing its halves, and packs
     * (rotateLeft(x, 10) ^ mix ^ y) above x.
     */
    public long hashLongsMixed(long[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 374819608;
        int y = reverseBytes ^ 0x16574b18;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int hi = (int) (v ^ v >>> 32);
            int t = x + ((mix + y) * 619 + (Integer.reverse(x) ^ mix));
            int u = mix + (Integer.reverse(y) ^ t);
            y += t * u + (u + u) * 353;
            mix = ((y | hi) ^ y & 0x6b) + (u + hi) * 729;
            x = t + (mix ^ y ^ hi * t);
            int current = this.state;
            // Compares y >> (state & 0x1f), an arithmetic shift, with x as signed ints. The first
            // branch rewrites x and y; the second only subtracts x * y from mix.
            if (y >> (current & 0x1f) < x) {
                x = Integer.lowestOneBit(current) ^ y ^ y * x ^ x;
                y ^= Integer.reverse(mix) ^ y ^ y >> (y & 0x1f);
            } else {
                mix -= x * y;
            }
        }
        return (long) (Integer.rotateLeft(x, 10) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows of up to 16 entries, skipping null rows and reading each row's entries
     * from the last toward the first. mix, x and y carry across rows.
     */
    public long hash2DMixed(int[][] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 374819671;
        int y = bitCount ^ 0x16574b57;
        int n = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row != null) {
                int m = Math.min(row.length, 16);

                for (int j = 0; j < m; j++) {
                    int v = arr[i][m - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        // With s = y & 0x1f, three rounds of mix += mix << s multiply mix by (1 +
                        // 2^s) cubed, wrapping; for s = 0 that is a factor of 8.
                        mix += mix << (y & 0x1f);
                    }

                    int t = mix ^ ((x | v) ^ x & 0x279) + (x >> (mix & 0x1f));
                    int current = this.state;
                    int u = t + (y * current - ((y | t) ^ t & 0x42));
                    y = x + x ^ u * current;
                    switch ((x ^ u) & 3) {
                        case 0: y -= x >> (x & 0x1f); break;
                        case 1: y -= (y ^ current) + current * u; break;
                        case 2: x -= u - current ^ ((x | x) ^ x & 0x98); break;
                        case 3: u -= x - y - (u ^ y); break;
                        default: y -= u << (u & 0x1f) ^ u << (y & 0x1f); break;
                    }
                    mix = u + ((Integer.lowestOneBit(u) ^ x) + (v + x));
                }
            }
        }
        // Packs (rotateLeft(x, 31) - y) ^ mix above x's unsigned low word.
        return (long) (Integer.rotateLeft(x, 31) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

}
