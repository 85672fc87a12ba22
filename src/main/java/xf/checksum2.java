/*
 * Derives strings, chunk lists, hashes, buckets, sorted or scaled arrays and keyed maps from text,
 * int, byte and double arrays, maps and small matrices by integer bit mixing. Each method starts
 * from the public seed field plus fixed constants. It reads only a capped prefix of its input: 64
 * characters, 32 elements, 16 by 16 matrix cells or 64 generated values. Locals such as mix, state
 * and acc carry from one element to the next. The methods share no state but seed and do not call
 * one another, so no call order is needed. Null strings, arrays and maps are treated as empty
 * input.
 */
package xf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hashing.BitMixer;

/**
 * 整数ビット攪拌で短いテキストのメタ情報を計算するユーティリティー。
 */
public final class checksum2 {

    /**
     * Starting key that the methods read at entry. It is public and mutable, so assigning it
     * changes the results of every later call on this instance, while the default 478108 gives the
     * same outputs on every new instance.
     */
    public int seed = 478108;
    public final long origin;

    public checksum2() {
        origin = 847820440L;
    }

    /**
     * 文字列を逆順に走査し、印字可能な文字列へ符号化する。
     */
    public String mixString(String text) {
        int mix = seed;
        // State starts from the bit-reversed seed, so the first character is already mixed with a
        // seed-dependent value.
        int state = Integer.reverse(mix) ^ 0x3288b7b5;
        String value = text != null ? text : "";
        // Only the first 64 characters count. For a 100-character input, indices 63 down to 0 are
        // read and the last 36 are ignored. A null or empty input yields an empty string.
        int limit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reading limit - 1 - i walks the kept prefix backwards, so "abc" feeds 'c', 'b', then
            // 'a'.
            char ch = value.charAt(limit - 1 - i);
            int step = state + (404 + ((0x3288b7b5 | state) ^ 0x335));
            // The rotation distance comes from the previous mix, which holds the previous
            // character. Each output character therefore depends on the characters processed
            // before it.
            int rotated = Integer.rotateLeft(step, mix & 0x1f);
            Integer.reverse(847820725);
            Integer.reverse(step);
            // The XOR operand 847820725 + step - (step - 847820725) reduces to 1695641450 whatever
            // step is, so three rounds leave step XORed with that constant once.
            for (int k = 0; k < 3; k++) {
                step ^= 847820725 + step - (step - 847820725);
            }
            // The character enters the computation only here; state then absorbs it through mix on
            // the next line.
            mix = rotated ^ ch;
            state = step ^ ((mix | seed) ^ mix & 0x1aa) + ((mix | 0x3288b7b5) ^ mix & 0x275) ^ (seed + 847820725) * 351;
            // Masking to 6 bits and adding 32 maps each step to a character from 32 (space) to 95
            // (underscore): a masked 0 gives ' ' and 63 gives '_'. The output has one character
            // per input character read.
            builder.append((char)(((Integer.rotateLeft(847820725, 4) - state ^ mix) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * 文字列を逆順に走査し、攪拌値に応じて区切ったチャンクのリストを返す。
     */
    public List<String> splitToList(String text) {
        int mix = seed;
        // acc is seeded from the number of set bits in seed, so seeds with equal bit counts start
        // acc alike, while mix still differs by seed.
        int bitCount = Integer.bitCount(mix);
        int state = 847821110;
        int acc = bitCount ^ 0x3288b936;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the 64-character prefix backwards, so the
            // chunks hold reversed text.
            char ch = safe.charAt(limit - 1 - i);
            mix = mix + ((mix >> (acc & 0x1f)) + ((mix | state) ^ mix & 0xc9)) ^ (Integer.highestOneBit(ch) ^ state ^ state - seed);
            acc ^= mix + acc - (state + mix) * 545;
            // Each of the three rounds chooses between XORing in a rotated acc and subtracting acc
            // scaled by rounds (3, 2, then 1). The choice depends on whether state squared, with
            // int wraparound, exceeds state.
            for (int rounds = 3; rounds > 0; rounds--) {
                if (state * state > state) {
                    state ^= Integer.rotateRight(acc, state & 0x1f);
                } else {
                    state -= acc * rounds;
                }
            }
            // The usual path rescrambles mix with the current character. State is adjusted instead
            // only when the rotated acc equals mix exactly.
            if (Integer.rotateLeft(acc, seed & 0x1f) != mix) {
                int shifted = mix ^ (acc << (acc & 0x1f)) + (mix ^ ch);
                mix = shifted + (shifted - acc);
            } else {
                state -= (state + state) * 911 ^ (Integer.reverseBytes(seed) ^ mix);
            }

            buffer.append(ch);
            // A clear bit 1 in the mixed value closes the buffered characters into one chunk. A
            // cut always follows an append, so no chunk is ever empty.
            if (((Integer.rotateLeft(state, 21) ^ mix ^ acc) & 2) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so joining the list reproduces the scanned text
        // reversed. For "abc" the parts concatenate to "cba" however they are cut, and empty or
        // null input gives an empty list.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts;
    }

    /**
     * 文字列を先頭から走査し、攪拌値に応じて区切ったチャンクの配列を返す。
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847820481;
        int acc = bitCount ^ 0x3288b6c1;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The scan runs forward, so joining the returned parts gives the first 64 characters
            // in their original order.
            char ch = safe.charAt(i);
            int sum = state + acc;
            // Multiplying by 101 and keeping the low two bits picks one of four update rules. For
            // example, sum = 1 gives 101 & 3 = 1, the branch that rebuilds acc from state and mix.
            int branch = sum * 101 & 3;
            if (branch == 0) {
                mix += ((mix | ch) ^ mix & 0x1c7) - Integer.rotateRight(mix, acc & 0x1f);
            } else if (branch == 1) {
                acc = (state | mix) ^ state & 0x351;
                acc ^= state * state;
            } else if (branch == 2) {
                mix ^= mix * state;
            } else {
                acc ^= sum * 513;
            }

            mix ^= (mix | state) ^ mix & 0x9d ^ mix - mix;
            int shifted = state - (mix << (seed & 0x1f));
            // state absorbs the character here and then feeds both the next branch choice and the
            // cut test below.
            state = shifted + ch + (shifted + seed) * 253 - (Integer.reverseBytes(acc) ^ acc);
            buffer.append(ch);
            // A cut happens when bit 0 of the mixed value is zero, ending a chunk with this
            // character. Any leftover buffer is added after the loop.
            if (((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 文字列を逆順に走査し、印字可能な文字列へ符号化する。
     */
    public String encodeReversed(String text) {
        int mix = seed;
        Integer.reverse(mix);
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        // Here state starts from a fixed constant, while mix carries the seed.
        int state = 847820555;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int product = mix * state;
            int rotated = Integer.rotateRight(state, seed & 0x1f) + product;
            int sum = state + mix;
            // The low two bits of state + mix choose how state or rotated changes for this
            // character. For example, state + mix = 6 gives branch 2, which ORs rotated into
            // state.
            int branch = sum & 3;
            if (branch == 0) {
                // Branch 0 multiplies the character into rotated; it is the one branch where the
                // character enters before the shared step below.
                rotated ^= rotated * ch;
            } else if (branch == 1) {
                state -= Integer.reverseBytes(rotated) ^ state ^ ((mix | mix) ^ mix & 0x6d);
            } else if (branch == 2) {
                state = state & 0x5b ^ (state | rotated);
            } else if (branch == 3) {
                state += product ^ ((seed | mix) ^ mix & 0x3b3);
            } else {
                mix ^= (state | state) ^ state & 0x1fe ^ sum * 107;
            }

            // All branches converge here, where the character, the reversed mix and rotated are
            // folded into state.
            state = state + ch ^ (Integer.reverse(mix) ^ rotated);
            mix ^= rotated - rotated;
            int tail = (state + mix) * 177 ^ rotated ^ seed * mix;
            // As in mixString, the 6-bit mask plus 32 keeps each output character in the range 32
            // to 95, one per input character read.
            buffer.append((char)(((mix ^ Integer.rotateLeft(state, 3) - tail) & 0x3f) + 32));
        }

        return buffer.toString();
    }

    /**
     * 攪拌値が target と一致した最後の位置を返す。一致しなければ -1。
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 847820680;
        int acc = reverse ^ 0x3288b788;
        // A null array examines nothing and returns -1. Longer arrays are cut to their first 32
        // elements, so a match at position 40 is never reported.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] terms = new int[3];
            // mixed starts as seed XOR target, so the same array can yield different match
            // positions for different targets.
            mixed = mixed + state ^ Integer.rotateLeft(acc, state & 0x1f);
            int delta = acc - ((mixed >> (seed & 0x1f)) - Integer.rotateRight(state, seed & 0x1f));
            terms[0] = Integer.rotateLeft(state, seed & 0x1f);
            int product = terms[1] = state * delta;
            terms[2] = Integer.rotateRight(state, delta & 0x1f);
            // The three terms are the rotated state, the product state * delta and the state
            // rotated by delta, XORed into mixed one after another.
            for (int k = 0; k < 3; k++) {
                mixed ^= terms[k];
            }
            acc = ((mixed | mixed) ^ mixed & 0x291) + product;
            // state ^= X ^ state sets state to Integer.reverse(mixed), so from here on state is
            // the bit-reversed mixed value.
            state ^= Integer.reverse(mixed) ^ state;
            // result is overwritten on each hit, so when positions 3 and 7 both match the method
            // returns 7. No hit leaves -1.
            if ((Integer.rotateLeft(state, 11) + acc ^ mixed) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * 整数配列を要素ごとに攪拌した配列へ変換する。
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847820496;
        int acc = bitCount ^ 0x3288b6d0;
        // The output length is min(length, 32), and a null input gives an empty array rather than
        // null.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int output = values[i];
            // acc ^ acc is zero, so term starts as acc.
            int term = acc - (acc ^ acc);
            int step = state - ((Integer.highestOneBit(seed) ^ term) + (state >> (state & 0x1f)));

            for (int k = 0; k < 3; k++) {
                term = seed * step;
            }

            for (int k = 0; k < 2; k++) {
                step += mix - seed - (seed + step);
            }

            acc = (term + step) * 599 ^ seed + term;
            // The input element enters only here, through an OR with step. state carries over to
            // the next element, so each output depends on its position and the earlier elements as
            // well as its own value.
            state = step - ((output | step) ^ step & 0xac ^ Integer.rotateLeft(acc, acc & 0x1f));
            result[i] = Integer.rotateLeft(state, 6) + acc ^ mix;
        }

        return result;
    }

    /**
     * 一つの整数から攪拌値を求める。
     */
    public int digest(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x3288b941;
        // The branch runs only when 847821121 - seed does not fall below 847821121, which holds
        // for seed from -1299662526 to 0. More negative seeds overflow the subtraction and fail
        // the test, and the default seed 478108 skips the branch.
        if (847821121 - seed >= 847821121) {
            int shifted = state + 1695642242;
            mixed ^= value * 847821121 - (shifted & 0x1b8 ^ (shifted | mixed));
        }

        // When the branch is skipped, value reaches the result only through mixed = seed ^ value,
        // whose low five bits set the first rotation.
        return Integer.rotateLeft(847821121, mixed & 0x1f)
            ^ (mixed - ((Integer.reverse(847821121) ^ mixed) - (0x3288b941 ^ mixed)) ^ Integer.rotateLeft(847821121, 30));
    }

    /**
     * 整数配列をシフトと攪拌で別の配列へ変換する。
     */
    public int[] shiftInts(int[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 847820492;
        int acc = reverse ^ 0x3288b6cc;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] shifted = new int[limit];

        for (int i = 0; i < limit; i++) {
            int[] buffer = new int[3];
            int value = data[i];
            // spread combines acc and mix and adds mix shifted right, unsigned, by the low five
            // bits of state.
            int spread = (acc + mix) * 953 + (mix >>> (state & 0x1f));
            // Only the element's low five bits set the shift, so an element of 33 shifts mix left
            // by 1 (33 & 31 = 1). mix keeps the shifted value for the next element.
            mix <<= value & 0x1f;
            state = state ^ Integer.bitCount(value) ^ (mix ^ spread);
            buffer[0] = seed * spread;
            buffer[1] = Integer.lowestOneBit(state) ^ mix;
            buffer[2] = state * state;

            // Each round overwrites state from spread and one buffer entry, so the final round,
            // using the pre-loop state squared, fixes the state that leaves the loop.
            for (int k = 0; k < 3; k++) {
                state = spread - buffer[k] + (Integer.highestOneBit(mix) ^ mix);
            }

            acc = spread + (state << (state & 0x1f));
            // The output combines the rotated state, the new acc and mix. acc and mix carry
            // forward, so later outputs depend on earlier elements.
            shifted[i] = Integer.rotateLeft(state, 11) + acc ^ mix;
        }

        return shifted;
    }

    /**
     * 文字列を逆順に走査し、extra を鍵にしたハッシュ値を返す。
     */
    public int hashWithSeed(String text, int extra) {
        // factor combines the caller's extra with seed, so the same text is hashed under a
        // different key for each extra value.
        int factor = extra ^ seed;
        int reverse = Integer.reverse(factor);
        int state = 847821174;
        int acc = reverse ^ 0x3288b976;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the 64-character prefix toward its start.
            char ch = safe.charAt(limit - 1 - i);
            // Barring wraparound, the test acc - ch > ch means acc > 2 * ch. For ch = 'a' (97),
            // acc must exceed 194 to take the state branch.
            if (acc - ch > ch) {
                state = (state ^ Integer.rotateLeft(state, state & 0x1f)) - acc;
            } else {
                acc += seed * acc - (factor - factor);
            }

            state -= Integer.rotateRight(state, seed & 0x1f) ^ (acc + ch) * 797;
            // This test depends only on seed and factor, so within one call it takes the same
            // branch for every character.
            if ((seed + factor) * 3 < 1) {
                state ^= ch * acc + (acc - factor);
            } else {
                acc ^= acc >> 1;
            }

            acc = (acc ^ ((acc | acc) ^ acc & 0x14c)) - (((state | factor) ^ state & 0x78) + (factor + factor) * 27);
        }

        // The final value rotates state, subtracts acc and XORs factor back in. Empty text returns
        // this value computed from the initial state and acc alone.
        return Integer.rotateLeft(state, 1) - acc ^ factor;
    }

    /**
     * 文字列を逆順に走査し、印字可能な文字列へ符号化する。
     */
    public String encodeChars(String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 847820500;
        int acc = reverseBytes ^ 0x3288b6d4;
        String safe = prefix != null ? prefix : "";
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int diff = mix - seed;
            // The low two bits of (mix - seed) XOR state pick how delta is formed. On the first
            // character mix equals seed, so diff is 0 and the branch is state & 3, which is
            // 847820500 & 3 = 0.
            int branch = (diff ^ state) & 3;
            int delta;
            if (branch == 0) {
                delta = diff + (state >>> (ch & 0x1f));
            } else if (branch == 1) {
                delta = diff ^ diff + diff - (ch + diff) * 765;
            } else if (branch == 2) {
                delta = diff - (state + state) * 471;
            } else {
                delta = diff + ((state ^ seed) + (diff - diff));
            }

            // mix takes the new delta, so the next character's diff and branch depend on this one.
            mix = delta & 0xd2 ^ (delta | acc);
            state += acc >> (mix & 0x1f) ^ (seed ^ state);
            // The 6-bit mask plus 32 keeps each output character between space (32) and underscore
            // (95).
            buffer.append((char)(((Integer.rotateLeft(state, 1) + acc ^ mix) & 0x3f) + 32));
        }

        return buffer.toString();
    }

    /**
     * 各キーに head とハッシュ由来の 16 進接尾辞を付けたマップを返す。
     */
    public Map<String, String> hashPrefixedKeys(Map<String, String> prefixed, String head) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847820695;
        int acc = bitCount ^ 0x3288b797;
        // LinkedHashMap keeps the output entries in the order the source map iterates them.
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map gives an empty map rather than null. A null head is treated as an empty
        // prefix.
        if (prefixed == null) {
            return result;
        }

        String safe = head != null ? head : "";
        for (Map.Entry<String, String> entry : prefixed.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like that literal. Values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = state - mix * mix;
            // Only branch 0 alters base here; it folds in the key hash through the rotation
            // distance.
            int branch = base * base & 3;
            if (branch == 0) {
                base += Integer.rotateRight(base, keyHash & 0x1f) - (mix + acc);
            } else if (branch == 2) {
                Integer.bitCount(seed);
                Integer.reverseBytes(mix);
            } else if (branch != 1 && branch != 3) {
                base ^= mix - base;
            }

            mix = (acc | acc) ^ acc & 0x370;
            state = base ^ (base >>> (base & 0x1f) ^ ((mix | base) ^ mix & 0x38d));
            // acc ^ acc is zero, so this tests whether state is positive. Otherwise the key hash
            // is added back into state.
            if ((acc ^ acc) < state) {
                mix -= (acc + mix) * 473 - (Integer.highestOneBit(acc) ^ state);
                acc += seed ^ state ^ (Integer.lowestOneBit(state) ^ acc);
            } else {
                state += (mix << (state & 0x1f)) - (state - keyHash);
            }

            // The suffix is Integer.toHexString of the mixed value, lowercase without leading
            // zeros, such as "ff" for 255 or "ffffffff" for -1. state, mix and acc carry between
            // entries, so a key's suffix depends on the entries before it in iteration order. If
            // two entries produce the same new key, only the later value is kept.
            result.put(safe + key + Integer.toHexString(Integer.rotateLeft(state, 19) ^ mix ^ acc), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * 二つの整数を混ぜ合わせたハッシュ値を返す。
     */
    public int combineHash(int left, int right) {
        // left and right enter here only through their XOR. left is also used alone below, through
        // Integer.reverse and Integer.bitCount, so swapping the arguments is not guaranteed to
        // give the same result.
        int mixed = right ^ left ^ seed;
        int transform = Integer.bitCount(mixed) ^ 0x3288b70c;

        for (int step = 0; step < 4; step++) {
            // Four rounds add a 12-bit left rotation of mixed, XORed with a constant, back into
            // mixed.
            mixed += Integer.rotateLeft(mixed, 12) ^ 0x230F4658;
            transform ^= Integer.reverseBytes(847820556) ^ 0x3288b70c;
        }

        int tmp = 847820556 + (mixed - transform);
        int sum = transform + ((tmp ^ transform) + (Integer.lowestOneBit(transform) ^ transform));
        int acc = sum ^ (Integer.reverse(left) ^ sum);
        for (int i = 2; i > 0; i--) {
            // Each of the two rounds compares acc squared, with wraparound, against tmp. The
            // result chooses between folding in left's bit count and rebuilding mixed from acc and
            // tmp's bit count.
            if (acc * acc < tmp) {
                mixed ^= (Integer.bitCount(left) ^ acc) - (acc - acc);
            } else {
                mixed = (Integer.highestOneBit(i) ^ acc) + (mixed ^ Integer.bitCount(tmp));
            }
        }

        // Java binds - before ^, so the result is ((reverseBytes(mixed) ^ tmp) - rotateRight(tmp,
        // ...)) ^ (mixed ^ rotateLeft(tmp, 31)).
        return (Integer.reverseBytes(mixed) ^ tmp) - Integer.rotateRight(tmp, mixed & 0x1f) ^ (mixed ^ Integer.rotateLeft(tmp, 31));
    }

    /**
     * 各要素の攪拌値を選択ソートで昇順または降順に並べて返す。
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847821374;
        int acc = bitCount ^ 0x3288ba3e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The result holds derived values, not the input elements, and has min(length, 32) slots.
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = state + mix * mix;
            int spread = step + (step >>> (step & 0x1f));
            // spread is shifted left by the low five bits of seed. With the default seed 478108
            // that is 478108 & 31 = 28, so only the low four bits of spread reach acc's increment.
            acc += spread << (seed & 0x1f);
            state = spread ^ (acc >> (acc & 0x1f)) - (seed + mix) * 691;

            for (int k = 0; k < 3; k++) {
                mix += Integer.highestOneBit(seed) ^ acc;
                state -= acc * mix ^ Integer.rotateLeft(acc, mix & 0x1f);
            }

            result[i] = Integer.rotateLeft(state, 18) + acc ^ mix;
        }

        // A selection sort over at most 32 values: each pass finds the smallest remaining value,
        // or the largest when descending, and swaps it into place. For [5, -3, 9] ascending, pass
        // 0 moves -3 to the front to give [-3, 5, 9], and the later passes swap each value with
        // itself.
        for (int i = 0; i < result.length; i++) {
            int best = i;
            for (int j = i + 1; j < result.length; j++) {
                if (descending) {
                    if (result[j] > result[best]) {
                        best = j;
                    }
                } else if (result[j] < result[best]) {
                    best = j;
                }
            }

            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /**
     * 文字列を先頭から走査し、攪拌値に応じて区切った単語の配列を返す。
     */
    public String[] splitWords(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847820993;
        int acc = bitCount ^ 0x3288b8c1;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int base = mix - (acc & 0x2b ^ (acc | ch));
            int step = state + ((state + base) * 793 + (state - base));
            // step ^ step is zero, so acc restarts at zero for each character.
            acc = step ^ step;
            int marker = base ^ Integer.rotateRight(base, acc & 0x1f);

            for (int k = 0; k < 4; k++) {
                marker += step - seed;
                acc -= Integer.rotateRight(acc, marker & 0x1f);
            }

            int tail;
            // The first path runs only when marker XOR seed equals the character code exactly.
            // Otherwise tail comes from step and the character's lowest set bit.
            if ((marker ^ seed) == ch) {
                int shift = acc & 0x1f;
                marker ^= marker >> shift ^ step << shift;
                tail = marker >> shift ^ acc << (step & 0x1f);
            } else {
                tail = (step >>> (seed & 0x1f)) - (Integer.lowestOneBit(ch) ^ step);
            }

            mix = marker - tail;
            state = step ^ acc - ch;
            buffer.append(ch);
            // A cut happens when bit 0 of the mixed value is zero. The scan is forward, so the
            // parts join back into the first 64 characters in order.
            if (((Integer.rotateLeft(state, 25) + acc ^ mix) & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 配列を後ろから走査し、攪拌値を 10 で割った余りごとに値をまとめる。
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 847820629;
        int acc = reverse ^ 0x3288b755;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bucket = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // Elements are read from the last kept one backwards, so each bucket lists its values
            // in reverse array order.
            int value = values[limit - 1 - i];
            mix ^= state + acc + (acc - value);
            // This loop runs once, with k = 0. reverseBytes(0) is 0, so the test compares acc with
            // state.
            for (int k = 0; k >= 0; k--) {
                if ((Integer.reverseBytes(k) ^ acc) > state) {
                    acc += acc - value;
                } else {
                    mix += state ^ acc;
                }
            }

            for (int k = 0; k < 3; k++) {
                state = state - (acc + mix) * 611 - ((acc | k) ^ acc & 0x103);
            }

            acc ^= state & 0x281 ^ (state | seed);
            int masked = (mix | seed) ^ mix & 0x30c;
            state = masked + ((masked | mix) ^ masked & 0x1df);
            // Clearing the sign bit before % 10 keeps index between 0 and 9. A mixed value of -1
            // becomes 2147483647, which lands in bucket 7.
            int index = ((Integer.rotateLeft(state, 28) ^ mix ^ acc) & 0x7fffffff) % 10;
            // Buckets are created on first use, so the map holds only indices that received a
            // value, in the order they were first reached.
            List<Integer> group = bucket.get(index);
            if (group == null) {
                group = new ArrayList<Integer>();
                bucket.put(index, group);
            }

            // Each stored value is the element XOR the current acc, not the element itself, so
            // recovering the element needs the acc of that step.
            group.add(Integer.valueOf(value ^ acc));
        }

        return bucket;
    }

    /**
     * 攪拌で底上げした二数の最大公約数に攪拌値を混ぜて返す。
     */
    public long computeGcd(int a, int b) {
        int mixer = a ^ b ^ seed;
        int state = Integer.reverseBytes(mixer) ^ 0x3288ba0b;
        int result = (mixer ^ (mixer + a) * 765 + (847821323 >> (seed & 0x1f)))
            + ((state >> 11) - (Integer.bitCount(847821323) ^ 0x3288ba0b));
        int spread = 847821323 + (847821323 + a ^ state >> (a & 0x1f));
        int tmp = result ^ ((spread + spread) * 75 ^ spread - state) ^ (Integer.reverse(spread) ^ state ^ spread * state);
        int acc = tmp ^ (tmp >> (state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));

        for (int i = 0; i < 2; i++) {
            state -= Integer.rotateRight(spread, state & 0x1f);
            acc += Integer.reverseBytes(acc) ^ state;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so y starts nonzero and the loop terminates.
        long x = Math.abs((long)a) + (acc & 0xFF) + 1L;
        long y = Math.abs((long)b) + (spread & 0xFF) + 1L;
        // Euclid's algorithm: x = 6, y = 9 steps through (9, 6), (6, 3) and (3, 0), leaving the
        // divisor 3 in x.
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // the high 32 bits of the divisor. The returned value is therefore not the bare divisor.
        return x ^ (acc ^ Integer.rotateLeft(spread, 15) - state);
    }

    /**
     * バイト配列を要素ごとに攪拌したバイト配列へ変換する。
     */
    public byte[] transformBytes(byte[] input, int seedInput) {
        // seedInput is the caller's key, combined with seed, so the same bytes transform
        // differently under different keys.
        int mixer = seedInput ^ seed;
        int reverse = Integer.reverse(mixer);
        int state = 847820713;
        int transform = reverse ^ 0x3288b7a9;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // value is a signed byte, so bytes 0x80 to 0xFF enter the int arithmetic as -128 to
            // -1.
            byte value = input[i];
            int shift = mixer - mixer & 3;
            if (shift != 0) {
                if (shift != 1) {
                    Integer.rotateRight(mixer, mixer & 0x1f);
                } else {
                    transform -= mixer ^ Integer.reverseBytes(value) ^ seed + transform;
                }
            }

            int adjusted = (state | seed) ^ state & 0x1C6;
            // Barring wraparound this tests adjusted <= 0. A positive adjusted whose sum overflows
            // can also pass.
            if (adjusted + transform <= transform) {
                state = Integer.rotateLeft(adjusted, state & 0x1f) + (state ^ transform);
                transform += transform - value + (Integer.highestOneBit(value) ^ transform);
            } else {
                state -= ((seed | adjusted) ^ adjusted & 0x311) + ((adjusted | value) ^ adjusted & 0x355);
            }

            mixer = adjusted - transform * state;
            transform += (Integer.lowestOneBit(seed) ^ transform) - (mixer >>> (value & 0x1f));
            // The cast keeps only the low eight bits of the mixed int, so 0x1234 becomes 0x34. The
            // output length is min(length, 32).
            out[i] = (byte)(Integer.rotateLeft(state, 5) - transform ^ mixer);
        }

        return out;
    }

    /**
     * 各キーに prefix とハッシュ由来の 16 進接尾辞を付けたマップを返す。
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847821410;
        int acc = bitCount ^ 0x3288ba62;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }

        String safe = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The unsigned shift is never negative, so the test holds only when it leaves zero:
            // state is 0, or all its set bits fall below the shift distance. In that case state is
            // rebuilt from mix * acc.
            if (state >>> (mix & 0x1f) < 1) {
                state = mix * acc;
            } else {
                acc += (state | state) ^ state & 0x1ba;
            }

            int base = state + (mix ^ acc);
            // Each of two rounds multiplies mix by acc when mix, shifted by seed's low five bits,
            // is exactly 11. Otherwise it adds acc shifted by base's low five bits.
            for (int k = 0; k < 2; k++) {
                if (mix >>> (seed & 0x1f) == 11) {
                    mix *= acc;
                } else {
                    mix += acc >>> (base & 0x1f);
                }
            }

            int spread = acc + (mix ^ base);
            mix ^= (seed | spread) ^ spread & 0x2c7;
            acc = spread ^ (Integer.lowestOneBit(keyHash) ^ base) - Integer.rotateRight(base, mix & 0x1f);
            // Setting state from base times the key's hash carries each key into the next entry's
            // starting state, so the suffixes depend on iteration order.
            state = base * keyHash;
            // The output has the same shape as hashPrefixedKeys: prefix, key and a lowercase hex
            // suffix, mapped to the value as text. Colliding new keys keep the later value.
            result.put(safe + key + Integer.toHexString(Integer.rotateLeft(state, 28) - acc ^ mix), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * trim した各行にハッシュ由来の接尾辞を付け、その出現回数を数える。
     */
    public Map<String, Integer> countHashedEntries(String[] lines) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 847821191;
        int transform = reverse ^ 0x3288b987;
        int limit = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String value = lines[i];
            if (value != null) {
                value.hashCode();
            }

            int[] terms = new int[4];
            // mix is never reassigned in this method and stays equal to seed, so step is driven by
            // state and seed.
            int step = state + (seed * mix - Integer.rotateLeft(mix, mix & 0x1f));
            terms[0] = transform - seed;
            terms[1] = transform * step;
            terms[2] = Integer.reverse(step) ^ step;
            terms[3] = mix ^ transform;
            for (int k = 0; k < 4; k++) {
                transform ^= Integer.lowestOneBit(terms[k]) ^ mix;
            }

            int sum = transform + step;
            state = step + (sum * 633 + sum * 225);
            transform ^= transform * state;

            // Three rounds, k = 2 down to 0, each either fold a rotated state into transform or
            // rotate transform by k.
            for (int k = 2; k >= 0; k--) {
                transform ^= (Integer.reverseBytes(transform) ^ state)
                    >= state
                    ? (state | state) ^ state & 0x130 ^ Integer.rotateLeft(state, transform & 0x1f)
                    : Integer.rotateLeft(transform, k & 0x1f);
            }

            String line = lines[i];
            // The suffix is the mixed value masked to 0 to 31 in lowercase hex, "0" to "1f"; for
            // 26 it is "1a". It is built from state, transform and mix, none of which read the
            // line text, so it depends only on seed and the line's position. A null line
            // contributes an empty text part.
            String key = (line != null ? line.trim() : "") + Integer.toHexString((Integer.rotateLeft(state, 5) - transform ^ mix) & 0x1f);
            // Two lines count together only when both the trimmed text and the positional suffix
            // match. A first occurrence stores 1 and each repeat adds 1.
            Integer current = result.get(key);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            result.put(key, count);
        }

        return result;
    }

    /**
     * 別の攪拌器の結果を元に、さらに攪拌した値を返す。
     */
    public int remixValue(int sample) {
        // A new BitMixer is created on every call, and its scramble result for sample is XORed
        // with seed. Everything after this depends on sample only through that result.
        int mixed = new BitMixer().scramble(sample) ^ seed;
        int state = Integer.reverse(mixed) ^ 0x3288b825;
        int spread = 0x3288b825 ^ Integer.rotateRight(847820837, mixed & 0x1f) - (Integer.reverseBytes(seed) ^ state);
        int output = mixed + ((mixed >> (state & 0x1f)) - (spread << (spread & 0x1f)));

        for (int i = 0; i < 3; i++) {
        }

        // Inside the rotation, + binds before ^, so the rotated operand is reverse(seed) ^ output
        // ^ (state + seed). Likewise the result is output ^ (rotation + state).
        return output ^ Integer.rotateLeft(Integer.reverse(seed) ^ output ^ state + seed, 14) + state;
    }

    /**
     * 各要素に攪拌値から求めた倍率を掛けた配列を返す。
     */
    public double[] scaleDoubles(double[] data) {
        int mix = seed;
        int state = 0x3288b763 ^ Integer.bitCount(mix);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For values such as 1.0
            // or 2.0, whose low word is all zero, imprint is 0.
            int imprint = (int)Double.doubleToLongBits(data[i]);
            int delta = ((state | seed) ^ state & 0xa) + (Integer.lowestOneBit(seed) ^ state);
            int acc = state + (delta * mix + mix * imprint);
            int other = Integer.reverse(acc) ^ mix ^ delta;

            // Four rounds, k = 3 down to 0. Each either subtracts other from acc or reshapes mix,
            // depending on whether acc ^ other is at least k.
            for (int k = 3; k >= 0; k--) {
                if ((acc ^ other) >= k) {
                    acc -= other;
                } else {
                    mix = (mix | acc) ^ acc & 0xe7;
                }
            }

            int tail = other - (acc ^ imprint ^ mix - seed);
            state = Integer.rotateLeft(acc, imprint & 0x1f) - (acc ^ tail);
            // The multiplier is 1 to 128 from a 7-bit mask, and the divisor |state| + 1 is at
            // least 1, so there is no division by zero. For data 2.0, mask 3 and state -1, the
            // result is 2.0 * 4 / 2 = 4.0. Zero stays zero, and NaN and infinities pass through.
            result[i] = data[i] * (((Integer.rotateLeft(tail, 12) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double)state) + 1.0);
        }

        return result;
    }

    /**
     * 文字列を逆順に走査し、extra を鍵にしたハッシュ値を返す。
     */
    public int hashStringChars(String text, int extra) {
        int mixer = extra ^ seed;
        int bitCount = Integer.bitCount(mixer);
        int shifted = 847820925;
        int acc = bitCount ^ 0x3288b87d;
        String value = text != null ? text : "";
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // shifted absorbs acc at each character. The rotation below uses shifted's own low
            // five bits as its distance.
            shifted = (acc + shifted) * 27 ^ shifted;
            int rotated = Integer.rotateRight(shifted, shifted & 0x1f);
            mixer -= (rotated + shifted) * 683 - (rotated + mixer);

            // Four rounds fold the character into shifted through factor; this is the only place
            // ch enters.
            for (int k = 0; k < 4; k++) {
                int factor = shifted + (rotated + ch) * 555;
                shifted = factor ^ ((factor + factor) * 271 ^ (Integer.reverse(factor) ^ factor));
            }

            acc = rotated - (mixer + mixer) * 771;
        }

        // Empty text returns the rotated starting constant XOR the keyed mixer XOR the initial
        // acc.
        return Integer.rotateLeft(shifted, 3) ^ mixer ^ acc;
    }

    /**
     * 各要素の攪拌値を XOR で累積した 64 ビット値の配列を返す。
     */
    public long[] cumulativeSums(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 847820542;
        int acc = reverse ^ 0x3288b6fe;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        // accumulator starts at zero and is XORed with each element's packed value. So result[i]
        // is the XOR of entries 0 to i, and result[0] is the first entry itself.
        long accumulator = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = mix - (state + state);
            int skip;
            // Both branches set skip, but only the first also feeds the element into acc.
            if ((Integer.bitCount(state) ^ base) > value) {
                skip = state >> (acc & 0x1f);
                acc += (state + value) * 905;
            } else {
                skip = (base >> (base & 0x1f)) + Integer.rotateLeft(state, acc & 0x1f);
            }

            acc += acc - state - (state + skip) * 835;
            state += Integer.rotateLeft(skip, value & 0x1f) - (acc ^ skip);
            mix = skip - (skip + state + ((acc | state) ^ acc & 0x179));
            // The high word holds the rotated mix and the low word holds state. Masking with
            // 0xFFFFFFFFL stops sign extension, so state = -1 contributes 0x00000000FFFFFFFF
            // rather than all ones.
            accumulator ^= (long)(Integer.rotateLeft(state, 3) ^ mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            result[i] = accumulator;
        }

        return result;
    }

    /**
     * 一つの整数から攪拌値を求める。
     */
    public int mixSingle(int beta) {
        int mixer = seed ^ beta;
        int factor = Integer.reverseBytes(mixer) ^ 0x3288ba47;
        int state = 0x3288ba47 ^ ((factor | factor) ^ factor & 0x189);
        int transform = mixer ^ (Integer.rotateLeft(factor, seed & 0x1f) ^ state + mixer);

        // The branch depends on the input: it tests whether state ^ beta is greater than beta.
        if ((state ^ beta) > beta) {
            factor += state;
            transform += factor ^ transform;
        } else {
            state -= seed + transform;
        }

        int last = (beta | factor) ^ factor & 0xE7 ^ seed + state ^ state;
        // Two rounds grow transform while seed ^ transform differs from last. When they are equal,
        // last is rebuilt from factor's bit count instead.
        for (int i = 0; i < 2; i++) {
            if ((seed ^ transform) != last) {
                transform += transform + last - (factor >>> (transform & 0x1f));
            } else {
                last = Integer.bitCount(factor) ^ factor;
            }
        }

        int tail = factor + (seed * transform + last * last);
        // last is shifted right, unsigned, by its own low five bits before the 20-bit rotation.
        return Integer.rotateLeft(last >>> (last & 0x1F), 20)
            ^ transform
            ^ tail;
    }

    /**
     * 二つの整数を混ぜ合わせた攪拌値を返す。
     */
    public int mixTwo(int left, int right) {
        int mixer = right ^ left ^ seed;
        Integer.reverse(mixer);
        // & binds before ^, so base is (mixer | 0x3288b771) ^ (mixer & 0xa7).
        int base = (mixer | 0x3288b771) ^ mixer & 0xa7;
        int modifier = base + ((Integer.highestOneBit(mixer) ^ base) + (seed + 847820657));

        for (int i = 0; i < 3; i++) {
            // Each of three rounds compares the rotated modifier with 847820657. It then adds
            // either modifier shifted by left's low five bits minus a keyed mixer, or seed *
            // 847820657.
            modifier += Integer.rotateLeft(modifier, seed & 0x1f) > 847820657
                ? (modifier >>> (left & 0x1f)) - (mixer ^ 0x3288b771)
                : seed * 847820657;
        }

        return Integer.rotateLeft(847820657 - ((modifier >>> (seed & 0x1f))
            - seed * modifier), 18) ^ mixer ^ modifier;
    }

    /**
     * 文字ごとの攪拌値で 7 個の区分に重みを加算したヒストグラムを返す。
     */
    public int[] histogramChars(String text) {
        int mixer = seed;
        int bitCount = Integer.bitCount(mixer);
        int state = 847820931;
        int acc = bitCount ^ 0x3288b883;
        String value = text != null ? text : "";
        int limit = Math.min(value.length(), 64);
        // All seven bins are returned even when empty, so empty or null text gives seven zeros.
        int[] histogram = new int[7];

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int offset = (acc + mixer) * 809;
            // The test scales state + mixer by 335, with wraparound, and compares it with the
            // character code. It chooses between an XOR update and an additive update of mixer.
            if ((state + mixer) * 335 >= ch) {
                mixer ^= mixer + ch + ((seed | state) ^ state & 0x3BB);
                offset ^= offset - state ^ mixer - offset;
            } else {
                mixer += mixer + ch + (Integer.bitCount(mixer) ^ mixer);
            }

            state += state - seed != 30 ? Integer.rotateRight(state, seed & 0x1f) : mixer - offset;
            int spread = offset + (Integer.highestOneBit(ch) ^ mixer);
            acc = spread * spread ^ ((state | spread) ^ state & 0x360);
            // Clearing the sign bit before % 7 gives a bin from 0 to 6; -1 becomes 2147483647,
            // which is bin 1. Each character adds a weight of 1 to 4 from acc's low two bits, so
            // the bins sum to between the number of characters read and four times that.
            histogram[((Integer.rotateLeft(state, 19) ^ mixer ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }

        return histogram;
    }

    /**
     * 二次元配列の先頭 16×16 要素から 64 ビットのハッシュ値を求める。
     */
    public long sumMatrixHash(int[][] matrix) {
        int mixer = seed;
        int reverse = Integer.reverse(mixer);
        int state = 847821333;
        int acc = reverse ^ 0x3288ba15;
        // At most 16 rows, and 16 columns per row, are read. Rows may differ in length, and null
        // rows are skipped without changing the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                // The shift binds before &, so the branch is bits 0 and 1 of state shifted left by
                // acc's low five bits. Any shift of 2 or more clears them, so a shift of 5, for
                // example, chooses branch 0.
                int branch = state << (acc & 0x1f) & 3;
                if (branch == 0) {
                    state += state >> (state & 0x1f);
                } else if (branch == 1) {
                    state += state ^ mixer ^ (seed + acc) * 137;
                } else {
                    acc = (acc & 0x23F ^ (acc | state)) + (Integer.bitCount(state) ^ state);
                }

                int offset = acc + (state >> (value & 0x1f));
                // Barring wraparound this tests state > 0; overflow in offset - state can flip the
                // result.
                if (offset - state < offset) {
                    mixer ^= state;
                    acc = offset - Integer.rotateRight(mixer, mixer & 0x1f);
                } else {
                    acc = offset + mixer * state;
                }

                mixer += Integer.rotateLeft(state, acc & 0x1f);
                state += ((value | state) ^ state & 0x14D) + Integer.rotateLeft(acc, state & 0x1f);
            }
        }

        // The high word holds the rotated state XOR mixer XOR acc, and the low word holds state
        // unsigned. A null or empty matrix returns this packing of the initial values.
        return (long)(Integer.rotateLeft(state, 17) ^ mixer ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * 一つの整数から攪拌値を求める。
     */
    public int mixValue(int value) {
        int mixer = seed ^ value;
        int state = Integer.bitCount(mixer) ^ 0x3288b78e;
        int shift = value & 0x1f;
        // mixer is shifted left by the input's low five bits, so value = 33 shifts it by 1.
        int base = state + (mixer << shift);
        int spread = (seed ^ base) + (Integer.bitCount(mixer) ^ 0x3288b78e);
        int factor = ((spread | seed) ^ spread & 0x187) - (base + seed) * 481;

        // Three rounds, i = 3 down to 1, fold spread, i and a rotation of spread by i into factor.
        for (int i = 3; i > 0; i--) {
            factor ^= ((spread | i) ^ spread & 0x216) - Integer.rotateLeft(spread, i & 0x1f);
        }

        for (int i = 0; i < 2; i++) {
            if ((seed + 847820686) * 339 != 847820686) {
                spread = ((factor | value) ^ factor & 0x253) - Integer.rotateRight(spread, shift);
            } else {
                spread += spread - 847820686;
            }
        }

        // Java binds - before ^, so the result is (rotation - factor) ^ spread.
        return Integer.rotateLeft(Integer.lowestOneBit(value) ^ spread ^ 0x3288b78e, 23) - factor ^ spread;
    }

    /**
     * 各要素に攪拌値から求めた倍率を掛けた配列を返す。
     */
    public double[] weightDoubles(double[] weights) {
        int mixer = seed;
        int state = Integer.reverseBytes(mixer) ^ 0x3288b81e;
        int limit = weights == null ? 0 : Math.min(weights.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            int imprint = (int)Double.doubleToLongBits(weights[i]);
            int delta = (mixer | mixer) ^ mixer & 0x2E ^ state + 847820830 + (state & 0x287 ^ (state | imprint));
            Integer.highestOneBit(imprint);
            Integer.rotateLeft(847820830, seed & 0x1f);
            int shift = imprint & 0x1f;
            Integer.rotateRight(847820830, shift);

            // Four rounds fold rotations of mixer back into mixer, which carries into the next
            // element.
            for (int j = 0; j < 4; j++) {
                mixer -= Integer.rotateRight(mixer, seed & 0x1f) ^ (0x3288b81e ^ mixer);
            }

            int tail = delta - ((delta >>> (mixer & 0x1f)) + (imprint + 847820830) * 993);
            state = tail - ((mixer | tail) ^ mixer & 0x3a8 ^ mixer >> shift);
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor |state| + 1 is at
            // least 1.
            result[i] = weights[i] * (((Integer.rotateLeft(847820830, 31) + state ^ mixer) & 0x7F) + 1.0)
                / (Math.abs((double)state) + 1.0);
        }

        return result;
    }

    /**
     * 最大 64 個の攪拌済み 64 ビット値を生成する。
     */
    public List<Long> generateLongs(int amount) {
        int mixed = seed ^ amount;
        int state = 0x3288B740 ^ Integer.reverseBytes(mixed);
        List<Long> output = new ArrayList<Long>();
        // amount is clamped to 0 to 64, so a negative amount gives an empty list and 100 gives 64
        // values. amount is also XORed into mixed at the start.
        int limit = Math.min(64, Math.max(0, amount));

        for (int step = 0; step < limit; step++) {
            int rotated = Integer.rotateRight(state, step & 0x1f);
            int acc0 = state + (Integer.rotateRight(rotated, seed & 0x1f) + Integer.rotateLeft(rotated, state & 0x1f));

            for (int k = 0; k < 2; k++) {
                // Barring wraparound this tests rotated >= 0. Each round either re-derives rotated
                // from acc0 or rebuilds acc0 from mixed.
                if (acc0 + rotated >= acc0) {
                    rotated = Integer.rotateRight(acc0, mixed & 0x1f);
                } else {
                    acc0 = (mixed + rotated) * 709;
                }
            }

            int[] shifts = new int[2];
            int shift = rotated & 0x1f;
            state = acc0 ^ rotated >>> shift;
            shifts[0] = mixed << (mixed & 0x1f);
            shifts[1] = mixed << shift;

            for (int k = 0; k < 2; k++) {
                rotated -= (mixed >>> (shifts[k] & 0x1f)) + (mixed >> (state & 0x1f));
            }

            mixed += seed ^ rotated ^ (state + step) * 475;
            // The high word holds the rotated value minus state, XOR mixed, and the low word holds
            // rotated unsigned.
            long entry = (long)(Integer.rotateLeft(rotated, 24) - state ^ mixed) << 32
                ^ rotated & 0xFFFFFFFFL;
            output.add(Long.valueOf(entry));
        }

        return output;
    }

    /**
     * 二つの整数を混ぜ合わせた攪拌値を返す。
     */
    public int mixerPair(int left, int right) {
        int tmp = right ^ left ^ seed;
        int state = Integer.reverse(tmp) ^ 0x3288ba29;
        int base = tmp ^ (seed + state) * 467 - (Integer.reverseBytes(left) ^ tmp);
        int acc = base + (left * state ^ state * seed);
        int term = acc - state ^ (Integer.reverse(seed) ^ 0x3288ba29) ^ state;
        int rotated = Integer.rotateLeft(847821353, 9) ^ 0x3288ba29;
        // term + seed < 6 chooses between updating acc and rotated, or updating term; both choices
        // feed the return value.
        if (term + seed < 6) {
            acc += Integer.rotateLeft(acc, seed & 0x1f);
            rotated -= (acc | rotated) ^ acc & 0x34B;
        } else {
            term += acc - seed ^ ((acc | acc) ^ acc & 0xaa);
        }

        return term ^ (acc ^ Integer.rotateLeft(rotated, 24));
    }

    /**
     * 一つの整数から攪拌値を求める。
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x3288b74c;
        int base = 847820620 - (847820620 + mixed) * 423;
        int step = mixed + (base + value) * 417;
        int acc = base ^ (bits ^ step);

        // The loop runs once, with k = 0, so the test is whether acc * acc, with wraparound, is
        // positive. A square that wraps to zero or below takes the step branch.
        for (int k = 0; k >= 0; k--) {
            if (acc * acc > k) {
                bits = acc * value ^ acc >> (step & 0x1f);
            } else {
                step -= (step | k) ^ step & 0x79;
            }
        }

        return Integer.rotateLeft(acc, 14) - bits ^ step;
    }

    /**
     * 二次元配列の先頭 16×16 要素から 64 ビットのハッシュ値を求める。
     */
    public long foldMatrixHash(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847821141;
        int acc = bitCount ^ 0x3288b955;
        // Up to 16 rows and 16 columns per row are read, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                int delta = mix + ((state | value) ^ state & 0xe6);
                state = (state | delta) ^ delta & 0xa5;
                acc += ((state | value) ^ state & 0x191) + (state ^ seed);
                mix = delta + (state - seed + (delta >> (seed & 0x1f)));
                // The low two bits of state, after its highest set bit is cleared, choose one of
                // four updates. For state = 6 (binary 110), clearing bit value 4 leaves 2, so
                // branch 2 runs.
                int branch = (Integer.highestOneBit(state) ^ state) & 3;
                if (branch == 0) {
                    acc = Integer.rotateRight(mix, mix & 0x1f);
                } else if (branch == 1) {
                    mix = state + state - ((seed | acc) ^ acc & 0x202);
                } else if (branch == 2) {
                    acc = (acc + value) * 149 ^ mix - mix;
                } else {
                    state ^= (seed + acc) * 109;
                }
            }
        }

        // The high word holds the rotated state XOR mix XOR acc, and the low word holds state
        // unsigned.
        return (long)(Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * 各要素に攪拌値から求めた倍率を掛けた配列を返す。
     */
    public double[] rescaleDoubles(double[] data) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 847821240;
        int acc = bitCount ^ 0x3288b9b8;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            int imprint = (int)Double.doubleToLongBits(data[i]);
            int base = state + (mix - seed);
            int spread = base + ((mix + mix) * 79 - ((base | base) ^ base & 0x3e0));
            state = spread - (spread + acc - (Integer.bitCount(imprint) ^ acc));

            // Four rounds reset mix from state's reversed bytes XOR acc and reshape state with
            // acc.
            for (int k = 0; k < 4; k++) {
                mix = Integer.reverseBytes(state) ^ acc;
                state = (state | acc) ^ acc & 0x1f;
            }

            for (int k = 2; k >= 0; k--) {
                if (acc >>> (acc & 0x1f) < k) {
                    mix -= ((acc | imprint) ^ acc & 9) - (seed + state);
                } else {
                    acc += acc ^ state;
                }
            }

            // Here the divisor is |acc| + 1 rather than |state| + 1; it is at least 1, and the
            // multiplier is 1 to 128.
            result[i] = data[i] * (((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double)acc) + 1.0);
        }

        return result;
    }

    /**
     * 文字列を先頭から走査し、印字可能な文字列へ符号化する。
     */
    public String encodeForward(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 847820810;
        int acc = reverseBytes ^ 0x3288b80a;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The character's low five bits set how far mix is rotated into step.
            int step = acc + Integer.rotateRight(mix, safe.charAt(i) & 0x1f);
            acc = step + (Integer.lowestOneBit(mix) ^ step);
            Integer.reverse(acc);
            for (int k = 0; k < 4; k++) {
                acc = state + state;
            }
            state -= acc - state;
            // The 6-bit mask plus 32 keeps each output character between space (32) and underscore
            // (95).
            buffer.append((char)(((Integer.rotateLeft(state, 23) + acc ^ mix) & 0x3f) + 32));
        }

        return buffer.toString();
    }

