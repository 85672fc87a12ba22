/*
 * Turns arrays, strings, maps and single ints into hashed ints and longs, sorted mixed values,
 * hash-driven splits of text, weighted bucket tallies, grouped values and suffixed counting keys.
 * Each method builds its own local mixing variables (mostly named state, h, q and r) from the
 * public seed field, sometimes combined with a salt or argument. It then walks the input once,
 * updating those variables per element, so an element's result generally depends on the elements
 * before it as well. Null arrays, strings and maps are handled as empty, and prefixKeys is the
 * only method that visits its whole input. The methods keep nothing between calls and only read
 * seed, so they can be called in any order, and the same seed and input give the same result.
 */
package app.hash48;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Independent hashing and mixing routines.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class MixHasher {
    /**
     * Read by the methods to start their local mixing state; it is public and not final, so
     * assigning it between calls changes what later calls compute.
     */
    public int seed = 500600;
    public final long stamp = 716556439L;

    /**
     * Returns one long per element, and each is a running total: out[i] is the wrapping sum of the
     * packed values of elements 0 through i, so out[0] is just the first packed value and a null
     * or empty array gives an empty result.
     */
    public long[] mixLongs(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716557280;
        int q = reverse ^ 0x2ab5cbe0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // h and q carry over from the previous element, so the value for element i depends on
            // every earlier element, not on data[i] alone.
            h = (q >> (q & 0x1f)) - (h ^ x);
            state -= h - state;
            int round = 3;
            do {
                int shift = state & 0x1f;
                int step;
                // shift is masked to 0..31, the range Java uses for int rotations; over three
                // rounds per element the branch either adds a mixed step or rebuilds h from q and
                // state.
                if (Integer.rotateRight(h, shift) <= 29) {
                    // Additive operators bind tighter than ^, so this is (h + x) ^ (seed + state).
                    step = h + x ^ seed + state;
                } else {
                    h = q - state;
                    step = state >>> shift;
                }
                h += step;
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                int t = q + (Integer.reverse(h) ^ state);
                q = t + (t + state);
            }
            q = q * x + ((h | x) ^ h & 0x129);
            // Packs two 32-bit halves: h & 0xffffffffL zero-extends h into the low half, while the
            // other int is sign-extended to long and shifted left by 32, which drops the extended
            // bits and leaves it as the high half; for h = -1 the low half is 0xffffffff with
            // nothing spilling upward. The addition wraps on overflow.
            acc += h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 19) - q ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, so
     * concatenating the list gives that prefix back; every piece is non-empty because a character
     * is appended before the cut test, and a null or empty text returns an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716557132;
        int q = reverse ^ 0x2ab5cb4c;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // The subtraction and the added shift bind before ^, so v is h ^ ((h - q) + (state >>>
            // (h & 0x1f))).
            int v = h ^ h - q + (state >>> (h & 0x1f));
            int w = (seed + v) * 971 - (v + ch) * 185;
            int round = 2;
            do {
                // Two rounds per character either fold byte-reversed state into state or fold w
                // and round into q; the product wraps before the signed comparison with q.
                if ((state + w) * 361 <= q) {
                    state += Integer.reverseBytes(state) ^ q;
                } else {
                    q ^= state ^ round ^ (Integer.bitCount(round) ^ w);
                }
            } while (--round > 0);
            state -= q - q ^ w + state;
            h = w - w ^ w;
            current.append(ch);
            // A piece ends after this character when bit 2 of the mixed value is clear; for a
            // five-character text where this fires only after the second character, the result is
            // a piece of two characters followed by one of three.
            if (((Integer.rotateLeft(h, 5) ^ state ^ q) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, so no character of the prefix is dropped.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Same output shape as mixLongs (a running sum of packed longs, one per element) but with a
     * different mixing schedule, so the two methods give different values for the same input.
     */
    public long[] foldLongs(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 716557392;
        int q = reverseBytes ^ 0x2ab5cc50;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // v restarts from q and h for each element, and the two rounds then fold it and the
            // element x into h.
            int v = (q + h) * 827;
            for (int r = 0; r < 2; r++) {
                h ^= (v + v) * 467 ^ h + x;
                v += v - seed + (Integer.lowestOneBit(seed) ^ state);
            }
            int w = (seed | v) ^ v & 0x27d;
            int shift = state & 0x1f;
            q = v ^ w + Integer.rotateLeft(v, shift);
            // A signed comparison of rotated h with the element decides whether q or state absorbs
            // a further mix; both paths feed the state update on the next line.
            if (Integer.rotateLeft(h, shift) < x) {
                q = q - (Integer.reverseBytes(x) ^ h) ^ h + h;
            } else {
                state -= Integer.rotateRight(h, shift) + Integer.rotateRight(q, h & 0x1f);
            }
            state -= (Integer.reverse(q) ^ q) - (seed + state);
            // As in mixLongs, the sign-extended high int is shifted into the upper 32 bits and h
            // is zero-extended into the lower 32 bits before adding to the running total.
            acc += (long) (Integer.rotateLeft(h, 24) ^ state ^ q) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each byte to one output byte; salt XOR seed starts h, so different salts start from
     * different values, and the result for byte i depends on all earlier bytes. Null or empty data
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int q = 716556895;
        int r = bitCount ^ 0x2ab5ca5f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h ^= q - q - Integer.rotateRight(h, r & 0x1f);
            // (q | q) is q and & binds before ^, so the left side is q ^ (q & 0xd8), which is q
            // with the bits of 0xd8 cleared, compared with 11.
            if (((q | q) ^ q & 0xd8) > 11) {
                r -= (h ^ r) + (Integer.reverse(h) ^ r);
                // b is a byte and is sign-extended to int before the multiply, so byte 0xff acts
                // as -1.
                q = h * b - (q ^ r);
            } else {
                h ^= (Integer.bitCount(h) ^ q) - ((seed | h) ^ h & 0x3bf);
            }
            q ^= ((b | r) ^ r & 0x35d) + (Integer.reverseBytes(h) ^ h);
            r ^= Integer.rotateLeft(q, seed & 0x1f) ^ (r + q) * 191;
            for (int j = 0; j < 2; j++) {
                // Two rounds; the product wraps before the signed comparison with q.
                if ((h + r) * 361 <= q) {
                    h ^= r * r;
                } else {
                    q = Integer.rotateRight(h, h & 0x1f);
                }
            }
            // + binds before ^, so this is (rotateLeft(q, 10) + r) ^ h, and the cast keeps only
            // its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(q, 10) + r ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty tokens in original order and
     * returns them as an array whose concatenation gives that prefix back; a null or empty text
     * gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        Integer.reverse(state);
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int h = 716557359;
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // spin is taken once per character and reused by the four rounds below and by the
            // branch after them.
            int spin = Integer.rotateLeft(state, h & 0x1f);
            int round = 4;
            do {
                int w = Integer.rotateRight(h, state & 0x1f) ^ h >> (seed & 0x1f);
                state = w - (h - w + (Integer.highestOneBit(round) ^ spin));
            } while (--round > 0);
            int v = h + (Integer.reverse(seed) ^ spin);
            int shift = ch & 0x1f;
            // The rotation amount is the character's low five bits, so 'a' (97) rotates by 1; the
            // rotated v is then compared with the character code as signed ints.
            if (Integer.rotateRight(v, shift) <= ch) {
                spin -= v * spin;
                h = v - (spin - seed - (state >> shift));
            } else {
                h = v ^ v + ch - v * v;
            }
            state = state - ((h | spin) ^ h & 0x47) + (h - ch ^ h - spin);
            current.append(ch);
            // A token ends when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 6) + spin ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the elements' mixed values in sorted order, not the input values: each element is
     * first mixed with the running state, then the whole array is ordered ascending or, when
     * descending is true, descending. The length is the input length, capped.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 716557118;
        int q = reverseBytes ^ 0x2ab5cb3e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            q ^= q - state - ((state | q) ^ state & 0x32);
            int round = 4;
            do {
                q += h + h;
                state -= (h + q) * 777 - Integer.rotateLeft(h, q & 0x1f);
            } while (--round > 0);
            int spin = Integer.rotateLeft(state, state & 0x1f);
            h ^= (spin + h) * 657 - (Integer.lowestOneBit(h) ^ q);
            state = spin - (q - seed ^ h * q);
            int shift = h & 0x1f;
            // Shifts bind tighter than &, so the selector is (q >> shift) & 3, giving 0..3; values
            // 2 and 3 both take the rotation branch.
            switch (q >> shift & 3) {
                // Parses as state -= ((h | h) ^ (h & 0x2b3)) ^ (h << (state & 0x1f)), because &
                // and the shift bind before ^.
                case 0: state -= (h | h) ^ h & 0x2b3 ^ h << (state & 0x1f); break;
                case 1: state += x ^ q; break;
                default: h = Integer.rotateRight(h, shift);
            }
            a[i] = Integer.rotateLeft(h, 25) ^ state ^ q;
        }
        // selection sort
        for (int i = 0; i < a.length; i++) {
            // idx tracks the smallest remaining value, or the largest when descending; the strict
            // comparison keeps the first of equal values, and with at most 32 elements this takes
            // at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < a.length; j++) {
                if (descending ? a[j] > a[idx] : a[j] < a[idx]) idx = j;
            }
            // The swap also runs when idx equals i, which leaves the array unchanged in that case.
            int tmp = a[i]; a[i] = a[idx]; a[idx] = tmp;
        }
        return a;
    }

    /**
     * Counts items under keys made of the trimmed item plus a one- or two-digit lowercase hex
     * suffix (0 to 1f) from the running mix, with the LinkedHashMap keeping keys in first-seen
     * order. A null item counts as the empty string and hashes as 0, and equal items share a count
     * only when they also get the same suffix.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 716556930;
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The mix uses the untrimmed String.hashCode while the key uses the trimmed text, so "
            // a" and "a" give the same text part but different hashes here.
            int k = s == null ? 0 : s.hashCode();
            int q = h ^ k;
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(q) ^ h) > q) {
                    h = seed ^ q;
                } else {
                    q ^= Integer.rotateRight(state, state & 0x1f) - (Integer.bitCount(h) ^ state);
                }
            }
            int v = h + (Integer.rotateRight(q, state & 0x1f) ^ (h ^ h));
            for (int j = 0; j < 2; j++) {
                if (state << (seed & 0x1f) != state) {
                    state ^= v * k ^ q - q;
                } else {
                    q -= v * state + (seed ^ q);
                }
            }
            int shift = state & 0x1f;
            // Adds the logical and the arithmetic right shift by the same amount; they differ only
            // in the top bits filled in, which come from the sign.
            state = (state >>> shift) + (state >> shift);
            h = v - (q + state);
            int spin = Integer.rotateLeft(h, seed & 0x1f);
            String item = items[i] == null ? "" : items[i].trim();
            // Parses as (state ^ (rotateLeft(h, 3) + spin)) & 0x1f, so the suffix is 0..31; for
            // item " ab " and a masked value of 26 the key is "ab1a".
            String key = item + Integer.toHexString((state ^ Integer.rotateLeft(h, 3) + spin) & 0x1f);
            Integer old = counts.get(key);
            // The first sighting of a key stores 1; later ones add 1 to the stored count.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the array is null or empty. The comparison is with a value mixed from the element and all
     * earlier elements, not with data[i] itself, and target also seeds h.
     */
    public int indexOfMatch(int[] data, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 716556722;
        int r = reverseBytes ^ 0x2ab5c9b2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int v;
            // A signed comparison of q - seed with the element picks the formula for v; only the
            // first branch also stirs h.
            if (q - seed < x) {
                v = r - x * q;
                h ^= Integer.rotateLeft(q, q & 0x1f) - (Integer.lowestOneBit(h) ^ q);
            } else {
                v = ((r | q) ^ q & 0x212) - (h - seed);
            }
            int w = v * q;
            int u = (v & 0x2f9 ^ (v | seed) ^ w) + (Integer.highestOneBit(seed) ^ h);
            int p = h - q - ((h | u) ^ u & 0x266);
            r = u - ((u | u) ^ u & 0x191);
            h = p - 1 + (Integer.lowestOneBit(r) ^ p) ^ p;
            q = q + p * q - (h - r);
            // best is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(q, 3) + r ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Hashes one int by first passing it to IntHasher.mixInt, then XORing that result with seed
     * and mixing over four rounds and a four-way switch; the pre-hashed value is reused as a shift
     * amount in one case.
     */
    public int mixScalar(int value) {
        int hashed = new IntHasher().mixInt(value);
        int h = seed ^ hashed;
        int reverse = Integer.reverse(h);
        int q = 716556784;
        int r = reverse ^ 0x2ab5c9f0;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds either adds a rotation of q to itself or folds h and seed
            // into r, depending on a signed comparison against q.
            if (((q | seed) ^ q & 0x3bd) >= q) {
                q += Integer.rotateRight(q, q & 0x1f);
            } else {
                r -= h * h + (r - seed);
            }
        }
        int mixedA = r & 0x343 ^ (r | q);
        int mixedB = h + (seed ^ q ^ (h + h) * 913);
        int mixedC = mixedA ^ (Integer.reverseBytes(mixedA) ^ q);
        // The low two bits of the wrapped product pick one of the cases 0..3.
        switch (mixedB * mixedC & 3) {
            case 0: mixedC += mixedC ^ mixedC; break;
            case 1: mixedB += mixedC ^ mixedB; break;
            case 2: q -= Integer.reverse(seed) ^ mixedB; break;
            case 3: mixedC = q << (hashed & 0x1f); break;
            default: mixedB += q - mixedB - (hashed + mixedB);
        }
        // Combines the three mixed ints as (rotateLeft(q, 12) ^ mixedB) ^ mixedC.
        return Integer.rotateLeft(q, 12) ^ mixedB ^ mixedC;
    }

    /**
     * Distributes the first 64 characters, read from last to first, into 12 buckets; each
     * character adds a weight of 1 to 4, so a ten-character text yields totals summing to between
     * 10 and 40. A null or empty text returns twelve zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716556755;
        int q = reverse ^ 0x2ab5c9d3;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the prefix backward, so for "abc" the characters arrive as
            // c, b, a.
            char ch = t.charAt(limit - 1 - i);
            Integer.lowestOneBit(state);
            int shift = state & 0x1f;
            Integer.rotateRight(h, shift);
            for (int sub = 0; sub < 3; sub++) {
                h ^= state * q ^ ((h | h) ^ h & 0x24d);
            }
            switch (Integer.rotateLeft(q, h & 0x1f) & 3) {
                case 0: h ^= ((state | h) ^ state & 0x3b) + (h << shift); break;
                case 1: state += (state + ch) * 279; break;
                case 2: state = h ^ ch; break;
                default: h ^= Integer.bitCount(h) ^ q;
            }
            int square = q * q;
            int mixed = h + (Integer.rotateRight(h, ch & 0x1f) ^ square);
            h = mixed + ((state | seed) ^ state & 0x30c ^ (state + seed) * 199);
            q = (q + state) * 97 ^ q - seed;
            // Clearing the sign bit before % keeps the index in 0..11: a mixed value of -5 becomes
            // 2147483643, which gives bucket 3, whereas -5 % 12 is -5. (q & 3) + 1 is the weight
            // 1..4.
            buckets[((Integer.rotateLeft(h, 23) ^ state ^ q) & 0x7fffffff) % 12] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes one int with no input loop: value XOR seed gives h, from which q, r and u are
     * derived, and they are then combined with rotations and a shift of r by its own low five
     * bits.
     */
    public int mixCode(int value) {
        int h = value ^ seed;
        int q = Integer.reverseBytes(h) ^ 0x2ab5ca47;
        int r = 716556871 + ((q + q) * 813 - (Integer.reverseBytes(h) ^ h));
        int u = q - ((seed | h) ^ h & 0x111);
        for (int i = 0; i < 2; i++) {
            // + binds before ^, so this is rotateLeft(u, seed & 0x1f) ^ (seed + u).
            h = Integer.rotateLeft(u, seed & 0x1f) ^ seed + u;
        }
        return h ^ Integer.rotateLeft(r, 13) + (u + (r >>> (r & 0x1f)));
    }

    /**
     * Uses the same keying as countOccurrences (trimmed item plus a hex suffix 0..1f, counted in
     * first-seen order) with a different mixing schedule, so the same items can land under
     * different suffixes.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716556793;
        int q = bitCount ^ 0x2ab5c9f9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = s == null ? 0 : s.hashCode();
            int t1 = q + (Integer.reverse(state) ^ h);
            int round = 2;
            do {
                // Two rounds fold the item hash k into state and h, rotating by t1, which stays
                // fixed for this item.
                state = Integer.rotateLeft(h, t1 & 0x1f) + (h + k);
                h += state ^ round;
            } while (--round > 0);
            int t2 = state + t1 ^ h;
            int t3 = t1 ^ (t1 + t1 ^ (Integer.highestOneBit(seed) ^ t1));
            h = t2 + ((Integer.lowestOneBit(k) ^ t3) + (t3 + t2));
            // j runs from 3 down to 0, so lowestOneBit(j) takes the values 1, 2, 1 and 0 in turn.
            for (int j = 3; j >= 0; j--) {
                if ((Integer.lowestOneBit(j) ^ h) != t3) {
                    h = h ^ t3 ^ state << (seed & 0x1f);
                } else {
                    h += h ^ h;
                }
            }
            // q for the next item comes only from state shifted left by the seed's low five bits.
            q = state << (seed & 0x1f);
            String item = items[i] == null ? "" : items[i].trim();
            // Parses as ((rotateLeft(h, 11) - q) ^ state) & 0x1f, giving a suffix of 0..31.
            String key = item + Integer.toHexString((Integer.rotateLeft(h, 11) - q ^ state) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into non-empty runs; each run
     * holds characters in reversed order, so concatenating the list gives the prefix reversed, and
     * "abc" yields pieces of "cba".
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716557145;
        int q = bitCount ^ 0x2ab5cb59;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            // v depends only on q and seed and is computed before the inner loop changes state.
            int v = (q + seed) * 753 + (q + seed) * 305;
            int w = v - (v - state - (Integer.lowestOneBit(h) ^ h));
            // j runs 1 then 0, so the first pass adds h - 1 to state and the second adds h.
            for (int j = 1; j >= 0; j--) {
                h += state ^ ch;
                state += h - j;
            }
            state += h ^ h ^ w * seed;
            h = seed + state - (w ^ h);
            q = state * w - (Integer.reverseBytes(w) ^ h) + w;
            current.append(ch);
            // A run ends when bits 0 and 2 of the mixed value are both clear (mask 5).
            if (((Integer.rotateLeft(h, 28) ^ state ^ q) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in original order, into non-empty pieces returned as an
     * array whose concatenation gives that prefix back.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 716557202;
        int q = reverseBytes ^ 0x2ab5cb92;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // base is taken from state and q before this character changes them, and is later
            // rotated by h's low five bits to build the new state.
            int base = state + ((Integer.lowestOneBit(q) ^ state) + ((seed | q) ^ q & 0x147));
            for (int j = 0; j < 2; j++) {
                h ^= (h | h) ^ h & 0x2ea;
            }
            q ^= h - h;
            // The character enters the mix here: h moves by ch - q.
            h -= q - ch;
            state = ((h | h) ^ h & 0xf7) - Integer.rotateRight(base, h & 0x1f);
            current.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are both clear, that is when the
            // masked value is 0 rather than 2, 4 or 6.
            if (((Integer.rotateLeft(h, 8) ^ state ^ q) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * A byte-to-byte mapping shaped like scrambleBytes: salt XOR seed starts h, each output byte
     * is the low 8 bits of a mixed int, and each depends on all earlier bytes.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int q = 716556905;
        int r = bitCount ^ 0x2ab5ca69;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int v = h - (seed ^ r);
            q ^= (q >>> (q & 0x1f)) + (r ^ r);
            // reverseBytes sees the byte after sign extension, so byte -1 becomes 0xffffffff and
            // stays so, while byte 1 becomes 0x01000000.
            r += (Integer.reverseBytes(b) ^ r) + (seed + v);
            for (int j = 0; j < 3; j++) {
                // Three rounds feed the byte into q and multiply r by q, wrapping on overflow.
                q += q ^ b;
                r += q * r;
            }
            // The rotation uses the byte's low five bits, so byte -1 rotates by 31.
            h = v ^ Integer.rotateLeft(r, b & 0x1f) - b * v;
            out[i] = (byte) (Integer.rotateLeft(q, 9) - r ^ h);
        }
        return out;
    }

    /**
     * Maps each int to one mixed int in the same position, with no sorting; each output depends on
     * the element and on state carried from earlier elements.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716556519;
        int q = reverse ^ 0x2ab5c8e7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int v = h + ((Integer.reverseBytes(state) ^ state) + Integer.rotateRight(h, q & 0x1f));
            int round = 2;
            int shift;
            // Two rounds; shift is declared outside the loop so its last value is still available
            // on the line after it.
            do {
                int w = q - Integer.rotateLeft(v, x & 0x1f);
                shift = state & 0x1f;
                q = w - (v << shift);
            } while (--round > 0);
            // Parses as (v ^ ((v << (q & 0x1f)) + (v >> shift))) plus the rotated q minus x *
            // state.
            h = (v ^ (v << (q & 0x1f)) + (v >> shift)) + (Integer.rotateRight(q, seed & 0x1f) - x * state);
            state = state & 0x5b ^ (state | state);
            // (rotateLeft(h, 14) + q) ^ state.
            out[i] = Integer.rotateLeft(h, 14) + q ^ state;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 8 buckets, each character adding a weight of
     * 1 to 4 to one bucket.
     */
    public int[] digestBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716557003;
        int q = reverse ^ 0x2ab5cacb;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // The character enters q first and then h, so both carry it into the bucket choice.
            q ^= (state + ch) * 57;
            int shift = ch & 0x1f;
            h = h - Integer.rotateLeft(h, shift) ^ q * ch;
            // The selector is 0..3, and 2 and 3 both take the default.
            switch ((Integer.highestOneBit(q) ^ state) & 3) {
                case 0: h ^= (h | q) ^ h & 0x272; break;
                case 1: state -= (state >> shift) - (h >>> shift); break;
                default: h ^= (h >> (seed & 0x1f)) + (q - ch);
            }
            // With 8 buckets the masked value % 8 is its low three bits, so a masked value of 13
            // picks bucket 5.
            buckets[((Integer.rotateLeft(h, 29) ^ state ^ q) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each int to a mixed int in the same position, choosing one of four state updates per
     * element from (state + seed) * 97.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716557022;
        int q = bitCount ^ 0x2ab5cade;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            switch ((state + seed) * 97 & 3) {
                case 0: state -= h - x; break;
                case 1: state += (state | h) ^ state & 0x17c; break;
                case 2: state = q - state; break;
                default: q ^= h * state;
            }
            int v = h + (h << (h & 0x1f));
            // q -= q * x is q * (1 - x) with wraparound; for x = 1 q becomes 0.
            q -= q * x;
            h = v + ((seed | v) ^ v & 0x3d8) ^ Integer.rotateRight(q, x & 0x1f) + (x ^ q);
            // rotateLeft(h, 31) is a right rotation by one bit.
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ q;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with a salt; null or empty text
     * returns a value derived only from seed and salt.
     */
    public int hashStringSeeded(String text, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 716556838;
        int r = reverseBytes ^ 0x2ab5ca26;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            // Each character enters q through (seed + r + ch) * 193.
            q ^= (seed + r + ch) * 193;
            int v = Integer.bitCount(r) ^ q ^ seed + h;
            r = v ^ Integer.rotateLeft(v, q & 0x1f);
            int round = 3;
            // Three rounds pull q and h into r and a multiple of h into q.
            do {
                r -= q + h;
                q ^= (h + h) * 367;
            } while (--round > 0);
            h += ((h | q) ^ h & 0x3c4) + h * q;
        }
        // (rotateLeft(q, 7) ^ h) ^ r.
        return Integer.rotateLeft(q, 7) ^ h ^ r;
    }

    /**
     * A byte-to-byte mapping like scrambleBytes and transformBytes with its own schedule; the
     * input byte enters only through highestOneBit below.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int q = 716557292;
        int r = bitCount ^ 0x2ab5cbec;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int v = r - ((q << (r & 0x1f)) + ((r | q) ^ r & 0x23c));
            int mixed = q + (v << (seed & 0x1f));
            if (v - h > mixed) {
                h = v << (mixed & 0x1f);
                r = v + (Integer.lowestOneBit(h) ^ mixed);
            } else {
                r = v - (v ^ v);
            }
            // b is sign-extended, so any negative byte gives highestOneBit 0x80000000, while bytes
            // 4 to 7 all give 4; the ^ with mixed applies to the sum of the two bracketed parts.
            q = mixed ^ ((seed | r) ^ r & 0x1e3) + (Integer.highestOneBit(b) ^ r);
            out[i] = (byte) (Integer.rotateLeft(q, 22) - r ^ h);
        }
        return out;
    }

    /**
     * Combines two ints into one; a and b enter only as a ^ b ^ seed, so swapping them gives the
     * same result, and pairs with equal XOR match too, such as (1, 3) and (0, 2), both XOR 2.
     */
    public int combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int q = Integer.bitCount(h) ^ 0x2ab5cb1e;
        int r = h + ((716557086 + h) * 597 ^ (Integer.bitCount(h) ^ q));
        int round = 3;
        do {
            // Three rounds with round = 3, 2, 1; q is replaced only when the wrapped product (q +
            // q) * 939 is at most round.
            if ((q + q) * 939 <= round) {
                q = (q >> 30) - (716557086 + round) * 379;
            }
        } while (--round > 0);
        int u = 716557086 + r;
        int v = r - u * 716557086;
        int w;
        // A signed comparison of a rotated constant with u decides whether u is rebuilt from
        // itself; in that branch w is v ^ (v ^ u), which equals u.
        if (Integer.rotateLeft(716557086, u & 0x1f) <= u) {
            w = v ^ (v ^ u);
            u = (u | 0x2ab5cb1e) ^ 0x100 ^ 716557086 - u;
        } else {
            w = v - seed * v;
        }
        int mixed = w ^ Integer.rotateRight(w, 30) - (u + 716557086);
        // + binds before ^, so this is mixed ^ (rotateLeft(...) + u).
        return mixed ^ Integer.rotateLeft(716557086 * mixed - (mixed + mixed), 18) + u;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64; count also seeds h, so different counts give different sequences from the first
     * value.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 716557393;
        int r = reverseBytes ^ 0x2ab5cc51;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0 and enters q through its highest set bit;
            // highestOneBit(0) is 0.
            int idx = limit - 1 - i;
            q -= Integer.highestOneBit(idx) ^ r;
            switch ((r ^ r) & 3) {
                case 0: r ^= (q + idx) * 249; break;
                case 1: Integer.highestOneBit(seed); Integer.rotateLeft(h, r & 0x1f); break;
                default: r -= ((seed | q) ^ q & 0x152) - Integer.rotateLeft(q, h & 0x1f);
            }
            h = r * seed - ((r | q) ^ r & 0x1da);
            // q is shifted unsigned by idx's low five bits and then compared signed with 21.
            if (q >>> (idx & 0x1f) > 21) {
                int v = Integer.bitCount(seed) ^ r ^ (idx ^ r) ^ q;
                q = v + ((seed | v) ^ v & 0x2b4);
            } else {
                r = (r ^ r) - (h + q) * 851;
            }
            r -= (seed + r) * 525 ^ ((r | q) ^ r & 0x38a);
            // Packs (rotateLeft(q, 17) + r) ^ h into the high half and q, zero-extended, into the
            // low half.
            out.add((long) (Integer.rotateLeft(q, 17) + r ^ h) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into non-empty segments returned
     * as an array whose concatenation gives the prefix reversed.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716557115;
        int q = bitCount ^ 0x2ab5cb3b;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            // & binds before ^, so h becomes (h & 0x163) ^ h, which is h with the bits of 0x163
            // cleared.
            h = h & 0x163 ^ (h | h);
            state = state + q ^ ((h | ch) ^ h & 0x177);
            q ^= ((q | ch) ^ q & 0x231) - (h >>> (h & 0x1f));
            // Two rounds with j = 0, 1; rotated h is compared with j to choose between moving h
            // and scaling state.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(h, q & 0x1f) != j) {
                    h -= (q >>> (ch & 0x1f)) - (seed ^ q);
                } else {
                    state -= seed * state;
                }
            }
            current.append(ch);
            // A segment ends when bits 1 and 2 of (rotateLeft(h, 4) - q) ^ state are both clear.
            if (((Integer.rotateLeft(h, 4) - q ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds longs into one packed long; a null or empty array returns a value built only from the
     * seed-derived start values.
     */
    public long foldLongArray(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716556671;
        int q = reverse ^ 0x2ab5c97f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[i];
            // Folds the upper half into the lower half as Long.hashCode does, so
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int mixed = (int) (x ^ x >>> 32);
            // The selector is 0..3, and 2 and 3 both take the default.
            switch (((state | h) ^ state & 0x1da) & 3) {
                case 0: q += state + mixed + seed * state; break;
                case 1: state = Integer.reverseBytes(mixed) ^ q; break;
                default: q = state << (state & 0x1f);
            }
            int v = state ^ (Integer.highestOneBit(q) ^ h);
            h -= (q << (q & 0x1f)) - ((mixed | v) ^ v & 0x64);
            state = v + ((v | v) ^ v & 0x3dd);
        }
        // The high half is (rotateLeft(h, 12) + q) ^ state; the low half is h zero-extended.
        return (long) (Integer.rotateLeft(h, 12) + q ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Keys items as trimmed text plus a hex suffix 0..1f and counts them in first-seen order, like
     * countOccurrences, using temporaries t1 to t4 rebuilt per item from state, h and q.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716556486;
        int q = bitCount ^ 0x2ab5c8c6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = s == null ? 0 : s.hashCode();
            int t1 = q - ((Integer.reverseBytes(state) ^ h) - (state + q));
            int t2 = h ^ (h + state) * 733;
            int t3 = t1 ^ ((t2 | state) ^ t2 & 0x1c0) + (t1 + t2) * 267;
            int t4 = Integer.rotateLeft(t3, seed & 0x1f) - (t3 + t2);
            // A signed comparison of rotated t2 with t2; only the first branch lets the item hash
            // k shape q, through (k | t2) ^ (t2 & 0xe1).
            if (Integer.rotateLeft(t2, t4 & 0x1f) <= t2) {
                int t5 = t4 + (t2 + t4);
                q = t5 + ((Integer.highestOneBit(t5) ^ state) - ((k | t2) ^ t2 & 0xe1));
            } else {
                q = state ^ t2 ^ t4;
            }
            h = t2 + (Integer.lowestOneBit(t2) ^ t2);
            for (int j = 0; j < 2; j++) {
                // Two rounds of h ^ (h - state) plus state shifted right by q's low five bits.
                h = (h ^ h - state) + (state >> (q & 0x1f));
            }
            String item = items[i] == null ? "" : items[i].trim();
            String key = item + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ q) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Groups elements into buckets 0..2 by a mixed value, visiting them from last to first; the
     * TreeMap keeps bucket keys ascending, and only buckets that receive an element appear. Each
     * list holds the element XORed with the current q, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716556919;
        int q = reverse ^ 0x2ab5ca77;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the prefix backward, so for {1, 2, 3} the order is 3, 2, 1 and the
            // lists fill in that order.
            int x = data[n - 1 - i];
            int v = state - (state * state ^ ((state | q) ^ state & 0x2df));
            // + binds before &, so the selector is (h + v) & 3.
            switch (h + v & 3) {
                case 0: v += (q + x) * 949; break;
                case 1: h += (v | h) ^ v & 0x138 ^ (v ^ h); break;
                case 2: v -= h * h; break;
                default: {
                    int shift = q & 0x1f;
                    int spin = Integer.rotateLeft(h, shift);
                    h -= Integer.rotateLeft(q, shift) ^ spin;
                }
            }
            int w = (v + ((v | seed) ^ v & 0x122)) * x;
            int u = w ^ (seed ^ w) - (w + h);
            state = u ^ h + u;
            // The sign bit is cleared before % 3, keeping the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(h, 16) - q ^ state) & 0x7fffffff) % 3;
            List<Integer> bucketList = groups.get(bucket);
            // A list is created the first time its bucket is hit.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(x ^ q);
        }
        return groups;
    }

    /**
     * Hashes one int; a test of q against seed decides whether h is further stirred by r, and then
     * u, v, w and p are combined with a squaring and rotations.
     */
    public int mixValue(int value) {
        int h = value ^ seed;
        int q = Integer.reverseBytes(h) ^ 0x2ab5ca01;
        int r;
        if (((q | seed) ^ q & 0x206) != q) {
            r = 0x2ab5ca01 ^ (716556801 * q ^ h - seed);
            h ^= Integer.rotateRight(r, seed & 0x1f) ^ ((r | q) ^ r & 0x9d);
        } else {
            r = Integer.reverseBytes(h) ^ q;
        }
        int u = r ^ (q + h) * 891;
        int v = q + u;
        int w = h + (q - 1 + v * 527);
        int p = v * 711 ^ u >> (u & 0x1f);
        // XOR with its own lowest set bit clears that bit, so w = 12 (binary 1100) becomes 8.
        int low = w ^ Integer.lowestOneBit(w);
        int square = p * p;
        // Parses as (rotateLeft(low ^ (rotateRight(square, square & 0x1f) + (p ^ square)), 7) + p)
        // ^ square.
        return Integer.rotateLeft(low ^ Integer.rotateRight(square, square & 0x1f) + (p ^ square), 7) + p ^ square;
    }

    /**
     * Copies each entry of source, in its iteration order, into a new LinkedHashMap under the key
     * prefix + original key + hex of a mixed int, with the value passed through String.valueOf. A
     * null source gives an empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716556837;
        int q = bitCount ^ 0x2ab5ca25;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int v = (q + h) * 337;
            int spin = Integer.rotateLeft(v, h & 0x1f);
            // state persists across entries, so an entry's suffix depends on the entries before it
            // in iteration order.
            for (int i = 0; i < 4; i++) {
                state ^= spin * k + (state >> (k & 0x1f));
                v ^= v + spin + (spin - i);
            }
            h = spin ^ (Integer.bitCount(seed) ^ spin) - Integer.rotateRight(state, state & 0x1f);
            q = v + (h + state) * 59;
            for (int i = 0; i < 3; i++) {
                state -= h * h - ((seed | state) ^ state & 0x2f1);
            }
            // toHexString has no padding, giving 1 to 8 lowercase digits, and a negative value
            // gives 8, as -1 gives "ffffffff"; when two entries produce the same new key, put
            // keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 11) + q ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with a salt; null or empty text returns a value from
     * seed and salt alone.
     */
    public int hashText(String text, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int q = 716557056;
        int r = bitCount ^ 0x2ab5cb00;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // This equals h + (r - h) * ch, with wrapping multiplication.
            int v = h + (r * ch - h * ch);
            int w = (r >>> (v & 0x1f)) + (v << (seed & 0x1f));
            // + binds before &, so the selector is (w + seed) & 3, in 0..3.
            switch (w + seed & 3) {
                case 0: w += r >> (seed & 0x1f); break;
                case 1: r += (w + w) * 163; break;
                case 2: q += (q + r) * 479; break;
                default: r += (w + ch) * 613 + (Integer.bitCount(r) ^ q);
            }
            int u = w ^ ch;
            r = u - (r - seed);
            q -= (r | q) ^ r & 0xd5;
            int mixed;
            if ((q ^ q) <= w) {
                mixed = Integer.rotateRight(q, w & 0x1f) ^ w;
            } else {
                mixed = (w | seed) ^ w & 0x323;
            }
            // Parses as mixed + (((r + mixed) * 87) ^ (r + q)).
            h = mixed + ((r + mixed) * 87 ^ r + q);
        }
        return Integer.rotateLeft(q, 18) + r ^ h;
    }

    /**
     * Groups elements, visited from last to first, into buckets 0..10 kept in ascending key order
     * by a TreeMap; each list stores the element XORed with the q computed for it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 716556516;
        int q = reverseBytes ^ 0x2ab5c8e4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            h += h ^ h;
            for (int j = 0; j < 1; j++) {
                q -= (state | seed) ^ state & 0x36b;
                state ^= (h ^ seed) + (seed ^ state);
            }
            // Each element enters state through (q + x) * 147, wrapping.
            state -= (q + x) * 147;
            int v = (h + h) * 43;
            q = v - (h + x - (v >>> (state & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // Four rounds; state + h != h holds exactly when state is nonzero, so the first
                // branch runs in that case.
                if (state + h != h) {
                    h += Integer.lowestOneBit(state) ^ h ^ ((q | q) ^ q & 0x238);
                } else {
                    state += q + state + (state ^ q);
                }
            }
            // The sign bit is cleared and % 11 then gives 0..10.
            int bucket = ((Integer.rotateLeft(h, 11) - q ^ state) & 0x7fffffff) % 11;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(x ^ q);
        }
        return groups;
    }

    /**
     * Like sortInts, fills an array with one mixed value per element and then selection-sorts it;
     * the input values are not returned.
     */
    public int[] sortedCopy(int[] data, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716557278;
        int q = reverse ^ 0x2ab5cbde;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Masking with 3 gives 0..3, so the four cases cover every value.
            switch (((state | q) ^ state & 0x1ec) & 3) {
                case 0: q ^= state + state; break;
                case 1: h = Integer.rotateRight(state, h & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f); break;
                case 2: state = Integer.rotateRight(q, x & 0x1f); break;
                case 3: state -= h - q; break;
                default: state ^= (state ^ state) - state * state;
            }
            q ^= Integer.rotateLeft(h, state & 0x1f) ^ (q ^ state);
            int mixed = state ^ q * x;
            h += mixed ^ x;
            state = mixed - ((q + x) * 869 + Integer.rotateLeft(h, x & 0x1f));
            // A signed comparison of q's byte-reversed XOR with h decides whether h or q takes the
            // last adjustment.
            if ((Integer.reverseBytes(q) ^ q) <= h) {
                h -= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                q += h >>> 1 ^ state >> 1;
            }
            // (rotateLeft(h, 14) + q) ^ state.
            out[i] = Integer.rotateLeft(h, 14) + q ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Same selection pass as in sortInts: idx holds the best remaining position, and the
            // swap places it at i.
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two positive values derived from a and b and XORs it
     * with mixed ints; a and b also shape the mix separately, so unlike combinePair the result can
     * change when they are swapped.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int q = Integer.reverse(h) ^ 0x2ab5cbcd;
        int r = 0x2ab5cbcd ^ ((q | 0x2ab5cbcd) ^ q & 0x31d) - (h >> (a & 0x1f));
        int v = (seed ^ r) + (q - q);
        Integer.lowestOneBit(h);
        for (int i = 0; i < 4; i++) {
            r ^= (seed | h) ^ h & 0x323;
        }
        // Uses a directly as well as through h.
        int w = v - ((v << (h & 0x1f)) - (v - r)) + (h + a);
        int round = 2;
        int product;
        // product is assigned inside a do-while, which runs at least once, so it has a value when
        // read below.
        do {
            product = seed * h;
            h ^= w * round + (w ^ h);
        } while (--round > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 0..255 plus 1 keeps num at least 1; den is built the same way from b.
        long num = Math.abs((long) a) + (h & 0xff) + 1L;
        long den = Math.abs((long) b) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Euclid's steps: with num = 12 and den = 18 the pairs become (18, 12), (12, 6) and
            // (6, 0), and the next pass returns 6 mixed with the ints.
            long prev = num;
            num = den;
            if (num == 0L) {
                // The int on the right is sign-extended to long, so a negative mix sets all 32
                // high bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(product, 8) ^ w);
            }
            den = prev % num;
        }
    }

    /**
     * Multiplies each double by a factor from 1 to 128 chosen by the running mix; NaN stays NaN,
     * infinities keep their sign, and zero stays zero.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716556452;
        int q = reverse ^ 0x2ab5c8a4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix; for 1.0 those bits
            // are all zero.
            int x = (int) Double.doubleToLongBits(data[i]);
            int front;
            if (state + h > x) {
                q -= Integer.reverse(state) ^ q;
                h = Integer.rotateLeft(state, seed & 0x1f);
                front = state - q;
            } else {
                front = x ^ h;
            }
            int v = h ^ front;
            int shift = state & 0x1f;
            int w = q - ((state ^ v) + (v >>> shift));
            for (int j = 0; j < 4; j++) {
                if ((w ^ v) <= v) {
                    w += state ^ v;
                } else {
                    v ^= (w + v) * 861;
                }
            }
            h = Integer.rotateRight(state, shift);
            // q is zero from here, so the divisor below is 1.0 and the next element starts with q
            // at zero.
            q = state - state;
            // ((rotateLeft(h, 4) ^ state ^ q) & 0x7f) + 1.0 ranges over 1..128; a masked value of
            // 3 quadruples the element.
            out[i] = data[i] * (((Integer.rotateLeft(h, 4) ^ state ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Keys and counts items like countOccurrences, with h multiplied four times by state for each
     * item.
     */
    public Map<String, Integer> tallySalted(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 716557094;
        int q = reverse ^ 0x2ab5cb26;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = s == null ? 0 : s.hashCode();
            int v = q ^ (h + q) * 475;
            Integer.reverse(k);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // The four multiplications make h times state to the fourth power, wrapping.
                h *= state;
            }
            int w = state | state;
            h ^= state & 0x5d ^ w;
            int mixed;
            // The branch that adds more into h runs only when v ^ seed equals the item's hash
            // exactly.
            if ((v ^ seed) == k) {
                mixed = v - (w ^ state & 0x2a7);
                h += (mixed ^ seed) + (Integer.bitCount(k) ^ mixed);
            } else {
                mixed = (h + h) * 447 - (v ^ k);
            }
            q = mixed + (k * state + Integer.rotateRight(mixed, seed & 0x1f));
            String item = items[i] == null ? "" : items[i].trim();
            String key = item + Integer.toHexString((Integer.rotateLeft(h, 24) ^ state ^ q) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Counts the first 64 characters into 7 buckets with weights 1 to 4, carrying only h and q
     * between characters.
     */
    public int[] septetCounts(String text) {
        int reverse = Integer.reverse(seed);
        int h = 716556578;
        int q = reverse ^ 0x2ab5c922;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int round = 4;
            do {
                // Four rounds with round = 4, 3, 2, 1; each either folds h rotated by the
                // character's low five bits into q or pushes round into h, depending on a signed
                // comparison of seed * q with round.
                if (seed * q >= round) {
                    q ^= Integer.rotateLeft(h, ch & 0x1f);
                } else {
                    h += (Integer.reverse(round) ^ h) + (h + round) * 825;
                }
            } while (--round > 0);
            int v = h - q;
            int w = h - (((v | v) ^ v & 0x99) + ch * h);
            // Only a difference of exactly 19 takes the first branch.
            if (w - v == 19) {
                int u = w ^ w >>> (v & 0x1f);
                h = u + (u + u) * 873;
            } else {
                h = w ^ (q ^ q);
            }
            int mixed = q ^ (v + h) * 657;
            q = mixed - v ^ mixed + v;
            // The sign bit is cleared and % 7 gives bucket 0..6; (q & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(h, 28) - q ^ v) & 0x7fffffff) % 7] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups elements, visited in order, into buckets 0..6; the LinkedHashMap lists buckets in the
     * order they are first hit, unlike the TreeMap in groupByRemainder and groupByBucket. Each
     * list stores the element XORed with the q computed for it.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 716556681;
        int q = reverseBytes ^ 0x2ab5c989;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int v = q - h * h;
            h += seed * state;
            state -= (Integer.bitCount(state) ^ state) + Integer.rotateRight(v, v & 0x1f);
            // A single pass with j = 0; rotating by 0 leaves v unchanged, so the test compares v
            // with 0.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(v, j & 0x1f) >= j) {
                    v -= v * v - (state - v);
                } else {
                    v += Integer.reverse(seed) ^ state;
                }
            }
            // The wrapped product is compared signed with 25; only the first branch mixes the
            // element into state.
            if ((v + h) * 961 >= 25) {
                state ^= (state + value) * 111;
                q = v - (h ^ h);
            } else {
                q = v + (v - value);
            }
            int bucket = ((Integer.rotateLeft(h, 11) ^ state ^ q) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ q);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, cutting when the low two
     * bits of a mix of state and h are clear.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2ab5cc7a;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int layer = 2;
            do {
                // Two layers, each adding either a rotated constant or seed * h to state,
                // depending on a signed comparison.
                state += (0x2ab5cc7a ^ h) < 6 ? Integer.rotateRight(716557434, state & 0x1f) : seed * h;
            } while (--layer > 0);
            Integer.rotateRight(state, ch & 0x1f);
            for (int rot = 0; rot < 2; rot++) {
                state ^= Integer.bitCount(716557434);
            }
            // & binds before ^, so h is (state | 0x2ab5cc7a) ^ (state & 0x10e).
            h = (state | 0x2ab5cc7a) ^ state & 0x10e;
            current.append(ch);
            if (((Integer.rotateLeft(716557434, 13) - h ^ state) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Hashes one int through four helper slots summed into q, then builds spin from sum, q and r
     * in one of two ways.
     */
    public int mixWithSlots(int value) {
        int[] slots = new int[4];
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int q = 716557343;
        int r = bitCount ^ 0x2ab5cc1f;
        int sum = h + (716557343 + value);
        // sum >>> 31 is the sign bit, 0 or 1.
        slots[0] = sum >>> 31;
        int v = 716557343 + r;
        slots[1] = v * 65;
        slots[2] = v * 845;
        // An arithmetic shift by value's low five bits, so value 32 gives a shift of 0.
        slots[3] = 716557343 >> (value & 0x1f);
        // lowestOneBit(0) is 0, so a zero slot adds just r to q.
        for (int k : slots) q += Integer.lowestOneBit(k) ^ r;
        int spin;
        // highestOneBit(sum) ^ sum is sum with its top set bit cleared, so 12 becomes 4; for a
        // negative sum this clears the sign bit.
        if ((Integer.highestOneBit(sum) ^ sum) > value) {
            spin = Integer.rotateRight(sum, q & 0x1f);
        } else {
            spin = Integer.rotateLeft(r, r & 0x1f) - (sum >>> (seed & 0x1f)) ^ r;
        }
        return spin ^ (sum - (Integer.highestOneBit(q) ^ sum)
                ^ Integer.rotateLeft(Integer.reverseBytes(seed) ^ spin, 25));
    }

    /**
     * Fills an array with one mixed value per element and sorts it by insertion, ascending or,
     * when descending is true, descending; the input values are not returned.
     */
    public int[] insertionSorted(int[] data, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 716556952;
        int q = bitCount ^ 0x2ab5ca98;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // parts is rebuilt for each element and folded into h through four multiplications by
            // q.
            int[] parts = new int[4];
            int value = data[i];
            int v = q ^ ((seed | h) ^ h & 0x22a) + Integer.rotateLeft(h, h & 0x1f);
            state = state ^ Integer.reverse(v) ^ (h + v) * 201;
            q = v - (h >>> (value & 0x1f));
            parts[0] = q ^ state;
            parts[1] = (h + state) * 385;
            parts[2] = (state | h) ^ state & 0xd9;
            parts[3] = state * value;
            for (int j = 0; j < 4; j++) {
                h ^= parts[j] * q;
            }
            h = q - value + (h + q);
            if (((q | h) ^ q & 0x19d) < q) {
                h = (q - h ^ state - value) + ((state ^ state) - (value ^ q));
            } else {
                q -= state * h;
            }
            out[i] = Integer.rotateLeft(h, 10) - q ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order; each pass shifts larger values (smaller when descending) one place right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // key goes into the gap left after the shifts.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with a salt; null or empty text
     * returns a value from seed and salt alone.
     */
    public int hashChars(String text, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 716556952;
        int r = reverseBytes ^ 0x2ab5ca98;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            char ch = t.charAt(rev);
            // & binds before ^, so this is q - ((h | ch) ^ (h & 0x43) ^ ((r | q) ^ (r & 0x278))).
            int v = q - ((h | ch) ^ h & 0x43 ^ ((r | q) ^ r & 0x278));
            int w = v * r;
            int u = h - w;
            int rot = u ^ w - (u >>> (v & 0x1f));
            // r ^ r is 0, so this tests whether rot is negative: a negative rot enters v, and
            // otherwise r is rebuilt.
            if ((r ^ r) > rot) {
                v = v + ch + (rot + rot);
            } else {
                r = (r | v) ^ v & 0x37d;
            }
            q = v - rot ^ r >>> (seed & 0x1f);
            h = (q >>> (rot & 0x1f)) + Integer.rotateLeft(r, r & 0x1f);
            // Three rounds add the character into q and move r by the difference of its left shift
            // and its rotation by h's low five bits.
            for (int j = 0; j < 3; j++) {
                q += (h + ch) * 903;
                int shift = h & 0x1f;
                r -= (r << shift) - Integer.rotateRight(r, shift);
            }
        }
        // (rotateLeft(q, 17) - r) ^ h.
        return Integer.rotateLeft(q, 17) - r ^ h;
    }
}
