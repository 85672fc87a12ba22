/*
 * Seeded, repeatable mixing routines that turn string maps, text, int, long and byte arrays, int
 * pairs and small matrices into rekeyed maps, split pieces, printable strings, bucket counts and
 * packed hashes. Every method starts its local state (usually h, acc and mask) from the public
 * seed field plus a fixed constant, then updates that state element by element, so each output
 * depends on the elements before it. Methods only read the seed and write no fields, so with the
 * same seed they return the same result for the same input in any call order; combineWith also
 * depends on ScrambleHash. Most methods cap their work at the first 64 characters, 32 elements or
 * a 16 by 16 corner, and treat null input as empty.
 */
package app.hash53;

import app.hash81.ScrambleHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, strings, arrays and maps.
 */
public final class HashMixer7 {

    /**
     * Every method reads this value, mostly to start h and as a repeated mixing term, so assigning
     * a new seed after construction changes all later results; no method writes it.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixed starting values mean two fresh instances give identical outputs for identical inputs.
     */
    public HashMixer7() {
        this.seed = 620811;
        this.baseKey = 455863740L;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix taken from state that changes entry by entry, so a key's suffix depends on every
     * entry before it in the input map's iteration order. A null map gives an empty map, a null
     * prefix acts as empty, and a null key or value becomes the text "null" through
     * String.valueOf. If two generated keys coincide, the later value replaces the earlier one and
     * the key keeps its first position.
     */
    public Map<String, String> rehashKeys(Map<String, String> data, String prefix) {
        int h = this.seed;
        int acc = 455864129;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bef41;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String base = String.valueOf(entry.getKey());
            // mask ^ mask is zero, so this step sets acc equal to h.
            acc += h - acc + (mask ^ mask);
            // Adding the same h on both sides cancels, so this branch runs whenever mask is
            // nonzero; the else branch changes mask only while it is zero.
            if (mask + h != h) {
                h = ((acc | mask) ^ acc & 0x2ef) + (this.seed ^ acc);
                acc ^= h ^ acc ^ (h + mask) * 379;
            } else {
                mask += h - acc;
            }
            // The unsigned shift distance is the low five bits of mask, 0 to 31.
            int mixed = mask + (acc >>> (mask & 0x1f)) + (this.seed + h);
            for (int round = 0; round < 3; round++) {
                mixed -= (mixed ^ h) - (this.seed + acc);
            }
            mask = mixed + (this.seed + acc + (mixed + h) * 281);
            String sv = String.valueOf(entry.getValue());
            // Because ^ binds looser than +, the suffix is (rotateLeft(acc, 15) + mask) ^ h;
            // toHexString writes it unsigned in lowercase with no leading zeros, so it is 1 to 8
            // characters long.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(acc, 15) + mask ^ h), sv);
        }
        return out;
    }

