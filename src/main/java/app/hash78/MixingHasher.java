/*
 * Turns ints, strings, byte, long and double arrays, and string maps into mixed hashes, long
 * sequences, bucket maps, bucket counts, text chunks, sorted derived values and relabelled keys.
 * Each method keeps its working state in locals that start from fixed constants combined with the
 * public seed field, so reassigning seed changes later results. None of the shown methods writes
 * seed or baseKey, so calls do not need any particular order. Inputs are capped before mixing:
 * arrays to their first 32 elements, strings to their first 64 characters and counts to 0..64, and
 * null input is handled as empty. Long results put a mixed value in the high 32 bits and a running
 * value, zero-extended, in the low 32 bits.
 */
package app.hash78;

import app.hash29.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    /**
     * Public and mutable. Every new instance starts with the same value, and the methods below
     * read it on each call, so two instances give equal results until one of them is reassigned.
     */
    public int seed = 47719;
    /**
     * Set once in the constructor and final, so it cannot change afterwards.
     */
    public final long baseKey;

    public MixingHasher() {
        baseKey = 478669731L;
    }

    /**
     * Places up to the first 32 values into buckets keyed 0..13. acc, mix and key carry over from
     * element to element, so each bucket choice depends on every earlier element as well as the
     * current one. The lists hold x ^ mix, taken after that element's update, not the raw inputs.
     * LinkedHashMap keeps buckets in the order they are first used and leaves unused keys out.
     * Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670705;
        int mix = reversed ^ 0x1c87ef71;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int x = xs[idx];
            // Arithmetic binds tighter than ^, so this is key ^ (mix + mix + (acc + x) * 901),
            // with every step wrapping modulo 2^32.
            int t = key ^ mix + mix + (acc + x) * 901;
            int u = acc - (acc + t ^ (Integer.highestOneBit(acc) ^ acc));
            acc = u + (Integer.lowestOneBit(mix) ^ u);
            mix += Integer.rotateLeft(acc, mix & 0x1f) ^ ((mix | acc) ^ mix & 0x3c4);
            key = t - (acc - mix - ((acc | mix) ^ acc & 0x12d));
            // Masking off the sign bit keeps the remainder in 0..13. Without the mask, Java's %
            // keeps the sign of a negative left operand, so for example -5 % 14 is -5.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ key) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = 100 gives 64 entries and n = 0 or a negative n
     * gives an empty list. n also enters the starting state through seed ^ n, so two n values
     * above 64 give lists of the same length with different contents.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 478669963;
        int mix = bits ^ 0x1c87ec8b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // Counts down from count - 1 to 0, which feeds the element's position into the state
            // update at the end of the iteration.
            int rev = count - 1 - idx;
            int rounds = 3;
            // The post-decrement happens in the test, so the body runs three times and sees rounds
            // as 2, 1 and then 0.
            while (rounds-- > 0) {
                int t = acc + (acc >>> (state & 0x1f) ^ (mix + mix) * 643);
                acc = t - Integer.rotateRight(t, rounds & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, mix & 0x1f) >= acc) {
                    state = Integer.rotateRight(state, state & 0x1f);
                } else {
                    int rotated = Integer.rotateLeft(state, j & 0x1f);
                    acc = (acc ^ Integer.reverseBytes(mix)) + rotated;
                }
            }
            // Squaring wraps modulo 2^32.
            mix *= mix;
            state = state ^ (rev ^ state) ^ ((mix | acc) ^ mix & 0x343) ^ (Integer.lowestOneBit(mix) ^ mix);
            // The first operand is shifted into the high 32 bits. acc & 0xffffffffL binds before ^
            // and zero-extends acc into the low half. Without the mask, acc = -1 would widen to
            // -1L and flip every high bit.
            out.add((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to buf, and buf is flushed as a chunk whenever the tested bit of the mixed value
     * is zero. Joining the chunks gives back exactly the first 64 characters. Null or empty text
     * gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670233;
        int mix = reversed ^ 0x1c87ed99;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            acc += (key >>> (seed & 0x1f)) + (mix >> (c & 0x1f));
            mix = mix - (acc + acc) ^ (Integer.lowestOneBit(acc) ^ acc ^ acc - c);
            Integer.reverseBytes(mix);
            Integer.highestOneBit(key);
            Integer.rotateLeft(key, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix ^= key >> (key & 0x1f);
            }
            key = mix - c - seed * mix;
            buf.append(c);
            // & 4 tests bit 2 only. On a flush, the chunk ends with the character just appended.
            if (((Integer.rotateLeft(acc, 31) + mix ^ key) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes what follows the last cut, so no characters are lost. The length check keeps an
        // empty chunk out of the result.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * The output length is clamped like the other long generators. The starting mix comes from the
     * byte-reversed seed ^ n, so n changes both the starting state and the length.
     */
    public List<Long> scrambleLongs(int n) {
        int reversed = Integer.reverseBytes(seed ^ n);
        int acc = 478670584;
        int mix = reversed ^ 0x1c87eef8;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int rev = count - 1 - idx;
            int key = seed;
            int square = mix * mix;
            // & binds before ^, and square | square equals square, so t is square plus (square
            // with the bits of 0xa6 cleared).
            int t = square + ((square | square) ^ square & 0xa6);
            int rotated = Integer.rotateLeft(t, key & 0x1f);
            // Masking with 3 gives a mode of 0 to 3, and the mode picks which single state update
            // runs for this element.
            int mode = rotated & 3;
            if (mode == 0) {
                mix ^= t - acc - (t + acc) * 963;
            } else if (mode == 1) {
                mix -= (mix + acc) * 379 - ((mix | rev) ^ mix & 0x1b6);
            } else if (mode == 2) {
                mix ^= mix << (mix & 0x1f);
            } else if (mode == 3) {
                acc -= (acc + t) * 283;
            } else {
                mix ^= seed ^ t;
            }
            mix -= (rev ^ acc) + (seed + t) * 109;
            acc ^= Integer.bitCount(mix) ^ t;
            int rounds = 3;
            // The do-while tests after the body with a pre-decrement, so the body runs three
            // times.
            do {
                if (t - mix == acc) {
                    t -= Integer.rotateRight(mix, t & 0x1f) + (Integer.lowestOneBit(seed) ^ mix);
                } else {
                    t = (acc << (mix & 0x1f)) - (t + mix) * 903;
                }
            } while (--rounds > 0);
            // Same packing as the other generators: the high word is rotateLeft(acc, 31) ^ t ^
            // mix, and the low word is acc zero-extended.
            result.add((long) (Integer.rotateLeft(acc, 31) ^ t ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * A new HashMixer8 is created on each call, and its mixValue(n) result, base, starts the
     * state. The low five bits of base also set the shift distance used in the final steps. Three
     * fixed rounds then fold state and acc into one int.
     */
    public int deriveInt(int n) {
        int base = new HashMixer8().mixValue(n);
        int state = seed ^ base;
        int reversed = Integer.reverseBytes(state);
        int acc = 478670167;
        int mix = reversed ^ 0x1c87ed57;
        int rounds = 3;
        while (rounds-- > 0) {
            state -= (acc + mix) * 649;
            acc ^= (acc ^ state) - Integer.rotateLeft(mix, seed & 0x1f);
        }
        int shift = base & 0x1f;
        // >> is an arithmetic shift, so a negative state fills the top bits with ones. The later t
        // >>> shift fills them with zeros.
        int t = mix ^ state >> shift;
        int u = state ^ ((state | acc) ^ state & 0x39f);
        // Precedence groups this as rotateLeft(acc - ((t >>> shift) ^ (seed + u)), 7) ^ u ^ t.
        return Integer.rotateLeft(acc - (t >>> shift ^ seed + u), 7) ^ u ^ t;
    }

    /**
     * Returns a clamped count of longs. state, acc and mix carry across iterations, so each entry
     * depends on all entries before it.
     */
    public List<Long> expandLongs(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 478669819;
        int mix = reversed ^ 0x1c87ebfb;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared. For mix = 12 (binary
            // 1100), 4 ^ 12 = 8. When mix is 0, nothing is added.
            state += Integer.lowestOneBit(mix) ^ mix;
            int rounds = 2;
            do {
                acc += state >>> (acc & 0x1f);
                // Precedence gives (state | rounds) ^ (state & 0x3a). rounds is 2 on the first
                // pass and 1 on the second.
                state += (state | rounds) ^ state & 0x3a;
            } while (--rounds > 0);
            int t = acc ^ seed * state - (mix + acc) * 623;
            acc = t + (state * t ^ mix << (mix & 0x1f));
            int u = Integer.bitCount(state) ^ mix;
            int key = seed;
            mix = mix + (u + (state ^ key)) ^ Integer.rotateLeft(acc, key & 0x1f);
            result.add((long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Another clamped long generator. rev, the count of remaining positions, sets one shift
     * distance, so the same n always gives the same sequence.
     */
    public List<Long> spreadLongs(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 478670324;
        int mix = reversed ^ 0x1c87edf4;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int rev = count - 1 - idx;
            int shift = rev & 0x1f;
            mix += (mix >> shift) - Integer.rotateRight(acc, state & 0x1f);
            int key = seed;
            int t = state >> (key & 0x1f);
            // This is a signed comparison after a left shift, which can change the sign. A large
            // positive state can therefore take the else branch.
            if (state << (key & 0x1f) > rev) {
                state -= (state >>> (mix & 0x1f)) - Integer.rotateLeft(t, key & 0x1f);
                acc = (t >>> (state & 0x1f)) + (mix >> shift);
            } else {
                acc = key * t ^ t;
            }
            int u = state + (acc >>> (mix & 0x1f));
            // u | u equals u, so this adds u ^ (u & 0x2e3) and seed * u to u.
            state = u + (((u | u) ^ u & 0x2e3) + seed * u);
            result.add((long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Keeps no separate acc. The low word of each long is v, and state and mix carry the sequence
     * forward.
     */
    public List<Long> jitterLongs(int n) {
        int state = seed ^ n;
        int mix = 0x1c87ecbe ^ Integer.reverseBytes(state);
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int t = mix >>> (seed & 0x1f);
            int u = mix - ((mix ^ state) + Integer.rotateLeft(t, t & 0x1f));
            // The shift binds before &. When u & 31 is 2 or more, the low two bits are shifted-in
            // zeros and mode is 0. A shift of 1 gives mode 0 or 2, and only a shift of 0 can give
            // mode 1 or 3.
            int mode = t << (u & 0x1f) & 3;
            if (mode == 0) {
                t ^= t + t;
            } else if (mode == 1) {
                u += t + u + (state + state);
            } else if (mode == 2) {
                u = Integer.rotateRight(state, idx & 0x1f);
            } else {
                u -= state * idx;
            }
            int v = (t | state) ^ state & 0xa2;
            mix = u + (seed + u - (v ^ v));
            state = ((state | mix) ^ mix & 0x30) + (v + v);
            // The high word is (rotateLeft(v, 19) - mix) ^ state, and the low word is v,
            // zero-extended.
            result.add((long) (Integer.rotateLeft(v, 19) - mix ^ state) << 32 ^ v & 0xffffffffL);
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters, with n and seed setting the starting state. Null is
     * treated as the empty string, which returns a value built from the starting state alone.
     */
    public int hashString(String s, int n) {
        int state = n ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 478669750;
        int mix = reversed ^ 0x1c87ebb6;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = safe.charAt(idx);
            int t = (state + mix) * 7;
            int rounds = 4;
            // Four mixing rounds run per character before the character itself is folded in.
            while (rounds-- > 0) {
                mix ^= (mix >> (acc & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
                acc ^= Integer.rotateLeft(acc, mix & 0x1f) - seed * mix;
            }
            mix = mix - (acc << (seed & 0x1f)) ^ (t ^ t) - (Integer.highestOneBit(c) ^ acc);
            for (int j = 0; j < 2; j++) {
                mix = t >>> (acc & 0x1f);
            }
            // The character's low five bits give the left-shift distance, so characters with equal
            // low bits shift t by the same amount.
            state = t + (t << (c & 0x1f));
        }
        // Evaluates as (rotateLeft(acc, 25) + mix) ^ state.
        return Integer.rotateLeft(acc, 25) + mix ^ state;
    }

    /**
     * Produces a clamped count of longs. The starting mix comes from the bit count of seed ^ n, so
     * n values whose seed ^ n has the same number of set bits start from the same mix.
     */
    public List<Long> shuffleLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 478670003;
        int mix = bits ^ 0x1c87ecb3;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int t = state ^ state >>> (mix & 0x1f);
            mix ^= seed + mix;
            int rounds = 2;
            while (rounds-- > 0) {
                // This is a signed comparison, so any negative value passes.
                if ((Integer.lowestOneBit(mix) ^ acc) < 22) {
                    mix -= acc + t;
                } else {
                    mix ^= Integer.highestOneBit(acc);
                }
            }
            // The mode, 0 to 3, comes from acc rotated by seed's low five bits, and it picks one
            // branch per element.
            int mode = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            if (mode == 0) {
                acc += (acc | t) ^ acc & 0xf2 ^ acc - seed;
            } else if (mode == 1) {
                mix = Integer.rotateRight(acc, t & 0x1f) - Integer.rotateRight(t, idx & 0x1f);
            } else if (mode == 2) {
                t = Integer.reverseBytes(mix) ^ mix;
            } else if (mode == 3) {
                acc -= (seed + acc) * 379 - (Integer.lowestOneBit(t) ^ mix);
            } else {
                t = (seed | mix) ^ mix & 0x383 ^ acc - idx;
            }
            // Precedence gives t - ((t | acc) ^ (t & 0x7f)).
            state = t - ((t | acc) ^ t & 0x7f);
            result.add((long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The key is
     * rewritten as prefix + original key + hex suffix, and the value becomes
     * String.valueOf(value). A null map gives an empty map and a null prefix becomes the empty
     * string. Null keys or values turn into the text null. The mixing state carries from entry to
     * entry, so a suffix depends on the entries before it. If two rewritten keys coincide, the
     * later put replaces the earlier value.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670157;
        int mix = reversed ^ 0x1c87ed4d;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) {
            return result;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t;
            // The subtraction wraps, so this is not the same as h <= 0. With a positive key, h =
            // Integer.MIN_VALUE makes key - h wrap to a negative number, which sends it to the
            // else branch.
            if (key - h >= key) {
                acc = mix - acc;
                t = Integer.reverseBytes(mix) ^ acc ^ Integer.rotateLeft(mix, h & 0x1f);
            } else {
                t = key + (h ^ key);
            }
            int u = acc ^ Integer.rotateLeft(acc, t & 0x1f) - (Integer.bitCount(acc) ^ mix);
            int v = t - ((t + seed) * 239 + Integer.rotateLeft(mix, seed & 0x1f));
            acc = u + (mix ^ v);
            key = v + (v - seed + (acc - seed));
            int rounds = 1;
            while (rounds-- > 0) {
                mix -= key << (mix & 0x1f);
                key += Integer.rotateRight(mix, key & 0x1f) + (mix + key);
            }
            // Integer.toHexString prints the int as unsigned and without leading zeros, so a
            // negative value gives eight hex digits and 0 gives the single digit 0.
            result.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ key),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first. Each character adds (mix & 3) + 1, between
     * 1 and 4, to one of 8 counters, so the counts sum to between len and 4 * len; for "ab" that
     * is 2 to 8. Null or empty text returns all zeros.
     */
    public int[] countCharBuckets(String s) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 478670681;
        int mix = reversed ^ 0x1c87ef59;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            mix += key - seed - (Integer.highestOneBit(mix) ^ mix);
            acc += key ^ acc;
            int rounds = 2;
            do {
                // A zero char sets key to 0 here.
                key *= c;
                acc -= key >> (rounds & 0x1f);
            } while (--rounds > 0);
            // key is reset from mix, so the products from the loop above reach the result only
            // through acc.
            key = mix + mix;
            int mode = (mix ^ acc) & 3;
            if (mode == 0) {
                key = key ^ seed ^ mix << (acc & 0x1f);
            } else if (mode == 1) {
                key += (key >> (seed & 0x1f)) - (c + acc) * 429;
            } else {
                acc -= mix + key ^ (Integer.lowestOneBit(acc) ^ key);
            }
            // Masking then % 8 gives an index from 0 to 7.
            buckets[((Integer.rotateLeft(acc, 1) ^ key ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes one derived int for each of the first 32 elements, then sorts those values in
     * place. A new array is returned, so xs is not written, and the result holds derived values
     * rather than the inputs. Null gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int reversed = Integer.reverse(seed);
        int acc = 478670220;
        int mix = reversed ^ 0x1c87ed8c;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int x = xs[i];
            // mix - mix is 0, so t starts at zero for each element.
            int t = mix - mix;
            int rounds = 3;
            while (rounds-- > 0) {
                if (t >>> (rounds & 0x1f) > mix) {
                    mix -= Integer.rotateLeft(t, acc & 0x1f);
                } else {
                    acc -= mix * t + ((acc | rounds) ^ acc & 0x3d1);
                }
            }
            int key = seed;
            // The mode is 0 to 3, and modes 2 and 3 share the last branch.
            int mode = 3 & (t ^ key);
            if (mode == 0) {
                t ^= (acc | acc) ^ acc & 0x37a;
            } else if (mode == 1) {
                acc -= key * t;
            } else {
                mix += (key + t) * 35 + (t + mix) * 891;
            }
            mix -= Integer.bitCount(acc) ^ acc;
            arr[i] = Integer.rotateLeft(acc, 24) ^ mix * t - t * acc ^ mix;
        }
        // selection sort, largest first when descending
        for (int j = 0; j < count; j++) {
            // Each pass finds the extreme of arr[j..count-1] and swaps it into position j. The
            // strict comparison keeps the first of several equal values as pick. For 32 elements
            // this makes 496 comparisons.
            int pick = j;
            for (int k = j + 1; k < count; k++) {
                if (descending ? arr[k] > arr[pick] : arr[k] < arr[pick]) {
                    pick = k;
                }
            }
            // When pick == j, the three assignments leave the array unchanged.
            int tmp = arr[j];
            arr[j] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Rewrites keys like the other key-relabelling methods: the output key is prefix, original key
     * and hex suffix, with String.valueOf applied to keys and values. A null map returns an empty
     * map. key and acc carry from entry to entry, so the suffix depends on the order of entries.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int key = seed;
        int acc = Integer.reverseBytes(key) ^ 0x1c87ee6a;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) {
            return res;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc + (acc ^ key);
            int u = (key ^ ((key + seed) * 815 ^ 478670442 * h)) + (seed ^ 0x1c87ee6a);
            // Each of the three passes either rebuilds t from u and h or folds u into itself,
            // depending on a test against t.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(478670442) ^ t) == 14) {
                    t = Integer.rotateLeft(u, 10) - (478670442 - h);
                } else {
                    u ^= u + 478670442;
                }
            }
            key = u - (t - 478670442);
            acc = (t + key) * 769 ^ Integer.rotateRight(t, t & 0x1f);
            // The suffix is (rotateLeft(478670442, 25) + acc) ^ key, printed as unsigned hex.
            res.put(pfx + k + Integer.toHexString(Integer.rotateLeft(478670442, 25) + acc ^ key),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Builds two positive operands from a, b and the low bytes of mixed values, runs Euclid's
     * algorithm on them, and returns their greatest common divisor XORed with a final mix.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1c87ec8c;
        int t = (0x1c87ec8c | mix) ^ mix & 0x264;
        for (int j = 0; j < 3; j++) {
            state = Integer.rotateRight(t, state & 0x1f) - (Integer.lowestOneBit(mix) ^ t);
        }
        int u = state + ((state ^ a) + Integer.rotateLeft(state, a & 0x1f));
        int v = t - (((seed | mix) ^ mix & 0x1a4) - (Integer.reverseBytes(a) ^ u));
        int rounds = 2;
        while (rounds-- > 0) {
            int key = seed;
            mix = u - key - u * a;
            u -= (u + v) * 955 + key * mix;
        }
        int w = mix + ((Integer.lowestOneBit(a) ^ u) - mix * u);
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than
        // staying negative. Adding (u & 0xff) + 1 keeps x at 1 or more, so the first remainder
        // never divides by zero.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            // Trace for x = 12, y = 18: the pairs go (18, 12), then (12, 6), then (6, 0). When x
            // reaches 0, prev holds 6, the divisor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long, so a negative mix value flips all 32 high
                // bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(v, 23) - w);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes n with seed through four multiply rounds and then two rotations. The result is a
     * deterministic function of n and seed alone.
     */
    public int mixSeed(int n) {
        int out = seed ^ n;
        Integer.reverseBytes(out);
        int mix = Integer.rotateLeft(out, 0);

        int s = 4;
        // The do-while runs with s equal to 4, 3, 2 and 1.
        do {
            mix += (mix + s) * 183;
        } while (--s > 0);

        int rev = mix - 1135540064;
        // The same constant is XORed in twice and cancels out, so out equals 478670136 + (n ^
        // rev).
        out = 478670136 + (n ^ 0x1C87ED38 ^ (rev ^ 0x1C87ED38));

        // Subtracting from 0 negates the sum of two rotations of rev. One rotation distance comes
        // from seed and the other from out.
        int mix2 = 0 - (Integer.rotateLeft(rev, seed & 31) + Integer.rotateLeft(rev, out & 31));
        return Integer.rotateLeft(out, 21) + mix2 ^ rev;
    }

    /**
     * Like sortInts, but each input value steers the key update and the branch, so the derived
     * values depend on the inputs. A new array of at most 32 values is returned, sorted, and xs is
     * not written.
     */
    public int[] sortArray(int[] xs, boolean descending) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 478670173;
        int mix = reversed ^ 0x1c87ed5d;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int val = xs[i];
            acc -= (mix + acc) * 403 ^ (Integer.bitCount(mix) ^ mix);
            mix -= (acc ^ seed) + (mix - mix);
            key += (key + seed) * 649 + (key >>> (val & 0x1f));
            // An arithmetic shift followed by a signed comparison with val.
            if (mix >> (acc & 0x1f) >= val) {
                int t = acc + (seed + acc) * 713;
                acc = t - ((key ^ key) + Integer.rotateLeft(key, t & 0x1f));
            } else {
                key ^= key * val;
            }
            int rounds = 3;
            do {
                // key * key wraps, so an overflow can produce a negative product that passes this
                // test.
                if (key * key < rounds) {
                    mix ^= (acc + val) * 77 ^ acc * key;
                } else {
                    mix -= seed;
                }
            } while (--rounds > 0);
            arr[i] = Integer.rotateLeft(acc, 4) - mix ^ key;
        }
        // selection sort, largest first when descending
        for (int j = 0; j < count; j++) {
            // Example, ascending on [3, 1, 2]: with j = 0, pick becomes 1 and the swap gives [1,
            // 3, 2]. With j = 1, pick becomes 2, giving [1, 2, 3].
            int pick = j;
            for (int k = j + 1; k < count; k++) {
                if (descending ? arr[k] > arr[pick] : arr[k] < arr[pick]) {
                    pick = k;
                }
            }
            int tmp = arr[j];
            arr[j] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Reads the first 64 characters from last to first and adds 1 to 4 to one of 14 counters per
     * character. Null or empty text returns 14 zeros.
     */
    public int[] bucketChars(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670119;
        int mix = reversed ^ 0x1c87ed27;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            // mix ^ mix is 0, so this sets mix to mix ^ (acc - mix).
            mix ^= (mix ^ mix) - (mix - acc);
            // Only modes 0 and 1 change acc. Modes 2 and 3 leave it as it is.
            int mode = (key ^ seed) & 3;
            if (mode == 0) {
                acc ^= key ^ Integer.highestOneBit(acc);
            } else if (mode == 1) {
                acc -= (mix >> (key & 0x1f)) + (c + mix) * 377;
            } else if (mode == 2) {
                Integer.reverseBytes(seed);
            }
            int t = acc << (mix & 0x1f);
            key = t - Integer.rotateLeft(t, t & 0x1f);
            acc -= (acc + acc) * 919;
            // The index is in 0..13, matching the array length.
            buckets[((Integer.rotateLeft(acc, 23) ^ key ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 values, last to first, into one long. Null or empty input returns the
     * packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670614;
        int mix = reversed ^ 0x1c87ef16;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // A fresh four-slot array is used for each value.
            int[] parts = new int[4];
            long value = values[count - 1 - idx];
            // XORs the high and low 32-bit halves, so 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix ^ (key ^ key);
            parts[0] = t << (folded & 0x1f);
            parts[1] = t ^ t;
            parts[2] = acc * key;
            parts[3] = Integer.reverse(t) ^ t;
            for (int j = 0; j < 4; j++) {
                key ^= Integer.reverseBytes(parts[j]) ^ key;
            }
            int u = acc + (t - acc);
            key ^= Integer.rotateRight(u, t & 0x1f);
            int v = (u ^ (Integer.rotateLeft(t, seed & 0x1f) ^ t - seed)) - (t - t);
            mix = v + v;
            acc = (Integer.reverse(seed) ^ key) + (folded + key);
        }
        // Same high/low packing as the list generators, applied once to the final state.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes, with salt and seed setting the starting state.
     * Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        int state = salt ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 478670110;
        int mix = bits ^ 0x1c87ed1e;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = xs[idx];
            // >> fills with the sign bit, so a negative state stays negative after the shift.
            state = (state >> (acc & 0x1f)) - (state ^ acc);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(state, state & 0x1f) == acc) {
                    acc = (acc ^ acc) + (state >> (acc & 0x1f));
                } else {
                    acc += (mix + acc) * 697 + (seed + state);
                }
            }
            mix = mix ^ state * acc ^ ((seed | acc) ^ acc & 0x54);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ state);
        }
        return out;
    }

    /**
     * Relabels keys as prefix + original key + hex suffix, with the same null handling as the
     * other key methods. State carries across entries, so the order of entries changes the
     * suffixes.
     */
    public Map<String, String> labelKeys(Map<String, String> m, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 478670566;
        int mix = reversed ^ 0x1c87eee6;
        Map<String, String> s = new LinkedHashMap<>();
        if (m == null) {
            return s;
        }
        String x = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            mix += key << (seed & 0x1f) ^ mix - mix;
            key = (mix | seed) ^ mix & 0x26a;
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= (key + acc) * 387 ^ (mix ^ key);
            }
            acc ^= mix - seed + Integer.rotateRight(key, key & 0x1f);
            // The branch chosen depends on whether mix + key wraps to exactly zero.
            if (mix + key != 0) {
                key ^= Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc ^= mix ^ key;
            }
            s.put(x + k + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ key), String.valueOf(e.getValue()));
        }
        return s;
    }

    /**
     * Produces at most 32 output bytes. Each input byte's low five bits set a rotation of state,
     * and a sign-extended byte still gives 0..31 after & 0x1f; byte -1 gives 31.
     */
    public byte[] encodeBytes(byte[] xs, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 478670716;
        int mix = reversed ^ 0x1c87ef7c;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out2 = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = xs[idx];
            int t = mix - Integer.rotateLeft(state, mix & 0x1f);
            acc -= (acc << (seed & 0x1f)) + Integer.rotateRight(state, b & 0x1f);
            // This is a signed comparison, so any negative acc takes the else branch.
            if (acc > 19) {
                state -= Integer.rotateRight(t, acc & 0x1f);
            } else {
                acc += acc - seed;
            }
            mix = t + (t + acc);
            // Evaluates as ((rotateLeft(acc, 17) - mix) ^ state), then keeps the low 8 bits.
            out2[idx] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ state);
        }
        return out2;
    }

    /**
     * Returns a new array of min(length, 32) bytes derived from salt, seed and each input byte.
     * Null input gives an empty array.
     */
    public byte[] decodeBytes(byte[] xs, int salt) {
        int state = salt ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 478670562;
        int mix = bits ^ 0x1c87eee2;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out2 = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = xs[idx];
            if (acc - acc >= 24) {
                int key = seed;
                state = key + acc + (acc + key);
                acc -= (state ^ state) + (state << (state & 0x1f));
            } else {
                // b is sign-extended before the OR, so byte -1 makes acc | b equal -1.
                acc = acc & 0x3db ^ (acc | b) ^ state - state;
            }
            // The byte's low five bits choose the rotation distance of acc.
            int t = state + Integer.rotateRight(acc, b & 0x1f);
            state = t + (Integer.reverse(t) ^ acc) - (seed ^ mix);
            mix += state + acc ^ state - state;
            // The low 8 bits of rotateLeft(acc, 31) ^ state ^ mix become the output byte.
            out2[idx] = (byte) (Integer.rotateLeft(acc, 31) ^ state ^ mix);
        }
        return out2;
    }

    /**
     * Mixes a, b and seed, builds two operands of at least 1 from a, b and mixed low bytes, and
     * returns their greatest common divisor XORed with a mix of t, w and z.
     */
    public long combineMod(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.reverse(state) ^ 0x1c87ef7b;
        int t = state ^ (Integer.rotateLeft(state, mix & 0x1f) ^ ((0x1c87ef7b | mix) ^ 0x43));
        int u = 478670715 + (mix + mix);
        int v = u + (Integer.highestOneBit(t) ^ u);
        int w = v - ((v | v) ^ v & 0x64);
        int z = t * t - (t ^ w);
        for (int j = 0; j < 2; j++) {
            int key = seed;
            z -= (z + key) * 163;
            // highestOneBit(j) is 0 on the first pass and 1 on the second.
            t = t ^ Integer.highestOneBit(j) ^ (key + z) * 311;
        }
        // The long cast and the +1 keep both operands positive even for Integer.MIN_VALUE inputs.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence gives prev ^ (t ^ (rotateLeft(w, 20) - z)). The int term is
                // sign-extended to long.
                return prev ^ (t ^ Integer.rotateLeft(w, 20) - z);
            }
            y = prev % x;
        }
    }

    /**
     * Takes the first 64 characters in reverse order and cuts them into chunks. Joined together
     * the chunks read as that prefix reversed, so "abc" gives chunks that spell "cba". A flush
     * happens when the low two bits of the test value are both zero.
     */
    public List<String> chunkWords(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 478670346;
        int mix = bits ^ 0x1c87ee0a;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int t = mix - (((mix | key) ^ mix & 0x126) - (key ^ key));
            int u = t ^ (key << (seed & 0x1f)) - ((t | acc) ^ t & 0x48);
            int rounds = 3;
            do {
                u ^= key >>> (key & 0x1f);
                acc -= u >> (u & 0x1f);
            } while (--rounds > 0);
            mix = u ^ (key + u) * 385 - (u >> (seed & 0x1f));
            buf.append(c);
            if (((Integer.rotateLeft(acc, 20) + mix ^ key) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Produces a clamped count of longs. The only running values are state and acc.
     */
    public List<Long> generateSeries(int n) {
        int state = seed ^ n;
        Integer.reverse(state);
        List<Long> seeds = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int acc = 478670009;
        for (int i = 0; i < count; i++) {
            int t = acc * acc;
            int u = acc - (t >>> (acc & 0x1f));
            for (int j = 0; j < 4; j++) {
                t ^= u >>> (u & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                int shift = t & 0x1f;
                // This is a signed comparison between the rotated t and state.
                if (Integer.rotateRight(t, shift) < state) {
                    u = ((state | t) ^ state & 0x1fc) + Integer.rotateRight(state, shift);
                } else {
                    u -= (Integer.reverseBytes(seed) ^ u) + (Integer.highestOneBit(seed) ^ t);
                }
            }
            // u ^ u is 0, so acc becomes u.
            acc = u - (u ^ u);
            // The two state terms cancel, so the new state is highestOneBit(t) ^
            // rotateLeft(oldState, t & 31).
            state ^= Integer.highestOneBit(t) ^ state ^ Integer.rotateLeft(state, t & 0x1f);
            // The high word is state ^ (rotateLeft(acc, 15) + t), and acc fills the low word.
            seeds.add((long) (state ^ Integer.rotateLeft(acc, 15) + t) << 32 ^ acc & 0xffffffffL);
        }
        return seeds;
    }

    /**
     * Splits the first 64 characters in order into tokens, flushing when bits 0 and 2 of the test
     * value are both zero. The tokens join back to the prefix, and null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 478670387;
        int mix = bits ^ 0x1c87ee33;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // Modes 2 and 3 both take the final branch.
            int mode = (Integer.reverse(seed) ^ acc) & 3;
            if (mode == 0) {
                mix -= Integer.rotateLeft(acc, c & 0x1f);
            } else if (mode == 1) {
                mix = Integer.rotateLeft(mix, seed & 0x1f) ^ acc >> (mix & 0x1f);
            } else {
                acc ^= key - acc - (acc ^ mix);
            }
            int t = key + (key - c);
            int u = t + (seed ^ mix ^ acc << (seed & 0x1f));
            key = u ^ (Integer.highestOneBit(mix) ^ mix) + (u >>> (mix & 0x1f));
            // acc - (acc + acc + 0) is -acc, so v = -acc * c + 2 * mix.
            int v = (acc - (acc + acc + (acc - acc))) * c + (mix + mix);
            acc = v - ((v + mix) * 475 ^ Integer.rotateRight(key, key & 0x1f));
            mix -= acc << (seed & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ key) & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by |mix| + 1. Both numbers
     * are positive, so the sign is kept, zeros stay zero and NaN stays NaN. The output length is
     * min(length, 32).
     */
    public double[] weightDoubles(double[] xs) {
        int reversed = Integer.reverse(seed);
        int acc = 478670069;
        int mix = reversed ^ 0x1c87ecf5;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        double[] outArr = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE encoding, so 1.0, whose low word is all
            // zeros, gives 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int shift = bits & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int key = seed;
            int t = rotated - (acc - key);
            if (mix * acc == mix) {
                t = (mix | key) ^ mix & 0x23;
                mix = (acc ^ t) - (acc - key);
            } else {
                mix ^= mix << shift ^ mix * mix;
            }
            int u = acc + (Integer.lowestOneBit(acc) ^ acc);
            int v = t - ((mix >> (seed & 0x1f)) - (Integer.highestOneBit(t) ^ u));
            acc = u & 0x3d9 ^ (u | u);
            // & 0x7f gives 0..127, which becomes 1..128 after adding 1.0. Taking abs of a double
            // avoids the int case where Math.abs(Integer.MIN_VALUE) stays negative, so the divisor
            // is always at least 1.
            outArr[i] = xs[i] * (((v + (v - bits ^ mix >>> (mix & 0x1f)) ^ Integer.rotateLeft(acc, 16) + mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Same scaling scheme as weightDoubles, with a different state update. Factors are 1 to 128
     * and the divisor is at least 1.
     */
    public double[] scaleDoubles(double[] xs) {
        int reversed = Integer.reverse(seed);
        int acc = 478670516;
        int mix = reversed ^ 0x1c87eeb4;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        double[] outArr = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            Integer.highestOneBit(acc);
            int t = Integer.rotateLeft(acc, mix & 0x1f) + (seed + acc) * 345;
            if (t <= 15) {
                t -= acc - bits;
            } else {
                acc -= t + acc;
            }
            acc -= bits * t - (Integer.reverseBytes(mix) ^ t);
            // Example: a masked value of 0 with mix = -3 gives x * 1.0 / 4.0.
            outArr[i] = xs[i] * (((Integer.rotateLeft(acc, 26) ^ t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Reads the first 32 values from last to first into buckets 0..6 and stores x ^ acc. Buckets
     * keep the order they are first used in, and empty or null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] xs) {
        int key = seed;
        int acc = 0x1c87edd3 ^ Integer.bitCount(key);
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = xs[count - 1 - i];
            int t = acc ^ x;
            for (int j = 0; j < 4; j++) {
                int u = acc - (acc + key + (t >> (acc & 0x1f)));
                acc = u ^ (Integer.reverseBytes(key) ^ u) - (t + key) * 659;
            }
            // An unsigned shift by acc's own low five bits. A shift of 0 leaves acc unchanged.
            acc >>>= acc & 0x1f;
            int v = key - (acc * t - (acc ^ x));
            int w;
            if (acc + v == t) {
                w = t ^ v * v;
                acc += (w | x) ^ w & 0x119;
            } else {
                w = t ^ (acc + x) * 949;
            }
            key = v - (v + acc);
            // Masking the sign bit and taking % 7 gives 0..6.
            int bidx = ((Integer.rotateLeft(w, 10) ^ key ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = res.get(bidx);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bidx, list);
            }
            list.add(x ^ acc);
        }
        return res;
    }

    /**
     * Scans every one of the first 32 positions without stopping early, so a later match
     * overwrites an earlier one and the last matching index is returned. Null, empty or no match
     * returns -1.
     */
    public int indexOfMatch(int[] xs, int target) {
        int mix = Integer.bitCount(seed ^ target) ^ 0x1c87eeee;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int x = xs[idx];
            int t = mix - seed;
            int rounds = 2;
            while (rounds-- > 0) {
                int u = mix - (seed ^ t);
                // Precedence gives u ^ (((0x1c87eeee | u) ^ 0xe2) - 1855637540).
                mix = u ^ ((0x1c87eeee | u) ^ 0xe2) - 1855637540;
            }
            for (int j = 0; j < 2; j++) {
                t = (t + mix) * 847 + (Integer.bitCount(mix) ^ mix);
            }
            // The shift binds before ^, so this is t + ((mix >> 14) ^ 0x721f).
            int v = t + (mix >> 14 ^ 0x721f);
            mix ^= Integer.rotateRight(v, v & 0x1f);
            if ((v ^ Integer.rotateLeft(478670574, 20) ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns a new array of min(length, 32) bytes. Each byte is sign-extended before the
     * multiply, so (byte) 0x80 counts as -128, and a zero byte makes both u and acc zero.
     */
    public byte[] mixBytes(byte[] xs, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 478670424;
        int mix = reversed ^ 0x1c87ee58;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] outArr = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = xs[i];
            int t = acc ^ mix * acc + (mix - mix);
            int rounds = 4;
            while (rounds-- > 0) {
                mix = (Integer.bitCount(t) ^ t) + (t >>> (state & 0x1f));
            }
            int u = t * b;
            acc = u - u * u;
            // Evaluates as (rotateLeft(acc, 6) + mix) ^ state, and the cast keeps the low 8 bits.
            outArr[i] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ state);
        }
        return outArr;
    }

    /**
     * Like the other bucket methods, but the TreeMap iterates keys 0..8 in ascending order rather
     * than first-use order.
     */
    public Map<Integer, List<Integer>> bucketSortedInts(int[] xs) {
        int reversed = Integer.reverse(seed);
        int acc = 478669887;
        int mix = reversed ^ 0x1c87ec3f;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int val = xs[idx];
            mix ^= (seed + acc) * 179;
            int t = (acc + val) * 749;
            int u = t ^ (mix ^ acc) - (mix + t) * 815;
            // The inner rotation result supplies the outer rotation distance through its low five
            // bits.
            int rotated = Integer.rotateRight(mix, Integer.rotateRight(acc + (mix + val), val & 0x1f) & 0x1f);
            acc = rotated + ((u | rotated) ^ u & 0x1b3);
            int bidx = ((u ^ Integer.rotateLeft(acc, 1) + mix) & 0x7fffffff) % 9;
            List<Integer> bl = map.get(bidx);
            if (bl == null) {
                bl = new ArrayList<>();
                map.put(bidx, bl);
            }
            bl.add(val ^ mix);
        }
        return map;
    }

    /**
     * n and seed set the starting state, and the loop runs once for each of the first 64
     * characters. Null is treated as empty.
     */
    public int hashWithSeed(String s, int n) {
        int state = n ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 478670208;
        int mix = reversed ^ 0x1c87ed80;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            // Precedence gives rotateLeft(acc, acc & 31) ^ (mix + mix).
            acc = Integer.rotateLeft(acc, acc & 0x1f) ^ mix + mix;
            int t = state - acc * state;
            int rounds = 2;
            while (rounds-- > 0) {
                acc = ((t | acc) ^ t & 0xcf) - (acc ^ Integer.highestOneBit(mix));
                // acc ^ acc is 0, so t becomes 2t - seed.
                t += t - seed - (acc ^ acc);
            }
            int u = mix ^ mix - t;
            mix = u ^ u + u;
            state = t ^ ((t + acc) * 977 ^ ((seed | acc) ^ acc & 0x38c));
        }
        return Integer.rotateLeft(acc, 15) + mix ^ state;
    }

    /**
     * Splits the first 64 characters in order, flushing when bit 0 of the test value is zero, so
     * about half the positions can end a segment. Null text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 478670310;
        int mix = bits ^ 0x1c87ede6;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            mix = (mix + mix) * 573 ^ (mix ^ key);
            acc = mix - acc - mix * c;
            key -= (seed + acc) * 563 - ((mix | acc) ^ mix & 0xa2);
            for (int j = 0; j < 2; j++) {
                int t = mix + acc;
                // The signed comparison holds when adding mix to acc does not increase it,
                // including when the sum wraps.
                if (t <= acc) {
                    mix = t - (mix ^ acc);
                } else {
                    mix -= mix + seed - (seed ^ mix);
                }
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 16) - mix ^ key) & 1) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Derives one int from n and seed with no input loop. A branch on the sign behaviour of state
     * + state chooses how w is formed.
     */
    public int scrambleInt(int n) {
        int state = seed ^ n;
        int mix = 0x1c87edd9 ^ Integer.reverseBytes(state);
        int doubled = state + state;
        int t = mix - (mix ^ n ^ doubled * 871);
        int product = t * n;
        int u = t >>> (seed & 0x1f) ^ product;
        int v = u + (Integer.rotateLeft(t, n & 0x1f) ^ u - u);
        int w;
        // True when state is negative and at least -2^30, such as -1 giving -2, or at least 2^30,
        // where doubling wraps negative. state = 5 gives 10 and takes the else branch.
        if (doubled < state) {
            v ^= v ^ v;
            w = state - (v + t) * 437;
        } else {
            w = state - product;
        }
        Integer.highestOneBit(seed);
        for (int j = 0; j < 3; j++) {
            t ^= (v + w) * 471 ^ (seed + w) * 459;
        }
        // XORs rotateLeft(v, 16) with w and t.
        return Integer.rotateLeft(v, 16) ^ w ^ t;
    }
}
