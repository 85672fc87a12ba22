/*
 * Turns ints, strings, token arrays, maps, byte arrays, long arrays and doubles into derived ints,
 * longs, strings, lists, maps or arrays using seeded bit mixing. Each public method stands alone.
 * It reads the public seed field and keeps all other working state in locals, so calls can be made
 * in any order and don't affect one another. Changing seed changes later results. Most array and
 * string inputs are cut to their first 32 or 64 elements, and null inputs are treated as empty.
 * Apart from scrambleInt, which also depends on Hasher3, the results depend only on the arguments
 * and seed.
 */
package app.hash17;

import app.hash51.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleHasher {

    /**
     * Public and mutable, and every method reads it on each call. Many methods read it more than
     * once per call, so a change made while a call is running on another thread would mix the old
     * and new values into one result.
     */
    public int seed = 220122;
    /**
     * Final, and given a fixed value only by the constructor.
     */
    public final long marker;

    public ScrambleHasher() {
        marker = 926602840L;
    }

    /**
     * Computes acc from seed alone, then combines it with a bit-reversed, keyed copy of first ^
     * second ^ seed. The final branch compares shifted * key against first, so swapping the
     * arguments can change which form is returned even though mixed itself is symmetric.
     */
    public int mixBits(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 926603133;
        int key = reversed ^ 0x373ad77d;
        // acc starts from a constant and takes in only seed, so for a fixed seed both rounds give
        // the same acc on every call, whatever first and second are.
        for (int round = 0; round < 2; round++) {
            acc = (acc + this.seed) * 637;
        }
        int bits = Integer.bitCount(acc) ^ key;
        int state = this.seed;
        // Additive operators bind tighter than ^, so this is (mixed + (bits - (key + state) *
        // 301)) xor (rotateRight(acc, state & 31) - (acc + key) * 755).
        int result = mixed + (bits - (key + state) * 301) ^ Integer.rotateRight(acc, state & 0x1f) - (acc + key) * 755;
        // The arithmetic shift keeps the sign, so a negative key stays negative, and it becomes -1
        // once the shift clears all the other bits.
        int shifted = key >> (acc & 0x1f);
        return (shifted * key < first ? result << (key + (this.seed + result) & 0x1f) : result * key + (shifted - key) ^ key)
                ^ (result ^ Integer.rotateLeft(shifted, 23));
    }

    /**
     * Counts the first 32 tokens by a key made of the trimmed token and a hex suffix from "0" to
     * "1f", taken from running state that also absorbs each token's hashCode. Equal tokens at
     * different positions can land under different keys. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603508;
        int mix = swapped ^ 0x373ad8f4;
        // Caps the work at 32 tokens. A null array gives n = 0 and an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token adds hash 0 to the state, and below it contributes an empty string as
            // its key text.
            int hash = t == null ? 0 : t.hashCode();
            int step = acc ^ (mix + acc) * 105;
            int spread = step + state + (step >>> (mix & 0x1f));
            int current = this.seed;
            acc = step - (state - current + step * step);
            // The product wraps on overflow, so the signed comparison can flip for large hashes.
            if ((hash + state) * 975 > acc) {
                mix = Integer.reverseBytes(state) ^ state ^ spread;
                acc = (state + mix) * 695 - (mix - acc);
            } else {
                // & binds tighter than ^, so the middle term is spread xor (spread & 0x32a).
                mix = spread - current ^ ((spread | spread) ^ spread & 0x32a) ^ spread;
            }
            String raw = tokens[i];
            // Masking with 0x1f keeps the suffix value in 0..31. For example, a masked value of 26
            // appends "1a", so the token " ab " is counted under "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            Integer prev = map.get(key);
            // The first time a key appears it stores 1, and each repeat adds one.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. The current piece is closed
     * after a character whenever the low bit of a seeded value is 0. Joining the pieces gives back
     * exactly the first min(length, 64) characters, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 926602929;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            int sum;
            int diff;
            // The body reads state, acc and seed but changes none of them, so each of the four
            // passes computes the same sum and diff.
            do {
                int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
                sum = state + acc;
                diff = rotated - sum;
            } while (--rounds > 0);
            // state and acc carry over to the next character, so where a cut falls depends on all
            // earlier positions, not just the current character.
            state = (state ^ sum) - Integer.rotateRight(acc, this.seed & 0x1f);
            int mix = diff - (Integer.rotateRight(state, this.seed & 0x1f) - (this.seed ^ state));
            acc = acc * state + ((acc | state) ^ acc & 0x15);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the piece still being built when the text ends without a cut, so no characters
        // are dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Steps a keyed state through the first 32 values and returns the last index whose derived
     * check value equals target, or -1. The check at index i depends on every value up to i, so
     * matches depend on position and on the values before, not on one value alone.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 926603434;
        int key = swapped ^ 0x373ad8aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // For example, mix = 5 and v = 3 give 5 ^ 3 = 6, so delta = 5 - 6 = -1.
            int delta = mix - (mix ^ v);
            // Parsed as acc ^ ((key - delta) + (acc + delta)), because + and - bind tighter than
            // ^.
            int step = acc ^ key - delta + (acc + delta);
            acc = step - (Integer.rotateLeft(key, seed & 0x1f) + (Integer.reverse(delta) ^ step));
            key = delta + acc;
            mix = delta * key ^ v * key;
            if ((Integer.rotateLeft(acc, 8) - key ^ mix) == target) {
                // A later match overwrites an earlier one, so the highest matching index is
                // returned. If nothing matches, or values is null or empty, the result stays -1.
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes n with a new Hasher3, then folds that hash together with seed through a keyed branch
     * and several reversals into one int.
     */
    public int scrambleInt(int n) {
        int h = new Hasher3().hashInt(n);
        int mixed = this.seed ^ h;
        int reversed = Integer.reverse(mixed);
        int acc = 926603126;
        int key = reversed ^ 0x373ad776;
        // An unsigned shift by s > 0 changes any nonzero key, so equality holds exactly when key &
        // 31 is 0. For example, key = 32 shifts by 0 and takes the else branch, while key = 33
        // shifts by 1 to 16 and takes this branch.
        if (key >>> (key & 0x1f) != key) {
            key -= mixed * 926603126;
        } else {
            acc = (926603126 + key) * 683 ^ 1;
        }
        int state = this.seed;
        int spread = mixed - ((mixed ^ state) + mixed * state);
        int folded = key - (key - acc - state * acc);
        int result = folded - (Integer.reverseBytes(h) ^ folded ^ ((folded | spread) ^ folded & 0x351));
        // Grouped as (rotateLeft(acc ^ (acc >>> (h & 31)), 16) - result) ^ spread.
        return Integer.rotateLeft(acc ^ acc >>> (h & 0x1f), 16) - result ^ spread;
    }

    /**
     * Mixes a single int with seed through a bit reversal, a signed comparison and a shift by the
     * input's low five bits.
     */
    public int mixIntTwo(int a) {
        int mixed = this.seed ^ a;
        int key = Integer.reverse(mixed) ^ 0x373ad9a3;
        int state = this.seed;
        // mixed - mixed is 0, so acc is key plus the constant shifted right, unsigned, by seed &
        // 31.
        int acc = key + ((926603683 >>> (state & 0x1f)) - (mixed - mixed));
        // Grouped as 0x373ad9a3 ^ ((mixed - a) - 926603651).
        int offset = 0x373ad9a3 ^ mixed - a - 926603651;
        // & binds tighter than ^, so the test compares (offset | mixed) ^ (offset & 0x239) with a
        // as signed ints.
        if (((offset | mixed) ^ offset & 0x239) <= a) {
            acc = (mixed >> (mixed & 0x1f)) + (acc ^ Integer.highestOneBit(offset)) - (offset - a);
        } else {
            // acc ^ acc is 0, so mixed becomes state * acc.
            mixed = (acc ^ acc) + state * acc;
        }
        int result = acc + ((this.seed | mixed) ^ mixed & 0x15e);
        // Parsed as (rotateLeft(offset, 3) - result) ^ (mixed + ((result << (a & 31)) - 2 *
        // mixed)).
        return Integer.rotateLeft(offset, 3) - result ^ mixed + ((result << (a & 0x1f)) - (mixed + mixed));
    }

    /**
     * Copies each entry of in into a new LinkedHashMap in the input's iteration order. Each key
     * becomes pre + String.valueOf(key) + a hex checksum that depends on that key's hashCode and
     * on all earlier entries. Values go through String.valueOf, so null keys and values become
     * "null". If two new keys coincide, the later value replaces the earlier one but keeps the
     * earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926603435;
        int key = reversed ^ 0x373ad8ab;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result, and a null prefix is treated as "".
        if (in == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String s = String.valueOf(e.getKey());
            int h = s.hashCode();
            int r = (acc & 0x154 ^ (acc | h)) - (state >>> (state & 0x1f));
            int rounds = 4;
            do {
                r = (r + key) * 831;
                // state - state - state * key is just -state * key. For example, state = 2 and key
                // = 3 give -6.
                state = state - state - state * key;
            } while (--rounds > 0);
            state -= (Integer.reverse(h) ^ state) + (r + key) * 523;
            acc = r * state ^ (Integer.bitCount(h) ^ key) ^ state - this.seed;
            // toHexString prints the full unsigned 32-bit value, so the suffix is 1 to 8 hex
            // digits. For example, -1 appends "ffffffff".
            out.put(p + s + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by seed ^ n. Each long holds a mixed
     * value in its upper 32 bits and acc in its lower 32 bits. A negative n gives an empty list,
     * and an n above 64 gives 64 entries while still using the full n for the starting state.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int acc = 926603515;
        int key = reversed ^ 0x373ad8fb;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; j++) {
            int step = mix + acc - (acc >> (j & 0x1f)) - (acc ^ key);
            // acc - acc is 0, so this sets acc to 2 * acc - key. For example, acc = 10 and key = 3
            // give 17.
            acc -= key - acc + (acc - acc);
            int spread = step - ((key + step) * 903 + (key - step));
            // The unsigned shift makes any negative acc a large positive number, so every negative
            // acc takes this branch.
            if (acc >>> 1 >= 24) {
                key = Integer.rotateLeft(spread, key & 0x1f) ^ acc + spread;
            } else {
                int sum = spread + acc;
                acc ^= sum + sum;
            }
            mix = spread - ((Integer.reverse(acc) ^ acc) - (seed + acc) * 929);
            // The cast sign-extends, but << 32 pushes the extension out. acc & 0xffffffffL
            // zero-extends, so the xor puts the two ints side by side. For example, an upper value
            // of 1 and acc = 2 give 0x0000000100000002.
            list.add((long) (Integer.rotateLeft(acc, 29) - key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes one int with seed through reversal, a data-dependent rotation and a final xor of two
     * sums.
     */
    public int mixIntThree(int a) {
        int t = a ^ this.seed;
        int h = Integer.reverse(t) ^ 0x373ad806;
        Integer.rotateLeft(t, h & 0x1f);
        for (int i = 0; i < 2; i++) {
            // The same constant is xored in on both passes, so h leaves the loop with the value it
            // had on entry.
            h ^= 1853206540 - (Integer.highestOneBit(926603270) ^ 0x373ad806);
        }
        int folded = Integer.reverse(h) ^ t;
        int state = this.seed;
        int acc = folded + (h - state);
        int spread = h ^ (state + h) * 641;
        int mix;
        // Because int addition wraps, t + acc equals acc only when t is 0. So the first branch
        // runs for every nonzero t.
        if (t + acc != acc) {
            acc = Integer.rotateLeft(acc, acc & 0x1f) - (acc - acc);
            // Parsed as t ^ (spread << (t & 31)).
            mix = t ^ spread << (t & 0x1f);
        } else {
            mix = t + ((spread | t) ^ spread & 0x2f5);
        }
        int tail = spread - acc * mix;
        // mix ^ mix is 0, so this is (mix + (seed ^ acc)) ^ (rotateLeft(acc, 27) + tail).
        return mix + (this.seed ^ acc ^ (mix ^ mix)) ^ Integer.rotateLeft(acc, 27) + tail;
    }

    /**
     * Combines two ints with seed, multiplies a keyed value by the combination three times, and
     * returns a rotated blend.
     */
    public int mixPairTwo(int a, int b) {
        int t = b ^ a ^ this.seed;
        int h = Integer.bitCount(t) ^ 0x373ad97c;
        int rounds = 3;
        do {
            // t - t is 0, so each pass sets h to h * t, and after three passes h is the starting h
            // times t cubed (wrapping). For example, t = 0 makes h 0.
            h = h * t ^ t - t;
        } while (--rounds > 0);
        int state = this.seed;
        // Grouped as 0x373ad97c ^ (t + state).
        int step = 0x373ad97c ^ t + state;
        int spread = step + (step >>> (state & 0x1f));
        return Integer.rotateLeft(spread - (a + spread) * 597, 8) ^ t ^ h;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed text plus a hex suffix from "0" to
     * "1f". It follows the same keying and counting scheme as countHashedTokens, with its own
     * mixing of each token's hashCode.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int v = 926603756;
        int h = bits ^ 0x373ad9ec;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hash = t == null ? 0 : t.hashCode();
            // Int addition wraps, so v + 1 differs from v for every int, and the first branch runs
            // on every token.
            if (v + 1 != v) {
                v ^= Integer.rotateRight(h, h & 0x1f) - (h - this.seed);
            } else {
                h += v ^ v;
            }
            int step = state ^ h * h;
            int sum = v + step;
            // Grouped as step ^ ((step | hash) ^ (step & 0x203)). This is where the token's
            // hashCode enters the state.
            state = step ^ ((step | hash) ^ step & 0x203);
            h += Integer.rotateLeft(h, h & 0x1f) + (Integer.reverse(this.seed) ^ h);
            v = sum ^ (hash ^ sum) + (Integer.highestOneBit(state) ^ state);
            String raw = tokens[i];
            String tok = raw == null ? "" : raw.trim();
            String key = tok + Integer.toHexString((Integer.rotateLeft(v, 23) + h ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes one int with seed and selects one of three result formulas from two bits of a shifted
     * intermediate value.
     */
    public int mixIntFour(int a) {
        int acc = seed ^ a;
        int h = Integer.bitCount(acc) ^ 0x373ad90c;
        // Grouped as 926603532 + (lowestOneBit(a) ^ acc ^ (h >> (acc & 31))).
        int t = 926603532 + (Integer.lowestOneBit(a) ^ acc ^ h >> (acc & 0x1f));
        int r = t >> ((acc ^ (t >>> (a & 0x1f) ^ (seed ^ acc))) & 0x1f);
        Integer.rotateRight(r, r & 0x1f);
        for (int i = 0; i < 4; i++) {
            t -= Integer.rotateRight(t, h & 0x1f) ^ (seed ^ h);
        }
        // The shift binds tighter than &, so selector is the low two bits of t << (h & 31). Any
        // shift of 2 or more clears them. For example, h & 31 = 2 gives selector 0.
        int selector = t << (h & 0x1f) & 3;
        // Selector 0 uses the subtraction form, 1 uses a rotation of r, and 2 or 3 use the
        // multiply-and-xor form.
        int result = selector != 0 ? selector != 1 ? (r + seed) * 309 + (a ^ t) : Integer.rotateRight(r, t & 0x1f)
                : r - ((t | t) ^ t & 0x332);
        return Integer.rotateLeft(t, 7) + h ^ result;
    }

    /**
     * Puts the first 32 values into buckets keyed 0..11. Each value is stored xored with the mix
     * current at its step, so the lists hold transformed numbers, not the inputs. Keys appear in
     * the order they are first hit, and buckets that nothing reaches are absent.
     */
    public Map<Integer, List<Integer>> groupByTwelve(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926603170;
        int mix = reversed ^ 0x373ad7a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += state;
            // Compares signed values, so the outcome depends on the sign bit of mix ^ v as well as
            // its size.
            if ((mix ^ v) < v) {
                mix = state + v;
                state += Integer.rotateRight(acc, this.seed & 0x1f);
            } else {
                acc += (state | v) ^ state & 0x3e5;
            }
            acc = (acc ^ ((state | acc) ^ state & 0x21) + (Integer.lowestOneBit(acc) ^ acc)) + (mix + v + (state ^ v))
                    - ((mix | state) ^ mix & 0x57);
            // Clearing the sign bit keeps the remainder in 0..11. For example, a masked value of
            // 25 goes to bucket 1.
            int b = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> lst = res.get(b);
            // Creates a bucket's list the first time that bucket is chosen, so each list holds at
            // least one element.
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(b, lst);
            }
            lst.add(v ^ mix);
        }
        return res;
    }

    /**
     * Combines two ints with seed, subtracts a fixed multiple twice from a reversed key, and
     * returns a rotated xor.
     */
    public int mixPairThree(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverse(h) ^ 0x373ad887;
        int state = this.seed;
        // base takes in only seed and constants, so for a fixed seed it is the same on every call.
        int base = 926603399 + (926603399 + state) * 409;
        int s = base - ((h ^ state) + (base + base) * 655);
        Integer.rotateRight(s, state & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Both passes subtract the same amount, so t ends up reduced by 2 * (s + h) * 589,
            // wrapping.
            t -= (s + h) * 589;
        }
        int shift = s & 0x1f;
        int mixed = t - (Integer.rotateRight(t, shift) + (h + h)) - (h >>> shift);
        // Parsed as h ^ (rotateLeft(s + ((h ^ mixed) - (seed + h)), 24) - mixed).
        return h ^ Integer.rotateLeft(s + ((h ^ mixed) - (this.seed + h)), 24) - mixed;
    }

    /**
     * Buckets values like groupByTwelve but into keys 0..12, visiting them in reverse. When the
     * array has more than 32 elements, the visit runs from index 31 down to 0, not over the
     * array's last 32 elements.
     */
    public Map<Integer, List<Integer>> groupByThirteenReversed(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603332;
        int mix = swapped ^ 0x373ad844;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // walks the input from the last element to the first
            int v = values[n - 1 - i];
            int step;
            // A value equal to the reversed acc xor mix takes the second branch, which leaves mix
            // unchanged.
            if ((Integer.reverse(acc) ^ mix) != v) {
                step = state + (mix * v ^ Integer.rotateRight(state, state & 0x1f));
                mix = Integer.lowestOneBit(this.seed) ^ acc ^ (Integer.reverseBytes(this.seed) ^ step);
            } else {
                step = state ^ (state + state) * 361 - (mix >>> (mix & 0x1f));
            }
            int spread = step - (step + step) * 643;
            state = spread - Integer.rotateLeft(spread, this.seed & 0x1f);
            int current = this.seed;
            acc = (acc + v ^ (acc ^ current)) - (Integer.lowestOneBit(current) ^ mix ^ ((state | state) ^ state & 0x60));
            mix += this.seed + state;
            // The sign bit is cleared before % 13, so bucket keys fall in 0..12.
            int b = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = res.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(b, lst);
            }
            lst.add(v ^ mix);
        }
        return res;
    }

    /**
     * Derives an int from a and seed through a reversed key, a fixed sum added four times, and a
     * final rotated blend.
     */
    public int mixIntFive(int a) {
        int h = Integer.reverse(seed ^ a) ^ 0x373ad83a;
        int i = 0;
        // The multiplication and negation wrap, so s can have either sign.
        int s = 0 - (926603322 + a) * 5;
        int rounds = 3;
        int acc;
        // Each pass sets acc to seed * h, which depends on neither s nor the pass count, so acc
        // leaves the loop as seed * h.
        do {
            Integer.rotateLeft(s, a & 0x1f);
            acc = seed * h;
        } while (--rounds > 0);
        Integer.rotateRight(s, s & 0x1f);
        Integer.rotateRight(acc, h & 0x1f);
        // i starts at 0 from its declaration, so this adds highestOneBit(h) ^ s four times. That
        // amount stays the same across passes.
        for (; i < 4; i++) {
            acc += Integer.highestOneBit(h) ^ s;
        }
        // Grouped as ((acc - a) ^ (highestOneBit(acc) ^ acc)) ^ h.
        int tail = acc - a ^ (Integer.highestOneBit(acc) ^ acc) ^ h;
        // Parsed as s ^ (rotateLeft(acc, 3) + tail).
        return s ^ Integer.rotateLeft(acc, 3) + tail;
    }

    /**
     * Buckets the first 32 values into keys 0..3 and stores each value xored with its step's mix,
     * in the same way as groupByTwelve.
     */
    public Map<Integer, List<Integer>> groupByFour(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926603471;
        int mix = reversed ^ 0x373ad8cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = mix + (Integer.reverse(v) ^ state);
            acc += Integer.rotateLeft(state, acc & 0x1f) - ((acc | acc) ^ acc & 0x310);
            int spread = step - ((step ^ acc) - state * state);
            for (int round = 0; round < 2; round++) {
                // In round 0 the test holds only if state equals spread. In round 1 it holds only
                // if they differ in the lowest bit alone.
                if ((state ^ spread) == round) {
                    state += this.seed * spread ^ acc + spread;
                } else {
                    // acc ^ (seed ^ acc) equals seed, so this branch sets acc to seed.
                    acc ^= this.seed ^ acc;
                }
            }
            // The comparison is signed, so a negative spread makes this branch run whenever the
            // left side is nonnegative.
            if (((this.seed | state) ^ state & 0x1b4) >= spread) {
                acc = (spread + spread) * 133 + Integer.rotateRight(state, spread & 0x1f);
                mix = spread + (state * acc ^ spread + acc);
            } else {
                mix = (spread | acc) ^ acc & 0x36c;
            }
            int b = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = res.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(b, lst);
            }
            lst.add(v ^ mix);
        }
        return res;
    }

    /**
     * Folds the first 64 characters of text, together with value and seed, into one int. Each
     * character updates mix, acc and key in turn. Null or empty text returns the mix of the
     * starting values.
     */
    public int mixString(String text, int value) {
        int mix = value ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 926603598;
        int key = bits ^ 0x373ad94e;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = mix ^ key;
            // Grouped as mix ^ ((key | c) ^ (key & 0x1df)) ^ ((lowestOneBit(seed) ^ step) + (step
            // - seed)).
            mix = mix ^ ((key | c) ^ key & 0x1df) ^ (Integer.lowestOneBit(seed) ^ step) + (step - seed);
            acc = step + (Integer.rotateLeft(mix, key & 0x1f) ^ ((seed | mix) ^ mix & 0x386));
            int rounds = 1;
            // With rounds starting at 1, the body runs exactly once and exits when rounds reaches
            // 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(mix, key & 0x1f) != acc) {
                    // key ^ key is 0, so key becomes -(key ^ bitCount(c)). For example, key = 5
                    // and c = 'A' (two set bits) give -(5 ^ 2) = -7.
                    key = (key ^ key) - (key ^ Integer.bitCount(c));
                } else {
                    key += mix >>> (mix & 0x1f);
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 10) + key ^ mix;
    }

    /**
     * Returns a new array of min(length, 32) bytes and leaves data as it was. Each input byte
     * affects the state only through its low five bits, which pick a rotation of mix. So bytes
     * that differ only in their upper three bits give the same output. Null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int mix = value ^ seed;
        int acc = 0x373ad71a ^ Integer.reverse(mix);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // acc ^ acc is 0, so step restarts at 0 for each byte. highestOneBit(0) is 0, so the
            // next line is acc -= mix.
            int step = acc ^ acc;
            acc -= Integer.highestOneBit(step) ^ mix;
            // The byte is sign-extended before masking, but the mask keeps only bits 0 to 4. For
            // example, (byte) -1 rotates by 31.
            mix = Integer.rotateRight(mix, b & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated = Integer.rotateRight(step, step & 0x1f);
                // next runs 3, 2, 1, 0, so on the final pass rotated * next is 0. Parsed as
                // ((rotated + mix) - rotated * next) ^ rotated.
                step = rotated + mix - rotated * next ^ rotated;
                rounds = next;
            }
            int passes = 3;
            do {
                // When seed is nonnegative, this is false exactly when seed + mix wraps past
                // Integer.MAX_VALUE.
                if (seed + mix >= mix) {
                    step += (step + mix) * 549;
                } else {
                    step ^= step + mix ^ Integer.rotateLeft(acc, mix & 0x1f);
                }
            } while (--passes > 0);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(step, 31) + acc ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of line into consecutive pieces. A piece ends after a
     * character when bits 0 and 2 of a seeded value are both zero. Joining the pieces gives back
     * the first min(length, 64) characters, and null or empty text gives an empty array.
     */
    public String[] splitTokens(String line) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 926602874;
        int mix = swapped ^ 0x373ad67a;
        String s = line == null ? "" : line;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sum = acc + mix;
            int shift = c & 0x1f;
            int step = sum - Integer.rotateRight(mix, shift) + sum;
            // step - step is 0, so spread is acc + seed + mix.
            int spread = acc + (step - step + (seed + mix));
            mix = spread >>> (mix & 0x1f) ^ Integer.rotateLeft(step, shift);
            // selector is in 0..3 and picks one of the four updates below.
            int selector = (mix ^ step) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        // This line is reached only when selector is 3, so the ternary yields mix
                        // - mix, which is 0, and step stays unchanged.
                        step -= selector != 3 ? Integer.rotateRight(spread, spread & 0x1f) : mix - mix;
                    } else {
                        spread ^= step + step - (spread + c) * 167;
                    }
                } else {
                    mix ^= seed + spread;
                }
            } else {
                step ^= (Integer.highestOneBit(c) ^ spread) - mix * step;
            }
            acc = spread ^ spread + c;
            sb.append(c);
            // & 5 tests bits 0 and 2, so a piece closes only when both are zero.
            if (((Integer.rotateLeft(acc, 23) - mix ^ step) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds two positive operands from |first| and |second| plus seeded offsets of 1 to 256. It
     * then takes their gcd with Euclid's algorithm and xors the gcd with a mixed int,
     * sign-extended to long.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x373ad712;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // On the first pass next is 1, and rotating by one leaves mixed unchanged only when
            // mixed is 0 or -1. On the second pass next is 0, the rotation is the identity, and
            // this branch always runs.
            if (Integer.rotateRight(mixed, next & 0x1f) == mixed) {
                mixed ^= 926603026 + first;
            } else {
                acc -= Integer.rotateRight(acc, 18);
            }
            rounds = next;
        }
        int square = acc * acc ^ 0x373ad712;
        int spread = (square + acc) * 85;
        int rotated;
        if ((spread + first) * 809 < square) {
            spread ^= spread - seed;
            rotated = Integer.rotateLeft(acc, spread & 0x1f);
        } else {
            rotated = acc - (Integer.highestOneBit(first) ^ square);
        }
        int tail = square - ((rotated ^ spread) + Integer.rotateRight(square, spread & 0x1f)) ^ Integer.highestOneBit(spread);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. The
        // offset (spread & 0xff) + 1 lies in 1..256, so left is at least 1.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            // previous holds the gcd once the remainder reaches 0. For example, 12 and 18 go
            // through (18, 12), then (12, 6), then (6, 0), which returns 6 ^ mix. left is checked
            // before it is used as a divisor, so % never divides by zero.
            if (left == 0L) {
                return previous ^ (Integer.rotateLeft(tail, 2) + rotated ^ spread);
            }
            right = previous % left;
        }
    }

    /**
     * Like gcdMix, takes the gcd of |first| and |second| plus seeded offsets of 1 to 256, then
     * xors it with a mixed int, sign-extended to long.
     */
    public long gcdMixTwo(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.bitCount(mixed);
        int swapped = Integer.reverseBytes(first) ^ mixed;
        int acc = 926603131;
        int spread = mixed ^ (926603131 * swapped ^ 926603131 - swapped);
        for (int round = 0; round < 2; round++) {
            // Grouped as acc -= bitCount(swapped) ^ spread ^ (spread << (swapped & 31)).
            acc -= Integer.bitCount(swapped) ^ spread ^ spread << (swapped & 0x1f);
        }
        int result;
        if (swapped + first < spread + (swapped ^ first)) {
            result = acc - Integer.rotateRight(swapped, swapped & 0x1f);
        } else {
            result = (acc + swapped) * 583;
        }
        // Shifting left by 8 or more clears the low byte, and then the offset used below is just
        // 1. With the starting seed, 220122 & 31 = 26, so left is |first| + 1.
        int shifted = swapped << (seed & 0x1f);
        long left = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(result, 15) ^ swapped);
            }
            right = previous % left;
        }
    }

    /**
     * Combines two ints with seed through two conditional rounds and four rotate-and-subtract
     * steps over a small term table.
     */
    public int mixPairFour(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int key = 0x373ad9c6 ^ Integer.reverseBytes(mixed);
        int acc = ((mixed | key) ^ mixed & 0x67) - (key & 0x254 ^ (key | key));
        int rotated = Integer.rotateLeft(acc, acc & 0x1f);
        int state = this.seed;
        int step = rotated + (mixed - state) - (acc * a + ((acc | acc) ^ acc & 0x1ba));
        int spread = acc ^ (state + mixed ^ acc + state);
        int index = 0;
        for (int round = 0; round < 2; round++) {
            // In round 0, spread - 0 < spread is false, so step becomes mixed - spread. In round 1
            // the test is true unless spread is Integer.MIN_VALUE, where subtracting 1 wraps to
            // Integer.MAX_VALUE.
            if (spread - round < spread) {
                mixed -= step * mixed + (mixed >> (step & 0x1f));
            } else {
                step = mixed - spread;
            }
        }
        int folded = (Integer.reverseBytes(this.seed) ^ mixed) - (step + step);
        // The last term, spread - spread, is 0, so its step xors in rotateLeft(spread, spread &
        // 31) unchanged.
        int[] terms = {spread - mixed, (this.seed | spread) ^ spread & 0x32c, a + mixed, spread - spread};
        for (; index < 4; index++) {
            mixed ^= Integer.rotateLeft(spread, spread & 0x1f) - terms[index] * spread;
        }
        return Integer.rotateLeft(folded, 24) ^ mixed ^ spread;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a factor in 1..128
     * and divided by |mix| + 1. Both come from running state that also absorbs the low 32 bits of
     * each double's bit pattern. The divisor is at least 1, so zero inputs stay zero and NaN or
     * infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926603502;
        int mix = reversed ^ 0x373ad8ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the exponent and
            // sign bits don't reach the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 2; round++) {
                mix ^= acc * acc + Integer.rotateRight(mix, acc & 0x1f);
            }
            int current = this.seed;
            int spread = acc ^ (mix ^ current);
            // Grouped as (mix - current) & 3, which gives 0..3.
            int selector = mix - current & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        // Only selector 3 reaches this test, so the else branch with flip always
                        // runs here.
                        if (selector != 3) {
                            int delta = ((spread | spread) ^ spread & 0x2cf) + (mix ^ mix);
                            state -= delta;
                        } else {
                            int flip = (state ^ spread) - ((mix | mix) ^ mix & 0x3b8);
                            spread ^= flip;
                        }
                    } else {
                        int flip = Integer.highestOneBit(current) ^ state;
                        spread ^= flip;
                    }
                } else {
                    mix -= spread - state + Integer.rotateLeft(state, shift);
                }
            } else {
                int delta = mix - bits ^ current + mix;
                state -= delta;
            }
            mix = Integer.rotateRight(spread, state & 0x1f) - Integer.rotateLeft(spread, mix & 0x1f);
            acc = spread - ((bits | state) ^ state & 0xdb ^ (state ^ state));
            // The factor is the masked 0..127 plus 1. The divisor widens mix to double before
            // taking the absolute value, which avoids the int overflow at Integer.MIN_VALUE. For
            // example, a masked value of 0 and mix = 0 return the input unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, taken in reverse, into one long. Its upper half is a rotated xor
     * of acc, state and mix, and its lower half is acc. A null or empty array returns the packing
     * of the starting values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603228;
        int mix = swapped ^ 0x373ad7dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // walks the input from the last element to the first
            long value = values[n - 1 - i];
            // Xoring the value with its upper half shifted down, then truncating, leaves low half
            // ^ high half, so both halves of the long affect the state.
            int folded = (int) (value ^ value >>> 32);
            state += this.seed + mix + (mix + folded) * 117;
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int current = this.seed;
            mix = (rotated ^ current) - (state - folded);
            acc = rotated + (mix ^ current);
            // The product wraps, so which branch runs depends on overflow as well as on folded.
            if ((current + state) * 767 <= folded) {
                mix -= mix << (folded & 0x1f);
                acc += folded * acc;
            } else {
                state -= (mix ^ state) - (state + state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from state seeded by seed ^ n, counting a
     * remaining index down to 0 at the last entry.
     */
    public List<Long> generateLongsTwo(int n) {
        int mix = seed ^ n;
        int swapped = Integer.reverseBytes(mix);
        int acc = 926602927;
        int key = swapped ^ 0x373ad6af;
        List<Long> list = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int k = 0; k < max; k++) {
            int remaining = max - 1 - k;
            acc -= Integer.rotateLeft(key, seed & 0x1f) - (mix ^ key);
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.reverseBytes(mix);
            // Each round sets acc from seed and key alone, so the three rounds give the same acc
            // as one, and acc's earlier value doesn't reach it.
            for (int round = 0; round < 3; round++) {
                acc = (seed + key) * 59 ^ ((key | key) ^ key & 0x13);
            }
            // remaining is 0 on the last entry, so there key keeps its value.
            key = key + remaining + mix * remaining;
            mix -= (Integer.bitCount(remaining) ^ key) + (mix + mix);
            for (int round = 0; round < 2; round++) {
                // key * acc equals key exactly when key * (acc - 1) wraps to 0, as with key 0 or
                // acc 1.
                if (key * acc != key) {
                    mix = Integer.bitCount(acc) ^ key;
                } else {
                    mix -= (acc + key) * 763;
                }
            }
            list.add((long) (Integer.rotateLeft(acc, 25) ^ mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns running totals: outv[i] is the sum of the first i + 1 packed longs. The long
     * addition wraps on overflow. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] data) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603048;
        int mix = swapped ^ 0x373ad728;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outv = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int m = data[i];
            for (int round = 0; round < 4; round++) {
                // state - state is 0, so each pass leaves state unchanged.
                state -= state - state;
            }
            int step = Integer.rotateRight(state, state & 0x1f) ^ (acc + acc) * 17;
            acc = (acc | mix) ^ mix & 0xc4 ^ mix + m;
            // Grouped as (lowestOneBit(m) ^ step) <= mix, a signed comparison.
            if ((Integer.lowestOneBit(m) ^ step) <= mix) {
                mix = acc - (step + (((mix | m) ^ mix & 0x142) + acc * acc)) ^ (acc ^ acc) ^ mix;
            } else {
                acc = (acc | m) ^ acc & 0x26a ^ acc;
            }
            // state is rebuilt from the current element and acc alone, so the value of state
            // before this point reaches later entries only through step and mix.
            state = (m + acc) * 995;
            total += (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            outv[i] = total;
        }
        return outv;
    }

    /**
     * Like gcdMix, takes the gcd of |first| and |second| plus seeded offsets of 1 to 256. Here the
     * offsets come from a four-term table folded into acc and two subtractive rounds.
     */
    public long gcdMixThree(int first, int second) {
        int[] terms = new int[4];
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 926603167;
        int key = reversed ^ 0x373ad79f;
        terms[0] = 926603167 + key;
        terms[1] = mixed ^ first;
        terms[2] = 926603167 - seed;
        terms[3] = mixed * mixed;
        for (int index = 0; index < 4; index++) {
            // Each term is multiplied by mixed and offset by seed ^ mixed before being xored in,
            // so a mixed of 0 leaves only seed ^ 0 in each step.
            acc ^= terms[index] * mixed + (seed ^ mixed);
        }
        int spread = acc ^ (mixed >> (key & 0x1f)) + (mixed + key) ^ (mixed * key ^ (key ^ first));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Grouped as spread -= rotateRight(spread, mixed & 31) ^ (mixed + first).
            spread -= Integer.rotateRight(spread, mixed & 0x1f) ^ mixed + first;
            key -= Integer.lowestOneBit(seed) ^ key ^ seed + mixed;
            rounds = next;
        }
        int tail = mixed - ((mixed | spread) ^ mixed & 0x265 ^ mixed + mixed) - Integer.rotateLeft(spread, seed & 0x1f);
        // Widening before Math.abs keeps the operands positive, and the low-byte offsets keep each
        // operand at least 1.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(spread, 8) ^ key);
            }
            right = previous % left;
        }
    }

    /**
     * Generates min(64, max(0, n)) packed longs, with acc in the lower 32 bits and a rotated xor
     * of acc, mix and key in the upper 32 bits.
     */
    public List<Long> generateLongsThree(int n) {
        int mix = this.seed ^ n;
        int reversed = Integer.reverse(mix);
        int acc = 926603012;
        int key = reversed ^ 0x373ad704;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int remaining = m - 1 - i;
            // The test is signed, so a negative acc sends every step to the else branch unless the
            // left side is also negative and smaller.
            if ((Integer.highestOneBit(key) ^ mix) < acc) {
                key ^= (Integer.bitCount(this.seed) ^ acc) - (key >> (remaining & 0x1f));
                mix -= (Integer.highestOneBit(mix) ^ acc) + (Integer.highestOneBit(this.seed) ^ mix);
            } else {
                acc ^= key;
            }
            int state = this.seed;
            int step = mix - (acc * state - (mix ^ acc));
            mix = step ^ (state ^ acc ^ key * step);
            int spread = key + (Integer.rotateLeft(mix, key & 0x1f) + (remaining + mix) * 697);
            int current = this.seed;
            // Both shifts are arithmetic, so negative mix or acc add sign-filled values to key.
            key = spread + ((mix >> (current & 0x1f)) + (acc >> (current & 0x1f)));
            out.add((long) (Integer.rotateLeft(acc, 16) ^ mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like findLastMatch, returns the last index whose check value equals target, or -1, with this
     * method's own keyed rounds for each value.
     */
    public int findLastMatchTwo(int[] values, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 926603718;
        int key = bits ^ 0x373ad9c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            do {
                int state = this.seed;
                // All four passes compare against the same seed, but key or mix changes each pass,
                // so the branch taken can differ between passes.
                if ((key ^ state) <= mix) {
                    key = mix * acc;
                } else {
                    mix -= Integer.bitCount(state) ^ key;
                }
            } while (--rounds > 0);
            int step = (acc + key) * 357 - (mix >>> (mix & 0x1f));
            Integer.highestOneBit(key);
            Integer.bitCount(acc);
            // Both passes assign step - seed, so key ends as step - seed.
            for (int round = 0; round < 2; round++) {
                key = step - this.seed;
            }
            int shift = key & 0x1f;
            // This is where the element enters the state, through v * step added to a shifted copy
            // of acc.
            acc ^= (acc >>> shift) + v * step;
            mix = step ^ (Integer.highestOneBit(step) ^ acc) - Integer.rotateRight(key, shift);
            if ((Integer.rotateLeft(acc, 25) + key ^ mix) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Returns running totals of packed longs, like accumulateLongs.
     */
    public long[] accumulateLongsTwo(int[] data) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x373ad7fd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outv = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int m = data[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotates a constant by acc's low five bits and compares it with state as signed
                // values. Three passes can double-and-scale acc or flip state repeatedly.
                if (Integer.rotateLeft(926603261, acc & 0x1f) > state) {
                    acc = (acc + acc) * 733;
                } else {
                    state ^= Integer.reverseBytes(this.seed);
                }
                rounds = next;
            }
            int step = state + (Integer.highestOneBit(926603261) ^ 0x373ad7fd);
            // step << 29 keeps only the low three bits of step, placed at the top of the int.
            acc = acc + ((step << 29) + (acc + m) * 159) + ((step | step) ^ step & 0x1c9);
            state = step - ((step << (step & 0x1f)) + Integer.rotateRight(926603261, m & 0x1f));
            // The lower half of each added long is the constant 926603261 zero-extended, and
            // carries move only upward. So the low 32 bits of outv[i] are (i + 1) * 926603261 mod
            // 2^32, and only the upper half reflects the data.
            total += (long) (Integer.rotateLeft(926603261, 31) + acc ^ state) << 32 ^ 926603261 & 0xffffffffL;
            outv[i] = total;
        }
        return outv;
    }

    /**
     * Renames the keys of input like prefixMapKeys: prefix + String.valueOf(key) + a hex checksum,
     * in iteration order, with values converted by String.valueOf. a and b carry over between
     * entries, so a key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = 0x373ad7d1 ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int key = k.hashCode();
            // Shifting a by seed & 31 and comparing signed values decides whether b is rotated
            // into itself or folded into a.
            if (a << (this.seed & 0x1f) > b) {
                int sh = b & 0x1f;
                Integer.rotateLeft(a, sh);
                b ^= Integer.rotateLeft(b, sh);
            } else {
                a ^= b;
            }
            // b + b - (key + b) is b - key, wrapping. For example, b = 10 and key = 3 give 7.
            int mixed = b + b - (key + b);
            // The suffix prints the full unsigned int, so it is 1 to 8 hex digits long.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(a * mixed - Integer.rotateRight(a, a & 0x1f) ^ mixed, 30)
                    ^ a ^ b);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, with acc in the lower half, from state seeded by
     * seed ^ n.
     */
    public List<Long> generateLongsFour(int n) {
        int mix = seed ^ n;
        int swapped = Integer.reverseBytes(mix);
        int acc = 926603734;
        int key = swapped ^ 0x373ad9d6;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int s = 0; s < lim; s++) {
            int step;
            // A signed comparison between acc rotated by its own low five bits and acc itself. A
            // rotation by 0 always passes.
            if (Integer.rotateLeft(acc, acc & 0x1f) >= acc) {
                mix ^= mix >>> (s & 0x1f);
                step = acc ^ acc - s;
            } else {
                step = acc + mix;
            }
            acc = step + (key + s ^ key >> (mix & 0x1f));
            // key takes in both the seed-reversed acc and seed * acc, so every later entry depends
            // on seed twice over.
            key = key - ((Integer.reverse(seed) ^ acc) - (key - acc)) + (seed * acc - Integer.rotateLeft(acc, acc & 0x1f));
            out.add((long) (Integer.rotateLeft(acc, 29) - key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 10 slots. Each character adds 1 to 4 to one slot, chosen
     * from running state, so the slots sum to between n and 4n. Null or empty text gives all
     * zeros.
     */
    public int[] bucketCharCounts(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603045;
        int mix = swapped ^ 0x373ad725;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.reverse(state) ^ mix ^ state * acc;
                // next runs 3 down to 0, so each pass ors a different small number into state
                // before masking.
                mix -= (state | next) ^ state & 0x133;
                rounds = next;
            }
            acc = (this.seed + mix) * 537 - (acc ^ mix);
            mix *= mix;
            int f = state ^ (acc + c) * 301;
            // The comparison is signed, so every negative rotated value also takes the first
            // branch.
            if (Integer.rotateLeft(acc, mix & 0x1f) <= 29) {
                acc = f * f + (acc - f) ^ acc;
            } else {
                mix -= (f & 0x93 ^ f) - (f & 0x41 ^ f);
            }
            int current = this.seed;
            int spread = f + (f + current - ((current | f) ^ f & 0x1a8));
            state = spread ^ c * spread + Integer.rotateRight(acc, spread & 0x1f);
            // Clearing the sign bit keeps the slot in 0..9.
            int slot = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 10;
            // (mix & 3) + 1 is 1 to 4, so each character adds at least 1.
            buckets[slot] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 tokens like countHashedTokens: each key is the trimmed text plus a hex
     * suffix from "0" to "1f", and counts are kept in first-seen order.
     */
    public Map<String, Integer> countTokensTwo(String[] tokens) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int t = 926603202;
        int h = swapped ^ 0x373ad7c2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int v = s == null ? 0 : s.hashCode();
            // mod is the low two bits of t rotated by its own low five bits, so it lies in 0..3.
            int mod = Integer.rotateRight(t, t & 0x1f) & 3;
            int rounds = 2;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        // Only mod 3 reaches this test, so the branch that updates t runs here.
                        if (mod != 3) {
                            state ^= h - h;
                        } else {
                            t = t * this.seed ^ state * h;
                        }
                    } else {
                        t -= (state | t) ^ state & 0xb5;
                    }
                } else {
                    // h - (v + h) is -v, so this branch sets h to the negated hashCode.
                    h -= v + h;
                }
            } else {
                h = t * v;
            }
            state -= state - this.seed ^ h - t;
            t ^= Integer.reverseBytes(state) ^ state;
            h += (Integer.lowestOneBit(t) ^ t) - Integer.rotateRight(state, state & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares h + t with next, which is 1 on the first pass and 0 on the second.
                if (h + t == next) {
                    h += state ^ state ^ state << (state & 0x1f);
                } else {
                    state += h >> (h & 0x1f) ^ h - this.seed;
                }
                rounds = next;
            }
            String raw = tokens[i];
            // The suffix is masked to 0..31, so it is one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 14) ^ state ^ h) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Renames keys like prefixMapKeys, but the suffix comes from val, acc and tag. These carry
     * over between entries, so reordering the input map changes the suffixes.
     */
    public Map<String, String> prefixMapKeysThree(Map<String, String> in, String pre) {
        int val = this.seed;
        int reversed = Integer.reverse(val);
        int acc = 926603345;
        int tag = reversed ^ 0x373ad851;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // val starts as seed and is replaced after each entry, so from the second entry on the
            // hash is scaled by a value derived from the previous key.
            int hash = val * k.hashCode();
            for (int i = 0; i < 3; i++) {
                // Three passes add 2 * hash to acc each time, 6 * hash in total, and fold it into
                // tag.
                acc += hash + hash;
                tag ^= this.seed * hash ^ acc - hash;
            }
            acc += acc ^ hash;
            val = hash + ((tag | acc) ^ tag & 0x113);
            // With rounds starting at 1, this loop runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += val << (tag & 0x1f);
                tag = this.seed + val + ((val | val) ^ val & 0xf6);
                rounds = next;
            }
            tag -= Integer.rotateLeft(tag, val & 0x1f);
            int checksum = Integer.rotateLeft(acc, 3) ^ val ^ tag;
            // The checksum is printed unsigned, as 1 to 8 hex digits.
            out.put(prefix + k + Integer.toHexString(checksum), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 4 slots, adding 1 to 4 per character, so the slots sum
     * to between n and 4n.
     */
    public int[] hashCharCounts(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926603543;
        int mix = bits ^ 0x373ad917;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int f;
            // & binds tighter than ^, so this tests (mix | acc) ^ (mix & 0x2c5) against 20.
            if (((mix | acc) ^ mix & 0x2c5) == 20) {
                acc -= mix ^ Integer.highestOneBit(this.seed) ^ acc - acc;
                mix = (this.seed | state) ^ state & 0x1ac;
                f = (state + state) * 95;
            } else {
                int current = this.seed;
                f = (current + mix) * 45 ^ state * current;
            }
            mix ^= f;
            acc += (mix | mix) ^ mix & 0x18f ^ this.seed + mix;
            // Grouped as (state - ((reverse(mix) ^ state) + (seed + mix) * 637)) << (c & 31). For
            // example, 'A' (65) shifts by 1.
            state = state - ((Integer.reverse(mix) ^ state) + (this.seed + mix) * 637) << (c & 0x1f);
            // The sign bit is cleared first, so the slot lies in 0..3.
            int idx = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 4;
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, by a factor in 1..128 over |mix| + 1, with a
     * shorter state update for each element.
     */
    public double[] scaleDoublesTwo(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926602957;
        int mix = swapped ^ 0x373ad6cd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of each double's bit pattern enter acc, through bits.
            acc = (acc - (state ^ bits) ^ state * state + ((state | state) ^ state & 0x249)) + (bits + mix);
            int step = state + (Integer.rotateRight(state, acc & 0x1f) - (state + acc));
            int spread = (Integer.lowestOneBit(this.seed) ^ mix) + (mix << (step & 0x1f));
            // mix -= seed ^ mix, so mix then depends on seed twice before the next element.
            mix -= this.seed ^ mix;
            state = (acc >> (spread & 0x1f)) + spread;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces like splitChunks, but reads them from last to
     * first. Joining the pieces gives that prefix reversed; for example, "abc" always rejoins as
     * "cba".
     */
    public List<String> splitChunksTwo(String text) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 926603484;
        int t = swapped ^ 0x373ad8dc;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // walks the text from the last character to the first
            char c = s.charAt(n - 1 - i);
            int step = acc + ((h | c) ^ h & 0x90);
            h ^= Integer.bitCount(this.seed) ^ step;
            // The product wraps, so this is a signed test of (h + h) * 135 against h, and the
            // reset of h from t happens only when it holds.
            if ((h + h) * 135 >= h) {
                h = Integer.rotateRight(t, h & 0x1f);
            }
            acc = step - (step + h) * 11;
            // A signed comparison with the character's code, so any negative h - acc takes the
            // first branch.
            if (h - acc < c) {
                int current = this.seed;
                t -= (t ^ current) - (Integer.highestOneBit(current) ^ acc);
                acc += Integer.rotateLeft(acc, c & 0x1f) ^ acc * t;
            } else {
                h = t ^ c;
            }
            sb.append(c);
            // A piece ends when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 28) ^ h ^ t) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces like splitTokens, with its
     * own state update for each character.
     */
    public String[] splitTokensTwo(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603680;
        int mix = swapped ^ 0x373ad9a0;
        String text2 = text == null ? "" : text;
        int m = Math.min(text2.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < m; idx++) {
            char c = text2.charAt(idx);
            int step = acc - ((mix + acc) * 601 ^ (state ^ state));
            // The whole expression is shifted left by state & 31, so a large shift leaves only the
            // low bits of the xor.
            int spread = (step ^ ((this.seed + step) * 307 ^ Integer.rotateLeft(state, step & 0x1f))) << (state & 0x1f);
            state += spread * mix;
            int folded = state ^ mix;
            for (int round = 0; round < 2; round++) {
                spread = spread + mix + ((state | mix) ^ state & 0x381);
            }
            acc = spread ^ (folded ^ Integer.rotateLeft(mix, state & 0x1f));
            // With rounds starting at 1 the loop runs once, and next is 0, so state becomes mix +
            // ((mix | mix) ^ (mix & 0x33)).
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = mix + next + ((mix | mix) ^ mix & 0x33);
                rounds = next;
            }
            cur.append(c);
            // Closes a piece when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 5) == 0) {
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
     * Returns the last index i for which the keyed state after step i matches target, or -1. Three
     * xor rounds and two conditional rounds advance the state at each step.
     */
    public int findLastMatchThree(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 926603329;
        int key = swapped ^ 0x373ad841;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int step = key - (values[i] + mix);
            // Additions wrap, so step + (mix - step) is exactly mix.
            int spread = step + (mix - step);
            acc += Integer.rotateLeft(spread, mix & 0x1f) - acc * spread;
            key = spread + ((mix + acc) * 317 + mix * spread);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= seed + acc ^ ((key | acc) ^ key & 0x16b);
                mix += key + acc;
                rounds = next;
            }
            for (int round = 0; round < 2; round++) {
                // In the first round a match scales mix by (1 - mix). In the other case mix
                // becomes (mix + key) * 969, so the second round usually sees a different mix.
                if (key - acc == mix) {
                    mix -= mix * mix;
                } else {
                    mix = (mix + key) * 969;
                }
            }
            mix -= (seed | mix) ^ mix & 0x23d;
            if ((Integer.rotateLeft(acc, 26) + key ^ mix) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Encodes the first 64 characters of s, one output character each, from running state. Null or
     * empty input gives an empty string.
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int v = 926603322;
        int u = bits ^ 0x373ad83a;
        String m = s == null ? "" : s;
        int n = Math.min(m.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = m.charAt(i);
            int w = v - (u * state - (u - c));
            for (int round = 0; round < 3; round++) {
                int rotation = w & 0x1f;
                // A signed comparison, so the three rounds can switch between growing w and
                // shrinking u as the signs change.
                if (Integer.rotateLeft(w, rotation) > u) {
                    w += Integer.rotateRight(u, state & 0x1f);
                } else {
                    u -= Integer.rotateLeft(state, rotation) ^ (Integer.highestOneBit(u) ^ w);
                }
            }
            int shift = state & 0x1f;
            v = w + (w >>> shift);
            int q = u - state;
            // Shifts v by the character's low five bits before the signed comparison. For example,
            // ' ' (32) shifts by 0.
            if (v << (c & 0x1f) < q) {
                v = (this.seed + q) * 63;
            } else {
                q ^= state >> shift;
            }
            u = q - this.seed + Integer.rotateLeft(v, shift);
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(v, 3) + u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 tokens like countHashedTokens, each under its trimmed text plus a hex
     * suffix from "0" to "1f", with a longer mix of its hashCode.
     */
    public Map<String, Integer> countTokensThree(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 926603081;
        int v = bits ^ 0x373ad749;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hash = t == null ? 0 : t.hashCode();
            int step = v + h * h;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                // All three passes use the same step, so h drops by the same amount (state + seed)
                // + (seed ^ step) each pass.
                h = h - (state + base) - (base ^ step);
                rounds = next;
            }
            int current = this.seed;
            int flip = state ^ current;
            // Parsed as step ^ (step << (step & 31)).
            v = step ^ step << (step & 0x1f);
            state = flip - ((v ^ h) - (current ^ flip));
            int passes = 4;
            do {
                // Each pass adds a multiple of the token's hash, so the hash affects v four times.
                v += (v + hash) * 827 - (this.seed + state) * 487;
                int shift = v & 0x1f;
                state -= Integer.rotateRight(state, shift) + Integer.rotateLeft(h, shift);
            } while (--passes > 0);
            h += state << (state & 0x1f) ^ this.seed * state;
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + v ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Keeps a running difference, not a sum: each packed long is subtracted from total, with long
     * arithmetic wrapping. outv[i] holds the total after i + 1 elements.
     */
    public long[] accumulateLongsThree(int[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926603758;
        int mix = bits ^ 0x373ad9ee;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outv = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int m = data[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks acc shifted right by the element's low five bits or mix +
                // next, depending on a signed comparison of the shifted mix.
                acc += mix << (state & 0x1f) >= mix ? acc >> (m & 0x1f) : mix + next;
                rounds = next;
            }
            if (state - acc <= acc) {
                state = Integer.lowestOneBit(acc) ^ acc ^ mix >> (this.seed & 0x1f);
                acc ^= mix + mix;
            } else {
                mix -= Integer.rotateLeft(state, m & 0x1f);
            }
            int step = acc * m + Integer.rotateLeft(state, this.seed & 0x1f);
            // step ^ step is 0, so acc becomes acc * mix, wrapping.
            acc = acc * mix - (step ^ step);
            // Grouped as (step | m) ^ (step & 0x40).
            state = (step | m) ^ step & 0x40;
            total -= (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            outv[i] = total;
        }
        return outv;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, by a factor in 1..128 over |mix| + 1. Here
     * the state takes in the reversed low 32 bits of each double's bit pattern.
     */
    public double[] scaleDoublesThree(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 926603021;
        int mix = swapped ^ 0x373ad70d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = acc + ((Integer.reverse(bits) ^ state) - (this.seed + mix) * 639);
            int spread = step - (mix + bits ^ (Integer.bitCount(step) ^ mix));
            int folded = spread + ((mix | bits) ^ mix & 0x1c0 ^ mix * spread);
            state ^= (folded | state) ^ folded & 0x2dd;
            for (int round = 0; round < 2; round++) {
                if ((state ^ mix) > state) {
                    state -= folded - mix;
                } else {
                    // round is 0 or 1, so mix becomes folded, or folded shifted right by one with
                    // its sign kept.
                    mix = folded >> (round & 0x1f);
                }
            }
            acc = folded ^ (folded + mix) * 663 - Integer.rotateLeft(folded, this.seed & 0x1f);
            int passes = 4;
            do {
                // Four passes, each adding a value built from mix and the element's bits and
                // subtracting a rotation of state.
                acc = acc + (acc + mix ^ mix - bits) - Integer.rotateLeft(state, mix & 0x1f);
            } while (--passes > 0);
            // Widening mix to double before the absolute value keeps the divisor at least 1,
            // including for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
