/*
 * Collects integer mixing routines that turn int and double arrays, strings, string maps, int
 * pairs and an int grid into hashed ints and longs, scrambled bytes, printable strings, weighted
 * histograms, buckets, split strings, tallies and sorted mixed arrays. Each method starts from the
 * public seed field, plus any key or salt argument, and fixed starting constants. The collection
 * methods run add, xor, rotate and multiply steps per element on local h, state and acc words,
 * then emit one value per element or a final fold of the three. No method writes a field, so
 * results depend only on the arguments and seed's value at call time, with computeWithHelper also
 * depending on Mixer.spinInt. Calls may come in any order, null inputs act as empty, and inputs
 * are capped at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash64;

import app.hash33.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines driven by a seed; every input is capped in length. */
public final class HashMixer9 {
    /**
     * Set to a constant in the constructor; in hashStringInt and foldString the int parameter
     * named salt hides this field, so those bodies read the parameter.
     */
    public final long salt;
    /**
     * Every method reads this as its mixing base and none writes it, so assigning a new value
     * between calls changes all later outputs.
     */
    public int seed = 786446;

    public HashMixer9() {
        salt = 1305493L;
    }

    /**
     * Gives one long per input (up to 32) as a running sum: each packed word is added to v, so
     * out[i] is the wrapped sum of words 0..i, and changing one input alters that slot and every
     * later one.
     */
    public long[] mixLongs(int[] values) {
        int h = seed;
        int state = 1305778;
        int acc = Integer.reverseBytes(h) ^ 0x13ecb2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long v = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            acc ^= h * state + ((state | value) ^ state & 0x204);
            state = Integer.rotateRight(state, seed & 0x1f) + (state + value);
            int mixed = h ^ state >>> (acc & 0x1f);
            // The square can overflow, so the signed comparison uses the wrapped product, not the
            // true square.
            if (mixed * mixed >= acc) {
                state = Integer.rotateLeft(acc, state & 0x1f) ^ state;
                h = mixed - (state - seed - (acc << (value & 0x1f)));
            } else {
                h = mixed + (acc ^ mixed);
            }
            // Shift binds tighter than xor, so the high 32 bits come from (rotateLeft(state, 9) -
            // acc) ^ h and the low 32 are state read unsigned; e.g. state = -1 adds
            // 0x00000000FFFFFFFF, not an all-ones long.
            v += (long) (Integer.rotateLeft(state, 9) - acc ^ h) << 32 ^ state & 0xffffffffL;
            out[i] = v;
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte; key is xored into the starting h, so the
     * same data under another key gives other bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int state = 1306310;
        int acc = Integer.reverse(h) ^ 0x13eec6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed, so for byte values 0x80 to 0xff Integer.highestOneBit(b) sees a
            // negative int and returns Integer.MIN_VALUE.
            byte b = data[i];
            int base = seed;
            h ^= state - base;
            int mix = state + ((acc >> (acc & 0x1f)) - (base ^ acc));
            for (int round = 0; round < 3; round++) {
                // The test reads only mix, and the else branch changes only acc, so once the else
                // branch runs it runs for all remaining rounds; the first branch changes mix and
                // can switch later rounds.
                if ((mix + mix) * 723 >= 10) {
                    mix += Integer.highestOneBit(b) ^ h;
                } else {
                    acc ^= (h + acc) * 533 + ((seed | h) ^ h & 0x12c);
                }
            }
            acc += h;
            state = mix - (mix * h - (h >>> (seed & 0x1f)));
            // pick keeps the two low bits of a rotation of h, so it is 0 to 3 and exactly one
            // branch runs.
            int pick = 3 & Integer.rotateLeft(h, h & 0x1f);
            if (pick == 0) {
                h = Integer.rotateRight(state, b & 0x1f) - ((acc | acc) ^ acc & 0x1ac);
            } else if (pick == 1) {
                acc += h - b - Integer.rotateRight(h, seed & 0x1f);
            } else if (pick == 2) {
                acc ^= acc >>> (b & 0x1f);
            } else {
                h ^= h - b;
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(state, 4) ^ h ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of input into one int, starting from the salt parameter xored
     * with seed.
     */
    public int hashStringInt(String input, int salt) {
        int h = salt ^ seed;
        int state = 1305919;
        int acc = Integer.bitCount(h) ^ 0x13ed3f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept prefix backwards; for a 70-character string, characters 63
            // down to 0 are read and the last six never are.
            char c = s.charAt(n - 1 - i);
            // Because & binds tighter than ^, (h | h) ^ h & 0x6a equals h with the bits of 0x6a
            // cleared.
            int mixed = h ^ ((h | h) ^ h & 0x6a) - (seed ^ acc) ^ (state ^ c ^ state + state);
            int folded = acc ^ Integer.rotateLeft(mixed, c & 0x1f) - mixed * mixed;
            int base = seed;
            h = mixed * base + ((folded | folded) ^ folded & 0x1e3);
            int delta;
            // Which branch runs decides whether state changes for this character; delta is set on
            // both paths before acc uses it.
            if (((folded | base) ^ folded & 0x2af) != h) {
                state -= (h ^ folded) - (folded - state);
                delta = state - folded ^ Integer.rotateRight(folded, folded & 0x1f);
            } else {
                delta = base ^ h ^ h * base;
            }
            acc = folded - delta;
        }
        // Addition binds tighter than xor: the result is (rotateLeft(state, 23) + acc) ^ h.
        return Integer.rotateLeft(state, 23) + acc ^ h;
    }

    /**
     * Puts each of up to 64 characters into one of four bins with a weight of 1 to 4, so the bin
     * totals sum to between n and 4n.
     */
    public int[] binCounts(String text) {
        int h = seed;
        int state = 1305673;
        int acc = Integer.bitCount(h) ^ 0x13ec49;
        String in = text == null ? "" : text;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int t;
            // Asks whether the wrapped product 698 * h equals h; h = 0 is one value that passes.
            if ((h + h) * 349 == h) {
                int p = state ^ acc * acc + h * state;
                int q = p + h;
                t = p - (q * 91 + q);
            } else {
                t = state ^ (seed ^ state);
            }
            int u = t - ((h ^ Integer.reverse(ch)) + (acc << (t & 0x1f)));
            h = (acc + ch) * 349;
            acc = Integer.rotateLeft(acc, h & 0x1f) - (acc + u);
            state = u - (ch ^ acc ^ u - acc);
            // Clearing the sign bit before % 4 keeps the index in 0 to 3; e.g. a mixed value of -7
            // becomes 2147483641, which lands in bin 1.
            bins[((Integer.rotateLeft(state, 28) ^ h ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 64 characters, read last to first, into one int using the salt parameter and
     * seed.
     */
    public int foldString(String text, int salt) {
        int h = salt ^ seed;
        int state = 1306111;
        int acc = Integer.reverse(h) ^ 0x13edff;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state = state + (acc + state) + h;
            int u = acc + Integer.rotateLeft(acc, state & 0x1f);
            int w = u ^ (Integer.rotateLeft(state, ch & 0x1f) ^ (h ^ u));
            int t;
            // When h + w is at most the character code, h moves and t is zero (w ^ w), so acc
            // becomes zero for the next character; otherwise t mixes w with state.
            if (h + w <= ch) {
                h -= w - h;
                t = w ^ w;
            } else {
                t = w + (w + state) * 347;
            }
            // The arithmetic shift by seed's low five bits keeps t's sign in acc.
            acc = t >> (seed & 0x1f);
        }
        return Integer.rotateLeft(state, 5) + acc ^ h;
    }

    /**
     * Returns one printable character per input character, so the output length is min(length,
     * 64).
     */
    public String mangleString(String text) {
        int h = seed;
        int state = 1306186;
        int acc = Integer.bitCount(h) ^ 0x13ee4a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int round = 0; round < 3; round++) {
                // The test passes unless adding h wraps below acc; on that path h += h - h adds
                // zero, so h keeps its value.
                if (h + acc >= acc) {
                    h += h - h;
                } else {
                    h -= acc ^ state;
                }
            }
            state = Integer.lowestOneBit(state) ^ h;
            for (int round = 0; round < 2; round++) {
                // >>> fills with zeros, so state comes out non-negative unless the shift distance
                // is zero.
                state = acc >>> ((h - state ^ (Integer.lowestOneBit(ch) ^ h)) & 0x1f);
            }
            h = (seed + acc) * 873;
            acc -= (h + acc) * 697;
            // (x & 0x3f) + 32 gives codes 32 to 95, space through underscore; e.g. a masked value
            // of 33 yields 'A'.
            out.append((char) (((Integer.rotateLeft(state, 9) ^ h ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups masked values into up to five buckets keyed 0 to 4; a bucket appears when it gets its
     * first value, and keys keep that first-use order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int h = seed;
        int state = 1305566;
        int acc = Integer.bitCount(h) ^ 0x13ebde;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(seed);
            Integer.highestOneBit(state);
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                state ^= (h + acc) * 141 ^ state * state;
            }
            state = (h + state) * 125;
            acc = (state ^ state) + (acc + state);
            int base = seed;
            int product = state * base;
            // Multiplication binds tighter than &, so pick is the low two bits of acc * product.
            int pick = acc * product & 3;
            if (pick == 0) {
                state = Integer.rotateLeft(acc, state & 0x1f) ^ product - product;
            } else if (pick == 1) {
                product += Integer.rotateLeft(product, product & 0x1f);
            } else if (pick == 2) {
                acc = (base | product) ^ product & 0x242 ^ acc;
            } else if (pick == 3) {
                state = product ^ base;
            } else {
                state += Integer.rotateRight(acc, acc & 0x1f);
            }
            // v enters the mixing here, as a rotation distance through its low five bits and
            // through (product + v) * 977.
            h = Integer.rotateLeft(state, v & 0x1f) - (product + v) * 977;
            // Clearing the sign bit before % 5 keeps bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(state, 20) - acc ^ h) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list stores v ^ acc, so callers see each input masked by that step's acc rather
            // than the raw value.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Emits one printable character per input character, read first to last, up to 64.
     */
    public String digestString(String text) {
        int h = seed;
        int state = 1305698;
        int acc = Integer.reverseBytes(h) ^ 0x13ec62;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The do-while body runs four times, and each pass compares against acc's current
            // value, so the branch can change between passes.
            int round = 4;
            do {
                if ((Integer.reverseBytes(seed) ^ acc) > acc) {
                    acc += (acc >> (h & 0x1f)) - (state + acc) * 477;
                } else {
                    acc -= (state + state) * 959 ^ ((acc | state) ^ acc & 0x17c);
                }
            } while (--round > 0);
            int x = h + (state + h) * 415 ^ ch;
            int y = state ^ (Integer.lowestOneBit(state) ^ x);
            acc = y * x - (acc >> (y & 0x1f));
            int base = seed;
            state = y + ((acc >> (base & 0x1f)) + (y + y));
            h = x + (Integer.highestOneBit(base) ^ state);
            // Same printable range as the other string outputs: codes 32 to 95.
            out.append((char) (((Integer.rotateLeft(state, 14) - acc ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts up to 64 characters into pieces at points chosen by the mixer, not by spaces or letter
     * classes; joining the pieces gives back the kept prefix.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int state = 1306165;
        int acc = Integer.reverse(h) ^ 0x13ee35;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int round = 0; round < 3; round++) {
                h += (acc + h) * 945;
            }
            int t = acc ^ (state - ch ^ Integer.rotateLeft(h, h & 0x1f));
            state = h + h;
            acc = t - (Integer.reverseBytes(h) ^ t ^ (state ^ state)) ^ (seed ^ state);
            cur.append(ch);
            // A piece ends after the current character when the mixed word's two low bits are
            // zero; each character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(state, 18) ^ h ^ acc) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters after the last cut; a null or empty input returns a zero-length
        // array.
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Sorts the mixed values, not the inputs; the first loop derives one int per input (up to 32)
     * and the second orders them.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int h = seed;
        int state = 1306032;
        int acc = Integer.reverse(h) ^ 0x13edb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            h += h * base - (acc >> (base & 0x1f));
            int t = acc - (acc - v + (Integer.reverseBytes(acc) ^ acc));
            state += (seed | state) ^ state & 0x1a8;
            for (int round = 0; round < 2; round++) {
                t += Integer.rotateRight(state, h & 0x1f);
            }
            acc = t ^ (Integer.lowestOneBit(state) ^ state);
            // Minus binds tighter than xor: out[i] = (rotateLeft(state, 27) - acc) ^ h.
            out[i] = Integer.rotateLeft(state, 27) - acc ^ h;
        }
        // Selection sort, largest first when descending.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Signed comparison, so in ascending order negative values come first; strict
                // comparison keeps the first of equal candidates as best.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // Example, ascending on [5, -2, 9]: i = 0 finds best = 1 and swaps to [-2, 5, 9]; at i
            // = 1 best stays 1 and the swap changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry in the input's iteration order under a new key built from prefix, the
     * original key and a hex suffix from the mixer; each value is stored in its String.valueOf
     * form.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int state = 1306201;
        int acc = Integer.bitCount(h) ^ 0x13ee59;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so kc and the new key can still be
            // formed.
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            state -= acc ^ acc;
            for (int round = 0; round < 3; round++) {
                acc -= (acc + acc) * 759;
            }
            // Minus binds tighter than &, so pick = (acc - state) & 3; values 2 and 3 share the
            // last branch.
            int pick = acc - state & 3;
            if (pick == 0) {
                h ^= h - h + (acc ^ acc);
            } else if (pick == 1) {
                h -= (kc + h) * 855;
            } else {
                acc -= state ^ state ^ (state + h) * 479;
            }
            h = (h - (h + state) + acc) * 25;
            // Different entries can build the same key, e.g. key "x" with suffix "1f" and key "x1"
            // with suffix "f"; put then keeps the later value at the earlier entry's position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 21) + acc ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int per input (up to 32) and sorts those derived ints with insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int h = seed;
        int state = 1305900;
        int acc = Integer.bitCount(h) ^ 0x13ed2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = (acc ^ v) + (state + state) * 587;
            int shift = acc & 0x1f;
            int t = state + ((state >> shift) - (state << shift)) - (Integer.lowestOneBit(v) ^ acc);
            int u = h ^ acc * h;
            h = u - (u + u + (acc + u));
            state = t - (h << (h & 0x1f)) - acc * h;
            out[i] = Integer.rotateLeft(state, 8) ^ h ^ acc;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison stops at an equal element, so equal values keep their order; e.g.
            // ascending [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to give
            // [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string plus a hex tag from the
     * mixer, so equal strings count together only when their tags also match.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int state = 1305751;
        int acc = Integer.reverse(h) ^ 0x13ec97;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry hashes as 0 and is counted under the empty string plus its tag.
            int sc = s == null ? 0 : s.hashCode();
            state ^= state - state;
            int t = h - ((state + sc) * 247 + ((state | state) ^ state & 0x27e));
            acc += (acc | sc) ^ acc & 0xc0;
            int round = 2;
            do {
                if ((state ^ round) != 3) {
                    state = (Integer.highestOneBit(state) ^ acc) + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc ^= (acc | round) ^ acc & 5 ^ (acc ^ t);
                }
            } while (--round > 0);
            h = t ^ t ^ (Integer.reverseBytes(sc) ^ acc);
            Integer.reverse(sc);
            for (int k = 0; k < 4; k++) {
                acc += seed ^ state;
            }
            // The tag is the mixed word & 0x1f, 0 to 31, written as one or two lowercase hex
            // digits; e.g. 26 gives "1a", so " cat " would be counted as "cat1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 6) - acc ^ h) & 0x1f);
            Integer old = counts.get(key);
            // A new key starts at 1; each repeat adds one.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Builds keys as prefix + key + hex suffix, as in the prefixing copy above, but mixes only h
     * and acc.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x13ece3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            h += (Integer.lowestOneBit(h) ^ h) - (1305827 + h) * 349;
            int base = seed;
            // Plus binds tighter than &, so pick = (h + seed) & 3, choosing one of four branches.
            int pick = h + base & 3;
            if (pick == 0) {
                h = kc * 1305827;
            } else if (pick == 1) {
                acc -= acc * acc;
            } else if (pick == 2) {
                // The left shift by acc's low five bits can push high bits of the constant out of
                // the word.
                h = 1305827 << (acc & 0x1f);
            } else {
                h ^= (kc | h) ^ h & 0x138;
            }
            int t = acc + (Integer.rotateRight(acc, base & 0x1f) - 1305728);
            acc = t + (1305827 >> (t & 0x1f));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(1305827, 5) + acc ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters last to first and adds a weight of 1 to 4 to one of 12 bins per
     * character.
     */
    public int[] histogramTwelve(String text) {
        int h = seed;
        int state = 1306285;
        int acc = Integer.reverseBytes(h) ^ 0x13eead;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            state -= ((h | base) ^ h & 0x373) - acc * state;
            int t = (state ^ base) - ((h | acc) ^ acc & 0x1cd);
            acc += Integer.rotateLeft(state, base & 0x1f);
            // step counts 3, 2, 1, 0; acc is reassigned each pass, but the previous acc feeds the
            // (acc | ch) term.
            for (int step = 3; step >= 0; step--) {
                acc = (t + step ^ t << (step & 0x1f)) + ((acc | ch) ^ acc & 0xfe ^ acc);
            }
            for (int round = 0; round < 3; round++) {
                t = t - t + Integer.rotateLeft(state, state & 0x1f);
            }
            h = ((state | ch) ^ state & 0x3bd) - (Integer.lowestOneBit(seed) ^ state) + t;
            // Clearing the sign bit before % 12 keeps the index in 0 to 11.
            hist[((Integer.rotateLeft(state, 1) - acc ^ h) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Gives one byte per input byte, up to 32, with key xored into the starting h.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h = key ^ seed;
        int state = 1306153;
        int acc = Integer.reverseBytes(h) ^ 0x13ee29;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            acc = state * acc + (acc + h);
            int t;
            if (Integer.rotateRight(h, h & 0x1f) >= acc) {
                t = h - (acc + state ^ (state ^ Integer.reverse(h)));
            } else {
                t = h + (seed + h);
            }
            int u = seed * acc;
            // u is fixed for all four rounds, so only acc changes the test; the else branch sets t
            // from acc shifted by u's low bits.
            for (int round = 0; round < 4; round++) {
                if ((u + u) * 57 >= acc) {
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    t = acc >> (u & 0x1f);
                }
            }
            // The byte enters through its low five bits, which set the rotation of t.
            state = Integer.rotateLeft(t, b & 0x1f) + u;
            h = t + (state + state ^ (seed + acc) * 819);
            out[i] = (byte) (Integer.rotateLeft(state, 2) + acc ^ h);
        }
        return out;
    }

    /**
     * Mixes a, b and seed, takes the greatest common divisor of two offset magnitudes, and returns
     * it xored with a fold of the mixed words.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x13edbe;
        int h = seed;
        int x = r + (s * h ^ r << (h & 0x1f));
        // True when x is negative, zero, or shifted by zero; a positive x shifted by a nonzero
        // distance shrinks and fails.
        if (x >>> (s & 0x1f) >= x) {
            int y = x + (s - x - (h + x) * 13);
            x = y + (s * 1306046 + (s - y));
        } else {
            s = (s ^ x) + (1306046 - s);
        }
        int t = 1306046 - (s + s);
        int u = s + ((t ^ t) - (s << (s & 0x1f)));
        // w is definitely assigned after the loop because a do-while body runs at least once.
        int round = 3;
        int w;
        do {
            if (u * x >= x) {
                w = seed * u;
            } else {
                w = (Integer.reverse(x) ^ u) + (seed + x) * 737;
            }
        } while (--round > 0);
        int tail = x ^ ((w | w) ^ w & 0x327 ^ ((seed | u) ^ u & 0x6d));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648; the +1 and
        // low-byte offsets make both operands at least 1, so the first % never divides by zero.
        long guard = Math.abs((long) a) + (u & 0xff) + 1L;
        long mod = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (mod != 0) {
            // Example: guard 12, mod 8 gives remainder 4, then 8 % 4 = 0, leaving guard = 4.
            long q = guard % mod;
            guard = mod;
            mod = q;
        }
        // The int fold is sign-extended to long before the xor, so a negative fold sets all upper
        // 32 bits of the result.
        return guard ^ (u ^ Integer.rotateLeft(w, 27) ^ tail);
    }

    /**
     * Reads up to 64 characters first to last and adds a weight of 1 to 4 to one of seven bins per
     * character.
     */
    public int[] histogramSeven(String text) {
        int h = seed;
        int state = 1305991;
        int acc = Integer.reverse(h) ^ 0x13ed87;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + (seed + state) * 799;
            int u = Integer.rotateRight(state, t & 0x1f) + (t ^ Integer.lowestOneBit(t));
            for (int round = 0; round < 4; round++) {
                state = state ^ (Integer.highestOneBit(ch) ^ h) ^ (u + h) * 531;
            }
            // Multiplying by ch brings the character in; for a NUL character (code 0) that product
            // is zero and only bitCount(state) ^ u remains.
            state = state * ch + (Integer.bitCount(state) ^ u);
            h = Integer.rotateRight(state, seed & 0x1f);
            acc = (Integer.highestOneBit(state) ^ h) - Integer.rotateLeft(u, ch & 0x1f);
            hist[((Integer.rotateLeft(state, 10) ^ h ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, carrying h, state and acc forward so each
     * output depends on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int state = 1305812;
        int acc = Integer.bitCount(h) ^ 0x13ecd4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (acc + v) * 951;
            int u = state + Integer.rotateLeft(state, seed & 0x1f);
            int base = seed;
            acc += t - v ^ acc * base;
            h = t + (base * u - (Integer.reverseBytes(t) ^ t));
            // The else branch runs only when the rotated h equals u exactly; otherwise acc and
            // state both change.
            if (Integer.rotateRight(h, acc & 0x1f) != u) {
                acc ^= acc - u;
                state = u ^ u + h;
            } else {
                state = seed + h;
            }
            // Minus binds tighter than xor: (rotateLeft(state, 15) - acc) ^ h.
            out[i] = Integer.rotateLeft(state, 15) - acc ^ h;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a mixer-chosen factor: a multiplier of 1 to 128 divided
     * by |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int state = 1305650;
        int acc = Integer.reverseBytes(h) ^ 0x13ec32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; e.g. 1.0 and 2.0 differ
            // only in exponent bits and both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverseBytes(h) ^ acc) > round) {
                    h -= acc - seed;
                } else {
                    state -= state + h;
                }
            }
            int t = acc ^ acc * h;
            int u = t | state;
            acc = t & 0x8f ^ u;
            h = h + ((t & 0x2ae ^ u) - (state >>> (bits & 0x1f))) ^ state - bits + (seed + acc);
            if (state >> (h & 0x1f) == h) {
                state = state + acc + (state >>> (acc & 0x1f)) + h;
            } else {
                state ^= state >>> (state & 0x1f) ^ (Integer.highestOneBit(acc) ^ h);
            }
            // Converting acc to double before Math.abs keeps Integer.MIN_VALUE at 2147483648, so
            // the divisor is at least 1; zero keeps its sign, NaN stays NaN and infinities stay
            // infinite. E.g. value 2.0, masked bits 3 and acc = -1 give 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 1) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, with seed2 xored with seed as the starting h.
     */
    public int hashStringSeeded(String text, int seed2) {
        int h = seed2 ^ seed;
        int state = 1305968;
        int acc = Integer.reverseBytes(h) ^ 0x13ed70;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h * h ^ state - acc;
            h = t ^ (acc >> (state & 0x1f) ^ (state + t) * 541);
            acc ^= state - ch;
            // Four passes; on the rotate branch the distance equals step, 3 down to 0, so the
            // final pass rotates by zero.
            for (int step = 3; step >= 0; step--) {
                if (h >>> (acc & 0x1f) > acc) {
                    state ^= Integer.reverse(acc) ^ acc;
                } else {
                    int shift = step & 0x1f;
                    h = Integer.rotateLeft(h, shift) - Integer.rotateRight(acc, shift);
                }
            }
            int base = seed;
            // pick is the low two bits of state * seed, so the branch can differ per character.
            int pick = state * base & 3;
            if (pick == 0) {
                acc -= (h + acc) * 19 + (acc ^ acc);
            } else if (pick == 1) {
                state = state * acc ^ (Integer.highestOneBit(base) ^ state);
            } else if (pick == 2) {
                acc ^= Integer.reverse(h) ^ state;
            } else {
                state -= acc;
            }
        }
        return Integer.rotateLeft(state, 24) ^ h ^ acc;
    }

    /**
     * Gives one mixed int per input, up to 32, in input order; the inputs themselves are not
     * rearranged.
     */
    public int[] shuffleInts(int[] values) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x13eba0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 0; round < 2; round++) {
                acc ^= acc - 1305504;
                h -= Integer.rotateRight(h, seed & 0x1f);
            }
            int rotated = Integer.rotateLeft(1305504, seed & 0x1f);
            acc = ((h & 0x21f ^ (h | 0x13eba0)) - 1305504 ^ acc) - v * rotated;
            out[i] = Integer.rotateLeft(1305504, 17) ^ rotated ^ acc;
            // h is reset to the same seed-derived rotation after every element, so later elements
            // start their rounds from that fixed h while acc carries history.
            h = rotated;
        }
        return out;
    }

    /**
     * Has the same gcd-and-fold shape as mixPair, with its own mixing of s, y and z before the
     * offsets.
     */
    public long mixPairWide(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x13ecf9;
        int x = 1305849 + Integer.rotateRight(r, s & 0x1f);
        int y = (Integer.lowestOneBit(s) ^ s) + (x ^ Integer.highestOneBit(seed));
        for (int round = 0; round < 4; round++) {
            int t = (Integer.bitCount(s) ^ y) - (r - s);
            s = t - ((seed | t) ^ t & 0x3b9);
        }
        int z = r + (Integer.highestOneBit(r) ^ s ^ r * a);
        // Shift binds tighter than &: pick = (z >>> (a & 0x1f)) & 3; values 2 and 3 share the last
        // branch.
        int pick = z >>> (a & 0x1f) & 3;
        if (pick == 0) {
            s -= (y | s) ^ y & 0x35;
        } else if (pick == 1) {
            z += a;
        } else {
            s -= Integer.rotateRight(z, seed & 0x1f);
        }
        // Example: a = 6 with s & 0xff = 0 gives guard = 7; the offsets keep both operands at
        // least 1.
        long guard = Math.abs((long) a) + (s & 0xff) + 1L;
        long mod = Math.abs((long) b) + (y & 0xff) + 1L;
        while (mod != 0) {
            long q = guard % mod;
            guard = mod;
            mod = q;
        }
        return guard ^ (s ^ Integer.rotateLeft(y, 23) ^ z);
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows and allowing rows of different
     * lengths, and packs the final words into a long.
     */
    public long checksumGrid(int[][] grid) {
        int h = seed;
        int state = 1305502;
        int acc = Integer.bitCount(h) ^ 0x13eb9e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row adds no steps; later rows still run.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int t = acc - (Integer.rotateLeft(acc, acc & 0x1f) ^ ((seed | h) ^ h & 0x2c1));
                int u = h ^ (Integer.highestOneBit(h) ^ state) - (Integer.highestOneBit(state) ^ state);
                state += (t + t) * 229;
                for (int round = 0; round < 3; round++) {
                    u += (t + state) * 625 - (u - u);
                    state ^= seed + t;
                }
                h = u + Integer.rotateLeft(t, state & 0x1f);
                acc = state * h;
                int round = 3;
                do {
                    int base = seed;
                    // The conditional chooses its xor term on each of the three passes, comparing
                    // a product of state against h.
                    acc ^= (state + base) * 779 != h ? Integer.reverse(base) ^ state : Integer.reverse(acc) ^ acc;
                } while (--round > 0);
            }
        }
        // The high 32 bits come from (rotateLeft(state, 24) - acc) ^ h and the low 32 from state
        // read unsigned.
        return (long) (Integer.rotateLeft(state, 24) - acc ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the mixed word equals
     * target, or -1 if none does.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int state = 1306313;
        int acc = Integer.bitCount(h) ^ 0x13eec9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ (h ^ acc);
            int base = seed;
            state -= (t ^ base) - (acc ^ state);
            int pick = (acc + acc) * 245 & 3;
            int u;
            if (pick == 0) {
                u = t + (acc - t + v * acc);
            } else if (pick == 1) {
                u = state - base + state * state;
            } else {
                u = t ^ t - state;
            }
            h = u + u * u - state ^ (base + acc) * 547;
            acc -= h * acc;
            // The loop never stops early and later matches overwrite found; e.g. matches at 2 and
            // 5 return 5.
            if ((Integer.rotateLeft(state, 12) - acc ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Emits one printable character per input character, reading up to 64 last to first.
     */
    public String obscureString(String text) {
        int h = seed;
        int state = 1305772;
        int acc = Integer.reverseBytes(h) ^ 0x13ecac;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are kept, so characters 32 apart, like 'A'
            // and 'a', give the same p.
            int p = s.charAt(n - 1 - i) & 0x1f;
            for (int round = 0; round < 4; round++) {
                h = h & 0x270 ^ (h | state);
            }
            state += (Integer.reverse(state) ^ state) - (state - state);
            h = h + ((acc >> (acc & 0x1f)) + (Integer.bitCount(h) ^ acc))
                    + (Integer.rotateRight(state, seed & 0x1f) ^ seed + acc);
            // Precedence gives acc = (acc + acc) ^ (h >> p), with an arithmetic shift.
            acc = acc + acc ^ h >> p;
            out.append((char) (((Integer.rotateLeft(state, 28) + acc ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through a two-pass loop and returns a folded int.
     */
    public int mixInt(int a) {
        int v = seed ^ a;
        int m = Integer.bitCount(v) ^ 0x13ecae;
        int x = 1305774 + Integer.rotateRight(m, m & 0x1f);
        int y = ((x | a) ^ x & 0x39b) - (m ^ x);
        int round = 2;
        do {
            // round takes the values 2 then 1 inside this test.
            if ((Integer.lowestOneBit(y) ^ y) <= round) {
                v ^= (Integer.reverseBytes(v) ^ x) - (Integer.reverse(a) ^ x);
            } else {
                x = (y | y) ^ y & 0x281;
            }
        } while (--round > 0);
        int t = a ^ x;
        int u = Integer.rotateRight(y, seed & 0x1f) ^ y - t ^ y;
        return t ^ ((t | u) ^ t & 0x2ca) + u * u ^ Integer.rotateLeft(x, 29) ^ u;
    }

    /**
     * Mixes two ints with seed; a enters as a rotation distance, an addend and a multiplier.
     */
    public int mixTwo(int a, int b) {
        int s = b ^ a ^ seed;
        int x = 0x13ee2d ^ Integer.bitCount(s);
        int r = Integer.rotateRight(x, a & 0x1f) ^ 0x38565dc4;
        int h = seed;
        int y = r - (s + (s + a) + h);
        int t = h + x;
        for (int round = 0; round < 4; round++) {
            int w = (t + x) * 781 ^ x * a ^ x;
            x = t + w ^ w;
        }
        int hi;
        int lo;
        // Signed test of the wrapped product 2t * 563 against a.
        if ((t + t) * 563 >= a) {
            x += Integer.rotateRight(t, t & 0x1f);
            hi = y >>> (seed & 0x1f);
            lo = y >> (x & 0x1f);
        } else {
            hi = Integer.bitCount(seed) ^ y;
            lo = Integer.bitCount(t) ^ y;
        }
        int z = hi - lo ^ y;
        return Integer.rotateLeft(z, 8) + (x - ((t ^ z) + (a + t))) ^ t;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64; count is also xored into h, so the
     * first element depends on count as well as seed.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int state = 1306414;
        int acc = Integer.bitCount(h) ^ 0x13ef2e;
        List<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list, and a count above 64 gives 64 longs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = state * i - (h - acc);
            acc = t + (t >>> (t & 0x1f) ^ state << (state & 0x1f));
            int u = h ^ (Integer.lowestOneBit(h) ^ acc);
            // Xor binds weaker than &: pick = ((seed | state) ^ (state & 0x1d9)) & 3.
            int pick = ((seed | state) ^ state & 0x1d9) & 3;
            if (pick == 0) {
                u ^= (Integer.bitCount(i) ^ u) + (acc - seed);
            } else if (pick == 1) {
                u += u * state;
            } else if (pick == 2) {
                state = state + u - Integer.rotateRight(u, u & 0x1f);
            } else if (pick == 3) {
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                state += (Integer.reverse(u) ^ acc) + Integer.rotateRight(u, seed & 0x1f);
            }
            h = u - (state + i);
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                state += (acc + h) * 143 ^ (Integer.lowestOneBit(h) ^ h);
            }
            // The high 32 bits come from (rotateLeft(state, 22) - acc) ^ h and the low 32 from
            // state read unsigned.
            out.add((long) (Integer.rotateLeft(state, 22) - acc ^ h) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Processes the first 32 values from the last kept one back to the first, putting each masked
     * value into one of four buckets.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int h = seed;
        int state = 1306416;
        int acc = Integer.reverseBytes(h) ^ 0x13ef30;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // For a 40-element array, indexes 31 down to 0 are read and elements 32 to 39 are
            // ignored.
            int v = values[n - 1 - i];
            int base = seed;
            state = state + ((state << (base & 0x1f)) - (state ^ base)) ^ (Integer.reverse(base) ^ h);
            int t;
            if (Integer.rotateRight(state, h & 0x1f) < h) {
                acc = (acc & 0x3bc ^ (acc | h)) + h * state;
                t = h - (acc - v);
            } else {
                t = h + (h - v);
            }
            acc += seed;
            h = t + (t >> (v & 0x1f) ^ Integer.rotateLeft(acc, t & 0x1f)) - (state - state ^ acc >>> (seed & 0x1f));
            // The bucket index is 0 to 3, and map keys appear in order of first use.
            int b = ((Integer.rotateLeft(state, 19) ^ h ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(b, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Reads up to 64 characters last to first and adds a weight of 1 to 4 to one of 13 bins per
     * character.
     */
    public int[] histogramThirteen(String text) {
        int h = seed;
        int state = 1306094;
        int acc = Integer.bitCount(h) ^ 0x13edee;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc -= acc - acc;
            // pick is the low two bits of state * ch, so the branch depends on the character.
            int pick = state * ch & 3;
            if (pick == 0) {
                h -= state - ch ^ h >>> (seed & 0x1f);
            } else if (pick == 1) {
                state -= state - seed;
            } else if (pick == 2) {
                acc ^= state * state + (acc << (acc & 0x1f));
            } else {
                acc -= (state | acc) ^ state & 0x30;
            }
            int t = state - ((ch + state) * 929 ^ h + h);
            state = t ^ acc + t;
            hist[((Integer.rotateLeft(state, 2) - acc ^ h) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Passes base through Mixer.spinInt, a new Mixer each call, and folds that result with seed
     * into one int.
     */
    public int computeWithHelper(int base) {
        int[] parts = new int[2];
        Mixer m = new Mixer();
        int x = m.spinInt(base);
        int h1 = seed ^ x;
        int state = 1305649;
        int acc = Integer.reverseBytes(h1) ^ 0x13ec31;
        int h = seed;
        int rotated = Integer.rotateRight(h1 + ((acc + h) * 839 ^ 0x13ec11) - (acc + h) * 363, x & 0x1f);
        int masked = (rotated | 0x13ec31) ^ rotated & 0xfc;
        // parts[0] and parts[1] each feed one pass of the loop below, through rotated - parts[i].
        parts[0] = rotated << (seed & 0x1f);
        parts[1] = x ^ masked;
        for (int i = 0; i < 2; i++) {
            state -= (rotated + masked) * 873 - (rotated - parts[i]);
        }
        return Integer.rotateLeft(state, 9) ^ rotated ^ masked;
    }

    /**
     * Mixes u, v and seed, may xor a mask into y, then takes the gcd of the offset magnitudes and
     * folds it with q, y and w.
     */
    public long mixPairAlt(int u, int v) {
        int s = u ^ v ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x13ec1c;
        int x = r ^ r >> (r & 0x1f);
        int y = 0x13ec1c ^ (s * s ^ s - 1305628);
        int z = s - (x * u + Integer.rotateLeft(y, y & 0x1f));
        int w = x + y;
        // Plus binds tighter than &, so pick = (w + w) & 3.
        int pick = w + w & 3;
        if (pick != 0) {
            int mask;
            if (pick != 1) {
                mask = w >> (u & 0x1f);
            } else {
                y |= z;
                mask = z & 0x3de;
            }
            y ^= mask;
        }
        int q = (w >> (w & 0x1f)) + (w - seed);
        long guard = Math.abs((long) u) + (q & 0xff) + 1L;
        long mod = Math.abs((long) v) + (y & 0xff) + 1L;
        while (mod != 0) {
            long t = guard % mod;
            guard = mod;
            mod = t;
        }
        return guard ^ (q ^ Integer.rotateLeft(y, 14) ^ w);
    }

    /**
     * Mixes one int with seed; only value's low five bits choose the branch, and the final
     * subtracted term depends on seed alone.
     */
    public int mixSingle(int value) {
        int acc = seed ^ value;
        Integer.reverse(acc);
        Integer.reverseBytes(value);
        // pick takes two bits of the constant starting at position value & 0x1f; pick 1 leaves acc
        // unchanged.
        int pick = 1305615 >> (value & 0x1f) & 3;
        if (pick == 0) {
            acc += Integer.reverseBytes(value) ^ 0x13ec0f;
        } else if (pick != 1) {
            acc -= 1305614;
        }
        int t = seed * 1305615;
        // Minus binds tighter than xor: acc ^ (rotated constant - t), where t = seed * 1305615.
        return acc ^ Integer.rotateLeft(1305615, 24) - t;
    }

    /**
     * Scales each of up to 32 doubles by a multiplier of 1 to 128 divided by |acc| + 1, using its
     * own mixing of h, state and acc.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int state = 1305764;
        int acc = Integer.reverseBytes(h) ^ 0x13eca4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = state - (acc + state);
            acc -= Integer.rotateRight(t, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                int base = seed;
                acc -= h - base;
                h = (acc ^ base) + ((t | acc) ^ t & 0x81);
            }
            // h is xored with itself shifted unsigned by its own low five bits.
            h ^= h >>> (h & 0x1f);
            state = t - (Integer.rotateRight(t, t & 0x1f) + ((acc | acc) ^ acc & 0x119));
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) ^ h ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters into non-empty pieces where bit 2 of a mixed word is zero; joining
     * the pieces gives back the kept prefix.
     */
    public String[] splitByMask(String text) {
        int h = seed;
        int acc = 0x13ecac ^ Integer.reverseBytes(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (acc + acc) * 725;
            h -= h - acc ^ (Integer.reverseBytes(ch) ^ acc);
            Integer.rotateRight(t, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                t ^= t * t ^ (Integer.bitCount(seed) ^ t);
            }
            int pick = h - h & 3;
            if (pick == 0) {
                int base = seed;
                h -= h * base - (h >>> (base & 0x1f));
            } else if (pick == 1) {
                acc -= (t ^ ch) + Integer.rotateRight(t, acc & 0x1f);
            } else if (pick == 2) {
                acc = (acc & 0x1b8 ^ (acc | t)) + h * t;
            } else if (pick == 3) {
                acc -= (acc | acc) ^ acc & 3;
            } else {
                t -= ((t | acc) ^ t & 0x292) - (t - t);
            }
            int u = t ^ acc - t - (h - acc);
            cur.append(ch);
            // Precedence gives ((rotateLeft(u, 19) + acc) ^ h) & 4, which tests bit 2 alone.
            if (((Integer.rotateLeft(u, 19) + acc ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one printable character per input character, reading up to 64 last to first.
     */
    public String hashToString(String text) {
        int h = seed;
        int state = 1305759;
        int acc = Integer.bitCount(h) ^ 0x13ec9f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h ^ h - state;
            int u = Integer.rotateLeft(acc, acc & 0x1f) == ch ? (acc >>> (t & 0x1f)) + (state - seed)
                    : acc ^ (Integer.highestOneBit(ch) ^ acc);
            // state ^= state ^ ch sets state to the character code itself, dropping its earlier
            // value.
            state ^= state ^ ch;
            acc = u + ((ch | state) ^ state & 0x272);
            h = t + ((seed ^ t) - (acc - state));
            // The loop runs exactly once, with step equal to 0.
            for (int step = 0; step >= 0; step--) {
                acc -= (h ^ acc) - (state + h);
                state = acc ^ step;
            }
            out.append((char) (((Integer.rotateLeft(state, 5) ^ h ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters, last to first, with seed2 xored with seed as the starting h.
     */
    public int hashStringAlt(String text, int seed2) {
        int h = seed2 ^ seed;
        int state = 1305869;
        int acc = Integer.reverseBytes(h) ^ 0x13ed0d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h + ((state + acc) * 735 - (h >>> (ch & 0x1f)));
            // acc changes only here, so after k characters it is the starting acc shifted left by
            // k bits; from the 32nd character on it is 0.
            acc += acc;
            int pick = state - acc & 3;
            if (pick == 0) {
                t += state;
                t ^= (acc | acc) ^ acc & 0xb6;
            } else if (pick == 1) {
                state -= state - seed;
            } else if (pick == 2) {
                t += ch * t + (Integer.bitCount(t) ^ state);
            } else if (pick == 3) {
                state += (t >>> (seed & 0x1f)) - acc * t;
            } else {
                t ^= acc + state - (Integer.reverse(t) ^ state);
            }
            h = t + ((acc | acc) ^ acc & 0x386);
        }
        return Integer.rotateLeft(state, 24) - acc ^ h;
    }

    /**
     * Gives one mixed int per input slot, up to 32, carrying h, state and acc from slot to slot.
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        int state = 1306003;
        int acc = Integer.reverseBytes(h) ^ 0x13ed93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ Integer.highestOneBit(state);
            int round = 3;
            do {
                // state ^= state ^ X sets state to X, here t ^ (h + h), since + binds tighter than
                // ^.
                state ^= state ^ t ^ h + h;
                h = Integer.rotateLeft(h, state & 0x1f);
            } while (--round > 0);
            int base = seed;
            state += state * base - (base + t) * 413;
            acc = t - (Integer.rotateRight(t, h & 0x1f) - (seed + state) * 15);
            for (int k = 0; k < 3; k++) {
                // k also enters the else branch as h * k, so each pass can set a different state.
                if (state * h <= h) {
                    acc ^= Integer.reverseBytes(seed) ^ h;
                } else {
                    state = h * k - acc * acc;
                }
            }
            out[i] = Integer.rotateLeft(state, 4) ^ h ^ acc;
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string plus a 0 to 31 hex tag, with
     * its own mixing.
     */
    public Map<String, Integer> countStringOccurrences(String[] values) {
        int h = seed;
        int state = 1305750;
        int acc = Integer.reverse(h) ^ 0x13ec96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sc = s == null ? 0 : s.hashCode();
            // acc - (acc - sc) reduces to sc, so acc restarts from the string's hash plus a term
            // from h and state.
            acc = acc - (acc - sc) + (h + sc ^ (Integer.highestOneBit(state) ^ state));
            h = (sc + acc) * 477;
            for (int round = 0; round < 2; round++) {
                h ^= acc - acc;
            }
            state -= (seed | state) ^ state & 0xb3;
            int round = 4;
            do {
                // Because state appears on both sides of the xor, this sets state to h ^ (seed +
                // acc).
                state ^= h ^ state ^ seed + acc;
                h ^= Integer.rotateRight(acc, round & 0x1f) + h * round;
            } while (--round > 0);
            String name = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 11) - acc ^ h) & 0x1f);
            Integer prev = counts.get(name);
            counts.put(name, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed and returns (rotateLeft(w, 16) + y) ^ z.
     */
    public int mixIntAlt(int value) {
        int m = seed ^ value;
        int x = Integer.bitCount(m) ^ 0x13ed63;
        int rotated = Integer.rotateLeft(1305955, seed & 0x1f);
        int h = seed;
        int y = x - m * value;
        int z = m + Integer.rotateRight(y, h & 0x1f);
        int w = (0x13ed63 ^ (rotated ^ x * h)) - y * h - (z * value - (z - value));
        // sel = (z << (w & 0x1f)) & 3; any shift of 2 or more clears both low bits, giving sel 0.
        int sel = z << (w & 0x1f) & 3;
        if (sel == 0) {
            w -= y * z;
        } else if (sel == 1) {
            z += Integer.rotateLeft(z, value & 0x1f);
        } else if (sel == 2) {
            w += w * y;
        } else if (sel == 3) {
            w = z - z - ((y | z) ^ y & 0x2f8);
        } else {
            w += (y | w) ^ y & 0x308 ^ Integer.rotateRight(y, y & 0x1f);
        }
        return Integer.rotateLeft(w, 16) + y ^ z;
    }
}
