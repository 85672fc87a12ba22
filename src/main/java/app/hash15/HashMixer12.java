/*
 * Derives deterministic values from its inputs by mixing them with the public field seed through
 * fixed 32-bit integer arithmetic. The results are hashes, mixed ints, chunked strings, bucket
 * tallies, suffixed key counts, scrambled arrays and a sorted list of mixed ints. Every method
 * reads seed and none assigns it, so each result depends on seed's value at call time. No other
 * instance state is read or written, so calls do not depend on each other's order. Strings are
 * capped at 64 characters and most arrays and key lists at 32 entries, and null strings and arrays
 * are treated as empty.
 */
package app.hash15;

import app.hash45.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has only the implicit default constructor, so outputs come from seed and the method arguments,
 * plus HashMixer7 in one method.
 */
public final class HashMixer12 {

    /**
     * Public and not final, so callers can change it between calls; methods that copy it into a
     * local still read the field directly in later expressions.
     */
    public int seed = 443965;
    public final long salt = 36203942L;

    // Splits the reversed input (at most 64 chars) into chunks at hash-driven boundaries.
    public List<String> splitHashedChunks(String s) {
        int localSeed = seed;

        int state = Integer.reverse(localSeed) ^ 0x2286e6a;
        int k1 = 36204138;

        if (s == null) s = "";
        // Only the first 64 characters are used. The index length - 1 - i walks that prefix from
        // its end down to index 0, so for a 70-character input the first character read is index
        // 63, not 69.
        int length = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);

            // k1 runs on from one character to the next, and state feeds mixed, so each boundary
            // depends on every character read so far.
            int mixed = state - (Integer.highestOneBit(k1) ^ k1);
            for (int k = 0; k < 3; k++) {
                mixed ^= k1 ^ localSeed;
                k1 += Integer.lowestOneBit(k1) ^ localSeed;
            }
            // Additive operators bind tighter than ^, so this is mixed ^ (localSeed - mixed -
            // (...)) ^ (localSeed + c) ^ (...); the character enters directly and through its
            // lowest set bit.
            state = mixed ^ localSeed - mixed - (Integer.lowestOneBit(c) ^ localSeed) ^ localSeed + c
                    ^ (localSeed - c ^ (Integer.highestOneBit(seed) ^ k1));

            sb = sb.append(c);

            // A chunk closes when the low two bits are zero. The character is appended first, so
            // it ends that chunk, and joining the chunks gives the reversed prefix: "abc" could
            // come back as ["cb", "a"].
            int chk = (Integer.rotateLeft(k1, 18) - state ^ localSeed) & 3;
            if (chk == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk. An empty or null input gives an empty list, and no
        // returned chunk is ever empty.
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks;
    }

