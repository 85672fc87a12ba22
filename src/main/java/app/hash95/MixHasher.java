/*
 * Deterministically scrambles ints, int pairs, arrays, strings, byte arrays, doubles, key arrays,
 * string maps and small matrices into derived outputs, using arithmetic with fixed constants,
 * rotations and XOR chains. Each method builds its own local state from the public seed field and
 * often its arguments. It then threads that state through a per-element loop, so the result for a
 * later element also depends on the state left by earlier ones. No method writes seed or any other
 * field, so calls may come in any order. Null arrays, strings, maps and matrices are treated as
 * empty, and inputs are capped at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash95;

import app.hash102.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Fixed non-cryptographic value mixer. */
public final class MixHasher {
    /**
     * Public and mutable, and every method reads it at call time, so assigning a new value changes
     * every later output. The default is 649081.
     */
    public int seed = 649081;
    /**
     * Final and assigned exactly once, by the constructor, to the same constant for every
     * instance.
     */
    public final long key;

    /**
     * Sets key, while seed keeps its field initializer until a caller reassigns it.
     */
    public MixHasher() {
        key = 706046795L;
    }

    /**
     * Mixes one int. x is first passed through Hasher.combineHash, and that result (hashed) feeds
     * every later step together with seed.
     */
    public int mixInt(int x) {
        int hashed = new Hasher().combineHash(x);
        int state = seed ^ hashed;
        int h2 = Integer.reverse(state) ^ 0x2a156ea0;
        int h1;
        // highestOneBit returns h2 with all but its top set bit cleared, or 0 when h2 is 0, and
        // the result picks which pair of updates runs.
        if ((Integer.highestOneBit(h2) ^ state) != hashed) {
            // Java precedence applies throughout: + and - bind tighter than shifts, shifts tighter
            // than &, and & tighter than ^. This line therefore reads ((seed | 0x2a156ea0) ^ 0xa0)
            // ^ (706047648 - h2).
            state = (seed | 0x2a156ea0) ^ 0xa0 ^ 706047648 - h2;
            // h2 & 31 keeps the shift count in 0..31, the same five bits Java itself uses for an
            // int shift.
            h1 = h2 << (h2 & 31);
        } else {
            h1 = (seed + state) * 49 + (0x2a156ea0 ^ state);
        }
        int d = 706047648 - ((state ^ state) + (state ^ h1));
        int e = state - (Integer.rotateLeft(h1, seed & 31) + (h1 + hashed));
        int f = d - (h1 + e - (Integer.lowestOneBit(hashed) ^ d));
        // Three rounds with round = 3, 2, 1, so bitCount(round - 1) is 1, 1, then 0. Each round
        // updates either f or e, depending on a signed comparison with f.
        for (int round = 3; round > 0; round--) {
            if ((Integer.bitCount(round - 1) ^ h1) < f) {
                f += f * hashed;
            } else {
                e ^= e * e;
            }
        }
        int g = h1 - ((Integer.reverse(f) ^ e) - Integer.rotateLeft(h1, h1 & 31));
        // Parses as (rotateLeft(f, 30) + g) ^ e.
        return Integer.rotateLeft(f, 30) + g ^ e;
    }

    /**
     * Mixes x with seed over three rounds. x enters through state = seed ^ x and again through its
     * bit count in the final step.
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int h1 = 706046910;
        int h2 = Integer.reverse(state) ^ 0x2a156bbe;
        int round = 3;
        int merged;
        do {
            // rotateLeft uses only the low five bits of its distance, so seed & 31 selects a
            // rotation of 0 to 31 places.
            h2 ^= Integer.rotateLeft(h2, seed & 31);
            merged = state | h2;
            h1 -= state & 0x157 ^ merged ^ (Integer.highestOneBit(seed) ^ h2);
        } while (--round > 0);
        int d = h2 - (h2 & 0x5a ^ merged);
        int e = state - (h1 - state);
        int f = d + (d ^ e);
        int g = e + (Integer.rotateLeft(h1, seed & 31) + (Integer.bitCount(x) ^ f));
        // All three terms are XORed, so the grouping does not affect the result.
        return Integer.rotateLeft(h1, 29) ^ g ^ f;
    }

    /**
     * Mixes a pair. state is symmetric in a and b, and a enters elsewhere only through a & 31, so
     * swapping a and b gives the same result whenever their low five bits match, for example a = 1
     * and b = 33.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156ec9;
        // With a & 31 = 0 the unsigned shift leaves the constant unchanged and h1 becomes 0. With
        // a & 31 = 31 the shift yields 0 and h1 keeps the full constant.
        int h1 = 706047689 - (706047689 >>> (a & 31));
        int c = h2 + ((seed + h1) * 23 ^ state + h1);
        int round = 4;
        int d;
        do {
            d = c * round;
        } while (--round > 0);
        for (int l = 2; l > 0; l--) {
            h1 = h1 + (((d | h1) ^ d & 0x6a) + h1 * c) + seed * c;
        }
        // Parses as rotateRight(h1, seed & 31) ^ (rotateLeft(h1, 3) - c).
        return Integer.rotateRight(h1, seed & 31) ^ Integer.rotateLeft(h1, 3) - c;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, takes their greatest common
     * divisor by Euclid's algorithm, then XORs it with more mixed state. The result is a scrambled
     * value, not the plain gcd of a and b.
     */
    public long gcdPairB(int a, int b) {
        int state = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156c62;
        int h1 = 0x2a156c62 ^ ((state | 0x2a156c62) ^ state & 0x1ab) + (state + 706047074);
        int c = h2 ^ (h1 >> (h2 & 31)) + ((h2 | a) ^ h2 & 0x2df);
        // 625 leaves remainder 1 modulo 4, so the low two bits of the product equal those of state
        // + a. For example, state + a = 6 gives 3750, and 3750 & 3 = 2.
        int branch = (state + a) * 625 & 3;
        switch (branch) {
            case 0:
                state -= (c + c) * 559;
                break;
            case 1:
                state = (state ^ h1) - (state ^ Integer.highestOneBit(seed));
                break;
            case 2:
                c += (state | a) ^ state & 0x3a6;
                break;
            // Reached only for branch 3, since the masked value lies in 0..3 and cases 0 to 2 are
            // listed.
            default:
                h1 ^= branch != 3 ? (state + h1) * 207 - (state - h1)
                        : (state + state) * 145 ^ Integer.rotateLeft(c, c & 31);
        }
        // Four rounds. Each compares the wrapped difference c - h1 with state and applies either a
        // shift-add or a rotate mix to state.
        int round = 4;
        do {
            if (c - h1 > state) {
                state ^= (h1 << (c & 31)) + Integer.rotateRight(h1, state & 31);
            } else {
                int shift = state & 31;
                state += Integer.rotateLeft(state, shift) ^ Integer.rotateRight(h1, shift);
            }
        } while (--round > 0);
        int d = h1 ^ (state >> (c & 31)) - seed * state;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (state & 0xff) + 1 makes x at least 1, and the same holds for y, so the loop never
        // divides by zero.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // Worked case: x = 15 and y = 10 give remainders 5 and then 0, leaving x = 5. x always
            // ends as the gcd, which is at least 1.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int term is sign-extended to long before the outer XOR, so a negative term flips the
        // high 32 bits. For example, gcd 5 with a term of -1 returns 5 ^ -1L = -6.
        return x ^ (state ^ Integer.rotateLeft(d, 21) ^ c);
    }

