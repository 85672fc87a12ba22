/*
 * Turns ints, longs, doubles, byte arrays, strings, string arrays and string maps into derived
 * ints, longs, printable strings, byte arrays, counts, buckets and text splits, each method
 * running its own chain of rotations, shifts and wraparound arithmetic. Every routine reads the
 * shared seed field but keeps all running state in locals, so a result depends only on the
 * arguments and the current seed, plus HashMixer3.scramble in mixViaHelper, and calls may come in
 * any order. Null inputs count as empty and yield empty arrays, strings, lists or maps. Digests
 * pack two 32-bit words into a long, the text encoders emit characters 32 to 95, and the splitters
 * cut text where a bit of the running state is clear.
 */
package app.hash42;

import app.hash46.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class HashMixer4 {

    /**
     * Read by every method and written by none of them, so changing it changes the results of all
     * later calls.
     */
    public int seed = 144982;

    /**
     * Fixed by the constructor and unchangeable afterwards, since the field is final.
     */
    public final long baseKey;

    /**
     * Sets baseKey; seed keeps its declared default until a caller assigns it.
     */
    public HashMixer4() {
        baseKey = 886846571L;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose derived word
     * equals target, or -1 when none matches or values is null or empty. The scan never stops
     * early, so reg and fold evolve through every scanned element and a later match replaces an
     * earlier one; for a 40-element array, indices 32 to 39 are never tested.
     */
    public int indexOfMatch(int[] values, int target) {
        int reg = seed ^ target;
        int fold = 0x34dc379c ^ Integer.reverse(reg);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // & binds tighter than ^, so this is (seed | fold) ^ (fold & 0xa8) ^ (bitCount(fold) ^
            // fold), recomputed from the current fold for each element.
            int flags = (seed | fold) ^ fold & 0xa8 ^ (Integer.bitCount(fold) ^ fold);
            for (int r = 3; r-- > 0;) {
                // Three rounds fold the element in through the rotate distance value & 0x1f; flags
                // and reg stay fixed inside the loop, so only fold accumulates.
                fold = fold + ((flags | reg) ^ flags & 0x25a ^ Integer.rotateRight(flags, value & 0x1f)) - (flags ^ reg);
            }
            reg -= seed * fold + (flags ^ fold);
            // The test word is (rotateLeft(...) + fold) ^ reg, because + is applied before ^; a
            // match sets idx without breaking.
            if ((Integer.rotateLeft(flags + (fold >> (flags & 0x1f)), 22) + fold ^ reg) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Encodes up to 64 characters into a string of the same length, one output character per input
     * character, each in the printable range 32 to 95. acc carries from one character to the next,
     * so an output character depends on the characters before it; null text gives an empty string.
     */
    public String mixText(String text) {
        int acc = seed;
        // This byte-reversed start value is used only by the first character's update of acc; the
        // next loop line resets flags from seed on every character.
        int flags = Integer.reverseBytes(acc) ^ 0x34dc3637;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            acc += Integer.rotateLeft(flags, acc & 0x1f);
            flags = Integer.rotateRight(886847031, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                int sh = acc & 0x1f;
                // Signed comparison: the branch depends on whether rotating the constant by acc's
                // low five bits gives a value at least as large; the else branch changes acc, so
                // the next round uses a new rotate distance.
                if (Integer.rotateRight(886847031, sh) >= 886847031) {
                    flags += Integer.rotateLeft(acc, 23);
                } else {
                    acc ^= Integer.rotateLeft(886847031, sh);
                }
            }
            // The character enters acc only here, as a shift distance taken from the low five bits
            // of ch XOR the constant.
            int[] parts = {(seed + flags) * 839, ch ^ 0x34dc3637};
            for (int r = 0; r < 2; r++) {
                acc += 886847031 >> (parts[r] & 0x1f);
            }
            // Masking with 0x3f keeps 0 to 63, and adding 32 maps that to 32 to 95; a masked value
            // of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(886847031, 27) - flags ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to one output word and returns an array as long as the
     * capped input, empty for null. word and acc carry over between elements, so out[i] depends on
     * values[0..i] and not just on values[i].
     */
    public int[] mixInts(int[] values) {
        int reg = Integer.reverse(seed);
        int word = 886846627;
        int acc = reg ^ 0x34dc34a3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cval = values[i];
            // Parsed as acc ^ (word + word), because + binds tighter than ^.
            int b = acc ^ word + word;
            // (b | b) ^ (b & 0x201) is b with bits 0x201 cleared; it is folded together with word
            // and the element.
            int g = word ^ cval ^ ((b | b) ^ b & 0x201);
            for (int r = 0; r < 3; r++) {
                b -= (b | g) ^ b & 0xc4;
            }
            int d = b + g ^ (Integer.bitCount(b) ^ b);
            for (int r = 0; r < 2; r++) {
                // The else branch rewrites word, which changes the rotate distance word & 0x1f
                // tested in the second round.
                if (Integer.rotateRight(g, word & 0x1f) == 9) {
                    d ^= g + cval;
                } else {
                    word = g + g - (word ^ g);
                }
            }
            word ^= g ^ d;
            // acc becomes d ^ ((d + word) - (d - cval)); the new word and acc feed the next
            // element.
            acc = d ^ d + word - (d - cval);
            out[i] = Integer.rotateLeft(word, 12) - acc ^ g;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under derived keys: each key is the trimmed token, empty for null,
     * followed by a lowercase hex suffix from 0 to 1f computed from running state. Tokens that
     * yield the same key add up, and the LinkedHashMap keeps keys in order of first occurrence.
     * The suffix mixes in the untrimmed token's hashCode and state from earlier tokens, so " a"
     * and "a" share the text part but can get different suffixes.
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int x = 886846756;
        int mix = bits ^ 0x34dc3524;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 instead of throwing.
            int w = (t == null) ? 0 : t.hashCode();
            int c = mix - w;
            for (int r = 4; r-- > 0;) {
                k ^= k * k + x * x;
                c = c ^ seed ^ x >>> (seed & 0x1f);
            }
            int y = x - (x >>> (c & 0x1f));
            mix = c + ((y >>> (w & 0x1f)) + seed * k);
            int doubled = mix + mix;
            x = y ^ doubled * 827 - doubled * 925;
            // Signed test on k: values above 23 mix w and x into mix, and all others fold mix back
            // into k.
            if (k > 23) {
                mix ^= (w + x) * 805 - (x - k);
            } else {
                // (mix | mix) ^ (mix & 0xd1) is mix with bits 0xd1 cleared.
                k -= (mix | mix) ^ mix & 0xd1;
            }
            String s = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix has at most two hex digits, so token "ab" with suffix 0x1a becomes key
            // "ab1a"; a token and suffix split differently, such as "a" plus "1f" and "a1" plus
            // "f", give the same key and share one count.
            String key = s + Integer.toHexString((Integer.rotateLeft(x, 11) ^ k ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // The first sight of a key stores 1, and each repeat adds 1.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into a long, reading every row from its last
     * column to its first. Null rows are skipped without touching state, and h, x and k carry
     * across rows, so cells are folded in a fixed order: rows top to bottom, columns right to
     * left.
     */
    public long digestRows(int[][] rows) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 886847397;
        int x = reversed ^ 0x34dc37a5;
        int m = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            if (rows[i] == null) {
                continue;
            }
            int iters = Math.min(rows[i].length, 16);
            for (int j = 0; j < iters; j++) {
                // Reversed index: for a row of length 5, j = 0 reads column 4 and j = 4 reads
                // column 0; a row of 20 is read from column 15 down to 0, and the rest is ignored.
                int col = rows[i][iters - 1 - j];
                // Shift binds tighter than &, so sel is (h >> (seed & 0x1f)) & 3, a value from 0
                // to 3; a selector of 2 matches none of the branches and leaves h and x unchanged
                // for this step.
                int sel = h >> (seed & 0x1f) & 3;
                if (sel == 0) {
                    h = k * x;
                } else if (sel == 1) {
                    // x - x is 0, so this adds bitCount(col) ^ x to x.
                    x += x - x ^ (Integer.bitCount(col) ^ x);
                } else if (sel == 3) {
                    x -= seed * x ^ (col + x) * 297;
                } else if (sel != 2) {
                    h -= k + x - ((x | seed) ^ x & 0x26d);
                }
                k = (x >> (seed & 0x1f)) + (x >>> (h & 0x1f));
                x -= Integer.lowestOneBit(seed) ^ h ^ k >> (x & 0x1f);
                for (int t = 0; t < 3; t++) {
                    x ^= h * h + (k + x) * 287;
                    h ^= x * h + Integer.rotateLeft(x, seed & 0x1f);
                }
                h ^= (x + h) * 325 + Integer.rotateRight(h, h & 0x1f);
            }
        }
        // Packs two words: the high 32 bits are (rotateLeft(h, 5) - x) ^ k, and the low 32 bits
        // are h read as unsigned; a high word of 1 with h = -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 5) - x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token, empty for null, plus a hex
     * suffix from 0 to 1f, in first-seen order. The suffix is driven only by k, x and c, and none
     * of their updates reads the token, so for a fixed seed the i-th token always receives the
     * same suffix; equal tokens at different positions can therefore land under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int x = 886847426;
        int c = reversed ^ 0x34dc37c2;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // k absorbs x ^ c from the previous step before c and x are remixed.
            k -= x ^ c;
            Integer.lowestOneBit(k);
            for (int r = 2; r-- > 0;) {
                c = (c + k) * 557 + (c + c) * 543;
            }
            for (int r = 0; r < 3; r++) {
                x = (c + c) * 857;
                c ^= (seed ^ k) - ((x | k) ^ x & 0x1d8);
            }
            String s = (tokens[i] == null) ? "" : tokens[i].trim();
            String key = s + Integer.toHexString((Integer.rotateLeft(x, 1) + c ^ k) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps one int and seed to an int through a fixed number of rounds; equal inputs under the
     * same seed give equal outputs.
     */
    public int mixValue(int value) {
        int key = value ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x34dc37c8;
        // Across r = 3, 2, 1, key loses 886847432 >> r each round, 110855929 + 221711858 +
        // 443423716 = 775991503 in total, whatever acc holds; acc meanwhile absorbs key ^ seed at
        // each step.
        for (int r = 3; r > 0; r--) {
            acc ^= (acc ^ seed) - (key ^ seed);
            key -= 886847432 >> (r & 0x1f);
        }
        // Only acc's low five bits act as the shift distance, so an acc of 33 shifts by 1.
        int shifted = key << (acc & 0x1f);
        int sum = 886847432 + shifted;
        int diff = acc - (shifted - (sum ^ seed));
        int prod = sum - (diff * sum - (diff ^ seed));
        // Subtraction binds tighter than ^, so the result is key ^ (rotateLeft(...) - (diff -
        // (seed + diff + (prod >>> (diff & 0x1f))))).
        return key ^ Integer.rotateLeft(prod + (prod >> (key & 0x1f)), 21) - (diff - (seed + diff + (prod >>> (diff & 0x1f))));
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, keeping the low 8 bits of a
     * mixed int each time. offset is XORed into the starting state, so the same data can give
     * different bytes under different offsets; t carries from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        int s = offset ^ seed;
        int bits = Integer.bitCount(s);
        int x = 886846846;
        int t = bits ^ 0x34dc357e;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte cb = data[i];
            int y0 = x + (x - s);
            // s - (seed + s) leaves s equal to -seed with wraparound whatever came before, so the
            // selector below is the same for every byte; state from earlier bytes survives here
            // only in t and in y0.
            s -= seed + s;
            // s is rotated left by its own low five bits and masked to 0 to 3; only 2 and 3 change
            // state.
            int sel = Integer.rotateLeft(s, s & 0x1f) & 3;
            if (sel == 2) {
                t ^= seed + t;
            } else if (sel == 3) {
                s ^= y0 + t + (s + t);
            }
            // The input byte enters only as the rotate distance cb & 0x1f, which is 0 to 31 for
            // negative bytes too.
            x = Integer.rotateRight(s, cb & 0x1f);
            Integer.rotateLeft(x, seed & 0x1f);
            Integer.reverse(s);
            for (int r = 0; r < 4; r++) {
                s ^= (s + t) * 311 - (x ^ s);
            }
            // The cast keeps the low 8 bits of (rotateLeft(x, 29) - t) ^ s.
            out[i] = (byte) (Integer.rotateLeft(x, 29) - t ^ s);
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, or none for null, each the low 8 bits of a word mixed
     * from flags, g, p and seed; offset XORed with seed sets the starting flags and, through its
     * bit count, p.
     */
    public byte[] shuffleBytes(byte[] data, int offset) {
        int flags = offset ^ seed;
        int bits = Integer.bitCount(flags);
        int g = 886847338;
        int p = bits ^ 0x34dc376a;
        int seq = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[seq];
        for (int i = 0; i < seq; i++) {
            byte ch = data[i];
            flags ^= Integer.reverse(seed) ^ p;
            // sel is the low two bits of lowestOneBit(flags) ^ g: 0 changes neither flags nor g, 1
            // adds into flags, and 2 or 3 rewrite g.
            int sel = (Integer.lowestOneBit(flags) ^ g) & 3;
            if (sel == 0) {
                Integer.rotateRight(g, seed & 0x1f);
            } else if (sel == 1) {
                flags += (p ^ Integer.highestOneBit(g)) + (g ^ g);
            } else {
                g -= (p + g) * 839 + (g + flags);
            }
            p = Integer.rotateRight(flags, flags & 0x1f) - (flags - g);
            g += g - p;
            for (int r = 0; r < 2; r++) {
                p -= g - p + ((flags | flags) ^ flags & 0x1ba);
                // g - (seed + g) leaves g equal to -seed, so both rounds end there, and the output
                // and the next byte both start from g = -seed.
                g -= seed + g;
            }
            out[i] = (byte) (Integer.rotateLeft(g, 21) - p ^ flags);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. a and b first meet through k = b ^ a ^ seed, but a is
     * added again when sum is formed, so combine(a, b) and combine(b, a) go through different
     * sums.
     */
    public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int hstate = Integer.reverseBytes(k) ^ 0x34dc381a;
        int word = 886847514 + ((0x34dc381a | k) ^ 0x10);
        // (word & 0x328) ^ word is word with bits 0x328 cleared; hstate is shifted arithmetically
        // by seed's low five bits.
        int reg = (hstate >> (seed & 0x1f)) + (word & 0x328 ^ (word | word));
        int q = k ^ Integer.rotateRight(hstate, hstate & 0x1f) - (Integer.reverse(reg) ^ reg);
        int sum = (a + q) * 973 + (reg ^ q) ^ hstate;
        // In each of three rounds, if rotating q by seed's low five bits does not give 7, q is
        // remixed from its current value; otherwise sum becomes -reg.
        for (int r = 3; r-- > 0;) {
            if (Integer.rotateLeft(q, seed & 0x1f) != 7) {
                q ^= (seed ^ q) + (q - reg);
            } else {
                sum -= reg + sum;
            }
        }
        return sum ^ (q ^ Integer.rotateLeft(reg, 7));
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in the map's iteration order, renaming the
     * key to prefix + key + hex suffix and storing the value as a string. A null map gives an
     * empty map, a null prefix counts as empty, and null keys or values become "null" through
     * String.valueOf. acc, b and x carry across entries, so each suffix uses state left by earlier
     * entries; if two entries produce the same new key, only the later value is kept.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 886847145;
        int b = reversed ^ 0x34dc36a9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key is renamed from the text "null", so its hash is that string's hashCode.
            String s = String.valueOf(e.getKey());
            int h = s.hashCode();
            int z = acc + ((acc | seed) ^ acc & 0x32d);
            b -= h;
            int t;
            // This branch runs only when (z + z) * 603 wraps to exactly the key's hash.
            if ((z + z) * 603 == h) {
                int u = z - ((b | b) ^ b & 0x13a);
                t = u - (u + h);
            } else {
                t = z ^ b * seed;
            }
            // Parsed as (t - x) & 3, a selector from 0 to 3 that picks one of four updates.
            int sel = t - x & 3;
            if (sel == 0) {
                b += (seed + x) * 213;
            } else if (sel == 1) {
                x ^= (seed ^ x) - (b >>> (t & 0x1f));
            } else if (sel == 2) {
                b += (seed + x) * 211;
            } else {
                x -= Integer.reverseBytes(b) ^ x;
            }
            acc = t + ((b + h) * 133 ^ ((t | h) ^ t & 0xd9));
            int y = x ^ acc;
            x = y + h * y;
            // toHexString prints the full unsigned word without padding, 1 to 8 digits; prefix
            // "p:" on key "id" with suffix 0x2f gives "p:id2f".
            String k = p + s + Integer.toHexString(Integer.rotateLeft(x, 31) ^ acc ^ b);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 14 buckets, adding a weight of 1 to 4 to one bucket per
     * character, so the totals sum to between n and 4n for n scanned characters. Null or empty
     * text leaves all 14 counts at zero, and bits carries across characters, so a bucket choice
     * also depends on earlier characters.
     */
    public int[] bucketCounts(String s) {
        int t = seed;
        int bits = 0x34dc3503 ^ Integer.bitCount(t);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            Integer.highestOneBit(ch);
            int diff = t - ch;
            // Addition comes before &, so sel is (bits + bits) & 3.
            int sel = bits + bits & 3;
            if (sel == 0) {
                diff ^= (t ^ t) + (t - diff);
            } else if (sel == 1) {
                bits ^= (seed + bits) * 767 + (diff >> (bits & 0x1f));
            } else if (sel == 2) {
                diff += diff - bits + (diff + diff);
            } else if (sel == 3) {
                diff += seed ^ diff ^ diff + t;
            } else {
                t += diff * bits;
            }
            // Shift binds before ^, so bits loses ch ^ diff ^ (diff << (ch & 0x1f)).
            bits -= ch ^ diff ^ diff << (ch & 0x1f);
            // Clearing the sign bit keeps the remainder in 0 to 13; a mixed value of -5 becomes
            // 2147483643, which leaves 11.
            int bucket = ((Integer.rotateLeft(diff, 7) ^ t ^ bits) & 0x7fffffff) % 14;
            // bits & 3 is 0 to 3, so each character adds 1 to 4.
            out[bucket] += (bits & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one word and returns an array of the capped length,
     * empty for null.
     */
    public int[] mixArray(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int base = Integer.bitCount(886847348) ^ 0x34dc3774;
            // acc + (base - acc) reduces to base, so the running acc cancels and val, prod and mid
            // are the same for every element; out[i] therefore depends only on values[i] and seed.
            int sum = acc + (base - acc);
            int val = sum - (Integer.rotateLeft(base, sum & 0x1f) - (sum ^ sum));
            int prod = 886847348 * val;
            int mid = base - ((val ^ seed) + prod) + (seed + 886847348);
            // The element acts only through the shift distance cur & 0x1f, so values 3 and 35 both
            // shift by 3 and give the same output.
            int m = mid + (val << (cur & 0x1f) ^ mid * 886847348);
            acc = (val << (m & 0x1f)) + prod;
            out[i] = Integer.rotateLeft(886847348, 1) ^ acc ^ m;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a single update chosen from the low two bits of
     * v - h; no state outlives the call.
     */
    public int finalizeValue(int x) {
        int k = seed ^ x;
        int h = Integer.reverse(k) ^ 0x34dc3650;
        // Parsed as k ^ (h - x).
        int v = k ^ h - x;
        int sq = v * v;
        // limit is 886847056 - (886847056 * seed + v * v), all with int wraparound.
        int limit = 886847056 - (886847056 * seed + sq);
        // (v - h) & 3 picks one of four updates to h or v.
        int sel = v - h & 3;
        if (sel == 0) {
            h ^= (limit ^ x) + (x + v);
        } else if (sel == 1) {
            v ^= Integer.rotateLeft(h, seed & 0x1f) ^ h - v;
        } else if (sel == 2) {
            v ^= (v >> (limit & 0x1f)) - (limit >>> (seed & 0x1f));
        } else {
            v -= sel != 3 ? Integer.rotateRight(v, limit & 0x1f) ^ v + v
                    : Integer.rotateLeft(v, limit & 0x1f) + sq;
        }
        // Precedence groups the result as (((limit + h + rotateLeft(h, seed & 0x1f)) ^ h) + ((seed
        // | limit) ^ (limit & 0x33d))) ^ (v ^ rotateLeft(limit, 9)).
        return (limit + h + Integer.rotateLeft(h, seed & 0x1f) ^ h) + ((seed | limit) ^ limit & 0x33d)
                ^ (v ^ Integer.rotateLeft(limit, 9));
    }

    /**
     * Cuts the first 64 characters of s into pieces while reading them from last to first, so each
     * piece holds its characters in reverse order and joining the pieces gives the reversed
     * prefix; "abc" could come back as ["cb", "a"]. A piece ends after any character where bit 2
     * of the mixed state is clear, the leftover piece is added at the end, and no piece is empty;
     * null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int b = 886846702;
        int h = bits ^ 0x34dc34ee;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards through the capped prefix, so for a 70-character
            // string the scan starts at index 63.
            char ch = str.charAt(n - 1 - i);
            h -= b - ch ^ b - acc;
            b ^= Integer.bitCount(h);
            int sq = b * b;
            int mix = acc + (b - seed) ^ (h >>> (ch & 0x1f) ^ sq);
            // Multiplication comes before &, so sel is ((h + mix) * 799) & 3.
            int sel = (h + mix) * 799 & 3;
            if (sel == 0) {
                mix += Integer.bitCount(ch) ^ b;
            } else if (sel == 1) {
                b += h ^ h;
            } else if (sel == 2) {
                b = sq;
            } else {
                h ^= sel != 3 ? (seed | mix) ^ mix & 0x24b : b - h;
            }
            acc = mix + (mix * ch ^ ((seed | mix) ^ mix & 0x119));
            for (int k = 2; k-- > 0;) {
                // Compares acc shifted by b's low five bits with the loop counter, which is 1 and
                // then 0.
                if (acc << (b & 0x1f) == k) {
                    h += h + h;
                } else {
                    h = b - h - (h + b);
                }
            }
            cur.append(ch);
            // A clear bit 2 closes the current piece after ch has been appended, so a piece always
            // holds at least one character.
            if (((Integer.rotateLeft(b, 18) + h ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s, read from last to first, with salt XORed into the starting
     * state; null hashes like empty text, which returns a value from seed and salt alone.
     */
    public int hashString(String s, int salt) {
        int st = salt ^ seed;
        int bits = Integer.bitCount(st);
        int part = 886846876;
        int flags = bits ^ 0x34dc359c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // highestOneBit keeps only the character's top set bit, so 'a' (97) gives 64.
            int high = Integer.highestOneBit(ch) ^ st;
            st = Integer.rotateRight(st, st & 0x1f) ^ high;
            part = (st + flags) * 961;
            int sh = st & 0x1f;
            // Shift binds before &, so sel is (part >> sh) & 3, with st's low five bits as the
            // distance.
            int sel = part >> sh & 3;
            if (sel == 0) {
                flags ^= ((ch | part) ^ part & 0xf9) + Integer.rotateRight(st, seed & 0x1f);
            } else if (sel == 1) {
                st -= (ch ^ flags) + (st - flags);
            } else if (sel == 2) {
                flags = Integer.bitCount(st) ^ st;
            } else if (sel == 3) {
                part = Integer.rotateRight(flags, ch & 0x1f) - (flags >> sh) ^ part;
            } else {
                st ^= seed + st;
            }
            // Whichever branch ran, flags then gains (seed | part) ^ (part & 0x28d).
            flags += (seed | part) ^ part & 0x28d;
        }
        return Integer.rotateLeft(part, 27) ^ st ^ flags;
    }

    /**
     * Mixes x, y and seed into one int; y enters only through m = y ^ x ^ seed, while x is also
     * used directly in later steps.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int h = m * m ^ ((Integer.bitCount(m) ^ 0x34dc37c1) + x) * 387;
        // The counter starts at 1 and is tested before the decrement, so the body runs once.
        for (int r = 1; r-- > 0;) {
            h += 886847425 - x - 886847425 * seed;
            Integer.reverseBytes(seed);
        }
        int hh = Integer.lowestOneBit(seed) ^ 0x34dc37c1;
        // (h & 0x135) ^ h clears bits 0x135 of h.
        int sel = h & 0x135 ^ (h | h);
        int d;
        // Signed comparison of a rotated constant with x; in the taken branch d is e - e, which is
        // 0, and sel is recomputed from e.
        if (Integer.rotateRight(886847425, sel & 0x1f) <= x) {
            int e = 0x34dc37c1 ^ sel ^ 886847425 << (hh & 0x1f);
            sel = (e | hh) ^ e & 0x230;
            d = e - e;
        } else {
            d = (x | 0x34dc37c1) ^ 0x101 ^ sel - 886847425;
        }
        int diff = sel - d;
        // Addition binds before ^, so the result is (rotateLeft(886847425, 1) + diff) ^ hh.
        return Integer.rotateLeft(886847425, 1) + diff ^ hh;
    }

    /**
     * Builds a LinkedHashMap with map's values, converted with String.valueOf, under keys made of
     * prefix + key + a hex suffix, in map's iteration order; a null map gives an empty map and a
     * null prefix counts as empty. The suffix never reads the key, only t, mix and h carried from
     * entry to entry, so for a fixed seed the n-th entry always gets the same suffix, and a later
     * entry that produces an existing key overwrites it.
     */
    public Map<String, String> prefixMapMix(Map<String, String> map, String prefix) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int mix = 886847166;
        int h = reversed ^ 0x34dc36be;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int a = t ^ (mix + t) * 223;
            for (int r = 2; r > 0; r--) {
                // Multiplication binds before comparison, so the signed value (a + a) * 43 is
                // compared with r, which is 2 and then 1.
                if ((a + a) * 43 >= r) {
                    h += Integer.lowestOneBit(h) ^ mix;
                } else {
                    mix -= h >>> (r & 0x1f);
                }
            }
            int sum = h + a;
            int d = a - (sum + sum);
            // h loses its rotation by seed's low five bits plus (seed | mix) ^ (mix & 0x8b).
            h -= Integer.rotateLeft(h, seed & 0x1f) + ((seed | mix) ^ mix & 0x8b);
            for (int r = 0; r < 4; r++) {
                d ^= h + h ^ Integer.rotateLeft(h, h & 0x1f);
                mix -= (h | d) ^ h & 0x16c ^ Integer.rotateLeft(d, seed & 0x1f);
            }
            int f = d - h * h;
            // f ^ f is 0, so t is f ^ rotateRight(f, h & 0x1f).
            t = f ^ (Integer.rotateRight(f, h & 0x1f) ^ (f ^ f));
            // The suffix is the full word (rotateLeft(mix, 18) + h) ^ t, in 1 to 8 lowercase hex
            // digits.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(mix, 18) + h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 32 longs into a long, visiting them from the last to the first of the capped
     * range, so for 40 inputs it reads indices 31 down to 0.
     */
    public long digestLongs(long[] longValues) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int m = 886847393;
        int h = reversed ^ 0x34dc37a1;
        int l = (longValues == null) ? 0 : Math.min(longValues.length, 32);
        for (int i = 0; i < l; i++) {
            long v = longValues[l - 1 - i];
            // Folds the two halves together before truncating: 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = m - (k ^ m ^ k * h);
            int z = k + (Integer.lowestOneBit(h) ^ t);
            int w = z + ((z | h) ^ z & 0x179);
            h ^= Integer.rotateRight(w, t & 0x1f) - (Integer.reverse(w) ^ w);
            for (int r = 3; r-- > 0;) {
                // t ^ (seed ^ t) is seed, and u - u adds 0, so each round sets t to seed -
                // rotateRight(w, seed & 0x1f).
                int u = t ^ (seed ^ t);
                t = u - (Integer.rotateRight(w, u & 0x1f) ^ u - u);
            }
            k = w ^ (t & 0x46 ^ (t | t) ^ (h + h) * 355);
            // folded reaches the state only as the shift distance folded & 0x1f applied to k.
            m = (k >> (folded & 0x1f)) + (Integer.lowestOneBit(k) ^ h);
        }
        // The high 32 bits are (rotateLeft(m, 13) + h) ^ k, and the low 32 bits are m read as
        // unsigned.
        return (long) (Integer.rotateLeft(m, 13) + h ^ k) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Turns up to 64 characters into as many output characters in the range 32 to 95, reading the
     * input from the end, so output position 0 belongs to the last scanned input character. acc, t
     * and h carry across characters; null gives an empty string.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 886847143;
        int h = bits ^ 0x34dc36a7;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Parsed as (t + acc) ^ (acc >>> (acc & 0x1f)).
            int x = t + acc ^ acc >>> (acc & 0x1f);
            // When (x | ch) ^ (x & 0x3dc) differs from x, acc is remixed and x ^= acc ^ x leaves x
            // equal to acc; otherwise h absorbs x.
            if (((x | ch) ^ x & 0x3dc) != x) {
                acc ^= (seed | h) ^ h & 0x19a;
                x ^= acc ^ x;
            } else {
                h ^= h * x - seed * x;
            }
            int k = x + h * ch;
            // k ^ k is 0, so acc loses k rotated right by its own low five bits.
            acc += (k ^ k) - Integer.rotateRight(k, k & 0x1f);
            int y = k + h * seed;
            // (seed + h) & 3 picks how t is rebuilt for the next character.
            int sel = seed + h & 3;
            if (sel == 0) {
                t = y + (y - acc);
            } else if (sel == 1) {
                t = y - (Integer.reverseBytes(ch) ^ y);
            } else if (sel == 2) {
                t = acc * h;
            } else {
                t = y ^ (Integer.highestOneBit(h) ^ h);
            }
            out.append((char) (((Integer.rotateLeft(t, 18) ^ acc ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running totals: each of the first 32 values yields one 64-bit word, and out[i] is
     * the sum of the words for elements 0 to i with long wraparound; words 5 and 7 give [5, 12].
     * Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int f = 886847456;
        int h = reversed ^ 0x34dc37e0;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[w];
        long acc = 0L;
        for (int i = 0; i < w; i++) {
            int cur = values[i];
            // A signed comparison of (h + cur) * 735 with k decides whether the element's bit
            // count goes into k or the element itself goes into f.
            if ((h + cur) * 735 < k) {
                f += h >>> (seed & 0x1f);
                k ^= Integer.bitCount(cur) ^ f;
            } else {
                f += (cur + f) * 11;
            }
            // Parsed as (k ^ ((h - f) + (f ^ k))) ^ rotateRight(f, h & 0x1f).
            int x = k ^ h - f + (f ^ k) ^ Integer.rotateRight(f, h & 0x1f);
            int y = h ^ x - f + (f ^ x);
            for (int r = 0; r < 2; r++) {
                x -= Integer.rotateRight(x, x & 0x1f);
                // Parsed as (f & 0x6a) ^ (seed | f).
                f = f & 0x6a ^ (seed | f);
            }
            h = y + (f ^ y);
            k = x - (Integer.highestOneBit(f) ^ h);
            // The word's high half is rotateLeft(f, 24) ^ k ^ h, and its low half is f read as
            // unsigned.
            acc += (long) (Integer.rotateLeft(f, 24) ^ k ^ h) << 32 ^ f & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s in forward order, starting from salt XOR seed; null hashes
     * as empty text. x, q and h carry across characters, feeding each character into the next
     * step.
     */
    public int hashWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 886847435;
        int q = bits ^ 0x34dc37cb;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // x gains (x | q) ^ (x & 0x163).
            x += (x | q) ^ x & 0x163;
            q += x - h;
            // The character enters only here: h becomes c + h - h * x.
            h = c + h - h * x;
            for (int r = 0; r < 3; r++) {
                // When h * x equals q, q ^ q adds 0 to x; otherwise x is remixed with h and q.
                if (h * x == q) {
                    x += q ^ q;
                } else {
                    x ^= (h | q) ^ h & 0x22a ^ (h ^ x);
                }
            }
        }
        // Parsed as (rotateLeft(h, 17) - q) ^ x.
        return Integer.rotateLeft(h, 17) - q ^ x;
    }

    /**
     * Produces up to 64 output characters in the range 32 to 95, reading the input from last to
     * first; key stays equal to seed throughout, while acc carries across characters. Null gives
     * an empty string.
     */
    public String encodeText(String s) {
        int key = seed;
        Integer.bitCount(key);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 886847064;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // Parsed as rotateRight(key, c & 0x1f) ^ (acc * key).
            int mix = Integer.rotateRight(key, c & 0x1f) ^ acc * key;
            acc -= mix * key - (c ^ mix);
            int sh = key & 0x1f;
            int t = mix + (mix - key + Integer.rotateLeft(key, sh));
            for (int r = 0; r < 3; r++) {
                // seed * t equals t only when t * (seed - 1) wraps to 0, for example t = 0 or seed
                // = 1; otherwise acc loses (t << n) ^ (key << n), where n = acc & 0x1f.
                if (seed * t != t) {
                    int accShift = acc & 0x1f;
                    acc -= t << accShift ^ key << accShift;
                } else {
                    t ^= (acc + t) * 399;
                }
            }
            for (int r = 0; r < 2; r++) {
                // Parsed as ((acc | t) ^ (t & 0x3c9)) + rotateLeft(acc, sh), with sh taken from
                // key.
                acc = ((acc | t) ^ t & 0x3c9) + Integer.rotateLeft(acc, sh);
            }
            out.append((char) (((Integer.rotateLeft(acc, 19) - t ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters of s, in order, into non-empty pieces and returns them as an
     * array; joining the pieces gives back the scanned prefix. A piece ends after a character
     * where bit 2 of the mixed state is clear; null or empty text gives an empty array.
     */
    public String[] splitWords(String s) {
        int tokVal = seed;
        int reversed = Integer.reverse(tokVal);
        int c = 886847545;
        int tmp = reversed ^ 0x34dc3839;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // c's arithmetic shift uses tmp's low five bits; tokVal - seed is 0 on the first
            // character, when tokVal still equals seed.
            int step = c + ((c >> (tmp & 0x1f)) + (tokVal - seed));
            tmp = step >> (tokVal & 0x1f);
            c = step + (tmp ^ tmp);
            int acc = tokVal ^ c - tmp;
            for (int r = 0; r < 4; r++) {
                tmp ^= (Integer.reverseBytes(c) ^ acc) - seed * acc;
                acc ^= acc + c ^ (Integer.reverse(acc) ^ tmp);
            }
            // Signed comparison: acc rotated right by the character's low five bits, compared with
            // tmp, chooses how tokVal is rebuilt.
            if (Integer.rotateRight(acc, ch & 0x1f) >= tmp) {
                tmp = (tmp | c) ^ c & 0x391;
                tokVal = acc + acc * acc;
            } else {
                tokVal = acc & 0x276 ^ (acc | c) ^ (Integer.bitCount(seed) ^ tmp);
            }
            cur.append(ch);
            // Parsed as (rotateLeft(c, 29) - tmp) ^ tokVal.
            int state = Integer.rotateLeft(c, 29) - tmp ^ tokVal;
            if ((state & 0x4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds a, b and seed into one int. a and b enter only through t = a ^ b ^ seed, so swapping
     * them gives the same result, and foldPair(1, 2) equals foldPair(0, 3).
     */
    public int foldPair(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverse(t);
        int y = 886847156;
        int x = reversed ^ 0x34dc36b4;
        int u = x + (Integer.rotateLeft(t, 20) + (t ^ x));
        for (int i = 0; i < 3; i++) {
            // Three rounds add terms built from t and u into y, with the round number XORed into
            // the last term.
            y = y - ((t >> (seed & 0x1f)) - (t + u) * 781) + ((seed | u) ^ u & 0x275 ^ (t ^ i));
        }
        int w = u ^ (seed + t) * 945;
        for (int r = 1; r-- > 0;) {
            // Runs once; t + 1 > t holds for every t except Integer.MAX_VALUE, where t + 1 wraps
            // to Integer.MIN_VALUE and the second branch runs.
            if (t + r > t) {
                t = (Integer.highestOneBit(seed) ^ w) - (t >> (y & 0x1f));
            } else {
                t = (t & 0x16d ^ (t | seed)) - ((seed | w) ^ w & 0x3b9);
            }
        }
        // Parsed as t ^ (rotateLeft((y * y) ^ (t + t), 16) - w).
        return t ^ Integer.rotateLeft(y * y ^ t + t, 16) - w;
    }

    /**
     * Maps up to 32 bytes to as many bytes, each the low 8 bits of a word mixed from state, w and
     * q; seed2 XORed with seed gives the starting state, so seed2 selects where the sequence
     * begins.
     */
    public byte[] transformBytes(byte[] data, int seed2) {
        int state = seed2 ^ seed;
        int reversed = Integer.reverse(state);
        int w = 886847076;
        int q = reversed ^ 0x34dc3664;
        int o = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[o];
        for (int end = 0; end < o; end++) {
            byte inVal = data[end];
            // The factor 721 multiplies the whole sum of state, its mix with q, and seed.
            int p = (state + (state - q - (Integer.reverse(q) ^ state)) + seed) * 721;
            int u = w - ((Integer.reverse(q) ^ w) + (w >> (q & 0x1f)));
            int z = q + (Integer.rotateRight(q, u & 0x1f) + ((p | q) ^ p & 0x115));
            state = p - (z * u ^ u + seed);
            w = u + (u ^ u);
            // Multiplication binds before &, so sel is (z * z) & 3.
            int sel = z * z & 3;
            if (sel == 0) {
                w -= state + z;
            } else if (sel == 1) {
                // The input byte, sign-extended to int, enters w here when sel is 1.
                w ^= inVal * state;
            } else {
                z -= Integer.lowestOneBit(seed) ^ z ^ (Integer.reverse(z) ^ w);
            }
            q = z - ((z >> (seed & 0x1f)) - seed * state);
            // The cast keeps the low 8 bits of (rotateLeft(w, 13) + q) ^ state.
            out[end] = (byte) (Integer.rotateLeft(w, 13) + q ^ state);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one word through a four-word schedule built from the
     * value, b, h and seed; the output has the capped length, empty for null. fh evolves only from
     * seed and its own value, while h and b carry results from one element to the next.
     */
    public int[] expandInts(int[] values) {
        int fh = seed;
        int reversed = Integer.reverse(fh);
        int h = 886846948;
        int b = reversed ^ 0x34dc35e4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh schedule for each element: two words from the value, two from b, h and seed.
            int[] w = new int[4];
            int v = values[i];
            w[0] = b * seed;
            w[1] = b + v;
            w[2] = seed * h;
            w[3] = Integer.reverse(v) ^ h;
            for (int r = 0; r < 4; r++) {
                int e = w[r];
                // Each round recomputes h from one schedule word, b and fh, as (e * b) ^ ((fh | e)
                // ^ (fh & 0xd0)).
                h = e * b ^ ((fh | e) ^ fh & 0xd0);
            }
            h ^= Integer.bitCount(v);
            for (int r = 0; r < 3; r++) {
                // Signed test: while b + r is below 6, the round rotates fh into b; otherwise h
                // absorbs b and r.
                if (b + r < 6) {
                    b -= Integer.rotateRight(fh, b & 0x1f);
                } else {
                    h = (h ^ b) + (b - r);
                }
            }
            // fh ^= seed * fh uses nothing but seed and the previous fh.
            fh ^= seed * fh;
            b = (v + h) * 391;
            out[i] = Integer.rotateLeft(h, 10) + b ^ fh;
        }
        return out;
    }

    /**
     * Derives one word per element from the first 32 values and returns those words sorted, not
     * the input values; ascending by default, descending when asked. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int flags = seed;
        int mask = Integer.bitCount(flags);
        int q = 886846653;
        int b = mask ^ 0x34dc34bd;
        int idx = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[idx];
        for (int i = 0; i < idx; i++) {
            int v = values[i];
            int t = q + (b + q) * 309;
            // The element enters here through the rotate distance v & 0x1f, and in one branch
            // below also through reverseBytes(v).
            q = ((t ^ flags * t) + (Integer.rotateRight(flags, v & 0x1f) - (flags ^ flags)) + b) * 81;
            for (int r = 0; r < 3; r++) {
                flags += q ^ b;
            }
            int u;
            // Signed comparison of b + b with flags; the taken branch also folds b into q.
            if (b + b > flags) {
                q ^= b + q;
                u = flags ^ (Integer.reverseBytes(v) ^ b);
            } else {
                u = flags + b;
            }
            flags = Integer.rotateLeft(u, q & 0x1f);
            out[i] = Integer.rotateLeft(q, 28) - b ^ flags;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < idx; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal words, so equal words keep their order;
            // ascending on [3, 1, 2] first moves 1 to the front, giving [1, 3, 2], then gives [1,
            // 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in order, into non-empty pieces returned as an array; a
     * piece ends after a character where bit 1 of the mixed state is clear, so joining the pieces
     * restores the scanned prefix. Cut points come from state that takes in each character through
     * basis. Null or empty text gives an empty array.
     */
    public String[] splitLines(String s) {
        int basis = seed;
        int reversed = Integer.reverseBytes(basis);
        int tmp = 886846763;
        int sum = reversed ^ 0x34dc352b;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> lineList = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int scan = 0; scan < n; scan++) {
            char ch = str.charAt(scan);
            int idx = tmp ^ (sum ^ tmp) + Integer.rotateRight(tmp, basis & 0x1f);
            // r starts at 1 and is tested before the decrement, so the body runs once.
            for (int r = 1; r-- > 0;) {
                basis += ch;
                sum = Integer.rotateRight(basis, seed & 0x1f);
            }
            tmp = idx + sum * basis;
            // Parsed as basis ^= ((sum + basis) * 257) - ((tmp | ch) ^ (tmp & 0x113)).
            basis ^= (sum + basis) * 257 - ((tmp | ch) ^ tmp & 0x113);
            sum = Integer.lowestOneBit(seed) ^ basis ^ basis - seed;
            line.append(ch);
            int state = Integer.rotateLeft(tmp, 11) ^ basis ^ sum;
            if ((state & 0x2) == 0) {
                lineList.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) {
            lineList.add(line.toString());
        }
        return lineList.toArray(new String[lineList.size()]);
    }

    /**
     * Splits the first 64 characters of s, in order, into a list of non-empty runs; a run ends
     * after a character where bits 0 and 2 of the mixed word are both clear. Joining the runs
     * gives back the scanned prefix; null or empty text gives an empty list.
     */
    public List<String> splitRuns(String s) {
        int flag = seed;
        int val = 0x34dc3565 ^ Integer.bitCount(flag);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int cur = (val + flag) * 145;
            // Multiplication binds before &, so op is ((flag + seed) * 715) & 3, a value from 0 to
            // 3.
            int op = (flag + seed) * 715 & 3;
            if (op == 0) {
                cur += (flag >>> (cur & 0x1f)) + (Integer.highestOneBit(cur) ^ cur);
            } else if (op == 1) {
                flag ^= (cur + val) * 405;
            } else if (op == 2) {
                flag -= cur ^ flag ^ val + ch;
            } else if (op == 3) {
                val = Integer.highestOneBit(cur) ^ flag;
            } else {
                val ^= (flag >>> (cur & 0x1f)) + (flag << (seed & 0x1f));
            }
            int t = cur ^ (Integer.rotateLeft(cur, flag & 0x1f) ^ ((val | flag) ^ val & 0x39f));
            int masked = (t | val) ^ t & 0x2e8;
            int rot = Integer.rotateLeft(masked - (t ^ ch), 13) ^ flag ^ val;
            sb.append(ch);
            // rot & 0x5 is zero only when bits 0 and 2 are both 0; rot = 2 cuts, rot = 1 does not.
            if ((rot & 0x5) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            runs.add(sb.toString());
        }
        return runs;
    }

    /**
     * Digests up to 32 longs, from last to first within the capped range, into a long; each value
     * is folded to 32 bits by XORing its halves.
     */
    public long foldLongs(long[] series) {
        int flags = seed;
        int reversed = Integer.reverse(flags);
        int p = 886846859;
        int h = reversed ^ 0x34dc358b;
        int w = (series == null) ? 0 : Math.min(series.length, 32);
        for (int i = 0; i < w; i++) {
            long raw = series[w - 1 - i];
            // Shift binds before -, and - before ^, so d = (flags - (p >>> (seed & 0x1f))) ^
            // folded.
            int d = flags - (p >>> (seed & 0x1f)) ^ (int) (raw ^ raw >>> 32);
            int e = (d + d) * 583 + (d ^ seed);
            // p ^ p is 0, so flags becomes ((e | seed) ^ (e & 0x9b)) ^ e.
            flags = p ^ p ^ ((e | seed) ^ e & 0x9b) ^ e;
            h = seed * p + p * flags;
            for (int r = 0; r < 4; r++) {
                p ^= Integer.highestOneBit(flags) ^ h;
            }
        }
        // The high word is (rotateLeft(p, 12) - h) ^ flags, and the low word is p read as
        // unsigned.
        return (long) (Integer.rotateLeft(p, 12) - h ^ flags) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, in order, into non-empty segments, cutting after each character
     * where bit 1 of the mixed word is clear; the segments join back to the scanned prefix, and
     * null or empty text gives an empty list.
     */
    public List<String> splitBreaks(String s) {
        int marker = seed;
        int bits = Integer.bitCount(marker);
        int q = 886846967;
        int p = bits ^ 0x34dc35f7;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // q shifted left by seed's low five bits, plus reverse(seed) ^ marker, is taken from
            // p.
            int d = p - ((q << (seed & 0x1f)) + (Integer.reverse(seed) ^ marker));
            int m = d * d;
            q -= marker * m ^ seed * m;
            // The character enters only as the shift distance ch & 0x1f applied to marker.
            p = m + (marker >> (ch & 0x1f) ^ (Integer.lowestOneBit(q) ^ m)) - Integer.rotateLeft(marker, marker & 0x1f);
            for (int r = 0; r < 2; r++) {
                // marker ^ lowestOneBit(marker) clears marker's lowest set bit, so 12 becomes 8,
                // before (seed + q) * 199 is XORed in.
                marker = marker ^ Integer.lowestOneBit(marker) ^ (seed + q) * 199;
            }
            acc.append(ch);
            int h = Integer.rotateLeft(q, 7) ^ marker ^ p;
            if ((h & 0x2) == 0) {
                segs.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            segs.add(acc.toString());
        }
        return segs;
    }

    /**
     * Reduces up to 64 characters of s, read from last to first, to one int, starting from
     * seedBase XOR seed; null reduces like empty text, giving a value from seedBase and seed
     * alone.
     */
    public int reduceString(String s, int seedBase) {
        int state = seedBase ^ seed;
        int reversed = Integer.reverseBytes(state);
        int y = 886846690;
        int x = reversed ^ 0x34dc34e2;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            state -= x;
            // The character sets the rotate distance ch & 0x1f for state, so 'a' (97) rotates by
            // 1.
            int yVal = y + Integer.rotateLeft(state, ch & 0x1f);
            x ^= Integer.bitCount(x) ^ yVal ^ (seed + state) * 39;
            // Parsed as yVal - ((yVal | state) ^ (yVal & 0x391) ^ (yVal >> (yVal & 0x1f))).
            int d = yVal - ((yVal | state) ^ yVal & 0x391 ^ yVal >> (yVal & 0x1f));
            int sum = d + x;
            // When sum * 969 equals state, the second branch remixes state instead of d and x.
            if (sum * 969 != state) {
                d += (ch | x) ^ x & 0x34e ^ sum;
                x += d * x - x * x;
            } else {
                state ^= d * state + (state - ch);
            }
            y = d ^ state;
            for (int q = 0; q < 3; q++) {
                y += state ^ y ^ Integer.rotateLeft(x, y & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 18) ^ state ^ x;
    }

    /**
     * Derives one word per element from the first 32 values, then sorts those words with selection
     * sort; the input values themselves are not returned. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int fix = Integer.reverseBytes(acc);
        int val = 886846848;
        int t = fix ^ 0x34dc3580;
        int idx = (values == null) ? 0 : Math.min(values.length, 32);
        int[] work = new int[idx];
        for (int i = 0; i < idx; i++) {
            int v = values[i];
            int sh = acc + ((val | t) ^ val & 0x32d);
            // Signed test of t, rotated by sh's low five bits, against 6.
            if (Integer.rotateRight(t, sh & 0x1f) >= 6) {
                sh = val >> (val & 0x1f) ^ (Integer.reverseBytes(seed) ^ val);
                t = t - t ^ t;
            } else {
                val = (t + t) * 133;
            }
            acc = sh ^ Integer.rotateLeft(sh, sh & 0x1f);
            val = val ^ (t + seed) * 997 ^ (t ^ acc) + seed * t;
            work[i] = Integer.rotateLeft(val, 9) + t ^ acc;
        }
        // selection sort, descending when requested
        for (int i = 0; i < idx; i++) {
            int j = i;
            for (int k = i + 1; k < idx; k++) {
                // The strict comparison keeps the first extreme it finds; ascending on [3, 1, 2],
                // pass 0 swaps 1 to the front to give [1, 3, 2], and pass 1 gives [1, 2, 3].
                boolean swapCond = descending ? (work[k] > work[j]) : (work[k] < work[j]);
                if (swapCond) {
                    j = k;
                }
            }
            // When j equals i, this swap leaves work unchanged.
            int tmp = work[i];
            work[i] = work[j];
            work[j] = tmp;
        }
        return work;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the running state, a multiplier of 1 to
     * 128 over |h| + 1, so |out[i]| is at most 128 * |values[i]|. Zero stays zero with its sign,
     * NaN stays NaN, and an infinity stays infinite with its sign; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int c = 886847329;
        int h = reversed ^ 0x34dc3761;
        int idx = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[idx];
        for (int i = 0; i < idx; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 both give lo
            // = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int x1 = c ^ (Integer.rotateRight(acc, lo & 0x1f) ^ c - lo);
            Integer.rotateRight(x1, h & 0x1f);
            for (int r = 0; r < 2; r++) {
                h -= seed + acc;
            }
            c = x1 - ((Integer.bitCount(seed) ^ x1) - (acc - acc));
            int y1 = h ^ ((lo | h) ^ h & 0x241);
            h = y1 + (seed + c - Integer.rotateRight(y1, y1 & 0x1f));
            // Taking the absolute value of the double avoids int overflow: h = Integer.MIN_VALUE
            // gives 2147483648.0, so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(c, 9) - h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 32 longs, in order, into a long; each long is one element, folded to 32 bits
     * by XORing its halves.
     */
    public long digestLongPairs(long[] pairs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 886847186;
        int h = reversed ^ 0x34dc36d2;
        int n = (pairs == null) ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = pairs[i];
            int folded = (int) (v ^ v >>> 32);
            // (m | m) ^ (m & 0x11) is m with bits 0x11 cleared.
            int b = (m | m) ^ m & 0x11;
            int c = (h ^ folded) - Integer.rotateLeft(acc, seed & 0x1f);
            for (int j = 2; j > 0; j--) {
                // b and seed do not change inside the loop, so both rounds take the same branch:
                // the element folds into acc, or c is lowered.
                if (Integer.rotateLeft(b, seed & 0x1f) > b) {
                    acc ^= acc * folded;
                } else {
                    c -= (acc | j) ^ acc & 0xa5;
                }
            }
            m = b - ((b >> (seed & 0x1f)) - ((folded | acc) ^ acc & 0x295));
            // Parsed as c ^ (acc + c).
            h = c ^ acc + c;
        }
        // The high word is (rotateLeft(m, 7) - h) ^ acc, and the low word is m read as unsigned.
        return (long) (Integer.rotateLeft(m, 7) - h ^ acc) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Produces one word for each of the first 32 positions from state, y and c carried forward,
     * and returns an array of the capped length, empty for null.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int x = Integer.reverseBytes(state);
        int y = 886847458;
        int c = x ^ 0x34dc37e2;
        int t = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];
        for (int i = 0; i < t; i++) {
            int val = values[i];
            // Parsed as ((y | state) ^ (y & 0x1a5)) & 3: 0 leaves state and c alone, 1 updates
            // state, and 2 or 3 update c.
            int sel = ((y | state) ^ y & 0x1a5) & 3;
            if (sel == 1) {
                state -= y ^ state;
            } else if (sel != 0) {
                c ^= Integer.rotateLeft(state, c & 0x1f) - (y ^ c);
            }
            // Multiplication binds before ^, giving ((c + c) * 701) ^ rotateRight(c, seed & 0x1f).
            int v = (c + c) * 701 ^ Integer.rotateRight(c, seed & 0x1f);
            y = v + ((Integer.highestOneBit(seed) ^ state) + Integer.rotateRight(v, state & 0x1f));
            c += y + state + Integer.rotateRight(y, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                y = state + c;
            }
            out[i] = Integer.rotateLeft(y, 15) ^ state ^ c;
        }
        return out;
    }

    /**
     * Scales like scaleDoubles: each of the first 32 values is multiplied by 1 to 128 and divided
     * by |z| + 1, with state, mix and z carried between elements; null gives an empty array.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 886846800;
        int z = bits ^ 0x34dc3550;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int q = 4;
            int sh;
            // The do-while runs four times as q counts 4, 3, 2, 1; sh stays lo & 0x1f throughout
            // and is reused below.
            do {
                sh = lo & 0x1f;
                state -= (mix >> sh) - (mix ^ lo);
                z += Integer.rotateLeft(mix, state & 0x1f);
            } while (--q > 0);
            int t = mix + ((z << (seed & 0x1f)) - (state + mix) * 297) - (lo + z) * 963;
            for (int q2 = 2; q2-- > 0;) {
                // An unsigned shift, then a signed comparison with z; the else branch overwrites t
                // with seed * state.
                if (t >>> (state & 0x1f) > z) {
                    state ^= Integer.highestOneBit(seed) ^ t;
                } else {
                    t = seed * state;
                }
            }
            mix = t - ((state + state) * 731 ^ (seed ^ z));
            z ^= (z >>> sh) + (mix + z) * 297;
            // Taking the absolute value of the double keeps the divisor at least 1, even for z =
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 27) ^ state ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Accumulates weights for up to 64 characters, read from last to first, into 12 buckets; each
     * character adds 1 to 4 to one bucket, so the counts sum to between n and 4n. Null or empty
     * text leaves every count zero.
     */
    public int[] histogramText(String s) {
        int basis = seed;
        int reversed = Integer.reverse(basis);
        int mix = 886847311;
        int reg = reversed ^ 0x34dc374f;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] counts = new int[12];
        for (int t = 0; t < n; t++) {
            int q = basis + (src.charAt(n - 1 - t) + mix);
            basis = q - mix * q;
            for (int r = 4; r-- > 0;) {
                // highestOneBit(r) for r = 3, 2, 1, 0 is 2, 2, 1, 0.
                if ((Integer.highestOneBit(r) ^ mix) != reg) {
                    reg += Integer.highestOneBit(mix) ^ mix;
                } else {
                    mix ^= Integer.rotateLeft(reg, basis & 0x1f) + reg * mix;
                }
            }
            reg -= ((reg | reg) ^ reg & 0x1d4) + (Integer.bitCount(mix) ^ reg);
            int shift = basis & 0x1f;
            // Modes 0 and 1 move mix by basis rotated right or left; modes 2 and 3 remix reg.
            int mode = Integer.rotateLeft(reg, shift) & 3;
            if (mode == 0) {
                mix -= Integer.rotateRight(basis, shift);
            } else if (mode == 1) {
                mix += Integer.rotateLeft(basis, shift);
            } else {
                reg -= Integer.rotateRight(reg, mix & 0x1f) ^ ((reg | mix) ^ reg & 0x270);
            }
            // Clearing the sign bit before % 12 keeps idx in 0 to 11.
            int idx = ((Integer.rotateLeft(mix, 18) ^ basis ^ reg) & 0x7fffffff) % 12;
            counts[idx] += (reg & 3) + 1;
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a long, reading cells row by row from left to
     * right, unlike digestRows; null rows are skipped.
     */
    public long digestMatrix(int[][] matrix) {
        int z = seed;
        int r = Integer.reverse(z);
        int h = 886846828;
        int bb = r ^ 0x34dc356c;
        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int len = Math.min(matrix[i].length, 16);
            for (int j = 0; j < len; j++) {
                int cell = matrix[i][j];
                int k = Integer.rotateLeft(bb, h & 0x1f) ^ h - z;
                // Parsed as ((seed | z) ^ (z & 0xc7)) ^ z.
                z = (seed | z) ^ z & 0xc7 ^ z;
                int y = k + ((k | cell) ^ k & 0x267);
                for (int q = 4; q > 0; q--) {
                    // Signed comparison; y and z stay fixed inside the loop, and each of four
                    // rounds either rebuilds h from its bit reversal or moves it by a term using
                    // q.
                    if (y + z > h) {
                        h = Integer.reverse(h) ^ z ^ (h + z) * 297;
                    } else {
                        h += (Integer.reverse(q) ^ z) - (seed ^ z);
                    }
                }
                for (int q = 2; q-- > 0;) {
                    y ^= (seed + h) * 653;
                    z += (z | z) ^ z & 0x7b;
                }
                bb = (seed + y) * 195 ^ y;
            }
        }
        // The high word is (rotateLeft(h, 2) - bb) ^ z, and the low word is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 2) - bb ^ z) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word, empty for null, plus a hex suffix
     * from 0 to 1f, in first-seen order; the suffix mixes the untrimmed word's hashCode with state
     * from earlier words, so a repeated word can fall under different keys.
     */
    public Map<String, Integer> countHashedWords(String[] words) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int base = 886847380;
        int k = reversed ^ 0x34dc3794;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int w = (s == null) ? 0 : s.hashCode();
            Integer.rotateLeft(base, seed & 0x1f);
            Integer.reverse(k);
            for (int r = 0; r < 4; r++) {
                // Four rounds of base ^= base * k.
                base ^= base * k;
            }
            int y = acc ^ (k + base) * 237 - Integer.rotateLeft(k, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                int d = k - k;
                y -= d + d;
                base ^= Integer.rotateLeft(k, k & 0x1f);
            }
            k -= (k + y) * 335;
            // The word's hash w enters acc only here, through (w | k) ^ (k & 0xe3).
            acc = y - (((w | k) ^ k & 0xe3) - ((base - (base << (base & 0x1f)) | k) ^ k & 0x34));
            base = acc + acc;
            // The suffix is ((rotateLeft(base, 16) - k) ^ acc) & 0x1f, written as one or two hex
            // digits.
            String adj = ((words[i] == null) ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 16) - k ^ acc) & 0x1f);
            Integer previous = counts.get(adj);
            counts.put(adj, (previous == null) ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Counts up to 32 terms like countHashedWords, under the trimmed term plus a hex suffix from 0
     * to 1f, with the untrimmed term's hash driving d, mix and the suffix.
     */
    public Map<String, Integer> countHashedTerms(String[] terms) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 886847428;
        int x = reversed ^ 0x34dc37c4;
        int n = (terms == null) ? 0 : Math.min(terms.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String term = terms[i];
            int hashedWord = (term == null) ? 0 : term.hashCode();
            int t = x - ((mix + mix) * 99 - (x + x));
            int u = Integer.reverseBytes(hashedWord) ^ acc;
            int v = t - seed ^ u;
            int d = acc - (mix - v ^ Integer.rotateRight(acc, v & 0x1f));
            for (int r = 0; r < 4; r++) {
                // (d ^ mix) != mix holds exactly when d is nonzero; a zero d sets v to seed
                // instead.
                if ((d ^ mix) != mix) {
                    d += (d + hashedWord) * 519;
                } else {
                    v = seed + d;
                }
            }
            x = v - Integer.rotateLeft(mix, v & 0x1f);
            acc = d - (Integer.rotateLeft(mix, d & 0x1f) ^ (Integer.reverse(d) ^ x));
            for (int r = 0; r < 3; r++) {
                // mix absorbs the term's hash in each of the three rounds.
                mix = (mix + hashedWord) * 349 - (mix + mix) * 147;
                x ^= acc;
            }
            String keyBase = (terms[i] == null) ? "" : terms[i].trim();
            // The suffix is ((rotateLeft(mix, 14) - x) ^ acc) & 0x1f; "cat" with suffix 0x0b gives
            // the key "catb".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(mix, 14) - x ^ acc) & 0x1f);
            Integer count = freq.get(key);
            freq.put(key, (count == null) ? 1 : count + 1);
        }
        return freq;
    }

    /**
     * First passes v through scramble on a new HashMixer3, then mixes that result y with seed.
     */
    public int mixViaHelper(int v) {
        int y = new HashMixer3().scramble(v);
        int word = seed ^ y;
        int state = Integer.reverse(word) ^ 0x34dc3823;
        // Each round sets state to 0 - 886847523 * word, so the loop ends with that value.
        for (int i = 0; i < 4; i++) {
            Integer.rotateLeft(886847523, state & 0x1f);
            state = 0 - 886847523 * word;
        }
        int sum = (886847523 >> (y & 0x1f)) + (word + ((word ^ 0x34dc3823) - (state + seed)) + state) * 805;
        // y multiplies sum, and the product is XORed with a rotated term that is itself XORed with
        // sum.
        return y * sum ^ (Integer.rotateLeft((886847523 + y) * 805 - ((sum + sum) * 649 - (state >>> (seed & 0x1f)) ^ state ^ sum),
                28) ^ sum);
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 5, visiting them from last to first; each
     * list receives v ^ b for the current b, not the raw value. Buckets appear in the
     * LinkedHashMap in the order they are first used, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int b = Integer.reverse(acc) ^ 0x34dc377d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // For values [10, 20], the loop handles 20 first, so within a bucket later inputs come
            // first.
            int v = values[n - 1 - i];
            int x = b ^ acc * seed - (acc + acc);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc += (x ^ x) - x * 886847357;
            }
            int y = acc * x + (x - v);
            b = x ^ (0x34dc377d ^ seed);
            int z = y + (y - y) - (886847357 - b);
            int w = z - z * 886847357;
            acc = w ^ b - w - Integer.rotateRight(886847357, seed & 0x1f);
            // Clearing the sign bit keeps the key in 0 to 5 after % 6.
            int bucketKey = ((Integer.rotateLeft(886847357, 18) + b ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucketKey);
            // A bucket's list is created for its first value and reused for the rest.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketKey, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Returns running XORs: each of the first 32 values yields a 64-bit word, and out[i] is the
     * XOR of words 0 to i, so words 5 and 3 give [5, 6]. Null input gives an empty array.
     */
    public long[] cumulativeDigests(int[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int acc = 886847328;
        int flags = bits ^ 0x34dc3760;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int y = acc ^ (Integer.lowestOneBit(base) ^ flags);
            for (int round = 0; round < 4; round++) {
                // While base rotated by flags' low five bits differs from y, flags absorbs y;
                // otherwise base is rebuilt from y and the round number.
                if (Integer.rotateRight(base, flags & 0x1f) != y) {
                    flags += seed * y + (flags & 0x23c ^ (flags | y));
                } else {
                    base = Integer.rotateRight(base, y & 0x1f) ^ y + round;
                }
            }
            // Parsed as base ^ ((base ^ (base & 0x9e)) + (base - flags)).
            int w = base ^ ((base | base) ^ base & 0x9e) + (base - flags);
            flags -= (w + w) * 125;
            Integer.rotateRight(flags, flags & 0x1f);
            Integer.lowestOneBit(flags);
            for (int j = 0; j < 4; j++) {
                flags += y + w;
            }
            // The element x enters the state only here, through flags - x.
            base = w - (Integer.rotateLeft(y, seed & 0x1f) + (flags - x));
            acc = y + ((flags | y) ^ flags & 0x33f ^ flags - y);
            // The word's high half is (rotateLeft(acc, 18) + flags) ^ base, and its low half is
            // acc read as unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 18) + flags ^ base) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
