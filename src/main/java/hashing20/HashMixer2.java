/*
 * Deterministic mixing routines that turn numbers, arrays, matrices, strings and maps into
 * scrambled ints, packed longs, arrays, lists or maps, all keyed by the public seed field. Each
 * method builds its own local state (h1, h2, h3 and sometimes more) from seed, a per-method
 * constant and the input. It then walks the input, updating that state with wrapping 32-bit
 * arithmetic, shifts and rotations. Nothing in this class writes seed or stamp, so apart from the
 * HashMixer5 call in hashInt, results depend only on the arguments and seed, and call order does
 * not matter. Null inputs count as empty, and most inputs are capped: arrays at 32 elements,
 * matrix dimensions at 16, strings at 64 chars and counts at 64.
 */
package hashing20;

import app.hash55.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash mixer #2.
 */
public final class HashMixer2 {

    /**
     * Read by every method and written by none of them, so assigning it between calls changes
     * every later result. Many steps rotate or shift by seed & 31, which for the initial 815234 is
     * 2, since 815234 = 32 × 25476 + 2.
     */
    public int seed = 815234;
    public final long stamp;

    /**
     * Leaves seed at its field initializer; only stamp is set here.
     */
    public HashMixer2() {
        stamp = 554273516L;
    }

    /**
     * Returns a new array holding at most the first 32 inputs, each multiplied by k / (|h3| + 1),
     * where k runs from 1 to 128. Both factors are positive, so every output keeps the sign of its
     * input; zero, NaN and infinities pass through as zero, NaN and infinities.
     */
    public double[] mixDoubles(double[] data) {
        int h1 = seed;
        int h2 = 554274275;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098de3;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so doubles that differ only
            // in their high bits feed the same bits: 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // h3 - h3 is zero, so t1 is h3 - h3 * h2 under wrapping arithmetic.
            int t1 = h3 - (h3 * h2 - (h3 - h3));
            int t2 = (Integer.rotateLeft(h1, h2 & 31) != h2
                    ? t1 - (((h2 | h2) ^ (h2 & 0x1a1)) + (t1 + h2))
                    : Integer.lowestOneBit(1) ^ h1) - h1 * h1;
            h2 = Integer.rotateRight(h2, seed & 31) - (h2 + bits) * 461;
            // The do-while body runs twice, with rem2 at 2 and then 1.
            int rem2 = 2;
            do {
                int next = rem2 - 1;
                // t2 * t2 can wrap to a negative number, so this test is not the same as |t2| <=
                // 3; large t2 values can pass it too.
                if (t2 * t2 <= 10) {
                    h1 -= Integer.rotateRight(t2, t2 & 31) + (t2 >>> (h2 & 31));
                } else {
                    t2 -= next;
                }
            } while (--rem2 > 0);
            // With wrapping arithmetic, t2 - (t2 + h2) is exactly -h2, so h3 becomes the negation
            // of the updated h2.
            h3 = t2 - (t2 + h2);
            h1 -= h3 * h1 + ((h1 | h2) ^ (h1 & 0x7e));
            // ((...) & 0x7f) + 1.0 lies in 1..128. The cast to double before Math.abs keeps
            // Integer.MIN_VALUE from staying negative: it becomes 2147483648.0, so the divisor is
            // always at least 1.
            out[i] = data[i] * ((((Integer.rotateLeft(h2, 27) - h3) ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in index order into one packed long. With a null or empty array the
     * loop is skipped, and the result depends on seed alone.
     */
    public long mixLongs(long[] data) {
        int h1 = seed;
        int h2 = 554273979;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098cbb;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[i];
            // XOR of the two halves, the same folding Long.hashCode uses, so the high word still
            // affects the state.
            int folded = (int) (value ^ (value >>> 32));
            int t = h1 ^ ((Integer.reverseBytes(folded) ^ h2) - (seed + h3));
            h1 = t + t * h2;
            Integer.lowestOneBit(h3);
            // h2 - h2 is zero, so each pass sets h1 to 2·h1 + h2. After three passes h1 equals
            // 8·h1 + 7·h2 (mod 2^32).
            for (int j = 0; j < 3; j++) {
                h1 += h1 + h2 - (h2 - h2);
            }
            // Only selector values 0 and 1 have their own case; 2 and 3 both go to default.
            switch (((h2 + h1) * 621) & 3) {
                case 0:
                    h3 ^= folded ^ h1 ^ ((h1 | h1) ^ (h1 & 0x215));
                    break;
                case 1:
                    h2 = (h2 + h3) * 751;
                    break;
                default:
                    h1 -= (h3 + h3) * 609;
                    break;
            }
            int rotated = Integer.rotateLeft(h3, h1 & 31);
            h3 = (Integer.highestOneBit(seed) ^ rotated) - rotated * rotated;
        }
        // The shifted int fills the high 32 bits and h2, masked to its unsigned 32-bit value,
        // fills the low 32 bits, so the XOR just places the two halves side by side.
        return ((long) (Integer.rotateLeft(h2, 16) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order. Ragged rows are allowed
     * because each row's width is read separately, and null rows are skipped without touching the
     * state.
     */
    public long mixMatrix(int[][] m) {
        int h1 = seed;
        int h2 = 554273674;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098b8a;
        final int p = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < p; i++) {
            if (m[i] == null) {
                continue;
            }
            final int q = Math.min(m[i].length, 16);
            for (int j = 0; j < q; j++) {
                int value = m[i][j];
                int t1 = h1 ^ (Integer.rotateLeft(h3, seed & 31) ^ (h2 ^ h3));
                int t2 = h2 + (h2 ^ t1);
                int t3 = (t1 - t2) ^ Integer.rotateLeft(h3, t2 & 31);
                // h2 is rebuilt from t3 and h3 combined with the element, so each element enters
                // the state here before the branch test.
                h2 = ((t3 | value) ^ (t3 & 0x2cc)) - ((h3 | value) ^ (h3 & 0x33c));
                int t4 = Integer.rotateLeft(h2, value & 31) - (h2 >> (t3 & 31));
                // The subtraction wraps, so a large value can turn h2 - value positive or negative
                // regardless of magnitude.
                if (h2 - value < h3) {
                    // t4 - t4 is zero, so h3 becomes h3 + value, and h1 = t4 - (t4 - h2) reduces
                    // to h2.
                    h3 = (t4 - t4) ^ (h3 + value);
                    h1 = t4 - (t4 - h2);
                } else {
                    h1 = (t4 | t4) ^ (t4 & 0x2e2);
                }
            }
        }
        return ((long) ((Integer.rotateLeft(h2, 21) - h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed through fixed-length loops; there is no data-dependent iteration
     * count.
     */
    public int mixInt(int value) {
        int h1 = value ^ seed;
        int h2 = 0x21098ccb ^ Integer.reverse(h1);
        int h3 = -481834371;
        int rem2 = 2;
        do {
            // >>> yields a non-negative number unless h3 & 31 is 0 and h3 is negative; it is then
            // compared as signed with h2.
            if ((h3 >>> (h3 & 31)) < h2) {
                h1 = h1 * seed + (Integer.bitCount(seed) ^ h2);
            } else {
                h3 += seed;
            }
        } while (--rem2 > 0);
        h3 = ((h3 - (Integer.bitCount(value) ^ h3 ^ (h2 * h2))) + ((h2 | h2) ^ (0x3a7 & h2)));
        // Tracing h3 -= lowestOneBit(i) ^ h3: pass 0 sets h3 to 0, then passes 1, 2 and 3 give -1,
        // 2 and -1. So h3 leaves the loop as -1, and its earlier value reaches the result only
        // through the XORs into h1.
        for (int i = 0; i < 4; i++) {
            h1 ^= ((h3 | h3) ^ (0xbd & h3)) - (h3 - h2);
            h3 -= Integer.lowestOneBit(i) ^ h3;
        }
        return Integer.rotateLeft(h3, 17) ^ h1 ^ h2;
    }

    /**
     * Depends on a0 and b0 only through a0 ^ b0, so mixPair(a, b) equals mixPair(b, a), and (1, 2)
     * gives the same result as (3, 0).
     */
    public int mixPair(int a0, int b0) {
        int h1 = a0 ^ b0 ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x21098c46;
        int h3 = (h1 & 0x169) ^ (h1 | h2);
        int h4 = 0x21098c46 ^ ((554273862 + seed) ^ (0x21098c46 ^ h3));
        int h5 = h4 - ((seed | h4) ^ (h4 & 0x11e));
        int p = 3;
        // Three passes; each rotation distance comes from the h3 produced by the previous pass.
        do {
            h2 += h5 + h3;
            h3 = Integer.rotateRight(h2, h3 & 31);
        } while (--p > 0);
        return h3 ^ Integer.rotateLeft(h5, 26) ^ h2;
    }

    /**
     * Like mixMatrix it visits up to 16×16 cells and skips null rows, but it reads each row right
     * to left, starting at column q - 1.
     */
    public long foldMatrix(int[][] m) {
        int h1 = seed;
        int h2 = 554274083;
        int h3 = Integer.bitCount(h1) ^ 0x21098d23;
        final int p = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < p; i++) {
            if (m[i] == null) {
                continue;
            }
            final int q = Math.min(m[i].length, 16);
            for (int j = 0; j < q; j++) {
                int value = m[i][q - 1 - j];
                int mixed = h2 + (Integer.rotateLeft(h2, h2 & 31) ^ h1 * h1);
                // The selector is masked to 0..3, so one of the four numbered cases is chosen for
                // each cell.
                switch (((h3 | mixed) ^ (h3 & 0x271)) & 3) {
                    case 0:
                        h3 += (h1 + mixed) * 631 - Integer.rotateRight(h1, mixed & 31);
                        break;
                    case 1:
                        // Unsigned shift by seed & 31; with the initial seed this drops the low 2
                        // bits of h1.
                        h1 >>>= seed & 31;
                        break;
                    case 2:
                        mixed ^= h3 - seed;
                        break;
                    case 3:
                        mixed ^= ((h3 | h1) ^ (h3 & 0x2a5)) + Integer.rotateLeft(h3, h1 & 31);
                        break;
                    default:
                        h3 ^= mixed + value;
                        break;
                }
                h1 ^= mixed * seed + Integer.rotateLeft(h1, seed & 31);
                for (int k = 0; k < 4; k++) {
                    // The element's low five bits set the rotation distance applied to mixed in
                    // each of the four passes.
                    h1 ^= (h1 + h3) * 747 ^ Integer.rotateRight(mixed, value & 31);
                    h3 += (h1 >>> (h3 & 31)) + mixed * h1;
                }
                h3 -= Integer.rotateRight(h1, h1 & 31) + (h3 + mixed) * 283;
                // h2 is rebuilt entirely from mixed, h1 and seed, and it feeds the next cell's
                // mixed value.
                h2 = mixed + (h1 - seed + (h1 + mixed) * 333) + (seed ^ h1);
            }
        }
        return ((long) ((Integer.rotateLeft(h2, 31) - h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Returns the highest index below min(length, 32) at which the state-derived value equals
     * target, or -1. It compares derived values, not t[i] itself, with target; idx is overwritten
     * on every hit, so the last match wins.
     */
    public int lastMatchIndex(int[] t, int target) {
        int h1 = seed ^ target;
        int h2 = 554273983;
        int h3 = Integer.bitCount(h1) ^ 0x21098cbf;
        final int n = t == null ? 0 : Math.min(t.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = t[i];
            int t1 = h3 + (h3 ^ value);
            int shift = value & 31;
            // h1 >> shift is an arithmetic shift, so a negative h1 fills with sign bits.
            int t2 = h1 + (h1 >> shift) - value;
            // The signed comparison depends only on h2 and seed, not on the current element.
            if (Integer.rotateLeft(h2, seed & 31) < h2) {
                int t3 = t2 * seed + (t1 << (h2 & 31));
                h1 = t3 ^ (t3 >> (seed & 31));
            } else {
                int t3 = Integer.lowestOneBit(value) ^ t1;
                h1 = Integer.rotateRight(t1, t2 & 31) + t3;
            }
            // Cases 2 and 3 both fall to default.
            switch ((h2 >>> (h2 & 31)) & 3) {
                case 0:
                    h2 -= Integer.reverse(seed) ^ h2;
                    break;
                case 1:
                    h1 += h2 - t1;
                    break;
                default:
                    h1 ^= (seed | t1) ^ (t1 & 0x23e);
                    break;
            }
            int rot = h2 & 31;
            int t4 = h2 - value + Integer.rotateLeft(t1, rot);
            h3 = Integer.rotateLeft(h1, rot) + (t4 >> shift);
            // The test runs after the state update for element i, so the same target can match at
            // several indices.
            if (((Integer.rotateLeft(h2, 8) - h3) ^ h1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Pre-mixes value through a fresh HashMixer5's mixSeed, then runs a fixed three-pass loop and
     * a four-pass loop over the result.
     */
    public int hashInt(int value) {
        int mixed = new HashMixer5().mixSeed(value);
        int h1 = seed ^ mixed;
        int h2 = 554274115;
        int h3 = Integer.bitCount(h1) ^ 0x21098d43;
        for (int i = 0; i < 3; i++) {
            // Each pass takes the first expression only when the wrapped product h3 * h2 equals
            // 31; otherwise it subtracts h3 + h2 - h2².
            h2 -= h3 * h2 == 31 ? (h3 - seed) ^ (h2 >>> (h1 & 31)) : h3 + h2 - h2 * h2;
        }
        int h4 = h2 - h1;
        int rem4 = 4;
        do {
            // next runs 3, 2, 1, 0 over the four passes, serving as the threshold and as the shift
            // distance in the else branch.
            int next = rem4 - 1;
            if (h2 * h4 > next) {
                h1 ^= (h1 ^ h4) + (h2 + h4) * 505;
            } else {
                h2 = Integer.rotateRight(h4, h2 & 31) - (h4 << (next & 31));
            }
        } while (--rem4 > 0);
        return (Integer.rotateLeft(h2, 2) - h4) ^ (h1 + h4 - mixed * h2);
    }

    /**
     * Like hashInt, mixes one int with seed; value enters both through bitCount(seed ^ value) and
     * through h2.
     */
    public int mixSeed(int value) {
        int h1 = Integer.bitCount(seed ^ value) ^ 0x21098cc8;
        h1 = h1 - (Integer.reverse(554273992) ^ h1);
        // The same constant appears as offset and multiplier: h2 = C - value + value·C, wrapping.
        int h2 = 554273992 - value + value * 554273992;
        int h3 = 554273992;
        for (int i = 0; i < 3; i++) {
            int shift = h2 & 31;
            // Neither branch changes h2 or h3 (the first XORs h3 with zero), so all three passes
            // take the same branch and only h1 can change.
            if (Integer.rotateLeft(h3, shift) != h2) {
                h3 ^= h3 - h3 - (h2 ^ h2);
            } else {
                h1 = (h2 >>> shift) + (h1 + h3) * 455;
            }
        }
        int h4 = h3 - Integer.rotateRight(h2, seed & 31);
        return (Integer.rotateLeft(h4, 13) + h1) ^ ((h2 + seed) * 593 - (seed + h1));
    }

    /**
     * Clamps count to 0..64, so zero or negative counts give an empty list. Each element is a long
     * packed from two mixed ints.
     */
    public List<Long> expandToLongs(int count) {
        int h1 = seed ^ count;
        int h2 = 554273765;
        int h3 = Integer.bitCount(h1) ^ 0x21098be5;
        List<Long> out = new ArrayList<>();
        final int p = Math.min(64, Math.max(0, count));
        for (int i = 0; i < p; i++) {
            int t = h2 ^ (h3 + h3) * 703;
            for (int j = 0; j < 4; j++) {
                // h1 and seed are fixed inside the loop, so all four passes take the same branch.
                // In the first branch t becomes h1 ^ seed, which equals count; in the second, t is
                // XORed with 0, h1, 2·h1 and 3·h1.
                if (h1 + seed <= 4) {
                    t = h1 ^ seed;
                } else {
                    t ^= h1 * j;
                }
            }
            h2 = t - (Integer.bitCount(seed) ^ h1);
            int shifted = h3 ^ (h1 << (h2 & 31));
            h3 = shifted ^ (h1 + shifted + (Integer.bitCount(seed) ^ h1));
            out.add(((long) ((Integer.rotateLeft(h2, 25) + h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes value and seed with up to the first 64 chars of s; null s counts as empty, so the
     * result then depends only on value and seed.
     */
    public int hashString(String s, int value) {
        int h1 = value ^ seed;
        int h2 = 554274027;
        int h3 = Integer.reverse(h1) ^ 0x21098ceb;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rem3 = 3;
            // Three passes per char; reverseBytes moves the char to the top byte, so 'A' (0x41)
            // becomes 0x41000000.
            do {
                if ((h1 + h2) != h3) {
                    h1 -= Integer.reverseBytes(c) ^ h1;
                } else {
                    h2 -= ((h1 | h2) ^ (h1 & 0x233)) - (h2 + h3) * 47;
                }
            } while (--rem3 > 0);
            int t = Integer.lowestOneBit(h1) ^ h3 ^ (Integer.reverse(c) ^ h1);
            h2 = t - (Integer.rotateRight(h3, h3 & 31) - (seed ^ t));
            int u = h3 ^ h2;
            h1 = h1 - (t - h3 + (h1 - c)) - (u ^ u);
        }
        return (Integer.rotateLeft(h2, 28) - h3) ^ h1;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs made for elements 0..i, wrapping
     * on long overflow.
     */
    public long[] longsFromInts(int[] t) {
        int h1 = seed;
        int h2 = 554274477;
        int h3 = Integer.reverse(h1) ^ 0x21098ead;
        final int n = t == null ? 0 : Math.min(t.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int value = t[i];
            int t1 = h3 + ((h2 << (h3 & 31)) + ((h1 | seed) ^ (h1 & 0x253)));
            h3 = (t1 - ((h1 >>> (t1 & 31)) - (h2 + h1))) ^ Integer.rotateRight(h1, seed & 31);
            // rem1 starts at 1, so the do-while body runs exactly once.
            int rem1 = 1;
            do {
                if ((h3 + seed) * 441 < h2) {
                    h2 ^= Integer.reverseBytes(seed) ^ h2 ^ (h1 + value) * 381;
                } else {
                    h2 = (Integer.highestOneBit(h2) ^ h1) + (h2 ^ h1);
                }
            } while (--rem1 > 0);
            h2 += (h2 + h3) * 553;
            h1 -= (value | h2) ^ (h2 & 0x193);
            sum += ((long) (Integer.rotateLeft(h2, 17) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) elements from last to first. For arrays longer than 32,
     * elements past index 31 are ignored, while the first ones are not.
     */
    public long foldLongs(long[] data) {
        int h1 = seed;
        int h2 = 554274432;
        int h3 = Integer.reverse(h1) ^ 0x21098e80;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            int folded = (int) (value ^ (value >>> 32));
            // h3 ^ h3 is zero, so t starts as h1; in the next step t - t also adds nothing to h2.
            int t = h1 - (h3 ^ h3);
            h2 = (h2 ^ Integer.reverse(folded) ^ (t + h3) * 771) - (t - t);
            // For any shift from 1 to 31 the unsigned shift changes a non-zero t, so the else
            // branch runs only when t & 31 is 0 or t is 0. That branch sets t to h2.
            if ((t >>> (t & 31)) != t) {
                h2 *= t;
                h3 ^= Integer.rotateLeft(t, seed & 31) - (h2 + t);
            } else {
                t += h2 - t;
            }
            int square = h2 * h2;
            h1 = t * folded ^ square;
            // square & 3 is in 0..3, so each value picks one of the numbered cases.
            switch (square & 3) {
                case 0:
                    h1 += Integer.rotateRight(h2, h1 & 31);
                    break;
                case 1:
                    h3 += (folded | h3) ^ (h3 & 0x21a);
                    break;
                case 2:
                    h1 ^= (h3 | h2) ^ (h3 & 0x1d4);
                    break;
                case 3:
                    h1 ^= folded * h2;
                    break;
                default:
                    h3 = h2 >>> (seed & 31);
                    break;
            }
        }
        return ((long) ((Integer.rotateLeft(h2, 9) + h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Walks the first min(length, 64) chars from the end, so the chunks hold characters in reverse
     * order; joined together, "hello" gives "olleh". A chunk closes whenever bit 0 of the derived
     * value is zero, and every chunk is non-empty.
     */
    public List<String> splitChunks(String s) {
        int h1 = seed;
        int h2 = 554273581;
        int h3 = Integer.bitCount(h1) ^ 0x21098b2d;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int doubled = h2 + h2;
            h3 = h2 - h3 + doubled * 491;
            h1 = h1 + ((h1 * c) ^ doubled) - (h2 + h3);
            if (((h2 | h2) ^ (h2 & 0xeb)) > h3) {
                h2 += (h3 + h1) ^ (seed ^ h1);
            } else {
                h1 -= (h1 * h2) ^ Integer.rotateRight(h2, h2 & 31);
            }
            for (int j = 0; j < 3; j++) {
                // Three passes; each multiplies the running sum h2 + h1 by 757 and subtracts it
                // from h2.
                h2 -= (h2 + h1) * 757;
            }
            buf.append(c);
            if ((((Integer.rotateLeft(h2, 12) - h3) ^ h1) & 0x1) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a split.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index below min(length, 32) where the derived value XOR the element equals
     * target, or -1.
     */
    public int findMatchingSlot(int[] t, int target) {
        int h1 = seed ^ target;
        int h2 = 0x21098da4 ^ Integer.reverse(h1);
        final int n = t == null ? 0 : Math.min(t.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = t[i];
            // h3 is rebuilt from h1 at the start of every element, so only h1 and h2 carry state
            // between elements.
            int h3 = Integer.bitCount(h1) ^ h1;
            h1 += Integer.rotateRight(h2, h1 & 31);
            int rem1 = 1;
            do {
                if ((h3 ^ h1) != h2) {
                    h3 -= (h2 | h2) ^ (h2 & 0x149);
                } else {
                    h3 ^= (h3 | h1) ^ (h3 & 0x91);
                }
            } while (--rem1 > 0);
            Integer.rotateRight(h1, h3 & 31);
            Integer.reverse(h3);
            for (int j = 0; j < 4; j++) {
                // Four passes, each subtracting (seed + h3) · 863 from h3.
                h3 -= (seed + h3) * 863;
            }
            if (((Integer.rotateLeft(h3 - (h1 + h2), 11) + h2) ^ h1 ^ value) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int through fixed passes with no input-length dependence.
     */
    public int mixAndRotate(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x21098b25;
        int h3 = h1 + ((seed | h2) ^ (h2 & 0x25d));
        int rem2 = 2;
        // Two passes; t uses the current h2 and value, while h3 stays fixed here.
        do {
            int t = h2 ^ (554273573 + value) * 727;
            h2 = t ^ (((0x21098b25 | h3) ^ 0x121) ^ t * h3);
        } while (--rem2 > 0);
        int h4 = 554273573 - ((h3 >>> 5) - (h3 ^ 0x21098b25));
        int h5 = h4 + (h3 * h4 + (h4 >> (h3 & 31)));
        int h6 = h2 ^ ((h3 >> (h2 & 31)) - (value + h3) * 749);
        for (int i = 0; i < 2; i++) {
            h6 += Integer.rotateLeft(h3, seed & 31) ^ (h5 << (seed & 31));
            // If seed & 31 were 0, h5 ^ (h5 >>> 0) would zero h5; with the initial seed the shift
            // is 2.
            h5 ^= h5 >>> (seed & 31);
        }
        return h3 ^ (Integer.rotateLeft(h5, 10) - h6);
    }

    /**
     * Like expandToLongs, clamps n to 0..64. remaining counts down from p - 1 to 0 and feeds both
     * branches.
     */
    public List<Long> expandSeries(int n) {
        int h1 = seed ^ n;
        int h2 = 554273793;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098c01;
        List<Long> series = new ArrayList<>();
        final int p = Math.min(64, Math.max(0, n));
        for (int i = 0; i < p; i++) {
            int remaining = p - 1 - i;
            h3 += h3 ^ h1;
            h2 ^= h2 - remaining;
            // Signed comparison on the XOR, so the branch can change on the sign bit alone.
            if ((h3 ^ h2) < h1) {
                h2 = h2 * h2 + (h2 + h1) * 923;
                h3 ^= (seed + h2) * 509;
            } else {
                h1 = remaining * h1 - (Integer.bitCount(h1) ^ h2);
            }
            h1 -= (Integer.highestOneBit(h1) ^ h3) - (Integer.lowestOneBit(h3) ^ h1);
            series.add(((long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL));
        }
        return series;
    }

    /**
     * Folds up to 32 longs in index order; each long is reduced to an int with the same half-XOR
     * as Long.hashCode.
     */
    public long mixLongPair(long[] data) {
        int h1 = seed;
        int h2 = 554273871;
        int h3 = Integer.bitCount(h1) ^ 0x21098c4f;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[i];
            int folded = (int) (value ^ (value >>> 32));
            h2 ^= (h2 + folded) * 329 - (h1 ^ h2);
            int t = Integer.rotateLeft(h3, seed & 31) + ((h2 | h2) ^ (h2 & 0x1f9));
            switch ((h1 ^ seed) & 0x3) {
                case 0:
                    t -= h1 * h1 + Integer.rotateRight(h1, seed & 31);
                    break;
                case 1:
                    h2 += (h2 << (h2 & 31)) - (h1 + h2);
                    break;
                default:
                    // This reduces to t = folded - (h1 >> (h1 & 31)), because the old t cancels.
                    t -= t - folded + (h1 >> (h1 & 31));
                    break;
            }
            h3 = t - (t ^ h1);
            // Three passes; whichever of h2 or h3 a pass changes feeds the next pass's test.
            int rem3 = 3;
            do {
                if ((Integer.reverseBytes(h1) ^ h3) < h3) {
                    h3 += (h3 + h3) * 239 - ((h2 | folded) ^ (h2 & 0x357));
                } else {
                    h2 = h2 * h1 + (h3 ^ h2);
                }
            } while (--rem3 > 0);
        }
        return ((long) (Integer.rotateLeft(h2, 29) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per input, for at most 32 inputs.
     */
    public int[] mapInts(int[] t) {
        int h1 = seed;
        int h2 = 554274338;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098e22;
        final int n = t == null ? 0 : Math.min(t.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = t[i];
            // h2 ^ h2 is zero, so this leaves h3 unchanged.
            h3 += h2 ^ h2;
            // With wrapping this is not the same as h3 >= 0: h3 = 1 with value = Integer.MAX_VALUE
            // wraps to MIN_VALUE and takes the else branch.
            if (h3 + value >= value) {
                // A zero element sets h3 to 0, which then drives the loop below.
                h3 *= value;
                h1 ^= h2 - value + (h3 + h2) * 817;
            } else {
                h2 -= (h1 >>> (value & 31)) - (h3 - h3);
            }
            for (int j = 0; j < 3; j++) {
                // j stays in 0..2, so the mask on the shift distance has no effect.
                if ((h3 << (j & 31)) != h2) {
                    h1 += h3 ^ h2;
                } else {
                    h2 ^= (h3 + h3) * 767;
                }
            }
            int t1 = h1 ^ value * h3;
            h1 = (Integer.lowestOneBit(h2) ^ h3) - ((t1 & 0x213) ^ (t1 | h3));
            out[i] = (Integer.rotateLeft(h2, 17) - h3) ^ h1;
        }
        return out;
    }

    /**
     * The switch depends only on seed, so a given seed picks the same case on every call. With
     * 815234, 554274496 - 815234 = 553459262, whose low two bits are 2, so the default case runs.
     */
    public int scrambleInt(int value) {
        int h1 = seed ^ value;
        int h2 = 554274496;
        int h3 = Integer.bitCount(h1) ^ 0x21098ec0;
        switch ((554274496 - seed) & 3) {
            case 0:
                h2 = 554274496 + (554274496 << (h3 & 31));
                break;
            case 1:
                h3 ^= h3 - h1;
                break;
            default: {
                int t = 554274496 + h1;
                h3 = t - t * 305;
                break;
            }
        }
        int rem3 = 3;
        do {
            int t = h1 ^ ((h1 >>> (h3 & 31)) + (h3 ^ value));
            // t - t is zero, so h1 simply becomes t on each of the three passes.
            h1 = t + (t - t);
        } while (--rem3 > 0);
        int h4 = Integer.rotateRight(h1, value & 31) - ((seed | h2) ^ (h2 & 0x22c));
        // Because h3 | h3 is h3, this reduces to h3 & 0x8e, a value between 0 and 0x8e.
        int h5 = ((h3 | h3) ^ (h3 & 0x8e)) ^ h3;
        int h6 = h5 + Integer.rotateRight(h2, h5 & 31);
        return (h4 - (h6 >> (seed & 31))) ^ Integer.rotateLeft(h2, 21) ^ (h6 ^ (h2 - seed - (seed + h2) * 771));
    }

    /**
     * Copies src into a new insertion-ordered map. Each new key is prefix + key + a hex suffix
     * taken from state that runs across the entries, so a key's suffix depends on its position in
     * src's iteration order. A null src gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int h1 = seed;
        int h2 = 554274168;
        int h3 = Integer.reverseBytes(h1) ^ 0x21098d78;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        final String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null"; the same happens to null values on put.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            h3 ^= h2 * seed ^ ((h2 | seed) ^ (h2 & 0x2bd));
            h2 = (h1 + h1) * 299 + (h2 ^ hk ^ (h1 ^ seed) ^ hk);
            h1 = h2 >> (seed & 31);
            if (((h2 | h3) ^ (h2 & 0xd9)) <= h2) {
                int t = h1 + (Integer.highestOneBit(h2) ^ h2);
                h1 = t ^ (Integer.reverse(seed) ^ t);
            } else {
                h2 = (h2 + h3) ^ (seed + h3) * 781;
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // one to eight digits.
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(h2, 4) ^ h1 ^ h3);
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) chars forward, so joining the chunks gives back that prefix.
     * A chunk closes when bit 1 of the derived value is zero.
     */
    public List<String> splitChunksAlt(String s) {
        int h1 = seed;
        int h2 = 554274217;
        int h3 = Integer.bitCount(h1) ^ 0x21098da9;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h3 = (h3 >> (seed & 31)) + (h3 + h1);
            h1 += (h2 + h1) * 585 + (h3 ^ h2);
            h2 = (Integer.reverse(h1) ^ h2) - Integer.rotateLeft(h2, c & 31);
            switch ((h3 + seed) & 0x3) {
                case 0:
                    h1 ^= ((h1 | h1) ^ (h1 & 0x166)) - (h1 + h3) * 553;
                    break;
                case 1:
                    h1 -= h1 + h3;
                    break;
                case 2:
                    h3 -= (seed + h2) * 425 + (h1 + c) * 211;
                    break;
                default:
                    h2 += Integer.rotateRight(h2, h2 & 31);
                    break;
            }
            buf.append(c);
            // Bit 1 here, where splitChunks tests bit 0.
            if ((((Integer.rotateLeft(h2, 14) - h3) ^ h1) & 0x2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Null input counts as empty; at most 64 chars are mixed, in forward order.
     */
    public int hashStringAlt(String in, int value) {
        int h1 = value ^ seed;
        int h2 = 554274163;
        int h3 = Integer.reverse(h1) ^ 0x21098d73;
        final String text = (in == null) ? "" : in;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h1 += h2 - h3;
            int rem4 = 4;
            do {
                // Four passes; the product wraps, so large h2 can make it negative and route a
                // pass to the else branch.
                if ((h2 + rem4) * 367 > 27) {
                    h2 += h3 ^ h2 ^ (h1 + h1);
                } else {
                    h1 ^= h3 + h3;
                }
            } while (--rem4 > 0);
            // h1 << (c & 31) uses the char's low five bits as the shift distance.
            h2 = h2 - (h1 >>> (h1 & 31)) - (((h3 | c) ^ (h3 & 0x317)) + (h1 << (c & 31)));
        }
        return (Integer.rotateLeft(h2, 17) - h3) ^ h1;
    }

    /**
     * Mixes the first 64 chars from last to first.
     */
    public int mixString(String s, int value) {
        int h1 = value ^ seed;
        int h2 = 554274412;
        int h3 = Integer.reverse(h1) ^ 0x21098e6c;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h3 = h3 * h3 + ((h3 & 0x16c) ^ (h3 | h1)) - (h1 * seed - (h2 << (seed & 31)));
            h2 ^= h1 + h1 + c;
            // Each of the four passes subtracts 2·h3·h1 from h2 and XORs in a mask built from h1
            // and h3.
            for (int j = 0; j < 4; j++) {
                int t = h3 * h1;
                h2 = (h2 - (t + t)) ^ ((h1 | h3) ^ (h1 & 0x331));
            }
            int t2 = h1 - ((h1 << (h1 & 31)) ^ h2 * seed);
            h1 = t2 + (seed + h3 + (t2 + h3) * 637);
        }
        return Integer.rotateLeft(h2, 1) ^ h1 ^ h3;
    }

    /**
     * Returns six counters; each of the first 64 chars, read from the end, adds 1 to 4 to one
     * bucket, so the total is between n and 4·n.
     */
    public int[] countBuckets(String s) {
        int h1 = seed;
        Integer.reverse(h1);
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int h2 = 554273573;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = ((c | h2) ^ (h2 & 0x287)) - (h1 - (Integer.reverse(c) ^ h2));
            int rem2 = 2;
            do {
                if ((t ^ h1) == h2) {
                    h2 ^= seed * t;
                } else {
                    t -= h2 * rem2;
                }
            } while (--rem2 > 0);
            int mixed = t + (h2 ^ t);
            // h1 ^ h1 is zero and h1 stays equal to seed, so this tests 0 < seed and takes the
            // same branch for every char; with 815234 the first branch runs.
            if ((h1 ^ h1) < h1) {
                h2 ^= h1 >>> (seed & 31);
            } else {
                h2 = mixed - h2 + Integer.rotateLeft(h1, 0);
            }
            // Masking with 0x7fffffff makes the value non-negative before % 6, so the index always
            // lands in 0..5.
            buckets[((Integer.rotateLeft(h2, 19) ^ h1 ^ mixed) & 0x7fffffff) % 6] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in index order into one packed long, reducing each with the half-XOR
     * fold.
     */
    public long mixLongsAlt(long[] data) {
        int h1 = seed;
        int h2 = 554274074;
        int h3 = Integer.bitCount(h1) ^ 0x21098d1a;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[i];
            int t = (h1 ^ (int) (value ^ (value >>> 32))) - (h1 >> (h1 & 31));
            h3 = h3 ^ (h3 + t + (h3 - t)) ^ (t << (h2 & 31));
            h2 -= t ^ t;
            // This holds exactly when t is odd and bits 2, 4 and 5 of t are clear, that is (t &
            // 0x35) == 1: t = 1 passes, t = 5 fails.
            if (((t | 1) ^ (t & 0x34)) == t) {
                h3 += (t + t) * 391 - (Integer.lowestOneBit(h2) ^ h3);
            } else {
                t ^= ((h2 | h3) ^ (h2 & 0xc8)) ^ (Integer.lowestOneBit(seed) ^ h2);
            }
            h1 = t + (seed + h2) * 213;
        }
        return ((long) ((Integer.rotateLeft(h2, 31) - h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes up to 32 inputs into derived ints, then sorts those derived values, not the inputs,
     * ascending or descending.
     */
    public int[] sortInts(int[] t, boolean descending) {
        int h1 = seed;
        int h2 = 554274301;
        int h3 = Integer.reverse(h1) ^ 0x21098dfd;
        final int n = t == null ? 0 : Math.min(t.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = t[i];
            int t1 = (h1 * h2) ^ (h2 << (h2 & 31));
            h1 = t1 - (t1 ^ h3 ^ (h3 + h3));
            h3 = Integer.rotateLeft(h3, value & 31);
            // Each of the four passes shifts h1 by the h3 from the pass before.
            for (int j = 0; j < 4; j++) {
                h3 = h1 >>> (h3 & 31);
            }
            int t2 = h3 ^ (h3 >> (h3 & 31));
            h2 ^= (h1 << (seed & 31)) - ((t2 | t2) ^ (t2 & 0x216)) ^ value;
            h3 = t2 + ((h1 | t2) ^ (h1 & 0x2a3));
            out[i] = Integer.rotateLeft(h2, 20) ^ h1 ^ h3;
        }
        // Insertion sort; the strict comparisons keep equal values in their original order, and n
        // ≤ 32 bounds the quadratic cost.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes up to 64 chars forward with value and seed, building a fresh four-word array for each
     * char.
     */
    public int foldChars(String s, int value) {
        int h1 = value ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x21098e3b;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] w = new int[4];
            char c = s.charAt(i);
            h2 = h2 - c - (h2 ^ Integer.highestOneBit(h2));
            w[0] = (h1 + 554274363) * 923;
            w[1] = (h2 | h2) ^ (h2 & 0x2f0);
            w[2] = seed ^ h2;
            w[3] = (c + 554274363) * 231;
            // h2 -= h2 - w[j] sets h2 to w[j], so after four passes h2 equals w[3], which depends
            // only on the char.
            for (int j = 0; j < 4; j++) {
                h2 -= h2 - w[j];
            }
            int t = h1 - ((554274363 >> (seed & 31)) + (554274363 - h2));
            // reverseBytes reverses byte order before the XOR, so the low byte of t moves into the
            // high byte.
            h1 = t + (Integer.reverseBytes(t) ^ 0x21098e3b);
        }
        return (Integer.rotateLeft(554274363, 15) - h2) ^ h1;
    }

    /**
     * Mixes the first 64 chars from last to first.
     */
    public int mixStringWithSeed(String s, int value) {
        int h1 = value ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x21098e45;
        int h3 = 554274373;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t1 = (h1 + h1) * 683;
            h1 += (h1 | t1) ^ (h1 & 5);
            for (int j = 0; j < 3; j++) {
                // h1 ^ h1 is zero, so h1 becomes (h1 & 0x32e) ^ (seed | h1) on each pass.
                h1 = ((h1 & 0x32e) ^ (seed | h1)) + (h1 ^ h1);
                h2 ^= Integer.rotateLeft(h2, h1 & 31) ^ Integer.rotateLeft(h2, seed & 31);
            }
            int t2 = t1 - (t1 >> (h2 & 31));
            // h2 is replaced by a value built from the char and h1, discarding what the inner loop
            // produced.
            h2 = (c + h1) * 673;
            switch ((t2 ^ t2) & 0x3) {
                case 0:
                    h1 ^= Integer.rotateLeft(h2, seed & 31) ^ (Integer.reverse(seed) ^ h1);
                    break;
                case 1:
                    h2 ^= (t2 + seed) * 407 - (Integer.reverseBytes(seed) ^ h2);
                    break;
                case 2:
                    h2 -= (t2 + h2) * 715;
                    break;
                default:
                    h1 -= (seed | h2) ^ (h2 & 0x2c1);
                    break;
            }
            h3 = (h2 ^ h1) - (t2 ^ Integer.reverseBytes(seed));
        }
        return Integer.rotateLeft(h3, 16) ^ h1 ^ h2;
    }

    /**
     * Returns the last index below min(length, 32) where the derived state equals target, or -1.
     */
    public int lastIndexMatching(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.bitCount(h1) ^ 0x21098e17;
        int h3 = 554274327;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            switch ((h3 >> (seed & 31)) & 0x3) {
                case 0:
                    h2 -= (Integer.highestOneBit(h2) ^ h3) + Integer.rotateLeft(h1, value & 31);
                    break;
                case 1:
                    h3 ^= h1 + seed - seed * h1;
                    break;
                default:
                    // h1 - h1 is zero, so this is just h2 shifted arithmetically by its own low
                    // five bits.
                    h2 = (h2 >> (h2 & 31)) ^ (h1 - h1);
                    break;
            }
            h2 ^= h2 + h1 + h1 * h2;
            h1 = h1 - (Integer.rotateLeft(h2, h2 & 31) ^ (seed ^ h1)) + (h3 + h3) * 889;
            int t = h3 ^ (h1 + h1) * 811;
            h3 = t ^ (h1 - t - (h1 - h2));
            if (((Integer.rotateLeft(h3, 9) - h2) ^ h1) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Builds suffixed keys like prefixKeys, with a different mixing chain and a key-hash-dependent
     * h3; null src gives an empty map.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x21098d1a;
        int h3 = 554274074;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        final String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = h3 + (h2 + h1 - (h3 ^ h2));
            for (int j = 0; j < 4; j++) {
                t ^= ((h1 | t) ^ (h1 & 0x3da)) + (h1 + t);
            }
            h3 = t * h2 ^ (h1 ^ hk);
            h1 += (hk + h3) ^ (Integer.lowestOneBit(hk) ^ h2);
            int rem4 = 4;
            do {
                int next = rem4 - 1;
                // h3 + h3 equals h3 only when h3 is 0. Otherwise the first branch XORs h1 with
                // zero and changes nothing, so all four passes act only when h3 is 0.
                if (h3 + h3 != h3) {
                    h1 ^= h2 ^ h2;
                } else {
                    h2 ^= (Integer.bitCount(h1) ^ h1) + ((h2 | next) ^ (h2 & 0x26));
                }
            } while (--rem4 > 0);
            String nk = pref + k + Integer.toHexString((Integer.rotateLeft(h3, 27) - h2) ^ h1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts derived keys, each the trimmed string plus a one- or two-digit hex suffix in 0..1f.
     * Equal strings at different positions may get different suffixes and be counted apart. Null
     * elements count as "".
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x21098bfd;
        int h3 = 554273789;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int hs = (str == null) ? 0 : str.hashCode();
            // This sets h1 to -seed each iteration, regardless of its previous value.
            h1 -= seed + h1;
            int rem2 = 2;
            do {
                // h2 + seed == h2 only when seed is 0, which doubles h3. Otherwise h3 -= h2 ^ h2
                // subtracts zero.
                if (h2 + seed == h2) {
                    h3 += seed ^ h3;
                } else {
                    h3 -= h2 ^ h2;
                }
            } while (--rem2 > 0);
            int t = h2 ^ (h2 * h3 - (Integer.reverse(h1) ^ h2));
            h2 = t + ((t >>> (hs & 31)) ^ (h3 - seed));
            String k = values[i] == null ? "" : values[i].trim();
            String nk = k + Integer.toHexString(((Integer.rotateLeft(h3, 2) - h2) ^ h1) & 0x1f);
            Integer v = cnt.get(nk);
            // The first occurrence stores 1; later ones add 1, and the map keeps first-insertion
            // order.
            cnt.put(nk, v == null ? 1 : v + 1);
        }
        return cnt;
    }

    /**
     * Mixes one int with seed; the branch chooses how h3 is formed before the final combination.
     */
    public int mixTail(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x21098d80;
        int h3;
        // The subtraction wraps, so the test is on the wrapped signed difference.
        if (h2 - seed > 26) {
            // A rotation by 0 returns the constant unchanged.
            h3 = ((h2 | value) ^ (h2 & 0x334)) + Integer.rotateRight(554274176, 0);
            h2 ^= h3 + h2;
        } else {
            h3 = (h2 - seed) ^ (h1 - value) ^ 0x21098d80;
        }
        int h4 = h2 - ((h3 | h2) ^ (h3 & 0x23e));
        int h5 = ((h3 - h4) ^ (Integer.lowestOneBit(h1) ^ h3)) ^ h3;
        int h6 = h1 ^ (h1 + h4);
        return Integer.rotateLeft(h5 + (Integer.rotateLeft(h6, h4 & 31) - ((h4 | h4) ^ (h4 & 0x3cb))), 18) ^ h6
                ^ (((h4 | h6) ^ (h6 & 0x3da)) + (value ^ h6));
    }

}
