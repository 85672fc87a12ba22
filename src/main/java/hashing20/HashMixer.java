/*
 * Turns ints, longs, doubles, strings, arrays and string maps into scrambled ints and longs, byte
 * and double arrays, counts, buckets and text segments. Each method starts from the seed field and
 * its own constant, then runs shifts, rotations, XORs and wrap-around int arithmetic over the
 * input. No method writes a field, so one call never changes another's result; mixInt also calls
 * into HashMixer9. Inputs are capped at the first 64 characters, the first 32 elements, or 16 by
 * 16 for nested arrays. A null top-level input is treated as empty rather than rejected, and map
 * results use LinkedHashMap so entries keep first-insertion order.
 */
package hashing20;

import app.hash36.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {

    /**
     * Methods read this public field at each call rather than capturing it at construction, so
     * reassigning it between calls changes all later results.
     */
    public int seed = 138485;
    /**
     * Fixed once in the constructor; the salt parameters of hashString and transformBytes and the
     * local salt in hashMatrixRows shadow it inside those methods.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer value until a caller reassigns
     * it.
     */
    public HashMixer() {
        salt = 628624370L;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a one- or two-digit hex suffix in
     * 0..1f taken from running state, so the same token can be counted under different keys
     * depending on what came before it. Only the first 32 tokens are read; a null array yields an
     * empty map, and a null token is hashed as 0 and keyed from the empty string.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int acc = seed;
        int state = 0x25780EF3;
        int mix = Integer.reverseBytes(acc) ^ 0x25780EF3;

        if (tokens == null) tokens = new String[0];
        int limit = Math.min(tokens.length, 32);
        Map<String, Integer> accum = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            // The state words advance before this token's hash is used; the hash reaches state
            // only through flags 0 and 1 below.
            mix = mix + Integer.rotateRight(acc, mix & 31) - (seed ^ state);
            int folded = acc ^ (Integer.rotateLeft(acc, acc & 31) ^ acc - mix);
            acc = folded + Integer.rotateLeft(folded, mix & 31);
            state ^= (mix ^ state) + (mix ^ acc);
            // & binds tighter than ^, so this is ((seed | state) ^ (state & 0x8C)) & 3, and the
            // final mask gives a selector in 0..3.
            int flag = ((seed | state) ^ state & 0x8C) & 3;
            if (flag == 0) {
                acc += acc - h;
            } else if (flag == 1) {
                mix += (h + state) * 459 ^ acc + mix;
            } else if (flag == 2) {
                state ^= (mix | acc) ^ mix & 0x1D2;
            } else if (flag == 3) {
                acc ^= mix * state - Integer.rotateRight(mix, acc & 31);
            } else {
                acc = mix << (state & 31);
            }

            String base = t == null ? "" : t.trim();
            // Five bits give 0..31, which toHexString prints as 26 to "1a" or 5 to "5"; a token "
            // ab " with suffix 26 becomes key "ab1a".
            int suffix = (Integer.rotateLeft(state, 6) ^ acc ^ mix) & 31;
            String key = base + Integer.toHexString(suffix);

            // A missing key starts at 1 and a repeated key increments; LinkedHashMap keeps keys in
            // the order they first appeared.
            Integer cur = accum.get(key);
            accum.put(key, cur == null ? 1 : (cur + 1));
        }

        return accum;
    }

    /**
     * Passes value through a new HashMixer9's mixWord, then folds that word with seed through one
     * branch, a single loop round and a final rotate. The mixed word x feeds several later terms,
     * including its bit reversal and its highest set bit.
     */
    public int mixInt(int value) {
        int x = new HashMixer9().mixWord(value);
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x25780D21;

        // b starts as the popcount of a XOR a constant, so which branch runs depends only on a =
        // seed ^ x; the first branch rewrites b, the second rewrites a.
        if ((a ^ b) != 7) {
            b = b - seed ^ Integer.rotateLeft(a, a & 31);
        } else {
            a ^= 0x25780D21 + b;
        }

        int c = b - x;
        int d = b ^ ((b + a) * 121 ^ (c ^ b));
        int e = d + (Integer.highestOneBit(x) ^ d);

        // The post-decrement test passes once (1 > 0) and then fails (0 > 0), so the body runs
        // exactly one time.
        int rounds = 1;
        while (rounds-- > 0) {
            c ^= (e | a) ^ e & 0x9E ^ (a ^ seed);
            e += seed + a;
        }

        int f = (Integer.reverse(x) ^ e) - Integer.rotateRight(a, c & 31);
        // Subtraction binds tighter than ^, so the method returns a ^ (rotateLeft(...) - f).
        return a ^ Integer.rotateLeft(c * a - (seed + f), 3) - f;
    }

    /**
     * Emits one printable character per input character, for at most the first 64, each picked
     * from a 64-wide range by state carried across positions, so each output character can depend
     * on its own character and every earlier one. Null or empty input returns an empty string.
     */
    public String scrambleString(String input) {
        int a = seed;
        int key = 0x25780E30;
        int b = Integer.bitCount(a) ^ 0x25780E30;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);

            // lowestOneBit(b) is 0 or a single power of two, so this compares a, with at most one
            // bit flipped, against key.
            if ((Integer.lowestOneBit(b) ^ a) < key) {
                int shifted = a ^ a << (b & 31);
                // c widens to int before reverseBytes, which moves its two bytes into the top 16
                // bits: 'A' (0x41) becomes 0x41000000.
                a = shifted + (Integer.reverseBytes(c) ^ shifted ^ (Integer.lowestOneBit(b) ^ shifted));
            } else {
                key ^= (a + c) * 31 ^ key + c;
            }

            // Masking with 3 yields 0..3, so the final else handles exactly the value 3.
            int flag = (Integer.lowestOneBit(a) ^ key) & 3;
            if (flag == 0) {
                key -= a >> (b & 31);
            } else if (flag == 1) {
                a += Integer.rotateLeft(a, b & 31) ^ ((b | b) ^ b & 0x316);
            } else if (flag == 2) {
                a = (key | b) ^ key & 0x298;
            } else {
                key = (key ^ seed) + (b & 0x32B ^ (c | b));
            }

            int spread = Integer.rotateLeft(a, seed & 31) + (key + key);
            b = spread ^ (key + spread) * 631;
            a = a - (key << (seed & 31)) - (Integer.highestOneBit(b) ^ key);

            // tail is in 0..63 and adding 32 maps it to 32..95, space through underscore in ASCII,
            // so the output never holds control characters.
            int tail = (Integer.rotateLeft(key, 24) ^ a ^ b) & 0x3F;
            out.append((char) (tail + 32));
        }

        return out.toString();
    }

    /**
     * Scatters weights into eight bins, reading at most the first 64 characters from the last
     * toward the first. Each step adds 1 to 4 to one bin, so for n characters the bins sum to
     * between n and 4n. Null or empty input returns eight zeros.
     */
    public int[] charHistogram(String input) {
        int a = seed;
        int key = 0x25780E94;
        int b = Integer.reverseBytes(a) ^ 0x25780E94;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        int[] hist = new int[8];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int t = key ^ key * a;
            int n = 4;
            // Four passes, since n-- > 0 tests 4, 3, 2 and 1.
            while (n-- > 0) {
                int sum = t + a;
                if (sum != b) {
                    b ^= Integer.reverseBytes(seed);
                } else {
                    b = sum;
                }
            }
            a *= t;
            key = t - ((b ^ a + b) - 1);
            // key - key is zero, so spread is key + ch.
            int spread = key - key + (key + ch);
            b = spread + (Integer.reverse(ch) ^ spread ^ (spread + key) * 945);

            // Clearing the sign bit before % 8 keeps the index in 0..7, since Java's % of a
            // negative left operand is negative; (b & 3) + 1 supplies the weight 1..4.
            hist[((Integer.rotateLeft(key, 8) + b ^ a) & 0x7FFFFFFF) % 8] += (b & 3) + 1;
        }

        return hist;
    }

    /**
     * Combines x, y and seed into one int; the branch taken depends on whether x is zero, and x's
     * bit reversal is XORed into the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = (Integer.reverse(a) ^ 0x25780CD5) + (a - a);
        Integer.rotateRight(0x25780CD5, seed & 31);
        int c = (a + x) * 825;
        int d;

        // highestOneBit(x) is non-zero exactly when x is, and XOR with a non-zero value always
        // changes a, so this branch runs for any x != 0 and the else only for x == 0.
        if ((Integer.highestOneBit(x) ^ a) != a) {
            d = ((seed | b) ^ b & 0x107) - (a >> (a & 31));
            c -= (b + b) * 233 ^ Integer.rotateLeft(b, c & 31);
        } else {
            d = a + ((Integer.bitCount(c) ^ a) + ((seed | a) ^ a & 0x130));
        }

        int rot = Integer.rotateLeft(c, d & 31);
        // d appears twice in the XOR and cancels, so the result is reverse(x) ^ rotateLeft(rot,
        // 25), and d reaches it only through the rotation amount used for rot.
        return Integer.reverse(x) ^ d ^ (Integer.rotateLeft(rot, 25) ^ d);
    }

    /**
     * Copies each entry into a new map under prefix + original key + a hex string of mixed state,
     * which advances per entry in the input map's iteration order. Keys and values pass through
     * String.valueOf, so a null key or value becomes the text "null". A null map gives an empty
     * result and a null prefix acts as empty; if two entries produce the same combined key, the
     * later put replaces the earlier value.
     */
    public Map<String, String> prefixKeysWith(Map<String, String> data, String prefix) {
        int acc = seed;
        Integer.reverse(acc);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";

        int v = 0x25780E1B;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // All products and sums wrap modulo 2^32; the key's hashCode enters only here and
            // reaches the suffix through m.
            int m = Integer.rotateRight(v, acc & 31) * acc - (h + acc) - (seed + acc) * 797;
            int p = (acc | v) ^ v & 0x0C;
            int r;
            // In two's-complement arithmetic p - v equals p only when v is 0, so the first branch
            // needs v == 0 and the usual path sets r to m squared.
            if (p - v == p) {
                m += (p | v) ^ p & 0x31C;
                r = Integer.reverseBytes(p);
            } else {
                r = m * m;
            }

            int q = v ^ r;
            // >>> shifts in zeros, so m >>> (m & 31) is non-negative unless the shift amount is 0.
            v = q + (Integer.rotateRight(p, q & 31) ^ (p ^ q)) + ((m >>> (m & 31)) + (p + m));
            acc = p ^ (p ^ v ^ ((seed | m) ^ m & 0x30));

            // toHexString prints the int as unsigned, so -1 gives "ffffffff" and the suffix is 1
            // to 8 characters long.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(v, 15) - m ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks at most the first 32 slots from the last toward the first, updating key, v and state
     * through fixed-count loops per slot, then packs the final words into one long. A null array
     * skips the loop and packs the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int key = 0x25780CCC;
        int v = Integer.bitCount(state) ^ 0x25780CCC;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < total; i++) {
            long x = values[total - 1 - i];
            // & binds tighter than ^, so w = key ^ ((state | v) ^ (state & 0x2FB)).
            int w = key ^ ((state | v) ^ state & 0x2FB);

            // Three passes with t = 0, 1, 2; the else branch mixes t into state, so each pass
            // differs.
            for (int t = 0; t < 3; t++) {
                if ((w + state) * 867 == state) {
                    w ^= v - v;
                } else {
                    state -= (state ^ t) - (v >> (v & 31));
                }
            }

            // The three stage words are computed once from this slot's state and key and then
            // applied in order 0, 1, 2, each supplying a rotation amount.
            int[] stage = new int[3];
            key = w ^ ((w | v) ^ w & 0x167);
            v = key - v ^ key * state;
            stage[0] = state ^ key;
            stage[1] = Integer.rotateRight(state, seed & 31);
            stage[2] = (v + state) * 693;

            int t = 0;
            while (t < stage.length) {
                state ^= Integer.rotateLeft(state, stage[t] & 31) + ((seed | key) ^ key & 0xB6);
                t++;
            }
        }

        // The upper half is (rotateLeft(key, 27) - v) ^ state shifted up 32; masking key with
        // 0xFFFFFFFFL zero-extends it, so the lower half is exactly key's bits and a negative key
        // does not fill the upper half with ones.
        return ((long) (Integer.rotateLeft(key, 27) - v ^ state) << 32) ^ (key & 0xFFFFFFFFL);
    }

    /**
     * Cuts at most the first 64 characters into non-empty segments, reading them from last to
     * first and appending in that order, so the segments joined always spell that prefix reversed:
     * "abc" may give ["cb", "a"] or ["cba"], both joining to "cba". A cut follows a character
     * whenever the low bit of the mixed state is 0, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String source) {
        int state = seed;
        int key = 0x25780EA4;
        int mix = Integer.reverseBytes(state) ^ 0x25780EA4;
        if (source == null) source = "";
        int limit = Math.min(source.length(), 64);

        List<String> segments = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < limit) {
            char c = source.charAt(limit - 1 - i);

            int start = state - (mix - mix);
            int w = key + seed;
            int spread = start + (w + w - (Integer.lowestOneBit(w) ^ start));
            int shift = spread & 31;
            // - binds tighter than &, so the whole difference is masked to a 0..31 shift distance.
            key = (mix << ((w >>> shift) - (w >> (c & 31)) & 31)) - (mix + spread) * 567;

            // c widens to its UTF-16 code unit value, so this compares a mixed int against that
            // number.
            if ((Integer.bitCount(spread) ^ key) >= c) {
                state = spread + (((seed | key) ^ key & 0x240) - ((key | key) ^ key & 0x3DF));
                mix = (spread | seed) ^ spread & 0x29;
            } else {
                state = key >> shift;
            }

            builder.append(c);

            if (((Integer.rotateLeft(key, 16) - mix ^ state) & 1) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        // Flushes the trailing partial segment; without it the characters after the last cut would
        // be lost.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }

        return segments.toArray(new String[segments.size()]);
    }


    /**
     * Produces min(length, 32) bytes, one per input byte, with state started from variant ^ seed,
     * so variant changes the starting state for the same data. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int variant) {
        int base = variant ^ seed;
        int key = 0x25780DC1;
        int mix = Integer.reverseBytes(base) ^ 0x25780DC1;
        if (data == null) data = new byte[0];
        int limit = Math.min(data.length, 32);
        byte[] output = new byte[limit];

        int pos = 0;
        while (pos < limit) {
            byte b = data[pos];

            // key ^ key is zero, so tail starts each byte equal to base.
            int tail = base + (key ^ key);
            // b is sign-extended before the add, so a byte of 0x80 contributes -128, not 128.
            mix ^= tail + b;

            int loop = 0;
            // Three passes; the rotation amount seed & 31 is the same in every pass.
            while (loop < 3) {
                if (Integer.rotateLeft(mix, seed & 31) < 6) {
                    key += Integer.reverse(tail) ^ key;
                } else {
                    tail = seed + mix;
                }
                loop++;
            }

            int sum = tail + Integer.rotateLeft(key, b & 31);
            base = sum ^ sum - mix;

            loop = 0;
            // The post-increment test runs the body for loop = 0 and 1, that is twice.
            while (loop++ < 2) {
                if (((key | base) ^ key & 0x3DC) <= key) {
                    key ^= (key + base) * 131 - (key + mix);
                } else {
                    base = Integer.rotateLeft(key, mix & 31);
                }
            }

            // + binds tighter than ^, and the byte cast keeps only the low eight bits of the int.
            output[pos] = (byte) (Integer.rotateLeft(key, 9) + mix ^ base);
            pos++;
        }

        return output;
    }

    /**
     * Hashes at most the first 32 longs, in order, into a 64-bit value packed from the final key,
     * mix and acc; a null array packs the starting words.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int key = 0x25780EC3;
        int mix = Integer.reverse(acc) ^ 0x25780EC3;
        int counter = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;

        while (i < counter) {
            long v = values[i];
            // Folds the long to 32 bits by XOR of its halves: 0x0000000100000002 folds to 1 ^ 2 =
            // 3; the unsigned shift keeps sign bits out of the high half.
            int folded = (int) (v ^ v >>> 32);

            int marker = acc * key + (key - acc);
            int inner = 0;

            // Four passes that either nudge marker or reset acc; candidate * 473 < 21 tests a
            // signed, wrapped product.
            while (inner < 4) {
                int candidate = mix + acc;
                if (candidate * 473 < 21) {
                    marker += acc - mix;
                } else {
                    acc = candidate * 47;
                }
                inner++;
            }

            mix += Integer.highestOneBit(mix) ^ marker;
            int part = acc - folded * acc;
            key = mix + seed + marker;
            acc = part + (Integer.rotateRight(mix, seed & 31) - part * key);

            i++;
        }

        // Upper half is (rotateLeft(key, 9) + mix) ^ acc; lower half is key zero-extended.
        return ((long) (Integer.rotateLeft(key, 9) + mix ^ acc) << 32) ^ (key & 0xFFFFFFFFL);
    }

    /**
     * Walks up to 16 rows and up to 16 cells of each, skipping null rows and reading each row from
     * its last counted cell back to its first, updating hash, mix and acc per cell, then packs
     * them into a long.
     */
    public long hashNestedArray(int[][] rows) {
        int acc = seed;
        int hash = 0x25780E68;
        int mix = Integer.bitCount(acc) ^ 0x25780E68;
        int key = ((rows != null) ? Math.min(rows.length, 16) : 0);
        int i = 0;

        while (i < key) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                int j = 0;
                while (j < len) {
                    // rows[i] is the same array as row; len - 1 - j reads columns from high to low
                    // within the first 16.
                    int v = rows[i][len - 1 - j];
                    Integer.rotateLeft(mix, hash & 31);
                    int guard = 4;

                    // Four passes: guard-- > 0 tests 4, 3, 2 and 1.
                    while (guard-- > 0) {
                        hash += (mix + acc) * 41 - (Integer.bitCount(hash) ^ hash);
                    }

                    Integer.reverse(v);
                    Integer.highestOneBit(hash);
                    // acc << (hash & 31) shifts left by 0..31, and bits pushed past bit 31 are
                    // dropped.
                    int fold = acc - seed + (acc << (hash & 31));
                    mix = fold - ((hash >> (fold & 31)) + (acc + fold) * 943);
                    j++;
                }
            }
            i++;
        }

        // Upper half is (rotateLeft(hash, 9) - mix) ^ acc; lower half is hash zero-extended.
        return ((long) (Integer.rotateLeft(hash, 9) - mix ^ acc) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Splits at most the first 64 characters, read from the end backwards, into non-empty pieces
     * that join to that prefix reversed, returned as an ArrayList; a cut follows a character when
     * the low bit of the check word is 0.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int acc = 0x25780D44;
        int mix = Integer.bitCount(state) ^ 0x25780D44;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < total) {
            char ch = text.charAt(total - 1 - i);
            int hash = Integer.rotateRight(mix, state & 31);

            int lead = state - (hash - state - state * ch);
            int spread = (acc ^ hash) - Integer.rotateLeft(hash, acc & 31);
            state = lead - (lead + acc + (Integer.reverseBytes(acc) ^ spread));
            mix = Integer.rotateRight(spread, seed & 31) + (spread - ch);

            // bitCount returns 0..32 and so flips only the low six bits of acc, making the two
            // signed sides differ by at most 63.
            if ((Integer.bitCount(acc) ^ acc) <= acc) {
                // reverseBytes(ch) places the char's two bytes in the top 16 bits.
                acc += acc + mix ^ (Integer.reverseBytes(ch) ^ acc);
                state += mix * acc + (acc + state);
            } else {
                mix -= Integer.bitCount(ch) ^ state ^ (mix + ch) * 981;
            }

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Sorts at most the first 32 values into buckets 0..3 chosen by running state, storing each
     * value XOR the freshly updated mix rather than the value itself. Only buckets that receive a
     * value appear, in the order they first receive one.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = 0x25780EB6;
        int mix = Integer.reverseBytes(seed) ^ 0x25780EB6;
        if (values == null) values = new int[0];
        int total = 32;
        int i = 0;
        // Same as Math.min(values.length, 32).
        if (values.length < total) {
            total = values.length;
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        while (i < total) {
            int v = values[i];

            int[] pair = new int[2];
            int tmp1 = (Integer.highestOneBit(seed) ^ mix) + (Integer.lowestOneBit(mix) ^ mix);
            pair[0] = seed + tmp1;
            pair[1] = acc + mix;

            int j = 0;
            // Subtracts pair[0] then pair[1] from mix, both computed from mix before either
            // subtraction.
            while (j < pair.length) {
                mix -= pair[j];
                j++;
            }

            int tmp3 = tmp1 ^ ((tmp1 | acc) ^ tmp1 & 0x3A4);
            // v & 31 turns the value into a rotation amount, so a negative v still gives 0..31: -1
            // gives 31.
            acc = Integer.rotateLeft(acc, v & 31) + ((mix | tmp3) ^ mix & 0x37B);
            mix = mix >> (tmp3 & 31) ^ (Integer.lowestOneBit(v) ^ acc);

            // Clearing the sign bit before % 4 keeps the bucket non-negative.
            int bucket = ((tmp3 ^ Integer.rotateLeft(acc, 2) - mix) & 0x7FFFFFFF) % 4;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }

            // mix has just been updated from v and acc, so the stored number also depends on
            // earlier values.
            int finalVal = v ^ mix;
            list.add(finalVal);

            i++;
        }

        return groups;
    }

    /**
     * Hashes at most the first 64 characters, last toward first, into an int; the salt parameter
     * shadows the field and starts mix as salt ^ seed.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int key = 0x25780FB0;
        int acc = Integer.reverse(mix) ^ 0x25780FB0;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        int i = 0;
        while (i < limit) {
            // With Java precedence this is (acc - (mix - ch + (acc - mix))) ^ (0 + (key ^ (key &
            // 0x309))); the left side reduces to ch under wrap-around, so acc becomes the
            // character XOR key with bits 0x309 cleared.
            acc = acc - (mix - input.charAt(limit - 1 - i) + (acc - mix)) ^ (key ^ key) + ((key | key) ^ key & 0x309);

            // sel is 0..3, and both 2 and 3 fall to the last branch.
            int sel = ((mix | key) ^ mix & 0x2E4) & 3;
            if (sel == 0) {
                key += (mix | acc) ^ mix & 0x3AD;
            } else if (sel == 1) {
                // XORing mix with mix ^ key leaves exactly key.
                mix ^= mix ^ key;
            } else {
                key -= (seed + acc) * 549;
            }

            int k = 0;
            // Two passes; when key * mix differs from acc, the pass reloads mix from seed * key
            // before adding step.
            while (k < 2) {
                int step;
                if (key * mix != acc) {
                    mix = seed * key;
                    step = Integer.bitCount(key) ^ acc;
                } else {
                    step = (key << (acc & 31)) + mix * mix;
                }
                mix += step;
                k++;
            }

            mix ^= Integer.reverseBytes(key) ^ acc;
            i++;
        }

        return Integer.rotateLeft(key, 25) ^ mix ^ acc;
    }

    /**
     * Returns one long per value for at most the first 32, each a running total: out[i] is
     * out[i-1] minus a 64-bit word built from that step's key, global and a, so every entry
     * depends on all values before it.
     */
    public long[] mixIntsToLongs(int[] values) {
        int global = seed;
        int key = 0x25780F48;
        int a = Integer.bitCount(global) ^ 0x25780F48;
        int limit = 0;

        if (values != null) {
            limit = Math.min(values.length, 32);
        }

        long[] out = new long[limit];
        long acc = 0L;

        for (int index = 0; index < limit; index++) {
            // Precedence makes this a += ((a - values[index]) ^ rotateRight(global, global & 31)).
            a += a - values[index] ^ Integer.rotateRight(global, global & 31);

            int rounds = 2;
            // The do-while runs twice: rounds goes 2 to 1 (continue) and then to 0 (stop).
            do {
                int spread = key * global ^ (a ^ a);
                int rot = Integer.rotateLeft(global, a & 31);
                key = spread & 0xC ^ (seed | spread) ^ rot;
            } while (--rounds > 0);

            key *= a;
            global = a - key + (Integer.lowestOneBit(key) ^ key);

            // Subtracting on a long wraps modulo 2^64 instead of throwing.
            acc -= ((long) (Integer.rotateLeft(key, 18) ^ global ^ a) << 32) ^ (key & 0xFFFFFFFFL);

            out[index] = acc;
        }

        return out;
    }

    /**
     * Maps each of at most the first 64 characters, taken last to first, to a printable character
     * in 32..95, so output length equals the counted prefix and the output follows reversed input
     * order.
     */
    public String shuffleString(String text) {
        int base = seed;
        int mix = 0x25780F31;
        int acc = Integer.bitCount(base) ^ 0x25780F31;
        int idx = 0;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // mix >> (acc & 31) is an arithmetic shift, so a negative mix stays negative.
            int lead = acc - (mix >> (acc & 31));
            int spread = lead + (Integer.reverseBytes(ch) ^ lead);
            int sum = spread + (base + seed);
            acc = sum - ((seed ^ mix) - (sum - mix));

            int step = 0;
            // Two passes; the branch depends only on mix, seed and step, not on the character.
            while (step < 2) {
                if ((mix + seed) * 697 != step) {
                    mix ^= (base ^ base) + (Integer.highestOneBit(seed) ^ base);
                } else {
                    acc ^= ((seed | acc) ^ acc & 0x31E) + acc * mix;
                }
                step++;
            }

            // Six low bits plus 32 give 32..95, the same range as scrambleString.
            int norm = ((Integer.rotateLeft(mix, 7) + acc ^ base) & 0x3F) + 32;
            sb.append((char) norm);
        }

        return sb.toString();
    }


    /**
     * Produces min(length, 32) bytes; each input byte enters as x + a, so state carries from byte
     * to byte, and the salt parameter, shadowing the field, sets the starting state.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int a = salt ^ seed;
        int key = 0x25780C0E;
        int b = Integer.reverse(a) ^ 0x25780C0E;
        if (input == null) input = new byte[0];
        int n = Math.min(input.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte x = input[i];
            // Precedence makes this b ^ (a >> (a & 31)).
            int shift = b ^ a >> (a & 31);
            int y = 2;

            // The do-while body runs twice.
            do {
                if (seed * key != key) {
                    a += (a << (shift & 31)) - (a ^ a);
                } else {
                    key ^= shift * shift;
                }
            } while (--y > 0);

            // x is sign-extended, so byte 0xFF adds -1.
            int tail = x + a;
            b = key + tail ^ tail;

            int z = 0;
            while (z++ < 4) {
                key = a - key;
            }

            int rot = a & 31;
            // rot is taken from a before the next line changes a, so both lines use the same 0..31
            // amount.
            key ^= b * key - (key >> rot);
            a -= Integer.rotateLeft(a, rot);

            out[i] = (byte) (Integer.rotateLeft(key, 21) ^ a ^ b);
            i++;
        }

        return out;
    }

    /**
     * Fills 14 counters with one weight of 1..4 per position for at most the first 64 characters,
     * so the counters sum to between n and 4n for n counted positions; the slot comes from mixed
     * state.
     */
    public int[] bucketCounts(String text) {
        int core = seed;
        int mix = 0x25780CD4;
        int seedLocal = Integer.reverse(core) ^ 0x25780CD4;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int h = core - (seedLocal - seed);

            int r = 4;
            do {
                // Four passes with r = 4, 3, 2, 1; mix + mix can overflow, so the comparison uses
                // the wrapped value.
                if (mix + mix > seedLocal) {
                    mix -= ((seedLocal | seedLocal) ^ seedLocal & 0x29F) - (seed + mix);
                } else {
                    seedLocal += mix ^ r;
                }
            } while (--r > 0);

            // Three passes with j = 0, 1, 2; j enters the test through seedLocal | j.
            for (int j = 0; j < 3; j++) {
                if (((seedLocal | j) ^ seedLocal & 0xBA) >= seedLocal) {
                    seedLocal -= mix + h ^ ((mix | mix) ^ mix & 0x22F);
                } else {
                    mix += Integer.rotateLeft(mix, seed & 31) ^ seedLocal - mix;
                }
            }

            int spread = h + (Integer.reverseBytes(h) ^ seedLocal);
            core = spread ^ ((seedLocal | spread) ^ seedLocal & 0x2E6) ^ seedLocal + seedLocal;

            // The sign bit is cleared before % 14, so slot is 0..13.
            int slot = ((Integer.rotateLeft(mix, 11) ^ core ^ seedLocal) & 0x7FFFFFFF) % 14;
            buckets[slot] += (seedLocal & 3) + 1;
        }

        return buckets;
    }



    /**
     * Returns n longs, where n is count clamped to 0..64: -3 gives an empty list and 100 gives 64
     * entries. count also enters the starting state, so lists for different counts need not share
     * a prefix.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count;
        int b = 0x25780E46;
        int c = Integer.reverseBytes(a) ^ 0x25780E46;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int t = 0;
            // Three passes of a branch chosen by comparing bitCount(b) ^ a against b.
            while (t < 3) {
                int step;
                if ((Integer.bitCount(b) ^ a) >= b) {
                    a = Integer.lowestOneBit(c) ^ c;
                    step = Integer.rotateRight(b, b & 31);
                } else {
                    step = (c >>> (a & 31)) + (b << (b & 31));
                }
                a += step;
                t++;
            }
            int x = a + (Integer.rotateRight(c, c & 31) - (a ^ b));
            b ^= (Integer.highestOneBit(x) ^ c) - (x + x);
            // Precedence makes this x ^ (c - i), so the index enters each entry.
            a = x ^ c - i;
            int k = 0;
            // k++ < 3 runs the body three times.
            while (k++ < 3) {
                if ((b ^ seed) <= 11) {
                    a = Integer.rotateRight(a, seed & 31);
                } else {
                    a = c + b;
                }
            }
            // Upper half from rotateLeft(b, 9) ^ a ^ c; the next line XORs in b zero-extended as
            // the lower half.
            long result = (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32;
            result ^= (b & 0xFFFFFFFFL);
            out.add(result);
            i++;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in forward order, into non-empty parts that join
     * back to that prefix; a cut follows a character when bit 2 of the check word is clear.
     */
    public String[] splitSegments(String text) {
        int base = seed;
        int state = 0x25780C44;
        int acc = Integer.bitCount(base) ^ 0x25780C44;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int pick = Integer.rotateLeft(state, base & 31) ^ (acc + base) * 407;
            int tmp = acc + (((base | acc) ^ base & 0x13A) - (pick + acc));
            for (int j = 0; j < 2; j++) {
                // Two passes; precedence makes this tmp ^= reverseBytes(seed) ^ tmp ^ (tmp +
                // base).
                tmp ^= Integer.reverseBytes(seed) ^ tmp ^ tmp + base;
            }
            // c & 31 turns the character into a rotation amount, so characters 32 apart, such as
            // 'A' (65) and 'a' (97), both rotate base by 1.
            acc = tmp ^ Integer.rotateLeft(base, c & 31);
            // pick ^ pick is 0, so state becomes pick.
            state = pick + (pick ^ pick);
            sb.append(c);
            int check = Integer.rotateLeft(state, 28) ^ base ^ acc;
            if ((check & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new map in the manner of prefixKeysWith: each key becomes prefix + the key's string
     * form + a hex suffix from state advanced per entry in iteration order, and values are stored
     * through String.valueOf. A null map returns an empty map, a null prefix acts as empty, and
     * colliding new keys keep the later value.
     */
    public Map<String, String> rekeyEntries(Map<String, String> input, String prefix) {
        int a = seed;
        int mix = 0x25780F47;
        int x = Integer.reverseBytes(a) ^ 0x25780F47;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();
            a += a + mix ^ (x ^ hash);
            // The product wraps, so overflow sign flips decide this branch as much as magnitude
            // does.
            if ((x + hash) * 187 > a) {
                x -= a ^ mix ^ a - a;
                a ^= Integer.reverseBytes(x) ^ mix;
            } else {
                mix += seed ^ a;
            }
            // Three passes folding a, x and seed into mix.
            for (int j = 0; j < 3; j++) {
                int step = (a >> (a & 31)) + (mix + mix);
                mix = step - (seed + step ^ x + step);
            }
            int lead = x - ((seed | x) ^ x & 0x71);
            x = lead + (hash * lead - (a ^ a));
            // Precedence gives (rotateLeft(mix, 20) - x) ^ a, printed as unsigned hex.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 20) - x ^ a);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from state started at key ^ seed; each input byte affects
     * later steps only as the shift amount v & 31.
     */
    public byte[] mixByteArray(byte[] input, int key) {
        int a = key ^ seed;
        int mix = 0x25780EFD;
        int b = Integer.bitCount(a) ^ 0x25780EFD;
        if (input == null) input = new byte[0];
        int n = Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = input[i];
            a -= Integer.rotateRight(b, seed & 31);
            int t = b + mix ^ (mix ^ mix);
            int j = 2;
            // Runs twice, each pass reading the mix the previous pass wrote.
            do {
                int shift = mix - (t + a);
                mix = Integer.rotateLeft(t, t & 31) - Integer.rotateRight(a, shift & 31);
            } while (--j > 0);
            // v is sign-extended but & 31 still gives 0..31: byte -1 shifts by 31.
            b = t + (a >> (v & 31));
            out[i] = (byte) (Integer.rotateLeft(mix, 13) ^ a ^ b);
            i++;
        }
        return out;
    }

    /**
     * Returns one double per value for at most the first 32, each multiplied by a scale in 1..128
     * and divided by |keyLocal| + 1, both from running state. The divisor is at least 1 and the
     * scale positive, so each value keeps its sign, zero stays zero, and NaN or infinity come out
     * as NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int keyLocal = Integer.reverseBytes(acc) ^ 0x25780E82;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // Casting the long bit pattern to int keeps its low 32 bits, the low end of the
            // mantissa.
            int part = (int) Double.doubleToLongBits(values[i]);
            int mix = keyLocal - (keyLocal >>> (keyLocal & 31));
            int j = 4;
            while (j-- > 0) {
                // Four passes with j = 3, 2, 1, 0; the test compares mix ^ (mix & 0x37) against j.
                if (((mix | mix) ^ mix & 0x37) != j) {
                    acc += 0x25780E82;
                } else {
                    acc ^= acc - j;
                }
            }
            keyLocal = mix ^ (acc + seed ^ (Integer.highestOneBit(0x25780E82) ^ mix));
            acc = (0x25780E82 << (part & 31)) + 157156256;
            // Masking with 0x7F and adding 1.0 gives a scale of 1..128.
            double scale = ((Integer.rotateLeft(0x25780E82, 16) - keyLocal ^ acc) & 0x7F) + 1.0;
            // Casting keyLocal to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0, whereas int abs would leave it negative.
            out[i] = values[i] * scale / (Math.abs((double) keyLocal) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows and reading cells from the
     * last counted one back to the first, into a long packed from seedVal, mix and the local salt,
     * which shadows the field.
     */
    public long hashMatrixRows(int[][] rows) {
        int salt = seed;
        int seedVal = 0x25780E5A;
        int mix = Integer.reverse(salt) ^ 0x25780E5A;
        int height = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int y = 0; y < height; y++) {
            int[] row = rows[y];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int x = 0; x < width; x++) {
                int cell = rows[y][width - 1 - x];
                seedVal ^= Integer.reverseBytes(seed);
                salt = salt - mix - (salt - salt);
                // Each cell enters only here, through (cell + seedVal) * 429.
                mix ^= (cell + seedVal) * 429;

                int k = 4;
                // Four passes with k = 3, 2, 1, 0 in the body; below, precedence gives seedVal -=
                // (mix + k) ^ (mix << k).
                while (k-- > 0) {
                    mix ^= ((salt | seedVal) ^ salt & 7) - seedVal * mix;
                    seedVal -= mix + k ^ mix << (k & 31);
                }
            }
        }

        // Upper half is (rotateLeft(seedVal, 12) - mix) ^ salt; lower half is seedVal
        // zero-extended.
        return ((long) (Integer.rotateLeft(seedVal, 12) - mix ^ salt) << 32) ^ (seedVal & 0xFFFFFFFFL);
    }

    /**
     * Counts tokens in the manner of countHashedTokens: the key is the trimmed token plus a hex
     * suffix in 0..1f, and a repeated key increments its count. At most 32 tokens are read; a null
     * array gives an empty map, and a null token hashes to 0 and keys from the empty string.
     */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int seedVal = seed;
        Integer.bitCount(seedVal);
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        int saltVal = 0x25780F75;

        int i = 0;
        while (i < limit) {
            int temp = tokens[i] == null ? 0 : tokens[i].hashCode();

            int valXor = Integer.rotateLeft(saltVal, seedVal & 31) ^ seedVal - seed;
            // Precedence gives (saltVal * valXor) ^ (valXor - temp); the token's hash first enters
            // state here.
            saltVal = saltVal * valXor ^ valXor - temp;
            int low = Integer.lowestOneBit(seedVal) ^ saltVal;
            seedVal = Integer.highestOneBit(seedVal) ^ saltVal ^ low;

            int q;
            // Arithmetic shift of saltVal by the hash's low five bits, compared as signed ints.
            if (saltVal >> (temp & 31) > valXor) {
                q = Integer.rotateRight(saltVal, seed & 31);
                saltVal -= q + seedVal;
            } else {
                q = valXor + ((saltVal + seed) * 569 - seed * saltVal);
            }

            Integer.bitCount(seed);
            Integer.rotateRight(seedVal, q & 31);

            int loopVal = 0;
            // Four passes.
            while (loopVal < 4) {
                seedVal = (seedVal ^ q) - (seedVal ^ seedVal);
                loopVal++;
            }

            int branchA = q + (Integer.rotateRight(saltVal, seed & 31) - (saltVal - temp));

            String keyStr = (tokens[i] == null ? "" : tokens[i].trim());

            int finalBits = Integer.rotateLeft(saltVal, 11) ^ seedVal ^ branchA;
            // Five bits give 0..31, printed as one or two hex digits.
            String countStr = Integer.toHexString(finalBits & 31);
            String mapKey = keyStr + countStr;

            Integer existing = result.get(mapKey);
            result.put(mapKey, (existing == null) ? 1 : (existing + 1));
            i++;
        }

        return result;
    }

    /**
     * Splits at most the first 64 characters, read last to first, into non-empty pieces in that
     * reversed order; a cut follows a character when bits 1 and 2 of the check word are both
     * clear.
     */
    public List<String> chunkText(String text) {
        int a = seed;
        int b = 0x25780F7B;
        int mix = Integer.bitCount(a) ^ 0x25780F7B;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = text.charAt(len - 1 - i);
            // (a ^ (mix ^ ch)) & 31 picks the shift, so the character sets how far mix moves.
            int shifted = mix << ((a ^ (mix ^ ch)) & 31);
            mix -= (Integer.reverse(b) ^ b) + (shifted ^ mix);
            Integer.reverseBytes(b);
            Integer.rotateRight(shifted, b & 31);
            int q = 4;
            while (q-- > 0) {
                mix = b - b;
            }
            // (b + ch) * 119 wraps and is added to shifted, not XORed.
            a = shifted + (b + ch) * 119;
            b = (a + a) * 581;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 24) - mix ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one running total per value for at most the first 32: out[i] is out[i-1] minus a
     * 64-bit word from k, v and base, so every entry depends on all earlier values.
     */
    public long[] accumulateLongs(int[] src) {
        int base = seed;
        int k = 0x25780C2A;
        int v = Integer.reverse(base) ^ 0x25780C2A;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long sum = 0;
        int i = 0;
        while (i < len) {
            int x = src[i];
            int lead = k - (base + base) * 861;
            int mix = lead - lead * seed;
            Integer.rotateLeft(base, seed & 31);
            Integer.highestOneBit(mix);
            int cnt = 4;
            // Four passes of v += reverseBytes(base) ^ v; base is not reassigned in this method,
            // so the added word changes only with v.
            while (cnt-- > 0) {
                v += Integer.reverseBytes(base) ^ v;
            }
            // x & 31 makes the value a rotation amount; its full bits enter on the next line.
            v -= Integer.rotateRight(base, x & 31);
            k = mix ^ (x ^ v);
            sum -= ((long) (Integer.rotateLeft(k, 19) - v ^ base) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from state started at key ^ seed; each byte enters through
     * its byte-reversed form and as a shift amount.
     */
    public byte[] transformBytesKeyed(byte[] input, int key) {
        int a = key ^ seed;
        int mix = 0x25780C15;
        int b = Integer.reverse(a) ^ 0x25780C15;
        if (input == null) input = new byte[0];
        int n = Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = input[i];
            // v is sign-extended before reverseBytes: 0x12 becomes 0x12000000, while -1 stays
            // 0xFFFFFFFF.
            int t = mix - ((Integer.reverseBytes(v) ^ a) - (Integer.reverse(b) ^ b));
            int q = 2;
            // q-- > 0 runs the body twice.
            while (q-- > 0) {
                t ^= (b | b) ^ b & 0x2D;
            }
            int sh = 4;
            // Runs four times as --sh goes 3, 2, 1, 0.
            do {
                t = t - ((a | b) ^ a & 0x2BC) + (b >>> (seed & 31) ^ (b + a) * 633);
            } while (--sh > 0);
            mix = t - ((Integer.reverseBytes(a) ^ b) + (b + v));
            // b >>> (v & 31) shifts zeros in from the left.
            b += seed + a + (b >>> (v & 31));
            out[i] = (byte) (Integer.rotateLeft(mix, 9) - b ^ a);
            i++;
        }
        return out;
    }

    /**
     * Mixes x with seed into an int; kq = (seed ^ x) + x feeds both the loop and the final
     * rotation.
     */
    public int mixValue(int x) {
        int a = seed ^ x;
        Integer.bitCount(a);
        int kq = a + x;
        int c = 2;
        do {
            a ^= (0x25780EEC + kq) * 131;
        } while (--c > 0);
        return x ^ kq ^ (a ^ Integer.rotateLeft(0x25780EEC + ((a | kq) ^ a & 0x213), 12));
    }

    /**
     * Splits at most the first 64 characters, in forward order, into non-empty pieces that join
     * back to that prefix; a cut follows a character when bits 0 and 2 of the check word are both
     * clear.
     */
    public List<String> chunkWords(String text) {
        int t = seed;
        int base = 0x25780EB0;
        int u = Integer.bitCount(t) ^ 0x25780EB0;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = text.charAt(i);
            u ^= seed * base + (Integer.bitCount(t) ^ t);
            int rot = Integer.rotateRight(t, t & 31);
            int k = t - (rot ^ t + seed) - u + ((u | seed) ^ u & 0x133);
            int w = 3;
            while (w-- > 0) {
                // base + k differs from base exactly when k is not 0, so the else runs only for k
                // == 0.
                if (base + k != base) {
                    base = k - ch;
                } else {
                    base = seed + u;
                }
            }
            int w2 = 2;
            while (w2-- > 0) {
                base ^= (k + u) * 65;
            }
            // u >> (u & 31) is arithmetic, keeping u's sign.
            t = (u + u) * 943 + (u >> (u & 31));
            sb.append(ch);
            if (((Integer.rotateLeft(base, 28) + u ^ t) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Runs one round per counted slot, up to 32, updating t, a and mix, then packs them into a
     * long; a null array packs the starting words.
     */
    public long foldLongArray(long[] values) {
        int a = seed;
        int t = 0x25780D49;
        int mix = Integer.reverse(a) ^ 0x25780D49;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < m) {
            long v = values[i];
            int pick = (t - t ^ (Integer.lowestOneBit(a) ^ a)) + mix;
            int prod = (a + a) * 667;
            int k = 4;
            // Four passes with k = 4, 3, 2, 1; the products wrap, so overflow can flip the
            // comparison.
            do {
                if ((pick + k) * 69 > prod) {
                    t -= prod + prod;
                } else {
                    t += pick >> (seed & 31);
                }
            } while (--k > 0);
            a = pick - prod - prod * prod ^ prod;
            mix = pick - seed * pick;
            i++;
        }
        // Upper half is (rotateLeft(t, 13) + mix) ^ a; lower half is t zero-extended.
        return ((long) (Integer.rotateLeft(t, 13) + mix ^ a) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Returns one double per value for at most the first 32, each multiplied by a scale in 1..128
     * and divided by |mix| + 1, both from state mixed with the low 32 bits of the value's IEEE bit
     * pattern. The divisor is at least 1 and the scale positive, so signs are kept and zero stays
     * zero.
     */
    public double[] scaleArray(double[] values) {
        int a = seed;
        int key = 0x25780FA4;
        int mix = Integer.reverseBytes(a) ^ 0x25780FA4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int part = (int) Double.doubleToLongBits(values[i]);
            int t = a ^ Integer.rotateLeft(mix, key & 31) - (a ^ a);
            // Two bits choose one of four updates; the final else handles 3.
            int h = (Integer.highestOneBit(key) ^ mix) & 3;
            if (h == 0) {
                t -= (Integer.highestOneBit(key) ^ t) + (key >>> (t & 31));
            } else if (h == 1) {
                key = ((t | mix) ^ t & 0x107) - (mix >> (mix & 31));
            } else if (h == 2) {
                t ^= (key >>> (part & 31)) - ((t | part) ^ t & 0x21B);
            } else {
                t -= key * mix + (seed + mix) * 899;
            }
            a = t - (((t | part) ^ t & 0x2DF) - (key - key));
            int d;
            // key - seed wraps, and the comparison is signed.
            if (key - seed < part) {
                d = a >>> (seed & 31) ^ mix * a;
                mix ^= Integer.lowestOneBit(mix);
            } else {
                d = key ^ a + a;
            }
            key = d + (a * a - (Integer.bitCount(d) ^ mix));
            double scale = ((Integer.rotateLeft(key, 8) ^ a ^ mix) & 0x7F) + 1.0;
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // divisor.
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns n longs for count clamped to 0..64, with count mixed into the starting state, in the
     * manner of generateHashes but with its own rounds.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int b = 0x25780DF0;
        int c = Integer.reverseBytes(a) ^ 0x25780DF0;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int x = b - ((c ^ a) + ((c | c) ^ c & 0x313));
            a -= x ^ a;
            int y = x + x ^ ((a | a) ^ a & 0xD3);
            // n - 1 - i counts entries still to come, so on the last entry the product is 0 and
            // the first branch runs.
            if ((n - 1 - i) * y != 12) {
                int z = seed ^ y;
                int w = Integer.bitCount(y) ^ a ^ z;
                b = w - (a ^ w);
            } else {
                b = y ^ (Integer.lowestOneBit(c) ^ a);
            }
            for (int guard = 0; guard < 4; guard++) {
                // c -= c + b sets c to -b, and b is fixed inside this loop, so c ends the loop as
                // -b.
                c -= c + b;
                // Precedence gives a = (a + seed) ^ rotateRight(b, guard).
                a = a + seed ^ Integer.rotateRight(b, guard & 31);
            }
            long left = (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32;
            left ^= (b & 0xFFFFFFFFL);
            out.add(left);
            i++;
        }
        return out;
    }

    /**
     * Builds a new map like rekeyEntries: prefix + the key's string form + a hex suffix from
     * per-entry state, values through String.valueOf, a null map giving an empty map and a null
     * prefix acting as empty.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> data, String pfx) {
        int a = seed;
        int mix = 0x25780D8C;
        int b = Integer.reverseBytes(a) ^ 0x25780D8C;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> en : data.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int pick = (Integer.highestOneBit(b) ^ mix) - Integer.rotateRight(a, a & 31);
            a ^= pick - pick;
            int d = (a ^ h) + pick * pick;
            int x = 3;
            while (x-- > 0) {
                // Three passes; in the else branch the current x (2, 1 or 0) is ORed into d to
                // form a.
                if (pick - a < d) {
                    pick += pick - h ^ Integer.rotateLeft(d, seed & 31);
                } else {
                    a = (d | x) ^ d & 0xB0;
                }
            }
            b = (pick ^ (h + d ^ d * pick)) + (Integer.highestOneBit(a) ^ a);
            mix = d ^ (seed ^ d) - (b >>> (b & 31));
            // Precedence gives (rotateLeft(mix, 23) + b) ^ a, printed as unsigned hex of 1 to 8
            // digits.
            String neo = pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 23) + b ^ a);
            out.put(neo, String.valueOf(en.getValue()));
        }
        return out;
    }


    /**
     * Returns the index of the last of the first 32 slots where the mixed word rotateLeft(key, 4)
     * ^ a ^ b equals needle, or -1 if none does or data is null. Data values are not compared to
     * needle directly, and the loop continues after a match, so a later match replaces an earlier
     * one.
     */
    public int findIndex(int[] data, int needle) {
        int a = seed ^ needle;
        int key = 0x25780FAC;
        int b = Integer.bitCount(a) ^ 0x25780FAC;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        int ix = 0;
        while (ix < n) {
            int val = data[ix];
            // Precedence gives a - (((b | val) ^ (b & 0x246)) - b * a).
            int m = a - (((b | val) ^ b & 0x246) - b * a);
            key ^= b * key;
            int t;
            if (((key | val) ^ key & 0xEC) < val) {
                int u = b - (Integer.reverse(val) ^ b);
                t = u ^ u - m - ((seed | m) ^ m & 0x74);
            } else {
                t = b + Integer.rotateLeft(m, m & 31);
            }
            a = m - (t >>> (m & 31));
            b = t + (key << (seed & 31));
            if ((Integer.rotateLeft(key, 4) ^ a ^ b) == needle) {
                foundIndex = ix;
            }
            ix++;
        }
        return foundIndex;
    }

    /**
     * Counts words under keys made of the trimmed word plus a hex suffix in 0..1f, for at most the
     * first 32; a null word hashes to 0 and keys from the empty string, and a null array yields an
     * empty map.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int a = seed;
        int mix = 0x25780CCD;
        int b = Integer.reverse(a) ^ 0x25780CCD;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = (words[i] == null) ? 0 : words[i].hashCode();
            int t = ((mix ^ (a - h ^ (b ^ b))) + b) * 465;
            // Two passes: a drops twice by a rotation of b, and t ends as b - 1 from the j = 1
            // pass.
            for (int j = 0; j < 2; j++) {
                a -= Integer.rotateLeft(b, h & 31);
                t = b - j;
            }
            b = Integer.rotateRight(a, a & 31);
            // * binds tighter than &, so pick is ((b + seed) * 541) & 3, in 0..3.
            int pick = (b + seed) * 541 & 3;
            if (pick == 0) {
                a -= seed * b;
            } else if (pick == 1) {
                a -= Integer.rotateLeft(b, h & 31);
            } else if (pick == 2) {
                b = a << (t & 31);
            } else if (pick == 3) {
                a = Integer.highestOneBit(a) ^ b;
            } else {
                a ^= Integer.rotateLeft(a, h & 31) + (Integer.lowestOneBit(t) ^ t);
            }
            a -= t ^ Integer.reverseBytes(t);
            mix = Integer.reverse(h) ^ b;
            String key = (words[i] == null ? "" : words[i].trim());
            key = key + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ a ^ b) & 31);
            Integer cur = out.get(key);
            int val = (cur == null) ? 1 : cur + 1;
            out.put(key, val);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in forward order, into non-empty parts that join
     * back to that prefix, returned as an ArrayList; a cut follows a character when bits 1 and 2
     * of the check word are both clear.
     */
    public List<String> splitPhrases(String text) {
        int state = seed;
        int acc = 0x25780C32;
        int mix = Integer.reverseBytes(state) ^ 0x25780C32;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            acc += mix + mix ^ acc * mix;
            int same = acc | acc;
            state = (acc & 0x1A7 ^ same) - Integer.rotateRight(state, c & 31);
            mix = (state | acc) ^ state & 0x44 ^ (state + mix) * 695 ^ mix;
            // The wrapped product masked with 3 picks one of four updates.
            int n = (acc + state) * 995 & 3;
            if (n == 0) {
                mix ^= (seed + state) * 439 - (Integer.highestOneBit(acc) ^ state);
            } else if (n == 1) {
                state -= seed * state + (Integer.reverse(mix) ^ acc);
            } else if (n == 2) {
                mix -= acc & 0x118 ^ same ^ state - mix;
            } else if (n == 3) {
                mix = Integer.lowestOneBit(mix) ^ state;
            } else {
                acc -= (acc ^ c) + Integer.rotateRight(acc, mix & 31);
            }
            sb.append(c);
            // Rotating left by 31 is the same as rotating right by 1.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Combines a, b and seed into one int through a fixed loop, one branch and a final rotate;
     * base = a ^ b ^ seed treats a and b alike, but the first branch also subtracts a on its own.
     */
    public int combinePair(int a, int b) {
        int base = b ^ a ^ seed;
        int v = Integer.reverse(base) ^ 0x25780D13;
        int term = v - ((v | 0x25780D13) ^ v & 0xB7);
        int helper = base + base;
        int k = 3;
        // Three passes, each setting term to base << 19 whatever it held before.
        while (k-- > 0) {
            term = base << 19;
        }
        int t = 0x25780D13 - (term ^ term);
        int r;
        if ((term + base) * 749 >= 6) {
            // term ^ term ^ t is t, so term becomes t.
            term ^= term ^ t;
            r = t - a ^ (base ^ t);
        } else {
            r = base - ((base >> (term & 31)) - helper);
        }
        int m = seed + r ^ t + term;
        // Precedence gives r ^ (rotateLeft(m, 3) + (term ^ ((m + r) * 193))).
        return r ^ Integer.rotateLeft(m, 3) + (term ^ (m + r) * 193);
    }

    /**
     * Combines a, b and seed into one int; base = a ^ b ^ seed treats a and b alike, but a also
     * enters the loop and the rotation on its own, so the mixing is not symmetric in the two
     * arguments.
     */
    public int combineValues(int a, int b) {
        int base = b ^ a ^ seed;
        int t = 0x25780D5D;
        int a2 = Integer.reverseBytes(base) ^ 0x25780D5D;
        int k = 4;
        while (k-- > 0) {
            // Four passes; the test is ((base | t) ^ (base & 0x2CC)) <= a2, compared as signed
            // ints.
            if (((base | t) ^ base & 0x2CC) <= a2) {
                a2 -= Integer.rotateLeft(t, seed & 31) - (base + a);
            } else {
                t += seed ^ a2;
            }
        }
        // * binds before &, so ((t + a) * 135) & 31 sets the rotation amount.
        int rot = Integer.rotateLeft(a2, (t + a) * 135 & 31);
        return Integer.rotateLeft(rot, 21) + a2 ^ ((a2 | rot) ^ a2 & 0x1A3);
    }

}
