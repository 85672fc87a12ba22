/*
 * Turns strings, int, long, double and byte arrays, an int matrix and string maps into hashes,
 * transformed arrays, split pieces or bucketed maps, using the public seed field as the key. The
 * methods are independent of one another: each sets a few local ints from seed and its input,
 * updates them once per element with shifts, rotations, wrapping multiplications and xors, and
 * builds its output from those values. No method writes a field, so calls can run in any order,
 * and the same seed and input give the same output. Null inputs are handled like empty ones, and
 * many methods walk their kept input from the end. mixWithHelper is the one method that calls
 * outside code: it passes its argument through HashMixer6.foldInt before mixing.
 */
package app.hash31;

import app.hash83.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer2 - a collection of deterministic 32-bit mixing functions keyed by an
 * instance seed. Inputs are truncated (strings to 64 characters, arrays to 32 or 16
 * elements) before mixing.
 */
public final class HashMixer2 {

    /**
     * Read fresh at the start of each call, so assigning a new seed changes all later results. No
     * method assigns it.
     */
    public int seed = 28397;
    public final long magic;

    public HashMixer2() {
        magic = 826316809L;
    }

    // -------------------------------------------------
    // 1) bucketCounts: histogram of characters into small bucket counts.
    // -------------------------------------------------
    public int[] bucketCounts(String s) {
        // state starts at the seed and alt at its byte-reversed form, so instances with different
        // seeds give different counts from the first character on.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826317028;
        int alt = reversed ^ 0x314098e4;

        // A null string is handled like an empty one. The loop is then skipped and seven zeros are
        // returned.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // The array has seven slots whatever the input length, matching the % 7 used for the index
        // below.
        int[] counts = new int[7];

        for (int idx = 0; idx < len; idx++) {
            // Walks the kept prefix backwards: for a 100-character string, characters 63 down to 0
            // are read and the rest is ignored.
            char ch = s.charAt(len - 1 - idx);

            int t = acc + ((seed + acc) * 435 ^ acc * acc);
            int mix = Integer.rotateRight(t, state & 0x1f) + seed * t;
            acc = t + (alt * alt + (mix ^ alt));

            // Two bits of a rotation whose count comes from mix itself choose one of four updates.
            // Of these, only the sel == 3 arm uses the character.
            int sel = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (sel == 0) {
                mix = alt + alt;
            } else if (sel == 1) {
                acc += (Integer.reverse(acc) ^ mix) + Integer.rotateRight(mix, alt & 0x1f);
            } else if (sel == 2) {
                mix ^= mix - mix;
            } else if (sel == 3) {
                mix -= Integer.rotateLeft(mix, ch & 0x1f) ^ ((alt | mix) ^ alt & 0x246);
            } else {
                alt = (seed | mix) ^ mix & 0x34e;
            }

            state = mix ^ (seed + alt) * 61;
            // Clearing the sign bit before % 7 keeps the index in 0..6; for example -1 masks to
            // 2147483647, and 2147483647 % 7 = 1. Each character adds 1 to 4 to one slot, so for n
            // characters read the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(acc, 20) ^ state ^ alt) & 0x7fffffff) % 7] += (alt & 3) + 1;
        }

        return counts;
    }

    // -------------------------------------------------
    // 2) hashString: string to int mapping with an extra seed.
    // -------------------------------------------------
    public int hashString(String s, int seedIn) {
        // The per-call seedIn is xored into the instance seed, so it moves the start state without
        // changing the field.
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 826317054;
        int alt = reversed ^ 0x314098fe;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // Reads characters front to back, unlike bucketCounts, so only the first 64 characters
        // count.
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            // The shift is taken from acc before acc is reassigned, so the rotation and the left
            // shift below use the same count.
            int shift = acc & 0x1f;
            alt -= Integer.rotateRight(mixed, shift);
            int t = acc - (alt << shift ^ acc * mixed);
            // The character enters through both mixed and the acc update that follows, and mixed
            // feeds the next iteration's rotation.
            mixed ^= mixed + ch;
            acc = t + (t - ch ^ (seed ^ alt));

            // The loop body runs once, with r equal to 0.
            for (int round = 1; round > 0; round--) {
                int r = round - 1;
                if ((alt ^ r) > alt) {
                    acc -= (seed | alt) ^ alt & 0x20a;
                } else {
                    mixed = alt * acc + (acc + r) * 849;
                }
            }
        }

