/*
 * Turns integers, arrays, strings, string maps and matrices into deterministic hashes, scrambled
 * arrays, split strings, counts and packed 64-bit digests, all driven by the instance seed. Each
 * method starts its own local registers (state, bridge, echo) from seed, and from a key where one
 * is given. Where there is an input sequence, the method walks it and carries the registers from
 * one element to the next, so a result depends on the elements read before it. No method writes
 * either field, so calls can come in any order, and only a change to the public seed changes later
 * results. Inputs are capped before the loop, null inputs count as empty, and many methods pack a
 * mixed word into the high 32 bits and bridge into the low 32 bits of a long.
 */
package app.hash112;

import app.hash45.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 * Inputs are capped to small sizes (32 or 64 elements, 16x16 for matrices).
 */
public final class MixHasher {
    /**
     * Public and not final, so any caller can reassign it between calls; every method reads it at
     * call time, so a new value changes all later outputs.
     */
    public int seed;
    /**
     * Fixed at construction; the map methods take a parameter also named salt, which shadows this
     * field inside them.
     */
    public final long salt;

    /**
     * Both fields get constants, so any two default instances give identical outputs for identical
     * inputs.
     */
    public MixHasher() {
        this.seed = 240943;
        this.salt = 775254844L;
    }

    /**
     * The key both seeds state and sets the number of rounds, and each round appends one packed
     * long, so the list length equals the clamped key.
     */
    public List<Long> digestLongs(int key) {
        int state = seed ^ key;
        int reverse = Integer.reverse(state);
        int bridge = 775255725;
        int echo = reverse ^ 0x2e3576ad;
        List<Long> pairs = new ArrayList<Long>();
        // The key is clamped to 0..64: key -5 or 0 gives an empty list, key 10 gives 10 entries,
        // and key 1000 gives 64.
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            // The i & 0x1f mask keeps the rotate distance in 0..31 as i runs up to 63.
            int mix = bridge + (bridge - state - Integer.rotateLeft(state, i & 0x1f));
            for (int j = 0; j < 2; j++) {
                // With j = 0 this test is always true; with j = 1 it is true only when state - 1
                // wraps, that is when state is Integer.MIN_VALUE. So most rounds subtract from
                // echo once and then rotate mix once.
                if (state - j >= state) {
                    echo -= Integer.bitCount(mix) ^ mix ^ ((state | i) ^ state & 0x3b6);
                } else {
                    mix ^= Integer.rotateLeft(mix, echo & 0x1f);
                }
            }
            echo -= Integer.lowestOneBit(state) ^ state ^ (echo + mix) * 347;
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                mix ^= state - echo;
            }
            // The new bridge carries into the next round and also becomes the low word of this
            // round's entry.
            bridge = mix ^ (mix + state) * 909;
            // Shifts bind tighter than &, and & tighter than ^, so the high word is
            // (rotateLeft(bridge, 23) + echo) ^ state, shifted up 32. The low word is bridge
            // masked with 0xffffffffL, which stops a negative bridge from sign-extending into the
            // high word.
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 23) + echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Fills a new array of at most 32 mixed values from the input and then sorts that array, so it
     * returns sorted hashes and not the input values. A null input gives an empty array, and the
     * input array is only read.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255276;
        int echo = reverseBytes ^ 0x2e3574ec;
        // Elements past index 31 are ignored.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // The arithmetic shift by seed & 0x1f is the same for every element; ^ binds looser
            // than -, so the right side is (state >> s) ^ (state - val).
            int mix = state + (state >> (seed & 0x1f) ^ state - val);
            echo += Integer.rotateLeft(mix, echo & 0x1f);

            // + binds tighter than &, so the case comes from the low two bits of bridge + mix;
            // values 2 and 3 both go to the default branch.
            switch (bridge + mix & 3) {
                case 0:
                    mix -= mix ^ mix;
                    break;
                case 1:
                    int orbit = bridge ^ echo;
                    // XOR of a value with itself is 0, so case 1 resets bridge to zero.
                    bridge = orbit ^ orbit;
                    break;
                default:
                    bridge += ((seed | bridge) ^ bridge & 0x9d) - (echo >> (echo & 0x1f));
                    break;
            }

            bridge -= mix & 0x34b ^ (mix | echo);
            // state now depends on this element, so reordering the input changes every later
            // output, not only the sorted order.
            state = bridge + val;
            out[i] = Integer.rotateLeft(bridge, 21) + echo ^ state;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            int tmp = out[i];
            int j = i - 1;
            // Ascending shifts larger elements right and descending shifts smaller ones. Tracing
            // {5, 2, 9} ascending: at i = 1, tmp = 2 and 5 > 2 moves 5 right, giving {2, 5, 9}; at
            // i = 2, 5 > 9 fails and 9 stays.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            // j stops one slot left of the insertion point, or at -1 when tmp belongs at the
            // front.
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex tag and whose values
     * are String.valueOf of the input values, so a null value becomes "null". A null input map
     * gives an empty map. If two tokens come out equal, the later put replaces the earlier entry,
     * and the result has fewer entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String salt) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255537;
        int echo = reverse ^ 0x2e3575f1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        // A null salt means no prefix.
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before it is hashed and concatenated.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            bridge -= ((state | echo) ^ state & 0x49) - (state ^ bridge);
            state -= state - state;
            // The branch depends on the key's lowest set bit; a key whose hashCode is 0 has
            // lowestOneBit 0.
            if ((Integer.lowestOneBit(hash) ^ state) >= state) {
                int mix = state + (Integer.lowestOneBit(seed) ^ echo);
                state = (mix ^ echo) + (mix - echo);
            } else {
                Integer.highestOneBit(seed);
            }
            // echo is rebuilt from bridge on every entry, so the next entry's mixing depends on
            // this one.
            echo = bridge - seed;
            // toHexString prints the unsigned value in lowercase hex without leading zeros, 1 to 8
            // characters; for example prefix "s", key "a" and tag 0x1f give "sa1f".
            String token = prefix + key + Integer.toHexString(Integer.rotateLeft(bridge, 10) ^ state ^ echo);
            out.put(token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the mixed values of up to 32 elements into buckets keyed 0..12. Keys appear in the
     * order each bucket is first used, and the stored values are val ^ echo, not the input values.
     * A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255461;
        int echo = reverseBytes ^ 0x2e3575a5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads the capped range backward: with 40 elements len is 32, so i = 0 reads data[31]
            // and indices 32..39 are never read.
            int val = data[len - 1 - i];
            int mix = echo * val + (state - Integer.rotateRight(state, seed & 0x1f) + echo);
            // echo is fed back four times through the same val, so a single element changes echo
            // several times before bridge is updated.
            for (int j = 0; j < 4; j++) {
                int step = echo + (echo * val + (Integer.lowestOneBit(seed) ^ mix));
                echo = step ^ (seed + step) * 845 + ((mix | mix) ^ mix & 0x22e);
            }
            for (int j = 0; j < 4; j++) {
                mix += (echo | echo) ^ echo & 0x126;
                // Each pass adds echo and the old bridge, roughly doubling bridge, with overflow
                // wrapping silently.
                bridge += echo + bridge;
            }

            int fold = mix - ((mix | echo) ^ mix & 0x76);
            state = (fold ^ bridge) + (bridge + val) ^ fold;
            bridge ^= (state | bridge) ^ state & 0x382;
            // Clearing the sign bit keeps the remainder non-negative; without it a negative left
            // side would give a remainder in -12..0. A masked value of 40, for example, lands in
            // bucket 40 % 13 = 1.
            int bucket = ((Integer.rotateLeft(bridge, 6) - echo ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            // Buckets are created only when first hit, so unused bucket numbers never appear as
            // keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The element is recorded after echo has been updated for this same element.
            list.add(Integer.valueOf(val ^ echo));
        }
        return buckets;
    }

    /**
     * Has the same contract as hashMapKeys (prefixed tokens, stringified values, insertion order,
     * empty map on null input), with a different register update per entry.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String salt) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255197;
        int echo = bitCount ^ 0x2e35749d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The product's low two bits pick one of four explicit branches, so every case can be
            // reached in principle.
            switch (bridge * echo & 3) {
                case 0:
                    // Shift distances are masked to 0..31; Java would mask them the same way for
                    // an int, so the mask only makes the range explicit.
                    state += (state << (bridge & 0x1f)) + (echo >>> (echo & 0x1f));
                    break;
                case 1:
                    bridge ^= (bridge + state) * 893;
                    break;
                case 2:
                    // The key's hash sets the left shift of echo, so this branch depends directly
                    // on the key.
                    state -= ((echo | echo) ^ echo & 0x36f) - (echo << (hash & 0x1f));
                    break;
                default:
                    state = state ^ Integer.highestOneBit(echo) ^ Integer.rotateLeft(bridge, bridge & 0x1f);
                    break;
            }

            int mix = state ^ ((echo | state) ^ echo & 0x23a);
            int fold = echo - (mix * echo ^ bridge - echo);
            // The key's hash enters bridge here, and bridge carries into the next entry's switch.
            bridge += (hash | mix) ^ mix & 0x319 ^ mix - mix;
            echo = fold * fold ^ Integer.rotateRight(fold, bridge & 0x1f);
            state = mix + (bridge << (mix & 0x1f));
            // The hex tag is an unsigned int in 1 to 8 lowercase hex characters appended after the
            // key.
            String token = prefix + key + Integer.toHexString(Integer.rotateLeft(bridge, 17) + echo ^ state);
            out.put(token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts strings under a label made of the trimmed string plus a mixed suffix, for up to 32
     * elements. The suffix depends on registers that change on every element, so two equal strings
     * are counted together only when their suffixes also match. Null elements are hashed as 0 and
     * labelled as the empty string.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.seed;
        int echo = 0x2e357381 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null string uses rotate distance 0 instead of its hashCode.
            int mix = echo + Integer.rotateLeft(echo, (s == null ? 0 : s.hashCode()) & 0x1f);
            int fold = Integer.bitCount(seed) ^ mix ^ (state ^ state);
            echo = mix ^ (fold - state ^ (fold ^ mix));
            int shifted = echo >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // seed is constant, so the two passes subtract shifted ^ seed twice.
                state -= shifted ^ seed;
                echo -= seed * state;
            }
            // Trimming happens only for the label; the hash above used the untrimmed string.
            String s0 = values[i] == null ? "" : values[i].trim();
            // The & 0x1f mask limits the suffix to 0..31, printed as one or two hex characters
            // ("0" to "1f").
            String folded = s0 + Integer.toHexString((Integer.rotateLeft(shifted, 20) ^ state ^ echo) & 0x1f);
            Integer prev = counts.get(folded);
            // A first occurrence stores 1; later ones add 1 to the stored count.
            counts.put(folded, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * The same clamped round count as digestLongs, with rev counting down from rounds - 1 to 0 and
     * fed into bridge.
     */
    public List<Long> digestLongsAlt(int key) {
        int state = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255529;
        int echo = reverseBytes ^ 0x2e3575e9;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int rev = rounds - 1 - i;
            for (int j = 0; j < 4; j++) {
                // This test is re-evaluated after each of the four updates, so one round can mix
                // both branches.
                if ((state ^ echo) <= state) {
                    state -= (bridge >> (seed & 0x1f)) + (state - state);
                } else {
                    state ^= echo * j;
                }
            }
            int h = state + (bridge - echo);
            bridge = bridge ^ (rev * echo ^ bridge + echo) ^ Integer.rotateLeft(echo, echo & 0x1f);
            // XOR of h with itself is 0, so echo is zero at this point in every round.
            echo = h ^ h;
            // Because echo is now zero, this reduces to h with the bits of 0x15e cleared.
            state = (h & 0x15e ^ (h | echo)) + ((echo | echo) ^ echo & 0x1fa);
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 30) - echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Uses no state register; echo and bridge alone carry from one entry to the next. Null
     * handling, prefix and value conversion match hashMapKeys.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String salt) {
        int reverse = Integer.reverse(seed);
        int bridge = 775255680;
        int echo = reverse ^ 0x2e357680;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's hash sets a rotate and shift distance in 0..31 used twice below.
            int shift = hash & 0x1f;
            int left = bridge - Integer.rotateLeft(echo, shift);
            int right = echo * hash;
            for (int i = 0; i < 2; i++) {
                // Two passes subtract the same (right + echo) * 405, with overflow wrapping.
                left -= (right + echo) * 405;
            }
            echo += Integer.rotateRight(echo, seed & 0x1f);
            // Shifting can push bits into the sign position, so the test is a signed comparison
            // after the shift.
            if (left << shift >= 20) {
                echo ^= right - hash;
                // Parsed as left -= (left + left) ^ (left - hash).
                left -= left + left ^ left - hash;
            } else {
                right = (right + echo) * 935 ^ left * echo;
            }
            // mix works out to -echo, because right cancels in right - (echo + right) under
            // wrapping arithmetic.
            int mix = right - (echo + right);
            bridge = left + ((left ^ mix) - (left - hash));
            // bridge has been rebuilt from this key's hash, so the tag and the next entry both
            // depend on it.
            String token = prefix + key + Integer.toHexString(Integer.rotateLeft(bridge, 16) + echo ^ mix);
            out.put(token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the position of the last element, among the first 32, at which the derived register
     * value equals needle; pick is overwritten on each match, so later matches win. With no match,
     * or a null or empty array, it returns -1.
     */
    public int indexOfMatch(int[] data, int needle) {
        int state = this.seed ^ needle;
        int reverse = Integer.reverse(state);
        int bridge = 775254986;
        int echo = reverse ^ 0x2e3573ca;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int pick = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The low two bits are 0..3, so one of the four numbered cases runs.
            switch ((state ^ echo) & 3) {
                case 0:
                    break;
                case 1:
                    echo -= state << (state & 0x1f);
                    break;
                case 2:
                    echo = (bridge ^ bridge) + (Integer.reverseBytes(echo) ^ echo) ^ echo;
                    break;
                case 3:
                    echo += Integer.rotateRight(state, bridge & 0x1f) + (echo << (state & 0x1f));
                    break;
                default:
                    echo ^= (state >> (v & 0x1f)) + (state >>> (bridge & 0x1f));
                    break;
            }

            // state is rebuilt from seed and bridge on every element, so the previous state only
            // matters through echo and bridge.
            state = seed ^ bridge;
            bridge -= Integer.highestOneBit(echo) ^ state;
            // The derived value is compared with needle, not with data[i].
            if ((Integer.rotateLeft(bridge, 28) - echo ^ state) == needle) {
                pick = i;
            }
        }
        return pick;
    }

    /**
     * Maps up to 32 elements to mixed ints in a new array of the same length, in input order; null
     * gives an empty array.
     */
    public int[] mixArray(int[] data) {
        int state = this.seed;
        int bridge = Integer.bitCount(state) ^ 0x2e3576ad;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            for (int j = 0; j < 4; j++) {
                // The condition is false only when state is 0, because 350 * state equals state
                // modulo 2^32 only for 0 (349 is odd). So state 0 gets seed ^ bridge added, and
                // any other state gets state * val added, which leaves state unchanged when val is
                // 0.
                state += (state + state) * 175 != state ? state * val : ((state | state) ^ state & 0x2e) + (seed ^ bridge);
            }
            switch (Integer.rotateRight(bridge, seed & 0x1f) & 3) {
                case 0:
                    // state ^ (state ^ bridge) equals bridge, so case 0 copies bridge into state.
                    state ^= state ^ bridge;
                    break;
                case 1:
                    bridge += state;
                    break;
                case 2:
                    state += (Integer.bitCount(val) ^ bridge) - ((seed | 0x2e3576ad) ^ 0x29);
                    break;
                default:
                    bridge = (bridge ^ Integer.lowestOneBit(seed)) + ((bridge | bridge) ^ bridge & 0x2d);
                    break;
            }
            int mix = state - (0x2e3576ad ^ state);
            // bridge - (bridge - 775255725) equals 775255725, so bridge is reset to that constant
            // for the output line and the next element.
            bridge -= bridge - 775255725;
            state = mix + ((775255725 + val) * 353 + (val ^ mix));
            // + binds tighter than ^, so the output is (rotated constant + bridge) ^ state.
            out[i] = Integer.rotateLeft(775255725, 2) + bridge ^ state;
        }
        return out;
    }

    /**
     * Follows the same clamped round count and long packing as digestLongs.
     */
    public List<Long> digestLongsWide(int key) {
        int state = this.seed ^ key;
        int reverse = Integer.reverse(state);
        int bridge = 775254970;
        int echo = reverse ^ 0x2e3573ba;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            // Three XORs of the same value leave the same result as one XOR.
            for (int j = 0; j < 3; j++) {
                bridge ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            int sum = echo + bridge;
            int mix = echo - (sum ^ sum * 309);
            // The rotate distance comes from the new bridge, so state's rotation changes from
            // round to round.
            state = Integer.rotateLeft(state, bridge & 0x1f);
            echo = mix & 0x1e0 ^ (mix | bridge) ^ state - mix;
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 23) - echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Reads the first min(length, 64) characters but walks them from last to first, so the pieces
     * hold that text reversed; joined, the pieces give the reversed prefix. For "abc", the
     * characters are appended as c, b, a. A piece ends after a character whenever the derived
     * value's low bit is 0, and a null input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255169;
        int echo = reverse ^ 0x2e357481;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // The test compares echo shifted left by its own low five bits against 21, and the
            // update runs whenever they differ.
            if (echo << (echo & 0x1f) != 21) {
                int mix = state - Integer.rotateLeft(echo, c & 0x1f);
                echo += Integer.rotateLeft(bridge, seed & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
            }
            echo += seed + echo + (echo ^ bridge);
            state = bridge * bridge;
            // state - state is 0, so bridge becomes state shifted right by the character's low
            // five bits.
            bridge = state - state + (state >> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(state, bridge & 0x1f) <= state) {
                    bridge -= (seed | echo) ^ echo & 0x1c4 ^ bridge * state;
                } else {
                    echo ^= echo - state;
                }
            }
            cur.append(c);
            // An even derived value closes the current piece, including this character.
            if (((Integer.rotateLeft(bridge, 28) - echo ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last split are kept as a final piece, and no empty piece is ever
        // added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Follows the same clamped round count and packing as digestLongs; pivot counts down from
     * rounds - 1 to 0.
     */
    public List<Long> digestLongsMix(int key) {
        int state = this.seed ^ key;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255457;
        int echo = bitCount ^ 0x2e3575a1;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int pivot = rounds - 1 - i;
            echo += echo - echo;
            int mix = state ^ ((bridge + state) * 789 ^ (bridge ^ pivot));
            int shift = echo & 0x1f;
            // The low two bits after rotation give 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateRight(echo, shift) & 3) {
                case 0:
                    echo -= Integer.rotateRight(echo, shift);
                    break;
                case 1:
                    mix += bridge - seed ^ (mix ^ bridge);
                    break;
                case 2:
                    echo = mix - seed;
                    break;
                case 3:
                    bridge -= (pivot + bridge) * 885;
                    break;
                default:
                    bridge ^= bridge;
                    break;
            }

            // Parsed as mix ^ ((mix ^ bridge) + mix * echo).
            state = mix ^ (mix ^ bridge) + mix * echo;
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 25) - echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Splits the reversed first 64 characters like splitByHash, but closes a piece only when bits
     * 1 and 2 of the derived value are both 0, which on average gives longer pieces.
     */
    public List<String> splitStringByHash(String s) {
        int reverse = Integer.reverse(seed);
        int bridge = 775254911;
        int echo = reverse ^ 0x2e35737f;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int rotated = Integer.rotateRight(bridge, seed & 0x1f);
            // The char c is widened to int in these products, so its code value enters the mix.
            int seeded = rotated - echo <= echo
                ? (rotated ^ bridge * c + echo * c) - (((echo | c) ^ echo & 7) - echo * echo)
                : rotated ^ (Integer.highestOneBit(rotated) ^ echo) + (bridge - seed);
            int square = bridge - bridge * bridge;
            // square | square is square, so the right side is (square & 0x168) ^ square.
            bridge = (square ^ c) - (square & 0x168 ^ (square | square));
            cur.append(c);
            // & 6 tests bits 1 and 2 together; the low bit has no effect.
            if (((Integer.rotateLeft(bridge, 31) ^ seeded ^ echo) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Builds a 7-slot histogram over up to 64 character positions. Each position adds a weight of
     * 1 to 4 to one slot, so the slot totals sum to between len and 4 * len; 10 characters, for
     * example, give a total between 10 and 40. A null or empty string gives seven zeros.
     */
    public int[] histogramBuckets(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255774;
        int echo = bitCount ^ 0x2e3576de;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int buckets = 7;
        int[] counts = new int[buckets];
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int mix = echo + (state + bridge) * 857;
            echo = mix + ((mix ^ bridge) + (mix >> (seed & 0x1f)));
            int fold = bridge ^ Integer.reverse(echo) ^ (bridge ^ seed);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // fold and state do not change inside this loop, so echo is XORed with the same
                // product four times.
                echo ^= (fold + state) * 371;
            }
            state += state + echo;
            bridge = fold - ((state | state) ^ state & 0x103);
            // Clearing the sign bit keeps the remainder in 0..6, a valid index for counts.
            int slot = ((Integer.rotateLeft(bridge, 28) ^ state ^ echo) & 0x7fffffff) % buckets;
            // The weight (echo & 3) + 1 is always 1 to 4.
            counts[slot] += (echo & 3) + 1;
        }
        return counts;
    }

    /**
     * Follows the same clamped round count and packing as digestLongs.
     */
    public List<Long> digestLongsSkew(int key) {
        int state = this.seed ^ key;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255732;
        int echo = bitCount ^ 0x2e3576b4;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int mix;
            // The low two bits select one of the four numbered cases.
            switch ((state ^ seed) & 3) {
                case 0:
                    mix = seed + echo;
                    echo ^= mix;
                    break;
                case 1:
                    state ^= Integer.rotateRight(bridge, seed & 0x1f) ^ echo - seed;
                    break;
                case 2:
                    echo += (state ^ i) - ((echo | state) ^ echo & 0x29);
                    break;
                case 3:
                    bridge -= echo - echo;
                    break;
                default:
                    mix = Integer.bitCount(seed) ^ state;
                    echo ^= mix;
                    break;
            }

            // When seed & 0x1f is 0 this adds echo unshifted; a larger shift moves echo's low bits
            // up.
            bridge += echo << (seed & 0x1f);
            // The unsigned shift by i & 0x1f repeats its pattern after 32 rounds.
            int shifted = echo - (echo >>> (i & 0x1f));
            echo = shifted - (Integer.lowestOneBit(shifted) ^ state);
            for (int j = 0; j < 4; j++) {
                echo -= (state ^ bridge) + (echo ^ echo);
                // state does not change in this loop, so bridge is reduced four times by the same
                // state * state + seed * state.
                bridge -= state * state + seed * state;
            }
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 11) ^ state ^ echo) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row only to its own
     * length, so ragged rows work. Null rows are skipped, and a null or empty matrix returns the
     * packing of the starting registers.
     */
    public long hashMatrix(int[][] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255080;
        int echo = bitCount ^ 0x2e357428;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = data[r][c];
                int sum = state + bridge;
                // The two products sum to sum * 1450, modulo 2^32.
                int mix = bridge + (sum * 563 + sum * 887);
                echo ^= (mix | echo) ^ mix & 0x26a;
                int fold = echo * mix + (Integer.bitCount(echo) ^ mix);
                state = fold - (mix + fold) * 765;
                int masked = mix & 0xe4 ^ (seed | mix);
                // masked - (masked - val) equals val under wrapping arithmetic, so bridge takes
                // the cell's value. The low 32 bits of the result are therefore the last processed
                // cell: for {{1, 2}, {3, 4}} they are 4.
                bridge = masked - (masked - val);
            }
        }
        return (long) (Integer.rotateLeft(bridge, 29) + echo ^ state) << 32 ^ bridge & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order, starting state from seedMix ^ seed; a null or
     * empty string returns the combination of the starting registers.
     */
    public int hashString(String s, int seedMix) {
        int state = seedMix ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255764;
        int echo = bitCount ^ 0x2e3576d4;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int product = bridge * echo;
            // The shift distance comes from bridge * echo as it was before this character's
            // update.
            int shift = product & 0x1f;
            int rotated = echo + (state * c ^ Integer.rotateRight(echo, shift));
            int mix = rotated + (rotated ^ product);
            int merged = state | c;
            // The low two bits of (state & 0xe) ^ (state | c) pick the case; 2 and 3 go to the
            // default.
            switch (3 & (state & 0xe ^ merged)) {
                case 0:
                    mix += (Integer.reverse(c) ^ product) + (merged ^ state & 0xd1);
                    break;
                case 1:
                    state = (state + state) * 539;
                    break;
                case 2:
                    mix += Integer.rotateRight(mix, shift) - (state << (seed & 0x1f));
                    break;
                default:
                    mix ^= mix * c;
                    break;
            }

            bridge = product - ((state | c) ^ state & 0x3a8);
            // The product can wrap, so this signed comparison does not simply test whether bridge
            // is below 1.
            if (state * bridge < state) {
                state = (bridge | mix) ^ bridge & 0x387;
            } else {
                // With seed & 0x1f equal to 0, both terms are unshifted and state becomes state +
                // mix.
                state = (state << (seed & 0x1f)) + (mix << (seed & 0x1f));
            }
            echo = mix + (Integer.reverseBytes(mix) ^ mix);
        }
        // Parsed as (rotateLeft(bridge, 3) + echo) ^ state.
        return Integer.rotateLeft(bridge, 3) + echo ^ state;
    }

    /**
     * Returns running sums of per-element packed longs for up to 32 elements, so out[i] - out[i -
     * 1] recovers element i's packed value modulo 2^64. A null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255167;
        int echo = bitCount ^ 0x2e35747f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        // acc is a long and wraps silently on overflow.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            echo ^= ((echo | seed) ^ echo & 0x73) + (seed + bridge);
            int shift = echo & 0x1f;
            int mix = state - Integer.rotateRight(bridge, shift);
            bridge ^= (Integer.highestOneBit(echo) ^ echo) - (bridge >>> shift);
            for (int j = 0; j < 3; j++) {
                // The test is re-evaluated after each change to echo, so the three passes can take
                // different branches.
                if (bridge + seed >= echo) {
                    echo ^= bridge - seed;
                } else {
                    echo = (Integer.lowestOneBit(mix) ^ bridge) - (echo + seed) * 215;
                }
            }
            state = mix + (bridge - v ^ (seed ^ bridge));
            // The high word is rotateLeft(bridge, 28) ^ state ^ echo and the low word is bridge
            // unsigned, as in the digest methods.
            acc += (long) (Integer.rotateLeft(bridge, 28) ^ state ^ echo) << 32 ^ bridge & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the same clamped round count and packing as digestLongs; pivot counts down from
     * rounds - 1 to 0.
     */
    public List<Long> digestLongsShift(int key) {
        int state = this.seed ^ key;
        int reverse = Integer.reverse(state);
        int bridge = 775255419;
        int echo = reverse ^ 0x2e35757b;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int pivot = rounds - 1 - i;
            bridge += bridge >>> (seed & 0x1f) ^ ((echo | echo) ^ echo & 0x22e);
            int mix = (echo | bridge) ^ bridge & 0x4f;
            // Signed comparison: any rotated value with the sign bit set is below 7.
            if (Integer.rotateRight(mix, state & 0x1f) < 7) {
                mix = mix + (mix + state) ^ bridge + state;
            } else {
                bridge ^= Integer.bitCount(pivot) ^ state;
            }
            // pivot reaches 0 in the last round, so mix * pivot & 3 is 0 there and case 0 runs.
            switch (mix * pivot & 3) {
                case 0:
                    // bridge ^ (state ^ bridge) equals state, so case 0 copies state into bridge.
                    bridge ^= state ^ bridge;
                    break;
                case 1:
                    bridge -= pivot * state ^ (bridge + pivot) * 9;
                    break;
                case 2:
                    state ^= (state >> (mix & 0x1f)) + (mix + bridge) * 633;
                    break;
                default:
                    bridge += (pivot | mix) ^ mix & 0x370 ^ bridge >>> (seed & 0x1f);
                    break;
            }

            // mix ^ mix is 0, so echo becomes mix.
            echo = mix ^ (mix ^ mix);
            // tripled is 3 * state, wrapping on overflow.
            int tripled = state + (state + state);
            state = tripled + (echo + tripled + (tripled ^ echo));
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 13) + echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Mixes one int through exactly four fixed rounds, so the cost does not depend on val.
     */
    public int mixInt(int val) {
        int state = this.seed ^ val;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255464;
        int echo = state - ((reverseBytes ^ 0x2e3575a8) + this.seed) * 637;
        int mix = echo + echo * 775255464;
        int round = 4;
        int fold;
        // The do-while runs its body with round at 4, 3, 2 and 1; fold keeps the value from the
        // last pass.
        do {
            // val's low five bits set the arithmetic shift of mix, the same for all four passes.
            bridge += bridge + mix + (mix >> (val & 0x1f));
            fold = bridge ^ mix;
        } while (--round > 0);

        int twisted = fold - ((Integer.highestOneBit(seed) ^ mix) + Integer.rotateRight(fold, seed & 0x1f));
        int folded = Integer.lowestOneBit(seed) ^ twisted ^ bridge - seed;
        // Parsed as mix ^ (rotateLeft(bridge, 12) - folded).
        return mix ^ Integer.rotateLeft(bridge, 12) - folded;
    }

    /**
     * Returns running sums of per-element packed longs for up to 32 elements, accumulated like
     * cumulativeHashes.
     */
    public long[] prefixSums(int[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255734;
        int echo = reverse ^ 0x2e3576b6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // state is rebuilt from the previous state, bridge, echo and seed before the inner
            // loop.
            state = (state & 0x247 ^ (state | bridge)) + (echo + bridge) * 41 + (seed ^ echo);
            for (int j = 0; j < 2; j++) {
                echo -= bridge * echo - (Integer.lowestOneBit(state) ^ bridge);
                // The unsigned shift uses bridge's own low five bits, so its distance changes on
                // each pass.
                bridge ^= (bridge >>> (bridge & 0x1f)) - Integer.rotateRight(echo, seed & 0x1f);
            }

            echo = Integer.rotateRight(bridge, state & 0x1f) + ((seed | bridge) ^ bridge & 0xcf);
            // The sum wraps silently in 64 bits.
            acc += (long) (Integer.rotateLeft(bridge, 12) - echo ^ state) << 32 ^ bridge & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces prefixed tokens the same way as hashMapKeys (null map gives empty map, null salt
     * gives no prefix, later duplicate tokens replace earlier ones).
     */
    public Map<String, String> rehashKeysPlain(Map<String, String> input, String salt) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255574;
        int echo = reverseBytes ^ 0x2e357616;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int diff = bridge ^ (Integer.reverseBytes(echo) ^ echo);
            for (int i = 0; i < 2; i++) {
                // Each pass subtracts diff rotated right by seed & 0x1f, so seed sets the rotation
                // for the whole call.
                diff -= Integer.rotateRight(diff, seed & 0x1f);
            }
            int mix = diff + (state + echo - (echo + echo) * 581);
            // echo + (mix - echo) equals mix, so echo becomes mix.
            echo += mix - echo;
            int shift = echo & 0x1f;
            // The shift comes from the new echo, so the unsigned shift of state changes per entry.
            bridge = mix + (state >>> shift ^ Integer.rotateRight(mix, shift));
            String tag = prefix + key + Integer.toHexString(Integer.rotateLeft(bridge, 21) - echo ^ state);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters like splitByHash, closing a piece whenever bit 1 of
     * the derived value is 0.
     */
    public List<String> splitOnHash(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775254919;
        int echo = bitCount ^ 0x2e357387;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int seeded = bridge + (Integer.reverseBytes(seed) ^ bridge);
            // Parsed as (seeded >> (echo & 0x1f)) & 3; values 2 and 3 both take the default.
            switch (seeded >> (echo & 0x1f) & 3) {
                case 0:
                    seeded ^= echo * c + seeded * state;
                    break;
                case 1:
                    echo -= Integer.highestOneBit(seeded) ^ state ^ Integer.rotateRight(echo, c & 0x1f);
                    break;
                default:
                    // Only this branch and case 0 use the character code directly.
                    echo = (echo + c) * 751;
                    break;
            }

            int mix = state - (Integer.rotateLeft(seeded, state & 0x1f) + (Integer.highestOneBit(seed) ^ state));
            bridge = seeded ^ (mix + echo) * 867;
            int fold = mix ^ echo - c;
            // Parsed as fold ^ (fold << (seed & 0x1f)); with a shift of 0 the result is 0.
            state = fold ^ fold << (seed & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(bridge, 10) - echo ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Fills a new array with up to 32 mixed values and sorts it by selection sort; the mixed
     * values, not the inputs, are returned. Null gives an empty array.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255562;
        int echo = reverseBytes ^ 0x2e35760a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int mix = bridge ^ ((state + echo) * 555 ^ (seed + echo) * 231);
            int step = echo + (echo + echo ^ mix - mix);
            echo = (step + state) * 427 + (step >> (state & 0x1f));
            // Parsed as (echo >>> (mix & 0x1f)) + (echo - v), so the element enters through
            // bridge.
            bridge = (echo >>> (mix & 0x1f)) + (echo - v);
            state -= Integer.reverse(state) ^ state;
            for (int j = 0; j < 2; j++) {
                int fold = state + (((echo | state) ^ echo & 0x243) + (bridge + v));
                // Each pass rebuilds state from fold, so the two passes chain.
                state = fold - ((echo + seed) * 169 + (seed ^ fold));
            }

            out[i] = Integer.rotateLeft(bridge, 12) + echo ^ state;
        }
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // Ascending looks for the smallest remaining value and descending for the largest.
                // Tracing {3, 1, 2} ascending: i = 0 finds index 1 and swaps to {1, 3, 2}, then i
                // = 1 finds index 2 and swaps to {1, 2, 3}.
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            // The swap also runs when min equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Unlike the other splitters, this reads the first 64 characters in forward order, so the
     * pieces joined give the original prefix. It closes a piece whenever the derived value's low
     * bit is 0 and returns the pieces as an array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255362;
        int echo = reverse ^ 0x2e357542;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int seeded = (echo ^ c) + state * bridge;
            // The low two bits of echo squared pick the branch.
            switch (echo * echo & 3) {
                case 0:
                    seeded += bridge * seeded - (bridge - seeded);
                    break;
                case 1:
                    echo = Integer.rotateLeft(echo, seeded & 0x1f);
                    break;
                default:
                    bridge = seeded >> (seeded & 0x1f) ^ bridge;
                    break;
            }

            // seeded ^ seeded is 0, so mix is (bridge << (bridge & 0x1f)) ^ echo.
            int mix = bridge << (bridge & 0x1f) ^ (seeded ^ seeded) ^ echo;
            state = bridge * seeded + seeded;
            echo = mix + bridge * mix;
            cur.append(c);
            if (((Integer.rotateLeft(bridge, 9) - echo ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // An empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one mixed byte per input byte for up to 32 bytes, seeded by key ^ seed; null gives
     * an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775254870;
        int echo = reverse ^ 0x2e357356;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // v is a signed byte, so in arithmetic it is sign-extended to -128..127; v & 0x1f
            // still gives a shift of 0..31.
            echo = echo - (((state | bridge) ^ state & 0x2f7) - (echo >>> (bridge & 0x1f))) + (Integer.rotateRight(state, v & 0x1f) ^ state - bridge);
            int mix = (state & 0x384 ^ (state | state)) - ((echo | bridge) ^ echo & 0x24b);
            int fold = bridge - (bridge - mix + (mix + echo));
            // The branch depends on mix's lowest set bit compared with fold.
            if ((Integer.lowestOneBit(mix) ^ fold) >= fold) {
                state = (v + echo) * 563 ^ fold * echo;
            } else {
                state = mix + ((fold + fold) * 145 + ((echo | echo) ^ echo & 0x2c7));
            }
            bridge = seed * state ^ (Integer.reverse(echo) ^ echo);
            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(bridge, 6) ^ state ^ echo);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters walked from last to first, so "ab" and "ba" are mixed
     * in opposite orders.
     */
    public int hashStringSeeded(String s, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255304;
        int echo = reverse ^ 0x2e357508;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            state ^= bridge - seed;
            int mix = bridge - (state >> (echo & 0x1f));
            // The int difference is compared with the character's code value; the else branch runs
            // only when they are equal.
            if (state - mix != c) {
                int fold = mix ^ echo * c;
                bridge = fold ^ ((echo | c) ^ echo & 0x1fc) - (Integer.lowestOneBit(c) ^ fold);
            } else {
                bridge = Integer.rotateRight(echo, c & 0x1f) - (state ^ c);
            }

            // Parsed as echo ^= (bridge - c) ^ (echo << (state & 0x1f)).
            echo ^= bridge - c ^ echo << (state & 0x1f);
        }
        return Integer.rotateLeft(bridge, 2) ^ state ^ echo;
    }

    /**
     * Splits the reversed first 64 characters, closing a piece when the derived value's low two
     * bits are both 0, and returns the pieces as an array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255174;
        int echo = reverse ^ 0x2e357486;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int seeded = bridge + ((bridge | echo) ^ bridge & 0xfa);
            for (int j = 0; j < 3; j++) {
                // The product wraps, and j is 0, 1 or 2, so the first branch runs only when the
                // product is below j, negative values included.
                if ((seed + seeded) * 733 < j) {
                    state = (echo | echo) ^ echo & 0xb1;
                } else {
                    echo ^= (echo ^ state) + echo * seeded;
                }
            }

            int shift = seeded & 0x1f;
            int mix = echo + ((echo << shift) + (echo + c) * 637);
            int stateShift = state & 0x1f;
            echo = mix ^ (state >> stateShift) + (mix - seed);
            state += Integer.rotateLeft(seeded, shift) + Integer.rotateLeft(state, stateShift);
            // seeded ^ seeded is 0, so bridge is seeded - (seed + echo) * 63.
            bridge = seeded + ((seeded ^ seeded) - (seed + echo) * 63);
            cur.append(c);
            if (((Integer.rotateLeft(bridge, 8) - echo ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns exactly one output character per input character for up to 64 characters; null or
     * empty input gives "".
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255691;
        int echo = reverseBytes ^ 0x2e35768b;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // highestOneBit of a char is 0 for '\0' and otherwise a single bit up to 0x8000.
            bridge ^= Integer.highestOneBit(c) ^ state;
            int mix = echo * bridge ^ bridge - c;
            int shift = c & 0x1f;
            // An arithmetic shift keeps bridge's sign bit, so a negative bridge sets state's high
            // bits.
            state ^= bridge >> shift;
            Integer.rotateRight(mix, shift);
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(bridge, mix & 0x1f) ^ bridge - seed;
            }

            // echo is rebuilt from this character's mix, so each output character depends on all
            // earlier ones.
            echo = mix ^ (Integer.highestOneBit(bridge) ^ mix) + (mix - seed);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(bridge, 4) + echo ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last element, among the first 32, at which the derived value equals
     * needle, or -1 when none does or the array is null or empty. If positions 3 and 7 both match,
     * the result is 7.
     */
    public int lastIndexOfMatch(int[] data, int needle) {
        int state = this.seed ^ needle;
        int reverse = Integer.reverse(state);
        int bridge = 775254934;
        int echo = reverse ^ 0x2e357396;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int pick = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // state * state wraps, so this holds for 0, 1 and -1 and for any state whose
                // square wraps to 1 or less.
                if (state * state <= 1) {
                    state = Integer.highestOneBit(state) ^ echo ^ (Integer.reverseBytes(echo) ^ bridge);
                } else {
                    state = Integer.rotateRight(state, seed & 0x1f);
                }
            }

            Integer.rotateLeft(state, echo & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= echo ^ echo;
            }

            // state - (state - v) equals v, so mix is the element value itself.
            int mix = state - (state - v);
            state = mix + (Integer.rotateLeft(mix, v & 0x1f) - (Integer.highestOneBit(v) ^ echo));
            bridge = Integer.bitCount(bridge) ^ state;
            // reverseBytes moves the element's low byte into the top byte of echo.
            echo ^= Integer.reverseBytes(v) ^ bridge;
            if ((Integer.rotateLeft(bridge, 4) - echo ^ state) == needle) {
                pick = i;
            }
        }
        return pick;
    }

    /**
     * Mixes one int with the seed through a fixed four-round loop and a fixed three-pass loop, so
     * the cost does not depend on key.
     */
    public int mixSeed(int key) {
        int state = this.seed ^ key;
        int bitCount = Integer.bitCount(state);
        int bridge = 775254929;
        int echo = bitCount ^ 0x2e357391;
        for (int i = 0; i < 4; i++) {
            // The product wraps, so this signed test can go either way for large registers.
            if ((echo + bridge) * 277 >= 23) {
                bridge += Integer.rotateLeft(echo, echo & 0x1f);
            } else {
                echo ^= (state + bridge) * 379 ^ (Integer.bitCount(seed) ^ bridge);
            }
        }

        Integer.reverseBytes(bridge);
        int rotated = Integer.rotateRight(bridge, state & 0x1f);
        int mix = bridge + rotated ^ ((seed | bridge) ^ bridge & 0x3bb);
        int damp = 3;
        // The do-while runs with damp at 3, 2 and 1 and stops once it reaches 0.
        do {
            // rotated is compared with the current damp value, 3, 2 or 1.
            if (rotated >>> (rotated & 0x1f) == damp) {
                mix += seed + rotated - (Integer.highestOneBit(key) ^ rotated);
            } else {
                rotated ^= bridge * rotated ^ bridge * bridge;
            }
        } while (--damp > 0);

        // Parsed as (rotated << (rotated & 0x1f)) ^ (mix + bridge) ^ rotateLeft(bridge, 7) ^
        // rotated.
        return rotated << (rotated & 0x1f) ^ mix + bridge ^ Integer.rotateLeft(bridge, 7) ^ rotated;
    }

    /**
     * Counts labels of trimmed string plus a one- or two-character hex suffix from 0..31, for up
     * to 32 elements; it behaves like countHashedStrings with different mixing.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255209;
        int echo = reverseBytes ^ 0x2e3574a9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element hashes as 0 and is labelled as the empty string.
            int hash = s == null ? 0 : s.hashCode();
            // The low two bits of (state | bridge) ^ (state & 0x2c8) pick the case; 3 goes to the
            // default.
            switch (((state | bridge) ^ state & 0x2c8) & 3) {
                case 0:
                    echo += ((state | hash) ^ state & 0xc) + (seed + state);
                    break;
                case 1:
                    bridge = bridge & 0x392 ^ (seed | bridge);
                    break;
                case 2:
                    bridge += Integer.lowestOneBit(state) ^ state;
                    break;
                default:
                    bridge -= echo + hash ^ (seed ^ echo);
                    break;
            }

            int mix = echo ^ (state + state ^ state << (hash & 0x1f));
            int mix2 = state ^ ((hash | mix) ^ mix & 0x99) - (Integer.reverseBytes(seed) ^ mix);
            echo = mix - (mix2 - mix);
            int fold = mix2 ^ (seed + bridge) * 743;
            state = fold ^ (fold >>> (bridge & 0x1f)) + (bridge ^ bridge);
            // The suffix mask keeps the value in 0..31.
            String suffix = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(bridge, 1) ^ state ^ echo) & 0x1f);
            Integer old = counts.get(suffix);
            counts.put(suffix, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Counts trimmed-string labels with a 0..31 hex suffix for up to 32 elements, like
     * countHashedStrings.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bridge = 775254896;
        int echo = bitCount ^ 0x2e357370;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            // Parsed as state -= (bridge >>> s) - rotateRight(bridge, state & 0x1f).
            state -= (bridge >>> (seed & 0x1f)) - Integer.rotateRight(bridge, state & 0x1f);
            int mix = bridge | state;
            for (int j = 0; j < 4; j++) {
                echo = bridge & 0x42 ^ mix;
            }

            // The string's hash enters only through bridge, which then shapes the suffix.
            bridge ^= (hash + echo) * 529 ^ (state ^ state);
            echo ^= seed + state + (echo + echo);
            // Parsed as ((rotateLeft(bridge, 17) + echo) ^ state) & 0x1f.
            String suffix = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(bridge, 17) + echo ^ state) & 0x1f);
            Integer old = counts.get(suffix);
            counts.put(suffix, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Follows the same clamped round count and packing as digestLongs.
     */
    public List<Long> digestLongsRound(int key) {
        int state = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255274;
        int echo = reverseBytes ^ 0x2e3574ea;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int sum = state + (echo ^ bridge);
            int mix = sum + (Integer.rotateLeft(sum, bridge & 0x1f) - Integer.rotateRight(sum, seed & 0x1f));
            // Parsed as ((rounds - 1 - i) ^ echo) - (echo << (echo & 0x1f)).
            bridge += (rounds - 1 - i ^ echo) - (echo << (echo & 0x1f));
            Integer.reverseBytes(mix);
            Integer.rotateRight(echo, bridge & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Parsed as echo ^= (echo - seed) ^ ((echo | seed) ^ (echo & 0xe2)).
                echo ^= echo - seed ^ ((echo | seed) ^ echo & 0xe2);
            }

            // bridge ^ bridge is 0, so state becomes mix.
            state = mix ^ (bridge ^ bridge);
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 13) ^ state ^ echo) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Mixes one int through fixed loops of three passes each, seeded by val ^ seed.
     */
    public int scrambleInt(int val) {
        int state = val ^ this.seed;
        int echo = Integer.reverse(state) ^ 0x2e3576f4;
        // Parsed as 0x2e3576f4 ^ (state << (echo & 0x1f)).
        int bridge = 0x2e3576f4 ^ state << (echo & 0x1f);
        Integer.lowestOneBit(state);
        for (int i = 0; i < 3; i++) {
            echo ^= echo - state;
        }

        int mix = state - bridge - Integer.rotateRight(state, bridge & 0x1f);
        int fold = mix + ((Integer.reverseBytes(mix) ^ echo) + Integer.rotateLeft(state, seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            // The branch is re-evaluated each pass because the else branch changes fold.
            if (Integer.rotateRight(echo, seed & 0x1f) <= fold) {
                state ^= (state + state) * 445;
            } else {
                fold ^= seed + state;
            }
        }

        // (fold | fold) is fold, so masked is fold with the bits of 0x74 cleared.
        int masked = (fold | fold) ^ fold & 0x74;
        int tail = echo + (seed ^ masked);
        return state ^ Integer.rotateLeft(masked, 7) ^ tail;
    }

    /**
     * Hashes up to the first 64 characters in order, seeded by key ^ seed; null or empty input
     * returns the combination of the starting registers.
     */
    public int hashStringMix(String s, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775255571;
        int echo = reverseBytes ^ 0x2e357613;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            bridge ^= bridge * echo ^ ((bridge | state) ^ bridge & 0x30b);
            // The character's code value is multiplied by state before the subtraction.
            int mix = state - ((Integer.reverse(bridge) ^ bridge) + state * c);
            switch ((echo ^ echo) & 3) {
                case 0:
                    mix ^= (Integer.reverse(c) ^ bridge) + ((seed | mix) ^ mix & 0x124);
                    break;
                case 1:
                    bridge = bridge & 0x139 ^ (bridge | bridge);
                    break;
                default:
                    bridge -= (c + bridge) * 855;
                    break;
            }

            // The unsigned shift uses seed & 0x1f, the same for every character.
            state = (mix >>> (seed & 0x1f)) - (mix ^ bridge);
            for (int j = 0; j < 2; j++) {
                // Each pass rebuilds echo from its own shifted value and seed ^ state.
                echo = (echo >> (echo & 0x1f)) + (seed ^ state);
            }
        }
        // Parsed as (rotateLeft(bridge, 8) - echo) ^ state.
        return Integer.rotateLeft(bridge, 8) - echo ^ state;
    }

    /**
     * Finishes one int through a fixed three-pass loop and one branch, seeded by seed ^ val.
     */
    public int finishInt(int val) {
        int state = this.seed ^ val;
        int reverse = Integer.reverse(state);
        int bridge = 775255457;
        int echo = state + ((0x2e3575a1 ^ val) + 775255425);
        int mix = (reverse ^ 0x2e3575a1) - (((echo | val) ^ echo & 0x312) - (Integer.bitCount(val) ^ echo));
        int step = 3;
        // The post-decrement gives the body step values 2, 1 and 0.
        while (step-- > 0) {
            bridge = (bridge ^ bridge * mix - (Integer.reverse(seed) ^ bridge)) - (echo - step);
        }

        int fold = bridge + (echo ^ val ^ echo + bridge);
        int shift = fold & 0x1f;
        int tail = mix + (mix * seed - (mix << shift));
        // fold ^ tail equals tail only when fold is 0, so the first branch runs only for fold 0.
        if ((fold ^ tail) == tail) {
            tail = tail + ((val + tail) * 525 - Integer.rotateLeft(tail, shift)) + (fold + echo ^ echo + echo);
        } else {
            fold = fold << (seed & 0x1f) ^ tail * seed;
        }

        // Parsed as rotateLeft(fold, 24) ^ echo ^ tail.
        return Integer.rotateLeft(fold, 24) ^ echo ^ tail;
    }

    /**
     * Combines two ints into a long by XORing a greatest common divisor with a mixed int; that int
     * is sign-extended to 64 bits before the XOR.
     */
    public long combineLongs(int x, int y) {
        int state = x ^ y ^ this.seed;
        int echo = Integer.bitCount(state) ^ 0x2e3574e8;
        // Parsed as 775255272 - ((echo >>> (echo & 0x1f)) ^ rotateLeft(775255272, 8)), then XORed
        // with seed ^ echo.
        int bridge = 775255272 - (echo >>> (echo & 0x1f) ^ Integer.rotateLeft(775255272, 8)) ^ (seed ^ echo);
        int loop = 2;
        // The post-decrement runs the body twice, with loop at 1 and then 0.
        while (loop-- > 0) {
            // Without overflow this is true exactly when echo is negative; wrapping can change the
            // outcome.
            if (echo + state < state) {
                echo ^= bridge + state;
            } else {
                echo -= bridge >>> (loop & 0x1f);
            }
        }

        int mix = echo - (bridge >>> (bridge & 0x1f));
        int rotated = mix + Integer.rotateLeft(mix, x & 0x1f);
        int tail = rotated ^ (rotated ^ x) - (bridge + bridge) * 233;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and then 1 makes both operands at least 1, so the loop ends and the gcd is at
        // least 1. Example: x = 4, y = 6 with both low bytes 0 gives aa = 5, bb = 7, and the steps
        // 5, 2, 1, 0 leave gcd 1.
        long aa = Math.abs((long) x) + (state & 0xff) + 1L;
        long bb = Math.abs((long) y) + (bridge & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (bb != 0L) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        long gcd = aa;
        // Parsed as state ^ (rotateLeft(bridge, 11) + tail) in int, then widened with sign
        // extension and XORed with gcd.
        return gcd ^ (state ^ Integer.rotateLeft(bridge, 11) + tail);
    }

    /**
     * Creates a new HashMixer12 on every call and feeds its finalizeMix result into a short local
     * mix with the seed.
     */
    public int scrambleWithUnit(int val) {
        HashMixer12 tmp = new HashMixer12();
        int mixed = tmp.finalizeMix(val);
        int state = this.seed ^ mixed;
        int echo = Integer.reverse(state) ^ 0x2e357620;
        int bridge = echo + (state - 775255584 ^ (Integer.highestOneBit(mixed) ^ echo));
        int step = 2;
        // The post-decrement runs the body with step 1 and then 0; at step 0 the addition leaves
        // bridge unchanged.
        while (step-- > 0) {
            // seed * state wraps, so this signed test does not follow from the signs of seed and
            // state alone.
            if (seed * state > state) {
                bridge += bridge * step;
            }
        }

        int mix = bridge - bridge * mixed;
        int tail = mix + mixed - (mixed + state);
        int fold = mix - state * mix;
        for (int i = 0; i < 2; i++) {
            fold ^= state + tail;
        }

        // Parsed as (rotateLeft(tail, 23) + fold) ^ state.
        return Integer.rotateLeft(tail, 23) + fold ^ state;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int bridge = 775255523;
        int echo = reverse ^ 0x2e3575e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            bridge -= (state | echo) ^ state & 0x29a;
            int mix = echo ^ (state ^ bridge);
            for (int j = 0; j < 3; j++) {
                int merged = bridge | state;
                // Parsed as (bridge & 0x330) ^ (bridge | state) compared with 10; negative values
                // pass.
                if ((bridge & 0x330 ^ merged) < 10) {
                    mix -= (merged ^ state & 0x196) - Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    state = bridge * bridge + state * bridge;
                }
            }

            // Parsed as state ^ (bridge >> (bridge & 0x1f)) ^ (mix + bridge).
            state = state ^ bridge >> (bridge & 0x1f) ^ mix + bridge;
            Integer.rotateRight(mix, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // state and mix do not change inside this loop, so bridge gains the same term
                // three times.
                bridge += Integer.reverseBytes(state) ^ mix;
            }

            echo = mix - (state + seed + (seed + mix) * 659);
        }
        return (long) (Integer.rotateLeft(bridge, 13) ^ state ^ echo) << 32 ^ bridge & 0xffffffffL;
    }

    /**
     * Follows the same clamped round count and packing as digestLongs; j counts down from rounds -
     * 1 to 0.
     */
    public List<Long> digestLongsFold(int key) {
        int state = this.seed ^ key;
        int bitCount = Integer.bitCount(state);
        int bridge = 775255085;
        int echo = bitCount ^ 0x2e35742d;
        List<Long> pairs = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, key));
        for (int i = 0; i < rounds; i++) {
            int j = rounds - 1 - i;
            int mix = bridge - ((state << (seed & 0x1f)) + (echo >> (seed & 0x1f)));
            int rotated;
            // The low two bits select one of the four numbered cases; reverseBytes(j) moves j's
            // low byte to the top, so for j below 2^24 the low two bits come from state alone.
            switch ((Integer.reverseBytes(j) ^ state) & 3) {
                case 0:
                    rotated = state + state;
                    mix -= rotated;
                    break;
                case 1:
                    mix = Integer.bitCount(mix) ^ echo;
                    rotated = Integer.rotateLeft(state, state & 0x1f);
                    mix -= rotated;
                    break;
                case 2:
                    state += seed * echo;
                    break;
                case 3:
                    state ^= echo << (seed & 0x1f);
                    break;
                default:
                    echo = Integer.rotateRight(mix, mix & 0x1f);
                    break;
            }

            int fold = state + (mix + state) * 567;
            // Sets echo to 2 * echo - j, wrapping on overflow.
            echo += echo - j;
            bridge = mix + (fold + echo ^ Integer.rotateLeft(mix, fold & 0x1f));
            // state is rebuilt from fold, the new bridge, j and echo for the next round.
            state = fold - (bridge + j + (j + echo) * 569);
            pairs.add(Long.valueOf((long) (Integer.rotateLeft(bridge, 9) - echo ^ state) << 32 ^ bridge & 0xffffffffL));
        }
        return pairs;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, like hashMatrix; null rows are
     * skipped and ragged rows are read to their own length.
     */
    public long foldMatrix(int[][] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bridge = 775254946;
        int echo = reverseBytes ^ 0x2e3573a2;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = data[r][c];
                // reverseBytes(bridge) ^ bridge equals bridge only when reverseBytes(bridge) is 0,
                // that is when bridge is 0, so the else branch runs only for bridge 0.
                if ((Integer.reverseBytes(bridge) ^ bridge) != bridge) {
                    bridge -= ((echo | bridge) ^ echo & 0x1c6) - (state ^ echo);
                    state = (echo | echo) ^ echo & 0x4a;
                } else {
                    echo = seed + state ^ ((bridge | state) ^ bridge & 0x2cc);
                }

                int mix;
                // The rotated echo's low two bits select one of the four numbered cases; only case
                // 3 uses the cell value.
                switch (Integer.rotateLeft(echo, seed & 0x1f) & 3) {
                    case 0:
                        mix = echo - echo + Integer.rotateLeft(echo, echo & 0x1f);
                        state += mix;
                        break;
                    case 1:
                        state ^= (seed ^ echo) + ((bridge | echo) ^ bridge & 0x2e7);
                        break;
                    case 2:
                        bridge -= (bridge + bridge) * 599 - (echo + echo);
                        break;
                    case 3:
                        mix = (echo + val) * 65 ^ echo * state;
                        state += mix;
                        break;
                    default:
                        bridge += echo ^ state;
                        break;
                }

                int addend = echo + ((bridge | state) ^ bridge & 0x1cc);
                bridge -= (addend ^ bridge) + (Integer.reverseBytes(addend) ^ state);
                state ^= addend * state - (seed + state);
                // The cell value also enters here, so cells affect the result even when case 3 is
                // not taken.
                echo = addend + (bridge - val ^ Integer.rotateLeft(bridge, addend & 0x1f));
            }
        }
        // The high word is (rotateLeft(bridge, 22) + echo) ^ state and the low word is bridge
        // unsigned.
        return (long) (Integer.rotateLeft(bridge, 22) + echo ^ state) << 32 ^ bridge & 0xffffffffL;
    }
}
