/*
 * Deterministic integer mixing over one shared, mutable salt. Each method seeds a few int state
 * words from fixed constants and the salt. It then walks a bounded slice of its input: strings up
 * to 64 characters, arrays up to 32 entries, matrices up to 16 by 16, and maps in full. Shifts,
 * rotations, multiplications and xors fold the input into that state, which becomes an int, a
 * packed long, running sums, chunk boundaries, bucket counts or map keys. No method writes salt
 * and no other state is shared between calls, so call order does not matter. Within a call the
 * state carries from element to element, so an element's output can depend on the elements before
 * it.
 */
package app.hash23;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash119.MixHash;

public final class MixHasher3 {
    /**
     * Every method reads this on each use and none assigns it; because it is public and mutable,
     * changing it changes all later results.
     */
    public int salt = 680410;
    public final long offset;

    /**
     * Only assigns offset; salt keeps its field initializer, so every new instance starts with the
     * same salt.
     */
    public MixHasher3() {
        offset = 282756636L;
    }

    /**
     * Derives up to 64 packed 64-bit values from {@code n} mixed with the salt.
     */
    public List<Long> mixLongs(int n) {
        int x = salt ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 282757427;
        int g = bitCount ^ 0x10da8933;
        List<Long> list = new ArrayList<>();
        // Clamps n to 0..64: zero or negative n yields an empty list and n = 100 yields 64 values,
        // each one more step of the same carried state.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // rev counts down from count - 1 to 0, for example 2, 1, 0 for n = 3; it enters h in
            // the subtraction rounds and g after them.
            int rev = count - 1 - k;
            for (int r = 0; r < 4; r++) {
                // Shift and rotation counts here and throughout are masked with 0x1f, the same
                // 0..31 range Java uses for int shifts, so the mask only makes the range explicit.
                h ^= x >>> (h & 0x1f);
                g += Integer.reverseBytes(g) ^ g;
            }
            for (int r = 0; r < 3; r++) {
                h -= h >>> (salt & 0x1f) ^ (g ^ rev);
                g -= x * g ^ (Integer.reverse(h) ^ g);
            }
            x = g - (x ^ (h + h ^ (salt + x) * 243));
            g ^= (Integer.reverse(x) ^ g) + (rev ^ g);
            h -= (h ^ x) - (Integer.reverseBytes(salt) ^ h);
            // Precedence makes this ((long) high << 32) ^ (h & 0xffffffffL): the upper half is
            // rotateLeft(h, 18) ^ x ^ g and the lower half is h unsigned. Without the mask, h = -1
            // would sign-extend to all ones and invert the upper half. The other packed results
            // below use the same layout, except hashMatrix.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 18) ^ x ^ g) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters of {@code text}, read backwards, into chunks at hash-derived boundaries.
     */
    public List<String> chunkString(String text) {
        // mix is never reassigned here, so it and current both equal salt for the whole call; only
        // h and g evolve per character.
        int mix = this.salt;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 282757323;
        int g = reverseBytes ^ 0x10da88cb;
        // A null text is treated as empty and yields an empty list.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            // Characters go from index len - 1 down to 0, so joining the chunks gives the first
            // len characters reversed: "abc" returns ["cba"] with no boundary, or ["c", "b", "a"]
            // with a boundary after each character.
            char ch = text.charAt(len - 1 - k);
            int low = Integer.lowestOneBit(ch) ^ g;
            int current = this.salt;
            // Java binds + tighter than ^, so this is h ^ (g + ch) ^ (low + (mix << ...)); the
            // same precedence shapes the other mixed expressions in this class.
            int t = h ^ g + ch ^ low + (mix << (current & 0x1f));
            int shifted = mix << (g & 0x1f);
            h = t ^ ((t | shifted) ^ t & 0x135) - (t + current) * 125;
            // With mix and current both equal to salt, this tests whether the character code
            // equals (2 * salt) * 519 in wrapping int arithmetic, so it holds for at most one
            // character value per salt.
            if ((mix + current) * 519 == ch) {
                int u = shifted - (mix + mix) * 897;
                g = u - (Integer.highestOneBit(h) ^ u);
            } else {
                // shifted - shifted is evaluated before the xors and is zero, so g becomes shifted
                // ^ lowestOneBit(salt) ^ h.
                g = shifted ^ (Integer.lowestOneBit(current) ^ h ^ shifted - shifted);
            }
            builder.append(ch);
            // A boundary falls when the low two bits of the mixed value are zero; the character is
            // appended first, so it closes the chunk.
            if (((Integer.rotateLeft(h, 18) ^ mix ^ g) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final, shorter chunk; chunks are added only
        // after an append, so none is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns running sums of packed hash values for up to 32 inputs.
     */
    public long[] cumulativeHashes(int[] data) {
        int reverse = Integer.reverse(salt);
        int h = 282757195;
        int g = reverse ^ 0x10da884b;
        // A null array gives a zero-length result; only the first 32 entries are read, so longer
        // input gives 32 results.
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int k = 0; k < count; k++) {
            int v = data[k];
            // Uses the h and g left by the previous entry, so each contribution depends on all
            // earlier entries as well as on v.
            int t = g - v + (h >>> (g & 0x1f));
            int u = h ^ (g + v) * 921;
            h = u ^ salt ^ (t + u) * 291;
            for (int r = 0; r < 4; r++) {
                // The product wraps; while it differs from 25 only t changes, and once the else
                // branch runs, h becomes g + t, which changes the product for the next round.
                if (t * h != 25) {
                    t += (Integer.highestOneBit(v) ^ h) + (Integer.bitCount(g) ^ t);
                } else {
                    h = g + t;
                }
            }
            // sum is a long that wraps on overflow; result[k] holds the sum of packed values 0..k,
            // so result[k] - result[k - 1] recovers the k-th packed value.
            sum += (long) (Integer.rotateLeft(h, 6) - g ^ t) << 32 ^ h & 0xffffffffL;
            result[k] = sum;
        }
        return result;
    }

    /**
     * Scrambles {@code n} with the salt into a single int.
     */
    public int scramble(int n) {
        int x = salt ^ n;
        int reverse = Integer.reverse(x);
        int h = 282756979;
        int g = reverse ^ 0x10da8773;
        // Parsed as (g >> (n & 0x1f)) & 3 with an arithmetic shift: when n & 0x1f is 31, the
        // branch is 3 for negative g and 0 otherwise.
        int branch = g >> (n & 0x1f) & 3;
        if (branch == 0) {
            // Branch 0 changes only x and keeps h at its seed; branches 1 and 2 rebuild h from g
            // and x, and branch 3 replaces x with g * n.
            x += (g ^ n) - salt * 282756979;
        } else if (branch == 1) {
            h = 0x10da8773 ^ Integer.rotateLeft(g, x & 0x1f) - (g ^ x);
        } else if (branch == 2) {
            h = 282756979 - (g - x);
        } else {
            x = g * n;
        }
        // The shift count mixes h and x and is masked to 0..31, so shifted is h with that many low
        // zero bits.
        int shifted = h << (x + (h + x ^ (h + h) * 13) & 0x1f);
        Integer.reverse(n);
        Integer.reverse(n);
        for (int r = 0; r < 4; r++) {}
        // When the shift count is 0, shifted equals h: the first term vanishes, leaving ((salt |
        // h) ^ (h & 0x84)) ^ h ^ rotateLeft(h, 12).
        return (h ^ shifted) + ((salt | h) ^ h & 0x84) ^ (shifted ^ Integer.rotateLeft(h, 12));
    }

    /**
     * Counts up to 32 items by key: the trimmed item followed by a hash-derived hex digit.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = this.salt;
        // h is seeded from salt; mix starts at salt but is rewritten per item, so an item's suffix
        // depends on the items before it.
        int h = 0x10da86f0 ^ Integer.reverseBytes(mix);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            int hash;
            // A null item hashes as 0 and is later keyed by the empty string plus its suffix.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = Integer.rotateRight(h, this.salt & 0x1f) ^ h * h;
            int u = t ^ (Integer.bitCount(h) ^ t);
            int w = u & 0x1d4 ^ (u | mix);
            for (int r = 0; r < 3; r++) {
                // Parsed as ((salt | h) ^ (h & 0x220)) < r, a signed test; r is 0, 1 or 2.
                if (((this.salt | h) ^ h & 0x220) < r) {
                    mix ^= (Integer.reverse(mix) ^ mix) - (this.salt + w) * 385;
                } else {
                    // (mix | mix) is mix, and mix ^ (mix & 0x11b) clears those bits, so h becomes
                    // mix with the bits of 0x11b cleared.
                    h = (mix | mix) ^ mix & 0x11b;
                }
            }
            int y = mix + (w - hash + (Integer.highestOneBit(this.salt) ^ mix));
            int current = this.salt;
            int rotated;
            if ((w + current) * 521 != w) {
                // The low five bits of salt and of the item's String.hashCode set the shift and
                // rotation of y.
                y = (y << (current & 0x1f)) - Integer.rotateLeft(y, hash & 0x1f);
                rotated = Integer.rotateRight(y, y & 0x1f);
            } else {
                rotated = ((hash | w) ^ w & 0x1bc) + w;
            }
            // Carries this item's state into its own suffix and into the next item.
            mix = y + (y - h);
            String raw = items[k];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rotated, 14) ^ mix ^ h) & 0x1f);
            // LinkedHashMap keeps first-seen key order; putting an existing key updates its count
            // without moving it.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns running differences of packed hash values for up to 32 inputs.
     */
    public long[] subtractHashes(int[] vals) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757420;
        int g = bitCount ^ 0x10da892c;
        // A null array gives a zero-length result; at most 32 entries are read.
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int k = 0; k < count; k++) {
            int v = vals[k];
            // Only h, g and mix carry between entries; t, u and w are recomputed from them each
            // time, and v first enters at sel.
            int t = (g ^ h) - (Integer.reverseBytes(mix) ^ h);
            int u = t - t * h;
            int w = u - (Integer.bitCount(this.salt) ^ u);
            int sel = w + v;
            // sel & 3 is 0..3, so exactly one update runs, and v's low bits help choose it.
            int branch = sel & 3;
            if (branch == 0) {
                w += sel * 271 ^ (this.salt ^ h);
            } else if (branch == 1) {
                h -= w + mix;
            } else if (branch == 2) {
                h -= (w + w) * 377;
            } else {
                mix -= (this.salt + h) * 543 ^ mix * v;
            }
            g = w + (v ^ mix);
            for (int r = 3; r >= 0; r--) {
                // The wrapping product is compared signed with r, which counts 3 down to 0; the
                // rotation branch runs only when the product is at most r.
                if ((g + h) * 435 > r) {
                    mix -= (this.salt ^ mix) - ((g | mix) ^ g & 0x34d);
                } else {
                    mix = Integer.rotateLeft(mix, this.salt & 0x1f) + (g ^ g);
                }
            }
            // Subtracts, so result[0] is minus the first packed value and each later entry is the
            // previous one minus the new value, wrapping in long arithmetic.
            sum -= (long) (Integer.rotateLeft(h, 25) + g ^ mix) << 32 ^ h & 0xffffffffL;
            result[k] = sum;
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to salt-mixed ints.
     */
    public int[] transformInts(int[] vals) {
        int mix = this.salt;
        int h = 0x10da8689 ^ Integer.bitCount(mix);
        // A null array gives a zero-length result; at most 32 entries are read.
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            int v = vals[k];
            int[] terms = new int[4];
            int t = Integer.reverse(this.salt) ^ h;
            int current = this.salt;
            // Parsed as mix - (((v | h) ^ (h & 0x34a)) ^ ((mix | current) ^ (mix & 0x1ef))); this
            // is where v enters the state.
            int u = mix - ((v | h) ^ h & 0x34a ^ ((mix | current) ^ mix & 0x1ef));
            mix = u ^ (u + t) * 575 + (t - u);
            terms[0] = (t + t) * 861;
            terms[1] = t ^ current;
            terms[2] = current * t;
            terms[3] = h - t;
            for (int r = 0; r < 4; r++) {
                mix = terms[r] * h;
            }
            result[k] = Integer.rotateLeft(t, 26) - h ^ mix;
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to salt-mixed ints and insertion-sorts them,
     * descending when {@code descending} is true, ascending otherwise.
     */
    public int[] sortInts(int[] items, boolean descending) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757344;
        int g = bitCount ^ 0x10da88e0;
        // A null array gives a zero-length result; at most 32 entries are mapped and sorted.
        int count = items == null ? 0 : Math.min(items.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            int v = items[k];
            // h ^ h cancels, so t is reverseBytes(g), using the previous entry's g.
            int t = Integer.reverseBytes(g) ^ h ^ h;
            int u = this.salt ^ t;
            // A signed comparison: entries at or above bitCount(mix) ^ mix update u, the others
            // update mix, so v's value chooses the path.
            if ((Integer.bitCount(mix) ^ mix) <= v) {
                int current = this.salt;
                int w = u - ((mix + current) * 903 + (current ^ u));
                u = w + (mix + w) * 951;
            } else {
                mix -= Integer.rotateLeft(u, t & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
            }
            // v's low five bits set the left shift of mix; v also enters g, and both carry into
            // the next entry.
            h = t + ((t + u) * 151 - (mix << (v & 0x1f)));
            // Parsed as u ^ (u - v).
            g = u ^ u - v;
            mix -= Integer.reverse(mix) ^ mix;
            result[k] = Integer.rotateLeft(h, 26) - g ^ mix;
        }
        // Insertion sort on the mixed values, not the inputs. Each key shifts larger earlier
        // values (smaller ones when descending) one slot right. The test is strict, so equal
        // values keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] at k = 1 and [1, 2, 3] at
        // k = 2.
        for (int k = 1; k < count; k++) {
            int key = result[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // The scan stops one slot left of the insertion point, or at -1, so j++ lands on the
            // slot for the key.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to salt-mixed ints.
     */
    public int[] mixInts(int[] nums) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757044;
        int g = bitCount ^ 0x10da87b4;
        // A null array gives a zero-length result; at most 32 entries are read.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            int v = nums[k];
            int t = mix + (mix ^ g);
            int u;
            // Rotates t by v's low five bits and compares it signed with g, so v can change which
            // update runs.
            if (Integer.rotateLeft(t, v & 0x1f) > g) {
                h -= ((h | v) ^ h & 0x150) + ((g | h) ^ g & 0x356);
                u = (g + h) * 635;
            } else {
                u = (g | h) ^ g & 0x26c;
            }
            h ^= t - v;
            g = (g ^ u) + (t + v) * 887;
            int current = this.salt;
            int w = t + (g ^ current ^ g - t);
            // Parsed as (w - current) & 3.
            int branch = w - current & 3;
            if (branch == 0) {
                w -= Integer.reverseBytes(w) ^ h;
            } else if (branch == 1) {
                g += g ^ v;
            } else if (branch == 2) {
                g -= g * h;
            } else if (branch == 3) {
                g += g - current - Integer.rotateLeft(g, current & 0x1f);
            } else {
                h -= g - current ^ w >> (w & 0x1f);
            }
            // The next entry starts from this entry's w and the bit count of v.
            mix = w ^ Integer.bitCount(v);
            // Parsed as (rotateLeft(h, 16) - g) ^ mix.
            result[k] = Integer.rotateLeft(h, 16) - g ^ mix;
        }
        return result;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hash-derived hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282756858;
        int g = bitCount ^ 0x10da86fa;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns an empty map; a null prefix is treated as empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The key text is not mixed into the state here, so each suffix depends only on salt and
        // the entry's position in the source's iteration order.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(entry.getKey());
            // mix ^ mix is zero, so t equals mix.
            int t = mix - (mix ^ mix);
            int u = h - (g << (h & 0x1f));
            int w = t ^ u + t + (g + u) * 959;
            h = Integer.rotateRight(g ^ (g + u) * 925, this.salt & 0x1f) ^ u;
            g = this.salt * w;
            for (int r = 0; r < 4; r++) {
                // g ^ g is zero, so the test is whether w is non-negative: h keeps rotating while
                // it is, and w drops by salt + g each round while it is not.
                if ((g ^ g) <= w) {
                    h += Integer.rotateRight(h, h & 0x1f);
                } else {
                    w -= this.salt + g;
                }
            }
            mix = (h + h) * 929 ^ g - h;
            // toHexString gives the unsigned value in 1 to 8 lowercase digits. A null value
            // becomes "null". If two entries produce the same new key, the later put replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) - g ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters of {@code inputText}, read backwards, into chunks at hash-derived boundaries.
     */
    public List<String> chunkText(String inputText) {
        int mix = this.salt;
        // h starts from salt's reversed bytes and mix from salt; both change with every character.
        int h = Integer.reverseBytes(mix) ^ 0x10da899d;
        if (inputText == null) {
            inputText = "";
        }
        int len = Math.min(inputText.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = inputText.charAt(len - 1 - k);
            for (int r = 0; r < 4; r++) {
                // A signed test of mix ^ r against r. When it holds, h is reset from mix and the
                // character; otherwise mix is rebuilt from h.
                if ((mix ^ r) > r) {
                    h = mix - ch;
                } else {
                    int shift = h & 0x1f;
                    // In wrapping arithmetic this equals (h - 282757533) << shift.
                    mix = (h << shift) - (282757533 << shift);
                }
            }
            // Parsed as mix ^ (282757533 - salt).
            int t = mix ^ 282757533 - this.salt;
            h -= h - 282757533 ^ (t ^ ch);
            mix = t - (((h | t) ^ h & 0x1d2) + (Integer.bitCount(ch) ^ h)) - (282757533 + h) * 533;
            builder.append(ch);
            // A boundary needs bits 0 and 2 of the mixed value both clear (mask 5); the character
            // is appended first, so it closes the chunk.
            if (((Integer.rotateLeft(282757533, 24) - h ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters after the last boundary form the final chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the first 64 characters of {@code seed}, read backwards, together with {@code value}.
     */
    public int hashWithSeed(String seed, int value) {
        // value and salt seed x, and the characters are folded from index len - 1 down to 0. For
        // an empty or null seed the loop is skipped, and the result comes from the starting h, x
        // and g alone.
        int x = value ^ salt;
        int bitCount = Integer.bitCount(x);
        int h = 282757015;
        int g = bitCount ^ 0x10da8797;
        if (seed == null) {
            seed = "";
        }
        int len = Math.min(seed.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = seed.charAt(len - 1 - k);
            int t = h - (x ^ g ^ (x ^ h));
            x = x + (Integer.lowestOneBit(x) ^ t) - (((g | t) ^ g & 0x18) - (t + t));
            for (int r = 0; r < 4; r++) {
                // A signed, wrapping test: when it holds, g becomes t - g, which can flip the test
                // next round; otherwise x grows by g.
                if ((g + t) * 323 <= g) {
                    g = t - g;
                } else {
                    x += g;
                }
            }
            // The two t terms cancel, so u starts as g.
            int u = t ^ g ^ t;
            // The character is read only here, through its low five bits, so characters equal in
            // those bits act alike: 'A' (65) and 'a' (97) both rotate by 1.
            g += Integer.rotateLeft(x, ch & 0x1f);
            int w;
            // Shifts x right unsigned by its own low five bits and compares it signed with u; the
            // branch sets u and w, whose sum becomes h.
            if (x >>> (x & 0x1f) >= u) {
                u -= x + u;
                w = (x + u) * 395;
            } else {
                w = (x + x) * 567 ^ x - u;
            }
            h = u + w;
        }
        return Integer.rotateLeft(h, 10) ^ x ^ g;
    }

    /**
     * Splits the first 64 characters of {@code capacity}, read backwards, into chunks at hash-derived boundaries.
     */
    public List<String> splitByMask(String capacity) {
        // mix, h and g all change per character; the boundary test reads h through rotateLeft(h,
        // 17).
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757423;
        int g = reverse ^ 0x10da892f;
        if (capacity == null) {
            capacity = "";
        }
        int len = Math.min(capacity.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            int[] terms = new int[3];
            char ch = capacity.charAt(len - 1 - k);
            terms[0] = g >>> (g & 0x1f);
            terms[1] = (h + ch) * 521;
            terms[2] = mix * h;
            for (int r = 0; r < 3; r++) {
                int term = terms[r];
            }
            // h ^ h is zero, so g becomes (g | ch) ^ (g & 0x4f), which depends only on the
            // previous g and the character.
            g = (h ^ h) + ((g | ch) ^ g & 0x4f);
            // Squares h as it stood before this step updates it.
            mix = h * h;
            int t = h - ((this.salt | h) ^ h & 0x3b2);
            h = t + ((mix | mix) ^ mix & 0x338 ^ (Integer.reverse(ch) ^ t));
            builder.append(ch);
            // A boundary needs bits 0 and 2 clear (mask 5).
            if (((Integer.rotateLeft(h, 17) + g ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form the final chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 characters of {@code m}, read backwards, into tokens at hash-derived boundaries.
     */
    public String[] tokenize(String m) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757092;
        int g = bitCount ^ 0x10da87e4;
        if (m == null) {
            m = "";
        }
        int len = Math.min(m.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = m.charAt(len - 1 - k);
            for (int r = 0; r < 3; r++) {
                // Compares highestOneBit(g) ^ h with g, signed; both branches update only h, so g
                // and mix stay fixed across the three rounds.
                if ((Integer.highestOneBit(g) ^ h) >= g) {
                    h += g >>> (this.salt & 0x1f);
                } else {
                    h ^= mix >>> (mix & 0x1f);
                }
            }
            int current = this.salt;
            g -= mix ^ current;
            // The character's low five bits shift mix left before the sum.
            mix = mix + ((Integer.reverse(current) ^ g) + (mix << (ch & 0x1f))) + (Integer.bitCount(h) ^ h);
            builder.append(ch);
            // A token ends when the low three bits of the mixed value are zero (mask 7).
            if (((Integer.rotateLeft(h, 13) - g ^ mix) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        // Null or empty input gives a zero-length array; joining the tokens gives the first len
        // characters reversed.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes up to 16 by 16 entries of the matrix into a packed 64-bit value.
     */
    public long hashMatrix(int[][] mat) {
        int mix = this.salt;
        int h = Integer.reverseBytes(mix) ^ 0x10da87e1;
        // A null matrix is treated as empty and null rows are skipped; at most 16 rows and 16
        // columns per row are read, and rows may differ in length.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    int t = mix ^ ((h | v) ^ h & 0x58 ^ (Integer.highestOneBit(this.salt) ^ h));
                    // Depends only on salt, so every cell in one call takes the same path; values
                    // 2 and 3 both take the last branch, which leaves h unchanged until the final
                    // update.
                    int branch = this.salt * 282757089 & 3;
                    int u;
                    if (branch == 0) {
                        h = (t + 282757089) * 221;
                        u = t * v;
                    } else if (branch == 1) {
                        h = Integer.rotateLeft(282757089, v & 0x1f);
                        u = (282757089 + v) * 5;
                    } else {
                        u = 0x21b50fc2 ^ t - 282757089;
                    }
                    mix = t - (t - 282757089 - (t >>> (t & 0x1f)));
                    // Parsed as h + u - (282757089 >>> (v & 0x1f)) + ((salt + mix) * 957 + mix *
                    // mix).
                    h = h + u - (282757089 >>> (v & 0x1f)) + ((this.salt + mix) * 957 + mix * mix);
                }
            }
        }
        // The lower half is the constant 282757089 rather than h, so only the upper 32 bits depend
        // on the matrix and salt.
        return (long) (Integer.rotateLeft(282757089, 13) ^ mix ^ h) << 32 ^ 282757089 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of {@code s}, read backwards, together with {@code seed}.
     */
    public int hashStringSeed(String s, int seed) {
        // seed and salt form x, which picks the branch for the first character; after that, x is
        // rebuilt each step by rotating h.
        int x = seed ^ salt;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 282757348;
        int g = reverseBytes ^ 0x10da88e4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = s.charAt(len - 1 - k);
            int branch = ((x | x) ^ x & 0x366) & 3;
            if (branch == 0) {
                h ^= (g ^ x) ^ (salt * x);
            } else if (branch == 1) {
                // The character is read only here, as a rotation distance, so it affects the state
                // only on steps that take this branch.
                h ^= Integer.rotateLeft(h, ch & 0x1f) ^ (salt + g) * 675;
            } else if (branch == 2) {
                g += (h | x) ^ h & 0x11;
            } else {
                g = salt * x ^ (h + h) * 761;
            }
            // A signed, wrapping test; the extra subtraction runs when (x + h) * 563 is zero or
            // negative.
            if ((x + h) * 563 <= 0) {
                h -= ((g | g) ^ g & 0x22a) + h;
            }
            x = Integer.rotateLeft(h, g & 0x1f);
            g -= x;
            // An arithmetic shift, so a negative h adds a negative amount.
            h += h >> (h & 0x1f);
        }
        return Integer.rotateLeft(h, 9) ^ x ^ g;
    }

    /**
     * Mixes both inputs, runs Euclid's algorithm on their adjusted absolute values
     * and returns the result combined with the mixed state.
     */
    public long gcdHash(int a, int b) {
        // a, b and salt are xored, so swapping a and b gives the same x; a is used again on branch
        // 1 and as the first operand.
        int x = a ^ b ^ salt;
        int g = Integer.bitCount(x) ^ 0x10da8801;
        int t = x ^ x - 282757121 - (Integer.bitCount(g) ^ g);
        int u = t + t - salt * t;
        int w = t - (g + u + ((u | g) ^ u & 0x370));
        int branch = u + w & 3;
        if (branch == 0) {
            g -= Integer.highestOneBit(w) ^ w;
        } else if (branch == 1) {
            w ^= Integer.reverse(a) ^ u;
        } else if (branch == 2) {
            w += (g | w) ^ g & 0x348 ^ w + w;
        } else {
            g ^= w * u;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1, so the loop always reaches a zero
        // remainder.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: the pair moves on to (first, previous % first) until the divisor is
        // 0. For 14 and 21 the remainders run 14, 7, 0, and 7 is returned mixed with the state.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended before the xor, so a negative value also flips the
                // upper 32 bits of the gcd.
                return previous ^ (w ^ Integer.rotateLeft(u, 25) ^ g);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes {@code input} with the salt into a single int.
     */
    public int finalMix(int input) {
        int[] terms = new int[3];
        int x = this.salt ^ input;
        int g = Integer.bitCount(x) ^ 0x10da89bd;
        terms[0] = this.salt ^ g;
        terms[1] = (x | g) ^ x & 0x1c7;
        terms[2] = g >>> (x & 0x1f);
        for (int r = 0; r < 3; r++) {
            int term = terms[r];
            g = 282757565 * term - term * x;
        }
        for (int r = 0; r < 4; r++) {
            // Compares a wrapping constant product with x, signed; lowering x by salt ^ 0x10da89bd
            // can flip the test in later rounds.
            if ((282757565 + r) * 35 > x) {
                x -= this.salt ^ 0x10da89bd;
            } else {
                g ^= (x | 0x10da89bd) ^ x & 0x3e;
            }
        }
        int current = this.salt;
        // Parsed as g ^ (x + input + (g + current) * 441) ^ (282757565 - x).
        int t = g ^ x + input + (g + current) * 441 ^ 282757565 - x;
        // x shifts by its own low five bits, and input's low five bits set the rotation of t.
        int u = (x << (x & 0x1f)) - t * input - (((x | current) ^ x & 0x136) + Integer.rotateLeft(t, input & 0x1f));
        // Parsed as (rotateLeft(u, 23) - (t - 2u)) ^ x.
        return Integer.rotateLeft(u, 23) - (t - (u + u)) ^ x;
    }

    /**
     * Mixes two ints with the salt into a single int.
     */
    public int combine(int token, int result) {
        // Xoring token, result and salt makes x symmetric in the two arguments; token alone also
        // sets the rotation below and enters y.
        int x = result ^ token ^ salt;
        int g = Integer.reverseBytes(x) ^ 0x10da86e6;
        int t = 282756838 + (x - salt);
        // g - (g - t) is t in wrapping arithmetic, so u starts as t.
        int u = g - (g - t);
        for (int r = 0; r < 3; r++) {
            u += Integer.rotateRight(x, token & 0x1f) + (Integer.lowestOneBit(t) ^ t);
            // With L = lowestOneBit(salt), x becomes 2x + L when x lacks bit L and 2x - L when it
            // has it; for salt 0 it simply doubles.
            x += Integer.lowestOneBit(salt) ^ x;
        }
        int w = t + ((x | x) ^ x & 0x232 ^ x >>> (t & 0x1f));
        // x ^ x is zero, so y is u + ((token | w) ^ (w & 0x3b5)).
        int y = u + ((x ^ x) + ((token | w) ^ w & 0x3b5));
        Integer.rotateLeft(w, x & 0x1f);
        for (int r = 0; r < 3; r++) {
            // salt, x and w do not change inside this loop, so y gains the same amount three
            // times.
            y += (salt ^ x) - ((w | w) ^ w & 0x3b2);
        }
        return Integer.rotateLeft(w, 6) ^ x ^ y - (((w | x) ^ w & 0xf9) + w * y);
    }

    /**
     * Hashes up to 16 by 16 entries of the matrix, each row read backwards, into a packed 64-bit value.
     */
    public long digestMatrix(int[][] mat) {
        int mix = this.salt;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 282757152;
        int g = reverseBytes ^ 0x10da8820;
        // Null matrices and rows are handled as in hashMatrix, with the same 16 by 16 limit.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from index cols - 1 down to 0: for a row of 20 entries,
                    // cells 15 down to 0 are used and 16 to 19 are skipped.
                    int v = mat[r][cols - 1 - c];
                    mix = g * h - (mix >>> (g & 0x1f)) ^ mix;
                    for (int round = 2; round > 0; round--) {
                        // round counts 2 then 1; a signed, wrapping test of g * round against h
                        // chooses whether h or g changes.
                        if (g * round <= h) {
                            h = h & 0x81 ^ (this.salt | h);
                        } else {
                            g += mix + mix;
                        }
                    }
                    // v enters only through mix | v, so bits already set in mix mask the same bits
                    // of v.
                    int t = mix | v;
                    h = (mix & 0xcc ^ t ^ this.salt * g) + ((t ^ mix & 0x182) - (Integer.reverse(g) ^ g));
                    g += h * g + (g + g);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 entries whose derived hash equals {@code target}, or -1.
     */
    public int findMatch(int[] nums, int target) {
        // The target seeds x and is also what each entry's derived value is compared against.
        int x = salt ^ target;
        int g = 0x10da8706 ^ Integer.reverse(x);
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        // Stays -1 for a null or empty array or when nothing matches.
        int found = -1;
        for (int k = 0; k < count; k++) {
            int v = nums[k];
            int t = salt * g;
            // The entry's low five bits set the rotation of t.
            int u = t + Integer.rotateRight(t, v & 0x1f) + (salt + x) * 243;
            int square = g * g;
            int w = u - square;
            int branch = x + x & 3;
            if (branch == 0) {
                w ^= (g | x) ^ g & 0x23;
            } else if (branch == 1) {
                w += square + (w >>> (x & 0x1f));
            } else if (branch == 2) {
                x = Integer.rotateLeft(w, g & 0x1f) + (x + g) * 819;
            } else {
                x -= v * x;
            }
            // Parsed as (rotateLeft(w, 21) ^ x ^ g) == target. Each match overwrites found, so the
            // last match wins, and because x can carry between entries, a match can depend on
            // earlier entries.
            if ((Integer.rotateLeft(w, 21) ^ x ^ g) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 longs, last first, into a packed 64-bit value.
     */
    public long hashLongs(long[] data) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757231;
        int g = reverse ^ 0x10da886f;
        // A null array hashes like an empty one, giving the packed starting state.
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int k = 0; k < count; k++) {
            // Reads the first 32 entries from last to first, data[count - 1] down to data[0].
            long value = data[count - 1 - k];
            // >>> binds tighter than ^, so this xors the two halves: 0x0000000100000002L folds to
            // 1 ^ 2 = 3, and equal halves fold to 0.
            int folded = (int) (value ^ value >>> 32);
            int t = g ^ Integer.rotateLeft(h, g & 0x1f) + g * h;
            g = Integer.rotateRight(h, this.salt & 0x1f) + (Integer.bitCount(t) ^ h);
            for (int r = 0; r < 4; r++) {
                // Parsed as ((g | h) ^ (g & 0x36b)) != mix; on that branch mix is recomputed from
                // g and the folded entry, which can flip the test.
                if (((g | h) ^ g & 0x36b) != mix) {
                    mix = g * folded;
                } else {
                    g += (h + mix) * 195;
                }
            }
            int u = mix | g;
            // h alone absorbs mix and g at the end of each entry.
            h -= (mix & 0x36b ^ u) - (u ^ mix & 0x15a);
        }
        return (long) (Integer.rotateLeft(h, 5) - g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 items by key: the trimmed item followed by a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int mix = this.salt;
        int h = Integer.bitCount(mix) ^ 0x10da86aa;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            // The item's String.hashCode, or 0 for null, enters through its reversed bytes.
            int hash = item == null ? 0 : item.hashCode();
            // Parsed as ((mix ^ (mix + 282756778)) + 282756778) * 941; this step does not read the
            // item.
            mix = ((mix ^ mix + 282756778) + 282756778) * 941;
            int t = h ^ (Integer.reverseBytes(hash) ^ 0x10da86aa);
            h = t + (((t | 0x10da86aa) ^ t & 0x2dd) - (0x10da86aa ^ t));
            Integer.rotateRight(282756778, mix & 0x1f);
            for (int r = 0; r < 4; r++) {
                // mix + (bitCount(h) ^ mix) lands within 32 of twice mix, since the bit count is
                // at most 32.
                mix += Integer.bitCount(h) ^ mix;
            }
            String raw = items[k];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(282756778, 14) - h ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Distributes weights for the first 64 characters over ten hash-selected buckets.
     */
    public int[] charHistogram(String capacity) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757229;
        int g = reverse ^ 0x10da886d;
        if (capacity == null) {
            capacity = "";
        }
        // Reads characters forward from index 0, unlike the other character loops here; null or
        // empty input leaves all ten buckets at 0.
        int len = Math.min(capacity.length(), 64);
        int[] buckets = new int[10];
        for (int k = 0; k < len; k++) {
            char ch = capacity.charAt(k);
            for (int r = 0; r < 1; r++) {
                // Runs once with r = 0, so mix ^= g ^ r is mix ^= g.
                h ^= ((mix | ch) ^ mix & 0x132) + (mix - g);
                mix ^= g ^ r;
            }
            Integer.rotateLeft(g, this.salt & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each round multiplies g by 1134, which is even, so four rounds leave g's low
                // four bits zero. The xor with -2g below keeps them zero, so the weight (g & 3) +
                // 1 is always 1 and the buckets sum to the number of characters read.
                g = (g + g) * 567;
            }
            int current = this.salt;
            int t = mix - (mix >> (h & 0x1f) ^ mix + current);
            int u = h - t ^ h << (g & 0x1f);
            // g - g - (g + g) is -2g, so g becomes g ^ (-2g).
            g ^= g - g - (g + g);
            mix = t * g + (g << (current & 0x1f));
            h = u - current * mix;
            // Masking with 0x7fffffff keeps the index in 0..9: -5 becomes 2147483643, bucket 3,
            // whereas -5 % 10 is -5.
            buckets[((Integer.rotateLeft(h, 13) + g ^ mix) & 0x7fffffff) % 10] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 inputs to salt-mixed ints.
     */
    public int[] mixArray(int[] arg) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757428;
        int g = reverse ^ 0x10da8934;
        int count = arg == null ? 0 : Math.min(arg.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            int v = arg[k];
            // An exact wrapping test of mix * v against 29; on the else branch h += mix - h sets h
            // to mix.
            if (mix * v == 29) {
                int t = (h + v) * 263;
                int current = this.salt;
                mix = t + current - (t & 0x2fe ^ (current | t));
            } else {
                h += mix - h;
            }
            // Parsed as ((mix | v) ^ (mix & 0x222)) & 3: bit 0 is bit 0 of mix | v, and bit 1 is
            // set only when v has it and mix does not.
            int branch = ((mix | v) ^ mix & 0x222) & 3;
            if (branch == 0) {
                mix ^= (this.salt + mix) * 479;
            } else if (branch == 1) {
                h *= this.salt;
            } else if (branch == 2) {
                mix ^= this.salt;
                mix ^= (g | g) ^ g & 0x190;
            } else {
                g += branch != 3 ? (Integer.bitCount(v) ^ mix) - (mix - g) : mix + v ^ (Integer.bitCount(h) ^ g);
            }
            // g ^ g is zero, so w equals mix.
            int w = mix ^ (g ^ g);
            h ^= Integer.rotateRight(g, g & 0x1f) + g * w;
            // g is rebuilt from salt and the new h.
            g = this.salt + h;
            mix = w - ((v | g) ^ g & 0x1cb ^ h << (w & 0x1f));
            result[k] = Integer.rotateLeft(h, 6) ^ mix ^ g;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 entries whose derived hash equals {@code input}, or -1.
     */
    public int searchIndex(int[] vals, int input) {
        int x = salt ^ input;
        int bitCount = Integer.bitCount(x);
        int h = 282757568;
        int g = bitCount ^ 0x10da89c0;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int k = 0; k < count; k++) {
            int v = vals[k];
            // Parsed as g ^ (g + x), since g ^ g adds zero.
            int t = g ^ g + x + (g ^ g);
            for (int r = 0; r < 3; r++) {
                // K = (salt | x) ^ (x & 0x1a4) is fixed here, and h += t - h - K sets h to t - K,
                // so all three rounds leave h at that value.
                h += t - h - ((salt | x) ^ x & 0x1a4);
            }
            x = Integer.rotateLeft(h, salt & 0x1f);
            // v enters as t - v * t, while x and h carry earlier entries into later comparisons.
            g = t - v * t;
            // The last matching index wins; -1 means none or an empty input.
            if ((Integer.rotateLeft(h, 23) - g ^ x) == input) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 items by key: the trimmed item followed by a hash-derived hex digit.
     */
    public Map<String, Integer> tallyTrimmed(String[] items) {
        int mix = this.salt;
        int h = Integer.reverse(mix) ^ 0x10da867f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            int t = mix + (((item == null ? 0 : item.hashCode()) ^ h) + (h + 282756735)) ^ 0x10da8420;
            if ((t & 0x294 ^ (this.salt | t)) >= 25) {
                Integer.bitCount(h);
            }
            // Here mix depends only on salt, and h is never reassigned after its seed, so every
            // key in a call gets the same suffix. Items are thus grouped by trimmed text, with
            // null counted as the empty string.
            mix = 282756735 >>> (this.salt & 0x1f);
            String raw = items[k];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(282756735, 22) ^ mix ^ h) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Hashes up to 32 longs into a packed 64-bit value.
     */
    public long foldLongs(long[] data) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282756992;
        int g = bitCount ^ 0x10da8780;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int k = 0; k < count; k++) {
            // Reads entries first to last, unlike hashLongs, folding each to int as high half ^
            // low half.
            long value = data[k];
            int folded = (int) (value ^ value >>> 32);
            // shift comes from the previous entry's mix and sets both the shift of g and the
            // rotation of h.
            int shift = mix & 0x1f;
            // Parsed as h ^= (2h - (g >> shift)), with an arithmetic shift.
            h ^= h + h - (g >> shift);
            if (((h | folded) ^ h & 0x30f) <= 18) {
                Integer.rotateRight(g, g & 0x1f);
            }
            g = Integer.rotateLeft(h, shift);
            int t = Integer.highestOneBit(mix) ^ h ^ Integer.rotateRight(g, folded & 0x1f);
            int u = t + ((folded + t) * 99 ^ (Integer.reverse(h) ^ t));
            // h and g both change each round, and sum is recomputed from the new g, so four rounds
            // chain through both words.
            for (int r = 0; r < 4; r++) {
                int sum = g + u;
                h -= sum * 89 ^ (Integer.bitCount(u) ^ h);
                g = sum * 53 ^ (u + u) * 843;
            }
            // The next entry's shift is taken from this mix.
            mix = Integer.rotateLeft(g, h & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 19) - g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running differences of packed hash values for up to 32 inputs.
     */
    public long[] prefixSums(int[] vals) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757182;
        int g = bitCount ^ 0x10da883e;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int k = 0; k < count; k++) {
            int v = vals[k];
            int current = this.salt;
            // g | g is g, so t is g >>> (salt & 0x1f) minus g with the bits of 0x51 cleared.
            int t = (g >>> (current & 0x1f)) - (g & 0x51 ^ (g | g));
            int u = h - ((t | current) ^ t & 0x2a7 ^ h - v);
            g = t - (u + v);
            mix += Integer.rotateRight(mix, u & 0x1f) - (Integer.highestOneBit(mix) ^ mix);
            // Two bits of mix, rotated by salt's low five bits, choose one update to mix or u.
            int branch = Integer.rotateRight(mix, this.salt & 0x1f) & 3;
            if (branch == 0) {
                mix -= u * mix;
            } else if (branch == 1) {
                mix -= v;
            } else if (branch == 2) {
                u = mix + mix - u * g;
            } else {
                u += (u + g) * 377 ^ (u ^ v);
            }
            // For v = 0 the highest bit is 0, so the test reduces to whether g is nonzero.
            if ((Integer.highestOneBit(v) ^ g) != v) {
                g += g - mix;
                u += g + g ^ (mix ^ u);
            } else {
                mix -= mix * mix + (Integer.reverseBytes(g) ^ u);
            }
            // u ^ (v ^ u) is v, so h is the raw entry and the low 32 bits of each packed value are
            // v unsigned; v = -1 gives 0xffffffff.
            h = u ^ (v ^ u);
            // Subtracts from a wrapping long total, so result[k] is minus the sum of packed values
            // 0..k.
            sum -= (long) (Integer.rotateLeft(h, 20) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
            result[k] = sum;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 entries whose derived hash equals {@code input}, or -1.
     */
    public int lookupIndex(int[] vals, int input) {
        int x = this.salt ^ input;
        Integer.reverseBytes(x);
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int h = 282757582;
        int found = -1;
        for (int k = 0; k < count; k++) {
            // Parsed as ((h | x) ^ (h & 0x1f9)) - vals[k] * x; this is the only place the entry is
            // read.
            int t = ((h | x) ^ h & 0x1f9) - vals[k] * x;
            int u = x ^ ((h | h) ^ h & 0x38e);
            int current = this.salt;
            // t ^ (t ^ current) is current, so w starts as salt for every entry.
            int w = t ^ (t ^ current);
            // Parsed as h -= (current * h) ^ (w << (u & 0x1f)).
            h -= current * h ^ w << (u & 0x1f);
            for (int r = 0; r < 2; r++) {
                u ^= this.salt + w;
                w ^= (u + h) * 301 + (w - r);
            }
            // x and h carry into the next entry, so a match can depend on earlier entries; the
            // last match wins and -1 means none.
            x = u + (w - h ^ h * w);
            if ((Integer.rotateLeft(h, 21) - w ^ x) == input) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of {@code capacity}, read backwards, into chunks at hash-derived boundaries.
     */
    public List<String> chunkByBit(String capacity) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757006;
        int g = reverse ^ 0x10da878e;
        if (capacity == null) {
            capacity = "";
        }
        int len = Math.min(capacity.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = capacity.charAt(len - 1 - k);
            // g is rotated by the previous mix's low five bits, then loses h shifted right
            // unsigned by salt's low five bits.
            g = Integer.rotateRight(g, mix & 0x1f) - (h >>> (this.salt & 0x1f));
            int rounds = 2;
            int shift;
            // The body runs exactly twice; shift keeps its second-pass value for the step after
            // the loop.
            do {
                // Parsed as h ^= lowestOneBit(ch) ^ g ^ (h * ch), so a character 0 folds in only
                // g.
                h ^= Integer.lowestOneBit(ch) ^ g ^ h * ch;
                shift = g & 0x1f;
                mix += mix << shift;
            } while (--rounds > 0);
            h += (mix >>> (h & 0x1f)) - (mix >>> shift);
            int current = this.salt;
            mix ^= h + current - current * mix;
            for (int r = 0; r < 3; r++) {
                // The wrapping square is compared signed with r = 0..2, so h rotates into g only
                // when h * h is negative or below r.
                if (h * h < r) {
                    g = Integer.rotateRight(h, h & 0x1f);
                } else {
                    mix -= h >> (mix & 0x1f) ^ (this.salt + mix) * 361;
                }
            }
            builder.append(ch);
            // A boundary needs only bit 1 of the mixed value clear (mask 2).
            if (((Integer.rotateLeft(h, 5) - g ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes the result of {@link MixHash#mixValue(int)} for {@code value} with the salt.
     */
    public int delegateMix(int value) {
        // A new MixHash is created on each call, and value reaches the output only through its
        // mixValue result.
        int mixed = new MixHash().mixValue(value);
        int x = this.salt ^ mixed;
        int reverse = Integer.reverse(x);
        int h = 282756818;
        int g = reverse ^ 0x10da86d2;
        int t = g ^ 282756818 * g;
        // Two bits of t, rotated by mixed's low five bits, pick the update; values 2 and 3 both
        // reset h.
        int branch = Integer.rotateRight(t, mixed & 0x1f) & 3;
        if (branch == 0) {
            x -= t * 282756818 + (282756818 - mixed);
        } else if (branch == 1) {
            x -= Integer.lowestOneBit(mixed) ^ t;
        } else {
            h = 282756818 + Integer.rotateRight(x, t & 0x1f);
        }
        int u = x ^ (t - t ^ (h + mixed) * 457);
        int w = t + ((u >>> (u & 0x1f)) + (h + h) * 759);
        // Parsed as (h - mixed) ^ (u - mixed) ^ u ^ rotateLeft(h, 10) ^ w.
        return h - mixed ^ u - mixed ^ u ^ Integer.rotateLeft(h, 10) ^ w;
    }

    /**
     * Scales up to 32 values by hash-derived factors.
     */
    public double[] scaleDoubles(double[] raw) {
        int mix = this.salt;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 282757376;
        int g = reverseBytes ^ 0x10da8900;
        int count = raw == null ? 0 : Math.min(raw.length, 32);
        double[] result = new double[count];
        for (int k = 0; k < count; k++) {
            // Keeps only the low 32 bits of the IEEE 754 encoding, which are all zero for values
            // such as 1.0, 2.0 or 0.5; doubleToLongBits maps every NaN to one encoding.
            int bits = (int) Double.doubleToLongBits(raw[k]);
            int t = mix - Integer.rotateLeft(mix, this.salt & 0x1f);
            int u = Integer.rotateLeft(t, this.salt & 0x1f) + (t >>> (bits & 0x1f));
            mix = u - (g - u ^ (Integer.reverseBytes(g) ^ h));
            h -= this.salt * g;
            // The low two bits of reverseBytes(bits) are bits 24 and 25 of bits, xored with g's
            // low two bits.
            int branch = (Integer.reverseBytes(bits) ^ g) & 3;
            if (branch == 0) {
                g += (mix >>> (g & 0x1f)) - (Integer.bitCount(mix) ^ h);
            } else if (branch == 1) {
                h = Integer.rotateRight(h, h & 0x1f) ^ ((g | h) ^ g & 0xf);
            } else if (branch == 2) {
                g ^= g * g + (Integer.lowestOneBit(bits) ^ mix);
            } else if (branch == 3) {
                h = (g ^ mix) + (h ^ this.salt);
            } else {
                g -= (mix + g) * 93 ^ (Integer.reverseBytes(mix) ^ h);
            }
            // The multiplier is an integer 1..128 and the divisor |g| + 1 is at least 1, computed
            // in double so g = Integer.MIN_VALUE gives 2147483649.0. The factor is positive and
            // finite, so sign, zero, infinity and NaN carry through, and magnitudes grow by at
            // most 128 times.
            result[k] = raw[k] * (((Integer.rotateLeft(h, 5) - g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return result;
    }

    /**
     * Distributes weights for the first 64 characters, read backwards, over twelve hash-selected buckets.
     */
    public int[] bucketCounts(String capacity) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757601;
        int g = reverse ^ 0x10da89e1;
        if (capacity == null) {
            capacity = "";
        }
        int len = Math.min(capacity.length(), 64);
        int[] buckets = new int[12];
        for (int k = 0; k < len; k++) {
            // Reads from index len - 1 down to 0; order matters because the state carries, even
            // though only totals are returned.
            char ch = capacity.charAt(len - 1 - k);
            int t = h + ((mix + h) * 625 ^ Integer.rotateLeft(g, mix & 0x1f));
            int current = this.salt;
            int u = t - (g - current + (g + mix));
            h = u - (Integer.rotateLeft(g, current & 0x1f) + (u >> (this.salt & 0x1f)));
            int w = ch ^ h;
            g ^= h + mix ^ w;
            mix ^= Integer.rotateRight(g, h & 0x1f);
            // The character enters through w = ch ^ h, whose low two bits pick the update.
            int branch = w & 3;
            if (branch == 0) {
                mix -= h ^ mix;
            } else if (branch == 1) {
                int latest = this.salt;
                h ^= mix - latest + latest * h;
            } else if (branch == 2) {
                g ^= mix ^ h;
            } else if (branch == 3) {
                mix += Integer.reverseBytes(g) ^ g;
            } else {
                g -= g - h;
            }
            // The sign mask keeps the index in 0..11; each character adds a weight of 1 to 4 from
            // g's low bits, so the totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(h, 11) ^ mix ^ g) & 0x7fffffff) % 12] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one mixing round per entry (up to 32) and returns the packed 64-bit state;
     * the entry values themselves do not affect the result.
     */
    public long xorFold(long[] data) {
        int mix = this.salt;
        int bitCount = Integer.bitCount(mix);
        int h = 282757585;
        int g = bitCount ^ 0x10da89d1;
        // The result depends only on salt and on count, capped at 32, so any two arrays of length
        // 5 hash alike, as do all arrays of 32 or more entries.
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int k = 0; k < count; k++) {
            long value = data[count - 1 - k];
            Integer.reverse(mix);
            for (int r = 0; r < 2; r++) {}
            g ^= Integer.highestOneBit(this.salt) ^ mix;
            // mix - mix is zero, so h restarts at 0 for every entry and only g and mix carry over.
            h = mix - mix;
            mix ^= Integer.lowestOneBit(g) ^ h;
            for (int r = 0; r < 3; r++) {
                // In the first round h is 0, so the rotation leaves mix unchanged, and h then
                // becomes -(g ^ mix).
                g += Integer.rotateLeft(mix, h & 0x1f) + (mix + mix);
                h -= g ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hash-derived hex suffix.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int mix = this.salt;
        Integer.bitCount(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // h carries across entries and absorbs each key's hash, so a suffix depends on every
        // earlier key in the source's iteration order.
        int h = 282756708;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key was turned into "null" and is hashed as that text.
            int hash = key.hashCode();
            int t = h - this.salt ^ (h ^ mix);
            mix += h * mix;
            for (int r = 0; r < 4; r++) {
                // While the rotated mix differs from t, h absorbs salt and the key's hash; because
                // h changes, the rotation can differ next round.
                if (Integer.rotateRight(mix, h & 0x1f) != t) {
                    h += this.salt ^ h ^ ((t | hash) ^ t & 0x2de);
                } else {
                    t = (t ^ h) - mix * r;
                }
            }
            h += Integer.rotateLeft(mix, t & 0x1f) - ((mix | mix) ^ mix & 0x2c4);
            // Parsed as (mix - t) & 3.
            int branch = mix - t & 3;
            if (branch == 0) {
                t += h << (hash & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
            } else if (branch == 1) {
                t -= h - hash + this.salt * mix;
            } else if (branch == 2) {
                mix += Integer.rotateLeft(t, this.salt & 0x1f) ^ mix << (mix & 0x1f);
            } else {
                t = mix ^ hash;
            }
            // Hex suffix of 1 to 8 digits; a later entry producing an existing key replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) - t ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales up to 32 values by hash-derived factors.
     */
    public double[] normalizeDoubles(double[] raw) {
        int mix = this.salt;
        int h = Integer.reverse(mix) ^ 0x10da8623;
        int count = raw == null ? 0 : Math.min(raw.length, 32);
        double[] result = new double[count];
        for (int k = 0; k < count; k++) {
            // As in scaleDoubles, only the low 32 bits of the encoding are used; shift is taken
            // from their low five bits.
            int bits = (int) Double.doubleToLongBits(raw[k]);
            int shift = bits & 0x1f;
            int t = h + (Integer.rotateLeft(282756643, shift) - Integer.rotateLeft(mix, mix & 0x1f)) - (mix ^ bits);
            int rotated = Integer.rotateRight(282756643, shift);
            h = t ^ Integer.lowestOneBit(this.salt) ^ rotated;
            int u = Integer.rotateLeft(mix, shift) ^ (Integer.highestOneBit(this.salt) ^ 0x10da8623);
            // A signed comparison against the constant, after rotating u by its own low five bits.
            if (Integer.rotateLeft(u, u & 0x1f) >= 282756643) {
                int current = this.salt;
                h -= u ^ current;
                mix = current * 282756643 - (u ^ Integer.reverseBytes(bits));
            } else {
                mix = u * h;
            }
            // The multiplier 1..128 over |h| + 1 keeps raw's sign and at most 128 times its
            // magnitude.
            result[k] = raw[k] * (((Integer.rotateLeft(282756643, 28) + h ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of {@code s}, read backwards, together with {@code seed}.
     */
    public int hashStringMix(String s, int seed) {
        int x = seed ^ salt;
        int reverse = Integer.reverse(x);
        int h = 282757497;
        int g = reverse ^ 0x10da8979;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = s.charAt(len - 1 - k);
            // Parsed as g + ((x >> (g & 0x1f)) ^ rotateRight(h, x & 0x1f)) - ((h & 0x190) ^ (h |
            // x) ^ (salt ^ x)), with an arithmetic shift of x.
            g = g + (x >> (g & 0x1f) ^ Integer.rotateRight(h, x & 0x1f)) - (h & 0x190 ^ (h | x) ^ (salt ^ x));
            Integer.rotateLeft(x, g & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Each round subtracts (salt | g) ^ (g & 0x2c), computed from the current g.
                g -= (salt | g) ^ g & 0x2c;
            }
            // Parsed as (x + ch) ^ (g + g).
            h = x + ch ^ g + g;
            for (int r = 0; r < 1; r++) {
                // Runs once: a signed test decides whether x absorbs the character again or g is
                // replaced by h >>> (h & 0x1f).
                if ((g ^ x) <= h) {
                    x -= (g + ch) * 551 ^ (x ^ ch);
                } else {
                    g = h >>> (h & 0x1f);
                }
            }
        }
        // rotateLeft(h, 31) equals rotateRight(h, 1).
        return Integer.rotateLeft(h, 31) ^ x ^ g;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hash-derived hex suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int mix = this.salt;
        int reverse = Integer.reverse(mix);
        int h = 282757443;
        int g = reverse ^ 0x10da8943;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Sets mix to 2 * mix - hash, wrapping.
            mix += mix - hash;
            if ((Integer.bitCount(mix) ^ g) != h) {
                h = (h ^ Integer.rotateRight(mix, hash & 0x1f)) + ((mix + mix) * 103 - (mix >>> (g & 0x1f)));
            } else {
                mix -= Integer.rotateRight(g, h & 0x1f);
            }
            h = (h + g) * 463 - ((this.salt + g) * 531 - Integer.rotateLeft(mix, mix & 0x1f));
            for (int r = 0; r < 4; r++) {
                // Parsed as ((h | r) ^ (h & 0x141)) != r; the first branch resets mix from g and
                // the key's hash, so the last round that takes it decides mix.
                if (((h | r) ^ h & 0x141) != r) {
                    mix = Integer.rotateRight(g, hash & 0x1f);
                } else {
                    g ^= g - mix;
                }
            }
            // The suffix is 1 to 8 hex digits; a repeated new key keeps only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ mix ^ g), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running sums of packed hash values for up to 32 inputs.
     */
    public long[] runningHash(int[] rgb) {
        int mix = this.salt;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 282757364;
        int g = reverseBytes ^ 0x10da88f4;
        int count = rgb == null ? 0 : Math.min(rgb.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int k = 0; k < count; k++) {
            int v = rgb[k];
            // r counts 2 then 1. mix -= mix - v sets mix to v when h + r is at least 15 (signed,
            // wrapping); otherwise h grows by mix * h.
            for (int r = 2; r > 0; r--) {
                if (h + r >= 15) {
                    mix -= mix - v;
                } else {
                    h += mix * h;
                }
            }
            // With k = highestOneBit(salt), h becomes 2h + k when h lacks that bit and 2h - k when
            // it has it.
            h += Integer.highestOneBit(this.salt) ^ h;
            g += (g >> (mix & 0x1f)) - (Integer.highestOneBit(h) ^ g);
            // mix becomes mix - mix * mix, wrapping.
            mix -= mix * mix;
            // A wrapping long running sum; result[k] totals the packed values 0..k.
            sum += (long) (Integer.rotateLeft(h, 8) + g ^ mix) << 32 ^ h & 0xffffffffL;
            result[k] = sum;
        }
        return result;
    }

    /**
     * Returns running sums of packed hash values for up to 32 inputs.
     */
    public long[] accumulateHashes(int[] values) {
        int mix = this.salt;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 282757311;
        int g = reverseBytes ^ 0x10da88bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int branch = (g + g) * 7 & 3;
            if (branch == 0) {
                mix ^= (mix | h) ^ mix & 0x242;
            } else if (branch == 1) {
                h = g - this.salt - (h & 0x3c5 ^ (h | h));
            } else {
                mix = (mix + v) * 979 + (mix - this.salt);
            }
            int t = g - (mix - h - (Integer.bitCount(mix) ^ h));
            Integer.reverse(mix);
            for (int r = 0; r < 4; r++) {
                h = t >>> (mix & 0x1f);
            }
            // v's low five bits set both unsigned shifts below.
            int shift = v & 0x1f;
            g = t + (t >>> shift ^ (h ^ t));
            // Parsed as (h - (mix - h - (g >>> shift))) ^ (g - v).
            h = h - (mix - h - (g >>> shift)) ^ g - v;
            mix += Integer.rotateRight(mix, this.salt & 0x1f);
            // A wrapping running sum, as in runningHash.
            sum += (long) (Integer.rotateLeft(h, 16) + g ^ mix) << 32 ^ h & 0xffffffffL;
            result[k] = sum;
        }
        return result;
    }

    /**
     * Mixes two ints with the salt into a single int.
     */
    public int mixPair(int first, int second) {
        int[] terms = new int[4];
        // Xoring makes x symmetric in the arguments, but first alone also enters u and the last
        // branch.
        int x = second ^ first ^ salt;
        int g = Integer.bitCount(x) ^ 0x10da895d;
        int t = g ^ (x - 282757469 ^ (g ^ x));
        int u = 282757469 - ((t | first) ^ t & 0x324);
        terms[0] = t + x;
        terms[1] = u - t;
        // u ^ u is 0, so the third round rotates u by 0.
        terms[2] = u ^ u;
        terms[3] = t ^ u;
        for (int r = 0; r < 4; r++) {
            // u and x stay fixed in this loop; each round xors t with x * u and with u rotated by
            // that round's term.
            t ^= x * u ^ Integer.rotateLeft(u, terms[r] & 0x1f);
        }
        int w = (t ^ u) - (u + u) * 3;
        // Parsed as ((w + u) * 35) & 3.
        int branch = (w + u) * 35 & 3;
        if (branch == 0) {
            t = w - salt - (t ^ w);
        } else if (branch == 1) {
            u ^= w - u;
        } else if (branch == 2) {
            w = w + w + ((u | u) ^ u & 0x12f);
        } else {
            t ^= ((first | w) ^ w & 0x371) - (Integer.reverseBytes(u) ^ u);
        }
        // Parsed as (rotateLeft(u, 29) - t) ^ w.
        return Integer.rotateLeft(u, 29) - t ^ w;
    }

    /**
     * Derives up to 64 packed 64-bit values from {@code i} mixed with the salt.
     */
    public List<Long> listHashes(int i) {
        int x = this.salt ^ i;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 282757249;
        int g = reverseBytes ^ 0x10da8881;
        List<Long> list = new ArrayList<>();
        // Clamps i to 0..64, so zero or negative i yields an empty list; i also seeds x through
        // salt ^ i.
        int count = Math.min(64, Math.max(0, i));
        for (int k = 0; k < count; k++) {
            int current = this.salt;
            // The index k enters t directly, so each position mixes in its own index.
            int t = h + (h + x) * 865 - (g * current - (g + k) * 505);
            // (x | x) ^ (x & 0x2f8) is x with those bits cleared, so the test holds when x has any
            // bit of 0x2f8 set.
            if (((x | x) ^ x & 0x2f8) != x) {
                t = t - (g + x) ^ (Integer.reverse(k) ^ x);
            } else {
                x ^= current + g;
            }
            h = t ^ k;
            for (int r = 0; r < 2; r++) {
                // x ^= x ^ g sets x to g; the second round uses the g updated in the first.
                x ^= x ^ g;
                g ^= Integer.lowestOneBit(x);
            }
            // h - h is zero, so g simply loses salt ^ x.
            g -= (this.salt ^ x) + (h - h);
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) - g ^ x) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes both inputs, runs Euclid's algorithm on their adjusted absolute values
     * and returns the result combined with the mixed state.
     */
    public long euclidHash(int m, int n) {
        // m, n and salt are xored, then m is used again on its own in t and as a rotation
        // distance.
        int g = Integer.reverseBytes(m ^ n ^ this.salt) ^ 0x10da87f4;
        int t = 0x10da87f4 ^ m;
        int u = g + g - Integer.rotateRight(t, t & 0x1f);
        int w = u ^ u * u;
        for (int r = 0; r < 4; r++) {
            int current = this.salt;
            if ((w ^ current) > t) {
                w ^= g * current - (current ^ g);
            } else {
                g ^= t * g;
            }
        }
        int y = w - (Integer.rotateRight(w, m & 0x1f) + ((g | g) ^ g & 0x33f));
        // Same setup as gcdHash: long absolute values plus a low byte and 1, so both operands are
        // at least 1 and the loop ends.
        long first = Math.abs((long) m) + (t & 0xff) + 1L;
        long second = Math.abs((long) n) + (y & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Parsed as previous ^ (t ^ (rotateLeft(y, 20) - g)), with the int sign-extended
                // to long before the xor.
                return previous ^ (t ^ Integer.rotateLeft(y, 20) - g);
            }
            second = previous % first;
        }
    }
}
