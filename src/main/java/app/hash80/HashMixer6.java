/*
 * Derives deterministic pseudo-random results from strings, int, long, double and byte arrays,
 * token arrays and string maps, using local mixers that start from the instance seed. Each method
 * keeps its working values (state, acc, mix, key) in locals and folds each input element into them
 * with shifts, rotations, wrapping products and masks. It then turns the final values into its
 * output: a split, a weighted histogram, a slot map, a matched index, a transformed array or a
 * packed long. No method writes a field, so calls can run in any order and repeat with identical
 * results while seed is unchanged. Inputs are cut to fixed caps (64 characters, 32 elements, 16 by
 * 16 matrix cells), and null arrays, strings and maps count as empty.
 */
package app.hash80;

import app.hash126.mix7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    /**
     * Starting value for every mixer below; it is public and mutable, so assigning it changes the
     * output of all later calls on this instance.
     */
    public int seed = 564061;
    public final long salt;

    public HashMixer6() {
        salt = 706988263L;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at boundaries the mixer chooses, so
     * joining the returned chunks gives back exactly those characters; null or empty input yields
     * an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706989258;
        int mix = swapped ^ 0x2a23ccca;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // XOR with state cancels, so this replaces state with Integer.reverseBytes(state);
            // e.g. 0x00000001 becomes 0x01000000.
            state ^= Integer.reverseBytes(state) ^ state;
            int shift = state & 0x1f;
            // The shift binds before the mask, and any shift of 2 or more clears the two low bits,
            // so branch can be non-zero only when shift is 0 or 1.
            int branch = state << shift & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (acc + ch) * 393 - Integer.rotateRight(acc, shift);
                } else {
                    // Precedence makes this (acc | mix) ^ (mix & 0xf1); the character does not
                    // enter on this arm.
                    acc = (acc | mix) ^ mix & 0xf1;
                }
            } else {
                state ^= Integer.bitCount(ch) ^ mix;
            }
            int temp = mix - acc * state;
            // With rounds starting at 1 the body runs exactly once before the exit test sees 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((temp ^ state) < temp) {
                    state -= acc - temp - (acc - state);
                } else {
                    temp ^= (acc ^ temp) - (acc ^ state);
                }
                rounds = next;
            }
            mix = temp + this.seed * temp;

            // The character joins the open chunk before the boundary test, so a boundary closes a
            // chunk ending with this character and no chunk is ever empty.
            current = current.append(ch);
            // A chunk closes when bits 1 and 2 of the test value are both zero; bit 0 is ignored.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the open chunk; without this, characters after the last boundary would be
        // dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706989164;
        int mix = bits ^ 0x2a23cc6c;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 here and the empty string as its key text.
            int h = token == null ? 0 : token.hashCode();
            for (int round = 0; round < 3; round++) {
                state = this.seed * mix;
            }
            // Arithmetic binds before ^, so this is acc ^ (h + acc - (lowestOneBit(mix) ^ acc));
            // it is the only place the token's hash enters the mixer.
            int folded = acc ^ h + acc - (Integer.lowestOneBit(mix) ^ acc);
            int temp = Integer.rotateLeft(state, this.seed & 0x1f) ^ (mix + folded) * 45 ^ folded;
            state = (mix | temp) ^ mix & 0x5b;
            int newCount = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                temp += mix ^ state;
                mix -= (mix ^ mix) - (Integer.reverse(temp) ^ mix);
                rounds = next;
            }
            acc = temp - (temp + temp);
            String raw = tokens[i];
            // The key is the trimmed token plus the low 5 bits of the mixer, 0 to 31, as unpadded
            // lowercase hex; e.g. token " ab " with tag value 26 becomes key "ab1a". The same
            // token can therefore be counted under different keys at different positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            // An existing key is incremented; LinkedHashMap.put on an existing key keeps its
            // first-insertion position, so iteration follows the order in which each key first
            // appeared.
            Integer old = counts.get(key);
            if (old != null) {
                newCount = 1 + old.intValue();
            }
            counts.put(key, newCount);
        }
        return counts;
    }

    public int[] bucketCounts3(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 706988387;
        int mix = reversed ^ 0x2a23c963;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            // Index limit-1-i walks backwards; for a 100-character input, positions 63 down to 0
            // are read and 64 to 99 are never read.
            char ch = text.charAt(limit - 1 - i);
            int temp = acc - (Integer.highestOneBit(state) ^ mix) - Integer.rotateLeft(mix, this.seed & 0x1f);
            // Precedence gives state -= (state | temp) ^ (state & 0x17), repeated four times with
            // temp held fixed.
            for (int round = 0; round < 4; round++) {
                state -= (state | temp) ^ state & 0x17;
            }
            state -= Integer.lowestOneBit(this.seed) ^ mix;
            acc = temp + (Integer.bitCount(state) ^ mix) - (Integer.reverseBytes(this.seed) ^ state);
            // Two rounds: next is 1 then 0, so the comparison below uses (mix + 1) * 525 first and
            // mix * 525 second.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix + next) * 525 < state) {
                    mix ^= ((acc | ch) ^ acc & 0x225) - (mix + acc) * 419;
                } else {
                    acc ^= (state >>> (this.seed & 0x1f)) + (Integer.reverse(mix) ^ state);
                }
                rounds = next;
            }
            // Clearing the sign bit keeps % 3 non-negative; e.g. a raw value of -7 becomes
            // 2147483641 and lands in bucket 1. Each character adds 1 to 4, so the three buckets
            // sum to between limit and 4 times limit.
            buckets[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int indexOfValue(int[] values, int needle) {
        // key folds needle in once and is never reassigned in this method; only mix and acc carry
        // state from one element to the next.
        int key = this.seed ^ needle;
        int reversed = Integer.reverse(key);
        int acc = 706988532;
        int mix = reversed ^ 0x2a23c9f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix & 0x2b5 ^ (this.seed | mix);
                acc -= Integer.reverseBytes(key) ^ key;
                rounds = next;
            }
            for (int round = 0; round < 4; round++) {
                // Each pass sets mix to 3 times mix plus seed plus acc, wrapping on overflow.
                mix += this.seed + mix + (mix + acc);
            }
            int base = this.seed;
            // Parses as mix -= (key - base) ^ ((acc + value) * 913), the first point where the
            // element's value enters.
            mix -= key - base ^ (acc + value) * 913;
            int temp = acc ^ mix - acc + Integer.rotateRight(key, base & 0x1f);
            int diff = temp - (temp ^ value);
            acc = diff - ((value | diff) ^ diff & 0x115 ^ this.seed * key);
            // The test value is compared with needle, not with the element; a later match replaces
            // an earlier one and the scan never stops early, so the last matching index among the
            // first 32 is returned, or -1.
            if ((Integer.rotateLeft(acc, 4) - mix ^ key) == needle) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    public int[] histogram5(String input) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x2a23cb1c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence gives state -= (state | 0x2a23cb1c) ^ (state & 0xa3); the character is
            // not involved in this step.
            state -= (state | 0x2a23cb1c) ^ state & 0xa3;
            // mix ^ (mix & 0x137) clears the masked bits, so mix minus it leaves mix & 0x137; the
            // character enters through the final term.
            int temp = mix - ((mix | mix) ^ mix & 0x137) + ((0x2a23cb1c | ch) ^ 0x21c);
            for (int round = 0; round < 2; round++) {
                // The ternary arm is chosen per round from the current state and temp, so the two
                // rounds can take different arms.
                state -= (706988828 + state) * 305 == temp ? this.seed ^ 0x2a23cb1c
                        : Integer.rotateRight(temp, this.seed & 0x1f) + state * 706988828;
            }
            // mix is reset from the character alone, so the weight (mix & 3) + 1 added below
            // depends only on the current character, not on earlier ones.
            mix = 706988828 + ch;
            // Clearing the sign bit keeps % 5 in 0 to 4; characters are read from last to first.
            buckets[((Integer.rotateLeft(706988828, 6) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int findMatch(int[] haystack, int needle) {
        int key = seed ^ needle;
        int bits = Integer.bitCount(key);
        int acc = 706988729;
        int mix = bits ^ 0x2a23cab9;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < count; i++) {
            int value = haystack[i];
            // Arithmetic binds first: key ^ ((key >> (key & 0x1f)) ^ (key - mix)); >> is signed,
            // so negative keys shift in ones.
            int temp = key ^ (key >> (key & 0x1f) ^ key - mix);
            int sum = temp - seed + (temp + value);
            int folded = sum + ((acc | sum) ^ acc & 0x37b ^ acc * sum);
            int step;
            // The product wraps on overflow; a value of 0 makes it 0, so zero elements take the
            // first arm.
            if (folded * value <= 12) {
                // Subtracting acc with the 0xa6 bits cleared leaves acc equal to acc & 0xa6.
                acc -= (acc | acc) ^ acc & 0xa6;
                step = folded + (((acc | acc) ^ acc & 0x2d3) + (Integer.bitCount(mix) ^ mix));
            } else {
                step = (value + mix) * 489;
            }
            int total = mix + step;
            acc ^= total * 873;
            // key is rebuilt from total and step for each element, carrying earlier elements into
            // later tests; the last matching index, or -1, is returned.
            key = total * 427 + step;
            if ((Integer.rotateLeft(acc, 18) - mix ^ key) == needle) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    public int[] histogram7(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706989209;
        int mix = swapped ^ 0x2a23cc99;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            // terms is allocated fresh per character and filled before the loop that consumes it.
            int[] terms = new int[3];
            char ch = text.charAt(limit - 1 - i);
            // state -= state + ch leaves state = -ch, so state restarts from the character and
            // earlier characters reach later ones only through acc.
            state -= state + ch;
            int temp = acc ^ ((acc | acc) ^ acc & 0x387 ^ mix - ch);
            terms[0] = mix + mix;
            int base = this.seed;
            terms[1] = state * base;
            terms[2] = Integer.lowestOneBit(base) ^ mix;
            for (int k = 0; k < 3; k++) {
                // Each of the three terms is subtracted together with mix - rotateLeft(state, seed
                // & 0x1f), so that second part is taken three times.
                temp -= terms[k] + mix - Integer.rotateLeft(state, this.seed & 0x1f);
            }
            acc = temp + Integer.rotateRight(state, ch & 0x1f);
            // mix is never reassigned in this method, so every character adds the same weight (mix
            // & 3) + 1, fixed by seed; the sign bit is cleared so % 7 gives 0 to 6.
            buckets[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int[] histogram10(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706989216;
        int mix = bits ^ 0x2a23cca0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            // Characters are read front to back, unlike the other histogram methods.
            char ch = text.charAt(i);
            int base = acc - this.seed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of three rounds folds ch into state: ^ binds last, so this subtracts
                // highestOneBit(seed) ^ base ^ (base + ch).
                state -= Integer.highestOneBit(this.seed) ^ base ^ base + ch;
                mix += (state + mix) * 583;
                rounds = next;
            }
            // Parses as mix ^ (mix & 0x329) ^ (mix >>> (seed & 0x1f)); the unsigned shift fills
            // high bits with zeros.
            int folded = (mix | mix) ^ mix & 0x329 ^ mix >>> (this.seed & 0x1f);
            state = folded ^ Integer.bitCount(folded);
            int temp;
            // state ^ state is 0, so this arm runs for every character except U+0000; it sets temp
            // to base and state to ch.
            if ((state ^ state) < ch) {
                temp = base + (mix - mix);
                state -= state - ch;
            } else {
                // Reached only for U+0000, where temp becomes base + mix + state.
                temp = base + (mix + state + (base - base));
            }
            acc = temp - (Integer.lowestOneBit(this.seed) ^ state);
            // Clearing the sign bit keeps % 10 in 0 to 9.
            buckets[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 706988274;
        int mix = reversed ^ 0x2a23c8f2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            // shift is taken from mix before this element is mixed and is reused below as the
            // signed shift of mix.
            int shift = mix & 0x1f;
            int temp = acc - (mix ^ state) + (Integer.rotateRight(state, shift) ^ state * value);
            acc = temp - ((mix >> (temp & 0x1f)) + ((temp | value) ^ temp & 0x238));
            int rounds = 3;
            // The do-while with --rounds > 0 from 3 runs three times; the arm is re-tested each
            // time because state changes, and state + acc may wrap.
            do {
                if (state + acc <= 6) {
                    state = Integer.reverseBytes(this.seed) ^ mix;
                } else {
                    state -= acc + acc;
                }
            } while (--rounds > 0);
            // Unsigned shift by state's own low five bits; e.g. state 0x40 shifts by 0 and stays
            // 0x40.
            state = (state >>> (state & 0x1f)) + (mix >> shift);
            int slotKey = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> slot = buckets.get(slotKey);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(slotKey, slot);
            }
            // Values are walked last to first and stored as value ^ mix; mix is never reassigned
            // in this method, so XOR with the same seed-derived mix recovers each value. Only
            // slots that receive a value appear, in order of first use.
            slot.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketByModulo9(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706989110;
        int mix = bits ^ 0x2a23cc36;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            // state & 0xb9 binds first, and (state | state) is just state.
            int temp = mix - ((state | state) ^ state & 0xb9);
            acc -= temp ^ state;
            int rounds = 2;
            // Two passes alternate between state and temp using bit counts, so temp ends as
            // bitCount(state) ^ acc.
            do {
                state += Integer.bitCount(temp) ^ acc;
                temp = Integer.bitCount(state) ^ acc;
            } while (--rounds > 0);
            // Parses as temp ^ ((lowestOneBit(state) ^ acc) - acc * temp).
            mix = temp ^ (Integer.lowestOneBit(state) ^ acc) - acc * temp;
            int base = this.seed;
            int branch = mix - base & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateRight(mix, base & 0x1f);
                        } else {
                            // Case 3: the element's low five bits pick the rotation of mix.
                            acc -= Integer.rotateLeft(mix, value & 0x1f) + ((mix | acc) ^ mix & 0x2ce);
                        }
                    } else {
                        // Case 2: a left shift by value & 0x1f, so values that are multiples of 32
                        // leave mix unshifted.
                        delta = mix << (value & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    // Case 1: acc ^ (acc ^ base) cancels acc, leaving acc equal to base.
                    delta = acc ^ base;
                    acc ^= delta;
                }
            } else {
                // Case 0: acc absorbs its own product with seed.
                acc ^= base * acc;
            }
            int slotKey = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> slot = buckets.get(slotKey);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(slotKey, slot);
            }
            // mix changes per element here, so each stored value ^ mix uses that element's mix.
            slot.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketSorted15(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a23cbf7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                int temp = state - (acc - base);
                // next is 0 in the single round, so the rotation amount is 0 and rotateRight
                // returns temp unchanged.
                state = (base ^ temp) - Integer.rotateRight(temp, next & 0x1f);
                rounds = next;
            }
            state += (this.seed ^ 0x2a23cbf7) + (Integer.lowestOneBit(state) ^ state);
            int passes = 3;
            do {
                // Three passes multiply-xor state and rotate acc by seed & 0x1f; both wrap on
                // overflow.
                state ^= 706989047 * state;
                acc += Integer.rotateLeft(acc, this.seed & 0x1f);
            } while (--passes > 0);
            // Arithmetic binds before ^, so this is acc ^ (state - state), which is acc.
            int temp = acc ^ state - state;
            acc = temp - ((temp | state) ^ temp & 0x269);
            int slotKey = ((Integer.rotateLeft(706989047, 29) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> slot = buckets.get(slotKey);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(slotKey, slot);
            }
            // The slot is chosen from state and acc only, never from the element, so the slot
            // sequence depends on seed and position alone; TreeMap iterates slots 0 to 14 in
            // ascending order, and each list holds value ^ acc.
            slot.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706989021;
        int mix = bits ^ 0x2a23cbdd;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash below never sees null; null
            // values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            if ((state & 0x314 ^ state) > acc) {
                state += state - mix;
            } else {
                acc = (acc + acc) * 401 ^ Integer.rotateRight(state, mix & 0x1f);
            }
            acc = acc + ((mix | acc) ^ mix & 0x8e) + (mix + h ^ state - h);
            state += acc - mix + (mix >>> (h & 0x1f));
            // x ^ (bitCount(x) ^ x) is bitCount(x), so mix becomes a count from 0 to 32 after the
            // first entry.
            mix ^= Integer.bitCount(mix) ^ mix;
            // toHexString prints the unsigned value without padding, 1 to 8 digits; e.g. key "id"
            // with prefix "p_" and tag value 255 becomes "p_idff". If two entries produce the same
            // new key, the later put replaces the earlier value.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public String encodeText(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 706988272;
        int mix = reversed ^ 0x2a23c8f0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The product may overflow and change sign, so either arm can run for any character.
            if ((this.seed + mix) * 137 > mix) {
                int temp = mix - (Integer.rotateLeft(state, mix & 0x1f) - (this.seed ^ acc));
                mix = temp + ((Integer.highestOneBit(temp) ^ acc) + Integer.rotateRight(state, acc & 0x1f));
            } else {
                // Precedence gives acc ^ ch ^ (acc - ch).
                state = acc ^ ch ^ acc - ch;
            }
            acc += (acc + ch) * 383 - (state >>> (mix & 0x1f));
            int temp = state + (mix - ch ^ Integer.rotateLeft(state, ch & 0x1f));
            int folded = temp + ((acc | acc) ^ acc & 0x24f ^ Integer.rotateRight(temp, temp & 0x1f));
            int spread = folded ^ folded - mix;
            state = spread + (acc + spread) * 957;
            // Six low bits give 0 to 63, and adding 32 maps into code points 32 (space) to 95
            // ('_'); e.g. low bits 000001 yield '!'. Output length is min(length, 64).
            out.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long digestLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706989164;
        int mix = bits ^ 0x2a23cc6c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int base = this.seed;
            mix += (mix | state) ^ mix & 0x316 ^ (state + base) * 931;
            // value ^ (value >>> 32) folds both halves before the int cast, so the high word
            // reaches the digest; e.g. 0x0000000100000000L contributes 1. Elements are read from
            // index count-1 down to 0.
            int temp = acc - (acc << (state & 0x1f) ^ state + state) + (int) (value ^ (value >>> 32));
            acc = temp - (Integer.rotateRight(state, base & 0x1f) ^ Integer.rotateRight(temp, temp & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix += ((state | mix) ^ state & 0x332) - (Integer.reverseBytes(state) ^ mix);
            }
        }
        // Shifts bind before & and & before ^: the high 32 bits hold rotateLeft(acc, 11) - mix ^
        // state, and acc & 0xffffffffL fills the low 32 bits without sign extension, so acc = -1
        // gives low word 0xffffffff. Empty input packs the starting values alone.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706988764;
        int mix = swapped ^ 0x2a23cadc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mixer, so the sign and
            // exponent bits are dropped here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int temp = mix - (Integer.rotateLeft(mix, acc & 0x1f) - (state ^ acc));
            state = state ^ Integer.reverse(this.seed) ^ state * temp;
            mix = acc - temp ^ temp * state;
            acc += bits + mix;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap and change sign, so either arm may run in each of the two
                // rounds.
                if ((this.seed + mix) * 327 > 26) {
                    state <<= mix & 0x1f;
                } else {
                    state = state - next ^ (state + acc) * 263;
                }
                rounds = next;
            }
            // Masking with 0x7f gives 0 to 127, so the multiplier is 1 to 128; mix is cast to
            // double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0. E.g. 3.0 with
            // multiplier 8 and mix -3 gives 3.0 * 8 / 4 = 6.0; NaN stays NaN.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public List<String> splitWords(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706988761;
        int mix = swapped ^ 0x2a23cad9;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Parses as state + ((state * acc) ^ ((state + state) * 651)); all products wrap.
            int temp = state + (state * acc ^ (state + state) * 651);
            mix -= (acc ^ temp) - (mix ^ acc);
            int shift = ch & 0x1f;
            int shifted = acc << shift;
            state = Integer.rotateRight(temp, shift) + shifted;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.bitCount(this.seed) ^ acc;
                int spread = state << (acc & 0x1f);
                mix ^= spread - spread;
                rounds = next;
            }
            // Parses as ((state | mix) ^ (state & 0x385)) == 2, an exact equality test.
            if (((state | mix) ^ state & 0x385) == 2) {
                state = (acc | mix) ^ acc & 0x1e2;
                mix -= shifted;
            } else {
                acc -= acc * state - ((this.seed | state) ^ state & 0x45);
            }
            current = current.append(ch);
            // Only bit 0 of the test decides a boundary; the trailing piece is flushed after the
            // loop, so joining the list gives back the first 64 characters.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    public List<Long> expandLongs(int seedValue) {
        int key = this.seed ^ seedValue;
        int mix = 0x2a23cb89 ^ Integer.reverse(key);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < limit; i++) {
            // remaining counts down from limit - 1 to 0 and feeds sum, so each position mixes
            // differently; limit is seedValue clamped to 0 to 64, so -3 gives an empty list and
            // 100 gives 64 entries.
            int remaining = limit - 1 - i;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateLeft(key, key & 0x1f);
                // Precedence gives key += seed + mix - (lowestOneBit(key) ^ mix).
                key += this.seed + mix - (Integer.lowestOneBit(key) ^ mix);
                rounds = next;
            }
            Integer.rotateRight(key, key & 0x1f);
            int base = this.seed;
            // Parses as key * base - ((base | mix) ^ (mix & 0xa5)).
            int temp = key * base - ((base | mix) ^ mix & 0xa5);
            int sum = mix + (key - remaining);
            mix = sum - (key * sum ^ (temp + temp) * 431);
            // Packs two 32-bit halves: high from rotateLeft(temp, 14) - mix ^ key, low from temp
            // taken as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(temp, 14) - mix ^ key) << 32 ^ temp & 0xffffffffL));
        }
        return out;
    }

    public int[] histogram15(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706988933;
        int mix = bits ^ 0x2a23cb85;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The character's low five bits choose the rotation of state; this is how the
            // character enters the mixer.
            int temp = acc - ((this.seed ^ state) - Integer.rotateLeft(state, ch & 0x1f));
            if (((mix | temp) ^ mix & 0x319) < mix) {
                Integer.lowestOneBit(ch);
            } else {
                state -= Integer.rotateRight(temp, temp & 0x1f);
            }
            int base = this.seed;
            // scaled feeds both mix and acc, so acc depends on state and seed only.
            int scaled = (state + base) * 35;
            mix = state * state ^ scaled - state;
            acc = (scaled + base) * 797;
            // Clearing the sign bit keeps % 15 in 0 to 14; each character adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 706988528;
        int mix = reversed ^ 0x2a23c9f0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            do {
                // acc << (state & 0x1f) can overflow to negative; rounds is 3, 2, then 1 in the
                // comparison.
                if (acc << (state & 0x1f) > rounds) {
                    // state += state - value doubles state and subtracts the element.
                    state += state - value;
                } else {
                    mix = state * state;
                }
            } while (--rounds > 0);
            // Unsigned shift, so temp is non-negative unless the shift amount is 0.
            int temp = mix >>> (this.seed & 0x1f);
            int shift = value & 0x1f;
            Integer.rotateLeft(temp, shift);
            int combined = state ^ temp;
            int branch = Integer.rotateLeft(temp, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        combined += this.seed * temp;
                    } else {
                        // Case 2 doubles combined and adds the element.
                        combined += value + combined;
                    }
                } else {
                    int base = this.seed;
                    // Case 1 changes temp instead of combined; the new temp reaches acc below.
                    temp = temp - base + (state ^ base);
                }
            } else {
                // Case 0 sets combined to combined ^ (temp + combined).
                combined ^= temp + combined;
            }
            int base = this.seed;
            mix = state + base ^ combined;
            acc = temp - ((Integer.reverseBytes(base) ^ mix) - (temp + mix));
            // Parses as (rotateLeft(acc, 28) + mix) ^ state; the result has min(length, 32)
            // entries.
            result[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        return result;
    }

    public byte[] transformBytes(byte[] values, int seedValue) {
        int key = seedValue ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 706989130;
        int mix = bits ^ 0x2a23cc4a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            for (int round = 0; round < 2; round++) {
                // value is a signed byte, so bytes 0x80 to 0xff multiply as -128 to -1.
                int temp = mix ^ mix * value;
                mix = temp ^ ((seed | temp) ^ temp & 0x244) - (temp ^ acc);
            }
            acc ^= ((acc | mix) ^ acc & 0x11) - (acc ^ acc);
            // A negative byte promotes with sign extension; e.g. (byte) -128 gives lowestOneBit
            // 128.
            int temp = key ^ (Integer.lowestOneBit(value) ^ mix);
            int scaled = temp - (mix + temp) * 841;
            // Precedence gives (scaled with the 0x17c bits cleared) - (mix - seed).
            key = (scaled & 0x17c ^ (scaled | scaled)) - (mix - seed);
            // If acc with its lowest set bit cleared equals key, key becomes acc ^ value;
            // otherwise acc absorbs mix.
            if ((Integer.lowestOneBit(acc) ^ acc) == key) {
                key = acc ^ value;
            } else {
                acc += mix ^ acc;
            }
            // The (byte) cast keeps the low 8 bits; e.g. an int result of 0x1ff becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(acc, 13) + mix ^ key);
        }
        return result;
    }

    public int[] transformInts2(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706989200;
        int mix = swapped ^ 0x2a23cc90;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Unsigned shift of mix by state's low five bits.
            state -= mix >>> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += acc - acc;
                // Each round recomputes acc from the same state, so acc ends as rotateLeft(state,
                // seed & 0x1f).
                acc = Integer.rotateLeft(state, this.seed & 0x1f);
            }
            int temp = acc - (mix - this.seed + ((state | mix) ^ state & 0xe5));
            // lowestOneBit(temp) ^ temp is temp with its lowest set bit cleared.
            mix -= Integer.lowestOneBit(temp) ^ temp;
            // Parses as temp ^ (temp - value); this is where the element enters.
            acc = temp ^ temp - value;
            result[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return result;
    }

    public int[] transformInts3(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706988361;
        int mix = swapped ^ 0x2a23c949;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // gates is rebuilt for each element from state, mix and seed before the loop below
            // reads it.
            int[] gates = new int[3];
            mix += (mix | state) ^ mix & 0x3d9;
            int base = this.seed;
            // Subtracts state + seed - (acc + state) * 475 + value from acc; this is where the
            // element enters.
            acc -= state + base - (acc + state) * 475 + value;
            gates[0] = state * mix;
            gates[1] = base ^ state;
            gates[2] = (mix | mix) ^ mix & 0x3c3;
            for (int j = 0; j < 3; j++) {
                state = (gates[j] | mix) ^ mix & 0x178;
            }
            // acc - acc is 0, so this subtracts rotateRight(mix, seed & 0x1f) from state.
            state += acc - acc - Integer.rotateRight(mix, this.seed & 0x1f);
            result[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return result;
    }

    public int[] transformInts4(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a23c9f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int temp = state ^ (state * 706988529 ^ acc * acc);
            for (int round = 0; round < 2; round++) {
                temp = (0x2a23c9f1 | acc) ^ 0x170;
            }
            int[] terms = new int[4];
            int offset = acc - this.seed;
            // shifted adds the element to a fixed constant; it feeds sum and, scaled by 437, the
            // new state.
            int shifted = 706988529 + value;
            int sum = temp + (offset - shifted);
            terms[0] = (sum | sum) ^ sum & 0x328;
            terms[1] = Integer.rotateLeft(706988529, 17);
            int shift = sum & 0x1f;
            // Unsigned shift by sum's low five bits; the same shift is reused below as a signed
            // shift of acc.
            terms[2] = 706988529 >>> shift;
            terms[3] = acc ^ 0x2a23c9f1;
            for (int j = 0; j < 4; j++) {
                // For each term, acc ^= (seed * acc) ^ (terms[j] * acc), four times with wrapping
                // products.
                acc ^= this.seed * acc ^ terms[j] * acc;
            }
            int folded = 706988529 - value + (acc >> shift);
            // Precedence gives folded ^ (shifted * 437 - (706988529 + folded) * 297).
            state = folded ^ shifted * 437 - (706988529 + folded) * 297;
            result[i] = Integer.rotateLeft(706988529, 19) ^ state ^ acc;
        }
        return result;
    }

    public List<Long> expandLongs2(int seedValue) {
        int key = seed ^ seedValue;
        int reversed = Integer.reverse(key);
        int acc = 706989035;
        int mix = reversed ^ 0x2a23cbeb;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 2; round++) {
                if (acc << (mix & 0x1f) < 14) {
                    // When this arm runs at i = 0 the shift is 0, so key becomes 0.
                    key -= key >> (i & 0x1f);
                } else {
                    mix -= (acc << (seed & 0x1f)) - ((key | key) ^ key & 0xbc);
                }
            }
            // mix - (mix + i) is exactly -i under wrapping arithmetic.
            int temp = mix - (mix + i);
            int shift = i & 0x1f;
            mix = temp - (Integer.rotateLeft(acc, shift) + ((temp | i) ^ temp & 0xf9));
            int scaled = key - (acc + acc) * 55;
            // The guarded block runs unless highestOneBit(mix) ^ acc equals the index.
            if ((Integer.highestOneBit(mix) ^ acc) != i) {
                int folded = scaled ^ Integer.rotateRight(mix, scaled & 0x1f);
                mix = folded & 0x222 ^ (seed | folded);
            }
            acc += Integer.rotateLeft(mix, shift);
            // key is rebuilt from acc, mix and the index, so the earlier key matters only through
            // acc and mix.
            key = seed * acc + mix * i;
            // High word from rotateLeft(acc, 16) + mix ^ key, low word from acc as unsigned;
            // entries number seedValue clamped to 0 to 64.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    public long[] prefixSums2(int[] numbers) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706988451;
        int mix = swapped ^ 0x2a23c9a3;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int value = numbers[i];
            // base is fixed for the four rounds below; round is added to it in each comparison.
            int base = mix + (mix ^ acc);
            for (int round = 0; round < 4; round++) {
                if (base + round > state) {
                    acc = Integer.reverseBytes(acc) ^ state;
                } else {
                    acc ^= acc >>> (this.seed & 0x1f);
                }
            }
            // If acc is 0, state becomes 0 here.
            state *= acc;
            mix = base ^ acc - value;
            acc += mix >> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // reverseBytes distributes over XOR and is its own inverse, so these three passes
                // reduce to reverseBytes(state ^ acc).
                state = Integer.reverseBytes(state) ^ acc;
            }
            // result[i] is the sum of the packed terms for elements 0 through i, wrapping on long
            // overflow.
            running += (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    public int mixInt(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key) ^ 0x2a23cb4c;
        // acc = key - value - 2 * bits.
        int acc = key - value - (bits + bits);
        int shift = value & 0x1f;
        int temp = 706988876 + (Integer.rotateLeft(706988876, shift) ^ bits + 706988876);
        for (int i = 0; i < 3; i++) {
            // For sums that do not wrap, temp + i <= i means temp <= 0.
            if (temp + i <= i) {
                acc ^= Integer.rotateLeft(bits, bits & 0x1f) ^ (acc + temp) * 615;
            } else {
                // temp - temp is 0, so this subtracts acc squared from temp.
                temp -= acc * acc + (temp - temp);
            }
        }
        // Parses as (rotateLeft((temp >> shift) ^ temp, 26) - bits) ^ acc; shift comes from the
        // value's low five bits.
        return Integer.rotateLeft(temp >> shift ^ temp, 26) - bits ^ acc;
    }

    public int mixStringInt(String text, int value) {
        int key = value ^ this.seed;
        int reversed = Integer.reverse(key);
        int acc = 706988498;
        int mix = reversed ^ 0x2a23c9d2;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix >>> (acc & 0x1f) <= acc) {
                    mix -= (Integer.reverse(key) ^ key) - (acc << (mix & 0x1f));
                } else {
                    int base = this.seed;
                    key ^= (mix ^ base) + (Integer.reverseBytes(base) ^ mix);
                }
                rounds = next;
            }
            // mix - (mix + c + (key >> (mix & 0x1f))) equals -(c + (key >> (mix & 0x1f))) under
            // wrapping arithmetic.
            int temp = mix - (mix + c + (key >> (mix & 0x1f)));
            int shift = key & 0x1f;
            acc += Integer.rotateRight(temp, shift) - (temp << shift);
            mix = acc - (temp ^ (acc + temp) * 635);
            // Subtracts ((c + mix) * 493) ^ ((mix | key) ^ (mix & 0x22a)), folding the character
            // into key; characters are read front to back.
            key -= (c + mix) * 493 ^ ((mix | key) ^ mix & 0x22a);
        }
        return Integer.rotateLeft(acc, 1) - mix ^ key;
    }

    public int mixPair(int first, int second) {
        int key = second ^ first ^ seed;
        int bits = Integer.bitCount(key) ^ 0x2a23cc7a;
        Integer.reverseBytes(Integer.reverse(706989178) ^ bits);
        int shift = first & 0x1f;
        int temp = Integer.rotateLeft(key, shift) ^ (bits + first) * 149;
        int rounds = 2;
        // Runs twice, with rounds 2 then 1 in the comparison.
        do {
            if (Integer.rotateRight(bits, key & 0x1f) > rounds) {
                temp -= (temp >>> (temp & 0x1f)) + (temp - temp);
            } else {
                bits -= ((seed | temp) ^ temp & 0x3b6) - ((key | temp) ^ key & 0x310);
            }
        } while (--rounds > 0);
        int acc = bits + (Integer.rotateRight(key, bits & 0x1f) - (temp >>> shift));
        // The body runs with next equal to 2, 1 and 0, and the return fires once remaining reaches
        // 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Parses as rotateLeft(rotateRight(acc, temp & 0x1f) ^ (temp + acc), 25) ^ key ^
                // acc, using key as possibly changed below.
                return Integer.rotateLeft(Integer.rotateRight(acc, temp & 0x1f) ^ temp + acc, 25) ^ key ^ acc;
            }
            // first also sets shift and can be added to key here, so the two arguments are not
            // interchangeable.
            if (key + acc == next) {
                key += first;
            } else {
                temp ^= acc - next - (temp >>> (key & 0x1f));
            }
            remaining = next;
        }
    }

    public int findSlot(int[] values, int needle) {
        int key = seed ^ needle;
        int bits = Integer.bitCount(key);
        int acc = 706989070;
        int mix = bits ^ 0x2a23cc0e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int branch = key * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (key + acc) * 331;
                    } else {
                        acc += (value | mix) ^ mix & 0x1c7;
                    }
                } else {
                    // Case 1 folds the element straight into key, so later tests depend on it; the
                    // last matching index, or -1, is returned.
                    key ^= value;
                }
            } else {
                acc ^= mix + value - (acc - value);
            }
            int temp = mix + (Integer.reverse(seed) ^ mix);
            mix = temp - ((temp | acc) ^ temp & 0x391 ^ temp - acc);
            acc ^= (seed | mix) ^ mix & 0x375;
            if ((Integer.rotateLeft(acc, 14) ^ key ^ mix) == needle) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    public Map<String, Integer> countTokens2(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 706988517;
        int mix = reversed ^ 0x2a23c9e5;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int newCount = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix + state can wrap, so either arm can run.
                if (mix + state <= 11) {
                    state = state * acc + ((state | h) ^ state & 0x1d8);
                } else {
                    state += Integer.rotateLeft(mix, next & 0x1f);
                }
                rounds = next;
            }
            // Parses as mix -= state ^ acc ^ (mix + acc).
            mix -= state ^ acc ^ mix + acc;
            int temp = state + ((acc >>> (mix & 0x1f)) - (state - state));
            acc -= temp >>> (temp & 0x1f);
            // Subtracts mix - seed - (mix >>> (acc & 0x1f)) from temp; keys follow the
            // trimmed-token-plus-hex-tag scheme of countTokens, counted in first-appearance order.
            state = temp - (mix - this.seed - (mix >>> (acc & 0x1f)));
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer old = counts.get(key);
            if (old != null) {
                newCount = 1 + old.intValue();
            }
            counts.put(key, newCount);
        }
        return counts;
    }

    public int hashString(String text, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 706988758;
        int mix = reversed ^ 0x2a23cad6;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int round = 0; round < 3; round++) {
                // The product wraps, so either arm may run in each of the three rounds; characters
                // are read back to front.
                if ((acc + key) * 493 < key) {
                    acc -= (acc + acc) * 219;
                } else {
                    // round is 0 to 2, so key >>> round shifts by at most 2.
                    key += (key >>> (round & 0x1f)) - ((acc | mix) ^ acc & 0x3d3);
                }
            }
            int branch = mix + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= key;
                } else {
                    // The only arm where the character enters: (mix & 0x10a) ^ (c | mix) ^ (key <<
                    // (seed & 0x1f)).
                    mix = mix & 0x10a ^ (c | mix) ^ key << (seed & 0x1f);
                }
            } else {
                mix += mix + acc;
            }
            int temp = acc ^ key * acc;
            acc = temp - (temp ^ mix) ^ (Integer.highestOneBit(key) ^ mix);
        }
        return Integer.rotateLeft(acc, 23) ^ key ^ mix;
    }

    public long mixPairGcd(int first, int second) {
        int[] terms = new int[2];
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x2a23c9b9;
        int base = 706988473 - (((key | 0x2a23c9b9) ^ key & 0x236) + 706988473 * first);
        int acc = base - (seed + base);
        terms[0] = (acc | key) ^ acc & 0x185;
        terms[1] = swapped - swapped;
        int i = 0;
        int rounds;
        // Adds both terms to acc in two passes; rounds is set to 2 on every pass and keeps that
        // value for the do-while below.
        while (true) {
            rounds = 2;
            if (i >= 2) {
                break;
            }
            acc += (terms[i] | key) ^ key & 0x36;
            i++;
        }
        int mix = key - ((key | swapped) ^ key & 0x1ad);
        int temp = swapped ^ mix - seed;
        // Runs twice, adding mix + 2 and then mix + 1 when the second arm is taken.
        do {
            acc -= Integer.rotateRight(temp, acc & 0x1f) == acc ? seed ^ mix ^ (temp + temp) * 147 : mix + rounds;
        } while (--rounds > 0);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of mix plus 1 makes left at least 1; right is built the same way.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Each pass moves (left, right) to (right, left % right); e.g. 12 and 18 go to (18,
            // 12), (12, 6), (6, 0), and the return fires with previous = 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (mix ^ (rotateLeft(acc, 20) - temp)); the int widens with
                // sign extension, so a negative value sets all high 32 bits.
                return previous ^ (mix ^ Integer.rotateLeft(acc, 20) - temp);
            }
            right = previous % left;
        }
    }

    public int mixThrough(int value) {
        // The value is passed through mix on a new mix7 instance before being mixed with seed.
        int mixed = new mix7().mix(value);
        int key = seed ^ mixed;
        int bits = Integer.bitCount(key);
        int acc = 706988566;
        int mix = (bits ^ 0x2a23ca16) + (706988566 - mixed);
        int temp;
        // key * key wraps; the first arm runs whenever the square is not exactly 17.
        if (key * key != 17) {
            temp = key + mixed;
            acc = 706988566 * temp;
        } else {
            temp = mix ^ key - mix + (706988566 + key) * 699;
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int folded = acc ^ (Integer.reverse(acc) ^ temp);
            // Four rounds of acc = folded + (folded << (seed & 0x1f)).
            acc = folded + (folded << (seed & 0x1f));
            rounds = next;
        }
        // acc - acc is 0 and ^ binds last, so out equals seed + key + key * mixed.
        int out = acc - acc ^ seed + key + key * mixed;
        int tail = ((out | mixed) ^ out & 0x94) + ((Integer.reverseBytes(mixed) ^ out) - (seed + out));
        // temp carries the arm chosen above into the result.
        return Integer.rotateLeft(out, 3) ^ tail ^ temp;
    }

    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 706988738;
        int mix = bits ^ 0x2a23cac2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // Reads through rows[r], the same array as row; rows may differ in length and
                    // null rows are skipped.
                    int value = rows[r][c];
                    state -= (Integer.highestOneBit(acc) ^ acc) - (Integer.lowestOneBit(mix) ^ mix);
                    int temp = acc - (state + mix ^ (mix + mix) * 733);
                    int next = mix - (state ^ mix);
                    // temp * value wraps; a value of 0 makes the product 0, so it takes the first
                    // arm whenever state <= 0.
                    if (temp * value >= state) {
                        next = state + value ^ state << (value & 0x1f);
                    } else {
                        state += (Integer.highestOneBit(value) ^ state) - (temp + next);
                    }
                    acc = temp ^ state + temp + Integer.rotateRight(state, state & 0x1f);
                    mix = next - Integer.rotateRight(state, acc & 0x1f);
                }
            }
        }
        // High word from rotateLeft(acc, 3) + mix ^ state, low word from acc as unsigned; at most
        // 16 rows of 16 cells are folded.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int combinePair(int first, int second) {
        int key = first ^ second ^ seed;
        // The two XORs with 0x2a23ccb9 cancel, leaving bitCount(key) ^ reverseBytes(seed).
        int mix = Integer.bitCount(key) ^ 0x2a23ccb9 ^ (0x2a23ccb9 ^ Integer.reverseBytes(seed));
        int acc = (mix | mix) ^ mix & 0x17c;
        for (int i = 0; i < 2; i++) {
            // The product wraps; i is 0 and then 1.
            if ((key + mix) * 221 >= i) {
                acc -= acc * key + (key + key);
            } else {
                mix = (acc | acc) ^ acc & 0x381;
            }
        }
        // Parses as key ^ (rotateLeft(key ^ mix, 19) - mix); first and second enter only through
        // first ^ second, so swapping them gives the same result.
        return key ^ Integer.rotateLeft(key ^ mix, 19) - mix;
    }

    public int locateIndex(int[] values, int needle) {
        int key = seed ^ needle;
        int swapped = Integer.reverseBytes(key);
        int acc = 706988693;
        int mix = swapped ^ 0x2a23ca95;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int temp = acc ^ acc * acc - ((mix | key) ^ mix & 0x22b);
            acc = temp - ((key >>> (temp & 0x1f)) + (temp ^ temp));
            if (acc * key < key) {
                acc = Integer.rotateLeft(mix, key & 0x1f) - (acc + mix);
            } else {
                mix += Integer.reverseBytes(mix) ^ mix ^ ((key | acc) ^ key & 0x86);
            }
            int branch = (key ^ acc) & 3;
            int part;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    part = Integer.rotateRight(mix, acc & 0x1f) - ((acc | value) ^ acc & 0x193);
                    mix = part ^ mix;
                }
            } else {
                // Case 0 sets mix to (key | value) ^ (key & 0x248).
                mix = key | value;
                part = key & 0x248;
                mix = part ^ mix;
            }
            // key is rebuilt from mix, the element's reversed bytes and acc, so each element
            // changes the needle-derived key for all later tests; the last matching index, or -1,
            // is returned.
            key = (mix >>> (mix & 0x1f) ^ (Integer.reverseBytes(value) ^ acc)) - (acc - seed);
            if ((Integer.rotateLeft(acc, 17) ^ key ^ mix) == needle) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }
}
