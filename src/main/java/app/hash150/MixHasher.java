/*
 * Provides seeded mixing routines that turn integers, strings, byte, int, long and double arrays,
 * jagged int matrices and string maps into scrambled hashes, printable strings, split pieces,
 * sorted arrays, buckets, counts or scaled values. Each method starts from the public seed field
 * plus its own fixed constants and carries a chain of local variables through bitwise and
 * arithmetic steps, one input element at a time. It then derives its output from the per-element
 * or final state. No method writes a field, so calls can come in any order without affecting one
 * another. Arrays are read up to 32 elements and strings up to 64 characters, and null array,
 * string and map inputs count as empty.
 */
package app.hash150;

import app.hash36.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines for integers, strings, arrays and maps.
 */
public final class MixHasher {

    /**
     * Public and mutable; every method reads seed at call time, so changing it between calls
     * changes all later results, while all other working state lives in locals of a single call.
     */
    public int seed = 884827;
    public final long salt;

    public MixHasher() {
        this.salt = 201588682L;
    }

    /** Mixes up to 32 bytes with the given key. */
    public byte[] mixBytes(byte[] data, int key) {
        // Key and seed are XORed first, so the same data gives different bytes for different keys.
        // mix is then carried from byte to byte, so each output byte depends on every earlier
        // input byte too.
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 201589462;
        int flow = bitCount ^ 0xc0402d6;
        // A null array gives an empty result and bytes past the 32nd are ignored; the result
        // length is always min(length, 32).
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // Because + and - bind tighter than ^, this is state ^ ((state + mix) - (mix << n)),
            // with n taken from the low five bits of flow.
            int temp = state ^ state + mix - (mix << (flow & 0x1f));
            int rounds = 3;
            for (int countdown = 3; countdown > 0; countdown--) {
                int next = countdown - 1;
                // temp * temp can wrap to a negative int, so this is not a plain magnitude test;
                // next runs 2, 1, 0 over the three passes.
                if (temp * temp > next) {
                    // value & 0x1f turns the sign-extended byte into a rotate distance of 0 to 31;
                    // byte -1 (0xFFFFFFFF after widening) gives 31.
                    mix += Integer.rotateLeft(temp, value & 0x1f);
                } else {
                    temp += Integer.highestOneBit(mix) ^ temp ^ ((flow | mix) ^ flow & 5);
                }
            }
            flow = (flow ^ temp) + Integer.rotateLeft(temp, seed & 0x1f);
            mix = (mix + seed) * 555 + (temp + flow) * 667;
            int step = temp - ((mix + flow) * 603 + Integer.rotateLeft(mix, temp & 0x1f));
            state = step - (mix + step ^ (seed + step) * 419);
            // Runs exactly three times because rounds is pre-decremented in the test: 3, 2, 1,
            // then 0 exits.
            do {
                if (state + flow != 21) {
                    state += ((flow | flow) ^ flow & 0x147) - seed * mix;
                } else {
                    state ^= mix;
                }
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int; a mixed value of 0x1234
            // would store 0x34.
            result[index] = (byte) (Integer.rotateLeft(state, 9) - flow ^ mix);
        }
        return result;
    }

    /** Maps the first 64 characters, read backwards, to printable characters. */
    public String scrambleString(String input) {
        // acc, vibe and flow carry over from one character to the next, so each output character
        // depends on its own character and on every character read before it.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int vibe = 201589167;
        int flow = reverseBytes ^ 0xc0401af;
        String src = input == null ? "" : input;
        int size = Math.min(src.length(), 64);

        StringBuilder rst = new StringBuilder();

        for (int d = 0; d < size; d++) {
            // Reads the capped prefix back to front: for "abc", d = 0 reads 'c' and d = 2 reads
            // 'a'; with more than 64 characters, only the first 64 are read, still in reverse.
            char ch = src.charAt(size - 1 - d);
            int seedValue = seed;
            int state = acc ^ ((flow | ch) ^ flow & 0xfe) - (acc >> (seedValue & 0x1f));
            int ln = flow + (state >>> (seedValue & 0x1f));
            int stir = ln - (ln - ch ^ ((vibe | ln) ^ vibe & 0x25e));
            acc = state + ((state + vibe) * 689 - ((vibe | stir) ^ vibe & 0x194));

            int rounds = 2;
            // Two passes; a pass that rewrites stir changes the value the second pass compares
            // against.
            do {
                if ((vibe + vibe) * 137 < stir) {
                    stir = vibe << (acc & 0x1f);
                } else {
                    vibe = (vibe << (seed & 0x1f)) + (vibe - acc);
                }
            } while (--rounds > 0);

            flow = stir + ((acc ^ vibe) - ((seed | vibe) ^ vibe & 0x1a));
            // Masking to six bits gives 0 to 63, and adding 32 maps that onto the ASCII range from
            // space (32) to underscore (95), so the output has exactly one printable character per
            // character read.
            rst.append((char) (((Integer.rotateLeft(vibe, 3) - flow ^ acc) & 0x3f) + 32));
        }

        return rst.toString();
    }

    /** Mixes up to 32 values and selection-sorts them; larger values first when descending is set. */
    public int[] sortMixedInts(int[] nums, boolean descending) {
        // state, shift and vibe persist across elements, so each mixed value depends on its
        // position and on the earlier inputs as well as its own value, which enters through in &
        // 0x1f as the shift distance for mixer.
        int state = seed;
        int reverse = Integer.reverse(state);
        int shift = 201589391;
        int vibe = reverse ^ 0xc04028f;

        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] rst = new int[len];
        for (int d = 0; d < len; d++) {
            int in = nums[d];
            // Three rounds stir state and shift before the input is used; >> is arithmetic, so a
            // negative state keeps its sign bits when shifted.
            for (int r = 0; r < 3; r++) {
                state += state >> (shift & 0x1f);
                shift ^= (state >> (state & 0x1f)) - (Integer.highestOneBit(vibe) ^ shift);
            }
            int ln = state + Integer.rotateLeft(state, vibe & 0x1f);
            state = ln ^ (ln + ln) * 169;

            int mixer = vibe + (vibe >>> (in & 0x1f));
            for (int r = 0; r < 3; r++) {
                if ((mixer ^ r) >= shift) {
                    mixer += mixer - state;
                } else {
                    state += shift + shift + state * r;
                }
            }
            vibe = mixer ^ (shift + shift) * 993 - (mixer + state) * 931;
            rst[d] = Integer.rotateLeft(shift, 4) ^ state ^ vibe;
        }

