/*
 * Deterministic mixing routines that turn longs, ints, strings, doubles, bytes and string maps
 * into hashes, derived arrays, sorted arrays, buckets, counts or printable text, all keyed by the
 * seed field. Each method copies seed into local state words, runs a round per input element or
 * requested step, and packs the final words into its return type. No method writes a field, so
 * calls may come in any order and repeat with the same result. All array and string inputs except
 * those of the two map re-keying methods are capped at 32 elements or 64 characters, and null
 * counts as empty. The four gcd-based hashes share the private Euclid gcd, and mixViaMixer first
 * passes its value through IntMixer.
 */
package app.hash29;

import app.hash2.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constants-heavy hash engine whose results depend on the per-instance
 * {@link #seed}; two instances with the same seed produce identical results.
 */
public final class HashMixer2 {

    public final long salt;
    /**
     * Read afresh by every method and written by none of them, so assigning a new value changes
     * the result of every later call; mixBytes and hashTextSeeded take a parameter of the same
     * name and reach this field as this.seed.
     */
    public int seed;

    public HashMixer2() {
        this.salt = 74523538L;
        this.seed = 896939;
    }

    /** Mixes up to 32 longs, read back to front, into a single 64-bit hash. */
    public long hashLongs(final long[] vals) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74524279;
        int h2 = reversed ^ 0x4712677;
        // A null array and an empty one both give n = 0, so the loop is skipped and the packed
        // start state is returned; longer arrays contribute only their first 32 elements.
        final int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from last to first: with 40 elements n is 32, indices 31
            // down to 0 are read, and index 32 onward never is.
            final long v = vals[n - 1 - i];
            // Folds the 64-bit value to 32 bits by XOR of its halves, so both halves matter:
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            final int folded = (int) (v ^ v >>> 32);
            // The test is a signed comparison, so any negative XOR takes the else branch, which
            // updates h2 instead of h1.
            if ((h2 ^ folded) > 12) {
                h1 = Integer.lowestOneBit(h1 + (h2 * folded + (h2 + folded) * 937)) ^ h2;
            } else {
                h2 -= h0 * seed - (Integer.lowestOneBit(seed) ^ h2);
            }
            h1 ^= Integer.rotateLeft(h2, seed & 31);
            h0 = h0 + (h1 * h2 - ((folded | h0) ^ h0 & 0x2e1)) ^ (Integer.bitCount(seed) ^ h1);
        }
        // Packs two ints into one long: the cast value shifted left 32 forms the high word and h1
        // masked to 32 bits forms the low word. The mask stops sign extension; with a high word of
        // 1 and h1 = -1 the result is 0x00000001FFFFFFFF, while an unmasked -1 would flip the high
        // word to 0xFFFFFFFE. Since - binds tighter than ^, the high word is (rotl(h1, 31) - h2) ^
        // h0.
        return (long) (Integer.rotateLeft(h1, 31) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /** Splits the input where the running hash takes specific parity. */
    public String[] splitHashed(final String text) {
        // Null input splits like the empty string and yields an empty array, because nothing is
        // appended and the final remainder check sees an empty builder.
        final String safe = text == null ? "" : text;
        // Only the first 64 characters are split; the pieces always concatenate back to exactly
        // that prefix.
        final int limit = Math.min(safe.length(), 64);
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524024;
        int h2 = bits ^ 0x4712578;
        final List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array per character holds the shift amounts; each feeds one XOR
            // round into h2, and only its low five bits are used as a rotate distance.
            final int[] shifts = new int[3];
            final char c = safe.charAt(i);
            final int t = h1 ^ h1 + h0 - (h0 + c) * 575;
            shifts[0] = h0 << (h0 & 31);
            shifts[1] = t >> (t & 31);
            shifts[2] = seed ^ h2;
            for (int j = 0; j < 3; j++) {
                h2 ^= Integer.rotateRight(t, shifts[j] & 31) - (h2 - shifts[j]);
            }
            h2 += t >>> (seed & 31);
            final int u = t + (h2 + h2) * 63;
            h0 -= seed * h2 + (h2 + h0);
            for (int j = 0; j < 2; j++) {
                final int w = h2 - Integer.rotateRight(h0, u & 31);
                h2 = w * u - (w & 0x21a ^ (w | j));
            }
            h1 = u + (seed + u - ((h2 | h0) ^ h2 & 0x31d));
            current.append(c);
            // The character is appended before the test, so every emitted piece has at least one
            // character; a split follows whenever bit 1 of the combined state is clear.
            if (((Integer.rotateLeft(h1, 30) ^ h0 ^ h2) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last split form the final piece.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Runs one mixing round per long (read back to front); the values themselves are not mixed in. */
    public long mixLongs(final long[] vals) {
        // Because the loop never reads v into the state, the result depends only on the seed and n
        // = min(length, 32): {1, 2} and {7, 9} hash alike, while {1, 2} and {1, 2, 3} may not.
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74523951;
        int h2 = bits ^ 0x471252f;
        final int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = vals[n - 1 - i];
            Integer.rotateRight(h1, h0 & 31);
            h2 ^= seed + h2;
            final int shift = h2 & 31;
            int t = Integer.rotateLeft(h0, shift) + (h2 ^ h0);
            h0 += h2 - seed - (h2 << shift);
            Integer.reverse(h0);
            for (int j = 0; j < 2; j++) {
                t = (h0 >> (t & 31)) + (h0 ^ h2);
            }
            h1 = h0 + h2 + t;
        }
        // Same high/low packing as hashLongs, with a rotation of 18 and + in place of -.
        return (long) (Integer.rotateLeft(h1, 18) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /** Multi-stage finalizer for a single int. */
    public int mixInt(final int n) {
        // A single pass with no loop; every later word derives from h = n ^ seed, so n equal to
        // the seed starts from h = 0.
        final int h = n ^ seed;
        final int h0 = Integer.bitCount(h) ^ 0x4712715;
        final int shift = h & 31;
        final int h1 = h0 - (h0 >>> shift ^ h << shift);
        // Signed comparison of the rotated h against the constant picks how h2 is built.
        final int h2 = Integer.rotateLeft(h, 1) < 74524437 ? h + (seed + 74524437) : h ^ (seed ^ h1);
        // Mask expressions such as (seed | h1) ^ h1 & 0x66 parse as (seed | h1) ^ (h1 & 0x66),
        // because & binds tighter than ^; the same idiom recurs throughout the class.
        final int h3 = ((seed | h1) ^ h1 & 0x66) - Integer.rotateRight(h1, h2 & 31);
        // The first operand of the final XOR depends only on the seed, so for a fixed seed it acts
        // as a constant mask.
        return Integer.rotateLeft(74524437 - (74524437 >>> (seed & 31)), 5) ^ h3 ^ h1;
    }

    /** Mixes two ints and folds in the gcd of two derived positive longs. */
    public long gcdPairHash(final int a, final int b) {
        // a and b enter through a ^ b ^ seed, so swapping them leaves h unchanged; they are told
        // apart only later, through a & 31, t | a and the two gcd operands.
        int h = a ^ b ^ seed;
        final int h0 = Integer.reverse(h) ^ 0x47123e4;
        int h1 = h0 + (Integer.rotateRight(h0, a & 31) + (seed + 74523620));
        final int t = 74523620 - Integer.rotateLeft(74523620, 4) + h1 ^ Integer.rotateLeft(h, h & 31);
        int h2 = t + ((t | a) ^ t & 0x25f);
        // route keeps the two low bits, so it is 0..3 and the default arm covers 3.
        final int route = ((h | h2) ^ h & 0x210) & 3;
        int rounds = 2;
        switch (route) {
            case 0:
                h1 += Integer.lowestOneBit(seed) ^ h ^ h1 * seed;
                break;
            case 1:
                h1 = h1 ^ h1 ^ h - seed;
                break;
            case 2:
                h = seed + h1;
                break;
            default:
                h = h2 + h2;
        }
        // With rounds starting at 2 the do-while runs exactly two passes, using 2 and then 1 as
        // the multiplier in the else branch; it ends when --rounds reaches 0.
        do {
            if (h2 >>> (h & 31) == h) {
                h += h2 * h;
            } else {
                h2 ^= h1 * rounds;
            }
        } while (--rounds > 0);
        // Built in long arithmetic so Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing; adding 1 and eight state bits keeps x in 1..2147483904, so gcd never starts
        // with a zero divisor.
        final long x = Math.abs((long) a) + (h & 0xff) + 1L;
        final long y = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Inside the parentheses + binds first, giving h ^ (rotl(h2, 22) + h1). That int is
        // sign-extended before the outer XOR; since the gcd is below 2^32, the high 32 bits of the
        // result are all ones when the int is negative and all zeros otherwise.
        return gcd(x, y) ^ (h ^ Integer.rotateLeft(h2, 22) + h1);
    }

    /** Greatest common divisor by Euclid's algorithm. */
    private static long gcd(long a, long b) {
        // Replaces (a, b) with (b, a % b) until b is 0: gcd(12, 18) goes (18, 12), (12, 6), (6, 0)
        // and returns 6. With b = 0 on entry it returns a unchanged; every caller here passes two
        // operands of at least 1.
        while (b != 0L) {
            final long r = a % b;
            a = b;
            b = r;
        }
        return a;
    }

    /** Yields up to 64 rounds of mixing, each as a 64-bit value. */
    public List<Long> longSeries(final int max) {
        // max is both the round count and part of the start state, so the same seed with max 3 and
        // max 4 can differ already in the first element.
        int h0 = seed ^ max;
        final int reversed = Integer.reverse(h0);
        int h1 = 74523847;
        int h2 = reversed ^ 0x47124c7;
        final List<Long> out = new ArrayList<>();
        // Zero or negative max gives an empty list and anything above 64 is capped: max 100 gives
        // 64 elements.
        final int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            // This loop starts at 0 and stops once j becomes -1, so its body runs once per round.
            for (int j = 0; j >= 0; j--) {
                if (h2 - seed > j) {
                    h0 += Integer.lowestOneBit(seed) ^ h1;
                } else {
                    h0 ^= Integer.rotateLeft(h2, h1 & 31) - (h2 ^ h0);
                }
            }
            final int t = h2 - h0 * i;
            h0 ^= (t >> (i & 31)) - (h0 + h0);
            h1 += h0;
            final int shift = t & 31;
            Integer.rotateLeft(t, shift);
            Integer.rotateLeft(h0, shift);
            h2 = ((h0 | h1) ^ h0 & 0x213) + ((seed | h1) ^ h1 & 0xa5);
            // Each element uses the same high/low packing as hashLongs and is appended in round
            // order.
            out.add((long) (Integer.rotateLeft(h1, 14) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /** Hashes up to 64 characters, read back to front, under an extra seed. */
    public int hashStringSeeded(final String s, final int extra) {
        // extra is XORed into the seed, so extra = 0 starts from the plain seed.
        int h0 = extra ^ seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524257;
        int h2 = swapped ^ 0x4712661;
        final String safe = s == null ? "" : s;
        final int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 64) characters from last to first: for "abc" the order
            // is c, b, a; characters past 64 are never read.
            final char c = safe.charAt(n - 1 - i);
            // Runs once per character, as in longSeries.
            for (int j = 0; j >= 0; j--) {
                if (((h0 | j) ^ h0 & 0x1ad) != j) {
                    h0 ^= Integer.highestOneBit(h0) ^ h1 ^ h0 + h0;
                } else {
                    h2 -= h1 ^ h2;
                }
            }
            final int t = h0 - (h0 + h0 + (h2 ^ h1));
            h2 -= (t + h2) * 175;
            final int u = t * h1 + ((c | h2) ^ h2 & 0x35e);
            h0 = u - u * h1;
            h1 += Integer.reverseBytes(h2) ^ h1;
        }
        // + binds tighter than ^, so the result is (rotl(h1, 8) + h2) ^ h0.
        return Integer.rotateLeft(h1, 8) + h2 ^ h0;
    }

    /** Mix each input int with the running state; emit the state. */
    public int[] mixInts(final int[] in) {
        // h1 carries from element to element, so each output slot depends on all earlier inputs
        // and reordering the input can change the values, not only their order.
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524470;
        final int h2 = swapped ^ 0x4712736;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            int t = h1 - h0;
            final int u = h1 ^ (h1 ^ seed ^ (t ^ seed));
            // Signed comparison of the state against the input value chooses how h1 is updated.
            if ((h2 ^ t) <= v) {
                h1 = u + ((h2 + u) * 485 + ((t | v) ^ t & 0x342));
                t -= h2 >> (h2 & 31);
            } else {
                h1 = u ^ t - seed + (t + v) * 583;
            }
            // t - (t - v) equals v in wrapping int arithmetic, so h0 goes into the next element as
            // the current input value whichever branch ran.
            h0 = t - (t - v);
            // Slot i is the mix after element i, so out has the same length as the capped input.
            out[i] = Integer.rotateLeft(h1, 25) - h2 ^ h0;
        }
        return out;
    }

    /** Mix each input int with the running state; emit the state. */
    public int[] scrambleInts(final int[] in) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74523672;
        int h2 = reversed ^ 0x4712418;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            for (int j = 0; j < 3; j++) {
                // Three additions leave h1 increased by 3 * h0 * h0, modulo 2^32.
                h1 += h0 * h0;
            }
            final int t = h1 + h1 + h2 * v;
            final int u = h1 ^ Integer.rotateRight(h1, seed & 31) - h1 * t;
            h1 = u ^ seed + t - t * u;
            h0 = t - (h2 + t ^ (h1 + h1) * 3);
            for (int j = 0; j < 2; j++) {
                h2 = h1 * v;
                // h1 ^ h1 cancels to 0, so this adds h1 * h1: h1 = 3 becomes 12. Each pass first
                // sets h2 to h1 * v from the current h1.
                h1 += h1 ^ h1 ^ h1 * h1;
            }
            out[i] = Integer.rotateLeft(h1, 29) ^ h0 ^ h2;
        }
        return out;
    }

    /** Emits the running difference of a 64-bit mix per input int. */
    public long[] prefixSumLongs(final int[] in) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74524293;
        int h2 = reversed ^ 0x4712685;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            Integer.rotateRight(h0, h1 & 31);
            final int t = (h2 + v) * 725;
            final int u = h1 + (seed + h1) * 875;
            h0 = t ^ (h2 + h2 ^ Integer.rotateLeft(u, t & 31));
            for (int j = 0; j < 4; j++) {
                final int w = h2 ^ (h0 + v) * 487;
                h2 = w - (w >>> (u & 31));
            }
            // Rotating u by its own low five bits and keeping two bits chooses the arm.
            switch (Integer.rotateRight(u, u & 31) & 3) {
                case 0:
                    h0 = h2 * u + (h0 + u);
                    break;
                case 1:
                    h0 += h2 * u ^ u * v;
                    break;
                case 2:
                    h2 += Integer.rotateLeft(u, seed & 31) + (Integer.lowestOneBit(h2) ^ h2);
                    break;
                case 3:
                    h0 -= u;
                    break;
                default:
                    h0 += h2 + v ^ ((h2 | v) ^ h2 & 0xfe);
            }
            h1 = u + (Integer.lowestOneBit(v) ^ h0);
            // acc subtracts each element's packed 64-bit mix and wraps modulo 2^64, so out[i] is
            // the negated running total: mixes 5 and 7 give [-5, -12]. The packing matches
            // hashLongs with a rotation of 11.
            acc -= (long) (Integer.rotateLeft(h1, 11) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes each int, then selection-sorts the results. */
    public int[] sortMixedInts(final int[] in, final boolean descending) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524299;
        int h2 = bits ^ 0x471268b;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            final int t = h1 - ((seed | h1) ^ h1 & 0x36d);
            int u = h0 ^ Integer.highestOneBit(t);
            // u - u is 0, so h2 becomes bitCount(h2) ^ u.
            h2 = (Integer.bitCount(h2) ^ u) + (u - u);
            // Holds when u * t wraps to t, for example whenever u is 1 or t is 0.
            if (u * t == t) {
                u -= t - seed + (Integer.bitCount(u) ^ u);
                h1 = t + h2 * t;
            } else {
                h1 = (t | u) ^ u & 0x2e8;
            }
            h0 = u ^ (u >> (seed & 31)) - (Integer.bitCount(h2) ^ h1);
            for (int j = 0; j < 4; j++) {
                h0 ^= ((h0 | v) ^ h0 & 0xc9) - (Integer.lowestOneBit(h1) ^ h2);
                h1 ^= (h0 >> (seed & 31)) - (h1 + h2);
            }
            out[i] = Integer.rotateLeft(h1, 11) ^ h0 ^ h2;
        }
        // Selection sort on signed ints: each pass finds the smallest (or, if descending, largest)
        // value from i onward and swaps it into place; the strict comparison keeps the first of
        // equal values as best. [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            final int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived positive longs. */
    public long gcdFoldHash(final int a, final int b) {
        final int h = a ^ b ^ seed;
        final int h0 = Integer.reverse(h) ^ 0x4712740;
        final int h1 = 74524480 - ((h0 ^ h) - 1219844224);
        // zero is always 0, so h2 equals h and h4 starts as (h0 + h0) * 905.
        final int zero = h1 - h1;
        final int h2 = h ^ zero;
        int h3 = h2 - (Integer.bitCount(seed) ^ h2);
        int h4 = (h0 + h0) * 905 - zero;
        Integer.rotateRight(h4, a & 31);
        // Each pass assigns the same rotated h3, so after the loop h4 is h3 rotated left by seed &
        // 31 whatever its earlier value.
        for (int j = 0; j < 4; j++) {
            h4 = Integer.rotateLeft(h3, seed & 31);
        }
        // Arms 0 and 1 change h4 and the default (values 2 and 3) changes h3, so exactly one of
        // the two gcd offsets is reworked.
        switch (((h4 | h3) ^ h4 & 0x72) & 3) {
            case 0:
                h4 = h0 * a;
                break;
            case 1:
                h4 ^= seed ^ h3;
                break;
            default:
                h3 ^= (h3 | a) ^ h3 & 0x181;
        }
        // Same positive-operand construction as gcdPairHash, with h3 and h4 supplying the low-byte
        // offsets.
        final long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
        final long y = Math.abs((long) b) + (h4 & 0xff) + 1L;
        return gcd(x, y) ^ (h3 ^ Integer.rotateLeft(h4, 19) - h0);
    }

    /** Counts how often each trimmed value with its hashed suffix recurs. */
    public Map<String, Integer> countTrimmed(final String[] vals) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74523548;
        final int h2 = bits ^ 0x471239c;
        final int n = vals == null ? 0 : Math.min(vals.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String raw = vals[i];
            if (raw != null) {
                raw.hashCode();
            }
            // Nothing in the mixing state reads raw, so the suffix for slot i is fixed by the seed
            // and i alone, and the same trimmed text at two positions can land under different
            // keys.
            final int t = Integer.lowestOneBit(seed) ^ h0;
            final int u = h1 - (t ^ h0 * seed);
            h0 ^= (u >>> (seed & 31)) + h2 * u;
            final int doubled = h2 + h2;
            int w = u + ((seed ^ h2) + doubled);
            if (doubled > h0) {
                final int z = w + (Integer.bitCount(w) ^ w);
                w = z ^ ((z | h2) ^ z & 0x87);
            } else {
                h0 = Integer.reverseBytes(w) ^ h2;
            }
            h1 = w - (w ^ h0);
            // The key is the trimmed text (empty for null) plus the hex form of a five-bit value,
            // one or two digits from "0" to "1f". Different pairs can meet: "a1" with suffix 0 and
            // "a" with suffix 0x10 both give "a10" and share a count.
            final String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 23) + h2 ^ h0) & 31);
            final Integer prev = counts.get(key);
            // Counts start at 1 and rise by one per repeat; LinkedHashMap keeps each key where it
            // was first inserted, and the counts sum to n.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Mixes two ints and folds in the gcd of two derived positive longs. */
    public long pairHash(final int x, final int y) {
        // x and y enter symmetrically through x ^ y ^ seed; they are told apart by a * x and by
        // the different offsets of the two gcd operands.
        final int s = x ^ y ^ seed;
        final int reversed = Integer.reverse(s);
        int b = 74523563;
        int a = (reversed ^ 0x47123ab) - 36388;
        // Three passes of a signed comparison between rotated s and b decide whether a or b moves.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(s, s & 31) < b) {
                a += Integer.lowestOneBit(b) ^ s;
            } else {
                b = (Integer.lowestOneBit(seed) ^ a) + (b - a);
            }
        }
        final int t = s * s + a * x;
        final int rot = Integer.rotateRight(t, t & 31);
        // As in gcdPairHash, long arithmetic keeps both gcd operands in 1..2147483904.
        final long xx = Math.abs((long) x) + (s & 0xff) + 1L;
        final long yy = Math.abs((long) y) + (rot & 0xff) + 1L;
        return gcd(xx, yy) ^ (s ^ Integer.rotateLeft(rot, 5) + t);
    }

    /** Runs the value through {@link IntMixer} first, then mixes the result. */
    public int mixViaMixer(final int v) {
        // A new IntMixer is made on every call, and v reaches the rest of the method only through
        // its finalizeInt result.
        final int mixed = new IntMixer().finalizeInt(v);
        final int h = seed ^ mixed;
        final int h0 = Integer.reverse(h) ^ 0x47124e0;
        final int h1 = 74523872 + (h + 74523872 + (h0 + seed));
        int h2 = (h0 | seed) ^ h0 & 0x73;
        final int h3;
        if ((Integer.lowestOneBit(h2) ^ h0) != h0) {
            h3 = h1 ^ (h1 + h1 ^ h2 - seed);
            h2 ^= (h2 + mixed) * 313 + (h0 >>> (mixed & 31));
        } else {
            h3 = h1 - (Integer.bitCount(h2) ^ h0 ^ (Integer.highestOneBit(h1) ^ h2));
        }
        int h4 = h0 ^ h0 * seed - (seed + h0);
        int h5 = Integer.rotateRight(h4, h3 & 31) ^ h3;
        // Three passes with k = 3, 2, 1; subtracting h5 - h5 leaves h4 unchanged, so only the else
        // arm alters state, rewriting h5 from h2, h4 and k.
        for (int k = 3; k > 0; k--) {
            if (h4 << (h4 & 31) >= h4) {
                h4 -= h5 - h5;
            } else {
                h5 = (Integer.bitCount(h2) ^ h2) + (h4 + k) * 665;
            }
        }
        // Parsed as h2 ^ (rotl(h5 + seed + h2, 25) - h4), since - binds tighter than ^.
        return h2 ^ Integer.rotateLeft(h5 + (seed + h2), 25) - h4;
    }

    /** Mixes each int, then insertion-sorts the results. */
    public int[] insertionSortInts(final int[] in, final boolean descending) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74524518;
        final int h2 = reversed ^ 0x4712766;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            // (h0 | h0) is h0, so the masked term is h0 with bits 0x295 cleared.
            final int t = h1 - (((h0 | h0) ^ h0 & 0x295) - (h0 + h1));
            h0 += h2 + h0;
            final int u;
            if (Integer.rotateLeft(h0, h0 & 31) >= t) {
                h0 ^= (t >> (seed & 31)) + (v + h0);
                u = t - (t << (seed & 31));
            } else {
                u = t ^ (h0 + t ^ ((t | h0) ^ t & 0x253));
            }
            h1 = u - (h0 + h2) * 35;
            out[i] = Integer.rotateLeft(h1, 29) ^ h0 ^ h2;
        }
        // Insertion sort: each key shifts larger (or, if descending, smaller) earlier values one
        // slot right and drops into the gap, so equal values never pass each other. [3, 1, 2]
        // ascending goes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Groups mixed values into 13 hash buckets, in first-seen order. */
    public Map<Integer, List<Integer>> groupByBucket(final int[] x) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524029;
        int h2 = swapped ^ 0x471257d;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken last to first, so the first bucket created belongs to the last
            // input value.
            final int v = x[n - 1 - i];
            int t = h1 ^ ((seed | h0) ^ h0 & 0x2bd);
            final int u = h0 - (((h0 | t) ^ h0 & 0x3e) + h2 * t);
            for (int j = 0; j < 2; j++) {
                if ((h2 ^ u) >= 6) {
                    h2 *= t;
                } else {
                    t -= (Integer.reverseBytes(h2) ^ t) + ((u | h2) ^ u & 0x2e4);
                }
            }
            final int p;
            final int q;
            // Signed comparison of the scaled state with v picks how p and q are formed.
            if ((h2 + t) * 535 < v) {
                p = Integer.lowestOneBit(t) ^ t;
                q = (seed + t) * 595;
            } else {
                p = u ^ t;
                q = u + u;
            }
            h0 = u - (p - q);
            h2 = (seed ^ t) - (Integer.bitCount(v) ^ h0);
            h1 = h0 >>> (h0 & 31);
            // Clearing the sign bit before % keeps the bucket in 0..12: a mix of -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            final int bucket = ((Integer.rotateLeft(h1, 14) - h2 ^ h0) & 0x7fffffff) % 13;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Lists hold v ^ h2 using the updated h2, not the raw value, in processing order;
            // buckets appear in the order first hit, and buckets never hit are absent.
            lst.add(v ^ h2);
        }
        return m;
    }

    /** Counts how often each trimmed value with its hashed suffix recurs. */
    public Map<String, Integer> reduceStrings(final String[] x) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523993;
        int h2 = swapped ^ 0x4712559;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String raw = x[i];
            // Null strings hash as 0 and key as the empty string, so they share a count with
            // trimmed-empty strings whose suffix agrees.
            final int k = raw == null ? 0 : raw.hashCode();
            for (int j = 2; j > 0; j--) {
                // Two passes, j = 2 then 1.
                if (Integer.rotateLeft(h2, j & 31) == j) {
                    h0 -= seed ^ h2;
                } else {
                    h2 ^= h1 << (seed & 31);
                }
            }
            final int t = Integer.rotateLeft(h0, h2 & 31) ^ h0 + h0;
            h1 += Integer.lowestOneBit(h2) ^ h1;
            final int u = t * h1 - (h2 ^ seed);
            final int w;
            if (u * h2 != k) {
                Integer.reverse(seed);
                w = h2 * h1 ^ h2;
            } else {
                final int rot = Integer.rotateLeft(h1, h1 & 31);
                w = (u ^ Integer.reverse(h1) ^ rot) + h2;
            }
            // Only the low five bits of the string hash rotate h1, so text reaches the state here
            // and through the u * h2 != k test above.
            h0 = Integer.rotateLeft(h1, k & 31);
            h2 = w + h1 * h0;
            // Key layout and collisions follow countTrimmed: trimmed text plus one or two hex
            // digits.
            final String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 10) - h2 ^ h0) & 31);
            final Integer p = m.get(key);
            m.put(key, p == null ? 1 : p + 1);
        }
        return m;
    }

    /** Mixes two ints into one. */
    public int mixPair(final int a, final int b) {
        final int h = b ^ a ^ seed;
        int h0 = Integer.bitCount(h) ^ 0x4712556;
        final int h1 = 0x4712556 ^ h0 - 74523990;
        final int h2 = h ^ seed + h;
        final int shift = a & 31;
        final int h3 = h1 - (h1 - a - (h1 + h1) * 239) + ((h2 | a) ^ h2 & 0x295 ^ Integer.rotateLeft(h2, shift));
        final int h4 = h2 + (h3 + h0);
        int h5 = h3 + ((h3 ^ a) + (seed + h3) * 825);
        int h6 = h4 - ((h0 >>> (h0 & 31)) + Integer.rotateLeft(h4, shift));
        // Signed comparison of the product with h6 chooses the arm.
        if (h5 * h0 > h6) {
            // h0 - h0 is 0, so h5 only takes the rotated h6.
            h5 ^= h0 - h0 + Integer.rotateLeft(h6, shift);
            h6 = ((h5 | h5) ^ h5 & 0x13f) - (h6 << (seed & 31));
        } else {
            final int t = h6 - a;
            // t ^ t is 0, so this arm sets h0 to zero and the result reduces to rotl(h5, 4) ^ h6.
            h0 = t ^ t;
        }
        return Integer.rotateLeft(h5, 4) ^ h6 ^ h0;
    }

    /** Reverses the input and splits it where the running hash is a multiple of 8. */
    public String[] splitByMask(final String text) {
        final String safe = text == null ? "" : text;
        final int limit = Math.min(safe.length(), 64);
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74523707;
        int h2 = bits ^ 0x471243b;
        final List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first min(length, 64) characters last to first, so the pieces join to that
            // prefix reversed: "abc" yields pieces that join to "cba".
            final char c = safe.charAt(limit - 1 - i);
            final int t = h1 + h2;
            h0 += h1 * h1 ^ t * 461;
            h2 += h1 >>> (h1 & 31) ^ t;
            h1 ^= h2 + h1;
            for (int j = 0; j < 4; ++j) {
                // reverseBytes moves the char's value into the top byte: 'A' (0x41) becomes
                // 0x41000000.
                h2 -= Integer.reverseBytes(c) ^ h1 ^ (seed ^ h2);
                h0 += h1 - j;
            }
            current.append(c);
            // A split follows a character whenever the low three bits of the combined state are
            // all zero; the appended character always stays in the piece it closes.
            if (((Integer.rotateLeft(h1, 6) - h2 ^ h0) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Encodes the reversed text as printable characters from 32 to 95. */
    public String encodeText(final String text) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524064;
        int h2 = bits ^ 0x47125a0;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = safe.charAt(n - 1 - i);
            h0 = (Integer.reverse(h2) ^ h2) + (h0 + h2) * 965;
            h2 = h2 - (h0 + seed) * 523 - (seed ^ h0) - Integer.rotateRight(h1, h0 & 31);
            // The arm depends on the current character and h1, so the same character can take
            // different arms at different positions.
            switch ((h1 + ch) * 533 & 3) {
                case 0:
                    h0 ^= (h1 + seed) * 51 - Integer.rotateLeft(h0, seed & 31);
                    break;
                case 1:
                    h0 = h0 >> (h1 & 31) ^ h0;
                    break;
                case 2:
                    h2 -= h1 * h0;
                    break;
                case 3:
                    h0 = (h2 | h1) ^ h2 & 3;
                    break;
                default:
                    h0 = h2 - h1;
            }
            final int t = Integer.rotateRight(h2, ch & 31) - Integer.rotateRight(h0, h0 & 31);
            h1 = t - h0 * t;
            // One output character per input character: the low six bits plus 32 give 32..95, so a
            // mix of 65 yields '!' and -1 yields '_'. Output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(h1, 29) + h2 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Depends on v only through the bit count of v ^ seed, which lies in 0..32, so a given seed
     * has at most 33 distinct results: v = seed ^ 1 and v = seed ^ 2 both have one set bit and
     * return the same value. The result parses as (h1 + h2) ^ (rotl(seed - h2, 20) + h2).
     */
    public int mixValue(final int v) {
        final int bits = Integer.bitCount(v ^ seed);
        int h1 = 74523903;
        final int h2 = bits ^ 0x47124ff;
        for (int i = 0; i < 2; i++) {
            if (h1 - h2 > i) {
                h1 ^= h2 * i + Integer.rotateRight(h1, h1 & 31);
            }
        }
        return h1 + h2 ^ Integer.rotateLeft(seed + h2 - (h2 + h2), 20) + h2;
    }

    /** Yields up to 64 rounds of mixing, each as a 64-bit value. */
    public List<Long> chainedLongs(final int max) {
        // As in longSeries, max sets both the round count (0 when negative, at most 64) and part
        // of the start state.
        int h0 = seed ^ max;
        final int reversed = Integer.reverse(h0);
        int h1 = 74523640;
        int h2 = reversed ^ 0x47123f8;
        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            // Four passes feed h0, h1 and the seed into h2 and h1, with j scaling the h0 term so
            // the first pass omits it.
            for (int j = 0; j < 4; j++) {
                h2 += (h0 ^ h1) + h2 * seed;
                h1 -= h0 * j + (seed + h2) * 173;
            }
            h0 ^= (h1 + i) * 407;
            h2 = seed + h1;
            // Signed comparison: the first arm runs only when reverseBytes(h0) ^ h0 is 10 or less,
            // which includes every negative value.
            if ((Integer.reverseBytes(h0) ^ h0) <= 10) {
                h1 ^= h1 * h1 ^ h1 >>> (h0 & 31);
                h0 += (Integer.bitCount(seed) ^ h1) + (h0 + h2);
            } else {
                h1 ^= (h2 + seed) * 957 + (Integer.reverseBytes(seed) ^ h2);
            }
            // Same high/low packing as hashLongs, with a rotation of 1 and +.
            out.add((long) (Integer.rotateLeft(h1, 1) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int from h = v ^ seed alone; h1 is a constant because h - h is 0, and two passes
     * feed h0 squared into h2 and h2 with bits 0xf3 cleared back into h0. The return parses as h ^
     * (rotl(h2, 30) - (h0 + ((h >> (h0 & 31)) - (h2 + h)))), the arithmetic shift keeping h's
     * sign.
     */
    public int mixOnce(final int v) {
        final int h = v ^ seed;
        int h0 = Integer.reverse(h) ^ 0x471270e;
        final int h1 = 74524430 + (h - h);
        int h2 = h1 ^ h1 - h;
        for (int i = 0; i < 2; i++) {
            h2 -= h0 * h0 - (h2 + h2);
            h0 ^= (h2 | h2) ^ h2 & 0xf3;
        }
        return h ^ Integer.rotateLeft(h2, 30) - (h0 + ((h >> (h0 & 31)) - (h2 + h)));
    }

    /** Mixes each int, then selection-sorts the results. */
    public int[] sortScrambled(final int[] x, final boolean descending) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523743;
        int h2 = swapped ^ 0x471245f;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = x[i];
            // v reaches the state only through the switch: the choice of arm via u + v, the shift
            // in arm 0 and the product in arm 3.
            int t = h2 ^ (h0 + h2) * 845 - (h2 + seed);
            final int u = h1 + (((t | h1) ^ t & 0xa3) - (h0 + h0) * 647);
            switch (u + v & 3) {
                case 0:
                    h0 ^= t >>> (v & 31);
                    break;
                case 1:
                    Integer.rotateLeft(u, v & 31);
                    break;
                case 2:
                    t = h0 - t ^ Integer.rotateLeft(t, t & 31);
                    break;
                case 3:
                    h0 -= (Integer.lowestOneBit(u) ^ t) - (v + t) * 743;
                    break;
                default:
                    h0 ^= Integer.reverseBytes(seed) ^ t;
            }
            h2 = t + (t + seed) * 829;
            h1 = (seed + h0) * 151 ^ h0 + seed;
            out[i] = Integer.rotateLeft(h1, 17) ^ h0 ^ h2;
        }
        // Same selection sort as sortMixedInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            final int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Scrambles the reversed text into printable characters from 32 to 95. */
    public String scrambleText(final String text) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523973;
        int h2 = swapped ^ 0x4712545;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int shift = h2 & 31;
            // Each character multiplies into h1 here; shift is fixed from h2 before h2 changes
            // later in the round.
            h1 = h1 * c ^ Integer.rotateLeft(h0, shift);
            h0 ^= (h0 + h2) * 675;
            int t = h2 ^ h2 << shift;
            // Two bits of lowestOneBit(h1) ^ h0 choose the arm; the default block takes value 3.
            switch ((Integer.lowestOneBit(h1) ^ h0) & 3) {
                case 0:
                    t = t - h0 - (t + t);
                    break;
                case 1:
                    h1 = h0 - t;
                    break;
                case 2:
                    t = t - h1 - (h0 - h1);
                    break;
                default: {
                    final int rot = h1 & 31;
                    t += (t >> rot) + Integer.rotateLeft(t, rot);
                }
            }
            h2 = t + ((Integer.lowestOneBit(t) ^ h1) - (t >>> (h0 & 31)));
            // The low six bits plus 32 give a printable character in 32..95, one per input
            // character.
            sb.append((char) (((Integer.rotateLeft(h1, 3) - h2 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /** Maps the reversed text to printable characters from 32 to 95. */
    public String mixChars(final String text) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524419;
        int h2 = swapped ^ 0x4712703;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            h0 = h0 + h1 ^ seed * h2;
            // Three passes, j = 3, 2, 1; the signed test h1 * h0 >= h1 chooses whether h1 or h2
            // shrinks.
            for (int j = 3; j > 0; j--) {
                if (h1 * h0 >= h1) {
                    h1 -= h0 + h0;
                } else {
                    h2 -= h0 + j;
                }
            }
            final int t = h2 + ((seed | h2) ^ h2 & 0x78);
            final int u = t ^ h0 - h0 + (Integer.highestOneBit(0) ^ t);
            final int w = u - (c * h0 + (u + u) * 887);
            h2 = (w >> (w & 31)) - h0 * h1;
            // Same 32..95 character mapping as encodeText.
            sb.append((char) (((Integer.rotateLeft(h1, 18) + h2 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /** Maps the reversed text to printable characters from 32 to 95. */
    public String shuffleChars(final String text) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523901;
        final int h2 = swapped ^ 0x47124fd;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int t = h1 ^ h1 + h1;
            // The character is used only here, through its low five bits as a shift, so characters
            // 32 apart such as 'A' and 'a' produce the same output character.
            final int u = h0 << (c & 31) ^ h2 << (t & 31);
            final int w = t ^ (Integer.lowestOneBit(t) ^ u);
            h1 = w ^ (w + w) * 357;
            h0 = u + (u - h2);
            // Runs once per character.
            for (int j = 0; j >= 0; j--) {
                if (h2 >>> (h2 & 31) != j) {
                    h0 -= Integer.rotateRight(h2, h0 & 31) - ((h0 | h1) ^ h0 & 0x2f7);
                } else {
                    h0 += h0 - h0 - (h2 - h1);
                }
            }
            sb.append((char) (((Integer.rotateLeft(h1, 26) - h2 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /** Mixes two ints into one. */
    public int mixTwo(final int a, final int b) {
        // a and b meet through b ^ a ^ seed; a is used on its own again only in the first arm of
        // the h3 choice.
        int h = b ^ a ^ seed;
        final int swapped = Integer.reverseBytes(h);
        final int h0 = swapped ^ 0x47123f4;
        // Four passes with k = 4 down to 1, each taking one of two updates to h.
        for (int k = 4; k > 0; k--) {
            if ((Integer.reverse(k) ^ 0x47123f4) == 74523636) {
                h += h0 >> (seed & 31) ^ swapped;
            } else {
                h ^= 74523636 * h + ((seed | h0) ^ h0 & 0x39e);
            }
        }
        final int h1 = h + (Integer.reverseBytes(h0) ^ h0);
        final int h2 = h0 ^ h1 - seed;
        final int h3;
        if (((h2 | 0x47123f4) ^ h2 & 0x35e) >= 16) {
            final int t = 74523636 + (Integer.lowestOneBit(h2) ^ 0x47123f4);
            h3 = t + (Integer.rotateLeft(t, seed & 31) - (a ^ t));
        } else {
            h3 = 0x47123f4 ^ seed + h1 - (74523636 >> (h1 & 31));
        }
        // h3 - h3 is 0, so h4 equals h2.
        final int h4 = h2 + (h3 - h3);
        final int h5 = h4 - h1 * h4;
        // Parsed as (rotr(h5, h1 & 31) + (h1 with bits 0x1b8 cleared)) ^ (rotl(h3, 14) - h5),
        // since + and - bind tighter than ^ and (h1 | h1) is h1.
        return Integer.rotateRight(h5, h1 & 31) + (h1 & 0x1b8 ^ (h1 | h1)) ^ Integer.rotateLeft(h3, 14) - h5;
    }

    /** Counts how often each trimmed value with its hashed suffix recurs. */
    public Map<String, Integer> countLabels(final String[] x) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524116;
        int h2 = bits ^ 0x47125d4;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String raw = x[i];
            // Null counts as hash 0 and empty text; the string hash enters only at h2 below, so it
            // changes this key's suffix and the state for later keys.
            final int h = raw == null ? 0 : raw.hashCode();
            final int t = h2 + h1 * h0;
            h0 += h0 * t;
            final int u = t - (h1 + h0 + (seed + t));
            h1 += (u + u) * 23;
            // Four passes, j = 4 down to 1; the signed test on h0 shifted right by j picks between
            // adding a seed-derived term and subtracting u - j.
            for (int j = 4; j > 0; j--) {
                if (h0 >> (j & 31) <= 9) {
                    h1 += Integer.lowestOneBit(seed) ^ u ^ h1 - h1;
                } else {
                    h1 -= u - j;
                }
            }
            h2 = u ^ (h ^ h1);
            // Key layout and collisions as in countTrimmed.
            final String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 4) + h2 ^ h0) & 31);
            final Integer p = m.get(key);
            m.put(key, p == null ? 1 : p + 1);
        }
        return m;
    }

    /** Mix each input int with the running state; emit the state. */
    public int[] mixSequence(final int[] seq) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523670;
        int h2 = swapped ^ 0x4712416;
        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = seq[i];
            // The input enters here through h2 - v and, in the default arm, through h2 ^ v.
            h1 ^= h2 - v + (h0 + h0);
            switch (h2 * h1 & 3) {
                case 0:
                    h1 -= (h2 + h0) * 861 ^ ((h0 | h0) ^ h0 & 0x374);
                    break;
                case 1:
                    h0 ^= h2 ^ h1;
                    break;
                case 2:
                    h1 -= Integer.rotateRight(h1, h1 & 31);
                    break;
                default:
                    h0 = h2 ^ v;
            }
            // h0 shifted left by h1's low five bits, so up to 31 low bits of h2 are zero.
            h2 = h0 << (h1 & 31);
            h0 ^= Integer.rotateLeft(h2, seed & 31) ^ (Integer.reverseBytes(h2) ^ h2);
            // Slot i holds the mix after element i.
            out[i] = Integer.rotateLeft(h1, 28) ^ h0 ^ h2;
        }
        return out;
    }

    /** Transforms an array of doubles into a scaled array of doubles. */
    public double[] scaleDoubles(final double[] seq) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524317;
        int h2 = swapped ^ 0x471269d;
        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 pattern are used: 1.0 is 0x3FF0000000000000, so
            // it contributes 0, as do 2.0 and 0.5.
            final int bits = (int) Double.doubleToLongBits(seq[i]);
            final int shift = h0 & 31;
            if (h2 >> shift == h1) {
                final int t = h1 >>> shift ^ (h1 + h0) * 83;
                h2 = t + (t >>> shift);
            } else {
                h1 += Integer.rotateLeft(h2, h2 & 31);
            }
            h2 ^= (h2 ^ bits) - (Integer.bitCount(bits) ^ h2);
            switch (h1 >>> shift & 3) {
                case 0:
                    h2 -= h0 >> (h2 & 31);
                    break;
                case 1:
                    h1 = seed ^ h2;
                    break;
                default:
                    h0 -= Integer.rotateLeft(h2, seed & 31) ^ h0 - seed;
            }
            h0 = h0 - (h1 + seed ^ ((h2 | h2) ^ h2 & 0x313)) + ((seed | h2) ^ h2 & 0x376);
            // The input is multiplied by a factor in 1..128 and divided by |h2| + 1, at least 1;
            // converting h2 to double before Math.abs gives 2147483648.0 for Integer.MIN_VALUE.
            // Both factors are positive, so each input's sign, zero, infinity or NaN carries
            // through: 2.0 with factor 3 and h2 = -5 gives 6 / 6 = 1.0.
            out[i] = seq[i] * (((Integer.rotateLeft(h1, 11) ^ h0 ^ h2) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Groups mixed values into 4 hash buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> groupByTreeBucket(final int[] x) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74523963;
        int h2 = reversed ^ 0x471253b;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        // TreeMap orders keys ascending, so present buckets come out as 0, 1, 2, 3, unlike the
        // first-seen order of groupByBucket.
        final Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            final int v = x[i];
            final int t = h2 + (h2 + h2);
            // h0 ^ h0 is 0, so this leaves h0 unchanged.
            h0 -= h0 ^ h0;
            int u = h1 - ((Integer.reverse(seed) ^ t) - (h1 + t));
            // Three passes, j = 3 down to 1; the signed comparison of h0 * j with u decides
            // whether u or h0 changes.
            for (int j = 3; j > 0; j--) {
                if (h0 * j <= u) {
                    u = u * t + (t - seed);
                } else {
                    h0 = (u | j) ^ u & 0x38a;
                }
            }
            Integer.rotateLeft(t, h0 & 31);
            for (int k = 0; k < 4; k++) {
                h0 += (t + h0) * 923 ^ seed + h0;
            }
            h2 = t * t - (h0 + v);
            h1 = u ^ (Integer.bitCount(u) ^ h2);
            // Clearing the sign bit keeps the bucket in 0..3; lists again hold v ^ h2 in input
            // order.
            final int bucket = ((Integer.rotateLeft(h1, 31) + h2 ^ h0) & 0x7fffffff) % 4;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ h2);
        }
        return m;
    }

    /** Mixes each int, then selection-sorts the results. */
    public int[] sortAdjusted(final int[] x, final boolean descending) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74523819;
        int h2 = bits ^ 0x47124ab;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = x[i];
            final int t = h1 ^ (h2 ^ v);
            h0 = h0 * t ^ Integer.rotateRight(h2, h0 & 31);
            h1 = (t + h2) * 863 ^ h0 * h2;
            h2 = h2 + ((h1 + h2) * 599 - Integer.rotateRight(h0, h0 & 31)) - (h0 + h0) * 25;
            for (int j = 3; j >= 0; j--) {
                // h2 ^ h2 is 0, so the first arm runs for j = 3, 2, 1 and the second only for j =
                // 0, in that order.
                if ((h2 ^ h2) < j) {
                    h2 ^= (Integer.reverseBytes(v) ^ h2) - (h2 ^ v);
                } else {
                    h2 += Integer.rotateLeft(h2, seed & 31) + (h0 << (j & 31));
                }
            }
            // + binds tighter than ^, so each slot is (rotl(h1, 10) + h2) ^ h0 before sorting.
            out[i] = Integer.rotateLeft(h1, 10) + h2 ^ h0;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            final int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Transforms an array of doubles into a scaled array of doubles. */
    public double[] scaleDoubleSeries(final double[] v) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524012;
        int h2 = swapped ^ 0x471256c;
        final int n = v == null ? 0 : Math.min(v.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(v[i]);
            for (int j = 0; j < 4; j++) {
                final int t;
                // Four passes; a rotated h2 of 22 or less, any negative included, takes the first
                // arm.
                if (Integer.rotateLeft(h2, h0 & 31) <= 22) {
                    t = (Integer.bitCount(seed) ^ h2) + Integer.rotateRight(h1, bits & 31);
                } else {
                    // Zeroes h2, so after the XOR below h2 equals t = h1 >>> j.
                    h2 -= h2;
                    t = h1 >>> (j & 31);
                }
                h2 ^= t;
            }
            // h0 ^ h0 is 0; parsed as (h1 + (h1 + h0) * 799) ^ seed.
            h1 = h1 + ((h0 ^ h0) + (h1 + h0) * 799) ^ seed;
            h0 -= h1 >>> (seed & 31) ^ h0 * h2;
            // Same scaling rule as scaleDoubles: factor 1..128 over |h2| + 1, keeping each input's
            // sign.
            out[i] = v[i] * (((Integer.rotateLeft(h1, 21) + h2 ^ h0) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Buckets characters into an 11-slot histogram. */
    public int[] charHistogram(final String s) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74524503;
        int h2 = swapped ^ 0x4712757;
        final String in = s == null ? "" : s;
        final int n = Math.min(in.length(), 64);
        // Eleven counters, all zero for null or empty input.
        final int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            final char c = in.charAt(i);
            h2 -= h1 * h1 ^ (Integer.reverse(seed) ^ h2);
            switch (h1 - h2 & 3) {
                case 0:
                    h2 ^= h0 >>> (h2 & 31);
                    break;
                case 1:
                    // (h0 | h0) is h0, so the first term is h0 with bits 0x3b5 cleared; the
                    // character enters as h2 - c.
                    h0 = (h0 & 0x3b5 ^ (h0 | h0)) - (h2 - c);
                    break;
                default:
                    h1 ^= (h0 ^ h1) - (h1 - h1);
            }
            int t = h0 - (h0 * h0 ^ (h2 + h0) * 589);
            for (int j = 0; j < 2; j++) {
                t -= Integer.lowestOneBit(h2) ^ t;
                h1 ^= Integer.reverse(h1);
            }
            h0 = t & 0x123 ^ (c | t);
            // Each character adds a weight of 1 to 4, from h2's low two bits, to one of 11 slots;
            // clearing the sign bit keeps the index in 0..10. The slot totals therefore sum to
            // between n and 4n for n = min(length, 64).
            hist[((Integer.rotateLeft(h1, 2) + h2 ^ h0) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int from h = seed ^ x and a constant rotated right by x's low five bits; a signed
     * comparison against x itself chooses whether h and h1 are remixed or rot is doubled and
     * offset by h1. The result parses as x ^ h1 ^ h ^ (rotl(rot, 1) - h1), so x also enters the
     * output directly.
     */
    public int mixSingle(final int x) {
        int h = seed ^ x;
        final int h0 = Integer.reverse(h) ^ 0x4712766;
        int rot = Integer.rotateRight(74524518, x & 31);
        int h1 = h0 - (rot + h) * 619;
        if (((rot | h1) ^ rot & 0x1ae) <= x) {
            h = h * seed - (h1 + rot) * 217;
            h1 -= Integer.rotateRight(h, h & 31);
        } else {
            rot += rot + h1;
        }
        return x ^ h1 ^ h ^ Integer.rotateLeft(rot, 1) - h1;
    }

    /** Mixes two ints into one. */
    public int reduceMix(final int a, final int b) {
        int h = b ^ a ^ seed;
        // Parsed as reverse(h) ^ 0x4712446 ^ highestOneBit(h); for h = 0 both library calls return
        // 0, leaving just the constant.
        int h0 = Integer.reverse(h) ^ 0x4712446 ^ Integer.highestOneBit(h);
        int h1 = 74523718 - ((Integer.lowestOneBit(a) ^ h0) + (h + h0));
        // Two bits of h0 after an arithmetic shift by seed & 31 choose the arm; arm 0 XORs h0 with
        // h ^ h, which is 0, leaving it unchanged.
        switch (h0 >> (seed & 31) & 3) {
            case 0:
                h0 ^= h ^ h;
                break;
            case 1:
                h0 -= (seed + h) * 467 + ((h1 | h) ^ h1 & 0x348);
                break;
            case 2:
                h1 = h1 & 0x2d1 ^ (h1 | h0) ^ Integer.rotateLeft(h, seed & 31);
                break;
            case 3:
                h0 -= h0 ^ h;
                break;
            default:
                h = (Integer.reverseBytes(h0) ^ h1) + ((h1 | h0) ^ h1 & 0x2e2);
        }
        final int h2 = h1 + (seed ^ h0);
        // h2 is fixed in this loop and the first arm leaves h0 alone, so once that arm runs it
        // also runs on the second pass.
        for (int k = 0; k < 2; k++) {
            if ((Integer.lowestOneBit(h0) ^ h2) >= h0) {
                h = h2 >> (a & 31);
            } else {
                h0 ^= Integer.rotateLeft(h2, h2 & 31) - (seed ^ h2);
            }
        }
        return Integer.rotateLeft(h2, 11) + h0 ^ h;
    }

    /** Mixes up to 32 bytes under an extra seed. */
    public byte[] mixBytes(final byte[] v, final int seed) {
        // The parameter named seed shadows the field; it is XORed with this.seed to start h0, and
        // this.seed is spelled out wherever the field is meant.
        int h0 = seed ^ this.seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74523841;
        int h2 = bits ^ 0x47124c1;
        final int n = v == null ? 0 : Math.min(v.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = v[i];
            // b is a signed byte in -128..127, so h1 * b can be negative; the comparison is
            // signed.
            if (h1 * b >= h2) {
                final int t = h2 ^ (this.seed ^ h0 ^ (h0 + h2) * 677);
                h2 = t + (t + h0 ^ (t ^ b));
            } else {
                h0 = (h0 + h2) * 37;
            }
            h1 = ((h1 | h0) ^ h1 & 7) + (h1 - h1);
            // b & 31 keeps the shift in 0..31 even for negative bytes: -1 gives 31.
            final int shift = b & 31;
            h2 += (h1 >> shift) + h2 * h2;
            h0 -= (this.seed + h0) * 685 ^ h0 + h1;
            switch ((Integer.bitCount(b) ^ h2) & 3) {
                case 0:
                    h2 = (h1 | b) ^ h1 & 0x2be;
                    break;
                case 1:
                    h1 = h1 >>> shift ^ h1;
                    break;
                case 2:
                    h0 -= Integer.rotateRight(h0, shift);
                    break;
                default:
                    h1 = h2 - h1;
            }
            // The cast keeps only the low eight bits of the mix; output bytes line up with input
            // bytes by position and the array length is min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(h1, 15) - h2 ^ h0);
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived positive longs. */
    public long gcdBitsHash(final int a, final int b) {
        // Branch-free form of the gcd hashes: h3 and h2 give the gcd offsets and h4 joins the
        // final XOR.
        final int h = a ^ b ^ seed;
        final int h0 = Integer.bitCount(h) ^ 0x47124c2;
        final int h1 = h | 0x47124c2;
        final int h2 = 74523842 + ((Integer.bitCount(seed) ^ 0x47124c2) - (h1 >>> (a & 31))) + (h1 ^ a);
        final int h3 = h1 - ((h2 ^ 1) + (h0 + (h0 ^ h1 ^ (Integer.reverseBytes(h2) ^ h0)) ^ Integer.highestOneBit(h1)));
        final int h4 = (seed + h3) * 237 + (Integer.highestOneBit(a) ^ h2) - (h2 + h2);
        // As in gcdPairHash, both operands stay in 1..2147483904, and the sign-extended int makes
        // the high word of the result all zeros or all ones.
        final long l1 = Math.abs((long) a) + (h3 & 0xff) + 1L;
        final long l2 = Math.abs((long) b) + (h2 & 0xff) + 1L;
        return gcd(l1, l2) ^ (h3 ^ Integer.rotateLeft(h2, 12) + h4);
    }

    /** Yields up to 64 rounds of mixing, each as a 64-bit value. */
    public List<Long> longChain(final int v) {
        // v is both the round count and part of the start state: v = 3 gives three elements, v =
        // 100 gives 64 and a negative v an empty list.
        int h0 = this.seed ^ v;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524196;
        final int h2 = bits ^ 0x4712624;
        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            // h2 is fixed for the whole call, so only h0 and i move this choice between a product
            // and a rotation by i.
            final int t = h2 >>> (h2 & 31) >= h0 ? (h0 - ((h1 | h1) ^ h1 & 0x14e ^ this.seed + h2)) * h2
                    : Integer.rotateLeft(h2, i & 31);
            final int u = (h1 ^ this.seed) + (h1 + h1);
            h0 = t - h2 * u + (u * this.seed - (u + this.seed) * 891);
            // Arithmetic shift, so h1 keeps h0's sign.
            h1 = h0 >> (this.seed & 31);
            out.add((long) (Integer.rotateLeft(h1, 14) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /** Mixes each int, then selection-sorts the results. */
    public int[] sortWithMix(final int[] x, final boolean descending) {
        int h0 = seed;
        final int reversed = Integer.reverse(h0);
        int h1 = 74523684;
        int h2 = reversed ^ 0x4712424;
        final int n = x == null ? 0 : Math.min(x.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = x[i];
            for (int j = 0; j < 2; j++) {
                // h0 >> k equals h0 for a nonzero k only when h0 is 0 or -1, so the second arm,
                // which adds j, runs only then or when h2 & 31 is 0.
                if (h0 >> (h2 & 31) != h0) {
                    h0 -= (h2 | h1) ^ h2 & 0x3c6 ^ Integer.rotateRight(h1, v & 31);
                } else {
                    h0 = h0 + j + (h1 - h1);
                }
            }
            final int t = h1 ^ (h0 ^ h2) + Integer.rotateRight(h2, seed & 31);
            // Multiplies h2 by v + 1 in wrapping arithmetic, so v = -1 zeroes it.
            h2 += h2 * v;
            h1 = (h2 + h2) * 723 - (t ^ h0);
            h0 = (h0 + h0) * 583 ^ h0 - v;
            out[i] = Integer.rotateLeft(h1, 26) ^ h0 ^ h2;
        }
        // Same selection sort as sortMixedInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            final int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Hashes up to 64 characters under an extra seed. */
    public int hashTextSeeded(final String s, final int seed) {
        // The parameter seed shadows the field and is XORed with this.seed, so passing 0 starts
        // from the field alone; unlike hashStringSeeded, characters are read first to last.
        int h0 = seed ^ this.seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523658;
        int h2 = swapped ^ 0x471240a;
        final String safe = s == null ? "" : s;
        final int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(i);
            // Two passes, j = 1 then 0; the signed test h1 - j <= h0 chooses between updating h0
            // and h2.
            for (int j = 1; j >= 0; j--) {
                if (h1 - j <= h0) {
                    h0 = (h2 >>> (h0 & 31)) - (h0 ^ h2);
                } else {
                    h2 += Integer.reverse(h2) ^ h1;
                }
            }
            final int t = h1 ^ (h1 + h0) * 643;
            h0 ^= h2 - c ^ (Integer.bitCount(h0) ^ h2);
            h1 = t + (Integer.rotateLeft(h0, h0 & 31) - Integer.rotateLeft(h0, h2 & 31))
                    + (Integer.reverse(this.seed) ^ h0);
        }
        // Rotation of h1 by 26 XORed with the other two state words gives the hash.
        return Integer.rotateLeft(h1, 26) ^ h0 ^ h2;
    }

    /** Re-keys each entry as prefix + key + hashed hex suffix; values become strings. */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String pepper) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int h1 = 74524516;
        int h2 = bits ^ 0x4712764;
        final Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null pepper becomes the empty prefix.
        if (input == null) return out;
        final String p = pepper == null ? "" : pepper;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            final String kk = String.valueOf(e.getKey());
            final int h = kk.hashCode();
            // State runs across entries in the input map's iteration order, so one key's suffix
            // depends on the keys before it.
            h1 = (h2 << (h1 & 31)) - (h1 + seed);
            int mix = h0 ^ (h2 + h) * 469;
            final int t = h2 ^ h2 + h1;
            h2 = t + ((mix << (t & 31)) - ((seed | h1) ^ h1 & 0x222));
            Integer.bitCount(mix);
            Integer.rotateLeft(h2, seed & 31);
            for (int i = 0; i < 4; i++) {
                h2 ^= h2 + mix - (Integer.reverseBytes(seed) ^ h1);
            }
            for (int i = 4; i > 0; i--) {
                if (Integer.rotateLeft(h2, seed & 31) == mix) {
                    mix += h2 >>> (seed & 31) ^ h1 >> (h2 & 31);
                } else {
                    mix ^= mix << (seed & 31) ^ mix << (h2 & 31);
                }
            }
            h0 = h1 * h;
            // The new key is pepper + key + the unpadded hex of a 32-bit mix, one to eight digits.
            // If two entries produce the same new key, the later value replaces the earlier one
            // while the key keeps its first position in the LinkedHashMap.
            out.put(p + kk + Integer.toHexString(Integer.rotateLeft(h1, 18) - h2 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps the reversed text to printable characters from 32 to 95. */
    public String scrambleChars(final String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x4712650;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            // k is the same constant every round, so the rotl(k, 13) term of the output is fixed
            // too.
            final int k = 74524240;
            final int t = h0 + (k - c);
            int u = t ^ c * h1 + (h1 ^ t);
            // Integer.reverse(1) is 0x80000000, so the else arm runs only when u is 0x80000001.
            if ((Integer.reverse(1) ^ u) != 1) {
                h1 -= h1 << (h1 & 31);
            } else {
                u += seed ^ u ^ (h1 ^ u);
            }
            h0 = u - (u - seed + (u - h1));
            // The low six bits plus 32 give a printable character in 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 13) - h1 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /** Re-keys each entry as prefix + key + hashed hex suffix; values become strings. */
    public Map<String, String> hashKeys(final Map<String, String> input, final String pepper) {
        int h0 = seed;
        final int swapped = Integer.reverseBytes(h0);
        int h1 = 74523827;
        final int h2 = swapped ^ 0x47124b3;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String p = pepper == null ? "" : pepper;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String kk = String.valueOf(e.getKey());
            final int h = kk.hashCode();
            // Four passes recompute h1 from the fixed h2 rotated by h0 and update h0; the key's
            // hash enters only after this loop.
            for (int i = 0; i < 4; i++) {
                h1 = Integer.rotateLeft(h2, h0 & 31);
                h0 -= Integer.lowestOneBit(h2) ^ h0;
            }
            final int t = h0 + Integer.rotateLeft(h1, h1 & 31);
            h1 = (h1 ^ t * h + (h + h2)) - (t + h2) * 507;
            h0 = t + (t + t);
            // Same key layout and collision rule as rekeyMap, with a rotation of 12 and + in the
            // suffix mix.
            out.put(p + kk + Integer.toHexString(Integer.rotateLeft(h1, 12) + h2 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }
}
