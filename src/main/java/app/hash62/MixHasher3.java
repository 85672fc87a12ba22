/*
 * Derives integer, long, byte, string and collection results from a public int seed using wrapping
 * 32-bit arithmetic, rotations, bit and byte reversals, and masks. Each method first sets up local
 * words (usually named state, acc and mix) from this.seed and its arguments. It then runs them
 * through per-call or per-element mixing rounds and reads a final word out as a return value, a
 * chunk boundary, a bucket index or a key suffix. No method assigns seed or salt, so calls share
 * only the seed's current value and may run in any order. Null array, string, map and matrix
 * arguments act as empty. Arrays are read up to 32 entries, strings up to 64 chars and matrices up
 * to 16 by 16 cells.
 */
package app.hash62;

import app.hash45.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seed-driven integer mixing helpers over arrays, strings and maps.
public final class MixHasher3 {
    /**
     * Public and mutable, and read by every method, so reassigning it between calls changes every
     * later result.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes the seed and salt at constant values, so two fresh instances give identical results
     * until one's seed is reassigned.
     */
    public MixHasher3() {
        this.seed = 914289;
        this.salt = 41835078L;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a zero or negative n gives an empty list. Each element
     * packs a mixed word into the high half and acc into the low half.
     */
    public List<Long> mixLongs(int n) {
        int mix = this.seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 41835649;
        int state = bitCount ^ 0x27e5c81;
        List<Long> collection = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 as i counts up, e.g. 4, 3, 2, 1, 0 for count 5.
            int back = count - 1 - i;
            // Equivalent to acc = acc * (1 + mix), wrapping on overflow.
            acc += acc * mix;
            int t = mix + (acc - back);
            // Subtraction binds tighter than &, so sel is (t - back) & 3, which is in 0..3. Of the
            // four cases, only sel 2 alters state here.
            int sel = t - back & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateLeft(state, acc & 0x1f);
                    } else {
                        state += state >>> (back & 0x1f);
                    }
                }
            } else {
                Integer.rotateRight(t, t & 0x1f);
            }
            Integer.reverse(state);
            // Feeds the countdown position and the updated acc into the next round's mix.
            mix = back + acc - (Integer.reverse(state) ^ state);
            // Operator order gives ((long) ((rotateLeft(acc, 27) + state) ^ mix) << 32) ^ (acc &
            // 0xffffffffL). Masking the sign-extended acc keeps it unsigned in the low 32 bits, so
            // the two halves do not overlap.
            collection.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return collection;
    }

    /**
     * Output length is min(data.length, 32), or 0 for null data. The seed argument is xored with
     * this.seed and byte-reversed to start state, so the same data under two seeds scrambles
     * differently.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ this.seed);
        int acc = 41835281;
        int state = reverseBytes ^ 0x27e5b11;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Parses as (state - data[i]) ^ (state + acc). data[i] is a signed byte in -128..127,
            // so bytes at or above 0x80 enter as negatives.
            int x = state - data[i] ^ state + acc;
            // x ^ x is zero, so this reduces to acc + (x + state) * 141.
            int y = acc + (x ^ x ^ (x + state) * 141);
            // Parses as y ^ ((y + y) * 115).
            int z = y ^ (y + y) * 115;
            // Chooses w by comparing x - state with z. When x - state >= z it adds x >> (z & 31)
            // to (seed | state) ^ (state & 0x30a). Otherwise bitCount(0) is 0, so the term is just
            // z. Either term is xored with state.
            int w = state ^ (x - state >= z ? (x >> (z & 0x1f)) + ((this.seed | state) ^ state & 0x30a) : Integer.bitCount(0) ^ z);
            int[] parts = new int[4];
            parts[0] = (w + x) * 301;
            // Kept as second so the x ^ z part can seed the next acc after the parts loop.
            int second = parts[1] = x ^ z;
            parts[2] = x >> (w & 0x1f);
            parts[3] = z - x;
            for (int j = 0; j < 4; j++) {
                // Each pass sets w to w + (reverse(parts[j]) ^ w), folding all four parts in
                // order.
                w += Integer.reverse(parts[j]) ^ w;
            }
            acc = z + second;
            state = w ^ (this.seed ^ acc) - (acc << (w & 0x1f));
            // The cast keeps only the low 8 bits of the combined word.
            result[i] = (byte) (x ^ Integer.rotateLeft(acc, 4) ^ state);
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running mix. A token can therefore land under different keys at different positions, and
     * only identical key strings add up. Insertion order of first appearance is kept.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835246;
        int mix = bitCount ^ 0x27e5aee;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash;
            // A null token contributes hash 0 and later the empty string as its key text.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                // Parses as mix -= mix ^ state ^ (acc + mix). Three passes run for every token.
                mix -= mix ^ state ^ acc + mix;
                acc -= Integer.rotateLeft(acc, state & 0x1f);
            }
            int t = state ^ (state - acc ^ Integer.rotateRight(state, mix & 0x1f));
            // t ^ (this.seed ^ t) cancels t, so state becomes this.seed + (mix ^ acc).
            state = (t ^ (this.seed ^ t)) + (mix ^ acc);
            Integer.rotateLeft(state, hash & 0x1f);
            // The token hash enters the chain only here, through mix.
            mix = (acc << (acc & 0x1f)) - (hash ^ state);
            String raw = tokens[i];
            // The & 0x1f limits the suffix value to 0..31, printed as "0" to "1f". For example,
            // token " ab " with value 10 gives key "aba".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);
            Integer num = result.get(key);
            int next = 1;
            if (num != null) {
                next = 1 + num.intValue();
            }
            // A first sighting stores 1; a repeat stores the old count plus one.
            result.put(key, next);
        }
        return result;
    }

    /**
     * Maps n to an int through a fixed sequence of seed-dependent steps, with one rarely taken
     * branch.
     */
    public int mixInt(int n) {
        int x = this.seed ^ n;
        int y = Integer.bitCount(x) ^ 0x27e5dc5;
        int z = 41835973 - (Integer.bitCount(n) ^ y);
        // Parses as z - ((y - z) - rotateLeft(z, seed & 31)).
        int w = z - (y - z - Integer.rotateLeft(z, this.seed & 0x1f));
        int v = x - ((x + y) * 293 ^ (this.seed ^ w));
        int shift = y & 0x1f;
        int result;
        // Taken only when v shifted right by y's low five bits equals exactly 23. Then v -= v + y
        // leaves v as -y.
        if (v >> shift == 23) {
            result = w - v * v;
            v -= v + y;
        } else {
            result = w >> shift;
        }
        // Rotation by 27 equals rotating right by 5 before mixing in v and y.
        return Integer.rotateLeft(result, 27) ^ v ^ y;
    }

    /**
     * Walks the first 64 chars from last to first. Each char is appended to the current chunk, and
     * a chunk closes whenever bits 1 and 2 of a mixed word are both zero. The chunks joined in
     * order spell the reversed prefix, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835878;
        int mix = reverseBytes ^ 0x27e5d66;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            mix = mix - (state + state) + (acc - (mix + mix + (state ^ acc)) + state);
            int t = mix * mix + (Integer.reverse(mix) ^ state);
            int rounds = 1;
            // rounds starts at 1, so this loop body runs exactly once per char.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The char's low five bits pick the unsigned shift of t.
                mix = t >>> (ch & 0x1f);
                state ^= state * mix + (Integer.lowestOneBit(this.seed) ^ t);
                rounds = next;
            }
            // Only when t rotated right by its own low five bits equals 1 does state get replaced
            // outright. Otherwise mix is remixed with t.
            if (Integer.rotateRight(t, t & 0x1f) != 1) {
                // Parses as (mix & 0x1a8) ^ (mix | t).
                mix = mix & 0x1a8 ^ (mix | t);
            } else {
                state = Integer.rotateLeft(t, this.seed & 0x1f);
            }
            // Parses as t ^ (t + mix + rotateLeft(state, state & 31)).
            acc = t ^ t + mix + Integer.rotateLeft(state, state & 0x1f);
            cur.append(ch);
            // Masking with 6 tests bits 1 and 2, so on average about one char in four ends a
            // chunk.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk so no char is dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Fills arr with one seed-derived word for each of the first 32 positions, then sorts arr
     * ascending, or descending when desc is true. Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835966;
        int mix = bitCount ^ 0x27e5dbe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            mix += state ^ mix;
            int base = this.seed;
            int t = acc ^ (acc + base) * 433;
            acc = t + (base * mix ^ mix + t);
            if ((mix ^ state) <= acc) {
                state += mix * acc + (acc ^ acc);
            } else {
                mix -= state & 0x1ef ^ state;
            }
            // Parses as (rotateLeft(acc, 7) - mix) ^ state.
            arr[i] = Integer.rotateLeft(acc, 7) - mix ^ state;
        }
        // Insertion sort: elements before i are already ordered, and key is shifted into place.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order.
            for (j = i - 1; j >= 0 && (desc ? arr[j] < key : arr[j] > key); j--) {
                arr[j + 1] = arr[j];
            }
            // The loop leaves j one before the gap, so the increment points it at the slot for
            // key. For example, [3, 1, 2] ascending becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i
            // = 2.
            j++;
            arr[j] = key;
        }
        return arr;
    }

    /**
     * Maps n to an int through one of four branches chosen by a seed and n dependent selector.
     */
    public int foldInt(int n) {
        int x = this.seed ^ n;
        int y = Integer.bitCount(x) ^ 0x27e5af5;
        int state = this.seed;
        // Subtraction binds tighter than xor, so this xors the constant, state and (41835253 - n).
        int z = 0x27e5af5 ^ state ^ 41835253 - n;
        // sel is the low two bits of reverseBytes(seed) ^ y, so n affects it only through the bit
        // count inside y.
        int sel = (Integer.reverseBytes(state) ^ y) & 3;
        if (sel != 0) {
            if (sel == 1) {
                // (y - y) is zero, so the subtracted amount is rotateRight(x, x & 31).
                y -= y - y ^ Integer.rotateRight(x, x & 0x1f);
            } else if (sel != 2) {
                // (y ^ y) is zero, so y becomes y - x.
                y = (y ^ y) - (x - y);
            } else {
                int t = this.seed ^ x;
                x += t;
            }
        } else {
            // (y - y) ^ (z + z) is just 2z, so x grows by twice z.
            int t = y - y ^ z + z;
            x += t;
        }
        // Parses as x + (rotateLeft(z, y & 31) - ((z | y) ^ (z & 0x3c7))).
        int w = x + (Integer.rotateLeft(z, y & 0x1f) - ((z | y) ^ z & 0x3c7));
        return Integer.rotateLeft(z - (this.seed + w) * 195, 18) ^ w ^ y;
    }

    /**
     * Splits the first 64 chars, in forward order, into chunks that close whenever the low three
     * bits of a mixed word are zero. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835904;
        int mix = reverseBytes ^ 0x27e5d80;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int rounds = 3;
            int inner = 3;
            // The do-while runs three times with inner at 3, 2 and 1. inner only reaches state
            // through the rare else branch.
            do {
                if (state >>> (acc & 0x1f) != acc) {
                    state += Integer.reverse(mix) ^ acc;
                } else {
                    state = (state | acc) ^ acc & 0x3e1 ^ ((mix | inner) ^ mix & 0x2d0);
                }
            } while (--inner > 0);
            int t = Integer.lowestOneBit(state) ^ state;
            state ^= mix - mix;
            int base = this.seed;
            // Equals -t - (mix + seed) * 753 after the t terms cancel.
            acc = t - (t + t + (mix + base) * 753);
            mix += state - base ^ (acc + mix) * 941;
            // Runs three times per char, with rounds going 3, 2, 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = state + acc;
                int v = acc ^ u + u * 599;
                acc = v + (mix + v) * 595;
                rounds = next;
            }
            cur.append(ch);
            // A zero in the low three bits closes a chunk, about one char in eight on average.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Derives words p, q, m and d from a, b and the seed. It then runs Euclid's algorithm on |a| +
     * (m & 0xff) + 1 and |b| + (q & 0xff) + 1, and xors the resulting gcd with a final mixed word.
     */
    public long euclidPairHash(int a, int b) {
        int m = a ^ b ^ this.seed;
        int n = Integer.reverseBytes(m) ^ 0x27e5cb6;
        int k = 41835702 - ((41835702 + m) * 973 ^ 0x3cbb5164);
        int t = k ^ (this.seed ^ k ^ (Integer.bitCount(n) ^ k));
        int p = t >> (n & 0x1f);
        int q = t - (Integer.reverse(this.seed) ^ t);
        // sel takes only the values 0..3, from the low two bits of m rotated by its own low five
        // bits.
        int sel = Integer.rotateLeft(m, m & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        q = q & 0x280 ^ (q | a) ^ p - p;
                    } else {
                        p = Integer.bitCount(this.seed) ^ q;
                    }
                } else {
                    p = (this.seed + m) * 251;
                }
            } else {
                m += (p >>> (q & 0x1f)) + (p + m) * 357;
            }
        } else {
            m = Integer.rotateLeft(q, this.seed & 0x1f);
        }
        int d;
        // The product wraps, so this comparison depends on overflow as much as on the sizes of p
        // and m.
        if ((p + m) * 931 < p) {
            m ^= q * a ^ ((p | m) ^ p & 0x380);
            d = Integer.bitCount(this.seed) ^ q;
        } else {
            d = m + q - (p >> (this.seed & 0x1f));
        }
        int sum = p + d;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // |-2147483648| is 2147483648. Adding 1 makes both operands at least 1.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Each pass replaces (x, y) with (y, x mod y). For example, 12 and 8 go to (8, 4), then
        // (4, 0), and 4 is returned as the gcd.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parses as prev ^ (m ^ (rotateLeft(q, 2) - sum)). The int is sign-extended to
                // long, so a negative mix flips the upper 32 bits of the gcd.
                return prev ^ (m ^ Integer.rotateLeft(q, 2) - sum);
            }
            y = prev % x;
        }
    }

    /**
     * Runs two seed-driven rounds over a ^ b ^ seed, then returns the gcd of |a| + (folded & 0xff)
     * + 1 and |b| + (acc & 0xff) + 1, xored with a mixed word.
     */
    public long euclidSumHash(int a, int b) {
        int m = a ^ b ^ this.seed;
        int reverse = Integer.reverse(m);
        int acc = 41835198;
        int mix = reverse ^ 0x27e5abe;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Subtracting a positive constant can only leave m no smaller when the subtraction
            // wraps, which happens only for m within 41835198 of Integer.MIN_VALUE.
            if (m - 41835198 >= m) {
                // mix - mix cancels, so mix becomes seed ^ 0x27e5abe.
                mix = mix - mix + (this.seed ^ 0x27e5abe);
            } else {
                m += 1798448388 - (Integer.reverse(next) ^ mix);
            }
            rounds = next;
        }
        // Three passes byte-reverse m and xor in mix. mix does not change in this loop, so acc
        // ends as seed + mix.
        for (int i = 0; i < 3; i++) {
            m = Integer.reverseBytes(m) ^ mix;
            acc = this.seed + mix;
        }
        // The last term reverse(a) ^ mix ^ (mix ^ a) cancels the two mix copies, leaving
        // reverse(a) ^ a.
        int t = m - (m + acc - (mix + m) * 697) - (Integer.reverse(a) ^ mix ^ (mix ^ a));
        int shift = t & 0x1f;
        int folded = t + ((mix >>> shift) - Integer.rotateRight(t, shift));
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm as in euclidPairHash. Both operands are at least 1, so the loop ends
        // with their gcd.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(acc, 1) ^ mix);
            }
            y = prev % x;
        }
    }

    /**
     * Maps n to an int. Whether x = seed ^ n is at least 30 chooses between two updates.
     */
    public int offsetInt(int n) {
        int x = this.seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x27e5b05;
        int z = 41835269 - (Integer.lowestOneBit(y) ^ y);
        int w = z + x;
        // Each pass subtracts y from itself, so y is 0 after the loop.
        for (int i = 0; i < 3; i++) {
            y -= y;
        }
        // With y at zero this compares x itself with 30.
        if ((y ^ x) >= 30) {
            // y becomes 0 ^ n, so y ends equal to n on this path.
            y += y ^ n;
            x += w * 443;
        } else {
            // With y at zero, this parses as (0 >>> 0) ^ (0 - seed), so z becomes -seed.
            z = y >>> (y & 0x1f) ^ y - this.seed;
        }
        int v = y + (y + n - x * x);
        int u = Integer.reverse(n) ^ z ^ v;
        // Addition binds tighter than xor: (2u + seed) ^ (x ^ rotateLeft(z, 27)).
        return u + (this.seed + u) ^ (x ^ Integer.rotateLeft(z, 27));
    }

    /**
     * Copies a map into insertion order, renaming each key to prefix + key + a hex word derived
     * from the key's hash and the running state. Values pass through String.valueOf, so a null key
     * or value becomes "null". The state carries across entries, so the input's iteration order
     * changes every suffix. If two renamed keys are equal, the later entry replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int mix = 0x27e5ac6 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Updated before reading the key, so the first entry already sees a shifted state.
            state += state >>> (mix & 0x1f);
            int x = state * kh - (this.seed + mix) * 759;
            int y = mix + x ^ (state + kh) * 43;
            for (int i = 0; i < 3; i++) {
                // x ^ x is zero, so each of the three passes subtracts rotateRight(x, x & 31) +
                // (state - seed) from y.
                if ((x ^ x) >= 1) {
                    y += state * x;
                } else {
                    y -= Integer.rotateRight(x, x & 0x1f) + (state - this.seed);
                }
            }
            // Holds, for example, when y is 0 or x is 1 (as products mod 2^32). Only then is state
            // rebuilt from kh.
            if (y * x == y) {
                int t = state ^ state - kh;
                state = t - ((y >>> (t & 0x1f)) - (y + t));
            }
            mix = ((x | kh) ^ x & 0xb7) - (kh + state) * 755;
            // toHexString prints the word unsigned, so negatives give eight hex digits; -1, for
            // example, prints as ffffffff.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 25) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like splitChunks, walks the first 64 chars from last to first and closes a chunk when bits 1
     * and 2 of a mixed word are both zero. The state updates branch on each char's value.
     */
    public String[] splitReversed(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835499;
        int mix = reverseBytes ^ 0x27e5beb;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // The char is subtracted from acc before the compare, so different chars can steer the
            // same state down different branches.
            if (acc - ch <= state) {
                int base = this.seed;
                mix += state + acc ^ ((acc | base) ^ acc & 0x63);
                state = mix * base;
            } else {
                acc -= mix + state + (acc - this.seed);
            }
            // (state | state) ^ (state & 0x32b) is state with the bits of 0x32b cleared. From
            // that, mix shifted right by its own low five bits is subtracted.
            acc += ((state | state) ^ state & 0x32b) - (mix >> (mix & 0x1f));
            // The char enters mix twice, as an unsigned shift amount and as an addend scaled by
            // 533.
            mix = mix >>> (ch & 0x1f) ^ (state + ch) * 533;
            state -= acc - this.seed;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 chars from last to first under seed ^ this.seed, so the seed argument
     * and the instance seed both change the result. Null input hashes like the empty string.
     */
    public int hashStringSeeded(String value, int seed) {
        int x = seed ^ this.seed;
        int reverse = Integer.reverse(x);
        int acc = 41836004;
        int mix = reverse ^ 0x27e5de4;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            // (x | x) ^ (x & 0xfc) is x with bits 2..7 cleared; that value is xored with seed ^
            // acc and subtracted from mix.
            int p = mix - ((x | x) ^ x & 0xfc ^ (this.seed ^ acc));
            int q = x + (Integer.rotateRight(acc, p & 0x1f) + x * p);
            // (q + q) * 243 is even, so sel is only 0 or 2.
            int sel = (q + q) * 243 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= q - acc - (Integer.reverse(q) ^ p);
                    } else {
                        q -= p >>> (acc & 0x1f);
                    }
                } else {
                    int base = this.seed;
                    acc -= (acc + base) * 881 - (Integer.lowestOneBit(base) ^ p);
                }
            } else {
                p -= ((acc | p) ^ acc & 0x2f) + Integer.rotateRight(acc, acc & 0x1f);
            }
            mix = p - ((p >> (this.seed & 0x1f)) + acc * acc);
            // The char's low five bits choose how far q is rotated before it is subtracted from
            // itself.
            int r = q - Integer.rotateLeft(q, ch & 0x1f);
            // r ^ r is zero, so x becomes 2r + ch, carrying the char into the next round.
            x = r + (ch + r + (r ^ r));
        }
        // Parses as (rotateLeft(acc, 16) - mix) ^ x.
        return Integer.rotateLeft(acc, 16) - mix ^ x;
    }

    /**
     * Returns one long per input position (up to 32), each the running total after subtracting
     * that position's derived long from a sum that starts at 0. Entry i therefore holds the
     * negated, wrapping sum of derived longs 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int step = 41835212;
        int mix = reverseBytes ^ 0x27e5acc;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int x = step ^ step - mix;
            // Subtraction binds first: sel = (x - mix) & 3. sel 3 leaves x and mix unchanged.
            int sel = x - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        x += Integer.rotateLeft(x, x & 0x1f);
                    }
                } else {
                    x ^= x * mix + (Integer.lowestOneBit(mix) ^ x);
                }
            } else {
                mix += (state + state) * 823 + ((x | x) ^ x & 0x81);
            }
            // highestOneBit keeps only the input's top set bit: 20 gives 16, 0 gives 0, and any
            // negative gives Integer.MIN_VALUE.
            state = Integer.highestOneBit(value) ^ mix;
            step = x - (x >> (mix & 0x1f));
            int y = mix + ((Integer.highestOneBit(this.seed) ^ mix) - (state + step) * 841);
            mix = y ^ (Integer.highestOneBit(value) ^ state) + (state ^ y);
            for (int j = 0; j < 4; j++) {
                // Four passes fold step into state; z ^ z is zero, so mix leaves the loop as 0.
                state ^= step + state;
                int z = mix * state;
                mix = z ^ z;
            }
            // Parses as acc -= ((long) ((rotateLeft(step, 23) - mix) ^ state) << 32) ^ (step &
            // 0xffffffffL), with step as the unsigned low half.
            acc -= (long) (Integer.rotateLeft(step, 23) - mix ^ state) << 32 ^ step & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor in 1..128 and divided by |mix| +
     * 1. Every factor and divisor is positive, so the sign is kept, zero stays zero, and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x27e5dc1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mixing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // The sum wraps, so this is true only for bit patterns that push 41835969 + bits below
            // 27, through negative inputs or overflow.
            if (41835969 + bits < 27) {
                state -= (mix | mix) ^ mix & 0x218;
                // mix ^= bitCount(seed) ^ mix cancels mix, leaving mix equal to bitCount(seed).
                mix ^= Integer.bitCount(this.seed) ^ mix;
            } else {
                state ^= Integer.lowestOneBit(mix) ^ mix;
            }
            int[] parts = new int[3];
            int t = (mix | 0x27e5dc1) ^ 0x141;
            parts[0] = t ^ state;
            parts[1] = Integer.rotateLeft(state, this.seed & 0x1f);
            int shift = state & 0x1f;
            parts[2] = 41835969 >> shift;
            for (int j = 0; j < 3; j++) {
                // Parses as t ^= (parts[j] + t) ^ (41835969 - t).
                t ^= parts[j] + t ^ 41835969 - t;
            }
            // Shift binds before xor: t ^ (41835969 << shift), minus (state - bits + 41835969 -
            // state).
            mix = (t ^ 41835969 << shift) - (state - bits + (41835969 - state));
            // The & 0x7f keeps the multiplier in 1..128. Casting mix to double before Math.abs
            // turns Integer.MIN_VALUE into 2147483648.0, so the divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(41835969, 14) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 words, each mixing one input value into the running state, then orders them
     * with selection sort, ascending or descending per desc.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835328;
        int mix = bitCount ^ 0x27e5b40;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int x = acc ^ (Integer.rotateRight(acc, acc & 0x1f) ^ acc * acc);
            int y = state ^ Integer.reverseBytes(this.seed);
            int z = x ^ x + y;
            int rounds = 2;
            int base;
            // Runs twice, with rounds at 2 then 1. rounds enters z through t.
            do {
                // Parses as y += (z | value) ^ (z & 0x3cd). This is the one place the input value
                // enters.
                y += (z | value) ^ z & 0x3cd;
                int t = z ^ rounds;
                base = this.seed;
                z ^= t ^ ((mix | base) ^ mix & 0x3cc);
            } while (--rounds > 0);
            // base still holds this.seed from the loop above.
            state = y ^ (z ^ base);
            acc = z - ((mix | mix) ^ mix & 0x161);
            arr[i] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        // Each pass finds the smallest (or largest) of arr[i..n-1] and swaps it into position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates. A self-swap when best
                // stays i leaves arr unchanged.
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int t = arr[i];
            arr[i] = arr[best];
            arr[best] = t;
        }
        return arr;
    }

    /**
     * Advances a state word once per element and returns the last index whose derived word equals
     * target, or -1 if none does. Later matches overwrite earlier ones.
     */
    public int indexOfMixed(int[] values, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 41835649;
        int mix = reverse ^ 0x27e5c81;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int y = x + x * x;
            int z = (mix ^ (y + acc ^ acc * y)) * acc;
            // Holds exactly when val is 0, since adding to acc and comparing back cancels out
            // under wraparound. Only zero elements change acc.
            if (val + acc == acc) {
                acc = Integer.highestOneBit(y) ^ z;
            } else {
                Integer.rotateRight(acc, this.seed & 0x1f);
            }
            // acc - acc cancels, so x becomes -2z.
            x = acc - acc - (z + z);
            mix = z + this.seed;
            if ((Integer.rotateLeft(acc, 6) - mix ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines a, b and the seed into an int. The pair enters through the bit count of b ^ a ^
     * seed and through a directly.
     */
    public int mixPair(int a, int b) {
        int x = Integer.bitCount(b ^ a ^ this.seed) ^ 0x27e5d2d;
        Integer.lowestOneBit(this.seed);
        int y = x + a;
        // Parses as 41835821 - (((x | 0x27e5d2d) ^ (x & 0x162)) + (41835821 - a)).
        int z = 41835821 - (((x | 0x27e5d2d) ^ x & 0x162) + (41835821 - a));
        int rounds = 4;
        int rotated;
        if ((z ^ y) >= 4) {
            x ^= z + z;
            z = (x | a) ^ x & 0x342;
            rotated = Integer.rotateLeft(y, y & 0x1f);
        } else {
            // Zero in this branch, so w starts as z.
            rotated = x - x;
        }
        int w = z - rotated;
        // Four passes, with rounds going 4, 3, 2, 1. Each pass mixes (x + a) * 551 into w, then
        // resets x from its lowest set bit and y.
        do {
            w ^= (x + a) * 551;
            x = Integer.lowestOneBit(x) ^ y;
        } while (--rounds > 0);
        // Parses as x - ((x - a) ^ (y >>> (x & 31))).
        int v = x - (x - a ^ y >>> (x & 0x1f));
        // Parses as (v * y - rotateLeft(y, seed & 31)) ^ y ^ rotateLeft(w, 19) ^ v.
        return v * y - Integer.rotateLeft(y, this.seed & 0x1f) ^ y ^ Integer.rotateLeft(w, 19) ^ v;
    }

    /**
     * Like indexOfMixed, returns the last index whose derived word equals target, or -1. Here each
     * element's value changes the shift and the state on every step.
     */
    public int searchMixedIndex(int[] values, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 41835580;
        int mix = reverse ^ 0x27e5c3c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int shift = val & 0x1f;
            // Parses as ((x + mix) * 297) ^ (mix >> shift), with shift taken from the element's
            // low five bits.
            int y = (x + mix) * 297 ^ mix >> shift;
            int z = mix - (acc - mix);
            // sel is the low two bits of seed ^ z.
            int sel = (this.seed ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // Parses as (z | acc) ^ (acc & 0x13) ^ (y << shift).
                        z = (z | acc) ^ acc & 0x13 ^ y << shift;
                    } else {
                        z += z ^ z;
                    }
                } else {
                    acc = Integer.rotateLeft(y, y & 0x1f) ^ acc;
                }
            } else {
                z += y + val + (y ^ Integer.bitCount(acc));
            }
            mix = z + (acc ^ val);
            int t = val + acc;
            int base = this.seed;
            int u = t ^ mix + base;
            // Parses as u ^ (u * acc + (mix >>> (base & 31))).
            x = u ^ u * acc + (mix >>> (base & 0x1f));
            if ((Integer.rotateLeft(acc, 1) - mix ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars, in forward order, into chunks that close when the low two bits of
     * a mixed word are zero, about one char in four on average.
     */
    public List<String> chunkByMask(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 41835677;
        int mix = reverse ^ 0x27e5c9d;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            mix -= state - state;
            int t = acc ^ Integer.rotateLeft(mix, state & 0x1f);
            // Taken only when mix - t is exactly 27. Then the char enters acc through an or-mask.
            if (mix - t == 27) {
                // Parses as (t - state) ^ ((t | ch) ^ (t & 0x98)).
                acc = t - state ^ ((t | ch) ^ t & 0x98);
                state -= this.seed ^ acc;
            } else {
                // Parses as t ^ reverseBytes(mix) ^ (t >> (ch & 31)). The char picks the shift.
                acc = t ^ Integer.reverseBytes(mix) ^ t >> (ch & 0x1f);
            }
            state ^= acc * acc - (this.seed + mix) * 639;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Renames each key to prefix + key + a hex suffix that chains through earlier entries. Values
     * go through String.valueOf. Entry order matters, and equal renamed keys collapse to the later
     * entry.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 41835691;
        int mix = reverse ^ 0x27e5cab;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // state - (seed + state) is -seed, so state becomes (-seed) ^ (acc - mix).
            state = state - (this.seed + state) ^ acc - mix;
            int rounds = 3;
            // Three passes, with next going 2, 1, 0. The else branch folds next into mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, mix & 0x1f) >= state) {
                    mix = acc ^ state;
                } else {
                    mix += (acc + next) * 83;
                }
                rounds = next;
            }
            if ((acc ^ mix) >= mix) {
                acc ^= mix * state;
            } else {
                // Parses as state += (mix + 1) ^ (seed * mix).
                state += mix + 1 ^ this.seed * mix;
            }
            int t = acc * kh;
            mix += acc ^ Integer.lowestOneBit(acc) ^ t;
            // acc = mix * kh, so a key whose hashCode is 0, such as the empty string, zeroes acc
            // for the suffix.
            acc = mix * kh;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives y, square and d from a ^ b ^ seed, then returns the gcd of |a| + (y & 0xff) + 1 and
     * |b| + (square & 0xff) + 1 xored with a mixed word.
     */
    public long euclidXorMix(int a, int b) {
        int m = a ^ b ^ this.seed;
        int d = Integer.reverse(m) ^ 0x27e5ad7;
        // sel depends only on constants. 41835223 is odd, so lowestOneBit gives 1, and 1 ^
        // 0x27e5ad7 ends in binary 10, so sel is 2 and d -= m ^ a is the step applied.
        int sel = (Integer.lowestOneBit(41835223) ^ 0x27e5ad7) & 3;
        if (sel != 0) {
            if (sel == 1) {
                int t = m ^ 0x27e5ad7;
                d = t - t;
            } else if (sel == 2) {
                d -= m ^ a;
            } else if (sel == 3) {
                d ^= m * a;
            } else {
                m ^= (this.seed | d) ^ d & 0x14c;
            }
        } else {
            m ^= 41835223 - this.seed;
        }
        int x = m ^ ((d | d) ^ d & 0x317);
        // (x | x) ^ (x & 0x15) is x with the bits of 0x15 cleared, so y becomes x & 0x15, one of
        // 0, 1, 4, 5, 16, 17, 20, 21. square is therefore at most 441.
        int y = x - ((x | x) ^ x & 0x15);
        int square = y * y;
        for (int i = 0; i < 2; i++) {
            // Two passes with i at 0 and 1. Each either lowers y or resets d from seed and square.
            if ((Integer.reverse(this.seed) ^ d) <= i) {
                y -= (this.seed | square) ^ square & 0x2f;
            } else {
                d = this.seed + square + ((y | y) ^ y & 0x24);
            }
        }
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (square & 0xff) + 1L;
        // Euclid's algorithm on p and q. Both start at 1 or more, so the loop returns their gcd
        // xored with the mixed word.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(square, 28) ^ d);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to 32 longs into acc, mix and state, and returns them packed as a long. Null or
     * empty input returns the packing of the seed-derived starting words.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 41835764;
        int mix = reverse ^ 0x27e5cf4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            // (int) (v ^ v >>> 32) xors the high and low halves of v. The result is multiplied by
            // rotated, reduced by mix ^ state, and xored with rotated again.
            int folded = (int) (v ^ v >>> 32) * rotated - (mix ^ state) ^ rotated;
            int rounds = 4;
            do {
                state -= folded - folded;
                // Four passes, with rounds going 4, 3, 2, 1, each remixing mix from state and
                // folded.
                mix = (mix + state) * 11 ^ (state + folded) * 423;
            } while (--rounds > 0);
            state = (mix ^ folded) - (folded + folded) * 687 + (this.seed + folded) * 643;
            for (int j = 0; j < 4; j++) {
                folded = Integer.reverse(folded) ^ state;
                // Parses as state += (folded >>> j) ^ (mix * state), with j at 0..3.
                state += folded >>> (j & 0x1f) ^ mix * state;
            }
            acc = folded - (state >>> (folded & 0x1f) ^ (Integer.bitCount(this.seed) ^ state));
        }
        // High half (rotateLeft(acc, 26) - mix) ^ state, low half acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Places each of the first 32 values, xored with the running mix, into one of 15 buckets keyed
     * 0..14. Buckets appear in the order they are first hit, and a value's list position follows
     * input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash15(int[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x27e5d11;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ (this.seed + state) * 125;
            for (int j = 0; j < 2; j++) {
                // Adding the same constant to both sides cancels, so this tests state != 0.
                if (41835793 + state != 41835793) {
                    // state - state is zero, so t grows by (0x27e5d11 | state) ^ 0x10.
                    t += state - state + ((0x27e5d11 | state) ^ 0x10);
                } else {
                    state -= (t + 41835793) * 491;
                }
            }
            state += t ^ state ^ (41835793 + v) * 801;
            mix = t ^ state >>> (t & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..14.
            int bucket = ((Integer.rotateLeft(41835793, 1) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is v ^ mix, not v.
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns, row by row and left to right, into three
     * words returned as a long. Null rows are skipped and ragged rows are read to their own
     * length.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835662;
        int mix = bitCount ^ 0x27e5c8e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][c];
                    int merged = acc | state;
                    // Parses as ((acc & 0x27c) ^ merged) != state.
                    if ((acc & 0x27c ^ merged) != state) {
                        mix -= merged ^ acc & 0x285;
                    } else {
                        acc = Integer.lowestOneBit(mix) ^ state;
                    }
                    // Parses as acc -= (reverseBytes(cell) ^ state) - ((state | mix) ^ (state &
                    // 0x5f)).
                    acc -= (Integer.reverseBytes(cell) ^ state) - ((state | mix) ^ state & 0x5f);
                    // Parses as mix ^ (rotateRight(mix, mix & 31) + (acc - seed)).
                    int t = mix ^ Integer.rotateRight(mix, mix & 0x1f) + (acc - this.seed);
                    int shift = cell & 0x1f;
                    int u;
                    // Compares an unsigned shift of acc, by the cell's low five bits, with the
                    // signed state.
                    if (acc >>> shift >= state) {
                        acc -= state + t;
                        u = Integer.rotateLeft(state, shift) + (acc - t);
                    } else {
                        u = Integer.rotateLeft(t, shift);
                    }
                    int w = state + u;
                    state = w + ((cell | acc) ^ acc & 0x17);
                    mix = t - (w * w + (acc + w)) + (state - state);
                }
            }
        }
        // High half (rotateLeft(acc, 22) - mix) ^ state, low half acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values, each xored with the final mix, into keys 0..9 of a TreeMap. The map
     * iterates in ascending bucket order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835214;
        int mix = bitCount ^ 0x27e5ace;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state * this.seed;
            int rounds = 3;
            // Three passes, with rounds going 3, 2, 1. rounds sets the rotation of acc compared
            // with mix.
            do {
                if (Integer.rotateLeft(acc, rounds & 0x1f) <= mix) {
                    acc = (acc + acc) * 721;
                } else {
                    // Parses as t ^= (t | acc) ^ (t & 0x14d) ^ (mix - t).
                    t ^= (t | acc) ^ t & 0x14d ^ mix - t;
                }
            } while (--rounds > 0);
            int[] parts = new int[4];
            // (acc | acc) ^ (acc & 0x108) is acc with bits 3 and 8 cleared. That value is added
            // with mix and the element.
            acc += mix + v + ((acc | acc) ^ acc & 0x108);
            state = t - ((acc | mix) ^ acc & 0x3d7);
            parts[0] = mix >> (this.seed & 0x1f);
            parts[1] = acc - v;
            parts[2] = state * v;
            parts[3] = state >>> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each part's low five bits shift mix left. The shifted mix, xored with mix
                // rotated by the seed, is subtracted from mix.
                mix -= mix << (parts[j] & 0x1f) ^ Integer.rotateRight(mix, this.seed & 0x1f);
            }
            // The sign bit is cleared before the remainder, so the bucket is always 0..9.
            int bucket = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Maps n to an int, with n's low five bits also serving as a shift and rotation amount.
     */
    public int shuffleInt(int n) {
        int x = this.seed ^ n;
        int y = Integer.reverse(x) ^ 0x27e5b8e;
        // Parses as ((x + 41835406) * 147) ^ (41835406 - x).
        int z = (x + 41835406) * 147 ^ 41835406 - x;
        int w = z + (Integer.reverse(z) ^ 0x27e5b8e);
        int shift = n & 0x1f;
        int base = 41835406 - ((y << shift) + Integer.rotateRight(y, w & 0x1f));
        for (int i = 0; i < 2; i++) {
            int current = this.seed;
            // Parses as (w >> (seed & 31)) ^ ((y | base) ^ (y & 0x2f8)).
            w = w >> (current & 0x1f) ^ ((y | base) ^ y & 0x2f8);
            y += (current + y) * 459;
        }
        int[] parts = new int[2];
        int t = w - (w * w ^ Integer.rotateRight(w, this.seed & 0x1f));
        // Parses as t ^ (rotateRight(t, seed & 31) + rotateLeft(t, shift)).
        int u = t ^ Integer.rotateRight(t, this.seed & 0x1f) + Integer.rotateLeft(t, shift);
        parts[0] = y >> shift;
        parts[1] = this.seed * u;
        for (int i = 0; i < 2; i++) {
            // Parses as y ^= (u >> (seed & 31)) - (parts[i] ^ y).
            y ^= (u >> (this.seed & 0x1f)) - (parts[i] ^ y);
        }
        return Integer.rotateLeft(base, 7) ^ u ^ y;
    }

    /**
     * Like foldMatrix, but reads each row right to left and uses different mixing.
     */
    public long foldMatrixReverse(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835392;
        int mix = reverseBytes ^ 0x27e5b80;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][cols - 1 - c];
                    // acc - acc cancels, so t starts as state.
                    int t = state - (acc - acc);
                    int base = this.seed;
                    if ((acc ^ base) >= mix) {
                        // Parses as (t - cell * t + mix) ^ (acc ^ base), so the cell enters only
                        // when acc ^ seed is at least mix.
                        t = t - cell * t + mix ^ (acc ^ base);
                    } else {
                        mix += ((cell | acc) ^ acc & 0xb0) + mix * acc;
                    }
                    acc = acc ^ acc ^ acc;
                    // Parses as t ^ ((acc | mix) ^ (acc & 0xb2) ^ (t >> (t & 31))).
                    state = t ^ ((acc | mix) ^ acc & 0xb2 ^ t >> (t & 0x1f));
                    int rounds = 3;
                    // Three passes. Once acc is below state, acc ^= acc sets it to zero. Otherwise
                    // state gains acc minus (state with the bits of 0x26a cleared).
                    do {
                        if (acc < state) {
                            acc ^= acc;
                        } else {
                            state += acc - ((state | state) ^ state & 0x26a);
                        }
                    } while (--rounds > 0);
                }
            }
        }
        // High half (rotateLeft(acc, 14) - mix) ^ state, low half acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another right-to-left matrix fold over up to 16 by 16 cells, returning acc, state and mix
     * packed as a long. Null rows are skipped.
     */
    public long foldMatrixMixed(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835135;
        int mix = bitCount ^ 0x27e5a7f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][cols - 1 - c];
                    // t depends only on seed and state, not on the cell.
                    int t = this.seed * state - (state + state) * 735;
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int current = this.seed;
                        // Parses as ((acc | seed) ^ (acc & 0x1a8)) == state, checked four times
                        // per cell.
                        if (((acc | current) ^ acc & 0x1a8) == state) {
                            state += Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                        } else {
                            // Parses as acc -= (t << (seed & 31)) ^ (acc ^ t).
                            acc -= t << (current & 0x1f) ^ (acc ^ t);
                        }
                        rounds = next;
                    }
                    acc -= (state | acc) ^ state & 0x1c3;
                    int base = this.seed;
                    // Equals t * (1 - seed), wrapping.
                    mix = t - t * base;
                    // sel is (acc - state) & 3. The cell enters only in case 3.
                    int sel = acc - state & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state -= (Integer.reverse(acc) ^ acc) + (mix - cell);
                            } else {
                                state ^= base * state + acc * acc;
                            }
                        } else {
                            // Parses as (acc | state) ^ (acc & 0x23b) ^ (base + state) ^ acc.
                            acc = (acc | state) ^ acc & 0x23b ^ base + state ^ acc;
                        }
                    } else {
                        mix -= (state | mix) ^ state & 0x367 ^ state * acc;
                    }
                }
            }
        }
        // High half rotateLeft(acc, 9) ^ state ^ mix, low half acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 13 bins filled from the first 64 chars in forward order. Each char adds 1 to 4 to
     * one bin, so bins sum to between n and 4n. For example, "ab" totals 2 to 8, and null or empty
     * input gives all zeros.
     */
    public int[] histogramHash(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 41835555;
        int mix = reverse ^ 0x27e5c23;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = state + (mix ^ ch);
            state = t + (mix + t);
            int shift = acc & 0x1f;
            // Parses as (acc >>> shift) & 3, so acc's own low five bits pick which of its bits
            // choose the branch.
            int sel = acc >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            delta = acc + ch ^ (acc + mix) * 997;
                        } else {
                            delta = Integer.rotateRight(state, shift) - (acc - ch);
                        }
                    } else {
                        delta = (state + state) * 547 - (acc >> (this.seed & 0x1f));
                    }
                    // Each case subtracts a differently derived delta from acc.
                    acc -= delta;
                } else {
                    state ^= (acc | mix) ^ acc & 0x25d;
                }
            } else {
                acc = (this.seed ^ mix) - (acc ^ Integer.highestOneBit(acc));
            }
            mix += Integer.rotateRight(state, ch & 0x1f) - (mix + state) * 157;
            // The cleared sign bit keeps the index in 0..12, and (mix & 3) + 1 sets the increment
            // to 1..4.
            bins[((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 tokens under keys of trimmed text plus a suffix from 0 to 1f, in first-seen
     * order, as countTokens does but with different mixing. Null tokens count under the bare
     * suffix.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835590;
        int mix = reverseBytes ^ 0x27e5c46;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            // state - state is zero, so this parses as acc ^ -(mix + acc).
            int t = acc ^ state - state - (mix + acc);
            acc = t + (hash + t + Integer.rotateRight(mix, this.seed & 0x1f));
            // acc ^ acc is zero, so state gains ((mix | state) ^ (mix & 0x2bc)) plus seed + mix.
            state = state + ((mix | state) ^ mix & 0x2bc) + (this.seed + mix - (acc ^ acc));
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x1f);
            Integer c = result.get(key);
            // Stores 1 for a new key and the old count plus one otherwise.
            result.put(key, Integer.valueOf((c == null ? 0 : c.intValue()) + 1));
        }
        return result;
    }

    /**
     * Renames each key to prefix + key + a hex suffix derived from the key's hash and the running
     * state. Each value goes through String.valueOf unchanged otherwise. Later entries replace
     * earlier ones with the same renamed key.
     */
    public Map<String, String> hashValuesWithPrefix(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835837;
        int mix = reverseBytes ^ 0x27e5d3d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1f;
            // Parses as mix - (acc * state + (mix >>> shift)), with shift from the key hash.
            int t = mix - (acc * state + (mix >>> shift));
            int u = (acc ^ state) - Integer.rotateLeft(t, this.seed & 0x1f);
            state = t - kh - (state >> (state & 0x1f));
            acc = u - (state - state);
            // (acc | acc) ^ (acc & 0xcf) clears the bits of 0xcf, including bits 0 and 1, so sel
            // is 0 and t -= seed ^ acc is the step applied.
            int sel = ((acc | acc) ^ acc & 0xcf) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = t - acc ^ Integer.rotateLeft(state, shift) ^ state;
                } else {
                    state = t - this.seed;
                }
            } else {
                t -= this.seed ^ acc;
            }
            // Parses as t - ((kh ^ t) + (state + acc)).
            mix = t - ((kh ^ t) + (state + acc));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives x, y and z from a ^ b ^ seed, then returns the gcd of |a| + (z & 0xff) + 1 and |b| +
     * (x & 0xff) + 1 xored with a mixed word.
     */
    public long gcdXorMix(int a, int b) {
        int m = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(m);
        int acc = 41835236;
        int d = bitCount ^ 0x27e5ae4;
        if (Integer.rotateLeft(m, d & 0x1f) <= 41835236) {
            int t = 0x27e5ae4 | m;
            d = t ^ 0xc0;
            // The two m terms cancel, so m becomes (t ^ (m & 0x263)) - d, using m's old value in
            // the mask.
            m -= d + m - (t ^ m & 0x263);
        } else {
            acc = 41835236 + (Integer.bitCount(this.seed) ^ 0x27e5ae4);
        }
        for (int i = 0; i < 3; i++) {
            // Three passes, each setting d to d - (reverse(m) ^ d).
            d -= Integer.reverse(m) ^ d;
        }
        int x = acc - m * m;
        // Parses as d ^ (((x | a) ^ (x & 0x3cd)) + d * d).
        int y = d ^ ((x | a) ^ x & 0x3cd) + d * d;
        int z = m ^ ((y | m) ^ y & 0xd1);
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on operands of at least 1, returning their gcd xored with z, rotated
        // x and y.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(x, 17) ^ y);
            }
            q = prev % p;
        }
    }

    /**
     * Returns one seed-derived word for each of the first 32 positions. Null input gives an empty
     * array.
     */
    public int[] mixArray(int[] arr) {
        int reverse = Integer.reverse(this.seed);
        int acc = 41835950;
        int mix = reverse ^ 0x27e5dae;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int shift = acc & 0x1f;
            Integer.rotateRight(acc, shift);
            int rounds = 4;
            // Four passes, with rounds going 4, 3, 2, 1. Usually mix grows by its rotation xored
            // with its left shift, and when the seed test fails mix is shifted right by rounds.
            do {
                if ((this.seed + mix) * 421 != mix) {
                    mix += Integer.rotateLeft(mix, shift) ^ mix << shift;
                } else {
                    mix >>>= rounds & 0x1f;
                }
            } while (--rounds > 0);
            // Wrapping product of seed + mix and 275.
            int t = (this.seed + mix) * 275;
            acc += (mix + t) * 863 + (t + t) * 47;
            out[i] = t ^ Integer.rotateLeft(acc, 17) ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first into acc, mix and state, packed into a long.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 41835415;
        int mix = reverseBytes ^ 0x27e5b97;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xors the high and low halves of the long into one int.
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ (Integer.reverse(this.seed) ^ acc);
            acc ^= state * state;
            int u;
            // Compares reverse(acc) ^ t with t to choose how folded enters u.
            if ((Integer.reverse(acc) ^ t) >= t) {
                u = (state >>> (folded & 0x1f)) - Integer.rotateLeft((acc ^ state) + (acc + folded) * 987, this.seed & 0x1f);
            } else {
                u = folded + state ^ t;
            }
            // Three passes, each folding u, acc and a shifted acc into state.
            for (int j = 0; j < 3; j++) {
                int w = state - state * u;
                state = w - ((w + acc) * 379 + (acc >> (acc & 0x1f)));
            }
            mix = this.seed + state ^ u;
            // state -= acc + state leaves state equal to -acc.
            state -= acc + state;
        }
        // High half (rotateLeft(acc, 11) + mix) ^ state, low half acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames each key to prefix + key + a hex suffix chained through earlier entries, and maps
     * each value through String.valueOf. Equal renamed keys keep the later value.
     */
    public Map<String, String> mapHexKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835858;
        int mix = bitCount ^ 0x27e5d52;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix ^= state >>> (this.seed & 0x1f);
            // Parses as acc - (acc + kh) * 571, bringing the key hash in.
            int t = acc - (acc + kh) * 571;
            acc = t - (mix - state - (t + state) * 323);
            int rounds = 2;
            // Two passes, each xoring state with acc rotated by the key hash and rotating mix
            // right by acc.
            do {
                state ^= Integer.rotateLeft(acc, kh & 0x1f);
                mix = Integer.rotateRight(mix, acc & 0x1f);
            } while (--rounds > 0);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes n through a new HashMixer4's scrambleInt, then mixes that result with the seed. The
     * output depends on that method as well as on this one.
     */
    public int seedDerivedInt(int n) {
        int derived = new HashMixer4().scrambleInt(n);
        int x = this.seed ^ derived;
        int y = Integer.reverseBytes(x) ^ 0x27e5bd4;
        // A square is 0 or 1 modulo 4, even with wraparound, so sel is 0 for even y and 1 for odd
        // y.
        int sel = y * y & 3;
        if (sel != 0) {
            if (sel != 1) {
                y ^= (y | 0x27e5bd4) ^ y & 0x50;
            } else {
                // Parses as x += 83670952 - (bitCount(41835476) ^ y).
                x += 83670952 - (Integer.bitCount(41835476) ^ y);
            }
        } else {
            x -= Integer.rotateRight(x, derived & 0x1f) ^ (x + y) * 503;
        }
        // Equals x * (1 - y), wrapping.
        int z = x + (0 - x * y);
        int w;
        if ((Integer.reverse(y) ^ y) == 41835476) {
            z ^= Integer.rotateRight(z, 20);
            w = y + ((this.seed + 41835476) * 577 - (z >>> (derived & 0x1f)));
        } else {
            w = y ^ ((41835476 + z) * 787 ^ this.seed + 41835476);
        }
        int shifted = z >> (w & 0x1f);
        // Parses as the negation of (shifted | 0x27e5bd4) ^ (shifted & 0x341).
        int mask = 0 - ((shifted | 0x27e5bd4) ^ shifted & 0x341);
        // Parses as shifted ^ (rotateLeft(41835476, 16) + mask).
        return shifted ^ Integer.rotateLeft(41835476, 16) + mask;
    }

    /**
     * Splits the first 64 chars, in forward order, into chunks that close when the low three bits
     * of a mixed word are zero. The char enters state only through an or-mask.
     */
    public List<String> chunkByHashBits(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835575;
        int mix = bitCount ^ 0x27e5c37;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // One pass with next fixed at 0, so the else step reduces to acc ^= lowestOneBit(acc)
            // ^ state.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | next) ^ state & 0x149) == 31) {
                    mix -= (state + acc) * 531;
                } else {
                    acc ^= mix * next + (Integer.lowestOneBit(acc) ^ state);
                }
                rounds = next;
            }
            int t = state + (mix + state);
            // (mix + mix) & 3 is 0 or 2: 0 remixes mix from acc and the seed, and 2 xors mix ^ acc
            // into t.
            int sel = mix + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= mix ^ acc;
                } else {
                    acc += (t | t) ^ t & 0x2cb;
                }
            } else {
                mix ^= ((mix | acc) ^ mix & 0x3e2) - ((this.seed | acc) ^ acc & 0x15b);
            }
            // Parses as acc ^= rotateRight(acc, mix & 31) ^ ((t | acc) ^ (t & 0x3e2)).
            acc ^= Integer.rotateRight(acc, mix & 0x1f) ^ ((t | acc) ^ t & 0x3e2);
            mix = Integer.rotateLeft(t, acc & 0x1f) - (t + acc) * 915;
            // Parses as t ^ ((mix | ch) ^ (mix & 0x293)).
            state = t ^ ((mix | ch) ^ mix & 0x293);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 64 chars from last to first and closes a chunk when bits 1 and 2 of a mixed
     * word are both zero. Null or empty input gives an empty list.
     */
    public List<String> chunkByHashParity(String value) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x27e5af6;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // Parses as (state - ch) ^ (lowestOneBit(41835254) ^ mix).
            int t = state - ch ^ (Integer.lowestOneBit(41835254) ^ mix);
            state = t ^ (Integer.rotateRight(mix, 22) ^ ((0x27e5af6 | t) ^ 0x2d2));
            // Two passes square state. Because mix is xored with the same constant twice, it
            // leaves the loop unchanged, though the second pass squares using the flipped mix.
            for (int j = 0; j < 2; j++) {
                state = state * state - (41835254 + mix) * 191;
                mix ^= 0x8279e464;
            }
            // The two state terms cancel, so mix ^= reverseBytes(ch) ^ reverseBytes(seed), with
            // the char landing in the top two bytes.
            mix ^= Integer.reverseBytes(ch) ^ state ^ (Integer.reverseBytes(this.seed) ^ state);
            cur.append(ch);
            if (((Integer.rotateLeft(41835254, 24) + mix ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |mix| + 1, as scaleDoubles
     * does but with its own mixing. The sign is kept and NaN stays NaN.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 41835280;
        int mix = bitCount ^ 0x27e5b10;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each value's IEEE 754 pattern are mixed in.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            acc ^= mix - mix;
            // Parses as mix + ((bits | mix) ^ (mix & 0x31f)).
            int t = mix + ((bits | mix) ^ mix & 0x31f);
            // The xor mask reduces to t with the bits of 0x37a cleared, so state -= (t + t) ^ (t &
            // ~0x37a).
            state -= t + t ^ ((t | t) ^ t & 0x37a);
            mix = t - (Integer.bitCount(this.seed) ^ state);
            // One pass, since rounds starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.lowestOneBit(this.seed) ^ state;
                // (mix | mix) ^ (mix & 0x28d) is mix with the bits of 0x28d cleared, added to mix.
                mix += (mix | mix) ^ mix & 0x28d;
                rounds = next;
            }
            // The & 0x7f keeps the multiplier in 1..128. Casting mix to double before Math.abs
            // keeps the divisor at least 1, even for Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
