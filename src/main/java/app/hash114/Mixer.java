/*
 * Deterministic integer mixing routines that turn arrays, strings, maps and plain ints into mixed
 * arrays, counts, buckets, chunked strings and hash values, each driven by the public seed field.
 * Every method copies seed into local variables and only reads the field afterwards, so a result
 * depends only on the arguments and the current seed, and methods can be called in any order. Most
 * methods read a bounded prefix of their input: 32 array elements, 64 characters or a 16 by 16
 * matrix. Null inputs are treated as empty, except that null map entries become the string "null".
 * State carried from one element to the next makes each element's result depend on every element
 * before it.
 */
package app.hash114;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer utility that groups several small routines used to mix, hash and
 * transform primitive values and simple structures, all perturbed by the
 * instance seed.
 */
public final class Mixer {
    // Numeric seed used to perturb calculations across methods.
    public int seed = 704517;
    /**
     * Final, so it is assigned exactly once, in the constructor, and cannot change afterwards.
     */
    public final long tag;

    /**
     * Only tag is assigned here; seed keeps its field initializer until a caller reassigns the
     * public field.
     */
    public Mixer() {
        tag = 489874843L;
    }

    /** Mix the values of an array and return them sorted, in descending
     * order when {@code descending} is set, ascending otherwise. */
    public int[] mixAndSort(int[] xs, boolean descending) {
        // Working copies start from seed, so the field itself is never written; state and acc
        // carry over between elements, so each output depends on every earlier input and on their
        // order.
        int state = seed;
        int acc = 0x1d32e8f2 ^ Integer.bitCount(state);
        // A null array yields an empty result, and only the first 32 elements are read, so a
        // 40-element input returns 32 values.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int delta = state - state;
            state ^= delta + state ^ Integer.rotateLeft(state, seed & 0x1f);
            int rounds = 2;
            // The do-while with rounds starting at 2 runs its body exactly twice, for rounds 2 and
            // 1.
            do {
                if (delta - rounds < delta) {
                    // The shift uses only the low five bits of v, so the amount stays within 0 to
                    // 31, the range Java honours for int shifts.
                    state -= state << (v & 0x1f);
                } else {
                    state ^= (seed + acc) * 321;
                }
            } while (--rounds > 0);
            if ((Integer.reverseBytes(delta) ^ delta) < delta) {
                acc = acc * v + Integer.rotateLeft(state, seed & 0x1f);
            } else {
                delta += acc * acc ^ (delta + acc) * 195;
            }
            acc = acc + ((Integer.highestOneBit(seed) ^ acc) + ((state | state) ^ state & 0x362)) + v;
            // Values are stored unsorted here, so the mixing follows input order and the sort
            // below only rearranges the finished results.
            o[i] = Integer.rotateLeft(delta, 25) - acc ^ state;
        }

