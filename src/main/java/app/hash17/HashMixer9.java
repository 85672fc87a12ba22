/*
 * Seeded, repeatable bit-mixing routines that turn ints, strings, byte and long arrays, maps and
 * int matrices into hashes, transformed arrays, packed longs, bucket maps or chunk lists. Each
 * method copies the public seed into local state, hash, mix or acc variables, sometimes xored with
 * a caller seed2 or with the inputs. It then walks a capped prefix of its input and folds each
 * element into that local state, so every produced value depends on all elements handled before
 * it. The methods share only the seed field and assign no fields, so they can be called in any
 * order. With the seed unchanged, the same input gives the same result, except where the outside
 * helper in hashIntViaHelper plays a part. Many expressions rely on Java precedence: + and - bind
 * before shifts, shifts before &, & before ^, and ^ before |.
 */
package app.hash17;

import app.hash114.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing functions over ints, strings and arrays. Inputs are capped
 * at 32 array elements (16 per dimension for matrices) and 64 characters.
 */
public final class HashMixer9 {
    /**
     * Read by the methods below, often both as an initial value and again inside loops; because it
     * is public and not final, assigning it between calls changes what later calls return, while
     * the methods themselves only copy it into locals.
     */
    public int seed = 687093;
    /**
     * Fixed per instance by the constructor and, being final, unchangeable afterwards.
     */
    public final long salt;

    public HashMixer9() {
        salt = 195533380L;
    }

