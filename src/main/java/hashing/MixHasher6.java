/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, maps and small grids into
 * seed-dependent mixed values with integer bit arithmetic. Every method copies the public seed
 * into local registers, often XORed with a caller-supplied number. It then walks a bounded prefix
 * of its input (32 elements, 64 characters, 16 by 16 cells or a count clamped to 64) and updates
 * the registers once per item. Depending on the method, it emits one value per item, a single
 * packed long or int, printable text, counts, buckets or string pieces. Several methods sort their
 * derived values, or keep running XOR, sum or difference chains across outputs. All working state
 * is local, so calls do not affect one another; only a write to seed changes what later calls
 * return.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

public final class MixHasher6 {

    /**
     * Set once by the constructor and final, so it cannot change after construction.
     */
    public final long salt;
    /**
     * Starting value for every method's registers; it is public and mutable, so assigning it
     * between calls changes all later outputs.
     */
    public int seed = 361334;

    public MixHasher6() {
        salt = 956541927L;
    }

    /**
     * Derives one int per element of the first 32 inputs, then sorts the derived ints. The result
     * has min(length, 32) entries and is an empty array for null. Registers key, mix and state
     * carry over from element to element, so each output depends on all earlier elements as well
     * as its own. desc selects largest-first order instead of smallest-first.
     */
    public int[] mixSorted(int[] src, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956542676;
        int key = reverse ^ 0x3903aed4;
        if (src == null) return new int[0];
        // Elements past index 31 are ignored, which keeps the work bounded.
        int n = Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = key - seed * mix;
            key = t + ((Integer.reverse(state) ^ state) + mix * t);
            // & binds tighter than ^, so this reads (key | key) ^ (key & 0xca), then subtracts mix
            // * key.
            mix = ((key | key) ^ key & 0xca) - mix * key;
            for (int r = 0; r < 4; r++) {
                // For r = 0, state ^ 0 equals state, so the test is false and the first of the
                // four rounds always takes the else branch; later rounds depend on state.
                if ((state ^ r) < state) {
                    // The input value v enters the registers only in this branch.
                    mix ^= key - v + (Integer.highestOneBit(v) ^ mix);
                } else {
                    key ^= mix * r - (seed + state) * 195;
                }
            }
            // The >>> shift distance is mix & 0x1f, so it stays within 0..31.
            state += (key >>> (mix & 0x1f)) + state * key;
            // The output word is rotated mix XORed with the updated state and key; these three
            // registers carry on to the next element.
            arr[i] = Integer.rotateLeft(mix, 17) ^ state ^ key;
        }
        // selection sort
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons mean that on ties the earliest candidate stays best. For
                // example, [3, 1, 2] ascending picks index 1 and gives [1, 3, 2], then picks index
                // 2 and gives [1, 2, 3].
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            // The swap is skipped when position i already holds the extreme value.
            if (best != i) {
                int t = arr[i];
                arr[i] = arr[best];
                arr[best] = t;
            }
        }
        return arr;
    }

    /**
     * Produces one long per element for up to 32 elements, returning an empty array for null. acc
     * is XOR-accumulated, so out[i] is the XOR of the packed words of positions 0..i, and any
     * prefix of the result matches the same call on a shorter array.
     */
    public long[] mixLongs(int[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956542273;
        int mag = reverse ^ 0x3903ad41;
        if (v == null) return new long[0];
        int n = Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            state += (seed ^ mix) + Integer.rotateLeft(mix, mag & 0x1f);
            mag ^= Integer.bitCount(state);
            // r runs 2 then 1, so k is 1 then 0; highestOneBit(1) is 1 and highestOneBit(0) is 0.
            for (int r = 2; r > 0; r--) {
                int k = r - 1;
                if ((Integer.highestOneBit(k) ^ mag) != state) {
                    state = seed + mag + (mix ^ seed);
                } else {
                    mix -= state >> (state & 0x1f) ^ Integer.rotateRight(state, k & 0x1f);
                }
            }
            mix -= (state ^ mix) - (Integer.bitCount(seed) ^ mag);
            for (int r = 2; r > 0; r--) {
                // When r is 1, mix * 1 equals mix, so the first branch runs; the r = 2 pass
                // compares the wrapped product 2 * mix against mix.
                if (mix * r <= mix) {
                    state = state * state + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state = mix ^ mix ^ ((seed | mag) ^ mag & 0x348);
                }
            }
            // Subtraction binds tighter than ^, so the high word is (rotateLeft(mix, 31) - mag) ^
            // state, widened and shifted left 32. Masking mix with 0xffffffffL stops sign
            // extension: mix = -1 yields 0x00000000ffffffff rather than all ones, so the low half
            // cannot overwrite the high half.
            acc ^= (long) (Integer.rotateLeft(mix, 31) - mag ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long. The high 32 bits come from a
     * mix of all three registers and the low 32 bits from mix. For null or empty input the loop is
     * skipped, and the result packs the registers as initialised from seed.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956541947;
        int key = reverse ^ 0x3903abfb;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i]; // reverse order
            // (int)(val ^ val >>> 32) XORs the long's two halves into one int. Only its low five
            // bits choose the rotate distance: for 0x0000000100000003L the halves give 1 ^ 3 = 2,
            // so state rotates by 2.
            int t = mix + (Integer.rotateLeft(state, 0x1f & (int) (val ^ val >>> 32)) ^ ((mix | mix) ^ mix & 0x3ba));
            mix = t - ((Integer.bitCount(state) ^ key) + (key ^ t));
            // key & 0x1f keeps the rotate distance in 0..31.
            key -= Integer.rotateLeft(mix, key & 0x1f) - (seed + key);
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateRight(key, mix & 0x1f);
                state = rotated + (seed * rotated - (Integer.reverse(key) ^ key));
            }
        }
        // The top half is (rotateLeft(mix, 31) + key) ^ state, and the low half is mix masked to
        // 32 unsigned bits.
        return (long) (Integer.rotateLeft(mix, 31) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Works like mixSorted but with a four-way update per element chosen from state, and a sort
     * with separate ascending and descending branches. It returns min(length, 32) sorted ints, or
     * an empty array for null.
     */
    public int[] digestSorted(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 956542873;
        int key = reverseBytes ^ 0x3903af99;

        int n2 = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] sortedArr = new int[n2];

        for (int i = 0; i < n2; i++) {
            int v = arr[i];
            int shift = mix & 0x1f;
            int t = key - Integer.rotateRight(mix, shift);
            mix -= state >> shift;
            int k = t - t * state;
            // >>> binds before &, so path is (state >>> (state & 0x1f)) & 3, always 0..3. For
            // example, state = 12 shifts right by 12 to 0, giving path 0.
            int path = state >>> (state & 0x1f) & 3;
            switch (path) {
                case 0:
                    state -= (mix ^ mix) - (state << (k & 0x1f));
                    break;
                case 1:
                    mix -= Integer.rotateLeft(state, v & 0x1f) ^ (k + state) * 851;
                    break;
                case 2:
                    state = state * mix - state * v;
                    break;
                default:
                    mix ^= (k ^ mix) - Integer.rotateLeft(k, k & 0x1f);
                    break;
            }
            // Read as (v | mix) ^ (mix & 0x33); this is the second point where v reaches the key
            // register.
            int folded = (v | mix) ^ mix & 0x33;
            // A fresh two-slot array is made per element. extra[0] is state - state, which is
            // zero, and extra[1] mixes seed with mix; both feed the two key rounds below.
            int[] extra = new int[2];
            key = k ^ folded + ((mix | seed) ^ mix & 0x29e);
            extra[0] = state - state;
            extra[1] = (seed | mix) ^ mix & 0x1f2;
            for (int j = 0; j < 2; j++) {
                key = Integer.rotateLeft(state, seed & 0x1f) - (key & 0x2c3 ^ (extra[j] | key));
            }
            // Each derived value joins the state, mix and key registers, which carry into the next
            // element before any sorting happens.
            sortedArr[i] = Integer.rotateLeft(mix, 6) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < n2 - 1; i++) {
            // extIndex tracks the largest (descending) or smallest (ascending) value left in
            // positions i..n2-1; strict comparisons keep the first of equal values.
            int extIndex = i;
            for (int j = i + 1; j < n2; j++) {
                if (descending) {
                    if (sortedArr[j] > sortedArr[extIndex]) extIndex = j;
                } else {
                    if (sortedArr[j] < sortedArr[extIndex]) extIndex = j;
                }
            }
            if (extIndex != i) {
                int temp = sortedArr[i];
                sortedArr[i] = sortedArr[extIndex];
                sortedArr[extIndex] = temp;
            }
        }
        return sortedArr;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys become prefix + original key + hex
     * fingerprint, with values converted by String.valueOf. Null input gives an empty map and a
     * null prefix acts as "". state carries across entries, so a key's fingerprint depends on the
     * keys before it in iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x3903ad40;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry is still
            // hashed and appears as "null" plus its fingerprint.
            String k = String.valueOf(entry.getKey());

            int keyHash = k.hashCode();

            // Only the key's hashCode enters the mixing; key itself advances independently of the
            // entry contents.
            state = state + seed + (keyHash + key) * 293;
            key ^= (key + 956542272) * 141;

            // Three rounds feed state back into itself with a term fixed by seed and key,
            // spreading the key hash across all bits.
            for (int i = 0; i < 3; i++) {
                int t = state + ((Integer.reverseBytes(956542272) ^ 0x3903ad40) - (seed ^ key));
                state = t ^ (Integer.lowestOneBit(key) ^ t) - t * 956542272;
            }

            int combinedHash = Integer.rotateLeft(956542272, 13) + key ^ state;

            // toHexString reads the int as unsigned and emits 1 to 8 lowercase digits with no
            // leading zeros, e.g. 255 gives "ff" and -1 gives "ffffffff".
            String fingerprint = Integer.toHexString(combinedHash);

            String newKey = prefix + k + fingerprint;

            // If two rewritten keys coincide, the later put replaces the earlier value, so the
            // result can hold fewer entries than the input.
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 64 characters of a string to an equally long string of characters in the
     * range 32..95. A null string is treated as empty and yields "".
     */
    public String digestString(String str) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int s2 = 956542708;
        int s3 = reverse ^ 0x3903aef4;

        if (str == null) str = "";
        int len2 = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len2; i++) {
            // chars are read in reverse order
            char c = str.charAt(len2 - 1 - i);

            s2 ^= s2 >>> (c & 0x1f);
            s3 -= Integer.highestOneBit(seed) ^ s2;
            int t = s1 - (seed ^ s2 ^ (s3 + c) * 257);
            // The product can wrap, so this branch also runs for large positives that overflow to
            // negatives, and for a zero product.
            if (t * s3 < 1) {
                Integer.rotateLeft(t, s3 & 0x1f);
                s3 = (t + t) * 585;
            } else {
                t = s2 - s2 + (s3 + s3);
            }
            // s1 folds in the character code, s2 and t, and becomes the basis for the next
            // character's t.
            s1 = t ^ (c + s2) * 719 + (t << (seed & 0x1f));

            // map to a printable character
            builder.append((char) (((Integer.rotateLeft(s2, 12) ^ s1 ^ s3) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Scans up to 32 values and computes a check word at each position from the running cursor,
     * pointer and ring registers. It returns the last position whose check word equals target, or
     * -1 when none does or values is null. target also seeds pointer, so different targets start
     * from different states.
     */
    public int findIndex(int[] values, int target) {
        int pointer = seed ^ target;
        int reverse = Integer.reverse(pointer);
        int cursor = 956541987;
        int ring = reverse ^ 0x3903ac23;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int hit = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = (cursor | pointer) ^ pointer & 0xbd;
            cursor = t + ((ring + seed) * 141 + (pointer + t));
            // Read as ((cursor | pointer) ^ (cursor & 0x33b)) >= v, a signed comparison that picks
            // which registers the value moves.
            if (((cursor | pointer) ^ cursor & 0x33b) >= v) {
                pointer = ring + ring ^ Integer.rotateLeft(cursor, seed & 0x1f);
                ring += seed ^ ring;
            } else {
                int mix2 = Integer.reverse(ring) ^ ring;
                cursor += Integer.rotateRight(cursor, v & 0x1f) ^ mix2;
            }
            // ring is adjusted on every element regardless of branch, so it depends on the whole
            // prefix.
            ring -= cursor - seed;

            if ((Integer.rotateLeft(cursor, 22) ^ pointer ^ ring) == target) {
                // The loop does not stop at a match; a later match overwrites hit, so the highest
                // matching index is returned.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix in "0".."1f". A null token counts under the empty trimmed text. The map keeps keys in
     * first-seen order. The same token at two positions lands under two keys whenever their
     * suffixes differ.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int u = seed;
        int reverse = Integer.reverse(u);
        int w = 956542382;
        int v = reverse ^ 0x3903adae;

        int N = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String tk = toks[i];
            if (tk != null) {
                tk.hashCode();
            }
            int t = w + (w + w) * 589;
            for (int r = 0; r < 2; r++) {
                v ^= seed * v;
            }
            w = t + (v >>> (u & 0x1f));
            u += v ^ v;

            String key1 = (tk == null ? "" : tk.trim());
            // (x & 0x1f) lies in 0..31, so the suffix is "0" to "1f", e.g. 26 gives "1a";
            // subtraction binds before ^ in rotateLeft(w, 7) - v ^ u.
            String key2 = key1 + Integer.toHexString((Integer.rotateLeft(w, 7) - v ^ u) & 0x1f);

            Integer curCount = out.get(key2);
            // A missing key gets 1; an existing one is incremented, so counts are never zero.
            int newCount = curCount == null ? 1 : curCount + 1;
            out.put(key2, newCount);
        }
        return out;
    }

    /**
     * Returns one long per element for up to 32 ints. acc is decreased by each element's packed
     * word, so out[i] is the negated running sum of words 0..i, wrapping on overflow. reg2 starts
     * from the bit count of seed rather than a reversed seed.
     */
    public long[] chainLongs(int[] values) {
        int reg1 = seed;
        int bitCount = Integer.bitCount(reg1);
        int mask = 956542562;
        int reg2 = bitCount ^ 0x3903ae62;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int d = values[i];
            // The shift distance is mask & 0x1f; the value of mask carries from the previous
            // element.
            int x = reg1 - (mask << (mask & 0x1f));
            int y = mask + (Integer.reverse(mask) ^ x);

            for (int r = 3; r > 0; r--) {
                x += (Integer.lowestOneBit(x) ^ x) + (reg2 - x);
                // y ^= y sets y to zero, so after the three passes y reaches the mask update as 0.
                y ^= y;
            }

            mask = y ^ ((x + reg2) * 353 ^ ((x | y) ^ x & 0x1ab));
            int combined = mask | x;
            // Precedence makes this 3 & ((mask & 0xa0) ^ combined), always 0..3, matching the four
            // switch arms.
            int path = 3 & (mask & 0xa0 ^ combined);
            switch (path) {
                case 0:
                    x += mask - mask;
                    break;
                case 1:
                    x = x - x ^ (mask & 0x31a ^ combined);
                    break;
                case 2:
                    reg2 ^= Integer.highestOneBit(x) ^ x;
                    break;
                default:
                    // Only this arm and the reg1 update below use the input value d, as a rotate
                    // or shift distance and as an addend.
                    x -= Integer.rotateRight(x, d & 0x1f) + reg2 * reg2;
                    break;
            }
            reg1 = (reg2 + d) * 643 - (x >>> (d & 0x1f)) - Integer.rotateLeft(reg2, mask & 0x1f);

            // high half from the mixed state, low half from mask
            acc -= (long) (Integer.rotateLeft(mask, 5) + reg2 ^ reg1) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32 inputs, in input order and unsorted; null gives an
     * empty array.
     */
    public int[] mixInts(int[] ints) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956542586;
        int swap = reverse ^ 0x3903ae7a;

        int n = (ints == null ? 0 : Math.min(ints.length, 32));
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int t = mix - (Integer.rotateRight(swap, state & 0x1f) - (state - v));

            for (int q = 3; q > 0; q--) {
                // For the first element state equals seed, so state - seed is 0 and all three
                // passes take the else branch, which changes only t; after that, state - seed
                // decides per pass.
                if (state - seed >= q) {
                    state ^= (t >> (state & 0x1f)) + (t - v);
                } else {
                    t += state - seed - (state + swap) * 995;
                }
            }

            // Read as (swap | state) ^ (swap & 0x1b1); swap is never reassigned here, so it stays
            // its initial value and enters every output.
            state += (swap | state) ^ swap & 0x1b1;
            mix = t - (t + state) * 367;

            arr[i] = Integer.rotateLeft(mix, 18) ^ state ^ swap;
        }
        return arr;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a hex suffix in "0".."1f", in first-seen
     * order. The low five bits of each token's hashCode set a shift in the k update. Null tokens
     * use hash 0 and the empty key text.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int j = seed;
        int reverseBytes = Integer.reverseBytes(j);
        int l = 956542500;
        int k = reverseBytes ^ 0x3903ae24;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int q = t == null ? 0 : t.hashCode();

            int m = k ^ (l * l ^ l + k);
            for (int r = 2; r > 0; r--) {
                // j ^ l is compared with 2 and then 1; only an exact match replaces m with j * j.
                if ((j ^ l) == r) {
                    m = j * j;
                } else {
                    l ^= (Integer.bitCount(seed) ^ j) - l * m;
                }
            }

            j ^= j + l + Integer.rotateRight(j, j & 0x1f);
            int mq = q & 0x1f;
            // (m ^ m) is zero, so k becomes l shifted left by the low five bits of the token hash,
            // e.g. a hash ending in binary 00011 shifts by 3.
            k = (m ^ m) + (l << mq);

            // k * l & 3 is ((k * l) & 3), always 0..3, which the four numbered cases cover.
            int condition2 = k * l & 3;
            switch (condition2) {
                case 0:
                    k += (l | l) ^ l & 0x36;
                    break;
                case 1:
                    j += Integer.rotateRight(k, l & 0x1f);
                    break;
                case 2:
                    l += Integer.rotateLeft(k, mq) ^ j * l;
                    break;
                case 3:
                    j -= l >> (k & 0x1f) ^ ((k | l) ^ k & 0x7e);
                    break;
                default:
                    l ^= (j | k) ^ j & 0x2dd;
                    break;
            }

            String key1 = (t == null ? "" : t.trim());
            // Precedence gives ((rotateLeft(l, 25) + k) ^ j) & 0x1f for the suffix value.
            String key2 = key1 + Integer.toHexString((Integer.rotateLeft(l, 25) + k ^ j) & 0x1f);

            Integer c = out.get(key2);
            int v = c == null ? 1 : c + 1;
            out.put(key2, v);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, skipping null rows. A null
     * matrix returns the packing of the starting registers.
     */
    public long foldMatrix(int[][] matrix) {
        int state1 = seed;
        int bitCount = Integer.bitCount(state1);
        int key1 = 956542221;
        int state2 = bitCount ^ 0x3903ad0d;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Long rows are cut to their first 16 entries before the back-to-front read, so an
            // entry at index 16 or higher is never read.
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // each row is read back to front
                int val = matrix[r][cols - 1 - c];

                // Read as state1 - (((state2 | seed) ^ (state2 & 0x1f8)) + (state2 + state2) *
                // 197).
                int mixed = state1 - (((state2 | seed) ^ state2 & 0x1f8) + (state2 + state2) * 197);
                int sq = (key1 + seed) * 725;
                Integer.reverseBytes(mixed);
                for (int k = 0; k < 4; k++) {
                    sq -= state2 << (state2 & 0x1f);
                }
                // The test is true when adding mixed raises val without wrapping. For mixed = 5
                // and val = 10, 15 > 10 holds; for mixed = 1 and val = Integer.MAX_VALUE the sum
                // wraps negative and the else arm runs.
                if (mixed + val > val) {
                    mixed -= state2 ^ val;
                    key1 = Integer.rotateLeft(state2, seed & 0x1f) - (state2 >>> (state2 & 0x1f));
                } else {
                    key1 = sq + (seed + state2) * 237;
                }
                // state1 and state2 both take key1, whichever arm set it, so every cell moves both
                // carried registers.
                state1 = mixed + (val + key1);
                state2 -= key1 - seed;
            }
        }

        // High half: (rotateLeft(key1, 21) - state2) ^ state1; low half: key1 as unsigned 32 bits.
        return (long) (Integer.rotateLeft(key1, 21) - state2 ^ state1) << 32 ^ key1 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through straight-line arithmetic and one branch, so the same x and
     * seed always give the same result.
     */
    public int mixInt(int x) {
        int k1 = seed ^ x;
        int k2 = Integer.reverse(k1) ^ 0x3903ac3b;
        int k3 = seed;

        int t = (k1 + k3) * 259;
        // Both shift distances are masked to 0..31; t >> is an arithmetic shift, so a negative t
        // fills with ones.
        int u = 956542011 - (t << (x & 0x1f) ^ t >> (k2 & 0x1f));
        // When true, k2 is rebuilt from itself, k3, t, u and x; otherwise k2 keeps its
        // reversed-bits start.
        if (k2 - k3 < u) {
            k2 = k2 * k3 - (t - k3 + (u & 0x1ec ^ (u | x)));
        } else {
            Integer.bitCount(x);
        }

        int product = x * k2;
        int rest = t - (seed ^ t);
        return Integer.rotateLeft(product, 3) + k2 ^ rest;
    }

    /**
     * Derives one int per element for up to 32 inputs, in input order; null gives an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 956542601;
        int key = reverseBytes ^ 0x3903ae89;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = (Integer.highestOneBit(mix) ^ key) - key * key;
            // The low five bits of v set how far key shifts, so inputs differing only above bit 4
            // shift it by the same amount.
            key = (key << (v & 0x1f)) - key * seed;

            for (int q = 0; q < 3; q++) {
                // state is never reassigned in this method, so it equals seed throughout; for q =
                // 0 both sides are zero, so the first pass always takes the multiply-by-927 arm.
                if (state * q == q) {
                    t = (t + state) * 927;
                } else {
                    t = t ^ Integer.bitCount(q) ^ (t + q) * 419;
                }
            }

            mix = t - ((seed + t) * 241 ^ (t + t) * 489);

            // state here is just seed, so each output is rotated mix XOR key XOR seed.
            out[i] = Integer.rotateLeft(mix, 1) ^ state ^ key;
        }

        return out;
    }

    /**
     * Generates n packed longs, clamped to 0..64. The start key k2 mixes seed with n, so
     * generateHashes(5) is not simply a prefix of generateHashes(6).
     */
    public List<Long> generateHashes(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int k1 = 956542922;
        int k2 = reverseBytes ^ 0x3903afca;

        List<Long> out = new ArrayList<>();
        // For example, n = -5 gives an empty list and n = 100 gives 64 values.
        int loop = Math.min(64, Math.max(0, n)); // Ensure loop counter is non-negative

        for (int i = 0; i < loop; i++) {
            int doubled = k1 + k1;
            int t = k1 ^ (doubled * k1 ^ (k2 ^ seed));
            int u = doubled ^ k2 * k2;
            int k3 = u ^ (k2 ^ seed ^ ((seed | u) ^ u & 0x319));
            Integer.rotateRight(k2, t + (k2 << (t & 0x1f)) & 0x1f);
            for (int j = 0; j < 4; j++) {
            }
            // Shift binds tighter than ^, so this is k2 ^ i ^ (k3 << (k2 & 0x1f)); the loop index
            // i feeds each step.
            k1 = k2 ^ i ^ k3 << (k2 & 0x1f);
            k2 ^= k1 + seed + ((seed | k1) ^ k1 & 0x25f);

            // High 32 bits: k3 ^ rotateLeft(k1, 9) ^ k2; low 32 bits: k1 unsigned.
            long h = (long) (k3 ^ Integer.rotateLeft(k1, 9) ^ k2) << 32 ^ k1 & 0xffffffffL;
            out.add(h);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose check word equals key, or -1. key is
     * XORed with seed to start s1, so both the start state and the match test depend on it.
     */
    public int indexOfMatch(int[] vals, int key) {
        int s1 = seed ^ key;
        int s2 = Integer.reverseBytes(s1) ^ 0x3903ada2;

        int n2 = (vals == null ? 0 : Math.min(vals.length, 32));
        int index = -1;

        for (int i = 0; i < n2; i++) {
            int v = vals[i];

            int t = s2 - (956542370 + s2) * 661;
            int s3 = t - (s1 - seed - (956542370 + t));
            // Read as ((s3 | v) ^ (s3 & 0x239)) & 3, giving 0..3 for the four arms.
            int choice = ((s3 | v) ^ s3 & 0x239) & 3;
            switch (choice) {
                case 0:
                    s1 = Integer.rotateLeft(s3, v & 0x1f);
                    break;
                case 1:
                    s3 ^= (seed + s1) * 725 ^ ((0x3903ada2 | v) ^ 2);
                    break;
                case 2: {
                    int d = s3 ^ s1;
                    s1 -= d + d;
                    break;
                }
                default:
                    s3 -= s1 >>> (s3 & 0x1f);
                    break;
            }
            // s2 carries to the next element and combines s3 with s1 rotated by the value's low
            // five bits.
            s2 = (s3 ^ Integer.rotateLeft(s1, v & 0x1f)) + (956542370 - s1);

            int result = Integer.rotateLeft(956542370, 20) + s2 ^ s1;

            if (result == key) {
                // No break, so a later match replaces an earlier one.
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes two ints with seed. a also enters alone in B and D, so swapping the arguments
     * generally changes the result.
     */
    public int mixPair(int a, int b) {
        int A = b ^ a ^ seed;
        int B = (Integer.reverse(A) ^ 0x3903acb8) + (A ^ a);

        int C = A - (Integer.rotateLeft(B, seed & 0x1f) - (956542136 + B) * 693);
        int D = B + (a + B);
        int E = C + C ^ 0x3903acb8;
        // path is (D >> (E & 0x1f)) & 3; values 2 and 3 both fall to the final else.
        int path = D >> (E & 0x1f) & 3;
        if (path == 0) {
            D += seed + E + (D ^ D);
        } else if (path == 1) {
            E -= D * seed + (seed + C);
        } else {
            D = (E | E) ^ E & 0x3b4;
        }

        return Integer.rotateLeft(E, 28) ^ C ^ D;
    }

    /**
     * Rescales up to 32 doubles: each result is values[i] times a factor 1..128 divided by |s3| +
     * 1. Mixing registers from earlier elements feed later ones. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int s2 = 956542706;
        int s3 = reverse ^ 0x3903aef2;

        int n2 = (values == null ? 0 : Math.min(values.length, 32));
        double[] scaledDoubles = new double[n2];

        for (int i = 0; i < n2; i++) {
            // lower 32 bits of the double's bit pattern
            int cue = (int) Double.doubleToLongBits(values[i]);

            // Expanding the subtraction, s2 becomes -s1 - s2 + cue under wrapping arithmetic, so
            // the bit pattern of the value enters directly.
            s2 -= s2 + s1 - (s2 - cue);
            Integer.rotateRight(s1, s2 & 0x1f);
            for (int r = 0; r < 2; r++) {
                s3 += s1 - seed - (s1 + s2) * 935;
            }
            int tempOut = s3 - ((s2 + s3) * 605 ^ s3 + seed) + (s2 - s1);
            s1 = (s2 ^ seed) - (s1 + cue) * 87;
            s3 = tempOut + ((tempOut + tempOut) * 331 ^ (s2 + s1) * 39);

            // The factor is the low 7 bits plus 1, so 1..128. Casting s3 to double before Math.abs
            // keeps the divisor at least 1 even for Integer.MIN_VALUE. For example, 2.0 with
            // factor 4 and s3 = -7 gives 8.0 / 8.0 = 1.0; NaN stays NaN and infinities stay
            // infinite.
            scaledDoubles[i] = values[i] * (((Integer.rotateLeft(s2, 7) - s3 ^ s1) & 0x7f) + 1.0)
                    / (Math.abs((double) s3) + 1.0);
        }
        return scaledDoubles;
    }

    /**
     * Runs arg through a new IntMixer's mix, then applies this class's own seed mixing to the
     * result.
     */
    public int mixViaHelper(int arg) {
        int[] s = new int[2];
        int A = new IntMixer().mix(arg);
        int B = seed ^ A;
        int C = Integer.bitCount(B) ^ 0x3903ac20;
        int D = C << (B & 0x1f) ^ (seed + C) * 899;
        int rotated = Integer.rotateRight(D, A & 0x1f);
        int E = 956541984 + (rotated ^ C * seed);

        s[0] = Integer.highestOneBit(seed) ^ C;
        // Both slots come from C, which holds the bit count of B XORed with a constant; they are
        // subtracted from E in the two passes below.
        s[1] = C << (C & 0x1f);

        for (int q = 0; q < 2; q++) {
            E -= (s[q] + E) * 869;
        }
        int F = E + (E + C) * 247;
        for (int q = 1; q > 0; q--) {
            // The loop runs once with q = 1, and rotating D by 0 leaves it unchanged, so the
            // condition is false and D -= F ^ C runs.
            if (Integer.rotateRight(D, (q - 1) & 0x1f) != D) {
                C ^= seed ^ F;
            } else {
                D -= F ^ C;
            }
        }
        // Precedence gives (D & 0x140) ^ (seed | D) ^ (C - C), and the last term is zero.
        int G = D & 0x140 ^ (seed | D) ^ C - C;
        return Integer.rotateLeft((A + F) * 611 ^ F, 24) + C ^ G;
    }

    /**
     * Mixes two ints with seed. A four-way choice on (highestOneBit(a) ^ c) & 3 alters c or d
     * before the final folding.
     */
    public int mixTwo(int a, int b) {
        int c = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 956542356;
        int d = reverseBytes ^ 0x3903ad94;

        // The mask keeps cm in 0..3, matching the four numbered cases.
        int cm = (Integer.highestOneBit(a) ^ c) & 3;

        switch (cm) {
            case 0: c = 1913084712; break;
            case 1: d = 956542356 * c; break;
            case 2: c ^= 956542356 - c; break;
            case 3: d ^= c - a; break;
            default: x = 956542356 - (seed ^ d); break;
        }

        Integer.rotateLeft(x, d & 0x1f);

        int e = (c | x) ^ c & 0x244 ^ c;
        int rotated = Integer.rotateLeft(e, e & 0x1f);
        // e and rotated are fixed inside the loop, so x grows by 3 * (e - seed + e + rotated),
        // with wrapping.
        for (int i = 0; i < 3; i++) {
            x += e - seed + (e + rotated);
        }

        return e ^ Integer.rotateLeft(x, 2) ^ rotated;
    }

    /**
     * Hashes the first 64 characters, read back to front, into an int under a caller key combined
     * with seed. Null input acts as "" and returns the mix of the starting registers.
     */
    public int hashString(String input, int key) {
        int s1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int s2 = 956542698;
        int s3 = reverseBytes ^ 0x3903aeea;

        String v = input == null ? "" : input;

        int limit = Math.min(v.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Reverse iteration: start from the end of the string
            char c = v.charAt(limit - 1 - i);

            s1 ^= s1 - c;
            int t = s3 + (s2 + seed) * 379;
            // The signed product seed * s2 is compared with the character code 0..65535, so a
            // negative product always takes this branch.
            if (seed * s2 <= c) {
                t ^= (s2 + s1) * 597;
                s1 += s2 ^ t;
            } else {
                s2 = Integer.lowestOneBit(c) ^ t;
            }
            // Subtraction binds tighter than ^, so this is t ^ (s2 - s2), which equals t.
            s3 = t ^ s2 - s2;
            Integer.reverse(c);
            Integer.bitCount(s2);
            for (int r = 0; r < 4; r++) {
                // s2 does not change in this loop, so s1 drops by the same shifted s2 four times.
                s1 -= s2 >>> (s2 & 0x1f);
            }
        }

        return Integer.rotateLeft(s2, 6) ^ s1 ^ s3;
    }

    /**
     * Mixes one int with seed, branching on whether arg ^ seed added to B stays at or below B.
     */
    public int mixSingle(int arg) {
        int A = arg ^ seed;
        int B = Integer.bitCount(A) ^ 0x3903ae02;
        // Under wrapping arithmetic this equals B.
        int C = 956542466 - (956542466 - B);
        int D;
        // True when A is zero or negative and the sum does not wrap, or when A is positive and the
        // sum wraps past Integer.MAX_VALUE.
        if (B + A <= B) {
            A ^= (C ^ C) - Integer.rotateRight(C, C & 0x1f);
            D = C ^ B * A - (A >> (seed & 0x1f));
        } else {
            D = C + A;
        }
        // Precedence groups this as A - ((B - A) ^ (D + B)) ^ ((D >>> (D & 0x1f)) ^ (B - B)).
        int E = A - (B - A ^ D + B) ^ (D >>> (D & 0x1f) ^ B - B);
        int rotated = Integer.rotateLeft(B, seed & 0x1f);

        return E ^ Integer.rotateLeft(D, 10) ^ rotated;
    }

    /**
     * Folds up to 32 longs, front to back, into a packed long whose low half is k3 and whose high
     * half mixes all three registers.
     */
    public long foldLongArray(long[] arr) {
        int k1 = seed;
        int bitCount = Integer.bitCount(k1);
        int k3 = 956542489;
        int k2 = bitCount ^ 0x3903ae19;

        int n2 = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n2; i++) {
            long m = arr[i];
            int m2 = Integer.reverse(k3) ^ k2;
            // z6 is the low five bits of the long's two halves XORed; it sets both a rotate and
            // the final unsigned shift in this step.
            int z6 = (int) (m ^ m >>> 32) & 0x1f;
            k3 = k3 - (m2 - Integer.rotateLeft(k1, z6)) ^ k1 * k2 + (k1 - k1);
            // >>> by k2 & 0x1f is compared with k3 as a signed int; the branch chooses whether k1
            // or k2 absorbs k3.
            if (k2 >>> (k2 & 0x1f) > k3) {
                k1 -= (Integer.reverse(seed) ^ k1) - (k3 >>> (seed & 0x1f));
            } else {
                k2 += (Integer.bitCount(seed) ^ k1) - (k3 + k3);
            }
            k2 = (k2 + k3) * 511 - (k3 >>> z6);
        }

        return (long) (Integer.rotateLeft(k3, 7) ^ k1 ^ k2) << 32 ^ k3 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed, using reversed bits of a ^ seed for the rotate distance.
     */
    public int mixValue(int a) {
        int A = a ^ seed;
        int reverse = Integer.reverse(A);
        int C = 956542408;
        int B = reverse ^ 0x3903adc8;
        int shift = B & 0x1f;
        int D = A + Integer.rotateRight(956542408, shift) - (Integer.highestOneBit(B) ^ B);
        int dShift = D & 0x1f;
        int E = Integer.rotateLeft(D, dShift) ^ Integer.rotateRight(956542408, dShift);
        // When B is zero, the rotate distance would also be zero, so C is rebuilt from E instead.
        if (B != 0)
            E += Integer.rotateRight(E, shift);
        else
            C = 956542408 - E;

        // Read as E ^ (rotateLeft(C, 20) - B).
        return E ^ Integer.rotateLeft(C, 20) - B;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0..12 of a TreeMap, so buckets
     * iterate in ascending order. Each list holds v ^ st2 rather than v, in processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int st1 = seed;
        int reverse = Integer.reverse(st1);
        int st3 = 956541987;
        int st2 = reverse ^ 0x3903ac23;
        int nv = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets_map2 = new TreeMap<>();

        for (int i = 0; i < nv; i++) {

            int v = arr[nv - 1 - i];

            int shift = st2 & 0x1f;
            int t = Integer.rotateLeft(st1, shift) ^ st3;
            st1 = (t + seed) * 651 - (seed ^ t);

            // The loop runs once with q = 0, so the test is st1 + st1 > 0, which the doubling can
            // flip through overflow.
            for (int q = 0; q < 1; q++) {
                if (st1 + st1 > q) {
                    st1 = (st2 + st2) * 861 ^ Integer.rotateRight(st1, shift);
                } else {
                    st1 = Integer.rotateLeft(st2, shift);
                }
            }

            st3 = t * v ^ t;

            // bucket index in 0..12
            int cuid = ((Integer.rotateLeft(st3, 31) ^ st1 ^ st2) & 0x7fffffff) % 13;

            List<Integer> bucket2 = buckets_map2.get(cuid);
            // A bucket list is created on its first use, so empty buckets are absent from the map.
            if (bucket2 == null) {
                bucket2 = new ArrayList<>();
                buckets_map2.put(cuid, bucket2);
            }
            // st2 is not reassigned in this loop, so every stored value is v XOR the same st2,
            // computed from reversed seed.
            bucket2.add(v ^ st2);
        }
        return buckets_map2;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95; null behaves
     * as "".
     */
    public String hashText(String value) {
        int u1 = seed;
        int reverseBytes = Integer.reverseBytes(u1);
        int u2 = 956542524;
        int u3 = reverseBytes ^ 0x3903ae3c;

        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);

            int t = Integer.highestOneBit(u3) ^ u1;
            // Equality with u2 picks whether c folds into t here or u2 is rewritten.
            if ((u1 ^ seed) == u2) {
                t += (u1 + c) * 357 - (u1 + u1) * 217;
            } else {
                u2 = u2 - u1 - (u2 + t);
            }

            int w = u2 + (Integer.lowestOneBit(seed) ^ t);
            // Read as ((t | seed) ^ (t & 0xc8)) != t.
            if (((t | seed) ^ t & 0xc8) != t) {
                int d = u1 - (seed * u1 + ((t | w) ^ t & 0x19d));
                u1 = d ^ d + d + (c ^ d);
            } else {
                u1 += ((c | u1) ^ u1 & 0x1eb) + ((seed | t) ^ t & 0x1b2);
            }

            u2 = w + Integer.rotateLeft(w, t & 0x1f);
            u3 = u1 * u1;

            // The masked value 0..63 plus 32 gives codes 32..95.
            sb.append((char) (((Integer.rotateLeft(u2, 22) - u3 ^ u1) & 0x3f) + 32)); // safe ASCII
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and mixed registers, takes their greatest common
     * divisor, and XORs it with a further mix.
     */
    public long euclidHash(int a, int b) {
        int C = a ^ b ^ seed;
        int D = Integer.reverseBytes(C) ^ 0x3903ae86;
        int X = 0x3903ae86 ^ (0x3903ae86 ^ C ^ D - 956542598);

        for (int i = 0; i < 4; i++) {
            // (X ^ X) is zero, so each pass sets C to minus X rotated right by the previous C's
            // low five bits.
            C = (X ^ X) - Integer.rotateRight(X, C & 0x1f);
        }
        int B = D + X * seed;
        int Y = Integer.rotateRight(C, (B ^ (seed + B) * 721 + C * C) & 0x1f) ^ X - a;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding 0..255
        // and 1 keeps Aux at least 1, e.g. a = 0 with C & 0xff = 0 gives 1.
        long Aux = Math.abs((long) a) + (C & 0xff) + 1L;
        long Aux2 = Math.abs((long) b) + (X & 0xff) + 1L;
        // greatest common divisor
        while (Aux2 > 0) {
            // Trace for Aux = 12 and Aux2 = 18: (18, 12), then (12, 6), then (6, 0), so T is 6.
            // Aux2 starts at least 1, so the loop runs at least once.
            long temp = Aux;
            Aux = Aux2;
            Aux2 = temp % Aux2;
        }
        long T = Aux;

        // The int on the right, C ^ (rotateLeft(X, 8) - Y), is sign-extended when XORed into the
        // long, so a negative value also flips the high 32 bits of T.
        return T ^ (C ^ Integer.rotateLeft(X, 8) - Y);
    }

    /**
     * Rescales up to 32 doubles by a factor 1..128 over |h| + 1, like scaleDoubles, with its own
     * register updates.
     */
    public double[] scaleDoublesAlt(double[] p) {
        int g = seed;
        int reverse = Integer.reverse(g);
        int s = 956542158;
        int h = reverse ^ 0x3903acce;
        int out_len = (p == null ? 0 : Math.min(p.length, 32));
        double[] out = new double[out_len];

        for (int i = 0; i < out_len; i++) {
            double items = p[i];
            long k = Double.doubleToLongBits(items);
            int cue = (int) k;
            int t = h - h + (g ^ cue);
            // r runs 2 then 1, so step is 1 then 0, and t is recomputed from s and step each pass.
            for (int r = 2; r > 0; r--) {
                int step = r - 1;
                g += Integer.rotateLeft(t, t & 0x1f);
                t = s ^ step ^ (Integer.reverse(step) ^ s);
            }

            int r5 = t ^ (s >> (g & 0x1f) ^ g - t);
            s ^= (g ^ s) + (Integer.reverseBytes(g) ^ g);
            // path is (g - seed) & 3; 2 and 3 share the last branch, which rewrites g.
            int path = g - seed & 3;
            if (path == 0) s -= cue * g ^ g + r5;
            else if (path == 1) s = (r5 | cue) ^ r5 & 0x1f3 ^ cue * g;
            else g = s - seed + ((s | seed) ^ s & 0xac);
            h = r5 + Integer.rotateRight(s, seed & 0x1f);
            // The divisor is at least 1 and the factor at least 1, so a finite value stays finite.
            out[i] = items * (((Integer.rotateLeft(s, 27) + h ^ g) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 longs from last to first and returns a packed long built from registers b, x
     * and k; null gives the packing of the start values.
     */
    public long foldLongsAlt(long[] longs) {
        int k = seed;
        int z = Integer.bitCount(k);
        int b = 956542698;
        int x = z ^ 0x3903aeea;
        int len = (longs == null ? 0 : Math.min(longs.length, 32));
        for (int i = 0; i < len; i++) {
            long l = longs[len - 1 - i];
            int t = k ^ k - seed;
            for (int s = 3; s > 0; s--) {
                // s runs 3, 2, 1, so b ^ seed is compared with 2, 1 and 0.
                if ((b ^ seed) >= s - 1) b = x * seed;
                else t += Integer.highestOneBit(b) ^ b;
            }
            for (int s = 0; s < 3; s++) {
            }
            x = seed + b;
            k = t - (x ^ x);
        }
        return (long) (Integer.rotateLeft(b, 2) + x ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through straight-line steps and a three-way choice on B.
     */
    public int mixOne(int a) {
        int A = seed ^ a;
        int B = Integer.reverse(A) ^ 0x3903af31, C = Integer.rotateRight(B, a & 0x1f) ^ A;
        int D = 956542769 + Integer.rotateRight(C, seed & 0x1f);
        int E = C ^ D + C;
        int F = D * E - ((E | seed) ^ E & 0x3e5);
        int G = F - E;
        // Since G is F - E, G - F equals -E, so path is (-E) & 3.
        int path = G - F & 3;
        if (path != 0) {
            // path 1 uses ((seed + B) * 281) ^ (G + B); paths 2 and 3 use the difference of two
            // rotations of B.
            B -= path != 1 ? Integer.rotateLeft(B, G & 0x1f) - Integer.rotateRight(B, F & 0x1f)
                    : (seed + B) * 281 ^ G + B;
        } else {
            F = G * G + ((G | B) ^ G & 0x3a8);
        }
        return G ^ Integer.rotateLeft(F, 16) - B;
    }

    /**
     * Mixes two ints with seed, subtracting four derived words from B before the final folding.
     */
    public int mixPairAlt(int a, int b) {
        int[] arr = new int[4];
        int A = b ^ a ^ seed;
        int B = Integer.bitCount(A) ^ 0x3903af17;
        arr[0] = A * 956542743;
        arr[1] = Integer.reverseBytes(956542743) ^ B;
        arr[2] = seed * 956542743;
        arr[3] = 956542743 - a;
        for (int i = 0; i < 4; i++) {
            B -= arr[i] ^ A;
        }
        // Read as 0x3903af17 ^ (956542214 + (B ^ reverseBytes(A))).
        int C = 0x3903af17 ^ 956542214 + (B ^ Integer.reverseBytes(A));
        int D = seed * C;
        int rotated = Integer.rotateLeft(C, A & 0x1f);
        int E = D - ((rotated ^ a) - (C + a) * 885);
        return Integer.rotateLeft(E * rotated + seed * E, 16) + E ^ rotated;
    }

    /**
     * Derives one int per element for up to 32 inputs, then insertion-sorts them; null gives an
     * empty array.
     */
    public int[] insertionSortMix(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956542858;
        int C = reverse ^ 0x3903af8a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix + ((C << (state & 0x1f)) + (Integer.highestOneBit(mix) ^ state));
            int u = state + ((seed | state) ^ state & 0x5b);
            // Ternary: when C != u, mix drops by reversed v XORed with u; otherwise by minus C
            // rotated right by t's low five bits.
            mix = t - (C != u
                    ? Integer.reverse(v) ^ u
                    : (u ^ u) - Integer.rotateRight(C, t & 0x1f));
            int w = u ^ Integer.rotateRight(mix, v & 0x1f) - (mix + mix) * 383;
            state = w ^ w * w + (C + C) * 137;

            // Values 2 and 3 of the masked rotation both go to default, which updates C from state
            // and mix.
            switch (Integer.rotateLeft(C, C & 0x1f) & 3) {
                case 0: state = state * C ^ state + C; break;
                case 1: mix -= v + state - ((C | state) ^ C & 0xd3); break;
                default: C -= (Integer.reverse(state) ^ mix) - (mix - seed); break;
            }

            arr[i] = Integer.rotateLeft(mix, 22) - C ^ state;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort on [3, 1, 2] ascending: key 1 shifts 3 right to give [1, 3, 2], then
            // key 2 shifts 3 to give [1, 2, 3]. Strict comparisons leave equal values in their
            // original order.
            int key = arr[i];
            int j = i - 1;
            // descending moves smaller values right, so the largest ends first.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns a byte array of length min(length, 32), or empty for null, built from registers
     * started by the bit count of k ^ seed.
     */
    public byte[] scrambleBytes(byte[] b, int k) {
        int bitCount = Integer.bitCount(k ^ seed);
        int r = 956542299;
        int i = bitCount ^ 0x3903ad5b;

        int len = (b == null) ? 0 : Math.min(b.length, 32);   // limit length
        byte[] out = new byte[len];

        for (int j = 0; j < len; j++) {
            byte bb = b[j];

            int t = r + r;
            r += (r | i) ^ r & 0x1c1;
            // Compares seed ^ t with 29 as signed ints, so any negative result takes this branch.
            if ((seed ^ t) <= 29) {
                r = r >> (i & 0x1f) ^ i - i;
                i += (i | i) ^ i & 0x2cc;
            } else {
                i -= i * t;
            }

            // Four rounds, with round - 1 running 3..0, move i and t together.
            for (int round = 4; round > 0; round--) {
                i -= t;
                t += r ^ (round - 1) ^ (Integer.reverseBytes(t) ^ t);
            }

            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[j] = (byte) (t - (Integer.reverse(t) ^ r ^ (Integer.reverseBytes(r) ^ r))
                    ^ Integer.rotateLeft(r, 2) ^ i);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters 32..95; null acts as
     * "".
     */
    public String digestChars(String s) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int idx = 956541996;
        int A = reverseBytes ^ 0x3903ac2c;
        if (s == null) s = "";
        int LEN = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            char c = s.charAt(i);

            // Compares a wrapped product with the character code; usually unequal, which rewrites
            // A from the character.
            if ((A + st) * 607 != c) {
                int shifted = A ^ st >> (st & 0x1f);
                A = shifted - shifted * c;
            } else {
                idx ^= Integer.rotateLeft(A, c & 0x1f);
            }

            int x = idx + (Integer.reverse(c) ^ st);
            int y = st - ((Integer.reverse(x) ^ st) + (Integer.highestOneBit(A) ^ A));
            int z = x - ((x + y) * 851 - (A + A) * 467);
            idx = z - (Integer.rotateLeft(y, y & 0x1f) - ((c | z) ^ z & 0x375));
            // y - (y - seed) equals seed, so st is reset to seed after each character.
            st = y - (y - seed);

            int faze = Integer.rotateLeft(idx, 16) + A ^ st;
            // & 0x3F gives 0..63; + 32 gives codes 32..95.
            char aft = (char) ((faze & 0x3F) + 32);

            sb.append(aft);
        }

        return sb.toString();
    }

    /**
     * Mixes one int with seed through two conditional rounds and three rotation rounds.
     */
    public int mixRound(int a) {
        int A = seed ^ a;
        int st = Integer.reverseBytes(A) ^ 0x3903ae65;
        int idx = st + ((st >>> (seed & 0x1f)) - (st << (st & 0x1f)));

        for (int i = 2; i > 0; --i) {
            // The left side is computed from constants only, so the branch depends on A alone.
            if ((Integer.bitCount(956542565) ^ 0x3903ae65) <= A) {
                A ^= idx ^ A ^ A >>> (a & 0x1f);
            } else {
                idx += (seed + idx) * 521 ^ A >>> (i & 0x1f);
            }
        }

        int px = A ^ (Integer.lowestOneBit(956542565) ^ A ^ ((A | A) ^ A & 0x6a));
        int out = idx - seed + (px - (((0x3903ae65 | px) ^ 0x20) - (idx ^ px)) - a);

        for (int i = 3; i > 0; --i) {
            idx -= 956542465;
            // idx drops by a constant each pass, so each rotation uses a different distance from
            // idx's low five bits.
            out ^= Integer.rotateLeft(out, idx & 0x1f);
        }

        return Integer.rotateLeft((seed | idx) ^ idx & 0x1ab ^ 956542565 * idx, 18) ^ out ^ idx;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into pieces cut where a mixed
     * state bit is clear. Concatenating the pieces gives the reversed prefix, e.g. "abc" can yield
     * ["cb", "a"]. Null or empty input yields an empty array.
     */
    public String[] splitByHash(String s) {
        int V = seed;
        int W = Integer.reverse(V) ^ 0x3903adeb;

        if (s == null) s = "";
        int LEN = Math.min(s.length(), 64);
        java.util.List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            char c = s.charAt(LEN - 1 - i);

            for (int q = 0; q < 4; q++) {
                if ((956542443 + V) * 773 != 27) {
                    // The shift distance is seed & 0x1f, the same for every pass.
                    V ^= V - 956542443 + (V << (seed & 0x1f));
                } else {
                    V -= (W >> (seed & 0x1f)) + ((seed | 0x3903adeb) ^ 0x49);
                }
            }
            for (int q = 4; q > 0; q--) {
                // The character's low five bits rotate V, and W grows by W minus a constant each
                // pass.
                V += Integer.rotateLeft(V, c & 0x1f) - (seed ^ W);
                W += W - 956542443;
            }

            int t = V - ((Integer.reverseBytes(c) ^ 0x3903adeb) + (V + 956542443) * 927);
            W -= 0x3903adeb ^ t ^ (Integer.reverseBytes(c) ^ t);
            int u = t ^ W;
            V = u ^ ((u | 0x3903adeb) ^ u & 0x2d2 ^ (0x3903adeb ^ u));
            cur.append(c);

            // close the current piece when bit 1 of the state is clear
            if (((Integer.rotateLeft(956542443, 14) ^ V ^ W) & 2) == 0) {
                // c was appended just before, so a piece added here holds at least one character.
                res.add(cur.toString());
                if (cur.length() > 0) cur = new StringBuilder();
            }
        }

        // Characters after the last cut become a final piece.
        if (cur.length() > 0) res.add(cur.toString());

        // The array is sized to the list, so toArray fills it and returns it.
        String[] ot = new String[res.size()];
        return res.toArray(ot);
    }

    /**
     * Rescales up to 32 doubles by a factor 1..128 over |C| + 1, with registers started by seed's
     * bit count.
     */
    public double[] scaleDoublesB(double[] p) {
        int A = seed;
        int bitCount = Integer.bitCount(A);
        int c = 956542173;
        int C = bitCount ^ 0x3903acdd;
        int LEN = p == null ? 0 : Math.min(p.length, 32);
        double[] q = new double[LEN];

        for (int i = 0; i < LEN; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int s = (int) Double.doubleToLongBits(p[i]);

            int n = C ^ (Integer.lowestOneBit(s) ^ C) - (C + c);

            // x is (n * s) & 3; value 3 goes to the last else.
            int x = n * s & 3;
            if (x == 0) n ^= seed + n;
            else if (x == 1) c -= (seed + n) * 57 - (c - n);
            else if (x == 2) c = Integer.reverseBytes(s) ^ A;
            else c += n * c ^ n + A;
            C = n ^ c ^ n * A;
            int m = c ^ ((seed + c) * 935 ^ C >>> (C & 0x1f));
            A -= (A | m) ^ A & 0x2ca ^ C + m;
            // m - (m - m) equals m.
            c = m - (m - m);

            q[i] = p[i] * (((Integer.rotateLeft(c, 1) + C ^ A) & 0x7f) + 1.0)
                    / (Math.abs((double) C) + 1.0);
        }
        return q;
    }

    /**
     * Encodes the first 64 characters, front to back, as printable characters 32..95; null gives
     * "".
     */
    public String encodeSeeded(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x51b3e7;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int mix = acc - ((0x51b3e7 | state) ^ 0x2c0) ^ state - c;
            int rounds = 3;
            do {
                mix += (state >>> (c & 31)) + (state + mix) * 63;
                state -= mix ^ 0x51b3e7;
            } while (--rounds > 0);
            int[] shifts = new int[3];
            acc = mix + (seed ^ state ^ (state ^ 0x51b3e7));
            int t = state + c * state;
            state = t + (Integer.rotateLeft(t, 7) + (acc >> 7));
            shifts[0] = (state + state) * 25;
            // shifts[1] is zero, so the second pass uses an unshifted constant.
            shifts[1] = acc - acc;
            shifts[2] = (5354471 + acc) * 561;
            for (int k = 0; k < 3; k++) {
                // Read as acc -= (acc * state) ^ (5354471 >> (shifts[k] & 31)).
                acc -= acc * state ^ 5354471 >> (shifts[k] & 31);
            }
            sb.append((char) (((Integer.rotateLeft(5354471, 15) ^ state ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces, cutting when bits 0 and 2
     * of a mixed value are both clear. Concatenation gives the reversed prefix; empty input gives
     * an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354516;
        int mix = reversed ^ 0x51b414;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            // mix - (mix - mix) equals mix.
            int t = mix - (mix - mix);
            for (int k = 0; k < 4; k++) {
                // acc and t stay fixed in this loop, so state ends as acc * t + rotateLeft(acc,
                // 3).
                state = acc * t + Integer.rotateLeft(acc, k & 31);
            }
            int u = t ^ Integer.rotateLeft(state, t & 31);
            for (int k = 0; k < 4; k++) {
                acc = (acc + u) * 923;
            }
            int v = state - (((acc | u) ^ acc & 0x274) - (u >>> (u & 31)));
            mix = u - ((v + v) * 263 - (v + u) * 17);
            state = v + (mix * v ^ (v ^ c));
            cur.append(c);
            // & 5 tests bits 0 and 2; a value of 2 (binary 010) cuts, 4 (binary 100) does not.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 5) == 0) {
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
     * Folds up to 32 longs, last to first, into a packed long; folded halves enter state in the
     * else branch.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354556;
        int mix = reversed ^ 0x51b43c;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            if ((seed ^ acc) == state) {
                int t = mix + (Integer.reverseBytes(mix) ^ acc);
                mix = t ^ t * acc - (t << (state & 31));
            } else {
                state -= ((state | folded) ^ state & 0x2e0) + (folded ^ state);
            }
            int left = 1;
            // left starts at 1, so the body runs once with left equal to 0.
            while (left-- > 0) {
                if ((mix + mix) * 167 == 25) {
                    mix -= state ^ acc ^ mix + state;
                } else {
                    // Integer.reverse(0) is 0, so this arm sets acc to acc ^ acc, which is zero.
                    acc ^= Integer.reverse(left) ^ acc;
                }
            }
            int shift = state & 31;
            // shift is state & 31 and also rotates mix into acc below.
            mix ^= Integer.rotateRight(mix, shift) + (state >> (mix & 31));
            int t = seed + mix;
            acc = Integer.rotateLeft(mix, shift) + t;
        }
        // High half: (rotateLeft(acc, 11) + mix) ^ state; low half: acc unsigned.
        return ((long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix 0..1f, in first-seen order; a
     * null string uses hash 0 and key text "".
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5353622;
        int mix = reversed ^ 0x51b096;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= (acc + state) * 85 + (acc + h);
            if (acc * mix == 4) {
                acc += (acc + h) * 371;
            } else {
                mix = (mix + acc) * 975 ^ (mix & 0x32a ^ mix);
            }
            mix += (mix | acc) ^ mix & 0x28b ^ Integer.rotateLeft(acc, state & 31);
            int t = state - (Integer.rotateRight(state, acc & 31) - (mix + h));
            // rotateRight(t, t & 31) & 3 is always 0..3, covered by the four numbered cases.
            switch (Integer.rotateRight(t, t & 31) & 3) {
                case 0:
                    t ^= mix * t;
                    break;
                case 1:
                    mix ^= (t + acc) * 401;
                    break;
                case 2:
                    acc ^= acc - acc;
                    break;
                case 3:
                    t -= t * t + ((t | acc) ^ t & 0x2d8);
                    break;
                default:
                    acc -= acc << (h & 31);
                    break;
            }
            state = t + (h + t) * 407;
            String key = s == null ? "" : s.trim();
            // The suffix value is ((rotateLeft(acc, 23) - mix) ^ state) & 31.
            key += Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 31);
            Integer prev = map.get(key);
            // A missing key is treated as count 0, so its first entry is stored as 1.
            int c0 = prev == null ? 0 : prev;
            map.put(key, c0 + 1);
        }
        return map;
    }

    /**
     * Rewrites a map's keys as prefix + key + hex of a mix of three registers. Values go through
     * String.valueOf. Null input yields an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353892;
        int mix = bits ^ 0x51b1a4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = state * state - (seed + acc);
            mix -= (t + t) * 799;
            int rounds = 3;
            // Three rounds update t from acc, mix and seed; acc and mix stay fixed inside.
            do {
                int u = t ^ ((t | acc) ^ t & 0x324);
                int w = (acc + mix) * 709;
                t = u - (w + acc * seed);
            } while (--rounds > 0);
            state = t ^ mix >>> (mix & 31);
            acc = acc >> (seed & 31) ^ ((state | seed) ^ state & 0x2dc);
            // A rewritten key that collides with an earlier one replaces that entry's value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. The index runs from n-1 down to 0, so the
     * first list element is built with i = n - 1.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 5353687;
        for (int i0 = 0; i0 < n; i0++) {
            int i = n - 1 - i0;
            // Read as (acc << (i & 31)) - seed * mix + ((mix * mix) ^ (reverse(i) ^ acc)).
            int t = (acc << (i & 31)) - seed * mix + (mix * mix ^ (Integer.reverse(i) ^ acc));
            if (((mix | acc) ^ mix & 0x17e) == mix) {
                mix ^= (mix ^ acc) + (acc - seed);
            } else {
                int u = mix + t;
                acc += u + u * 269;
            }
            int u = acc + (t + mix);
            mix ^= u << (u & 31);
            // Read as ((i | u) ^ (u & 0x11)) == u.
            if (((i | u) ^ u & 0x11) == u) {
                acc = u + (Integer.reverseBytes(t) ^ mix ^ (u ^ mix));
                mix -= mix >> (mix & 31) ^ ((t | t) ^ t & 0x87);
            } else {
                // acc >>> by its own low five bits; for a shift of 0, t passes through unchanged.
                acc = t >>> (t & 31);
            }
            long value = ((long) (Integer.rotateLeft(acc, 26) ^ mix ^ t) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * Builds a 15-bin histogram over the first 64 character positions. Each position adds 1..4 to
     * one bin, so for m positions the bins sum to between m and 4m. Null or empty input gives all
     * zeros.
     */
    public int[] histogram15(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x51b37a;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = state - (Integer.rotateRight(5354362, 26) - (state - 5354362));
            state = t - ((t | acc) ^ t & 0x83);
            acc = acc ^ 0x51b37a ^ (acc ^ state);
            int left = 4;
            // With left starting at 4, the body runs four times, with left equal to 3, 2, 1 and 0
            // inside.
            while (left-- > 0) {
                if (seed * state <= acc) {
                    state -= state + state ^ (state + acc) * 857;
                } else {
                    acc -= state ^ 0x51b37a ^ (Integer.lowestOneBit(left) ^ state);
                }
            }
            // Masking the sign bit keeps % 15 in 0..14, e.g. 47 goes to bin 2; (acc & 3) + 1 gives
            // the weight 1..4.
            hist[((Integer.rotateLeft(5354362, 23) + acc ^ state) & Integer.MAX_VALUE) % 15] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix 0..1f; the low five bits of each
     * hash shift acc into the next state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] in) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 5354026;
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= acc + acc - ((state | acc) ^ state & 0x2ec);
            int shift = h & 31;
            Integer.rotateLeft(acc, shift);
            int t = (state ^ state) + (acc + state) * 265;
            // The right side is (((state + (rotateLeft(...) ^ (reverseBytes(acc) ^ state))) | acc)
            // ^ (acc & 0x354)), subtracted from acc << shift.
            state = (acc << shift)
                    - ((state + (Integer.rotateLeft(state, state & 31) ^ (Integer.reverseBytes(acc) ^ state)) | acc) ^ acc & 0x354);
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(acc, 31) ^ state ^ t) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, back to front, into an int under seed2 XOR seed; null acts
     * as "".
     */
    public int mixStringWithSeed(String s, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 5354324;
        int carry = reversed ^ 0x51b354;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int rounds = 3;
            do {
                // Compares acc rotated right with acc as signed ints; three passes choose between
                // growing acc and moving carry.
                if (Integer.rotateRight(acc, carry & 31) > acc) {
                    acc ^= mix + acc + (acc ^ mix);
                } else {
                    carry -= seed ^ acc ^ mix * acc;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(acc, c & 31);
            mix -= rotated - (mix + seed) * 653;
            int t = seed + acc;
            // carry restarts from seed + acc before the per-character rounds.
            carry = (t + t) * 569;
            int left = 3;
            while (left-- > 0) {
                // Read as acc += (acc * c) ^ (mix - mix), which is acc * c.
                acc += acc * c ^ mix - mix;
                carry ^= Integer.rotateLeft(acc, left & 31) ^ carry - seed;
            }
        }
        return Integer.rotateLeft(acc, 23) + carry ^ mix;
    }

    /**
     * Generates up to 64 packed longs; count clamps to 0..64 and also seeds mix, so different
     * counts start from different states.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5354103;
        int carry = reversed ^ 0x51b277;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = Integer.reverse(acc) ^ mix;
            acc = t + ((t ^ seed) + (seed + mix));
            carry = carry + (mix + mix) ^ mix;
            for (int k = 0; k < 4; k++) {
                // idx counts down, so the acc * idx term vanishes for the last element, where idx
                // is 0.
                mix = mix - (mix * seed + acc * idx) ^ (seed ^ carry);
            }
            long value = ((long) (Integer.rotateLeft(acc, 13) + carry ^ mix) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * One long per element for up to 32 ints; sum is XOR-accumulated, so out[i] is the XOR of
     * words 0..i.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353896;
        int mix = bits ^ 0x51b1a8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i0 = 0; i0 < n; i0++) {
            int[] parts = new int[4];
            int x = input[i0];
            // mix - mix + (mix - state) equals mix - state.
            int t = mix - mix + (mix - state);
            parts[0] = acc ^ seed;
            parts[1] = (seed | acc) ^ acc & 0x195;
            parts[2] = (x | mix) ^ mix & 0x283;
            parts[3] = t & 0x329 ^ (t | t);
            for (int k = 0; k < 4; k++) {
                int p = parts[k];
                // Each part's low five bits set how far acc shifts before joining mix.
                mix ^= (acc << (p & 31)) + (p ^ mix);
            }
            // (t + acc) & 3; values 2 and 3 both go to default.
            switch (t + acc & 3) {
                case 0:
                    mix -= t >> (acc & 31);
                    break;
                case 1:
                    acc = mix - acc + (mix >>> (t & 31));
                    break;
                default:
                    t = Integer.rotateLeft(acc, acc & 31);
                    break;
            }
            acc ^= t * mix;
            int u = t - (t - acc - Integer.rotateLeft(mix, acc & 31));
            int w = Integer.lowestOneBit(u) ^ u;
            mix = mix * seed ^ w;
            state = ((acc | seed) ^ acc & 0x299) + (seed + mix) ^ u;
            sum ^= ((long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
            out[i0] = sum;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes under key XOR seed, one output byte per input.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 5354179;
        int carry = bits ^ 0x51b2c3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens with sign extension, so 0x80 becomes -128 and 0xFF becomes -1.
            int c = in[i];
            int t = acc ^ (acc ^ carry);
            acc = t + ((t ^ c) + (t ^ mix)) + (carry + seed - (mix - c));
            // (carry - seed) & 3 is 0..3, matching the four numbered cases.
            switch (carry - seed & 3) {
                case 0:
                    acc = acc - c - (acc ^ mix);
                    break;
                case 1:
                    mix ^= seed * acc;
                    break;
                case 2:
                    carry += seed + acc;
                    break;
                case 3:
                    acc += acc << (acc & 31) ^ carry + mix;
                    break;
                default:
                    acc ^= carry;
                    break;
            }
            mix ^= (carry | mix) ^ carry & 0x29a;
            // The byte cast keeps the low 8 bits of ((rotateLeft(acc, 27) - carry) ^ mix).
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - carry ^ mix);
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex fingerprint, mixing each key's hashCode with reversed
     * bytes into state; values become strings. Null map gives empty; null prefix acts as "".
     */
    public Map<String, String> hashPrefixedMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353606;
        int mix = reversed ^ 0x51b086;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc ^= state * acc;
            state = state ^ (Integer.reverseBytes(h) ^ state) - (state >>> (state & 31))
                    ^ (Integer.highestOneBit(seed) ^ acc) - (mix - mix);
            // The multiply binds before &, so this is ((mix + state) * 951) & 3; 2 and 3 go to
            // default.
            switch ((mix + state) * 951 & 3) {
                case 0:
                    acc -= ((state | mix) ^ state & 0x35f) + (state - mix);
                    break;
                case 1:
                    state ^= (h + acc) * 221;
                    break;
                default:
                    mix -= h + mix;
                    break;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32 inputs, then selection-sorts them.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354073;
        int mix = bits ^ 0x51b259;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                mix -= (Integer.reverse(mix) ^ acc) + Integer.rotateRight(state, acc & 31);
            }
            int t = mix ^ mix + state;
            acc ^= t - seed;
            mix = t - ((acc >>> (acc & 31)) + Integer.rotateRight(acc, t & 31));
            int round = 2;
            do {
                // x's low five bits set the arithmetic shift of state in each of the two passes.
                int u = state ^ state >> (x & 31);
                state = u - ((acc + round) * 325 + (seed ^ u));
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which then exchanges an element with itself.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Applies IntMixer's mix to x, then mixes the result with seed through four conditional steps.
     */
    public int mixWithHelper(int x) {
        int v = new IntMixer().mix(x);
        int mix = seed ^ v;
        Integer.bitCount(mix);
        int base = (v + 5353730) * 935 ^ 0x51b102;
        int twice = base + base;
        int acc = twice * 519 - (Integer.lowestOneBit(base) ^ mix);
        for (int k = 0; k < 4; k++) {
            // base - mix is compared with 0..3; when it stays at or above 3, acc just adds mix *
            // k.
            if (base - mix < k) {
                acc = Integer.rotateLeft(acc, acc & 31) ^ twice * 103;
            } else {
                acc += mix * k;
            }
        }
        int t = acc + Integer.rotateRight(mix, seed & 31);
        return Integer.rotateLeft(base, 4) - t ^ mix;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long, skipping null rows and reading each
     * row's first 16 entries back to front.
     */
    public long hashGridSum(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354075;
        int mix = reversed ^ 0x51b25b;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][(m - 1 - c)];
                // True when subtracting mix does not lower acc: mix at or below zero without wrap,
                // or a wrap that raises it.
                if (acc - mix >= acc) {
                    Integer.rotateLeft(mix, mix & 31);
                } else {
                    state += (seed + mix) * 901;
                }
                acc = state * state;
                mix += Integer.reverse(v) ^ state;
                // acc is state squared and is shifted right arithmetically by state's low five
                // bits before the XOR.
                state = acc >> (state & 31) ^ Integer.highestOneBit(v);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Rewrites keys as prefix + key + hex of a mix, where each key's hashCode is byte-reversed
     * into acc; values become strings. Null map gives empty; null prefix acts as "".
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x51b0b4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state + state * acc;
            state = t - ((acc << 20) - (t - 5353652));
            int rounds = 2;
            // The do-while runs twice, moving state and acc together.
            do {
                state += (seed + state) * 477;
                acc ^= state + acc ^ 0xa36168;
            } while (--rounds > 0);
            // Read as acc ^ reverseBytes(h) ^ (acc + acc).
            acc = acc ^ Integer.reverseBytes(h) ^ acc + acc;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(5353652, 10) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs with count clamped to 0..64 and folded into mix; the index i
     * enters t and carry.
     */
    public List<Long> expandLongsAlt(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5354003;
        int carry = reversed ^ 0x51b213;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = carry ^ (mix ^ i);
            acc ^= t - i ^ mix * t;
            mix ^= (acc + t) * 755 ^ mix << (acc & 31);
            int u = (t | acc) ^ acc & 0x2db;
            carry = u + (acc * i + (acc << (u & 31)));
            int rounds = 4;
            // Four rounds fold mix with its own rotation and carry.
            do {
                int w = mix ^ Integer.rotateRight(mix, mix & 31);
                mix = w ^ (Integer.highestOneBit(seed) ^ carry ^ ((w | seed) ^ w & 0x294));
            } while (--rounds > 0);
            long value = ((long) (Integer.rotateLeft(acc, 30) ^ mix ^ carry) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * Builds an 8-bin histogram over the first 64 characters, read last to first; each character
     * adds 1..4, so the totals lie between m and 4m.
     */
    public int[] histogram8(String s) {
        int reversed = Integer.reverse(seed);
        int acc = 5354492;
        int mix = reversed ^ 0x51b3fc;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = (mix + ((acc + mix) * 107 ^ Integer.rotateRight(acc, c & 31)) | acc) ^ acc & 0xc;
            int u = t - t ^ seed + t;
            if (((t | u) ^ t & 0x34b) < t) {
                acc = t << (u & 31) ^ (Integer.reverse(c) ^ u);
            } else {
                u += (u + u) * 691;
            }
            for (int k = 0; k < 3; k++) {
                t ^= (t + u) * 945;
                acc += seed ^ u;
            }
            mix = Integer.highestOneBit(c) ^ t ^ u;
            // The sign bit is cleared before % 8, so bins stay in 0..7, e.g. 13 goes to 5.
            hist[((t ^ Integer.rotateLeft(acc, 13) - mix) & Integer.MAX_VALUE) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Encodes the first 64 characters, back to front, as printable characters 32..95.
     */
    public String encodeText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354241;
        int mix = reversed ^ 0x51b301;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            for (int k = 0; k < 4; k++) {
                // Four passes choose between lowering state and raising mix, both using the
                // character code.
                if ((Integer.reverseBytes(acc) ^ state) < acc) {
                    state -= Integer.rotateRight(acc, mix & 31) + (mix + c) * 409;
                } else {
                    mix += (Integer.bitCount(mix) ^ acc) + (acc + k) * 799;
                }
            }
            int t = acc - (((acc | acc) ^ acc & 0x146) + (mix - state)) ^ ((c | mix) ^ mix & 0x18b);
            acc = t ^ ((t | state) ^ t & 0x198);
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters, front to back, as printable characters 32..95.
     */
    public String encodeChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354189;
        int mix = bits ^ 0x51b2cd;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            // Three passes update acc from seed, state and mix; mix is fixed during them.
            do {
                acc = (acc ^ (seed ^ state)) + (mix >> (mix & 31));
            } while (--rounds > 0);
            int t = acc - (Integer.reverseBytes(acc) ^ mix);
            int u = state ^ (t >>> (c & 31)) + Integer.rotateLeft(t, state & 31);
            mix ^= t - mix ^ Integer.rotateLeft(t, t & 31);
            int w = t + t ^ (t + mix) * 217;
            state = u - (c + w);
            acc = w ^ (Integer.bitCount(state) ^ mix);
            sb.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element for up to 32 inputs, then insertion-sorts them.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 5353994;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc >> (acc & 31);
            acc = (state | t) ^ t & 0xf9;
            state = acc ^ x;
            for (int k = 0; k < 3; k++) {
                // Compares acc rotated by seed's low five bits with acc itself; the else arm
                // resets state from seed and t.
                if (Integer.rotateLeft(acc, seed & 31) <= acc) {
                    acc ^= (state >>> (x & 31)) - (acc >>> (acc & 31));
                } else {
                    state = (seed + t) * 275;
                }
            }
            // Read as state ^ (rotateLeft(acc, 28) - t).
            out[i] = state ^ Integer.rotateLeft(acc, 28) - t;
        }
        // Insertion sort: largest first when descending, smallest first otherwise.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to 32 longs and returns a packed long of acc, state and mix.
     */
    public long hashLongArray(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354117;
        int mix = bits ^ 0x51b285;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int t = mix * state ^ state >> (seed & 31);
            // acc is rebuilt from the folded long plus state on each element rather than
            // accumulated.
            acc = ((int) (v ^ v >>> 32) + state) * 591 + (t - ((seed + t) * 955 ^ (Integer.highestOneBit(1) ^ state)));
            mix = state - seed;
        }
        return ((long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Derives one int per element for up to 32 inputs; the product of input and mix picks how t
     * starts.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354087;
        int mix = bits ^ 0x51b267;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t;
            // (in[i] * mix) & 3 is 0..3; 3 goes to default.
            switch (in[i] * mix & 3) {
                case 0:
                    t = state - (state - state);
                    break;
                case 1:
                    t = state ^ mix;
                    break;
                case 2:
                    t = (state & 0x29 ^ (state | state)) + seed * acc;
                    break;
                default:
                    t = state ^ (acc - mix ^ ((state | state) ^ state & 0x371));
                    break;
            }
            int u = t ^ ((t | acc) ^ t & 0x3ae) - (mix + acc);
            int w = u + (Integer.reverse(mix) ^ u);
            state = w - ((w | w) ^ w & 0x2e7 ^ mix - mix);
            mix += (Integer.bitCount(acc) ^ mix) + ((mix | mix) ^ mix & 0x2c9);
            acc = (acc ^ state) + state * state;
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix 0..1f, in first-seen order.
     */
    public Map<String, Integer> countStringsSeeded(String[] in) {
        int state = seed;
        int acc = 0x51b207 ^ Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int round = 4;
            do {
                // round runs 4 down to 1, comparing the wrapped state * round with acc.
                if (state * round > acc) {
                    state += (seed + acc) * 313;
                } else {
                    state = Integer.rotateRight(state, round & 31);
                }
            } while (--round > 0);
            Integer.rotateRight(state, h & 31);
            for (int k = 0; k < 2; k++) {
            }
            int t = state - h;
            int u = state * t - (state - state);
            int w = t + (state * u ^ ((u | seed) ^ u & 0xbc));
            acc = u + h * w - ((w | seed) ^ w & 0x15e);
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(w, 14) - acc ^ state) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * Mixes one int with seed in straight-line steps.
     */
    public int mixIntAlt(int x) {
        int mix = seed ^ x;
        int base = 0x51b0bf ^ Integer.bitCount(mix);
        int shifted = mix >> (mix & 31);
        // (shifted ^ shifted) is zero, so t is base ^ (mix * mix).
        int t = base ^ mix * mix - (shifted ^ shifted);
        int u = ((shifted + t) * 109 ^ (t ^ mix)) - (t << (seed & 31));
        int w = mix ^ (Integer.lowestOneBit(u) ^ t);
        return Integer.rotateLeft(u, 14) + (t - (x ^ w ^ w >> (w & 31))) ^ w;
    }

    /**
     * Folds up to 32 longs into a packed long; folded halves steer a rotation of mix in one
     * branch.
     */
    public long hashLongsMixed(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354292;
        int mix = bits ^ 0x51b334;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ mix;
            mix ^= Integer.rotateLeft(t, mix & 31) - (t + mix) * 41;
            for (int k = 0; k < 2; k++) {
                t = mix - t + seed * mix;
                state = state + t ^ (Integer.reverseBytes(t) ^ t);
            }
            int left = 1;
            while (left-- > 0) {
                // rotateLeft(t, 0) is t, since left is 0 inside the single pass, so this tests t
                // <= 27.
                if (Integer.rotateLeft(t, left & 31) <= 27) {
                    int rotated = Integer.rotateRight(state, t & 31);
                    mix = Integer.rotateRight(mix, folded & 31) + rotated;
                } else {
                    t += ((state | left) ^ state & 0x1ad) - (mix + mix) * 347;
                }
            }
            acc = (state * state ^ (state + state) * 37) + t;
        }
        return ((long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, last to first, into pieces, cutting when bits 1 and 2 of a
     * mixed value are clear; concatenation gives the reversed prefix.
     */
    public List<String> splitText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353968;
        int mix = reversed ^ 0x51b1f0;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            switch ((acc + state) * 425 & 3) {
                case 0: {
                    state += Integer.rotateRight(acc, state & 31);
                    break;
                }
                case 1: {
                    state ^= c;
                    state += Integer.rotateLeft(acc, c & 31);
                    break;
                }
                case 2: {
                    mix += (state + c) * 917 + Integer.rotateLeft(mix, state & 31);
                    break;
                }
                case 3: {
                    mix = state * seed - (seed + acc);
                    break;
                }
                default: {
                    mix -= c;
                    mix += acc * state;
                    break;
                }
            }
            int t = (mix + state) * 635;
            Integer.rotateLeft(t, t & 31);
            // acc ^ acc is zero, so acc is unchanged here.
            acc += acc ^ acc;
            // The arithmetic shift uses the character's low five bits.
            mix = acc >> (c & 31);
            for (int k = 0; k < 3; k++) {
                if ((acc + acc) * 445 >= state) {
                    acc -= (mix | acc) ^ mix & 0x2f2;
                } else {
                    state += (mix >>> (k & 31)) + (mix >> (mix & 31));
                }
            }
            cur.append(c);
            // & 6 tests bits 1 and 2; a value of 1 cuts, 2 does not.
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 6) == 0) {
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
     * Splits the first 64 characters, front to back, cutting when bit 2 of a mixed value is clear,
     * so concatenating the pieces gives the prefix in order.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353894;
        int mix = bits ^ 0x51b1a6;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = acc - acc * acc;
            int u = mix ^ state >>> (t & 31);
            int w = t ^ state << (u & 31);
            // Read as ((state | c) ^ (state & 0x333)) >= 31.
            if (((state | c) ^ state & 0x333) >= 31) {
                acc = w + (seed + u) * 993;
                state = u * u;
            } else {
                acc = w ^ (Integer.reverse(u) ^ w);
            }
            mix = u + ((Integer.reverseBytes(u) ^ u) + (state ^ acc));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints with seed. diff is base - base, which is zero, so acc starts as t and
     * carry starts at its else constant.
     */
    public int combineInts(int p, int q) {
        int mix = q ^ p ^ seed;
        int base = 0x51b080 ^ Integer.reverseBytes(mix);
        int t = mix + (Integer.highestOneBit(p) ^ mix);
        int diff = base - base;
        int acc = p * diff ^ t;
        int carry;
        if (diff * diff > 16) {
            carry = diff + diff;
            acc += carry << (diff & 31);
        } else {
            carry = 429668096;
        }
        for (int k = 0; k < 3; k++) {
            // Three passes either grow diff from acc or lower carry by diff shifted by seed's low
            // five bits.
            if ((carry + acc) * 899 < acc) {
                diff += diff + acc;
            } else {
                carry -= diff << (seed & 31);
            }
        }
        return acc ^ Integer.rotateLeft(carry, 19) ^ diff;
    }

    /**
     * Combines two ints with seed, subtracting four derived parts plus base from acc.
     */
    public int combineIntsAlt(int p, int q) {
        int[] parts = new int[4];
        int mix = q ^ p ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x51b080;
        // The shift distance is mix & 31 applied to the bit-count word.
        int base = 5353600 + ((bits >> (mix & 31)) - (Integer.reverse(5353600) ^ mix));
        int acc = mix - (seed * bits - (bits + mix));
        parts[0] = acc >>> (p & 31);
        parts[1] = Integer.rotateLeft(base, base & 31);
        parts[2] = bits >>> (bits & 31);
        parts[3] = (acc | p) ^ acc & 0x98;
        for (int k = 0; k < 4; k++) {
            acc -= parts[k] + base;
        }
        return (p ^ acc) + (bits ^ Integer.reverse(bits)) ^ (acc ^ Integer.rotateLeft(base, 25));
    }

    /**
     * Encodes the first 64 characters, back to front, as printable characters 32..95.
     */
    public String encodeCharsReversed(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 5354441;
        int mix = bits ^ 0x51b3c9;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i0 = 0; i0 < m; ++i0) {
            int idx = m - 1 - i0;
            char c = s.charAt(idx);
            int t = acc * acc;
            int left = 4;
            // Four passes, with left 3..0 inside; equality with acc is needed to take the first
            // arm.
            while (left-- > 0) {
                if ((mix + t) * 287 == acc) {
                    acc -= t >>> (t & 31);
                } else {
                    t ^= Integer.rotateRight(t, t & 31) + acc * left;
                }
            }
            int u = c ^ t ^ acc >>> (c & 31) ^ t;
            mix += ((seed | acc) ^ acc & 0x22b) - (Integer.bitCount(acc) ^ acc);
            // The masked value 0..63 plus 32 gives codes 32..95.
            sb.append((char) (((u ^ (u << (mix & 31) ^ u - mix) ^ Integer.rotateLeft(acc, 2) + mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix 0..1f; hash bits shift t and
     * byte-reversed hashes feed acc.
     */
    public Map<String, Integer> countWords(String[] in) {
        int state = seed;
        int acc = 0x51b42f ^ Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int t = (acc ^ (state << (state & 31)) - (Integer.reverse(h) ^ state)) << (h & 31);
            int twice = state + state;
            int u = state - (twice ^ state ^ ((twice | state) ^ twice & 0x18c));
            int w = u + (((u | t) ^ u & 0x338) - (twice >> (t & 31)));
            acc = twice - ((Integer.reverseBytes(h) ^ t) - (seed ^ twice));
            // w ^ (w - w) equals w.
            state = w ^ w - w;
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(t, 3) - acc ^ state) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * Rewrites keys as prefix + key + hex fingerprint; each key's hashCode is ORed into acc.
     * Values become strings; null map gives empty; null prefix acts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354159;
        int mix = reversed ^ 0x51b2af;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = Integer.rotateRight(mix, seed & 31) - (state + mix) * 697;
            // A wrapped product compared with t picks between reshaping t and adding seed to mix.
            if (acc * seed != t) {
                t -= t ^ seed;
                acc -= mix ^ mix;
            } else {
                mix += seed;
            }
            acc ^= (h | acc) ^ acc & 0x2af ^ (t ^ acc);
            int u = t + (t + mix);
            state = u - ((seed ^ mix) - u * acc);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex fingerprint with a three-way register step per entry;
     * null map gives empty; null prefix acts as "".
     */
    public Map<String, String> relabelMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354283;
        int mix = reversed ^ 0x51b32b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // lowestOneBit(state) ^ state clears state's lowest set bit before & 3, so 2 and 3 go
            // to default.
            switch ((Integer.lowestOneBit(state) ^ state) & 3) {
                case 0:
                    acc = Integer.rotateRight(acc, state & 31);
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(h) ^ acc ^ mix >> (acc & 31);
                    break;
                default:
                    state ^= mix >> (seed & 31);
                    break;
            }
            mix ^= mix ^ state ^ (Integer.reverse(seed) ^ state);
            acc ^= Integer.reverse(state) ^ mix ^ (Integer.reverseBytes(acc) ^ mix);
            state ^= mix >> (acc & 31);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, back to front, as printable characters 32..95.
     */
    public String encodeReversedText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354343;
        int mix = bits ^ 0x51b367;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = acc + (Integer.lowestOneBit(seed) ^ state ^ state * acc);
            acc = t ^ seed + t - ((mix | t) ^ mix & 0x2a4);
            int round = 2;
            do {
                // (state ^ state) is zero and round is 2 then 1, so the else arm runs on both
                // passes.
                if ((state ^ state) >= round) {
                    acc -= state * c + (acc + state) * 613;
                } else {
                    acc += Integer.rotateRight(acc, mix & 31);
                }
            } while (--round > 0);
            mix += (acc | seed) ^ acc & 0x3d ^ ((mix | state) ^ mix & 0x1e2);
            int u = mix + acc;
            // The product u * 713 rarely equals a character code; otherwise state is rotated right
            // by seed's low five bits.
            if (u * 713 == c) {
                state ^= u;
                mix += (acc >>> (mix & 31)) - Integer.rotateRight(state, c & 31);
            } else {
                state = Integer.rotateRight(state, seed & 31);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0..10 of an insertion-ordered map, so
     * keys appear in first-use order rather than ascending. Each list stores x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354386;
        int mix = bits ^ 0x51b392;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            int shift = x & 31;
            state = state - ((state + acc) * 895 + (state - acc)) ^ (mix >>> shift) + (acc + acc) * 249;
            int round = 2;
            do {
                acc ^= mix * acc;
                state ^= (mix ^ round) - (Integer.reverse(acc) ^ acc);
            } while (--round > 0);
            int t = acc + ((Integer.highestOneBit(state) ^ state) - (Integer.lowestOneBit(x) ^ acc));
            acc = t + ((t >> shift) - (state ^ x));
            // Clearing the sign bit keeps % 11 in 0..10, e.g. 25 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & Integer.MAX_VALUE) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, front to back, as printable characters 32..95.
     */
    public String encodeForward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354037;
        int mix = reversed ^ 0x51b235;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(acc, acc & 31);
            for (int k = 0; k < 3; k++) {
                // acc is fixed here, so each pass XORs mix with the same value; an odd number of
                // passes leaves mix XORed once.
                mix ^= Integer.highestOneBit(acc) ^ acc;
            }
            int t = mix ^ ((mix | mix) ^ mix & 0x3f ^ Integer.rotateRight(acc, c & 31));
            acc -= (state | acc) ^ state & 0x10d;
            mix = t - (acc + c);
            state += Integer.lowestOneBit(c) ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * One long per element for up to 32 ints; sum is added to, so out[i] is the wrapping sum of
     * words 0..i.
     */
    public long[] sumPrefixLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353620;
        int mix = reversed ^ 0x51b094;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            if ((Integer.reverseBytes(state) ^ mix) < x) {
                acc = Integer.rotateLeft(state, mix & 31);
                mix ^= Integer.rotateRight(acc, seed & 31);
            } else {
                state ^= seed + state - (acc ^ state);
            }
            // parts[1] is zero, so only three parts move acc.
            int[] parts = {acc << (seed & 31), state - state, mix + state, acc ^ x};
            for (int k = 0; k < 4; k++) {
                acc += parts[k] * mix;
            }
            int t = (acc ^ state << (acc & 31)) - ((mix ^ state) - Integer.rotateLeft(mix, seed & 31));
            Integer.rotateRight(mix, x & 31);
            mix = Integer.rotateRight(t, t & 31);
            acc = t - (mix - seed + Integer.rotateLeft(state, mix & 31));
            sum += ((long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, front to back, skipping null rows, into a packed long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354556;
        int mix = reversed ^ 0x51b43c;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][c];
                // Case 0 leaves state as is; the others reshape it from mix, seed or acc.
                switch ((state ^ seed) & 3) {
                    case 0:
                        break;
                    case 1:
                        state ^= (mix >> (seed & 31)) - (state >> (state & 31));
                        break;
                    case 2:
                        state += seed;
                        break;
                    default:
                        state ^= state + acc + (mix + acc) * 289;
                        break;
                }
                mix = (Integer.bitCount(acc) ^ state) - (state - v);
                if (acc * mix >= acc) {
                    acc = acc + (Integer.highestOneBit(v) ^ acc) - (mix * state + (seed + mix));
                } else {
                    mix = (mix + state) * 411;
                }
                // (state ^ state) is zero, so acc becomes minus acc >>> (v & 31).
                acc = (state ^ state) - (acc >>> (v & 31));
            }
        }
        return ((long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Derives one int per element for up to 32 inputs, then selection-sorts them.
     */
    public int[] selectionSortHashed(int[] in, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x51b1b4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc - acc * state;
            int u = state + (state - x + (t >> (seed & 31)));
            int zero = u ^ u;
            int w = (t + u) * 341 - zero;
            int shift = u & 31;
            // When the rotated constant equals 6, y adds ((w | u) ^ (w & 0x124)) ^ that rotation;
            // otherwise it adds u with its lowest set bit cleared.
            int y = u + (Integer.rotateRight(5353908, shift) == 6
                    ? (w | u) ^ w & 0x124 ^ Integer.rotateRight(5353908, shift) : zero + (Integer.lowestOneBit(u) ^ u));
            int round = 2;
            do {
                // Two passes; the unsigned shift compares y's magnitude against a constant.
                if (y >>> (w & 31) > 5353908) {
                    w += w >> 20;
                } else {
                    y = y * round - (w << (y & 31));
                }
            } while (--round > 0);
            acc = w - (seed ^ 0x51b1b4);
            state = y ^ y >> (y & 31);
            out[i] = Integer.rotateLeft(5353908, 19) - acc ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, back to front, under key XOR seed into an int; null acts as
     * "".
     */
    public int mixStringWithKey(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 5353779;
        int carry = bits ^ 0x51b133;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            // mix - mix is zero, so this adds lowestOneBit(acc) ^ carry to mix.
            mix -= mix - mix - (Integer.lowestOneBit(acc) ^ carry);
            acc += (Integer.reverseBytes(carry) ^ acc) - (mix ^ c);
            int rounds = 3;
            int shift;
            do {
                shift = mix & 31;
                int t = carry - Integer.rotateLeft(carry, shift);
                carry = t ^ (acc >> (seed & 31) ^ ((mix | seed) ^ mix & 0x3e5));
            } while (--rounds > 0);
            // shift keeps its value from the last do-while pass, mix & 31.
            int u = (carry << (c & 31)) + Integer.rotateLeft(mix, shift) ^ carry;
            for (int k = 0; k < 3; k++) {
                u = (u ^ (seed ^ u) + (acc + u) * 307) + (acc + acc) * 263;
            }
            carry = u * u + u;
        }
        return Integer.rotateLeft(acc, 25) ^ mix ^ carry;
    }

    /**
     * One long per element for up to 32 ints, as a wrapping running sum of packed words.
     */
    public long[] runningSumLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5353972;
        int mix = reversed ^ 0x51b1f4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int shift = in[i] & 31;
            // (mix >> shift) & 3 is 0..3, matching the four numbered cases.
            switch (mix >> shift & 3) {
                case 0:
                    acc ^= (seed ^ acc) + (acc ^ mix);
                    break;
                case 1:
                    mix = acc * acc;
                    break;
                case 2:
                    state -= (Integer.highestOneBit(state) ^ acc) + Integer.rotateRight(state, shift);
                    break;
                case 3:
                    mix += acc + acc ^ Integer.rotateRight(state, state & 31);
                    break;
                default:
                    mix = (mix ^ state) - (acc - state);
                    break;
            }
            acc += acc - seed + ((seed | state) ^ state & 0x170);
            mix = mix + (Integer.rotateRight(state, mix & 31) + ((state | state) ^ state & 0xb9)) ^ (acc * acc ^ state >>> (state & 31));
            sum += ((long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32) ^ (acc & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, cutting when the low two bits of a mixed
     * value are zero; concatenation gives the reversed prefix.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 5353849;
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = (acc + c) * 597 ^ state >>> (seed & 31);
            int round = 4;
            int shift;
            do {
                int u = Integer.highestOneBit(state) ^ t;
                shift = c & 31;
                t = Integer.rotateRight(t, shift) + u;
                acc ^= state - round - (Integer.highestOneBit(acc) ^ t);
            } while (--round > 0);
            // rotateLeft(acc, acc & 31) & 3 is 0..3, matching the four numbered cases.
            switch (Integer.rotateLeft(acc, acc & 31) & 3) {
                case 0:
                    acc ^= ((t | c) ^ t & 0x30d) - (Integer.reverse(seed) ^ t);
                    break;
                case 1:
                    state -= t >> shift;
                    break;
                case 2:
                    acc += (state | state) ^ state & 0x1ac ^ (Integer.bitCount(state) ^ state);
                    break;
                case 3:
                    t ^= Integer.reverse(seed) ^ state;
                    break;
                default:
                    state += t - acc;
                    break;
            }
            acc = Integer.rotateLeft(state, state & 31) - (acc + c);
            int w = t - (acc - c - seed * state);
            cur.append(c);
            // & 3 keeps bits 0 and 1; a cut needs both clear, e.g. 4 cuts and 5 does not.
            if (((Integer.rotateLeft(acc, 2) + w ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
