package mixing;

import app.hash12.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Array inputs are capped at 32
 * elements (16 per matrix dimension), string inputs at 64 characters.
 */
public final class BitMixer {
    /**
     * Every method reads seed at call time, so changing it between calls changes all later
     * results; no method writes it. Where seed feeds a shift or rotate, only its low five bits
     * matter.
     */
    public int seed = 934289;
    public final long salt;

    public BitMixer() {
        salt = 400856221L;
    }

    /** Mixes up to 32 values, then selection-sorts them (largest first when {@code descending}). */
    public int[] sortInts(int[] values, boolean descending) {
        // The mixed values are what get sorted, not the inputs. The returned positions carry no
        // link back to the original indices.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e496d4;
        int cursor = 400856788;
        // A null input gives an empty array and the loop never reads values. Longer inputs are cut
        // to 32.
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int idx = 0;
        while (idx < result.length) {
            int value = values[idx];
            // The body runs exactly twice: tempA goes 2, then 1, and the check stops it at 0.
            int tempA = 2;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                // & binds tighter than ^, so this is (acc | cursor) ^ (acc & 0xd6). The same
                // reading applies wherever this pattern appears below.
                acc -= (acc | cursor) ^ acc & 0xd6;
                state = acc << (cursor & 0x1f);
                tempA = tempA2;
            }
            // The do-while runs four times, since tempB goes 4, 3, 2, 1.
            int tempB = 4;
            do {
                acc = (acc >>> (cursor & 0x1f)) - cursor * state ^ (Integer.lowestOneBit(cursor) ^ state);
            } while (--tempB > 0);
            // The shift is 0..31. Java would mask a shift distance to the same range anyway.
            int shift = value & 0x1f;
            int shifted = acc + (state << shift);
            cursor -= (cursor >> shift) + (Integer.reverse(shifted) ^ state);
            acc = shifted - (Integer.lowestOneBit(value) ^ shifted);
            result[idx] = Integer.rotateLeft(cursor, 15) ^ state ^ acc;
            idx++;
        }
        // Selection sort over at most 32 items, which is at most 496 comparisons. Swapping when
        // pick equals i leaves the array unchanged.
        for (int i = 0; i < result.length; i++) {
            int pick = i;
            for (int j = i + 1; j < result.length; j++) {
                boolean better = descending
                        ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (better) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    public int hashInt(int value) {
        // A new hasher is created on every call.
        BitHasher hasher = new BitHasher();
        int hashed = hasher.mixInt(value);
        int acc = this.seed ^ hashed;
        int scratch = Integer.bitCount(acc) ^ 0x17e494ae;
        int step = 400856238 - ((Integer.reverseBytes(hashed) ^ scratch) - scratch * acc);
        int cursor = acc + ((acc | acc) ^ acc & 0x1e8);
        int tempA = 1;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            int mix = cursor & 0x1f;
            // This loop body runs once, with tempA2 = 0. The unsigned shift is never negative
            // unless mix is 0, so the test holds only when step >>> mix is 0, or when mix is 0 and
            // step <= 0.
            if (step >>> mix <= tempA2) {
                scratch -= (scratch + scratch) * 853 - Integer.rotateRight(cursor, scratch & 0x1f);
            } else {
                cursor -= Integer.rotateRight(cursor, mix) - this.seed * step;
            }
            tempA = tempA2;
        }
        int mixed;
        if (((step | hashed) ^ step & 0x19) > scratch) {
            scratch = step ^ hashed;
            mixed = cursor ^ scratch;
        } else {
            mixed = (step + cursor) * 917 + cursor;
        }
        int tail = scratch + (scratch * step - Integer.rotateLeft(mixed, mixed & 0x1f));
        return mixed ^ Integer.rotateLeft(Integer.reverse(step) ^ step ^ mixed * step ^ step, 18) - tail;
    }

    /** Walks the input backwards and cuts it into chunks wherever the mixed state allows. */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4981e;
        int cursor = 400857118;
        String clean = input == null ? "" : input;
        // Only the first 64 characters are mixed, and a null string behaves like an empty one.
        int length = Math.min(clean.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // This walks the truncated prefix backwards. For a 70-character input, characters 63
            // down to 0 are used and 64..69 are ignored.
            char ch = clean.charAt((length - 1) - idx);
            for (int round = 0; round < 3; round++) {
                if (((cursor | state) ^ cursor & 0xde) > round) {
                    state = (Integer.reverse(acc) ^ cursor) - (cursor << (this.seed & 0x1f));
                } else {
                    acc ^= (state + acc) * 571 - (state - state);
                }
            }
            state -= Integer.bitCount(this.seed) ^ state;
            acc = acc - (cursor >>> (ch & 0x1f)) + (Integer.reverse(this.seed) ^ state);
            cursor ^= Integer.rotateRight(state, state & 0x1f) - acc * state;
            // The character is appended before the split test, so no segment is ever empty.
            current.append((char) ch);
            // A cut happens after this character only when bits 1 and 2 of the mixed word are both
            // zero.
            if (((Integer.rotateLeft(cursor, 1) - acc ^ state) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushing the last partial segment keeps every character. Joined in order, the segments
        // equal the reversed 64-character prefix, and an empty or null input gives an empty list.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    public List<String> splitChunksReversed(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49539;
        int cursor = 400856377;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // This is also a backwards walk, so joining the segments in order yields the reversed,
            // truncated input.
            char ch = clean.charAt((length - 1) - idx);
            cursor ^= state >> (cursor & 0x1f);
            int spread = state ^ (cursor + ch) * 111 - (Integer.reverseBytes(ch) ^ acc);
            int either = cursor | acc;
            state = Integer.rotateRight(acc, spread - (cursor & 0x140 ^ either) & 0x1f);
            switch ((cursor + cursor) * 787 & 3) {
                case 0:
                    cursor -= state >> (cursor & 0x1f);
                    break;
                case 1:
                    cursor ^= ((this.seed | state) ^ state & 0x24) - ((acc | acc) ^ acc & 0x1a4);
                    break;
                case 2:
                    state += this.seed ^ state ^ (Integer.reverse(ch) ^ acc);
                    break;
                case 3:
                    acc ^= (either ^ acc & 0x29e) + (Integer.lowestOneBit(cursor) ^ acc);
                    break;
                default:
                    cursor = this.seed + state + cursor * acc;
                    break;
            }
            current.append((char) ch);
            // A cut happens only when bits 0 and 2 are both zero.
            if (((Integer.rotateLeft(cursor, 27) - acc ^ state) & 5) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /**
     * Inside this and the other salted methods, salt names the parameter, which hides the final
     * field of the same name.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e495c1;
        int cursor = 400856513;
        // A null input gives an empty array, and the output length is min(input length, 32).
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        int i = 0;
        while (i < length) {
            byte ch = input[i];
            // Bytes are signed, so input above 0x7f enters negative; for example, (byte) 0xF0 is
            // -16 here.
            int state = carry ^ (carry ^ ch) + (Integer.highestOneBit(this.seed) ^ acc);
            int spread = state ^ (Integer.highestOneBit(state) ^ cursor) + (state >>> (cursor & 0x1f));
            int local = spread - Integer.rotateLeft(spread, spread & 0x1f);
            int tempA = 2;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc ^= Integer.reverse(local) ^ cursor;
                cursor = cursor - this.seed ^ this.seed * local;
                tempA = tempA2;
            }
            // The mask gives 0..3; the default branch handles 3.
            switch ((this.seed + cursor) * 73 & 3) {
                case 0:
                    cursor = Integer.rotateRight(acc, cursor & 0x1f) ^ acc + acc;
                    break;
                case 1:
                    local ^= ch * cursor;
                    break;
                case 2:
                    local -= local - ch;
                    break;
                default:
                    cursor -= (Integer.bitCount(ch) ^ local) + (local - acc);
                    break;
            }
            carry = local ^ (acc * acc ^ acc - local);
            // The cast keeps only the low 8 bits of the mixed int.
            copy[i] = (byte) (Integer.rotateLeft(cursor, 26) + carry ^ acc);
            i++;
        }
        return copy;
    }

    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495d7;
        int cursor = 400856535;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int idx = 0;
        while (idx < result.length) {
            int value = values[idx];
            Integer.rotateLeft(state, acc & 0x1f);
            for (int tempA = 0; tempA < 3; tempA++) {
                state ^= state - state;
            }
            int sum;
            if ((state ^ value) >= cursor) {
                cursor = Integer.reverseBytes(cursor) ^ state ^ acc - cursor;
                sum = Integer.rotateRight(acc, this.seed & 0x1f) - acc * state;
            } else {
                sum = (this.seed | cursor) ^ cursor & 0xd3;
            }
            int total = cursor + sum;
            acc = acc * total ^ state >>> (state & 0x1f) ^ ((value | state) ^ state & 0x22d ^ (state ^ state));
            cursor = total * total ^ (Integer.reverse(state) ^ state);
            result[idx] = Integer.rotateLeft(cursor, 6) ^ state ^ acc;
            idx++;
        }
        // The mixed values are sorted in place after the mixing loop, using the same selection
        // sort as sortInts.
        for (int i = 0; i < result.length; i++) {
            int pick = i;
            for (int j = i + 1; j < result.length; j++) {
                boolean better = descending
                        ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (better) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e495c3;
        int cursor = 400856515;
        // A LinkedHashMap keeps entries in the input's iteration order. A null map gives an empty
        // map, never null.
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // A null key becomes the string "null" here, and a null value becomes "null" when
            // stored.
            String key = String.valueOf(entry.getKey());
            // state, acc and cursor carry over from entry to entry. The suffix for a key therefore
            // depends on every entry iterated before it, and reordering the input changes the
            // keys.
            int mixed = cursor ^ acc >>> (state & 0x1f);
            int value = Integer.highestOneBit(state) ^ acc;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc = acc * acc - (acc >>> (mixed & 0x1f));
                value += Integer.rotateLeft(acc, value & 0x1f) ^ acc * mixed;
                tempA = tempA2;
            }
            cursor = mixed + ((mixed | this.seed) ^ mixed & 0x268);
            state = Integer.rotateLeft(acc, this.seed & 0x1f) ^ cursor * acc;
            // toHexString is unsigned and has no leading zeros, so the suffix is 1 to 8
            // characters; for example, 255 gives "ff" and -1 gives "ffffffff". There is no
            // separator, so two entries can build the same key, and the later put then replaces
            // the earlier value.
            String mixedKey = tag + key + Integer.toHexString(Integer.rotateLeft(cursor, 17) + acc ^ state);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] transformInts(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49656;
        int cursor = 400856662;
        int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            int source = input[idx];
            acc -= this.seed * acc ^ (cursor + this.seed) * 695;
            int local = state + ((state | acc) ^ state & 0x3a7 ^ acc + acc);
            int item;
            if (local - source <= source) {
                cursor += Integer.rotateLeft(cursor, source & 0x1f) + (Integer.lowestOneBit(source) ^ cursor);
                item = (source | cursor) ^ cursor & 0x1be ^ ((acc | acc) ^ acc & 0x2bf);
            } else {
                item = (cursor + local) * 663 - (local ^ acc);
            }
            state = local - item;
            cursor ^= (state | acc) ^ state & 0x393;
            for (int round = 0; round < 3; round++) {
                acc -= (this.seed + cursor) * 273 - (state ^ cursor);
            }
            values[idx] = Integer.rotateLeft(cursor, 16) ^ state ^ acc;
        }
        return values;
    }

    /** Groups the mixed values into nine buckets keyed by a derived index. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495bf;
        int cursor = 400856511;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap makes the keys iterate in ascending order. Only buckets that received at least
        // one value appear, so an empty or null input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = cursor - (cursor + state);
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                state = (state ^ Integer.reverseBytes(source)) + state * source;
                local = (acc + state) * 259;
                tempA = tempA2;
            }
            cursor = local ^ acc >>> (local & 0x1f);
            state += acc ^ state ^ Integer.rotateLeft(state, source & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..8. A raw -7 % 9 would be -7,
            // while (-7 & 0x7fffffff) % 9 is 4.
            int bucket = ((Integer.rotateLeft(cursor, 5) - acc ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is source ^ acc, not source itself, and acc changes per element.
            // Equal inputs at different positions therefore usually store different values.
            list.add(source ^ acc);
        }
        return buckets;
    }

    public long[] cumulativeLongs(int[] input) {
        int state = this.seed;
        int cursor = 0x17e49528 ^ Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int shift = value & 0x1f;
            int local = Integer.rotateLeft(state, shift);
            switch (((local | state) ^ local & 0x3c3) & 3) {
                case 0:
                    state += state - local;
                    break;
                case 1:
                    cursor ^= Integer.rotateLeft(local, shift) + (this.seed + cursor);
                    break;
                case 2:
                    state += (local << (local & 0x1f)) + (state - cursor);
                    break;
                case 3:
                    local -= value + state + (Integer.bitCount(this.seed) ^ state);
                    break;
                default:
                    local += (value + local) * 169;
                    break;
            }
            state ^= state + cursor;
            for (int round = 0; round < 4; round++) {
                state = cursor >>> (cursor & 0x1f);
                cursor -= local + local ^ state - state;
            }
            int mixed = local - state * cursor;
            // Casts and shifts bind before ^ and &, so this is ((long) high << 32) ^ (mixed &
            // 0xffffffffL). The high word comes from the rotated expression and the low word is
            // mixed. The mask stops sign extension: mixed = -1 must give 0x00000000ffffffff.
            // Without it the result would be all ones, which would also flip the high word.
            running ^= (long) (Integer.rotateLeft(mixed, 27) - cursor ^ state) << 32 ^ mixed & 0xffffffffL;
            // sums[idx] is the XOR of every packed word from 0 to idx, not an arithmetic sum. Each
            // word also depends on all earlier inputs through state and cursor.
            sums[idx] = running;
        }
        return sums;
    }

    public int hashString(String input, int salt) {
        int acc = salt ^ this.seed;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e497b1;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int idx = 0;
        while (idx < length) {
            clean.charAt(idx);
            int[] taps = {Integer.rotateLeft(cursor, 17), 400857009 >> (acc & 0x1f), 400857009 + acc};
            int inner = 0;
            while (inner < taps.length) {
                cursor = cursor >> (cursor & 0x1f) ^ (taps[inner] + acc) * 217;
                inner++;
            }
            int folded = cursor - (cursor * 400857009 + (cursor + 400857009));
            cursor = folded ^ ((acc + folded) * 795 ^ 0x17e497b0);
            acc = (acc + (acc ^ acc ^ 0x17e49731) + Integer.rotateRight(cursor, this.seed & 0x1f) + 400857009) * 769;
            idx++;
        }
        return Integer.rotateLeft(400857009, 24) ^ acc ^ cursor;
    }

    public int[] histogram5(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49729;
        int cursor = 400856873;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < length; idx++) {
            clean.charAt(idx);
            switch (state + acc & 3) {
                case 0:
                    state -= Integer.reverseBytes(acc) ^ cursor ^ (acc ^ acc);
                    break;
                case 1:
                    state = (acc | cursor) ^ acc & 0xbd;
                    break;
                default:
                    cursor = cursor << (cursor & 0x1f) ^ (acc ^ state);
                    break;
            }
            acc = (acc + state) * 63;
            int temp = state - acc * cursor;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(acc, temp & 0x1f) != acc) {
                    cursor += temp - acc ^ (acc + temp) * 275;
                } else {
                    cursor -= acc - round;
                }
            }
            int folded = cursor - (cursor ^ acc);
            cursor = folded ^ (acc + folded) * 531 - Integer.rotateRight(acc, this.seed & 0x1f);
            state = temp * this.seed;
            // The bucket is in 0..4 because the sign bit is cleared. Each character adds a weight
            // of 1 to 4 from the low two bits of acc, so the counts total between length and 4 *
            // length.
            buckets[((Integer.rotateLeft(cursor, 1) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketIntsLinked(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49633;
        int cursor = 400856627;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps buckets in the order they first receive a value, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are visited from last to first within the first 32. The state reaching each
            // element therefore depends on the elements after it in the array.
            int source = input[(count - 1) - idx];
            int local = cursor + Integer.rotateRight(cursor, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += state >>> (state & 0x1f);
            }
            int inner = acc - this.seed ^ local + acc;
            cursor = inner * state;
            acc = inner - (inner ^ state);
            // As above, the sign bit is cleared so the key stays in 0..4. For example, -1 becomes
            // 2147483647, which is bucket 2.
            int bucket = ((Integer.rotateLeft(cursor, 19) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(source ^ acc);
        }
        return buckets;
    }

    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int hash = Integer.reverseBytes(this.seed) ^ 0x17e496f4;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // hash carries over between entries, so each suffix depends on the keys iterated
            // earlier as well as this one.
            int keyHash = key.hashCode();
            int local = hash * keyHash;
            int cursor = Integer.rotateLeft(local, local & 0x1f) - (Integer.bitCount(this.seed) ^ hash);
            int feed = keyHash + cursor;
            switch (feed & 3) {
                case 0:
                    hash -= (local | hash) ^ local & 0x1fe;
                    break;
                case 1:
                    hash += feed * 275 - (this.seed ^ hash);
                    break;
                case 2:
                    local = local & 0x2cd ^ (local | local);
                    break;
                case 3:
                    local += (cursor + hash) * 281;
                    break;
                default:
                    cursor ^= Integer.rotateLeft(local, hash & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ hash);
                    break;
            }
            // The output has the same shape as prefixKeys, with prefix + key + a 1 to 8 digit hex
            // suffix. Colliding keys keep the last value.
            String mixedKey = tag + key + Integer.toHexString(Integer.rotateLeft(local, 20) + hash ^ cursor);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] mixInts(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4955e;
        int cursor = 400856414;
        int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            int[] local = new int[3];
            int source = input[idx];
            local[0] = state * cursor;
            local[1] = state + source;
            local[2] = Integer.reverseBytes(acc) ^ state;
            for (int tap = 0; tap < 3; tap++) {
                state ^= (Integer.bitCount(local[tap]) ^ state) + (local[tap] ^ acc);
            }
            acc += Integer.lowestOneBit(source) ^ cursor ^ (acc + state) * 825;
            state ^= Integer.rotateLeft(state, source & 0x1f) ^ acc - cursor;
            cursor = (cursor + this.seed) * 399;
            switch (state + state & 3) {
                case 0:
                    cursor ^= Integer.lowestOneBit(state) ^ state;
                    break;
                case 1:
                    state = (acc + cursor) * 779;
                    break;
                case 2:
                    cursor -= (this.seed + acc) * 799 ^ Integer.rotateLeft(acc, cursor & 0x1f);
                    break;
                default:
                    cursor ^= acc >>> (acc & 0x1f);
                    break;
            }
            values[idx] = Integer.rotateLeft(cursor, 12) ^ state ^ acc;
        }
        return values;
    }

    public int combineInts(int a, int b) {
        int mixed = (a ^ b) ^ this.seed;
        int cursor = Integer.reverse(mixed) ^ 0x17e4983e;
        int acc = (Integer.rotateRight(mixed, a & 0x1f) - (mixed + cursor) * 471 ^ mixed)
                - Integer.rotateLeft(cursor, this.seed & 0x1f);
        int shift = acc & 0x1f;
        // Masking with 3 yields 0..3; the default branch covers 3.
        switch (Integer.rotateLeft(acc, shift) & 3) {
            case 0:
                acc += Integer.lowestOneBit(this.seed) ^ cursor ^ acc * cursor;
                break;
            case 1:
                Integer.rotateRight(400857150, shift);
                break;
            case 2:
                acc ^= (this.seed + acc) * 983 - ((acc | cursor) ^ acc & 0x32d);
                break;
            default:
                break;
        }
        // The body runs twice, then the method returns from inside the loop.
        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                return acc ^ Integer.rotateLeft((Integer.reverseBytes(cursor) ^ cursor) - (this.seed + acc) * 449, 4) - cursor;
            }
            cursor += cursor >> (this.seed & 0x1f);
            tempA = tempA2;
        }
    }

    public int scrambleInt(int input) {
        int acc = this.seed ^ input;
        int cursor = Integer.bitCount(acc) ^ 0x17e4952a;
        int local = (0x17e4952a ^ (0x17e4952a ^ input ^ acc - cursor)) + (this.seed + acc);
        int mixed = acc + (Integer.rotateRight(local, acc & 0x1f) ^ ((cursor | acc) ^ cursor & 0x18d));
        int folded = local - ((mixed | local) ^ mixed & 0x75);
        int total = cursor + (input + folded ^ (Integer.reverseBytes(input) ^ folded));
        // Two passes run, then the result is returned from inside the loop.
        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                return Integer.lowestOneBit(total) ^ mixed ^ (mixed ^ Integer.rotateLeft(folded, 7));
            }
            folded = (folded + mixed) * 181 ^ total + folded;
            total += folded + mixed;
            tempA = tempA2;
        }
    }

    public int[] histogram8(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e496d3;
        int cursor = 400856787;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            int local = acc + (state - this.seed);
            cursor += cursor * state + (state - this.seed);
            if (local - state <= cursor) {
                state = state - ((local + cursor) * 471 ^ local << (state & 0x1f)) - (local + local + local * ch);
            } else {
                state += Integer.highestOneBit(this.seed) ^ state;
            }
            acc = cursor >>> (cursor & 0x1f);
            // For a modulus of 8, the masked remainder equals the low three bits; for example, -3
            // lands in bucket 5. The weights are 1 to 4, as in the other histograms.
            buckets[((Integer.rotateLeft(cursor, 20) ^ state ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    public String[] splitTokens(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e49758;
        int cursor = 400856920;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            // This walks forwards, so joining the tokens reproduces the first 64 characters
            // exactly.
            char ch = text.charAt(idx);
            int mixed = state ^ ((acc | ch) ^ acc & 0x23d);
            state = mixed - (Integer.rotateRight(acc, mixed & 0x1f) - (mixed >>> (acc & 0x1f)));
            int seal = Integer.bitCount(state) ^ cursor;
            int shift = state & 0x1f;
            acc -= seal ^ Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                int step;
                if (Integer.rotateLeft(state, shift) > state) {
                    cursor = state * acc;
                    step = acc ^ state;
                } else {
                    step = state - state;
                }
                cursor ^= step;
            }
            int[] taps = {state * cursor, cursor * acc};
            for (int tap = 0; tap < 2; tap++) {
                int value = taps[tap];
                acc -= value * state ^ state << (value & 0x1f);
            }
            current.append((char) ch);
            // A cut happens when the low bit is zero. Each token holds at least one character.
            if (((Integer.rotateLeft(cursor, 8) - acc ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
            idx++;
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // An empty or null input yields a zero-length array, never null.
        return tokens.toArray(new String[0]);
    }

    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49758;
        int cursor = 400856920;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc ^ (Integer.lowestOneBit(this.seed) ^ acc) + (state + acc) * 621;
            cursor += (local + source) * 419 - (local + state);
            for (int tempA = 4; tempA > 0; tempA--) {
                if (local - state != tempA) {
                    state ^= state - source - Integer.rotateLeft(cursor, cursor & 0x1f);
                } else {
                    local ^= cursor ^ local;
                }
            }
            state ^= cursor - cursor - (Integer.reverse(cursor) ^ cursor);
            acc = local ^ Integer.reverseBytes(local);
            // This uses the same packing, with cursor as the low word. Because running only
            // decreases, sums[idx] is minus the total of the packed words so far, wrapping
            // silently on long overflow.
            running -= (long) (Integer.rotateLeft(cursor, 12) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int mixValue(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.bitCount(acc) ^ 0x17e497f1;
        int local = 400857073;
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateRight(acc, 17);
        }
        int feed = acc - this.seed * cursor;
        if (400857073 + feed <= 1) {
            feed += (feed | cursor) ^ feed & 0x31;
        } else {
            local = 400857073 - (cursor + feed);
        }
        int spread = cursor + Integer.rotateRight(feed, value & 0x1f);
        int mixed = local - ((feed | spread) ^ feed & 0x16d);
        return value * mixed ^ feed ^ Integer.rotateLeft(mixed, 9) ^ spread;
    }

    /** Maps each input character to a printable character in the range 32..95. */
    public String encodeChars(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e494c8;
        int cursor = 400856264;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        StringBuilder encoded = new StringBuilder();
        int idx = 0;
        while (idx < length) {
            char ch = clean.charAt(idx);
            int base = cursor + ((state >> (this.seed & 0x1f)) - ((cursor | this.seed) ^ cursor & 0xc2));
            int spread = ((base ^ base) + acc) * 181 + (this.seed ^ state);
            cursor = spread ^ (ch ^ acc) - (state + spread) * 647;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                state -= acc ^ this.seed ^ (cursor + acc) * 273;
                cursor += ((acc | this.seed) ^ acc & 0x3a4) + ((this.seed | acc) ^ acc & 0x15c);
                tempA = tempA2;
            }
            // The low six bits (0..63) are shifted into 32..95. For example, a masked value of 42
            // yields 74, which is 'J'. The output has exactly one character per input character,
            // up to 64.
            encoded.append((char) (((Integer.rotateLeft(cursor, 2) - acc ^ state) & 0x3f) + 32));
            idx++;
        }
        return encoded.toString();
    }

    public long[] chainLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4985a;
        int cursor = 400857178;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int tempA = 3;
            do {
                int step = state ^ acc - cursor;
                state = step ^ (acc & 0x2ad ^ (acc | cursor)) + (step ^ acc);
            } while (--tempA > 0);
            int[] taps = new int[3];
            int local = state ^ (acc + acc) * 367;
            taps[0] = Integer.reverseBytes(acc) ^ acc;
            taps[1] = local - this.seed;
            taps[2] = local & 0x314 ^ (local | source);
            for (int tap = 0; tap < 3; tap++) {
                acc ^= (taps[tap] | acc) ^ acc & 0x169 ^ Integer.rotateLeft(cursor, local & 0x1f);
            }
            cursor += source * cursor;
            int seal = local + Integer.rotateRight(acc, cursor & 0x1f);
            state = seal ^ (cursor + cursor) * 309 - (acc - seal);
            // The low word is cursor and the high word is the rotated expression. sums[idx] is the
            // running XOR of these words, so each entry depends on every earlier input.
            running ^= (long) (Integer.rotateLeft(cursor, 25) ^ state ^ acc) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int foldInt(int value) {
        int acc = this.seed ^ value;
        int cursor = 0x17e49657 ^ Integer.reverse(acc);
        int tempA = 4;
        int mix;
        do {
            mix = acc ^ cursor;
            cursor = cursor - mix + ((mix | mix) ^ mix & 0x327);
        } while (--tempA > 0);
        int rotated = Integer.rotateRight(acc, mix & 0x1f);
        return Integer.rotateLeft(mix, 18) + (rotated + ((rotated ^ mix) - (value + acc))) ^ acc;
    }

    public long[] runningLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49675;
        int cursor = 400856693;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc ^ state - cursor;
            int offset = local - this.seed;
            int shift = source & 0x1f;
            acc = local - (cursor - (offset ^ Integer.rotateLeft(cursor, shift)) + source);
            cursor = state - acc;
            if (cursor >> (this.seed & 0x1f) != state) {
                acc ^= state + acc ^ acc >>> (cursor & 0x1f);
                cursor -= Integer.rotateRight(state, shift) ^ acc + source;
            }
            state = (acc + source) * 945 + (Integer.bitCount(source) ^ acc);
            for (int round = 3; round >= 0; round--) {
                cursor ^= Integer.bitCount(state) ^ acc;
                acc += state ^ round;
            }
            // The low word is cursor. running is reduced by each word, so sums[idx] holds the
            // negated, wrapping total of words 0 through idx.
            running -= (long) (Integer.rotateLeft(cursor, 28) ^ state ^ acc) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int combineTwo(int a, int b) {
        int mixed = (a ^ b) ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x17e494e5;
        int cursor = 400856293;
        int local = acc - ((mixed >>> (a & 0x1f)) + (mixed << (acc & 0x1f)));
        int spread = mixed + (Integer.reverseBytes(local) ^ mixed);
        int total = (Integer.lowestOneBit(spread) ^ spread) - spread * 400856293
                - (((local | 0x17e494e5) ^ local & 0x21a) + a * local);
        // Three passes run; tempA2 takes 2, 1, 0 before the return.
        int tempA = 3;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                return Integer.rotateLeft(cursor, 7) - local ^ total;
            }
            if ((total ^ cursor) > local) {
                total += cursor + local;
            } else {
                cursor -= ((cursor | tempA2) ^ cursor & 0x105) + (Integer.bitCount(local) ^ total);
            }
            tempA = tempA2;
        }
    }

    public int hashWithSeed(String input, int salt) {
        int acc = salt ^ this.seed;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e4980b;
        int masked = 400857099;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int it = 0;
        while (it < length) {
            char ch = clean.charAt((length - 1) - it);
            masked = acc & 0x142 ^ (acc | acc);
            int local = (cursor << (masked & 0x1f)) - (ch + masked);
            if ((Integer.reverse(cursor) ^ masked) != local) {
                cursor = (cursor + local) * 375;
                acc = cursor * cursor;
            } else {
                acc = (Integer.reverse(local) ^ masked) + cursor * cursor ^ local;
            }
            cursor -= (cursor | acc) ^ cursor & 0x112 ^ (acc ^ masked);
            it++;
        }
        return Integer.rotateLeft(masked, 29) ^ acc ^ cursor;
    }

    /** Mixes up to 32 values, then insertion-sorts them (largest first when {@code descending}). */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49584;
        int cursor = 400856452;
        int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = input[i];
            switch (cursor - this.seed & 3) {
                case 0:
                    acc ^= (acc + acc) * 417;
                    break;
                case 1:
                    acc += cursor >>> (cursor & 0x1f);
                    break;
                case 2:
                    cursor = state >> (cursor & 0x1f) ^ (Integer.reverse(state) ^ cursor);
                    break;
                default:
                    acc ^= Integer.bitCount(value) ^ state ^ cursor * cursor;
                    break;
            }
            acc ^= state >>> (this.seed & 0x1f);
            if (Integer.rotateRight(cursor, this.seed & 0x1f) < 15) {
                Integer.rotateRight(cursor ^ ((state | cursor) ^ state & 0x30) + cursor * state, acc & 0x1f);
            } else {
                state ^= (Integer.reverseBytes(cursor) ^ cursor) - (cursor ^ acc);
            }
            cursor = acc ^ state;
            result[i] = Integer.rotateLeft(cursor, 14) + acc ^ state;
        }
        for (int i = 1; i < result.length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values are not shifted and keep their
                // relative order.
                boolean shouldShift = descending
                        ? result[j] < value
                        : result[j] > value;
                if (!shouldShift) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            // j ends one slot before the insertion point. It becomes -1 when value belongs at the
            // front.
            result[j + 1] = value;
        }
        return result;
    }

