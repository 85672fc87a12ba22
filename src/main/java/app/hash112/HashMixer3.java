/*
 * Derives values from the public seed for many kinds of input: int, long and byte arrays, strings,
 * matrices, pairs of ints and string maps. The outputs include ints, packed longs, printable
 * strings, chunk lists, bucket maps, histograms and key tallies. Each method starts from seed plus
 * its own constants and carries a few local registers (mostly state, acc and mix) from one element
 * or character to the next, so every result depends on the whole prefix it has read. No method
 * writes a field, so results depend only on seed, the arguments and, in one method, the result of
 * a HashMixer2 call. Null arrays, strings and maps are treated as empty, and array and string
 * inputs are capped at 32 elements or 64 characters.
 */
package app.hash112;

import app.hash109.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines over ints, longs, strings, arrays and maps.
 */
public final class HashMixer3 {

    /**
     * Read at the start of every method and often again inside its loops; changing it changes
     * every output, and changing it while a call is running mixes old and new values into that
     * call's result.
     */
    public int seed = 191644;
    /**
     * Assigned only by the constructor and final after that.
     */
    public final long baseKey;

    public HashMixer3() {
        // Only baseKey is assigned here, so seed keeps its field initializer and every new
        // instance starts with the same seed.
        this.baseKey = 930166339L;
    }

    /** Mixes each of the first 32 elements with the seed. */
    public int[] scrambleInts(int[] input) {
        // state, acc and mix carry over from one element to the next, so output[i] depends on
        // input[0..i] and not just on input[i].
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166428;
        int mix = reverse ^ 0x3771369C;
        // A null array gives length 0 and an empty result; elements past index 31 are ignored, so
        // the output has at most 32 entries.
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[inLen];
        for (int i = 0; i < inLen; i++) {
            int v = input[i];
            // acc ^ acc and mix ^ mix are both 0, so folded is 0 and the shift on the next line is
            // by 0.
            int folded = acc ^ acc ^ (mix ^ mix);
            // ^ binds after * and >>>, so this is mix minus ((state * v) ^ (state >>> shift)).
            int inner = mix - (state * v ^ state >>> (folded & 0x1f));
            acc = folded + Integer.rotateLeft(inner, this.seed & 0x1f);
            int rounds = 4;
            int seedNow;
            int sum;
            // Runs four times; seedNow and sum keep their last-round values, and the else branch
            // and the state update below read them.
            do {
                seedNow = this.seed;
                int diff = inner - (acc - seedNow);
                sum = state + acc;
                // This is diff ^ ((sum * 319) - (diff - state)), because ^ binds after * and -.
                inner = diff ^ sum * 319 - (diff - state);
            } while (--rounds > 0);
            int next;
            // This is a signed comparison with the input itself, so the same mixed value can take
            // different branches for a negative v and a positive v.
            if ((inner ^ acc) < v) {
                acc ^= (inner ^ inner) - inner * state;
                next = inner - (inner * v + (v + acc) * 221);
            } else {
                next = inner ^ sum;
            }
            mix = next ^ (state + acc) * 811;
            // & binds before ^, so only the bits of acc under mask 0x7a enter, alongside (acc |
            // state) and the scaled seedNow + state.
            state ^= (acc | state) ^ acc & 0x7a ^ (seedNow + state) * 761;
            // This is (rotateLeft(acc, 30) - mix) ^ state; the registers keep their values for the
            // next element.
            output[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return output;
    }

    /** Splits the reversed string (first 64 chars) into seed-chosen chunks. */
    public List<String> splitIntoChunks(String value) {
        // Characters are read from index len-1 down to 0, so the chunks are pieces of the reversed
        // first 64 characters, and joining them gives that reversed prefix back; for example "abc"
        // is read as c, b, a.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166724;
        int mix = reverse ^ 0x377137c4;
        // A null string becomes empty, so the loop does not run and the result is an empty list.
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int base = mix ^ (acc + acc) * 347;
            int next;
            // The chosen branch decides whether state changes for this character and which formula
            // gives next.
            if ((state + ch) * 19 == base) {
                state -= (this.seed + state) * 203;
                next = base + (acc * acc - (base ^ ch));
            } else {
                next = base - (this.seed ^ acc ^ acc - acc);
            }
            int[] parts = new int[4];
            // mix is set here and rewritten again in the parts loop below before the split test
            // reads it.
            mix = next + (next + state ^ (next + next) * 27);
            acc -= state * state + (Integer.reverse(ch) ^ state);
            parts[0] = (mix + acc) * 705;
            // >> is an arithmetic shift, so a negative acc keeps its sign bits in parts[1].
            parts[1] = acc >> (this.seed & 0x1f);
            parts[2] = Integer.highestOneBit(mix) ^ acc;
            parts[3] = (mix | ch) ^ mix & 0x114;
            for (int k = 0; k < 4; k++) {
                mix = (parts[k] | state) ^ state & 0x281;
            }
            // The character is appended before the test, so a chunk always ends with the character
            // whose mixing triggered the split and never comes out empty.
            current = current.append(ch);
            // The chunk closes when bits 1 and 2 (mask 6) of (rotateLeft(acc, 16) - mix) ^ state
            // are both clear.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 6) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; without it the characters after the last split would be
        // lost.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /** Hashes each element (last to first) and groups the results into 12 buckets. */
    public Map<Integer, List<Integer>> groupByRemainder(int[] input) {
        // Elements are visited last to first and the registers carry across them, so reordering
        // the input changes both the bucket choice and the stored values.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930167038;
        int mix = reverseBytes ^ 0x377138FE;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < inLen; i++) {
            int v = input[inLen - 1 - i];
            int rounds = 2;
            do {
                // acc does not change inside this loop, so both rounds take the same branch; the
                // test is (acc with the 0x297 bits cleared) > 5 as a signed int, because & binds
                // before ^.
                if (((acc | acc) ^ acc & 0x297) > 5) {
                    state -= mix;
                } else {
                    state -= this.seed ^ state;
                }
            } while (--rounds > 0);
            int seedNow = this.seed;
            int sum = state + (((mix | mix) ^ mix & 0x193) + (acc + seedNow));
            // sum - sum is 0, so state simply becomes sum.
            state = sum ^ sum - sum;
            acc += (state | seedNow) ^ state & 0x32c;
            mix -= state * v + ((acc | mix) ^ acc & 0x334);
            // Clearing the sign bit keeps the operand non-negative, so % 12 gives 0..11; for
            // example, a combined value of -1 becomes 2147483647, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7FFFFFFF) % 12;
            // A bucket list is made on first use, so the TreeMap holds only buckets that got at
            // least one value, in ascending bucket order.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            // The stored value is v XOR the updated mix, not v; within a bucket, values stay in
            // visit order, which is reverse input order.
            bucketList.add(v ^ mix);
        }
        return groups;
    }

    /** Produces up to 64 longs driven by the seed. */
    public List<Long> sequenceFromSeed(int length) {
        // The requested length is part of key, so different lengths give different sequences from
        // the first item on, not just a different count.
        int key = seed ^ length;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 930166981;
        int mix = reverseBytes ^ 0x377138C5;
        List<Long> out = new ArrayList<Long>();
        // Clamps to 0..64: a negative length gives an empty list, and any length over 64 gives 64
        // items.
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int rounds = 3;
            do {
                // acc - acc is 0, so this tests whether key is non-negative; neither key nor acc
                // changes inside the loop, so all three rounds take the same branch.
                if (acc - acc <= key) {
                    mix -= (Integer.highestOneBit(seed) ^ acc) - Integer.rotateLeft(key, key & 0x1f);
                } else {
                    mix += mix - rounds;
                }
            } while (--rounds > 0);
            // + binds before ^, so tmp is mix ^ (seed + key).
            int tmp = mix ^ seed + key;
            acc ^= Integer.lowestOneBit(acc) ^ key;
            mix = (acc ^ key) - (tmp + acc);
            // The cast sign-extends the int, but << 32 pushes the extension bits out, so the high
            // word is exactly (rotateLeft(acc, 15) + mix) ^ key; acc & 0xffffffffL zero-extends
            // acc into the low word, and since the halves do not overlap, the XOR just joins them.
            out.add((long) (Integer.rotateLeft(acc, 15) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Tallies trimmed strings with a hashed hex suffix, in insertion order. */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        // A LinkedHashMap keeps keys in first-seen order, and a repeated key adds to its earlier
        // count instead of adding a new entry.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930167307;
        int mix = bitCount ^ 0x37713A0B;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < inLen; i++) {
            // A null element adds hash 0 here and an empty base string below; its suffix can still
            // vary, because the registers carry over from earlier elements.
            int dv = (input[i] == null) ? 0 : input[i].hashCode();
            int step = acc + ((acc + state) * 529 ^ state + state);
            acc = step ^ (mix >>> (this.seed & 0x1f)) - (state + step);
            int product = mix * acc;
            state += product;
            // + binds before &, so sel is (dv + state) & 3: sel 0 changes mix using
            // lowestOneBit(state), sel 1 takes the acc branch, and sel 2 or 3 scale mix + acc.
            int sel = dv + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (mix + acc) * 277;
                } else {
                    acc += mix - mix;
                }
            } else {
                mix = (mix ^ Integer.lowestOneBit(state)) - product;
            }
            // Surrounding whitespace is trimmed, then the low five bits of the mixed value are
            // added as lowercase hex with no padding ("0" to "1f"); the same text with different
            // suffixes gives separate keys, and any two equal key strings share one count.
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time gets count 1; otherwise its stored count goes up by
            // one.
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /** Builds an 8-bucket histogram over the reversed string. */
    public int[] charHistogram(String value) {
        // Characters are read from last to first over the first 64, and state, acc and mix carry
        // from one character to the next.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166451;
        int mix = reverse ^ 0x377136B3;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            // mix shifted left by its own low five bits is compared with state; when those bits
            // are 0, mix itself is compared.
            if (mix << (mix & 0x1f) != state) {
                int seedNow = this.seed;
                acc -= mix + seedNow;
                state -= seedNow + mix ^ acc * acc;
            } else {
                mix = (mix + ch) * 357;
            }
            for (int k = 0; k < 3; k++) {
                // state ^ (lowestOneBit(state) ^ state) is lowestOneBit(state), so state becomes
                // its lowest set bit; for example 12 (binary 1100) becomes 4, and 0 stays 0.
                state ^= Integer.lowestOneBit(state) ^ state;
                acc = (state + acc) * 751 - Integer.rotateRight(acc, this.seed & 0x1f);
            }
            int shifted = acc - (state - state);
            int sum = mix + shifted;
            state = sum + (((mix | sum) ^ mix & 0x190) - ((shifted | shifted) ^ shifted & 0x20b));
            acc = shifted ^ (this.seed ^ mix);
            mix += (Integer.bitCount(state) ^ mix) + ch * acc;
            // The masked remainder gives a bucket index of 0..7, and each character adds 1 to 4
            // (mix & 3, plus one), so the bucket totals sum to between len and 4*len.
            counts[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7FFFFFFF) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Mixes a single value with the seed. */
    public int mixValue(int value) {
        // key is seed ^ value, and the bit count of key sets the starting mix, so the value enters
        // both through key and directly in the rotations below.
        int key = seed ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 930166972;
        int mix = bitCount ^ 0x377138BC;
        // + binds before ^, so base is mix ^ (mix + 930166972).
        int base = mix ^ mix + 930166972;
        for (int k = 0; k < 3; k++) {
            acc += base - base;
        }
        // This is rotateRight(base, value & 0x1f) ^ (acc + value) ^ key; ^ binds after +.
        int result = Integer.rotateRight(base, value & 0x1f) ^ acc + value ^ key;
        int shift = base & 0x1f;
        int rotated = Integer.rotateLeft(base, shift);
        int rounds = 2;
        // Two rounds run (rounds 2, then 1), and the third pass returns once rounds reaches 0;
        // remaining is the number of rounds still left after the current one.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // + binds before ^, so the return value is result ^ (rotateLeft(rotated, 7) +
                // base).
                return result ^ Integer.rotateLeft(rotated, 7) + base;
            }
            // The product is compared with the number of rounds still to come, which is 1 in the
            // first round and 0 in the second.
            if (result * rotated == remaining) {
                rotated += (Integer.reverseBytes(seed) ^ base) - Integer.rotateLeft(rotated, shift);
            } else {
                result ^= rotated >>> shift;
            }
            rounds = remaining;
        }
    }

    /** Hashes the reversed string together with a salt. */
    public int hashStringWith(String value, int salt) {
        // The salt enters only through key, while seed is read again for the shift amount and in
        // the inner loop; characters are read last to first over the first 64.
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 930167247;
        int mix = reverse ^ 0x377139CF;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            // acc is shifted left by the seed's low five bits, and bits moved past position 31 are
            // lost.
            int sh = acc << (seed & 0x1f);
            int step = acc - ((sh + sh) * 799 ^ key + key);
            acc = step + ((Integer.reverse(ch) ^ sh) - (sh - step));
            mix = sh + (sh + acc) * 849;
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so the test is ((key | mix) ^ (key & 0x1b3)) >= mix as signed
                // ints, checked twice per character with mix updated in between.
                if (((key | mix) ^ key & 0x1b3) >= mix) {
                    mix -= ((mix | mix) ^ mix & 9) - seed * mix;
                } else {
                    mix ^= key ^ acc ^ (acc ^ mix);
                }
            }
        }
        // The value comes only from the registers left after the last character; an empty or null
        // string returns rotateLeft(acc, 6) ^ key ^ mix for the starting registers.
        return Integer.rotateLeft(acc, 6) ^ key ^ mix;
    }

