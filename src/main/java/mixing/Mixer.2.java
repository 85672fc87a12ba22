package mixing;

import app.hash44.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed mixing functions over ints, longs, doubles, strings and collections.
 * Every result depends on {@link #key}.
 */
public final class Mixer {
    public final long seedValue;
    /**
     * Methods read key several times per call, so changing it while a call runs mixes two keys
     * into one result. Changing it between calls changes every output.
     */
    public int key = 525069;

    public Mixer() {
        seedValue = 719788657L;
    }

    /**
     * Only the first 32 values are examined. The state carries from one element to the next, so
     * each score depends on every earlier value. A later match overwrites an earlier one, so the
     * last matching index is returned, and -1 if values is null, empty or has no match.
     */
    public int findMatchingIndex(int[] values, int target) {
        int t = key ^ target;
        int val = 719788666;
        int pos = Integer.reverse(t) ^ 719788666;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int item = (pos ^ (pos | t) ^ (pos & 169));
            val = val ^ Integer.rotateLeft(item, (v & 31));
            int mixed = item ^ Integer.rotateRight(val, (v & 31)) + (val - t);
            int loop = 1;
            while (loop-- > 0) {
                if ((val - t) >= t) {
                    val = val + Integer.rotateLeft(t, (val & 31));
                } else {
                    val = val + (Integer.rotateLeft(val, (mixed & 31)) ^ ((mixed | val) ^ (mixed & 200)));
                }
            }
            pos = mixed - ((v | t) ^ (t & 755) ^ (mixed >>> (v & 31)));
            int res = Integer.rotateLeft(val, 25) + pos ^ t;
            if (res == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int locateMatchIndex(int[] values, int target) {
        int t = key ^ target;
        int item = Integer.reverse(t) ^ 719788995;
        int val = 719788995;
        int pos = item;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int loop1 = (pos * v ^ (Integer.reverse(t) ^ t));
            loop1 = loop1 ^ (Integer.lowestOneBit(key) ^ loop1) + (Integer.lowestOneBit(loop1) ^ t);
            val = val - (loop1 - val);
            int j = 4;
            do {
                if ((Integer.highestOneBit(val) ^ loop1) == t) {
                    t = val * v - (val - key);
                } else {
                    t = (t * j ^ (val >>> (val & 31)));
                }
            } while (--j > 0);
            int sum = t + val;
            int zero = sum - sum;
            pos = zero - ((key | zero) ^ (zero & 311));
            int loop2 = 4;
            while (loop2-- > 0) {
                int step = pos ^ pos + v;
                pos = step + (step ^ t);
            }
            int second = Integer.rotateLeft(val, 23) - pos ^ t;
            if (second == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int searchSlot(int[] values, int target) {
        int t = (key ^ target);
        int item = Integer.reverse(t) ^ 719789075;
        int val = 719789075;
        int pos = item;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            t = t - ((val >>> (val & 31)) - (val - pos));
            pos = pos ^ (val - key);
            if ((key ^ t) <= val) {
                Integer.rotateLeft(pos, t & 31);
                pos = (val | t) ^ (val & 803);
            } else {
                val -= pos - t ^ Integer.rotateRight(pos, (v & 31));
            }
            int sum = val + (v ^ t);
            val = sum - (Integer.highestOneBit(pos) ^ sum);
            int drift = Integer.rotateLeft(val, 06) - pos ^ t;
            if (drift == target) {
                output = i;
            }
        }
        return output;
    }

    public int mixKey(int target) {
        int t = key ^ target;
        int val = 719788992;
        int pos = Integer.reverse(t) ^ 719788992;
        int mixed;
        if (((t ^ target) == 719788992)) {
            val = (719788992 | t) ^ (t & 108);
            mixed = t - (pos + target) * 441;
        } else {
            mixed = t + Integer.rotateLeft(pos, 0);
        }
        int folded = val ^ (pos >>> (mixed & 31) ^ (Integer.bitCount(pos) ^ pos));
        int spread = folded ^ mixed * folded;
        int loop3 = 4;
        while (loop3-- > 0) {
            pos -= pos ^ pos ^ pos >>> (target & 31);
            mixed ^= spread << (loop3 & 31);
        }
        int tail = pos - (((key | spread) ^ (spread & 7)) - (Integer.bitCount(target) ^ spread));
        return Integer.rotateLeft(spread, 6) + tail ^ mixed;
    }

    public long mixPair(int a, int b) {
        int h = (a ^ b ^ key);
        int bits = Integer.bitCount(h) ^ 719788749;
        int spread = 719788749 ^ ((bits | bits) ^ (bits & 109)) - bits * a;
        int rolled = Integer.rotateLeft(h, h & 31) - (Integer.bitCount(bits) ^ bits);
        int mixed = bits - spread ^ ((spread | a) ^ (spread & 559));
        int base = bits + (Integer.lowestOneBit(0) ^ bits ^ bits);
        int shifted = mixed + (Integer.rotateLeft(rolled, rolled & 31) - (mixed >>> (a & 31)));
        int rotated = Integer.rotateLeft(base, shifted & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 plus a byte in 0..255 makes both operands at least 1, so the remainder below never
        // divides by zero and m1 ends positive.
        long m1 = Math.abs((long) a) + (rotated & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (shifted & 0xFF) + 1L;
        // Euclid's algorithm: m1 ends as the greatest common divisor
        while (m2 != 0) {
            // With m1 = 12 and m2 = 18 the pairs run (18, 12), (12, 6), (6, 0), leaving m1 = 6.
            long t = m2;
            m2 = m1 % m2;
            m1 = t;
        }
        // The int expression is sign-extended to long before the XOR, so its sign bit fills the
        // high 32 bits that meet m1.
        return m1 ^ (rotated ^ Integer.rotateLeft(shifted, 7) + base);
    }

    public int mixWithKey(int a, int b) {
        int h = (a ^ b ^ key);
        int seed = Integer.reverseBytes(h) ^ 719789137;
        int hash = 719789137 - (seed + 719789137) - ((key | seed) ^ seed & 302);
        for (int i = 0; i < 4; i++) {
            if ((Integer.rotateLeft(h, h & 31) == seed)) {
                hash = hash - h + (h - seed);
            } else {
                hash = h >>> (seed & 31);
            }
        }
        int tail = seed - (h - hash);
        return h ^ Integer.rotateLeft(hash, 4) ^ ((tail + (tail ^ tail)));
    }

    public int[] hashToBuckets(String s) {
        int h = Integer.reverseBytes(key) ^ 719788706;
        int z = 719788706;
        int key = this.key;
        if (s == null) {
            s = "";
        }
        // A null s is treated as "". Characters past the 64th never change the buckets.
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < count; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = s.charAt(count - 1 - i);
            h = h + z ^ (key - key);
            int doubled = h + h;
            int part;
            if (doubled >= key) {
                key -= (h - this.key) - ((key | key) ^ (key & 335));
                part = key ^ h;
            } else {
                part = (h >>> (ch & 31));
            }
            int mixed = key ^ part;
            key = mixed - ((Integer.bitCount(mixed) ^ h) - ((z | mixed) ^ (z & 846)));
            z = z - (doubled * 629);
            // Clearing the sign bit matters because Java's % keeps the dividend's sign, so without
            // it the index could be negative.
            int bucketIndex = (Integer.rotateLeft(z, 18) + h ^ key) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one of six buckets, so the bucket total lies between
            // count and 4 * count. For "abc" it is between 3 and 12.
            buckets[bucketIndex % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    public int scrambleInt(int value) {
        int x = (key ^ value);
        int y = (Integer.bitCount(x) ^ 0x2ae71ce2) + (x - value) - (Integer.bitCount(x) ^ 0x2ae71ce2);
        int base = 719789282 + (Integer.bitCount(y) ^ 0x2ae71ce2);
        int shifted = y >>> (value & 31);
        if ((x + x) * 785 != 14) {
            shifted -= base * x;
        } else {
            x ^= (base | x) ^ (base & 87);
        }
        return (value ^ x) - (x ^ shifted) ^ shifted ^ (x ^ Integer.rotateLeft(base, 14));
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int findSlotIndex(int[] values, int target) {
        int x = key ^ target;
        int h = Integer.reverseBytes(x) ^ 719788710;
        int y = 719788710;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int shift = h & 31;
            int w = x + (h >> shift);
            int loop1 = 3;
            while (loop1-- > 0) {
                w += key ^ h ^ w >> (key & 31);
                y += w - y;
            }
            int sum = y + Integer.rotateRight(h, shift);
            y = sum ^ sum - v;
            h = ((h ^ Integer.rotateLeft(h, (v & 31))) + key) * 949 + (w - y);
            x = w - (w + h) * 561;
            int score = Integer.rotateLeft(y, 6) + h ^ x;
            if (score == target) {
                output = i;
            }
        }
        return output;
    }

    public List<String> splitIntoChunks(String s) {
        int t = Integer.reverseBytes(key) ^ 719788743;
        int task = 719788743;
        int processes = key;
        if (s == null) {
            s = "";
        }
        // Characters past the 64th are dropped and appear in no chunk.
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int mixed = task + (processes + ch);
            processes += Integer.rotateRight(t, (processes & 31));
            t = Integer.rotateLeft(processes, mixed & 31);
            int loop1 = 3;
            while (loop1-- > 0) {
                t = key * processes;
            }
            task = mixed ^ processes + ch;
            // The character is appended before the stop test, so no chunk is ever empty. Joined in
            // order, the chunks give back the first 64 characters of s.
            sb = sb.append((char) ch);
            boolean stop = (((Integer.rotateLeft(task, 25) ^ processes ^ t) & 1) == 0);
            if (stop) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last stop still form a final chunk. A null or empty s yields an
        // empty list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    public long foldLongs(long[] values) {
        int t = Integer.reverseBytes(key) ^ 719788664;
        int total = 719788664;
        int value = key;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // The first m elements are read from last to first, so reversing the array changes the
            // result. Elements past index 31 are ignored.
            long v = values[m - 1 - i];
            // The halves are XORed together. For v = 0x0000000100000002 folded is 3, and any two
            // longs with the same XOR of halves fold to the same int.
            int folded = (int) (v ^ (v >>> 32));
            int step;
            if ((value << (t & 31)) == value) {
                step = total + (value - folded);
                value = (value + key) * 857 ^ Integer.rotateLeft(step, (step & 31));
            } else {
                step = total - t ^ Integer.rotateRight(total, (folded & 31));
            }
            int grown = step + (step + t - key * t);
            int top = Integer.highestOneBit(grown) ^ t;
            total = grown ^ (Integer.rotateLeft(grown, (folded & 31)) ^ top);
            value -= total ^ total;
            t += total + total;
            if ((value + value) * 739 != value) {
                t = (t ^ Integer.highestOneBit(t)) + ((value | value) ^ (value & 869));
            } else {
                value = value ^ (value ^ value) - ((total + value) * 969);
            }
        }
        // Masking the low word to an unsigned long keeps its sign extension from overwriting the
        // high word, so the upper 32 bits come only from the shifted int.
        return (long) (Integer.rotateLeft(total, 18) ^ value ^ t) << 32 ^ (total & 0xFFFFFFFFL);
    }

    public double[] scaleDoubles(double[] values) {
        int t = Integer.reverse(key) ^ 719789496;
        int total = 719789496;
        int value = key;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) entries, so values past index 31 are dropped rather than
        // copied.
        double[] output = new double[m];
        for (int i = 0; i < m; i++) {
            // doubleToLongBits maps every NaN to one bit pattern, so all NaN inputs drive the
            // state alike.
            long v = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits feed the mixing. 1.0 and 2.0 both have low word 0 and so
            // advance the state identically.
            int low = (int) v;
            int mix = total ^ (Integer.rotateLeft(total, (value & 31)) ^ (Integer.bitCount(t) ^ value));
            int spread = value + ((value + t) * 153 - (mix >> (key & 31)));
            if ((t ^ spread) < low) {
                int top = mix ^ (Integer.highestOneBit(spread) ^ t);
                mix = top + (top * low - Integer.rotateLeft(t, (key & 31)));
            } else {
                spread += t + low - Integer.rotateLeft(spread, (mix & 31));
            }
            value = spread ^ (t + mix) * 675;
            t += ((mix | low) ^ (mix & 769)) - (low + t) * 261;
            total = mix + (t - mix);
            // The multiplier is 1..128 and the divisor is at least 1. The result therefore keeps
            // the input's sign and its magnitude is at most 128 times the input's. Zero stays
            // zero, NaN stays NaN and infinity stays infinite.
            output[i] = values[i] * (((Integer.rotateLeft(total, 27) + t ^ value) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return output;
    }

    public long digestMatrix(int[][] m) {
        int h = Integer.bitCount(key) ^ 719789364;
        int token = 719789364;
        int id = key;
        // At most 16 rows and 16 cells per row are read.
        int grid = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < grid; r++) {
            int[] row = m[r];
            // A null row leaves the state untouched, exactly as an empty row does.
            if (row == null) {
                continue;
            }
            int pick = Math.min(row.length, 16);
            for (int c = 0; c < pick; c++) {
                int cell = m[r][c];
                int mixed = id ^ Integer.rotateRight(h, (key & 31)) - (key + h);
                int loop1 = 3;
                while (loop1-- > 0) {
                    int shifted = mixed ^ token << (cell & 31);
                    mixed = shifted - ((shifted << (h & 31)) + (token + token));
                }
                token = mixed >> (key & 31);
                h += Integer.rotateLeft(mixed, (mixed & 31)) ^ h * mixed;
                Integer.rotateRight(token, token & 31);
                Integer.bitCount(mixed);
                loop1 = 2;
                while (loop1-- > 0) {
                    token += key * mixed;
                }
                id = Integer.lowestOneBit(h) ^ token;
            }
        }
        // The low word is masked to unsigned so it cannot overwrite the shifted high word.
        return (long) (Integer.rotateLeft(token, 23) - h ^ id) << 32 ^ (token & 0xFFFFFFFFL);
    }

    public long digestLongs(long[] v) {
        int h = Integer.bitCount(key) ^ 719789069;
        int t = 719789069;
        int z = key;
        int total = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < total; i++) {
            // Like foldLongs, the first 32 elements are read from last to first.
            long val = v[total - 1 - i];
            int folded = (int) (val ^ (val >>> 32));
            h += z * z + (t >> (z & 31));
            int base = z - (h - t);
            int mixed = base + (base - folded);
            int branch = (Integer.reverseBytes(h) ^ h) & 3;
            if (branch == 0) {
                mixed ^= (key + mixed) * 517;
            } else if (branch == 1) {
                t -= folded + mixed - (h >>> (mixed & 31));
            } else {
                h -= mixed * h ^ t - h;
            }
            t -= (t | t) ^ (t & 95) ^ h + h;
            Integer.rotateLeft(t, (mixed & 31));
            Integer.rotateRight(t, (h & 31));
            int loop1 = 2;
            while (loop1-- > 0) {
                mixed ^= (t + t) * 255;
            }
            z = mixed * h;
        }
        // The low word is masked to unsigned so it cannot overwrite the shifted high word.
        return (long) (Integer.rotateLeft(t, 21) ^ z ^ h) << 32 ^ (t & 0xFFFFFFFFL);
    }

    public int[] transformInts(int[] values) {
        int index = key;
        int hash = Integer.reverseBytes(index) ^ 719789288;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) entries, and a null input gives an empty array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            Integer.rotateRight(index, 8);
            int ringStart = Integer.bitCount(key) ^ 719789288;
            int total;
            if ((Integer.bitCount(x) ^ 719789288) > x) {
                int blend = hash ^ 719789288 - ringStart + (Integer.reverseBytes(x) ^ ringStart);
                total = blend ^ 1439578576 - (x + blend) * 127;
            } else {
                total = ((hash + x) * 579) ^ 719789288 >> (x & 31);
            }
            index = ringStart + (ringStart - ringStart ^ 719789288 * total);
            hash = total - (total >> (index & 31));
            out[i] = Integer.rotateLeft(719789288, 16) + hash ^ index;
        }
        return out;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int findIndexByMix(int[] values, int target) {
        int t = key ^ target;
        int h = Integer.bitCount(t) ^ 719789235;
        int token = 719789235;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] shifts = {token + h, Integer.reverseBytes(h) ^ h};
            for (int k = 0; k < 2; k++) {
                t += h >>> (31 & shifts[k]);
            }
            int product = (h - v) * t;
            token = product + (product ^ t);
            h = Integer.rotateRight(t, (t & 31)) - (h ^ v);
            t ^= Integer.rotateLeft(t, h & 31) - (Integer.bitCount(t) ^ t);
            if ((Integer.rotateLeft(token, 31) ^ t ^ h) == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int probeIndex(int[] values, int target) {
        int t = key ^ target;
        int h = Integer.reverseBytes(t) ^ 719789603;
        int token = 719789603;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = t + (token - v + (token << (h & 31)));
            int spread = h + (step + h);
            switch (Integer.rotateRight(spread, v & 31) & 3) {
                case 0:
                    step += spread * token;
                    break;
                case 3:
                    token += key + step;
                    break;
                default:
                    break;
            }
            token ^= (v + token) * 263 - (Integer.bitCount(token) ^ token);
            h = token + step ^ step - step;
            t = step - ((h | step) ^ (h & 412));
            if ((Integer.rotateLeft(token, 31) ^ t ^ h) == target) {
                output = i;
            }
        }
        return output;
    }

    public long[] expandToLongs(int[] values) {
        int h = Integer.reverse(key) ^ 719789500;
        int t = 719789500;
        int pos = key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            t ^= t + h;
            pos += pos ^ h;
            h -= (key ^ h) + ((t | t) ^ (t & 859));
            switch ((Integer.lowestOneBit(t) ^ h) & 3) {
                case 0:
                    h ^= (Integer.bitCount(pos) ^ t) - pos * pos;
                    break;
                case 1:
                    t = item * pos;
                    break;
                case 2:
                    int s = h & 31;
                    pos = pos + (t >>> s ^ pos >>> s);
                    break;
                case 3:
                    t = Integer.lowestOneBit(pos) ^ h ^ (key + pos);
                    break;
                default:
                    pos = pos ^ (Integer.rotateRight(t, (item & 31)) ^ t - h);
                    break;
            }
            // acc is XORed, so out[i] is the XOR of all words produced so far and out[0] is the
            // first word alone.
            acc ^= (long) (Integer.rotateLeft(t, 22) + h ^ pos) << 32 ^ (t & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public double[] mixDoubles(double[] values) {
        int h = Integer.reverseBytes(key) ^ 719789281;
        int t = 719789281;
        int a = key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long p = Double.doubleToLongBits(values[i]);
            int other = (int) p;
            int u = 2;
            while (u-- > 0) {
                a = a ^ (h ^ Integer.reverseBytes(other)) + Integer.rotateLeft(t, (other & 31));
                a = (t + a) * 609 ^ Integer.rotateLeft(h, (a & 31));
            }
            h += ((key | h) ^ (h & 113));
            h = h + ((a | h) ^ (a & 625));
            switch (a * a & 3) {
                case 0:
                    t = (t ^ a) + (Integer.reverseBytes(h) ^ a);
                    break;
                case 1:
                    a = h * h;
                    break;
                case 2:
                    h = h - ((a + other) * 585 + (other + t));
                    break;
                case 3:
                    a ^= Integer.rotateRight(t, (a & 31)) ^ (Integer.reverseBytes(key) ^ a);
                    break;
            }
            t -= (Integer.lowestOneBit(a) ^ a) + (a + t);
            // Same bounds as scaleDoubles: sign kept, magnitude at most 128 times the input's, and
            // zero, NaN and infinity pass through as such.
            out[i] = values[i] * (((Integer.rotateLeft(t, 5) - h ^ a) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public Map<String, String> hashMapKeys(Map<String, String> input, String name) {
        int pos = key;
        int h = Integer.reverse(pos) ^ 719789354;
        int t = 719789354;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, while a null name is treated as "" below.
        if (input == null) {
            return out;
        }
        if (name == null) {
            name = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int k = 4;
            while (k-- > 0) {
                pos -= (h ^ t) - (Integer.bitCount(h) ^ t);
            }
            int step = t - (Integer.rotateLeft(t, hashCode & 31) - (h + h) * 609);
            h -= this.key * pos - (hashCode + h) * 559;
            pos = pos + (Integer.rotateLeft(step, step & 31) ^ step >>> (pos & 31)) + (step - h);
            t = step + (Integer.highestOneBit(h) ^ pos);
            if (h + 1 < pos)
                h = h ^ pos * h;
            else
                pos = t - pos;
            // The output key is name, then the entry key, then a hex suffix. If two entries build
            // the same key, the later one replaces the earlier, so the result can be smaller than
            // input. Order follows input's iteration order.
            out.put(name + key + (Integer.toHexString(Integer.rotateLeft(t, 25) ^ pos ^ h)), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int wrapKey(int value) {
        // value goes through Scrambler first; key is mixed in only afterwards.
        int r = new Scrambler().finalizeInt(value);
        int x0 = key ^ r;
        int p = Integer.reverse(x0) ^ 719789109;
        Integer.reverse(key);
        int t = 4;
        while (t-- > 0) {
            p += ((x0 * x0) ^ ((key | 719789109) ^ 36));
        }
        p -= p * 719789109;
        p = (Integer.rotateLeft(719789109 ^ Integer.rotateRight(719789109, (key & 31)), 11) - (p + (r + p) * 217)) ^ x0;
        return p;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int searchWithSlots(int[] values, int target) {
        int t = key ^ target;
        int h = Integer.reverse(t) ^ 719789389;
        int token = 719789389;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int[] slots = new int[3];
            var idx = values[i];
            slots[0] = token >>> (idx & 31);
            slots[1] = token * idx;
            slots[2] = token ^ h;
            int k = 0;
            while (k < 3) {
                k++;
                h += (Integer.reverse(slots[k - 1]) ^ h) - (token * h);
            }
            int base = t + key - (h - t);
            int spin = Integer.rotateRight(token, (key & 31)) + (base - token) ^ token;
            h -= ((base ^ h) + (base - idx));
            token = base * h - ((spin + h) * 559) ^ spin;
            if ((token - key) == base) {
                t = Integer.highestOneBit(key) ^ base ^ key * token;
            } else {
                t = base - (Integer.reverse(h) ^ token ^ (token << (token & 31)));
            }
            int valueCheck = Integer.rotateLeft(token, 14) ^ t ^ h;
            if (valueCheck == target) {
                output = i;
            }
        }
        return output;
    }

    public long[] accumulateLongs(int[] values) {
        int x = key;
        Integer.reverseBytes(x);
        int t = 719788955;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = t - key ^ (Integer.highestOneBit(v) ^ x);
            switch ((x + x) * 993 & 3) {
                case 0 -> t = t ^ (t * x);
                case 1 -> x = (mixed | v) ^ (mixed & 273);
                case 2 -> x = x + ((t << (x & 31)) ^ (t >> (key & 31)));
                case 3 -> t = x >> (v & 31);
                default -> x = x - Integer.rotateRight(t, (mixed & 31));
            }
            x = x * x;
            int folded = (mixed ^ (key + t ^ ((t | v) ^ (t & 332)))) + v * t;
            // The running sum wraps silently on long overflow.
            acc = acc + ((long) (Integer.rotateLeft(t, 19) - folded ^ x) << 32 ^ (t & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    public int mixTwo(int a, int b) {
        int h = b ^ a ^ key;
        int t = Integer.reverse(h) ^ 719789127;
        int u = key;
        int mask = (719789127 | u) ^ 70;
        int blend = t ^ u ^ (h ^ t);
        int mixed = h + (blend - a ^ (Integer.bitCount(h) ^ h));
        int wide = mask | mask;
        return Integer.rotateLeft(Integer.reverse(a) ^ mixed ^ mask + (mask & 974 ^ wide), 9) ^ mixed
                ^ blend - (mixed >> (mixed & 31) ^ (mask & 192 ^ wide)) + (mixed + mixed) * 11;
    }

    public int hashStringWith(String s, int value) {
        int seed = value ^ key;
        int t = 719789594;
        int pos = Integer.reverse(seed) ^ 719789594;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first 64 backwards. For a null or empty s
            // the result comes from value and key alone.
            char ch = s.charAt(n - 1 - i);
            int h = pos ^ Integer.rotateLeft(t, (pos & 31));
            int u = seed + (key ^ t ^ h - ch);
            for (int loop4 = 0; loop4 < 4; loop4++) {
                t += (t | u) ^ (t & 985);
            }
            int j = 3;
            do {
                h -= t * h - ((t | ch) ^ (t & 369));
                u = u * h;
            } while (--j > 0);
            t = u + h ^ ((h | h) ^ (h & 210));
            seed = u * u + (Integer.reverse(ch) ^ t);
            pos = h + ((t + h) * 103 + (seed ^ seed));
        }
        return Integer.rotateLeft(t, 14) ^ seed ^ pos;
    }

    public long chainLongs(long[] values) {
        int h = Integer.reverseBytes(key) ^ 719789291;
        int t = 719789291;
        int z = key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Like foldLongs, the first 32 elements are read from last to first.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            h += t ^ folded;
            int top = Integer.highestOneBit(z + (t + key) * 135 + key * t) ^ h ^ t;
            z = (top | folded) ^ (top & 772);
            t = top ^ (Integer.reverseBytes(z) ^ z) + (Integer.lowestOneBit(h) ^ top);
        }
        // The low word is masked to unsigned so it cannot overwrite the shifted high word.
        return (long) (Integer.rotateLeft(t, 3) ^ z ^ h) << 32 ^ (t & 0xFFFFFFFFL);
    }

    public double[] scrambleDoubles(double[] values) {
        int t = key;
        int total = Integer.reverse(t) ^ 719789138;
        int pos = 719789138;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int[] pieces = new int[4];
            long v = Double.doubleToLongBits(values[i]);
            int next = (int) v;
            t ^= pos ^ key ^ total * t;
            pieces[0] = (t | next) ^ (t & 995);
            pieces[1] = total - key;
            pieces[2] = pos * total;
            pieces[3] = Integer.reverseBytes(next) ^ t;
            int k = 0;
            while (k < 4) {
                k++;
                t = t + (total - key - (Integer.reverse(pieces[k - 1]) ^ t));
            }
            total -= (total + t) * 677 + ((key | t) ^ (t & 410));
            int m2 = 2;
            while (m2-- > 0) {
                total = total * total - (total ^ Integer.lowestOneBit(total));
            }
            pos = t - t + ((t | t) ^ (t & 542));
            // Same bounds as scaleDoubles: sign kept and magnitude at most 128 times the input's.
            out[i] = values[i] * (((Integer.rotateLeft(pos, 20) + total ^ t) & 0x7F) + 1.0) / (Math.abs((double) total) + 1.0);
        }
        return out;
    }

    public int finalizeMix(int value) {
        int buffer;
        int[] cache = new int[3];
        int current = value ^ key;
        int bits = Integer.bitCount(current) ^ 719789480;
        int seed = 719789480 + ((current << (bits & 31)) - (719789480 << (current & 31)));
        int temp = current + current * current;
        int bias = key;
        int catalog = bits + ((temp | bias) ^ (temp & 230) ^ bits * bits);
        cache[0] = seed ^ seed;
        cache[1] = bias * seed;
        cache[2] = temp ^ seed;
        int i = 0;
        while (i < 3) {
            i++;
            seed ^= ((key | seed) ^ (seed & 132)) - (temp >> (cache[i - 1] & 31));
        }
        buffer = temp + seed ^ catalog * temp;
        int loop = 1;
        while (loop-- > 0) {
            catalog = catalog ^ (key + catalog) * 603 + (buffer ^ catalog) ^ Integer.rotateLeft(buffer, (buffer & 31));
        }
        return buffer ^ Integer.rotateLeft(seed, 27) ^ catalog;
    }

    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = key;
        int pos = Integer.reverse(state) ^ 719788890;
        int total = 719788890;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null string hashes as 0, so it advances the state like any string whose hashCode
            // is 0.
            int hash = s == null ? 0 : s.hashCode();
            int mixed = total + (total + hash ^ Integer.rotateLeft(total, (state & 31)));
            int difference = 3;
            while (difference-- > 0) {
                int sum = state + (key + mixed);
                state = sum + ((pos << (mixed & 31)) + (sum ^ mixed));
            }
            int shift = mixed & 31;
            total = mixed ^ (mixed >>> shift) - (state >> shift);
            pos = (pos << (state & 31)) - (pos + hash);
            int k = 3;
            do {
                pos = ((pos & 825) ^ (pos | hash)) + (Integer.reverse(key) ^ pos);
                state -= pos - pos ^ state >> (state & 31);
            } while (--k > 0);
            state -= total + total;
            // The suffix is the hex of 0..31, so "0" through "1f". A null string is treated as "",
            // and trimming can merge distinct inputs into one key.
            String built = (strings[i] != null ? strings[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(total, 29) - pos ^ state) & 31);
            Integer prior = out.get(built);
            // Counts start at 1 and repeats add to them. LinkedHashMap keeps the order in which
            // keys were first built.
            out.put(built, (prior == null) ? 1 : 1 + prior);
        }
        return out;
    }

    public double[] weightDoubles(double[] values) {
        int h = Integer.reverseBytes(key) ^ 719789621;
        int t = 719789621;
        int a = key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long piece = Double.doubleToLongBits(values[i]);
            int low = (int) piece;
            int step = t + (t - t ^ (h + h) * 947);
            for (int j = 0; j < 3; j++) {
                if (((h | j) ^ (h & 254)) < j) {
                    a += ((h | h) ^ (h & 340)) + (step - a);
                } else {
                    h = h - (h * step + (h + h) * 609);
                }
            }
            Integer.rotateRight(a, h & 31);
            int k = 3;
            while (k-- > 0) {
                h ^= Integer.lowestOneBit(h) ^ a;
            }
            int mask = (key | h) ^ (h & 546);
            int shift = low & 31;
            h -= (h >>> shift) + (a >> shift);
            t = mask + (Integer.rotateRight(h, shift) ^ a * h);
            // Same bounds as scaleDoubles: sign kept and magnitude at most 128 times the input's.
            out[i] = values[i] * (((Integer.rotateLeft(t, 20) + h ^ a) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public String scrambleText(String s) {
        int state = key;
        int total = Integer.bitCount(state) ^ 719788858;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int pick = total ^ (Integer.bitCount(total) ^ total) + (key + state) * 369;
            int k = 3;
            while (k-- > 0) {
                pick = (pick >>> (state & 31) ^ state + 719788858) - (key ^ state);
            }
            int shift = ch & 31;
            int rotated = Integer.rotateLeft(pick, shift);
            state = Integer.rotateRight(pick, shift) + rotated;
            int scaled = pick - 719788858 * ch;
            total = scaled ^ (scaled >>> 26) + ((key | 719788858) ^ 50) ^ ch;
            // Six bits plus 32 keep every output character in 32..95. There is one output
            // character per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(719788858, 7) ^ state ^ total) & 63) + 32));
        }
        return sb.toString();
    }

    public int mixWithRotation(int value) {
        int t = value ^ key;
        int u = Integer.bitCount(t);
        int next = t ^ Integer.rotateRight(t, (t & 31)) - u;
        int spread = (u ^ 719789442) - ((next + next) * 263);
        int k = 4;
        while (k-- > 0) {
            if (719789442 * k < 17) {
                next ^= Integer.rotateRight(spread, 2) - ((719789442 | next) ^ 384);
            } else {
                spread ^= ((next | key) ^ (next & 220)) + ((key | next) ^ (next & 844));
            }
        }
        return next ^ Integer.rotateLeft(719789442 - (next - key - next), 22);
    }
}
