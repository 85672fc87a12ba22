/*
 * Scrambles ints, longs, strings, arrays, matrices and maps with deterministic bit mixing keyed by
 * the public seed field. Each method starts its own local state (h, acc, mix, key) from seed and
 * fixed constants, and walks a capped prefix of its input: 32 elements, 64 characters or a 16 by
 * 16 matrix. The state after each step is turned into a packed long, a bucket index, a chunk
 * boundary, a map-key suffix or a replacement value. No method writes seed or any other field, so
 * calls need no order, but changing seed between calls changes every later result. One method also
 * passes its input through a new HashMixer15 before mixing.
 */
package app.hash51;

import app.hash150.HashMixer15;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing routines driven by {@link #seed}. */
public final class HashMixer12 {
    /**
     * Public and mutable, and read at the start of every method, so the same seed and input always
     * give the same output.
     */
    public int seed = 348779;
    /**
     * Set once in the constructor; none of these methods read it.
     */
    public final long salt;

    /**
     * Only fills in salt; seed keeps its field initializer.
     */
    public HashMixer12() {
        salt = 914992857L;
    }

    /**
     * Inputs enter only through x ^ y ^ seed, so swapping x and y gives the same result, as does
     * any pair with the same xor, for example (1, 2) and (0, 3).
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int base = 914993121;
        int key = reversed ^ 0x3689afe1;
        // Shift binds tighter than xor, so the added term is (constant >> (mixed & 31)) ^ (key *
        // mixed); the products may overflow and wrap.
        int h = mixed + (914993121 >> (mixed & 31) ^ key * mixed);
        // One branch rewrites h and lowers key, the other replaces base; both values then feed the
        // return expression.
        if ((Integer.lowestOneBit(h) ^ h) >= key) {
            h ^= key + key + (914993121 + key) * 553;
            key -= Integer.rotateRight(914993121, 1);
        } else {
            base = 914993121 + (seed ^ h);
        }
        // Additive operators bind tighter than xor, so this is (h + rotated base - shifted base) ^
        // (rotateLeft(key ^ key, 13) + key); key ^ key is 0 and rotating 0 gives 0, so the right
        // operand is just key.
        return h + (Integer.rotateRight(base, h & 31) - (base >>> (seed & 31))) ^ Integer.rotateLeft(key ^ key, 13) + key;
    }

    /**
     * Returns 15 counts built from the first 64 characters, with null treated as empty, which
     * gives all zeros. Each character adds between 1 and 4 to one bucket, so the counts sum to
     * between limit and 4 * limit.
     */
    public int[] histogram15(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914992921;
        int key = reversed ^ 0x3689af19;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < limit; i++) {
            int t = h ^ acc - s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Each pass assigns key afresh, so the value left after the loop is the one from k
                // = 3: 2t minus acc shifted right by 3.
                key = t + t - (acc >>> (k & 31));
            }
            int u = t - (key + key) * 959;
            h = u + ((u + u) * 67 ^ (seed + u) * 413);
            acc += h - h;
            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0..14; a negative operand
            // would give a negative index and throw ArrayIndexOutOfBoundsException. The added
            // weight is (key & 3) + 1, in 1..4.
            hist[((Integer.rotateLeft(acc, 31) ^ h ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Runs up to 32 rounds of mixing over h, acc and key, then packs the state into one long. A
     * null or empty array skips the loop and returns the packing of the starting state, which
     * comes from seed alone.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 914992943;
        int key = reversed ^ 0x3689af2f;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < maxLen; i++) {
            long v = arr[i];
            // & binds tighter than ^, so the first term is (acc | seed) ^ (acc & 0x285).
            int t = h ^ ((acc | seed) ^ acc & 0x285) + (acc + seed);
            // The left side parses as (t | 1) ^ (t & 0x258) and is compared as a signed int.
            if (((t | 1) ^ t & 0x258) < t) {
                key = (key + acc) * 579 + t * seed;
            } else {
                acc = t ^ t;
            }
            int u = acc - (t - acc + (t - seed));
            key ^= t * t - Integer.rotateLeft(u, key & 31);
            h = t + (key - t ^ key >>> (u & 31));
            acc = u + (u + u ^ key * h);
        }
        // The high word is (rotateLeft(acc, 17) - key) ^ h, cast to long and shifted up 32. The
        // low word is acc masked with 0xffffffffL, which stops sign extension: acc = -1 adds
        // 0xffffffff to the low half and leaves the high half untouched. The other methods that
        // return packed longs build them the same way.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so zero or negative n gives an empty list. n also
     * enters the starting h, so each element depends on n and on all the state carried from
     * earlier elements.
     */
    public List<Long> buildLongList(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int acc = 914992960;
        int key = reversed ^ 0x3689af40;
        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, n));
        for (int i = 0; i < maxLen; i++) {
            int t = key - (acc ^ i);
            int rounds = 2;
            do {
                // The subtraction can wrap, so this comparison is not simply a test of the sign of
                // t.
                if (h - t <= h) {
                    acc += t * h;
                } else {
                    h ^= (acc + h) * 633;
                }
            } while (--rounds > 0);
            // Each pass feeds the previous t back in, so the four rewrites of t are chained.
            for (int k = 0; k < 4; k++) {
                int u = t - (seed + acc);
                t = u + ((acc ^ u) + (u >>> (acc & 31)));
            }
            key = t + (acc + t) * 667;
            int next = h + (acc >> (h & 31));
            acc -= (acc + seed) * 743;
            h = next ^ seed;
            // Packed as in foldLongs, with rotateLeft(acc, 3) + key as the high-word base before
            // the xor with h.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + key ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value in a new array, leaving arr as it was;
     * null gives an empty array. It then insertion-sorts the result. With asc true the loop moves
     * smaller elements to the right past key, so the order is non-increasing; false gives
     * non-decreasing.
     */
    public int[] sortIntsInsertion(int[] arr, boolean asc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993846;
        int mix = bits ^ 0x3689b2b6;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[maxLen];
        for (int i = 0; i < a.length; i++) {
            int v = arr[i];
            int t = acc + h * acc;
            mix = (Integer.bitCount(mix) ^ h) - Integer.rotateLeft(t, mix & 31);
            int rounds = 3;
            // + binds tighter than &, so the selector is (h + h) & 3.
            switch (h + h & 3) {
                case 0:
                    mix += seed ^ mix;
                    break;
                case 1:
                    mix += t ^ t;
                    break;
                case 2:
                    t = h - v - (t ^ mix);
                    break;
                default:
                    t = h ^ Integer.lowestOneBit(mix);
            }
            h ^= v * mix + (Integer.bitCount(seed) ^ mix);
            acc = t ^ ((mix + t) * 267 ^ (h + h) * 559);
            do {
                // rounds counts 3, 2, 1, so the test compares the rotated h against a shrinking
                // bound on each of the three passes.
                if (Integer.rotateRight(h, mix & 31) < rounds) {
                    h = ((h | mix) ^ mix & 0x27) - Integer.rotateRight(acc, seed & 31);
                } else {
                    h += mix * rounds - (h ^ h);
                }
            } while (--rounds > 0);
            // Parsed as (rotateLeft(acc, 2) - mix) ^ h.
            a[i] = Integer.rotateLeft(acc, 2) - mix ^ h;
        }
        for (int i = 1; i < a.length; i++) {
            int key = a[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order.
            while (j >= 0 && (asc ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (empty for null) plus a hex
     * suffix from the running state. Equal strings at different positions can get different
     * suffixes and so be counted separately. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        Map<String,Integer> m = new LinkedHashMap<>();
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993199;
        int mix = reversed ^ 0x3689b02f;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < maxLen; i++) {
            String s = arr[i];
            // Uses String.hashCode and 0 for null; the value affects h only in case 0 of the
            // switch below.
            int base = (s == null) ? 0 : s.hashCode();
            int t = acc ^ (acc - h ^ (mix ^ mix));
            mix -= seed ^ h;
            for (int k = 0; k < 4; k++) {
                mix -= Integer.rotateRight(t, t & 31) ^ (t ^ h);
                t += h >>> (mix & 31);
            }
            // The rotation amount comes from h's own low five bits, and the & 3 selector picks
            // among two named cases and the default.
            switch (Integer.rotateLeft(h, h & 31) & 3) {
                case 0:
                    h ^= mix - mix - (base ^ h);
                    break;
                case 1:
                    h -= h - mix;
                    break;
                default:
                    mix ^= (h + t) * 447 ^ Integer.rotateRight(h, t & 31);
            }
            acc = t + (t + t);
            h ^= Integer.reverse(seed) ^ mix;
            // & 31 limits the suffix to 0..31, so toHexString adds "0" to "1f". For example, " a "
            // with a suffix value of 26 becomes the key "a1a".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ h) & 31);
            Integer prev = m.get(key);
            // A new key starts at 1 and each repeat adds 1.
            m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. The starting h depends on the bit count of seed ^
     * n, and mix carries n into every later step.
     */
    public List<Long> buildLongListRotated(int n) {
        int mix = seed ^ n;
        int h = 0x3689af46 ^ Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, n));
        for (int i = 0; i < maxLen; i++) {
            int rotated = Integer.rotateLeft(h, i & 31);
            int delta = rotated + (mix ^ seed);
            int t;
            // When seed & 31 is 0 the shift leaves h unchanged, so the else branch runs on every
            // element.
            if (h << (seed & 31) != h) {
                t = h + (Integer.rotateRight(h, h & 31) + (h >> (mix & 31)));
                mix -= mix * t + (Integer.highestOneBit(mix) ^ t);
            } else {
                t = h - delta * mix;
            }
            int u = mix * t - t * delta;
            // The arithmetic shift keeps the sign of delta, so a negative delta gives a negative
            // or -1 mix.
            mix = delta >> (mix & 31);
            h = u - (delta * mix ^ (mix ^ mix));
            int low = delta + (mix << (mix & 31));
            out.add(Long.valueOf((long) (Integer.rotateLeft(low, 24) - h ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, with null treated as empty. A piece
     * ends after any character where bit 2 of the mixed state is clear. Every piece is non-empty,
     * and joining them gives back that prefix; an empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993698;
        int mix = bits ^ 0x3689b222;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc += h ^ acc;
            if ((h ^ acc) < mix) {
                int u = h - ((mix | h) ^ h & 0x376);
                h = u + (Integer.reverseBytes(acc) ^ u);
            } else {
                h ^= mix ^ Integer.reverseBytes(h);
            }
            int t = (h ^ h) - acc * acc;
            mix = t ^ (t ^ acc);
            // Each of the three passes xors c into h before updating mix, so mix sees h with c
            // applied one, two and then three times.
            for (int k = 3; k > 0; k--) {
                h ^= c;
                mix += Integer.rotateLeft(acc, acc & 31) - mix * h;
            }
            cur.append(c);
            // Only bit 2 decides the cut, so it happens when (rotateLeft(acc, 11) ^ h ^ mix) has
            // that bit clear.
            if (((Integer.rotateLeft(acc, 11) ^ h ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial piece; the length check avoids adding an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text: "abc"
     * is visited as c, b, a and might give ["cb", "a"]. Joining the pieces gives that prefix
     * reversed, and null is treated as empty.
     */
    public List<String> splitChunksReversed(String s) {
        Integer.bitCount(seed);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 914993614;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Parsed as (acc | c) ^ (acc & 0x22c).
            int t = (acc | c) ^ acc & 0x22c;
            // Only the low five bits of the character code set the shift of t.
            int u = ((seed | acc) ^ acc & 0x2ce) + (t << (c & 31));
            Integer.reverse(c);
            for (int k = 0; k < 4; k++) {
                // u is fixed inside the loop, so acc goes down by the same amount, (u | u) ^ (u &
                // 0x1ca), four times.
                acc -= (u | u) ^ u & 0x1ca;
            }
            int v = u + (acc - seed ^ t << (acc & 31));
            int w = t - Integer.rotateRight(t, v & 31) + acc * c;
            cur.append(c);
            // A piece ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 10) ^ w ^ v) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a new HashMixer15 on every call, passes n through its mixInt, then mixes the result
     * with this instance's seed.
     */
    public int mixWithGenerator(int n){
        int generated = new HashMixer15().mixInt(n);
        int mixed = seed ^ generated;
        int bits = Integer.bitCount(mixed);
        int acc = 914993209;
        int key = bits ^ 0x3689b039;
        int t;
        // The product can overflow, so the comparison is on the wrapped value.
        if ((914993209 + key) * 607 < mixed) {
            t = key - ((Integer.bitCount(mixed) ^ key) - Integer.rotateLeft(key, generated & 31));
            acc = 914993209 + Integer.rotateLeft(t, t & 31);
        } else {
            t = key + seed * 914993209;
        }
        int u = mixed + Integer.rotateRight(mixed, acc & 31);
        int w = (acc + acc) * 513;
        // Parsed as (t * w) & 3; all four values are handled, with default taking 3.
        switch (t * w & 3) {
            case 0:
                w -= Integer.lowestOneBit(generated) ^ u;
                break;
            case 1:
                t -= t >> (u & 31);
                break;
            case 2:
                u ^= u - generated ^ u + w;
                break;
            default:
                t -= Integer.rotateLeft(w, t & 31) + (t << (w & 31));
        }
        int z = w + Integer.rotateRight(w, t & 31);
        // Additive operators bind tighter than xor, so three terms are xored: rotateLeft(z, 16), u
        // + (u - z), and t + ((generated | t) ^ (t & 0x1f8)).
        return Integer.rotateLeft(z, 16) ^ u + (u - z) ^ t + ((generated | t) ^ t & 0x1f8);
    }

    /**
     * Reads up to 64 characters from last to first, like splitChunksReversed, but a piece ends
     * only when the two low bits of the mixed value are both clear.
     */
    public List<String> splitChunksBackward(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993664;
        int mix = reversed ^ 0x3689b200;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = mix - (h >> (acc & 31));
            // The loop runs once with left = 1, so left - 1 inside is 0.
            for (int left = 1; left > 0; left--) {
                // With wrapping ints, acc + h equals h only when acc is 0.
                if (acc + h == h) {
                    acc ^= t;
                } else {
                    h -= t - (left - 1) + acc * t;
                }
            }
            acc += Integer.highestOneBit(t) ^ t;
            int u = t ^ h - acc;
            h += (u + u) * 805;
            mix = u + (acc + u) * 401;
            cur.append(c);
            // & 3 == 0 needs both low bits clear, so cuts come less often than with the single-bit
            // tests in the other splitters.
            if (((Integer.rotateLeft(acc, 31) + mix ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds the first 64 characters, from last to first, into one int keyed by mul and seed. Null
     * or empty input returns a value from the starting state only.
     */
    public int hashString(String s, int mul) {
        int mix = mul ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 914993660;
        int key = reversed ^ 0x3689b1fc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int shift = key & 31;
            int t = acc ^ Integer.rotateRight(mix, shift) - seed * acc;
            int u = t - ((Integer.highestOneBit(key) ^ key) - (t + mix) * 489);
            int v = (Integer.lowestOneBit(seed) ^ key) - (u + key);
            for (int k = 0; k < 4; k++) {
                // seed + mix equals mix only when seed is 0, so with any other seed every pass
                // takes the second branch.
                if (seed + mix == mix) {
                    mix = (mix + key) * 409 ^ v + c;
                } else {
                    v += Integer.rotateLeft(key, shift);
                }
            }
            int w = Integer.bitCount(mix) ^ v;
            acc = v - (w - (v - seed));
            // The product wraps, so this signed comparison with 14 can go either way for large
            // values.
            if ((mix + acc) * 589 < 14) {
                key ^= Integer.rotateLeft(key, seed & 31) ^ (Integer.bitCount(c) ^ key);
                acc = acc - acc - (mix + key) ^ acc;
            } else {
                key += key + acc;
            }
        }
        // Parsed as (rotateLeft(acc, 10) - key) ^ mix.
        return Integer.rotateLeft(acc, 10) - key ^ mix;
    }

    /**
     * Mixes one int with seed by folding three derived values, in order, into h.
     */
    public int scramble(int x) {
        int[] buf = new int[3];
        int mixed = seed ^ x;
        int key = Integer.reverse(mixed) ^ 0x3689af70;
        int t = Integer.lowestOneBit(914993008) ^ key;
        int u = t + (Integer.highestOneBit(t) ^ t);
        int h = u ^ (u ^ u);
        buf[0] = x ^ mixed;
        buf[1] = h >>> (key & 31);
        buf[2] = Integer.lowestOneBit(mixed) ^ mixed;
        for (int i = 0; i < 3; i++) {
            // The rotation is by h's own low five bits, and each step uses the h left by the one
            // before, so the order of buf matters.
            h ^= buf[i] + key + Integer.rotateLeft(h, h & 31);
        }
        int w = (Integer.lowestOneBit(mixed) ^ key) - (key ^ h) ^ mixed;
        // Parsed as w ^ (lowestOneBit(seed) ^ w) ^ (rotateLeft(h, 8) + key).
        return w ^ (Integer.lowestOneBit(seed) ^ w) ^ Integer.rotateLeft(h, 8) + key;
    }

    /**
     * Computes a derived value for each of up to 32 positions and returns the last index where it
     * equals target. It returns -1 when nothing matches or the array is null or empty. The scan
     * does not stop early, so a later match replaces an earlier one.
     */
    public int findLastMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 914992961;
        int key = bits ^ 0x3689af41;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        int lastPos = -1;
        for (int i = 0; i < maxLen; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                key = (seed | mix) ^ mix & 0x3b ^ acc - acc;
            }
            // + and - bind tighter than ^, so the sum is xored with (key + seed) * 763 at the end.
            acc = acc + (((acc | v) ^ acc & 0x26d) - key * v) ^ (key + seed) * 763;
            if ((mix ^ acc) > key) {
                mix -= acc - seed ^ mix - seed;
                key -= mix ^ mix;
            } else {
                acc -= mix ^ key;
            }
            key ^= (v | acc) ^ acc & 0x233;
            // The test compares (rotateLeft(acc, 26) + key) ^ mix with target, not the element
            // itself.
            if ((Integer.rotateLeft(acc, 26) + key ^ mix) == target) lastPos = i;
        }
        return lastPos;
    }

    /**
     * Sorts up to 32 values into buckets 0..15 chosen by the mixed state. Each list stores v ^
     * mix, using mix after its update, rather than v itself. Buckets appear in the LinkedHashMap
     * in order of first use, each list keeps input order, and the list sizes add up to min(length,
     * 32).
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993693;
        int mix = reversed ^ 0x3689b21d;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            int v = arr[i];
            h ^= (h | h) ^ h & 0xd4 ^ ((seed | h) ^ h & 0x89);
            int rounds = 2;
            do {
                // Shift binds tighter than ==, so the shifted h is compared with 15 before the
                // ternary picks seed * mix or h + acc.
                acc ^= h << (mix & 31) == 15 ? seed * mix : h + acc;
            } while (--rounds > 0);
            mix += (mix | mix) ^ mix & 0x348;
            int t = Integer.highestOneBit(acc) ^ h;
            int u = acc - (t + ((mix | seed) ^ mix & 0x2c7));
            // Parsed as (u - mix) & 3.
            switch (u - mix & 3) {
                case 0:
                    mix ^= (Integer.reverse(h) ^ mix) + (h + h);
                    break;
                case 1:
                    mix ^= (h >> (mix & 31)) - ((mix | v) ^ mix & 0x69);
                    break;
                case 2:
                    u += h - v;
                    break;
                case 3:
                    u = mix ^ seed;
                    u += Integer.lowestOneBit(mix) ^ h;
                    break;
                default:
                    h = seed + mix;
                    break;
            }
            acc = u - ((h + v) * 141 ^ u * h) - (h >> (h & 31));
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ h ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            // The list is created only for the first value that lands in a bucket, so buckets that
            // are never hit do not appear.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. Case selection uses (mix ^ i) & 3, so the position
     * index steers the mixing on each step.
     */
    public List<Long> buildLongListMixed(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int acc = 914993323;
        int key = bits ^ 0x3689b0ab;
        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, n));
        for (int i = 0; i < maxLen; i++) {
            key -= acc >> (seed & 31) ^ Integer.rotateLeft(key, key & 31);
            switch ((mix ^ i) & 3) {
                case 0:
                    key = (key + i) * 269 + (Integer.bitCount(mix) ^ mix);
                    break;
                case 1:
                    key -= mix - i - (Integer.lowestOneBit(key) ^ mix);
                    break;
                case 2:
                    acc -= Integer.rotateLeft(key, acc & 31) ^ ((mix | acc) ^ mix & 0x35);
                    break;
                case 3:
                    key = Integer.reverseBytes(mix) ^ mix;
                    break;
                default:
                    acc ^= ((key | mix) ^ key & 0x357) - (Integer.reverse(acc) ^ key);
            }
            // Multiplying by mix zeroes acc whenever mix is 0.
            acc *= mix;
            // Both passes chain: mix is recomputed from the acc left by the previous xor.
            for (int k = 0; k < 2; k++) {
                mix = (key + acc) * 73;
                acc ^= seed + mix;
            }
            int t = Integer.reverseBytes(seed) ^ mix;
            int u = mix + (t ^ (acc + seed) * 623);
            mix = u >>> (u & 31) ^ ((acc | seed) ^ acc & 0x22a);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) - key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Makes a new array of up to 32 mixed values, then selection-sorts it. With asc true each step
     * swaps in the largest remaining value, giving non-increasing order; false picks the smallest
     * and gives non-decreasing.
     */
    public int[] sortIntsSelection(int[] arr, boolean asc) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 914992967;
        int mix = reversed ^ 0x3689af47;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[maxLen];
        for (int i = 0; i < a.length; i++) {
            int v = arr[i];
            int t = mix & 0x52 ^ (mix | acc);
            h ^= Integer.reverseBytes(acc);
            int u = t ^ (t + seed) * 235;
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 4; k++) {
                acc += (seed | u) ^ u & 0x2ee;
            }
            for (int k = 0; k < 4; k++) {
                int w = u * v - (h >>> (seed & 31));
                acc = w + seed * w;
            }
            mix = u + (Integer.rotateRight(acc, u & 31) ^ (seed + acc) * 505);
            acc -= v + mix;
            a[i] = Integer.rotateLeft(acc, 17) ^ h ^ mix;
        }
        for (int i = 0; i < a.length; i++) {
            int m = i;
            for (int j = i + 1; j < a.length; j++) {
                // Strict comparison keeps the first of equal extremes, but selection swaps can
                // still reorder equal values.
                if (asc ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            int t = a[i];
            a[i] = a[m];
            a[m] = t;
        }
        return a;
    }

    /**
     * Walks up to 32 longs from last to first and packs the final state. Null or empty input
     * returns a value from seed alone.
     */
    public long foldLongsToLong(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993836;
        int mix = bits ^ 0x3689b2ac;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            // Folds the two halves together, as Long.hashCode does: the int cast keeps the low 32
            // bits of v ^ (v >>> 32).
            int hi = (int)(v ^ (v >>> 32));
            int rounds = 2;
            do {
                acc += (acc + acc) * 939;
                mix ^= Integer.rotateLeft(mix, acc & 31) + (Integer.reverse(mix) ^ acc);
            } while (--rounds > 0);
            int t = h * hi;
            // & binds tighter than ^ and shift binds tighter still, so the term is (t & 0x39d) ^
            // (t | hi) ^ (mix >> (mix & 31)).
            h = (t & 0x39d ^ (t | hi) ^ mix >> (mix & 31)) + Integer.rotateRight(acc, hi & 31);
            mix = (mix + acc) * 731 + Integer.rotateRight(acc, h & 31);
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Makes a new array of up to 32 mixed values and sorts it with the same selection sort and
     * ordering as sortIntsSelection.
     */
    public int[] sortIntsSelectionAlt(int[] arr, boolean asc) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x3689af7d;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[maxLen];
        for (int i = 0; i < a.length; i++) {
            int v = arr[i];
            int[] steps = new int[3];
            steps[0] = 1;
            int t = h - (((h | acc) ^ h & 0x154) + (seed + h));
            // steps is fixed at 1, twice acc, and a value from the new h, and is folded into h in
            // that order.
            int u = t + ((Integer.lowestOneBit(acc) ^ acc) + (t + 914993021));
            h = u + ((0x3689af7d ^ u) + 914992212);
            steps[1] = acc + acc;
            steps[2] = Integer.reverse(914993021) ^ h;
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                h ^= step * 914993021 ^ 914993021 + step;
            }
            // Xors the constant back in at the end, so acc keeps the same relation to it that it
            // had when set from the bit count.
            acc = acc ^ (seed * 914993021 ^ (Integer.reverseBytes(h) ^ h)) ^ 0x3689af7d;
            a[i] = Integer.rotateLeft(914993021, 17) + acc ^ h;
        }
        for (int i = 0; i < a.length; i++) {
            int m = i;
            for (int j = i + 1; j < a.length; j++) {
                if (asc ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            int t = a[i];
            a[i] = a[m];
            a[m] = t;
        }
        return a;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text (empty for null) plus a 0..1f hex suffix.
     * None of the state feeding the suffix reads the strings, so the suffix at each position
     * depends only on seed and the position.
     */
    public Map<String,Integer> countStringsAlt(String[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993270;
        int mix = reversed ^ 0x3689b076;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int rounds = 2;
            do {
                h ^= (h + acc) * 673;
                // Parsed as mix ^ h ^ (mix + rounds).
                mix = mix ^ h ^ mix + rounds;
            } while (--rounds > 0);
            int t = acc - (h ^ seed);
            acc = t ^ seed * t + (Integer.highestOneBit(mix) ^ h);
            for (int k = 0; k < 4; k++) {
                // Takes the first choice unless the rotated mix equals exactly 4.
                acc ^= Integer.rotateLeft(mix, acc & 31) != 4 ? Integer.rotateRight(mix, seed & 31)
                        : ((seed | h) ^ h & 0x340) + ((h | mix) ^ h & 0x1d4);
            }
            mix ^= seed + mix ^ Integer.rotateLeft(h, h & 31);
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + mix ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Reads the first 64 characters from last to first; a piece ends when bit 2 of the mixed value
     * is clear. Null gives an empty array.
     */
    public String[] splitChunksReversedAlt(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 914992980;
        int mix = reversed ^ 0x3689af54;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t;
            // Parsed as ((mix | c) ^ (mix & 0xe3)) != c.
            if (((mix | c) ^ mix & 0xe3) != c) {
                mix -= h - h - (acc ^ h);
                t = acc - (mix * c - Integer.rotateRight(mix, c & 31));
            } else {
                t = acc ^ acc - c;
            }
            mix += (Integer.highestOneBit(mix) ^ h) - Integer.rotateLeft(mix, seed & 31);
            h ^= Integer.rotateRight(mix, h & 31) ^ mix + t;
            acc = t + (t - c);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 14) - mix ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 32 longs from last to first. The folded low 32 bits of each value set a shift
     * count from 0 to 31, and the final state is packed into a long.
     */
    public long foldLongsBackward(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993033;
        int mix = reversed ^ 0x3689af89;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            int folded = (int)(v ^ (v >>> 32));
            // The product wraps, so the comparison is not a sign test on h.
            if (mix * h < mix) {
                acc = acc + acc ^ (h ^ h);
                h += Integer.rotateLeft(acc, seed & 31);
            } else {
                mix ^= mix - mix - ((acc | acc) ^ acc & 0x395);
            }
            int t = mix ^ acc - h;
            int rotated = Integer.rotateRight(h, seed & 31);
            int shift = folded & 31;
            // Subtraction binds tighter than xor: t ^ (rotated - (acc << shift)).
            int u = t ^ rotated - (acc << shift);
            acc -= acc * seed - Integer.rotateLeft(acc, seed & 31);
            h ^= (h << shift) - (h - acc);
            mix = u + (u + acc);
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds up to 32 mixed values and insertion-sorts them with the same ordering as
     * sortIntsInsertion: asc true gives non-increasing order.
     */
    public int[] sortIntsInsertionAlt(int[] arr, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993642;
        int mix = reversed ^ 0x3689b1ea;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[limit];
        for (int i = 0; i < a.length; i++) {
            int v = arr[i];
            int t = mix - (Integer.rotateRight(mix, v & 31) ^ seed + mix);
            for (int k = 0; k < 2; k++) {
                // The product wraps, so seed * h >= h cannot be read as seed >= 1.
                if (seed * h >= h) {
                    t += h * acc - (Integer.highestOneBit(v) ^ t);
                } else {
                    t -= (t ^ h) - (Integer.highestOneBit(t) ^ acc);
                }
            }
            int rotated = Integer.rotateLeft(h, t & 31);
            mix = t ^ rotated + (h >>> (seed & 31));
            switch ((acc ^ seed) & 3) {
                case 0:
                    h = h & 0x3a8 ^ (h | seed);
                    break;
                case 1:
                    h -= (acc + mix) * 33 - (h >> (mix & 31));
                    break;
                case 2:
                    mix += mix - acc - (Integer.reverseBytes(h) ^ h);
                    break;
                default:
                    acc += Integer.reverse(h) ^ h;
            }
            // Parsed as (h & 0x3de) ^ (seed | h).
            h = h & 0x3de ^ (seed | h);
            a[i] = Integer.rotateLeft(acc, 18) - mix ^ h;
        }
        for (int i = 1; i < a.length; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (asc ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * x ^ y ^ seed is symmetric, but x also sets shift and rotation amounts and appears in the
     * return, so swapping x and y generally changes the result.
     */
    public int mixPairAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x3689b206;
        int h = mixed + (key >> (mixed & 31));
        switch ((key + key) * 555 & 3) {
            case 0:
                key <<= x & 31;
                key ^= seed * h;
                break;
            case 1:
                h = (Integer.highestOneBit(h) ^ key) - Integer.rotateRight(h, x & 31);
                break;
            case 2:
                h = (h + 914993670) * 181;
                break;
            default:
                key ^= 914993670 + h;
        }
        int t = 0x3689b206 ^ h >>> (seed & 31);
        int u = t ^ ((t | h) ^ t & 0xe) - (h - h);
        for (int k = 3; k > 0; k--) {
            // The product wraps; the first branch runs unless h * u is exactly 5.
            if (h * u != 5) {
                key += Integer.rotateLeft(u, u & 31);
            } else {
                u = (Integer.lowestOneBit(u) ^ key) - (seed + key) * 303;
            }
        }
        // Parsed as (rotateLeft(u, 4) - key) ^ (h + (x ^ h ^ u * h)).
        return Integer.rotateLeft(u, 4) - key ^ h + (x ^ h ^ u * h);
    }

    /**
     * Splits the first 64 characters in order; a piece ends when bits 0 and 2 of the mixed value
     * are both clear (& 5 == 0).
     */
    public String[] splitChunksAlt(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 914993577;
        int mix = reversed ^ 0x3689b1a9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t1 = (Integer.highestOneBit(mix) ^ mix) - (mix ^ c);
            int t2 = (t1 | c) ^ t1 & 0xb ^ t1;
            int t3 = t2 - (acc * acc ^ ((t2 | c) ^ t2 & 0x5f));
            // The signed comparison with 16 chooses between shifting t3 by the character's low
            // bits and rotating acc into it.
            if ((Integer.reverseBytes(h) ^ t3) <= 16) {
                mix = t3 >> (c & 31);
                h ^= mix * acc;
            } else {
                mix = t3 ^ Integer.rotateLeft(acc, h & 31);
            }
            acc = Integer.reverseBytes(acc) ^ h;
            h += ((acc | c) ^ acc & 0x165) + ((seed | h) ^ h & 0x1fc);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 20) ^ h ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of up to 32 ints to a new value in a new array; each output depends on its input
     * and on all state carried from earlier elements.
     */
    public int[] transformIntsShift(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993738;
        int mix = bits ^ 0x3689b24a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < output.length; i++) {
            int v = arr[i];
            int t1 = h - (h + v) * 997 - (seed + mix) * 679;
            mix -= (acc + acc) * 703 + (t1 << (v & 31));
            int t2 = t1 + acc * t1;
            // Runs once with left = 1, so rest is 0.
            for (int left = 1; left > 0; left--) {
                int rest = left - 1;
                mix += Integer.highestOneBit(acc) ^ t2 ^ (Integer.lowestOneBit(seed) ^ mix);
                acc -= mix * t2 - ((t2 | rest) ^ t2 & 0x28d);
            }
            h = (seed ^ t2) - (mix - t2);
            output[i] = Integer.rotateLeft(acc, 13) - mix ^ h;
        }
        return output;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by 1 to 256 taken from a mixed value,
     * then xors the gcd with more mixing, so the result is not gcd(x, y). Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
     */
    public long euclidGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int m = 0x3689af3d ^ Integer.bitCount(mixed);
        int steps = 3;
        for (int i = 0; i < steps; i++) {
            m = mixed + mixed;
        }
        int t1 = mixed & 0x325 ^ (mixed | x);
        int t2 = (m >> (m & 31)) + ((Integer.reverseBytes(m) ^ m) - (t1 + m));
        int t3 = t1 ^ t2 >> (seed & 31);
        // (t3 & 255) + 1 lies in 1..256, so a and b are at least 1 and the loop below ends with a
        // >= 1.
        long a = Math.abs((long) x) + (t3 & 255L) + 1L;
        long b = Math.abs((long) y) + (t2 & 255L) + 1L;
        // Example: a = 12, b = 8 goes (12, 8) to (8, 4) to (4, 0), leaving a = 4.
        while (b != 0) {
            long temp = a % b;
            a = b;
            b = temp;
        }
        // The int on the right is widened with sign extension, so a negative value flips the high
        // 32 bits of the gcd too.
        return a ^ (t3 ^ Integer.rotateLeft(t2, 27) ^ m);
    }

    /**
     * Walks up to 16 rows and, in each, up to 16 columns from right to left. Null rows are skipped
     * and ragged rows use their own lengths. The final state is packed into a long.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993661;
        int mix = reversed ^ 0x3689b1fd;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row through m[r] again; cols - 1 - c goes from the last included
                // column down to 0.
                int v = m[r][cols - 1 - c];
                int t = h ^ seed;
                int u;
                if (t << (acc & 31) != h) {
                    u = (acc << (t & 31) ^ (t ^ seed)) + ((h | h) ^ h & 7 ^ ((t | t) ^ t & 0x354));
                } else {
                    u = (Integer.bitCount(v) ^ h) + acc;
                }
                // The product wraps before the xor with u.
                acc = (t + u) * 595 ^ u;
                mix = t - (acc >> (h & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |mix| + 1, which is
     * at least 1. NaN stays NaN, infinities stay infinite and zeros keep their sign. Example: d =
     * 2.0, masked bits 3, mix = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914992863;
        int mix = reversed ^ 0x3689aedf;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < out.length; i++) {
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            // Keeps the low 32 bits of the IEEE 754 bit pattern.
            int hb = (int)bits;
            int t = mix ^ acc - h - (h ^ h);
            for (int j = 0; j < 3; j++) {
                acc = seed * h;
                h += (acc + h) * 503 - (acc + t);
            }
            h ^= t ^ hb;
            mix = acc << (h & 31);
            acc += acc - h;
            for (int j = 0; j < 3; j++) {
                int p;
                int q;
                // Parsed as ((acc | seed) ^ (acc & 0x82)) <= 27.
                if (((acc | seed) ^ acc & 0x82) <= 27) {
                    p = mix - h;
                    q = mix >>> (seed & 31);
                } else {
                    p = (mix | acc) ^ mix & 0x365;
                    q = seed ^ h;
                }
                acc += q ^ p;
            }
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = d * (((Integer.rotateLeft(acc, 8) - mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under trimmed text (empty for null) plus a 0..1f hex suffix. The
     * string's hashCode takes part only in the branch test that sets out and acc.
     */
    public Map<String,Integer> countTrimmedKeys(String[] keys) {
        int bits = Integer.bitCount(seed);
        int acc = 914993643;
        int mix = bits ^ 0x3689b1eb;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = keys[i];
            int hk = s == null ? 0 : s.hashCode();
            int t = (acc << (mix & 31)) + (mix + mix);
            acc -= Integer.rotateRight(mix, acc & 31);
            int out;
            // Signed comparison of the byte-reversed hash, xored with t, against the hash itself.
            if ((Integer.reverseBytes(hk) ^ t) < hk) {
                acc = seed ^ mix;
                out = mix ^ t ^ t;
            } else {
                out = (t << (acc & 31)) - ((mix | t) ^ mix & 0x45) + t;
            }
            String rawKey = keys[i];
            String key = rawKey == null ? "" : rawKey.trim();
            // Subtraction binds tighter than xor, so the suffix is (out ^ (rotateLeft(acc, 13) -
            // mix)) & 31.
            key = key + Integer.toHexString((out ^ Integer.rotateLeft(acc, 13) - mix) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Maps each of up to 32 ints to a new value in a new array, and carries h, mix and acc from
     * one element to the next.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993770;
        int mix = bits ^ 0x3689b26a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[limit];
        for (int i = 0; i < a.length; i++) {
            int v = arr[i];
            int t = mix - (Integer.highestOneBit(h) ^ mix);
            mix = t + (acc - t + (Integer.lowestOneBit(seed) ^ acc));
            h = ((mix | v) ^ mix & 0x2c) - (h + v);
            // Parsed as (h - v) & 3; the default covers 3.
            switch (h - v & 3) {
                case 0:
                    h = acc >>> (seed & 31);
                    break;
                case 1:
                    h = (h + acc) * 71 + Integer.rotateLeft(h, acc & 31) ^ h;
                    break;
                case 2:
                    h += v * acc;
                    break;
                default:
                    mix = mix - v + Integer.rotateLeft(mix, v & 31) ^ mix;
            }
            Integer.bitCount(mix);
            for (int j = 0; j < 3; j++) {
                // Parsed as acc ^= (acc << (mix & 31)) ^ (acc * acc), repeated three times on the
                // updated acc.
                acc ^= acc << (mix & 31) ^ acc * acc;
            }
            a[i] = Integer.rotateLeft(acc, 25) - mix ^ h;
        }
        return a;
    }

    /**
     * Returns 4 counts from the first 64 characters, with null treated as empty, which gives all
     * zeros. Each character adds (mix & 3) + 1, between 1 and 4, to the bucket picked by the
     * masked value % 4.
     */
    public int[] histogram4(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 914993302;
        int mix = reversed ^ 0x3689b096;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc ^= c + acc;
            int t = h + (h >>> (seed & 31));
            h = t ^ mix >> (t & 31);
            // The loop body is the single assignment; both passes rotate by seed's low five bits
            // and shift by h's.
            for (int j = 0; j < 2; j++) mix = Integer.rotateRight(mix, seed & 31) + (mix >>> (h & 31));
            int u = mix ^ Integer.rotateRight(acc, seed & 31);
            mix = u - (u - h + (seed ^ acc));
            hist[((Integer.rotateLeft(acc, 3) ^ h ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters in order; a piece ends when bit 2 of (rotateLeft(acc, 29) -
     * mix) ^ h is clear. Null gives an empty array.
     */
    public String[] splitChunksMixed(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 914993599;
        int mix = bits ^ 0x3689b1bf;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // The second branch runs only when rotating acc lands exactly on mix.
                if (Integer.rotateRight(acc, seed & 31) != mix) {
                    mix = ((mix | acc) ^ mix & 0x34d) + Integer.rotateLeft(mix, acc & 31);
                } else {
                    h -= Integer.highestOneBit(seed) ^ h;
                }
            }
            int shift = mix & 31;
            int t1 = acc ^ Integer.rotateLeft(mix, shift);
            int t3 = t1 ^ (Integer.lowestOneBit(mix) ^ h) + (t1 ^ h);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                // seed and h stay fixed inside the loop, so each pass scales t3 by (seed + 1) and
                // adds the same (h + h) * 505.
                t3 += seed * t3 + (h + h) * 505;
            }
            acc = t3 ^ ((seed | mix) ^ mix & 0x2eb);
            h ^= Integer.rotateRight(acc, shift);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) - mix ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, with keys prefix +
     * String.valueOf(key) + a hex suffix and values from String.valueOf. A null map gives an empty
     * map, a null prefix becomes empty, and null keys or values become "null". If two entries
     * produce the same new key, the later put replaces the earlier value.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x3689b217;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t1 = h ^ acc;
            int t2 = h - (t1 - t1);
            int t3 = acc - Integer.rotateRight(acc, 23);
            acc = t3 - Integer.rotateLeft(t2, t3 & 31);
            h = t2 ^ (0x3689b217 ^ t2);
            Integer.rotateRight(914993687, 23);
            // Each pass subtracts seed + acc from acc, since h - h is 0.
            for (int j = 0; j < 4; j++) {
                acc -= seed + acc - (h - h);
            }
            for (int j = 0; j < 3; j++) {
                int t = acc + (Integer.reverse(seed) ^ acc);
                acc = t + (914993687 + t ^ h * h);
            }
            // toHexString of the full int gives one to eight lowercase hex digits. acc and h never
            // read the entry, so the suffix sequence depends only on seed and entry order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(914993687, 18) - acc ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 bytes; each output byte is the low 8 bits of a mixed int,
     * and the mixing state carries over from byte to byte.
     */
    public byte[] scrambleBytes(byte[] data, int mul) {
        int mix = mul ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 914993543;
        int key = bits ^ 0x3689b187;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // b is sign-extended when widened to int, but b & 31 keeps only its low five bits for
            // the shift.
            mix += acc << (b & 31);
            acc ^= Integer.rotateRight(mix, key & 31) - ((mix | b) ^ mix & 0x36a);
            for (int left = 1; left > 0; left--) {
                // Runs once with left = 1, so this tests acc - mix <= 0, with wrapping.
                if (acc - mix <= left - 1) {
                    key -= mix ^ b ^ (acc + acc) * 899;
                } else {
                    acc ^= (Integer.reverseBytes(seed) ^ mix) - key * mix;
                }
            }
            key = key ^ Integer.rotateRight(mix, mix & 31) ^ Integer.rotateRight(mix, seed & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - key ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value (rotateLeft(acc, 27) + key) ^
     * mix equals target. It returns -1 for no match, a null array or an empty array.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 914993191;
        int key = bits ^ 0x3689b027;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                int t = acc + (key - key);
                acc = t ^ (t + mix) * 649;
            }
            int u = mix + (key - v);
            int w = acc & 0x10f ^ (acc | u) ^ acc + v;
            // Masked with 3, so one of the four cases runs on each element.
            switch ((Integer.reverseBytes(seed) ^ u) & 3) {
                case 0:
                    w -= Integer.rotateRight(u, seed & 31);
                    break;
                case 1:
                    w += Integer.rotateRight(w, w & 31);
                    break;
                case 2:
                    key += (seed | w) ^ w & 0x146;
                    break;
                case 3:
                    w += (u + key) * 859;
                    break;
            }
            mix = Integer.rotateLeft(key, v & 31) + (key ^ w);
            acc = w - ((key >>> (seed & 31)) - (v ^ key));
            if ((Integer.rotateLeft(acc, 27) + key ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * x also enters through reverseBytes(x), so unlike the symmetric x ^ y ^ seed start, swapping
     * x and y generally changes the result.
     */
    public int mixTwo(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x3689b119;
        int h = mixed + ((key ^ seed) + (914993433 + seed) * 729) ^ (key >>> (key & 31)) - 1829986866;
        Integer.reverseBytes(seed);
        for (int i = 0; i < 2; i++) {
            // Both passes subtract the same amount, which depends only on seed.
            key -= (seed + 914993433) * 57 - -1824156559;
        }
        int t = Integer.reverseBytes(x) ^ h ^ key;
        int u = t - ((0x3689b119 ^ t) - ((t | h) ^ t & 0x37f)) ^ (h + 914993433 ^ seed * 914993433);
        // Parsed as h ^ (rotateLeft(constant, 15) - u).
        return h ^ Integer.rotateLeft(914993433, 15) - u;
    }
}
