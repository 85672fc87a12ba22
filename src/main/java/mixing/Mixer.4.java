package mixing;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing routines keyed by {@link #state}. */
public final class Mixer {

    /**
     * Every method reads this value, and none of the shown methods assigns it. Changing it
     * therefore changes every result, so it must match wherever results are compared.
     */
    public int state = 800880;
    public final long seed;

    public Mixer() {
        seed = 724772634L;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMixed(int[] values, int target) {
        int key = state ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 724772829;
        int k = bitCount ^ 0x2b3327dd;
        // Only the first 32 elements are examined. A null array gives n = 0 and therefore -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // h, k and key carry over from one element to the next. The value each element is compared
        // against depends on every element before it, so reordering the array changes the answer.
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Minus binds tighter than XOR, so this is h ^ (key - value), not (h ^ key) - value.
            int step = h ^ key - value;
            int mixed = k + ((key >>> (step & 0x1f)) + (key + step));
            h = step - (key - mixed ^ key + value);
            // In this form AND binds tighter than XOR, so it reads (key | h) ^ (key & 0x231). The
            // comparison is signed, so a negative value always passes it.
            if (((key | h) ^ key & 0x231) >= value) {
                h = (h + value) * 67 ^ state + mixed;
                k = mixed + ((Integer.lowestOneBit(key) ^ mixed) + (h >> (state & 0x1f)));
            } else {
                k = mixed - (state ^ mixed);
            }
            Integer.rotateLeft(key, k & 0x1f);
            key = k + k;
            int rounds = 3;
            // Runs exactly three times, with next taking 2, 1 and 0. The last round rotates by
            // next & 0x1f = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // k cancels itself here, so k ends up exactly Integer.reverseBytes(h).
                k ^= Integer.reverseBytes(h) ^ k;
                key = (key + h) * 905 ^ Integer.rotateRight(key, next & 0x1f);
                rounds = next;
            }
            if ((Integer.rotateLeft(h, 2) ^ key ^ k) == target) {
                // There is no early exit. Each later element still advances the state and may
                // match, so the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /** Encodes the reversed input (up to 64 chars) as printable characters. */
    public String encodeString(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772724;
        int k = bitCount ^ 0x2b332774;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // For input longer than 64 chars, only the first 64 are used, read from index 63 down
            // to 0.
            char ch = s.charAt(length - 1 - idx);
            h ^= Integer.rotateLeft(acc, h & 0x1f) ^ ((acc | k) ^ acc & 0x2c9);
            // Addition binds tighter than XOR, so this adds (h + h) ^ (acc * ch).
            acc += h + h ^ acc * ch;
            // The product can overflow and wrap, so this signed comparison can go either way for
            // any h.
            if (h * ch >= h) {
                k ^= (ch + acc) * 419;
                h ^= this.state ^ acc;
            } else {
                acc += (ch | h) ^ h & 0x1f4 ^ acc + h;
            }
            k -= Integer.rotateRight(acc, h & 0x1f);
            // The low six bits give 0..63. Adding 32 keeps every output char in 32..95: 0 gives '
            // ' and 63 gives '_'. The output length always equals the number of chars read.
            builder.append((char) (((Integer.rotateLeft(h, 3) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Returns the last index whose folded value equals the target, or -1. */
    public int indexOfFolded(int[] values, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773308;
        int k = reverseBytes ^ 0x2b3329bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                if (h - k <= key) {
                    h ^= k * k;
                } else {
                    // The k terms cancel, so key becomes -(key + h), with int wrap-around.
                    key = k - k - (key + h);
                }
            }
            // A fresh array is built per element. The three entries are only used as shift
            // sources, masked to 0..31.
            int[] ops = new int[3];
            // (k ^ k) is zero, so step is h - h * k.
            int step = h - h * k - (k ^ k);
            ops[0] = step ^ value;
            ops[1] = step >>> (state & 0x1f);
            ops[2] = step << (step & 0x1f);
            for (int op = 0; op < 3; op++) {
                step -= (key << (ops[op] & 0x1f)) + k * k;
            }
            h = step - (k - key - Integer.rotateRight(k, value & 0x1f));
            if ((Integer.rotateLeft(h, 4) - k ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mixes two ints with the state. */
    public int mixInts(int first, int second) {
        // first, second and state are XORed together, so swapping first and second gives the same
        // key. The result still differs because first is used alone further down.
        int key = second ^ first ^ state;
        int k = Integer.bitCount(key) ^ 0x2b332770;
        int h = 724772720 + first;
        int acc = key + (h * 649 ^ 724772720 - state);
        // (acc ^ acc) is zero, so spread is 724772720 - h * 505, wrapping on overflow.
        int spread = 724772720 - ((acc ^ acc) + h * 505);
        int bias = k + (Integer.reverse(first) ^ acc);
        int rounds = 4;
        // The body runs four times, for rounds 4, 3, 2 and 1.
        do {
            if ((spread ^ rounds) < bias) {
                acc -= spread >> (acc & 0x1f);
            } else {
                acc += bias + acc;
            }
        } while (--rounds > 0);
        int tail = Integer.reverseBytes(first) ^ acc;
        // Subtraction binds tighter than XOR, so this is acc ^ (rotateLeft(spread, 20) - tail).
        return acc ^ Integer.rotateLeft(spread, 20) - tail;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x2b332930;
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map, not null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key or value becomes the four-character text "null" through String.valueOf.
            String key = String.valueOf(entry.getKey());
            int step = h - ((h + 724773168) * 111 - (h + h) * 449);
            int mixed = step ^ step * 724773168 + (724773168 + acc);
            for (int round = 0; round < 4; round++) {
                // This loop does not depend on the entry. It advances acc by the same rule four
                // times per entry.
                acc -= Integer.lowestOneBit(this.state) ^ 0x2b332930 ^ this.state + acc;
            }
            h = mixed + ((mixed | mixed) ^ mixed & 0x191 ^ acc + acc);
            // toHexString writes 1 to 8 lowercase digits without leading zeros. If two entries
            // produce the same final key, the later put replaces the earlier one, so the result
            // can be smaller than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(724773168, 25) - h ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Collection-like API: count occurrences of each token (mixed keys). */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772718;
        int k = reverse ^ 0x2b33276e;
        // Only the first 32 tokens are counted. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int tokenHash;
            // A null token hashes as 0 here and contributes the key prefix "" further down.
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            // The mask gives 0..3. Only branch 3 changes h, and branch 0 computes nothing that is
            // kept.
            int branch = (k + tokenHash) * 543 & 3;
            if (branch != 0) {
                if (branch == 3) {
                    h += Integer.rotateLeft(k, acc & 0x1f) ^ ((tokenHash | h) ^ h & 0x5d);
                }
            } else {
                Integer.rotateLeft(k, h & 0x1f);
            }
            int step = (this.state + acc) * 317;
            k = step ^ (h + h ^ ((acc | step) ^ acc & 0xef));
            acc ^= k * acc;
            String raw = tokens[idx];
            // The suffix is one or two hex digits, "0" through "1f", and the token is trimmed
            // first. For example, " ab " with suffix 0xc becomes "abc". Different tokens can
            // therefore share a key and one count: "a" with suffix "1a" and "a1" with suffix "a"
            // both give "a1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ acc ^ k) & 0x1f);
            // Keys start at 1 on first sight and increase by one per repeat. LinkedHashMap keeps
            // first-seen order.
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /** 2D hash: rows and columns mixed with the state; returns 64-bit. */
    public long hashMatrix(int[][] m) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773289;
        int k = reverseBytes ^ 0x2b3329a9;
        // At most 16 rows and 16 columns per row are mixed. A null matrix returns the packing of
        // the starting values.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching h, k or acc.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left within the capped width. A row of 20 starts
                    // at index 15, not 19.
                    int v = m[i][cols - 1 - j];
                    int[] terms = {k + k, (acc | acc) ^ acc & 0x80};
                    for (int t = 0; t < 2; t++) {
                        h += terms[t] + acc ^ (Integer.highestOneBit(acc) ^ acc);
                    }
                    acc = acc - v - ((k | h) ^ k & 0x352) ^ (Integer.reverseBytes(this.state) ^ k ^ this.state * k);
                    h -= v * h;
                }
            }
        }
        // The shift applies to the whole rotated term, and AND binds tighter than XOR. The high
        // word comes from that term and the low word from h. The mask stops sign extension: h = -1
        // contributes 0xffffffffL, not sixty-four set bits.
        return (long) (Integer.rotateLeft(h, 29) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes up to 64 chars of the string with a salt. */
    public int hashStringWithSeed(String s, int salt) {
        int key = salt ^ state;
        int bitCount = Integer.bitCount(key);
        int h = 724773372;
        int k = bitCount ^ 0x2b3329fc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // AND binds tighter than XOR, so the middle term is (h | key) ^ (key & 0x129).
            h = k - h - ((h | key) ^ key & 0x129) + (key + key) * 789;
            int mixed = k + (c + h) * 981;
            // The mask gives 0..3. Branches 2 and 3 share the first path, 1 takes the rotate, and
            // 0 takes the doubled form.
            int branch = Integer.rotateRight(mixed, state & 0x1f) & 3;
            int value;
            if (branch != 0) {
                if (branch != 1) {
                    value = mixed + (h - state);
                } else {
                    value = mixed ^ Integer.rotateRight(h, key & 0x1f);
                }
            } else {
                int doubled = mixed + mixed;
                value = mixed ^ doubled * 227 + doubled * 789;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - value == h) {
                    // The right side reduces to h, so h becomes 0 whenever key - value equals h.
                    h ^= h ^ h;
                } else {
                    key ^= ((key | h) ^ key & 0x224) + Integer.rotateRight(value, next & 0x1f);
                }
                rounds = next;
            }
            // k is rebuilt from state and the updated key on every char, so the previous k does
            // not carry over.
            k = state ^ key;
        }
        // An empty or null string returns the starting h, key and k mixed together, which depend
        // only on salt and state.
        return Integer.rotateLeft(h, 6) ^ key ^ k;
    }

    /** Returns the last index whose rotated value equals the target, or -1. */
    public int indexOfRotated(int[] arr, int target) {
        int reverse = Integer.reverse(state ^ target);
        int h = 724773524;
        int k = reverse ^ 0x2b332a94;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each pass XORs h with itself plus a term. Two passes run per element, with the
                // state's lowest set bit as the only outside input.
                h += Integer.lowestOneBit(state) ^ h;
                rounds = next;
            }
            // (k - k) is zero, and addition binds tighter than XOR. This reads h ^ (h >>> (h &
            // 0x1f)).
            int step = h ^ (h >>> (h & 0x1f)) + (k - k);
            int product = step * v;
            // k >> (product & 0x1f) is an arithmetic shift, so a negative k stays negative.
            if (k >> (product & 0x1f) <= step) {
                h = step + (product + product);
                k -= Integer.rotateLeft(k, v & 0x1f) ^ Integer.rotateLeft(product, h & 0x1f);
            } else {
                h = step - (Integer.reverseBytes(product) ^ product);
            }
            if ((Integer.rotateLeft(h, 14) ^ product ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes a single int with the state. */
    public int scrambleInt(int value) {
        // XORing state with value means value == state gives key 0, and then reverse(key) is also
        // 0.
        int key = state ^ value;
        int k = Integer.reverse(key) ^ 0x2b332965;
        int mixed = k ^ key + k;
        int h = key + (Integer.rotateRight(724773221, state & 0x1f) ^ (0x2b332965 ^ key));
        int spread = Integer.rotateRight(mixed, h & 0x1f) - mixed * h;
        int rounds = 3;
        int shifted;
        do {
            h = h - value ^ (state ^ spread);
            // shifted is overwritten each round, so only the third round's value reaches the
            // result.
            shifted = spread << (h & 0x1f);
        } while (--rounds > 0);
        // Subtraction binds tighter than XOR, so this is (rotateLeft(shifted, 5) - spread) ^ h.
        return Integer.rotateLeft(shifted, 5) - spread ^ h;
    }

    /** Buckets mixed values into 5 bins. */
    public Map<Integer, List<Integer>> bucketByMod5(int[] xs) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724773537;
        int k = bitCount ^ 0x2b332aa1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns buckets in ascending order 0..4. Only buckets that received a value are
        // present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int step = acc + ((acc >>> (h & 0x1f)) + (k + h) * 483);
            int current = this.state;
            k ^= step * k - (k - current);
            int mixed = step - (k - current);
            Integer.rotateRight(mixed, x & 0x1f);
            Integer.bitCount(h);
            for (int round = 0; round < 2; round++) {
                mixed ^= ((h | mixed) ^ h & 0x15e) - (k ^ k);
            }
            h += (k >> (mixed & 0x1f)) + ((k | k) ^ k & 0x254);
            acc = mixed + Integer.rotateLeft(k, k & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..4. Math.abs would stay negative for
            // Integer.MIN_VALUE. For example, -1 becomes 2147483647, which gives bucket 2.
            int bucket = ((Integer.rotateLeft(h, 12) ^ acc ^ k) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is x XORed with the k of this step, not x itself. Callers cannot
            // recover x without replaying the same state.
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Folds a long array, last element first, into 64 bits. */
    public long foldLongs(long[] arr) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773550;
        int k = reverseBytes ^ 0x2b332aae;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // At most the first 32 elements are used, folded from index n - 1 down to 0.
            long x = arr[n - 1 - i];
            // The upper and lower halves are XORed into one int. For example, 0x0000000100000002L
            // gives 3.
            int mix = (int) (x ^ x >>> 32);
            int shifted = acc >> (acc & 0x1f);
            k = (k + shifted) * 373;
            h = shifted - this.state - ((h | shifted) ^ shifted & 0x27);
            acc = shifted - Integer.rotateRight(shifted, shifted & 0x1f);
            int branch = Integer.rotateLeft(h, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (k + mix) * 251 + ((mix | k) ^ k & 0x32e);
                        } else {
                            acc += acc - h;
                        }
                    } else {
                        k -= h ^ acc;
                    }
                } else {
                    int current = this.state;
                    k ^= k + current - (current ^ acc);
                }
            } else {
                int current = this.state;
                acc += k - current - (k - current);
            }
        }
        // This uses the same packing as hashMatrix: the high word is the rotated term minus k,
        // XORed with acc, and the low word is h without sign extension.
        return (long) (Integer.rotateLeft(h, 20) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Returns the last index whose shifted value equals the target, or -1. */
    public int indexOfShifted(int[] arr, int target) {
        int key = this.state ^ target;
        int k = 0x2b332755 ^ Integer.reverse(key);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = this.state;
            // XOR binds looser than minus, so the first group is (k * v) ^ (k - key).
            int step = (k * v ^ k - key) - (k - current);
            k += Integer.rotateRight(k, current & 0x1f) - (step - k);
            // (key ^ key) is zero, so key is just shifted left by the state's low five bits every
            // element. With state & 0x1f = 0 it stays unchanged.
            key = (key << (this.state & 0x1f)) - (key ^ key);
            int mixed = step - (Integer.rotateRight(step, v & 0x1f) + (step - v));
            Integer.rotateRight(k, this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds reads (key - mixed) ^ (mixed * key).
                mixed = key - mixed ^ mixed * key;
            }
            if ((Integer.rotateLeft(mixed, 4) - k ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Produces printable characters whose content depends only on the input length. */
    public String encodeByLength(String s) {
        // The characters are read but never mixed in. The output depends only on state and
        // min(length, 64), so equal-length inputs give equal output.
        int acc = this.state;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            s.charAt(length - 1 - idx);
            int h = (acc + acc) * 509;
            int shift = h & 0x1f;
            // This is (h << shift) & 3. Any shift of 2 or more clears the low bits and selects
            // branch 0. A shift of 1 can only give 0 or 2.
            int branch = h << shift & 3;
            int left;
            int right;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        left = acc + 724773231;
                        right = (acc | h) ^ acc & 0x136;
                        acc += left ^ right;
                    } else {
                        delta = 724773231 >> shift ^ ((acc | h) ^ acc & 0xbc);
                        h ^= delta;
                    }
                } else {
                    delta = (h + 724773231) * 605 + 1449546462;
                    h ^= delta;
                }
            } else {
                left = acc | acc;
                right = acc & 0xd9;
                acc += left ^ right;
            }
            int mixed = acc - (h ^ 0x2b33296f ^ this.state * 724773231);
            Integer.bitCount(724773231);
            Integer.reverse(this.state);
            for (int round = 0; round < 3; round++) {
                mixed -= 724773231 - h - (724773231 - this.state);
            }
            acc = mixed + (mixed + 724773231) * 721;
            // As in encodeString, each output char falls in 32..95.
            builder.append((char) (((acc ^ Integer.rotateLeft(724773231, 21) + h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitChunks(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772926;
        int k = bitCount ^ 0x2b33283e;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Chars are taken from the first 64, last one first. The chunks therefore concatenate
            // to that reversed prefix.
            char ch = s.charAt(length - 1 - idx);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k += Integer.rotateRight(h, this.state & 0x1f) - (Integer.reverseBytes(h) ^ h);
                h = (h & 0x30d ^ (h | acc)) - ((this.state | k) ^ k & 0x1a);
                rounds = next;
            }
            int step = k + (this.state + h ^ Integer.rotateLeft(acc, acc & 0x1f));
            acc -= Integer.lowestOneBit(acc) ^ acc ^ h * acc;
            k = (step ^ (h + h) * 585 - (Integer.reverseBytes(ch) ^ h))
                    + (Integer.rotateLeft(h, h & 0x1f) + (h + ch) * 335) ^ h;
            builder.append(ch);
            // A boundary comes after the current char when bit 1 of the mixed value is clear.
            // Chunks are never empty.
            if (((Integer.rotateLeft(h, 20) + k ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes the tail that did not end on a boundary. Empty or null input gives an empty
        // array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] mixBytes(byte[] xs, int salt) {
        int key = salt ^ state;
        int reverse = Integer.reverse(key);
        int h = 724773065;
        int k = reverse ^ 0x2b3328c9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // The output has the same length as the input, up to 32. Bytes past index 31 are dropped,
        // not mixed.
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int step = h ^ k - h;
            // A negative byte is sign-extended, but the mask still gives a distance of 0..31.
            int mixed = step ^ Integer.rotateRight(step, v & 0x1f);
            k ^= Integer.reverse(mixed);
            int rounds = 2;
            do {
                key = key + (key + mixed) * 223 - (mixed + k) * 841;
            } while (--rounds > 0);
            h = (mixed ^ mixed) + mixed * mixed;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 30) ^ key ^ k);
        }
        return out;
    }

    /** Folds a long array, last element first, into 64 bits. */
    public long digestLongs(long[] arr) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772862;
        int k = reverse ^ 0x2b3327fe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Like foldLongs, this uses only the first 32 elements, taken last first, but with a
            // different mixing chain.
            long x = arr[n - 1 - i];
            int mix = (int) (x ^ x >>> 32);
            int step = (k ^ Integer.bitCount(k)) - (acc + mix);
            int rounds = 3;
            do {
                int mixed = acc + (step + step);
                // The loop runs three times with the same step. acc feeds back into itself each
                // time.
                acc = mixed ^ ((this.state | mixed) ^ mixed & 0x37a);
            } while (--rounds > 0);
            acc += (acc | h) ^ acc & 0x1a6;
            k = step - (Integer.rotateLeft(step, mix & 0x1f) ^ acc - acc);
            h = h << (h & 0x1f) ^ acc * k;
        }
        return (long) (Integer.rotateLeft(h, 13) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773083;
        int k = reverse ^ 0x2b3328db;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The comparison is signed. XOR with a negative k flips the sign bit, which decides
            // the branch.
            if ((acc ^ k) > acc) {
                acc ^= k << (this.state & 0x1f);
            } else {
                Integer.rotateLeft(k, 1);
            }
            int current = this.state;
            int step = Integer.rotateRight(h, current & 0x1f) ^ h >>> (current & 0x1f);
            int latest = this.state;
            h = step + latest;
            acc += (h + h) * 401;
            k = step + ((step >>> (h & 0x1f)) + Integer.rotateRight(acc, latest & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of the four passes writes the same value, so acc ends as state ^ h.
                acc = this.state ^ h;
                rounds = next;
            }
            // As in prefixKeys, null keys and values become "null". Colliding final keys keep only
            // the later entry.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) - k ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Weighted histogram of the input over 15 bins. */
    public int[] histogram15(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772891;
        int k = reverse ^ 0x2b33281b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        // There are always 15 bins, whatever the input length. Empty input returns all zeros.
        int[] counts = new int[15];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            k -= h + k;
            int step = (acc ^ (k * acc ^ h - acc)) - (this.state + k) * 203;
            acc = step + step * ch;
            for (int round = 0; round < 4; round++) {
                // acc ^ acc cancels, so h is acc * acc in every round. Only k changes across the
                // four rounds.
                h = acc ^ acc ^ acc * acc;
                k -= h >> (acc & 0x1f);
            }
            if (Integer.rotateLeft(h, ch & 0x1f) == ch) {
                Integer.rotateLeft(acc, h & 0x1f);
                k = this.state * h;
            } else {
                acc ^= (k ^ k) + (acc - k);
            }
            h = ((ch | h) ^ h & 0xfd) - (h ^ Integer.reverse(this.state));
            // Each char adds 1 to 4 to one bin, so the counts sum to between n and 4n. For
            // example, k & 3 = 2 adds 3, and 3 chars total 3..12.
            counts[((Integer.rotateLeft(h, 31) + k ^ acc) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return counts;
    }

    /** Weighted histogram of the reversed input over 7 bins. */
    public int[] histogram7(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724773036;
        int k = bitCount ^ 0x2b3328ac;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < length; idx++) {
            // Unlike histogram15, chars are read last first.
            char ch = s.charAt(length - 1 - idx);
            k += h;
            int mixed = acc + h + ((ch ^ h) + ((k | k) ^ k & 0x2fe));
            for (int round = 0; round < 3; round++) {
                h += (mixed >> (h & 0x1f)) - ((mixed | mixed) ^ mixed & 0x1cc);
            }
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed ^ mixed ^ (h + h) * 935;
                h ^= k + mixed;
            }
            acc = mixed ^ (mixed + k) * 979;
            // The sign bit is cleared before % 7, so the index stays in 0..6.
            counts[((Integer.rotateLeft(h, 30) - k ^ acc) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return counts;
    }

    /** Counts occurrences of each trimmed token under a mixed suffix. */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773435;
        int k = reverse ^ 0x2b332a3b;
        // Only the first 32 tokens are counted. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int tokenHash;
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            Integer.reverseBytes(this.state);
            for (int round = 0; round < 3; round++) {
                acc += k;
            }
            int shift = k & 0x1f;
            int total = 1;
            // This is an unsigned shift, so h >>> shift <= 1 holds only when h's bits above the
            // shift are nearly all clear.
            if (h >>> shift <= 1) {
                h ^= (acc >>> shift) - (h + tokenHash) * 893;
            } else {
                acc -= (acc + k) * 875;
            }
            k = k - (acc >> (this.state & 0x1f) ^ (acc ^ h)) - (tokenHash ^ h);
            acc -= acc * h - (h - k);
            String raw = tokens[idx];
            // The suffix is "0" through "1f" after trimming. As in countTokens, different tokens
            // can meet on one key and share its count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + k ^ acc) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /** Encodes the reversed input (up to 64 chars) as printable characters. */
    public String scrambleString(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772774;
        int k = reverse ^ 0x2b3327a6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = acc + acc ^ k + acc;
            int rounds = 4;
            do {
                // The product can wrap, so the branch taken does not follow from the signs of
                // mixed and h alone.
                if ((mixed + h) * 35 >= 27) {
                    k -= mixed - mixed + Integer.rotateRight(k, ch & 0x1f);
                } else {
                    mixed ^= (mixed + k) * 503 - mixed * h;
                }
            } while (--rounds > 0);
            k += Integer.rotateRight(k, mixed & 0x1f);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // The signed product can overflow, so h * k <= h is not the same as k <= 1.
                if (h * k <= h) {
                    k ^= (k | mixed) ^ k & 0x37;
                } else {
                    mixed = k + k - (mixed >>> (this.state & 0x1f));
                }
                passes = next;
            }
            acc = Integer.rotateRight(h, k & 0x1f) ^ h * ch;
            h += ch + acc;
            // Each output char falls in 32..95. The output has one char per input char read, up to
            // 64.
            builder.append((char) (((Integer.rotateLeft(h, 13) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public List<String> splitToList(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773513;
        int k = reverse ^ 0x2b332a89;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            acc -= h - k + Integer.rotateRight(k, h & 0x1f);
            int mixed = k - (h + acc - (k << (this.state & 0x1f)));
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(mixed) ^ mixed) < mixed) {
                    h -= Integer.rotateRight(acc, this.state & 0x1f);
                } else {
                    acc = Integer.rotateRight(mixed, mixed & 0x1f);
                }
            } while (--rounds > 0);
            int shift = h & 0x1f;
            Integer.rotateLeft(mixed, shift);
            Integer.rotateRight(mixed, mixed & 0x1f);
            k = (h + ch) * 205;
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc = (acc & 0x63 ^ (acc | h)) + (k >>> shift);
                k ^= k ^ k;
                passes = next;
            }
            builder.append(ch);
            // A boundary requires both bit 0 and bit 2 to be clear.
            if (((Integer.rotateLeft(h, 14) - k ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The list is a fresh ArrayList the caller may modify. Empty or null input gives an empty
        // list.
        return parts;
    }

    /** Generates up to 64 mixed 64-bit values. */
    public List<Long> sequence(int length) {
        // The unclamped length is mixed into key, so -1 and 0 both give no values but start from
        // different keys.
        int key = state ^ length;
        int reverse = Integer.reverse(key);
        int h = 724773392;
        int k = reverse ^ 0x2b332a10;
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0..64. For example, -5 gives an empty list and 100 gives 64
        // values.
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[4];
            int step = h - ((state | key) ^ key & 0x386);
            int shifted = key - (k << (key & 0x1f));
            k ^= (step ^ idx) + ((k | shifted) ^ k & 0x1aa);
            key = Integer.rotateLeft(shifted, k & 0x1f);
            h = ((step | k) ^ k & 0x372) + (key ^ idx);
            terms[0] = (h | k) ^ h & 0xac;
            // This chained assignment gives terms[1] and terms[2] the same product.
            terms[2] = terms[1] = k * h;
            terms[3] = state * k;
            for (int t = 0; t < 4; t++) {
                key -= Integer.rotateLeft(key, terms[t] & 0x1f);
            }
            // This uses the same packing as hashMatrix, with rotation 1 in the high word and h
            // unsigned in the low word.
            values.add((long) (Integer.rotateLeft(h, 1) - k ^ key) << 32 ^ h & 0xffffffffL);
        }
        return values;
    }

    /** Mixes an int, pre-hashed by {@link IntHasher}, with the state. */
    public int mixInt(int x) {
        // A new IntHasher is created on every call, and its hash feeds both key and bits.
        int hashed = new IntHasher().hash(x);
        int key = this.state ^ hashed;
        int bitCount = Integer.bitCount(key);
        int h = 724773377;
        int k = bitCount ^ 0x2b332a01;
        int bits = Integer.bitCount(hashed) ^ k;
        int acc = this.state;
        int step = k - (bits + (k - acc));
        int mixed = step + (step - acc);
        int offset = 724773377 + mixed;
        int spread = key - (key << (mixed & 0x1f) ^ 724773377 >>> (key & 0x1f)) - offset + (mixed + mixed);
        // The mask gives 0..3, so one of the four updates below is chosen per call.
        int branch = (Integer.lowestOneBit(mixed) ^ spread) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed -= hashed * 724773377 + offset;
                    } else {
                        mixed += ((spread | spread) ^ spread & 0x391) - this.state * mixed;
                    }
                } else {
                    int current = this.state;
                    h = mixed - current ^ current + spread;
                }
            } else {
                h = 724773377 + ((hashed + mixed) * 231 + (spread - mixed));
            }
        } else {
            spread = spread * spread - (spread + this.state) * 57;
        }
        do {
            // spread * spread can wrap negative, so the branch cannot be predicted from the
            // magnitude of spread.
            if (spread * spread >= 19) {
                mixed -= Integer.reverseBytes(h) ^ mixed;
            } else {
                h += (mixed | rounds) ^ mixed & 0x19e;
            }
        } while (--rounds > 0);
        // Subtraction binds tighter than XOR, so this is (rotateLeft(h, 27) - mixed) ^ spread.
        return Integer.rotateLeft(h, 27) - mixed ^ spread;
    }

    /** Hashes up to 64 chars of the string, last char first, with a salt. */
    public int hashStringReversed(String s, int salt) {
        int key = salt ^ this.state;
        int reverse = Integer.reverse(key);
        int h = 724772639;
        int k = reverse ^ 0x2b33271f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read from the last one back. A longer string's tail beyond
            // index 63 is ignored.
            char c = s.charAt(n - 1 - i);
            int step = h - (((k | k) ^ k & 0xd6) - key * c);
            int rounds = 3;
            // Addition binds tighter than AND, so this is (step + k) & 3.
            int branch = step + k & 3;
            int mixed;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = step + (Integer.bitCount(c) ^ k ^ (Integer.reverseBytes(key) ^ key));
                } else {
                    mixed = step - (key + step + (c + step));
                }
            } else {
                int current = this.state;
                mixed = step ^ (Integer.reverse(current) ^ k ^ k * current);
            }
            int spread = mixed + (Integer.rotateRight(key, k & 0x1f) ^ (key ^ mixed));
            k = k * this.state ^ Integer.rotateLeft(spread, spread & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int inner = spread ^ (this.state + k) * 575;
                // next is 2, 1 or 0 here, so each of the three rounds mixes in a different
                // constant.
                spread = inner ^ ((inner | next) ^ inner & 0x9c) + (key - inner);
                rounds = next;
            }
            h = spread ^ (spread ^ k) + (this.state + k);
        }
        return Integer.rotateLeft(h, 10) ^ key ^ k;
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitSegments(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773432;
        int k = reverse ^ 0x2b332a38;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = k - acc * k;
            for (int round = 0; round < 4; round++) {
                h -= Integer.reverseBytes(acc) ^ mixed;
            }
            h += acc - ch - (acc - mixed);
            k = mixed + (h + ch) * 959;
            builder.append(ch);
            // A boundary comes after a char whose mixed value has bit 2 clear.
            if (((Integer.rotateLeft(h, 19) - k ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Buckets mixed values into 12 bins. */
    public Map<Integer, List<Integer>> bucketByMod12(int[] xs) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773476;
        int k = reverse ^ 0x2b332a64;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int step = acc + (h & 0xf0 ^ (h | k));
            Integer.rotateRight(k, this.state & 0x1f);
            int current = this.state;
            int mixed = (step | current) ^ step & 0x399 ^ step << (x & 0x1f);
            // Shifts bind looser than addition, so mixed << (mixed & 0x1f) is subtracted last.
            int spread = step + (step ^ mixed) ^ (mixed + x) * 87 - (mixed << (mixed & 0x1f));
            h = Integer.highestOneBit(current) ^ mixed ^ ((spread | spread) ^ spread & 0xa2) ^ mixed;
            acc = (spread + k) * 793 + (this.state ^ h);
            // The sign bit is cleared before % 12, so keys stay in 0..11 in ascending TreeMap
            // order.
            int bucket = ((Integer.rotateLeft(h, 24) ^ acc ^ k) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // As with the other bucket methods, x ^ k is stored, not x.
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Mixes each value and returns them sorted, descending when requested. */
    public int[] sortedMix(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772908;
        int k = reverse ^ 0x2b33282c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= (k ^ h) - (k + k) * 899;
                acc = (h + k) * 881;
                rounds = next;
            }
            int step = acc + ((k | acc) ^ k & 0x325);
            h -= Integer.reverse(step) ^ h;
            int passes = 4;
            do {
                if (((this.state | k) ^ k & 0x207) == h) {
                    step -= (k | step) ^ k & 0x238;
                } else {
                    // XOR with itself sets step to 0.
                    step ^= step;
                }
            } while (--passes > 0);
            int spread = step + (value + k) * 827;
            acc = spread ^ (Integer.lowestOneBit(spread) ^ h);
            // The array holds mixed values, not the inputs. After sorting, no position maps back
            // to an input index.
            mixed[idx] = Integer.rotateLeft(h, 29) - k ^ acc;
        }
        // Selection sort
        for (int pos = 0; pos < n; pos++) {
            // n is at most 32, so this is at most 496 comparisons. Equal values keep the first one
            // found.
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? mixed[other] > mixed[best] : mixed[other] < mixed[best]) {
                    best = other;
                }
            }
            int swap = mixed[pos];
            mixed[pos] = mixed[best];
            mixed[best] = swap;
        }
        return mixed;
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724772971;
        int k = reverseBytes ^ 0x2b33286b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next changes per round (2, 1, 0), so the three updates to k differ.
                k = k - (Integer.highestOneBit(this.state) ^ h) ^ key - next;
                rounds = next;
            }
            int step = h - ((h | v) ^ h & 0x25a);
            for (int round = 0; round < 4; round++) {
                // The same bit is XORed four times, which cancels, so step leaves this loop
                // unchanged.
                step ^= Integer.lowestOneBit(this.state);
            }
            int current = this.state;
            h = step + (key + current + (key + key) * 553);
            key = k - (current + k - (key ^ v));
            out[i] = (byte) (Integer.rotateLeft(h, 8) ^ key ^ k);
        }
        return out;
    }

    /** Running totals of mixed 64-bit values, subtracted per element. */
    public long[] runningTotals(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773568;
        int k = reverseBytes ^ 0x2b332ac0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[n];
        long total = 0L;
        // totals[idx] is cumulative through idx. Each element's packed 64-bit value is subtracted,
        // and long overflow wraps.
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int step = k - (this.state + h);
            int mixed;
            if ((Integer.lowestOneBit(value) ^ h) > step) {
                mixed = h + (h + step) * 557;
                step ^= (step | value) ^ step & 0x12d;
            } else {
                mixed = (this.state | step) ^ step & 0x70;
            }
            k = step - (this.state + step) * 815 - ((acc | mixed) ^ acc & 0x57);
            h = mixed + (mixed + acc) * 629;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= k - value - this.state * acc;
                k = Integer.rotateRight(k, k & 0x1f);
                rounds = next;
            }
            // This uses the same packing as hashMatrix: the high word is (rotateLeft(h, 1) - k) ^
            // acc, and the low word is h unsigned.
            total -= (long) (Integer.rotateLeft(h, 1) - k ^ acc) << 32 ^ h & 0xffffffffL;
            totals[idx] = total;
        }
        return totals;
    }

    /** Splits the input into chunks at mixed boundaries. */
    public String[] splitForward(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773235;
        int k = reverse ^ 0x2b332973;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Unlike the other split methods, chars are read first to last, so the chunks
            // concatenate to the original prefix.
            char ch = s.charAt(idx);
            h = (h ^ acc * h) - (acc + ch + (Integer.lowestOneBit(acc) ^ k));
            int step = k + (k + ch);
            k = step + (step ^ ch);
            acc -= acc + h + (h - this.state);
            for (int round = 0; round < 4; round++) {
                h += h * k;
            }
            builder.append(ch);
            // A boundary requires the low three bits all clear.
            if (((Integer.rotateLeft(h, 30) - k ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Combines two ints with the state. */
    public int combineInts(int a, int b) {
        int key = b ^ a ^ state;
        int k = Integer.bitCount(key) ^ 0x2b332a06;
        // (key ^ key) is zero and the constants cancel, so h starts equal to state.
        int h = 724773382 - ((key ^ key) + (724773382 - state));
        int rounds = 4;
        do {
            if (Integer.rotateLeft(k, rounds & 0x1f) < k) {
                // This sets h to state. Since h already equals state, every branch taken here
                // leaves it there.
                h -= h - state;
            } else {
                key += (Integer.reverse(state) ^ key) - (Integer.bitCount(key) ^ key);
            }
        } while (--rounds > 0);
        int spread = key - (h >> (h & 0x1f));
        int mixed = h - ((k | a) ^ k & 0x391 ^ (h + h) * 717) - (spread + a) * 287;
        // The k terms cancel, so factor is Integer.reverseBytes(a).
        int factor = Integer.reverseBytes(a) ^ k ^ k;
        for (int round = 0; round < 4; round++) {
            // Each round multiplies mixed by (1 + factor). After four rounds mixed is the starting
            // value times (1 + factor)^4, modulo 2^32.
            mixed += mixed * factor;
        }
        // Subtraction binds tighter than XOR, so this is spread ^ (rotateLeft(mixed, 26) -
        // factor).
        return spread ^ Integer.rotateLeft(mixed, 26) - factor;
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitParts(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772901;
        int k = bitCount ^ 0x2b332825;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            acc -= Integer.highestOneBit(h) ^ k;
            int mixed = k + ((this.state + k) * 535 - (Integer.highestOneBit(ch) ^ acc));
            // The mask limits branch to 0..3, and each case below handles one of them.
            int branch = (Integer.lowestOneBit(this.state) ^ h) & 3;
            int rounds = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h += mixed + h + mixed * mixed;
                } else if (branch == 2) {
                    mixed = (mixed ^ Integer.reverse(h)) - (h << (this.state & 0x1f));
                } else if (branch != 3) {
                    h ^= h + mixed ^ h * acc;
                } else {
                    delta = Integer.highestOneBit(acc) ^ mixed;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateLeft(h, ch & 0x1f) ^ (h + h) * 27;
                acc -= delta;
            }
            k = mixed - (h ^ mixed ^ ((mixed | acc) ^ mixed & 0x6b));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= acc ^ k;
                acc = h - acc;
                rounds = next;
            }
            builder.append(ch);
            // A boundary requires the low two bits clear.
            if (((Integer.rotateLeft(h, 16) - k ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes up to 64 chars of the string with a salt. */
    public int hashStringRotated(String s, int salt) {
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773502;
        int k = reverseBytes ^ 0x2b332a7e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            key -= k - key + (Integer.highestOneBit(h) ^ h);
            // AND binds looser than minus, so the shift is (h - rotateLeft(key, ...)) & 0x1f, in
            // 0..31. k - k is zero.
            int shift = h - (Integer.rotateLeft(key, k & 0x1f) ^ k - k) & 0x1f;
            int step = k - (Integer.rotateRight(k, shift) + Integer.rotateLeft(key, shift));
            int low = Integer.lowestOneBit(key) ^ key;
            int current = this.state;
            // The comparison is signed, so a negative low takes the first branch whenever the left
            // side is non-negative.
            if (((low | current) ^ low & 0x46) >= low) {
                k = step - (low * c ^ Integer.rotateRight(key, key & 0x1f));
                key -= Integer.rotateRight(key, c & 0x1f);
            } else {
                k = step - ((current + key) * 233 + ((low | step) ^ step & 0x3c2));
            }
            h = Integer.rotateRight(key, key & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ key);
        }
        return Integer.rotateLeft(h, 16) - k ^ key;
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] transformBytes(byte[] xs, int salt) {
        int key = salt ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773382;
        int k = reverseBytes ^ 0x2b332a06;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int branch = (h ^ key) & 3;
            int rounds = 2;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = (h + k) * 959;
                        } else {
                            key *= h;
                        }
                    } else {
                        // h | h is h, so key becomes h with the bits of 0xe8 cleared.
                        key = (h | h) ^ h & 0xe8;
                        left = k | v;
                        right = k & 0x368;
                        key ^= left ^ right;
                    }
                } else {
                    left = k | h;
                    right = k & 0x2da;
                    key ^= left ^ right;
                }
            } else {
                h ^= h - key;
            }
            int step = key - ((key | k) ^ key & 0x3dd);
            int mixed = step + ((step ^ h) - (step ^ k));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 and then 0, so the two rounds subtract different amounts.
                h = h - (((mixed | v) ^ mixed & 0x2ee) - mixed * k) - (k + next);
                rounds = next;
            }
            h -= Integer.rotateRight(k, mixed & 0x1f);
            key = h * h;
            // Addition binds tighter than XOR. Only the low eight bits of the result are stored.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + k ^ key);
        }
        return out;
    }

    /** Buckets mixed values, last element first, into 7 bins. */
    public Map<Integer, List<Integer>> bucketByMod7(int[] xs) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773356;
        int k = reverse ^ 0x2b3329ec;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // At most the first 32 values are bucketed, taken last first.
            int x = xs[n - 1 - idx];
            acc -= Integer.rotateRight(h, acc & 0x1f);
            k -= h * x;
            int rounds = 2;
            do {
                if (acc * k <= 26) {
                    h ^= h - acc + (h ^ x);
                } else {
                    k -= h * rounds - (acc + k) * 813;
                }
            } while (--rounds > 0);
            h += k - this.state ^ acc * x;
            int bucket = ((Integer.rotateLeft(h, 2) + k ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Hashes a salt with the string length; the characters themselves are not mixed in. */
    public int hashByLength(String s, int salt) {
        // Only salt, state and min(length, 64) affect the result. Two strings of equal length hash
        // the same.
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773497;
        int k = reverseBytes ^ 0x2b332a79;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int current = this.state;
            // The shift applies to the whole sum, and (key - key) is zero, so k is that sum
            // shifted left by h's low five bits.
            k = k + (k - key) + (h + current) * 15 << (h & 0x1f) ^ key - key;
            // Minus binds tighter than XOR, so this reads h ^ (h - 1).
            int step = (h ^ h - 1) + current;
            h = step ^ k - step;
        }
        return Integer.rotateLeft(h, 25) - k ^ key;
    }

    /** Scales each value by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772691;
        int k = reverse ^ 0x2b332753;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For example, 1.0 gives 0,
            // since its set bits are all in the high word.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = h - (acc * acc + (k ^ k));
            h = step - (Integer.reverse(step) ^ acc);
            k ^= h * h;
            acc -= ((this.state | k) ^ k & 0x235) + ((bits | acc) ^ acc & 0x2ff);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rounds starts at 1, so next is always 0, and this compares acc <= k.
                if ((Integer.reverseBytes(next) ^ acc) <= k) {
                    int sum = h + acc;
                    k += sum + sum;
                } else {
                    acc = k - this.state;
                }
                rounds = next;
            }
            // The numerator factor is in 1..128 and the divisor is at least 1. Converting k to
            // double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0). NaN and
            // infinities stay NaN and infinite, and zeros keep their sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 21) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Scales each value by a mixed factor. */
    public double[] weightDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773181;
        int k = reverseBytes ^ 0x2b33293d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        // The values never feed h, k or acc. The factor applied at each position depends only on
        // state and the index.
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            h -= Integer.rotateRight(h, this.state & 0x1f);
            for (int round = 0; round < 2; round++) {
                int current = this.state;
                // round is 0 and then 1, so the same product can take different branches in the
                // two passes.
                if (acc * current >= round) {
                    acc ^= Integer.rotateRight(acc, current & 0x1f);
                } else {
                    k ^= k + k;
                }
            }
            int step = k - ((h | k) ^ h & 0x383);
            k = step + (acc + h ^ (Integer.reverseBytes(this.state) ^ step));
            acc += h - acc ^ ((acc | acc) ^ acc & 0x3cd);
            // The factor range is the same as in scaleDoubles: 1..128 over |k| + 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 14) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