        // Parsed as (rotateLeft(acc, 15) + alt) ^ mixed, because + binds tighter than ^. For an
        // empty or null string this expression is taken over the starting values.
        return Integer.rotateLeft(acc, 15) + alt ^ mixed;
    }

    // -------------------------------------------------
    // 3) groupIntsInOrder: group ints into 14 buckets, kept in insertion order.
    // -------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsInOrder(int[] arr) {
        int state = seed;
        // acc starts from the byte-reversed seed, so the bucket layout depends only on seed and
        // the array contents.
        int acc = Integer.reverseBytes(state) ^ 0x314098d0;

        // A null array gives an empty map. Longer arrays are cut to their first 32 elements.
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        // LinkedHashMap lists bucket keys in the order in which each bucket first gets a value,
        // not in numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            // Iterates from the last kept element down to the first: with 40 elements the values
            // read are arr[31] down to arr[0].
            int val = arr[size - 1 - idx];

            int t = (state - (acc ^ 0x314098d0)) * 826317008 + 775803488;
            int key = acc ^ t;
            state = t ^ ((0x314098d0 | t) ^ 0xc0 ^ seed * 826317008);

            // Four passes apply the same update to key; state does not change inside this loop.
            for (int j = 0; j < 4; j++) {
                key = (key - (Integer.rotateRight(826317008, state & 0x1f) ^ 826317008 - state) ^ Integer.bitCount(826317008))
                        - 1664592128;
            }

            acc = key * state ^ key + 826317008;
            // The constant is positive, so shifting it right by any count above zero makes it
            // smaller. The first arm therefore runs only when val & 0x1f is 0, for example val =
            // 64.
            if (826317008 >>> (val & 0x1f) == 826317008) {
                int u = state ^ ((state | acc) ^ state & 0xf4);
                state = u - acc * u;
            } else {
                acc ^= (seed | state) ^ state & 0x356;
            }

            // After the sign bit is cleared, % 14 gives a bucket in 0..13; for example -1 masks to
            // 2147483647, which leaves 1. Only buckets that receive a value appear as keys.
            int bucket = ((Integer.rotateLeft(826317008, 24) + acc ^ state) & 0x7fffffff) % 14;

            // Each bucket's list is created the first time that bucket is chosen.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores the element xored with the running acc, not the raw element.
            bucketList.add(val ^ acc);
        }

        return map;
    }

    // -------------------------------------------------
    // 4) indexOfValue: return the last index whose mixed state equals target, else -1.
    // -------------------------------------------------
    public int indexOfValue(int[] source, int target) {
        // The target is folded into the starting state, so the values compared change with target
        // as well as with seed.
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 826316858;
        int alt = reversed ^ 0x3140983a;

        int limit = (source == null) ? 0 : Math.min(source.length, 32);

        // Stays -1 for a null or empty array, or when no position matches.
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            // The element affects the state only in the first branch below. The final test
            // compares the mixed state with target, not the element.
            int v = source[idx];

            acc = acc + ((mixed + mixed) * 777 ^ alt - mixed) - seed * alt;
            // Clearing the lowest set bit leaves a smaller value unless mixed is 0 or
            // Integer.MIN_VALUE, so only those two values take the first arm; for example 12
            // becomes 8 and goes to the else arm.
            if ((Integer.lowestOneBit(mixed) ^ mixed) >= mixed) {
                acc = acc + ((Integer.reverse(mixed) ^ alt) - mixed * mixed) - ((v | alt) ^ alt & 0x2b8);
            } else {
                mixed = mixed * seed ^ alt + alt;
            }
            // Doubles mixed and subtracts alt, wrapping on overflow.
            mixed += mixed - alt;

            // found is overwritten on each match, so the last matching index wins; matches at 3
            // and 9 return 9.
            if ((Integer.rotateLeft(acc, 19) + alt ^ mixed) == target) {
                found = idx;
            }
        }

        return found;
    }

    // -------------------------------------------------
    // 5) groupIntsByMod5: group ints into 5 buckets, returned as a sorted map.
    // -------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsByMod5(int[] arr) {
        int state = seed;
        // Starts from the bit-reversed seed, where some other methods use the byte-reversed one.
        int acc = Integer.reverse(state) ^ 0x31409879;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap returns the bucket keys in ascending order within 0..4, whatever order they were
        // filled in.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            // Reads elements from the last kept one down to index 0.
            int item = arr[n - 1 - idx];

            int t = acc ^ state - 826316921;
            // The condition uses only seed, so for a given instance all elements take the same
            // branch. The item enters the state in either arm.
            if (Integer.rotateLeft(826316921, seed & 0x1f) >= 826316921) {
                state = state - (seed + 826316921 ^ state + item) ^ 0x628130f2;
            } else {
                t += ((0x31409879 | item) ^ 0x29) + 826316921 * item;
            }
            state = (state ^ 0x18) - (t - 826316921);
            acc = t - 826316921 * state;

            // After the sign mask, % 5 keeps buckets in 0..4; for example -1 masks to 2147483647,
            // which leaves 2.
            int bucket = ((Integer.rotateLeft(826316921, 7) - acc ^ state) & 0x7fffffff) % 5;

            List<Integer> bList = map.get(bucket);
            if (bList == null) {
                bList = new ArrayList<>();
                map.put(bucket, bList);
            }
            // Stored values are item ^ acc, so the same item can be stored differently depending
            // on its position.
            bList.add(item ^ acc);
        }

        return map;
    }

    // -------------------------------------------------
    // 6) gcdMix: gcd of two derived values mixed into a long.
    // -------------------------------------------------
    public long gcdMix(int a, int b) {
        // a and b are xored together, but tweak below also uses a by itself, so swapping a and b
        // can change the result.
        int mixed = a ^ b ^ seed;
        int alt = Integer.reverse(mixed) ^ 0x31409907;
        int tweak = alt + (Integer.reverse(a) ^ alt);
        int m = mixed - 826317063;

        // The loop body runs once, with r equal to 0.
        for (int round = 1; round > 0; round--) {
            int r = round - 1;
            if ((Integer.bitCount(r) ^ tweak) >= m) {
                tweak -= m * a + (tweak + a) * 807;
            } else {
                m = m ^ r ^ (m ^ m);
            }
        }

        // The subtraction binds before the xor, giving tweak ^ ((bitCount(m) ^ tweak) - 6455602).
        int folded = tweak ^ (Integer.bitCount(m) ^ tweak) - 6455602;
        Integer.reverseBytes(m);
        Integer.rotateRight(m, 7);

        // Subtracts four arithmetic right shifts of folded from m. Each shift count is taken from
        // m's low five bits as they stand before that step.
        for (int s = 0; s < 4; s++) {
            m -= folded >> (m & 0x1f);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes this operand at least 1, and m & 0xff adds 0 to 255.
        long gcdvalThree = Math.abs((long) a) + (m & 0xff) + 1L;
        // This operand is |b| + 8, so it is at least 8 and the Euclid loop runs at least once
        // without dividing by zero.
        long gcdvalTwo = Math.abs((long) b) + 7 + 1L;

        // Euclid
        while (gcdvalTwo != 0) {
            // A plain remainder loop: starting from 8 and 12 the pairs go (12,8), (8,4), (4,0),
            // leaving gcd 4 in gcdvalThree.
            long t = gcdvalThree % gcdvalTwo;
            gcdvalThree = gcdvalTwo;
            gcdvalTwo = t;
        }

        // The int expression on the right is sign-extended to long before the xor, so a negative
        // value flips all 32 high bits of the gcd.
        return gcdvalThree ^ (m ^ Integer.rotateLeft(826317063, 10) + folded);
    }

    // -------------------------------------------------
    // 7) splitChunks: split the reversed string where the running state allows.
    // -------------------------------------------------
    public String[] splitChunks(String s) {
        int state = seed;
        // acc starts from the bit-reversed seed, so the split points depend on seed and on the
        // characters.
        int acc = 0x31409a73 ^ Integer.reverse(state);

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the kept prefix backwards, so the pieces come out in reversed text order.
            char c = s.charAt(len - 1 - i);

            // parity is computed from the state before the next line changes it, and it feeds both
            // the branch choice and the modulator.
            int parity = acc * state + Integer.rotateLeft(state, state & 0x1f);
            state -= acc - state;
            int t = parity + state;
            // r is in 0..3; values 2 and 3 both take the last arm.
            int r = t & 3;
            if (r == 0) {
                acc ^= parity >> (c & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            } else if (r == 1) {
                state = state - state ^ (state ^ state);
            } else {
                state ^= t - (acc - acc);
            }

            int modulator = parity - ((state + acc) * 405 ^ seed * acc);

            // The character is appended before the boundary test, so no piece is empty.
            sb.append(c);
            // A piece ends when bits 1 and 2 (mask 6) of the mixed value are both zero; bit 0 is
            // ignored. For example 9 (binary 1001) ends a piece and 10 (binary 1010) does not.
            if (((Integer.rotateLeft(modulator, 15) - acc ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the leftover tail. With the rule above, the pieces joined in order equal the
        // reversed kept prefix, and null or empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    // -------------------------------------------------
    // 8) scrambleInt: sequence of permutations resulting in a single int.
    // -------------------------------------------------
    public int scrambleInt(int x) {
        // x is xored with seed and then bit-reversed to form alt, so every later value depends on
        // both.
        int reversed = Integer.reverse(seed ^ x);
        int acc = 826317112;
        int alt = reversed ^ 0x31409938;
        int state = seed;
        int mix = alt ^ (alt ^ state ^ alt * 826317112);
        int t = state ^ mix;
        int spread = t ^ (Integer.reverse(t) ^ t ^ ((t | x) ^ t & 0x354));

        // Three passes compare acc * seed with r = 2, 1, 0 in turn. The else arm only resets mix.
        for (int round = 3; round > 0; round--) {
            int r = round - 1;
            if (acc * seed >= r) {
                acc ^= mix - x + Integer.rotateLeft(spread, x & 0x1f);
            } else {
                mix = (acc | seed) ^ acc & 0x2e0;
            }
        }

        int current = seed;
        int variant = spread ^ (acc + spread ^ (spread + current) * 977);
        // & 3 limits selector to 0..3, so one of the four numbered arms runs.
        int selector = (variant + current) * 297 & 3;

        if (selector == 0) {
            acc ^= current;
        } else if (selector == 1) {
            variant ^= (current + mix) * 105 + (mix - x);
        } else if (selector == 2) {
            mix ^= (Integer.bitCount(variant) ^ acc) - variant * mix;
        } else if (selector == 3) {
            acc = mix + current;
            current += mix;
            acc ^= current;
        } else {
            variant -= variant >>> (x & 0x1f);
        }

        // Parsed as (rotateRight(acc, x & 31) + ((mix & 0x2c3) ^ (mix | acc))) ^ (rotateLeft(acc,
        // 27) ^ variant), because & binds before ^ and + binds before the outer ^.
        return Integer.rotateRight(acc, x & 0x1f) + (mix & 0x2c3 ^ (mix | acc)) ^ (Integer.rotateLeft(acc, 27) ^ variant);
    }

    // -------------------------------------------------
    // 9) prefixHashedKeys: produce new keys using prefix and hex result.
    // -------------------------------------------------
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 826317068;
        int alt = reversed ^ 0x3140990c;

        // LinkedHashMap keeps the output in the source map's iteration order.
        Map<String, String> resultMap = new LinkedHashMap<>();
        // A null map gives an empty result. A null prefix is treated as empty.
        if (map == null) return resultMap;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is not
            // called on null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            // state, acc and alt carry over from one entry to the next, so a key's checksum
            // depends on the entries before it and on the map's iteration order.
            int t = state + ((alt | alt) ^ alt & 0xdb);
            int u = t - (acc * hash - (t >> (t & 0x1f)));

            // The do-while runs twice before rounds reaches zero.
            int rounds = 2;
            do {
                acc -= alt ^ Integer.reverseBytes(acc);
                alt = (acc ^ seed) - (u ^ seed);
            } while (--rounds > 0);

            state = u - Integer.rotateLeft(alt, seed & 0x1f);
            int w = alt + (acc + alt) * 297;
            acc -= Integer.reverseBytes(seed) ^ acc;
            // The branch depends on whether the rotated state equals 18. The first arm sets alt
            // from acc, state and w; the other sets it from w, hash and state.
            if (Integer.rotateRight(state, state & 0x1f) != 18) {
                alt = ((acc | state) ^ acc & 0x3ce) - (w << (w & 0x1f));
                state += Integer.bitCount(seed) ^ state ^ state + state;
            } else {
                alt = w - (hash + state);
            }

            // toHexString prints the unsigned value in lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long; -1 gives ffffffff and 255 gives ff.
            String checksum = Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ alt);
            // The new key is prefix + key + hex. If two entries produce the same new key, the
            // later value replaces the earlier one and keeps the earlier position. A null value is
            // stored as the text "null".
            resultMap.put(prefix + k + checksum, String.valueOf(e.getValue()));
        }

        return resultMap;
    }

    // -------------------------------------------------
    // 10) digestString: compute a compact state from a string and seed.
    // -------------------------------------------------
    public int digestString(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        // alt starts from the number of set bits in mixed (mixed = 0b1011 gives 3), while mixed
        // keeps its full value for the loop.
        int bits = Integer.bitCount(mixed);
        int acc = 826316969;
        int alt = bits ^ 0x314098a9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the kept prefix.
            char c = s.charAt(n - 1 - i);

            int t = alt ^ alt << (acc & 0x1f);
            int choice = (acc + acc) * 657 & 3;
            if (choice == 0) {
                acc += mixed - t + (mixed + acc) * 479;
            } else if (choice == 1) {
                acc += Integer.rotateLeft(mixed, seed & 0x1f);
            } else if (choice == 2) {
                acc += Integer.highestOneBit(c) ^ t ^ Integer.rotateLeft(acc, c & 0x1f);
            } else {
                mixed += choice != 3 ? t >>> (mixed & 0x1f) : Integer.rotateLeft(acc, mixed & 0x1f) + (mixed ^ t);
            }

            // alt is rebuilt from t and the new acc on each step, and its unsigned shift then
            // trims mixed.
            alt = t + acc * t;
            mixed -= alt >>> (acc & 0x1f);
        }

        // Parsed as (rotateLeft(acc, 17) - alt) ^ mixed; - binds tighter than ^.
        return Integer.rotateLeft(acc, 17) - alt ^ mixed;
    }

    // -------------------------------------------------
    // 11) splitSegments: tokens split when certain bitwise state matches a mask.
    // -------------------------------------------------
    public String[] splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 826317259;
        // k starts from the bit count of the seed, not the seed itself.
        int k = bits ^ 0x314099cb;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // Reads characters front to back, so the pieces keep the text order.
            char ch = s.charAt(i);

            // The character enters through state * ch. The rotation count comes from state's low
            // five bits.
            k = k - (Integer.rotateRight(acc, state & 0x1f) - state * ch) + (state + state) * 649;

            // The rotation count comes from seed; values 2 and 3 of sel share the last arm.
            int sel = Integer.rotateRight(k, seed & 0x1f) & 3;
            if (sel == 0) {
                state += (k | acc) ^ k & 0x90 ^ (k + state) * 743;
            } else if (sel == 1) {
                state ^= (Integer.lowestOneBit(seed) ^ k) + ((seed | acc) ^ acc & 0x26d);
            } else {
                k += (k >> (k & 0x1f)) + ((seed | state) ^ state & 0x3b);
            }

            acc += Integer.reverse(acc) ^ k;
            // The character enters again here, and state's shift count comes from k, which was
            // updated above.
            state += ((acc | ch) ^ acc & 0x1be) + (state >> (k & 0x1f));

            cur.append(ch);
            // Uses the same mask-6 boundary rule as splitChunks, over a different mix of values.
            // The pieces concatenate back to the kept prefix in its original order.
            if (((Integer.rotateLeft(acc, 5) + k ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // final remainder if any
        if (cur.length() > 0) list.add(cur.toString());

        // Null or empty input gives an empty array.
        return list.toArray(new String[list.size()]);
    }

    // -------------------------------------------------
    // 12) hashWithSeed: custom 32-bit hash combining seed and string
    // -------------------------------------------------
    public int hashWithSeed(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int bits = Integer.bitCount(mixed);
        int res = 826317587;
        // res is reassigned on each character, so its initial constant only survives when no
        // characters are read.
        int alt = bits ^ 0x31409b13;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            // Reads characters front to back.
            char c = s.charAt(i);

            int rot = Integer.rotateLeft(mixed, alt & 0x1f);
            int t = rot ^ alt * rot - ((rot | 1) ^ rot & 0x29a);
            // The character enters through alt, which also sets the rotation count on the next
            // step.
            alt ^= c ^ t;
            res = t - ((mixed | t) ^ mixed & 0x359);
            // Each pass sets mixed to 3 * mixed - res - alt with wrap-around; with mixed = 1 and
            // res = alt = 0 it goes 3, 9, 27, 81.
            for (int j = 0; j < 4; j++) {
                mixed += mixed - res + (mixed - alt);
            }
            mixed = (mixed ^ alt) + (seed ^ alt);
        }

        // Parsed as (rotateLeft(res, 14) + alt) ^ mixed.
        return Integer.rotateLeft(res, 14) + alt ^ mixed;
    }

    // -------------------------------------------------
    // 13) transformInts: per-element stateful transform producing new ints
    // -------------------------------------------------
    public int[] transformInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 826317007;
        int noise = bits ^ 0x314098cf;

        int n2 = (input == null) ? 0 : Math.min(input.length, 32);

        // The output has one value per kept input element, so a null array gives a zero-length
        // array.
        int[] out = new int[n2];

        for (int i = 0; i < n2; i++) {
            int val = input[i];

            // Parsed as ((noise + val) * 261) ^ (acc >>> (noise & 31)), because >>> binds before
            // ^.
            state += (noise + val) * 261 ^ acc >>> (noise & 0x1f);
            int t = acc + ((noise ^ val) - (Integer.reverseBytes(val) ^ noise));
            // (bitCount(seed) ^ t) != t holds exactly when seed is nonzero, so for a given
            // instance all elements take the same arm; the default seed takes the first.
            if ((Integer.bitCount(seed) ^ t) != t) {
                // Simplifies to state = state - val + noise; with state 10, val 3 and noise 5 this
                // gives 12.
                state -= state + val - (state + noise);
                t ^= noise >> (t & 0x1f);
            } else {
                noise ^= (t + t) * 501;
            }
            acc = t - ((val | state) ^ state & 0x222 ^ (Integer.bitCount(t) ^ noise));

            // Two passes with r = 1 then 0. acc and noise update each other depending on how acc +
            // seed compares with noise.
            for (int round = 2; round > 0; round--) {
                int r = round - 1;
                if (acc + seed <= noise) {
                    acc -= seed * noise;
                } else {
                    noise += noise + acc - (acc + r);
                }
            }

            // Parsed as (rotateLeft(acc, 28) - noise) ^ state. The running state carries over, so
            // an output depends on all earlier elements.
            out[i] = Integer.rotateLeft(acc, 28) - noise ^ state;
        }

        return out;
    }

    // -------------------------------------------------
    // 14) scaleDoubles: per-double nonlinear scaling with stateful shifts
    // -------------------------------------------------
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 826317618;
        int alt = reversed ^ 0x31409b32;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int dd = 0; dd < n; ++dd) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 is 0x3FF0000000000000,
            // so low is 0.
            int low = (int) Double.doubleToLongBits(input[dd]);

            int t = (state ^ ((alt | state) ^ alt & 0x2f8) - (state - alt)) - (Integer.lowestOneBit(seed) ^ alt);
            int u = t ^ Integer.lowestOneBit(t);
            int w = u - (alt - seed);
            alt = (acc + seed) * 423 - (acc ^ w);
            state = w - acc * low;
            // The first arm reworks acc and alt; the other resets state from the element bits and
            // alt.
            if (acc * seed >= 22) {
                acc = (acc ^ seed) - (acc + acc);
                alt -= (state + state) * 517 - (acc - alt);
            } else {
                state = low + alt;
            }

            // The factor (masked + 1) is 1 to 128, and the divisor is |alt| + 1 computed in
            // double, so it is at least 1 even for Integer.MIN_VALUE. For example, input 2.0 with
            // mask value 3 and alt -1 gives 2.0 * 4 / 2 = 4.0. The sign of the input is kept, and
            // NaN stays NaN.
            out[dd] = input[dd] * (((Integer.rotateLeft(acc, 7) - alt ^ state) & 0x7f) + 1.0) / (Math.abs((double) alt) + 1.0);
        }

        return out;
    }

    // -------------------------------------------------
    // 15) hashMatrix: nested loops with two-word running accumulators.
    // -------------------------------------------------
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826317468;
        int alt = reversed ^ 0x31409a9c;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = m[ri];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int ci = 0; ci < cols; ci++) {
                    int v = m[ri][ci];

                    for (int round = 1; round > 0; round--) {
                        if ((Integer.highestOneBit(state) ^ state) < state) {
                            state ^= state - alt;
                        } else {
                            alt -= Integer.rotateRight(alt, acc & 0x1f) ^ (state + alt) * 41;
                        }
                    }

                    int[] pair = new int[2];
                    int t = acc - (acc + alt) * 17;
                    state += (seed ^ t) - (state << (v & 0x1f));
                    acc = t - ((alt | state) ^ alt & 0x1ca);
                    pair[0] = Integer.reverseBytes(state) ^ alt;
                    pair[1] = seed + alt;

                    for (int idx = 0; idx < 2; idx++) {
                        acc -= state + state + (pair[idx] + acc);
                    }

                    alt ^= state * state;
                }
            }
        }

        // high word from the mixed state, low word from the accumulator
        return (long) (Integer.rotateLeft(acc, 29) - alt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // -------------------------------------------------
    // 16) normalizeDoubles: scaling per double.
    // -------------------------------------------------
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 826317420;
        int alt = reversed ^ 0x31409a6c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the double's bit pattern as the element's contribution to
            // the state.
            int low = (int) Double.doubleToLongBits(arr[i]);

            // Parsed as alt ^ highestOneBit(acc) ^ (state << (state & 31)).
            int t = alt ^ Integer.highestOneBit(acc) ^ state << (state & 0x1f);
            int comp = t + (state - t + (acc + state) * 945);
            alt = comp ^ (state ^ comp) + ((comp | state) ^ comp & 0x3b0);

            // branch is 0..3. Branch 1 subtracts an amount built from the element bits, branches 2
            // and 3 subtract (acc + alt) * 689, and branch 0 updates state instead.
            int branch = (Integer.reverseBytes(acc) ^ state) & 3;
            if (branch != 0) {
                acc -= branch != 1 ? (acc + alt) * 689 : low + state + ((state | state) ^ state & 0xd7);
            } else {
                state += ((acc | low) ^ acc & 0x1ab) - (low + state) * 369;
            }
            // state is pulled back toward seed on each element, after the branch has changed it.
            state = seed + state - (state ^ alt);

            // Same scaling as scaleDoubles: factor 1 to 128 over |alt| + 1. For example, input
            // -3.0 with mask value 0 and alt 2 gives -3.0 * 1 / 3 = -1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 30) - alt ^ state) & 0x7f) + 1.0) / (Math.abs((double) alt) + 1.0);
        }

        return out;
    }

    // -------------------------------------------------
    // 17) mixInt: a single integer given a series of operations
    // -------------------------------------------------
    public int mixInt(int v) {
        int state = seed ^ v;
        // junk starts from the bit count of seed ^ v xored with a constant.
        int junk = Integer.bitCount(state) ^ 0x31409a0c;

        // Three passes with r = 2, 1, 0. The first arm folds v and the reversed seed into state.
        for (int round = 3; round > 0; round--) {
            int r = round - 1;
            if (junk * 826317324 != 22) {
                state += (Integer.reverse(seed) ^ junk) - (state + v);
            } else {
                junk ^= Integer.rotateRight(826317324, r & 0x1f) ^ ((junk | junk) ^ junk & 0x2b6);
            }
        }

        int finalVal = (0x31409a0c ^ Integer.bitCount(junk)) + Integer.rotateRight(junk, seed & 0x1f);
        int product = junk + seed * state;
        // The rotation count comes from v's low five bits, so inputs differing only above bit 4
        // rotate by the same amount.
        int rotated = Integer.rotateLeft(product, v & 0x1f);
        // Parsed as state ^ (rotateLeft(...) - rotated), because - binds tighter than ^.
        // finalVal's left shift uses product's low five bits.
        return state ^ Integer.rotateLeft(finalVal - ((state ^ v) + (finalVal << (product & 0x1f))) - (state + v) * 231, 1) - rotated;
    }

    // -------------------------------------------------
    // 18) groupIntsByMod7: group numbers into 7 buckets
    // -------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826317237;
        int alt = reversed ^ 0x314099b5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap lists bucket keys 0..6 in ascending order.
        Map<Integer, List<Integer>> bucketsMap = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads elements front to back.
            int v = arr[i];

            int t = acc + ((state | state) ^ state & 0xe4 ^ (alt ^ state));
            acc = t - (t + t) * 531;
            alt = alt + (((state | v) ^ state & 0x15a) - Integer.rotateLeft(alt, alt & 0x1f)) ^ acc - acc;

            // Four passes. Each compares state, shifted by acc's low five bits, with alt and
            // updates acc or alt.
            for (int choiceFlag = 0; choiceFlag < 4; choiceFlag++) {
                if (state << (acc & 0x1f) > alt) {
                    acc = acc & 0x129 ^ (acc | alt);
                } else {
                    alt ^= (state + state) * 531;
                }
            }

            // The element enters state through the shift count in the first arm and through the
            // sum in the second.
            if (alt * acc != alt) {
                state ^= acc >> (v & 0x1f);
                alt -= (state << (state & 0x1f)) - (alt + v) * 25;
            } else {
                state += Integer.rotateLeft(state, seed & 0x1f) ^ acc + v;
            }

            // After the sign bit is cleared, % 7 gives 0..6; for example -1 becomes 2147483647,
            // which leaves 1.
            int bucketIndex = ((Integer.rotateLeft(acc, 9) - alt ^ state) & 0x7fffffff) % 7;

            List<Integer> bucketList = bucketsMap.get(bucketIndex);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                bucketsMap.put(bucketIndex, bucketList);
            }
            // Stores v ^ alt, not v itself.
            bucketList.add(v ^ alt);
        }

        return bucketsMap;
    }

    // -------------------------------------------------
    // 19) mixBytes: bytes transformed with shifted/xor state updates
    // -------------------------------------------------
    public byte[] mixBytes(byte[] input, int salt) {
        // The salt is xored into seed, so one instance can give different outputs for different
        // salts.
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 826317348;
        int folded = reversed ^ 0x31409a24;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int t;
            // The first arm ignores the byte. The second uses its low five bits as the shift for
            // folded.
            if (((mixed | folded) ^ mixed & 0x254) < acc) {
                Integer.highestOneBit(mixed);
                t = seed * acc;
            } else {
                int shift = b & 0x1f;
                t = mixed - (folded >> shift ^ folded >>> shift);
            }

            int u = folded ^ acc - acc + (folded + folded);
            acc ^= acc | acc;
            // The arm taken decides whether u or t absorbs the extra mixing.
            if (acc * acc < 26) {
                u -= (t + u) * 863;
            } else {
                t -= (Integer.lowestOneBit(t) ^ acc) + (t << (t & 0x1f));
            }

            // The byte is sign-extended in b ^ acc, so 0xFF counts as -1.
            folded = u ^ (b ^ acc) + seed * acc;
            int w = t ^ Integer.rotateLeft(acc, t & 0x1f);
            mixed = w + (w * folded - seed * folded);

            // The cast keeps the low 8 bits (0x1234 becomes 0x34). There is one output byte per
            // kept input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + folded ^ mixed);
        }

        return out;
    }

    // -------------------------------------------------
    // 20) mixWithHelper: delegates the first folding step to the helper class.
    // -------------------------------------------------
    public int mixWithHelper(int a) {
        // A new HashMixer6 is created on each call. Its foldInt result, not a, is what gets
        // combined with seed below.
        HashMixer6 helper = new HashMixer6();
        int folded = helper.foldInt(a);

        int mixed = seed ^ folded;
        // q0 comes from the bit count of mixed and is fixed for the rest of the call.
        int q0 = 0x314099d2 ^ Integer.bitCount(mixed);
        int v = (mixed + q0) * 759 ^ 0xc14c110e;

        // Three passes. mixed and v feed each other, with seed scaling v's step.
        for (int margin = 0; margin < 3; margin++) {
            mixed = mixed & 0x2e7 ^ (mixed | v);
            v += seed * mixed;
        }

        // Two passes. mixed is reset from q0 and the new v on each pass.
        for (int round = 2; round > 0; round--) {
            v -= Integer.reverseBytes(v) ^ v;
            mixed = (q0 | v) ^ q0 & 0x16f;
        }

        int t = v - (seed + v - (mixed ^ mixed));
        int u = mixed + Integer.rotateLeft(q0, folded & 0x1f);
        // Parsed as (rotateLeft(t - (...), 3) + q0) ^ u. The two unsigned shift counts come from
        // mixed and t.
        return Integer.rotateLeft(t - ((q0 >>> (mixed & 0x1f)) + (t >>> (t & 0x1f))), 3) + q0 ^ u;
    }

    // -------------------------------------------------
    // 21) splitByParity: split the reversed string when the state is even
    // -------------------------------------------------
    public List<String> splitByParity(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826316924;
        int alt = reversed ^ 0x3140987c;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads characters from the end of the kept prefix.
            char currentCharacter = s.charAt(len - 1 - i);

            // The character affects acc and alt in the first arm and the shift count of state in
            // the second.
            if ((Integer.bitCount(acc) ^ acc) < acc) {
                acc -= (acc + state) * 667 ^ acc * currentCharacter;
                alt -= Integer.highestOneBit(currentCharacter) ^ state;
            } else {
                state -= state >> (currentCharacter & 0x1f);
            }

            int t = (state | acc) ^ state & 0x1f1;
            int u = (alt ^ t - (acc + seed) * 533) - state * seed;
            acc ^= state + u ^ (acc ^ seed);
            // state becomes 2 * acc, so its bit 0 is zero after this line.
            state = acc + acc;
            alt = u ^ (state ^ currentCharacter);

            b.append(currentCharacter);
            // Only bit 0 is tested, so a piece ends when the combined value is even. Each piece
            // has at least one character.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ alt) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) out.add(b.toString());

        // Returns the list itself; empty or null input gives an empty list.
        return out;
    }

    // -------------------------------------------------
    // 22) mixIntRounds: per-round mangling of an integer
    // -------------------------------------------------
    public int mixIntRounds(int x) {
        int mixed = x ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 826317664;
        int alt = reversed ^ 0x31409b60;
        int state = seed;

        // The two mixed terms cancel, so t equals state (the seed). x reaches the result through
        // alt, which starts from the byte-reversed x ^ seed.
        int t = mixed ^ (mixed ^ state);
        int base = t + Integer.rotateRight(t, state & 0x1f);

        // The do-while runs with rounds = 2 then 1, and alt picks up acc minus the round number
        // each time.
        int rounds = 2;
        do {
            acc += base + seed - acc * base;
            alt += acc - rounds;
        } while (--rounds > 0);

        int u = base - (Integer.highestOneBit(seed) ^ base);
        int sum = alt + acc;
        int w = u - (((acc | acc) ^ acc & 0x29c) - sum);
        // Parsed as w ^ rotateLeft(acc ^ ((bitCount(acc) ^ w) + sum), 6) ^ alt.
        return w ^ Integer.rotateLeft(acc ^ (Integer.bitCount(acc) ^ w) + sum, 6) ^ alt;
    }

    // -------------------------------------------------
    // 23) prefixHashedKeysBits: alternate hex transformation
    // -------------------------------------------------
    public Map<String, String> prefixHashedKeysBits(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 826317041;
        int alt = bits ^ 0x314098f1;

        // LinkedHashMap keeps the source iteration order. Null map and null prefix are handled as
        // in prefixHashedKeys.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null" before hashing.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            // state is not reassigned in this loop, so this shift stays the same for every entry
            // of a call.
            int shift = state & 0x1f;
            int t = acc - ((acc ^ state) + Integer.rotateLeft(acc, shift));

            // Three passes with r = 2, 1, 0, updating either t or alt.
            for (int round = 3; round > 0; round--) {
                int r = round - 1;
                if (((t | r) ^ t & 0x1fb) >= t) {
                    t -= (t + t) * 861 + (alt - t);
                } else {
                    alt -= Integer.reverse(state) ^ t ^ state - state;
                }
            }

            // The key's hash first enters here. acc and alt then carry into the next entry, so
            // checksums depend on iteration order.
            alt -= (hash + alt) * 259 ^ alt + alt;
            acc = Integer.rotateRight(t, alt & 0x1f) - Integer.rotateRight(alt, shift);

            // Unsigned lowercase hex without leading zeros, 1 to 8 characters, computed as
            // (rotateLeft(acc, 11) - alt) ^ state.
            String ck = Integer.toHexString(Integer.rotateLeft(acc, 11) - alt ^ state);
            // Later entries that produce the same new key replace the earlier value.
            out.put(prefix + k + ck, String.valueOf(e.getValue()));
        }

        return out;
    }

    // -------------------------------------------------
    // 24) scrambleBytes: per-position bytes from a running state
    // -------------------------------------------------
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 826317190;
        // mask starts from the bit count of salt ^ seed.
        int mask = bits ^ 0x31409986;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // Two passes. The comparison decides whether mixed or acc is reset.
            for (int k = 2; k > 0; k--) {
                if (((mask | mixed) ^ mask & 0x3ca) != acc) {
                    mixed = acc ^ acc;
                } else {
                    acc ^= seed ^ acc;
                }
            }

            mixed += Integer.rotateLeft(acc, mixed & 0x1f);
            acc -= mask + seed;
            int t = mask - ((Integer.reverse(seed) ^ acc) + Integer.rotateLeft(mask, acc & 0x1f));

            // The do-while runs four times with round = 4, 3, 2, 1, and in the second arm round is
            // also the shift count.
            int round = 4;
            do {
                int step;
                if ((Integer.bitCount(round) ^ mixed) != t) {
                    step = t ^ mixed;
                } else {
                    int shift = round & 0x1f;
                    step = Integer.rotateRight(acc, shift) ^ acc << shift;
                }
                mixed ^= step;
            } while (--round > 0);

            // mask carries into the next byte, so each output byte depends on the bytes before it.
            mask = t - (mixed << (seed & 0x1f));

            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ mixed ^ mask);
        }

        return out;
    }

    // -------------------------------------------------
    // 25) lastIndexMatching: find last index where mapping equals target
    // -------------------------------------------------
    public int lastIndexMatching(int[] source, int target) {
        // alt starts from the number of set bits of seed ^ target; target itself is used again in
        // the final comparison.
        int bits = Integer.bitCount(seed ^ target);
        int acc = 826317250;
        int alt = bits ^ 0x314099c2;

        int lim = (source == null) ? 0 : Math.min(source.length, 32);

        int lastHit = -1;
        for (int idx = 0; idx < lim; idx++) {
            int vv = source[idx];

            // The do-while makes two passes over the same test.
            int k = 2;
            do {
                if (alt - acc > acc) {
                    alt = acc ^ acc;
                }
            } while (--k > 0);

            alt -= (acc + alt) * 459;
            int t = (alt | acc) ^ alt & 0x1b8;
            int u = acc + (Integer.rotateLeft(alt, t & 0x1f) + (alt + acc) * 995);
            int w = t ^ alt - alt;
            acc = u ^ (Integer.reverseBytes(w) ^ u ^ ((alt | alt) ^ alt & 0x2f8));

            // Parsed as w ^ (rotateLeft(acc, 28) + alt). A later match overwrites an earlier one.
            if ((w ^ Integer.rotateLeft(acc, 28) + alt) == target) {
                // store as last hit
                lastHit = idx;
            }
        }

        return lastHit;
    }

    // -------------------------------------------------
    // 26) sortInts: transform the input, then selection-sort the result
    // -------------------------------------------------
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 826316904;
        int tag = bits ^ 0x31409868;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // tmp has one slot per kept element, so null input returns an empty array.
        int[] tmp = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int item = input[idx];

            int t = tag ^ ((state | tag) ^ state & 0x397) - (state - state);
            int u = state - (Integer.rotateLeft(acc, state & 0x1f) ^ seed + acc);

            // Three passes with r = 2, 1, 0. r multiplies the shifted term, so the pass with r = 0
            // drops it.
            for (int round = 3; round > 0; round--) {
                int r = round - 1;
                acc = (acc ^ u >> (acc & 0x1f)) * r - (Integer.highestOneBit(u) ^ u);
            }

            // The item enters through tag. The state, acc and tag values carry into the next
            // element.
            tag = t + (u - seed - ((item | acc) ^ acc & 0x355));
            int shift = acc & 0x1f;
            int scatter = Integer.rotateLeft(tag, shift) + Integer.rotateRight(u, shift);
            int w = acc + (((scatter | tag) ^ scatter & 0x9b) - Integer.rotateRight(scatter, seed & 0x1f));
            state = Integer.rotateRight(w, scatter & 0x1f) + scatter;
            acc = w * w;

            // Parsed as (rotateLeft(acc, 5) + tag) ^ state. These are the values that get sorted,
            // not the inputs.
            tmp[idx] = Integer.rotateLeft(acc, 5) + tag ^ state;
        }

        // selection sort on tmp prior to return
        int ti = 0;
        // Selection sort: for each position ti, it finds the smallest (or largest when descending)
        // value in ti..end and swaps it into place. With at most 32 elements this is at most 496
        // comparisons.
        while (ti < tmp.length) {
            int baseptr = ti;
            int j2 = ti + 1;
            while (j2 < tmp.length) {
                // The comparison is strict, so when values are equal the earliest one found stays
                // selected. For example, ascending [5, 2, 9] swaps 2 forward to give [2, 5, 9].
                if (descending ? (tmp[j2] > tmp[baseptr]) : (tmp[j2] < tmp[baseptr])) {
                    baseptr = j2;
                }
                j2++;
            }

            // swap
            int hh = tmp[ti];
            // When baseptr equals ti, the swap writes the same value back.
            tmp[ti] = tmp[baseptr];
            tmp[baseptr] = hh;

            ti++;
        }

        // return sorted tmp
        return tmp;
    }

    // -------------------------------------------------
    // 27) encodeAsciiChars: map each character of the reversed string to a printable char.
    // -------------------------------------------------
    public String encodeAsciiChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826317801;
        int twist = reversed ^ 0x31409be9;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the kept prefix backwards, so the output has one character per character read,
            // in reversed order.
            char c = s.charAt(len - 1 - i);

            int t = state + state + (twist ^ state);
            // The rotation count comes from state; sel is in 0..3, so one of the four numbered
            // arms runs.
            int sel = Integer.rotateLeft(acc, state & 0x1f) & 3;
            if (sel == 0) {
                acc += t >> (acc & 0x1f);
            } else if (sel == 1) {
                acc -= state ^ acc;
            } else if (sel == 2) {
                state = state * state ^ (Integer.reverse(t) ^ acc);
            } else if (sel == 3) {
                t += (Integer.highestOneBit(state) ^ t) + (Integer.bitCount(acc) ^ state);
            } else {
                state -= (state | c) ^ state & 0x253 ^ Integer.rotateRight(state, acc & 0x1f);
            }

            // twist carries the character into the next output character. A masked value of 33
            // gives (char) 65, the letter A.
            twist = state - c + (t - (acc + t));

            // output characters fall in the range 32..95
            b.append((char) (((Integer.rotateLeft(acc, 4) + twist ^ state) & 0x3f) + 32));
        }

        return b.toString();
    }

    // -------------------------------------------------
    // 28) locateValue: last index whose mixed state equals target, else -1
    // -------------------------------------------------
    public int locateValue(int[] source, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 826317624;
        int alt = reversed ^ 0x31409b38;

        // A null array gives size 0 and a result of -1.
        int size = (source == null) ? 0 : Math.min(source.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            int vv = source[i];

            int t = (alt + alt) * 981 - Integer.rotateRight(alt, mixed & 0x1f);
            // The element enters through the rotation count of acc, so only its low five bits
            // matter here.
            acc -= Integer.rotateRight(acc, vv & 0x1f);
            alt = mixed + acc ^ t;

            int rounds = 3;
            // Three passes, and each one resets mixed from alt and acc.
            do {
                mixed = (alt + alt) * 765 + (alt ^ acc);
                alt -= (Integer.highestOneBit(seed) ^ acc) + (alt << (acc & 0x1f));
            } while (--rounds > 0);

            // Parsed as 3 & (mixed - vv), because - binds before &. Values 2 and 3 share the last
            // arm.
            int sel = 3 & mixed - vv;
            if (sel == 0) {
                mixed += (seed + alt) * 361 + ((vv | alt) ^ alt & 0x5c);
            } else if (sel == 1) {
                alt ^= (acc | acc) ^ acc & 0x183;
            } else {
                alt += acc + mixed;
            }

            // Parsed as (rotateLeft(acc, 9) - alt) ^ mixed. The last matching index is kept.
            if ((Integer.rotateLeft(acc, 9) - alt ^ mixed) == target) {
                hit = i;
            }
        }

        return hit;
    }

    // -------------------------------------------------
    // 29) hashLongs: mix longs into ints and then combine into long
    // -------------------------------------------------
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 826317375;
        int alt = reversed ^ 0x31409a3f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the kept elements from last to first.
            long l = arr[n - 1 - i];
            // Xors the high half into the low half; 0x100000002L gives 1 ^ 2 = 3.
            int lo = (int) (l ^ l >>> 32); // fold helper

            int func = acc ^ (Integer.highestOneBit(seed) ^ acc);
            alt = state - lo + Integer.rotateLeft(alt, seed & 0x1f);
            // The product is compared with the folded element, and the first arm changes alt and
            // state.
            if ((state + func) * 505 > lo) {
                alt = alt * func - (alt ^ seed);
                state ^= func ^ alt;
            } else {
                Integer.reverseBytes(func);
            }
            Integer.rotateLeft(state, alt & 0x1f);
            // acc is replaced on each element, so only the latest fold enters it directly.
            acc = alt ^ lo;
        }

        // The high word is (rotateLeft(acc, 7) + alt) ^ state. The low word is acc masked to 32
        // bits, so a negative acc does not sign-extend over the high word.
        return (long) (Integer.rotateLeft(acc, 7) + alt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // -------------------------------------------------
    // 30) hashKeysWithPrefix: produce longer strings from oldKey + hex hash
    // -------------------------------------------------
    public Map<String, String> hashKeysWithPrefix(Map<String, String> input, String pref) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826316853;
        int alt = reversed ^ 0x31409835;

        // LinkedHashMap keeps the source order. A null map returns this empty map, and a null
        // prefix becomes empty.
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) return result;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null".
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();

            // running mutation across iterations
            acc = acc - hc ^ ((state | alt) ^ state & 0x32f);
            // t folds in alt, rotated by state's low five bits. acc, state and alt carry across
            // entries, so order matters.
            int t = (acc + acc) * 575 + Integer.rotateLeft(alt, state & 0x1f);
            state = state ^ state + acc ^ ((t | acc) ^ t & 0x2c3);

            int u;
            // Holds when hc & 31 is 0, or when state is unchanged by that rotation, as with 0 or
            // -1.
            if (Integer.rotateLeft(state, hc & 0x1f) == state) {
                t -= state << (state & 0x1f);
                u = (seed + state) * 987;
            } else {
                u = state + t;
            }
            alt = u ^ t;

            // The hex suffix is unsigned lowercase without leading zeros. The prefix is added in
            // front on the next line.
            String hashedKey = key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ alt);
            // A duplicate resulting key keeps its first position and takes the later value.
            result.put(pref + hashedKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    // -------------------------------------------------
    // 31) xorBytes: blend bytes with stateful xor transforms
    // -------------------------------------------------
    public byte[] xorBytes(byte[] arr, int salt) {
        int seedState = salt ^ seed;
        int bits = Integer.bitCount(seedState);
        int acc = 826317685;
        int opts = bits ^ 0x31409b75;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // Parsed as opts += (acc + b) ^ (acc + seedState). The byte is sign-extended, so 0xFF
            // adds -1.
            opts += acc + b ^ acc + seedState;
            // Parsed as (opts - (acc + seed * opts)) ^ (seedState >> (b & 31)). A byte of -1 gives
            // shift 31.
            acc = opts - (acc + seed * opts) ^ seedState >> (b & 0x1f);

            // Three passes with r = 2, 1, 0. Each updates opts or seedState depending on the
            // masked acc.
            for (int round = 3; round > 0; round--) {
                int r = round - 1;
                if (((acc | seed) ^ acc & 0x220) < 29) {
                    opts -= seed + opts - (opts - b);
                } else {
                    seedState += (Integer.highestOneBit(seedState) ^ opts) + (Integer.reverse(r) ^ seedState);
                }
            }

            // The cast keeps the low 8 bits of (rotateLeft(acc, 22) - opts) ^ seedState.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - opts ^ seedState);
        }

        return out;
    }

    // -------------------------------------------------
    // 32) splitWords: tokens of the reversed string that end when (state & 6) == 0
    // -------------------------------------------------
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 826317007;
        int alt = bits ^ 0x314098cf;

        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder wb = new StringBuilder();

        for (int index = 0; index < maxLen; index++) {
            // Reads the kept prefix backwards, so the words come out in reversed order.
            char c = s.charAt(maxLen - 1 - index);

            int diff = state - state;
            int q = 2;
            // The do-while makes two passes, and each can reset acc or alt.
            do {
                if (alt - seed <= 2) {
                    acc = Integer.lowestOneBit(diff) ^ diff;
                } else {
                    alt = acc + diff - (alt ^ Integer.reverse(seed));
                }
            } while (--q > 0);

            // The character enters through (acc + c) * 955.
            state = (diff ^ (acc + c) * 955) + (((acc | seed) ^ acc & 0x97) - (alt + seed));
            int mix = acc + alt;

            // tweak is in 0..3, so one of the four numbered arms runs.
            int tweak = mix * 139 & 3;
            if (tweak == 0) {
                state -= seed + state;
            } else if (tweak == 1) {
                state ^= (acc + acc) * 281 + (alt ^ alt);
            } else if (tweak == 2) {
                int shift = alt & 0x1f;
                alt -= (state >>> shift) - Integer.rotateLeft(acc, shift);
            } else if (tweak == 3) {
                acc = (alt | state) ^ alt & 0xd6;
            } else {
                alt = state * state ^ mix;
            }

            wb.append(c);
            // A word ends when bits 1 and 2 of the mixed value are both zero. Words are never
            // empty, and they concatenate back to the reversed prefix.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ alt) & 6) == 0) {
                words.add(wb.toString());
                wb = new StringBuilder();
            }
        }

        if (wb.length() > 0) words.add(wb.toString());

        return words;
    }

    // -------------------------------------------------
    // 33) groupIntsSorted: grouping into 14 buckets using TreeMap with sorted keys
    // -------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 826317656;
        int alt = reversed ^ 0x31409b58;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap lists bucket keys 0..13 in ascending order.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int val = arr[i];

            int shift = state & 0x1f;
            int q = (acc << shift) + (state - alt) ^ ((seed | state) ^ state & 0x21c);
            // The first arm lets the element change state through alt's unsigned shift; the other
            // only adjusts q.
            if (Integer.rotateLeft(alt, shift) <= alt) {
                alt += Integer.bitCount(q) ^ alt;
                state -= (alt >>> (val & 0x1f)) - ((alt | alt) ^ alt & 0x212);
            } else {
                q += seed + q;
            }

            acc = (q + state) * 527;
            state ^= (acc | acc) ^ acc & 0x2e1;

            // Two passes. Unless (acc + acc) * 269 equals 3, acc is rescaled by seed on each pass.
            for (int round = 2; round > 0; round--) {
                if ((acc + acc) * 269 == 3) {
                    alt += (alt | acc) ^ alt & 0x352;
                } else {
                    acc = (acc + seed) * 827;
                }
            }

            alt = (alt + seed) * 25 ^ acc - seed;

            // After the sign bit is cleared, % 14 gives 0..13; -1 becomes 2147483647, which leaves
            // 1.
            int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ alt) & 0x7fffffff) % 14;

            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores val ^ alt rather than val.
            bucketList.add(val ^ alt);
        }

        return map;
    }

    // -------------------------------------------------
    // 34) searchIndex: find last index where result equals target
    // -------------------------------------------------
    public int searchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        // alt starts from the byte-reversed seed ^ target, so the state sequence changes with
        // target.
        int alt = 0x31409a5c ^ Integer.reverseBytes(mixed);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];

            int t = (alt | alt) ^ alt & 0xd3 ^ (alt + mixed) * 763;
            int u = alt + (alt ^ alt) ^ mixed * t - (seed + mixed);

            // Four passes. Each subtracts reversed-seed terms from t and remixes mixed with it.
            for (int repetitions = 4; repetitions > 0; repetitions--) {
                t -= Integer.reverse(seed) ^ t;
                mixed = (t ^ mixed) - (mixed + t);
            }

            alt = u - Integer.rotateLeft(t, t & 0x1f);
            // Four passes that rebuild mixed from t and alt and then pull t down.
            for (int k = 0; k < 4; k++) {
                mixed = (mixed & 0xb7 ^ (mixed | t)) + alt * alt;
                t -= (mixed | mixed) ^ mixed & 0xf5 ^ (Integer.highestOneBit(t) ^ alt);
            }

            // Parsed as (rotateLeft(t, 2) - alt) ^ mixed. Later matches overwrite earlier ones,
            // and -1 means no match.
            if ((Integer.rotateLeft(t, 2) - alt ^ mixed) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }
}
