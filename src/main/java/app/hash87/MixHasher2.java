/*
 * Forty independent integer, string, array and map hashing routines share one mutable object.
 * Nearly all of their mixing is seeded from the public field seed, so reassigning seed between
 * calls changes later results, and concurrent callers that write seed interfere with each other.
 * Array and list inputs are capped at their first 32 elements, matrices at 16 rows by 16 columns,
 * strings at 64 characters and generated sequences at 64 items. A null input is treated as empty.
 * Several routines pack a 32-bit tag into the high word of a long and the running state into the
 * low word. Only indexOfMatch calls outside this class.
 */
package app.hash87;

import app.hash138.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2 - Hash method collection #2
 *
 * 包含 40 个混合哈希方法，所有公开方法共享种子 seed。
 *
 * 使用方式:
 *   MixHasher2 hasher = new MixHasher2();
 *   hasher.transformInts(null);
 *   hasher.seed = 2024;
 *   hasher.transformInts(new int[]{1,2,3});
 */
public final class MixHasher2 {

    // 种子 - 所有公开方法共享
    public int seed = 182121;

    // 固定值，构造时设置
    public final long baseKey;

    /**
     * baseKey is final, so this is the only place it can be assigned. seed keeps its field
     * initializer until a caller reassigns it.
     */
    public MixHasher2() {
        baseKey = 267710435L;
    }

    /**
     * 方法 1: mixPair
     * 调用内部方法: 无
     */
    public int mixPair(int a, int b) {
        // XOR makes x the same if a and b are swapped, but later steps also use a on its own, so
        // mixPair(a, b) and mixPair(b, a) generally differ.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xff4f367;
        int z = (0xff4f367 ^ y >> (seed & 31)) - (Integer.highestOneBit(x) ^ x ^ Integer.rotateRight(y, a & 31));
        int w = z ^ (Integer.reverseBytes(z) ^ y);
        int mix = w ^ y >> (w & 31);
        // The selector keeps its low two bits, so it is 0 to 3. Case 1 subtracts y ^ y, which is
        // zero, and case 2 reduces to x = a.
        switch (((mix | a) ^ mix & 0x1c9) & 3) {
            case 0: mix -= (x + y) * 803 ^ y + y; break;
            case 1: y -= y ^ y; break;
            case 2: x -= x - a; break;
            default: x += seed * mix; break;
        }
        // tail adds the possibly updated x and y back in, so the branch taken above changes the
        // result.
        int tail = x + (a + y);
        // Shift binds tighter than XOR: the result is (rotateLeft(mix, 28) - y) ^ tail.
        return Integer.rotateLeft(mix, 28) - y ^ tail;
    }

