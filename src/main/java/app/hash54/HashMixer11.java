/*
 * Scrambles ints, byte arrays, strings, string maps, int grids and doubles into hashes, tags,
 * chunks, buckets and sorted or accumulated arrays, all derived from the public seed field. Each
 * public method stands alone: it copies seed into local state, hash and mixer variables, walks a
 * capped prefix of its input (32 array elements, 64 characters, or 16 by 16 grid cells) and folds
 * each item into those locals before emitting output. No method assigns seed or stamp, and no
 * mixing state survives between calls, so methods can be called in any order. Changing seed
 * changes every later result. mixDelegated also passes its argument through HashMixer7.mixIntTwist
 * before mixing.
 */
package app.hash54;

import app.hash108.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash / scrambling utility driven by {@link #seed}.
 * Every method reads only a bounded prefix of its input (32 elements or 64 characters)
 * and keeps its mixing state in locals.
 */
public final class HashMixer11 {

    /**
     * Cap on how many array elements the array-based methods read; a 40-element array yields 32
     * outputs and the remaining 8 elements are ignored without any error.
     */
    private static final int MAX_ELEMS = 32;
    /**
     * Cap on characters read by the string methods; for the methods that read back to front, the
     * reversed range is the first 64 characters read from index 63 down to 0, not the last 64.
     */
    private static final int MAX_CHARS = 64;
    /**
     * Length of the array returned by bucketCounts; indices are formed by clearing the sign bit
     * and taking % 11, so they fall in 0..10.
     */
    private static final int BUCKETS = 11;

    /**
     * Mutable and public; every method reads it at call time, several of them more than once per
     * iteration through seedNow or current snapshots, so the same input gives a different result
     * after seed is reassigned.
     */
    public int seed = 822173;
    /**
     * Set once by the constructor and not read by any method here.
     */
    public final long stamp;

    /**
     * Only stamp is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public HashMixer11() {
        stamp = 585274337L;
    }

    // --- mixAndSort: mix each element, then selection-sort the results ---
    public int[] mixAndSort(int[] values, boolean descending) {
        // state starts from seed and is xor-rotated once per element, so each output depends on
        // its position in the array.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585274670;
        int mixer = bitCount ^ 0x22e2952e;
        // A null array gives len 0, which returns an empty array and makes both loops below do
        // nothing.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The rotation distance is the low 5 bits of seed, fixed for the whole call, so state
            // follows the same sequence for every input of the same length.
            state ^= Integer.rotateLeft(state, seed & 0x1f);
            int sum = hash + (Integer.lowestOneBit(mixer) ^ mixer);
            int seedNow = seed;
            int next = sum + ((mixer | seedNow) ^ mixer & 0x305);
            // hash chains from the previous iteration, so outputs form a sequence rather than
            // independent per-element values.
            hash = next - ((next | next) ^ next & 0xbd) ^ state << (seedNow & 0x1f);
            for (int round = 0; round < 2; round++) {
                hash ^= hash;
                state -= (hash | round) ^ hash & 0xc;
            }
            // + and - bind tighter than ^, so this is (rotateLeft(hash, 12) - mixer) ^ state.
            out[idx] = Integer.rotateLeft(hash, 12) - mixer ^ state;
        }
        // selection sort, ascending or descending
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int j = start + 1; j < len; j++) {
                // Strict comparison keeps the earliest index among equal values; descending picks
                // the largest remaining value, ascending the smallest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals start the swap writes the same value back, so no separate check is
            // needed.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // --- findMixedIndex: last index whose mixed value equals the target, or -1 ---
    public int findMixedIndex(int[] values, int target) {
        // Folding target into the starting state means the same array produces a different mixing
        // sequence for each target searched.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int hash = 585275334;
        int mixer = bitCount ^ 0x22e297c6;
        // A null array gives len 0, so the loop is skipped and -1 is returned.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        // found is overwritten on every match, so the last matching index wins; it stays -1 when
        // nothing matches.
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Shifts take only the low 5 bits of their distance, so hash << (hash & 0x1f) never
            // shifts by 32 or more.
            int acc = state + ((mixer | mixer) ^ mixer & 0x314 ^ hash << (hash & 0x1f));
            // Three rounds feed acc and hash into each other; hash is rebuilt from mixer, round
            // and acc each round rather than accumulated.
            for (int round = 0; round < 3; round++) {
                acc ^= hash * mixer + (Integer.lowestOneBit(hash) ^ acc);
                hash = (mixer + round) * 661 ^ mixer + acc;
            }
            mixer = (acc + hash) * 881 ^ mixer + (Integer.highestOneBit(acc) ^ mixer) + acc;
            int sum = hash + value;
            // The product can overflow, so this test is not monotonic in value; a large positive
            // value can still take the else branch.
            if ((mixer + sum) * 587 <= value) {
                state = sum + (sum >> (sum & 0x1f));
                mixer ^= mixer - value ^ ((seed | state) ^ state & 0x34d);
            } else {
                state = sum + ((value | mixer) ^ mixer & 0x393);
            }
            // The comparison is exact over all 32 bits, and state evolves per element, so equal
            // values at different positions can compare differently.
            if ((Integer.rotateLeft(hash, 9) + mixer ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    // --- countTaggedStrings: count trimmed strings tagged with a mixed hex digit ---
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585275286;
        int mixer = reverseBytes ^ 0x22e29796;
        // A null array gives len 0 and an empty map.
        int len = (items == null) ? 0 : Math.min(items.length, MAX_ELEMS);
        // LinkedHashMap keeps tags in the order they were first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            // A null item contributes hash code 0 to the mixing and is later tagged as an empty
            // string plus the hex suffix.
            int code = (item == null) ? 0 : item.hashCode();
            // lowestOneBit isolates the lowest set bit of code (0 when code is 0) before the xor
            // with state.
            if ((Integer.lowestOneBit(code) ^ state) < state) {
                mixer += (state + hash) * 633 ^ (Integer.highestOneBit(seed) ^ hash);
                state += (state + mixer) * 537 - (Integer.lowestOneBit(state) ^ hash);
            } else {
                mixer ^= state * code;
            }
            int count = 1;
            // The selector is masked to two bits, so it picks one of the four numbered updates.
            switch ((state ^ mixer) & 3) {
                case 0: hash -= state ^ code ^ seed * hash; break;
                case 1: hash += (state | hash) ^ state & 0x20d; break;
                case 2: mixer ^= hash; break;
                case 3: hash = (hash + seed) * 789; break;
                default: mixer = Integer.lowestOneBit(mixer) ^ state; break;
            }
            // Rotation amounts take the low 5 bits of mixer, giving 0..31.
            int shift = mixer & 0x1f;
            int rotated = Integer.rotateLeft(hash - Integer.rotateLeft(hash, shift), shift);
            hash = rotated ^ ((code | rotated) ^ rotated & 0x333) + ((rotated | state) ^ rotated & 0x6d);
            String raw = items[idx];
            // The suffix is a 5-bit value printed as lowercase hex, one or two digits from 0 to
            // 1f; for example item " ab " with mixed value 0x1a becomes tag ab1a. Different items
            // can produce the same tag, as with a plus 10 and a1 plus 0, and their counts then
            // merge.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 26) + mixer ^ state) & 0x1f);
            // Counting by get then put: a new tag starts at 1 and a repeated tag gets its stored
            // count plus one.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    // --- scrambleBytes: keyed byte scrambler ---
    public byte[] scrambleBytes(byte[] data, int key) {
        // key and seed are combined before the bit reversal, so swapping their values gives the
        // same starting mixer.
        int reverse = Integer.reverse(key ^ seed);
        int hash = 585274542;
        int mixer = reverse ^ 0x22e294ae;
        // Output length equals input length capped at 32; a null array gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, MAX_ELEMS);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // The byte is sign-extended when widened, so byte -1 contributes int -1, not 255.
            int acc = (seed ^ hash) - mixer * b;
            // Runs twice, with left equal to 1 and then 0.
            for (int left = 1; left >= 0; left--) {
                if (mixer >>> (acc & 0x1f) != hash) {
                    acc = (hash << (seed & 0x1f)) - hash * hash;
                } else {
                    mixer ^= mixer >>> (left & 0x1f) ^ (acc ^ acc);
                }
            }
            hash += (hash | acc) ^ hash & 0xb5;
            // The low two bits of acc * hash choose the update: 1 uses the multiply form, 2 and 3
            // use the reverse form, 0 changes acc instead of hash.
            int branch = acc * hash & 3;
            if (branch != 0) {
                hash += branch != 1 ? Integer.reverse(b) ^ acc ^ ((hash | mixer) ^ hash & 0x2d5) : b * acc + ((mixer | acc) ^ mixer & 0x381);
            } else {
                acc += seed * mixer;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 31) - mixer ^ acc);
        }
        return out;
    }

    // --- splitChunks: split the reversed text into chunks at mixed boundaries ---
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585274755;
        int mixer = bitCount ^ 0x22e29583;
        // A null text is treated as empty and produces an empty list.
        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Characters are read back to front: for "abc", pos 0 reads 'c' and pos 2 reads 'a',
            // so each chunk holds reversed text.
            char ch = str.charAt(len - 1 - pos);
            int acc = (state ^ ch) + seed * mixer;
            switch ((mixer ^ mixer) & 3) {
                case 0: hash += mixer * hash ^ hash + acc; break;
                case 1: hash += (mixer + acc) * 265 ^ acc >> (mixer & 0x1f); break;
                case 2: mixer ^= (hash | hash) ^ hash & 0x3c0 ^ Integer.rotateLeft(acc, ch & 0x1f); break;
                default: mixer ^= (hash ^ ch) - Integer.rotateLeft(mixer, ch & 0x1f); break;
            }
            // A new terms array is built for each character, so nothing carries over between
            // characters through it.
            int[] terms = new int[4];
            state = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int base = hash + (mixer + hash);
            terms[0] = (base + base) * 345;
            int shift = ch & 0x1f;
            terms[1] = state << shift;
            terms[2] = (mixer + ch) * 943;
            terms[3] = state - ch;
            // Each of the four terms is added to base, scaled by 731 and subtracted from mixer, in
            // index order.
            for (int t = 0; t < 4; t++) {
                mixer -= (terms[t] + base) * 731;
            }
            hash = base ^ Integer.rotateLeft(mixer, shift);
            // The character is appended before the boundary test, so every character lands in
            // exactly one chunk and no chunk is empty.
            buf = buf.append(ch);
            // A chunk closes when bit 1 of the mixed value is clear; joining the returned chunks
            // gives the reversed capped text.
            if (((Integer.rotateLeft(hash, 12) - mixer ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is dropped.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    // --- mixPair: fold two ints into a 32-bit value ---
    public int mixPair(int x, int y) {
        // x and y meet here through xor, but x is used again in fold1 and in bitCount(x), so
        // swapping the arguments can change the result.
        int folded = y ^ x ^ seed;
        int reverse = Integer.reverse(folded);
        int hash = 585274796;
        int mixer = reverse ^ 0x22e295ac;

        Integer.rotateLeft(mixer, 12);
        Integer.rotateLeft(mixer, 12);
        // Four rounds, each subtracting a term built from folded, seed and the current hash.
        for (int i = 0; i < 4; i++) hash -= (folded + folded) * 895 + (seed + hash);

        // & binds tighter than ^ and ^ tighter than |, so this is folded ^ ((mixer | x) ^ (mixer &
        // 0xcb)).
        int fold1 = folded ^ ((mixer | x) ^ mixer & 0xcb);
        int acc = hash - (mixer ^ fold1 ^ seed * mixer);
        int fold2 = fold1 - (fold1 ^ fold1 ^ Integer.rotateRight(acc, fold1 & 0x1f));
        // The shift happens before & 3, so a seed shift of 2 or more makes branch 0; 0, 1 and 2 or
        // 3 each select a different update of acc or mixer.
        int branch = fold2 << (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) acc += Integer.lowestOneBit(fold2) ^ fold2 ^ mixer * fold2;
            else acc -= mixer * mixer;
        } else mixer ^= Integer.bitCount(x) ^ acc ^ fold2 - acc;

        int state = seed;
        // tail combines fold2 and seed; the expression works out to (fold2 + seed) * 286 in 32-bit
        // arithmetic.
        int tail = (fold2 + state) * 287 - (fold2 + state);
        // Parses as (rotateLeft(acc, 4) + (mixer + (tail + mixer) * 509)) ^ tail.
        return Integer.rotateLeft(acc, 4) + (mixer + (tail + mixer) * 509) ^ tail;
    }

    // --- hashText: map the reversed text to printable characters ---
    public String hashText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585274858;
        int mixer = reverseBytes ^ 0x22e295ea;
        // A null text becomes empty and gives an empty string.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Back to front; the output character at position pos comes from input index len - 1 -
            // pos.
            char ch = text.charAt(len - 1 - pos);
            for (int round = 0; round < 4; round++) {
                int seedNow = seed;
                // The comparison with the round counter is rarely equal, so each round usually
                // subtracts seed ^ mixer from hash.
                if (state + seedNow != round) {
                    hash -= seedNow ^ mixer;
                } else {
                    state ^= Integer.reverseBytes(hash) ^ hash;
                }
            }
            // Four rounds of multiply-and-add that spread state into mixer and hash before the
            // character is mixed in.
            for (int round = 0; round < 4; round++) {
                mixer -= (state + state) * 623;
                hash = (hash + hash) * 731 ^ (state + mixer) * 133;
            }
            // The character enters here, multiplied by mixer.
            state = mixer - mixer + (((hash | hash) ^ hash & 0x35) - ch * mixer);
            int acc = hash ^ ((mixer | state) ^ mixer & 0x3e2) - ((state | state) ^ state & 0xa7);
            mixer ^= Integer.rotateRight(acc, seed & 0x1f);
            hash = acc ^ mixer + state;
            // Masking with 0x3f and adding 32 keeps every output char in 32..95, printable ASCII
            // from space to underscore; a mixed value of 0x41 gives 1 + 32, the char '!'. Output
            // length equals the capped input length.
            buf.append((char) (((Integer.rotateLeft(hash, 16) ^ state ^ mixer) & 0x3f) + 32));
        }
        return buf.toString();
    }

    // --- prefixKeys: copy a map, prefixing keys and suffixing a mixed hex tag ---
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585274887;
        int mixer = reverse ^ 0x22e29607;
        // The output map is created first so a null input returns an empty map rather than null.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        // A null prefix is treated as empty.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of failing.
            String k = String.valueOf(e.getKey());
            // state, hash and mixer carry across entries, so the tag on a key depends on the
            // entries visited before it in m's iteration order.
            int code = k.hashCode();
            int acc = state + (mixer + code);
            hash -= mixer * mixer ^ acc - acc;
            // A shift uses only the low 5 bits of code, so any key hash gives a distance in 0..31.
            state = acc - ((Integer.reverseBytes(mixer) ^ mixer) - (mixer >> (code & 0x1f)));
            Integer.bitCount(hash);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each xoring in state arithmetically shifted by mixer's current low 5
                // bits.
                mixer ^= state >> (mixer & 0x1f);
            }
            mixer += Integer.rotateRight(mixer, hash & 0x1f) ^ (mixer ^ state);
            // The new key is prefix, original key, then the full 32-bit mixed value in lowercase
            // hex with no leading zeros (1 to 8 digits); a null value becomes "null". If two new
            // keys coincide, the later put replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 2) - mixer ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // --- mixSingle: single-int forward mixer ---
    public int mixSingle(int n) {
        // folded is 0 exactly when n equals seed.
        int folded = seed ^ n;
        int mixer = Integer.reverse(folded) ^ 0x22e29785;
        for (int round = 0; round < 2; round++) {
            // (folded ^ mixer) == mixer holds only when folded is 0, so the extra mix runs only
            // for n equal to seed, and then on both rounds.
            if ((folded ^ mixer) == mixer) {
                mixer ^= Integer.bitCount(seed) ^ 0x22e29785 ^ seed * folded;
            }
        }
        // << binds tighter than ^, so this is folded ^ (585275269 << (n & 0x1f)).
        int shifted = folded ^ 585275269 << (n & 0x1f);
        int rotated = mixer ^ Integer.rotateRight(585275269, shifted & 0x1f);
        int tail = Integer.reverse(n) ^ rotated;
        // + binds tighter than ^, so the result is (shifted + ((shifted | rotated) ^ (shifted &
        // 0x260))) ^ (rotateLeft(585275269, 6) + tail).
        return shifted + ((shifted | rotated) ^ shifted & 0x260) ^ Integer.rotateLeft(585275269, 6) + tail;
    }

    // --- accumulateLongs: running difference of mixed 64-bit values ---
    public long[] accumulateLongs(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585274639;
        int mixer = reverseBytes ^ 0x22e2950f;
        // A null array gives len 0 and an empty result.
        int len = (a == null) ? 0 : Math.min(a.length, MAX_ELEMS);
        long[] out = new long[len];

        // acc is a running total: out[i] holds the negated sum of the first i + 1 packed values,
        // so out[0] is minus the first packed value.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int x = a[i];
            // The do-while below runs with step 3, 2, 1, three passes in total.
            int step = 3;
            // The selector is masked to two bits and picks one of the four numbered updates.
            switch (((hash | hash) ^ hash & 0x3b6) & 3) {
                case 0: hash -= hash - x; break;
                case 1: hash = ((state | x) ^ state & 0x69) + (state + state); break;
                case 2: state += state - seed; break;
                case 3: mixer ^= (mixer + state) * 37 - (Integer.highestOneBit(mixer) ^ state); break;
                default: mixer += hash - hash - (Integer.reverse(mixer) ^ hash); break;
            }
            Integer.lowestOneBit(state);
            // state is replaced outright by a rotation of hash.
            state = Integer.rotateRight(hash, hash & 0x1f);
            do {
                int seedNow = seed;
                mixer = mixer * seedNow + ((seedNow | hash) ^ hash & 0x1ca);
                state -= Integer.lowestOneBit(hash) ^ state;
            } while (--step > 0);
            int current = seed;
            // & binds tighter than ^ and ^ tighter than |, so this is (mixer & 0x2fa) ^ (mixer |
            // current).
            mixer = mixer & 0x2fa ^ (mixer | current);
            int next = hash - (current ^ mixer ^ mixer + state);
            hash = next + ((Integer.bitCount(mixer) ^ mixer) + (seed ^ next));
            // Shift binds tighter than & and & tighter than ^: the high 32 bits take the mixed
            // int, the low 32 bits take hash masked to unsigned. Without the mask, a negative hash
            // such as -1 would sign-extend to -1L and flip the high half.
            acc -= (long) (Integer.rotateLeft(hash, 23) + mixer ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // --- mixBytes: keyed byte mixer ---
    public byte[] mixBytes(byte[] a, int key) {
        // folded is also reassigned at the end of each iteration, so it carries state between
        // bytes.
        int folded = key ^ seed;
        int reverse = Integer.reverse(folded);
        int hash = 585274495;
        int mixer = reverse ^ 0x22e2947f;
        // Output length equals input length capped at 32; a null array gives an empty array.
        int len = (a == null) ? 0 : Math.min(a.length, MAX_ELEMS);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = a[idx];
            int rounds = 2;
            // + binds tighter than &, so the selector is (hash + mixer) & 3.
            switch (hash + mixer & 3) {
                case 0:
                    // Doubling mixer before the xor shifts its bits left by one.
                    mixer += mixer;
                    mixer ^= folded & 0x17f ^ (folded | folded);
                    break;
                case 1:
                    mixer ^= folded + folded ^ (Integer.reverse(seed) ^ hash);
                    break;
                case 2:
                    Integer.lowestOneBit(mixer);
                    break;
                case 3:
                    Integer.rotateLeft(hash, folded & 0x1f);
                    Integer.rotateLeft(mixer, hash & 0x1f);
                    break;
                default:
                    Integer.rotateLeft(folded, folded & 0x1f);
                    break;
            }
            // base captures hash ^ mixer before the rounds and stays fixed through them.
            int base = hash ^ mixer;
            // Two rounds, each folding the sign-extended byte into hash.
            do {
                int tmp = hash - (mixer + b) * 413;
                hash = tmp - (tmp + base);
            } while (--rounds > 0);
            // (base | base) is base, so acc is base with bits 0x141 cleared: base ^ (base &
            // 0x141).
            int acc = (base | base) ^ base & 0x141;
            mixer = acc + ((acc + acc) * 719 ^ seed * hash);
            folded = base ^ (hash + base) * 437;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 30) + mixer ^ folded);
        }
        return out;
    }

    // --- splitToArray: split the text into chunks at mixed boundaries ---
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585274423;
        int mixer = bitCount ^ 0x22e29437;
        // A null text becomes empty and gives a zero-length array.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads forward, so chunks keep the original character order.
            char ch = text.charAt(pos);
            Integer.rotateRight(hash, mixer & 0x1f);
            // Three rounds that feed hash back into mixer.
            for (int round = 0; round < 3; round++) {
                mixer += mixer ^ hash ^ mixer - hash;
            }
            for (int round = 0; round < 4; round++) {
                // Four rounds; the ternary picks the shift term unless mixer * mixer equals the
                // round number.
                hash ^= mixer * mixer != round ? hash >> (mixer & 0x1f) : (mixer | state) ^ mixer & 0x6e;
            }
            // The character enters here together with seed * hash.
            mixer += hash + ch + seed * hash;
            int acc = hash - (Integer.rotateRight(mixer, hash & 0x1f) + (mixer + hash) * 183);
            hash = (acc - (acc >> (state & 0x1f))) * state;
            buf = buf.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value (mask 5) are both clear.
            if (((Integer.rotateLeft(hash, 30) ^ state ^ mixer) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the final partial chunk, so joined chunks equal the capped text.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // --- mixValue: single-int mixer with three feedback rounds ---
    public int mixValue(int n) {
        int folded = seed ^ n;
        int reverse = Integer.reverse(folded);
        int hash = 585275083;
        int mixer = reverse ^ 0x22e296cb;
        // The do-while runs with rounds 3, 2, 1.
        int rounds = 3;
        int seedNow;
        do {
            seedNow = seed;
            // mixer does not change inside the loop, so all three rounds take the same branch; the
            // xor branch applies folded three times, which nets to one xor.
            if (mixer - seedNow == 11) {
                hash ^= folded;
            } else {
                // In this branch hash - hash is 0, so folded increases by (mixer + 3) * 981,
                // (mixer + 2) * 981 and (mixer + 1) * 981 over the three rounds, modulo 2^32.
                folded -= hash - hash - (mixer + rounds) * 981;
            }
        } while (--rounds > 0);
        // Only the low 5 bits of n set the shift, so n and n + 32 shift by the same amount.
        int shifted = (hash << (n & 0x1f)) - (mixer + n);
        int acc = (hash << (folded & 0x1f)) - (Integer.reverseBytes(seedNow) ^ hash);
        int current = seed;
        // & binds tighter than ^, so the subtracted term is (current | shifted) ^ (shifted &
        // 0x1fa).
        int tail = (acc ^ current) - ((current | shifted) ^ shifted & 0x1fa);
        // Parses as acc ^ (rotateLeft(hash + ((acc >>> (tail & 0x1f)) ^ (acc ^ (acc & 0x398))),
        // 19) + tail).
        return acc ^ Integer.rotateLeft(hash + (acc >>> (tail & 0x1f) ^ ((acc | acc) ^ acc & 0x398)), 19) + tail;
    }

    // --- mixDelegated: mix the value after a first pass through HashMixer7 ---
    public int mixDelegated(int n) {
        // A new HashMixer7 is created on each call; its mixIntTwist output, not n itself, is what
        // gets mixed below.
        int mixed = new HashMixer7().mixIntTwist(n);
        int folded = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(folded);
        int hash = 585275087;
        int mixer = reverseBytes ^ 0x22e296cf;
        // shift comes from the low 5 bits of mixed and is reused in the final expression.
        int shift = mixed & 0x1f;
        Integer.rotateRight(folded, shift);
        // base depends only on seed, so it is the same for every n.
        int base = 585275087 - seed;
        int doubled = mixer + mixer;
        int acc = base - doubled;
        // Tests whether rotating the fixed value by mixer's low 5 bits leaves it unchanged; the
        // first branch runs at least when that rotation is 0.
        if (Integer.rotateLeft(585275087, mixer & 0x1f) == 585275087) {
            mixer ^= doubled * 575;
            acc += Integer.lowestOneBit(585275087) ^ 0x22e296cf;
        } else {
            hash = 585275087 + ((Integer.highestOneBit(mixer) ^ mixer) - acc * mixed);
        }
        int[] terms = new int[4];
        int state = seed;
        // & binds tighter than ^, so the last term is (hash | mixer) ^ (hash & 0x322).
        int top = mixer + ((mixer + state) * 61 + ((hash | mixer) ^ hash & 0x322));
        terms[0] = top ^ top;
        terms[1] = (mixed | hash) ^ hash & 8;
        terms[2] = acc ^ Integer.lowestOneBit(state);
        terms[3] = Integer.rotateLeft(hash, hash & 0x1f);
        for (int t = 0; t < 4; t++) {
            hash ^= Integer.reverseBytes(terms[t]) ^ hash;
        }
        // Parses as ((hash >>> (top & 0x1f)) + (hash + hash) * 833) ^ (rotateLeft(hash + (hash >>>
        // shift), 3) + top).
        return (hash >>> (top & 0x1f)) + (hash + hash) * 833 ^ Integer.rotateLeft(hash + (hash >>> shift), 3) + top;
    }

    // --- chunkToArray: split the text into chunks at mixed boundaries ---
    public String[] chunkToArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585274439;
        int mixer = reverseBytes ^ 0x22e29447;
        // A null text is treated as empty and gives a zero-length array.
        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = str.charAt(pos);
            // * binds tighter than &, so the selector is ((hash + ch) * 501) & 3; case 2 leaves
            // all state unchanged for that character.
            switch ((hash + ch) * 501 & 3) {
                case 0: hash = ((mixer | mixer) ^ mixer & 0x4e) + (mixer + mixer) * 763; break;
                case 1: state -= (mixer & 0x25b ^ (seed | mixer)) - ((state | state) ^ state & 0x2f4); break;
                case 2: break;
                case 3: state += (mixer + hash) * 269 ^ Integer.rotateRight(hash, ch & 0x1f); break;
                default: Integer.reverseBytes(state); break;
            }
            int sum = seed + state - (hash ^ ch);
            // sum minus a rotation of itself, with the distance taken from state's low 5 bits.
            int acc = sum - Integer.rotateRight(sum, state & 0x1f);
            int diff = state - acc;
            // The do-while runs four times, with rounds counting down from 4.
            int rounds = 4;
            // Declared before the loop so the final seedNow is still available to the hash update
            // after it.
            int seedNow;
            do {
                seedNow = seed;
                state ^= ((diff | seedNow) ^ diff & 0x20f) - (acc - state);
                acc = acc + state + (diff ^ state);
            } while (--rounds > 0);
            // mixer is rebuilt from diff, state and the character rather than accumulated.
            mixer = diff + (state - ch);
            hash = acc + (((acc | mixer) ^ acc & 0x2f1) - (seedNow + acc) * 25);
            buf = buf.append(ch);
            // A chunk closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(hash, 4) - mixer ^ state) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        // Converts the chunk list into an array of exactly the chunk count.
        return parts.toArray(new String[parts.size()]);
    }

    // --- rotateAndSort: mix each element, then selection-sort the results ---
    public int[] rotateAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585275196;
        int mixer = reverse ^ 0x22e2973c;
        // A null array gives len 0 and an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The rotation distance comes from mixer, which is replaced each element, so the
            // distance changes per element.
            int rotated = state ^ Integer.rotateLeft(state, mixer & 0x1f);
            // mixer is overwritten rather than updated, so its only history is through state and
            // hash.
            mixer = rotated >>> (hash & 0x1f);
            // The element value enters the mix here.
            int acc = hash - (rotated - hash ^ (value ^ hash));
            Integer.reverseBytes(acc);
            Integer.reverse(seed);
            // hash is rebuilt from acc and the new mixer, not accumulated.
            hash = acc ^ (acc + mixer) * 465;
            state = ((mixer | acc) ^ mixer & 0x2d) + mixer + (Integer.reverse(seed) ^ mixer);
            // All three evolved values feed the output, so equal inputs at different positions
            // usually give different outputs.
            out[idx] = Integer.rotateLeft(hash, 30) ^ state ^ mixer;
        }
        // selection sort, ascending or descending
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int j = start + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // --- gcdMix: gcd of the offset magnitudes, xored with a mixed value ---
    public long gcdMix(int x, int y) {
        // folded - seed is zero exactly when x ^ y is zero, that is when x equals y.
        int folded = x ^ y ^ seed;
        int mixer = Integer.reverse(folded) ^ 0x22e2963a;
        int state = seed;
        int diff = folded - state;
        int acc;
        // diff + mixer == mixer holds only when diff is 0, so the first branch runs only when x
        // equals y.
        if (diff + mixer == mixer) {
            acc = diff - (state ^ mixer);
        } else {
            acc = Integer.rotateRight(mixer, 1);
        }
        // spread depends on mixer, so on x ^ y ^ seed, and feeds the offset added to |y| below.
        int spread = 585274938 - (585274938 + mixer) * 519;
        int mixed = acc - ((Integer.reverseBytes(x) ^ mixer) - (seed + acc) * 659);
        int tail = mixer - ((mixed | x) ^ mixed & 0xc9);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE correct: its magnitude
        // 2147483648 fits in a long. The added offset is 1..256, so first is at least 1.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // Same construction for y, so second is also at least 1 and the loop below starts with two
        // positive numbers.
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm: the pair (prev, first) becomes (first, prev % first) until the
        // remainder is 0, and prev then holds the gcd. Example first 12, second 8: remainders 4
        // then 0, so prev is 4.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // - binds tighter than ^, so the int term is mixed ^ (rotateLeft(spread, 12) -
                // tail); it is sign-extended to long, so a negative term also flips the high 32
                // bits of the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 12) - tail);
            }
            // Both operands are positive here, so the remainder is non-negative and shrinks each
            // pass, and the loop ends.
            second = prev % first;
        }
    }

    // --- accumulateDiffs: running difference of mixed 64-bit values ---
    public long[] accumulateDiffs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585274518;
        int mixer = bitCount ^ 0x22e29496;
        // A null array gives len 0 and an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        long[] out = new long[len];
        // Running total; each out[idx] holds the negated sum of the packed values so far.
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            // A new three-slot array per element, filled from the state before this element's
            // updates.
            int[] terms = new int[3];
            int value = values[idx];
            terms[0] = Integer.lowestOneBit(mixer) ^ mixer;
            // The shift distance comes from state's own low 5 bits.
            terms[1] = state << (state & 0x1f);
            terms[2] = hash - value;
            for (int t = 0; t < 3; t++) {
                // Parses as mixer -= ((mixer + terms[t]) * 545) ^ (state + hash).
                mixer -= (mixer + terms[t]) * 545 ^ state + hash;
            }
            // The element value enters here through mixer | value.
            mixer -= (mixer | value) ^ mixer & 0x296;
            int seedNow = seed;
            int next = state + (hash ^ seedNow) - ((seedNow | mixer) ^ mixer & 0x1b1);
            hash -= (next | mixer) ^ next & 0x1ef;
            state = next + (hash - mixer);
            // Same packing as the other accumulators: high half the mixed int, low half hash as
            // unsigned, then subtracted from the running total.
            acc -= (long) (Integer.rotateLeft(hash, 26) + mixer ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // --- encodeReversed: map the reversed text to printable characters ---
    public String encodeReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585275024;
        int mixer = reverseBytes ^ 0x22e29690;
        // A null text becomes empty and gives an empty string.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Back to front; output position pos comes from input index len - 1 - pos.
            char ch = text.charAt(len - 1 - pos);
            // Four rounds; hash is rebuilt each round from state, mixer and a rotation by the
            // character's low 5 bits.
            for (int round = 0; round < 4; round++) {
                hash = state * mixer + Integer.rotateLeft(mixer, ch & 0x1f);
                mixer = (hash >>> (hash & 0x1f)) - (mixer + hash) * 969;
            }
            int sum = hash + ch;
            int acc;
            // The product can overflow, so this test is not a plain comparison of sum with hash.
            if (sum * 273 > hash) {
                mixer += (state | state) ^ state & 0x391;
                acc = mixer * ch + (state + state) * 783;
            } else {
                acc = hash - state;
            }
            int folded = state ^ acc;
            // shift comes from the low 5 bits of folded and is used in both the state and mixer
            // updates.
            int shift = folded & 0x1f;
            state = folded * hash ^ hash << shift;
            mixer = (mixer + (mixer + folded ^ folded - folded)) * ch + (hash >>> shift) ^ sum * 619;
            // Masking with 0x3f and adding 32 keeps every output char in 32..95.
            buf.append((char) (((Integer.rotateLeft(hash, 5) ^ state ^ mixer) & 0x3f) + 32));
        }
        return buf.toString();
    }

    // --- twistValue: single-int mixer with a rotation test ---
    public int twistValue(int n) {
        // folded is 0 when n equals seed.
        int folded = seed ^ n;
        int reverseBytes = Integer.reverseBytes(folded);
        int hash = 585275070;
        int mixer = reverseBytes ^ 0x22e296be;
        // >> is an arithmetic shift by seed's low 5 bits; lowestOneBit(n) is 0 when n is 0.
        int acc = mixer - ((585275070 >> (seed & 0x1f)) - (Integer.lowestOneBit(n) ^ mixer));
        int shift = n & 0x1f;
        // Any negative rotated value passes this test, as well as non-negative values below 14.
        if (Integer.rotateLeft(acc, shift) < 14) {
            hash = seed + acc;
            folded ^= hash * n + (folded + acc);
        } else {
            // In this branch hash keeps its starting value into the final expression.
            acc += acc >>> shift ^ acc + folded;
        }
        // acc + acc * folded is acc * (folded + 1) in 32-bit arithmetic.
        int product = acc + acc * folded;
        int tail = folded - (n * product - (hash + hash));
        // Parses as (rotateLeft(hash, 5) - product) ^ tail.
        return Integer.rotateLeft(hash, 5) - product ^ tail;
    }

    // --- accumulateShifts: running difference of mixed 64-bit values ---
    public long[] accumulateShifts(int[] values) {
        // hash is the only value carried between elements; mixer is rebuilt from seed and hash on
        // each pass.
        int hash = Integer.reverse(seed) ^ 0x22e29535;
        // A null array gives len 0 and an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // (hash | hash) is hash, so masked is hash with bits 0x42 cleared.
            int masked = (hash | hash) ^ hash & 0x42;
            // masked ^ (masked & 0x26) clears bits 0x26 as well, so low is hash with bits 0x66
            // cleared.
            int low = masked & 0x26 ^ (masked | masked);
            int mixer = (seed | hash) ^ hash & 0x259;
            // lowestOneBit(hash) ^ hash clears the lowest set bit of hash; the low two bits of
            // what remains select the update.
            switch ((Integer.lowestOneBit(hash) ^ hash) & 3) {
                case 0: hash -= (hash + mixer) * 147; break;
                case 1: mixer += low * hash - (seed + hash) * 93; break;
                case 2: hash ^= hash ^ hash; break;
                default: hash -= mixer - seed; break;
            }
            // & binds tighter than ^ and shift tighter than &: the low 32 bits hold mixer as
            // unsigned and the high 32 bits hold the mixed int, and that packed value is
            // subtracted from the running total.
            acc -= mixer & 0xffffffffL ^ (long) (low ^ Integer.rotateLeft(mixer, 27) ^ hash) << 32;
            out[idx] = acc;
        }
        return out;
    }

    // --- tagKeys: copy a map, prefixing keys and suffixing a mixed hex tag ---
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585275249;
        int mixer = reverseBytes ^ 0x22e29771;
        Map<String, String> out = new LinkedHashMap<>();
        // The output map exists before the null check, so a null map returns an empty map.
        if (m == null) { return out; }
        // A null prefix is treated as empty.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int seedNow = seed;
            // hash carries over from the previous entry, so each tag depends on the entries
            // iterated before it.
            int acc = hash ^ (state + hash) * 345 + (hash ^ seedNow);
            Integer.rotateLeft(state, seedNow & 0x1f);
            int current = seed;
            // & binds tighter than ^, so state is (acc | current) ^ (acc & 0x2bc).
            state = (acc | current) ^ acc & 0x2bc;
            if (state + acc != 9) {
                hash = acc + (acc + mixer - (Integer.reverseBytes(current) ^ state));
            } else {
                hash = acc - (Integer.rotateRight(mixer, current & 0x1f) ^ Integer.rotateRight(acc, 0));
            }
            // mixer is assigned only at its declaration, so it is the same for every entry; the
            // full 32-bit value is printed as lowercase hex. Matching new keys overwrite earlier
            // values.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 28) + mixer ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // --- mixArray: per-element mix, in input order ---
    public int[] mixArray(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585274870;
        int mixer = bitCount ^ 0x22e295f6;
        // A null array gives length 0 and an empty array.
        int l = (a == null) ? 0 : Math.min(a.length, MAX_ELEMS);
        int[] out = new int[l];
        for (int idx = 0; idx < l; idx++) {
            int value = a[idx];
            int acc;
            // state - state is 0 even on overflow, so this branch runs for positive values; zero
            // and negatives take the else branch.
            if (state - state < value) {
                mixer ^= Integer.reverse(hash);
                acc = (state + value) * 745 ^ ((hash | value) ^ hash & 0xed);
            } else {
                acc = (Integer.highestOneBit(hash) ^ state) - ((seed | mixer) ^ mixer & 0x346);
            }
            // >>> binds tighter than ^, so hash is shifted logically by seed's low 5 bits before
            // the xors.
            int folded = state ^ acc ^ hash >>> (seed & 0x1f);
            int next = folded ^ (folded ^ value);
            // hash is recomputed from mixer alone, so it carries no direct trace of the previous
            // hash.
            hash = mixer * mixer + (mixer + mixer) * 649;
            state = next + (next + next - hash * hash);
            // Output keeps input order and length; unlike the sort methods, nothing is reordered.
            out[idx] = Integer.rotateLeft(hash, 14) + mixer ^ state;
        }
        return out;
    }

    // --- hashWithKey: keyed string hash over the text in order ---
    public int hashWithKey(String text, int key) {
        // folded carries key and seed through the loop and feeds the final result.
        int folded = key ^ seed;
        int reverseBytes = Integer.reverseBytes(folded);
        int hash = 585275036;
        int mixer = reverseBytes ^ 0x22e2969c;
        // A null text becomes empty; then the loop is skipped and the result comes from the
        // starting values alone.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        for (int pos = 0; pos < len; pos++) {
            // Reads forward, so reversing the text generally changes the hash.
            char ch = text.charAt(pos);
            int acc = mixer - (Integer.rotateRight(mixer, ch & 0x1f) + (mixer + ch));
            hash -= folded ^ acc;
            // (hash ^ 1) > hash is true exactly when hash is even, since flipping bit 0 then adds
            // 1; odd values drop by 1 instead.
            if ((hash ^ 1) > hash) {
                acc += folded;
            } else {
                folded = folded - acc - (folded ^ acc);
            }
            // hash - hash is 0, so this subtracts ch * acc from folded.
            folded -= hash - hash + ch * acc;
            mixer = acc + acc * hash;
            // Three rounds that multiply folded, offset by seed, by 943 and xor it back into
            // itself.
            for (int round = 0; round < 3; round++) {
                folded ^= (seed + folded) * 943;
            }
        }
        // + binds tighter than ^, so this is (rotateLeft(hash, 29) + mixer) ^ folded.
        return Integer.rotateLeft(hash, 29) + mixer ^ folded;
    }

    // --- scaleDoubles: scale each value by a mixed factor between 1 and 128 ---
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        // A null array gives an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        double[] out = new double[len];
        int hash = 585275296;
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern of the value.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            hash -= ((state | hash) ^ state & 0x3a6) + hash * hash;
            for (int round = 0; round < 2; round++) {
                // Two rounds; on the second, round is 1, so state * round adds state to itself.
                if (((hash | state) ^ hash & 0x309) < state) {
                    state += state * round - (hash >> (state & 0x1f));
                }
            }
            // cancelled is product ^ product, which is 0, so the divisor below is 1.0.
            int product = bits * state;
            int cancelled = product ^ product;
            // The multiplier is the mixed value's low 7 bits plus 1.0, so 1 to 128; for example
            // 2.5 with low bits 3 becomes 10.0. NaN stays NaN and infinities stay infinite, with
            // their sign kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(hash, 30) + cancelled ^ state) & 0x7f) + 1.0) / (Math.abs((double) cancelled) + 1.0);
        }
        return out;
    }

    // --- combineInts: fold a and b into a 32-bit value ---
    public int combineInts(int a, int b) {
        // x is 0 when b ^ a equals seed.
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int hash = 585274735;
        // Starts mixer from a scaled form of the reversed bytes of x.
        int mixer = (Integer.lowestOneBit(585274735) ^ 0x22e2956f) + ((reverseBytes ^ 0x22e2956f) + 585274735) * 737;
        // A single pass: mixer is rebuilt from a rotation of itself by x's low 5 bits.
        for (int round = 0; round < 1; round++) {
            int rotated = Integer.rotateLeft(mixer, x & 0x1f) - (x >> (mixer & 0x1f));
            mixer = (0x22e2956f ^ rotated) + rotated;
        }
        // Each pass computes hash + hash - mixer + mixer + x, which is 2 * hash + x; after three
        // passes hash is 8 * h0 + 7 * x modulo 2^32, so mixer has no effect here.
        for (int round = 0; round < 3; round++) {
            hash += hash - mixer + (mixer + x);
        }
        int acc = hash + (mixer * mixer ^ (Integer.highestOneBit(mixer) ^ x));
        // a enters a second time here, so swapping a and b can change the result.
        int mixed = x - ((a | x) ^ x & 0x1a7 ^ x * x);
        int scaled = (seed + mixed) * 395;
        // Parses as mixed ^ (rotateLeft(acc, 4) - ((scaled ^ (((mixed | acc) ^ (mixed & 0x3b2)) -
        // (scaled - scaled))))).
        return mixed ^ Integer.rotateLeft(acc, 4) - (scaled ^ ((mixed | acc) ^ mixed & 0x3b2) - (scaled - scaled));
    }

    // --- locateMixedIndex: last index whose mixed state equals the target, or -1 ---
    public int locateMixedIndex(int[] values, int target) {
        int folded = seed ^ target;
        int reverse = Integer.reverse(folded);
        int hash = 585275146;
        int mixer = reverse ^ 0x22e2970a;
        // A null array gives len 0, so -1 is returned.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        // The last matching index wins; -1 when nothing matches.
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Three rounds; each adds hash to itself together with mixer and a scaled folded term.
            for (int round = 0; round < 3; round++) {
                hash += hash + mixer + (folded + mixer) * 207;
            }
            // folded is replaced each element, so the branch can differ per element: 0, 1 and 2 or
            // 3 each act differently.
            int branch = Integer.rotateRight(folded, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.lowestOneBit(seed);
                } else {
                    mixer ^= Integer.rotateRight(mixer, hash & 0x1f);
                }
            } else {
                hash = folded >>> (hash & 0x1f) ^ (hash + mixer) * 341 ^ hash;
            }
            // shift is taken from hash after the branch and used for both acc and folded.
            int shift = hash & 0x1f;
            int acc = (hash | mixer) ^ hash & 0x31a ^ mixer >>> shift;
            folded = acc ^ acc >>> shift;
            mixer += mixer >> (mixer & 0x1f);
            // The test compares the mixed value over all 32 bits with target, which also seeded
            // folded.
            if ((Integer.rotateLeft(hash, 8) - mixer ^ folded) == target) {
                found = idx;
            }
        }
        return found;
    }

    // --- bucketCounts: weighted counts of the reversed text over 11 buckets ---
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585275061;
        int mixer = reverse ^ 0x22e296b5;
        // A null text becomes empty, leaving all 11 counts at zero.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        // Counters start at zero.
        int[] counts = new int[BUCKETS];
        for (int pos = 0; pos < len; pos++) {
            // Back to front, from index len - 1 down to 0.
            char ch = text.charAt(len - 1 - pos);
            int acc = hash - (hash >> (state & 0x1f));
            if (((mixer ^ Integer.lowestOneBit(seed)) & 3) == 1) {
                Integer.reverseBytes(seed);
            }
            // Shifting state by the character's low 5 bits lets each character steer mixer.
            mixer = state >>> (ch & 0x1f) ^ (seed + acc) * 691;
            hash = acc - (state + acc) * 45;
            // Clearing the sign bit before % 11 keeps the index in 0..10; a mixed value of 25
            // lands in bucket 3. Each character adds a weight of 1 to 4 from mixer's low two bits,
            // so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(hash, 20) ^ state ^ mixer) & 0x7fffffff) % BUCKETS] += (mixer & 3) + 1;
        }
        return counts;
    }

    // --- mixLetter: map the text to printable characters ---
    public String mixLetter(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        // A null text becomes empty and gives an empty string.
        if (text == null) { text = ""; }
        int min = Math.min(text.length(), MAX_CHARS);
        StringBuilder buf = new StringBuilder();
        int hash = 585274781;
        for (int n = 0; n < min; n++) {
            char ch = text.charAt(n);
            // state starts as seed, so the first character's acc is seed * ch.
            int acc = state * ch;
            // Three rounds folding hash, state, seed and the round number into acc.
            for (int round = 0; round < 3; round++) {
                acc = acc ^ (hash ^ hash) + (hash + state) * 829 ^ (hash - seed ^ (hash + round) * 249);
            }
            int next = hash * ch - (Integer.lowestOneBit(state) ^ state);
            state -= (state + state) * 221 + Integer.rotateRight(next, next & 0x1f);
            hash = next + ((seed ^ state) + (acc + next));
            // Masking with 0x3f and adding 32 keeps every output char in 32..95; output length
            // equals the capped input length.
            buf.append((char) (((Integer.rotateLeft(hash, 4) ^ state ^ acc) & 0x3f) + 32));
        }
        return buf.toString();
    }

    // --- foldGrid: fold a grid (rows read back to front) into a 64-bit value ---
    public long foldGrid(int[][] grid) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x22e296fc;
        // At most 16 rows; a null grid gives zero rows and the result then comes from the starting
        // values alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing any state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read back to front over its first 16 cells; for a row of length
                    // 20 this reads indices 15 down to 0.
                    int cell = grid[r][cols - 1 - c];
                    // Multiplying hash by a fixed value and xoring into state couples each cell to
                    // the previous one.
                    state ^= 585275132 * hash;
                    int shift = state & 0x1f;
                    int acc = hash + ((hash >>> shift) - Integer.rotateLeft(state, shift))
                            ^ (Integer.rotateLeft(state, cell & 0x1f) ^ state - 585275132);
                    // Runs once per cell, rebuilding state from its own shifted bits, seed and a
                    // rotation of acc.
                    for (int round = 0; round < 1; round++) {
                        int rotated = Integer.rotateRight(acc, acc & 0x1f);
                        state = state - ((state << 28) + ((state | state) ^ state & 0x261)) ^ Integer.highestOneBit(seed) ^ rotated;
                    }
                    hash = acc + ((acc | acc) ^ acc & 0x7c);
                }
            }
        }
        // The low 32 bits come from a fixed value masked to unsigned, so only the high 32 bits
        // depend on the grid and seed.
        return (long) (Integer.rotateLeft(585275132, 29) + hash ^ state) << 32 ^ 585275132 & 0xffffffffL;
    }

    // --- shuffleBytes: keyed byte mixer ---
    public byte[] shuffleBytes(byte[] data, int key) {
        int folded = key ^ seed;
        int bitCount = Integer.bitCount(folded);
        int hash = 585275201;
        int mixer = bitCount ^ 0x22e29741;
        // Output length equals input length capped at 32; a null array gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, MAX_ELEMS);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // & binds tighter than ^, so acc is mixer + ((hash | folded) ^ (hash & 0xf9)).
            int acc = mixer + ((hash | folded) ^ hash & 0xf9);
            for (int round = 0; round < 4; round++) {
                // highestOneBit(round) is 0, 1, 2, 2 for rounds 0 to 3.
                if ((Integer.highestOneBit(round) ^ hash) <= acc) {
                    acc ^= (seed | folded) ^ folded & 0xc4 ^ (hash + folded) * 143;
                } else {
                    folded += (seed + hash) * 955;
                }
            }
            int merged = hash | acc;
            // The low two bits of (hash & 0xae) ^ merged choose one of three updates of folded or
            // acc.
            int branch = (hash & 0xae ^ merged) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded = (seed | hash) ^ hash & 0x2cb ^ (merged ^ acc & 0x299);
                } else {
                    folded += folded ^ hash ^ (seed ^ acc);
                }
            } else {
                acc -= folded + hash ^ (acc ^ acc);
            }
            int cancelled = folded ^ folded;
            hash = hash - hash + cancelled;
            // sum combines acc, a scaled folded and a masked hash term to rebuild mixer.
            int sum = acc + ((folded + folded) * 695 + ((hash | folded) ^ hash & 0x3be));
            mixer = sum - (cancelled ^ sum - folded);
            // The sign-extended byte enters here, multiplied by folded.
            folded -= (hash >> (mixer & 0x1f)) + b * folded;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 8) - mixer ^ folded);
        }
        return out;
    }

    // --- blendInts: fold two ints into a 32-bit value ---
    public int blendInts(int x, int y) {
        // x and y meet only through this xor, so swapping them gives the same result.
        int folded = x ^ y ^ seed;
        Integer.reverse(folded);
        Integer.reverseBytes(seed);
        int hash = 585274789;
        // product depends on folded alone.
        int product = 585274789 * folded;
        int acc = product ^ (0x22e294a0 ^ product + folded);
        // The low two bits of the scaled sum choose whether acc, hash, or hash from seed is
        // updated.
        int branch = (585274789 + acc) * 261 & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= (folded + acc) * 53;
            } else {
                hash = 585274789 - 585274789 * acc;
            }
        } else {
            hash = (seed + 585274789) * 799 - ((0x22e295a5 | acc) ^ 0xa4);
        }
        // - binds tighter than ^, so this is folded ^ (rotateLeft(hash, 24) - acc).
        return folded ^ Integer.rotateLeft(hash, 24) - acc;
    }

    // --- twistBytes: keyed byte mixer ---
    public byte[] twistBytes(byte[] data, int key) {
        int folded = key ^ seed;
        int reverse = Integer.reverse(folded);
        int hash = 585274745;
        int mixer = reverse ^ 0x22e29579;
        // Output length equals input length capped at 32; a null array gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, MAX_ELEMS);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // state is reset to seed for each byte.
            int state = seed;
            int diff = mixer - (hash + mixer + (mixer - state));
            int acc = hash + (hash - diff);
            int next = diff + (state + diff - Integer.rotateRight(diff, acc & 0x1f));
            // Four rounds: acc absorbs next and folded, while folded drops by a rotation of next
            // by seed's low 5 bits.
            for (int round = 0; round < 4; round++) {
                acc += (next | acc) ^ next & 0x1b2 ^ folded + next;
                folded -= Integer.rotateLeft(next, seed & 0x1f);
            }
            // The byte enters here through b | folded.
            hash = acc - ((b | folded) ^ folded & 0x6e);
            // Integer.highestOneBit(0) is 0, so mixer becomes next - hash.
            mixer = next - (Integer.highestOneBit(0) ^ hash);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 19) - mixer ^ folded);
        }
        return out;
    }

    // --- groupByBucket: group mixed values into 16 sorted buckets ---
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x22e29577;
        // A null array gives len 0 and an empty map.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        // TreeMap iterates bucket keys in ascending order; only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int base = 585274743 * state + (hash + 585274743) * 777;
            int acc = Integer.lowestOneBit(seed) ^ 0x22e29577 ^ (base & 0x2c8 ^ (base | value));
            // The subtraction can overflow, so acc - 1 > state is not the same test as acc > state
            // + 1.
            if (acc - 1 > state) {
                acc -= (Integer.lowestOneBit(seed) ^ 0x22e29577) + (state - 585274743);
            } else {
                state += 0x22e29577 ^ acc;
            }
            int shift = acc & 0x1f;
            hash = acc - (acc << shift ^ Integer.rotateRight(acc, shift));
            state -= hash * 585274743 ^ (Integer.lowestOneBit(state) ^ 0x22e29577);
            // Clearing the sign bit before % 16 gives a bucket in 0..15.
            int bucket = ((Integer.rotateLeft(585274743, 15) + hash ^ state) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created on its first use.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is value ^ hash rather than the raw input, and each list keeps
            // input order, not sorted order.
            list.add(Integer.valueOf(value ^ hash));
        }
        return groups;
    }

    // --- accumulateRotations: running difference of mixed 64-bit values ---
    public long[] accumulateRotations(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585275163;
        int mixer = reverse ^ 0x22e2971b;
        // A null array gives len 0 and an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // & binds tighter than ^, so the inner term is (mixer | hash) ^ (mixer & 0xee).
            int next = hash - ((mixer | hash) ^ mixer & 0xee) ^ (Integer.lowestOneBit(state) ^ mixer);
            // A single pass: the branch either updates next or rebuilds mixer.
            for (int round = 0; round < 1; round++) {
                int sum = next + mixer;
                // The sum can overflow, so this branch is not a plain size test on next and mixer.
                if (sum > 11) {
                    next = next + state ^ Integer.rotateLeft(mixer, seed & 0x1f);
                } else {
                    mixer += next - mixer + sum * 31;
                }
            }
            hash = next - ((Integer.bitCount(next) ^ next) - ((state | next) ^ state & 0x32f));
            // The element value enters here, after hash is already fixed for this step.
            mixer ^= (value ^ mixer) + (seed ^ mixer);
            // Same packing as the other accumulators: high half the mixed int, low half hash as
            // unsigned, subtracted from the running total.
            acc -= (long) (Integer.rotateLeft(hash, 12) + mixer ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // --- mixCount: single-int mixer with four multiply rounds ---
    public int mixCount(int n) {
        int m = seed ^ n;
        int bitCount = Integer.bitCount(m);
        int hash = 585275051;
        int mixer = bitCount ^ 0x22e296ab;
        int a = mixer ^ (m << 11 ^ (Integer.reverse(m) ^ mixer));
        // The branch depends only on n's low 5 bits, shifting a fixed value and keeping its low
        // two bits.
        int branch = 585275051 >>> (n & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                m = m ^ 0x22e296ab ^ seed + a;
            } else {
                m -= (a >>> (a & 0x1f)) - (m - seed);
            }
        } else {
            hash = 585275051 + (a * 585275051 ^ (m ^ 0x22e296ab));
        }
        // & binds tighter than ^, so the last term is (a | n) ^ (a & 0xdb).
        int sum = hash + ((seed + a) * 759 + ((a | n) ^ a & 0xdb));
        int product = sum + ((a + sum) * 757 ^ (sum ^ sum));
        int x = 4;
        // Four passes: product is multiplied by seed each time, and a has a logical shift of
        // itself subtracted.
        do {
            product *= seed;
            a -= a >>> (a & 0x1f);
        } while (--x > 0);
        // Parses as (rotateLeft(product, 17) + a) ^ ((m + n) * 49).
        return Integer.rotateLeft(product, 17) + a ^ (m + n) * 49;
    }

    // --- generateLongs: up to 64 mixed 64-bit values derived from the count ---
    public List<Long> generateLongs(int count) {
        int folded = seed ^ count;
        int bitCount = Integer.bitCount(folded);
        int hash = 585274793;
        int mixer = bitCount ^ 0x22e295a9;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative count gives an empty list, count 5 gives 5
        // values and count 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            int[] terms = new int[4];
            // back runs from limit - 1 down to 0 and feeds both a rotation and a product.
            int back = limit - 1 - step;
            mixer = folded * hash ^ ((mixer | hash) ^ mixer & 0x232) - (hash - mixer);
            int acc = mixer - hash;
            terms[0] = Integer.rotateRight(acc, back & 0x1f);
            terms[1] = folded + folded;
            terms[2] = folded + acc;
            terms[3] = (seed | folded) ^ folded & 0xe8;
            // Each term's bytes are reversed and xored into acc.
            for (int t = 0; t < 4; t++) {
                acc ^= Integer.reverseBytes(terms[t]);
            }
            hash = acc ^ (back * acc ^ acc - folded);
            for (int round = 0; round < 4; round++) {
                // Four rounds; each either leaves folded unchanged or xors a mix of mixer, folded
                // and seed into hash.
                if ((Integer.reverseBytes(round) ^ folded) > hash) {
                    folded -= hash - hash;
                } else {
                    hash ^= (mixer + folded) * 95 ^ (seed ^ mixer);
                }
            }
            // Packs the mixed int into the high 32 bits and hash as unsigned into the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 22) + mixer ^ folded) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    // --- digestGrid: fold a grid into a 64-bit value ---
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585274536;
        int mixer = reverseBytes ^ 0x22e294a8;
        // At most 16 rows; a null grid gives zero rows and the result comes from the starting
        // values alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row front to back over its first 16 cells.
                    int cell = grid[r][c];
                    // Three rounds subtracting a seed-and-mixer term and a logical shift of hash.
                    for (int round = 0; round < 3; round++) {
                        hash -= (seed + mixer) * 131 + (hash >>> (mixer & 0x1f));
                    }
                    mixer = Integer.rotateLeft(hash, seed & 0x1f) ^ mixer - cell - (mixer >>> (state & 0x1f));
                    // The xor is compared with 18 over all 32 bits.
                    if ((Integer.highestOneBit(cell) ^ hash) == 18) {
                        int seedNow = seed;
                        int sum = hash + seedNow + (state - seedNow);
                        mixer = sum - ((sum | sum) ^ sum & 0x33);
                    } else {
                        hash ^= mixer + hash;
                    }
                    int current = seed;
                    // + and - bind tighter than >>>, and state - (state - current) is current, so
                    // this adds seed >>> (seed & 0x1f) to hash, the same amount for every cell.
                    hash += state - (state - current) >>> (current & 0x1f);
                    // state is replaced by hash xored with the cell's lowest set bit (0 for a zero
                    // cell).
                    state = Integer.lowestOneBit(cell) ^ hash;
                }
            }
        }
        // Packs the mixed int into the high half and hash as unsigned into the low half.
        return (long) (Integer.rotateLeft(hash, 11) + mixer ^ state) << 32 ^ hash & 0xffffffffL;
    }

    // --- accumulateXor: running xor of mixed 64-bit values ---
    public long[] accumulateXor(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585274756;
        int mixer = reverse ^ 0x22e29584;
        // A null array gives len 0 and an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        long[] out = new long[len];
        // Running xor: out[i] ^ out[i - 1] gives back the i-th packed value, and out[0] is the
        // first packed value itself.
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // base mixes hash, mixer and state and is reused in the state and next updates.
            int base = (hash ^ mixer) + mixer * state;
            state = state + ((seed | base) ^ base & 0x2de) - (hash ^ value);
            for (int round = 0; round < 2; round++) {
                state += hash * hash + (base ^ base);
            }
            int seedNow = seed;
            int next = base - ((base ^ seedNow) + ((state | base) ^ state & 0x48));
            // The product can overflow, so this branch is not a plain comparison of hash with
            // value.
            if ((hash + seedNow) * 531 < value) {
                mixer = next - ((next + hash) * 947 ^ (hash + state) * 87);
                hash += (seedNow ^ hash) - Integer.rotateRight(hash, value & 0x1f);
            } else {
                // In this branch mixer is rebuilt from hash alone, rotated by its own low 5 bits.
                mixer = Integer.rotateRight(hash, hash & 0x1f);
            }
            // Packs the mixed int into the high half and hash as unsigned into the low half, then
            // xors that into the running value.
            acc ^= (long) (Integer.rotateLeft(hash, 23) + mixer ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // --- scrambleText: printable output that depends only on the text length ---
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585274395;
        int mixer = reverseBytes ^ 0x22e2941b;
        // A null text becomes empty and gives an empty string.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            int probe = hash ^ state;
            // probe <= hash picks which of mixer or hash absorbs the change for this position.
            if (probe <= hash) {
                mixer -= (mixer + hash) * 511 ^ Integer.rotateRight(state, state & 0x1f);
            } else {
                hash += probe;
            }
            mixer += (state >>> (state & 0x1f)) + (state >> (seed & 0x1f));
            // Three rounds with left from 2 down to 0; each rebuilds state from acc, mixer and
            // left.
            for (int left = 2; left >= 0; left--) {
                int acc = state ^ hash + mixer + Integer.rotateLeft(hash, mixer & 0x1f);
                state = acc ^ (mixer ^ left) - (seed + acc) * 35;
            }
            hash ^= hash * hash;
            state = Integer.reverse(state) ^ hash;
            // Masking with 0x3f and adding 32 keeps every output char in 32..95.
            buf.append((char) (((Integer.rotateLeft(hash, 25) - mixer ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    // --- foldAndSort: mix each element, then selection-sort the results ---
    public int[] foldAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585274653;
        int mixer = reverse ^ 0x22e2951d;
        // A null array gives len 0 and an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, MAX_ELEMS);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The four terms are captured before the loop, so updating hash inside it does not
            // change them.
            int[] terms = {hash * mixer, Integer.reverse(hash) ^ mixer, state >> (seed & 0x1f), hash >> (mixer & 0x1f)};
            for (int t = 0; t < 4; t++) {
                int term = terms[t];
                hash += (hash ^ term) + (term + mixer);
            }
            // The element value enters here together with the byte-reversed hash.
            hash = (mixer ^ value) + (Integer.reverseBytes(hash) ^ state) ^ hash;
            int scaled = (hash + state) * 527;
            // & binds tighter than ^, so the test is ((seed | state) ^ (state & 0x163)) <= value.
            if (((seed | state) ^ state & 0x163) <= value) {
                hash ^= (hash ^ value) - Integer.rotateLeft(state, scaled & 0x1f);
                state -= seed + hash;
            } else {
                scaled -= state * scaled;
            }
            mixer = scaled ^ (value ^ hash ^ ((scaled | scaled) ^ scaled & 0x22e));
            // Parses as (rotateLeft(hash, 11) - mixer) ^ state.
            out[idx] = Integer.rotateLeft(hash, 11) - mixer ^ state;
        }
        // selection sort, ascending or descending
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int j = start + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // --- foldBytes: keyed byte mixer ---
    public byte[] foldBytes(byte[] data, int key) {
        int folded = key ^ seed;
        int bitCount = Integer.bitCount(folded);
        int hash = 585275149;
        int mixer = bitCount ^ 0x22e2970d;
        // Output length equals input length capped at 32; a null array gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, MAX_ELEMS);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // state is reset to seed for each byte.
            int state = seed;
            int shifted = mixer - (folded >>> (state & 0x1f));
            mixer = shifted ^ ((shifted | shifted) ^ shifted & 0x28 ^ folded + state);
            // The low two bits of hash * hash choose the update; in branch 1 the byte enters hash.
            int branch = hash * hash & 3;
            if (branch != 0) {
                if (branch == 1) {
                    hash = hash ^ b ^ Integer.rotateRight(mixer, state & 0x1f);
                } else {
                    folded ^= Integer.rotateRight(mixer, state & 0x1f);
                }
            } else {
                folded ^= Integer.reverseBytes(mixer) ^ mixer;
            }
            // folded takes in the bit-reversed mixer and hash for every byte, whichever branch
            // ran.
            folded -= Integer.reverse(mixer) ^ hash;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 8) - mixer ^ folded);
        }
        return out;
    }

    // --- gcdBlend: gcd of the offset magnitudes, xored with a mixed value ---
    public long gcdBlend(int x, int y) {
        int folded = x ^ y ^ seed;
        int bitCount = Integer.bitCount(folded);
        int hash = 585275213;
        int mixer = bitCount ^ 0x22e2974d;
        // diff is 2 * folded minus a fixed value, modulo 2^32.
        int diff = folded - (585275213 - folded);
        // lowestOneBit(diff) ^ diff clears diff's lowest set bit before the comparison with mixer.
        if ((Integer.lowestOneBit(diff) ^ diff) != mixer) {
            mixer ^= Integer.highestOneBit(585275213) ^ mixer;
            hash = Integer.rotateLeft(mixer, seed & 0x1f);
        } else {
            diff += Integer.reverse(diff) ^ mixer;
        }
        int acc = hash ^ hash << (diff & 0x1f) ^ diff - mixer;
        // Four rounds: acc drops by mixer squared when the square is no larger, otherwise mixer is
        // doubled less the round number.
        for (int round = 0; round < 4; round++) {
            int square = mixer * mixer;
            if (square <= acc) {
                acc -= square;
            } else {
                mixer += mixer - round;
            }
        }
        int sum = acc + (acc + diff) * 381;
        // - binds tighter than ^, so this is sum ^ ((mixer + diff) * 755 - (sum << (x & 0x1f))).
        int mixed = sum ^ (mixer + diff) * 755 - (sum << (x & 0x1f));
        // Widening before Math.abs keeps Integer.MIN_VALUE correct; the offset is 1..256, so both
        // operands start positive.
        long first = Math.abs((long) x) + (diff & 0xff) + 1L;
        long second = Math.abs((long) y) + (mixed & 0xff) + 1L;
        // Euclid's algorithm as in gcdMix: remainders shrink until 0, leaving the gcd in prev.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term also
                // flips the high 32 bits of the gcd.
                return prev ^ (diff ^ Integer.rotateLeft(mixed, 22) ^ mixer);
            }
            second = prev % first;
        }
    }

    // --- digestText: keyed string hash over the reversed text ---
    public int digestText(String text, int key) {
        // m mixes key and seed and is the only one of i, s, m that can stay fixed through the
        // loop.
        int m = key ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int i = 585274781;
        int s = reverseBytes ^ 0x22e2959d;
        // A null text is treated as empty; then the result comes from the starting values alone.
        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), MAX_CHARS);
        for (int c = 0; c < n; c++) {
            // Back to front, from index n - 1 down to 0.
            char ch = str.charAt((n - 1 - c));
            int state = seed;
            // The selector uses only m and seed; values 2 and 3 both take the default branch.
            switch ((m * state) & 3) {
                case 0: { i ^= (state + m) * 949 + Integer.rotateLeft(s, i & 0x1f); break; }
                case 1: { s -= m * ch - ((ch | i) ^ i & 0x360); break; }
                default: { s ^= i; break; }
            }
            // s is rotated by its own low 5 bits before being added to i.
            i += Integer.rotateLeft(s, s & 0x1f);
            // Two rounds; m changes only when s ^ m equals 1.
            for (int k = 0; k < 2; k++) {
                if ((s ^ m) != 1) { int seedNow = seed; i ^= (m + seedNow) * 359 - (s << (seedNow & 0x1f)); }
                else { m ^= (m | i) ^ m & 0x28a ^ Integer.rotateLeft(i, seed & 0x1f); }
            }
            // s takes in seed, i and m, so the next character starts from all three.
            s = s - (seed ^ i) + (m - i);
        }
        // Parses as (rotateLeft(i, 7) + s) ^ m.
        return Integer.rotateLeft(i, 7) + s ^ m;
    }

    // --- spreadValue: single-int mixer ---
    public int spreadValue(int n) {
        int[] terms = new int[4];
        terms[0] = -1440213223;
        int folded = seed ^ n;
        int mixer = Integer.bitCount(folded) ^ 0x22e29585;
        // * binds tighter than ^, so acc is folded ^ ((585274757 + n) * 709).
        int acc = folded ^ (585274757 + n) * 709;
        terms[1] = Integer.rotateRight(585274757, 5);
        // highestOneBit(seed) keeps only seed's top set bit, or 0 when seed is 0.
        terms[2] = Integer.highestOneBit(seed) ^ acc;
        terms[3] = acc ^ n;
        for (int t = 0; t < 4; t++) {
            mixer = Integer.rotateLeft(585274757, terms[t] & 0x1f);
        }
        int state = seed;
        int hash = 585274757 + (acc * state ^ ((acc | 0x22e29585) ^ acc & 0x214));
        int diff = acc - (hash >>> (hash & 0x1f));
        // & binds tighter than ^, so the selector is (((hash | diff) ^ (hash & 0x1fe)) & 3).
        int branch = ((hash | diff) ^ hash & 0x1fe) & 3;
        if (branch != 0) {
            if (branch != 1) {
                diff += diff ^ hash;
            } else {
                mixer = mixer * diff ^ (hash + hash) * 955;
            }
        } else {
            hash = (hash + n) * 345 + ((diff | diff) ^ diff & 0x270);
        }
        int sum = mixer + ((state + diff) * 301 + (mixer - mixer));
        // Parses as sum ^ (sum & 0x294) ^ (diff * diff) ^ (rotateLeft(hash, 14) + sum), since (sum
        // | sum) is sum.
        return (sum | sum) ^ sum & 0x294 ^ diff * diff ^ Integer.rotateLeft(hash, 14) + sum;
    }

    // --- splitReversed: split the reversed text into chunks at mixed boundaries ---
    public List<String> splitReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585275099;
        int mixer = bitCount ^ 0x22e296db;
        // A null text becomes empty and gives an empty list.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Back to front; chunks hold reversed text.
            char ch = text.charAt(len - 1 - pos);
            // The shift distance comes from hash - (mixer + ch) * 273, masked to 0..31.
            int acc = state ^ (mixer + mixer) * 847 - (state >> (hash - (mixer + ch) * 273 & 0x1f));
            hash = seed ^ acc;
            // Four rounds feeding acc into hash and hash back into acc.
            for (int round = 0; round < 4; round++) {
                int seedNow = seed;
                hash += (hash ^ acc) - (mixer << (seedNow & 0x1f));
                acc += hash - seedNow - (Integer.lowestOneBit(hash) ^ hash);
            }
            int current = seed;
            // >>> binds tighter than &, so the selector is (hash >>> (seed & 0x1f)) & 3.
            switch (hash >>> (current & 0x1f) & 3) {
                case 0: hash = mixer * mixer - (hash & 0x1bf ^ (current | hash)); break;
                case 1: mixer = Integer.rotateLeft(mixer, mixer & 0x1f); break;
                case 2: mixer *= acc; break;
                default: hash -= (hash + ch) * 459; break;
            }
            // state is replaced by a rotation of acc.
            state = Integer.rotateRight(acc, mixer & 0x1f);
            mixer += hash ^ hash;
            // The character is appended before the boundary test, so no chunk is empty.
            buf = buf.append(ch);
            // A chunk closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(hash, 13) - mixer ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so every character is kept.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    // --- charBuckets: weighted counts of the reversed text over 8 buckets ---
    public int[] charBuckets(String text) {
        int state = seed;
        Integer.bitCount(state);
        // A null text becomes empty, leaving all eight counts at zero.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        // Eight counters starting at zero.
        int[] counts = new int[8];
        int hash = 585275262;
        for (int pos = 0; pos < len; pos++) {
            // Back to front, from index len - 1 down to 0.
            char ch = text.charAt(len - 1 - pos);
            int mixed = state ^ ch;
            // >>> binds tighter than ^=, so hash absorbs mixed shifted logically by state's low 5
            // bits.
            hash ^= mixed >>> (state & 0x1f);
            int seedNow = seed;
            // Rebuilds state from a rotation of mixed and a scaled term built from state, mixed,
            // seed and hash.
            state = Integer.rotateRight(mixed, seedNow & 0x1f) - (state - (mixed * seedNow - (mixed >> (mixed & 0x1f))) + hash) * 407;
            int current = seed;
            // & binds tighter than ^, so the selector is ((hash | seed) ^ (hash & 0x12d)) & 3.
            int branch = ((hash | current) ^ hash & 0x12d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = mixed - current ^ state;
                } else {
                    hash += Integer.rotateRight(state, current & 0x1f) ^ (ch ^ state);
                }
            } else {
                state += (current + hash) * 943 - Integer.rotateRight(state, hash & 0x1f);
            }
            // Clearing the sign bit before % 8 keeps the index in 0..7; the weight is 1 to 4 from
            // the low two bits of state ^ ch, so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(hash, 10) + mixed ^ state) & 0x7fffffff) % 8] += (mixed & 3) + 1;
        }
        return counts;
    }

    // --- splitForward: split the text into chunks at mixed boundaries ---
    public List<String> splitForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585274414;
        int mixer = reverse ^ 0x22e2942e;
        // A null text becomes empty and gives an empty list.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads forward, so chunks keep the original character order.
            char ch = text.charAt(pos);
            int shift = ch & 0x1f;
            // acc mixes mixer, state and a rotation of state by the character's low 5 bits.
            int acc = mixer + (mixer * state + Integer.rotateRight(state, shift));
            // (state ^ ch) < state tests whether xoring in the character lowers state.
            if ((state ^ ch) < state) {
                state = hash + state - (state ^ hash);
                hash -= (hash ^ ch) - (seed + hash);
            } else {
                state += acc - hash ^ Integer.rotateRight(state, shift);
            }
            mixer = acc ^ ((hash | acc) ^ hash & 0x3e1);
            hash ^= hash - ch + (state >>> (mixer & 0x1f));
            // The character is appended before the boundary test, so no chunk is empty.
            buf = buf.append(ch);
            // A chunk closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(hash, 23) + mixer ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so joined chunks equal the capped text.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    // --- tallyTaggedStrings: count trimmed strings tagged with a mixed hex digit ---
    public Map<String, Integer> tallyTaggedStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585274351;
        int mixer = reverse ^ 0x22e293ef;
        // A null array gives len 0 and an empty map.
        int len = (items == null) ? 0 : Math.min(items.length, MAX_ELEMS);
        // LinkedHashMap keeps tags in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            // A null item mixes as hash code 0 and is tagged as an empty string plus the suffix.
            int code = (item == null) ? 0 : item.hashCode();
            mixer -= Integer.highestOneBit(mixer) ^ state;
            // & binds tighter than ^, so base is state - ((state | mixer) ^ (state & 0x171)).
            int base = state - ((state | mixer) ^ state & 0x171);
            Integer.rotateLeft(hash, code & 0x1f);
            Integer.reverse(seed);
            // Four rounds xoring hash with (seed ^ hash) - 2 * base.
            for (int round = 0; round < 4; round++) {
                hash ^= (seed ^ hash) - (base + base);
            }
            hash += mixer - code;
            // Compares a rotation of hash by base's low 5 bits with hash itself to choose how
            // state is rebuilt.
            if (Integer.rotateRight(hash, base & 0x1f) > hash) {
                hash += (mixer + hash) * 409 - (seed ^ hash);
                state = base + (hash + base + (base - code));
            } else {
                state = base ^ (seed + mixer) * 787;
            }
            String raw = items[idx];
            // The suffix is a 5-bit value printed as lowercase hex, one or two digits from 0 to
            // 1f, appended to the trimmed item; coinciding tags merge their counts.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 7) - mixer ^ state) & 0x1f);
            // A new tag starts at 1 and a repeated tag gets its stored count plus one.
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }
}
