/*
 * Runs each input (int, long, byte or double arrays, strings, string maps, int matrices or a few
 * ints) through per-element integer mixing on local accumulators started from the seed field,
 * often xored with a salt, target, count or argument. The final or per-step accumulator values
 * become hashes, running-total arrays, bucketed or counted maps, cut or re-encoded strings,
 * histograms, scaled doubles or a sorted array. No method assigns a field and every accumulator is
 * a local, so methods share only a read of seed: apart from mixInt's Mixer3 call, results follow
 * from seed and the arguments, and assigning seed changes all later results. Inputs are capped
 * before the loop: arrays to their first 32 elements, strings to their first 64 chars, matrices to
 * 16 rows of 16 values and longSequence to 64 entries; null arrays, strings and maps count as
 * empty. Many long results pack two words as (high << 32) ^ (low & 0xffffffffL).
 */
package app.hash82;

import app.hash26.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    public final long key;
    /**
     * Public and mutable, and every method starts from it. The default 820563 gives a shift amount
     * of seed & 0x1f = 19 (820563 = 32 * 25642 + 19) and a highest one bit of 524288.
     */
    public int seed = 820563;

    /**
     * Only key is set here; seed keeps its initializer value.
     */
    public HashMixer6() {
        key = 468869823L;
    }

    /**
     * Returns one long for each of the first 32 elements (an empty array for null). Each entry is
     * the running sum of a packed word built from state and fixed literals, and the long additions
     * wrap on overflow.
     */
    public long[] hashInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mix = Integer.lowestOneBit(468870813) ^ 0x1bf2669d;
            // With the default seed, state is below 2^29, so state >>> 29 is 0 and state keeps its
            // value. Only a seed with any of its top three bits set, including a negative one,
            // makes this step change state.
            state -= state >>> 29;
            for (int r = 0; r < 2; r++) {
                // The shift does not change inside this loop, so both rounds add the same term.
                // With the default seed the shift is 19.
                mix += 468870813 << (state & 0x1f);
            }
            // Shift binds tighter than &, and & binds tighter than ^, so this adds ((long) high <<
            // 32) ^ (468870813 & 0xffffffffL). The high word mixes mix, a rotated literal and
            // state, and the low word is the literal. out[idx] then holds the sum of the words
            // 0..idx.
            total += (long) (mix ^ (Integer.rotateLeft(468870813, 27) ^ state)) << 32 ^ 468870813 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Walks the capped prefix from last to first, puts each element in a bucket from 0 to 7 and
     * stores value ^ shifted in that bucket's list. The TreeMap returns buckets in ascending key
     * order, and only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int acc = 468870535;
        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx reads the prefix backwards, so each bucket's list is in reverse
            // input order.
            int value = values[n - 1 - idx];
            int t1 = state - (acc + value);
            state = t1 ^ Integer.rotateRight(acc, t1 & 0x1f) - ((acc | t1) ^ acc & 0x3da);
            // This is an arithmetic shift, so a negative state keeps its sign bits. With the
            // default seed the shift is 19.
            int shifted = state >> (seed & 0x1f);
            int rounds = 4;
            // Runs exactly four rounds (rounds 4, 3, 2, 1). next is the decremented count, and the
            // else branch uses it as a rotation.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // seed is fixed here, so only acc can flip this test. The else branch runs when
                // reverse(seed) ^ acc equals 10.
                if ((Integer.reverse(seed) ^ acc) != 10) {
                    int base = seed;
                    acc ^= ((acc | base) ^ acc & 0x3b1) - (shifted - base);
                } else {
                    state -= Integer.rotateLeft(shifted, next & 0x1f) ^ Integer.rotateRight(shifted, seed & 0x1f);
                }
                rounds = next;
            }
            // Clearing the sign bit before % 8 keeps the key non-negative; for example, a masked
            // value of 13 lands in bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 30) + shifted ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The raw element is not stored. Getting it back takes the shifted value computed for
            // that element.
            list.add(value ^ shifted);
        }
        return map;
    }

    /**
     * Groups the capped prefix into buckets 0..9 and stores value ^ mix. The LinkedHashMap keeps
     * buckets in the order each was first hit.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870420;
        int mix = bitCount ^ 0x1bf26514;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t1 = state - ((Integer.reverseBytes(seed) ^ mix) - (acc >>> (state & 0x1f)));
            // acc ^ acc is 0, so t2 reduces to mix + (reverseBytes(acc) ^ mix).
            int t2 = mix + ((acc ^ acc) + (Integer.reverseBytes(acc) ^ mix));
            // t1 and t2 are fixed inside the loop, so acc drops by the same amount twice.
            for (int r = 0; r < 2; r++) {
                acc -= (t1 >> (t2 & 0x1f)) + (t1 + t1);
            }
            // This is a signed comparison, so it can flip when seed + acc wraps past
            // Integer.MAX_VALUE.
            if (seed + acc <= t1) {
                acc = t2 << (acc & 0x1f);
                mix = t2 + (Integer.bitCount(t1) ^ t1 ^ t1 >>> (seed & 0x1f));
            } else {
                mix = t2 ^ (Integer.rotateLeft(acc, t2 & 0x1f) ^ t2 >> (seed & 0x1f));
            }
            // The two t1 terms cancel, so state becomes bitCount(acc), a value from 0 to 32 that
            // feeds the next element's t1.
            state = t1 ^ (Integer.bitCount(acc) ^ t1);
            // The element first reaches the accumulators here: its low five bits pick the unsigned
            // shift, so value 33 shifts like value 1.
            acc ^= acc >>> (value & 0x1f);
            // The bucket index is sign-cleared before % 10, which gives 0..9.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text (null becomes empty) plus a
     * hex suffix. A repeated key increments its count, and the LinkedHashMap keeps first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870129;
        int mix = bitCount ^ 0x1bf263f1;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = strings[idx];
            if (s != null) {
                s.hashCode();
            }
            // None of t1, acc, mix or state reads the string, so the suffix depends only on seed
            // and position. Equal strings at different positions can get different suffixes and be
            // counted under separate keys.
            int t1 = state + (acc * state - ((seed | state) ^ state & 0x123));
            acc ^= Integer.rotateLeft(mix, mix & 0x1f) + acc * mix;
            int t2;
            // Rotating acc by its own low bits can move a set bit into the sign position, and that
            // sign decides which formula builds t2.
            if (Integer.rotateRight(acc, acc & 0x1f) < acc) {
                t2 = mix ^ acc;
            } else {
                t2 = t1 - (acc + t1) * 521;
            }
            mix = t2 ^ acc;
            // + binds before ^, so this is t2 ^ (seed + t2).
            state = t2 ^ seed + t2;
            String item = strings[idx];
            // The suffix is the low five bits in hex, one or two characters from "0" to "1f". For
            // example, " ab " with a masked value of 26 becomes key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            // A new key starts at 1 and an existing one is incremented, so the counts add up to
            // the number of strings processed.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces at boundaries
     * taken from the mixed state. Joining the pieces gives that prefix reversed, so "abc" joins
     * back to "cba"; null or empty input gives an empty array.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870573;
        int mix = bitCount ^ 0x1bf265ad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int base = seed;
            // state ^ state is 0, so t1 is mix - (mix >> (seed & 0x1f)) whatever the current state
            // is.
            int t1 = mix - ((state ^ state) + (mix >> (base & 0x1f)));
            // + binds before ^, so state is reduced by (state + base) ^ (t1 ^ base).
            state -= state + base ^ (t1 ^ base);
            // Only the low two bits survive, so selector is 0..3. The character enters here and
            // again in the mix update below.
            int selector = (acc + ch) * 775 & 3;
            int t2;
            if (selector != 0) {
                // Selectors 2 and 3 both reach this branch and change only t1. Selectors 0 and 1
                // instead fold a t2 into acc.
                if (selector != 1) {
                    t1 -= (t1 | state) ^ t1 & 0x176;
                } else {
                    t2 = t1 ^ state;
                    acc ^= t2;
                }
            } else {
                t2 = state + ch;
                acc ^= t2;
            }
            // The rotation amount depends only on seed, so it is the same for every character; 19
            // with the default seed.
            acc = Integer.rotateRight(acc, base & 0x1f);
            mix = t1 - ((acc + state) * 619 + (Integer.bitCount(ch) ^ state));
            builder = builder.append(ch);
            // The piece closes after the current character when bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is lost. It is skipped when the last
        // character just closed a piece, so no empty string is returned.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex tag. Key and value pass
     * through String.valueOf, so a null key or value becomes the string "null". A null map gives
     * an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870667;
        int mix = bitCount ^ 0x1bf2660b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // t1 comes only from acc, state and seed. The key's hash enters through mix and the
            // selector path below.
            int t1 = acc - (seed * acc - (state + state) * 491);
            int t2 = t1 + state;
            int shift = hash & 0x1f;
            mix = mix + (mix - hash - t2 * 787) + Integer.rotateLeft(t1, shift);
            // The low two bits of t2 choose one of four updates: 0 changes state, 1 subtracts a
            // rotated t1 from mix, 2 multiplies mix by t1, and 3 rebuilds mix from
            // reverseBytes(state).
            int selector = t2 & 3;
            if (selector != 0) {
                int t3;
                if (selector != 1) {
                    if (selector == 2) {
                        mix *= t1;
                    } else {
                        mix = Integer.reverseBytes(state) ^ t1;
                        t3 = state ^ hash;
                        mix -= t3;
                    }
                } else {
                    t3 = Integer.rotateRight(t1, shift);
                    mix -= t3;
                }
            } else {
                state -= (seed | t1) ^ t1 & 0x6e ^ state >> (mix & 0x1f);
            }
            int[] parts = new int[2];
            acc = t1 ^ state + hash + (Integer.reverseBytes(mix) ^ t1);
            parts[0] = Integer.highestOneBit(mix) ^ acc;
            parts[1] = (hash + mix) * 611;
            // state is reassigned without reading itself, so only the second round, using
            // parts[1], decides its final value.
            for (int r = 0; r < 2; r++) {
                state = seed + acc ^ (parts[r] + mix) * 753;
            }
            // The tag is the full 32-bit mixed value in lowercase hex without leading zeros, one
            // to eight characters. If two tagged keys are equal, the later entry replaces the
            // earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into an int, mixes it in and returns one packed long:
     * rotateLeft(acc, 25) ^ state ^ mix as the high word and acc as the low word. Null or empty
     * input returns the packing of the starting values.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870768;
        int mix = bitCount ^ 0x1bf26670;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Xors the two 32-bit halves. For example, 0x0000000100000002L folds to 1 ^ 2 = 3, so
            // longs whose halves xor alike fold alike.
            int folded = (int) (value ^ value >>> 32);
            int t1 = state + (seed + mix - Integer.rotateRight(acc, state & 0x1f));
            // Exactly one round runs.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, seed & 0x1f) < t1) {
                    t1 ^= (acc + folded) * 69;
                } else {
                    // mix -= mix sets mix to zero on this branch.
                    mix -= mix;
                }
                rounds = next;
            }
            // A signed comparison, after rotating t1 by mix's low bits, decides whether acc or mix
            // is rebuilt.
            if (Integer.rotateLeft(t1, mix & 0x1f) < mix) {
                int t2 = ((mix | mix) ^ mix & 0x371) - (acc + seed) * 467;
                acc = (t1 + t2) * 707 - (t2 - t1) + t2;
            } else {
                mix ^= Integer.rotateLeft(mix, seed & 0x1f) + (mix + t1) * 91;
            }
            int t3 = acc - (mix * t1 + Integer.rotateRight(t1, t1 & 0x1f));
            // The folded element enters state directly here, so every element changes state even
            // when the branches above did not use it.
            state = t1 - (folded + t3);
            acc = t3 - (state + t3) * 971;
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A new Mixer3 pre-mixes value, and the result is then blended with seed through fixed
     * arithmetic and a literal-only term t6.
     */
    public int mixInt(int value) {
        int mixed = new Mixer3().mixSeed(value);
        int t1 = seed ^ mixed;
        int t2 = Integer.bitCount(t1) ^ 0x1bf265a5;
        int t3 = t2 + mixed;
        int t4 = t1 + (937741130 - t3);
        int t5 = t4 ^ t3 * 547 + ((t4 | mixed) ^ t4 & 0x3a6);
        int shift = t5 & 0x1f;
        // Parsed as t5 ^ ((t2 << shift) + rotateLeft(t5, shift)), with shift taken from t5's low
        // five bits.
        int result = t5 ^ (t2 << shift) + Integer.rotateLeft(t5, shift);
        Integer.rotateRight(468870565, mixed & 0x1f);
        for (int r = 0; r < 4; r++) {
            // Each of the four rounds unsigned-shifts result by t2's low bits and xors in seed +
            // 468870565; the shift and the xor term are the same every round.
            result = result >>> (t2 & 0x1f) ^ seed + 468870565;
        }
        // t6 reads only literals, so it is the same on every call. 468870565 is odd, so its lowest
        // one bit is 1.
        int t6 = 468870565 + (Integer.lowestOneBit(468870565) ^ 0x1bf265a5);
        // + binds before ^, so the result is (rotateLeft(t6, 2) + t2) ^ (result + both shift
        // terms).
        return Integer.rotateLeft(t6, 2) + t2 ^ result + ((t2 >> (t2 & 0x1f)) + (t6 >>> (t6 & 0x1f)));
    }

    /**
     * Like hashInts, but each packed word is subtracted, so out[idx] is the negated sum of words
     * 0..idx.
     */
    public long[] hashIntsAccum(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870011;
        int mix = reverseBytes ^ 0x1bf2637b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            // value & 0x1f picks the rotation, so values that differ only above bit 4 rotate
            // alike; value also enters t1 directly.
            mix ^= Integer.rotateRight(acc, shift);
            int t1 = state - (mix - value);
            // Parsed as acc ^ mix ^ (acc - mix).
            acc = acc ^ mix ^ acc - mix;
            state = t1 ^ (mix ^ acc) + (t1 - acc);
            int base = seed;
            // + binds before &, so selector is the low two bits of state + seed, which is 0..3.
            int selector = state + base & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state -= mix + mix;
                        } else {
                            state += acc * state + (mix ^ base);
                        }
                    } else {
                        // acc - acc is 0, so mix is unsigned-shifted right by its own low five
                        // bits.
                        mix = (mix >>> (mix & 0x1f)) - (acc - acc);
                    }
                } else {
                    mix += (acc >>> shift) + (state - state);
                }
            } else {
                // Selector 0 overwrites mix with state ^ value, so the element's bits reach mix
                // directly.
                mix = state ^ value;
            }
            // Packs rotateLeft(acc, 21) ^ state ^ mix as the high word and acc as the low word,
            // then subtracts the result from the running total. The long subtraction wraps.
            total -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces that end where the mixed value's
     * low two bits are zero. Joining the list gives back that prefix; null or empty input gives an
     * empty list.
     */
    public List<String> splitWords(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 468870453;
        int mix = reverse ^ 0x1bf26535;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Parsed as (acc | ch) ^ (acc & 0x155). acc and t1 carry the character forward.
            int t1 = (acc | ch) ^ acc & 0x155;
            acc = (t1 ^ ch) - (acc ^ t1);
            int shift = ch & 0x1f;
            // This is an arithmetic shift by the character's low five bits. A shift of 0, as for a
            // space (0x20), makes mix >> 0 equal to mix and sets mix to zero.
            mix -= mix >> shift;
            int rounds = 3;
            // Three rounds. acc + acc can overflow, so the comparison with 4 uses the wrapped
            // value.
            do {
                if (acc + acc > 4) {
                    acc -= acc << (seed & 0x1f);
                } else {
                    t1 ^= (mix + mix) * 67;
                }
            } while (--rounds > 0);
            int t2 = t1 + ((mix + acc) * 577 - Integer.rotateLeft(acc, shift));
            builder = builder.append(ch);
            // The piece closes after ch when both low bits are zero.
            if (((Integer.rotateLeft(acc, 9) - mix ^ t2) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns running sums of a packed word per element over the first 32 values. Each value
     * enters acc multiplied by 468869869.
     */
    public long[] hashIntsMix(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1bf262ed;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int r = 0; r < 3; r++) {
                // bitCount(r) is 0 or 1 for r in 0..2 and can flip only the lowest bit of
                // 0x1bf262ed. The compared value therefore stays far above 18, and each round
                // takes the else branch and updates acc.
                if ((Integer.bitCount(r) ^ 0x1bf262ed) <= 18) {
                    state -= (acc + acc) * 973;
                } else {
                    acc -= state - acc;
                }
            }
            // Parsed as state ^ (((acc + state) * 815) ^ (0x1bf262ed ^ state)).
            state ^= (acc + state) * 815 ^ (0x1bf262ed ^ state);
            int t1 = acc + Integer.rotateRight(state, state & 0x1f);
            int t2 = t1 ^ Integer.rotateRight(t1, t1 & 0x1f) - (t1 + state);
            // Precedence gives t2 ^ (value * 468869869 + ((state | t2) ^ (state & 0x2a3))).
            acc = t2 ^ value * 468869869 + ((state | t2) ^ state & 0x2a3);
            // The low word is the literal 468869869, so only the high word changes from element to
            // element. The sum wraps on long overflow.
            total += (long) (Integer.rotateLeft(468869869, 9) + acc ^ state) << 32 ^ 468869869 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting from salt ^ seed. Characters after index
     * 63 do not change the result, and null hashes like the empty string.
     */
    public int hashString(String s, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870646;
        int mix = bitCount ^ 0x1bf265f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int rounds = 4;
            // acc and state stay fixed here, so the four rounds reshape mix using the descending
            // round numbers 4, 3, 2 and 1.
            do {
                int t1 = mix + (acc + state) * 861;
                // Parsed as (t1 & 0x316) ^ (t1 | rounds) ^ (acc + acc).
                mix = t1 & 0x316 ^ (t1 | rounds) ^ acc + acc;
            } while (--rounds > 0);
            // The character's low five bits set the left shift of mix.
            int t2 = state + ((mix << (ch & 0x1f)) - (mix - acc));
            int base = seed;
            int t3 = (acc ^ (t2 + mix ^ (mix ^ acc))) + (((ch | t2) ^ t2 & 0x11b) + (t2 ^ base));
            state = t2 + (Integer.reverse(base) ^ t3);
            // t3 - t3 is 0, and additive operators bind before ^, so acc becomes t3 ^ (reverse(t3)
            // ^ mix).
            acc = t3 ^ t3 - t3 + (Integer.reverse(t3) ^ mix);
        }
        // Parsed as (rotateLeft(acc, 16) + mix) ^ state.
        return Integer.rotateLeft(acc, 16) + mix ^ state;
    }

    /**
     * Maps the first 64 characters, taken last to first, to the same number of output characters,
     * each from 32 to 95 (space through underscore). The output length is therefore min(length,
     * 64).
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1bf266a4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // The character enters acc bit-reversed. seed's lowest one bit is fixed for a given
            // seed.
            acc ^= (Integer.lowestOneBit(seed) ^ acc) + (Integer.reverse(ch) ^ state);
            for (int r = 0; r < 3; r++) {
                // The test can change between rounds because the then-branch rewrites acc; the
                // else branch advances state instead.
                if ((0x1bf266a4 ^ acc) <= acc) {
                    acc = acc + acc ^ Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state += acc - seed - (468870820 + state) * 49;
                }
            }
            int t1 = state + (Integer.rotateLeft(state, 4) + Integer.rotateRight(468870820, seed & 0x1f));
            // This equals t1 * (1 - seed) with int wraparound, so with seed 1 state becomes 0.
            state = t1 - seed * t1;
            // Six masked bits plus 32: a masked 0 gives ' ' and a masked 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(468870820, 15) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters, read last to first, into a list of pieces. Joining the pieces
     * gives that prefix reversed.
     */
    public List<String> splitLines(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1bf265c4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // The characters are appended but never mixed: acc and state use only seed and
            // position, so for a given seed, strings of equal length are cut at the same places.
            for (int r = 0; r < 4; r++) {
                // (acc + r) * 777 wraps before the comparison with 24, so the branch depends on
                // the wrapped product.
                if ((acc + r) * 777 <= 24) {
                    state ^= state - state;
                } else {
                    // Parsed as acc ^ ((468870596 >> (seed & 0x1f)) ^ (state ^ 0x1bf265c4)).
                    acc ^= 468870596 >> (seed & 0x1f) ^ (state ^ 0x1bf265c4);
                }
            }
            acc -= state ^ state;
            state = state - ((0x1bf265c4 ^ state) + (seed + acc)) + (468870596 - acc);
            builder = builder.append(ch);
            // Mask 5 tests bits 0 and 2; a piece closes only when both are zero.
            if (((Integer.rotateLeft(468870596, 28) + acc ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the first 64 characters in order, starting from salt ^ seed. Null hashes like the
     * empty string.
     */
    public int hashStringSeeded(String s, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468869893;
        int mix = reverseBytes ^ 0x1bf26305;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Parsed as ((state | mix) ^ (state & 0x3c)) <= 0, so the branch follows the sign bit
            // or an all-zero result.
            if (((state | mix) ^ state & 0x3c) <= 0) {
                acc -= Integer.rotateRight(acc, state & 0x1f);
            } else {
                state -= (acc | state) ^ acc & 0x35f;
            }
            // The character's low five bits set the arithmetic shift of mix. The trailing state >>
            // (state & 0x1f) is xored onto the whole outer difference.
            mix = acc - (mix - (mix >> (ch & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state))) ^ state >> (state & 0x1f);
            int t1 = Integer.highestOneBit(acc) ^ mix;
            // The two t1 terms cancel, so state ends each step equal to acc. For non-empty input
            // the return value therefore xors with acc itself.
            state = t1 ^ (acc ^ t1);
        }
        // Parsed as (rotateLeft(acc, 28) - mix) ^ state.
        return Integer.rotateLeft(acc, 28) - mix ^ state;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none does or the input is null or empty. It compares the mixed value, not values[idx],
     * and target also seeds state.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 468870018;
        int mix = reverse ^ 0x1bf26382;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 2;
            do {
                // Two rounds (rounds 2, then 1). acc * rounds wraps, so the test uses the wrapped
                // product.
                if (acc * rounds > 28) {
                    state = (state ^ Integer.reverse(mix)) - (mix + mix);
                } else {
                    mix += acc - state ^ state - mix;
                }
            } while (--rounds > 0);
            int t1 = state - ((mix + value) * 49 ^ mix - seed);
            int shift = value & 0x1f;
            int t2 = t1 + (t1 ^ acc ^ Integer.rotateRight(mix, shift));
            acc -= (mix + acc) * 403;
            mix = t2 ^ Integer.lowestOneBit(mix);
            int base = seed;
            state = acc + base;
            // A left shift clears low bits: a shift of 2 or more gives selector 0, a shift of 1
            // gives 0 or 2, and only a shift of 0 can give 1 or 3. For example, value 7 shifts by
            // 7 and takes selector 0.
            int selector = state << shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state = state ^ state ^ state;
                        } else {
                            mix -= (mix << shift) + (state ^ state);
                        }
                    } else {
                        acc ^= mix * mix + (base + mix) * 459;
                    }
                } else {
                    state += base ^ acc;
                }
            } else {
                acc -= Integer.rotateLeft(mix, state & 0x1f);
            }
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 17) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs into one packed long: rotateLeft(acc, 6) ^ state ^ mix as the high
     * word and acc as the low word.
     */
    public long hashLongsChain(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870621;
        int mix = bitCount ^ 0x1bf265dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            // - binds before >>>, so the whole difference acc - (...) is shifted right without
            // sign by the folded value's low five bits.
            state = acc - ((mix >>> shift) + (mix - state)) >>> shift;
            // Parsed as mix ^ folded ^ ((state | folded) ^ (state & 0x385)).
            int t1 = mix ^ folded ^ ((state | folded) ^ state & 0x385);
            mix += state << shift;
            // - binds before &, so selector is (t1 - folded) & 3.
            int selector = t1 - folded & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int t2;
                    if (selector != 2) {
                        if (selector == 3) {
                            mix ^= (seed + mix) * 37 ^ (state ^ state);
                        } else {
                            state = t1 + mix;
                            t2 = (mix + mix) * 7;
                            state += t2;
                        }
                    } else {
                        // t1 ^ t1 is 0, so t2 is -(seed ^ mix).
                        t2 = (t1 ^ t1) - (seed ^ mix);
                        state += t2;
                    }
                } else {
                    state ^= (state >> (state & 0x1f)) + (folded + state) * 621;
                }
            } else {
                state -= ((mix | mix) ^ mix & 0x183) - ((folded | mix) ^ mix & 0x380);
            }
            // Parsed as t1 + ((t1 + mix) - (state - t1)).
            acc = t1 + (t1 + mix - (state - t1));
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Gives one output byte per input byte for the first 32 bytes, mixing from salt ^ seed. Null
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870233;
        int mix = reverseBytes ^ 0x1bf26459;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            // b is a signed byte and is sign-extended when widened, so (byte) 0xff is -1 here.
            int t1 = acc - state - (mix ^ b);
            // The shift depends only on seed; with the default seed this is acc ^= acc << 19.
            acc ^= acc << (seed & 0x1f);
            state = t1 - (acc + t1 + (mix + b));
            // The body runs once, with next = 0 added into state.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= acc + b ^ state * mix;
                state += state + next - (acc >> (mix & 0x1f));
                rounds = next;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ state);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into a list of pieces that end where the
     * mixed value's low three bits are zero. Joining the pieces gives that prefix reversed.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 468869952;
        int mix = reverse ^ 0x1bf26340;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int base = seed;
            int t1 = state + (state * base - ((acc | ch) ^ acc & 0x32b));
            int t2 = mix + (Integer.bitCount(base) ^ acc);
            // acc ^ acc is 0, so acc becomes the negation of acc shifted left by t1's low bits.
            acc = (acc ^ acc) - (acc << (t1 & 0x1f));
            int rounds = 3;
            int current;
            do {
                int t3 = Integer.highestOneBit(t1) ^ t1;
                // current is reset to seed in each round, so after the loop it equals seed.
                current = seed;
                t2 -= t3 + (t1 - current);
                t1 = (t1 ^ t2) - (acc - current);
            } while (--rounds > 0);
            // Parsed as t1 ^ (t1 * t1).
            state = t1 ^ t1 * t1;
            // Parsed as (state * state) ^ (current + acc), and current equals seed here.
            mix = state * state ^ current + acc;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from salt ^ seed. Null hashes
     * like the empty string.
     */
    public int hashStringWithSeed(String s, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870778;
        int mix = bitCount ^ 0x1bf2667a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as ((state | mix) ^ (state & 0x288)) == 24.
                if (((state | mix) ^ state & 0x288) == 24) {
                    mix -= (mix >>> (state & 0x1f)) + Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc -= Integer.rotateRight(acc, mix & 0x1f) - (Integer.reverse(state) ^ state);
                }
                rounds = next;
            }
            int t1 = ch ^ acc;
            int t2 = state + t1;
            int t3 = t2 * t2;
            int t4;
            // t3 = t2 * t2 wraps, so this is not a plain range check. t2 = 0 or 1 gives t3 <= t2
            // and the first branch, while t2 = 2 gives 4 > 2 and the second.
            if (t3 <= t2) {
                t4 = t2 - t3;
                mix += t4;
            } else {
                t4 = t2 + (mix + t2);
            }
            // Parsed as acc -= (t4 - seed) + t1; state then follows acc - mix.
            acc -= t4 - seed + t1;
            state = acc - mix;
        }
        return Integer.rotateLeft(acc, 13) - mix ^ state;
    }

    /**
     * Folds the first 32 longs into one packed long: (rotateLeft(acc, 1) - mix) ^ state as the
     * high word and acc as the low word.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 468869986;
        int mix = reverse ^ 0x1bf26362;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // Three rounds, with next = 2, 1, 0 feeding the acc update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + mix <= mix) {
                    mix += mix >> (state & 0x1f) ^ (seed + acc) * 299;
                } else {
                    // acc - acc is 0, so this adds -(acc + next) * 669.
                    acc += acc - acc - (acc + next) * 669;
                }
                rounds = next;
            }
            // mix - (highestOneBit(mix) ^ mix) is mix's highest one bit, so acc becomes folded +
            // highestOneBit(mix). For example, mix 12 gives 12 - (8 ^ 12) = 8. The round updates
            // to acc reach this value only through mix.
            acc = folded + mix - (Integer.highestOneBit(mix) ^ mix);
            mix ^= (acc + state) * 107;
            // Parsed as state ^ (state - mix).
            int t1 = state ^ state - mix;
            state = t1 - ((mix ^ t1) + (t1 >> (t1 & 0x1f)));
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, in order, into as many characters from 32 to 95. Null gives
     * an empty string.
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870630;
        int mix = reverseBytes ^ 0x1bf265e6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t1 = state ^ mix * acc;
            int t2;
            if (acc + ch > t1) {
                // t1 cancels, so t3 is just ch.
                int t3 = t1 ^ (t1 ^ ch);
                t2 = t3 - (t3 >>> (mix & 0x1f) ^ (t3 ^ acc));
            } else {
                t2 = t1 + (acc + mix) * 957;
            }
            // Parsed as acc ^= rotateRight(acc, ch & 0x1f) + (ch + mix) * 821.
            acc ^= Integer.rotateRight(acc, ch & 0x1f) + (ch + mix) * 821;
            state = t2 + (t2 + acc);
            Integer.bitCount(state);
            // state is fixed in this loop, so mix drops by the same rotated value three times.
            for (int r = 0; r < 3; r++) {
                mix -= Integer.rotateRight(state, state & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds 14 counters from the first 64 characters. Each character adds (mix & 3) + 1, which is
     * 1 to 4, to one counter, so the counts total between n and 4n; null or empty input gives all
     * zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870696;
        int mix = reverseBytes ^ 0x1bf26628;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            acc += mix ^ state;
            int shift = acc & 0x1f;
            int t1 = state + ((mix << shift) - (Integer.reverse(state) ^ mix));
            for (int r = 0; r < 2; r++) {
                // For r = 0 the test t1 - 0 > t1 is false and the else branch runs. For r = 1 it
                // holds only when t1 is Integer.MIN_VALUE and t1 - 1 wraps upward.
                if (t1 - r > t1) {
                    mix ^= t1 - ch - acc * mix;
                } else {
                    // Arithmetic shift by acc's low bits; a shift of 0 sets t1 to zero.
                    t1 -= t1 >> shift;
                }
            }
            int rounds = 4;
            do {
                if (mix - acc < mix) {
                    acc ^= Integer.rotateLeft(t1, ch & 0x1f);
                } else {
                    t1 += mix - mix;
                }
            } while (--rounds > 0);
            int t2 = mix ^ Integer.bitCount(seed);
            int base = seed;
            state = t1 ^ (acc ^ base);
            // Parsed as t2 - ((base | state) ^ (state & 0xe5)).
            mix = t2 - ((base | state) ^ state & 0xe5);
            // The index is sign-cleared and then taken % 14, so it is 0..13. The increment uses
            // the mix just computed.
            counts[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first 32 longs, last to first, into one packed long: (rotateLeft(acc, 22) + mix) ^
     * state as the high word and acc as the low word.
     */
    public long histogramHash(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 468869866;
        int mix = reverse ^ 0x1bf262ea;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            do {
                // Parsed as acc -= (state * mix) ^ (acc - state). In each of the two rounds mix
                // also grows by seed + state.
                acc -= state * mix ^ acc - state;
                mix += seed + state;
            } while (--rounds > 0);
            int t1 = state + Integer.rotateLeft(acc, mix & 0x1f);
            mix = t1 - mix;
            state = t1 - (folded ^ acc) ^ mix;
            // acc - acc is 0 and mix | mix is mix, so acc becomes mix with the bits of 0x3b9
            // cleared.
            acc = acc - acc ^ ((mix | mix) ^ mix & 0x3b9);
            Integer.rotateRight(mix, acc & 0x1f);
            // acc and seed do not change in this loop, so mix grows by the same term four times.
            for (int r = 0; r < 4; r++) {
                mix += Integer.bitCount(seed) ^ acc ^ ((seed | acc) ^ acc & 0x313);
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds nine counters from the first 64 characters in order. Each character adds 1 to 4 to a
     * counter chosen from the mixed value.
     */
    public int[] histogramHash2(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870029;
        int mix = reverseBytes ^ 0x1bf2638d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t1;
            // (mix + ch) * 427 wraps, and the else branch runs only when the product comes back
            // equal to mix.
            if ((mix + ch) * 427 != mix) {
                // mix - mix is 0, so t1 is acc and mix is xored with acc - ch.
                t1 = acc + (mix - mix);
                mix ^= t1 - ch;
            } else {
                t1 = acc + (acc - ch);
            }
            int t2 = mix + ch;
            acc = t1 + t2 * 141 - (seed + mix) * 725;
            // The character enters state bit-reversed. The rotation by seed's low bits is fixed
            // for a given seed.
            state += (Integer.reverse(ch) ^ mix) + Integer.rotateLeft(state, seed & 0x1f);
            int base = seed;
            // Unsigned shift of mix by seed's low bits; the low two bits then give selector 0..3.
            int selector = mix >>> (base & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state += ((mix | acc) ^ mix & 0x98) - Integer.rotateLeft(state, state & 0x1f);
                        } else {
                            state -= t2 * 319 + (acc + mix);
                        }
                    } else {
                        state += (acc ^ acc) + (state - ch);
                    }
                } else {
                    mix ^= base * mix + (Integer.lowestOneBit(ch) ^ mix);
                }
            } else {
                acc ^= (Integer.reverseBytes(state) ^ mix) - (Integer.highestOneBit(mix) ^ mix);
            }
            // The index is 0..8 after the sign bit is cleared.
            counts[((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int. first also enters acc and the branch-1 rotation,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1bf2634a;
        int base = seed;
        // + binds before ^, so t1 is state ^ (468869896 + (mix ^ base)).
        int t1 = state ^ 468869896 + (mix ^ base);
        int acc = t1 + ((mix | t1) ^ mix & 0x57 ^ (0x1bf2634a ^ first));
        // Parsed as 0x1bf2634a ^ (468412082 - acc).
        int rest = 0x1bf2634a ^ 468412082 - acc;
        int selector = (acc ^ base) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc = rest * mix - (mix ^ mix);
                    } else {
                        mix -= (acc << (base & 0x1f)) + ((mix | rest) ^ mix & 0x59);
                    }
                } else {
                    acc = mix & 0x2f9 ^ (mix | mix);
                }
            } else {
                int rotateLeft = Integer.rotateLeft(rest, first & 0x1f);
                rest = seed + mix + rotateLeft;
            }
        } else {
            mix ^= acc * mix - (Integer.bitCount(mix) ^ rest);
        }
        int rounds = 4;
        // acc and mix are fixed here, so the four rounds rebuild rest only from its previous
        // value.
        do {
            int t2 = rest + rest + (rest - acc);
            rest = (Integer.lowestOneBit(mix) ^ acc) - (t2 + mix);
        } while (--rounds > 0);
        // Parsed as (rotateLeft(rest, 18) + mix) ^ acc.
        return Integer.rotateLeft(rest, 18) + mix ^ acc;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |acc| + 1. The
     * denominator is at least 1 and the factor is positive, so each result keeps its input's sign;
     * 0.0 stays zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 0x1bf2661d ^ Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values such as 1.0
            // and 2.0, whose low mantissa bits are zero, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t1 = acc + state + (state ^ bits);
            // state - state is 0, and state is never reassigned in this method, so it stays equal
            // to seed.
            acc = acc ^ Integer.rotateRight(t1, bits & 0x1f) ^ state - state;
            // t1 ^ t1 cancels, so t2 starts as acc.
            int t2 = acc ^ t1 ^ t1;
            if ((Integer.highestOneBit(acc) ^ t2) != 15) {
                t2 = t2 ^ (Integer.lowestOneBit(seed) ^ acc) ^ acc >>> (seed & 0x1f);
            } else {
                acc += state ^ acc;
            }
            // The factor (((rotateLeft(t2, 7) - acc) ^ state) & 0x7f) + 1.0 lies between 1 and
            // 128.
            out[idx] = values[idx] * (((Integer.rotateLeft(t2, 7) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through two rounds, a four-way branch and a final
     * rotation. first also sets several shift amounts, so argument order matters.
     */
    public int mixPairAlt(int first, int second) {
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870405;
        int mix = reverseBytes ^ 0x1bf26505;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // state - state is 0, so each round xors state with state >>> (first & 0x1f). When
            // first's low five bits are zero, as for 0 or 32, the shift is 0 and state becomes 0.
            state ^= state >>> (first & 0x1f) ^ state - state;
            acc = (Integer.reverseBytes(state) ^ mix) - acc * state;
            rounds = next;
        }
        int t1 = acc - ((state >> (state & 0x1f)) + (Integer.reverseBytes(seed) ^ acc));
        int t2 = mix - (acc ^ acc) - (t1 >> (first & 0x1f));
        // The low two bits of highestOneBit(state) ^ t1 pick the path.
        int selector = (Integer.highestOneBit(state) ^ t1) & 3;
        int t3;
        if (selector != 0) {
            int rotateLeft;
            if (selector != 1) {
                if (selector == 2) {
                    t2 = Integer.rotateLeft(t2, t2 & 0x1f);
                    t3 = state ^ state;
                    t2 ^= t3;
                } else if (selector != 3) {
                    state = (t1 >> (seed & 0x1f)) + (t1 + first) * 373;
                } else {
                    rotateLeft = Integer.rotateLeft(t1, seed & 0x1f);
                    t2 -= rotateLeft;
                }
            } else {
                rotateLeft = t1 ^ state;
                t2 -= rotateLeft;
            }
        } else {
            t3 = t1 - state;
            t2 ^= t3;
        }
        // Parsed as (rotateLeft(t1 - ((t1 << s) - (t1 - first)), 12) + t2) ^ state, where s = seed
        // & 0x1f.
        return Integer.rotateLeft(t1 - ((t1 << (seed & 0x1f)) - (t1 - first)), 12) + t2 ^ state;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag mixed from the untrimmed
     * hashCode. "a" and " a" share the text "a" but can get different tags; a null string uses
     * hash 0 and empty text.
     */
    public Map<String, Integer> countKeys(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870155;
        int mix = bitCount ^ 0x1bf2640b;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = strings[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Parsed as acc + ((acc - mix) ^ (state << (state & 0x1f))).
            int t1 = acc + (acc - mix ^ state << (state & 0x1f));
            mix = mix & 0x376 ^ (mix | hash) ^ (state + hash) * 591;
            int t2 = Integer.reverseBytes(hash) ^ t1;
            int rounds = 3;
            // Selector 1 updates state from t1; 3 subtracts a rotated t1 from t1; 2 and 0 add a
            // multiple of t1 + state to state.
            int selector = t2 & 3;
            int count = 1;
            int t3;
            if (selector != 0) {
                if (selector == 1) {
                    state = (state ^ t1) + (seed + t1);
                } else if (selector != 2) {
                    t1 -= Integer.rotateLeft(t1, mix & 0x1f) - (t1 - t1);
                } else {
                    t3 = t1 + state;
                    state += t3;
                }
            } else {
                t3 = (state + t1) * 153;
                state += t3;
            }
            acc = t1 - (state - seed);
            // Three rounds, with next = 2, 1, 0 used as the left shift of state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = mix * acc + ((mix | hash) ^ mix & 0x111);
                acc -= (state << (next & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
                rounds = next;
            }
            String item = strings[idx];
            // The tag is the low five bits in hex, from "0" to "1f".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Gives one byte per input byte for the first 32 bytes, starting from salt ^ seed. Each byte
     * enters only as Integer.bitCount of its sign-extended int, so at the same position bytes 1
     * and 2 give the same output. (byte) 0x80 widens to 0xffffff80 and counts 25 bits.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870016;
        int mix = bitCount ^ 0x1bf26380;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            // A signed comparison of state and acc decides whether mix or acc is updated.
            if (state >= acc) {
                mix = mix + acc ^ (state + acc) * 487;
            } else {
                int base = seed;
                acc -= mix - base + (base + mix) * 771;
            }
            // acc | acc is acc, so this adds (acc ^ (acc & 0xdd)) - ((seed | mix) ^ (mix & 0xa7)).
            acc += ((acc | acc) ^ acc & 0xdd) - ((seed | mix) ^ mix & 0xa7);
            int t1 = mix ^ (Integer.highestOneBit(mix) ^ mix) + (state ^ mix);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += t1;
                // acc ^ acc is 0, so after each of the three rounds state is (t1 | acc) ^ (t1 &
                // 0x2f), with acc grown by t1 each time.
                state = ((t1 | acc) ^ t1 & 0x2f) - (acc ^ acc);
                rounds = next;
            }
            mix = t1 - ((t1 >> (state & 0x1f)) - (Integer.bitCount(b) ^ t1));
            state = acc ^ mix;
            // The low eight bits of (rotateLeft(acc, 22) + mix) ^ state.
            out[idx] = (byte) (Integer.rotateLeft(acc, 22) + mix ^ state);
        }
        return out;
    }

    /**
     * Weights each of the first 32 doubles by a factor from 1 to 128 divided by |t2| + 1. The
     * denominator is at least 1, so each input's sign is kept.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int acc = 468870541;
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = seed;
            int t1 = (state - base - (acc + base) ^ acc >> (base & 0x1f)) - (state + acc + ((base | acc) ^ acc & 0x106));
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.rotateRight(t1, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each round doubles state and adds acc, so after four rounds state = 16 * state +
                // 15 * acc, with wraparound.
                state += acc + state;
            }
            // Parsed as acc ^= (bits + acc) ^ ((t1 + acc) * 599).
            acc ^= bits + acc ^ (t1 + acc) * 599;
            int t2 = t1 + Integer.rotateLeft(t1, acc & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 17) + t2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list.
     * state starts at seed ^ count using the unclamped count, so counts 64 and 100 both give 64
     * entries but different values.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 468870676;
        int mix = bitCount ^ 0x1bf26614;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Positions run from n - 1 down to 0, and pos & 0x1f wraps the shift for positions 32
            // and above.
            int pos = n - 1 - idx;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += state << (pos & 0x1f);
                state ^= mix * acc + (state - acc);
                rounds = next;
            }
            // state | state is state, so t1 is state with the 0x78 bits cleared.
            int t1 = state & 0x78 ^ (state | state);
            int t2 = t1 ^ (seed ^ acc) - Integer.rotateRight(t1, acc & 0x1f);
            Integer.highestOneBit(pos);
            Integer.rotateRight(t2, t2 & 0x1f);
            for (int r = 0; r < 2; r++) {
                t2 -= seed ^ t2 ^ (mix + t2) * 327;
            }
            state = t2 ^ ((t2 | mix) ^ t2 & 0x2e8) + (t2 << (seed & 0x1f));
            acc += (acc + state) * 397;
            // High word (rotateLeft(acc, 26) - mix) ^ state, low word acc.
            list.add((long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes up to 16 rows, each read right to left over its first 16 values, into one packed
     * long. Null rows are skipped, and rows may differ in length because n comes from each row.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870808;
        int mix = reverseBytes ^ 0x1bf26698;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int n = Math.min(line.length, 16);
                for (int col = 0; col < n; col++) {
                    int value = matrix[row][n - 1 - col];
                    int base = seed;
                    int t1 = (base + state ^ acc << (base & 0x1f)) + mix;
                    acc += t1 - value;
                    int rounds = 2;
                    do {
                        // state's own terms cancel, so both rounds give highestOneBit(seed) ^ acc;
                        // that bit is 524288 with the default seed.
                        state = state ^ (Integer.highestOneBit(seed) ^ state) ^ acc;
                    } while (--rounds > 0);
                    mix = acc + acc ^ t1;
                    int inner = 4;
                    // Four rounds, each rebuilding acc as state * mix from the state just updated.
                    while (true) {
                        int next = inner - 1;
                        if (inner <= 0) {
                            break;
                        }
                        state ^= (mix << (acc & 0x1f)) + (mix + mix);
                        acc = state * mix;
                        inner = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one int. first also enters acc and t3 directly, so argument
     * order matters.
     */
    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1bf26482;
        // Depends only on state: 468870274 + ((0x1bf26482 | state) ^ 0x82).
        int t1 = 468870274 + ((0x1bf26482 | state) ^ 0x82);
        int acc = t1 + (mix ^ state ^ (t1 ^ first));
        for (int r = 0; r < 2; r++) {
            int t2 = state - state * acc;
            state = t2 - (Integer.reverseBytes(mix) ^ t2);
        }
        int t3 = acc - (first ^ state);
        // One round: either state loses a rotated copy of itself or mix gains 2 * t3.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverseBytes(t3) ^ mix) >= state) {
                state -= Integer.rotateRight(state, seed & 0x1f) + ((seed | mix) ^ mix & 0xf5);
            } else {
                mix += t3 + t3;
            }
            rounds = next;
        }
        int base = seed;
        // state - (state - base) reduces to seed under wraparound, and additive operators bind
        // before ^, so the last step xors (rotation + mix) with seed.
        return Integer.rotateLeft(state >> (t3 & 0x1f) ^ (state + base) * 729 ^ t3, 6) + mix ^ state - (state - base);
    }

    /**
     * Like prefixKeys, copies entries under prefix + key + hex tag, using String.valueOf on key
     * and value. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468869866;
        int mix = reverseBytes ^ 0x1bf262ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // acc cancels, so t1 always equals seed.
            int t1 = acc ^ (seed ^ acc);
            // Since t1 is seed, for a positive seed this holds only when state + seed overflows.
            if (state + t1 <= state) {
                mix = t1 + (t1 >>> (t1 & 0x1f));
            }
            // mix appears twice and t1 - t1 is 0, so t2 is highestOneBit(hash).
            int t2 = Integer.highestOneBit(hash) ^ mix ^ t1 - t1 ^ mix;
            mix = t2 + t1 ^ t2;
            int selector = Integer.rotateRight(mix, hash & 0x1f) & 3;
            int t3;
            // Selectors 2 and 3 give t3 = t1 - 2 * t1 = -seed.
            if (selector != 0) {
                if (selector != 1) {
                    t3 = t1 - (t1 + t1);
                } else {
                    t3 = (mix + hash) * 737;
                }
            } else {
                t3 = t1 ^ Integer.rotateLeft(mix, mix & 0x1f) - ((mix | hash) ^ mix & 0x123);
            }
            acc = t3 ^ mix * t3 + seed * t3;
            state = acc - hash;
            // As in prefixKeys, a repeated tagged key overwrites the earlier entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into an array of pieces that end where bit 1 of the
     * mixed value is zero. Joining the pieces gives back that prefix.
     */
    public String[] sliceString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870021;
        int mix = reverseBytes ^ 0x1bf26385;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t1 = acc - (Integer.reverseBytes(mix) ^ mix);
            int rounds = 4;
            // Four rounds, each using t1's low bits as the unsigned shift of state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t2 = state >>> (t1 & 0x1f);
                // Parsed as t2 - ((mix ^ t2) - (t2 - seed)).
                t1 = t2 - ((mix ^ t2) - (t2 - seed));
                rounds = next;
            }
            int shift = ch & 0x1f;
            // The character's low five bits set the unsigned shift of mix.
            state += (mix >>> shift) - (state + t1) * 275;
            int t3 = mix - (state - mix);
            int t4 = t3 - ((t3 >>> shift) - (t3 - t1));
            // Parsed as t1 ^ ((t1 + state) * 753 + (t4 + 1)).
            acc = t1 ^ (t1 + state) * 753 + (t4 + 1);
            mix = t4 + (state + t4);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |mix| + 1, keeping
     * each input's sign. Null gives an empty array.
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870801;
        int mix = reverseBytes ^ 0x1bf26691;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // doubled * 687 wraps before the signed comparison with the value's low 32 bits.
            int doubled = state + state;
            if (doubled * 687 <= bits) {
                mix = (mix ^ ((state | acc) ^ state & 0x285) + (seed + state)) - (state ^ acc);
            } else {
                acc = (acc & 0x131 ^ (acc | acc)) + mix * acc;
            }
            int base = seed;
            // Parsed as ((state | seed) ^ (state & 0x34c)) & 3.
            int selector = ((state | base) ^ state & 0x34c) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix += base + acc + (acc ^ bits);
                        } else {
                            mix += Integer.rotateLeft(mix, mix & 0x1f);
                        }
                    } else {
                        acc ^= (mix | acc) ^ mix & 0x278;
                    }
                } else {
                    acc += (base + mix) * 329;
                }
            } else {
                state += Integer.rotateRight(acc, acc & 0x1f) - doubled;
            }
            // mix - mix is 0, so t1 is mix + (mix >>> (bits & 0x1f)).
            int t1 = mix + (mix >>> (bits & 0x1f) ^ mix - mix);
            state -= t1 >>> (t1 & 0x1f);
            mix = t1 + (Integer.rotateRight(state, acc & 0x1f) - (acc + t1) * 167);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * The loop runs once and leaves t3 at 0, so the result is rotateLeft(-255531370, 23) ^ t1 and
     * depends on value only through t1.
     */
    public int mixIntAlt(int value) {
        int state = seed ^ value;
        // t1 mixes the byte-reversed seed ^ value with a wrapped product.
        int t1 = (Integer.reverseBytes(state) ^ 0x1bf262f2) - (1968657220 + (468869874 + state) * 241);
        int t2 = state ^ ((seed | 0xf0c4e696) ^ 0x284);
        int t3 = t2 - ((Integer.reverseBytes(value) ^ t2) - (Integer.lowestOneBit(seed) ^ 0xf0c4e696));
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached on the second pass, after t3 has been set to 0.
                return Integer.rotateLeft(-255531370, 23) ^ t3 ^ t1;
            }
            int zero = t1 - t1;
            t3 = (zero + next) * 695 ^ zero;
            rounds = next;
        }
    }

    /**
     * Returns running sums of a packed word per element over the first 32 values, as hashInts
     * does. Each value enters acc and t1.
     */
    public long[] hashIntsChain(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 468869838;
        int mix = reverse ^ 0x1bf262ce;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Parsed as acc -= (mix + value) ^ (state ^ mix).
            acc -= mix + value ^ (state ^ mix);
            int t1 = mix - (acc - value + (mix - value)) - ((state << (acc & 0x1f)) + (state << (state & 0x1f)));
            int rounds = 2;
            do {
                int base = seed;
                // A signed test of acc ^ seed against acc decides, in each of the two rounds,
                // whether state or t1 changes.
                if ((acc ^ base) <= acc) {
                    state -= t1 + acc;
                } else {
                    t1 += Integer.rotateLeft(acc, base & 0x1f) - t1 * state;
                }
            } while (--rounds > 0);
            // mix is rebuilt from state alone, rotated by seed's low bits.
            mix = Integer.rotateLeft(state, seed & 0x1f);
            total += (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns the gcd of two magnitudes raised by small mixed offsets, xored with a mixed int.
     * Both operands are at least 1, so the Euclid loop ends without dividing by zero.
     */
    public long gcdLong(int first, int second) {
        int state = first ^ second ^ seed;
        int mix = 0x1bf26411 ^ Integer.reverse(state);
        int acc = state - ((Integer.lowestOneBit(seed) ^ state) - (state ^ mix));
        int product = mix * acc;
        int t1 = (acc + acc) * 485;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((acc | next) ^ acc & 0xf9) != next) {
                product += (acc ^ product) + Integer.rotateLeft(product, acc & 0x1f);
            } else {
                acc -= (acc + product) * 915;
            }
            rounds = next;
        }
        int t2 = acc - ((Integer.reverse(seed) ^ t1) - (acc + product));
        int t3 = t1 + ((seed | product) ^ product & 0x72);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and (t2
        // & 0xff) + 1 adds between 1 and 256.
        long x = Math.abs((long) first) + (t2 & 0xff) + 1L;
        long y = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with x = 12 and y = 18: (x, y) becomes (18, 12), then (12, 6), then (6, 0),
            // and the next pass returns previous = 6 xored with the mix.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix term is sign-extended to long, so a negative term also flips the
                // upper 32 bits of the result.
                return previous ^ (t2 ^ Integer.rotateLeft(product, 28) + t3);
            }
            y = previous % x;
        }
    }

    /**
     * Like hashMatrix, hashes up to 16 rows of up to 16 values, each read right to left and
     * skipping null rows, into one packed long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870212;
        int mix = reverseBytes ^ 0x1bf26444;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int n = Math.min(line.length, 16);
                for (int col = 0; col < n; col++) {
                    int value = matrix[row][n - 1 - col];
                    int base = seed;
                    int t1 = state - ((state + base) * 511 ^ mix * value);
                    // t1 ^ t1 is 0, so state becomes t1 - 1698 * t1 = -1697 * t1, with wraparound.
                    state = t1 - ((t1 + t1) * 849 + (t1 ^ t1));
                    int t2 = state + acc;
                    // t2 equals acc only when state is 0, so the else branch runs only in that
                    // case.
                    if (t2 != acc) {
                        acc = t2 * 501 - (acc + base);
                        mix = (mix ^ value) - (mix + value);
                    } else {
                        state += mix - mix - (acc ^ acc);
                    }
                    acc ^= Integer.reverse(mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills out with n mixed ints, where n is the input length capped at 32, then insertion-sorts
     * them ascending, or descending when the flag is set. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468870487;
        int mix = bitCount ^ 0x1bf26557;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int start;
        while (true) {
            // start is reset to 1 on each pass, so the sort begins at index 1 once the fill loop
            // exits.
            start = 1;
            if (idx >= n) {
                break;
            }
            int value = values[idx];
            // Parsed as state ^ (state - mix).
            int t1 = state ^ state - mix - (state - state);
            acc += ((t1 | mix) ^ t1 & 0x32d) + (Integer.reverse(t1) ^ mix);
            int selector = t1 * t1 & 3;
            if (selector != 0) {
                // Selector 1 takes the longer expression after the colon; selectors 2 and 3
                // subtract mix shifted by acc's low bits.
                acc -= selector != 1 ? mix << (acc & 0x1f) : ((t1 | t1) ^ t1 & 0x1e2) + (acc + acc) * 947;
            } else {
                mix = mix * t1 - acc * acc;
            }
            if ((mix ^ mix) >= 0) {
                acc -= Integer.rotateRight(t1, seed & 0x1f);
            } else {
                mix = (mix + t1) * 929 ^ t1 << (t1 & 0x1f);
            }
            state = t1 - acc * t1;
            out[idx] = Integer.rotateLeft(acc, 23) - mix ^ state;
            idx++;
        }
        // insertion sort, descending or ascending
        for (; start < n; start++) {
            int current = out[start];
            int pos;
            // Strict comparisons stop at equal values, so equal entries keep their order. For
            // example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first 32 elements, built from three rounds and a
     * branch per element.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 468870543;
        int mix = reverse ^ 0x1bf2658f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds: acc grows by a rotation of mix, and state grows by seed * acc.
                acc += Integer.rotateRight(mix, mix & 0x1f);
                state += seed * acc;
                rounds = next;
            }
            int base = seed;
            state -= (acc >>> (base & 0x1f)) + (state - state);
            int t1 = mix ^ (acc ^ base);
            int t2;
            // (state + acc) * 497 wraps before the signed comparison with 24.
            if ((state + acc) * 497 > 24) {
                acc -= Integer.rotateRight(state, t1 & 0x1f);
                t2 = seed ^ state;
            } else {
                t2 = base ^ t1;
            }
            int t3 = t1 ^ t2;
            // t3 ^ t3 is 0, so mix is t3 - rotateLeft(acc, acc & 0x1f).
            mix = t3 - (Integer.rotateLeft(acc, acc & 0x1f) ^ (t3 ^ t3));
            int t4 = mix * state;
            int t5 = t4 + t4;
            // Parsed as t5 ^ ((seed + state) * 639 - (t5 + state) * 799).
            acc = t5 ^ (seed + state) * 639 - (t5 + state) * 799;
            out[idx] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag mixed from the untrimmed
     * hashCode, as countKeys does. A null string uses hash 0 and empty text.
     */
    public Map<String, Integer> countEntries(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468869981;
        int mix = bitCount ^ 0x1bf2635d;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = strings[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int rounds = 2;
            // Two rounds; the round number, 2 and then 1, is added to state before multiplying.
            do {
                state = (state << (seed & 0x1f)) - (Integer.bitCount(state) ^ acc);
                acc += (state + rounds) * 733;
            } while (--rounds > 0);
            state += Integer.rotateRight(state, mix & 0x1f) - (Integer.lowestOneBit(state) ^ mix);
            int t1 = mix - ((acc >> (acc & 0x1f)) + (state ^ hash));
            acc -= (Integer.reverse(t1) ^ acc) + (Integer.bitCount(state) ^ t1);
            // A signed comparison of acc ^ hash with state decides which accumulator takes the
            // hash.
            if ((acc ^ hash) > state) {
                int t2 = acc - ((Integer.lowestOneBit(t1) ^ t1) - ((seed | state) ^ state & 0x258));
                acc = t2 + (state + hash ^ t2 + t1);
            } else {
                state += (t1 | acc) ^ t1 & 0x1b7;
            }
            mix = t1 + (hash + t1 ^ (Integer.reverseBytes(seed) ^ t1));
            String item = strings[idx];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Mixes one int with seed through fixed arithmetic. value enters through its bit reversal, the
     * popcount of seed ^ value and a rotation amount.
     */
    public int foldInt(int value) {
        int t1 = Integer.bitCount(seed ^ value) ^ 0x1bf26339;
        int t2 = Integer.reverse(value) ^ 0x1bf26339;
        int t3 = t1 + (t2 + value ^ ((t1 | t1) ^ t1 & 0x17d));
        int rounds = 2;
        // t2 and the rotation are fixed, so t3 grows by the same term twice.
        do {
            t3 = t3 + (t2 + 468869945) * 199 - Integer.rotateLeft(468869945, seed & 0x1f);
        } while (--rounds > 0);
        int shift = value & 0x1f;
        int t4 = 468869945 + (((t3 | t2) ^ t3 & 0x130) - Integer.rotateLeft(t2, shift));
        int t5 = t2 + ((t3 ^ t2) + Integer.rotateRight(t4, shift));
        return Integer.rotateLeft(t4, 25) ^ t5 ^ t3;
    }

    /**
     * Folds the first 32 longs into one packed long: rotateLeft(acc, 13) ^ state ^ mix as the high
     * word and acc as the low word.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468870563;
        int mix = reverseBytes ^ 0x1bf265a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t1 = acc ^ (Integer.highestOneBit(seed) ^ acc) + (acc - state);
            // mix | mix is mix, so mix becomes mix with the 0x9e bits cleared.
            mix = mix & 0x9e ^ (mix | mix);
            // Parsed as (mix - t1) & 3. Selector 0 squares state, 1 scales and xors state, 2 xors
            // mix, and 3 xors state with t1 + state - (mix + folded).
            int selector = mix - t1 & 3;
            if (selector != 0) {
                int t2;
                if (selector != 1) {
                    if (selector == 2) {
                        mix ^= t1 - seed;
                    } else {
                        if (selector != 3) {
                            state |= mix;
                            t2 = mix & 0x49;
                        } else {
                            t2 = t1 + state - (mix + folded);
                        }
                        state ^= t2;
                    }
                } else {
                    state = (state + state) * 223;
                    t2 = t1 - seed;
                    state ^= t2;
                }
            } else {
                state *= state;
            }
            acc = t1 + (seed + state + (Integer.reverseBytes(folded) ^ state));
            // With wraparound, (state - folded) - (state + mix) equals -(folded + mix), so this
            // xors state with that value.
            state ^= state - folded - (state + mix);
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read last to first, into a list of pieces that end where bit 1
     * of the mixed value is zero. Joining the pieces gives that prefix reversed.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 468869899;
        int mix = reverseBytes ^ 0x1bf2630b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // A new shifts array is made for each character; entries 0 and 3 both hold t4.
            int[] shifts = new int[4];
            char ch = s.charAt(n - 1 - idx);
            int t1 = state * acc + (acc + mix) * 75 - (mix & 0x2d7 ^ (mix | ch));
            int t2 = t1 * ch;
            int t3 = Integer.reverse(t1) ^ acc ^ t2;
            int t4 = shifts[0] = t1 * t3;
            shifts[1] = t1 << (acc & 0x1f);
            shifts[2] = (t3 + t1) * 179;
            shifts[3] = t4;
            // acc grows by itself unsigned-shifted by each entry's low five bits, so a shift of 0
            // doubles acc.
            for (int r = 0; r < 4; r++) {
                acc += acc >>> (shifts[r] & 0x1f);
            }
            mix = t3 - (acc - seed);
            for (int r = 0; r < 4; r++) {
                int t5 = mix + (acc + acc) * 437;
                // Parsed as t5 - (t5 ^ t1).
                mix = t5 - (t5 ^ t1);
            }
            state = t1 - t2;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