        // Selection sort over at most 32 values: each pass finds the extreme of the unsorted tail
        // and swaps it to position i, about n*n/2 comparisons in all. Strict comparisons keep the
        // first of equal values as best.
        int n = rst.length;
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (rst[j] > rst[best]) : (rst[j] < rst[best]);
                if (better) best = j;
            }

            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = rst[i];
            rst[i] = rst[best];
            rst[best] = tmp;
        }

        return rst;
    }

    /** Mixes up to 32 values element by element. */
    public int[] mixInts(int[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int flow = 201589662;
        int fix = rev ^ 0xc04039e;

        // Null gives an empty array, and at most 32 values are mixed, one output per input.
        int ax = in == null ? 0 : Math.min(in.length, 32);
        int[] rst = new int[ax];

        for (int d = 0; d < ax; d++) {
            int in2 = in[d];
            int seedValue = seed;
            // The rotate distance comes from seed, so it is the same for every element, while fix,
            // state and flow carry forward from the previous element.
            int mixer = Integer.rotateLeft(fix + (state - flow) + (flow ^ seedValue), seedValue & 0x1f) ^ (state ^ flow);
            // mixer - mixer is zero and + binds tighter than ^, so this sets fix to mixer ^ (mixer
            // + state).
            fix = mixer ^ mixer + state - (mixer - mixer);

            // flow + state can wrap; when it is at least 3 the input enters flow by multiplication
            // with fix, otherwise this element's value is not read and only state advances.
            if (flow + state >= 3) {
                flow = in2 * fix - (flow >> (fix & 0x1f));
                fix ^= seed + state;
            } else {
                state += (flow + fix) * 981 + Integer.rotateRight(fix, fix & 0x1f);
            }

            // The output mixes flow rotated by 14 bits with state and fix, all taken after this
            // element's update.
            rst[d] = Integer.rotateLeft(flow, 14) ^ state ^ fix;
        }

        return rst;
    }

    /** Splits the first 64 characters into chunks at seed-dependent positions. */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int flow = 201588965;
        int state = reverseBytes ^ 0xc0400e5;
        String s = input == null ? "" : input;
        int ax = Math.min(s.length(), 64);

        // Every character is appended before the cut test, so no piece is empty and joining the
        // pieces in order gives back the first 64 characters.
        List<String> rst = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int d = 0; d < ax; d++) {
            char ch = s.charAt(d);

            // A single-pass loop; the signed comparison of state ^ flow with flow chooses between
            // two updates.
            for (int r = 0; r < 1; r++) {
                if ((state ^ flow) >= flow) {
                    state -= (flow ^ acc) + seed * flow;
                } else {
                    flow += state ^ acc;
                }
            }
            // + binds tighter than ^, so this is flow ^ ((flow + state) ^ (acc + acc)) ^ (acc +
            // state).
            flow = flow ^ (flow + state ^ acc + acc) ^ acc + state;
            state -= acc * state + (seed + state);

            word = word.append(ch);
            // A cut follows this character when the two low bits of the mixed value are both zero;
            // for "abcd" with a cut only after 'b', the result is ["ab", "cd"], the second piece
            // coming from the flush after the loop.
            if (((Integer.rotateLeft(flow, 24) ^ acc ^ state) & 3) == 0) {
                rst.add(word.toString());
                word = new StringBuilder();
            }
        }

        // Flushes the unfinished tail; empty or null input yields an empty array, not one holding
        // an empty string.
        if (word.length() > 0) rst.add(word.toString());

        return rst.toArray(new String[rst.size()]);
    }

    /** Produces up to 64 mixed long values for the given count. */
    public List<Long> longSequence(int count) {
        // count is folded into the starting flow, so the first elements for count 5 and count 6
        // can differ rather than one list being a prefix of the other.
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int state = 201589031;
        int flow = reverseBytes ^ 0xc040127;
        List<Long> list = new ArrayList<>();
        // Clamps count into 0..64: count -5 gives an empty list and count 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, count));
        for (int index = 0; index < size; index++) {
            // & binds tighter than ^, so this is (state | flow) ^ (state & 0x1cc); the same
            // reading applies to the many (x | y) ^ x & mask terms in this class.
            int mixed = (state | flow) ^ state & 0x1cc;
            if ((state ^ flow) >= flow) {
                mixed -= Integer.rotateRight(state, state & 0x1f) ^ (state ^ mixed);
                state ^= (mixed + state) * 547;
            } else {
                int offset = seed + mixed;
                flow = Integer.rotateLeft(flow, index & 0x1f) + offset;
            }
            flow += Integer.bitCount(flow) ^ flow;
            int stir = mixed ^ (flow ^ state);
            // Four rounds; state drops by index in each, so by 4 * index per element, and flow -
            // flow adds nothing to stir.
            for (int round = 0; round < 4; round++) {
                state -= index;
                stir ^= Integer.rotateLeft(stir, round & 0x1f) - (flow - flow);
            }
            // Packs two 32-bit halves into one long: the shifted upper half comes from stir, state
            // and flow, and state & 0xffffffffL fills the lower half without sign extension, which
            // for a negative state would otherwise set every upper bit.
            list.add(Long.valueOf((long) (stir ^ Integer.rotateLeft(state, 25) - flow) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /** Spreads the characters over seven buckets and returns the bucket weights. */
    public int[] bucketCounts(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int time = 201589641;
        int vibe = reverse ^ 0xc040389;

        String s = input == null ? "" : input;
        int ax = Math.min(s.length(), 64);
        // Seven buckets; each character read adds a weight of 1 to 4 to one bucket, so the total
        // over all buckets lies between n and 4n for n characters.
        int[] rst = new int[7];

        for (int d = 0; d < ax; d++) {
            s.charAt(ax - 1 - d);
            int ln = time - ((vibe | time) ^ vibe & 0x317);
            // ln - (ln - vibe) equals vibe, wraparound included.
            int stir = ln - (ln - vibe);
            int step = acc + (vibe + vibe) * 105;
            acc = step ^ ((vibe | step) ^ vibe & 0x3db);
            time = (stir | vibe) ^ vibe & 0x3aa ^ stir + stir;
            for (int countdown = 2; countdown > 0; countdown--) {
                int next = countdown - 1;
                vibe += Integer.highestOneBit(acc) ^ vibe;
                time += time ^ next;
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6, since a negative dividend
            // would give a negative remainder; (vibe & 3) + 1 is the weight added.
            rst[((Integer.rotateLeft(time, 26) - vibe ^ acc) & 0x7fffffff) % 7] += (vibe & 3) + 1;
        }
        return rst;
    }

    /** Hashes the first 64 characters, read backwards, with the given key. */
    public int hashString(String input, int key) {
        // Key and seed are combined up front, so the same string hashes differently under
        // different keys.
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 201589087;
        int flow = reverseBytes ^ 0xc04015f;
        String s = input == null ? "" : input;
        int size = Math.min(s.length(), 64);
        for (int index = 0; index < size; index++) {
            // Reads back to front, so the last character of the capped prefix is mixed first and
            // the first character last.
            char ch = s.charAt(size - 1 - index);
            int stir = flow + ((mix ^ flow) - (flow + mix));
            mix = stir + mix ^ mix;
            int rounds = 4;
            // Four passes with rounds at 4, 3, 2 and 1, so the right-rotate distance changes each
            // pass; state & 0x283 ^ (state | ch) folds the character into state.
            do {
                state = state & 0x283 ^ (state | ch);
                stir += Integer.rotateRight(state, rounds & 0x1f) ^ stir * mix;
            } while (--rounds > 0);
            flow = stir + (Integer.reverse(state) ^ state ^ ((stir | ch) ^ stir & 0x87));
            for (int countdown = 2; countdown > 0; countdown--) {
                int next = countdown - 1;
                // next is 1 on the first pass and 0 on the second, so the threshold drops between
                // passes.
                if (((flow | mix) ^ flow & 0xaf) < next) {
                    flow ^= (mix ^ ch) - (mix + ch);
                } else {
                    // mix ^ mix is zero, so this adds Integer.reverse(flow) ^ mix to flow.
                    flow += (Integer.reverse(flow) ^ mix) - (mix ^ mix);
                }
            }
        }
        // For empty or null input the loop is skipped and the hash comes from the key, seed and
        // the fixed starting state alone.
        return Integer.rotateLeft(state, 1) - flow ^ mix;
    }

    /** Combines two integers into one hash. */
    public int mixTwoInts(int first, int second) {

        // second enters only through this XOR, but first also appears on its own in state below,
        // so swapping the two arguments can change the result.
        int combined = second ^ first ^ this.seed;
        int bits = Integer.bitCount(combined) ^ 0xC03FFDF;

        // - binds tighter than ^, so this is bits + ((bits - first) ^ (lowestOneBit(bits) ^
        // 0xC03FFDF)).
        int state = bits + (bits - first ^ (Integer.lowestOneBit(bits) ^ 0xC03FFDF));

        int mixer = combined + 201588703 ^ combined;

        // mixer and seed don't change inside the loop, so each of the four rounds subtracts the
        // same amount and the loop equals one subtraction of four times it, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            state -= 201588703 - mixer ^ ((seed | 0xC03FFDF) ^ 0x381);
        }

        int finalMix = mixer ^ seed + state;
        // Built from constants only, so finalCombo is the same on every call.
        int finalCombo = Integer.bitCount(201588703) ^ 0xC03FFDF;

        int result = finalMix - (finalMix - state ^ finalCombo);

        int extra = state + Integer.rotateRight(state, state & 31);

        // + binds tighter than ^, so the return is result ^ (rotateLeft(201588703, 26) + extra).
        return result ^ Integer.rotateLeft(201588703, 26) + extra;
    }

    /** Splits the first 64 characters into tokens at seed-dependent positions. */
    public String[] splitTokens(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int vibe = 201589641;
        int state = bitCount ^ 0xc040389;
        String str = input == null ? "" : input;
        int ax = Math.min(str.length(), 64);

        List<String> rst = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int d = 0; d < ax; d++) {
            char ch = str.charAt(d);

            // Three passes; the character enters through vibe * ch in each, and seed is re-read
            // into vibe every pass.
            int rounds = 3;
            do {
                acc = acc + state ^ vibe * ch;
                int seedValue = seed;
                vibe = (vibe + seedValue) * 393 ^ (seedValue ^ state);
            } while (--rounds > 0);
            int expansion = acc - vibe * state;
            int forAdd = vibe - ch;
            vibe += forAdd ^ forAdd;
            acc = expansion - (Integer.reverse(expansion) ^ vibe);

            word = word.append(ch);

            // Only bit 2 of the mixed value is tested: a token ends after this character when that
            // bit is clear.
            if (((Integer.rotateLeft(vibe, 30) ^ acc ^ state) & 4) == 0) {
                rst.add(word.toString());
                word = new StringBuilder();
            }
        }

        // Same tail rule as splitChunks: tokens are never empty, and empty input gives an empty
        // array.
        if (word.length() > 0) rst.add(word.toString());

        return rst.toArray(new String[rst.size()]);
    }

    /** Maps the first 64 characters, read backwards, to printable characters. */
    public String scrambleChars(String src) {
        int acc = seed;
        Integer.reverseBytes(acc);
        String s = src == null ? "" : src;
        int size = Math.min(s.length(), 64);

        StringBuilder rst = new StringBuilder();
        int flow = 201589489;

        for (int d = 0; d < size; d++) {
            // cloud is a fresh four-slot array per character, holding values from acc and mixer
            // that the loop below folds back into acc.
            int[] cloud = new int[4];
            char ch = s.charAt(size - 1 - d);

            // The character is combined with flow first; flow itself then evolves without reading
            // the characters, by flow ^= (flow + flow) * 393.
            int xor = flow ^ ch;
            acc += (xor + acc) * 567 - (Integer.bitCount(acc) ^ xor);
            flow ^= (flow + flow) * 393;
            int mixer = (ch + xor) * 395 - (acc + acc) ^ xor;

            // (acc | acc) is acc, so this is acc ^ (acc & 0x37c), which clears the bits of acc set
            // in the mask.
            cloud[0] = (acc | acc) ^ acc & 0x37c;
            cloud[1] = (mixer + mixer) * 747;
            cloud[2] = seed ^ mixer;
            cloud[3] = acc * mixer;

            for (int i = 0; i < 4; i++) {
                // Integer.highestOneBit keeps only the top set bit of each slot, or 0 for a zero
                // slot, and the same (seed + mixer) * 179 is subtracted in all four rounds.
                acc = (acc ^ Integer.highestOneBit(cloud[i])) - (seed + mixer) * 179;
            }

            // Same printable mapping as scrambleString: six bits plus 32 give a character from ' '
            // to '_'.
            rst.append((char) (((acc ^ Integer.rotateLeft(flow, 5) - mixer) & 0x3f) + 32));
        }

        return rst.toString();
    }

    /** Copies the entries with prefix, key and a hex tag as the new key. */
    public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 201589336;
        int flow = reverseBytes ^ 0xc040258;
        // LinkedHashMap keeps new keys in the order they are produced, which is the iteration
        // order of the input map.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix below counts as the empty string.
        if (entries == null) {
            return result;
        }
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // printed like any other key; values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Arithmetic shift by the low five bits of acc. Since acc, state and flow carry over
            // between entries, a key's tag depends on the entries iterated before it, so the same
            // contents in a different order can get different tags.
            state >>= acc & 0x1f;
            int mixed = flow + ((acc | hashCode) ^ acc & 0x333);
            int stir = mixed - (acc - acc ^ Integer.rotateRight(state, mixed & 0x1f));
            flow = stir + (((state | stir) ^ state & 0x186) - acc * stir);
            int step = acc - (((flow | state) ^ flow & 0x238) - (state + hashCode) * 345) - Integer.rotateLeft(flow, hashCode & 0x1f);
            acc = step ^ (Integer.reverse(seed) ^ flow) - (flow - step);
            // The new key is prefix + old key + the tag in lowercase hex without leading zeros
            // (255 gives "ff", -1 gives "ffffffff"); if two new keys coincide, put keeps one entry
            // holding the later value.
            result.put(lead + key + Integer.toHexString(Integer.rotateLeft(state, 3) ^ acc ^ flow), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the input value using a set of bitwise and arithmetic mixing steps.
     *
     * @param input the integer to be hashed
     * @return a 32-bit integer hash of the input
     */
    public int mixSingleInt(int input) {

        // A new ScrambleHasher is created on every call, and its mixSingleInt result, rather than
        // the raw input, drives the rest of the mixing.
        ScrambleHasher scrambleAddOn = new ScrambleHasher();
        int scrambled = scrambleAddOn.mixSingleInt(input);

        int state = this.seed ^ scrambled;
        Integer.reverse(state);
        int sq = state * state;
        // state ^ state is zero, so alt equals state.
        int alt = state ^ (state ^ state);
        // * binds tighter than &, so pick is the low two bits of alt * scrambled, 0 to 3; values 2
        // and 3 both fall to the default case.
        int pick = alt * scrambled & 3;

        int blended;
        switch (pick) {
            case 0 -> blended = sq + 201589449;
            case 1 -> blended = sq ^ (scrambled * 201589449 ^ (alt ^ sq));
            default -> blended = sq + Integer.rotateRight(201589449, this.seed & 31);
        }

        int rotated = Integer.rotateRight(blended, blended & 31);
        // The return XORs (seed + 201589449) with (rotateLeft(201589449 + rotated, 16) + blended),
        // since + binds tighter than ^.
        return this.seed + 201589449 ^ Integer.rotateLeft(201589449 + rotated, 16) + blended;
    }

    /** Maps the first 64 characters to printable characters. */
    public String scrambleText(String input) {

        int state = seed;
        int rev = Integer.reverseBytes(state);
        int vortex = 201589272;
        int fix = rev ^ 0xc040218;

        String src = input == null ? "" : input;
        int size = Math.min(src.length(), 64);
        StringBuilder rst = new StringBuilder();

        for (int d = 0; d < size; d++) {
            // Unlike scrambleString and scrambleChars, characters are read front to back, so
            // output position d matches input position d.
            char ch = src.charAt(d);
            int xor = vortex ^ fix;
            state -= fix * ch;
            vortex = xor - ((xor | state) ^ xor & 0x23a);
            int ln = fix ^ (fix ^ vortex) + Integer.rotateRight(fix, vortex & 0x1f);

            // The character decides the branch through (ln | ch) ^ (ln & 0x376) compared with ln;
            // the first branch also feeds ch into ln, the second only squares state into vortex.
            if (((ln | ch) ^ ln & 0x376) < ln) {
                int seedValue = seed;
                state += vortex - seedValue;
                // Subtraction binds first, then >>>, then ^, so ln drops by (vortex - ch) ^
                // (vortex >>> n) with n from the seed.
                ln -= vortex - ch ^ vortex >>> (seedValue & 0x1f);
            } else {
                vortex ^= state * state;
            }

            int val = ln ^ (state ^ vortex);
            fix = val ^ Integer.rotateRight(vortex, val & 0x1f);
            // Printable mapping again: the masked six bits plus 32 give one character from ' ' to
            // '_'.
            rst.append((char) (((Integer.rotateLeft(vortex, 4) + fix ^ state) & 0x3f) + 32));
        }

        return rst.toString();
    }

    /** Groups up to 32 mixed values into ten sorted buckets. */
    public Map<Integer, List<Integer>> groupByModTen(int[] xs) {

        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int spark = 201589335;
        int vibe = reverseBytes ^ 0xc040257;
        int ax = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns bucket keys in ascending order; only buckets that received a value
        // appear, and each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int m = 10;

        for (int i = 0; i < ax; i++) {
            int v = xs[i];
            // The + is applied before either ^, so this is vibe ^ ((lowestOneBit(v) ^ vibe) +
            // (vibe + v) * 211).
            int mixed = vibe ^ (Integer.lowestOneBit(v) ^ vibe) + (vibe + v) * 211;
            int cur = spark + (mixed >>> (acc - (spark + spark ^ (Integer.highestOneBit(mixed) ^ mixed)) & 0x1f));
            acc = cur - mixed;

            // A single pass; rotateRight(mixed, n) equals mixed only when the rotation leaves the
            // bits in place, for example n = 0 or mixed being 0 or -1.
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateRight(mixed, cur & 0x1f) == mixed) {
                    mixed -= acc ^ cur;
                } else {
                    // Subtracting (acc - mixed + (acc ^ cur)) from acc leaves acc = mixed - (acc ^
                    // cur).
                    acc -= acc - mixed + (acc ^ cur);
                }
            }

            vibe = mixed ^ Integer.bitCount(mixed);

            // cur * vibe can wrap, so the comparison can flip sign for large operands.
            if (cur * vibe > acc) {
                spark = cur + (acc - seed);
                acc = (spark + vibe) * 193;
            } else {
                spark = seed + cur - (cur - acc);
            }

            // Clearing the sign bit before % 10 keeps the bucket in 0..9: a raw -7 becomes
            // 2147483641, which lands in bucket 1.
            int pos = Integer.rotateLeft(spark, 6) - vibe ^ acc;
            pos &= Integer.MAX_VALUE;
            pos %= m;

            // Stores v ^ vibe rather than v, so an original value is only recoverable with the
            // vibe of that step.
            map.computeIfAbsent(pos, x -> new ArrayList<>()).add(v ^ vibe);
        }

        return map;
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdMix(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.bitCount(combined) ^ 0xc040057;
        int state = seed * combined + Integer.rotateRight(bits, combined & 0x1f) - (201588823 + bits - (bits << (seed & 0x1f)));
        int flow = Integer.lowestOneBit(201588823) ^ bits ^ state;
        int seedValue = seed;
        int stir = bits - ((flow + seedValue) * 397 - (bits - first));
        int drift = 201588823 + ((seedValue ^ 0xc040057) + (flow + 201588823) * 739);
        // Two rounds with next at 1 then 0, so flow gains 2 * drift + 1 in total, while stir is
        // rotated by its own low bits and XORed with flow squared.
        for (int countdown = 2; countdown > 0; countdown--) {
            int next = countdown - 1;
            stir = Integer.rotateLeft(stir, stir & 0x1f) ^ flow * flow;
            flow += drift + next;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // low byte of flow plus 1 makes left at least 1; right uses drift's low byte the same way.
        long left = Math.abs((long) first) + (flow & 0xff) + 1L;
        long right = Math.abs((long) second) + (drift & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass moves right into left and replaces right with the old left modulo it; when
            // left becomes 0, previous holds the gcd. Example: 12 and 18 go (12, 18), (18, 12),
            // (12, 6), (6, 0), so 6 is used. Since right starts at 1 or more, the first pass never
            // returns.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets all 32 upper bits; otherwise they stay zero, as the gcd is at most 2^31 +
                // 256.
                return previous ^ (flow ^ Integer.rotateLeft(drift, 17) + stir);
            }
            right = previous % left;
        }
    }

    /** Groups up to 32 values, taken from the end, into ten buckets. */
    public Map<Integer, List<Integer>> groupReversedByModTen(int[] ys) {

        int reverse = Integer.reverse(seed);
        int flow = 201588721;
        int acc = reverse ^ 0xc03fff1;
        int ax = ys == null ? 0 : Math.min(ys.length, 32);
        Map<Integer, List<Integer>> rst = new LinkedHashMap<>();
        int m = 10;

        for (int i = 0; i < ax; i++) {
            // Reads from the end of the capped range: with 3 values, i = 0 reads ys[2] and i = 2
            // reads ys[0].
            int curr = ys[ax - 1 - i];
            int mixed = flow - curr;

            // Four rounds; each either folds curr into mixed or reshapes flow, and flow carries
            // over to later elements.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(mixed, flow & 0x1f) < acc) {
                    mixed += acc * curr - acc * acc;
                } else {
                    flow ^= ((seed | acc) ^ acc & 0x9f) - (acc + flow) * 251;
                }
            }

            // + binds tighter than ^, so acc + flow is one of the XORed terms, and acc is XORed
            // once more at the end.
            int key = mixed ^ Integer.rotateRight(flow, mixed & 0x1f) ^ acc + flow ^ Integer.rotateLeft(flow, 16) ^ acc;
            key &= Integer.MAX_VALUE;
            key %= m;

            // acc is only read inside the loop, so every stored value is curr XORed with the same
            // seed-derived constant; buckets appear in the order they were first hit.
            rst.computeIfAbsent(key, k -> new ArrayList<>()).add(curr ^ acc);
        }

        return rst;
    }

    /** Combines two integers into one hash. */
    public int mixRotatedPair(int a, int b) {

        int acc = a ^ b ^ seed;
        int flow = Integer.bitCount(acc) ^ 0xc03ffd9;
        int state = flow >>> (acc & 0x1f);
        // Each round sets state to (seed * flow) ^ (201588697 * flow) from values the loop doesn't
        // change, so after the loop state holds exactly that.
        for (int r = 0; r < 3; r++) {
            state = seed * flow ^ 201588697 * flow;
        }
        // The result depends on a and b only through Integer.bitCount(a ^ b ^ seed), a count from
        // 0 to 32.
        return state ^ Integer.rotateLeft(201588697, 27) + (flow - state * flow - ((state << 25) - (state + state)));
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdBlend(int first, int second) {
        int combined = first ^ second ^ seed;
        // combined - combined is zero and ^ binds last, so bits is the rotated value XORed with 0.
        int bits = Integer.rotateLeft(Integer.reverseBytes(combined) ^ 0xc040170, combined & 0x1f) ^ combined - combined;
        int offset = bits + 201589104;
        int rounds = 2;
        int seedValue;
        int product;
        // The body's inputs don't change between passes, so both compute the same product; the
        // do-while runs at least once, so seedValue and product are definitely assigned for the
        // line after it.
        do {
            seedValue = seed;
            product = 201589104 * bits ^ 201589104 >> (seedValue & 0x1f);
        } while (--rounds > 0);
        int state = product - (seedValue * 201589104 + (0xc040170 ^ bits));
        int shift = first & 0x1f;
        Integer.highestOneBit(bits);
        // Four equal subtractions, so state drops by 4 * offset * 261 modulo 2^32.
        for (int round = 0; round < 4; round++) {
            state -= offset * 261;
        }
        int folded = seed + state ^ Integer.rotateRight(state, shift) ^ state;
        long left = Math.abs((long) first) + (bits & 0xff) + 1L;
        // right is offset by the constant 113, so unlike left it does not depend on the seed.
        long right = Math.abs((long) second) + 112 + 1L;
        // Euclid's algorithm
        while (true) {
            // Same Euclidean loop as gcdMix; both operands start at 1 or more, so it ends with
            // previous holding the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // - binds tighter than ^, so the gcd is XORed with bits ^ (rotateLeft(201589104,
                // 23) - folded), sign-extended to long.
                return previous ^ (bits ^ Integer.rotateLeft(201589104, 23) - folded);
            }
            right = previous % left;
        }
    }

    /** Hashes a single integer. */
    public int mixValue(int v) {
        int state = seed ^ v;
        int flow = Integer.reverseBytes(state) ^ 0xc040114;
        // The rotation distance comes from seed alone.
        int rotateRight = Integer.rotateRight(201589012, seed & 31);
        int shift = flow & 31;
        int bounds = 0xc040114 ^ rotateRight - Integer.rotateLeft(201589012, shift);
        // state - (bounds - state) is 2 * state - bounds, wraparound included.
        int drift = state - (bounds - state);
        int steer = flow - (flow << shift);
        int glide = drift - (steer + drift) * 935;
        Integer.rotateLeft(bounds, glide & 31);

        for (int r = 0; r < 4; r++) {
            // Four rounds of bounds ^= (bounds | steer) ^ (bounds & 0x206), steer staying fixed.
            bounds ^= (bounds | steer) ^ bounds & 0x206;
        }

        // The input also sets the inner rotate distance through v & 31, besides entering state at
        // the start.
        return Integer.rotateLeft(Integer.rotateLeft(bounds, v & 31) ^ glide + steer, 20) - steer ^ glide;
    }

    /** Groups up to 32 values, taken from the end, into sixteen buckets. */
    public Map<Integer, List<Integer>> groupByModSixteen(int[] zs) {

        int acc = seed;
        int vibe = Integer.reverse(acc) ^ 0xc04039e;
        int ax = zs == null ? 0 : Math.min(zs.length, 32);
        Map<Integer, List<Integer>> rst = new LinkedHashMap<>();
        int m = 16;

        int i = 0;
        while (i < ax) {
            // Takes values from the end, so the last array element within the cap is bucketed
            // first.
            int in = zs[ax - 1 - i];
            // (vibe | vibe) is vibe, so spark = acc ^ (vibe ^ (vibe & 0x6b)).
            int spark = acc ^ ((vibe | vibe) ^ vibe & 0x6b);
            Integer.rotateLeft(201589662, spark & 0x1f);

            for (int r = 0; r < 3; r++) {
                // Three rounds; + and - bind tighter than ^ and & before ^, so each adds spark ^
                // (spark & 0x34) ^ (spark - vibe).
                spark += (spark | spark) ^ spark & 0x34 ^ spark - vibe;
            }
            acc = spark - Integer.rotateLeft(spark, in & 0x1f) ^ Integer.rotateRight(201589662, vibe & 0x1f);

            int key = Integer.rotateLeft(201589662, 22) ^ acc;
            key &= Integer.MAX_VALUE;
            // For a non-negative dividend, % 16 equals & 15, so the key is the low four bits of
            // the sign-cleared value, 0 to 15.
            key %= m;

            // Unlike the other grouping methods, the value stored is the input itself, unmixed.
            rst.computeIfAbsent(key, k -> new ArrayList<>()).add(in);
            i++;
            // vibe is set to 0 after every element, so only the first element read sees the
            // seed-derived vibe and later ones mix with 0.
            vibe = 0;
        }

        return rst;
    }

    /** Mixes up to 32 values and selection-sorts them; larger values first when descending is set. */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 201588713;
        int flow = bitCount ^ 0xc03ffe9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int stir;
            // flow + state can wrap; when it is at most acc, acc becomes 2 * acc + seed first.
            if (flow + state <= acc) {
                acc += seed + acc;
                // state - acc - (state - flow) simplifies to flow - acc.
                stir = state - acc - (state - flow);
            } else {
                stir = ((acc | acc) ^ acc & 0x139) + (acc ^ flow);
            }
            int sum = acc + stir;
            // The input enters only through value & 0x1f, as the distance sum is rotated by.
            int rotated = flow ^ Integer.rotateLeft(sum, value & 0x1f);
            int mixed = rotated ^ (state + rotated) * 533;
            state = (mixed + sum) * 521;
            // mixed ^ (sum ^ mixed) equals sum, so flow takes the value of sum.
            flow = mixed ^ (sum ^ mixed);
            // state ^ state is zero, so acc becomes sum + (state ^ flow).
            acc = sum + ((state ^ flow) - (state ^ state));
            result[index] = Integer.rotateLeft(state, 16) + flow ^ acc;
        }

        // Same selection sort as sortMixedInts, with strict comparisons in either direction.
        int n = result.length;
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (result[j] > result[best]) : (result[j] < result[best]);
                if (better) best = j;
            }

            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /** Hashes up to 32 longs, taken from the end. */
    public long hashLongs(long[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int vortex = 201589157;
        int fix = rev ^ 0xc0401a5;

        int ax = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < ax; i++) {

            // Values are taken from the end, so the last long within the cap is folded in first.
            long nto = in[ax - 1 - i];
            // >>> binds tighter than ^, so the two halves are XORed: 0x0000000100000002L folds to
            // 1 ^ 2 = 3, and only this folded int enters the mix.
            int flip = (int) (nto ^ nto >>> 32);

            // A single pass: vortex ^ (reverseBytes(seed) ^ vortex) equals reverseBytes(seed), so
            // vortex restarts at that value for every element and only state carries over.
            for (int d = 1; d > 0; d--)
                vortex ^= Integer.reverseBytes(seed) ^ vortex;
            // Three subtractions, so state drops by 3 * vortex.
            for (int r = 0; r < 3; r++)
                state -= vortex;

            // Reads as (state & 0x290) ^ (flip | state), folding the long's folded bits into
            // state.
            int idx = state & 0x290 ^ (flip | state);
            int seedValue = seed;
            fix = idx - vortex;
            state = idx + (idx + idx + (idx + vortex) * 801);
            vortex -= Integer.lowestOneBit(seedValue) ^ state;
        }

        // Upper half from rotated vortex, fix and state, lower half from vortex masked to avoid
        // sign extension; with no values the result comes from the seed and constants alone.
        return (long) (Integer.rotateLeft(vortex, 24) - fix ^ state) << 32 ^ vortex & 0xFFFFFFFFL;
    }

    /** Copies the entries with prefix, key and a hex tag as the new key. */
    public Map<String, String> rehashEntries(Map<String, String> entries, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int bounds = 201588896;
        int fix = reverse ^ 0xc0400a0;
        // A null map returns the empty LinkedHashMap, which keeps produced keys in input iteration
        // order.
        Map<String, String> map = new LinkedHashMap<>();
        if (entries == null) return map;

        String lead = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> cur : entries.entrySet()) {
            // A null key becomes "null" through String.valueOf, and its hashCode is computed from
            // that text.
            String k = String.valueOf(cur.getKey());

            int spark = k.hashCode();
            int seedValue = seed;
            // * and >>> bind before ^, so fix drops by (bounds * bounds) ^ (acc >>> n).
            fix -= bounds * bounds ^ acc >>> (seedValue & 0x1f);
            // + and * bind before ^, so val = acc ^ (fix + seedValue - fix * acc).
            int val = acc ^ fix + seedValue - fix * acc;
            bounds += val - seedValue + (seedValue + val) * 727;

            for (int r = 0; r < 2; r++) {
                int seedInner = seed;
                // bounds * seedInner can wrap, so the test isn't decided by the sign of seed
                // alone; each of the two passes changes either val or fix.
                if (bounds * seedInner <= bounds) {
                    val ^= (val ^ bounds) - Integer.rotateLeft(val, bounds & 0x1f);
                } else {
                    fix += Integer.rotateLeft(val, seedInner & 0x1f);
                }
            }

            int step = val - ((val >> (bounds & 0x1f)) + (bounds - seed));
            int shift = fix & 0x1f;
            Integer.rotateLeft(bounds, shift);
            Integer.reverseBytes(spark);
            for (int r = 0; r < 2; r++) {
                // Two rounds, each XORing bounds with (bounds - seed) + bounds squared.
                bounds ^= bounds - seed + bounds * bounds;
            }
            acc = step + (seed * step - (fix << shift));

            // The stamp is lowercase hex without leading zeros, built from state as it stands
            // after this entry, so it depends on every entry iterated before it.
            String stamp = Integer.toHexString(Integer.rotateLeft(bounds, 1) + fix ^ acc);

            map.put(lead + k + stamp, String.valueOf(cur.getValue()));
        }

        return map;
    }

    /** Splits the first 64 characters into segments at seed-dependent positions. */
    public List<String> splitSegments(String input) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0xc040372;

        String str = input == null ? "" : input;
        int ax = Math.min(str.length(), 64);

        List<String> rst = new ArrayList<>();
        StringBuilder segment = new StringBuilder();

        for (int d = 0; d < ax; d++) {
            char ch = str.charAt(d);

            // state << 18 drops all but state's low 14 bits, so the two subtractions only touch
            // bits 18 to 31 of acc.
            for (int r = 0; r < 2; r++)
                acc -= state << 18;

            // The subtracted term is a constant rotation, so mixed depends on state alone.
            int mixed = state - Integer.rotateLeft(201589618, 18);
            int seedValue = seed;
            int stir = mixed + (mixed - seedValue ^ 0x301);
            state = stir - ((acc + seedValue) * 355 - (stir + acc) * 917);
            acc -= (seedValue + acc) * 573 + Integer.rotateLeft(201589618, state & 0x1f);

            segment = segment.append(ch);

            // Bits 0 and 2 are tested together: a segment ends after this character only when both
            // are clear, so a masked 0 cuts while 1, 4 or 5 do not.
            if (((Integer.rotateLeft(201589618, 13) + state ^ acc) & 5) == 0) {
                rst.add(segment.toString());
                segment = new StringBuilder();
            }
        }

        // Flushes the tail; this method returns the list itself, empty for empty or null input.
        if (segment.length() > 0) rst.add(segment.toString());

        return rst;
    }

    /** Hashes the first 64 characters, read backwards, with the given key. */
    public int digestString(String input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 201589195;
        int flow = bitCount ^ 0xc0401cb;
        String s = input == null ? "" : input;
        int size = Math.min(s.length(), 64);
        for (int index = 0; index < size; index++) {
            char ch = s.charAt(size - 1 - index);
            // & binds before ^, so mix drops by state ^ (state & 0x1cc) ^ (bitCount(state) ^
            // state).
            mix -= (state | state) ^ state & 0x1cc ^ (Integer.bitCount(state) ^ state);
            // The test reads seed and flow but not the character; above 23 state and flow are
            // reshaped, otherwise only mix changes.
            if (((seed | flow) ^ flow & 0x1f9) > 23) {
                state ^= state - flow;
                flow = Integer.reverse(mix) ^ state;
            } else {
                mix += mix * flow ^ ((mix | flow) ^ mix & 0x355);
            }
            int stir = state ^ ((flow | mix) ^ flow & 0x108);
            // Shifting left by 0 to 31 drops bits at the top and fills zeros at the bottom; a
            // shift of 31 keeps only flow's lowest bit, as the sign bit.
            flow <<= stir & 0x1f;
            // The character enters here as stir + (ch ^ stir).
            state = stir + (ch ^ stir);
        }
        // Rotates state by four bits and XORs in mix and flow; an empty string gives a value from
        // key and seed only.
        return Integer.rotateLeft(state, 4) ^ mix ^ flow;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // target is mixed into mix, so a different target changes every candidate value, not only
        // the comparison.
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 201588873;
        int flow = reverse ^ 0xc040089;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int seedValue = seed;
            if (((flow | seedValue) ^ flow & 0xc5) == mix) {
                state ^= Integer.rotateLeft(mix, seedValue & 0x1f);
                mix ^= mix * flow;
            } else {
                state ^= Integer.rotateRight(state, flow & 0x1f);
            }
            // pick takes 0 to 3; 1 XORs flow with flow - value, 2 and 3 XOR it with reverse(mix) ^
            // mix, and 0 adds a rotation of state to mix instead.
            int pick = ((seed | flow) ^ flow & 0x50) & 3;
            if (pick != 0) {
                flow ^= pick != 1 ? Integer.reverse(mix) ^ mix : flow - value;
            } else {
                mix += Integer.rotateLeft(state, mix & 0x1f);
            }
            mix -= Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.lowestOneBit(seed) ^ flow);
            int stir = flow ^ state >>> (flow & 0x1f);
            flow = stir + ((seed | mix) ^ mix & 0x2b0 ^ Integer.rotateRight(mix, stir & 0x1f));
            // The scan never stops early, so a later match overwrites an earlier one: with matches
            // at 2 and 5, 5 is returned.
            if ((Integer.rotateLeft(state, 6) + flow ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Running sums of mixed values for up to 32 inputs. */
    public long[] prefixSums(int[] nums) {
        int acc = seed;
        int vibe = Integer.bitCount(acc) ^ 0xc040364;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] rst = new long[len];
        // Running total as a long; the sum wraps silently on overflow.
        long total = 0L;

        for (int d = 0; d < len; d++) {
            int in = nums[d];

            int shift = (acc ^ seed) - (201589604 + vibe);
            int mixed = shift + shift - (vibe ^ Integer.bitCount(201589604));
            vibe = mixed - (201589604 - shift - Integer.rotateLeft(mixed, 4));
            int idx = shift ^ (in + vibe) * 953 - ((shift | shift) ^ shift & 0x347);

            // Four rounds with next at 3, 2, 1 and 0; the signed int on the left is compared with
            // the constant.
            for (int countdown = 4; countdown > 0; countdown--) {
                int next = countdown - 1;
                if ((Integer.bitCount(vibe) ^ idx) <= 201589604) {
                    idx -= 201589604;
                } else {
                    idx += (Integer.highestOneBit(seed) ^ vibe) + (idx - next);
                }
            }
            acc = idx + (idx + idx) * 509;

            int rounds = 2;
            do {
                // The same constant is XORed into acc on both passes, so acc leaves the loop as it
                // entered, while vibe takes the intermediate acc in its first pass.
                acc ^= Integer.highestOneBit(201589604);
                vibe ^= Integer.reverseBytes(vibe) ^ acc;
            } while (--rounds > 0);

            // & and << bind before ^, so each term has the constant in its low 32 bits XORed with
            // the shifted mix in its high 32 bits.
            total += 201589604 & 0xffffffffL ^ (long) (Integer.rotateLeft(201589604, 18) - vibe ^ acc) << 32;
            // rst[d] holds the sum of terms 0 to d: rst[0] is the first term, rst[1] adds the
            // second.
            rst[d] = total;
        }

        return rst;
    }

    /** Hashes up to 16 by 16 cells of a jagged matrix; null rows are skipped. */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 201588734;
        int flow = reverse ^ 0xc03fffe;
        // At most 16 rows and 16 cells per row are visited, and rows may differ in length.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row is skipped without changing acc, state or flow.
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    int cell = rows[row][column];
                    flow -= (state + acc) * 429 + (Integer.bitCount(flow) ^ flow);
                    int seedValue = seed;
                    int pick = (state + seedValue) * 649 & 3;
                    // pick 3 sets acc from flow * seed, pick 2 from lowestOneBit(seed) ^ state,
                    // pick 1 moves flow by acc - state, and pick 0 adds state - state, which is
                    // zero.
                    if (pick != 0) {
                        if (pick != 1) {
                            if (pick != 2) {
                                acc = flow * seedValue;
                            } else {
                                acc = Integer.lowestOneBit(seedValue) ^ state;
                            }
                        } else {
                            flow += acc - state;
                        }
                    } else {
                        state += state - state;
                    }
                    // state - state is zero, so acc is unchanged by this line.
                    acc += state - state;
                    state -= flow >> (acc & 0x1f);
                }
            }
        }
        // Same packing as hashLongs: upper half from rotated state, flow and acc, lower half from
        // state without sign extension.
        return (long) (Integer.rotateLeft(state, 10) + flow ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Mixes up to 32 values and selection-sorts them; larger values first when descending is set. */
    public int[] sortAndMix(int[] input, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 201589488;
        int vibe = reverseBytes ^ 0xc0402f0;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] rst = new int[len];
        for (int d = 0; d < len; d++) {
            int stir = input[d];
            // acc has its own shifted value plus highestOneBit(acc) ^ acc subtracted.
            int ln = acc - ((acc << (vibe & 0x1f)) + (Integer.highestOneBit(acc) ^ acc));
            shift += (vibe << (shift & 0x1f)) - (shift << (ln & 0x1f));
            acc = ln + (ln - shift ^ Integer.rotateLeft(shift, seed & 0x1f));

            // lowestOneBit(seed) is fixed per call, so vibe decides the branch; the other branch
            // folds the input into shift through acc * stir.
            if ((Integer.lowestOneBit(seed) ^ vibe) <= 30) {
                acc ^= Integer.rotateLeft(acc, shift & 0x1f);
                vibe += (Integer.reverse(seed) ^ vibe) + (acc + stir) * 397;
            } else {
                shift -= acc * acc ^ acc * stir;
            }

            int seedValue = seed;
            // pick takes 0 to 3: 0 shifts acc by the input's low bits into shift, 1 updates shift,
            // 2 and 3 update vibe with different formulas.
            int pick = ((shift | seedValue) ^ shift & 0x256) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            acc = vibe << (seedValue & 0x1f);
                        } else {
                            vibe ^= ((vibe | stir) ^ vibe & 0x370) - stir * shift;
                        }
                    } else {
                        vibe += (acc | shift) ^ acc & 0x78;
                    }
                } else {
                    shift += vibe - seedValue ^ (shift ^ acc);
                }
            } else {
                shift -= acc >>> (stir & 0x1f);
            }

            // + binds before ^, so the value is (rotateLeft(shift, 29) + vibe) ^ acc.
            rst[d] = Integer.rotateLeft(shift, 29) + vibe ^ acc;
        }

        // Same selection sort as sortMixedInts.
        int n = rst.length;
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (rst[j] > rst[best]) : (rst[j] < rst[best]);
                if (better) best = j;
            }

            int tmp = rst[i];
            rst[i] = rst[best];
            rst[best] = tmp;
        }

        return rst;
    }

    /** Hashes a single integer. */
    public int mixFinal(int input) {
        int state = seed ^ input;
        int rev = Integer.reverseBytes(state) ^ 0xc0401f9;
        // + binds before ^, so dir = 0xc0401f9 ^ (201589241 + input).
        int dir = 0xc0401f9 ^ 201589241 + input;
        // drift = rev - (2 * rev + (dir + rev) * 611), wraparound included.
        int drift = rev - (rev + rev + (dir + rev) * 611);
        int bust = dir - (drift - input);
        int sum = drift + bust;
        int val = state - (201589241 + state) * 425 + (sum * 773 - (drift + drift));

        // Exactly one adjustment runs: pick 0 changes bust, 1 rebuilds drift, 2 adds to val, and 3
        // shifts val into drift.
        int pick = sum & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    drift -= val >> (drift & 0x1f);
                } else {
                    val += input + bust;
                }
            } else {
                drift = (drift + input) * 431 + (bust - val);
            }
        } else {
            bust += bust - val;
        }

        // - binds before ^, so the result is (rotateLeft(bust, 12) - drift) ^ val.
        return Integer.rotateLeft(bust, 12) - drift ^ val;
    }

    /** Scales up to 32 doubles by seed-dependent factors. */
    public double[] scaleDoubles(double[] in) {
        int rev = Integer.reverse(seed);
        int flow = 201589017;
        int fix = rev ^ 0xc040119;

        int ax = in == null ? 0 : Math.min(in.length, 32);
        double[] rst = new double[ax];

        for (int d = 0; d < ax; d++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are
            // all zero.
            int in2 = (int) Double.doubleToLongBits(in[d]);
            int ln = fix ^ in2 ^ flow << (fix & 0x1f);
            // fix - fix is zero, so flow ^= seed ^ flow leaves flow equal to seed from the first
            // element on.
            flow ^= (seed ^ flow) - (fix - fix);
            int node = ln ^ ((ln | ln) ^ ln & 0x242) + ((ln | in2) ^ ln & 0x65);

            Integer.rotateRight(fix, in2 & 0x1f);
            // Four rounds of node += seed * node multiply node by (1 + seed) four times, modulo
            // 2^32.
            for (int r = 0; r < 4; r++)
                node += seed * node;

            // The multiplier runs from 1 to 128 and the divisor |fix| + 1 is at least 1; fix is
            // not reassigned in the loop, so every element shares one divisor. Example: 2.0 with a
            // masked 3 and fix -1 gives 2.0 * 4 / 2 = 4.0. NaN and infinities follow IEEE rules.
            rst[d] = in[d] * (((Integer.rotateLeft(flow, 7) ^ node ^ fix) & 0x7f) + 1.0) / (Math.abs((double) fix) + 1.0);
        }
        return rst;
    }

    /** Scales up to 32 doubles by seed-dependent factors. */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 201588818;
        int flow = reverse ^ 0xc040052;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // acc ^ acc is 0, so this is acc ^ (state + bits) ^ (state + state).
            int mixed = acc ^ (acc ^ acc) + (state + bits) ^ state + state;
            acc = mixed + ((Integer.lowestOneBit(mixed) ^ state) - ((mixed | flow) ^ mixed & 0x243));
            for (int round = 0; round < 4; round++) {
                // + binds before ^, so stir = flow ^ (flow + bits), bringing the value's bits into
                // each round.
                int stir = flow ^ flow + bits;
                flow = stir ^ (stir + stir) * 111 + (stir >>> (round & 0x1f));
            }
            state += ((state | state) ^ state & 0x204) - (flow + state);
            int sum = flow + acc;
            // pick 0 lowers flow, 1 adds a rotation of state, 2 XORs state, and 3 XORs acc with
            // flow * acc.
            int pick = sum & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        acc ^= flow * acc;
                    } else {
                        state ^= sum * 577 ^ flow << (flow & 0x1f);
                    }
                } else {
                    state += Integer.rotateLeft(state, seed & 0x1f);
                }
            } else {
                flow -= sum * 995;
            }
            // Unlike scaleDoubles, the divisor |flow| + 1 changes from element to element; the
            // multiplier still runs from 1 to 128.
            result[index] = values[index] * (((Integer.rotateLeft(state, 18) ^ acc ^ flow) & 0x7f) + 1.0) / (Math.abs((double) flow) + 1.0);
        }
        return result;
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdScramble(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.reverseBytes(combined) ^ 0xc04005f;
        Integer.rotateRight(combined, seed & 0x1f);
        // Three rounds XOR bits with itself rotated right by its own low five bits.
        for (int round = 0; round < 3; round++) {
            bits ^= Integer.rotateRight(bits, bits & 0x1f);
        }
        int seedValue = seed;
        int state = bits ^ bits * seedValue;
        // & binds before ^, so flow = (0xc04005f | combined) ^ (combined & 0x23d) ^
        // (lowestOneBit(seed) ^ combined).
        int flow = (0xc04005f | combined) ^ combined & 0x23d ^ (Integer.lowestOneBit(seedValue) ^ combined);
        int sum = combined + state;
        int turned;
        // sum * 613 can wrap, so the branch isn't a plain size comparison.
        if (sum * 613 <= state) {
            flow -= state + state;
            turned = Integer.rotateLeft(state, first & 0x1f);
        } else {
            turned = sum ^ ((state | first) ^ state & 0x3d);
        }
        int drift = flow + (Integer.rotateRight(state - turned, seed & 0x1f) + Integer.rotateLeft(flow, first & 0x1f));
        int shift = combined & 0x1f;
        int spread = Integer.rotateRight(combined, shift) + (combined << shift);
        int folded = drift - (spread - drift + (Integer.lowestOneBit(seed) ^ spread));
        // left is offset by combined's low byte plus 1 and right by folded's low byte plus 1, so
        // both start at 1 or more.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Same Euclidean loop as gcdMix, ending with the gcd in previous.
            long previous = left;
            left = right;
            if (left == 0L) {
                // + binds before ^, so the gcd is XORed with combined ^ (rotateLeft(folded, 18) +
                // spread), sign-extended.
                return previous ^ (combined ^ Integer.rotateLeft(folded, 18) + spread);
            }
            right = previous % left;
        }
    }

    /** Mixes up to 32 values and selection-sorts them; larger values first when descending is set. */
    public int[] sortBlendedInts(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 201589339;
        int flow = reverse ^ 0xc04025b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // state ^= (flow - state) ^ (acc + flow).
            state ^= flow - state ^ acc + flow;
            int mixed = acc + ((acc | value) ^ acc & 0x38);
            // mixed - (mixed + value) equals -value, wraparound included, so diff is the negated
            // input.
            int diff = mixed - (mixed + value);
            int stir = diff - (diff * state - ((flow | flow) ^ flow & 0x3ac));
            // pick 0 replaces flow, 2 and 3 rework state, and 1 leaves both unchanged.
            int pick = flow * state & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state -= (Integer.reverse(seed) ^ state) + (state << (state & 0x1f));
                }
            } else {
                flow = stir + stir;
            }
            int seedValue = seed;
            acc = (state | seedValue) ^ state & 0x2fd;
            // The else branch runs only when flow - value is exactly 24.
            if (flow - value != 24) {
                int step = state - ((seedValue ^ state) - (flow ^ state));
                state = step - (step ^ acc);
            } else {
                acc = (value + state) * 521;
            }
            result[index] = Integer.rotateLeft(state, 1) - flow ^ acc;
        }

        // Same selection sort as sortMixedInts.
        int n = result.length;
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (result[j] > result[best]) : (result[j] < result[best]);
                if (better) best = j;
            }

            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int lastMatchPosition(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 201588910;
        int flow = reverseBytes ^ 0xc0400ae;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int seedValue = seed;
            // mix ^= ((mix | value) ^ (mix & 0x33e)) ^ (mix * seedValue).
            mix ^= (mix | value) ^ mix & 0x33e ^ mix * seedValue;
            int drift = flow - (seedValue + mix) * 577;
            int stir = drift ^ (state + mix ^ Integer.rotateLeft(drift, drift & 0x1f));
            // pick 0 sets state from mix shifted by stir, 1 and 2 change state, and 3 changes
            // stir.
            int pick = state * mix & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            mix = (Integer.reverseBytes(stir) ^ state) - (state - seed);
                        } else {
                            stir += mix - stir ^ ((seed | state) ^ state & 0x14b);
                        }
                    } else {
                        state ^= state + value + ((seed | mix) ^ mix & 0x326);
                    }
                } else {
                    state += (seed | stir) ^ stir & 0x131;
                }
            } else {
                state = mix >>> (stir & 0x1f);
            }
            flow = stir + ((value | state) ^ state & 0xd8 ^ (state + mix) * 479);
            // Like lastMatchIndex, the scan runs to the cap and keeps the last match; this check
            // rotates state by 14 instead of 6.
            if ((Integer.rotateLeft(state, 14) + flow ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Hashes with the given key; only the string's length, capped at 64, affects the result. */
    public int hashLength(String input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 201588772;
        int flow = bitCount ^ 0xc040024;
        String s = input == null ? "" : input;
        int size = Math.min(s.length(), 64);
        for (int index = 0; index < size; index++) {
            s.charAt(index);
            int xor = mix ^ state;
            mix = xor + (flow + xor - (seed ^ xor));
            // state drops by rotateLeft(state, state & 0x1f) - ((mix | flow) ^ (mix & 0x37a)).
            state -= Integer.rotateLeft(state, state & 0x1f) - ((mix | flow) ^ mix & 0x37a);
            for (int countdown = 4; countdown > 0; countdown--) {
                int next = countdown - 1;
                // Four rounds with next at 3, 2, 1 and 0; each rewrites either state or flow.
                if (((mix | flow) ^ mix & 0x35) > mix) {
                    state = mix - state - mix * flow;
                } else {
                    flow = ((seed | state) ^ state & 0x173) + (state + next) * 71;
                }
            }
            flow -= Integer.rotateLeft(flow, state & 0x1f);
        }
        // With an empty or null string the loop is skipped, so the result comes from key and seed
        // alone.
        return Integer.rotateLeft(state, 12) ^ mix ^ flow;
    }

    /** Mixes up to 32 bytes with the given key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 201589569;
        int flow = bitCount ^ 0xc040341;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // mix + mix equals mix modulo 2^32 only when mix is 0, so the else branch runs only
            // while mix is zero.
            if (mix + mix != mix) {
                int seedValue = seed;
                mix += (state + mix) * 185 + (flow + seedValue);
                Integer.rotateRight(state, seedValue & 0x1f);
            } else {
                flow ^= state;
            }
            // bitCount reads the sign-extended byte: byte -1 gives 32, byte 1 gives 1.
            state = Integer.bitCount(value) ^ mix;
            int seedValue = seed;
            mix = (mix ^ flow * seedValue) - (((flow | seedValue) ^ flow & 0x250) + (flow >> (seedValue & 0x1f)));
            // pick 0 sets mix to -flow, 1 XORs mix with zero, and 2 and 3 fold the byte's reversed
            // bytes into state.
            int pick = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    // reverseBytes moves the widened byte's low byte to the top, so byte 0x12
                    // becomes 0x12000000.
                    state ^= Integer.reverseBytes(value) ^ mix;
                } else {
                    mix ^= state - state;
                }
            } else {
                mix -= flow + mix;
            }
            // Only the low eight bits of the mixed int are stored.
            result[index] = (byte) (Integer.rotateLeft(state, 2) + flow ^ mix);
        }
        return result;
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdFold(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.reverseBytes(combined) ^ 0xc0402fb;
        // combined >> 27 keeps the top five bits with sign extension, giving -16 to 15.
        int state = 201589499 + ((combined >> 27) - ((bits | first) ^ bits & 0x37));
        int spread = (combined + combined) * 893 + state * bits;
        int flow = state - (((seed | bits) ^ bits & 0x35f) - (Integer.highestOneBit(first) ^ bits));
        // pick 0 and 1 add a step to flow, 2 sets flow to bits * first, and 3 reshapes bits
        // instead.
        int pick = (Integer.lowestOneBit(bits) ^ flow) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    if (pick != 3) {
                        flow = (seed + bits) * 31;
                    } else {
                        bits ^= (flow >> (seed & 0x1f)) - (spread << (first & 0x1f));
                    }
                } else {
                    flow = bits * first;
                }
            } else {
                int step = (spread + first) * 489 - (bits + flow);
                flow += step;
            }
        } else {
            int step = bits + spread;
            flow += step;
        }
        // - binds before ^, so drift = bits ^ (flow - bits).
        int drift = bits ^ flow - bits;
        // (flow | flow) is flow, so masked = flow ^ (flow & 0x127), which clears the bits of flow
        // set in the mask.
        int masked = (flow | flow) ^ flow & 0x127;
        int folded = spread ^ seed ^ masked;
        // left is offset by folded's low byte plus 1, right by flow's, so both start at 1 or more.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (flow & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd left in previous is XORed with folded ^ (rotateLeft(flow, 2) + drift),
                // sign-extended to long.
                return previous ^ (folded ^ Integer.rotateLeft(flow, 2) + drift);
            }
            right = previous % left;
        }
    }

    /** Counts up to 32 trimmed strings, each tagged with a seed-dependent hex suffix. */
    public Map<String, Integer> countTagged(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 201589516;
        int flow = reverse ^ 0xc04030c;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String item = items[index];
            // A null item hashes as 0 here and is tagged as the empty string below.
            int hash = item == null ? 0 : item.hashCode();
            flow += state * flow;
            int seedValue = seed;
            state = hash * flow ^ (acc + seedValue) * 935;
            acc += (seedValue | flow) ^ flow & 0xa9 ^ state << (flow & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += flow + acc;
            }
            for (int round = 0; round < 4; round++) {
                // Four rounds, each rotating acc by its own low bits and then setting flow to acc
                // rotated by flow's low bits.
                acc = Integer.rotateLeft(acc, acc & 0x1f);
                flow = Integer.rotateLeft(acc, flow & 0x1f);
            }
            String current = items[index];
            // The tag is the trimmed item plus a hex value from "0" to "1f"; "ab " with a masked
            // 26 becomes "ab1a".
            String tag = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 15) ^ acc ^ flow) & 0x1f);
            // A tag counts 1 when first seen and one more on each repeat; LinkedHashMap keeps tags
            // in first-seen order.
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /** Hashes up to 32 longs, taken from the end. */
    public long hashLongsBackward(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 201588795;
        int flow = reverse ^ 0xc04003b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            // Reads from the end, so values[length - 1] is folded first.
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            // flow = (acc | folded) ^ (acc & 0x311) ^ (state >>> shift), the shift taken from the
            // folded value.
            flow = (acc | folded) ^ acc & 0x311 ^ state >>> shift;
            int step;
            // flow * flow can wrap negative, so this is not a magnitude check.
            if (flow * flow < acc) {
                flow ^= (Integer.reverseBytes(seed) ^ acc) + Integer.rotateLeft(acc, state & 0x1f);
                step = state >>> (flow & 0x1f);
            } else {
                step = (Integer.lowestOneBit(acc) ^ acc) + (seed ^ flow);
            }
            // + and - bind before <<, and << before ^, so state = (state - step + (folded + acc) *
            // 831) ^ (flow << shift).
            state = state - step + (folded + acc) * 831 ^ flow << shift;
            acc -= state >> (seed & 0x1f);
        }
        // Packs rotated state, acc and flow into the upper half and state, masked against sign
        // extension, into the lower.
        return (long) (Integer.rotateLeft(state, 4) ^ acc ^ flow) << 32 ^ state & 0xffffffffL;
    }

    /** Groups up to 32 values, taken from the end, into sixteen buckets. */
    public Map<Integer, List<Integer>> groupByModSixteenAlt(int[] xs) {

        int acc = seed;
        int reverse = Integer.reverse(acc);
        int flow = 201589154;
        int state = reverse ^ 0xc0401a2;

        int ax = xs == null ? 0 : Math.min(xs.length, 32);

        Map<Integer, List<Integer>> rst = new LinkedHashMap<>();
        int m = 16;

        for (int i = 0; i < ax; i++) {
            // Values are taken from the end of the capped range.
            int v = xs[ax - 1 - i];

            // * binds before ^, so seq = state ^ ((flow + flow) * 799).
            int seq = state ^ (flow + flow) * 799;
            int rounds = 3;
            do {
                // Three passes, each XORing flow with acc + seq before reversing bytes, then
                // XORing with seq and subtracting seed ^ acc.
                flow = (Integer.reverseBytes(flow ^ acc + seq) ^ seq) - (seed ^ acc);
            } while (--rounds > 0);
            int twin = seq - (Integer.bitCount(acc) ^ seq ^ (seq + flow) * 939);
            int seedValue = seed;
            acc = seedValue * flow ^ ((flow | seedValue) ^ flow & 0x280);
            // acc - acc is zero, so state = twin ^ flow ^ acc.
            state = twin ^ acc - acc ^ (flow ^ acc);

            int idx = Integer.rotateLeft(flow, 1) - state ^ acc;
            // Clearing the sign bit keeps % 16 non-negative, giving a bucket from 0 to 15.
            idx &= Integer.MAX_VALUE;
            idx %= m;
            // Stores v ^ state; buckets keep first-hit order.
            rst.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ state);
        }
        return rst;
    }

    /** Groups up to 32 mixed values into thirteen buckets. */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] xs) {

        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int flow = 201588954;
        int fix = bitCount ^ 0xc0400da;

        int ax = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> rst = new LinkedHashMap<>();

        // 13 buckets; the whole sign-cleared value is divided, so 2147483647 lands in bucket 10.
        int m = 13;

        for (int i = 0; i < ax; i++) {
            int v = xs[i];

            int mixed = flow ^ (fix + acc) * 161;
            int stir = mixed + (Integer.rotateLeft(fix, mixed & 0x1f) + (acc ^ fix));
            int bounds = fix - ((acc | stir) ^ acc & 0x1bd);
            flow = stir - (Integer.rotateRight(acc, bounds & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f));
            acc += (seed + bounds) * 303 + (acc + bounds) * 5;
            // fix becomes bounds * flow and feeds the next element's mixing as well as this
            // bucket's stored value.
            fix = bounds * flow;

            int quant = Integer.rotateLeft(flow, 21) - fix ^ acc;
            // Clearing the sign bit first keeps the remainder in 0 to 12.
            quant &= Integer.MAX_VALUE;
            quant %= m;

            // Stores v ^ fix, grouped in first-hit order.
            rst.computeIfAbsent(quant, k -> new ArrayList<>()).add(v ^ fix);
        }

        return rst;
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdStir(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.bitCount(combined) ^ 0xc0402f6;
        int shift = bits & 0x1f;
        // * binds before -, and - before ^, so state = combined - 201589494 * first - ((201589494
        // - first) ^ rotateRight(bits, shift)).
        int state = combined - 201589494 * first - (201589494 - first ^ Integer.rotateRight(bits, shift));
        int flow = bits + ((bits + state) * 509 - Integer.rotateLeft(state, shift));
        Integer.highestOneBit(first);
        int seedValue = seed;
        // << binds before ^, so drift = 0xc0402f6 ^ (201589494 << (seed & 0x1f)) and depends only
        // on seed.
        int drift = 0xc0402f6 ^ 201589494 << (seedValue & 0x1f);
        int folded = (Integer.reverse(seedValue) ^ flow) + (drift + flow);
        // left is offset by folded's low byte plus 1 and right by drift's, so both start at 1 or
        // more.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (drift & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd is XORed with folded ^ (rotateLeft(drift, 13) - flow), sign-extended to
                // long.
                return previous ^ (folded ^ Integer.rotateLeft(drift, 13) - flow);
            }
            right = previous % left;
        }
    }

    /** Hashes a single integer. */
    public int mixIntFinal(int v) {

        int state = seed ^ v;
        int fix = Integer.reverseBytes(state) ^ 0xc04031e;
        int flow = 0xc04031e ^ Integer.rotateRight(state, 30);

        int mixed = (state + flow) * 719 ^ (flow + v) * 733;
        // mixed ^ (flow ^ mixed) equals flow, so folded is flow.
        int folded = mixed ^ (flow ^ mixed);
        // drift = v + folded - fix * fix, wraparound included.
        int drift = v + folded - fix * fix;
        int lead = (fix ^ Integer.highestOneBit(fix)) - ((folded | folded) ^ folded & 0x230);
        int leak = (folded + seed) * 753;

        for (int countdown = 1; countdown > 0; countdown--) {
            int seedValue = seed;
            // Single pass; for a positive seed the sum exceeds leak unless it wraps past
            // Integer.MAX_VALUE, in which case leak grows by lead + drift instead of lead being
            // replaced.
            if (leak + seedValue > leak) {
                lead = (seedValue + drift) * 295;
            } else {
                leak += lead + drift;
            }
        }

        // * binds first, so the sum is multiplied by 31 before the rotation; the result is
        // (rotateLeft(...) + lead) ^ leak.
        return Integer.rotateLeft((lead + leak) * 31, 28) + lead ^ leak;
    }

    /** Computes a mixed value from the greatest common divisor of the adjusted inputs. */
    public long gcdTwist(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = (Integer.reverseBytes(combined) ^ 0xc04036d) - 201589613 * combined;
        for (int round = 0; round < 2; round++) {
            // Two rounds of combined += combined >> n; this reworked combined feeds flow, while
            // bits was taken from the original one.
            combined += combined >> (seed & 0x1f);
        }
        int state = bits ^ seed + 201589613 + ((bits | bits) ^ bits & 0x278);
        int flow = combined - (Integer.rotateRight(state, combined & 0x1f) + 1400093801);
        int drift = state + (state >> 13 ^ ((flow | flow) ^ flow & 0x2e0));
        long left = Math.abs((long) first) + (flow & 0xff) + 1L;
        // right is offset by the constant 110, so only left depends on the mixing.
        long right = Math.abs((long) second) + 109 + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd is XORed with flow ^ (rotateLeft(201589613, 24) + drift), sign-extended
                // to long.
                return previous ^ (flow ^ Integer.rotateLeft(201589613, 24) + drift);
            }
            right = previous % left;
        }
    }

    /** Splits the first 64 characters into segments at seed-dependent positions. */
    public String[] splitOnBits(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int rand = 201589276;
        int vibe = bitCount ^ 0xc04021c;
        String s = input == null ? "" : input;
        int ax = Math.min(s.length(), 64);

        List<String> rst = new ArrayList<>();
        StringBuilder segment = new StringBuilder();

        for (int d = 0; d < ax; d++) {
            char ch = s.charAt(d);

            int seedValue = seed;
            // rand - rand is zero, so ln = acc - ((rand | seed) ^ (rand & 6)).
            int ln = acc - (rand - rand ^ ((rand | seedValue) ^ rand & 6));
            int idx = vibe - (rand ^ seedValue ^ vibe - ch);

            for (int r = 0; r < 4; r++) {
                // idx appears twice in the XOR and cancels, so each round XORs rand with
                // lowestOneBit(seed) ^ reverse(ch); four such XORs cancel, leaving rand as it was
                // while ln drops four times.
                rand ^= Integer.lowestOneBit(seed) ^ idx ^ (Integer.reverse(ch) ^ idx);
                ln -= (idx | idx) ^ idx & 0x232;
            }

            int mixer = (ln + rand) * 307;
            // mixer ^ mixer is zero, so vibe = (idx + 2 * rand) * rand.
            vibe = (idx + (rand + rand)) * rand ^ (mixer ^ mixer);
            int stir = mixer - (((mixer | rand) ^ mixer & 0x101) + (rand + mixer));
            acc = stir - (seed ^ stir);

            segment = segment.append(ch);

            // Only bit 0 is tested: a segment ends after this character when that bit is clear.
            if (((Integer.rotateLeft(rand, 13) ^ acc ^ vibe) & 1) == 0) {
                rst.add(segment.toString());
                segment = new StringBuilder();
            }
        }

        // Flushes the tail; empty or null input gives an empty array.
        if (segment.length() > 0) rst.add(segment.toString());

        return rst.toArray(new String[rst.size()]);
    }

    /** Hashes up to 32 longs in order. */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 201589204;
        int flow = bitCount ^ 0xc0401d4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            // Folds the long by XORing its halves, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            // (state | state) is state, so flow drops by state ^ (state & 0x37c).
            flow -= (state | state) ^ state & 0x37c;
            for (int countdown = 2; countdown > 0; countdown--) {
                // Two passes; when state rotated by flow's low bits equals acc, flow is rebuilt,
                // otherwise state grows by reverseBytes(acc) ^ state.
                if (Integer.rotateRight(state, flow & 0x1f) == acc) {
                    flow = flow * acc + (acc + state);
                } else {
                    state += Integer.reverseBytes(acc) ^ state;
                }
            }
            int mixed = state - (Integer.rotateRight(acc, flow & 0x1f) + (flow + folded) * 641);
            for (int round = 0; round < 3; round++) {
                // Compared against round, 0 to 2, so the threshold rises each pass.
                if ((Integer.reverse(seed) ^ mixed) <= round) {
                    flow = seed ^ mixed;
                } else {
                    acc += (seed + acc) * 965;
                }
            }
            // ^ binds after -, so state = mixed ^ ((acc >> n) - (mixed - seed)).
            state = mixed ^ (acc >> (folded & 0x1f)) - (mixed - seed);
        }
        // Same packing as hashLongsBackward, with state rotated by 19; with no values the result
        // comes from seed and constants alone.
        return (long) (Integer.rotateLeft(state, 19) ^ acc ^ flow) << 32 ^ state & 0xffffffffL;
    }
}