    // Hashes up to 16x16 entries of a nested array, walking each row backwards.
    public long hashNestedArray(int[][] matrix) {
        int localSeed = seed;
        int state = Integer.reverse(localSeed) ^ 0x2286f44;
        int k2 = 36204356;

        // Rows are capped at 16 and a null matrix gives zero rows. A null row is skipped without
        // changing any state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the first 16 entries of each row from the highest of those indexes down,
                // so a 20-entry row is read from index 15 to 0.
                int val = matrix[r][cols - 1 - c];

                int[] vMix = new int[2];
                vMix[0] = (localSeed | localSeed) ^ localSeed & 0x339;
                vMix[1] = k2 << (seed & 31);

                for (int m = 0; m < vMix.length; m++) {
                    int d = vMix[m];
                }

                int base = state + state - seed * localSeed;
                k2 = base - (base + val) * 669;
            }
        }
        int tail = Integer.rotateLeft(k2, 10) ^ localSeed ^ state;
        // Packs tail into the high 32 bits and k2 into the low 32. The mask stops sign extension,
        // so k2 = -1 contributes 0x00000000FFFFFFFF instead of flipping every high bit.
        return ((long)tail << 32) ^ (k2 & 0xFFFFFFFFL);
    }

    // Counts trimmed keys suffixed with a hash-derived hex digit.
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int localSeed = seed;
        int hash = Integer.reverseBytes(localSeed) ^ 0x2287084;
        int k3 = 36204676;

        // Only the first 32 keys are counted; a null array yields an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null key hashes as 0 here and becomes the empty string below.
            int h = keys[i] == null ? 0 : keys[i].hashCode();

            int branchDecider = seed * hash;
            // The first branch lowers k3 by twice localSeed and the second replaces localSeed.
            // Either change carries to later keys, because the product compared here wraps on
            // overflow and can change sign.
            if (branchDecider <= localSeed) {
                k3 -= localSeed + localSeed;
            } else {
                localSeed = (1) ^ hash;
            }

            k3 += localSeed ^ seed;
            localSeed = (localSeed >>> (hash & 31)) + (localSeed + hash);
            int mixed = Integer.reverseBytes(seed) ^ localSeed;
            hash ^= Integer.rotateRight(hash, h & 31) ^ mixed;

            String key = (keys[i] == null ? "" : keys[i].trim());
            // The masked value is 0..31, so the suffix is one or two hex digits: 9 gives "9" and
            // 26 gives "1a". State carries across keys, so the same key at two positions can get
            // different suffixes and land in separate entries.
            key += Integer.toHexString((Integer.rotateLeft(k3, 30) ^ localSeed ^ hash) & 31);

            // A new key starts at 1. LinkedHashMap keeps keys in the order they were first seen.
            int ugly = counts.get(key) != null ? counts.get(key) + 1 : 1;
            counts.put(key, ugly);
        }
        return counts;
    }

    // Mixes a pair of ints.
    public int mixPairOne(int a, int b) {
        // a and b enter together through xor here, but a is used alone again below, so swapping
        // the arguments can change the result.
        int localSeed = a ^ b ^ seed;
        int state = Integer.reverseBytes(localSeed) ^ 0x2286fde;
        int k4 = 36204510;

        // Picks one of four updates from the low two bits of the product. For example, localSeed +
        // seed = 1 gives 673 & 3 = 1, so k4 takes the rotated state.
        int op = ((localSeed + seed) * 673) & 3;
        if (op == 0) {
            state -= k4 - state;
        } else if (op == 1) {
            k4 += Integer.rotateLeft(state, seed & 31) - (localSeed ^ a);
        } else if (op == 2) {
            // state | state is state, and & binds tighter than ^, so this reduces to state &
            // 0x34e.
            state = state ^ (state | state) ^ state & 0x34e;
        } else {
            localSeed = Integer.rotateLeft(localSeed, state & 31);
        }

        int aaa = (state | k4) ^ state & 0x130;
        aaa ^= (k4 + k4) * 203;

        int bbb = aaa + (a * aaa ^ aaa * aaa);

        int ccc = k4 * localSeed;
        // Shift counts are masked to 0..31. Subtraction binds before the outer ^, so localSeed is
        // xored with the whole rotated-minus-shifted term.
        return localSeed ^ Integer.rotateLeft(k4 + (ccc - (bbb ^ seed)), 14) - (bbb << (seed & 31) ^ bbb);
    }

    // Mixes a pair of ints with a different pattern.
    public int mixPairTwo(int a, int b) {
        int localSeed = a ^ b ^ seed;
        int state = Integer.reverseBytes(localSeed) ^ 0x2286f14;
        // Parsed as 0x2286f14 ^ (localSeed + a).
        int k5 = 0x2286f14 ^ localSeed + a;
        int acc = state - (k5 ^ state);
        int mix = k5 ^ ((acc | a) ^ acc & 0x2a4);

        // The first two rounds feed acc from mix. The next two feed localSeed from acc, so acc
        // shapes the final mix.
        for (int i = 0; i < 2; i++) {
            acc ^= Integer.rotateLeft(mix, localSeed & 31) - (localSeed + mix);
            mix ^= (localSeed + localSeed) * 931;
        }

        for (int j = 0; j < 2; j++) {
            localSeed -= Integer.rotateRight(acc, seed & 31);
            mix = localSeed - seed ^ localSeed + seed;
        }

        int tail = acc - (acc - a + (acc + acc) * 187);
        // Evaluated as (rotateLeft(mix, 16) - tail) ^ (localSeed + (tail >> (tail & 31))). The
        // arithmetic shift keeps tail's sign bit.
        return Integer.rotateLeft(mix, 16) - tail ^ localSeed + (tail >> (tail & 31));
    }

    /**
     * Four rounds either fold k6 with its byte-reversed form or add a bit count into b, chosen by
     * a signed comparison of reverse(seed) ^ k6 with 30. The result combines b, k6 and acc.
     */
    public int mixSingle(int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x2287091;
        int k6 = 0x2287091 ^ a * b;
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverse(seed) ^ k6) <= 30) {
                k6 ^= Integer.reverseBytes(k6);
            } else {
                b += Integer.bitCount(a) ^ k6;
            }
        }
        int rotated = Integer.rotateLeft(b, seed & 31);
        int masked = b & 0x1d9 ^ (b | seed);
        int acc = masked + (masked * seed - (k6 << (masked & 31)));
        int tail = rotated - (seed ^ rotated);
        // Subtracts the same amount four times, which equals one subtraction of four times it,
        // with wraparound.
        for (int j = 0; j < 4; j++) {
            acc -= Integer.bitCount(k6) ^ tail;
        }
        return tail ^ Integer.rotateLeft(k6, 9) ^ acc;
    }

    // Mixes a pair of ints through a three-element table.
    public int mixTriple(int first, int second) {
        // parts holds three derived values that are folded into mixed in index order.
        int[] parts = new int[3];
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2287118;
        int m = bits ^ bits * first - ((mixed | seed) ^ mixed & 0x372);

        parts[0] = (seed + 36204824) * 479;
        parts[1] = 36204824 + first;
        parts[2] = m - 36204824;

        for (int j = 0; j < parts.length; j++) {
            // Each step is ((mixed + m) * 131) ^ (parts[j] + mixed), with multiplication wrapping
            // on overflow.
            mixed = (mixed + m) * 131 ^ parts[j] + mixed;
        }

        int k = 0x2287118 ^ m + 36204824;
        int h = mixed ^ k + k ^ (m * first ^ m >>> (seed & 31));
        // The test uses a wrapped product, so large values of first can make it negative and send
        // control to the else branch.
        if ((first + m) * 641 > 9) {
            k += k - seed + (seed + h) * 741;
            m = h & 0x102 ^ (h | k);
        } else {
            h -= ((m | k) ^ m & 0x35c) - (Integer.bitCount(seed) ^ h);
        }

        return Integer.rotateLeft(k + ((m + h) * 751 + (k - seed)), 27) + m ^ h;
    }

    // Returns the last index whose running hash equals v, or -1.
    public int findIndexMatch(int[] arr, int v) {
        int localSeed = seed;
        int m = localSeed ^ v;
        int hash = Integer.reverse(m) ^ 0x2286f2c;
        int k5 = 36204332;

        // Only the first 32 entries are scanned, so for a 40-entry array the answer is at most 31.
        // A null or empty array returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int check = arr[i];

            // Runs exactly once.
            for (int j = 0; j < 1; j++) {
                if (hash - localSeed <= (18)) {
                    m ^= localSeed + k5 + hash * k5;
                } else {
                    m += (m | k5) ^ m & 0x3de;
                }
            }
            // The entry enters the state only here, and hash, k5 and m then carry forward. Whether
            // index i matches therefore also depends on every earlier entry.
            int folded = hash ^ ((check | hash) ^ hash & 0x393);
            hash = folded ^ k5 ^ folded * k5;

            for (int k = 0; k < 2; k++) {
                k5 += (Integer.lowestOneBit(hash) ^ m) - (Integer.reverse(hash) ^ k5);
                hash += Integer.reverse(k5) ^ k5;
            }

            m -= localSeed + k5;
            int mirror = Integer.rotateLeft(k5, 10) + hash ^ m;

            // There is no early exit, so a later match overwrites an earlier one and the last
            // matching index is returned.
            if (mirror == v) out = i;
        }
        return out;
    }

    // Distributes the reversed characters into 16 weighted buckets.
    public int[] bucketCounts16(String s) {
        int localSeed = seed;
        int m = Integer.reverseBytes(localSeed) ^ 0x2286e0e;
        int k43 = 36204046;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        // The returned array always has length 16 and is all zeros for an empty or null string.
        int[] buckets = new int[16];

        for (int i = 0; (i < length); i++) {
            int cx = s.charAt((length - 1) - i);
            int shift = localSeed & 31;
            int mix = (localSeed << shift) + Integer.rotateRight(k43, shift);

            // Runs exactly once: r-- tests 1 > 0 and leaves r at 0, then 0 > 0 fails.
            for (int r = 1; r-- > 0;) {
                mix ^= localSeed - cx + (m >>> (m & 31));
                localSeed = (localSeed + localSeed) * 9;
            }

            int shell = localSeed + localSeed ^ seed + mix;
            localSeed = shell + (Integer.rotateLeft(mix, shell & 31) - Integer.rotateLeft(mix, m & 31));

            for (int j = 0; j < 3; j++) {
                mix ^= Integer.rotateLeft(localSeed, localSeed & 31);
                localSeed = (localSeed + j) * 557;
            }

            k43 = localSeed - localSeed - (localSeed + localSeed) * 135 ^ mix;

            // Clearing the sign bit keeps the index nonnegative before % 16, so -5 becomes
            // 2147483643 and lands in bucket 11. The weight (m & 3) + 1 is 1..4 and m is never
            // reassigned in the loop. The buckets therefore sum to length times that weight, for
            // example 30 for ten characters with weight 3.
            buckets[((Integer.rotateLeft(k43, 30) ^ localSeed ^ m) & 0x7FFFFFFF) % 16] += (m & 3) + 1;
        }
        return buckets;
    }

    // Produces up to 64 longs derived from the base value.
    public List<Long> expandToLongs(int base) {
        int m = seed ^ base;
        int k2 = 36204149;
        int hash = Integer.bitCount(m) ^ 0x2286e75;

        List<Long> list = new ArrayList<>();
        // A negative base gives an empty list and values above 64 are capped, so base = 100
        // produces 64 longs.
        int count = Math.min(64, Math.max(0, base));

        for (int i = 0; (i < count); i++) {
            int v;

            // Compares a wrapped product with hash. The first branch refreshes hash from k2
            // rotated by the position.
            if ((hash + i) * 821 >= hash) {
                hash = (seed ^ k2) + Integer.rotateLeft(k2, i & 31);
                v = m ^ Integer.rotateRight(hash, seed & 31) - seed * m;
            } else {
                v = m - (seed + m) * 929;
            }

            k2 += ((seed | hash) ^ hash & 0x2cb) - Integer.rotateLeft(v, hash & 31);
            int mixed = v ^ (v + k2 ^ k2 << (seed & 31));
            hash = (hash ^ (k2 ^ seed ^ mixed * hash) ^ Integer.bitCount(mixed)) + (mixed + k2) * 789;
            m = mixed + (k2 + hash);

            // The shift binds before ^ and & binds before ^, so this is (high << 32) ^ (k2 &
            // 0xFFFFFFFFL). The high word is the mixed value and the low word is k2 without sign
            // extension.
            list.add((long) (Integer.rotateLeft(k2, 28) + hash ^ m) << 32 ^ k2 & 0xFFFFFFFFL);
        }
        return list;
    }

    // Mixes a single int with nested loops.
    public int mixSeeded(int x) {
        int mixed = x ^ seed;
        int dirty = Integer.reverse(mixed) ^ 0x2286f96;
        // The constant shifted by seed & 31 loses its upper bits. At a shift of 31 only its lowest
        // bit could remain, and since it is even that term becomes 0.
        int cb = ((dirty | x) ^ dirty & 0x343) + (36204438 << (seed & 31));

        Integer.reverse(x);

        // Adds the same product four times, equal to adding 4 * dirty * cb with wraparound.
        for (int i = 0; i < 4; i++) {
            mixed += dirty * cb;
        }

        int spread = cb + (cb << (x & 31) ^ (Integer.highestOneBit(x) ^ mixed));

        for (int j = 0; j < 3; j++) {
            // Parsed as (seed + dirty) < 1. seed and dirty stay fixed across the three rounds, so
            // the same branch is taken every round.
            mixed += seed + dirty < 1
                    ? mixed + dirty
                    : (Integer.highestOneBit(mixed) ^ dirty) + (Integer.highestOneBit(spread) ^ dirty);
        }

        int tail = (x + spread) * 947 + seed * spread;
        return tail ^ (mixed ^ Integer.rotateLeft(spread, spread & 31) + (tail + mixed) ^ Integer.rotateLeft(spread, 10));
    }

    // Counts trimmed keys suffixed with a salted hex digit.
    public Map<String, Integer> countKeysSalted(String[] keys) {
        int localSeed = seed;
        int cc = Integer.bitCount(localSeed) ^ 0x22870b6;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }

            // This mixing uses only cc, localSeed and constants. The key text never enters it, so
            // each suffix depends only on the key's position and seed.
            int local = cc + (36204726 - localSeed ^ 0x40f9f26c);
            localSeed += 8;

            // Counts k through 2, 1 and 0, giving three rounds.
            for (int k = 3; --k >= 0;) {
                int step1 = localSeed + (36204726 + localSeed) * 599;
                int combine = ((0x22870b6 | local) ^ 0xA4);
                int temp = step1 + combine;

                localSeed = temp + (local + 36204726 - (temp >> (temp & 31)));
            }

            int low = Integer.lowestOneBit(36204726) ^ local;
            int dd = (local ^ Integer.lowestOneBit(local)) ^ low;
            cc = dd - (((0x22870b6 | localSeed) ^ 0x82) + dd * dd);

            // Null keys become the empty string and other keys are trimmed, then a 0..31 value is
            // appended as one or two hex digits.
            String salted = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(36204726, 12) - cc ^ localSeed) & 31);
            // Distinct keys can merge once suffixed: "a" + "1a" and "a1" + "a" both give "a1a" and
            // are counted together.
            out.put(salted, (out.get(salted) != null ? out.get(salted) + 1 : 1));
        }
        return out;
    }

    // Copies the map with prefixed, hash-suffixed keys.
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int localSeed = seed;
        int out = 36204534;
        int cc = Integer.reverseBytes(localSeed) ^ 0x2286ff6;

        Map<String, String> result = new LinkedHashMap<>();

        // A null map returns a new empty map, and a null prefix below is treated as empty.
        if (m == null) return result;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so kk is never null.
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();

            for (int i = 0; i < 2; i++) {
                localSeed -= out - out;
                out -= (cc + cc) * 9 - (out + localSeed);
            }

            // Runs with j = 1 and then j = 0.
            for (int j = 2; j-- > 0;) {
                if ((out + localSeed) * 959 == j) {
                    localSeed = (out | cc) ^ out & 0x270 ^ cc + h;
                } else {
                    localSeed = Integer.highestOneBit(out) ^ out;
                }
            }

            int bits = out + ((localSeed >>> (out & 31)) + (out - seed));
            cc += (cc + bits) * 433 + bits * localSeed;
            out = bits & 0x2be ^ (bits | cc);

            // The full int goes to toHexString without a mask, so the suffix has one to eight hex
            // digits and negatives print unsigned: -1 gives "ffffffff".
            String newKey = (prefix + kk) + Integer.toHexString(Integer.rotateLeft(out, 22) + cc ^ localSeed);
            // Values are stringified, so a null value becomes "null". When two entries produce the
            // same new key, the later put replaces the earlier value. Order follows the source
            // map's iteration order.
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    // Splits the reversed input into chunks at bit-derived boundaries.
    public List<String> splitBitChunks(String s) {
        int k = seed;
        int cc = Integer.reverse(k) ^ 0x2286f22;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);

            int[] weirds = new int[4];
            int m1 = (k + seed) * 159;
            k = m1 + cc - (cc + cc);
            weirds[0] = k >>> (k & 31);
            weirds[1] = m1 - cc;
            int m3 = k + m1;
            weirds[2] = m3 * 117;
            weirds[3] = m3;

            for (int j = 0; j < 4; j++) {
                k ^= cc - m1 ^ ((weirds[j] | k) ^ k & 0x1be);
            }

            // cc - (cc - c) equals c, so cc becomes the current character's code.
            cc -= cc - c;
            sb = sb.append(c);

            // A chunk closes when the low three bits are zero, one bit more than the test in
            // splitHashedChunks.
            int b3 = ((Integer.rotateLeft(m1, 8) ^ k ^ cc) & 7);
            if (b3 == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks;
    }

    // Groups mixed values into 8 buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int localSeed = seed;
        int b = Integer.reverse(localSeed) ^ 0x2286fd5;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys ascending. Only buckets that receive a value appear, so an
        // empty or null array returns an empty map.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            if (b >>> (b & 31) > 4) {
                b += (36204501 + b) * 759 + (Integer.bitCount(36204501) ^ b);
            } else {
                localSeed -= (localSeed | 1) ^ localSeed & 0x107;
            }

            int mixed = localSeed ^ (36204501 + v ^ ((localSeed | b) ^ localSeed & 0x3bd));
            // This is a signed comparison, so any value with the top bit set is negative and takes
            // this branch.
            if ((Integer.reverseBytes(mixed) ^ 0x2286fd5) < 36204501) {
                int scaled = (mixed + mixed) * 335 + (mixed - seed);
                b = scaled - (scaled + v);
            } else {
                mixed ^= (seed + mixed) * 323;
            }

            int spread = mixed + (36204501 - b);
            localSeed = spread ^ spread - b;
            int acc = b + ((Integer.lowestOneBit(b) ^ b) + 36204501 * localSeed);
            b = acc + (seed + localSeed ^ acc << 21);

            int bb = (Integer.rotateLeft(36204501, 6) ^ localSeed ^ b);

            // Clearing the sign bit gives a key in 0..7.
            int bucket = ((bb & 0x7FFFFFFF) % 8);
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ b, not v, so the grouped numbers are mixed forms. Within a bucket they
            // keep input order.
            list.add(v ^ b);
        }
        return out;
    }

    // Splits the input in order into chunks at hash-driven boundaries.
    public List<String> splitCharChunks(String s) {
        int localSeed = seed;
        int m = Integer.reverse(localSeed) ^ 0x2286ef9;
        int cb = 36204281;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {

            // Unlike the other splitters this one reads characters first to last, so joining the
            // chunks gives the first 64 characters unchanged.
            char c = s.charAt(i);

            int p = cb + (cb - m - m * cb);

            for (int j = 0; j < 2; j++) {

                if ((seed ^ m) != j) {

                    p ^= Integer.rotateRight(p, c & 31) ^ m + p;

                } else {

                    p += ((localSeed + p) * 473);

                }

            }

            int sum = localSeed + c;
            cb = sum * 345 - (p ^ Integer.reverse(c)) - sum;

            m += (localSeed + localSeed) * 703;

            sb = sb.append(c);

            // & 6 keeps bits 1 and 2 and ignores bit 0, so a value of 1 splits and 5 (binary 101)
            // does not.
            int dd = ((Integer.rotateLeft(cb, 11) - m ^ localSeed) & 6);

            if (dd == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) blocks.add(sb.toString());

        return blocks;

    }

    // Returns the last index whose running hash equals v, or -1.
    public int findIndexHashed(int[] arr, int v) {

        int c = seed ^ v;
        int p = Integer.reverseBytes(c) ^ 0x2286f70;
        int m = 36204400;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {

            // Parsed as p ^ ((arr[i] | m) ^ (m & 0x1e1) ^ (c ^ p)).
            int x = p ^ ((arr[i] | m) ^ m & 0x1e1 ^ (c ^ p));

            // Counts k through 3, 2, 1 and 0, giving four rounds.
            for (int k = 4; --k >= 0;) {

                m = m - (m + x + (m + c))
                        + (Integer.rotateLeft(x, c & 31) ^ x + c);

            }

            for (int y = 4; --y >= 0;) {

                c ^= Integer.rotateRight(c, x & 31);

                // x ^ x is zero, so x becomes m rotated by seed & 31. c's first rotation uses the
                // incoming x and the remaining rounds use that rotated m.
                x = (x ^ x) + Integer.rotateLeft(m, seed & 31);

            }

            int r0 = x - (m + seed);
            m -= seed;
            p = r0 + (seed + r0 ^ (m + m) * 961);

            int mirror = Integer.rotateLeft(m, 23) ^ c ^ p;

            // Keeps the last matching index among the first 32 entries, or -1 if none match.
            if (mirror == v) {
                out = i;
            }

        }

        return out;

    }

    // Distributes the reversed characters into 11 weighted buckets.
    public int[] bucketCounts11(String s) {

        int cc = seed;
        int p = Integer.reverse(cc) ^ 0x2286e58;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < length; i++) {

            char c = s.charAt(length - 1 - i);

            // Shifts by the character's low five bits: 'a' (97) gives a shift of 1.
            int shifted = cc << (c & 31);
            int mixed = shifted + (cc + seed) * 323 - (p - 36204120 - seed * 36204120);
            int spread = p << (mixed & 31) ^ mixed;
            // spread | spread is spread, so this is spread - (spread ^ (spread & 0x359)), which
            // equals spread & 0x359.
            int folded = spread - ((spread | spread) ^ spread & 0x359);
            cc = folded + (folded ^ 0x2286e58);

            // p is set once before the loop, so every character adds the same weight (p & 3) + 1,
            // in 1..4. Only the bucket varies, chosen from cc after clearing the sign bit and
            // taking % 11.
            buckets[((Integer.rotateLeft(36204120, 14) + p ^ cc) & 0x7FFFFFFF) % 11] += (p & 3) + 1;

        }

        return buckets;

    }

    // Produces up to 32 scrambled bytes.
    public byte[] scrambleBytes(byte[] in, int start) {

        int xx = start ^ seed;
        int q = 36204931;
        int p = Integer.bitCount(xx) ^ 0x2287183;

        // Output length is the input length capped at 32; a null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {

            byte b = in[i];

            // The keystream values p, q and c come from start, seed and the position only; the
            // input byte is used only in the final xor.
            int base = (seed + p) * 653;
            int c = base - (q - base ^ Integer.rotateRight(base, q & 31));
            int t = (p ^ q) - c * c;
            p = t + (t - seed);

            for (int k = 0; k < 3; k++) {

                if ((q - seed) > k) {

                    p -= p - q - (p ^ c);

                } else {

                    q ^= (Integer.lowestOneBit(q) ^ q) + (p >>> (seed & 31));

                }

            }

            for (int y = 3; y-- > 0;) {

                if (((c | q) ^ c & 0x366) == q) {

                    c -= c - p - ((p | p) ^ p & 0x11b);

                } else {

                    c = q ^ y ^ q - seed;

                }

            }

            // The cast keeps the low 8 bits, so out[i] is the input byte xor the keystream's low
            // byte. Calling again with the same start on this output restores the first 32 input
            // bytes.
            out[i] = (byte) (c ^ Integer.rotateLeft(q, 24) - p ^ b);

        }

        return out;

    }

    // Produces up to 32 scrambled ints.
    public int[] scrambleInts(int[] nums) {

        int cx = seed;
        int d = Integer.reverseBytes(cx) ^ 0x22870b7;
        int cr = 36204727;

        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int[] out = new int[n];

        for (int k = 0; k < n; k++) {

            int v = nums[k];

            int mix = d - cr * cx;
            // v enters here and also as a shift count through its low five bits. cr carries
            // forward, so each output depends on every earlier input.
            int t = cr - (((mix | v) ^ mix & 0x315) + (cr << (seed & 31)));
            int shift = v & 31;
            cr = t - (cx >> shift);

            // Picks one of four updates from the low two bits of cx with its highest set bit
            // cleared.
            int branch = (Integer.highestOneBit(cx) ^ cx) & 3;
            if (branch == 0) {
                mix += (v ^ mix) + (cx ^ cx);
            } else if (branch == 1) {
                cr ^= (Integer.reverseBytes(cx) ^ cx) - (cx + mix) * 307;
            } else if (branch == 2) {
                cr -= cr - cx - (seed + cr);
            } else if (branch == 3) {
                cr += cx >> (cx & 31);
            } else {
                cx = Integer.rotateRight(cx, shift) + (mix >> (mix & 31));
            }

            d = (mix ^ cr) + (cx + cr);

            out[k] = Integer.rotateLeft(cr, 5) - d ^ cx;

        }

        return out;

    }

    // Counts trimmed keys suffixed with a mixed hex digit.
    public Map<String, Integer> countKeysMixed(String[] keys) {

        int h = seed;
        int m = Integer.bitCount(h) ^ 0x2286e27;
        int b = 36204071;

        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {

            String k = keys[i];

            int a = k == null ? 0 : k.hashCode();

            // Parsed as b ^= (b | h) ^ (b & 0x367).
            b ^= (b | h) ^ b & 0x367;

            // Four rounds fold the key's hash into h and h into b. That state carries to later
            // keys.
            for (int z = 0; z < 4; z++) {

                h ^= h - a;

                b += b >>> (m & 31) ^ Integer.rotateLeft(h, seed & 31);

            }

            int shift = b & 31;

            h ^= (h + b) * 93 + (m << shift);

            m -= Integer.rotateRight(b, shift) + m * m;

            String key = (keys[i] == null ? "" : keys[i].trim());

            key += Integer.toHexString(
                    (Integer.rotateLeft(b, 28) + m ^ h) & 31);

            // A single lookup decides the count; a null result means a new key, which starts at 1.
            Integer x = out.get(key);
            out.put(key, x != null ? x + 1 : 1);

        }

        return out;

    }

    // Splits the reversed input into chunks and returns them as an array.
    public String[] splitToArray(String s) {

        int v = seed;
        int p = Integer.reverse(v) ^ 0x2286db9;
        int c = 36203961;

        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        List<String> colls = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {

            char ch = s.charAt(length - 1 - i);

            // Parsed as c ^ (c - seed).
            int t = c ^ c - seed;

            p = p - (p - p) ^ ((t | ch) ^ t & 0x2f3);

            for (int j = 2; --j >= 0;) {
                v ^= (Integer.reverse(ch) ^ p) + (p << (p & 31));
                t += v * t;
            }

            c = t + ((t ^ v) + ((t | v) ^ t & 0x15c));

            sb = sb.append(ch);

            // Same two-bit boundary test as splitHashedChunks, on different state. The chunks are
            // returned as an array sized to the list.
            if (((Integer.rotateLeft(c, 6) - p ^ v) & 3) == 0) {
                colls.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) colls.add(sb.toString());
        return colls.toArray(new String[colls.size()]);

    }

    // Produces up to 64 longs, counting the position down.
    public List<Long> expandToLongsAlt(int base) {

        int m = seed ^ base;
        int h = Integer.reverse(m) ^ 0x2287099;
        int cr = 36204697;

        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, base));

        for (int i = 0; i < count; i++) {

            // temp counts down from count - 1 to 0, for example 63..0 for count 64, and supplies
            // the shift used for shifted.
            int temp = count - 1 - i;

            int spread = h ^ cr >>> (m & 31);

            int next = cr + (spread + m) * 259;

            for (int j = 4; --j >= 0;) {

                // Four rounds; next stays fixed while m or spread changes, so the branch can
                // switch between rounds.
                if (next - spread <= m) {

                    m += spread - temp - (spread >>> (m & 31));

                } else {

                    spread -= (m | m) ^ m & 0x133;

                }

            }

            int shifted = spread ^ m << (temp & 31);

            cr = next - ((shifted + next) * 115 ^ shifted - shifted);

            h = shifted - (m - shifted - (shifted ^ cr));

            for (int k = 3; --k >= 0;) {
                int step = m + ((cr | m) ^ cr & 0x163);
                m = step ^ (Integer.bitCount(cr) ^ cr ^ step - step);
            }

            // Same packing as expandToLongs: the high word comes from the mixed value, and the low
            // word is cr masked against sign extension.
            list.add((long) (Integer.rotateLeft(cr, 28) + h
                ^ m) << 32 ^ cr & 0xFFFFFFFFL);

        }

        return list;

    }

    // Hashes up to 32 longs, walking backwards.
    public long hashLongs(long[] longs) {

        int v = seed;
        int p = Integer.bitCount(v) ^ 0x2286f51;
        int h = 36204369;

        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {

            // Reads the first 32 values from index n - 1 down to 0.
            long value = longs[(n - 1) - i];

            // Folds 64 bits to 32 by xoring the halves, so 0x0000000100000002L gives 3.
            int a = (int) (value ^ (value >>> 32));

            int base = h + ((Integer.highestOneBit(h) ^ v) - (h - h));

            int t;
            // A signed comparison, so the sign of the folded value affects the branch.
            if ((p - seed) < a) {

                t = (base ^ (p >>> (base & 31) ^ base << (p & 31))) + (v << (v & 31));

            } else {

                t = (base ^ v) + (v ^ a);

            }

            p ^= (a + v) * 127 ^ t - p;

            if ((Integer.reverse(seed) ^ p) > 1) {

                p -= t - p ^ v + p;

            } else {

                t = p + p - (t ^ Integer.reverse(v));

            }

            h = t + (p >> (seed & 31));

        }

        // The high word comes from rotated h minus p, xored with v, and the low word is h without
        // sign extension. With no input it depends only on seed.
        return ((long) (Integer.rotateLeft(h, 25) - p ^ v) << 32)
                ^ (h & 0xFFFFFFFFL);

    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoubles(double[] ds) {

        int t = seed;
        int m = Integer.reverse(t) ^ 0x2286f71;
        int h = 36204401;

        int n = ds == null ? 0 : Math.min(ds.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {

            double d = ds[i];

            // Takes the low 32 bits of the IEEE bit pattern. For 1.0 or 2.0 that is 0, since their
            // low mantissa bits are clear.
            int a = (int) Double.doubleToLongBits(d);

            int x = m - m;

            int mixed;
            switch (x & 3) {

                case 0:

                    mixed = h ^ ((h | h) ^ h & 0x1d1);

                    break;

                case 1:

                    mixed = h + ((h + m) * 589 ^ h - a);

                    break;

                default:

                    mixed = h - (m - h ^ Integer.rotateRight(h, t & 31));

                    break;

            }

            int sum = t + (m ^ a);

            int delta;
            if ((m + seed) * 923 > a) {

                mixed ^= x ^ m - sum;

                delta = (sum + a) * 333 + (mixed - a);

            } else {

                delta = m + m - (m >>> (mixed & 31));

            }

            m -= delta;

            int folded = sum - (mixed - mixed - (mixed ^ seed));

            h = m ^ m;

            int tail = folded - ((a ^ h) + (folded - m));

            t = tail ^ tail * tail;

            // The numerator factor is 1..128 and the divisor is at least 1. Casting m to double
            // before Math.abs makes Integer.MIN_VALUE give 2147483649.0. The sign is kept and NaN
            // stays NaN, but a very large input can become infinite before the division.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 18) ^ t
                    ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);

        }

        return out;

    }

    // Returns the last index whose running hash equals target, or -1.
    public int findIndexSalted(int[] nums, int target) {

        int m = seed ^ target;
        int p = Integer.reverseBytes(m) ^ 0x2287024;
        int h = 36204580;

        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int out = -1;

        for (int i = 0; i < n; i++) {

            int num = nums[i];

            // Runs with j = 1 and then j = 0.
            for (int j = 1; j >= 0; j -= 1) {

                if ((seed + p) >= h) {

                    p = m - h;

                } else {

                    h -= Integer.rotateLeft(p, p & 31);

                }

            }

            int square = m + m * m;
            int mixed = square ^ p + h - (square ^ h);
            // p - p is zero, so this subtracts mixed * num from h.
            h -= p - p + mixed * num;

            switch ((h - p) & 3) {

                case 0:

                    h ^= h >> (h & 31);

                    break;

                case 1:

                    mixed = Integer.rotateRight(mixed, num & 31);
                    mixed ^= Integer.reverseBytes(num) ^ h;

                    break;

                case 2:

                    mixed ^= h - seed;

                    break;

                case 3:

                    mixed += (seed | mixed) ^ mixed & 0xc3;

                    break;

                default:

                    h -= mixed - num + (p << (seed & 31));

            }

            m = mixed ^ mixed - p - (h << (h & 31));

            // The last matching index among the first 32 entries wins, or -1 if none match.
            if ((Integer.rotateLeft(h, 1) + p ^ m) == target) out = i;

        }

        return out;

    }

    // Produces up to 32 scrambled bytes that depend on the input bytes.
    public byte[] scrambleBytesAlt(byte[] data, int k) {

        int c = k ^ seed;
        int m = Integer.reverseBytes(c) ^ 0x2287100;
        int p = 36204800;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {

            byte b = data[i];

            int shifted = c ^ c << (m & 31);

            int t = p ^ shifted;

            p += t << (t & 31);

            // Unlike scrambleBytes, the input byte feeds h, and h flows into m and c, so later
            // output bytes depend on earlier input bytes. A byte of 0x80 or above enters as a
            // negative value.
            int h = shifted + (seed * shifted + b * t);

            m = t - (((h | t) ^ h & 0x24c) - (t - p));

            c = h ^ p + p;

            out[i] = (byte) (Integer.rotateLeft(p, 18)
                    + m ^ c);

        }

        return out;

    }

    // Hashes the reversed string with a seed.
    public int hashStringOne(String data, int seed2) {

        int m = seed2 ^ seed;
        int p = Integer.bitCount(m) ^ 0x2286fbb;
        int h = 36204475;

        if (data == null) data = "";

        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {

            // Reads the first 64 characters from last to first.
            char c = data.charAt((n - 1) - i);

            int base = p - (h ^ h);

            int t = base + (base + base ^ h + h);

            // Runs once with k = 0, so the shift below is by zero.
            for (int k = 1; k-- > 0;) {

                int step = m + ((Integer.lowestOneBit(m) ^ h) + (Integer.bitCount(c) ^ m));

                m = step + ((step << (k & 31)) - ((seed | t) ^ t & 0x1f9));

            }

            m = Integer.rotateLeft(m, t & 31);

            p = t - ((c + t) * 99 ^ (Integer.bitCount(t) ^ m));

            h -= Integer.rotateRight(p, m & 31);

        }

        // For empty or null data this depends only on seed2 and seed.
        return Integer.rotateLeft(h, 21) ^ m ^ p;

    }

    // Counts trimmed keys suffixed with a rolling hex digit.
    public Map<String, Integer> countKeysRolling(String[] keys) {

        int m = seed;
        int p = Integer.bitCount(m) ^ 0x2286e79;
        int h = 36204153;

        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {

            String key = keys[i];

            int r = key == null ? 0 : key.hashCode();

            int t = p ^ m - r;

            h ^= t ^ m ^ h + r;

            int shift = h & 31;

            m += r ^ m ^ Integer.rotateRight(h, shift);

            p = t + (t - t) - (m + m);

            for (int j = 3; j > 0; j--) {

                if ((p ^ h) != j) {

                    p -= seed + m;

                } else {

                    p += Integer.rotateLeft(p, shift) ^ m >> (j & 31);

                }

            }

            // key is replaced by the trimmed text, but the hash above used the untrimmed string,
            // so " a" and "a" drive the state differently.
            key = (keys[i] == null ? "" : keys[i].trim());

            key += Integer.toHexString(
                    (Integer.rotateLeft(h, 12) - p ^ m) & 31);

            Integer x = out.get(key);
            out.put(key, x != null ? x + 1 : 1);

        }

        return out;

    }

    // Mixes a pair of ints with rotations.
    public int mixRotate(int v1, int v2) {

        int h = v1 ^ v2 ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x22870ee;
        // Keeps v1 ^ v2 ^ seed shifted left by 14, dropping its top 14 bits.
        int p = h << 14;

        int offset = 36204782 - (Integer.rotateRight(p, p & 31) +
                (Integer.reverse(p) ^ 0x22870ee));

        int mixed = m ^ seed + offset;

        int acc = mixed - (p + mixed) * 373;

        // Three rounds rebuild offset from acc and v1, and lower p by a multiple of acc + offset.
        for (int i = 0; i < 3; i++) {

            offset = acc * v1 - (offset + offset);

            p -= (acc + offset) * 453;

        }

        int sum = v1 + acc + (p + p);

        return Integer.rotateLeft(sum + ((p ^ sum) + (Integer.highestOneBit(seed) ^ acc)), 4) - acc ^ p;

    }

    // Produces up to 32 mixed ints, sorted descending when the flag is set, else ascending.
    public int[] sortInts(int[] nums, boolean descending) {

        int m = seed;
        int h = Integer.reverseBytes(m) ^ 0x228700b;
        int p = 36204555;

        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = nums[i];

            int t;
            if (p - v <= v) {

                t = m >>> (m & 31) ^ (Integer.lowestOneBit(seed) ^ p);
                m -= m >>> (v & 31);

            } else {

                t = h - (p * v + (seed + h) * 419);

            }

            int rotated = m - (Integer.rotateRight(m, seed & 31) -
                    Integer.rotateRight(p, m & 31));

            p -= (Integer.reverseBytes(seed) ^ t) - Integer.rotateLeft(rotated, v & 31);

            m = Integer.rotateRight(t, p & 31);
            h = t ^ p - t + p * p;

            // Each output is a mixed value, not the input, and the sort below orders these mixed
            // values.
            out[i] = Integer.rotateLeft(p, 18) + h ^ m;

        }

        // Insertion sort.
        for (int y = 1; y < out.length; y++) {

            int key = out[y];
            int z;

            // A stable shift-right pass: entries greater than key (less than key when descending)
            // move up one slot. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            for (z = y - 1; z >= 0 && (descending ? out[z] < key : out[z] > key); z--) {

                out[z + 1] = out[z];

            }
            // z stops one below the insertion slot, or at -1 when key belongs first.
            out[z + 1] = key;
        }

        return out;

    }

    // Hashes the string in order with a seed.
    public int hashStringTwo(String data, int seed2) {

        int c = seed2 ^ this.seed;

        int h = Integer.reverseBytes(c) ^ 0x2286ea5;

        int p = 36204197;

        if (data == null) data = "";

        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {

            char ch = data.charAt(i);

            // Four rounds, each a signed comparison of h ^ c with the round number.
            for (int k = 0; k < 4; k++) {

                if ((h ^ c) < k) {

                    h -= ((p | c) ^ p & 0x262) - (h - this.seed);

                } else {

                    c += c << (c & 31)
                            ^ p + p;

                }

            }

            switch ((p ^ p) & 3) {

                case 0:

                    c += (p ^ c) - c * h;

                    break;

                case 1:

                    h ^= h << (this.seed & 31);

                    break;

                case 2:

                    p -= Integer.rotateRight(h, p & 31) ^ p + ch;

                    break;

                default:

                    h -= (p + p) * 875
                            ^ (Integer.highestOneBit(this.seed) ^ p);

            }

            int shell = (Integer.lowestOneBit(c) ^ c) + (h & 0x237 ^ (ch | h));

            h = (Integer.lowestOneBit(c) ^ shell) + shell;

            p -= Integer.rotateRight(c, p & 31) + (p << (h & 31));

        }

        return Integer.rotateLeft(p, 16) ^ c ^ h;

    }

    // Returns the last index whose running hash equals target, or -1.
    public int findIndexRotated(int[] nums, int target) {

        int m = seed ^ target;
        int p = Integer.reverseBytes(m) ^ 0x22870d0;
        int h = 36204752;

        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int out = -1;

        for (int i = 0; i < n; i++) {

            int v = nums[i];

            Integer.bitCount(h);

            // Four rounds update h from p and itself before the entry is used.
            for (int r = 0; r < 4; r++) {

                h -= p - seed + (p + h) * 989;

            }

            int t = p - Integer.rotateRight(h, seed & 31);

            p = t - (Integer.highestOneBit(t) ^ m) + (Integer.rotateLeft(h, v & 31) + v * h);

            int sum = h + Integer.rotateRight(m, p & 31);

            h = Integer.rotateLeft(sum, sum & 31);

            // The last matching index among the first 32 entries wins.
            if ((Integer.rotateLeft(h, 11) ^ m ^ p) == target) out = i;

        }

        return out;

    }

    // Mixes a single int with folding steps.
    public int mixFold(int v) {

        int m = v ^ seed;
        int p = Integer.reverse(m) ^ 0x2286f0a;
        int h = p + (36204298 - p + ((p | 0x2286f0a) ^ p & 0x276));
        int t = h + (Integer.rotateRight(m, 10) + (36204298 + h) * 225);
        int k = (t | seed) ^ t & 0x340;
        int r = Integer.rotateLeft(t, seed & 31) + (k + k) * 689;

        // Three rounds rebuild k from r, t and itself, while r and t stay fixed.
        for (int i = 0; i < 3; i++) {

            int step = k + ((r + r) * 515 + ((seed | r) ^ r & 0x31d));

            k = Integer.rotateRight(step, t & 31) + step * r;

        }

        // Parsed as ((r ^ highestOneBit(k)) - (seed ^ t)) ^ (rotateLeft(k, 19) + t).
        return (r ^ Integer.highestOneBit(k)) - (seed ^ t) ^
                Integer.rotateLeft(k, 19) + t;
    }

    // Hashes the reversed string with a seed.
    public int hashStringThree(String s, int v) {

        int m = v ^ seed;
        int h = Integer.reverseBytes(m) ^ 0x2286fdc;
        int p = 36204508;

        if (s == null) s = "";

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {

            // Reads the first 64 characters from last to first.
            char c = s.charAt((n - 1) - i);

            h = (Integer.bitCount(p ^ (h + c) * 43) ^ m) - (Integer.reverse(h) ^ m);

            // m never changes in the loop, so p restarts from m and the current character each
            // step. Earlier characters reach the result only through h.
            p = m ^ c;

            for (int j = 4; --j >= 0;) {

                int shift = m & 31;

                p ^= Integer.rotateLeft(p, shift) ^ p >>> shift;

                h ^= p - j;

            }

        }

        return Integer.rotateLeft(p, 10) ^ m ^ h;

    }

    // Mixes the value after passing it through HashMixer7.
    public int mixDelegate(int v) {

        // A fresh HashMixer7 is built on every call, and its result replaces v in all further
        // mixing.
        int delegated = new HashMixer7()
                .mixIntSeeded(v);

        int m = seed ^ delegated;

        int p = Integer.reverseBytes(m) ^ 0x2286ec4;
        int t = 36204228;

        int base = p - (m * p - (m + p) * 171);
        int h = base + (base + m);

        // Parsed as (h >>> (delegated & 31)) & 3, picking one of four cases.
        switch (h >>> (delegated & 31) & 3) {

            case 0:

                t = h + seed;

                break;

            case 1:

                t = 0x2286ec4 ^ h * h;

                break;

            case 2:

                m ^= Integer.highestOneBit(seed) ^ h;

                break;

            default:

                h ^= delegated ^ h;

                break;

        }

        int sum = m + (m + t);
        int k = sum + (t - t + (sum >> (t & 31)));

        return Integer.rotateLeft(h ^ k ^ ((seed | k) ^ k & 0xa4), 11) + h ^ k;

    }

    // Hashes up to 32 longs, walking backwards.
    public long hashLongsAlt(long[] values) {

        int m = seed;
        int t = Integer.reverseBytes(m) ^ 0x22870cc;
        int c = 36204748;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {

            // Reads the first 32 values from last to first, folding each long's halves with xor.
            long v = values[(n - 1) - i];

            int h = (int) (v ^ (v
                    >>> 32));

            m += Integer.reverse(t) ^ c;

            int k = c + (c + m - (m >>> (c & 31)));

            // Picks one of four cases from the low two bits of seed ^ t.
            int l = (seed ^ t) & 3;

            switch (l) {

                case 0:

                    t -= (t ^ k) - (m >>> (t & 31));

                    break;

                case 1:

                    m -= k + t + (k >>> (h & 31));

                    break;

                case 2:

                    t = (m | k) ^ m & 0x34;

                    break;

                case 3:

                    m -= m * m;

                    break;

                default:

                    t += (Integer.reverse(m) ^ m) + (k - m);

                    break;
            }

            c = k - ((t | k) ^ t & 0x20a);

            t -= Integer.reverse(t) ^ c;

        }

        // Packs rotated c ^ m ^ t into the high word and c, without sign extension, into the low
        // word.
        return (((long) ((Integer.rotateLeft(c, 26)
                ^ m ^ t))) << 32)
                ^ (c & 0xFFFFFFFFL);

    }

    // Mixes a pair of ints.
    public int mixFinal(int v1, int v2) {

        int v = v1 ^ v2 ^ seed;
        int h = Integer.reverse(v) ^ 0x2286eb6;

        for (int i = 0; i < 2; i++) {

            h -= h ^ i;

            v *= 0;

        }

        int m = 36204214 - (h - v1 - (36204214 + seed));
        int t = m - (v - m);

        // Parsed as (rotateLeft(t, 3) + h) ^ (v + ((t + t) ^ (seed + t))).
        return Integer.rotateLeft(t, 3) + h ^ v + (t + t ^ seed + t);

    }

}
