/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and 2D int arrays into scrambled ints,
 * packed longs, arrays, token lists, weighted bucket tallies and labelled counts, all seeded by
 * the public seed field. Every method works alone: it reads only its arguments and seed, carries
 * running state in locals usually named out, key and inter from one element to the next, and
 * returns a newly built result. Methods can therefore be called in any order, and the same input
 * with the same seed always gives the same output. Inputs are capped at 32 array elements, 64
 * characters, 64 generated values or 16 by 16 cells, and null inputs count as empty. All int
 * arithmetic wraps on overflow without error.
 */
package hashing20;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Alternative utility providing many different mixing operations for ints/strings/collections.
public final class MixingHasher2 {
    /**
     * Every method reads this value, so assigning a new one changes all later results at once.
     * Many methods also use it as a shift or rotation amount through seed & 31. With the initial
     * value that amount is 7.
     */
    public int seed = 801159;
    public final long salt;

    /**
     * Only salt is assigned here. seed keeps its field initializer, so every new instance gives
     * identical results until a caller reassigns seed.
     */
    public MixingHasher2() {
        salt = 400637084L;
    }

    /**
     * Combines two ints into a 64-bit value folded with their mixed GCD.
     */
    public long hashPair(int a, int b) {
        // hashPair copies the seed into s once and uses only s afterwards, so one seed value
        // applies throughout this call.
        int s = seed;
        int mix = a ^ b ^ s;
        int k = Integer.bitCount(mix) ^ 0x17E1402D;
        int w = mix + (400637997 - k);

        // Additive operators bind tighter than ^, so this reads as k ^ ((reverseBytes(w) ^ k) + (k
        // + s) * 795).
        int h = k ^ (Integer.reverseBytes(w) ^ k) + (k + s) * 795;
        int t = 400637997;

        // Four fixed rounds. t is rotated by the low five bits of w and reduced by an arithmetic
        // shift of itself. h then absorbs a rotation of t keyed by s, so h depends on the t of
        // every round.
        for (int i = 0; i < 4; i++) {
            t = t ^ (Integer.rotateRight(t, w & 31) - (t >> (t & 31)));
            h = h + (Integer.rotateLeft(t, s & 31) ^ ((w + h) * 977));
        }

        // Parsed as h ^ (...) ^ ((w * t) - (w + a)), because * and - bind tighter than ^.
        int u = h ^ ((t + h) * 137 ^ (Integer.bitCount(h) ^ h)) ^ w * t - (w + a);
        int z = w + (Integer.highestOneBit(w) ^ w ^ ((t | a) ^ (t & 0x2B3)));

        // a is widened to long before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative. Adding a mask of 0..255 plus 1 makes aa and bb at least 1, which
        // guarantees the Euclidean loop below ends.
        long aa = Math.abs((long) a) + ((z & 255)) + 1L;
        long bb = Math.abs((long) b) + ((t & 255)) + 1L;
        // Euclid's algorithm leaves the greatest common divisor of aa and bb in aa. Example: aa =
        // 16, bb = 24 becomes (24, 16), then (16, 8), then (8, 0), so aa ends as 8. The result is
        // at most 2147483904, so it fits below bit 32.
        while (bb != 0L) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }

