/*
 * Deterministic mixing routines keyed by the public seed field. Each method builds its own local
 * working words (mostly named state, noise and mask) from seed and a fixed constant. It advances
 * them once per input element with add, xor, shift and rotate steps, then turns them into buckets,
 * chunks, sorted arrays, printable codes, scaled doubles or 64-bit hashes. Null inputs count as
 * empty, and inputs are capped at 32 array elements, 64 characters or a 16 by 16 grid. No method
 * writes seed or any other field, so the same seed and input give the same result whatever the
 * call order.
 */
package app.hash38;

import app.hash143.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Every method reads this as its starting key, and many read it again inside their loops. It
     * is public and not final, so assigning it changes the output of every later call on this
     * instance.
     */
    public int seed = 247942;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer5() {
        baseKey = 201419359L;
    }

    // Buckets ints (read back to front) into 14 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTree(int[] nums) {
        // State and noise carry from one element to the next, and both absorb v through sum, so
        // each value's bucket depends on every value read before it.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201420259;
        // Mask is never reassigned in this method, so every stored entry is its input xored with
        // this one word.
        int mask = bitCount ^ 0x0c016de3;

        // At most 32 values are used; with 40 elements, n is 32 and indices 31 down to 0 are read
        // while 32 to 39 are ignored.
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            // Reads back to front within the capped range: with n = 3, idx 0 reads nums[2] and idx
            // 2 reads nums[0].
            int v = nums[n - 1 - idx];
            int mixed = state - ((Integer.bitCount(noise) ^ mask) - (mask + state) * 625);
            // With a do-while and --rounds > 0, the body runs exactly rounds times, here twice;
            // the same pattern appears throughout the class.
            int rounds = 2;
            do {
                // The product may overflow, so the comparison can go either way for any sign; each
                // round updates exactly one of mixed or noise.
                if (mask * mixed <= mixed) {
                    mixed ^= (mixed + noise) * 923;
                } else {
                    noise += noise * noise;
                }
            } while (--rounds > 0);
            // Multiplication binds tighter than xor, so this is mixed ^ (mask * mixed).
            int folded = mixed ^ mask * mixed;
            int sum = noise + (folded + v);
            int seedVal = seed;
            // Minus binds tighter than xor, so the rotated sum is xored with (folded - seedVal)
            // before folded is added.
            state = folded + (Integer.rotateLeft(sum, seedVal & 0x1f) ^ folded - seedVal);
            noise = Integer.rotateRight(sum, v & 0x1f) + seed * mask;
            // Clearing the sign bit keeps the remainder non-negative: a raw word of -5 becomes
            // 2147483643, and 2147483643 % 14 is 11.
            int buck = ((Integer.rotateLeft(noise, 3) ^ state ^ mask) & 0x7fffffff) % 14;
            // A bucket's list is created on first use, so only buckets that received a value
            // appear; the TreeMap returns keys in ascending order.
            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            // The stored entry is the input xored with mask, not the input itself; mask is not
            // returned, so callers cannot undo it from the map alone.
            list.add(Integer.valueOf(v ^ mask));
        }

        return out;
    }

    // Splits the reversed string into chunks with a rotating boundary guard (A)
    public String[] splitChunksRotA(String s) {
        // Each character is appended to the current chunk, and the guard decides whether the chunk
        // closes after it. Joining the chunks gives the first 64 characters reversed: "abc" might
        // come back as {"cb", "a"}.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419625;
        int mask = bitCount ^ 0x0c016b69;

        String text = (s == null) ? "" : s;
        // Only the first 64 characters are read, so a 100-character string is split from its
        // character 63 backwards to character 0.
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t1 = (state + ch) * 243 - (noise - state);
            // Ampersand binds tighter than xor, so the subtracted term is (mask | noise) ^ (noise
            // & 0x38).
            noise ^= seed * noise - ((mask | noise) ^ noise & 0x38);
            int rounds = 2;
            while (--rounds > 0) {}
            // Java already uses only the low five bits of an int shift count; the explicit & 0x1f
            // keeps the shift in 0 to 31.
            state = t1 - ((t1 << (t1 & 0x1f)) - ((noise | t1) ^ noise & 0x3c2));
            // Mask is rebuilt from state and noise on every character, so unlike bucketIntsTree it
            // does not stay fixed.
            mask = state - noise;

            cur.append(ch);

            // Addition binds tighter than xor; the chunk closes when the low three bits of
            // (rotateLeft(noise, 14) + mask) ^ state are all zero.
            if (((Integer.rotateLeft(noise, 14) + mask ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A chunk is added only after a character is appended, so no chunk is empty, and null or
        // empty input yields a zero-length array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    // Splits the reversed string into chunks with a rotating boundary guard (B)
    public String[] splitChunksRotB(String s) {
        // State and mask are never reassigned after setup, so noise and the guard depend only on
        // seed and the current character. For a fixed seed, a given character either always ends a
        // chunk or never does.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419892;
        int mask = reverseBytes ^ 0x0c016c74;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            Integer.rotateRight(mask, noise & 0x1f);
            int rounds = 3;
            int shift;
            do {
                shift = state & 0x1f;
            } while (--rounds > 0);
            // Shift is state & 0x1f, and state stays at seed, so this shift amount is the same for
            // every character.
            noise = mask + ch + (state << shift);

            cur.append(ch);

            // The chunk closes when bits 0 and 2 of the mixed word are both zero.
            if (((Integer.rotateLeft(noise, 4) ^ state ^ mask) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The last chunk is kept even if the guard never fired, so input with no cut comes back as
        // one reversed chunk.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    // Deterministic pair mixing into an int
    public int mixPair(int first, int second) {
        // Swapping first and second leaves w1 unchanged, but first is later used alone as a shift
        // amount and a multiplier, so mixPair(a, b) and mixPair(b, a) need not match.
        int w1 = second ^ first ^ seed;
        int w2 = Integer.bitCount(w1);
        int s = w2 ^ 0x0c016ba2;
        int t;

        // The else branch runs only when first ^ second ^ seed has exactly fifteen set bits; w1 is
        // then left unchanged.
        if (w2 != 15) {
            // Shift binds tighter than xor, so s is arithmetically shifted by the low five bits of
            // first and then xored with the constant.
            t = s >> (first & 0x1f) ^ 0x0c016ba2;
            w1 += (Integer.reverse(seed) ^ s) - (w1 + w1) * 915;
        } else {
            // Addition binds tighter than xor, so the rotated constant is xored with (constant +
            // s).
            t = Integer.rotateRight(201419682, 2) ^ 201419682 + s;
        }

        int y0 = t - (w1 + s) * 9;
        // With Java precedence this is (first * y0) ^ (y0 - (w1 ^ (w1 - first + w1 * s))) ^
        // (rotateLeft(y0, 30) - s).
        return first * y0 ^ y0 - (w1 ^ w1 - first + w1 * s) ^ Integer.rotateLeft(y0, 30) - s;
    }

    // Hashes a string combined with a provided key; only the length of the string affects the result
    public int hashStringWithKey(String s, int key) {
        // Key and seed are merged first, so swapping the key and seed values gives the same keyed
        // word.
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 201419472;
        int mix = bitCount ^ 0x0c016ad0;

        String text = (s == null) ? "" : s;
        // The loop count is capped at 64, so two strings of length 64 and 200 with the same key
        // produce the same hash.
        int n = Math.min(text.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            // Ampersand binds tighter than xor, so the added term is (mix | mix) ^ (mix & 0xb7).
            int t1 = mix + ((mix | mix) ^ mix & 0xb7);
            int seedVal = seed;
            acc ^= ((t1 | seedVal) ^ t1 & 0x205) + ((t1 | seedVal) ^ t1 & 0x39d);
            mix = t1 + (seedVal + keyed) * 473;
            int rounds = 2;
            do {
                // Each of the two rounds updates exactly one of mix or acc, depending on how the
                // byte-reversed mix compares after xor.
                if ((Integer.reverseBytes(mix) ^ acc) >= acc) {
                    mix += seed * mix;
                } else {
                    acc -= (acc + keyed) * 775 - (acc + acc) * 601;
                }
            } while (--rounds > 0);
        }

        // Acc, keyed and mix are folded into one int; keyed also enters directly, so the key
        // affects the result even after the loop.
        return Integer.rotateLeft(acc, 14) ^ keyed ^ mix;
    }

    // Derives values from the input and insertion-sorts them (descending when the flag is set)
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201420186;
        int mask = reverseBytes ^ 0x0c016d9a;
        // At most 32 values are processed, and the returned array has exactly n entries.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int item = values[idx];
            int t1 = noise + state;
            for (int k = 0; k < 3; k++) {
                if (state + state < state) {
                    mask += mask - state;
                } else {
                    t1 += seed + mask;
                }
            }
            // Four rotation sources are built, but each pass of the loop below recomputes noise
            // from state alone, so noise ends as state rotated left by the low five bits of
            // qbits[3].
            int[] qbits = new int[4];
            noise = t1 + Integer.rotateLeft(state, seed & 0x1f);
            int shift = noise & 0x1f;
            int t2 = mask + ((state + state) * 113 + (state << shift));
            qbits[0] = (t2 | state) ^ t2 & 0x288;
            qbits[1] = noise >>> shift;
            qbits[2] = (noise | t2) ^ noise & 0xba;
            qbits[3] = Integer.rotateLeft(noise, t2 & 0x1f);
            for (int k = 0; k < 4; k++) {
                noise = Integer.rotateLeft(state, qbits[k] & 0x1f);
            }
            // An unsigned shift is used, so the shifted noise never carries its sign bit into
            // mask.
            mask = t2 - (noise >>> (state & 0x1f));
            tmp[idx] = Integer.rotateLeft(noise, 19) ^ state ^ mask ^ item;
        }

        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            // Entries left of idx are already ordered. While the left neighbour is larger (or
            // smaller when descending), it moves one slot right. Ascending [5, 2, 4] becomes [2,
            // 5, 4] and then [2, 4, 5].
            int cur = tmp[idx];
            int j;
            // The comparison is strict, so equal values stop the scan and keep their relative
            // order.
            for (j = idx - 1; j >= 0 && (descending ? tmp[j] < cur : tmp[j] > cur); j--) {
                tmp[j + 1] = tmp[j];
            }
            // The scan stops one slot left of the insertion point, possibly at -1, so j is stepped
            // forward before cur is written back.
            j++;
            tmp[j] = cur;
        }

        // The sorted derived words are returned, not the inputs; with the 32-entry cap, the worst
        // case is 32 * 31 / 2 = 496 moves.
        return tmp;
    }

    // Buckets ints (read back to front) into 16 buckets in insertion order
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] vals) {
        // The input value x enters only the stored xor, never noise or mask, so the bucket
        // sequence and the mask applied at each position depend only on seed and position.
        int reverse = Integer.reverse(seed);
        int noise = 201419490;
        int mask = reverse ^ 0x0c016ae2;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket first received a value, not in
        // numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int x = vals[n - 1 - idx];
            noise += seed ^ mask;
            int t1 = Integer.bitCount(noise) ^ mask;
            int seedVal = seed;
            // The subtracted term is (t1 + (mask << (seed & 0x1f))) ^ mask ^ (seedVal * noise),
            // because plus and shift bind tighter than xor.
            mask -= t1 + (mask << (seedVal & 0x1f)) ^ mask ^ seedVal * noise;
            int rounds = 2;
            int t2;
            // Two rounds run; mask changes in both, but only the t2 from the second round is used
            // for the bucket.
            do {
                mask ^= Integer.rotateRight(noise, seed & 0x1f) + Integer.rotateLeft(noise, mask & 0x1f);
                t2 = noise + noise ^ (Integer.lowestOneBit(noise) ^ mask);
            } while (--rounds > 0);
            // The bucket is in 0 to 15 once the sign bit is cleared; the last term is
            // rotateLeft(noise, 23) + mask, because addition binds before xor.
            int buck = ((Integer.rotateRight(mask, noise & 0x1f) ^ t2 ^ Integer.rotateLeft(noise, 23) + mask)
                    & 0x7fffffff) % 16;

            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            list.add(Integer.valueOf(x ^ mask));
        }

        return out;
    }

    // Buckets ints (read back to front) into 14 buckets in insertion order
    public Map<Integer, List<Integer>> bucketIntsLinkedMod14(int[] vals) {
        // Values are read back to front, and x feeds state both in the first loop and as a shift
        // amount in the second, so later buckets depend on earlier values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201420045;
        int mask = reverseBytes ^ 0x0c016d0d;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int x = vals[n - 1 - idx];
            state = Integer.rotateLeft(state, noise & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Plus and minus bind tighter than xor, so this is state -= (noise + x) ^ (noise -
                // noise); the right side is zero, so state drops by noise + x each pass.
                state -= noise + x ^ noise - noise;
                mask ^= Integer.rotateLeft(state, state & 0x1f);
            }
            // Mask is rebuilt here, so the earlier mask survives only through its bit count.
            mask = Integer.bitCount(mask) ^ state ^ (seed + state) * 563;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(mask, state & 0x1f) != state) {
                    state -= mask >> (x & 0x1f) ^ noise + noise;
                } else {
                    noise -= (mask + mask) * 85;
                }
            }

            // The bucket is in 0 to 13; the rotated noise plus mask is xored with state before the
            // sign bit is cleared.
            int buck = ((Integer.rotateLeft(noise, 27) + mask ^ state) & 0x7fffffff) % 14;
            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            list.add(Integer.valueOf(x ^ mask));
        }

        return out;
    }

    // Buckets ints into 10 buckets in insertion order
    public Map<Integer, List<Integer>> bucketIntsLinkedMod10(int[] vals) {
        // Unlike the other bucket methods, values are read front to back.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419967;
        int mask = reverseBytes ^ 0x0c016cbf;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int x = vals[idx];
            int t1 = state + ((seed + mask) * 7 ^ ((state | noise) ^ state & 0xbd));
            int shifted = noise >>> (mask & 0x1f);
            int acc = (t1 + shifted) * 411;
            mask = shifted - Integer.rotateRight(shifted, noise & 0x1f);
            // Multiplication binds tighter than ampersand; the low two bits of noise * mask pick
            // one of the four numbered cases.
            switch (noise * mask & 3) {
                case 0:
                    acc -= (acc + x) * 445;
                    break;
                case 1:
                    mask ^= (seed + acc) * 959;
                    break;
                case 2:
                    acc -= (noise + mask) * 145;
                    break;
                case 3:
                    mask ^= seed * noise;
                    break;
                default:
                    noise -= (mask >>> (mask & 0x1f)) + (acc + mask);
            }

            // Two passes run, with remaining = 1 and then 0. lowestOneBit(0) is 0, so the second
            // test is noise <= noise, which always holds, and the second pass always runs acc -=
            // mask - x.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(remaining) ^ noise) <= noise) {
                    acc -= mask - x;
                } else {
                    mask += mask * mask;
                }
            }

            // State for the next element is noise rotated by acc's low five bits, so x reaches
            // later elements through acc.
            state = Integer.rotateLeft(noise, acc & 0x1f);
            // The bucket is in 0 to 9, and stored entries are xored with the final mask of this
            // step.
            int buck = ((Integer.rotateLeft(noise, 3) ^ state ^ mask) & 0x7fffffff) % 10;
            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            list.add(Integer.valueOf(x ^ mask));
        }

        return out;
    }

    // Splits the reversed string into chunks with a mixed guard
    public String[] splitChunksMixed(String s) {
        // The first 64 characters are read back to front; a chunk closes after a character when
        // bits 1 and 2 of the guard word are both zero.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201419559;
        int mask = reverse ^ 0x0c016b27;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(n - 1 - idx);
            int shift = mask & 0x1f;
            // Each character enters noise through mask ^ c, and mask's low five bits set both the
            // unsigned shift and the right rotation.
            noise = Integer.rotateRight(noise - ((mask ^ c) - (noise >>> shift)), shift) - (state + mask);
            // Four rounds fold the loop index k into state, so reordering or shortening these
            // rounds changes every later chunk boundary.
            for (int k = 0; k < 4; k++) {
                int t1 = state + (Integer.rotateRight(state, state & 0x1f) - seed * noise);
                state = t1 + (mask + k - (mask ^ t1));
            }
            int t2 = state ^ state - mask + (noise - state);
            // Ampersand binds tighter than xor, so state becomes t2 ^ ((noise | t2) ^ (noise &
            // 0x2e5)).
            state = t2 ^ ((noise | t2) ^ noise & 0x2e5);

            buf.append(c);

            // The guard word is (rotateLeft(noise, 20) - mask) ^ state, because minus binds
            // tighter than xor.
            if (((Integer.rotateLeft(noise, 20) - mask ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Any characters after the last cut form a final non-empty chunk.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    // Builds a cumulative long series as a rolling hash (A)
    public long[] cumulativeLongsA(int[] src) {
        // Each res entry is the running acc after that many steps, so res[i] depends on every
        // input up to i. The word added at step i is res[i - 1] - res[i], with res[-1] taken as 0.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419640;
        int mask = reverseBytes ^ 0x0c016b78;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] res = new long[n];

        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = src[idx];
            int t1 = state + mask;
            // The low two bits of t1 ^ value pick the branch; 0 and 1 have their own cases, and 2
            // and 3 both take the default.
            switch ((t1 ^ value) & 3) {
                case 0:
                    t1 ^= (value + noise) * 879 ^ t1 >>> (noise & 0x1f);
                    break;
                case 1:
                    noise += mask - seed - (t1 + t1);
                    break;
                default:
                    noise -= Integer.rotateLeft(noise, noise & 0x1f);
            }
            int t2 = t1 ^ (Integer.lowestOneBit(mask) ^ mask);
            for (int k = 0; k < 4; k++) {
                int seedVal = seed;
                t2 ^= t2 ^ seedVal;
                // Shift and plus bind tighter than xor, so noise is xored with (seedVal + noise) ^
                // (mask << (t2 & 0x1f)).
                noise ^= seedVal + noise ^ mask << (t2 & 0x1f);
            }
            int shift = mask & 0x1f;
            noise -= mask >> (noise & 0x1f) ^ Integer.rotateLeft(noise, shift);
            state = (t2 ^ (Integer.lowestOneBit(seed) ^ noise)) + (noise >>> shift);
            // The cast applies before the shift, so the mixed int fills the high 32 bits. noise &
            // 0xffffffffL keeps noise unsigned in the low 32 bits, so noise = -1 contributes
            // 4294967295, not -1. The long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(noise, 23) ^ state ^ mask) << 32 ^ noise & 0xffffffffL;
            res[idx] = acc;
        }

        return res;
    }

    // Prefixes all keys in a map and appends a hashed hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419435;
        int mask = reverseBytes ^ 0x0c016aab;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; otherwise a new LinkedHashMap is filled in the input's
        // iteration order, and the input map is not modified.
        if (in == null) return out;

        // A null prefix is treated as empty, so the keys then start with the original key text.
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is prefixed and
            // hashed like that four-letter string.
            String k = String.valueOf(e.getKey());
            // The key's hashCode drives the branch, the shift amount and the noise update, so
            // equal keys at different positions still get different suffixes.
            int h = k.hashCode();

            // Ampersand binds tighter than xor, so t1 is (mask & 0x4b) ^ (mask | mask).
            int t1 = mask & 0x4b ^ (mask | mask);
            int shift = h & 0x1f;
            // The comparison is signed, so the branch taken depends on both the key hash and the
            // rotated t1, including their signs.
            if (Integer.rotateRight(t1, shift) > h) {
                noise += seed * noise;
                t1 = noise + h - (t1 ^ state);
            } else {
                state += Integer.rotateLeft(state, seed & 0x1f) - (state ^ h);
            }
            // Arithmetic shift of noise by the hash's low five bits is xored with (state | t1) ^
            // (state & 0x1da) before adding t1.
            mask = t1 + (noise >> shift ^ ((state | t1) ^ state & 0x1da));
            noise -= h + mask;

            // Integer.toHexString writes the word as unsigned lower-case hex without leading
            // zeros, so the suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(noise, 28) - mask ^ state);
            // If two entries produce the same new key, put keeps the later value, so the result
            // can have fewer entries than the input. A null value becomes "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    // Builds a cumulative long series as a rolling hash (B)
    public long[] cumulativeLongsB(int[] src) {
        // Each out entry is the running xor after that many steps, so out[i] ^ out[i - 1] recovers
        // the word mixed in at step i.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419975;
        int mask = reverseBytes ^ 0x0c016cc7;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long rolling = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = src[idx];
            // Multiplication binds tighter than xor: (state + seed) * 309 is xored with (state +
            // noise) * 271.
            state = (state + seed) * 309 ^ (state + noise) * 271;
            int rounds = 4;
            do {
                int t1 = noise - (noise * state + (mask + state) * 479);
                noise = t1 - (t1 - state);
            } while (--rounds > 0);
            int seedVal = seed;
            // Multiplication binds tighter than xor, so noise is xored with the seed's bit count
            // and with mask * seedVal.
            noise = noise ^ Integer.bitCount(seedVal) ^ mask * seedVal;
            mask = (noise + state) * 113;
            // The high 32 bits come from the mixed int and the low 32 bits from noise as an
            // unsigned value, as in cumulativeLongsA, but combined by xor.
            rolling ^= (long) (Integer.rotateLeft(noise, 18) ^ state ^ mask) << 32 ^ noise & 0xffffffffL;
            out[idx] = rolling;
        }

        return out;
    }

    // Character histogram into 14 buckets
    public int[] countCharBuckets(String str) {
        // The result always has 14 entries, all zero for null or empty input. Each of the first 64
        // characters adds 1 to 4 to one bin, so 10 characters add between 10 and 40 in total.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419865;
        int mask = bitCount ^ 0x0c016c59;

        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Four rounds each update exactly one of noise or mask, depending on whether (mask +
            // noise) * 719 wraps to equal mask.
            for (int k = 0; k < 4; k++) {
                if ((mask + noise) * 719 != mask) {
                    noise -= seed * noise;
                } else {
                    mask ^= mask + state;
                }
            }

            // The character enters here by subtraction, so mix carries ch into the switch and into
            // state.
            int mix = state + (mask - ch + (Integer.reverse(state) ^ mask));
            noise += (seed + mask) * 225;
            mask ^= Integer.reverseBytes(mask) ^ noise ^ (seed ^ noise);

            // The low two bits of the rotated mask choose the case; 0, 1 and 2 have their own
            // cases, and 3 falls to the default.
            switch (Integer.rotateRight(mask, noise & 0x1f) & 3) {
                case 0:
                    noise += ((ch | noise) ^ noise & 0x313) + (mix + mask) * 453;
                    break;
                case 1:
                    mask = seed ^ mix;
                    break;
                case 2:
                    mask ^= ch ^ noise ^ (Integer.lowestOneBit(mask) ^ mask);
                    break;
                default:
                    mix ^= mask - noise;
            }

            // Plus binds tighter than xor, and mask ^ mask is zero, so state takes the value mix +
            // mask.
            state = mix + mask ^ (mask ^ mask);
            // The bin index is taken modulo 14 after the sign bit is cleared. The increment is
            // (mask & 3) + 1, so mask & 3 = 2 adds 3.
            bins[((Integer.rotateLeft(noise, 20) + mask ^ state) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }

        return bins;
    }

    // Constructs a deterministic long sequence of up to 64 entries from an int
    public List<Long> longSequenceFromInt(int n) {
        // n is both the key, mixed with seed, and the length source, so equal n gives an equal
        // list.
        int keyed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(keyed);
        int noise = 201419776;
        int mask = reverseBytes ^ 0x0c016c00;

        List<Long> seq = new ArrayList<Long>();
        // The length is n clamped to 0 to 64: n = -3 gives an empty list, n = 10 gives 10 entries
        // and n = 500 gives 64.
        int limit = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < limit; idx++) {
            // pos counts down from limit - 1 to 0 and feeds the shift and mask steps, so entry i
            // depends on its distance from the end.
            int pos = limit - 1 - idx;
            int t1 = noise ^ (keyed ^ keyed) - ((mask | noise) ^ mask & 0x18a);
            // pos can reach 63, but only its low five bits are used as the shift: pos 40 shifts by
            // 8.
            int t2 = mask + (mask >> (pos & 0x1f) ^ ((seed | t1) ^ t1 & 0xa));
            int rounds = 3;
            do {
                t1 = t1 + (Integer.rotateLeft(t1, t1 & 0x1f) - t1 * t2)
                        - ((keyed + keyed) * 309 ^ (Integer.reverse(seed) ^ t2));
            } while (--rounds > 0);
            int t3 = t1 ^ (keyed + t2) * 133;
            noise = t3 + ((Integer.bitCount(t2) ^ t2) - keyed * t3);
            // The noise ^ noise term is zero, so mask becomes t2 ^ -((pos | keyed) ^ (keyed &
            // 0x69)).
            mask = t2 ^ (noise ^ noise) - ((pos | keyed) ^ keyed & 0x69);
            // Each long packs the mixed int into the high 32 bits and noise, unsigned, into the
            // low 32 bits.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(noise, 26) ^ keyed ^ mask) << 32 ^ noise & 0xffffffffL));
        }

        return seq;
    }

    // Buckets ints (read back to front) into 9 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTreeMod9(int[] values) {
        // Values are read back to front; q feeds t1 in one branch and mask and noise on every
        // step, so each bucket depends on earlier values.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419507;
        int mask = bitCount ^ 0x0c016af3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int q = values[n - 1 - idx];
            int t1;
            // The subtraction can overflow, so the branch depends on wrapped values rather than on
            // the true difference.
            if (mask - noise < state) {
                int seedVal = seed;
                t1 = mask + (mask ^ seedVal);
                state ^= Integer.reverseBytes(seedVal) ^ t1;
            } else {
                t1 = mask + (state * q ^ (noise ^ q));
            }
            // Ampersand binds tighter than xor, so t2 is (t1 | t1) ^ (t1 & 0x2eb).
            int t2 = (t1 | t1) ^ t1 & 0x2eb;
            int seedVal = seed;
            state -= t2 - (t1 ^ seedVal);
            mask = t1 + ((seedVal + state) * 351 - (noise + noise) * 757);
            noise ^= (mask + q) * 591 + (mask + noise) * 451;
            // Three passes run with remaining = 2, 1 and 0, whose lowest one bits are 2, 1 and 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                mask -= state - mask ^ (mask ^ q);
                noise -= (Integer.lowestOneBit(remaining) ^ mask) + (Integer.lowestOneBit(mask) ^ mask);
            }

            // The bucket is in 0 to 8; the TreeMap returns the filled buckets in ascending key
            // order.
            int buck = ((Integer.rotateLeft(noise, 30) + mask ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            list.add(Integer.valueOf(q ^ mask));
        }

        return out;
    }

    // Greatest common divisor of two offset magnitudes, mixed into a long
    public long combineLongs(int left, int right) {
        int[] arr = new int[4];
        // The xor of both arguments and seed feeds lnoise and t1, which set the offsets added
        // before the divisor search.
        int hb = left ^ right ^ seed;
        int lnoise = Integer.bitCount(hb) ^ 0x0c016c7a;
        arr[0] = lnoise << 26;
        arr[1] = lnoise ^ lnoise;
        arr[2] = seed + hb;
        arr[3] = 0x0c016c7a ^ left;

        int acc = 0;
        for (int idx = 0; idx < 4; idx++) {
            Integer.rotateLeft(lnoise, lnoise & 0x1f);
            int mix = arr[idx];
        }
        // Ampersand binds tighter than xor, so t1 subtracts (hb & 0x391) ^ (hb | hb) from the
        // rotated lnoise.
        int t1 = Integer.rotateLeft(lnoise, seed & 0x1f) - (hb & 0x391 ^ (hb | hb));
        for (; acc < 4; acc++) {}
        int t2 = lnoise * t1 ^ (seed ^ t1);

        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative int. Adding (t1 & 0xff) + 1 keeps a between 1 and 2147483904, so both operands
        // are positive.
        long a = Math.abs((long) left) + (t1 & 0xff) + 1L;
        long b = Math.abs((long) right) + (t2 & 0xff) + 1L;

        // Euclid's loop: with a = 12 and b = 18, the pairs go (18, 12), (12, 6), (6, 0), then prev
        // = 6 is returned. It ends because b strictly decreases once a > b.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative value
                // sets all high 32 bits of the result.
                return prev ^ (Integer.rotateLeft(t2, 22) - lnoise ^ t1);
            }
            b = prev % a;
        }
    }

    // Encodes the reversed string to a compact printable form (A)
    public String encodeStringA(String s) {
        // Exactly one output character is produced per input character, over the first 64 read
        // back to front.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201420330;
        int mask = reverse ^ 0x0c016e2a;

        String inp = (s == null) ? "" : s;
        int n = Math.min(inp.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = inp.charAt(n - 1 - idx);
            // State drops by noise - seed on each character before mask and noise are rebuilt from
            // it.
            state -= noise - seed;
            int g1 = (state ^ noise) & 3;
            if (g1 != 0 && g1 != 1 && g1 != 2 && g1 != 3) {
                state = Integer.reverse(ch) ^ mask;
            }
            mask = state ^ noise;
            // Ampersand binds tighter than xor, so the last term is (noise | state) ^ (noise &
            // 0x2aa).
            noise -= (Integer.highestOneBit(noise) ^ mask) + ((noise | state) ^ noise & 0x2aa);
            // The low six bits plus 32 give a character from 32 (space) to 95 (underscore); a
            // value of 33 gives 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(noise, 3) ^ state ^ mask) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Splits the reversed string into chunks based on a parity decision
    public String[] splitChunksParity(String s) {
        // The words are named tail and head here, but they play the same roles as state and mask
        // elsewhere, with head starting from the bit-reversed seed.
        int tail = seed;
        int head = Integer.reverse(tail) ^ 0x0c016e00;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(n - 1 - idx);
            int t1 = head + ((201420288 + head) * 833 ^ (0x0c016e00 | tail));
            Integer.rotateLeft(201420288, tail & 0x1f);
            // Three passes add an arithmetic right shift of tail by the seed's low five bits; with
            // the default seed 247942 that shift is 6.
            for (int k = 0; k < 3; k++) {
                tail += tail >> (seed & 0x1f);
            }
            head = t1 - ((t1 | tail) ^ t1 & 0x219 ^ 201420288 + t1);
            // The character enters only here, through subtraction from a constant, before the head
            // update below.
            tail ^= 201420288 - ch;

            for (int k = 0; k < 1; k++) {
                int step;
                // This test depends only on seed, so one branch runs for every character of a
                // call.
                if ((Integer.reverse(seed) ^ 0x0c016e00) < 201420288) {
                    step = seed * 201420288;
                } else {
                    head = Integer.rotateLeft(head, tail & 0x1f);
                    step = (tail + tail) * 723;
                }
                head -= step;
            }

            cur.append(ch);

            // The chunk closes when bit 0 of the xored word is zero.
            if (((Integer.rotateLeft(201420288, 16) ^ tail ^ head) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    // Mixes a single int with the seed (A)
    public int mixIntA(int value) {
        // Value and seed are merged first, bit-reversed, and then xored with a constant.
        int q2 = Integer.reverse(seed ^ value) ^ 0x0c016a9f;
        // q2 - q2 - q2 * q2 is -(q2 * q2) with wrap-around, so q2 and -q2 give the same q3.
        int q3 = 201419423 + (q2 - q2 - q2 * q2);

        int k = 2;
        while (--k > 0) { }

        int q4 = Integer.bitCount(value) ^ q3;
        // Multiplication binds tighter than ampersand; the extra step runs only when the low two
        // bits of q2 * q4 are zero.
        if ((q2 * q4 & 3) == 0) {
            q4 -= (q4 ^ q3) + Integer.rotateRight(q4, q3 & 0x1f);
        }
        int s1 = q4 + q4 + (seed ^ q4) - (q3 >>> (q4 & 0x1f));
        // Minus binds tighter than xor, so the result is q4 ^ (rotateLeft(q3, 1) - s1).
        return q4 ^ Integer.rotateLeft(q3, 1) - s1;
    }

    // Buckets ints into 5 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTreeMod5(int[] values) {
        // Values are read front to back; v affects mask only through the rotation in the first
        // branch.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201419933;
        int mask = reverse ^ 0x0c016c9d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = noise & 0x1f;
            int t2 = state << t1;
            int t3;
            // The branch compares the shifted-then-rotated state with the literal 8; t3 is built
            // differently on each side.
            if (Integer.rotateLeft(t2, t1) != 8) {
                t3 = t2 * noise + (Integer.bitCount(noise) ^ t2);
                mask -= Integer.rotateRight(t3, v & 0x1f) ^ (Integer.lowestOneBit(mask) ^ t2);
            } else {
                t3 = (mask ^ t2) - mask * t2;
            }

            // Four passes run with k = 3 down to 0, and k enters t2 through (t2 | k).
            for (int k = 3; k >= 0; k--) {
                mask -= Integer.rotateRight(t3, seed & 0x1f);
                t2 ^= Integer.lowestOneBit(mask) ^ mask ^ ((t2 | k) ^ t2 & 0x36a);
            }
            state = t2 + seed;
            noise = t3 ^ mask ^ mask;

            // The bucket is in 0 to 4, from (rotateLeft(noise, 13) - mask) ^ state with the sign
            // bit cleared.
            int buck = ((Integer.rotateLeft(noise, 13) - mask ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(buck);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(buck, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mask));
        }

        return buckets;
    }

    // Scales an array of doubles using int transforms (A)
    public double[] scaleDoublesA(double[] arr) {
        // The output has one element per capped input, each multiplied by a factor in 1 to 128 and
        // divided by |mask| + 1.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419602;
        int mask = reverseBytes ^ 0x0c016b52;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits
            // are all zero, so part is 0.
            int part = (int) Double.doubleToLongBits(arr[idx]);
            int seedVal = seed;
            int shiftSeed = noise & 0x1f;
            int t1 = mask ^ ((state | seedVal) ^ state & 0x129) + (state << shiftSeed);
            state -= (noise ^ noise) + ((seedVal | noise) ^ noise & 0x276);
            noise += ((state | state) ^ state & 0x375) - Integer.rotateLeft(state, shiftSeed);
            // The unsigned shift makes the left side non-negative, and it is compared with the
            // signed part.
            if (t1 >>> (t1 & 0x1f) <= part) {
                state -= t1 ^ t1;
                mask = noise - noise;
            } else {
                mask = t1 - (noise + noise);
            }

            // The two helper words supply rotation amounts for mask in the loop below.
            int[] helper = {state + noise, mask * state};
            for (int j = 0; j < 2; j++) {
                mask -= Integer.rotateLeft(state, helper[j] & 0x1f) + (noise - noise);
            }

            // The divisor is computed in double, so mask = Integer.MIN_VALUE gives 2147483649.0
            // rather than a negative number. With input 2.0, factor 5 and mask -3, the result is
            // 2.0 * 5 / 4 = 2.5; NaN stays NaN.
            res[idx] = arr[idx] * (((Integer.rotateLeft(noise, 6) ^ state ^ mask) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }

        return res;
    }

    // Encodes a string to a compact printable form (B)
    public String encodeStringB(String in) {
        // Characters are read front to back, and one printable character from 32 to 95 is written
        // per input character.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201419793;
        int mask = reverse ^ 0x0c016c11;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // The bracketed term plus the rotated mask is xored into noise; the character sets the
            // rotation through its low five bits.
            int t1 = noise ^ ((mask | state) ^ mask & 0x14f) + Integer.rotateRight(mask, c & 0x1f);
            state -= t1 ^ mask;
            noise = t1 ^ Integer.rotateLeft(t1, seed & 0x1f) + (Integer.lowestOneBit(c) ^ t1);
            // The wrapped product of the doubled mask is compared with the character code,
            // choosing whether state or mask is rebuilt.
            if ((mask + mask) * 833 < c) {
                state = noise - (state + (c + mask) * 551);
            } else {
                mask = state * state + (noise >> (seed & 0x1f));
            }
            // The low six bits of (rotateLeft(noise, 28) + mask) ^ state, plus 32, give the output
            // character.
            out.append((char) (((Integer.rotateLeft(noise, 28) + mask ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    // Buckets ints (read back to front) into 3 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTreeMod3(int[] data) {
        // Values are read back to front; v enters through t1 into state, which the next element's
        // loops read, so each bucket depends on earlier values.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201420013;
        int mask = reverse ^ 0x0c016ced;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = data[n - 1 - idx];
            // Three passes rebuild noise from seed and mask, then fold the bit-reversed state into
            // mask.
            for (int k = 0; k < 3; k++) {
                noise = (seed + mask) * 901 + mask * mask;
                mask += Integer.reverse(state) ^ noise ^ (mask ^ state);
            }
            Integer.lowestOneBit(noise);
            Integer.lowestOneBit(mask);
            for (int k = 0; k < 4; k++) {
                int seedVal = seed;
                // The unsigned shift binds tighter than xor, so the rotated mask is xored with
                // state >>> (seed & 0x1f).
                noise += Integer.rotateLeft(mask, seedVal & 0x1f) ^ state >>> (seedVal & 0x1f);
            }
            mask ^= Integer.rotateLeft(mask, noise & 0x1f);
            // Multiplication and minus bind tighter than xor: (state + mask) * 191 is xored with
            // mask - v.
            int t1 = (state + mask) * 191 ^ mask - v;
            state = t1 - Integer.rotateLeft(noise, t1 & 0x1f);

            // The bucket is in 0 to 2, so the TreeMap holds at most three keys.
            int b = ((Integer.rotateLeft(noise, 30) - mask ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mask));
        }

        return buckets;
    }

    // Mixes a single int with the seed (B)
    public int mixIntB(int value) {
        // All later words derive from p0 and the fixed constant, and value also sets a shift
        // amount in the loop.
        int p0 = seed ^ value;
        int p1 = Integer.reverseBytes(p0);
        int p2 = 201420134;
        int p3 = ((p1 ^ 0x0c016d66) + 201420134) * 507;
        // Minus binds tighter than xor, so dd is p3 ^ (p3 - constant).
        int dd = p3 ^ p3 - 201420134;

        // Three passes each grow p2 by a shifted p0 or fold p2 into dd, depending on a wrapped
        // product compared with p0.
        for (int j = 0; j < 3; j++) {
            if ((dd + p0) * 467 < p0) {
                p2 += p0 << (value & 0x1f);
            } else {
                dd ^= (p2 + p2) * 803 + (Integer.lowestOneBit(p0) ^ dd);
            }
        }

        // Ampersand binds before xor and plus before xor, so the left part is ((p0 | dd) ^ (p0 &
        // 0x7b)) + (p2 >>> (p2 & 0x1f)). It is xored with the rotated term minus dd.
        return ((p0 | dd) ^ p0 & 0x7b) + (p2 >>> (p2 & 0x1f))
                ^ Integer.rotateLeft(p2 - ((p2 + dd) * 603 ^ ((p2 | p2) ^ p2 & 0x1b1)), 9) - dd;
    }

    // Mixes a single int with the seed (C)
    public int mixIntC(int x) {
        // The input and seed are merged, byte-reversed and xored with a constant before the loops.
        int t0 = seed ^ x;
        int n0 = Integer.reverseBytes(t0) ^ 0x0c016b05;
        int n1 = 201419525 - ((201419525 >> (t0 & 0x1f)) + n0 * 201419525);

        // Three passes: t0 gains its own arithmetic shift by the low five bits of x, and n1 is
        // multiplied by n0 each time, ending as n1 times n0 cubed with wrap-around.
        for (int i = 0; i < 3; i++) {
            t0 += (t0 >> (x & 0x1f)) - (seed + n0) * 793;
            n1 *= n0;
        }

        int seedVal = seed;
        int up0 = n0 + (n1 ^ seedVal);
        int up1 = n1 + ((seedVal | t0) ^ t0 & 0x72);
        int rounds = 2;
        // Two rounds rebuild up0 from itself, up1 and a rotation of t0 set by up1's low five bits.
        do {
            int tmp = up0 + (t0 - t0);
            up0 = tmp * up1 ^ Integer.rotateRight(t0, up1 & 0x1f);
        } while (--rounds > 0);
        int mix = t0 + (Integer.bitCount(up0) ^ up1 ^ (Integer.reverse(up1) ^ up0));
        int mix2 = mix ^ Integer.rotateLeft(mix, seed & 0x1f) + (up0 ^ up1);
        // Minus binds tighter than xor, so the result is (rotateLeft(up1, 2) - up0) ^ mix2.
        return Integer.rotateLeft(up1, 2) - up0 ^ mix2;
    }

    // Encodes the reversed string to a compact printable form (C)
    public String encodeStringC(String src) {
        // The first 64 characters are read back to front, with one printable character from 32 to
        // 95 written per character.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201419580;
        int mask = reverse ^ 0x0c016b3c;

        String raw = (src == null) ? "" : src;
        int n = Math.min(raw.length(), 64);
        StringBuilder res = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = raw.charAt(n - 1 - idx);
            noise -= state - state;
            int t1 = ((mask | mask) ^ mask & 0x397) + (noise ^ noise) + noise * mask;
            int shift = t1 & 0x1f;
            // t1's low five bits set both the rotation of mask and the arithmetic shift of t1 that
            // are xored into state.
            state = t1 ^ (Integer.rotateRight(mask, shift) ^ t1 >> shift);
            for (int k = 0; k < 3; k++) {
                // The character's low five bits set the unsigned shift of state, so characters
                // that agree in those bits affect noise alike here.
                noise ^= seed * mask - (state >>> (c & 0x1f));
                state ^= noise - noise;
            }
            // Ampersand binds tighter than xor, so mask drops by (mask | noise) ^ (mask & 0x2f4).
            mask -= (mask | noise) ^ mask & 0x2f4;
            // The output character is the low six bits of (rotateLeft(noise, 23) + mask) ^ state,
            // plus 32.
            res.append((char) (((Integer.rotateLeft(noise, 23) + mask ^ state) & 0x3f) + 32));
        }

        return res.toString();
    }

    // Splits the reversed string into chunks based on a rolling bit mask
    public String[] splitChunksBitMask(String s) {
        // The first 64 characters are read back to front, and a chunk closes when bit 2 of the
        // guard word is zero.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419440;
        int mask = bitCount ^ 0x0c016ab0;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(n - 1 - idx);
            // The character enters t1 by subtraction, and t1 then drives t2, state and mask on
            // this step.
            int t1 = mask + (mask - ch - (noise + mask));
            int t2 = t1 - Integer.rotateLeft(t1, noise & 0x1f);
            state ^= (Integer.lowestOneBit(noise) ^ t2) - (Integer.lowestOneBit(t2) ^ t2);
            mask = t2 ^ t2 + state + (t2 - ch);
            noise += Integer.bitCount(state) ^ state ^ ((mask | noise) ^ mask & 0x2a);
            // Ampersand binds tighter than xor; the branch compares (mask | noise) ^ (mask &
            // 0x364) with mask as signed ints.
            if (((mask | noise) ^ mask & 0x364) < mask) {
                int seedVal = seed;
                noise += seedVal ^ state ^ (noise + seedVal) * 595;
                mask += Integer.rotateLeft(mask, noise & 0x1f);
            } else {
                state -= seed ^ noise;
            }

            cur.append(ch);

            // The guard word is rotateLeft(noise, 15) ^ state ^ mask.
            if (((Integer.rotateLeft(noise, 15) ^ state ^ mask) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    // Computes a hash over a 2D grid of ints; only the grid shape affects the result
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201420148;
        int mask = bitCount ^ 0x0c016d74;
        // At most 16 rows and 16 columns per row are read; null rows are skipped, and jagged rows
        // use their own lengths.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int rr = 0; rr < rows; rr++) {
            int[] rowv = grid[rr];
            if (rowv != null) {
                int cols = Math.min(rowv.length, 16);
                for (int cc = 0; cc < cols; cc++) {
                    int val = grid[rr][cc];
                    int rounds = 2;
                    // Two rounds advance mask and noise in turn, each reading the other's latest
                    // value.
                    do {
                        mask += (seed + noise) * 981 ^ ((mask | state) ^ mask & 0x278);
                        noise += Integer.rotateRight(noise, mask & 0x1f) + (noise + noise) * 885;
                    } while (--rounds > 0);
                    int t1 = noise - ((state >> (noise & 0x1f)) + (state + state) * 605);
                    int t2 = mask - ((state ^ mask) - (Integer.reverse(state) ^ t1));
                    int seedVal = seed;
                    noise = t1 - (t2 + seedVal ^ state - state);
                    state += noise * state + (state ^ noise);
                    mask = t2 ^ (seedVal ^ t2);
                }
            }
        }

        // The high 32 bits hold the mixed int and the low 32 bits hold noise as an unsigned value.
        return (long) (Integer.rotateLeft(noise, 24) ^ state ^ mask) << 32 ^ noise & 0xffffffffL;
    }

    // Computes a hash over a 2D grid of ints (B)
    public long hashGridB(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419539;
        int mask = reverseBytes ^ 0x0c016b13;
        // Rows are capped at 16 and null rows are skipped; each cell feeds parts[2], and the
        // switch below can use it again.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] rowv = grid[i];
            if (rowv != null) {
                int cols = Math.min(rowv.length, 16);
                for (int q = 0; q < cols; q++) {
                    int[] parts = new int[3];
                    int val = grid[i][q];
                    int t1 = noise + (state - state);
                    parts[0] = Integer.rotateRight(state, seed & 0x1f);
                    int doubled = t1 + t1;
                    parts[1] = doubled * 69;
                    parts[2] = t1 - val;
                    // Three passes subtract seed ^ state ^ (parts[r] * t1) from mask, so the cell
                    // reaches mask through parts[2].
                    for (int r = 0; r < 3; r++) {
                        int t2 = parts[r] * t1;
                        mask -= seed ^ state ^ t2;
                    }
                    state ^= mask * state;
                    int seedVal = seed;
                    noise = (mask << (mask & 0x1f) ^ doubled) + (mask + seedVal) * 193 - mask;
                    // Multiplication binds tighter than ampersand; the low two bits of mask
                    // squared select the case.
                    switch (mask * mask & 3) {
                        case 0:
                            noise += (mask + noise) * 543 ^ (val + state) * 459;
                            break;
                        case 1:
                            noise += mask - seedVal;
                            break;
                        case 2:
                            state ^= mask - state;
                            break;
                        default:
                            mask -= val + noise;
                    }
                }
            }
        }

        // The high half is (rotateLeft(noise, 11) - mask) ^ state and the low half is noise,
        // unsigned.
        return (long) (Integer.rotateLeft(noise, 11) - mask ^ state) << 32 ^ noise & 0xffffffffL;
    }

    // Order-sensitive hash over an array of longs
    public long hashLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419832;
        int mask = bitCount ^ 0x0c016c38;

        // At most 32 longs are read, in order; each step changes state, so swapping two elements
        // changes the result.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] hs = new int[2];
            long lv = arr[i];
            hs[0] = noise * state;
            // Only the low five bits of lv ^ (lv >>> 32) reach the hash: 1L, 33L and 1L << 32 all
            // give rotation 1, so they hash alike at the same position.
            hs[1] = Integer.rotateRight(noise, (int) (lv ^ lv >>> 32) & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Mask is overwritten on each of the two passes, and the second pass reads the
                // first's mask through mask | noise.
                mask = (Integer.lowestOneBit(hs[j]) ^ state) - ((mask | noise) ^ noise & 0x2f1);
            }
            mask = mask + (state ^ mask) ^ (seed * state ^ ((state | state) ^ state & 0x10));
            noise -= mask - noise ^ Integer.rotateRight(noise, state & 0x1f);
            state ^= (seed | state) ^ state & 0xe2;
        }

        // The packing matches the other long hashes: the mixed int goes in the high 32 bits and
        // noise, unsigned, in the low 32 bits.
        return (long) (Integer.rotateLeft(noise, 28) + mask ^ state) << 32 ^ noise & 0xffffffffL;
    }

    // Mixes a single int with the seed (D)
    public int mixIntD(int value) {
        // Value enters both through keyed and directly in the branch test, the t3 constant and the
        // final product.
        int keyed = seed ^ value;
        int t1 = Integer.bitCount(keyed) ^ 0x0c016b76;
        int seedVal = seed;
        int t2 = t1 + 201419638 * seedVal;
        int t3 = ((0x0c016b76 | value) ^ 0x140) - (0x0c016b76 ^ Integer.reverse(seedVal));
        // Ampersand binds tighter than xor; the branch compares (t2 | value) ^ (t2 & 0x19a) with
        // 18 as signed ints.
        if (((t2 | value) ^ t2 & 0x19a) > 18) {
            keyed += t3 - value - (t2 + keyed) * 709;
            t2 ^= t2 + t3 - (t2 - t3);
        } else {
            t3 = t2 >>> (keyed & 0x1f);
        }
        int t4 = t2 ^ ((keyed | t2) ^ keyed & 0x3e) + (t3 + t3);
        // Two passes subtract from keyed a mix of itself and seed, shrinking keyed by its own
        // unsigned shift.
        for (int k = 0; k < 2; k++) {
            keyed -= ((seed | keyed) ^ keyed & 0xf5) - (keyed >>> (keyed & 0x1f));
        }
        // The rotated sum plus t4 is xored with keyed; plus binds tighter than xor.
        return Integer.rotateLeft(t3 + (value + t4) * 353, 29) + t4 ^ keyed;
    }

    // Returns the last index whose mixed value equals the target, or -1 (A)
    public int lastMatchIndexA(int[] values, int target) {
        // Target is mixed with seed to start keyed and is also the value each step's mixed word is
        // compared with.
        int keyed = seed ^ target;
        Integer.reverse(keyed);
        // Only the first 32 values are checked, so a match at index 40 is never reported.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int acc = 201420318;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t1 = (keyed + keyed) * 505;
            int t2 = acc ^ t1 + acc + (keyed + t1) * 225;
            // The signed shift of keyed by the value's low five bits is compared with t1, and the
            // result chooses how keyed is rebuilt.
            if (keyed >> (value & 0x1f) != t1) {
                keyed = keyed & 0x12 ^ (keyed | t1);
            } else {
                keyed ^= (t2 | keyed) ^ keyed & 0xb8 ^ (seed ^ keyed);
            }
            acc = Integer.lowestOneBit(t1) ^ keyed;
            // Scanning continues after a hit, so the last match wins: hits at 2 and 5 return 5.
            if ((Integer.rotateLeft(acc, 31) - t1 ^ keyed) == target) {
                found = idx;
            }
        }
        // -1 is returned for null or empty input and when no position matched.
        return found;
    }

    // Counts trimmed strings tagged with a hashed hex suffix
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201420162;
        int mask = reverseBytes ^ 0x0c016d82;
        // At most 32 strings are counted, and a null entry counts as the empty string with hash 0.
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = strings[idx];
            int h = str == null ? 0 : str.hashCode();
            for (int k = 0; k < 3; k++) {
                // Three passes add state's arithmetic shift by noise's low five bits, so a
                // negative state grows more negative.
                state += state >> (noise & 0x1f);
            }
            mask -= (noise | mask) ^ noise & 0x1ed;
            state ^= mask >> (mask & 0x1f);
            noise -= (h | mask) ^ mask & 0x3e2;
            for (int k = 0; k < 3; k++) {
                // mask + noise == mask holds only when noise is zero under wrap-around, so the
                // first branch runs only then.
                if (mask + noise == mask) {
                    mask = mask >>> (noise & 0x1f) ^ (noise + noise) * 805;
                } else {
                    noise ^= (Integer.reverseBytes(state) ^ mask) + state * state;
                }
            }
            // The suffix is 0 to 31 in hex, "0" to "1f". Different strings can share a key: "ab"
            // with suffix "1" and "a" with suffix "b1" both give "ab1".
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(noise, 22) - mask ^ state) & 0x1f);
            // A key seen before gets its count raised by one; a new key starts at 1, and the
            // LinkedHashMap keeps first-seen order.
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Mixes a single int, pre-mixed by Mixer2, with the seed
    public int mixIntExternal(int value) {
        // A new Mixer2 is created on every call. The result depends on the seed and on what its
        // mixValue returns for value.
        int mixed = new Mixer2().mixValue(value);
        // The Mixer2 output and seed are merged and byte-reversed before the fixed-constant steps
        // below.
        int keyed = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int t1 = reverseBytes ^ 0x0c016e01;
        int t2 = 201420289 + ((t1 >>> (keyed & 0x1f)) - reverseBytes);
        int t3 = seed ^ t2;
        int t4 = t1 + ((mixed + t2) * 65 ^ (Integer.bitCount(mixed) ^ t3));
        int t5;
        // Ampersand binds tighter than xor; the branch compares (t3 | t4) ^ (t3 & 0x76) with t3 as
        // signed ints.
        if (((t3 | t4) ^ t3 & 0x76) >= t3) {
            t5 = t2 + ((t2 | t2) ^ t2 & 0x76);
        } else {
            t5 = t2 ^ seed * t4;
        }
        // t4 is shifted left by its own low five bits and added back to itself.
        int t6 = t4 + (t4 << (t4 & 0x1f));
        int t7;
        // t5 ^ t5 is zero, so this tests whether t6 is nonzero.
        if ((t5 ^ t5) != t6) {
            t6 += seed + t3;
            t7 = t6 - t3;
        } else {
            t7 = Integer.rotateLeft(t6, t5 & 0x1f);
        }
        int t8 = t6 + t7;
        // Plus binds tighter than xor, so the result is (rotateLeft(t5, 9) + t8) ^ t3.
        return Integer.rotateLeft(t5, 9) + t8 ^ t3;
    }

    // Encodes the reversed string to a compact printable form (D)
    public String encodeStringD(String s) {
        // The first 64 characters are read back to front, with one printable character from 32 to
        // 95 written per character.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419473;
        int mask = bitCount ^ 0x0c016ad1;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            // Only the low five bits of each character are used: 'A' (65) and 'a' (97) both give
            // 1, so they affect the output alike.
            int shift = text.charAt(n - 1 - idx) & 0x1f;
            mask += Integer.rotateRight(mask, shift);
            // Minus binds tighter than ampersand; the low two bits of mask - noise pick one of the
            // four numbered cases.
            switch (mask - noise & 3) {
                case 0:
                    state ^= state ^ state;
                    break;
                case 1:
                    state ^= (noise | state) ^ state & 0x329 ^ seed * mask;
                    break;
                case 2:
                    break;
                case 3:
                    mask += noise & 0x2bb ^ (noise | state);
                    break;
                default:
                    Integer.rotateRight(noise, shift);
            }
            // Noise is rebuilt from mask on every character, so it keeps nothing of its own from
            // earlier steps.
            noise = mask - seed;
            // Four passes add the self-rotated mask xored with (noise + noise) * 87 to state.
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(mask, mask & 0x1f) ^ (noise + noise) * 87;
            }
            // The output character is the low six bits of (rotateLeft(noise, 2) + mask) ^ state,
            // plus 32.
            sb.append((char) (((Integer.rotateLeft(noise, 2) + mask ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Returns the last index whose mixed value equals the target, or -1 (B)
    public int lastMatchIndexB(int[] values, int target) {
        // As in lastMatchIndexA, target both seeds keyed and is the comparison value, and only the
        // first 32 values are checked.
        int keyed = seed ^ target;
        int reverse = Integer.reverse(keyed);
        int acc = 201420052;
        int mask = reverse ^ 0x0c016d14;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            int value = values[idx];
            parts[0] = acc + ((acc + value) * 679 - ((seed | acc) ^ acc & 0x2f8)) >> (mask & 0x1f);
            parts[1] = (keyed | mask) ^ keyed & 0xd0;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }
            // Plus binds tighter than xor, so t1 is (mask + mask) ^ ((keyed | value) ^ (keyed &
            // 0x186)).
            int t1 = mask + mask ^ ((keyed | value) ^ keyed & 0x186);
            mask -= (seed + mask) * 415;
            // The unsigned shift makes keyed non-negative here, except when the low five bits of
            // keyed are zero and t1 passes through unchanged.
            keyed = t1 >>> (keyed & 0x1f);
            // The branch compares a mix of t1 and mask with 28 as signed ints, choosing whether
            // mask or keyed absorbs the value.
            if (((t1 | mask) ^ t1 & 0x3a2) <= 28) {
                mask = (mask - (value + mask - (t1 - keyed))) * keyed;
            } else {
                keyed -= (Integer.highestOneBit(keyed) ^ t1) - (Integer.reverse(t1) ^ mask);
            }
            acc = t1 ^ (Integer.rotateLeft(keyed, keyed & 0x1f) ^ ((keyed | t1) ^ keyed & 0x378));
            // Minus binds tighter than xor; the later matching index replaces the earlier one, and
            // -1 means no match.
            if ((Integer.rotateLeft(acc, 20) - mask ^ keyed) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Scales an array of doubles using int transforms (B)
    public double[] scaleDoublesB(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419422;
        int mask = reverseBytes ^ 0x0c016a9e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int idx = 0; idx < n; idx++) {
            // As in scaleDoublesA, only the low 32 bits of the IEEE 754 pattern are mixed.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int t1;
            if ((mask ^ mask) <= 0) {
                t1 = noise - (state ^ bits ^ noise + state);
            } else {
                t1 = noise ^ (noise ^ noise) + (noise ^ mask);
            }
            // The input bits set the shift of mask and enter the product (mask + bits) * 977.
            int t2 = mask + ((mask >> (bits & 0x1f)) - (mask + bits) * 977);
            int t3 = t1 ^ (bits ^ state) - (t1 + state) * 173;
            noise = t3 ^ (Integer.reverse(t3) ^ t2) - (t3 - t3);
            mask = t2 + ((t2 << (seed & 0x1f)) - (t2 ^ t2));
            // The factor is 1 to 128 and the divisor |mask| + 1 is computed in double, so the
            // divisor is never zero.
            res[idx] = arr[idx] * (((Integer.rotateLeft(noise, 17) + mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }

        return res;
    }

    // Builds a cumulative long series as a rolling hash (C)
    public long[] cumulativeLongsC(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419416;
        int mask = reverseBytes ^ 0x0c016a98;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long rolling = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = src[idx];
            // t1 adds noise's unsigned shift by state's low five bits to state.
            int t1 = state + (noise >>> (state & 0x1f));
            mask -= (mask | t1) ^ mask & 0x3d4;
            for (int k = 0; k < 2; k++) {
                // noise ^ t1 == t1 holds only when noise is zero, so the first branch runs only
                // then.
                if ((noise ^ t1) == t1) {
                    t1 -= t1 >> (mask & 0x1f);
                } else {
                    mask += t1 - k;
                }
            }
            state = t1 + (mask << (t1 & 0x1f));
            int rounds = 2;
            // Two rounds run with rounds = 2 and then 1; both have bit count 1, so each round
            // tests (1 ^ state) < state.
            do {
                if ((Integer.bitCount(rounds) ^ state) < state) {
                    state += state >> (noise & 0x1f) ^ (Integer.lowestOneBit(value) ^ mask);
                } else {
                    noise ^= seed + state - noise * rounds;
                }
            } while (--rounds > 0);
            // Each out entry is the running xor, so out[i] ^ out[i - 1] is the word mixed in at
            // step i.
            rolling ^= (long) (Integer.rotateLeft(noise, 5) - mask ^ state) << 32 ^ noise & 0xffffffffL;
            out[idx] = rolling;
        }

        return out;
    }

    // Splits the reversed string into chunks and returns them as a list
    public List<String> splitChunksList(String s) {
        // The chunk list is returned as the ArrayList itself, not as an array; a chunk closes when
        // bit 0 of the guard word is zero.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419850;
        int mask = reverseBytes ^ 0x0c016c4a;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int k = 0; k < 3; k++) {
                // Mask is overwritten on each of three passes, but the next pass reads it as a
                // shift amount.
                mask = (noise >> (mask & 0x1f)) + ((state | ch) ^ state & 0x19a)
                        + (Integer.rotateRight(state, noise & 0x1f) + (noise + state) * 177);
            }
            state ^= noise * state + state * state;
            int seedVal = seed;
            int charShift = ch & 0x1f;
            int t1 = mask - ((state ^ seedVal) - (seedVal + state) * 475) ^ Integer.rotateRight(noise, charShift);
            int stateShift = state & 0x1f;
            noise = t1 >>> stateShift ^ state * state;
            mask = t1 - (t1 ^ state);
            // The arithmetic shift keeps the sign, so any negative noise takes the else branch.
            if (noise >> stateShift > 14) {
                int t2 = Integer.rotateRight(state, noise & 0x1f) + state * noise ^ noise;
                noise = t2 ^ t2 >> charShift;
            } else {
                mask ^= Integer.reverseBytes(mask) ^ state;
            }

            cur.append(ch);

            // Plus binds tighter than xor, so the guard word is (rotateLeft(noise, 4) + mask) ^
            // state.
            if (((Integer.rotateLeft(noise, 4) + mask ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    // Mixes a single int with the seed (E)
    public int mixIntE(int value) {
        // Value and seed are merged, byte-reversed and xored with a constant to form t1.
        int keyed = seed ^ value;
        int t1 = Integer.reverseBytes(keyed) ^ 0x0c016ddc;
        int t2 = t1 ^ (t1 + 201420252 ^ Integer.rotateLeft(t1, seed & 0x1f));
        int shift = t2 & 0x1f;
        int t3 = keyed - (201420252 >>> shift);
        int t4 = 201420252 + (Integer.rotateRight(t2, shift) - (201420252 >>> (t3 & 0x1f)));
        int t5;
        // The first branch runs only when state rotated by the seed's low five bits equals the
        // original value.
        if (Integer.rotateLeft(t3, seed & 0x1f) == value) {
            t5 = t3 - (t3 << (seed & 0x1f));
            t2 -= t2 << (t4 & 0x1f);
        } else {
            t5 = ((t4 | t4) ^ t4 & 0x197) + Integer.rotateRight(t2, value & 0x1f);
        }
        // The test seed + t4 <= t4 uses wrapped addition and depends on seed and t4 alone, so all
        // three passes take the same branch.
        for (int k = 0; k < 3; k++) {
            if (seed + t4 <= t4) {
                t5 ^= Integer.rotateRight(t2, t2 & 0x1f) + (Integer.lowestOneBit(t4) ^ t4);
            } else {
                t2 += Integer.rotateRight(t5, t4 & 0x1f) - (t4 + t4) * 515;
            }
        }
        // Plus binds tighter than xor, so the result is (rotateLeft(t4, 18) + t2) ^ t5.
        return Integer.rotateLeft(t4, 18) + t2 ^ t5;
    }

    // Computes a hash over a 2D grid of ints, rows read back to front (C)
    public long hashGridC(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419929;
        int mask = bitCount ^ 0x0c016c99;
        // Rows are read in order and null rows are skipped; within each row the capped cells are
        // read from the last to the first.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A row of 20 cells is capped at 16, so indices 15 down to 0 are read and 16
                    // to 19 are ignored.
                    int cell = grid[r][cols - 1 - c];
                    int t1 = mask ^ ((seed | state) ^ state & 0x12d);
                    // t1 is replaced by a rotated state unless noise - 1 equals 11; otherwise
                    // state is reduced instead.
                    if (noise - 1 != 11) {
                        t1 = Integer.rotateLeft(state, t1 & 0x1f);
                    } else {
                        state -= Integer.highestOneBit(state) ^ state ^ Integer.rotateRight(state, t1 & 0x1f);
                    }
                    int t2 = noise ^ (t1 << (state & 0x1f) ^ ((state | cell) ^ state & 0x2a3));
                    int t3 = t1 ^ (Integer.reverseBytes(t1) ^ state);
                    mask = t3 + (t3 - cell);
                    noise = t2 + ((Integer.reverse(t2) ^ t2) + (seed + t2) * 369);
                }
            }
        }

        // The high half is (rotateLeft(noise, 30) - mask) ^ state and the low half is noise,
        // unsigned.
        return (long) (Integer.rotateLeft(noise, 30) - mask ^ state) << 32 ^ noise & 0xffffffffL;
    }

    // Transforms each int of a small array
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int noise = 201419595;
        int mask = reverseBytes ^ 0x0c016b4b;

        // The output has one entry per capped input, and each depends on the value and on all
        // earlier values through state and noise.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mask = mask * mask + Integer.rotateLeft(mask, noise & 0x1f);
            int t1 = noise - (Integer.rotateLeft(noise, state & 0x1f) + Integer.rotateLeft(state, seed & 0x1f));
            state -= Integer.bitCount(mask) ^ t1;
            noise = state - t1 + ((state | value) ^ state & 0x280);
            // Ampersand binds tighter than xor; cases 0 and 1 have their own steps, and 2 and 3
            // both use the default.
            switch (((state | mask) ^ state & 0x35) & 3) {
                case 0:
                    mask = seed + noise ^ mask;
                    break;
                case 1:
                    state = noise - mask;
                    state -= Integer.rotateRight(mask, noise & 0x1f);
                    break;
                default:
                    state -= Integer.rotateRight(mask, value & 0x1f);
            }
            // Each output is rotateLeft(noise, 22) ^ state ^ mask at the end of its step.
            out[idx] = Integer.rotateLeft(noise, 22) ^ state ^ mask;
        }

        return out;
    }

    // Buckets ints (read back to front) into 11 sorted buckets
    public Map<Integer, List<Integer>> bucketIntsTreeMod11(int[] values) {
        // Values are read back to front, and v enters only the stored xor, so the bucket sequence
        // depends only on seed and position.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int noise = 201419517;
        int mask = bitCount ^ 0x0c016afd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            noise += (seed + state) * 935;
            Integer.rotateRight(state, mask & 0x1f);
            for (int k = 0; k < 3; k++) {
                state = Integer.highestOneBit(mask) ^ noise;
            }
            int seedVal = seed;
            mask = mask - (noise + seedVal) - (seedVal + state ^ (state + state) * 777);

            // The bucket is in 0 to 10, and the TreeMap returns the filled buckets in ascending
            // order.
            int buck = ((Integer.rotateLeft(noise, 6) - mask ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(buck);
            if (list == null) {
                list = new ArrayList<>();
                out.put(buck, list);
            }
            list.add(Integer.valueOf(v ^ mask));
        }

        return out;
    }

    // Derives values from the input and insertion-sorts them (descending when the flag is set) (B)
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        // At most 32 values are mixed; state carries from one value to the next before the sort.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int seedVal = seed;
            // Multiplication binds tighter than plus, minus and xor, so t1 is state ^ (state *
            // seedVal + value - constant * state).
            int t1 = state ^ state * seedVal + value - 201420198 * state;
            int t2 = seedVal * 201420198 ^ 201420198 - t1;
            int rotated;
            // The rotation by the value's low five bits is compared with 13 as a signed int,
            // choosing how rotated is built.
            if (Integer.rotateRight(t2, value & 0x1f) >= 13) {
                t1 ^= Integer.rotateLeft(t2, 6) ^ t1 >>> (t2 & 0x1f);
                rotated = Integer.rotateLeft(t2, t1 & 0x1f);
            } else {
                rotated = t2 - t1 * t1;
            }
            state = t1 ^ (Integer.reverse(value) ^ rotated) + (value + 201420198) * 507;
            // Minus binds tighter than xor, so each entry is (rotateLeft(constant, 5) - rotated) ^
            // state.
            out[idx] = Integer.rotateLeft(201420198, 5) - rotated ^ state;
        }

        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            // Same insertion step as in sortInts: larger entries move right (smaller when
            // descending), and equal values keep their order.
            int cur = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }

        return out;
    }

    // Scales an array of doubles using int transforms (C)
    public double[] scaleDoublesC(double[] arr) {
        // Same output shape as the other scaleDoubles methods: one element per capped input, times
        // 1 to 128, divided by |mask| + 1.
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201420148;
        int mask = reverse ^ 0x0c016d74;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int seedVal = seed;
            mask = mask + (state + mask) * 43 - ((noise | seedVal) ^ noise & 0x240);
            int t1;
            // The wrapped difference noise - bits is compared with state as signed ints.
            if (noise - bits >= state) {
                noise = mask - noise;
                t1 = state - (Integer.rotateLeft(state, state & 0x1f) ^ mask - mask);
            } else {
                t1 = state + (seedVal ^ mask);
            }
            // The low two bits of (mask | bits) ^ (mask & 0x2d8) pick a case; 0 and 1 have their
            // own steps, and 2 and 3 use the default.
            switch (((mask | bits) ^ mask & 0x2d8) & 3) {
                case 0:
                    mask -= Integer.rotateLeft(t1, noise & 0x1f) + bits * t1;
                    break;
                case 1:
                    noise -= ((noise | noise) ^ noise & 0x14c) - ((mask | noise) ^ mask & 0x381);
                    break;
                default:
                    mask = (mask + noise) * 81;
            }
            state = t1 - ((mask + mask) * 949 + Integer.rotateRight(noise, seed & 0x1f));
            // The factor uses (rotateLeft(noise, 1) - mask) ^ state, because minus binds tighter
            // than xor.
            res[idx] = arr[idx] * (((Integer.rotateLeft(noise, 1) - mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }

        return res;
    }

    // Computes a hash over a 2D grid of ints, rows read back to front (D)
    public long hashGridD(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int noise = 201419753;
        int mask = reverse ^ 0x0c016be9;
        // Rows are read in order and null rows are skipped; within each row the capped cells are
        // read from the last to the first.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][cols - 1 - c];
                    int t1 = mask + ((mask ^ cell) + Integer.rotateRight(state, mask & 0x1f));
                    int seedVal = seed;
                    mask = t1 + ((state >> (noise & 0x1f)) - (t1 + seedVal));
                    // Shift and plus bind tighter than xor, so state is xored with (state <<
                    // (state & 0x1f)) ^ (mask + noise), then with mask and with mask - mask.
                    state = state ^ (state << (state & 0x1f) ^ mask + noise) ^ mask ^ mask - mask;
                    noise ^= (cell | noise) ^ noise & 0x2cb ^ ((noise | seedVal) ^ noise & 0x225);
                    // Three passes add the same noise ^ state to mask, since neither changes
                    // inside the loop.
                    for (int k = 0; k < 3; k++) {
                        mask += noise ^ state;
                    }
                }
            }
        }

        // The high half is (rotateLeft(noise, 20) - mask) ^ state and the low half is noise,
        // unsigned.
        return (long) (Integer.rotateLeft(noise, 20) - mask ^ state) << 32 ^ noise & 0xffffffffL;
    }
}
