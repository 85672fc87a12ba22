package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Every method keeps its working state in locals and reads the public seed, so a result depends
 * only on the arguments and seed; mixViaHelper also depends on IntMixer. Changing seed changes
 * every result. seed is read many times within one call, so changing it while a call is running
 * can mix two seeds into one result.
 */
public final class MixHasher6 {

    public final long salt;
    public int seed = 361334;

    public MixHasher6() {
        salt = 956541927L;
    }

    /**
     * Values are mixed in input order with chained state and only then sorted. Output positions
     * therefore do not match input positions, and reordering the input changes the values
     * themselves. Null gives an empty array, and only the first 32 entries are used.
     */
    public int[] mixSorted(int[] src, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956542676;
        int key = reverse ^ 0x3903aed4;
        if (src == null) return new int[0];
        int n = Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = key - seed * mix;
            key = t + ((Integer.reverse(state) ^ state) + mix * t);
            mix = ((key | key) ^ key & 0xca) - mix * key;
            for (int r = 0; r < 4; r++) {
                if ((state ^ r) < state) {
                    mix ^= key - v + (Integer.highestOneBit(v) ^ mix);
                } else {
                    key ^= mix * r - (seed + state) * 195;
                }
            }
            state += (key >>> (mix & 0x1f)) + state * key;
            arr[i] = Integer.rotateLeft(mix, 17) ^ state ^ key;
        }
        // selection sort
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Selection sort is not stable, but equal ints are indistinguishable, so the
                // output is fully determined.
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            if (best != i) {
                int t = arr[i];
                arr[i] = arr[best];
                arr[best] = t;
            }
        }
        return arr;
    }

    /**
     * Null gives an empty array, and only the first 32 values are used.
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
                if (mix * r <= mix) {
                    state = state * state + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state = mix ^ mix ^ ((seed | mag) ^ mag & 0x348);
                }
            }
            // The cast to long comes before the shift; shifting an int by 32 would leave it
            // unchanged. Masking mix with 0xffffffffL stops sign extension: mix = -1 adds
            // 0x00000000ffffffffL, where an unmasked -1L would invert the whole high word.
            acc ^= (long) (Integer.rotateLeft(mix, 31) - mag ^ state) << 32 ^ mix & 0xffffffffL;
            // acc is XORed with every step's word, so out[i] depends on all inputs up to i, and
            // reordering the input changes every later entry.
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 956541947;
        int key = reverse ^ 0x3903abfb;
        // For null or empty input the loop is skipped, and the result comes from the starting
        // locals alone.
        int n = (data == null ? 0 : Math.min(data.length, 32));
        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i]; // reverse order
            // val ^ val >>> 32 folds the high word into the low one before the low 5 bits pick a
            // rotation, so both halves of val can affect it.
            int t = mix + (Integer.rotateLeft(state, 0x1f & (int) (val ^ val >>> 32)) ^ ((mix | mix) ^ mix & 0x3ba));
            mix = t - ((Integer.bitCount(state) ^ key) + (key ^ t));
            key -= Integer.rotateLeft(mix, key & 0x1f) - (seed + key);
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateRight(key, mix & 0x1f);
                state = rotated + (seed * rotated - (Integer.reverse(key) ^ key));
            }
        }
        // The layout matches mixLongs: the mixed state forms the high word, and the masked mix
        // forms the low word.
        return (long) (Integer.rotateLeft(mix, 31) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same contract as mixSorted: mix in input order, then sort, with null giving an empty array
     * and at most 32 entries used.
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
            // In Java, & binds tighter than ^, and ^ binds tighter than |, so this is (v | mix) ^
            // (mix & 0x33). The same grouping holds in every similar expression in this class, so
            // adding parentheses that regroup them changes results.
            int folded = (v | mix) ^ mix & 0x33;
            int[] extra = new int[2];
            // + binds tighter than ^, so key becomes k ^ (folded + ...).
            key = k ^ folded + ((mix | seed) ^ mix & 0x29e);
            // extra[0] is always zero, so only the second round sees a value from mix.
            extra[0] = state - state;
            extra[1] = (seed | mix) ^ mix & 0x1f2;
            for (int j = 0; j < 2; j++) {
                key = Integer.rotateLeft(state, seed & 0x1f) - (key & 0x2c3 ^ (extra[j] | key));
            }
            sortedArr[i] = Integer.rotateLeft(mix, 6) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < n2 - 1; i++) {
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

    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x3903ad40;

        // LinkedHashMap keeps results in the input map's iteration order. Null input gives an
        // empty map, and a null prefix counts as "".
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" get
            // the same base text.
            String k = String.valueOf(entry.getKey());

            int keyHash = k.hashCode();

            // state carries from one entry to the next, so each fingerprint depends on every entry
            // before it in the input map's iteration order.
            state = state + seed + (keyHash + key) * 293;
            key ^= (key + 956542272) * 141;

            for (int i = 0; i < 3; i++) {
                int t = state + ((Integer.reverseBytes(956542272) ^ 0x3903ad40) - (seed ^ key));
                state = t ^ (Integer.lowestOneBit(key) ^ t) - t * 956542272;
            }

            int combinedHash = Integer.rotateLeft(956542272, 13) + key ^ state;

            String fingerprint = Integer.toHexString(combinedHash);

            // Integer.toHexString drops leading zeros, so the fingerprint is 1 to 8 chars.
            // Different source keys can therefore build the same new key (for example "a" with
            // "1f" and "a1" with "f"), and put then keeps only the later value.
            String newKey = prefix + k + fingerprint;

            // A null value is stored as the string "null".
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    public String digestString(String str) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int s2 = 956542708;
        int s3 = reverse ^ 0x3903aef4;

        if (str == null) str = "";
        // Only the first 64 chars count. The loop reads them from index len2 - 1 back to 0, so
        // characters past index 63 never affect the output. The output has exactly len2 chars.
        int len2 = Math.min(str.length(), 64);
        // Each appended char is (bits & 0x3f) + 32, which lies in 32..95, from space to
        // underscore; for example 0x3f gives 95.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len2; i++) {
            // chars are read in reverse order
            char c = str.charAt(len2 - 1 - i);

            s2 ^= s2 >>> (c & 0x1f);
            s3 -= Integer.highestOneBit(seed) ^ s2;
            int t = s1 - (seed ^ s2 ^ (s3 + c) * 257);
            if (t * s3 < 1) {
                Integer.rotateLeft(t, s3 & 0x1f);
                s3 = (t + t) * 585;
            } else {
                t = s2 - s2 + (s3 + s3);
            }
            s1 = t ^ (c + s2) * 719 + (t << (seed & 0x1f));

            // map to a printable character
            builder.append((char) (((Integer.rotateLeft(s2, 12) ^ s1 ^ s3) & 0x3f) + 32));
        }

        return builder.toString();
    }

    public int findIndex(int[] values, int target) {
        // The starting state includes target, so the mixed sequence differs for each target.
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
            if (((cursor | pointer) ^ cursor & 0x33b) >= v) {
                pointer = ring + ring ^ Integer.rotateLeft(cursor, seed & 0x1f);
                ring += seed ^ ring;
            } else {
                int mix2 = Integer.reverse(ring) ^ ring;
                cursor += Integer.rotateRight(cursor, v & 0x1f) ^ mix2;
            }
            ring -= cursor - seed;

            // hit is overwritten on every match, so this returns the last matching index. It
            // returns -1 when nothing matches or values is null or empty, and only the first 32
            // entries are checked.
            if ((Integer.rotateLeft(cursor, 22) ^ pointer ^ ring) == target) {
                hit = i;
            }
        }
        return hit;
    }

    public Map<String, Integer> countTokens(String[] toks) {
        int u = seed;
        int reverse = Integer.reverse(u);
        int w = 956542382;
        int v = reverse ^ 0x3903adae;

        int N = toks == null ? 0 : Math.min(toks.length, 32);
        // LinkedHashMap keeps keys in order of first occurrence.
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

            // Tokens are trimmed, so " a" and "a" share base text. A null token counts as "".
            String key1 = (tk == null ? "" : tk.trim());
            // The suffix is the hex of 0..31, one or two chars. Counts merge only when both the
            // text and the suffix match.
            String key2 = key1 + Integer.toHexString((Integer.rotateLeft(w, 7) - v ^ u) & 0x1f);

            Integer curCount = out.get(key2);
            int newCount = curCount == null ? 1 : curCount + 1;
            out.put(key2, newCount);
        }
        return out;
    }

    public long[] chainLongs(int[] values) {
        int reg1 = seed;
        int bitCount = Integer.bitCount(reg1);
        int mask = 956542562;
        int reg2 = bitCount ^ 0x3903ae62;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        // acc is subtracted into rather than XORed, so out[i] is the running difference of all
        // step words through i.
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int d = values[i];
            int x = reg1 - (mask << (mask & 0x1f));
            int y = mask + (Integer.reverse(mask) ^ x);

            for (int r = 3; r > 0; r--) {
                x += (Integer.lowestOneBit(x) ^ x) + (reg2 - x);
                y ^= y;
            }

            mask = y ^ ((x + reg2) * 353 ^ ((x | y) ^ x & 0x1ab));
            int combined = mask | x;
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
                    x -= Integer.rotateRight(x, d & 0x1f) + reg2 * reg2;
                    break;
            }
            reg1 = (reg2 + d) * 643 - (x >>> (d & 0x1f)) - Integer.rotateLeft(reg2, mask & 0x1f);

            // high half from the mixed state, low half from mask
            acc -= (long) (Integer.rotateLeft(mask, 5) + reg2 ^ reg1) << 32 ^ mask & 0xffffffffL;
            // Masking mask with 0xffffffffL keeps its sign from spreading into the high word.
            out[i] = acc;
        }
        return out;
    }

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
                if (state - seed >= q) {
                    state ^= (t >> (state & 0x1f)) + (t - v);
                } else {
                    t += state - seed - (state + swap) * 995;
                }
            }

            state += (swap | state) ^ swap & 0x1b1;
            mix = t - (t + state) * 367;

            arr[i] = Integer.rotateLeft(mix, 18) ^ state ^ swap;
        }
        return arr;
    }

    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int j = seed;
        int reverseBytes = Integer.reverseBytes(j);
        int l = 956542500;
        int k = reverseBytes ^ 0x3903ae24;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token is hashed as 0 and counted under empty text.
            int q = t == null ? 0 : t.hashCode();

            int m = k ^ (l * l ^ l + k);
            for (int r = 2; r > 0; r--) {
                if ((j ^ l) == r) {
                    m = j * j;
                } else {
                    l ^= (Integer.bitCount(seed) ^ j) - l * m;
                }
            }

            j ^= j + l + Integer.rotateRight(j, j & 0x1f);
            int mq = q & 0x1f;
            k = (m ^ m) + (l << mq);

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
            // As in countTokens, the suffix is one or two hex chars for 0..31.
            String key2 = key1 + Integer.toHexString((Integer.rotateLeft(l, 25) + k ^ j) & 0x1f);

            Integer c = out.get(key2);
            int v = c == null ? 1 : c + 1;
            out.put(key2, v);
        }
        return out;
    }

    public long foldMatrix(int[][] matrix) {
        int state1 = seed;
        int bitCount = Integer.bitCount(state1);
        int key1 = 956542221;
        int state2 = bitCount ^ 0x3903ad0d;

        // At most 16 rows and 16 columns per row are used. Null rows are skipped and leave the
        // state unchanged, and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Reading starts at column cols - 1, so in a row longer than 16 only columns 0..15
            // count.
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // each row is read back to front
                int val = matrix[r][cols - 1 - c];

                int mixed = state1 - (((state2 | seed) ^ state2 & 0x1f8) + (state2 + state2) * 197);
                int sq = (key1 + seed) * 725;
                Integer.reverseBytes(mixed);
                for (int k = 0; k < 4; k++) {
                    sq -= state2 << (state2 & 0x1f);
                }
                if (mixed + val > val) {
                    mixed -= state2 ^ val;
                    key1 = Integer.rotateLeft(state2, seed & 0x1f) - (state2 >>> (state2 & 0x1f));
                } else {
                    key1 = sq + (seed + state2) * 237;
                }
                state1 = mixed + (val + key1);
                state2 -= key1 - seed;
            }
        }

        // The high word comes from the mixed state and the low word from key1, masked to keep its
        // sign out of the high word.
        return (long) (Integer.rotateLeft(key1, 21) - state2 ^ state1) << 32 ^ key1 & 0xffffffffL;
    }

    public int mixInt(int x) {
        int k1 = seed ^ x;
        int k2 = Integer.reverse(k1) ^ 0x3903ac3b;
        int k3 = seed;

        int t = (k1 + k3) * 259;
        int u = 956542011 - (t << (x & 0x1f) ^ t >> (k2 & 0x1f));
        if (k2 - k3 < u) {
            k2 = k2 * k3 - (t - k3 + (u & 0x1ec ^ (u | x)));
        } else {
            Integer.bitCount(x);
        }

        int product = x * k2;
        int rest = t - (seed ^ t);
        return Integer.rotateLeft(product, 3) + k2 ^ rest;
    }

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
            key = (key << (v & 0x1f)) - key * seed;

            for (int q = 0; q < 3; q++) {
                if (state * q == q) {
                    t = (t + state) * 927;
                } else {
                    t = t ^ Integer.bitCount(q) ^ (t + q) * 419;
                }
            }

            mix = t - ((seed + t) * 241 ^ (t + t) * 489);

            out[i] = Integer.rotateLeft(mix, 1) ^ state ^ key;
        }

        return out;
    }

    public List<Long> generateHashes(int n) {
        // n is part of the starting state, so lists for different n come from different sequences.
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int k1 = 956542922;
        int k2 = reverseBytes ^ 0x3903afca;

        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list, and n above 64 yields 64 entries.
        int loop = Math.min(64, Math.max(0, n)); // Ensure loop counter is non-negative

        for (int i = 0; i < loop; i++) {
            int doubled = k1 + k1;
            int t = k1 ^ (doubled * k1 ^ (k2 ^ seed));
            int u = doubled ^ k2 * k2;
            int k3 = u ^ (k2 ^ seed ^ ((seed | u) ^ u & 0x319));
            Integer.rotateRight(k2, t + (k2 << (t & 0x1f)) & 0x1f);
            for (int j = 0; j < 4; j++) {
            }
            k1 = k2 ^ i ^ k3 << (k2 & 0x1f);
            k2 ^= k1 + seed + ((seed | k1) ^ k1 & 0x25f);

            // The low word is k1 masked to 32 bits, so k1's sign does not reach the high word.
            long h = (long) (k3 ^ Integer.rotateLeft(k1, 9) ^ k2) << 32 ^ k1 & 0xffffffffL;
            out.add(h);
        }
        return out;
    }

    public int indexOfMatch(int[] vals, int key) {
        int s1 = seed ^ key;
        int s2 = Integer.reverseBytes(s1) ^ 0x3903ada2;

        int n2 = (vals == null ? 0 : Math.min(vals.length, 32));
        int index = -1;

        for (int i = 0; i < n2; i++) {
            int v = vals[i];

            int t = s2 - (956542370 + s2) * 661;
            int s3 = t - (s1 - seed - (956542370 + t));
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
            s2 = (s3 ^ Integer.rotateLeft(s1, v & 0x1f)) + (956542370 - s1);

            int result = Integer.rotateLeft(956542370, 20) + s2 ^ s1;

            // As in findIndex, a later match replaces an earlier one, so this returns the last
            // matching index, or -1.
            if (result == key) {
                index = i;
            }
        }
        return index;
    }

    public int mixPair(int a, int b) {
        int A = b ^ a ^ seed;
        int B = (Integer.reverse(A) ^ 0x3903acb8) + (A ^ a);

        int C = A - (Integer.rotateLeft(B, seed & 0x1f) - (956542136 + B) * 693);
        int D = B + (a + B);
        int E = C + C ^ 0x3903acb8;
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

            s2 -= s2 + s1 - (s2 - cue);
            Integer.rotateRight(s1, s2 & 0x1f);
            for (int r = 0; r < 2; r++) {
                s3 += s1 - seed - (s1 + s2) * 935;
            }
            int tempOut = s3 - ((s2 + s3) * 605 ^ s3 + seed) + (s2 - s1);
            s1 = (s2 ^ seed) - (s1 + cue) * 87;
            s3 = tempOut + ((tempOut + tempOut) * 331 ^ (s2 + s1) * 39);

            // The multiplier is 1..128 and the divisor is at least 1, so each result keeps the
            // input's sign and is at most 128 times its magnitude. NaN stays NaN and infinities
            // stay infinite. Example: multiplier 8 with s3 = -3 gives values[i] * 8 / 4. The cast
            // to double before Math.abs keeps Integer.MIN_VALUE positive.
            scaledDoubles[i] = values[i] * (((Integer.rotateLeft(s2, 7) - s3 ^ s1) & 0x7f) + 1.0)
                    / (Math.abs((double) s3) + 1.0);
        }
        return scaledDoubles;
    }

    public int mixViaHelper(int arg) {
        int[] s = new int[2];
        // A new IntMixer is created on every call, and the result depends on what its mix returns
        // for arg.
        int A = new IntMixer().mix(arg);
        int B = seed ^ A;
        int C = Integer.bitCount(B) ^ 0x3903ac20;
        int D = C << (B & 0x1f) ^ (seed + C) * 899;
        int rotated = Integer.rotateRight(D, A & 0x1f);
        int E = 956541984 + (rotated ^ C * seed);

        s[0] = Integer.highestOneBit(seed) ^ C;
        s[1] = C << (C & 0x1f);

        for (int q = 0; q < 2; q++) {
            E -= (s[q] + E) * 869;
        }
        int F = E + (E + C) * 247;
        for (int q = 1; q > 0; q--) {
            if (Integer.rotateRight(D, (q - 1) & 0x1f) != D) {
                C ^= seed ^ F;
            } else {
                D -= F ^ C;
            }
        }
        int G = D & 0x140 ^ (seed | D) ^ C - C;
        return Integer.rotateLeft((A + F) * 611 ^ F, 24) + C ^ G;
    }

    public int mixTwo(int a, int b) {
        int c = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 956542356;
        int d = reverseBytes ^ 0x3903ad94;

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
        for (int i = 0; i < 3; i++) {
            x += e - seed + (e + rotated);
        }

        return e ^ Integer.rotateLeft(x, 2) ^ rotated;
    }

    public int hashString(String input, int key) {
        // key enters only through this XOR with seed at the start.
        int s1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int s2 = 956542698;
        int s3 = reverseBytes ^ 0x3903aeea;

        String v = input == null ? "" : input;

        // The reverse walk starts at index limit - 1, not at the last char of a longer string.
        // Characters past index 63 are ignored.
        int limit = Math.min(v.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Reverse iteration: start from the end of the string
            char c = v.charAt(limit - 1 - i);

            s1 ^= s1 - c;
            int t = s3 + (s2 + seed) * 379;
            if (seed * s2 <= c) {
                t ^= (s2 + s1) * 597;
                s1 += s2 ^ t;
            } else {
                s2 = Integer.lowestOneBit(c) ^ t;
            }
            s3 = t ^ s2 - s2;
            Integer.reverse(c);
            Integer.bitCount(s2);
            for (int r = 0; r < 4; r++) {
                s1 -= s2 >>> (s2 & 0x1f);
            }
        }

        return Integer.rotateLeft(s2, 6) ^ s1 ^ s3;
    }

    public int mixSingle(int arg) {
        int A = arg ^ seed;
        int B = Integer.bitCount(A) ^ 0x3903ae02;
        // This reduces to C = B; the two wrapping subtractions cancel exactly.
        int C = 956542466 - (956542466 - B);
        int D;
        if (B + A <= B) {
            A ^= (C ^ C) - Integer.rotateRight(C, C & 0x1f);
            D = C ^ B * A - (A >> (seed & 0x1f));
        } else {
            D = C + A;
        }
        int E = A - (B - A ^ D + B) ^ (D >>> (D & 0x1f) ^ B - B);
        int rotated = Integer.rotateLeft(B, seed & 0x1f);

        return E ^ Integer.rotateLeft(D, 10) ^ rotated;
    }

    public long foldLongArray(long[] arr) {
        int k1 = seed;
        int bitCount = Integer.bitCount(k1);
        int k3 = 956542489;
        int k2 = bitCount ^ 0x3903ae19;

        int n2 = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n2; i++) {
            long m = arr[i];
            int m2 = Integer.reverse(k3) ^ k2;
            // The same fold as in foldLongs lets both halves of m choose the rotation distance.
            int z6 = (int) (m ^ m >>> 32) & 0x1f;
            k3 = k3 - (m2 - Integer.rotateLeft(k1, z6)) ^ k1 * k2 + (k1 - k1);
            if (k2 >>> (k2 & 0x1f) > k3) {
                k1 -= (Integer.reverse(seed) ^ k1) - (k3 >>> (seed & 0x1f));
            } else {
                k2 += (Integer.bitCount(seed) ^ k1) - (k3 + k3);
            }
            k2 = (k2 + k3) * 511 - (k3 >>> z6);
        }

        // k3 is masked so that its sign does not alter the high word.
        return (long) (Integer.rotateLeft(k3, 7) ^ k1 ^ k2) << 32 ^ k3 & 0xffffffffL;
    }

    public int mixValue(int a) {
        int A = a ^ seed;
        int reverse = Integer.reverse(A);
        int C = 956542408;
        int B = reverse ^ 0x3903adc8;
        int shift = B & 0x1f;
        int D = A + Integer.rotateRight(956542408, shift) - (Integer.highestOneBit(B) ^ B);
        int dShift = D & 0x1f;
        int E = Integer.rotateLeft(D, dShift) ^ Integer.rotateRight(956542408, dShift);
        if (B != 0)
            E += Integer.rotateRight(E, shift);
        else
            C = 956542408 - E;

        return E ^ Integer.rotateLeft(C, 20) - B;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int st1 = seed;
        int reverse = Integer.reverse(st1);
        int st3 = 956541987;
        int st2 = reverse ^ 0x3903ac23;
        int nv = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // appear in it.
        Map<Integer, List<Integer>> buckets_map2 = new TreeMap<>();

        for (int i = 0; i < nv; i++) {

            // The input is read from last to first, so each bucket lists its entries in reverse
            // input order.
            int v = arr[nv - 1 - i];

            int shift = st2 & 0x1f;
            int t = Integer.rotateLeft(st1, shift) ^ st3;
            st1 = (t + seed) * 651 - (seed ^ t);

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
            if (bucket2 == null) {
                bucket2 = new ArrayList<>();
                buckets_map2.put(cuid, bucket2);
            }
            // The stored entry is v ^ st2, not the input value, and st2 never changes inside this
            // loop.
            bucket2.add(v ^ st2);
        }
        return buckets_map2;
    }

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
            if ((u1 ^ seed) == u2) {
                t += (u1 + c) * 357 - (u1 + u1) * 217;
            } else {
                u2 = u2 - u1 - (u2 + t);
            }

            int w = u2 + (Integer.lowestOneBit(seed) ^ t);
            if (((t | seed) ^ t & 0xc8) != t) {
                int d = u1 - (seed * u1 + ((t | w) ^ t & 0x19d));
                u1 = d ^ d + d + (c ^ d);
            } else {
                u1 += ((c | u1) ^ u1 & 0x1eb) + ((seed | t) ^ t & 0x1b2);
            }

            u2 = w + Integer.rotateLeft(w, t & 0x1f);
            u3 = u1 * u1;

            // (bits & 0x3f) + 32 lies in 32..95, so every output char is between space and
            // underscore, one per input char.
            sb.append((char) (((Integer.rotateLeft(u2, 22) - u3 ^ u1) & 0x3f) + 32)); // safe ASCII
        }
        return sb.toString();
    }

    public long euclidHash(int a, int b) {
        int C = a ^ b ^ seed;
        int D = Integer.reverseBytes(C) ^ 0x3903ae86;
        int X = 0x3903ae86 ^ (0x3903ae86 ^ C ^ D - 956542598);

        for (int i = 0; i < 4; i++) {
            C = (X ^ X) - Integer.rotateRight(X, C & 0x1f);
        }
        int B = D + X * seed;
        int Y = Integer.rotateRight(C, (B ^ (seed + B) * 721 + C * C) & 0x1f) ^ X - a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 keeps both operands at 1 or more, so the loop always runs, stops because the
        // remainder shrinks each pass, and leaves T at 1 or more.
        long Aux = Math.abs((long) a) + (C & 0xff) + 1L;
        long Aux2 = Math.abs((long) b) + (X & 0xff) + 1L;
        // greatest common divisor
        while (Aux2 > 0) {
            long temp = Aux;
            Aux = Aux2;
            Aux2 = temp % Aux2;
        }
        // Example: with Aux 12 and Aux2 18 the pairs go (18, 12), (12, 6), (6, 0), leaving T = 6.
        long T = Aux;

        // The int on the right is sign-extended to long before this XOR. T is at most 2147483903,
        // so its high word is zero, and the result's high word is all ones when that int is
        // negative and zero otherwise.
        return T ^ (C ^ Integer.rotateLeft(X, 8) - Y);
    }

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
            for (int r = 2; r > 0; r--) {
                int step = r - 1;
                g += Integer.rotateLeft(t, t & 0x1f);
                t = s ^ step ^ (Integer.reverse(step) ^ s);
            }

            int r5 = t ^ (s >> (g & 0x1f) ^ g - t);
            s ^= (g ^ s) + (Integer.reverseBytes(g) ^ g);
            int path = g - seed & 3;
            if (path == 0) s -= cue * g ^ g + r5;
            else if (path == 1) s = (r5 | cue) ^ r5 & 0x1f3 ^ cue * g;
            else g = s - seed + ((s | seed) ^ s & 0xac);
            h = r5 + Integer.rotateRight(s, seed & 0x1f);
            // Same bounds as scaleDoubles: the factor is 1..128 over a divisor of at least 1, so
            // the sign is kept and NaN and infinities pass through.
            out[i] = items * (((Integer.rotateLeft(s, 27) + h ^ g) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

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

    public int mixOne(int a) {
        int A = seed ^ a;
        int B = Integer.reverse(A) ^ 0x3903af31, C = Integer.rotateRight(B, a & 0x1f) ^ A;
        int D = 956542769 + Integer.rotateRight(C, seed & 0x1f);
        int E = C ^ D + C;
        int F = D * E - ((E | seed) ^ E & 0x3e5);
        int G = F - E;
        int path = G - F & 3;
        if (path != 0) {
            B -= path != 1 ? Integer.rotateLeft(B, G & 0x1f) - Integer.rotateRight(B, F & 0x1f)
                    : (seed + B) * 281 ^ G + B;
        } else {
            F = G * G + ((G | B) ^ G & 0x3a8);
        }
        return G ^ Integer.rotateLeft(F, 16) - B;
    }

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
        int C = 0x3903af17 ^ 956542214 + (B ^ Integer.reverseBytes(A));
        int D = seed * C;
        int rotated = Integer.rotateLeft(C, A & 0x1f);
        int E = D - ((rotated ^ a) - (C + a) * 885);
        return Integer.rotateLeft(E * rotated + seed * E, 16) + E ^ rotated;
    }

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
            mix = t - (C != u
                    ? Integer.reverse(v) ^ u
                    : (u ^ u) - Integer.rotateRight(C, t & 0x1f));
            int w = u ^ Integer.rotateRight(mix, v & 0x1f) - (mix + mix) * 383;
            state = w ^ w * w + (C + C) * 137;

            switch (Integer.rotateLeft(C, C & 0x1f) & 3) {
                case 0: state = state * C ^ state + C; break;
                case 1: mix -= v + state - ((C | state) ^ C & 0xd3); break;
                default: C -= (Integer.reverse(state) ^ mix) - (mix - seed); break;
            }

            arr[i] = Integer.rotateLeft(mix, 22) - C ^ state;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal values never move past each
            // other.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    public byte[] scrambleBytes(byte[] b, int k) {
        int bitCount = Integer.bitCount(k ^ seed);
        int r = 956542299;
        int i = bitCount ^ 0x3903ad5b;

        // At most the first 32 bytes are used, and the output has the same length.
        int len = (b == null) ? 0 : Math.min(b.length, 32);   // limit length
        byte[] out = new byte[len];

        for (int j = 0; j < len; j++) {
            byte bb = b[j];

            int t = r + r;
            r += (r | i) ^ r & 0x1c1;
            if ((seed ^ t) <= 29) {
                r = r >> (i & 0x1f) ^ i - i;
                i += (i | i) ^ i & 0x2cc;
            } else {
                i -= i * t;
            }

            for (int round = 4; round > 0; round--) {
                i -= t;
                t += r ^ (round - 1) ^ (Integer.reverseBytes(t) ^ t);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[j] = (byte) (t - (Integer.reverse(t) ^ r ^ (Integer.reverseBytes(r) ^ r))
                    ^ Integer.rotateLeft(r, 2) ^ i);
        }
        return out;
    }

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
            st = y - (y - seed);

            int faze = Integer.rotateLeft(idx, 16) + A ^ st;
            // This lies in 32..95, so the result has one char in that range for each of the first
            // 64 input chars.
            char aft = (char) ((faze & 0x3F) + 32);

            sb.append(aft);
        }

        return sb.toString();
    }

    public int mixRound(int a) {
        int A = seed ^ a;
        // A is seed ^ a, so the branch at each round depends on both the seed and the argument.
        int st = Integer.reverseBytes(A) ^ 0x3903ae65;
        int idx = st + ((st >>> (seed & 0x1f)) - (st << (st & 0x1f)));

        for (int i = 2; i > 0; --i) {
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
            out ^= Integer.rotateLeft(out, idx & 0x1f);
        }

        return Integer.rotateLeft((seed | idx) ^ idx & 0x1ab ^ 956542565 * idx, 18) ^ out ^ idx;
    }

    public String[] splitByHash(String s) {
        int V = seed;
        int W = Integer.reverse(V) ^ 0x3903adeb;

        if (s == null) s = "";
        int LEN = Math.min(s.length(), 64);
        java.util.List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            // Chars come from the first 64, last to first. Each piece therefore holds reversed
            // text, and joining the pieces in order gives that prefix reversed.
            char c = s.charAt(LEN - 1 - i);

            for (int q = 0; q < 4; q++) {
                if ((956542443 + V) * 773 != 27) {
                    V ^= V - 956542443 + (V << (seed & 0x1f));
                } else {
                    V -= (W >> (seed & 0x1f)) + ((seed | 0x3903adeb) ^ 0x49);
                }
            }
            for (int q = 4; q > 0; q--) {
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
                // cur always holds at least the char appended above, so no piece is ever empty.
                res.add(cur.toString());
                if (cur.length() > 0) cur = new StringBuilder();
            }
        }

        // The tail left after the last split is kept. Null or empty input yields an empty array.
        if (cur.length() > 0) res.add(cur.toString());

        String[] ot = new String[res.size()];
        return res.toArray(ot);
    }

    public double[] scaleDoublesB(double[] p) {
        int A = seed;
        int bitCount = Integer.bitCount(A);
        int c = 956542173;
        int C = bitCount ^ 0x3903acdd;
        int LEN = p == null ? 0 : Math.min(p.length, 32);
        double[] q = new double[LEN];

        for (int i = 0; i < LEN; i++) {
            int s = (int) Double.doubleToLongBits(p[i]);

            int n = C ^ (Integer.lowestOneBit(s) ^ C) - (C + c);

            int x = n * s & 3;
            if (x == 0) n ^= seed + n;
            else if (x == 1) c -= (seed + n) * 57 - (c - n);
            else if (x == 2) c = Integer.reverseBytes(s) ^ A;
            else c += n * c ^ n + A;
            C = n ^ c ^ n * A;
            int m = c ^ ((seed + c) * 935 ^ C >>> (C & 0x1f));
            A -= (A | m) ^ A & 0x2ca ^ C + m;
            c = m - (m - m);

            // Same bounds as scaleDoubles: the factor is 1..128 over a divisor of at least 1, so
            // the sign is kept and NaN and infinities pass through.
            q[i] = p[i] * (((Integer.rotateLeft(c, 1) + C ^ A) & 0x7f) + 1.0)
                    / (Math.abs((double) C) + 1.0);
        }
        return q;
    }
}
