/*
 * Offers a family of deterministic mixing routines keyed by the public seed field. Each method
 * sets up local acc, key and state values from the seed and fixed constants, then walks a capped
 * prefix of its input, updating those locals for each element. Each output comes from a final mix
 * of the locals. The caps are 32 array elements, bytes or tokens, 64 characters or sequence
 * entries, and 16 by 16 grid cells; the map methods walk every entry. The seed field is the only
 * shared state: methods read it and none assigns it, so calls can run in any order. Apart from
 * mixWithHasher, which also depends on Hasher4, a result depends only on the arguments (for maps,
 * also their iteration order) and the seed.
 */
package app.hash147;

import app.hash100.Hasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scramblers that mix their inputs with a fixed seed.
 */
public final class Scrambler2 {
    /**
     * Read throughout every call, often several times, so assigning a new value changes every
     * output; no method here writes it.
     */
    public int seed = 649930;
    /**
     * Set once by the constructor; the int parameters named salt further down are separate and
     * hide this field inside those methods.
     */
    public final long salt;

    public Scrambler2() {
        salt = 353616594L;
    }

    /**
     * Mixes one int with the seed through a four-round loop and a three-term reduction; equal
     * value and seed always give the same result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 353616647;
        int key = bitCount ^ 0x1513c307;
        // The do-while tests --rounds > 0 after each pass, so the body runs exactly four times;
        // key stays fixed inside it while mixed and acc change.
        int rounds = 4;
        do {
            mixed ^= (key + value) * 389;
            int doubled = key + key;
            acc = Integer.rotateRight(key, acc & 0x1f) + doubled;
        } while (--rounds > 0);
        // The three terms are built from the loop's results and subtracted in index order below,
        // so reordering them changes the result.
        int[] terms = new int[3];
        int diff = mixed - acc * value;
        int folded = acc ^ (diff ^ acc);
        int result = diff + (diff + diff) * 107;
        terms[0] = result + key;
        int sum = value + folded;
        terms[1] = sum;
        terms[2] = sum * 189;
        // Each pass rotates result by its own low five bits, so the rotation amount depends on the
        // value left by the previous pass.
        for (int round = 0; round < 3; round++) {
            result -= (terms[round] ^ folded) - Integer.rotateLeft(result, result & 0x1f);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(...) - key) ^ result; the
        // inner rotation amount comes from the seed's low five bits.
        return Integer.rotateLeft(folded + Integer.rotateLeft(result, seed & 0x1f), 6) - key ^ result;
    }

    /**
     * Returns a new array of at most 32 bytes, each being the input byte at the same index XORed
     * with a byte derived from seed, salt and the index.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Here salt is the int parameter, not the long field of the same name.
        int mixed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 353617297;
        int key = reverseBytes ^ 0x1513c591;
        int index = 0;
        int length;
        // A null array gives an empty result; a longer array is cut to its first 32 bytes, so out
        // never exceeds 32.
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte current = data[index];
            acc -= mixed - this.seed + (acc - acc);
            int outer = 4;
            int inner = 4;
            // This loop runs the inner step exactly four times: inner goes 4, 3, 2, 1, and the
            // loop breaks once it reaches 0.
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                // In this XOR chain & binds tighter than ^, so key & 0x22 is taken first and then
                // XORed with the other terms.
                int step = acc - ((key | acc) ^ key & 0x22 ^ (Integer.bitCount(acc) ^ key));
                acc = step - ((key + step) * 501 - ((mixed | step) ^ mixed & 0x2c8));
                inner = next;
            }
            do {
                // The shift distance is mixed & 0x1f, so it is always 0..31 before the comparison
                // with 6.
                if (acc << (mixed & 0x1f) != 6) {
                    mixed -= acc + key - (key ^ key);
                } else {
                    acc = acc + acc + (key - key);
                }
            } while (--outer > 0);
            int state = this.seed;
            mixed += key * state - (mixed << (state & 0x1f));
            key ^= (state | acc) ^ acc & 0x78;
            // The cast keeps only the low eight bits. The input byte enters only here, so the
            // keystream is the same whatever the data. Scrambling the output again with the same
            // seed and salt therefore returns the input's first 32 bytes; for example, {1, 2}
            // scrambled twice gives {1, 2}.
            out[index] = (byte) (Integer.rotateLeft(acc, 17) ^ mixed ^ key ^ current);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys formed by the trimmed token plus a hex suffix 0..1f taken
     * from a running mix; a null token counts as empty text with hash 0.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353617449;
        int key = bitCount ^ 0x1513c629;
        // A null array gives an empty map; only the first 32 tokens are read.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        // Insertion order is kept, so the result lists keys in the order of their first
        // appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // The shift is 0..31 and is reused below for the left shift and the rotations.
            int shift = hash & 0x1f;
            // Inside the parentheses << and + bind tighter than ^, giving (acc << shift) ^ (key +
            // acc).
            int mixed = key - (acc << shift ^ key + acc);
            int folded = acc ^ (state ^ mixed);
            int base = this.seed;
            state += (mixed | base) ^ mixed & 0xd0;
            // The low two bits pick one of four ways to perturb folded or mixed for this token.
            int branch = ((folded | folded) ^ folded & 0x221) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        folded -= mixed - hash ^ base + state;
                    } else {
                        folded += (folded >> (base & 0x1f)) + Integer.rotateLeft(mixed, shift);
                    }
                } else {
                    mixed += folded >>> shift ^ (state ^ state);
                }
            } else {
                mixed = mixed - folded ^ Integer.rotateLeft(folded, shift);
            }
            int next;
            // Either way next is derived from folded and mixed, but only the first path also
            // rotates state; the test's outcome depends on overflow of the product.
            if (this.seed * mixed >= mixed) {
                next = folded - ((state ^ state) - ((mixed | folded) ^ folded & 0x2a2));
                state ^= Integer.rotateRight(state, next & 0x1f);
            } else {
                next = folded - (mixed ^ Integer.reverse(mixed));
            }
            key = Integer.rotateLeft(next, this.seed & 0x1f);
            // acc and key carry this token's hash into the next iteration, so a suffix can depend
            // on earlier tokens, and the same text can be counted under different keys at
            // different positions.
            acc = next - (state - hash + (next - key));
            String raw = tokens[index];
            // The suffix is toHexString of a value 0..31, so it has one or two digits; for example
            // " ab " with value 26 gives key "ab1a". Because the suffix length varies, different
            // token and suffix pairs can form the same key, and their counts then merge.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + key ^ state) & 0x1f);
            // A key seen before gets its stored count plus one; a new key starts at 1.
            Integer previous = counts.get(entryKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Same counting contract as countHashedTokens, including the 32-token cap, trimming and null
     * handling, but with a different running mix and a rotation of 11 in the suffix.
     */
    public Map<String, Integer> countHashedTokensAlt(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617032;
        int key = reverseBytes ^ 0x1513c488;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // The term (state + hash) * 65 is where the token's hash enters key; the other terms
            // carry key, acc, state and the seed from earlier tokens.
            key = key ^ ((key | key) ^ key & 0x3da) - (this.seed + acc) ^ (state + hash) * 65;
            // The rotation amount is state's low five bits and branch is 0..3; branch 0 leaves key
            // and acc as they are for this token.
            int branch = Integer.rotateRight(key, state & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = branch != 3 ? Integer.lowestOneBit(hash) ^ acc ^ key : key ^ hash;
                    } else {
                        acc += acc - hash ^ hash * acc;
                    }
                } else {
                    int base = this.seed;
                    key = state * base + state * base;
                }
            }
            // state is rebuilt from key alone, so the earlier state survives only through key.
            state = Integer.rotateRight(key, this.seed & 0x1f);
            String raw = tokens[index];
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Builds a list of min(64, max(0, len)) packed longs. len also seeds the starting mix, so
     * lists built for different len can differ from the first entry on.
     */
    public List<Long> longSequence(int len) {
        int mixed = seed ^ len;
        int reverse = Integer.reverse(mixed);
        int acc = 353617513;
        int key = reverse ^ 0x1513c669;
        List<Long> out = new ArrayList<>();
        // A negative len gives an empty list; len above 64 is capped, so len 100 yields 64
        // entries.
        int limit = Math.min(64, Math.max(0, len));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0, so each entry also depends on its
            // distance from the end of the list.
            int remaining = limit - 1 - index;
            int step = mixed + (acc ^ key);
            int rounds = 3;
            // Runs exactly three times; each round picks its update by testing seed * step, whose
            // sign can change on overflow.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed * step >= 27) {
                    acc += key * key;
                } else {
                    acc = Integer.bitCount(acc) ^ step;
                }
                rounds = next;
            }
            mixed = step - key * remaining + (seed ^ acc);
            // XOR with highestOneBit clears key's top set bit; the low two bits of what remains
            // pick one of four updates.
            int branch = 3 & (Integer.highestOneBit(key) ^ key);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += mixed;
                    } else {
                        key -= Integer.reverseBytes(mixed) ^ key;
                    }
                } else {
                    acc += remaining ^ acc;
                }
            } else {
                mixed = (mixed + key) * 965 ^ acc >>> (mixed & 0x1f);
            }
            // In this expression the cast and << bind tighter than ^, and & binds tighter than ^.
            // So the high 32 bits hold rotateLeft(acc, 27) ^ mixed ^ key, and the low 32 bits hold
            // acc read as unsigned. For example, acc = -1 contributes 0xffffffffL, not a
            // sign-extended -1.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each new key is prefix + old key + a
     * hex tag, and each value is the old value's string form; the input map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617099;
        int key = reverseBytes ^ 0x1513c4cb;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map at once, before the prefix is looked at.
        if (input == null) {
            return result;
        }
        // A null prefix is treated as no prefix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // that four-letter key would be.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state += Integer.reverse(acc) ^ state;
            int mixed = key + (((key | state) ^ key & 0x95) - (key + key));
            // + binds tighter than &, so branch is (mixed + hashCode) & 3.
            int branch = mixed + hashCode & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= acc + hashCode ^ (state ^ hashCode);
                    } else if (branch != 3) {
                        acc -= Integer.rotateLeft(state, state & 0x1f) - acc * mixed;
                    } else {
                        delta = (Integer.reverse(hashCode) ^ acc) - (this.seed + acc) * 65;
                        state += delta;
                    }
                } else {
                    delta = (this.seed + mixed) * 15 ^ acc >>> (mixed & 0x1f);
                    state += delta;
                }
            } else {
                mixed -= state << (this.seed & 0x1f);
            }
            Integer.highestOneBit(hashCode);
            // Three fixed rounds fold acc and state into mixed before key is refreshed for the
            // next entry.
            for (int round = 0; round < 3; round++) {
                mixed -= acc + mixed + (state + state);
            }
            key = mixed - (mixed - this.seed);
            // The tag is the full hex of a 32-bit value, 1 to 8 digits. If two entries produce the
            // same new key, put keeps the later value at the first key's position in the map.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 25) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads up to 64 characters, read from the end toward the start, over 12 buckets, adding a
     * weight of 1 to 4 per character.
     */
    public int[] charBuckets12(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353616851;
        int key = reverse ^ 0x1513c3d3;
        // A null string counts as empty and yields twelve zero buckets.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            // Reads from the last of the first 64 characters back to index 0; for "abc" the order
            // is c, b, a.
            char ch = input.charAt(limit - 1 - index);
            int mixed = acc ^ ((acc | ch) ^ acc & 0x3b);
            int step;
            // The test compares the mixed value with the running state as signed ints; only the
            // first path reassigns state before the common update below.
            if (((mixed | key) ^ mixed & 0x133) > state) {
                step = state * mixed;
                state = step - this.seed + Integer.rotateRight(mixed, step & 0x1f);
            } else {
                step = key - (mixed - mixed ^ (this.seed + state) * 841);
            }
            int base = this.seed;
            acc = (mixed + base) * 559;
            int sum = state - base + (base + step);
            int folded = Integer.reverseBytes(acc) ^ sum;
            state = sum ^ Integer.lowestOneBit(step) ^ folded;
            key = step ^ Integer.rotateRight(step, ch & 0x1f) + (step + ch);
            int current = this.seed;
            // branch is 0..3, and branches 2 and 3 share the same update of acc.
            int branch = ((key | current) ^ key & 0x70) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc & 0x1a7 ^ (acc | acc)) - (Integer.bitCount(current) ^ state);
                } else {
                    acc = ((ch | state) ^ state & 0x21f) + (acc >>> (key & 0x1f));
                }
            } else {
                state += Integer.rotateLeft(state, key & 0x1f);
            }
            // Clearing the sign bit before % 12 keeps the index in 0..11, and (key & 3) + 1 adds 1
            // to 4. The bucket total therefore lies between the number of characters read and four
            // times that number.
            buckets[((Integer.rotateLeft(acc, 2) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same list contract as longSequence: min(64, max(0, len)) entries, each with acc in its low
     * 32 bits.
     */
    public List<Long> mixLongs(int len) {
        int mixed = seed ^ len;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 353616928;
        int key = reverseBytes ^ 0x1513c420;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int index = 0; index < limit; index++) {
            // remaining runs from limit - 1 down to 0 and also sets, through shift, how far step
            // is shifted for this entry.
            int remaining = limit - 1 - index;
            int step = key ^ (acc + remaining) * 631;
            int folded = mixed ^ acc - seed;
            // Masking keeps the shift in 0..31; a remaining of 33 would give 1.
            int shift = remaining & 0x1f;
            mixed = folded - (step << shift);
            // Three rounds; round doubles as the rotation of step, so it is rotated by 0, 1 and
            // then 2 bits.
            for (int round = 0; round < 3; round++) {
                acc ^= (acc | mixed) ^ acc & 0x2e6;
                mixed ^= Integer.rotateRight(step, round & 0x1f);
            }
            key = step + ((seed | step) ^ step & 0x38e);
            // Only when this equality holds does key feed back into mixed and acc for this entry.
            if (key >>> shift == acc) {
                mixed ^= key >> shift;
                acc ^= Integer.rotateLeft(key, mixed & 0x1f);
            } else {
                key -= key ^ key;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Places up to 32 ints into six groups keyed 0..5 by a running mix. Each group stores value ^
     * key for its elements, not the elements themselves, in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353616860;
        int key = reverseBytes ^ 0x1513c3dc;
        // A null array gives an empty map.
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap keeps group keys ascending, and only buckets that received an element appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            // Four rounds re-mix state from acc, with each rotation amount taken from state's own
            // low five bits.
            for (int round = 0; round < 4; round++) {
                state = Integer.rotateRight(acc, state & 0x1f) + (acc + state) * 63;
            }
            int base = this.seed;
            acc -= state << (base & 0x1f) ^ state >>> (base & 0x1f);
            int mixed = state + (key + state) * 845;
            int step = key + (mixed - mixed + (acc + acc) * 469);
            // * binds tighter than &, so branch is (acc * base) & 3.
            int branch = acc * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step += Integer.rotateRight(step, base & 0x1f);
                } else {
                    mixed = (mixed + base) * 741 + (step << (mixed & 0x1f));
                }
            } else {
                step ^= Integer.rotateLeft(mixed, acc & 0x1f);
            }
            key = step + (((this.seed | acc) ^ acc & 0x121) - ((mixed | value) ^ mixed & 0xce));
            state = mixed - (mixed * key + acc * acc);
            // Clearing the sign bit before % 6 gives 0..5; for example a masked value of 20 lands
            // in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7fffffff) % 6;
            // Each list is created the first time its bucket is hit.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is the input value XORed with the key just computed for it.
            group.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Mixes rounds with the seed in straight-line code and one of four branches chosen from
     * result; rounds is only a mixing input, not a loop count.
     */
    public int mixRounds(int rounds) {
        int mixed = this.seed ^ rounds;
        int key = Integer.reverse(mixed) ^ 0x1513c603;
        int state = this.seed;
        // * and - bind tighter than ^, so the constant is XORed with (353617411 * rounds - (...));
        // the product wraps on overflow.
        int acc = 0x1513c603 ^ 353617411 * rounds - ((mixed ^ ((0x1513c603 | state) ^ 0x201) | key) ^ key & 0x3ca);
        int step = (acc + state) * 401;
        int result = step + (step + rounds) * 225;
        int product = key * result;
        int folded = product - (product << (result & 0x1f) ^ ((acc | state) ^ acc & 0x13f));
        // >>> binds tighter than &, so branch is (result >>> (folded & 0x1f)) & 3, one of 0..3.
        int branch = result >>> (folded & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        result = ((acc | state) ^ acc & 0x119) + (state + folded) * 967;
                    } else {
                        delta = folded - acc - (result - result);
                        acc += delta;
                    }
                } else {
                    delta = (rounds | folded) ^ folded & 0x15a;
                    acc += delta;
                }
            } else {
                folded ^= (Integer.lowestOneBit(acc) ^ result) - result * folded;
            }
        } else {
            result = result * acc - ((result | acc) ^ acc & 0x3e0);
        }
        // Evaluation runs left to right through the subtractions before the XORs, because - binds
        // tighter than ^.
        return result - acc - (Integer.highestOneBit(this.seed) ^ result) ^ folded ^ (Integer.rotateLeft(acc, 26) ^ result);
    }

    /**
     * Maps v to an int through fixed rounds; v enters both at the start through mixed and again in
     * the final subtraction.
     */
    public int finishMix(int v) {
        int mixed = seed ^ v;
        int key = Integer.reverseBytes(mixed) ^ 0x1513c3d3;
        int acc = 353616851 - ((Integer.highestOneBit(353616851) ^ 0x1513c3d3) + mixed * 353616851);
        int step = key ^ (key ^ acc) + (seed + acc) * 717;
        int sum = mixed + (Integer.bitCount(v) ^ acc);
        int folded = step ^ seed + acc + (Integer.reverseBytes(sum) ^ sum);
        int rounds = 4;
        // sum - sum is zero, so each round takes the first path whenever acc is non-negative. That
        // path leaves acc alone, so a non-negative acc sends all four rounds there.
        do {
            if (sum - sum <= acc) {
                sum -= sum + folded;
            } else {
                acc -= Integer.rotateRight(acc, folded & 0x1f);
            }
        } while (--rounds > 0);
        // Each round adds sum shifted left by k = seed & 0x1f, which multiplies sum by 1 + 2^k
        // modulo 2^32; with k = 0 each round doubles sum.
        for (int round = 0; round < 4; round++) {
            sum += sum << (seed & 0x1f);
        }
        int result = sum - (v + folded - (Integer.highestOneBit(acc) ^ acc));
        return Integer.rotateLeft(acc, 15) ^ result ^ folded;
    }

    /**
     * Maps up to 32 ints position by position. acc, key and state carry over, so an output can
     * depend on the seed, its own input and all earlier inputs.
     */
    public int[] mapIntArray(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353616905;
        int key = reverseBytes ^ 0x1513c409;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // terms is rebuilt per element, and the two rounds fold its entries into key in index
            // order.
            int[] terms = {(key | key) ^ key & 0x281, state - this.seed};
            for (int round = 0; round < 2; round++) {
                key = key + terms[round] ^ (acc + acc) * 985;
            }
            int mixed = state ^ (state - acc ^ state >>> (acc & 0x1f));
            // Read as acc -= (value + acc) ^ ((mixed | value) ^ (mixed & 0x14)); this is where
            // value enters the carried state.
            acc -= value + acc ^ ((mixed | value) ^ mixed & 0x14);
            state = mixed + (this.seed + key) * 415;
            // The output combines a rotation of acc with state and key; the array length equals
            // the capped input length.
            out[index] = Integer.rotateLeft(acc, 28) ^ state ^ key;
        }
        return out;
    }

    /**
     * Counts up to 32 items with the same key scheme as countHashedTokens: trimmed text plus a hex
     * suffix 0..1f, with null items as empty text. The running mix is its own.
     */
    public Map<String, Integer> countWithSuffix(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617106;
        int key = reverseBytes ^ 0x1513c4d2;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Rotating key by the hash's low five bits lets the item change state before mixed,
            // step and key are derived.
            state ^= Integer.rotateLeft(key, hash & 0x1f);
            int mixed = state - hash - key * acc;
            int step = acc + Integer.rotateRight(mixed, state & 0x1f);
            // Read as (state + state + hash * step) ^ (mixed + (mixed + step)), since + and * bind
            // tighter than ^.
            key = state + state + hash * step ^ mixed + (mixed + step);
            acc = (state + step) * 639 - (step + key);
            String raw = items[index];
            // The suffix mask keeps the value in 0..31, so it prints as one or two hex digits.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(entryKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into consecutive non-empty pieces at points
     * chosen by a running mix; joining the pieces in order gives that reversed text.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617095;
        int key = reverse ^ 0x1513c4c7;
        // A null text reads no characters, leaves the builder empty and gives an empty array.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // For "abcd" the characters arrive as d, c, b, a, so the pieces hold reversed runs
            // such as "dc" and "ba".
            char ch = text.charAt(limit - 1 - index);
            key = key - (key + state) - ((acc ^ state) - (state ^ ch));
            int shift = key & 0x1f;
            state = Integer.rotateRight(acc, shift);
            int folded = acc ^ state;
            // The low two bits of acc ^ state pick one of the updates for this character.
            int branch = folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateRight(acc, shift) ^ ((key | state) ^ key & 0x96);
                        } else {
                            state += Integer.rotateRight(acc, ch & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
                        }
                    } else {
                        key += folded + (state >>> (state & 0x1f));
                    }
                } else {
                    acc = (state + state) * 181;
                }
            } else {
                key += (state + key) * 19 ^ key - this.seed;
            }
            // The outcome depends on overflow of (state + state) * 981, not just on the sign of
            // state.
            if ((state + state) * 981 > state) {
                acc = state ^ ch;
            } else {
                state = key * 191 + Integer.rotateRight(key, this.seed & 0x1f);
            }
            acc -= key << (ch & 0x1f) ^ (state + acc) * 261;
            // The character is appended before the cut test, so a cut closes a piece that ends
            // with this character.
            builder.append(ch);
            // A cut happens when the two low bits of the final mix are both zero.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ key) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail after the last cut; the length check means no empty piece is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 64 characters, in reading order, over five buckets, adding 1 to 4 per
     * character.
     */
    public int[] charBuckets5(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1513c400;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Read as (acc & 0x19b) ^ (acc | state) ^ (353616896 - (seed ^ 0x1513c400)), since &
            // and - bind tighter than ^.
            int mixed = acc & 0x19b ^ (acc | state) ^ 353616896 - (this.seed ^ 0x1513c400);
            Integer.bitCount(state);
            // Three rounds multiply mixed by a constant and XOR in that constant rotated by
            // mixed's low five bits.
            for (int round = 0; round < 3; round++) {
                mixed = mixed * 353616896 ^ Integer.rotateLeft(353616896, mixed & 0x1f);
            }
            state -= (353616896 + state) * 349;
            int rounds = 2;
            // Runs exactly twice; each pass adds a rotation set by the character's low five bits
            // to mixed, then folds mixed into state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed += Integer.rotateRight(353616896, ch & 0x1f) ^ 0x1513c400;
                state -= (mixed ^ 0x1513c400) + mixed * 353616896;
                rounds = next;
            }
            acc = mixed - (353616896 - this.seed ^ mixed - 353616896);
            // The mask and % 5 give an index 0..4, and (acc & 3) + 1 gives a weight of 1 to 4; for
            // example a masked value of 12 with acc's low bits 10 adds 3 to bucket 2.
            buckets[((Integer.rotateLeft(353616896, 10) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed addends, one per input
     * element, for up to 32 elements.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1513c3a0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            // noise is rebuilt per element and supplies, in index order, the rotation amounts of
            // the four rounds below.
            int[] noise = new int[4];
            // The input value reaches the result only through noise[0], as the first round's
            // rotation amount, so only the low five bits of value ^ state matter.
            int base = input[index];
            state = Integer.rotateRight(acc, state & 0x1f) ^ (this.seed ^ 0x1513c3a0);
            acc ^= state - state - (acc - acc);
            noise[0] = base ^ state;
            noise[1] = acc ^ acc;
            noise[2] = Integer.rotateRight(state, 0);
            noise[3] = acc - this.seed;
            for (int round = 0; round < 4; round++) {
                state -= (Integer.lowestOneBit(this.seed) ^ acc) + Integer.rotateLeft(state, noise[round] & 0x1f);
            }
            // Each addend holds the mixed int in its high 32 bits and a fixed constant in its low
            // 32 bits. The long sum wraps on overflow, and carries from the low halves spill into
            // the high half.
            total += (long) (Integer.rotateLeft(353616800, 20) + acc ^ state) << 32 ^ 353616800 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 ints through a running mix, then sorts the mapped values, ascending unless
     * descending is set. The result holds mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617125;
        int key = reverseBytes ^ 0x1513c4e5;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int rounds = 4;
            // Four rounds; highestOneBit(rounds) is 4, 2, 2 and then 1 across them.
            do {
                if ((Integer.highestOneBit(rounds) ^ key) <= acc) {
                    key += (key | value) ^ key & 0xa3 ^ acc * key;
                } else {
                    state = ((state | acc) ^ state & 0x24b) - Integer.rotateLeft(state, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            // The arithmetic shift by seed & 0x1f keeps key's sign in state.
            state = key >> (this.seed & 0x1f);
            acc ^= state ^ acc;
            out[index] = Integer.rotateLeft(acc, 29) + key ^ state;
        }
        // Selection sort over at most 32 entries: pass i finds the smallest remaining value (the
        // largest if descending) and swaps it into place i. When best stays i, the swap leaves the
        // array unchanged.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Strict comparison keeps the first of equal values as best; for plain ints the
                // order among equal values cannot be observed.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int; left is also used alone for rotations and
     * masks, so swapping the arguments can change the result.
     */
    public int combineHash(int left, int right) {
        int mixed = right ^ left ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1513c311;
        int step = mixed + ((mixed + key) * 547 - (353616657 - key));
        // The rotation amount is left's low five bits.
        int acc = 353616657 + (Integer.rotateLeft(step, left & 0x1f) ^ Integer.rotateRight(353616657, 17));
        for (int round = 0; round < 2; round++) {
            step ^= (key + key) * 951 - ((acc | step) ^ acc & 0x3c4);
        }
        int result = step + ((step << (seed & 0x1f)) + (Integer.reverseBytes(key) ^ key));
        // (result ^ result) is zero, so this first path runs whenever key is non-zero.
        if ((result ^ result) != key) {
            int delta = key - (((acc | left) ^ acc & 0x211) + result * key);
            key = delta + (Integer.lowestOneBit(left) ^ result ^ (acc ^ delta));
        } else {
            result ^= acc * left;
        }
        int folded = key ^ ((result | result) ^ result & 0x1f7);
        // Read as (rotateLeft(key + result, 1) - folded) ^ result.
        return Integer.rotateLeft(key + result, 1) - folded ^ result;
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * tag, and each value is converted with String.valueOf and gets no prefix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617118;
        int key = reverseBytes ^ 0x1513c4de;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // salts is rebuilt per entry, and its two values feed the two rounds below in order.
            int[] salts = new int[2];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            // The key's hashCode enters the mix only here, through its low five bits, as a
            // rotation amount; the key text itself still appears in full in the new key.
            int mixed = state + (key - key - Integer.rotateRight(acc, name.hashCode() & 0x1f));
            acc = this.seed * key;
            int shift = acc & 0x1f;
            int step = key + (Integer.rotateLeft(key, shift) ^ Integer.rotateLeft(acc, mixed & 0x1f));
            state = mixed ^ Integer.rotateRight(step, shift);
            key = step - (state >> (this.seed & 0x1f) ^ (Integer.reverseBytes(state) ^ step));
            salts[0] = Integer.lowestOneBit(state) ^ state;
            salts[1] = acc + acc;
            for (int round = 0; round < 2; round++) {
                state = state & 0xd7 ^ (salts[round] | state);
            }
            // Two entries with the same new key keep the later value at the earlier position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 12) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one character from space (32) to underscore (95), so
     * the output length is min(length, 64).
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int acc = 0x1513c334 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int shift = ch & 0x1f;
            // Both shifts use the character's low five bits: state shifted left, minus state
            // shifted right arithmetically.
            int spread = (state << shift) - (state >> shift);
            int stateShift = state & 0x1f;
            int mixed = spread + ((state >>> stateShift) - (ch ^ spread));
            // branch is ((mixed | mixed) ^ (mixed & 0x39a)) & 3, because & binds tighter than ^.
            int branch = ((mixed | mixed) ^ mixed & 0x39a) & 3;
            int delta;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed -= (state | mixed) ^ state & 0x179;
                        } else {
                            delta = Integer.highestOneBit(mixed) ^ mixed;
                            state += delta;
                        }
                    } else {
                        step = Integer.rotateRight(acc, shift) ^ state - mixed;
                        mixed += step;
                    }
                } else {
                    step = Integer.rotateRight(mixed, mixed & 0x1f);
                    mixed += step;
                }
            } else {
                delta = (acc >> stateShift) - ((state | state) ^ state & 0x151);
                state += delta;
            }
            acc += Integer.rotateLeft(acc, state & 0x1f) - (Integer.highestOneBit(this.seed) ^ state);
            // The value & 0x3f is 0..63 and adding 32 gives 32..95; for example a masked 33
            // becomes 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(mixed, 13) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters, read last to first, together with salt and the seed into one
     * int. A null text hashes like an empty one, giving a value that depends only on salt and
     * seed.
     */
    public int hashText(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 353617171;
        int key = reverse ^ 0x1513c513;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rounds = 2;
            // Two rounds per character square and add acc and mixed before the character is used.
            do {
                mixed += (Integer.lowestOneBit(this.seed) ^ key) + (Integer.reverse(acc) ^ mixed);
                acc = acc * acc + mixed * mixed;
            } while (--rounds > 0);
            int state = this.seed;
            int step = (key ^ state) + acc * state;
            acc = step ^ key ^ ((state | key) ^ key & 0x267);
            // The character enters only as a shift amount, its low five bits, so 'A' (65) and 'a'
            // (97) both give 1. Texts differing only in such characters therefore hash the same.
            mixed = (step - (acc << (ch & 0x1f)) + acc) * 75 - (key + key) * 625;
        }
        return Integer.rotateLeft(acc, 14) - key ^ mixed;
    }

    /**
     * Maps up to 32 ints position by position, with key, acc and state carried from one element to
     * the next.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617194;
        int key = reverseBytes ^ 0x1513c52a;
        int index = 0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (; index < length; index++) {
            int value = input[index];
            // rounds starts at 1, so the loop body runs exactly once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The arithmetic shift keeps state's sign, so a negative state always passes this
                // test.
                if (state >> (this.seed & 0x1f) < 21) {
                    key -= (key ^ acc) - (acc - acc);
                } else {
                    key ^= state;
                }
                rounds = next;
            }
            key -= (key ^ value) + (key ^ acc);
            state ^= key << (this.seed & 0x1f);
            int step = acc - (acc - value + (value ^ acc));
            int round = 4;
            // Four rounds as round goes from 4 down to 1. Each shifts state left by seed & 0x1f,
            // and with a zero shift state is unchanged by that step.
            do {
                state <<= this.seed & 0x1f;
                step -= Integer.rotateRight(step, round & 0x1f) + (state + state) * 385;
            } while (--round > 0);
            acc = step ^ Integer.bitCount(key);
            // Read as (rotateLeft(acc, 15) - key) ^ state.
            out[index] = Integer.rotateLeft(acc, 15) - key ^ state;
        }
        return out;
    }

    /**
     * Same copying contract as prefixMapKeys: every entry, insertion order kept, new key = prefix
     * + key + hex tag, value as text, with null map and null prefix handled the same way.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617514;
        int key = reverse ^ 0x1513c66a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = acc ^ Integer.rotateRight(state, key & 0x1f) + acc * key;
            key ^= mixed + key - (state + state) * 21;
            acc = mixed ^ Integer.rotateLeft(state, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // highestOneBit of the key's hash is the only per-key input to these four rounds;
                // the full hash is added to state just after.
                key -= Integer.highestOneBit(hashCode) ^ acc;
                state -= (key + acc) * 299;
            }
            state += hashCode + key;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints through its own running mix, then sorts the mapped values with the same
     * selection sort as sortInts.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617300;
        int key = reverse ^ 0x1513c594;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int mixed = (key ^ acc) - acc * key;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotating key by its own low five bits picks the path; the comparison with 5 is
                // signed.
                if (Integer.rotateRight(key, key & 0x1f) < 5) {
                    mixed -= (this.seed + mixed) * 883;
                } else {
                    state = (state + key) * 133;
                }
                rounds = next;
            }
            int[] terms = new int[3];
            // key << (value & 0x1f) brings in value's low five bits; value enters state in full a
            // few steps later.
            int step = state - (((mixed | state) ^ mixed & 0x2d1) + (key << (value & 0x1f)));
            terms[0] = (mixed + key) * 473;
            terms[1] = step << (this.seed & 0x1f);
            terms[2] = (mixed | key) ^ mixed & 0x236;
            for (int round = 0; round < 3; round++) {
                key = key - this.seed ^ terms[round] * mixed;
            }
            int base = this.seed;
            key += mixed * mixed + (step >> (base & 0x1f));
            acc = step - base ^ mixed;
            state = step + value - (acc + acc) * 107;
            out[index] = Integer.rotateLeft(acc, 25) + key ^ state;
        }
        // Identical ordering step to sortInts: at most 32 passes, strict comparison, ascending
        // unless descending.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose running mix equals target,
     * or -1 if there is none or values is null.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 353617066;
        int key = reverse ^ 0x1513c4aa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            acc += Integer.highestOneBit(value) ^ acc ^ mixed + mixed;
            int state = this.seed;
            int step = key + (key - key ^ (mixed + state) * 127);
            mixed -= mixed - step + (acc + step) * 479;
            // The low two bits of step ^ value pick one of four updates, so the value steers the
            // mix here as well as through acc.
            int branch = (step ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (mixed | mixed) ^ mixed & 0x134;
                    } else {
                        acc = Integer.bitCount(mixed) ^ acc;
                    }
                } else {
                    mixed = (acc >> (value & 0x1f)) + state * acc;
                }
            } else {
                mixed += Integer.reverseBytes(value) ^ mixed;
            }
            key = Integer.rotateLeft(mixed << (this.seed & 0x1f), mixed & 0x1f) - (acc << (this.seed & 0x1f));
            // There is no early exit, so a later match overwrites found and the last match wins.
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each into a packed long, reading each row right
     * to left. Null rows are skipped, and rows may differ in length.
     */
    public long hashGridReversed(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617120;
        int key = reverseBytes ^ 0x1513c4e0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                // The per-row cap handles ragged rows, and columns - 1 - column walks from the
                // last kept cell back to the first.
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][columns - 1 - column];
                    // These four rounds use only state and key, not the cell, so they stir state
                    // the same way before any cell value is mixed in.
                    for (int round = 0; round < 4; round++) {
                        int step = state - Integer.rotateLeft(key, state & 0x1f);
                        state = step ^ Integer.rotateRight(key, round & 0x1f) - (step + step) * 551;
                    }
                    int mixed = acc - (state - this.seed) + (Integer.reverseBytes(value) ^ key) + Integer.rotateLeft(key, this.seed & 0x1f);
                    state -= state >>> (value & 0x1f) ^ (Integer.reverseBytes(mixed) ^ state);
                    acc = mixed ^ (key >>> (key & 0x1f)) - (key + key);
                }
            }
        }
        // Packs as in the other long results: the mixed int in the high half and acc, read as
        // unsigned, in the low half; an empty grid returns the packed starting values.
        return (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read last to first, with salt and the seed; null text counts as
     * empty.
     */
    public int hashTextKeyed(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 353617210;
        int key = reverseBytes ^ 0x1513c53a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int state = this.seed;
            // Compares acc + seed with the character code as ints; only an exact match takes the
            // rotating path.
            if (acc + state != ch) {
                acc ^= (acc + ch) * 959 + (state + key) * 123;
                mixed += mixed + ch;
            } else {
                int shift = ch & 0x1f;
                acc = acc >>> shift ^ Integer.rotateLeft(key, shift);
            }
            mixed += (key ^ key) + (Integer.reverseBytes(mixed) ^ key);
            int current = this.seed;
            // key picks up acc, mixed, the seed and the character, carrying this character into
            // the next step.
            key = (key ^ acc) + ((mixed ^ current) - (ch + acc)) ^ Integer.reverse(current);
        }
        return Integer.rotateLeft(acc, 29) - key ^ mixed;
    }

    /**
     * Maps up to 32 ints through a third running mix, then applies the same selection sort as
     * sortInts.
     */
    public int[] sortIntsFolded(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617512;
        int key = reverse ^ 0x1513c668;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int rounds = 3;
            // Three rounds; next is 2, 1 and then 0, and it is used only by the second path.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - state != state) {
                    key = (Integer.reverseBytes(key) ^ acc) - ((state | state) ^ state & 0x2f3);
                } else {
                    state = state + next ^ acc * next;
                }
                rounds = next;
            }
            int product = state * key;
            int mixed = acc ^ product;
            int diff = state - product;
            int folded = diff & 0x16 ^ (diff | key);
            // value enters here, XORed with folded; from state it reaches acc and the output.
            state = folded - (value ^ folded);
            acc = mixed - (mixed * mixed - (state + state));
            out[index] = Integer.rotateLeft(acc, 22) + key ^ state;
        }
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, in reading order, over 13 buckets, adding 1 to 4 per character.
     */
    public int[] charBuckets13(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353617211;
        int key = bitCount ^ 0x1513c53b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            key -= acc * ch ^ key >> (state & 0x1f);
            int mixed = state ^ (state ^ state);
            acc = acc + (key ^ key) - mixed;
            // Shifting mixed right by its own low five bits gives branch 0..3; branches 2 and 3
            // share one update of acc.
            int branch = mixed >> (mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += key + key;
                } else {
                    acc = mixed - ch - (acc + acc) * 131;
                }
            } else {
                mixed -= ch + key;
            }
            state = mixed - ((acc + mixed) * 489 + ((acc | acc) ^ acc & 0x26));
            // Clearing the sign bit before % 13 keeps the index in 0..12; the weight (key & 3) + 1
            // is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 9) + key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive non-empty pieces at points
     * chosen by a running mix; joining the pieces gives that text.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617267;
        int key = reverse ^ 0x1513c573;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // The product wraps on overflow, and its low two bits pick the branch; only branches 0
            // and 1 change key.
            int product = acc * key;
            int branch = product & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateLeft(state, state & 0x1f);
                    }
                } else {
                    delta = acc << (key & 0x1f);
                    key ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(key, key & 0x1f) + product;
                key ^= delta;
            }
            int mixed = (key ^ acc) - (key ^ ch);
            Integer.rotateRight(key, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of acc = (acc * mixed) ^ (acc + acc), because * and + bind tighter
                // than ^.
                acc = acc * mixed ^ acc + acc;
            }
            int joined = acc | mixed;
            key = key - ((acc & 0x3c ^ joined) - ((this.seed | key) ^ key & 0x2e)) - (joined ^ acc & 0x16c);
            state = mixed - (acc + mixed - ((mixed | mixed) ^ mixed & 0x19a));
            builder.append(ch);
            // & 6 tests bits 1 and 2, so a cut happens when both are zero, whatever bit 0 is.
            if (((Integer.rotateLeft(acc, 3) + key ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles, each multiplied by a factor of 1 to 128 and divided by |key| + 1,
     * with key taken from a running mix.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617183;
        int key = reverse ^ 0x1513c51f;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            // Only the low 32 bits of the bit pattern are used; for 1.0, whose bits are
            // 0x3ff0000000000000, that gives 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = key * this.seed ^ ((acc | acc) ^ acc & 0x186);
            // The rotation amount is the low five bits of the value's bits; this path runs only on
            // an exact match with state.
            if (Integer.rotateLeft(acc, bits & 0x1f) == state) {
                int sum = bits + mixed;
                acc = sum - ((state ^ state) + (sum << (sum & 0x1f)));
            } else {
                mixed ^= mixed - state + (acc >> (mixed & 0x1f));
            }
            key = mixed ^ (mixed ^ state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += acc * acc;
                state += key * acc - (Integer.bitCount(next) ^ acc);
                rounds = next;
            }
            acc = acc & 0xf1 ^ (acc | key);
            // The factor is 1..128. The divisor is at least 1 and is computed in double, so key =
            // Integer.MIN_VALUE gives 2147483649. Signs are therefore kept, zeros stay zero, NaN
            // stays NaN and infinities stay infinite.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into non-empty pieces; a cut follows a
     * character whenever bit 2 of the final mix is zero.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353616644;
        int key = reverse ^ 0x1513c304;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixed = state ^ Integer.highestOneBit(this.seed);
            acc += key >>> (key & 0x1f);
            key += mixed;
            // Compares key rotated by the character's low five bits with key itself as signed
            // ints; the two paths update different values.
            if (Integer.rotateLeft(key, ch & 0x1f) >= key) {
                mixed += key;
                key = mixed - ch - (mixed << (this.seed & 0x1f));
            } else {
                acc -= mixed - mixed + (key + mixed);
            }
            state = mixed - (acc - mixed);
            builder.append(ch);
            // Only bit 2 decides the cut, so the other bits of the mix have no effect on where
            // pieces end.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same copying contract as prefixMapKeys, with its own running mix and a tag built from
     * rotateLeft(acc, 19) ^ state ^ key.
     */
    public Map<String, String> tagMapKeysMixed(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353616775;
        int key = reverseBytes ^ 0x1513c387;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = this.seed * acc - (acc ^ state);
            state -= mixed ^ key ^ state - hashCode;
            // Three rounds; a signed comparison with key chooses each time between folding state
            // into mixed and subtracting from state.
            for (int round = 0; round < 3; round++) {
                int joined = state | mixed;
                if ((state & 0x57 ^ joined) < key) {
                    mixed ^= state - this.seed;
                } else {
                    state -= (joined ^ state & 0x383) + (mixed - mixed);
                }
            }
            acc = mixed - (state ^ hashCode);
            // branch comes from key's reversed bits XORed with state; branches 2 and 3 share the
            // same update of key.
            int branch = (Integer.reverse(key) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int base = this.seed;
                    key = ((state | base) ^ state & 0x3d0) - (key ^ Integer.reverseBytes(base));
                } else {
                    acc -= acc - this.seed;
                }
            } else {
                state += key - hashCode ^ Integer.rotateRight(state, state & 0x1f);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed: a branch chosen from result reshapes acc or result, and the
     * three rounds below reduce step.
     */
    public int mixIntBranching(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x1513c598;
        // - binds tighter than &, so the shift is (353617304 - (...)) & 0x1f, always 0..31.
        int acc = key >>> (353617304 - ((seed + 353617304) * 709 + (353617304 - key)) & 0x1f);
        int step = key + (acc ^ value);
        int result = mixed + (step - mixed);
        int branch = Integer.rotateRight(result, acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    result ^= (result << (seed & 0x1f)) - ((acc | result) ^ acc & 0x175);
                } else {
                    acc -= acc - result;
                }
            } else {
                acc = step + step - (acc >> (value & 0x1f));
            }
        } else {
            acc ^= Integer.reverse(seed) ^ result;
        }
        int scaled = acc + seed * acc;
        // lowestOneBit(step) ^ step is step without its lowest set bit, so the first round leaves
        // step equal to its lowest set bit, and later rounds subtract 0. For example 12 becomes 4,
        // and 0 stays 0.
        for (int round = 0; round < 3; round++) {
            step -= Integer.lowestOneBit(step) ^ step;
        }
        // Returns rotateLeft(scaled, 29) ^ result ^ step, so the final step here is the lowest set
        // bit of the step computed earlier.
        return Integer.rotateLeft(scaled, 29) ^ result ^ step;
    }

    /**
     * Combines two ints and the seed. left is used on its own in step and sum, while right enters
     * only through the bit count, so the arguments are not interchangeable.
     */
    public int combineBits(int left, int right) {
        // Only the number of set bits in left ^ right ^ seed (0 to 32) reaches key, so inputs with
        // the same count start with the same key.
        int key = Integer.bitCount(right ^ left ^ seed) ^ 0x1513c3f8;
        int step = (Integer.lowestOneBit(353616888) ^ key) + (353616888 + left) * 875;
        int sum = step + (step + step - (Integer.reverse(left) ^ step));
        int acc = 353616888 - (((0x1513c3f8 | key) ^ 0x338) + sum * key);
        int result = ((acc | sum) ^ acc & 0x14e) - (sum & 0x3ce ^ (sum | key));
        int rounds = 4;
        // Four rounds; (result ^ result) is zero, so the first path runs only while result is
        // negative.
        do {
            if ((result ^ result) > result) {
                result ^= (acc | key) ^ acc & 0x22e;
            } else {
                key = acc - acc;
            }
        } while (--rounds > 0);
        int tail = key - (seed + result);
        // Read as result ^ (rotateLeft(acc, 13) - tail).
        return result ^ Integer.rotateLeft(acc, 13) - tail;
    }

    /**
     * Same list contract as longSequence, min(64, max(0, len)) packed longs, but here index feeds
     * the mix instead of a countdown.
     */
    public List<Long> longSequenceForward(int len) {
        int mixed = seed ^ len;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 353617167;
        int key = reverseBytes ^ 0x1513c50f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int index = 0; index < limit; index++) {
            int step = (key >>> (key & 0x1f)) + (acc + acc) * 377;
            int diff = mixed - (Integer.reverseBytes(mixed) ^ key);
            // highestOneBit(index) is 0, 1, 2, 2, 4, 4, 4, 4, 8 for index 0 to 8.
            int folded = key ^ (Integer.highestOneBit(index) ^ key) - (Integer.reverse(key) ^ key);
            mixed = diff + (step + diff) * 959;
            // folded * index is 0 at index 0, so the first entry's acc is just step.
            acc = folded * index ^ step;
            key = folded + (acc - acc + (folded >> (seed & 0x1f)));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same copying contract as prefixMapKeys, with its own mix and a tag from (rotateLeft(acc, 24)
     * + key) ^ state.
     */
    public Map<String, String> tagMapKeysRotated(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353616902;
        int key = reverseBytes ^ 0x1513c406;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = key ^ (Integer.highestOneBit(state) ^ acc ^ (Integer.reverseBytes(state) ^ acc));
            for (int round = 0; round < 2; round++) {
                // Two rounds; a signed comparison chooses between resetting state from mixed
                // rotated by the key's hash and subtracting from acc.
                if ((state ^ mixed) <= state) {
                    state = mixed ^ mixed ^ Integer.rotateLeft(mixed, hashCode & 0x1f);
                } else {
                    acc -= (mixed | mixed) ^ mixed & 0x369;
                }
            }
            // key is state rotated by the seed's low five bits, so it carries the per-key rotation
            // into the next entry.
            key = Integer.rotateLeft(state, this.seed & 0x1f);
            acc -= ((hashCode | acc) ^ acc & 0x26b) + (acc + state);
            state ^= (Integer.bitCount(key) ^ key) + ((acc | key) ^ acc & 0x1ab);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 24) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into non-empty pieces; a cut follows a
     * character whenever bit 1 of the final mix is zero.
     */
    public String[] splitBackward(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353616719;
        int key = reverse ^ 0x1513c34f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            acc = acc ^ Integer.rotateRight(acc, this.seed & 0x1f) + acc * ch ^ key;
            int shift = ch & 0x1f;
            Integer.rotateRight(key, shift);
            for (int round = 0; round < 2; round++) {
                // Two rounds folding state into acc; both terms go to zero when state is zero.
                acc ^= (state + state) * 315 ^ acc * state;
            }
            // branch is ((state | state) ^ (state & 0x252)) & 3, because & binds tighter than ^.
            int branch = ((state | state) ^ state & 0x252) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (this.seed + key) * 883;
                        } else {
                            acc ^= key ^ ch;
                        }
                    } else {
                        key -= (state + key) * 617 - (Integer.lowestOneBit(state) ^ state);
                    }
                } else {
                    key ^= state >> (state & 0x1f);
                }
            } else {
                key ^= Integer.rotateLeft(state, shift) - Integer.rotateLeft(state, shift);
            }
            // state becomes state * (state + 1), a product of consecutive ints, which is even; for
            // example 3 becomes 12. From the second character on, state's lowest bit is therefore
            // 0.
            state += state * state;
            builder.append(ch);
            // Only bit 1 of the mix decides the cut.
            if (((Integer.rotateLeft(acc, 8) - key ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into a packed long.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353616991;
        int key = reverse ^ 0x1513c45f;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            state = key - this.seed;
            int mixed = acc ^ (key + key) * 197;
            // Each long is folded to an int by XORing its halves; for example 0x0000000100000002L
            // gives 3.
            int step = mixed + ((int) (value ^ value >>> 32) + mixed) * 421;
            // Four rounds where step and state feed each other; state is scaled by 185 each time
            // and wraps on overflow.
            for (int round = 0; round < 4; round++) {
                step ^= key * step + (step - state);
                state = (state + step) * 185;
            }
            int folded = step - (step * step - (key + step) * 3);
            acc = folded ^ state + folded;
        }
        // Packed with the mixed int high and acc, read as unsigned, low; an empty or null array
        // returns the packed starting values.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a packed long, also reading from the last kept element back to the
     * first, with its own mix.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353617063;
        int key = bitCount ^ 0x1513c4a7;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (; index < length; index++) {
            long value = values[length - 1 - index];
            acc += key >> (this.seed & 0x1f);
            // The long's two halves are XORed into one int and multiplied by key.
            int folded = key * (int) (value ^ value >>> 32);
            int rounds = 4;
            // Four rounds as next goes 3, 2, 1, 0; state is rotated only when acc ^ next is
            // exactly 16.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ next) == 16) {
                    state ^= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc -= (state | next) ^ state & 0x1c4 ^ state - state;
                }
                rounds = next;
            }
            state += acc << (acc & 0x1f);
            // The next key combines this element's folded value with acc, so every element reaches
            // later ones through key.
            key = folded + Integer.rotateLeft(acc, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes the gcd of two positive values derived from left, right and the seed, then XORs it
     * with a mix of the same inputs.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverse(mixed);
        int key = Integer.reverseBytes(seed) ^ mixed;
        for (int round = 0; round < 3; round++) {}
        int folded = (key | left) ^ key & 0x271;
        int sum = key + (folded + mixed);
        // Euclid's algorithm on two positive values derived from the inputs
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // masked offset of 0..255 plus 1 makes both operands at least 1, so the loop never divides
        // by zero.
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Each pass turns (x, y) into (y, x % y) and stops when the new x is 0, leaving the gcd in
        // previous. For example x = 5, y = 7 passes through (7, 5), (5, 2), (2, 1), (1, 0) and
        // returns with previous = 1.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // 32 high bits of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 19) ^ sum);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes one int with the seed; a branch chosen from the low bits of a scaled mixed sets acc,
     * and mixed, acc and diff are then folded together.
     */
    public int mixIntSelect(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int diff = mixed - seed;
        int acc = 353616598;
        // Read as ((mixed + 353616598) * 79) & 3, because * binds tighter than &.
        int branch = (mixed + 353616598) * 79 & 3;
        if (branch != 0) {
            int rotated;
            int offset;
            int combined;
            if (branch != 1) {
                if (branch == 2) {
                    combined = Integer.reverseBytes(mixed) ^ mixed;
                } else {
                    rotated = Integer.rotateRight(353616598, mixed & 0x1f);
                    // An arithmetic shift by 22 keeps diff's top ten bits and its sign.
                    offset = diff >> 22;
                    combined = rotated + offset;
                }
            } else {
                rotated = Integer.rotateRight(mixed, diff & 0x1f);
                offset = seed + diff;
                combined = rotated + offset;
            }
            // Branches 1 to 3 all reach this assignment; branch 0 keeps acc at its starting
            // constant and alters mixed instead.
            acc = 0x1513c2d6 ^ combined;
        } else {
            mixed += mixed << (value & 0x1f) ^ (Integer.reverseBytes(mixed) ^ mixed);
        }
        int squared = mixed * mixed ^ diff;
        int step = acc - Integer.rotateLeft(acc, acc & 0x1f);
        int folded = squared + (squared + mixed ^ (squared ^ step));
        // The subtraction and XOR follow Java precedence: - groups before ^, so the two
        // subtractions are done first.
        return mixed - (folded - folded ^ ((step | step) ^ step & 0x160)) ^ Integer.rotateLeft(step, 16) - folded;
    }

    /**
     * Maps up to 32 ints position by position, with state, acc and key carried across elements and
     * a branch per element.
     */
    public int[] transformIntsBranching(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353617324;
        int key = reverse ^ 0x1513c5ac;
        int index = 0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (; index < length; index++) {
            int value = input[index];
            state += acc + value ^ ((key | state) ^ key & 0x1f4);
            int mixed = key + Integer.rotateRight(acc, acc & 0x1f);
            int branch = (acc ^ mixed) & 3;
            // rounds is set here but used only by the loop below, which runs twice.
            int rounds = 2;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += ((mixed | mixed) ^ mixed & 0x17) - ((mixed | state) ^ mixed & 0x267);
                    } else {
                        state -= (this.seed + state) * 307;
                    }
                } else {
                    delta = (acc + acc) * 589;
                    acc += delta;
                }
            } else {
                delta = (acc | state) ^ acc & 0x196;
                acc += delta;
            }
            // key becomes three times mixed, wrapping on overflow.
            key = mixed + (mixed + mixed);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= this.seed * state - (state >>> (acc & 0x1f));
                acc -= state - state ^ state + state;
                rounds = next;
            }
            // value enters acc a second time here, after first entering state.
            acc ^= (value | key) ^ key & 0x314;
            out[index] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens with the usual key scheme of trimmed text plus a hex suffix 0..1f.
     * The running mix never reads the token text, so each suffix is fixed by the seed and the
     * token's position.
     */
    public Map<String, Integer> countTokensSimple(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353617259;
        int key = reverseBytes ^ 0x1513c56b;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            if (token != null) {
                token.hashCode();
            }
            int doubled = key + key;
            state += doubled * 415;
            key += doubled * 523;
            // Three rounds of key = (key + acc) * 279, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                key = (key + acc) * 279;
            }
            acc ^= (key | acc) ^ key & 0x1c2;
            String raw = tokens[index];
            // As in the other counters, a null token contributes empty text, and equal keys add
            // up.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Combines two ints and the seed; left also enters on its own through the product and the
     * rotation, so the arguments are not interchangeable.
     */
    public int combineSelect(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int key = bitCount ^ 0x1513c422;
        int step = mixed ^ (key + key) * 807 + mixed * left;
        int state = this.seed;
        int pick;
        // The test reads only a constant and the seed, so every call with the same seed takes the
        // same branch.
        if ((0x1513c422 ^ state) >= 18) {
            int diff = 353616930 - bitCount;
            pick = diff ^ state ^ diff;
        } else {
            pick = 1150034964;
        }
        int folded = step + (key ^ left ^ ((step | pick) ^ step & 0x68));
        // Read as (rotateLeft(rotateRight(key, left & 0x1f) ^ pick * key, 7) + key) ^ folded.
        return Integer.rotateLeft(Integer.rotateRight(key, left & 0x1f) ^ pick * key, 7) + key ^ folded;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading each row left to right; null rows are
     * skipped and ragged rows are capped per row.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353617295;
        int key = bitCount ^ 0x1513c58f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    // Signed comparison; acc absorbs the cell only when key ^ acc is at least
                    // state.
                    if ((key ^ acc) >= state) {
                        acc ^= key ^ value;
                    }
                    int branch = (acc ^ key) & 3;
                    // The combined condition holds only for branch 1, so only that case changes
                    // acc here.
                    if (branch != 0 && branch == 1) {
                        acc ^= acc - value + (acc >>> (key & 0x1f));
                    }
                    key ^= acc >>> (this.seed & 0x1f);
                    state = (acc + key) * 693;
                    acc ^= (value | acc) ^ acc & 0x2c1;
                }
            }
        }
        // Packed with the mixed int high and acc, read as unsigned, low.
        return (long) (Integer.rotateLeft(acc, 8) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character 32..95, so the output has
     * min(length, 64) characters.
     */
    public String scrambleCharsForward(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353616632;
        int key = bitCount ^ 0x1513c2f8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            state -= ((acc | state) ^ acc & 0x34b) - (state >>> (key & 0x1f));
            // XORing key with bitCount(ch) ^ key leaves key equal to the number of set bits in ch,
            // 0 to 16; for 'a' (binary 1100001) that is 3.
            key ^= Integer.bitCount(ch) ^ key;
            int mixed = acc ^ key + ch;
            acc = mixed + ((state ^ ch) - state * mixed);
            // The branch comes from state rotated by the seed's low five bits; branches 0 and 3
            // change key, and branches 1 and 2 change acc.
            int branch = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = state * key;
                } else if (branch == 2) {
                    acc ^= (state + key) * 207 - (state - ch);
                } else {
                    delta = (this.seed | state) ^ state & 0x162 ^ ((key | state) ^ key & 0xee);
                    key += delta;
                }
            } else {
                delta = (key << (ch & 0x1f)) + (Integer.highestOneBit(state) ^ acc);
                key += delta;
            }
            // Masking with 0x3f and adding 32 keeps each output char in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 19) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like scrambleCharsForward but reading backwards: output position 0 comes from the last of
     * the first 64 characters.
     */
    public String scrambleCharsAlt(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 353616708;
        int key = reverse ^ 0x1513c344;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // rounds starts at 1, so this loop runs exactly once per character.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= state + state;
                state ^= (state ^ acc) - state * key;
                rounds = next;
            }
            // reverseBytes moves the char's low byte to the top byte, so 'A' (0x41) becomes
            // 0x41000000.
            acc ^= Integer.reverseBytes(ch);
            int step = state - (key - this.seed);
            int shift = key & 0x1f;
            // Read as (acc >> shift) & 3, one of 0..3.
            int branch = acc >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= ch + key ^ Integer.rotateRight(step, shift);
                    } else {
                        acc += Integer.rotateLeft(acc, step & 0x1f) ^ step + key;
                    }
                } else {
                    key += step + step;
                }
            } else {
                step ^= (acc ^ acc) - (acc - ch);
            }
            int folded = step - (step - key);
            state = folded - acc * folded;
            // The same 32..95 mapping as the other string scramblers.
            builder.append((char) (((Integer.rotateLeft(acc, 10) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints with the seed through one of four branches chosen from key ^ left, then folds
     * the result with shifts set by its own and the seed's low bits.
     */
    public int mixPair(int left, int right) {
        // bits is the number of set bits in right ^ left ^ seed, 0 to 32, and is the only way
        // right enters.
        int bits = Integer.bitCount(right ^ left ^ this.seed);
        int acc = 353616695;
        int key = bits ^ 0x1513c337;
        int mixed = key ^ left;
        int branch = mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key -= mixed;
                } else {
                    key ^= 353616695 * bits;
                }
            } else {
                acc = 353616695 + (bits - key);
            }
        } else {
            // In branch 0, bits is replaced by a value taken from left, so the bit count no longer
            // matters for that call.
            bits = 353616695 + left;
        }
        int sum = bits + (bits * bits + (left + key));
        int state = this.seed;
        int result = sum - (key & 0x9b ^ (key | state));
        // Read as (result >> (result & 0x1f)) ^ (rotateLeft(acc, 19) + (result >>> (state &
        // 0x1f))).
        return result >> (result & 0x1f) ^ Integer.rotateLeft(acc, 19) + (result >>> (state & 0x1f));
    }

    /**
     * Same list contract as longSequence, min(64, max(0, len)) packed longs, with index entering
     * acc at every step.
     */
    public List<Long> longSequenceTwo(int len) {
        int mixed = this.seed ^ len;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 353616815;
        int key = reverseBytes ^ 0x1513c3af;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int index = 0; index < limit; index++) {
            // index enters acc through mixed ^ index, so equal mixes at different positions still
            // diverge.
            acc = acc + (mixed ^ index) + (mixed + mixed) * 667;
            int state = this.seed;
            key -= acc * state - (key - state);
            int rounds = 3;
            int current;
            // Three rounds as rounds goes 3, 2, 1; bitCount(rounds) is 2, 1 and 1.
            do {
                mixed += Integer.reverseBytes(this.seed) ^ acc;
                int step = Integer.bitCount(rounds) ^ mixed;
                current = this.seed;
                key -= step + key * current;
            } while (--rounds > 0);
            int branch = 3 & (key + key) * 117;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // The shift uses index & 0x1f, so it repeats every 32 positions.
                        key -= (acc << (index & 0x1f)) + mixed * index;
                    } else {
                        mixed += acc * key;
                    }
                } else {
                    acc ^= acc - current - mixed * index;
                }
            } else {
                key ^= Integer.reverseBytes(acc);
            }
            mixed -= (key >> (index & 0x1f)) + (acc ^ acc);
            // Packed with the mixed int high and acc, read as unsigned, low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the end toward the start, over seven buckets, adding
     * 1 to 4 per character.
     */
    public int[] charHistogram7(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 353617264;
        int key = bitCount ^ 0x1513c570;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int mixed = acc ^ ((state | ch) ^ state & 0x22d);
            int step = mixed - Integer.rotateRight(state, mixed & 0x1f);
            // Three rounds of key ^= step + key; step stays fixed through them.
            for (int round = 0; round < 3; round++) {
                key ^= step + key;
            }
            int folded = (state & 0x264 ^ (this.seed | state)) - Integer.rotateRight(step, ch & 0x1f);
            acc = key + key + (this.seed ^ folded);
            state = folded ^ (Integer.bitCount(key) ^ folded);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += key >> (state & 0x1f);
                key -= this.seed * key + (key >> (key & 0x1f));
                rounds = next;
            }
            // Clearing the sign bit before % 7 gives an index 0..6, and (key & 3) + 1 a weight of
            // 1 to 4.
            buckets[((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Creates a new Hasher4 on every call. The result depends on what mixInt returns as well as
     * on the seed.
     */
    public int mixWithHasher(int value) {
        // value is used only here, so it affects the result solely through what Hasher4.mixInt
        // returns for it.
        int hashed = new Hasher4().mixInt(value);
        int mixed = this.seed ^ hashed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 353617452;
        int key = bitCount ^ 0x1513c62c;
        int step = mixed - ((353617452 + mixed) * 29 ^ key >> (mixed & 0x1f));
        int state = this.seed;
        int result;
        // The comparison is made after wraparound, so its outcome depends on overflow of step +
        // state as well as on their signs.
        if (step + state >= step) {
            acc = (state + step) * 213 - (key << (key & 0x1f));
            result = step + (key + key + step * key);
        } else {
            result = step ^ (step ^ step);
        }
        int[] terms = new int[3];
        int folded = acc - (result * hashed + (Integer.lowestOneBit(hashed) ^ acc));
        terms[0] = folded ^ key;
        terms[1] = result + hashed;
        terms[2] = Integer.rotateRight(result, hashed & 0x1f);
        // Three rounds, each using the next term's low five bits as a rotation amount, in index
        // order.
        for (int round = 0; round < 3; round++) {
            folded = folded * key ^ Integer.rotateRight(folded, terms[round] & 0x1f);
        }
        // Read as (rotateLeft((key - folded) ^ folded, 4) + key) ^ (result + (key >> (result &
        // 0x1f))).
        return Integer.rotateLeft(key - folded ^ folded, 4) + key ^ result + (key >> (result & 0x1f));
    }

    /**
     * Hashes up to 64 characters, read last to first, with salt and the seed; null text counts as
     * empty.
     */
    public int hashTextRotating(String text, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 353617271;
        int key = reverse ^ 0x1513c577;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // key and mixed do not change inside this loop, so the two rounds add the same amount
            // and acc grows by twice key >>> (mixed & 0x1f).
            for (int round = 0; round < 2; round++) {
                acc += key >>> (mixed & 0x1f);
            }
            // key is rebuilt from mixed and the character alone: (mixed | ch) ^ (mixed & 0x1eb).
            key = (mixed | ch) ^ mixed & 0x1eb;
            // Read as rotateRight(mixed, key & 0x1f) ^ (acc >> (seed & 0x1f)).
            mixed = Integer.rotateRight(mixed, key & 0x1f) ^ acc >> (seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 11) + key ^ mixed;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of a mix in which the input byte and all
     * earlier bytes take part; a null array gives an empty result.
     */
    public byte[] scrambleBytesMixed(byte[] data, int salt) {
        // Here salt is the int parameter, not the long field.
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 353616625;
        int key = bitCount ^ 0x1513c2f1;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte current = data[index];
            int step = mixed + (mixed ^ current) - (Integer.lowestOneBit(key) ^ key);
            int folded = key ^ ((seed | key) ^ key & 0xd8) - (Integer.bitCount(step) ^ key);
            int spread = step + (Integer.rotateRight(step, step & 0x1f) + (folded + seed) * 985);
            // The byte is sign-extended to int before reverseBytes, so (byte) -1 becomes
            // 0xffffffff and stays that value.
            key = ((spread | acc) ^ spread & 0x268) + (Integer.reverseBytes(current) ^ acc);
            int rounds = 3;
            // Three rounds in which spread and key feed acc; the rounds themselves do not change
            // key.
            do {
                spread -= ((spread | key) ^ spread & 0x318) - (key >>> (acc & 0x1f));
                acc += (key | spread) ^ key & 0x22f ^ acc + key;
            } while (--rounds > 0);
            if (((acc | key) ^ acc & 0x3e2) < 9) {
                mixed = spread - (seed + key);
                key += mixed ^ mixed;
            } else {
                mixed = spread ^ acc * acc;
            }
            // The cast keeps only the low eight bits of the final mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 13) - key ^ mixed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into non-empty pieces; a cut follows a
     * character whenever bit 1 of the final mix is zero.
     */
    public String[] splitReversedRounds(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 353616692;
        int key = reverseBytes ^ 0x1513c334;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // state becomes state * (1 - ch), wrapping on overflow.
            state -= state * ch;
            int mixed = key - (this.seed * acc - (acc >> (state & 0x1f))) + acc;
            key = mixed ^ Integer.rotateRight(mixed, acc & 0x1f) + (acc + mixed);
            int rounds = 4;
            // Four rounds as rounds goes 4 down to 1; rounds also sets how far acc is rotated when
            // rebuilding key.
            do {
                acc -= key + ch - (Integer.bitCount(key) ^ acc);
                key = Integer.rotateLeft(state, this.seed & 0x1f) + Integer.rotateLeft(acc, rounds & 0x1f);
            } while (--rounds > 0);
            builder.append(ch);
            // Only bit 1 of the mix decides the cut.
            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same gcd contract as gcdMix, but the offsets and the final mix come from two extra rounds of
     * mixing.
     */
    public long gcdMixRounds(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x1513c6a1;
        int acc = 353617569 + (353617569 << (key & 0x1f));
        int step = key ^ Integer.rotateRight(acc, mixed & 0x1f);
        int folded = acc - ((this.seed + step) * 883 ^ (acc ^ step));
        // Two rounds; state is re-read from the seed in each, so both use the same seed terms.
        for (int round = 0; round < 2; round++) {
            int state = this.seed;
            int diff = mixed - (step * left + (folded + state) * 669);
            mixed = diff + ((diff + step) * 347 ^ (Integer.bitCount(state) ^ folded));
        }
        int spread = folded - ((mixed << (this.seed & 0x1f)) - (mixed + left) * 679);
        int combined = step ^ ((mixed | step) ^ mixed & 0xd4) ^ mixed * spread;
        int tail = spread + Integer.rotateLeft(combined, mixed & 0x1f);
        // Euclid's algorithm on two positive values derived from the inputs
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        // As in gcdMix, both operands are at least 1; here y's offset comes from tail.
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Read as previous ^ (mixed ^ (rotateLeft(tail, 10) - combined)), with the int
                // part sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 10) - combined);
            }
            y = previous % x;
        }
    }
}
