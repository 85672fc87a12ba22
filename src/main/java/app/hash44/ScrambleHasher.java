/*
 * Deterministic bit-mixing routines that turn ints, strings, double arrays, int arrays and string
 * maps into derived values: int and long digests, labelled string counts, scaled copies, split
 * pieces, buckets, sorted codes and long sequences. Each method copies the public seed into local
 * registers (usually named state, acc and key) and walks its input in a fixed order, so the result
 * for one element depends on every element before it. No method assigns a field, so calls may come
 * in any order, and with the same seed and arguments the same result comes back, except that
 * mixedDigest also relies on HashMixer3.mixTail and the map methods follow the input map's
 * iteration order. Array inputs are capped at 32 elements, strings at 64 characters, the matrix at
 * 16 by 16 and sequences at 64 items, while maps are copied in full; null inputs are treated as
 * empty.
 */
package app.hash44;

import app.hash14.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleHasher {
    /**
     * Public and mutable. Every method reads it and none writes it. With the default 294448, seed
     * & 0x1f is 16 and Integer.bitCount(seed) is 9, and these fix many of the shift and rotate
     * amounts below.
     */
    public int seed = 294448;
    public final long stamp;

    public ScrambleHasher() {
        stamp = 42832595L;
    }

    /**
     * Labels each of the first 32 strings with its trimmed text plus a hex suffix from 0 to 1f
     * taken from a running mix, then counts the labels. Equal strings can end up with different
     * labels, because the suffix depends on every earlier string. A null array gives an empty map,
     * and a null element is labelled as the empty string plus a suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < count; pos++) {
            String s = strings[pos];
            // A null element mixes in hash 0, the same value that the empty string's hashCode
            // gives.
            int hash = s == null ? 0 : s.hashCode();

            int round = 4;
            int t1;
            int t2;
            // Each pass recomputes t1 and t2 from the unchanged state and hash, so after the four
            // passes t1 is the same value every pass produced and t2 is state ^ 1 from the last
            // round.
            do {
                t1 = (state | hash) ^ state & 0x1e2;
                t2 = state ^ round;
            } while (--round > 0);

            int t3 = t1 + (Integer.rotateLeft(t1, seed & 0x1f) - (state - state));
            int t4 = t2 * hash + (t2 + t3) * 961;
            int t5 = state + (Integer.reverseBytes(t4) ^ t3);
            int current = seed;
            int t6 = t4 + current;
            // The new state carries into the next string, which is why the suffix of item pos
            // depends on all the items before it.
            state = t5 ^ (hash + t5 ^ ((t6 | t6) ^ t6 & 0x153));

            String raw = strings[pos];
            // The & 0x1f keeps the suffix in 0..31, written as lowercase hex without padding: 5
            // becomes "5" and 26 becomes "1a". As a result "a" with suffix 17 and "a1" with suffix
            // 1 both give the label "a11" and share one count.
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t3 ^ (t5 ^ current), 8) ^ state ^ t6) & 0x1f);
            Integer prev = counts.get(label);
            // LinkedHashMap keeps the labels in order of first appearance. A repeated label raises
            // its count instead of adding a new entry.
            counts.put(label, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Folds up to 16 rows, and the first 16 entries of each row, into a 64-bit digest. A null row
     * is skipped without touching the mix. A null or empty matrix returns the digest of the
     * starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 42833000;
        int key = reversed ^ 0x28d9468;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // rows[r] is the same array as row. The index width - 1 - c runs from width -
                    // 1 down to 0, so a row of 20 values is read from index 15 down to 0 and
                    // entries 16 to 19 never contribute.
                    int value = rows[r][width - 1 - c];
                    int t1 = (acc ^ value) - Integer.rotateRight(key, seed & 0x1f);
                    int current = seed;
                    // Addition binds tighter than >>>, so with the default seed this is (state +
                    // key) >>> 16, which leaves state in 0..65535.
                    state = state + key >>> (current & 0x1f);
                    key = (key | t1) ^ t1 & 0x204 ^ state * key;
                    acc = t1 + (current + key + (t1 - key));
                }
            }
        }
        // Shifts and & bind tighter than ^, so the high 32 bits come from (rotateLeft(acc, 9) -
        // key) ^ state and the low 32 bits are acc unchanged. The 0xffffffffL mask stops sign
        // extension: with acc = -1, the masked term is 0x00000000ffffffff and the high word is
        // left intact.
        return (long) (Integer.rotateLeft(acc, 9) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output character for each of the first 64 input characters, visiting them from
     * the last one kept back to the first. The output length therefore equals min(length, 64), and
     * null gives the empty string.
     */
    public String scrambleText(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 42833047;
        int key = swapped ^ 0x28d9497;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // All three layer values are computed from the state as it was before any of them is
            // folded in, then applied in index order.
            int[] layer = new int[3];
            int t1 = (acc + key) * 771 ^ key - state + c;
            layer[0] = Integer.highestOneBit(seed) ^ t1;
            layer[1] = t1 ^ state;
            layer[2] = (state | key) ^ state & 0x96;
            for (int k = 0; k < 3; k++) {
                int v = layer[k];
                state = state + v ^ (key + v) * 727;
            }

            int rotated = Integer.rotateRight(state, state & 0x1f);
            int sum = state + key;
            acc = rotated - sum * 861;
            // Because & binds tighter than ^, the test is ((key | acc) ^ (key & 0x12)) == 30. When
            // it holds, state is remixed and key is kept. Otherwise key becomes sum * 913 and
            // state carries over unchanged.
            if (((key | acc) ^ key & 0x12) == 30) {
                int t2 = acc + state;
                // t2 ^ t2 cancels, so t3 equals state and the new state is state ^ reverse(state)
                // ^ acc.
                int t3 = state + (t2 ^ t2);
                state = t3 ^ (Integer.reverse(t3) ^ acc);
            } else {
                key = sum * 913;
            }

            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 29) + key ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Turns each of the first 32 values into a 64-bit word and returns the running sums. out[i] is
     * the wrapped long sum of words 0..i, so out[i] - out[i-1] gives back word i. Null input gives
     * an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 42832809;
        int key = reversed ^ 0x28d93a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = state - (key - seed + (acc + state));
            int t2 = key + ((key + t1) * 79 - Integer.rotateRight(acc, acc & 0x1f));
            key = t2 + (((t1 | t2) ^ t1 & 0x257) - Integer.rotateLeft(t1, t2 & 0x1f));
            // acc * value can overflow. The comparison uses the wrapped int product and chooses
            // between reworking key (true) and reducing acc (false).
            if (acc * value > t1) {
                int t3 = key + ((t1 << (t1 & 0x1f)) + ((acc | key) ^ acc & 0x151));
                key = t3 - ((Integer.reverseBytes(t1) ^ t1) + (t3 + t3) * 211);
            } else {
                acc -= Integer.rotateLeft(t1, value & 0x1f) - ((acc | value) ^ acc & 0x270);
            }
            int shift = acc & 0x1f;
            // >>> binds tighter than &, so branch is two bits of key read at position acc & 0x1f.
            // That value from 0 to 3 picks the update below.
            int branch = key >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= key - acc - (value + key) * 805;
                        } else {
                            acc -= (key + acc) * 565;
                        }
                    } else {
                        key ^= (key + t1) * 957 ^ t1 << (t1 & 0x1f);
                    }
                } else {
                    // Only t1 changes in this case. The altered t1 then feeds the acc and state
                    // updates at the end of this element.
                    t1 ^= Integer.rotateLeft(t1, value & 0x1f);
                }
            } else {
                acc ^= t1 >>> shift ^ (seed ^ acc);
            }
            acc ^= (seed + acc) * 141;
            state = acc * t1 - ((t1 | acc) ^ acc & 0xd);
            // Long addition wraps on overflow, so the total is defined for any input.
            total += (long) (Integer.rotateLeft(acc, 27) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. a and b enter through a ^ b, apart from the t2 - a
     * test, so swapping the arguments gives the same k and can change the result only through that
     * test.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int t1 = Integer.reverse(k) ^ 0x28d94ef;
        int t2 = k ^ (t1 + k) * 121 - (k >>> 15);

        if (t2 - a != 24) {
            int shifted = t1 >> 15 ^ t1;
            t2 -= shifted >>> 15 ^ Integer.rotateLeft(shifted, seed & 0x1f);
        } else {
            Integer.rotateRight(42833135, 15);
        }

        // With the default seed, u1 is t2 << 16, so its low 16 bits are zero.
        int u1 = t2 << (seed & 0x1f);
        int mix = 0;
        // u1 never changes, and the add branch leaves t2 alone. Once the test is true it therefore
        // stays true, and mix ends at twice the added amount. A false first pass xors u1 * u1 into
        // t2 (mix is still 0) before the second test.
        for (int i = 0; i < 2; i++) {
            if (((t2 | u1) ^ t2 & 0x18a) < 30) {
                mix += (u1 | u1) ^ u1 & 0x1ce;
            } else {
                t2 ^= mix * mix + u1 * u1;
            }
        }
        return Integer.rotateLeft(u1, 12) - mix ^ t2;
    }

    /**
     * Hashes the first 64 characters in order, under a caller salt combined with seed. Null is
     * treated as empty, in which case the result depends only on salt and seed.
     */
    public int hashStringWithSeed(String s, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 42832832;
        int key = bits ^ 0x28d93c0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            key ^= (Integer.reverse(seed) ^ acc) + (key + acc) * 13;
            // Rotating mixed by its own low five bits and xoring the result back in makes the
            // later shifts depend on the data.
            mixed ^= Integer.rotateLeft(mixed, mixed & 0x1f);
            int shift = c & 0x1f;
            int z = (mixed >> shift) - (acc + c) * 599 + acc;
            int round = 4;
            do {
                // Each of the four rounds either shifts mixed and mixes in the character, or folds
                // z and the round number into key. Because mixed changes in the first case, later
                // rounds can switch branches.
                if (((mixed | round) ^ mixed & 0x10a) < z) {
                    mixed = (mixed >>> shift) + (mixed ^ c);
                } else {
                    key += Integer.rotateLeft(key, seed & 0x1f) + (z ^ round);
                }
            } while (--round > 0);
            acc = (Integer.bitCount(seed) ^ z) - seed * key + z;
        }
        return Integer.rotateLeft(acc, 21) - key ^ mixed;
    }

    /**
     * Same label-and-count shape as countHashedStrings but with its own running mix, so the
     * suffixes for the same input need not match. Only the first 32 items are used, and a null
     * array gives an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 42832894;
        int key = bits ^ 0x28d93fe;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();

            // This simplifies to state = key + acc + h (wrapping), which drops the previous state.
            state -= state - key - (acc + h);
            int a1 = key - ((acc + key) * 667 + ((seed | acc) ^ acc & 0x3c8));
            acc ^= acc * state ^ Integer.rotateLeft(a1, acc & 0x1f);
            int a2 = a1 ^ acc + state;

            // Three rounds pull the reversed hash into state and fold seed into acc. acc >> 16 at
            // the default seed is an arithmetic shift, so a negative acc brings ones in at the
            // top.
            for (int j = 0; j < 3; j++) {
                state -= Integer.reverse(h) ^ acc;
                int current = seed;
                acc += (a2 + current) * 311 + (acc >> (current & 0x1f));
            }
            key = a2 ^ (seed + state ^ Integer.rotateRight(a2, a2 & 0x1f));

            String raw = items[i];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) + key ^ state) & 0x1f);
            Integer prev = out.get(label);
            out.put(label, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor equal to a whole number from 1 to 128
     * divided by |key| + 1. The factor is always positive and finite, so zero stays zero, signs
     * are kept, and infinities and NaN stay infinite or NaN.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 42833543;
        int key = swapped ^ 0x28d9687;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits of the value's raw IEEE bit pattern set the shift. 1.0 and
            // 0.5 both have zero low bits, so both shift key by 0. acc ^ acc contributes nothing.
            int p = state + (key >> ((int) Double.doubleToLongBits(v[i]) & 0x1f) ^ (acc ^ acc));
            int q = p + (acc - acc ^ p - seed);
            acc = Integer.rotateRight(q, key & 0x1f);

            for (int j = 0; j < 2; j++) {
                int current = seed;
                int r = key - (acc + current) * 373;
                key = (r + r) * 835 + (Integer.highestOneBit(current) ^ q);
            }

            state = q ^ key;
            // Math.abs is applied after key is converted to double, so Integer.MIN_VALUE gives
            // 2147483648 rather than a negative number. For example, a masked value of 127 with
            // key 0 scales v by 128, and a masked value of 0 with key 1 halves it.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Copies every entry of the map, with no cap, under a new key made of prefix + original key +
     * hex of a running mix. Values become their String.valueOf text. Null input gives an empty
     * map, a null prefix acts as empty, and a null key or value becomes "null". Because the mix
     * carries across entries, the suffixes follow the input map's iteration order. Two entries
     * that produce the same new key keep only the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int p1 = Integer.reverse(state) ^ 0x28d9465;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            // Since ^ binds looser than - and &, this adds (42832997 - state) ^ ((p1 | state) ^
            // (p1 & 0x32c)) to state.
            state += 42832997 - state ^ ((p1 | state) ^ p1 & 0x32c);
            int round = 4;
            do {
                int t1 = state - (p1 >>> (seed & 0x1f) ^ ((p1 | h) ^ p1 & 0x3c5));
                state = t1 ^ (p1 << 5) + ((t1 | 0x28d9465) ^ t1 & 0xe2);
            } while (--round > 0);

            for (int j = 0; j < 3; j++) {
                int current = seed;
                int t2 = p1 - (((state | current) ^ state & 0x2d8) - (p1 + h) * 853);
                p1 = t2 + (t2 - current ^ 0x51b28ca0);
            }

            int t3 = p1 ^ (Integer.reverse(h) ^ 0x28d9465);
            // t3 - t3 is zero, so p1 becomes reverse(h) ^ 0x28d9465 here, and that is the p1 the
            // next entry starts from. The history of earlier entries travels only through state.
            p1 = t3 - t3 ^ (Integer.reverse(h) ^ 0x28d9465);

            // Integer.toHexString prints the int as unsigned hex without padding, from 1 to 8
            // digits. A negative mix gives 8 digits starting with 8 to f.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(42832997, 18) - p1 ^ state),
                    String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also seeds the mix, so the first elements for count 3 and for count 4 need not
     * agree.
     */
    public List<Long> generateLongSequence(int count) {
        int mixed = seed ^ count;
        int key = 0x28d9349 ^ Integer.reverseBytes(mixed);

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // salt counts down from n - 1 to 0, so the last element is built with salt 0.
            int salt = (n - 1) - i;

            int q = (mixed | salt) ^ mixed & 0x9a;
            // When q shifted by key's low five bits differs from salt, mixed and q are both
            // remixed with key. Otherwise they carry over unchanged.
            if (q >> (key & 0x1f) != salt) {
                mixed += key + q ^ Integer.rotateRight(key, salt & 0x1f);
                q -= key ^ mixed;
            }

            int r1 = q << (salt & 0x1f);
            int r2 = r1 * mixed;
            key = r2 - ((r2 | r1) ^ r2 & 0x2c1);

            // The high word mixes r1, mixed and key. The low word is r1 itself, masked so that its
            // sign does not spill into the high word.
            long val = (long) (Integer.rotateLeft(r1, 17) ^ mixed ^ key) << 32 ^ r1 & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    /**
     * Like cumulativeHashes, this returns the running wrapped sum of one 64-bit word per element
     * of the first 32 ints. Each word's high half comes from acc, key and state, and its low half
     * is acc.
     */
    public long[] runningHashes(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 42833114;
        int key = reversed ^ 0x28d94da;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // Rotating acc by its own low five bits and keeping two bits gives a branch from 0 to
            // 3. Branches 0 and 1 leave key as it is, 2 subtracts highestOneBit(acc) ^ state, and
            // 3 adds state * x plus a rotation of key.
            int branch = Integer.rotateLeft(acc, acc & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        key -= Integer.highestOneBit(acc) ^ state;
                    } else {
                        delta = branch != 3 ? key * state - (Integer.reverseBytes(seed) ^ state)
                                : state * x + Integer.rotateLeft(key, state & 0x1f);
                        key += delta;
                    }
                } else {
                    delta = key - key;
                    key += delta;
                }
            }

            int current = seed;
            int doubled = state + state;
            int y1 = state >>> (current & 0x1f) ^ doubled;
            state += doubled * 971 + (key + state) * 539;
            int y2;
            if (((state | state) ^ state & 0x5f) != 7) {
                int y3 = current * state;
                y2 = y3 + (y3 * state - x * y3);
            } else {
                y2 = current * key ^ y1;
            }
            acc = y2 - (state * key ^ y2 - state);

            total += (long) (Integer.rotateLeft(acc, 5) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Passes value through HashMixer3.mixTail and mixes that result with seed into one int. A new
     * HashMixer3 is created on each call.
     */
    public int mixedDigest(int value) {
        int mixed = new HashMixer3().mixTail(value);
        int state = seed ^ mixed;
        int swapped = Integer.reverseBytes(state);
        int acc = 42833061;
        int key = swapped ^ 0x28d94a5;
        // + binds tighter than &, so the branch is (key + mixed) & 3. Branch 0 builds acc from
        // mixed, key and swapped, 1 sets acc from state, 2 sets acc from seed and key, and 3
        // shifts state instead of acc.
        int branch = key + mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key += key * key;
                    } else {
                        state += 42833061 - key;
                    }
                } else {
                    int current = seed;
                    acc = 0x28d94a5 ^ (current ^ key ^ key - current);
                }
            } else {
                acc = 42833061 - state;
            }
        } else {
            acc = ((mixed | key) ^ key & 0x21) + swapped;
        }
        // state >> (key & 0x1f) is an arithmetic shift, so a negative state brings ones in from
        // the top.
        int t1 = state - ((state + state) * 25 + (state >> (key & 0x1f)));
        int current = seed;
        int t2 = acc + ((t1 >> (current & 0x1f)) - (t1 + t1));
        return Integer.rotateLeft(t2, 27) ^ t1 + (current * t2 - (t2 + key) * 949) ^ key;
    }

    /**
     * Another variant of the label-and-count routine, with its own mix. Only the first 32 items
     * are used, and a null array gives an empty map.
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 42832618;
        int key = bits ^ 0x28d92ea;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();

            // (key | key) ^ key & 0x1d3 equals key with the 0x1d3 bits cleared.
            int a0 = (key | key) ^ key & 0x1d3;
            int current = seed;
            state ^= a0 + ((key | current) ^ key & 0x242);
            int b0 = acc * state - (current + key) * 815;
            acc = b0 + (hc + b0) * 265;

            int remaining = 1;
            // The body runs once with remaining already 0. The rotation is then by zero, so the
            // comparison is false and the acc update is the branch that runs.
            while (remaining-- > 0) {
                if (Integer.rotateRight(state, remaining & 0x1f) != state) {
                    state -= Integer.bitCount(seed) ^ state;
                } else {
                    acc += (acc + remaining) * 765 - (seed + acc) * 705;
                }
            }

            String raw = items[i];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x1f);
            Integer prev = out.get(label);
            out.put(label, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Mixes one int with seed into one int. input enters through c = seed ^ input and through
     * highestOneBit(input).
     */
    public int digestInt(int input) {
        int c = seed ^ input;
        int key = Integer.reverseBytes(c) ^ 0x28d9446;
        // & binds tighter than ^, so the first term is (c | key) ^ (key & 0x13).
        int tmp = ((c | key) ^ key & 0x13) - (key ^ Integer.reverseBytes(seed));

        for (int i = 0; i < 4; i++) {
            Integer.reverse(seed);
        }

        int t1 = 42832966 - ((seed | tmp) ^ tmp & 0x2f6);
        int t2 = Integer.highestOneBit(input) ^ tmp ^ t1;
        int t3 = tmp + (t2 - seed);

        return Integer.rotateLeft(t2, 28) - t3 ^ t2 + t2;
    }

    /**
     * Mixes one int with seed into one int through a single data-dependent branch and a fixed
     * four-step adjustment of key.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int key = (Integer.reverse(mixed) ^ 0x28d954c) - (mixed ^ mixed);
        int t1 = mixed - (mixed >> (key & 0x1f));
        int t2 = 42833228 + (42833228 << (t1 & 0x1f));
        int rotated;
        // t1 ^ t1 is zero, so the first branch runs exactly when t2 <= 0.
        if ((t1 ^ t1) >= t2) {
            rotated = Integer.rotateLeft(t1, input & 0x1f);
            t1 = Integer.rotateLeft(key, seed & 0x1f);
        } else {
            rotated = (t2 + key) * 773;
            t1--;
        }
        int t3 = rotated + t1;
        // Four subtractions of 2 * t2 reduce key by 8 * t2 in total, wrapping on overflow.
        for (int i = 0; i < 4; i++) {
            key -= t2 + t2;
        }
        // + binds tighter than ^, so the result is t3 ^ (rotateLeft(t2, 29) + key).
        return t3 ^ Integer.rotateLeft(t2, 29) + key;
    }

    /**
     * Same shape as prefixMapKeys: every entry is copied under prefix + key + hex suffix, values
     * become String.valueOf text, and null input gives an empty map. The difference is a different
     * running mix of state, acc and kx.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 42833191;
        int kx = bits ^ 0x28d9527;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            // (state | state) ^ state & 0x30c is state with the 0x30c bits cleared. The signed
            // comparison treats any negative result as not greater than 16.
            if (((state | state) ^ state & 0x30c) > 16) {
                acc -= ((kx | kx) ^ kx & 0x13e) + (state + acc) * 371;
                kx += kx ^ state;
            } else {
                acc += (seed | kx) ^ kx & 0x149;
            }
            int t = state - kx * kx;
            kx += (seed ^ acc) - ((kx | t) ^ kx & 0x15a);
            // state now holds this key's hash. It is used in the suffix below and in the next
            // entry's branch test.
            state = t + h;

            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + kx ^ state), String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in order, under step combined with seed. Null is treated as
     * empty, in which case the result comes from the starting registers.
     */
    public int hashWithStep(String s, int step) {
        int mixed = step ^ seed;
        int bits = Integer.bitCount(mixed);
        int base = 42832638;
        int key = bits ^ 0x28d92fe;

        if (s == null) {
            s = "";
        }
        int maxc = Math.min(s.length(), 64);

        for (int i = 0; i < maxc; i++) {
            char c = s.charAt(i);
            int m = mixed ^ ((key | mixed) ^ key & 0x44) + (mixed + key);

            // zn is two bits of lowestOneBit(m) ^ base. Value 0 updates base, 1 updates key, and 2
            // or 3 adjust m.
            int zn = (Integer.lowestOneBit(m) ^ base) & 3;
            if (zn != 0) {
                if (zn != 1) {
                    m += Integer.bitCount(m) ^ key;
                } else {
                    key ^= (key >> (seed & 0x1f)) + (base + m) * 907;
                }
            } else {
                base += (base | key) ^ base & 0x99;
            }

            int l = key - (((m | key) ^ m & 0x2a0) - (m + m) * 889);
            key = Integer.rotateLeft(m, seed & 0x1f) - Integer.rotateRight(l, l & 0x1f);
            // mixed is rebuilt from base and the current character alone, so the previous mixed
            // reaches later characters only through m, key and base.
            mixed = (base | c) ^ base & 0xdb ^ base >>> (c & 0x1f);

            // Each pass sets base to base ^ (base - mixed).
            for (int w = 0; w < 2; w++) {
                base ^= base - mixed;
            }
        }

        return Integer.rotateLeft(base, 22) ^ mixed ^ key;
    }

    /**
     * Another label-and-count variant. state stays at seed for the whole call, so between items
     * only z and the string hash vary.
     */
    public Map<String, Integer> countHexKeys(String[] parts) {
        int state = seed;
        int z = 0x28d9319 ^ Integer.reverseBytes(state);

        int n = (parts == null) ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = parts[i];
            int h = s == null ? 0 : s.hashCode();

            // a0 starts at zero for every item. shift is seed & 0x1f, which is 16 by default.
            int a0 = state ^ state;
            int shift = state & 0x1f;
            // Precedence makes this z = (z >>> shift) ^ (z + state), and z carries over to the
            // next item.
            z = z >>> shift ^ z + state;

            int round = 4;
            do {
                // With a0 = 0 the test holds, so the first round sets a0 to -state. Later rounds
                // depend on whether (-state) >>> shift is at most 3.
                if (a0 >>> shift <= 3) {
                    a0 -= a0 ^ state;
                } else {
                    z = state - z;
                }
            } while (--round > 0);

            String raw = parts[i];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h ^ a0 ^ a0 - state ^ a0, 6) + z ^ state) & 0x1f);
            Integer prev = out.get(label);
            out.put(label, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Runs each of the first 32 values through a mix seeded by target and returns the last index
     * whose digest equals target. It returns -1 when nothing matches or arr is null or empty. The
     * loop does not stop at a match, so a later match replaces an earlier one.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 42833384;
        int key = reversed ^ 0x28d95e8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += Integer.highestOneBit(mixed) ^ mixed;
                    } else {
                        acc ^= mixed;
                    }
                } else {
                    mixed += (acc ^ v) + mixed * mixed;
                }
            } else {
                acc += (mixed | mixed) ^ mixed & 0x34e;
            }

            mixed = (mixed ^ ((seed + acc) * 663 ^ Integer.rotateRight(mixed, mixed & 0x1f)))
                    - (Integer.rotateRight(key, v & 0x1f) ^ ((key | acc) ^ key & 0x9a));
            // mixed - mixed is zero, so key becomes 2 * key - 2 * acc + v, wrapping.
            key = key - (acc + acc - (v + key)) + (mixed - mixed);
            acc = acc & 0xa6 ^ (acc | key);

            // Four passes compare key >> (mixed & 0x1f) with 0, 1, 2 and 3. On a miss, key -= key
            // + key turns key into -key, so key can flip sign between passes.
            for (int m = 0; m < 4; m++) {
                if (key >> (mixed & 0x1f) == m) {
                    acc = mixed * mixed ^ ((seed | key) ^ key & 0x12a);
                } else {
                    key -= key + key;
                }
            }

            // The digest is (rotateLeft(acc, 31) - key) ^ mixed, with the subtraction done first.
            if ((Integer.rotateLeft(acc, 31) - key ^ mixed) == target) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Spreads the first 64 characters, visited last to first, over eight bins. Each character adds
     * 1 to 4 to one bin, so the bin total lies between len and 4 * len. Null or empty input gives
     * all zeros.
     */
    public int[] histogramOfChars(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 42833149;
        int key = swapped ^ 0x28d94fd;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int h1 = key + ((key ^ acc) + (state + key) * 787);
            int h2 = (acc + c) * 485;

            int k = 4;
            // acc ^= acc ^ 0x7c sets acc to 0x7c, so from the first round on acc is 0x7c and
            // lowestOneBit(acc) is 4.
            while (k-- > 0) {
                h1 -= h2 + c - (Integer.lowestOneBit(acc) ^ h2);
                acc ^= (acc | acc) ^ 0x7c;
            }

            int dir = h1 * c & 3;
            if (dir != 0) {
                int delta;
                if (dir != 1) {
                    if (dir != 2) {
                        if (dir != 3) {
                            h1 += seed * h2;
                        } else {
                            h2 = (Integer.reverseBytes(c) ^ h1) - (Integer.reverse(seed) ^ acc);
                        }
                    } else {
                        delta = h1 >>> (acc & 0x1f);
                        h1 -= delta;
                    }
                } else {
                    delta = ((h2 | h1) ^ h2 & 0x16) + (seed + h2);
                    h1 -= delta;
                }
            } else {
                h2 += h2 + h1;
            }

            state = h2 - (h1 ^ h2);
            key = h1 - (state ^ acc);
            // Masking with 0x7fffffff makes the value non-negative before % 8, giving a bin from 0
            // to 7. (key & 3) + 1 adds 1 to 4.
            bins[((Integer.rotateLeft(acc, 10) - key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }

        return bins;
    }

    /**
     * Maps each of the first 32 ints to one output int. Each output depends on all earlier inputs
     * through state, acc and key. Null input gives an empty array.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 42833505;
        int key = bits ^ 0x28d9661;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int cur = a[i];
            // acc - acc is zero, so s1 starts as key.
            int s1 = key + (acc - acc);

            for (int k = 0; k < 2; k++) {
                // highestOneBit(state) is zero only when state is zero, so the first branch runs
                // whenever state is non-zero.
                if ((Integer.highestOneBit(state) ^ acc) != acc) {
                    state -= acc - seed - (state - acc);
                } else {
                    s1 -= s1 >>> (seed & 0x1f);
                }
            }

            // The four steps are all computed from acc and state before the folding loop changes
            // acc, and are then applied in order 0 to 3.
            int[] steps = new int[4];
            acc += (Integer.reverse(cur) ^ s1) - (state >>> (s1 & 0x1f));
            key = s1 ^ Integer.highestOneBit(acc);
            state -= ((acc | key) ^ acc & 0x3aa) - ((state | key) ^ state & 0x28a);
            steps[0] = (acc | acc) ^ acc & 0x1a1;
            steps[1] = acc >>> (cur & 0x1f);
            steps[2] = acc * key;
            steps[3] = state + state;
            for (int k = 0; k < 4; k++) {
                int step = steps[k];
                acc = (acc ^ step) - (state - step);
            }

            out[i] = Integer.rotateLeft(acc, 9) + key ^ state;
        }

        return out;
    }

    /**
     * Folds the first 64 characters, in order, into u and key under salt and seed. Null is treated
     * as empty, which returns a value built from salt and seed alone.
     */
    public int foldStringWithSeed(String str, int salt) {
        int u = salt ^ seed;
        int key = Integer.reverse(u) ^ 0x28d94fe;

        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int a = u + u;
            int current = seed;
            int b = key + a - (a * 693 ^ (u + current) * 853);
            // The low two bits of (b + c) * 927 pick the branch. Values 0 and 2 subtract from b, 1
            // reworks u, and 3 xors b with a term built from c and u.
            int d = (b + c) * 927 & 3;
            int delta;
            if (d != 0) {
                if (d == 1) {
                    u -= 1854057476 + (u + b) * 547;
                } else if (d != 2) {
                    if (d != 3) {
                        u = (0x28d94fe | c) ^ 0x38;
                    } else {
                        b ^= ((c | u) ^ u & 0x42) + (current + u);
                    }
                } else {
                    delta = b + 42833150 ^ current + u;
                    b -= delta;
                }
            } else {
                delta = (b + b) * 977;
                b -= delta;
            }

            // b reaches the next character only through key, while u carries over directly.
            key = b ^ 0x28d94fe;
        }

        return Integer.rotateLeft(42833150, 20) - key ^ u;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to a buffer, and cuts the
     * buffer after a character when two bits of the mix are both zero. The rest becomes the last
     * part. Every part is non-empty, the parts joined in order give the first 64 characters
     * reversed, and null or empty input gives an empty array. For example, "abc" with a cut after
     * b gives ["cb", "a"].
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int h = 42832840;
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);

            int current = seed;
            int a = state >>> (current & 0x1f);
            state = (current + h) * 703;
            // This compares the signed int sum with the character code, so a sum that wraps
            // negative falls to the else branch.
            if (h + state > c) {
                a ^= state ^ h;
                state = (state ^ c) + (a + h) * 909;
            } else {
                h ^= h * a;
            }

            int b = (a | state) ^ state & 0x204;
            h += Integer.reverse(h) ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (state + h <= b) {
                    state += h + b;
                } else {
                    h = b * state;
                }
            }

            builder.append(c);
            // & 6 tests bits 1 and 2. A cut happens only when both are zero.
            if (((b ^ (Integer.rotateLeft(h, 11) ^ state)) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // The leftover text after the last cut is kept only if it holds at least one character, so
        // no empty part is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed into a long. The absolute values, each raised by a mix-derived
     * amount from 1 to 256, go through Euclid's algorithm.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x28d94d0;
        int t1 = 0x28d94d0 ^ 42833104 >> (mixed & 0x1f);
        int shift = first & 0x1f;
        int t2 = mixed - (t1 >> shift ^ (Integer.reverseBytes(mixed) ^ bits));

        int remaining = 2;
        while (remaining-- > 0) {
            if (bits + bits == 23) {
                t2 = Integer.rotateLeft(t2, shift);
            } else {
                t1 ^= Integer.lowestOneBit(t1) ^ bits;
            }
        }

        for (int round = 0; round < 4; round++) {
            if (Integer.rotateLeft(bits, seed & 0x1f) >= t1) {
                t1 += t1 >> (seed & 0x1f);
            } else {
                t2 ^= bits * t2 ^ bits + t1;
            }
        }

        int t3 = t1 - (bits ^ t1 ^ Integer.rotateLeft(bits, seed & 0x1f));
        // The cast to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding (t &
        // 0xff) + 1 makes x and y at least 1, so the loop ends.
        long x = Math.abs((long) first) + (t2 & 0xff) + 1L;
        long y = Math.abs((long) second) + (t3 & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            // With x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and the next pass
            // returns 6 mixed as below.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix t2 ^ (rotateLeft(t3, 11) - bits) is widened with sign extension, so
                // a negative mix also flips the upper 32 bits of the gcd.
                return previous ^ (t2 ^ Integer.rotateLeft(t3, 11) - bits);
            }
            y = previous % x;
        }
    }

    /**
     * Assigns each of the first 32 ints to one of 14 bucket keys and stores v ^ head in that
     * bucket's list. Buckets appear in order of first use and each list keeps input order. Null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int state = seed;
        int head = 0x28d93ed ^ Integer.bitCount(state);

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int s = state + v;

            int remaining = 2;
            while (remaining-- > 0) {
                // s << (head & 0x1f) is compared with remaining, which is 1 on the first pass and
                // 0 on the second.
                if (s << (head & 0x1f) <= remaining) {
                    s += Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state = Integer.rotateRight(state, seed & 0x1f) - (Integer.lowestOneBit(state) ^ head);
                }
            }

            if (state << (s & 0x1f) == v) {
                int h1 = head + (head ^ s);
                head = h1 - Integer.rotateRight(h1, seed & 0x1f);
            } else {
                s ^= Integer.lowestOneBit(seed) ^ state;
            }

            int h2 = state >> (s & 0x1f) ^ state - v;
            head += head + v ^ (state ^ v);

            // pick bucket: 0..13 range
            int bucket = ((Integer.rotateLeft(Integer.rotateLeft(h2, h2 & 0x1f) ^ head >>> (seed & 0x1f), 10) - head
                    ^ state) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            // head here is the value after this element's update, so the original v can be
            // recovered only with that head.
            lst.add(v ^ head);
        }

        return out;
    }

    /**
     * Derives one int per input, for the first 32, from a mix that carries across elements, then
     * sorts those derived values. The result is sorted codes, not the input numbers, in ascending
     * order unless desc is set.
     */
    public int[] sortInts(int[] nums, boolean desc) {
        int state = seed;
        int s = Integer.reverse(state) ^ 0x28d95ca;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int current = seed;
            int a;
            if (s >> (current & 0x1f) >= state) {
                state ^= 42833354 * v;
                a = s - ((0x28d95ca ^ v) - (0x28d95ca ^ state));
            } else {
                a = state - current - (state - s);
            }
            int b = current + a;
            int c = state ^ Integer.reverse(a) ^ b;
            state = c ^ ((a | c) ^ a & 0x26c);
            int d = v + state;
            s = a - (a * a - d) - d;

            out[i] = Integer.rotateLeft(42833354, 6) ^ state ^ s;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal codes keep their relative order. n
            // is at most 32, which keeps the quadratic worst case small.
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one. u1 also sets a shift amount and appears in subtractions,
     * so the order of the arguments can change the result.
     */
    public int combinePair(int u1, int v1) {
        int base = v1 ^ u1 ^ seed;
        int bits = Integer.bitCount(base) ^ 0x28d9388;
        int a = (0x28d9388 | bits) ^ 0x28d9380 ^ (Integer.bitCount(seed) ^ base);
        int zero = base ^ base;
        // zero is base ^ base, which is 0, so p is a + (a - u1).
        int p = a + (a - u1 ^ zero);

        // Two bits of base read at position u1 & 0x1f pick the branch. Value 2 rewrites bits from
        // p, 3 adds a rotation of bits to p, and 0 and 1 leave p and bits as they are.
        int branch = base >>> (u1 & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    p += Integer.rotateLeft(bits, base & 0x1f);
                } else {
                    int current = seed;
                    bits = ((p | current) ^ p & 0x5e) - Integer.rotateLeft(p, current & 0x1f);
                }
            } else {
                p += zero;
            }
        } else {
            Integer.rotateLeft(base, seed & 0x1f);
        }

        int t = p - u1 ^ p * p;
        // This is a wrapped int comparison. When p + t equals u1, t is remixed; otherwise bits is.
        if (p + t == u1) {
            int r = t - (u1 * t - (p ^ bits));
            t = r - (bits + r ^ p << (seed & 0x1f));
        } else {
            bits ^= p - t ^ Integer.rotateLeft(bits, t & 0x1f);
        }

        // lowestOneBit(t) ^ t clears the lowest set bit of t before the final xors.
        return Integer.lowestOneBit(t) ^ t ^ Integer.rotateLeft(p, 13) ^ bits;
    }

    /**
     * Mixes one int with seed through two rounds that feed t2 and a rotated key into each other.
     */
    public int twistInt(int input) {
        int mixed = seed ^ input;
        int key = Integer.reverse(mixed) ^ 0x28d95d7;
        int t1 = mixed ^ (Integer.highestOneBit(mixed) ^ key) + (42833367 + key) * 535;
        int t2 = 42833367 - ((Integer.bitCount(seed) ^ 0x28d95d7) + (t1 + t1));
        int rotated = Integer.rotateRight(key, seed & 0x1f);
        // t2 stays fixed in these rounds. Each round updates t1 from t2 and rotated, then updates
        // rotated from t2 and the new t1.
        for (int i = 0; i < 2; i++) {
            t1 += (t2 ^ t1) - Integer.rotateLeft(rotated, input & 0x1f);
            rotated -= t2 * rotated + (t2 + t1) * 289;
        }
        // + binds tighter than ^, so the result is seed ^ t2 ^ (rotateLeft(t2, 15) + rotated).
        return seed ^ t2 ^ Integer.rotateLeft(t2, 15) + rotated;
    }

    /**
     * Blends two ints with seed into one. The first argument also sets a rotation amount and is
     * added in directly.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 42832763;
        int key = reversed ^ 0x28d937b;

        int remaining = 2;
        while (remaining-- > 0) {
            // acc * key wraps. acc changes after the first pass, so the two passes can take
            // different branches.
            if (acc * key >= mixed) {
                acc = acc ^ key ^ (seed + mixed) * 543;
            } else {
                acc += mixed;
            }
        }

        int t1 = key - (mixed ^ key);
        for (int round = 0; round < 2; round++) {
            t1 ^= t1 * mixed;
            // & binds tighter than ^, so each round subtracts (mixed | round) ^ (mixed & 0x192) ^
            // ((t1 | mixed) ^ (t1 & 0x43)).
            mixed -= (mixed | round) ^ mixed & 0x192 ^ ((t1 | mixed) ^ t1 & 0x43);
        }

        int t2 = acc + (Integer.rotateLeft(mixed, t1 & 0x1f) - (mixed + mixed)) + (mixed + first)
                + Integer.rotateLeft(t1, first & 0x1f);
        return mixed ^ Integer.rotateLeft(t2, 22) + (mixed >>> (mixed & 0x1f) ^ ((t2 | t2) ^ t2 & 0x3be) ^ t1);
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also folded into the starting mix.
     */
    public List<Long> generateSeedSequence(int count) {
        int mixed = seed ^ count;
        int key = Integer.reverse(mixed) ^ 0x28d96a7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rank counts down from n - 1 to 0.
            int rank = n - 1 - i;
            int remaining = 4;
            while (remaining-- > 0) {
                key += 42833575 + key - mixed * 42833575;
                mixed = Integer.rotateLeft(key, mixed & 0x1f) + Integer.rotateRight(key, 7);
            }
            // key ^ key is zero and mixed cancels itself, so mixed becomes rank, and the next
            // element starts its four rounds from that rank.
            mixed = mixed ^ (rank ^ mixed) ^ (key ^ key);
            key += Integer.rotateRight(key, seed & 0x1f);
            // & binds tighter than ^, so the low 32 bits of every element are the constant
            // 42833575 and only the high word varies with the mix.
            out.add((long) (Integer.rotateLeft(42833575, 30) ^ mixed ^ key) << 32 ^ 42833575 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like the other running-sum routines, except that each element's word is subtracted. out[i]
     * is therefore the wrapped negation of the sum of words 0..i.
     */
    public long[] descendingHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 42833427;
        int key = reversed ^ 0x28d9613;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = acc ^ acc + state;
            state ^= (seed + t1) * 665 + (state >>> (state & 0x1f));
            int t2 = (key ^ t1 - state) - (state + t1 - t1 * state);
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateRight(t2, seed & 0x1f);
            }
            acc = (Integer.bitCount(t1) ^ state) - (seed ^ state);
            // t2 ^ t2 is zero, so the first branch runs when state is non-negative.
            if ((t2 ^ t2) <= state) {
                key = t2 ^ (acc + t2) * 983 - (acc + v);
                state += Integer.reverseBytes(v) ^ acc;
            } else {
                key = t2 - ((t2 | state) ^ t2 & 0x12e);
            }
            // The high word comes from rotateLeft(acc, 18) ^ state ^ key and the low word is acc.
            // The whole long is subtracted from the total.
            total -= (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same split scheme as splitOnMask with a different mix. Characters are taken last to first
     * from the first 64, and a cut falls after a character whenever bit 2 of the mix is zero.
     * Every part is non-empty, the parts join to the reversed text, and null gives an empty array.
     */
    public String[] splitOnBits(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 42833493;
        int key = swapped ^ 0x28d9655;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state ^= key >> (seed & 0x1f);
            acc ^= ((acc | key) ^ acc & 0x2a4) - Integer.rotateLeft(key, state & 0x1f);
            // The branch is two bits of lowestOneBit(key) ^ acc. Values 0, 2 and 3 subtract
            // different amounts from key, while 1 leaves both registers as they are before the key
            // update that follows.
            int branch = (Integer.lowestOneBit(key) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc += key - key;
                } else {
                    delta = branch != 2 ? key + state : (seed + state) * 485 - (Integer.highestOneBit(c) ^ acc);
                    key -= delta;
                }
            } else {
                delta = (seed | state) ^ state & 0x27c;
                key -= delta;
            }
            key ^= acc - key - acc * c;
            builder.append(c);
            if (((Integer.rotateLeft(acc, 12) - key ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs. Each element's high word mixes acc, mixed and t2, and
     * its low word is acc.
     */
    public List<Long> generateMixedSequence(int count) {
        int mixed = seed ^ count;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 42833062;
        for (int i = 0; i < n; i++) {
            int rank = n - 1 - i;
            int t1 = acc * mixed;
            Integer.highestOneBit(seed);
            int t2 = t1;
            for (int round = 0; round < 4; round++) {
                // mixed - mixed is zero, so each round xors t2 with the same rotation of mixed.
                // The four rounds cancel in pairs, and t2 ends equal to t1.
                t2 ^= mixed - mixed + Integer.rotateRight(mixed, mixed & 0x1f);
            }
            // (mixed + acc) & 3 picks the case. 0 shifts mixed arithmetically and adds rank * acc,
            // 1 adds to acc, 2 adds a delta to mixed, and 3 replaces mixed with a value built from
            // acc and t2.
            int branch = mixed + acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc += Integer.highestOneBit(mixed) ^ mixed;
                } else if (branch != 2) {
                    if (branch != 3) {
                        mixed ^= t1;
                    } else {
                        mixed = Integer.reverseBytes(acc) ^ t2;
                    }
                } else {
                    delta = (seed + mixed) * 211 - (Integer.reverse(t2) ^ mixed);
                    mixed += delta;
                }
            } else {
                mixed >>= t2 & 0x1f;
                delta = rank * acc;
                mixed += delta;
            }
            acc += Integer.lowestOneBit(acc) ^ t2;
            out.add((long) (Integer.rotateLeft(acc, 21) ^ mixed ^ t2 - (acc - mixed + (acc - t2))) << 32
                    ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 weights by (m + 1) / (|key| + 1), where m is in 0..127. Nothing
     * in the loop assigns key, so the divisor is the same for the whole call.
     */
    public double[] weightDoubles(double[] weights) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 42833225;
        int key = swapped ^ 0x28d9549;

        int n = (weights == null) ? 0 : Math.min(weights.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE pattern, and only their low five bits are
            // used. 1.0, whose pattern is 0x3FF0000000000000, gives shift 0.
            int low = (int) Double.doubleToLongBits(weights[i]);
            for (int j = 0; j < 2; j++) {}
            int shift = low & 0x1f;
            int x = key >>> shift ^ acc * key - (key + acc);
            int y = x - ((x >> shift) + (x + key));
            // The loop runs once. (acc ^ key) != acc holds whenever key is non-zero, in which case
            // y is updated; if key is zero, acc grows instead, and that carries into later
            // weights.
            int remaining = 1;
            while (remaining-- > 0) {
                if ((acc ^ key) != acc) {
                    y += acc - seed;
                } else {
                    acc += acc + y;
                }
            }

            // As in scaleDoubles, the factor is positive and finite, so zeros, signs, infinities
            // and NaN keep their kind.
            out[i] = weights[i] * (((Integer.rotateLeft(acc, 10) + key ^ y) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, in order, under salt combined with seed. Null is treated as
     * empty, which leaves only the starting registers.
     */
    public int hashStringWithKey(String s, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 42833372;
        int key = swapped ^ 0x28d95dc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Each of the four rounds adds (seed | acc) ^ (acc & 0x388) to acc.
            for (int round = 0; round < 4; round++) {
                acc += (seed | acc) ^ acc & 0x388;
            }
            key = Integer.rotateRight(acc, seed & 0x1f) ^ (acc + c) * 393;
            int t1 = acc + (key + acc);
            // The product wraps and is compared with mixed as a signed int.
            if ((key + t1) * 229 > mixed) {
                mixed = mixed + mixed + Integer.rotateLeft(t1, c & 0x1f);
                key = (key + c) * 151 ^ ((key | t1) ^ key & 0x3cb);
            } else {
                mixed ^= (mixed + t1) * 649 + Integer.rotateLeft(mixed, c & 0x1f);
            }
            acc = (key >> (c & 0x1f) ^ t1) - ((seed | mixed) ^ mixed & 0x27 ^ (mixed + mixed) * 649);
        }
        return Integer.rotateLeft(acc, 17) + key ^ mixed;
    }

    /**
     * Mixes one int with seed through two doubling rounds and one data-dependent branch.
     */
    public int foldInt(int input) {
        int mixed = input ^ seed;
        int key = Integer.reverse(mixed) ^ 0x28d92d9;
        int shift = mixed & 0x1f;
        int t1 = 42832601 + Integer.rotateRight(mixed, shift);
        int t2 = t1 + (((t1 | key) ^ t1 & 0xf5) + t1 * key);
        for (int round = 0; round < 2; round++) {
            t2 += t2 + t2 ^ key + key;
        }
        // key + mixed wraps, so this test is not the same as mixed >= 0: an overflow can send a
        // positive mixed to the else branch.
        if (key + mixed >= key) {
            t2 += (Integer.bitCount(key) ^ key) - ((seed | t2) ^ t2 & 0x3a);
        } else {
            key += Integer.rotateLeft(key, shift);
        }
        // mixed cancels itself, so t3 equals t2.
        int t3 = mixed ^ (mixed ^ t2);
        int t4 = key + ((key + t3) * 445 + (key - t2));
        return t3 ^ Integer.rotateLeft(t2, 15) - t4;
    }
}