    /**
     * Same contract as rehashKeys: an insertion-ordered copy keyed by prefix + key + hex suffix,
     * with null map, prefix, keys and values handled the same way. The key's String hashCode also
     * feeds the state here, so equal key text at different positions can still get different
     * suffixes.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> data, String prefix) {
        int h = this.seed;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf0d2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String base = String.valueOf(entry.getKey());
            int keyHash = base.hashCode();
            // Both terms cancel, so delta starts at zero for every entry.
            int delta = (mask ^ mask) - (h - h);
            // Traced from delta = 0: if h + mask is nonzero, the first pass subtracts it, since
            // delta << k is still zero, leaving mask = -h; the next pass then sees a zero sum and
            // changes delta instead.
            for (int c = 0; c < 3; c++) {
                int sum = h + mask;
                if (sum != delta) {
                    mask -= sum ^ delta << (keyHash & 0x1f);
                } else {
                    delta -= (h | delta) ^ h & 0x19d;
                }
            }
            h -= delta ^ keyHash;
            int latest = this.seed;
            // The arithmetic shift of delta keeps its sign, and the shift distance is the low five
            // bits of the seed.
            mask = mask + (h - keyHash ^ (h + latest) * 143) + (delta >> (latest & 0x1f));
            String sv = String.valueOf(entry.getValue());
            // Suffix is (rotateLeft(delta, 9) - mask) ^ h written as unsigned hex.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(delta, 9) - mask ^ h), sv);
        }
        return out;
    }

    /**
     * Same map contract as rehashKeys, with state driven by a rotation of acc by the key's hash
     * and a four-way choice of update per entry.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int h = this.seed;
        Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        int acc = 455864217;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String base = String.valueOf(entry.getKey());
            int keyHash = base.hashCode();
            // The key's hashCode picks the rotation distance through its low five bits, 0 to 31.
            int rot = Integer.rotateRight(acc, keyHash & 0x1f);
            int latest = this.seed;
            // * binds tighter than &, so the selector is ((rot + latest) * 339) & 3, a value from
            // 0 to 3 that picks one of the four updates.
            switch ((rot + latest) * 339 & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    rot ^= (h + rot) * 395 - (h + h);
                    break;
                case 2:
                    h ^= rot;
                    break;
                case 3:
                    rot -= h >> (latest & 0x1f) ^ rot + acc;
                    break;
                default:
                    acc -= (rot ^ rot) - (rot + rot) * 131;
                    break;
            }
            int mixed = rot - ((acc ^ h) - (rot ^ acc));
            // The seed's low five bits give the rotation; with the constructor's seed 620811 that
            // is 11, since 620811 = 32 * 19400 + 11.
            acc = (acc ^ Integer.rotateRight(mixed, this.seed & 0x1f) - (keyHash + acc) * 441) - mixed;
            String sv = String.valueOf(entry.getValue());
            // Suffix is rotateLeft(acc, 17) ^ h ^ mixed as unsigned hex.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ h ^ mixed), sv);
        }
        return out;
    }

    /**
     * Same map contract as rehashKeys; here mask starts from the bit count of the seed rather than
     * its byte reversal.
     */
    public Map<String, String> mixKeys(Map<String, String> data, String prefix) {
        int h = this.seed;
        int acc = 455864560;
        int mask = Integer.bitCount(h) ^ 0x1b2bf0f0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String base = String.valueOf(entry.getKey());
            // Each of three passes makes a choice: when 635 times twice mask, with int overflow,
            // is at most acc, h is byte-reversed and mixed with acc; otherwise acc takes in a
            // rotation of mask.
            for (int c2 = 0; c2 < 3; c2++) {
                int twice = mask + mask;
                if (twice * 635 <= acc) h = Integer.reverseBytes(h) ^ acc;
                else acc ^= Integer.rotateLeft(mask, this.seed & 0x1f) + twice;
            }
            for (int c3 = 0; c3 < 2; c3++) {
                mask -= (h + acc) * 401;
                acc ^= Integer.reverse(h);
            }
            // Folding acc with its own rotation by the seed's low five bits spreads high bits into
            // low ones before the next step.
            int folded = acc ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int shift = mask & 0x1f;
            acc = folded - (Integer.rotateLeft(folded, shift) ^ (mask ^ folded));
            mask += Integer.rotateLeft(h, shift);
            String sv = String.valueOf(entry.getValue());
            // Suffix is rotateLeft(acc, 6) ^ h ^ mask as unsigned hex.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ h ^ mask), sv);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of content over five counters, reading them from the last of
     * those back to the first. Each character adds 1 to 4, from the low two bits of mask, to the
     * counter picked by the final expression, so the counters sum to between n and 4n; a
     * 3-character string totals 3 to 12, and null or empty content returns five zeros.
     */
    public int[] bucketCounts(String content) {
        int h = this.seed;
        int acc = 455864715;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf18b;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = cc.charAt(n - 1 - i);
            int base = mask ^ acc ^ h + mask;
            // acc - acc is zero and XOR with zero changes nothing, so step works out to -acc.
            int step = base - (base + acc ^ acc - acc);
            int product = (acc + (ch + h - ((step | acc) ^ step & 0x248)) - (this.seed ^ h)) * step;
            int shift = h & 0x1f;
            acc = product ^ step >> shift;
            terms[0] = step ^ acc;
            terms[1] = Integer.rotateLeft(h, step & 0x1f);
            terms[2] = this.seed ^ acc;
            terms[3] = Integer.rotateLeft(h, shift);
            for (int t = 0; t < 4; t++) {
                step += terms[t] * acc;
            }
            // The product wraps on overflow, so the sign test has no fixed outcome for a given
            // step.
            if ((step + h) * 47 >= 1) {
                mask = h - this.seed - (step & 0x25a ^ (step | acc));
            } else {
                mask = step - (h + acc);
            }
            // Masking with 0x7fffffff clears the sign bit so % 5 gives 0 to 4; a masked value of
            // 12 lands in counter 2, and a mask ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(acc, 8) ^ h ^ mask) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0 to 11 in a TreeMap, so iteration runs in
     * ascending bucket order and only buckets that got a value appear. Each list keeps input order
     * but stores value ^ mask, the value XORed with the mask state after that element, not the raw
     * value. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int h = this.seed;
        int acc = 455864248;
        int mask = Integer.reverseBytes(h) ^ 0x1b2befb8;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int value = ints[idx];
            int base = acc ^ acc + mask;
            int latest = this.seed;
            // & binds tighter than ^, so this is base ^ ((base | latest) ^ (base & 0x115)).
            int mixed = base ^ ((base | latest) ^ base & 0x115);
            // >>> binds tighter than &, so the selector is (h >>> (mask & 0x1f)) & 3, a value from
            // 0 to 3.
            switch (h >>> (mask & 0x1f) & 3) {
                case 0:
                    mask ^= h ^ h ^ Integer.rotateLeft(mixed, value & 0x1f);
                    break;
                case 1:
                    mixed -= mask * value - (h - latest);
                    break;
                case 2:
                    h -= Integer.reverse(mask) ^ mixed ^ h - value;
                    break;
                case 3:
                    h ^= h - h;
                    break;
                default:
                    h += mixed * value;
                    break;
            }
            int[] terms = new int[4];
            int current = this.seed;
            acc = mixed - ((h >> (current & 0x1f)) + (mask >>> (mixed & 0x1f)));
            terms[0] = (acc | value) ^ acc & 0x40;
            terms[1] = current * acc;
            terms[2] = Integer.rotateRight(acc, mask & 0x1f);
            terms[3] = acc ^ h;
            for (int t = 0; t < 4; t++) {
                // Each term matters here only through its low five bits, as the arithmetic shift
                // distance for acc.
                h ^= (Integer.reverse(this.seed) ^ acc) + (acc >> (terms[t] & 0x1f));
            }
            // The sign bit is cleared before % 12, so bucket is always 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 29) - mask ^ h) & 0x7fffffff) % 12;
            // A bucket's list is created the first time that bucket is hit, so no empty lists
            // appear in the result.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mask);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in forward order, into consecutive pieces: each character is
     * appended to the current piece, and the piece is closed after it when bit 0 of the derived
     * value is zero. Every piece is non-empty and joining them gives back the first min(length,
     * 64) characters; a 70-character string yields pieces covering only its first 64. Null or
     * empty content returns a zero-length array.
     */
    public String[] splitToArray(String content) {
        int h = this.seed;
        int acc = 455863976;
        int mask = Integer.reverseBytes(h) ^ 0x1b2beea8;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            for (int cj = 0; cj < 2; cj++) {
                // (h + acc) * 251 can overflow, so this comparison with h has no fixed outcome.
                if ((h + acc) * 251 < h) h += h - this.seed - (mask + acc);
                else h -= Integer.reverse(h) ^ h;
            }
            int mixed = mask ^ (mask + h) * 971 + Integer.rotateLeft(acc, h & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Flipping only low bits keeps the sign, so for round 0 the test always fails, for
                // round 1 it holds only when bit 0 of mixed is 0, and for round 2 only when bit 1
                // is 0.
                if ((mixed ^ round) > mixed) acc -= acc - this.seed ^ (acc ^ ch);
                else mixed += this.seed ^ acc;
            }
            int folded = mixed ^ (this.seed + mixed) * 813;
            mask = folded + (folded + folded - (acc + ch) * 53);
            current.append(ch);
            // Bit 0 of (rotateLeft(acc, 9) - mask) ^ h decides whether the piece ends after this
            // character.
            if (((Integer.rotateLeft(acc, 9) - mask ^ h) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece, so no input character is dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with the seed through a four-way choice of update and a final fold; the same
     * value and seed always give the same result.
     */
    public int mixValue(int value) {
        int h = this.seed ^ value;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf0db;
        int mixed = mask ^ (455864539 + mask) * 177;
        int doubled = h + h;
        int shifted = h >>> (this.seed & 0x1f) ^ doubled;
        // Byte-reversing and XORing with itself mixes the top byte into the low bits before & 3
        // picks one of the four cases, 0 to 3.
        switch ((Integer.reverseBytes(shifted) ^ shifted) & 3) {
            case 0:
                h -= this.seed + h + (shifted + shifted);
                break;
            case 1:
                mixed = doubled * 415 - (shifted ^ h);
                break;
            case 2:
                shifted += shifted - this.seed - (shifted ^ h);
                break;
            case 3:
                shifted ^= (Integer.bitCount(h) ^ shifted) - (shifted - value);
                break;
            default:
                mixed -= Integer.bitCount(mixed) ^ shifted ^ h >>> (mixed & 0x1f);
                break;
        }
        int folded = mixed ^ (Integer.reverse(this.seed) ^ h) - (this.seed ^ mixed);
        int offset = h - Integer.rotateLeft(shifted, value & 0x1f);
        // The final shift count of offset comes from value's low five bits, so values differing
        // only above bit 4 still rotate by the same amount.
        return Integer.rotateLeft(shifted, 25) - (folded + (value + shifted - (folded - offset))) ^ offset;
    }

    /**
     * Passes other through ScrambleHash.mixSingleAlt, then folds that result with this seed: the
     * count of bits where seed and the scrambled value differ lowers a rotation of a fixed word,
     * and three rounds stir acc with the scrambled value.
     */
    public int combineWith(int other) {
        int scrambled = new ScrambleHash().mixSingleAlt(other);
        int bits = Integer.bitCount(this.seed ^ scrambled);
        int shift = this.seed & 0x1f;
        int acc = 455864698;
        int rotated = Integer.rotateLeft(455864698, shift) - bits;
        int spread = rotated - 455864698 + (rotated + 455864698);
        for (int c3 = 0; c3 < 3; c3++) {
            // Each round rebuilds acc from its previous value and the scrambled input, so the
            // rounds cannot be reordered or merged.
            acc = rotated + rotated - ((acc + (acc + scrambled) * 69 | rotated) ^ rotated & 0x145);
        }
        // & binds tighter than ^, so this is (scrambled | spread) ^ (spread & 0x22c) ^
        // (rotateLeft(acc, 1) ^ rotated).
        return (scrambled | spread) ^ spread & 0x22c ^ (Integer.rotateLeft(acc, 1) ^ rotated);
    }

    /**
     * Returns one long per element for the first 32 ints, each a running total: the packed word
     * for the current step is subtracted from the previous entry, so out[i] depends on every
     * element up to i. Null or empty input gives an empty array.
     */
    public long[] hashInts(int[] ints) {
        int h = this.seed;
        int acc = 455864197;
        int mask = Integer.bitCount(h) ^ 0x1b2bef85;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long running = 0;
        for (int idx = 0; idx < n; idx++) {
            int value = ints[idx];
            // cleared and base are both zero, so the next line reduces h to h with the bits of
            // 0xf1 cleared.
            int cleared = mask ^ mask;
            int base = cleared - (acc - acc);
            h = h & 0xf1 ^ (h | base);
            // With base zero, the selector is mask & 3, 0 to 3; value only enters h through case
            // 2.
            switch (base + mask & 3) {
                case 0:
                    h = base - h;
                    break;
                case 1:
                    h -= cleared - h * h;
                    break;
                case 2:
                    h += (h << (value & 0x1f)) + ((h | value) ^ h & 0x268);
                    break;
                default:
                    Integer.reverseBytes(value);
                    break;
            }
            int rot = Integer.rotateLeft(mask, this.seed & 0x1f);
            int latest = this.seed;
            mask ^= rot - (mask & 0x1f3 ^ (mask | latest));
            acc = (h << (latest & 0x1f)) - (latest + mask) * 77;
            for (int cj3 = 0; cj3 < 3; cj3++) {
                // mask ^ mask is zero, so the first branch runs only while acc is negative.
                if ((mask ^ mask) > acc) mask += (mask + value) * 779;
                else h -= (acc ^ acc) + (this.seed + acc);
            }
            // Shift and & bind tighter than ^, so the word is the mixed int in the high 32 bits
            // XOR acc zero-extended into the low 32; a high int of 1 and acc of -1 give
            // 0x100000000 ^ 0xFFFFFFFF = 0x1FFFFFFFF.
            running -= (long) (Integer.rotateLeft(acc, 12) + mask ^ h) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Same running-total contract as hashInts: up to 32 entries, each the previous entry minus a
     * packed word, empty for null input.
     */
    public long[] hashIntsSeq(int[] ints) {
        int h = this.seed;
        int acc = 455864376;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf038;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long running = 0;
        for (int idx = 0; idx < n; idx++) {
            int value = ints[idx];
            h -= mask * acc ^ mask >> (this.seed & 0x1f);
            for (int c = 0; c < 3; c++) {
                // With a nonzero arithmetic shift, acc >> k <= acc holds for non-negative acc and
                // for -1, and fails for other negative values; a zero shift makes it always hold.
                if (acc >> (this.seed & 0x1f) <= acc) acc ^= h - acc;
                else acc ^= mask;
            }
            int latest = this.seed;
            int mixed = acc - latest ^ ((acc | latest) ^ acc & 0x24e);
            int sum = mask + h;
            // sum + sum * 767 equals sum * 768 in wrapping int arithmetic.
            mask = sum + sum * 767;
            acc = mixed - (mixed - value ^ (latest + h) * 31);
            running -= (long) (Integer.rotateLeft(acc, 10) - mask ^ h) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Mixes a, b and the seed into head and tail, then builds two positive longs from |a| and |b|
     * plus the low byte of head and tail, takes their greatest common divisor and XORs it with a
     * last mixed int.
     */
    public long pairHash(int a, int b) {
        int[] terms = new int[4];
        int h0 = a ^ b ^ this.seed;
        int h1 = 455864266;
        int mask = Integer.reverse(h0) ^ 0x1b2befca;
        int mixed = mask + mask * h0;
        terms[0] = Integer.rotateRight(455864266, h0 & 0x1f);
        terms[1] = (h0 + a) * 29;
        terms[2] = 455864266 - a;
        terms[3] = Integer.reverse(mixed) ^ mixed;
        for (int k = 0; k < 4; k++) {
            mixed += Integer.bitCount(terms[k]) ^ 0x1b2befca ^ Integer.rotateLeft(mixed, 0x1f & this.seed);
        }
        // The first branch runs only when mixed lands exactly on h0 - 455864266; otherwise h0
        // takes in seed ^ mixed.
        if (h0 - 455864266 == mixed) {
            h1 = 0x1b2befca ^ (Integer.rotateLeft(mixed, a & 0x1f) ^ mixed >> (mixed & 0x1f));
            mixed -= mixed * mixed;
        } else {
            h0 += this.seed ^ mixed;
        }
        int head = h0 - ((h0 | a) ^ h0 & 0x164 ^ h1 * h0) + (mixed * mixed - ((mixed | a) ^ mixed & 0x13)) ^ this.seed + h1;
        // mixed ^ mixed is zero, so tail is the negation of bitCount(h1) ^ head.
        int tail = (mixed ^ mixed) - (Integer.bitCount(h1) ^ head);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (head & 0xff) + 1 makes ra and rb at least 1, so the first division has a nonzero
        // divisor.
        long ra = Math.abs((long) a) + (head & 0xff) + 1L;
        long rb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // greatest common divisor of ra and rb
        while (rb != 0) {
            // For ra = 12 and rb = 18 the pairs go (18, 12), (12, 6), (6, 0), so ra ends as 6.
            long t = ra % rb; ra = rb; rb = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all high 32 bits of the divisor.
        return ra ^ (head ^ Integer.rotateLeft(tail, 31) - mixed);
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; each long enters through low, the XOR
     * of its two 32-bit halves. Null or empty input returns the packed form of the starting state.
     */
    public long hashLongs(long[] longs) {
        int h = this.seed;
        int acc = 455864731;
        int mask = Integer.bitCount(h) ^ 0x1b2bf19b;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long lv = longs[idx];
            // (int) lv is the low half and lv >>> 32 the high half; 0x0000000300000005 folds to 3
            // ^ 5 = 6.
            int low = (int) lv ^ (int) (lv >>> 32);
            if ((mask ^ h) >= mask) {
                int shift = acc & 0x1f;
                int diff = (h << shift) - Integer.rotateRight(mask, shift);
                mask = (this.seed ^ diff ^ (Integer.lowestOneBit(diff) ^ acc)) + diff;
            } else {
                h ^= h * mask;
            }
            int base = acc - (this.seed + mask);
            int mixed = base - (((mask | mask) ^ mask & 0x2ce) + base * base);
            acc = mixed - (mask ^ mixed ^ (mask + mixed) * 989);
            mask += Integer.rotateRight(acc, mask & 0x1f) - low * h;
            h ^= (acc + acc) * 145 + (mask >> (acc & 0x1f));
        }
        // Packs the final state as rotateLeft(acc, 22) + mask ^ h in the high 32 bits and acc's
        // unsigned bits in the low 32.
        return (long) (Integer.rotateLeft(acc, 22) + mask ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces whose joined text
     * equals those characters; a piece closes when the low two bits of the derived value are both
     * zero. Null or empty content gives an empty list.
     */
    public List<String> splitWords(String content) {
        int h = this.seed;
        int acc = 455864363;
        int mask = Integer.reverse(h) ^ 0x1b2bf02b;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            int base = h ^ (acc ^ h);
            // The arithmetic right shift by acc's low five bits keeps the sign of the mixed value.
            int mixed = (base ^ mask - acc - ((base | base) ^ base & 0x280)) >> (acc & 0x1f);
            // ch is promoted to int, 0 to 65535, so the test compares mask ^ acc with the
            // character code.
            if ((mask ^ acc) > ch) {
                mask -= (mixed >>> (ch & 0x1f)) - (this.seed + mixed) * 907;
                acc ^= (mask >>> (mixed & 0x1f)) + (mask - acc);
            } else {
                mask -= (this.seed | mask) ^ mask & 0x107;
            }
            for (int c = 0; c < 3; c++) {
                mixed = (acc ^ acc) + acc * mask;
                int latest = this.seed;
                acc += ((mixed | latest) ^ mixed & 0x14c) + (mask << (latest & 0x1f));
            }
            h = mixed + (this.seed * acc + (acc ^ mixed));
            acc += h + acc;
            current.append(ch);
            // Both of the low two bits must be zero to close a piece, a stricter test than the
            // single bit used by splitToArray.
            if (((Integer.rotateLeft(acc, 27) + mask ^ h) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters read last to first, so each piece holds characters in
     * reversed order and joining the pieces gives the reverse of those characters; for "abc" the
     * characters are appended as c, b, a. Null or empty content gives an empty list.
     */
    public List<String> splitTokens(String content) {
        int h = this.seed;
        int acc = 455863957;
        int mask = Integer.reverse(h) ^ 0x1b2bee95;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(n - 1 - idx);
            int mixed = h ^ Integer.rotateRight(mask, ch & 0x1f) - (Integer.bitCount(this.seed) ^ h)
                    ^ (mask - ch ^ (acc ^ ch));
            // * binds tighter than &, so the selector is ((mixed + mask) * 871) & 3; 0 and 1 have
            // their own cases, 2 and 3 share the default.
            switch ((mixed + mask) * 871 & 3) {
                case 0:
                    mask ^= (mixed >> (acc & 0x1f)) - Integer.rotateLeft(mask, mask & 0x1f);
                    break;
                case 1:
                    mixed -= acc + mask;
                    break;
                default:
                    mask ^= ((this.seed | mask) ^ mask & 0x25f) - acc * mask;
                    break;
            }
            acc += ((acc | mixed) ^ acc & 0x15d) - (acc >> (mask & 0x1f));
            h = mixed - ((Integer.reverseBytes(this.seed) ^ mixed) + (mixed + acc) * 911);
            for (int cj = 0; cj < 2; cj++) {
                mask = mask + this.seed ^ Integer.rotateRight(acc, acc & 0x1f);
                h -= h + acc ^ (this.seed + acc) * 291;
            }
            current.append(ch);
            // A piece closes when bit 0 of rotateLeft(acc, 29) ^ h ^ mask is zero.
            if (((Integer.rotateLeft(acc, 29) ^ h ^ mask) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps the first 64 characters, read last to first, to the same number of printable characters
     * from ' ' (32) to '_' (95), each from the state after that character. Null or empty content
     * gives an empty string.
     */
    public String encodeText(String content) {
        int h = this.seed;
        int acc = 455863986;
        int mask = Integer.bitCount(h) ^ 0x1b2beeb2;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(n - 1 - idx);
            int base = acc + (Integer.bitCount(h) ^ h);
            int mixed = base - ((ch + mask) * 55 ^ mask - base);
            // The sum can wrap, so this is not just a test of the sign of mask.
            if (mask + mixed <= mixed) {
                int shifted = mixed ^ (Integer.lowestOneBit(mask) ^ h) + (mixed >> (mask & 0x1f));
                mixed = shifted + (mask - h + Integer.rotateRight(mask, shifted & 0x1f));
            } else {
                h -= (mixed ^ h) - Integer.rotateRight(h, this.seed & 0x1f);
            }
            // mixed ^ mixed is zero, so acc takes the value of mixed.
            acc = mixed + (mixed ^ mixed);
            h += mask >> (acc & 0x1f);
            // & 63 keeps 0 to 63 and + 32 moves that into 32 to 95; low six bits of 33 give 'A'
            // (65).
            out.append((char) (((Integer.rotateLeft(acc, 25) + mask ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Same printable mapping as encodeText, but reading the first 64 characters in forward order,
     * so output position i belongs to input position i.
     */
    public String encodeChars(String content) {
        int h = this.seed;
        int acc = 455864029;
        int mask = Integer.reverse(h) ^ 0x1b2beedd;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            int mixed = mask ^ (mask ^ ch ^ mask >> (h & 0x1f));
            // lowestOneBit(h) ^ h clears h's lowest set bit, and & 3 then gives 0 to 3; 0 and 1
            // have their own cases, 2 and 3 share the default.
            switch ((Integer.lowestOneBit(h) ^ h) & 3) {
                case 0:
                    mixed += Integer.rotateRight(h, mixed & 0x1f) ^ ch + acc;
                    break;
                case 1:
                    acc = acc - mixed - (h + mixed) * 15;
                    break;
                default:
                    mixed = mixed & 0x35d ^ (h | mixed);
                    break;
            }
            int folded = Integer.reverse(acc) ^ acc;
            acc ^= folded + folded + Integer.rotateLeft(folded, acc & 0x1f);
            h = folded + (acc * folded + (folded - acc));
            mask = mixed - (Integer.reverseBytes(mixed) ^ mixed ^ ((acc | acc) ^ acc & 0x2b5)) + ((acc >>> (h & 0x1f)) + h * acc);
            // Output character is ((rotateLeft(acc, 31) + mask) ^ h) & 63 shifted up by 32.
            out.append((char) (((Integer.rotateLeft(acc, 31) + mask ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Same printable mapping as encodeText, reading the first 64 characters last to first, with
     * state stirred through a left shift and four conditional rounds per character.
     */
    public String mixText(String content) {
        int h = this.seed;
        int acc = 455864510;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf0be;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(n - 1 - idx);
            int mixed = (mask ^ mask >> (h & 0x1f)) - ((h + ch) * 667 + (acc + ch));
            Integer.rotateRight(mixed, acc & 0x1f);
            for (int c = 0; c < 2; c++) {
                // Shifting twice by the seed's low five bits moves mixed left by twice that
                // amount; with the constructor's seed that is 11 + 11 = 22, leaving the low 22
                // bits zero.
                mixed <<= this.seed & 0x1f;
            }
            int step = mixed + ((acc | h) ^ acc & 0xd7);
            for (int round = 0; round < 4; round++) {
                // (acc + round) * 667 wraps, so this can hold for any round, including a negative
                // product.
                if ((acc + round) * 667 <= round) {
                    int sum = h + step;
                    step -= sum * 771 + sum * 873;
                } else {
                    acc = step * h + (step + h);
                }
            }
            mask = step ^ (h - ch ^ (Integer.reverse(step) ^ h));
            // Output character is ((rotateLeft(acc, 29) + mask) ^ h) & 63 shifted up by 32.
            out.append((char) (((Integer.rotateLeft(acc, 29) + mask ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Same running-total contract as hashInts, with state kept in acc, mask and mixed only; value
     * enters only when rotateLeft(acc, shift) equals mask.
     */
    public long[] hashIntsAlt(int[] ints) {
        int acc = 455864590;
        int mask = Integer.reverse(this.seed) ^ 0x1b2bf10e;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long running = 0;
        for (int idx = 0; idx < n; idx++) {
            int value = ints[idx];
            Integer.rotateLeft(mask, acc & 0x1f);
            int mixed = mask - this.seed;
            int shift = mask & 0x1f;
            // The shift is taken from mask before the branch changes mask, so both branch lines
            // use the same distance.
            if (Integer.rotateLeft(acc, shift) != mask) {
                mask -= ((mask | acc) ^ mask & 0x1a5) - (mixed << shift);
                mixed -= (acc | mask) ^ acc & 0x363 ^ (Integer.bitCount(this.seed) ^ acc);
            } else {
                mask -= value + mask;
            }
            acc ^= (this.seed + mixed) * 413 + (acc >>> (mixed & 0x1f));
            // The running total subtracts a word whose high half is (rotateLeft(acc, 1) - mask) ^
            // mixed and whose low half is acc's bits.
            running -= (long) (Integer.rotateLeft(acc, 1) - mask ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 corner of a possibly jagged matrix into one long: the first 16
     * rows, and in each the first 16 entries read right to left, with null rows skipped. Each
     * entry v enters only through k0, which carries into the next element's mixed.
     */
    public long hashMatrix(int[][] m) {
        int h = this.seed;
        int k0 = Integer.reverse(h) ^ 0x1b2bee77;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // m[r] is row, so cols - 1 - c walks the row's first cols entries backwards; a row
                // of length 20 gives cols = 16 and reads indexes 15 down to 0.
                int v = m[r][cols - 1 - c];
                int mixed = (h + this.seed) * 115 ^ ((0x1b2bee77 | k0) ^ 0x210);
                int top = Integer.highestOneBit(k0) ^ mixed;
                k0 = top ^ mixed - v - Integer.rotateLeft(top, this.seed & 0x1f);
                // + binds tighter than ^, so h = mixed ^ (mixed + 455863927).
                h = mixed ^ mixed + 455863927;
            }
        }
        return (long) (Integer.rotateLeft(455863927, 2) ^ h ^ k0) << 32 ^ 455863927 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many outputs, each from that input and the state left by earlier
     * ones, since h and seedW carry from element to element. Null input gives an empty array.
     */
    public int[] mapInts(int[] ints) {
        int h = this.seed;
        Integer.bitCount(h);
        int n = ints == null ? 0 : ints.length;
        if (n > 32) n = 32;
        int[] out = new int[n];
        int seedW = 455863891;
        int cntr = 0;
        while (cntr < n) {
            int rk = ints[cntr];
            // Multiplying by seedW and adding a term that depends only on seedW makes each input's
            // contribution change whenever seedW changes.
            int mixed = rk * seedW ^ (seedW + seedW) * 789;
            h ^= seedW + mixed + (mixed ^ mixed);
            int step = mixed - (this.seed + seedW) * 417;
            for (int c = 0; c < 2; c++) {
                // When the first branch runs, seedW is multiplied by h and that new factor carries
                // into all later elements.
                if ((seedW ^ h) <= step) seedW *= h;
                else step ^= seedW ^ step ^ ((this.seed | seedW) ^ seedW & 0x7f);
            }
            // + binds tighter than ^, so each output is h ^ (rotateLeft(seedW, 22) + step).
            out[cntr] = h ^ Integer.rotateLeft(seedW, 22) + step;
            cntr++;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs, with acc and h carried between elements so each
     * output depends on all earlier inputs. Null input gives an empty array.
     */
    public int[] mapIntsWithKey(int[] ints) {
        int h = this.seed;
        int acc = Integer.bitCount(h) ^ 0x1b2befdd;
        int n = ints == null ? 0 : ints.length;
        if (n > 32) n = 32;
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int[] terms = new int[4];
            int value = ints[k];
            int mixed = acc + (acc + value - (acc + 455864285) * 851);
            terms[0] = h * mixed;
            terms[1] = 0x1b2befdd ^ h;
            terms[2] = 0;
            terms[3] = (455864285 + value) * 159;
            for (int t = 0; t < 4; t++) {
                // Each pass is (mixed & 0x209) ^ (terms[t] | mixed); with terms[2] zero, that pass
                // just clears the 0x209 bits of mixed.
                mixed = mixed & 0x209 ^ (terms[t] | mixed);
            }
            int folded = mixed + (mixed - mixed ^ (Integer.reverse(mixed) ^ h));
            int low = Integer.lowestOneBit(h) ^ 0x1b2befdd;
            // value's low five bits set how far h is rotated before it is subtracted from itself.
            h -= Integer.rotateRight(h, value & 0x1f) ^ low;
            acc = Integer.rotateLeft(folded, 29) + (h >>> (this.seed & 0x1f));
            // Each output is (rotateLeft(455864285, 24) + acc) ^ h.
            out[k] = Integer.rotateLeft(455864285, 24) + acc ^ h;
        }
        return out;
    }

    /**
     * Returns a list of packed longs whose length is v clamped to 0..64: v = 5 gives five entries,
     * v = 100 gives 64, and a negative v gives an empty list. v is also XORed into the starting h,
     * so different v values start from different states.
     */
    public List<Long> hashSequence(int v) {
        int h = this.seed ^ v;
        int acc = 455864093;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bef1d;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, v));
        for (int i = 0; i < limit; i++) {
            // idxX counts down from limit - 1 to 0 and feeds both mixed and the shift of acc.
            int idxX = limit - 1 - i;
            for (int c = 0; c < 2; c++) {
                if ((Integer.lowestOneBit(mask) ^ h) < mask) mask ^= Integer.reverse(acc) ^ acc ^ acc + h;
                else mask -= mask + acc;
            }
            int mixed = mask ^ h - idxX - Integer.rotateLeft(h, acc & 0x1f);
            int latest = this.seed;
            acc = h + latest;
            // acc ^ acc is zero, so only the unsigned shift of acc by idxX's low five bits changes
            // h.
            h ^= acc >>> (idxX & 0x1f) ^ (acc ^ acc);
            mask = mixed ^ latest + h;
            // Packs (rotateLeft(acc, 22) - mask) ^ h into the high half and acc's unsigned bits
            // into the low half.
            out.add((long) (Integer.rotateLeft(acc, 22) - mask ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule as hashSequence, v clamped to 0..64, with each entry built from squares of
     * h and a shift of acc by its own low bits.
     */
    public List<Long> hashSequenceAlt(int v) {
        int h = this.seed ^ v;
        int acc = 455864017;
        int mask = Integer.reverse(h) ^ 0x1b2beed1;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, v));
        for (int i = 0; i < limit; i++) {
            int squared = h * h;
            for (int cnt = 3; cnt > 0; cnt--) {
                // squared + acc wraps, so which branch runs for each count from 3 to 1 depends on
                // the state, not on a fixed pattern.
                if (squared + acc >= cnt) mask -= mask >> (mask & 0x1f);
                else acc *= cnt;
            }
            // acc is shifted left by its own low five bits, 0 to 31.
            int mixed = squared + (acc << (acc & 0x1f));
            acc += (this.seed + acc) * 873 - mixed * mixed;
            h = mixed ^ (acc ^ mixed);
            out.add((long) (Integer.rotateLeft(acc, 22) + mask ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 32 items under derived keys: each key is the trimmed item (empty for null)
     * plus one lowercase hex suffix from 0 to 1f, taken from state that carries across items. The
     * same text can land under different keys at different positions, and different items count
     * together only when text and suffix both match. The map keeps first-seen order; null or empty
     * input gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h = this.seed;
        int acc = 455863843;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bee23;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            // A null item hashes as 0 and becomes an empty base in its key, so nulls can share a
            // count with empty or whitespace-only strings.
            int hash = s == null ? 0 : s.hashCode();
            int mixed = acc ^ ((h | hash) ^ h & 0x185);
            Integer.bitCount(mask);
            for (int c3 = 0; c3 < 3; c3++) {
                mixed -= (mask + mixed) * 857 + h * h;
            }
            acc = mixed ^ (mixed + hash) * 235;
            int spread = h + mask + (h ^ hash);
            int inc = 1;
            switch (((acc | acc) ^ acc & 0x36) & 3) {
                case 0:
                    acc += mask >> (this.seed & 0x1f) ^ (Integer.bitCount(hash) ^ spread);
                    break;
                case 1:
                    acc = (mask + spread) * 143 - (acc << (spread & 0x1f));
                    break;
                case 2: {
                    int latest = this.seed;
                    spread ^= spread - latest - (mask - latest);
                    break;
                }
                case 3:
                    mask += this.seed * spread;
                    break;
                default:
                    spread -= (Integer.bitCount(spread) ^ spread) - (spread + acc) * 343;
                    break;
            }
            h = spread - (((acc | spread) ^ acc & 0x364) - (acc >>> (this.seed & 0x1f)));
            // & 0x1f limits the suffix to 0..31, written as one or two hex digits, for example "a"
            // or "1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) - mask ^ h) & 0x1f);
            Integer existing = counts.get(key);
            // inc stays 1 for a new key and otherwise becomes the stored count plus one, so each
            // item adds exactly one.
            if (existing != null) inc = 1 + existing.intValue();
            counts.put(key, Integer.valueOf(inc));
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, in forward order, over nine counters; each character adds 1
     * to 4, from the low two bits of mask, to the counter picked by the final expression. Null or
     * empty content returns nine zeros.
     */
    public int[] countCharClasses(String content) {
        int h = this.seed;
        int acc = 455864689;
        int mask = Integer.bitCount(h) ^ 0x1b2bf171;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            int latest = this.seed;
            // & binds tighter than ^, so the selector is ((mask | latest) ^ (mask & 0x118)) & 3; 0
            // and 1 have their own cases, 2 and 3 share the default.
            switch (((mask | latest) ^ mask & 0x118) & 3) {
                case 0: {
                    int flipped = Integer.reverse(latest) ^ mask;
                    acc = Integer.rotateLeft(acc, ch & 0x1f) ^ flipped;
                    break;
                }
                case 1:
                    h += Integer.highestOneBit(ch) ^ h;
                    break;
                default:
                    mask ^= Integer.rotateLeft(acc, mask & 0x1f);
                    break;
            }
            int[] terms = new int[3];
            int base = mask ^ (mask ^ h);
            h += acc - h;
            terms[0] = acc + h;
            terms[1] = base ^ this.seed;
            terms[2] = base - this.seed;
            for (int t = 0; t < 3; t++) {
                // Each pass multiplies acc by the seed, so a seed of 0 wipes out the previous acc
                // in this loop.
                acc = acc * this.seed - (terms[t] ^ base);
            }
            mask = base + ((ch + base) * 517 ^ ((h | acc) ^ h & 7));
            // The sign bit is cleared before % 9, so the counter index is always 0 to 8.
            counts[((Integer.rotateLeft(acc, 11) ^ h ^ mask) & 0x7fffffff) % 9] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns an array as long as the first 32 bytes of data, empty for null, each entry filled
     * from the state after that position. saltZ is XORed with the seed to start h, so the salt
     * changes the whole output sequence.
     */
    public byte[] transformBytes(byte[] data, int saltZ) {
        int h = saltZ ^ this.seed;
        int acc = 455864065;
        int mask = Integer.reverse(h) ^ 0x1b2bef01;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte original = data[idx];
            int base = mask - mask + (h - acc);
            int mixed = (base | mask) ^ base & 0x392 ^ base;
            // step counts down 3, 2, 1 and appears in both the test and the else update.
            for (int step = 3; step > 0; step--) {
                if ((acc ^ step) == mixed) mask -= acc + mask;
                else acc += (Integer.lowestOneBit(this.seed) ^ acc) - (mask - step);
            }
            int[] terms = new int[2];
            acc ^= (Integer.bitCount(this.seed) ^ mixed) + (mask << (acc & 0x1f));
            mask = Integer.rotateRight(acc, mask & 0x1f);
            terms[0] = mask >>> (mixed & 0x1f);
            terms[1] = acc >> (this.seed & 0x1f);
            for (int t = 0; t < 2; t++) {
                acc += terms[t] * mixed ^ (acc ^ mask);
            }
            h = mixed - (mask - this.seed);
            // The cast to byte keeps only the low 8 bits of (rotateLeft(acc, 14) + mask) ^ h.
            out[idx] = (byte) (Integer.rotateLeft(acc, 14) + mask ^ h);
        }
        return out;
    }

    /**
     * Scans the first 32 ints and returns the last index whose derived value equals key, or -1
     * when none matches or ints is null or empty. Elements are not compared with key directly:
     * each v enters acc, and key also sets the starting h, so a match depends on all earlier
     * elements.
     */
    public int indexOfMatch(int[] ints, int key) {
        int h = this.seed ^ key;
        int acc = 455864426;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bf06a;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int foundIdx = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = ints[idx];
            for (int c = 0; c < 3; c++) {
                mask ^= acc - h;
                h = (h + acc) * 263;
            }
            h ^= Integer.rotateLeft(h, this.seed & 0x1f);
            for (int c = 0; c < 2; c++) {
                mask = acc + h + (acc ^ h);
            }
            mask ^= (mask >>> (h & 0x1f)) - (h ^ mask);
            acc = acc + (h - v + (h >> (acc & 0x1f))) - (h + mask - (v ^ h));
            // The scan keeps going after a match, so a later match overwrites foundIdx.
            if ((Integer.rotateLeft(acc, 6) + mask ^ h) == key) {
                foundIdx = idx;
            }
        }
        return foundIdx;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces that join back to
     * those characters; a piece closes when the low three bits of the derived value are all zero.
     * Null or empty content gives an empty list.
     */
    public List<String> splitStrings(String content) {
        int h = this.seed;
        int acc = 455864286;
        int mask = Integer.reverseBytes(h) ^ 0x1b2befde;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            mask -= h >>> (this.seed & 0x1f);
            int base = acc - (acc + ch);
            acc = base - (h - ch - base * mask);
            for (int round = 0; round < 1; round++) {
                // The loop runs once with round 0, so acc * round is zero and the test is h == 0.
                if (acc * round == h) h ^= Integer.bitCount(acc) ^ h;
                else mask = mask - mask + ((acc | h) ^ acc & 0x107);
            }
            h ^= h + h + (acc + ch);
            current.append(ch);
            // Requiring three zero low bits makes cuts rarer than the one-bit test in
            // splitToArray.
            if (((Integer.rotateLeft(acc, 8) - mask ^ h) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters from ' ' (32) to
     * '_' (95), one per input character; null or empty content gives an empty string.
     */
    public String digestText(String content) {
        int h = this.seed;
        int acc = 455864038;
        int mask = Integer.reverseBytes(h) ^ 0x1b2beee6;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(n - 1 - idx);
            // The character code multiplies the whole acc term, so a character of code 0 zeroes it
            // before mask and h are applied.
            acc = (acc - (acc * acc - (Integer.bitCount(this.seed) ^ mask))) * ch ^ mask - h;
            for (int round = 0; round < 2; round++) {
                if ((h + h) * 279 < mask) acc += this.seed + h;
                else mask = Integer.rotateLeft(mask, round & 0x1f) - Integer.rotateLeft(mask, mask & 0x1f);
            }
            int latest = this.seed;
            h ^= acc + mask - (acc >>> (latest & 0x1f));
            mask += mask - latest + (h ^ mask);
            // Output character is (rotateLeft(acc, 23) ^ h ^ mask) & 63 shifted up by 32.
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ h ^ mask) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters, in forward order, over fifteen counters; each character
     * adds 1 to 4, from the low two bits of mask, to the counter picked by the final expression.
     * Null or empty content returns fifteen zeros.
     */
    public int[] tallyChars(String content) {
        int h = this.seed;
        int acc = 455864285;
        int mask = Integer.reverseBytes(h) ^ 0x1b2befdd;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(idx);
            int base = mask ^ (Integer.reverse(acc) ^ h);
            int mixed = acc + (Integer.rotateLeft(base, base & 0x1f) + (acc + base));
            mask = base ^ ((mixed | ch) ^ mixed & 0x1be) - (Integer.reverse(h) ^ base);
            acc = mixed - (mask - mixed + (h ^ h));
            // The selector rotates mask right by acc's low five bits and keeps two bits, 0 to 3;
            // 0, 1 and 2 have their own cases and 3 takes the default.
            switch (Integer.rotateRight(mask, acc & 0x1f) & 3) {
                case 0:
                    mask ^= (h ^ acc) + ch * mask;
                    break;
                case 1:
                    acc += Integer.highestOneBit(ch) ^ h;
                    break;
                case 2:
                    mask -= acc >>> (this.seed & 0x1f);
                    break;
                default:
                    acc += Integer.lowestOneBit(acc) ^ mask ^ h - this.seed;
                    break;
            }
            // The sign bit is cleared before % 15, so the counter index is always 0 to 14.
            counts[((Integer.rotateLeft(acc, 29) ^ h ^ mask) & 0x7fffffff) % 15] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Same running-total contract as hashInts: up to 32 entries, each the previous entry minus a
     * packed word, empty for null input.
     */
    public long[] chainInts(int[] ints) {
        int h = this.seed;
        int acc = 455864215;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bef97;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long running = 0;
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[4];
            int value = ints[idx];
            int mixed = (mask + acc) * 583 ^ h + value;
            // h + h times 615 plus h equals h * 1231 in wrapping arithmetic, and value does not
            // enter this step.
            h += (h + h) * 615;
            acc = mixed - ((mixed | h) ^ mixed & 0x3b2);
            mask = h + value + (Integer.bitCount(this.seed) ^ acc);
            terms[0] = acc - mask;
            terms[1] = acc ^ mask;
            terms[2] = acc << (value & 0x1f);
            terms[3] = acc >> (this.seed & 0x1f);
            for (int t = 0; t < 4; t++) {
                // Since acc - acc is zero, each pass sets acc to -terms[t].
                acc -= acc - acc + (terms[t] + acc);
            }
            // The running total subtracts a word whose high half is (rotateLeft(acc, 20) + mask) ^
            // h and whose low half is acc's bits.
            running -= (long) (Integer.rotateLeft(acc, 20) + mask ^ h) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through reversals, a byte swap and one weighted round, ending in
     * a rotate, subtract and XOR.
     */
    public int mixSingle(int value) {
        int h = this.seed ^ value;
        int mask = Integer.reverse(h) ^ 0x1b2bf155;
        // (h | h) ^ h & 0x59 reduces to h ^ (h & 0x59), h with the bits of 0x59 cleared, before
        // the rotated constant is subtracted.
        int base = h + (((h | h) ^ h & 0x59) - Integer.rotateLeft(455864661, value & 0x1f));
        int doubled = (base + base) * 53;
        int acc = doubled + (doubled - doubled);
        int mixed = base + (Integer.reverseBytes(value) ^ mask);
        for (int round = 0; round < 1; round++) {
            mask ^= Integer.reverse(mixed);
            acc += (acc + round) * 353 - (mask + mixed) * 461;
        }
        // ^ binds looser than -, so the result is (rotateLeft(acc, 30) - mask) ^ mixed.
        return Integer.rotateLeft(acc, 30) - mask ^ mixed;
    }

    /**
     * Same length rule as hashSequence, v clamped to 0..64, with i, the position, mixed into each
     * entry.
     */
    public List<Long> expandSequence(int v) {
        int h = this.seed ^ v;
        int acc = 455863948;
        int mask = Integer.bitCount(h) ^ 0x1b2bee8c;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, v));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 4; round++) {
                // acc ^ acc is zero, so the first branch runs only when h is zero.
                if ((acc ^ acc) == h) acc ^= h >>> (this.seed & 0x1f);
                else mask += Integer.rotateLeft(acc, mask & 0x1f);
            }
            acc = acc ^ (acc >> (mask & 0x1f)) + h * i ^ (mask << (h & 0x1f)) - mask * h;
            // x ^= b ^ x leaves x = b, so mask becomes bitCount(i); i = 7 gives 3.
            mask ^= Integer.bitCount(i) ^ mask;
            for (int step = 1; step >= 0; step--) {
                // step takes 1 then 0, so the test is seed * acc >= 1 first and seed * acc >= 0
                // second, both with wrapping products.
                if (this.seed * acc >= step) h -= (h ^ acc) + mask * acc;
                else mask ^= (acc | step) ^ acc & 0x13e;
            }
            // Packs (rotateLeft(acc, 30) - mask) ^ h into the high half and acc's unsigned bits
            // into the low half.
            out.add((long) (Integer.rotateLeft(acc, 30) - mask ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds the same 16 by 16 corner as hashMatrix, rows in order and each row right to left,
     * skipping null rows, into one packed long.
     */
    public long hashMatrixRows(int[][] m) {
        int h = this.seed;
        int acc = 455863979;
        int mask = Integer.reverseBytes(h) ^ 0x1b2beeab;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // mask ^ mask is zero, so h loses highestOneBit(v) ^ mask; for v = 12 the highest
                // bit is 8.
                h += (mask ^ mask) - (Integer.highestOneBit(v) ^ mask);
                int shift = v & 0x1f;
                // The arithmetic shift by v's low five bits keeps acc's sign, so a negative acc
                // tends to fall below a non-negative v.
                if (acc >> shift > v) {
                    int mixed = mask + acc * mask;
                    mask = mixed - (acc >> (mixed & 0x1f));
                } else {
                    acc -= ((mask | acc) ^ mask & 0x2c) + (h - acc);
                }
                acc = (acc ^ (v + acc) * 21) - Integer.rotateRight(mask, shift);
            }
        }
        // Packs rotateLeft(acc, 6) ^ h ^ mask into the high half and acc's unsigned bits into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 6) ^ h ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into one packed long, reading them from the last of those back to
     * the first, so reordering the array changes the result. Null or empty input returns the
     * packed starting state.
     */
    public long hashLongsReversed(long[] longs) {
        int h = this.seed;
        int acc = 455863798;
        int mask = Integer.reverse(h) ^ 0x1b2bedf6;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long lv = longs[n - 1 - idx];
            // The XOR of the long with its upper half, then the cast, gives the low half XOR the
            // high half, the same fold as in hashLongs.
            int low = (int) (lv ^ lv >>> 32);
            acc -= (h >>> (h & 0x1f)) + (h + h) * 343;
            int mixed = mask - (mask * acc + Integer.rotateRight(acc, this.seed & 0x1f));
            mask = mixed - (((h | mixed) ^ h & 0x1c5) - (mixed << (acc & 0x1f))) ^ (h + low) * 549;
            for (int round = 0; round < 4; round++) {
                Integer.highestOneBit(low);
                // highestOneBit(acc) ^ acc clears acc's top set bit; for acc = 12 that leaves 4.
                mask = Integer.highestOneBit(acc) ^ acc;
            }
            for (int round = 0; round < 3; round++) {
                // The arithmetic shift keeps mask's sign, so a negative mask tends to pass the
                // test against h.
                if (mask >> (acc & 0x1f) < h) mask -= (mask + acc) * 501;
                else acc ^= mask ^ acc ^ Integer.rotateLeft(acc, mask & 0x1f);
            }
        }
        // Packs (rotateLeft(acc, 20) - mask) ^ h into the high half and acc's unsigned bits into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 20) - mask ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed into one int; first also sets rotation and shift counts, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int h = second ^ first ^ this.seed;
        int mask = Integer.bitCount(h) ^ 0x1b2bf068;
        int mixed = h + (mask * mask + (455864424 + first));
        // + binds tighter than &, so the selector is (mask + 455864424) & 3, a value from 0 to 3.
        switch (mask + 455864424 & 3) {
            case 0:
                mask -= (this.seed | mixed) ^ mixed & 0x3e1;
                break;
            case 1:
                mixed = mask + mixed - (mixed ^ this.seed);
                break;
            case 2:
                mixed += Integer.rotateRight(455864424, first & 0x1f);
                break;
            case 3:
                mixed -= mixed >>> (first & 0x1f);
                break;
            default:
                Integer.lowestOneBit(first);
                break;
        }
        int latest = this.seed;
        // The unsigned shift makes the left side non-negative, so the test compares it as a signed
        // value with first.
        if (mixed >>> (latest & 0x1f) < first) {
            mixed *= mixed;
        } else {
            mask = mixed * latest;
        }
        int folded = mixed - (mask * mask - (Integer.highestOneBit(latest) ^ mixed));
        int current = this.seed;
        // The large expression is rotated left by 22, then mask is added, and the sum is XORed
        // with folded - (folded + mask) * 531.
        return Integer.rotateLeft((folded | mask) ^ folded & 0x127 ^ (mask + current + (current + folded) * 19 + mask) * 859, 22) + mask
                ^ folded - (folded + mask) * 531;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long, each entering through the XOR of
     * its halves. Null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] longs) {
        int h = this.seed;
        int acc = 455864269;
        int mask = Integer.bitCount(h) ^ 0x1b2befcd;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long lv = longs[idx];
            int low = (int) (lv ^ lv >>> 32);
            int latest = this.seed;
            int mixed = mask + mask + (mask >> (h & 0x1f));
            h -= mask - latest - h * mixed;
            // The selector is the square of h masked to two bits.
            switch (h * h & 3) {
                case 0:
                    h = (h ^ mixed) - (mixed + mask);
                    break;
                case 1:
                    mask ^= h - low + ((mask | mask) ^ mask & 0x100);
                    break;
                default:
                    mixed += Integer.rotateLeft(mask, latest & 0x1f) - (Integer.lowestOneBit(low) ^ mask);
                    break;
            }
            // acc is rebuilt from mask and mixed alone each time, so only the last element's pass
            // sets acc directly.
            acc = (mask + mask) * 705 ^ mixed;
        }
        // Packs (rotateLeft(acc, 29) - mask) ^ h into the high half and acc's unsigned bits into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 29) - mask ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int through three rounds on h and a reversed copy of
     * the starting h.
     */
    public int combinePair(int first, int second) {
        int h = second ^ first ^ this.seed;
        int mask = Integer.reverse(h) ^ 0x1b2bee7b;
        for (int round = 0; round < 3; round++) {
            // Each round subtracts a fixed constant and h ^ highestOneBit(seed); the seed's top
            // bit, for example 524288 for 620811, is the only part of the seed used here.
            h = h - 455863931 - (h ^ Integer.highestOneBit(this.seed));
        }
        Integer.reverse(h);
        int diff = h - (first ^ h);
        // diff ^ diff is zero and rotating zero stays zero, so the result is diff ^ mask.
        return Integer.rotateLeft(diff ^ diff, 18) ^ diff ^ mask;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces returned as an
     * array; each piece holds characters in reversed order. A piece closes when the low three bits
     * of the derived value are all zero, and null or empty content gives a zero-length array.
     */
    public String[] splitReversedToArray(String content) {
        int h = this.seed;
        int acc = 455864187;
        int mask = Integer.reverseBytes(h) ^ 0x1b2bef7b;
        String cc = content == null ? "" : content;
        int n = Math.min(cc.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = cc.charAt(n - 1 - idx);
            switch (h - h & 3) {
                case 0:
                    acc ^= this.seed + acc ^ h >>> (mask & 0x1f);
                    break;
                case 1:
                    mask = Integer.rotateLeft(mask, h & 0x1f) - ((mask | acc) ^ acc & 0x33d);
                    break;
                default:
                    mask ^= (h | mask) ^ h & 0x3c0 ^ acc - ch;
                    break;
            }
            mask = mask + (Integer.reverse(acc) ^ h) ^ (acc - this.seed ^ Integer.rotateRight(acc, h & 0x1f));
            int mixed = h ^ h + acc - (h - this.seed);
            // mixed ^ (lowestOneBit(ch) ^ mixed) leaves h equal to lowestOneBit(ch), the lowest
            // set bit of the character code; for 'b' (98) that is 2.
            h = mixed ^ (Integer.lowestOneBit(ch) ^ mixed);
            current.append(ch);
            // The cut test is (rotateLeft(acc, 14) ^ h ^ mask) & 7 == 0.
            if (((Integer.rotateLeft(acc, 14) ^ h ^ mask) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

}
