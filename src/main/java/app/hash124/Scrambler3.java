/*
 * Runs inputs (arrays, strings, maps, matrices, scalars) through small integer mixing states
 * started from the public seed and derives outputs from them: scaled or scrambled elements, chunk
 * boundaries, bucket indexes, hex key suffixes or single hashes. Each method builds its own local
 * state (mostly state, p and q) from seed and its arguments and keeps none of it after returning.
 * So one result depends only on seed and the arguments, and the order in which methods are called
 * does not matter. Arrays are capped at 32 elements, strings at 64 characters, matrices at 16 by
 * 16 and counts at 64. Null containers count as empty.
 */
package app.hash124;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Core logic: seeded scrambling and hashing utilities. */
public final class Scrambler3 {

    /**
     * Read at the start and inside the loops of nearly every method, so assigning a new value
     * changes all later outputs. Because the field is public and non-final, a change made by
     * another thread during a call can mix two seeds into one result.
     */
    public int seed = 940_119;
    public final long key;

    /**
     * Only key gets a value here; seed keeps its field initializer.
     */
    public Scrambler3() {
        key = 780_857_504L;
    }

    /**
     * Each element is scaled as a[i] * ratio / (|q| + 1), with ratio in 1..128 and a divisor of at
     * least 1. The sign is kept, zero stays zero, and NaN and infinities pass through. Example: a
     * mixed value with low seven bits 0 and q = 0 returns a[i] unchanged.
     */
    public double[] mixDoubles(double[] a) {
        int s = seed;
        int p = 780858238;
        int q = Integer.reverseBytes(s) ^ 0x2e8af37e;
        // A null array gives an empty result array, not null; elements past index 31 are ignored.
        int n = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the double's bit pattern.
            // Values such as 1.0 have those bits all zero, so bits is 0 and the element affects st
            // and q only through a[i] in the final scaling.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = p - (((seed | p) ^ p & 0x37a) + (p ^ s));
            int st = t - (q * bits + (Integer.reverse(s) ^ t));
            for (int k = 0; k < 3; k++) {
                // The low five bits of s form the shift. A shift of 0 makes st >>> shift equal to
                // st, so that step XORs st with itself before the rotate term.
                int shift = s & 0x1f;
                st ^= st >>> shift ^ Integer.rotateLeft(s, st & 0x1f);
                q ^= s >> shift;
            }
            p = st ^ q * q;
            for (int k = 0; k < 4; k++) {
                // The test (s >> (s & 0x1f)) <= 25 binds before the conditional, and s does not
                // change inside this loop, so all four passes take the same branch.
                q ^= s >> (s & 0x1f) <= 25 ? q * bits : (seed | s) ^ s & 0xc1;
            }
            // Masking with 0x7f gives 0..127, and the +1 keeps ratio in 1..128, so it is never
            // zero.
            double ratio = ((Integer.rotateLeft(p, 3) - q ^ s) & 0x7f) + 1.0;
            // q is widened to double before Math.abs. For q == Integer.MIN_VALUE, an int abs would
            // stay negative, but here the divisor becomes 2147483649.0.
            out[i] = a[i] * ratio / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Each output depends on the current x and on p and q carried over from earlier elements, so
     * equal inputs at different positions usually give different outputs.
     */
    public int[] mixInts(int[] values) {
        int p = 780857619;
        int q = Integer.reverse(seed) ^ 0x2e8af113;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {}
            // x enters the chain only here, through t, which then feeds p on the next line.
            int t = p + (q - x + (Integer.highestOneBit(q) ^ q));
            int w = (q + q) * 975;
            // Addition binds tighter than XOR, so this is t ^ (seed + q).
            p = t ^ seed + q;
            // p is fixed inside this loop, so the three passes subtract the same amount each time:
            // q ends reduced by 3 * (highestOneBit(seed) ^ p), with int wraparound.
            for (int k = 0; k < 3; k++) {
                q -= Integer.highestOneBit(seed) ^ p;
            }
            out[i] = w ^ Integer.rotateLeft(p, 29) + q;
        }
        return out;
    }

