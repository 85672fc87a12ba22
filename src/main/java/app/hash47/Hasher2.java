package app.hash47;

import app.hash2.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines keyed by {@link #state}. Array and string inputs are capped
 * (32 elements, 64 characters, 16x16 cells) and null inputs are treated as empty.
 */
public final class Hasher2 {

    /**
     * Seed that every method reads and none assigns. Apart from hashViaMixer, which also calls
     * MixHasher4, each result depends only on the arguments and this value. Changing it between
     * calls changes all later outputs, and a write made during a call mixes old and new values
     * into that call's result.
     */
    public int state = 82383;
    public final long magic;

    public Hasher2() {
        magic = 106209158L;
    }

    // Groups the values, last one first, into nine buckets chosen by a running hash.
    public Map<Integer, List<Integer>> groupByBucket9(int[] items) {
        // h, acc and mixed evolve from state and the loop count alone, never from an item, so the
        // bucket sequence is fixed by state; items only change the stored values.
        int h = state;
        Integer.bitCount(h);
        // A null array yields an empty map, and at most 32 items are read. With 40 items, only
        // indices 0..31 take part.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        int acc = 106209681;
        for (int i = 0; i < n; i++) {
            // Reads back to front: with 5 items the order is items[4], items[3], …, items[0]; with
            // a capped array, items[n - 1] comes first.
            int item = items[n - 1 - i];
            int mixed = acc * acc - (state + h);
            h ^= h << (h & 31) ^ (acc ^ acc);
            acc = Integer.rotateLeft(mixed, h & 31) - (acc + (acc + h) ^ mixed);
            // Four rounds. Each round either adjusts h, when the rotated mixed equals h, or else
            // folds acc and h back into mixed.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(mixed, mixed & 31) == h) h -= acc + acc ^ Integer.rotateLeft(acc, state & 31);
                else mixed += acc - h - acc * mixed;
            }
            for (int r = 0; r < 4; r++) acc = state * h;
            // Precedence gives ((rotateLeft(acc, 25) - mixed) ^ h). Clearing the sign bit keeps
            // the % 9 remainder in 0..8, so a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 25) - mixed ^ h) & 0x7FFFFFFF) % 9;
            // Stores item XOR mixed, not the raw item. Map keys keep the order in which buckets
            // were first used, and each list keeps processing order.
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ mixed);
        }
        return result;
    }

    // Maps each byte to a new byte driven by the offset and a running state.
    public byte[] scrambleBytes(byte[] data, int offset) {
        // offset enters only through this XOR with state, so an offset of 0 starts from state
        // itself.
        int start = offset ^ state;
        int k = 106210105;
        int gen = Integer.reverse(start) ^ 0x654a339;
        // A null array gives an empty result. Output length is min(length, 32), so longer inputs
        // are truncated.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are signed, so the comparison below sees 0x80 as -128 and 0x7F as 127.
            byte b = data[i];
            final int rot = k & 31;
            int inner = gen - (Integer.rotateRight(gen, rot) + (gen >>> rot));
            // Three rounds stir k and inner from the generator alone, before the current byte has
            // any influence.
            for (int x = 0; x < 3; x++) { k -= inner + inner; inner ^= state * inner; }
            int mixed = start - Integer.rotateLeft(inner, state & 31);
            // The byte picks the branch and, in the taken branch, feeds inner and k. Through
            // start, gen and k it then reaches every later output byte.
            if (Integer.rotateLeft(mixed, state & 31) < b) {
                inner ^= mixed - b + (b + inner);
                k ^= k + mixed ^ ((state | inner) ^ inner & 0x2C7);
            } else {
                mixed ^= (inner ^ mixed) + (mixed >>> (inner & 31));
            }
            k += Integer.rotateRight(k, state & 31);
            // start, gen and k carry into the next byte. Output byte i therefore depends on the
            // bytes before it, not only on data[i].
            start = mixed - (mixed + mixed) * 429;
            gen = inner - ((state + inner) * 379 + (start >> (k & 31)));
            // Parsed as (rotateLeft(k, 14) + gen) ^ start. The cast keeps only the low 8 bits of
            // that int.
            out[i] = (byte) (Integer.rotateLeft(k, 14) + gen ^ start);
        }
        return out;
    }

    // Folds the values, last one first, into a single long.
    public long hashLongs(long[] values) {
        int h = state;
        int acc = 106209454;
        // Bit-reversing state spreads its low bits into the high positions of the starting salt.
        int salt = Integer.reverse(h) ^ 0x654a0ae;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its halves: v = 2^32 + 2 gives 1 ^ 2 =
            // 3.
            final int lo = (int) (v ^ (v >>> 32));
            // flow mixes h, acc and salt carried over from the previous element, which chains the
            // elements together.
            int flow = h - (Integer.rotateRight(salt, salt & 31) ^ (acc ^ h));
            for (int k = 0; k < 4; k++) {
                // Four rounds fold lo into acc, and each round multiplies salt by state with
                // 32-bit wrap-around.
                acc ^= (salt + lo) * 937 + (flow + salt);
                salt *= state;
            }
            acc ^= Integer.highestOneBit(salt) ^ salt;
            int mix = flow ^ (salt & 0xE9 ^ (salt | flow)) + (acc - state);
            salt = ((acc | acc) ^ acc & 0x29E) - (state + mix) * 145;
            // The low two bits of mix ^ salt choose one of four adjustments, so the path taken
            // varies from element to element.
            switch ((mix ^ salt) & 3) {
                case 0: mix -= Integer.lowestOneBit(acc) ^ salt; break;
                case 1: mix ^= Integer.lowestOneBit(salt) ^ mix; break;
                case 2: mix ^= mix ^ lo ^ (salt + mix) * 737; break;
                case 3: {
                    int sum = mix + salt;
                    acc ^= sum * 931 - sum * 567;
                    break;
                }
                default: salt = (salt ^ lo) + (salt - salt); break;
            }
            // h carries into the next element. Because elements are read last first, reordering
            // the array changes the result.
            h = mix ^ (lo ^ acc ^ Integer.rotateLeft(mix, state & 31));
        }
        // Packs two ints. ((rotateLeft(acc, 28) - salt) ^ h) becomes the high word and acc the low
        // word; the mask stops sign extension from touching the high half. An empty array returns
        // the packing of the initial values.
        return (long) (Integer.rotateLeft(acc, 28) - salt ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Multiplies each value by a hash-derived factor in 1..128 and divides by a hash-derived positive value.
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int acc = 106209295;
        int scale = Integer.reverse(h) ^ 0x654a00f;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Three rounds fold bits into acc, then rotate-subtract scale by an amount taken from
            // acc.
            for (int t = 0; t < 3; t++) { acc += acc * scale + h * bits; scale -= Integer.rotateRight(scale, acc & 31); }
            h = state * scale;
            Integer.rotateLeft(h, scale & 31);
            for (int t = 0; t < 2; t++) {
                acc += (Integer.lowestOneBit(state) ^ scale) - (h - acc);
            }
            int folded = acc ^ (Integer.rotateLeft(acc, h & 31) ^ (Integer.highestOneBit(h) ^ acc));
            acc = folded ^ (folded >> (state & 31)) + (state ^ scale);
            // The factor ((…) & 0x7f) + 1 lies in 1..128, and the divisor |scale| + 1 is at least
            // 1. The divisor is computed in double, so scale = Integer.MIN_VALUE gives
            // 2147483649.0 instead of overflowing. Example: 2.0 with masked value 5 and scale -3
            // gives 2.0 * 6 / 4 = 3.0. NaN and infinite inputs propagate.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) - scale ^ h) & 0x7f) + 1.0)
                     / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    // Running sum of a per-element 64-bit hash.
    public long[] cumulativeLongs(int[] data) {
        int prev = state;
        // cur starts from the popcount of state; prev starts equal to state.
        int cur = Integer.bitCount(prev) ^ 0x654a29d;
        int offset = 106209949;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            // delta takes part in base, in the rotation amount for mixed, and in the subtraction
            // from cur in the first branch below.
            int delta = data[i];
            cur -= (state ^ offset) - (offset >> (cur & 31));
            int base = offset + (prev - delta);
            prev = prev & 0x198 ^ (prev | prev);
            int mixed = base ^ Integer.rotateLeft(cur, delta & 31);
            // The low two bits of state ^ mixed choose the case. Values 2 and 3 both take the
            // default, which alters mixed only.
            switch ((state ^ mixed) & 3) {
                case 0: prev = prev - mixed - ((mixed | mixed) ^ mixed & 0x2B5); break;
                case 1: cur = (cur ^ prev) + (mixed + cur); break;
                default: mixed ^= Integer.lowestOneBit(cur) ^ prev; break;
            }
            // The product wraps in 32 bits and the comparison is signed, so large prev values can
            // come out negative and take the else branch.
            if (((prev + prev) * 683) > cur) {
                cur -= delta * prev;
                prev += (Integer.bitCount(prev) ^ mixed) + Integer.rotateRight(cur, prev & 31);
            } else {
                mixed ^= cur ^ prev;
            }
            offset = mixed + (mixed >> (mixed & 31));
            // Packs a per-element value: the high word is (rotateLeft(offset, 12) - cur) ^ prev
            // and the low word is offset. It is added to sum with 64-bit wrap-around, so out[i]
            // totals elements 0..i.
            sum += (long) (Integer.rotateLeft(offset, 12) - cur ^ prev) << 32 ^ offset & 0xFFFF_FFFFL;
            out[i] = sum;
        }
        return out;
    }

    // Splits the string into chunks at hash-chosen positions.
    public String[] splitChunks(String input) {
        int h = state;
        int acc = 106209665;
        int salt = Integer.reverse(h) ^ 0x654a181;
        // A null input is handled as empty and returns an empty array; only the first 64
        // characters are read.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            final char c = s.charAt(i);
            int mixed = ((acc | h) ^ acc & 0x72) + (h ^ Integer.lowestOneBit(h));
            // Signed comparison, so any negative XOR result also takes the first branch. That
            // branch is the only place the character c alters the running values.
            if ((Integer.reverseBytes(acc) ^ acc) < 24)
                acc = acc - (mixed ^ acc ^ mixed * c) - (Integer.bitCount(state) ^ mixed);
            else mixed += (acc | mixed) ^ acc & 0x131;
            acc ^= acc + salt;
            h = mixed - ((salt + salt) * 153 ^ salt - acc);
            sb.append(c);
            // A chunk ends after the current character when bit 1 of the test value is clear, so a
            // chunk can be a single character.
            if (((Integer.rotateLeft(acc, 10) - salt ^ h) & 2) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
            i++;
        }
        // Flushes the unfinished tail. Joining the parts in order always rebuilds the first
        // min(length, 64) characters.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    // Folds the values, last one first, into a single long.
    public long foldLongs(long[] values) {
        int h = state;
        int acc = 106209210;
        int salt = Integer.bitCount(h) ^ 0x6549fba;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Same half-folding as the other long hashes: v = 2^32 + 2 gives lo = 3.
            final int lo = (int)(v ^ (v >>> 32));
            int tag;
            // The product wraps, so the test is effectively pseudo-random. The first branch
            // updates acc and derives tag from it; the second derives tag from salt and lo.
            if ((acc + lo) * 39 >= 31) {
                acc += Integer.reverse(acc) ^ h;
                tag = salt ^ acc >> (acc & 31);
            } else {
                tag = (salt + salt) * 687 - (salt & 0x290 ^ (salt | lo));
            }
            int mixed = h + ((state + h) * 373 - (Integer.bitCount(acc) ^ h));
            salt = tag + ((lo | tag) ^ tag & 0x24C ^ (state + tag) * 371);
            // Signed comparison. When acc - 1 <= mixed, acc is replaced by a self-rotation of
            // salt; otherwise acc is folded into mixed.
            if (acc - 1 <= mixed) acc = Integer.rotateLeft(salt, salt & 31);
            else mixed += acc ^ mixed;
            h = mixed - ((salt | acc) ^ salt & 0x1D4);
        }
        // High word is (rotateLeft(acc, 23) + salt) ^ h and low word is acc, masked so sign
        // extension cannot reach the high half.
        return (long) (Integer.rotateLeft(acc, 23) + salt ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Splits the string into tokens at hash-chosen positions.
    public String[] splitTokens(String input) {
        int h = state;
        int acc = 106209910;
        int salt = Integer.reverse(h) ^ 0x654A276;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            final char c = s.charAt(i);
            // Neither this loop nor the updates that follow read c. Token boundaries therefore
            // depend only on state and position, and two strings of equal length split at the same
            // indices.
            for (int k = 0; k < 2; k++) {
                // (h + h) * 879 wraps in 32 bits. It is compared with k, which is only 0 or 1, so
                // the sign of the product largely decides the branch.
                if ((h + h) * 879 <= k) h -= (state | h) ^ h & 0x274;
                else salt += Integer.highestOneBit(salt) ^ h;
            }
            for (int k = 0; k < 2; k++) salt += salt - h;
            acc = Integer.rotateRight(acc, state & 31) ^ ((salt | state) ^ salt & 0xD2);
            salt = salt ^ Integer.rotateRight(salt, salt & 31) ^ ((acc | acc) ^ acc & 0x15F);
            cur.append(c);
            // A token closes after c when bit 1 of (rotateLeft(acc, 12) - salt) ^ h is clear. Any
            // remainder is flushed after the loop.
            if (((Integer.rotateLeft(acc, 12) - salt ^ h) & 2) == 0) {
                toks.add(cur.toString()); cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    // Produces min(64, max(0, seed)) longs from the seed.
    public List<Long> longSequence(int seed) {
        int salt = state ^ seed;
        int acc = Integer.bitCount(salt) ^ 0x6549fcc;
        int tbl = 106209228;
        List<Long> result = new ArrayList<>();
        // A negative seed gives an empty list, and seeds above 64 are capped, so seed 100 yields
        // 64 values.
        int end = Math.min(64, Math.max(0, seed));
        int j = 0;
        while (j < end) {
            // idx counts down from end - 1 to 0. It is used both in the branch test and as the
            // shift for salt.
            int idx = end - 1 - j;
            acc = Integer.lowestOneBit(acc) ^ tbl;
            int low;
            // Signed comparison of the wrapped sum state + acc with idx. Only this branch
            // multiplies salt into acc.
            if (state + acc < idx) {
                acc ^= salt * acc;
                low = Integer.lowestOneBit(tbl);
            } else {
                low = Integer.lowestOneBit(acc) ^ acc;
            }
            int mixed = salt ^ low;
            int folded = mixed ^ (acc ^ mixed ^ acc - tbl);
            tbl = tbl - (Integer.rotateLeft(tbl, state & 31) ^ (acc + folded) * 309) + (folded >> (folded & 31));
            salt = folded >>> (idx & 31) ^ (Integer.reverseBytes(tbl) ^ acc);
            // Each entry packs (rotateLeft(tbl, 1) + acc) ^ salt as the high word and tbl as the
            // low word.
            result.add((long) (Integer.rotateLeft(tbl, 1) + acc ^ salt) << 32 ^ tbl & 0xFFFF_FFFFL);
            j++;
        }
        return result;
    }

    // Mixes a single int with the state.
    public int mixInt(int value) {
        int mixed = state ^ value;
        int acc = 106209346;
        int m = Integer.reverse(mixed) ^ 0x654A042;
        int d = m + (m + value) * 843;
        // Rounds run 2, 1, 0. Each round either scales acc, when acc ^ d is at most the round
        // number, or multiplies state + mixed into mixed.
        for (int round = 2; round >= 0; round--) {
            if ((acc ^ d) <= round) acc -= (acc + d) * 415;
            else mixed ^= (state + mixed) * 963;
        }
        // Only the low five bits of value set the rotation, so value 37 gives rot 5.
        int rot = value & 31;
        int left = mixed + ((d | value) ^ d & 0x352 ^ Integer.rotateRight(d, rot));
        int right = acc - (d >>> (state & 31));
        int tail = d - (right + right - Integer.rotateRight(left, left & 31));
        // Parsed as (rotateLeft(right + (tail >> rot), 17) - tail) ^ left.
        return Integer.rotateLeft(right + (tail >> rot), 17) - tail ^ left;
    }

    // Produces min(64, max(0, v)) longs from v.
    public List<Long> expandLongs(int v) {
        int h = state ^ v;
        int salt = Integer.bitCount(h) ^ 0x654A034;
        int pos = 106209332;
        List<Long> result = new ArrayList<>();
        // A negative v yields an empty list. v also seeds h through the XOR with state, so it
        // affects both the count and the values.
        int end = Math.min(64, Math.max(0, v));
        int idx = 0;
        while (idx < end) {
            for (int i = 0; i < 4; i++) {
                // Four rounds. When the wrapped product h * salt is at least the round index, pos
                // is scaled; otherwise salt is adjusted.
                if (h * salt >= i) pos -= (pos + h) * 431;
                else salt -= (pos ^ h) - (salt - state);
            }
            h = (h + pos) * 337 - (h - pos);
            int sum = (pos ^ h) + (pos ^ salt);
            int mixed = (((sum | h) ^ sum & 0x2EC) + (state ^ sum) ^ sum) + ((salt ^ salt) - (Integer.lowestOneBit(salt) ^ salt));
            pos = mixed - ((Integer.reverse(h) ^ mixed) - (mixed - state));
            // High word is rotateLeft(pos, 3) ^ h ^ salt and low word is pos; the mask keeps pos
            // out of the high half.
            result.add((long) (Integer.rotateLeft(pos, 3) ^ h ^ salt) << 32 ^ pos & 0xFFFF_FFFFL);
            idx++;
        }
        return result;
    }

    // Produces min(64, max(0, seed)) longs from the seed.
    public List<Long> rotatedLongSequence(int seed) {
        int mixed = state ^ seed;
        int acc = 106209202;
        int salt = Integer.bitCount(mixed) ^ 0x6549FB2;
        List<Long> result = new ArrayList<>();
        int end = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < end; i++) {
            // Rotation amount comes from the current salt, which changes only inside the branch
            // below, so rot can differ between iterations.
            int rot = salt & 31;
            int inner = mixed ^ (acc - mixed ^ Integer.rotateLeft(acc, rot));
            for (int k = 0; k < 3; k++) {
                // Three rounds. A small or negative (bitCount ^ inner) subtracts a masked salt/i
                // term; otherwise inner is multiplied by salt and offset by state.
                if ((Integer.bitCount(inner) ^ inner) <= k) inner -= (salt | i) ^ salt & 0x176;
                else inner = inner * salt ^ state + inner;
            }
            acc += salt + salt + (inner >>> rot);
            mixed = inner - (inner - state ^ (Integer.bitCount(inner) ^ salt)) + state;
            // High word is (rotateLeft(acc, 19) + salt) ^ mixed and low word is acc.
            result.add((long) (Integer.rotateLeft(acc, 19) + salt ^ mixed) << 32 ^ acc & 0xFFFF_FFFFL);
        }
        return result;
    }

    // Running XOR of a per-element 64-bit hash.
    public long[] prefixLongs(int[] values) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x654A10D;
        int acc = 106209549;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        int idx = 0;
        while (idx < n) {
            final int inp = values[idx];
            int mixed = h + Integer.rotateRight(h, h & 31);
            // Rounds run 2, 1, 0 and compare a wrapped product with the round number to choose
            // between XORing k into mixed and rotating k out of acc.
            for (int inner = 2; inner >= 0; inner--) {
                if ((mixed + k) * 209 > inner) mixed ^= k + k;
                else acc -= Integer.rotateLeft(k, state & 31);
            }
            k ^= k * state;
            acc += mixed + k + k * acc;
            h = mixed + (state + k + (Integer.bitCount(k) ^ acc));
            // XOR-accumulates each packed value, so out[idx] is the XOR of the per-element values
            // 0..idx. Two equal per-element values cancel.
            cum ^= (long) (Integer.rotateLeft(acc, 17) - k ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
            out[idx] = cum;
            idx++;
        }
        return out;
    }

    // Mixes two ints with the state.
    public int foldPair(int x, int y) {
        // x and y first meet through XOR, but x is used again later, so swapping the arguments can
        // change the result.
        int h = y ^ x ^ state;
        int acc = 106209841;
        int salt = Integer.reverseBytes(h) ^ 0x654A231;
        int mixed = salt + ((h ^ x) + (salt + 106209841) * 509);
        int rot = Integer.rotateRight(mixed, state & 31);
        // Parsed as (rot - mixed) & 3. Values 0, 1 and 2 pick the named cases and 3 takes the
        // default.
        switch (rot - mixed & 3) {
            case 0: acc = 212419682 - (mixed + mixed); break;
            case 1: rot -= Integer.rotateRight(mixed, x & 31); break;
            case 2: mixed ^= (rot >>> (state & 31)) + (Integer.reverse(state) ^ 0x654A231); break;
            default: rot += x * mixed; break;
        }
        int folded = acc & 0x32E ^ (acc | state);
        int tail = mixed - (folded >> (rot & 31));
        // Parsed as rot ^ (rotateLeft(folded, 16) - (tail ^ (((rot | tail) ^ (rot & 0x138)) +
        // state * rot))).
        return rot ^ Integer.rotateLeft(folded, 16) - (tail ^ ((rot | tail) ^ rot & 0x138) + state * rot);
    }

    // Splits the reversed string into segments at hash-chosen positions.
    public String[] splitSegments(String input) {
        int h = state;
        int scale = Integer.bitCount(h) ^ 0x654A0C1;
        String s = (input == null) ? "" : input;
        int e = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < e) {
            // Reads the first e characters from last to first, so each segment holds characters in
            // reverse order.
            char ch = s.charAt(e - 1 - i);
            final int rot = h & 31;
            int shifted = scale - (h << rot ^ Integer.rotateRight(scale, rot));
            int mixed = shifted ^ (Integer.bitCount(shifted) ^ 0x654A0C1 ^ Integer.rotateRight(h, state & 31));
            // Signed wrapped test on h + ch. The first branch re-mixes h from state and sets scale
            // from mixed and ch; the second rotates h into scale.
            if ((h + ch) * 933 >= 29) {
                h ^= state + 106209473 ^ 106209473 * state;
                scale = mixed ^ mixed + ch;
            } else {
                int r = mixed & 31;
                scale = mixed + (Integer.rotateLeft(h, r) ^ mixed << r);
            }
            cur.append(ch);
            // Mask 5 tests bits 0 and 2, and a segment closes only when both are clear.
            if ((5 & (Integer.rotateLeft(106209473, 5) + scale ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Flushes the unfinished segment. Joining the segments gives the first 64 characters
        // reversed.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // Mixes a single int with the state.
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int acc = 106209672;
        int salt = Integer.reverseBytes(mixed) ^ 0x654A188;
        for (int r = 0; r < 3; r++) {
            // acc * acc wraps and is compared signed with mixed. Each round either subtracts a
            // salt-based term from mixed or subtracts state from acc.
            if (acc * acc >= mixed) mixed -= (salt ^ mixed) + salt * acc;
            else acc -= state;
        }
        int folded = salt ^ ((salt | acc) ^ salt & 0x17) + (acc + salt);
        // Only value's low five bits set the shift and rotation amounts.
        int rot = value & 31;
        int spread = acc ^ (folded + acc) * 511 + (mixed >> rot);
        int tail = mixed - ((mixed + mixed) * 21 - (state + spread));
        int turned = folded ^ folded ^ Integer.rotateRight(spread, rot);
        // Parsed as (rotateLeft(spread, 18) + turned) ^ (tail + ((value | spread) ^ (spread &
        // 0x158))).
        return Integer.rotateLeft(spread, 18) + turned ^ tail + ((value | spread) ^ spread & 0x158);
    }

    // Hashes the string, last character first, with a seed.
    public int hashStringReversed(String input, int seed) {
        // The seed enters only by XOR with state. For an empty string, the result depends on seed
        // ^ state alone.
        int h = seed ^ state;
        int acc = 106209726;
        int salt = Integer.reverse(h) ^ 0x654A1BE;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Each character enters through acc * c and (c + acc) * 35, and the product step then
            // multiplies into h with 32-bit wrap-around.
            int step = salt + (acc * c + (c + acc) * 35);
            h *= step;
            for (int k = 0; k < 3; k++) h ^= Integer.bitCount(h);
            // A non-positive h is folded into acc by rotation; a positive h instead has acc
            // subtracted from it.
            if (h <= 0) acc ^= h - h + Integer.rotateRight(h, step & 31);
            else h -= acc;
            salt = step - (state + acc);
        }
        // Parsed as (rotateLeft(acc, 8) - salt) ^ h.
        return Integer.rotateLeft(acc, 8) - salt ^ h;
    }

    // Groups the values, last one first, into sixteen buckets chosen by a running hash.
    public Map<Integer, List<Integer>> groupByBucket16(int[] items) {
        // Works on a local copy of state, so rotState can be XORed freely while the field stays
        // unchanged.
        int rotState = state;
        int hi1 = Integer.reverseBytes(rotState) ^ 0x654A001;
        int hi  = 106209281;
        int i = 0;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        while (i < n) {
            int item = items[n - 1 - i];
            // The item enters here through (rotState + item) * 719 and again through hi1, so
            // unlike groupByBucket9, buckets depend on item values.
            int mixed = hi - ((hi >> (rotState & 31)) - (rotState + item) * 719);
            hi = mixed - (rotState ^ rotState ^ mixed * hi1);
            hi1 -= hi - item;
            for (int k = 2; k >= 0; k--) {
                rotState ^= hi;
                hi1 ^= hi1 + hi1 + (hi1 ^ k);
            }
            // Clearing the sign bit and taking % 16 equals keeping the low four bits, so a value
            // ending in hex digit B goes to bucket 11.
            int bkt = ((Integer.rotateLeft(hi, 18) - hi1 ^ rotState) & 0x7FFFFFFF) % 16;
            // Creates a bucket list on first use. The LinkedHashMap keeps buckets in order of
            // first use.
            List<Integer> lst = groups.get(bkt);
            if (lst == null) { lst = new ArrayList<>(); groups.put(bkt, lst); }
            // Stores item XOR hi1, not the raw item.
            lst.add(item ^ hi1);
            i += 1;
        }
        return groups;
    }

    // Mixes two ints, then takes the gcd of two hash-offset magnitudes.
    public long gcdMix(int x, int y) {
        int h = state ^ x ^ y;
        int salt = Integer.reverseBytes(h) ^ 0x654A2F2;
        int acc = 106210034;
        int idx = 0;
        while (idx < 2) {
            // Two passes. A wrapped comparison with idx picks between a shift-multiply update and
            // a constant-based product, and the result is XORed into salt.
            salt ^= ((0x654A2F2 | salt) ^ 0xC2) < idx ? (h >>> (x & 31)) + h * salt : (106210034 + salt) * 689;
            idx++;
        }
        int mixed;
        // Signed comparison of bit-reversed x (mixed with salt) against x decides whether acc is
        // rebuilt from mixed.
        if ((Integer.reverse(x) ^ salt) >= x) {
            mixed = h ^ Integer.bitCount(salt) ^ salt;
            acc = 106210034 * mixed;
        } else {
            mixed = h ^ Integer.reverse(x);
        }
        int aVal = (acc | mixed) ^ acc & 0xBF;
        int folded = acc - (mixed - mixed) ^ (mixed + mixed) * 9 - (Integer.reverseBytes(x) ^ mixed);
        int bVal = folded + (folded + folded) * 689;
        // Math.abs is taken on a long, so x = Integer.MIN_VALUE gives 2147483648. Adding a byte in
        // 0..255 plus 1 makes first and second at least 1, so Euclid's loop never starts with a
        // zero divisor.
        long first = Math.abs((long) x) + (aVal & 0xFF) + 1L;
        long second = Math.abs((long) y) + (bVal & 0xFF) + 1L;
        // Euclid's algorithm. With first 12 and second 8: 12 % 8 = 4, then 8 % 4 = 0, leaving
        // first = 4.
        while (second != 0) { long tmp = second; second = first % second; first = tmp; }
        // The int expression is widened with sign extension before the XOR, so a negative mix sets
        // all 32 high bits of the returned gcd.
        return first ^ (aVal ^ Integer.rotateLeft(bVal, 26) - mixed);
    }

    // Folds the values into a single long.
    public long foldLongsMix(long[] values) {
        int h = state;
        int acc = 106209933;
        int salt = Integer.reverse(h) ^ 0x654A28D;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = 0;
        while (idx < count) {
            long v = values[idx];
            int lo = (int)(v ^ (v >>> 32));
            // The low two bits of acc + acc choose how h or salt is refreshed before the element
            // is mixed.
            switch (acc + acc & 3) {
                case 0: h = ((acc | acc) ^ acc & 0x151) + (Integer.lowestOneBit(acc) ^ acc); break;
                case 1: salt += (salt + lo) * 53; break;
                case 2: h = (salt + salt) * 361; break;
                default: salt += (Integer.lowestOneBit(acc) ^ acc) + (Integer.bitCount(lo) ^ salt); break;
            }
            int mixed = h - (salt - salt - (h + lo));
            int spread = (acc + salt) * 803 - (salt >>> (lo & 31));
            int folded = spread + (mixed >>> (salt & 31) ^ spread - mixed);
            // Wrapped signed test. When it passes, folded is pushed through one more salt/state
            // step.
            if ((mixed + state) * 719 > 11) {
                int step = folded + (salt - mixed);
                folded = step - (salt + salt - (state ^ step));
            }
            h = folded ^ salt;
            acc = folded - (folded + h);
            idx++;
        }
        // High word is (rotateLeft(acc, 10) - salt) ^ h and low word is acc. Elements are read in
        // forward order.
        return (long) (Integer.rotateLeft(acc, 10) - salt ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Mixes two ints with the state.
    public int mixPair(int x, int y) {
        int h = state ^ x ^ y;
        int acc = 106210075;
        int salt = Integer.reverse(h) ^ 0x654A31B;
        for (int i = 0; i < 3; i++) {
            // Three rounds. Only an exact match between acc ^ i and h re-mixes h; otherwise acc is
            // stepped by a salt product.
            if ((acc ^ i) == h) h ^= Integer.rotateRight(acc, acc & 31) + h * h;
            else acc -= (salt + i) * 597 ^ (Integer.highestOneBit(state) ^ acc);
        }
        int scaled = salt ^ salt * x;
        int mixed = scaled ^ ((state | scaled) ^ scaled & 0x32C ^ (Integer.reverseBytes(h) ^ scaled));
        int count = acc - ((h | h) ^ h & 0x229);
        int folded = mixed - ((h + count) * 909 ^ count + x);
        // When the rotated h is below x, tail is zero and the result reduces to rotateLeft(count,
        // 29) ^ h.
        int tail = Integer.rotateLeft(h, h & 31) >= x
                ? folded - (count >> (folded & 31)) + (count - count - (h >> (x & 31)))
                : count - count;
        return (Integer.rotateLeft(count, 29) ^ h ^ tail);
    }

    // Maps each byte to a new byte driven by the offset and a running state.
    public byte[] xorBytes(byte[] data, int offset) {
        int start = offset ^ state;
        int k = Integer.reverseBytes(start) ^ 0x654A0BB;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int cur = start - Integer.rotateLeft(k, state & 31);
            // k is rebuilt from the current signed byte plus cur, so every byte influences the
            // state passed to the next one.
            k = b + cur;
            start = cur + (Integer.bitCount(k) ^ cur);
            for (int u = 0; u < 2; u++) {
                k ^= (start + start) * 575;
            }
            // Parsed as (rotateLeft(106209467, 29) - k) ^ start, truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(106209467, 29) - k ^ start);
        }
        return out;
    }

    // Splits the string into tokens at hash-chosen positions.
    public String[] tokenize(String input) {
        int h = state;
        int salt = Integer.reverse(h) ^ 0x654A2A8;
        int acc = 106209960;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int cnt = 0;
        while (cnt < n) {
            final char c = s.charAt(cnt);
            // These updates and the inner loop below never read c, so token boundaries depend only
            // on state and position.
            h -= salt * h + (salt + acc) * 611;
            salt ^= (salt ^ acc) + Integer.rotateLeft(acc, state & 31);
            acc = h - salt - (salt ^ salt);
            Integer.lowestOneBit(c);
            Integer.reverseBytes(h);
            int k = 0;
            while (k < 3) {
                acc += acc >> (salt & 31);
                k++;
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2, and a token closes only when both are clear.
            if (((Integer.rotateLeft(acc, 13) + salt ^ h) & 6) == 0) {
                toks.add(cur.toString()); cur = new StringBuilder();
            }
            cnt++;
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    // Counts the trimmed tokens, each suffixed with a hash-derived hex digit pair.
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = state;
        int salt = Integer.reverse(h) ^ 0x654A0ED;
        int acc = 106209517;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (true) {
            if (!(i < n)) break;
            String tok = tokens[i];
            // A null token hashes as 0 here and is keyed as an empty string below.
            int th = (tok == null) ? 0 : tok.hashCode();
            int mixed = h - (Integer.reverseBytes(state) ^ h);
            // The low two bits of salt * th choose the case: 0 rewrites acc, 1 adds the token hash
            // into mixed, and 2 or 3 subtract salt squared from acc.
            switch (salt * th & 3) {
                case 0: acc = salt * salt - acc * acc; break;
                case 1: mixed += (salt + th) * 417; break;
                default: acc -= salt * salt; break;
            }
            // The shift amount is masked to 0..31, matching what Java does for int shifts anyway.
            int shifted = mixed >> (salt - (((th | acc) ^ acc & 0x7B) - (salt + mixed)) & 31);
            salt = (shifted << (shifted & 31)) - shifted * mixed;
            h = mixed ^ (salt + mixed) * 85 - (salt ^ mixed);
            int fh = Integer.rotateLeft(acc, 3) + salt ^ h;
            String tkn = (tokens[i] == null) ? "" : tokens[i].trim();
            // fh & 0x1F lies in 0..31, so the suffix is one or two lowercase hex digits. A token "
            // ab " with value 26 becomes key "ab1a".
            String result = tkn + Integer.toHexString(fh & 0x1F);
            // Equal keys accumulate, so a repeated token that draws the same suffix has its count
            // raised instead of adding a new entry.
            counts.put(result, counts.getOrDefault(result, 0) + 1);
            i++;
        }
        return counts;
    }

    // Maps each byte to a new byte driven by the seed and a running state.
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int k = Integer.reverseBytes(mix) ^ 0x654A044;
        int scale = 106209348;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // Parsed as ((k + scale) * 307) ^ (mix >> (b & 31)). The signed byte is masked, so
            // 0xF0 (-16) shifts by 16.
            int step = (k + scale) * 307 ^ mix >> (b & 31);
            // The wrapped product step * scale is compared with scale. One branch changes mix from
            // the byte; the other replaces scale.
            if (step * scale < scale) mix -= (step ^ b) - (b + mix) * 773;
            else scale = step - scale;
            k = step + (((scale | step) ^ scale & 0x2F) + (Integer.lowestOneBit(mix) ^ step)) ^ Integer.rotateLeft(scale, mix & 31);
            // Output byte is the low 8 bits of rotateLeft(scale, 5) ^ mix ^ k.
            out[i] = (byte) (Integer.rotateLeft(scale, 5) ^ mix ^ k);
        }
        return out;
    }

    // Builds a string of printable characters (codes 32..95), one per input character read last first.
    public String scrambleString(String input) {
        int h = state;
        int acc = 106209816;
        int salt = Integer.bitCount(h) ^ 0x654A218;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves the character's low byte to the top, so 'A' (0x41) contributes
            // 0x41000000 before the XOR with salt.
            acc = (acc & 0x110 ^ (acc | acc)) + (Integer.reverseBytes(c) ^ salt);
            int mixed = h + (salt >> (salt & 31) ^ Integer.rotateLeft(h, state & 31));
            h = mixed + (((salt | salt) ^ salt & 0x367) - (c + mixed) * 27);
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateRight(salt, salt & 31) > h) salt = state ^ acc;
                else h += (salt ^ round) + (state + h);
            }
            // Masking to six bits and adding 32 keeps every output in 32..95: 0 gives a space and
            // 63 gives '_'. The output has the same length as the scanned input.
            sb.append((char) (((Integer.rotateLeft(acc, 10) ^ h ^ salt) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Groups the values into seven buckets chosen by a running hash.
    public Map<Integer, List<Integer>> groupByBucket7(int[] items) {
        int h = state;
        int acc = 106209917;
        int salt = Integer.bitCount(h) ^ 0x654A27D;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = items[i];
            int rounds = 3;
            // The do-while body runs exactly three times, for rounds 3, 2 and 1.
            do {
                acc -= state * salt - (h + h);
                h -= (acc | salt) ^ acc & 0x48;
            } while (--rounds > 0);
            // A wrapped test that holds for most items. It folds the item into salt; only an exact
            // match takes the else branch.
            if ((salt + item) * 651 != salt) {
                h += (Integer.reverse(h) ^ h) - ((acc | h) ^ acc & 0x388);
                salt += salt * item + Integer.rotateLeft(h, state & 31);
            } else {
                acc = acc & 0x31E ^ (acc | h);
            }
            int mixed = salt ^ (h + acc ^ (salt + h) * 781);
            int turned = mixed - Integer.rotateLeft(acc, mixed & 31);
            acc += Integer.rotateLeft(h, h & 31);
            // The item's low five bits set the left shift of acc, so items differing only in
            // higher bits still share that shift.
            salt = turned ^ (acc << (item & 31) ^ acc * h);
            // Sign-bit mask then % 7 gives buckets 0..6. Stored values are item XOR salt, in
            // forward order.
            int bucket = ((Integer.rotateLeft(acc, 10) - salt ^ h) & 0x7FFFFFFF) % 7;
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ salt);
        }
        return result;
    }

    // Splits the reversed string into pieces at hash-chosen positions.
    public List<String> splitReversed(String input) {
        int h = state;
        int acc = 106209378;
        int salt = Integer.reverseBytes(h) ^ 0x654A062;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Left-shifting acc by salt's low five bits picks the case from the shifted value's
            // low two bits.
            int shifted = acc << (salt & 31);
            switch (shifted & 3) {
                case 0: h -= ((acc | c) ^ acc & 0x2E3) + (acc - c); break;
                case 1: h ^= (salt | h) ^ salt & 0xD9; break;
                case 2: salt = salt - acc + Integer.rotateRight(acc, acc & 31); break;
                case 3: salt -= (salt ^ acc) - shifted; break;
                default: acc -= acc + h - ((acc | salt) ^ acc & 0xE7); break;
            }
            int mixed = acc ^ (Integer.highestOneBit(h) ^ acc) ^ Integer.rotateLeft(h, c & 31);
            acc = mixed ^ mixed + c;
            int next = h ^ h >> (state & 31);
            // Single pass, with round fixed at 0. The rotated salt decides whether next absorbs
            // salt and c or acc is left unchanged.
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateRight(salt, acc & 31) >= 28) next += Integer.rotateRight(salt, state & 31) + (salt + c);
                else acc ^= round;
            }
            h = next + ((Integer.bitCount(next) ^ salt) + (next ^ acc));
            sb.append(c);
            // A piece closes when the low three bits of rotateLeft(acc, 3) ^ h ^ salt are all
            // zero.
            if (((Integer.rotateLeft(acc, 3) ^ h ^ salt) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Returns a List, unlike the array-returning splitters. Joined pieces give the first 64
        // characters reversed.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // Returns the last position whose running hash equals offset, or -1.
    public int indexOfMatch(int[] data, int offset) {
        // offset both seeds k and serves as the target compared against each position's running
        // hash.
        int k   = state ^ offset;
        int pos = 106209561;
        int lo  = Integer.reverse(k) ^ 0x654A119;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int last = -1;
        int i = 0;
        while (i < n) {
            final int item = data[i];
            // The wrapped product is compared with the item. It chooses between bit-count and
            // rotation updates and a simple fold of lo with pos.
            if ((lo + item) * 303 < item) {
                lo -= Integer.bitCount(lo) ^ lo;
                pos ^= Integer.rotateRight(lo, k & 31);
            } else lo ^= ((lo ^ lo) - (lo + pos));
            k = (k ^ pos) + (pos + state);
            pos = (lo ^ item) + Integer.rotateLeft(k, k & 31);
            final int rot = pos;
            // Later matches overwrite earlier ones, so the last matching index is returned. A
            // null, empty or non-matching input returns -1.
            if ((Integer.rotateLeft(rot, 27) ^ k ^ lo) == offset) last = i;
            i++;
        }
        return last;
    }

    // Mixes a single int with the state.
    public int stirInt(int value) {
        int acc = 106209329;
        int salt = Integer.reverse(value ^ state) ^ 0x654A031;
        Integer.reverse(state);
        Integer.highestOneBit(salt);
        int step = (106209329 + salt) * 321;
        int rounds = 3;
        // Runs three times, and salt is multiplied by step on each pass, so it leaves as its
        // starting value times step cubed, modulo 2^32.
        do {
            acc -= acc - salt;
            salt *= step;
        } while (--rounds > 0);
        for (int round = 0; round < 1; round++) {
            // Single pass. Signed comparison of salt - state with acc picks whether acc or salt is
            // adjusted.
            if (salt - state >= acc) acc += state + step;
            else salt -= (step + acc) * 279 - Integer.rotateRight(salt, salt & 31);
        }
        // Parsed as salt ^ (rotateLeft(acc + (((salt | state) ^ (salt & 0xAF)) + (state + acc) *
        // 277), 10) ^ step).
        return salt ^ (Integer.rotateLeft(acc + (((salt | state) ^ salt & 0xAF) + (state + acc) * 277), 10) ^ step);
    }

    // Folds the values into a single long.
    public long mixLongsTail(long[] values) {
        int h = state;
        int acc = 106209601;
        int cur = Integer.bitCount(h) ^ 0x654A141;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < count) {
            long v = values[i];
            int lo = (int)(v ^ (v >>> 32));
            // base combines cur, acc and state with cur * lo, so the folded value enters
            // multiplicatively.
            int base = cur + (acc + state - cur * lo);
            acc = (acc + state) * 419 - acc * lo;
            int mixed = Integer.rotateRight(acc, state & 31) - (base + acc);
            cur = base ^ (state ^ mixed) + (base ^ base);
            int product = mixed * cur;
            // The low two bits of mixed * cur choose among four updates to cur or acc.
            switch (product & 3) {
                case 0: cur += Integer.rotateRight(mixed, lo & 31) - Integer.rotateRight(cur, state & 31); break;
                case 1: acc = (lo ^ mixed) - ((acc | cur) ^ acc & 0x170); break;
                case 2: acc -= lo * cur; break;
                case 3: cur = cur ^ Integer.rotateLeft(acc, lo & 31) - (cur - lo); break;
                default: cur = Integer.lowestOneBit(mixed) ^ acc ^ product ^ cur; break;
            }
            h = (mixed ^ cur) + mixed;
            i++;
        }
        // High word is (rotateLeft(acc, 4) + cur) ^ h and low word is acc.
        return (long) (Integer.rotateLeft(acc, 4) + cur ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Multiplies each value by a hash-derived factor in 1..128 and divides by a hash-derived positive value.
    public double[] weightDoubles(double[] values) {
        int h = state;
        // salt is set once here and never changes in the loop, so every element shares the divisor
        // |salt| + 1.
        int salt = 0x654A11D ^ Integer.reverseBytes(h);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int[] parts = new int[2];
            int acc = h ^ h;
            int mixed = h ^ Integer.rotateRight(acc, state & 31);
            parts[0] = salt ^ mixed;
            parts[1] = mixed * acc;
            // Folds both parts into acc. Each step uses a part's low five bits as the rotation of
            // acc.
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                acc ^= (salt + part) * 161 + Integer.rotateRight(acc, part & 31);
            }
            h = mixed + (acc - salt + state * mixed);
            // Factor in 1..128 from the masked hash, divided by the fixed |salt| + 1 computed in
            // double, so Integer.MIN_VALUE cannot overflow it.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 22) ^ h ^ salt) & 0x7F) + 1.0)
                     / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    // Spreads weights over nine slots, one per character read last first.
    public int[] hashToHistogram(String input) {
        int h = state;
        int acc = 106209462;
        int salt = Integer.bitCount(h) ^ 0x654A0B6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Nine zeroed slots. An empty or null string returns all zeros.
        int[] hist = new int[9];
        int i = 0;
        while (i < n) {
            final char c = s.charAt(n - 1 - i);
            // The low two bits of salt ^ h choose an update. Cases 2 and 3 both set h by rotating
            // salt by c's low five bits.
            switch ((salt ^ h) & 3) {
                case 0: salt = (salt >> (c & 31)) + state * h; break;
                case 1: salt = ((salt | h) ^ h & 0x27) + (acc + c) * 953; break;
                default: h = Integer.rotateRight(salt, c & 31); break;
            }
            acc -= Integer.bitCount(c) ^ h ^ h >>> (c & 31);
            int product = h * salt;
            salt ^= product ^ product;
            h = (salt | c) ^ salt & 0x131;
            // Sign-bit mask and % 9 pick a slot in 0..8, and the slot gains (salt & 3) + 1, a
            // weight of 1..4. For "abc", the slot totals add up to between 3 and 12.
            hist[((Integer.rotateLeft(acc, 30) + salt ^ h) & 0x7FFFFFFF) % 9] += (salt & 3) + 1;
            i++;
        }
        return hist;
    }

    // Maps each byte to a new byte driven by the offset and a running state.
    public byte[] mixBytesAlt(byte[] data, int offset) {
        int start = offset ^ state;
        int mix = Integer.bitCount(start) ^ 0x654A057;
        int acc = 106209367;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            mix -= start + acc ^ mix - acc;
            int inner = acc + start * acc;
            // Signed byte masked to 0..31 gives the rotation, so 0xF0 rotates by 16.
            acc = inner - Integer.rotateRight(inner, b & 31);
            // Only an exact match between acc and its byte-reversed form equal to mix takes the
            // first branch, folding b into start.
            if ((Integer.reverseBytes(acc) ^ acc) == mix) {
                acc -= Integer.lowestOneBit(b) ^ acc;
                start = acc ^ b ^ mix - acc;
            } else {
                mix += acc - start;
            }
            start = start ^ acc ^ ((state | mix) ^ mix & 0x1D7);
            // Output byte is the low 8 bits of (rotateLeft(acc, 22) + mix) ^ start.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) + mix ^ start);
        }
        return out;
    }

    // Hashes the string with a seed, four mixing steps per character.
    public int hashStringBlocks(String input, int seed) {
        int h = seed ^ state;
        int acc = 106209517;
        int salt = Integer.reverseBytes(h) ^ 0x654A0ED;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Four parts are rebuilt for every character. Each part's low five bits become the
            // salt shift in one of the four rounds.
            int[] parts = new int[4];
            char c = s.charAt(i);
            int mixed = acc ^ salt;
            parts[0] = Integer.bitCount(c) ^ mixed;
            parts[1] = Integer.rotateLeft(h, state & 31);
            parts[2] = mixed >> (state & 31);
            parts[3] = (mixed | c) ^ mixed & 0x384;
            for (int k = 0; k < 4; k++) {
                // Parsed as (h * mixed) ^ (salt << (parts[k] & 31)).
                h = h * mixed ^ salt << (parts[k] & 31);
            }
            acc = mixed - ((c + mixed) * 109 ^ Integer.rotateRight(mixed, salt & 31));
            h += state ^ acc;
        }
        // With empty input the result is rotateLeft(acc, 5) ^ h ^ salt, computed from the initial
        // values only.
        return Integer.rotateLeft(acc, 5) ^ h ^ salt;
    }

    // Multiplies each value by a hash-derived factor in 1..128 and divides by a hash-derived positive value.
    public double[] rescaleDoubles(double[] values) {
        int h = state;
        int acc = 106210011;
        int salt = Integer.reverse(h) ^ 0x654A2DB;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Uses the low 32 bits of the double's bit pattern, so values differing only in higher
            // bits give equal bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h = h + (h - salt) ^ (acc ^ salt);
            int mixed = (acc ^ acc) - acc * h;
            int rounds = 3;
            // The do-while runs three times, alternating a salt update with a rotation of mixed by
            // salt's low five bits.
            do {
                salt -= salt - mixed ^ h * mixed;
                mixed = Integer.rotateRight(mixed, salt & 31);
            } while (--rounds > 0);
            // The low two bits of lowestOneBit(state) ^ h choose the case. Case 1 and the default
            // fold in the value's bits.
            switch (3 & (Integer.lowestOneBit(state) ^ h)) {
                case 0: h = (h ^ h) + h * mixed; break;
                case 1: salt ^= (salt ^ bits) - (salt ^ salt); break;
                case 2: h += Integer.rotateLeft(salt, state & 31) ^ state + h; break;
                default: h -= mixed * bits - Integer.rotateLeft(mixed, bits & 31); break;
            }
            acc = ((salt | state) ^ salt & 0x145) - (h + h) + mixed;
            salt ^= Integer.reverseBytes(state) ^ acc;
            // Factor in 1..128, divided by |salt| + 1 in double. salt changes per element, so each
            // element gets its own divisor.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + salt ^ h) & 0x7F) + 1.0)
                     / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    // Mixes two ints with the state.
    public int blendPair(int x, int y) {
        int h = y ^ x ^ state;
        int acc = 106209639;
        // salt starts from h's bit count, minus h XOR a constant, plus a rotation set by x's low
        // five bits.
        int salt = (Integer.bitCount(h) ^ 0x654A167) - ((h ^ 0x654A167) - Integer.rotateRight(106209639, x & 31));
        // The low two bits of h ^ salt choose the case. Case 0 fixes salt to a constant, so that
        // path no longer depends on the earlier salt.
        switch ((h ^ salt) & 3) {
            case 0: salt = 829762; break;
            case 1: salt -= salt - x; break;
            case 2: h ^= Integer.highestOneBit(x) ^ salt; break;
            default: acc = 0x654A167 ^ 106209639 * salt; break;
        }
        int mixed = h + (acc >>> (h & 31));
        int tail = mixed - (mixed ^ salt);
        // Result is rotateLeft(acc, 22) ^ tail ^ salt. tail comes from h via mixed and the shifted
        // acc.
        return Integer.rotateLeft(acc, 22) ^ tail ^ salt;
    }

    // Folds the values into a single long.
    public long foldLongsSimple(long[] values) {
        int h = state;
        int acc = 106210131;
        int salt = Integer.reverse(h) ^ 0x654A353;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            int base = h - ((salt | acc) ^ salt & 0x3CE);
            // Parsed as base ^ (acc + salt + base * state) ^ (acc - state).
            h = base ^ acc + salt + base * state ^ acc - state;
            acc ^= salt * acc;
            // Signed test. If XORing lo into h does not lower it, salt takes a long mix; otherwise
            // h becomes salt - lo.
            if ((h ^ lo) >= h) {
                salt = salt + ((state + acc) * 501 - ((h | acc) ^ h & 0x176)) + ((h + h) * 523 - (Integer.lowestOneBit(acc) ^ acc));
            } else {
                h = salt - lo;
            }
        }
        // High word is (rotateLeft(acc, 5) + salt) ^ h and low word is acc.
        return (long) (Integer.rotateLeft(acc, 5) + salt ^ h) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Mixes the value after passing it through MixHasher4.
    public int hashViaMixer(int value) {
        // value enters the mixing below only through the result of scrambleInt.
        MixHasher4 mixer = new MixHasher4();
        int k = mixer.scrambleInt(value);
        int mixed = state ^ k;
        int salt = Integer.reverseBytes(mixed) ^ 0x654A0E9;
        int acc = 106209513 - salt + (mixed + salt);
        int step = acc + salt ^ salt;
        int length = 106209513 + (acc + acc) * 879;
        int rounds = 4;
        // Four passes. length loses the rotated step each time, and acc -= acc + acc turns acc
        // into -acc, so after four passes acc is unchanged.
        do {
            length -= Integer.rotateRight(step, step & 31);
            acc -= acc + acc;
        } while (--rounds > 0);
        int tail = ((k | acc) ^ acc & 0x166) + state * length;
        // Parsed as acc ^ (rotateLeft(length, 24) + tail).
        return acc ^ Integer.rotateLeft(length, 24) + tail;
    }

    // Splits the reversed string into pieces at hash-chosen positions.
    public List<String> chunkReversed(String input) {
        int h = state;
        int acc = 106209512;
        int salt = Integer.bitCount(h) ^ 0x654A0E8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = h + (salt >>> (h & 31) ^ (h + h) * 955);
            salt ^= (mixed ^ acc) - acc * c;
            int reduced = mixed - (Integer.bitCount(mixed) ^ acc);
            int folded = reduced ^ (reduced ^ salt);
            h = folded - folded * c;
            int zero = acc - acc;
            acc = zero + (Integer.reverse(c) ^ zero);
            // Three rounds rebuild acc from h rotated by acc's low five bits, plus an arithmetic
            // shift of the step.
            for (int k = 0; k < 3; k++) {
                int step = acc + Integer.rotateLeft(h, acc & 31);
                acc = step + (step >> (step & 31));
            }
            sb.append(c);
            // A piece closes when the low three bits of (rotateLeft(acc, 12) - salt) ^ h are all
            // zero.
            if (((Integer.rotateLeft(acc, 12) - salt ^ h) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // Splits the reversed string into pieces at hash-chosen positions.
    public String[] splitOnBits(String input) {
        int mix = state;
        int k = Integer.reverseBytes(mix) ^ 0x6549FAB;
        int acc = 106209195;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            final char c = s.charAt(n - 1 - i);
            int inner = 4;
            // Four passes, with inner taking 3, 2, 1, 0 inside the body because of the
            // post-decrement.
            while (inner-- > 0) {
                // acc is squared unless rotating mix by acc's low five bits leaves it unchanged,
                // as for mix 0 or -1.
                if (Integer.rotateRight(mix, acc & 31) != mix)
                    acc *= acc;
                else acc += (mix << (inner & 31)) - ((acc | inner) ^ acc & 0x280);
            }
            Integer.rotateLeft(k, acc & 31);
            int shifted = mix ^ mix << (k & 31);
            acc = (state + shifted) * 719;
            // The character's low five bits shift k before it is subtracted, which is how c enters
            // mix.
            mix = shifted - (k << (c & 31));
            k += (k + k) * 703;
            sb.append(c);
            // enc is the low three bits of rotateLeft(acc, 30) ^ mix ^ k, and a piece closes when
            // it is 0.
            final int enc = ((Integer.rotateLeft(acc, 30) ^ mix ^ k) & 7);
            if (enc == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
            i++;
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    // Mixes two ints, then takes the gcd of two hash-offset magnitudes.
    public long gcdPair(int x, int y) {
        int h = state ^ x ^ y;
        int k = Integer.bitCount(h) ^ 0x654A216;
        int scale = h + Integer.rotateRight(h, k & 31);
        int rot = x & 31;
        int shifted = scale >>> rot;
        int inner = 1;
        // The post-decrement makes this body run exactly once.
        while (inner-- > 0) {
            k -= shifted ^ scale ^ (Integer.lowestOneBit(k) ^ scale);
            scale -= k * scale;
        }
        int folded = scale - (scale + x ^ (Integer.reverse(shifted) ^ scale));
        int acc = Integer.rotateLeft(shifted, folded & 31) + (k & 0x221 ^ (state | k));
        int tail = shifted - (folded >> rot);
        int mixed;
        // Signed comparison of folded rotated by x's low bits with acc decides how mixed is built
        // and whether acc is adjusted.
        if (Integer.rotateLeft(folded, rot) >= acc) {
            acc += (Integer.reverseBytes(state) ^ folded) - (Integer.reverseBytes(tail) ^ acc);
            mixed = folded + folded * x;
        } else {
            mixed = folded ^ tail + folded + Integer.rotateRight(tail, tail & 31);
        }
        // Long absolute values plus a byte plus 1 keep both operands positive. The loop then ends
        // with their gcd in first: 10 + 1 + 1 = 12 and 4 + 3 + 1 = 8 give 4.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (second != 0) {
            long tmp = second; second = first % second; first = tmp;
        }
        // The int terms are sign-extended when XORed into the long gcd.
        return first ^ (mixed ^ Integer.rotateLeft(tail, 28) ^ acc);
    }

    // Builds a string of printable characters (codes 32..95), one per input character.
    public String xorString(String input) {
        int h = state;
        int acc = 106209611;
        int p = Integer.reverse(h) ^ 0x654A14B;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            // Four rounds update acc from h and state with 32-bit wrap-around.
            for (int k = 0; k < 4; k++) {
                acc = acc + h * acc ^ (state + h) * 633 + (h + h);
            }
            p = p - Integer.rotateLeft(p, acc & 31) ^ h;
            acc ^= Integer.reverse(p) ^ p ^ Integer.rotateRight(h, p & 31);
            // Masking to six bits plus 32 keeps each character in 32..95, one per scanned
            // position.
            result.append((char) (((Integer.rotateLeft(acc, 29) ^ h ^ p) & 0x3F) + 32));
        }
        return result.toString();
    }

    // Hashes the string with a seed.
    public int hashStringSeed(String input, int seed) {
        int h = seed ^ state;
        int salt = Integer.reverse(h) ^ 0x654A15E;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            final char c = s.charAt(i);
            // add depends only on h from the previous character. h is then set to a constant minus
            // add, so each character influences the next only through salt.
            int add = h + 106209540;
            int mul = salt + (salt + add) * 97;
            Integer.reverse(add);
            // Adds the constant three times, wrapping modulo 2^32.
            for (int k = 0; k < 3; k++) mul += 212419260;
            salt = mul + (c + add);
            h = 106209630 - add;
            i++;
        }
        // Parsed as (rotateLeft(106209630, 3) - salt) ^ h.
        return Integer.rotateLeft(106209630, 3) - salt ^ h;
    }

    // Folds up to 16x16 cells of the matrix into a single long; null rows are skipped.
    public long hashMatrix(int[][] rows) {
        int h = state;
        int acc = 106209734;
        int salt = Integer.reverseBytes(h) ^ 0x654A1C6;
        // At most 16 rows, each capped at 16 cells, so at most 256 cells are mixed. A null matrix
        // returns the initial packing.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // Null rows are skipped without touching h, acc or salt, and rows may have different
            // lengths.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][j];
                    // Each pass sets h = acc * salt from the values left by the previous cell.
                    for (int k = 0; k < 3; k++) h = acc * salt;
                    // Rounds 1 then 0. The cell's low five bits shift salt into acc, and salt then
                    // absorbs acc ^ round.
                    for (int round = 1; round >= 0; round--) {
                        acc += salt >>> (cell & 31);
                        salt -= acc ^ round;
                    }
                    int mixed = (Integer.reverseBytes(acc) ^ h) - (salt - state);
                    h = h + (salt - mixed) - (mixed - cell ^ Integer.rotateLeft(mixed, mixed & 31));
                    acc = mixed ^ Integer.rotateRight(mixed, h & 31);
                }
            }
        }
        // High word is rotateLeft(acc, 11) ^ h ^ salt and low word is acc.
        return (long) (Integer.rotateLeft(acc, 11) ^ h ^ salt) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    // Mixes two ints, then takes the gcd of two hash-offset magnitudes.
    public long gcdLikeAlt(int x, int y) {
        int h = state ^ x ^ y;
        int acc = 106209495;
        int k = Integer.bitCount(h) ^ 0x654A0D7;
        int mixed = h ^ ((k + 106209495) * 751 ^ h * x);
        // Four rounds step k by shifts and multiplies, and fold a state-rotated mixed into acc.
        for (int i = 0; i < 4; i++) {
            k -= (k >>> (state & 31)) - (k + k) * 91;
            acc += Integer.rotateRight(mixed, state & 31) - (mixed ^ acc);
        }
        int g = k + (Integer.reverse(k) ^ k);
        int spread = (mixed ^ ((state | acc) ^ acc & 0x140)) - (acc + x) * 901;
        for (int i = 0; i < 4; i++) {
            // Signed comparison of g ^ spread with spread chooses between growing spread and
            // rebuilding acc from spread and g.
            if ((g ^ spread) > spread)
                spread = (spread + acc) * 305 + (spread << (spread & 31));
            else acc = spread + g ^ g * g;
        }
        // Long absolute values plus a byte plus 1 keep both Euclid operands at least 1.
        long first = Math.abs((long) x) + (spread & 0xFF) + 1L;
        long second = Math.abs((long) y) + (acc & 0xFF) + 1L;
        while (second != 0) {
            long tmp = second; second = first % second; first = tmp;
        }
        // Returns the gcd XOR spread ^ rotateLeft(acc, 12) ^ g, with that int sign-extended to 64
        // bits.
        return first ^ (spread ^ Integer.rotateLeft(acc, 12) ^ g);
    }
}
