/*
 * Scrambles bounded inputs deterministically: each method builds fresh local mixing variables from
 * the public field state and fixed constants, then walks at most 32 array elements or 64
 * characters, updating those variables with rotations, multiplications and XORs. Results include
 * scrambled arrays, packed longs, counting and bucket maps, a ten-bin histogram and string splits
 * whose cut points come from low bits of the running mix. Every method reads state and none writes
 * it, so each result depends only on the arguments and the value of state at call time. Integer
 * arithmetic wraps on overflow everywhere and nothing checks it.
 */
package app.hash132;

import app.hash70.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs (at most 32 array
 * elements or 64 characters are processed).
 */
public final class ScrambleMixer {

    /**
     * Shared seed read by every method of this class and written by none of them; assigning a new
     * value changes all later outputs.
     */
    public int state = 705074;
    /**
     * Assigned once in the constructor; no method of this class reads it.
     */
    public final long baseSeed;

    /**
     * Leaves state at its field initializer and only fixes baseSeed.
     */
    public ScrambleMixer() {
        baseSeed = 303779656L;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a factor between 1 and 128 and
     * divided by |acc|+1, where acc is a running accumulator advanced once per element. A null
     * array gives an empty result. The factor and divisor are both positive, so signs are kept,
     * zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] xs) {
        int acc = Integer.bitCount(state) ^ 0x121b52ee;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern (mostly mantissa) feed the mixing; the
            // sign and exponent bits are dropped by the int cast.
            int bx = (int) Double.doubleToLongBits(xs[i]);

            int localA;
            // acc - acc is zero, so this branch runs exactly when acc is positive.
            if (acc - acc < acc) {
                int t = 0x121b52ee ^ acc;
                localA = t - Integer.rotateRight(t, bx & 0x1f);
            } else {
                // When acc is zero or negative, localA ignores the element and depends only on
                // state.
                localA = 303780590 * state;
            }

            int shift = localA & 0x1f;
            int next = ((acc ^ acc * 303780590) >>> shift) + (shift ^ (state | localA));
            int t2 = 303780590 - localA ^ localA;
            int weight = t2 + Integer.rotateRight(t2, 14);
            acc = Integer.rotateLeft(next, 14);
            // Masking to 0..127 and adding 1 keeps the multiplier in 1..128, and the denominator
            // is at least 1, so there is never a division by zero; for example a masked value of 5
            // with acc = 0 gives xs[i] * 6 / 1.
            out[i] = xs[i] * (((weight ^ Integer.rotateLeft(303780590, 16) + acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts strings under fingerprint keys made of the trimmed text plus a one- or two-character
     * hex suffix (0 to 1f) taken from the running mix. The LinkedHashMap keeps keys in first-seen
     * order. Because the suffix changes from element to element, equal strings are counted
     * together only when their suffixes also match.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int reversed = Integer.reverseBytes(state);
        int acc      = 303780178;
        int swapBits = reversed ^ 0x121b5152;
        int n        = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null element is mixed as hash 0 and later keyed by the empty string plus its
            // suffix.
            int obf = (item == null ? 0 : item.hashCode());
            // The low five bits of the hash pick a shift of 0..31, so hash 0x23 shifts acc right
            // by 3.
            int shifted = acc >>> (obf & 0x1f);

            int r0;
            if (swapBits + acc <= shifted) {
                shifted ^= (acc + acc) * 417 + state * shifted;
                r0 = acc ^ (shifted ^ swapBits);
            } else {
                r0 = acc + ((swapBits | obf) ^ swapBits & 0x30a);
            }

            int r1 = r0 + (Integer.rotateRight(shifted, r0 & 0x1f) - obf * swapBits);
            int r2 = shifted >> (r1 & 0x1f) ^ ((swapBits | r1) ^ swapBits & 0xb1);
            // The low two bits of the rotated r1 pick the accumulator update; values 2 and 3 share
            // the first branch.
            int stage = Integer.rotateLeft(r1, swapBits & 0x1f) & 3;
            int count = 1;
            if (stage != 0) {
                if (stage != 1) {
                    acc = (Integer.bitCount(state) ^ r1) + (r1 << (state & 0x1f));
                } else {
                    acc = r1 + r2 - (swapBits ^ r2);
                }
            } else {
                acc = r1 ^ Integer.bitCount(swapBits);
            }
            int r3 = r2 + (swapBits >> (state & 0x1f) ^ acc * r2);

            String raw = arr[i];
            // trim() lets " a" and "a " share a key when their suffixes agree; the suffix is
            // masked to 0..31, so toHexString yields "0" to "1f".
            String fp = (raw == null ? "" : raw.trim())
                        + Integer.toHexString((r3 ^ Integer.rotateLeft(acc, 13) + swapBits) & 0x1f);
            // A repeated key adds one to its stored count, so the map values total the number of
            // processed elements.
            Integer prev = map.get(fp);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(fp, count);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int by XOR of its
     * halves, then stirs acc, mask and h. The result packs a mixed value in the high 32 bits and
     * the final mask in the low 32 bits. A null or empty array skips the loop and returns a value
     * that depends only on state.
     */
    public long foldLongs(long[] arr) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int mask = 303780284;
        int acc = bitCount ^ 0x121b51bc;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // XOR of the high and low halves; for example 0x0000000100000002 folds to 1 ^ 2 = 3.
            int obf = (int) (x ^ x >>> 32);
            int diff = h ^ h - mask;
            // Only stages 2 and 3 change acc here; stages 0 and 1 leave it as it was.
            int stage = mask * obf & 3;
            if (stage != 0) {
                if (stage != 1) {
                    acc += diff ^ mask ^ acc - mask;
                } else {
                    Integer.reverse(obf);
                }
            }

            int t2 = acc + acc;
            Integer.reverse(obf);
            Integer.reverseBytes(obf);
            Integer.rotateRight(t2, mask & 0x1f);

            // Three rounds of self-rotation stir mask using t2, so mask carries information from
            // every earlier element into the next one.
            for (int j = 0; j < 3; j++) {
                mask ^= Integer.rotateRight(mask, mask & 0x1f) + ((t2 | mask) ^ t2 & 0xc4);
            }

            acc ^= t2 ^ mask;
            h = Integer.rotateLeft(acc, mask & 0x1f) ^ (obf + mask) * 377;
        }

        // The & binds tighter than ^, and the shifted high part has zero low bits, so the low 32
        // bits of the result are exactly mask.
        return (long) (Integer.rotateLeft(mask, 17) + acc ^ h) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces, cutting after a character
     * whenever bit 1 of a mixed value is zero. Concatenating the pieces gives back the processed
     * prefix, and no piece is empty. Null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String inp) {
        int h        = state;
        int reversed = Integer.reverse(h);
        int chain    = 303779849;
        int accumInt = reversed ^ 0x121b5009;
        if (inp == null) inp = "";
        int n = Math.min(inp.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = inp.charAt(i);
            // b mixes h, accumInt and chain; the character itself enters b3 only through its low
            // five bits as a shift amount, and enters h directly below.
            int b = h - (h + accumInt - (h + chain) * 899);
            int b3 = chain + ((Integer.highestOneBit(chain) ^ accumInt) + (Integer.bitCount(accumInt) ^ b))
                    - (Integer.rotateLeft(accumInt, b & 0x1f) ^ accumInt >> (c & 0x1f));
            chain = b3 ^ Integer.reverseBytes(b3);

            for (int x = 0; x < 3; x++) {
                // Adds b + accumInt three times, which is the same as adding three times that sum
                // with wraparound.
                chain += b + accumInt;
            }

            h = b + c + (Integer.bitCount(b) ^ b);

            sb.append(c);
            // After a cut a new builder starts, so the next piece begins with the following
            // character.
            if (((Integer.rotateLeft(chain, 25) + accumInt ^ h) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps any trailing characters that did not end with a cut.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a ten-bin histogram over the first 64 characters, visited from the last of them to
     * the first. Each character adds between 1 and 4 to one bin chosen from the mix, so the bin
     * total lies between n and 4n for n processed characters. Null input is treated as empty and
     * returns ten zeros.
     */
    public int[] histogramChars(String inp) {
        int h = state;
        int reversed = Integer.reverse(h);
        int acc = 303780381;
        int salt = reversed ^ 0x121b521d;
        if (inp == null) inp = "";
        int n = Math.min(inp.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the processed prefix backwards, so for "abc" the order is 'c', 'b',
            // 'a'.
            char ch = inp.charAt(n - 1 - i);

            int d = acc - (h - acc);
            // Four rounds fold the character code into d through the product d * ch.
            for (int x = 0; x < 4; x++) {
                int current = state;
                int t = d ^ h + current + d * ch;
                d = t ^ ((salt | salt) ^ salt & 0x25f) - (t >>> (current & 0x1f));
            }

            int comb = salt ^ (d << (salt & 0x1f)) + (salt << (d & 0x1f));
            salt = comb - ((state | comb) ^ comb & 0x33);
            acc = d - (h - d - (d + h));
            h ^= (h | acc) ^ h & 0x1e7;

            // Two bits of acc rotated by the character's low five bits pick one of three salt or
            // acc updates; stages 2 and 3 share the first branch.
            int stage = Integer.rotateLeft(acc, ch & 0x1f) & 3;
            if (stage != 0) {
                if (stage != 1) {
                    salt += ch + acc;
                } else {
                    acc -= Integer.highestOneBit(state) ^ salt ^ salt * acc;
                }
            } else {
                salt ^= Integer.bitCount(salt) ^ acc;
            }

            // Clearing the sign bit before % 10 keeps the index in 0..9; for example a masked
            // value of 1234 selects bin 4.
            int pos = ((Integer.rotateLeft(acc, 25) - salt ^ h) & 0x7fffffff) % 10;
            // The weight (salt & 3) + 1 is 1 to 4.
            bins[pos] += (salt & 3) + 1;
        }

        return bins;
    }

    /**
     * Copies a map, renaming each key to prefix + key text + a hex suffix from the running mix and
     * turning each value into text. Null keys and values become "null" through String.valueOf.
     * Entries keep the source's iteration order, and if two renamed keys coincide the later entry
     * replaces the earlier one. A null map gives an empty map; a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int h = state;
        int reversed = Integer.reverse(h);
        int seed = 303780018;
        int mix = reversed ^ 0x121b50b2;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String raw = String.valueOf(e.getKey());
            // The key's hashCode feeds the four-round loop below, so different keys push h and
            // seed apart.
            int sh = raw.hashCode();

            for (int i = 0; i < 4; i++) {
                // The comparison uses the wrapped product h * mix, so the branch taken is not a
                // simple sign test.
                if (h * mix >= h) {
                    h += Integer.rotateRight(seed, seed & 0x1f) - (seed + sh) * 935;
                } else {
                    h -= (h >> (i & 0x1f)) + (h >> (seed & 0x1f));
                }
            }

            h ^= mix;
            int current = state;
            int t1 = seed - ((mix ^ mix) + (h ^ current));
            seed = t1 - (sh * mix ^ current + t1);

            // toHexString prints the mixed int as unsigned, giving one to eight lowercase hex
            // digits after the key.
            out.put(prefix + raw + Integer.toHexString(Integer.rotateLeft(seed, 28) + mix ^ h),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one scrambled int per input element (up to 32) and returns those derived values
     * sorted, ascending or descending by the flag. The input array is left unchanged, and a null
     * array gives an empty result. Each derived value depends on the element and on the h and salt
     * carried over from earlier elements.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = state;
        int reversed = Integer.reverse(h);
        int salt = 303780538;
        int st = reversed ^ 0x121b52ba;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        int[] o = new int[n];

        for (int i = 0; i < n; i++) {
            // Four derived words act as shift amounts that pull h through four subtractions.
            int[] tmp = new int[4];
            int v = a[i];
            tmp[0] = Integer.reverseBytes(v) ^ st;
            tmp[1] = st >> (salt & 0x1f);
            int c1 = salt + h;
            tmp[2] = c1 * 75;
            tmp[3] = c1;

            for (int k = 0; k < 4; k++) {
                h -= (salt >> (tmp[k] & 0x1f)) - (st + salt) * 409;
            }

            for (int k = 0; k < 3; k++) {
                salt = salt + Integer.rotateRight(st, st & 0x1f) ^ h - st - (h ^ st);
            }

            int mixed = h ^ (h + h) * 881 - (v ^ h);
            h = mixed ^ ((mixed | salt) ^ mixed & 0x2a3) ^ (state + salt) * 345;
            o[i] = Integer.rotateLeft(salt, 24) - st ^ h;
        }

        // Insertion sort, quadratic but bounded by n <= 32; for o = [5, 2, 9] it gives [2, 5, 9],
        // or [9, 5, 2] when descending. Equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = o[i];
            int j = i - 1;
            // Flipping the comparison is what reverses the order; the loop stops at the first
            // element that should not move past key.
            while (j >= 0 && (descending ? (o[j] < key) : (o[j] > key))) {
                o[j + 1] = o[j];
                j--;
            }
            o[j + 1] = key;
        }
        return o;
    }

    /**
     * Returns min(64, max(0, seedCount)) longs seeded by state ^ seedCount, so seedCount 100 gives
     * 64 values and any count of zero or below gives an empty list. Each step advances head and
     * core, and head becomes the low half of that step's long.
     */
    public List<Long> generateLongs(int seedCount) {
        int core = state ^ seedCount;
        int reversed = Integer.reverseBytes(core);
        int head = 303779708;
        int sparkA = reversed ^ 0x121b4f7c;
        List<Long> seq = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, seedCount));

        for (int i = 0; i < lim; i++) {
            int current = state;
            int joined = head + (sparkA + current) * 871 + ((core << (current & 0x1f)) + sparkA * sparkA);

            for (int j = 0; j < 2; j++) {
                // (joined | joined) is joined, so each pass adds joined ^ (joined & 0x21) to core,
                // and the two passes add it twice.
                core += (joined | joined) ^ joined & 0x21;
            }

            head = joined ^ (joined >>> (core & 0x1f)) - (core + joined) * 923;
            // The high half is a rotation of head mixed with core and sparkA, and the low half is
            // head masked as unsigned.
            seq.add((long) (Integer.rotateLeft(head, 25) ^ core ^ sparkA) << 32 ^ head & 0xffffffffL);
        }

        return seq;
    }

    /**
     * Places up to 32 ints into buckets 0..10 chosen from the running mix. Each stored value is
     * the element XORed with base, not the element itself. The LinkedHashMap lists buckets in the
     * order they were first used, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] items) {
        int metric = state;
        int base = Integer.reverseBytes(metric) ^ 0x121b514c;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int grain = items[idx];
            Integer.rotateLeft(metric, metric & 0x1f);

            for (int i = 0; i < 4; i++) {
                // state is fixed during the call, so the same amount is added four times on every
                // element.
                base += 303780172 >>> (state & 0x1f);
            }

            // This simplifies to metric + (lowestOneBit(grain) ^ constant), so only the lowest set
            // bit of an element steers the mixing; 12 and 20 both contribute 4.
            int rush = base + (metric - base + (Integer.lowestOneBit(grain) ^ 0x121b514c));
            int current = state;
            base = rush + (metric + current) * 607;
            metric = base ^ current;

            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(303780172, 11) - base ^ metric) & 0x7fffffff) % 11;

            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }

            // The bin holds grain ^ base, so recovering an element needs that step's base.
            bin.add(grain ^ base);
        }

        return buckets;
    }

    /**
     * Returns one mixed int per input element (up to 32); salt, pivot and acc carry from each
     * element to the next. A null array gives an empty result.
     */
    public int[] transformInts(int[] inj) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int pivot = 303780052;
        int salt = bitCount ^ 0x121b50d4;
        int n = (inj == null ? 0 : Math.min(inj.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int src = inj[i];
            Integer.reverse(state);

            // Two rounds fold acc and pivot into salt before the element is applied.
            for (int j = 0; j < 2; j++) {
                salt += (Integer.bitCount(state) ^ acc) - (pivot + salt) * 965;
            }

            // This leaves pivot equal to -src with wraparound, so src 7 gives pivot -7, and the
            // previous pivot is discarded.
            pivot -= src + pivot;
            salt = salt - (salt + src) - (Integer.rotateLeft(pivot, state & 0x1f) - (acc + pivot) * 821);
            acc -= state + salt + ((acc | pivot) ^ acc & 0xd6);

            // + binds tighter than ^, so the output is (rotateLeft(pivot, 10) + salt) ^ acc.
            out[i] = Integer.rotateLeft(pivot, 10) + salt ^ acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, visited from the last to the first, so each piece holds its
     * characters in reverse order; "abc" could become ["cb", "a"]. A cut follows a character when
     * the low two bits of a mixed value are zero. Null input is treated as empty, and the final
     * partial piece is kept.
     */
    public String[] splitSegments(String inp) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int key = 303779954;
        int acc = reversed ^ 0x121b5072;
        if (inp == null) inp = "";
        int n = Math.min(inp.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = inp.charAt(n - 1 - i);
            // Subtraction binds tighter than &, so this is (acc - h) & 3, selecting one of four
            // ways to form picked.
            int branch = acc - h & 3;
            int picked;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        picked = acc * h;
                    } else {
                        picked = acc - (h ^ ch);
                    }
                } else {
                    int current = state;
                    picked = acc + (key - current - (Integer.lowestOneBit(current) ^ acc));
                }
            } else {
                picked = acc ^ h - ch;
            }

            int shifted = picked - Integer.rotateRight(key, picked & 0x1f);
            int mix = (shifted + key) * 437 ^ key >>> (shifted & 0x1f);
            key = (key + ch) * 391 ^ h + ch;
            h -= Integer.rotateRight(key, mix & 0x1f) - (h + key);

            int ctr = 3;
            // The do-while always runs exactly three passes, each chosen by whether h shifted by
            // mix's low five bits reaches 9.
            do {
                if (h >>> (mix & 0x1f) >= 9) {
                    mix += ((mix | h) ^ mix & 0x2d1) + Integer.rotateRight(h, key & 0x1f);
                } else {
                    mix *= h;
                }
            } while (--ctr > 0);

            acc = mix ^ ((h | h) ^ h & 0x2d8);

            cur.append(ch);
            // Pieces are never empty because a cut happens only right after an append.
            if (((Integer.rotateLeft(key, 10) - acc ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like sortInts, derives one scrambled value per element (up to 32) through its own
     * salt/base/h chain and returns those values sorted by the flag. The input array is left
     * unchanged.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int salt = 303780213;
        int base = bitCount ^ 0x121b5175;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] snapshot = new int[n];

        for (int i = 0; i < n; i++) {
            int a = arr[i];
            salt += h * h;
            int diff = base - a;
            int p1 = h + ((salt + salt) * 593 ^ diff);

            int p2;
            // The wrapped difference p1 - base decides whether the element also rewrites salt
            // before p2 is formed.
            if (p1 - base > salt) {
                salt ^= a * salt + ((salt | base) ^ salt & 0x168);
                p2 = (p1 + salt) * 619 - diff;
            } else {
                p2 = p1 ^ (base + p1) * 709 - ((p1 | p1) ^ p1 & 0x78);
            }

            h = p2 + (state + base);
            // base rotates by salt's low five bits each step, so later snapshots depend on every
            // earlier element.
            base ^= Integer.rotateRight(base, salt & 0x1f);
            snapshot[i] = Integer.rotateLeft(salt, 27) - base ^ h;
        }

        // Same stable insertion sort as in sortInts, bounded by n <= 32.
        for (int i = 1; i < n; i++) {
            int key = snapshot[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (snapshot[j] < key) : (snapshot[j] > key))) {
                snapshot[j + 1] = snapshot[j];
                j--;
            }
            snapshot[j + 1] = key;
        }
        return snapshot;
    }

    /**
     * Returns a copy of up to 32 doubles, each scaled by a factor from 1 to 128 and divided by
     * |s|+1, with h, p and s carried between elements. Signs are kept, and NaN or infinite inputs
     * stay NaN or infinite.
     */
    public double[] scaleDoublesWeighted(double[] v) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int p = 303779984;
        int s = bitCount ^ 0x121b5090;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int rb = (int) Double.doubleToLongBits(v[i]);
            int mixed = p ^ state + s;
            // highestOneBit of the low bit word XOR s picks one of four ways to update s, h or
            // mixed.
            int stage = (Integer.highestOneBit(rb) ^ s) & 3;

            if (stage != 0) {
                if (stage != 1) {
                    if (stage != 2) {
                        s -= Integer.rotateRight(mixed, h & 0x1f);
                    } else {
                        h += (s ^ h) + ((state | mixed) ^ mixed & 0x161);
                    }
                } else {
                    mixed += s << (rb & 0x1f);
                }
            } else {
                s = h << (h & 0x1f) ^ (mixed ^ mixed);
            }

            p = mixed ^ ((h + h) * 373 ^ (h + rb) * 761);
            s ^= Integer.rotateLeft(s, s & 0x1f) - (s + p);
            int a2 = h + state - (rb + p) * 901;
            h = a2 - (Integer.rotateRight(a2, p & 0x1f) + (p << (state & 0x1f)));

            // The numerator factor is 1..128 and the divisor is at least 1, so there is never a
            // division by zero.
            res[i] = v[i] * (((Integer.rotateLeft(p, 5) + s ^ h) & 0x7f) + 1.0)
                   / (Math.abs((double) s) + 1.0);
        }

        return res;
    }

    /**
     * Runs Euclid's algorithm on |a0| and |b0| each raised by an offset of 1 to 256 taken from the
     * mix, then XORs the result with a mixed int, so the value returned is not the plain GCD of
     * the arguments. For a0 = 12 and b0 = 18 with both masked offsets 0, the operands are 13 and
     * 19, whose GCD is 1.
     */
    public long gcd(int a0, int b0) {
        int h = a0 ^ b0 ^ state;
        int reversed = Integer.reverse(h);
        int sup = 303780571;
        int pert = reversed ^ 0x121b52db;
        int a = h ^ 303780571 + pert;
        int b = pert ^ a - state;
        int c = a ^ b;

        int loopCount = 2;
        do {
            sup = sup + (b ^ c) - (c << (c & 0x1f));
        } while (--loopCount > 0);

        int d = c - Integer.rotateLeft(sup, state & 0x1f);

        for (int i = 0; i < 4; i++) {
            // b ^ (lowestOneBit(b) ^ b) leaves lowestOneBit(b), and repeating it changes nothing,
            // so b becomes its lowest set bit; 12 becomes 4 and 0 stays 0.
            b ^= Integer.lowestOneBit(b) ^ b;
        }

        // Euclid on the perturbed magnitudes
        long x = Math.abs((long) a0) + (d & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 keeps
        // y nonzero, so the loop ends with x >= 1.
        long y = Math.abs((long) b0) + (sup & 0xff) + 1L;
        while (y != 0) {
            long t = x % y; x = y; y = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips all of the high 32 bits of x.
        return x ^ (d ^ Integer.rotateLeft(sup, 14) - b);
    }

    /**
     * Returns one byte per input byte (up to 32), driven by key ^ state. A byte enters the mix
     * only through its population count, so 0x03 and 0x81, which both have two set bits, give the
     * same output at the same position.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int acc = key ^ state;
        int bitCount = Integer.bitCount(acc);
        int toggle = 303780544;
        int mask = bitCount ^ 0x121b52c0;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte raw = src[i];

            // Three rounds pick, by a test on the reversed toggle, whether mask or toggle is
            // stirred.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(toggle) ^ mask) < 11) {
                    mask ^= (toggle | acc) ^ toggle & 0x1c4 ^ (mask ^ acc);
                } else {
                    toggle ^= (mask + toggle) * 617;
                }
            }

            mask = toggle + toggle - ((toggle | acc) ^ toggle & 0xc6);
            int next = acc - (mask ^ acc);

            for (int j = 0; j < 4; j++) {
                mask ^= (state | next) ^ next & 0x16c;
                // The right side simplifies to 2j, so the four rounds add 0, 2, 4 and 6, a total
                // of 12, to toggle.
                toggle += toggle + j - (toggle - j);
            }

            acc = next + (Integer.bitCount(raw) ^ next ^ (mask ^ mask));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(toggle, 14) + mask ^ acc);
        }

        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals key, or -1 when none does,
     * including for a null or empty array. Elements are never compared with key directly; each one
     * feeds the mix only through its lowest set bit.
     */
    public int indexOfMatch(int[] arr, int key) {
        int h = state ^ key;
        int reversed = Integer.reverse(h);
        int mix0 = 303779831;
        int swap = reversed ^ 0x121b4ff7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;

        for (int i = 0; i < n; i++) {
            // lowestOneBit(arr[i]) is the only contact with the element, so 6 and 10 both
            // contribute 2.
            h ^= (h ^ swap) + (Integer.lowestOneBit(arr[i]) ^ mix0);
            int t = mix0 - (mix0 * swap + h * h);

            // The comparison is signed and uses wrapped values, so either branch can run for any
            // element.
            if (((h | swap) ^ h & 0x2d9) < h) {
                h -= h << (h & 0x1f);
                t -= Integer.rotateLeft(t, t & 0x1f) + ((state | h) ^ h & 0x119);
            } else {
                swap -= state ^ swap;
            }

            int sh = t ^ (t >> (h & 0x1f)) - (swap + h);
            mix0 = sh * sh ^ sh - sh;

            int res = Integer.rotateLeft(mix0, 21) + swap ^ h;
            // Later matches overwrite found, which is why the last matching index wins.
            if (res == key) found = i;
        }

        return found;
    }

    /**
     * Returns one byte per input byte (up to 32), driven by seed ^ state. Each signed byte value
     * enters directly, so (byte) 0x80 mixes as -128.
     */
    public byte[] scrambleBytes(byte[] src, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverseBytes(mix);
        int anchor = 303780149;
        int sal = reversed ^ 0x121b5135;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte e = src[i];
            int t = sal - (sal + mix);
            // The low two bits of t * mix pick the update; stages 2 and 3 share the anchor branch.
            int stage = t * mix & 3;

            if (stage != 0) {
                if (stage != 1) {
                    anchor = t + anchor + Integer.rotateLeft(anchor, e & 0x1f);
                } else {
                    t ^= mix - anchor;
                }
            } else {
                t += Integer.rotateLeft(mix, mix & 0x1f);
            }

            sal = t - (mix ^ e) + e ^ ((e | anchor) ^ anchor & 0xa3);
            // Only the low eight bits of the rotated anchor minus sal, XORed with mix, reach the
            // output byte.
            out[i] = (byte) (Integer.rotateLeft(anchor, 31) - sal ^ mix);
        }

        return out;
    }

    /**
     * Combines two ints through x ^ y ^ state and a few conditional mixing steps into one int.
     * Swapping x and y changes the starting mix value only when the later x-dependent steps
     * differ, so the result is not symmetric in general.
     */
    public int combineInts(int x, int y) {
        int mix  = y ^ x ^ state;
        int spin = Integer.reverse(mix);
        int dest = 303780139;
        Integer.rotateRight(mix, (spin ^ 0x121b512b) & 0x1f);
        int base = mix - state;

        for (int i = 0; i < 2; i++) {
            // The sum wraps, so this is not simply a test of mix <= 0.
            if (base + mix <= base) {
                mix -= state ^ mix ^ dest >>> (mix & 0x1f);
            } else {
                dest = dest ^ mix ^ base << (base & 0x1f);
            }
        }

        // dest ^ x compared with 4 is a signed test, so any negative XOR falls to the else branch.
        if ((dest ^ x) >= 4) {
            dest -= (mix >>> (dest & 0x1f)) - (base + base);
            mix = (mix + base) * 723;
        } else {
            base ^= (dest | x) ^ dest & 0x2b1;
        }

        int meshed = mix + ((Integer.highestOneBit(mix) ^ base) + (dest >>> (x & 0x1f)));
        return Integer.rotateLeft(dest, 27) - base ^ meshed;
    }

    /**
     * Mixes two ints with state into one int through a byte-reversed start, a single conditional
     * update and a final rotate and XOR.
     */
    public int mixPair(int x, int y) {
        int v   = y ^ x ^ state;
        int vx  = Integer.reverseBytes(v);
        int sig = 303780333;
        int war = vx ^ 0x121b51ed;

        if (303780333 - x != x) {
            // ^ binds looser than + and >>, so v gets added to x + war, which is then XORed with
            // the two right-hand terms.
            v = v + (x + war ^ (303780333 + war) * 209) ^ war >> (war & 0x1f);
        } else {
            sig = 303780333 - (Integer.highestOneBit(state) ^ 0x121b51ed);
        }

        int mix0 = state;
        int k = v - (sig * mix0 + Integer.rotateRight(war, mix0 & 0x1f));
        int hot = (sig + war) * 405 + ((k | war) ^ k & 0x396);
        return k ^ Integer.rotateLeft(hot, 5) + (hot - hot ^ war);
    }

    /**
     * Passes the input through a freshly created HashMixer6's mixIntC, then mixes that result with
     * state in a chain of shifts, multiplications and one conditional step.
     */
    public int mixValue(int in) {
        HashMixer6 hb = new HashMixer6();
        int injectable = hb.mixIntC(in);
        int holdVal = injectable ^ state;

        int y = Integer.reverse(holdVal) ^ 0x121b4f7d;
        int z = 0x121b4f7d ^ (y >>> 29) - (y + holdVal) * 379;
        int shift = holdVal & 0x1f;
        Integer.rotateLeft(holdVal, (holdVal >> (y & 0x1f) ^ holdVal << shift) & 0x1f);
        int current = state;

        int bi = (z | holdVal) ^ z & 0x95;
        int acc = z >> (bi & 0x1f) ^ holdVal * holdVal;

        // Selects between updating acc and updating bi by whether the wrapped square acc * acc
        // equals holdVal.
        if (acc * acc != holdVal) {
            acc ^= (acc + bi) * 425 ^ acc - acc;
        } else {
            bi ^= (Integer.highestOneBit(current) ^ holdVal) + (holdVal >>> shift);
        }

        return holdVal ^ Integer.rotateLeft(acc - ((acc + bi) * 929 + (bi >> (bi & 0x1f))), 10) - bi;
    }

    /**
     * Returns one printable character (code 32 to 95) for each of the first 64 input positions, so
     * the output length equals the processed input length. A null message gives an empty string.
     */
    public String encodeChars(String msg) {
        int field = state;
        Integer.bitCount(field);
        if (msg == null) msg = "";
        int lim = Math.min(msg.length(), 64);
        StringBuilder outp = new StringBuilder();
        int sx = 303779987;

        for (int i = 0; i < lim; i++) {
            msg.charAt(i);
            int skip = 4;
            int part;
            do {
                part = (field << (sx & 0x1f)) - (sx ^ field);
            } while (--skip > 0);

            // sx advances from field and part each step, so every position gets a different
            // character stream.
            sx ^= (field + part) * 883;
            int tmp = part - field;
            field -= tmp - tmp;
            // A masked value of 33 from the expression below becomes character code 65, 'A'.
            int sh = (part + sx) * 761 - Integer.rotateRight(sx, field & 0x1f);
            // output characters fall in the printable range 32..95
            outp.append((char) (((Integer.rotateLeft(sx, 26) + sh ^ field) & 0x3f) + 32));
        }
        return outp.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces, cutting after a character when bit 0
     * of a mixed value is zero. The pieces joined give the processed prefix, and none of them is
     * empty.
     */
    public String[] splitOnParity(String inp) {
        int secret = state;
        int bitCount = Integer.bitCount(secret);
        int toggle = 303780288;
        int prime = bitCount ^ 0x121b51c0;
        if (inp == null) inp = "";
        int quota = Math.min(inp.length(), 64);
        List<String> grps = new ArrayList<>();
        StringBuilder drip = new StringBuilder();

        for (int t = 0; t < quota; t++) {
            char key = inp.charAt(t);
            toggle ^= state + prime;

            for (int round = 0; round < 4; round++) {
                prime += prime + toggle ^ secret - toggle;
                // secret ^ secret cancels, so secret becomes bitCount(toggle), a value from 0 to
                // 32.
                secret ^= Integer.bitCount(toggle) ^ secret;
            }

            int u = secret ^ prime - secret;
            int w = u * prime - (u + toggle);
            // w ^ w is zero, so secret takes the value of toggle.
            secret = toggle ^ w ^ w;
            drip.append(key);

            // Bit 0 of the rotated toggle XOR secret XOR prime decides the cut.
            if (((Integer.rotateLeft(toggle, 14) ^ secret ^ prime) & 1) == 0) {
                grps.add(drip.toString());
                drip = new StringBuilder();
            }
        }

        if (drip.length() > 0) grps.add(drip.toString());
        return grps.toArray(new String[grps.size()]);
    }

    /**
     * Splits the first 64 characters, visited from the last to the first, into non-empty pieces
     * holding characters in reverse order, cutting after a character when bit 1 of a mixed value
     * is zero.
     */
    public String[] splitChunksAlt(String in) {
        int row = state;
        int pulse = Integer.reverse(row) ^ 0x121b4f78;

        if (in == null) in = "";
        int ln = Math.min(in.length(), 64);
        List<String> shards = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            char ch = in.charAt(ln - 1 - i);
            int vector = pulse + (303779704 - pulse);
            int trail = Integer.rotateLeft(303779704, vector & 0x1f);
            int thorns = 3;
            int stage = trail & 3;

            if (stage != 0) {
                if (stage != 1) {
                    if (stage == 2) {
                        vector += vector >> (state & 0x1f) ^ (vector + row) * 11;
                    } else if (stage != 3) {
                        vector -= ((row | 0x121b4f78) ^ row & 0x36b) - (row ^ 0x121b4f78);
                    } else {
                        row -= 0x121b4f78 ^ row;
                    }
                } else {
                    row -= vector - vector - (state + vector);
                }
            } else {
                vector -= row ^ row;
            }

            int offset = vector - ((303779704 << (state & 0x1f)) - 303779376);
            // pulse carries each step's offset and row into the next iteration.
            pulse = offset ^ ((row + offset) * 625 ^ row << (offset & 0x1f));

            do {
                // row is filled from pulse's lowest set bit XOR a constant, shifted into the top
                // byte, so its low 24 bits are zero.
                row = (Integer.lowestOneBit(pulse) ^ 0x121b4f78) << 24;
            } while (--thorns > 0);

            sb.append(ch);
            int curl = Integer.rotateLeft(303779704, 23) + pulse ^ row;
            // Bit 1 of curl picks the cut point.
            if ((curl & 2) == 0) {
                shards.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) shards.add(sb.toString());
        return shards.toArray(new String[shards.size()]);
    }

    /**
     * Returns the index of the last element whose derived view equals target, or -1. Elements are
     * never compared with target directly; an element enters the mix only in the else branch that
     * sets echo.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int intent = state ^ target;
        int bitCount = Integer.bitCount(intent);
        int echo = 303780280;
        int knead = bitCount ^ 0x121b51b8;
        int lim = (arr == null ? 0 : Math.min(arr.length, 32));

        int best = -1;
        for (int k = 0; k < lim; k++) {
            int gene = arr[k];
            int shaped = knead - (state + intent);
            int wave = echo + ((intent + intent) * 947 - (intent ^ echo));

            int curl = 3;
            do {
                if (((shaped | curl) ^ shaped & 0x18c) < 24) {
                    shaped += (wave ^ shaped) - Integer.rotateLeft(shaped, shaped & 0x1f);
                } else {
                    shaped -= state * intent + (wave ^ shaped);
                }
            } while (--curl > 0);

            int base = state;
            int blend = wave - (wave ^ base ^ (shaped + base) * 499);
            // Subtracting intent ^ base keeps only the bits that intent shares with base, so
            // intent becomes intent & base.
            intent -= intent ^ base;
            // True exactly when base, that is state, is zero.
            if (intent - base == intent) {
                echo = blend ^ (Integer.bitCount(intent) ^ blend);
                intent ^= Integer.rotateLeft(shaped, intent & 0x1f) - (Integer.bitCount(shaped) ^ echo);
            } else {
                echo = base + blend + (blend - gene);
            }

            knead = shaped - ((intent | shaped) ^ intent & 0x2b5);
            int view = Integer.rotateLeft(echo, 10) - knead ^ intent;
            // Later matches overwrite best, so the last one wins.
            if (view == target) best = k;
        }

        return best;
    }

    /**
     * Mixes one int with state through rotations, a conditional update and a four-word fold,
     * returning one int.
     */
    public int scrambleInt(int value) {
        int h = state ^ value;
        int salt = Integer.bitCount(h) ^ 0x121b4f67;
        int rotated = Integer.rotateRight(h, 7) ^ salt - salt;
        int rev = 0x121b4f67 ^ Integer.reverse(salt);

        if (rotated * rotated < rev) {
            // The whole difference is shifted arithmetically by the low five bits of value, so
            // value 35 shifts by 3.
            salt = rev - state - (rev - value) >> (value & 0x1f);
        } else {
            rotated ^= rev << (value & 0x1f);
        }

        int[] parts = new int[4];
        int acc = rotated - ((rotated + value) * 303 + (rev + rev) * 931);
        int base = salt - rev * acc;
        parts[0] = base - value;
        int current = state;
        parts[1] = (acc | current) ^ acc & 0x2e3;
        parts[2] = rev + acc;
        parts[3] = (current | rev) ^ rev & 0x19;

        // Each pass XORs acc with base minus one word, so all four words end up in acc.
        for (int k = 0; k < 4; k++) {
            acc ^= base - parts[k];
        }

        return Integer.rotateLeft(rev, 24) - base ^ acc;
    }

    /**
     * Places up to 32 ints, visited from last to first, into buckets 0..4. The TreeMap lists
     * buckets in ascending order, and each stored value is the element XORed with that step's mix.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] items) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int acc = 303779671;
        int mix = reversed ^ 0x121b4f57;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        // items are visited from last to first
        for (int idx = 0; idx < n; idx++) {
            int item = items[n - 1 - idx];
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            // A shift of 2 or more clears the two low bits, so only elements whose low five bits
            // are 0 or 1 can reach a stage other than 0; for example item 5 always yields stage 0.
            int stage = acc << (item & 0x1f) & 3;

            if (stage != 0) {
                if (stage != 1) {
                    if (stage != 2) {
                        acc ^= rotated + item;
                    } else {
                        acc -= (h + h) * 733;
                    }
                } else {
                    rotated += Integer.rotateRight(acc, state & 0x1f) + (Integer.lowestOneBit(acc) ^ h);
                }
            } else {
                rotated += h << (rotated & 0x1f) ^ rotated * item;
            }

            int t = acc + ((h + acc) * 91 - (h + h));
            h -= rotated >>> (state & 0x1f);
            acc = t + (Integer.lowestOneBit(item) ^ h);
            mix = rotated - (acc >> (acc & 0x1f));

            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 3) ^ h ^ mix) & 0x7fffffff) % 5;
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }

            bin.add(item ^ mix);
        }

        return buckets;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one long. The high 32 bits come from
     * acc, mix and h, and the low 32 bits are the final acc.
     */
    public long foldLongsReverse(long[] arr) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 303780613;
        int mix = bitCount ^ 0x121b5305;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int idx = 0; idx < n; idx++) {
            long x = arr[n - 1 - idx];
            int obf = (int) (x ^ x >>> 32);
            int t = mix + (mix - acc + h * obf);

            // Compares reversed acc XOR t with h to choose between setting t from acc and the
            // element, and updating h.
            if ((Integer.reverse(acc) ^ t) != h) {
                Integer.rotateRight(acc, obf & 0x1f);
                Integer.highestOneBit(t);
                t = acc + obf;
            } else {
                h -= (acc ^ obf) + ((acc | obf) ^ acc & 0x8b);
            }

            int current = state;
            h = ((h ^ current) - (Integer.reverse(current) ^ t)) * obf + (state + acc);
            acc += t * obf;
            mix = t + (obf + t ^ acc - obf);
        }

        // As in foldLongs, the masked low part is unaffected by the shifted high part, so the low
        // 32 bits equal acc.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one printable character (code 32 to 95) for each of the first 64 positions, using
     * its own acc/mix/h chain. Output length equals the processed input length, and null counts as
     * empty.
     */
    public String encodeCharsAlt(String msg) {
        int h = state;
        int reversed = Integer.reverse(h);
        int acc = 303780484;
        int mix = reversed ^ 0x121b5284;
        if (msg == null) msg = "";
        int lim = Math.min(msg.length(), 64);
        StringBuilder outp = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            msg.charAt(i);
            int shift = mix & 0x1f;
            int t = acc ^ Integer.rotateRight(h, shift) - (mix + mix) * 941;
            int u = h + (t >>> (h & 0x1f) ^ state * h);
            acc = t - ((u | t) ^ u & 0x16);
            mix ^= acc >>> shift;
            Integer.bitCount(u);

            for (int j = 0; j < 3; j++) {
                // The XORed value does not depend on acc, so three rounds have the same effect as
                // one.
                acc ^= u + mix ^ (mix ^ u);
            }

            h = (u & 0x60 ^ (u | acc)) + (u ^ u);
            // Masking to 0..63 and adding 32 keeps each character between space and underscore.
            outp.append((char) (((Integer.rotateLeft(acc, 14) ^ h ^ mix) & 0x3f) + 32));
        }
        return outp.toString();
    }

    /**
     * Renames keys like prefixKeys, as prefix + key text + hex suffix, but with a different mixing
     * chain. Null keys and values become "null", source order is kept, and later collisions
     * replace earlier entries.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
        int h = state;
        int reversed = Integer.reverse(h);
        int seed = 303780058;
        int mix = reversed ^ 0x121b50da;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String raw = String.valueOf(e.getKey());
            int sh = raw.hashCode();
            int current = state;
            // seed drops by a state-shifted mix plus seven times mix + h for each entry.
            seed -= (mix >>> (current & 0x1f)) + (mix + h) * 7;
            int t = mix & 0x1d4 ^ (mix | mix);
            int u = t + (((sh | t) ^ t & 0x67) + h * h);
            Integer.rotateLeft(h, current & 0x1f);

            // Four rounds stir h with seed and u, where u carries the key hash.
            for (int k = 0; k < 4; k++) {
                h ^= (h ^ seed) + (Integer.bitCount(state) ^ u);
            }

            mix = (u + state) * 783 + h * seed;
            out.put(prefix + raw + Integer.toHexString(Integer.rotateLeft(seed, 17) - mix ^ h),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts strings under keys of trimmed text plus a 0..1f hex suffix. The suffix comes from
     * acc, h and mix, which evolve with state and the element position but not the string
     * contents. Keys keep first-seen order, and a null element is keyed by the empty string plus
     * its suffix.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int acc = 303779785;
        int mix = reversed ^ 0x121b4fc9;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }

            int t = h - (state + mix) * 501 + (acc >> (acc & 0x1f));
            h = t + ((Integer.bitCount(acc) ^ t) - (state ^ mix));

            int round = 3;
            do {
                // Each of the three passes changes h unless mix ^ h equals 25, in which case mix
                // changes instead.
                if ((mix ^ h) != 25) {
                    h ^= (state + acc) * 827;
                } else {
                    mix += (acc + mix) * 583;
                }
            } while (--round > 0);

            int sum = h + mix;
            // The wrapped product sum * 127 decides whether acc or h is updated.
            if (sum * 127 >= 16) {
                acc = acc + sum * 219 - ((h + h) * 457 ^ (mix ^ h));
            } else {
                h = (state | acc) ^ acc & 0x33d;
            }

            String raw = arr[i];
            String fp = (raw == null ? "" : raw.trim())
                        + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ h ^ mix) & 0x1f);
            Integer prev = map.get(fp);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(fp, count);
        }
        return map;
    }

    /**
     * Returns one mixed int per input element (up to 32), carrying acc and h between elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int h = state;
        Integer.bitCount(h);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        int acc = 303780478;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = state;
            int prod = acc * current;
            int t = acc + (acc ^ v);
            acc = t + (prod * h + (prod << (t & 0x1f)));

            // The branch depends on a wrapped product; in the else branch prod ^= v ^ prod sets
            // prod to v itself.
            if ((prod + h) * 695 != prod) {
                h += (acc | current) ^ acc & 0x4d;
                acc -= acc + acc ^ acc >>> (prod & 0x1f);
            } else {
                prod ^= v ^ prod;
            }

            // The output mixes the rotated acc with h and that step's prod.
            out[i] = Integer.rotateLeft(acc, 28) ^ h ^ prod;
        }

        return out;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by
     * |mix|+1. Signs are kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoublesAlt(double[] v) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int acc = 303780152;
        int mix = reversed ^ 0x121b5138;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int rb = (int) Double.doubleToLongBits(v[i]);
            int t = mix - h;

            // Four rounds pull the element's low bit word into t and shrink h by terms from acc
            // and state.
            for (int k = 0; k < 4; k++) {
                t -= acc ^ rb;
                h -= acc + acc + (state + h);
            }

            acc = state * t;
            mix = t + (rb * h ^ Integer.rotateLeft(acc, t & 0x1f));
            res[i] = v[i] * (((Integer.rotateLeft(acc, 28) ^ h ^ mix) & 0x7f) + 1.0)
                   / (Math.abs((double) mix) + 1.0);
        }

        return res;
    }
}
