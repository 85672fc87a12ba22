/*
 * Derives deterministic values from its inputs: hashes, scrambled strings, chunked splits, renamed
 * maps, token counts, sorted or scaled arrays and packed longs. Each method runs its own small
 * integer mixer that starts from the public seed field. The mixer folds each input element through
 * rotations, byte reversals, multiplications and XORs held in local state, acc and mix variables,
 * and then emits values built from those locals. No method writes a field, so calls share nothing
 * except seed. Inputs are bounded: strings are read up to 64 characters, arrays up to 32 elements,
 * matrices up to 16 by 16, and counts are clamped to 0..64. Null strings, arrays and maps are
 * treated as empty, and all int arithmetic wraps silently on overflow.
 */
package app.hash105;

import hashing16.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only seed and salt, and every working variable lives inside a method. For the same
 * arguments and the same seed, each method except digestInt, which also calls HashMixer3, returns
 * the same result on any instance.
 */
public final class HashMixer9 {
    /**
     * Every method reads this field at call time, often at several steps, and none writes it.
     * Assigning a different value changes the output of every later call.
     */
    public int seed = 409023;
    /**
     * Final, so the constructor's assignment of 271150567L is the only value it ever holds.
     */
    public final long salt;

    public HashMixer9() {
        salt = 271150567L;
    }