    /** Mixes the result of {@link HashMixer2#scrambleInt(int)} with the seed. */
    public int mixWithHelper(int value) {
        // A new HashMixer2 is created on each call, and its scrambleInt result feeds every value
        // computed below.
        int helped = new HashMixer2().scrambleInt(value);
        int base = Integer.reverseBytes(seed ^ helped) ^ 0x37713795;
        int sum = (Integer.reverse(base) ^ base) + (930166677 + base);
        int high = base + (Integer.highestOneBit(helped) ^ base);
        int mixed = sum ^ Integer.highestOneBit(seed);
        // The two low bits of this value pick the formula for chosen.
        int sel = ((helped | 0x37713795) ^ 1) & 3;
        int chosen;
        if (sel != 0) {
            if (sel != 1) {
                chosen = 930166677 + Integer.rotateLeft(high, 21);
            } else {
                chosen = 930166677 - (mixed + 930166677);
            }
        } else {
            chosen = 0x37713795 ^ (Integer.rotateRight(mixed, high & 0x1f) ^ (Integer.bitCount(930166677) ^ mixed));
        }
        // rotateLeft(..., 4) is applied to the whole sum; high is then subtracted before the XOR
        // with mixed, since - binds tighter than ^.
        return Integer.rotateLeft(chosen + (Integer.rotateLeft(mixed, seed & 0x1f) + (high + chosen) * 253), 4) - high ^ mixed;
    }

