package app.hash30;

import app.hash10.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A deterministic, seeded hasher. Each method mixes its input with the seed
 * using bitwise operations, arithmetic, rotations and state-dependent branches.
 * Inputs are capped (at most 64 characters, 32 array elements, or 16 rows and
 * columns).
 */
public final class SeededHasher {

    /**
     * Every method reads this field on each call rather than capturing it, so assigning a new seed
     * changes all later results.
     */
    public int seed = 519200;
    public final long baseValue;

    public SeededHasher() {
        baseValue = 822511942L;
    }

    /**
     * Splits the input string, read from its last character backwards, into
     * tokens whose boundaries depend on the seed and the running hash state.
     *
     * @param input The input string to split into tokens.
     * @return An array of token strings; at most 64 characters are processed.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int h2 = 822512897;
        int h1 = Integer.bitCount(state) ^ 0x31068d01;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are kept, and the loop walks them from index L - 1 down to
        // 0. For a 100-character string that is indices 63 down to 0, never the last 64.
        int L = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            int mixed = state - Integer.rotateLeft(h1, this.seed & 0x1f);
            switch (Integer.rotateLeft(h1, h2 & 0x1f) & 3) {
                case 0:
                    h2 ^= this.seed * mixed;
                    break;
                case 1:
                    mixed ^= h1 * ch;
                    break;
                default:
                    h1 = (this.seed + h2) * 947;
                    break;
            }
            int next;
            // The square wraps modulo 2^32, so the comparison is made on the wrapped value.
            if (mixed * mixed != h1) {
                next = mixed + (h1 + h1);
                h2 = next - ch;
            } else {
                next = Integer.rotateLeft(h1, mixed & 0x1f);
            }
            // & binds tighter than ^, so h2 becomes (next | seed) ^ (next & 0x2ef); the h2 - h2
            // terms cancel.
            h2 = h2 - h2 + ((next | this.seed) ^ next & 0x2ef);
            h1 += (h2 ^ ch) - ((h2 | next) ^ h2 & 0x1be);
            state = next ^ next - this.seed;
            // Characters are appended in the reversed walk order, so each token holds its
            // characters reversed. For input "abc" forming one token the result is "cba", and
            // joining all tokens gives the reverse of the first 64 characters.
            current.append(ch);
            int mask = 3;
            // Subtraction binds tighter than xor, so this is ((rotateLeft(h2, 18) - h1) ^ state) &
            // 3. A boundary falls after the current character when both low bits are zero, so no
            // token is ever empty.
            if (((Integer.rotateLeft(h2, 18) - h1 ^ state) & mask) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing partial token; null or empty input skips the loop and yields a
        // zero-length array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts the characters of the input string, read backwards, into 16
     * buckets chosen by the hash state.
     *
     * @param input The input string to analyze.
     * @return An array of 16 buckets, each increment being 1 to 4.
     */
    public int[] bucketCounts(String input) {
        int state = this.seed;
        int h2 = 822512472;
        int h1 = Integer.bitCount(state) ^ 0x31068b58;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            // With ch a non-negative char, this holds only when ch is not zero and h1 - ch does
            // not wrap below Integer.MIN_VALUE. A NUL character always takes the else branch.
            if (h1 - ch < h1) {
                h2 -= Integer.rotateLeft(h2, this.seed & 0x1f);
                // The right side expands to state - h2 - 0, so subtracting it leaves state equal
                // to h2.
                state -= state - h2 - (state - state);
            } else {
                h1 >>>= h1 & 0x1f;
            }
            int mixed = state >>> (state & 0x1f) ^ ch * state;
            int next = h1 + Integer.rotateLeft(mixed, h2 & 0x1f);
            h1 = next - (next - mixed - (mixed + h2) * 849);
            state = mixed * h1;
            // Clearing the sign bit keeps the remainder in 0..15; a negative left operand would
            // give a negative remainder and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(h2, 17) - h1 ^ state) & 0x7fffffff) % 16;
            // Each character adds 1 to 4, so the buckets sum to between L and 4L.
            int add = (h1 & 3) + 1;
            buckets[idx] += add;
        }
        return buckets;
    }

    /**
     * Splits the input string, read from its last character backwards, into
     * chunks whose boundaries depend on the seed and the running hash state.
     *
     * @param input The input string to split into chunks.
     * @return An array of chunk strings; at most 64 characters are processed.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int h2 = 822512299;
        int h1 = Integer.bitCount(state) ^ 0x31068aab;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            int mixed = state + (((h1 | state) ^ h1 & 0x2e1) + (h1 - state));
            switch (Integer.rotateLeft(mixed, mixed & 0x1f) & 3) {
                case 0:
                    Integer.bitCount(h2);
                    break;
                case 1:
                    h1 -= mixed ^ h1 ^ (h1 ^ h2);
                    break;
                default:
                    h2 = mixed + mixed;
                    break;
            }
            int low = Integer.lowestOneBit(this.seed) ^ h1;
            h1 ^= Integer.rotateRight(h1, h1 & 0x1f) + (Integer.reverse(h1) ^ low);
            int sum = h2 + h1;
            if (sum * 691 != h2) {
                // h2 ^ h2 is 0 and + binds tighter than ^, so state becomes low ^ (h2 ^ h1).
                state = low ^ (h2 ^ h1) + (h2 ^ h2);
                h2 += sum * 89 - state * ch;
            } else {
                state = h2 + ch;
            }
            current.append(ch);
            int mask = 3;
            // Parsed as ((rotateLeft(h2, 13) + h1) ^ state) & 3; a chunk closes only after a
            // character is appended, so none is empty.
            if (((Integer.rotateLeft(h2, 13) + h1 ^ state) & mask) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes an integer using rotations, arithmetic and a state-dependent
     * branch.
     *
     * @param n Integer to mix.
     * @return Mixed integer (depends on seed value).
     */
    public int mixInt(int n) {
        // The result depends only on n and the seed; no state is kept between calls.
        int h1 = this.seed ^ n;
        int h2 = Integer.bitCount(h1) ^ 0x31068996;
        int state = this.seed;
        int h3 = (h1 ^ 2137494476 - (h2 ^ state)) - Integer.rotateLeft(822512022, state & 0x1f);
        int h4 = 822512022 >>> (h3 & 0x1f);
        // h3 ^ h3 is 0, so h5 is the negation of (Integer.reverse(n) ^ 0x31068996).
        int h5 = (h3 ^ h3) - (Integer.reverse(n) ^ 0x31068996);
        int h6 = (Integer.reverse(h5) ^ h4) - this.seed * h4 ^ (822512022 + h4) * 55;
        int t = h6 & 0x1f;
        if (h4 << t <= h6) {
            h4 ^= (h6 + h6) * 643 ^ (Integer.highestOneBit(h5) ^ h5);
            h6 = (h6 << t) - (h6 - this.seed);
        } else {
            h5 ^= h4 - h6;
        }
        int mixed = h5 - (h5 * h6 ^ Integer.rotateRight(h4, h5 & 0x1f));
        return Integer.rotateLeft(h6, 29) ^ mixed ^ h4;
    }

    /**
     * Groups values, read from the last one backwards, by hash mod 3.
     *
     * @param values array of integers to group
     * @return map with keys 0 to 2 in insertion order and lists of the values
     * xored with the hash state
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] values) {
        int state = this.seed;
        int h2 = 822512633;
        int h1 = Integer.reverseBytes(state) ^ 0x31068bf9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Only the first 32 values are used, read from index n - 1 down to 0.
            int v = values[n - 1 - i];
            switch ((Integer.highestOneBit(h1) ^ h2) & 3) {
                case 0:
                    h2 += Integer.rotateLeft(h2, h1 & 0x1f) + (Integer.reverseBytes(v) ^ h2);
                    break;
                case 1:
                    h1 ^= h1 - this.seed - (this.seed + h2);
                    break;
                case 2:
                    h1 -= state ^ Integer.lowestOneBit(state);
                    break;
                case 3:
                    h1 = h2 - h1;
                    break;
                default:
                    // unreachable
                    Integer.rotateLeft(state, v & 0x1f);
                    break;
            }
            int sum = this.seed + h2;
            int shift = v & 0x1f;
            h1 = sum + (h2 >>> shift) ^ h1;
            state = Integer.rotateRight(h2, shift);
            // h2 + (h1 - h2) is h1, even with wraparound.
            int h3 = h2 + (h1 - h2);
            int r = 1;
            // r is 1, so the body runs once with t = 1 and compares against 0.
            for (int t = r; t > 0; t--) {
                if ((Integer.reverse(this.seed) ^ h3) <= t - 1) {
                    h1 ^= (h3 ^ state) - Integer.rotateLeft(state, shift);
                } else {
                    // Xoring h1 with itself sets it to 0.
                    h1 ^= h1;
                }
            }
            h2 = h3 - ((h3 | h1) ^ h3 & 0x390 ^ (Integer.reverse(h1) ^ h3));
            int hash = Integer.rotateLeft(h2, 4) ^ state ^ h1;
            // The non-negative hash modulo 3 gives keys 0 to 2. A key appears only once a value
            // lands in it, and keys keep the order in which they were first used, so null or empty
            // input returns an empty map.
            int key = (hash & 0x7fffffff) % 3;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // The stored element is v ^ h1, not v, and h1 depends on every earlier value, so the
            // same value at a different position is stored differently.
            bucket.add(v ^ h1);
        }
        return map;
    }

    /**
     * Groups values by hash mod 7.
     *
     * @param values array of integers to group
     * @return sorted map where keys are 0 through 6 and values are lists of the
     * values xored with the hash state
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
        int state = this.seed;
        int h2 = 822512702;
        int h1 = Integer.bitCount(state) ^ 0x31068c3e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap returns keys in ascending order, whichever bucket filled first.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 3;
            for (int t = r; t > 0; t--) {
                if (Integer.rotateLeft(h2, state & 0x1f) < h2) {
                    // h2 ^ h2 is 0, so this adds (h2 | h1) ^ (h2 & 0x18a); the mask binds tighter
                    // than xor.
                    h1 += h2 ^ h2 ^ ((h2 | h1) ^ h2 & 0x18a);
                } else {
                    h2 -= state << (this.seed & 0x1f);
                }
            }
            int sum = h2 + Integer.rotateRight(h1, state & 0x1f);
            h2 = sum + (h1 ^ this.seed ^ (sum + h1) * 177) - Integer.rotateLeft(state, this.seed & 0x1f);
            state = Integer.lowestOneBit(state ^ (h2 - v ^ this.seed + h1)) ^ h2;
            // Keys fall in 0..6, and only buckets that receive a value appear.
            int q = ((Integer.rotateLeft(h2, 6) + h1 ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = map.get(q);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(q, bucket);
            }
            bucket.add(v ^ h1);
        }
        return map;
    }

    /**
     * Seeded hash of a string, read from its last character backwards.
     *
     * @param input string to hash
     * @param salt salt mixed into the initial state
     * @return hash depending on input string, salt and seed
     */
    public int hashStringSeeded(String input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822512564;
        int h3 = Integer.bitCount(h1) ^ 0x31068bb4;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            Integer.rotateLeft(h3, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each round sets h1 to Integer.reverseBytes(h1), because the two h1 terms cancel
                // under xor. Reversing bytes three times equals reversing once, so the loop nets
                // one byte reversal.
                h1 ^= Integer.reverseBytes(h1) ^ h1;
            }
            int mixed = h3 - (Integer.highestOneBit(ch) ^ h1);
            h3 = (mixed ^ ((h2 | mixed) ^ h2 & 0x104)) - ((Integer.highestOneBit(ch) ^ h1) - (h2 + h2) * 203);
            switch (((h1 | h1) ^ h1 & 0x15e) & 3) {
                case 0:
                    h3 ^= h3 * h1;
                    break;
                case 1:
                    h1 ^= h1 >>> (this.seed & 0x1f);
                    break;
                case 2:
                    h3 += h3 + h2;
                    break;
                default:
                    h2 += h1 - h2 + (h1 + h1) * 437;
                    break;
            }
            h1 ^= Integer.rotateRight(h3, h3 & 0x1f) + (h3 + h1) * 127;
        }
        return Integer.rotateLeft(h2, 1) + h3 ^ h1;
    }

    /**
     * Splits the input string into words whose boundaries depend on the seed
     * and the running hash state.
     *
     * @param s The input string to split into words.
     * @return A list of word strings; at most 64 characters are processed.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int h2 = 822512249;
        int h1 = Integer.bitCount(state) ^ 0x31068a79;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // This splitter reads forward, so words keep the input order and their joined text
            // equals the first 64 characters.
            char ch = s.charAt(i);
            if ((state ^ ch) < h2) {
                int Hn = h2 & 0xdd ^ (this.seed | h2);
                h2 = Hn ^ state - Hn;
            } else {
                h1 -= h1 * ch ^ this.seed * h2;
            }
            state = (state - (h1 * h1 - ((h1 | ch) ^ h1 & 0x13)) | h1) ^ h1 & 0x329;
            for (int j = 0; j < 4; j++) {
                // Each round computes h1 - (h1 + state), which is -state with wraparound. State
                // does not change inside the loop, so after four rounds h1 is simply -state.
                h1 -= h1 + state;
            }
            int Hn = h1 + (Integer.lowestOneBit(state) ^ state);
            h1 = Hn + (((this.seed | state) ^ state & 0x15b) + Hn * Hn);
            h2 -= (state + h1) * 245;
            cur.append(ch);
            int mask = 3;
            // Parsed as ((rotateLeft(h2, 5) - h1) ^ state) & 3; a boundary follows the current
            // character, so no word is empty.
            if (((Integer.rotateLeft(h2, 5) - h1 ^ state) & mask) == 0) {
                words.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Hashes each value and insertion-sorts the hashes, optionally descending.
     *
     * @param a integer array to hash
     * @param desc if true, sorts in descending order, otherwise ascending
     * @return sorted array of hashes
     */
    public int[] sortInts(int[] a, boolean desc) {
        int state = this.seed;
        int h2 = 822512291;
        int h1 = Integer.reverse(state) ^ 0x31068aa3;
        int L = a == null ? 0 : Math.min(a.length, 32);
        // The result length equals the clamped input length, and null gives an empty array. The
        // array holds hashes, not the inputs.
        int[] b = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int s = h1 & 0x1f;
            int mixed = state - (h2 >>> s ^ Integer.rotateLeft(h2, this.seed & 0x1f));
            switch (((h1 | v) ^ h1 & 0x2b5) & 3) {
                case 0:
                    h2 ^= Integer.highestOneBit(h2);
                    break;
                case 1:
                    mixed += this.seed * mixed;
                    break;
                case 2:
                    mixed = h1 >> s;
                    mixed += h1 - this.seed;
                    break;
                case 3:
                    mixed ^= h2 * mixed;
                    break;
                default:
                    // unreachable
                    h1 += h1 * h2;
                    break;
            }
            state = mixed + (h2 + h1) * 255;
            // The final & 0x1f applies to the whole difference, because & binds looser than
            // subtraction, so the shift distance is 0..31.
            h2 = h1 >>> (h2 - (h1 >>> (state & 0x1f)) - (state * state ^ (Integer.reverseBytes(v) ^ h1)) & 0x1f);
            b[i] = Integer.rotateLeft(h2, 8) ^ state ^ h1;
        }
        // Insertion sort over at most 32 hashes. The strict comparisons stop at equal keys, so
        // equal hashes keep their computed order.
        for (int i = 1; i < L; i++) {
            int key = b[i];
            int j = i - 1;
            while (j >= 0 && (desc ? b[j] < key : b[j] > key)) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = key;
        }
        return b;
    }

    /**
     * Hashes each value and selection-sorts the hashes, optionally descending.
     *
     * @param a integer array to hash
     * @param desc if true, sorts in descending order, otherwise ascending
     * @return sorted array of hashes
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int state = this.seed;
        int h2 = 822512310;
        int h1 = Integer.reverse(state) ^ 0x31068ab6;
        int L = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            // Multiplication binds tighter than &, so the selector is the low two bits of the
            // product, 0 to 3.
            switch ((h1 + this.seed) * 547 & 3) {
                case 0:
                    h2 += (this.seed | h1) ^ h1 & 0x6a;
                    break;
                case 1:
                    h2 += h1 << (h1 & 0x1f);
                    break;
                case 2:
                    h1 = state >> (state & 0x1f);
                    break;
                case 3:
                    state ^= h2 - h1 ^ (h2 + state) * 509;
                    break;
                default:
                    // unreachable
                    state += Integer.rotateLeft(h2, state & 0x1f);
                    break;
            }
            int mixed = state - ((h1 + h2) * 757 + this.seed * h1);
            state = mixed - (((h2 | h1) ^ h2 & 0x86) - (Integer.reverse(v) ^ mixed));
            h2 += (h2 ^ h2) - (this.seed + state) * 855;
            b[i] = Integer.rotateLeft(h2, 11) ^ state ^ h1;
        }
        for (int i = 0; i < L; i++) {
            int best = i;
            for (int j = i + 1; j < L; j++) {
                // The strict comparison keeps the earliest extreme on ties; when best equals i,
                // the swap writes the same value back.
                if (desc ? b[j] > b[best] : b[j] < b[best]) {
                    best = j;
                }
            }
            int t = b[i];
            b[i] = b[best];
            b[best] = t;
        }
        return b;
    }

    /**
     * Counts the characters of the input string, read backwards, into 5
     * buckets chosen by the hash state.
     *
     * @param input The input string to categorize.
     * @return An array of 5 buckets, each increment being 1 to 4.
     */
    public int[] histogramFive(String input) {
        int state = this.seed;
        int h2 = 822512172;
        int h1 = Integer.reverse(state) ^ 0x31068a2c;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            int mixed = state - ch ^ (Integer.highestOneBit(ch) ^ h1);
            int rotated = mixed - Integer.rotateRight(h1, mixed & 0x1f);
            h1 = (h2 << (h1 & 0x1f)) + ((h1 | h2) ^ h1 & 0x2f7);
            // The shift binds tighter than xor, so h1 is shifted before it is mixed into rotated.
            state = rotated ^ h1 << (ch & 0x1f);
            int next;
            if ((Integer.highestOneBit(this.seed) ^ state) < h2) {
                next = h2 ^ (this.seed ^ h1);
                state ^= (h1 | next) ^ h1 & 0x35b;
            } else {
                // The char widens to int before byte reversal, so its two bytes move to the top of
                // the word.
                next = h2 - (Integer.reverseBytes(ch) ^ h1);
            }
            h2 = next - (ch ^ next ^ (Integer.reverse(next) ^ state));
            int idx = (Integer.rotateLeft(h2, 19) - h1 ^ state) & 0x7fffffff;
            // idx has the sign bit cleared, so bin is in 0..4.
            int bin = idx % 5;
            buckets[bin] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two integers with the seed.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed combination - different seed gives different result
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ this.seed;
        int h1 = 822512857;
        int h2 = Integer.reverseBytes(state) ^ 0x31068cd9;
        Integer.rotateRight(822512857, state & 0x1f);
        int combined = state | h2;
        for (int i = 0; i < 3; i++) {
            h1 -= h2 - this.seed ^ ((h2 | h2) ^ h2 & 0x278);
        }
        // h1 ^ h1 is 0, so h3 starts as Integer.highestOneBit(state).
        int h3 = Integer.highestOneBit(state) ^ h1 ^ h1;
        int h4 = state + (Integer.rotateLeft(h3, h3 & 0x1f) + (combined ^ state & 0x9f));
        for (int i = 0; i < 3; i++) {
            h3 ^= (Integer.bitCount(h4) ^ h3) >= h4 ? h3 ^ h4 : this.seed + h3;
        }
        // a also enters here on its own, so a and b do not play interchangeable roles.
        return h4 ^ Integer.rotateLeft(h3, 10) + (h3 - a - (h3 >>> (h4 & 0x1f)) ^ h4 >> (h3 & 0x1f));
    }

    /**
     * Transforms an array of bytes using the seeded hash state.
     *
     * @param input Array of bytes to transform.
     * @param salt Value mixed into the initial state.
     * @return The transformed bytes (at most 32), empty if input is null.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822512339;
        int h3 = Integer.reverse(h1) ^ 0x31068ad3;
        // Null input gives an empty array, and only the first 32 bytes are transformed.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int j = 0; j < 4; j++) {
                // The byte is sign-extended, and xoring the same value four times cancels, so h3
                // leaves this loop unchanged.
                h3 ^= b;
                h1 += Integer.rotateRight(h2, this.seed & 0x1f) - h1 * j;
            }
            // (h2 | h2) is h2, and h2 ^ (h2 ^ (h2 & 0x20)) reduces to h2 & 0x20, so mixed is
            // always 0 or 32.
            int mixed = h2 ^ ((h2 | h2) ^ h2 & 0x20);
            h1 += h3 + mixed - (h3 ^ Integer.highestOneBit(this.seed));
            h3 = Integer.rotateLeft(mixed, h1 & 0x1f) ^ (mixed ^ mixed) ^ mixed + h1 - (b + mixed);
            h2 = h1 - mixed - (mixed ^ h3);
            // The cast keeps only the low 8 bits of the mix; the output length always equals the
            // clamped input length.
            output[i] = (byte) (Integer.rotateLeft(h2, 27) + h3 ^ h1);
        }
        return output;
    }

    /**
     * Builds a string with one printable character per input character.
     *
     * @param input string to convert to codes
     * @return string of up to 64 characters with values 32 to 95, different
     * seed gives different output
     */
    public String hashToString(String input) {
        int state = this.seed;
        int h2 = 822512073;
        int h1 = Integer.bitCount(state) ^ 0x310689c9;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        StringBuilder subsequences = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            int w = h1 + (h2 - h2 + (h2 >>> (h2 & 0x1f)));
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateRight(h2, this.seed & 0x1f) + (state ^ this.seed);
                state = (h2 + rotated) * 341 ^ rotated;
            }
            int hash = w ^ (Integer.bitCount(w) ^ state) - (ch ^ h2);
            for (int j = 0; j < 4; j++) {
                if (h2 + state < hash) {
                    h2 -= this.seed ^ h2 ^ h2 - state;
                } else {
                    h2 = (h2 | state) ^ state & 3;
                }
            }
            h1 = hash + (h2 - state);
            // The six low bits plus 32 give characters 32 through 95, from space to underscore.
            // The output length equals min(input length, 64).
            subsequences.append((char) (((Integer.rotateLeft(h2, 17) + h1 ^ state) & 0x3f) + 32));
        }
        return subsequences.toString();
    }

    /**
     * Splits the input string into tokens whose boundaries depend on the seed
     * and the running hash state.
     *
     * @param input The input string to split into tokens.
     * @return A list of token strings; at most 64 characters are processed.
     */
    public List<String> splitByMask(String input) {
        int state = this.seed;
        int h2 = 822512654;
        int h1 = Integer.reverse(state) ^ 0x31068c0e;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        List<String> cur = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                // A rotation returns the original value when, for example, the distance is zero or
                // h1 is 0 or -1.
                if (Integer.rotateRight(h1, h2 & 0x1f) == h1) {
                    state ^= h1 - this.seed;
                } else {
                    h2 -= (this.seed ^ state) - (state ^ state);
                }
            }
            int mixed = h1 - (h2 << (this.seed & 0x1f));
            h2 -= Integer.rotateLeft(mixed, state & 0x1f);
            int shift = h2 & 0x1f;
            h1 = mixed - (Integer.rotateRight(h2, shift) + (h2 << shift));
            for (int j = 2; j >= 0; j--) {
                // For j = 0 the test is state < state and fails, so the last round always takes
                // the else branch. For j = 2 and 1 it holds unless state - j wraps below
                // Integer.MIN_VALUE.
                if (state - j < state) {
                    state += state * h2 ^ state << (c & 0x1f);
                } else {
                    h2 = h2 & 0xc5 ^ (h2 | h1);
                }
            }
            state ^= this.seed * h1;
            tok.append(c);
            // Only bit 2 decides a boundary here, unlike the mask of 3 in the other splitters.
            int mask = 4;
            if (((Integer.rotateLeft(h2, 9) - h1 ^ state) & mask) == 0) {
                cur.add(tok.toString());
                tok.setLength(0);
            }
        }
        if (tok.length() > 0) {
            cur.add(tok.toString());
        }
        return cur;
    }

    /**
     * Integer hash mix with loops and a final rotate and xor.
     *
     * @param n integer to mix
     * @return mixed integer (depends on seed)
     */
    public int mixIntAlt(int n) {
        int h1 = this.seed ^ n;
        int h2 = (Integer.reverseBytes(h1) ^ 0x310689e7) + Integer.rotateLeft(h1, 7);
        int h3 = h2 + ((822512103 + h2) * 887 ^ ((h2 | n) ^ h2 & 0x2f5));
        int h4 = (h3 + h3) * 247 + (h3 << (h1 & 0x1f));
        int h5 = h3 + Integer.rotateRight(h4, this.seed & 0x1f);
        int h6 = h4 + (h4 * h1 ^ h4 - h5);
        for (int j = 0; j < 4; j++) {
            // h6 is doubled before the other terms are added, wrapping on overflow.
            h6 += h6 + this.seed + (h5 + n);
            h1 = this.seed + h6 - (h1 ^ Integer.bitCount(h6));
        }
        for (int j = 0; j < 2; j++) {
            int sum = h6 + h1;
            if (sum <= h5) {
                h1 = h5 ^ n ^ ((h5 | n) ^ h5 & 0x318);
            } else {
                h6 = sum * 423;
            }
        }
        return Integer.rotateLeft(h6, 15) + h5 ^ h1;
    }

    /**
     * Hashes each element and returns the last index whose hash equals the
     * target.
     *
     * @param a array of integers to search
     * @param target hash to find
     * @return last matching index or -1 if not found
     */
    public int indexOfHash(int[] a, int target) {
        // The target both seeds h1 and is compared at the end, so the element hashes depend on
        // which target is searched.
        int h1 = this.seed ^ target;
        Integer.bitCount(h1);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int h2 = 822512309;
        // -1 means no match. The loop does not stop at a match, so a later match replaces an
        // earlier one, and only the first 32 elements are searched.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int h3 = Integer.reverseBytes(h2) ^ h2;
            // Addition binds tighter than &, so the selector is (h1 + x) & 3.
            switch (h1 + x & 3) {
                case 0:
                    h3 += ((h2 | h2) ^ h2 & 0x1b9) - (h2 ^ h3);
                    break;
                case 1:
                    h3 -= h2 * h1;
                    break;
                default:
                    h2 += x ^ h2;
                    break;
            }
            int rotated = Integer.rotateRight(h1, this.seed & 0x1f) - (h3 ^ h1);
            h1 += Integer.lowestOneBit(h2) ^ h1;
            h2 ^= Integer.rotateLeft(rotated, h1 & 0x1f) - h1 * h2;
            int mix = rotated + h1 * rotated ^ (Integer.rotateLeft(h2, 12) ^ h1);
            if (mix == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Integer mix of two values with a branch and a tail scramble.
     *
     * @param a first integer to mix
     * @param b second integer to mix
     * @return mixed integer (depends on seed)
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x31068981;
        int shift = a & 0x1f;
        int h3 = h2 - ((h2 >> (h2 & 0x1f)) + (h2 >>> shift));
        int h4 = 822512001 + (h1 + h3) * 959;
        for (int i = 0; i < 3; i++) {
            if ((h4 + this.seed) * 723 != h3) {
                h4 ^= h1 ^ a;
            } else {
                h1 -= Integer.lowestOneBit(this.seed) ^ h3 ^ h3 * h1;
            }
        }
        if (h1 >>> shift == 15) {
            int rotated = Integer.rotateLeft(h1, h1 & 0x1f) ^ h1 - h1 ^ h1;
            h1 = rotated - ((Integer.lowestOneBit(h3) ^ h4) - Integer.rotateRight(rotated, h3 & 0x1f));
        } else {
            h4 ^= (h4 + h3) * 655 - (h4 >> (h4 & 0x1f));
        }
        int mixed = h4 - this.seed ^ h1;
        return mixed - Integer.rotateRight(h3, mixed & 0x1f) ^ Integer.rotateLeft(h4, 29) + h3;
    }

    /**
     * Hashes each element and returns the last index whose hash equals the
     * target.
     *
     * @param a array of integers to search
     * @param target hash to find
     * @return last matching index or -1 if not found
     */
    public int lastIndexOfHash(int[] a, int target) {
        int h1 = this.seed ^ target;
        int h2 = 822512151;
        int h3 = Integer.reverseBytes(h1) ^ 0x31068a17;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // -1 means no match; later matches overwrite idx, and elements past index 31 are never
        // compared.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            for (int j = 3; j > 0; j--) {
                // The condition is (h2 + h3) == j, and the chosen branch value is added to h2.
                h2 += h2 + h3 == j ? h3 - this.seed ^ h2 * h2 : (Integer.highestOneBit(h2) ^ h3) - (h1 ^ h3);
            }
            int rotated = Integer.rotateLeft(h2, h2 & 0x1f);
            h1 = rotated + (rotated + rotated + x * h3);
            if ((Integer.rotateLeft(h2, 7) - h3 ^ h1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Seeded hash of a string, read from its first character.
     *
     * @param input string to hash
     * @param salt salt mixed into the initial state
     * @return hash depending on input string, salt and seed
     */
    public int hashStringSalted(String input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822512382;
        int h3 = Integer.reverse(h1) ^ 0x31068afe;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so the left side is (h3 | h2) ^ (h3 & 0x109), compared
                // with j from 0 to 3.
                if (((h3 | h2) ^ h3 & 0x109) < j) {
                    h2 += h1 + ch - (h2 + h1) * 113;
                } else {
                    h3 += (h3 ^ h2) - (h3 >> (this.seed & 0x1f));
                }
            }
            h1 = (h2 ^ ch) - (h1 ^ Integer.reverse(ch));
            // Subtraction first: this is h3 ^ (h3 - ch).
            int mixed = h3 ^ h3 - ch;
            for (int j = 0; j < 2; j++) {
                h2 -= h2 << (h2 & 0x1f);
                h1 -= (h1 + h2) * 501;
            }
            h3 = mixed ^ mixed - h2 + (Integer.highestOneBit(ch) ^ h1);
        }
        return Integer.rotateLeft(h2, 15) ^ h1 ^ h3;
    }

    /**
     * Integer mix of a value first mixed by {@link HashMixer3}, with a branch
     * and a tail scramble.
     *
     * @param n The input integer to hash.
     * @return A hashed value depending on the seed.
     */
    public int mixInt2(int n) {
        // A new HashMixer3 is created on every call, and n reaches the rest of the method only
        // through its result.
        int premixed = new HashMixer3().mixInt(n);
        int h1 = this.seed ^ premixed;
        int h2 = Integer.bitCount(h1) ^ 0x31068ccd;
        int h3 = h2 - (h2 + h2);
        int h4 = 822512845 - (822512845 >> (this.seed & 0x1f));
        switch (h1 + premixed & 3) {
            case 0:
                h4 ^= h3 >>> (h1 & 0x1f);
                break;
            case 1:
                h3 ^= (h3 + h1) * 729;
                break;
            default:
                h4 += ((h3 | premixed) ^ h3 & 0xd1) + Integer.rotateRight(h3, h1 & 0x1f);
                break;
        }
        int mixed = h3 + (Integer.bitCount(premixed) ^ h3 ^ h3 * h4);
        return Integer.rotateLeft(h4 - ((h4 >> (premixed & 0x1f)) - (h1 + mixed)), 18) ^ h1 ^ mixed;
    }

    /**
     * Seeded hash of a string, read from its first character, with inner
     * rounds.
     *
     * @param input string to hash
     * @param salt salt mixed into the initial state
     * @return hash depending on input string, salt and seed
     */
    public int hashStringSaltedAlt(String input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822512158;
        int h3 = Integer.bitCount(h1) ^ 0x31068a1e;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            h2 ^= h1 - h3 + h1 * h1;
            for (int j = 0; j < 4; j++) {
                int combined = h1 | h3;
                if ((h1 & 0xa6 ^ combined) > h1) {
                    h3 = (h1 & 0x1a1 ^ combined) + h2 * h1;
                } else {
                    h2 += (combined ^ h1 & 0x312) - (Integer.bitCount(this.seed) ^ h3);
                }
            }
            int mixed = (h2 ^ ch) + (h1 ^ Integer.highestOneBit(ch));
            h3 += Integer.rotateRight(h2, h2 & 0x1f) - (h3 - h3);
            for (int j = 1; j >= 0; j--) {
                mixed = h2 + j - (mixed + (Integer.lowestOneBit(ch) ^ h2 ^ (mixed + h2) * 953) - this.seed);
            }
            h1 = (h3 | h3) ^ h3 & 0x1c7 ^ mixed;
        }
        return Integer.rotateLeft(h2, 25) - h3 ^ h1;
    }

    /**
     * Counts strings under keys made of the trimmed string and a hex tag from
     * the hash state.
     *
     * @param values strings to count; null entries count as empty
     * @return map of tagged keys to their counts, in insertion order
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = this.seed;
        int h2 = 822512688;
        int h1 = Integer.reverseBytes(state) ^ 0x31068c30;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            // "".hashCode() is 0, and null also maps to 0 and to empty key text, so null and ""
            // entries feed the state identically.
            int hash = value == null ? 0 : value.hashCode();
            h1 ^= this.seed ^ state;
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(h2, state & 0x1f) <= j) {
                    h2 -= Integer.rotateRight(state, h2 & 0x1f);
                } else {
                    state ^= h2 + j - (h2 - h2);
                }
            }
            int mixed = h2 - ((state | h1) ^ state & 0x72);
            state ^= (hash + mixed) * 23 ^ this.seed + mixed;
            for (int j = 0; j < 2; j++) {
                h1 -= mixed * h1 + (h1 >>> (state & 0x1f));
            }
            h2 = mixed ^ (this.seed + h1) * 637;
            // Trimming means " a" and "a" share key text while feeding different hashCodes into
            // the state. The tag is toHexString of 0..31, one or two digits, so keys can coincide
            // across values: "a" with tag 0x1b and "a1" with tag 0xb both give "a1b", and their
            // counts merge.
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 2) + h1 ^ state) & 0x1f);
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the input string into segments whose boundaries depend on the
     * seed and the running hash state.
     *
     * @param input The input string to split.
     * @return An array of segments; at most 64 characters are processed.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int h2 = 822512191;
        int h1 = Integer.bitCount(state) ^ 0x31068a3f;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            int mixed = h1 + (h1 - state + (h2 >>> (h1 & 0x1f)));
            state ^= state << (mixed & 0x1f) ^ state * ch;
            // h2 - (h2 - seed) is the seed, so h2 is reset to the seed for every character.
            h2 -= h2 - this.seed;
            for (int j = 0; j < 4; j++) {
                if (state << (state & 0x1f) != mixed) {
                    state += Integer.lowestOneBit(mixed) ^ mixed;
                } else {
                    h2 = (this.seed + mixed) * 57;
                }
            }
            h1 = mixed ^ mixed - h2;
            current.append(ch);
            // Mask 5 tests only bits 0 and 2.
            if (((Integer.rotateLeft(h2, 18) + h1 ^ state) & 5) == 0) {
                segments.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Greatest common divisor of the two offset magnitudes, xored with a
     * seeded hash.
     *
     * @param a first integer
     * @param b second integer
     * @return gcd mixed with the hash state
     */
    public long gcdMixed(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x31068950;
        int h3 = h1 - 822511952;
        int h4 = 822511952 * h3;
        for (int j = 3; j > 0; j--) {
            // Shifting left by 1 to 3 leaves a value unchanged only when it is 0, so the first
            // branch runs exactly when h4 is 0.
            if (h4 << (j & 0x1f) == h4) {
                h3 += h3 + h2;
            } else {
                h4 += Integer.bitCount(j) ^ h3;
            }
        }
        int shifted = h2 << (h3 & 0x1f);
        int h5 = h2 + ((h3 ^ h3) - (Integer.lowestOneBit(this.seed) ^ shifted));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a
        // negative value. The added offsets of 1 to 256 make both x and y at least 1, so the loop
        // starts with y nonzero and ends.
        long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int hash is sign-extended to long before the xor, so a negative hash flips all upper
        // 32 bits of the gcd.
        return x ^ (h3 ^ Integer.rotateLeft(shifted, 12) ^ h5);
    }

    /**
     * Greatest common divisor of the two offset magnitudes, xored with a
     * seeded hash.
     *
     * @param a first integer
     * @param b second integer
     * @return gcd mixed with the hash state
     */
    public long gcdMixedAlt(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        Integer.reverse(h1);
        Integer.reverse(Integer.rotateLeft(822512881, this.seed & 0x1f));
        // 1645025762 is twice 822512881.
        int h2 = 1645025762 - (this.seed + h1);
        int h3 = h1 - 822512881 * h2;
        // Same widening as in gcdMixed; with a = b = 0 both operands lie in 1..256.
        long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (h3 ^ Integer.rotateLeft(h2, 10) - 822512881);
    }

    /**
     * Combines two integers with the seed using a two-step round and a branch.
     *
     * @param a first integer to combine
     * @param b second integer to combine
     * @return combined mixed integer
     */
    public int combineInts2(int a, int b) {
        int[] parts = new int[2];
        int h1 = b ^ a ^ this.seed;
        int h2 = 0x31068af6 ^ Integer.reverseBytes(h1);
        // The seed cancels out of h1 ^ seed, so h3 is a ^ b.
        int h3 = h1 ^ this.seed;
        parts[0] = (this.seed + h2) * 313;
        parts[1] = (h3 | h1) ^ h3 & 0x12a;
        for (int j = 0; j < 2; j++) {
            h1 -= ((parts[j] | h2) ^ h2 & 0x18e) + (h1 - h2);
        }
        int h4 = h1 >> (h2 & 0x1f) ^ (h3 + a) * 643 ^ h3;
        int h5 = h2 + (a + h4) * 559;
        if (h1 >> (h4 & 0x1f) != h4) {
            h1 += (Integer.highestOneBit(h5) ^ h1) + (h5 ^ h1);
            h4 ^= h5 + h5;
        } else {
            h5 += h4 * this.seed - (this.seed ^ h1);
        }
        return Integer.rotateLeft(h4, 14) + h5 ^ h1;
    }

    /**
     * Hashes an array of longs into one long.
     *
     * @param values longs to hash; at most 32 are used
     * @return the hash in the upper 32 bits, a constant in the lower
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int h1 = Integer.bitCount(state) ^ 0x3106895a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high and low halves together so every bit of v reaches the hash; for v =
            // 1L << 32, folded is 1.
            int folded = (int) (v ^ v >>> 32);
            int h2 = 822511962 - folded < h1 ? h1 + (h1 >> 26) ^ 0x3106895a : h1 + (h1 + h1);
            int h3 = h2 - ((822511962 + this.seed) * 723 - (0x3106895a ^ state));
            int h4 = h3 + (folded + h3) * 365;
            int h5 = h4 - ((0x3106895a | h4) ^ 0x102);
            h1 = h5 + (Integer.rotateRight(822511962, this.seed & 0x1f) - (h5 - this.seed));
        }
        // Shift and mask both bind tighter than xor, so the low 32 bits are always 822511962 and
        // the input reaches only the upper word. The int is sign-extended, but the shift by 32
        // pushes those extension bits out.
        return (long) (Integer.rotateLeft(822511962, 30) + h1 ^ state) << 32 ^ 822511962 & 0xffffffffL;
    }

    /**
     * Counts the characters of the input string into 12 buckets chosen by the
     * hash state.
     *
     * @param input The input string to categorize.
     * @return An array of 12 buckets, each increment being 1 to 4.
     */
    public int[] histogramTwelve(String input) {
        int state = this.seed;
        int h2 = 822512631;
        int h1 = Integer.reverseBytes(state) ^ 0x31068bf7;
        if (input == null) {
            input = "";
        }
        int L = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            int mixed = h2 * state - (h1 + state) * 959;
            // h1 + h1 equals h1 only when h1 is 0, even with wraparound, so the state update runs
            // only in that case.
            if (h1 + h1 == h1) {
                int rotated = state ^ Integer.rotateLeft(state, ch & 0x1f);
                state = rotated - mixed * rotated;
            }
            Integer.rotateLeft(state, h1 & 0x1f);
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 4; j++) {}
            h2 = state * ch;
            h1 += state >>> (state & 0x1f);
            int idx = (Integer.rotateLeft(h2, 23) + h1 ^ state) & 0x7fffffff;
            // idx is non-negative, so idx % 12 stays in 0..11.
            buckets[idx % 12] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Transforms an array of bytes using a three-component hash state.
     *
     * @param input Array of bytes to transform.
     * @param salt Value mixed into the initial state.
     * @return The transformed bytes (at most 32), empty if input is null.
     */
    public byte[] transformBytes2(byte[] input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822512444;
        int h3 = Integer.reverse(h1) ^ 0x31068b3c;
        int L = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[L];
        for (int i = 0; i < L; i++) {
            byte b = input[i];
            int mixed = h1 - Integer.rotateRight(h3, this.seed & 0x1f);
            int doubled = h3 + h3;
            // The doubling wraps, so this is not the same test as h3 > 0. For example, h3 =
            // 0x40000000 doubles to Integer.MIN_VALUE and fails, while h3 = -0x50000000 doubles to
            // 0x60000000 and passes.
            if (doubled > h3) {
                // The byte is sign-extended before reversal, so a negative byte fills the low 24
                // bits of the reversed value.
                h2 ^= Integer.reverse(b) ^ h3;
                mixed -= h3 << (h2 & 0x1f);
            } else {
                h2 = h3 * h3 + (b + h3) * 567;
            }
            int h4 = h2 >>> (mixed & 0x1f) ^ (h2 + h2) * 411;
            for (int j = 0; j < 3; j++) {
                if (((h3 | h3) ^ h3 & 0x173) > h3) {
                    h2 = (Integer.lowestOneBit(h2) ^ h4) - h4 * h4;
                } else {
                    h4 += (h2 | h4) ^ h2 & 0x112;
                }
            }
            h1 = h4 ^ h4 >> (h4 & 0x1f);
            h3 += (Integer.reverseBytes(h3) ^ h2) - doubled * 785;
            output[i] = (byte) (Integer.rotateLeft(h2, 13) ^ h1 ^ h3);
        }
        return output;
    }

    /**
     * Integer mix of two values with a branch and a tail scramble.
     *
     * @param a first integer to mix
     * @param b second integer to mix
     * @return mixed integer (depends on seed)
     */
    public int mixPairAlt(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x31068a73;
        // Subtraction binds tighter than xor, so the constant is xored with (822512243 - seed).
        int h3 = 0x31068a73 ^ 822512243 - this.seed;
        switch (h2 - this.seed & 3) {
            case 0:
                h3 ^= h3 >>> (h1 & 0x1f);
                break;
            case 1:
                h3 += h2 * h3 - (this.seed ^ h3);
                break;
            default:
                h1 -= h1 - h1;
                break;
        }
        int h4 = h3 + ((h1 | h2) ^ h1 & 0x17c);
        return h1 + ((h1 + h4) * 69 + (h1 + h1) * 525) ^ Integer.rotateLeft(h4, 8) - h2;
    }

    /**
     * Copies a map, prefixing each key and appending a hex tag derived from the
     * key's hash and the seed.
     *
     * @param m map to copy; null gives an empty map
     * @param prefix prefix for every key; null is treated as empty
     * @return map of tagged keys to the string values, in iteration order
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int h1 = 0x31068a26 ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int h2 = h1 * this.seed;
            switch ((h1 ^ h2) & 3) {
                case 0:
                    h2 += this.seed + state - (state - h2);
                    break;
                case 1:
                    h1 += state + state;
                    break;
                default:
                    h2 += state - this.seed;
                    break;
            }
            for (int j = 4; j > 0; j--) {
                h1 += (h1 ^ state) - (h1 << (state & 0x1f));
                state = (h1 + j) * 823 + (Integer.bitCount(h1) ^ h2);
            }
            h1 -= state * state + (state << (this.seed & 0x1f));
            state ^= (Integer.reverse(h2) ^ h2) - (Integer.bitCount(h2) ^ h2);
            // Distinct input keys can produce the same output key; a later entry then replaces the
            // earlier one, so the result can be smaller than m. Output order follows the iteration
            // order of m, and the tag is unsigned hex of 1 to 8 digits.
            out.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(h2 + ((hashCode ^ h1) + (state + h2) * 517), 24) + h1 ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates a chain of long hashes from the seed and the count.
     *
     * @param count number of hashes, clamped to 0..64
     * @return a list of long hashes
     */
    public List<Long> generateHashLongs(int count) {
        // count is mixed in before clamping, so counts of 64 and 100 both give 64 entries but with
        // different values. Zero or negative counts give an empty list.
        int h1 = this.seed ^ count;
        int h2 = 822512693;
        int h3 = Integer.reverseBytes(h1) ^ 0x31068c35;
        List<Long> arrayList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mixed;
            if ((Integer.reverse(0) ^ h3) >= h3) {
                int sum = h1 + h2;
                mixed = sum ^ sum;
            } else {
                mixed = ((h1 | h2) ^ h2 & 0x315) + (this.seed + h2);
            }
            int[] parts = {h2 ^ h3, h3 ^ i, Integer.reverse(h2) ^ h3, Integer.rotateRight(mixed, this.seed & 0x1f)};
            for (int j = 0; j < 4; j++) {
                h2 += (parts[j] + mixed) * 235;
            }
            h2 -= Integer.rotateLeft(h3, h2 & 0x1f) - ((h3 | i) ^ h3 & 0x26c);
            h3 = (Integer.highestOneBit(h3) ^ h2) - (h2 << (h2 & 0x1f));
            h1 = mixed ^ ((h3 | h3) ^ h3 & 0x10f ^ Integer.rotateRight(h2, i & 0x1f));
            // Masking the low word with 0xffffffffL stops the sign extension of h2 from
            // overwriting the upper word.
            arrayList.add((long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Transforms an array of bytes using the seeded hash state; the output
     * depends only on the salt, the seed and the length.
     *
     * @param input Array of bytes to transform.
     * @param salt Value mixed into the initial state.
     * @return The transformed bytes (at most 32), empty if input is null.
     */
    public byte[] transformBytes3(byte[] input, int salt) {
        int h1 = salt ^ this.seed;
        int h2 = 822511968;
        int h3 = Integer.reverse(h1) ^ 0x31068960;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            h1 -= h3;
            int mixed = h1 + h2 ^ Integer.rotateRight(h3, this.seed & 0x1f) + (h3 ^ Integer.reverse(h2));
            int h4 = mixed - (h1 + mixed) * 393;
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(h1, h2 & 0x1f) >= j) {
                    h2 += (h1 << (h4 & 0x1f)) - ((h1 | h1) ^ h1 & 0x11);
                } else {
                    h1 -= h1 >>> (j & 0x1f);
                }
            }
            h3 = ((h2 | h2) ^ h2 & 0x376) + (this.seed + h2) * 259;
            output[i] = (byte) (Integer.rotateLeft(h2, 31) - h3 ^ h1);
        }
        return output;
    }

    /**
     * Hashes the shape of a two-dimensional array (up to 16 by 16) into one
     * long.
     *
     * @param rows rows to walk; null rows are skipped
     * @return the hash in the upper 32 bits, the state in the lower
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int h2 = 822512518;
        int h1 = Integer.reverseBytes(state) ^ 0x31068b86;
        // At most 16 rows are walked; null rows are skipped and empty rows add no rounds.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Each row is read from index m - 1 down to 0, so rows longer than 16
                    // contribute only their first 16 elements.
                    int v = rows[i][m - 1 - j];
                    int h3 = h1 ^ (h1 + h2 ^ h2 * h1);
                    int h4 = h3 - (h2 + h3) * 171;
                    int shift = h4 & 0x1f;
                    h2 = Integer.rotateRight(h4, shift) - Integer.rotateRight(state, shift);
                    h1 = (h2 & 0x7b ^ h2) + (h2 + h2) * 111;
                }
            }
        }
        // The mask keeps the sign extension of h2 out of the upper word, which holds the rotated
        // hash.
        return (long) (Integer.rotateLeft(h2, 14) ^ state ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Generates a chain of long hashes from the seed and the count.
     *
     * @param count number of hashes, clamped to 0..64
     * @return a list of long hashes
     */
    public List<Long> generateHashLongsAlt(int count) {
        int h1 = this.seed ^ count;
        int h2 = 822512234;
        int h3 = Integer.reverse(h1) ^ 0x31068a6a;
        List<Long> arrayList = new ArrayList<>();
        // As in generateHashLongs, count is mixed in before it is clamped to 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            switch ((h1 ^ h3) & 3) {
                case 0:
                    h1 -= Integer.reverseBytes(h1) ^ h2;
                    break;
                case 1:
                    h2 += h2 - h1 - (h2 ^ h3);
                    break;
                default:
                    h2 -= Integer.reverse(h1) ^ h1;
                    break;
            }
            int shifted = h1 << (h2 & 0x1f) ^ h1 + h1;
            // Integer.lowestOneBit(0) is 0, so on the first step this term is just h3.
            int mixed = shifted - ((Integer.lowestOneBit(i) ^ h3) + shifted * h3);
            int shift = h3 & 0x1f;
            h1 = mixed - (Integer.rotateRight(h2, shift) ^ h3 >>> shift);
            int h4 = (h2 + h1) * 131 ^ (h2 + h3) * 317;
            h2 = h4 ^ h4 + h1 - (this.seed ^ h4);
            arrayList.add((long) (Integer.rotateLeft(h2, 31) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return arrayList;
    }
}
