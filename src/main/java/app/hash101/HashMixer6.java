/*
 * Derives scrambled values from the mutable int seed. Each public method starts a few local int
 * registers from seed, often xored with an argument, and from fixed constants. It feeds in a
 * capped slice of its input (16, 32 or 64 elements or characters), treating a null array, string
 * or map as empty, and packs the final registers into its result. The methods share nothing but
 * reading seed, which none of them writes, so apart from rotateHash's call into HashMixer8 the
 * order of calls does not matter. Results are counts, packed longs, lists, insertion-ordered maps,
 * split strings or gcd-based mixes, and all int arithmetic wraps silently.
 */
package app.hash101;

import app.hash72.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer mixing routines whose results are derived from the {@code seed} field.
 */
public final class HashMixer6 {
    public final long salt = 127606966L;
    /**
     * Read at the start of every method and never written by them, so changing it between calls
     * changes all later outputs; equal seeds and inputs give equal results except where rotateHash
     * also depends on HashMixer8.mixIntOnce.
     */
    public int seed = 911735;

    /**
     * Takes up to 64 characters, each steering acc, state and val through two inner rounds and a
     * branch, then picks one of five buckets and adds a weight of 1 to 4 to it. The counts sum to
     * between length and four times length, so a three-character input totals 3 to 12, and a null
     * or empty input yields five zeros.
     */
    public int[] bucketCounts(String input) {
        int val = seed;
        int acc = 127607716;
        int state = Integer.reverseBytes(val) ^ 0x079B23A4;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        int[] counts = new int[5];
        for (int i = 0; i < length; i++) {
            // Index length - 1 - i visits the kept prefix backwards, so "abc" is fed as c, b, a,
            // and characters past the 64th are never read.
            char current = text.charAt(length - 1 - i);
            for (int rep = 2; rep > 0; rep--) {
                if ((acc - val) < state) {
                    acc += (state - seed);
                } else {
                    int mask = (state | rep);
                    int blend = (state & 0x026D) ^ mask;
                    acc = acc + blend + (acc - val);
                }
            }

            // current & 31 turns the character into a rotation distance; for 'a' (97) that
            // distance is 1.
            state = state ^ ((seed ^ acc) ^ Integer.rotateLeft(acc, current & 31));
            int energy = (acc * acc) ^ (acc - seed);
            int next = val - energy;

            // An arithmetic right shift leaves state unchanged only when the distance is zero or
            // state is 0 or -1, so this branch runs in those cases only; inside it state ^ (state
            // ^ next) collapses to next.
            if ((state >> (acc & 31)) == state) {
                int spin = Integer.rotateRight(state, current & 31);
                int swirl = (state | state) ^ (state & 0x43);
                next = next - (spin - swirl);
                state = state ^ (state ^ next);
            } else {
                acc = acc ^ (state * acc);
            }

            val = next - ((seed ^ next));
            int bucket = (Integer.rotateLeft(acc, 18) + state) ^ val;
            // Clearing the sign bit keeps the remainder in 0..4, since a negative remainder would
            // be an invalid index. For bucket = -7, norm is 2147483641 and 2147483641 % 5 is 1.
            int norm = bucket & 0x7FFFFFFF;
            int index = norm % 5;
            counts[index] += (state & 3) + 1;
        }

        return counts;
    }

    /**
     * Combines x and y with seed in straight-line arithmetic; the start value depends only on x ^
     * y, but x also feeds shift distances and a byte swap, so swapping the arguments generally
     * changes the result.
     */
    public int mixPair(int x, int y) {
        int val = (x ^ y) ^ seed;
        int h = Integer.reverseBytes(val) ^ 0x079B2483;
        int diff = val - (h - seed - (h >>> (x & 31)));
        Integer.reverseBytes(x);
        // Two passes subtract seed * diff twice, the same as subtracting 2 * seed * diff modulo
        // 2^32.
        for (int rep = 0; rep < 2; rep++) {
            h = h - (seed * diff);
        }
        int tweak = (0x079B2483 ^ (Integer.lowestOneBit(diff) ^ diff));
        int rev = h + ((diff >> (tweak & 31)) + (Integer.reverseBytes(x) ^ tweak));
        int cross = (seed + tweak) * 41 ^ rev;
        // Addition binds tighter than xor, so the shifted diff is added to cross before the sum is
        // xored with the right-hand term.
        return cross + (diff << (cross & 31)) ^ (diff ^ Integer.rotateLeft(tweak, 23));
    }