        // The parenthesised int is sign-extended when it is XORed into the long, so a negative
        // value flips all 32 upper bits of the gcd, while a non-negative one changes only the low
        // 32 bits.
        return aa ^ (z ^ (Integer.rotateLeft(t, 25) - u));
    }

    /**
     * Mixes an int array into a derived int array of the same length (max 32).
     */
    public int[] mixInts(int[] values) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13D9C;
        int inter = 400637340;
        // A null array gives a zero-length result, and only the first 32 elements are mixed. The
        // output length always equals this capped count.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The rotation amount seed & 31 is the same for every element, so key changes here
            // only through its own bits.
            key = key ^ (Integer.rotateRight(key, seed & 31));
            // inter * key wraps, so the branch follows the sign of the 32-bit product, not of the
            // true product.
            if (inter * key > 4) {
                inter = Integer.rotateRight(inter, inter & 31) + (key - seed);
                out = out ^ ((inter << (key & 31)) - (key - v));
            } else {
                key = key + ((out >>> (v & 31)) + (key ^ inter));
            }
            out = out + (key >> (v & 31));
            // j counts down from 4 to 1 and is compared with the signed rotated value of out. Any
            // negative or small rotated out folds out into inter; larger values add key * key into
            // key.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(out, seed & 31) <= j) {
                    inter = inter ^ out;
                } else {
                    key = key + (key * key);
                }
            }
            inter = (inter + inter) * 321;
            key = key + key;
            inter = inter - (inter * seed - (key ^ seed));
            // Each entry depends on all earlier elements through out, key and inter. Changing
            // values[0] can therefore change every entry, while changing the last element changes
            // only the last entry.
            result[i] = out ^ (Integer.rotateLeft(inter, 14) + key);
        }
        return result;
    }

    /**
     * Scales a double array by mixed hash factors, capping at 32 entries.
     */
    public double[] scaleDoubles(double[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13F80;
        int inter = 400637824;
        // Null gives an empty array, and at most 32 values are scaled.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Doubles whose low
            // mantissa bits are all zero, such as 2.0, give bits = 0 and reach the output only
            // through the multiplication on the last line of the loop.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // out * out wraps and can be negative, so a large out can still pass the < 30 test.
            if (out * out < 30) {
                out = out - (out >> (out & 31));
                out = out - (out - inter);
            } else {
                inter = inter - Integer.rotateLeft(key, bits & 31);
            }
            // The loop body runs exactly once per element, with j = 0.
            for (int j = 0; j < 1; j++) {
                if (out - seed != key) {
                    out = out ^ (seed * out);
                } else {
                    key = (inter ^ out) - (key ^ Integer.lowestOneBit(inter));
                }
            }
            int diff = out - inter;
            key = key - ((inter | bits) ^ (inter & 866) ^ diff);
            inter = (inter ^ diff + (key >>> (bits & 31)) ^ out) + bits * key;
            // Masking with 127 and adding 1 puts factor between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(inter, 14) ^ out ^ key) & 127) + 1.0;
            // The divisor is built in double, so key = Integer.MIN_VALUE gives 2147483648.0, and
            // the divisor is always at least 1.0. Example: value 2.0 with factor 3.0 and key -5
            // gives 2.0 * 3.0 / 6.0 = 1.0. Zero input stays zero, and NaN or infinite input stays
            // NaN or infinite.
            scaled[i] = values[i] * factor / (Math.abs((double) key) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces prefix-folded hashes for each element in the array.
     */
    public long[] prefixHashes(int[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13CA8;
        int inter = 400637096;
        // Null input gives an empty array; at most 32 prefix values are produced.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[len];
        long prefix = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            key = key + (out * seed - (seed ^ inter));
            // Four rounds fold out and a rotation of key into inter. out and key do not change
            // inside the loop.
            for (int j = 0; j < 4; j++) {
                inter = inter + ((inter | out) ^ (inter & 233)) - Integer.rotateLeft(key, out & 31);
            }
            int shifted = out + ((out << (inter & 31)) + (key - seed));
            int reduced = inter - ((inter >>> (seed & 31)) + inter * v);
            // Parsed as shifted ^ ((key - shifted) + v * key), since additive operators bind
            // tighter than ^.
            out = shifted ^ key - shifted + v * key;
            inter = (reduced & 265 ^ (reduced | out)) - ((key | seed) ^ key & 316);
            // The cast applies to the parenthesised int, and the shift by 32 moves it into the
            // upper half, leaving the lower 32 bits zero.
            long high = (long) (Integer.rotateLeft(inter, 7) - key ^ out) << 32;
            // Masking with 4294967295L stops sign extension. inter = -1 becomes 4294967295 instead
            // of all 64 bits set, so the two halves never overlap.
            long low = ((long) inter) & 4294967295L;
            // prefix is the XOR of every per-element value so far. hashes[i] ^ hashes[i - 1]
            // recovers element i's own packed value, and hashes[0] is the first one.
            prefix = prefix ^ (high ^ low);
            hashes[i] = prefix;
        }
        return hashes;
    }

    /**
     * Hashes a string into 16 hash buckets derived from the seed.
     */
    public int[] hashToBuckets(String text) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13E4E;
        // Null is read as an empty string, which leaves all sixteen buckets at zero.
        String t = text == null ? "" : text;
        // Only the first 64 characters are hashed.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        int limit = len;
        for (int i = 0; i < len; i++) {
            // Characters are read from index limit - 1 down to 0, so the capped text is processed
            // last character first. For "abc" the order is c, b, a.
            char c = t.charAt(limit - 1 - i);
            int base = (key + out) * 797;
            int u = base + (base + c) * 279;
            // Multiplication binds tighter than &, so the selector is ((out + u) * 21) & 3, a
            // value from 0 to 3. Case 3 changes out instead of u.
            switch ((out + u) * 21 & 3) {
                case 0:
                    u = u + (((u >>> (c & 31)) - Integer.rotateLeft(u, u & 31)));
                    break;
                case 1:
                    u = u - (u + c) * 675;
                    break;
                case 2:
                    u = u ^ (Integer.rotateRight(out, out & 31) - (u >> (seed & 31)));
                    break;
                case 3:
                    out = out ^ ((seed + key) * 479);
                    break;
                default:
                    u = u + (seed * key);
                    break;
            }
            // Four rounds feed u into out and key. At j = 0, u * j is zero, so key gains nothing
            // in the first round.
            for (int j = 0; j < 4; j++) {
                out = out ^ (out - key + (u + out));
                key = key + (u * j);
            }
            out = out - (out - c - (out + key) * 33);
            key = key ^ (key - key);
            // Clearing the sign bit keeps b non-negative, so b % 16 lies in 0..15. Without the
            // mask, b = -5 would give -5 % 16 = -5. With it, -5 becomes 2147483643, which lands in
            // bucket 11.
            int b = (Integer.rotateLeft(u, 18) - key ^ out) & 2147483647;
            // Each character adds a weight of 1 to 4 taken from the low two bits of key. Bucket
            // totals are therefore weights, not counts, and their sum lies between len and 4 *
            // len.
            buckets[b % 16] = buckets[b % 16] + ((key & 3) + 1);
        }
        return buckets;
    }

    /**
     * Splits a string into tokens based on hash boundaries.
     */
    public List<String> splitByHash(String text) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13D56;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split, and any later characters are dropped.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int limit = len;
        for (int i = 0; i < len; i++) {
            // Characters are consumed from the end of the capped text backwards, so each token
            // holds its characters in reverse order. Joining all tokens gives the first 64
            // characters reversed. For "abcd" with a cut after two characters, the tokens are "dc"
            // and "ba".
            char c = t.charAt(limit - 1 - i);
            // out ^ out is zero, so acc starts at 0 for each character and the test below is
            // simply whether key is negative.
            int acc = out ^ out;
            int shifted = out >> (c & 31);
            if (key + acc < acc) {
                int reduced = key - (((key | acc) ^ key & 36) + (shifted + key));
                key = reduced + (Integer.bitCount(reduced) ^ reduced);
            } else {
                shifted = shifted - (Integer.reverseBytes(shifted) ^ key);
            }
            key = key - ((shifted | c) ^ (shifted & 647));
            out = shifted ^ (shifted * c ^ shifted * acc);
            // The selector is the low two bits of the wrapped product key * seed. The default
            // branch handles the value 3.
            switch ((key * seed) & 3) {
                case 0: acc = acc + ((key | out) ^ (key & 352)); break;
                case 1:
                    out = Integer.rotateLeft(out, out & 31) - ((key | c) ^ (key & 384));
                    break;
                case 2: acc = acc + (acc << (seed & 31)); break;
                default:
                    out = ((acc | acc) ^ (acc & 748)) - ((key | c) ^ (key & 979));
                    break;
            }
            int joined = acc - ((this.seed + out) * 307 - (key ^ out));
            // The append happens before the boundary test, so every token emitted here has at
            // least one character.
            builder = builder.append(c);
            // A cut is made when the low bit of ((rotateLeft(joined, 23) + key) ^ out) is 0, so
            // the current character ends its token.
            if (((Integer.rotateLeft(joined, 23) + key ^ out) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushing the remainder keeps the trailing characters. Empty or null text yields an empty
        // list, never an empty-string token.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Generates up to 64 synthetic 64-bit values using the seed and length.
     */
    public List<Long> generateLongs(int count) {
        // The raw count enters the start state before clamping. count = 100 and count = 64 both
        // give 64 values, but different ones.
        int out = seed ^ count;
        int key = Integer.bitCount(out) ^ 0x17E13FB5;
        int inter = 400637877;
        List<Long> values = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped. count = -3 gives no
        // values; count = 10 gives ten.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // len - 1 - i counts down from len - 1 to 0, so the branch choice mixes the remaining
            // index with out.
            switch ((out + (len - 1 - i)) & 3) {
                case 0:
                    // out appears on both sides of the XOR and cancels, so out becomes
                    // lowestOneBit(len - 1 - i) ^ bitCount(seed) and its previous value is
                    // discarded.
                    out = out ^ (Integer.lowestOneBit(len - 1 - i) ^ out ^ Integer.bitCount(seed));
                    break;
                case 1:
                    key = (out >>> (inter & 31)) - (seed * out);
                    break;
                case 2: key = inter + key; break;
                default:
                    out = out ^ ((out + inter) * 721 + (out ^ key));
                    break;
            }
            int mix = inter ^ (Integer.lowestOneBit(out) ^ out);
            int spread = mix + (Integer.reverseBytes(mix) ^ mix);
            key = key - spread * out;
            // key - key is zero and spread - (spread - key) is key, so inter takes the value of
            // key here.
            inter = spread - (spread - key - (key - key));
            for (int j = 0; j < 3; j++) {
                if (inter + inter == 23) {
                    out = out + (seed + key);
                } else {
                    inter = key + out - (out - key);
                }
            }
            // The upper half is rotateLeft(inter, 6) ^ out ^ key. The lower half is inter read as
            // unsigned, so the two never overlap.
            long prefix = (long) (Integer.rotateLeft(inter, 6) ^ out ^ key) << 32;
            long suffix = ((long) inter) & 4294967295L;
            values.add(prefix ^ suffix);
        }
        return values;
    }

    /**
     * Mixes an int array and sorts the result with an insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int out = Integer.reverseBytes(seed) ^ 0x17E13F14;
        int key = 400637716;
        // Null gives an empty array; at most 32 values are mixed and sorted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            // d is the running key minus the input, so the output holds mixed values, not the
            // inputs themselves.
            int d = key - values[i];
            for (int j = 0; j < 1; j++) {
                // The loop body runs once. d * key wraps, so the branch follows the 32-bit
                // product.
                if (d * key <= key) {
                    key = Integer.rotateRight(out, d & 31);
                } else {
                    key = key ^ (d + seed);
                }
            }
            int mixed = d + (seed ^ key);
            // Parsed as (rotateLeft(key, 23) + out) ^ mixed.
            result[i] = Integer.rotateLeft(key, 23) + out ^ mixed;
        }
        // Insertion sort over the mixed values. Each entry is lifted out, and earlier entries that
        // are larger (or smaller, when descending) shift one slot right. Example, ascending [3, 1,
        // 2]: 1 moves ahead of 3, giving [1, 3, 2], then 2 moves ahead of 3, giving [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int cur = result[i];
            int j = i - 1;
            // The comparison is strict, so the loop stops at an equal value. Equal entries keep
            // their relative order, and already-sorted input does no shifting.
            while (j >= 0 && (descending ? result[j] < cur : result[j] > cur)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = cur;
        }
        return result;
    }

    /**
     * Hashes a sequence of 64-bit values using internal mixing.
     */
    public long hashLongs(long[] values) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13E62;
        int inter = 400637538;
        // Null gives the empty case; only the first 32 longs are folded into the state.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long packed = values[i];
            // XORing the high 32 bits onto the low 32, the same fold Long.hashCode uses, lets
            // every bit of the long reach the int state.
            int bits = (int) (packed ^ (packed >>> 32));
            int step = key + (out + inter) * 681;
            int rolled = out + ((out | step) ^ out & 443);
            // inter is updated before the rotation loop, so all four rotations below use the new
            // inter.
            inter = inter ^ (step + step) * 817;
            for (int j = 0; j < 4; j++) {
                // Four rounds each add the arithmetically shifted inter and rotate right by inter
                // & 31. inter is fixed during the loop.
                rolled = Integer.rotateRight(rolled + (inter >> (seed & 31)), inter & 31);
            }
            // Shift binds tighter than ^, so this is step ^ (step << (bits & 31)).
            int spread = step ^ step << (bits & 31);
            // The sum wraps, so this is not simply spread <= 0: a large positive spread that
            // overflows past bits also takes this branch.
            if (spread + bits <= bits) {
                out = spread + inter ^ Integer.rotateLeft(rolled, seed & 31) + (rolled + spread) * 71;
            } else {
                out = (inter | spread) ^ inter & 977;
            }
            key = spread - (seed + spread) * 589;
        }
        // For null or empty input the loop is skipped, and the result depends only on seed. The
        // cast applies to the parenthesised int, which is shifted by 32 and XORed with the
        // unsigned lower half.
        return (long) (Integer.rotateLeft(inter, 7) - key ^ out) << 32 ^ ((long) inter & 4294967295L);
    }

    /**
     * Generates up to 64 mixed 64-bit values using another transformation pass.
     */
    public List<Long> generateMixedLongs(int count) {
        int out = seed ^ count;
        int key = Integer.bitCount(out) ^ 0x17E13F06;
        int inter = 400637702;
        List<Long> values = new ArrayList<>();
        // Counts below zero give an empty list and counts above 64 are capped, while the raw count
        // still shapes the start state.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // index runs from len - 1 down to 0 and is mixed into step, probe and out.
            int index = len - 1 - i;
            int step = inter - ((inter + index) * 929 - ((key | inter) ^ key & 208));
            int probe = key + index;
            // Three rounds with j = 3, 2, 1. probe is rebuilt from out and step unless probe *
            // probe wraps to exactly out, in which case step changes instead.
            for (int j = 3; j > 0; j--) {
                if (probe * probe == out) {
                    step = seed * probe ^ (out + seed) * 839;
                } else {
                    probe = (out + step) * 63 + (Integer.lowestOneBit(j) ^ out);
                }
            }
            key = Integer.rotateLeft(probe, step & 31) - (out + step);
            // shift is reused both in the unsigned shift below and in case 2, so both use the same
            // five key bits.
            int shift = key & 31;
            out = ((key | index) ^ key & 594) - (key >>> shift);
            // step ^ step is zero, so inter becomes step - (reverse(seed) ^ step).
            inter = step + ((step ^ step) - (Integer.reverse(seed) ^ step));
            switch ((out + key) & 3) {
                case 0:
                    out = out ^ (key - seed - (index + key));
                    break;
                case 1:
                    out = out + (index + key ^ (Integer.lowestOneBit(out) ^ key));
                    break;
                case 2: inter = (out >> shift) + inter * out; break;
                default:
                    out = (inter + key) * 773 + Integer.rotateLeft(out, out & 31);
                    break;
            }
            // The upper half is (rotateLeft(inter, 10) + key) ^ out. The lower half is inter
            // masked to unsigned.
            long prefix = (long) (Integer.rotateLeft(inter, 10) + key ^ out) << 32;
            long suffix = ((long) inter) & 4294967295L;
            values.add(prefix ^ suffix);
        }
        return values;
    }

    /**
     * Produces an incremental rolling hash sequence for the input array.
     */
    public long[] rollingHashes(int[] values) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13D4F;
        int inter = 400637263;
        // Null gives an empty array; at most 32 rolling values are produced.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[len];
        long cumulative = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(inter, 15);
            int step = ((out + seed) * 717 ^ rotated) - (seed + key) * 743;
            int sum = step + key;
            int spread = key - (sum * 473 + sum);
            // Parsed as step + ((spread - inter) ^ (bitCount(step) ^ 0x17E13D4F)).
            int folded = step + (spread - inter ^ (Integer.bitCount(step) ^ 0x17E13D4F));
            out = folded - ((Integer.highestOneBit(value) ^ spread) - (folded + folded) * 607);
            // Each of the four passes overwrites out from spread and seed alone. After the loop,
            // out depends only on spread as it stood at the start of the final pass. j runs from 3
            // down to 0 as the rotation amount.
            for (int j = 3; j >= 0; j--) {
                out = (spread >> (seed & 31)) + 801274526;
                spread = spread ^ (Integer.rotateLeft(spread, j & 31) + 400637192);
            }
            // out - out is zero and binds tighter than ^, so key becomes 0x17E13D4F ^ value.
            key = 0x17E13D4F ^ value ^ out - out;
            long high = (long) (Integer.rotateLeft(inter, 5) - key ^ out) << 32;
            long low = ((long) inter) & 4294967295L;
            // cumulative is a wrapping 64-bit sum, so hashes[i] - hashes[i - 1] gives element i's
            // packed value back. Sums past Long.MAX_VALUE wrap to negative.
            cumulative += (high ^ low);
            hashes[i] = cumulative;
        }
        return hashes;
    }

    /**
     * Combines two ints into a mixed int value.
     */
    public int combineInts(int a, int b) {
        int x = (a ^ b ^ seed);
        int y = Integer.reverse(x) ^ 0x17E13EAA;
        Integer.reverse(y);
        // Two identical rounds. y and seed do not change inside the loop, so x loses the same
        // amount twice.
        for (int i = 0; i < 2; i++) {
            x = x - (Integer.reverse(400637610) ^ y ^ seed * y);
        }

        // Parsed as x - (((x + a) * 289) ^ ((400637610 + x) * 665)).
        x = (x - ((x + a) * 289 ^ (400637610 + x) * 665));
        int rotated = Integer.rotateRight(400637610, 10);
        // (y | y) ^ (y & 822) equals y with the bits set in 822 cleared. It is subtracted after
        // the product terms.
        int z = x - (400637610 * x + (y + a) * 903) - ((y | y) ^ (y & 822));
        // Parsed as (rotateLeft(rotated - (a ^ z), 24) + y) ^ z.
        return Integer.rotateLeft(rotated - (a ^ z), 24) + y ^ z;
    }

    /**
     * Combines two ints into a 64-bit value mixed with the seed.
     */
    public long combineLongs(int a, int b) {
        int mix = (a ^ b ^ seed);
        // Additive operators bind first, so this is (bitCount term - mix - (mix ^ 0x17E13F71)) ^
        // (rotateRight(mix, a & 31) - mix * a).
        int key = (Integer.bitCount(mix) ^ 0x17E13F71) - mix - (mix ^ 0x17E13F71)
                ^ Integer.rotateRight(mix, a & 31) - mix * a;
        int inter = 400637809 + ((mix ^ a) - (key - key));
        // The test compares the wrapped 32-bit product with mix, not the true product.
        if (seed * key == mix) {
            int t = key + (mix ^ inter);
            key = t - (t * t - (inter << (mix & 31)));
        } else {
            mix = mix ^ Integer.bitCount(inter);
        }
        int fold = inter - ((mix >> (mix & 31)) - mix * inter);
        // Same gcd setup as hashPair. Both operands are widened before Math.abs and are at least
        // 1, so Euclid's loop ends with the gcd in aa.
        long aa = Math.abs((long) a) + ((mix & 255)) + 1L;
        long bb = Math.abs((long) b) + ((fold & 255)) + 1L;
        while (bb != 0L) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        // Parsed as aa ^ (mix ^ (rotateLeft(fold, 4) + key)), with the int sign-extended before
        // the XOR.
        return aa ^ (mix ^ Integer.rotateLeft(fold, 4) + key);
    }

    /**
     * Converts an input string into a mixed printable ASCII string.
     */
    public String hashToPrintable(String text) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13CA7;
        int inter = 400637095;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        // Scratch array reused for every character. All four slots are written before they are
        // read, so nothing carries over between characters through it.
        int[] buffer = new int[4];
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, and each one yields exactly one output character.
            char c = t.charAt(i);
            inter = inter + (inter + out) * 655;
            int shifted = key >> (seed & 31);
            int shift = c & 31;
            // Parsed as out ^ (shifted + rotateLeft(inter, shift)); the shift amount comes from
            // the low five bits of the character.
            int start = out ^ shifted + Integer.rotateLeft(inter, shift);
            buffer[0] = key ^ inter;
            buffer[1] = start + start;
            buffer[2] = Integer.rotateRight(key, shift);
            buffer[3] = (start * inter);

            for (int j = 0; j < 4; j++) {
                inter = inter ^ (buffer[j] * key);
            }
            // The loop expression below does not read key, and start, inter and c do not change
            // inside it, so key ends equal to that expression.
            key = seed + start;
            for (int j = 0; j < 3; j++) {
                key = (start * inter ^ ((inter | c) ^ inter & 532)) * start;
            }
            out = start - (key ^ inter);
            // The low six bits plus 32 give a character from 32 (space) to 95 (underscore). Output
            // length equals the capped input length.
            int printable = ((Integer.rotateLeft(inter, 4) - key ^ out) & 63) + 32;
            sb.append((char) printable);
        }
        return sb.toString();

    }

    /**
     * Hashes a string into 7 buckets using a different transformation.
     */
    public int[] hashToBuckets7(String text) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13EC9;
        int inter = 400637641;
        String t = text == null ? "" : text;
        // Only the first 64 characters are hashed; null or empty text leaves all seven buckets at
        // zero.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // The low two bits pick a branch: 0 updates inter, 1 updates out with shifts of key,
            // and 2 or 3 add a multiple of key to out.
            int pivot = (Integer.highestOneBit(out) ^ key) & 3;
            if (pivot == 0) {
                inter = inter ^ (((key | out) ^ (key & 194)));
            } else if (pivot == 1) {
                out = out + (key >>> (key & 31) ^ Integer.rotateLeft(key, out & 31));
            } else {
                out = out + ((key + key) * 323);
            }
            // inter - inter is zero, so base is the current inter.
            int base = inter - (inter - inter);
            int step = base - (out * base + (key + key) * 841);
            int rot = Integer.reverse(out) ^ step;
            inter = seed ^ key;
            // Rotating key by the character's low five bits and comparing signed decides whether
            // inter and out are rebuilt from rot or out becomes key ^ inter.
            if (Integer.rotateLeft(key, c & 31) >= 14) {
                inter = Integer.rotateLeft(key, rot & 31);
                out = rot - (c + rot) * 969;
            } else {
                out = key ^ inter;
            }
            // Clearing the sign bit keeps b % 7 in 0..6. Example: -5 masks to 2147483643, which
            // falls in bucket 4.
            int b = (Integer.rotateLeft(inter, 1) ^ out ^ key) & 2147483647;
            // Each character adds a weight from 1 to 4, so the bucket sum lies between len and 4 *
            // len.
            buckets[b % 7] = buckets[b % 7] + ((key & 3) + 1);
        }
        return buckets;
    }

    /**
     * Splits a string at hash transitions with a different gate pattern.
     */
    public List<String> splitAtHash(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13FD9;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int limit = len;
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped text backwards, so tokens hold
            // reversed runs, and joining them gives the first 64 characters reversed.
            char c = t.charAt(limit - 1 - i);
            key = key - ((Integer.highestOneBit(c) ^ key) + (key - c));
            out = out ^ ((Integer.bitCount(seed) ^ out) + (Integer.bitCount(out) ^ 0x17E13FD9));
            for (int j = 0; j < 2; j++) {
                out = out - (key + key);
            }
            // key ^ (key ^ out) equals out, so key takes the value of out here.
            key = key ^ (key ^ out);
            builder = builder.append(c);
            // A cut is made when the low two bits of (rotated constant + key) ^ out are zero. The
            // rotated constant is fixed, so only key and out decide.
            if (((Integer.rotateLeft(400637913, 15) + key ^ out) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The leftover characters become a final token, so every character appears in exactly one
        // token.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

 /**
     * Applies a per-int mixing step.
     */
    public int mixInt(int value) {
        int v = value ^ seed;
        int bits = Integer.bitCount(v) ^ 0x17E13E4B;
        // key is built from the bit count of v and a seed-based product, independent of v's other
        // bits.
        int key = bits - (400637515 + seed) * 497;
        int inter = v & 705 ^ (seed | v);
        inter = inter + (Integer.reverseBytes(inter) ^ key);
        int tail;
        // The value shifted by inter & 31 is compared signed, so a shift that moves a one into the
        // sign bit always takes the else branch.
        if (inter << (inter & 31) > 400637515) {
            inter = inter ^ (seed | 0x17E13E4B);
            tail = 400637515 - Integer.rotateRight(key, key & 31);
        } else {
            tail = 400637515 * inter + ((inter | inter) ^ inter & 611);
        }
        // key ^ key is zero, so acc is inter minus ((inter | key) ^ (inter & 612)).
        int acc = inter - (((inter | key) ^ inter & 612) - (key ^ key));
        // key >> (key & 31) is an arithmetic shift, so a negative key shifts in ones and drop
        // keeps wrapping arithmetic on the full value.
        int drop = key - (key >> (key & 31));
        for (int i = 0; i < 3; i++) {
            // Parsed as (acc - ((drop + acc) ^ ((acc | drop) ^ (acc & 805)))) ^ (tail ^ drop),
            // repeated three times with drop and tail fixed.
            acc = acc - (drop + acc ^ ((acc | drop) ^ acc & 805)) ^ (tail ^ drop);
        }
        // Parsed as acc ^ (rotateLeft(tail, 11) - drop).
        return acc ^ Integer.rotateLeft(tail, 11) - drop;
    }

    /**
     * Applies a custom byte-mixing pass with a 32-item cap.
     */
    public byte[] mixBytes(byte[] input, int extra) {
        // extra is XORed with seed, so the same bytes with different extra values give different
        // output.
        int out = extra ^ seed;
        int key = Integer.bitCount(out) ^ 0x17E13E84;
        int inter = 400637572;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended in int arithmetic. (byte) 0x80 is -128, so b & 31 is 0 and
            // Integer.highestOneBit(b) is Integer.MIN_VALUE.
            byte b = input[i];
            // Every shift and rotate amount comes from the low five bits of out, inter, key or the
            // byte.
            out = (out ^ ((key + inter) * 817 - Integer.rotateLeft(out, out & 31))) - ((inter >>> (key & 31)) + (key >>> (b & 31)));
            Integer.lowestOneBit(out);
            for (int j = 0; j < 3; j++) {
                // Three rounds of inter ^= inter + key, with key fixed.
                inter = inter ^ (inter + key);
            }
            switch ((inter + seed) & 3) {
                case 0:
                    key = key - (key * inter);
                    break;
                case 1:
                    out = out ^ (Integer.lowestOneBit(b) ^ key);
                    break;
                case 2: out = out + ((out + key) * 785 + (key >> (seed & 31))); break;
                case 3: key = key + (Integer.lowestOneBit(inter) ^ key); break;
                default:
                    out = out + ((seed * out) + (inter - inter));
                    break;
            }
            // out appears twice in the XOR chain and cancels, so folded = inter ^ b ^
            // highestOneBit(b).
            int folded = inter ^ (b ^ out ^ (Integer.highestOneBit(b) ^ out));
            int spread = folded ^ key + key - (folded - folded);
            inter = spread ^ (spread + key) * 327 - (key >>> (spread & 31));
            // The cast keeps only the low eight bits of the mixed int. Output length equals the
            // capped input length, at most 32.
            mixed[i] = (byte) (Integer.rotateLeft(inter, 3) + key ^ out);
        }
        return mixed;
    }

    /**
     * Converts a string into a stream of printable ASCII characters.
     */
    public String hashToLetters(String text) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13FAF;
        int inter = 400637871;
        String t = text == null ? "" : text;
        // Only the first 64 characters produce output; null or empty text returns an empty string.
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // out - out is zero, so mixed is key ^ rotateLeft(out, seed & 31).
            int mixed = key ^ (Integer.rotateLeft(out, seed & 31) ^ out - out);
            if ((Integer.reverse(out) ^ mixed) < inter) {
                mixed = (mixed ^ out - c) + (out >> (c & 31));
            } else {
                inter = (inter - ((this.seed + inter) * 693));
            }
            // inter - inter is zero and binds tighter than ^, so out becomes rotateRight(inter,
            // seed & 31).
            out = inter - inter ^ Integer.rotateRight(inter, seed & 31);
            int doubled = out + out;
            int scaled = doubled * 137;
            // Together these lines make inter = 549 * out with wrapping. Example: out = 2 gives
            // doubled 4, scaled 548, and inter 548 + 2 + 548 = 1098.
            inter = scaled + (out + scaled);
            key = mixed + doubled;
            // The low six bits plus 32 give one character from 32 to 95 for each input character.
            int letter = ((Integer.rotateLeft(inter, 3) ^ out ^ key) & 63) + 32;
            sb.append((char) letter);
        }
        return sb.toString();
    }

 /**
     * Generates up to 64 mixed 64-bit values with a rotation-driven pass.
     */
    public List<Long> generateTaggedLongs(int count) {
        int out = seed ^ count;
        Integer.reverse(out);
        List<Long> values = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped; the raw count is
        // already folded into out.
        int len = Math.min(64, Math.max(0, count));
        int inter = 400638044;
        for (int i = 0; i < len; i++) {
            int doubled = out + out;
            // Parsed as ((out | i) ^ (out & 10)) + doubled * 581, so the loop index itself enters
            // the state.
            int acc = ((out | i) ^ out & 10) + doubled * 581;
            int step = out - (seed * inter + doubled);
            // Two rounds: acc grows by step + i, and then step loses a rotation of inter, so the
            // second round uses the reduced step.
            for (int j = 0; j < 2; j++) {
                acc = acc + (step + i);
                step = step - Integer.rotateRight(inter, inter & 31);
            }
            int twice = inter + inter;
            // Parsed as step ^ (twice * 961 + acc * i). At i = 0, the acc term drops out.
            out = step ^ twice * 961 + acc * i;
            inter = (inter & 966 ^ (inter | i)) + twice;
            // The upper half is acc ^ rotateLeft(inter, 24) ^ out; the lower half is inter masked
            // to unsigned.
            long pair = (long) (acc ^ (Integer.rotateLeft(inter, 24) ^ out)) << 32 ^ ((long) inter & 4294967295L);
            values.add(pair);
        }
        return values;
    }

  /**
     * Generates longs with rotation steps based on the mixer state.
     */
    public List<Long> generateRotatedLongs(int count) {
        int out = seed ^ count;
        int key = Integer.reverse(out) ^ 0x17E13EAB;
        int inter = 400637611;
        List<Long> values = new ArrayList<>();
        // The result has between 0 and 64 values regardless of how large or negative count is.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // out ^ out ^ (out + key) is out + key, so step is inter + out + key.
            int step = inter + (out ^ out ^ out + key);
            for (int j = 0; j < 4; j++) {
                // Four rounds. The signed comparison of the rotated step against out picks between
                // adding a seed bit count and subtracting out * out, both of which wrap.
                if (Integer.rotateRight(step, step & 31) <= out) {
                    out = out + (Integer.bitCount(seed) ^ out);
                } else {
                    out = out - (out * out);
                }
            }
            inter = (step & 916 ^ (step | out)) - (key - seed);
            out = out + ((out + inter) * 25 ^ (out + key) * 693);
            // The selector is the low two bits of key - seed, which case 2 changes for the next
            // element.
            switch ((key - seed) & 3) {
                case 0:
                    // (inter - inter) ^ (inter + i) is inter + i, so inter becomes 2 * inter + i.
                    inter = inter + (inter - inter ^ inter + i);
                    break;
                case 1:
                    inter = inter + (Integer.rotateRight(out, inter & 31)
                            + (Integer.reverse(key) ^ inter));
                    break;
                case 2: key = key + seed * out; break;
                case 3: inter = Integer.rotateRight(inter, key & 31); break;
                default:
                    out = out + (((key | inter) ^ key & 61) - Integer.rotateRight(key, i & 31));
                    break;
            }
            // The upper half is (rotateLeft(inter, 29) - key) ^ out; the lower half is inter
            // unsigned.
            long pair = (long) (Integer.rotateLeft(inter, 29) - key ^ out) << 32 ^ ((long) inter & 4294967295L);
            values.add(pair);
        }
        return values;
    }

    /**
     * Folds an int pair into a long hash with different rotation logic.
     */
    public long foldPairLong(int a, int b) {
        int out = a ^ b ^ seed;
        int key = Integer.bitCount(out) ^ 0x17E13ED7;
        // Parsed as 0x17E13ED7 ^ (out + seed + 400637655 * a).
        int inter = 0x17E13ED7 ^ out + seed + 400637655 * a;
        int k = inter + (inter ^ key ^ (out + seed) * 109);
        // The low two bits of k ^ seed choose one rewrite of k or key before the gcd step.
        switch ((k ^ seed) & 3) {
            case 0:
                k = k + ((k << (key & 31)) - (Integer.highestOneBit(seed) ^ key));
                break;
            case 1: k = key - a; break;
            case 2:
                key = key - (Integer.rotateLeft(k, key & 31) ^ Integer.rotateRight(key, key & 31));
                break;
            // Parsed as (out + a) ^ (out - seed).
            case 3: k = out + a ^ out - seed; break;
            default:
                key = key ^ ((out | key) ^ out & 854);
                break;
        }
        int x = key ^ (Integer.lowestOneBit(k) ^ k);
        int w = out - ((Integer.highestOneBit(a) ^ k) + (k + x));
        // w and k each contribute their low eight bits plus 1 to the gcd operands. Both operands
        // are at least 1, so the loop ends.
        long aa = Math.abs((long) a) + ((w & 255)) + 1L;
        long bb = Math.abs((long) b) + ((k & 255)) + 1L;
        while (bb != 0L) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        // The gcd is XORed with the sign-extended int w ^ (rotateLeft(k, 14) + x).
        return aa ^ (w ^ Integer.rotateLeft(k, 14) + x);
    }

    /**
     * Folds an int pair into a long hash with an alternate fold strategy.
     */
    public long foldPairGcd(int a, int b) {
        // The XOR of both inputs and seed is bit-reversed before the constant is mixed in, so a's
        // high bits move to out's low bits.
        int out = Integer.reverse(a ^ b ^ seed) ^ 0x17E13D9C;
        // Shift binds tighter than ^, so c = (out + 400637340) ^ (400637340 >>> (out & 31)).
        int c = out + 400637340 ^ 400637340 >>> (out & 31);
        int inter = 0x17E13D9C ^ (400637340 >>> (c & 31)) + (seed + 400637340);
        for (int i = 0; i < 4; i++) {
            // inter ^ inter is zero, so the test is inter >= 0. inter is unchanged on that branch,
            // so once it is non-negative every remaining round takes the first branch.
            if ((inter ^ inter) <= inter) {
                out = out ^ (c - a);
            } else {
                inter = inter - seed * inter;
            }
        }
        int u = out ^ Integer.rotateLeft(out, a & 31) - ((c | a) ^ c & 223);
        // This simplifies to v = seed + inter - c.
        int v = inter - (c + inter - (seed + inter));
        for (int i = 0; i < 2; i++) {
            // Two rounds. Each keeps the bits of u set in 712, XORs in seed | u, and adds
            // highestOneBit(c) ^ v.
            u = (u & 712 ^ (seed | u)) + (Integer.highestOneBit(c) ^ v);
        }
        // c and v feed the gcd operands through their low eight bits plus 1, so both operands are
        // at least 1.
        long aa = Math.abs((long) a) + ((c & 255)) + 1L;
        long bb = Math.abs((long) b) + ((v & 255)) + 1L;
        while (bb != 0L) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        return aa ^ (u ^ (Integer.rotateLeft(v, 7) ^ c));
    }

  /**
     * Splits a string based on mixed weighting and chunk thresholds.
     */
    public List<String> splitByMix(String text) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13D50;
        int inter = 400637264;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split, and they are read front to back, so joining the
        // tokens reproduces that prefix in order.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            inter = inter - ((inter + out) * 547 - (out ^ key));
            // The loop body runs once per character.
            for (int j = 0; j < 1; j++) {
                switch ((out + out) * 213 & 3) {
                    case 0:
                        inter = inter + ((inter ^ c) - (inter >> (c & 31)));
                        break;
                    case 1: inter = inter + (key * out); break;
                    case 2:
                        out = key - this.seed - (inter + inter) * 461;
                        break;
                    default:
                        out = out - (Integer.highestOneBit(c) ^ inter);
                        break;
                }
            }
            // Arithmetic shift of inter by out & 31, subtracted from out after the switch.
            out = out - (inter >> (out & 31));
            int spread = (((inter | c) ^ (inter & 767)) - (this.seed + inter));
            key = spread + (spread + spread) * 893;
            builder = builder.append(c);
            // A cut is made when the low two bits of ((rotateLeft(inter, 24) - key) ^ out) are
            // zero.
            if (((Integer.rotateLeft(inter, 24) - key ^ out) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form the final token, so no character is lost and no token
        // is empty.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

   /**
     * Mixes bytes with a seeded offset using different step patterns.
     */
    public byte[] mixByteSeeded(byte[] input, int extra) {
        // extra XOR seed seeds out, so extra changes the whole output stream.
        int out = extra ^ seed;
        int key = Integer.bitCount(out) ^ 0x17E13DAE;
        int inter = 400637358;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int j = 0; j < 3; j++) {
                // Parsed as (inter - (out << (key & 31))) + ((out | j) ^ (out & 992)), over three
                // rounds with j = 0, 1, 2.
                inter = inter - (out << (key & 31)) + ((out | j) ^ (out & 992));
            }
            // The byte is sign-extended before b | out, so a negative byte sets all upper bits of
            // that term.
            key = key ^ ((key >> (out & 31)) ^ ((b | out) ^ (out & 169)));
            inter = inter + Integer.rotateLeft(key, key & 31);
            // The cast keeps the low eight bits of (rotateLeft(inter, 22) + key) ^ out.
            mixed[i] = (byte) (Integer.rotateLeft(inter, 22) + key ^ out);
        }
        return mixed;
    }

    /**
     * Transforms int array into a second mixed array with capped length.
     */
    public int[] transformInts(int[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13CBB;
        int inter = 400637115;
        // Null gives an empty array; only the first 32 values are transformed.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // inter + value wraps, so a large positive value can overflow into a negative sum and
            // take the else branch.
            if (inter + value > key) {
                out = out - (inter + key);
                inter = (inter + inter - value);
            } else {
                // This simplifies to (highestOneBit(out) ^ inter) - out.
                out = (out - ((out + out) - (Integer.highestOneBit(out) ^ inter)));
            }
            inter = (inter - key);
            // Parsed as (inter - (out >>> (seed & 31))) ^ (seed ^ out).
            inter = inter - (out >>> (seed & 31)) ^ (seed ^ out);
            key = (((inter | out) ^ (inter & 547)) + Integer.rotateLeft(out, out & 31));
            // Parsed as (rotateLeft(inter, 10) + key) ^ out; each entry depends on all earlier
            // values through the state.
            mixed[i] = (Integer.rotateLeft(inter, 10) + key ^ out);
        }
        return mixed;
    }

 /**
     * Hashes a 2D array by flattening rows and columns.
     */
    public long hashRows(int[][] rows) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13D28;
        int inter = 400637224;
        // At most 16 rows and 16 cells per row are read, so at most 256 values. Rows may have
        // different lengths.
        int rlen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rlen; r++) {
            int[] row = rows[r];
            // A null row is skipped without touching the state, so it hashes the same as a row
            // that is absent.
            if (row == null) {
                continue;
            }
            int clen = Math.min(row.length, 16);
            for (int c = 0; c < clen; c++) {
                // rows[r][c] is the same element as row[c].
                int value = rows[r][c];
                int step = inter - seed + (out >>> (inter & 31));
                key = key + (key - value ^ (inter ^ key));
                // Two rounds that rewrite inter from key's bit count and step, with step fixed.
                for (int j = 0; j < 2; j++) {
                    if ((step + step) * 823 != 24) {
                        inter = inter + ((Integer.bitCount(key) ^ step) - (inter + inter));
                    } else {
                        inter = inter ^ (step * j - (step - key));
                    }
                }
                // out combines an unsigned shift of inter, a rotation of key by the cell's low
                // five bits, and step.
                out = (inter >>> (key & 31)) - Integer.rotateRight(key, value & 31) + step;
            }
        }
        // Null input, no rows or only null rows give a value that depends only on seed.
        return (long) (Integer.rotateLeft(inter, 22) ^ out ^ key) << 32 ^ ((long) inter & 4294967295L);
    }

 /**
     * Mixes a single int using a fixed compact routine.
     */
    public int mixValue(int value) {
        int v = seed ^ value;
        // key is recomputed inside the loop below from v alone, so its starting value here is
        // overwritten.
        int key = Integer.reverse(v) ^ 0x17E13F89;
        for (int j = 0; j < 3; j++) {
            Integer.highestOneBit(key);
            key = 400637833 * v;
        }
        // Rotating by v & 31 uses the low five bits of seed ^ value.
        int rotated = Integer.rotateLeft(key, v & 31);
        // rotated ^ rotated is zero, so inter equals rotated.
        int inter = rotated - (rotated ^ rotated);
        // Parsed as (rotateLeft(400637833, 12) - key) ^ (inter + (((key | value) ^ (key & 888)) -
        // (inter - value))).
        return Integer.rotateLeft(400637833, 12) - key ^ inter + (((key | value) ^ key & 888) - (inter - value));
    }

    /**
     * Hashes a string with seed offset and an alternate hash folding.
     */
    public int hashStringSeeded(String text, int extra) {
        // extra is XORed with seed, so the same text with different extra values gives different
        // hashes.
        int out = extra ^ seed;
        int key = Integer.reverseBytes(out) ^ 0x17E14044;
        int inter = 400638020;
        String t = text == null ? "" : text;
        // Only the first 64 characters are read, front to back.
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int slot = inter ^ c;
            int pivot = inter ^ Integer.highestOneBit(slot);
            // This branch runs only when rotating slot by its own low five bits gives exactly the
            // character code.
            if (Integer.rotateLeft(slot, slot & 31) == c) {
                int reduced = out - ((Integer.reverseBytes(out) ^ slot) + ((slot | slot) ^ slot & 539));
                out = reduced + pivot + (reduced ^ Integer.reverseBytes(slot));
            } else {
                // slot - slot is zero, so out loses pivot ^ c.
                out = out - ((pivot ^ c) - (slot - slot));
            }
            switch ((pivot ^ pivot) & 3) {
                case 0:
                    slot = slot - (seed * out - (Integer.reverseBytes(out) ^ slot));
                    break;
                case 1: pivot = (pivot | out) ^ (pivot & 447); break;
                case 2:
                    out = out << (c & 31) ^ out;
                    break;
                default:
                    slot = (slot * pivot) + (Integer.lowestOneBit(c) ^ slot);
                    break;
            }
            // inter becomes pivot - (pivot * pivot + (slot + pivot) * 659), with wrapping.
            inter = (pivot - (pivot * pivot + (slot + pivot) * 659));
            int folded = (out + out) * 687 ^ (inter ^ out) ^ slot;
            key = folded - (seed ^ folded);
        }
        // Parsed as (rotateLeft(inter, 31) - key) ^ out. For empty text, the result depends only
        // on seed and extra.
        return (Integer.rotateLeft(inter, 31) - key ^ out);
    }

    /**
     * Produces a chained mixing of bytes with optional overriding steps.
     */
    public byte[] mixBytesChained(byte[] input, int extra) {
        int out = extra ^ seed;
        int key = Integer.bitCount(out) ^ 0x17E13DFE;
        int inter = 400637438;
        // Null gives an empty array; at most 32 bytes are mixed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // inter cancels in the XOR, so key gains lowestOneBit(b) ^ out. For (byte) -128,
            // lowestOneBit is 128.
            key = key + (Integer.lowestOneBit(b) ^ inter ^ (inter ^ out));
            inter = Integer.rotateLeft(inter, out & 31) ^ Integer.bitCount(seed);
            // Four rounds toggle inter by seed, so afterwards inter is back to its value on entry.
            // Because key ^ key is zero, out ends as (seed + inter) * 313.
            for (int j = 0; j < 4; j++) {
                inter = inter ^ seed;
                out = (seed + inter) * 313 ^ (key ^ key);
            }
            // The value with out's lowest set bit cleared is compared signed against key.
            if ((Integer.lowestOneBit(out) ^ out) > key) {
                key = key + (key - key - ((key | out) ^ key & 374));
                key = key + (((out * key) - (key - seed)));
            } else {
                inter = inter - (Integer.highestOneBit(b) ^ inter);
            }
            // The cast keeps the low eight bits of (rotateLeft(inter, 10) - key) ^ out.
            mixed[i] = (byte) (Integer.rotateLeft(inter, 10) - key ^ out);
        }
        return mixed;
    }

  /**
     * Combines a 2D array into a long hash using row and cell steps.
     */
    public long hashCells(int[][] rows) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13F58;
        int inter = 400637784;
        // At most 16 rows of at most 16 cells are read, and null rows are skipped.
        int rlen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rlen; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int clen = Math.min(row.length, 16);
            for (int c = 0; c < clen; c++) {
                int value = rows[r][c];
                Integer.reverse(value);
                Integer.lowestOneBit(seed);
                // Four rounds XOR key with its own bit count, so key changes only in its low bits.
                for (int j = 0; j < 4; j++) {
                    key = key ^ Integer.bitCount(key);
                }
                // x = out * (1 - value), with wrapping. A cell value of 1 makes x zero.
                int x = out - out * value;
                // The raw cell value is added to inter before the rounds below.
                inter = inter + value;
                for (int j = 0; j < 4; j++) {
                    if (key - key >= 17) {
                        x = x ^ x;
                    } else {
                        inter = inter ^ (((inter | key) ^ inter & 698) - (Integer.reverseBytes(x) ^ x));
                    }
                }
                // (x | x) is x, so this reduces to out = x & 815, which keeps only the bits of x
                // set in 815.
                out = x ^ ((x | x) ^ x & 815);
            }
        }
        // Parsed as ((long) ((rotateLeft(inter, 9) + key) ^ out) << 32) ^ unsigned inter.
        return (long) (Integer.rotateLeft(inter, 9) + key ^ out) << 32 ^ ((long) inter & 4294967295L);
    }

 /**
     * Generates mixed int values by repeatedly chaining operations.
     */
    public int[] chainInts(int[] values) {
        int key = Integer.reverse(seed) ^ 0x17E13E3C;
        int inter = 400637500;
        // Null gives an empty array; at most 32 values are chained.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Since a + b = (a ^ b) + 2 * (a & b), span = 2 * (key & inter) and is always even.
            // Example: key 6 and inter 3 give 9 - 5 = 4 = 2 * 2.
            int span = key + inter - (inter ^ key);
            inter = inter - ((key >>> (span & 31)) - (key << (value & 31)));
            for (int j = 0; j < 1; j++) {
                // The loop body runs once, with j = 0.
                if ((inter + seed) * 699 >= span) {
                    key = key - Integer.rotateLeft(key, seed & 31);
                } else {
                    // j is 0 here and highestOneBit(0) is 0, so top is key and span becomes
                    // bitCount(seed).
                    int top = Integer.highestOneBit(j) ^ key;
                    span = Integer.bitCount(seed) ^ key ^ top;
                }
            }
            // Parsed as ((span + span) * 917) ^ rotateLeft(span, inter & 31) ^ span.
            int spread = (span + span) * 917 ^ Integer.rotateLeft(span, inter & 31) ^ span;
            // spread ^ spread is zero, so result = spread - (reverseBytes(spread) ^ spread).
            int result = spread + ((spread ^ spread) - (Integer.reverseBytes(spread) ^ spread));
            for (int j = 0; j < 3; j++) {
                // Three rounds. Each rotates result right by its own low five bits and subtracts
                // key + inter.
                result = Integer.rotateRight(result, result & 31) - (key + inter);
            }
            mixed[i] = result ^ Integer.rotateLeft(inter, 25) ^ key;
        }
        return mixed;
    }

  /**
     * Hashes strings and counts the occurrences with mixed labeling.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13F97;
        int inter = 400637847;
        // Null gives an empty map; at most 32 strings are counted, and null elements are allowed.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // Null elements hash as 0 and get an empty prefix. Equal strings share h, but their
            // labels can still differ, because the state moves on between elements.
            int h = value == null ? 0 : value.hashCode();
            // Three rounds, with j = 3, 2, 1. Each either rebuilds inter or adds shifts of key and
            // inter to out, depending on a rotation of inter.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(inter, key & 31) != out) {
                    inter = inter + inter ^ (out ^ key);
                } else {
                    out = out + (key >> (out & 31) ^ inter << (j & 31));
                }
            }
            Integer.rotateRight(inter, seed & 31);
            // inter is reset from out - seed for each string, which drops the values the rounds
            // left in inter.
            inter = out - seed;
            key = inter >> (h & 31);
            // zero is always 0, so the first branch runs exactly when h is positive.
            int zero = inter ^ inter;
            if (zero < h) {
                int t = out ^ key - inter;
                out = t ^ (key * inter ^ t + key);
            } else {
                out = out + zero;
            }
            // The label is the trimmed string followed by one or two lowercase hex digits for a
            // value from 0 to 31. Different inputs can meet on one label: "a" with suffix 1f and
            // "a1" with suffix f both give "a1f".
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(inter, 19) ^ out ^ key) & 31);
            // A missing label stores 1; an existing one stores its count plus one. The
            // LinkedHashMap keeps labels in order of first appearance.
            Integer count = freq.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            freq.put(label, next);
        }
        return freq;
    }

    /**
     * Applies a list of rounds to the int input using the seed.
     */
    public int mixRounds(int value) {
        int v = value ^ seed;
        int key = Integer.bitCount(v) ^ 0x17E13FD7;
        int inter = 400637911;
        for (int j = 0; j < 1; j++) {
            // Parsed as v - (((inter | v) ^ (inter & 435)) + (reverse(value) ^ inter)). It runs
            // once.
            v = v - (((inter | v) ^ inter & 435) + (Integer.reverse(value) ^ inter));
            inter = Integer.rotateLeft(inter, inter & 31);
        }
        // base depends only on key, which itself depends only on the bit count of value ^ seed.
        int base = key + Integer.rotateLeft(key, key & 31);

        for (int j = 0; j < 3; j++) {
            // Three rounds. The first branch is taken only when lowestOneBit(seed) ^ v equals base
            // exactly.
            if ((Integer.lowestOneBit(seed) ^ v) == base) {
                inter = inter - (v ^ inter);
            } else {
                v = v - (inter - j - ((base | v) ^ base & 792));
            }
        }
        // XOR with the lowest set bit clears that bit. Example: base 12 (binary 1100) gives 8, and
        // base 0 stays 0.
        int low = Integer.lowestOneBit(base) ^ base;
        Integer.rotateRight(base, v & 31);
        // Parsed as ((seed + low) * 361) ^ ((low + v) * 983).
        int spread = (seed + low) * 361 ^ (low + v) * 983;
        // Parsed as (rotateLeft(low, 13) - spread) ^ v.
        return Integer.rotateLeft(low, 13) - spread ^ v;
    }

    /**
     * Hashes a string into 7 buckets using an alternate mixing path.
     */
    public int[] hashToBuckets7b(String text) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13DE5;
        int inter = 400637413;
        String t = text == null ? "" : text;
        // Only the first 64 characters are hashed, front to back.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // inter ^ inter is zero, so p is the current inter.
            int p = inter + (inter ^ inter);
            int shift = c & 31;
            // The selector rotates out by the character's low five bits. Values 2 and 3 both go to
            // the default branch.
            switch (Integer.rotateRight(out, shift) & 3) {
                case 0:
                    key = (key ^ out) + (Integer.highestOneBit(this.seed) ^ out);
                    break;
                case 1:
                    // (out | out) ^ (out & 310) is out with the bits set in 310 cleared.
                    key = key - ((out | out) ^ (out & 310));
                    break;
                default:
                    out = out ^ (out ^ out);
                    break;
            }
            Integer.rotateLeft(key, shift);
            Integer.highestOneBit(key);
            for (int j = 0; j < 3; j++) {
                // out is added and then subtracted again, so each round sets out to (seed ^ p) +
                // key.
                out += (this.seed ^ p) + (key - out);
            }
            int zero = key - key;
            // zero is 0, so key becomes out * 95 + (c + p) * 607.
            key = zero ^ (out + zero) * 95 + (c + p) * 607;
            inter = p + (key << (this.seed & 31));
            // Masking the sign bit keeps the index in 0..6. Each character adds a weight from 1 to
            // 4.
            buckets[((Integer.rotateLeft(inter, 13) - key ^ out) & 2147483647) % 7] += ((key & 3) + 1);
        }
        return buckets;
    }

  /**
     * Splits a string using mask patterns derived from mixer output.
     */
    public List<String> splitByMask(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13D83;
        int inter = 400637315;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int limit = len;
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so tokens hold reversed runs of the capped text.
            char c = t.charAt(limit - 1 - i);
            int shift = key & 31;
            // Parsed as out ^ ((inter >> shift) - (key + key)).
            int step = out ^ (inter >> shift) - (key + key);
            // This simplifies to spread = -(c + key * step).
            int spread = step - (step + c + key * step);
            out = spread ^ key - inter - (spread - key);
            // The selector is out shifted left by seed & 31, masked to two bits. When seed & 31 is
            // 2 or more, those bits are zero and case 0 is chosen; the initial seed gives a shift
            // of 7.
            switch ((out << (seed & 31)) & 3) {
                case 0:
                    key = key + ((out - inter) ^ (out >> (seed & 31)));
                    break;
                case 1:
                    key = key + ((key ^ out) ^ Integer.rotateLeft(key, out & 31));
                    break;
                case 2: inter = out + inter - (inter >>> shift); break;
                default:
                    key = key + (Integer.rotateRight(out, shift) ^ Integer.rotateLeft(out, out & 31));
                    break;
            }
            // Parsed as key ^ inter ^ (key + key).
            int folded = key ^ inter ^ key + key;
            key = folded + folded ^ (seed + inter) * 733;
            builder = builder.append(c);
            // Masking with 7 means a cut is made only when the low three bits of the mixed value
            // are all zero.
            if (((Integer.rotateLeft(inter, 29) + key ^ out) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last partial token is kept, so every character of the capped text appears in the
        // output.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

 /**
     * Alternate int/int combiner with different mixing weights.
     */
    public int combineIntsAlt(int a, int b) {
        int x = (a ^ b ^ seed);
        int y = Integer.reverse(x) ^ 0x17E13F90;
        int z = 400637840;
        // x + x * x equals x * (x + 1), a product of consecutive integers, so it stays even even
        // after wrapping.
        int taugg = ((x + x * x) * (400637840));
        taugg = taugg + ((400637840 + taugg) * 975);
        // Three rounds mix y into z. taugg does not change here, and (taugg | taugg) ^ (taugg &
        // 867) is taugg with the bits set in 867 cleared.
        for (int i = 0; i < 3; i++) {
            z = z ^ ((y + z) * 535 ^ ((taugg | taugg) ^ (taugg & 867)));
        }
        // z drops by seed + y in each of the four rounds, 4 * (seed + y) in total, while taugg
        // absorbs its own byte reversal and y.
        for (int i = 0; i < 4; i++) {
            z = (z - (seed + y));
            taugg += Integer.reverseBytes(taugg) ^ y ^ (y - taugg);
        }
        // Parsed as taugg ^ (rotateLeft(z, 23) - y).
        return taugg ^ (Integer.rotateLeft(z, 23) - y);
    }

    /**
     * Converts a string into printable ASCII characters using an alternate mix.
     */
    public String hashToLettersAlt(String text) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E1406D;
        int inter = 400638061;
        String t = text == null ? "" : text;
        // Only the first 64 characters produce output characters.
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int diff = out - (inter ^ key);
            // Parsed as inter ^ (((diff | inter) ^ (diff & 692)) + seed * inter).
            int mixed = inter ^ ((diff | inter) ^ diff & 692) + seed * inter;
            int candidate;
            // The comparison is signed, and the branch sets candidate and, in the first case, also
            // grows mixed by a rotation keyed on the character.
            if ((Integer.highestOneBit(mixed) ^ diff) > mixed) {
                candidate = diff + (diff << (mixed & 31) ^ ((key | key) ^ key & 347));
                mixed = mixed + Integer.rotateLeft(mixed, c & 31);
            } else {
                candidate = diff ^ ((c | key) ^ key & 657);
            }
            // mixed and seed are fixed in the loop, so key gains 4 * (reverse(seed) ^ mixed), with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                key = key + (Integer.reverse(seed) ^ mixed);
            }
            out = candidate - (mixed ^ seed);
            // Unsigned shift, so inter is non-negative unless seed & 31 is 0.
            inter = out >>> (seed & 31);
            // The low six bits plus 32 give a character from 32 to 95.
            int letter = ((Integer.rotateLeft(inter, 25) - key ^ out) & 63) + 32;
            sb.append((char) letter);
        }
        return sb.toString();
    }

  /**
     * Splits a string on seed-derived boundaries.
     */
    public List<String> splitBySeed(String text) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13D91;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int limit = len;
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped text backwards, so each token is a
            // reversed run.
            char c = t.charAt(limit - 1 - i);
            int p = key + (out + out) * 429;
            int rot = out + (out ^ Integer.highestOneBit(c));
            // This simplifies to out = rot + seed + 400637329.
            out = rot - (rot - this.seed - (400637329 + rot));
            for (int j = 0; j < 1; j++) {
                // This simplifies to out + c - p - p * p, since the constants cancel.
                out = out - (400637329 - c + (p - 400637329)) - p * p;
            }
            Integer.rotateLeft(p, p & 31);
            // key is reset to the same rotated constant for every character, so from the second
            // character on, p depends only on out.
            key = Integer.rotateRight(400637329, 17);
            builder = builder.append(c);
            // Masking with 4 tests only bit 2, so a cut is made whenever that bit of the mixed
            // value is clear.
            if (((Integer.rotateLeft(400637329, 28) + key ^ out) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters after the last cut form a final token.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

 /**
     * Hashes a string into 7 buckets using a second alternate mix.
     */
    public int[] hashToBuckets7c(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E1405B;
        int inter = 400638043;
        String t = text == null ? "" : text;
        // Only the first 64 characters are hashed, front to back.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int mix;
            // The signed value is compared against the character code, so a negative key-based
            // value always takes the first branch.
            if (((key | this.seed) ^ (key & 46)) <= c) {
                out = out - (inter * inter - (key + inter));
                // out - out is zero, so mix = key + (inter - c).
                mix = key + (out - out ^ inter - c);
            } else {
                mix = ((out | this.seed) ^ (out & 252)) - Integer.rotateRight(out, inter & 31);
            }
            int folded = inter ^ ((out | out) ^ out & 139 ^ out - c);
            // Parsed as folded ^ (out << (folded & 31)).
            inter = folded ^ out << (folded & 31);
            key = mix - ((mix + out) * 913 - (inter + c) * 453) - c * inter;
            out = out ^ (Integer.rotateLeft(inter, inter & 31) + (inter + out));
            // Clearing the sign bit keeps b % 7 in 0..6, and each character adds a weight from 1
            // to 4.
            int b = (Integer.rotateLeft(inter, 25) ^ out ^ key) & 2147483647;
            buckets[b % 7] = buckets[b % 7] + ((key & 3) + 1);
        }
        return buckets;
    }

    /**
     * Generates longs that rotate state around a focal int using a masked loop.
     */
    public List<Long> generateShiftedLongs(int count) {
        int out = seed ^ count;
        int key = Integer.reverse(out) ^ 0x17E13E31;
        int inter = 400637489;
        List<Long> values = new ArrayList<>();
        // Negative counts give no values and counts above 64 are capped, while the raw count is
        // already in out.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // index counts down from len - 1 to 0 and enters out and inter below.
            int index = len - 1 - i;
            // The selector keeps inter's bits outside 767, folds in key, and takes the low two
            // bits.
            switch (((inter | key) ^ (inter & 767)) & 3) {
                case 0: inter = out + out; break;
                case 1: key = key + (Integer.reverseBytes(seed) ^ out); break;
                case 2: out = out + (out ^ key); break;
                case 3: key = key ^ (out - seed); break;
                default:
                    key = (key ^ (Integer.bitCount(seed) ^ key));
                    break;
            }
            // The product wraps, so the branch follows the sign of the 32-bit result.
            if (((key + inter) * 33) >= 0) {
                out = out ^ (inter - out - (out + index));
            } else {
                key = (seed * inter);
            }
            inter = inter + (Integer.reverse(index) ^ out);
            key = key ^ (out >>> (seed & 31));
            // A single shift amount from key's low five bits rotates inter left and out right.
            int shift = key & 31;
            int rotated = Integer.rotateLeft(inter, shift);
            out = Integer.rotateRight(out, shift) ^ rotated;
            // The upper half is (rotateLeft(inter, 17) - key) ^ out; the lower half is inter
            // unsigned.
            long pair = (long) (Integer.rotateLeft(inter, 17) - key ^ out) << 32 ^ ((long) inter & 4294967295L);
            values.add(pair);
        }
        return values;
    }

    /**
     * Hashes a long array with a second internal transformation.
     */
    public long hashLongsAlt(long[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13ECC;
        int inter = 400637644;
        // Null gives the empty case, where the result depends only on seed; only the first 32
        // longs are read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long packed = values[i];
            // The high and low halves of the long are XORed into one int, so every bit of the long
            // reaches the state.
            int bits = (int) (packed ^ (packed >>> 32));
            // inter becomes 2 * inter - bits, with wrapping.
            inter = inter + (inter - bits);
            key = key - (this.seed * key - ((bits | out) ^ out & 646));
            // This simplifies to out = inter.
            out = out + (inter - out);
            for (int j = 0; j < 3; j++) {
                // Parsed as out ^ ((seed + out) * 181). Three rounds interleave it with key
                // updates that read the new out.
                out = out ^ (this.seed + out) * 181;
                key = key ^ (out * inter - (inter ^ key));
            }
        }
        return (long) (Integer.rotateLeft(inter, 24) + key ^ out) << 32 ^ ((long) inter & 4294967295L);
    }

    /**
     * Groups ints into 16 buckets based on mixed values.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
        int out = seed;
        int key = 0x17E14037 ^ Integer.bitCount(out);
        // Null gives an empty map; at most 32 values are grouped.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are visited last to first, so the map's key order reflects the first bucket
            // hit in that reversed order.
            int v = values[len - 1 - i];
            int base = (Integer.highestOneBit(v) ^ out) - (Integer.lowestOneBit(out) ^ out);
            key = Integer.rotateRight(base, key & 31);
            int probe = Integer.rotateLeft(key, base & 31) ^ (base ^ out);
            for (int j = 0; j < 2; j++) {
                // The signed rotated probe is compared with 26 to choose between rewriting probe
                // and rewriting key.
                if (Integer.rotateLeft(probe, j & 31) < 26) {
                    probe = probe - (probe + key - Integer.rotateRight(probe, out & 31));
                } else {
                    key = key - (((seed | key) ^ key & 206) + out * out);
                }
            }
            int mixed = out ^ v;
            out = out ^ (key * mixed ^ mixed);
            // Clearing the sign bit before % 16 gives a bucket from 0 to 15.
            int idx = ((Integer.rotateLeft(mixed, 12) + key ^ out) & 2147483647) % 16;
            // The bucket's list is created on first use, and the LinkedHashMap keeps buckets in
            // order of creation.
            List<Integer> arr = groups.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(idx, arr);
            }
            // The stored entry is v ^ key, not v, so each input occurrence appears once as a
            // masked value.
            arr.add(v ^ key);
        }
        return groups;
    }

    /**
     * Splits a string into chunks at hash-derived boundaries.
     */
    public String[] splitWords(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E1401F;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so tokens hold reversed runs and the returned
            // array follows that reversed order.
            char c = t.charAt(len - 1 - i);
            // Parsed as out ^ ((highestOneBit(seed) ^ key) + (seed + 400637983) * 789).
            int acc = out ^ (Integer.highestOneBit(seed) ^ key) + (seed + 400637983) * 789;
            for (int j = 3; j > 0; j--) {
                // The product wraps and is compared signed with j, which counts 3, 2, 1.
                if (400637983 * key >= j) {
                    acc = acc + (seed + key);
                } else {
                    key = key + (seed + acc);
                }
            }
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                // Two identical subtractions of a term built only from seed and constants.
                acc = acc - ((0x1A ^ (seed | 0x17E1401F)) + 988329350);
            }
            // Shift binds tighter than ^, so this is ((400637983 + seed) * 825 * c) ^ (400637983
            // >>> (seed & 31)).
            out = (400637983 + seed) * 825 * c ^ 400637983 >>> (seed & 31);
            key = key + ((acc + seed) * 269 - 1571910194) - (400637983 >>> (out & 31));
            builder = builder.append(c);
            // Masking with 5 tests bits 0 and 2, and a cut is made only when both are clear.
            if (((Integer.rotateLeft(400637983, 26) - key ^ out) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        // Empty or null text gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes bytes with a different sequence of shifts and xors.
     */
    public byte[] mixBytesAlt(byte[] input, int extra) {
        int out = extra ^ seed;
        Integer.reverse(out);
        int inter = 400637275;
        // Null gives an empty array; at most 32 bytes are mixed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // key restarts from inter ^ seed for every byte, so it carries nothing between bytes
            // except through inter.
            int key = inter ^ seed;
            int shift = out & 31;
            // The selector takes two bits of inter after an arithmetic shift by out & 31.
            switch ((inter >> shift) & 3) {
                case 0:
                    out = out ^ (inter + b);
                    break;
                case 1:
                    key = key - (inter * key);
                    break;
                case 2: key = key - ((key + seed) * 447); break;
                case 3: inter = inter ^ ((out ^ seed) - (out ^ seed)); break;
                default:
                    key = ((key & 173) ^ (key | out)) + (key << shift);
                    break;
            }
            // The sign-extended byte is XORed straight into out.
            out = out ^ b ^ (inter ^ seed);
            // Parsed as (inter ^ (out - key - (key + seed) * 853)) + ((out | seed) ^ (out & 453)).
            inter = (inter ^ out - key - (key + seed) * 853) + ((out | seed) ^ out & 453);
            // The cast keeps the low eight bits of (rotateLeft(inter, 22) + key) ^ out.
            mixed[i] = (byte) (Integer.rotateLeft(inter, 22) + key ^ out);
        }
        return mixed;
    }

   /**
     * Groups ints into 12 buckets after hashing each entry.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int out = seed;
        int key = Integer.bitCount(out) ^ 0x17E13D21;
        int inter = 400637217;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap orders bucket keys from 0 up to 11, whatever order they were first hit in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are visited last to first, so each list holds entries in reverse input
            // order.
            int v = values[len - 1 - i];
            int base = key ^ inter * key;
            int step = base + (inter + base - (base + seed));
            switch (((out | seed) ^ (out & 738)) & 3) {
                case 0:
                    // This simplifies to step = 2 * step - seed.
                    step = step - (step - step - (step - seed));
                    break;
                case 1: out = out ^ (step * out + (out + inter) * 695); break;
                case 2: inter = ((step | step) ^ step & 234) + (inter + inter) * 661; break;
                case 3:
                    out = Integer.reverse(seed) ^ step;
                    out = out ^ ((step | v) ^ step & 882);
                    break;
                default:
                    inter = inter ^ (Integer.rotateRight(out, inter & 31) - (seed ^ step));
                    break;
            }
            key = step + (Integer.rotateLeft(inter, step & 31) + (inter - out));
            // Clearing the sign bit before % 12 gives a bucket from 0 to 11.
            int idx = ((Integer.rotateLeft(inter, 30) - key ^ out) & 2147483647) % 12;
            List<Integer> arr = groups.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(idx, arr);
            }
            // The stored entry is v ^ key, so the list holds masked values, not the inputs.
            arr.add(v ^ key);
        }
        return groups;
    }

/**
     * Hashes a string into 15 buckets with another distinct transform.
     */
    public int[] hashToBuckets15(String text) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13CFD;
        int inter = 400637181;
        String t = text == null ? "" : text;
        // Only the first 64 characters are hashed, front to back.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            // key ^ key is zero and chars are never negative, so this branch runs only for a NUL
            // character.
            if ((key ^ key) >= t.charAt(i)) {
                key = (key ^ ((seed | inter) ^ inter & 634)) + (out + out);
            } else {
                key = key - Integer.rotateRight(out, key & 31);
            }
            // & binds tighter than ^, so this is (seed | inter) ^ (inter & 828) ^ (key * inter).
            out = (seed | inter) ^ inter & 828 ^ key * inter;
            inter = inter ^ ((inter >>> (inter & 31)) - out * key);
            // Clearing the sign bit before % 15 gives an index from 0 to 14, and each character
            // adds a weight from 1 to 4.
            int idx = ((Integer.rotateLeft(inter, 3) + key ^ out) & 2147483647) % 15;
            buckets[idx] = buckets[idx] + ((key & 3) + 1);
        }
        return buckets;
    }

 /**
     * Applies a double-mixing pass across a double array.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13DFF;
        int inter = 400637439;
        // Null gives an empty array; at most 32 values are scaled.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // inter becomes key - 2 * inter, with wrapping.
            inter = key - ((inter + inter));
            int b = (out | inter) ^ (out & 733);
            out = out ^ Integer.highestOneBit(inter);
            // Parsed as inter - ((b << (bits & 31)) ^ rotateLeft(inter, inter & 31)).
            key = inter - (b << (bits & 31) ^ Integer.rotateLeft(inter, inter & 31));
            inter = b - (((key * seed) ^ (b + key) * 505));
            // factor lies between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(inter, 24) - key ^ out) & 127) + 1.0;
            // The divisor is computed in double and is at least 1.0, so it never divides by zero.
            // Zero inputs stay zero.
            scaled[i] = values[i] * factor / (Math.abs((double) key) + 1.0);
        }
        return scaled;
    }

    /**
     * Converts an input string into printable ASCII characters with a further mix.
     */
    public String hashToPrintableAlt(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13E13;
        int inter = 400637459;
        String t = text == null ? "" : text;
        // Only the first 64 characters are converted, one output character each.
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            key = key - (((out | key) ^ out & 577) + (Integer.reverseBytes(seed) ^ key));
            // Parsed as (inter - ((inter >>> (c & 31)) + (key >>> (key & 31)))) + out * seed.
            inter = inter - ((inter >>> (c & 31)) + (key >>> (key & 31))) + out * seed;
            int step = out + (out * inter - (seed + inter) * 863);
            Integer.rotateLeft(key, inter & 31);
            // key and step are fixed in the loop, so inter ends as (key | step) ^ (key & 496).
            for (int j = 0; j < 3; j++) {
                inter = (key | step) ^ key & 496;
            }
            out = step ^ Integer.rotateRight(key, seed & 31);
            for (int j = 0; j < 1; j++) {
                // The loop body runs once. The signed rotated key compared with out decides
                // whether inter or key absorbs the seed bytes.
                if (Integer.rotateRight(key, inter & 31) > out) {
                    inter = inter ^ Integer.reverseBytes(seed) ^ out + c;
                } else {
                    key = key + ((Integer.reverseBytes(seed) ^ out) + (seed + key));
                }
            }
            // The low six bits plus 32 give a character from 32 to 95.
            int printable = ((Integer.rotateLeft(inter, 1) ^ out ^ key) & 63) + 32;
            sb.append((char) printable);
        }
        return sb.toString();
    }

    /**
     * Splits a string into tokens at rotation-derived boundaries.
     */
    public List<String> splitByRotation(String text) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13D0B;
        int inter = 400637195;
        String t = text == null ? "" : text;
        // Only the first 64 characters are split, front to back, so joining the tokens gives that
        // prefix in order.
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int step = out + ((key | seed) ^ key & 279);
            // The XOR terms reduce to inter with the bits set in 843 cleared, and that is
            // subtracted from key.
            key = key - ((inter | inter) ^ inter & 843 ^ (inter ^ inter));
            inter = inter + (Integer.rotateLeft(inter, seed & 31) + (seed + step));
            for (int j = 3; j > 0; j--) {
                // Three rounds. A signed rotated key above 31 negates inter; otherwise key is
                // rebuilt from step, inter and j.
                if (Integer.rotateRight(key, key & 31) > 31) {
                    // inter - (inter + inter) is -inter, so this negates inter.
                    inter = inter - (inter + inter);
                } else {
                    key = step + inter - (inter ^ j);
                }
            }
            // Parsed as step ^ ((reverseBytes(inter) ^ key) + (key + c) * 513).
            out = step ^ (Integer.reverseBytes(inter) ^ key) + (key + c) * 513;
            builder = builder.append(c);
            // A cut is made when the low two bits of ((rotateLeft(inter, 26) + key) ^ out) are
            // zero.
            if (((Integer.rotateLeft(inter, 26) + key ^ out) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Hashes a 2D array, walking each row from its last cell to its first.
     */
    public long hashCellsReversed(int[][] rows) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13D9F;
        int inter = 400637343;
        // At most 16 rows are read, and null rows leave the state untouched.
        int rlen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rlen; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int clen = Math.min(row.length, 16);
            for (int c = 0; c < clen; c++) {
                // Cells are read from index clen - 1 down to 0. A row of length 20 is read as
                // indices 15 to 0, and cells 16 to 19 are never read.
                inter = inter ^ (inter - rows[r][clen - 1 - c] + (inter - key));
                // The first branch runs unless inter ^ out is exactly 3.
                if ((inter ^ out) != 3) {
                    key = key + (inter - out);
                } else {
                    out = out + (seed * inter - Integer.rotateLeft(out, inter & 31));
                }
                for (int j = 0; j < 4; j++) {
                    // Parsed as (out + (out ^ key)) ^ (seed ^ key), over four rounds with key
                    // fixed.
                    out = out + (out ^ key) ^ (seed ^ key);
                }
                // Parsed as (inter + out) ^ (seed * inter) ^ inter.
                key = inter + out ^ seed * inter ^ inter;
            }
        }
        return (long) (Integer.rotateLeft(inter, 5) + key ^ out) << 32 ^ ((long) inter & 4294967295L);
    }

    /**
     * Mixes an int after first passing it through {@link IntMixer}.
     */
    public int mixDerived(int value) {
        // A new IntMixer is created on every call, and its mix result for value is XORed with
        // seed. Everything below depends on what that mixer returns.
        int v = new IntMixer().mix(value) ^ seed;
        int key = Integer.reverse(v) ^ 0x17E13E67;
        // Parsed as v ^ ((v ^ seed) + (seed ^ v)), that is v ^ (2 * (v ^ seed)).
        int base = v ^ (v ^ seed) + (seed ^ v);
        int inter = (0x17E13E67 ^ Integer.rotateLeft(base, key & 31))
                - ((Integer.reverseBytes(key) ^ base) - (base << (base & 31)));
        // The loop body runs once: inter absorbs key - inter, and base then grows by 526 * (inter
        // + key).
        for (int j = 0; j < 1; j++) {
            inter = inter ^ (key - inter);
            int sum = inter + key;
            base = base + (sum + sum * 525);
        }
        // Parsed as base ^ (rotateLeft(inter, 15) + key).
        return base ^ Integer.rotateLeft(inter, 15) + key;
    }

    /**
     * Counts trimmed strings under hash-derived labels (alternate mix).
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13F42;
        int inter = 400637762;
        // Null gives an empty map; at most 32 strings are counted, and null elements take an empty
        // prefix and h = 0.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            // Three rounds. key gains (inter + h) * 837, while inter toggles by reverse(seed)
            // between rounds.
            for (int j = 0; j < 3; j++) {
                key = key + (inter + h) * 837;
                inter = inter ^ Integer.reverse(seed);
            }
            // Parsed as inter ^ (key + key).
            int step = inter ^ key + key;
            switch ((Integer.bitCount(out) ^ step) & 3) {
                case 0: out = out - Integer.rotateRight(out, h & 31); break;
                case 1: key = key + (key ^ key ^ ((out | step) ^ out & 577)); break;
                case 2: step = step ^ Integer.rotateLeft(step, key & 31); break;
                case 3: key = key ^ (key - seed - out * out); break;
                default:
                    step = seed ^ out;
                    break;
            }
            // Parsed as out ^ (((h + key) * 997) ^ (step + key)).
            out = out ^ ((h + key) * 997 ^ step + key);
            inter = step + (key * step ^ ((out | out) ^ out & 981));
            // Trimmed text plus one or two hex digits for a value from 0 to 31. Values that differ
            // only in surrounding whitespace can share a label.
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(inter, 23) - key ^ out) & 31);
            Integer count = freq.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // Stores 1 for a new label or the previous count plus one, in order of first
            // appearance.
            freq.put(label, next);
        }
        return freq;
    }

    /**
     * Counts trimmed strings under hash-derived labels (rotation mix).
     */
    public Map<String, Integer> countStringsRotated(String[] values) {
        int out = seed;
        int key = Integer.reverseBytes(out) ^ 0x17E13CD2;
        int inter = 400637138;
        // Null gives an empty map; at most 32 strings are counted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            Integer.rotateLeft(inter, seed & 31);
            Integer.reverseBytes(out);
            // Four rounds, parsed as inter - (((key | out) ^ (key & 577)) ^ (out - key)), with key
            // and out fixed.
            for (int j = 0; j < 4; j++) {
                inter = inter - ((key | out) ^ key & 577 ^ out - key);
            }
            // The lowest set bit of the string hash is XORed into inter.
            int low = Integer.lowestOneBit(h) ^ inter;
            inter = inter - ((Integer.highestOneBit(inter) ^ inter) + (inter + out));
            // out ^ out is zero, so key = low + (low >> (h & 31)) + h.
            key = low + (out ^ out ^ low >> (h & 31)) + h;
            // The suffix is a hex value from 0 to 31 built from inter, out and key.
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(inter, 25) ^ out ^ key) & 31);
            Integer count = freq.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            freq.put(label, next);
        }
        return freq;
    }

    /**
     * Counts trimmed strings under hash-derived labels (shift mix).
     */
    public Map<String, Integer> countStringsShifted(String[] values) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13D90;
        int inter = 400637328;
        // Null gives an empty map; at most 32 strings are counted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            int base = (Integer.lowestOneBit(out) ^ key) + key * h;
            key = base - ((base >> (base & 31)) + (out + h) * 379);
            out = out ^ (seed ^ inter);
            for (int j = 1; j >= 0; j--) {
                // Unsigned shift by h & 31, done twice per string, so the shifts add up. With h &
                // 31 = 20, inter loses 40 bits and becomes 0; with h & 31 = 0, it is unchanged.
                inter >>>= h & 31;
                int shift = j & 31;
                // key is overwritten in each pass, and the last pass has j = 0, so key ends as out
                // - inter.
                key = Integer.rotateLeft(out, shift) - Integer.rotateLeft(inter, shift);
            }
            // Parsed as inter - (seed + key) * 947 + (bitCount(h) ^ out).
            inter = inter - (seed + key) * 947 + (Integer.bitCount(h) ^ out);
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(inter, 15) + key ^ out) & 31);
            Integer count = freq.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            freq.put(label, next);
        }
        return freq;
    }

    /**
     * Mixes an int array and sorts the result with a selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int out = seed;
        int key = Integer.reverse(out) ^ 0x17E13D3C;
        // Null gives an empty array; at most 32 values are mixed and sorted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as key - ((reverseBytes(seed) ^ 0x17E13D3C) - (400637244 + key) * 179) - ((v
            // + 400637244) ^ (400637244 << (out & 31))).
            int step = key - ((Integer.reverseBytes(seed) ^ 0x17E13D3C) - (400637244 + key) * 179)
                    - (v + 400637244 ^ 400637244 << (out & 31));
            int folded = step ^ (0x17E13D3C ^ out) + (seed ^ step);
            // folded ^ (folded ^ (folded & 413)) equals folded & 413, so key keeps only those bits
            // and is never negative.
            key = folded ^ ((folded | folded) ^ folded & 413);
            out = out ^ ((400637244 + key) * 573 ^ (Integer.reverseBytes(400637244) ^ out));
            // key is fixed in the loop, so out gains 3 * rotateLeft(key, 28).
            for (int j = 0; j < 3; j++) {
                out = out + Integer.rotateLeft(key, 28);
            }
            result[i] = Integer.rotateLeft(400637244, 9) ^ out ^ key;
        }
        // Selection sort: each pass finds the smallest remaining value (largest when descending)
        // and swaps it into slot i. Example, ascending [5, 2, 9]: pass 0 picks 2, giving [2, 5,
        // 9], and later passes swap nothing.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays the
                // pick.
                if (descending ? result[j] > result[pick] : result[j] < result[pick]) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }
}
