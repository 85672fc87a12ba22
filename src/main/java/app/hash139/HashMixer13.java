/*
 * Turns strings, byte, int, long and double arrays, int matrices and string maps into
 * deterministic scrambled results: masked text, text split into chunks, tagged map keys, counted
 * keys, bucket maps, weight histograms, mixed and sorted arrays, and packed longs. Every method
 * keeps its own local int registers (usually state, mix and hash), starts them from the public
 * seed field and fixed constants, and walks its input once, so each output depends on that element
 * and on all elements before it. No method assigns a field, so calls share nothing but seed;
 * reassigning seed changes every later result. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and null arrays, strings and maps are treated as empty.
 * computeCheck is the only method that calls another class, passing its argument through
 * HashMixer3 first.
 */
package app.hash139;

import app.hash147.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer13 {
    /**
     * The scrambleBytes parameter and the computeCheck local that share this name shadow this
     * field, so those two methods never read it.
     */
    public final long salt = 287982052L;
    /**
     * Not final, so callers may reassign it; every method reads it at call time, and the same
     * input gives a different result after a change.
     */
    public int seed = 616029;

    /** Copies the map, appending a mixed hex tag to each prefixed key. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Two registers: state starts at seed, and stateMix is seed with its bytes reversed, XORed
        // with a constant.
        int state = seed;
        int mix = 287982833;
        int stateMix = Integer.reverseBytes(state) ^ 0x112a44f1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new, empty LinkedHashMap rather than null, so callers can always
        // iterate or add to the result.
        if (input == null) {
            return out;
        }
        // A null prefix acts as the empty string, so the key is then just the original key plus
        // its tag.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step;
            // Arithmetic shift of mix by the low five bits of the key's hashCode, compared as
            // signed ints; the branch alone decides whether stateMix and the key hash feed into
            // step.
            if (mix >> (hash & 0x1f) <= stateMix) {
                int rotated = Integer.rotateLeft(stateMix, seed & 0x1f);
                stateMix = stateMix ^ Integer.highestOneBit(hash) ^ rotated;
                step = state - ((mix | hash) ^ mix & 0x2d ^ ((state | stateMix) ^ state & 0x302));
            } else {
                step = stateMix - seed;
            }
            int mixed = step ^ (seed + mix ^ mix >> (seed & 0x1f));
            // mixed ^ mixed is zero, so after this loop stateMix is always 0, whichever branch ran
            // above.
            for (int i = 0; i < 4; i++) {
                stateMix = mixed ^ mixed;
            }
            // With stateMix at 0, shifted equals mix and the rotateRight term on the next line is
            // 0.
            int shifted = mix + (stateMix << (mixed & 0x1f));
            state = mixed - (((shifted | mixed) ^ shifted & 0x37) - Integer.rotateRight(stateMix, shifted & 0x1f));
            // With stateMix at 0 this reduces to mix = -hash, so the next key starts from the
            // negated hashCode of this key.
            mix = stateMix * hash - ((hash | stateMix) ^ stateMix & 0x1c4);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // the tag is one to eight hex digits.
            String shortHash = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ state ^ stateMix);
            // Two entries that end up with the same tagged key overwrite each other: the later
            // value wins but keeps the earlier position. A null value is stored as the text
            // "null".
            out.put(shortHash, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scrambles up to 32 bytes with a state keyed by the given salt. */
    public byte[] scrambleBytes(byte[] input, int salt) {
        // The parameter salt, not the field, keys the state, so the same bytes under different
        // salts give different output.
        int state = salt ^ seed;
        int mix = Integer.reverse(state) ^ 0x112a42b3;
        int out;
        // Bytes past index 31 are dropped, so the output can be shorter than the input; null gives
        // an empty array.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] encoded = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int[] offsets = new int[2];
            // (mix | mix) ^ mix & 0x1d0 is mix with the bits of 0x1d0 cleared, because & binds
            // tighter than ^; a rotation of a constant by the low five bits of state is XORed in
            // before subtracting.
            mix -= (mix | mix) ^ mix & 0x1d0 ^ Integer.rotateLeft(287982259, state & 0x1F);
            // b is a signed byte, so b + mix sign-extends it: the byte 0x80 contributes -128, not
            // 128.
            out = (state ^ mix) + (287982259 + seed) * 555
                    ^ Integer.reverseBytes(seed) ^ (b + mix) * 543;
            offsets[0] = (mix | seed) ^ mix & 0x13d;
            offsets[1] = Integer.rotateRight(287982259, seed & 0x1f);
            // Both offsets are taken from mix before this loop runs, then applied one after the
            // other, each also subtracting out + mix.
            for (int offset : offsets) {
                mix += 287982259 - offset - (out + mix);
            }
            // state depends on out and so on the byte, which makes each encoded byte depend on
            // every byte before it.
            state = out + seed * out;
            // The cast keeps only the low eight bits of (rotateLeft + mix) ^ state.
            encoded[i] = (byte) (Integer.rotateLeft(287982259, 23) + mix ^ state);
        }
        return encoded;
    }

    /** Maps up to 64 characters to printable characters from 32 to 95. */
    public String scrambleText(String input) {
        // mask starts as seed with its bytes reversed, XORed with a constant; it carries the
        // previous step's result into the next character.
        int state = seed;
        int mix = 287982902;
        int mask = Integer.reverseBytes(state) ^ 0x112a4536;
        int out;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Because - binds tighter than ^, this is mask ^ (mask - state).
            out = mask ^ mask - state;
            // state - state is 0, so bits is just mix ^ rotateLeft(state, state & 0x1F).
            int bits = mix ^ (Integer.rotateLeft(state, state & 0x1F) ^ state - state);
            mix = (seed ^ out) - (Integer.lowestOneBit(bits) ^ state);
            state += (mix << (out & 0x1f)) - Integer.rotateRight(out, seed & 0x1f);
            int sel = Integer.bitCount(mix) ^ mix;
            // sel & 3 is always 0 to 3, even for negative sel, so exactly one case runs per
            // character.
            switch (sel & 3) {
                case 0:
                    // out ^ out is 0, so this case leaves mix unchanged.
                    mix -= out ^ out;
                    break;
                case 1:
                    // The character enters the state only in this case, so a character affects the
                    // output only on steps where sel & 3 is 1.
                    state = (state + c) * 503;
                    break;
                case 2:
                    // The two out terms cancel, so out becomes Integer.reverse(mix) ^
                    // Integer.reverseBytes(seed).
                    out = out ^ Integer.reverse(mix) ^ (Integer.reverseBytes(seed) ^ out);
                    break;
                default:
                    state = state >>> (state & 0x1f) ^ out >>> (seed & 0x1f);
                    break;
            }
            mask = out ^ seed * state;
            // & 0x3f gives 0 to 63 and + 32 moves that to 32 to 95, so each output character is
            // printable, from space to underscore; output length equals the capped input length.
            masked.append((char) (((Integer.rotateLeft(mix, 3) - mask ^ state) & 0x3f) + 32));
        }
        return masked.toString();
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target is folded into state, so the same array checked against different targets goes
        // through different mixing sequences.
        int state = seed ^ target;
        int mix = 287983016;
        int out;
        int valueState = Integer.reverseBytes(state) ^ 0x112a45a8;
        // Only the first 32 values are checked, so an index above 31 is never returned.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            valueState += Integer.lowestOneBit(seed) ^ mix ^ ((seed | mix) ^ mix & 0x22e);
            // mix ^ (v ^ mix) cancels to v, so out is just the current value.
            out = mix ^ (v ^ mix);
            int spread = out + (out << (valueState & 0x1f));
            // j runs 2, 1, 0; on the last pass state * j is 0, so only the shifted valueState
            // feeds back into valueState.
            for (int j = 2; j >= 0; j--) {
                state += valueState >>> (spread & 0x1f);
                valueState ^= (valueState >>> (j & 0x1f)) + state * j;
            }
            // The shift amount comes from the low five bits of spread, so the value controls how
            // far state is shifted.
            mix = spread + (state >> (spread & 0x1f));
            state = Integer.rotateRight(valueState, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (valueState * valueState != 31) {
                    state = seed * valueState;
                } else {
                    mix += state ^ valueState;
                }
            }
            int hash = Integer.rotateLeft(mix, 22) - valueState ^ state;
            // A later match overwrites an earlier one, so the last matching index wins; -1 means
            // no match or an empty or null array.
            if (hash == target) {
                matched = i;
            }
        }
        return matched;
    }

    /** Counts trimmed strings, each suffixed with a mixed 5-bit hex tag. */
    public Map<String, Integer> countHashedStrings(String[] words) {
        // Registers start from seed, a constant, and seed's bit-reversal XOR a constant; only the
        // first 32 words are counted.
        int state = seed;
        int mix = 287982477;
        int hash = Integer.reverse(state) ^ 0x112a438d;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out2 = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            // A null word contributes hash code 0 to the mixing and the empty string to its key.
            int wordHash = word == null ? 0 : word.hashCode();
            int doubled = state + state;
            // Because ^ binds looser than + and *, this XORs three terms: (mix + hash) * 647, hash
            // shifted left by the low five bits of mix, and (hash + hash) * 219 + doubled * 919.
            mix = (mix + hash) * 647 ^ hash << (mix & 0x1f) ^ (hash + hash) * 219 + doubled * 919;
            for (int j = 3; j >= 0; j--) {
                if ((mix + j) * 519 < hash) {
                    hash += doubled * 855 - Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    // hash ^ hash is 0, so this line amounts to hash = mix.
                    hash ^= mix ^ hash ^ (hash ^ hash);
                }
            }
            int offset = seed + hash;
            // wordHash enters here: hash is XORed with (wordHash | hash) ^ (hash & 0x95).
            hash ^= (wordHash | hash) ^ hash & 0x95;
            state = offset ^ mix * offset - (Integer.lowestOneBit(hash) ^ offset);
            // The tag is masked to 0..31, so it is one or two hex digits. Keys can collide: the
            // word "a" tagged 0x1b and the word "a1" tagged 0xb both give "a1b" and are counted
            // together.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) + hash ^ state) & 0x1f);
            // The count starts at 1 for a new key; the LinkedHashMap keeps keys in the order they
            // first appear.
            int prev = out2.containsKey(key) ? out2.get(key) : 0;
            out2.put(key, prev + 1);
        }
        return out2;
    }

    /** Counts trimmed strings, each suffixed with a mixed 5-bit hex tag. */
    public Map<String, Integer> countTrimmedHashes(String[] words) {
        // Same output form as countHashedStrings, but with different constants and mixing steps.
        int state = seed;
        int mix = 287982125;
        int hash = Integer.bitCount(state) ^ 0x112a422d;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out2 = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            // None of the registers below ever read the word, so the tag for position i depends
            // only on seed and i; the word appears only in the key text.
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            // hash is reduced by (hash + mix) * 765 - (mix - seed), so each step depends on both
            // previous registers.
            hash -= (hash + mix) * 765 - (mix - seed);
            mix = Integer.reverseBytes(state) ^ state;
            // Multiplying by 597 and masking with 3 picks one of four cases from the low bits of
            // hash + state.
            switch ((hash + state) * 597 & 3) {
                case 0:
                    hash += (seed + hash) * 585 + (Integer.bitCount(hash) ^ mix);
                    break;
                case 1:
                    mix += mix - seed;
                    break;
                case 2:
                    hash += (mix + hash) * 285;
                    break;
                default:
                    // mix - mix is 0, so this is mix ^= hash >> (mix & 0x1f), with the shift taken
                    // from mix before the update.
                    mix ^= mix - mix ^ hash >> (mix & 0x1f);
                    break;
            }
            // state -= hash + state leaves state equal to -hash.
            state -= hash + state;
            // As in countHashedStrings, a five-bit tag is appended, so different words with
            // matching tags can map to the same key.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) ^ state ^ hash) & 0x1f);
            int prev = out2.containsKey(key) ? out2.get(key) : 0;
            out2.put(key, prev + 1);
        }
        return out2;
    }

    /** Splits up to 64 characters into chunks at mixed-state boundaries. */
    public List<String> chunkText(String input) {
        // Each character is appended to the current chunk before the split test, so no chunk is
        // empty and the chunks joined back together give the first 64 characters.
        int state = seed;
        int mix = 287982480;
        int hash = Integer.bitCount(state) ^ 0x112a4390;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out2 = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The middle term is hash with the bits of 0x2f6 cleared (mix - mix adds nothing);
            // that is added to state, then XORed with mix shifted left by its own low five bits.
            state = state + ((hash | hash) ^ hash & 0x2f6 ^ mix - mix) ^ mix << (mix & 0x1f);
            mix -= Integer.reverse(seed) ^ hash;
            // The character's low five bits set the shift used in the loop and in case 0 below.
            int shiftBits = c & 0x1f;
            for (int j = 0; j < 3; j++) {
                mix += hash ^ seed ^ hash >> shiftBits;
                state -= mix - seed;
            }
            // The character picks the case together with mix, so the same text with a different
            // seed can take different cases.
            switch ((mix + c) * 955 & 3) {
                case 0:
                    mix += state * hash + (state << shiftBits);
                    break;
                case 1:
                    mix ^= (state + mix) * 967 + (seed + state) * 503;
                    break;
                case 2:
                    hash += Integer.reverse(seed) ^ mix;
                    break;
                default:
                    state = state ^ Integer.highestOneBit(hash) ^ ((mix | c) ^ mix & 0x250);
                    break;
            }
            part.append(c);
            // A chunk ends after this character when the low bit of rotateLeft(mix, 27) ^ state ^
            // hash is 0.
            if (((Integer.rotateLeft(mix, 27) ^ state ^ hash) & 1) == 0) {
                out2.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Whatever is left after the last split becomes the final chunk; an empty input gives an
        // empty list.
        if (part.length() > 0) {
            out2.add(part.toString());
        }
        return out2;
    }

    /** Maps up to 64 characters to printable characters from 32 to 95. */
    public String mixText(String input) {
        // state is never reassigned in this method, so it equals seed for every character; the
        // chain from one character to the next runs through mix and hash.
        int state = seed;
        int mix = 287982636;
        int hash = Integer.reverseBytes(state) ^ 0x112a442c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Both values are computed before the loop, so the second uses the mix from before the
            // first update.
            int[] left = new int[]{Integer.rotateLeft(state, seed & 0x1F), state ^ mix};
            for (int l : left) {
                // Each pass adds (l + state) * 847 and subtracts hash rotated right by the low
                // five bits of mix.
                mix += (l + state) * 847 - Integer.rotateRight(hash, mix & 0x1f);
            }
            int out = hash * mix - mix * state;
            for (int j = 0; j < 4; j++) {
                // hash may change in the else branch, so this test can come out differently on
                // later passes.
                if (Integer.rotateRight(hash, state & 0x1f) < state) {
                    out += Integer.reverseBytes(seed) ^ hash;
                } else {
                    // (state | state) ^ state & 0x1c0 is state with the bits of 0x1c0 cleared.
                    hash = (state | state) ^ state & 0x1c0;
                }
            }
            // state - c ^ hash - hash reduces to state - c, which is the only place the character
            // enters.
            mix = (hash ^ state) - ((hash | state) ^ hash & 0x38a) + (out + (state - c ^ hash - hash));
            // Masks to 0..63 and adds 32, giving a printable character from 32 to 95.
            masked.append((char) (((Integer.rotateLeft(mix, 14) - hash ^ state) & 0x3f) + 32));
        }
        return masked.toString();
    }

    /** Groups mixed values into 8 buckets, walking the input from the end. */
    public Map<Integer, List<Integer>> bucketByHash8(int[] values) {
        // mix starts as seed's bit-reversal XOR a constant; the map holds only buckets that
        // receive at least one value.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x112a45ac;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out2 = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements in reverse, starting at index len - 1.
            int value = values[len - 1 - i];
            // The OR-XOR term is state with the bits of 0x398 cleared, so grown is state plus that
            // masked copy.
            int grown = state + ((state | state) ^ state & 0x398);
            // Depends only on constants, so it has the same value on every iteration.
            int reversedConst = Integer.reverse(287983020) ^ 0x112a45ac;
            int stepped = mix - (reversedConst - (287983020 - seed));
            state = grown - (grown ^ seed);
            for (int j = 0; j < 4; j++) {
                // The same quantity is XORed in four times and an even count cancels out, so state
                // leaves this loop unchanged and the bucket choice never depends on value.
                state ^= (0x112a45ac ^ value) - (seed ^ stepped);
            }
            // stepped - (stepped + stepped) is -stepped.
            mix = stepped - (stepped + stepped);
            // Clearing the sign bit makes the remainder 0 to 7; otherwise a negative value would
            // give a negative key.
            int bucket = ((Integer.rotateLeft(287983020, 11) ^ state ^ mix) & Integer.MAX_VALUE) % 8;
            // A bucket's list is created the first time it is hit, so keys appear in order of
            // first use.
            List<Integer> slot = out2.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out2.put(bucket, slot);
            }
            // The stored number is value ^ mix, not the original value.
            slot.add(value ^ mix);
        }
        return out2;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongs(int count) {
        // count is folded into the starting state, so the first three longs from count 3 differ
        // from the first three from count 5.
        int state = seed ^ count;
        int mix = Integer.reverse(state) ^ 0x112a4592;
        List<Long> out2 = new ArrayList<Long>();
        // A negative count gives an empty list, and anything above 64 is cut to 64.
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // v counts down from len - 1 to 0 and sets a rotation amount further down.
            int v = len - 1 - i;
            mix += (Integer.reverseBytes(seed) ^ mix) + 287982976;
            // The expression is split over two lines: state plus the masked term, minus the seed-
            // and mix-based correction.
            int next = state + ((state | seed) ^ state & 0x1a1)
                    - ((Integer.highestOneBit(seed) ^ mix) + Integer.rotateRight(287982994, mix & 0x1f));
            Integer.lowestOneBit(287982994);
            for (int j = 0; j < 2; j++) {
                mix += Integer.rotateLeft(287982994, 18) + (seed + mix);
            }
            state = next - (Integer.rotateRight(287982994, v & 0x1f) - (seed ^ next));
            // The cast applies to (rotateLeft + mix) ^ state, which fills the high 32 bits; the
            // low 32 bits are the constant masked to 32 bits, so every long in the list has the
            // same low half.
            out2.add(Long.valueOf((long) (Integer.rotateLeft(287982994, 14) + mix ^ state) << 32 ^ 287982994 & 0xffffffffL));
        }
        return out2;
    }

    /** Mixes a value after passing it through HashMixer3. */
    public int computeCheck(int value) {
        // A new HashMixer3 is made on each call and only its mixIntSimple result is used from then
        // on.
        int mixed = new HashMixer3().mixIntSimple(value);
        int state = seed ^ mixed;
        int hash = 287982183;
        // This local named salt shadows the field of that name.
        int salt = Integer.reverse(state) ^ 0x112a4267;
        Integer.rotateLeft(287982183, mixed & 0x1f);
        for (int j = 0; j < 4; j++) {
            // (hash | hash) ^ hash & 0x20f is hash with the bits of 0x20f cleared; this is
            // subtracted four times along with highestOneBit(salt) ^ state.
            hash -= ((hash | hash) ^ hash & 0x20f) + (Integer.highestOneBit(salt) ^ state);
        }
        int out = mixed ^ salt;
        // low is out XORed with the lowest set bit of out shifted by hash's low five bits; a shift
        // that clears every bit gives 0, so low is then just out.
        int low = Integer.lowestOneBit(out << (hash & 0x1f)) ^ out;
        int sum = out + salt;
        // The rotated term is (low + sum) ^ ((seed + sum) * 921), because + binds tighter than ^.
        return sum ^ Integer.rotateLeft(low + sum ^ (seed + sum) * 921, 17) ^ salt;
    }

    /** Folds up to 16x16 cells, each row read from its end, into a long. */
    public long hashMatrix(int[][] matrix) {
        // A null matrix skips the loops, so the result is built from the starting registers alone.
        int state = seed;
        int mix = 287982607;
        int hash = Integer.reverse(state) ^ 0x112a440f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped and leave the registers unchanged.
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row contributes up to its first 16 cells, read from index cols - 1 down to
                // 0.
                int value = matrix[i][cols - 1 - j];
                int spread = hash + ((state + state) * 511 ^ hash >>> (hash & 0x1f));
                state -= Integer.rotateLeft(mix, mix & 0x1f);
                int grown = mix + (state + state) * 691;
                // The two spread terms cancel, so folded is value ^ rotateRight(state, spread &
                // 0x1f).
                int folded = spread ^ (spread ^ value ^ Integer.rotateRight(state, spread & 0x1f));
                // This parses as grown ^ (A + B), where A is (folded | 1) ^ (folded & 0x62) and B
                // is grown with the bits of 0x2e5 cleared.
                mix = grown ^ ((folded | 1) ^ folded & 0x62) + ((grown | grown) ^ grown & 0x2e5);
                // The cell value also sets how far mix is rotated.
                hash = folded ^ Integer.rotateLeft(mix, value & 0x1f);
            }
        }
        // The high 32 bits hold (rotateLeft(mix, 11) + hash) ^ state; masking with 0xffffffffL
        // keeps mix's bits in the low half without sign extension.
        return (long) (Integer.rotateLeft(mix, 11) + hash ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Groups mixed values into 10 buckets. */
    public Map<Integer, List<Integer>> bucketByHash10(int[] values) {
        // Buckets are keyed 0 to 9 in order of first use; inputs past 32 elements are ignored.
        int state = seed;
        int mix = 287982852;
        int out;
        int hash = Integer.reverseBytes(state) ^ 0x112a4504;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out2 = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Mixes in the bit-reversal of mix, hash, and (mix + value) * 149.
            mix += Integer.reverse(mix) ^ hash ^ (mix + value) * 149;
            out = mix + value;
            int spread = hash - (out * 569 ^ hash - value);
            // All four mixers are computed from the current mix before any is subtracted, so the
            // loop takes off their sum.
            int[] mixers = new int[]{(state + mix) * 921, spread + value, spread - mix, out * 33};
            for (int mixer : mixers) {
                mix = mix - mixer;
            }
            hash = spread ^ (mix - state ^ (Integer.lowestOneBit(spread) ^ state));
            for (int j = 0; j < 3; j++) {
                // Signed comparison: a negative reverseBytes(state) ^ state always takes the else
                // branch.
                if ((Integer.reverseBytes(state) ^ state) > j) {
                    mix -= (hash | state) ^ hash & 0x271;
                } else {
                    mix = state + mix - Integer.rotateRight(state, mix & 0x1f);
                }
            }
            // The sign bit is cleared so the remainder is 0 to 9.
            int bucket = ((Integer.rotateLeft(mix, 1) ^ state ^ hash) & Integer.MAX_VALUE) % 10;
            List<Integer> slot = out2.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out2.put(bucket, slot);
            }
            // Stores value ^ hash, so the lists hold mixed values, not the inputs.
            slot.add(value ^ hash);
        }
        return out2;
    }

    /** Maps up to 64 characters to printable characters from 32 to 95. */
    public String mixChars(String input) {
        // mix starts as seed with its bytes reversed, XORed with a constant, and links each
        // character to the next.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x112a43de;
        int out;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int bits = Integer.bitCount(seed) ^ mix;
            // Because ^ binds loosest, this is ((state + seed) * 431) ^ bits.
            state = (state + seed) * 431 ^ bits;
            out = mix - c - (287982558 + state) * 821;
            Integer.reverse(state);
            // The same constant is XORed three times; an odd count leaves one XOR of (seed +
            // 287982558) * 183.
            for (int j = 0; j < 3; j++) {
                out ^= (seed + 287982558) * 183;
            }
            // This parses as out ^ ((out + c) * 951 + c * 287982558).
            mix = out ^ (out + c) * 951 + c * 287982558;
            // A fixed rotation minus mix, XORed with state, is masked to six bits and shifted into
            // 32..95.
            masked.append((char) (((Integer.rotateLeft(287982558, 17) - mix ^ state) & 0x3f) + 32));
        }
        return masked.toString();
    }

    /** Groups mixed values into 16 sorted buckets, walking the input from the end. */
    public Map<Integer, List<Integer>> bucketSortedByHash16(int[] values) {
        // A TreeMap keeps the bucket keys in ascending order from 0 to 15, whatever order they
        // were first hit in.
        int state = seed;
        int mix = 287982200;
        int hash = Integer.bitCount(state) ^ 0x112a4278;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out2 = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements from the last one down.
            int value = values[len - 1 - i];
            // When mix * value equals hash, with int wraparound, only state changes; otherwise
            // both hash and mix take in the value.
            if (mix * value != hash) {
                hash = ((seed | mix) ^ mix & 0x1b4) - (hash + value);
                mix += state + value - ((mix | hash) ^ mix & 0x2ce);
            } else {
                state += state - mix;
            }
            // The low two bits of mix * mix pick the case.
            switch ((mix * mix) & 3) {
                case 0:
                    hash = (seed + state) * 93;
                    break;
                case 1:
                    state ^= (Integer.reverseBytes(hash) ^ mix) - ((hash | state) ^ hash & 0x240);
                    break;
                case 2:
                    mix ^= hash + state ^ hash + value;
                    break;
                default:
                    state += hash + value;
                    break;
            }
            int doubled = hash + hash;
            // doubled ^ doubled is 0, so folded equals mix.
            int folded = mix ^ (doubled ^ doubled);
            // Parses as (state - (state + hash) * 361) ^ doubled.
            state = state - (state + hash) * 361 ^ doubled;
            // The folded terms cancel, so hash grows by Integer.reverseBytes(seed) ^ seed on every
            // element.
            hash += Integer.reverseBytes(seed) ^ folded ^ (folded ^ seed);
            int masked = (seed | hash) ^ hash & 0x292;
            int out = value ^ hash;
            mix = folded + (masked + out);
            // The sign bit is cleared so the remainder is 0 to 15.
            int bucket = (((Integer.rotateLeft(mix, 18) - hash) ^ state) & Integer.MAX_VALUE) % 16;
            List<Integer> slot = out2.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out2.put(bucket, slot);
            }
            // The list gets value ^ hash, the same out that fed mix above.
            slot.add(out);
        }
        return out2;
    }

    /** Mixes the GCD of the offset inputs with the mixing state. */
    public long gcdMix(int a, int b) {
        // The inputs and seed start c; a and b are also used raw for the shift below and the GCD.
        int c = a ^ b ^ seed;
        int mix = 287982900;
        int hash = Integer.bitCount(c) ^ 0x112a4534;
        for (int i = 0; i < 2; i++) {
            // Signed comparison of the wrapped square; mix only changes in the first branch, and
            // then the shift amount comes from a.
            if (mix * mix >= c) {
                mix -= mix << (a & 0x1f);
            } else {
                hash ^= (hash + hash) * 133 ^ (mix ^ hash);
            }
        }
        // Parses as c ^ (mix + hash).
        int base = c ^ mix + hash;
        int shiftBits = base & 0x1f;
        int spread = hash - ((hash >>> shiftBits) - Integer.rotateRight(base, seed & 0x1f));
        // Parses as base ^ ((mix >> (seed & 0x1f)) + (mix >> shiftBits)).
        int folded = base ^ (mix >> (seed & 0x1f)) + (mix >> shiftBits);

        // Math.abs on a long keeps Integer.MIN_VALUE positive (2147483648), and the + 1 makes both
        // operands at least 1, so the loop never divides by zero.
        long ga = Math.abs((long) a) + (folded & 0xFF) + 1;
        long gb = Math.abs((long) b) + (mix & 0xFF) + 1;
        // Euclid's algorithm: with ga 6 and gb 8 it goes (8, 6), (6, 2), (2, 0) and leaves ga at
        // 2.
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int is sign-extended to long, so a negative mixed value flips the high 32 bits of
        // the GCD as well.
        return ga ^ (folded ^ Integer.rotateLeft(mix, 19) + spread);
    }

    /** Spreads weights of up to 64 characters over 3 buckets. */
    public int[] countBuckets3(String input) {
        // hash is never reassigned here, so every character adds the same weight, (hash & 3) + 1,
        // and the three totals add up to the capped length times that weight.
        int state = seed;
        int mix = 287982372;
        int hash = Integer.reverseBytes(state) ^ 0x112a4324;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The character sets the rotation of hash and adds its lowest set bit.
            state += Integer.rotateLeft(hash, c & 0x1f) ^ (Integer.lowestOneBit(c) ^ hash);
            for (int j = 0; j < 4; j++) {
                mix += Integer.highestOneBit(c) ^ hash;
                // Each pass rebuilds state from the previous state, rotated right by its own low
                // five bits.
                state = (Integer.bitCount(seed) ^ hash) - Integer.rotateRight(state, state & 0x1f);
            }
            // The terms are XORed together: mix, (state + mix) * 513 - (state + hash) * 453, and
            // state shifted right unsigned by its low five bits.
            mix = mix ^ (state + mix) * 513 - (state + hash) * 453 ^ state >>> (state & 0x1f);
            // The sign bit is cleared before % 3 so the index is 0 to 2.
            buckets[((Integer.rotateLeft(mix, 13) - hash ^ state) & Integer.MAX_VALUE) % 3] += (hash & 3) + 1;
        }
        return buckets;
    }

    /** Mixes up to 32 values, then selection-sorts them by the flag (true puts the largest first). */
    public int[] sortInts(int[] values, boolean ascending) {
        // The outputs are mixed values that depend on earlier elements, so the result is not a
        // reordering of the input.
        int state = seed;
        int mix = 287982839;
        int out;
        int hash = Integer.bitCount(state) ^ 0x112a44f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int c = values[i];
            mix = (mix + state) * 543 ^ Integer.rotateRight(mix, hash & 0x1f);
            // Parses as (mix - c) ^ (mix ^ seed).
            out = mix - c ^ (mix ^ seed);
            // Parses as out ^ (seed * out + rotateLeft(state, out & 0x1f)).
            hash = out ^ seed * out + Integer.rotateLeft(state, out & 0x1f);
            state -= hash >>> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Wrapping addition: when state + mix overflows, this test can disagree with mix >
                // 0.
                if (state + mix > state) {
                    state -= (Integer.bitCount(seed) ^ hash) - (mix >>> (c & 0x1f));
                } else {
                    hash ^= (Integer.lowestOneBit(mix) ^ hash) + (mix + hash) * 815;
                }
            }
            int sum = hash + c;
            // The low two bits of hash + c pick the case.
            switch (sum & 3) {
                case 0:
                    state = (hash | mix) ^ hash & 0x353 ^ hash * mix;
                    break;
                case 1:
                    state += (mix >> (seed & 0x1f)) + Integer.rotateLeft(mix, hash & 0x1f);
                    break;
                case 2:
                    hash -= (mix >>> (seed & 0x1f)) + sum;
                    break;
                default:
                    hash += c * hash + ((hash | mix) ^ hash & 0x12c);
                    break;
            }
            // Parses as (rotateLeft(mix, 16) - hash) ^ state.
            sorted[i] = Integer.rotateLeft(mix, 16) - hash ^ state;
        }
        // Selection sort over at most 32 entries: each pass finds the best of the rest and swaps
        // it into place at i.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // With the flag true the larger value counts as better, so the result comes out
                // descending; with false it comes out ascending.
                boolean better = ascending ? sorted[j] > sorted[best] : sorted[j] < sorted[best];
                if (better) {
                    best = j;
                }
            }
            int t = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = t;
        }
        return sorted;
    }

    /** Groups mixed values into 3 buckets, walking the input from the end. */
    public Map<Integer, List<Integer>> bucketByHash3(int[] values) {
        // Buckets 0 to 2 are created on first use, and values are taken from the end of the capped
        // array.
        int state = seed;
        int mix = 287982924;
        int out;
        int hash = Integer.reverse(state) ^ 0x112a454c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out2 = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int c = values[len - 1 - i];
            // Parses as (hash ^ (mix ^ c)) + rotateLeft(state, state & 0x1F).
            out = (hash ^ (mix ^ c)) + Integer.rotateLeft(state, state & 0x1F);
            // Parses as mix ^= (out - mix) - (seed + out).
            mix ^= out - mix - (seed + out);
            hash = out - state * out;
            // Signed comparison: the branch depends on how XOR with c changes hash's sign and
            // size.
            if ((hash ^ c) > hash) {
                hash -= Integer.highestOneBit(state) ^ hash;
                state ^= mix;
            } else {
                mix = state ^ hash;
            }
            // The value's low five bits set the shift of hash.
            state -= hash >> (c & 0x1f);
            // The sign bit is cleared so the bucket is 0 to 2.
            int bucket = ((Integer.rotateLeft(mix, 21) + hash ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> slot = out2.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out2.put(bucket, slot);
            }
            // Stores c ^ hash, not the raw input.
            slot.add(c ^ hash);
        }
        return out2;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; sum = hash + value picks the branch:
     * when sum has no bits outside 0x55, spread becomes (sum + sum) * 437 (sum 5 gives 4370),
     * otherwise out is changed instead. The result is (rotateLeft(spread, 26) + sum) ^ out.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int mix = 0x112a4582 ^ Integer.reverse(state);
        // Parses as (mix | seed) ^ (seed & 0x196).
        int hash = (mix | seed) ^ seed & 0x196;
        int out = state - ((seed | hash) ^ seed & 0x1cf);
        int sum = hash + value;
        // seed - seed cancels, leaving spread = -(seed + value).
        int spread = seed - seed - (seed + value);
        for (int i = 0; i < 1; i++) {
            if (((sum | sum) ^ sum & 0x55) == i) {
                spread = (sum + sum) * 437;
            } else {
                out ^= (spread >>> (i & 0x1f)) - out * sum;
            }
        }
        return Integer.rotateLeft(spread, 26) + sum ^ out;
    }

    /** Mixes the GCD of the offset inputs with the mixing state. */
    public long pairHash(int first, int second) {
        // The offset GCD of first and second is XORed with a value mixed from both inputs and
        // seed.
        int state = first ^ second ^ seed;
        int hash = Integer.reverseBytes(state) ^ 0x112a457c;
        int mix = 287982972;
        // Signed comparison, so any negative left-hand value takes the first branch.
        if ((Integer.lowestOneBit(287982972) ^ hash) < 27) {
            // hash - hash is 0, so mix becomes the constant plus state ^ hash.
            mix = 287982972 + ((state ^ hash) - (hash - hash));
            Integer.rotateLeft(hash, state & 0x1f);
        } else {
            state -= (Integer.reverseBytes(state) ^ state) + (hash + state) * 361;
        }
        int product = seed * mix;
        int sum = mix + product;
        // Uses first directly as well as through state.
        int out = (product ^ Integer.rotateLeft(sum, state & 0x1f)) - (state * first + (seed ^ sum));
        // Both operands are at least 1, so the loop below never divides by zero and left ends as
        // their GCD.
        long left = Math.abs((long) first) + (state & 0xFF) + 1;
        long right = Math.abs((long) second) + (sum & 0xFF) + 1;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // Parses as left ^ (state ^ (rotateLeft(sum, 7) + out)), with the int sign-extended to
        // long.
        return left ^ (state ^ Integer.rotateLeft(sum, 7) + out);
    }

    /** Encodes up to 32 bytes with a state keyed by the shift value. */
    public byte[] encodeBytes(byte[] input, int shift) {
        // shift only keys the starting state; it is never used as a bit shift.
        int state = shift ^ seed;
        int mix = 287982574;
        int hash = Integer.reverseBytes(state) ^ 0x112a43ee;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] encoded = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // Three rounds, counting down from 3, adjust state before each byte is handled.
            for (int round = 3; round > 0; round--) {
                if (((mix | seed) ^ mix & 0x373) != state) {
                    // state + (state + state) * 483 equals state * 967.
                    state += (state + state) * 483;
                } else {
                    // mix - mix is 0, so this is state ^= state + round.
                    state ^= mix - mix ^ state + round;
                }
            }
            hash -= (state | seed) ^ state & 0x320;
            Integer.rotateLeft(mix ^ ((mix | seed) ^ mix & 0xa6) + mix * state, seed & 0x1f);
            // Parses as ((highestOneBit(seed) ^ hash) - state * state) ^ (highestOneBit(state) ^
            // state); the trailing state - state is 0.
            mix = (Integer.highestOneBit(seed) ^ hash) - state * state ^ (Integer.highestOneBit(state) ^ state) - (state - state);
            // The byte enters only by this XOR and no register depends on it, so the key stream is
            // fixed by seed and shift: encoding the output again with the same shift gives the
            // input back.
            encoded[i] = (byte) (Integer.rotateLeft(mix, 26) + hash ^ state ^ b);
        }
        return encoded;
    }

    /** Spreads weights of up to 64 characters, read from the end, over 5 buckets. */
    public int[] countBuckets5(String input) {
        // Characters are read from the end of the first 64, and the weight added to a bucket each
        // time is 1 to 4.
        int state = seed;
        int mix = 287982256;
        int hash = Integer.reverse(state) ^ 0x112a42b0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // Parses as ((state | mix) ^ (state & 0x196)) & 3.
            switch (((state | mix) ^ state & 0x196) & 3) {
                case 0:
                    state ^= hash >> (state & 0x1f);
                    break;
                case 1:
                    hash -= state + state;
                    break;
                case 2:
                    // The character enters only in this case, so it affects the histogram only on
                    // steps where this case is picked.
                    mix -= hash - c;
                    break;
                default:
                    state -= state ^ state;
                    break;
            }
            state ^= (hash >> (seed & 0x1f)) - (seed + hash);
            // (hash | hash) ^ hash & 5 is hash with bits 0 and 2 cleared; the right-hand term is
            // (hash + hash) ^ ((hash | state) ^ (hash & 0x381)).
            mix = (mix ^ ((hash | hash) ^ hash & 5)) + (hash + hash ^ ((hash | state) ^ hash & 0x381));
            hash = (hash + state) * 799;
            // Sign bit cleared before % 5, so the index is 0 to 4; the weight uses the hash just
            // updated.
            buckets[((Integer.rotateLeft(mix, 8) + hash ^ state) & Integer.MAX_VALUE) % 5] += (hash & 3) + 1;
        }
        return buckets;
    }

    /** Folds up to 16x16 cells, each row read from its end, into a long. */
    public long hashMatrixRows(int[][] matrix) {
        // Walks the same cells as hashMatrix, each row from its end, but with different mixing and
        // packing.
        int state = seed;
        int mix = 287982468;
        int out;
        int hash = Integer.reverseBytes(state) ^ 0x112a4384;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                // The hash terms cancel, so out is always Integer.highestOneBit(seed) and mix
                // grows by the same seed * out for each cell.
                out = hash ^ (Integer.highestOneBit(seed) ^ hash);
                mix += seed * out;
                hash = out + (mix - state);
                // The cell value enters only through this test: a cell changes the result only by
                // picking which branch runs.
                if ((value + state) * 563 != state) {
                    // Parses as mix ^ (rotateLeft(hash, hash & 0x1f) + ((state | mix) ^ (state &
                    // 0x67))).
                    int folded = mix ^ Integer.rotateLeft(hash, hash & 0x1f) + ((state | mix) ^ state & 0x67);
                    mix = folded + ((folded | state) ^ folded & 0x314);
                } else {
                    state -= mix * state;
                }
                Integer.rotateRight(state, hash & 0x1f);
                Integer.reverseBytes(hash);
                for (int k = 0; k < 3; k++) {
                    // Each pass stores the same sum, so hash ends as state + mix.
                    hash = state + mix;
                }
            }
        }
        // High 32 bits hold rotateLeft(mix, 2) ^ state ^ hash; low 32 bits hold mix.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /** Maps up to 32 ints to mixed values. */
    public int[] hashInts(int[] values) {
        // Output length is the capped input length, and each output depends on all earlier inputs
        // through the registers.
        int state = seed;
        int mix = 287982446;
        int out;
        int hash = Integer.reverse(state) ^ 0x112a436e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out2 = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Parses as (state - (mix - seed)) ^ rotateLeft(mix, mix & 0x1f).
            out = state - (mix - seed) ^ Integer.rotateLeft(mix, mix & 0x1f);
            hash += mix >>> (out & 0x1f);
            // The value enters here, added to out after the scaled term.
            state = (out + seed) * 147 + (value + out);
            for (int j = 0; j < 2; j++) {
                hash = hash - mix + seed * state;
                // (hash | hash) ^ hash & 0x118 is hash with the bits of 0x118 cleared.
                mix = (hash | hash) ^ hash & 0x118;
            }
            out2[i] = Integer.rotateLeft(mix, 8) ^ state ^ hash;
        }
        return out2;
    }

    /** Mixes two ints into one. */
    public int combineInts(int a, int b) {
        // Both inputs and seed are XORed, bit-reversed and XORed with a constant; a is also used
        // on its own below, b only here.
        int mix = Integer.reverse(b ^ a ^ seed) ^ 0x112a41ef;
        int out;
        for (int step = 0; step < 4; step++) {
            if (((mix | mix) ^ mix & 0x3cf) < 287982063) {
                Integer.highestOneBit(seed);
            }
        }
        // The constant is positive, so the arithmetic shift leaves mask non-negative.
        int mask = 287982063 >> (seed & 0x1f);
        // Parses as (553091072 + seed * 287982063) ^ (mix - (287982063 - a)).
        out = 553091072 + seed * 287982063 ^ mix - (287982063 - a);
        // Parses as ((out + mask) * 633 - 8788) ^ mask ^ (rotateLeft(287982063, 10) - out).
        return (out + mask) * 633 - 8788 ^ mask ^ Integer.rotateLeft(287982063, 10) - out;
    }

    /** Mixes the GCD of the offset inputs with the mixing state. */
    public long pairHashLong(int first, int second) {
        // The inputs feed both the mixed mask and, as absolute values, the GCD operands below.
        int state = first ^ second ^ seed;
        int mix = 0x112a44cb ^ Integer.reverseBytes(state);
        int out;
        // mix ^ mix is 0, so zero is always 0.
        int zero = mix ^ mix;
        for (int i = 2; i >= 0; i--) {
            // mix - mix is 0, so the first branch runs for i 2 and 1 and the else branch only for
            // i 0.
            if (mix - mix < i) {
                state = Integer.rotateLeft(state, first & 0x1f) + (mix + state) * 929;
            } else {
                state ^= Integer.reverseBytes(seed) ^ mix;
            }
        }
        // With zero being 0, out is just (mix + first) * 293.
        out = zero ^ (mix + first) * 293;
        int hash = state - mix * mix;
        int spread = mix - (seed + mix) * 945;
        // Both operands are at least 1, so the loop below never divides by zero and left ends as
        // their GCD.
        long left = Math.abs((long) first) + (hash & 0xFF) + 1;
        long right = Math.abs((long) second) + (out & 0xFF) + 1;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int mask is sign-extended before the XOR with the GCD.
        return left ^ (hash ^ Integer.rotateLeft(out, 25) ^ spread);
    }

    /** Mixes the GCD of the offset inputs with the mixing state. */
    public long pairObtaLix(int first, int second) {
        // Same output shape as the other pair methods, with a different setup of the registers.
        int state = first ^ second ^ seed;
        int mix = 287982229;
        int out;
        int hash = Integer.reverse(state) ^ 0x112a4295;
        // The low two bits of state * hash pick the setup; results 2 and 3 both go to default.
        switch (state * hash & 3) {
            case 0:
                mix = 0x112a4295 ^ (state + hash) * 375;
                break;
            case 1:
                hash ^= state - hash;
                break;
            default:
                state = hash >>> (hash & 0x1f);
                break;
        }
        for (int i = 0; i < 3; i++) {
            // Each pass either mixes first into hash or, through the else branch, sets mix to
            // Integer.highestOneBit(hash), because mix ^ (h ^ mix) is h.
            if (hash * mix == state) {
                hash ^= hash * first ^ (Integer.bitCount(seed) ^ mix);
            } else {
                mix ^= Integer.highestOneBit(hash) ^ mix;
            }
        }
        // hash - hash is 0, so low is Integer.lowestOneBit(mix) ^ hash.
        int low = (Integer.lowestOneBit(mix) ^ hash) + (hash - hash);
        out = state - (state ^ low);
        // first enters again here through its byte reversal.
        int sum = low + ((Integer.reverseBytes(first) ^ low) + (out - mix));
        // Both operands are at least 1, so the loop below never divides by zero and left ends as
        // their GCD.
        long left = Math.abs((long) first) + (out & 0xFF) + 1;
        long right = Math.abs((long) second) + (mix & 0xFF) + 1;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int mask is sign-extended before the XOR with the GCD.
        return left ^ (out ^ Integer.rotateLeft(mix, 18) ^ sum);
    }

    /** Splits up to 64 characters, read from the end, into chunks at mixed-state boundaries. */
    public List<String> chunkTextReverse(String input) {
        // Chunks hold the characters in reverse order, so joining them gives the first 64
        // characters reversed.
        int state = seed;
        int mix = 287982530;
        int hash = Integer.bitCount(state) ^ 0x112a43c2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out2 = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // The character enters only through its lowest set bit, so 'a' (0x61) and 'c' (0x63),
            // whose lowest set bit is the same, change the state in the same way.
            state ^= Integer.lowestOneBit(c) ^ mix;
            hash ^= Integer.highestOneBit(seed) ^ mix;
            mix += mix * state;
            for (int j = 0; j < 3; j++) {
                mix -= ((state | mix) ^ state & 0x28f) + (hash >>> (seed & 0x1f));
            }
            // The low two bits of (state + state) * 85 pick the case.
            switch ((state + state) * 85 & 3) {
                case 0:
                    state = mix << (hash & 0x1f);
                    break;
                case 1:
                    state = state ^ Integer.reverse(seed) ^ mix + seed;
                    break;
                case 2:
                    hash += hash * mix - Integer.rotateLeft(mix, state & 0x1f);
                    break;
                default:
                    hash -= (seed + state) * 489;
                    break;
            }
            part.append(c);
            // A chunk closes when bit 1 of (rotateLeft(mix, 10) + hash) ^ state is clear.
            if (((Integer.rotateLeft(mix, 10) + hash ^ state) & 2) == 0) {
                out2.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Any trailing characters form the last chunk; an empty input gives an empty list.
        if (part.length() > 0) {
            out2.add(part.toString());
        }
        return out2;
    }

    /** Spreads weights of up to 64 characters over 10 buckets. */
    public int[] countBuckets10(String input) {
        // There is no state register here; out comes from seed and the hash of the previous step.
        int mix = 287982789;
        int out;
        int hash = Integer.bitCount(seed) ^ 0x112a44c5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // With wraparound, doubling comes out smaller exactly when hash lies in [-2^30, 0) or
            // [2^30, 2^31).
            if (hash + hash < hash) {
                hash = Integer.rotateRight((hash | mix) ^ hash & 0x51, hash & 0x1f);
            }
            // Uses hash as it stood after the previous character.
            out = seed * hash;
            Integer.highestOneBit(hash);
            for (int j = 0; j < 4; j++) {
                hash -= mix >>> (mix & 0x1f);
            }
            // mix - mix is 0, so from here on mix is 0 and the shift loop above subtracts 0.
            mix -= mix;
            // hash -= c + hash leaves hash equal to -c: for 'A' (65) hash is -65, whose low two
            // bits are 3, so the weight is 4.
            hash -= c + hash;
            // With mix at 0 the index reduces to ((out ^ hash) & Integer.MAX_VALUE) % 10, so 0 to
            // 9.
            buckets[((mix * hash ^ out ^ Integer.rotateLeft(mix, 19) + hash) & Integer.MAX_VALUE) % 10] += (hash & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexOf(int[] values, int target) {
        // Same contract as findMatchIndex (last match wins, -1 if none), but with its own mixing.
        int state = seed ^ target;
        int mix = 287982748;
        int out;
        int hash = Integer.bitCount(state) ^ 0x112a449c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // hash ^ hash is 0, so state drops by (mix | seed) ^ (mix & 0xeb).
            state -= ((mix | seed) ^ mix & 0xeb) - (hash ^ hash);
            int high = Integer.highestOneBit(seed) ^ state;
            out = mix - (state ^ mix) - (high - (state - seed));
            // Parses as ((hash | value) ^ (hash & 0xb4)) & 3, so the value helps pick the case.
            switch (((hash | value) ^ hash & 0xb4) & 3) {
                case 0:
                    out = out - value + (state + hash);
                    break;
                case 1:
                    out ^= hash - state ^ (Integer.lowestOneBit(hash) ^ hash);
                    break;
                case 2:
                    // Parses as hash ^= (hash << (out & 0x1f)) ^ (seed + out).
                    hash ^= hash << (out & 0x1f) ^ seed + out;
                    break;
                default:
                    out -= state ^ seed ^ (hash + out) * 507;
                    break;
            }
            mix = (out ^ ((value + out) * 439 ^ Integer.rotateLeft(hash, hash & 0x1f))) - (Integer.bitCount(seed) ^ hash);
            // Parses as (rotateLeft(mix, 22) - hash) ^ state; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(mix, 22) - hash ^ state) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /** Groups mixed values into 16 buckets. */
    public Map<Integer, List<Integer>> bucketByHash16(int[] values) {
        // Buckets 0 to 15 appear in order of first use and hold value ^ hash.
        int state = seed;
        int mix = 287982645;
        int out;
        int hash = Integer.reverseBytes(state) ^ 0x112a4435;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out2 = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // bitCount is 0 to 32, so this XOR only touches the low six bits of hash.
            hash ^= Integer.bitCount(mix);
            out = state ^ mix;
            int rotated = Integer.rotateRight(out, seed & 0x1f);
            int shiftBits = out & 0x1f;
            // XORs mix with out rotated right by seed's low bits and with mix rotated left by
            // out's low bits.
            mix = mix ^ (rotated ^ Integer.rotateLeft(mix, shiftBits)) ^ out;
            if (out * mix < mix) {
                state = out - ((out << shiftBits) - ((mix | mix) ^ mix & 0x38c));
            } else {
                // Integer.reverseBytes(0) is 0, so this sets state to out.
                state = out ^ Integer.reverseBytes(0);
            }
            // No register above reads value, so the bucket sequence depends only on seed and
            // position; the value shows up only in the stored number.
            int bucket = ((Integer.rotateLeft(mix, 9) + hash ^ state) & Integer.MAX_VALUE) % 16;
            List<Integer> slot = out2.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out2.put(bucket, slot);
            }
            slot.add(value ^ hash);
        }
        return out2;
    }

    /** Folds up to 32 longs, read from the end, into a long. */
    public long hashLongs(long[] values) {
        // Longs are read from the end of the first 32, and each is folded to 32 bits before
        // mixing.
        int state = seed;
        int mix = 287982606;
        int hash = Integer.bitCount(state) ^ 0x112a440e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = values[len - 1 - i];
            hash ^= mix * hash ^ Integer.rotateLeft(state, seed & 0x1f);
            // (int)(raw ^ raw >>> 32) XORs the high and low halves, so longs with equal folded
            // halves mix the same way.
            mix ^= Integer.rotateRight(state, (int) (raw ^ raw >>> 32) & 0x1f) ^ (int) (raw ^ raw >>> 32);
            // The mix ^ mix terms cancel, leaving Integer.bitCount(mix) ^ Integer.reverse(mix).
            state = Integer.bitCount(mix) ^ mix ^ (Integer.reverse(mix) ^ mix);
            for (int j = 0; j < 1; j++) {
                int next = mix + (hash - mix - ((mix | hash) ^ mix & 0xab));
                // Runs once with j 0, so mix becomes 2 * next - hash.
                mix = next - (hash + j - (next ^ j));
            }
        }
        // High half is rotateLeft(mix, 15) ^ state ^ hash; low half is mix.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /** Maps up to 64 characters, read from the end, to printable characters from 32 to 95. */
    public String mixCharsReverse(String input) {
        // Output characters come out in the order the input is read, so the first output character
        // belongs to the last input character.
        int state = seed;
        int mix = 287982364;
        int out;
        int hash = Integer.reverse(state) ^ 0x112a431c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the low five bits of a character are used, so 'A' (0x41) and 'a' (0x61) both
            // become 1 and are treated the same.
            int c = input.charAt(len - 1 - i) & 0x1f;
            hash -= Integer.rotateRight(mix, c);
            int base;
            // Signed comparison of the wrapping sum; only this branch changes mix before out is
            // computed.
            if (mix + hash <= 20) {
                base = (state | mix) ^ mix & 6;
                mix += hash * hash - seed * hash;
            } else {
                base = state + Integer.rotateLeft(state, hash & 0x1f);
            }
            // Adds base to bitCount(hash) ^ base.
            state = base + (Integer.bitCount(hash) ^ base);
            out = mix - seed - (mix >> c);
            int spread = out - (out + hash) * 697;
            // Parses as (spread >> (seed & 0x1f)) ^ spread.
            mix = spread >> (seed & 0x1f) ^ spread;
            // Masks to 0..63 and adds 32, giving a printable character.
            masked.append((char) (((Integer.rotateLeft(mix, 14) ^ state ^ hash) & 0x3f) + 32));
        }
        return masked.toString();
    }

    /** Mixes the GCD of the offset inputs with the mixing state. */
    public long pairHashGcd(int first, int second) {
        // Same output shape as the other pair methods, with setup switched on state shifted by
        // first's low five bits.
        int state = first ^ second ^ seed;
        int hash = Integer.reverseBytes(state) ^ 0x112a445c;
        int mix = 287982684 - (0x112a445c ^ state);
        int out;
        // Parses as (state >> (first & 0x1f)) & 3.
        switch (state >> (first & 0x1f) & 3) {
            case 0:
                hash -= mix + seed - (state >> (seed & 0x1f));
                break;
            case 1:
                hash ^= (mix << (hash & 0x1f)) + (seed ^ mix);
                break;
            case 2:
                mix ^= (state + first) * 599;
                break;
            default:
                hash -= (seed | state) ^ state & 0x2ba;
                break;
        }
        // Parses as state + ((hash >>> (state & 0x1f)) - (Integer.bitCount(seed) ^ hash)).
        out = state + ((hash >>> (state & 0x1f)) - (Integer.bitCount(seed) ^ hash));
        int rotated = Integer.rotateRight(out, hash & 0x1f) + Integer.rotateRight(out, mix & 0x1f);
        int sum = mix + (out + first);
        int folded = seed ^ sum;
        // Both operands are at least 1, so the loop below never divides by zero and left ends as
        // their GCD.
        long left = Math.abs((long) first) + (folded & 0xFF) + 1;
        long right = Math.abs((long) second) + (sum & 0xFF) + 1;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // Parses as left ^ (folded ^ (rotateLeft(sum, 10) - rotated)).
        return left ^ (folded ^ Integer.rotateLeft(sum, 10) - rotated);
    }

    /** Scales each of up to 32 values by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        // Each output is its input times a mixed factor in (0, 128], so signs are kept, zeros stay
        // zero and NaN stays NaN.
        int state = seed;
        int mix = 287982432;
        int hash = Integer.bitCount(state) ^ 0x112a4360;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out2 = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern are used, so 1.0 and 2.0, whose low 32 bits
            // are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next = mix - (((mix | bits) ^ mix & 0x39) + ((seed | state) ^ state & 0x247));
            state ^= (state + hash) * 121;
            mix = next + (state - bits + ((next | hash) ^ next & 0x9f));
            for (int j = 0; j < 3; j++) {
                // Signed comparison; the first branch replaces hash with mix shifted left by
                // hash's low five bits.
                if (hash + j >= state) {
                    hash = mix << (hash & 0x1f);
                } else {
                    // hash - hash is 0, so this is mix -= (hash + mix) * 729.
                    mix -= (hash + mix) * 729 ^ hash - hash;
                }
            }
            // The numerator is 1 to 128 and the denominator at least 1, so the factor is positive;
            // a larger |hash| scales the value down.
            out2[i] = values[i] * (((Integer.rotateLeft(mix, 11) ^ state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out2;
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // Both inputs and seed are XORed; the byte-reversed result XOR a constant starts hash.
        int state = first ^ second ^ seed;
        int hash = 0x112a4250 ^ Integer.reverseBytes(state);
        int out;
        Integer.lowestOneBit(state);
        for (int i = 4; i > 0; i--) {
        }
        // out starts as (hash + state) * 133 and may change in the loop below.
        out = (hash + state) * 133;
        for (int i = 2; i > 0; i--) {
            if ((out ^ i) <= state) {
                Integer.highestOneBit(out);
            } else {
                // Only this branch changes out, adding (state ^ out) + (state + i) * 289.
                out += (state ^ out) + (state + i) * 289;
            }
        }
        Integer.rotateRight(out, out & 0x1f);
        int square = out * out;
        // Parses as state ^ (square + out - rotateLeft(square, square & 0x1f)) ^ (rotateLeft(out,
        // 16) - square).
        return state ^ square + out - Integer.rotateLeft(square, square & 0x1f) ^ Integer.rotateLeft(out, 16) - square;
    }

    /** Mixes up to 32 values, then selection-sorts them by the flag (true puts the largest first). */
    public int[] sortMixedInts(int[] values, boolean descending) {
        // Only the first 32 values are mixed; the output is sorted mixed numbers, not a reordering
        // of the input.
        int mix = 287982478;
        int hash = Integer.reverse(seed) ^ 0x112a438e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Parses as (hash + hash + rotateRight(mix, seed & 0x1f)) ^ (((mix + hash) * 19) ^
            // (hash - mix)).
            int out = hash + hash + Integer.rotateRight(mix, seed & 0x1f) ^ ((mix + hash) * 19 ^ hash - mix);
            for (int j = 0; j < 4; j++) {
                // The value's low five bits set the rotation of hash on each of the four passes.
                out -= Integer.rotateLeft(hash, value & 0x1f);
                hash -= out + mix - (out + seed) * 609;
            }
            // hash - hash is 0, so mix becomes mix ^ ((out + out) * 345 ^ rotateLeft(hash, seed &
            // 0x1f)).
            mix = mix - (hash - hash) ^ ((out + out) * 345 ^ Integer.rotateLeft(hash, seed & 0x1f));
            hash ^= out + mix + (seed + out);
            for (int j = 0; j < 1; j++) {
                int next = out - ((mix ^ hash) - (hash ^ value));
                // Runs once; next mixes in the value, and out becomes next ^ (rotateLeft(mix, seed
                // & 0x1f) + mix * next).
                out = next ^ Integer.rotateLeft(mix, seed & 0x1f) + mix * next;
            }
            sorted[i] = Integer.rotateLeft(mix, 29) + hash ^ out;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Here true puts the largest value first, matching the parameter name; false sorts
                // ascending.
                boolean better = descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best];
                if (better) {
                    best = j;
                }
            }
            int t = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = t;
        }
        return sorted;
    }

    /** Copies the map, appending a mixed hex tag to each prefixed key. */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        // The tag is full 32-bit hex, one to eight digits, unlike the five-bit tags of the
        // counting methods.
        int state = seed;
        int mix = 287982709;
        int hash = Integer.bitCount(state) ^ 0x112a4475;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode is used only through its low five bits as a shift amount below,
            // so that is all of the key's content that reaches the mixing.
            int keyHash = key.hashCode();
            for (int j = 0; j < 3; j++) {
                mix += Integer.highestOneBit(mix) ^ hash;
            }
            state += mix ^ hash;
            // mix - mix is 0, so base is hash.
            int base = hash + (mix - mix);
            // hash loses its own arithmetic shift by the low five bits of keyHash.
            hash = base - (base >> (keyHash & 0x1f));
            mix = (mix ^ (hash + mix) * 669) - (seed ^ hash);
            // A later key with the same tagged name overwrites the value but keeps the earlier
            // position; null keys and values become "null".
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 3) + hash ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits up to 64 characters into chunks at mixed-state boundaries. */
    public List<String> chunkTextMixed(String input) {
        // Same chunking contract as chunkText, with its own split test that needs two bits clear.
        int state = seed;
        int mix = 287982830;
        int hash = Integer.reverseBytes(state) ^ 0x112a44ee;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out2 = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Parses as ((state | seed) ^ (state & 0x36b)) != mix; the else branch sets mix to
                // seed, since mix ^ seed ^ mix is seed.
                if (((state | seed) ^ state & 0x36b) != mix) {
                    hash ^= (mix + c) * 889;
                } else {
                    mix ^= seed ^ mix;
                }
            }
            // Signed comparison of hash ^ c against the character code.
            if ((hash ^ c) <= c) {
                hash ^= state + hash;
                // mix -= mix - state sets mix to state.
                mix -= mix - state;
            } else {
                mix += Integer.rotateRight(hash, state & 0x1f);
            }
            // hash -= seed + hash sets hash to -seed, so every character ends with that same hash.
            hash -= seed + hash;
            // Two-line expression: (doubled state * 449 + (reverseBytes(hash) ^ mix)) XORed with
            // mix rotated by the character's low five bits, then plus hash shifted right unsigned
            // by seed's low bits.
            state = ((state + state) * 449 + (Integer.reverseBytes(hash) ^ mix) ^ Integer.rotateRight(mix, c & 0x1f))
                    + (hash >>> (seed & 0x1f));
            part.append(c);
            // Both bit 0 and bit 2 must be clear for a split, so on average about a quarter of
            // characters end a chunk.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ hash) & 5) == 0) {
                out2.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Trailing characters form the last chunk; an empty input gives an empty list.
        if (part.length() > 0) {
            out2.add(part.toString());
        }
        return out2;
    }

    /** Mixes two ints into one. */
    public int mixPairAlt(int first, int second) {
        // The value depends on first both through state and directly in the final expression;
        // second enters only through state.
        int state = second ^ first ^ seed;
        int mix = Integer.bitCount(state) ^ 0x112a4540;
        int out;
        int hash = 287982912;
        // out is 2 * state plus a constant.
        out = state + (state + 287982912);
        // The last subtraction removes a fixed constant plus (out ^ first).
        int spread = mix + ((mix + 287982912) * 763 ^ mix >> (out & 0x1f)) - (-1287691136 + (out ^ first));
        int acc = out + ((out | spread) ^ out & 0x6c);
        for (int i = 2; i >= 0; i--) {
            // acc with the bits of 0x2c9 cleared is compared to i, so the test uses the same acc
            // but a different threshold as i counts down.
            if (((acc | acc) ^ acc & 0x2c9) > i) {
                acc -= seed ^ 0x112a4540;
            } else {
                spread = Integer.rotateLeft(287982912, i & 0x1f);
            }
        }
        if ((acc ^ 0x112a4540) >= spread) {
            // acc += 287982912 - acc sets acc to the constant.
            acc += 287982912 - acc;
            hash = (287982912 >> (acc & 0x1f)) + (spread + acc);
        } else {
            spread = seed + 287982912 - (Integer.reverseBytes(first) ^ 0x112a4540);
        }
        // Parses as ((first + acc) * 729) ^ (acc * acc) ^ (rotateLeft(hash, 2) + spread).
        return (first + acc) * 729 ^ acc * acc ^ Integer.rotateLeft(hash, 2) + spread;
    }

    /** Maps up to 32 ints to mixed values. */
    public int[] mixIntsAlt(int[] values) {
        // Output length is the capped input length; each output depends on all earlier inputs
        // through the registers.
        int state = seed;
        int mix = 287982989;
        int out;
        int hash = Integer.reverseBytes(state) ^ 0x112a458d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out2 = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Signed comparison after shifting hash by seed's low five bits; only the first branch
            // changes hash.
            if (hash << (seed & 0x1f) < 19) {
                hash += mix * hash ^ Integer.rotateRight(mix, state & 0x1f);
                out = mix - (state << (mix & 0x1f));
            } else {
                out = mix ^ ((hash | state) ^ hash & 0x2bb) - seed * state;
            }
            // hash ^ hash is 0, so folded is (out & 0x2f3) ^ (out | value).
            int folded = out & 0x2f3 ^ (out | value) ^ (hash ^ hash);
            int rotated = Integer.rotateLeft(folded, folded & 0x1f);
            mix = rotated - (state >> (rotated & 0x1f));
            // The low two bits of state - value pick the case.
            switch (state - value & 3) {
                case 0:
                    mix ^= hash << (state & 0x1f);
                    break;
                case 1:
                    mix ^= state ^ state;
                    break;
                case 2:
                    state = (hash << (value & 0x1f)) - (state ^ value);
                    break;
                default:
                    // mix -= mix - hash sets mix to hash.
                    mix -= mix - hash;
                    break;
            }
            // Parses as (rotateLeft(mix, 7) + hash) ^ state.
            out2[i] = Integer.rotateLeft(mix, 7) + hash ^ state;
        }
        return out2;
    }

    /** Splits up to 64 characters, read from the end, into chunks at mixed-state boundaries. */
    public List<String> chunkTextReversed(String input) {
        // No register reads the character, so where the text splits depends only on seed and the
        // capped length; any two inputs of equal length split at the same positions.
        int state = seed;
        int mix = 287982644;
        int hash = Integer.reverse(state) ^ 0x112a4434;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out2 = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            // Adds seed's bit-reversal XOR mix, and hash XOR (rotated & 0xc6), to the rotated
            // state.
            state = rotated + ((Integer.reverse(seed) ^ mix) + ((hash | rotated) ^ hash & 0xc6));
            // Signed comparison of the wrapping difference against the new state.
            if (mix - hash <= state) {
                hash ^= Integer.highestOneBit(state) ^ state;
            } else {
                int shiftBits = state & 0x1f;
                hash -= Integer.rotateRight(mix, shiftBits) - (state >> shiftBits);
            }
            mix ^= hash - state;
            part.append(c);
            // A chunk ends when bit 1 of (rotateLeft(mix, 18) + hash) ^ state is clear; chunks
            // hold the characters in reverse order.
            if (((Integer.rotateLeft(mix, 18) + hash ^ state) & 2) == 0) {
                out2.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out2.add(part.toString());
        }
        return out2;
    }
}
