/*
 * Computes deterministic values from integers, strings, arrays, matrices and maps by running each
 * input through a few local int registers, seeded from the public seed field and, in some methods,
 * from a caller value. Each method starts from fresh locals, reads seed without writing it, and
 * returns a newly built array, list, map or number. Calls therefore need no particular order, and
 * they repeat exactly for the same seed and input. Results take a few shapes: packed longs,
 * per-element scrambles, strings cut into pieces at state-dependent points, maps keyed by
 * state-derived numbers, and derived arrays sorted by selection or insertion sort. Null array,
 * string and map arguments act as empty, and delegateMix also routes its argument through a
 * freshly built Hasher.
 */
package app.hash16;

import app.hash62.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (arrays at 32 or 16 entries, strings at 64 characters).
 */
public final class IntMixer {

    /**
     * Read at the start of every method and written by none of them, so assigning a new value here
     * changes the results of all later calls on this instance.
     */
    public int seed = 565646;

    public final long salt = 559872090L;

    /**
     * Builds out[i] from a running value h that carries from each element to the next, so each
     * output depends on all earlier inputs. An element enters only as the shift count nums[i] &
     * 0x1f, so only its low five bits matter: {3} and {35} give the same array because 35 & 0x1f
     * is 3. A null array gives an empty result.
     */
    public int[] scrambleArray(int[] nums){
        int mix = seed;
        int h = 0x215efa5e ^ Integer.reverse(mix);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int shifted = h + (h << (nums[i] & 0x1f));
            int doubled = mix + mix;
            // Java binds + tighter than ^, and & tighter than ^, so this is shifted - ((shifted +
            // mix) ^ doubled); the same grouping governs the mixed expressions throughout the
            // class.
            int t = shifted - (shifted + mix ^ doubled);
            int rounds = 2;
            int r;
            do {
                Integer.highestOneBit(mix);
                // t and mix do not change inside the loop, so both passes compute the same r.
                r = (t + mix) * 613 + ((mix | t) ^ mix & 0x291);
            } while (--rounds > 0);
            int folded = Integer.reverse(r) ^ r ^ r;
            // The new h feeds both out[i] below and the next element's shift, which is what chains
            // the outputs together.
            h = t + (Integer.rotateRight(folded, seed & 0x1f) + doubled * 117);
            out[i] = Integer.rotateLeft(folded, 5) - h ^ mix;
        }
        return out;
    }

    /**
     * Combines a and b with seed; a also enters on its own through acc and tail, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int a, int b){
        int h = b ^ a ^ seed;
        int bits = 0x215ef8ca ^ Integer.bitCount(h);
        int diff = h - seed;
        int acc = diff - (diff + a) * 845;
        // Multiplication wraps on overflow, so bits * bits is the low 32 bits of the square; the
        // else branch runs only when that wrapped square equals h exactly.
        if (bits * bits != h) {
            int t = h ^ Integer.highestOneBit(h) ^ h * h;
            h = t ^ (t ^ bits) - (acc >> (bits & 0x1f));
        } else {
            bits ^= h - bits - ((h | h) ^ h & 0x95);
        }
        // & binds tighter than ^, so this reads (seed | h) ^ (h & 0x2db).
        int tail = bits * a + ((seed | h) ^ h & 0x2db);
        return Integer.rotateLeft(acc, 2) ^ h ^ tail;
    }

    /**
     * Derives two positive longs from x, y and the mixed state, takes their greatest common
     * divisor, and XORs it with further mixed bits. Adding the low byte of left or right plus 1
     * makes both operands at least 1, so the division loop always ends.
     */
    public long euclidMix(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h) ^ 0x215efaf3;
        int acc = h + h * bits;
        int rot = 0x215efaf3 ^ Integer.rotateRight(acc, bits & 0x1f);
        int mix = seed;
        // Signed subtraction can wrap, so this test picks a branch by the wrapped difference
        // rather than by the mathematical order of acc, mix and bits.
        if (acc - mix > bits) {
            acc = bits ^ x;
            bits -= Integer.rotateLeft(bits, mix & 0x1f) ^ rot << (mix & 0x1f);
        }
        else {
            rot ^= bits ^ x ^ ((rot | x) ^ rot & 0x142);
        }
        // The do-while body runs three times, for rounds 3, 2 and 1.
        int rounds = 3;
        do {
            int t = acc - ((bits + acc) * 13 ^ acc >>> (acc & 0x1f));
            acc = t - ((seed | bits) ^ bits & 0x3be ^ bits - seed);
        } while (--rounds > 0);
        int left = acc ^ bits + acc;
        int right = rot + ((rot | bits) ^ rot & 0x20f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: Math.abs((long)
        // -2147483648) is 2147483648, whereas the int version stays negative.
        long a = Math.abs((long) x) + (left & 0xff) + 1L;
        long b = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm: a ends up as gcd
        while (b != 0) {
            long t = a;
            a = b;
            // Example: a = 12, b = 8 gives (8, 4) and then (4, 0), leaving a = 4.
            b = t % b;
        }
        // The int term on the right is sign-extended to long before the XOR, so a negative value
        // sets all 32 high bits of the result.
        return a ^ (left ^ Integer.rotateLeft(right, 5) + bits);
    }

    /**
     * Walks at most 16 rows, and at most 16 columns per row, reading each row right to left, so
     * ragged rows work and null rows are skipped. h, mix and shifted evolve per cell, and the
     * final h, mix and tail are packed into a long. A null or empty matrix leaves the loop
     * untouched and returns a value fixed by seed.
     */
    public long hashMatrixLong(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872510;
        int tail = reverse ^ 0x215ef9fe;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j reads from the last kept column back to column 0; for a
                // 20-column row it starts at index 15.
                int x = m[i][cols - 1 - j];
                int shift = mix & 0x1f;
                int shifted = mix >>> shift;
                int tmp = mix * x - Integer.rotateLeft(shifted, shift);
                h = tmp + (mix + tmp) * 199;
                // The low two bits of a square are 00 for even h and 01 for odd h, even after
                // overflow, so the parity of h picks case 0 or case 1.
                switch (h * h & 3) {
                    case 0 -> h ^= (h + mix) * 905;
                    case 1 -> shifted += mix ^ shifted;
                    case 2 -> shifted ^= x + mix + (h << shift);
                    case 3 -> mix += mix - h;
                    default -> mix ^= Integer.reverseBytes(shifted) ^ shifted ^ (Integer.lowestOneBit(h) ^ h);
                }
                // Four passes with k = 0..3; at k = 0 the product t * k is zero, so that pass XORs
                // t with seed * mix alone.
                for (int k = 0; k < 4; k++) {
                    int t = h ^ ((shifted | seed) ^ shifted & 0x18d);
                    h = t ^ (seed * mix ^ t * k);
                }
                tail = h - shifted + shifted;
            }
        }
        // The high 32 bits come from rotateLeft(h, 16) ^ mix ^ tail. The low 32 bits are h masked
        // with 0xffffffffL so that a negative h does not sign-extend: h = -1 contributes
        // 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(h, 16) ^ mix ^ tail) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Scatters up to 32 values into buckets 0 to 10 by a key derived from the running state, and
     * each stored number is v ^ finalHash, not v. The LinkedHashMap lists buckets in the order
     * they were first used. A bucket exists only if some value landed in it, so null or empty
     * input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872449;
        int finalHash = reverse ^ 0x215ef9c1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // mix ^ h ^ mix cancels mix, so this sets mix to h.
            mix ^= h ^ mix;
            int size = 3;
            while (size-- > 0) {
                // finalHash - finalHash is zero, so this branch runs while finalHash is positive,
                // and the else branch runs while it is zero or negative.
                if (finalHash - finalHash < finalHash) {
                    h ^= mix + seed - (finalHash - seed);
                } else {
                    mix += (mix + finalHash) * 57 + (mix + size);
                }
            }
            for (int k = 0; k < 3; k++) {
                if (finalHash - h >= mix) {
                    mix ^= (h ^ h) + (Integer.highestOneBit(seed) ^ h);
                } else {
                    finalHash += mix << (seed & 0x1f) ^ mix >>> (finalHash & 0x1f);
                }
            }
            finalHash += finalHash << (seed & 0x1f);
            h = (h ^ mix) + Integer.rotateLeft(mix, seed & 0x1f);
            // Clearing the sign bit keeps key non-negative. Java's % keeps the dividend's sign, so
            // without the mask a key of -5 would give bucket -5 instead of a value in 0..10.
            int key = (Integer.rotateLeft(h, 25) + finalHash ^ mix) & 0x7fffffff;
            // computeIfAbsent creates a bucket's list for its first value and appends to that list
            // afterwards.
            buckets.computeIfAbsent(key % 11, bucket -> new ArrayList<>()).add(v ^ finalHash);
        }
        return buckets;
    }

    /**
     * Folds up to 64 characters, first to last, into acc and finalHash, starting from seedTweak ^
     * seed. Null and empty strings skip the loop, so their result depends only on seed and
     * seedTweak. Strings that agree on their first 64 characters hash alike.
     */
    public int hashString(String s, int seedTweak){
        int h = seedTweak ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int finalHash = 559872338;
        int acc = reverseBytes ^ 0x215ef952;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc -= h * finalHash - ((seed | acc) ^ acc & 0x31b);
            int t = finalHash - (h * h - Integer.rotateRight(acc, acc & 0x1f));
            // The condition tests rounds before decrementing it, so the body runs once with rounds
            // already 0, and the if therefore compares reverseBytes(t) ^ h with zero.
            for (int rounds = 1; rounds-- > 0;) {
                if ((Integer.reverseBytes(t) ^ h) != rounds) acc += t - h;
                else acc = acc * h ^ t - h;
            }
            // The current character enters here through (t + c) * 477, and below through p2 and
            // p3.
            int mixed = t - (((seed | acc) ^ acc & 0x1e1) - (t + c) * 477);
            int p1 = h >>> (acc & 0x1f);
            int p2 = h + c;
            int p3 = h >>> (c & 0x1f);
            int[] p = {p1, p2, p3};
            // Each of p1, p2 and p3 is folded into acc in turn as acc += p ^ acc.
            for (int r = 0; r < 3; r++) {
                acc += p[r] ^ acc;
            }
            // finalHash carries this character's influence into the next step.
            finalHash = mixed ^ Integer.rotateRight(acc, acc & 0x1f);
        }
        return Integer.rotateLeft(finalHash, 3) ^ h ^ acc;
    }

    /**
     * Takes the first 32 values (or fewer) and visits them from last to first, putting x ^ acc
     * into one of buckets 0 to 3. The TreeMap returns bucket keys in ascending numeric order,
     * whatever order they were filled in, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupSortedBuckets(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872908;
        int acc = reverse ^ 0x215efb8c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int sum = acc + mix + (seed + mix);
            int tmp = sum - (h << (sum & 0x1f));
            for (int j = 0; j < 3; j++) {
                // The ternary is re-evaluated for j = 0, 1 and 2; it picks the tmp-based value
                // only when (mix + j) * 347, after wrapping, equals mix.
                h ^= (mix + j) * 347 != mix ? (Integer.reverse(seed) ^ mix) - (h - seed) : (tmp + h) * 939;
            }
            acc = tmp + Integer.rotateLeft(mix, seed & 0x1f);
            mix -= (h + mix) * 435;
            h ^= acc - seed + acc * h;
            int shift = mix & 0x1f;
            // shift is mix & 0x1f, and 3 & mix >>> shift groups as 3 & (mix >>> shift), so the
            // bits of mix starting at position shift choose the case; the value 3 goes to default.
            switch (3 & mix >>> shift) {
                case 0 -> h ^= Integer.rotateRight(mix, x & 0x1f) - acc * mix;
                case 1 -> {
                    acc ^= Integer.reverseBytes(mix);
                    acc += h >> shift;
                }
                case 2 -> {
                    h = Integer.rotateRight(mix, h & 0x1f);
                    h ^= Integer.highestOneBit(x) ^ mix;
                }
                default -> acc += (acc | acc) ^ acc & 0x58;
            }
            // Masking the sign bit keeps k % 4 within 0..3.
            int k = (Integer.rotateLeft(h, 7) ^ mix ^ acc) & 0x7fffffff;
            buckets.computeIfAbsent(k % 4, key -> new ArrayList<>()).add(x ^ acc);
        }
        return buckets;
    }

    public int mixValue(int value){
        int h = seed ^ value;
        int bits = Integer.bitCount(h) ^ 0x215efa56;
        // Only the low five bits of the long expression are used, as a shift count, so shifted is
        // 559872598 moved right by 0 to 31 places.
        int shifted = 559872598
                >>> ((value ^ h ^ 559872598 * value ^ (bits - 559872598 * bits ^ Integer.rotateLeft(559872598, 22))) & 0x1f);
        int zero = shifted ^ shifted;
        for (int i = 0; i < 4; i++) {
            // Each pass assigns zero, so h is 0 after the loop, whatever seed and value were.
            h = zero;
        }
        // With h at zero the result is a fixed rotated term plus shifted, so value and seed reach
        // it only through the shift count, and there are at most 32 distinct results.
        return h ^ Integer.rotateLeft(559872598 + (Integer.reverse(559872598) ^ h), 1) + shifted;
    }

    /**
     * Returns nine counters filled from up to 64 characters visited last to first. Each character
     * adds (finalHash & 3) + 1, between 1 and 4, to the counter chosen by k % 9, so the counters
     * total between n and 4n; for a three-character string the sum lies in 3..12. Null or empty
     * input returns nine zeros.
     */
    public int[] charBucketCounts(String s){
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 559872675;
        int finalHash = bitCount ^ 0x215efaa3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h * h ^ finalHash << (finalHash & 0x1f);
            // Only this branch changes finalHash; the else branch changes t alone, which still
            // affects h below.
            if (t - mix < mix) finalHash -= (Integer.lowestOneBit(finalHash) ^ t) - mix * finalHash;
            else t -= Integer.bitCount(c) ^ finalHash;
            // mix becomes the wrapped square of finalHash, replacing its previous value.
            mix = finalHash * finalHash;
            h = (t & 0x295 ^ (c | t)) + ((mix | finalHash) ^ mix & 0x2a0);
            // Clearing the sign bit keeps the index k % 9 within 0..8.
            int k = (Integer.rotateLeft(h, 1) + finalHash ^ mix) & 0x7fffffff;
            buckets[k % 9] += (finalHash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0 to 1f
     * taken from the running state, so the same string can land under different keys at different
     * positions. Null elements count as an empty string with hash 0. Map order is the order in
     * which each key was first seen.
     */
    public Map<String, Integer> countStrings(String[] arr){
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 559872943;
        int finalHash = reverseBytes ^ 0x215efbaf;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String x = arr[i];
            int hc = x == null ? 0 : x.hashCode();
            int shift = h & 0x1f;
            // Rotating by shift keeps all bits of finalHash; the signed comparison with mix
            // decides whether finalHash or h is updated for this element.
            if (Integer.rotateLeft(finalHash, shift) >= mix) {
                int t = finalHash + (finalHash ^ h ^ Integer.rotateRight(h, seed & 0x1f));
                finalHash = t ^ (h << (seed & 0x1f) ^ t >>> shift);
            }
            else h = mix + finalHash - (h ^ hc);
            int product = finalHash * hc;
            finalHash += h + hc;
            int t2 = product - ((h | hc) ^ h & 0xb9);
            int t3 = ((seed | h) ^ h & 0x15a) + (t2 + finalHash) * 595;
            mix = t3 >>> (hc & 0x1f) ^ t3;
            // Integer.toHexString of a value in 0..31 yields one or two lowercase digits; 26 gives
            // "1a", so "x " at suffix 26 is keyed "x1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) + finalHash ^ mix) & 0x1f);
            // The first occurrence of a key stores 1, and each repeat of the same key adds 1.
            cnt.put(key, cnt.containsKey(key) ? cnt.get(key) + 1 : 1);
        }
        return cnt;
    }

    /**
     * Visits up to 64 characters from last to first and appends each to the current piece, closing
     * the piece whenever bit 1 of the test value is zero. Pieces therefore hold characters in
     * reverse order, and joining them gives the reversed first 64 characters: "abc" always joins
     * back to "cba", split wherever the state decides. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String s){
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 559872210;
        int finalHash = bitCount ^ 0x215ef8d2;
        if (s == null) {
            s = "";
        }
        int k = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char t = s.charAt(k - 1 - i);
            int x = finalHash + finalHash * mix;
            mix -= h * x - (mix >> (x & 0x1f));
            int rounds = 2;
            do {
                h += mix - seed - h * h;
                x += Integer.lowestOneBit(x) ^ x;
            } while (--rounds > 0);
            int product = h * mix;
            // mix * seed wraps, so this compares the wrapped product with mix to pick whether mix
            // or h absorbs the product.
            if (mix * seed <= mix) mix = Integer.rotateLeft(mix, seed & 0x1f) ^ product;
            else h += Integer.rotateLeft(mix, h & 0x1f);
            int y = product + Integer.rotateRight(mix, t & 0x1f);
            finalHash = y - (y * seed + (h - seed));
            cur.append(t);
            // & 2 isolates bit 1; a zero bit ends the piece after the character just appended.
            if (((Integer.rotateLeft(h, 1) ^ mix ^ finalHash) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters after the last break form a final piece, so no character is dropped and no
        // empty piece is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Replaces each of the first 32 values by a number derived from a chained state, then sorts
     * those numbers with selection sort: largest first when desc is true, smallest first
     * otherwise. The returned array holds the derived numbers, not the inputs, and a null array
     * yields an empty one.
     */
    public int[] sortIntsSelection(int[] values, boolean desc){
        int h = seed;
        int finalHash = Integer.reverse(h) ^ 0x215ef88f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        int in;
        for (int i = 0; i < n; i++) {
            in = values[i];
            int m = 559872143;
            Integer.reverseBytes(m);
            for (int k = 0; k < 4; k++) {
                h ^= h ^ h;
            }
            int t = finalHash + (h - m + ((finalHash | in) ^ finalHash & 0x1c7));
            int shift = t & 0x1f;
            // t << 15 wraps, so finalHash is t minus t shifted left by 15, modulo 2^32.
            finalHash = t - (t << 15);
            int tail = h - ((m << shift) + (h << shift)) - (Integer.rotateLeft(m, in & 0x1f) + (m - finalHash));
            h = tail + (m - in ^ tail << (seed & 0x1f));
            // Binary - binds tighter than ^, so this is (rotateLeft(m, 13) - finalHash) ^ h.
            r[i] = Integer.rotateLeft(m, 13) - finalHash ^ h;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // idx tracks the best remaining position under the chosen order; because the
                // comparison is strict, equal values keep the earlier index.
                if (desc ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            // Swapping when idx equals i leaves the array unchanged, so the loop needs no special
            // case.
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    /**
     * Emits k longs, where k is n clamped to 0..64: n = -3 gives an empty list and n = 100 gives
     * 64. n also enters the starting h through seed ^ n.
     */
    public List<Long> generateLongs(int n){
        int h = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 559872818;
        int finalHash = reverseBytes ^ 0x215efb32;
        List<Long> out = new ArrayList<>();
        int i = 0;
        int k = Math.min(64, Math.max(0, n));
        while (i < k) {
            // The low two bits of ((acc | finalHash) ^ (acc & 0x11c)) choose the step; values 0
            // and 2 leave the state as it is.
            switch (((acc | finalHash) ^ acc & 0x11c) & 3) {
                case 0, 2 -> { }
                case 1 -> finalHash ^= finalHash + acc;
                case 3 -> acc ^= (h | finalHash) ^ finalHash & 0x2ea;
                default -> finalHash -= finalHash;
            }
            int t = finalHash ^ acc;
            if ((seed ^ t) > t) {
                t -= (finalHash + i) * 239 + (t >>> (i & 0x1f));
            } else {
                finalHash ^= ((t | acc) ^ t & 0x204) - ((t | finalHash) ^ t & 0x321);
            }
            int shift = finalHash & 0x1f;
            // acc << shift wraps, so acc grows by its own value shifted left by the low five bits
            // of finalHash.
            acc += acc << shift;
            h = t ^ acc >>> shift;
            // Packs rotateLeft(acc, 14) ^ h ^ finalHash into the high half and acc, masked against
            // sign extension, into the low half.
            long value = (long) (Integer.rotateLeft(acc, 14) ^ h ^ finalHash) << 32 ^ acc & 0xffffffffL;
            out.add(value);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 64 characters, first to last, starting from r ^ seed; null and empty strings
     * give a value fixed by r and seed.
     */
    public int mixString(String s, final int r){
        int h = r ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 559872802;
        int finalHash = bitCount ^ 0x215efb22;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int k = 0;
        while (k < n) {
            char c = s.charAt(k);
            k++;
            int t = h ^ (finalHash + finalHash) * 63;
            finalHash += seed * finalHash ^ (Integer.bitCount(finalHash) ^ t);
            // The wrapped product is zero when either factor is zero, and also when it overflows
            // to a multiple of 2^32, as 65536 * 65536 does; only then does the else branch run.
            if (finalHash * t != 0) acc -= t + acc;
            else finalHash = (finalHash + t) * 729 ^ t - seed;
            acc ^= acc << (seed & 0x1f) ^ t * finalHash;
            // This groups as t ^ ((c * t) - (t >>> (t & 0x1f))), so the character scales t before
            // the XOR.
            h = t ^ c * t - (t >>> (t & 0x1f));
        }
        return Integer.rotateLeft(acc, 21) - finalHash ^ h;
    }

    /**
     * Mixes x with seed in straight-line code and two short loops, and returns a value built from
     * the residue w - rotateRight(w, shift).
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int finalHash = Integer.bitCount(h) ^ 0x215efb09;
        int mix = seed;
        int w = h ^ (Integer.rotateLeft(h, mix & 0x1f) ^ 559872777 >>> (mix & 0x1f));
        int shifted = 559872777 >>> (seed & 0x1f);
        int shift = x & 0x1f;
        int finalNum = finalHash - (shifted + (finalHash >> shift));
        // Four subtractions lower w by 4 * finalNum, with wrapping.
        for (int i = 0; i < 4; i++) w -= finalNum;
        for (int i = 0; i < 3; i++) {
            // finalNum - seed is fixed during the loop, so for i = 0, 1, 2 the first branch runs
            // for every i at or above that difference. A difference of 1 sends i = 0 to the else
            // branch and i = 1 and 2 to the first.
            if (finalNum - seed <= i) w += Integer.rotateLeft(559872777, w & 0x1f) + (w + w);
            else w = w * w ^ Integer.rotateLeft(finalNum, seed & 0x1f);
        }
        int residue = w - Integer.rotateRight(w, shift);
        // residue ^ residue is zero, so the rotated term is (-(residue << (residue & 0x1f))) ^
        // 0x215efb09; the sum of that term and finalNum is then XORed with residue.
        return Integer.rotateLeft((residue ^ residue) - (residue << (residue & 0x1f)) ^ 0x215efb09, 8) + finalNum ^ residue;
    }

    /**
     * p and q reach the result only through bitCount(p ^ q ^ seed), held in finalHash, while h,
     * rot and t depend on seed alone. For a fixed seed there are therefore at most 33 results, one
     * per bit count 0..32, and calls with equal p ^ q, such as (1, 2) and (0, 3), return the same
     * value.
     */
    public int combinePair(int p, int q){
        int bitCount = Integer.bitCount(p ^ q ^ seed);
        int h = 559872440;
        int finalHash = bitCount ^ 0x215ef9b8;
        // Runs once, replacing h with h ^ (h - seed).
        for (int i = 1; i > 0; i--) {
            h ^= h - seed;
        }
        int rot = Integer.rotateRight(h, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ h);
        int t = h - ((seed ^ rot) - ((h | rot) ^ h & 0x281));
        return finalHash ^ t * finalHash ^ (Integer.rotateLeft(t, 21) ^ rot);
    }

    /**
     * Visits up to 64 characters in order and closes a piece whenever bit 0 of the test value is
     * zero, so joining the returned pieces restores the first 64 characters. Null or empty input
     * returns an empty array.
     */
    public String[] splitByParity(String s){
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 559872294;
        int finalHash = reverseBytes ^ 0x215ef926;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int t = h >> (h & 0x1f) ^ (seed + mix) * 673;
            int u = mix - ((mix ^ t) - (Integer.reverseBytes(c) ^ mix));
            h = t ^ ((u + t) * 381 ^ Integer.rotateLeft(u, finalHash & 0x1f));
            // The condition decrements after testing, so the body runs four times, with rounds 3,
            // 2, 1 and 0.
            for (int rounds = 4; rounds-- > 0;) {
                if ((finalHash ^ h) != 2) u -= (finalHash >> (c & 0x1f)) - finalHash * u;
                else h ^= seed + finalHash;
            }
            // h ^ h is zero, so mix becomes u + 2u, which is 3u with wrapping.
            mix = u + ((h ^ h) + (u + u));
            sb.append(c);
            // Bit 0 of the test decides the break; a zero ends the piece after c.
            if (((Integer.rotateLeft(h, 22) + finalHash ^ mix) & 1) == 0) {
                segs.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs.toArray(new String[0]);
    }

    /**
     * Derives one number per input element from a chained state, then sorts the numbers by
     * insertion sort: ascending when desc is false, descending when it is true. Equal numbers keep
     * their relative order because the shifting stops at the first element that is not strictly
     * out of order.
     */
    public int[] sortIntsInsertion(int[] arr, boolean desc) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872144;
        int finalHash = reverse ^ 0x215ef890;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        int i = 0;
        while (i < n) {
            int key = arr[i];
            mix += Integer.rotateRight(h, finalHash & 0x1f) + (finalHash >>> (h & 0x1f));
            finalHash ^= Integer.rotateLeft(finalHash, mix & 0x1f);
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                finalHash -= h - finalHash;
            }
            // The input element enters the state only here, through its highest set bit: 5 and 6
            // both contribute 4, 0 contributes 0, and any negative key contributes
            // Integer.MIN_VALUE.
            int t = Integer.highestOneBit(key) ^ finalHash;
            h = h - (mix ^ mix) - seed ^ t;
            // Runs twice, with k = 1 and then 0.
            for (int k = 2; k-- > 0;) {
                if ((finalHash + mix) * 363 != mix) h += Integer.lowestOneBit(seed) ^ h;
                else finalHash ^= mix - finalHash;
            }
            a[i] = Integer.rotateLeft(h, 25) + finalHash ^ mix;
            i++;
        }
        for (i = 1; i < n; i++) {
            int v = a[i];
            int j = i - 1;
            // Moves larger elements (or smaller ones, when desc is true) one slot right until v's
            // place is found; j stops at -1 when v belongs first.
            while (j >= 0 && (desc ? a[j] < v : a[j] > v)) { a[j + 1] = a[j]; j--; }
            a[j + 1] = v;
        }
        return a;
    }

    /**
     * Like euclidMix, builds two positive long operands from |m|, |n| and low bytes of the state,
     * takes their gcd, and XORs in mixed bits. Each operand is at least 1, so the loop ends.
     */
    public long gcdLong(int m, int n){
        int x = m ^ n ^ seed;
        int bitCount = Integer.bitCount(x);
        int finalHash = 559872450;
        int bits = bitCount ^ 0x215ef9c2;
        int mix = seed;
        int h = bits ^ (bits << (mix & 0x1f)) - mix * x;
        Integer.highestOneBit(h);
        Integer.reverseBytes(m);
        for (int i = 0; i < 2; i++) {
            // finalHash ^ finalHash cancels, so each pass sets finalHash to bitCount(h), a number
            // from 0 to 32.
            finalHash ^= Integer.bitCount(h) ^ finalHash;
        }
        int r = x ^ Integer.reverse(finalHash);
        // Because & binds before ^, this groups as (r & 0x1ad) ^ (r | h) ^ 0.
        int left = r & 0x1ad ^ (r | h) ^ (finalHash ^ finalHash);
        int cnt = 4;
        while (cnt-- > 0) {
            int t = finalHash ^ (finalHash + h) * 835;
            finalHash = t + (((h | h) ^ h & 0x1a7) - (t + h));
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and adding the low
        // byte plus 1 keeps both operands above 0.
        long a = Math.abs((long) m) + (left & 0xff) + 1L;
        long b = Math.abs((long) n) + (finalHash & 0xff) + 1L;
        while (b != 0) {
            long t = a;
            a = b;
            b = t % b;
        }
        // The int term is sign-extended to long before it is XORed with the gcd.
        return a ^ (left ^ Integer.rotateLeft(finalHash, 26) ^ h);
    }

    public int mixIntTriple(int x){
        int h = seed ^ x;
        int finalHash = Integer.reverse(h) ^ 0x215ef92b;
        // finalHash ^ finalHash is zero, so finalNum is 2 * finalHash + x, with wrapping.
        int finalNum = finalHash + ((finalHash ^ finalHash) + (finalHash + x));
        int z = 559872299 + ((Integer.reverseBytes(finalNum) ^ finalNum) - ((h | h) ^ h & 0x2af));
        // finalNum changes only when z rotated left by one equals it.
        if (Integer.rotateLeft(z, 1) == finalNum) finalNum ^= h ^ Integer.reverse(1);
        int k = Integer.lowestOneBit(x) ^ z;
        int p1 = (k + x) * 101;
        int p2 = finalNum ^ x;
        int p3 = z * x;
        int[] parts = {p1, p2, p3};
        // z is XORed three times with k rotated right by the low five bits of p1, p2 and p3 in
        // turn.
        for (int j = 0; j < 3; j++) {
            z ^= Integer.rotateRight(k, parts[j] & 0x1f);
        }
        // lowestOneBit keeps only the lowest set bit of x: 4 for x = 12, and 0 for x = 0.
        int tail = k + (Integer.lowestOneBit(x) ^ finalNum);
        return Integer.rotateLeft(z, 16) + finalNum ^ tail;
    }

    /**
     * Produces one int per element from state chained across positions: h, finalHash and mix carry
     * from each element to the next, and r[i] is read from them after two inner loops. A null or
     * empty array yields an empty result.
     */
    public int[] scrambleEach(int[] arr){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872396;
        int finalHash = reverse ^ 0x215ef98c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // (finalHash ^ h) == h holds exactly when finalHash is zero, so the first branch
                // runs only then.
                if ((finalHash ^ h) == h) h -= Integer.rotateLeft(finalHash, h & 0x1f);
                else finalHash += seed + h;
            }
            int t = finalHash ^ (Integer.highestOneBit(finalHash) ^ finalHash);
            int u = mix - (t + h) * 523 - (h >> (h & 0x1f) ^ t * t);
            finalHash = (t + u) * 319;
            mix = u - Integer.rotateRight(finalHash, finalHash & 0x1f);
            for (int rounds = 2; rounds-- > 0;) {
                // rounds is 1 and then 0 inside the body, so the wrapped product is compared with
                // those two values.
                if ((finalHash + mix) * 729 >= rounds) {
                    int rot = Integer.rotateRight(finalHash, seed & 0x1f);
                    mix = Integer.rotateRight(h, mix & 0x1f) + rot;
                } else {
                    finalHash ^= mix >>> (finalHash & 0x1f);
                }
            }
            r[i] = Integer.rotateLeft(h, 15) + finalHash ^ mix;
            i++;
        }
        return r;
    }

    /**
     * Visits up to 64 characters in order and ends a piece when the low two bits of the test value
     * are both zero, so joining the list restores those characters. Null or empty input returns an
     * empty list.
     */
    public List<String> splitChunksList(String s){
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 559872580;
        int finalHash = reverseBytes ^ 0x215efa44;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h += (mix | h) ^ mix & 0x33d ^ mix * h;
            int combined = mix | h;
            int shift = mix & 0x1f;
            int t = finalHash + ((mix & 0x2f1 ^ combined) - (mix >>> shift));
            int charShift = c & 0x1f;
            int u;
            // Compares mix, shifted right by the character's low five bits, with the character
            // code itself; for 'A' (65) the shift is 1.
            if (mix >>> charShift != c) {
                t -= combined ^ h & 0xe5;
                u = (h >>> shift) - Integer.rotateLeft(mix, charShift);
            } else {
                u = h >>> (h & 0x1f);
            }
            int w = t ^ u;
            finalHash = w + ((seed ^ h) - (w + c));
            cur.append(c);
            // & 3 keeps the low two bits, and the piece ends only when both are zero.
            if (((Integer.rotateLeft(h, 21) - finalHash ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixTail(int x){
        int h = seed ^ x;
        int finalHash = 0x215efbfb ^ Integer.reverse(h);
        // h | h is h, so acc is h with the bits of 0x1d7 cleared.
        int acc = (h | h) ^ h & 0x1d7;
        int k = 3;
        // The loop runs three times, with k equal to 2, 1 and 0 inside the body.
        while (k-- > 0) {
            acc -= (h + h) * 989 - (finalHash - h);
            finalHash ^= (h ^ k) - (finalHash + h);
        }
        // x ^ h equals seed, since h is seed ^ x, so x enters t only through acc and finalHash.
        int t = (x ^ h) - (acc + seed) * 191 ^ finalHash;
        return h ^ Integer.rotateLeft(seed + t, 20) - t;
    }

    /**
     * Visits up to 64 characters from last to first and ends a token when bit 0 of the test is
     * zero. Tokens hold characters in reverse order and together spell the reversed first 64
     * characters. Null or empty input returns an empty list.
     */
    public List<String> splitTokens(String s){
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 559872946;
        int finalHash = reverseBytes ^ 0x215efbb2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int rounds = 3; rounds-- > 0;) {
                // h ^ h cancels, so h becomes seed ^ (finalHash + mix); the three passes alternate
                // this with an update of mix.
                h ^= h ^ seed ^ finalHash + mix;
                mix ^= h - seed ^ (finalHash ^ h);
            }
            int t = mix - (h + mix - finalHash * c) ^ finalHash * finalHash ^ seed * finalHash;
            mix = t - ((finalHash + h) * 435 - (Integer.bitCount(c) ^ t));
            int u = h - (mix >> (finalHash & 0x1f));
            h = u + ((u >>> (mix & 0x1f)) + mix * finalHash);
            tok.append(c);
            if (((Integer.rotateLeft(h, 12) ^ mix ^ finalHash) & 1) == 0) {
                out.add(tok.toString());
                tok.setLength(0);
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Copies each entry, in the input map's iteration order, into a new LinkedHashMap under prefix
     * + key + a hex suffix. The suffix comes from state carried across entries, so the same key at
     * another position can get a different suffix. String.valueOf turns a null key or value into
     * "null". A null map returns an empty map, a null prefix acts as "", and when two built keys
     * coincide the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pre){
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x215efa96;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = h ^ (559872662 * mix ^ (mix ^ h));
            int finalHash = t + (Integer.rotateRight(t, mix & 0x1f) + ((hk | mix) ^ mix & 0x29d));
            int rounds = 4;
            do {
                // Runs four times; each pass changes either finalHash or mix, chosen by a masked
                // value of finalHash compared with mix as signed ints.
                if (((finalHash | 0x215efa96) ^ finalHash & 0x25f) <= mix) {
                    finalHash += Integer.reverse(finalHash) ^ mix;
                } else {
                    mix ^= ((finalHash | finalHash) ^ finalHash & 0xe3) + (finalHash >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            int u = mix - (Integer.reverseBytes(seed) ^ mix);
            h = finalHash ^ ((0x215efa96 | finalHash) ^ 0x202) + (u + seed) * 863;
            mix = u - (0x215efa96 ^ seed);
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits: 0 gives "0" and -1 gives "ffffffff".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(559872662, 12) ^ mix ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 64 characters from last to first; each step rebuilds acc and h from finalHash,
     * seed and the current character, while finalHash keeps its starting value. After the loop acc
     * depends only on finalHash and seed, and h only on the last character processed, s.charAt(0).
     * A null or empty string returns a value from r and seed alone.
     */
    public int hashPair(String s, int r){
        int h = r ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 559873014;
        int finalHash = reverse ^ 0x215efbf6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char idx = s.charAt(n - 1 - i);
            acc = h & 0x3cf ^ (h | idx);
            int[] parts = new int[2];
            int square = finalHash * finalHash;
            parts[0] = (finalHash | seed) ^ finalHash & 0x3b0;
            parts[1] = seed ^ square;
            // Each pass overwrites acc, so it leaves the loop as finalHash >> (parts[1] & 0x1f),
            // where >> keeps the sign of finalHash.
            for (int k = 0; k < 2; k++) {
                acc = finalHash >> (parts[k] & 0x1f);
            }
            h = square - (idx * finalHash + (seed + finalHash) * 639);
            i++;
        }
        return Integer.rotateLeft(acc, 27) - finalHash ^ h;
    }

    /**
     * Puts up to 32 values, in order, into buckets 0 to 7 and stores v ^ t in place of v. The
     * state is driven by seed and by the number of earlier elements, so the bucket of the i-th
     * element does not depend on its value. The LinkedHashMap lists buckets by first use.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] arr){
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        int finalHash = 559873071;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int tmp = (seed + finalHash) * 559 ^ Integer.rotateLeft(finalHash, mix & 0x1f);
            finalHash = (finalHash ^ seed * tmp | tmp) ^ tmp & 0x1f3;
            // finalHash - finalHash is zero, so t equals tmp.
            int t = tmp ^ finalHash - finalHash;
            Integer.bitCount(t);
            for (int k = 0; k < 4; k++) {
                // finalHash ^ finalHash is zero, so each of the four passes subtracts the wrapped
                // square of finalHash.
                finalHash -= finalHash * finalHash + (finalHash ^ finalHash);
            }
            int bucket = (Integer.rotateLeft(finalHash, 15) + t ^ mix) & 0x7fffffff;
            g.computeIfAbsent(bucket % 8, k -> new ArrayList<>()).add(v ^ t);
            i++;
        }
        return g;
    }

    /**
     * Scales up to 32 doubles: each output is a[i] * num / (|h| + 1), where num is a state-derived
     * whole number from 1 to 128 and h mixes the low 32 bits of a[i]'s IEEE bit pattern. The
     * denominator is at least 1, so nothing divides by zero, and NaN or infinite inputs carry
     * through the arithmetic. Example: a[i] = 2.0, num = 3 and h = -1 give 2.0 * 3 / 2.0 = 3.0.
     */
    public double[] scaleDoubles(double[] a){
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int finalHash = 559872122;
        int h = reverseBytes ^ 0x215ef87a;
        int h2 = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[h2];
        int i = 0;
        while (i < h2) {
            long bits = Double.doubleToLongBits(a[i]);
            // The cast keeps the low 32 bits of the bit pattern and drops the sign, the exponent
            // and the high mantissa bits, so 1.0 and 2.0, whose low 32 bits are both zero, give
            // the same b.
            int b = (int) bits;
            int t = h - (seed + h + (finalHash ^ h));
            mix ^= Integer.rotateRight(t, t & 0x1f) - ((finalHash | t) ^ finalHash & 0x1ca);
            for (int k = 4; k-- > 0;) {
                finalHash -= Integer.reverseBytes(t) ^ mix;
                t ^= Integer.reverse(t) ^ mix;
            }
            h = mix - b - ((b | mix) ^ mix & 0x356);
            // & 0x7f keeps 0..127, and adding 1.0 shifts that to 1..128 as a double.
            double num = ((Integer.rotateLeft(finalHash, 1) + h ^ mix) & 0x7f) + 1.0;
            // Casting h to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[i] = a[i] * num / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Builds up to 32 numbers from state chained across positions and sorts them with selection
     * sort, descending when desc is true and ascending otherwise. The returned array holds those
     * derived numbers, not the inputs, and null gives an empty array.
     */
    public int[] sortIntsFlagged(int[] arr, boolean desc){
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 559872854;
        int finalHash = bitCount ^ 0x215efb56;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            h ^= mix;
            int k = finalHash ^ (Integer.reverse(mix) ^ h) + (seed + finalHash) * 31;
            // mix - k wraps, so the test compares the wrapped difference with 22.
            if (mix - k > 22) mix -= (h + h) * 741;
            else h = ((k | 1) ^ k & 0xf5) - (k + k) * 725;
            mix += h ^ mix;
            int p = k - (mix >> (h & 0x1f));
            finalHash = p - (Integer.rotateLeft(h, mix & 0x1f) + (h ^ p));
            b[i] = Integer.rotateLeft(h, 2) + finalHash ^ mix;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates.
                boolean better = desc ? b[j] > b[idx] : b[j] < b[idx];
                if (better) idx = j;
            }
            int t = b[i]; b[i] = b[idx]; b[idx] = t;
        }
        return b;
    }

    /**
     * Visits up to 64 characters in order and ends a piece when bit 1 of the test is zero; joined
     * together, the pieces give back those characters. Null or empty input returns an empty array.
     */
    public String[] splitRotating(String s){
        int mix = seed;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int finalHash = 559872648;
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int rot = Integer.rotateRight(finalHash, seed & 0x1f);
            Integer.rotateLeft(mix, seed & 0x1f);
            // Two passes, each adding finalHash rotated by rot's own low five bits, so the second
            // pass uses the rot produced by the first.
            for (int k = 0; k < 2; k++) {
                rot += Integer.rotateLeft(finalHash, rot & 0x1f);
            }
            // The character enters the state only here, as the rotation amount c & 0x1f, so
            // characters 32 apart, such as 'A' (65) and 'a' (97), rotate alike.
            finalHash -= Integer.rotateRight(rot, c & 0x1f) + (rot + mix);
            mix -= Integer.rotateRight(mix, finalHash & 0x1f);
            cur.append(c);
            boolean flag = ((Integer.rotateLeft(finalHash, 10) ^ mix ^ rot) & 2) == 0;
            if (flag) {
                out.add(cur.toString());
                cur.setLength(0);
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives one number per element from a chained state and sorts the numbers with selection
     * sort. The desc flag decides the order, so desc = true puts the largest first. A null array
     * yields an empty one.
     */
    public int[] sortIntsAscending(int[] a, boolean desc){
        int h = seed;
        Integer.reverseBytes(h);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        int finalHash = 559872135;
        int i = 0;
        while (i < n) {
            int v = a[i];
            finalHash = finalHash * seed;
            int t = h - v + seed * h;
            // Runs three times, with k = 2, 1 and 0, for which bitCount(k) is 1, 1 and 0.
            for (int k = 3; k-- > 0;) {
                h += h * finalHash;
                t += (Integer.bitCount(k) ^ finalHash) - (h - seed);
            }
            h ^= seed + finalHash + ((h | finalHash) ^ h & 0x112);
            // Groups as h ^ (rotateLeft(finalHash, 8) + t).
            r[i] = h ^ Integer.rotateLeft(finalHash, 8) + t;
            i++;
        }
        for (i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? r[j] > r[idx] : r[j] < r[idx];
                if (better) idx = j;
            }
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    /**
     * Visits up to 64 characters from last to first and ends a piece when the low two bits of the
     * test are zero, so the pieces hold reversed text. Null or empty input returns an empty list.
     */
    public List<String> splitWords(String s){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872635;
        int finalHash = reverse ^ 0x215efa7b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int zero = h ^ h;
            // zero is h ^ h, which is 0, so case 0 is taken for every character.
            switch (zero & 3) {
                case 0 -> finalHash = Integer.bitCount(finalHash) ^ mix;
                case 1 -> mix ^= h & 0x351 ^ (seed | h) ^ mix >> (c & 0x1f);
                case 2, 3 -> { }
                default -> mix = mix + finalHash ^ zero;
            }
            int rot = Integer.rotateRight(mix, seed & 0x1f);
            // rot - rot is zero, so diff adds and subtracts nothing below.
            int diff = rot - rot;
            h = rot + (((finalHash ^ ((finalHash | rot) ^ finalHash & 0x24d) - diff | mix) ^ mix & 0x3b9) - diff);
            // The character enters here: finalHash becomes mix ^ c for the next step.
            finalHash = mix ^ c;
            mix -= finalHash - h;
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) - finalHash ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Starts from y ^ x ^ seed and also uses x on its own, so swapping the arguments can change
     * the result.
     */
    public int mixPairTwo(int x, int y){
        int h = y ^ x ^ seed;
        int bitCount = Integer.bitCount(h);
        int finalHash = 559872521;
        int bits = bitCount ^ 0x215efa09;
        int i = 2;
        // Runs with i = 1 and then 0; the first branch multiplies bits by seed, and the second
        // lowers finalHash.
        while (i-- > 0) {
            if ((bits + bits) * 135 >= h) bits *= seed;
            else finalHash -= (bits >> (i & 0x1f)) + (seed + bits);
        }
        int t = bits - (h - bits + (finalHash + x));
        int sum = t + h;
        // Four passes lower finalHash by 4 * sum, with wrapping.
        for (int k = 0; k < 4; k++) {
            finalHash -= sum;
        }
        int u = Integer.rotateLeft(t, seed & 0x1f) + (t - x);
        return Integer.rotateLeft((u + u) * 695 - Integer.rotateLeft(u, u & 0x1f) ^ finalHash, 9) ^ (h ^ finalHash + t) ^ u;
    }

    /**
     * Reads a and b only through a ^ b, so swapping them, or XORing both with the same mask,
     * leaves the result unchanged: (1, 2), (2, 1) and (0, 3) all return the same value.
     */
    public int mixCombo(int a, int b){
        int h = Integer.reverse(a ^ b ^ seed) ^ 0x215ef99a;
        int finalNum = 559872410 + h - Integer.rotateRight(559872410, h & 0x1f);
        int t = h ^ finalNum - h - 559872410 * h;
        int k = 559872410 - ((Integer.reverse(559872410) ^ 0x215ef99a) + (559872410 - finalNum));
        // t ^ (t ^ finalNum) cancels t, so acc starts equal to finalNum.
        int acc = t ^ (t ^ finalNum);
        int rounds = 4;
        // Four passes; each one rebuilds k as finalNum shifted left by acc's low five bits, and
        // the next pass mixes that k into acc.
        do {
            acc ^= k ^ finalNum ^ ((seed | acc) ^ acc & 0x378);
            k = finalNum << (acc & 0x1f);
        } while (--rounds > 0);
        return finalNum ^ Integer.rotateLeft(k, 27) + acc;
    }

    /**
     * Visits up to 64 characters from last to first and ends a piece when bit 2 (value 4) of the
     * test is zero, so the joined pieces give the reversed first 64 characters. Null or empty
     * input returns an empty array.
     */
    public String[] splitReversed(String s){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872309;
        int finalHash = reverse ^ 0x215ef935;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // h - h is zero, so the else branch sets t to h - mix.
            if ((Integer.reverseBytes(finalHash) ^ mix) == finalHash) t = h ^ (Integer.bitCount(c) ^ finalHash);
            else t = h + (h - h - mix);
            mix -= t ^ finalHash;
            int u = t ^ (seed ^ t ^ mix * t);
            h = u ^ Integer.rotateRight(u, u & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h, 24) + finalHash ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one byte per input byte (up to 32), each the low 8 bits of a value mixed from r,
     * seed and all bytes so far; the (byte) cast wraps, so 200 becomes -56.
     */
    public byte[] scrambleBytes(byte[] data, int r){
        int h = r ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 559873068;
        int finalHash = bitCount ^ 0x215efc2c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte widened to int, so the bytes 0x80..0xff compare as -128..-1.
            if ((h ^ acc) != b) h = finalHash + acc - finalHash * finalHash;
            else finalHash -= (finalHash + finalHash) * 319;
            finalHash ^= finalHash * h;
            int t = h ^ acc + finalHash + finalHash * h;
            acc = (acc & 0x2a1 ^ (acc | finalHash)) + (finalHash - b);
            h = t - ((finalHash | finalHash) ^ finalHash & 0x301);
            for (int k = 0; k < 2; k++) {
                finalHash -= h * acc;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - finalHash ^ h);
        }
        return out;
    }

    /**
     * Like prefixKeys, copies entries in input order under prefix + key + a hex suffix taken from
     * state carried across entries. Null keys and values become "null", a null map returns an
     * empty map, and a later entry overwrites an earlier one with the same built key.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String pre){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872943;
        int finalHash = reverse ^ 0x215efbaf;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = finalHash ^ Integer.rotateRight(finalHash, finalHash & 0x1f);
            int shift = hk & 0x1f;
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateRight(h, seed & 0x1f);
            }
            finalHash = t - (Integer.rotateLeft(mix, shift) ^ ((t | mix) ^ t & 0x137));
            // The low two bits of the wrapped product finalHash * hk choose the case; the value 3
            // falls to default.
            switch (finalHash * hk & 3) {
                case 0 -> mix -= (Integer.reverse(seed) ^ mix) + (h >> (finalHash & 0x1f));
                case 1 -> h -= (finalHash + hk) * 885 + (hk + mix);
                // h ^ h is zero, so this case clears h.
                case 2 -> h ^= h;
                default -> h -= h - hk ^ (mix + h) * 193;
            }
            int u = h + (h * seed - ((seed | h) ^ h & 0xf3));
            h = u - (finalHash * mix + Integer.rotateRight(u, shift));
            mix ^= (finalHash | finalHash) ^ finalHash & 0x3ae;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ mix ^ finalHash),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 64 characters from last to first and ends a piece when bits 0 and 2 of the test
     * (mask 5) are both zero, so the joined pieces give the reversed first 64 characters. Null or
     * empty input returns an empty list.
     */
    public List<String> splitReversedList(String s){
        int mix = seed;
        Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 559872616;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int twice = h + h;
            int t = h + (h - seed + (twice + twice));
            // Groups as (twice | seed) ^ (twice & 0xfa), compared with 17 as a signed int, so
            // negative values take the first branch.
            if (((twice | seed) ^ twice & 0xfa) < 17) {
                // The character enters the state only on this branch.
                t = t ^ ((t | c) ^ t & 0x10e) ^ mix + seed;
            } else {
                twice += twice ^ seed;
            }
            mix = (mix + twice) * 323;
            h = t + (twice + twice - (twice - seed));
            cur.append(c);
            if (((Integer.rotateLeft(h, 26) ^ mix ^ twice) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns in row-major order, skipping null rows, and packs the
     * final h, mix and acc into a long. A null or empty matrix returns a value fixed by seed.
     */
    public long hashMatrixForward(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872126;
        int acc = reverse ^ 0x215ef87e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                // acc - h & 3 groups as (acc - h) & 3, so the low two bits of the wrapped
                // difference choose among cases 0 to 3.
                switch (acc - h & 3) {
                    case 0 -> h -= mix * acc;
                    // mix | mix is mix, so this is (mix & 0xd7) ^ mix, which clears the bits of
                    // 0xd7 in mix.
                    case 1 -> mix = mix & 0xd7 ^ (mix | mix);
                    case 2 -> h -= (x | h) ^ h & 0x3af;
                    case 3 -> mix -= (h >> (x & 0x1f)) + (x + h);
                    default -> mix = mix + seed + ((mix | acc) ^ mix & 0x38b);
                }
                int t = Integer.reverseBytes(seed) ^ mix;
                int u = mix + (t + ((h | seed) ^ h & 0x23f));
                int w = acc + (((h | seed) ^ h & 0x2e2) - Integer.rotateLeft(h, seed & 0x1f));
                Integer.rotateLeft(u - (u - seed), 1);
                // XORing w with its lowest set bit clears that bit: w = 12 gives 8, and w = 0
                // stays 0.
                mix = Integer.lowestOneBit(w) ^ w;
                acc = w + (Integer.highestOneBit(seed) ^ h ^ (w ^ seed));
            }
        }
        // The low half is h masked to 32 bits, so a negative h does not sign-extend into the high
        // half.
        return (long) (Integer.rotateLeft(h, 9) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one output character per input character, for up to 64 characters read from last to
     * first, so the output length equals min(length, 64), and null or empty input gives "". Each
     * output character comes from the state after it has absorbed the current input character and
     * all earlier processed ones.
     */
    public String encodeChars(String s){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872729;
        int acc = reverse ^ 0x215efad9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = acc ^ Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | h) ^ mix & 0x283);
            int t = mix + ((Integer.reverseBytes(mix) ^ mix) - (mix - c));
            int rounds = 3;
            do {
                int u = acc + (h ^ seed);
                // Groups as u ^ (u + t + (h >>> (t & 0x1f))); the loop runs three times with t and
                // h fixed.
                acc = u ^ u + t + (h >>> (t & 0x1f));
            } while (--rounds > 0);
            mix = t ^ (t >>> (acc & 0x1f) ^ seed + acc);
            h -= (c + mix) * 291 ^ (Integer.reverse(mix) ^ h);
            Integer.reverseBytes(acc);
            // Four passes add seed ^ mix to h, which totals 4 * (seed ^ mix) with wrapping.
            for (int k = 0; k < 4; k++) {
                h += seed ^ mix;
            }
            // maps each step to a printable character in ' '..'_'
            builder.append((char) (((Integer.rotateLeft(h, 11) ^ mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Uses x and y through y ^ x ^ seed, and x again through lowestOneBit(x), so swapped arguments
     * can give a different result.
     */
    public int blendPair(int x, int y){
        int h = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 559872814;
        int bits = reverseBytes ^ 0x215efb2e;
        int shifted = bits >> (h & 0x1f);
        int rotated = Integer.rotateLeft(bits, seed & 0x1f);
        int rounds = 3;
        // The low two bits of bits, rotated by seed's low five bits, choose the case.
        switch (rotated & 3) {
            case 0 -> acc = 559872814 - (shifted ^ bits);
            case 1 -> bits += bits ^ shifted;
            case 2 -> acc = 559872814 - (shifted + shifted);
            case 3 -> shifted ^= (bits ^ x) + (bits + shifted);
            default -> acc = 559872814 - Integer.rotateRight(shifted, 14);
        }
        int t = bits - (Integer.lowestOneBit(x) ^ acc);
        // The body runs with rounds 3, 2 and 1; the first branch sets acc to t - t, which is zero.
        do {
            if (((shifted | shifted) ^ shifted & 0x92) > rounds) {
                acc = t - t;
            } else {
                shifted += (t | shifted) ^ t & 0x106;
            }
        } while (--rounds > 0);
        int u = t + (acc + t - (t << (seed & 0x1f)));
        // Groups as shifted ^ acc ^ (rotateLeft(acc, 11) + u).
        return shifted ^ acc ^ Integer.rotateLeft(acc, 11) + u;
    }

    /**
     * Visits up to 16 rows by 16 columns, skipping null rows, and packs h, acc and mix into a
     * long. acc is set once from seed and not changed in the loop, so each visited cell sets mix
     * to acc ^ acc, which is zero, and adds zero to h. The result is thus fixed by seed and by
     * whether any cell was visited.
     */
    public long hashMatrixSimple(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872650;
        int acc = reverse ^ 0x215efa8a;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                if (acc - seed == mix) {
                    Integer.reverseBytes(x);
                }
                Integer.lowestOneBit(x);
                for (int k = 0; k < 4; k++) {}
                mix = acc ^ acc;
                h += mix * mix;
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Visits up to 32 values from last to first and adds each to one of buckets 0 to 11, listed in
     * order of first use. h is zero when each value is stored, so the stored number v ^ h equals
     * v.
     */
    public Map<Integer, List<Integer>> groupByModTwelve(int[] data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int finalHash = 559872865;
        int h = reverseBytes ^ 0x215efb61;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int v = data[n - 1 - i];
            int t = h - seed ^ h + v;
            // finalHash ^ finalHash is zero; h stays zero for the rest of this step and enters the
            // next step's t as 0.
            h = finalHash ^ finalHash;
            Integer.lowestOneBit(finalHash);
            for (int r = 0; r < 3; r++) {
                finalHash += t;
            }
            int u = t - Integer.rotateRight(finalHash, seed & 0x1f);
            // With h at zero, shift is 0, so finalHash << shift is finalHash itself.
            int shift = h & 0x1f;
            int w = finalHash ^ (finalHash << shift) + ((finalHash | v) ^ finalHash & 0x325);
            int rot;
            // 361 is odd, so the wrapped product is zero exactly when u + w wraps to zero, as with
            // u = 5 and w = -5; only then is w rotated.
            if ((u + w) * 361 == 0) {
                w = Integer.rotateLeft(w, shift);
                rot = Integer.rotateLeft(h, v & 0x1f);
            } else {
                rot = h >>> (w & 0x1f);
            }
            finalHash = w + rot;
            // Groups as (u ^ (rotateLeft(finalHash, 10) - h)) & 0x7fffffff, keeping the key
            // non-negative for % 12.
            int key = (u ^ Integer.rotateLeft(finalHash, 10) - h) & 0x7fffffff;
            buckets.computeIfAbsent(key % 12, k -> new ArrayList<>()).add(v ^ h);
            i++;
        }
        return buckets;
    }

    /**
     * Mixes the value b obtained below with seed: b sets dig, which shapes shifted, finalHash and
     * bin, and b also multiplies neutral in the returned expression.
     */
    public int delegateMix(int z){
        Hasher hasher = new Hasher();
        // z reaches the result only through hasher.mixValue(z). A new Hasher is created on every call.
        int b = hasher.mixValue(z);
        int dig = seed ^ b;
        int reverse = Integer.reverse(dig);
        int finalHash = 559872338;
        // Only the low five bits of reverse ^ 0x215ef952 are used, as a shift from 0 to 31.
        int shifted = 559872338 >>> ((reverse ^ 0x215ef952) & 0x1f);
        Integer.highestOneBit(seed);
        for (int i = 0; i < 3; i++) {
            // The three passes lower finalHash by the same amount each time, since dig, shifted
            // and seed do not change inside the loop.
            finalHash -= dig + shifted - (Integer.lowestOneBit(seed) ^ shifted);
        }
        int t = finalHash + (finalHash + seed) * 135;
        int neutral = t + (t * shifted - dig * dig);
        int bin = dig ^ Integer.reverse(seed) ^ shifted;
        // Groups as (b * neutral) ^ (rotateLeft(neutral, 4) - bin).
        return b * neutral ^ Integer.rotateLeft(neutral, 4) - bin;
    }

    /**
     * Returns the last index among the first 32 whose computed o equals x, or -1 when none does or
     * the array is null or empty. The scan keeps going after a match, so a later match replaces an
     * earlier one.
     */
    public int indexOfMatch(int[] arr, int x){
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int acc = 559872733;
        int finalHash = reverse ^ 0x215efadd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four passes, with j = 0..3 mixed into the left side of a signed comparison.
            for (int j = 0; j < 4; j++) {
                if (((h | j) ^ h & 0x11) >= finalHash) {
                    finalHash += acc >>> (h & 0x1f);
                } else {
                    acc -= (seed | acc) ^ acc & 0x384;
                }
            }
            // Runs with k = 3, 2, 1 and 0; h is recomputed from the same seed and finalHash each
            // time, and at k = 0 acc is XORed with zero.
            for (int k = 4; k-- > 0;) {
                h = (seed + finalHash) * 339;
                acc ^= finalHash * k;
            }
            finalHash = (finalHash ^ (Integer.bitCount(finalHash) ^ finalHash) + (acc << (finalHash & 0x1f))) - (Integer.highestOneBit(seed) ^ h);
            acc -= Integer.lowestOneBit(finalHash) ^ acc ^ h + acc;
            int o = Integer.rotateLeft(acc, 14) ^ h ^ finalHash;
            // The comparison is with x, the same argument that seeded h, and the index is recorded
            // without leaving the loop.
            if (o == x) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 where o, computed from the element and the chained
     * state, equals x; -1 means no match, or a null or empty array.
     */
    public int findIndex(int[] a, int x){
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int acc = 559872797;
        int finalHash = bitCount ^ 0x215efb1d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int t = a[i];
            int p = h ^ (acc + seed) * 519;
            int q = p - (p - seed ^ Integer.rotateLeft(acc, p & 0x1f));
            int rounds = 3;
            // Three passes; the element t enters each time through (finalHash | t) ^ (finalHash &
            // 0x132).
            do {
                q -= acc - seed - ((finalHash | t) ^ finalHash & 0x132);
                acc += (q + q) * 31 + Integer.rotateRight(finalHash, seed & 0x1f);
            } while (--rounds > 0);
            h = (q << (finalHash & 0x1f)) + (finalHash + acc) - (((finalHash | acc) ^ finalHash & 0xd6) + (t ^ acc));
            int o = Integer.rotateLeft(acc, 2) - finalHash ^ h;
            // A later match overwrites idx, so duplicates report their last position.
            if (o == x) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Mixes seed ^ x, and also uses x directly as the shift count x & 0x1f.
     */
    public int mixSingle(int x){
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int acc = 559872781;
        int finalHash = reverse ^ 0x215efb0d ^ seed * h;
        int t = h + (finalHash << (x & 0x1f));
        int i = 1;
        // i-- > 0 tests 1 first, so the body runs exactly once.
        while (i-- > 0) {
            finalHash ^= Integer.rotateRight(acc, seed & 0x1f) ^ acc + acc;
            acc -= t - finalHash - acc * finalHash;
        }
        int u = t + ((seed + t) * 913 ^ finalHash << (finalHash & 0x1f));
        int sum = u + finalHash;
        int w;
        // Signed comparison of a wrapped product: sum * 771 may overflow and change sign, so the
        // branch does not follow the mathematical size of sum.
        if (sum * 771 > u) {
            w = acc + (sum * 573 - Integer.rotateRight(u, acc & 0x1f));
            finalHash ^= w - w;
        } else {
            w = acc - ((u ^ u) - (acc ^ finalHash));
        }
        int diff = w - finalHash;
        int y = diff ^ w + seed;
        return u ^ Integer.rotateLeft(w, 4) - (y - (w - seed + ((y | u) ^ y & 6)));
    }

    /**
     * Runs one step per character for up to 64 characters, read from last to first, starting from
     * r ^ seed; null and empty strings skip the loop.
     */
    public int mixText(String s, int r){
        int h = r ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 559872154;
        int finalHash = reverse ^ 0x215ef89a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.lowestOneBit(seed);
            h = finalHash - seed;
            int t = acc - (finalHash + seed);
            acc = t ^ t + finalHash;
            // XORing seed ^ finalHash into finalHash cancels it, so finalHash equals seed after
            // this line.
            finalHash ^= seed ^ finalHash;
            for (int k = 2; k-- > 0;) {
                // k is 1 and then 0 inside the body, and each pass compares finalHash ^ k with k
                // as signed ints.
                if ((finalHash ^ k) <= k) h += (acc + acc) * 951;
                else acc -= finalHash * acc + (finalHash << (h & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 21) + finalHash ^ h;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0 to 1f
     * from the running state, in first-seen key order. A null element counts as "" with hash 0.
     */
    public Map<String, Integer> countStringsHashed(String[] arr){
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 559872561;
        int finalHash = reverse ^ 0x215efa31;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = arr[i];
            int hh = s == null ? 0 : s.hashCode();
            int stepOne = mix + (finalHash + h);
            int stepTwo = stepOne - finalHash;
            int stepThree = h - (stepTwo + (h - seed));
            // Compares the wrapped product finalHash * stepOne with the string's hash code to
            // choose how mix is rebuilt.
            if (finalHash * stepOne != hh) {
                finalHash -= (stepOne >> (stepOne & 0x1f)) + (stepOne ^ finalHash);
                mix = stepOne + (seed + finalHash - Integer.rotateRight(stepOne, stepThree & 0x1f));
            }
            else mix = stepOne - (stepThree * stepThree ^ ((stepOne | seed) ^ stepOne & 0x214));
            h = Integer.rotateRight(finalHash, seed & 0x1f);
            // The low two bits of highestOneBit(h) ^ finalHash choose the case; the value 3 falls
            // to default.
            switch ((Integer.highestOneBit(h) ^ finalHash) & 3) {
                case 0 -> finalHash += finalHash - h;
                case 1 -> mix -= (h >>> (seed & 0x1f)) + finalHash * h;
                case 2 -> mix = (seed + h) * 721 + ((finalHash | h) ^ finalHash & 0x1e4);
                default -> mix ^= hh + mix;
            }
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) + finalHash ^ mix) & 0x1f);
            // get returns null for an absent key, which makes the count start at 1.
            Integer tryVal = out.get(key);
            out.put(key, (tryVal == null) ? 1 : tryVal + 1);
        }
        return out;
    }

}
