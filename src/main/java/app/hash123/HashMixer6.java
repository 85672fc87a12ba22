/*
 * Deterministic integer mixing keyed by the public state field: each method seeds local
 * accumulators from state and a fixed constant, walks its input once folding every element,
 * character or index into them, and derives its output from those accumulators. None of the
 * methods assigns state or shares anything else, so for a fixed state each is a pure function of
 * its arguments. Inputs are bounded the same way throughout: arrays to 32 elements (2D to 16 by
 * 16), strings to 64 characters, counts to 0..64, and null acts as empty. Long results pack a
 * mixed high word above a low word masked to 32 bits.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntScrambler;

/**
 * Deterministic mixing routines for ints, longs, strings, arrays and maps.
 * Every routine is keyed by {@link #state}.
 */
public final class HashMixer6 {
    /**
     * Key read by every method, often inside loops as well as at entry; no method here assigns it,
     * so reassigning it from outside changes every later result, while calls with the same state
     * and arguments repeat exactly.
     */
    public int state = 395135;
    public final long salt;

    /**
     * The only constructor; state keeps its field initializer, so every new instance starts with
     * the same key and gives the same outputs until state is reassigned.
     */
    public HashMixer6() {
        salt = 227523761L;
    }

    /**
     * Hashes one int: the value goes through a new IntScrambler's scramble32, is keyed with state,
     * bit-reversed, then spread by multiply and shift rounds before a final fold. Int arithmetic
     * wraps silently, so every input, Integer.MIN_VALUE included, yields a result.
     */
    public int mixInt(int value) {
        int hash = new IntScrambler().scramble32(value) ^ this.state;
        int reversed = Integer.reverse(hash);
        int acc = 227524499;
        int mix = reversed ^ 0xd8fbf93;
        Integer.rotateRight(mix, hash & 31);
        for (int i = 0; i < 2; i++) {
            // Each pass sets acc to acc * (1 + mix), wrapping on overflow, so two passes multiply
            // the starting constant by (1 + mix) squared.
            acc += acc * mix;
        }
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((mix + mix) * 297 == 15) {
                acc = acc + hash - (acc + mix) * 161;
            } else {
                // acc - acc is zero, so this step is an unsigned right shift of acc by next, which
                // takes the values 3, 2, 1 and 0 as remaining counts down.
                acc = acc >>> (next & 31) ^ acc - acc;
            }
            remaining = next;
        }
        int folded = hash ^ Integer.highestOneBit(acc) ^ (hash + hash) * 95;
        int tail = acc + (mix - folded);
        // Subtraction binds before XOR and tail ^ tail is zero, so the result is folded ^
        // (rotateLeft(tail, 26) - mix).
        return folded ^ (tail ^ tail) ^ Integer.rotateLeft(tail, 26) - mix;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string (null as empty) followed
     * by Integer.toHexString of a 5-bit value, a suffix from "0" to "1f". acc and cur carry across
     * elements, so one string can be counted under different suffixes at different positions, and
     * distinct inputs can meet: "a1" with suffix "0" and "a" with suffix "10" both give "a10". The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyHashedStrings(String[] values) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 227524213;
        int mix = swapped ^ 0xd8fbe75;
        // A null array gives zero iterations and an empty map; entries past index 31 never
        // contribute.
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                // A null element mixes like a string whose hashCode is 0 and is keyed as the empty
                // string.
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, which binds tighter than |, so the test is (acc | cur) ^
                // (acc & 0x3bd), compared signed with the round number 0 or 1.
                if (((acc | cur) ^ acc & 0x3bd) >= round) {
                    acc += acc ^ hash;
                } else {
                    cur += cur - round;
                }
            }
            int folded = cur - (Integer.bitCount(acc) ^ mix ^ (mix + hash) * 87);
            // acc ^ acc is zero, so cur becomes folded XORed with folded rotated left by mix's low
            // five bits.
            cur = folded ^ Integer.rotateLeft(folded, mix & 31) + (acc ^ acc);
            acc += cur - hash + (cur + acc);
            String raw = values[i];
            // Masking with 31 keeps the suffix in 0..31; a masked value of 26, for example, turns
            // " ab " into "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ cur) & 31);
            Integer prev = result.get(key);
            int count = 1;
            if (prev != null) {
                // A repeated key adds one to its stored count rather than replacing it, so the
                // counts always sum to the number of processed elements.
                count = 1 + prev.intValue();
            }
            result.put(key, count);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long: each element is reduced to an int by XORing its halves,
     * then mixed into acc, mix and cur through a branch chosen from cur. The final acc becomes the
     * low word and a mix of acc, mix and cur the high word. A null or empty array skips the loop,
     * so the result then depends only on state.
     */
    public long mixLongs(long[] values) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 227523913;
        int mix = reversed ^ 0xd8fbd49;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3, so longs whose halves XOR to the
            // same int mix identically.
            int v = (int) (value ^ value >>> 32);
            int bits = mix + (mix ^ cur);
            int branch = cur * cur & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    bits += bits >> (v & 31);
                } else if (branch == 2) {
                    cur = (acc + acc) * 203 - Integer.rotateRight(bits, this.state & 31);
                } else if (branch != 3) {
                    int fieldState = this.state;
                    cur ^= fieldState + cur ^ bits << (fieldState & 31);
                } else {
                    left = acc - acc;
                    right = (acc + bits) * 771;
                    bits ^= left + right;
                }
            } else {
                left = (acc | bits) ^ acc & 0x3c7;
                right = acc - v;
                bits ^= left + right;
            }
            int rotated = Integer.rotateRight(bits, this.state & 31);
            int product = v * bits;
            // acc and mix are replaced, not accumulated; the previous acc, mix and cur reach them
            // only through bits, while cur carries its own history below.
            acc = rotated + product;
            mix = bits + product;
            Integer.highestOneBit(this.state);
            for (int i2 = 0; i2 < 2; i2++) {
                acc ^= (mix | mix) ^ mix & 0x33b;
            }
            cur ^= (cur + acc) * 259 - (cur - mix);
        }
        // The low word is acc sign-extended to long and masked to 32 bits, so a negative acc such
        // as -1 gives 0xFFFFFFFFL and does not disturb the shifted high word.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ cur) << 32 ^ acc & 4294967295L;
    }

    /**
     * Produces up to 64 longs: size is clamped to 0..64, so a negative size gives an empty list
     * and 100 gives 64 entries. size reaches the seed only through the bit count of state ^ size,
     * so sizes whose XOR with state has the same number of one bits start from the same mix.
     */
    public List<Long> generateLongList(int size) {
        int scrambled = Integer.bitCount(this.state ^ size);
        int acc = 227523799;
        int mix = scrambled ^ 0xd8fbcd7;
        List<Long> results = new ArrayList<>();
        int clamped = Math.min(64, Math.max(0, size));
        for (int i = 0; i < clamped; i++) {
            int cur = this.state;
            // cur is reread from state on every iteration, so only acc and the index i carry
            // change from one entry to the next.
            int seed = acc ^ mix ^ mix * cur;
            int spread = acc + (acc * acc ^ acc + i) + (cur ^ seed);
            int high = seed - (Integer.lowestOneBit(spread) ^ mix);
            acc = spread ^ mix - spread + mix * spread;
            int fieldState = this.state;
            // Subtraction binds before &, so this is (mix - state) & 3; mix is not reassigned in
            // the loop, so the same branch runs for every entry of a call.
            int branch = mix - fieldState & 3;
            if (branch != 0) {
                if (branch != 1) {
                    high = (high + mix) * 499 ^ (acc ^ high);
                } else {
                    high += (acc + mix) * 921 ^ (high ^ high);
                }
            } else {
                acc -= (fieldState + high) * 693 + Integer.rotateRight(high, acc & 31);
            }
            // The high word mixes high, acc and mix; the low word is acc masked to 32 bits, so
            // acc's sign does not leak into the high half.
            results.add(Long.valueOf((long) (high ^ Integer.rotateLeft(acc, 31) + mix) << 32 ^ acc & 4294967295L));
        }
        return results;
    }

    /**
     * Same counting contract as tallyHashedStrings, first 32 entries keyed by trimmed text plus a
     * suffix "0" to "1f" in first-seen order, but the suffix comes from another chain: acc is
     * rebuilt per element from mix, state, the previous acc and the string's hash, and mix shrinks
     * by a shifted rotation.
     */
    public Map<String, Integer> tallyHashedTokens(String[] values) {
        int bits = Integer.bitCount(this.state);
        int acc = 227524100;
        int mix = bits ^ 0xd8fbe04;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int rotated = Integer.rotateRight(mix, this.state & 31);
            // The previous acc is subtracted here, so each suffix depends on every earlier
            // element's hash.
            acc = mix - this.state - (acc + hash);
            mix -= rotated >>> (acc & 31);
            Integer.reverse(rotated);
            for (int round = 0; round < 4; round++) {
                // mix is fixed during these four rounds, so rotated depends only on mix and its
                // own starting value.
                rotated = Integer.rotateLeft(rotated, mix & 31) ^ (mix + mix) * 241;
            }
            String raw = values[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ rotated) & 31);
            // A null element and an empty or blank string share the key prefix "" and differ only
            // by suffix.
            Integer prev = result.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            result.put(key, count);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to as many mixed ints; the output has length min(length, 32), or 0 for
     * null. acc, cur and base carry across elements, so reordering the input changes every later
     * output.
     */
    public int[] mixIntArray(int[] source) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 227524220;
        int base = reversed ^ 0xd8fbe7c;
        int i0 = 0;
        int length;
        if (source == null) {
            length = 0;
        } else {
            length = Math.min(source.length, 32);
        }
        int[] out = new int[length];
        for (; i0 < length; i0++) {
            int v = source[i0];
            // base triples on each element, wrapping on overflow: 5 becomes 15, then 45.
            base += base + base;
            acc = acc + ((cur + acc) * 127 - (cur - cur)) - Integer.rotateLeft(cur, v & 31);
            int rounds = 3;
            // Three rounds: while base + cur is below acc, cur is reset to acc + base, otherwise
            // acc ^ base is added; the comparison is signed on wrapped sums.
            do {
                if (base + cur < acc) {
                    cur = acc + base;
                } else {
                    cur += acc ^ base;
                }
            } while (--rounds > 0);
            int zero = cur - cur;
            cur ^= zero ^ zero;
            out[i0] = Integer.rotateLeft(acc, 17) ^ cur ^ base;
        }
        return out;
    }

    /**
     * Copies a map while renaming keys: each new key is prefix, then String.valueOf(key) so a null
     * key becomes "null", then the hex of a 32-bit mix of the key's hash with the running acc, cur
     * and hash. Values are copied as String.valueOf, so null becomes "null". Entries follow the
     * source's iteration order; if two renamed keys coincide, the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 227524198;
        int hash = reversed ^ 0xd8fbe66;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is examined; a null prefix then counts
        // as empty.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The branch reads the key's hashCode, so entries with different keys steer acc, cur
            // and hash differently.
            if (((hash | keyHash) ^ hash & 0x2cd) != cur) {
                acc -= ((hash | hash) ^ hash & 0xee) - (cur << (acc & 31));
                cur = Integer.highestOneBit(this.state) ^ acc;
            } else {
                hash -= (cur ^ acc) - (this.state + hash) * 47;
            }
            // The four terms are subtracted into cur in order, each pass also reading the
            // byte-reversed cur, so their order affects the outcome.
            int[] terms = new int[4];
            int keyShift = keyHash & 31;
            terms[0] = cur >>> keyShift;
            terms[1] = hash * hash;
            terms[2] = keyHash ^ hash;
            int combined = hash + acc;
            terms[3] = combined * 591;
            for (int i = 0; i < 4; i++) {
                cur -= (Integer.reverseBytes(cur) ^ acc) + (acc - terms[i]);
            }
            hash ^= Integer.rotateLeft(hash, keyShift) - combined;
            int hashShift = hash & 31;
            acc ^= acc >> hashShift ^ Integer.rotateRight(acc, hashShift);
            cur = this.state + cur - (cur << (cur & 31));
            // toHexString of the full int is unpadded, from "0" up to eight digits; negative
            // values always print as eight digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - hash ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, walking them last to first, each reduced to an int by
     * XORing its halves. Only the first 32 elements count: with 40 elements, length is 32 and
     * indices 31 down to 0 are read while 32..39 are ignored.
     */
    public long mixLongsReversed(long[] source) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int result = 227524373;
        int hash = reversed ^ 0xd8fbf15;
        int i = 0;
        int length;
        if (source == null) {
            length = 0;
        } else {
            length = Math.min(source.length, 32);
        }
        for (; i < length; i++) {
            long value = source[(length - 1) - i];
            int v = (int) (value ^ value >>> 32);
            int mask = cur ^ ((result | hash) ^ hash & 0xc4 ^ (hash + result) * 101);
            int swirl = (mask >>> (hash & 31)) + (mask ^ hash);
            cur = mask ^ (mask + v) * 123;
            result = swirl * cur ^ (Integer.reverseBytes(v) ^ hash) ^ swirl;
            int rounds = 3;
            int remaining = 3;
            // Each pass overwrites cur from hash and next while hash stays fixed, so cur leaves
            // the loop with the final pass's value at next = 0, (hash + hash) * 845 - hash.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                cur = (hash + hash) * 845 - (hash >> (next & 31));
                remaining = next;
            }
            hash -= (this.state + hash) * 467;
            do {
                // Three rounds choose between two updates by comparing result shifted right
                // unsigned by hash's low five bits with result itself; the comparison is signed,
                // so a negative result takes the first branch.
                hash = result >>> (hash & 31) >= result ? Integer.rotateRight(cur, this.state & 31) + (hash << (v & 31))
                        : (result | cur) ^ result & 0x2f ^ hash;
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(result, 28) - hash ^ cur) << 32 ^ result & 4294967295L;
    }

    /**
     * Spreads up to 64 characters into four counters, walking from the last character to the
     * first; each step adds a weight from 1 to 4 to one bucket chosen by the running hash. A null
     * or empty string returns four zeros, and the counts always sum to between length and 4 *
     * length, for example 10 to 40 for ten characters.
     */
    public int[] charBucketCounts(String source) {
        int cur = this.state;
        Integer.bitCount(cur);
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        int[] counts = new int[4];
        int hash = 227523935;
        for (int i = 0; i < length; i++) {
            source.charAt(length - 1 - i);
            int result = hash - cur * hash;
            int weight = (cur + cur) * 241;
            int rounds = 4;
            do {
                // (result | result) ^ (result & 0x36f) is result with the 0x36f bits cleared; four
                // rounds repeat this fold together with cur.
                int folded = result - ((result | result) ^ result & 0x36f);
                result = folded - (cur - folded);
            } while (--rounds > 0);
            int folded = result - (result * weight + (weight - weight));
            hash = folded + (weight ^ folded);
            // Clearing the sign bit comes before % 4 because Java's % keeps the dividend's sign
            // (-7 % 4 is -3); the index is then 0..3.
            counts[((Integer.rotateLeft(hash, 26) + weight ^ cur) & Integer.MAX_VALUE) % 4] += (weight & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters front to back under seed ^ state; a null source is treated as
     * "", which returns the initial accumulators folded with seed and state. Each character runs a
     * three-pass branch loop, a shift of acc by the character's low five bits, and three multiply
     * rounds before mix is refolded.
     */
    public int hashStringSeeded(String source, int seed) {
        int hash = seed ^ this.state;
        int swapped = Integer.reverseBytes(hash);
        int acc = 227524308;
        int mix = swapped ^ 0xd8fbed4;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            int smear = mix + (Integer.lowestOneBit(mix) ^ acc);
            int rounds = 3;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The test reads next, which counts 2, 1, 0, so the three passes can take
                // different branches even while acc is unchanged.
                if (((acc | next) ^ acc & 0x133) >= 5) {
                    smear -= acc + smear + Integer.rotateLeft(smear, this.state & 31);
                } else {
                    hash += (Integer.reverseBytes(smear) ^ acc) + (acc + next);
                }
                remaining = next;
            }
            // Only the character's low five bits count here, so characters 32 apart, like 'A' and
            // 'a', shift acc by the same amount.
            acc -= acc >> (ch & 31);
            int fieldState;
            do {
                // hash ^ hash is zero, so each round multiplies hash by smear, wrapping on
                // overflow.
                hash = hash * smear ^ (hash ^ hash);
                fieldState = this.state;
                smear += hash - fieldState - ((hash | smear) ^ hash & 0x1e5);
            } while (--rounds > 0);
            int folded = smear ^ (fieldState * acc ^ (acc ^ smear));
            mix = folded + (folded >>> (acc & 31) ^ ((folded | hash) ^ folded & 0x6e));
        }
        return Integer.rotateLeft(acc, 24) + mix ^ hash;
    }

    /**
     * Maps up to 32 ints to mixed ints; acc carries across elements and drops by a rotation of cur
     * each time, while cur is reset from the current value on every element.
     */
    public int[] accumulateInts(int[] values) {
        int cur = this.state;
        Integer.reverse(cur);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        int acc = 227524235;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // acc is shifted by the value's low five bits, so values 3 and 35 give the same hash
            // here.
            int hash = acc << (value & 31);
            // XORing cur with itself cancels the old cur, leaving the lowest set bit of value: 12
            // gives 4, and 0 gives 0.
            cur ^= Integer.lowestOneBit(value) ^ cur;
            for (int i2 = 0; i2 < 3; i2++) {
                // For i2 = 0 this holds always; for i2 = 1 only when hash is Integer.MIN_VALUE,
                // and for i2 = 2 also at Integer.MIN_VALUE + 1, where the subtraction wraps.
                if (hash - i2 >= hash) {
                    cur ^= (Integer.bitCount(hash) ^ acc) - (Integer.bitCount(hash) ^ hash);
                } else {
                    cur = (Integer.reverse(i2) ^ hash) - (cur ^ Integer.reverseBytes(cur));
                }
            }
            acc -= Integer.rotateLeft(cur, this.state & 31);
            out[i] = Integer.rotateLeft(acc, 21) - hash ^ cur;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last character back, so the
     * pieces join into the reversed text: "abc" can split as ["cb", "a"]. A piece ends after a
     * character whenever bit 1 of the mixed value is zero; a trailing partial piece is added at
     * the end, so no piece is empty and null or "" gives an empty list.
     */
    public List<String> splitWordsByMix(String source) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int result = 227524095;
        int mixed = bits ^ 0xd8fbdff;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            int factor = cur ^ (mixed + cur) * 429 - (Integer.highestOneBit(cur) ^ result);
            for (int i2 = 0; i2 < 3; i2++) {
                int fieldState = this.state;
                // Precedence makes this result -= (state + factor) ^ (mixed - state); factor and
                // mixed are fixed in the loop, so the same term is subtracted three times.
                result -= fieldState + factor ^ mixed - fieldState;
            }
            cur = (factor ^ ((result | mixed) ^ result & 0x9c)) - (mixed - mixed);
            int fieldState = this.state;
            // + binds before &, so the branch is (mixed + state) & 3.
            int branch = 3 & mixed + fieldState;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        result -= (fieldState + result) * 421;
                    } else {
                        cur ^= (result + result) * 669;
                    }
                } else {
                    mixed -= (fieldState + cur) * 195 ^ mixed * mixed;
                }
            } else {
                result += (result + fieldState) * 739 + (result - fieldState);
            }
            sb = sb.append(ch);
            // The character is appended before the test, so a cut closes the piece including it.
            if (((Integer.rotateLeft(result, 30) + mixed ^ cur) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, in reverse order, so the output
     * length is min(length, 64) and null gives "". Each output character is 32 plus a six-bit
     * value drawn from result and cur, which carry across characters.
     */
    public String scrambleString(String source) {
        int cur = this.state;
        int result = Integer.reverse(cur) ^ 0xd8fbe3f;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            int left = result - Integer.rotateLeft(227524159, result & 31);
            int rounds = 4;
            do {
                // The test compares cur shifted left by its own low five bits with cur itself, a
                // signed comparison.
                if (cur << (cur & 31) < cur) {
                    cur -= (left + ch) * 243 - (cur ^ left);
                } else {
                    left = Integer.rotateRight(cur, this.state & 31);
                }
            } while (--rounds > 0);
            int acc = left + (227524159 * left ^ this.state * 227524159);
            // Here the character enters only through its bit count; it also reaches cur when the
            // first branch of the loop above runs.
            result = acc - (Integer.bitCount(ch) ^ acc ^ 227524159 * acc);
            for (int i3 = 0; i3 < 4; i3++) {
                result -= Integer.highestOneBit(227524159) ^ cur;
            }
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(227524159, 10) + result ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0..6, ordered by first use. Each entry is value ^ hash
     * with the running hash, not the raw value, so equal inputs at different positions can land in
     * different buckets and be stored differently. A list is created only when an element is about
     * to join it, so no bucket is empty.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod7(int[] values) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 227523994;
        int hash = reversed ^ 0xd8fbd9a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int rounds = 3;
            int fieldState;
            // rounds counts 3, 2, 1 and is added into hash, so the three passes differ even with
            // the same cur.
            do {
                int spread = Integer.reverse(cur) ^ hash;
                fieldState = this.state;
                acc += spread ^ (hash ^ fieldState);
                hash ^= (cur + hash) * 381 + (acc + rounds);
            } while (--rounds > 0);
            cur -= (acc + fieldState) * 303;
            acc = Integer.highestOneBit(fieldState) ^ cur;
            int swirl = hash ^ value;
            hash = swirl + ((this.state ^ swirl) - (Integer.highestOneBit(cur) ^ swirl));
            // The sign bit is cleared before % 7 because Java's remainder keeps the sign: -10 % 7
            // is -3, which is no valid bucket.
            int bucket = ((Integer.rotateLeft(acc, 5) - hash ^ cur) & Integer.MAX_VALUE) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ hash));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor each: source * k / (d + 1), where k is 1..128
     * from the low seven bits of a mix. The factor is positive, so signs are kept, zeros stay zero
     * with their sign, and NaN and infinities stay NaN and infinities.
     */
    public double[] scaleDoubles(double[] source) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int hash = 227524447;
        int mixedSwirl = reversed ^ 0xd8fbf5f;
        int i0 = 0;
        int length;
        if (source == null) {
            length = 0;
        } else {
            length = Math.min(source.length, 32);
        }
        double[] out = new double[length];
        for (; i0 < length; i0++) {
            // The cast keeps only the low 32 bits of the IEEE 754 representation, so doubles
            // differing only in their high bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(source[i0]);
            hash ^= Integer.rotateRight(hash, this.state & 31) ^ mixedSwirl * mixedSwirl;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixedSwirl ^= (mixedSwirl | mixedSwirl) ^ mixedSwirl & 0x2f2 ^ (Integer.reverseBytes(cur) ^ hash);
                cur -= (cur ^ cur) + hash * next;
                remaining = next;
            }
            // XORing with itself cancels mixedSwirl, leaving bitCount(state), 0 to 32; the divisor
            // below is therefore 1 to 33 and the factor lies between 1/33 and 128.
            mixedSwirl ^= Integer.bitCount(this.state) ^ mixedSwirl;
            cur ^= (bits | hash) ^ hash & 0x26f ^ (cur + mixedSwirl) * 377;
            out[i0] = source[i0] * (((Integer.rotateLeft(hash, 6) - mixedSwirl ^ cur) & 0x7f) + 1.0) / (Math.abs((double) mixedSwirl) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with state in straight-line code: value is XORed with state, byte-swapped and
     * spread, then three multiply rounds refine result before a rotate and fold. No branch reads
     * the input, so every value follows the same path.
     */
    public int mixSingleInt(int value) {
        int swirl = this.state ^ value;
        int temp = Integer.reverseBytes(swirl) ^ 0xd8fc069;
        int cur = this.state;
        int mix = temp + (swirl - cur ^ (swirl ^ 0xd8fc069));
        int spread = swirl + (mix + cur) * 801;
        int result = 0xd8fc069 ^ (spread ^ mix) - (value + mix);
        int shift = mix + (spread >>> (cur & 31));
        for (int i = 0; i < 3; i++) {
            // Precedence makes each round (result + shift) * 989 XORed with (spread - state);
            // shift and spread stay fixed, so only result evolves.
            result = (result + shift) * 989 ^ spread - this.state;
        }
        return Integer.rotateLeft(result, 12) - shift ^ spread;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes XORed with a mix of a, b and
     * state. Each magnitude is |a| or |b| plus a key-dependent offset from 1 to 256, so both are
     * at least 1 and the loop always ends.
     */
    public long gcdMixLong(int a, int b) {
        int temp = Integer.reverse(a ^ b ^ this.state) ^ 0xd8fbff9;
        int mix = temp - 227524601;
        int balance = 227524601 + this.state;
        int combined = mix + (mix ^ balance);
        for (int i = 0; i < 4; i++) {
            // combined and balance do not change in this loop, so temp ends with whatever the last
            // pass computes.
            int square = combined * combined;
            temp = square - (this.state + square - (Integer.lowestOneBit(balance) ^ balance));
        }
        int mirror = balance ^ Integer.reverseBytes(a) ^ temp + temp;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int.
        long left = Math.abs((long) a) + (combined & 0xff) + 1L;
        long right = Math.abs((long) b) + (mirror & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace for left 16 and right 24: the pairs become (24, 16), (16, 8), (8, 0), and the
            // loop returns next = 8, the gcd.
            long next = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // of the high 32 bits.
                return next ^ (temp ^ (Integer.rotateLeft(mirror, 11) ^ combined));
            }
            right = next % left;
        }
    }

    /**
     * Hashes up to 64 characters, last to first, under seed ^ state; value and mirror are
     * refreshed from hash after each character, so each step feeds the next.
     */
    public int hashStringWithSeed(String source, int seed) {
        int value = seed ^ this.state;
        int bits = Integer.bitCount(value);
        int hash = 227524357;
        int mirror = bits ^ 0xd8fbf05;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            // Since + binds before ^ and hash ^ hash is zero, this is hash ^ (hash >>> (ch & 31))
            // ^ ((value + value) * 595); only the character's low five bits are read.
            hash = hash ^ (hash >>> (31 & source.charAt(length - 1 - i))) + (hash ^ hash) ^ (value + value) * 595;
            Integer.reverseBytes(value);
            for (int i2 = 0; i2 < 2; i2++) {
                // Neither bitCount(state) nor value changes in this loop, so both passes give the
                // same mirror.
                mirror = Integer.bitCount(this.state) ^ value;
            }
            // With mirror equal to bitCount(state) ^ value, the new value is the old value XOR
            // hash XOR bitCount(state).
            value = mirror ^ hash;
        }
        return Integer.rotateLeft(hash, 31) + mirror ^ value;
    }

    /**
     * Splits the first 64 characters into pieces read from last to first, so the pieces join into
     * the reversed text. A piece closes after a character when bits 1 and 2 of the mixed value are
     * both zero; a leftover piece is appended, so no piece is empty and null or "" gives an empty
     * list.
     */
    public List<String> splitStringTokens(String source) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int hash = 227524297;
        int balance = swapped ^ 0xd8fbec9;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            // Precedence groups this as balance ^ ((cur - hash) - (balance + balance) * 365).
            int seed = balance ^ cur - hash - (balance + balance) * 365;
            cur = cur + (seed + cur) * 359 + ((this.state + hash) * 611 + seed * hash);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                cur += Integer.rotateLeft(cur, this.state & 31) - (seed ^ ch);
                hash += (this.state | hash) ^ hash & 0x2f0;
                remaining = next;
            }
            hash -= Integer.lowestOneBit(ch) ^ hash;
            // The two seed terms cancel, so balance becomes hash.
            balance = seed ^ (seed ^ hash);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(hash, 21) - balance ^ cur) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes one int with state through XOR, byte reversal and rotation, with fixed loop counts
     * that do not read the input.
     */
    public int finalizeInt(int value) {
        int swirl = this.state ^ value;
        int mix = Integer.reverseBytes(swirl) ^ 0xd8fc01b;
        int rounds = 3;
        do {
            // Three XORs with the same constant equal one, since each pair cancels.
            swirl ^= 0xec5282d9;
        } while (--rounds > 0);
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            swirl ^= next != 0 ? mix - this.state : swirl - next;
            remaining = next;
        }
        int iteration = swirl ^ ((0xd8fc01b | swirl) ^ 0x10);
        int doubled = mix + (this.state + mix);
        // value's low five bits set this rotation, so value steers tail through both mix and the
        // rotation distance.
        int tail = doubled + Integer.rotateRight(doubled, value & 31);
        return Integer.rotateLeft(227524635, 23) ^ (0xd8fc01b ^ iteration) + (iteration - 227524635) ^ tail;
    }

    /**
     * Hashes the first 64 characters front to back under seed ^ state; seed stays fixed after
     * keying, while value and quasi carry everything from earlier characters.
     */
    public int hashStringAlt(String source, int seed) {
        seed ^= this.state;
        int reversed = Integer.reverse(seed);
        int value = 227523785;
        int quasi = reversed ^ 0xd8fbcc9;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        int i = 0;
        while (i < length) {
            char ch = source.charAt(i);
            int simmer;
            // Signed comparison on a wrapped product, so negative products also take the first
            // branch.
            if ((seed + ch) * 931 < 4) {
                simmer = value + seed;
                value = simmer + ch;
            } else {
                simmer = quasi + (value + seed) * 953;
            }
            // (seed | seed) ^ (seed & 31) reduces to seed with its low five bits cleared, so that
            // term reads only seed's upper bits.
            quasi = simmer - ((Integer.reverseBytes(seed) ^ simmer) - (value + value) * 57) + ((seed + value) * 589 - ((seed | seed) ^ seed & 31));
            i++;
            value -= quasi ^ quasi;
        }
        return Integer.rotateLeft(value, 7) + quasi ^ seed;
    }

    /**
     * Hashes the first 64 characters from last to first under seed ^ state. seed is rewritten
     * after every character from q and state, so each step reads a seed derived from all previous
     * ones.
     */
    public int hashStringAltTwo(String source, int seed) {
        seed ^= this.state;
        int swapped = Integer.reverseBytes(seed);
        int mixer = 227524590;
        int q = swapped ^ 0xd8fbfee;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = source.charAt((length - 1) - i);
            int step = mixer ^ seed;
            // A signed comparison of a wrapped product with the character code chooses between
            // folding the character into step and reworking seed.
            if ((q + seed) * 537 > ch) {
                int folded = step ^ (step - seed ^ seed + ch);
                step = folded + (folded - ch);
            } else {
                seed += step - this.state ^ (Integer.reverseBytes(seed) ^ step);
            }
            mixer = step + (q - ch - (seed ^ Integer.reverseBytes(this.state)));
            int cur = this.state;
            q -= (q ^ cur) + (ch + mixer) * 487;
            seed = q - cur;
        }
        return Integer.rotateLeft(mixer, 9) - q ^ seed;
    }

    /**
     * Derives one mixed int per input (first 32, none for null) and returns those ints sorted,
     * ascending or, when the flag is set, descending. The output holds the sorted mixes, not the
     * input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int swirl = Integer.bitCount(this.state) ^ 0xd8fbff3;
        int i0 = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; i0 < length; i0++) {
            int value = values[i0];
            Integer.reverseBytes(227524595);
            int rounds = 4;
            int balance;
            do {
                // balance is recomputed each round from swirl and the value's low five bits, and
                // swirl then drops by a term reading balance, so the four rounds chain.
                balance = 455049190 + Integer.rotateLeft(swirl, value & 31);
                swirl -= ((0xd8fbff3 | swirl) ^ 0x2e0) - (balance >>> (balance & 31));
            } while (--rounds > 0);
            int quasi = swirl ^ ((this.state | balance) ^ balance & 0x2e0);
            int spread = balance - ((Integer.reverseBytes(227524595) ^ 0xd8fbff3) + ((this.state | quasi) ^ quasi & 0xa5));
            swirl = quasi ^ Integer.lowestOneBit(value);
            out[i0] = Integer.rotateLeft(227524595, 11) + swirl ^ spread;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal keys, so equal entries keep their order. Ascending
            // trace on [5, 2, 9]: key 2 shifts 5 right and lands at 0, giving [2, 5, 9]; key 9
            // stays.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The scan leaves j one slot before the insertion point, so it is advanced before key
            // is stored.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first under seed ^ state; after each character
     * seed is replaced by leftShift, which starts as seed shifted right arithmetically by state's
     * low five bits.
     */
    public int hashStringAltThree(String source, int seed) {
        seed ^= this.state;
        int reversed = Integer.reverse(seed);
        int value = 227524288;
        int mixed = reversed ^ 0xd8fbec0;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = source.charAt((length - 1) - i);
            int cur = this.state;
            int leftShift = seed >> (cur & 31);
            if ((mixed + ch) * 245 != leftShift) {
                value ^= value * value;
                mixed += (leftShift | mixed) ^ leftShift & 0x21b;
            } else {
                value -= (value ^ cur) - (value + mixed);
            }
            // mixed - mixed is zero, so this XORs mixed with the negation of mixed shifted right
            // by the character's low five bits.
            mixed ^= mixed - mixed - (mixed >> (ch & 31));
            int branch = (value + value) * 721 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    value ^= (Integer.reverse(cur) ^ mixed) + (mixed - ch);
                } else {
                    leftShift -= ((ch | leftShift) ^ leftShift & 0x3c2) - Integer.rotateRight(mixed, mixed & 31);
                }
            } else {
                leftShift ^= ch + mixed - Integer.rotateRight(value, value & 31);
            }
            // leftShift ^ leftShift is zero, so seed becomes leftShift as the branch left it.
            seed = leftShift - (leftShift ^ leftShift);
        }
        return Integer.rotateLeft(value, 10) + mixed ^ seed;
    }

    /**
     * Splits the first 64 characters into pieces in forward order, so the pieces join back into
     * that text. A piece closes after a character when the two low bits of the mix are zero; a
     * leftover piece is appended, and null or "" gives an empty list.
     */
    public List<String> splitOnBits(String source) {
        int cur = this.state;
        int swapped = Integer.reverseBytes(cur);
        int temp = 227523835;
        int mix = swapped ^ 0xd8fbcfb;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            mix += cur - ch;
            cur = (cur ^ cur + cur) - temp * temp;
            temp -= cur - ch + (Integer.bitCount(ch) ^ temp);
            for (int i2 = 0; i2 < 2; i2++) {
                // Two passes fold temp rotated by mix and mix times the character into mix, then
                // feed mix back into cur.
                mix += Integer.rotateLeft(temp, mix & 31) ^ mix * ch;
                cur ^= mix >> (mix & 31) ^ this.state + mix;
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(temp, 6) + mix ^ cur) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes one int with state: a branch on a masked swirl adjusts swirl, mix or deeper, two
     * countdown passes update who or deeper, and the result folds deeper rotated by state's low
     * five bits and by 19.
     */
    public int mixFinal(int value) {
        int swirl = this.state ^ value;
        int bits = Integer.bitCount(swirl);
        int deeper = 227524653;
        int mix = bits ^ 0xd8fc02d;
        // Bitwise operations act bit by bit and & 3 keeps the two low bits, so only swirl's two
        // low bits decide the branch.
        int branch = ((swirl | 0xd8fc02d) ^ swirl & 0x145) & 3;
        int remaining = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        deeper = (mix + value) * 141 ^ swirl << (swirl & 31);
                    } else {
                        swirl += (mix + swirl) * 657 - Integer.rotateRight(mix, 13);
                    }
                } else {
                    mix += swirl ^ swirl;
                }
            } else {
                swirl ^= -729184279 + (swirl >>> (this.state & 31));
            }
        } else {
            swirl = 0xd8fc02d ^ value;
        }
        int who = swirl - (value * swirl + (mix >> (deeper & 31)));
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // mix * deeper is compared with next (1, then 0) to choose between adding deeper -
            // state to who and folding state into deeper.
            if (mix * deeper != next) {
                who += deeper - this.state;
            } else {
                deeper ^= deeper - this.state;
            }
            remaining = next;
        }
        int cur = this.state;
        return Integer.rotateLeft(deeper, cur & 31) ^ (who - (mix * deeper ^ (who ^ cur)) ^ Integer.rotateLeft(deeper, 19));
    }

    /**
     * Produces min(64, max(0, count)) longs; count also seeds swirl as state ^ count. Each entry's
     * low word is full, set to the new swirl plus the index i.
     */
    public List<Long> generateLongListAlt(int count) {
        int swirl = this.state ^ count;
        int swapped = Integer.reverseBytes(swirl);
        int full = 227524637;
        int mix = swapped ^ 0xd8fc01d;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int refresh = swirl ^ (mix ^ Integer.lowestOneBit(full)) - (Integer.bitCount(this.state) ^ swirl);
            mix = Integer.rotateLeft(refresh, this.state & 31);
            int fuller = refresh ^ full - refresh;
            int shift = full & 31;
            // fuller >> shift is arithmetic, so a negative fuller adds a negative term.
            swirl = fuller - full + (fuller >> shift);
            int branch = ((swirl | swirl) ^ swirl & 0x243) & 3;
            if (branch != 0) {
                // Only branch 3 touches mix here and branch 0 adds to swirl; branches 1 and 2
                // leave both as they are.
                if (branch != 1 && branch != 2) {
                    mix = mix >>> (this.state & 31) ^ mix;
                }
            } else {
                swirl += full >> shift;
            }
            full = swirl + i;
            results.add(Long.valueOf((long) (Integer.rotateLeft(full, 19) - mix ^ swirl) << 32 ^ full & 4294967295L));
        }
        return results;
    }

    /**
     * Searches the first 32 values for a position whose mixed result equals target and returns the
     * last such index, or -1, also for a null array. The match is against the mix, not values[i],
     * and the loop never stops early, so later matches replace earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int swirl = this.state ^ target;
        int refresh = 0xd8fbe3b ^ Integer.bitCount(swirl);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int indexOfMatch = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = swirl + value;
            int branch = (Integer.bitCount(value) ^ swirl) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    refresh -= refresh * refresh;
                } else {
                    mixed = Integer.reverse(mixed) ^ refresh;
                }
            } else {
                int shift = swirl & 31;
                swirl += Integer.rotateRight(mixed, shift) ^ swirl << shift;
            }
            int rotated = refresh + value - (mixed + refresh) * 813 - ((swirl >>> (this.state & 31)) + (refresh + refresh));
            refresh -= value * rotated;
            // refresh and swirl carry over from earlier elements, so whether a value matches
            // depends on what precedes it.
            if ((Integer.rotateLeft(rotated, 24) + refresh ^ swirl) == target) {
                indexOfMatch = i;
            }
        }
        return indexOfMatch;
    }

    /**
     * Maps up to 32 ints to mixed ints; each element either multiplies the value in or derives
     * mixed from mix and acc alone, chosen by a signed comparison of state + swirl with the value.
     */
    public int[] rotateMixInts(int[] values) {
        int swirl = this.state;
        int bits = Integer.bitCount(swirl);
        int acc = 227524473;
        int mix = bits ^ 0xd8fbf79;
        int i0 = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; i0 < length; i0++) {
            int value = values[i0];
            int mixed;
            if (this.state + swirl <= value) {
                mixed = (Integer.highestOneBit(value) ^ mix) * value ^ acc;
            } else {
                // This branch ignores the value; it still enters below through the shift by its
                // low five bits.
                mixed = mix * acc - (swirl + acc) * 135;
            }
            int shift = value & 31;
            int dial = mixed >>> shift;
            // dial's low five bits set the rotation, so mix reflects both the value and mixed.
            mix = Integer.rotateRight(mixed, dial & 31);
            swirl = Integer.rotateRight(dial, mix & 31) + dial * mix;
            acc = mixed - (swirl + mix + Integer.rotateRight(swirl, shift));
            out[i0] = Integer.rotateLeft(acc, 2) - mix ^ swirl;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, row by row, left to right. Null
     * rows are skipped and rows may differ in length; a null outer array leaves the result
     * depending only on state.
     */
    public long mix2DArray(int[][] values) {
        int swirl = this.state;
        int reversed = Integer.reverse(swirl);
        int acc = 227523805;
        int mix = reversed ^ 0xd8fbcdd;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i0 = 0; i0 < rows; i0++) {
            int[] row = values[i0];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int i1 = 0; i1 < width; i1++) {
                    // values[i0][i1] reads the same element as row[i1].
                    int value = values[i0][i1];
                    mix = (swirl + value) * 925 - (acc + swirl - swirl * swirl);
                    acc -= ((swirl | acc) ^ swirl & 0x2e0) + acc * swirl;
                    int doubled = mix + mix;
                    swirl ^= mix + value - doubled * 765;
                    int rounds = 3;
                    int branch = ((mix | value) ^ mix & 0x265) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix = doubled - ((acc | acc) ^ acc & 0x62);
                        } else {
                            acc -= mix << (swirl & 31);
                        }
                    } else {
                        int rotated = Integer.rotateLeft(acc, this.state & 31);
                        acc += Integer.bitCount(value) ^ swirl ^ rotated;
                    }
                    // rounds (3, 2, 1) sets the rotation distance of acc in each pass.
                    do {
                        swirl += ((this.state | mix) ^ mix & 0x346) + (swirl + swirl);
                        int rotated = Integer.rotateRight(acc, rounds & 31);
                        acc = (acc + this.state) * 563 + rotated;
                    } while (--rounds > 0);
                }
            }
        }
        // High word rotateLeft(acc, 7) ^ swirl ^ mix; low word acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 7) ^ swirl ^ mix) << 32 ^ acc & 4294967295L;
    }

    /**
     * Produces min(64, max(0, count)) longs; swirl starts from state ^ count, and acc, mix and
     * swirl carry from entry to entry.
     */
    public List<Long> generateLongListTwo(int count) {
        int swirl = this.state ^ count;
        int reversed = Integer.reverse(swirl);
        int acc = 227523905;
        int mix = reversed ^ 0xd8fbd41;
        List<Long> result = new ArrayList<>();
        int outRows = Math.min(64, Math.max(0, count));
        for (int i = 0; i < outRows; i++) {
            int dial = swirl - (Integer.reverse(acc) ^ acc);
            int blended = dial ^ (dial ^ i) + (dial ^ acc);
            int spread = (mix & 0x307 ^ (mix | i)) + ((acc << (blended & 31)) + this.state * blended);
            int product = acc * i;
            // The branch comes from acc * i, so on the first entry (i = 0) the product is 0 and
            // branch 0 runs.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread += branch != 3 ? product ^ (spread ^ acc) : (spread >> (i & 31)) - acc * blended;
                    } else {
                        acc ^= spread ^ spread ^ (Integer.reverseBytes(acc) ^ spread);
                    }
                } else {
                    spread = acc + blended;
                }
            } else {
                blended ^= Integer.rotateRight(acc, spread & 31) ^ (blended ^ acc);
            }
            // Signed comparison of the wrapped double of acc with blended picks how mix is
            // rebuilt.
            if (acc + acc >= blended) {
                blended -= spread;
                mix = spread ^ Integer.rotateRight(spread, spread & 31);
            } else {
                mix = (blended + acc) * 51;
            }
            swirl = blended - ((blended >> (mix & 31)) + (mix ^ acc));
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ swirl ^ mix) << 32 ^ acc & 4294967295L));
        }
        return result;
    }

    /**
     * Returns the gcd of |a| + (scrub & 0xff) + 1 and |b| + (tail & 0xff) + 1, both at least 1,
     * XORed with a sign-extended int mix of scrub, tail and blended; the offsets come from a chain
     * seeded by a ^ b ^ state.
     */
    public long gcdMixLongAlt(int a, int b) {
        int hash = a ^ b ^ this.state;
        int mix = Integer.bitCount(hash) ^ 0xd8fbfa3;
        int anchor = (227524515 >> (hash & 31)) - mix * hash;
        int val;
        // A signed comparison of a mix with a itself chooses how val is seeded.
        if ((mix ^ hash) > a) {
            mix ^= anchor >>> (anchor & 31);
            val = anchor + (Integer.bitCount(a) ^ hash);
        } else {
            val = anchor + anchor;
        }
        int folded = mix - ((mix >> (mix & 31)) - (hash + mix) * 221);
        int scrub = hash - (folded ^ a);
        int blended = folded ^ ((scrub | a) ^ scrub & 0x1b9);
        int tail = val + (val >>> (val & 31));
        long left = Math.abs((long) a) + (scrub & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Euclid's trace for 9 and 6: pairs (6, 3), then (3, 0), and 3 is returned.
            long temp = left;
            left = right;
            if (left == 0L) {
                return temp ^ (scrub ^ Integer.rotateLeft(tail, 27) ^ blended);
            }
            right = temp % left;
        }
    }

    /**
     * Spreads the first 64 characters, front to back, into nine counters; each adds 1 to 4, from
     * neu's low two bits, to the bucket chosen by the running mix, so the counts sum to between
     * length and 4 * length. Null or "" gives nine zeros.
     */
    public int[] countCharsNine(String source) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int value = 227524277;
        int neu = reversed ^ 0xd8fbeb5;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            int mix = value * ch;
            seed -= (seed ^ ch) + seed * neu;
            int branch = (mix + ch) * 859 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed += ch ^ neu;
                } else {
                    seed ^= mix - neu ^ this.state + seed;
                }
            } else {
                neu = (neu + mix) * 617;
            }
            neu ^= this.state + seed;
            value = mix + mix * neu;
            // Clearing the sign bit keeps the % 9 index in 0..8.
            counts[((Integer.rotateLeft(value, 6) - neu ^ seed) & Integer.MAX_VALUE) % 9] += (neu & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies the map with renamed keys (prefix, String.valueOf of the key, then the hex of a
     * running mix) while values are copied as String.valueOf without any prefix. Order follows the
     * source's iteration, and coinciding renamed keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int swirl = this.state;
        int bits = Integer.bitCount(swirl);
        int acc = 227523875;
        int mix = bits ^ 0xd8fbd23;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kk = key.hashCode();
            // mix ^ mix is zero, so neutral equals mix.
            int neutral = mix - (mix ^ mix);
            acc -= acc << (swirl & 31);
            int rotated = Integer.rotateLeft(swirl, neutral & 31);
            mix = neutral ^ rotated << (rotated & 31);
            swirl = rotated - (((kk | mix) ^ mix & 0x52) - acc * rotated);
            if (mix - this.state < 1) {
                mix = swirl >>> (acc & 31) ^ (Integer.highestOneBit(swirl) ^ swirl);
            } else {
                acc = Integer.rotateLeft(acc, acc & 31);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ swirl ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces returned as an array that joins
     * back into that text. A piece closes when bits 0 and 2 of the mix are both zero; a leftover
     * piece is appended, so no element is empty and null or "" gives a zero-length array.
     */
    public String[] splitStringsArray(String source) {
        int swirl = this.state;
        int bits = Integer.bitCount(swirl);
        int count = 227524111;
        int mixed = bits ^ 0xd8fbe0f;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            for (int i1 = 0; i1 < 3; i1++) {
                // count is fixed inside this loop, so the three XORs with the same term equal one.
                mixed ^= Integer.bitCount(count) ^ count;
            }
            int scratch = mixed + Integer.rotateLeft(count, mixed & 31);
            int rotated = Integer.rotateLeft(scratch, swirl & 31);
            int fieldState = this.state;
            int adjust = swirl - (rotated + (count + fieldState) * 19);
            // XORing with count twice cancels it, so count becomes scratch.
            count ^= scratch ^ count;
            mixed = scratch ^ (count ^ adjust) + (scratch + adjust) * 471;
            swirl = adjust ^ fieldState + count + mixed * adjust;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(count, 8) + mixed ^ swirl) & 5) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Counts the first 32 strings under keys of trimmed text (null as "") plus a hex suffix "0" to
     * "1f", in first-seen order; balance, scratch and num carry across elements, so a repeated
     * string may be counted under different suffixes.
     */
    public Map<String, Integer> tallyTrimmedTokens(String[] values) {
        int balance = this.state;
        int swapped = Integer.reverseBytes(balance);
        int scratch = 227524019;
        int num = swapped ^ 0xd8fbdb3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            int attenuate = raw == null ? 0 : raw.hashCode();
            balance += num;
            int value = num + (attenuate + scratch);
            if (balance >>> (this.state & 31) < 9) {
                scratch ^= balance * value + (value + balance) * 907;
            } else {
                // This reduces to balance = scratch.
                balance -= balance - scratch;
            }
            num = value + (scratch - value ^ (balance + value) * 379);
            String balanceBase = values[i];
            String opMix = (balanceBase == null ? "" : balanceBase.trim()) + Integer.toHexString((Integer.rotateLeft(scratch, 21) - num ^ balance) & 31);
            Integer cur = result.get(opMix);
            int attenvers = 1;
            if (cur != null) {
                attenvers = 1 + cur.intValue();
            }
            result.put(opMix, attenvers);
        }
        return result;
    }

    /**
     * Groups up to 32 ints into buckets 0..10, storing value ^ result for each; the TreeMap keeps
     * buckets in ascending numeric order instead of first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod11(int[] values) {
        int swirl = this.state;
        int result = Integer.bitCount(swirl) ^ 0xd8fbfa2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int remaining = 2;
            // (result | result) ^ (result & 0x2e9) is result with the 0x2e9 bits cleared.
            int index = result - (((result | result) ^ result & 0x2e9) + Integer.rotateLeft(227524514, 2));
            int mixed = index - (Integer.highestOneBit(this.state) ^ index);
            int fieldState = this.state;
            int seq;
            if (227524514 >> (fieldState & 31) != swirl) {
                seq = swirl - (swirl >> (mixed & 31));
                mixed -= Integer.rotateRight(seq, fieldState & 31) ^ (mixed + mixed) * 507;
            } else {
                seq = (mixed >>> (swirl & 31)) + (227524514 - fieldState);
            }
            result = mixed - Integer.rotateRight(seq, 2);
            swirl = seq + ((this.state | 0xd8fbfa2) ^ 0xa0);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Each pass sets swirl to 2 * swirl plus the constant and multiplies result by
                // 1383, since result + 2 * result * 691 = result * 1383.
                swirl += swirl + 227524514;
                result += (result + result) * 691;
                remaining = next;
            }
            // Clearing the sign bit keeps the % 11 bucket in 0..10.
            int view = ((Integer.rotateLeft(227524514, 26) ^ swirl ^ result) & Integer.MAX_VALUE) % 11;
            List<Integer> bucket = out.get(view);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(view, bucket);
            }
            bucket.add(Integer.valueOf(value ^ result));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs; ft starts from state ^ count and mid from its bit
     * count, and op, ft and mid carry across entries.
     */
    public List<Long> generateLongListThree(int count) {
        int ft = this.state ^ count;
        int bits = Integer.bitCount(ft);
        int op = 227523812;
        int mid = bits ^ 0xd8fbce4;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            mid += op - ft ^ Integer.rotateLeft(ft, i & 31);
            ft -= (op << (op & 31)) - (op + i) * 635;
            // step is op * (1 - i): op itself at i = 0, zero at i = 1, then op times a negative
            // factor, wrapping.
            int step = op - op * i;
            op = step - (step * ft ^ (this.state ^ ft));
            for (int i2 = 0; i2 < 2; i2++) {
                // For i2 = 0 the left side is 0, so this tests whether mid is non-negative.
                if (ft * i2 <= mid) {
                    ft ^= Integer.lowestOneBit(i) ^ op;
                } else {
                    ft -= ft - ft;
                }
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(op, 23) ^ ft ^ mid) << 32 ^ op & 4294967295L));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 values whose running mix equals target, or -1. sh
     * starts from state ^ target and every value advances sh, scram and mix, so one value can
     * match at one position and not at another.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int sh = this.state ^ target;
        int swapped = Integer.reverseBytes(sh);
        int mix = 227523812;
        int scram = swapped ^ 0xd8fbce4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i0 = 0; i0 < len; i0++) {
            int val = values[i0];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int mk = sh + ((scram | mix) ^ scram & 0xd);
                sh = mk - (mix * scram + (scram ^ mk));
                remaining = next;
            }
            // The scram terms cancel, so other equals val.
            int other = scram ^ (scram ^ val);
            sh += (sh + other) * 903 - ((mix | other) ^ mix & 0x63);
            scram = other + mix * other;
            mix += (Integer.lowestOneBit(val) ^ mix) - (mix << (sh & 31));
            int branch = 3 & mix - mix;
            if (branch != 0) {
                if (branch != 1) {
                    sh = scram - sh ^ ((this.state | scram) ^ scram & 0x3c7);
                } else {
                    mix = (scram + scram) * 223;
                }
            } else {
                sh ^= val * sh ^ scram >>> (mix & 31);
            }
            if ((Integer.rotateLeft(mix, 7) - scram ^ sh) == target) {
                index = i0;
            }
        }
        return index;
    }

    /**
     * Returns min(64, max(0, count)) longs; swirl comes once from state ^ count and nothing in the
     * loop changes it, so every entry has the same value. The low word is the constant masked to
     * 32 bits and the high word mixes swirl and state.
     */
    public List<Long> repeatLongList(int count) {
        int swirl = this.state ^ count;
        Integer.reverseBytes(swirl);
        List<Long> results = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            for (int i0 = 0; i0 < 2; i0++) {}
            results.add(Long.valueOf((long) ((Integer.highestOneBit(swirl) ^ swirl) + (swirl + swirl) * 425 + ((this.state | 0xd8fbcdd) ^ 0x1d)
                    ^ (Integer.rotateLeft(227523805, 26) ^ swirl)) << 32 ^ 227523805 & 4294967295L));
        }
        return results;
    }
}
