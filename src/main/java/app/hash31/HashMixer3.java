/*
 * Scrambles ints, longs, doubles, strings, byte arrays, string arrays, maps and int matrices into
 * mixed outputs: single ints, packed longs, running long chains, bucket counts, tagged-key count
 * maps, printable strings and character chunk lists. Each method reads the public seed field and
 * otherwise uses only its own local variables, plus a fresh IntMixer in remixInt, so calls do not
 * affect one another and can be made in any order. Before looping, arrays are cut to 32 elements,
 * strings to 64 characters and matrices to 16 rows by 16 columns. Null inputs are processed as
 * empty. Many results pack two 32-bit values into one long, with a rotated mix in the high half
 * and an accumulator as an unsigned low half.
 */
package app.hash31;

import app.hash35.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Independent integer, string and array mixing routines that share a common seed.
 */
public final class HashMixer3 {
    /**
     * Every method reads this value and none assigns it. Because the field is public and not
     * final, assigning it from outside changes the results of all later calls.
     */
    public int seed = 146079;
    public final long key;

    /**
     * Sets key to one fixed value for every instance. seed keeps its field initializer, so every
     * new instance starts with the same seed.
     */
    public HashMixer3() {
        key = 647309886L;
    }

    /**
     * Scramble an int using multiple mixing passes.
     */
    public int scrambleInt(int value) {
        // The input enters only here, xored with seed. Every later value is derived from result,
        // seed and fixed constants.
        int result = value ^ seed;
        int swapped = Integer.reverseBytes(result) ^ 0x26952b5c;
        int product = 0x26952b5c ^ (seed + result) * 277;
        // & binds tighter than ^, so the innermost term is (result | seed) ^ (result & 0x3ba),
        // added inside the bracket that is subtracted from product.
        int hash = product - (swapped + ((0x26952b5c ^ result) + ((result | seed) ^ result & 0x3ba)));
        Integer.reverse(result);
        Integer.rotateRight(product, product & 31);
        int rounds = 2;
        int mixed;
        // rounds starts at 2 and the pre-decrement test stops at 0, so the body runs exactly
        // twice.
        do {
            int sum = seed + hash;
            // The shift is arithmetic, so a negative sum keeps its sign bits. ^ binds looser than
            // -, so the shifted value is xored with result - sum.
            mixed = sum + (sum >> (sum & 31) ^ result - sum);
        } while (--rounds > 0);
        // Additive operators bind tighter than ^, so this evaluates result ^ (result + result +
        // (result - result)) ^ (rotateLeft(mixed, 19) - hash).
        return result ^ result + result + (result - result) ^ Integer.rotateLeft(mixed, 19) - hash;
    }

    /**
     * Split the reversed input (at most 64 chars) into chunks wherever the running checksum has bit 2 clear.
     */
    public List<String> splitIntoChunks(String input) {
        int checked = seed;
        int rev = Integer.reverse(checked);
        int checksum2 = rev ^ 0x26952b9c;
        String s = input == null ? "" : input;
        // The 64-character cap is applied before reversing. For a 100-character input the loop
        // visits indices 63 down to 0, and characters 64 to 99 appear in no chunk.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix backwards, so joining the returned parts gives that prefix
            // reversed.
            char c = s.charAt(limit - 1 - i);
            // Runs twice per character. The first pass may change checked or checksum2, which
            // changes what the second pass tests.
            for (int j = 0; j < 2; j++) {
                if ((checksum2 - checked) != 647310236) {
                    checksum2 = checksum2 ^ ((checked ^ checked) - (647310236 >> (c & 31)));
                } else {
                    checked = checked - (seed + checked + ((checked | checked) ^ (checked & 0x86)));
                }
            }
            checked = checked + ((Integer.bitCount(checked) ^ 0x26952b9c) + checked * c) - (checksum2 << 28);
            // The low two bits choose the update: 0 and 1 have their own cases, and 2 and 3 both
            // fall to default.
            switch (((checked | c) ^ (checked & 0x214)) & 3) {
                case 0:
                    checksum2 = checksum2 ^ 0x26952b9c;
                    break;
                case 1:
                    checked = checked ^ (checked * checksum2 - (647310236 >>> (checked & 31)));
                    break;
                default:
                    checked = checked + ((Integer.lowestOneBit(checked) ^ checksum2) + Integer.rotateRight(checksum2, checksum2 & 31));
                    break;
            }
            checksum2 = (647310236 << (checked & 31)) - ((checksum2 | 0x26952b9c) ^ 0x110);
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            cur.append(c);
            // Subtraction binds tighter than ^, so the tested value is (rotated constant -
            // checksum2) ^ checked. When the tested bit is clear, the current chunk is closed and
            // a new one is started.
            if (((Integer.rotateLeft(647310236, 15) - checksum2 ^ checked) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. Null or empty input returns an empty list,
        // because the loop never runs and cur stays empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Produce one mixed value per input slot using a rolling accumulator.
     */
    public int[] transformInts(int[] data) {
        int ptr = seed;
        int prev = Integer.reverse(ptr);
        prev = prev ^ 0x26952b8c;
        // Null yields a zero-length array, and longer arrays are cut to 32, so out always has
        // min(length, 32) slots.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int acc = 0x26952b8c;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int mix;
            // The product of ptr and prev, masked to 0..3, picks the mix rule. Values 2 and 3
            // share default.
            switch ((ptr * prev) & 3) {
                case 0: mix = acc * acc; break;
                case 1: mix = acc - ((seed + ptr) * 399 ^ Integer.rotateLeft(ptr, prev & 31)); break;
                default: mix = acc + ((prev >> (seed & 31)) + (acc - acc)); break;
            }
            prev = prev + Integer.rotateLeft(mix, ptr & 31);
            mix = mix - ((mix + ptr) * 921 - (ptr + ptr) * 891);
            // acc carries over into the next slot, so each output comes from state built up over
            // all earlier slots.
            acc = mix - (mix << (prev & 31));
            // rotateLeft by 20 wraps the top 20 bits of acc to the bottom before it is xored with
            // ptr and prev.
            out[i] = Integer.rotateLeft(acc, 20) ^ ptr ^ prev;
        }
        return out;
    }

    /**
     * Build running long values by mixing ints.
     */
    public long[] accumulateLongs(int[] data) {
        int t = seed;
        int latch = Integer.reverseBytes(t);
        latch = latch ^ 0x26952e15;
        int acc = 0x26952e15;
        // Null gives an empty array, and at most the first 32 values are used.
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] accum = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int p = data[i];
            int step = latch - ((acc << (latch & 31)) + (t + t));
            for (int z = 3; z > 0; z--) {
                acc = acc ^ acc;
                step = step ^ (t ^ t);
            }
            int tmp = t + acc - (step - step);
            latch = step - (((step | step) ^ step & 0x54) - (acc - acc));
            t = tmp + (latch + tmp ^ latch - p);
            // The low two bits of (t | seed) ^ (t & 0xbd) decide whether t or acc is rewritten.
            // Default, taken for 2 and 3, folds the current input p into acc.
            switch (((t | seed) ^ (t & 0xbd)) & 3) {
                case 0: t = t ^ (((acc | t) ^ acc & 0x1ef) + (acc ^ seed)); break;
                case 1: t = ((acc | acc) ^ acc & 0x86) - (t + t) * 593; break;
                default: acc = acc ^ ((t + acc) * 73 + (p + latch)); break;
            }
            // The (long) cast comes before << 32, because an int shift by 32 would be a shift by
            // 0. & binds tighter than ^, and the long mask drops sign extension, so the low half
            // is acc unsigned: high value 1 with acc = -1 gives 0x00000001FFFFFFFF. The
            // subtraction keeps a running total, so entry i reflects inputs 0 through i.
            sum -= (long) (Integer.rotateLeft(acc, 27) ^ t ^ latch) << 32 ^ acc & 0xFFFFFFFFL;
            accum[i] = sum;
        }
        return accum;
    }