    /**
     * Follows the same shape as gcdPairB with a different mix: a two-pass loop updates h1 and d,
     * then e and f supply the low bytes added to |a| and |b| before Euclid's algorithm.
     */
    public long gcdPairAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156dba;
        int c = state + (h2 ^ h2);
        int h1 = 706047418 - ((Integer.bitCount(a) ^ h2) - (Integer.reverse(a) ^ c));
        int d = c + Integer.rotateRight(h1, h1 & 31);
        // Two passes. h1 absorbs d - seed before d drops by h2 squared, so the second pass sees
        // the reduced d.
        for (int round = 2; round > 0; round--) {
            h1 += d - seed;
            d -= h2 * h2;
        }
        int e = h1 + (h2 >> (a & 31) ^ ((seed | d) ^ d & 0x2d8));
        int f = d ^ e - a + (d - a);
        // f & 0xff and e & 0xff lie in 0..255, so x runs from |a| + 1 to |a| + 256, and y likewise
        // from |b|.
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The gcd is XORed with f, a rotation of e and h2, with the int term sign-extended as in
        // gcdPairB.
        return x ^ (f ^ Integer.rotateLeft(e, 30) ^ h2);
    }

    /**
     * Mixes a single int with seed. The result combines state, a double rotation of state and the
     * looped d.
     */
    public int mixOne(int a) {
        int state = a ^ seed;
        int h1 = 706047774;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156f1e;
        int c = h2 ^ h2 - seed - (h2 + state);
        int d = c ^ (Integer.reverseBytes(706047774) ^ c ^ state * 706047774);
        for (int round = 0; round < 2; round++) {
            if (d - d <= 24) {
                d += seed + h1;
            } else {
                int shift = state & 31;
                h1 ^= Integer.rotateLeft(d, shift) + Integer.rotateLeft(h1, shift);
            }
        }
        // Parses as state ^ (rotateLeft(rotateRight(state, state & 31), 11) + d). The inner pair
        // nets a left rotation by 11 - (state & 31) places modulo 32.
        return state ^ Integer.rotateLeft(Integer.rotateRight(state, state & 31), 11) + d;
    }

    /**
     * A single-round mix of a, b and seed followed by the same Euclid step. state and c provide
     * the low-byte offsets.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int h2 = Integer.bitCount(state) ^ 0x2a156f1e;
        int h1 = 706047774 - a;
        // Runs exactly once. h2 absorbs state shifted right arithmetically by a & 31, and state is
        // then replaced by h2 + h1.
        for (int round = 1; round > 0; round--) {
            h2 += state >> (a & 31);
            state = h2 + h1;
        }
        int c = h1 ^ h1 - h2;
        int d = h2 & 0x30b ^ (h2 | state);
        // Example: a = -4 and state & 0xff = 3 give x = 4 + 3 + 1 = 8.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (state ^ Integer.rotateLeft(c, 27) ^ d);
    }

    /**
     * Combines a and b with seed. a enters both the shared state and several terms of its own, so
     * swapping a and b generally changes the result.
     */
    public int combineMix(int a, int b) {
        int state = b ^ a ^ seed;
        int h2 = Integer.reverse(state) ^ 0x2a156c43;
        int c = state + ((706047043 + a) * 823 ^ h2 + a);
        int h1 = 706047043 + ((h2 | a) ^ h2 & 0x26d);
        for (int round = 0; round < 2; round++) {
            int step;
            // The test uses the wrapped 32-bit product (h1 + c) * 279. Either arm produces a step
            // that is added into h2.
            if ((h1 + c) * 279 != 11) {
                step = Integer.rotateLeft(h1, a & 31);
            } else {
                h2 ^= seed;
                step = (h1 + round) * 461;
            }
            h2 += step;
        }
        // Since & binds tighter than ^, this is ((h2 | seed) ^ (h2 & 0x3c2)) & 3, which selects
        // one of four updates.
        switch (((h2 | seed) ^ h2 & 0x3c2) & 3) {
            case 0:
                c += seed + h1 ^ h1 + c;
                break;
            case 1:
                h1 ^= h1 - h1;
                break;
            case 2:
                h1 += ((h2 | c) ^ h2 & 0x268) + c * h1;
                break;
            default:
                // Handles the remaining value 3.
                c += Integer.highestOneBit(h2) ^ c;
        }
        int d = h2 - ((a ^ c) - (h2 - seed));
        return Integer.rotateLeft(h1, 7) ^ c ^ d;
    }

    /**
     * Produces one mixed int per element, up to the first 32. state, h1 and h2 carry over between
     * elements, so out[i] depends on arr[0..i] and seed.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int h1 = 706047365;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156d85;
        // Null gives length 0 and an empty result. Longer arrays are truncated to 32.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // The element's low five bits pick how far h1 is shifted before it is added.
            state += (h2 + value) * 777 + (h1 << (value & 31));
            int c = h1 - state;
            int d = c + (c >>> (state & 31));
            for (int l2 = 4; l2 > 0; l2--) {
                // d ^ l2 equals l2 only when d is 0, so state is updated whenever d is nonzero,
                // and h1 only when d is 0.
                if ((d ^ l2) != l2) {
                    state = state + value ^ d - d;
                } else {
                    h1 += d >> (seed & 31);
                }
            }
            h2 = d - (state >> (h1 & 31) ^ h1 * seed);
            h1 -= (state ^ seed) - Integer.rotateLeft(h1, seed & 31);
            // Parses as (rotateLeft(h1, 8) - h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 8) - h2 ^ state;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements into a new int, then sorts those mixed ints by insertion
     * sort. The input values themselves are not returned, and arr is not written.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 706047517;
        int h2 = Integer.bitCount(state) ^ 0x2a156e1d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int c = h1 + (h2 + value) * 711;
            h2 += Integer.rotateLeft(h2, c & 31);
            for (int k = 3; k > 0; k--) {
                // For k of 1 to 3, c >>> k equals c only when c is 0, so any nonzero c takes the
                // first arm.
                if (c >>> (k & 31) != c) {
                    c -= Integer.lowestOneBit(value) ^ state;
                } else {
                    c += c + k - ((seed | h2) ^ h2 & 0x14e);
                }
            }
            Integer.rotateRight(state, c & 31);
            for (int k = 0; k < 2; k++) {
                // Two passes. The second uses the state produced by the first as its rotation
                // distance.
                state = seed + c - Integer.rotateLeft(h2, state & 31);
            }
            h1 = h2 - c;
            out[i] = Integer.rotateLeft(h1, 5) + h2 ^ state;
        }
        // Insertion sort shifts every earlier value that is larger (smaller when descending) one
        // slot right, then drops current into the gap. Equal values keep their order, and lengths
        // 0 and 1 skip the loop.
        for (int k = 1; k < len; k++) {
            int current = out[k];
            int j = k - 1;
            // Example, ascending on {5, 2, 4}: k = 1 shifts 5 right and gives {2, 5, 4}. k = 2
            // shifts 5 again and gives {2, 4, 5}.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Tallies derived keys. Each input key is trimmed and suffixed with one or two hex digits from
     * the mixed state, then counted in a LinkedHashMap that keeps first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int x = seed;
        Integer.reverse(x);

        // Null keys array gives an empty map. Only the first 32 keys are read.
        int len = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();
        int l = 706046868;
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // A null key hashes as 0 and later becomes the empty id, so it is still counted.
            int h = k == null ? 0 : k.hashCode();
            // Four passes. Each shifts x by the low five bits of the previous l.
            for (int j = 4; j > 0; j--) {
                l = x << (l & 31);
            }
            int shift = l & 31;
            int t = Integer.rotateRight(x, shift) + (l - h);
            // Branches on the low two bits of highestOneBit(t) ^ l. Cases 0 and 1 rewrite t, while
            // case 2 and the default rewrite x.
            switch ((Integer.highestOneBit(t) ^ l) & 3) {
                case 0:
                    t = (t & 0xbd ^ (t | l)) + ((l | x) ^ l & 0x229);
                    break;
                case 1:
                    t -= l ^ x ^ x * x;
                    break;
                case 2:
                    x = (l + t) * 527;
                    break;
                default:
                    x ^= ((x | l) ^ x & 0x15c) - t * t;
            }
            x ^= (Integer.bitCount(t) ^ x) - (Integer.bitCount(t) ^ t);
            int u = (t >> shift) - Integer.rotateRight(x, x & 31);
            l -= u;
            // trim strips leading and trailing characters up to U+0020, so " a" and "a " share one
            // id.
            String id = (k == null) ? "" : k.trim();
            // Masking with 31 gives 0..31, written as one or two lowercase hex digits: 10 becomes
            // "a" and 26 becomes "1a". Because the suffix length varies, different ids can produce
            // the same map key, and their counts then add together.
            String base = id + Integer.toHexString((u ^ (Integer.rotateLeft(l, 20) ^ x)) & 31);
            Integer prev = res.get(base);
            // The first sighting stores 1 and each repeat adds 1. put keeps the key at its
            // original position.
            int cnt = prev == null ? 1 : (prev + 1);
            res.put(base, cnt);
        }
        return res;
    }

    /**
     * Uses the same tallying scheme as countKeys with a different mix. t folds in each key's
     * hashCode, then x and l are updated and drive the suffix.
     */
    public Map<String, Integer> countKeysAlt(String[] keys) {
        int x = seed;

        int l = 706047226;
        int t = Integer.reverse(x) ^ 0x2a156cfa;

        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();

            // Parses as t -= ((h + t) * 291) ^ ((t + x) * 265).
            t -= (h + t) * 291 ^ (t + x) * 265;
            int u = x - Integer.rotateRight(t, seed & 31);
            x = u - (u + t) * 583;
            int v = l ^ (Integer.highestOneBit(t) ^ x);
            l = v ^ (Integer.lowestOneBit(seed) ^ v);

            for (int j = 0; j < 2; j++) {
                if ((l ^ l) < x) {
                    x = t - t;
                } else {
                    l += x + j - (t + x);
                }
            }

            String id = (k == null) ? "" : k.trim();
            // The suffix again lies in 0..31, taken from ((rotateLeft(l, 12) + t) ^ x) & 31.
            String base = id + Integer.toHexString((Integer.rotateLeft(l, 12) + t ^ x) & 31);

            Integer prev = res.get(base);
            int cnt = prev == null ? 1 : (prev + 1);
            res.put(base, cnt);
        }
        return res;
    }

    /**
     * Assigns each of the first 32 elements, taken last to first, to one of eight buckets chosen
     * by the mixed state. Each bucket stores x ^ h2, not x itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int h1 = 706047473;
        int h2 = Integer.reverse(state) ^ 0x2a156df1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        // TreeMap keeps the bucket keys ascending within 0..7. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads index len - 1 down to 0, so a 40-element array contributes elements 31 down to
            // 0.
            int x = arr[len - 1 - i];
            int h = (h2 ^ h1 + h1 + Integer.rotateRight(state, seed & 31)) + (h1 >>> (state & 31));
            if (h1 - state == h1) {
                state -= (seed | h) ^ h & 0x295;
                h *= h1;
            } else {
                state = h1 - seed + (state + state) * 599;
            }
            int sum = h1 + state;
            // Each of the four weights supplies both a rotation distance and a multiplier for the
            // h1 update below.
            final int[] weights = {
                    sum * 565,
                    h - h,
                    sum,
                    Integer.rotateLeft(state, seed & 31)
            };
            for (int y = 0; y < 4; y++) {
                h1 ^= Integer.rotateLeft(h1, weights[y] & 31) ^ weights[y] * h;
            }
            int v = h + (h >> (state & 31) ^ ((h | h1) ^ h & 0x2fd));
            h2 = v + (state - h1 ^ ((seed | v) ^ v & 0x5b));

            // Clearing the sign bit makes the remainder non-negative. Because 8 is a power of two,
            // % 8 keeps the low three bits, so 0x7ffffff9 goes to bucket 1.
            int bucketKey = (Integer.rotateLeft(h1, 27) ^ state ^ h2) & Integer.MAX_VALUE;
            bucketKey = bucketKey % 8;
            // A list is created on first use. Values within a bucket keep their processing order.
            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketKey, bucket);
            }
            bucket.add(x ^ h2);
        }
        return map;
    }

    /**
     * Builds an 11-slot weighted histogram from the first 64 characters. Each character advances
     * the mix and adds a weight of 1 to 4 to one slot.
     */
    public int[] mixBuckets(String s) {
        int state = seed;
        int h1 = 706047677;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156ebd;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // The slots sum to between len and 4 * len. An empty or null string leaves every slot at
        // 0.
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // With & binding tighter than ^, this switches on ((h1 | seed) ^ (h1 & 0x51)) & 3.
            switch (((h1 | seed) ^ h1 & 0x51) & 3) {
                case 0:
                    h1 = state >> (state & 31);
                    break;
                case 1:
                    h1 += (seed | state) ^ state & 0x3e0 ^ state >>> (h2 & 31);
                    break;
                case 2:
                    h2 -= ((h2 | ch) ^ h2 & 0xb8) - (state - h2);
                    break;
                default:
                    h2 ^= Integer.rotateLeft(h2, ch & 31) - (h2 ^ h2);
            }
            int c = Integer.rotateLeft(h2, ch & 31) + (h1 + h1);
            int d = state - (Integer.rotateLeft(h1, 0) + c);
            state = d + (Integer.bitCount(c) ^ d ^ (c ^ d));
            h2 = (c + state) * 281 - (state - ch);
            h1 = (Integer.lowestOneBit(h1 ^ h1 - h1) ^ state) - h2 * state;
            // Clearing the sign bit keeps the index in 0..10. A mixed value of -7 masks to
            // 2147483641, which lands in slot 6. The weight is (h2 & 3) + 1.
            counts[((Integer.rotateLeft(h1, 25) - h2 ^ state) & Integer.MAX_VALUE) % 11] +=
                    (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans the first 32 elements, folding each into the mixed state. Returns the last index where
     * the state-derived value equals x, or -1.
     */
    public int indexOfMixed(int[] arr, int x) {
        int state = seed ^ x;
        int h1 = 706046827;
        int h2 = Integer.reverse(state) ^ 0x2a156b6b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int idx = -1;
        // There is no early exit: the mix must see every element, and a later match overwrites an
        // earlier idx.
        for (int i = 0; i < len; i++) {
            int y = arr[i];
            state -= h1 << (y & 31) ^ (state + seed) * 613;
            // The wrapped product is 0 when seed or h1 is 0, and also for some other pairs whose
            // product overflows to 0.
            if (h1 * seed != 0) {
                h1 += Integer.rotateRight(h2, seed & 31) - (state + y);
            } else {
                state += h2 * h1;
            }
            h1 = (h1 + h2) * 983;
            int c = h2 + h2 * y;
            int shift = state & 31;
            // Picks one of three updates. Values 2 and 3 both take the default.
            switch (Integer.rotateRight(h1, shift) & 3) {
                case 0:
                    c += h1 - state;
                    break;
                case 1:
                    c ^= Integer.rotateLeft(state, seed & 31);
                    break;
                default:
                    state += Integer.rotateLeft(state, shift);
            }
            h2 = (c + y) * 179;
            // Parses as (rotateLeft(h1, 14) ^ state ^ h2) == x, comparing against the original
            // argument.
            if ((Integer.rotateLeft(h1, 14) ^ state ^ h2) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Has the same search contract as indexOfMixed, with a different mix: the last matching index,
     * or -1 when none matches or arr is null.
     */
    public int findIndexAlt(int[] arr, int target) {
        int state = seed ^ target;
        int h2 = 0x2a156e0f ^ Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int y = arr[i];
            int w = seed + h2 ^ (Integer.bitCount(h2) ^ state);
            // Two passes with j = 2 and then 1, so state is shifted left by 1 and then by 0 before
            // being added to w.
            for (int j = 2; j > 0; j--) {
                h2 ^= ((h2 | y) ^ h2 & 0x237) + ((seed | w) ^ w & 0x12);
                w += state << ((j - 1) & 31);
            }
            int v = Integer.reverse(seed) ^ h2;
            int u = h2 + ((Integer.bitCount(v) ^ h2) + (state ^ h2));
            // Parses as u ^ (u >>> (y & 31)). When y's low five bits are 0, u is XORed with itself
            // and h2 becomes 0.
            h2 = u ^ u >>> (y & 31);
            if ((Integer.rotateLeft(v, 24) + h2 ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * A six-slot weighted histogram over the first 64 characters, read last to first. Otherwise it
     * follows the same counting rule as mixBuckets.
     */
    public int[] bucketCounts6(String s) {
        int state = seed;
        int h1 = 706046844;
        int h2 = Integer.bitCount(state) ^ 0x2a156b7c;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];

        for (int i = 0; i < len; i++) {
            // Reverse order: a string "abc" is processed as c, b, a.
            char ch = s.charAt(len - 1 - i);
            int c = h1 - ((h2 | seed) ^ h2 & 0x369);
            h2 ^= Integer.rotateRight(state, seed & 31);
            int d = (c + c) * 751 ^ ch + c;
            h1 = c ^ c * h2;
            if (h1 - h1 > h2) {
                int e = d + ((d | h1) ^ d & 0x219);
                state = Integer.rotateLeft(e, h1 & 31) - (e ^ h2);
            } else {
                state = d + (h1 * h1 + (Integer.lowestOneBit(h2) ^ d));
            }
            // The index is 0..5 after the sign bit is cleared. For example, 0x7fffffff gives slot
            // 1.
            int idx = ((Integer.rotateLeft(h1, 12) ^ state ^ h2) & Integer.MAX_VALUE) % 6;
            counts[idx] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits len = limit clamped to 0..64 longs, so a negative limit gives an empty list. Each long
     * packs a mixed high word with h1 in the low word.
     */
    public List<Long> mixRangeLongs(int limit) {
        int state = seed ^ limit;
        int h1 = 706047027;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156c33;

        List<Long> result2 = new ArrayList<>();
        int len = Math.min(64, Math.max(0, limit));

        for (int l2 = 0; l2 < len; l2++) {
            // w counts down from len - 1 to 0 and feeds both h2 and h1.
            int w = len - 1 - l2;
            for (int l = 0; l < 2; l++) {
                h2 = state - seed + (state - seed);
            }
            h2 ^= state + state ^ state + w;
            Integer.highestOneBit(state);
            Integer.highestOneBit(h2);
            for (int l = 0; l < 4; l++) {
                h2 ^= seed + h2;
            }
            h1 ^= w;
            state += h1 + state - (state << (h2 & 31));
            // << binds tighter than ^ and & tighter than ^, so the high 32 bits hold the mixed int
            // and the low 32 bits hold h1 unsigned. For example, a high word of 1 with h1 = -1
            // gives 0x00000001FFFFFFFF.
            result2.add((long) (Integer.rotateLeft(h1, 15) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return result2;
    }

    /**
     * Uses the same clamp to 0..64 and the same packing as mixRangeLongs. j counts down and drives
     * both the state update and h1.
     */
    public List<Long> mixRangeLongsAlt(int n) {
        int state = seed ^ n;
        int h1 = 706046972;
        int h2 = Integer.bitCount(state) ^ 0x2a156bfc;
        List<Long> seq = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            int d = h1 - (h2 - state - (h1 >>> (state & 31)));
            int e = d + (((d | d) ^ d & 0x3c) + (h2 >> (h2 & 31)));

            for (int k = 0; k < 2; k++) {
                state -= (e ^ j) - (h2 + j);
                e -= Integer.rotateLeft(h2, state & 31);
            }
            state = state - (((e | h2) ^ e & 0xf0) - (e + h2) * 35)
                    ^ Integer.rotateRight(h2, j & 31) + (h2 << (seed & 31));
            // On the last element j is 0, so h1 is 0 and the last long has a low word of 0.
            h1 = state * j;
            seq.add((long) (Integer.rotateLeft(h1, 30) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL);
        }

        return seq;
    }

    /**
     * Uses the same clamp to 0..64 and packing. Each low word is h1 after a switch on (h1 ^ i) &
     * 3.
     */
    public List<Long> mixLongs(int seed3) {
        int state = seed ^ seed3;
        int h1 = 706047575;
        int h2 = Integer.reverse(state) ^ 0x2a156e57;
        List<Long> result = new ArrayList<>();
        int len = Math.max(0, seed3);
        len = Math.min(64, len);
        for (int i = 0; i < len; i++) {
            int c = h1 + state ^ h2 << (seed & 31);
            h1 = c ^ ((h2 | c) ^ h2 & 0x2e5);
            switch ((h1 ^ i) & 3) {
                case 0:
                    h1 -= i;
                    break;
                case 1:
                    h1 -= Integer.highestOneBit(i) ^ h2;
                    break;
                case 2:
                    h2 -= ((state | h1) ^ state & 0x179) + state * h1;
                    break;
                case 3:
                    h2 += (h1 >>> (seed & 31)) + (seed + state);
                    break;
                default:
                    state += state - i ^ h1 >> (h1 & 31);
            }
            // Equals state * (state + 1), wrapped to 32 bits.
            state += state * state;
            int h = 3;
            // Three passes with h = 3, 2, 1. Each compares the wrapped sum state + h2 with h.
            do {
                if (state + h2 >= h) {
                    state = state & 0x78 ^ (state | seed) ^ Integer.rotateRight(h2, seed & 31);
                } else {
                    state = (h2 >> (h1 & 31)) - (h2 - h2);
                }
            } while (--h > 0);
            result.add((long) (Integer.rotateLeft(h1, 5) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Uses the same clamp and packing as mixLongs.
     */
    public List<Long> mixLongsB(int seed3) {
        int state = seed ^ seed3;
        int h1 = 706047470;
        int h2 = Integer.reverse(state) ^ 0x2a156dee;
        List<Long> result = new ArrayList<>();
        int len = Math.max(0, seed3);
        len = Math.min(64, len);

        for (int i = 0; i < len; i++) {
            // Rotating state by i & 31 makes each step depend on the element's position.
            int c = state + Integer.rotateLeft(state, i & 31);
            int d = c ^ h2 - h2 + (c ^ c);
            for (int j = 0; j < 4; j++) {
                h1 = h2 * d;
            }
            h2 -= h2 * h2;
            state = d ^ d;
            result.add((long) (Integer.rotateLeft(h1, 17) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Each character joins the current
     * chunk, and the chunk closes whenever the bit with value 4 of the mixed value is 0, so
     * concatenating the parts gives s truncated to 64 characters.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int h1 = 706047510;
        int h2 = Integer.bitCount(state) ^ 0x2a156e16;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state ^= (h2 + state) * 759 ^ Integer.rotateRight(h1, state & 31);
            int c = ((state | h1) ^ state & 0x59) + Integer.rotateRight(h1, seed & 31);
            h2 = c + (c ^ state);
            for (int j = 0; j < 2; j++) {
                h2 += (seed | state) ^ state & 0x1bd;
            }
            int d = h1 + ch;
            int e = h1 + (d + d);
            h1 = e + e;
            sb.append(ch);
            // Parses as ((rotateLeft(h1, 20) - h2) ^ state) & 4.
            if (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 4) == 0) {
                parts.add(sb.toString());
                // setLength(0) reuses the builder for the next chunk. Parts already added are
                // separate Strings from toString.
                sb.setLength(0);
            }
        }
        // Append leftover characters as the final chunk
        if (sb.length() > 0) parts.add(sb.toString());
        // An empty or null string returns an empty list, and no part is ever empty.
        return parts;
    }

    /**
     * Chunks like chunkString, but reads characters from len - 1 down to 0, so the concatenated
     * parts spell the first 64 characters reversed. A chunk closes when the bits with values 1 and
     * 4 are both 0.
     */
    public List<String> chunkStringAlt(String s) {
        int state = seed;
        int h1 = 706046995;
        int h2 = Integer.reverse(state) ^ 0x2a156c13;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the builder receives c, then b, then a.
            char ch = s.charAt(len - 1 - i);
            state += (h2 ^ state) - (state + seed);
            int c = h2 + h2 * state;
            if (state + state < c) {
                c = h1 + state + (h1 + seed);
            } else {
                h1 += state + seed - (c ^ state);
            }
            h2 = c + (c * h1 - (h1 - seed));
            h1 ^= Integer.rotateLeft(h1, h1 & 31) + (h2 << (seed & 31));
            sb.append(ch);
            // Parses as ((rotateLeft(h1, 7) + h2) ^ state) & 5.
            if (((Integer.rotateLeft(h1, 7) + h2 ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Append leftover characters as the final chunk
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Reverse-order chunking like chunkStringAlt. A chunk closes only when the low three bits of
     * the mixed value are all 0.
     */
    public List<String> chunkStringReverse(String s) {
        int state = seed;
        int h1 = 706047524;
        int h2 = Integer.reverse(state) ^ 0x2a156e24;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int c = (state + ch) * 823 ^ Integer.rotateLeft(h1, seed & 31);
            int d = h2 - (Integer.reverseBytes(h1) ^ h1);
            for (int j = 2; j > 0; j--) {
                // Compares h1 + d with 1 on the first pass and with 0 on the second.
                if (h1 + d == j - 1) {
                    d += (d + c) * 681 ^ (Integer.reverse(c) ^ d);
                } else {
                    h1 -= seed * c + Integer.rotateRight(h1, c & 31);
                }
            }
            state = c + h1 * c;
            for (int j = 0; j < 4; j++) {
                state += Integer.highestOneBit(seed) ^ h1;
                d += seed * h1;
            }
            h2 = d ^ (state - state ^ (h1 ^ d));
            sb.append(ch);
            // Parses as ((rotateLeft(h1, 19) + h2) ^ state) & 7.
            if (((Integer.rotateLeft(h1, 19) + h2 ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Append leftover characters as the final chunk
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes a value with an index. x and i enter state symmetrically, but x also enters e through
     * reverseBytes(x), so swapping them generally changes the result.
     */
    public int mixWithIndex(int x, int i) {
        int state = i ^ x ^ seed;
        int h1 = 706047518;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156e1e;

        // state stays fixed in this loop. Over four passes h1 loses (0 + 1 + 2 + 3) = 6 times
        // state, and each pass rotates state by the current h1.
        for (int j = 0; j < 4; j++) {
            h2 += Integer.rotateLeft(state, h1 & 31);
            h1 -= state * j;
        }

        int c = h2 + (((h2 | h1) ^ h2 & 0x1d3) - (h2 - state));
        Integer.rotateRight(h1, x & 31);
        // h1 and c stay fixed, so state drops by 3 * (h1 - c), wrapped.
        for (int j = 0; j < 3; j++) {
            state -= h1 - c;
        }

        int d = h1 ^ Integer.rotateRight(h1, h1 & 31) + (h1 - h1);
        int e = c + ((c ^ c) + (Integer.reverseBytes(x) ^ c));

        return Integer.rotateLeft(d, 27) ^ state ^ e;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals x, or -1.
     */
    public int indexOfMixedIndex(int[] arr, int x) {
        int state = seed ^ x;
        int h1 = 706046937;
        int h2 = Integer.bitCount(state) ^ 0x2a156bd9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; ++i) {
            int c = arr[i];
            int w = h1 - (h1 + state - ((h1 | h2) ^ h1 & 0x369));
            int y = w ^ (w + c) * 231;
            for (int j = 3; j > 0; --j) {
                // With & binding tighter than ^, this is ((y | (j - 1)) ^ (y & 0x235)) == h2.
                if (((y | (j - 1)) ^ y & 0x235) == h2) {
                    h2 ^= (y >>> (c & 31)) - (h2 >>> (h2 & 31));
                } else {
                    y += Integer.reverseBytes(state) ^ h2;
                }
            }
            h1 = y ^ (h2 ^ y ^ (y ^ y));
            // A later match overwrites idx, so the last matching index wins.
            if ((Integer.rotateLeft(h1, 18) ^ state ^ h2) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes value with a second seed and the field seed. value enters through state and again
     * directly in c.
     */
    public int mixSeeded(int value, int seed2) {
        int state = seed2 ^ value ^ seed;
        int h1 = 706047028;
        int h2 = Integer.reverse(state) ^ 0x2a156c34;
        for (int j = 2; j > 0; j--) {
            // h1 + h1 may wrap negative, so the test is on the 32-bit sum.
            if (h1 + h1 >= h2) {
                h1 = (h1 + h2) * 921 ^ state + h2;
            } else {
                h2 -= (h2 | h2) ^ h2 & 0x54;
            }
        }
        int c = state - (h2 - (state - value - state * state)) * state;
        // Parses as c ^ (rotateLeft(h1, 2) - (h1 - c)).
        return c ^ Integer.rotateLeft(h1, 2) - (h1 - c);
    }

    /**
     * Tallies derived keys as countKeys does. l absorbs each key's hashCode through l ^= h ^ t,
     * and l, x and t set the suffix.
     */
    public Map<String, Integer> countKeysB(String[] keys) {
        int x = seed;
        int l = 706047752;
        int t = Integer.reverse(x) ^ 0x2a156f08;

        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            int u = x + (t * x - (Integer.reverseBytes(l) ^ t));
            x = u ^ t * l + (l + u) * 589;
            // Runs once. The branch depends on whether rotating l right by its own low five bits
            // yields a larger signed value.
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateRight(l, l & 31) > l) {
                    t += (x | t) ^ x & 0xc;
                } else {
                    x += (t >> (t & 31)) + (t >> (x & 31));
                }
            }
            // This is the only step where the key's hashCode enters the state.
            l ^= h ^ t;
            String id = (k == null) ? "" : k.trim();
            String base = id + Integer.toHexString((Integer.rotateLeft(l, 27) ^ x ^ t) & 31);

            Integer prev = res.get(base);
            int cnt = prev == null ? 1 : (prev + 1);
            res.put(base, cnt);
        }
        return res;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals x, or -1.
     */
    public int findMixedIndex(int[] arr, int x) {
        int state = seed ^ x;
        int h2 = Integer.bitCount(state) ^ 0x2a156d1f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < len; i++) {
            int d = arr[i];
            int c = state ^ h2 + d;
            int e = h2 ^ Integer.reverse(seed);
            h2 = e + 2009706602;
            state = c - (seed * c + (706047263 + d));
            // With & binding tighter than ^, this switches on ((state | h2) ^ (state & 0x2bb)) &
            // 3, and the default takes value 3.
            switch (((state | h2) ^ state & 0x2bb) & 3) {
                case 0:
                    state += (h2 | d) ^ h2 & 0x2c9;
                    break;
                case 1:
                    h2 = Integer.highestOneBit(706047263) ^ state;
                    break;
                case 2:
                    h2 = (706047263 << (h2 & 31)) + (state + state) ^ h2;
                    break;
                default:
                    h2 ^= (706047263 << (h2 & 31)) - (e - 1579213431);
            }

            // Parses as ((rotateLeft(706047263, 26) - h2) ^ state) == x.
            if ((Integer.rotateLeft(706047263, 26) - h2 ^ state) == x) idx = i;
        }
        return idx;
    }

    /**
     * Mixes each of the first 32 elements, then insertion-sorts the mixed values as insertionSort
     * does. arr is not written.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 706046893;
        int h2 = Integer.bitCount(state) ^ 0x2a156bad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int g = 0; g < len; ++g) {
            int value = arr[g];
            int c = h2 - ((state ^ h2) + h1 * h2);
            int d = h1 + (Integer.rotateLeft(c, h1 & 31) - (state - seed));
            // + binds tighter than &, so this switches on (d + seed) & 3. Values 2 and 3 share the
            // default.
            switch (d + seed & 3) {
                case 0:
                    d += d - value;
                    break;
                case 1:
                    state += d ^ d;
                    break;
                default:
                    d = (d & 0x18f ^ (d | d)) + ((c | seed) ^ c & 0x21e);
            }
            h1 = d - (Integer.rotateRight(state, seed & 31) - (seed ^ c));
            h2 = (Integer.reverse(value) ^ h1) - (c ^ seed);
            for (int j = 2; j > 0; j--) {
                if ((h2 + h2) * 233 == j - 1) {
                    h1 ^= (state | value) ^ state & 0x381;
                } else {
                    h2 ^= h2 - h1;
                }
            }
            out[g] = Integer.rotateLeft(h1, 20) + h2 ^ state;
        }
        // This is the same stable insertion sort as in insertionSort, with descending reversing
        // the comparison.
        for (int k = 1; k < len; k++) {
            int current = out[k];
            int j = k - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements into buf, then selection-sorts buf in place and returns
     * it. data is not written.
     */
    public int[] selectionSort(int[] data, boolean shouldSortDesc) {
        int state = seed;
        int h1 = 706046908;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156bbc;
        int len = data == null ? 0 : Math.min(data.length, 32);

        int[] buf = new int[len];
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int c = h1 - ((Integer.reverse(state) ^ h1) - Integer.rotateLeft(h1, seed & 31));
            h1 = c - (c >>> (h2 & 31));
            h2 -= h1 - h2;
            for (int j = 3; j > 0; j--) {
                h1 ^= Integer.reverseBytes(state) ^ h1 ^ value;
                h2 ^= h1 + h1;
            }

            for (int j = 3; j > 0; j--) {
                // The first arm runs only when rotating h2 right by h1 & 31 reproduces state
                // exactly.
                if (Integer.rotateRight(h2, h1 & 31) == state) {
                    h2 += (Integer.lowestOneBit(state) ^ state) - state * h1;
                } else {
                    h1 += state << ((j - 1) & 31);
                }
            }

            // Parses as state ^= (state + h2) * 271 + state * h2.
            state ^= (state + h2) * 271 + state * h2;
            buf[i] = Integer.rotateLeft(h1, 24) ^ state ^ h2;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // j tracks the index of the smallest value in buf[i..len-1], or the largest when
            // descending. Only a strict comparison moves j, so ties keep the first one found.
            int j = i;
            for (int k = i + 1; k < len; k++) {
                if (shouldSortDesc ? (buf[j] < buf[k]) : buf[j] > buf[k]) j = k;
            }
            // The swap can carry a value past an equal one, so equal values may change their
            // relative order.
            if (j != i) {
                int temp = buf[i];
                buf[i] = buf[j];
                buf[j] = temp;
            }
        }
        return buf;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |h2| + 1, with h2
     * carried between elements.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int h1 = 706047170;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156cc2;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(vals[i]);
            for (int l2 = 3; l2 > 0; l2--) {
                h1 += (h2 + h1) * 759 ^ h1 >> (state & 31);
                h2 -= seed;
            }
            h2 ^= h1 ^ seed ^ (Integer.reverseBytes(h2) ^ state);
            int c = h1 - (h1 + seed);
            state -= (state ^ seed) + ((seed | c) ^ c & 0x1cc);
            int d = c - (c >>> (state & 31));
            h1 = d - ((d | d) ^ d & 0x16 ^ ((state | h2) ^ state & 0x377));
            // The multiplier lies in 1..128 and the divisor is at least 1, and casting h2 to
            // double before Math.abs keeps Integer.MIN_VALUE positive. The input's sign is kept
            // and NaN stays NaN. Example: 2.0 with mix bits 3 and h2 = -9 gives 2.0 * 4 / 10 =
            // 0.8.
            out[i] = vals[i] * (((Integer.rotateLeft(h1, 17) ^ state ^ h2) & 127) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, with h1 as the divisor source and the element's
     * bit pattern folded into state.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x2a156e0b;
        int count = vals == null ? 0 : Math.min(vals.length, 32);

        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern. For 1.0 (0x3FF0000000000000) these
            // are 0.
            int hash = (int) Double.doubleToLongBits(vals[i]);
            int c = state ^ (h1 << (h1 & 31)) + (h1 - 706047499);
            int d = h1 ^ 0 - (706047499 >>> (c & 31));
            state = c - (seed + 706047499) - (d - d);
            for (int j = 2; j > 0; j--) {
                // The conditional chooses the amount subtracted from state. hash enters only
                // through the first arm.
                state -= ((state | seed) ^ state & 0x346) > d ? 706047499 + hash + (d + state) : seed + d;
            }
            h1 = d + 1412094998;
            out[i] = vals[i] * (((Integer.rotateLeft(706047499, 19) ^ state ^ h1) & 127) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. A four-way switch on (state ^ h2) & 3 updates
     * state or h2 before the element's bits are folded in.
     */
    public double[] scaleDoublesB(double[] vals) {
        int state = seed;
        int h1 = 706046973;
        int h2 = Integer.reverse(state) ^ 0x2a156bfd;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int hash = (int) Double.doubleToLongBits(vals[idx]);
            switch ((state ^ h2) & 3) {
                case 0:
                    Integer.highestOneBit(h2);
                    break;
                case 1:
                    state ^= seed + state;
                    break;
                case 2:
                    h2 -= (h2 >> (hash & 31)) - (h2 - h2);
                    break;
                default:
                    h2 += (state + h2) * 213 - (h1 & 0x16 ^ (seed | h1));
            }
            Integer.reverse(hash);
            state ^= (h2 | seed) ^ h2 & 0x2d0 ^ (h2 + h2) * 335;
            // h1 is rebuilt each time from state and the element's low 32 bits.
            h1 = state - hash;
            h2 += (seed | state) ^ state & 0x10f;
            out[idx] = vals[idx] * (((Integer.rotateLeft(h1, 12) + h2 ^ state) & 127) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. The branch and the loop mix the element's low 32
     * bits into state, h1 and h2.
     */
    public double[] scaleDoublesC(double[] vals) {
        int state = seed;
        int h1 = 706047178;
        int h2 = Integer.bitCount(state) ^ 0x2a156cca;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int hash = (int) Double.doubleToLongBits(vals[i]);
            int c;
            // Compares the wrapped difference h1 - seed with 24.
            if (h1 - seed >= 24) {
                state = (state + h1) * 957 - (h2 + h1);
                c = seed + h2 - state * hash;
            } else {
                c = state * state;
            }
            int d = state - c;
            state = d - d * hash;
            for (int l2 = 2; l2 > 0; l2--) {
                if ((Integer.highestOneBit(h2) ^ h1) <= h1) {
                    state -= h1 ^ state;
                } else {
                    h1 -= seed * h2 - (h1 - l2);
                }
            }
            int e = h2 - ((Integer.reverse(state) ^ h2) - (h2 + hash) * 647);
            int f = (h1 + e) * 39;
            h2 = e * state - (hash + state);
            h1 = f + f;
            out[i] = vals[i] * (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 127) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints into one output int. h1, h2 and state carry between
     * elements.
     */
    public int[] mixIntArray(int[] vals) {
        int state = seed;
        int h1 = 706046944;
        int h2 = Integer.reverse(state) ^ 0x2a156be0;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int hash = vals[i];
            for (int j = 0; j < 4; j++) {
                h2 ^= state - state - seed * h1;
            }
            int c = h2 + (Integer.rotateRight(h1, state & 31) ^ (Integer.reverseBytes(hash) ^ h1));
            // Parses as (c ^ (c << (seed & 31))) * seed. With seed set to 0, d is always 0.
            int d = (c ^ c << (seed & 31)) * seed;
            h1 = h1 * d + (hash + state) * 571;
            h2 = d + d * state;
            out[i] = Integer.rotateLeft(h1, 1) - h2 ^ state;
        }
        return out;
    }

    /**
     * Produces one mixed int per element, up to the first 32, from h1, h2 and state carried
     * between elements.
     */
    public int[] mixArrayAlt(int[] vals) {
        int state = seed;
        int h1 = 706046991;
        int h2 = Integer.bitCount(state) ^ 0x2a156c0f;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = vals[i];
            int c = h2 - (h1 >> (seed & 31));
            int d = state ^ h1 - h1;
            h2 = c - (d - seed - (c + c) * 921);
            // Three chained passes. Each recomputes d from h1 and h2, then replaces h1 using d.
            for (int j = 0; j < 3; j++) {
                d = h1 + h2 ^ h1 * h1;
                h1 = (d >>> (d & 31)) - h2 * h2;
            }
            int e = d ^ h1 >> (h1 & 31);
            state = (e ^ e) + ((seed | h1) ^ h1 & 0x341);
            out[i] = Integer.rotateLeft(h1, 3) + h2 ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with salt and seed. Each output byte is the low 8 bits of a mixed int,
     * and the state carries forward.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int h1 = 706047775;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156f1f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int c;
            // b is a signed byte from -128 to 127, widened to int for the comparison. b & 31 uses
            // its low five bits, so -1 gives 31.
            if (h2 + state > b) {
                c = state ^ state + state;
                h1 = Integer.rotateLeft(h2, b & 31);
            } else {
                c = h2 - h2;
            }
            int d = h2 ^ (Integer.highestOneBit(b) ^ h2);
            int e = d - (d + h1 + ((d | d) ^ d & 0x1cc));
            state = c - (c + c - Integer.rotateRight(h1, b & 31));
            h2 = e + ((seed ^ state) - (Integer.highestOneBit(h1) ^ e));
            // The byte cast keeps only the low 8 bits, so an int of 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(h1, 12) - h2 ^ state);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with salt and seed. Output bytes are the low 8 bits of a mixed int.
     */
    public byte[] mixBytesAlt(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int h1 = 706047255;
        int h2 = Integer.bitCount(state) ^ 0x2a156d17;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int c = h2 - ((Integer.bitCount(b) ^ h2) + (b ^ h2));
            // branch lies in 0..3, and the default handles 3.
            int branch = (state ^ seed) & 3;
            switch (branch) {
                case 0:
                    state += Integer.rotateLeft(h1, seed & 31);
                    break;
                case 1:
                    c -= state ^ state;
                    break;
                case 2:
                    h1 -= (c ^ state) + (state >>> (seed & 31));
                    break;
                default:
                    h1 ^= branch != 3 ? c + c : (h1 | state) ^ h1 & 0x2f9;
            }
            for (int l2 = 3; l2 > 0; l2--) {
                if (h1 - c > l2) {
                    state -= state - state;
                } else {
                    h1 += (state << (state & 31)) - ((h1 | l2) ^ h1 & 0x33b);
                }
            }
            // Clears the top set bit of state. For example, 12 (binary 1100) becomes 4.
            h2 = Integer.highestOneBit(state) ^ state;
            state = h2 * h1 - state * h2;
            out[i] = (byte) (Integer.rotateLeft(h1, 26) ^ state ^ h2);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with salt and seed through a single carried h and state.
     */
    public byte[] mixBytesB(byte[] vals, int salt) {
        int state = salt ^ seed;
        int h = Integer.reverseBytes(state) ^ 0x2a156e20;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = vals[i];
            for (int k = 4; k > 0; k--) {
                // With k from 1 to 4, this holds when h is negative or when h + k overflows. For
                // example, h = -1 and k = 4 give 3 < 4.
                if (h + k < k) {
                    h ^= (state | h) ^ state & 0x2a6 ^ (state + 706047520) * 87;
                } else {
                    h += state;
                }
            }
            int c = seed * h ^ h;
            int d = h + (Integer.bitCount(b) ^ h);
            h = Integer.rotateLeft(d, b & 31) + (0x2a156e20 ^ d);
            state = c - (c - b ^ ((seed | c) ^ c & 0x146)) + (0xa971bfc0 ^ h * h);
            // Parses as (byte) ((rotateLeft(706047520, 23) + h) ^ state).
            out[i] = (byte) (Integer.rotateLeft(706047520, 23) + h ^ state);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with salt and seed. A switch on rotated h2 chooses how h1 is rebuilt
     * from d.
     */
    public byte[] mixBytesC(byte[] vals, int salt) {
        int state = salt ^ seed;
        int h1 = 706047177;
        int h2 = Integer.bitCount(state) ^ 0x2a156cc9;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = vals[i];
            int c = h2 - (h1 ^ h2 ^ h2 - b);
            int d = (state >>> (h1 & 31)) - Integer.rotateLeft(c, b & 31);
            int e = c ^ (state * c ^ ((seed | c) ^ c & 0x379));
            int shift = d & 31;
            h2 = e - (Integer.rotateLeft(e, shift) - (d - state));
            switch (Integer.rotateLeft(h2, seed & 31) & 3) {
                case 0:
                    // Only this case adds b to d before h1 is set.
                    d += b;
                    h1 = d + (state << (state & 31));
                    break;
                case 1:
                    h1 = d + (Integer.rotateLeft(h2, shift) ^ seed * h2);
                    break;
                case 2:
                    h1 = d + (h2 - state);
                    break;
                case 3:
                    h1 = d - (h2 - h2);
                    break;
                default:
                    h1 = d + (seed + state) * 185;
            }
            out[i] = (byte) (Integer.rotateLeft(h1, 21) ^ state ^ h2);
        }
        return out;
    }

    /**
     * Mixes a pair with seed. a also enters through state + a, c - a and d + a, so swapping the
     * arguments generally changes the result.
     */
    public int mixPairAlt(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int h2 = bits ^ 0x2a156ec1;
        int h1 = 706047681 + (bits ^ Integer.rotateRight(h2, seed & 31));
        int c = h2 + ((state + a) * 767 - ((h1 | h2) ^ h1 & 0x29));
        for (int i = 4; i > 0; i--) {
            // Four passes with i = 4..1. highestOneBit(state) ^ h1 is compared against the pass
            // counter.
            if ((Integer.highestOneBit(state) ^ h1) < i) {
                h1 -= c ^ c;
            } else {
                state ^= state ^ c ^ ((seed | c) ^ c & 0x30);
            }
        }
        int d = state ^ (c - a ^ (c ^ state));
        int e = h1 + (Integer.highestOneBit(c) ^ d);
        for (int i = 4; i > 0; i--) {
            if ((c + c) * 673 >= d) {
                c += d >>> (c & 31) ^ (d + a) * 61;
            } else {
                e -= d << (c & 31);
            }
        }
        return d ^ Integer.rotateLeft(e, 14) - (d ^ c);
    }

    /**
     * Mixes a string with salt and seed into one int. The number of rounds equals the string
     * length capped at 64, and an empty or null string returns the initial state combination.
     */
    public int mixString(String s, int salt) {
        int state = salt ^ seed;
        int h1 = 706047413;
        int h2 = Integer.bitCount(state) ^ 0x2a156db5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            h2 += (h2 + h1) * 207;
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                h1 = Integer.rotateRight(state, state & 31);
            }
            for (int j = 0; j < 3; j++) {
                int c = (h2 + state) * 261 + (h2 + h1) * 115;
                h2 = c - h1 - ((seed | c) ^ c & 0x368) ^ c;
            }
            h1 -= (state | h1) ^ state & 0x264;
            state ^= state * h1;
        }
        // Parses as (rotateLeft(h1, 24) + h2) ^ state.
        return Integer.rotateLeft(h1, 24) + h2 ^ state;
    }

    /**
     * A 13-slot weighted histogram over the first 64 characters, read last to first. After the
     * sign bit is cleared, % 13 maps 0x7fffffff to slot 10.
     */
    public int[] bucketCounts13(String s) {
        int state = seed;
        int h1 = 706047516;
        int h2 = Integer.reverse(state) ^ 0x2a156e1c;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            h1 ^= h2 - h1 - (Integer.bitCount(state) ^ state);
            int c = state + (h1 ^ h2);
            // An arithmetic right shift of c by its own low five bits.
            state = c >> (c & 31);
            switch (Integer.rotateRight(h1, ch & 31) & 3) {
                case 0:
                    Integer.bitCount(seed);
                    break;
                case 1:
                    state += h2 - ch ^ seed * state;
                    break;
                case 2:
                    h1 += h2 + h2;
                    break;
                default:
                    h1 -= (h2 + ch) * 477;
            }
            h2 = state << (state & 31) ^ state - seed;
            for (int j = 0; j < 3; j++) {
                if (state - seed > j) {
                    state ^= state - ch;
                } else {
                    h2 = state - h1 - h2 * seed;
                }
            }
            // Each character adds 1 to 4 to one slot, so the slots sum to between len and 4 * len.
            counts[((Integer.rotateLeft(h1, 29) ^ state ^ h2) & Integer.MAX_VALUE) % 13] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Each output is the XOR of all packed longs produced so far, so out[i] ^ out[i - 1] recovers
     * the packed value of step i.
     */
    public long[] prefixXorLongs(int[] arr) {
        int state = seed;
        int h1 = 706047296;
        int h2 = Integer.bitCount(state) ^ 0x2a156d40;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            h2 = (h2 ^ (seed ^ h2 ^ h2 >> (state & 31))) + (h1 ^ h);
            h1 -= h2 - state;
            for (int j = 0; j < 4; j++) {
                int c = state - (h1 << (h1 & 31));
                state = c ^ (c + j) * 895 + (c << (c & 31));
            }
            if (((state | h1) ^ state & 0x146) == h) {
                h1 += Integer.bitCount(state) ^ h1;
                state ^= (state >> (h2 & 31)) - (seed + h1);
            } else {
                state -= h1 - seed;
            }
            // Packs the mixed int into the high word and h1 unsigned into the low word, then folds
            // it into acc.
            acc ^= (long) (Integer.rotateLeft(h1, 2) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A running sum of packed longs that wraps modulo 2^64. out[i] - out[i - 1] recovers the
     * packed value of step i.
     */
    public long[] prefixSumLongs(int[] vals) {
        int state = seed;
        int h1 = 706047352;
        int h2 = Integer.bitCount(state) ^ 0x2a156d78;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int h = vals[i];
            int c = state ^ h2 + seed - (seed + state);
            int d = ((h | c) ^ c & 0x2a5) + (h2 + c);
            h2 = d - (h1 - d);
            for (int j = 3; j > 0; j--) {
                h2 ^= Integer.reverseBytes(c) ^ c;
                h1 ^= h2;
            }
            // Simplifies to h1 = c - 2 * h1. For example, h1 = 5 and c = 20 give 10.
            h1 -= h1 + h1 - (c - h1);
            state = c * h1 ^ (Integer.lowestOneBit(h2) ^ h2);
            // Uses the same packing as the other long methods. The high word is (rotateLeft(h1, 4)
            // - h2) ^ state.
            acc += (long) (Integer.rotateLeft(h1, 4) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the shared gcd pattern. e and h1 supply the low-byte offsets for |a| and |b|, and
     * the gcd is XORed with h1, e and f.
     */
    public long gcdPair(int a, int b) {
        int state = a ^ b ^ seed;
        int h1 = 706046818;
        int h2 = Integer.bitCount(state) ^ 0x2a156b62;
        // state is a ^ b ^ seed, so the first arm runs unless a ^ b equals 0x2a156b62.
        if ((0x2a156b62 ^ seed) != state) {
            int c = 0x2a156b62 ^ 706046818 - state;
            h1 = c + ((state | state) ^ state & 0x281 ^ Integer.rotateLeft(c, a & 31));
        } else {
            state += seed + h2 - ((h2 | 0x2a156b62) ^ h2 & 0x203);
        }
        int d = state + (Integer.reverseBytes(h1) ^ h2);
        for (int i = 0; i < 2; i++) {
            if (((h1 | d) ^ h1 & 0x3bc) < 20) {
                d ^= d >> (a & 31);
            } else {
                h2 += seed ^ h1;
            }
        }
        int e = (seed ^ d) + (d + d) * 369;
        int f = h2 - (h2 ^ a);
        // x and y are each at least 1, so Euclid's loop ends with a positive gcd.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (Integer.rotateLeft(h1, 5) ^ e ^ f);
    }

    /**
     * Folds up to 16 rows of up to 16 values into one packed long, reading each row from its last
     * capped column to its first. Null rows are skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h1 = 706047280;
        int h2 = Integer.bitCount(state) ^ 0x2a156d30;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Each row is capped on its own, so a 20-column row contributes columns 15 down to 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                for (int k = 2; k > 0; k--) {
                    int t = h2 + (h1 << (h2 & 31));
                    h2 = t - ((state + state) * 707 - ((h1 | t) ^ h1 & 0x321));
                }
                int c = state - ((state | state) ^ state & 0x170);
                for (int k = 0; k < 3; k++) {
                    int u;
                    int v;
                    // The wrapped product c * h2 decides whether x shapes u through its low five
                    // bits.
                    if (c * h2 > 11) {
                        u = h1 >>> (x & 31);
                        v = (h2 | h2) ^ h2 & 0x335;
                    } else {
                        u = h1 - h1;
                        v = Integer.highestOneBit(k) ^ c;
                    }
                    h1 -= u ^ v;
                }
                state = c - (h1 - h1 + (Integer.bitCount(c) ^ h2));
                h2 -= state + h2;
            }
        }
        // A null or empty matrix returns the packing of the initial state, h1 and h2.
        return (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 by 16 cells into one packed long like hashMatrix, but reads each row left to
     * right.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int h1 = 706047683;
        int h2 = Integer.reverseBytes(state) ^ 0x2a156ec3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each cell's low five bits set the rotation of state added into h2.
                int x = matrix[i][j];
                h2 = h2 + Integer.rotateLeft(state, x & 31) + seed * state;
                for (int k = 2; k > 0; k--) {
                    if (h2 + k <= h1) {
                        state = h1 + h1;
                    } else {
                        h2 -= Integer.rotateLeft(state, k & 31) ^ (state + k) * 831;
                    }
                }
                h1 = h2 + h2 + (state - h2);
                for (int k = 0; k < 3; k++) {
                    if ((h1 + h1) * 747 <= h1) {
                        h2 += (state + x) * 409 ^ h1 >> (seed & 31);
                    } else {
                        state ^= h1 ^ h2;
                    }
                }
            }
        }
        // The high word is (rotateLeft(h1, 8) + h2) ^ state, and the low word is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 8) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * A running difference that starts from 0 and wraps modulo 2^64. out[i - 1] - out[i] recovers
     * the packed long subtracted at step i.
     */
    public long[] prefixDiffLongs(int[] vals) {
        int state = seed;
        int h2 = Integer.bitCount(state) ^ 0x2a156e45;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = vals[i];
            h2 ^= state;
            int c = state - (706047557 - state + Integer.rotateRight(state, seed & 31));
            for (int j = 0; j < 4; j++) {
                c += c * h2 + Integer.rotateRight(706047557, c & 31);
            }
            state = Integer.lowestOneBit(seed) ^ h2;
            // The subtracted long uses the usual packing, with the constant in place of h1.
            acc -= (long) (Integer.rotateLeft(706047557, 1) + h2 ^ state) << 32 ^ 706047557 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. The element's low 32 bits choose a branch and
     * set the rotations.
     */
    public double[] scaleDoublesD(double[] vals) {
        int state = seed;
        int h1 = 706047046;
        int h2 = Integer.reverse(state) ^ 0x2a156c46;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int hash = (int) Double.doubleToLongBits(vals[i]);
            int shift = h1 & 31;
            int c = h2 + (Integer.rotateLeft(h1, shift) + (h2 - h2));
            int d = c - (Integer.bitCount(state) ^ c ^ state + c);
            int e = state + (state - seed - ((d | h1) ^ d & 0x143));
            int f;
            if (seed + e > h1) {
                f = e + (e >>> (d & 31));
            } else {
                f = e ^ (e + 1 ^ Integer.rotateRight(d, d & 31));
            }
            // Compares a wrapped difference. With hash = 0 it holds, so the first arm runs.
            if (f - hash >= f) {
                d += d - hash ^ d - f;
                state = f - ((seed ^ d) - (f >> shift));
            } else {
                state = f + (h1 >>> (f & 31));
            }
            // The low five bits of hash set the rotation for both h2 and h1.
            int bitShift = hash & 31;
            h2 = d + Integer.rotateLeft(h1, bitShift);
            h1 += Integer.rotateLeft(h2, bitShift);
            out[i] = vals[i] * (((Integer.rotateLeft(h1, 4) + h2 ^ state) & 127) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map from m. Each key becomes prefix + key + a hex string of the mixed state,
     * and each value is stored in its String.valueOf form. m itself is not modified.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int h1 = 706047725;
        int h2 = Integer.bitCount(state) ^ 0x2a156eed;

        Map<String, String> res = new LinkedHashMap<>();
        // A null m returns an empty map before any mixing, and a null prefix becomes the empty
        // string.
        if (m == null) return res;
        if (prefix == null) prefix = "";
        // m's iteration order drives the mix, so the same entries in another order get different
        // suffixes.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and written as
            // such.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            state += (h2 + seed) * 801;
            int c = h1 - (seed ^ state ^ (state ^ h2));
            h2 = (h2 ^ ((h + state) * 193 ^ state + h2))
                    + ((Integer.reverseBytes(c) ^ c) - Integer.rotateRight(c, seed & 31));

            for (int j = 0; j < 3; j++) {
                if (((h2 | seed) ^ h2 & 0x319) < h2) {
                    state -= Integer.reverse(seed) ^ h2;
                } else {
                    c += Integer.reverse(seed) ^ h2;
                }
            }
            h1 = Integer.rotateLeft(c, c & 31) - (c + c);
            // toHexString writes the unsigned value without leading zeros, in 1 to 8 characters.
            // For example, -1 becomes "ffffffff".
            String shortH = Integer.toHexString(Integer.rotateLeft(h1, 23) - h2 ^ state);
            String id = prefix + key + shortH;
            // If two entries reach the same id, the later value replaces the earlier one and the
            // key keeps its first position.
            res.put(id, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has length
     * min(s.length(), 64).
     */
    public String encodeChars(String s) {
        int h1 = 706047338;
        int h2 = Integer.bitCount(seed) ^ 0x2a156d6a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 4; j > 0; j--) {
                h2 ^= Integer.rotateLeft(h2, h1 & 31) - Integer.rotateLeft(h2, h2 & 31);
            }
            int c = Integer.reverse(h2) ^ h2;
            Integer.rotateRight(c, ch & 31);
            h1 = h2 + h2;
            // (x & 63) + 32 lies in 32..95, the characters from space through underscore.
            char mapped = (char) (((c ^ Integer.rotateLeft(h1, 26) ^ h2) & 63) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

}
