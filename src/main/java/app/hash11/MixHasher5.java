/*
 * Provides a family of deterministic integer mixing routines, all keyed by the public seed field.
 * They cover scalar mixers over one or two ints, mixers that combine a string with an int, chunk
 * splitters, map copies that add a suffix to each key, token tallies, character histograms,
 * sorters, running long accumulators and match finders. Every method reads seed, and none writes
 * any field, so a result depends only on the arguments and the seed at call time. Array, string
 * and count inputs are capped at 16, 32 or 64 elements and a null is read as empty, while map
 * inputs are read in full. Only scrambleWithHelper calls outside the class, through HashMixer8.
 */
package app.hash11;

import app.hash66.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of seeded hashing transforms over ints, strings, arrays and maps.
 */
public final class MixHasher5 {
    /**
     * Every method reads this and none writes it; because it is public and mutable, changing it
     * between calls can change any result, so outputs are reproducible only while the seed stays
     * fixed.
     */
    public int seed = 911901;
    public final long salt = 2640157L;

    /**
     * Find the index of the last value whose scrambled hash equals the target.
     *
     * @return index of match or -1 if none match
     */
    public int findMatchIndex(int[] values, int scrambledTarget) {
        // The target enters the starting mix through the popcount of seed ^ target, so the
        // per-element chain itself depends on the target, not only the final comparison.
        int bitCount = Integer.bitCount(seed ^ scrambledTarget);
        int acc = 2640854;
        int mix = bitCount ^ 0x284bd6;
        // Only the first 32 values are examined; a null or empty array skips the loop and the
        // method returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int idx = 0; idx < count; idx++) {
            // acc and mix carry over from element to element, so whether index idx matches depends
            // on every earlier value as well as values[idx].
            acc -= Integer.reverseBytes(values[idx]) ^ acc ^ (mix + mix) * 471;
            mix -= acc - seed;
            Integer.reverseBytes(mix);
            Integer.reverse(seed);
            // Two fixed rounds feed mix back into itself; acc & 0x1f keeps the arithmetic shift
            // amount within 0..31.
            for (int round = 0; round < 2; round++) {
                mix -= (acc + acc) * 13 - (mix >> (acc & 0x1f));
            }
            int product = acc * mix;
            int observed = product;
            // depth takes 3, 2, 1, 0 inside the body; the else branch overwrites observed
            // outright, while the if branch folds into its current value, so the order of branch
            // outcomes decides the final observed.
            for (int depth = 4; depth-- > 0;) {
                if (seed + acc <= depth) {
                    observed ^= (Integer.lowestOneBit(observed) ^ mix) - product;
                } else {
                    observed = acc ^ Integer.bitCount(mix);
                }
            }
            // There is no early exit, and each later match overwrites match, which is how the last
            // matching index is returned rather than the first.
            if ((Integer.rotateLeft(acc, 1) + mix ^ observed) == scrambledTarget) {
                match = idx;
            }
        }
        return match;
    }

    /**
     * Splits the reversed input (at most 64 characters) into chunks at hash-selected positions.
     */
    public List<String> splitChunks(String input) {
        // state is the running hash for the whole string; it changes on every character and also
        // decides where chunks end.
        int state = seed;
        Integer.reverseBytes(state);
        // A null input is read as the empty string, which produces an empty list.
        String data = input == null ? "" : input;
        // The cap is 64, and the loop reads index len - 1 - idx, so longer input is read from
        // position 63 down to 0: the first 64 characters reversed, not the last 64.
        int len = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        // This local shadows the salt field, so the field's value plays no part in this method.
        int salt = 2640522;
        for (int idx = 0; idx < len; idx++) {
            // Characters come last-first; for "abc" the loop sees 'c', then 'b', then 'a'.
            char ch = data.charAt(len - 1 - idx);
            int hash = state + (seed ^ salt);
            int mixing = Integer.rotateLeft(state - seed + (state << (state & 0x1f)), hash & 0x1f) + (salt + ch) * 989;
            state = hash + (Integer.reverseBytes(seed) ^ mixing);
            // When mixing - ch is at most 24, both state and salt are reworked from merged and
            // mixing; otherwise only mixing changes, which still shifts tail and the cut test
            // below.
            if (mixing - ch <= 24) {
                int merged = mixing | ch;
                state -= mixing & 0xd9 ^ merged ^ (mixing + ch) * 871;
                salt = merged ^ mixing & 0x3cd;
            } else {
                mixing -= (salt + salt) * 935;
            }
            int tail = mixing + Integer.rotateLeft(salt, ch & 0x1f);
            // The character is appended before the cut test, so every emitted chunk holds at least
            // one character.
            chunk = chunk.append(ch);
            // A cut happens when the low two bits of the test value are both zero; the chunk built
            // so far is emitted and a fresh builder is started.
            if (((Integer.rotateLeft(salt, 8) - tail ^ state) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so the chunks joined in order always equal the
        // reversed capped input; "abc" splits into pieces that concatenate to "cba".
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Mixes an integer with the seed.
     */
    public int mixInt(int value) {
        int hash = value ^ seed;
        // mix is the bit-reversed hash xored with a constant; it later serves both as a shift
        // amount (mix & 0x1f) and as a multiplier in the final combine.
        int mix = 0x284970 ^ Integer.reverse(hash);
        int spread = hash + seed;
        int result;
        // mix * hash wraps on overflow, so this signed comparison can go either way even for
        // positive inputs.
        if (mix * hash >= hash) {
            result = spread - (((seed | spread) ^ spread & 0x17e) - (hash >>> (mix & 0x1f)));
            // Only this branch changes hash before the final combine; (hash | hash) is hash, so
            // the added term is hash with the bits of 0x30f cleared.
            hash += (hash | hash) ^ hash & 0x30f;
        } else {
            result = spread - (Integer.rotateLeft(mix, hash & 0x1f) - ((hash | hash) ^ hash & 0x2c2));
        }
        // Addition binds tighter than xor, so this is hash ^ (result*result ^ result*mix) ^
        // (rotateLeft(...) + mix).
        return hash ^ (result * result ^ result * mix) ^ Integer.rotateLeft(result - (result ^ mix), 8) + mix;
    }

    /**
     * Copies the map, prefixing each key and appending a hexadecimal digest to it.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> source, String prefix) {
        // state, hash and counter carry across entries, so each suffix depends on every earlier
        // key in iteration order; reordering the source changes the suffixes.
        int state = seed;
        int reverse = Integer.reverse(state);
        int counter = 2640381;
        int hash = reverse ^ 0x2849fd;
        // LinkedHashMap keeps output entries in the source's iteration order; a null source
        // returns this map empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            // Only the key's String.hashCode feeds the mixing; each value is copied through
            // String.valueOf, so a null value becomes "null".
            int code = key.hashCode();
            int spread = counter - ((state + code) * 877 + (Integer.highestOneBit(code) ^ state));
            for (int i = 0; i < 2; i++) {
                // hash - seed == hash holds only when seed is 0, so with any nonzero seed both
                // passes take the rotate branch.
                if (hash - seed == hash) {
                    state -= hash + spread + (state + spread) * 531;
                } else {
                    state ^= Integer.rotateLeft(state, hash & 0x1f) + Integer.rotateLeft(spread, state & 0x1f);
                }
            }
            state -= (state | hash) ^ state & 0x38e ^ spread - code;
            // The rotated state masked to 0..3 picks one of four updates, touching spread, spread,
            // state or hash; whichever changes also feeds the next entry's suffix.
            switch (Integer.rotateRight(state, spread & 0x1f) & 3) {
                case 0:
                    spread -= spread + hash;
                    break;
                case 1:
                    spread = hash >> (state & 0x1f);
                    break;
                case 2:
                    state += Integer.reverse(code) ^ state;
                    break;
                default:
                    hash ^= (state | code) ^ state & 0xb2 ^ (Integer.reverse(hash) ^ hash);
            }
            int product = code * spread;
            int next = hash + (product - (spread >>> (seed & 0x1f)));
            counter = spread ^ seed * next;
            hash = next + (state ^ counter ^ Integer.rotateLeft(counter, next & 0x1f));
            // Integer.toHexString writes the int as unsigned lowercase hex of 1 to 8 digits
            // without padding (-1 gives "ffffffff", 255 gives "ff"). With no separator, keys such
            // as "a" plus "bc" and "ab" plus "c" collide, and put then keeps only the later value.
            result.put(lead + key + Integer.toHexString(Integer.rotateLeft(counter, 30) + hash ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Processes characters in reverse order while emitting segments determined by a parity check.
     */
    public List<String> splitChunksReversed(String input) {
        // state, salt and depth carry from character to character, and all three feed the cut
        // test.
        int state = seed;
        int reverse = Integer.reverse(state);
        int salt = 2640993;
        int depth = reverse ^ 0x284c61;
        String data = input == null ? "" : input;
        // Capped at 64; as in splitChunks, longer input is read from position 63 down to 0.
        int limit = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = data.charAt(limit - 1 - index);
            // Groups as salt + (rotateLeft(salt, depth & 0x1f) ^ (salt - ch)), since subtraction
            // binds tighter than xor.
            int work = salt + (Integer.rotateLeft(salt, depth & 0x1f) ^ salt - ch);
            for (int i = 0; i < 2; i++) {
                state += work * work + (depth - depth);
            }
            // depth shifted by state's low five bits is compared as a signed int against the
            // character code, which is never negative.
            if (depth << (state & 0x1f) >= ch) {
                int folded = work + ((work ^ depth) - (Integer.bitCount(state) ^ state));
                salt = folded + (folded + folded) * 611;
            } else {
                salt = work + state;
            }
            // mixed is taken before state is reduced on the next line; swapping these two steps
            // would change every later cut.
            int mixed = depth ^ (Integer.bitCount(ch) ^ state);
            state -= salt ^ ch;
            depth = mixed ^ (Integer.lowestOneBit(state) ^ state) - seed * mixed;
            chunk = chunk.append(ch);
            // Masking with 5 tests bits 0 and 2, so a cut needs both clear, a different rule from
            // the two-bit mask in splitChunks.
            if (((Integer.rotateLeft(salt, 1) + depth ^ state) & 5) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the final partial chunk; the joined chunks equal the reversed capped input.
        if (chunk.length() > 0) pieces.add(chunk.toString());
        return pieces;
    }

    /**
     * Scrambles an integer using HashMixer8 then mixes it again.
     */
    public int scrambleWithHelper(int value) {
        // A new HashMixer8 is made on each call; value reaches the rest of the method only through
        // the base it returns.
        HashMixer8 hashMixer8 = new HashMixer8();
        int base = hashMixer8.scramble(value);
        int mix = seed ^ base;
        int bitCount = Integer.bitCount(mix);
        int acc = 2640494;
        int bits = bitCount ^ 0x284a6e;
        // bits & 0x1f bounds the right rotation to 0..31.
        int rotated = bits ^ Integer.rotateRight(mix, bits & 0x1f);
        int rounds = 4;
        // The body runs four times (rounds checks 3, 2, 1, 0 after each pass); rotated stays fixed
        // while acc changes, so the branch can differ between passes.
        do {
            if (rotated - acc <= rotated) {
                acc ^= rotated;
            } else {
                int sum = mix + rotated;
                acc += sum - sum * 921;
            }
        } while (--rounds > 0);
        int shift = mix >>> (rotated & 0x1f);
        int combined = mix + (Integer.rotateLeft(rotated, shift & 0x1f) - (shift ^ shift));
        int folded = rotated - (shift - Integer.rotateLeft(shift, combined & 0x1f)) - (Integer.lowestOneBit(rotated) ^ rotated);
        // The rotated term is first added to rotated, and the sum is then xored with combined.
        return Integer.rotateLeft(Integer.reverse(base) ^ folded ^ folded, 11) + rotated ^ combined;
    }

    /**
     * Mixes an integer with the seed over three conditional rounds.
     */
    public int scrambleInt(int value) {
        int hash = seed ^ value;
        int mix = Integer.reverse(hash) ^ 0x284b56;
        // Multiplications here wrap silently, so acc is hash mixed modulo 2^32.
        int acc = 2640726 * hash + (seed + hash) * 185;
        // Three passes, with loops equal to 2, 1, 0 inside the body; the else branch shifts acc by
        // that count.
        for (int loops = 3; loops-- > 0;) {
            // mix * mix wraps and can be negative, so the branch does not follow the size of mix.
            if (mix * mix >= acc) {
                hash -= (hash ^ value) - (Integer.lowestOneBit(seed) ^ hash);
            } else {
                acc -= acc * mix + (acc >> (loops & 0x1f));
            }
        }
        // shift comes from acc after the loop and drives both the right rotation of acc and the
        // arithmetic shift of hash.
        int shift = acc & 0x1f;
        int fold = acc ^ mix ^ (Integer.rotateRight(acc, shift) ^ acc + acc);
        return hash + (hash >> shift ^ ((fold | fold) ^ fold & 0x338)) ^ Integer.rotateLeft(acc, 23) - fold;
    }

    /**
     * Splits the input (at most 64 characters) into chunks at hash-selected positions.
     */
    public List<String> splitChunksByIndex(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int depth = 2640382;
        int seam = bitCount ^ 0x2849fe;
        String data = input == null ? "" : input;
        // Unlike the reversed splitters, this one reads the first 64 characters front to back.
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int position = 0; position < limit; position++) {
            // A fresh four-slot array is built for each character; the loop below folds the slots
            // into depth in order, so each slot meets depth as left by the one before.
            int[] spread = new int[4];
            char ch = data.charAt(position);
            int mix = seam ^ (depth + depth) * 707;
            spread[0] = state * mix;
            spread[1] = (depth | ch) ^ depth & 0x285;
            spread[2] = mix - state;
            spread[3] = depth - depth;
            for (int i = 0; i < 4; i++) {
                // Each pass adds (spread[i] ^ depth) - (state - mix), so depth after four passes
                // depends on the order of the slots.
                depth += (spread[i] ^ depth) - (state - mix);
            }
            int rotateRight = Integer.rotateRight(state, depth & 0x1f);
            // seam is rebuilt from mix, seed's lowest set bit and state rotated by the new depth,
            // and carries into the next character's mix.
            seam = mix ^ Integer.lowestOneBit(seed) ^ rotateRight;
            depth += seam - ch;
            chunk = chunk.append(ch);
            // The cut fires when bit 1 of the test value is clear.
            if (((Integer.rotateLeft(depth, 21) + seam ^ state) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Emits the leftover characters as a last chunk; joined chunks equal the capped input in
        // original order.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Mixes two integers with the seed.
     */
    public int mixPair(int a, int b) {
        // b appears only in this xor while a is reused alone below, so swapping the arguments
        // changes the path through the method.
        int mix = b ^ a ^ seed;
        int reverse = Integer.reverse(mix);
        int twist = 2640697;
        int change = reverse ^ 0x284b39;
        // (change ^ a) == a holds only when change is 0, that is when the reversed mix equals the
        // constant it is xored with.
        if ((change ^ a) == a) {
            int folded = change ^ (Integer.lowestOneBit(seed) ^ 0x284b39);
            change = folded ^ (folded >>> 25) - ((seed | folded) ^ folded & 0x3b2);
        } else {
            mix += (seed + mix) * 815;
        }
        int spread = mix + ((change | a) ^ change & 0x2f2 ^ change - mix);
        int acc = change + ((spread + 2640697) * 233 ^ (spread ^ a));
        // A shift binds tighter than &, so this is (spread >> (acc & 0x1f)) & 3; the two bits pick
        // whether spread, twist or acc is replaced.
        switch (spread >> (acc & 0x1f) & 3) {
            case 0:
                spread ^= ((a | 0x284b39) ^ 0x29) - (seed ^ acc);
                break;
            case 1:
                twist = acc + a ^ (Integer.highestOneBit(a) ^ acc);
                break;
            case 2:
                twist = ((0x284b39 | acc) ^ 0x330) - 1354677561;
                break;
            case 3:
                acc = 2640697 - seed;
                break;
            default:
                spread += (spread | acc) ^ spread & 0x74;
        }
        // twist is shifted left by its own low five bits before being added to spread squared.
        int result = acc - (spread * spread + (twist << (twist & 0x1f)));
        return Integer.rotateLeft(twist, 10) + result ^ spread;
    }

    /**
     * Builds a digest by folding a matrix (at most 16 by 16) that ignores null rows.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int rounds = 2640603;
        int acc = bitCount ^ 0x284adb;
        // At most 16 rows and 16 columns per row are read; a null or empty matrix returns the
        // packed starting values.
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int idx = 0; idx < outer; idx++) {
            int[] row = matrix[idx];
            // Null rows are skipped and leave the state untouched; rows may differ in length.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int v = 0; v < len; v++) {
                    int value = matrix[idx][v];
                    // depth restarts from acc and state at each cell, while rounds keeps
                    // accumulating across all cells.
                    int depth = acc ^ state * rounds;
                    // j runs 4, 3, 2, 1 and multiplies into depth, so the pass order matters.
                    for (int j = 4; j > 0; j--) {
                        rounds ^= (state + depth) * 583 + (state - depth);
                        depth ^= (state ^ j) + depth * j;
                    }
                    // Each cell enters only through its popcount, so cells with equal bit counts,
                    // such as 3 and 5 (two set bits each), give the same digest at the same
                    // position.
                    state = Integer.bitCount(value) ^ depth;
                    acc = depth - seed * state;
                }
            }
        }
        // Shift binds tighter than &, and & tighter than xor: the upper 32 bits hold the mixed
        // expression and the lower 32 hold rounds, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(rounds, 7) + acc ^ state) << 32 ^ rounds & 0xffffffffL;
    }

    /**
     * Mixes an int using a different branch structure and constants.
     */
    public int mixIntAlt(int value) {
        int hash = seed ^ value;
        int mix = Integer.bitCount(hash) ^ 0x28495c;
        // guard is built from constants only, so it is the same on every call.
        int guard = 0x28495c ^ Integer.highestOneBit(2640220);
        Integer.highestOneBit(guard);
        // Three passes, each subtracting hash plus the current mix from mix.
        for (int i = 0; i < 3; i++) {
            mix -= hash + mix + (guard - guard);
        }
        int op = hash - Integer.rotateLeft(mix, mix & 0x1f);
        // Groups as (guard * mix) & 3; cases 0 and 1 change mix or op, and the default covers both
        // 2 and 3.
        switch (guard * mix & 3) {
            case 0:
                mix -= Integer.bitCount(mix) ^ guard ^ seed * op;
                break;
            case 1:
                op ^= (value | op) ^ op & 0x25a;
                break;
            default:
                mix ^= (mix | mix) ^ mix & 0x2ca;
        }
        // Rotates the guard-based term by 31, adds mix, then xors with op.
        return Integer.rotateLeft(guard + ((op | mix) ^ op & 0x1b8), 31) + mix ^ op;
    }

    /**
     * Prefixes keys with an alternate suffix mixing rule.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String prefix) {
        int acc = seed;
        Integer.reverseBytes(acc);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        String lead = prefix == null ? "" : prefix;
        // depth and acc carry across entries, so each suffix depends on all earlier keys.
        int depth = 2641018;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // The key hash enters twice, once scaled with depth and once added directly.
            int spread = (depth + code) * 443 + ((acc | acc) ^ acc & 0x72) + code + (acc + acc);
            // Three passes: while the rotated acc differs from spread, acc is rebuilt from two
            // variable left shifts; otherwise spread grows by a shifted depth.
            for (int i = 0; i < 3; i++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) != spread) {
                    acc = (acc << (acc & 0x1f)) + (spread << (code & 0x1f));
                } else {
                    spread += depth << (spread & 0x1f);
                }
            }
            int xor = spread - (Integer.reverse(acc) ^ spread);
            depth = depth + (xor + xor) + (xor + acc) * 497;
            // The suffix uses the same unpadded hex format as prefixKeysWithHash, so colliding
            // output keys keep the later value.
            result.put(lead + key + Integer.toHexString(Integer.rotateLeft(depth, 23) + xor ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Prefixes keys using a second alternative suffix calculation.
     */
    public Map<String, String> prefixKeysSecond(Map<String, String> source, String prefix) {
        // hash only seeds salt, which stays fixed for the whole call while cursor carries across
        // entries.
        int hash = Integer.reverseBytes(seed);
        int cursor = 2640288;
        int salt = hash ^ 0x2849a0;
        Map<String, String> map = new LinkedHashMap<>();
        if (source == null) return map;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // prior keeps cursor ^ salt from before this entry's update and reappears in the
            // suffix.
            int prior = cursor ^ salt;
            cursor ^= salt - prior ^ Integer.rotateRight(cursor, cursor & 0x1f);
            for (int i = 0; i < 2; i++) {
                // The signed rotated cursor, compared with 23, chooses between adding salt ^ code
                // and multiplying by salt.
                if (Integer.rotateRight(cursor, cursor & 0x1f) >= 23) {
                    cursor += salt ^ code;
                } else {
                    cursor *= salt;
                }
            }
            // Inside the hex argument, the product minus the masked term is computed first and
            // then xored between the rotated cursor and salt.
            map.put(lead + key
                    + Integer.toHexString(Integer.rotateLeft(cursor, 6) ^ (salt + cursor) * 593 - ((prior | cursor) ^ cursor & 0x259) ^ salt),
                    String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Mixes an integer with another set of rotations and constants.
     */
    public int mixIntThird(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int pivot = 2641027;
        int hash = bitCount ^ 0x284c83;
        // Two passes; the pivot step is pivot -= (mix + pivot) ^ (hash >> (seed & 0x1f)), since +
        // and >> bind tighter than xor.
        for (int i = 0; i < 2; i++) {
            pivot -= mix + pivot ^ hash >> (seed & 0x1f);
            mix -= hash + hash ^ (Integer.lowestOneBit(hash) ^ hash);
        }
        int gain = hash + ((mix + pivot) * 395 + (hash + pivot));
        int twist = pivot ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ pivot * pivot);
        // twist rotated right by seed's low bits and masked to 0..3 picks which of gain or mix is
        // adjusted; the default covers 2 and 3.
        switch (Integer.rotateRight(twist, seed & 0x1f) & 3) {
            case 0:
                gain += gain << (seed & 0x1f);
                break;
            case 1:
                // Rotates mix by value's low five bits, so value enters this case a second time.
                mix -= mix ^ mix ^ Integer.rotateLeft(mix, value & 0x1f);
                break;
            default:
                gain += ((mix | mix) ^ mix & 0x12) - (Integer.reverseBytes(value) ^ gain);
        }
        int combined = mix - ((Integer.reverse(value) ^ twist) + (Integer.reverseBytes(twist) ^ mix));
        // Rotates (seed + combined) ^ twist by 6, subtracts gain, then xors with combined.
        return Integer.rotateLeft(seed + combined ^ twist, 6) - gain ^ combined;
    }

    /**
     * Groups mixed values, read from the end, into 16 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int cursor = 2641059;
        int forge = bitCount ^ 0x284ca3;
        // At most 32 values are read; a null or empty array gives an empty map.
        int outer = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order; only buckets that receive a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < outer; idx++) {
            // Values are read from the end of the capped range, so element outer - 1 is mixed
            // first.
            int value = values[outer - 1 - idx];
            int depth = cursor ^ state - cursor;
            for (int i = 3; i > 0; i--) {
                // forge - depth > depth is a signed comparison on wrapping ints.
                if (forge - depth > depth) {
                    state -= ((seed | depth) ^ depth & 0x3a9) + (depth - depth);
                } else {
                    state += seed * state ^ ((depth | seed) ^ depth & 0x3af);
                }
            }
            cursor = (forge | state) ^ forge & 0x1cc;
            // forge absorbs the value here, before it feeds both the bucket index and the stored
            // number.
            forge ^= forge - value ^ forge >> (forge & 0x1f);
            // Masking clears the sign bit so % 16 lands in 0..15; a raw result of -1 becomes
            // 2147483647, which lands in bucket 15.
            int mod = ((Integer.rotateLeft(cursor, 12) - forge ^ state) & 0x7fffffff) % 16;
            List<Integer> group = buckets.get(mod);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(mod, group);
            }
            // The stored number is value ^ forge using the updated forge, not the original value;
            // equal results are kept as separate entries in arrival order.
            group.add(value ^ forge);
        }
        return buckets;
    }

    /**
     * Counts occurrences of trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmedStrings(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int prior = 2640372;
        int extend = reverseBytes ^ 0x2849f4;
        // At most 32 tokens are counted; null or empty input gives an empty map.
        int outer = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < outer; idx++) {
            String token = tokens[idx];
            if (token != null) {
                token.hashCode();
            }
            // None of this mixing reads the token, so the tag for a position is fixed by seed and
            // position alone; one token at two positions can get two tags and two counts.
            int shift = prior ^ extend * state + (extend - extend);
            int mix = (shift + seed) * 915 + ((state | extend) ^ extend & 0x92);
            extend -= (Integer.bitCount(seed) ^ mix) + ((extend | mix) ^ extend & 0x21e);
            state = mix + mix;
            // The product wraps, so this signed test can go either way.
            if ((state + seed) * 357 > shift) {
                state += state + extend - (state << (seed & 0x1f));
                shift -= extend + shift + (shift << (state & 0x1f));
            } else {
                extend += state - shift;
            }
            // i runs 3, 2, 1 and sets each rotation amount.
            for (int i = 3; i > 0; i--) {
                int folded = shift + (Integer.bitCount(seed) ^ shift);
                shift = folded + Integer.rotateLeft(folded, i & 0x1f);
            }
            prior = shift + ((extend ^ extend) + Integer.rotateRight(state, extend & 0x1f));
            // A null token counts as the empty string, so its key is just the tag.
            String raw = token == null ? "" : token;
            // & 0x1f limits the tag to 0..31, written as one or two hex digits (26 gives "1a");
            // trimming comes first, so " a" and "a" share a key when their tags match.
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(prior, 24) + extend ^ state) & 0x1f);
            Integer current = tally.get(key);
            // Keys keep first-seen order in the LinkedHashMap; repeats increment the stored count.
            tally.put(key, current == null ? 1 : current + 1);
        }
        return tally;
    }

    /**
     * Produces up to 64 longs derived from the given value.
     */
    public List<Long> longSequence(int seedOffset) {
        // seedOffset plays two roles: it seeds hash here and sets the output length below.
        int hash = seed ^ seedOffset;
        int reverse = Integer.reverse(hash);
        int size = 2640717;
        int current = reverse ^ 0x284b4d;
        List<Long> results = new ArrayList<>();
        // Length is seedOffset clamped to 0..64: -5 gives an empty list, 10 gives ten entries and
        // 100 gives 64.
        int cap = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < cap; i++) {
            // ((current | i) ^ (current & 0x47)) & 3 lets the loop index steer the branch.
            switch (((current | i) ^ current & 0x47) & 3) {
                case 0:
                    size = hash - i;
                    break;
                case 1:
                    hash -= current + hash;
                    break;
                case 2:
                    hash -= Integer.rotateRight(size, i & 0x1f) ^ current >> (seed & 0x1f);
                    break;
                default:
                    current = Integer.rotateRight(size, seed & 0x1f) - Integer.rotateRight(current, current & 0x1f);
            }
            int fold = hash + current * hash;
            int spread = current + (Integer.rotateRight(current, current & 0x1f) + Integer.rotateRight(size, seed & 0x1f));
            current = spread - (seed + spread);
            hash = fold + (Integer.reverseBytes(size) ^ current ^ size + fold);
            size -= seed + current ^ size + current;
            // Upper 32 bits take the rotated expression, lower 32 take size's bits, masked so a
            // negative size does not sign-extend into the upper half.
            results.add(Long.valueOf((long) (Integer.rotateLeft(size, 21) - current ^ hash) << 32 ^ size & 0xffffffffL));
        }
        return results;
    }

    /**
     * Counts trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countMixedKeys(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pin = 2640819;
        int diffusion = reverse ^ 0x284bb3;
        int outer = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> ledger = new LinkedHashMap<>();
        for (int index = 0; index < outer; index++) {
            String token = tokens[index];
            // A null token hashes as 0 and is tallied under the empty string plus its tag.
            int hash = token == null ? 0 : token.hashCode();
            // pin folds in the token hash and carries to the next token, so tags depend on earlier
            // tokens.
            pin ^= (pin | hash) ^ pin & 0x2b3 ^ diffusion + hash;
            // i runs 4, 3, 2, 1; diffusion is replaced each pass by (diffusion + i) * 63, and
            // state accumulates from it.
            for (int i = 4; i > 0; i--) {
                state += (diffusion + hash) * 21 - ((pin | hash) ^ pin & 0x3d4);
                diffusion = (diffusion + i) * 63;
            }
            diffusion ^= Integer.rotateRight(diffusion, pin & 0x1f);
            state -= (pin + pin) * 261 + seed * pin;
            String raw = token == null ? "" : token;
            // The tag is five bits, written as one or two hex digits after the trimmed token.
            String stamp = raw.trim() + Integer.toHexString((Integer.rotateLeft(pin, 17) ^ state ^ diffusion) & 0x1f);
            Integer current = ledger.get(stamp);
            ledger.put(stamp, current == null ? 1 : current + 1);
        }
        return ledger;
    }

    /**
     * Second pairing routine over two integers.
     */
    public int mixPairSecond(int a, int b) {
        int mix = b ^ a ^ seed;
        int spin = Integer.reverse(mix) ^ 0x284b19;
        // Four passes; spin + j < 25 is a signed test, and each branch changes only one of spin
        // and mix.
        for (int j = 0; j < 4; j++) {
            if (spin + j < 25) {
                spin -= Integer.reverseBytes(mix) ^ mix;
            } else {
                mix = 2640665 * mix - (mix ^ Integer.bitCount(seed));
            }
        }
        // a + spin minus the bracketed term is computed first, and the constant xor is applied
        // last.
        int shift = a + spin - (Integer.reverse(2640665) ^ mix) ^ 0x284b19;
        int outcome = mix - (Integer.reverseBytes(seed) ^ spin);
        // outcome * seed is added to seed + spin before the xor chain.
        return Integer.rotateLeft(shift, 18) ^ outcome * seed + (seed + spin) ^ spin;
    }

    /**
     * Splits the input (at most 64 characters) into chunks at hash-selected positions.
     */
    public List<String> splitChunksAlt(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int carry = 2640652;
        int hash = reverseBytes ^ 0x284b0c;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Reads the first 64 characters front to back.
            char ch = data.charAt(index);
            // hash is updated before the character is folded in, so the first character already
            // meets a changed hash.
            hash -= hash * carry - (Integer.bitCount(hash) ^ hash);
            int temp = carry + (hash - ch ^ state >> (state & 0x1f));
            for (int i = 0; i < 3; i++) {
                state ^= (seed + state) * 197 + temp * hash;
            }
            carry = temp - ((seed | temp) ^ temp & 0x38e);
            builder = builder.append(ch);
            // Masking with 6 tests bits 1 and 2; a cut needs both clear.
            if (((Integer.rotateLeft(carry, 8) ^ state ^ hash) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the leftover characters; joined chunks equal the capped input.
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks;
    }

    /**
     * Computes running sums of longs derived from the values.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 2640168;
        int hash = reverse ^ 0x284928;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        // The result length equals the number of values read (at most 32); null gives a
        // zero-length array.
        long[] result = new long[outer];
        long agg = 0L;
        for (int idx = 0; idx < outer; idx++) {
            int value = values[idx];
            // Compares state, rotated by acc's low five bits, with hash to choose whether hash and
            // acc or state absorb the step.
            if (Integer.rotateRight(state, acc & 0x1f) != hash) {
                hash ^= hash * value + (state + state);
                acc += acc + hash;
            } else {
                state = state * acc ^ acc << (seed & 0x1f);
            }
            int spread = hash + (seed + acc + (hash ^ acc));
            for (int k = 0; k < 3; k++) {
                // Three passes; Integer.lowestOneBit(k) is 0, 1, 2 for k = 0, 1, 2.
                acc = acc + (acc * state ^ state + state) ^ (spread - seed ^ (Integer.lowestOneBit(k) ^ spread));
            }
            acc ^= Integer.rotateLeft(state, state & 0x1f);
            hash = spread + (Integer.rotateRight(state, seed & 0x1f) + (value + state) * 53);
            // Adds the packed term (upper half from the mixed expression, lower half acc's bits)
            // to agg; long addition wraps silently on overflow.
            agg += (long) (Integer.rotateLeft(acc, 28) - hash ^ state) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the running sum up to idx, so result[i] - result[i - 1] gives back
            // term i modulo 2^64.
            result[idx] = agg;
        }
        return result;
    }

    /**
     * Mixes an integer with the seed without loops.
     */
    public int mixIntFourth(int value) {
        int mix = seed ^ value;
        int folded = Integer.reverseBytes(mix) ^ 0x28494b;
        // Rotates mix by value's low bits and the constant by seed's low bits, then xors both with
        // mix.
        int spice = Integer.rotateRight(mix, value & 0x1f) ^ Integer.rotateRight(2640203, seed & 0x1f) ^ mix;
        int offset = folded + seed + (spice ^ folded);
        // rev depends on seed only, not on value.
        int rev = Integer.reverse(seed) ^ 0x28494b;
        int low = rev - rev ^ folded;
        // Rotates rev by 17 and xors it with the masked offset term, then with low + 2 * rev.
        return Integer.rotateLeft(rev, 17) ^ ((offset | low) ^ offset & 0x203) ^ low + (rev + rev);
    }

    /**
     * Counts trimmed tokens tagged with a hex digit derived from the token hash.
     */
    public Map<String, Integer> countKeyedStrings(String[] tokens) {
        Integer.reverseBytes(seed);
        int outer = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> ledger = new LinkedHashMap<>();
        for (int k = 0; k < outer; k++) {
            String token = tokens[k];
            // A null token hashes as 0 and is keyed as the empty string plus its tag.
            int hash = token == null ? 0 : token.hashCode();
            int rounds = 3;
            while (rounds-- > 0) {
            }
            int[] spread = new int[2];
            // depth restarts from seed for every token, so no state carries between tokens: the
            // tag depends only on seed and the token's hash, and repeated tokens always share a
            // key.
            int depth = (seed + 2640778) * 943;
            spread[0] = (depth + depth) * 595;
            spread[1] = 2640778 - hash;
            // Two passes fold spread[0] and then spread[1], which holds the hash, into depth.
            for (int i = 0; i < 2; i++) {
                depth -= (spread[i] | depth) ^ depth & 0x16f;
            }
            int mix = depth ^ seed;
            String raw = token == null ? "" : token;
            String stamp = raw.trim()
                    + Integer.toHexString((mix ^ Integer.rotateLeft(2640778, 14) - (mix >> (seed & 0x1f))) & 0x1f);
            Integer current = ledger.get(stamp);
            ledger.put(stamp, current == null ? 1 : current + 1);
        }
        return ledger;
    }

    /**
     * Alternative pairing that blends two values with the seed.
     */
    public int mixPairAlt(int a, int b) {
        int mix = b ^ a ^ seed;
        Integer.bitCount(mix);
        int acc = 2641044;
        // shift folds mix into a constant and stays fixed for the rest of the call.
        int shift = 2641044 + mix - (mix ^ 0x284c94);
        Integer.bitCount(a);
        // Four self-referential passes over acc driven by the fixed shift.
        for (int i = 0; i < 4; i++) {
            acc ^= acc * shift - (shift - acc);
        }
        int rounds = 3;
        int mask;
        // Runs three times; mask keeps its value from the last pass for the return expression.
        do {
            int low = acc & 0x1f;
            mask = acc >> low;
            acc += shift << low;
        } while (--rounds > 0);
        // acc shifted by mask's low five bits is xored with mask before the sum and the final xor
        // with shift.
        return Integer.rotateLeft(acc - (Integer.lowestOneBit(a) ^ acc), 25) + (acc << (mask & 0x1f) ^ mask) ^ shift;
    }

    /**
     * Mixes each value and insertion-sorts the results.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2640331;
        int hash = reverseBytes ^ 0x2849cb;
        // At most 32 values are read; the result has one slot per value read.
        int outer = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[outer];
        for (int idx = 0; idx < outer; idx++) {
            int value = source[idx];
            // step combines state with the rotated hash; hash - hash contributes zero.
            int step = state + (Integer.rotateLeft(hash, seed & 0x1f) ^ hash - hash);
            int mixed = step + (Integer.reverseBytes(value) ^ acc ^ step + hash);
            hash ^= (mixed | mixed) ^ mixed & 0x273;
            int product = mixed * mixed ^ hash * value;
            state = product - (product ^ hash);
            // hash - hash is 0, so this branch runs only when state is 0.
            if (hash - hash == state) {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
                hash ^= hash ^ acc;
            } else {
                acc ^= Integer.highestOneBit(seed) ^ hash;
            }
            // (acc >> (acc & 0x1f)) & 3 picks which of acc or state is adjusted.
            switch (acc >> (acc & 0x1f) & 3) {
                case 0:
                    acc = (value + state) * 9 + (acc >> (seed & 0x1f));
                    break;
                case 1:
                    acc ^= (hash + state) * 535;
                    break;
                case 2:
                    state += seed;
                    break;
                case 3:
                    acc -= (seed ^ acc) - (acc >> (hash & 0x1f));
                    break;
                default:
                    hash ^= seed + hash - (state >> (hash & 0x1f));
            }
            // result holds mixed digests, not source values; state carries across elements, so the
            // source order still shapes each digest.
            result[idx] = Integer.rotateLeft(acc, 12) - hash ^ state;
        }
        // Insertion sort: each entry moves left past larger entries (or smaller ones when
        // descending); [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int pos = 1; pos < outer; pos++) {
            int current = result[pos];
            int j;
            // Strict comparisons stop at equal entries, so equal digests keep their relative
            // order.
            for (j = pos - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Blends a string, read in reverse, and an integer into a single digest.
     */
    public int mixStringWithInt(String text, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int mark = 2641028;
        int acc = reverse ^ 0x284c84;
        String data = text == null ? "" : text;
        // Caps the string at 64; characters are read from position limit - 1 down to 0.
        int limit = Math.min(data.length(), 64);
        for (int j = 0; j < limit; j++) {
            char ch = data.charAt(limit - 1 - j);
            // The right rotation of mix is taken before the switch and reused in step.
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            int step = mix - (Integer.rotateRight(mix, ch & 0x1f) ^ rotateRight);
            // (step * mark) & 3 picks whether step, acc or mark is changed.
            switch (step * mark & 3) {
                case 0:
                    step = ((seed | acc) ^ acc & 0x337) - (acc + acc) * 407;
                    break;
                case 1:
                    step += mark ^ mark;
                    break;
                case 2:
                    acc ^= Integer.rotateRight(step, step & 0x1f);
                    break;
                default:
                    mark -= Integer.rotateLeft(step, step & 0x1f);
            }
            int sum = step + (mark - acc);
            // sum - (sum ^ acc) feeds the next character's rotations.
            mix = sum - (sum ^ acc);
            acc -= mark ^ mark ^ (Integer.bitCount(mix) ^ acc);
            mark = mark - acc + (acc + acc) * 365;
        }
        // All three running values feed the digest: mark rotated by 21, xored with mix and acc.
        return Integer.rotateLeft(mark, 21) ^ mix ^ acc;
    }

    /**
     * Encodes each character with a transient key and outputs printable characters.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int row = 2640696;
        int shift = bitCount ^ 0x284b38;
        String data = text == null ? "" : text;
        // Output has one character per input character read, at most 64.
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = data.charAt(idx);
            int diff = row - shift;
            int sum = shift + diff;
            // Groups as ((seed + diff) * 915) & 3; case 0 resets state from diff and the character
            // code.
            switch ((seed + diff) * 915 & 3) {
                case 0:
                    state = diff ^ ch;
                    break;
                case 1:
                    sum ^= (state + ch) * 653 ^ diff + diff;
                    break;
                default:
                    sum += Integer.rotateRight(state, state & 0x1f);
            }
            shift = sum - (sum - diff - (diff - state));
            // Two passes; state * seed wraps, so the signed test against shift can go either way.
            for (int i = 0; i < 2; i++) {
                if (state * seed < shift) {
                    diff ^= Integer.lowestOneBit(state) ^ state ^ (diff ^ ch);
                } else {
                    shift = Integer.rotateRight(diff, seed & 0x1f);
                }
            }
            row = state - seed + (ch + shift);
            state = (state ^ row) + (Integer.bitCount(shift) ^ shift);
            // & 0x3f gives 0..63, and adding 32 maps it to codes 32..95, from space to underscore:
            // 0 becomes ' ' and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(row, 17) + shift ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Third pairing routine over two integers.
     */
    public int mixPairThird(int a, int b) {
        int mix = b ^ a ^ seed;
        int spread = Integer.reverseBytes(mix) ^ 0x2849f0;
        // spread + (spread + mix) * 849 + a is summed first and then xored with the bracketed
        // term.
        int twist = spread + (spread + mix) * 849 + a ^ ((0x2849f0 | a) ^ 0xc0);
        int acc = (twist + a) * 147 + Integer.rotateLeft(mix, a & 0x1f);
        // Groups as (acc + acc) ^ (mix << (twist & 0x1f)), since + binds tighter than << and <<
        // tighter than xor.
        int shift = acc + acc ^ mix << (twist & 0x1f);
        // Two passes; either acc is replaced from shift or shift absorbs mix, depending on a
        // wrapping product.
        for (int i = 0; i < 2; i++) {
            if (shift * mix >= acc) {
                acc = (shift + shift) * 179;
            } else {
                shift ^= mix;
            }
        }
        // Rotates shift by 12 and xors it with mix and acc.
        return Integer.rotateLeft(shift, 12) ^ mix ^ acc;
    }

    /**
     * Mixes each value and selection-sorts the results.
     */
    public int[] sortIntsSelection(int[] source, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int row = 2640530;
        int offset = reverse ^ 0x284a92;
        int outer = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[outer];
        for (int idx = 0; idx < outer; idx++) {
            int value = source[idx];
            // pivot combines row with seed under a fixed mask, before the value is read in.
            int pivot = row + ((row | seed) ^ row & 0x170);
            int blend = state ^ (pivot ^ offset ^ state << (state & 0x1f));
            // Compares the value-merged pivot term with value; only this branch changes offset.
            if (((pivot | value) ^ pivot & 0x38d) >= value) {
                offset += Integer.rotateRight(pivot, seed & 0x1f);
                row = pivot - ((blend + value) * 501 ^ (Integer.reverse(offset) ^ blend));
            } else {
                row = pivot ^ (Integer.highestOneBit(value) ^ blend);
            }
            state = blend + (Integer.reverse(value) ^ row) + Integer.rotateLeft(row, value & 0x1f);
            // Each slot holds a digest built from row, offset and state, which all carry across
            // values.
            out[idx] = Integer.rotateLeft(row, 3) - offset ^ state;
        }
        int loop = 0;
        // Selection sort: for each position, the inner scan finds the smallest (or, when
        // descending, largest) remaining entry, and strict comparison keeps the earliest on ties;
        // [3, 1, 2] ascending swaps to [1, 3, 2] and then [1, 2, 3].
        while (loop < outer) {
            int swap = loop + 1;
            int winner = loop;
            for (int i = swap; i < outer; i++) {
                boolean pick = descending ? out[i] > out[winner] : out[i] < out[winner];
                winner = pick ? i : winner;
            }
            int mover = out[loop];
            out[loop] = out[winner];
            // The swap also runs when winner equals loop, which leaves the array unchanged.
            out[winner] = mover;
            loop = swap;
        }
        return out;
    }

    /**
     * Computes running differences of longs derived from the values.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int seen = 2640535;
        int hash = reverse ^ 0x284a97;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        long[] index = new long[outer];
        long acc = 0L;
        for (int track = 0; track < outer; track++) {
            int value = values[track];
            // mix folds state with seen, seed's top bit and seed * hash before seen is replaced by
            // hash ^ value.
            int mix = state - (seen ^ Integer.highestOneBit(seed) ^ seed * hash);
            seen = hash ^ value;
            // depth takes 3, 2, 1, 0 in the body; each pass shifts hash by value's low bits and
            // refolds seen.
            for (int depth = 4; depth-- > 0;) {
                int folded = seen ^ (hash << (value & 0x1f)) - (mix >>> (hash & 0x1f));
                seen = folded + (folded << (seed & 0x1f));
            }
            state = mix ^ hash * hash - (mix + mix) * 755 ^ (hash >>> (value & 0x1f)) - (seen ^ value);
            // (hash - seen) & 3 chooses which of hash, state or seen is replaced.
            switch (hash - seen & 3) {
                case 0:
                    hash ^= seen >>> (state & 0x1f) ^ ((hash | state) ^ hash & 0x226);
                    break;
                case 1:
                    state = Integer.reverseBytes(hash) ^ hash;
                    break;
                case 2:
                    seen = (state | state) ^ state & 0x7a;
                    break;
                default:
                    seen ^= (seed + seen) * 403 + (Integer.lowestOneBit(value) ^ seen);
            }
            // Subtracts the packed term, so each slot is the negated running sum of terms up to
            // track, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(seen, 26) + hash ^ state) << 32 ^ seen & 0xffffffffL;
            index[track] = acc;
        }
        return index;
    }

    /**
     * Alternative char encoder with a rolling mask.
     */
    public String encodeCharsAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int len = 2641077;
        int span = bitCount ^ 0x284cb5;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = data.charAt(idx);
            // Four passes per character; j sets len's rotation in the else branch.
            for (int j = 0; j < 4; j++) {
                // The character enters state here only when the rotated state equals 24 exactly;
                // otherwise len is reworked.
                if (Integer.rotateLeft(state, len & 0x1f) == 24) {
                    state ^= len - ch;
                } else {
                    len -= seed * span + Integer.rotateLeft(len, j & 0x1f);
                }
            }
            // len is overwritten from span and the character's low five bits, so earlier len
            // values matter only through the branch choices they made.
            len = Integer.rotateLeft(span, ch & 0x1f);
            int square = span * span;
            span ^= (span | len) ^ span & 0x13;
            state = square - (Integer.reverse(len) ^ span);
            // Maps each character to codes 32..95, as in encodeChars.
            out.append((char) (((Integer.rotateLeft(len, 14) - span ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Computes running xors of longs derived from the values.
     */
    public long[] cumulativeLongsSecond(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int base = 2640580;
        int grow = bitCount ^ 0x284ac4;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[outer];
        long acc = 0L;
        for (int i = 0; i < outer; i++) {
            int value = values[i];
            // mix combines state, grow rotated by seed's low bits, and a masked base term.
            int mix = state - Integer.rotateRight(grow, seed & 0x1f) - (grow - grow - ((base | grow) ^ base & 0x313));
            int hash = mix - (((grow | mix) ^ grow & 0x57) + ((mix | value) ^ mix & 0x1ed));
            for (int k = 0; k < 2; k++) {
                int left;
                int right;
                // grow - k == k chooses which shifted pair is subtracted from grow.
                if (grow - k == k) {
                    left = seed + hash;
                    right = grow >> (value & 0x1f);
                } else {
                    left = hash >>> (hash & 0x1f);
                    right = grow >>> (seed & 0x1f);
                }
                grow -= left - right;
            }
            // value's low five bits act as the rotation amount for both hash and grow.
            int low = value & 0x1f;
            state = hash - (Integer.rotateLeft(hash, low) ^ (base + base) * 629);
            switch (Integer.rotateLeft(grow, low) & 3) {
                case 0:
                    base = state ^ state;
                    break;
                case 1:
                    grow = base >>> (seed & 0x1f);
                    break;
                default:
                    grow = grow * state ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            base += (seed + state) * 693 + base * base;
            // Xors in the packed term, so result[i] ^ result[i - 1] gives back term i.
            acc ^= (long) (Integer.rotateLeft(base, 28) + grow ^ state) << 32 ^ base & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Counts trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 2640666;
        int foldBase = reverse ^ 0x284b1a;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < outer; idx++) {
            String token = values[idx];
            int hash = token == null ? 0 : token.hashCode();
            // The token hash enters both the scaled foldBase term and the acc xor.
            int mix = (foldBase + hash) * 83 ^ (acc ^ hash);
            // (lowestOneBit(hash) ^ foldBase) & 3 picks which of foldBase or acc is updated.
            switch ((Integer.lowestOneBit(hash) ^ foldBase) & 3) {
                case 0:
                    foldBase ^= (foldBase + mix) * 105 - (mix - seed);
                    break;
                case 1:
                    foldBase -= ((acc | mix) ^ acc & 0x5a) - (acc + foldBase) * 91;
                    break;
                case 2:
                    acc ^= Integer.lowestOneBit(seed);
                    break;
                case 3:
                    foldBase += hash ^ mix;
                    break;
                default:
                    acc ^= (acc | acc) ^ acc & 0x15c ^ ((seed | foldBase) ^ foldBase & 0x1bc);
            }
            foldBase -= ((acc | foldBase) ^ acc & 0x262) - acc * foldBase;
            acc -= seed + acc ^ ((mix | acc) ^ mix & 0x331);
            int depth = 1;
            // depth starts at 1, so the body runs once with depth already 0 inside.
            while (depth-- > 0) {
                if (((seed | acc) ^ acc & 0x97) == acc) {
                    foldBase ^= ((foldBase | foldBase) ^ foldBase & 0x2a4) - (acc + acc) * 787;
                } else {
                    acc ^= Integer.rotateRight(mix, depth & 0x1f) - (foldBase + depth) * 535;
                }
            }
            String raw = token == null ? "" : token;
            // The tag is five bits, written as one or two hex digits after the trimmed token.
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(acc, 27) - foldBase ^ mix) & 0x1f);
            Integer current = tally.get(key);
            tally.put(key, current == null ? 1 : current + 1);
        }
        return tally;
    }

    /**
     * Histogram of 13 hash buckets over the characters of the input.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int drift = Integer.bitCount(state) ^ 0x284a1d;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        // Thirteen bins; an empty or null text returns all zeros.
        int[] bins = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char ch = data.charAt(idx);
            Integer.bitCount(ch);
            Integer.reverse(drift);
            for (int i = 0; i < 3; i++) {
                drift = (state + state) * 929;
            }
            int spread = (seed + drift) * 435;
            // state absorbs the byte-reversed drift plus spread, which scales seed + drift.
            state = (state ^ Integer.reverseBytes(drift)) + spread;
            int folded = drift ^ (drift ^ state);
            // The character enters only as a rotation by its low five bits, so characters sharing
            // those bits, such as 'A' and 'a', act alike at the same position.
            drift = folded + (Integer.rotateLeft(state, ch & 0x1f) + Integer.rotateRight(folded, seed & 0x1f));
            // Masking the sign then % 13 gives bins 0..12; each character adds (drift & 3) + 1,
            // which is 1 to 4, so the bins total between n and 4n for n characters.
            bins[((Integer.rotateLeft(2640413, 29) + drift ^ state) & 0x7fffffff) % 13] += (drift & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies the map, prefixing each key and appending a hexadecimal digest to it.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 2640908;
        int mark = reverse ^ 0x284c0c;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // spread starts from hash, which carries the previous entry's result, plus a masked
            // mark term.
            int spread = hash + ((mark | seed) ^ mark & 0x39);
            // state drifts by mark on every entry and feeds both the branch below and the suffix.
            state -= mark;
            int temp = spread ^ seed;
            mark = temp ^ spread - temp + (Integer.bitCount(temp) ^ state);
            // i takes 1 then 0 in the body, comparing the rotated spread with it.
            for (int i = 2; i-- > 0;) {
                if (Integer.rotateRight(spread, seed & 0x1f) < i) {
                    spread -= spread - spread;
                } else {
                    mark += mark + i;
                }
            }
            hash = spread - ((mark | code) ^ mark & 0x34c);
            // Only when state + mark is below the key hash does hash take the longer correction.
            if (state + mark < code) {
                hash = hash - (code + state) - (Integer.reverseBytes(seed) ^ state ^ (Integer.highestOneBit(mark) ^ mark));
            } else {
                mark += mark - mark;
            }
            // Same unpadded hex suffix as prefixKeysWithHash, so colliding output keys keep the
            // later value.
            result.put(lead + key + Integer.toHexString(Integer.rotateLeft(hash, 5) ^ state ^ mark), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies the map, prefixing each key and appending a hexadecimal digest to it.
     */
    public Map<String, String> prefixKeysFourth(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 2640218;
        int shift = bitCount ^ 0x28495a;
        Map<String, String> redef = new LinkedHashMap<>();
        if (source == null) return redef;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // hash shrinks each entry by shift, shifted by state's low five bits.
            hash -= shift << (state & 0x1f);
            shift -= (shift | seed) ^ shift & 0x2f3;
            // The wrapping product of shift + seed, compared with the key hash, decides whether
            // state or shift is reworked.
            if ((shift + seed) * 153 <= code) {
                state = Integer.rotateRight(state ^ state * shift, shift & 0x1f) + (seed + hash) * 601;
            } else {
                shift += hash << (hash & 0x1f) ^ (hash + state) * 473;
            }
            // state is rebuilt from the key hash and hash, with the old state entering only
            // through an unsigned shift by seed's low bits.
            state = (code ^ hash) - (state >>> (seed & 0x1f));
            // Same unpadded hex suffix rule as the other key copiers.
            redef.put(lead + key + Integer.toHexString(Integer.rotateLeft(hash, 8) ^ state ^ shift), String.valueOf(entry.getValue()));
        }
        return redef;
    }

    /**
     * Counts trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 2640297;
        int spin = reverseBytes ^ 0x2849a9;
        int rounds = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> index = new LinkedHashMap<>();
        for (int i = 0; i < rounds; i++) {
            String token = tokens[i];
            // Each token's hash is subtracted into drift, so drift accumulates over all tokens; a
            // null token subtracts 0.
            drift -= token == null ? 0 : token.hashCode();
            // Four sweeps; state absorbs seed + drift unless the rotated drift equals spin
            // exactly.
            for (int sweeps = 4; sweeps-- > 0;) {
                if (Integer.rotateLeft(drift, spin & 0x1f) == spin) {
                    drift ^= state - spin ^ (Integer.reverse(drift) ^ state);
                } else {
                    state ^= seed + drift;
                }
            }
            int derived = spin ^ spin + state;
            spin = derived ^ (seed + derived) * 89;
            String raw = token == null ? "" : token;
            // The tag is five bits, written as one or two hex digits after the trimmed token.
            String slot = raw.trim() + Integer.toHexString((Integer.rotateLeft(drift, 14) + spin ^ state) & 0x1f);
            Integer current = index.get(slot);
            index.put(slot, current == null ? 1 : current + 1);
        }
        return index;
    }

    /**
     * Finds the index of the last value whose scrambled state equals the target.
     *
     * @return index of match or -1 if none match
     */
    public int findMatchIndexAlt(int[] values, int scrambledTarget) {
        // The target seeds mix, so the whole chain depends on it, not only the final comparison.
        int mix = seed ^ scrambledTarget;
        int bitCount = Integer.bitCount(mix);
        int acc = 2641027;
        int incoming = bitCount ^ 0x284c83;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < outer; index++) {
            int value = values[index];
            int spread = incoming * seed;
            // i takes 2, 1, 0 in the body: the first pass negates spread and the second subtracts
            // it from itself, so spread always ends at 0.
            for (int i = 3; i-- > 0;) {
                acc += Integer.rotateRight(mix, seed & 0x1f);
                spread -= spread * i;
            }
            // With spread at 0, the shift is 0 and incoming equals acc.
            incoming = acc >> (spread & 0x1f);
            for (int j = 4; j > 0; j--) {
                // mix + j >= mix is a signed test that fails only when adding j overflows past
                // Integer.MAX_VALUE.
                mix ^= mix + j >= mix ? acc * mix : Integer.bitCount(j) ^ mix;
            }
            // acc appears twice in the xor and cancels, so acc becomes incoming ^ (seed +
            // incoming) * 829.
            acc ^= incoming ^ acc ^ (seed + incoming) * 829;
            // No early exit; a later match overwrites match, so the last matching index is
            // returned, or -1 if none matched.
            if ((Integer.rotateLeft(acc, 15) + incoming ^ mix) == scrambledTarget) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Mixes a single int through a distinct rotation of operations.
     */
    public int mixIntFifth(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x284b25;
        int spread = mix + (Integer.bitCount(mix) ^ mix ^ acc - mix);
        int rot = 2640677 + (acc + spread) * 963;
        int result;
        // The byte-reversed seed xored with rot, masked to 0..3, picks which formula builds
        // result.
        switch ((Integer.reverseBytes(seed) ^ rot) & 3) {
            case 0:
                result = (Integer.reverse(rot) ^ rot) - Integer.rotateLeft(rot, rot & 0x1f);
                break;
            case 1:
                result = rot + (acc + rot + spread * value);
                break;
            case 2:
                result = rot + seed + spread * seed;
                break;
            default:
                result = rot ^ (Integer.bitCount(acc) ^ spread);
        }
        // spread >> (result & 0x1f) is xored onto result - spread before being subtracted from
        // spread.
        int folded = spread - (result - spread ^ spread >> (result & 0x1f));
        int tail = acc - value;
        // value re-enters through tail = acc - value.
        return Integer.rotateLeft(result, 19) ^ folded ^ tail;
    }

    /**
     * Mixes a string, read in reverse, with an int.
     */
    public int mixStringAlt(String text, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int ignite = 2640215;
        int acc = reverse ^ 0x284957;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        for (int j = 0; j < limit; j++) {
            char ch = data.charAt(limit - 1 - j);
            int drift;
            // The signed rotated mix, compared with 28, decides whether mix is reseeded from seed
            // or drift draws on ignite and the character.
            if (Integer.rotateRight(mix, acc & 0x1f) < 28) {
                drift = mix + mix;
                mix = seed ^ drift;
            } else {
                drift = acc + (seed + ignite ^ ignite >>> (ch & 0x1f));
            }
            // acc takes drift plus mix times the character code, so the full code, not just its
            // low bits, matters here.
            acc = drift + mix * ch;
            ignite -= (ignite + acc) * 783 + (ignite + mix);
            mix += ch + ignite - ignite * acc;
        }
        // Rotates ignite by 12, subtracts acc, then xors with mix.
        return Integer.rotateLeft(ignite, 12) - acc ^ mix;
    }

    /**
     * Counts trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int index = 2640545;
        int derived = reverseBytes ^ 0x284aa1;
        int rounds = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < rounds; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int left;
            int right;
            // Compares the hash's top set bit, xored with index, with derived to pick how left and
            // right are formed.
            if ((Integer.highestOneBit(hash) ^ index) > derived) {
                derived = state - derived ^ state * state;
                left = state | derived;
                right = state & 0x32c;
            } else {
                left = derived ^ state;
                right = Integer.reverse(seed) ^ derived;
            }
            derived -= (state ^ (left ^ right)) + derived;
            // Three passes fold derived and the token hash into index.
            for (int j = 3; j > 0; j--) {
                index ^= Integer.rotateLeft(derived, derived & 0x1f) + (index + hash) * 791;
            }
            int spread = (index + hash) * 957 + Integer.rotateLeft(index, hash & 0x1f);
            state = spread + (Integer.reverse(spread) ^ index);
            String raw = token == null ? "" : token;
            // The tag is five bits, written as one or two hex digits after the trimmed token.
            String stamp = raw.trim() + Integer.toHexString((Integer.rotateLeft(index, 16) - derived ^ state) & 0x1f);
            Integer current = map.get(stamp);
            map.put(stamp, current == null ? 1 : current + 1);
        }
        return map;
    }

    /**
     * Returns a byte array (at most 32 bytes) derived from scrambling the input bytes.
     */
    public byte[] transformBytes(byte[] source, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int escape = 2640370;
        int drift = bitCount ^ 0x2849f2;
        // Output has one byte per input byte read (at most 32); a null source gives an empty
        // array.
        int count = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low five bits of each byte are used, and only as a rotation amount, so
            // bytes agreeing in those bits (such as 0x41 and 0x61) drive identical steps at the
            // same position.
            int shift = source[idx] & 0x1f;
            drift -= Integer.rotateLeft(drift, shift);
            int top = Integer.highestOneBit(escape) ^ escape;
            mix -= top ^ escape - seed;
            int acc = escape ^ mix - seed + Integer.rotateLeft(mix, shift);
            escape = acc + (drift * mix - ((drift | acc) ^ drift & 0x21e));
            Integer.rotateLeft(drift, shift);
            // Three passes fold the byte-reversed mix against drift.
            for (int i = 0; i < 3; i++) {
                mix -= (Integer.reverseBytes(mix) ^ drift) - Integer.rotateRight(drift, drift & 0x1f);
            }
            // The byte cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(escape, 18) + drift ^ mix);
        }
        return out;
    }

    /**
     * Finds the index of the last value whose scrambled state equals the target.
     *
     * @return index of match or -1 if none match
     */
    public int findMatchIndexSecond(int[] values, int scrambledTarget) {
        int mix = seed ^ scrambledTarget;
        int bitCount = Integer.bitCount(mix);
        int spread = 2640318;
        int offset = bitCount ^ 0x2849be;
        int outer = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int idx = 0; idx < outer; idx++) {
            int value = values[idx];
            // Compares the wrapping product mix * spread with the value to choose how spread or
            // offset changes.
            if (mix * spread != value) {
                // Subtraction binds tighter than >>>, so this is (spread - (spread + offset)) >>>
                // (seed & 0x1f), which is -offset shifted right unsigned.
                spread = spread - (spread + offset) >>> (seed & 0x1f);
            } else {
                offset += offset + value + Integer.rotateRight(spread, value & 0x1f);
            }
            spread -= seed * spread;
            mix ^= mix - mix;
            offset = Integer.rotateLeft(spread, offset & 0x1f) ^ mix - spread;
            // No early exit; the last matching index wins, or -1 if none matched.
            if ((Integer.rotateLeft(spread, 23) + offset ^ mix) == scrambledTarget) {
                match = idx;
            }
        }
        return match;
    }

    /**
     * Encodes the reversed input into printable characters.
     */
    public String encodeCharsSecond(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spread = 2641008;
        int carry = reverse ^ 0x284c70;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            // Reads the first 64 characters from the last one back to the first.
            char ch = data.charAt(limit - 1 - j);
            int bit = state + (Integer.highestOneBit(spread) ^ carry);
            int mix = bit ^ carry - seed;
            carry += (carry ^ carry) + mix * mix;
            // Compares seed ^ spread with the character code to choose how spread and state are
            // rebuilt.
            if ((seed ^ spread) != ch) {
                int rotateRight = Integer.rotateRight(carry, mix & 0x1f);
                spread = rotateRight + (spread + seed) * 33;
                state = mix & 0x92 ^ (mix | mix) ^ (seed + spread) * 707;
            } else {
                state = mix ^ mix - ch;
            }
            // Maps each character to codes 32..95, from space to underscore, as in encodeChars.
            out.append((char) (((Integer.rotateLeft(spread, 5) - carry ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a string, read in reverse, with an int using distinct branching.
     */
    public int mixStringSecond(String text, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 2640413;
        int spread = bitCount ^ 0x284a1d;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        for (int j = 0; j < limit; j++) {
            char ch = data.charAt(limit - 1 - j);
            // Subtraction binds tighter than xor: acc ^ ((acc - ch) ^ (acc ^ mix)).
            int bundle = acc ^ (acc - ch ^ (acc ^ mix));
            mix += mix * bundle;
            // Three passes; spread shifted by bundle's low bits is xored into mix, and spread is
            // then updated from bundle.
            for (int i = 0; i < 3; i++) {
                mix += Integer.lowestOneBit(seed) ^ bundle ^ spread << (bundle & 0x1f);
                spread ^= Integer.lowestOneBit(bundle) ^ spread;
            }
            acc = (bundle ^ spread) + (mix - spread);
            // 3 & ((mix + seed) * 451) picks which of spread or acc is adjusted.
            switch (3 & (mix + seed) * 451) {
                case 0:
                    spread += (mix + ch) * 899 + (seed ^ acc);
                    break;
                case 1:
                    acc = acc + mix + (acc ^ Integer.lowestOneBit(spread));
                    break;
                case 2:
                    acc -= (seed + spread) * 445 + (spread + spread);
                    break;
                default:
                    spread = ((acc | mix) ^ acc & 0x146) - (spread ^ Integer.reverseBytes(acc));
            }
            int value2 = (Integer.reverseBytes(ch) ^ acc) + (spread & 0x18a ^ (spread | ch));
            spread = Integer.reverse(ch) ^ mix ^ (Integer.reverse(ch) ^ mix) ^ value2;
        }
        // Rotates acc by 29, subtracts spread, then xors with mix.
        return Integer.rotateLeft(acc, 29) - spread ^ mix;
    }

    /**
     * Counts trimmed tokens tagged with a hash-derived hex digit.
     */
    public Map<String, Integer> countHashedKeysThird(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spread = 2640196;
        int offset = reverse ^ 0x284944;
        int rounds = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> index = new LinkedHashMap<>();
        for (int i = 0; i < rounds; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // The wrapping product is compared with offset to decide whether spread and state are
            // reset or offset shrinks.
            if ((spread + offset) * 971 == offset) {
                spread ^= Integer.rotateLeft(spread, hash & 0x1f);
                state = (offset | offset) ^ offset & 0x89;
            } else {
                offset -= spread + spread;
            }
            int rotateRight = Integer.rotateRight(offset, seed & 0x1f);
            int mix = state - (offset ^ Integer.reverse(state) ^ rotateRight);
            offset = Integer.rotateLeft(spread, seed & 0x1f);
            int top = Integer.highestOneBit(offset) ^ offset;
            int derived = mix ^ top - (spread + seed);
            // ((spread | offset) ^ (spread & 0x2fc)) & 3 picks how offset or derived changes.
            switch (((spread | offset) ^ spread & 0x2fc) & 3) {
                case 0:
                    offset ^= (hash + offset) * 267;
                    break;
                case 1:
                    derived -= spread - seed + (spread - offset);
                    break;
                case 2:
                    offset = Integer.rotateLeft(spread, spread & 0x1f);
                    break;
                default:
                    offset -= spread * offset;
            }
            spread = Integer.highestOneBit(offset) ^ derived ^ derived >>> (offset & 0x1f);
            state = offset >>> (seed & 0x1f);
            String raw = token == null ? "" : token;
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(spread, 24) ^ state ^ offset) & 0x1f);
            Integer current = index.get(key);
            // A missing key starts at 0, so a first sighting stores 1.
            if (current == null) {
                current = 0;
            }
            index.put(key, current + 1);
        }
        return index;
    }

    /**
     * Produces up to 64 longs derived from the given value, walking the positions downwards.
     */
    public List<Long> longSequenceAlt(int seedOffset) {
        int reverseBytes = Integer.reverseBytes(seed ^ seedOffset);
        int acc = 2640432;
        int carry = reverseBytes ^ 0x284a30;
        List<Long> series = new ArrayList<>();
        // Length is seedOffset clamped to 0..64, as in longSequence.
        int cap = Math.min(64, Math.max(0, seedOffset));
        for (int j = 0; j < cap; j++) {
            // limit counts down from cap - 1 to 0; cap 3 gives 2, 1, 0.
            int limit = cap - 1 - j;
            int mix = (carry >>> (seed & 0x1f)) - (carry - limit);
            int low = acc & 0x1f;
            carry -= acc + carry ^ acc >> low;
            int spread = acc + (Integer.rotateLeft(acc, low) ^ Integer.rotateLeft(mix, mix & 0x1f));
            int next;
            // mix shifted left by limit's low bits, compared signed with mix, chooses how next is
            // built.
            if (mix << (limit & 0x1f) > mix) {
                carry -= limit ^ mix;
                next = spread - (spread >> (carry & 0x1f));
            } else {
                next = ((spread | carry) ^ carry & 0x381) + (seed + mix);
            }
            acc = next ^ Integer.rotateRight(mix, carry & 0x1f);
            // Upper 32 bits take the mixed expression, and the lower 32 take acc's bits, masked
            // against sign extension.
            series.add(Long.valueOf((long) ((mix + mix) * 819 - (mix >> (seed & 0x1f)) ^ mix ^ Integer.rotateLeft(acc, 26) ^ carry)
                    << 32 ^ acc & 0xffffffffL));
        }
        return series;
    }

    /**
     * Histogram of 8 hash buckets over the characters of the input.
     */
    public int[] histogramChunks(String text) {
        int state = seed;
        int bias = 0x284af2 ^ Integer.reverse(state);
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] hist = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            // Only the character's low five bits are used, as a shift amount, so characters
            // sharing them act alike.
            int control = data.charAt(idx) & 0x1f;
            int shifted = bias << control;
            // (bias - state) & 3 picks how bias absorbs shifted and state.
            switch (bias - state & 3) {
                case 0:
                    bias ^= (bias | shifted) ^ bias & 0x292;
                    break;
                case 1:
                    bias = (bias & 0x264 ^ (seed | bias)) + (Integer.bitCount(state) ^ shifted);
                    break;
                case 2:
                    bias += state << control;
                    break;
                case 3:
                    bias -= seed + shifted;
                    break;
                default:
                    state -= seed * state;
            }
            int spread = shifted + (bias << (seed & 0x1f));
            int folded = bias - Integer.rotateRight(bias, bias & 0x1f);
            bias = folded + (spread + spread + (folded << (folded & 0x1f)));
            // Masking the sign then % 8 gives bins 0..7; each character adds 1 to 4, so an empty
            // text returns all zeros.
            hist[((Integer.rotateLeft(spread, 5) + bias ^ state) & 0x7fffffff) % 8] += (bias & 3) + 1;
        }
        return hist;
    }

}
