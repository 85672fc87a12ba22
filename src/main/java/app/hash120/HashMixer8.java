/*
 * Turns ints, longs, doubles, bytes, strings and string maps into deterministic scrambled outputs
 * whose every value is driven by the instance's seed field. Each method builds its own local state
 * from seed, plus any extra argument such as a salt, second seed or count. It then walks at most
 * 32 array elements or 64 characters, updating that state per element, so each output depends on
 * the elements before it. No method writes seed or key, and methods share no other state, so calls
 * may come in any order. Results come back as buckets, histogram bins, chunks, sorted arrays,
 * running long sums or re-keyed maps, depending on the method.
 */
package app.hash120;

import app.hash76.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {

    /**
     * Every method reads seed, often several times. Because it is public and mutable, changing it
     * changes every later result of every method.
     */
    public int seed = 633_279;
    public final long key = 534_188_803L;

    /** Group ints by computed bucket (0..4). */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        // Starting state for the bucketing walk; a and b are then carried from element to element,
        // so each bucket choice depends on earlier numbers.
        int reversed = Integer.reverseBytes(seed);
        int a = 534_188_946;
        int b = reversed ^ 0x1fd71392;

        // A null array counts as empty and yields an empty map; entries past the first 32 are
        // ignored.
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        // LinkedHashMap keeps buckets in the order each is first used, not in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = numbers[i];

            int mix = (b + v) * 655;

            // b does not change inside this loop, so the test gives the same answer on all three
            // passes. When it fails, mix is scaled by 1, 2 and 3 in turn, ending at six times its
            // value: 10 becomes 10, 20, then 60.
            for (int j = 0; j < 3; j++) {
                if (b + b < b) {
                    a = b ^ b;
                } else {
                    mix += mix * j;
                }
            }

            // Doubling mix clears bit 0, so selector is only ever 0 or 2. With 2, mix absorbs b -
            // v; with 0, a is adjusted instead and mix is left alone.
            int selector = (mix + mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= b - v;
                }
            } else {
                a -= (b & 0x29b) ^ (seed | b);
            }

            // Unsigned shift by seed's low five bits, so b is never negative unless that shift is
            // zero.
            b = a >>> (seed & 31);
            int mixed = mix ^ (Integer.rotateRight(a, v & 31) - b * a);
            // Because & binds tighter than ^, this reads (b | b) ^ (b & 0x20f), which equals b
            // with the bits of 0x20f cleared.
            a -= (b | b) ^ b & 0x20f;

            // Masking off the sign bit keeps the value non-negative, so % 5 always lands in 0..4.
            int bucket = ((mixed ^ (Integer.rotateLeft(a, 1) - b)) & 0x7fffffff) % 5;

            // The list stores v ^ b using the just-updated b, not the original number.
            out.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(v ^ b);
        }

        return out;
    }


    /** Mix each int with the seed-dependent state. */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int s = 534_189_068;
        int b = reversed ^ 0x1fd7140c;

        // Null gives an empty result; output length is the input length capped at 32.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Each pass either grows a from b and s or adds b ^ b to s. The first case ties the
            // result to the a value carried over from the previous element.
            for (int j = 0; j < 4; j++) {
                if (((s | a) ^ s & 0x2ba) <= b) {
                    a += b - s + (Integer.bitCount(b) ^ a);
                } else {
                    s += b ^ b;
                }
            }

            // shift comes from s's low five bits. When it is 0, m ^ (m >>> 0) folds to 0; with m =
            // 0x100 and shift 4, folded is 0x100 ^ 0x10 = 0x110.
            int shift = s & 31;
            int m = b - ((s >>> shift) ^ (Integer.lowestOneBit(s) ^ s));
            int folded = m ^ (m >>> shift);

            Integer.rotateRight(s, folded & 31);
            for (int j = 0; j < 2; j++) {
                // Each pass sets a to a - 2 * (a << k), with k = seed & 31. When k is 0, one pass
                // gives -a and the second restores a, so the two passes cancel.
                a -= (a << (seed & 31)) + (a << (seed & 31));
            }
            b = folded ^ ((Integer.highestOneBit(folded) ^ a) - (s ^ s));

            // a and b survive into the next iteration, so each output also reflects all earlier
            // inputs.
            out[i] = (Integer.rotateLeft(s, 20) + b) ^ a;
        }

        return out;
    }

    /** Split the reversed string into chunks at hash-determined points. */
    public String[] splitChunks(String s) {
        int a = seed;
        int count = Integer.bitCount(a);
        int h = 534_189_422;
        int b = count ^ 0x1fd7156e;

        // Null is treated as an empty string, which produces an empty array.
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            // Only the first 64 characters are taken, read from the last of them back to the
            // first: "abc" is visited as c, b, a.
            char c = text.charAt(limit - 1 - idx);

            Integer.highestOneBit(c);

            for (int j = 0; j < 3; j++) {
                // Three rounds fold a into h, so the split points depend on every character
                // already seen.
                h -= (a + h) * 971;
            }

            int fieldSeed = seed;
            // The character value feeds both a and h here. a then feeds h on the next line, so the
            // two update in order.
            a = (h >>> (fieldSeed & 31)) + (a + c);
            h = (h * c ^ h * a ^ h) + fieldSeed;

            b -= (b | b) ^ b & 0x331;

            if ((a ^ h) < b) {
                h -= (b + c) * 179;
                b -= Integer.rotateLeft(h, b & 31) ^ (Integer.reverseBytes(seed) ^ b);
            } else {
                a += (a << (b & 31)) - (b + b) * 899;
            }

            // The character is appended before the boundary test, so the character that triggers a
            // split ends the current chunk rather than starting the next.
            cur.append(c);

            // Mask 5 tests bits 0 and 2 together; a chunk closes only when both are zero.
            if ((((Integer.rotateLeft(h, 11) + b) ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any trailing partial chunk is kept, so no chunk is empty and the chunks joined in order
        // equal the reversed prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /** Mix two integers into a single value. */
    public int mixPair(int x, int y) {
        // x, y and seed first combine through XOR alone. x is then used again on its own below, so
        // swapping the arguments can change the result.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x1fd7130a;

        // The test only chooses whether b or a receives the extra adjustment before the shared
        // mixing that follows.
        if (534_188_810 * a != 8) {
            b += 0x1fd7130a ^ seed;
        } else {
            a ^= (534_188_810 + b) * 27 + 1_068_377_620;
        }

        int mixed = b ^ ((b + a) * 847 - ((a | x) ^ a & 0xec));
        int product = (x * a) ^ (mixed - a);
        int fieldSeed = seed;
        // Arithmetic right shift of a by product's low five bits; negative a keeps its sign bits.
        int shifted = mixed ^ (((mixed + fieldSeed) * 485) ^ (a >> (product & 31)));
        int result = shifted + (Integer.rotateLeft(shifted, fieldSeed & 31) ^ (a + fieldSeed) * 485) - (a + product);

        // Combines the rotated product with a and result so all three intermediate paths reach the
        // output.
        return Integer.rotateLeft(product, 11) ^ a ^ result;
    }

    /** Scale each double by a factor derived from its bits. */
    public double[] mixDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int s = 534_188_843;
        int b = reversed ^ 0x1fd7132b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. 1.0 and 2.0
            // (0x3FF0000000000000 and 0x4000000000000000) both yield bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // The do-while body runs exactly four times, with t equal to 4, 3, 2 and 1.
            int t = 4;
            do {
                if (s * a < b) {
                    s *= bits;
                } else {
                    a ^= ((seed | b) ^ b & 0x138) + (Integer.highestOneBit(a) ^ s);
                }
            } while (--t > 0);

            // With & binding before ^, this subtracts (seed | b) ^ (b & 0x2f6).
            a -= (seed | b) ^ b & 0x2f6;
            b += Integer.rotateLeft(b, bits & 31);

            for (int j = 0; j < 3; j++) {
                b ^= s - a;
            }
            s -= bits ^ b ^ ((b | s) ^ b & 0x3d8);

            // The multiplier is in 1..128 and the divisor is |b| + 1, at least 1, so the input's
            // sign, zero, NaN and infinity carry through. Converting b to double before Math.abs
            // avoids the int overflow at Integer.MIN_VALUE. With a masked value of 0 and b = 0 the
            // output equals the input.
            out[i] = arr[i] * (((Integer.rotateLeft(s, 14) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /** Return a long scramble accumulated per element. */
    public long[] mixToLongs(int[] arr) {
        int a = seed;
        int count = Integer.bitCount(a);
        int s = 534_188_896;
        int b = count ^ 0x1fd71360;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running sum, so out[i] is the sum of every per-element value up to i; long
        // overflow wraps.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int h = s - (Integer.reverse(s) ^ a);
            int rotated = Integer.rotateRight(a, v & 31);
            int shift = a & 31;

            // b absorbs a, s and the element v in one step. The subtraction removes rotated minus
            // a shifted left by a's low bits.
            b = ((b + ((a + a) * 937 + ((s | s) ^ s & 0x369))) ^ ((s + v) * 463 ^ (s + a))) - (rotated - (a << shift));

            // The branch either rewrites a from h, v and b, or shifts h into b; only the first
            // path changes a here.
            if (a + b < 24) {
                int tmp = a ^ (h ^ v);
                a = tmp ^ ((b - seed) - (tmp - h));
            } else {
                b += h << shift;
            }

            // These three values are built before the loop so each rotation step uses a fixed
            // amount, even as b changes.
            int[] t = {Integer.highestOneBit(b) ^ a, h - v, a ^ b};

            for (int j = 0; j < 3; j++) {
                b -= Integer.rotateLeft(b, t[j] & 31);
            }

            s = h + (b - a);

            // The upper 32 bits come from the mixed expression and the lower 32 from s. Masking
            // with 0xFFFFFFFFL stops a negative s from sign-extending: s = -1 contributes
            // 0xFFFFFFFF, not -1L.
            acc += ((long) ((Integer.rotateLeft(s, 29) - b) ^ a) << 32) ^ (s & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /** Produce a checksum of the string using a second seed. */
    public int hashWithSeed(String s, int otherSeed) {
        // The two seeds are XORed, so hashWithSeed(s, x) with seed k matches hashWithSeed(s, k)
        // with seed x.
        int a = otherSeed ^ seed;
        int reversed = Integer.reverse(a);
        int check = 534_189_260;
        int b = reversed ^ 0x1fd714cc;

        String text = (s == null) ? "" : s;
        // Only the first 64 characters contribute; a null string is hashed as empty.
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);

            int h = check - (check - seed + (a ^ a));
            // Two bits of the state pick which of h, a or b is updated this round.
            switch ((Integer.reverseBytes(a) ^ b) & 3) {
                case 0: h += seed ^ b; break;
                case 1: a += b - a; break;
                case 2: b = h * a; break;
                default: a = (h ^ h) - (h - a); break;
            }

            int t = h - ((a - b) ^ (h ^ h));
            // Only the character's low five bits reach the state, as a shift amount. 'A' (65) and
            // 'a' (97) both mask to 1 and affect it the same way.
            b = a << (c & 31);
            check = t ^ (Integer.reverse(t) ^ b ^ (a - seed));
        }

        // For an empty string the loop never runs and the checksum comes from the starting a and b
        // alone.
        return (Integer.rotateLeft(check, 27) - b) ^ a;
    }

    /** Group ints (taken in reverse) into buckets 0..9 by hash. */
    public Map<Integer, List<Integer>> groupByHash(int[] numbers) {
        int a = seed;
        Integer.reverseBytes(a);

        // Null counts as empty; at most the first 32 numbers are used.
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int total = 534_189_584;
        for (int i = 0; i < n; i++) {
            // The first n numbers are visited last to first.
            int v = numbers[n - 1 - i];

            int shifted = total << (seed & 31);

            // j counts down from 3 to 0. Each pass either folds v into a or rewrites total from a,
            // so v's influence depends on the running total.
            for (int j = 3; j >= 0; j--) {
                if (((total | j) ^ total & 0x1b9) <= j) {
                    a += (total >> (v & 31)) ^ (Integer.reverseBytes(v) ^ a);
                } else {
                    total = (a - total) + (total - j);
                }
            }

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(total, j & 31) == 27) {
                    shifted ^= total + total;
                } else {
                    // Unless the rotated total equals 27, shifted grows by itself minus total plus
                    // a weighted (a + total).
                    shifted += shifted - total + (a + total) * 697;
                }
            }

            // The stored value is shifted ^ v, not v, and it also feeds the update of a on the
            // next line.
            int value = shifted ^ v;
            a = (a - (a * v ^ value) - v) ^ (v * total);

            // Masking keeps the hash non-negative, so % 10 gives a bucket in 0..9.
            int bucket = ((Integer.rotateLeft(total, 27) ^ a ^ shifted) & 0x7fffffff) % 10;

            buckets.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(value);
        }

        return buckets;
    }

    /** Count occurrences of trimmed tokens tagged with a hash suffix. */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int count = Integer.bitCount(a);
        int t1 = 534_189_142;
        int b = count ^ 0x1fd71456;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null item hashes as 0 here and is counted under an empty token below.
            int h = (item == null) ? 0 : item.hashCode();

            t1 -= ((t1 + h) * 139) ^ (t1 - b);

            // Two bits of t1 - b choose how b moves. Cases 2 and 3 both take the default branch,
            // which applies two updates.
            switch ((t1 - b) & 3) {
                case 0: b -= (a | a) ^ a & 0x378; break;
                case 1: b += (b | t1) ^ b & 0x1d; break;
                default:
                    b ^= t1;
                    b -= (a + t1) * 287;
                    break;
            }

            for (int j = 0; j < 2; j++) {
                a = (a & 0xa8) ^ (a | b) ^ (Integer.lowestOneBit(h) ^ t1);
                b = ((b & 0x11e) ^ (seed | b)) + b * b;
            }

            // The item hash reaches a a second time through its byte-reversed form.
            a = a ^ (t1 * t1 - Integer.rotateRight(a, seed & 31)) ^ Integer.reverseBytes(h);

            // Trimming makes " x " and "x" the same token before the suffix is added.
            String raw = (arr[i] == null) ? "" : arr[i].trim();
            // The suffix is the hex form of a value in 0..31, so one or two lowercase digits:
            // token "x" with value 26 becomes "x1a". The suffix depends on the running state, so
            // repeats of one token can land under different labels.
            String label = raw + Integer.toHexString(((Integer.rotateLeft(t1, 22) + b) ^ a) & 31);

            // A missing label starts at 1; otherwise its count is incremented. The LinkedHashMap
            // keeps labels in first-seen order.
            Integer current = counts.get(label);
            int next = (current == null) ? 1 : (current + 1);
            counts.put(label, next);
        }

        return counts;
    }

    /** Find the last index whose mixed value equals the target, or -1. */
    public int findLastIndex(int[] arr, int needed) {
        // The target is mixed into the starting state, so the per-element values change with
        // needed as well as with seed.
        int count = Integer.bitCount(seed ^ needed);
        int z = 534_189_464;
        int b = count ^ 0x1fd71598;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when no element matches or when the array is null or empty.
        int found = -1;

        // The loop never stops early, so a later match overwrites an earlier one and the last
        // matching index wins.
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int base = (b + z) * 729;

            // Two bits choose the update: 0 and 1 change b, while 2 and 3 both fall to default and
            // change z.
            switch ((base >>> (b & 31)) & 3) {
                case 0: b += (Integer.bitCount(v) ^ base) + Integer.rotateRight(b, z & 31); break;
                case 1: b ^= (base | z) ^ base & 0x1dc ^ base * v; break;
                default: z -= Integer.rotateRight(z, v & 31); break;
            }

            int m = base ^ ((b >> (base & 31)) - (b >> (seed & 31)));

            for (int j = 0; j < 2; j++) {
                if ((b ^ j) < z) {
                    b += ((z | z) ^ z & 0x74) + (m - m);
                } else {
                    m ^= Integer.bitCount(j) ^ z;
                }
            }

            int folded = z ^ ((Integer.highestOneBit(v) ^ b) + (Integer.reverseBytes(m) ^ m)) ^ ((b | m) ^ b & 0xd5);
            z = folded ^ ((Integer.bitCount(folded) ^ b) - (seed ^ folded));

            // All state updates above still run for every element, so the value compared at index
            // i depends on every earlier element.
            if (((Integer.rotateLeft(z, 26) - b) ^ m) == needed) {
                found = i;
            }
        }

        return found;
    }

    /** Mix each int, then insertion-sort the results (descending if requested). */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int a = seed;
        // Only seed sets the starting state; each input element then reshapes b and a in turn.
        int b = 0x1fd715ef ^ Integer.reverseBytes(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The element's low five bits set an arithmetic shift of b, so m keeps b's sign.
            int shift = v & 31;
            int m = b >> shift;
            int sum = b + v;
            int t = sum + Integer.rotateRight(m, sum & 31);
            b = t - ((m + m) ^ (a * t));
            Integer.reverseBytes(a);

            for (int j = 0; j < 4; j++) {
                b += (m >> (m & 31)) - ((a | m) ^ a & 0x2d8);
            }

            for (int j = 0; j < 2; j++) {
                b = (b + a) * 615;
                a += (b | j) ^ b & 0x183;
            }

            a += (Integer.highestOneBit(a) ^ m) + Integer.rotateLeft(m, shift);

            // The sort below reorders these mixed values, not the inputs, so the result does not
            // show which input produced which value.
            out[i] = (Integer.rotateLeft(m, 13) - b) ^ a;
        }

        // Standard insertion sort in place. Each key moves left past larger values (smaller when
        // descending): [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparisons stop at equal values, so equal keys keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /** Mix each int, then selection-sort the results (descending if requested). */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int count = Integer.bitCount(a);
        int s = 534_188_945;
        int b = count ^ 0x1fd71391;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // The input enters the state only here. The expression parses as (arr[i] | a) ^ (a &
            // 0xc1), because & binds tighter than ^.
            b += (arr[i] | a) ^ a & 0xc1;

            // j runs 1 then 0. Each pass either grows a sharply or lowers s by a + j.
            for (int j = 1; j >= 0; j--) {
                if (s + j > a) {
                    a += (a + a) * 913 + ((a | b) ^ a & 0x76);
                } else {
                    s -= a + j;
                }
            }

            int rev = s ^ ((Integer.reverseBytes(b) ^ b) - (b ^ a));

            for (int j = 0; j < 2; j++) {
                if ((a >>> (rev & 31)) == b) {
                    b += (Integer.lowestOneBit(a) ^ a) - (a + rev) * 281;
                } else {
                    a += (a ^ a) + Integer.rotateRight(a, b & 31);
                }
            }

            // s is rebuilt from rev, a rotated by seed's low bits, and b with the bits of 0x303
            // cleared.
            s = rev ^ (Integer.rotateRight(a, seed & 31) ^ ((b | b) ^ b & 0x303));
            a -= seed * b + (s + a) * 93;

            out[i] = Integer.rotateLeft(s, 8) ^ a ^ b;
        }

        // Selection sort: each pass finds the smallest remaining value (largest when descending)
        // and swaps it into place. When best is still i, the swap is a no-op. [3, 1, 2] becomes
        // [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal candidates as best.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** Mix ints with seed-dependent rotations. */
    public int[] mixRotate(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int s = 534_188_904;
        int b = reversed ^ 0x1fd71368;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // s and a are recomputed from the carried a, b and s at the start of every element.
            s -= (a + b) * 281;
            a = (s + s) * 693;

            for (int j = 0; j < 2; j++) {
                int fieldSeed = seed;
                // Compares a unsigned-shifted by seed's low bits against b as signed ints. The
                // element v enters the state only through the first branch.
                if ((a >>> (fieldSeed & 31)) >= b) {
                    s = s + fieldSeed + b * v;
                } else {
                    b ^= (Integer.lowestOneBit(a) ^ a) - (a - seed);
                }
            }

            // b is replaced outright by a rotated by seed's low five bits, so the b built in the
            // loop reaches the output only through s.
            b = Integer.rotateLeft(a, seed & 31);
            out[i] = (Integer.rotateLeft(s, 28) - b) ^ a;
        }

        return out;
    }

    /** Hash a single int after a first scramble pass. */
    public int hashInt(int x) {
        // A fresh MixHasher4 supplies the first scramble; everything after works on its result and
        // seed.
        int a = new MixHasher4().scrambleBits(x);
        int b = seed ^ a;

        Integer.bitCount(b);

        int z = 534_189_222;
        int sum = b + 534_189_222;
        int shift = a & 31;
        // m and t are built from b and a fixed constant; t parses as (m | a) ^ (m & 0x2cf).
        int m = 534_189_222 * sum;
        int t = (m | a) ^ m & 0x2cf;

        // Two bits of m + t pick whether z or m is rewritten before the final combination.
        switch ((m + t) & 3) {
            case 0: z = t ^ Integer.bitCount(seed); break;
            case 1: m ^= (t | t) ^ (t & 0x1ea); break;
            case 2: z = 534_189_222 - ((m | m) ^ m & 0x2e1); break;
            case 3: m ^= (t | 0x1fd714a6) ^ (t & 0x344); break;
            default: z = 534_189_222 + (sum * -461_481_052 ^ Integer.rotateRight(534_189_222, seed & 31)); break;
        }

        int result;
        if (z - z < 3) {
            // z is rebuilt from the reversed first-pass value, and m is arithmetically shifted by
            // a's low five bits.
            z ^= Integer.reverse(a) ^ z ^ (m >> shift);
            result = Integer.rotateRight(z, shift) ^ m;
        } else {
            result = z * a - (a ^ z);
        }

        return result ^ Integer.rotateLeft(z, 11) ^ t;
    }

    /** Generate up to 64 longs, each a per-iteration scramble. */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting state, so generateLongs(3) need not match the first
        // three values of generateLongs(4).
        int a = seed ^ count;
        int reversed = Integer.reverseBytes(a);
        int z = 534_189_567;
        int b = reversed ^ 0x1fd715ff;

        List<Long> out = new ArrayList<>();

        // count is clamped to 0..64: 100 yields 64 values and -5 yields an empty list.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int m = ((z + (Integer.highestOneBit(z) ^ b)) * a) ^ (b * b);
            int fieldSeed = seed;
            int sum = b + a;
            int t = m - ((a ^ fieldSeed) + sum);
            int d = t + (sum - (t + a));

            // Two bits of b * a choose which of a, b or d changes this iteration.
            switch ((b * a) & 3) {
                case 0: a ^= (fieldSeed + d) * 395; break;
                case 1: b = (Integer.reverse(d) ^ a) - d * i; break;
                case 2: a -= Integer.rotateRight(a, d & 31) + Integer.rotateLeft(d, a & 31); break;
                case 3: d += fieldSeed * a; break;
                default: b ^= a - b; break;
            }

            // Signed comparison of seed ^ d against d picks whether z and b are both reset or z
            // alone is rebuilt.
            if ((seed ^ d) < d) {
                z = (d + a) * 105;
                b = z * a;
            } else {
                z = d + ((b ^ d) - (Integer.highestOneBit(i) ^ d));
            }

            // The high half comes from the mixed expression and the low half is z read as
            // unsigned, so a negative z does not spread into the high bits.
            long value = ((long) ((Integer.rotateLeft(z, 10) - b) ^ a) << 32) ^ (z & 0xffffffffL);
            out.add(value);
        }

        return out;
    }

    /** Build a 12-bin histogram from the reversed characters. */
    public int[] charHistogram(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int y = 534_188_874;
        int b = reversed ^ 0x1fd7134a;

        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        // Twelve bins; a null or empty string returns all zeros.
        int[] bins = new int[12];

        for (int k = 0; k < limit; k++) {
            // Visits the first 64 characters from last to first.
            char c = text.charAt(limit - 1 - k);

            int t;
            if (Integer.rotateLeft(y, y & 31) < b) {
                y ^= (b + y) ^ (a + a);
                // Only this branch adds the character to t; on the other path the character leaves
                // this element's state unchanged.
                t = b + c;
            } else {
                t = b ^ (y - a);
            }

            b = t ^ ((t >> (seed & 31)) ^ a * a) ^ (a + y);
            a -= (b | y) ^ b & 0x2fc ^ (y ^ b);

            int idx = ((Integer.rotateLeft(y, 28) + b) ^ a) & 0x7fffffff;
            // Each character adds between 1 and 4 to one bin, so bins sum to between limit and 4 *
            // limit: 10 characters give a total in 10..40.
            bins[idx % 12] += (b & 3) + 1;
        }

        return bins;
    }

    /** Map each character of the reversed string to a printable character. */
    public String mixString(String s) {
        int a = seed;
        int count = Integer.bitCount(a);
        int m = 534_189_222;
        int b = count ^ 0x1fd714a6;

        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int k = 0; k < limit; k++) {
            // The first 64 characters are read in reverse; the output has one character per
            // character read.
            char c = text.charAt(limit - 1 - k);

            m += (b + a) * 995 - (b + m) * 977;

            // This loop runs once with j = 0, so m ends equal to the new a.
            for (int j = 0; j < 1; j++) {
                a = a ^ b ^ m * seed;
                m = a - j;
            }

            // The character acts only as an unsigned shift amount, through its low five bits.
            int t = a ^ (a >>> (c & 31));
            int fieldSeed = seed;
            a = t - (((t | fieldSeed) ^ t & 0x24e) + (fieldSeed ^ m));

            b += Integer.rotateRight(b, m & 31) ^ (a >>> (seed & 31));

            // Six bits plus 32 yields codes 32 to 95, space through underscore, so every output
            // character is printable ASCII.
            out.append((char) ((((Integer.rotateLeft(m, 19) + b) ^ a) & 63) + 32));
        }

        return out.toString();
    }

    /** Transform each byte with a mixed schedule based on salt. */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int reversed = Integer.reverse(a);
        int r1 = 534_189_459;
        int b = reversed ^ 0x1fd71593;

        // At most 32 bytes are processed; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is signed, so values above 0x7F enter the int arithmetic as negatives: 0xFF
            // becomes -1.
            byte raw = data[i];

            for (int j = 0; j < 3; j++) {
                b -= r1 - seed + Integer.rotateRight(a, r1 & 31);
            }

            int d = a - Integer.rotateLeft(a, r1 & 31);
            int fieldSeed = seed;
            int y = r1 ^ raw ^ (d + fieldSeed);
            int e = b ^ ((y - raw) + (d - y));

            // Compares d against itself arithmetically shifted by the byte's low five bits, which
            // decides whether a is rebuilt from y or from e.
            if ((d >> (raw & 31)) >= d) {
                a = d + (y + fieldSeed + (y - d));
                y += (a + a) * 837 - (y - y);
            } else {
                a = d ^ ((e + raw) - (y << (e & 31)));
            }

            b = a << (y & 31);
            r1 = y ^ (((fieldSeed | y) ^ y & 0x38c) + raw * b);

            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) ((Integer.rotateLeft(r1, 28) + b) ^ a);
        }

        return out;
    }

    /** Mix each int, then selection-sort the results (descending if requested). */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int a = seed;
        int count = Integer.bitCount(a);
        int s = 534_189_078;
        int b = count ^ 0x1fd71416;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Each element multiplies into b, so later elements see the effect of earlier ones.
            b = (b ^ s) + b * v;

            // 0x1d0 has its two low bits clear, so selector equals (s | v) & 3.
            int selector = ((s | v) ^ s & 0x1d0) & 3;
            int t;
            if (selector == 0) {
                t = Integer.rotateLeft(a, a & 31) ^ (s >>> (b & 31));
            } else if (selector == 1) {
                t = a ^ ((b ^ a) + (s - a));
            } else {
                int diff = s - v;
                // In this case t is simply a, since diff - diff is zero.
                t = a + (diff - diff);
            }

            a = t - ((s | b) ^ (b & 0x15b) ^ (s - v));
            s = a - seed + (a + b) * 183;

            for (int j = 3; j >= 0; j--) {
                // j runs 3 down to 0. Each pass XORs s with either seed * s or b - s, depending on
                // whether a ^ j exceeds 16.
                s ^= ((a ^ j) > 16) ? seed * s : (s - s) - (s - b);
            }

            out[i] = (Integer.rotateLeft(s, 14) + b) ^ a;
        }

        // Selection sort, the same as in selectionSortInts: the smallest (or largest) remaining
        // value is swapped forward each pass.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** Split the string into chunks at hash-determined points. */
    public List<String> splitWords(String s) {
        int a = seed;
        Integer.reverse(a);

        String text = (s == null) ? "" : s;
        // Unlike splitChunks, characters are read front to back, and the result is a List rather
        // than an array.
        int limit = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int y = 534_189_013;
        for (int i = 0; i < limit; i++) {
            // A fresh array per character; its three entries are all subtracted from a in the loop
            // below.
            int[] hs = new int[3];
            char c = text.charAt(i);

            int d = y - a;
            // The character's low five bits shift a before d is added and the sum is scaled.
            int t = ((a << (c & 31)) + d) * 225;

            hs[0] = a * d;
            hs[1] = Integer.reverse(d) ^ d;
            hs[2] = t * a;

            for (int j = 0; j < 3; j++) {
                a += t - hs[j] + (seed ^ d);
            }

            // Besides the shift above, the character enters only through its bit count.
            y = (t - (a ^ t)) ^ Integer.bitCount(c);

            for (int j = 1; j >= 0; j--) {
                if (y + j == a) {
                    a ^= y >> (seed & 31);
                } else {
                    d = y >>> (d & 31);
                }
            }

            // The character is appended first, so the triggering character closes the current
            // chunk.
            cur.append(c);

            // Mask 5 checks bits 0 and 2; a chunk ends when both are zero.
            if (((d ^ (Integer.rotateLeft(y, 17) ^ a)) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so the chunks join back to the first 64 characters.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Derive one output byte per input byte from a salted state. */
    public byte[] mixByteArray(byte[] input, int salt) {
        // salt and seed enter the starting state only through the bit count of their XOR, a number
        // from 0 to 32; seed enters again below.
        int count = Integer.bitCount(salt ^ seed);
        int acc = 534_188_972;
        int state = count ^ 0x1fd713ac;

        // Output length is the input length capped at 32; null gives an empty array.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte value = input[i];

            Integer.lowestOneBit(acc);

            // Three rounds each add state rotated right by its own low five bits.
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(state, state & 31);
            }

            acc -= state + state;

            int t = acc * acc + (seed + state);

            state -= (state ^ acc) - ((acc | t) ^ acc & 0x11d);

            // The cast keeps the low 8 bits of t combined with rotated acc minus state.
            result[i] = (byte) (t ^ (Integer.rotateLeft(acc, 8) - state));
        }

        return result;
    }

    /** Scale each double by a factor derived from its bits. */
    public double[] mixDoubleArray(double[] input) {
        int seedMix = seed;
        int reversed = Integer.reverseBytes(seedMix);
        int marker = 534_189_382;
        int state = reversed ^ 0x1fd71546;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bits are used, as in mixDoubles.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int h = marker ^ seedMix * marker;

            // The signed rotation of state is compared with bits; the result chooses whether
            // seedMix or h absorbs the element.
            if (Integer.rotateLeft(state, state & 31) != bits) {
                int t = (seedMix + bits) * 917;
                seedMix = t ^ ((Integer.bitCount(h) ^ state) - (t ^ state));
            } else {
                h += seedMix * h;
            }

            seedMix = seedMix - ((state + bits) * 747 + (Integer.bitCount(h) ^ seedMix)) - (h - seed);
            // This leaves state equal to -seedMix.
            state -= state + seedMix;
            marker = state ^ bits;

            // The multiplier is in 1..128 and the divisor |state| + 1 is at least 1. The double
            // conversion before Math.abs avoids the Integer.MIN_VALUE overflow.
            result[i] = input[i] * ((((Integer.rotateLeft(marker, 15) - state) ^ seedMix) & 127) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /** Copy the map, prefixing keys and appending a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> input, String mixedPrefix) {
        int seedMix = seed;
        int reversed = Integer.reverseBytes(seedMix);
        int counter = 534_189_615;
        int state = reversed ^ 0x1fd7162f;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (input == null) {
            return result;
        }

        String prefix = (mixedPrefix == null) ? "" : mixedPrefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int sum = state + counter;
            int mixed = sum * 141 != counter
                    ? seedMix - (seedMix - seed)
                    : seedMix + sum;

            // counter picks up the key's hash, so each key's suffix depends on every key before it
            // in iteration order.
            counter = state + keyHash;

            state -= state - state;

            seedMix = mixed + counter;

            // Integer.toHexString reads its argument as unsigned, giving 1 to 8 lowercase digits
            // with no leading zeros; negative values always give 8 digits.
            String updatedKey = prefix + key + Integer.toHexString((Integer.rotateLeft(counter, 18) + state) ^ seedMix);

            // Values pass through String.valueOf, so null becomes "null". When two built keys
            // match, the later entry replaces the earlier one.
            result.put(updatedKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /** Mix a single int with the seed. */
    public int mixInt(int seedIn) {
        int a = seed ^ seedIn;
        int reversed = Integer.reverseBytes(a);
        int c = 534_189_586;
        int d = reversed ^ 0x1fd71612 ^ seed;

        // The lowest set bit of a is XORed out of a before the constant is added.
        int other = a ^ ((Integer.lowestOneBit(a) ^ a) + 738_317_596);

        // Integer.reverse and XOR are both invertible, so this holds for exactly one seedIn value;
        // every other input takes the else branch.
        if ((Integer.reverse(seedIn) ^ 0x1fd71612) == 534_189_586) {
            d -= Integer.rotateLeft(other, d & 31) + ((d | d) ^ d & 0x163);
            other ^= Integer.rotateRight(other, 18) + ((seedIn | other) ^ other & 0x3d5);
        } else {
            int fieldSeed = seed;
            c = 0x1fd71612 ^ ((fieldSeed + d) * 445 ^ ((0x1fd71612 | fieldSeed) ^ 0x12));
        }

        return (Integer.rotateLeft(d - other - (c + seed) * 629, 24) - d) ^ other;
    }

    /** Copy the map, prefixing keys and appending a hash suffix. */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String mixedPrefix) {
        int seedMix = seed;
        int count = Integer.bitCount(seedMix);
        int counter = 534_188_814;
        int a = count ^ 0x1fd7130e;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }

        String prefix = (mixedPrefix == null) ? "" : mixedPrefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // The shift amount comes from the previous entry's seedMix, tying each suffix to
            // earlier keys.
            int shift = seedMix & 31;
            a += (seedMix >>> shift) ^ (counter * keyHash);

            int sum = (counter + (a + keyHash)) ^ (keyHash ^ seedMix);

            int fieldSeed = seed;
            // The product can overflow, so the signed comparison may go either way for large
            // seedMix.
            if ((seedMix + fieldSeed) * 807 < seedMix) {
                seedMix = seedMix ^ ((sum - fieldSeed) ^ (seedMix >> shift)) ^ (sum * a);
            } else {
                sum += (a + sum) * 911 - (sum ^ a);
            }

            counter = sum - (Integer.highestOneBit(a) ^ sum);

            // The suffix is the unsigned hex form of the rotated counter XOR seedMix XOR a.
            String updatedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(counter, 19) ^ seedMix ^ a);

            result.put(updatedKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /** Return a long scramble accumulated per element. */
    public long[] mixToLongsAlt(int[] input) {
        int seedMix = seed;
        int reversed = Integer.reverseBytes(seedMix);
        int marker = 534_189_167;
        int state = reversed ^ 0x1fd7146f;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[limit];

        long acc = 0L;

        for (int idx = 0; idx < limit; idx++) {
            // Each input reaches the state only as a rotation distance, its low five bits, so 1
            // and 33 affect the result identically.
            int mixed = marker ^ Integer.rotateLeft(seedMix, input[idx] & 31) ^ seedMix * seedMix;

            // Four rounds trade seedMix and state, each using the square of mixed.
            for (int k = 0; k < 4; k++) {
                seedMix -= seed ^ state ^ (mixed + mixed) * 459;
                state = (state ^ Integer.bitCount(k)) + mixed * mixed;
            }

            state += Integer.rotateRight(seedMix, seedMix & 31);
            seedMix += state ^ seedMix ^ (Integer.reverseBytes(seedMix) ^ mixed);
            marker = mixed ^ mixed * seedMix;

            // The high half comes from the mixed expression and the low half is marker read as
            // unsigned; acc sums across elements and wraps on overflow.
            acc += ((long) ((Integer.rotateLeft(marker, 21) + state) ^ seedMix) << 32) ^ (marker & 0xFFFF_FFFFL);

            result[idx] = acc;
        }

        return result;
    }

    /** Mix each int with a chained state. */
    public int[] chainInts(int[] input) {
        int seedMix = seed;
        int reversed = Integer.reverse(seedMix);
        int marker = 534_189_714;
        int state = reversed ^ 0x1fd71692;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = input[i];

            // state ^ state is zero, so acc is state minus 721 times (marker + seedMix).
            int acc = state - ((state ^ state) + (marker + seedMix) * 721);
            // The element enters through its byte-reversed form, plus twice acc.
            marker = (marker ^ Integer.reverseBytes(value)) + (acc + acc);

            for (int loop = 0; loop < 2; loop++) {
                // The rotation amount comes from seedMix, which may have changed on the previous
                // pass.
                if (Integer.rotateRight(marker, seedMix & 31) > acc) {
                    seedMix = (seedMix - seedMix) ^ ((marker | marker) ^ marker & 0x396);
                } else {
                    seedMix -= marker * seedMix;
                }
            }

            // state carries to the next element, chaining each output to the inputs before it.
            state = acc - (seed + marker);

            result[i] = Integer.rotateLeft(marker, 28) ^ seedMix ^ state;
        }

        return result;
    }

    /** Find the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] numbers, int needed) {
        int a = seed ^ needed;
        int reversed = Integer.reverseBytes(a);
        int z = 534_189_187;
        int b = reversed ^ 0x1fd71483;

        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = numbers[i];

            // phase combines the carried a and b with seed before the element is mixed in.
            int phase = a + seed * b;
            int shift = v & 31;
            a = phase - ((b << shift) - (v + b) * 119);

            for (int j = 1; j >= 0; j--) {
                // either is just a. The test compares (a & 0x2a5) ^ a, which is a with the bits of
                // 0x2a5 cleared, against j.
                int either = a | a;
                if (((a & 0x2a5) ^ either) == j) {
                    a += (Integer.reverse(seed) ^ b) + ((seed | z) ^ z & 0x14c);
                } else {
                    z = (a & 0x7d) ^ either;
                }
            }

            // The four parts are fixed before the loop, and each is folded into temp with the
            // current a and z.
            int[] parts = new int[4];
            int temp = b + (Integer.bitCount(seed) ^ b);
            parts[0] = z + a;
            parts[1] = Integer.rotateRight(a, shift);
            parts[2] = (seed | z) ^ z & 0x29f;
            parts[3] = (temp + a) * 483;

            for (int q = 0; q < 4; q++) {
                temp ^= seed * a - ((parts[q] | z) ^ z & 0x1c8);
            }

            b = temp - ((Integer.reverseBytes(temp) ^ z) - (z >>> (temp & 31)));

            // No early exit: the state keeps updating, and a later match replaces an earlier
            // index, so the last match is returned.
            if (((Integer.rotateLeft(z, 23) + b) ^ a) == needed) {
                found = i;
            }
        }

        return found;
    }

    /** Transform each byte with a mixed schedule based on salt. */
    public byte[] mixBytesWithKey(byte[] payload, int salt) {
        // salt is XORed with seed before the state is built, so a salt and seed pair gives the
        // same bytes as the swapped pair.
        int a = salt ^ seed;
        int count = Integer.bitCount(a);
        int z = 534_189_627;
        int b = count ^ 0x1fd7163b;

        int n = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] cipher = new byte[n];

        for (int i = 0; i < n; i++) {
            byte raw = payload[i];

            int temp = a + Integer.rotateLeft(z, b & 31) - (seed + b) * 91;

            for (int j = 1; j >= 0; j--) {
                // j runs 1 then 0. The byte affects z only in the first branch of the ternary.
                z ^= (b ^ temp) < b
                        ? ((b | raw) ^ b & 0x39) + (temp - b)
                        : (z | j) ^ z & 0xe6;
            }

            a = temp + ((z ^ z) - Integer.rotateLeft(z, temp & 31));
            // highestOneBit of a sign-extended byte: raw = -1 gives 0x80000000 and raw = 5 gives
            // 4.
            b = b + (a >> (z & 31)) - (Integer.highestOneBit(raw) ^ z ^ (seed ^ a));

            // The cast keeps the low 8 bits of the rotated z plus b, XORed with a.
            cipher[i] = (byte) ((Integer.rotateLeft(z, 18) + b) ^ a);
        }

        return cipher;
    }

    /** Return a long scramble chained by XOR per element. */
    public long[] chainLongs(int[] seeds) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int marker = 534_189_781;
        int b = reversed ^ 0x1fd716d5;

        int n = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        long[] result = new long[n];

        // total accumulates by XOR, so result[i] is the XOR of every per-element value up to i.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int s = seeds[i];

            int t = (seed + marker) * 829;
            // The unsigned shift of b by a's low bits and the reversed marker both feed the new a.
            a = (a + ((b >>> (a & 31)) - (b + b))) ^ Integer.reverse(marker) ^ t;
            b ^= a - 1;

            int d = marker - ((a * a) ^ (b - a));
            marker = d * a - ((d | a) ^ a & 0xa2);

            for (int loop = 0; loop < 2; loop++) {
                int diff = b - a;
                marker ^= diff - diff;
                // Each pass folds b and marker back into a; the & binds before ^, as elsewhere.
                a ^= (b + b) * 849 - ((seed | marker) ^ marker & 0x240);
            }

            // The high half comes from the rotated marker XOR a XOR b, and the low half is marker
            // read as unsigned.
            total ^= ((long) (Integer.rotateLeft(marker, 31) ^ a ^ b) << 32) ^ (marker & 0xFFFF_FFFFL);

            result[i] = total;
        }

        return result;
    }

    /** Copy the map, prefixing keys and appending a hash suffix. */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String mixedPrefix) {
        int seedMix = seed;
        int count = Integer.bitCount(seedMix);
        int counter = 534_188_818;
        int b = count ^ 0x1fd71312;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }

        String prefix = (mixedPrefix == null) ? "" : mixedPrefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            // scramble is rebuilt from b, seedMix and counter on every entry, before the key's
            // hash is added.
            int scramble = b ^ (b * seedMix ^ (b + b) * 211);
            scramble = scramble ^ (seed * scramble ^ ((counter | seedMix) ^ counter & 0x365));

            int shift = seedMix & 31;
            // The key hash enters here, offset by seedMix; counter is shifted unsigned by
            // seedMix's low five bits.
            int mixedVal = scramble ^ ((counter >>> shift) ^ (seedMix + hash));

            int folded = seedMix ^ Integer.reverse(mixedVal) ^ ((mixedVal & 0x1c7) ^ (mixedVal | 1));

            int diff = (folded >> shift) - (folded + counter);
            int either = counter | counter;

            // Signed comparison of counter (with the bits of 0x162 cleared) against diff chooses
            // whether counter is rewritten from the hash or only b changes.
            if (((counter & 0x162) ^ either) <= diff) {
                b = folded - (folded >>> (hash & 31));
                counter = (either ^ counter & 0x17a) + ((counter & 0x19a) ^ (hash | counter));
            } else {
                b = folded + (Integer.highestOneBit(seed) ^ folded);
            }

            // seedMix carries into the next entry, so each suffix depends on the keys before it.
            seedMix = diff + (seed * counter ^ (Integer.highestOneBit(diff) ^ diff));

            // Hex digits of the combined value are appended to prefix plus key; null keys and
            // values become "null", as in prefixKeys.
            String updatedKey = prefix + key + Integer.toHexString((Integer.rotateLeft(counter, 26) + b) ^ seedMix);

            result.put(updatedKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /** Fold an array of longs into a single long. */
    public long foldLongs(long[] longs) {
        int seedMix = seed;
        int count = Integer.bitCount(seedMix);
        int counter = 534_189_687;
        int state = count ^ 0x1fd71677;

        // Null or empty input skips the loop and returns a value built from seed and the starting
        // counter alone.
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            long value = longs[idx];

            // XORs the high and low halves: 0x0000000100000001L folds to 1 ^ 1 = 0, the same as
            // 0L.
            int folded = (int) (value ^ (value >>> 32));

            // Only selectors 2 and 3 change seedMix here; 0 and 1 leave it for the steps below.
            int selector = (Integer.reverse(folded) ^ counter) & 3;

            if (selector == 2) {
                seedMix -= state + state;
            } else if (selector == 3) {
                int shift = folded & 31;
                int rotated = Integer.rotateRight(counter, shift);
                seedMix ^= Integer.rotateLeft(seedMix, shift) ^ rotated;
            }

            state = Integer.rotateLeft(counter, counter & 31);
            seedMix += (seedMix | seedMix) ^ seedMix & 0x17d ^ (counter - counter);
            // counter moves by the difference between the highest and the lowest set bit of
            // folded, each XORed with counter.
            counter -= (Integer.highestOneBit(folded) ^ counter) - (Integer.lowestOneBit(folded) ^ counter);
        }

        // The high half comes from counter, seedMix and state mixed together, and the low half is
        // counter read as unsigned.
        return ((long) (Integer.rotateLeft(counter, 15) ^ seedMix ^ state) << 32) ^ (counter & 0xFFFF_FFFFL);
    }
}
