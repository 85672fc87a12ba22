/*
 * Deterministic integer, string, array and map transforms, all keyed by the instance field seed.
 * Each method starts its own local state from seed and a fixed constant, then folds the input in
 * one element at a time. No method assigns seed or any other field, so results depend only on seed
 * and the arguments, and calls need no particular order. Strings are read up to 64 characters and
 * arrays up to 32 elements, counts are clamped to 0..64, and null strings or arrays act as empty.
 * Results come out as packed longs, printable characters, bucket maps, split pieces, scaled
 * doubles or sorted arrays.
 */
package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple deterministic integer mixer + collection helpers.
 */
public final class IntMixer2 {
    /**
     * Public and mutable, and read at several points inside each call rather than copied once. A
     * change made by another thread during a call can therefore mix old and new values in one
     * result.
     */
    public int seed = 966042;
    public final long salt = 952049029L;

    /**
     * Returns min(64, max(0, n)) longs, so n = 100 gives 64 entries and n = -3 gives an empty
     * list. prev and mixed carry over from one index to the next while key stays fixed, so each
     * entry depends on all earlier iterations.
     */
    public List<Long> mixLongs(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed);
        int prev = 952049804;
        int key = reversed ^ 0x38bf208c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int rounds = 3;
            do {
                // Neither mixed nor key changes inside this loop, so all three rounds take the
                // same branch. Either prev is set to bitCount(key) ^ key, or key - mixed is
                // subtracted three times. The multiplication wraps on overflow.
                if ((seed + mixed) * 551 > mixed) {
                    prev = Integer.bitCount(key) ^ key;
                } else {
                    prev -= key - mixed;
                }
            } while (--rounds > 0);
            mixed = (key + i) * 101;
            prev = prev + (Integer.reverseBytes(prev) ^ mixed) - (key - i);
            // Shift binds tighter than ^, and & tighter than ^. The cast int goes into the high 32
            // bits and prev, masked as unsigned, fills the low 32. For example, a high part of 1
            // and prev = -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 31) - key ^ mixed) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one output char per input char, up to 64, so null and "" both return "". last and
     * state carry across characters, so each output char depends on the whole prefix read so far.
     */
    public String mixString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int last = 952049997;
        int key = reversed ^ 0x38bf214d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // (state | state) is just state, and & binds tighter than ^, so the first part is
            // state ^ (state & 0x11c). The char's low five bits choose the rotation of key.
            last = (state | state) ^ state & 0x11c ^ Integer.rotateLeft(key, c & 0x1f) - (last ^ key);
            state = state - (key + key) * 303 - ((last | last) ^ last & 0x21d);
            // Two bits of key, rotated by state's low five bits, pick one of four updates to last
            // or state before the char is emitted.
            int mode = Integer.rotateLeft(key, state & 0x1f) & 3;
            switch (mode) {
                case 0: last ^= Integer.bitCount(c) ^ last; break;
                // Shifts state left by 0..31 bits; bits pushed past the top are lost.
                case 1: state <<= last & 0x1f; break;
                case 2: state += Integer.lowestOneBit(c) ^ key; break;
                default: state ^= Integer.bitCount(c) ^ key; break;
            }
            // Masking to six bits and adding 32 keeps every output char in the printable range 32
            // (space) to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(last, 9) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[i] is acc after the packed term for element i has been
     * subtracted, so out[len-1] is the final total. Only the first 32 elements are read, null
     * gives a zero-length array, and acc wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int reversed = Integer.reverse(seed);
        int prev = 952049705;
        int key = reversed ^ 0x38bf2029;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The shift distance is seed's low five bits, fixed for the call. key itself is
            // replaced after every element, so this term still changes from element to element.
            int mixed = (key ^ v) + (key << (seed & 0x1f));
            prev ^= Integer.reverseBytes(mixed) ^ key;
            int rotated = key ^ Integer.rotateLeft(prev, mixed & 0x1f);
            int step = mixed + (mixed * prev + (rotated ^ rotated));
            int next;
            // v + step can overflow and wrap, which changes the branch taken for large v.
            if (v + step > 17) {
                step += (step + prev) * 265;
                next = (Integer.highestOneBit(seed) ^ step) + seed * step;
            } else {
                next = Integer.rotateLeft(rotated, step & 0x1f);
            }
            int tail = step - ((prev + prev) * 925 - (step - step));
            key = next + (prev + next);
            // Packs the mixed int into the high word and prev as unsigned into the low word, then
            // subtracts the result with 64-bit wraparound.
            acc -= (long) (Integer.rotateLeft(prev, 17) + key ^ tail) << 32 ^ prev & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies weights into six buckets. Each of up to 64 chars adds (key & 3) + 1, a value from 1
     * to 4, to one bucket, so all buckets together sum to between limit and 4 * limit. A null or
     * empty string returns six zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 952049376;
        int key = reversed ^ 0x38bf1ee0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int mixed = acc ^ Integer.rotateLeft(state, acc & 0x1f);
            int squared = key ^ mixed * mixed;
            acc = mixed + (mixed + c);
            // The products overflow freely; this comparison only decides which rule sets key for
            // the current char.
            if (squared * state > acc) {
                acc *= acc;
                key = squared + (c ^ acc ^ ((state | acc) ^ state & 0x1cc));
            } else {
                key = Integer.rotateRight(state, state & 0x1f);
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5. For example, a raw value
            // of -7 becomes 2147483641, whose remainder by 6 is 1.
            buckets[((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into buckets 0..8. Each stored entry is v ^ key, using the key in
     * force after that element, not v itself. LinkedHashMap keeps buckets in the order they first
     * receive a value, and only non-empty buckets appear; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int prev = 952049827;
        int key = bits ^ 0x38bf20a3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // >> is an arithmetic shift, so when state is negative the vacated high bits fill with
            // ones.
            int t = state + ((state >> (prev & 0x1f)) + (seed + state) * 653);
            int tt = key - (prev + v);
            // Two rounds use the same t and tt. prev feeds back into both the XOR and the rotation
            // distance, so the second round differs from the first.
            for (int j = 0; j < 2; j++) {
                prev += (Integer.reverse(t) ^ prev) + Integer.rotateRight(tt, prev & 0x1f);
            }
            state = t ^ tt + tt;
            key = tt ^ (prev ^ state ^ ((state | tt) ^ state & 0x270));
            // The sign bit is cleared before % 9, so the bucket key is always 0..8.
            int bucketKey = ((Integer.rotateLeft(prev, 22) - key ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = res.get(bucketKey);
            // Creates each list on first use, so a bucket key enters the map only when a value
            // lands in it.
            if (bucket == null) { bucket = new ArrayList<>(); res.put(bucketKey, bucket); }
            bucket.add(v ^ key);
        }
        return res;
    }

    /**
     * Combines a and b into a long. The base is the greatest common divisor of two positive
     * numbers built from |a| and |b|, which is then XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x38bf1e1f;
        int high = mixed ^ (Integer.highestOneBit(a) ^ 0x38bf1e1f);
        int prev = bits - (952049183 + a ^ ((bits | 0x38bf1e1f) ^ bits & 0x1bc));
        int fold = Integer.rotateRight(952049183, high & 0x1f);
        int rounds = 1;
        // The body runs once. It either folds seed and fold into prev, or keeps only fold's lowest
        // bit by moving it to the sign position with << 31.
        while (rounds-- > 0) {
            if (952049183 >>> (fold & 0x1f) <= fold) {
                prev ^= seed ^ fold;
            } else {
                fold <<= 31;
            }
        }
        int h = prev + (Integer.rotateRight(fold, fold & 0x1f) + (prev - 952049183));
        int mask = (h | a) ^ h & 0x198;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648).
        // Adding at least 1 makes x and y both at least 1, so the division loop never divides by
        // zero and ends with x >= 1.
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (mask & 0xff) + 1L;
        // greatest common divisor
        while (y != 0L) { long t = x % y; x = y; y = t; }
        // Euclid's loop leaves the divisor in x. For example, x = 8 and y = 12 step to (12, 8),
        // (8, 4), (4, 0), giving 4. The int on the right is sign-extended to long before the XOR,
        // so a negative value flips the high 32 bits.
        return x ^ (fold ^ Integer.rotateLeft(mask, 28) ^ h);
    }

    /**
     * Scans all of the first 32 elements without stopping. The result is the last i whose derived
     * value equals find, or -1 when none matches or arr is null. The match is on the mixed chain,
     * not on a direct comparison of arr[i] with find.
     */
    public int indexOfMixed(int[] arr, int find) {
        int mixed = seed ^ find;
        int key = 0x38bf20b6 ^ Integer.bitCount(mixed);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = (mixed | v) ^ mixed & 0x17 ^ ((seed | mixed) ^ mixed & 0x267);
            int t = mixed + (mixed - key + (Integer.highestOneBit(v) ^ mixed));
            int doubled = key + key;
            int next = t ^ t * key + doubled * 429;
            // Two low bits of the reversed step XOR key select one of four updates to step, next
            // or key.
            int choice = (Integer.reverse(step) ^ key) & 3;
            switch (choice) {
                case 0: step ^= seed + step; break;
                case 1: step -= next - key; break;
                case 2: next = doubled * 933; break;
                default: key += Integer.rotateLeft(next, v & 0x1f) ^ (step + step) * 759; break;
            }
            // key ^ key is zero, so mixed becomes 2 * next, wrapping on overflow.
            mixed = next + next - (key ^ key);
            if ((Integer.rotateLeft(step, 15) - key ^ mixed) == find) result = i;
        }
        return result;
    }

    /**
     * Walks the first len elements from last to first. With 40 inputs, len is 32, so arr[31] is
     * read first, arr[0] last, and elements past index 31 are never read. Buckets 0..4 appear in
     * first-use order, and each entry is v ^ key.
     */
    public Map<Integer, List<Integer>> groupIntsByHashRev(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prev = 952049874;
        int key = reversed ^ 0x38bf20d2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            int v = arr[len - 1 - k];
            int t = prev + (prev >> (key & 0x1f) ^ prev << (v & 0x1f)) ^ key - v ^ (seed + key) * 585;
            int rounds = 1;
            // The body runs once, with rounds already decremented to 0, so reverseBytes(rounds) is
            // 0 and the test reduces to t > key.
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(rounds) ^ t) > key) {
                    key ^= seed * state;
                } else {
                    key = Integer.reverseBytes(t) ^ state;
                }
            }
            // When key's byte reversal XOR key equals state, prev takes a v-dependent update and
            // key is flipped by seed's highest bit. Otherwise prev comes from t and state alone.
            if ((Integer.reverseBytes(key) ^ key) == state) {
                prev = t + (key * v + (key >> (state & 0x1f)));
                key ^= Integer.highestOneBit(seed);
            } else {
                prev = t - ((Integer.reverseBytes(state) ^ state) - (key - key));
            }
            int bucket = ((Integer.rotateLeft(prev, 3) ^ state ^ key) & 0x7fffffff) % 5;
            List<Integer> lst = res.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); res.put(bucket, lst); }
            lst.add(v ^ key);
        }
        return res;
    }

    /**
     * Maps each of the first 32 values to one int, in order. key absorbs every input through (v |
     * constant) ^ 0x31, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x38bf1ef7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = state + ((key | state) ^ key & 0x3aa ^ key << (key & 0x1f));
            int u = t ^ ((seed | t) ^ t & 0x234);
            key += (v | 0x38bf1ef7) ^ 0x31;
            int w = u - ((Integer.bitCount(u) ^ 0x38bf1ef7) + (952049399 << (key & 0x1f)));
            // key + w <= w holds when adding key does not raise w after wraparound. It depends on
            // overflow as well as on the sign of key.
            if (key + w <= w) {
                state = w + (key ^ w) - (key ^ key);
            } else {
                state = w + (Integer.highestOneBit(w) ^ key);
            }
            // rotateLeft(...) + key is computed first, then XORed with state.
            out[i] = Integer.rotateLeft(952049399, 31) + key ^ state;
        }
        return out;
    }

    /**
     * Passes v through IntScrambler.scramble from app.hash114 first, then mixes the result with
     * seed. A new scrambler instance is created on every call.
     */
    public int mixValue(int v) {
        int scrambled = new app.hash114.IntScrambler().scramble(v);
        int mixed = seed ^ scrambled;
        int key = Integer.reverseBytes(mixed) ^ 0x38bf1eb9;
        int r = 952049337 - Integer.rotateLeft(key, mixed & 0x1f);
        int t = key - ((r + key) * 659 ^ (r + mixed) * 73);
        int result;
        // t + t can overflow, so the branch depends on the wrapped sum.
        if (t + t >= r) {
            result = seed * r;
        } else {
            result = t + (t - r + Integer.rotateLeft(r, scrambled & 0x1f));
        }
        int tail = r - (Integer.highestOneBit(seed) ^ result);
        // tail - tail is zero, so the left side is just result; the ^ is applied last.
        return result - (tail - tail) ^ (mixed ^ Integer.rotateLeft(tail, 31));
    }

    /** Generate a mixed integer from the provided value and static seed. */
    public int mixSeeded(final int value) {
        final int size = 2;
        int[] cache = new int[size];
        int mixed = seed ^ value;
        int base = 952048728 - ((Integer.bitCount(mixed) ^ 0x38bf1ffd) + seed);
        int current = (value + base) * 555 ^ mixed * mixed ^ base;
        int offset = (current + current) * 449 - (mixed * 952049661 ^ 0x38bf1ffd ^ Integer.reverse(current));
        int x = current ^ offset;
        int sum = x - (current >> (x & 0x1f));
        // The two cache slots are filled here. The loop below then adds one product per slot to
        // sum, so its body runs exactly twice.
        cache[0] = (current | sum) ^ current & 0x12f;
        cache[1] = offset + offset;
        for (int i = 0; i < size; i++) {
            sum += (Integer.reverseBytes(offset) ^ current) + cache[i] * offset;
        }
        // + binds tighter than ^, so the result is sum XOR (rotated offset plus current).
        return sum ^ Integer.rotateLeft(offset, 5) + current;
    }

    /**
     * Grouping like groupIntsByHash, but into buckets 0..7 kept in a TreeMap. Iteration therefore
     * visits bucket keys in ascending numeric order, whatever order they were first filled in.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prev = 952049416;
        int key = reversed ^ 0x38bf1f08;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = key + seed;
            int step = prev + (state - t + ((prev | v) ^ prev & 0x254));
            // Compares step, shifted left by t's low five bits, with state as signed ints. When
            // the test holds, state is reset to u ^ u, which is zero.
            if (step << (t & 0x1f) < state) {
                int u = t + (t - t);
                state = u ^ u;
            } else {
                step -= Integer.reverseBytes(v) ^ state;
            }
            int diff = state - step;
            int residual = diff ^ step + seed;
            key = (residual ^ v) + (residual >> (seed & 0x1f));
            prev = residual - (state << (v & 0x1f) ^ (state ^ state));
            int rounds = 1;
            // Runs once with rounds equal to 0 inside, so prev >>> (rounds & 0x1f) is prev itself.
            while (rounds-- > 0) {
                state = prev - key ^ ((prev | key) ^ prev & 0x18b);
                prev += (prev >>> (rounds & 0x1f)) - Integer.rotateRight(prev, key & 0x1f);
            }
            int bucket = ((Integer.rotateLeft(prev, 2) + key ^ state) & 0x7fffffff) % 8;
            List<Integer> bucketList = res.get(bucket);
            if (bucketList == null) { bucketList = new ArrayList<>(); res.put(bucket, bucketList); }
            bucketList.add(v ^ key);
        }
        return res;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. A cut follows any char after which the two low bits of the mix are zero. Null or
     * empty input gives a zero-length array.
     */
    public String[] splitMixed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int rolling = 952049724;
        int mark = reversed ^ 0x38bf203c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // When the rotated rolling is at least 14 as a signed int, mark and rolling are
            // reseeded from state and the current char.
            if (Integer.rotateLeft(rolling, mark & 0x1f) >= 14) {
                mark ^= (mark + mark) * 57 - ((seed | mark) ^ mark & 0x310);
                rolling = (state | ch) ^ state & 0x25;
            }
            int doubled = rolling + rolling;
            rolling += doubled >>> (mark & 0x1f);
            state = doubled + (mark - ch);
            cur.append(ch);
            // Each char is appended before the test, so a piece always ends with the char that
            // triggered the cut and no piece is empty.
            if (((Integer.rotateLeft(rolling, 24) ^ state ^ mark) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut as a final piece; nothing is added when the last char
        // itself triggered a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the same way as splitMixed, but cuts after a char when bits 0 and 2 of the mix are
     * both zero (mask 5).
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int prev = 952049533;
        int mark = reversed ^ 0x38bf1f7d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = mark ^ (Integer.reverseBytes(seed) ^ state) + (prev >> (prev & 0x1f));
            // Four rounds. Only the else branch changes state, so once the first branch is taken,
            // every remaining round takes it too.
            for (int j = 0; j < 4; j++) {
                if ((state + seed) * 811 != 25) {
                    prev ^= Integer.rotateRight(state, state & 0x1f) - ((t | prev) ^ t & 0xd);
                } else {
                    state -= seed + prev + (t - state);
                }
            }
            mark = t + seed * t;
            int rounds = 2;
            while (rounds-- > 0) {
                int u = Integer.rotateLeft(mark, ch & 0x1f) - (mark + prev);
                state = u - (u * u - (u + prev));
            }
            prev = Integer.rotateLeft(mark, ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(prev, 3) + mark ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming the key
     * to prefix + key + a hex tag. prev and mark carry across entries, so the same key gets
     * different tags at different positions. Null in returns an empty map, and a null prefix acts
     * as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int prev = 952049160;
        int mark = reversed ^ 0x38bf1e08;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; its hashCode feeds the tag.
            String k = String.valueOf(e.getKey());
            int hh = k.hashCode();
            int t = mark - ((state | mark) ^ state & 0x297);
            int live;
            if ((Integer.reverseBytes(seed) ^ prev) >= prev) {
                live = prev ^ prev;
            } else {
                live = t + (prev + state) * 775;
            }
            int u = prev ^ ((live | hh) ^ live & 0x19a) - (seed + live);
            int off = u ^ hh * state + (live ^ u);
            mark = (live + state) * 819 ^ state * off;
            prev = off + (mark ^ off);
            // Integer.toHexString prints the int as unsigned without leading zeros: 255 gives
            // "ff", and any negative tag gives 8 hex digits.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(prev, 6) - mark ^ state);
            // Null values become "null". If two renamed keys collide, put keeps the first key's
            // position and stores the later value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, with the final mix in the high word and other, as
     * unsigned, in the low word. Null or empty input returns the packing of the initial state.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int other = 952049946;
        int mark = reversed ^ 0x38bf211a;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            // Folds the long to 32 bits by XORing its high half into its low half; for example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mark + (state & 0x33c ^ (state | other) ^ (mark + folded) * 879);
            mark = t ^ (t * seed ^ other >> (other & 0x1f));
            int sq = other * other;
            if (((mark | seed) ^ mark & 0x269) <= folded) {
                mark ^= ((other | folded) ^ other & 0x1b4) - ((seed | sq) ^ sq & 0x14);
                sq = Integer.rotateLeft(sq, mark & 0x1f) - ((other | other) ^ other & 0xab);
            } else {
                other = (Integer.highestOneBit(mark) ^ other) + (Integer.reverse(other) ^ other) ^ other;
            }
            state = ((sq | folded) ^ sq & 0x51) - (sq + other) + sq;
        }
        return (long) (Integer.rotateLeft(other, 28) - mark ^ state) << 32 ^ other & 0xffffffffL;
    }

    /**
     * Builds up to 32 derived values in a new array, then selection-sorts them ascending, or
     * descending when the flag is set; in is only read.
     */
    public int[] selectionSortInts(int[] in, boolean descending) {
        int state = seed;
        int key = 0x38bf20ce ^ Integer.reverse(state);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            Integer.rotateLeft(key, key & 0x1f);
            Integer.highestOneBit(v);
            int t = (key + key) * 103;
            key ^= state - key;
            int curr = t + key * key;
            Integer.lowestOneBit(v);
            // Four identical subtractions with key and state unchanged, giving curr minus 4 * (key
            // + state) * 585 with wraparound.
            for (int k = 0; k < 4; k++) curr -= (key + state) * 585;
            out[i] = Integer.rotateLeft(curr, 5) + key ^ state;
        }
        // For each position i, finds the smallest value left in out[i..len-1] (the largest when
        // descending) and swaps it into place. The comparison is strict, so ties keep the first
        // index found.
        for (int i = 0; i < len; i++) {
            int s = i; int k = s + 1;
            for (; k < len; k++) {
                if (descending ? out[k] > out[s] : out[k] < out[s]) s = k;
            }
            int tmp = out[i];
            out[i] = out[s]; out[s] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs. m, mixed and aux carry over between indices, and the low
     * 32 bits of each long are aux as unsigned.
     */
    public List<Long> mixLongList(int n) {
        int mixed = seed ^ n;
        int bits = Integer.bitCount(mixed);
        int aux = 952049301;
        int m = bits ^ 0x38bf1e95;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            m = ((m ^ (aux >> (seed & 0x1f)) - ((mixed | m) ^ mixed & 0xdb)) + mixed) * 525;
            mixed ^= aux + aux ^ mixed + aux;
            int rounds = 4;
            // The body runs with rounds equal to 3, 2, 1 and 0, so in the last pass m * rounds is
            // zero.
            while (rounds-- > 0) {
                aux ^= Integer.rotateLeft(mixed, mixed & 0x1f) + (m - seed);
                mixed -= m * rounds ^ aux - rounds;
            }
            Integer.rotateRight(m, m & 0x1f);
            for (int j = 0; j < 2; j++) mixed += (mixed | m) ^ mixed & 0x183;
            res.add(Long.valueOf((long) (Integer.rotateLeft(aux, 28) ^ mixed ^ m) << 32 ^ aux & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes the first 64 chars from last to first, with seedIn XORed into seed; for "abc" the
     * order is 'c', 'b', 'a'. Null and "" skip the loop and return a value that depends only on
     * seedIn and seed.
     */
    public int hashStringReverse(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x38bf1eea;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            acc += (mixed + mixed) * 557 ^ ((mixed | c) ^ mixed & 0x26);
            // The char's low five bits become this round's shift, shared by the left shift in h
            // and the arithmetic shift of acc.
            int shift = c & 0x1f;
            int h = mixed - (mixed << shift ^ 0x29b38ef4);
            if (((h | 0x38bf1eea) ^ h & 0xb4) != 0) {
                acc += (c + h) * 845 - (h >>> (seed & 0x1f));
            } else {
                h ^= (Integer.reverse(acc) ^ h) + Integer.rotateLeft(acc, h & 0x1f);
            }
            int shifted = acc >> shift;
            mixed = Integer.rotateRight(h, 10) + shifted;
        }
        return Integer.rotateLeft(952049386, 29) + acc ^ mixed;
    }

    /**
     * Hashes the first 64 chars forward. mixed, cur and tag carry from char to char, so reordering
     * the chars changes the result.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int cur = 952049682;
        int tag = reversed ^ 0x38bf2012;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mixed = mixed - cur - ((mixed | tag) ^ tag & 0x5e);
            int rounds = 1;
            while (rounds-- > 0) {
                mixed = (tag >> (c & 0x1f)) + (tag ^ c) ^ cur;
            }
            int product = tag * mixed;
            cur = product - ((c + product) * 535 - (mixed - tag));
            tag += ((tag | mixed) ^ tag & 0x253) - seed * cur;
        }
        return Integer.rotateLeft(cur, 16) + tag ^ mixed;
    }

    /**
     * Mixes one value: builds a and b from seed ^ v, may reduce b by a rotation of itself, then
     * combines them.
     */
    public int mixRound(int v) {
        int mixed = seed ^ v;
        int key = Integer.reverseBytes(mixed) ^ 0x38bf206b;
        int a = key - (Integer.rotateLeft(mixed, mixed & 0x1f) - (key + key));
        int b = 952049771 - (mixed + a ^ 0x717e4) - (mixed ^ mixed);
        if (((b | v) ^ b & 0x297) <= a) {
            b -= Integer.rotateRight(b, a & 0x1f);
        } else {
            Integer.rotateRight(b, v & 0x1f);
            Integer.reverse(a);
        }
        // >> binds tighter than ^, so t is (a shifted right by its own low five bits) XOR b.
        int t = a >> (a & 0x1f) ^ b;
        int tmp = seed * t;
        return Integer.rotateLeft(t, 13) + a ^ tmp;
    }

    /**
     * Emits one printable char, from 32 to 95, per input position up to 64.
     */
    public String mixStringChars(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 952049477;
        int key = bits ^ 0x38bf1f45;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            in.charAt(limit - 1 - i);
            key -= acc * acc;
            int t = (state + key) * 9 ^ ((state | key) ^ state & 0x1d5);
            int u = acc ^ ((acc + acc) * 53 ^ t - key);
            state = t - (u - key);
            acc = (u + key) * 487;
            out.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x with seed in one pass; the loop runs once, updating d and then subtracting seed from
     * c.
     */
    public int mixIntStep(int x) {
        int mixed = x ^ seed;
        int reversed = Integer.reverse(mixed);
        int c = 952049054;
        int key = reversed ^ 0x38bf1d9e;
        int b = mixed ^ (seed + mixed) * 155 - ((mixed | key) ^ mixed & 0x2ee);
        int d = Integer.rotateLeft(key, key & 0x1f);
        int rounds = 1;
        while (rounds-- > 0) {
            d = (d + c) * 473 + (d ^ b);
            c -= seed;
        }
        int e = d - ((d ^ b) - (Integer.highestOneBit(d) ^ d));
        // Because of precedence, the result is (b + rotl(b)) XOR (rotl(c, 20) + e).
        return b + Integer.rotateLeft(b, seed & 0x1f) ^ Integer.rotateLeft(c, 20) + e;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |r| + 1, with r
     * taken from the running mix. Zero stays zero, and NaN or an infinity stays NaN or infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 952049528;
        int r = reversed ^ 0x38bf1f78;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the raw bits to int keeps only the low 32 bits of the representation; for
            // 1.0 those bits are all zero, so h is 0.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int t = acc - (acc - seed - (Integer.reverse(acc) ^ r));
            int rounds = 1;
            while (rounds-- > 0) {
                if ((t ^ state) < 8) {
                    state <<= h & 0x1f;
                } else {
                    r = ((t | t) ^ t & 0x13) - (r - t);
                }
            }
            acc = t - (state - t);
            int u = (r ^ seed) + (acc + acc - (acc >> (seed & 0x1f)));
            r = u + (state ^ u);
            // Taking the absolute value as a double keeps r = Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 17) + r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Scales in the same shape as scaleDoubles, but the divisor is |key| + 1 and the input bits
     * enter the chain through acc.
     */
    public double[] scaleDoublesByHash(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 952049859;
        int key = bits ^ 0x38bf20c3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int hh = (int) Double.doubleToLongBits(arr[i]);
            int rounds = 2;
            while (rounds-- > 0) {
                acc += state << (acc & 0x1f);
                key ^= ((state | acc) ^ state & 0x363) + ((acc | key) ^ acc & 0x11e);
            }
            // acc - acc is zero, so t equals acc.
            int t = acc - (acc - acc);
            acc = t ^ (hh + key ^ Integer.rotateLeft(t, state & 0x1f));
            int u = state ^ (key + acc) * 355;
            state = (u ^ acc - u + (Integer.highestOneBit(acc) ^ u))
                    - ((Integer.lowestOneBit(key) ^ key) - (Integer.reverse(key) ^ key));
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars from last to first; tail, mixed and cur carry between chars.
     */
    public int hashStringTail(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int cur = 952049903;
        int tail = reversed ^ 0x38bf20ef;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int rounds = 1;
            while (rounds-- > 0) {
                tail = (tail ^ Integer.bitCount(c)) - ((cur | c) ^ cur & 0x1d5);
            }
            // Parses as (tail - tail) ^ (cur + tail), so mixed becomes cur + tail.
            mixed = tail - tail ^ cur + tail;
            int t = tail ^ mixed;
            // Additive operators bind tighter than <<, so the whole difference is shifted left by
            // mixed's low five bits and its top bits are lost.
            cur = t - ((Integer.reverse(mixed) ^ mixed) + (mixed + t)) << (mixed & 0x1f);
        }
        return Integer.rotateLeft(cur, 31) + tail ^ mixed;
    }

    /**
     * Derives up to 32 values into a new array, then insertion-sorts them; arr is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int last = 952049092;
        int key = reversed ^ 0x38bf1dc4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = last - (Integer.highestOneBit(last) ^ state ^ (Integer.reverse(state) ^ last));
            int u = t + (key - seed);
            key ^= key - seed ^ key * key;
            if (state - 1 < u) {
                state += Integer.highestOneBit(seed) ^ state;
            } else {
                key += seed * key ^ ((state | u) ^ state & 0x127);
            }
            last = u ^ (v ^ u);
            out[i] = Integer.rotateLeft(last, 27) - key ^ state;
        }
        for (int i = 1; i < len; i++) {
            int k = out[i];
            int j = i - 1;
            // Shifts larger elements (smaller ones when descending) one slot right until k's place
            // is found. The comparison is strict, so equal elements keep their order.
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j+1] = out[j]; j--;
            }
            out[j+1] = k;
        }
        return out;
    }

    /**
     * Scales by a factor from 1 to 128 built from prev, bal and state, divided by |bal| + 1.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prev = 952049472;
        int bal = reversed ^ 0x38bf1f40;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lower = (int) Double.doubleToLongBits(arr[i]);
            int mixed = state - bal ^ state - seed;
            int t = bal + ((seed + prev) * 181 - bal * mixed);
            int u;
            // highestOneBit of a negative int is Integer.MIN_VALUE, so the test depends on the
            // sign of lower as well as on mixed.
            if ((Integer.highestOneBit(lower) ^ mixed) > mixed) {
                mixed -= (mixed | lower) ^ mixed & 0x1dc;
                u = t - (Integer.rotateRight(t, lower & 0x1f) ^ t - t);
            } else {
                u = prev >>> (t & 0x1f) ^ mixed + prev;
            }
            prev ^= mixed + mixed ^ (Integer.bitCount(seed) ^ mixed);
            bal = u ^ (prev + u) * 585 - Integer.rotateRight(prev, prev & 0x1f);
            // Four rounds with mixed fixed, so prev drops by the same amount in each round.
            for (int k = 0; k < 4; k++) {
                bal += prev - bal - prev * mixed;
                prev -= Integer.lowestOneBit(seed) ^ mixed;
            }
            state = mixed - ((bal + mixed) * 703 - (bal + bal) * 149);
            out[i] = arr[i] * (((Integer.rotateLeft(prev, 10) - bal ^ state) & 0x7f) + 1.0) / (Math.abs((double) bal) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars into the same number of printable chars, from 32 to 95. Each
     * output char depends on the current char and on k, key and state carried over from earlier
     * chars.
     */
    public String encodeString(String plain) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 952049657;
        int key = reversed ^ 0x38bf1ff9;
        if (plain == null) {
            plain = "";
        }
        int limit = Math.min(plain.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char x = plain.charAt(i);
            int t = key + (k - state);
            int u = k * t + state * x - (Integer.highestOneBit(k) ^ t);
            state = (u | t) ^ u & 0x14a ^ u;
            int rounds = 4;
            // A do-while with a pre-decrement test, so the body runs exactly four times.
            do {
                k += k << (t & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
                state += k - seed ^ t * seed;
            } while (--rounds > 0);
            key = (t ^ Integer.highestOneBit(seed)) + (Integer.reverse(seed) ^ state);
            // state - k can wrap, so the <= 23 test uses the wrapped difference.
            if (state - k <= 23) {
                key >>>= key & 0x1f;
                state -= (k << (state & 0x1f)) + ((key | k) ^ key & 0x2ec);
            } else {
                k = ((k | key) ^ key & 0x272) + (state + state);
            }
            sb.append((char) (((Integer.rotateLeft(k, 21) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 values and selection-sorts them the same way as selectionSortInts.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int base = 952049341;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (base | v) ^ base & 0x1ae;
            switch (t - t & 3) {
                case 0: t *= state; break;
                case 1: state -= (seed + base) * 925; break;
                case 2: t += base - t + (state + state) * 197; break;
                case 3: state ^= (v + state) * 151; break;
                default: base += base - v; break;
            }
            base ^= ((t | t) ^ t & 0x1ff) + Integer.rotateRight(t, seed & 0x1f);
            int u = t ^ base;
            int w = t - (u + u);
            for (int k = 0; k < 4; k++) base = seed * w + ((state | w) ^ state & 0x1ce) ^ (state ^ state);
            out[i] = Integer.rotateLeft(base, 22) + w ^ state;
        }
        for (int i = 0; i < len; i++) {
            int s = i; int k = s + 1;
            for (; k < len; k++) {
                if (descending ? out[k] > out[s] : out[k] < out[s]) s = k;
            }
            int tmp = out[i];
            out[i] = out[s]; out[s] = tmp;
        }
        return out;
    }

    /**
     * Spreads weights over three buckets. Each of up to 64 chars adds 1 to 4 to one bucket, so the
     * three totals sum to between limit and 4 * limit.
     */
    public int[] countChars(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] cnt = new int[3];
        int acc = 952049346;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc -= state + acc + (acc - seed);
            state -= (state | c) ^ state & 0x335;
            int pick = acc * state;
            // Three XORs with the same operand: two cancel, leaving state XORed once with (seed +
            // pick) * 365.
            for (int j = 0; j < 3; j++) state ^= (seed + pick) * 365;
            int product = pick * acc;
            if (state + state == 2) {
                acc -= product - product;
                state += Integer.bitCount(c) ^ acc;
            } else {
                product ^= (Integer.highestOneBit(c) ^ product) + (seed + acc);
            }
            int idx = (Integer.rotateLeft(acc, 1) ^ state ^ product) & 0x7fffffff;
            cnt[idx % 3] += (product & 3) + 1;
        }
        return cnt;
    }

    /**
     * Branch-free mix of x, y and seed; x also sets the unsigned shift applied before the 19-bit
     * rotation.
     */
    public int mixPairInt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38bf20cb;
        int a = mixed + ((key << (key & 0x1f)) + (mixed - 952049867));
        int b = key + ((0x38bf20cb ^ x) - Integer.rotateRight(key, seed & 0x1f));
        int c = 0x38bf20cb ^ a + 952049867;
        int doubled = a + a;
        return Integer.rotateLeft((c ^ doubled * 79) >>> (x & 0x1f), 19) + (b + (doubled * 403 ^ c - b)) ^ a;
    }

    /**
     * Works like mixPair: a greatest common divisor of two positive longs built from |x| and |y|,
     * XORed with a sign-extended int mix.
     */
    public long mixPairLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38bf1eb3;
        if (((seed | key) ^ key & 5) < mixed) {
            int t = key + (1904098659 + x);
            key = t ^ Integer.rotateLeft(t, 19) - Integer.rotateRight(mixed, x & 0x1f);
        } else {
            mixed ^= 952049331 * key ^ key >>> (x & 0x1f);
        }
        int a = mixed ^ (key * seed ^ key - x);
        int b = key + (a - key + Integer.rotateRight(key, seed & 0x1f));
        int c = 0x38bf1eb3 ^ (Integer.bitCount(952049331) ^ b);
        int d = a ^ c ^ seed * a;
        // The expression is d ^ (d & 0x383), and its two low bits pick the rule for b; values 1
        // and 3 leave b unchanged.
        switch (((d | d) ^ d & 0x383) & 3) {
            case 0: b = Integer.rotateLeft(c, c & 0x1f); break;
            case 2: b ^= Integer.bitCount(b); break;
            default: break;
        }
        int rotated = Integer.rotateLeft(d, seed & 0x1f);
        // Both operands are at least 1, so the division loop ends with ax >= 1.
        long ax = Math.abs((long) x) + (d & 0xff) + 1L;
        long ay = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // greatest common divisor
        while (ay != 0L) { long tmp = ax % ay; ax = ay; ay = tmp; }
        return ax ^ (d ^ Integer.rotateLeft(rotated, 25) ^ b);
    }

    /**
     * Hashes the first 64 chars from last to first, choosing one of four updates per char.
     */
    public int hashStringMix(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 952049735;
        int other = bits ^ 0x38bf2047;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            acc -= mixed + acc;
            int t = other ^ c ^ (other ^ seed);
            // - binds tighter than &, so turn is (acc - mixed) & 3, always 0..3.
            int turn = acc - mixed & 3;
            switch (turn) {
                case 0: t -= t * t ^ Integer.rotateRight(t, t & 0x1f); break;
                case 1: t += t * t - (t + acc); break;
                // The two mixed terms cancel, so mixed becomes mixed ^ seed ^ acc.
                case 2: mixed ^= mixed ^ seed ^ (acc ^ mixed); break;
                default: acc ^= t + mixed - ((c | acc) ^ acc & 0x37); break;
            }
            other = t + t * t;
        }
        return Integer.rotateLeft(acc, 24) ^ mixed ^ other;
    }

    /**
     * Folds two scaled copies of t into u, in slot order, then combines u with key and a.
     */
    public int mixTwo(int a, int b) {
        int[] parts = new int[2];
        int mixed = b ^ a ^ seed;
        int key = Integer.reverse(mixed) ^ 0x38bf1fe8;
        int u = 952049640 + (key - a);
        int t = mixed + (Integer.bitCount(mixed) ^ key) + u;
        parts[0] = t * 453;
        parts[1] = t * 795;
        for (int i = 0; i < 2; i++) {
            u += (parts[i] | u) ^ u & 0x283;
        }
        return Integer.rotateLeft(u, 9) + (key + a * key) ^ key * key;
    }

    /**
     * Keeps running sums with each packed term added; out[i] is the total after element i, and the
     * low word is last as unsigned.
     */
    public long[] accumulateLongsRev(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int last = 952049263;
        int key = reversed ^ 0x38bf1e6f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            last += state >> (v & 0x1f) ^ last * seed;
            key -= (last << (seed & 0x1f)) - (key << (state & 0x1f));
            // (last ^ v) & 3 picks one of four updates to key, last or state.
            switch ((last ^ v) & 3) {
                case 0: key ^= (key >> (key & 0x1f)) + (v + state) * 175; break;
                case 1: last ^= Integer.lowestOneBit(v) ^ last; break;
                case 2: state += state * v - ((v | key) ^ key & 0xad); break;
                case 3: key = Integer.reverse(last) ^ state; break;
                default: state = last - key; break;
            }
            state ^= (key + state) * 653 ^ (seed + state) * 805;
            acc += (long) (Integer.rotateLeft(last, 5) ^ state ^ key) << 32 ^ last & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one printable char per position, up to 64, from acc, flag and state carried between
     * positions.
     */
    public String encodeStringA(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 952049203;
        int flag = reversed ^ 0x38bf1e33;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = acc + (state - flag + (Integer.lowestOneBit(flag) ^ acc)) - ((flag + state) * 597 ^ ((state | state) ^ state & 0x344));
            flag = flag ^ state ^ (state + state) * 909;
            state += (t | flag) ^ t & 0x270 ^ (t ^ flag);
            int rounds = 2;
            do {
                // Two rounds; the test compares a rotation of t with 19.
                if (Integer.rotateRight(t, flag & 0x1f) == 19) {
                    t ^= state * state ^ Integer.rotateLeft(t, state & 0x1f);
                } else {
                    state -= flag + state;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                t ^= Integer.reverse(t) ^ state;
            }
            acc = t + (t ^ t ^ t - seed);
            sb.append((char) (((Integer.rotateLeft(acc, 30) + flag ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars from last to first, so output char 0 comes from the last input char
     * read.
     */
    public String encodeStringB(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 952049518;
        int key = reversed ^ 0x38bf1f6e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int doubled = acc + acc;
            int x = state - (acc + seed ^ doubled) - (key + c ^ doubled);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                acc ^= (seed | acc) ^ acc & 0x6c;
            }
            acc ^= x - seed + (acc - c);
            int rounds = 1;
            while (rounds-- > 0) {
                // x + seed == x holds exactly when seed is 0, because wraparound cannot make a
                // nonzero addend vanish.
                if (x + seed == x) {
                    key -= seed * acc ^ key + acc;
                } else {
                    key ^= acc - x - (acc >>> (seed & 0x1f));
                }
            }
            state = x - (key + key) * 97;
            key += key - seed;
            sb.append((char) (((Integer.rotateLeft(acc, 20) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the highest index whose derived value equals value, or -1. The loop never stops
     * early.
     */
    public int lastIndexOfMixed(int[] arr, int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int base = 952049467;
        int key = bits ^ 0x38bf1f3b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            if (((mixed | seed) ^ mixed & 0x305) < base) {
                int u = base ^ seed;
                t = u - (u >> (base & 0x1f));
            } else {
                t = mixed + (mixed >>> (v & 0x1f));
            }
            int w = base ^ (base ^ t);
            key += ((w | seed) ^ w & 0xb3) - Integer.rotateLeft(key, w & 0x1f);
            int next = t - Integer.rotateRight(w, t & 0x1f);
            base = w ^ next - next;
            mixed = next ^ key * next;
            if ((Integer.rotateLeft(base, 19) + key ^ mixed) == value) res = i;
        }
        return res;
    }

    /**
     * Derives up to 32 values and selection-sorts them ascending or descending.
     */
    public int[] sortSelectInts(int[] arr, boolean descending) {
        int bits = Integer.bitCount(seed);
        int curr = 952049049;
        int m = bits ^ 0x38bf1d99;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Squares curr in place, wrapping on overflow.
            curr *= curr;
            int shifted = m >> (v & 0x1f);
            if (m >> (curr & 0x1f) < m) {
                int rotated = Integer.rotateRight(m, shifted & 0x1f);
                curr += rotated + (m + seed);
                shifted ^= m ^ m ^ Integer.rotateRight(shifted, seed & 0x1f);
            } else {
                m -= (v | curr) ^ curr & 0x2c1;
            }
            m ^= Integer.reverseBytes(seed) ^ m ^ seed + curr;
            out[i] = Integer.rotateLeft(curr, 21) + m ^ shifted;
        }
        for (int i = 0; i < len; i++) {
            int s = i; int k = s + 1;
            for (; k < len; k++) {
                if (descending ? out[k] > out[s] : out[k] < out[s]) s = k;
            }
            int tmp = out[i];
            out[i] = out[s]; out[s] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable char per position, up to 64; acc, key and state carry over between
     * positions.
     */
    public String encodeStringC(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 952049033;
        int key = reversed ^ 0x38bf1d89;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = acc - (seed + key);
            int u = t ^ Integer.rotateRight(t, t & 0x1f);
            int rounds = 3;
            do {
                int w = u - (Integer.bitCount(key) ^ u);
                u = w - (key << (w & 0x1f));
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                Integer.rotateRight(state, state & 0x1f);
                key = (state | u) ^ state & 0x23d;
            }
            int x = (state + state) * 319 + (seed ^ state);
            acc = x ^ Integer.rotateLeft(state, x & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 21) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keeps running sums of packed terms; out[i] is the sum through element i, with last as the
     * unsigned low word.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int last = 952049401;
        int prev = reversed ^ 0x38bf1ef9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            last = (last + last) * 579 - (last + prev);
            if (((state | v) ^ state & 0x12d) < v) {
                state = prev - last + (prev - prev);
                last += Integer.reverseBytes(seed) ^ last ^ last + state;
            } else {
                state -= last ^ last ^ (last + state) * 865;
            }
            int t = prev - (last >>> (prev & 0x1f));
            prev = t + ((t | t) ^ t & 0x354);
            sum += (long) (Integer.rotateLeft(last, 17) + prev ^ state) << 32 ^ last & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int mixPairSeed(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int s = (seed + x) * 279;
        // simple mixing pass
        int predicted = 952049295;
        for (int i = 0; i < 3; i++) {
            predicted ^= s - predicted ^ x + a;
            x += ((seed | x) ^ x & 0x6a) - (predicted + i);
        }
        int t = predicted + (Integer.reverse(s) ^ s);
        int u = x + ((x ^ seed) - Integer.rotateRight(s, seed & 0x1f));
        // rotateLeft(t, 11) - s is computed before the XOR with u.
        return Integer.rotateLeft(t, 11) - s ^ u;
    }

    /**
     * Returns min(64, max(0, n)) longs with aux in the low word. sel, derived from aux and step,
     * picks one of four updates at each index.
     */
    public List<Long> mixLongListAlt(int n) {
        int m = seed ^ n;
        int reversed = Integer.reverseBytes(m);
        int aux = 952049790;
        int step = reversed ^ 0x38bf207e;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int rounds = 3;
            int sel = (aux + step) * 753 & 3;
            switch (sel) {
                case 0: m += (step + i) * 903; break;
                case 1: step ^= (seed | m) ^ m & 0x318; break;
                case 2: step ^= Integer.reverse(seed) ^ m; break;
                case 3: m -= step >> (i & 0x1f); break;
                default: step -= step * m; break;
            }
            int pick = m - (step & 0xb1 ^ (step | step) ^ m << (m & 0x1f));
            int shift = pick & 0x1f;
            step = Integer.rotateRight(pick, shift);
            // Runs three times. The test uses step and shift, which the body never changes, so all
            // rounds take the same branch.
            do {
                if (step << shift <= 13) {
                    aux = pick - pick;
                } else {
                    aux = pick - seed + (pick + step);
                }
            } while (--rounds > 0);
            m = pick ^ (pick << shift) + ((aux | aux) ^ aux & 0x6a);
            // Packs rotl(aux, 2) - step XOR m into the high word and aux, as unsigned, into the
            // low word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(aux, 2) - step ^ m) << 32 ^ aux & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes the first 64 chars from last to first; fold, rolling and mixed carry between chars.
     */
    public int hashStringFold(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int fold = 952049977;
        int rolling = reversed ^ 0x38bf2139;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char d = s.charAt(limit - 1 - i);
            fold ^= (rolling ^ seed) - ((fold | rolling) ^ fold & 0xd6);
            int t = rolling - ((seed ^ mixed) - (mixed + fold));
            Integer.lowestOneBit(d);
            for (int k = 0; k < 4; k++) {
                // Adds seed * mixed four times, that is 4 * seed * mixed with wraparound.
                t += seed * mixed;
            }
            int anchor = mixed ^ t + t;
            int key = Integer.rotateRight(anchor, d & 0x1f);
            rolling = (t ^ Integer.reverseBytes(anchor)) + key;
            for (int k = 0; k < 3; k++) {
                // fold - anchor wraps on overflow. The else branch changes fold, so a later round
                // can switch branch.
                if (fold - anchor < 25) {
                    anchor += rolling ^ anchor;
                } else {
                    fold += (rolling + k) * 989;
                }
            }
            mixed = anchor - (anchor >>> (seed & 0x1f) ^ (fold + fold) * 65);
        }
        return Integer.rotateLeft(fold, 6) ^ mixed ^ rolling;
    }

    /**
     * Mixes one value through a, b and c with two data-dependent branches. value is used both in a
     * branch test and directly in the final product.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int a = 0x38bf1e71 ^ Integer.bitCount(mixed);
        int b = mixed ^ Integer.rotateRight(a, 17);
        int c = a << (a & 0x1f);
        int rounds = 1;
        while (rounds-- > 0) {
            // The body runs once with rounds already 0, so the test is c + b >= 0 on the wrapped
            // sum.
            if (c + b >= rounds) {
                a *= seed;
            } else {
                b = a * a ^ a >> (a & 0x1f);
            }
        }
        if ((Integer.reverse(seed) ^ b) >= value) {
            int t = a - (c - c + (b - seed));
            a = t + (Integer.rotateLeft(c, b & 0x1f) ^ (t ^ b));
        } else {
            c ^= (a | value) ^ a & 0x209;
        }
        int mix = value * c ^ (Integer.bitCount(a) ^ c) ^ a;
        int tail = b - (Integer.highestOneBit(seed) ^ mix);
        int rotated = Integer.rotateLeft(mix, tail & 0x1f);
        // - binds tighter than ^, so the result is tail XOR (rotl(c, 9) - rotated).
        return tail ^ Integer.rotateLeft(c, 9) - rotated;
    }

    public int mixPairRound(int a, int b) {
        int x = b ^ a ^ seed;
        int u = Integer.reverse(x) ^ 0x38bf215e;
        int base = Integer.reverseBytes(x) ^ u;
        int v = base - ((952050014 >>> (u & 0x1f)) - Integer.rotateLeft(952050014, base & 0x1f))
                ^ (952050014 + u ^ ((seed | 0x38bf215e) ^ 0x140)) ^ 0x38bf215e;
        int rounds = 3;
        // The body runs with rounds equal to 2, 1 and 0. The else branch sets u to v, because u -=
        // u - v leaves v.
        while (rounds-- > 0) {
            if ((Integer.lowestOneBit(seed) ^ 0x38bf215e) > rounds) {
                int rotated = Integer.rotateLeft(u, a & 0x1f);
                u = Integer.rotateRight(952050014, u & 0x1f) ^ rotated;
            } else {
                u -= u - v;
            }
        }
        return Integer.rotateLeft(952050014, 5) ^ v ^ u;
    }

    /**
     * Returns a mutable list of pieces of the first 64 chars read from last to first, so joining
     * the pieces gives that prefix reversed; "abc" could become "cb" and "a". A cut follows a char
     * when bit 1 of the mix is zero.
     */
    public List<String> splitList(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 952049690;
        int key = reversed ^ 0x38bf201a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int rounds = 4;
            do {
                acc += acc >>> (acc & 0x1f) ^ state - c;
                key -= (Integer.bitCount(key) ^ state) + (state + key);
            } while (--rounds > 0);
            acc -= acc + seed ^ state << (state & 0x1f);
            state = state + (Integer.highestOneBit(seed) ^ state ^ (Integer.reverseBytes(state) ^ acc)) ^ acc >>> (key & 0x1f);
            cur.append(c);
            // Each char is appended before the test, so no piece is empty.
            if (((Integer.rotateLeft(acc, 13) + key ^ state) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Keeps running totals where each packed term is subtracted; the low word is m as unsigned.
     */
    public long[] accumulateLongsNeg(int[] arr) {
        int state = seed;
        int s = 0x38bf1dc0 ^ Integer.bitCount(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // state - state is zero, so state is XORed with -(s ^ (s & 0x253)).
            state ^= state - state - ((s | s) ^ s & 0x253);
            int t = state + seed + (Integer.lowestOneBit(seed) ^ state);
            int rounds = 4;
            while (rounds-- > 0) {
                int u = s + ((Integer.reverseBytes(state) ^ state) + (t - s));
                // reverseBytes(rounds) mixes the round counter, going 3, 2, 1, 0, into s.
                s = u - (seed * u + (Integer.reverseBytes(rounds) ^ u));
            }
            int prev = s ^ t - state;
            int m = t ^ t * state - (v + prev) * 333;
            s = prev ^ (prev + state) * 583 - prev * prev;
            acc -= (long) (Integer.rotateLeft(m, 31) + s ^ state) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives up to 32 values, then insertion-sorts them the same way as insertionSortInts.
     */
    public int[] sortMixedAlt(int[] arr, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int hold = 952049618;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(hold) ^ state ^ (Integer.reverse(state) ^ hold);
            int m = t ^ t - seed - (t ^ state);
            int rounds = 3;
            while (rounds-- > 0) {
                hold += m - m ^ (seed ^ hold);
                m = m * state + (m ^ hold);
            }
            int nb = m ^ (state >> (m & 0x1f) ^ (m ^ v));
            int combined = hold | nb;
            // Two low bits of (hold & 0x2b0) ^ combined choose whether nb or hold is updated, and
            // how.
            switch ((hold & 0x2b0 ^ combined) & 3) {
                case 0: nb += Integer.highestOneBit(seed) ^ state; break;
                case 1: hold ^= hold - hold ^ nb - seed; break;
                case 2: nb += state << (v & 0x1f) ^ hold << (state & 0x1f); break;
                case 3: hold ^= (hold & 0x2cf ^ combined) + (state + hold); break;
                default: hold += v + hold; break;
            }
            out[i] = Integer.rotateLeft(hold, 28) + nb ^ state;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j+1] = out[j]; j--;
            }
            out[j+1] = key;
        }
        return out;
    }
}