    /**
     * 方法 2: chunkString
     * 调用内部方法: 无
     */
    public List<String> chunkString(String text) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0xff4f09e;
        // Null becomes an empty string, which yields an empty list.
        if (text == null) { text = ""; }
        // Only the first 64 characters are read, and the loop walks them from the last to the
        // first, so chunks hold reversed text.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int[] palette = {0xff4f09e | mix, 267710486, (mix + mix) * 859, Integer.reverseBytes(267710622) ^ 0xff4f09e};
            for (int j = 0; j < 4; j++) {
                acc += palette[j] + acc;
            }
            Integer.rotateLeft(acc, c & 31);
            // acc is rebuilt from seed alone on every pass, and mix never changes from seed. The
            // split test therefore gives the same answer for every character: with one seed, "abc"
            // yields either ["c","b","a"] or ["cba"].
            acc = (seed | 0xff4f09e) ^ 0xff4f01e;
            cur.append(c);
            if (((Integer.rotateLeft(267710622, 31) - acc ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes a trailing partial chunk, so no character is lost. An empty input adds
        // nothing.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * 方法 3: rollingDigests
     * 调用内部方法: 无
     */
    public long[] rollingDigests(int[] values) {
        int mix = seed;
        int state = 267710629;
        int key = Integer.reverseBytes(mix) ^ 0xff4f0a5;
        // A null array gives n = 0 and an empty result. Longer arrays are read only up to index
        // 31.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + binds tighter than &, so this is (state + mix) & 3. Values 2 and 3 both take the
            // last branch.
            int branch = state + mix & 3;
            if (branch == 0) { mix += Integer.highestOneBit(key) ^ mix; }
            else if (branch == 1) { mix += Integer.rotateLeft(state, key & 31); }
            else { state += key + v; }
            int next = state - (state << (v & 31) ^ (key + mix) * 465);
            mix ^= (v + mix) * 811;
            state = next ^ (key ^ next ^ Integer.rotateLeft(next, seed & 31));
            // The high word holds the mixed int and the low word holds state read as unsigned.
            // acc64 keeps adding these packed words with wraparound, so out[i] is the sum of words
            // 0 through i.
            acc64 += (long) (Integer.rotateLeft(state, 4) - key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * 方法 4: rollingDiffs
     * 调用内部方法: 无
     */
    public long[] rollingDiffs(int[] values) {
        int mix = seed;
        int state = 267711407;
        int key = Integer.reverseBytes(mix) ^ 0xff4f3af;
        // Same bounds as rollingDigests: at most 32 elements, null yields an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = key + ((Integer.bitCount(key) ^ state) + (Integer.highestOneBit(v) ^ key));
            int rotated = state ^ Integer.rotateRight(state, seed & 31);
            int scaled = (sum + seed) * 311;
            // rotated * scaled wraps on overflow, as all int arithmetic here does.
            state = rotated - rotated * scaled;
            int temp = scaled - (state - scaled + ((scaled | scaled) ^ scaled & 0x132));
            // mix only changes inside this branch, so while the test fails mix stays equal to
            // seed.
            if (mix >> (mix & 31) == state) {
                mix += ((state | v) ^ state & 0x164) - (temp - state);
                key = temp ^ Integer.rotateRight(mix, v & 31);
            } else {
                key = temp - (temp >> (state & 31) ^ (Integer.lowestOneBit(mix) ^ temp));
            }
            // The packed word is subtracted rather than added, so out[i] is minus the sum of words
            // 0 through i modulo 2^64.
            acc64 -= (long) (Integer.rotateLeft(state, 21) + key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * 方法 5: hashString
     * 调用内部方法: 无
     */
    public int hashString(String text, int salt) {
        // salt and seed enter only through this XOR, so swapping bits between them leaves mix
        // unchanged. For example, salt 1 with seed 2 starts like salt 2 with seed 1.
        int mix = salt ^ seed;
        int state = 267710836;
        int key = Integer.reverseBytes(mix) ^ 0xff4f174;
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from the last to the first of the first 64.
            char c = text.charAt(len - 1 - i);
            int spread = Integer.reverse(mix) ^ state;
            int loop = 1;
            while (loop-- > 0) {
                int step = state - ((spread | key) ^ spread & 0x52);
                // step + (key - step) equals key even with overflow, so this loop, which runs
                // exactly once, sets state to key.
                state = step + (key - step);
            }
            state += key + spread;
            // spread ^ spread is zero, so key never changes. Together with the step above, state
            // becomes key + key + spread.
            key -= spread ^ spread;
            // A character affects the hash only through c & 31, as a shift amount. 'a' (97) and
            // 'A' (65) both give 1, so "ab" and "Ab" hash alike.
            int shifted = spread ^ key >> (c & 31);
            mix = shifted ^ ((shifted | shifted) ^ shifted & 0xeb) - seed * state;
        }
        // Precedence gives (rotateLeft(state, 20) + key) ^ mix.
        return Integer.rotateLeft(state, 20) + key ^ mix;
    }

    /**
     * 方法 6: scramble
     * 调用内部方法: 无
     */
    public int scramble(int v) {
        int x = v ^ seed;
        int key = Integer.bitCount(x) ^ 0xff4f3c2;
        int shift = x & 31;
        // key - key is zero, so acc is key plus the rotated constant.
        int acc = key + (Integer.rotateRight(267711426, shift) + (key - key));
        int sum = x + acc;
        int mix = 267711426 - ((267711426 + x) * 175 + sum * 231);
        // The product wraps, and the else branch runs only when it exactly equals acc.
        if (sum * 315 != acc) { mix += Integer.rotateLeft(acc, shift); }
        else { acc -= (acc | x) ^ acc & 0x1d7; }
        // Precedence: (x - (acc ^ mix)) ^ rotateLeft(mix, 30) ^ acc.
        return x - (acc ^ mix) ^ Integer.rotateLeft(mix, 30) ^ acc;
    }

    /**
     * 方法 7: splitOnMarkers
     * 调用内部方法: 无
     */
    public List<String> splitOnMarkers(String text) {
        int mix = seed;
        int state = 267711075;
        int key = Integer.bitCount(mix) ^ 0xff4f263;
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Unlike chunkString, characters are read front to back, so chunks keep the original
            // order.
            char c = text.charAt(i);
            int spread = state ^ key - state - (Integer.reverse(key) ^ state);
            key = mix * key ^ (key + c) * 893 ^ key;
            mix = Integer.rotateRight(spread, spread & 31) - (key - seed);
            Integer.rotateRight(key, mix & 31);
            // The body reads only spread and mix, which do not change inside it, so all four
            // passes assign the same key.
            for (int j = 0; j < 4; j++) {
                key = (Integer.bitCount(spread) ^ spread) + (mix - spread);
            }
            int pivot = spread ^ (spread - seed ^ key + mix);
            int loop = 2;
            // Two passes. Each one may take a different branch, because one branch changes key and
            // the other changes mix, and both feed the next pivot.
            while (loop-- > 0) {
                if (Integer.rotateRight(pivot, seed & 31) < pivot) {
                    key = (key + pivot) * 491 - (Integer.reverseBytes(mix) ^ mix);
                } else {
                    mix += mix - pivot;
                }
            }
            state = pivot - ((mix << (pivot & 31)) - (Integer.reverse(c) ^ key));
            cur.append(c);
            // The mask 6 tests bits 1 and 2 only. A chunk closes after the current character when
            // both are zero.
            if (((Integer.rotateLeft(state, 16) ^ mix ^ key) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This keeps the final partial chunk. Concatenating the chunks gives back the first 64
        // characters.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * 方法 8: prefixKeys
     * 调用内部方法: 无
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int state = 267711291;
        int key = Integer.reverseBytes(mix) ^ 0xff4f33b;
        // LinkedHashMap keeps the insertion order, which follows the input map's iteration order.
        // A null input returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int derived = state + (key + h);
            int[] steps = {mix + key, Integer.lowestOneBit(key) ^ key};
            for (int j = 0; j < 2; j++) {
                int step = steps[j];
                // Each pass overwrites derived, so only the second step survives and the value
                // computed from h does not reach the switch.
                derived = mix >> (step & 31) ^ mix + step;
            }
            // The selector is 0 to 3. Case 2 changes derived, and the other cases change mix or
            // key before the fold below.
            switch (derived * seed & 3) {
                case 0: mix -= h * key; break;
                case 1: key ^= (derived | derived) ^ derived & 0x19 ^ mix >>> (key & 31); break;
                case 2: derived ^= key * key; break;
                default: key += (h + mix) * 429; break;
            }
            mix ^= (derived + key) * 337;
            int folded = key ^ (derived ^ seed);
            state = derived ^ ((folded | folded) ^ folded & 0xa2) + folded * mix;
            key = folded ^ (mix + folded ^ Integer.rotateLeft(mix, folded & 31));
            // The output key is prefix, then the original key, then a hex tag; prefix "p", key
            // "ab" and tag 0x1f give "pab1f". If two entries produce the same string, put keeps
            // the later value. Values are also stringified, with null becoming "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 6) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 方法 9: finalizeMix
     * 调用内部方法: 无
     */
    public int finalizeMix(int v) {
        // x is the only input to the steps before the loop. From the loop on, mix depends only on
        // seed.
        int x = v ^ seed;
        int key = Integer.reverse(x) ^ 0xff4f387;
        int diff = x - (Integer.bitCount(x) ^ key);
        int acc = diff - ((Integer.highestOneBit(267711367) ^ key) + (diff >>> (key & 31)));
        int mix = ((acc | acc) ^ acc & 0x2f4) + ((key + key) * 93 - Integer.rotateLeft(267711367, 7) + 267711367);
        int loop = 3;
        // Each pass sets mix to the same seed-derived value and XORs the same constant into acc.
        // Three XORs of one value equal one, so acc ends as acc ^ offset ^ 0x101d1489.
        while (loop-- > 0) {
            int offset = seed + 267711367;
            mix = 0x1fe9e70e ^ offset;
            acc ^= offset ^ 0x101d1489;
        }
        // Precedence gives acc ^ (rotateLeft(267711367, 20) + mix). The input reaches the result
        // only through acc.
        return acc ^ Integer.rotateLeft(267711367, 20) + mix;
    }

    /**
     * 方法 10: combineHash
     * 调用内部方法: 无
     */
    public int combineHash(int a, int b) {
        int reversed = Integer.reverseBytes(b ^ a ^ seed);
        int state = 267710500;
        int key = reversed ^ 0xff4f024;
        int acc = Integer.lowestOneBit(a) ^ key;
        int loop = 4;
        // key is fixed in this do-while, so the four passes subtract the same amount. acc ends as
        // acc - 4 * (key * key + (reverseBytes(key) ^ 0xff4f024)), with wraparound.
        do {
            acc = acc - key * key - (Integer.reverseBytes(key) ^ 0xff4f024);
        } while (--loop > 0);
        // state is replaced only in the else branch, which runs when the XOR exactly equals a.
        if ((Integer.highestOneBit(seed) ^ acc) != a) {
            key = ((acc | a) ^ acc & 0x177) - 267710496;
            acc ^= acc + acc + ((a | key) ^ key & 0x272);
        } else {
            state = acc + a;
        }
        int product = acc * state;
        // product - product is zero, so high is just state.
        int high = state - (product - product);
        int low = product + (seed ^ key);
        // Precedence gives (rotateLeft(high, 4) + key) ^ low.
        return Integer.rotateLeft(high, 4) + key ^ low;
    }

    /**
     * 方法 11: bucketByHash
     * 调用内部方法: 无
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        int state = 267710720;
        int key = Integer.reverseBytes(mix) ^ 0xff4f100;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket numbers in ascending order, whatever order the values arrive in.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from the last to the first of the first 32, so each bucket list
            // is in reverse input order.
            int v = values[n - 1 - i];
            int spread = mix - ((Integer.reverse(mix) ^ mix) + ((state | state) ^ state & 0x2e0));
            int shift = key & 31;
            state = (spread ^ state) - Integer.rotateLeft(state, shift);
            int loop = 3;
            // loop is already decremented inside the body, so (state | loop) sees 2, then 1, then
            // 0. Only the last pass's spread is kept.
            while (loop-- > 0) {
                int shifted = key >>> shift;
                spread = shifted ^ ((state | loop) ^ state & 0xae) - (Integer.reverseBytes(shifted) ^ state);
            }
            int[] streams = new int[4];
            mix = spread + (spread + v ^ (spread + spread) * 107);
            key ^= (mix + key) * 971;
            streams[0] = mix ^ key;
            streams[1] = Integer.bitCount(key) ^ mix;
            streams[2] = Integer.rotateLeft(state, key & 31);
            streams[3] = Integer.rotateLeft(state, v & 31);
            for (int j = 0; j < 4; j++) {
                mix ^= (streams[j] + mix) * 189;
            }
            // Masking off the sign bit makes the remainder 0 to 15, so there are at most 16
            // buckets.
            int bucket = ((Integer.rotateLeft(state, 4) + key ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // The stored value is v XOR the key that was just updated, not v itself.
            list.add(v ^ key);
        }
        return out;
    }

    /**
     * 方法 12: sortedHashes
     * 调用内部方法: 无
     */
    public long[] sortedHashes(int[] values) {
        int mix = seed;
        int state = 267710798;
        int key = Integer.reverseBytes(mix) ^ 0xff4f14e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence: key -= (key + v) ^ rotateLeft(state, key & 31).
            key -= key + v ^ Integer.rotateLeft(state, key & 31);
            int spread = mix + ((key ^ state) + (Integer.reverseBytes(mix) ^ mix));
            for (int j = 0; j < 3; j++) {
                // The product wraps. The else branch runs only when it exactly equals the pass
                // index 0, 1 or 2.
                if (seed * key != j) {
                    int shift = state & 31;
                    key = key >> shift ^ Integer.rotateLeft(spread, shift);
                } else {
                    state -= state * key;
                }
            }
            mix = (spread ^ v) + ((spread | key) ^ spread & 0x21c);
            int next = state + (mix * mix - Integer.rotateLeft(mix, key & 31));
            state = next - (seed + next) * 687;
            // The output stays in input order: out[i] is minus the running sum of the packed
            // words.
            acc64 -= (long) (Integer.rotateLeft(state, 28) - key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * 方法 13: generateSequence
     * 调用内部方法: 无
     */
    public List<Long> generateSequence(int n) {
        // n is mixed into the starting state, so different lengths give different sequences, not
        // longer or shorter copies of one sequence.
        int mix = seed ^ n;
        int state = 267711068;
        int key = Integer.reverseBytes(mix) ^ 0xff4f25c;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list. Values above 64 are clamped to 64.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // remaining counts down from max - 1 to 0.
            int remaining = max - 1 - i;
            mix = Integer.rotateLeft(key, mix & 31) - (Integer.lowestOneBit(seed) ^ key);
            int acc = state - ((state ^ mix) - ((key | state) ^ key & 0x108));
            int shift = mix & 31;
            Integer.rotateRight(key, shift);
            Integer.reverse(acc);
            // acc changes in each of the three passes, and each pass rotates it by the fixed key &
            // 31.
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateLeft(acc, key & 31);
                acc = Integer.bitCount(acc) ^ mix ^ rotated;
            }
            int sum = acc + Integer.rotateRight(mix, seed & 31);
            state = (sum ^ (Integer.rotateRight(key, shift) ^ sum + key)) - (mix ^ key);
            // On the last element remaining is 0, so the product is 0 and case 0 is always taken
            // there.
            switch (state * remaining & 3) {
                case 0: key += ((mix | mix) ^ mix & 0x222) + (Integer.highestOneBit(key) ^ mix); break;
                case 1: mix ^= (key >> (remaining & 31)) - (seed + state) * 241; break;
                case 2: key ^= Integer.highestOneBit(state); break;
                case 3: mix -= state - seed + seed * key; break;
                default: mix ^= (state + mix) * 507; break;
            }
            // Each element packs the mixed tag into the high word and state into the low word,
            // without accumulation.
            out.add((long) (Integer.rotateLeft(state, 13) + key ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * 方法 14: encodeToAscii
     * 调用内部方法: 无
     */
    public String encodeToAscii(String text) {
        int mix = seed;
        // state starts from seed alone. The text enters only through coded.
        int state = 0xff4f223 ^ Integer.reverseBytes(mix);
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int square = state * state;
            int diff = mix - square;
            // Each character is mixed with state, which is updated next, so equal characters at
            // different positions usually encode differently.
            int coded = (c ^ state) - ((diff | state) ^ diff & 0x332);
            int folded = state ^ square;
            state = folded - (seed ^ folded);
            for (int j = 0; j < 4; j++) {
                // Each pass adds coded shifted right without sign by its own low five bits, so a
                // shift of 0 doubles coded.
                coded += coded >>> (coded & 31);
            }
            mix = diff - ((diff << (coded & 31)) + (state ^ state));
            // Keeping six bits and adding 32 puts every output character between ' ' (32) and '_'
            // (95). The output has one character for each input character read.
            sb.append((char) (((Integer.rotateLeft(coded, 29) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 方法 15: tokenize
     * 调用内部方法: 无
     */
    public String[] tokenize(String text) {
        int mix = seed;
        int state = 267711390;
        int key = Integer.reverseBytes(mix) ^ 0xff4f39e;
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the last to the first, as in chunkString.
            char c = text.charAt(len - 1 - i);
            int h = mix ^ Integer.rotateRight(key, mix & 31) - (Integer.lowestOneBit(mix) ^ mix);
            // state + state is even, so the selector is 0 or 2 and only those two cases can run.
            switch (state + state & 3) {
                case 0: h ^= (seed + state) * 21; break;
                case 1: state += h * key; break;
                case 2: state += (state + key) * 961; break;
                case 3: h ^= state * key; break;
                default: state -= ((key | key) ^ key & 0x2fb) - (Integer.highestOneBit(h) ^ key); break;
            }
            int next = state - (h * key ^ ((key | h) ^ key & 0x13));
            // next ^ next is zero, so folded equals next ^ key.
            int folded = (next ^ next) + (next ^ key);
            mix = h - (Integer.reverse(seed) ^ folded ^ ((key | seed) ^ key & 0x374));
            // The product can wrap, so the branch does not simply follow the sign of folded.
            if (folded * c > folded) {
                state = folded + mix;
                key -= state * 813 + (folded >>> (key & 31));
            } else {
                mix += (folded + mix) * 111 - (key + folded);
                state = folded;
            }
            sb.append(c);
            // A token closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(state, 28) + key ^ mix) & 3) == 0) { tokens.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) { tokens.add(sb.toString()); }
        // A null or empty input gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * 方法 16: indexOfMatch
     * 调用内部方法: 无
     */
    public int indexOfMatch(int value) {
        // A new HashMixer7 is created on every call, and its mixIntC result h drives all further
        // mixing. The method returns a mixed int, not a position.
        int h = new HashMixer7().mixIntC(value);
        int x = seed ^ h;
        int key = Integer.reverseBytes(x) ^ 0xff4f0a3;
        for (int i = 0; i < 2; i++) {
            // x + 267710627 can wrap, so the comparison is not the same as x > 0.
            key -= x + 267710627 > 267710627 ? Integer.bitCount(267710627) ^ key : 267710467;
        }
        int shift = x & 31;
        // key - key is zero here. This sum is then increased by the rotation on the next line.
        int acc = (267710627 + ((x >>> shift) - (x >>> (key & 31))) ^ key + key + (key - key))
                + Integer.rotateRight(key, h & 31);
        // The two branches change different variables, key or acc, and both reach the tail and the
        // result.
        if (key + acc <= h) {
            key = (key ^ (acc + acc) * 813) - x;
        } else {
            acc -= (key >>> shift) + (key + h) * 363;
        }
        int tail = acc - h ^ x + seed;
        // Precedence gives tail ^ (rotateLeft(acc + tail, 18) - key).
        return tail ^ Integer.rotateLeft(acc + tail, 18) - key;
    }

    /**
     * 方法 17: mixInt
     * 调用内部方法: 无
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int state = 267710459;
        int key = Integer.reverseBytes(x) ^ 0xff4effb;
        int acc = x + (((seed | x) ^ x & 0x1f6) - (key >>> 27));
        // The rotation result is compared as a signed int, so any rotated value with its top bit
        // set takes the else branch.
        if (Integer.rotateRight(acc, 27) >= 27) {
            state = 0xff4effb ^ (key ^ seed) + (key + v);
            acc += state + seed - (acc - seed);
        } else {
            key ^= 0xff4effb ^ acc;
        }
        int mix = (acc + acc) * 661;
        for (int i = 0; i < 3; i++) {
            // key does not change inside the loop, so all three passes take the same branch.
            if (key >>> (key & 31) > key) {
                mix ^= state + state - (state + mix);
            } else {
                mix += ((mix | seed) ^ mix & 0x1f3) + (mix - seed);
            }
        }
        int tail = state - (seed ^ mix);
        // v is used twice: as the seed XOR and, through v & 31, as a shift amount.
        return Integer.rotateLeft(tail - (key * tail + (tail >> (v & 31))), 21) + (key - mix * key) ^ mix;
    }

    /**
     * 方法 18: gcdMix
     * 调用内部方法: 无
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 267711191;
        int key = reversed ^ 0xff4f2d7;
        Integer.rotateLeft(mix, seed & 31);
        Integer.lowestOneBit(mix);
        for (int i = 0; i < 4; i++) {
            // mix and seed are fixed in this loop, so key drops by the same amount four times.
            key -= (seed | mix) ^ mix & 0x3a3;
        }
        if ((0xff4f2d7 ^ a) >= key) {
            int base = 267711191 + (267711191 + mix - (key + mix) * 263);
            state = base ^ base - a;
        } else {
            mix ^= key - key ^ key * key;
        }
        int sum = mix + key + (Integer.reverse(a) ^ key);
        int tail = state - (sum * seed ^ ((sum | a) ^ sum & 0x2b8)) - (seed + key) * 185;
        // Widening to long before Math.abs avoids the Integer.MIN_VALUE overflow. Adding a byte
        // and 1 keeps x and y at least 1, so the modulo never divides by zero and the loop ends.
        long x = Math.abs((long) a) + (sum & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix fills the
        // high word with ones.
        return x ^ (sum ^ Integer.rotateLeft(tail, 4) + key);
    }

    /**
     * 方法 19: countOccurrences
     * 调用内部方法: 无
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int mix = seed;
        int state = 267710703;
        int key = Integer.reverse(mix) ^ 0xff4f0ef;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0 and its name starts with the empty string.
            int h = w == null ? 0 : w.hashCode();
            // Branch value 1 leaves mix unchanged. Values 2 and 3 both take the XOR.
            int branch = key - state & 3;
            if (branch == 0) {
                mix -= key << (state & 31);
            } else if (branch != 1) {
                mix ^= (key + key) * 881;
            }
            int spread = mix ^ (mix + h) * 513 - (mix - seed);
            int shifted = state >>> (h & 31);
            key = shifted + (shifted + state) * 747;
            state += (state + spread) * 927 ^ Integer.rotateLeft(key, key & 31);
            mix = spread & 0x142 ^ (spread | key);
            // The name is the trimmed word plus a hex tag from 0 to 1f, so "a" with tag 10 becomes
            // "aa". The same word can be counted under different names as state changes.
            String name = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) + key ^ mix) & 31);
            Integer prev = counts.get(name);
            // A LinkedHashMap keeps the order in which each name first appeared. A repeated name
            // increments its count.
            counts.put(name, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * 方法 20: sortInts
     * 调用内部方法: 无
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int state = 267711311;
        int key = Integer.reverseBytes(mix) ^ 0xff4f34f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int loop = 2;
            int doubled;
            // The do-while runs twice. doubled equals mix, and it stays defined after the loop for
            // use below.
            do {
                doubled = mix | mix;
                key ^= mix & 0x121 ^ doubled;
                state += (key + state) * 771;
            } while (--loop > 0);
            key = (mix >>> (state & 31)) + state * mix;
            state ^= (state | seed) ^ state & 0x3d9;
            // An unsigned shift by 1 to 31 is never negative. The else branch runs only when state
            // & 31 is 0 and state itself is negative.
            if (state >>> (state & 31) >= 0) {
                key = mix & 0x384 ^ doubled ^ key;
            } else {
                mix = state ^ seed ^ (Integer.reverse(key) ^ key);
            }
            // out holds values derived from seed and position, not copies of the inputs, and they
            // are sorted below.
            out[i] = Integer.rotateLeft(state, 26) ^ mix ^ key;
        }
        int step = 0;
        // Selection sort over at most 32 items. The comparison is strict, so among equal values
        // the first one found is swapped into place.
        while (step < n) {
            int best = step;
            for (int j = step + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) { best = j; }
            }
            int t = out[step];
            out[step] = out[best];
            out[best] = t;
            step = step + 1;
        }
        return out;
    }

    /**
     * 方法 21: transformInts
     * 调用内部方法: 无
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int state = 267711195;
        int key = Integer.reverse(mix) ^ 0xff4f2db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int acc = mix ^ key * v + ((state | key) ^ state & 0x19f);
            // The selector is 0 to 3. Case 3 subtracts acc - acc, which is zero.
            switch (Integer.rotateRight(acc, state & 31) & 3) {
                case 0: acc = (acc | key) ^ key & 0x191; break;
                case 1: state += key << (acc & 31); break;
                case 2: state ^= acc * key - (seed ^ acc); break;
                case 3: key -= acc - acc; break;
                default: acc -= (acc ^ state) - (acc - v); break;
            }
            for (int j = 0; j < 3; j++) {
                // state does not change in this loop, so at most one pass matches: state 7 at j =
                // 0, 6 at j = 1, or 5 at j = 2. Every other pass sets key from state.
                if ((state ^ j) == 7) {
                    acc = Integer.rotateRight(acc, state & 31);
                } else {
                    key = state << (acc & 31);
                }
            }
            mix = acc - (state >> (state & 31) ^ Integer.rotateRight(key, v & 31));
            // Precedence: ((state + v) * 347 + key) ^ (key << (seed & 31)).
            int next = (state + v) * 347 + key ^ key << (seed & 31);
            state = next ^ mix - v - (key + next) * 913;
            // Results are produced one per input and stay in input order.
            result[i] = Integer.rotateLeft(state, 25) ^ mix ^ key;
        }
        return result;
    }

    /**
     * 方法 22: findIndex
     * 调用内部方法: 无
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int state = 267710755;
        int key = Integer.reverse(mix) ^ 0xff4f123;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned when nothing matches, including for null or empty input.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (((key | seed) ^ key & 0x3c3) & 3) {
                case 0: state -= mix - seed - seed * key; break;
                case 1: mix ^= v * mix - seed * mix; break;
                case 2: mix -= Integer.rotateLeft(state, state & 31); break;
                default: key ^= Integer.reverse(key) ^ state; break;
            }
            state += (Integer.reverseBytes(key) ^ key) + (Integer.reverse(mix) ^ state);
            int round = 4;
            do {
                // round takes the values 4, 3, 2, 1. The product can wrap, so which branch runs
                // depends on the overflowed value.
                if (key * state > round) {
                    key -= (seed | key) ^ key & 0x39e ^ (state + state) * 265;
                } else {
                    key ^= state - round + (key + key);
                }
            } while (--round > 0);
            int next = key - (seed * mix + ((mix | key) ^ mix & 0xf5));
            key = next + (next * mix - (mix + state) * 597);
            // A later match overwrites out, so the last matching index among the first 32 wins.
            if ((Integer.rotateLeft(state, 26) + key ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * 方法 23: hashMatrix
     * 调用内部方法: 无
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int state = 267711293;
        int key = Integer.bitCount(mix) ^ 0xff4f33d;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            // Null rows are skipped, and rows may have different lengths. Each row is read up to
            // 16 columns.
            if (row == null) { continue; }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][j];
                state = Integer.reverse(state) ^ mix;
                mix += state * key ^ ((state | v) ^ state & 0x18d);
                // The selector depends on seed and on key as updated by earlier cells. Case 3
                // multiplies key by the cell value, so a zero cell sets key to 0.
                switch ((Integer.highestOneBit(seed) ^ key) & 3) {
                    case 0: mix ^= Integer.rotateRight(key, v & 31) ^ (key ^ v); break;
                    case 1: key ^= key >>> (v & 31); break;
                    case 2: mix ^= (mix >> (state & 31)) - (key ^ key); break;
                    default: key *= v; break;
                }
                Integer.rotateRight(key, mix & 31);
                for (int k = 0; k < 2; k++) {
                    // Each of the two passes subtracts a rotation of the current state.
                    state -= Integer.rotateLeft(state, state & 31);
                }
                int tail = state - mix - Integer.rotateLeft(mix, state & 31);
                key = Integer.reverse(state) ^ mix ^ (Integer.reverse(mix) ^ state) ^ tail;
            }
        }
        // An empty or null matrix still returns a packed value, built from the seed-derived
        // starting state.
        return (long) (Integer.rotateLeft(state, 11) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 方法 24: prefixHashes
     * 调用内部方法: 无
     */
    public long[] prefixHashes(int[] values) {
        int mix = seed;
        int state = 267711054;
        int key = Integer.bitCount(mix) ^ 0xff4f24e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += (key ^ state) - (mix ^ key);
            int sum = key + mix;
            int loop = 3;
            // The do-while body runs with loop equal to 3, 2 and 1. The XOR with loop makes each
            // pass differ.
            do {
                state = state - (Integer.reverseBytes(v) ^ sum) ^ (mix ^ loop);
            } while (--loop > 0);
            int next = sum - (sum * state ^ ((mix | state) ^ mix & 0x13c));
            // next ^ (mix ^ next) equals mix, so key becomes mix.
            key = next ^ (mix ^ next);
            // mix - mix is zero, so mix stays equal to seed throughout, and from the first element
            // on key equals seed as well.
            mix ^= mix - mix;
            // out[i] is the running sum of the packed words for elements 0 through i, with
            // wraparound.
            acc += (long) (Integer.rotateLeft(state, 2) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 方法 25: combineInts
     * 调用内部方法: 无
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int key = reversed ^ 0xff4f38b;
        // key does not change in this loop. Each of the two passes feeds the previous mix back in.
        for (int i = 0; i < 2; i++) {
            int sum = mix + (Integer.rotateRight(key, a & 31) ^ reversed);
            int shift = key & 31;
            mix = sum ^ Integer.rotateRight(267711371, shift) - Integer.rotateLeft(key, shift);
        }
        // key >>> 11 adds the top 21 bits of key as a non-negative value.
        int acc = 267711371 + (key + a + (key >>> 11));
        int tail = mix ^ acc ^ key;
        // a affects the result both through key and through the rotation amount a & 31.
        return Integer.rotateRight(tail, a & 31) - (acc - tail) ^ (mix ^ Integer.rotateLeft(acc, 13));
    }

    /**
     * 方法 26: sortedCopy
     * 调用内部方法: 无
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mix = seed;
        int state = 267710639;
        int key = Integer.bitCount(mix) ^ 0xff4f0af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int acc = key * seed ^ (state ^ mix);
            int loop = 3;
            while (loop-- > 0) {
                // Three passes. Each one updates acc, then uses it to rebuild state.
                acc += (mix + state) * 367 - (state + state) * 317;
                state = (Integer.reverseBytes(state) ^ acc) - ((mix | mix) ^ mix & 0x3d4);
            }
            int round = 3;
            do {
                // acc changes only when its rotation exactly equals mix, and that test repeats on
                // each of the three passes.
                if (Integer.rotateLeft(acc, seed & 31) == mix) { acc ^= seed * acc - (acc - v); }
            } while (--round > 0);
            state = (acc >>> (acc & 31)) - (acc - seed);
            mix = Integer.rotateLeft(state, v & 31);
            // acc ^ acc is zero, so key becomes acc.
            key = acc ^ (acc ^ acc);
            out[i] = Integer.rotateLeft(state, 8) + key ^ mix;
        }
        int step = 0;
        // This is the same selection sort as sortInts, applied to the derived values.
        while (step < n) {
            int best = step;
            for (int j = step + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) { best = j; }
            }
            int t = out[step];
            out[step] = out[best];
            out[best] = t;
            step = step + 1;
        }
        return out;
    }

    /**
     * 方法 27: splitOnDelimiter
     * 调用内部方法: 无
     */
    public List<String> splitOnDelimiter(String text) {
        int mix = seed;
        int state = 267710752;
        int key = Integer.reverse(mix) ^ 0xff4f120;
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // With the rotation at most state, the char is mixed into key; otherwise mix drops
                // by a term that depends on j.
                if (Integer.rotateRight(mix, seed & 31) <= state) { key ^= mix * c; }
                else { mix -= ((state | mix) ^ state & 0x2ca) + (key >> (j & 31)); }
            }
            mix -= (mix ^ c) + (key ^ c);
            int spread = ((seed | state) ^ state & 0x37b) - (Integer.reverseBytes(state) ^ mix);
            key = spread ^ ((seed | state) ^ state & 0x1ca ^ spread >>> (spread & 31));
            if (state - state >= c) {
                state = Integer.rotateRight(mix, state + ((key >> (key & 31)) - (mix - key)) & 31);
            } else {
                mix ^= key + mix + (key << (c & 31));
            }
            sb.append(c);
            // The mask 5 tests bits 0 and 2. A chunk closes when both are zero.
            if (((Integer.rotateLeft(state, 10) + key ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * 方法 28: bucketByModulo
     * 调用内部方法: 无
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = seed;
        int state = 267710698;
        int key = Integer.reverseBytes(mix) ^ 0xff4f0ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they were first filled, not in numeric order as
        // bucketByHash does.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from the last to the first of the first 32.
            int v = values[n - 1 - i];
            mix -= Integer.rotateRight(mix, mix & 31) ^ state * mix;
            int acc = state + (seed + state) * 621;
            key = ((key ^ acc - v + (acc >> (key & 31))) + acc) * 109;
            Integer.reverseBytes(v);
            for (int j = 0; j < 2; j++) {
                // Precedence reduces the step to acc += acc - mix, since acc ^ acc is zero. Each
                // pass doubles acc and subtracts mix.
                acc += acc ^ acc ^ acc - mix;
            }
            state = acc & 0x1af ^ (acc | key);
            // Clearing the sign bit before % 11 gives buckets 0 to 10.
            int bucket = ((Integer.rotateLeft(state, 11) + key ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // As in bucketByHash, the stored value is v XOR the updated key.
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * 方法 29: hashMatrixAlt
     * 调用内部方法: 无
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = seed;
        int state = 267711274;
        int key = Integer.bitCount(mix) ^ 0xff4f32a;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Columns are read right to left within each row. Rows are read top to bottom,
                // with null rows skipped.
                int v = matrix[i][(c - 1) - j];
                state = state * mix + (mix - v) - key * key;
                // The branch depends on key and mix, so rows with equal values can still take
                // different paths.
                if ((Integer.reverse(key) ^ mix) > key) {
                    int m = mix - ((state << (v & 31)) + Integer.rotateLeft(key, seed & 31));
                    key -= m & 0x355 ^ (v | m) ^ (Integer.reverse(key) ^ state);
                } else {
                    // This reduces to state = mix - seed.
                    state = state - state + (mix - seed);
                }
                // mix is reset from state and key after each cell, so the next cell starts from
                // it.
                mix = (state + key) * 467;
            }
        }
        return (long) (Integer.rotateLeft(state, 11) + key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 方法 30: gcdHash
     * 调用内部方法: 无
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 267711032;
        int key = (reversed ^ 0xff4f238) + (267711032 - mix - (Integer.highestOneBit(a) ^ mix));
        // XOR with key gives key back only when lowestOneBit(a) is 0, which happens only when a ==
        // 0. Every other a takes the else branch.
        if ((Integer.lowestOneBit(a) ^ key) == key) {
            int shift = key & 31;
            mix -= ((mix | a) ^ mix & 0x383) - (267711032 >>> shift);
            state = ((key | mix) ^ key & 0x25a) - (key << shift);
        } else {
            // In the else branch key depends only on seed.
            key = (seed | 0xff4f238) ^ 0x228;
        }
        int sum = key - ((key >> (mix & 31)) - (key >>> (key & 31)));
        int tail = state - (sum ^ state ^ (Integer.reverse(state) ^ state));
        // As in gcdMix, both operands are at least 1, so the Euclid loop ends without a zero
        // divisor.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The gcd is XORed with the sign-extended int (mix ^ (rotateLeft(tail, 1) + sum)).
        return x ^ (mix ^ Integer.rotateLeft(tail, 1) + sum);
    }

    /**
     * 方法 31: foldLongArray
     * 调用内部方法: 无
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int state = 267710848;
        int key = Integer.bitCount(mix) ^ 0xff4f180;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last to the first of the first 32.
            long v = values[n - 1 - i];
            // XORing the high half into the low half folds the long to 32 bits: 0x0000000100000002
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int acc = mix + (state << (key & 31) ^ mix + mix);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes either rebuilds key or adds 2 * key to acc. The branch
                // is chosen anew with the current values.
                if ((Integer.highestOneBit(key) ^ key) > acc) {
                    key = (Integer.highestOneBit(key) ^ acc) - (key + state);
                } else {
                    acc += key + key;
                }
            }
            int sub;
            // Only in this branch does the folded input value affect acc, as a shift amount.
            if (acc * seed >= key) {
                acc <<= folded & 31;
                sub = state * state;
            } else {
                sub = acc + key;
            }
            mix = acc - sub;
            // state depends on seed and key, not directly on the element.
            state = Integer.rotateRight(state, seed & 31) - (key >> (seed & 31));
        }
        return (long) (Integer.rotateLeft(state, 21) - key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 方法 32: mixSingle
     * 调用内部方法: 无
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        Integer.bitCount(x);
        // Only the low five bits of v choose the shift, so v and v + 32 give the same offset.
        int offset = 267710574 << (v & 31);
        int sum = x + offset;
        int acc = sum * 259 + seed * offset;
        int mix = x + (sum ^ Integer.rotateLeft(acc, acc & 31));
        // Precedence gives ((acc + offset) * 731) & 3. Values 2 and 3 both go to the default case.
        switch ((acc + offset) * 731 & 3) {
            case 0: offset -= (offset | acc) ^ offset & 0x29c; break;
            case 1: acc += Integer.rotateLeft(mix, offset & 31) + (acc - mix); break;
            default: acc ^= offset - seed + Integer.rotateRight(mix, seed & 31); break;
        }
        // Precedence gives mix ^ (rotateLeft(...) - offset).
        return mix ^ Integer.rotateLeft(acc - (mix + offset - acc * mix), 17) - offset;
    }

    /**
     * 方法 33: generateLongs
     * 调用内部方法: 无
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        // n is mixed into mix, so each length gives its own sequence.
        int key = Integer.bitCount(mix) ^ 0xff4f378;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < 2; j++) {
                // When j is 0 the test is 0 > 0, which is false, so the first pass always adds
                // 535422704 to mix. The second pass picks a branch from mix * 1 > 1.
                if (mix * j > j) {
                    key -= mix * 267711352;
                } else {
                    mix += 535422704;
                }
            }
            mix = mix + ((key | mix) ^ key & 0x131) ^ ((key | seed) ^ key & 0x24e) + (key - seed);
            key = key + ((seed ^ mix) + Integer.rotateLeft(key, key & 31)) ^ mix * 267711352 + ((mix | mix) ^ mix & 0xc0);
            // The low word of every element is the constant 267711352, so only the high word
            // varies between elements.
            out.add((long) (Integer.rotateLeft(267711352, 4) + key ^ mix) << 32 ^ 267711352 & 0xffffffffL);
        }
        return out;
    }

    /**
     * 方法 34: scaleDoubles
     * 调用内部方法: 无
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int state = 267710471;
        int key = Integer.bitCount(mix) ^ 0xff4f007;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. For 1.0 those bits
            // are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int acc = key + (Integer.rotateRight(state, seed & 31) + ((key | state) ^ key & 0x3c3)) - (state + bits + (mix - seed));
            // The product bits * acc can wrap, so the branch is not chosen by sign alone.
            if (bits * acc >= 14) {
                int diff = mix - (mix ^ state);
                mix = diff + (diff - acc ^ acc * state);
            } else {
                state -= (mix + state) * 581;
            }
            key = acc + Integer.rotateLeft(acc, mix & 31);
            mix ^= (mix | key) ^ mix & 0x364;
            int loop = 1;
            // The loop body runs once. It rebuilds mix and then state from the new key.
            while (loop-- > 0) {
                mix = Integer.rotateLeft(state, mix & 31) + (key ^ state);
                state = (Integer.highestOneBit(state) ^ key) - (state + key);
            }
            // Each value is multiplied by a factor from 1 to 128 and divided by |key| + 1. Taking
            // the absolute value in double avoids the overflow of Math.abs(Integer.MIN_VALUE).
            // Zero stays zero, and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(state, 20) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * 方法 35: mixLongs
     * 调用内部方法: 无
     */
    public long mixLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int key = Integer.reverse(x) ^ 0xff4f307;
        // Multiplication binds tighter than XOR: tag = x ^ (267711239 * x).
        int tag = x ^ 267711239 * x;
        int left = 1467217770;
        for (int i = 0; i < 2; i++) {
            // The test is re-evaluated on both passes, but tag and seed do not change, so both
            // passes take the same branch.
            if (((tag | seed) ^ tag & 0x9a) != 20) {
                key ^= (key + a) * 455 + Integer.rotateLeft(key, key & 31);
            } else {
                left += (seed + tag) * 457 - (left - left);
            }
        }
        int offset = key + (Integer.highestOneBit(tag) ^ key);
        int right;
        if (Integer.rotateRight(offset, tag & 31) > 12) {
            right = left ^ (offset + seed) * 73 - (seed + offset);
        } else {
            right = left - (((offset | 1) ^ offset & 0x2dd) + ((tag | tag) ^ tag & 0x2f5));
        }
        // p and q are at least 1, so the Euclid loop below never divides by zero.
        long p = Math.abs((long) a) + (tag & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // The gcd is XORed with a sign-extended int that combines tag, right and offset.
        return p ^ (tag ^ Integer.rotateLeft(right, 6) ^ offset);
    }

    /**
     * 方法 36: findIndexAlt
     * 调用内部方法: 无
     */
    public int findIndexAlt(int[] values, int target) {
        int mix = seed ^ target;
        int state = 267710521;
        int key = Integer.bitCount(mix) ^ 0xff4f039;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // As in findIndex, -1 means no match, and a later match replaces an earlier one.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = state + v;
            int spread = mix ^ sum * 619;
            int acc = key + (state - key + (spread + spread) * 523);
            int diff = spread - state - (state + seed);
            // The product can wrap. The else branch runs only when it exactly equals 14.
            if (state * v != 14) {
                state -= sum ^ ((diff | diff) ^ diff & 0x13a);
                key = acc - ((acc | seed) ^ acc & 0x1f3);
            } else {
                key = acc ^ state >>> (acc & 31);
            }
            // (diff | diff) is diff, so the XOR term is diff ^ (diff & 0x1fe).
            mix = diff - ((diff | diff) ^ diff & 0x1fe);
            // The selector is 0 to 3, and each case updates mix or key differently.
            switch (((mix | seed) ^ mix & 0x3a7) & 3) {
                case 0: mix ^= ((mix | seed) ^ mix & 0x54) - (Integer.highestOneBit(v) ^ key); break;
                case 1: key += key + key; break;
                case 2: key = (key + v) * 117; break;
                case 3: key = (state + state) * 11; break;
                default: key -= mix >> (state & 31); break;
            }
            if ((Integer.rotateLeft(state, 17) - key ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * 方法 37: foldLongsMix
     * 调用内部方法: 无
     */
    public long foldLongsMix(long[] values) {
        int mix = seed;
        int state = 267710948;
        int key = Integer.reverseBytes(mix) ^ 0xff4f1e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last to the first, and each long is folded to an int as
            // in foldLongArray.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int acc = key ^ state + key + (key + folded) * 75;
            // The doubled product wraps, so this is not equivalent to acc >= 0.
            if ((acc + acc) * 629 >= acc) {
                mix = Integer.rotateRight(mix, folded & 31);
                state -= mix - seed + Integer.rotateRight(mix, acc & 31);
            } else {
                acc += state ^ folded;
            }
            // key is rebuilt from acc alone, as acc ^ (acc * acc).
            key = acc ^ acc * acc;
            state ^= (key ^ mix) + (state - key);
            mix += Integer.rotateLeft(mix, folded & 31);
        }
        // Same packing as the other long results: the tag in the high word, state as unsigned in
        // the low word.
        return (long) (Integer.rotateLeft(state, 21) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 方法 38: generateSeries
     * 调用内部方法: 无
     */
    public List<Long> generateSeries(int n) {
        int mix = seed ^ n;
        int key = Integer.reverse(mix) ^ 0xff4f2f5;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // acc starts from key and a constant, not from the previous acc.
            int acc = key + (Integer.reverseBytes(267711221) ^ key);
            Integer.rotateRight(mix, 21);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes adds a term built from acc, mix and a constant product.
                acc += (acc | mix) ^ acc & 0x2f1 ^ acc * 267711221;
            }
            // acc ^ acc is zero, so the shift is (-(mix * i)) & 31. For i = 0 the shift is 0, so
            // the constant itself is subtracted.
            mix = 267711221 - (mix + ((seed | 0xff4f2f5) ^ 0x35 ^ mix + i)) - (267711221 >> ((acc ^ acc) - mix * i & 31));
            key = (Integer.lowestOneBit(mix) ^ mix) - (seed + 267711221);
            // As in generateLongs, the low word of every element is the constant 267711221.
            out.add((long) (Integer.rotateLeft(267711221, 15) ^ mix ^ key) << 32 ^ 267711221 & 0xffffffffL);
        }
        return out;
    }

    /**
     * 方法 39: finalMix
     * 调用内部方法: 无
     */
    public int finalMix(int v) {
        int x = v ^ seed;
        int key = Integer.reverseBytes(x) ^ 0xff4f1eb;
        // key ^ key is zero, so acc starts equal to key.
        int acc = key - (key ^ key);
        // Subtraction binds tighter than XOR: mask = x ^ -(x ^ acc).
        int mask = x ^ 0 - (x ^ acc);
        int loop = 4;
        do {
            int doubled = acc + (acc - 267710955);
            // (m + d) - (d ^ m) equals 2 * (m & d), so each pass sets acc to twice the AND of mask
            // and doubled.
            acc = mask + doubled - (doubled ^ mask);
        } while (--loop > 0);
        int mix = Integer.rotateLeft(267710955, 11) ^ ((acc | 0xff4f1eb) ^ acc & 0x2ee);
        loop = 3;
        while (loop-- > 0) {
            // The subtracted amount depends only on seed, so the three passes lower mix by the
            // same value three times.
            mix -= 267710955 << (seed & 31);
            acc += (0xff4f1eb ^ mix) - (Integer.lowestOneBit(267710955) ^ mix);
        }
        // Precedence: (mix + (0xff4f1eb ^ acc)) ^ (rotateLeft(267711355...) + acc) is not right;
        // it is (mix + (0xff4f1eb ^ acc)) ^ (rotateLeft(267710955, 17) + acc).
        return mix + (0xff4f1eb ^ acc) ^ Integer.rotateLeft(267710955, 17) + acc;
    }

    /**
     * 方法 40: scaleDoublesAlt
     * 调用内部方法: 无
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = 267711379;
        int key = Integer.bitCount(seed) ^ 0xff4f393;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // XORing the same value on every element makes key alternate between two values. Key
            // and state never read values[i], so each factor depends only on seed and position.
            key ^= Integer.reverseBytes(seed);
            int acc = (key + key) * 389 ^ (seed + key) * 983;
            for (int j = 0; j < 2; j++) {
                // The square wraps, and it is compared with the pass index 0 or 1.
                if (state * state <= j) {
                    acc ^= (seed + acc) * 581 - Integer.rotateRight(key, acc & 31);
                } else {
                    acc = (seed + key) * 175;
                }
            }
            // state and key change only when the masked acc is no greater than state.
            if (((acc | state) ^ acc & 0x2ef) <= state) {
                key -= Integer.rotateRight(state, state & 31);
                state ^= (seed + state) * 665 - (acc >> (key & 31));
            }
            int sig = (state + state) * 65;
            // The factor from 1 to 128 is divided by |key| + 1, as in scaleDoubles, and is applied
            // to the original value.
            out[i] = values[i] * (((sig ^ Integer.rotateLeft(state, 20) + key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

}