    /**
     * 配列を先頭から走査し、攪拌値を 14 で割った余りごとに値をまとめる。
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 847821121;
        int acc = reverse ^ 0x3288b941;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bucket = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // Elements are read forward, so each bucket lists its values in array order.
            int value = values[i];
            mix -= Integer.highestOneBit(seed) ^ acc;
            int spread = state - ((acc | acc) ^ acc & 0x2be ^ mix << (value & 0x1f));

            for (int rounds = 3; rounds > 0; rounds--) {
                if (((seed | spread) ^ spread & 0x3e0) == 13) {
                    spread ^= (spread << (spread & 0x1f)) - (mix - value);
                } else {
                    mix += spread >> (rounds & 0x1f);
                }
            }

            int branch = 3 & ((spread | acc) ^ spread & 0x130);
            if (branch == 0) {
                spread -= Integer.rotateLeft(acc, acc & 0x1f) ^ ((mix | spread) ^ mix & 0xe5);
            } else if (branch == 1) {
                acc -= acc - acc ^ mix + mix;
            } else if (branch == 2) {
                acc ^= (mix + spread) * 355 ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                // XORing spread with itself sets it to 0.
                spread ^= spread;
            }

            state = spread ^ (Integer.lowestOneBit(spread) ^ spread ^ acc - spread);
            // After masking, -1 becomes 2147483647, which is bucket 1 since 14 * 153391689 =
            // 2147483646. Indices run from 0 to 13.
            int index = ((Integer.rotateLeft(state, 9) + acc ^ mix) & 0x7fffffff) % 14;
            List<Integer> group = bucket.get(index);
            if (group == null) {
                group = new ArrayList<Integer>();
                bucket.put(index, group);
            }

            // As in groupByBucket, each stored value is the element XOR the acc of this step.
            group.add(Integer.valueOf(value ^ acc));
        }

        return bucket;
    }
}