    /**
     * Emits min(64, max(0, count)) longs, so a zero or negative count gives an empty list; count
     * also seeds val, so a shorter request need not be a prefix of a longer one. Each long holds a
     * mixed value in its high half and mem in its low half.
     */
    public List<Long> longSequence(int count) {
        int n = count;
        int val = seed ^ n;
        int state = Integer.reverseBytes(val) ^ 0x079B2456;
        int mem = 127607894;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // At i = 0 the product is zero, so the first step always takes case 0; values 2 and 3
            // both fall to default.
            switch (state * i & 3) {
                case 0:
                    val += Integer.rotateLeft(state, state & 31);
                    break;
                case 1:
                    state += mem + state - (val - i);
                    break;
                default:
                    state *= val;
                    break;
            }
            val += state;
            // mem ^ (mem ^ val) cancels to val, so the new mem depends on val, state and i, not on
            // the old mem.
            int mix = mem ^ (mem ^ val);
            mem = (mix & 0x0311 ^ (mix | state)) + (state - i);
            // Masking the low half with 0xFFFFFFFFL stops sign extension: a mem of -1 contributes
            // 0x00000000FFFFFFFF instead of all ones, leaving the upper half to the shifted term.
            out.add(((long) (Integer.rotateLeft(mem, 17) + state ^ val) << 32) ^ ((long) mem & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one long per input element, at most 32. Each entry is the previous entry minus a
     * freshly mixed 64-bit term, so outp[0] is the negated first term and later entries wrap on
     * overflow; a null input gives an empty array.
     */
    public long[] runningSums(int[] values) {
        int val = seed;
        int state = Integer.reverseBytes(val) ^ 0x079B20EF;
        int n = 127607023;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] outp = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int x = values[i];
            int rot = Integer.rotateLeft(state, n & 31);
            // The first branch runs only when state + x wraps to exactly 24; otherwise state is
            // remixed without x, so x reaches state only through this test.
            if (state + x == 24) {
                val = Integer.bitCount(rot) ^ state ^ rot - x;
                Integer.lowestOneBit(val);
            } else {
                state = ((state + state) * 627) - (rot * state);
            }
            n = Integer.rotateLeft(state, state & 31);
            int a = val - (x ^ val);
            val = a - (a * n ^ Integer.rotateLeft(a, seed & 31));
            // The shift to bit 32 and the 0xFFFFFFFFL mask put the mixed int in the high half and
            // n, unsigned, in the low half of the subtracted term.
            running = running - (((long) (Integer.rotateLeft(n, 20) ^ val ^ state) << 32) ^ ((long) n & 0xFFFFFFFFL));
            outp[i] = running;
        }

        return outp;
    }

    /**
     * Mixes x, y and seed into fold, g and tail, then runs Euclid's algorithm on two positive
     * longs built from |x| and |y| and returns the gcd xored with a mixed int.
     */
    public long euclidMix(int x, int y) {
        int val = (x ^ y) ^ seed;
        int n = Integer.reverse(val) ^ 0x079B2168;
        // val ^ val is zero, so other is the fixed start constant whatever the inputs.
        int other = 127607144 - (val ^ val);
        int fold = val ^ other + seed;
        int g = other - (((other | fold) ^ other & 0x205) + (fold << (x & 31))) ^ seed * n;
        for (int i = 0; i < 4; i++) {
            g -= Integer.lowestOneBit(n) ^ g;
        }
        int tail = n - (seed + fold) * 107;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus one makes a and b at least 1, so the loop ends with a gcd of at
        // least 1. For x = 12, y = 18 with both low bytes zero, a = 13 and b = 19, the pairs go
        // (19, 13), (13, 6), (6, 1), (1, 0), and the gcd is 1.
        long a = Math.abs((long) x) + (fold & 0xFF) + 1L;
        long b = Math.abs((long) y) + (g & 0xFF) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The right-hand int, fold ^ (rotated g plus tail), is sign-extended to long before the
        // xor, so a negative value sets all upper 32 bits of the result.
        return a ^ (fold ^ Integer.rotateLeft(g, 17) + tail);
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item (null becomes empty text) plus
     * a hex suffix from 0 to 1f taken from the evolving state; since the state changes per item,
     * equal items may fall under different keys. The map keeps first-seen key order.
     */
    public Map<String, Integer> countFrequencies(String[] items) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B21E5;
        int memory = 127607269;
        int length = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int c = items[i] == null ? 0 : items[i].hashCode();
            // val ^ (val ^ c) cancels to c, so t is just the item's hash code.
            int t = val ^ (val ^ c);
            int delta = Integer.rotateRight(n, t & 31) + (n >>> (memory & 31));
            val = t ^ delta;
            // n -= n + val leaves n equal to -val.
            n -= n + val;
            memory = n * c + ((val + n) * 359 ^ (Integer.reverse(seed) ^ val));

            int mode = (c | n) ^ (n & 0x29B);
            switch (mode & 3) {
                case 0:
                    val = val - ((val | val) ^ (val & 0x2DE));
                    break;
                case 1:
                    val = val ^ (n + n + (memory + val) * 561);
                    break;
                case 2:
                    val = val ^ (memory + n ^ Integer.rotateLeft(n, seed & 31));
                    break;
                case 3:
                    int t3 = memory ^ memory;
                    val = val ^ t3;
                    break;
                default:
                    int t0 = Integer.highestOneBit(val) ^ memory;
                    n = n - (t0 - (memory >> (n & 31)));
                    break;
            }

            // The suffix value is masked to 0..31, so toHexString gives one or two lowercase
            // digits: 26 becomes "1a", making the key "a1a" for item " a ".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((n ^ val ^ Integer.rotateLeft(memory, 9)) & 0x1F);
            // A first occurrence stores 1; a repeat stores the old count plus one.
            int c0 = counts.containsKey(key) ? (counts.get(key) + 1) : 1;
            counts.put(key, c0);
        }

        return counts;
    }

    /**
     * Copies entries into a new insertion-ordered map, rebuilding keys as prefix + key + hex tail
     * and passing values through String.valueOf, so null keys and values become the text "null". A
     * null map gives an empty map, a null prefix counts as empty, and when two rebuilt keys
     * coincide the later value replaces the earlier.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int seedVal = seed;
        int val = Integer.bitCount(seedVal) ^ 0x079B239D;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c0 = k.hashCode();
            int m1 = seedVal + (seed ^ seedVal);
            // val -= val + m1 sets val to -m1, so val restarts from m1 for each entry.
            val -= val + m1;

            for (int rep = 0; rep < 2; rep++) {
                if ((seed ^ m1) <= val) {
                    val = val - ((val << (m1 & 31)) ^ (m1 >> (c0 & 31)));
                } else {
                    // With m1 zeroed, the next round's test compares seed itself against val.
                    m1 = 0;
                }
            }

            // seedVal carries m1 forward, so each entry's tail depends on the entries before it
            // and reordering the input changes the keys.
            seedVal = m1 ^ (Integer.lowestOneBit(127607709) ^ 0x079B239D);

            String tail = Integer.toHexString(Integer.rotateLeft(127607709, 30) - val ^ seedVal);
            out.put(pre + k + tail, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Straight-line mix of one int: the low two bits of a product with t pick one tweak before the
     * final rotate and xors, where cases 0 and 1 change k and the other two change t.
     */
    public int scrambleInt(int x) {
        int val = seed ^ x;
        int acc = Integer.bitCount(val) ^ 0x079B22D1;
        int k = 127607505;
        int delta = val + acc * seed;
        int t = delta ^ (seed + delta ^ delta * delta);
        int mode = (127607505 * t) & 3;

        switch (mode) {
            case 0:
                k = k + k - acc;
                break;
            case 1:
                k = k - (x ^ acc);
                break;
            case 2:
                t = t & 0x0107 ^ (x | t);
                break;
            default:
                t -= Integer.bitCount(acc) ^ 0x079B22D1 ^ ((0x079B22D1 | acc) ^ 0x51);
                break;
        }

        int last = t - (k ^ acc);
        return Integer.rotateLeft(k, 19) ^ last ^ acc;
    }

    /**
     * Reads up to 16 rows and 16 columns per row, skipping null rows; a null or empty matrix
     * leaves the registers at their start values, so the checksum then depends on seed alone. The
     * result packs a mix in the high half and memory, unsigned, in the low half.
     */
    public long checksumMatrix(int[][] values) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B23F1;
        int memory = 127607793;
        int count = values == null ? 0 : Math.min(values.length, 16);