    /**
     * Searches for a position whose derived value equals target, not for xs[i] == target: each
     * element is folded into running acc, hash and mix, and the result is compared with target.
     * Because idx is overwritten on every match, the last matching index wins; -1 comes back for
     * no match or for a null or empty array.
     */
    public int findIndex(int[] xs, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int hash = 195534029;
        int acc = bits ^ 0xba79ccd;
        // A null array is treated as empty, so the loop does not run and the method returns -1.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // These three rounds stir acc using only hash, seed and mix, so the current element x
            // affects the state only from the next statement on.
            for (int k = 0; k < 3; k++) {
                int tmp = acc - (hash * hash ^ (Integer.bitCount(seed) ^ acc));
                acc = tmp - (mix - tmp);
            }

            acc = hash * hash + acc * hash;
            int next = hash + (acc ^ x);
            // The rotate distance acc & 0x1f is always 0..31; Integer.rotateLeft would use only
            // those low five bits anyway, so the mask just makes the range explicit.
            int rotated = mix ^ Integer.rotateLeft(acc, acc & 0x1f);
            mix = rotated - (rotated << (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(next) ^ mix;
                next ^= mix - next;
            }
            hash = next + (acc + mix - (next + mix) * 621);
            // Parsed as (rotateLeft(hash, 6) - acc) ^ mix; the match test uses the state after
            // this element, so the same x at a different position yields a different value.
            if ((Integer.rotateLeft(hash, 6) - acc ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts strings under keys built from the trimmed string plus a hex digit derived from the
     * running state. Equal input strings at different positions can therefore land under different
     * keys, and the counts reflect that split. Insertion order of first occurrence is kept by the
     * LinkedHashMap.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195533723;
        int mix = reversed ^ 0xba79b9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry contributes hash code 0 to the mixing and, below, an empty text part
            // for its key.
            int h = (s == null ? 0 : s.hashCode());
            int step = mix - (hash >> (state & 0x1f));
            hash ^= (step + hash) * 531 + (Integer.bitCount(hash) ^ step);
            int shift = h & 0x1f;
            int d = step ^ ((step + hash) * 729 ^ Integer.rotateLeft(state, shift));
            // Precedence makes this d + h - ((h | hash) ^ (hash & 0x34d)); the input's hash code
            // enters state here and so influences every later key suffix.
            state += d + h - ((h | hash) ^ hash & 0x34d);
            Integer.rotateLeft(d, shift);
            for (int k = 0; k < 4; k++) state += (seed | state) ^ state & 0x15;
            mix = d ^ (Integer.lowestOneBit(seed) ^ d);
            // The suffix is the low five bits in lowercase hex, so it runs from "0" to "1f"; for
            // example "  a " with a derived value of 26 becomes key "a1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 29) ^ state ^ mix) & 0x1f);

            Integer prev = counts.get(key);
            // A missing key starts at 1; otherwise the stored count is incremented, so the map's
            // values sum to the number of processed entries.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces a running sum: out[i] is the total of the 64-bit values derived for elements 0..i,
     * with long addition wrapping silently on overflow. A null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533832;
        int mix = bits ^ 0xba79c08;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Both shifts are unsigned and use each value's own low five bits as the distance, so
            // the result depends on the bit pattern rather than the sign of mix and state.
            mix = (mix >>> (mix & 0x1f)) - (state >>> (state & 0x1f));
            int step = hash + ((seed ^ hash) + (state - mix));
            int rot = Integer.rotateLeft(state, step & 0x1f);
            int seedCopy = seed;
            state += rot ^ mix << (seedCopy & 0x1f);
            int sum = mix + step;
            // Masking with 3 keeps op in 0..3, and the chosen branch alters either mix or step
            // before hash is recomputed.
            int op = sum * 329 & 3;
            if (op == 0) {
                mix ^= (Integer.lowestOneBit(state) ^ step) - (step + state);
            } else if (op == 1) {
                step ^= Integer.rotateLeft(state, mix & 0x1f) + (step + step);
            } else if (op == 2) {
                step = mix - seedCopy;
            } else if (op == 3) {
                step = (step ^ mix) - (state + state);
            } else {
                mix ^= sum * 629;
            }
            hash = step - (seed * mix ^ mix * mix);
            // Parsed as ((long) derived << 32) ^ (hash & 0xffffffffL): the derived int fills the
            // high half and hash fills the low half; masking stops a negative hash from
            // sign-extending into the high 32 bits.
            acc += (long) (Integer.rotateLeft(hash, 28) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps a string to a same-length string of printable characters, one output char per input
     * char, reading the first 64 characters from last to first. Null is treated as empty and
     * yields an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533415;
        int mix = bits ^ 0xba79a67;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards: for a 100-character string n is
            // 64, so characters 63 down to 0 are read and the last 36 are ignored.
            int ch = str.charAt(n - 1 - i);
            // Precedence makes the left side hash ^ (hash & 0x1c7), i.e. hash with the bits in
            // 0x1c7 cleared, compared signed with mix to pick which variable this character
            // updates.
            if (((hash | hash) ^ hash & 0x1c7) < mix) {
                int prod = hash * mix;
                hash = prod ^ seed * mix - ((prod | state) ^ prod & 0x353);
            } else {
                state ^= Integer.rotateLeft(mix, hash & 0x1f) + Integer.rotateLeft(hash, seed & 0x1f);
            }
            for (int k = 0; k < 1; k++) {
                state += hash * state + hash * ch;
                mix -= mix + hash;
            }
            int step = hash + (Integer.rotateLeft(mix, ch & 0x1f) + (hash + hash) * 777);
            mix ^= step >> (seed & 0x1f);
            hash = step + Integer.rotateRight(step, mix & 0x1f);
            int h = (Integer.rotateLeft(hash, 28) ^ state ^ mix) & 0x3f;
            // h is masked to 0..63, so each output char has a code from 32 to 95; e.g. h = 1 gives
            // code 33.
            sb.append((char)(h + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int, with the caller's seed2 xored
     * into the instance seed as the starting mix. A null or empty string skips the loop and
     * returns a value derived from the initial state only.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int mix = seed2 ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int hash = 195534145;
        int acc = swapped ^ 0xba79d41;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            // The character enters only through acc ^ ch; the trailing term is hash + hash + (hash
            // ^ (hash & 0x95)) by precedence.
            acc = hash - mix + (acc ^ ch) - (hash + hash + ((hash | hash) ^ hash & 0x95));
            for (int k = 0; k < 3; k++) {
                // The square can overflow, so this signed comparison can take either branch for
                // large or negative acc; each of the three rounds rechecks it with the updated
                // values.
                if (acc * acc <= acc) mix ^= acc;
                else hash += (seed + acc) * 799;
            }
            int high = Integer.highestOneBit(seed) ^ acc;
            int t = mix * seed ^ high;
            mix = t ^ (t * t ^ Integer.rotateRight(acc, acc & 0x1f));
        }
        // Parsed as (rotateLeft(hash, 7) - acc) ^ mix, combining all three running values.
        return Integer.rotateLeft(hash, 7) - acc ^ mix;
    }

    /**
     * Derives one int per input element from the running state and returns those derived values
     * sorted, not the inputs themselves. Since state carries across elements, reordering xs
     * changes every derived value, not just their positions. A null array gives an empty result.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195533809;
        int mix = reversed ^ 0xba79bf1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Shift distances come from x & 0x1f, so the input's low five bits also choose how far
            // mix is shifted.
            int step = hash - (mix + hash + (state ^ x)) + (mix << (x & 0x1f) ^ ((mix | state) ^ mix & 0x1f5));
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                state = (state << (seed & 0x1f)) - ((state | mix) ^ mix & 0x16a);
            }
            hash = step + ((x + step) * 103 ^ state - x);
            // Parsed as (rotateLeft(hash, 15) + mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 15) + mix ^ state;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order; with descending true, larger values move to the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one derived int per input element, in input order, with each output depending on
     * all earlier elements through state, hash and mix. A null array gives an empty result.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195534122;
        int mix = reversed ^ 0xba79d2a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            state += xs[i] + mix - (Integer.highestOneBit(hash) ^ mix);
            hash = hash + state ^ (Integer.reverseBytes(mix) ^ mix);
            int step = mix ^ mix - state;
            // Masking with 3 gives 0..3, choosing which of step, state or hash is disturbed before
            // mix and the output are recomputed.
            int mod = (state ^ hash) & 3;
            if (mod == 0) step -= seed * step;
            else if (mod == 1) step += state * step;
            else if (mod == 2) state -= Integer.rotateRight(state, seed & 0x1f) + (state + hash) * 383;
            else hash -= (seed + state) * 839;
            // Because seed & 0x1f is fixed for the call, the shift distance here is the same for
            // every element.
            mix = step - (step << (seed & 0x1f));
            out[i] = Integer.rotateLeft(hash, 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the capped string into pieces taken in reverse character order, cutting after a
     * character whenever a state-derived bit is clear. Joining the returned pieces gives the first
     * n characters reversed. A null or empty string gives an empty array, and no piece is ever
     * empty.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195533995;
        int mix = swapped ^ 0xba79cab;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            state -= mix - seed;
            hash += hash ^ mix ^ ((hash | hash) ^ hash & 0x179);
            for (int k = 0; k < 2; k++) {
                // mix ^ mix is 0, so only the next line changes anything in these two rounds.
                state ^= mix ^ mix;
                mix -= Integer.rotateLeft(hash, mix & 0x1f) ^ (state + state) * 349;
            }
            int rev = Integer.reverse(seed) ^ mix;
            int shift = state & 0x1f;
            int step = mix ^ rev + Integer.rotateRight(mix, shift);
            int seedCopy = seed;
            int val = step - (((hash | seedCopy) ^ hash & 0x195) - (step >>> shift));
            // Precedence makes this (val | 1) ^ (val & 9), compared signed with state to choose
            // between altering val or state.
            if (((val | 1) ^ val & 9) > state) {
                val ^= Integer.reverseBytes(state) ^ state;
            } else {
                state = state * val - Integer.rotateLeft(hash, seedCopy & 0x1f);
            }
            mix = val - (seed ^ hash);
            sb.append((char)ch);
            // Only the bit with value 4 survives the mask, so h is either 0 or 4 and a cut happens
            // when that bit is clear.
            int h = (Integer.rotateLeft(hash, 15) ^ state ^ mix) & 4;
            if (h == 0) {
                // The builder is replaced rather than cleared, so the string just added stays
                // independent of later appends.
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final unfinished piece; the length check keeps an empty trailing piece out when
        // the last character already caused a cut.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the capped string into pieces in original character order; joining them gives the
     * first min(length, 64) characters. A cut follows a character whenever the low bit of a
     * derived value is 0, and null input gives an empty list.
     */
    public List<String> chunkList(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195533655;
        int mix = swapped ^ 0xba79b57;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int step = hash + (hash - state ^ hash >>> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.highestOneBit(mix) ^ state;
                state ^= Integer.highestOneBit(seed) ^ mix;
            }
            int t = state - (step + state) * 469;
            mix -= (t + mix) * 837;
            hash = step + (Integer.bitCount(step) ^ step);
            int seedCopy = seed;
            // op takes 0..3, but only 0 and 1 have their own branch; 2 and 3 both take the final
            // else.
            int op = 3 & (hash + seedCopy) * 37;
            if (op == 0) {
                mix = t + t + (hash >>> (seedCopy & 0x1f)) ^ mix;
            } else if (op == 1) {
                hash = t ^ hash;
            } else {
                hash += mix - t;
            }
            // state is reset from hash plus the current character, so the next cut decision
            // depends on what was just read.
            state = hash + ch;
            sb.append((char)ch);
            int cut = (Integer.rotateLeft(hash, 7) + mix ^ state) & 1;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scrambles one int together with the seed in a fixed number of steps, without loops over
     * data.
     */
    public int mixInt(int x) {
        int mix = Integer.reverseBytes(seed ^ x) ^ 0xba79b1b;
        int t = 195533595 * mix ^ Integer.rotateRight(mix, x & 0x1f);
        int u = Integer.rotateLeft(t, mix & 0x1f) + (x + mix) * 607 + (mix + mix);
        Integer.rotateRight(mix, seed & 0x1f);
        // u does not change inside this loop, so t ends as u ^ (u & 0xe9), i.e. u with the bits in
        // 0xe9 cleared; for u = 0xff, t is 0x16.
        for (int k = 0; k < 4; k++) t = (u | u) ^ u & 0xe9;
        // By precedence the result is rotateLeft(u, 5) ^ (t - (mix - t - (u + mix) * 65)) ^ mix.
        return Integer.rotateLeft(u, 5) ^ t - (mix - t - (u + mix) * 65) ^ mix;
    }

    /**
     * Splits the capped string into pieces taken in reverse character order, like splitChunks, but
     * cuts when the low bit of a derived value is 0. Null or empty input gives an empty array.
     */
    public String[] splitEvery(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xba79b2d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            // Three subtractions of the same product, so state drops by three times mix *
            // 195533613 (with int wraparound) per character.
            for (int k = 0; k < 3; k++) state -= mix * 195533613;
            int t = state - ch - (mix - mix);
            int u = state * 195533613 ^ t - t;
            mix = u ^ (u ^ ch) - (195533613 - ch);
            sb.append((char)ch);
            // The rotated constant is the same each time, so the cut depends only on state and mix
            // here.
            int h = (Integer.rotateLeft(195533613, 6) ^ state ^ mix) & 1;
            if (h == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Sorts elements into up to ten buckets chosen by the running state, visiting the array from
     * last to first. The stored values are x ^ mix rather than x, and the map's keys appear in the
     * order buckets are first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533922;
        int mix = bits ^ 0xba79c62;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reversed order means the first element stored in each list comes from the later part
            // of the input.
            int x = xs[n - 1 - i];
            int seedCopy = seed;
            int step = hash - (hash - state + (state - seedCopy));
            hash = step ^ mix - step - step * step;
            mix ^= (seedCopy + state) * 239;
            for (int k = 0; k < 4; k++) {
                mix -= (mix + mix) * 679;
                // Each unsigned shift fills with zeros, so four rounds can leave state much
                // smaller or zero when the distances are large.
                state >>>= hash & 0x1f;
            }
            state -= hash ^ mix;
            int h = Integer.rotateLeft(hash, 4) - mix ^ state;
            // Clearing the sign bit keeps the remainder in 0..9; e.g. h = -7 becomes 2147483641,
            // whose remainder mod 10 is 1.
            int bucket = (h & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            // Lists are created lazily, so a bucket key exists only if at least one element went
            // there.
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ mix);
        }
        return map;
    }

    /**
     * Fills 16 counters by spreading up to 64 characters, read last to first, across buckets
     * chosen from the running state. Each character adds a weight from 1 to 4 rather than 1, so
     * the counters sum to between n and 4n. Null input gives all zeros.
     */
    public int[] histogram16(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195534306;
        int mix = reversed ^ 0xba79de2;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            hash += (seed + mix) * 97;
            // Integer.highestOneBit keeps only the top set bit of the character, so characters
            // with the same top bit contribute equally here.
            state = (state ^ Integer.highestOneBit(ch)) + (mix - seed);
            for (int k = 0; k < 4; k++) {
                int rot = Integer.rotateRight(state, state & 0x1f);
                int t = mix ^ state;
                hash = hash - (rot + t) + t;
            }
            mix -= state ^ state;
            int h = (Integer.rotateLeft(hash, 6) ^ state ^ mix) & 0x7fffffff;
            // h is non-negative after masking, so h % 16 is in 0..15; the weight (mix & 3) + 1 is
            // 1..4, e.g. mix ending in binary 10 adds 3.
            counts[h % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles one int with the seed through three data-dependent rounds and a final fold.
     */
    public int scrambleInt(int x) {
        int mix = x ^ seed;
        int acc = Integer.reverse(mix) ^ 0xba79e03;
        for (int k = 0; k < 3; k++) {
            // Signed comparison of acc ^ mix with acc decides per round whether a rotated constant
            // or a shifted mix is xored in.
            if ((acc ^ mix) <= acc) {
                acc ^= Integer.rotateLeft(195534339, acc & 0x1f);
            } else {
                int seedCopy = seed;
                acc ^= (mix >> (seedCopy & 0x1f)) + ((seedCopy | acc) ^ acc & 0x3b6);
            }
        }
        int zero = acc - acc;
        int t = 195534339 + (zero - acc + (195534339 >>> (acc & 0x1f)));
        int u = acc + acc * t + (((seed | t) ^ t & 0x1ec) - ((t | t) ^ t & 0x3de));
        return zero ^ Integer.rotateLeft(t - (u + t + (zero ^ t)), 21) ^ u;
    }

    /**
     * Returns a prefix xor: out[i] is the xor of the 64-bit values derived for elements 0..i, so
     * out[i] ^ out[i - 1] recovers element i's contribution. Null input gives an empty array.
     */
    public long[] foldToLongs(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195533622;
        int mix = reversed ^ 0xba79b36;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int t = mix - (xs[i] ^ mix ^ (Integer.lowestOneBit(hash) ^ mix));
            int u = state ^ Integer.rotateRight(t, hash & 0x1f) + ((state | state) ^ state & 0x97);
            state = u - (u >> (u & 0x1f));
            int k = 3;
            int seedCopy;
            // The do-while runs exactly three times (k = 3, 2, 1) and guarantees seedCopy is
            // assigned before it is read after the loop.
            do {
                seedCopy = seed;
                hash ^= t + seedCopy;
                t = state + k;
            } while (--k > 0);
            int v = (hash ^ t) + (t ^ t);
            if (hash - seedCopy < v) {
                mix = Integer.rotateLeft(v, hash & 0x1f) - (hash + hash) ^ v;
                state = hash * mix;
            } else {
                mix = v - (((state | seedCopy) ^ state & 0x323) + seedCopy * hash);
            }
            // Same packing as elsewhere: high half from the derived int, low half from hash
            // without sign extension.
            acc ^= (long) (Integer.rotateLeft(hash, 18) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like sortInts, derives one int per element and returns the sorted derived values, with a
     * different mixing sequence; null input gives an empty array.
     */
    public int[] sortIntsOrdered(int[] xs, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533645;
        int mix = bits ^ 0xba79b4d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.lowestOneBit(hash);
            // The three additions use the same operands each time since state, mix and seed don't
            // change inside the loop.
            for (int k = 0; k < 3; k++) hash += Integer.rotateRight(state, mix & 0x1f) + (mix - seed);
            hash = hash + state * hash ^ mix + mix;
            state ^= (state >> (mix & 0x1f)) - x * mix;
            // Parsed as (rotateLeft(hash, 10) + mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 10) + mix ^ state;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order into one int, starting from seed2 ^ seed. Unlike
     * hashStringWithSeed, earlier characters are mixed first, so a string and its reverse
     * generally hash differently in each method.
     */
    public int hashWithSeed(String s, int seed2) {
        int mix = seed2 ^ seed;
        int bits = Integer.bitCount(mix);
        int hash = 195534160;
        int acc = bits ^ 0xba79d50;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int t = ((acc | mix) ^ mix & 0x29d) + (mix ^ hash);
            int u = mix - (hash * mix - (Integer.lowestOneBit(seed) ^ t));
            acc = t - ((seed + u) * 609 + (hash >> (t & 0x1f)));
            int v = u ^ ((hash | 1) ^ hash & 0x2eb) - ((hash | hash) ^ hash & 0x1f1);
            hash ^= (acc + acc) * 787 + (Integer.reverse(acc) ^ acc);
            // The unsigned shift by the character's low five bits means v >>> 0 leaves v
            // unchanged, so w becomes v ^ v = 0 for characters whose code is a multiple of 32.
            int w = v ^ v >>> (ch & 0x1f);
            mix = (w ^ acc) + ch * w;
        }
        // Parsed as (rotateLeft(hash, 1) + acc) ^ mix.
        return Integer.rotateLeft(hash, 1) + acc ^ mix;
    }

    /**
     * Like findIndex, reports the last index whose derived value equals target, or -1 when nothing
     * matches or xs is null or empty.
     */
    public int probeIndex(int[] xs, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int hash = 195534112;
        int acc = reversed ^ 0xba79d20;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            mix -= ((mix | hash) ^ mix & 0x34b) - (mix - acc);
            for (int k = 0; k < 4; k++) {
                hash -= hash + hash ^ (Integer.reverseBytes(mix) ^ hash);
                acc += (hash + hash) * 615 - (acc + acc);
            }
            hash += (seed | hash) ^ hash & 0x329;
            // x enters the state only here, multiplied by 73 with int wraparound.
            acc = (acc + x) * 73;
            // Parsed as (rotateLeft(hash, 7) + acc) ^ mix before comparing with target.
            int v = Integer.rotateLeft(hash, 7) + acc ^ mix;
            if (v == target) idx = i;
        }
        return idx;
    }

    /**
     * Scales each double by a positive factor derived from the running state and the value's own
     * bit pattern. Zero stays zero, NaN stays NaN and infinities keep their sign, since the factor
     * is always finite and positive. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195534018;
        int mix = bits ^ 0xba79cc2;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so values differing only in
            // their high bits give the same low.
            int low = (int) Double.doubleToLongBits(xs[i]);
            for (int k = 0; k < 2; k++) {
                if ((hash ^ state) == mix) state ^= (seed | hash) ^ hash & 0x201;
                else mix += (hash + hash) * 405 ^ (Integer.highestOneBit(mix) ^ hash);
            }
            int t = mix ^ (seed + hash ^ Integer.rotateLeft(state, hash & 0x1f));
            mix = t ^ state + t + Integer.rotateLeft(hash + (state - seed), low & 0x1f);
            int dbl = mix + mix;
            int sel = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (sel == 0) mix ^= Integer.rotateLeft(mix, dbl & 0x1f);
            else if (sel == 1) dbl ^= (dbl >>> (dbl & 0x1f)) - (dbl - mix);
            else state -= dbl;
            hash = dbl - ((low + state) * 125 + (mix ^ mix));
            // The multiplier is 1..128 and the divisor |mix| + 1 is at least 1; converting mix to
            // double before Math.abs avoids int overflow for Integer.MIN_VALUE. E.g. a masked
            // value of 3 and mix = -1 gives xs[i] * 4 / 2.
            out[i] = xs[i] * (((Integer.rotateLeft(hash, 15) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix from state that carries
     * across entries in the map's iteration order. A null map gives an empty result and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195534135;
        int mix = bits ^ 0xba79d37;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys get renamed like
            // any other.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int t = 3; t >= 0; t--) {
                int seedCopy = seed;
                if (mix - seedCopy >= t) mix ^= (mix | state) ^ mix & 0x158;
                else hash += mix * seedCopy + Integer.rotateRight(mix, seedCopy & 0x1f);
            }
            int step = hash + (state ^ kh);
            int next = state - (Integer.reverse(kh) ^ mix ^ step * step);
            int seedCopy = seed;
            hash = step - (next ^ seedCopy);
            state = next ^ seedCopy * hash;
            // toHexString gives unpadded lowercase hex of the unsigned value; e.g. prefix "x", key
            // "id" and a derived value of 31 give "xid1f".
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(hash, 16) ^ state ^ mix);
            // Null values become "null"; if two entries produce the same new key, the later one
            // replaces the earlier in the LinkedHashMap.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int starting from seed2 ^ seed,
     * mixing through acc, mix and hash.
     */
    public int mixStringInt(String s, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverse(mix);
        int hash = 195533473;
        int acc = reversed ^ 0xba79aa1;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            // Both shift amounts are recomputed per character from the current acc, mix and hash
            // before being masked to 0..31 below.
            int[] shifts = {(acc + mix) * 345, hash >>> (mix & 0x1f)};
            for (int k = 0; k < 2; k++) {
                acc += mix >> (shifts[k] & 0x1f);
            }
            int t = acc ^ acc - seed - (acc << (ch & 0x1f));
            int u = Integer.rotateLeft(t, t & 0x1f) - (hash ^ hash);
            mix += mix - ch;
            int v = u - (seed ^ mix ^ (u + u) * 933);
            // Precedence gives (ch | mix) ^ (mix & 0x92), compared signed with 9; the else branch
            // resets acc to 0 while hash keeps its value.
            if (((ch | mix) ^ mix & 0x92) >= 9) {
                acc = (mix + v) * 775 - (Integer.lowestOneBit(v) ^ hash);
                hash = Integer.reverse(mix) ^ hash ^ hash;
            } else {
                acc = hash - hash;
            }
        }
        return Integer.rotateLeft(hash, 25) ^ mix ^ acc;
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int starting from seed2 ^ seed,
     * with a four-way branch per character.
     */
    public int digestString(String s, int seed2) {
        int mix = seed2 ^ this.seed;
        int bits = Integer.bitCount(mix);
        int hash = 195534136;
        int acc = bits ^ 0xba79d38;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            hash ^= acc - seed - (hash + ch);
            int t = mix ^ hash * ch - Integer.rotateLeft(mix, acc & 0x1f);
            int seedCopy = seed;
            int u = t - seedCopy ^ t - ch;
            mix = hash - u;
            // Parsed as (mix + u) & 3, so m is 0..3 and selects one of the four updates below.
            int m = mix + u & 3;
            if (m == 0) mix -= Integer.bitCount(hash) ^ u ^ (hash + hash) * 347;
            else if (m == 1) u -= u - ch;
            else if (m == 2) mix ^= u * u - (u ^ hash);
            else u ^= Integer.rotateLeft(hash, seedCopy & 0x1f) - (u ^ u);
            acc = u ^ mix - mix;
        }
        return Integer.rotateLeft(hash, 27) - acc ^ mix;
    }

    /**
     * Computes a gcd of two positive longs built from |x| and |y| plus small derived offsets, then
     * xors in a salted int. The offsets are 1..256 each, so neither operand is zero.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = 0xba79e20 ^ Integer.bitCount(mix);
        // Parsed as (acc ^ (acc & 0x22a)) & 3, i.e. the low two bits of acc after clearing the
        // bits in 0x22a.
        int mode = ((acc | acc) ^ acc & 0x22a) & 3;
        int t;
        if (mode == 0) {
            t = mix;
            mix = (mix | mix) ^ mix & 0x7b ^ mix;
        } else if (mode == 1) {
            t = ((mix | acc) ^ mix & 0x1b3) + (mix >>> (x & 0x1f));
        } else {
            t = mix - mix * x;
        }
        int d = mix - (acc * t ^ t + acc);
        for (int k = 0; k < 2; k++) {
            if ((Integer.bitCount(acc) ^ d) != d) acc ^= t * d - Integer.rotateRight(d, x & 0x1f);
            else t -= Integer.rotateLeft(t, d & 0x1f);
        }
        int core = d ^ (Integer.lowestOneBit(d) ^ t) + ((seed | d) ^ d & 0xf4);
        int g = t - ((acc | acc) ^ acc & 0x2d);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // (g & 0xff) + 1 makes m at least 1.
        long m = Math.abs((long) x) + (g & 0xff) + 1L;
        // With m and n both at least 1, the loop below terminates and leaves m as their gcd; e.g.
        // m = 16, n = 24 gives 16, then 24 and 16, then 16 and 8, ending with m = 8.
        long n = Math.abs((long) y) + (core & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }
        int salted = (Integer.rotateLeft(core, 28) + acc ^ g);
        // The int salted is widened to long with sign extension, so a negative salted flips all of
        // the upper 32 bits of the gcd.
        return m ^ salted;
    }

    /**
     * Combines two ints with the seed, using three derived rotate distances applied in turn to
     * hash.
     */
    public int combineInts(int x, int y) {
        int[] rots = new int[3];
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverse(mix);
        int hash = 195533507;
        int acc = reversed ^ 0xba79ac3;
        int seedCopy = seed;
        int t = mix + (0xba79ac3 ^ mix ^ ((0xba79ac3 | seedCopy) ^ 0xc0));
        rots[0] = acc >>> (seedCopy & 0x1f);
        rots[1] = (0xba79ac3 | acc) ^ 0x40;
        rots[2] = t >>> 3;
        // Rotations compose, so the total rotation is the sum of the three masked amounts modulo
        // 32.
        for (int i = 0; i < 3; i++) hash = Integer.rotateRight(hash, rots[i] & 0x1f);
        int u = acc ^ hash + x + (t << (t & 0x1f));
        return Integer.rotateLeft(hash + (u << (x & 0x1f) ^ hash + t), 21) - u ^ t;
    }

    /**
     * Combines two ints with the seed in straight-line steps plus a short loop.
     */
    public int combinePair(int x, int y) {
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverse(mix);
        int hash = 195533602;
        int acc = reversed ^ 0xba79b22;
        int t = mix + ((mix ^ x) + (195533602 + x) * 851);
        int seedCopy = seed;
        int u = t ^ (Integer.rotateRight(acc, seedCopy & 0x1f) ^ (t ^ seedCopy));
        int v = u + (u + acc + (Integer.reverseBytes(x) ^ u));
        int w = acc - (seed ^ 0xba79b22);
        for (int i = 0; i < 4; i++) {
            // The arithmetic shift by x & 0x1f keeps hash's sign; w is constant in the loop, so
            // each round shifts the previous hash and subtracts the same amount.
            hash = (w ^ w) + (hash >> (x & 0x1f)) - ((w + w) * 167 + (seed + w));
        }
        return Integer.rotateLeft(hash, 4) + w ^ v;
    }

    /**
     * Scales doubles like scaleDoubles with a different mixing path; the factor is 1..128 over
     * |mix| + 1, so zero and NaN pass through unchanged.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195533522;
        int mix = swapped ^ 0xba79ad2;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            // Comparing state ^ hash with 17 chooses between updating hash and recomputing state
            // from mix.
            if ((state ^ hash) != 17) {
                int seedCopy = seed;
                hash -= hash + seedCopy - (seedCopy + state) * 569;
            } else {
                state = (mix ^ 1) + seed * mix;
            }
            int t = mix + (state + low) * 767;
            int u = hash + (state + t) * 191;
            // Integer.lowestOneBit keeps a single bit (or 0), so mix here is state with at most
            // one bit flipped.
            mix = Integer.lowestOneBit(t - (u + low) * 283) ^ state;
            hash = u - low * state;
            double scale = ((Integer.rotateLeft(hash, 20) - mix ^ state) & 0x7f) + 1.0;
            out[i] = xs[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through fixed arithmetic steps.
     */
    public int mixValue(int x) {
        int mix = x ^ seed;
        int acc = 0xba79c96 ^ Integer.bitCount(mix);
        int t = mix + mix - (acc + acc) * 75 * mix;
        int u = (acc + seed) * 877 + Integer.rotateLeft(t, t & 0x1f);
        for (int k = 0; k < 2; k++) {
            int v = u ^ (u ^ u);
            u = v + (t + v - (seed + t) * 29);
        }
        int w = u - (t - t ^ Integer.rotateRight(u, seed & 0x1f));
        // By precedence: mix ^ (rotateLeft(t, 26) - (w + (w << (w & 0x1f)))).
        return mix ^ Integer.rotateLeft(t, 26) - (w + (w << (w & 0x1f)));
    }

    /**
     * Generates a list of packed longs whose count is len clamped to 0..64: len = -5 gives an
     * empty list, len = 100 gives 64 elements. Len also enters the starting mix, so different
     * lengths start from different states.
     */
    public List<Long> longSequence(int len) {
        int mix = seed ^ len;
        int reversed = Integer.reverse(mix);
        int hash = 195533606;
        int acc = reversed ^ 0xba79b26;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t;
            // The arithmetic shift by hash's own low five bits is compared signed with mix to
            // choose how t is formed.
            if (hash >> (hash & 0x1f) < mix) {
                acc += (Integer.bitCount(acc) ^ mix) + (acc - hash);
                t = mix + seed * mix;
            } else {
                t = mix - mix * mix;
            }
            acc = (Integer.lowestOneBit(t) ^ t) + (acc - hash);
            hash = t + acc;
            for (int k = 0; k < 3; k++) {
                if (((acc | acc) ^ acc & 0xa6) < 24) hash += t * acc ^ ((seed | hash) ^ hash & 0x3c5);
                else acc -= Integer.lowestOneBit(hash) ^ acc ^ (Integer.reverse(k) ^ hash);
            }
            mix = t + (Integer.rotateRight(hash, seed & 0x1f) - (hash << (seed & 0x1f)));
            // High half from the mixed int, low half from hash as unsigned 32 bits.
            long v = (long) (Integer.rotateLeft(hash, 15) ^ mix ^ acc) << 32 ^ hash & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Combines two ints with the seed; the loop counts k from 3 down to 1.
     */
    public int combineBits(int x, int y) {
        int mix = y ^ x ^ seed;
        int acc = Integer.bitCount(mix) ^ 0xba79a6e;
        int t = acc ^ ((0xba79a6e | mix) ^ 0x26) - (seed + acc);
        int hash = 195533422 + Integer.rotateRight(mix, 14);
        int u = x ^ t ^ t;
        int v = Integer.reverseBytes(u) ^ u;
        int w = u & 0x1da ^ (seed | u) ^ v;
        for (int k = 3; k > 0; k--) {
            int dbl = (hash + hash) * 363;
            // dbl >> k is an arithmetic shift by 3, 2 and then 1, since k & 0x1f equals k here.
            hash = dbl + (mix * k + (dbl >> (k & 0x1f)));
        }
        int r = (Integer.reverse(seed) ^ mix) + (Integer.reverse(w) ^ hash);
        return Integer.rotateLeft(hash, 31) ^ mix ^ r;
    }

    /**
     * Like longSequence, emits len clamped to 0..64 packed longs, but also mixes the loop index i
     * into mix so each position differs.
     */
    public List<Long> longSequenceAlt(int len) {
        int mix = seed ^ len;
        int swapped = Integer.reverseBytes(mix);
        int hash = 195534153;
        int acc = swapped ^ 0xba79d49;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            hash = hash - acc ^ hash + mix;
            int t = acc - ((Integer.reverseBytes(mix) ^ mix) - (hash >>> (seed & 0x1f)));
            // Precedence makes this mix ^= (mix >> (t & 0x1f)) ^ (t ^ i).
            mix ^= mix >> (t & 0x1f) ^ (t ^ i);
            if ((Integer.highestOneBit(t) ^ mix) < t) {
                hash -= mix * hash;
            } else {
                t ^= Integer.rotateLeft(hash, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ hash);
            }
            acc = t - (hash >> (mix & 0x1f));
            long v = (long) (Integer.rotateLeft(hash, 15) ^ mix ^ acc) << 32 ^ hash & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Computes a gcd of |x| and |y| each raised by a derived offset of 1..256, then xors in a
     * mixed int.
     */
    public long pairMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.bitCount(mix) ^ 0xba79e17;
        int hash = 195534359 + ((Integer.bitCount(acc) ^ mix) - ((acc | mix) ^ acc & 0x154));
        // Parsed as (hash >>> (hash & 0x1f)) & 3, giving sel in 0..3.
        int sel = hash >>> (hash & 0x1f) & 3;
        if (sel == 0) acc ^= mix ^ mix;
        else if (sel == 1) mix ^= acc - acc + (mix ^ hash);
        else if (sel == 2) hash -= hash - x;
        else hash ^= Integer.rotateRight(acc, x & 0x1f);
        int t = ((acc | hash) ^ acc & 0x287) + (acc >> (hash & 0x1f));
        int u = seed * t ^ (t & 0x1c7 ^ (t | t));
        int high = Integer.highestOneBit(mix) ^ u;
        int shift = u & 0x1f;
        int v = mix + (high - (mix >>> shift));
        for (int k = 0; k < 4; k++) {
            if (((v | v) ^ v & 0x19c) > 21) acc ^= u;
            else v -= Integer.rotateRight(acc, shift);
        }
        int w = v ^ Integer.rotateLeft(v, shift) - (v + acc);
        // Long arithmetic before Math.abs keeps Integer.MIN_VALUE positive; both operands are at
        // least 1 so the gcd loop ends.
        long m = Math.abs((long) x) + (w & 0xff) + 1L;
        long n = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0) { long r = m % n; m = n; n = r; }
        // The mixed int is sign-extended to long before the xor with the gcd.
        return m ^ (w ^ Integer.rotateLeft(u, 20) ^ acc);
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int starting from seed2 ^ seed,
     * with a four-way branch chosen from hash.
     */
    public int hashStringAlt(String s, int seed2) {
        int mix = seed2 ^ this.seed;
        int bits = Integer.bitCount(mix);
        int hash = 195533627;
        int acc = bits ^ 0xba79b3b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            int seedCopy = seed;
            int t = mix - (acc - seedCopy);
            acc = (Integer.reverseBytes(((hash | seedCopy) ^ hash & 0x4e) + (Integer.lowestOneBit(ch) ^ t)) ^ t)
                    - (Integer.highestOneBit(hash) ^ hash);
            // Masking with 3 limits mode to 0..3, so exactly one branch runs per character.
            int mode = (Integer.highestOneBit(seed) ^ hash) & 3;
            if (mode == 0) {
                t -= (acc + ch) * 31 - ((ch | hash) ^ hash & 0x365);
            } else if (mode == 1) {
                t -= t;
                t -= (seed + hash) * 865;
            } else if (mode == 2) {
                hash += acc * hash;
            } else {
                t -= hash ^ hash;
            }
            int shift = acc & 0x1f;
            // The shift amount comes from acc's low five bits; acc >>> shift is unsigned, while
            // acc << shift may push bits out the top.
            mix = (t ^ hash - acc - (hash ^ hash)) - (acc << shift) ^ acc >>> shift;
        }
        return Integer.rotateLeft(hash, 30) ^ mix ^ acc;
    }

    /**
     * Returns a running difference: out[i] is 0 minus the sum of the 64-bit values for elements
     * 0..i, with wraparound on overflow.
     */
    public long[] foldArrayToLongs(int[] xs) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xba79d97;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The right-hand terms are mostly constants, so each step moves state by an amount
            // driven by mix.
            state = state - ((mix << 23) - (195534231 - mix))
                    + (Integer.rotateLeft(195534231, 23) + (Integer.reverse(195534231) ^ 0xba79d97));
            mix -= mix * state;
            for (int k = 0; k < 2; k++) {
                int seedCopy = seed;
                int t = mix ^ mix + seedCopy - Integer.rotateRight(state, seedCopy & 0x1f);
                mix = t - t * t;
            }
            // The low half here always comes from the fixed constant rather than from a running
            // value.
            acc -= (long) (Integer.rotateLeft(195534231, 27) ^ state ^ mix) << 32 ^ 195534231 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Starts from the int returned by a new MixHasher7 instance's mixInt for x, then mixes it with
     * the seed through a four-way branch.
     */
    public int hashIntViaHelper(int x) {
        int h = new MixHasher7().mixInt(x);
        int mix = seed ^ h;
        int acc = Integer.bitCount(mix) ^ 0xba79e00;
        int t = acc ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.bitCount(seed) ^ acc));
        int u = 195534336 - (195534336 + h ^ Integer.rotateRight(t, 0));
        // Masking with 3 keeps pick in 0..3, matching the four explicit cases.
        int pick = (Integer.reverseBytes(t) ^ mix) & 3;
        int v;
        if (pick == 0) v = t ^ u + u;
        else if (pick == 1) v = t - (Integer.lowestOneBit(h) ^ u);
        else if (pick == 2) v = t - ((u >>> (u & 0x1f)) - (t + h) * 615);
        else if (pick == 3) v = t + u + (seed + u) * 303;
        else v = t + (Integer.reverse(u) ^ t);
        int w = u - ((v >>> (v & 0x1f)) - (v ^ u));
        int z = v + (Integer.rotateRight(v, h & 0x1f) - (w >> (seed & 0x1f)));
        // By precedence: (rotateLeft(..., 31) + z) ^ mix.
        return Integer.rotateLeft((Integer.bitCount(h) ^ w) + Integer.rotateRight(z, w & 0x1f), 31) + z ^ mix;
    }

    /**
     * Like groupByBucket, but uses seven buckets and a TreeMap, so the keys come back in ascending
     * order 0..6 regardless of when each was first hit; values stored are x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533506;
        int mix = bits ^ 0xba79ac2;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            int mode = hash * hash & 3;
            if (mode == 0) hash -= (mix + mix) * 403 + ((hash | state) ^ hash & 0x1d7);
            else if (mode == 1) mix = (state | hash) ^ state & 0x2e7;
            else if (mode == 2) mix = mix * x + (seed + state);
            else mix = hash - mix;
            int t = mix + x ^ seed * hash;
            int shift = x & 0x1f;
            int u = t + (t + t) * 247 + state - Integer.rotateLeft(hash, shift);
            mix = u ^ (Integer.reverseBytes(state) ^ u) - Integer.rotateLeft(u, shift);
            int h = Integer.rotateLeft(hash, 28) ^ state ^ mix;
            // Clearing the sign bit keeps the remainder in 0..6; e.g. a masked value of 20 lands
            // in bucket 6.
            int bucket = (h & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ mix);
        }
        return map;
    }

    /**
     * Generates min(64, max(0, n)) packed longs; n also enters the starting mix, and a negative n
     * gives an empty list.
     */
    public List<Long> longList(int n) {
        int mix = seed ^ n;
        int swapped = Integer.reverseBytes(mix);
        int hash = 195533575;
        int acc = swapped ^ 0xba79b07;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // x counts down from m - 1 to 0 and feeds the state, so positions near the start use
            // the largest x.
            int x = m - 1 - i;
            int sq = mix * mix;
            mix -= sq + sq;
            int dbl = mix + mix;
            acc ^= dbl * 643;
            int shift = mix & 0x1f;
            int mode = Integer.rotateRight(mix, shift) & 3;
            if (mode == 0) acc ^= Integer.rotateRight(acc, shift);
            else if (mode == 1) acc -= mix * x + dbl * 209;
            else if (mode == 2) hash ^= Integer.rotateRight(hash, shift);
            else acc ^= mode != 3 ? (seed | hash) ^ hash & 0x9d : hash * mix;
            hash += (x + hash) * 873;
            long v = (long) (Integer.rotateLeft(hash, 27) + acc ^ mix) << 32 ^ hash & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 corner of the matrix in row-major order into one packed long. Null
     * rows are skipped and a null matrix returns the packing of the initial state.
     */
    public long digest2D(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195533886;
        int mix = reversed ^ 0xba79c3e;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Skipping a null row leaves the state untouched, so the result equals that of the
            // same matrix without that row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];
                int seedCopy = seed;
                hash -= hash >>> (seedCopy & 0x1f) ^ state * hash;
                int t = state + (((hash | state) ^ hash & 0x382) + state * state);
                int u = t - (seedCopy + t);
                // The signed comparison with x picks between moving mix and rebuilding hash from
                // mix, x and u.
                if ((Integer.reverseBytes(hash) ^ hash) >= x) {
                    mix += Integer.rotateRight(hash, u & 0x1f) ^ u * mix;
                    u = u - mix - (u ^ Integer.reverse(u));
                } else {
                    hash = (hash ^ mix) - (x + u);
                }
                mix -= hash + u ^ u << (hash & 0x1f);
                state = u + (Integer.highestOneBit(hash) ^ u) + (Integer.highestOneBit(hash) ^ hash);
            }
        }
        // High half from rotateLeft(hash, 13) + mix xored with state, low half from hash without
        // sign extension.
        return (long) (Integer.rotateLeft(hash, 13) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scales doubles like scaleDoubles with its own mixing; zero and NaN inputs pass through
     * unchanged because the multiplier is positive and finite.
     */
    public double[] scaleDoublesBy(double[] xs) {
        int state = seed;
        Integer.bitCount(state);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int hash = 195533592;
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            int t = (seed + state) * 899;
            state -= hash - t ^ Integer.rotateRight(t, hash & 0x1f);
            int u = t + (hash >>> (seed & 0x1f));
            for (int k = 0; k < 1; k++) {
                hash += state + low ^ hash - u;
                state ^= (seed + state) * 707;
            }
            int seedCopy = seed;
            hash -= hash * seedCopy;
            if (state - seedCopy >= u) {
                int shift = state & 0x1f;
                hash = (u >>> shift) + (state + low) * 81;
                state ^= ((state | u) ^ state & 0x2e8) - (u >> shift);
            } else {
                u ^= seedCopy * u ^ u * state;
            }
            int v = (low | u) ^ u & 0x28f;
            // Here the divisor uses v rather than mix: the multiplier is 1..128 and |v| + 1 is at
            // least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(hash, 18) - v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Computes a gcd of |x| and |y| raised by derived offsets of 1..256, with no loops before the
     * gcd.
     */
    public long gcdLong(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = 0xba79bdd ^ Integer.reverseBytes(mix);
        int t = Integer.rotateRight(mix, mix & 0x1f) + 521;
        int seedCopy = seed;
        int u = acc + (mix * seedCopy ^ ((acc | x) ^ acc & 0x1e));
        int v = u - t;
        int w = t - (v - u);
        int z = u + v * seedCopy;
        int r = (w | w) ^ w & 0x1c8;
        // Long conversion before Math.abs handles Integer.MIN_VALUE; both operands are at least 1.
        long m = Math.abs((long) x) + (z & 0xff) + 1L;
        long n = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0) { long rem = m % n; m = n; n = rem; }
        // Precedence gives m ^ (z ^ (rotateLeft(w, 29) + r)), with the int sign-extended to long.
        return m ^ (z ^ Integer.rotateLeft(w, 29) + r);
    }

    /**
     * Splits the capped string into pieces in original character order, cutting when the bit with
     * value 4 of a derived value is 0; null input gives an empty array.
     */
    public String[] splitFixed(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195534029;
        int mix = swapped ^ 0xba79ccd;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            hash -= (hash >> (hash & 0x1f)) - hash * state;
            for (int k = 0; k < 4; k++) {
                if (state - mix == hash) mix ^= (state ^ ch) - Integer.rotateRight(hash, seed & 0x1f);
                else hash = state ^ state;
            }
            int rot = Integer.rotateRight(state, state & 0x1f);
            int seedCopy = seed;
            state += rot + (state ^ seedCopy);
            int shift = mix & 0x1f;
            // Parsed as (mix << shift) & 3; for any shift of 2 or more the low two bits are 0, so
            // mode 0 is the usual case.
            int mode = mix << shift & 3;
            if (mode == 0) hash -= (mix + mix) * 569 + (mix - ch);
            else if (mode == 1) state ^= mix >>> shift;
            else if (mode == 2) mix ^= mix >>> (seedCopy & 0x1f);
            else if (mode != 3) state = (seedCopy + mix) * 917 - mix * hash;
            else hash -= Integer.reverseBytes(mix) ^ mix;
            mix -= hash ^ ch;
            sb.append((char)ch);
            // A cut happens when bit 2 of (rotateLeft(hash, 11) + mix) ^ state is clear.
            int h = (Integer.rotateLeft(hash, 11) + mix ^ state) & 4;
            if (h == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Digests up to 32 longs, visited from last to first, into one packed long.
     */
    public long mixLongs(long[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533865;
        int mix = bits ^ 0xba79c29;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Xors the high and low halves; e.g. v = 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int)(v ^ v >>> 32);
            int t = state ^ hash ^ mix + state;
            int u = hash + ((Integer.reverse(folded) ^ hash) - (Integer.highestOneBit(t) ^ hash));
            int w = mix + (t - t + (Integer.reverse(u) ^ mix));
            // Rotating w by its own low five bits, then comparing signed with u, chooses which
            // branch updates mix.
            if (Integer.rotateRight(w, w & 0x1f) >= u) {
                int z = t - seed;
                mix = u - folded;
                u = z;
            } else {
                mix = w + (t - seed ^ u - folded);
            }
            state = t + (folded + u);
            hash = u - ((mix >>> (state & 0x1f)) + (Integer.bitCount(u) ^ mix));
        }
        // High half from the mixed int, low half from hash as unsigned 32 bits.
        return (long) (Integer.rotateLeft(hash, 22) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Fills 14 counters with weights of 1 to 4 per character, like histogram16, for up to 64
     * characters; null input gives all zeros.
     */
    public int[] histogram14(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195534181;
        int mix = swapped ^ 0xba79d65;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = mix ^ seed + hash;
            for (int k = 2; k > 0; k--) {
                int seedCopy = seed;
                // The shift is seed-based only when hash + seed equals the current k (2 or 1);
                // otherwise it is k itself.
                t ^= state >> (hash + seedCopy == k ? seedCopy & 0x1f : k & 0x1f);
            }
            mix = t + ((state + hash) * 489 + ((state | t) ^ state & 0x18c));
            hash -= hash + hash ^ (hash + mix) * 245;
            int h = Integer.rotateLeft(hash, 24) + mix ^ state;
            // The non-negative h keeps the bucket in 0..13.
            int bucket = (h & 0x7fffffff) % 14;
            counts[bucket] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the capped string into pieces in original order, cutting when the low two bits of a
     * derived value are both 0, so cuts tend to come less often than in chunkList.
     */
    public List<String> chunkListAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195534022;
        int mix = reversed ^ 0xba79cc6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            hash += (Integer.lowestOneBit(hash) ^ mix) - ((seed | state) ^ state & 0x234);
            Integer.rotateLeft(mix, ch & 0x1f);
            for (int k = 0; k < 3; k++) hash -= seed * state ^ (Integer.reverseBytes(hash) ^ state);
            state -= (seed | mix) ^ mix & 0x3b7;
            for (int k = 0; k < 1; k++) {
                // Shifting by state & 0x1f and comparing with k (0 in this one round) picks
                // whether hash or state absorbs the character.
                if (hash << (state & 0x1f) != k) hash += hash + state + (state ^ ch);
                else state = hash - state ^ (mix + state) * 741;
            }
            int seedCopy = seed;
            mix += (seedCopy | state) ^ state & 0x173 ^ (hash + seedCopy) * 347;
            sb.append((char)ch);
            int cut = (Integer.rotateLeft(hash, 14) + mix ^ state) & 3;
            if (cut == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales doubles by a 1..128 multiplier over |mix| + 1; zero and NaN pass through unchanged.
     */
    public double[] scaleDoublesMix(double[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195533855;
        int mix = swapped ^ 0xba79c1f;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            hash = hash ^ ((mix | low) ^ mix & 0x2a0 ^ state * hash) ^ mix * mix;
            int shift = low & 0x1f;
            mix += Integer.rotateRight(mix, shift);
            state -= Integer.rotateRight(hash, shift);
            // Precedence gives (state * state) & 3, selecting one of three updates (values 2 and 3
            // share the last).
            int sel = state * state & 3;
            if (sel == 0) state -= hash - hash - (hash + hash) * 299;
            else if (sel == 1) mix ^= (mix + mix) * 69 ^ Integer.rotateLeft(state, mix & 0x1f);
            else state ^= Integer.rotateLeft(hash, seed & 0x1f);
            double d = xs[i] * (((Integer.rotateLeft(hash, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = d;
        }
        return out;
    }

    /**
     * Splits the capped string into pieces in reverse character order, cutting when the low bit of
     * a derived value is 0.
     */
    public List<String> chunkStrings(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 195533516;
        int mix = swapped ^ 0xba79acc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            int t;
            if (((state | mix) ^ state & 0xf7) != ch) {
                t = hash ^ mix - seed;
                mix -= state * t;
            } else {
                int shift = state & 0x1f;
                t = hash + (Integer.rotateRight(state, shift) - Integer.rotateLeft(hash, shift));
            }
            // Integer.highestOneBit(0) is 0, so this compares t itself with mix.
            if ((t ^ Integer.highestOneBit(0)) < mix) state -= Integer.lowestOneBit(seed) ^ state;
            else mix += seed ^ state;
            hash = mix + state;
            mix = mix + hash + ((state | mix) ^ state & 0x13b);
            sb.append((char)ch);
            int cut = (Integer.rotateLeft(hash, 14) - mix ^ state) & 1;
            if (cut == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Computes a gcd of |x| and |y| raised by derived offsets, each 1..256, then xors in a mixed
     * int.
     */
    public long gcdMixPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int bits = Integer.bitCount(mix);
        int hash = 195533815;
        int acc = bits ^ 0xba79bf7;
        if (mix != 195533815) hash = 195533815 + (acc >> (x & 0x1f) ^ (acc + acc) * 759);
        else mix += acc << (mix & 0x1f);
        int t = hash + Integer.rotateLeft(hash, seed & 0x1f);
        int d = (Integer.reverseBytes(t) ^ mix) + (t + mix);
        int e = mix - ((mix ^ x) + (mix - acc));
        for (int k = 4; k > 0; k--) {
            acc += (d + d) * 17 ^ d - d;
            e -= e - k;
        }
        // Long conversion before Math.abs handles Integer.MIN_VALUE; both operands are at least 1.
        long m = Math.abs((long) x) + (e & 0xff) + 1L;
        long n = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0) { long r = m % n; m = n; n = r; }
        return m ^ (e ^ Integer.rotateLeft(d, 9) + acc);
    }

    /**
     * Returns a prefix xor like foldToLongs, using its own mixing; out[i] ^ out[i - 1] gives
     * element i's packed value.
     */
    public long[] foldIntsToLongs(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 195533641;
        int mix = reversed ^ 0xba79b49;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = hash >> (hash & 0x1f);
            // Compares an arithmetic shift of t with 5 to decide how hash is rebuilt.
            if (t >> (mix & 0x1f) != 5) {
                hash = t - ((state + state) * 129 + (mix >>> (seed & 0x1f)));
                mix -= state ^ hash;
            } else {
                hash = Integer.rotateLeft(t, state & 0x1f) ^ mix + state;
            }
            int u = mix + ((Integer.reverseBytes(seed) ^ hash) - (Integer.highestOneBit(seed) ^ mix));
            for (int k = 0; k < 2; k++) {
                u += state + u ^ Integer.rotateRight(state, x & 0x1f);
                hash = Integer.rotateRight(state, hash & 0x1f);
            }
            mix = u ^ ((hash | u) ^ hash & 0x158) + Integer.rotateRight(u, seed & 0x1f);
            state ^= Integer.reverseBytes(mix) ^ hash;
            acc ^= (long) (Integer.rotateLeft(hash, 18) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, visited from last to first, into one packed long, folding each to 32
     * bits first.
     */
    public long mixLongArray(long[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195534135;
        int mix = bits ^ 0xba79d37;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            int folded = (int)(v ^ v >>> 32);
            if (hash * mix == 29) hash = (hash + seed) * 99;
            else mix += state - (state >> (mix & 0x1f));
            mix -= Integer.reverseBytes(state) ^ state;
            // sel is 0..3 from the byte-reversed seed and hash, choosing one of four updates.
            int sel = (Integer.reverseBytes(seed) ^ hash) & 3;
            if (sel == 0) hash += ((state | folded) ^ state & 0x344) + (mix + folded) * 47;
            else if (sel == 1) state = state + mix + (state - state);
            else if (sel == 2) mix -= (state >>> (hash & 0x1f)) + (state ^ folded);
            else state -= mix + hash;
            hash ^= state * state;
            state ^= Integer.lowestOneBit(folded);
        }
        return (long) (Integer.rotateLeft(hash, 6) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Combines two ints with the seed through three rounds where t and acc feed each other.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int acc = 0xba79dcb ^ Integer.reverse(mix);
        int t = mix + acc + Integer.rotateRight(mix, acc & 0x1f);
        for (int k = 0; k < 3; k++) {
            t -= (acc + x) * 509;
            acc ^= Integer.rotateLeft(t, t & 0x1f);
        }
        int u = t >>> (t & 0x1f) ^ (t + t) * 233 ^ mix;
        int v = acc - Integer.rotateRight(u, seed & 0x1f);
        return u ^ Integer.rotateLeft(t, 27) - v;
    }

    /**
     * Maps each byte to an output byte derived from running state seeded by seed2 ^ seed; output
     * length matches the capped input, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] bs, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverse(mix);
        int hash = 195534200;
        int acc = reversed ^ 0xba79d78;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bs[i];
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 4; k++) hash += Integer.rotateRight(acc, hash & 0x1f);
            acc = (acc ^ Integer.bitCount(hash)) + (mix - seed);
            int t = mix - (Integer.lowestOneBit(hash) ^ mix ^ Integer.rotateRight(mix, value & 0x1f));
            for (int k = 0; k < 3; k++) {
                int diff = hash - t;
                if (diff != 31) acc ^= hash ^ t;
                else t = acc - hash + diff;
            }
            hash += (value | hash) ^ hash & 0x148;
            mix = t + (Integer.bitCount(seed) ^ t);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(hash, 23) - acc ^ mix);
        }
        return out;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a hex digit "0" to "1f" derived
     * from state, like countOccurrences, but the string's content does not enter the mixing, so
     * the suffix sequence depends only on position.
     */
    public Map<String, Integer> countOccurrencesAlt(String[] values) {
        int bits = Integer.bitCount(seed);
        int hash = 195533802;
        int mix = bits ^ 0xba79bea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int t = mix * hash;
            if (mix != hash) hash = hash * t + Integer.rotateLeft(mix, t & 0x1f);
            int shift = mix & 0x1f;
            int k = 2;
            int u;
            do {
                u = mix ^ hash;
                hash = (hash << (k & 0x1f)) - (u + mix) * 285;
            } while (--k > 0);
            int w = u - mix * mix;
            String bucket = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(hash, 28) + mix ^ w - (w + w - (w << shift))) & 0x1f);
            Integer curr = map.get(bucket);
            map.put(bucket, curr == null ? 1 : curr + 1);
        }
        return map;
    }

    /**
     * Digests up to a 16 by 16 corner of the matrix into one packed long, reading each row from
     * right to left and skipping null rows.
     */
    public long digest2DAlt(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195534098;
        int mix = bits ^ 0xba79d12;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backwards, so for a 20-element row, indices 15
                // down to 0 are read.
                int x = mat[i][cols - 1 - j];
                int t = mix + (Integer.reverseBytes(x) ^ hash);
                state = Integer.rotateRight(hash, seed & 0x1f);
                for (int k = 0; k < 3; k++) hash -= hash;
                int u = (Integer.reverse(x) ^ t) - Integer.rotateLeft(state, t & 0x1f);
                mix = (seed + state) * 881 + u;
                for (int k = 0; k < 4; k++) {
                    int v = (hash | x) ^ hash & 0x75;
                    state = v ^ ((seed | v) ^ v & 0x181 ^ Integer.rotateLeft(v, v & 0x1f));
                }
            }
        }
        // High half from (rotateLeft(hash, 2) + mix) ^ state, low half from hash without sign
        // extension.
        return (long) (Integer.rotateLeft(hash, 2) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each byte to an output byte with a branch chosen per byte; output length matches the
     * capped input.
     */
    public byte[] mixBytesAlt(byte[] bs, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverse(mix);
        int hash = 195533428;
        int acc = reversed ^ 0xba79a74;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bs[i];
            int t;
            // value is a signed byte widened to int, so negative bytes set the high bits of acc ^
            // value.
            if ((acc ^ value) >= acc) {
                t = (hash | acc) ^ acc & 0x19 ^ (mix ^ value);
                mix += Integer.rotateLeft(acc, seed & 0x1f) + (Integer.reverseBytes(mix) ^ mix);
            } else {
                t = hash - (hash + mix - (acc + value) * 877);
            }
            int u = acc - (Integer.rotateLeft(t, seed & 0x1f) - (acc >> (value & 0x1f)));
            // Integer.lowestOneBit(1) is 1, so this flips the lowest bit of mix for every byte.
            mix ^= Integer.lowestOneBit(1);
            int v = u ^ (value + mix) * 179 ^ (mix ^ t);
            hash = t * mix;
            acc = v - ((mix + v) * 593 + (mix - mix)) ^ seed;
            out[i] = (byte) (Integer.rotateLeft(hash, 5) - acc ^ mix);
        }
        return out;
    }

    /**
     * Splits the capped string into pieces in reverse character order, cutting when the bit with
     * value 4 of a derived value is 0.
     */
    public String[] splitAlt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 195533570;
        int mix = bits ^ 0xba79b02;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            mix = state ^ Integer.reverse(mix) ^ hash - hash;
            state = ((mix | hash) ^ mix & 0x3dd) - (mix - mix);
            hash += (hash | state) ^ hash & 0x336;
            for (int k = 0; k < 3; k++) {
                mix ^= mix * ch;
                state = hash - mix + (hash + hash) * 789;
            }
            sb.append((char)ch);
            // Only bit 2 decides the cut, as in splitChunks and splitFixed.
            int cut = (Integer.rotateLeft(hash, 8) + mix ^ state) & 4;
            if (cut == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one mixed int per input element, with hash and mix carried from element to element;
     * null input gives an empty array.
     */
    public int[] mixIntArray(int[] xs) {
        int swapped = Integer.reverseBytes(seed);
        int hash = 195534117;
        int mix = swapped ^ 0xba79d25;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.highestOneBit(mix);
            int t = mix ^ x;
            for (int k = 0; k < 2; k++) {
                int u = hash + (mix - x - Integer.rotateLeft(mix, seed & 0x1f));
                hash = u + (u * t - (t ^ t));
            }
            int v = t + (hash + t) * 659;
            mix += (v + mix) * 317;
            // Xors rotated hash with v and the updated mix.
            out[i] = Integer.rotateLeft(hash, 16) ^ v ^ mix;
        }
        return out;
    }

}
