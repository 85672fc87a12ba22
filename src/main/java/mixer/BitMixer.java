/*
 * Deterministic mixing routines that turn ints, int pairs, strings, byte, int, long and double
 * arrays, int matrices and string maps into scrambled outputs, driven by the public seed field
 * plus per-method constants. Each array, string or map method walks its input while threading a
 * few local int registers from one element to the next, so each output depends on the elements
 * before it. Nothing persists between calls except seed, which no method writes. Some methods then
 * sort their outputs, group them into modulo buckets or keep running totals. Each method that
 * takes two ints and returns a long ends in Euclid's algorithm on seeded positive operands. Null
 * arrays, maps and strings are treated as empty.
 */
package mixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.Scrambler;

/**
 * Deterministic integer mixing routines. Array inputs are capped to their first 32 elements
 * (16 per dimension for matrices), strings to their first 64 characters.
 */
public final class BitMixer {

    public final long salt;
    /**
     * Read afresh by every call, so assigning a new value changes all later results; none of the
     * methods assign it.
     */
    public int seed = 984415;

    public BitMixer() {
        this.salt = 83082406L;
    }

    /**
     * Returns one int per read element, from a state register that starts at seed; each element
     * enters only as the rotate distance x & 0x1f, so only its low five bits affect the result.
     */
    public int[] scrambleInts(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082966;
        int mix = bitCount ^ 0x4f3bed6;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = src[idx];
            int base = seed;
            // Masking keeps the shift distance in 0..31, the range Java already uses for int
            // shifts, and >> keeps the sign bit.
            int shifted = state >> (base & 0x1f);
            // Shifts bind lower than + and -, which bind tighter than & and ^, so this is shifted
            // - ((shifted - base) ^ (shifted + shifted)); the same precedence holds in every mixed
            // expression here, e.g. a - b ^ c means (a - b) ^ c and a ^ b & m means a ^ (b & m).
            state = shifted - (shifted - base ^ shifted + shifted);
            int rolled = acc ^ Integer.rotateLeft(mix, x & 0x1f);
            int round = 4;
            // Runs exactly four times with round 4, 3, 2, 1; each pass either replaces mix or
            // folds rolled back into itself, chosen by a signed comparison with state.
            do {
                if (Integer.rotateRight(rolled, round & 0x1f) < state) {
                    mix = state + rolled;
                } else {
                    rolled ^= rolled >> (rolled & 0x1f) ^ ((mix | round) ^ mix & 0xce);
                }
            } while (--round > 0);
            acc = state ^ state;
            // (rotateLeft(acc, 20) - mix) XORed with state.
            out[idx] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into a few registers, then returns the gcd of two small positive seeded
     * operands XORed with a final int mix.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 83082678;
        int b = reverse ^ 0x4f3bdb6;
        int c = mixed ^ 0x4f3bdb6;

        // Wrapping int subtraction must equal x exactly for this path to run.
        if (83082678 - c == x) {
            c -= b >> (c & 0x1f);
            acc = 83082678 - (b * c - (c << (c & 0x1f)));
        } else {
            b = 0x4f3bdb6 ^ x;
        }

        int[] deltas = new int[3];
        int d = c - (c * acc - (seed + acc) * 975);
        int e = b ^ b;
        deltas[0] = e >>> (e & 0x1f);
        deltas[1] = Integer.rotateRight(d, d & 0x1f);
        deltas[2] = (d | acc) ^ d & 0xbf;
        // Folds the three deltas into d in index order, each step also feeding back acc, e and the
        // current d.
        for (int k = 0; k < 3; k++) {
            d ^= deltas[k] * acc + (e - d);
        }

        // Math.abs on the widened long keeps Integer.MIN_VALUE positive (2147483648) instead of
        // overflowing, and adding a low byte plus 1 makes both operands at least 1, so q starts
        // nonzero and the gcd is at least 1.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm over the two seeded values
        while (q != 0L) {
            // Each pass replaces (p, q) with (q, p % q) until q is 0, leaving the gcd in p; e.g.
            // (12, 8) becomes (8, 4), then (4, 0), so p ends at 4.
            long rest = p % q;
            p = q;
            q = rest;
        }
        // d ^ (rotateLeft(acc, 17) - e) is an int that is sign-extended to long before the XOR, so
        // a negative mix also flips all 32 high bits of the gcd.
        return p ^ (d ^ Integer.rotateLeft(acc, 17) - e);
    }

    /**
     * Copies each entry into a new LinkedHashMap, keeping src's iteration order, under prefix +
     * key + a hex suffix; registers carry over between entries, so each suffix depends on the
     * key's hashCode and on every earlier key in iteration order.
     */
    public Map<String, String> rekeyMapPrefixed(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83083036;
        int mix = reverseBytes ^ 0x4f3bf1c;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than null, and a null prefix is treated as empty.
        if (src == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            int step = mix ^ (Integer.bitCount(mix) ^ state) - (acc + keyHash);
            int base = seed;
            mix = step ^ (state + base) * 157;
            int sq = mix * mix;
            int delta;
            // The low two bits of mix squared decide whether mix, state or acc takes this entry's
            // extra update.
            switch (sq & 3) {
                case 0:
                    mix += mix - state;
                    break;
                case 1:
                    delta = (state + state) * 907 ^ (mix ^ acc);
                    state ^= delta;
                    break;
                case 2:
                    delta = state + state;
                    state ^= delta;
                    break;
                case 3:
                    acc -= ((base | mix) ^ mix & 0x79) + (Integer.reverseBytes(keyHash) ^ acc);
                    break;
                default:
                    mix ^= sq;
            }
            int t = acc ^ state - keyHash;
            acc = t + (Integer.rotateLeft(state, mix & 0x1f) + state * t);

            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros; if two entries build the same new key, the later put overwrites the earlier
            // value, so the result can hold fewer entries than src.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns an int derived only from mixed = y ^ x ^ seed and seed, so swapping x and y gives
     * the same result.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.reverse(mixed);
        Integer.rotateLeft(83082555, x & 0x1f);
        int sum = 83082555 + mixed;
        int scaled = sum * 539;
        Integer.rotateRight(83082555, scaled & 0x1f);

        for (int i = 0; i < 4; i++) {
            scaled = ((0x4f3bd3b | mixed) ^ 0x100) - 83082522;
        }

        int f = 83082555 + (sum * 323 - (seed + scaled));
        // g adds to mixed a copy of itself rotated by f's low five bits.
        int g = mixed + Integer.rotateLeft(mixed, f & 0x1f);

        return Integer.rotateLeft(f, 17) ^ g ^ scaled;
    }

    /**
     * Builds prefix + key + hex suffix like the other rekey methods, but the key's text never
     * enters the registers, so each suffix depends only on seed and the entry's position in
     * iteration order.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082637;
        int mix = bitCount ^ 0x4f3bd8d;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = mix * acc ^ acc;

            int round = 4;
            int scaled;
            // Four passes: scaled ends as (state + state) * 877 from the current state, and h is
            // reduced by bitCount(round) ^ h for round 4, 3, 2, 1.
            do {
                scaled = (state + state) * 877;
                h -= Integer.bitCount(round) ^ h;
            } while (--round > 0);

            acc = (h + h) * 21 + h;
            int t = scaled - seed * acc;
            state += t - t + (Integer.reverseBytes(state) ^ t);
            mix = t - ((acc + t) * 555 + (Integer.reverseBytes(acc) ^ t));

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per read element from a register chain seeded by key ^ seed; each output is
     * the low eight bits of an int mix of acc, aux and mix.
     */
    public byte[] stirBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 83082843;
        int aux = bitCount ^ 0x4f3be5b;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            // Signed wrapping comparison: holds when subtracting mix raises aux, as for a negative
            // mix without overflow or a positive mix whose subtraction wraps past
            // Integer.MIN_VALUE.
            if (aux - mix > aux) {
                acc = mix >> (seed & 0x1f);
            }
            int t = mix ^ acc;
            int base = seed;
            // (base + t) * 187 and (t + base) * 179 both use wrapping int multiplication.
            mix = t ^ ((base + t) * 187 ^ (t + base) * 179);
            Integer.lowestOneBit(acc);
            aux = acc + mix;

            // The cast keeps only the low eight bits, so the byte can be negative.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - aux ^ mix);
        }