    public String[] splitWords(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4958c;
        int cursor = 400856460;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        int i = 0;
        while (i < length) {
            // This walks forwards. Joining the words gives back the first 64 characters.
            char ch = clean.charAt(i);
            acc ^= cursor << (this.seed & 0x1f) ^ ((state | acc) ^ state & 0x231);
            int spread = cursor ^ cursor >> (state & 0x1f);
            cursor = spread + ((spread ^ this.seed) - Integer.rotateLeft(spread, this.seed & 0x1f));
            int tempA = 4;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(acc, state & 0x1f);
                state -= acc >> (this.seed & 0x1f);
                tempA = tempA2;
            }
            state = acc + ch;
            token.append((char) ch);
            // A cut happens only when bit 1 of the mixed word is zero.
            if (((Integer.rotateLeft(cursor, 23) ^ state ^ acc) & 2) == 0) {
                words.add(token.toString());
                token = new StringBuilder();
            }
            i++;
        }
        if (token.length() > 0) {
            words.add(token.toString());
        }
        return words.toArray(new String[0]);
    }

    /** Counts trimmed strings, each suffixed with a derived hex digit pair. */
    public Map<String, Integer> countOccurrences(String[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4983d;
        int cursor = 400857149;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = input[idx];
            // A null element hashes as 0 and contributes an empty base key, so it is counted under
            // "" plus its suffix.
            int hash = item == null ? 0 : item.hashCode();
            if (Integer.rotateRight(acc, this.seed & 0x1f) >= acc) {
                state = Integer.lowestOneBit(this.seed) ^ cursor ^ (acc ^ this.seed);
            } else {
                cursor ^= state - cursor - ((acc | cursor) ^ acc & 0x20d);
            }
            int value = state * hash - (cursor - this.seed);
            int tempA = 2;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if (cursor << (cursor & 0x1f) < 24) {
                    cursor += Integer.reverseBytes(cursor) ^ acc;
                } else {
                    cursor ^= acc - this.seed - ((acc | value) ^ acc & 0x21);
                }
                tempA = tempA2;
            }
            state = value ^ cursor >>> (cursor & 0x1f);
            cursor ^= Integer.reverse(acc);
            acc = (cursor >>> (cursor & 0x1f)) + acc * cursor - ((cursor >> (hash & 0x1f)) - (hash + state));
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(cursor, 10) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            // The first sighting stores 1. Counts can never exceed 32 because the input is capped.
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    public List<Long> longSequence(int start) {
        int acc = this.seed ^ start;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e495f8;
        int mixed = 400856568;
        List<Long> values = new ArrayList<>();
        // A negative start gives an empty list and anything above 64 gives 64 entries; for
        // example, start = 100 yields 64. start also seeds acc.
        int limit = Math.min(64, Math.max(0, start));
        int tempA = 0;
        while (tempA < limit) {
            mixed ^= (acc >> (tempA & 0x1f)) + ((cursor | mixed) ^ cursor & 0xa1);
            int local = acc + ((cursor | cursor) ^ cursor & 0x6c);
            int tempB = 4;
            do {
                if (mixed - this.seed >= tempB) {
                    local -= cursor;
                } else {
                    mixed -= Integer.rotateRight(cursor, this.seed & 0x1f);
                }
            } while (--tempB > 0);
            acc = local ^ (cursor ^ cursor);
            // The high word comes from the rotated expression and the low word from mixed, masked
            // to avoid sign extension.
            values.add((long) (Integer.rotateLeft(mixed, 17) + cursor ^ acc) << 32 ^ mixed & 0xffffffffL);
            tempA++;
        }
        return values;
    }

    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4977b;
        int cursor = 400856955;
        double[] values = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. For example, 3.0
            // is 0x4008000000000000 and gives bits = 0, so only the low mantissa bits feed the
            // mix.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int tempA = 3;
            do {
                cursor = (cursor ^ (Integer.highestOneBit(state) ^ state) + acc * state) * this.seed
                        - (Integer.reverseBytes(tempA) ^ acc);
            } while (--tempA > 0);
            int local = acc ^ Integer.rotateRight(state, this.seed & 0x1f);
            state += Integer.rotateRight(state, cursor & 0x1f);
            int mixed = (cursor + local) * 507 ^ local - bits;
            acc = (local + mixed) * 451 + state * mixed;
            cursor = mixed - (bits + acc);
            // The factor lies in 1..128 and the divisor is at least 1, both positive. So the
            // input's sign is kept, zero stays zero, and NaN or infinity pass through. acc is cast
            // to double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0 rather than
            // staying negative. Example: 3.0 with a masked value of 9 and acc = -4 gives 3.0 * 10
            // / 5 = 6.0.
            values[idx] = input[idx]
                    * (((Integer.rotateLeft(cursor, 28) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return values;
    }

    public String[] splitPieces(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4967f;
        int cursor = 400856703;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // This walks backwards like splitChunks. Joining the pieces yields the reversed
            // 64-character prefix.
            char ch = clean.charAt((length - 1) - idx);
            acc -= (state + this.seed) * 621;
            int temp = state - (cursor + this.seed + (cursor - acc));
            int spread = temp + ((this.seed | temp) ^ temp & 0x79);
            state = spread >> (spread & 0x1f);
            Integer.reverse(acc);
            for (int inner = 0; inner < 4; inner++) {
                state = (state ^ cursor) + ((acc | state) ^ acc & 0x1e2);
            }
            cursor -= (state | cursor) ^ state & 6;
            current.append((char) ch);
            // A cut happens only when bit 1 of the mixed word is zero.
            if ((2 & (Integer.rotateLeft(cursor, 2) + acc ^ state)) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[0]);
    }

    public long[] cumulativeSums(int[] input) {
        int acc = Integer.bitCount(this.seed) ^ 0x17e494da;
        int cursor = 400856282;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc + source;
            int shift = source & 0x1f;
            cursor -= Integer.rotateLeft(acc, shift) + (cursor << shift);
            int either = local | local;
            switch ((local & 0x2ff ^ either) & 3) {
                case 0:
                    acc += (Integer.lowestOneBit(this.seed) ^ local) + (local ^ local);
                    break;
                case 1:
                    acc ^= (either ^ local & 0x128) - (local - this.seed);
                    break;
                case 2: {
                    int bits = acc & 0x1f;
                    acc += Integer.rotateLeft(cursor, bits) ^ acc >>> bits;
                    break;
                }
                default:
                    local ^= acc - source;
                    break;
            }
            int[] taps = new int[4];
            int tail = local - (Integer.bitCount(source) ^ acc);
            taps[0] = source ^ tail;
            taps[1] = Integer.reverse(this.seed) ^ acc;
            taps[2] = (this.seed + cursor) * 321;
            taps[3] = cursor + acc;
            for (int tap = 0; tap < 4; tap++) {
                cursor += Integer.rotateRight(cursor, taps[tap] & 0x1f);
            }
            // The high word mixes in tail rather than state, and the low word is cursor. As in the
            // other subtracting variants, each entry is the negated running total.
            running -= (long) (Integer.rotateLeft(cursor, 13) + acc ^ tail) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public long foldLongs(long[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e497ce;
        int cursor = 400857038;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = input[(count - 1) - idx];
            int base = cursor - (acc + cursor + this.seed * state);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += acc + state;
            }
            int low = Integer.lowestOneBit(state) ^ acc;
            int mixed = base - (low - ((acc | this.seed) ^ acc & 0x168));
            int spread = mixed - (acc - mixed);
            cursor = spread + (spread - this.seed + Integer.rotateLeft(state, this.seed & 0x1f));
        }
        // The packed result has cursor as its low word. An empty or null array returns the packed
        // starting values.
        return (long) (Integer.rotateLeft(cursor, 30) - acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    public String[] splitSegments(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e495a8;
        int cursor = 400856488;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            // This walks forwards. Joining the segments gives back the first 64 characters.
            char ch = text.charAt(idx);
            int base = cursor - ((state ^ cursor) - (acc >> (acc & 0x1f)));
            int spread = Integer.rotateLeft(acc, ch & 0x1f) + (base + acc) ^ acc;
            state = base * ch;
            int mixed = (spread ^ base) + Integer.rotateLeft(base, state & 0x1f);
            cursor = mixed >>> (mixed & 0x1f) ^ spread >>> (spread & 0x1f);
            acc = (this.seed | cursor) ^ cursor & 0x91;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                // The product wraps, so this holds for acc = 2 and -2, and also for acc =
                // -2147483646 and 2147483646, whose squares reduce to 4 modulo 2^32.
                if (acc * acc == 4) {
                    state -= (state >>> (acc & 0x1f)) + (state - ch);
                } else {
                    acc = state >>> (state & 0x1f);
                }
                tempA = tempA2;
            }
            current.append((char) ch);
            // A cut happens only when the low three bits are all zero, so segments tend to be
            // longer than in the other splitters.
            if (((Integer.rotateLeft(cursor, 24) + acc ^ state) & 7) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
            idx++;
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    public long digestMatrix(int[][] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e497c7;
        int cursor = 400857031;
        // At most 16 rows are visited, and null rows still count toward that cap. Each row is
        // capped at 16 columns independently, so ragged rows are accepted.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] item = input[idx];
            if (item != null) {
                // Columns are capped per row, so rows of different lengths are accepted.
                int columns = Math.min(item.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = input[idx][(columns - 1) - j];
                    cursor -= acc & 0x3cf ^ (acc | acc);
                    acc = cursor << (cursor & 0x1f);
                    int tempC = 3;
                    do {
                        if ((Integer.reverseBytes(cursor) ^ state) > cursor) {
                            state += (state ^ acc) + ((this.seed | acc) ^ acc & 8);
                        } else {
                            state ^= (cursor + cursor) * 709;
                        }
                    } while (--tempC > 0);
                    state = cursor << (this.seed & 0x1f);
                }
            }
        }
        // The result uses the same packing as the long arrays, with cursor as the low word. An
        // empty or null matrix returns the packed starting state.
        return (long) (Integer.rotateLeft(cursor, 26) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMatch(int[] input, int target) {
        // target is also mixed into the starting state, so the same array can match at different
        // indices for different targets.
        int acc = this.seed ^ target;
        int carry = Integer.bitCount(acc) ^ 0x17e494bc;
        int cursor = 400856252;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int bestIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int local = input[idx];
            // Four passes run, with tempA2 taking 3, 2, 1, 0 in the shift and comparison.
            int tempA = 4;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if (acc << (tempA2 & 0x1f) < tempA2) {
                    acc = (acc + cursor) * 41;
                } else {
                    carry ^= (cursor ^ this.seed) + Integer.rotateLeft(carry, this.seed & 0x1f);
                }
                tempA = tempA2;
            }
            cursor += carry * local - (acc + this.seed) * 473;
            acc = acc - ((Integer.highestOneBit(this.seed) ^ acc) - (cursor ^ acc))
                    + ((cursor >>> (local & 0x1f)) + Integer.rotateRight(carry, carry & 0x1f));
            // There is no early exit, so a later match overwrites an earlier one. -1 remains when
            // nothing matches or the input is empty or null.
            if ((Integer.rotateLeft(cursor, 15) ^ acc ^ carry) == target) {
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    public int hashText(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.bitCount(acc) ^ 0x17e497f1;
        int cursor = 400857073;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int idx = 0;
        while (idx < length) {
            clean.charAt((length - 1) - idx);
            cursor -= carry + acc ^ acc - this.seed;
            acc -= carry >>> (this.seed & 0x1f) ^ Integer.rotateLeft(cursor, cursor & 0x1f);
            carry += this.seed;
            for (int round = 0; round < 2; round++) {
                cursor ^= (acc + acc) * 817 != carry ? this.seed : acc ^ acc;
            }
            idx++;
        }
        return Integer.rotateLeft(cursor, 25) + carry ^ acc;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findIndex(int[] input, int target) {
        int acc = this.seed ^ target;
        int carry = Integer.reverse(acc) ^ 0x17e49772;
        int cursor = 400856946;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int bestIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int local = input[idx];
            cursor += cursor + carry;
            int next = acc - (carry + local) * 767 + this.seed * carry;
            acc = next + (((next | local) ^ next & 0x109) + (Integer.highestOneBit(next) ^ next));
            // The mask yields 0..3; both 2 and 3 fall into the default branch.
            switch ((cursor + carry) * 273 & 3) {
                case 0:
                    carry -= this.seed * carry;
                    break;
                case 1:
                    cursor = carry ^ local;
                    break;
                default:
                    cursor ^= Integer.reverseBytes(local) ^ cursor;
                    break;
            }
            // As in indexOfMatch, the last matching index wins, and each value depends on every
            // element before it.
            if ((Integer.rotateLeft(cursor, 18) + carry ^ acc) == target) {
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e495b6;
        int cursor = 400856502;
        Map<String, String> values = new LinkedHashMap<>();
        if (input == null) {
            return values;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // acc, state and cursor persist across entries, so the output depends on the input's
            // iteration order.
            int local = key.hashCode();
            int tempA = 3;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                int spread = Integer.rotateRight(cursor, cursor & 0x1f) - (acc << (local & 0x1f));
                acc = Integer.bitCount(tempA2) ^ state ^ (spread ^ Integer.highestOneBit(this.seed));
                tempA = tempA2;
            }
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            int offset = acc - local;
            cursor = cursor & 0x3d9 ^ (cursor | this.seed) ^ this.seed + acc
                    ^ Integer.rotateLeft(offset, offset & 0x1f) - (offset >>> shift);
            if ((Integer.reverse(offset) ^ acc) == 3) {
                state = cursor ^ cursor;
                cursor = (acc + acc) * 457;
            } else {
                int scaled = (this.seed + offset) * 85;
                state = offset + (Integer.lowestOneBit(local) ^ acc ^ scaled);
            }
            // As in prefixKeys, there is no separator between the parts, and a later entry that
            // builds the same key replaces the earlier one.
            String rekeyed = left + key + Integer.toHexString(Integer.rotateLeft(cursor, 29) + acc ^ state);
            values.put(rekeyed, String.valueOf(entry.getValue()));
        }
        return values;
    }

    /** Mixes the pair, then runs Euclid's algorithm on the adjusted magnitudes. */
    public long mixPair(int a, int b) {
        int local = a ^ b ^ this.seed;
        int acc = Integer.bitCount(local) ^ 0x17e495a1;
        int cursor = 400856481;
        int tempA = 3;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            if (acc >>> (cursor & 0x1f) != 27) {
                cursor += (acc ^ local) - (Integer.reverseBytes(this.seed) ^ acc);
            } else {
                local -= acc ^ local;
            }
            tempA = tempA2;
        }
        int shifted = acc ^ local >>> (acc & 0x1f);
        int bits = shifted ^ (shifted ^ shifted);
        int mixer = local + (bits ^ Integer.bitCount(bits));
        int residue = cursor * cursor - (mixer >>> (this.seed & 0x1f));
        Integer.reverseBytes(a);
        for (int innerTemp = 0; innerTemp < 4; innerTemp++) {
            mixer -= mixer >>> (this.seed & 0x1f);
        }
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648), whereas abs on the
        // int would stay negative. Adding the low byte and 1 makes x at least 1, so Euclid never
        // starts from a zero pair.
        long x = Math.abs((long) a) + (mixer & 0xff) + 1L;
        // y gets the same treatment as x, so y is also at least 1 and at most 2147483648 + 256.
        long y = Math.abs((long) b) + (cursor & 0xff) + 1L;
        // Euclid by swapping. For example x = 15, y = 25 steps through (25, 15), (15, 10), (10,
        // 5), (5, 0), and temp = 5 is the gcd.
        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                // The int on the right is widened with sign extension before the XOR, so a
                // negative mix flips all 32 high bits of the gcd.
                return temp ^ (mixer ^ Integer.rotateLeft(cursor, 18) ^ residue);
            }
            // Both operands are positive here, so the remainder is never negative and y strictly
            // shrinks until it reaches 0.
            y = temp % x;
        }
    }

    public int mixSingle(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.reverse(acc) ^ 0x17e497c4;
        int shift = value & 0x1f;
        int spread = acc + Integer.rotateRight(acc, shift);
        int feed = Integer.rotateLeft(cursor, this.seed & 0x1f);
        int local = cursor - (feed - (spread + this.seed));
        int scramble = 400857028 - ((local >> (spread & 0x1f)) + (0x17e497c4 ^ spread));
        int mixed = spread ^ this.seed * spread;
        if (((scramble | scramble) ^ scramble & 0x32d) == mixed) {
            scramble = (mixed >>> (mixed & 0x1f)) - (local + local) * 839;
        } else {
            mixed -= Integer.rotateLeft(local, shift);
        }
        return Integer.rotateLeft(mixed >> (scramble & 0x1f), 12) - local ^ mixed;
    }

    public int[] histogram3(String input) {
        int acc = Integer.reverseBytes(this.seed) ^ 0x17e495d4;
        int cursor = 400856532;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            int local = cursor * ch;
            Integer.highestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                local ^= local + local;
            }
            int mask = (acc | local) ^ acc & 0x27a;
            acc -= Integer.reverse(this.seed) ^ local;
            int spread = local + (local >> (mask & 0x1f) ^ (mask ^ mask));
            cursor = spread ^ (spread ^ this.seed ^ mask * mask);
            if (mask + acc >= 31) {
                int doubled = mask ^ Integer.rotateRight(acc, this.seed & 0x1f);
                mask = (ch ^ acc) - (doubled + doubled);
            } else {
                cursor ^= Integer.lowestOneBit(acc) ^ acc;
            }
            // The bucket is in 0..2. The weight per character is 1 to 4, so an empty or null
            // string returns {0, 0, 0}.
            buckets[((Integer.rotateLeft(cursor, 15) - acc ^ mask) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Mixes up to 32 values, then insertion-sorts them (largest first when {@code descending}). */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49793;
        int cursor = 400856979;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = values[i];
            int round = 4;
            do {
                if ((acc ^ round) == state) {
                    acc -= Integer.reverseBytes(value) ^ cursor;
                } else {
                    cursor ^= acc + cursor ^ acc - state;
                }
            } while (--round > 0);
            int mixed = cursor & 0xc5 ^ (cursor | value) ^ Integer.rotateRight(state, this.seed & 0x1f);
            int either = state | state;
            state -= (state & 0xd5 ^ either) - (either ^ state & 0x31f);
            cursor = mixed ^ (state >> (mixed & 0x1f)) + (state >>> (this.seed & 0x1f));
            for (int step = 0; step < 3; step++) {
                acc += cursor + step != acc ? (state >>> (this.seed & 0x1f)) - (acc + value) : acc >>> (acc & 0x1f);
            }
            result[i] = Integer.rotateLeft(cursor, 30) ^ state ^ acc;
        }
        for (int i = 1; i < result.length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so duplicates keep their order. Descending shifts
                // smaller values right.
                boolean shouldShift = descending
                        ? result[j] < value
                        : result[j] > value;
                if (!shouldShift) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = value;
        }
        return result;
    }

    public List<Long> mixedLongSequence(int count) {
        int acc = Integer.bitCount(this.seed ^ count) ^ 0x17e4952b;
        int cursor = 400856363;
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0..64, and the same count also seeds acc.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            Integer.reverseBytes(acc);
            int squared = cursor * cursor;
            int local = (Integer.bitCount(acc) ^ cursor) - (acc + cursor) ^ squared + (this.seed + squared ^ (squared ^ acc));
            cursor += (acc >>> (cursor & 0x1f)) - cursor * local;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if ((Integer.reverse(this.seed) ^ acc) == acc) {
                    acc -= (this.seed + acc) * 135;
                } else {
                    local = cursor + cursor;
                }
                tempA = tempA2;
            }
            // Subtraction binds before ^, so the high word is local ^ (rotated cursor - acc). The
            // low word is cursor, masked.
            values.add((long) (local ^ Integer.rotateLeft(cursor, 26) - acc) << 32 ^ cursor & 0xffffffffL);
        }
        return values;
    }

    public int blendInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x17e4976f;
        int local;
        if (acc + acc != a) {
            mixed ^= acc - acc;
            local = ((acc | a) ^ acc & 0x3b3) + Integer.rotateRight(acc, this.seed & 0x1f);
        } else {
            local = (0x17e4976f ^ mixed) + acc;
        }
        int scaled = 400856943 * local + 801713629;
        int shifted = local + (scaled << (this.seed & 0x1f));
        return Integer.rotateLeft(scaled, 27) ^ mixed ^ shifted + (scaled - a - (shifted - scaled));
    }

    public int hashChars(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverse(acc) ^ 0x17e4978f;
        int cursor = 400856975;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            cursor = (cursor - acc + ch) * 619;
            int spread = carry + ((cursor ^ acc) + (carry + cursor));
            int round = 3;
            int key;
            do {
                key = this.seed;
                if ((spread ^ key) <= acc) {
                    acc = acc + cursor - (cursor - cursor);
                } else {
                    acc ^= (cursor + cursor) * 681 ^ (spread + key) * 25;
                }
            } while (--round > 0);
            carry = key + spread ^ spread;
            acc ^= carry ^ ch;
        }
        return Integer.rotateLeft(cursor, 3) ^ acc ^ carry;
    }

    public int mixBits(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.reverse(acc) ^ 0x17e495b6;
        cursor = cursor ^ cursor * value;
        acc = acc + (acc >> (this.seed & 0x1f) ^ 0x5f);
        int span = 400856502 + (((acc | cursor) ^ acc & 0x24f) + (cursor - cursor));

        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            if (cursor >> (acc & 0x1f) == span) {
                cursor -= Integer.rotateLeft(span, span & 0x1f) - (cursor + acc);
            } else {
                acc -= this.seed + cursor;
            }
            tempA = tempA2;
        }

        int tempB = 3;
        while (true) {
            int tempB2 = tempB - 1;
            if (tempB <= 0) {
                break;
            }
            acc ^= Integer.bitCount(cursor) ^ span ^ span - acc;
            cursor ^= Integer.rotateLeft(span, span & 0x1f);
            tempB = tempB2;
        }

        int scrambled = span << (value & 0x1f) ^ span;
        int mixer = (Integer.highestOneBit(cursor) ^ cursor) + (cursor ^ Integer.bitCount(scrambled));
        return Integer.rotateLeft(scrambled, 27) + mixer ^ acc;
    }

    public long digestGrid(int[][] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495e5;
        int cursor = 400856549;
        // Rows are visited in order with the same 16 by 16 cap. Null rows are skipped but still
        // use up a slot.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = input[idx];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = input[idx][j];
                    int local = state - ((this.seed | cursor) ^ cursor & 0xcb);
                    int tempA = 1;
                    while (true) {
                        int tempA2 = tempA - 1;
                        if (tempA <= 0) {
                            break;
                        }
                        if (local + acc == cursor) {
                            cursor += Integer.rotateRight(local, local & 0x1f);
                        } else {
                            local -= cursor * local;
                        }
                        tempA = tempA2;
                    }
                    acc = acc >>> (cursor & 0x1f) ^ ((local | value) ^ local & 0x300);
                    int spread = local - (cursor * value + ((this.seed | local) ^ local & 0x167))
                            + (Integer.rotateLeft(cursor, acc & 0x1f) + (cursor ^ acc));
                    state = (this.seed + acc) * 195 - (acc << (spread & 0x1f));
                    if ((cursor + cursor) * 879 <= 22) {
                        cursor = cursor - Integer.rotateRight(acc, state & 0x1f) - (value + acc) * 453;
                    } else {
                        state += value + acc;
                    }
                }
            }
        }
        // The low word is cursor and the high word is the rotated expression.
        return (long) (Integer.rotateLeft(cursor, 4) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    public int foldChars(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e4953f;
        int cursor = 400856383;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            acc += (this.seed ^ carry) + (acc ^ acc);
            int round = 3;
            do {
                acc ^= carry * cursor + (cursor + acc) * 435;
                cursor = Integer.rotateRight(acc, carry & 0x1f);
            } while (--round > 0);
            int local = carry + ((ch ^ acc) - (carry ^ carry));
            cursor += local * cursor;
            carry = local ^ Integer.highestOneBit(this.seed) ^ acc * acc;
        }
        return Integer.rotateLeft(cursor, 18) - carry ^ acc;
    }

    public byte[] scrambleBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e494cf;
        int cursor = 400856271;
        // A null input gives an empty array. At most the first 32 bytes are scrambled.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            byte ch = input[i];
            int local = cursor - (((carry | this.seed) ^ carry & 0x167) + cursor * acc);
            int shifted = acc >> (carry & 0x1f) ^ carry;
            acc = local + shifted;
            cursor = local - (shifted - this.seed);
            if (Integer.rotateLeft(cursor, 1) < shifted) {
                carry = shifted - ((Integer.highestOneBit(this.seed) ^ acc) + ((acc | cursor) ^ acc & 0x3d0));
            } else {
                carry = shifted >> (cursor & 0x1f);
            }
            copy[i] = (byte) (Integer.rotateLeft(cursor, 27) ^ acc ^ carry);
        }
        return copy;
    }

    public List<Long> reversedLongSequence(int count) {
        int acc = this.seed ^ count;
        int carry = Integer.bitCount(acc) ^ 0x17e494dc;
        int cursor = 400856284;
        List<Long> values = new ArrayList<>();
        // A negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // remaining counts down to 0; for example, count = 3 gives 2, 1, 0.
            int remaining = limit - 1 - idx;
            int local = cursor - (acc ^ acc);
            acc ^= carry - remaining;
            int spread = ((carry | local) ^ carry & 0xcf) - (carry >> (acc & 0x1f));
            carry = spread * remaining ^ ((acc | remaining) ^ acc & 0x18b) ^ spread;
            cursor = ((carry | acc) ^ carry & 0x2c7) - (local - remaining);
            int round = 3;
            do {
                carry -= (acc ^ round) < cursor ? (carry + acc) * 165 - this.seed * carry : cursor ^ acc;
            } while (--round > 0);
            // The low word is cursor, and the high word is the rotated expression.
            values.add((long) (Integer.rotateLeft(cursor, 14) + carry ^ acc) << 32 ^ cursor & 0xffffffffL);
        }
        return values;
    }

    public byte[] blendBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e49503;
        int cursor = 400856323;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            byte ch = input[i];
            int local = (acc ^ cursor) - (cursor + carry) * 893;
            Integer.rotateRight(carry, local & 0x1f);
            for (int round = 0; round < 3; round++) {
                cursor -= (this.seed | carry) ^ carry & 0x188;
            }
            // Masking a negative byte still gives 0..31; for example, -16 & 0x1f is 16.
            int rotated = Integer.rotateRight(carry, ch & 0x1f);
            acc = local + (rotated + (cursor + this.seed) * 183);
            int sum = carry + (cursor + this.seed);
            carry = (sum + sum) * 133 - sum * this.seed;
            // Only the low 8 bits of the mixed value survive the cast.
            copy[i] = (byte) (Integer.rotateLeft(cursor, 6) + carry ^ acc);
        }
        return copy;
    }
}