        for (int i = 0; i < count; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // values[i][width - 1 - j] walks the kept columns backwards: for a row of length
                // 20 it reads indexes 15 down to 0.
                int v = values[i][width - 1 - j];
                n -= val ^ n;

                int rot = val + Integer.rotateRight(memory, memory & 31);
                val = rot ^ (v ^ memory ^ rot + seed);
                // The unsigned shift compared with n decides whether memory is refreshed from n *
                // val or val is remixed alone.
                if (val >>> (n & 31) != n) {
                    n += memory * memory - (memory & 0x3D ^ (memory | val));
                    memory = n * val;
                } else {
                    val ^= (val + n) * 843 ^ (seed + n) * 317;
                }
            }
        }

        int mix = Integer.rotateLeft(memory, 2) + n ^ val;
        return ((long) mix << 32) ^ ((long) memory & 0xFFFFFFFFL);
    }

    /**
     * Computes a candidate for each of the first 32 values and compares it with target; found is
     * overwritten on each hit, so the result is the last matching index, or -1 when nothing
     * matches or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int val = seed ^ target;
        int n = (Integer.reverse(val)) ^ 0x079B2231;
        int memory = 127607345;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int x = values[i];
            int m = ((n + (val + x)) + memory) * 651;
            for (int rep = 2; rep > 0; rep--) {
                // (m & 0x0122) ^ (m | m) equals m with bits 1, 5 and 8 cleared; the second pass
                // leaves m as it is, but memory is still reduced twice.
                m = (m & 0x0122) ^ (m | m);
                memory -= m + val;
            }
            n = (m ^ val) - (val >> (x & 31));
            memory -= Integer.reverse(memory) ^ memory;
            int out = (Integer.rotateLeft(memory, 19) ^ val) ^ n;
            if (out == target) found = i;
        }

        return found;
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its halves, so 0x0000000500000003
     * becomes 5 ^ 3 = 6, feeds it through the registers, and packs a fold of memory, n and val
     * above memory.
     */
    public long foldLongs(long[] values) {
        int val = seed;
        int n = 0x079B20E0 ^ Integer.reverseBytes(val);
        int memory = 127607008;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            // (val | val) ^ (val & 0x014C) is val with the 0x014C bits cleared; the else branch
            // below may replace it with a rotation of val.
            int mix = (val | val) ^ (val & 0x014C);
            n ^= val >> (seed & 31);
            if (val >>> (n & 31) <= n) {
                n -= (Integer.reverse(val) ^ mix) + (Integer.highestOneBit(val) ^ val);
            } else {
                mix = Integer.rotateRight(val, mix & 31);
            }
            val = (val ^ (Integer.reverse(mix) ^ val)) + (n << (x & 31) ^ mix * x);
            memory = mix - (mix - x + (Integer.reverseBytes(val) ^ n));
            for (int rep = 0; rep < 2; rep++) {
                n ^= ((val | memory) ^ val & 0x026E) - (memory + n);
            }
        }

        int fold = Integer.rotateLeft(memory, 18) - n ^ val;
        return ((long) fold << 32) ^ ((long) memory & 0xFFFFFFFFL);
    }

    public int mixInt(int x) {
        int val = seed ^ x;
        int rev = Integer.reverse(val);
        int n = rev ^ 0x079B227F;
        // Shift binds tighter than xor, so n ^ n ^ n << k reduces to n << k and base is val minus
        // n shifted by the low five bits of seed.
        int base = val - (n ^ n ^ n << (seed & 31));
        int t = base ^ (rev <= base ? 25271614 : (n >>> 31 ^ (base ^ 1)));
        int t2 = n + t + (t ^ 0x079B227F);
        int w0;
        // Since t2 = n + t + (t ^ constant), the test holds exactly when n + (t ^ constant) wraps
        // to seed.
        if (t2 - seed == t) {
            w0 = (t + t) * 777 - (t - 127607423) ^ 0x079B227F;
            t -= Integer.reverse(t) ^ t ^ w0 >>> (t & 31);
        } else {
            // In this branch w0 is fixed by the constants alone.
            w0 = Integer.highestOneBit(127607423) ^ 0x079B227F;
        }
        int mixed = w0 ^ t + w0 - (x + t2) * 511;
        int shift = Integer.rotateLeft(mixed, 11);
        return shift ^ t ^ t2;
    }

    /**
     * Runs three mixing rounds on d and fold, then the same bounded gcd as euclidMix on |x| and
     * |y| offset by the low bytes of d and fold plus one.
     */
    public long pairwiseMix(int x, int y) {
        int n = Integer.reverseBytes((x ^ y) ^ seed) ^ 0x079B213F;
        int fold = 127607103 - (n << (n & 31));
        int d = (Integer.highestOneBit(seed) ^ n) - (n ^ fold);
        int k = n * fold;
        int rep = 3;
        // The do-while body runs for rep = 3, 2, 1, exactly three times.
        do {
            d = d - ((d + x) * 883);
            fold = fold ^ Integer.rotateLeft(fold, k & 31);
        } while (--rep > 0);
        long a = Math.abs((long) x) + (d & 0xFF) + 1L;
        long b = Math.abs((long) y) + (fold & 0xFF) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int expression is sign-extended before it is xored into the gcd.
        return a ^ (d ^ (Integer.rotateLeft(fold, 10) - k));
    }

    /**
     * Produces min(64, max(0, count)) longs like longSequence, but starts state from the bit count
     * of seed ^ count rather than a byte swap, so the two sequences need not match for the same
     * count.
     */
    public List<Long> hashedLongSequence(int count) {
        int n = count;
        int val = seed ^ n;
        int state = Integer.bitCount(val) ^ 0x079B2456;
        int mem = 127607894;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int u = state - ((val + state) * 7);
            state = u - (mem - (val + (mem * u)));
            // (mem | mem) ^ (mem & 0x035C) is mem with those bits cleared, replacing the previous
            // val.
            val = (mem | mem) ^ (mem & 0x035C);
            int rep = 2;
            // rep-- > 0 runs the body twice.
            while (rep-- > 0) {
                mem -= val + val;
                val += seed * mem + state * state;
            }
            if ((Integer.reverse(mem) ^ val) <= val) {
                mem = val * state;
                state ^= (mem | mem) ^ (mem & 0x00F9);
            } else {
                val += ((mem | i) ^ (mem & 0x012E)) - (state - state);
            }
            out.add(((long) (Integer.rotateLeft(mem, 15) + state ^ val) << 32) ^ ((long) mem & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by clamp / (|n| + 1), where clamp is 1 to 128 and n
     * keeps its start value for the whole call, so the divisor is the same for each element and
     * never zero. NaN stays NaN and zero stays zero; for value 2.0, clamp 3 and n = -9 the output
     * is 2 * 3 / 10 = 0.6.
     */
    public double[] scaleDoubles(double[] values) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B21A7;
        int m = 127607207;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] outp = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast; for 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int scaled = n * 289;
            if (scaled < m) {
                m = m ^ (Integer.reverse(n) ^ val);
            } else {
                int x1 = (m | m) ^ (m & 0x032A);
                int x2 = Integer.rotateRight(m, n & 31);
                val = val + (x1 ^ x2);
            }
            val = val + (m - bits + n * m) ^ m - m;
            m = m - ((seed + m) * 709);
            int adj = (Integer.rotateLeft(m, 11) + n);
            // Masking to seven bits and adding one keeps clamp in 1..128.
            int clamp = ((adj ^ val) & 0x7F) + 1;
            outp[i] = values[i] * (double) clamp / (Math.abs((double) n) + 1.0);
        }

        return outp;
    }

    /**
     * Three conditional rounds on m, a four-way tweak, then the bounded gcd of |x| and |y| offset
     * by the low bytes of t and out, xored with a mixed int.
     */
    public long ratioMix(int x, int y) {
        int val = (x ^ y) ^ seed;
        int n = Integer.reverse(val) ^ 0x079B22D1;
        int m = 127607505;
        int t = val + (Integer.rotateLeft(127607505, seed & 31) ^ val + val);
        // i-- > 0 tests before decrementing, so the body sees i = 2, 1, 0.
        for (int i = 3; i-- > 0;) {
            if ((m >> (n & 31)) >= i) {
                m = m + (Integer.reverse(t) ^ t ^ n - x);
            } else {
                m = n ^ t;
            }
        }
        int r = m + Integer.rotateRight(m, t & 31);
        int switchMode = ((t | seed) ^ (t & 0x0238)) & 3;
        switch (switchMode) {
            case 0:
                n = Integer.rotateLeft(r, x & 31);
                break;
            case 1:
                n = n + (seed + r + ((t | n) ^ (t & 0x01B1)));
                break;
            case 2:
                n = n - (t + t);
                break;
            case 3:
                r = r - ((r ^ r) + (n >>> (seed & 31)));
                break;
            default:
                t = t - (Integer.bitCount(seed) ^ r);
                break;
        }
        int out = r + (n + t ^ Integer.rotateRight(n, n & 31));
        long a = Math.abs((long) x) + (t & 0xFF) + 1L;
        long b = Math.abs((long) y) + (out & 0xFF) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // Precedence makes this t ^ (rotateLeft(out, 7) + n), sign-extended to long before the xor
        // with the gcd.
        return a ^ (t ^ Integer.rotateLeft(out, 7) + n);
    }

    /**
     * Same contract as prefixEntries: prefix + key + hex tail mapped to String.valueOf(value),
     * empty result for a null map. n, val and memory carry across entries, so each tail depends on
     * every earlier key in iteration order.
     */
    public Map<String, String> hashEntries(Map<String, String> entries, String prefix) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x079B235A;
        int memory = 127607642;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c0 = k.hashCode();

            for (int rep = 2; rep > 0; rep--) {
                n = n - (memory + memory - (n + c0)) + (memory - rep);
            }

            int mem = val - ((seed | n) ^ (n & 0x02CA));
            for (int i = 0; i < 4; i++) {
                mem = mem ^ ((n + mem) * 589 ^ Integer.rotateRight(memory, mem & 31));
            }

            int o1 = (mem + mem) * 159;
            int t = o1 ^ (o1 << (seed & 31)) - (n + o1);
            val = (t | seed) ^ (t & 0x0245);
            memory = t - (Integer.reverse(seed) ^ n);

            // toHexString prints the unsigned value in one to eight lowercase digits without
            // leading zeros.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(memory, 8) ^ val ^ n);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs to an int and mixes it in, returning the registers packed
     * with memory unsigned in the low half; a null or empty array gives a value fixed by seed
     * alone.
     */
    public long mixLongs(long[] values) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B22ED;
        int memory = 127607533;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            int memShift = memory & 31;
            int r = val ^ Integer.rotateLeft(n, memShift);
            int nShift = n & 31;
            // n << k equals n for nonzero k only when n is zero, since n * (2^k - 1) must vanish
            // modulo 2^32 and 2^k - 1 is odd; so the else branch runs only for a zero distance or
            // a zero n.
            if ((n << nShift) != n) {
                n -= (r >> memShift) - (r >>> nShift);
                memory = ((n | x) ^ (n & 0x02B3)) - (memory ^ r);
            } else {
                n = n * seed;
            }
            for (int k = 0; k < 2; k++) {
                // Neither memory nor x changes in this loop, so both passes assign the same n
                // while r is mixed twice.
                n = memory * x + (memory - x);
                r ^= (Integer.highestOneBit(n) ^ r) + (memory ^ n);
            }
            memory += memory + r ^ (Integer.bitCount(r) ^ n);
            val = r ^ (x ^ memory) ^ memory - memory;
        }

        return ((long) (Integer.rotateLeft(memory, 1) - n ^ val) << 32) ^ ((long) memory & 0xFFFFFFFFL);
    }

    /**
     * Returns one int per input value, at most 32, each depending on all earlier inputs through
     * val, memory and n.
     */
    public int[] mapInts(int[] values) {
        int val = seed;
        int memory = Integer.reverseBytes(val) ^ 0x079B2110;
        int n = 127607056;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] outp = new int[count];

        for (int i = 0; i < count; i++) {
            int x = values[i];
            int d = memory - seed;
            // (d | d) ^ (d & 0x00B4) is d with the 0xB4 bits cleared.
            int t = val ^ ((d | d) ^ (d & 0x00B4));
            n += t - d - (d + n);
            // d - d is zero, so memory becomes d - (t ^ x).
            memory = d - ((t ^ x) + (d - d));
            val = t - memory * t ^ (memory + x) * 333;

            int sel = x * val & 3;
            switch (sel) {
                case 0:
                    memory ^= ((val | n) ^ (val & 0x0134)) - (val ^ n);
                    break;
                case 1:
                    n -= memory - seed + n * val;
                    break;
                case 2: {
                    int sq = n * n;
                    val ^= sq + sq;
                    break;
                }
                case 3:
                    val = Integer.rotateLeft(memory, seed & 31) - (seed + n) * 121;
                    break;
                default:
                    val ^= memory - val;
                    break;
            }
            outp[i] = Integer.rotateLeft(n, 6) - memory ^ val;
        }

        return outp;
    }

    /**
     * Produces min(64, max(0, count)) longs. state follows 127607096 * (1 - seed)^(k + 1) at step
     * k regardless of count, so every low half is fixed by seed, and count reaches only the first
     * element's high half through the initial memory.
     */
    public List<Long> cycleLongs(int count) {
        int n = count;
        int memory = Integer.reverseBytes(seed ^ n) ^ 0x079B2138;
        int state = 127607096;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int t = memory * state;
            state -= seed * state;
            // Precedence gives (state - state) ^ state * 725, which is state * 725.
            memory = state - state ^ state * 725;
            out.add(((long) (t ^ Integer.rotateLeft(state, 23) ^ memory) << 32) ^ ((long) state & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Weights each of the first 32 doubles by b / (|n| + 1) with b from 1 to 128; unlike
     * scaleDoubles, n is recomputed per element, partly from the low five bits of the value's bit
     * pattern.
     */
    public double[] weightDoubles(double[] values) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B2194;
        int memory = 127607188;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] outp = new double[count];

        for (int i = 0; i < count; i++) {
            int gg = (int) Double.doubleToLongBits(values[i]) & 31;
            n = Integer.rotateRight(n, gg) - memory * val + (Integer.bitCount(seed) ^ memory);
            int w = memory - Integer.rotateLeft(n, n & 31);
            for (int rep = 3; rep-- > 0;) {
                if ((w ^ rep) == val) {
                    n -= (val | w) ^ (val & 0x005E);
                } else {
                    // Parses as (n << rep) ^ (val - rep); rep & 31 is just rep here, since the
                    // loop runs with rep = 2, 1, 0.
                    n = n << (rep & 31) ^ val - rep;
                }
            }
            int spread = w + (Integer.rotateLeft(n, w & 31) - (w + n));
            // val follows (val + seed) * 43 for each element regardless of the input, so inputs
            // reach the weight only through n and memory.
            val = (val + seed) * 43;
            memory = spread ^ Integer.reverseBytes(seed);
            int t = (Integer.rotateLeft(memory, 2) ^ val) ^ n;
            int b = (t & 0x7F) + 1;
            outp[i] = values[i] * (double) b / (Math.abs((double) n) + 1.0);
        }

        return outp;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to an int, and returns the
     * registers packed with memory in the low half.
     */
    public long chainLongs(long[] values) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x079B23F2;
        int memory = 127607794;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            n = (n ^ ((x + val) * 951 ^ val + memory)) + Integer.rotateRight(val, seed & 31)
                    - Integer.rotateRight(memory, val & 31);
            int prod = n * memory;
            val = prod ^ (memory >> (n & 31) ^ (prod + memory) * 175);
            for (int rep = 4; rep > 0; rep--) {
                // 851 is odd and so invertible modulo 2^32, meaning exactly one value of n + rep
                // passes for each rep; in all other cases memory is xored with lowestOneBit(seed)
                // ^ n.
                if ((n + rep) * 851 == 2) {
                    val = val + Integer.rotateRight(val, seed & 31);
                } else {
                    memory = memory ^ (Integer.lowestOneBit(seed) ^ n);
                }
            }
        }

        int r = Integer.rotateLeft(memory, 2);
        int a = r ^ (val ^ n);
        return ((long) a << 32) ^ ((long) memory & 0xFFFFFFFFL);
    }

    /**
     * Same key layout as the other entry methods: prefix + key + hex tail, values through
     * String.valueOf, insertion order kept, empty result for a null map. memory and n carry from
     * entry to entry while val stays at seed.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x79B2412;
        int memory = 127607826;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int switchMode = (memory + memory) & 3;
            switch (switchMode) {
                case 0:
                    memory = memory - ((n >> (n & 31)) + (val - n));
                    break;
                case 1:
                    n = n + (memory << (memory & 31) ^ val * val);
                    break;
                case 2:
                    memory = memory + ((Integer.lowestOneBit(seed) ^ n) + (memory ^ val));
                    break;
                case 3:
                    n = n + (n + memory);
                    break;
                default:
                    memory = memory - (Integer.rotateRight(val, n & 31) ^ ((n | n) ^ (n & 0x03BA)));
                    break;
            }
            // h & 31 turns the key's hash into an unsigned shift distance.
            int t = (val >>> (h & 31)) - (memory + val) * 951;
            int d = t - (((n | n) ^ (n & 0x0022)) + (t ^ n));
            memory = val + d + d;
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(memory, 18) - n ^ val);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs with state, unsigned, in the low half of each.
     */
    public List<Long> stepLongs(int count) {
        int n = count;
        int val = seed ^ n;
        int memory = Integer.reverseBytes(val) ^ 0x079B22BA;
        int state = 127607482;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int t = val - state + (memory ^ seed) - ((val >> (seed & 31)) - Integer.rotateLeft(val, i & 31));
            val = (memory >> (val & 31)) + (t >> (seed & 31));
            // val >> 1 equals val only when val is 0 or -1; otherwise memory becomes 2 * memory +
            // 1.
            if ((val >> 1) == val) {
                t ^= (t + memory) * 699 + (memory - i);
            } else {
                memory += memory + 1;
            }
            // Precedence gives t ^ (memory - t).
            state = t ^ memory - t;
            out.add(((long) (Integer.rotateLeft(state, 19) ^ val ^ memory) << 32) ^ ((long) state & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Same key layout and null handling as the other entry methods; val, n and memory carry across
     * entries.
     */
    public Map<String, String> joinEntries(Map<String, String> entries, String prefix) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B2347;
        int memory = 127607623;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // memory - memory is zero, so base is val.
            int base = val - (memory - memory);
            Integer.rotateRight(base, memory & 31);
            for (int i = 0; i < 3; i++) {
                // Parses as n = (n - seed) ^ (memory >>> (base & 31)); the right operand is fixed
                // in this loop, so three passes apply the same subtract-and-xor.
                n = n - seed ^ memory >>> (base & 31);
            }
            int shift = h & 31;
            memory = (memory >>> shift) + (base >> shift ^ n + seed);
            int t = base + ((memory << (seed & 31)) - (memory + memory) * 879);
            val = t + (t >>> (n & 31));
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(memory, 15) ^ val ^ n);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Starts from HashMixer8.mixIntOnce(x) rather than x, so the result also depends on that
     * method, then mixes with seed through a selected tweak and two rounds; a new HashMixer8 is
     * created on each call.
     */
    public int rotateHash(int x) {
        int extra = new HashMixer8().mixIntOnce(x);
        int val = seed ^ extra;
        int n = Integer.reverse(val) ^ 0x079B21E3;
        int memory = 127607267 - (n + seed);
        int k = n + (memory - seed - Integer.rotateRight(n, seed & 31));
        // Values 2 and 3 both take default.
        int sel = Integer.rotateLeft(val, memory & 31) & 3;
        switch (sel) {
            case 0:
                memory -= val - val;
                break;
            case 1:
                val += Integer.reverse(extra) ^ k ^ k * k;
                break;
            default:
                memory += (Integer.reverse(seed) ^ val) + (val >> (seed & 31));
                break;
        }
        for (int i = 2; i > 0; i--) {
            val ^= k >>> (val & 31);
            memory ^= seed + val + (val << (val & 31));
        }
        // Since & binds tighter than ^, the rotated operand is memory ^ (memory & 0xDA) ^ (val -
        // k) ^ memory, where the two bare memory terms cancel, leaving (memory & 0xDA) ^ (val -
        // k).
        return Integer.rotateLeft((memory | memory) ^ memory & 0xDA ^ val - k ^ memory, 24) ^ val ^ k;
    }

    /**
     * Produces min(64, max(0, count)) longs; mirror counts down from limit - 1 to 0, so count = 3
     * gives 2, 1, 0.
     */
    public List<Long> spreadLongs(int count) {
        int n = count;
        int val = seed ^ n;
        int memory = Integer.reverse(val) ^ 0x079B2477;
        int state = 127607927;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int mirror = (limit - 1) - i;
            int t = state * val;
            for (int rep = 0; rep < 3; rep++) {
                // Each pass sets t to t - (t - seed), so t equals seed after the loop.
                t -= t - seed;
            }
            int s = memory & 31;
            // The unsigned shift leaves val unchanged only when s is zero or val is zero.
            if ((val >>> s) == val) {
                val += (t + mirror) * 289 + (Integer.reverseBytes(memory) ^ memory);
                t = t ^ (t * memory);
            } else {
                memory ^= t << s;
            }
            state = ((seed | val) ^ (val & 0x0199)) - (t ^ Integer.reverse(val));
            // On the last step mirror is 0, so memory gains nothing there.
            memory += mirror * state;
            out.add(((long) (Integer.rotateLeft(state, 23) ^ val ^ memory) << 32) ^ ((long) state & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * found is overwritten on each hit, so this returns the last index among the first 32 whose
     * computed value equals target, or -1.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int val = seed ^ target;
        int n = Integer.bitCount(val) ^ 0x079B247B;
        int memory = 127607931;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            memory += n * n + (values[i] ^ val);
            int t = val ^ (Integer.lowestOneBit(seed) ^ memory ^ memory - seed);
            int pick = (Integer.highestOneBit(t) ^ memory) < memory ? Integer.highestOneBit(n) : seed * t;
            val = (t ^ pick) + (n >> (n & 31) ^ seed * memory);
            int d2 = Integer.rotateLeft(memory, 26) ^ val ^ n;
            if (d2 == target) found = i;
        }

        return found;
    }

    /**
     * Walks the first 32 values, updating w, n, memory and val per element and comparing the
     * combined value with target.
     */
    public int firstIndexOfMatch(int[] values, int target) {
        int val = seed ^ target;
        int n = Integer.bitCount(val) ^ 0x079B20FC;
        int memory = 127607036;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int bval = values[i];
            int w = val ^ (n - val ^ Integer.rotateRight(memory, memory & 31));
            // bitCount(bval) is 0 to 32, so the xor alters only the low six bits of memory before
            // the signed comparison.
            if ((Integer.bitCount(bval) ^ memory) >= memory) {
                w -= (w | memory) ^ (w & 0x009E);
                n = memory - bval;
            } else {
                memory -= bval ^ n;
            }
            int z = w - (Integer.rotateRight(memory, w & 31) - (memory ^ w));
            memory -= (z >> (n & 31)) - (Integer.highestOneBit(seed) ^ memory);
            val = z + (z + z ^ (Integer.reverse(memory) ^ z));
            int out = Integer.rotateLeft(memory, 28) + n ^ val;
            // found is set only on the first hit, so the result is the first matching index among
            // the first 32 values, or -1.
            if (out == target && found < 0) found = i;
        }

        return found;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, closing a chunk after
     * a character whenever bit 1 of the mixed value is zero and adding any remainder at the end.
     * Joined, the chunks spell the kept prefix reversed, so "abc" yields pieces of "cba"; null or
     * empty input gives an empty array.
     */
    public String[] splitHashed(String input) {
        int val = seed;
        Integer.bitCount(val);
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int delta = val + ch;
            for (int rep = 3; rep > 0; rep--) {
                val -= delta + val + (val >> (val & 31));
            }

            int roll = Integer.rotateLeft(val, seed & 31);
            int hop = delta + val * roll;
            for (int j = 0; j < 3; j++) {
                int cand = roll + val;
                if (cand * 601 > val) {
                    val -= cand;
                } else {
                    val = val >>> (j & 31) ^ (Integer.reverse(j) ^ roll);
                }
            }

            val = hop - seed;
            current.append(ch);
            // Precedence gives ((rotateLeft(roll, 4) - hop) ^ val) before bit 1 is tested.
            if (((Integer.rotateLeft(roll, 4) - hop ^ val) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            words.add(current.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Same key layout and null handling as the other entry methods; val, n and memory all carry
     * across entries.
     */
    public Map<String, String> padEntries(Map<String, String> entries, String prefix) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x079B23EC;
        int memory = 127607788;

        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c0 = k.hashCode();
            for (int i = 0; i < 3; i++) {
                int mval = (val + val) * 279;
                // The test is signed, so a product that wraps negative takes the xor branch.
                if (mval >= i) {
                    val = val + (n * c0 + ((memory | memory) ^ (memory & 0x0305)));
                } else {
                    val = val ^ (n >> (seed & 31));
                }
            }
            int d = val - (memory + val) * 205;
            int shift = memory & 31;
            val = d - ((d + d) * 875 - Integer.rotateRight(d, shift));
            n ^= n + memory + (n >> shift);
            // val ^ val is zero, so memory drops by lowestOneBit(n) ^ val.
            memory -= (val ^ val) + (Integer.lowestOneBit(n) ^ val);
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(memory, 31) + n ^ val);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits like splitHashed, reading the first 64 characters backwards, but closes a chunk only
     * when the low three bits of the mixed value are zero.
     */
    public String[] splitByMask(String input) {
        int val = seed;
        int n = Integer.reverse(val) ^ 0x079B211B;
        int memory = 127607067;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            // buff[0] is zero and buff[1] is val * memory; the loop feeds their bit counts into n.
            int[] buff = new int[] { n ^ n, val * memory };
            for (int rep = 0; rep < 2; rep++) {
                n ^= (Integer.bitCount(buff[rep]) ^ memory) - (Integer.highestOneBit(val) ^ val);
            }

            int mask = ch & 31;
            int b = val ^ (n >>> mask) + (n >>> (n & 31));
            int q = memory + (Integer.rotateRight(n, mask) + ((memory | memory) ^ (memory & 0x02A0)));
            if (b - q > ch) {
                val = b - (q * q - q * seed);
                q += n - seed;
            } else {
                val = b ^ (n + n) * 599 - (b - n);
            }

            memory = q + (n - seed + (q - val));
            int t = n - ((seed | memory) ^ (memory & 0x007C));
            // t ^ (t ^ val) cancels to val, so n takes val's value.
            n = t ^ (t ^ val);
            current.append(ch);
            if (((Integer.rotateLeft(memory, 2) + n ^ val) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            words.add(current.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Reads the first 32 longs from last to first; the low half of the returned long is the
     * constant 127607040, so only the high half depends on seed and the input.
     */
    public long accumulateLongs(long[] values) {
        int val = seed;
        int n = Integer.reverse(val) ^ 0x079B2100;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            Integer.reverseBytes(127607040);
            Integer.reverse(x);
            Integer.rotateLeft(val, n & 31);
            for (int rep = 0; rep < 4; rep++) {
                // Rotating by zero gives val itself, so the loop subtracts 4 * val from n.
                n -= Integer.rotateRight(val, 0);
            }
            int a = val + (Integer.reverseBytes(x) ^ n ^ n << (val & 31));
            int seq = n + (0x079B2100 ^ x);
            int next;
            if (127607040 * seed != seq) {
                next = seq + ((seq ^ seq) - (a << (x & 31)));
                a = next + 127607040;
            } else {
                next = seq ^ seed * 127607040 - 96403456;
            }
            n = next + (next - 127607040) - (a + 127607040 + Integer.rotateRight(127607040, 0));
            // val is reset to seed + 127607040 after each element, so only n carries state into
            // the next element.
            val = seed + 127607040;
        }

        int fold = Integer.rotateLeft(127607040, 24) - n ^ val;
        return ((((long) fold) << 32) ^ (127607040 & 0xFFFFFFFFL));
    }

    /**
     * Counts the first 32 items under trimmed text (null becomes empty) plus a hex suffix from 0
     * to 1f, keeping first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int val = seed;
        int n = Integer.reverse(val) ^ 0x079B2447;
        int memory = 127607879;
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int cc = items[i] == null ? 0 : items[i].hashCode();
            int t1 = Integer.highestOneBit(val) ^ n;
            int shift = cc & 31;
            val = val + (t1 - (val << shift));
            for (int rep = 2; rep-- > 0;) {
                int z = memory - val * cc;
                memory = (z & 0x02CB) ^ (seed | z);
            }
            int mix = memory + (val << shift ^ (Integer.reverse(cc) ^ memory));
            memory = mix + mix ^ Integer.rotateRight(n, val & 31);
            int rounds = 4;
            do {
                // val ^ val is zero, so each round tests val > 0: a positive val sets n to val *
                // cc, otherwise val is rebuilt from a rotation of memory.
                int flag = val ^ val;
                if (flag < val) {
                    n = (val * cc);
                } else {
                    val = Integer.rotateLeft(memory, val & 31);
                }
            } while (--rounds > 0);

            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((val ^ n ^ Integer.rotateLeft(memory, 10)) & 0x1F);
            int current = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, current + 1);
        }

        return counts;
    }

    /**
     * Digests the first 64 characters in order, starting from seedValue ^ seed; a null or empty
     * string returns a value fixed by the two seeds.
     */
    public int textDigest(String input, int seedValue) {
        int val = seedValue ^ seed;
        int n = Integer.bitCount(val) ^ 0x079B247E;
        int memory = 127607934;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            int ch = text.charAt(i);
            // Values 2 and 3 both take default.
            int sel = ((n + ch) * 45) & 3;
            switch (sel) {
                case 0:
                    val = val + n - (n + n);
                    break;
                case 1:
                    val = val + Integer.rotateLeft(val, val & 31);
                    break;
                default:
                    n = n ^ Integer.rotateLeft(val, ch & 31);
                    break;
            }
            int mix;
            if ((Integer.highestOneBit(ch) ^ memory) < ch) {
                n = (n ^ memory) + ch * val;
                mix = val - (memory >> (memory & 31));
            } else {
                mix = val ^ ((ch | val) ^ (val & 0x01CD)) + Integer.rotateRight(val, n & 31);
            }
            int ww = memory ^ memory * memory - (mix + n) * 485;
            int xx = (n >> (ww & 31)) - ((ww | ww) ^ (ww & 0x0261));
            memory = ww - (xx * xx);
            val = xx ^ ((memory | n) ^ (memory & 0x01DB));
            n = n ^ (val - n);
        }

        int digest = Integer.rotateLeft(memory, 31) ^ n;
        return digest ^ val;
    }

    /**
     * Produces min(32, length) bytes, each the input byte xored with a keystream byte derived from
     * seed and seedValue only; because data never feeds the keystream, a second call on the output
     * with the same seedValue and seed restores the first 32 input bytes.
     */
    public byte[] xorBytes(byte[] data, int seedValue) {
        int val = seedValue ^ seed;
        int n = Integer.reverse(val) ^ 0x079B2372;
        int memory = 127607666;
        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] outp = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = data[i];
            memory = memory ^ Integer.rotateRight(n, seed & 31);
            int t = Integer.rotateLeft(memory, seed & 31);
            switch (t & 3) {
                case 0:
                    val = val - ((n | val) ^ (n & 0x6));
                    break;
                case 1:
                    n = Integer.rotateLeft(n, seed & 31) - (val + memory);
                    break;
                default:
                    n = n ^ ((n ^ memory) - (Integer.bitCount(val) ^ n));
                    break;
            }
            val = val ^ (memory + n);
            int w = n + (Integer.rotateRight(memory, val & 31) ^ (memory + memory) * 883);
            n = w + (Integer.bitCount(val) ^ val ^ memory - w);
            // bb is sign-extended to int for the xor, but the cast back keeps only the low eight
            // bits, so the extension does not affect the stored byte.
            outp[i] = (byte) ((Integer.rotateLeft(memory, 20) - n ^ val) ^ bb);
        }

        return outp;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 7; the TreeMap lists keys in ascending
     * order and holds only buckets that received a value, and the stored numbers are x ^ n rather
     * than the inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x079B213B;
        int memory = 127607099;
        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int r = val + (memory + memory) * 79;
            for (int rep = 4; rep-- > 0;) {
                n = n + n + r + ((memory | memory) ^ (memory & 0x0261));
                int t = Integer.reverseBytes(r) ^ n;
                memory = memory - (t - memory * seed);
            }
            int z = n + (n + seed - (n >>> (n & 31)));
            // r - (r - seed) cancels to seed.
            int base = r - (r - seed);
            if (Integer.rotateRight(memory, seed & 31) == 0) {
                base = base - (base + x - (seed + z));
            } else {
                memory = memory ^ ((base ^ seed) - (z - seed));
            }
            n = (z >> (seed & 31)) - Integer.rotateLeft(memory, seed & 31);
            val = base ^ (memory >>> (n & 31) ^ (memory + memory) * 231);
            int h = (Integer.rotateLeft(memory, 11) ^ val) ^ n;
            // Clearing the sign bit keeps the remainder in 0..7.
            int bucket = (h & 0x7FFFFFFF) % 8;
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            bin.add(x ^ n);
        }

        return buckets;
    }

    /**
     * Produces one character per input character, at most 64, reading the input backwards.
     */
    public String hashText(String input) {
        int val = seed;
        int n = Integer.bitCount(val) ^ 0x079B20D9;
        int memory = 127607001;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = text.charAt(length - 1 - i);
            int t = val + (((val | seed) ^ (val & 0x52)) - (n + val));
            int sel = (t - seed) & 3;
            switch (sel) {
                case 0:
                    n = n - (((t | ch) ^ (t & 0x0100)) - (n - memory));
                    break;
                case 1:
                    n = t * seed;
                    break;
                case 2:
                    memory = Integer.rotateLeft(n, n & 31) ^ n * t;
                    break;
                default:
                    n = n - ((n | ch) ^ (n & 0x02E3) ^ (t >> (t & 31)));
                    break;
            }
            n = n + memory * t;
            int z = t + n * n;
            // z - z is zero, so memory becomes -(n + ch).
            memory = z - z - (n + ch);
            val = z ^ (memory + memory) * 287 + ch * z;
            int outCh = ((Integer.rotateLeft(memory, 18) ^ val) ^ n);
            // Six bits plus 32 keep each output character between space (32) and underscore (95).
            out.append((char) ((outCh & 0x3F) + 32));
        }

        return out.toString();
    }

    public int finalizeInt(int x) {
        int val = seed ^ x;
        int n = 0x079B226A ^ Integer.bitCount(val);
        int memory = 127607402 - (val - x);
        int spread = n - (Integer.reverseBytes(n) ^ val);
        int t = (seed + spread) * 165 & 3;
        switch (t) {
            case 0:
                Integer.rotateLeft(val, spread & 31);
                break;
            case 1:
                Integer.reverseBytes(x);
                Integer.reverse(spread);
                break;
            default:
                Integer.rotateRight(memory, x & 31);
                break;
        }

        int diff = memory - memory;
        Integer.rotateRight(diff, seed & 31);
        // diff is zero, so this reduces to acc = x + memory + x.
        int acc = ((diff | x) ^ (diff & 0x02FE)) + (memory + x);
        int eSign = 3;
        // eSign-- > 0 tests before decrementing, so the body compares against 2, 1 and 0.
        while (eSign-- > 0) {
            if ((Integer.reverse(seed) ^ acc) < eSign) {
                acc -= memory * acc + (memory ^ x);
            } else {
                acc += (acc + diff) * 121 ^ (seed + memory) * 495;
            }
        }

        return Integer.rotateLeft(memory, 3) ^ acc ^ diff;
    }

    /**
     * found is overwritten on each hit, so the result is the last matching index among the first
     * 32 values, or -1.
     */
    public int matchIndex(int[] values, int target) {
        int val = seed ^ target;
        int n = Integer.bitCount(val) ^ 0x079B246B;
        int memory = 127607915;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int buff = values[i] + memory;
            int z1 = memory - (buff + buff);
            n -= val * val - ((z1 | n) ^ (z1 & 0x02FE));
            memory = z1 - (val * n ^ (Integer.lowestOneBit(val) ^ val))
                    + ((n + val) * 99 ^ ((val | val) ^ (val & 0x02EF)));
            Integer.rotateRight(n, n & 31);
            for (int rep = 0; rep < 3; rep++) {
                // n ^= n zeroes n, so out is rotateLeft(memory, 23) and the next element starts
                // with n = 0.
                n ^= n;
            }
            int out = Integer.rotateLeft(memory, 23) + n;
            // val stays seed ^ target throughout, so this test reduces to out == seed.
            if ((out ^ val) == target) found = i;
        }

        return found;
    }

    /**
     * Splits like splitHashed, reading the first 64 characters backwards, but closes a chunk
     * whenever the low bit of o2 is zero.
     */
    public String[] splitWords(String input) {
        int val = seed;
        int n = Integer.reverseBytes(val) ^ 0x079B224B;
        int memory = 127607371;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int ch = text.charAt(length - 1 - i);
            int t = memory ^ (memory * memory);
            int w = n ^ Integer.rotateRight(n, t & 31) + (val - val);
            int sVal = (w + seed) * 303 + (w ^ val);
            int ww = t + (seed * t - (sVal + val) * 335);
            // ww ^ ww is zero, so v equals val.
            int v = val ^ (ww ^ ww);
            n = (ww >>> 1 ^ v * sVal) + sVal;
            int rot = Integer.rotateLeft(v, ch & 31);
            int vShift = v & 31;
            memory = ww + (rot + Integer.rotateRight(ww, vShift));
            int d = v - Integer.rotateRight(n, vShift);
            val = d + (d - n + ((memory | d) ^ (memory & 0x0186)));
            word.append((char) ch);
            int o1 = Integer.rotateLeft(memory, 1);
            // Precedence gives (o1 + n) ^ val.
            int o2 = o1 + n ^ val;
            if ((o2 & 1) == 0) {
                out.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            out.add(word.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int per input value, at most 32, with n carrying state between elements.
     */
    public int[] transformInts(int[] values) {
        int val = seed;
        int n = 0x079B23A2 ^ Integer.bitCount(val);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] outp = new int[count];

        for (int i = 0; i < count; i++) {
            int bb = values[i];
            int t0 = n | val;
            int w = (((n & 0x0350) ^ t0) + bb) * 595 - ((val & 0x0125) ^ t0);
            // n ^ n is zero, so val restarts at 0 for each element before the switch.
            val = n ^ n;
            int t1 = n + Integer.rotateLeft(w, n & 31);
            n = t1 + (((w | w) ^ (w & 0x0176)) + (Integer.bitCount(val) ^ t1));
            int sel = (w + n) * 41 & 3;
            switch (sel) {
                case 0:
                    val = (w + val) * 887 - (val - val);
                    break;
                case 1:
                    val += (w ^ n) + (w << (val & 31));
                    break;
                case 2:
                    val -= val - bb ^ Integer.rotateRight(n, seed & 31);
                    break;
                case 3:
                    n ^= (n ^ val) + (w >>> (w & 31));
                    break;
                default:
                    val = (val | n) ^ (n & 0x01D8);
                    break;
            }
            outp[i] = (Integer.rotateLeft(w, 23) - n) ^ val;
        }

        return outp;
    }
}
