/*
 * Provides a set of independent int, long, string, array and map transforms, each folding its
 * arguments together with the public seed field through wrapping integer arithmetic, shifts,
 * rotations and bit reversals. The methods do not call one another and share no state except seed,
 * which none of them assigns, so a result depends only on the arguments and the seed value at call
 * time. Inputs are bounded before use: strings to their first 64 characters, one-dimensional
 * arrays to 32 entries, grids to 16 by 16, and null inputs count as empty. Several string methods
 * walk those characters from the last one back to the first.
 */
package app.hash78;

import app.hash13.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 独立したハッシュ・分割・整形・集計処理の集まり。 */
public final class HashMixer5 {
    /**
     * Read by every method at call time, so changing it between calls changes every result; no
     * method writes it back.
     */
    public int seed = 431425;

    public final long salt = 33418681L;

    /**
     * Hashes value with seed in three stages: initial states, a state update chosen from two low
     * bits, and a final fold of acc, stateA, stateB and value.
     */
    public int mixSeed(int value) {
        int stateA = seed ^ value;
        int stateB = Integer.reverseBytes(stateA) ^ 0x1fdeef4;
        int acc;
        // When value is zero, acc is fixed at 4 and stateB keeps its initial value, skipping the
        // shift-based start.
        if (value != 0) {
            // The shift distance is stateB & 0x1f, so it lies in 0..31 and comes from stateB's own
            // low bits.
            acc = 33418996 - seed + (stateB << (stateB & 0x1f));
            stateB ^= stateB - value + ((stateA | value) ^ stateA & 0x39a);
        } else {
            acc = 4;
        }
        // Subtraction binds tighter than &, so t is (acc - stateB) & 3 and always lies in 0..3;
        // each value picks one arm of the nested if chain.
        int t = acc - stateB & 3;
        if (t != 0) {
            if (t != 1) {
                if (t != 2) {
                    if (t != 3) {
                        acc -= stateB * stateB + (seed + stateA);
                    } else {
                        stateB += stateB - seed;
                    }
                } else {
                    stateB = (Integer.reverse(stateA) ^ stateA) - (stateB & 0x16d ^ (stateB | value));
                }
            } else {
                stateA -= stateB - value;
            }
        } else {
            stateA ^= Integer.reverseBytes(seed) ^ stateA ^ (stateB ^ stateA);
        }
        // acc - acc is evaluated first and is zero, so this reduces to stateA -
        // (Integer.reverseBytes(seed) ^ acc).
        int x = stateA - (Integer.reverseBytes(seed) ^ acc ^ acc - acc);
        int mix = stateB ^ (acc + seed ^ x + x);
        int out = x + (value + mix + (Integer.reverseBytes(mix) ^ mix));
        // The rotated value has mix subtracted before the XOR with out, since - binds tighter than
        // ^.
        return Integer.rotateLeft(acc - ((seed + acc) * 441 - (x >> (mix & 0x1f))), 17) - mix ^ out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, taking characters from the last one
     * back to the first, so each piece holds characters in reverse order and joining the pieces
     * gives the reversed prefix. For input "abc" the characters are appended as c, b, a. A piece
     * closes whenever bit 2 of a value derived from the running state is zero; null or empty input
     * yields an empty list.
     */
    public List<String> splitChunks(String input) {
        // Local copies let the boundary state evolve per character without touching the seed
        // field.
        int seedLocal = seed;
        int stateLocal = Integer.reverse(seedLocal) ^ 0x1fdefcd;
        String data = (input == null ? "" : input);
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            char ch = data.charAt(j);
            // >>> binds tighter than ^, so this is seedLocal ^ (seedLocal >>> shift), with the
            // shift taken from stateLocal's low five bits.
            int shifted = seedLocal ^ seedLocal >>> (stateLocal & 0x1f);
            int mixed = shifted + (Integer.reverse(stateLocal) ^ shifted ^ 0xbdf9a000);
            seedLocal = mixed + (Integer.rotateLeft(33419213, 13) + (mixed >> 13));
            stateLocal = (stateLocal - (33419213 - stateLocal) | seedLocal) ^ seedLocal & 0x335;
            sb.append(ch);
            // The character is appended before the test, so the character that triggers a boundary
            // ends the current piece rather than starting the next.
            boolean boundary = ((Integer.rotateLeft(33419213, 7) + stateLocal ^ seedLocal) & 4) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes trailing characters that never met a boundary, so no piece is ever empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes input with seed in a fixed straight-line sequence with no branches or loops.
     */
    public int scrambleBits(int input) {
        int x = seed ^ input;
        int y = (Integer.reverse(x) ^ 0x1FDEE2C);
        int z = Integer.reverseBytes(33418796) ^ x ^ Integer.rotateLeft(y, 12);
        // y - y is zero, so w is y ^ Integer.reverseBytes(z).
        int w = y + (y - y) ^ Integer.reverseBytes(z);
        // The multiply by 801 wraps on overflow like all int arithmetic here; no range check is
        // made.
        int q = w - (w + w) * 801;
        int out = x ^ (q * q - input * z);
        return out ^ (out ^ q) ^ (Integer.rotateLeft(z, 1) + q);
    }

    /**
     * Mixes x with seed; bits is the population count of seed ^ x, so it is in 0..32 and only
     * alters the low bits of the constant in c.
     */
    public int rotateMix(int x) {
        int base = seed ^ x;
        int bits = Integer.bitCount(base);
        int acc = 33419591;
        int c = bits ^ 0x1FDF147;
        // For a negative x, highestOneBit returns the sign bit, so the XOR with the non-negative c
        // is negative and the else arm is taken.
        if ((Integer.highestOneBit(x) ^ c) >= 4) {
            int start = 33419591 + bits;
            acc = start - ((start >>> (base & 0x1f)) + (Integer.reverse(seed) ^ base));
        } else {
            // The fallback arm only lowers c by a constant and leaves acc at its initial value.
            c -= 66839182;
        }
        int shift = base & 0x1f;
        // base - base is zero, so the last term is the negation of base rotated right by shift.
        return c >>> shift ^ Integer.rotateLeft(acc - ((c + base) * 177 + (base >> (acc & 0x1f)))
                + (base - base - Integer.rotateRight(base, shift)), 25) ^ c;
    }

    /**
     * Returns the greatest common divisor of two offset operands, XOR-combined with a mix word
     * built from p, q and seed.
     */
    public long gcdMix(int p, int q) {
        int base = p ^ q ^ seed;
        int b = Integer.bitCount(base) ^ 0x1FDEEC7;
        int b2 = 33418951 + (Integer.bitCount(33418951) ^ b);
        int mix = b ^ b2 - seed - (base >> (seed & 0x1f));
        int k = base + (((base | b2) ^ base & 0x1ad) - (b2 - seed));
        Integer.reverse(mix);
        // Two passes each add (b2 + b2) * 897, wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            mix += (b2 + b2) * 897;
        }
        int tail = (k + b2) * 891 + (mix << (p & 0x1f));

        // Working in long lets Math.abs take Integer.MIN_VALUE without overflow, giving
        // 2147483648; adding the low byte plus 1 makes both operands at least 1, so the loop never
        // starts with a zero divisor.
        long gcdA = Math.abs((long) p) + (k & 0xff) + 1L;
        long gcdB = Math.abs((long) q) + (b2 & 0xff) + 1L;
        // Euclid's algorithm: the remainder strictly shrinks, so the loop ends with gcdA holding
        // the gcd. Operands 12 and 18 give 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0,
        // leaving 6.
        while (gcdB != 0) {
            long tmp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = tmp;
        }
        // The int expression is sign-extended to long before the XOR; the gcd is below 2^32, so
        // the upper 32 bits of the result are all ones when that int is negative and all zeros
        // otherwise.
        return gcdA ^ (k ^ Integer.rotateLeft(b2, 14) ^ tail);
    }

    /**
     * Hashes up to 64 characters of s, read from the last toward the first, with s2 and seed;
     * base, i and step1 are updated per character and folded at the end.
     */
    public int hashSeeded(String s, int s2) {
        int base = s2 ^ seed;
        int bits = Integer.bitCount(base);
        int step1 = 33418928;
        int i = bits ^ 0x1FDEEB0;
        // Null is treated as the empty string; then the loop is skipped and the result depends
        // only on s2 and seed.
        String k = (s == null ? "" : s);
        int n = Math.min(k.length(), 64);
        for (int i0 = 0; i0 < n; i0++) {
            int idx = n - 1 - i0;
            char ch = k.charAt(idx);
            step1 += base ^ base;
            for (int z = 0; z < 2; z++) {
                // & binds tighter than ^, so the test is ((base | i) ^ (base & 0x11)) > base; the
                // else arm rewrites base from step1, which changes the test on the second pass.
                if (((base | i) ^ base & 0x11) > base) {
                    i += Integer.reverseBytes(base) ^ base;
                } else {
                    base = step1 - seed;
                }
            }
            for (int z = 0; z < 4; z++) {
                // Each of the four passes either feeds the character into i or scales step1,
                // re-testing after every update.
                if (((i | step1) ^ i & 0x245) < 30) {
                    i += (i | ch) ^ i & 0x2ed;
                } else {
                    step1 -= (i + step1) * 239;
                }
            }
            int mixed = base - (i + step1) * 381;
            i = i & 0xcc ^ (i | mixed) ^ ((ch | i) ^ i & 0x199);
            base = mixed ^ i - mixed + (i - i);
        }
        // Returns (rotateLeft(step1, 23) - i) ^ base, since - binds tighter than ^.
        return Integer.rotateLeft(step1, 23) - i ^ base;
    }

    /**
     * Hashes up to 64 characters of s in forward order with s2 and seed, keeping a, step1 and base
     * as running state.
     */
    public int hashStream(String s, int s2) {
        int base = s2 ^ seed;
        int bits = Integer.bitCount(base);
        int step1 = 33419255;
        int a = bits ^ 0x1FDEFF7;
        String k = (s == null ? "" : s);
        int n = Math.min(k.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = k.charAt(i);
            int t;
            // a | a equals a, so the test compares a ^ (a & 0x6c) with base; the first arm
            // multiplies base by the character and folds the product into a.
            if (((a | a) ^ a & 0x6c) <= base) {
                t = base * ch;
                a ^= (Integer.lowestOneBit(seed) ^ t) + (t + a) * 335;
            } else {
                t = base + ((Integer.highestOneBit(a) ^ a) + (a + a));
            }
            a ^= t;
            int mixed = (t ^ a >> (t & 0x1f)) - (ch + a);
            int rounds = 4;
            do {
                a += (step1 >>> (mixed & 0x1f)) - step1 * mixed;
                // step1 ^ seed ^ step1 equals seed, so after the first round of the first
                // character step1 holds seed for the rest of the loop; for empty input it keeps
                // its starting constant.
                step1 ^= seed ^ step1;
            } while (--rounds > 0);
            base = Integer.rotateRight(mixed, a & 0x1f) ^ mixed + a;
        }
        return Integer.rotateLeft(step1, 23) - a ^ base;
    }

    /**
     * Hashes up to 64 characters of s read from last to first; step1 starts from s2 ^ seed and is
     * scaled every character, while acc absorbs each character.
     */
    public int hashRolling(String s, int s2) {
        int step1 = s2 ^ seed;
        int bits = Integer.bitCount(step1);
        int acc = 33419609;
        int i = bits ^ 0x1fdf159;
        String k = (s == null ? "" : s);
        int n = Math.min(k.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int j = n - 1 - idx;
            char ch = k.charAt(j);
            int rotated = Integer.rotateRight(acc, step1 & 0x1f);
            i ^= rotated - (acc << (seed & 0x1f));
            step1 += (step1 + step1) * 661 - (seed + step1);
            // With Java precedence this is acc ^= (ch | acc) ^ (acc & 0x300) ^ (acc + i).
            acc ^= (ch | acc) ^ acc & 0x300 ^ acc + i;
            // acc and step1 do not change inside this loop, so both passes take the same arm: i
            // drops by 0 twice when acc + acc < step1, otherwise by step1 + step1 twice, 4 * step1
            // in total.
            for (int z = 0; z < 2; z++) {
                i -= acc + acc < step1 ? step1 - step1 : step1 + step1;
            }
        }
        return Integer.rotateLeft(acc, 1) ^ step1 ^ i;
    }

    /**
     * Counts tokens from the first 32 items under keys made of the trimmed item plus a hex suffix
     * from running state, so equal items can be counted under different keys when the state
     * differs between them.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int b = 33418875;
        int a = bits ^ 0x1FDEE7B;
        // A null array gives zero iterations and an empty map; entries beyond 32 are ignored.
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 and the empty string as its key text.
            int h = (s == null ? 0 : s.hashCode());
            int t = (a >> (seed & 0x1f)) + (b ^ Integer.reverse(a));
            int cur = a - (base - base);
            a = cur + t * cur;
            // 963 is odd, so t * 963 wraps to zero only when t is zero; the else arm runs only in
            // that case.
            if (t * 963 != 0) {
                a -= (t | h) ^ t & 0x367;
            } else {
                t += a + t ^ base;
            }
            b = base ^ a ^ t;
            String keyBase = (items[i] == null ? "" : items[i].trim());
            // The suffix is the value masked to 0..31 in hex, one or two characters from "0" to
            // "1f"; keys are plain concatenations, so item "a" with suffix "1f" and item "a1" with
            // suffix "f" share the key "a1f".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(b, 28) - a ^ base) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
            // existing count.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Transforms up to 32 input ints through chained state and returns the transformed words
     * sorted, not the input values; each word also depends on earlier elements through acc, t1 and
     * step2.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int t1 = seed;
        int bits = Integer.bitCount(t1);
        int acc = 33419205;
        int step2 = bits ^ 0x1fdefc5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The do-while runs four passes with z counting 4, 3, 2, 1, and z also serves as the
            // comparison bound.
            int z = 4;
            do {
                int mixed = t1 ^ step2;
                if (mixed > z) {
                    t1 = Integer.rotateRight(t1, step2 & 0x1f) + mixed;
                } else {
                    // step2 - step2 is zero, so step2 is XORed with lowestOneBit(acc) ^ acc, which
                    // is acc with its lowest set bit cleared.
                    step2 ^= Integer.lowestOneBit(acc) ^ acc ^ step2 - step2;
                }
            } while (--z > 0);
            int p = v * t1;
            int shift = t1 & 0x1f;
            acc = p + ((p | step2) ^ p & 0x3bf) + (Integer.rotateLeft(t1, shift) ^ step2 - step2);
            int s = step2 - (t1 << shift ^ Integer.rotateRight(acc, acc & 0x1f));
            int doubled = s + s;
            // doubled - doubled is zero, so step2 becomes s.
            step2 = s ^ doubled - doubled;
            out[i] = Integer.rotateLeft(acc, 25) - step2 ^ t1;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest, or when descending the largest, element of the
            // unsorted tail and swaps it to position i; n is at most 32, so the quadratic cost
            // stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays as
                // best.
                boolean better = (descending ? (out[j] > out[best]) : (out[j] < out[best]));
                if (better) best = j;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 block of g into a 64-bit checksum; rows may differ in length.
     */
    public long checksumGrid(int[][] g) {
        int base = seed;
        int rev = Integer.reverse(base);
        int step2 = 33419360;
        int t = rev ^ 0x1FDF060;
        int rows = (g == null ? 0 : Math.min(g.length, 16));
        for (int y = 0; y < rows; y++) {
            int[] row = g[y];
            // A null row is skipped but still counts toward the 16-row limit.
            if (row == null) continue;
            // Each row is bounded by its own length, so short rows contribute fewer cells.
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = g[y][x];
                // The cell value enters only through base - v, combined with step2 and seed.
                int k = step2 + (step2 + base ^ base - seed) ^ (base ^ seed) + (base - v);
                // The mask gives 0..3, and the default arm handles 3.
                switch ((Integer.reverse(t) ^ base) & 3) {
                    case 0: {
                        k ^= Integer.rotateLeft(t, t & 0x1f) - (k << (base & 0x1f));
                        break;
                    }
                    case 1: {
                        t = (k << (seed & 0x1f)) - ((k | base) ^ k & 0x28d);
                        break;
                    }
                    case 2: {
                        k = seed ^ base;
                        break;
                    }
                    default: { t ^= t ^ t; break; }
                }
                int folded = k ^ ((k | t) ^ k & 0x143);
                step2 = folded - ((folded | t) ^ folded & 0x24a);
            }
        }
        // The first int is shifted into the upper 32 bits and step2 masked to an unsigned low
        // half, so the XOR acts as a concatenation of the two words.
        return (long) (Integer.rotateLeft(step2, 31) + t ^ base) << 32 ^ step2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces as splitChunks does but
     * with its own state update, and returns them as an array.
     */
    public String[] chunkWords(String input) {
        int step1 = seed;
        int rev = Integer.reverseBytes(step1);
        int k = 33419467;
        int t = rev ^ 0x1fdf0cb;
        String data = (input == null ? "" : input);
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int j = n - 1 - idx;
            char ch = data.charAt(j);
            k -= Integer.rotateRight(t, k & 0x1f) - ((seed | step1) ^ step1 & 0x232);
            for (int z = 0; z < 4; z++) {
                // Four passes each add step1 ^ k to k.
                k += step1 ^ k;
            }
            // k - k is zero, so the shift distance is the low five bits of t ^
            // (highestOneBit(step1) ^ k).
            int shifted = k >>> ((t ^ (Integer.highestOneBit(step1) ^ k) - (k - k)) & 0x1f);
            int shift = k & 0x1f;
            t = shifted - (k >>> shift);
            int m = Integer.rotateRight(t, shift) + (step1 + t) * 409;
            step1 = m - ((k | m) ^ k & 0x1e3 ^ seed + k);
            sb.append(ch);
            // A piece ends only when bits 0 and 2 of the derived value are both zero.
            boolean boundary = ((Integer.rotateLeft(k, 30) ^ step1 ^ t) & 5) == 0;
            if (boundary) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The array is sized to the list; null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces up to 32 cumulative long totals, out[i] holding the sum of the first i + 1 mixed
     * words; acc and state advance twice per element.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 33419675;
        int mask = rev ^ 0x1fdf19b;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int z = 0; z < 2; z++) {
                acc += (Integer.reverseBytes(state) ^ acc) - (seed ^ state);
                state -= Integer.rotateRight(acc, state & 0x1f);
            }
            int mixed = state + (state + seed) * 265;
            acc = mixed * seed;
            state = mixed ^ seed + mixed;
            // << binds tighter than &, and & tighter than ^, so each added word has acc as its
            // unsigned low half and the mixed int as its high half; total wraps on long overflow.
            total += acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 26) ^ state ^ mask) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds value with seed; the result is built from keyed after two additions of the same
     * seed-derived term.
     */
    public int foldInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x1fdeec8;
        int acc = bits + (seed * bits + (keyed ^ value)) - 1700574768;
        int rounds = 2;
        do {
            // Both passes compare against the same keyed, so the subtraction can apply once, twice
            // or not at all depending on how acc moves.
            if (33418952 + keyed <= acc) {
                acc -= seed * 33418952 + (acc + keyed) * 347;
            }
        } while (--rounds > 0);
        Integer.lowestOneBit(value);
        Integer.rotateLeft(33418952, 8);
        Integer.bitCount(seed);
        for (int i = 0; i < 2; i++) {
            keyed += Integer.reverse(seed) ^ 0x1fdeec8;
        }
        // The shift distance is value & 0x1f, so the constant is shifted by 0..31.
        return keyed ^ Integer.rotateLeft(33418952, 21) + (33418952 >> (value & 0x1f));
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; a piece ends when bits
     * 1 and 2 of a derived value are both zero.
     */
    public List<String> splitRuns(String input) {
        int rev = Integer.reverse(seed);
        int acc = 33419165;
        int state = rev ^ 0x1fdef9d;
        String data = (input == null ? "" : input);
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = data.charAt(n - 1 - idx);
            int sq = state * state;
            // The square wraps, so sq * sq may be negative and then never exceeds a character,
            // whose value is 0..65535.
            if (sq * sq > ch) {
                acc = acc + ((acc | sq) ^ acc & 0x2e4 ^ sq * state) ^ sq ^ sq;
            } else {
                sq -= ((acc | acc) ^ acc & 0xfc) + acc * ch;
            }
            int m = sq ^ (Integer.highestOneBit(sq) ^ acc) - ((state | ch) ^ state & 0x262);
            // The shift comes from the low five bits of the current character, so the same
            // character always shifts by the same amount.
            int shift = ch & 0x1f;
            int mixed = m + ((m ^ seed) + (m >> shift));
            state += seed + acc;
            // (mixed - acc) & 3 selects an update, with 2 and 3 sharing the rotation arm.
            int sel = mixed - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = Integer.rotateRight(state, shift) + (state + mixed);
                } else {
                    state ^= acc - acc;
                }
            } else {
                mixed -= Integer.rotateRight(acc, state & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 14) - state ^ mixed) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes of data to as many output bytes using key, seed and running state.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int rev = Integer.reverseBytes(k);
        int stepPrime = 33418806;
        int m = rev ^ 0x1FDEE36;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Bytes are sign-extended, so p lies in -128..127.
            int p = data[idx];
            int x = Integer.rotateLeft(m, k & 0x1f) ^ p + stepPrime;
            // Subtracting twice itself negates stepPrime, so it alternates between 33418806 and
            // -33418806 from byte to byte.
            stepPrime -= stepPrime + stepPrime;
            for (int z = 0; z < 3; z++) {
                x -= k >>> (seed & 0x1f);
                k -= seed * x + (x + stepPrime) * 337;
            }
            m = x - ((k + k) * 291 - ((seed | k) ^ k & 0x3c8));
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(stepPrime, 25) + m ^ k);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int; a and b enter only through a ^ b, so swapping them
     * gives the same result.
     */
    public int combineInts(int a, int b) {
        int k = a ^ b ^ seed;
        int i = (Integer.reverse(k) ^ 0x1FDEEFD);
        // k ^ i ^ (lowestOneBit(k) ^ i) cancels i and leaves k with its lowest set bit cleared, so
        // t is lowestOneBit(k); for k = 12, t = 12 - 8 = 4, and for k = 0, t = 0.
        int t = k - (k ^ i ^ (Integer.lowestOneBit(k) ^ i));
        int step1 = i + ((t >> (seed & 0x1f)) - 959276553);
        Integer.bitCount(t);
        Integer.rotateRight(33419005, step1 & 0x1f);
        for (int z = 0; z < 4; z++) {
            step1 ^= 0x1fdeefd ^ t;
        }
        int step2 = step1 ^ ((step1 | t) ^ step1 & 0x225);
        // step2 ^ step2 is zero, so the subtracted term is just t rotated right by the low five
        // bits of step2.
        return t - (Integer.rotateRight(t, step2 & 0x1f) + (step2 ^ step2)) ^ Integer.rotateLeft(33419005, 2) ^ step2;
    }

    /**
     * Mixes x with seed; x drives the branch both as a value and as a shift distance.
     */
    public int mixHigh(int x) {
        int base = seed ^ x;
        int rev = Integer.reverse(base);
        int step1 = 33418826;
        int k = rev ^ 0x1FDEE4A;
        int shift = x & 0x1f;
        // 33418826 >>> shift is never negative, so any negative x takes the first arm; for x = 0
        // the shift is 0, prod equals k and k becomes k ^ k = 0.
        if (33418826 >>> shift > x) {
            int prod = x * k ^ k;
            k = prod << shift ^ prod;
        } else {
            step1 = 0x1fdee4a ^ (Integer.reverse(k) ^ k ^ (base + k) * 543);
        }
        int m = step1 - Integer.rotateRight(step1, step1 & 0x1f);
        int t = m + ((base << (base & 0x1f)) - (Integer.highestOneBit(m) ^ k));
        int u = (seed ^ t) + (base + t) * 361 ^ k;
        return (u + t) * 181 ^ Integer.rotateLeft(t, 7) - u;
    }

    /**
     * Maps up to 32 bytes of data to output bytes with key, seed and running state; when data is
     * null the array has length zero and data is never read.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int base = key ^ seed;
        int rev = Integer.reverseBytes(base);
        int y = 33419068;
        int k = rev ^ 0x1FDEF3C;
        byte[] res = new byte[(data == null ? 0 : Math.min(data.length, 32))];
        for (int z = 0; z < res.length; z++) {
            byte b = data[z];
            y = k - y + (y + (base + ((k | base) ^ k & 0x211 ^ (Integer.reverseBytes(base) ^ y))));
            // y ^ y is zero and + binds tighter than ^, so base becomes Integer.bitCount(seed) ^
            // (k + seed).
            base = y ^ y ^ Integer.bitCount(seed) ^ k + seed;
            if (((seed | k) ^ k & 0x394) > y) {
                // b is sign-extended, and masking with 0x1f still gives a shift of 0..31 for
                // negative bytes.
                final int shift = b & 0x1f;
                int aThen = ((base | b) ^ base & 0x229) + (y >> shift);
                k = aThen - (aThen >> shift ^ b + aThen);
            } else {
                final int shift = b & 0x1f;
                // Both terms are the same rotation, so y becomes twice the rotated k.
                y = Integer.rotateRight(k, shift) + Integer.rotateRight(k, shift);
            }
            res[z] = (byte) (Integer.rotateLeft(y, 22) - k ^ base);
        }
        return res;
    }

    /**
     * Returns six counters; each of the first 64 characters, read from last to first, adds 1 to 4
     * to one counter, so the counters sum to between n and 4n for n processed characters.
     */
    public int[] histogram(String text) {
        int rev = Integer.reverse(seed);
        int acc = 33418712;
        int k = rev ^ 0x1fdedd8;
        String s = (text == null ? "" : text);
        int m8 = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int p = 0; p < m8; p++) {
            char ch = s.charAt(m8 - 1 - p);
            int q = (acc | acc) ^ acc & 0x1ea;
            // Runs exactly once per character.
            for (int z = 0; z < 1; z++) {
                int sum = q + k;
                // sum differs from k exactly when q is non-zero.
                if (sum != k) {
                    acc += (Integer.reverseBytes(k) ^ q) + sum * 273;
                } else {
                    q = q - acc + (acc + k) * 51;
                }
            }
            int m = k + (((q | acc) ^ q & 0x126) - k * q);
            k = m + ch * m;
            acc -= acc ^ acc;
            // Clearing the sign bit keeps the index non-negative before % 6, so it lands in 0..5.
            hist[((q ^ q ^ q ^ Integer.rotateLeft(acc, 28) ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes x with seed; the first branch fires when the wrapped product (33419558 + k) * 621 is
     * below the constant.
     */
    public int mixTail(int x) {
        int base = x ^ seed;
        int k = Integer.reverseBytes(base) ^ 0x1FDF126;
        int tmp;
        if ((33419558 + k) * 621 < 33419558) {
            tmp = base ^ (33419558 - k ^ base << 6);
            k += tmp - k ^ 33419558 - tmp;
        } else {
            // Here tmp is the constant shifted right by seed's low five bits, so it does not
            // depend on x.
            tmp = 33419558 >>> (seed & 0x1f);
        }
        int shift = k & 0x1f;
        // When k & 0x1f is 0, tmp >> 0 equals tmp and reduced is 0.
        int reduced = tmp - (tmp >> shift);
        int mixed = reduced + Integer.rotateLeft(reduced, shift)
                ^ Integer.rotateLeft(33419558, shift) - Integer.rotateLeft(k, shift);
        // + and - bind tighter than ^, so mixed is XORed with the rotated sum minus k.
        return mixed ^ Integer.rotateLeft(33419558 + (seed ^ mixed), 13) - k;
    }

    /**
     * Encodes the first 64 characters one to one into characters from space (32) through
     * underscore (95); each output character depends on all earlier ones through k, acc and base.
     */
    public String encodeText(String text) {
        int k = seed;
        int rev = Integer.reverse(k);
        int acc = 33418941;
        int base = rev ^ 0x1FDEEBD;
        String s = (text == null ? "" : text);
        int m8 = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m8; i++) {
            char p = s.charAt(i);
            int h = acc + (Integer.rotateLeft(k, acc & 0x1f) ^ (Integer.highestOneBit(seed) ^ base));
            for (int z = 0; z < 4; z++) {
                int m = k ^ (Integer.highestOneBit(h) ^ base) + (h + base) * 931;
                k = m ^ (seed ^ m);
            }
            // The test depends only on base, comparing it with its own rotation by its low five
            // bits.
            if (Integer.rotateRight(base, base & 0x1f) <= base) {
                k = Integer.rotateRight(h, seed & 0x1f) + (h >>> (k - (base + h) & 0x1f));
            } else {
                h = Integer.highestOneBit(seed) ^ k;
            }
            base += Integer.rotateRight(base, h & 0x1f);
            // The input character enters only here, as h - p.
            acc = h - p ^ Integer.reverse(base) ^ (k ^ base);
            // Masking with 0x3f gives 0..63 and adding 32 maps it to 32..95, so the output is
            // printable ASCII and as long as the processed prefix.
            sb.append((char) (((Integer.rotateLeft(acc, 1) - base ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns the first 64 characters into as many characters in 32..95, chaining a and b from
     * character to character.
     */
    public String scrambleText(String text) {
        int a = seed;
        int b = 0x1FDEEFA ^ Integer.bitCount(a);
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int rounds = 4;
            int m;
            do {
                // a ^ a is zero, so m is c - b; only the value from the last of the four rounds is
                // kept.
                m = (a ^ a) - (b - c);
                b += b * rounds ^ b + a;
            } while (--rounds > 0);
            int[] parts = {Integer.rotateRight(b, seed & 0x1f), Integer.highestOneBit(b) ^ b};
            for (int z = 0; z < 2; z++) {
                // The two parts are b rotated by seed's low five bits and b with its highest set
                // bit cleared.
                a ^= (parts[z] ^ b) + ((a | m) ^ a & 0xe3);
            }
            int y = Integer.rotateLeft(a, seed & 0x1f);
            int h = (m + y) * 667 + (y & 0x379 ^ (seed | y));
            int u = h + (h ^ c);
            int rotated = Integer.rotateRight(u, c & 0x1f);
            // u - u is zero, so b becomes u - (rotated ^ u).
            b = u - (u - u ^ (rotated ^ u));
            char out = (char) (((Integer.rotateLeft(rotated, 17) - b ^ a) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters in forward order with seed2 and seed, keeping k, i and base; sel
     * picks one of several updates per character.
     */
    public int hashWithSalt(String text, int seed2) {
        int k = seed2 ^ seed;
        int bits = Integer.bitCount(k);
        int i = 33418765;
        int base = bits ^ 0x1FDEE0D;
        String s = (text == null ? "" : text);
        int m8 = Math.min(s.length(), 64);
        for (int idx = 0; idx < m8; idx++) {
            char j = s.charAt(idx);
            for (int z = 2; z >= 0; z--) {
                if (k * base != base) {
                    // XORing k with k ^ base leaves k equal to base.
                    k ^= k ^ base;
                } else {
                    i = (i >> (z & 0x1f)) + (base << (i & 0x1f));
                }
            }
            int q = base ^ (i - base ^ i + base);
            i = (k >> (q & 0x1f)) + (q ^ k);
            // * binds tighter than &, so sel is (q * seed) & 3 and lies in 0..3.
            int sel = q * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k -= q ^ j;
                        } else {
                            i = k - q;
                        }
                    } else {
                        i = i >> (j & 0x1f) ^ q * i;
                    }
                } else {
                    q = q & 0xb2 ^ (q | q);
                }
            } else {
                q = (q & 0x26c ^ (q | j)) - ((k | j) ^ k & 0x3e0);
            }
            // This line carries the current character j into base.
            base = q ^ j * q ^ seed * i;
            int folded = Integer.bitCount(i) ^ k;
            k = k - seed + folded;
        }
        return Integer.rotateLeft(i, 17) ^ k ^ base;
    }

    /**
     * Returns the gcd of two offset operands XOR-combined with a mix of p, q and seed, in the
     * pattern of gcdMix with a different mixing stage.
     */
    public long gcdLong(int p, int q) {
        int base = p ^ q ^ seed;
        int k = (Integer.bitCount(base) ^ 0x1FDF0A0);
        // k - (k - p) equals p, so i starts as p.
        int i = k - (k - p);
        for (int z = 0; z < 4; z++) {
            int shifted = base - (seed + 33419424);
            // A rotation by 0 returns shifted unchanged.
            int rotated = Integer.rotateLeft(shifted, 0);
            base = Integer.rotateLeft(33419424, shifted & 0x1f) ^ rotated;
        }
        int m = 33419424 - (Integer.highestOneBit(base) ^ i);
        // The mask yields 0..3, and the nested if chain picks one update for i, m or base.
        int sel = ((m | seed) ^ m & 0x240) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    int left;
                    int right;
                    if (sel != 3) {
                        left = Integer.highestOneBit(base) ^ i;
                        right = (i + i) * 49;
                    } else {
                        left = seed ^ i;
                        right = i & 0xce ^ (i | base);
                    }
                    i = left - right;
                } else {
                    m = (i | seed) ^ i & 0x239 ^ ((i | base) ^ i & 0x92);
                }
            } else {
                int shift = p & 0x1f;
                m += (m << shift) + (base >>> shift);
            }
        } else {
            base += Integer.lowestOneBit(i) ^ base;
        }
        int tail = i + ((base + p) * 635 - (base - i));
        // Both operands are built in long and are at least 1, so the remainder loop ends with the
        // gcd in a.
        long a = Math.abs((long) p) + (base & 0xff) + 1L;
        long bq = Math.abs((long) q) + (m & 0xff) + 1L;
        while (bq != 0) {
            long tmp = a % bq;
            a = bq;
            bq = tmp;
        }
        // As in gcdMix, the int part is sign-extended before the XOR.
        return a ^ (base ^ Integer.rotateLeft(m, 6) + tail);
    }

    /**
     * Returns min(64, max(0, seed2)) longs, so a zero or negative seed2 gives an empty list and
     * any seed2 of 64 or more gives 64 entries.
     */
    public List<Long> longSequence(int seed2) {
        int rev = Integer.reverseBytes(seed ^ seed2);
        int step1 = 33418996;
        int b = rev ^ 0x1FDEEF4;
        List<Long> out = new ArrayList<>();
        final int limit0 = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < limit0; i++) {
            // limit0 - 1 - i counts down from limit0 - 1 to 0 and adds the remaining count into m.
            int m = seed * b + (limit0 - 1 - i) + (step1 + b) * 819;
            int z = 4;
            do {
                step1 += step1 + m - (Integer.reverse(seed) ^ b);
                // reverseBytes moves z into the top byte; XORing 4, 3, 2 and 1 in one round nets
                // 4, so each round flips b by 0x04000000.
                b ^= Integer.reverseBytes(z);
            } while (--z > 0);
            // The shifted int forms the upper half and step1, masked unsigned, the lower half of
            // each value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(step1, 28) - b ^ m - (b >> (m & 0x1f))) << 32
                    ^ step1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts tokens from the first 32 items under keys of trimmed item text plus a hex suffix,
     * with state updated by a four-way switch on (k * shift) & 3.
     */
    public Map<String, Integer> countTokensHashed(String[] items) {
        int state = seed;
        int rev = Integer.reverse(state);
        int k = 33418757;
        int base = rev ^ 0x1FDEE05;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null ? 0 : s.hashCode());
            int shift = state - Integer.rotateRight(state, seed & 0x1f);
            switch ((k * shift) & 3) {
                case 0: { k = (Integer.reverse(base) ^ k) - k * base; break; }
                case 1: { k = shift << (k & 0x1f); break; }
                case 2: { base ^= base + shift ^ Integer.rotateLeft(shift, base & 0x1f); break; }
                // The default arm is last, so it needs no break.
                default: { k -= (Integer.lowestOneBit(seed) ^ k) - (base + shift); }
            }
            base += k * base;
            k ^= (k + shift) * 477;
            state = shift ^ (h ^ shift) + Integer.rotateLeft(base, base & 0x1f);
            String keyBase = (items[i] == null ? "" : items[i].trim());
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(k, 4) ^ state ^ base) & 0x1f);
            // Coinciding keys, including different items whose text plus suffix concatenate
            // equally, share one count.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Returns seven counters; each of the first 64 characters, read from last to first, adds 1 to
     * 4 to one counter chosen from running state.
     */
    public int[] histogramSeven(String text) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int k8 = 33419598;
        int i = bits ^ 0x1FDF14E;
        String s = (text == null ? "" : text);
        int m7 = 7;
        int n = Math.min(s.length(), 64);
        int[] h7 = new int[m7];
        for (int idx = 0; idx < n; idx++) {
            char p = s.charAt(n - 1 - idx);
            int h = k8 - (((k8 | p) ^ k8 & 0x2b4) - (k8 >> (seed & 0x1f)));
            int u = h ^ ((p + i) * 471 ^ h + seed);
            Integer.rotateLeft(i, seed & 0x1f);
            Integer.highestOneBit(u);
            for (int z = 0; z < 3; z++) {
                k -= (i + k) * 557;
            }
            i -= k - i + (k + u) * 859;
            k8 = ((i | i) ^ i & 0x42) + (Integer.bitCount(u) ^ k);
            int sel = ((k | k8) ^ k & 0x2d3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    i = (k8 << (k & 0x1f)) + seed * k;
                } else {
                    // k8 - k8 is zero, so k grows by k - k8.
                    k += k8 - k8 + (k - k8);
                }
            } else {
                k8 = (k << (k & 0x1f)) + (i << (i & 0x1f));
            }
            k -= Integer.bitCount(k) ^ i;
            // Clearing the sign bit before % 7 keeps the index in 0..6; the increment (i & 3) + 1
            // is 1..4.
            h7[((Integer.rotateLeft(k8, 17) + i ^ k) & 0x7fffffff) % m7] += (i & 3) + 1;
        }
        return h7;
    }

    /**
     * Maps the first 64 characters one to one to characters in 32..95; each input character enters
     * only through its lowest set bit, so 'a' and 'c', both odd, update the state the same way.
     */
    public String mixText(String text) {
        int rev = Integer.reverse(seed);
        int k = 33418699;
        int base = rev ^ 0x1FDEDCB;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char p = s.charAt(i);
            Integer.bitCount(p);
            for (int z = 0; z < 2; z++) {
                // Two passes rewrite base from k and base's byte reversal.
                base = Integer.rotateRight(k, k & 0x1f) - (base ^ Integer.reverseBytes(base));
            }
            k = (seed ^ base) - (Integer.lowestOneBit(p) ^ base);
            char out = (char) ((((seed + k) * 959 ^ Integer.rotateLeft(k, 14) ^ base) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts tokens from the first 32 items under trimmed text plus a hex suffix, the suffix
     * coming from state, k and base updated by each item's hash.
     */
    public Map<String, Integer> countTokensKeyed(String[] items) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int k = 33419508;
        int base = rev ^ 0x1FDF0F4;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null ? 0 : s.hashCode());
            int u8 = base ^ ((state | h) ^ state & 0xe9) + ((base | k) ^ base & 0x364);
            state -= u8 + h - Integer.rotateRight(k, seed & 0x1f);
            int rounds = 3;
            int joined;
            do {
                joined = state | k;
                // rounds takes 3, 2, 1 and is also the value tested against, so each pass has its
                // own target.
                if ((state & 0x355 ^ joined) == rounds) {
                    u8 += u8 ^ h;
                } else {
                    u8 ^= (seed | state) ^ state & 0x14a;
                }
            } while (--rounds > 0);
            // Multiplication binds tighter than &, so sel is ((k + h) * 23) & 3.
            int sel = 3 & (k + h) * 23;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u8 -= k * state;
                    } else {
                        state = (state + u8) * 683 + ((seed | k) ^ k & 0xb5);
                    }
                } else {
                    // joined holds the value from the last loop pass, when rounds was 1.
                    u8 = state & 0x2d2 ^ joined;
                }
            } else {
                k += state * h;
            }
            k += h + k ^ Integer.rotateLeft(state, h & 0x1f);
            // u8 ^ u8 is zero, so base becomes u8.
            base = u8 - (u8 ^ u8);
            String keyBase = (items[i] == null ? "" : items[i].trim());
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(k, 7) - base ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; a piece ends when bit
     * 0 of a derived value is zero.
     */
    public List<String> chunkText(String input) {
        int seed2 = seed;
        int rev = Integer.reverse(seed2);
        int acc = 33419042;
        int k = rev ^ 0x1FDEF22;
        String text = (input == null ? "" : input);
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int j = n - 1 - idx;
            char ch = text.charAt(j);
            // Precedence makes this (seed2 - k) ^ (acc + acc).
            int h = seed2 - k ^ acc + acc;
            int m = seed2 ^ Integer.rotateRight(seed2, h & 0x1f);
            int u = h + (h - acc ^ (Integer.bitCount(m) ^ m));
            for (int z = 0; z < 2; z++) {
                if (Integer.rotateRight(acc, z & 0x1f) != u) {
                    u ^= (u + ch) * 745 ^ m * acc;
                } else {
                    m ^= (m + z) * 947 ^ Integer.rotateRight(u, seed & 0x1f);
                }
            }
            // m ^ (lowestOneBit(m) ^ m) cancels to lowestOneBit(m), so seed2 becomes 0 or a single
            // set bit; for m = 12 it is 4.
            seed2 = m ^ (Integer.lowestOneBit(m) ^ m);
            // seed2 - seed2 is zero, so k becomes u.
            k = u - (seed2 - seed2);
            for (int z = 0; z < 1; z++) {
                acc -= Integer.rotateLeft(k, ch & 0x1f);
                k ^= Integer.rotateLeft(k, acc & 0x1f) ^ acc << (seed2 & 0x1f);
            }
            sb.append(ch);
            boolean boundary = ((Integer.rotateLeft(acc, 15) - k ^ seed2) & 1) == 0;
            if (boundary) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived state word equals target,
     * or -1 when none does or values is null or empty.
     */
    public int findMatch(int[] values, int target) {
        int k = seed ^ target;
        int bits = Integer.bitCount(k);
        int s2 = 33419346;
        int stepPrime = bits ^ 0x1fdf052;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int found = -1;
        for (int p = 0; p < n; p++) {
            int q = values[p];
            // Each value affects k through a shift distance taken from its low five bits.
            k ^= (k << (k & 0x1f)) - (s2 >>> (q & 0x1f));
            int m = stepPrime - ((stepPrime + k) * 975 - (s2 ^ seed));
            int h2 = m + ((m >> (seed & 0x1f)) + ((k | q) ^ k & 0x18e));
            if ((s2 + q) * 469 >= q) {
                Integer.bitCount(s2);
                k = h2 ^ s2;
            } else {
                h2 += (s2 ^ h2) + (k - seed);
            }
            int switchTag = k - h2 & 3;
            if (switchTag != 0) {
                if (switchTag != 1) {
                    if (switchTag != 2) {
                        k -= k ^ h2;
                    } else {
                        h2 += (k | s2) ^ k & 0x200;
                    }
                } else {
                    k ^= (h2 + q) * 823 + Integer.rotateLeft(h2, seed & 0x1f);
                }
            } else {
                int sum = k + h2;
                s2 -= sum + sum;
            }
            s2 ^= h2 ^ h2;
            stepPrime = h2 ^ (h2 - q ^ s2 * k);
            // The match compares a word mixed from s2, k and stepPrime, not values[p] itself, and
            // a later match overwrites an earlier index.
            if ((Integer.rotateLeft(s2, 23) ^ k ^ stepPrime) == target) {
                found = p;
            }
        }
        return found;
    }

    /**
     * Returns twelve counters; each of the first 64 characters, read in forward order, adds 1 to 4
     * to one counter.
     */
    public int[] histogramTwelve(String text) {
        int k = seed;
        Integer.reverse(k);
        String s = (text == null ? "" : text);
        int m12 = 12;
        int n = Math.min(s.length(), 64);
        int[] h12 = new int[m12];
        int u8 = 33419503;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are used, so 'a' (97) and 'A' (65), both
            // giving 1, drive the same updates.
            int shift = s.charAt(i) & 0x1f;
            // u8 ^ u8 is zero, so u is k rotated right by shift.
            int u = Integer.rotateRight(k, shift) - (u8 ^ u8);
            k = Integer.rotateLeft(k, k & 0x1f) + (u8 ^ u);
            u8 ^= (u << shift) - (Integer.reverseBytes(k) ^ u8);
            switch (((u8 | k) ^ u8 & 0xdc) & 3) {
                case 0: { u8 ^= (u | u) ^ u & 0x190; break; }
                case 1: { k -= (u8 ^ u8) + (k ^ k); break; }
                case 2: { u8 += u8 - seed; break; }
                default: { u = u8 - seed ^ k >> shift; }
            }
            for (int z = 0; z < 2; z++) {
                int t = u + k ^ (u8 + u) * 893;
                u = t - (((u8 | u8) ^ u8 & 0x2be) - (t + u8) * 593);
            }
            // Clearing the sign bit before % 12 keeps the index in 0..11.
            h12[((Integer.rotateLeft(u8, 26) - u ^ k) & 0x7fffffff) % m12] += (u & 3) + 1;
        }
        return h12;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; a piece ends when bits
     * 1 and 2 of a derived value are both zero.
     */
    public List<String> chunkTokens(String input) {
        int seed2 = seed;
        int rev = Integer.reverseBytes(seed2);
        int base = 33419211;
        int k = rev ^ 0x1FDEFCB;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            int j = n - 1 - p;
            char ch = s.charAt(j);
            int u = base ^ ((seed2 | seed) ^ seed2 & 0x27d);
            // seed2 is a local working copy, so multiplying it each character leaves the seed
            // field unchanged.
            seed2 += seed * seed2;
            base = u ^ (u + u) * 341;
            for (int z = 0; z < 2; z++) {
                if ((seed2 ^ z) >= 26) {
                    seed2 ^= Integer.highestOneBit(seed2) ^ k;
                } else {
                    seed2 -= seed2 >> (seed2 & 0x1f) ^ (base + z) * 383;
                }
            }
            k ^= seed2 ^ seed2;
            int rounds = 4;
            do {
                if (seed2 + base <= base) {
                    base = Integer.rotateRight(seed2, k & 0x1f) ^ seed2 - seed2;
                } else {
                    // rounds takes 4, 3, 2, 1 and sets both the rotation distance and the
                    // multiplier.
                    seed2 -= Integer.rotateRight(seed2, rounds & 0x1f) ^ k * rounds;
                }
            } while (--rounds > 0);
            sb.append(ch);
            boolean boundary = ((Integer.rotateLeft(base, 26) ^ seed2 ^ k) & 6) == 0;
            if (boundary) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns up to 32 cumulative long totals of mixed 64-bit words; each input value enters only
     * through its low five bits as a shift distance.
     */
    public long[] prefixSumsLong(int[] values) {
        int rev = Integer.reverse(seed);
        int base = 33419041;
        int k = rev ^ 0x1FDEF21;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int q = values[i];
            int m = (Integer.reverse(base) ^ k) - base * k;
            int t = Integer.rotateLeft(k, base & 0x1f) + (k - k);
            for (int z = 0; z < 4; z++) {
                // k ^ k is zero, so the test is m < 0, and since m is fixed during the loop every
                // pass takes the same arm.
                if ((k ^ k) > m) {
                    k += seed + m;
                } else {
                    t -= Integer.rotateRight(t, t & 0x1f);
                }
            }
            k ^= m << (q & 0x1f);
            base = t ^ ((seed | m) ^ m & 0x3ba ^ ((k | m) ^ k & 0x155));
            // Each added word has the mixed int as its upper half and base, masked unsigned, as
            // its lower half; acc wraps on overflow.
            acc += (long) (Integer.rotateLeft(base, 9) + k ^ m) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs, each depending on the current and earlier inputs
     * through base and step1.
     */
    public int[] transformInts(int[] in) {
        int base = seed;
        Integer.reverseBytes(base);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        int step1 = 33419621;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = step1 ^ seed * step1;
            int base2 = Integer.reverseBytes(base) ^ base;
            // The current input enters only here, through (v + t) * 139.
            int m = base - (v + t) * 139;
            int u = t - (base2 ^ m ^ m + base2);
            base = m + ((u | m) ^ u & 0x18a);
            step1 = u ^ Integer.rotateLeft(base, u & 0x1f) + (u - base);
            // base2 was taken from base before this element's update, so each output combines the
            // old and new base.
            out[i] = Integer.rotateLeft(step1, 18) ^ base ^ base2;
        }
        return out;
    }

    /**
     * Creates a MixHasher per call, folds its mixIntAlt result for x with seed, then runs a
     * four-step loop and a final fold.
     */
    public int mixWithHelper(int x) {
        int base = Integer.reverse(new MixHasher().mixIntAlt(x) ^ seed) ^ 0x1FDF10D;
        int k = (base | base) ^ base & 817;
        int acc = base + Integer.rotateLeft(k, 13);
        // step runs 3, 2, 1, 0; the test involves only the constant and step, so it takes the same
        // arm at each step on every call.
        for (int step = 3; step >= 0; step--) {
            if (Integer.rotateRight(33419533, step & 0x1f) < step) {
                acc ^= 0xB511A9C6;
            } else {
                k ^= (Integer.bitCount(acc) ^ acc) + (acc - seed);
            }
        }
        int high = Integer.highestOneBit(seed) ^ 0x1FDF10D;
        int mixed = (k ^ high + (acc + seed) * 541) + (33419533 - seed + (33419533 + acc));
        return acc ^ (Integer.rotateLeft(33419533 - (((mixed | mixed) ^ mixed & 0x19d) - (mixed >> (mixed & 0x1f))), 11) ^ mixed);
    }

    /**
     * Copies in into a new LinkedHashMap whose keys are prefix, the original key and a hex suffix
     * from running state; a null map gives an empty result and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 33419512;
        int k = bits ^ 0x1FDF0F8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and does the same for values at
            // insertion.
            String ek = String.valueOf(e.getKey());
            int step1 = ek.hashCode();
            int mixed = k + (acc * step1 + (step1 + state));
            int rotated = Integer.rotateRight(mixed ^ mixed * mixed, state & 0x1f);
            acc ^= state >> (rotated & 0x1f);
            state = rotated >>> ((state ^ (Integer.highestOneBit(1) ^ acc)) & 0x1f);
            k = rotated + (acc ^ acc);
            // The suffix is the full unsigned hex of a 32-bit value, 1 to 8 characters; if two
            // entries produce the same output key, the later value replaces the earlier.
            out.put(p + ek + Integer.toHexString(Integer.rotateLeft(acc, 27) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
}
