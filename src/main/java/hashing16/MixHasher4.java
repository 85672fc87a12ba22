/*
 * Scrambles bytes, ints, doubles, strings, string arrays, string maps and small int grids into
 * deterministic derived values. Each method starts local mixing variables from fixed constants and
 * the public seed field, steps them once per element of a length-capped input, and turns the
 * running or final state into arrays, running sums, renamed maps, per-key counts, buckets, word
 * splits, gcd-based values or single ints. Methods keep no state between calls and can be called
 * in any order; seed is the only shared input, so reassigning it changes every later result. Null
 * arrays, strings, maps and grids are read as having no elements, and delegateMix also depends on
 * HashMixer3.
 */
package hashing16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash43.HashMixer3;

/**
 * Mixing-style integer hashes over bytes, numbers, strings, arrays and maps,
 * all derived from {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * Caps how many characters the string methods read and how many values sequenceLongs and
     * sequenceSums emit. Longer strings are cut to their first 64 characters, even in methods that
     * walk backwards, which therefore start at index 63 rather than at the real end.
     */
    private static final int MAX_STRING_SIZE = 64;
    /**
     * Caps how many array elements are read, so per-element outputs hold at most 32 entries and
     * counting methods ignore items past index 31. The grid methods use their own limit of 16 rows
     * by 16 columns instead.
     */
    private static final int MAX_ARRAY_SIZE = 32;
    /**
     * Mixing key read by every method; it is public and mutable, so assigning a new value changes
     * the results of all later calls on this instance.
     */
    public int seed = 899286;

    /**
     * Fixed by the constructor; hashString takes a parameter with the same name that shadows this
     * field, so inside that method salt means the caller's argument.
     */
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so every new instance starts with the
     * same seed and gives identical results until a caller assigns seed.
     */
    public MixHasher4() {
        this.salt = 594330472L;
    }

    /**
     * Maps each input byte to one output byte while carrying mix, hash and acc forward, so
     * output[i] depends on base, seed and input[0..i]; changing one input byte can alter that
     * position and later ones but never earlier ones.
     */
    public byte[] transformBytes(byte[] input, int base) {
        // base is folded into the starting state by XOR with seed, so different base values give
        // different byte streams under one seed.
        int mix = base ^ this.seed;
        int hash = 594330968;
        int acc = Integer.bitCount(mix) ^ 0x236cc558;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes are sign-extended: 0xFF arrives as -1, and that negative value reaches the
            // selector, the Integer.reverse call and the shift distance b & 0x1f, which is 31 for
            // -1.
            int b = input[i];
            // Masking the low two bits keeps the selector in 0..3 even for a negative product,
            // because & works on the two's-complement bits; for hash + b = 5 the product is 1775
            // and 1775 & 3 = 3, choosing case 3.
            switch ((hash + b) * 355 & 3) {
                case 0: acc -= (hash + hash) * 913; break;
                case 1: acc += Integer.highestOneBit(mix) ^ mix; break;
                case 2: mix -= Integer.reverse(b) ^ acc; break;
                // acc ^ acc is zero, so this case clears mix.
                case 3: mix = acc ^ acc; break;
                default: mix += acc >>> (this.seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc); break;
            }
            int low = mix - (Integer.lowestOneBit(hash) ^ hash);
            // The byte picks the unsigned shift distance of hash, so it steers acc even when the
            // selected case ignores b.
            acc += (hash >>> (b & 0x1f)) + (acc ^ this.seed);
            int step = low - ((low ^ b) + (low - acc));
            hash ^= acc - this.seed;
            // Multiplicative operators bind first, then + and -, then shifts, then &, then ^, then
            // |, so (hash | step) ^ hash & 0x297 means (hash | step) ^ (hash & 0x297); the many (x
            // | y) ^ x & mask terms below read the same way.
            mix = step ^ ((hash | step) ^ hash & 0x297) + b * hash;
            // The byte cast keeps only the low 8 bits of the 32-bit expression, giving a wrapped
            // value from -128 to 127.
            output[i] = (byte) (Integer.rotateLeft(hash, 19) - acc ^ mix);
        }
        return output;
    }

    /**
     * Builds one 64-bit value per element from the evolving state and adds it to a running long,
     * so output[i] is the wrapping sum of the first i+1 contributions and the last entry is the
     * total.
     */
    public long[] cumulativeMix(int[] input) {
        int state = this.seed;
        int hash = 594330849;
        int mix = Integer.bitCount(state) ^ 0x236cc4e1;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        long[] output = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // base is taken from the previous state and hash before either changes; hash must read
            // its old value below and state is replaced last, so reordering these lines changes
            // every output.
            int base = state + (state + hash);
            hash ^= hash + v + (this.seed + hash);
            // Only the element's low five bits pick the rotation and shift distance; its full
            // value still enters hash on the previous line.
            int shift = v & 0x1f;
            // Addition binds tighter than XOR and the shift tighter than XOR, so this is (mix +
            // rotated + (hash - base)) ^ (base >> shift), with an arithmetic shift that copies the
            // sign bit.
            mix = mix + Integer.rotateRight(base, shift) + (hash - base) ^ base >> shift;
            // base - (base + base) is -base in wrapping arithmetic, so for base = 7 the new state
            // is -7.
            state = base - (base + base);
            // The first expression goes into the upper 32 bits and hash into the lower 32; masking
            // with 0xFFFFFFFFL stops hash's sign from filling the upper half, so hash = -1
            // contributes 0x00000000FFFFFFFF. The long sum wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(hash, 18) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Copies each entry into a new insertion-ordered map under tag + original key + a hex suffix
     * from the running state, with the value passed through String.valueOf. State carries across
     * entries, so each suffix depends on every key before it in the input map's iteration order.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
        int state = this.seed;
        int hash = 594331144;
        int mix = Integer.bitCount(state) ^ 0x236cc608;
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map returns the empty result before the tag is checked; a null tag then acts as
        // an empty prefix.
        if (input == null) return output;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry is processed
            // like a key spelled that way; values are converted the same way when stored.
            String key = String.valueOf(entry.getKey());
            // state - state is zero, so this is mix ^= key.hashCode() + mix; the key reaches the
            // state only through its hashCode, so keys with equal hash codes perturb it
            // identically.
            mix ^= state - state + (key.hashCode() + mix);
            // In each of the four rounds state picks its own rotation distance and is then
            // updated, so every round's shift depends on the round before.
            for (int p = 0; p < 4; p++) {
                int shift = state & 0x1f;
                hash += Integer.rotateRight(state, shift);
                state += (mix >>> (this.seed & 0x1f)) + (hash >> shift);
            }
            hash ^= Integer.highestOneBit(mix) ^ mix;
            // state is rebuilt from hash and seed alone, so this is what the next entry's rounds
            // start from.
            state = this.seed * hash;
            // toHexString prints the unsigned value without leading zeros, 1 to 8 lowercase digits
            // (255 gives "ff", -1 gives "ffffffff"). If two entries produce the same output key,
            // put keeps the later value.
            output.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 30) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts derived keys: each of the first 32 items is trimmed and given a hex suffix from a
     * 5-bit value, and the insertion-ordered map records how many items landed on each key in
     * order of first appearance. The mixing never reads an item's characters, so the suffix
     * sequence follows from seed and position alone.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int state = this.seed;
        int hash = 594331159;
        int mix = Integer.bitCount(state) ^ 0x236cc617;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            if (item != null) item.hashCode();
            int step = hash + Integer.rotateLeft(mix, this.seed & 0x1f);
            hash = step + (step ^ state ^ step + state);
            // The loop runs once with remaining = 0, so the test is whether reverse(state) ^ hash
            // is non-negative, that is, whether its sign bit is clear.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if ((Integer.reverse(state) ^ hash) >= remaining) {
                    mix -= hash - mix ^ hash + hash;
                } else {
                    hash -= mix >> (this.seed & 0x1f);
                }
            }
            state += Integer.rotateRight(mix, hash & 0x1f) + (state + state) * 147;
            // The suffix value is 0..31, so it prints as one hex digit for 0..15 and two for
            // 16..31 (31 gives "1f"). Null items count under the bare suffix, and trim() strips
            // leading and trailing characters up to a space, so " a " and "a" share a base.
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(hash, 21) ^ state ^ mix) & 0x1f)));
            // An absent key reads as null and starts from 0, so the first occurrence stores 1 and
            // each repeat adds one.
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Renames entries to tag + key + hex suffix with String.valueOf values in input order, like
     * tagMapKeys, but key.hashCode() also chooses branches and rotation distances in the mixing.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String tag) {
        int state = this.seed;
        int hash = 594331171;
        int mix = Integer.reverseBytes(state) ^ 0x236cc623;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int square = mix * mix;
            // square & 3 is 0 when mix is even and 1 when mix is odd, since an odd square is one
            // more than a multiple of 4 even after 32-bit wraparound; for mix = 3, 9 & 3 = 1
            // selects case 1.
            switch (square & 3) {
                case 0: hash ^= state ^ hash; break;
                case 1: state -= state >> (state & 0x1f); break;
                case 2: hash -= (Integer.bitCount(state) ^ mix) - (hash >> (kh & 0x1f)); break;
                case 3: hash -= (mix + kh) * 745 ^ hash - mix; break;
                default: state -= (mix ^ state) + (state >> (hash & 0x1f)); break;
            }
            int step = state + (square ^ ((hash | kh) ^ hash & 0x164));
            mix -= Integer.rotateLeft(step, mix & 0x1f) ^ (mix ^ hash);
            // The else branch needs mix to exceed kh by exactly 3 in wrapping arithmetic;
            // otherwise step is reworked and mix becomes a product of hash and step.
            if (mix - kh != 3) {
                step -= Integer.rotateLeft(hash, step & 0x1f) - (hash ^ kh);
                mix = (Integer.lowestOneBit(this.seed) ^ hash) + hash * step;
            } else {
                hash ^= step * kh + hash * kh;
            }
            int next = step + (kh * mix ^ (Integer.highestOneBit(this.seed) ^ step));
            // state and hash are both rebuilt from step, mix and next, so the next entry starts
            // from values that include this key's hash code.
            state = next - (((hash | next) ^ next & 0x256) - (Integer.reverseBytes(mix) ^ next));
            hash = ((mix | state) ^ mix & 0x3ae) + (state + state);
            output.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 5) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Renames each entry to tag + key + hex suffix with String.valueOf values, keeping input
     * order; the suffix comes from state and seed arithmetic in which the key's characters never
     * take part.
     */
    public Map<String, String> labelMapKeys(Map<String, String> input, String tag) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int shift = state & 0x1f;
            // The rotation distance is the low five bits of the state left by the previous entry.
            int rotated = Integer.rotateLeft(state, shift) ^ (this.seed + state) * 121;
            int folded = rotated - (rotated * rotated - Integer.rotateRight(rotated, shift));
            int keyed = state ^ (Integer.reverseBytes(this.seed) ^ 0x236cc6bf);
            int product = folded * keyed;
            state = keyed - (keyed - product ^ product - product);
            output.put(tag + key + Integer.toHexString(Integer.rotateLeft(594331327, 16) ^ state ^ product),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix like countKeys; here the item's hashCode
     * reaches the state only as a rotation distance in one branch of the second loop.
     */
    public Map<String, Integer> countWeightedKeys(String[] input) {
        int state = this.seed;
        int hash = 594331153;
        int mix = Integer.reverse(state) ^ 0x236cc611;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hv = item == null ? 0 : item.hashCode();
            hash += (this.seed + mix) * 77 - ((state | mix) ^ state & 0x2eb);
            // Each pass doubles state and multiplies by 833, so after both passes state has been
            // multiplied by 4 * 833 * 833 modulo 2^32.
            for (int j = 0; j < 2; j++) {
                mix = (mix + hash) * 507 + (Integer.highestOneBit(state) ^ hash);
                state = (state + state) * 833;
            }
            for (int j = 0; j < 2; j++) {
                // Signed comparison of the scaled sum with hash; the rotating branch is where the
                // item's hash code enters, and the other branch rebuilds mix from mix and state.
                if ((mix + hash) * 241 <= hash) {
                    state -= Integer.rotateRight(mix, hv & 0x1f) + (mix + state) * 9;
                } else {
                    mix = (mix | state) ^ state & 0x132;
                }
            }
            state = state + ((mix | mix) ^ mix & 0x21) + (hash << (this.seed & 0x1f));
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x1f)));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix; hash is reset to a seed-derived value on
     * every item, so the suffix is a function of state, which carries the item history.
     */
    public Map<String, Integer> countIndexedKeys(String[] input) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x236cc6ed;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hv = item == null ? 0 : item.hashCode();
            // hash - (hash - hv - 1188662746) simplifies to hv + 1188662746 in wrapping
            // arithmetic, so step starts from the item's hash code plus a fixed offset, whatever
            // hash was.
            int step = hash - (hash - hv - 1188662746);
            int seedGap = 594331373 - this.seed;
            int keyGap = 594331373 - hv;
            // seedGap - keyGap equals hv - seed, so state moves by the item's hash code minus the
            // seed; for hv = 10 and seed 899286 it drops by 899276.
            state += seedGap - keyGap;
            // The low two bits of 594331373 - hv choose the branch, so the item's hash code picks
            // it; values 2 and 3 both take the default.
            switch (keyGap & 3) {
                case 0: step = (hv + state) * 199; break;
                case 1: state ^= (state + 594331373) * 271; break;
                default: state -= step - hv ^ (step + 594331373) * 501; break;
            }
            int folded = step ^ state - 594331373;
            // Four rounds compare folded - seed with state as signed ints; the first branch
            // replaces state with a rotation of folded, the second XORs folded with folded minus
            // the remaining count 3, 2, 1, 0.
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int current = this.seed;
                if (folded - current > state) {
                    state = Integer.rotateRight(folded, current & 0x1f);
                } else {
                    folded ^= folded - remaining;
                }
            }
            // hash gets the same seed-derived value for every item, so nothing passes to the next
            // item through hash; state is the only carrier.
            hash = this.seed ^ 0x236cc6ed;
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(594331373, 13) - hash ^ state) & 0x1f)));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix; each item's hash code is bit-reversed into
     * state, then state and hash rebuild each other, so a suffix depends on the item and on
     * everything before it.
     */
    public Map<String, Integer> countPrefixedKeys(String[] input) {
        int t = 0x236cc639;
        int state = this.seed;
        int hash = Integer.reverse(state) ^ t;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hv = item == null ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                // hash does not change inside this loop, so all three passes take the same branch
                // for a given item.
                if ((hash + hash) * 995 >= hash) {
                    // Adding a value to itself doubles it; when this branch is taken, three XORs
                    // with the same doubled value have the effect of one, since x ^ d ^ d ^ d = x
                    // ^ d.
                    state ^= (Integer.reverse(hv) ^ t) + (Integer.reverse(hv) ^ t);
                } else {
                    state += hash - hash + (state - hash);
                }
            }
            state -= hv * 594331193;
            int step = (state + 594331193) * 791 - (Integer.bitCount(this.seed) ^ state);
            // hash = 2 * step + seed in wrapping arithmetic.
            hash = step + (this.seed + step);
            for (int j = 0; j < 2; j++) {
                Integer.bitCount(594331193);
                state = (hash + 594331193) * 149 - Integer.rotateLeft(hash, hash & 0x1f);
            }
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(594331193, 16) + hash ^ state) & 0x1f)));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix; the item's hash code sets the rotation of mix
     * into s and adds its bit count to the tail, while hash and mix carry over between items.
     */
    public Map<String, Integer> countTaggedKeys(String[] input) {
        int hash = 594331310;
        int mix = Integer.bitCount(this.seed) ^ 0x236cc6ae;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hv = item == null ? 0 : item.hashCode();
            Integer.reverse(hash);
            for (int j = 0; j < 2; j++) {
                // Two passes of mix += seed + mix turn mix into 4 * mix + 3 * seed; for mix = 1
                // and seed = 2 that is 4, then 10.
                mix += this.seed + mix;
            }
            int s = Integer.rotateLeft(mix, hv & 0x1f);
            for (int j = 0; j < 3; j++) {
                // hash ^ hash is zero, so the test is s != 0; while s is non-zero each pass
                // reworks mix, and when s is zero the else branch rebuilds s from hash.
                if ((hash ^ hash) != s) {
                    mix ^= mix * s - (s + hash);
                } else {
                    s ^= (s | hash) ^ s & 0x21a ^ Integer.rotateRight(hash, hash & 0x1f);
                }
            }
            // Only the lowest set bit of the previous hash survives (0 when hash is zero), XORed
            // into s.
            hash = Integer.lowestOneBit(hash) ^ s;
            int product = this.seed * hash;
            int tail = s + (Integer.bitCount(hv) ^ mix ^ product);
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(hash, 18) + mix ^ tail) & 0x1f)));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix; the item's hash code enters both directly and
     * bit-reversed, and hash, mix and state all carry over to the next item.
     */
    public Map<String, Integer> countSuffixedKeys(String[] input) {
        int state = this.seed;
        int hash = 594330867;
        int mix = Integer.reverse(state) ^ 0x236cc4f3;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            int hv = item == null ? 0 : item.hashCode();
            // sh is read from state before state changes and serves both the unsigned shift and
            // the rotation of mix.
            int sh = state & 0x1f;
            int next = hash ^ (state >>> sh) + (mix + hv);
            // The special branch needs the scaled sum to equal state exactly; otherwise mix is
            // XORed with a rotation of itself.
            if ((mix + state) * 695 == state) {
                next = state << (mix & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(mix, sh);
            }
            // mix ^ mix is zero, so hash = next + (reverse(hv) ^ state).
            hash = next + (Integer.reverse(hv) ^ state ^ (mix ^ mix));
            int folded = state ^ Integer.reverse(mix) ^ (mix ^ hash);
            // folded ^ folded is zero, so state becomes folded ^ (hv ^ hash).
            state = folded ^ (hv ^ hash) + (folded ^ folded);
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(hash, 17) + mix ^ state) & 0x1f)));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Counts trimmed items under a 5-bit hex suffix; only the low five bits of each item's hash
     * code reach the state, as a rotation distance, so items agreeing in those bits drive
     * identical updates.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int state = this.seed;
        int hash = 594331134;
        int mix = Integer.reverse(state) ^ 0x236cc5fe;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = input[i];
            // A null item counts as hash code zero, which leaves the state unrotated.
            int sh = (item == null ? 0 : item.hashCode()) & 0x1f;
            int base = mix ^ Integer.rotateRight(state, sh);
            int step = base ^ (base + this.seed) * 667 + Integer.rotateLeft(base, this.seed & 0x1f);
            int lo = state + state;
            Integer.rotateRight(state, sh);
            for (int j = 0; j < 4; j++) {
                step -= state + step + lo;
            }
            int r = step & 0x1f;
            int next = hash + (Integer.rotateLeft(step, r) ^ hash >> r);
            for (int j = 0; j < 2; j++) {
                // When step * seed differs from step, step is multiplied by seed + 1 modulo 2^32;
                // step = 0 always takes the first branch because 0 * seed == 0.
                step += (step * this.seed == step ? ((state | step) ^ state & 0x200) : this.seed * step);
            }
            mix = step - ((state >> (this.seed & 0x1f)) + (next + next));
            hash = next + (state - state ^ (next ^ state));
            String key = ((item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 22) - mix ^ state) & 0x1f));
            Integer count = output.get(key);
            output.put(key, (count == null ? 0 : count) + 1);
        }
        return output;
    }

    /**
     * Maps each int to one output int with hash and state carried forward, so output[i] depends on
     * seed and input[0..i]. The element enters only through switch cases 0 and 1, and the selector
     * ignores it, so when case 2 or the default runs that element has no effect.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int hash = 0x236cc612 ^ Integer.reverse(state);
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int r = Integer.rotateRight(hash, state & 0x1f);
            // r - r is zero and subtraction binds tighter than ^, so step = r + (state + hash) *
            // 839 + (hash - seed).
            int step = r + (r - r ^ (state + hash) * 839) + (hash - this.seed);
            hash -= step + step;
            // Each pass reads the state left by the previous pass through (hash | state), so the
            // four passes are not one increment repeated.
            for (int j = 0; j < 4; j++) {
                state += ((step | step) ^ step & 0x36) + ((hash | state) ^ hash & 0xa5);
            }
            switch ((step + hash) * 259 & 3) {
                case 0: state ^= hash - v; break;
                case 1: state ^= v * state; break;
                case 2: step ^= state * state; break;
                default: hash += ((state | hash) ^ state & 0x364) + (step >>> (this.seed & 0x1f)); break;
            }
            output[i] = Integer.rotateLeft(step, 17) - hash ^ state;
        }
        return output;
    }

    /**
     * Derives one int per element from carried state, then sorts the derived values in place, so
     * positions in the result no longer correspond to input positions.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int hash = 594330861;
        int mix = Integer.reverseBytes(state) ^ 0x236cc4ed;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int hv = mix | hash;
            switch ((mix & 0x73 ^ hv) & 3) {
                case 0: mix += (state + mix) * 687 - (this.seed + mix) * 383; break;
                case 1: mix -= (Integer.highestOneBit(mix) ^ state) - ((this.seed | state) ^ state & 0x11f); break;
                default: state = Integer.bitCount(hash) ^ mix ^ (hv ^ hash & 0x204); break;
            }
            int step = hash - (Integer.rotateRight(hash, v & 0x1f) ^ (state + hash) * 183);
            hash = step + (state ^ step);
            // Multiplying by v means a zero element leaves state at 0 for the next element.
            state = (state - (hash ^ mix)) * v;
            output[i] = Integer.rotateLeft(hash, 9) + mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            // Each outer pass finds the extreme of output[i..] and swaps it into slot i; strict
            // comparisons keep the earliest of equal values as best, and swapping a slot with
            // itself changes nothing.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Comparisons are on signed ints, so for derived values [3, -5, 7] ascending gives
                // [-5, 3, 7] and descending gives [7, 3, -5].
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    /**
     * Derives one int per element and selection-sorts the derived values like sortInts, with a
     * different mixing schedule in which v enters only through the first loop's state update.
     */
    public int[] sortInts2(int[] input, boolean descending) {
        int state = this.seed;
        int hash = 594330962;
        int mix = Integer.bitCount(state) ^ 0x236cc552;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (hash >> (mix & 0x1f) > 1) {
                    state ^= (this.seed + state) * 179 ^ ((mix | v) ^ mix & 0x1b0);
                } else {
                    hash ^= (this.seed ^ hash) + state * remaining;
                }
            }
            // hash is replaced by a rotation of state, dropping its previous value, with the
            // distance taken from seed * mix.
            hash = Integer.rotateLeft(state, this.seed * mix & 0x1f);
            // mix - mix is zero, so step starts equal to mix.
            int step = mix + (mix - mix);
            state ^= this.seed;
            for (int j = 2; j > 0; j--) {
                // The byte-reversed counter is 0x02000000, then 0x01000000; XORed with state it
                // must equal hash exactly for the first branch.
                if ((Integer.reverseBytes(j) ^ state) == hash) {
                    step -= Integer.rotateLeft(hash, state & 0x1f) ^ hash + step;
                } else {
                    state ^= Integer.reverseBytes(step) ^ step;
                }
            }
            mix = step + (state << (step & 0x1f) ^ ((hash | hash) ^ hash & 0xb8));
            output[i] = Integer.rotateLeft(hash, 20) ^ state ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    /**
     * Groups up to 32 elements, visited from last to first, into buckets keyed by a score 0..14
     * from the carried state. Each bucket stores v ^ mix rather than the element, and the
     * insertion-ordered map lists scores in the order first hit, so scores never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int state = this.seed;
        int hash = 594331429;
        int mix = Integer.reverseBytes(state) ^ 0x236cc725;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            // The first element processed is input[length - 1], which for a 40-element array is
            // index 31, not the real last element.
            int v = input[length - 1 - i];
            switch ((state ^ state) & 3) {
                case 0: mix ^= state - state; break;
                case 1: mix -= (Integer.lowestOneBit(mix) ^ hash) - (hash << (state & 0x1f)); break;
                case 2: state ^= (hash | mix) ^ hash & 0x316; break;
                case 3: hash += (Integer.highestOneBit(mix) ^ mix) - (mix ^ state); break;
                default: mix >>>= state & 0x1f; break;
            }
            // v enters mix through two scaled sums, and that whole difference is multiplied by
            // state, so a zero state removes it.
            mix += (mix >> (state & 0x1f)) - (hash - ((hash + v) * 187 - (mix + v) * 405)) * state;
            state -= (Integer.bitCount(state) ^ mix) + ((state | v) ^ state & 0x1de);
            hash = ((state | this.seed) ^ state & 0x35) - (state >> (this.seed & 0x1f));
            // Clearing the sign bit before % 15 keeps the score in 0..14; a raw value of -1 masks
            // to 2147483647, and 2147483647 % 15 = 7.
            int score = ((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucket = output.get(score);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(score, bucket);
            }
            // The stored value is the element XORed with the freshly updated mix, kept in
            // processing order within each bucket.
            bucket.add(v ^ mix);
        }
        return output;
    }

    /**
     * Buckets elements like bucketInts — last to first, score 0..14, values stored as v ^ mix —
     * but in a TreeMap, so iteration visits scores in ascending order.
     */
    public Map<Integer, List<Integer>> bucketTreeInts(int[] input) {
        int state = this.seed;
        int hash = 594331237;
        int mix = Integer.reverseBytes(state) ^ 0x236cc665;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = input[length - 1 - i];
            mix += Integer.reverse(this.seed) ^ mix;
            int eq = state + (Integer.bitCount(mix) ^ state);
            // The selector is the low two bits of mix * v, so v = 0 gives a zero product and case
            // 0.
            switch ((mix * v) & 3) {
                // This case overwrites hash with eq * mix before adding eq + v, dropping the
                // previous hash.
                case 0: hash = eq * mix; hash += eq + v; break;
                case 1: hash += hash ^ v; break;
                case 2: mix += (this.seed + mix) * 99; break;
                default: hash -= eq >> (v & 0x1f); break;
            }
            state = eq + Integer.rotateRight(hash, eq & 0x1f);
            hash = (Integer.lowestOneBit(this.seed) ^ state) + ((state | v) ^ state & 0x3cf);
            int score = ((Integer.rotateLeft(hash, 19) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = output.get(score);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(score, bucket);
            }
            bucket.add(v ^ mix);
        }
        return output;
    }

    /**
     * Buckets up to 32 elements, last to first, into a TreeMap of at most three scores, storing v
     * ^ mix in each bucket.
     */
    public Map<Integer, List<Integer>> bucketSortedInts(int[] input) {
        int state = this.seed;
        int hash = 594330802;
        int mix = Integer.reverse(state) ^ 0x236cc4b2;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = input[length - 1 - i];
            int base = state - mix ^ (hash + state) * 571 ^ hash;
            int spread = (base >>> (this.seed & 0x1f)) + state * state;
            // hash = base - spread - v + spread * v in wrapping arithmetic, so v enters both
            // directly and scaled by spread.
            hash = base - (spread + v - spread * v);
            int shifted = state ^ hash << (this.seed & 0x1f);
            // The shift distance is v's low five bits, so v = 32 shifts by 0.
            mix = spread - (hash << (v & 0x1f));
            state = shifted ^ Integer.rotateRight(mix, shifted & 0x1f) ^ this.seed * hash;
            for (int j = 2; j > 0; j--) {
                hash -= (mix >>> (mix & 0x1f)) - (hash >> (hash & 0x1f));
                mix ^= hash - state;
            }
            // Masking the sign and taking % 3 gives 0, 1 or 2, so the map never holds more than
            // three keys.
            int score = ((Integer.rotateLeft(hash, 22) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucket = output.get(score);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(score, bucket);
            }
            bucket.add(v ^ mix);
        }
        return output;
    }

    /**
     * Produces one int from up to 64 characters, processed from the last kept character to the
     * first, starting from the salt argument XOR seed; a null or empty string returns a value from
     * the starting state alone.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ this.seed;
        int hash = 594330918;
        int acc = Integer.reverse(mix) ^ 0x236cc526;
        int length = input == null ? 0 : Math.min(input.length(), MAX_STRING_SIZE);
        for (int i = 0; i < length; i++) {
            // For a 70-character string the first character processed is index 63.
            char ch = input.charAt(length - 1 - i);
            hash ^= (this.seed | acc) ^ acc & 0x39c;
            int rotated = Integer.rotateLeft(hash, mix & 0x1f);
            int shift = hash & 0x1f;
            int step = mix - (rotated + (mix >> shift));
            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // hash is unchanged inside this loop and remaining takes 2, 1, 0, so the tests are
                // hash >>> 2 == 2 (hash 8..11), hash >>> 1 == 1 (hash 2 or 3) and hash == 0; other
                // hash values take the else branch.
                if (hash >>> (remaining & 0x1f) == remaining) {
                    // The character reaches the state through Integer.bitCount here and
                    // Integer.highestOneBit below; highestOneBit keeps a single bit, 0x40 for both
                    // 'a' and 'z'.
                    acc -= (Integer.bitCount(ch) ^ hash) - (hash + step) * 619;
                } else {
                    acc ^= (acc | hash) ^ acc & 0x32f;
                }
            }
            int folded = (step + step) * 511;
            // parts is filled before the loop, so the loop reads fixed values while folded
            // changes.
            int[] parts = {Integer.rotateRight(hash, acc & 0x1f), acc << shift};
            for (int j = 0; j < 2; j++) {
                folded -= (parts[j] | hash) ^ hash & 0x2f6 ^ Integer.rotateLeft(acc, folded & 0x1f);
            }
            mix = folded - (Integer.highestOneBit(ch) ^ hash);
        }
        return Integer.rotateLeft(hash, 26) ^ mix ^ acc;
    }

    /**
     * Scales each double by (k + 1) / (|mix| + 1) with k a 7-bit value from the carried state; the
     * factor is positive, so signs are kept, zero stays zero, and NaN or infinite inputs stay NaN
     * or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int hash = 594330864;
        int mix = Integer.reverseBytes(state) ^ 0x236cc4f0;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the cast, so 1.0 and 2.0
            // both give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int[] parts = new int[3];
            // mix ^= mix ^ hash leaves mix equal to hash.
            mix ^= mix ^ hash;
            parts[0] = state ^ this.seed;
            parts[1] = (this.seed | mix) ^ mix & 0x394;
            parts[2] = (hash + mix) * 577;
            for (int j = 0; j < 3; j++) {
                mix -= state >> (parts[j] & 0x1f) ^ (Integer.highestOneBit(state) ^ hash);
            }
            int high = Integer.highestOneBit(hash) ^ mix;
            hash ^= high - (hash << (this.seed & 0x1f));
            int doubled = mix + mix;
            state ^= (state + hash) * 481 + doubled;
            switch (((hash | state) ^ hash & 0x6d) & 3) {
                case 0: mix ^= state >> (state & 0x1f); break;
                case 1: mix = ((state | this.seed) ^ state & 0x1f1) - mix * v; break;
                case 2: hash -= hash << (v & 0x1f); break;
                case 3: state ^= doubled * 759; break;
                default: state ^= Integer.rotateRight(state, state & 0x1f); break;
            }
            // The numerator is 1..128 and mix is cast to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648 rather than a negative int. With a masked value
            // of 3 and mix = -4, 10.0 becomes 10.0 * 4 / 5 = 8.0.
            output[i] = input[i] * (((Integer.rotateLeft(hash, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Scales each double by (k + 1) / (|hash| + 1) like scaleDoubles, with a schedule where v
     * steers a signed comparison and a rotation distance.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int hash = 0x236cc640 ^ Integer.reverseBytes(state);
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int hv = state >>> (this.seed & 0x1f);
            state ^= (state | v) ^ state & 0x25c ^ hv << (state & 0x1f);
            // Signed comparison of the scaled sum with v chooses between reworking state and hv
            // and advancing hash by a rotation of hv.
            if ((state + hv) * 567 > v) {
                state ^= (Integer.reverse(state) ^ hv) - (hash + hash) * 849;
                hv = state & 0x310 ^ (this.seed | state);
            } else {
                hash += Integer.rotateRight(hv, v & 0x1f);
            }
            hash -= hv ^ hash;
            int next = hv + Integer.rotateRight(hash, hv & 0x1f);
            // Subtraction binds tighter than &, so the selector is the low two bits of next -
            // seed; values 2 and 3 take the default.
            switch (next - this.seed & 3) {
                case 0: next += Integer.reverseBytes(hash) ^ state; break;
                case 1: hash ^= state >>> (hash & 0x1f) ^ hash - hash; break;
                default: hash = Integer.reverseBytes(this.seed) ^ next; break;
            }
            output[i] = input[i] * (((Integer.rotateLeft(next, 19) ^ state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return output;
    }

    /**
     * Keeps a running total like cumulativeMix but subtracts each packed contribution, so
     * output[i] is the negated wrapping sum of the first i+1 contributions.
     */
    public long[] prefixSums(int[] input) {
        int hash = 594331418;
        int mix = Integer.reverseBytes(this.seed) ^ 0x236cc71a;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        long[] output = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // A zero element makes hv zero for the two passes below.
            int hv = hash * v;
            for (int j = 2; j > 0; j--) {
                int shifted = mix - (hash >> (this.seed & 0x1f));
                mix = shifted & 0x2b7 ^ (shifted | hv) ^ hash * hv;
            }
            // hv + (hash - hv) equals hash in wrapping arithmetic, so base is the current hash.
            int base = hv + (hash - hv);
            // Simplifies to step = mix - (hash + mix) * 759.
            int step = base - (base - mix + (hash + mix) * 759);
            int folded = (mix + mix) * 251 ^ Integer.rotateLeft(step, step & 0x1f);
            mix ^= step * mix - (folded - step);
            hash = folded - (Integer.bitCount(v) ^ folded);
            acc -= (long) (Integer.rotateLeft(hash, 14) + mix ^ step) << 32 ^ hash & 0xFFFFFFFFL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting after a character
     * when two low bits of the derived value are zero; joining the words gives back the capped
     * prefix, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int hash = 594330854;
        int mix = Integer.reverseBytes(state) ^ 0x236cc4e6;
        int length = input == null ? 0 : Math.min(input.length(), MAX_STRING_SIZE);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char v = input.charAt(i);
            // A char widened to int sits in the low 16 bits, so reverseBytes moves it to the top:
            // 'A' (0x41) becomes 0x41000000.
            mix += Integer.reverseBytes(v) ^ hash;
            for (int j = 0; j < 4; j++) {
                // hash ^ hash is zero and + binds tighter than ^, so each pass adds state + hash
                // and the four passes add 4 * (state + hash).
                mix += state + hash ^ (hash ^ hash);
            }
            int step = state + (hash * state - (state + hash));
            state = step + (Integer.lowestOneBit(hash) ^ step ^ (mix ^ v));
            hash = (state + state) * 993 ^ (this.seed ^ mix);
            sb.append(v);
            // The test runs after the character is appended, so a cut ends the word with this
            // character and a fresh builder starts the next.
            if (((Integer.rotateLeft(hash, 12) ^ state ^ mix) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The length check keeps an empty trailing word out of the list.
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Walks the capped prefix from its last character to its first, cutting into non-empty pieces
     * when three low bits of the derived value are zero; each piece holds characters in reversed
     * order, so joining the array gives the reversed prefix.
     */
    public String[] splitReversed(String input) {
        int state = this.seed;
        int hash = 594330505;
        int mix = Integer.bitCount(state) ^ 0x236cc389;
        int length = input == null ? 0 : Math.min(input.length(), MAX_STRING_SIZE);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char v = input.charAt(length - 1 - i);
            int base = hash + hash - Integer.rotateLeft(hash, mix & 0x1f);
            int shift = state & 0x1f;
            int nv = base + (Integer.rotateLeft(base, shift) ^ Integer.rotateRight(hash, shift));
            Integer.rotateLeft(nv, shift);
            for (int j = 0; j < 2; j++) {
                // Each pass sets hash to hash * (1 - nv), so after two passes hash is scaled by (1
                // - nv)^2 modulo 2^32.
                hash -= nv * hash;
            }
            state += (hash + state) * 309;
            int tv = (Integer.reverse(this.seed) ^ nv) - (Integer.highestOneBit(this.seed) ^ hash) ^ nv;
            int next;
            // state + hash differs from state exactly when hash is non-zero, so the else branch
            // runs only for hash == 0.
            if (state + hash != state) {
                next = tv ^ Integer.bitCount(this.seed);
                // On this path the character affects the state only through its low five bits,
                // used as a shift distance.
                hash += (state >> (v & 0x1f)) - (this.seed + hash) * 639;
            } else {
                next = (hash + this.seed) * 761 - (this.seed ^ state);
            }
            mix = next + (((this.seed | hash) ^ hash & 0x24a) + (hash >>> (state & 0x1f)));
            sb.append(v);
            if (((Integer.rotateLeft(hash, 10) + mix ^ state) & 7) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Emits min(max(limit, 0), 64) packed longs from a state keyed by seed ^ limit, folding the
     * index i in at each step; limit both sizes and keys the sequence.
     */
    public List<Long> sequenceLongs(int limit) {
        int mix = this.seed ^ limit;
        int hash = 594330926;
        int acc = Integer.reverse(mix) ^ 0x236cc52e;
        List<Long> output = new ArrayList<Long>();
        // limit = -5 gives no values, 10 gives 10 and 100 gives 64.
        int length = Math.min(MAX_STRING_SIZE, Math.max(0, limit));
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < 3; j++) {
                hash += hash - this.seed ^ hash + mix;
                // mix does not change inside this loop, so three XORs leave acc XORed with mix
                // once.
                acc ^= mix;
            }
            hash ^= acc + i;
            mix = (mix + (mix ^ i)) * hash;
            // The rotated expression fills the upper 32 bits and hash, zero-extended, the lower
            // 32.
            output.add((long) (Integer.rotateLeft(hash, 2) + acc ^ mix) << 32 ^ hash & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Emits min(max(limit, 0), 64) packed longs; each step shifts hash right by a distance
     * counting down with the position, branches on acc and packs the folded value above acc.
     */
    public List<Long> sequenceSums(int limit) {
        int hash = this.seed ^ limit;
        Integer.reverseBytes(hash);
        List<Long> output = new ArrayList<Long>();
        int length = Math.min(MAX_STRING_SIZE, Math.max(0, limit));
        int acc = 594330498;
        for (int i = 0; i < length; i++) {
            // Subtraction binds tighter than &, so sh = (length - 1 - i) & 31: for length 40 the
            // first distance is 39 & 31 = 7, it reaches 0 at i = 7 and becomes 31 at i = 8.
            int sh = length - 1 - i & 0x1f, v = hash >>> sh;
            switch ((acc + v) * 29 & 3) {
                case 0: v ^= Integer.rotateLeft(v, acc & 0x1f); break;
                // hash ^ hash is zero, so this case resets acc to 0.
                case 1: acc = hash ^ hash; break;
                default: hash += v - this.seed - (Integer.bitCount(hash) ^ v); break;
            }
            hash += v - this.seed + (acc >>> (acc & 0x1f));
            int folded = v - (v * acc - (v + acc));
            acc -= Integer.rotateRight(hash, sh) - Integer.rotateRight(hash, hash & 0x1f);
            output.add((long) (Integer.lowestOneBit(folded) ^ folded ^ (Integer.rotateLeft(acc, 20) ^ hash)) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Mixes x, y and seed into several ints, offsets each argument's magnitude by a low byte plus
     * one, runs Euclid on the two offsets and XORs the gcd with a mixed int; the gcd is of the
     * adjusted values, not of x and y.
     */
    public long gcdCombine(int x, int y) {
        int hash = (x ^ y ^ this.seed);
        int hc = Integer.reverseBytes(hash) ^ 0x236cc505;
        for (int i = 3; i > 0; i--) {
            // Three rounds feed hc back through its byte reversal and fold the counter i = 3, 2, 1
            // into hash.
            hc = hc + (Integer.reverseBytes(hc) ^ 0x236cc505);
            hash = (hash ^ i) - (hash + hc);
        }
        int mixed = hash ^ this.seed * hc + Integer.rotateRight(hc, hash & 0x1f);
        int folded = 0x236cc505 ^ (594330885 + mixed ^ (hc + 594330885) * 331);
        // folded - folded is zero, so left = hc ^ (mixed - x).
        int left = hc ^ mixed - x - (folded - folded);
        // folded ^ folded is zero, so right = -(mixed ^ folded).
        int right = (folded ^ folded) - (mixed ^ folded);
        int shift = x & 0x1f;
        int combined = left + (Integer.rotateLeft(right, shift) + folded * left);
        int tail;
        // The else branch needs right - combined to be exactly 31; otherwise right absorbs
        // combined + x and tail comes from combined - x and folded.
        if (right - combined != 31) {
            right ^= combined + x;
            tail = combined - x ^ folded;
        } else {
            tail = folded - (Integer.rotateRight(folded, shift) + (right ^ folded));
        }
        // Casting to long before Math.abs keeps the magnitude of Integer.MIN_VALUE positive, and
        // adding a low byte plus 1 makes both operands at least 1, so b starts non-zero. For x =
        // 12, y = 18 with both low bytes 0, a = 13 and b = 19.
        long a = (Math.abs((long) x) + (right & 0xFF) + 1), b = (Math.abs((long) y) + (tail & 0xFF) + 1);
        // Euclid's algorithm on the adjusted magnitudes
        while (b != 0) {
            // On that example the pairs run (13, 19), (19, 13), (13, 6), (6, 1), (1, 0), so the
            // result is 1 although gcd(12, 18) = 6.
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // upper 32 bits of the result.
        return (a ^ (Integer.rotateLeft(tail, 7) + combined ^ right));
    }

    /**
     * Same shape as gcdCombine, with offsets from the low bytes of tail and spread and a different
     * mixing schedule.
     */
    public long gcdFold(int x, int y) {
        int hash = (x ^ y ^ this.seed);
        hash = Integer.reverseBytes(hash) ^ 0x236cc6ac;
        int hc = 594331308 - (Integer.bitCount(hash) ^ hash);
        {
            int i = 1;
            // The while loop runs exactly once, multiplying hash by hc and adding its unsigned
            // shift by hc's low five bits.
            while (i > 0) {
                hash *= hc;
                hash += hash >>> (hc & 0x1f);
                i--;
            }
        }
        int sum = hash + x;
        int spread = hc + (hc * sum ^ (Integer.reverse(hc) ^ hc));
        int scaled = sum + (spread + spread) * 643;
        int mixed = hash - ((spread + x) * 465 ^ scaled - spread);
        int tail;
        // The first branch needs the unsigned shift of scaled by its own low five bits to equal
        // mixed exactly; otherwise tail is (seed | mixed) ^ (mixed & 0xd).
        if (scaled >>> (scaled & 0x1f) == mixed) {
            tail = (mixed << (spread & 0x1f)) + ((this.seed | mixed) ^ mixed & 0x3ae);
            spread = spread & 0xf7 ^ (spread | x);
        } else {
            tail = (this.seed | mixed) ^ mixed & 0xd;
        }
        // spread's low byte is read after the possible update in the first branch; both operands
        // are at least 1, so the loop ends.
        long a = (Math.abs((long) x) + (tail & 0xFF) + 1), b = (Math.abs((long) y) + (spread & 0xFF) + 1);
        // Euclid's algorithm on the adjusted magnitudes
        while (b != 0) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // Rotating left by 31 equals rotating right by 1; the int is sign-extended before the XOR
        // with the gcd.
        return (a ^ (mixed ^ (Integer.rotateLeft(spread, 31) ^ tail)));
    }

    /**
     * Gcd-based variant that picks one of two base formulas by a signed comparison of hc ^ x with
     * x, then offsets the magnitudes by the low bytes of base and spread.
     */
    public long gcdMix(int x, int y) {
        int hash = x ^ y ^ this.seed;
        int hc = Integer.reverseBytes(hash) ^ 0x236cc63e;
        int base;
        if ((hc ^ x) <= x) {
            // hc - (hc - hash) equals hash, so this branch sets hc to hash.
            hc -= hc - hash;
            base = hash + (((hash | x) ^ hash & 0x13b) - this.seed * 594331198);
        } else {
            base = hash + 594331198 ^ (hash + x) * 761;
        }
        int step = hc - (base * x ^ base >>> (x & 0x1f));
        int spread = 0x236cc63e ^ base - 594331198 + (Integer.reverse(this.seed) ^ step);
        int folded = step ^ ((step | spread) ^ step & 0xc3);
        int tail = folded ^ (spread << (spread & 0x1f)) + Integer.rotateRight(folded, this.seed & 0x1f);
        // spread reads tail before tail is updated in each pass.
        for (int i = 2; i > 0; i--) {
            spread ^= (tail + tail) * 403;
            tail += tail - base;
        }
        long a = (Math.abs((long) x) + (base & 0xFF) + 1), b = (Math.abs((long) y) + (spread & 0xFF) + 1);
        // Euclid's algorithm on the adjusted magnitudes
        while (b != 0) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        return (a ^ (base ^ Integer.rotateLeft(spread, 28) + tail));
    }

    /**
     * Distributes up to 64 characters over 12 fixed slots: each character adds a weight of 1 to 4
     * to one slot picked from the carried state, so the slots sum to the total weight and a null
     * or empty string returns twelve zeros.
     */
    public int[] histogramChars(String input) {
        int state = this.seed;
        int hash = 594330508;
        int mix = Integer.reverse(state) ^ 0x236cc38c;
        int length = input == null ? 0 : Math.min(input.length(), MAX_STRING_SIZE);
        int[] output = new int[12];
        for (int i = 0; i < length; i++) {
            char v = input.charAt(i);
            int hc;
            // Values 2 and 3 of the two-bit selector share the default.
            switch ((Integer.highestOneBit(state) ^ hash) & 0x3) {
                case 0: hc = mix ^ Integer.reverse(hash); break;
                case 1: hc = (Integer.rotateRight(state, this.seed & 0x1f) ^ (hash ^ state)) + hash; break;
                default: hc = state ^ hash; break;
            }
            int sum = state + v;
            int spread = sum + (state + sum ^ (Integer.lowestOneBit(hc) ^ state));
            // spread ^ spread is zero and subtraction binds tighter than ^, so folded = spread ^
            // -(state * v).
            int folded = spread ^ (spread ^ spread) - state * v;
            state -= folded + folded;
            hash = hc - Integer.rotateRight(hc, state & 0x1f);
            if ((folded + v) * 109 != state) {
                mix = hash - folded;
                // state ^= state ^ mix leaves state equal to mix.
                state ^= state ^ mix;
            } else {
                mix = folded - (state * state + Integer.rotateLeft(folded, v & 0x1f));
            }
            // The index clears the sign bit before % 12, giving 0..11, and the weight (mix & 3) +
            // 1 is 1..4; for mix = 6 the slot gains 3.
            output[((Integer.rotateLeft(hash, 5) - mix ^ state) & 0x7fffffff) % 12] += (mix & 0x3) + 1;
        }
        return output;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into an equally long string of
     * characters 32..95 (space to underscore), one per input character, derived from the carried
     * state.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int hash = 594331001;
        int mix = Integer.reverseBytes(state) ^ 0x236cc579;
        int length = input == null ? 0 : Math.min(input.length(), MAX_STRING_SIZE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char v = input.charAt(length - 1 - i);
            // state -= state + state leaves -state, so state flips sign at each character before
            // it is used.
            state -= state + state;
            int hc = hash + state;
            // hc * 261 < 1 holds when the scaled value, after wraparound, is zero or negative.
            if (hc * 261 < 1) {
                mix -= hc;
            } else {
                hash ^= this.seed + mix + (Integer.reverseBytes(mix) ^ state);
            }
            int step = hash - (mix << (this.seed & 0x1f) ^ state >> (mix & 0x1f));
            mix ^= state + mix + (Integer.reverseBytes(v) ^ step);
            if ((state + v) * 905 >= mix) {
                state = Integer.reverse(mix) ^ step;
                hash = (v + mix) * 347 - (step >> (step & 0x1f));
            } else {
                hash = (mix ^ state) + (mix ^ mix);
            }
            // Masking with 0x3f gives 0..63 and adding 32 maps it onto 32..95; a masked value of
            // 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(hash, 4) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Starts from HashMixer3's mixWord of the input, XORs it with seed, runs four rounds of a
     * seed-multiplied update and folds the result; a new HashMixer3 is created on each call.
     */
    public int delegateMix(int input) {
        int hash = new HashMixer3().mixWord(input), hc = this.seed ^ hash;
        int bits = Integer.bitCount(hc);
        int hd = bits ^ 0x236cc57d;
        int hf = bits ^ (Integer.bitCount(hash) ^ hd) ^ hd;
        for (int i = 0; i < 4; i++) {
            int joined = hc ^ hf;
            // The first branch needs hc ^ hf to equal 8 exactly; otherwise hf is multiplied by
            // seed and offset by the joined value.
            if (joined == 8) {
                hf -= hc ^ hash;
            } else {
                hf = hf * this.seed + joined;
            }
        }
        int folded = ((hc | hc) ^ hc & 0x2e2 ^ 0x67d19f09) - ((hf + 594331005) * 435 + (hf + hf) * 813);
        // folded >>> 29 keeps folded's top three bits as a value 0..7.
        return folded ^ Integer.rotateLeft(594331005, 8) + (hf - ((hf ^ folded) - (folded >>> 29)));
    }

    /**
     * Computes one int from input and seed without loops or branches, through h1, h2 and h3.
     */
    public int mixE(int input) {
        int hash = this.seed ^ input;
        int hc = Integer.reverse(hash) ^ 0x236cc4b0;
        // hc ^ hc is zero, so h1 = hash + input * hc.
        int h1 = hash + (input * hc ^ (hc ^ hc));
        // h2 depends on input only through the rotation distance hc & 0x1f.
        int h2 = Integer.rotateLeft(594330800, hc & 0x1f) - 594330768;
        int current = this.seed;
        int h3 = 594330800 - (h2 ^ h1 * h1 + (594330800 - current)) ^ 594330800 + h1;
        return h1 ^ (594330800 + (0x236cc4b0 ^ current)) * current
                ^ Integer.rotateLeft((h3 | h3) ^ h3 & 0xbd ^ (current + h3) * 919, 19) + h3;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, row by row and left to right, into one packed long;
     * null rows are skipped, shorter rows are read to their own length, and a null or empty grid
     * returns the packing of the starting state.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int hash = 594331243;
        int mix = Integer.reverseBytes(state) ^ 0x236cc66b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // hash is recomputed from mix and state at every cell rather than accumulated,
                    // so mix and state carry the grid's influence.
                    hash = (mix + mix) * 339 ^ state + mix;
                    for (int round = 1; round > 0; round--) {
                        // The loop runs once; v enters only here, through (hash | v) ^ (hash &
                        // 0x112).
                        state = hash + mix ^ ((hash | v) ^ hash & 0x112);
                        mix -= (Integer.highestOneBit(mix) ^ mix) + Integer.rotateLeft(hash, hash & 0x1f);
                    }
                    mix = state + Integer.rotateLeft(state, hash & 0x1f) + hash;
                    // state restarts from seed + mix at each cell, leaving mix as the main carrier
                    // between cells.
                    state = this.seed + mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 28) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per element from carried state, then insertion-sorts the derived values, so
     * positions in the result no longer match input positions.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int hash = 594330879;
        int mix = Integer.reverseBytes(state) ^ 0x236cc4ff;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int base = state - (this.seed + state) * 615;
            int shift = v & 0x1f;
            int rotated = base - Integer.rotateLeft(hash, shift);
            int current = this.seed;
            // state is rebuilt from the rotated base, hash, mix and v; v also enters mix below.
            state = rotated + (hash * current - (mix + v));
            int step = mix ^ (current * state ^ hash >> (mix & 0x1f));
            Integer.reverse(step);
            Integer.reverse(this.seed);
            for (int j = 0; j < 3; j++) {
                step -= state - step + ((hash | state) ^ hash & 0x174);
            }
            // step + step == 16 holds for step = 8 or 8 + 2^31 after wraparound; otherwise step
            // absorbs its unsigned shift by v's low five bits.
            if (step + step == 16) {
                hash -= Integer.lowestOneBit(step) ^ step;
                state = (hash | step) ^ hash & 0x7d;
            } else {
                step += step >>> shift ^ (hash + hash) * 795;
            }
            mix = step - ((v | step) ^ step & 0x150);
            output[i] = Integer.rotateLeft(hash, 26) ^ state ^ mix;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            // Each element is held in current while larger predecessors (ascending) or smaller
            // ones (descending) shift one slot right; strict comparisons leave equal values in
            // place, so the sort is stable.
            int current = output[i];
            int j;
            // j ends at -1 when current belongs at the front, so the write below lands in slot 0.
            for (j = i - 1; j >= 0 && (descending ? output[j] < current : output[j] > current); j--) {
                output[j + 1] = output[j];
            }
            output[j + 1] = current;
        }
        return output;
    }

    /**
     * Runs a per-cell update over up to 16 rows by 16 columns, skipping null rows, and packs the
     * final hash, mix and state into one long.
     */
    public long foldGridShifted(int[][] grid) {
        int state = this.seed;
        int hash = 594331367;
        int mix = Integer.reverseBytes(state) ^ 0x236cc6e7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int step = state - (mix >> (this.seed & 0x1f) ^ Integer.rotateLeft(mix, hash & 0x1f));
                    hash += hash >> (step & 0x1f) ^ hash >>> (this.seed & 0x1f);
                    int spread = (hash + hash) * 137 ^ step * mix;
                    for (int j = 0; j < 4; j++) {
                        mix += hash - hash + (mix - mix);
                    }
                    for (int round = 2; round > 0; round--) {
                        // Each round chooses its formula by whether mix * hash equals mix, reading
                        // the hash from the previous round.
                        hash = mix * hash == mix ? Integer.rotateLeft(spread, mix & 0x1f) + (spread + spread) * 611 : mix * round ^ hash;
                    }
                    state = Integer.reverseBytes(this.seed) ^ mix ^ spread;
                    mix = mix - mix ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 19) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through two conditional rounds and a final fold.
     */
    public int mixBits(int value) {
        int mixed = value ^ this.seed;
        int hash = Integer.bitCount(mixed) ^ 0x236cc4dd;
        int acc = 594330845 + (594330845 + hash) * 731;
        for (int round = 2; round > 0; round--) {
            // Compares twice hash, after wraparound, with 2 in the first round and 1 in the
            // second.
            if (hash + hash >= round) {
                hash ^= hash - mixed ^ ((mixed | hash) ^ mixed & 0x313);
            } else {
                int current = this.seed;
                mixed ^= hash - current - (Integer.reverse(current) ^ acc);
            }
        }
        int shifted = acc + (mixed << (this.seed & 0x1f));
        int tail = hash + (Integer.lowestOneBit(shifted) ^ hash);
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            if ((shifted ^ remaining) >= shifted) {
                // shifted | shifted is shifted, so this is (shifted & 0x2b3) ^ shifted, which
                // clears the bits of 0x2b3 in shifted.
                shifted = shifted & 0x2b3 ^ (shifted | shifted);
            } else {
                tail ^= tail + mixed - (mixed + shifted) * 791;
            }
        }
        // + binds tighter than ^, so the result is mixed ^ (rotateLeft(shifted, 27) + tail).
        return mixed ^ Integer.rotateLeft(shifted, 27) + tail;
    }

    /**
     * Renames entries to tag + key + hex suffix with String.valueOf values in input order, like
     * tagMapKeys; the key's hash code steers shifts, a four-way switch and the state update.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> input, String tag) {
        int state = this.seed;
        int hash = 594331191;
        int mix = Integer.bitCount(state) ^ 0x236cc637;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // The key's low five hash bits give the shift for mix >> shift here and the rotation
            // in case 3.
            int shift = kh & 0x1f;
            state ^= mix >> shift;
            int step = mix + ((hash + kh) * 941 - (hash + hash) * 665);
            mix = step - (step + this.seed);
            hash += (this.seed | state) ^ state & 0x17f;
            int joined = state ^ mix;
            switch (joined & 3) {
                case 0: hash -= (mix | state) ^ mix & 0x2bd ^ state * state; break;
                case 1: state += Integer.reverse(hash) ^ hash; break;
                case 2: mix = joined; break;
                // The braces keep rotated scoped to this case.
                case 3: {
                    int rotated = Integer.rotateRight(state, shift);
                    state = (Integer.reverseBytes(state) ^ mix) + rotated;
                    break;
                }
                default: mix = mix + hash ^ hash - kh; break;
            }
            int[] parts = new int[4];
            parts[0] = state * this.seed;
            parts[1] = (this.seed + state) * 341;
            parts[2] = Integer.rotateRight(hash, mix & 0x1f);
            parts[3] = state >>> (state & 0x1f);
            // Each pass overwrites state, so afterwards state equals hash - parts[3], which was
            // computed from the state before the loop.
            for (int j = 0; j < 4; j++) {
                state = hash - parts[j];
            }
            output.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 6) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes one int with seed through a four-way switch, a signed comparison and a rotate-and-add
     * fold.
     */
    public int mixRotate(int value) {
        int mixed = this.seed ^ value;
        int hash = 594331297;
        int acc = Integer.reverseBytes(mixed) ^ 0x236cc6a1;
        // Subtraction binds tighter than &, so the selector is the low two bits of (seed ^ value)
        // - value.
        switch (mixed - value & 3) {
            case 0: hash = (acc + mixed) * 287 + (acc >>> (mixed & 0x1f)); break;
            case 1: mixed = acc >>> (acc & 0x1f); break;
            case 2: hash = 0x236cc6a1 ^ mixed + mixed; break;
            case 3: mixed += mixed * mixed + acc * mixed; break;
            default: mixed -= -821664950; break;
        }
        // Shifting acc left by value's low five bits can move bits into the sign position before
        // the signed comparison with hash.
        if (acc << (value & 0x1f) < hash) {
            mixed += Integer.lowestOneBit(value) ^ hash;
            hash ^= value * mixed ^ acc >> (acc & 0x1f);
        } else {
            acc += hash - value;
        }
        int folded = (hash | acc) ^ hash & 0x67;
        int spread = Integer.rotateLeft(folded, folded & 0x1f) + (Integer.highestOneBit(mixed) ^ acc);
        int tail = acc + (Integer.rotateLeft(acc, mixed & 0x1f) + (acc - spread));
        // + binds tighter than ^, so this is (rotateLeft(spread, 25) + tail) ^ mixed.
        return Integer.rotateLeft(spread, 25) + tail ^ mixed;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long, reading each row from its last
     * kept column back to column 0 and skipping null rows.
     */
    public long foldGridReversed(int[][] grid) {
        int state = this.seed;
        int hash = 594331456;
        int mix = Integer.reverse(state) ^ 0x236cc740;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a 20-wide row cols is 16, so the first value read is index 15, not 19.
                    int v = grid[r][cols - 1 - c];
                    // mix ^ mix cancels, so base equals bitCount(seed) at every cell.
                    int base = Integer.bitCount(this.seed) ^ mix ^ mix;
                    Integer.lowestOneBit(hash);
                    Integer.rotateLeft(base, this.seed & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        // Three passes subtract (base + base) * 441 each, base * 2646 in total.
                        hash -= (base + base) * 441;
                    }
                    // hash - hash is zero, so next starts equal to hash.
                    int next = hash - hash ^ hash;
                    for (int round = 2; round > 0; round--) {
                        if ((next + base) * 453 <= 24) {
                            next += next - v;
                        } else {
                            next ^= Integer.rotateRight(base, state & 0x1f) ^ this.seed + next;
                        }
                    }
                    mix = (base + v) * 807 ^ base * state;
                    // state ^= reverseBytes(seed) ^ state sets state to reverseBytes(seed).
                    state ^= Integer.reverseBytes(this.seed) ^ state;
                    // next ^ (v ^ next) equals v, so hash becomes the cell value.
                    hash = next ^ (v ^ next);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 8) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Maps each byte to one output byte like transformBytes, carrying mix, hash and acc forward so
     * output[i] depends on base, seed and input[0..i].
     */
    public byte[] scrambleBytes(byte[] input, int base) {
        int mix = base ^ this.seed;
        int hash = 594331033;
        int acc = Integer.bitCount(mix) ^ 0x236cc599;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            int b = input[i];
            // The byte's bit count enters mix here; b itself enters step and hash in the first
            // branch below.
            mix ^= (Integer.bitCount(b) ^ mix) + (hash >> (hash & 0x1f));
            int step;
            // acc - hash differs from acc exactly when hash is non-zero, so the else branch runs
            // only for hash == 0.
            if (acc - hash != acc) {
                step = acc + (hash ^ b ^ Integer.rotateLeft(mix, this.seed & 0x1f));
                hash ^= mix - b - mix * step;
            } else {
                step = acc + ((mix | hash) ^ mix & 0x2bc ^ (this.seed + hash) * 461);
            }
            acc = ((this.seed | step) ^ step & 0x2c5) - (step - mix);
            hash -= mix ^ mix;
            for (int round = 2; round > 0; round--) {
                int product = mix * acc;
                // product ^ (seed ^ product) is seed, so each pass sets mix to seed.
                mix = product ^ (this.seed ^ product);
            }
            output[i] = (byte) (Integer.rotateLeft(hash, 22) + acc ^ mix);
        }
        return output;
    }

    /**
     * Mixes one int with seed through fixed subtractions, a four-pass conditional loop and a final
     * XOR fold.
     */
    public int mixReverse(int value) {
        int mixed = this.seed ^ value;
        int hash = Integer.reverse(mixed) ^ 0x236cc5d5;
        int spread = mixed ^ ((mixed | 0x236cc5d5) ^ mixed & 0x1b2 ^ hash + hash);
        // hash - hash is zero, so acc = 0x236cc5d5 ^ bitCount(value) ^ hash.
        int acc = 0x236cc5d5 ^ (hash - hash ^ (Integer.bitCount(value) ^ hash));
        int step = spread + acc * spread;
        int shift = acc & 0x1f;
        for (int j = 0; j < 2; j++) {
            // hash, acc and seed are unchanged inside this loop, so both passes subtract the same
            // amount.
            step -= ((hash | acc) ^ hash & 0x34a) + ((this.seed | acc) ^ acc & 0x3dc);
        }
        for (int j = 0; j < 4; j++) {
            // A pass either replaces hash with step shifted by its own low five bits or XORs step
            // with acc rotated by shift; later passes compare against any new hash.
            if (step >>> (this.seed & 0x1f) == hash) {
                hash = step >> (step & 0x1f);
            } else {
                step ^= Integer.rotateLeft(acc, shift);
            }
        }
        int tail = (value + acc) * 251 ^ Integer.rotateRight(step, step & 0x1f);
        // + binds tighter than ^, so the last group is (hash + tail) ^ (acc ^ tail) ^ hash.
        return tail ^ Integer.rotateLeft(acc, 27) ^ (hash + tail ^ (acc ^ tail) ^ hash);
    }

    /**
     * Runs a per-cell update over up to 16 rows by 16 columns, skipping null rows, and packs the
     * final hash, mix and state into one long.
     */
    public long foldGridProduct(int[][] grid) {
        int state = this.seed;
        int hash = 594331077;
        int mix = Integer.bitCount(state) ^ 0x236cc5c5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // The first branch needs (mix + state) * 481 to equal hash exactly; otherwise
                    // state is XORed with seed * state.
                    if ((mix + state) * 481 == hash) {
                        Integer.highestOneBit(state);
                        state = this.seed + mix;
                    } else {
                        state ^= this.seed * state;
                    }
                    int current = this.seed;
                    mix -= (hash ^ mix * current - (state ^ state)) + state - (state + mix) * 481;
                    // + binds tighter than ^, so hash = (state + seed) ^ (seed ^ state).
                    hash = state + current ^ (current ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 10) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 elements, deriving a value per position from state keyed by target and seed,
     * and returns the last index whose value equals target, or -1; the scan never stops early, so
     * a later match replaces an earlier one.
     */
    public int indexOfHash(int[] input, int target) {
        int mix = this.seed ^ target;
        int hash = 594330660;
        int acc = Integer.reverseBytes(mix) ^ 0x236cc424;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // step = mix * (1 - acc) in wrapping arithmetic.
            int step = mix - mix * acc;
            // mix = step + 2 * step * 933, which is step * 1867.
            mix = step + (step + step) * 933;
            int next = hash - (step + acc ^ hash * v) ^ (Integer.reverseBytes(mix) ^ acc);
            hash = next ^ (v + next ^ acc * acc);
            Integer.rotateLeft(mix, hash & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc -= mix ^ acc ^ ((acc | hash) ^ acc & 0x185);
            }
            for (int round = 3; round > 0; round--) {
                // hash is unchanged inside this loop, so all three rounds take the same branch;
                // the else branch sets acc to hash shifted left by acc's low five bits.
                if (hash + hash < 3) {
                    acc -= acc * mix;
                } else {
                    acc = hash << (acc & 0x1f);
                }
            }
            // target also keyed the starting mix, so changing target changes both sides of this
            // test.
            if ((Integer.rotateLeft(hash, 28) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like cumulativeMix but combines each packed contribution with XOR, so output[i] is the XOR
     * of the first i+1 contributions and XORing two neighbouring entries recovers one
     * contribution.
     */
    public long[] xorSums(int[] input) {
        int state = this.seed;
        int hash = 594330917;
        int mix = Integer.reverseBytes(state) ^ 0x236cc525;
        int length = input == null ? 0 : Math.min(input.length, MAX_ARRAY_SIZE);
        long[] output = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            hash = hash + (mix + mix) * 345 + (state << (state & 0x1f));
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // The loop runs once with remaining = 0, comparing state * 351 with hash.
                if ((state + remaining) * 351 != hash) {
                    hash = state ^ mix;
                } else {
                    mix = (mix | state) ^ state & 0xe5;
                }
            }
            // state = hash - v, where the element first enters this iteration's state.
            state = hash - v;
            mix -= (state >> (state & 0x1f)) + (Integer.lowestOneBit(state) ^ hash);
            switch ((v + mix) * 261 & 3) {
                case 0: mix = hash * hash; break;
                case 1: mix ^= Integer.highestOneBit(this.seed) ^ hash ^ (state ^ mix); break;
                case 2: mix = (mix | hash) ^ hash & 0xa0 ^ state; break;
                default: state ^= (hash + mix) * 207; break;
            }
            // XOR has no carries, so the upper and lower halves of acc never affect each other.
            acc ^= (long) (Integer.rotateLeft(hash, 21) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Runs a per-cell update over up to 16 rows by 16 columns, each row read right to left, and
     * packs state and hash into the upper 32 bits above a fixed lower word.
     */
    public long foldGridConstant(int[][] grid) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x236cc6cb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    // lowestOneBit keeps only v's lowest set bit: 8 for v = 24 and 0 for v = 0.
                    int base = state ^ (Integer.lowestOneBit(v) ^ hash);
                    int step = base - (hash + base) * 599;
                    for (int rounds = 3; rounds > 0; rounds--) {
                        int remaining = rounds - 1;
                        if ((Integer.bitCount(hash) ^ 0x236cc6cb) < remaining) {
                            step -= hash >> (step & 0x1f);
                        } else {
                            hash ^= (0x236cc6cb ^ remaining) - Integer.rotateLeft(hash, step & 0x1f);
                        }
                    }
                    int next = step - (v ^ 0x236cc6cb);
                    // Subtraction binds tighter than ^, so state = next ^ (next - next) = next.
                    state = next ^ next - next;
                }
            }
        }
        // The lower 32 bits come from the constant 594331339 alone, so only the upper word varies
        // with the grid and seed.
        return (long) (Integer.rotateLeft(594331339, 7) ^ state ^ hash) << 32 ^ 594331339 & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed into one int; besides its part in mixed, first also enters spread
     * directly.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int hash = Integer.reverseBytes(mixed) ^ 0x236cc5d8;
        // hash * hash & 3 is 0 for even hash and 1 for odd hash.
        switch (hash * hash & 3) {
            case 0: hash -= 594331096 + mixed; break;
            case 1: hash = (hash + 594331096) * 839; break;
            case 2: mixed -= hash * mixed - (594331096 - hash); break;
            case 3: hash -= (this.seed + mixed) * 585 - 1759107520; break;
            default: hash ^= (this.seed + hash) * 63; break;
        }
        int spread = 594331096 + (((0x236cc5d8 | first) ^ 0x190) - (first + mixed));
        // hash ^ hash is zero, so tail starts at 0.
        int tail = hash ^ hash;
        // seed + mixed == mixed holds exactly when seed is 0.
        if (this.seed + mixed == mixed) {
            mixed = (tail + spread) * 95;
            spread += tail - spread - (mixed + tail) * 151;
        } else {
            tail -= (mixed | spread) ^ mixed & 0x48;
        }
        // + binds tighter than ^: (mixed + rotateLeft(spread, spread & 0x1f)) ^
        // (rotateLeft(spread, 6) + tail).
        return mixed + Integer.rotateLeft(spread, spread & 0x1f) ^ Integer.rotateLeft(spread, 6) + tail;
    }

    /**
     * Mixes one int with seed through shifts keyed by the low five bits of value and hash, four
     * multiply-accumulate passes and a final switch.
     */
    public int mixShift(int value) {
        int mixed = this.seed ^ value;
        int hash = Integer.bitCount(mixed) ^ 0x236cc708;
        int shift = value & 0x1f;
        int step = mixed + ((hash >> shift) - ((mixed | hash) ^ mixed & 0x2ba));
        int spread = step - (this.seed + step) * 849;
        int hashShift = hash & 0x1f;
        int rotated = Integer.rotateRight(594331400, hashShift);
        int acc = hash ^ (spread >>> hashShift ^ hash - rotated);
        Integer.rotateRight(spread, shift);
        Integer.rotateRight(rotated, this.seed & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Each pass sets acc to acc * (1 + spread), so the four passes multiply it by (1 +
            // spread)^4 modulo 2^32.
            acc += spread * acc;
        }
        // Subtraction binds tighter than &, so the selector is the low two bits of rotated -
        // spread; a value of 3 takes the default.
        switch (rotated - spread & 3) {
            case 0: acc ^= Integer.reverseBytes(rotated) ^ rotated ^ this.seed * spread; break;
            case 1: acc += acc + acc - acc * acc; break;
            case 2: acc -= (rotated + value) * 537; break;
            default: spread += rotated; break;
        }
        return Integer.rotateLeft(spread * acc, 3) + acc ^ spread;
    }

    /**
     * Mixes one int with seed through rotations keyed by mixed and seed, a two-bit selector and a
     * final rotate-and-XOR fold.
     */
    public int mixFold(int value) {
        int mixed = value ^ this.seed;
        int hash = Integer.reverse(mixed) ^ 0x236cc608;
        int spread = 594331144 - (Integer.rotateRight(hash, mixed & 0x1f) - (hash - mixed));
        int step = mixed + (Integer.rotateRight(hash, this.seed & 0x1f) + (mixed ^ spread));
        int selector = step * step & 3;
        if (selector == 0) {
            Integer.highestOneBit(step);
        } else if (selector != 1 && selector != 2) {
            hash ^= ((spread | hash) ^ spread & 0x296) + spread * spread;
        }
        Integer.rotateRight(hash, this.seed & 0x1f);
        // Rotating left by 29 equals rotating right by 3.
        return step ^ Integer.rotateLeft(Integer.reverse(hash) ^ step, 29) ^ hash;
    }
}