        return out;
    }

    /**
     * Computes one mixed int per read element, then insertion-sorts those mixed values, not the
     * inputs, ascending or descending by the flag.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int a = seed;
        int b = (0x04f3bee1 ^ Integer.reverseBytes(a));
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            Integer.reverse(a);
            int doubled = b + b;
            // Precedence makes this a ^= (doubled * b) ^ (b >> (a & 0x1f)).
            a ^= doubled * b ^ b >> (a & 0x1f);

            int delta;
            // (b + a) & 3 gives 0..3, and the four branches cover every value.
            int sel = b + a & 3;
            if (sel == 0) {
                delta = doubled - doubled;
                doubled ^= delta;
            } else if (sel == 1) {
                // The element's low five bits serve as an unsigned shift distance.
                doubled = doubled >>> (x & 0x1f) ^ (seed ^ b);
            } else if (sel == 2) {
                a += doubled;
            } else {
                delta = doubled ^ a ^ ((x | a) ^ a & 0x3b9);
                doubled ^= delta;
            }

            out[i] = Integer.rotateLeft(doubled, 10) + b ^ a;
        }

        // Insertion sort with strict comparisons, so equal outputs keep their generation order;
        // e.g. ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2. Quadratic
        // cost stays small under the 32-element cap.
        for (int i = 1; i < out.length; i++) {
            int tmp = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = tmp;
        }

        return out;
    }

    /**
     * Produces count longs, with count clamped to 0..64, from registers seeded by seed ^ count, so
     * for a fixed seed the same count gives the same list; a negative count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 83082810;
        int aux = reverse ^ 0x4f3be3a;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0, and Integer.highestOneBit(j) is 0 when j is 0.
            int j = n - 1 - i;
            int t = mix ^ (Integer.reverseBytes(acc) ^ acc);
            if (acc >>> (acc & 0x1f) > 6) {
                mix = t + (Integer.rotateRight(aux, seed & 0x1f) ^ (Integer.highestOneBit(j) ^ t))
                        + (seed * acc + (Integer.reverse(acc) ^ aux));
            } else {
                mix = (aux + aux) * 703 - (t + aux);
            }

            int masked = (aux | j) ^ aux & 0x2f8;
            int base = seed;
            int u = acc - (masked ^ acc - base);
            acc = u - (aux + u + (mix - j)) + (base + mix) * 387 + (aux - aux);

            // Packs two ints: the cast int shifted left 32 forms the high half, and acc &
            // 0xffffffffL supplies the low half without sign extension; e.g. a high int of 1 and
            // acc of -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns one byte per read element; each input byte is sign-extended and subtracted from mix,
     * and four rounds on mix followed by three on acc fold that difference u in.
     */
    public byte[] churnBytes(byte[] src, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int acc = 83082887;
        int mix = reverseBytes ^ 0x4f3be87;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            int rotateRight = Integer.rotateRight(mix, acc & 0x1f);
            int t = acc + ((seed | mix) ^ mix & 0x64);
            // Parses as (mix - x) ^ rotateRight, with a byte of -1 subtracting as the int -1.
            int u = mix - x ^ rotateRight;
            acc = t - ((mix >>> (t & 0x1f)) - (u ^ mix));
            for (int k = 0; k < 4; k++) {
                mix = mix + ((Integer.reverse(seed) ^ mix) + (acc + acc)) ^ (u + u) * 491;
            }
            Integer.reverseBytes(acc);
            for (int k = 0; k < 3; k++) {
                acc ^= ((seed | u) ^ u & 0x54) + mix * u;
            }

            // u ^ (rotateLeft(acc, 27) + mix), truncated to its low eight bits.
            out[i] = (byte) (u ^ Integer.rotateLeft(acc, 27) + mix);
        }

        return out;
    }

    /**
     * Returns one byte per read element; each input byte, sign-extended, multiplies aux and seeds
     * acc through Integer.reverseBytes, so a byte 1 becomes 0x01000000 and a byte -1 stays all
     * ones.
     */
    public byte[] foldBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83082545;
        int aux = reverseBytes ^ 0x4f3bd31;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            // aux >> (acc & 0x1f) is an arithmetic shift and aux * x wraps; a zero byte leaves
            // only the shifted aux.
            aux = (aux >> (acc & 0x1f)) - aux * x;
            acc = aux * mix + (Integer.reverseBytes(x) ^ mix);
            int t = mix ^ (aux ^ mix);
            Integer.rotateLeft(acc, acc & 0x1f);
            // mix becomes acc squared, wrapping on overflow.
            mix = acc * acc;

            for (int j = 0; j < 4; j++) {
                t += acc * aux + (aux + aux) * 615;
            }

            Integer.lowestOneBit(t);
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - aux ^ mix);
        }

        return out;
    }

    /**
     * Returns one int per read element; sum accumulates b * a across elements, so each output
     * depends on all earlier elements.
     */
    public int[] hashInts(int[] src) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int sum = 83082963;
        int b = reverseBytes ^ 0x4f3bed3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int t = a ^ ((sum + b) * 21 ^ a - sum);
            int base = seed;
            a = Integer.lowestOneBit(base) ^ sum ^ b - t + t * base;

            // The low two bits of reverse(x) ^ b choose the update: 0 lowers b by sum + x, 1 adds
            // sum + x to a, and 2 or 3 both fall to default, which rebuilds a from seed, b and sum
            // without x.
            switch ((Integer.reverse(x) ^ b) & 3) {
                case 0:
                    b -= sum + x;
                    break;
                case 1:
                    a -= a - a - (sum + x);
                    break;
                default:
                    a = (seed ^ b) + (b ^ sum);
            }

            sum += b * a;
            // Signed wrapping comparison, so a large a - x can wrap negative and skip this step.
            if (a - x >= sum) {
                int u = a ^ (Integer.bitCount(a) ^ a) - b * sum;
                a = u ^ ((b | sum) ^ b & 0x219) + (b + u);
            }
            // Since sum - sum is 0, b becomes a shifted left by a's low five bits.
            b = sum - sum ^ a << (a & 0x1f);

            out[i] = Integer.rotateLeft(sum, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two seeded positive operands XORed with a final
     * int mix, the same ending as mixPair.
     */
    public long hashPair(int x, int y) {
        int[] scratch = new int[4];

        int mixed = x ^ y ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x4f3be37;
        int folded = mixed + (spread + x ^ mixed - mixed);
        int c = folded - (83082807 * folded ^ folded * folded) + (83082807 * x ^ 0x61bfafd1);

        scratch[0] = spread >> (c & 0x1f);
        scratch[1] = 83082807 - spread;
        scratch[2] = c * 83082807;
        scratch[3] = spread ^ c;

        int i = 0;
        // Because c ^ c cancels, each pass sets c to scratch[i]; after the loop c holds
        // scratch[3], the pre-loop c XOR spread.
        while (i < scratch.length) {
            c ^= scratch[i] ^ c;
            i++;
        }

        int d = 83082807 + spread;
        // Three passes with k = 0, 1, 2; the signed test against k chooses between folding
        // reverse(c) into d and setting d to 2 * d - seed.
        for (int k = 0; k < 3; k++) {
            if ((Integer.reverseBytes(spread) ^ c) >= k) {
                d -= Integer.reverse(c) ^ d;
            } else {
                d += d - seed;
            }
        }

        // Both operands lie between 1 and 2147483904, so the long remainder loop cannot overflow.
        long p = Math.abs((long) x) + (c & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // c ^ (rotateLeft(d, 29) - spread), sign-extended to long before the XOR.
        return p ^ (c ^ Integer.rotateLeft(d, 29) - spread);
    }

    /**
     * out[i] is 0 minus the wrapping long sum of the packed values for elements 0..i, so out[i] -
     * out[i + 1] is the packed value of element i + 1.
     */
    public long[] runningDifferences(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83083159;
        int mix = bitCount ^ 0x4f3bf97;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int base = seed;
            // base ^ (acc + state + mix), plus mix arithmetically shifted by seed's low five bits.
            state = (base ^ acc + (state + mix)) + (mix >> (base & 0x1f));
            // (state | state) is state, so t is state with its 0x178 bits cleared.
            int t = (state | state) ^ state & 0x178;
            for (int k = 0; k < 3; k++) {
                mix = state + t;
            }
            acc = t + t;

            // Subtracts the packed long: high half from the rotated mix expression, low half from
            // acc.
            total -= (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one byte per read element; each input byte enters only as the rotate distance x &
     * 0x1f when aux is rebuilt, after acc and m are stirred by mix and seed.
     */
    public byte[] twistBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83083287;
        int aux = reverseBytes ^ 0x4f3c017;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            // Wrapping acc - (acc + mix) * 553.
            acc -= (acc + mix) * 553;
            int m = aux ^ ((mix | acc) ^ mix & 0x4c) - (mix >>> (mix & 0x1f));

            for (int k = 0; k < 2; k++) {
                m ^= acc - mix - (mix ^ mix);
                acc += Integer.reverseBytes(seed) ^ mix;
            }

            mix = acc - acc;

            int j = 3;
            // Runs with j = 3, 2, 1; when m ^ seed equals j, m is nudged instead of acc.
            do {
                int base = seed;
                if ((m ^ base) != j) acc ^= (Integer.reverse(base) ^ m) + (mix >> (acc & 0x1f));
                else m += mix >> (acc & 0x1f);
            } while (--j > 0);

            // A byte of -1 gives distance 31, because the sign-extended int is masked to its low
            // five bits.
            aux = Integer.rotateRight(acc, x & 0x1f) - (mix - seed);
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - aux ^ mix);
        }

        return out;
    }

    /**
     * Runs one register round per read element, visiting indices n - 1 down to 0, then packs acc,
     * state and mix into one long; an empty or null array returns the packed initial registers.
     */
    public long foldLongsReversed(long[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082773;
        int mix = bitCount ^ 0x4f3be15;
        int n = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long value = src[n - 1 - i];

            // ((acc | state) ^ (acc & 0x388)) minus state rotated by mix's low five bits.
            acc += ((acc | state) ^ acc & 0x388) - Integer.rotateLeft(state, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                state = state + acc - (mix ^ mix);
                // mix becomes acc shifted left by the previous mix's low five bits, chained over
                // four rounds.
                mix = acc << (mix & 0x1f);
            }
            mix = (mix + ((mix << (seed & 0x1f)) + (state + mix))) * acc ^ acc + acc;
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes one mixed int per read element, then selection-sorts those values in place.
     */
    public int[] selectionSortInts(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082511;
        int mix = bitCount ^ 0x4f3bd0f;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            acc -= state * acc;
            int t = mix + (mix >> (mix & 0x1f));
            state ^= state >>> (x & 0x1f);
            for (int k = 0; k < 1; k++) {
                t ^= acc << (state & 0x1f);
                state += acc + t;
            }
            for (int k = 0; k < 2; k++) {
                // t + state == state holds only when t is 0 under wrapping addition.
                if (t + state == state) {
                    t -= state + x;
                } else {
                    state ^= Integer.rotateLeft(t, seed & 0x1f) ^ acc * acc;
                }
            }
            int u = t + ((seed | t) ^ t & 0x16f);
            mix = Integer.rotateRight(u, u & 0x1f) + (acc ^ acc);

            out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }

        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // to i; strict comparison keeps the first of equal candidates, and swaps can reorder equal
        // values. E.g. ascending [5, 2, 4] becomes [2, 5, 4], then [2, 4, 5]. A self-swap when
        // best == i is harmless.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Scales each read double by k / d, where k is 1..128 from seven mixed bits and d is |mix| +
     * 1, at least 1; the factor is positive, so the sign of x is kept, magnitude grows at most 128
     * times, 0 stays 0, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082428;
        int mix = bitCount ^ 0x4f3bcbc;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = src[i];

            // The cast applies to the long bit pattern before the multiplication and keeps its low
            // 32 bits; doubleToLongBits maps every NaN to one canonical pattern, so all NaNs mix
            // the same way.
            acc ^= (int) Double.doubleToLongBits(x) * acc;

            int j = 0;
            while (j < 2) {
                if ((acc ^ j) > mix) acc ^= Integer.reverseBytes(acc) ^ state;
                else state >>= j & 0x1f;
                j++;
            }
            j = 0;
            while (j < 2) {
                mix -= mix ^ acc;
                state += state * mix;
                j++;
            }

            int t = state - (acc << (state & 0x1f));
            int u = Integer.highestOneBit(seed) ^ t;
            state = t - (seed ^ u);
            mix = u ^ Integer.rotateLeft(u, state & 0x1f);

            // E.g. seven mixed bits of 3 and mix of -9 give x * 4 / 10; Math.abs on the double
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = x * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0d) / (Math.abs((double) mix) + 1.0d);
        }

        return out;
    }

    /**
     * Mixes x, y and seed through four multiply rounds and four conditional rounds, then returns
     * the gcd of two seeded operands XORed with a final int mix.
     */
    public long foldPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int spread = 0x4f3bf76 ^ Integer.bitCount(mixed);
        Integer.rotateRight(spread, x & 0x1f);
        Integer.reverse(seed);

        for (int k = 0; k < 4; k++) {
            // Wrapping (mixed + spread) * 693, applied four times in a row.
            mixed = (mixed + spread) * 693;
        }

        int shifted = mixed << (seed & 0x1f);
        int round = 4;
        do {
            // Signed wrapping test: true when subtracting shifted raises mixed.
            if (mixed - shifted > mixed) {
                mixed -= Integer.reverse(shifted) ^ mixed;
            } else {
                int base = seed;
                shifted ^= ((mixed | base) ^ mixed & 0x397) + (base + spread);
            }
        } while (--round > 0);

        int sum = spread + (shifted ^ spread);
        // sum ^ sum is 0, so tail is shifted ^ (sum - x).
        int tail = (shifted ^ sum - x) - (sum ^ sum);

        long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // mixed ^ (rotateLeft(tail, 8) - sum), sign-extended before the long XOR.
        return p ^ (mixed ^ Integer.rotateLeft(tail, 8) - sum);
    }

    /**
     * Returns the index of the last read position whose mixed register value equals target, or -1
     * if none does; it compares the mix, not src[i], and keeps scanning after a hit so later
     * matches replace earlier ones.
     */
    public int findLastMatch(int[] src, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 83083076;
        int aux = reverse ^ 0x4f3bf44;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int t = aux - mix - (mix & 0x20 ^ (mix | aux));
            int round = 3;
            do {
                // (acc | acc) is acc, so this compares acc with its 0x3ca bits cleared against acc
                // itself.
                if (((acc | acc) ^ acc & 0x3ca) < acc) {
                    t = aux ^ acc;
                } else {
                    // aux - aux is 0, so this adds aux >>> (seed & 0x1f) to aux.
                    aux -= aux - aux - (aux >>> (seed & 0x1f));
                }
            } while (--round > 0);

            int base = seed;
            acc = acc & 0x2fc ^ (acc | base) ^ aux + x;
            int u = t - acc + (Integer.highestOneBit(base) ^ aux);
            // (aux + acc) & 3 picks one of four ways to derive u; case 0 changes acc instead.
            switch (aux + acc & 3) {
                case 0:
                    acc -= u * aux;
                    break;
                case 1:
                    u = Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    u = Integer.rotateRight(acc, x & 0x1f) - (seed + acc);
                    break;
                case 3:
                    u ^= acc - aux;
                    break;
                default:
                    u += Integer.reverseBytes(acc) ^ u;
            }
            mix = u - ((x + u) * 599 + (u >>> (aux & 0x1f)));

            if ((Integer.rotateLeft(acc, 4) ^ mix ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Visits read elements from last to first, assigns each a key 0..4 from the mixed registers,
     * and appends x ^ mix to that key's list; the TreeMap returns keys ascending and holds only
     * keys that received an element.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 83083342;
        int mix = reverse ^ 0x4f3c04e;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = src[n - 1 - i];

            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(mix) ^ state;
            }
            Integer.highestOneBit(seed);
            mix = (acc + x) * 823;
            state -= mix + x;
            // Clearing the sign bit before % keeps keys in 0..4, since Java's % keeps the
            // dividend's sign (-7 % 5 is -2).
            int key5 = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 5;

            List<Integer> bucket = groups.get(key5);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key5, bucket);
            }

            // Lists hold values in visiting order, which is reverse source order, and store x ^
            // mix rather than x.
            bucket.add(x ^ mix);
        }

        return groups;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into one packed long, row by row; null rows are
     * skipped and rows may differ in length.
     */
    public long hashMatrix(int[][] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83083248;
        int mix = reverseBytes ^ 0x4f3bff0;
        int rows = (src == null) ? 0 : Math.min(src.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = src[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // src[r][c] reads the same element as row[c].
                    int x = src[r][c];
                    int t = mix - (acc + acc) * 789;
                    int base = seed;
                    // Unsigned shift of state, then a signed comparison with t.
                    if (state >>> (base & 0x1f) <= t) {
                        acc -= t + base ^ acc << (base & 0x1f);
                    } else {
                        state *= base;
                    }
                    mix = acc + x;
                    int u = acc ^ Integer.rotateLeft(mix, base & 0x1f);
                    acc = u + ((state | u) ^ state & 0x4c);
                }
            }
        }
        // An empty or null matrix returns the packed initial registers.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * out[i] is the XOR of the packed values for elements 0..i, so out[i] ^ out[i - 1] recovers
     * element i's packed value.
     */
    public long[] runningHashes(int[] src) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 83083154;
        int b = reverseBytes ^ 0x4f3bf92;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int t = a ^ acc >>> (a & 0x1f);
            for (int j = 0; j < 2; j++) {
                // (b | b) ^ b & 0x56 is b with its 0x56 bits cleared.
                if (t + b <= acc) t ^= (b | b) ^ b & 0x56;
                else b -= ((t | t) ^ t & 0xef) + Integer.rotateLeft(acc, b & 0x1f);
            }

            b = Integer.reverseBytes(seed) ^ acc ^ t - acc;
            // Both rotate distances are low five bits: b's for acc and the element's for b.
            a = Integer.rotateLeft(acc, b & 0x1f) + Integer.rotateLeft(b, x & 0x1f);
            acc += (a + acc) * 3 ^ a >>> (seed & 0x1f);

            total ^= (long) (Integer.rotateLeft(acc, 17) - b ^ a) << 32 ^ acc & 0xffffffffL;

            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one byte per read element; each input byte, sign-extended, enters through aux and
     * again at the final mix update, and acc, aux and mix carry over to the next byte.
     */
    public byte[] swirlBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83082983;
        int aux = reverseBytes ^ 0x4f3bee7;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            int t = acc ^ (Integer.lowestOneBit(acc) ^ mix) + Integer.rotateRight(aux, aux & 0x1f);
            // (t | x) ^ (t & 0x6e), with x sign-extended.
            aux = (t | x) ^ t & 0x6e;
            int u = t ^ aux + t;

            int j = 0;
            while (j < 4) {
                mix ^= Integer.lowestOneBit(u) ^ u;
                j++;
            }

            mix ^= (x | aux) ^ aux & 0x10d;
            acc = u ^ (Integer.reverse(u) ^ aux);

            int base = seed;
            // A wrapping product compared signed with acc decides whether mix or acc absorbs the
            // update.
            if ((acc + base) * 939 >= acc) mix -= (acc + aux) * 83 + (aux ^ aux);
            else acc -= (base + mix) * 505;

            out[i] = (byte) (Integer.rotateLeft(acc, 21) + aux ^ mix);
        }

        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and adds a weight of 1 to 4 to one of
     * seven counters per character, so the counters sum to between n and 4n, e.g. 10 to 40 for ten
     * characters; null or empty input returns seven zeros.
     */
    public int[] hashStringBuckets(String s) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x04f3bf78);
        int acc = 83083128;
        if (s == null) s = "";
        int n = s.length();
        int cap = 64;
        n = Math.min(n, cap);

        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char widens to int with zero extension before Integer.reverseBytes.
            int code = (acc ^ (Integer.reverseBytes(c) ^ a)) - (Integer.rotateLeft(b, seed & 0x1f) - a * b);

            for (int j = 0; j < 3; j++) {
                code = (code ^ b * b - (b >> (b & 0x1f))) - b * j;
            }

            // (highestOneBit(c) ^ b) & 3 picks 0..3, and each value has its own branch.
            int mode = (Integer.highestOneBit(c) ^ b) & 3;
            if (mode == 0) b += ((seed | b) ^ b & 0x356) - code * a;
            else if (mode == 1) code = code - a + ((seed | b) ^ b & 0x32c);
            else if (mode == 2) a += Integer.reverse(b) ^ b;
            else b = Integer.lowestOneBit(seed) ^ a;

            b -= b ^ b;
            acc = code - (a + code);

            // Clearing the sign bit before % 7 keeps idx in 0..6.
            int idx = ((Integer.rotateLeft(acc, 9) - b ^ a) & 0x7fffffff) % 7;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a string of length min(len, 64), one character per position, from registers stepped
     * once per position.
     */
    public String encodeText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 83082452;
        int mix = reverse ^ 0x4f3bcd4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int base = seed;
            // ((mix + seed) * 385) & 3 picks 0..3, with default covering 3.
            switch ((mix + base) * 385 & 3) {
                case 0:
                    acc >>= mix & 0x1f;
                    break;
                case 1:
                    acc = acc & 0x10 ^ (acc | acc);
                    break;
                case 2:
                    state = Integer.rotateLeft(acc, mix & 0x1f);
                    break;
                default:
                    mix += base * acc ^ (state ^ acc);
            }
            int t = mix - (acc + acc) * 31;
            int u = t - Integer.rotateLeft(t, t & 0x1f);
            acc ^= Integer.rotateLeft(state, seed & 0x1f);
            mix = u + ((state | acc) ^ state & 0x115) - Integer.rotateRight(state, state & 0x1f);

            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }
        // Null or empty input returns an empty string.
        return builder.toString();
    }

    /**
     * Mixes x, y and seed, runs two rounds with k = 1 then 0, then returns the gcd of two seeded
     * operands XORed with sum, rotated tail and prod.
     */
    public long blendPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x4f3c021;
        // (mixed | mixed) ^ mixed & 0x323 is mixed with its 0x323 bits cleared, then XORed with
        // the constant.
        int tail = 0x4f3c021 ^ ((mixed | mixed) ^ mixed & 0x323);
        int sum = mixed + (mixed - x);
        int prod = spread - spread * 83083297 + ((sum | x) ^ sum & 0x3bc);

        for (int k = 1; k >= 0; k--) {
            // Only a wrapping product exactly equal to k, 1 on the first round and 0 on the
            // second, changes sum; otherwise tail absorbs seed and prod.
            if (sum * prod == k) {
                sum += (seed + sum) * 531 ^ (tail ^ tail);
            } else {
                tail ^= Integer.reverseBytes(seed) ^ prod;
            }
        }

        long p = Math.abs((long) x) + (sum & 0xff) + 1L;
        long q = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        return p ^ (sum ^ Integer.rotateLeft(tail, 2) ^ prod);
    }

    /**
     * Hashes up to the first 64 characters, last to first, into one int using acc, cursor and
     * depth seeded from key ^ seed; each character enters only at the end of its round, as the
     * rotate distance code & 31.
     */
    public int hashText(String input, int key) {
        int acc = key ^ seed;
        int cursor = 83083307;
        int depth = Integer.reverseBytes(acc) ^ 0x4f3c02b;

        if (input == null) input = "";
        int len = input.length();
        final int cap = 64;
        len = Math.min(len, cap);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int code = c;

            acc -= (cursor >>> (cursor & 31)) - seed * depth;
            // (depth + acc) & 3: values 0 and 1 have their own branches, and 2 and 3 share the
            // last.
            int sel = depth + acc & 3;

            if (sel == 0) {
                cursor -= depth << (depth & 31);
            } else if (sel == 1) {
                depth += acc << (depth & 31);
            } else {
                // depth ^ depth cancels, so depth becomes lowestOneBit(cursor).
                depth ^= Integer.lowestOneBit(cursor) ^ depth;
            }

            for (int t = 0; t < 1; t++) {
                acc -= depth << (seed & 31);
                cursor = depth + t;
            }

            int m = Integer.rotateLeft(cursor, depth & 31);
            depth = m + m + (cursor + acc);
            cursor = Integer.rotateRight(cursor, depth & 31) ^ Integer.rotateRight(depth, code & 31);
        }

        // Null or empty input returns the mix of the initial registers, which still depends on key
        // and seed.
        return Integer.rotateLeft(cursor, 17) + depth ^ acc;
    }

    /**
     * Rebuilds each key as prefix + key + hex suffix from registers a, b and c, keeping src's
     * iteration order and copying values through String.valueOf.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> src, String prefix) {
        int a = seed;
        int b = (Integer.reverse(a) ^ 0x4f3bd6d);
        int c = 83082605;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            c -= Integer.highestOneBit(a) ^ b;
            int h = a - a * keyHash;

            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(b, h & 0x1f) != b) c -= c ^ c;
                else c = b * h;
            }

            Integer.rotateLeft(c, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                h -= h >>> (b & 0x1f);
            }

            a = h ^ Integer.rotateLeft(h, b & 0x1f);
            // b absorbs the key hash, so suffixes of later entries depend on earlier keys.
            b ^= (keyHash + c) * 757;

            // The suffix has no leading zeros: a value of 255 with prefix "p" and key "k" gives
            // "pkff".
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 29) ^ a ^ b);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed through three rounds and two parts, then returns the gcd of two seeded
     * operands XORed with tail and rotated shifted plus masked.
     */
    public long stirPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverseBytes(mixed);
        int acc = 83083312;
        int round = 3;
        int rev;
        do {
            rev = Integer.reverse(x) ^ mixed;
            acc ^= rev - rev + (Integer.highestOneBit(acc) ^ acc);
        } while (--round > 0);

        int[] parts = new int[2];
        // acc ^ (mixed >> (x & 0x1f)), an arithmetic shift by x's low five bits.
        int shifted = acc ^ mixed >> (x & 0x1f);
        parts[0] = seed * rev;
        parts[1] = shifted * mixed;
        for (int k = 0; k < 2; k++) {
            rev ^= shifted - shifted - (parts[k] + mixed) * 163;
        }

        int folded = mixed ^ (Integer.highestOneBit(rev) ^ mixed ^ ((shifted | rev) ^ shifted & 0x2dc));
        int masked = rev - ((folded | rev) ^ folded & 0x2a1);
        int tail = folded - ((shifted | masked) ^ shifted & 0x3ac);

        long p = Math.abs((long) x) + (tail & 0xff) + 1L;
        long q = Math.abs((long) y) + (shifted & 0xff) + 1L;
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // tail ^ (rotateLeft(shifted, 19) + masked), sign-extended before the long XOR.
        return p ^ (tail ^ Integer.rotateLeft(shifted, 19) + masked);
    }

    /**
     * out[i] is the XOR of the packed values for elements 0..i.
     */
    public long[] runningXorHashes(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082766;
        int mix = bitCount ^ 0x4f3be0e;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            // Unsigned shift of state, so a negative state can pass the > 16 test.
            if (state >>> (mix & 0x1f) > 16) {
                acc = (Integer.bitCount(acc) ^ mix) + (acc >> (acc & 0x1f)) ^ acc;
            }
            int base = seed;
            int t = mix + (mix << (base & 0x1f));
            state = t - acc;
            mix = t * acc ^ Integer.rotateLeft(acc, base & 0x1f);

            total ^= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Visits read elements in source order, keys each by a value 0..12, and appends x ^ b to that
     * key's list; the TreeMap keeps keys ascending.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] src) {
        int a = seed;
        int acc = 83082864;
        int b = (Integer.reverse(a) ^ 0x4f3be70);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = src[i];

            for (int t = 0; t < 2; t++) {
                b += (acc << (seed & 31)) - (b ^ b);
            }
            for (int t = 1; t >= 0; t--) {
                // t runs 1 then 0, so the second test is 0 > b.
                if (acc * t > b) a <<= (x & 31);
                else b -= (Integer.reverseBytes(t) ^ b) - (Integer.reverseBytes(b) ^ acc);
            }

            int base = seed;
            int m = b & 0x224 ^ (b | x) ^ ((a | base) ^ a & 0x2c0);
            acc = (m | a) ^ m & 0x28f;
            a = (a << (x & 31)) - (a & 0x23a ^ (base | a));
            b = m - (Integer.bitCount(a) ^ m);
            // Clearing the sign bit before % 13 keeps keys in 0..12.
            int key13 = ((Integer.rotateLeft(acc, 26) - b ^ a) & 0x7fffffff) % 13;

            List<Integer> bucket = groups.get(key13);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key13, bucket);
            }

            bucket.add(x ^ b);
        }

        return groups;
    }

    /**
     * Returns one byte per read element; each sign-extended input byte sets a rotate distance,
     * joins the switch updates and restarts mix.
     */
    public byte[] entangleBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 83083062;
        int aux = reverse ^ 0x4f3bf36;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];

            // A sign-extended byte masked to 0..31; a byte of -1 gives 31.
            int shift = x & 0x1f;
            int t = mix ^ Integer.rotateRight(acc, shift);
            int m = t + ((t | t) ^ t & 0x28f);
            acc ^= Integer.reverseBytes(seed) ^ m;

            int delta;
            // (m + acc) & 3 selects one of four updates; only case 2 changes acc.
            switch (m + acc & 3) {
                case 0:
                    delta = acc + x;
                    m -= delta;
                    break;
                case 1:
                    delta = m ^ x;
                    m -= delta;
                    break;
                case 2:
                    acc += Integer.rotateRight(aux, shift) ^ aux + x;
                    break;
                default:
                    m ^= (seed | aux) ^ aux & 0xb7;
            }

            // Under wrapping arithmetic m - (m - x) equals x, so mix restarts from the
            // sign-extended input byte.
            mix = m - (m - x);
            for (int k = 0; k < 4; k++) {
                mix = mix ^ ((acc | x) ^ acc & 0x1f1) + (mix ^ mix) ^ Integer.rotateRight(aux, acc & 0x1f);
            }
            aux -= Integer.reverse(acc) ^ mix;

            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ aux);
        }

        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed values for elements 0..i.
     */
    public long[] runningSums(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83083307;
        int mix = reverseBytes ^ 0x4f3c02b;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            // (mix - acc) & 3: 0 and 1 have branches, and 2 and 3 share the last.
            int sel = mix - acc & 3;
            int delta;
            if (sel == 0) {
                delta = (Integer.highestOneBit(acc) ^ mix) - (state - mix);
                state -= delta;
            } else if (sel == 1) {
                // Shift distance from the element's low five bits.
                acc ^= state << (x & 0x1f);
            } else {
                delta = Integer.reverseBytes(seed) ^ acc;
                state -= delta;
            }

            int t = mix - Integer.rotateLeft(state, seed & 0x1f);
            acc += Integer.rotateRight(t, t & 0x1f);
            mix = t + (state * x ^ t + x) - (acc ^ acc);
            state = Integer.rotateRight(mix, seed & 0x1f) + (mix ^ x);
            // Signed comparison of acc rotated by mix's low five bits against acc.
            if (Integer.rotateRight(acc, mix & 0x1f) <= acc) {
                acc -= (Integer.highestOneBit(seed) ^ state) + ((x | state) ^ state & 0x3e);
                mix = (Integer.reverseBytes(state) ^ state) + state * state;
            } else {
                state -= ((seed | acc) ^ acc & 0x375) - (acc + acc);
            }

            total += (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same contract as findLastMatch: the last read index where the mixed register value equals
     * target, else -1.
     */
    public int locateMatch(int[] src, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 83082874;
        int aux = bitCount ^ 0x4f3be7a;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int[] parts = new int[2];
            aux -= aux ^ aux;
            int rotateRight = Integer.rotateRight(mix, aux & 0x1f);
            int base = seed;
            mix -= rotateRight + (mix ^ base);
            acc -= (base + mix) * 727;
            parts[0] = acc + aux;
            parts[1] = (acc | aux) ^ acc & 0x135;
            // Each pass overwrites aux, so aux ends as mix - parts[1].
            for (int k = 0; k < 2; k++) {
                aux = mix - parts[k];
            }

            if ((Integer.rotateLeft(acc, 6) ^ mix ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes value through a new Scrambler on each call, XORs the result with seed, and folds it
     * with spread, scaled, low and tail into one int.
     */
    public int mixScrambled(int value) {
        int mix = new Scrambler().scramble(value) ^ seed;
        int spread = Integer.bitCount(mix) ^ 0x4f3bd28;

        for (int k = 0; k < 2; k++) {
            // Signed comparison, checked on each of up to two rounds.
            if ((mix ^ spread) >= 83082536) {
                int base = seed;
                mix = spread * base - (base + spread);
            }
        }

        int head = spread ^ 83082536 - mix;
        int scaled = 83082536 + mix * 83082536;
        int low = mix - (Integer.lowestOneBit(seed) ^ mix);
        int tail = head + (Integer.reverse(head) ^ scaled);
        return low ^ Integer.rotateLeft(scaled, 12) ^ tail;
    }

    /**
     * Rebuilds each key as prefix + key + hex suffix; acc and state carry over between entries, so
     * suffixes depend on iteration order.
     */
    public Map<String, String> rekeyMapRotated(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83083244;
        int mix = bitCount ^ 0x4f3bfec;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = state - (k.hashCode() + mix) * 633;

            for (int j = 0; j < 4; j++) {
                int base = seed;
                // h << (seed & 0x1f) == h holds only when the distance is 0 or h is 0, since for
                // distances 1..31 h * (2^s - 1) must wrap to 0.
                if (h << (base & 0x1f) == h) {
                    mix += (acc + acc) * 789;
                } else {
                    h ^= (base | acc) ^ acc & 0xa0;
                }
            }

            int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
            acc += (seed + acc) * 563 + Integer.rotateRight(acc, acc & 0x1f);
            state = rotateRight - (Integer.reverseBytes(acc) ^ rotateRight);

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the read longs in order into one packed long; each value first collapses to 32 bits by
     * XOR of its halves.
     */
    public long foldLongs(long[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082675;
        int mix = bitCount ^ 0x4f3bdb3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long value = src[i];
            // E.g. 0x0000000100000002 ^ 0x1 is 0x0000000100000003, whose int cast is 3.
            int folded = (int) (value ^ value >>> 32);

            for (int k = 0; k < 3; k++) {
                // acc ^ acc is 0, so the test is 0 >= mix, true for zero or negative mix.
                if ((acc ^ acc) >= mix) {
                    acc ^= Integer.rotateRight(acc, mix & 0x1f) - (state >>> (acc & 0x1f));
                } else {
                    mix = mix & 0x2b1 ^ (mix | mix) ^ state * acc;
                }
            }
            for (int k = 0; k < 2; k++) {
                mix ^= (acc | acc) ^ acc & 0x2b6;
                state += seed ^ state;
            }

            int t = mix + ((mix + mix) * 739 + (mix + state) * 401);
            acc = Integer.reverse(folded) ^ t;
            state += (Integer.lowestOneBit(t) ^ state) - (acc ^ folded);
            int u = t + (t << (acc & 0x1f));
            mix = u - (folded + state ^ (state ^ u));
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces count longs, count clamped to 0..64, from registers seeded by seed ^ count; a
     * negative count gives an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 83082437;
        int aux = bitCount ^ 0x4f3bcc5;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int shift = aux & 0x1f;
            int t = acc ^ Integer.rotateLeft(mix, shift) + (aux << shift);
            int u = t - (aux - t + ((t | t) ^ t & 0x2c0));
            int v = u + mix;
            int sel = v * 739 & 3;
            if (sel != 0) {
                // sel is 0..3: 1 takes the reverse-bits update, 2 and 3 the multiply update, and 0
                // the else branch.
                aux += sel != 1 ? (aux + mix) * 687 + ((mix | mix) ^ mix & 0x27a) : Integer.reverse(aux) ^ aux ^ seed * mix;
            } else {
                aux -= (Integer.reverse(aux) ^ u) + v;
            }
            // Arithmetic shift by aux's low five bits, so a negative value keeps its sign.
            acc = (u ^ (v ^ mix >>> (seed & 0x1f))) >> (aux & 0x1f);

            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Computes one mixed int per read element, then insertion-sorts those values by the descending
     * flag.
     */
    public int[] sortMixedInts(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082991;
        int mix = bitCount ^ 0x4f3beef;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int shift = mix & 0x1f;
            int t = state + ((mix >>> shift) + (state << shift));
            int u = mix ^ ((t | mix) ^ t & 0x387);
            int uShift = u & 0x1f;
            Integer.rotateRight(t, uShift);
            for (int k = 0; k < 4; k++) {}
            state = u >>> uShift;
            mix = ((acc | acc) ^ acc & 0x115) - (u - acc);
            // state >>> (x & 0x1f) ^ (reverseBytes(x) ^ acc), so the element enters both as a
            // shift distance and byte-reversed.
            acc ^= state >>> (x & 0x1f) ^ (Integer.reverseBytes(x) ^ acc);

            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }

        // Same insertion sort as sortInts: strict comparisons keep equal values in generation
        // order.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, runs four rounds on mid and tail, then returns the gcd of two seeded
     * operands XORed with last, rotated tail and mid.
     */
    public long churnPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x4f3bf21;
        int base = seed;
        int shifted = mixed ^ spread >> (base & 0x1f);
        int head = 83083041 + ((base + spread) * 625 ^ 83083041 >> (base & 0x1f));
        int rolled = shifted + (Integer.rotateLeft(shifted, head & 0x1f) ^ Integer.rotateLeft(spread, shifted & 0x1f));

        int tail;
        // (rolled + x) * 105, wrapping, compared signed with spread.
        if ((rolled + x) * 105 >= spread) {
            tail = head + (spread * spread - (head << (seed & 0x1f))) + Integer.rotateLeft(rolled, spread & 0x1f);
        } else {
            // head - head is 0, so tail equals head here.
            tail = head - (head - head);
        }

        int mid = spread - (rolled - tail - (rolled ^ x));
        // lowestOneBit(k) gives 0, 1, 2, 1 for k = 0..3.
        for (int k = 0; k < 4; k++) {
            mid ^= tail * x ^ ((rolled | rolled) ^ rolled & 0x173);
            tail -= Integer.lowestOneBit(k) ^ mid;
        }
        int last = rolled - (Integer.reverseBytes(x) ^ tail ^ Integer.rotateLeft(mid, seed & 0x1f));

        long p = Math.abs((long) x) + (last & 0xff) + 1L;
        long q = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        return p ^ (last ^ Integer.rotateLeft(tail, 8) ^ mid);
    }

    /**
     * Mixes value with seed into one int; the switch case depends only on spread, so values whose
     * XOR with seed has the same bit count take the same case.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 83083389;
        int spread = bitCount ^ 0x4f3c07d;

        int delta;
        switch (spread + 83083389 & 3) {
            case 0:
                mix = mix >>> (value & 0x1f) ^ spread - spread;
                break;
            case 1:
                delta = (spread ^ spread) - (Integer.bitCount(seed) ^ mix);
                acc ^= delta;
                break;
            case 2:
                mix += (mix + spread) * 797 + ((0x4f3c07d | mix) ^ 0x21);
                break;
            default:
                acc = spread + spread;
                delta = (mix | value) ^ mix & 0x243;
                acc ^= delta;
        }

        int shift;
        // Taken unless mix ^ acc equals spread, with shift then spread >>> (spread & 0x1f).
        if ((mix ^ acc) != spread) {
            mix += acc - acc;
            shift = spread >>> (spread & 0x1f);
        } else {
            shift = acc << (mix & 0x1f);
        }

        int sum = mix + shift;
        Integer.rotateLeft(acc, value & 0x1f);
        int t = (value + sum) * 305 ^ (acc ^ sum) ^ acc;
        int u = seed + t;
        return Integer.rotateLeft(t, 9) + ((t ^ u) - (sum - u)) ^ sum;
    }

    /**
     * Same contract as findLastMatch: the last read index where the mixed register value equals
     * target, else -1.
     */
    public int searchMatch(int[] src, int target) {
        int mix = seed ^ target;
        int aux = Integer.reverseBytes(mix) ^ 0x4f3bdb1;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            mix ^= 2128780614 + ((0x4f3bdb1 | mix) ^ 0xa1);
            int t;
            // (aux | mix) ^ (aux & 0x2d) equal to aux picks the first update.
            if (((aux | mix) ^ aux & 0x2d) == aux) {
                mix ^= mix + aux;
                t = aux - (seed ^ aux);
            } else {
                t = Integer.rotateRight(aux, aux & 0x1f) ^ aux * 83082673;
            }
            int u = t - (mix - mix);
            aux = u + ((u >> (mix & 0x1f)) + Integer.rotateLeft(mix, 17));

            if ((Integer.rotateLeft(83082673, 17) ^ mix ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Visits read elements from last to first, keys each by a value 0..5, and appends x ^ mix to
     * that key's list in a TreeMap with ascending keys.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082805;
        int mix = bitCount ^ 0x4f3be35;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = src[n - 1 - i];

            state -= Integer.rotateLeft(mix, state & 0x1f);
            int t = acc + ((acc + x) * 715 - ((acc | mix) ^ acc & 0x86));
            int round = 3;
            do {
                // Signed test against 27 over three rounds with round 3, 2, 1.
                if (((mix | state) ^ mix & 0x349) < 27) {
                    mix ^= (t | t) ^ t & 0xa7;
                } else {
                    mix -= Integer.lowestOneBit(round) ^ mix;
                }
            } while (--round > 0);

            int u = t ^ ((mix | mix) ^ mix & 0x3c1);
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(state) ^ state) >= 18) {
                    u += (mix | u) ^ mix & 0x2ec;
                } else {
                    state += mix >>> (seed & 0x1f);
                }
            }
            int v = u + (seed + state + (state >> (mix & 0x1f)));
            acc = v - (((mix | v) ^ mix & 0x34f) - Integer.rotateRight(mix, v & 0x1f));
            // Clearing the sign bit before % 6 keeps keys in 0..5.
            int key6 = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 6;

            List<Integer> bucket = groups.get(key6);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key6, bucket);
            }

            bucket.add(x ^ mix);
        }
        return groups;
    }

    /**
     * Returns one mixed int per read element in source order; outputs are computed values, not a
     * reordering of src.
     */
    public int[] shuffleInts(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83082969;
        int mix = reverseBytes ^ 0x4f3bed9;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            acc ^= ((acc | x) ^ acc & 0x1b5) + (acc + mix) * 533;
            Integer.bitCount(seed);
            Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                // acc ^ (mix ^ acc) is mix, so after these rounds acc equals mix.
                acc ^= mix ^ acc;
            }
            int t = state ^ (state ^ acc) + (x + acc) * 701;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(t, k & 0x1f) != mix) {
                    mix += Integer.bitCount(t) ^ t;
                } else {
                    mix ^= t - mix + (acc + t) * 831;
                }
            }
            state = t - ((Integer.reverse(t) ^ mix) + Integer.rotateLeft(t, acc & 0x1f));

            out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        return out;
    }

    /**
     * Same contract as findLastMatch: the last read index where the mixed register value equals
     * target, else -1.
     */
    public int scanMatch(int[] src, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 83082953;
        int aux = reverseBytes ^ 0x4f3bec9;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int t = mix ^ acc - acc;
            int u = aux + (t ^ t ^ ((acc | aux) ^ acc & 0x1c9));
            aux = u - (u + acc) * 401 ^ t;
            int v = t - (((acc | 1) ^ acc & 0x21d) - (acc - aux));
            for (int k = 0; k < 2; k++) {
                v += seed ^ v;
            }
            // v - (x ^ v ^ (aux >> (x & 0x1f))).
            mix = v - (x ^ v ^ aux >> (x & 0x1f));
            acc ^= (aux | acc) ^ aux & 0x2f8;

            if ((Integer.rotateLeft(acc, 17) ^ mix ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one byte per read element; the sign-extended byte picks the switch case and a shift
     * distance.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 83082655;
        int aux = bitCount ^ 0x4f3bd9f;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte elem = src[i];

            // Signed test of ((seed | mix) ^ (mix & 0xfa)) against 29.
            if (((seed | mix) ^ mix & 0xfa) <= 29) {
                acc -= aux - acc - (Integer.bitCount(mix) ^ acc);
            } else {
                aux -= (acc | mix) ^ acc & 0x2a3 ^ acc + acc;
            }
            acc ^= acc << (acc & 0x1f);

            // (aux + elem) & 3 with the byte sign-extended; default handles 3.
            switch (aux + elem & 3) {
                case 0:
                    acc -= seed ^ acc;
                    break;
                case 1:
                    mix = Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 2:
                    aux ^= acc >> (mix & 0x1f);
                    break;
                default:
                    mix += aux * aux - (aux + acc) * 381;
            }

            int t = mix + (mix - aux);
            aux += (Integer.lowestOneBit(aux) ^ t) - (seed + acc);
            mix = (t >>> (elem & 0x1f)) - ((t | aux) ^ aux & 0x61);

            out[i] = (byte) (Integer.rotateLeft(acc, 20) + aux ^ mix);
        }
        return out;
    }

    /**
     * Counts tags among the read strings, keeping first-seen order; a tag is the trimmed string
     * followed by hex of five mixed bits, e.g. "a " with bits 10 gives "aa". Different inputs can
     * share a tag, such as "a" with suffix "1f" and "a1" with suffix "f", and then share one
     * count.
     */
    public Map<String, Integer> countTaggedStrings(String[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83082597;
        int mix = reverseBytes ^ 0x4f3bd65;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = src[i];
            // A null string hashes as 0 and its tag starts with the empty string.
            int hash = (s == null) ? 0 : s.hashCode();

            acc -= state - acc + (acc - state);
            int t = ((mix | state) ^ state & 0x334) + (state + acc) * 205;
            mix = t ^ t ^ Integer.rotateLeft(acc, acc & 0x1f);
            state = t + (t * hash - seed * mix);
            if ((Integer.reverseBytes(hash) ^ mix) <= state) {
                state = Integer.bitCount(acc) ^ acc ^ state;
                mix = seed * state;
            } else {
                acc ^= (seed ^ acc) - (mix - acc);
            }

            String raw = src[i];
            // & 0x1f keeps 0..31, so the suffix runs from "0" to "1f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A new tag starts at 1 and each repeat adds one.
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Returns one mixed int per read element; the element enters through its value, bit count and
     * low five bits.
     */
    public int[] spreadInts(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83083180;
        int mix = bitCount ^ 0x4f3bfac;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            Integer.lowestOneBit(x);
            Integer.reverse(state);
            mix -= acc + x;
            int t = Integer.bitCount(x) ^ acc;
            for (int k = 3; k >= 0; k--) {
                // (mix ^ mix) is 0, so the test is 0 <= acc.
                if ((mix ^ mix) <= acc) {
                    acc -= (mix + t) * 691;
                } else {
                    mix = (t + k) * 813;
                }
            }
            if (Integer.rotateLeft(acc, mix & 0x1f) > t) {
                mix ^= mix + mix;
            } else {
                t ^= t - acc;
            }
            state = t ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ mix + acc);

            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Rebuilds each key as prefix + key + hex suffix, with state and acc carried between entries.
     */
    public Map<String, String> rekeyMapSimple(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 83082607;
        int mix = bitCount ^ 0x4f3bd6f;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            // (bitCount(keyHash) ^ mix) & 3: only 0 changes state here.
            int sel = (Integer.bitCount(keyHash) ^ mix) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.highestOneBit(mix);
                }
            } else {
                state ^= acc - mix;
            }
            mix = state - state;
            state += state - acc;
            // acc carries the key hash into the next entry's state update.
            acc = mix - keyHash;

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like groupByMod5, but the LinkedHashMap lists keys in the order they first receive an
     * element rather than ascending; elements are visited last to first and each list stores x ^
     * acc.
     */
    public Map<Integer, List<Integer>> groupByMod5Ordered(int[] src) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x4f3be41;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = src[n - 1 - i];

            for (int k = 0; k < 3; k++) {
                int t = acc & 0x133 ^ (acc | x);
                acc = t ^ (t ^ 0x4f3be41) + Integer.rotateLeft(83082817, state & 0x1f);
            }
            // Four parts feed state in turn in the loop below; the last shifts the constant by
            // acc's low five bits.
            int[] parts = {(acc + x) * 299, state * x, (state | 0x4f3be41) ^ state & 0xff, 83082817 << (acc & 0x1f)};
            for (int k = 0; k < 4; k++) {
                int t = parts[k] ^ state;
                state = (state ^ Integer.reverseBytes(state)) + t;
            }
            int cleared = state ^ state;
            acc -= 83082817 + acc;
            state = cleared + (acc - 83082817 ^ (Integer.highestOneBit(83082817) ^ cleared));
            // Clearing the sign bit before % 5 keeps keys in 0..4.
            int key5 = ((Integer.rotateLeft(83082817, 21) - acc ^ state) & 0x7fffffff) % 5;

            List<Integer> bucket = groups.get(key5);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key5, bucket);
            }

            bucket.add(x ^ acc);
        }
        return groups;
    }

    /**
     * Maps value to an int through a byte-reversed XOR with seed and a chain of wrapping
     * multiplies.
     */
    public int twistInt(int value) {
        int head = Integer.reverseBytes(seed ^ value) ^ 0x4f3bed3;
        for (int k = 0; k < 3; k++) {}
        int mixed = head - 377411302;
        int scaled = 83082963 + (83082961 * mixed - (value + mixed) * 497);
        for (int k = 0; k < 1; k++) {
            mixed = scaled * seed;
        }
        // mixed >> (seed & 0x1f) is arithmetic, so sign bits fill in before the rotate.
        return Integer.rotateLeft(mixed >> (seed & 0x1f), 23) - mixed ^ 0x4f3bed1;
    }

    /**
     * Returns one mixed int per read element from state, acc and mix carried between elements.
     */
    public int[] blendInts(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83083251;
        int mix = reverseBytes ^ 0x4f3bff3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            state += (mix ^ mix) - ((state | acc) ^ state & 0x99);
            Integer.rotateRight(mix, x & 0x1f);
            int t = state ^ acc;
            for (int k = 0; k < 2; k++) {
                int u = (t | state) ^ t & 0x4b;
                acc = u + ((Integer.reverseBytes(state) ^ t) - ((t | u) ^ t & 0x1e1));
            }
            mix = t ^ state * state;
            acc += acc + state ^ ((mix | mix) ^ mix & 0x1a5);

            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Like hashMatrix, folds up to 16 by 16 elements row by row into one packed long and skips
     * null rows, but each element enters through three rotate-and-multiply rounds.
     */
    public long digestMatrix(int[][] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 83082909;
        int mix = reverseBytes ^ 0x4f3be9d;
        int rows = (src == null) ? 0 : Math.min(src.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = src[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = src[r][c];
                    for (int k = 0; k < 3; k++) {
                        acc ^= Integer.rotateLeft(state, x & 0x1f) + state * x;
                        state = Integer.rotateLeft(mix, acc & 0x1f);
                    }
                    int t = mix & 0x1d3 ^ (mix | state) ^ state * state;
                    for (int k = 0; k < 3; k++) {
                        // Signed wrapping comparison of state - t against t.
                        if (state - t > t) {
                            acc += ((state | t) ^ state & 0x116) - (t ^ state);
                        } else {
                            state += Integer.rotateRight(acc, acc & 0x1f) + state * acc;
                        }
                    }
                    acc = acc * state ^ (Integer.bitCount(acc) ^ acc);
                    mix = t + (seed * t - ((x | t) ^ t & 0x32a));
                }
            }
        }
        // An empty or null matrix returns the packed initial registers.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