        // insertion sort
        for (int j = 1; j < n; j++) {
            // key is saved first because the shifting loop overwrites o[j].
            int key = o[j];
            int t2;
            // The comparison flips with descending, and because it is strict, equal values stop
            // the scan; ascending on [3,1,2] gives [1,3,2] after j=1 and [1,2,3] after j=2.
            for (t2 = j - 1; t2 >= 0 && (descending ? o[t2] < key : o[t2] > key); t2--) {
                o[t2 + 1] = o[t2];
            }
            // The loop ends one slot before the gap left by shifting, so the index is stepped
            // forward before key is placed.
            t2++;
            o[t2] = key;
        }
        // With n capped at 32, the insertion sort does at most 496 comparisons.
        return o;
    }

    /** Mix an int array into a running sequence of longs. */
    public long[] mixToLongs(int[] values) {
        // The locals start from seed and fixed constants; state, acc and mask carry across
        // elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489875449;
        int mask = bitCount ^ 0x1d32e7f9;
        // A null array gives an empty result; inputs longer than 32 are truncated.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // state gets three update passes before the element's own value is folded in.
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(acc) ^ acc) != round) {
                    state += (state | mask) ^ state & 0x386;
                } else {
                    state -= state * state - (mask ^ state);
                }
            }
            // The element value enters state here, and the int multiplication wraps on overflow.
            state -= (value + state) * 181;
            int current = seed;
            int diff = state ^ current;
            acc = diff - ((mask + diff) * 631 - current * state);
            // The high word comes from the rotated expression shifted left by 32, and the low word
            // is acc masked to 32 bits; without the mask, acc = -1 would sign-extend and set every
            // high bit. The combined word is subtracted from the running total.
            total -= (long) (Integer.rotateLeft(acc, 30) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            // Each entry stores the running total, so out[i] reflects elements 0 through i, not
            // element i alone.
            out[i] = total;
        }
        return out;
    }

    /** Count trimmed keys suffixed with a hex digit derived from the mixing state. */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        // Only acc carries between keys; the key hashes feed it one after another.
        int acc = Integer.reverse(seed) ^ 0x1d32e62c;
        // A null array gives an empty map; only the first 32 keys are counted.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes as 0 and later contributes an empty prefix.
            int h = s == null ? 0 : s.hashCode();
            int rounds = 2;
            int current;
            // The body runs twice; afterwards current holds seed.
            do {
                current = seed;
                acc -= acc;
            } while (--rounds > 0);
            int mix = (current + 489874988) * 135 + (h ^ acc);
            // The right shift is arithmetic and uses the low five bits of acc, so negative mix
            // values keep their sign.
            acc -= mix >> (acc & 0x1f);

            // Trimming makes keys that differ only in surrounding whitespace share a prefix.
            String prefix = (s == null ? "" : s.trim());
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two hex digits, e.g. 26
            // becomes "1a". Distinct keys can collide: "x" with suffix 0x11 and "x1" with suffix 1
            // both give "x11", and their counts merge.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(489874988, 4) - acc
                    ^ mix + ((489874988 << (acc & 0x1f)) - (489874988 + acc) * 87)) & 0x1f);
            // A LinkedHashMap keeps keys in first-insertion order, and putting an existing key
            // again updates its count without moving it.
            Integer prev = out.get(key);
            if (prev == null) {
                out.put(key, 1);
            } else {
                out.put(key, prev + 1);
            }
        }

        return out;
    }

    /**
     * Counts trimmed keys with a two-bit-field hex suffix; k, v and m are carried from key to key,
     * so the suffix for a key depends on every key before it.
     */
    public Map<String, Integer> countHashesSeeded(String[] keys) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int v = 489874965;
        int m = reversed ^ 0x1d32e615;

        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes as 0 and maps under the empty prefix.
            int h = s == null ? 0 : s.hashCode();

            int mixed = m ^ ((m | h) ^ m & 0x6d);

            // Two passes, each choosing one of two updates by comparing a masked v against k.
            for (int q = 0; q < 2; q++) {
                if (((v | v) ^ v & 0x3d0) == k) {
                    int combined = v | k;
                    v += (v & 0x3c4 ^ combined) - (combined ^ k & 0x285);
                } else {
                    k -= v + k;
                }
            }

            // The arithmetic right shift uses the low five bits of the key hash, and the product
            // with seed wraps on overflow.
            v = (v >> (h & 0x1f)) + mixed * seed;

            m = v - h;

            String prefix = (s == null ? "" : s.trim());
            // The mask keeps 0 to 31, so the hex suffix is one or two characters.
            int key = ((Integer.rotateLeft(v, 14) ^ k ^ m) & 0x1f);
            String mapKey = prefix + Integer.toHexString(key);
            // Repeated or colliding map keys increment the existing count instead of adding an
            // entry.
            Integer prev = out.get(mapKey);
            if (prev == null) {
                out.put(mapKey, 1);
            } else {
                out.put(mapKey, prev + 1);
            }
        }

        return out;
    }

    /** Split the input into chunks, cutting wherever a bit of the
     * mixing state is clear. */
    public String[] splitByFlag(String input) {
        // Splits the text into chunks whose boundaries depend on the characters seen so far and on
        // seed.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 489875539;
        int mask = reversed ^ 0x1d32e853;

        List<String> out = new ArrayList<String>();

        // Null becomes the empty string, and only the first 64 characters are read; the rest are
        // dropped.
        String s = input != null ? input : "";
        int upto = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < upto; k++) {
            char ch = s.charAt(k);

            // accumulate hash-like state
            int rounds = 4;
            int product;
            // The body runs four times, each multiplying acc by the character's numeric value.
            do {
                product = acc * ch;
                mask -= (mask + mask) * 71 + product;
                state = (state | acc) ^ acc & 0x27 ^ (acc ^ mask);
            } while (--rounds > 0);

            int mix = mask ^ (Integer.rotateRight(acc, seed & 0x1f) ^ product);
            int remaining = 1;
            // remaining starts at 1, so this loop body runs exactly once, with next equal to 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((mix ^ state) >= state) {
                    state += Integer.lowestOneBit(acc) ^ mix;
                } else {
                    mix += (acc | next) ^ acc & 0x39b;
                }
                remaining = next;
            }

            // All three of acc, mask and state now reflect the current character before the cut
            // test.
            int sum = acc + (state * mix + ((state | acc) ^ state & 0x1c3));
            mask = mix - (state + ch);
            acc = sum - (mask + sum) * 509;

            // The character is appended before the test, so a cut ends the chunk with the
            // character that triggered it, and no chunk is ever empty.
            cur.append(ch);

            // A cut happens when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mask) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The unfinished last chunk is kept, so joining the chunks reproduces the first 64
        // characters; empty input gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Bucket integers into small groups according to a simple
     * modulo-like projection derived from the internal seed. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // t, k and t2 carry across elements, so the bucket of each value depends on the values
        // processed before it.
        int t = seed;
        int reversed = Integer.reverse(t);
        int k = 489875201;
        int t2 = reversed ^ 0x1d32e701;

        // Null gives an empty map; only the first 32 elements are considered.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            // Elements are visited from index n-1 down to 0, so for a 40-element array indices 31
            // to 0 are used and 32 to 39 are ignored.
            int m = values[n - 1 - idx];

            // The condition compares a wrapped int product against t, so the branch varies with
            // the element and the accumulated state.
            if (((t2 - m ^ t2 - k) + (seed ^ t) + t) * 413 <= t) {
                t -= Integer.rotateLeft(t, m & 0x1f);
                k -= seed + t;
            }

            k ^= t << (t & 0x1f);
            // The unsigned shift fills with zeros, so t2 is nonnegative whenever the shift amount
            // is nonzero.
            t2 = k >>> (seed & 0x1f);

            // Clearing the sign bit keeps the remainder in 0 to 12; for -5 the masked value
            // 2147483643 gives 6, whereas -5 % 13 would be -5.
            int key = ((Integer.rotateLeft(k, 27) - t2 ^ t) & 0x7fffffff) % 13;
            // A TreeMap returns buckets in ascending key order; a bucket is created only when its
            // first value arrives.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            // The stored value is m XOR t2, not the original element; within a bucket, values
            // follow the reversed visiting order.
            bucket.add(m ^ t2);
        }
        return buckets;
    }

    /** Mix an input integer and return a variant, starting from the value
     * produced by {@link app.hash140.IntMixer2}. */
    public int mixValue(int x) {
        // A fresh IntMixer2 is created on each call, and its mixSeed result seeds the rest of the
        // mixing.
        int base = new IntMixer2().mixSeed(x);
        int mixed = seed ^ base;
        int acc = Integer.reverseBytes(mixed) ^ 0x1d32e925;
        int state = mixed ^ (mixed >>> 5) + Integer.rotateLeft(489875749, seed & 0x1f);
        int rounds = 4;
        // The body runs four times, for rounds 4 down to 1.
        do {
            state -= seed * acc ^ acc + state;
            acc += acc ^ acc;
        } while (--rounds > 0);
        // Three rounds; each compares the constant minus seed with the round number to choose
        // which of state or acc changes.
        for (int round = 0; round < 3; round++) {
            int current = seed;
            if (489875749 - current < round) {
                state ^= (acc >>> (current & 0x1f)) + (current + state) * 739;
            } else {
                acc ^= (state | round) ^ state & 0x125;
            }
        }
        int folded = state - (base * state ^ (acc ^ acc)) - 1221091161;
        // The final value is rotated by 18 before acc is subtracted and folded is XORed in.
        return Integer.rotateLeft(489875749 + ((acc + folded) * 713 ^ (Integer.reverse(seed) ^ folded)), 18) - acc ^ folded;
    }

    /** Split the reversed input into chunks, cutting wherever the low
     * bits of the mixing state are clear. */
    public List<String> splitReversed(String input) {
        // Works like splitByFlag, but walks the text backwards and uses a different cut test.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489875042;
        int mask = bitCount ^ 0x1d32e662;

        String s = input != null ? input : "";
        // Only the first 64 characters are used; null becomes the empty string.
        int upto = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < upto; k++) {
            // Characters are taken from index upto-1 down to 0, so chunks hold reversed text: for
            // "abc" with a cut after "b", the result is ["cb", "a"]. For longer input, it is the
            // first 64 characters that get reversed.
            char ch = s.charAt(upto - 1 - k);
            int mixed = state ^ ((mask | state) ^ mask & 0x362);
            int rotated = Integer.rotateRight(mixed, mask & 0x1f);
            mask = rotated + (Integer.rotateRight(acc, mixed & 0x1f) - Integer.rotateLeft(rotated, seed & 0x1f));
            // The low five bits of the character pick the arithmetic shift applied to mask and
            // acc.
            int shift = ch & 0x1f;
            state = mixed - (mask >> shift);
            if (mask - mask < 13) {
                state = state - ((state | mask) ^ state & 0x31e) + (Integer.rotateRight(mask, seed & 0x1f) + (acc >> shift));
            } else {
                int current = seed;
                mask += state + current + (mask - current);
            }
            acc ^= acc * acc - (seed + acc) * 581;

            cur.append(ch);

            // A cut needs all three low bits clear, so chunks tend to be longer than those from
            // the single-bit test in splitByFlag.
            if (((Integer.rotateLeft(acc, 31) - mask ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing chunk is added only when nonempty, so an empty input returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Hash a string with a salt into an int using a small projection
     * of its characters. */
    public int hashString(String s, int salt) {
        // Salt and seed are combined up front, so changing either one changes every step.
        int r = salt ^ seed;
        int reversed = Integer.reverseBytes(r);
        int acc = 489875818;
        int v = reversed ^ 0x1D32E96A;
        String str = s != null ? s : "";
        // Only the first 64 characters contribute; null hashes the same as the empty string.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int step = acc + (r + acc ^ r + ch);
            v += r + v;
            // Integer.reverse on the widened character moves its bits into the high end of the
            // int.
            r = step - seed - (Integer.reverse(ch) ^ v);
            acc = step + step;
        }
        // Addition binds tighter than XOR, so this is (rotated acc + v) XOR r; for an empty string
        // it depends only on salt and seed.
        return Integer.rotateLeft(acc, 7) + v ^ r;
    }

    /** Mix a list of longs and produce a single 64-bit value. */
    public long mixLongs(long[] xs) {
        // t stays equal to seed throughout, while h and z carry across elements.
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int h = 489874925;
        int z = bitCount ^ 0x1d32e5ed;

        // Null yields the value for no elements; only the first 32 longs are read.
        int upto = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < upto; i++) {
            // Elements are read from the last retained index down to 0.
            long v = xs[upto - 1 - i];
            // Each long is folded to 32 bits by XORing its halves; 0x0000000100000002L becomes 1
            // XOR 2 = 3.
            int step = z + (t - h) + (int) (v ^ (v >>> 32));
            Integer.bitCount(t);
            // Three passes apply the same step-derived update to h.
            for (int k = 0; k < 3; k++) {
                h ^= (step + step) * 713;
            }
            z = Integer.highestOneBit(h) ^ h;
            h += (Integer.bitCount(h) ^ t) + (t + t) * 617;
        }
        // The high word comes from the rotated h combined with z and t, and the low word is h
        // masked so its sign does not spill into the upper bits.
        return (long) (Integer.rotateLeft(h, 8) - z ^ t) << 32 ^ h & 0xffffffffL;
    }

    /** Mix two integers, then run Euclid's algorithm on their offset
     * magnitudes and fold the result with the mixing state. */
    public long gcdMix(int first, int second) {
        // Both arguments and seed feed mixed, whose low byte later offsets the first Euclid
        // operand.
        int mixed = first ^ second ^ seed;
        Integer.reverse(mixed);
        int rotated = Integer.rotateLeft(Integer.rotateRight(489875464, 15) + 1469626797 ^ 489875464 - first, 8);
        for (int round = 0; round < 4; round++) {
            // Four rounds, each either rotating mixed by its own low bits or XORing in the lowest
            // set bit of rotated.
            if (((rotated | rotated) ^ rotated & 0xf3) >= mixed) {
                mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
            } else {
                mixed ^= Integer.lowestOneBit(rotated);
            }
        }
        // Taking abs of the long avoids the int overflow at Integer.MIN_VALUE, which becomes
        // 2147483648. Adding a 0 to 255 offset plus 1 makes x and y at least 1, so the first
        // modulo never divides by zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's loop turns (x, y) into (y, x mod y) until the new x is 0 and returns the last
        // nonzero value; for x=12, y=8 it goes through (8,4) and (4,0) and returns 4 folded with
        // the state.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips the upper 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(rotated, 7) + 489875464);
            }
            y = previous % x;
        }
    }

    /** Count trimmed keys suffixed with a hex digit derived from the mixing state. */
    public Map<String, Integer> countRotatedKeys(String[] keys) {
        // state, acc and mask carry from key to key, so each suffix depends on every key counted
        // before it.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 489875317;
        int mask = reversed ^ 0x1d32e775;
        // Null gives an empty map; only the first 32 keys are read.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes as 0 and is counted under the empty prefix plus its suffix.
            int h = s == null ? 0 : s.hashCode();
            int mixed = acc & 0x279 ^ (seed | acc) ^ mask - h;
            state ^= Integer.reverse(state) ^ mixed ^ (Integer.highestOneBit(mixed) ^ mask);
            int rotated = Integer.rotateRight(state, h & 0x1f) + (mask ^ Integer.bitCount(h));
            // The first branch runs only when seed XOR state is exactly 14.
            if ((seed ^ state) == 14) {
                state -= (state + h) * 891;
                mixed ^= rotated - rotated;
            } else {
                rotated -= rotated >>> (state & 0x1f);
            }
            mask = (state | rotated) ^ state & 0x56 ^ rotated - h;
            acc = mixed - (mixed ^ state);

            String prefix = (s == null ? "" : s.trim());
            // The masked value is 0 to 31, so the suffix has one or two hex digits; keys can
            // collide when a prefix ends in a hex digit.
            String mapKey = prefix + Integer.toHexString((Integer.rotateLeft(acc, 6) - mask ^ state) & 0x1f);
            // A repeat of an existing map key adds one to its count and keeps its original
            // position.
            Integer prev = out.get(mapKey);
            if (prev == null) {
                out.put(mapKey, 1);
            } else {
                out.put(mapKey, prev + 1);
            }
        }

        return out;
    }

    /** Encode a string into printable characters using mixing and
     * rotations. */
    public String encodeText(String input) {
        // Produces exactly one output character per input character read, up to 64.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 489875256;
        int mask = reversed ^ 0x1d32e738;

        String s = input != null ? input : "";
        int upto = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < upto; i++) {
            char ch = s.charAt(i);

            int t = mask - (Integer.highestOneBit(seed) ^ mask ^ acc * state) + ((acc | state) ^ acc & 0x2c8);

            // mode takes the two low bits of the mixed value, selecting one of the four listed
            // updates.
            int mode = ((state | ch) ^ state & 0x2e1) & 3;
            switch (mode) {
                case 0:
                    state ^= Integer.bitCount(seed);
                    break;
                case 1:
                    Integer.rotateRight(t, t & 0x1f);
                    break;
                case 2:
                    acc += t * acc + (state + state) * 171;
                    break;
                case 3:
                    break;
                default:
                    Integer.rotateLeft(state, t & 0x1f);
                    break;
            }
            // state is rotated by its own low five bits and XORed back into itself each character.
            state ^= Integer.rotateLeft(state, state & 0x1f);
            int shifted = acc + ch;
            int shift = ch & 0x1f;
            Integer.rotateLeft(state, shift);
            Integer.rotateRight(shifted, shift);

            // Four passes, each subtracting acc rotated by the low bits of shifted.
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateLeft(acc, shifted & 0x1f);
            }
            mask = shifted - (Integer.rotateRight(state, shift) + (ch + state));

            // Masking to 0 to 63 and adding 32 keeps every output character within ASCII 32
            // (space) to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mask) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with seed through a few fixed rounds and returns the result; each call is
     * independent of other calls.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 489875651;
        int mask = reversed ^ 0x1d32e8c3;
        int rotated = mixed + Integer.rotateRight(mixed, mask & 0x1f);
        int offset = 489875651 + rotated - (rotated & 0x1e ^ (seed | rotated));
        int rounds = 2;
        // The body runs exactly twice.
        do {
            mask ^= offset - value + Integer.rotateRight(acc, acc & 0x1f);
            acc = (acc ^ offset) - (offset - offset);
        } while (--rounds > 0);
        int combined = seed ^ acc ^ offset;
        int folded = mask ^ combined + value + (Integer.bitCount(value) ^ mask);
        // Multiplication and addition bind before XOR, so this is (combined - folded*combined) XOR
        // (rotated acc + folded).
        return combined - folded * combined ^ Integer.rotateLeft(acc, 19) + folded;
    }

    // version that scrambles a byte array and returns modified copy
    public byte[] scrambleBytes(byte[] in, int salt) {
        // Returns a new array, so the input is not written; salt and seed start the running state
        // r.
        int r = salt ^ seed;
        int bitCount = Integer.bitCount(r);
        int kc = 489875437;
        int v = bitCount ^ 0x1d32e7ed;

        // Null gives an empty array; only the first 32 bytes are scrambled and later bytes are
        // dropped.
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so (byte)0xF0 takes part as -16 once widened to int.
            byte b = in[i];

            r ^= kc ^ kc;
            int current = seed;
            int step = kc + r * current - (v ^ r);
            kc = step + (step ^ r);
            int t = v - (v - b - ((v | current) ^ v & 0x1a5)) + r * kc;

            // The low two bits pick the branch; values 2 and 3 both fall to default.
            int didx = r * t & 3;
            switch (didx) {
                case 0:
                    t -= b * t;
                    break;
                case 1:
                    r += Integer.rotateLeft(kc, current & 0x1f) - (seed + t);
                    break;
                default:
                    r ^= t + kc + (Integer.lowestOneBit(current) ^ kc);
                    break;
            }
            v = kc << (t & 0x1f) ^ ((r | kc) ^ r & 0x1fb);
            // The cast keeps only the low 8 bits of the mixed int.
            ret[i] = (byte) (Integer.rotateLeft(kc, 14) + v ^ r);
        }
        return ret;
    }

    /** Count characters of the reversed text into 13 buckets chosen by the
     * mixing state. */
    public int[] histogram(String text) {
        // state carries across characters, and acc is replaced after each one.
        int state = seed;
        Integer.reverse(state);

        String s = text != null ? text : "";
        // At most 64 characters are counted; null counts as empty, leaving all 13 buckets at zero.
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        int acc = 489875624;
        for (int k = 0; k < len; k++) {
            int[] parts = new int[2];
            // Characters are read from the end of the 64-character prefix back to its start.
            char ch = s.charAt(len - 1 - k);
            // The unsigned shift by the character's low five bits brings the character into the
            // state.
            int shifted = state >>> (ch & 0x1f);
            state = (shifted >> (seed & 0x1f)) - (acc ^ acc);
            int x = shifted ^ (Integer.bitCount(state) ^ acc);
            int mix = acc - ((seed + acc) * 145 - (ch + x) * 23);
            parts[0] = mix << (mix & 0x1f);
            parts[1] = state ^ x;
            // Both parts are folded into state in order, index 0 then 1.
            for (int p = 0; p < 2; p++) {
                state ^= mix - parts[p];
            }
            acc = mix ^ ((mix | state) ^ mix & 0x121);

            // Clearing the sign bit keeps the bucket index in 0 to 12.
            int pick = ((Integer.rotateLeft(acc, 22) ^ state ^ x) & 0x7fffffff) % 13;
            // small per-bucket increment influenced by x
            counts[pick] += (x & 3) + 1;
        }
        return counts;
    }

    /** Mix two integers, then run Euclid's algorithm on their offset
     * magnitudes and fold the result with the mixing state. */
    public long gcdDigest(int first, int second) {
        // Like gcdMix, the mixing only decides the offsets and the final fold; the common-divisor
        // step is plain Euclid.
        int mixed = first ^ second ^ seed;
        Integer.bitCount(mixed);
        int acc = 489875028;
        int step = mixed - (0x1d3 ^ 489875028 * mixed);
        // The ternary adds the constant only when doubling step reaches at least first; doubling
        // wraps on overflow.
        int offset = (step + step >= first ? step + 489875028 : step) - (Integer.reverseBytes(489875028) ^ 0x1d32e654);
        int rolling = 0x1d32e654 ^ first;
        // Three rounds; rolling is doubled and multiplied each round, wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            rolling = (rolling + rolling) * 953;
            acc ^= rolling + offset ^ (rolling ^ acc);
        }
        int folded = offset - (offset ^ acc);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
        // least 1.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd of the offset magnitudes is XORed with a sign-extended int fold, so a
                // negative fold sets the upper 32 bits.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 8) + rolling);
            }
            y = previous % x;
        }
    }

    /** Mix two integers, then run Euclid's algorithm on their offset
     * magnitudes and fold the result with the mixing state. */
    public long gcdSignature(int first, int second) {
        // The reversed mix of both arguments and seed feeds sum and folded, while acc comes from
        // seed and constants only.
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1d32e961;
        int current = seed;
        int sum = reversed + (reversed + current);
        int folded = sum + (0x1d32e961 ^ sum);
        int acc = 0x1d32e961 ^ (489875809 + current) * 883 - (current + 489875809);
        int rolling = folded - folded;
        int rounds = 2;
        // The loop runs exactly twice, with next equal to 1 and then 0, then exits at the top when
        // rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            rolling = (acc << (acc & 0x1f)) - Integer.rotateRight(rolling, rolling & 0x1f);
            mixed = acc >>> (mixed & 0x1f) ^ rolling + next;
            rounds = next;
        }
        // Same operand setup as the other gcd methods: nonnegative magnitudes plus a low-byte
        // offset plus 1.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The fold uses acc rotated by 2 minus rolling, sign-extended before the XOR with
                // the long gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 2) - rolling);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes up to 64 characters of s with extra and seed; u, v and t update per character, and
     * the final rotate combines them.
     */
    public int hashStringWithSeed(String s, int extra) {
        int u = extra ^ seed;
        int bitCount = Integer.bitCount(u);
        int t = 489875427;
        int v = bitCount ^ 0x1d32e7e3;

        String str = s != null ? s : "";
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Each character is XORed straight into u before the branch is chosen from v XOR u.
            u ^= str.charAt(i);

            // Case 0 and case 1 each change one variable, while both remaining values rotate t by
            // the low bits of u.
            switch ((v ^ u) & 3) {
                case 0: u -= v; break;
                case 1: v += ((u | u) ^ u & 0x358) + ((v | u) ^ v & 0x22d); break;
                default: t = Integer.rotateLeft(t, u & 0x1f); break;
            }

            int shifted = t << (v & 0x1f);
            int current = seed;
            int h = t ^ (shifted ^ t + current);
            t = v - u - (h + (h - current) ^ Integer.bitCount(current));

            // The arithmetic shift uses seed's low five bits, so the same seed always shifts by
            // the same amount.
            u += t >> (seed & 0x1f);

            v += seed ^ u;
        }

        // Addition binds before XOR, giving (rotated t + v) XOR u; an empty string depends only on
        // extra and seed.
        return Integer.rotateLeft(t, 15) + v ^ u;
    }

    /**
     * Mixes one int with seed through a product, a value-chosen shift and a byte-reversed copy of
     * the input.
     */
    public int quickMix(int value) {
        int mixed = seed ^ value;
        Integer.bitCount(mixed);
        // The multiplication wraps on overflow, so product covers the whole int range.
        int product = 1547365268 - 489875612 * mixed;
        int shift = value & 0x1f;
        Integer.reverse(product);
        Integer.reverse(seed);
        for (int round = 0; round < 4; round++) {
            Integer.bitCount(product);
        }
        int tail = product - seed + (Integer.reverseBytes(value) ^ product);
        // The unsigned shift by the low five bits of value leaves product unchanged when those
        // bits are zero.
        return Integer.rotateLeft(product, 7) ^ (product >>> shift ^ product * product) ^ tail;
    }

    /** Split the reversed input into chunks, cutting wherever two bits of
     * the mixing state are clear. */
    public String[] splitReversedToArray(String input) {
        // Reverse-walking splitter like splitReversed, but it returns an array and cuts on a
        // two-bit test.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 489874959;
        int mask = reversed ^ 0x1d32e60f;

        String s = input != null ? input : "";
        int upto = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < upto; k++) {
            // Characters are read from index upto-1 down to 0, so chunks contain reversed text.
            char ch = s.charAt(upto - 1 - k);
            int mixed = acc ^ ((seed | acc) ^ acc & 0x2e1 ^ mask - mask);
            acc = mixed ^ Integer.rotateRight(mask, mixed & 0x1f);
            // The product wraps, so the first branch can run for large or negative acc as well as
            // small ones.
            if ((acc + ch) * 149 <= 6) {
                acc ^= state * acc;
                mask = state + state ^ (mask ^ Integer.lowestOneBit(acc));
            } else {
                mask = mask - seed - Integer.rotateLeft(state, ch & 0x1f);
            }
            state = Integer.rotateLeft(mask, seed & 0x1f);
            int rounds = 4;
            // Four passes, each replacing state by one of two expressions chosen by comparing a
            // scaled sum with the current state.
            do {
                if ((seed + mask) * 563 <= state) {
                    state = Integer.rotateRight(acc, mask & 0x1f) - (mask >> (acc & 0x1f));
                } else {
                    state = (state + acc) * 239;
                }
            } while (--rounds > 0);

            cur.append(ch);

            // Masking with 6 tests bits 1 and 2, so a cut happens only when both are clear.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mask) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A nonempty trailing chunk is kept, so joining the array rebuilds the reversed prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // prefix map keys and add suffix based on internal variables
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // k and m carry from entry to entry, so suffixes depend on the input map's iteration
        // order: the same entries in a different order get different suffixes.
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0x1d32e63b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map rather than null.
        if (map == null) {
            return out;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[2];
            // String.valueOf turns a null key into "null" before hashing and concatenating.
            String kkey = String.valueOf(e.getKey());
            int hash = kkey.hashCode();
            parts[0] = 0x1d32e63b ^ hash;
            parts[1] = m ^ 0x1d32e63b;
            for (int p = 0; p < 2; p++) {
                k ^= parts[p] ^ k;
            }
            int mixed = (k ^ ((seed | m) ^ m & 0x27b)) - ((hash | 0x1d32e63b) ^ 0x218 ^ 489875003 + hash);
            int sum = mixed + (m + m + (m + mixed) * 993);
            m ^= sum - m;
            k = sum - ((489875003 >>> (m & 0x1f)) - 471470489);

            // The unmasked int is printed in hex, so the suffix has 1 to 8 digits; a negative
            // value such as -1 gives "ffffffff".
            String key = pfx + kkey + Integer.toHexString(Integer.rotateLeft(489875003, 27) ^ k ^ m);
            String val = String.valueOf(e.getValue());
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(key, val);
        }
        return out;
    }

    // prefix map keys and add suffix based on internal variables
    public Map<String, String> prefixMapKeysRotated(Map<String, String> map, String prefix) {
        // k, m and v carry across entries, so results depend on the input map's iteration order.
        int k = seed;
        int reversed = Integer.reverse(k);
        int m = 489875216;
        int v = reversed ^ 0x1d32e710;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a fresh empty map.
        if (map == null) {
            return out;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String kkey = String.valueOf(e.getKey());
            int hash = kkey.hashCode();
            m ^= (m | k) ^ m & 0x2a9;
            // Two passes fold the key hash into k and pull m down by v minus seed.
            for (int r = 0; r < 2; r++) {
                k ^= m ^ hash;
                m -= v - seed;
            }
            // Four passes; the first branch needs the wrapped product m*k to equal k, so the
            // second branch is the usual path.
            for (int r = 0; r < 4; r++) {
                if (m * k == k) {
                    v -= k >> (m & 0x1f);
                } else {
                    m -= seed * k - (m ^ v);
                }
            }
            v = (v ^ ((m + k) * 853 ^ ((m | v) ^ m & 0x161))) + Integer.rotateRight(m, m & 0x1f);

            // The suffix is the full int in hex, so its length varies from 1 to 8 digits and may
            // collide with another entry's key.
            String key = pfx + kkey + Integer.toHexString(Integer.rotateLeft(m, 31) + v ^ k);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    // Count trimmed keys suffixed with a hex digit derived from a small stateful scan
    public Map<String, Integer> countHexKeys(String[] keys) {
        // The per-key state ignores the key text entirely, so suffixes depend only on seed and the
        // position of each key.
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 489875075;
        int m = reversed ^ 0x1d32e683;
        // Null gives an empty map; only the first 32 keys count.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }

            int sum = k + state;
            int current = seed;
            // m is updated from k and state, so it changes from one position to the next even when
            // keys repeat.
            m = (m * current ^ sum) - (k * k - sum * 801);
            Integer.rotateLeft(state, current & 0x1f);
            Integer.bitCount(seed);

            // k is rotated four times by the same amount, the low five bits of m.
            for (int q = 0; q < 4; q++) {
                k = Integer.rotateRight(k, m & 0x1f);
            }
            int folded = Integer.bitCount(m) ^ m;
            int latest = seed;
            state = folded - ((folded + latest) * 323 - (Integer.highestOneBit(latest) ^ folded));

            String prefix = (s == null ? "" : s.trim());
            // The masked value lies in 0 to 31, so the suffix is one or two hex digits.
            int key = 0x1f & (Integer.rotateLeft(k, 31) - m ^ state);

            String mapKey = prefix + Integer.toHexString(key);
            // Equal trimmed keys at positions that yield the same suffix share one count.
            Integer prev = out.get(mapKey);
            if (prev == null) {
                out.put(mapKey, 1);
            } else {
                out.put(mapKey, prev + 1);
            }
        }

        return out;
    }

    /**
     * Returns a new array of at most 32 scrambled bytes; r, v and kc carry across bytes, so each
     * output byte depends on all earlier ones.
     */
    public byte[] scrambleBytesAlt(byte[] in, int salt) {
        int r = salt ^ seed;
        int bitCount = Integer.bitCount(r);
        int kc = 489874917;
        int v = bitCount ^ 0x1d32e5e5;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];

            // The input byte is sign-extended when used in arithmetic, and its low five bits set
            // the rotation of v.
            int mixed = r ^ v - b - Integer.rotateRight(v, b & 0x1f);
            v -= ((v | mixed) ^ v & 0x326) - (b ^ v);
            int sum = kc + (seed ^ mixed);
            int folded = sum - (v + sum - (v >> (mixed & 0x1f)));
            int adjusted = mixed - (folded - folded);
            r = adjusted ^ v + adjusted + (folded + v);
            kc = folded - r;
            // Only the low 8 bits of the mixed int survive the cast.
            ret[i] = (byte) (Integer.rotateLeft(kc, 21) + v ^ r);
        }

        return ret;
    }

    /** Produce a short mixed representation of two integers and the seed. */
    public int mixPair(int first, int second) {
        // All three inputs feed x, so swapping first and second leaves x unchanged, but first is
        // used alone later, in the rotation.
        int x = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 489875010;
        int y = reversed ^ 0x1D32E642;
        int q = 3;

        // The body runs three times, and z is replaced on each pass, so only the last pass decides
        // the value of z.
        do {
            if (Integer.rotateRight(y, seed & 0x1f) > z) {
                z = (seed | x) ^ x & 0xf4;
            } else {
                z = y - q;
            }
        } while (--q > 0);

        // w takes the two low bits, so each of the four cases below can be reached, with default
        // handling 3.
        int w = 3 & (Integer.reverse(seed) ^ x);
        switch (w) {
            case 0:
                y *= z;
                break;
            case 1:
                z -= x + x ^ y - seed;
                break;
            case 2:
                x -= seed ^ z;
                break;
            default:
                y -= (z << (y & 0x1f)) + (y + x);
                break;
        }

        int t = y ^ (Integer.reverse(z) ^ z) - (Integer.reverseBytes(x) ^ z);
        // The left shift uses the low bits of z and the rotation uses the low bits of first.
        int s = (t << (z & 0x1f)) - Integer.rotateLeft(t, first & 0x1f);
        return Integer.highestOneBit(s) ^ t ^ (Integer.lowestOneBit(seed) ^ s) ^ s ^ Integer.rotateLeft(z, 12) ^ t;
    }

    /**
     * Mixes one int with seed through a reversed copy, a square and three accumulation rounds.
     */
    public int foldInt(int value) {
        int mixed = value ^ seed;
        int reversed = 0x1d32e90c ^ Integer.reverse(mixed);
        int acc = reversed - reversed;
        int current = seed;
        int product = mixed ^ reversed * current;
        int tail = reversed + (Integer.bitCount(current) ^ product);
        // The square wraps on overflow, like every int product here.
        int square = product * product;
        Integer.bitCount(tail);
        // Three rounds accumulate product and square into acc, wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            acc += (acc + product) * 113 + square;
        }
        return product ^ Integer.rotateLeft(acc, 9) ^ tail;
    }

    // general mixing over a 2D int array, returns a combined long
    public long mixMatrix(int[][] m) {
        // k, v and acc carry across every cell in row-major order, so moving a value to another
        // cell changes the result.
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int acc = 489875075;
        int v = bitCount ^ 0x1d32e683;
        // At most 16 rows and 16 columns per row are read; a null matrix yields the value for no
        // cells.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the state, and rows may have different
            // lengths.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // The branch compares a wrapped product with acc, so which update runs varies from
                // cell to cell.
                if ((k + v) * 593 != acc) {
                    int rotated = Integer.rotateLeft(k, val & 0x1f);
                    k = rotated & 0x58 ^ (rotated | acc);
                } else {
                    acc += k * acc ^ k - k;
                }
                int step = acc - (v << (acc & 0x1f) ^ (k ^ v));
                int shift = k & 0x1f;
                acc = val * step - (step >> shift);
                v -= seed + k;
                // The shift uses the low five bits of k as they were before v changed.
                k += v << shift;
            }
        }
        // The high word holds the rotated acc plus v XOR k, and the low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 4) + v ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /** Encode a string into printable characters using mixing and
     * rotations. */
    public String encodeTextAlt(String input) {
        // One printable output character per input character, up to 64; state, acc and mask carry
        // along the string.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 489875776;
        int mask = reversed ^ 0x1d32e940;

        String s = input != null ? input : "";
        int upto = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < upto; i++) {
            char ch = s.charAt(i);
            int t = mask - ((state ^ acc) + state * ch);
            mask = t ^ t - acc + (Integer.highestOneBit(acc) ^ state);

            // The shift binds before the mask, so the mode is (mask << s) & 3; whenever s is 2 or
            // more, e.g. 5, both low bits are zero and mode 0 is chosen.
            int mode = mask << (state & 0x1f) & 3;
            switch (mode) {
                case 0:
                    state -= Integer.rotateRight(mask, ch & 0x1f) ^ (Integer.bitCount(state) ^ acc);
                    break;
                case 1:
                    mask += Integer.rotateLeft(mask, ch & 0x1f);
                    break;
                case 2:
                    acc -= mask ^ ch;
                    break;
                default:
                    mask ^= (mask << (ch & 0x1f)) - state * state;
                    break;
            }
            int offset = state - (seed ^ acc);
            // Two passes, each updating acc and then mask from the new acc.
            for (int k = 0; k < 2; k++) {
                acc ^= acc - offset ^ ((offset | ch) ^ offset & 0x2e1);
                mask ^= seed ^ acc ^ acc >> (acc & 0x1f);
            }
            state = offset ^ mask + acc + (ch ^ mask);

            // The output character stays in ASCII 32 to 95, the same range as encodeText.
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mask) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Hash a string with a salt into an int, choosing one of four
     * update steps per character. */
    public int hashStringRotated(String s, int salt) {
        // Salt and seed start r; acc and v start from constants, with v also reflecting the bit
        // count of r.
        int r = salt ^ seed;
        int bitCount = Integer.bitCount(r);
        int acc = 489875236;
        int v = bitCount ^ 0x1d32e724;
        String str = s != null ? s : "";
        // Only the first 64 characters are hashed; null hashes as the empty string.
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int step = acc + (Integer.lowestOneBit(acc) ^ v ^ (acc + ch) * 183);
            // The mode comes from r rotated by its own low five bits, so it depends on state and
            // not directly on the character.
            int mode = Integer.rotateLeft(r, r & 0x1f) & 3;
            switch (mode) {
                case 0:
                    v ^= r - step;
                    break;
                case 1:
                    v ^= (step | v) ^ step & 0x2b;
                    break;
                case 2:
                    step ^= (step + r) * 941 ^ r + v;
                    break;
                case 3:
                    // This case sets r equal to step.
                    r -= r - step;
                    break;
                default:
                    v += r >>> (ch & 0x1f);
                    break;
            }
            int sum = step + ((v ^ ch) - Integer.rotateRight(r, ch & 0x1f));
            acc = sum - (sum + r ^ r * r);
            // v is reset from r and seed after each character, so its earlier value survives only
            // through acc and step.
            v = r - seed;
            Integer.bitCount(r);
            // Four passes mix v and r into acc.
            for (int q = 0; q < 4; q++) {
                acc += (v | acc) ^ v & 0x21b ^ (r ^ acc);
            }
        }

        // Subtraction binds before XOR, giving (rotated acc - v) XOR r.
        return Integer.rotateLeft(acc, 18) - v ^ r;
    }

    // prefix map keys and add suffix based on internal variables
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        // k, m and v carry across entries, so the suffixes depend on the iteration order of the
        // input map.
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int m = 489875556;
        int v = reversed ^ 0x1d32e864;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a fresh empty map.
        if (map == null) {
            return out;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String kkey = String.valueOf(e.getKey());
            int hash = kkey.hashCode();
            // Four passes fold k, seed and m into v; the key hash has not entered yet.
            for (int r = 0; r < 4; r++) {
                v ^= ((k | v) ^ k & 0x61) - ((seed | m) ^ m & 0x3d2);
            }
            int offset = m + (v - m ^ k - v);
            // next runs 3, 2, 1, 0, so k gets four updates, each shifting v by next.
            for (int next = 3; next >= 0; next--) {
                v += Integer.bitCount(v) ^ offset;
                k += v >> (next & 0x1f) ^ ((seed | k) ^ k & 0x2fd);
            }
            // The key hash enters only here, through m, which then carries over to the next entry.
            m = (offset & 0x213 ^ (hash | offset)) + (v - v) ^ (Integer.rotateLeft(v, k & 0x1f) ^ v * v);

            // The full int is printed in hex, 1 to 8 digits; colliding keys keep the later value.
            String key = pfx + kkey + Integer.toHexString(Integer.rotateLeft(m, 31) - v ^ k);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    /**
     * Combines two ints with seed through fixed rounds; first is also used separately, so the
     * result is not symmetric in its arguments.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1d32e660;
        int state = mixed ^ ((mixed | first) ^ mixed & 0x169);
        // Four rounds, each either rotating state into acc or subtracting a constant and acc from
        // acc.
        for (int round = 0; round < 4; round++) {
            if (((state | round) ^ state & 0x3ba) < acc) {
                acc = Integer.rotateRight(state, seed & 0x1f);
            } else {
                acc -= 489875040 + acc;
            }
        }
        int offset = 489875040 - ((Integer.reverse(first) ^ state) + (489875040 >>> (state & 0x1f)));
        // The loop body runs exactly once, with next equal to 0.
        for (int remaining = 1; remaining > 0; remaining--) {
            int next = remaining - 1;
            if ((offset + state) * 863 <= acc) {
                acc -= acc * first;
            } else {
                state += offset ^ next;
            }
        }
        // The left shift of offset uses the low five bits of the final acc.
        return Integer.rotateLeft(offset, 29) ^ state + (offset << (acc & 0x1f)) ^ acc;
    }

    /** Count characters of the text into 7 buckets chosen by the mixing state. */
    public int[] sevenBucketHistogram(String text) {
        // Works like histogram but reads forwards and spreads the counts over 7 buckets.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 489875530;
        int mask = reversed ^ 0x1d32e84a;

        String s = text != null ? text : "";
        // Only the first 64 characters count; null or empty text leaves all seven buckets at zero.
        int len = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int k = 0; k < len; k++) {
            char ch = s.charAt(k);
            int t = (acc ^ mask - mask + state * state ^ ((state + ch) * 675 ^ Integer.rotateLeft(state, state & 0x1f))) + (seed ^ mask);
            int rounds = 4;
            // Four passes; each either rotates mask by the character's low bits or replaces t with
            // seed.
            do {
                if (t >> (mask & 0x1f) > t) {
                    mask = Integer.rotateLeft(mask, ch & 0x1f);
                } else {
                    t -= t - seed;
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            acc = t - (mask + mask);
            mask ^= state ^ mask;
            parts[0] = acc - mask;
            parts[1] = state * acc;
            parts[2] = (acc + state) * 321;
            // The three parts are folded into mask in order, index 0, 1, then 2.
            for (int p = 0; p < 3; p++) {
                mask += Integer.reverseBytes(acc) ^ acc ^ state - parts[p];
            }
            // Clearing the sign bit keeps the index in 0 to 6, and each character adds 1 to 4 from
            // the low bits of mask.
            counts[((Integer.rotateLeft(acc, 24) + mask ^ state) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }
        return counts;
    }
}