    /**
     * Reads the first up-to-64 characters from last to first, so each chunk holds text in reverse
     * order. Joining all chunks gives the reversed prefix. Example: "abc" is visited as 'c', 'b',
     * 'a', and a boundary only after 'b' gives ["cb", "a"].
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int p = 780858437;
        int q = Integer.bitCount(state) ^ 0x2e8af445;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i runs from n - 1 down to 0, so the reversal covers the capped prefix,
            // not the tail of a longer string.
            char c = s.charAt(n - 1 - i);
            p -= seed * p;
            int w = state + (p + state) * 677;
            for (int k = 0; k < 4; k++) {
                // q is not changed in this loop, but p is changed by the first branch, so the test
                // can switch branches between passes.
                if (q << (seed & 0x1f) != p) {
                    p = w >> (w & 0x1f);
                } else {
                    w = Integer.rotateLeft(q, k & 0x1f) ^ (Integer.lowestOneBit(p) ^ p);
                }
            }
            int t = q - ((q >> (c & 0x1f)) + ((w | c) ^ w & 0x55));
            q = t ^ p + t;
            state = w + q + (Integer.reverseBytes(c) ^ q);
            cur.append(c);
            // Masking with 5 keeps bits 0 and 2; a chunk closes only when both are zero in the
            // mixed value.
            boolean boundary = ((Integer.rotateLeft(p, 4) + q ^ state) & 5) == 0;
            if (boundary) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chunks are added only after a character has been appended, so no chunk is empty. An
        // empty or null input gives an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Builds each output key as prefix + key text + a lowercase hex suffix of one to eight digits
     * without padding. The mixing here never reads the entry, so the suffix depends only on seed
     * and the entry's position in the iteration order. LinkedHashMap keeps that order, and a
     * composed key that repeats replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int p = 780858342;
        int q = Integer.bitCount(state) ^ 0x2e8af3e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled like that
            // text; values are converted the same way.
            String k = String.valueOf(e.getKey());
            // XORing q with itself cancels out, so after this line q equals
            // Integer.lowestOneBit(seed). With the default seed 940119, which is odd, that is 1.
            q ^= Integer.lowestOneBit(seed) ^ q;
            Integer.rotateRight(p, q & 0x1f);
            for (int i = 0; i < 4; i++) {
                // q does not change here, so state drops by 4 * q * q in total; that is 4 when q
                // is 1.
                state -= q * q;
            }
            int t = state ^ (Integer.reverse(p) ^ p);
            state = t - ((p ^ t) + (q - seed));
            p -= q * state;
            String composed = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 23) - q ^ state);
            out.put(composed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like splitByHash it walks the capped prefix backwards, so chunks hold reversed text. The cut
     * test looks only at bit 1 of the mixed value.
     */
    public List<String> chunkByHash(String s) {
        int state = seed;
        int p = 780857764;
        int q = Integer.reverse(state) ^ 0x2e8af1a4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state = (state ^ p - q) + (q >> (p & 0x1f)) ^ (p ^ ch);
            // The old q cancels itself, so q becomes bitCount(seed) ^ rotateRight(state, seed &
            // 0x1f) ^ (p + state).
            q = q ^ (Integer.bitCount(seed) ^ q) ^ (Integer.rotateRight(state, seed & 0x1f) ^ p + state);
            // The mask gives 0..3; values 2 and 3 both fall to the default arm.
            int mode = (Integer.highestOneBit(q) ^ p) & 3;
            switch (mode) {
                case 0: state += (p >> (seed & 0x1f)) + (Integer.reverseBytes(q) ^ q); break;
                // p | p is p, so this is (p & 0x36d) ^ p, which clears in p the bits set in 0x36d.
                case 1: p = p & 0x36d ^ (p | p);                                       break;
                default: p -= p * q - p * state;                                       break;
            }
            buf.append(ch);
            boolean cut = ((Integer.rotateLeft(p, 4) + q ^ state) & 2) == 0;
            if (cut) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Walks the capped prefix backwards like the other chunkers, and cuts when bits 0 and 2 of the
     * mixed value are both zero.
     */
    public List<String> chunkByCharHash(String s) {
        int state = seed;
        int p = 780858263;
        int q = Integer.reverse(state) ^ 0x2e8af397;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cu = s.charAt(n - 1 - i);
            int t = q ^ state * cu;
            int h;
            // Both sides can overflow, so the branch follows the wrapped int product, not its
            // arithmetic size.
            if (state * t > t) {
                state -= t * p - (state >>> (state & 0x1f));
                h = p + ((t ^ cu) - (state + p));
            } else {
                h = p ^ Integer.rotateLeft(p, seed & 0x1f) - (state >>> (p & 0x1f));
            }
            // The raw character code is added after the branch, so the next element's t depends on
            // every earlier character.
            state += cu;
            q = t ^ t + state;
            for (int k = 3; k > 0; k--) {
                if (h + state > q) {
                    q -= Integer.rotateRight(h, q & 0x1f) ^ (seed + q) * 41;
                } else {
                    h ^= h - q ^ (state ^ k);
                }
            }
            p = h ^ (Integer.reverse(cu) ^ q) - (q >>> (cu & 0x1f));
            buf.append(cu);
            boolean cut = ((Integer.rotateLeft(p, 30) - q ^ state) & 5) == 0;
            if (cut) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix from 0 to 1f taken from
     * the running state. The same string at different positions can get different suffixes:
     * ["a","a"] yields either one key with count 2 or two keys with count 1. Different pairs can
     * also meet, as "a" with suffix "1c" and "a1" with suffix "c".
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int state = seed;
        int p = 780857912;
        int q = Integer.reverseBytes(state) ^ 0x2e8af238;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> histo = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            // "".hashCode() is 0, and null also maps to 0 with an empty text part, so null and ""
            // give the same key whenever their suffixes match.
            int h = (k == null ? 0 : k.hashCode());
            int t = (state ^ (p + seed) * 899) + (Integer.highestOneBit(seed) ^ q);
            q += ((p | t) ^ p & 0x2e6) - (h + t) * 405;
            int w;
            // (t | t) ^ t & 0x4b is t with the bits of 0x4b cleared. That is never larger than t
            // and equals it exactly when t has none of those bits set, so only then does the first
            // branch run.
            if (((t | t) ^ t & 0x4b) >= t) {
                w = p ^ ((t | seed) ^ t & 0x103) - Integer.rotateLeft(q, seed & 0x1f);
            } else {
                // p ^ p is 0, so this reduces to p ^ (seed + p).
                w = p ^ (p ^ p) + (seed + p);
            }
            p = (w + q) * 969 - (q ^ t);
            state = t ^ ((q | q) ^ q & 0x38e) + (t + p) * 615;

            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 12) - q ^ state) & 0x1f);
            Integer prev = histo.get(key);
            // The first occurrence stores 1; later ones increment, keeping the key's first-seen
            // position in the LinkedHashMap.
            histo.put(key, (prev == null ? 1 : prev + 1));
        }
        return histo;
    }

    /**
     * Sorts up to 32 values into buckets 0..13 chosen by the running state. Only buckets that
     * receive values appear, in order of first use. Each list stores v ^ q, not v itself, so a
     * stored 0 means v equalled that step's q.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        final int BUCKETS = 14;
        int state = seed;
        int p = 780858315;
        int q = Integer.reverse(state) ^ 0x2e8af3cb;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int k = 0; k < 2; k++) {
                p += ((state | v) ^ state & 0x230) + (p << (v & 0x1f));
                state += state - q + (q >> (q & 0x1f));
            }
            int t = q + Integer.rotateLeft(state, q & 0x1f);
            q = t ^ (p ^ t);
            state ^= Integer.rotateRight(state, q & 0x1f);
            p = p + q - (Integer.highestOneBit(v) ^ state);

            // Clearing the sign bit before % keeps the index in 0..13; a negative int % 14 would
            // give a negative bucket.
            int bucket = ((Integer.rotateLeft(p, 15) ^ state ^ q) & 0x7fffffff) % BUCKETS;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Visits the inputs from last to first and uses 13 buckets. The stored values are again XORed
     * with that step's q.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] xs) {
        final int BUCKETS = 13;
        int state = seed;
        int p = 780857653;
        int q = Integer.reverse(state) ^ 0x2e8af135;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            // The selector is masked to 0..3, so one of the four numbered arms runs.
            switch ((q + seed) * 257 & 3) {
                case 0: p -= q * q + (p + seed);                                           break;
                case 1: state += p * p + (q ^ seed);                                       break;
                // q - q is 0, so p becomes p ^ (state - p).
                case 2: p ^= state - p - (q - q);                                          break;
                case 3: p += ((state | seed) ^ state & 0xc6) - (p >>> (seed & 0x1f));     break;
                default: p ^= state - v;
            }
            int t;
            // The second branch runs only when v equals q - seed in int arithmetic.
            if (q - seed != v) {
                int sum = p + v;
                t = sum - ((p << (p & 0x1f)) - (sum + sum));
            } else {
                t = q + q * v;
            }
            int w = t ^ seed;
            int m = t + (Integer.bitCount(seed) ^ t ^ w);
            q = (m & 0x2a8 ^ (m | v)) - (p ^ p);
            int r = Integer.rotateRight(q, p & 0x1f) ^ state - v;
            p = r - ((r + v) * 449 + Integer.rotateRight(r, r & 0x1f));
            state -= q ^ q;
            // Same non-negative masking as bucketByHash, giving buckets 0..12.
            int bucket = ((Integer.rotateLeft(p, 1) ^ state ^ q) & 0x7fffffff) % BUCKETS;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * The start value depends on aSalt ^ seed, so salts that give the same XOR produce the same
     * hash. Characters are read from the last one of the capped prefix back to the first; an empty
     * or null string returns a value built from the start state alone.
     */
    public int hashString(String s, int aSalt) {
        int h = aSalt ^ seed;
        int r = 780858453;
        int q = Integer.reverse(h) ^ 0x2e8af455;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The first branch is the common path; the second runs only when h ^ q is exactly 28.
            if ((h ^ q) != 28) {
                int shift = r & 0x1f;
                q = q + ((r >> shift) - (q >> shift)) ^ h * r - (c + r);
            } else {
                h += q + r;
            }

            r = Integer.rotateLeft(h, q & 0x1f) + (h << (r & 0x1f));
            int w = r - seed ^ Integer.rotateRight(h, seed & 0x1f);

            for (int k = 2; k > 0; k--) {
                int t;
                // r * r may wrap, so the branch follows the wrapped product and not the true
                // square.
                if (r * r <= r) {
                    t = r >> (seed & 0x1f);
                } else {
                    r = Integer.rotateLeft(q, w & 0x1f);
                    t = w * k;
                }
                r += t;
            }
            h = w - ((q + q) * 761 + w * w);
        }
        // Addition binds before XOR, so the result is (rotateLeft(r, 10) + q) ^ h.
        return Integer.rotateLeft(r, 10) + q ^ h;
    }

    /**
     * Combines up to 32 longs into one long. The upper half comes from the mixed state and the
     * lower half is the final p.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int p = 780857668;
        int q = Integer.reverse(state) ^ 0x2e8af144;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // x ^ x >>> 32 puts the high word XOR the low word in the low 32 bits, and the int
            // cast keeps them, so both halves of each long count. The left shift of state drops
            // its old high bits.
            state = (state << (p & 0x1f)) ^ (int) (x ^ x >>> 32);
            for (int k = 0; k < 2; k++) {
                int t = q - p - state * q;
                p = t & 0x12e ^ (seed | t);
            }
            p -= (seed | p) ^ p & 0x364;
            q -= p >>> (q & 0x1f);
            for (int k = 0; k < 4; k++) {
                // After the first pass q equals q | state with the bits of state & 0x50 cleared;
                // repeating the step leaves that value unchanged.
                q = (q | state) ^ state & 0x50;
            }
        }
        // Masking p with 0xffffffffL keeps it from sign-extending into the upper half: p = -1 adds
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(p, 28) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Same key layout as prefixMapKeys, but the suffix is mixed from the key's hashCode, so the
     * key text affects the suffix as well as the entry's position.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int p = 780858342;
        int q = Integer.reverse(state) ^ 0x2e8af3e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // (p | p) ^ p & 0x2f9 is p with the bits of 0x2f9 cleared.
            int b = ((p | p) ^ p & 0x2f9) - (state ^ p);
            int c = p - ((Integer.reverseBytes(b) ^ b) - (Integer.highestOneBit(h) ^ p));
            for (int i = 0; i < 4; i++) {
                int t = q - (q ^ h);
                q = t + ((t | b) ^ t & 0xd ^ ((b | c) ^ b & 0x260));
            }
            int sum = c + b;
            p = sum * 159 ^ sum * 335;
            q -= b * p;
            // state is rebuilt from q alone, shifted by the low five bits of the key's hash, which
            // ties the next entry's suffix to this key.
            state = q >> (h & 0x1f);

            String composed = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 12) - q ^ state);
            out.put(composed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output per input. Earlier elements change p, q and state, so an element's
     * output depends on everything before it.
     */
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int p = 780858475;
        int q = Integer.reverse(state) ^ 0x2e8af46b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            p += q * state + (q << (v & 0x1f));
            int w = (q + state) * 387;
            // Addition binds before &, so the arm is chosen by the low two bits of state + w.
            switch (state + w & 3) {
                case 0: p += w * state ^ p - state;                                   break;
                case 1: w += Integer.rotateLeft(w, state & 0x1f) - (v + w) * 747;    break;
                case 2: p += (state >>> (p & 0x1f)) + (state + state) * 445;         break;
                default: w += p >>> (state & 0x1f) ^ w >>> (p & 0x1f);               break;
            }
            state = (state + p) * 683;
            q = w - ((p >>> (state & 0x1f)) + (state >>> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(p, 21) + q ^ state;
        }
        return out;
    }

    /**
     * The mixed values, not the inputs, are sorted and returned. Example: mixed values [5, -2, 9]
     * give [-2, 5, 9], or [9, 5, -2] with desc set.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int p = 780858000;
        int q = Integer.bitCount(seed) ^ 0x2e8af290;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // This reads p - ((p + q) ^ (q >>> (seed & 0x1f))).
            int t = p - (p + q ^ q >>> (seed & 0x1f));
            int w = v + t;
            for (int k = 0; k < 3; k++) {
                int r = q ^ t >>> (q & 0x1f);
                q = r - ((r >>> (k & 0x1f)) + (seed + r) * 371);
            }
            int m = t - (q << (seed & 0x1f));
            p = m - (seed + w - (q >>> (m & 0x1f)));
            out[i] = w ^ Integer.rotateLeft(p, 6) ^ q;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Only a strictly better value moves best, so the first of equal values stays put;
                // a swap when best == i leaves the array unchanged.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Splits by hash, not by whitespace. It walks the capped prefix forwards and closes a part
     * when the low two bits of the mixed value are zero, so joining the parts gives the first 64
     * characters back. A null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int p = 780857893;
        int q = Integer.reverse(state) ^ 0x2e8af225;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = state ^ state >> (state & 0x1f);
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(p) ^ q) < p) {
                    t -= q ^ p ^ (p + q) * 175;
                } else {
                    p -= p * q;
                }
            }
            int w = q + (q + t) * 729;
            state = t ^ w ^ p >> (seed & 0x1f);
            q = w + (Integer.rotateLeft(w, seed & 0x1f) - ((w | state) ^ w & 0x14a));

            buf.append(c);
            int slice = ((Integer.rotateLeft(p, 7) - q ^ state) & 3);
            // The character is appended before the test, so every part has at least one character.
            if (slice == 0) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Uses the same scaling formula as mixDoubles: the sign is kept and the divisor is at least 1.
     * Only the low 32 bits of each element's bit pattern feed the state.
     */
    public double[] scrambleDoubles(double[] arr) {
        int state = seed;
        int p = 780858396;
        int q = Integer.reverseBytes(state) ^ 0x2e8af41c;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            p *= state;
            int shift = p & 0x1f;
            int t = q - ((state >> shift) - (q >> (v & 0x1f)));
            // (p | p) ^ p & 0x1e0 is p with the bits of 0x1e0 cleared.
            q = t - ((Integer.reverseBytes(t) ^ t) - ((p | p) ^ p & 0x1e0));
            // p ^ p is 0, so the first branch runs when q <= 0.
            if ((p ^ p) >= q) {
                p -= v + p + state * q;
                state ^= Integer.reverseBytes(seed) ^ p ^ seed + q;
            } else {
                q -= state >>> shift;
            }

            double ratio = ((Integer.rotateLeft(p, 23) ^ state ^ q) & 0x7f) + 1.0;
            out[i] = arr[i] * ratio / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds the longs from last to first into one long. Only the upper 32 bits come from the mixed
     * state; the lower half is the fixed value 780857803.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int p = Integer.reverse(state) ^ 0x2e8af1cb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // XORing the high and low words and casting to int folds all 64 bits of x into h.
            int h = (int) (x ^ x >>> 32);

            int t = p - (Integer.reverse(h) ^ 0x2e8af1cb);
            int u = t - ((t << (state & 0x1f)) - (t - 780857803)) - (0x2e8af1cb ^ h);
            int w = u ^ (state << (u & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                // For a positive seed this holds only when w - seed wraps past Integer.MIN_VALUE.
                if (w - seed > w) {
                    w -= (Integer.reverse(780857803) ^ w) - ((state | h) ^ state & 0x2a3);
                } else {
                    w = 780857803 >>> (seed & 0x1f);
                }
            }
            int m = (seed | w) ^ w & 0x3c3;
            p = w - (Integer.rotateLeft(780857803, h & 0x1f) ^ m);

            for (int k = 0; k < 4; k++) {
                state ^= (state + state) * 945 <= 780857803
                        ? seed + state - Integer.rotateLeft(p, state & 0x1f)
                        : state + 780857803 ^ (Integer.reverse(seed) ^ p);
            }
        }
        return (long) (Integer.rotateLeft(780857803, 27) - p ^ state) << 32 ^ 780857803 & 0xffffffffL;
    }

    /**
     * A closed-form mix of one int with seed and a few fixed passes; equal x with equal seed
     * always gives the same result.
     */
    public int foldInt(int x) {
        int a = Integer.bitCount(seed ^ x) ^ 0x2e8af270;
        int ro = a - x;
        for (int i = 3; i > 0; i--) {
            // Integer.reverseBytes(i) moves i into the top byte, so the test compares (i << 24) ^
            // a with 3 for i = 3, 2, 1.
            ro += (Integer.reverseBytes(i) ^ a) == 3 ? x : Integer.rotateRight(a, (a & 0x1f));
        }
        int t = ro - (a - a + (a - 780857968));
        int w = t - (x + t - Integer.rotateRight(780857968, seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            a ^= (a + a) * 721 + (a + w);
            // w -= w + w sets w to -w, so three passes leave w negated once, with int wraparound.
            w -= w + w;
        }
        return Integer.rotateLeft(780857968 - (w + 780857968 ^ w >>> (a & 0x1f)), 24) + a ^ w;
    }

    /**
     * Mixes x with seed through two fixed loops; branches depend only on x and seed.
     */
    public int finalizeInt(int x) {
        int m = seed ^ x;
        int p = 780858358;
        int q = Integer.reverse(m) ^ 0x2e8af3f6;
        int r = m ^ Integer.rotateLeft(780858358, x & 0x1f);
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(q, r & 0x1f) != p) {
                p ^= r ^ q;
            } else {
                r ^= Integer.rotateLeft(r, p & 0x1f);
            }
        }
        int w = r ^ (seed + q) * 761;
        for (int k = 0; k < 3; k++) {
            q ^= p * w;
        }
        int t = Integer.rotateLeft(q, w & 0x1f) - w * w;
        // w ^ w is 0, so the inner term reduces to p - ((p | q) ^ p & 0xd7) before the XOR with q.
        return Integer.rotateLeft(x + w - (p - ((w ^ w) + ((p | q) ^ p & 0xd7)) ^ q), 9) + q ^ t;
    }

    /**
     * Returns running XOR values: out[i] is the XOR of the 64-bit words built for elements 0..i.
     * So out[i] ^ out[i - 1] gives element i's own word, and out[0] is its word alone.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n];
        int p = 780857713;
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // This expands to state = seed - (seed + state) * 381, so the old state enters only
            // through the product.
            state -= state - seed + (seed + state) * 381;
            state ^= x;
            int rot = Integer.rotateRight(p, p & 0x1f);
            int h = rot ^ Integer.reverse(rot);
            if (h + h <= p) {
                p = p - (p ^ state) ^ h * state;
            } else {
                h += (h + state) * 705 - (p ^ state);
            }
            // p's low word is masked so its sign does not spread into the upper 32 bits, which
            // come from the mixed value.
            run ^= (long) (h ^ (Integer.rotateLeft(p, 22) ^ state)) << 32 ^ p & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * r ^ r cancels, so a starts as Integer.highestOneBit(seed ^ x); every later step is fixed
     * arithmetic on that, x and seed.
     */
    public int mixSingle(int x) {
        int m = seed ^ x;
        int r = Integer.reverseBytes(m) ^ 0x2e8af408;
        int a = Integer.highestOneBit(m) ^ r ^ r;
        int ro = a | x;
        int t = (a & 0x2e2 ^ ro) - 780858376 ^ a << (seed & 0x1f);
        // The product wraps, so which branch runs depends on the wrapped value and not on the real
        // size of t.
        if (t * 780858376 < a) {
            t = Integer.rotateRight(t - (Integer.bitCount(x) ^ t), a & 0x1f);
        } else {
            a -= Integer.rotateRight(a, seed & 0x1f) ^ (ro ^ a & 0x2ab);
        }
        int w = t * seed ^ a + seed ^ 0x2e8af408;
        int u = a + Integer.rotateLeft(t, seed & 0x1f);
        Integer.lowestOneBit(t);
        for (int i = 0; i < 3; i++) {
            w += u - t + (u + u);
        }
        return Integer.rotateLeft(w, 10) - u ^ t;
    }

    // ---------- bytes ----------
    public byte[] scrambleBytes(byte[] src, int salt) {
        // The salt is combined with seed by XOR, so salt and seed values with the same XOR give
        // the same output.
        int m = salt ^ seed;
        int p = 780857694;
        int q = Integer.bitCount(m) ^ 0x2e8af15e;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];

            for (int k = 0; k < 4; k++) {
                // b is a signed byte, so values 0x80..0xFF count as negatives here.
                m = m + q + (q ^ b);
                p -= (seed | m) ^ m & 0x2b0;
            }
            m = m ^ (seed * m ^ (Integer.reverseBytes(b) ^ m)) ^ (p ^ q);

            // q * q can wrap negative, so the first branch can run even for negative bytes.
            if (q * q <= b) {
                int shift = p & 0x1f;
                q = (q + (Integer.rotateLeft(q, shift) ^ Integer.rotateLeft(m, q & 0x1f)) >> shift) - m * m;
            } else {
                p += (m + q) * 687;
            }

            int t = q ^ p;
            p ^= t ^ t;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 13) - q ^ m);
        }
        return out;
    }

    // ---------- misc helpers ----------
    public Map<Integer, List<Integer>> bucketByMod(int[] xs) {
        // Buckets are 0..11; inputs are read from last to first, and each list stores x ^ q.
        final int M = 12;
        int state = seed;
        int p = 780857960;
        int q = Integer.reverseBytes(state) ^ 0x2e8af268;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];

            for (int k = 2; k > 0; k--) {
                state ^= Integer.bitCount(q) ^ p;
                q ^= state - k;
            }

            // q ^ q is 0, so t is simply q.
            int t = q + (q ^ q);
            p = Integer.rotateRight(t, t & 0x1f);
            q = t - (p + x) * 633;

            // Clearing the sign bit first keeps % M in 0..11.
            int bucket = ((Integer.rotateLeft(p, 1) + q ^ state) & 0x7fffffff) % M;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ q);
        }
        return map;
    }

    public int mixWithMixer(int x) {
        // A new IntHasher is made on every call, and its mixInt result, not x, drives the rest of
        // the mix.
        int m = new IntHasher().mixInt(x);
        int a = seed ^ m;
        int p = 780857551;
        int b = 780857551 - ((Integer.reverseBytes(a) ^ 0x2e8af0cf) - Integer.rotateRight(a, a & 0x1f));
        for (int i = 0; i < 3; i++) {
            a ^= (p | m) ^ p & 0x2b2 ^ (a + p) * 671;
            p = p + a + (b << (b & 0x1f));
        }
        int t = (a ^ seed) + Integer.rotateRight(b, m & 0x1f);
        return Integer.rotateLeft(p, 16) + b ^ t;
    }

    public int combineInts(int h1, int h2) {
        // z is symmetric in h1 and h2, but later steps use h1 alone, so swapping the arguments
        // usually changes the result.
        int z = h2 ^ h1 ^ seed;
        int u = Integer.bitCount(z) ^ 0x2e8af0c2;
        Integer.rotateLeft(780857538, u & 0x1f);
        Integer.rotateLeft(780857538, seed & 0x1f);

        // XORing by the same z + z three times equals doing it once.
        for (int i = 0; i < 3; i++) u ^= z + z;
        int t = u + 780857538 + ((u | 0x2e8af0c2) ^ u & 0x34f) - (780857538 - h1);
        int v = Integer.bitCount(u) ^ t;
        int w = t - h1 ^ 0x2e8af0c2;
        int r = t - (Integer.reverse(v) ^ w ^ seed + v);

        return Integer.rotateLeft(w, 13) ^ r ^ v;
    }

    /**
     * Returns running XOR words like cumulativeLongs, so out[i] ^ out[i - 1] gives element i's own
     * 64-bit word.
     */
    public long[] hashLongs(int[] xs) {
        int state = seed;
        int p = 780857943;
        int q = Integer.bitCount(state) ^ 0x2e8af257;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int r = state - (p - x - q * state);
            for (int k = 0; k < 2; k++) {
                // p & 0x2a4 ^ (p | p) is p with the bits of 0x2a4 cleared, applied after the
                // rotate by r.
                p = Integer.rotateLeft(p, r & 0x1f) - (p & 0x2a4 ^ (p | p));
                q ^= r + q + ((p | p) ^ p & 0x293);
            }
            int t = q ^ q * x - (p + q) * 941;
            state = r + ((r + seed) * 293 ^ ((t | x) ^ t & 0x38d));
            p ^= state >> (x & 0x1f);
            q = t * state ^ (Integer.lowestOneBit(seed) ^ state);
            run ^= (long) (Integer.rotateLeft(p, 20) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Counts strings under trimmed text plus a hex suffix 0..1f, as countHashes does; null and ""
     * share the empty text part and the same hash 0.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int p = 780857986;
        int q = Integer.reverse(state) ^ 0x2e8af282;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> histo = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int h = (k == null ? 0 : k.hashCode());

            int u = p - (q >> (seed & 0x1f));
            int w = q - (seed * u ^ (u ^ q));
            // w + w is even, so the first branch runs whenever state is odd.
            if (w + w != state) {
                state -= (w | w) ^ w & 0x112;
                w += Integer.bitCount(u) ^ state;
            } else {
                state -= Integer.rotateRight(u, h & 0x1f);
            }

            int r = u - (h ^ w);

            for (int t = 0; t < 4; t++) {
                state = state + (Integer.rotateRight(state, r & 0x1f) ^ (Integer.lowestOneBit(state) ^ state))
                        - ((r | w) ^ r & 6);
            }

            q = w - (r << (w & 0x1f));
            p = r ^ (Integer.highestOneBit(seed) ^ q) + ((r | r) ^ r & 0x286);

            // Two strings whose trimmed text and suffix together spell the same key are counted
            // under one entry.
            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 8) ^ state ^ q) & 0x1f);
            Integer prev = histo.get(key);
            histo.put(key, (prev == null ? 1 : prev + 1));
        }
        return histo;
    }

    /**
     * Produces one output per element. The input v reaches the state only through shift amounts
     * and the subtraction in r.
     */
    public int[] scrambleIntArray(int[] xs) {
        int state = seed;
        int p = 780858301;
        int q = Integer.reverse(state) ^ 0x2e8af3bd;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int u = q + (q - seed);
            state = state - (q ^ q) ^ ((p | p) ^ p & 0x121) + p;
            int w = (state << (p + (state ^ u) & 0x1f)) + (state + seed) * 311;
            // Only the low five bits of v pick the shift, so v changes w by that shift and by
            // nothing else in this step.
            int r = w - (w << (v & 0x1f) ^ state >>> (seed & 0x1f));
            p = r ^ (Integer.highestOneBit(r) ^ r ^ u << (r & 0x1f));
            int t = u ^ (p ^ state);
            q = t - (Integer.reverseBytes(t) ^ t);

            out[i] = Integer.rotateLeft(p, 3) + q ^ state;
        }
        return out;
    }

    // ---------- pair fingerprint via gcd ----------
    public long pairHash(int a, int b) {
        // Four values derived from r and w; each is added to w and XORed into r below.
        int[] round = new int[4];
        int n = a ^ b ^ seed;
        int q = Integer.reverseBytes(n) ^ 0x2e8af425;
        // u depends only on n = a ^ b ^ seed, so swapping a and b gives the same u and w.
        int u = q - (Integer.rotateLeft(q, q & 0x1f) + (q ^ n));
        int w = 780858405 - (n - 780858405);
        int r = n + (u - w);
        round[0] = seed + r;
        round[1] = (r | r) ^ r & 0x1e8;
        round[2] = Integer.rotateLeft(r, a & 0x1f);
        round[3] = (w | u) ^ w & 0xe5;

        // Every round entry is computed before this loop, so the loop folds fixed values into r
        // and does not feed on its own updates.
        for (int i = 0; i < 4; i++) r ^= round[i] + w;
        int t = u ^ r - seed;

        // Euclid's gcd of the two widened inputs
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding at
        // least 1 makes both operands at least 1, so the gcd loop ends with x >= 1. Example: x =
        // 12, y = 18 gives (18, 12), (12, 6), (6, 0), so x = 6.
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended when XORed with the long, so a negative value flips
        // the upper 32 bits of the gcd.
        return x ^ (r ^ Integer.rotateLeft(w, 23) ^ t);
    }

    // ---------- numeric “pseudo-expansion” ----------
    public long[] expandLongs(int[] xs) {
        // Returns running XOR words: out[i] ^ out[i - 1] gives element i's own word.
        int state = seed;
        int p = 780858424;
        int q = Integer.bitCount(state) ^ 0x2e8af438;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        long run = 0;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            q -= Integer.rotateLeft(p, state & 0x1f);
            state += (x | p) ^ p & 0x23c;
            p += Integer.lowestOneBit(q) ^ q ^ p + state;
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateRight(q, state & 0x1f);
                q ^= Integer.rotateLeft(state, p & 0x1f) ^ Integer.rotateRight(q, seed & 0x1f);
            }
            run ^= (long) (Integer.rotateLeft(p, 5) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // ---------- byte scramble (keyed) ----------
    public byte[] scrambleBytesKeyed(byte[] data, int key2) {
        // key2 is XORed with seed, so equal key2 ^ seed values give equal output bytes.
        int c = key2 ^ seed;
        int p = 780857618;
        int q = Integer.reverse(c) ^ 0x2e8af112;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            q = q + (c + q ^ (Integer.reverse(q) ^ c)) + ((c ^ b) - (c << (p & 0x1f)));
            c -= p + q;
            // The test compares p, with the bits of 0x19c cleared from seed | p, against 12, and
            // it is rechecked per byte as p changes.
            if (((seed | p) ^ p & 0x19c) >= 12) {
                c = p * b + ((q | p) ^ q & 0x1e1);
                p ^= (q + q) * 309 ^ (Integer.lowestOneBit(c) ^ c);
            } else {
                q += q >>> (c & 0x1f);
            }
            int t = p + (b * c ^ q + c);
            p = t - (c - t - (Integer.bitCount(c) ^ c));

            // Only the low 8 bits of the mixed value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(p, 14) + q ^ c);
        }
        return out;
    }

    public Map<String, String> digestMapKeys(Map<String, String> in, String prefix) {
        // The suffix mixes the key's hashCode with p and q carried over from earlier entries, so
        // one key can get a different suffix at another position.
        int p = 780857646;
        int q = Integer.reverse(seed) ^ 0x2e8af12e;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int shift = q & 0x1f;
            int l = q + q - (p >> shift);
            int y = p ^ ((seed | q) ^ q & 0x14c) + (Integer.reverseBytes(l) ^ p);
            int m = l + q;
            int w = y ^ Integer.rotateRight(q, shift) + m;

            for (int i = 0; i < 2; i++) {
                // The second pass uses the w left by the first, so the two passes differ.
                w = (l >> (w & 0x1f)) + (l >>> shift);
            }
            switch (w + w & 3) {
                case 0: q ^= l * h - (q >>> (h & 0x1f));  break;
                case 1: q = w * l;                        break;
                case 2: l -= (seed ^ w) - w * w;          break;
                case 3: w ^= q + h + m;                   break;
                default: q ^= w << shift;
            }

            // Shifting by the low five bits of w ties the next entry's state to this key's hash
            // and w.
            p = w ^ (h ^ w ^ l << (w & 0x1f));
            int tail = l + seed;
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 8) + q ^ tail);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- count occurrences by “token” hash key ----------
    public Map<String, Integer> countHashedStrings(String[] arr) {
        // Same keying as countHashes: trimmed text plus a hex suffix 0..1f, with null counted as
        // empty text.
        int state = seed;
        int p = 780857720;
        int q = Integer.reverse(state) ^ 0x2e8af178;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> histo = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int h = (k == null ? 0 : k.hashCode());

            int u = (p | h) ^ p & 0x1af;
            int w = state ^ (u ^ state * seed);
            int r = q ^ w << (q & 0x1f);
            p += p - w ^ (h ^ r);
            state = (p << (seed & 0x1f)) - (p >>> (seed & 0x1f));
            q = Integer.rotateRight(p, r & 0x1f) + ((state | state) ^ state & 0x18d);
            for (int t = 4; t > 0; t--) {
                // The second branch runs only when seed * p equals the loop counter exactly.
                if (seed * p != t) {
                    p ^= (q | q) ^ q & 0x20f ^ ((q | p) ^ q & 0x2ec);
                } else {
                    state -= (p + p) * 181 ^ Integer.rotateRight(p, q & 0x1f);
                }
            }

            String key = (k == null ? "" : k.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(p, 30) - q ^ state) & 0x1f
            );
            Integer prev = histo.get(key);
            histo.put(key, (prev == null ? 1 : prev + 1));
        }
        return histo;
    }

    // ---------- matrix “digest” ----------
    public long hashMatrix(int[][] m) {
        // Mixes at most the first 16 rows and 16 columns of each row; null rows are skipped, and a
        // null or empty matrix returns the start state packed into a long.
        int state = seed;
        int p = 780858147;
        int q = Integer.bitCount(state) ^ 0x2e8af323;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the same element as row[j].
                int val = m[i][j];

                q ^= p - seed ^ state + val;
                int t = state + ((state >> (q & 0x1f)) - (state + seed));
                int u = q + seed + (t >> (seed & 0x1f));
                state = t ^ u;
                int w = u + ((state | val) ^ state & 0x2d3);
                // For a negative state with a non-zero shift the unsigned shift gives a
                // non-negative value, so that case takes the first branch; otherwise the branch
                // depends on whether shifting lowers state.
                if (state >>> (seed & 0x1f) >= state) {
                    p = (w ^ w - val) - (state + val - (state >>> (val & 0x1f)));
                } else {
                    p = w ^ ((state | q) ^ state & 0x1f3);
                }
            }
        }
        // p is masked before the XOR so only its low word fills the lower half.
        return (long) (Integer.rotateLeft(p, 10) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    // ---------- scramble + sort ----------
    public int[] sortScrambled(int[] xs, boolean desc) {
        // The returned array holds the mixed values in sorted order, not the inputs.
        int state = seed;
        int p = 780858087;
        int q = Integer.bitCount(state) ^ 0x2e8af2e7;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] tmp = new int[n];

        // pass 1: tiny stateful scramble
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int k = 0; k < 3; k++) {
                // p ^ p is 0, so each pass lowers q by 2 * p, or 6 * p over the three passes.
                q -= p + p + (p ^ p);
                state -= state - q ^ (p ^ q);
            }
            int u = p ^ q * q - (seed + q) * 837;

            for (int k = 0; k < 2; k++) {
                // u and the shift do not change here, so state rises by 2 * (u >>> (seed & 0x1f)).
                state += u >>> (seed & 0x1f);
            }
            int w = u ^ u - seed;
            q = (Integer.reverse(q) ^ state) - (Integer.reverseBytes(w) ^ w) ^ (state ^ state);
            // Only the low five bits of x pick the rotate, so that is the only way the input
            // affects p.
            p = w ^ Integer.rotateLeft(q, x & 0x1f);

            tmp[i] = Integer.rotateLeft(p, 25) + q ^ state;
        }

        // final: insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int pivot = tmp[i], j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order.
            while (j >= 0 && (desc ? tmp[j] < pivot : tmp[j] > pivot)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = pivot;
        }
        return tmp;
    }

    // ---------- mix two hashes ----------
    public int combineHash(int h1, int h2) {
        // The arguments meet here by XOR, but t also uses h1 alone, so swapping h1 and h2 usually
        // changes the result.
        int u = h2 ^ h1 ^ seed;
        int t = (Integer.bitCount(u) ^ 0x2e8af0df)
                + (Integer.rotateRight(780857567, 31) + Integer.rotateRight(780857567, h1 & 0x1f));
        int v = Integer.rotateLeft(u, seed & 0x1f);
        int w = 780857567 + (780857567 << (t & 0x1f));

        for (int k = 0; k < 1; k++) {
            if ((Integer.highestOneBit(w) ^ w) >= k) {
                t += ((t | t) ^ t & 0x35) + Integer.rotateRight(v, v & 0x1f);
            } else {
                int m = t | k;
                v -= m ^ t & 0x274 ^ (t & 0x14c ^ m);
            }
        }
        int r = t - (w - seed - t * v);
        // w ^ w is 0, so y = w + (w >> (w & 0x1f)).
        int y = w - ((w ^ w) - (w >> (w & 0x1f)));
        int z = v + (y ^ r);
        return z ^ Integer.rotateLeft(y - (r >> (z & 0x1f)), 28) ^ r;
    }

    // ---------- doubles (mix) ----------
    public double[] mixDoubleValues(double[] a) {
        // Same scaling formula as mixDoubles; each element's low 32 bits steer p, q and state.
        int state = seed;
        int p = 780858304;
        int q = Integer.reverse(state) ^ 0x2e8af3c0;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);

            p = p - (q ^ state) ^ Integer.rotateLeft(q, state & 0x1f);
            q ^= (state + p) * 483;
            state ^= (Integer.bitCount(v) ^ q) + (state >> (v & 0x1f));

            // The selector is masked to 0..3; the default arm handles 3.
            switch (Integer.rotateLeft(p, state & 0x1f) & 3) {
                case 0: p += p - q - state * q;      break;
                case 1: p ^= (seed + q) * 53;        break;
                case 2: q += (p | q) ^ p & 0xbf;     break;
                default: q += v ^ p;                 break;
            }
            double ratio = ((Integer.rotateLeft(p, 18) ^ state ^ q) & 0x7f) + 1.0;
            out[i] = a[i] * ratio / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    public double[] scrambleDoubleList(double[] in) {
        // Only the scaling step reads the elements.
        int state = seed;
        int p = 780858232;
        int q = Integer.bitCount(state) ^ 0x2e8af378;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);

            state ^= p + state;
            p += ((state | state) ^ state & 0x28) + (p + p) * 649;

            for (int k = 0; k < 4; k++) {
                state ^= seed ^ q ^ ((state | q) ^ state & 0x10c);
            }
            q ^= state + state;

            // p, q and state depend only on seed and the position, so each out[i] is in[i] times a
            // factor that is fixed for that index.
            double ratio = ((Integer.rotateLeft(p, 13) - q ^ state) & 0x7f) + 1.0;
            out[i] = in[i] * ratio / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    public double[] scrambleDoubleBits(double[] in) {
        // Same scaling formula as mixDoubles, with q as the divisor.
        int state = seed;
        int p = 780858403;
        int q = Integer.reverse(state) ^ 0x2e8af423;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            int u = state - (state >>> (state & 0x1f));
            for (int k = 0; k < 2; k++) {
                // (u + p) * 53 may wrap, so the branch depends on the wrapped product being below
                // k.
                if ((u + p) * 53 < k) {
                    p += (u + bits) * 547 - (u ^ q);
                } else {
                    u -= seed * q;
                }
            }
            q -= seed + q + (Integer.bitCount(p) ^ p);
            int shift = p & 0x1f;
            int t = q * u - (u >>> shift);
            state = t - ((t ^ t) - Integer.rotateRight(t, shift));

            double ratio = ((Integer.rotateLeft(p, 11) ^ state ^ q) & 0x7f) + 1.0;
            out[i] = in[i] * ratio / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // ---------- forward chunking ----------
    public List<String> splitLines(String s) {
        // Splits by hash, not at newline characters, which are handled like any other character.
        // It walks forwards and closes a part when bit 2 of the mixed value is zero, so joining
        // the parts gives the first 64 characters.
        int state = seed;
        int p = 780857521;
        int q = Integer.reverse(state) ^ 0x2e8af0b1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c0 = s.charAt(i);
            int h = (q + state) * 647;
            Integer.highestOneBit(seed);
            int t = h ^ state;
            Integer.rotateLeft(state, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                p ^= state >> (p & 0x1f) ^ t;
            }
            q = (h + seed) * 711 ^ state - h;
            for (int k = 0; k < 4; k++) {
                state += ((q | c0) ^ q & 0x1bc) - (Integer.lowestOneBit(c0) ^ state);
                // Each pass replaces p with state shifted left by p's own low five bits, so the
                // previous p matters only through that shift amount.
                p = state << (p & 0x1f);
            }
            state ^= ((q | p) ^ q & 0x2cc) - (p + p);
            cur.append(c0);
            boolean brk = ((Integer.rotateLeft(p, 15) + q ^ state) & 4) == 0;
            if (brk) { lines.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines;
    }

    // ---------- int seed mixing ----------
    public int mixSeed(int x) {
        // A closed-form mix with no loop; r depends only on seed, so it is the same for every x
        // under one seed.
        int z = x ^ seed;
        int p = (Integer.reverse(z) ^ 0x2e8af3b8) + (z ^ 0x2e8af3b8);
        int r = 780858296 + (seed + 780858296) * 7;
        int t = z ^ z * r;

        return t + (r + t ^ (Integer.reverse(r) ^ r)) ^ Integer.rotateLeft(r, 12) + p * r;
    }

    public int[] scrambleCopy(int[] src) {
        // dst holds mixed values, not copies of src.
        int state = seed;
        int p = 780858085;
        int q = Integer.reverse(state) ^ 0x2e8af2e5;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                p = Integer.rotateRight(q, seed & 0x1f);
            }
            int h = p + (state + p) * 599;
            // The input reaches the state only through this shift amount, so two inputs with equal
            // low five bits (3 and 35, say) give the same output after the same history.
            state -= h >>> (v & 0x1f);
            p = h - ((q ^ state) + (q ^ h));

            dst[i] = Integer.rotateLeft(p, 4) ^ state ^ q;
        }
        return dst;
    }

    public double[] spreadDoubles(double[] in) {
        // Same scaling formula as mixDoubles, but p, not q, is the divisor.
        int state = seed;
        int p = Integer.reverse(state) ^ 0x2e8af2a1;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            int t = state ^ ((state | p) ^ state & 0x121) - (Integer.highestOneBit(p) ^ state);
            int u = t + ((t | bits) ^ t & 0xa0);
            // The condition reads only p, which the previous element set; the first branch's
            // difference is shifted right by one as unsigned before 780858017 << (bits & 0x1f) is
            // added.
            state = ((Integer.reverse(p) ^ 0x2e8af2a1) > 780858017
                    ? u - ((Integer.reverseBytes(bits) ^ 0x2e8af2a1) + u * bits) >>> 1
                    : u + (((u | u) ^ u & 0x2ec) + (0x2e8af2a1 ^ bits))) + (780858017 << (bits & 0x1f));
            p = (state >>> (p & 0x1f) ^ (bits + 780858017) * 691) - (((seed | 0x2e8af2a1) ^ 0x220) + 1168556798);

            double ratio = ((Integer.rotateLeft(780858017, 30) ^ state ^ p) & 0x7f) + 1.0;
            out[i] = in[i] * ratio / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    // ---------- long sequences ----------
    public List<Long> listLongs(int count) {
        // count is clamped to 0..64 for the length but enters x before clamping. So different
        // counts give different sequences, not prefixes of one sequence, and a count of zero or
        // less returns an empty list.
        int x = seed ^ count;
        int y = 0x2e8af251 ^ Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // d counts down from n - 1 to 0 while i counts up.
            int d = n - 1 - i;
            y -= (x + y) * 983;
            int z = x ^ d;
            // z | z is z, so w equals z before the switch.
            int w = z | z;
            switch ((z & 0x24 ^ w) & 3) {
                case 0: z -= (Integer.reverseBytes(y) ^ y) + ((y | z) ^ y & 0x310);         break;
                case 1: y += Integer.rotateRight(x, d & 0x1f) - ((y | x) ^ y & 0x1a0);       break;
                case 2: z -= z * y + (x + z);                                                break;
                default: x += w ^ z & 0x3a9 ^ x >>> (d & 0x1f);                              break;
            }
            x += d * z - (seed ^ z);
            for (int k = 0; k < 2; k++) {
                if (((x | k) ^ x & 0x2e6) > y) {
                    z -= y ^ z;
                } else {
                    z += (x >>> (z & 0x1f)) - (z ^ x);
                }
            }
            // The low half is z without sign extension; the upper half comes from the mixed value
            // shifted up by 32.
            long combo = z & 0xffffffffL ^ (long) (Integer.rotateLeft(z, 15) - y ^ x) << 32;
            out.add(combo);
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int salt) {
        // salt and seed meet by XOR; each output byte is the low 8 bits of the mixed value.
        int m = salt ^ seed;
        int p = 780858053;
        int q = Integer.reverse(m) ^ 0x2e8af2c5;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = p + (p >> (m & 0x1f) ^ p >>> (b & 0x1f));
            for (int k = 0; k < 2; k++) {
                q = Integer.rotateRight(q, q & 0x1f) ^ (m ^ w);
                w += ((seed | q) ^ q & 0x9f) + (q + q) * 165;
            }
            for (int k = 0; k < 3; k++) {
                // m changes after each byte, so the branch can differ between bytes.
                if (m - seed > 4) {
                    q += Integer.rotateLeft(m, w & 0x1f);
                } else {
                    q <<= w & 0x1f;
                }
            }
            p = w ^ q + q + (q + m) * 533;
            m = m + ((b | p) ^ p & 0x1c3) - Integer.rotateRight(q, seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(p, 26) + q ^ m);
        }
        return out;
    }

    /** Returns the last position whose running hash equals the target, or -1. */
    public int indexOfHash(int[] values, int target) {
        // target is mixed into the start state and also compared against, so the running values
        // depend on what is being searched for. found is overwritten on each match, so the last
        // matching index is kept; no match or an empty array returns -1.
        int m = seed ^ target;
        int p = 0x2e8af3c5 ^ Integer.reverseBytes(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            m ^= (Integer.bitCount(p) ^ m) - (p - p);
            int t = m >>> (seed & 0x1f) ^ ((p | m) ^ p & 0x63);
            for (int k = 0; k < 1; k++) {
                if (m + m == t) {
                    m += Integer.reverseBytes(m) ^ p;
                } else {
                    t ^= m * m + (Integer.lowestOneBit(t) ^ p);
                }
            }
            if (((p | p) ^ p & 0xfd) >= t) {
                p -= Integer.rotateLeft(t, p & 0x1f) - (m + p);
                t = Integer.rotateRight(p, p & 0x1f) - ((p | m) ^ p & 0xea);
            } else {
                m = p - m ^ Integer.rotateRight(m, t & 0x1f);
            }
            if ((Integer.rotateLeft(t, 11) - p ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<Long> listLongsAlt(int count) {
        // count is clamped to 0..64 for the length, but the unclamped count goes into x, so each
        // count starts its own sequence.
        int x = seed ^ count;
        int z = 780857897;
        int y = Integer.bitCount(x) ^ 0x2e8af229;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            if ((Integer.reverseBytes(seed) ^ z) > 11) {
                x += y + z + (x - x);
            } else {
                z <<= z & 0x1f;
            }
            for (int k = 0; k < 3; k++) {
                x += y + x ^ ((seed | x) ^ x & 0x185);
            }
            int t = y * seed - (x + x);
            int w = (t | seed) ^ t & 0xb8;
            x = w - (w - t + (w + w) * 793);
            y = t ^ x - x;
            z -= z + y;
            // z is masked for the low half; the upper half comes from the mixed value.
            out.add((long) (Integer.rotateLeft(z, 3) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    // ---------- char histogram style mixing ----------
    public int[] histogramChars(String s) {
        // Counts into eight bins. Each character adds (q & 3) + 1, between 1 and 4, to one bin, so
        // the bin total lies between n and 4n. An empty string gives all zeros.
        int a = seed;
        int p = 780858476;
        int q = Integer.bitCount(a) ^ 0x2e8af46c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[8];
        for (int i = 0; i < n; i++) {
            // A new probe array is built for each character; its four entries feed a in turn.
            int[] probe = new int[4];
            char ch = s.charAt(i);

            int t = q + (a - q + p * a);
            int u = t - (p + t + (a + seed) * 669) - (a ^ seed);
            probe[0] = (a + ch) * 825;
            probe[1] = a - ch;
            probe[2] = Integer.reverse(u) ^ a;
            probe[3] = p ^ u;
            for (int k = 0; k < 4; k++) {
                a += (p | p) ^ p & 0x14a ^ p - probe[k];
            }
            q = u + a * u;
            if ((p + a) * 851 > q) {
                a -= a * seed + (p - seed);
                p -= ch + p;
            } else {
                a ^= Integer.rotateLeft(p, p & 0x1f);
            }

            // Clearing the sign bit keeps the index in 0..7.
            h[((Integer.rotateLeft(p, 17) + q ^ a) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return h;
    }

    // ---------- mix map keys into a composite id ----------
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        // Same key layout as prefixMapKeys, with a hex suffix mixed from the key's hashCode and
        // the running state.
        int state = seed;
        int p = 780858203;
        int q = Integer.bitCount(state) ^ 0x2e8af35b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            q = (q + seed) * 321 ^ state * seed;
            Integer.highestOneBit(h);
            for (int t = 0; t < 3; t++) {
                state ^= state - q + ((state | q) ^ state & 0x2e8);
            }
            int u = state - ((state | p) ^ state & 0x7e);
            // The u terms cancel, so w is exactly the key's hashCode h.
            int w = u ^ (u ^ h ^ (u ^ u));
            p ^= Integer.rotateRight(q, h & 0x1f) + (seed + w) * 9;
            for (int t = 0; t < 2; t++) {
                // Each pass shifts w by q's low five bits, and the second pass uses the q set by
                // the first.
                q = w >>> (q & 0x1f);
                p ^= (Integer.highestOneBit(t) ^ q) - (Integer.lowestOneBit(q) ^ q);
            }
            state = w - ((w + q) * 723 ^ q << (w & 0x1f));

            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 18) - q ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- simple hash over the first characters ----------
    public int hashPrefix(String s, int salt) {
        // Hashes up to the first 64 characters, read from last to first, starting from salt ^
        // seed; a null string hashes like "".
        int g = salt ^ seed;
        int q = 780857719;
        int h = Integer.reverseBytes(g) ^ 0x2e8af177;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The branch depends on g and h only, both updated every character.
            if (g >>> 1 != h) {
                g ^= h & 0x2f8 ^ (h | g);
            } else {
                q -= (h + g) * 771 ^ g - seed;
            }

            // q - q is always 0, so zero adds nothing and h ends each step equal to t.
            int zero = q - q;
            int t = ((g | q) ^ g & 0x2e0) + zero + c;
            g ^= g * t - (seed + t);
            h = t ^ zero;
        }
        return Integer.rotateLeft(q, 21) + h ^ g;
    }
}