    /** Folds two ints and the seed into one. */
    public int combinePair(int first, int second) {
        // v holds four values derived from base, seed, key and first, and the loop folds them into
        // key in index order.
        int[] v = new int[4];
        int key = second ^ first ^ seed;
        int base = Integer.reverse(key) ^ 0x377136A5;
        // head keeps v[0] for the final fold after key has been reworked.
        int head = v[0] = base + 930166437;
        v[1] = (seed | base) ^ base & 0x37;
        v[2] = base << (key & 0x1f);
        v[3] = 930166437 * first;
        for (int i = 0; i < 4; i++) {
            // & binds before ^, so each round subtracts (v[i] ^ 0x377136A5) - ((key | base) ^ (key
            // & 0x1BD)) from key.
            key -= (v[i] ^ 0x377136A5) - ((key | base) ^ key & 0x1BD);
        }
        int folded = 0x377136A5 ^ head;
        int product = key * base;
        // product >> (first & 0x1f) is an arithmetic shift, so a negative product keeps its sign
        // bits as it shifts.
        return Integer.rotateLeft(folded, 15)
                + (base + (product >> (first & 0x1f) ^ (product + base) * 709) + ((product ^ product) + (folded >> (folded & 0x1f)))) ^ product;
    }

    /** Tallies trimmed strings with a hashed hex suffix, in insertion order. */
    public Map<String, Integer> countHexKeys(String[] input) {
        // Works like the other tallies: first-seen key order, whitespace-trimmed text with the low
        // five bits of a mixed value added as hex, and equal keys sharing one count.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930166345;
        int mix = reverseBytes ^ 0x37713649;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < inLen; i++) {
            int dv;
            if (input[i] == null) {
                dv = 0;
            } else {
                dv = input[i].hashCode();
            }
            int step = acc ^ mix - state + Integer.rotateLeft(mix, this.seed & 0x1f);
            int rounds = 1;
            // With rounds at 1, the body runs once with remaining = 0; then rounds becomes 0 and
            // the next pass breaks.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison uses (state + 0) * 105 because remaining is 0 in the only round.
                if ((state + remaining) * 105 == mix) {
                    step -= (state + mix) * 643 + (mix >>> (dv & 0x1f));
                } else {
                    mix = (state + state) * 793 + (this.seed + state);
                }
                rounds = remaining;
            }
            int seedNow = this.seed;
            // sel = (state ^ seedNow) & 3 picks one update: 0 subtracts a seed- and step-scaled
            // term from state, 1 replaces state with mix ^ seedNow, 2 subtracts from state using
            // dv, and 3 adjusts step.
            int sel = (state ^ seedNow) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state = mix ^ seedNow;
                } else if (sel != 2) {
                    step += mix - seedNow - (mix - dv);
                } else {
                    state -= (mix - step) + dv * state;
                }
            } else {
                state -= state * seedNow + dv * step;
            }
            int sum = step + (mix * state + ((seedNow | step) ^ step & 0x53));
            int product = sum * state;
            acc = sum - (product ^ product);
            state ^= ((state | acc) ^ state & 0x5a) - (acc << (state & 0x1f));
            // The suffix uses rotateLeft(acc, 26); a null element contributes an empty base
            // string.
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /** Running difference of per-element 64-bit values. */
    public long[] cumulativeLongs(int[] input) {
        // total starts at 0 and each packed 64-bit value is subtracted from it, so partials[i] is
        // minus the sum of the packed values for elements 0..i, with long wraparound.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930166406;
        int mix = bitCount ^ 0x37713686;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        long[] partials = new long[inLen];
        long total = 0L;
        for (int i = 0; i < inLen; i++) {
            int v = input[i];
            int next;
            // This compares bitCount(v) ^ acc with mix as signed ints, so v affects the branch
            // only through its number of set bits.
            if ((Integer.bitCount(v) ^ acc) > mix) {
                next = state + ((Integer.highestOneBit(this.seed) ^ state) + ((this.seed | state) ^ state & 0x126));
                Integer.reverseBytes(mix);
            } else {
                next = state + (mix + state - (acc & 0xF7 ^ (acc | mix)));
            }
            acc = next + mix + (next ^ Integer.reverse(next));
            // (mix - mix) ^ (bitCount(seed) ^ mix) is bitCount(seed) ^ mix, so the new state
            // depends only on mix and the seed's bit count, not on the old state.
            state = ((mix - mix ^ (Integer.bitCount(this.seed) ^ mix)) + mix) * 671;
            mix += mix - v ^ Integer.rotateRight(state, v & 0x1f);
            // The packed long has (rotateLeft(acc, 6) + mix) ^ state in the high word and acc
            // zero-extended in the low word.
            total -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            partials[i] = total;
        }
        return partials;
    }

    /** Copies a map, prefixing every key and appending a hashed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Entries are read in the input map's iteration order and written to a LinkedHashMap in
        // that order; the registers carry between entries, so each suffix depends on all earlier
        // keys.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930166515;
        int mix = reverseBytes ^ 0x377136F3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map at once.
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty, so keys are then just the key text plus its suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int step = state - ((mix | mix) ^ mix & 0x245 ^ this.seed * acc);
            int sel = acc - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc += (kh + step) * 859;
                }
            } else {
                step += step + step - Integer.rotateLeft(mix, kh & 0x1f);
            }
            int folded = (Integer.reverseBytes(acc) ^ step) + (acc >> (this.seed & 0x1f));
            // state is step XOR step rotated right by its own low five bits.
            state = step ^ Integer.rotateRight(step, step & 0x1f);
            mix = folded - ((state | state) ^ state & 0x1a3 ^ ((state | folded) ^ state & 0x8a));
            acc -= Integer.rotateLeft(acc, state & 0x1f);
            // The suffix is the full 32-bit value as lowercase hex, 1 to 8 digits without leading
            // zeros. If two entries make the same new key, the later value replaces the earlier
            // one at the earlier key's position. Values go through String.valueOf, so a null value
            // becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes each of the first 32 elements with the seed. */
    public int[] mixInts(int[] input) {
        // The registers carry across elements, so each output depends on every earlier input
        // element.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930167223;
        int mix = reverse ^ 0x377139B7;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int step = state + (state + acc + Integer.rotateRight(state, acc & 0x1f));
            // Exact equality of mix * acc with the input takes the branch that rewrites step;
            // otherwise mix takes in step.
            if (mix * acc == v) {
                int diff = step - v * mix;
                // diff - (diff + diff) is -diff; for example, 5 becomes -5.
                step = diff - (diff + diff);
            } else {
                mix += step + step ^ (this.seed ^ step);
            }
            acc += (mix + mix) * 213;
            // acc is rotated twice, once by the seed's low five bits and once by its own, and both
            // results are XORed into mix.
            int rotated = mix ^ (Integer.rotateRight(acc, this.seed & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f));
            mix = rotated - (acc + rotated);
            // acc - acc is 0, so state takes step's value.
            state = step + (acc - acc);
            int rounds = 2;
            do {
                // Two rounds alternate acc = mix - acc with a mix update based on state.
                acc = mix - acc;
                mix ^= (Integer.bitCount(state) ^ mix) + Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            // This is (rotateLeft(acc, 24) - mix) ^ state.
            output[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return output;
    }

    /** Produces up to 64 longs, mixing positions from last to first. */
    public List<Long> descendingSequence(int length) {
        // As in the forward sequence, length is mixed into key, and count is clamped to 0..64.
        int key = this.seed ^ length;
        int bitCount = Integer.bitCount(key);
        int acc = 930166554;
        int mix = bitCount ^ 0x3771371A;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            // Positions run from count-1 down to 0; for length 3, pos takes 2, 1, 0. Its low five
            // bits set the shift used in this iteration.
            int pos = count - 1 - i;
            int shift = pos & 0x1f;
            int seedNow = this.seed;
            int step = key ^ pos + key + (mix + key) * 239;
            acc = acc + ((acc >>> shift) + (mix + seedNow)) - (mix ^ step);
            // key is rewritten for each item here, so later items depend on the keys of earlier
            // ones.
            key = step ^ seedNow + mix;
            for (int k = 0; k < 4; k++) {
                int tmp = mix + (key << shift ^ (Integer.lowestOneBit(key) ^ key));
                // acc's low five bits set the shift of key, so the four rounds are not a plain
                // repetition.
                mix = tmp + ((key << (acc & 0x1f)) + (acc - tmp));
            }
            // The high word is (rotateLeft(acc, 5) + mix) ^ key and the low word is acc, unsigned.
            out.add((long) (Integer.rotateLeft(acc, 5) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Splits the reversed string (first 64 chars) into seed-chosen chunks. */
    public String[] splitReversed(String value) {
        // Characters are read last to first over the first 64, so the chunks join back into that
        // reversed prefix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166540;
        int mix = reverse ^ 0x3771370C;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int step = acc + (acc ^ state);
            // + binds before ^, so this is step ^ (rotateRight(mix, step & 0x1f) + (state >> seed
            // bits)).
            int rotated = step ^ Integer.rotateRight(mix, step & 0x1f) + (state >> (this.seed & 0x1f));
            int shifted = mix ^ rotated >> (rotated & 0x1f);
            // Rotating right by 0 leaves rotated unchanged, so acc is rotated + 621 * (seed +
            // shifted).
            acc = Integer.rotateRight(rotated, 0) + (this.seed + shifted) * 621;
            mix = shifted - (Integer.bitCount(ch) ^ state);
            current = current.append(ch);
            // The chunk closes after this character when bit 2 (mask 4) of (rotateLeft(acc, 19) -
            // mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        // toArray copies the chunks, in order, into a new array of exactly their count; empty
        // input gives a zero-length array.
        return result.toArray(new String[result.size()]);
    }

    /** Mixes a salt once per character of the string. */
    public int mixStringWith(String value, int salt) {
        // The salt enters through key, and the loop runs min(length, 64) times.
        int key = salt ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 930166988;
        int mix = bitCount ^ 0x377138CC;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            value.charAt(i);
            int seedNow = this.seed;
            // A signed comparison of mix ^ seedNow with key decides whether key or acc takes in
            // mix this round.
            if ((mix ^ seedNow) > key) {
                key = (key + mix) * 455 ^ mix * acc;
                Integer.rotateLeft(key, seedNow & 0x1f);
            } else {
                acc ^= (mix + key) * 279;
            }
            // acc - key * acc is acc * (1 - key), modulo 2^32.
            acc -= key * acc;
            int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
            mix = rotated ^ Integer.rotateRight(key, acc & 0x1f) - key * rotated;
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds subtracts 137 * (acc + key) from key.
                key -= (acc + key) * 137;
            }
        }
        return Integer.rotateLeft(acc, 24) ^ key ^ mix;
    }

    /** Splits the string (first 64 chars) into seed-chosen chunks. */
    public List<String> splitForward(String value) {
        // Reads the first 64 characters in forward order, using only acc and mix as registers.
        int reverse = Integer.reverse(this.seed);
        int acc = 930166971;
        int mix = reverse ^ 0x377138BB;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // acc - acc is 0, so acc becomes acc ^ (acc + ch).
            acc ^= acc + ch + (acc - acc);
            int step = (acc - ch | mix) ^ mix & 0x2b1;
            for (int k = 0; k < 3; k++) {
                int seedNow = this.seed;
                // step and seedNow stay fixed in this loop, so all three rounds take the same
                // branch; the test is true when seedNow is negative and the sum does not wrap, or
                // seedNow is positive and it does.
                if (step + seedNow < step) {
                    mix ^= (acc ^ mix) + (Integer.reverse(step) ^ mix);
                } else {
                    acc += (seedNow + step) * 361;
                }
            }
            current = current.append(ch);
            // The chunk closes when bit 1 (mask 2) of rotateLeft(acc, 8) ^ step ^ mix is clear.
            if (((Integer.rotateLeft(acc, 8) ^ step ^ mix) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /** Derives one byte per input byte (first 32) from the seed and salt. */
    public byte[] scrambleBytes(byte[] input, int salt) {
        // key carries across bytes, so each output byte depends on all earlier input bytes; each
        // input byte enters only through its low five bits, as a rotation amount.
        int key = salt ^ seed;
        int base = Integer.bitCount(key) ^ 0x3771386B;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[len];
        for (int i = 0; i < len; i++) {
            byte item = input[i];
            // (base - key) ^ (key - key) is base - key, since the right side is 0.
            int step = base - key ^ key - key;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // step - 134 * step is -133 * step, so three rounds multiply step by -133 three
                // times, modulo 2^32.
                step -= (step + step) * 67;
            }
            int next = (step + Integer.rotateRight(base, item & 0x1f) + 930166891) * 743;
            key = next + ((next >>> (seed & 0x1f)) - (Integer.highestOneBit(base) ^ next));
            // The cast keeps only the low 8 bits of the int, so each output byte is in -128..127.
            output[i] = (byte) (Integer.rotateLeft(930166891, 12) + base ^ key);
        }
        return output;
    }

    /** Splits the reversed string (first 64 chars) into seed-chosen chunks. */
    public List<String> splitIntoGroups(String value) {
        // Characters are read last to first over the first 64, and the chunks join back into that
        // reversed prefix.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930166792;
        int mix = reverseBytes ^ 0x37713808;
        String text = (value == null) ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            state += state * acc ^ (mix ^ acc);
            int shift = acc & 0x1f;
            // sel in 0..3 picks one update: 0 adds acc to mix, 1 lowers state, 2 recomputes acc
            // from shifted mix and state, and 3 recomputes mix from acc.
            int sel = Integer.rotateLeft(mix, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = mix >>> (mix & 0x1f);
                        } else {
                            mix = (acc >> shift) - (mix + acc);
                        }
                    } else {
                        int seedNow = this.seed;
                        acc = (mix >> (seedNow & 0x1f)) - (state >>> (seedNow & 0x1f));
                    }
                } else {
                    state -= mix + mix - (Integer.highestOneBit(this.seed) ^ acc);
                }
            } else {
                mix += acc;
            }
            // The four parts are each folded into step below, all scaled by state.
            int[] parts = new int[4];
            int step = acc - (mix >>> (ch & 0x1f));
            int sum = mix + state;
            parts[0] = sum * 393;
            parts[1] = (mix | step) ^ mix & 0x2d4;
            parts[2] = mix - ch;
            parts[3] = step * state;
            for (int k = 0; k < 4; k++) {
                // Each round subtracts (highestOneBit(step) ^ step) and adds parts[k] * state to
                // step.
                step -= (Integer.highestOneBit(step) ^ step) - parts[k] * state;
            }
            int next = step + (step - this.seed ^ sum);
            acc = next ^ state + next;
            current = current.append(ch);
            // The chunk closes when the low two bits (mask 3) of (rotateLeft(acc, 14) - mix) ^
            // state are both 0.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 3) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /** Builds a 14-bucket histogram over the string. */
    public int[] charHistogramWide(String value) {
        // Reads the first 64 characters in forward order into 14 buckets; the registers carry
        // across characters.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166936;
        int mix = reverse ^ 0x37713898;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            acc ^= state * mix;
            int seedNow = this.seed;
            // + binds before &, so sel is (acc + seedNow) & 3, and each value 0..3 picks a
            // different register update.
            int sel = acc + seedNow & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= (seedNow + state) * 35 + (state >>> (mix & 0x1f));
                    } else {
                        state -= mix * ch - ((acc | state) ^ acc & 0x141);
                    }
                } else {
                    state += mix - mix;
                }
            } else {
                acc += state + state - (acc - seedNow);
            }
            int square = acc * acc;
            int folded = state ^ Integer.bitCount(mix) ^ square;
            int diff = acc - mix;
            int next = folded + (diff - (this.seed + folded));
            state = next - (next - ch ^ (mix ^ acc));
            // A signed comparison of acc - mix with mix picks between reshaping mix and adjusting
            // acc.
            if (diff > mix) {
                int shifted = mix >> (acc & 0x1f);
                mix = shifted ^ (state - shifted ^ ((state | shifted) ^ state & 0x3c2));
            } else {
                int shift = state & 0x1f;
                // The two shifts differ only for a negative acc with a nonzero shift; for example,
                // acc = -1 with shift 31 gives 1 - (-1) = 2, so acc becomes 1.
                acc += (acc >>> shift) - (acc >> shift);
            }
            // The masked remainder gives a bucket index of 0..13, and each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Folds a long[] (last to first) into a 64-bit value. */
    public long foldLongs(long[] input) {
        // Elements are read last to first over the first 32; an empty or null array returns the
        // packed starting registers.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930167327;
        int mix = bitCount ^ 0x37713A1F;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            // Folds the high and low 32 bits together the same way Long.hashCode does.
            int h = (int) (v ^ v >>> 32);
            int step;
            if (mix - state > h) {
                // zero is 0 and highestOneBit(0) is 0, so step becomes -(state ^ h).
                int zero = acc - acc;
                step = zero - ((state ^ h) - (Integer.highestOneBit(zero) ^ zero));
            } else {
                step = acc ^ (Integer.rotateRight(acc, mix & 0x1f) ^ state * h);
            }
            int next = step ^ (mix ^ h) + this.seed * step;
            int folded = state ^ state * next - mix * next;
            acc = next + (Integer.rotateLeft(next, folded & 0x1f) + (folded ^ mix));
            state = folded + (h * mix ^ (mix + mix) * 117);
        }
        // The high word is rotateLeft(acc, 5) ^ state ^ mix and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** GCD of two derived magnitudes, mixed with the seed. */
    public long gcdLong(int first, int second) {
        // Both inputs and the seed are XORed into key, which sets the seed-based salt and the
        // first operand's offset.
        int key = first ^ second ^ this.seed;
        int base = Integer.reverse(key) ^ 0x37713745;
        int rotated = Integer.rotateRight(930166597, key & 0x1f);
        int seedNow = this.seed;
        int step = base - (rotated ^ 930166597 * seedNow);
        int mixed = (step + (step ^ seedNow ^ (0x37713745 ^ seedNow)) | key) ^ key & 0x15a;
        Integer.rotateRight(930166597, seedNow & 0x1f);
        for (int k = 0; k < 3; k++) {
            mixed -= key - this.seed;
        }
        int salt = (mixed + mixed) * 795 ^ ((this.seed | key) ^ key & 0x34a);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (key & 0xff) + 1 makes ab at least 1, and bb is |second| + 70, so neither starts at 0.
        long ab = Math.abs((long) first) + (key & 0xff) + 1L;
        long bb = Math.abs((long) second) + 69 + 1L;
        // Euclid's algorithm
        while (true) {
            // Example with ab = 12 and bb = 18: the pairs go (18, 12), (12, 6), (6, 0), and the
            // next pass returns previous = 6 before any modulus by 0.
            long previous = ab;
            ab = bb;
            if (ab == 0L) {
                // The int expression is sign-extended to long before the XOR with the gcd.
                return previous ^ (key ^ Integer.rotateLeft(930166597, 17) - salt);
            }
            bb = previous % ab;
        }
    }

    /** Splits the string (first 64 chars) into seed-chosen chunks. */
    public String[] splitOnMask(String value) {
        // Reads the first 64 characters in forward order, and the chunks join back into that
        // prefix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930167110;
        int mix = bitCount ^ 0x37713946;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int h = mix + ((this.seed + state) * 699 + Integer.rotateRight(state, mix & 0x1f)) + (this.seed + state);
            // The branch depends on whether h ^ ch equals state: the normal path rotates acc into
            // state and rebuilds mix, and the other path takes mix from h.
            if ((h ^ ch) != state) {
                state -= Integer.rotateLeft(acc, state & 0x1f);
                mix = state + ch + (state ^ ch);
            } else {
                mix = h ^ acc + ch;
            }
            acc ^= mix + acc;
            current = current.append(ch);
            // & 5 tests bits 0 and 2, and the chunk closes when both are clear.
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Splits the string (first 64 chars) into seed-chosen chunks. */
    public String[] splitOnFlag(String value) {
        // Reads the first 64 characters in forward order, and the chunks join back into that
        // prefix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930167085;
        int mix = reverse ^ 0x3771392D;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // state becomes 2 * state + mix.
            state += state + mix;
            int step = (mix ^ state) - (mix >>> (acc & 0x1f)) - (state - this.seed);
            // step * step is compared with mix, so the branch depends on a product that wraps
            // modulo 2^32.
            if (step * step != mix) {
                acc = state + ch - Integer.rotateLeft(step, step & 0x1f);
                mix += state - mix - this.seed * state;
            } else {
                acc = step + (Integer.rotateLeft(state, ch & 0x1f) + (step - mix));
            }
            // mix += acc - mix sets mix equal to acc.
            mix += acc - mix;
            current = current.append(ch);
            // The chunk closes when the low two bits of (rotateLeft(acc, 9) + mix) ^ state are 0.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 3) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Hashes the reversed string together with a salt. */
    public int hashWithSeedAlt(String value, int salt) {
        // The salt enters only through key; characters are read last to first over the first 64.
        int key = salt ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 930167141;
        int mix = bitCount ^ 0x37713965;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int rounds = 3;
            do {
                int seedNow = this.seed;
                // acc, key and seedNow stay fixed inside this loop, so all three rounds take the
                // same branch.
                if ((acc ^ seedNow) == key) {
                    mix += (mix + key) * 69 ^ mix - mix;
                } else {
                    mix = Integer.rotateRight(mix, acc & 0x1f) ^ mix - seedNow;
                }
            } while (--rounds > 0);
            // Only here does the character enter, as ch ^ key added to acc.
            int step = acc + (ch ^ key);
            for (int j = 0; j < 3; j++) {
                // step and seed stay fixed here, so three rounds add 3 * (seed + step) to mix.
                mix += this.seed + step;
            }
            key += step * mix;
            acc = step - (this.seed + step);
        }
        // An empty or null string returns the value from the starting registers alone.
        return Integer.rotateLeft(acc, 17) ^ key ^ mix;
    }

    /** Tallies trimmed strings with a hashed hex suffix, in insertion order. */
    public Map<String, Integer> countKeysWithSuffix(String[] input) {
        // Same tally rules as the other counters, with first-seen order and trimmed text; here the
        // suffix is the low five bits of (rotateLeft(acc, 16) - mix) ^ state.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930167282;
        int mix = reverse ^ 0x377139F2;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < inLen; i++) {
            int dv;
            if (input[i] == null) {
                dv = 0;
            } else {
                dv = input[i].hashCode();
            }
            // + binds before &, so sel is (mix + dv) & 3, where dv is 0 for a null element.
            int sel = mix + dv & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= ((acc | mix) ^ acc & 0x23) + (state + acc);
                    } else {
                        // state is shifted left by acc's low five bits, and bits moved past
                        // position 31 are lost.
                        state <<= acc & 0x1f;
                    }
                } else {
                    state -= mix - this.seed;
                }
            } else {
                acc += acc << (dv & 0x1f);
            }
            mix -= state * mix;
            acc -= (acc ^ dv) - mix * dv;
            for (int k = 0; k < 4; k++) {
                // mix does not change in this loop while acc does, so each of the four rounds may
                // take a different branch.
                if (Integer.rotateLeft(mix, mix & 0x1f) <= acc) {
                    acc -= state + dv;
                } else {
                    acc += this.seed * state;
                }
            }
            state ^= (this.seed + acc) * 129;
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /** Mixes the first 32 elements, then selection-sorts them (descending when higherFirst). */
    public int[] selectionSortInts(int[] input, boolean higherFirst) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930166772;
        int mix = bitCount ^ 0x377137F4;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            acc -= state * v;
            int step = mix + ((acc | mix) ^ acc & 0x39e);
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                step += acc;
            }
            mix = Integer.rotateRight(step, state & 0x1f) ^ ((step | step) ^ step & 0x227);
            // sorted first gets each element's mixed value in input order, and sorting runs only
            // after all are filled.
            sorted[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        // Each pass looks for the largest (higherFirst) or smallest value from pass onward and
        // swaps it into place; strict comparison keeps the first of equal values. For example, {3,
        // 1, 2} ascending becomes {1, 3, 2}, then {1, 2, 3}.
        for (int pass = 0; pass < len; pass++) {
            int best = pass;
            for (int j = pass + 1; j < len; j++) {
                int cand = sorted[j];
                int ref = sorted[best];
                boolean better = higherFirst ? (cand > ref) : (cand < ref);
                if (better) {
                    best = j;
                }
            }
            // When best equals pass, the swap leaves the array unchanged.
            int t = sorted[pass];
            sorted[pass] = sorted[best];
            sorted[best] = t;
        }
        return sorted;
    }

    /** Folds the reversed string together with a salt. */
    public int foldString(String value, int salt) {
        // Characters are read last to first over the first 64, and the salt enters through key.
        int key = salt ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 930167028;
        int mix = bitCount ^ 0x377138F4;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int seedNow = this.seed;
            int step = (acc ^ (Integer.reverse(seedNow) ^ key ^ (key + seedNow) * 385)) - (key ^ this.seed);
            // key is replaced for each character by step + mix, so earlier characters shape later
            // ones through key.
            key = step + mix;
            for (int j = 0; j < 2; j++) {
                step += (key + step) * 333;
                // mix - seed * mix is mix * (1 - seed), applied twice per character.
                mix -= this.seed * mix;
            }
            // The character's low five bits rotate key, and the low two bits of the result pick
            // one of four updates to mix, key or step.
            int sel = Integer.rotateLeft(key, ch & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix ^= (step | mix) ^ step & 0x43;
                        } else {
                            key -= ((mix | key) ^ mix & 0x104) + (mix ^ step);
                        }
                    } else {
                        mix -= (mix + key) * 627 - step * mix;
                    }
                } else {
                    step ^= this.seed * key - (mix + step);
                }
            } else {
                step -= step ^ key;
            }
            // step - (key - step) is 2 * step - key.
            acc = step - (key - step);
        }
        return Integer.rotateLeft(acc, 21) - mix ^ key;
    }

    /** Encodes the reversed string as printable characters. */
    public String encodeReversed(String value) {
        // Uses only state and mix, and reads characters last to first over the first 64.
        int state = this.seed;
        int mix = 0x3771391A ^ Integer.reverseBytes(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // code is the char value plus state, as an int, so it can be negative once state is
            // negative.
            int code = value.charAt(len - 1 - i) + state;
            state = (this.seed + code) * 647 + (state ^ mix);
            // state ^ state is 0, so this branch is taken exactly when code is positive.
            if ((state ^ state) < code) {
                state = state + mix - (state ^ Integer.reverseBytes(state));
            } else {
                mix -= Integer.rotateLeft(mix, state & 0x1f);
            }
            // The low six bits plus 32 give a character in 32..95 (space through underscore), one
            // per character read, so the output length equals min(length, 64).
            out.append((char) (((Integer.rotateLeft(code, 22) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Folds two ints and the seed into one. */
    public int mixPair(int first, int second) {
        int[] parts = new int[4];
        int key = second ^ first ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 930167122;
        int mix = bitCount ^ 0x37713952;
        // The four parts mix the seed, first, mix and key, and the loop combines each with key
        // into acc.
        parts[0] = 930167122 >>> (seed & 0x1f);
        parts[1] = (0x37713952 | first) ^ 0x112;
        parts[2] = mix >> (key & 0x1f);
        parts[3] = 930167122 * first;
        for (int k = 0; k < 4; k++) {
            acc = key - parts[k];
        }
        int sum = mix + acc;
        // The low two bits of sum, rotated by acc's low five bits, pick which of acc, sum or key
        // is reworked.
        int sel = Integer.rotateLeft(sum, acc & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel == 3) {
                        acc += sum ^ sum;
                    } else {
                        sum += Integer.reverseBytes(acc) ^ key;
                    }
                } else {
                    sum += (key + sum) * 797;
                }
            } else {
                acc ^= (sum + sum) * 467;
            }
        } else {
            key ^= Integer.rotateLeft(sum, first & 0x1f) + seed * sum;
        }
        int rotated = Integer.rotateRight(acc, sum & 0x1f);
        // ^ binds after >>, so this is rotated ^ key ^ (key >> (rotated & 0x1f)) ^ rotateLeft(acc,
        // 3).
        return rotated ^ (key ^ key >> (rotated & 0x1f) ^ Integer.rotateLeft(acc, 3));
    }

    /** Mixes the first 32 elements, then insertion-sorts them (descending when requested). */
    public int[] insertionSortInts(int[] input, boolean descending) {
        // Mixes up to 32 elements in order, carrying acc and mix, then sorts the mixed values in
        // place.
        int reverse = Integer.reverse(seed);
        int acc = 930166497;
        int mix = reverse ^ 0x377136E1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            Integer.rotateRight(mix, seed & 0x1f);
            int spin = 0;
            int rounds;
            // This loop exists to leave rounds at 3; spin counts up to 3 and then breaks, so the
            // loop below always runs three rounds.
            while (true) {
                rounds = 3;
                if (spin >= 3) {
                    break;
                }
                spin++;
            }
            int step = mix - v ^ ((mix | v) ^ mix & 0xdf);
            int product = step ^ acc * step;
            int rotated = acc - Integer.rotateLeft(acc, mix & 0x1f);
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rotated ^ rotated is 0, so this tests whether rotated is 0; rotated and product
                // stay fixed, so all three rounds take the same branch.
                if ((rotated ^ rotated) == rotated) {
                    mix += product - rotated;
                } else {
                    mix ^= product - rotated;
                }
                rounds = remaining;
            }
            // ^ binds after *, so squared is product ^ (product * product).
            int squared = product ^ product * product;
            acc = rotated ^ (rotated + rotated) * 755 - squared * mix;
            sorted[i] = squared ^ Integer.rotateLeft(acc, 29) ^ mix;
        }
        // Insertion sort: each value is moved left past larger (ascending) or smaller (descending)
        // neighbours, and equal neighbours stop the scan. For example, ascending {3, 1, 2} becomes
        // {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            // j + 1 is the slot just right of the first neighbour that did not move, or 0 if every
            // earlier value moved.
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /** Hashes each element and groups the results into 3 buckets. */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] input) {
        // Elements are read in order and the registers carry across them; the map holds only
        // buckets that got values, in ascending order.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930166465;
        int mix = bitCount ^ 0x377136C1;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < inLen; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                // Each round subtracts acc shifted left by the seed's low five bits; when those
                // bits are 0, the first round subtracts acc from itself and acc stays 0.
                acc -= acc << (this.seed & 0x1f);
            }
            // & binds before ^, so the last term is (mix | v) ^ (mix & 0x374).
            acc = (acc ^ mix + v - (state + state) * 105) + ((mix | v) ^ mix & 0x374);
            for (int j = 0; j < 3; j++) {
                acc += (acc | v) ^ acc & 0x7d;
                // mix + mix + (mix - mix) is 2 * mix, so each round triples mix, and three rounds
                // multiply it by 27 modulo 2^32.
                mix += mix + mix + (mix - mix);
            }
            mix += acc >> (acc & 0x1f);
            // The masked remainder gives a bucket of 0..2.
            int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> bucketList = byBucket.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                byBucket.put(bucket, bucketList);
            }
            // Stores v ^ mix, using mix after this element's update.
            bucketList.add(v ^ mix);
        }
        return byBucket;
    }

    /** Running xor of per-element 64-bit values. */
    public long[] prefixSumLongs(int[] input) {
        // The packed values are XORed rather than added, so sums[i] is the XOR of the packed
        // values for elements 0..i, and an equal packed value met twice cancels.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930166350;
        int mix = reverseBytes ^ 0x3771364E;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        long[] sums = new long[inLen];
        long total = 0L;
        for (int i = 0; i < inLen; i++) {
            int v = input[i];
            mix += state * state;
            int step = Integer.rotateRight(acc, acc & 0x1f) - (mix ^ state);
            // step is shifted right without sign, by the input's low five bits, and the result is
            // compared with state.
            if (step >>> (v & 0x1f) != state) {
                acc = step + (Integer.bitCount(step) ^ mix);
                mix -= Integer.bitCount(state) ^ acc;
            } else {
                acc = state + state - step * state;
            }
            int rounds = 4;
            do {
                acc -= (mix | mix) ^ mix & 0x154;
                // Four rounds alternate between reducing acc by mix's unmasked bits and
                // recomputing mix from seed ^ acc and mix * acc.
                mix = (this.seed ^ acc) - mix * acc;
            } while (--rounds > 0);
            state ^= state * acc + (mix - v);
            // The high word is (rotateLeft(acc, 25) - mix) ^ state and the low word is acc,
            // unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /** Folds a long[] (first to last) into a 64-bit value. */
    public long foldLongsForward(long[] input) {
        // Elements are read first to last over the first 32, and each long is folded to an int h
        // before mixing.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 930166944;
        int mix = bitCount ^ 0x377138A0;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // Folds the high and low halves the same way Long.hashCode does.
            int h = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
                int seedNow = this.seed;
                acc ^= rotated + (mix + seedNow) * 671;
                mix -= (state | seedNow) ^ state & 0x2be;
            }
            int step = mix - (state - state);
            mix = step ^ Integer.rotateRight(step, this.seed & 0x1f) + h * acc;
            int next = state - ((Integer.reverseBytes(this.seed) ^ mix) + (acc << (state & 0x1f)));
            state = next + (acc + next);
            // acc is rebuilt from mix and the seed alone, after state has used the old acc.
            acc = (this.seed + mix) * 961;
        }
        // The high word is rotateLeft(acc, 30) ^ state ^ mix and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Encodes the reversed string as printable characters. */
    public String digestReversed(String value) {
        // Characters are read last to first over the first 64, and one printable character comes
        // out per character read.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930166386;
        int mix = reverseBytes ^ 0x37713672;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int step = state ^ acc + mix;
            mix ^= (mix >> (acc & 0x1f)) + (step & 0x3b9 ^ (step | step));
            // The char is non-negative, so this holds when ch is 0 or when acc - ch wraps past
            // Integer.MIN_VALUE.
            if (acc - ch >= acc) {
                acc += (acc + acc) * 515;
            }
            int folded = Integer.reverseBytes(this.seed) ^ acc;
            // folded ^ (reverseBytes(folded) ^ folded) is reverseBytes(folded), so state is folded
            // with its bytes reversed.
            state = folded ^ (Integer.reverseBytes(folded) ^ folded);
            int sel = (state + state) * 41 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = state * mix ^ (acc + acc) * 629;
                } else {
                    mix -= Integer.reverseBytes(state) ^ acc;
                }
            } else {
                acc += Integer.rotateLeft(state, state & 0x1f) + (mix + state);
            }
            // The low six bits plus 32 give a character in 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Mixes a single value with the seed. */
    public int scrambleValue(int value) {
        // key is seed ^ value, and the three parts, derived from mix and key, are folded into key
        // in order.
        int[] parts = new int[3];
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int acc = 930166905;
        int mix = reverse ^ 0x37713879;
        parts[0] = (mix + 930166905) * 511;
        parts[1] = Integer.rotateRight(mix, key & 0x1f);
        parts[2] = key * mix;
        for (int k = 0; k < 3; k++) {
            // mix - mix is 0, so each round adds highestOneBit(parts[k]) ^ mix to key.
            key -= mix - mix - (Integer.highestOneBit(parts[k]) ^ mix);
        }
        // The low two bits of reverse(value) ^ mix pick which of acc or mix is reworked.
        int sel = (Integer.reverse(value) ^ mix) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 930166905 + (mix ^ key ^ key - 930166905);
            } else {
                mix ^= (Integer.bitCount(930166905) ^ 0x37713879) + Integer.rotateLeft(key, seed & 0x1f);
            }
        } else {
            mix -= key * key + (Integer.reverse(mix) ^ 0x37713879);
        }
        int low = key - (Integer.lowestOneBit(mix) ^ key ^ Integer.rotateRight(acc, seed & 0x1f));
        int reversed = Integer.reverse(value) ^ acc;
        int doubled = acc ^ (Integer.lowestOneBit(value) ^ acc ^ (acc + acc) * 131);
        int folded = reversed ^ ((doubled | low) ^ doubled & 0x1af);
        // This is low ^ (rotateLeft(doubled, 12) + ((value + folded) ^ folded)), so value enters
        // again directly at the end.
        return low ^ Integer.rotateLeft(doubled, 12) + (value + folded ^ folded);
    }

    /** Splits the string (first 64 chars) into seed-chosen chunks. */
    public String[] splitForwardArray(String value) {
        // Reads the first 64 characters in forward order, and the chunks join back into that
        // prefix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930167118;
        int mix = reverse ^ 0x3771394E;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int step = mix ^ ((mix | state) ^ mix & 0x1a5);
            state += (state + step) * 151;
            mix = step ^ ((acc | ch) ^ acc & 0x1e6 ^ (acc ^ ch));
            int rounds = 2;
            do {
                // acc changes when the first branch runs, so each of the two rounds checks the
                // test again.
                if ((Integer.reverse(acc) ^ acc) != acc) {
                    acc -= Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state -= Integer.lowestOneBit(mix) ^ acc;
                }
            } while (--rounds > 0);
            current = current.append(ch);
            // The chunk closes when bit 1 of (rotateLeft(acc, 26) + mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Copies a map, prefixing every key and appending a hashed hex suffix. */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        // Like the other map copy, this puts each entry under prefix + key + a full hex suffix,
        // copies values with String.valueOf, and handles null map and null prefix the same way.
        int bitCount = Integer.bitCount(this.seed);
        int acc = 930167273;
        int mix = bitCount ^ 0x377139E9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int seedNow = this.seed;
            // kh enters step here; the registers carry across entries in iteration order, so
            // suffixes depend on earlier keys.
            int step = mix * seedNow - (acc + kh) * 883;
            acc ^= seedNow ^ mix;
            for (int j = 0; j < 4; j++) {
                // mix is shifted right arithmetically by step's low five bits and compared as a
                // signed int with acc, and the result is checked again in each of the four rounds.
                if (mix >> (step & 0x1f) < acc) {
                    acc += Integer.reverseBytes(kh) ^ acc ^ this.seed * step;
                } else {
                    mix += mix + step;
                }
            }
            Integer.rotateRight(mix, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                step -= (acc + mix) * 869 - Integer.rotateRight(step, mix & 0x1f);
            }
            mix -= (step ^ acc) - (mix - step);
            // The suffix is (rotateLeft(acc, 22) + mix) ^ step as 1 to 8 hex digits; if two
            // entries make the same new key, the later value replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ step),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes the reversed string together with a salt. */
    public int hashStringDeep(String value, int salt) {
        // Characters are read last to first over the first 64, and the salt enters through key.
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 930167201;
        int mix = reverseBytes ^ 0x377139A1;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                // & binds before ^, so this is (mix | ch) ^ (mix & 0x399) ^ reverse(mix) ^ key,
                // applied in four rounds with mix updated in between.
                acc ^= (mix | ch) ^ mix & 0x399 ^ (Integer.reverse(mix) ^ key);
                mix += (acc + key) * 687;
            }
            int[] parts = new int[3];
            int shift = ch & 0x1f;
            int shifted = acc ^ acc >>> shift;
            // The character's low five bits set the unsigned shift in shifted, and key shifted by
            // the seed's low five bits is subtracted.
            acc = shifted + Integer.rotateLeft(shifted, seed & 0x1f) - (key << (seed & 0x1f));
            parts[0] = Integer.rotateLeft(key, shift);
            parts[1] = Integer.rotateLeft(mix, seed & 0x1f);
            parts[2] = (mix + key) * 171;
            for (int k = 0; k < 3; k++) {
                // Each round sets mix = (mix * seed) ^ (acc >> parts[k] low five bits), an
                // arithmetic shift of acc.
                mix = mix * seed ^ acc >> (parts[k] & 0x1f);
            }
            int next = key + ((mix | mix) ^ mix & 0x122);
            // key grows by itself shifted left by mix's low five bits, and bits past 31 are
            // dropped.
            key = next + (next << (mix & 0x1f));
        }
        return Integer.rotateLeft(acc, 7) + mix ^ key;
    }

    /** Splits the reversed string (first 64 chars) into seed-chosen chunks. */
    public String[] splitReversedArray(String value) {
        // Characters are read last to first over the first 64, and the chunks join back into that
        // reversed prefix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166887;
        int mix = reverse ^ 0x37713867;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int step = state + (Integer.rotateRight(acc, ch & 0x1f) + ((mix | state) ^ mix & 0x248));
            mix += Integer.bitCount(acc) ^ step;
            int seedNow = this.seed;
            acc = (acc + seedNow) * 225;
            state = step ^ mix - ch + (acc ^ step);
            // The low two bits of mix ^ acc pick the update, and acc's value here has just been
            // scaled by 225.
            int sel = (mix ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            acc ^= (seedNow + mix) * 717 ^ Integer.rotateRight(mix, state & 0x1f);
                        } else {
                            mix -= mix - seedNow - (Integer.reverse(state) ^ state);
                        }
                    } else {
                        mix -= (acc | mix) ^ acc & 0x267;
                    }
                } else {
                    acc += (mix | ch) ^ mix & 0xa6;
                }
            } else {
                acc ^= acc - acc;
            }
            current = current.append(ch);
            // The chunk closes when the low two bits of (rotateLeft(acc, 30) - mix) ^ state are 0.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 3) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Running sum of per-element 64-bit values. */
    public long[] runningSumLongs(int[] input) {
        // total adds each packed value with long wraparound, so sums[i] is the sum of the packed
        // values for elements 0..i.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 930167157;
        int mix = reverseBytes ^ 0x37713975;
        int inLen = (input == null) ? 0 : Math.min(input.length, 32);
        long[] sums = new long[inLen];
        long total = 0L;
        for (int i = 0; i < inLen; i++) {
            int v = input[i];
            mix += (state ^ mix) - (mix << (state & 0x1f));
            // * binds before &, so sel is the low two bits of acc * v.
            int sel = acc * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= Integer.rotateRight(state, acc & 0x1f);
                } else {
                    mix ^= (state + mix) * 249 ^ (Integer.lowestOneBit(state) ^ acc);
                }
            } else {
                acc ^= Integer.highestOneBit(v) ^ state ^ Integer.rotateRight(state, acc & 0x1f);
            }
            acc = acc - mix * v - this.seed - (v + state);
            // The high word is rotateLeft(acc, 31) ^ state ^ mix and the low word is acc,
            // unsigned.
            total += (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /** Folds up to 16x16 cells of a jagged matrix into a 64-bit value. */
    public long foldMatrix(int[][] rows) {
        // Only the first 16 rows and the first 16 cells of each row are visited, and the registers
        // carry across all visited cells.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 930166873;
        int mix = reverse ^ 0x37713859;
        // A null matrix gives no rows, so the starting registers are packed and returned.
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // Null rows are skipped, and empty rows add nothing.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // Cells are read right to left within each row's first 16 positions.
                    int cell = rows[r][width - 1 - c];
                    int rounds = 2;
                    do {
                        // state * acc is compared with state as signed ints, so it can wrap; the
                        // first branch leaves acc and state unchanged, so if it runs in the first
                        // round it also runs in the second.
                        if (state * acc > state) {
                            mix -= mix >>> (acc & 0x1f);
                        } else {
                            mix ^= acc - state + mix * rounds;
                        }
                    } while (--rounds > 0);
                    for (int k = 0; k < 3; k++) {
                        state = state - acc ^ (Integer.bitCount(this.seed) ^ mix);
                        acc -= Integer.bitCount(acc) ^ mix;
                    }
                    mix += acc * this.seed ^ state - state;
                    acc = (Integer.bitCount(state) ^ state) - (Integer.reverse(mix) ^ state);
                }
            }
        }
        // The high word is (rotateLeft(acc, 1) - mix) ^ state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] input, int target) {
        // The target enters key, so both the mixing and the final comparison depend on it.
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 930166429;
        int mix = bitCount ^ 0x3771369D;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // Stays -1 when the array is null or empty or when no element matches.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int v = input[i];
            parts[0] = acc >>> (v & 0x1f);
            parts[1] = (key ^ (mix - v ^ (key + key) * 455) | acc) ^ acc & 0x26a;
            parts[2] = acc - v;
            int shift = mix & 0x1f;
            parts[3] = mix >> shift;
            for (int k = 0; k < 4; k++) {
                acc ^= ((parts[k] | acc) ^ acc & 0x168) - (mix ^ acc);
            }
            int product = mix * acc;
            int step = (mix + mix) * 123 - product;
            int sum = step + acc;
            // The low two bits of step + acc pick which of step, acc or mix is reworked.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            step -= product - (Integer.reverse(step) ^ step);
                        } else {
                            mix ^= acc >> shift;
                        }
                    } else {
                        acc -= acc * step + sum;
                    }
                } else {
                    step ^= seed ^ step;
                }
            } else {
                step ^= mix >>> (acc & 0x1f);
            }
            key = step ^ (v + step ^ (acc + step) * 801);
            mix ^= acc + mix + (mix >>> (seed & 0x1f));
            // found is overwritten on every match and there is no early exit, so the last matching
            // index among the first 32 is returned.
            if ((Integer.rotateLeft(acc, 21) - mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }
}