    /** 
     * Compute a digest of a 2D matrix (at most 16x16, rows read from the end).
     */
    public long digestMatrix(int[][] matrix) {
        int m = seed;
        int accum3 = Integer.reverse(m) ^ 0x26952caa;
        int sum2 = 647310506;
        // A null matrix digests no cells. Otherwise at most 16 rows and, per row, at most 16
        // columns are read, and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row and an empty row both leave m, accum3 and sum2 untouched.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the kept part: for a 20-column row,
                // indices 15 down to 0 are visited.
                int v = matrix[i][cols - 1 - j];
                m -= Integer.rotateLeft(m, v & 31);
                int diff = m - seed;
                int shift = m & 31;
                int mixed = sum2 ^ (diff ^ accum3 << shift);
                Integer.rotateLeft(m, shift);
                for (int k = 0; k < 2; k++) {
                    // Multiplication binds tighter than ^, so each of the two passes subtracts
                    // reverse(mixed) ^ m ^ (mixed * mixed).
                    mixed -= Integer.reverse(mixed) ^ m ^ mixed * mixed;
                }
                for (int k = 3; k > 0; k--) {
                    m -= Integer.highestOneBit(v) ^ mixed ^ (mixed ^ m);
                    mixed ^= ((m | mixed) ^ m & 0xee) - (mixed << (k & 31));
                }
                // sum2 carries each cell's result into the next cell and into the final digest.
                sum2 = mixed + ((Integer.reverseBytes(mixed) ^ accum3) - (Integer.reverseBytes(v) ^ accum3));
            }
        }
        // The high half is (rotateLeft(sum2, 15) + accum3) ^ m. The low half is sum2 as an
        // unsigned 32-bit value, because & binds before ^.
        return (long) (Integer.rotateLeft(sum2, 15) + accum3 ^ m) << 32 ^ sum2 & 0xFFFFFFFFL;
    }

    /**
     * Group mixed values into up to 7 buckets and return a map of buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int bkt = seed;
        int mixed = Integer.reverse(bkt) ^ 0x26952b66;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int sum = 0x26952b66;
        for (int i = 0; i < n; i++) {
            int p = data[i];
            int spread = mixed ^ (bkt + bkt) * 527;
            mixed = spread - (spread + sum) * 679;
            // & binds tighter than ^, and the result is compared with 24 as a signed int, so
            // negative values take the else branch.
            if (((sum | bkt) ^ sum & 0x1dc) >= 24) {
                sum = sum + bkt + (mixed ^ seed);
                bkt = (bkt ^ mixed) + (mixed - seed);
            } else {
                mixed += (bkt + mixed) * 997;
            }
            // << binds tighter than &, so the case comes from the low two bits of mixed shifted by
            // sum & 31. Any shift of 2 or more clears both bits and selects case 0.
            switch (mixed << (sum & 31) & 3) {
                case 0: sum -= (mixed ^ bkt) + Integer.rotateRight(mixed, bkt & 31); break;
                case 1: bkt ^= seed + mixed; break;
                case 2: bkt ^= (mixed << (p & 31)) - (Integer.reverse(p) ^ bkt); break;
                case 3: bkt += Integer.bitCount(p) ^ bkt; break;
                default: bkt -= Integer.rotateLeft(mixed, seed & 31) - (sum + p) * 673; break;
            }
            int shift = p & 31;
            bkt += Integer.rotateRight(sum, shift) - mixed * bkt;
            sum = (bkt + sum) * 135 - (sum >> shift);
            // Clearing the sign bit keeps the remainder in 0..6, since Java's % takes the
            // dividend's sign. For example, -1 masks to 2147483647, which lands in bucket 1.
            int b = ((Integer.rotateLeft(sum, 13) ^ bkt ^ mixed) & 0x7fffffff) % 7;
            // Buckets are created on first use, so the map holds only buckets that received
            // values, in the order they were first hit.
            List<Integer> list = map.get(b);
            if (list == null) { list = new ArrayList<>(); map.put(b, list); }
            // Stores the input xored with the current mixed value rather than the raw input.
            list.add(p ^ mixed);
        }
        return map;
    }

    /**
     * Return the last index at which the rolling mix equals the goal, or -1.
     */
    public int findMatchIndex(int[] data, int goal) {
        // goal seeds mult2, so the sequence that is compared against goal itself depends on goal.
        int mult2 = seed ^ goal;
        int mult3 = Integer.reverse(mult2);
        mult3 = mult3 ^ 0x26952d44;
        int mult = 647310660;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int p = data[i];
            int offset = mult2 - seed;
            parts[0] = mult - p;
            parts[1] = (offset | offset) ^ offset & 0x2ce;
            parts[2] = mult ^ mult;
            // Because x ^= y ^ x leaves x equal to y, each pass replaces mult3 with the lowest set
            // bit of parts[z]. After the loop only parts[2] decides mult3.
            for (int z = 0; z < 3; z++) {
                mult3 ^= Integer.lowestOneBit(parts[z]) ^ mult3;
            }
            mult2 = offset + (mult ^ seed);
            int next = mult + (mult << (mult3 & 31) ^ mult2 * mult3);
            mult = next - (((seed | mult3) ^ mult3 & 0x307) + (next ^ mult3));
            // found is overwritten on each match, so the last matching index among the first 32 is
            // returned. It stays -1 for null, empty or no match. Subtraction binds tighter than ^
            // in the test.
            if ((Integer.rotateLeft(mult, 31) - mult3 ^ mult2) == goal) found = i;
        }
        return found;
    }

    /**
     * Mix a byte array using heavy bit hacking and return the resulting bytes.
     */
    public byte[] mixBytes(byte[] in, int key) {
        // The parameter key shadows the field of the same name, so x combines the caller's value
        // with seed.
        int x = key ^ seed;
        int y = Integer.reverseBytes(x);
        y = y ^ 0x26952b2a;
        int z = 0x26952b2a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so in arithmetic a byte 0x80 takes part as -128, that is
            // 0xFFFFFF80.
            byte b = in[i];
            int shifted = y - Integer.rotateRight(z, x & 31);
            Integer.bitCount(b);
            // Adds z * z to x three times, so x grows by 3 * z * z modulo 2^32.
            for (int j = 0; j < 3; j++) x += z * z;
            y = shifted - ((b + x) * 169 + z * shifted);
            x -= z * x ^ ((z | z) ^ z & 0x36c);
            int delta = z - (y + z);
            z = delta + (y ^ delta);
            // The narrowing cast keeps only the low 8 bits of the mixed int, and out has one byte
            // per byte read.
            out[i] = (byte) (Integer.rotateLeft(z, 25) ^ x ^ y);
        }
        return out;
    }

    /**
     * Spread characters into 11 weighted buckets.
     */
    public int[] bucketCharCounts(String s) {
        int v = seed;
        int v2 = Integer.reverseBytes(v);
        int v3 = v2 ^ 0x26952cb5;
        String str = s == null ? "" : s;
        // Characters are read forward, and only the first 64 count.
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        int acc = 0x26952cb5;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // v - (v - acc) equals acc, so v takes the current acc value.
            v -= v - acc;
            // & binds tighter than ^. The signed comparison against acc picks between rebuilding
            // acc from seed and v3, or folding acc into v3.
            if (((acc | v) ^ acc & 0x2df) > acc) {
                int w = acc + (v3 + seed) * 277;
                acc = w ^ (v >>> (v3 & 31)) - (seed + w) * 33;
            } else {
                v3 ^= acc * v3;
            }
            v3 = Integer.bitCount(v3) ^ acc;
            acc += ((v | v) ^ v & 0x37f) + ((c | v) ^ v & 0x5a);
            // Masking the sign bit keeps the index in 0..10, because Java's % keeps the dividend's
            // sign.
            int b = ((Integer.rotateLeft(acc, 27) ^ v ^ v3) & 0x7fffffff) % 11;
            // Each character adds 1 to 4 to one bucket, so n characters give a total between n and
            // 4n; three characters add 3 to 12.
            buckets[b] += (v3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split the reversed word into tokens when the rolling hash has bits 0 and 2 clear.
     */
    public String[] splitChunksArray(String s) {
        int ptr = seed;
        int parity = Integer.reverseBytes(ptr);
        parity = parity ^ 0x26952d8d;
        String str = s == null ? "" : s;
        // The first 64 characters are kept and read backwards.
        int n = Math.min(str.length(), 64);
        List<String> arr = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        int roll = 0x26952d8d;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int spun = roll ^ Integer.rotateRight(roll, ptr & 31) - (parity + parity) * 939;
            int step = spun + ((parity | ptr) ^ parity & 0x291 ^ spun - parity);
            ptr ^= Integer.rotateLeft(parity, step & 31) - ptr * step;
            // The unsigned shift makes the left side non-negative; values of 27 or more take the
            // first branch.
            if (parity >>> (ptr & 31) >= 27) {
                ptr = (step + step) * 249;
                step ^= Integer.rotateRight(parity, parity & 31) ^ (Integer.reverseBytes(ptr) ^ step);
            } else {
                parity -= Integer.rotateLeft(step, seed & 31) - (parity ^ step);
            }
            roll = step + step * parity;
            tmp.append(c);
            // Subtraction binds tighter than ^ here. Because the character is appended first, no
            // token is empty.
            if (((Integer.rotateLeft(roll, 15) - parity ^ ptr) & 5) == 0) {
                arr.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. Null or empty input therefore returns a
        // zero-length array.
        if (tmp.length() > 0) arr.add(tmp.toString());
        return arr.toArray(new String[0]);
    }

    /**
     * Count trimmed strings tagged with a hex suffix derived from a rolling hash.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int sum = seed;
        int s2 = Integer.bitCount(sum);
        int s3 = s2 ^ 0x26952b92;
        int acc = 647310226;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item hashes as 0, and its key base becomes the empty string.
            int h = it == null ? 0 : it.hashCode();
            int folded = (s3 | h) ^ s3 & 0xca;
            int diff = acc - (folded + (acc + seed) * 65);
            int t = diff ^ ((sum | diff) ^ sum & 0x1c3);
            // The comparison is signed, and overflow in t - s3 can flip which branch is taken.
            if (t - s3 > s3) {
                int u = t + h * s3;
                t = u ^ (s3 ^ seed ^ s3 - u);
            } else {
                sum ^= h * sum;
            }
            int[] parts = new int[3];
            acc = t - sum;
            sum -= (acc << (s3 & 31)) - (sum << (acc & 31));
            parts[0] = s3 ^ seed;
            parts[1] = s3 ^ s3;
            parts[2] = acc * sum;
            // Each of the three passes rebuilds sum from acc, the previous sum and one entry of
            // parts.
            for (int k = 0; k < 3; k++) {
                sum = (Integer.bitCount(acc) ^ acc) - (sum ^ parts[k]);
            }
            String base = items[i];
            // Masking to 0x1f limits the suffix to 0..31, written as one or two lowercase hex
            // digits: 5 gives "5" and 26 gives "1a". Keys are plain concatenations, so "a1" with
            // suffix "f" and "a" with suffix "1f" both give the key "a1f".
            String name = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ sum ^ s3) & 0x1f);
            Integer c = map.get(name);
            // The first occurrence stores 1 and later ones add one. LinkedHashMap keeps keys in
            // first-seen order.
            map.put(name, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Consume doubles converted to bits and scale them via multiple operations.
     */
    public double[] scaleDoubles(double[] in) {
        int pos = seed;
        int mask = Integer.bitCount(pos) ^ 0x26952a72;
        int saltA = 647309938;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; the sign and
            // exponent in the high part are dropped.
            int conv = (int) Double.doubleToLongBits(in[i]);
            mask = (Integer.highestOneBit(mask) ^ saltA) + (mask - seed);
            int pick;
            // & binds tighter than ^. The signed test against pos chooses between a pick built
            // from saltA and one built from the lowest set bit of conv.
            if (((mask | saltA) ^ mask & 0x18) <= pos) {
                pick = pos ^ pos ^ saltA;
                mask -= pick << (pos & 31);
            } else {
                pick = (Integer.lowestOneBit(conv) ^ pos) + saltA;
            }
            int blend = pick ^ mask ^ (pick ^ pick);
            int spread = blend ^ (blend + blend) * 173 - ((mask | mask) ^ mask & 0x109) ^ Integer.lowestOneBit(pos);
            int scaled = spread ^ (mask + seed) * 83;
            saltA = scaled ^ (pos >>> (pos & 31)) - Integer.rotateLeft(scaled, seed & 31);
            // The scale is an integer from 1 to 128: the low 7 bits plus one.
            double scale = ((Integer.rotateLeft(saltA, 11) + mask ^ pos) & 0x7F) + 1.0;
            // Converting mask to double before Math.abs avoids abs(Integer.MIN_VALUE) staying
            // negative, so the divisor is at least 1. Example: input 2.0, scale 3 and mask -4 give
            // 2.0 * 3 / 5 = 1.2. NaN stays NaN and infinities stay infinite, because scale is
            // positive and the divisor is finite.
            out[i] = in[i] * scale / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Mix the reversed string into printable characters. */
    public String mixString(String input) {
        int k = seed;
        Integer.reverse(k);
        String str = input == null ? "" : input;
        // Only the first 64 characters are used, read backwards.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 647310790;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            Integer.lowestOneBit(seed);
            Integer.highestOneBit(seed);
            int temp = (seed | state) ^ (state & 0x19);
            // Here the character enters only through its bit count, 0 to 16, so characters with
            // equal bit counts have the same effect on k at this step.
            k = k ^ ((Integer.bitCount((int) c) ^ state) - (Integer.reverseBytes(k) ^ state));
            state = state + (seed * k + Integer.rotateLeft(state, temp & 31));
            // The low two bits of (temp | seed) ^ (temp & 0xae) choose one of four updates to k,
            // temp or state.
            switch (((temp | seed) ^ (temp & 0xae)) & 3) {
                case 0:
                    k = k + (state + state) * 893;
                    break;
                case 1:
                    temp = (k & 0x25b) ^ (k | seed);
                    break;
                case 2:
                    state = state + (state + state) * 141;
                    break;
                case 3:
                    temp = temp ^ (Integer.lowestOneBit(state) ^ state);
                    break;
                default:
                    state = state - Integer.rotateLeft(state, (int) c & 31);
                    break;
            }
            int align = 1;
            // align is 1, so the loop runs once, with j = 0.
            for (int j = align - 1; j >= 0; j--) {
                k = k ^ ((state << (state & 31)) + Integer.rotateLeft(temp, k & 31));
                temp = temp - (((k | j) ^ (k & 0x2e4)) - (k + j));
            }
            int core = Integer.rotateLeft(state, 6) + temp ^ k;
            // Masking to 6 bits and adding 32 gives codes 32 to 95, from space to underscore. The
            // output has one printable character per character read.
            int code = (core & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Count trimmed strings tagged with a hex suffix from a second rolling hash.
     */
    public Map<String, Integer> tallyTaggedStrings(String[] items) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x26952b66;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = it == null ? 0 : it.hashCode();
            // Precedence groups this as state ^ ((((state | seed) ^ (state & 0x22c))) + (acc -
            // h)).
            int mixed = state ^ ((state | seed) ^ state & 0x22c) + (acc - h);
            int spread = acc - (acc + seed + (seed + mixed) * 863);
            for (int k = 0; k < 3; k++) {
                // Each pass assigns the same value, so mixed ends as reverseBytes(seed) ^ spread,
                // and the item hash reaches it only through spread.
                mixed = Integer.reverseBytes(seed) ^ spread;
            }
            acc = spread + ((Integer.bitCount(seed) ^ spread) + spread * 647310182);
            state = mixed ^ 647310182 - mixed;
            String base = items[i];
            String name = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(647310182, 2) + acc ^ state) & 0x1f);
            Integer c = map.get(name);
            map.put(name, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Combine two ints into one mixed value.
     */
    public int combineInts(int first, int second) {
        // Both operands are xored in here, but only first is used again on its own, in sum, so
        // swapping the arguments can change the result.
        int mixed = second ^ first ^ seed;
        int base = (Integer.reverse(mixed) ^ 0x26952be0) + 647309344;
        int sum = base + (first * base - (base ^ seed));
        int shifted = sum << (seed & 31) ^ mixed ^ 0x26952be0;
        for (int k = 0; k < 4; k++) {
            // Each pass multiplies mixed by (1 - seed) modulo 2^32, four times in total.
            mixed -= seed * mixed;
        }
        // rotateLeft by 12 wraps the top 12 bits of shifted to the bottom before the three values
        // are xored.
        return Integer.rotateLeft(shifted, 12) ^ mixed ^ sum;
    }

    /**
     * Mix the greatest common divisor of two adjusted operands with the rolling state.
     */
    public long mixedGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int diff = mixed - first;
        int acc = 647310341;
        int factor = (seed + 647310341) * 181;
        int bias = diff + (factor - diff + ((factor | factor) ^ factor & 0x163));
        for (int round = 4; round > 0; round--) {
            // round counts from 4 down to 1, and only an exact equality with the shifted bias
            // takes the first branch.
            if (bias << (factor & 31) == round) {
                acc -= (factor + first) * 485;
            } else {
                acc = Integer.bitCount(acc) ^ factor;
            }
        }
        if (factor + seed == first) {
            int tmp = acc + (seed * factor - ((acc | first) ^ acc & 0x30b));
            acc = tmp + ((tmp | bias) ^ tmp & 0x14f);
        } else {
            factor += factor ^ first ^ (bias ^ factor);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of factor plus 1 makes x at least 1.
        long x = Math.abs((long) first) + (factor & 0xff) + 1L;
        // Same adjustment for the second operand, so y is at least 1 and the gcd is at least 1.
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass moves (x, y) to (y, x % y), and when the new x is 0, prev holds the gcd.
            // For example, 12 and 8 step to (8, 4), then (4, 0), and 4 is returned mixed with the
            // state.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix value widens with sign extension, so a negative value flips all
                // upper 32 bits of the gcd. - binds tighter than ^ inside the bracket.
                return prev ^ (factor ^ Integer.rotateLeft(acc, 11) - bias);
            }
            // x is non-zero here, so % cannot throw, and y shrinks toward 0, which ends the loop.
            y = prev % x;
        }
    }

    /**
     * Split the reversed word into tokens when the rolling hash has bit 1 clear.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x26952cd5;
        int acc = 647310549;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The character enters the step through (mix + c) * 201.
            int step = mix + (mix + c) * 201;
            // step - step is 0, so the first branch runs whenever state is non-zero.
            if (step - step != state) {
                step ^= acc ^ state;
                acc -= Integer.rotateRight(step, acc & 31) + (acc ^ c);
            } else {
                state += Integer.rotateLeft(step, c & 31) - (state + state);
            }
            mix = step + (acc ^ c);
            // Runs once with j = 0, so acc is doubled.
            for (int j = 0; j < 1; j++) {
                state += (state + mix) * 701 ^ seed * acc;
                acc += acc + j;
            }
            state -= state + seed + ((acc | seed) ^ acc & 0x363);
            acc ^= state - seed;
            cur.append(c);
            // Addition binds tighter than ^. The character is appended before this test, so no
            // token is empty.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Derive ints from the input and return them selection-sorted.
     */
    public int[] mixAndSortInts(int[] data, boolean descending) {
        int state = seed;
        int acc = 0x26952ba2 ^ Integer.reverseBytes(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int spread = ((acc | v) ^ acc & 0x232) - Integer.rotateLeft(acc, v & 31);
            int value = spread - (spread - state + (acc + acc) * 205) + (seed + acc);
            // Three passes, with k = 3, 2, 1. acc and state feed each other and carry into later
            // inputs.
            for (int k = 3; k > 0; k--) {
                acc ^= value * state;
                state ^= value - k - (acc << (k & 31));
            }
            // + binds tighter than ^, so this is (rotateLeft(value, 23) + acc) ^ state.
            out[i] = Integer.rotateLeft(value, 23) + acc ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the smallest value from i onward (the largest when descending) and swaps it to
            // i, using at most 32 * 31 / 2 = 496 comparisons. The comparison is signed, so
            // ascending order puts negatives first.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            // When idx equals i, the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Shift each input by a rolling mix and return the results selection-sorted.
     */
    public int[] shiftAndSortInts(int[] data, boolean descending) {
        int acc = 647310321;
        int mix = Integer.reverseBytes(seed) ^ 0x26952bf1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // mix ^ mix is 0, so value is the input plus mix.
            int value = data[i] + mix - (mix ^ mix);
            mix += (acc ^ value) - (Integer.lowestOneBit(mix) ^ acc);
            // Shifting left by mix & 31 moves bit 31 - (mix & 31) of acc into the sign position. A
            // shift of 0 tests acc's own sign bit, and a shift of 31 tests bit 0.
            if (acc << (mix & 31) < 0) {
                acc -= (acc + acc) * 203;
            } else {
                value += (value | mix) ^ value & 0x1e5;
            }
            // + binds tighter than ^, so the stored value is value ^ (rotateLeft(acc, 24) + mix).
            out[i] = value ^ Integer.rotateLeft(acc, 24) + mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection step as in mixAndSortInts: ascending order moves the minimum of
            // out[i..n-1] to position i.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produce rolling accumulator longs and return the list.
     */
    public List<Long> sequenceLongs(int p) {
        // p both sets the count and seeds r, so different p values change the entries as well as
        // the length.
        int r = seed ^ p;
        int h2 = Integer.reverseBytes(r);
        h2 = h2 ^ 0x26952d0a;
        List<Long> acc = new ArrayList<>();
        // Clamps p to 0..64: a negative p gives an empty list, and 100 gives 64 entries.
        int seedLen = Math.min(64, Math.max(0, p));
        int mix = 0x26952d0a;
        for (int i = 0; i < seedLen; i++) {
            // ix runs from seedLen - 1 down to 0 and is used only in case 1.
            int ix = seedLen - 1 - i;
            // Two bits of r, chosen by the rotation mix & 31, pick the case; 2 and 3 share
            // default.
            switch (Integer.rotateLeft(r, mix & 31) & 3) {
                case 0: mix = mix + (Integer.rotateRight(mix, h2 & 31) ^ (Integer.bitCount(h2) ^ mix)); break;
                case 1: mix = mix + (ix + r); break;
                default: r = r - ((Integer.lowestOneBit(seed) ^ r) - (mix - h2)); break;
            }
            r = r ^ (h2 - r);
            // h2 - h2 * h2 equals h2 * (1 - h2) modulo 2^32.
            h2 = h2 - h2 * h2;
            mix = mix - (seed + r - (mix ^ mix)) - (h2 + h2);
            // The upper half is (rotateLeft(mix, 7) - h2) ^ r and the lower half is mix unsigned.
            // Each entry is stored as is, not added to a total.
            long entry = (long) (Integer.rotateLeft(mix, 7) - h2 ^ r) << 32 ^ mix & 0xFFFFFFFFL;
            acc.add(entry);
        }
        return acc;
    }

    /**
     * Hashes up to the first 64 characters, read backwards, into a string of the same length whose
     * characters each fall in 32 to 95. mid, base and hdb carry over between characters, so each
     * output character is computed from state built up over all earlier ones.
     */
    public String hashString(String input) {
        int base = seed;
        int hdb = Integer.bitCount(base) ^ 0x26952a82;
        String s = input == null ? "" : input;
        int nn = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        int mid = 0x26952a82;
        for (int idx = 0; idx < nn; idx++) {
            char letter = s.charAt(nn - 1 - idx);
            // The character changes mid only in cases 0 and 1; default recomputes base from mid
            // instead.
            switch (Integer.rotateLeft(mid, seed & 31) & 3) {
                case 0:
                    mid = mid ^ (base - letter ^ mid + mid);
                    break;
                case 1:
                    mid = (mid * letter);
                    break;
                default:
                    base = mid >>> (hdb & 31);
                    break;
            }
            int next = mid ^ hdb * hdb + (mid ^ base);
            // Equality of base and next decides whether hdb is rewritten. Otherwise base is xored
            // into next, since reverseBytes(0) is 0.
            if (base == next) {
                hdb = hdb - ((base << (next & 31)) + Integer.rotateRight(next, seed & 31));
            } else {
                next ^= Integer.reverseBytes(0) ^ base;
            }
            mid = next + (base - base - ((next | next) ^ (next & 0xbb)));
            base = base + ((hdb | base) ^ (hdb & 0xdf));
            // Six masked bits plus 32 give codes 32 to 95.
            int ch = ((Integer.rotateLeft(mid, 16) - hdb ^ base) & 0x3f) + 32;
            res.append((char) ch);
        }
        return res.toString();
    }

    /**
     * Produce an alternative sequence of mixed longs.
     */
    public List<Long> sequenceLongsAlt(int t) {
        int base = seed ^ t;
        int y = Integer.reverseBytes(base);
        y = y ^ 0x26952cef;
        List<Long> list = new ArrayList<>();
        // Clamps t to 0..64: negative t gives an empty list.
        int w = Math.min(64, Math.max(0, t));
        int z = 647310575;
        for (int i = 0; i < w; i++) {
            int[] seq = new int[3];
            // Additive operators bind tighter than ^, so the increment is (base - base) ^ (seed +
            // base), that is seed + base.
            base += base - base ^ seed + base;
            y ^= y ^ y;
            seq[0] = Integer.rotateRight(y, i & 31);
            seq[1] = base >> (y & 31);
            seq[2] = Integer.reverse(z) ^ z;
            // base is shifted left by the low 5 bits of each seq entry in turn, then reduced by
            // base - y.
            for (int q = 0; q < seq.length; q++) base = (base << (seq[q] & 31)) - (base - y);
            z ^= Integer.bitCount(y) ^ y;
            // The upper half is rotateLeft(z, 24) ^ base ^ y and the lower half is z unsigned.
            long mix = (long) (Integer.rotateLeft(z, 24) ^ base ^ y) << 32 ^ z & 0xFFFFFFFFL;
            list.add(mix);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty chunks. It cuts
     * after a character when bit 2 of rotateLeft(h1, 27) ^ ptr ^ key1 is clear. ptr takes in each
     * character through ptr += ptr * k, and all rolling values carry across characters. Joining
     * the chunks gives back the kept prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunksAlt(String src) {
        int ptr = seed;
        int key1 = Integer.reverseBytes(ptr);
        key1 = key1 ^ 0x26952d08;
        String s = src == null ? "" : src;
        int len = Math.min(s.length(), 64);
        List<String> found = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        int h1 = 0x26952d08;
        for (int i = 0; i < len; i++) {
            char k = s.charAt(i);
            int diff = h1 - (h1 ^ h1 ^ h1 - seed);
            int step = ((ptr | diff) ^ ptr & 0x22) + (diff + seed) * 171;
            h1 = step - Integer.rotateLeft(step, ptr & 31);
            // Two passes, each updating key1 from h1 and then h1 from key1.
            for (int j = 2; j > 0; j--) {
                key1 -= (key1 + h1) * 187 ^ ((key1 | key1) ^ key1 & 0x140);
                h1 = h1 + key1 ^ seed + key1;
            }
            key1 ^= h1 * h1;
            // Runs once, folding the character into ptr and then h1 into key1.
            for (int pass = 0; pass < 1; pass++) {
                ptr += ptr * k;
                key1 -= key1 * h1;
            }
            acc.append(k);
            if ((((Integer.rotateLeft(h1, 27) ^ ptr ^ key1) & 4) == 0)) {
                found.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) found.add(acc.toString());
        return found;
    }

    /** Build running long sums from mixed ints. */
    public long[] accumulateLongsAlt(int[] data) {
        int p = seed;
        int val = Integer.reverse(p);
        int base = val ^ 0x26952be1;
        int cnt = 0x26952be1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] arr = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int k = data[i];
            // If cnt + base equals p, the else branch runs and folds the input k into base.
            // Otherwise p and cnt are rebuilt.
            if (cnt + base != p) {
                p = (Integer.bitCount(seed) ^ cnt) + (p + cnt) * 971;
                cnt ^= p + cnt + (Integer.highestOneBit(base) ^ base);
            } else {
                base = base + (Integer.rotateRight(cnt, k & 31) + ((cnt | k) ^ (cnt & 0x143)));
            }
            // The shift count of p << (base & 31) uses only the low 5 bits of base.
            int step = base + (cnt - p + (p << (base & 31)));
            cnt = (cnt ^ step >>> (p & 31)) + (step & 0x4d ^ (k | step));
            base = seed * cnt;
            // Adds each packed value, so arr[i] - arr[i-1] recovers the value added at step i,
            // modulo 2^64.
            sum += (long) (Integer.rotateLeft(cnt, 18) - base ^ p) << 32 ^ cnt & 0xFFFFFFFFL;
            arr[i] = sum;
        }
        return arr;
    }

    /**
     * Turns up to the first 64 characters, read backwards, into an equal-length string of
     * characters in 32 to 95. fold, base and v roll across characters. A character enters only as
     * the rotation amount c & 31 when v is updated, so 'a' (97) and 'A' (65), both giving 1, have
     * the same effect.
     */
    public String mixStringAlt(String data) {
        int v = seed;
        int fold = Integer.bitCount(v) ^ 0x26952d7d;
        String str = data == null ? "" : data;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int base = 0x26952d7d;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int temp = Integer.reverse(base) ^ fold;
            for (int t = 0; t < 3; t++) {
                // v * seed can overflow to a negative value, which also takes the first branch.
                if (v * seed < 6) {
                    temp = fold >> (temp & 31) ^ (seed + v) * 855;
                } else {
                    temp = temp ^ Integer.rotateRight(fold, temp & 31);
                }
            }
            fold += temp ^ fold ^ temp << (fold & 31);
            base = temp - (v ^ temp ^ Integer.rotateLeft(temp, fold & 31));
            v ^= Integer.rotateLeft(fold, c & 31) ^ base + v;
            int core = ((Integer.rotateLeft(base, 25) ^ v ^ fold) & 63) + 32;
            sb.append((char) core);
        }
        return sb.toString();
    }

    /**
     * Mixes up to the first 32 bytes with the caller's x and seed into an equal-length byte array.
     * v, w and z roll across bytes, and each output byte is the low 8 bits of (rotateLeft(z, 23) +
     * w) ^ v.
     */
    public byte[] mixBytesAlt(byte[] b, int x) {
        int v = x ^ seed;
        int w = Integer.reverse(v);
        w = w ^ 0x26952c4c;
        int z = 0x26952c4c;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = b[i];
            // The arithmetic shift by v's own low 5 bits keeps the sign, so a negative v gives a
            // negative shift result.
            int shift = v >> (v & 31);
            // value is sign-extended, so a negative byte sets all upper bits in w | value.
            int sum = w ^ ((w | value) ^ w & 0x398 ^ shift);
            w = sum - (sum + value - Integer.rotateLeft(sum, sum & 31));
            for (int round = 2; round > 0; round--) {
                // v + z != z holds exactly when v is non-zero, so the else branch runs only for v
                // == 0.
                if (v + z != z) {
                    z = (z & 0x194 ^ (z | value)) + v * v;
                } else {
                    w ^= (v | z) ^ v & 0x35a;
                }
            }
            int folded = v ^ Integer.bitCount(w) ^ shift;
            v = folded + (w + folded) * 365 ^ ((value | z) ^ z & 0x3be);
            // Each pass adds z - w, so w equals z after the loop.
            for (int k = 0; k < 3; k++) {
                w += z - w;
            }
            out[i] = (byte) (Integer.rotateLeft(z, 23) + w ^ v);
        }
        return out;
    }

    /** 
     * Derive ints from the input and return them selection-sorted (largest first when descending).
     */
    public int[] sortIntsAlt(int[] src, boolean descending) {
        int k = seed;
        int val = Integer.reverse(k) ^ 0x26952d9c;
        // Null gives an empty result, and at most 32 inputs are used.
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            k = k ^ seed ^ k * val;
            int diff = val - (647310748 - k);
            int t = diff * 647310748 ^ diff - diff;
            int next;
            // The unsigned shift keeps the left side non-negative before the signed comparison.
            if ((t >>> (t & 31)) < 647310748) {
                k ^= 1294621496 - v * t;
                next = t + (Integer.highestOneBit(k) ^ 0x26952d9c);
            } else {
                next = t - (v + 647310748);
            }
            // k >> 28 is arithmetic, giving the top four bits sign-extended, a value in -8..7.
            val = next + (k >> 28) - (k * 647310748 + (seed + 647310748));
            out[i] = Integer.rotateLeft(647310748, 13) - val ^ k;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Picks the minimum of out[i..n-1], or the maximum when descending, and swaps it into
            // place; the comparison is signed.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? out[j] > out[idx] : out[j] < out[idx])) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Spread the reversed string's positions into 11 weighted buckets.
     */
    public int[] reverseCharBuckets(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952ccf;
        int acc = 647310543;
        String str = s == null ? "" : s;
        // n is the number of steps, at most 64. Each step updates state, mix and acc and adds 1 to
        // 4 to one of the 11 buckets.
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int prod = mix * acc;
            int sum = state + (prod + state);
            state = (sum ^ acc) + (prod >> (sum & 31));
            mix = prod + (acc + prod);
            acc += Integer.bitCount(state) ^ state;
            for (int k = 0; k < 3; k++) {
                mix = state - (mix + (mix + seed)) + (seed + acc) * 439;
            }
            for (int k = 0; k < 3; k++) {
                acc -= ((seed | state) ^ state & 0x24f) + state * state;
            }
            // The index is masked to non-negative before % 11, giving 0..10, and the weight is
            // (mix & 3) + 1.
            buckets[((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Compute a digest of up to 32 longs, read from the end.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x26952dfe;
        int acc = 647310846;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the kept values backwards, from index n - 1 down to 0.
            long value = values[n - 1 - i];
            // Folds the high half into the low half: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.rotateLeft(mix, mix & 31);
            state = Integer.rotateRight(mix, folded & 31) - (state & 0x303 ^ (state | mix));
            for (int k = 0; k < 3; k++) {
                acc += mix + state;
                state -= Integer.rotateRight(acc, seed & 31) ^ (Integer.reverse(k) ^ mix);
            }
            // acc - (acc - folded) equals folded, so acc restarts from the folded input at each
            // step.
            acc -= acc - folded;
            for (int k = 0; k < 4; k++) {
                mix ^= acc ^ acc;
            }
        }
        // The upper half is (rotateLeft(acc, 24) - mix) ^ state and the lower half is acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Build a running xor chain of longs by mixing ints.
     */
    public long[] xorChainLongs(int[] data) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x26952af6;
        int acc = 647310070;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = acc + ((state + state) * 213 - (state >>> (state & 31)));
            int next = mix - (base - state) + (Integer.reverse(seed) ^ base);
            acc = base - ((Integer.bitCount(seed) ^ base) - (base + state));
            state = acc + v - (state - v);
            // Two bits of reverseBytes(next) ^ acc pick whether state, acc or next takes the extra
            // update; 2 and 3 share default.
            switch ((Integer.reverseBytes(next) ^ acc) & 3) {
                case 0: state -= (state ^ v) - (Integer.reverse(next) ^ state); break;
                case 1: acc += (state ^ v) - ((acc | next) ^ acc & 0x100); break;
                default: next += Integer.rotateLeft(next, next & 31) ^ (Integer.lowestOneBit(v) ^ state); break;
            }
            mix = next - (v + next);
            // Each entry is the xor of all packed values so far, so out[i] ^ out[i-1] gives step
            // i's value, and out[0] is step 0's value itself.
            chain ^= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Build running long sums by mixing ints.
     */
    public long[] sumChainLongs(int[] data) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952d64;
        int acc = 647310692;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int spread = state ^ (mix + state) * 235;
            int next = spread - (Integer.rotateRight(spread, seed & 31) ^ (seed + acc) * 433);
            for (int k = 0; k < 3; k++) {
                // ^ binds looser than -, so t = acc ^ ((acc - acc) - (mix >>> (v & 31))). The
                // input enters only as this shift count, so inputs 1 and 33 give the same results.
                int t = acc ^ acc - acc - (mix >>> (v & 31));
                acc = t - Integer.rotateRight(mix, t & 31);
            }
            state = next + ((mix | next) ^ mix & 0x5d);
            // Adds each packed value, so consecutive differences recover each step's value modulo
            // 2^64.
            chain += (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Compute a row-order digest of a 2D matrix (at most 16x16).
     */
    public long digestMatrixRows(int[][] matrix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952d03;
        int acc = 647310595;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        // Row-major order, left to right, and null or empty rows leave the state unchanged.
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                for (int k = 0; k < 3; k++) {
                    // The signed sum mix + acc can overflow, and the branch is chosen anew for k =
                    // 0, 1 and 2.
                    if (mix + acc <= k) {
                        // A zero cell taking this branch sets state to 0.
                        state *= val;
                    } else {
                        acc = (state ^ acc) + acc * acc;
                    }
                }
                mix ^= (acc + acc) * 189 + Integer.rotateRight(state, val & 31);
                acc = state + mix;
                state ^= mix - state;
            }
        }
        // The upper half is (rotateLeft(acc, 16) + mix) ^ state and the lower half is acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hash the reversed string together with a salt.
     */
    public int hashStringWithKey(String s, int salt) {
        // The salt enters only through this starting mix; only the first 64 characters, read
        // backwards, are hashed.
        int mix = salt ^ seed;
        int spin = Integer.reverse(mix) ^ 0x26952a62;
        int hash = 647309922;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int square = hash * hash + spin * mix;
            spin = Integer.rotateRight(square, mix & 31) ^ square;
            mix -= seed + hash - (hash - spin);
            // + binds tighter than &, so the low two bits of spin + hash choose the case, and the
            // character enters only in case 1.
            switch (spin + hash & 3) {
                case 0: spin -= spin - hash - (hash >>> (hash & 31)); break;
                case 1: hash += ((c | spin) ^ spin & 0x10e) + mix * mix; break;
                case 2: mix = Integer.lowestOneBit(spin) ^ spin; break;
                case 3: hash += (spin + mix) * 565; break;
                default: hash += Integer.rotateRight(mix, mix & 31); break;
            }
        }
        // rotateLeft by 8 wraps the top byte of hash to the bottom before it is xored with mix and
        // spin.
        return Integer.rotateLeft(hash, 8) ^ mix ^ spin;
    }

    /**
     * Count trimmed strings tagged with a hex suffix that ignores the string contents.
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x26952c04;
        int acc = 647310340;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            if (it != null) {
                it.hashCode();
            }
            int[] parts = new int[4];
            // acc, mix and state evolve without reading the items, so for a given seed each slot
            // gets a fixed suffix. The same trimmed string at two different slots can therefore
            // produce two different keys.
            int spread = acc + (acc + mix) * 967;
            acc = spread - (spread + mix);
            mix += state - mix + state * state;
            parts[0] = Integer.bitCount(mix) ^ state;
            parts[1] = (mix + acc) * 433;
            parts[2] = acc - seed;
            parts[3] = Integer.rotateLeft(state, seed & 31);
            for (int k = 0; k < 4; k++) {
                mix ^= mix - parts[k];
            }
            String base = items[i];
            // A null item contributes an empty base, and the suffix is one or two hex digits for
            // 0..31.
            String name = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1f);
            Integer c = map.get(name);
            map.put(name, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Scale doubles by factors derived from their bits.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x26952b44;
        int acc = 647310148;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int conv = (int) Double.doubleToLongBits(in[i]);
            Integer.reverse(mix);
            for (int k = 0; k < 4; k++) {
                // Each pass subtracts (state - state) - (state - seed), which adds state - seed,
                // four times.
                mix -= state - state - (state - seed);
            }
            int blend = acc & 0xe1 ^ (acc | conv);
            mix += mix - conv ^ (blend ^ conv);
            acc = (blend ^ (state + blend) * 811) - (Integer.reverseBytes(state) ^ mix);
            state -= conv * state ^ state * state;
            // The scale is 1 to 128. Taking the absolute value of mix as a double makes the
            // divisor at least 1, even for Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Blend two ints into one mixed value.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x26952aa6;
        int base = 647309990 - (Integer.rotateLeft(647309990, 6) ^ seed * mixed);
        int scaled = base + base * bits;
        for (int round = 2; round > 0; round--) {
            // Two rounds, each taking a branch depending on whether bits - mixed equals scaled.
            if (bits - mixed == scaled) {
                bits -= Integer.reverse(scaled) ^ mixed;
            } else {
                mixed -= (mixed | bits) ^ mixed & 0x349 ^ (Integer.lowestOneBit(seed) ^ scaled);
            }
        }
        // first enters again here as scaled * first, while second does not appear beyond the
        // starting xor.
        int diff = scaled - ((mixed + scaled) * 847 + scaled * first);
        int prod = bits * diff - (Integer.reverse(mixed) ^ bits);
        int shifted = diff - (Integer.rotateLeft(prod, diff & 31) - (bits - first));
        int sum = bits + ((prod ^ bits) - (bits + seed) * 715);
        // rotateLeft(..., 11) + sum is computed first and then xored with prod, because + binds
        // tighter than ^.
        return Integer.rotateLeft(shifted + (sum - seed - (Integer.reverse(prod) ^ prod)), 11) + sum ^ prod;
    }

    /**
     * Build an alternative running xor chain of longs by mixing ints.
     */
    public long[] xorChainLongsAlt(int[] data) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952a46;
        int acc = 647309894;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // j runs 3, 2, 1, 0, so acc is shifted right arithmetically by each of those amounts
            // in turn.
            for (int j = 3; j >= 0; j--) {
                int t = mix + (Integer.bitCount(state) ^ acc ^ acc - seed);
                mix = t - ((acc >> (j & 31)) + (t - state));
            }
            int pick;
            // state * v can overflow, so the signed comparison with state depends on wraparound.
            if (state * v <= state) {
                pick = acc - (acc - state);
                mix += (seed + mix) * 83;
            } else {
                // The input enters through acc << (v & 31); v also decides which branch runs.
                pick = acc - (mix + mix - (acc << (v & 31)));
            }
            state -= (pick | mix) ^ mix & 0x393;
            acc = mix + mix + (mix >> (state & 31));
            // Xors each packed value in, so out[i] ^ out[i-1] recovers the value of step i.
            chain ^= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Encode a string into printable characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952b5d;
        int acc = 647310173;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read forward, and only the first 64 count.
            char c = str.charAt(i);
            // acc - (acc - mix) equals mix.
            int step = acc - (acc - mix);
            mix ^= Integer.rotateRight(state, step & 31);
            // The character enters through cases 1 and 2 and default; case 0 mixes only step and
            // mix.
            switch (((state | step) ^ state & 0x5a) & 3) {
                case 0: step = step * mix ^ (Integer.bitCount(mix) ^ mix); break;
                case 1: step -= state ^ c; break;
                case 2: step = state - state + (state + c); break;
                default: state += Integer.highestOneBit(c) ^ mix; break;
            }
            // << binds tighter than ^, so acc = step ^ (state << (c & 31)).
            acc = step ^ state << (c & 31);
            Integer.rotateLeft(mix, state & 31);
            for (int k = 0; k < 2; k++) {
                state ^= (seed | state) ^ state & 0x6a;
            }
            // Six masked bits plus 32 give one character per input character, in the range 32 to
            // 95.
            sb.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Twist an int through several rounds of mixing.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int spin = Integer.reverseBytes(mix) ^ 0x26952c1a;
        int acc = 647310362;
        // Four rounds; k also serves as the unsigned shift applied to mix.
        for (int k = 0; k < 4; k++) {
            acc -= mix - spin;
            spin = seed * acc - (mix >>> (k & 31));
        }
        int diff = acc - (value + spin ^ Integer.rotateLeft(mix, spin & 31));
        int sum = spin + ((Integer.reverse(seed) ^ diff) - (diff + diff) * 673);
        // Precedence groups this as ((diff + mix) * 287) ^ mix ^ (rotateLeft(diff, 31) + sum).
        // Rotating left by 31 equals rotating right by 1.
        return (diff + mix) * 287 ^ mix ^ Integer.rotateLeft(diff, 31) + sum;
    }

    /**
     * Mix an int that was first passed through an {@link IntMixer}.
     */
    public int remixInt(int value) {
        // A new IntMixer is built on each call, and its result, not value itself, is what the rest
        // of the method works on.
        int mixed = new IntMixer().mixInt(value);
        int state = seed ^ mixed;
        int bits = Integer.bitCount(state) ^ 0x26952ae4;
        int base = 0x26952ae4 ^ (bits ^ bits);
        // >> binds tighter than ^, so shifted = (state >> (mixed & 31)) ^ bits.
        int shifted = state >> (mixed & 31) ^ bits;
        int acc = state - base * shifted;
        // j takes 1 then 0, so base is shifted right unsigned by 1 and then by 0. The shift count
        // for shifted is (acc - ...) & 31, because - binds tighter than &.
        for (int j = 1; j >= 0; j--) {
            acc = shifted >> (acc - (Integer.rotateRight(shifted, acc & 31) ^ (Integer.lowestOneBit(acc) ^ shifted)) & 31)
                    ^ base >>> (j & 31);
        }
        return shifted + (base - base - (Integer.bitCount(acc) ^ base)) ^ (acc ^ Integer.rotateLeft(base, 1));
    }

    /**
     * Build a running chain of longs by subtracting mixed values.
     */
    public long[] subtractChainLongs(int[] data) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x26952af1;
        int acc = 647310065;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc = acc - (Integer.rotateLeft(mix, state & 31) ^ state - mix) + (Integer.reverse(seed) ^ state);
            int copy = acc | acc;
            int next = mix - (acc & 0x3c4 ^ copy);
            for (int k = 0; k < 1; k++) {
                int t = (acc & 0x3d6 ^ copy) + (Integer.bitCount(state) ^ acc);
                state = t - (t - acc);
            }
            for (int k = 0; k < 2; k++) {
                acc -= state + next;
            }
            // The input enters as the shift count v & 31 here and directly as folded - v on the
            // next line.
            int folded = next ^ (state >> (v & 31) ^ ((next | acc) ^ next & 0x367));
            mix = folded - ((folded >> (state & 31)) - (folded - v));
            // Subtracts each packed value, so out[i-1] - out[i] recovers step i's value modulo
            // 2^64.
            chain -= (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Copy a map, prefixing each key and tagging it with a hex hash suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x26952ab3;
        int acc = 647310003;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty LinkedHashMap, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that text;
            // values are converted the same way.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int spread = acc - (Integer.reverse(hashCode) ^ acc);
            int step = mix - (acc ^ mix) + (state ^ state);
            // The first branch runs only when the unsigned shift by the key hash's low 5 bits
            // leaves exactly 7.
            if (state >>> (hashCode & 31) == 7) {
                int t = state - Integer.rotateRight(state, step & 31);
                state = t + (t + step - (step + step));
            } else {
                state = step >>> (spread & 31);
            }
            int[] parts = new int[2];
            acc = spread + ((state | state) ^ state & 0x2e);
            mix = step + (hashCode ^ acc);
            int shift = acc & 31;
            parts[0] = Integer.rotateLeft(mix, shift);
            parts[1] = acc << shift;
            for (int k = 0; k < 2; k++) {
                acc -= state + acc ^ (Integer.bitCount(parts[k]) ^ state);
            }
            // The suffix is the full 32-bit mix in lowercase hex without leading zeros, 1 to 8
            // digits: prefix "p_", key "id" and mix 255 give "p_idff". Entries follow the source
            // map's iteration order, and if two entries form the same key, the later put replaces
            // the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produce one mixed value per input slot using an alternative rolling state.
     */
    public int[] transformIntsAlt(int[] data) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952ac1;
        int acc = 647310017;
        // out has min(length, 32) slots, and null gives a zero-length array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            state += (acc ^ seed) - ((state | seed) ^ state & 0x126);
            int t = acc ^ mix + seed;
            acc = t - (Integer.bitCount(seed) ^ t);
            mix += Integer.rotateLeft(state, mix & 31) - (mix - acc);
            for (int k = 0; k < 3; k++) {
                // Precedence gives mix += (state * mix) ^ (mix - state), three times.
                mix += state * mix ^ mix - state;
            }
            // rotateLeft by 24 wraps the top 24 bits of acc to the bottom before the xor with
            // state and mix.
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Count trimmed strings tagged with a hex suffix from a hash-shifted rolling state.
     */
    public Map<String, Integer> tallySuffixedStrings(String[] items) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x26952c4f;
        int acc = 647310415;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = it == null ? 0 : it.hashCode();
            for (int round = 2; round > 0; round--) {
                // (state + seed) * 471 can overflow, so the comparison with state depends on
                // wraparound.
                if ((state + seed) * 471 < state) {
                    mix ^= (mix + state) * 165;
                } else {
                    state += state - state - (seed + state) * 57;
                }
            }
            state += ((acc | acc) ^ acc & 0xf5) - acc * mix;
            int spread = acc - (acc - mix ^ Integer.rotateLeft(acc, mix & 31));
            // The item hash enters only as the shift count h & 31, so items whose hashCode values
            // share their low 5 bits change the state identically.
            int step = mix + (spread << (h & 31));
            acc = spread ^ ((state | state) ^ state & 0x34e);
            mix = step + (acc + step) * 657;
            String base = items[i];
            // The trimmed item, or "" for null, gets a one- or two-digit hex suffix for 0..31.
            String name = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            Integer c = map.get(name);
            map.put(name, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Spread the reversed string's characters into 11 weighted buckets.
     */
    public int[] reverseCharBucketsAlt(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x26952b43;
        int acc = 647310147;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read backwards.
            char c = str.charAt(n - 1 - i);
            int sum = state + mix;
            acc -= (mix | acc) ^ mix & 0x312;
            mix ^= Integer.rotateLeft(acc, seed & 31) - (acc - c);
            // * binds tighter than ^, so state = sum ^ (c * acc).
            state = sum ^ c * acc;
            for (int k = 3; k > 0; k--) {
                state += mix >> (state & 31);
                mix += Integer.rotateLeft(mix, acc & 31);
            }
            // Masking to non-negative before % 11 gives bucket 0..10, and the weight is (mix & 3)
            // + 1.
            buckets[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Compute an alternative digest of a 2D matrix (at most 16x16).
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26952bfe;
        int acc = 647310334;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                // state is reset to acc * acc for every cell, so its earlier value matters only
                // through acc and mix.
                state = acc * acc;
                // The low two bits of mix, after rotating right by seed & 31, choose the update; 3
                // goes to default.
                switch (Integer.rotateRight(mix, seed & 31) & 3) {
                    case 0: mix += (state ^ val) + (seed ^ mix); break;
                    case 1: mix ^= mix >>> (seed & 31); break;
                    case 2: acc = (mix + mix) * 517 - (seed ^ mix); break;
                    default: state -= (state + acc) * 911; break;
                }
                int twist = mix ^ Integer.rotateRight(acc, acc & 31);
                // twist - twist is 0, so the first branch runs whenever acc is non-zero.
                if (twist - twist != acc) {
                    acc ^= ((state | val) ^ state & 0x1e3) + (acc + seed) * 865;
                    mix = (val ^ acc) - (seed + state) * 573 ^ twist;
                } else {
                    mix = twist + ((state + acc) * 139 ^ ((twist | twist) ^ twist & 0x5b));
                }
                acc += acc ^ mix ^ ((acc | acc) ^ acc & 0xb3);
            }
        }
        // The upper half is (rotateLeft(acc, 21) - mix) ^ state and the lower half is acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Spread characters into 10 weighted buckets.
     */
    public int[] charHistogram10Alt(String s) {
        int v = seed;
        int z = Integer.bitCount(v);
        z = z ^ 0x26952b76;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[10];
        int u = 647310198;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Two bits of reverseBytes(v) ^ z pick which of z or u changes, and only case 0 uses
            // the character.
            switch ((Integer.reverseBytes(v) ^ z) & 3) {
                case 0:
                    z = z + Integer.rotateLeft(z, c & 31);
                    break;
                case 1:
                    u = u ^ ((u ^ u) - seed * v);
                    break;
                case 2:
                    z = z ^ (seed + v);
                    break;
                case 3:
                    u = u - ((z | u) ^ (z & 0x3d1));
                    break;
                default:
                    u = u ^ Integer.rotateRight(v, u & 31);
                    break;
            }
            int w = (u ^ seed) + ((z | u) ^ (u & 0x98));
            int t = u - ((w + c) * 531 ^ (u & 0xbb ^ (u | u)));
            // (v - w) + w equals v even with wraparound, so z takes v's value.
            z = v - w + w;
            int mixed = t ^ (v >> (seed & 31) ^ z - t);
            for (int round = 3; round > 0; round--) {
                mixed ^= Integer.rotateRight(v, c & 31) ^ z * v;
                v += Integer.rotateRight(v, mixed & 31) - Integer.rotateLeft(z, z & 31);
            }
            u = mixed + ((z << (v & 31)) + z * z);
            int core = (Integer.rotateLeft(u, 2) ^ v ^ z) & 0x7fffffff;
            // core has its sign bit cleared, so the index is 0..9.
            int idx = core % 10;
            // Each character adds 1 to 4 to one of the 10 slots.
            hist[idx] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Fold an int through bit-count based mixing.
     */
    public int foldInt(int value) {
        // bitCount(seed ^ value) is 0..32, so value reaches mix only through how many bits it
        // differs from seed; value equal to seed gives 0. value also enters base directly.
        int mix = Integer.bitCount(seed ^ value) ^ 0x26952a64;
        int acc = 647309924;
        int base = ((value ^ mix) + 647309924) * 25 - 647309924 * mix;
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.rotateRight(mix, acc & 31) ^ mix - mix;
            mix -= (mix | acc) ^ mix & 0x1f4;
        }
        // Precedence gives base ^ (acc + acc) ^ rotateLeft(acc, 30) ^ mix.
        return base ^ acc + acc ^ Integer.rotateLeft(acc, 30) ^ mix;
    }
}
