/*
 * Folds ints, int pairs, arrays, strings, word lists and maps into hashed results by mixing each
 * input with the public, mutable seed through fixed rounds of addition, multiplication, shifts,
 * rotations and bit or byte reversal. Per-element methods carry running state variables from one
 * element to the next, so an element's result can depend on earlier elements. Null arrays, strings
 * and word lists are treated as empty, and inputs are capped at 32 entries, 64 characters or 16 by
 * 16 cells. The sort methods hash first and then order the hashed values; the match finders return
 * the last index whose derived value equals the target, or -1; the bucket methods build fixed-size
 * weighted histograms; the split methods cut text where chosen bits of a running hash are zero.
 * The gcd-style methods run Euclid's algorithm on absolute values offset by hash bytes, and no
 * method assigns seed, so apart from what digest's HashMixer call adds, the same seed and input
 * give the same result.
 */
package app.hash55;

import app.hash69.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Read by the methods as their starting mix value; because it is public and not final,
     * assigning it between calls changes all later results.
     */
    public int seed = 349445;
    public final long key;

    /**
     * Sets key only; seed keeps its field initializer until a caller reassigns it.
     */
    public Mixer() {
        key = 831383966L;
    }

    /**
     * Computed in one straight pass with no loops from x and seed alone; all int arithmetic wraps
     * on overflow.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x318de9f3;
        // Because & binds tighter than ^, the inner term is (mixed | mixed) ^ (mixed & 0x1e9),
        // which clears the 0x1e9 bits of mixed; rotateLeft uses only the low five bits of rev as
        // its distance.
        int t = rev - (Integer.rotateLeft(mixed, rev & 0x1f) - ((mixed | mixed) ^ mixed & 0x1e9));
        // t ^ (t ^ mixed) cancels to mixed, so u carries mixed into the next step.
        int u = t ^ (t ^ mixed);
        int base = 831384051 + mixed;
        // The comparison picks the branch: when (u + mixed) * 667, after wraparound, is at most x,
        // the form (u - (mixed + x)) ^ (mixed * x) is used, otherwise the shifted base term;
        // either is then multiplied by x, so x = 0 makes product 0.
        int product = ((u + mixed) * 667 <= x ? u - (mixed + x) ^ mixed * x : u + (mixed - u - (base << (x & 0x1f)))) * x;
        // Parsed as (rotateLeft(base, 24) + product) ^ mixed, because + binds tighter than ^.
        return Integer.rotateLeft(base, 24) + product ^ mixed;
    }

    /**
     * Returns the last index among the first 32 values at which the hash derived at that step
     * equals target, or -1 when none does or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 831384126;
        int state = reversed ^ 0x318dea3e;
        // The cap means elements from index 32 on are never looked at.
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(acc, values[i] & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two rounds per element; each reads seed and the current mixed, so acc also
                // shifts as mixed evolves below.
                acc = (mixed ^ acc) - (acc - seed);
            }
            // >>> shifts in zeros, so the shifted term is non-negative whenever the distance is
            // nonzero.
            state -= (mixed ^ state) + (state >>> (state & 0x1f));
            // mixed is rewritten every element, so each comparison sees state built from all
            // earlier steps.
            mixed -= Integer.rotateRight(state, seed & 0x1f) ^ state * state;
            acc ^= acc - mixed;
            int rounds = 2;
            // With rounds starting at 2, the do-while body runs exactly twice.
            do {
                int t = acc + (Integer.reverseBytes(seed) ^ acc);
                acc = t ^ (state - state ^ (Integer.lowestOneBit(t) ^ mixed));
            } while (--rounds > 0);

            // Read as ((rotateLeft(acc, 1) - state) ^ mixed) == target; there is no early return,
            // so a later equal step replaces match.
            if ((Integer.rotateLeft(acc, 1) - state ^ mixed) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Cuts the first 64 characters of text, taken in reverse order, into pieces that join back
     * into that reversed prefix, so "abc" yields pieces spelling "cba", split after any character
     * where the running hash's low bit is 0.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 831384829;
        int k = reversed ^ 0x318decfd;
        // A null text is treated as empty, which yields an empty array.
        String cur = text == null ? "" : text;
        final int n = Math.min(cur.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backward from the last character inside the 64-character
            // window, not from the end of a longer text.
            char c = cur.charAt(n - 1 - i);
            // c enters state both as a value and as a rotation distance through its low five bits.
            state ^= k - c - Integer.rotateLeft(state, c & 0x1f);
            int t = h + (h + k) * 905;
            int u = t - ((k + k) * 413 - (t - c));
            int current = this.seed;
            h = u + (k * current + ((u | u) ^ u & 0x304));
            // Precedence makes this ((k | c) ^ (k & 0x286)) <= k, a signed comparison; the else
            // branch subtracts twice state * c from state.
            if (((k | c) ^ k & 0x286) <= k) {
                int v = h ^ (h ^ k) - (h ^ h);
                h = v - ((v >> (current & 0x1f)) - ((k | state) ^ k & 0x3e3));
            } else {
                int v = state * c;
                state -= v + v;
            }
            buf.append(c);
            // The piece closes after c is appended, so no piece is ever empty; a fresh
            // StringBuilder replaces the flushed one.
            if (((Integer.rotateLeft(h, 14) - k ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing piece that did not end on a zero bit; without it those characters
        // would be lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 inputs to a hashed int that also depends on earlier inputs through
     * h, k and state, then sorts those hashes; arr is only read, and the output holds hashes, not
     * the original numbers.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 831384735;
        int k = reversed ^ 0x318dec9f;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = h & 0x1f;
            // Parsed as k ^ (state << shift); shift comes from h before h is updated on the next
            // line.
            int t = k ^ state << shift;
            h ^= t - h + (t << shift);
            int u = state ^ (h >>> (state & 0x1f)) + (state + t);
            // u - (u - u) is just u.
            state = u - (u - u);
            // x enters only here, OR-ed with h, so input bits already set in h have no effect on
            // v.
            int v = t ^ ((x | h) ^ h & 0x5e ^ state << (h & 0x1f));
            k = v + (state - v ^ ((h | h) ^ h & 0x38d));
            // Parsed as (rotateLeft(h, 1) - k) ^ state.
            work[i] = Integer.rotateLeft(h, 1) - k ^ state;
        }

        // Insertion sort: the strict comparison stops at equal keys, and j >= 0 is tested first so
        // work[-1] is never read.
        for (int i = 1; i < n; i++) {
            int key = work[i];
            int j = i - 1;
            while (j >= 0 && (descending ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            // Drops the saved key into the gap left by the shifted elements; with n at most 32 the
            // quadratic cost stays small.
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Builds an 11-bin histogram of the first 64 characters: each character adds a weight of 1 to
     * 4 to one bin, so the bins sum to between n and 4n, and null or empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 831384460;
        int k = reversed ^ 0x318deb8c;
        String cur = text == null ? "" : text;
        final int n = Math.min(cur.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < n; i++) {
            // A new four-slot array per character holds terms that are folded into t one at a
            // time.
            int[] parts = new int[4];
            char c = cur.charAt(i);
            int t = state - ((state << (h & 0x1f)) + state * k);
            parts[0] = k ^ c;
            parts[1] = k >> (t & 0x1f);
            parts[2] = c + k;
            parts[3] = Integer.rotateLeft(h, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                int p = parts[j];
                // Parsed as t ^= (k - p) ^ ((t | p) ^ (t & 0x174)); order matters because t feeds
                // back into each fold.
                t ^= k - p ^ ((t | p) ^ t & 0x174);
            }
            int shift = k & 0x1f;
            int u = h - (Integer.rotateLeft(k, shift) + ((this.seed | h) ^ h & 0x10a));
            state = t + Integer.rotateRight(k, shift);
            // k ^ k is zero, so h simply takes u.
            h = u + (k ^ k);

            // Clearing the sign bit makes hash non-negative, so hash % 11 is 0..10; a negative
            // hash would give a negative remainder and an out-of-range index.
            int hash = (Integer.rotateLeft(h, 28) - k ^ state) & 0x7fffffff;
            int b = hash % 11;
            // (k & 3) + 1 is 1 to 4; a k ending in binary 10 adds 3.
            int inc = (k & 3) + 1;
            out[b] += inc;
        }
        return out;
    }

    /**
     * Groups numbers into 14 buckets; each bucket holds the values xor-ed with the running hash.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        // state and h run across all numbers, so a value's bucket and stored form depend on the
        // values processed before it.
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x318debe1;

        // Caps at 32; a null array yields an empty map.
        int m = (nums == null) ? 0 : Math.min(nums.length, 32);
        final int MOD = 14;
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            // Walks from the last of the first m elements back to index 0, so each list fills in
            // reverse input order.
            int v = nums[(m - 1) - i];

            int t = state - (Integer.rotateRight(state, h & 0x1f) ^ 0xd130dbc1);
            int u = Integer.rotateLeft(h, t & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ t);
            int w = (t + 831384545) * 269 + (t + v) * 851;
            // w ^ w ^ w reduces to w.
            state = w ^ w ^ w;
            h = u + 831384545 * state;

            switch ((h ^ h) & 3) {
                case 0: h ^= Integer.reverseBytes(h) ^ state; break;
                case 1: h += Integer.reverse(h) ^ h; break;
                case 2: state -= h * 831384545; break;
                default: state ^= 831384545 >> (this.seed & 0x1f); break;
            }

            // Parsed as (rotateLeft(831384545, 24) + h) ^ state.
            int hash = Integer.rotateLeft(831384545, 24) + h ^ state;
            int hPos = hash & 0x7fffffff;
            // The sign mask before % 14 keeps bucket within 0..13.
            int bucket = hPos % MOD;

            // Creates a bucket's list on first use, so no empty list is stored.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores v ^ h with h as updated for this element; xor is its own inverse, so v comes
            // back only with that same h.
            list.add(v ^ h);
        }

        return groups;
    }

    /**
     * Passes value through HashMixer.mixValue first, using a new HashMixer on every call, then
     * mixes that result with seed.
     */
    public int digest(int value) {
        int mixedValue = new HashMixer().mixValue(value);

        int x = this.seed ^ mixedValue;
        int rev = Integer.reverseBytes(x) ^ 0x318dec5c;
        // Parsed as rev - (0x318dec5c ^ bitCount(rev) ^ (831384668 >> (rev & 0x1f))), since shifts
        // bind tighter than ^.
        int acc = rev - (0x318dec5c ^ Integer.bitCount(rev) ^ 831384668 >> (rev & 0x1f));
        int t = (acc ^ acc) - (acc - this.seed);
        int u = x ^ acc;

        int rounds = 2;
        // Two rounds; the second uses the acc and u left by the first, and the rounds counter
        // itself is mixed into u.
        do {
            acc += (this.seed ^ u) - (t + u) * 89;
            u += u - rounds + Integer.rotateRight(t, u & 0x1f);
        } while (--rounds > 0);

        // mixedValue is folded in a second time here, after the loop.
        int w = acc - (mixedValue + t) * 453;
        int z = t - ((t << (w & 0x1f)) - (w << (u & 0x1f)));

        // Three passes; the rotated z is compared as a signed int, so any rotation that sets the
        // top bit fails the >= 3 test and takes the else branch.
        for (int r = 0; r < 3; r++) {
            if (Integer.rotateRight(z, u & 0x1f) >= 3) {
                u -= w ^ w;
            } else {
                z = (z ^ Integer.bitCount(this.seed)) + ((w | z) ^ w & 0x13c);
            }
        }

        // Parsed as rotateLeft(z, 30) ^ u ^ w.
        return Integer.rotateLeft(z, 30) ^ u ^ w;
    }

    /**
     * Hashes each of the first 32 inputs into out with running state, then selection-sorts the
     * hashes in place.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384278;
        int k = reversed ^ 0x318dead6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int pos = k & 0x1f;
            Integer.rotateLeft(state, pos);
            Integer.bitCount(state);
            // >> is arithmetic, so a negative h adds a negative amount on each of the four rounds.
            for (int r = 0; r < 4; r++) state += h >> pos;
            // (k ^ k) is zero, so this subtracts k - x; x also enters through t and the k update.
            state -= (k ^ k) + (k - x);
            int t = k + x - (h + k);
            h = t - (t - k) - (Integer.reverseBytes(k) ^ k);
            // >>> keeps the added term non-negative whenever x's low five bits are nonzero.
            k += h >>> (x & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds mixes in r, so round order matters.
                h = (h ^ (h + k) * 265) - (state + r) * 491;
            }
            out[i] = Integer.rotateLeft(h, 14) - k ^ state;
        }

        // Each pass finds the smallest hash in out[i..n-1], or the largest when descending, and
        // swaps it to i; when best stays i the swap changes nothing.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so combine(a, b) equals combine(b, a).
     */
    public int combine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x318ded5a;

        int add;
        // The else branch runs only when mixed + h wraps to exactly 831384922.
        if (mixed + h != 831384922) {
            // Parsed as mixed -= h ^ mixed ^ (seed + mixed).
            mixed -= h ^ mixed ^ seed + mixed;
            add = (mixed + h) * 439;
        } else {
            add = (mixed >> (h & 0x1f)) + (mixed + 831384922) * 97;
        }
        int sum = mixed + add;
        // Parsed as 0x318ded5a ^ sum ^ ((sum | sum) ^ (sum & 0x88)).
        int t = 0x318ded5a ^ sum ^ ((sum | sum) ^ sum & 0x88);
        // - binds tighter than ^, so this is h ^ (h - seed).
        int u = h ^ h - seed;
        // Parsed as sum ^ (rotateLeft(..., 11) - u).
        return sum ^ Integer.rotateLeft(t - (sum * t + (t ^ sum)), 11) - u;
    }

    /**
     * 14-bin weighted histogram over the first 64 characters; null or empty text gives all zeros.
     */
    public int[] charCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 831384580;
        int k = reversed ^ 0x318dec04;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 3; j += 1) {
                // For j = 0 the rotation is by zero, so that round always updates state; for j = 1
                // the rotation equals k only when k is 0 or -1.
                if (Integer.rotateRight(k, j & 0x1f) != k) {
                    h += (k | c) ^ k & 0x56;
                } else {
                    state = Integer.rotateRight(k, state & 0x1f) + state * j;
                }
            }

            Integer.rotateRight(state, seed & 0x1f);
            // k is rebuilt from seed and h for each character, dropping its earlier value.
            k = seed ^ h;
            h ^= Integer.reverseBytes(k) ^ k ^ state - state;
            state ^= (state | state) ^ state & 0x20e;

            // Sign bit cleared before % 14, so idx is 0..13.
            int idx = ((Integer.rotateLeft(h, 18) - k ^ state) & 0x7fffffff) % 14;
            // Adds 1 to 4 from the freshly rebuilt k.
            counts[idx] += (k & 3) + 1;
        }

        return counts;
    }

    /** Hash a small 2D table (rows x cols). */
    public long hashMatrix(int[][] grid) {
        // state, h and t carry across all cells, so moving a value to another cell or row
        // generally changes the result.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 831384025;
        int t = bits ^ 0x318de9d9;

        // At most 16 rows and 16 columns per row are read; rows may differ in length, and null
        // rows are skipped without touching the hash.
        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads the first c entries of the row from right to left.
                int v = grid[i][(c - 1) - j];

                // Compares the rotated h with state as signed ints.
                if (Integer.rotateLeft(h, t & 0x1f) < state) t ^= t + state + (t - this.seed);
                else h ^= state ^ state;
                t += (h | t) ^ h & 0x220;
                h -= (t | t) ^ t & 0x297;
                // v enters only as this shift distance, so cells that agree in their low five bits
                // affect the hash the same way; a distance of 0 doubles state.
                state += state << (v & 0x1f);
            }
        }

        // Despite its name, low becomes the upper 32 bits of the result.
        int low = Integer.rotateLeft(h, 11) - t ^ state;
        // After << 32 the lower half is zero, so the xor fills it with h's unsigned bits; the mask
        // keeps h's sign from flipping the upper half.
        return (((long) low) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, else
     * -1; each step depends on arr[i] and on all earlier steps.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverse(mixed);
        int h = 831384460;
        int k = reversed ^ 0x318deb8c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Four rounds alternating updates of h and mixed, each reading the current seed.
            for (int r = 0; r < 4; r++) {
                int current = this.seed;
                h += mixed * current;
                mixed ^= Integer.rotateRight(h, current & 0x1f);
            }
            h -= (k + x) * 993;
            // Parsed as (k >>> (k & 0x1f)) ^ (h - h); the right side is zero.
            mixed = k >>> (k & 0x1f) ^ h - h;
            int shift = h & 0x1f;
            int t = mixed >>> shift ^ (Integer.bitCount(x) ^ h);
            // The low two bits of bitCount(seed) ^ h choose the case.
            switch ((Integer.bitCount(this.seed) ^ h) & 3) {
                case 0: h = h * mixed ^ h; break;
                case 1: h = t - h - Integer.rotateRight(t, shift); break;
                case 2: t ^= h >>> (mixed & 0x1f); break;
                default: t -= (mixed | mixed) ^ mixed & 0x36d ^ (mixed + x) * 425; break;
            }
            // Parsed as ((seed | h) ^ (h & 0x224)) ^ (lowestOneBit(x) ^ t); lowestOneBit(0) is 0.
            k = (this.seed | h) ^ h & 0x224 ^ (Integer.lowestOneBit(x) ^ t);

            // Parsed as rotateLeft(h, 30) ^ mixed ^ k; no break, so the last equal index wins.
            if ((Integer.rotateLeft(h, 30) ^ mixed ^ k) == target) out = i;
        }
        return out;
    }

    /**
     * Takes the gcd of two positive longs built from |a| and |b| plus hash bytes, then xors it
     * with further hash words.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h = Integer.reverse(mixed) ^ 0x318deb95;

        // Parsed as (831384469 * h) & 3.
        int sel = 831384469 * h & 3;
        if (sel == 1) {
            h -= Integer.rotateRight(831384469, seed & 0x1f);
        } else if (sel != 0) {
            Integer.rotateRight(mixed, 21);
        }

        Integer.rotateRight(h, a & 0x1f);
        int t = mixed - seed ^ mixed * mixed;
        int u = (t >>> (h & 0x1f)) + (mixed ^ a) - (t >>> (mixed & 0x1f));
        int w = t * mixed ^ (u + mixed) * 913;

        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 rather than
        // stay negative; adding mixed's low byte plus 1 keeps the operand at least 1.
        long gcd = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Same for b with w's low byte, so c1 starts at 1 or more and the loop runs at least once.
        long c1 = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (c1 != 0) {
            // With a = 11, b = 17 and both added bytes 0, the operands are 12 and 18; the pairs go
            // (12, 18) to (18, 12) to (12, 6) to (6, 0), leaving gcd 6.
            long tmp = gcd % c1;
            gcd = c1;
            c1 = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all upper 32 bits of gcd.
        return gcd ^ (mixed ^ Integer.rotateLeft(w, 15) ^ u);
    }

    /**
     * x and y start together as y ^ x, but x is read again below, so swapping them can change the
     * result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int h = Integer.bitCount(mixed) ^ 0x318deb91;

        for (int i = 0; i < 3; i++) {
            int t = Integer.reverseBytes(831384465) ^ h;
            mixed = t ^ (831384465 >> (i & 0x1f) ^ t - 831384465);
        }
        // x's low five bits set the unsigned shift of mixed; lowestOneBit(h) is 0 when h is 0.
        int k = mixed + (mixed >>> (x & 0x1f) ^ (Integer.lowestOneBit(h) ^ mixed));

        int m;
        // Parsed as ((k | x) ^ (k & 0x2ca)) < x, a signed comparison.
        if (((k | x) ^ k & 0x2ca) < x) {
            h ^= k - 831384465;
            m = 831384465 - h * h;
        } else {
            m = 0x318deb91 ^ Integer.rotateRight(k, h & 0x1f);
        }

        // zero is 0, so u below equals h + k + state.
        int zero = k - k;
        int state = this.seed;
        int u = h + (zero ^ k + state);
        int v = m - (k - state ^ u * k);
        int w = (u >>> (state & 0x1f)) - k * v ^ v;
        // Parsed as rotateLeft(w, 17) ^ (state + w) ^ u.
        return Integer.rotateLeft(w, 17) ^ state + w ^ u;
    }

    /** Count chars into 9 buckets. */
    public int[] nineBuckets(String text) {
        // Works like bucketCounts but with 9 bins and a switch on the running state.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 831384675;
        int k = reversed ^ 0x318dec63;
        String s = (text == null) ? "" : text;

        int n = Math.min(s.length(), 64);
        int[] buck = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = k ^ (k >>> (k & 0x1f)) - (state - ch);

            // The selector is (state * h) & 3; arrow cases do not fall through.
            switch (state * h & 3) {
                case 0 -> state += (state + t) * 713;
                case 1 -> state += h - this.seed;
                case 2 -> h -= state + t;
                case 3 -> state -= ((this.seed | state) ^ state & 0x238) - (state + t);
                default -> state = this.seed ^ h;
            }

            int current = this.seed;
            // ch appears both as a value and, through its low five bits, as a shift distance.
            int u = (t ^ ((state | current) ^ state & 0x1cb ^ t << (ch & 0x1f)) ^ ((ch | state) ^ state & 0x4f)) + (current + h) * 567;
            k = u - (((state | u) ^ state & 0x6b) + (Integer.reverseBytes(h) ^ h));

            // Sign bit cleared before % 9, so bb is 0..8.
            int s1 = (Integer.rotateLeft(h, 20) + k ^ state) & 0x7fffffff;
            int bb = s1 % 9;
            // Adds 1 to 4, so with n characters the bins total between n and 4n.
            buck[bb] += (k & 3) + 1;
        }
        return buck;
    }

    /**
     * Scans the first 32 of nums and returns the last index where the derived value equals target,
     * or -1; rounds here holds the element count.
     */
    public int findLastIndex(int[] nums, int target) {
        int mixed = seed ^ target;
        int t = Integer.reverseBytes(mixed);
        int a = 831384372;
        int u = (t ^ 0x318deb34);
        int rounds = (nums == null) ? 0 : Math.min(nums.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < rounds; i++) {
            int x = nums[i];
            // zero is always 0, so xor-ing it into u leaves u as it is.
            int zero = mixed - mixed;
            u ^= zero;

            // Four rounds in which u and a feed each other; their final values carry into the next
            // element.
            for (int r = 0; r < 4; r++) {
                u ^= a ^ u;
                a -= a - u;
            }

            // lowestOneBit(seed) is a power of two, so the selector is 1 for an odd seed, 2 when
            // bit 1 is the lowest set bit, and 0 otherwise, including seed 0.
            switch ((Integer.lowestOneBit(seed) ^ zero) & 3) {
                case 0 -> { }
                // highestOneBit(x) is 0 for x = 0 and Integer.MIN_VALUE for negative x.
                case 1 -> u = (Integer.highestOneBit(x) ^ u) + (u ^ Integer.highestOneBit(x));
                case 2 -> a ^= (Integer.reverse(seed) ^ u) + ((seed | a) ^ a & 0x3dd);
                case 3 -> a ^= Integer.rotateLeft(a, x & 0x1f);
                default -> a = (a ^ Integer.bitCount(a)) + (zero & 0x72 ^ (zero | u));
            }

            // Xor with its highest set bit clears that bit of u; u = 0 stays 0.
            mixed = Integer.highestOneBit(u) ^ u;
            a += ((u | mixed) ^ u & 0x150) - (seed ^ a);
            // Parsed as ((rotateLeft(a, 22) - u) ^ mixed) == target; the last equal index is kept.
            if ((Integer.rotateLeft(a, 22) - u ^ mixed) == target) lastIdx = i;
        }
        return lastIdx;
    }

    /** Scales each value by a factor derived from the running hash. */
    public double[] scaleDoubles(double[] values) {
        // h, k and state evolve from seed and position alone, so the factor at position i is the
        // same whatever the values are.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 831384565;
        int k = bits ^ 0x318debf5;
        // Caps at 32; a null array yields an empty result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            int t = state ^ (k + h) * 13;
            int current = this.seed;
            // Parsed as (t - current) & 3; the default arm covers 3.
            switch (t - current & 3) {
                case 0 -> h -= (h | k) ^ h & 0xb4;
                case 1 -> k -= (current | t) ^ t & 0x2ac;
                case 2 -> h += t ^ t;
                default -> h = (h ^ t) - (h + current);
            }

            // h ^= h ^ k leaves h equal to k.
            h ^= h ^ k;
            state = t + (k + t + (h << (k & 0x1f)));

            // Masked to 0..127, so the multiplier v + 1.0 ranges from 1 to 128.
            int v = (Integer.rotateLeft(h, 5) - k ^ state) & 0x7f;
            // k is widened to double before Math.abs, so Integer.MIN_VALUE gives 2^31 and the
            // divisor is at least 1; 2.0 with v = 3 and k = -1 gives 2.0 * 4 / 2 = 4.0, while NaN
            // or infinite inputs stay NaN or infinite.
            r[i] = values[i] * (v + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return r;
    }

    /** Maps each char to a printable character in the range 32..95. */
    public String mapChars(String s) {
        // Emits one character per input character for the first 64, each (hash & 63) + 32.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384322;
        int k = reversed ^ 0x318deb02;
        String str = (s == null) ? "" : s;

        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            // Three rounds mixing k, state and seed; c is not read until the branch below.
            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                h = k * k + state * current;
                state ^= (h ^ k) - (current + k) * 97;
            }

            int t = k - Integer.rotateLeft(state, state & 0x1f);
            // The product wraps; c enters state only when this branch runs, and enters h always,
            // through reverse(c) below.
            if (state * h > t) {
                state -= (t ^ t) + (t - c);
                h += (Integer.highestOneBit(state) ^ state) + (Integer.reverse(state) ^ state);
            } else {
                t ^= Integer.rotateLeft(state, t & 0x1f);
            }

            k = t - ((t >> (h & 0x1f)) - (h + t));
            // c is widened to int before Integer.reverse, so its 16 bits land in the high half.
            h ^= Integer.reverse(c) ^ k;
            state -= (this.seed + k) * 549;

            // Parsed as (((rotateLeft(h, 13) + k) ^ state) & 0x3f) + 32; a masked value of 33
            // becomes 65, 'A'.
            char g = (char) (((Integer.rotateLeft(h, 13) + k ^ state) & 0x3f) + 32);
            sb.append(g);
        }
        return sb.toString();
    }

    /**
     * a and b start together as b ^ a, but a is read again in t, so swapping them can change the
     * result.
     */
    public int mixTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x318debf3;
        // Parsed as 0x5f980000 ^ ((mixed + a) * 93 - (h - seed)).
        int t = 0x5f980000 ^ (mixed + a) * 93 - (h - seed);

        int k = 2;
        do {
            // Parsed as t -= (h * 831384563) ^ (seed * t); over two rounds h and t update each
            // other.
            t -= h * 831384563 ^ seed * t;
            h -= t ^ h;
        } while (--k > 0);

        int y = t - 831384257;
        // Parsed as (y + (h + y) * 523) ^ (rotateLeft(831384563, 8) + h).
        return y + (h + y) * 523 ^ Integer.rotateLeft(831384563, 8) + h;
    }

    /**
     * Hashes the first 32 inputs, then selection-sorts the hashes.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384849;
        int k = reversed ^ 0x318ded11;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h + (state >> (h & 0x1f));
            int current = this.seed;
            int u = k - current - (Integer.highestOneBit(current) ^ state);
            // state changes only here, doubling at each element, so after element i it equals seed
            // times 2^(i + 1) with wraparound, which is 0 at element 31.
            state += state;
            int v = t ^ ((state + t) * 161 ^ u * current);
            // The only place x enters: an unsigned shift of u compared with x as signed ints picks
            // the branch.
            if (u >>> (v & 0x1f) > x) {
                h = v - (Integer.highestOneBit(current) ^ v);
                u ^= (this.seed + h) * 579;
            } else {
                h = v - ((v | current) ^ v & 0x3d3);
            }
            k = u - (Integer.highestOneBit(state) ^ u);
            // Parsed as rotateLeft(h, 1) ^ state ^ k.
            b[i] = Integer.rotateLeft(h, 1) ^ state ^ k;
        }

        // Same selection sort as in selectionSort, over b.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? b[j] > b[best] : b[j] < b[best]) best = j;
            }
            int t = b[i]; b[i] = b[best]; b[best] = t;
        }
        return b;
    }

    /**
     * Mixes x with seed in one pass; x is used again at the end, so it affects the result beyond
     * the opening xor.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int t = (Integer.reverse(k) ^ 0x318dea87);
        // Parsed as ((0x318dea87 | x) ^ 0x285) ^ (831384199 * k).
        int h = (0x318dea87 | x) ^ 0x285 ^ 831384199 * k;

        for (int i = 0; i < 2; i++) {
            // Two rounds; h stays fixed and only k changes.
            k ^= k - h - (k + k) * 161;
        }

        // Parsed as t ^ (k * k + (h + t) * 393).
        int u = t ^ k * k + (h + t) * 393;
        int v = u + (seed ^ u);
        // Parsed as (k - x) ^ (k + k) ^ k ^ (rotateLeft(h, 25) - v).
        return k - x ^ k + k ^ k ^ Integer.rotateLeft(h, 25) - v;
    }

    /**
     * Produces min(n, 64) longs and none for n <= 0; z counts down from steps - 1 to 0.
     */
    public List<Long> longSequence(int n) {
        int x = this.seed ^ n;
        int y = 0x318deabf ^ Integer.bitCount(x);

        List<Long> out = new ArrayList<>();
        final int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            int z = (steps - 1) - i;
            int m = Integer.bitCount(y) ^ y;
            int p;
            // An unsigned shift of m by its own low five bits, compared with m as signed ints.
            if (m >>> (m & 0x1f) <= m) {
                int q = Integer.reverse(z) ^ x ^ m;
                // Parsed as q + ((q >> (seed & 0x1f)) ^ (y << (q & 0x1f))).
                p = q + (q >> (this.seed & 0x1f) ^ y << (q & 0x1f));
            } else {
                p = Integer.rotateLeft(y, y & 0x1f) ^ m;
            }
            int w = (y + y) * 655;
            int current = this.seed;
            int u = y ^ w + y * current;
            // y is the only variable carried to the next step; x stays fixed.
            y = u - ((Integer.bitCount(current) ^ x) - (this.seed + u) * 445);

            // Parsed as ((long) (rotateLeft(p, 17) ^ x ^ y) << 32) ^ (p & 0xFFFFFFFFL): the mixed
            // word fills the upper half and p's unsigned bits the lower half.
            long v = (long) (Integer.rotateLeft(p, 17) ^ x ^ y) << 32 ^ p & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32; each output depends on k, seed and all
     * earlier bytes through h, t and mixed.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int mixed = k ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h = 831384942;
        int t = reversed ^ 0x318ded6e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // byte is signed, so values 128..255 arrive as -128..-1 and are sign-extended in the
            // int arithmetic.
            byte b = data[i];
            int u = t ^ (seed + h) * 127 + (t - h);

            int j = 2;
            int v;
            // Runs twice; v keeps the second round's value.
            do {
                v = u + mixed;
                mixed -= v ^ mixed;
            } while (--j > 0);

            int w = (v >> (u & 0x1f)) + (Integer.bitCount(seed) ^ mixed);

            switch (w - w & 3) {
                case 0 -> u = ((u | mixed) ^ mixed & 0x2f6) + (mixed - seed);
                case 1 -> mixed += (seed ^ u) - (u - u);
                default -> Integer.highestOneBit(w);
            }

            // Parsed as (u ^ (mixed + b)) * b, so a zero byte makes h 0.
            h = (u ^ mixed + b) * b;
            t = mixed << (h & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 28) ^ mixed ^ t);
        }
        return out;
    }

    /**
     * Fills out with one hashed int per position for the first 32 entries and selection-sorts
     * those hashes.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 831384260;
        int x = reversed ^ 0x318deac4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int t = state << (h & 0x1f);
            // Parsed as x += bitCount(x) ^ state ^ (t ^ (t & 0x3ba)).
            x += Integer.bitCount(x) ^ state ^ ((t | t) ^ t & 0x3ba);
            // Parsed as state ^= rotateRight(state, seed & 0x1f) - (state + x).
            state ^= Integer.rotateRight(state, this.seed & 0x1f) - (state + x);

            for (int a = 0; a < 2; a++) {
                t = (x + state) * 253;
            }

            h = t ^ Integer.rotateRight(x, this.seed & 0x1f);
            // Parsed as (rotateLeft(h, 28) - x) ^ state.
            out[i] = Integer.rotateLeft(h, 28) - x ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 inner arrays of up to 16 ints each, of any length rather than just two; null
     * inner arrays are skipped, and h, k and state carry across every value.
     */
    public long hashPairs(int[][] pairs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384743;
        int k = reversed ^ 0x318deca7;

        int n = (pairs == null) ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < n; i++) {
            int[] pr = pairs[i];
            if (pr == null) continue;

            int a = Math.min(pr.length, 16);
            for (int j = 0; j < a; j++) {
                int v = pairs[i][j];
                // x stays fixed through the three rounds below while h or k changes.
                int x = h + v;

                for (int r = 0; r < 3; r++) {
                    // (x + h) * 409 wraps before the signed comparison with h.
                    if ((x + h) * 409 > h) {
                        h -= ((x | v) ^ x & 0x34e) - (x >>> (h & 0x1f));
                    } else {
                        k -= Integer.rotateLeft(x, h & 0x1f);
                    }
                }

                // Parsed as x - ((x + k) * 633 + (h ^ (h & 0xee))).
                state = x - ((x + k) * 633 + ((h | h) ^ h & 0xee));
                h -= Integer.rotateLeft(state, v & 0x1f);
            }
        }

        // Packs the mixed word into the upper 32 bits and h's unsigned bits into the lower 32.
        return ((((long) (Integer.rotateLeft(h, 22) ^ state ^ k)) << 32) ^ (h & 0xFFFFFFFFL));
    }

    /**
     * Runs Euclid on |x1| and |x2| offset by hash bytes plus 1, then xors the gcd with hash words.
     */
    public long gcdHash(int x1, int x2) {
        int v = x1 ^ x2 ^ this.seed;
        int s = Integer.bitCount(v) ^ 0x318ded2d ^ ((v | v) ^ v & 0x215);
        int h = this.seed;

        // x1 enters here and again in m1, while x2 enters only through v and m2.
        int r = 831384877 - ((831384877 + x1) * 141 + ((0x318ded2d | h) ^ 0x12c));
        int t = r - (r >>> (h & 0x1f));
        int u = t + (s + t - s * t);
        // reverseBytes(1) is 0x01000000, so the xor flips bit 24 of v; the result is at least v
        // exactly when that bit was 0, choosing the first branch.
        if ((Integer.reverseBytes(1) ^ v) >= v) {
            u -= u ^ s;
        } else {
            s ^= v * s;
        }
        int w = Integer.reverse(s) ^ u;

        // Widened to long before Math.abs so Integer.MIN_VALUE does not stay negative; the + 1
        // keeps both operands at least 1.
        long m1 = Math.abs((long) x1) + (w & 0xff) + 1L;
        long m2 = Math.abs((long) x2) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m2 != 0) {
            // Stops when the remainder is 0, leaving the gcd, at least 1, in m1.
            long tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }
        // Parsed as m1 ^ (w ^ (rotateLeft(u, 31) + s)), with the int sign-extended to long.
        return m1 ^ (w ^ Integer.rotateLeft(u, 31) + s);
    }

    /**
     * Produces one character in 32..95 per input character, reading the first 64 characters
     * backward.
     */
    public String scrambleChars(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 831384155;
        int k = bits ^ 0x318dea5b;
        String s = (text == null) ? "" : text;

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = 3;
            // Runs with r = 3, 2, 1.
            do {
                // Integer.reverse(r) moves r's bits to the top, e.g. reverse(1) is
                // Integer.MIN_VALUE, before the xor and signed compare.
                if ((Integer.reverse(r) ^ state) <= 2) {
                    h -= ((this.seed | k) ^ k & 0x262) - ((state | state) ^ state & 0x182);
                } else {
                    k -= Integer.rotateRight(h, k & 0x1f) + (Integer.lowestOneBit(r) ^ k);
                }
            } while (--r > 0);

            int t = k - state * h;
            h ^= (this.seed ^ h) - (state << (c & 0x1f));
            // Parsed as reverseBytes(state) ^ t ^ (t * c).
            state = Integer.reverseBytes(state) ^ t ^ t * c;
            if (state * h > c) {
                h -= state * t;
                k = h * state + (t ^ Integer.reverseBytes(state));
            } else {
                k = t - (t * state + (h >> (state & 0x1f)));
            }

            // Parsed as (((rotateLeft(h, 31) - k) ^ state) & 0x3f) + 32.
            sb.append((char) (((Integer.rotateLeft(h, 31) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * y enters only through the opening xor and the second Euclid operand; x is also used as a
     * rotation distance and in w and z.
     */
    public long mixLong(int x, int y) {
        int k1 = x ^ y ^ seed;
        int k2 = Integer.bitCount(k1) ^ 0x318deb95;
        int shift = x & 0x1f;

        int h = k1 - (Integer.rotateRight(831384469, shift) - 831384469 * k2);
        h = h - Integer.rotateRight(h, shift);

        // Four rounds; t is recomputed from the current k2, so each round can take a different
        // branch.
        for (int i = 0; i < 4; i++) {
            int t = 831384469 + k2;
            if (t * 133 >= h) {
                k2 += (seed + 831384469) * 669;
            } else {
                k2 ^= Integer.rotateLeft(831384469, 21) + t;
            }
        }

        int w = (seed + x) * 383;
        int z = Integer.rotateLeft(k2, x & 0x1f) ^ x;

        // Both operands are at least 1 after the long widening and the + 1.
        long a1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long b1 = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }
        // Parsed as a1 ^ (w ^ (rotateLeft(z, 8) - k2)), the int sign-extended to long.
        return a1 ^ (w ^ Integer.rotateLeft(z, 8) - k2);
    }

    /**
     * Maps each of the first 32 bytes to a new byte using key, seed and running h, t and k, so
     * each output also depends on earlier bytes.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int bits = Integer.bitCount(k);
        int h = 831384760;
        int t = bits ^ 0x318decb8;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int state = this.seed;
            // Parsed as t + (k + state - (k + k)).
            int c = t + (k + state - (k + k));
            int kr = k ^ c + h;
            if ((kr ^ h) >= h) {
                c = c ^ h ^ c >> (state & 0x1f);
                h += c + kr + c * c;
            } else {
                kr -= c ^ h;
            }
            t = c - ((kr + b) * 929 + (c - b));

            // sel is 0..3, and both 2 and 3 take the last branch.
            int sel = ((h | state) ^ h & 0x27e) & 3;
            if (sel == 0) {
                t ^= ((state | t) ^ t & 0x278) + (kr + h);
            } else if (sel == 1) {
                h -= (t ^ h) + (t - kr);
            } else {
                t = (h + h) * 599;
                t ^= Integer.rotateLeft(h, b & 0x1f);
            }

            int current = this.seed;
            int ben = kr ^ kr * current;
            k = ben + ((ben >>> (b & 0x1f)) - (t - current));
            // Parsed as (rotateLeft(h, 8) + t) ^ k; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 8) + t ^ k);
        }
        return out;
    }

    /**
     * x and y start together as y ^ x, but x is read again in the final comparison and branch.
     */
    public int mixIndex(int x, int y) {
        int mixed = y ^ x ^ seed;
        int v = Integer.reverse(mixed) ^ 0x318debc8;
        int k = 831384520 + Integer.rotateLeft(831384520, mixed & 0x1f);

        // The first branch runs unless lowestOneBit(seed) ^ mixed is exactly 1.
        if ((Integer.lowestOneBit(seed) ^ mixed) != 1) {
            v -= mixed >>> (k & 0x1f);
        } else {
            Integer.reverse(v);
        }

        // Parsed as (v + v) ^ v.
        int t = v + v ^ v;
        int s = t + k;
        int m = s * 381;
        // Signed comparison; the first branch also uses x's low five bits as an arithmetic shift
        // distance.
        if ((t ^ k) <= x) {
            m = (s >> (x & 0x1f)) + (t - m);
        } else {
            s = k + m;
        }

        // Parsed as (rotateLeft(s, 10) + t) ^ m.
        return Integer.rotateLeft(s, 10) + t ^ m;
    }

    /**
     * Counts trimmed words tagged with a 5-bit hash suffix in hex.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        // state and t run across the word list, so the same word at two positions may get
        // different suffixes and be counted under different keys.
        int state = this.seed;
        int t = Integer.reverse(state) ^ 0x318dec73;
        int n = (words == null) ? 0 : Math.min(words.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // hashCode is taken from the untrimmed word, so " a" and "a" share trimmed text but
            // hash differently; a null word hashes as 0.
            int hh = (w == null) ? 0 : w.hashCode();
            int current = this.seed;
            int qq = state ^ t - current - (state + hh);
            int x = qq + (qq + current ^ ((0x318dec73 | hh) ^ 0x13));
            int mix = x & 0x3a6 ^ (x | t) ^ 831384691 - current ^ (t ^ 0x318dec73) + ((t | hh) ^ t & 0x338);
            state = mix + (mix - 831384691);

            for (int r = 0; r < 3; r++) {
                t += t << (hh & 0x1f);
                state ^= 831384691 << (state & 0x1f) ^ (this.seed ^ 0x318dec73);
            }

            // toHexString of 0..31 gives "0" to "1f" with no padding, e.g. 26 becomes "1a"; a null
            // word contributes "" before the suffix.
            String out1 = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(831384691, 12) ^ state ^ t) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a first occurrence stores 1 and each
            // repeat adds 1.
            Integer prev = out.get(out1);
            out.put(out1, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Prefixes each key with the tag, appends a hex hash suffix and returns a new map (never null). */
    public Map<String, String> prefixKeys(Map<String, String> m, String tag) {
        // h, l and k carry from entry to entry, so a key's suffix depends on its place in m's
        // iteration order.
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int l = 831383989;
        int k = reversed ^ 0x318de9b5;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns the empty map before tag is examined.
        if (m == null) return out;
        String tt = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(e.getKey());
            int len = key.hashCode();

            // Four rounds with guard = 3, 2, 1, 0; highestOneBit(0) is 0.
            for (int guard = 3; guard >= 0; guard--) {
                if (l * k >= h) k ^= h * l;
                else k = (h ^ guard) + (Integer.highestOneBit(guard) ^ l);
            }

            int t = l - (Integer.rotateRight(l, len & 0x1f) - (Integer.reverse(this.seed) ^ l));
            int u = t + (h + t - (t + t));
            k ^= h ^ u ^ k << (u & 0x1f);
            l = u - this.seed * k;
            h -= (len | l) ^ l & 0x3ba;

            // A null value becomes "null" in the result.
            String val = String.valueOf(e.getValue());
            // toHexString prints the int as unsigned hex, e.g. -1 as "ffffffff"; a null tag adds
            // nothing.
            key = tt + key + Integer.toHexString(Integer.rotateLeft(l, 16) + k ^ h);
            // If two entries produce the same prefixed key, the later value replaces the earlier
            // one and keeps the first insertion position.
            out.put(key, val);
        }
        return out;
    }

    /**
     * Returns exactly one int per input for the first 32; the two per-element terms in pair are
     * folded into x.
     */
    public int[] expandPairs(int[] nums) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int x = 831384705;
        int k = reversed ^ 0x318dec81;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = nums[i];

            // Parsed as h ^= rotateRight(x, h & 0x1f) ^ (k * h).
            h ^= Integer.rotateRight(x, h & 0x1f) ^ k * h;

            // x - x is zero, so t = k - (k + v), which wraps to -v.
            int t = k + (x - x - (k + v));
            // Parsed as (seed | t) ^ (t & 0x249).
            pair[0] = (this.seed | t) ^ t & 0x249;
            pair[1] = x * t;

            for (int j = 0; j < 2; j++) {
                int mask = pair[j];
                // Each slot's low five bits set the unsigned shift of h.
                x += (h >>> (mask & 0x1f)) - (mask ^ t);
            }

            k = t ^ (h >> (t & 0x1f)) + (x - v);

            for (int j = 0; j < 3; j++) {
                // The wrapped product (h + k) * 119 is compared with j = 0, 1, 2, so the first
                // branch runs whenever it exceeds j.
                if ((h + k) * 119 > j) {
                    x ^= Integer.lowestOneBit(h) ^ k;
                } else {
                    h -= k * h ^ ((k | h) ^ k & 0x30);
                }
            }

            // Parsed as (rotateLeft(x, 1) + k) ^ h.
            out[i] = Integer.rotateLeft(x, 1) + k ^ h;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last first, starting a from key ^ seed; null or empty
     * s returns a value from key and seed alone.
     */
    public int hashString(String s, int key) {
        int a = key ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int h = 831384287;
        int k = reversed ^ 0x318deadf;
        String str = (s == null) ? "" : s;

        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);

            for (int r = 0; r < 3; r++) {
                // Three rounds of a += (h | a) ^ (h & 0x379).
                a += (h | a) ^ h & 0x379;
            }

            int state = this.seed;
            // k is rebuilt from a and seed for each character rather than carried over.
            k = (a ^ state) - (a + state);
            int g = h + (a >>> (state & 0x1f));
            h = g + (g >>> (g & 0x1f));

            // The low two bits of k rotated by its own low five bits choose the case; c enters
            // only in case 2.
            switch (Integer.rotateRight(k, k & 0x1f) & 3) {
                case 0 -> h += (this.seed + a) * 773;
                case 1 -> a = (h + k) * 35 + (a - this.seed);
                case 2 -> h -= (c + a) * 909;
                default -> a = a + k ^ (Integer.bitCount(h) ^ h);
            }
        }

        // Parsed as rotateLeft(h, 8) ^ a ^ k.
        return Integer.rotateLeft(h, 8) ^ a ^ k;
    }

    /**
     * Walks up to 16 rows of up to 16 ints, skipping null rows, and packs the final x, k and h
     * into a long.
     */
    public long hashRows(int[][] rows) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int x = 831384728;
        int k = reversed ^ 0x318dec98;

        int r = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][j];
                // x is reset from seed and k at each cell, so k is what carries information from
                // earlier cells.
                x = Integer.lowestOneBit(this.seed) ^ k;

                for (int s = 0; s < 2; s++) {
                    int t = k ^ h;
                    x = t - (t + h - (this.seed + h) * 661);
                }

                int u = k ^ x;
                // Equals u * (1 + x) in wrapping arithmetic.
                k = u + u * x;
            }
        }

        int low = Integer.rotateLeft(x, 1) - k ^ h;
        // low fills the upper half and x's unsigned bits the lower half.
        return (((long) low) << 32) ^ (x & 0xFFFFFFFFL);
    }

    public int mixOne(int x) {
        int t = seed ^ x;
        int k = Integer.reverse(t) ^ 0x318dec5c;

        for (int i = 0; i < 2; i++) {
            // Parsed as t += (t - x) + (t + 831384668); two rounds.
            t += t - x + (t + 831384668);
            // Parsed as k -= (k << (t & 0x1f)) + ((t | 0x318dec5c) ^ (t & 0x168)).
            k -= (k << (t & 0x1f)) + ((t | 0x318dec5c) ^ t & 0x168);
        }

        int h = t * x;
        // Parsed as (k - x) & 3; a value of 1 takes the first branch.
        int sel = k - x & 3;
        if (sel == 1) {
            t += t ^ h;
        } else if (sel != 0) {
            Integer.reverseBytes(t);
        }

        return Integer.rotateLeft(t ^ t, 4) - k ^ t;
    }

    /**
     * Same row and cell limits as hashRows, with v folded into x on every cell.
     */
    public long hashGrid(int[][] grid) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 831384339;
        int k = bits ^ 0x318deb13;

        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][j];

                for (int s = 0; s < 3; ++s) {
                    // Three rounds of x += k ^ x.
                    x += k ^ x;
                }

                int t = k + (h >> (x & 0x1f));
                int u = x + (h << (this.seed & 0x1f) ^ h * t);
                k = t - ((Integer.lowestOneBit(u) ^ t) - (u ^ h));
                int current = this.seed;
                // Taken only when h shifted left by seed's low five bits equals exactly 6.
                if (h << (current & 0x1f) == 6) {
                    int w = h + (current ^ u ^ Integer.rotateRight(u, h & 0x1f));
                    int latest = this.seed;
                    h = u + latest + (w + latest);
                } else {
                    u ^= current * h;
                }
                // Parsed as u ^ (((v | h) ^ (h & 0x164)) + rotateLeft(u, h & 0x1f)); bits of v
                // already set in h have no effect.
                x = u ^ ((v | h) ^ h & 0x164) + Integer.rotateLeft(u, h & 0x1f);
            }
        }

        int low = Integer.rotateLeft(x, 3) ^ h ^ k;
        // Packs low into the upper half and x's unsigned bits into the lower half.
        return ((long) low << 32) ^ (x & 0xFFFFFFFFL);
    }

    public int findMatch(final int[] arr, final int target) {
        int m = this.seed ^ target;
        int reversed = Integer.reverse(m);
        int seed2 = 831384147;
        int k = reversed ^ 0x318dea53;

        int i0 = -1;
        // n is fixed when the loop starts; a null arr gives n = 0 and the method returns -1.
        for (int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32); i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 2; j++) {
                seed2 ^= this.seed * m;
            }

            int sh = v & 0x1f;
            Integer.rotateLeft(k, sh);
            Integer.reverse(this.seed);
            // Parsed as rotateLeft(k, k & 0x1f) + (seed2 << sh), where sh is v's low five bits.
            int rev = Integer.rotateLeft(k, k & 0x1f) + (seed2 << sh);
            // Parsed as rev ^ (rev - seed).
            m = rev ^ rev - this.seed;
            // Parsed as k -= rotateRight(k, sh) - (m + k) * 771.
            k -= Integer.rotateRight(k, sh) - (m + k) * 771;
            seed2 ^= (k | v) ^ k & 0x87;

            // Parsed as ((rotateLeft(seed2, 24) + k) ^ m) == target; later matches overwrite i0.
            if ((Integer.rotateLeft(seed2, 24) + k ^ m) == target) i0 = i;
        }
        return i0;
    }

    public int mixBits(int x) {
        int mixed = this.seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x318deada;
        // highestOneBit(x) is 0 for x = 0 and Integer.MIN_VALUE for negative x.
        int high = Integer.highestOneBit(x) ^ 0x318deada;
        int state = this.seed;
        int t = 831384282 + (mixed - x - (0x318deada ^ x));
        int u = bits - (high - (831384282 - state)) + (Integer.rotateLeft(mixed, state & 0x1f) + (x + t) * 653);

        // Four rounds with t fixed; only u or mixed changes, so the branch can switch from round
        // to round.
        for (int r = 0; r < 4; r++) {
            if (Integer.rotateLeft(u, this.seed & 0x1f) > t) {
                u -= Integer.rotateLeft(t, mixed & 0x1f);
            } else {
                mixed ^= Integer.reverseBytes(mixed);
            }
        }
        // Parsed as (rotateLeft(t, 4) + u) ^ mixed.
        return Integer.rotateLeft(t, 4) + u ^ mixed;
    }

    /**
     * Reverses the first 64 characters and cuts after a character when bits 1 and 2 of the running
     * hash are both 0; joining the pieces gives the reversed prefix.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 831384158;
        int k = bits ^ 0x318dea5e;
        String cur = text == null ? "" : text;
        final int n = Math.min(cur.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Three terms are folded into h in order.
            int[] parts = new int[3];
            char c = cur.charAt(n - 1 - i);
            parts[0] = h * k;
            parts[1] = Integer.bitCount(state) ^ state;
            parts[2] = (state + c) * 885;
            for (int j = 0; j < 3; j++) {
                h ^= parts[j] + k ^ (h + state) * 569;
            }
            int t = state + ((k | state) ^ state & 0x15b ^ state >> (h & 0x1f));
            // Parsed as t ^ (t + t).
            state = t ^ t + t;
            for (int r = 0; r < 2; r++) {
                k = Integer.bitCount(h) ^ state;
                state += k - this.seed;
            }
            h ^= (k + h) * 633;
            buf.append(c);
            // & 6 tests bits 1 and 2 together; the piece closes only when both are 0.
            if (((Integer.rotateLeft(h, 26) - k ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the tail so every character ends up in some piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Keys are the trimmed word plus a 5-bit hex suffix from running state, counted in first-seen
     * order.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 831384326;

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hash = (w == null) ? 0 : w.hashCode();
            int shift = hash & 0x1f;
            // The shift distance is hash's low five bits.
            int t = state << shift;
            int u = state + (((t | state) ^ t & 0x154) - ((state | hash) ^ state & 0x2af));
            state = u ^ ((u | hash) ^ u & 0x2c8);
            h -= Integer.rotateLeft(state, state & 0x1f) ^ state - hash;
            // Signed comparison of the wrapped product hash * h with h; the else branch changes
            // only t.
            if (hash * h > h) {
                int v = (t + h) * 21;
                state = v - ((v | v) ^ v & 0x3c3);
            } else {
                t -= t >>> shift;
            }
            // t from this element, possibly reduced in the else branch, feeds the suffix.
            String tagged = (w == null ? "" : w.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(h, 1) - t) & 0x1f);
            Integer prev = out.get(tagged);
            // A first occurrence stores 1 and each repeat adds 1.
            out.put(tagged, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting mixed from salt ^ seed; null or empty text
     * returns a value from salt and seed alone.
     */
    public int hashText(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h = 831384856;
        int k = reversed ^ 0x318ded18;
        String s = (text == null) ? "" : text;

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k + h;
            // The selector is (t * 453) & 3; arrow cases do not fall through.
            switch (t * 453 & 3) {
                case 0 -> k ^= mixed - h - ((h | h) ^ h & 0x2ca);
                case 1 -> k = mixed << (mixed & 0x1f);
                // Within the switch, c enters only in case 2, as a shift distance.
                case 2 -> mixed ^= k >> (c & 0x1f);
                case 3 -> k -= t;
                default -> h ^= Integer.reverse(k) ^ h;
            }
            k -= Integer.highestOneBit(seed) ^ mixed;
            int u = mixed + (((k | h) ^ k & 0x394) - Integer.rotateRight(mixed, seed & 0x1f));
            // Parsed as ((h | u) ^ (h & 0x16c)) >= h.
            if (((h | u) ^ h & 0x16c) >= h) {
                h ^= k * c;
                mixed = u ^ (c + u) * 783 - (Integer.highestOneBit(seed) ^ u);
            } else {
                // Parsed as u - (u ^ h ^ (k << (k & 0x1f))).
                mixed = u - (u ^ h ^ k << (k & 0x1f));
            }
            // Parsed as h ^= (mixed >> (mixed & 0x1f)) ^ (h ^ k).
            h ^= mixed >> (mixed & 0x1f) ^ (h ^ k);
        }
        // Parsed as (rotateLeft(h, 22) + k) ^ mixed.
        return Integer.rotateLeft(h, 22) + k ^ mixed;
    }

    /**
     * Reads the first 64 characters in their own order and returns a List; a piece ends after a
     * character when bit 2 of the running hash is 0.
     */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384362;
        int k = reversed ^ 0x318deb2a;
        String cur = text == null ? "" : text;
        final int n = Math.min(cur.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = cur.charAt(i);
            // Parsed as state - (state ^ k).
            int t = state - (state ^ k);
            // Parsed as t - ((t - c) ^ (k ^ (k & 0x2d7))).
            state = t - (t - c ^ ((k | k) ^ k & 0x2d7));
            h -= k - state;
            k += k - h;
            // Three rounds in which h and state feed each other.
            for (int j = 0; j < 3; j++) {
                h += state * state;
                state += ((k | k) ^ k & 0x3df) + (h + h) * 651;
            }
            buf.append(c);
            if ((4 & (Integer.rotateLeft(h, 4) ^ state ^ k)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Tail flush so the pieces join back into the prefix.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output, with h and state carried across elements.
     */
    public int[] transformInts(int[] nums) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x318dea4c;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // The constant's low two bits are 0, so the selector equals v & 3; v = 6 takes case 2.
            switch ((0x318dea4c ^ v) & 3) {
                case 0 -> h -= (h + state) * 541 ^ 0x318de;
                case 1 -> h = h + state + (state + 831384140);
                case 2 -> state = h ^ 0x318dea4c;
                case 3 -> state -= this.seed + 831384140;
                default -> h = 103220880;
            }
            int t = state + (((h | h) ^ h & 0x1fd) - 202974);
            // Parsed as h += ((v + 831384140) * 3) ^ (h + v).
            h += (v + 831384140) * 3 ^ h + v;
            state = (t ^ Integer.rotateLeft(h, h & 0x1f)) + 831384064;
            // Parsed as (rotateLeft(831384140, 28) - h) ^ state.
            out[i] = Integer.rotateLeft(831384140, 28) - h ^ state;
        }
        return out;
    }

    /**
     * Keys are the trimmed word plus a 5-bit hex suffix, counted in first-seen order; state, h and
     * k carry across words.
     */
    public Map<String, Integer> countKeyed(String[] words) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 831384510;
        int k = bits ^ 0x318debbe;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hash = (w == null) ? 0 : w.hashCode();
            int t = k + ((this.seed + h) * 897 - state * hash);
            int shift = t & 0x1f;
            // Arithmetic shift of t by its own low five bits.
            int u = t >> shift;
            state = u - (u + u + Integer.rotateRight(h, shift));
            h -= (t + h) * 197 + (this.seed ^ h);
            k = t + (((state | h) ^ state & 0xb6) - (Integer.reverse(hash) ^ h));
            int hShift = h & 0x1f;
            // Four rounds using a shift fixed from h before the loop.
            for (int j = 0; j < 4; j++) {
                state = k - state - (k >> hShift);
            }
            String tagged = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x1f);
            Integer prev = out.get(tagged);
            // A first occurrence stores 1 and each repeat adds 1.
            out.put(tagged, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Keys are trimmed words with a 5-bit hex suffix from h, k and state, which carry across
     * positions; counted in first-seen order.
     */
    public Map<String, Integer> countSuffixed(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 831384121;
        int k = reversed ^ 0x318dea39;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hash = (w == null) ? 0 : w.hashCode();
            // Rotates state left by h's low five bits, then right by k's.
            h = Integer.rotateRight(Integer.rotateLeft(state, h & 0x1f), k & 0x1f);
            Integer.rotateLeft(k, hash & 0x1f);
            state = h + k - (this.seed ^ k);
            for (int j = 0; j < 4; j++) {
                int t = h ^ k;
                // Signed comparison with j = 0..3: when t is at least j, k takes t, otherwise h
                // drops by j.
                if (t >= j) {
                    k = t;
                } else {
                    h -= j;
                }
            }
            String tagged = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 31) + k ^ state) & 0x1f);
            Integer prev = out.get(tagged);
            // A first occurrence stores 1 and each repeat adds 1.
            out.put(tagged, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