    /**
     * Splits the first 64 characters of input into consecutive pieces in their original order, so
     * joining the returned list gives back that prefix. A piece ends after a character whenever
     * three low bits of a mixed value are all zero. A cut happens only right after an append, so
     * no piece is empty, and null or empty input returns an empty list. For example, a
     * 100-character string contributes only its characters 0..63.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10296f26;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            int next;
            // The product equals acc when acc is 0 or state is 1, as well as for some wrapped
            // products, and that case selects the constant-based formula for next.
            if (acc * state == acc) {
                next = state - (Integer.highestOneBit(271150886) ^ 0x10296f26) + (Integer.bitCount(271150886) ^ 0x10296f26);
            } else {
                next = state - (acc >>> 6 ^ state + acc);
            }
            // Java binds & tighter than ^, so next & 0x151 ^ (seed | next) means (next & 0x151) ^
            // (seed | next). The same precedence applies to the other mask expressions in this
            // class.
            acc = 0x10296f24 ^ (next & 0x151 ^ (seed | next));
            // The next step's state depends only on the current character. For 'A' (0x41),
            // reverseBytes gives 0x41000000, and XOR with 0x10296f26 gives 0x51296f26.
            state = Integer.reverseBytes(ch) ^ 0x10296f26;
            cur.append(ch);
            // The current piece closes when bits 0..2 of the combined value are zero. The
            // character enters through acc, which was computed before state was replaced.
            if (((Integer.rotateLeft(271150886, 16) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end on a cut; without this step the last characters
        // would be lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one derived int per input element, up to 32 of them, and returns them sorted. The
     * outputs are hashes, not the input values. Each input affects the chain only through its low
     * five bits, which set a rotation distance. With descending true, each position takes the
     * largest remaining value; otherwise it takes the smallest. Null input returns an empty array,
     * and the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271151105;
        int mix = reversed ^ 0x10297001;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Two rounds: whichever branch runs, mix or acc changes before the per-element mixing
            // below.
            for (int round = 0; round < 2; round++) {
                if (((mix | acc) ^ mix & 0x254) != state) {
                    mix = (state + acc) * 493;
                } else {
                    acc -= seed + acc ^ (Integer.bitCount(acc) ^ state);
                }
            }
            int t = (mix >>> (mix & 0x1f)) + ((acc | mix) ^ mix & 0x242);
            mix -= state - mix - (t - mix);
            acc = t - (mix + mix);
            // Only v & 0x1f reaches the chain, so inputs 3 and 35 rotate by the same 3 bits and
            // produce the same output element.
            state = Integer.rotateRight(acc, v & 0x1f) - ((acc | acc) ^ acc & 0x23f);
            out[idx] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            // Scans the unsorted tail for the extreme value. The comparison is strict, so among
            // equal values the first one found wins. Trace for ascending [5, 1, 3]: position 0
            // picks 1 and gives [1, 5, 3]; position 1 picks 3 and gives [1, 3, 5].
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, with extra XORed into the starting value. Null is treated as
     * empty, so an empty or null input returns a value derived from extra and seed alone. Each
     * character enters only through mix, after three inner rounds and one extra round have updated
     * h and acc.
     */
    public int hashString(String input, int extra) {
        int h = extra ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 271151225;
        int mix = reversed ^ 0x10297079;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            int round = 3;
            // The do-while runs with round equal to 3, then 2, then 1, and stops when the
            // decrement reaches 0.
            do {
                h ^= (mix | h) ^ mix & 0x23e;
                acc -= Integer.highestOneBit(round) ^ mix ^ ((h | round) ^ h & 0x170);
            } while (--round > 0);
            int left = 1;
            // left starts at 1, so the body runs exactly once per character: the first pass sets
            // left to 0, and the next check breaks.
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                h ^= h - seed + (h - mix);
                acc += acc ^ acc;
                left = rest;
            }
            int t = acc + (Integer.rotateRight(acc, seed & 0x1f) - (acc + h) * 393);
            acc = t + (h * t + (t << (mix & 0x1f)));
            // The only place where ch enters the hash; it changes mix, which feeds the shifts and
            // masks of the next character's rounds.
            mix ^= h - ch ^ ((seed | h) ^ h & 0x24f);
        }
        // Evaluates as (rotateLeft(acc, 30) - mix) ^ h, because subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(acc, 30) - mix ^ h;
    }

    /**
     * Builds two positive longs from first and second plus small offsets taken from the mixer, and
     * finds their greatest common divisor with the loop below. It returns that divisor XORed with
     * a term from h, mix and tail. The inner loop runs twice and updates bits, but the result
     * reads only h, mix, tail and the divisor.
     */
    public long gcdMix(int first, int second) {
        int h = first ^ second ^ seed;
        int bits = Integer.bitCount(h) ^ 0x10296e8e;
        int t = 0x10296e8e ^ ((bits | first) ^ bits & 0x384 ^ 271150734 + bits);
        int mix = t - (t >> (h & 0x1f) ^ ((bits | h) ^ bits & 0x2e2));
        int left = 2;
        while (true) {
            int rest = left - 1;
            if (left <= 0) {
                break;
            }
            int u = bits + (Integer.rotateRight(mix, bits & 0x1f) + (h + first) * 759);
            bits = u ^ ((h | rest) ^ h & 0x1b2) - ((mix | u) ^ mix & 0x1cd);
            left = rest;
        }
        int tail = Integer.reverseBytes(seed) ^ mix ^ ((mix | first) ^ mix & 0x51);
        // Taking abs on the long avoids int overflow: first = Integer.MIN_VALUE gives 2147483648.
        // The added (h & 0xff) lies in 0..255, and the +1 keeps x at least 1, so the loop below
        // never divides by zero. Example: first = -4 with h & 0xff = 7 gives x = 12.
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace with x = 12 and y = 8: prev = 12 and y = 12 % 8 = 4; then prev = 8 and y = 0;
            // then prev = 4 and x = 0, so the method returns 4 XORed with the mix term. Since y
            // starts at 1 or more, the first modulus is always defined.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The divisor is at least 1 and at most min(x, y), and its high bits can still
                // change through the sign extension of the int term.
                return prev ^ (h ^ Integer.rotateLeft(mix, 15) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order. Each key is
     * renamed to prefix + key + a hex suffix, and each value is stored as its String.valueOf form.
     * The suffix depends on the key's hashCode and on every earlier entry, so the same entries
     * seen in another order get different suffixes. A null map returns an empty map, and a null
     * prefix acts as empty. When two composed keys coincide, the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271151324;
        int mix = reversed ^ 0x102970dc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = mix & 0xb6 ^ (mix | mix);
            int u = acc - (((t | hash) ^ t & 0x29) - (Integer.reverseBytes(hash) ^ acc));
            acc = u ^ (u * u ^ seed * state);
            mix = t - (Integer.reverseBytes(state) ^ state);
            int round = 2;
            do {
                if ((Integer.reverseBytes(state) ^ state) > state) {
                    mix += acc;
                } else {
                    acc += (Integer.reverseBytes(mix) ^ mix) - (state ^ mix);
                }
            } while (--round > 0);
            state = state ^ mix ^ seed * acc;
            // toHexString prints the int as unsigned lowercase hex without leading zeros: 26
            // becomes "1a" and -1 becomes "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters forward into pieces like chunkString, with its own mixer.
     * Here a piece ends when bits 0 and 2 of the combined value are both zero. Joining the pieces
     * restores the prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271150795;
        int mix = reversed ^ 0x10296ecb;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char c = input.charAt(idx);
            // Parses as state + (((mix | c) ^ (mix & 0x376)) ^ (acc * seed)), so the character
            // enters through the OR with mix.
            int t = state + ((mix | c) ^ mix & 0x376 ^ acc * seed);
            if ((Integer.lowestOneBit(seed) ^ acc) != mix) {
                // mix ^ mix cancels to zero, so in this branch mix is replaced by a value built
                // from acc, seed and t rather than folded with its old value.
                mix = mix ^ mix ^ (acc + seed) * 333 ^ (t << (seed & 0x1f)) - (acc + t) * 879;
            } else {
                t += seed + acc + (mix << (t & 0x1f));
            }
            int u = (acc + c) * 815 ^ Integer.rotateRight(mix, t & 0x1f);
            int w = (t + u) * 761;
            state = w & 0x3a7 ^ (w | mix);
            acc = u + (mix + c - Integer.rotateRight(state, seed & 0x1f));
            sb.append(c);
            // The mask 5 tests bits 0 and 2, so a cut needs both of them to be clear.
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 5) == 0) {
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
     * Hashes the first 64 characters from last to first, with extra folded into h at the start.
     * Null is treated as empty. For "abc" the characters are consumed in the order c, b, a. For a
     * longer string the loop starts at index 63, not at the string's true end.
     */
    public int hashStringReverse(String input, int extra) {
        int h = extra ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 271151173;
        int mix = bits ^ 0x10297045;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char c = input.charAt(lim - 1 - idx);
            int t = acc + (Integer.lowestOneBit(c) ^ acc);
            int u;
            // The first branch runs unless mix equals 2 * c in wrapped int arithmetic. It also
            // advances mix, which the other branch leaves as it is.
            if (mix - c != c) {
                mix += seed + mix;
                u = t - (((mix | c) ^ mix & 0x143) - (h - t));
            } else {
                u = t ^ seed + mix;
            }
            int w = u - ((seed | h) ^ h & 0x35f);
            acc = w ^ (w + c) * 629 - (h + w);
            int left = 1;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                // The loop body runs once with rest = 0, so it either replaces mix with h rotated
                // by the character's low five bits or replaces acc with a rotation of h.
                if ((h ^ mix) <= rest) {
                    mix = Integer.rotateLeft(h, c & 0x1f);
                } else {
                    acc = Integer.rotateRight(h, acc & 0x1f);
                }
                left = rest;
            }
        }
        return Integer.rotateLeft(acc, 29) ^ h ^ mix;
    }

    /**
     * Renames keys like prefixKeys, with a new LinkedHashMap in source order, String.valueOf for
     * keys and values, and null handling. The suffix mixer never reads the key or value, so the
     * suffix depends only on seed and the entry's position: the third entry of any map gets the
     * same suffix.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271151042;
        int mix = reversed ^ 0x10296fc2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int round = 3;
            do {
                state = state ^ ((state | mix) ^ state & 0x327) ^ Integer.rotateLeft(mix, round & 0x1f);
            } while (--round > 0);
            // Multiplying by 773 and masking gives mode 0..3. Mode 0 updates state, mode 1
            // subtracts state * acc, and modes 2 and 3 both subtract a rotation of acc.
            int mode = 3 & (acc + seed) * 773;
            if (mode != 0) {
                acc -= mode != 1 ? Integer.rotateRight(acc, mix & 0x1f) : state * acc;
            } else {
                state ^= (acc ^ seed) + (acc >>> (mix & 0x1f));
            }
            mix = Integer.rotateLeft(state, acc & 0x1f);
            // The hex suffix is (rotateLeft(acc, 31) - mix) ^ state, printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed number of steps, with no loop that depends on the
     * input. value enters through h, through t and through reverseBytes in the first loop.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int acc = 271151256;
        int mix = h + ((seed | 0x10297098) ^ 0x10);
        int t = (bits ^ 0x10297098) + (271151256 - value);
        int round = 2;
        int left = 2;
        while (true) {
            int rest = left - 1;
            if (left <= 0) {
                break;
            }
            // On the first pass rest is 1, so the test fails only when mix is Integer.MAX_VALUE
            // and mix + 1 wraps. On the second pass rest is 0 and the test always holds. acc is
            // therefore replaced only in that one overflow case.
            if (mix + rest >= mix) {
                int u = (seed + t) * 815;
                t = t ^ Integer.reverseBytes(value) ^ u;
            } else {
                acc = mix >> (mix & 0x1f);
            }
            left = rest;
        }
        int w = t - acc * t;
        do {
            // Two rounds, with round equal to 2 and then 1; each round reduces either mix or w
            // depending on a signed comparison.
            if ((Integer.bitCount(round) ^ mix) < w) {
                mix -= w ^ mix;
            } else {
                w -= (w | acc) ^ w & 0x157;
            }
        } while (--round > 0);
        return Integer.rotateRight(mix, acc & 0x1f) ^ (mix ^ Integer.rotateLeft(acc, 7));
    }

    /**
     * Counts tokens from the first 32 array slots under keys made of the trimmed token text plus a
     * hex tag from 0 to 1f. The tag depends on the token's hashCode and, through state, on earlier
     * tokens, so the same text can be counted under up to 32 different keys. The returned
     * LinkedHashMap keeps first-seen key order, and a null array returns an empty map.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        Integer.bitCount(state);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = toks[idx];
            // The hash comes from the untrimmed token, so " a" and "a" share their text part in
            // the key but usually receive different tags.
            int hash = token == null ? 0 : token.hashCode();
            // acc is reset for each token. Only state carries information from one token to the
            // next.
            int acc = -146755364;
            int[] keys = {Integer.lowestOneBit(-146755364) ^ 0x10296e9e, state ^ 0x10296e9e};
            for (int k = 0; k < 2; k++) {
                acc = state - state - (acc + keys[k]) * 523;
            }
            int t = state + hash * 271150750;
            int left = 2;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                int u = acc ^ Integer.rotateLeft(t, shift) + Integer.rotateRight(acc, shift);
                acc = 271150750 - u - 271150750 * t + u;
                left = rest;
            }
            int code = acc + Integer.rotateRight(acc, 30) - Integer.rotateLeft(t, seed & 0x1f);
            // Shift binds tighter than XOR, so this is t ^ (271150750 >> (seed & 0x1f)). The next
            // token starts from this state.
            state = t ^ 271150750 >> (seed & 0x1f);
            String raw = toks[idx];
            // Text and tag are joined without a separator, so keys can collide across tokens: "a"
            // with tag 0x1f and "a1" with tag 0xf both give "a1f" and share one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(271150750, 2) + code ^ state) & 0x1f);
            // Starts a new key at 1 or increments an existing count; the LinkedHashMap keeps the
            // key's original position when its count is updated.
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Mixes two ints with seed in straight-line code. first and second enter together through h,
     * and first enters a second time, bit-reversed, in v.
     */
    public int mixPair(int first, int second) {
        int h = second ^ first ^ seed;
        int mix = (Integer.bitCount(h) ^ 0x10297005) - h * 271151109;
        int acc = 271151109 - ((mix + 271151109) * 581 - 8473472);
        int t = acc ^ mix;
        for (int round = 0; round < 2; round++) {
            h ^= (mix >>> (mix & 0x1f)) + ((mix | mix) ^ mix & 0x142);
        }
        int u = (h ^ (h + h) * 399) + (Integer.rotateRight(mix, seed & 0x1f) ^ Integer.rotateLeft(mix, acc & 0x1f));
        int w = acc - (t ^ (Integer.reverse(u) ^ mix));
        int v = w - (Integer.reverse(first) ^ w ^ Integer.rotateRight(u, seed & 0x1f));
        // Evaluates as (rotateLeft(v, 28) - (mix - (mix << (v & 0x1f)))) ^ u.
        return Integer.rotateLeft(v, 28) - (mix - (mix << (v & 0x1f))) ^ u;
    }

    /**
     * Hashes up to 32 longs, taking them from the last of those slots back to the first, and
     * returns the two final mixer words packed into one long. A null array hashes as empty and
     * returns a value from seed alone.
     */
    public long hashLongsReverse(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271150726;
        int mix = reversed ^ 0x10296e86;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reads index n-1 first, so the last element of the processed prefix is mixed in
            // first.
            long v = values[n - 1 - idx];
            // XORs the high and low 32-bit halves: v = 0x0000000100000002 folds to 1 ^ 2 = 3.
            // Longs whose halves XOR to the same int feed the same value in.
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                state += Integer.reverseBytes(mix) ^ state;
                acc ^= acc - seed;
            }
            int t = mix ^ folded;
            int u = (acc ^ ((acc | state) ^ acc & 0x13a) - t) + (state ^ folded);
            state += (mix | u) ^ mix & 0x2a2;
            acc = u ^ (Integer.rotateRight(state, folded & 0x1f) ^ t);
            mix -= (mix | mix) ^ mix & 0x53;
        }
        // The shifted int fills the high 32 bits, and acc masked to unsigned fills the low 32
        // bits. The shift leaves the low bits zero, so XOR places acc there exactly: high word 1
        // and acc = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed through h only. acc starts from a constant and is squared twice
     * with wrapping, so it takes the same value on every call.
     */
    public int mixPairShort(int first, int second) {
        int h = first ^ second ^ seed;
        Integer.bitCount(h);
        int acc = 271151508;
        for (int round = 0; round < 2; round++) {
            acc *= acc;
        }
        int t = Integer.rotateRight(acc, acc & 0x1f) + (h << (h & 0x1f));
        // Evaluates as h ^ (rotateLeft(acc, 30) - t).
        return h ^ Integer.rotateLeft(acc, 30) - t;
    }

    /**
     * Counts trimmed tokens under text-plus-hex-tag keys like countTokens, with its own mixer.
     * state, acc and mix carry from token to token, so a token's tag depends on the tokens before
     * it.
     */
    public Map<String, Integer> countTokensBranched(String[] toks) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271151200;
        int mix = bits ^ 0x10297060;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = toks[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = state - (state >> (acc & 0x1f));
            int mode = ((t | t) ^ t & 0x377) & 3;
            int total = 1;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= Integer.highestOneBit(acc) ^ mix;
                } else {
                    mix ^= Integer.lowestOneBit(t) ^ acc;
                }
            } else {
                t = mix - seed;
            }
            int u = t - ((t | mix) ^ t & 0x52 ^ t - acc);
            mix ^= Integer.rotateRight(mix, hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                u = (u + mix) * 657;
                mix += (mix >> (round & 0x1f)) - u * round;
            }
            // The next token's state folds in this token's hash together with acc and mix.
            state = acc - hash - acc * mix;
            String raw = toks[idx];
            // The tag is ((rotateLeft(acc, 21) + mix) ^ state) & 0x1f, which is 0..31 and prints
            // as one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer count = out.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns up to 32 scaled copies of the input values. Each output is value * k / (|mix| + 1),
     * where k is 1..128 and mix comes from a chain that reads only seed and the element's
     * position, not the doubles themselves. A null array returns an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271150992;
        int mix = bits ^ 0x10296f90;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = acc + mix ^ (seed ^ state);
            for (int round = 0; round < 4; round++) {
                state += Integer.bitCount(mix) ^ state ^ (Integer.highestOneBit(state) ^ state);
                t = mix + state;
            }
            mix -= (mix ^ mix) - (t - t);
            acc = Integer.reverseBytes(mix) ^ mix;
            state += (state + state) * 635;
            for (int round = 0; round < 2; round++) {
                mix ^= (mix >>> (mix & 0x1f)) + (Integer.bitCount(acc) ^ mix);
            }
            // Converting mix to double before abs avoids the int overflow at Integer.MIN_VALUE,
            // and the +1 keeps the divisor at least 1. Example: value 2.0, k = 3 and mix = -5 give
            // 2.0 * 3 / 6 = 1.0. NaN and infinities pass through the usual IEEE rules, and a zero
            // input stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 values and returns the last index whose derived value equals target, or -1 if
     * none does. The compared value comes from the mixer, where values[idx] enters only through
     * its low five bits as a rotation; the element itself is never compared with target directly.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 271150965;
        int mix = reversed ^ 0x10296f75;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = acc - (mix << (acc & 0x1f));
            int shift = v & 0x1f;
            mix = mix + t ^ Integer.rotateRight(mix, shift);
            int u = h ^ Integer.reverse(h);
            acc = Integer.rotateLeft(mix, mix & 0x1f) - t * u;
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(round) ^ acc) != acc) {
                    u += seed ^ mix;
                } else {
                    u -= (seed + acc) * 411 - (acc + round);
                }
            }
            h = u + (Integer.rotateRight(mix, shift) - (seed ^ acc));
            // found is overwritten on each match rather than returned, so a later matching index
            // replaces an earlier one.
            if ((Integer.rotateLeft(acc, 6) ^ h ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64. Each element packs a mixed high
     * word with acc in the low word, in the same way as hashLongsReverse. h starts from seed ^
     * count, so different counts begin from different states.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 271151035;
        int mix = bits ^ 0x10296fbb;
        List<Long> out = new ArrayList<>();
        // Clamping examples: -3 gives an empty list, 10 gives 10 elements, and 200 gives 64.
        int lim = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < lim; idx++) {
            for (int round = 0; round < 4; round++) {
                h ^= (h | idx) ^ h & 0x3c9;
                mix += seed * mix;
            }
            acc = (acc + idx) * 167 ^ h >> (seed & 0x1f);
            int t = mix + (h + mix) * 241;
            int left = 3;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                // Three rounds; a signed comparison of h - seed with acc decides whether h is
                // reduced or t grows by 2 * acc.
                if (h - seed >= acc) {
                    h -= (t | acc) ^ t & 0x266;
                } else {
                    t += acc + acc;
                }
                left = rest;
            }
            mix = t - Integer.rotateRight(t, seed & 0x1f);
            // Boxes each packed value, so the list holds Long objects in generation order.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts trimmed tokens under text-plus-hex-tag keys like countTokens. Its mixer feeds each
     * token's hash into acc and mix, and state links each token to the ones before it.
     */
    public Map<String, Integer> countTokensLooped(String[] toks) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271150630;
        int mix = bits ^ 0x10296e26;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = toks[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int round = 3;
            int t;
            do {
                t = mix + state;
                acc = acc + (acc ^ seed) - t;
            } while (--round > 0);
            int u = acc ^ t * 219 - (mix >> (acc & 0x1f));
            state += seed * state - ((u | mix) ^ u & 0x341);
            acc = u ^ mix - hash;
            for (int k = 0; k < 4; k++) {
                // highestOneBit(acc) ^ state equals state only when highestOneBit(acc) is 0, that
                // is when acc is 0. In every other case the loop advances state instead of mix.
                if ((Integer.highestOneBit(acc) ^ state) == state) {
                    mix = ((state | hash) ^ state & 0x1d6) + Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state += (state + acc) * 431;
                }
            }
            mix -= Integer.lowestOneBit(state) ^ acc;
            String raw = toks[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code with no loops. value enters through h, through
     * the shift amount and directly in picked and v.
     */
    public int mixIntDirect(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h) ^ 0x10296eff;
        int rotated = Integer.rotateRight(bits, h & 0x1f);
        int shift = value & 0x1f;
        int t = 271150847 + (rotated ^ bits >>> shift);
        int u = h + (bits << (seed & 0x1f));
        int w = bits + (Integer.rotateRight(t, shift) ^ bits << (bits & 0x1f));
        // Picks between two formulas depending on whether the wrapped product t * w equals u.
        int picked = t * w == u ? (u + w) * 937 - (seed + t) : u ^ (u + value) * 227;
        int v = t + (value + w) * 809;
        return Integer.lowestOneBit(w) ^ picked ^ Integer.rotateLeft(v, 19) ^ w;
    }

    /**
     * Returns up to 32 running totals of packed longs, one per input int. The input ints enter
     * only through acc, via the mask expression with state. A null array returns an empty array.
     */
    public long[] longsFromInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        int acc = 271150951;
        long cur = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int round = 3;
            do {
                Integer.bitCount(acc);
            } while (--round > 0);
            acc -= ((seed | acc) ^ acc & 0x249) - ((v | state) ^ state & 0x17b);
            Integer.bitCount(state);
            int shift = state & 0x1f;
            int t = state >> shift;
            int u = t - Integer.rotateLeft(t, shift);
            // running sum of the mixed values
            cur += (long) (Integer.rotateLeft(acc, 15) + u ^ state) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the previous slot plus this element's packed term. Long addition
            // wraps on overflow, so the totals can change sign.
            out[idx] = cur;
        }
        return out;
    }

    /**
     * Routes value through a freshly constructed HashMixer3 before mixing the result with seed
     * here. A new instance is created on each call, so no HashMixer3 state is kept in this object.
     */
    public int digestInt(int value) {
        int pre = new HashMixer3().mixInt(value);
        int h = seed ^ pre;
        int mix = Integer.reverseBytes(h) ^ 0x10296dfa;
        int t = mix - ((mix + h) * 543 + (pre ^ h));
        for (int round = 0; round < 3; round++) {
            // Three rounds; a signed comparison of the wrapped sum seed + h with t decides whether
            // h absorbs a shift of t or t is XORed with a constant.
            if (seed + h <= t) {
                h ^= t >>> (h & 0x1f);
            } else {
                t ^= 0x2052dbf4;
            }
        }
        int u = t >> 26 ^ h + seed;
        return u ^ Integer.rotateLeft(271150586, 22) - ((u | u) ^ u & 0x339 ^ (t ^ u));
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces and returns them as an
     * array. The pieces are in reversed order, so joining them gives the reversed prefix: "abc"
     * always joins back to "cba". A piece ends when bits 0 and 2 of the combined value are clear.
     * Null or empty input gives an empty array.
     */
    public String[] splitWordsArray(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271151103;
        int mix = reversed ^ 0x10296fff;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            // Index lim-1-idx walks the prefix backward; for inputs longer than 64 characters it
            // starts at index 63.
            char c = input.charAt(lim - 1 - idx);
            int shift = c & 0x1f;
            int t = acc + (state - state + Integer.rotateRight(acc, shift));
            mix -= (t ^ t) - Integer.rotateLeft(state, shift);
            acc = state - t;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(mix, mix & 0x1f) <= state) {
                    mix += mix * mix + (acc >> (acc & 0x1f));
                } else {
                    acc -= (seed + mix) * 887;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing an array of exactly the right size lets toArray fill that same array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one printable character per input character, for up to 64 characters, walking the
     * input from its end. Each character enters acc, and acc and state both carry forward, so each
     * output character depends on all characters consumed so far. Null input gives an empty
     * string.
     */
    public String scrambleString(String in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10296e4b;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are consumed from the end, so the first output character reflects the
            // input's last character.
            char c = in.charAt(n - 1 - idx);
            int t = acc * seed;
            int left = 2;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                int u = state - (((state | 0x10296e4b) ^ state & 0x3a4) + (Integer.bitCount(t) ^ t));
                state = u + ((u ^ 0x10296e4b) + (t - 271150667));
                left = rest;
            }
            // The character appears twice, as state ^ c and as t - c, so it affects both terms of
            // the sum.
            acc = t + ((state ^ c) + (t - c)) ^ (Integer.lowestOneBit(seed) ^ 0x10296e4b) - (271150667 - seed);
            state ^= (acc ^ 0x10296e4b) - (acc ^ acc);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(271150667, 9) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one derived int per input element, up to 32, then sorts them with an insertion
     * sort. The outputs are mixer values, not the inputs. descending puts the largest first. Null
     * input returns an empty array, and the input is only read.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271150644;
        int mix = reversed ^ 0x10296e34;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = mix & 0x1f;
            int t = state >>> shift ^ Integer.rotateLeft(mix, acc & 0x1f);
            acc -= mix << (v & 0x1f) ^ mix * mix;
            state = t ^ ((mix | acc) ^ mix & 0x11e) - (t + mix) * 663;
            // The low two bits of the wrapped product give mode 0..3. Mode 0 subtracts a v-based
            // term from acc, mode 1 adds to acc, mode 2 XORs v into mix, and mode 3 XORs a shift
            // of state into acc.
            int mode = (mix + v) * 943 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            mix += (state >> (state & 0x1f)) - (state >>> shift);
                        } else {
                            acc ^= state >>> shift;
                        }
                    } else {
                        mix ^= v;
                    }
                } else {
                    acc += acc * mix ^ (mix + mix) * 753;
                }
            } else {
                acc -= ((acc | v) ^ acc & 0x1b1) + (state - acc);
            }
            out[idx] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        // Shifts larger values (or smaller ones when descending) one slot right and drops key into
        // the gap. The comparisons are strict, so equal values keep their order. Trace for
        // ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one mixed byte per input byte, for up to 32 bytes, with key XORed into h at the
     * start. A null array returns an empty array. h, acc and mix carry over, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 271151332;
        int mix = reversed ^ 0x102970e4;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Used in int arithmetic, the byte is sign-extended: byte -1 acts as int -1
            // (0xffffffff), not as 255.
            byte b = data[idx];
            h += ((acc | mix) ^ acc & 0x1df) + (mix - b);
            int t = acc + ((mix ^ acc) - Integer.rotateRight(acc, mix & 0x1f));
            int shift = b & 0x1f;
            Integer.rotateRight(t, shift);
            Integer.reverse(b);
            Integer.rotateLeft(mix, shift);
            Integer.bitCount(seed);
            for (int round = 0; round < 4; round++) {
                t -= h ^ h;
            }
            acc = t + (b ^ t ^ Integer.rotateLeft(h, t & 0x1f));
            mix += mix - acc;
            // The narrowing cast keeps only the low 8 bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 11) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys: a new LinkedHashMap in source order, String.valueOf for keys
     * and values, and null handling. The key's hashCode enters state only in the first branch, and
     * state feeds the suffix.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271151400;
        int mix = reversed ^ 0x10297128;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // A signed comparison with wrapped multiplication decides whether state absorbs the
            // key hash or mix is rebuilt from acc and state.
            if (state * acc <= acc) {
                state ^= state - hash + (mix ^ mix);
                acc -= (state | state) ^ state & 0x238;
            } else {
                mix = ((acc | state) ^ acc & 0x166) + (acc >> (acc & 0x1f));
            }
            int round = 3;
            do {
                if ((mix ^ acc) <= acc) {
                    acc += mix >>> (mix & 0x1f) ^ acc - seed;
                } else {
                    acc -= (mix + state) * 605;
                }
            } while (--round > 0);
            mix += Integer.lowestOneBit(seed) ^ acc;
            acc = acc + (mix ^ state) + (seed * state ^ state * state);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-entry table built from t. value enters through h and
     * through t.
     */
    public int mixIntTable(int value) {
        int[] table = new int[4];
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int acc = 271151070;
        int mix = bits ^ 0x10296fde;
        int t = h - (Integer.bitCount(seed) ^ 0x10296fde ^ mix + value);
        table[0] = Integer.lowestOneBit(t) ^ t;
        table[1] = mix - mix;
        table[2] = (0x10296fde | t) ^ 8;
        table[3] = t - t;
        // Each step shifts t by the previous mix, so the four table entries are applied in a chain
        // rather than independently.
        for (int k = 0; k < 4; k++) {
            mix = (t >> (mix & 0x1f)) - (t - table[k]);
        }
        int mode = mix << 30 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    acc = mix >>> (mix & 0x1f);
                } else {
                    t ^= ((0x10296fde | value) ^ 0x284) - t * 271151070;
                }
            } else {
                acc = 0x10296fde ^ (t >> (mix & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f);
            }
        }
        Integer.rotateRight(acc, value & 0x1f);
        Integer.reverse(acc);
        int u = (seed | acc) ^ acc & 0x13f;
        return t ^ Integer.rotateLeft(acc, 29) - u;
    }

    /**
     * Cuts the first 64 characters, read backward, into pieces and returns them as an array, so
     * joining them gives the reversed prefix. Only bit 0 of the combined value decides each cut.
     * Null or empty input gives an empty array.
     */
    public String[] splitReversedArray(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271150736;
        int mix = reversed ^ 0x10296e90;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char c = input.charAt(lim - 1 - idx);
            int t = mix - (mix + c);
            int u = (t ^ t - acc) - (state + acc) * 787;
            mix = u - ((acc + seed) * 125 - (u + state));
            acc = (seed + state) * 939;
            int left = 3;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                if (mix * mix < acc) {
                    acc -= mix + acc + (acc - acc);
                } else {
                    acc ^= (state << (seed & 0x1f)) - ((mix | state) ^ mix & 0x3e3);
                }
                left = rest;
            }
            sb.append(c);
            // A cut happens whenever the combined value is even.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed after reversing the bit order of seed ^ value. It runs four fixed
     * rounds that do not depend on the input.
     */
    public int mixIntReversed(int value) {
        int mix = Integer.reverse(seed ^ value) ^ 0x1029713d;
        int t = 271151421 - mix + ((value | mix) ^ mix & 0x391);
        int rotated = Integer.rotateRight(t, t & 0x1f);
        // Each round adds (rotated + t) * 153 to rotated, with wrapping, four times.
        for (int round = 0; round < 4; round++) {
            rotated += (rotated + t) * 153;
        }
        return t ^ Integer.rotateLeft(271151421, 10) - rotated;
    }

    /**
     * Scales up to 32 doubles by the same formula as scaleDoubles, value * k / (|mix| + 1) with k
     * in 1..128. Its own chain reads only seed and the element's position. A null array returns an
     * empty array.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271150632;
        int mix = reversed ^ 0x10296e28;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            mix ^= acc - mix;
            state += acc - mix;
            for (int round = 0; round < 2; round++) {
                mix += acc + state - acc * acc;
            }
            acc = mix * state;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed tokens under text-plus-hex-tag keys like countTokens. The token hash enters
     * mix and acc, and state is carried between tokens.
     */
    public Map<String, Integer> countTokensShifted(String[] toks) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271151072;
        int mix = bits ^ 0x10296fe0;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = toks[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = mix ^ state;
            int round = 3;
            do {
                if (seed + state < state) {
                    state ^= state;
                } else {
                    acc -= acc >> (round & 0x1f);
                }
            } while (--round > 0);
            // Parses as t ^ (acc + hash + (state >> (acc & 0x1f))), so the token hash enters mix
            // here.
            mix = t ^ acc + hash + (state >> (acc & 0x1f));
            int left = 4;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                Integer.lowestOneBit(acc);
                acc = state - rest;
                left = rest;
            }
            acc ^= hash + state;
            String raw = toks[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as value * k / (|acc| + 1) with k in 1..128. Here each element's raw
     * bits take part in the mixing, so equal values at the same position scale the same way only
     * if the earlier elements also match.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        int acc = 0x10296fde ^ Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, those bits are 0, so lowBits is 0.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int t = acc ^ lowBits;
            state += Integer.highestOneBit(lowBits) ^ t ^ ((t | lowBits) ^ t & 0x24);
            int u = acc - (Integer.bitCount(lowBits) ^ acc ^ state * t);
            int w = t ^ t + t - (t - lowBits);
            int left = 2;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                if (u + state <= rest) {
                    w = w ^ seed ^ state << (lowBits & 0x1f);
                } else {
                    w += w ^ w;
                }
                left = rest;
            }
            acc = u ^ ((seed | state) ^ state & 0x21a ^ (w ^ state));
            out[idx] = values[idx] * (((Integer.rotateLeft(w, 27) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of an int matrix into a packed long, with the high word
     * from mix and state and the low word holding acc. A null matrix returns a value from seed
     * alone.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271151015;
        int mix = bits ^ 0x10296fa7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped and do not change the mixer, so a null row hashes the same as
            // a row of length 0.
            if (row != null) {
                // Each row is capped at its own length, so jagged rows work; a row longer than 16
                // contributes only its first 16 entries.
                int cols = Math.min(row.length, 16);
                // columns are read from last to first
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    int t = mix - (acc ^ acc);
                    mix = t + (((v | t) ^ t & 0x37b) - (state - t));
                    int left = 4;
                    while (true) {
                        int rest = left - 1;
                        if (left <= 0) {
                            break;
                        }
                        state = state + state ^ state + acc;
                        acc += (state | acc) ^ state & 0x2fb;
                        left = rest;
                    }
                    state ^= state - acc + (seed ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns count packed longs with count clamped to 0..64, like longSequence but with a
     * different mixer. h starts from seed ^ count, so different counts start from different
     * states.
     */
    public List<Long> longSequenceRotated(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 271150996;
        int mix = bits ^ 0x10296f94;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < lim; idx++) {
            int t = mix - (mix - acc);
            int shift = t & 0x1f;
            Integer.reverse(h);
            Integer.bitCount(t);
            for (int round = 0; round < 4; round++) {
                h += Integer.rotateLeft(acc, shift) ^ Integer.rotateRight(t, acc & 0x1f);
            }
            int left = 4;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                if (h - seed < h) {
                    h ^= t;
                } else {
                    t += t << (rest & 0x1f);
                }
                left = rest;
            }
            acc -= Integer.rotateRight(t, h & 0x1f) + (acc - h);
            mix = (h + h) * 643;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code, picking one of three result formulas by a
     * two-bit mode.
     */
    public int mixIntSelect(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x10296f27;
        int t = mix - ((mix << (h & 0x1f)) - Integer.rotateRight(mix, value & 0x1f));
        int u = Integer.rotateRight(t, t & 0x1f) + (0x10296f27 ^ h);
        int w = h + (u * u ^ (Integer.reverseBytes(seed) ^ u));
        int base = seed;
        int mode = (w + base) * 441 & 3;
        // Parses as (selected) ^ (rotateLeft(u, 2) - t). Mode 0 uses the w-based formula, mode 1
        // uses bitCount(seed) ^ u, modes 2 and 3 use u + u, and the last two are XORed with w.
        return (mode != 0 ? (mode != 1 ? u + u : Integer.bitCount(base) ^ u) ^ w
                : w - (((value | w) ^ w & 0xaa) + (u << (base & 0x1f)))) ^ Integer.rotateLeft(u, 2) - t;
    }

    /**
     * Returns one mixed byte per input byte, for up to 32 bytes, with key folded into h. A null
     * array returns an empty array. Each step branches on whether rotating acc by its own low bits
     * makes it larger as a signed int.
     */
    public byte[] mixBytesBranched(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 271150853;
        int mix = reversed ^ 0x10296f05;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t;
            // In the first branch acc also changes before t is computed; in the second the byte
            // enters t bit-reversed after sign extension.
            if (Integer.rotateLeft(acc, acc & 0x1f) > acc) {
                acc -= seed ^ mix;
                t = mix + (acc >>> (acc & 0x1f) ^ h << (b & 0x1f));
            } else {
                t = mix - (Integer.reverse(b) ^ mix ^ ((seed | h) ^ h & 0x3d6));
            }
            h = (h ^ (seed + h) * 589) - Integer.rotateLeft(t, acc & 0x1f);
            int u = t ^ ((h | acc) ^ h & 0x32c);
            acc += acc * acc ^ (u ^ u);
            mix = u ^ (acc ^ b) - b * u;
            out[idx] = (byte) (Integer.rotateLeft(acc, 20) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of seven buckets picked by the mixer. Each bucket
     * list stores v ^ mix, not v, in input order. The TreeMap returns buckets in ascending order
     * and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271151303;
        int mix = reversed ^ 0x102970c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            state -= (mix ^ v) + (mix >> (acc & 0x1f));
            acc += seed + acc;
            int round = 2;
            do {
                if (state + state != state) {
                    state -= (state | state) ^ state & 0x379;
                } else {
                    acc -= (mix + state) * 363 + (mix + acc);
                }
            } while (--round > 0);
            mix = acc + acc;
            // bucket index in 0..6
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            // The stored number is v XORed with this step's mix, so the input values are not kept
            // as they were.
            group.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 input positions, from a
     * mixer of state, acc and mix started from seed. Null input gives an empty string.
     */
    public String scrambleForward(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271151528;
        int mix = reversed ^ 0x102971a8;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            input.charAt(idx);
            int shift = acc & 0x1f;
            if (Integer.rotateLeft(mix, shift) < 22) {
                state ^= Integer.lowestOneBit(mix) ^ state;
            } else {
                mix ^= acc + state ^ Integer.rotateLeft(state, 0);
            }
            int t = acc ^ (Integer.rotateLeft(acc, shift) ^ (Integer.reverseBytes(acc) ^ mix));
            state = (state >> (mix & 0x1f)) - Integer.rotateRight(mix, t & 0x1f);
            acc = t ^ (state + mix) * 91;
            // Masking to six bits and adding 32 keeps each character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces up to 32 derived ints and sorts them with the same selection sort as sortInts. The
     * input values enter only through state in the output formula, after the inner four-round loop
     * has updated t and acc.
     */
    public int[] sortIntsLooped(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271151419;
        int mix = bits ^ 0x1029713b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc += state ^ acc;
            int t = mix + ((state >>> (acc & 0x1f)) - (seed + acc));
            int left = 4;
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                t += Integer.rotateLeft(t, state & 0x1f);
                acc = ((acc | state) ^ state & 0xfc) + state * acc;
                left = rest;
            }
            mix = t ^ ((state + acc) * 323 ^ acc >>> (seed & 0x1f));
            // Parses as (rotateLeft(acc, 15) - mix) ^ state; v enters state only at the end of
            // each step.
            out[idx] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs front to back into a packed long, with acc in the low 32 bits. Each
     * element enters through its folded 32-bit value, which sets both a rotation and an added
     * term.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x10296fbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // XORs the two halves, so 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                if (271151039 >> (round & 0x1f) < 8) {
                    acc += Integer.bitCount(state) ^ 0x10296fbf;
                } else {
                    acc -= 271151039 - state;
                }
            }
            state = Integer.bitCount(seed) ^ 0x10296fbf;
            int t = acc + (271151039 - state + (state - seed));
            acc = t ^ Integer.rotateLeft(t, folded & 0x1f) + (folded + t) * 197;
        }
        // The high word is (rotateLeft(271151039, 24) + acc) ^ state, placed above the unsigned
        // low word acc.
        return (long) (Integer.rotateLeft(271151039, 24) + acc ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles as value * k / (|mix| + 1) with k in 1..128. The low 32 bits of each
     * double feed t and set the final rotation of mix.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271150925;
        int mix = reversed ^ 0x10296f4d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the raw long to int keeps the low 32 bits of the double's bit pattern.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int base = seed;
            int t = state ^ (mix ^ base) + ((acc | lowBits) ^ acc & 0x4d);
            mix += ((base | t) ^ t & 0x261) - (acc ^ mix);
            int u = (t | mix) ^ t & 0x92 ^ t * t;
            if (Integer.rotateLeft(mix, t & 0x1f) < mix) {
                u += (t + mix) * 657 + Integer.rotateRight(t, u & 0x1f);
            } else {
                mix ^= t + u;
            }
            int shift = lowBits & 0x1f;
            Integer.rotateRight(t, shift);
            for (int round = 0; round < 4; round++) {
                u += Integer.rotateRight(t, u & 0x1f);
            }
            acc = u ^ Integer.rotateLeft(mix, shift) + seed * u;
            state = t + ((t | t) ^ t & 0x31);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none does, over up to 32
     * values. Each value enters only through the test values[idx] * acc != h, which chooses how t
     * is computed.
     */
    public int indexOfMatchBranched(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int acc = 271150926;
        int mix = bits ^ 0x10296f4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int t;
            // A wrapped multiplication compared with h selects the branch; the first branch also
            // changes mix.
            if (values[idx] * acc != h) {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                int base = seed;
                t = acc ^ rotated - acc * base;
                mix = ((mix | base) ^ mix & 0x2fb) + Integer.rotateRight(mix, base & 0x1f);
            } else {
                t = acc - (Integer.bitCount(acc) ^ acc);
            }
            int u = h + (t + t) * 969;
            h = u - (mix - t - Integer.rotateRight(mix, u & 0x1f));
            acc = t - (seed + h);
            if ((Integer.rotateLeft(acc, 6) + mix ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 doubles as value * k / (|mix| + 1) with k in 1..128. mix is never reassigned
     * here, so every element is divided by the same |mix| + 1, and the per-element variation comes
     * from acc and t.
     */
    public double[] scaleDoublesSwitch(double[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 271150822;
        int mix = bits ^ 0x10296ee6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int blank = mix ^ mix;
            int t = blank + (Integer.lowestOneBit(seed) ^ mix ^ blank >>> (lowBits & 0x1f));
            // The low two bits of acc * t give mode 0..3. Mode 0 XORs into acc, mode 2 rotates
            // acc, and modes 1 and 3 subtract from t.
            int mode = acc * t & 3;
            if (mode != 0) {
                int left;
                int right;
                if (mode != 1) {
                    if (mode == 2) {
                        acc -= Integer.rotateLeft(acc, t & 0x1f);
                    } else {
                        left = Integer.lowestOneBit(lowBits) ^ t;
                        right = t ^ t;
                        t -= left ^ right;
                    }
                } else {
                    left = t << (acc & 0x1f);
                    right = Integer.lowestOneBit(mix) ^ t;
                    t -= left ^ right;
                }
            } else {
                acc ^= t + mix - (acc - acc);
            }
            acc -= lowBits;
            // acc has just absorbed the element's low 32 bits, so the multiplier depends on that
            // element and on earlier ones.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) - mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last of them back to the first into a packed long, with four
     * modes deciding which variable absorbs each folded value. Null input hashes as empty.
     */
    public long hashLongsReverseSwitch(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271151173;
        int mix = reversed ^ 0x10297045;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reads index n-1 first, like hashLongsReverse.
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ (Integer.bitCount(acc) ^ state);
            int u = acc + ((Integer.highestOneBit(seed) ^ acc) - (seed + mix));
            // The low two bits of bitCount(t) ^ mix pick the mode. Modes 1 and 2 fold the element
            // into u, mode 3 shifts mix, and mode 0 adjusts t without using the element.
            int mode = (Integer.bitCount(t) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix -= mix << (mix & 0x1f);
                    } else {
                        u = u & 0xf ^ (u | folded);
                    }
                } else {
                    u += (u + u) * 557 ^ (u ^ folded);
                }
            } else {
                t -= (Integer.lowestOneBit(mix) ^ mix) + ((seed | mix) ^ mix & 0x1bd);
            }
            int w = u - (u - u);
            if (w >>> (folded & 0x1f) <= w) {
                int y = mix ^ (Integer.reverseBytes(seed) ^ mix) + (w ^ mix);
                mix = y ^ w * y;
            } else {
                w ^= Integer.bitCount(w) ^ w;
            }
            acc = w * seed;
            state = (t + mix) * 549;
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters forward into pieces whose concatenation restores the prefix.
     * A cut happens when bits 1 and 2 of the combined value are clear. The cut test reads only
     * state and acc, which are updated from seed and constants, not from ch.
     */
    public List<String> chunkStringShifted(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x10297137;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            state += (state + state) * 399;
            Integer.highestOneBit(ch);
            for (int round = 0; round < 4; round++) {
                state = (state & 0x147 ^ (state | state)) + (acc ^ acc);
            }
            acc += ((acc | 0x10297137) ^ acc & 0x33b) + seed * 271151415;
            cur.append(ch);
            // The mask 6 ignores bit 0 and requires bits 1 and 2 to be zero.
            if (((Integer.rotateLeft(271151415, 19) ^ state ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 matrix entries in row-major order, skipping null rows, into a packed
     * long with acc in the low 32 bits.
     */
    public long hashMatrixForward(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271150965;
        int mix = reversed ^ 0x10296f75;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // Columns run first to last here, unlike hashMatrix, so the same matrix usually
                // gives a different hash.
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    state -= (acc + state) * 451;
                    acc -= state + acc;
                    mix += state + v;
                    if ((mix + v) * 489 != mix) {
                        state ^= acc * mix ^ acc - mix;
                        acc -= state << (v & 0x1f);
                    } else {
                        mix -= (Integer.highestOneBit(mix) ^ acc) - (v + acc);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames keys like prefixKeys: a new LinkedHashMap in source order, String.valueOf for keys
     * and values, and null handling. The key's hashCode enters u and then acc, which forms the hex
     * suffix.
     */
    public Map<String, String> prefixKeysSwitch(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 271150836;
        int mix = bits ^ 0x10296ef4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = seed;
            // The unsigned shift of acc by seed's low five bits, masked to two bits, gives mode
            // 0..3, which decides whether acc or mix changes first.
            int mode = acc >>> (base & 0x1f) & 3;
            int left = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            mix ^= state * hash - (mix ^ mix);
                        } else {
                            mix = state - base - (mix - state);
                        }
                    } else {
                        mix += Integer.rotateRight(state, state & 0x1f) + (mix + state) * 241;
                    }
                } else {
                    acc -= (base | acc) ^ acc & 0x31f;
                }
            } else {
                acc += base * mix;
            }
            int t = acc ^ ((mix | state) ^ mix & 0x152);
            while (true) {
                int rest = left - 1;
                if (left <= 0) {
                    break;
                }
                if ((mix + state) * 701 <= rest) {
                    t += t + state;
                } else {
                    t ^= seed + mix;
                }
                left = rest;
            }
            int u = t + (hash ^ t ^ mix - t);
            acc = u - (state + u);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int. state, acc and mix carry over, so each
     * output depends on the element and on all the elements before it. A null array returns an
     * empty array.
     */
    public int[] mixInts(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271150783;
        int mix = reversed ^ 0x10296ebf;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = a[idx];
            int t;
            // A signed comparison of acc shifted by seed's low bits with v chooses whether t is
            // acc ^ v or a rotation of state by v's low five bits.
            if (acc >> (seed & 0x1f) > v) {
                t = acc ^ v;
                mix = mix - mix + Integer.rotateRight(acc, t & 0x1f);
            } else {
                t = Integer.rotateLeft(state, v & 0x1f) + (Integer.bitCount(acc) ^ acc);
            }
            int u = t ^ ((acc + mix) * 139 ^ (Integer.lowestOneBit(seed) ^ t));
            mix ^= acc * u + (Integer.reverse(mix) ^ u);
            int w = (acc << (mix & 0x1f)) + ((mix | u) ^ mix & 0x328);
            state = u + ((mix ^ w) + (w + w) * 961);
            acc = w - ((mix + v) * 955 - (v + w));
            int round = 4;
            do {
                if (state * acc > state) {
                    state ^= (seed | mix) ^ mix & 0x137;
                } else {
                    state -= mix - round;
                }
            } while (--round > 0);
            // Parses as (rotateLeft(acc, 18) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        return out;
    }

    /**
     * Same design as gcdMix: the gcd of two offsets built from first, second and the mixer, XORed
     * with a mixing term. Here the offsets come from low and high instead of h and mix.
     */
    public long gcdMixAlt(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x10296e76;
        int t = h ^ mix * mix - (271150710 << (mix & 0x1f));
        int u = t ^ (Integer.reverseBytes(mix) ^ t);
        int w = 271150710 - ((mix + mix) * 341 ^ mix + u);
        int base = seed;
        int low = u - (mix - base + (w << (base & 0x1f)));
        int high = w ^ (low + low) * 449 - (mix - w);
        int tail = high * mix - (mix & 0x37a ^ (mix | mix));
        // Math.abs on the long avoids overflow for Integer.MIN_VALUE, and the added byte plus 1
        // keeps both operands at least 1, so Euclid's loop never takes a remainder by zero.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 15) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes one int with seed in straight-line code. value supplies the rotation amount, enters
     * through h and chooses the mode at the end.
     */
    public int mixIntModes(int value) {
        int h = seed ^ value;
        int mix = Integer.bitCount(h) ^ 0x10297093;
        int shift = value & 0x1f;
        int t = (271151251 + mix) * 779 ^ Integer.rotateLeft(mix, shift);
        int u = mix - ((h ^ t) + (t + t) * 373);
        int w;
        if (h << (h & 0x1f) != u) {
            t -= Integer.highestOneBit(h) ^ h ^ h * h;
            w = h + u ^ ((t | t) ^ t & 0x23a);
        } else {
            w = h + (h + u);
        }
        int v = w - ((u << (u & 0x1f)) + (Integer.highestOneBit(t) ^ t));
        int r = u + (t - t);
        int mode = v - value & 3;
        int step;
        // Mode is (v - value) & 3. Mode 0 adds r shifted by its own low bits, modes 2 and 3 add a
        // rotation-based step, and mode 1 leaves r unchanged.
        if (mode != 0) {
            if (mode != 1) {
                step = Integer.rotateLeft(r, seed & 0x1f) - (r + t);
                r += step;
            }
        } else {
            step = r << (r & 0x1f);
            r += step;
        }
        return t >>> shift ^ r >> (t & 0x1f) ^ Integer.rotateLeft(t, 9) - r;
    }

    /**
     * Maps each of the first 32 ints to a derived int with a chained mixer, so each output depends
     * on all earlier elements. Each element enters through its bit count in acc and directly in
     * state.
     */
    public int[] mixIntsLooped(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 271150607;
        int mix = reversed ^ 0x10296e0f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int round = 0; round < 3; round++) {
                if ((state + mix) * 33 <= state) {
                    state ^= state - acc;
                } else {
                    state -= mix << (seed & 0x1f);
                }
            }
            mix += state >>> (mix & 0x1f);
            int t = state - (mix + mix);
            acc = acc + (t ^ acc) - (t ^ Integer.bitCount(v));
            state = v + acc - (acc << (mix & 0x1f));
            int round = 4;
            do {
                if (Integer.rotateRight(state, mix & 0x1f) >= state) {
                    mix ^= (mix | acc) ^ mix & 0x301;
                } else {
                    acc += state - round + (acc + state) * 353;
                }
            } while (--round > 0);
            // Parses as (rotateLeft(acc, 2) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return out;
    }
}
