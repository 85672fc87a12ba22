/*
 * Deterministic integer mixing routines that turn strings, byte arrays, int, long and double
 * arrays, 2-D int arrays, maps and int pairs into scrambled outputs, each driven by the public
 * seed. Each method stands alone: it copies seed (and any key or n) into local accumulators and
 * walks its input once, capped at 16, 32 or 64 elements. It updates those accumulators per element
 * with shifts, rotations, multiplications and XORs, then emits one value per element or one folded
 * value at the end. No method writes a field, so calls may come in any order, and repeating a call
 * with the same seed and input repeats the result. Many long results pack a mixed int into the
 * high 32 bits and an accumulator into the low 32 bits.
 */
package mixing;

import app.hash108.IntHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {
    /**
     * Public and mutable: every method reads it at the start of a call, and often again inside its
     * loops, so reassigning it between calls changes all later results.
     */
    public int seed = 157496;
    /**
     * Final, and assigned only in the constructor.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 669229228L;
    }

    /**
     * Builds a new map whose keys are prefix + original key + lowercase hex of a per-entry
     * checksum, with values copied as strings, in the source's iteration order. The checksum
     * depends on the key's hashCode and on state carried over from every earlier entry, so the
     * same key gets a different suffix at a different position. A null source yields an empty map
     * and a null prefix acts as empty. String.valueOf turns a null key or value into the text
     * "null".
     */
    public Map<String, String> mapKeysHashed(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229520;
        int mix = reversed ^ 0x27e3a1d0;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (source == null) return mapped;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // & binds tighter than ^, so this is acc - ((state | acc) ^ (state & 0xa)); every a ^
            // b & c in this class means a ^ (b & c).
            int step = acc - ((state | acc) ^ state & 0xa);
            // Only the low two bits pick the branch. With bitCount(seed) = 5 (binary 101) and mix
            // ending in binary 010, the XOR ends in 111, and & 3 gives 3, which takes the default
            // branch.
            switch ((Integer.bitCount(seed) ^ mix) & 3) {
                case 0: {
                    // Parsed as state += (mix + mix) ^ (step * state), because + and * bind before
                    // ^.
                    state += mix + mix ^ step * state;
                    break;
                }
                case 1: {
                    step ^= (mix + keyHash) * 519;
                    break;
                }
                case 2: {
                    Integer.reverse(step);
                    Integer.reverseBytes(seed);
                    break;
                }
                default: {
                    step ^= state << (seed & 0x1f);
                }
            }
            // mix is rebuilt for each entry from seed and step, so the next entry's branch choice
            // depends on the branch taken here.
            mix = (seed | step) ^ step & 0x19e;
            for (int round = 0; round < 4; ++round) {
                // keyHash & 0x1f keeps the shift in 0..31, and each of the four rounds feeds the
                // updated step into the next.
                state -= (step << (keyHash & 0x1f)) + (Integer.bitCount(state) ^ step);
                step = (step + mix) * 809 + (mix ^ mix);
            }
            // The unsigned shift fills the high bits with zeros. A keyHash whose low five bits are
            // all zero leaves state unchanged.
            state >>>= keyHash & 0x1f;
            acc = step + (state << (step & 0x1f));
            // The next line prints this int as unsigned lowercase hex without leading zeros, so
            // the suffix is 1 to 8 characters: -1 becomes "ffffffff" and 26 becomes "1a".
            int checksum = Integer.rotateLeft(acc, 30) ^ state ^ mix;
            // put replaces an earlier entry with the same built key and keeps that entry's first
            // position in the LinkedHashMap. Two source keys whose prefix + key + suffix strings
            // coincide therefore collapse into one output entry.
            mapped.put(safePrefix + key + Integer.toHexString(checksum), String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Derives mixing words from a, b and seed and uses their low bytes to offset |a| and |b|. It
     * then takes the greatest common divisor of the two offset values and XORs it with a final
     * mixed int.
     */
    public long mixLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x27e3a1fc;
        int spread = 669229564 - (Integer.rotateLeft(mix, seed & 0x1f) - (mix >>> 28));
        int blend = bits ^ Integer.rotateRight(spread, a & 0x1f);
        int product = spread * blend ^ (Integer.highestOneBit(blend) ^ blend);
        int shift = product & 0x1f;
        int diff = (mix << shift) - (blend << shift);
        for (int round = 0; round < 2; ++round) {
            int next = mix + (diff - mix ^ product >>> (mix & 0x1f));
            mix = next - next * product;
        }
        int tail = product + (diff + mix) * 423;
        // Working in long avoids overflow: Math.abs((long) Integer.MIN_VALUE) is 2147483648.
        // Adding (x & 0xff) + 1, which is 1..256, keeps both operands at least 1, so the loop
        // below ends and never divides by zero.
        long pa = Math.abs((long) a) + (mix & 0xff) + 1L;
        long pb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (pb != 0L) {
            // Trace with pa = 12 and pb = 18: the pairs run (18, 12), (12, 6), (6, 0), leaving pa
            // = 6. With pa = 13 and pb = 19 they run (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
            long tmp = pa;
            pa = pb;
            pb = tmp % pb;
        }
        // The parenthesised int is mix ^ (rotateLeft(tail, 29) - diff), since - binds before ^. It
        // is sign-extended to long before the XOR, so a negative value also flips all 32 high bits
        // of the gcd.
        return pa ^ (mix ^ Integer.rotateLeft(tail, 29) - diff);
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces, ending a piece after any
     * character where bits 0..2 of a running hash are all zero. Every character is appended
     * exactly once, so joining the returned pieces reproduces those characters. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229294;
        int mix = reversed ^ 0x27e3a0ee;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            char code = text.charAt(i);
            int j = 4;
            // The do-while body runs four times: j is 4, 3, 2, 1 when it executes, and --j
            // reaching 0 stops it.
            do {
                if ((mix + acc) * 963 > acc) {
                    mix += acc + state + ((acc | acc) ^ acc & 0x3a5);
                } else {
                    acc += mix >>> (state & 0x1f);
                }
            } while (--j > 0);
            // Three rounds, with k going 3, 2, 1; the current character code enters acc here.
            for (int k = 3; k > 0; --k) {
                if (((seed | mix) ^ mix & 0x3aa) >= state) {
                    acc += mix + code + (mix - mix);
                } else {
                    mix += (state + mix) * 375 - (mix - acc);
                }
            }
            int folded = mix - ((acc | acc) ^ acc & 0x391);
            int mixed = folded ^ (folded - state ^ (Integer.bitCount(folded) ^ state));
            mix = mixed - ((state >>> (mixed & 0x1f)) + acc * mixed);
            acc += Integer.rotateRight(acc, mix & 0x1f) + (state + code) * 117;
            state = Integer.rotateRight(state, acc & 0x1f) ^ ((acc | code) ^ acc & 0x370);
            sb.append(code);
            // A piece closes when the low three bits of the hash are zero. A hash ending in binary
            // 1000 closes it, one ending in 0100 does not.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a boundary; without this the tail of
        // the text would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one output byte per position for at most the first 32 bytes, and null data gives an
     * empty array. The output bytes come from key, seed and state carried across positions.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 669229356;
        int spread = bits ^ 0x27e3a12c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = data[i];
            // Both offsets are taken before the rounds, so both rotations use acc as it stood at
            // the start of this position.
            int[] offsets = {(acc + mix) * 809, acc ^ mix};
            for (int round = 0; round < 2; ++round) {
                acc -= Integer.rotateRight(spread, offsets[round] & 0x1f) - (acc + spread) * 589;
            }
            int sum = acc + spread;
            int state = seed;
            mix ^= ((spread | state) ^ spread & 0x178) + state * sum;
            acc = sum - (sum * sum ^ mix + sum);
            spread = spread + ((spread | sum) ^ spread & 0x281) ^ (acc ^ acc);
            // The cast keeps only the low 8 bits; for example, an int of 0x1FF becomes (byte)
            // 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) - spread ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of 0 or below gives an empty list and n above 64 is
     * capped. The uncapped n still enters the starting mix through seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int reversed = Integer.reverseBytes(seed ^ n);
        int acc = 669229606;
        int mix = reversed ^ 0x27e3a226;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; ++i) {
            // remaining counts down from count - 1 to 0. On the last element base * remaining is
            // 0, so value is just mix rotated by its own low five bits.
            int remaining = count - 1 - i;
            int base = acc - (mix - seed + (mix - acc));
            int shift = mix & 0x1f;
            int value = base * remaining ^ Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; ++round) {
                value -= (seed ^ value) - (base + value) * 535;
            }
            int state = seed;
            int next;
            // Signed comparison, so a base - state that wraps negative takes the first branch.
            if (base - state < remaining) {
                next = mix - (Integer.rotateRight(base, shift) - (value << shift));
                value = (value >>> (value & 0x1f)) + (value + next) * 219;
            } else {
                // >> keeps base's sign, unlike the unsigned shifts used elsewhere.
                next = mix + (Integer.rotateLeft(base, state & 0x1f) ^ base >> (seed & 0x1f));
            }
            mix = next + ((base << (value & 0x1f)) + (base - next));
            acc = base ^ base * base;
            // Packs two ints: the cast int is shifted into the high 32 bits, and acc & 0xffffffffL
            // supplies the low 32 bits without sign extension. A high int of 1 and acc of -1 give
            // 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ value ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same length rule as longSequence, but mix starts from seed ^ n and spread from its bit
     * count, and each element's low word is acc.
     */
    public List<Long> longSequenceAlt(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int acc = 669229492;
        int spread = bits ^ 0x27e3a1b4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; ++i) {
            // mix + mix can overflow, and the test against i uses the wrapped signed value.
            if (mix + mix > i) {
                int folded = mix ^ spread ^ Integer.rotateRight(mix, spread & 0x1f);
                mix = folded * folded ^ ((folded | folded) ^ folded & 0x13a);
            } else {
                acc = acc * spread ^ spread - seed;
            }
            int[] terms = new int[3];
            int state = seed;
            int first = mix - (acc + state);
            int second = acc - (state + first);
            mix = first - (second - first + Integer.rotateRight(first, second & 0x1f));
            acc = (second + spread) * 403 - spread * mix;
            spread ^= (seed + spread) * 279 ^ ((mix | acc) ^ mix & 0x1d8);
            // The rotation by i makes terms[0] differ by position even when mix repeats.
            terms[0] = Integer.rotateLeft(mix, i & 0x1f);
            terms[1] = spread - spread;
            terms[2] = Integer.lowestOneBit(seed) ^ mix;
            for (int j = 0; j < 3; ++j) {
                mix = Integer.rotateLeft(spread, terms[j] & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ mix ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over four buckets. Each character picks a bucket from the
     * running hash and adds 1 to 4 to it, so the bucket totals sum to between length and 4 *
     * length. Null or empty input returns four zeros.
     */
    public int[] countCharHashes(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 669229378;
        int mix = bits ^ 0x27e3a142;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            for (int k = 3; k > 0; --k) {
                // Parsed as acc ^ (rotateLeft(mix, ...) + (state << ...)) ^ ((seed ^ mix) +
                // ((state | mix) ^ (state & 0x14c))).
                acc = acc ^ Integer.rotateLeft(mix, state & 0x1f) + (state << (acc & 0x1f)) ^ (seed ^ mix) + ((state | mix) ^ state & 0x14c);
            }
            state = (state - (state >>> (ch & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix)) + acc) * 739;
            int rotated = acc + Integer.rotateRight(mix, seed & 0x1f);
            acc = rotated - (state + rotated);
            for (int t = 0; t < 2; ++t) {
                if (Integer.rotateLeft(mix, acc & 0x1f) == t) {
                    acc = (acc & 0x80 ^ (acc | mix)) + acc * acc;
                } else {
                    state += state * acc - (mix + t) * 811;
                }
            }
            mix -= (Integer.reverse(state) ^ acc) - ((state | mix) ^ state & 0x7c);
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the index is 0..3.
            // Without it a value such as -5 would give -5 % 4 = -1 and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(acc, 23) - mix ^ state) & Integer.MAX_VALUE) % 4;
            // (mix & 3) + 1 is 1..4; for example, a mix ending in binary 11 adds 4.
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to 32 bits and mixed into state,
     * mix and acc. The final high word combines all three, and the low word is acc. Null or empty
     * input returns the packing of the starting values.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229499;
        int mix = reversed ^ 0x27e3a1bb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; ++i) {
            long v = values[i];
            // v ^ (v >>> 32) folds the high half onto the low half before the int cast; for
            // example, 0x0000000100000002L gives 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int base = acc - (state >>> (acc & 0x1f));
            int current = seed;
            int k = base * base ^ (state + current) * 365;
            switch (state - state & 3) {
                case 0: {
                    state ^= Integer.rotateLeft(k, current & 0x1f) ^ state * current;
                    break;
                }
                case 1: {
                    state -= mix * lo;
                    break;
                }
                case 2: {
                    mix ^= (mix ^ state) + state * k;
                    break;
                }
                case 3: {
                    state = Integer.rotateRight(k, state & 0x1f);
                    break;
                }
                default: {
                    k = (k & 0x2cd ^ (k | k)) + (Integer.bitCount(current) ^ k);
                }
            }
            int[] shifts = {Integer.rotateRight(mix, seed & 0x1f), Integer.rotateLeft(mix, state & 0x1f)};
            for (int j = 0; j < 2; ++j) {
                // >>= is an arithmetic shift, so a negative mix stays negative and a non-negative
                // one stays non-negative through both shifts.
                mix >>= shifts[j] & 0x1f;
            }
            acc = (k ^ mix - state + (mix ^ lo)) - (lo ^ state);
        }
        // Parsed as ((rotateLeft(acc, 25) - mix) ^ state) in the high 32 bits, XORed with acc's
        // unsigned low 32 bits.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans at most the first 32 entries and returns the last index whose computed code equals
     * target, or -1 when none does or data is null. Each code comes from state carried across
     * positions, the entry's value and target itself, so a match is not the same as data[i] ==
     * target.
     */
    public int indexOfMatch(int[] data, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverse(t);
        int acc = 669229998;
        int spread = reversed ^ 0x27e3a3ae;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = data[i];
            int state = seed;
            t += (t + state) * 983 + (spread + t);
            int t2 = (t ^ state) - (t << (state & 0x1f));
            int k = 3;
            int current;
            // The do-while body runs three times, with k at 3, 2 and 1.
            do {
                t2 -= (Integer.highestOneBit(v) ^ t) + Integer.rotateRight(t2, acc & 0x1f);
                current = seed;
                acc += t - current + (t + k) * 5;
            } while (--k > 0);
            int[] h = new int[4];
            // current still holds seed from the loop above.
            int next = acc + (acc - current - current * acc);
            acc = next ^ Integer.rotateRight(t, next & 0x1f);
            spread = t2 - (acc + t2) * 553;
            h[0] = (t + acc) * 673;
            h[1] = t * spread;
            h[2] = Integer.rotateLeft(acc, v & 0x1f);
            h[3] = acc + acc;
            for (int j = 0; j < 4; ++j) {
                acc -= h[j] * t;
            }
            if ((Integer.rotateLeft(acc, 28) - spread ^ t) == target) {
                // Later matches overwrite found, so the last matching index wins.
                found = i;
            }
        }
        return found;
    }

    /**
     * Works like longSequence, but each element is keyed by idx, which counts down from count - 1
     * to 0, and the bit count of idx enters k.
     */
    public List<Long> longSequenceReverse(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int acc = 669229471;
        int spread = reversed ^ 0x27e3a19f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; ++i) {
            int idx = count - 1 - i;
            int k = spread - (Integer.bitCount(idx) ^ acc ^ (acc + spread) * 597);
            for (int j = 2; j > 0; --j) {
                // Signed comparison of mix >>> s with mix. For non-negative mix it always holds.
                // For negative mix it fails unless s is 0, because the shifted value is then
                // non-negative.
                if (mix >>> (k & 0x1f) <= mix) {
                    k = (k + mix) * 915 - Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    mix += Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            int h = mix ^ k * mix;
            acc ^= h ^ h ^ (h + acc) * 977;
            spread = k - (Integer.bitCount(k) ^ k ^ (Integer.reverseBytes(seed) ^ h));
            // Parsed as h + ((idx * spread) ^ ((h | idx) ^ (h & 0xc0))).
            mix = h + (idx * spread ^ ((h | idx) ^ h & 0xc0));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + spread ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * One byte out per input byte, first 32 only, and null gives an empty array. Here the input
     * byte enters spread and mix, and a byte above 0x7F is sign-extended, so (byte) 0x80
     * contributes -128.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 669229852;
        int spread = reversed ^ 0x27e3a31c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = data[i];
            spread ^= mix - ch ^ (acc ^ acc);
            for (int k = 1; k > 0; --k) {
                if (spread - mix == acc) {
                    spread += spread + acc;
                } else {
                    acc -= acc * spread - ((spread | acc) ^ spread & 0x351);
                }
            }
            // Only cases 0 and 1 are named; values 2 and 3 both take the default.
            switch (((acc | spread) ^ acc & 0x333) & 3) {
                case 0: {
                    acc -= seed + acc;
                    break;
                }
                case 1: {
                    spread -= acc - spread + Integer.rotateLeft(acc, spread & 0x1f);
                    break;
                }
                default: {
                    acc -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            // ch * spread is computed before the two XORs.
            mix = mix ^ acc ^ ch * spread;
            acc -= mix + acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - spread ^ mix);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix of
     * q, which is 0..31, so the suffix is "0" to "1f". Equal keys add up, in first-seen order. The
     * hash uses the untrimmed string's hashCode, and a null entry counts as "" with hash 0.
     */
    public Map<String, Integer> countStringHashes(String[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229925;
        int mix = reversed ^ 0x27e3a365;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = inputs[i];
            int h = s == null ? 0 : s.hashCode();
            int t3 = acc + mix;
            if (t3 * 591 <= acc) {
                acc = (mix - (state * state ^ (Integer.highestOneBit(seed) ^ mix)) + seed) * 235;
            } else {
                state ^= t3 * 109 - (acc >> (h & 0x1f));
            }
            int blend = state + (state + state - (acc + h) * 649);
            state = blend ^ (blend ^ h);
            mix = acc - h ^ (acc + acc) * 101 + (state + state) * 547;
            String base = inputs[i] == null ? "" : inputs[i].trim();
            // & 0x1F keeps q in 0..31; for example, an expression ending in binary 101101 gives 13
            // and the suffix "d".
            int q = (Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1F;
            String key = base + Integer.toHexString(q);
            // getOrDefault supplies 0 the first time a key appears, so a new key's count starts at
            // 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes the result of IntHasher.hashInt(x) with seed and fixed constants into one int. A new
     * IntHasher is created on every call.
     */
    public int mixInt(int x) {
        int hashed = new IntHasher().hashInt(x);
        int h = seed ^ hashed;
        int bits = Integer.bitCount(h) ^ 0x27e3a1d9;
        int k = (0x27e3a1d9 ^ h - 669229529) - (Integer.bitCount(h) ^ h);
        int shift = hashed & 0x1f;
        Integer.rotateLeft(k, shift);
        int z = bits + (Integer.rotateLeft(bits, seed & 0x1f) - (bits >> (h & 0x1f)));
        int shifted = z << shift ^ (z ^ z);
        int state = seed;
        int result;
        // Parsed as (shifted + state) & 3, since + binds before &; values 2 and 3 share the
        // default.
        switch (shifted + state & 3) {
            case 0: {
                result = h + Integer.rotateLeft(z, state & 0x1f);
                break;
            }
            case 1: {
                result = h - (h + z) * 403;
                break;
            }
            default: {
                result = h + ((hashed + h) * 815 ^ (Integer.highestOneBit(z) ^ shifted));
            }
        }
        // Parsed as (rotateLeft(shifted, 30) + z) ^ result.
        return Integer.rotateLeft(shifted, 30) + z ^ result;
    }

    /**
     * Combines a and b with seed into one int. At first they enter only as a ^ b ^ seed, which is
     * the same if they are swapped, but a enters again in tail, so the result depends on argument
     * order.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h) ^ 0x27e3a315;
        int shift = h & 0x1f;
        int k = 669229845 + Integer.rotateRight(bits, shift);
        int z = bits ^ Integer.rotateRight(h, shift);
        for (int i = 1; i > 0; --i) {
            int state = seed;
            h ^= (h + state) * 881;
            // Unsigned shift by seed's low five bits; when seed & 0x1f is 0, z is just h.
            z = h >>> (state & 0x1f);
        }
        int tail = h - a ^ z + ((z | z) ^ z & 0x160 ^ (Integer.highestOneBit(seed) ^ h));
        return h ^ Integer.rotateLeft(k, 23) + tail;
    }

    /**
     * Folds a and b with seed into one int. a also enters through h * a and h + a, so swapping a
     * and b can change the result.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.rotateLeft(669229262, (Integer.reverseBytes(h) ^ 0x27e3a0ce) & 0x1f);
        for (int i = 0; i < 2; ++i) {
            // lowestOneBit(h) ^ h clears h's lowest set bit, so h = 12 (binary 1100) becomes 12 +
            // 8 = 20.
            h += Integer.lowestOneBit(h) ^ h;
        }
        int product = h * a;
        int k = 0x27e3a0ce ^ (product + 669229262 ^ (0x27e3a0ce ^ h));
        int z = (h + a) * 721 ^ ((k | k) ^ k & 0x136) ^ k;
        return a + z ^ (Integer.bitCount(z) ^ product) ^ Integer.rotateLeft(z, 17) ^ product;
    }

    /**
     * Maps each of the first 32 values to an int using state and mix carried from earlier
     * positions. A value's low five bits pick the branch and set the shift used in case 1.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x27e3a48a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = values[i];
            int diff = state - seed;
            int base = diff + (Integer.rotateRight(669230218, diff & 0x1f) ^ mix >> (mix & 0x1f));
            int shift = x & 0x1f;
            // >>> binds before &, so the branch is the constant's bits at positions shift and
            // shift + 1.
            switch (669230218 >>> shift & 3) {
                case 0: {
                    state = base + (mix >>> (seed & 0x1f));
                    break;
                }
                case 1: {
                    state = base + (mix >> shift);
                    break;
                }
                default: {
                    int h = base + 669230218;
                    state = base ^ h * 537 + h * 589;
                }
            }
            mix = mix + mix + (state + state) * 111;
            // Parsed as (rotateLeft(constant, 1) - state) ^ mix.
            out[i] = Integer.rotateLeft(669230218, 1) - state ^ mix;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and appends each to the current piece, so
     * the pieces read the text backwards: "abc" could come back as ["cb", "a"]. A piece closes
     * when bits 1 and 2 of the hash are both zero. The remainder is flushed and the list returned
     * as an array.
     */
    public String[] splitReversedChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229345;
        int mix = reversed ^ 0x27e3a121;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            int originalIndex = length - 1 - i;
            char code = text.charAt(originalIndex);
            int base = state - state;
            int next;
            if (mix >> (acc & 0x1f) > acc) {
                mix -= mix + mix - (acc ^ code);
                next = Integer.rotateLeft(base, seed & 0x1f) ^ ((mix | mix) ^ mix & 0x1ab);
            } else {
                next = base + (mix * code - (acc >> (code & 0x1f)));
            }
            state = next + acc * acc;
            acc = acc - Integer.rotateLeft(state, code & 0x1f) + state - (mix << (seed & 0x1f));
            for (int k = 3; k > 0; --k) {
                int remaining = k - 1;
                if (Integer.rotateRight(mix, seed & 0x1f) == 7) {
                    state -= acc - acc;
                } else {
                    acc ^= Integer.highestOneBit(acc) ^ mix ^ ((mix | remaining) ^ mix & 0x19e);
                }
            }
            sb.append(code);
            int hash = Integer.rotateLeft(acc, 21) - mix ^ state;
            // Tests bits 1 and 2 only: a hash ending in binary 001 closes the piece, one ending in
            // 010 does not.
            if ((hash & 0x6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // An empty list yields a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by norm / (|mix| + 1), where norm is 1..128 from the
     * running hash. A zero input stays zero, and NaN or an infinity stays NaN or an infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 669230176;
        int mix = bits ^ 0x27e3a460;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing; 1.0 has bits
            // 0x3FF0000000000000, so its low is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            for (int b = 0; b < 3; ++b) {
                state -= ((state | acc) ^ state & 0x63) + ((mix | acc) ^ mix & 0x204);
                mix -= (acc ^ mix) + ((seed | mix) ^ mix & 0x343);
            }
            int folded = mix ^ (Integer.lowestOneBit(seed) ^ mix);
            mix = folded - (Integer.lowestOneBit(folded) ^ acc);
            int current = seed;
            state ^= ((mix | current) ^ mix & 0xac) + (acc >> (current & 0x1f));
            switch (3 & (mix ^ mix)) {
                case 0: {
                    state -= (current + mix) * 9 ^ mix * acc;
                    break;
                }
                case 1: {
                    state -= (acc ^ state) + (acc - mix);
                    break;
                }
                default: {
                    mix ^= Integer.rotateRight(state, low & 0x1f);
                }
            }
            acc -= (low + state) * 157 - ((acc | acc) ^ acc & 0x274);
            // (x & 0x7f) + 1.0 lies in 1.0..128.0.
            double norm = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0;
            // mix is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative. The divisor is therefore always at least 1.
            out[i] = values[i] * norm / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int through one of two update paths and then a three-way
     * switch.
     */
    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int k = 669229274;
        int rotated = h ^ Integer.rotateLeft(h, a & 0x1f);
        int z = bits ^ 0x27e3a0da ^ (rotated + 669229274 ^ Integer.rotateRight(rotated, rotated & 0x1f));
        int w = rotated & 0x380 ^ (rotated | a);
        // An int comparison that can overflow. It holds for a from 0 up to Integer.MAX_VALUE -
        // 669229274 and fails for negative a. It also fails for larger a such as 2000000000, whose
        // sum wraps negative.
        if (669229274 + a >= 669229274) {
            k = 669229274 - ((z | w) ^ z & 0x2f3);
            w ^= ((k | z) ^ k & 0x209) - w * k;
        } else {
            z -= Integer.rotateLeft(z, z & 0x1f);
        }
        int sum = w + ((Integer.highestOneBit(a) ^ z) - (z >>> (k & 0x1f)));
        switch (((sum | k) ^ sum & 0x157) & 3) {
            case 0: {
                z = seed * sum;
                break;
            }
            case 1: {
                k += z - a ^ seed + k;
                break;
            }
            default: {
                Integer.bitCount(sum);
            }
        }
        // Parsed as (a * z) ^ (rotateLeft(k, 18) - z).
        return a * z ^ Integer.rotateLeft(k, 18) - z;
    }

    /**
     * Maps each of the first 32 values to an int. The value enters the branch test, the rotation
     * of mix and the product x * state, while state, acc and mix carry on to the next position.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229816;
        int mix = reversed ^ 0x27e3a2f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = values[i];
            int shift = acc & 0x1f;
            // Exact equality: mix is updated here only when x equals state rotated by acc's low
            // five bits; otherwise acc changes instead.
            if (Integer.rotateRight(state, shift) == x) {
                mix = mix + (seed + mix) ^ Integer.rotateLeft(acc, shift);
            } else {
                acc -= Integer.reverseBytes(acc) ^ acc ^ (seed ^ state);
            }
            state ^= state >>> (mix & 0x1f);
            acc += (Integer.highestOneBit(state) ^ acc) - (Integer.reverse(seed) ^ state);
            int h = Integer.rotateLeft(mix, x & 0x1f);
            mix = h + (x * state + (h - h));
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: returns the last of the first 32 positions whose computed
     * code equals target, or -1.
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverse(t);
        int k = 669229685;
        int spread = reversed ^ 0x27e3a275;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = data[i];
            int rotated = spread ^ Integer.rotateRight(spread, t & 0x1f);
            int o = seed;
            spread = k - o - ((rotated ^ (rotated >> (k & 0x1f)) + (t + t) * 295 | t) ^ t & 0xb3);
            // o is seed, so k changes only at positions where seed + k equals t; the entry's value
            // v enters only inside this branch.
            if (o + k == t) {
                k = k + t + Integer.rotateLeft(t, v & 0x1f);
                Integer.bitCount(t);
            }
            t = seed + spread;
            if ((Integer.rotateLeft(k, 6) - spread ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same return contract as indexOfMatch; here every entry's value feeds the shift count and
     * spread.
     */
    public int indexOfMatchOther(int[] data, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverseBytes(t);
        int k = 669229585;
        int spread = reversed ^ 0x27e3a211;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = data[i];
            // The shift count is (k - (...)) & 0x1f, because - binds before &, and >> keeps
            // spread's sign.
            int shifted = spread >> (k - ((k >> (k & 0x1f)) - spread * v) & 0x1f) ^ (Integer.reverse(t) ^ t);
            int base = spread - spread;
            int blend = base ^ (shifted + base ^ Integer.rotateLeft(base, base & 0x1f));
            t -= shifted - blend;
            k = blend * t;
            spread = blend ^ (v ^ blend ^ k + t);
            if ((Integer.rotateLeft(k, 31) + spread ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same output shape as mapKeysHashed: prefix + key + hex suffix, values as strings, source
     * order kept, and an empty map for a null source. Only the per-entry mixing differs.
     */
    public Map<String, String> mapKeysHashedAlt(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229834;
        int mix = reversed ^ 0x27e3a30a;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (source == null) return mapped;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int k = 0; k < 2; ++k) {
                mix -= Integer.rotateRight(mix, acc & 0x1f);
            }
            for (int k = 0; k < 3; ++k) {
                // Three passes, each using the state from the pass before; acc * h binds before ^.
                state = (state ^ acc * h) + (acc - mix);
            }
            int square = acc * acc;
            acc -= square + square;
            mix = mix & 0x143 ^ (mix | state);
            // mix & 0x1f gives an unsigned shift of 0..31, so state can shrink to as little as its
            // top bit.
            state >>>= mix & 0x1f;
            // sum holds the key with the hex suffix appended; the prefix is added on the next
            // line.
            String sum = key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state);
            mapped.put(safePrefix + sum, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Hashes the first 64 characters of input with key and seed into one int. Null input is
     * treated as empty, so the result then comes from the starting values alone.
     */
    public int hashString(String input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 669229838;
        int spread = reversed ^ 0x27e3a30e;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            mix ^= seed ^ state;
            // Parsed as state -= ((ch + spread) * 179) ^ rotateRight(mix, state & 0x1f).
            state -= (ch + spread) * 179 ^ Integer.rotateRight(mix, state & 0x1f);
            for (int k = 0; k < 3; ++k) {
                if ((mix ^ mix) == mix) {
                    spread += mix ^ state ^ spread + state;
                } else {
                    state += state + spread - (mix << (seed & 0x1f));
                }
            }
            spread = (Integer.reverse(seed) ^ mix ^ state) + (mix << (state & 0x1f));
        }
        // Parsed as (rotateLeft(mix, 30) - spread) ^ state.
        return Integer.rotateLeft(mix, 30) - spread ^ state;
    }

    /**
     * One byte out per input byte, first 32 only, and null gives an empty array; the running
     * values start from key ^ seed.
     */
    public byte[] mixBytesThird(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229332;
        int spread = reversed ^ 0x27e3a114;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = data[i];
            int x = acc + (state * state ^ acc + acc);
            int next;
            // The branch comes from (state >>> (state & 0x1f)) & 3; values 2 and 3 share the
            // default.
            switch (state >>> (state & 0x1f) & 3) {
                case 0: {
                    next = spread - (x ^ spread);
                    break;
                }
                case 1: {
                    next = spread ^ (x >>> (spread & 0x1f)) - (state + x);
                    break;
                }
                default: {
                    int current = seed;
                    next = spread + (((x | current) ^ x & 0x74) - Integer.rotateRight(spread, current & 0x1f));
                }
            }
            int[] h = new int[4];
            int y = next ^ (Integer.bitCount(state) ^ state);
            state -= y >>> (y & 0x1f);
            h[0] = (seed | state) ^ state & 0x1c6;
            h[1] = (x | state) ^ x & 0xe7;
            // Chained assignment: h[2] and sum both receive y + x.
            int sum = h[2] = y + x;
            h[3] = (state + y) * 613;
            for (int j = 0; j < 4; ++j) {
                state -= seed + x - (y - h[j]);
            }
            acc = x - (sum - (Integer.bitCount(x) ^ state));
            spread = y + (Integer.highestOneBit(seed) ^ y);
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - spread ^ state);
        }
        return out;
    }

    /**
     * Loops once per position over at most 64 characters, updating state and spread; null input
     * counts as empty.
     */
    public int hashStringAlt(String input, int key) {
        int state = key ^ seed;
        int spread = Integer.reverseBytes(state) ^ 0x27e3a24b;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; ++i) {
            text.charAt(length - 1 - i);
            int r = Integer.rotateRight(spread, state & 0x1f);
            for (int j = 0; j < 3; ++j) {
                // Three rounds of (state + r) * 257, with r fixed during them.
                state = (state + r) * 257;
            }
            state -= Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 2; ++j) {
                state ^= r + state;
                r = (669229643 + j) * 403;
            }
            spread = r - (state + 669229643) * 17 + ((state + state) * 361 ^ 669229643 >>> (state & 0x1f));
        }
        // Parsed as rotateLeft(constant, 10) ^ state ^ spread.
        return Integer.rotateLeft(669229643, 10) ^ state ^ spread;
    }

    /**
     * Hashes the first 64 characters with key and seed into one int. A character's full value
     * enters case 0, and its low five bits set the shifts in case 1 and in the final step.
     */
    public int hashStringOther(String input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 669230175;
        int k = bits ^ 0x27e3a45f;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            // >> keeps state's sign, so a negative state adds a negative amount to mix.
            mix += state >> (mix & 0x1f);
            int rotated = k + Integer.rotateLeft(k, seed & 0x1f);
            int current = seed;
            k = rotated + ((rotated + current) * 715 + (rotated ^ state));
            switch (((mix | k) ^ mix & 0x235) & 3) {
                case 0: {
                    state = (k >> (state & 0x1f)) - (state ^ ch);
                    break;
                }
                case 1: {
                    state = mix >>> (ch & 0x1f);
                    break;
                }
                default: {
                    k += Integer.rotateLeft(state, current & 0x1f);
                }
            }
            int shifted = state + (k << (ch & 0x1f));
            // highestOneBit(shifted) is 0 when shifted is 0, leaving shifted ^ k.
            state = shifted ^ (Integer.highestOneBit(shifted) ^ k);
        }
        return Integer.rotateLeft(mix, 6) - k ^ state;
    }

    /**
     * Combines a and b with seed into one int through two small loops and a final rotation.
     */
    public int mixIntTriple(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = 0x27e3a33c ^ Integer.bitCount(state);
        int k = bits - state;
        int blend = bits + (state * bits + (seed + bits));
        for (int j = 2; j > 0; --j) {
            int remaining = j - 1;
            if (((blend | remaining) ^ blend & 0x324) <= k) {
                k ^= (blend + state) * 451;
            } else {
                state += (k ^ state) - (k - seed);
            }
        }
        for (int i = 0; i < 3; ++i) {
            // Signed test on a sum that may have wrapped.
            if (seed + state >= 8) {
                blend ^= (state ^ a) - (Integer.bitCount(k) ^ state);
            } else {
                blend = k ^ k;
            }
        }
        int m1 = state + (seed ^ state);
        return Integer.rotateLeft((m1 ^ m1) + Integer.rotateLeft(m1, m1 & 0x1f), 21) ^ m1 ^ blend;
    }

    /**
     * Folds up to 16 rows of up to 16 entries each into one long, reading each row from its last
     * kept column back to column 0. Null rows are skipped and leave the running values untouched.
     */
    public long mixMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229390;
        int mix = reversed ^ 0x27e3a14e;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; ++r) {
            int[] row = rows[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; ++c) {
                // For a row of 20 entries m is 16, so columns 15 down to 0 are read and 16..19 are
                // ignored.
                int v = rows[r][m - 1 - c];
                int next;
                // mix - acc can wrap, and the comparison with v is signed.
                if (mix - acc > v) {
                    state += (acc + acc) * 637;
                    next = mix + (state + state) * 377;
                } else {
                    next = mix ^ acc + acc + (mix + mix) * 585;
                }
                mix = next ^ ((acc | acc) ^ acc & 0x2e2);
                int blend = acc ^ ((v + state) * 167 ^ (acc + state) * 169);
                acc = blend ^ (mix * blend ^ blend - state);
            }
        }
        // High word rotateLeft(acc, 6) ^ state ^ mix, low word acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same key and counting rules as countStringHashes (trimmed string plus a "0".."1f" suffix,
     * first 32 entries, null as ""), with a different running hash.
     */
    public Map<String, Integer> countStringHashesAlt(String[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229624;
        int mix = reversed ^ 0x27e3a238;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = inputs[i];
            int h = s == null ? 0 : s.hashCode();
            mix ^= ((acc | mix) ^ acc & 0x198) - (state + h) * 871;
            int start = acc - (state >>> (acc & 0x1f));
            // Two rounds; start stays fixed, so both rounds use the same shift.
            for (int m = 2; m > 0; --m) {
                int shift = start & 0x1f;
                state = Integer.rotateLeft(state, shift) - (mix << shift);
                int current = seed;
                mix += mix - current - ((current | start) ^ start & 0xf8);
            }
            int t = state - (mix - mix + Integer.rotateRight(mix, h & 0x1f));
            acc = start ^ ((mix | start) ^ mix & 0x268);
            state = t ^ (acc ^ mix);
            String base = inputs[i] == null ? "" : inputs[i].trim();
            int q = (Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1F;
            String key = base + Integer.toHexString(q);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Computes one int per position for the first 32 entries of data, then sorts those ints in
     * place, ascending or descending as asked. Null data gives an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int acc = 669229549;
        for (int i = 0; i < n; ++i) {
            int v = data[i];
            int shift = state & 0x1f;
            int mix = acc >>> shift;
            acc -= (seed + acc) * 521;
            for (int j = 1; j > 0; --j) {
                int sum = mix + Integer.rotateRight(acc, shift);
                mix = sum + ((Integer.bitCount(seed) ^ sum) - Integer.rotateLeft(sum, seed & 0x1f));
            }
            state ^= Integer.rotateLeft(acc, seed & 0x1f);
            if ((state ^ acc) != state) {
                int sum = state + (acc - state);
                state = (mix ^ mix) - (sum + sum) * 105;
            } else {
                acc -= (acc + mix) * 29 + (Integer.reverseBytes(seed) ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        // selection sort
        int p = 0;
        // Each pass finds the extreme of out[p..n-1] and swaps it into p, so ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3]. For n = 32 that is at most 496 comparisons.
        while (p < n) {
            int best = p;
            int idx = p + 1;
            while (idx < n) {
                // Strict comparisons keep the earliest extreme on ties; the ternary picks > for
                // descending and < for ascending.
                if (descending ? out[idx] > out[best] : out[idx] < out[best]) {
                    best = idx;
                }
                ++idx;
            }
            // The swap also runs when best equals p, which leaves the array as it was.
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
            ++p;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character from ' ' (32) to '_' (95),
     * derived from the running state and that character. The output length is min(length, 64), and
     * null input gives "".
     */
    public String obfuscateString(String input) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x27e3a0b9;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            int t = state * 669229241;
            // Parsed as (mix ^ ((seed + mix) * 299 + t)) + (constant ^ ch).
            mix = (mix ^ (seed + mix) * 299 + t) + (0x27e3a0b9 ^ ch);
            state ^= t + ((ch | 0x27e3a0b9) ^ 1);
            for (int j = 0; j < 2; ++j) {
                mix = mix * 669229241 + Integer.rotateLeft(state, seed & 0x1f);
            }
            int v = (Integer.rotateLeft(669229241, 4) ^ mix ^ state) & 0x3F;
            // v is 0..63 after & 0x3F, so adding 32 maps 0 to ' ', 33 to 'A' and 63 to '_'.
            out.append((char) (v + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x with seed into one int through a four-way switch on (state ^ k) & 3 and a final
     * rotation by 23.
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int bits = Integer.bitCount(state);
        int acc = 669229566;
        int k = bits ^ 0x27e3a1fe;
        switch ((state ^ k) & 3) {
            case 0: {
                k -= (k | x) ^ k & 0x2c7;
                break;
            }
            case 1: {
                state -= state * k;
                break;
            }
            case 2: {
                acc = 669229566 + (state - x ^ state + k);
                break;
            }
            default: {
                state += k * 669229566;
            }
        }
        int blend = k ^ (k >>> (x & 0x1f) ^ (k + x) * 543);
        int sum = state + acc;
        int rotated = Integer.rotateLeft(acc, blend & 0x1f) ^ sum;
        int offset = state + x;
        int tail = blend - (offset << (offset & 0x1f));
        return Integer.rotateLeft(rotated - ((seed ^ tail) - (tail << (rotated & 0x1f))), 23) ^ offset ^ tail;
    }

    /**
     * Reads the first 64 characters from last to first, so output position 0 comes from the
     * character at index length - 1. Each output character is in ' '..'_', and null input gives
     * "".
     */
    public String scrambleString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229518;
        int mix = reversed ^ 0x27e3a1ce;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(length - 1 - i);
            for (int j = 2; j > 0; --j) {
                acc = acc + state + (acc - mix);
                state = (state + acc) * 761 - (mix + acc) * 255;
            }
            int rotated = state - Integer.rotateLeft(acc, ch & 0x1f);
            acc = Integer.rotateLeft(mix, acc & 0x1f) + (rotated ^ mix);
            int p = rotated & 0x52 ^ (rotated | acc);
            int diff = mix - (acc - mix);
            int current = seed;
            int first;
            int second;
            // Signed test that can wrap. The first branch mixes in ch, while the second uses only
            // p and acc.
            if (acc + current <= 2) {
                first = (ch | p) ^ p & 0x356;
                second = diff + diff;
            } else {
                first = (p | acc) ^ p & 0xda;
                second = p - p;
            }
            mix = diff - (first + second);
            state = p + ((acc + current) * 831 ^ p - current);
            int v = (Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3F;
            out.append((char) (v + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 values to an int, with state, acc and k carried across positions.
     */
    public int[] mixIntArrayThird(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 669229426;
        int k = reversed ^ 0x27e3a172;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int mix = k ^ acc * v - (Integer.reverseBytes(v) ^ k);
            switch (mix + mix & 3) {
                case 0: {
                    acc ^= Integer.rotateRight(acc, v & 0x1f) ^ state - mix;
                    break;
                }
                case 1: {
                    int current = seed;
                    mix -= (mix + current) * 599 - (current ^ state);
                    break;
                }
                default: {
                    acc -= Integer.lowestOneBit(v) ^ state;
                }
            }
            // Triples state, so 5 becomes 15, wrapping on overflow.
            state += state + state;
            acc -= (acc + mix) * 17 + (Integer.reverse(mix) ^ acc);
            for (int j = 0; j < 4; ++j) {
                // Signed test: a rotation that sets the top bit gives a negative value and takes
                // the else branch.
                if (Integer.rotateLeft(acc, seed & 0x1f) >= 12) {
                    mix += (Integer.reverseBytes(acc) ^ state) + (Integer.highestOneBit(seed) ^ mix);
                } else {
                    mix ^= (seed ^ state) + mix * mix;
                }
            }
            k = mix ^ (Integer.lowestOneBit(state) ^ acc ^ (state + mix) * 377);
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ k;
        }
        return out;
    }

    /**
     * Same length rule as longSequence. k is both the low word of each element and the value
     * carried into the next one.
     */
    public List<Long> longSequenceThird(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int k = 669229889;
        int spread = reversed ^ 0x27e3a341;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; ++i) {
            // reverseBytes moves the small index into the top byte; for example, i = 1 gives
            // 0x01000000.
            k -= (Integer.reverseBytes(i) ^ k) + (k >>> (mix & 0x1f));
            int t = spread ^ Integer.highestOneBit(mix);
            switch (((t | mix) ^ t & 0x1c9) & 3) {
                case 0: {
                    k -= (Integer.highestOneBit(i) ^ k) + (k + mix) * 729;
                    break;
                }
                case 1: {
                    mix += t ^ Integer.highestOneBit(i) ^ ((k | i) ^ k & 0x14f);
                    break;
                }
                default: {
                    k += (t + seed) * 313 ^ (k ^ k);
                }
            }
            // XOR with lowestOneBit clears mix's lowest set bit, and a mix of 0 stays 0.
            mix ^= Integer.lowestOneBit(mix);
            spread = Integer.rotateLeft(k, mix & 0x1f) + (mix - k);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 22) ^ mix ^ spread) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as splitChunks (first 64 characters, pieces that join back to them, tail
     * flushed), but a piece closes when bits 0 and 2 of the hash are both zero.
     */
    public List<String> splitChunksAlt(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 669230098;
        int mix = bits ^ 0x27e3a412;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            int[] terms = new int[4];
            char code = text.charAt(i);
            int sum = state + mix;
            int spread = mix + (sum ^ sum);
            int base = acc - sum * code;
            int blend = sum + spread ^ spread;
            state = base << (seed & 0x1f);
            terms[0] = (state + base) * 19;
            terms[1] = Integer.reverse(code) ^ base;
            terms[2] = state - code;
            terms[3] = blend - base;
            for (int j = 0; j < 4; ++j) {
                state -= Integer.rotateRight(blend, terms[j] & 0x1f) - Integer.rotateRight(blend, seed & 0x1f);
            }
            acc = base ^ (blend - state ^ (Integer.reverse(blend) ^ blend));
            mix = blend - (state >> (state & 0x1f));
            sb.append(code);
            // & 5 tests bits 0 and 2: a hash ending in binary 010 closes the piece, one ending in
            // 100 does not.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same output shape as mapKeysHashed, with a different per-entry mix and a final four-way
     * switch before the suffix is printed.
     */
    public Map<String, String> mapKeysHashedThird(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 669229367;
        int mix = reversed ^ 0x27e3a137;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (source == null) return mapped;
        String safePrefix = prefix == null ? "" : prefix;
        // The explicit iterator walks entries in the source map's own order, as a for-each loop
        // would.
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] terms = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            terms[0] = mix + keyHash;
            terms[1] = state + acc;
            terms[2] = state << (keyHash & 0x1f);
            for (int j = 0; j < 3; ++j) {
                mix ^= (Integer.reverseBytes(terms[j]) ^ acc) - (seed ^ acc);
            }
            int blend = state ^ (Integer.reverseBytes(seed) ^ mix ^ acc * state);
            int current = seed;
            int folded = acc ^ ((current | acc) ^ acc & 0x21 ^ (blend ^ current));
            mix -= mix - folded ^ (Integer.reverse(folded) ^ mix);
            acc = mix + blend;
            state = (blend & 0x21c ^ (blend | blend)) - ((acc | keyHash) ^ acc & 0x189);
            int sum = mix + acc;
            // Parsed as (sum * 75) & 3. Since 75 leaves remainder 3 when divided by 4, this equals
            // (3 * sum) & 3: a sum ending in binary 01 takes the default and one ending in 10
            // takes case 2.
            switch (sum * 75 & 3) {
                case 0: {
                    acc ^= seed + acc + ((mix | acc) ^ mix & 0x1de);
                    break;
                }
                case 1: {
                    acc ^= (keyHash + mix) * 593;
                    break;
                }
                case 2: {
                    mix = state + acc ^ sum * 733;
                    break;
                }
                default: {
                    mix += Integer.highestOneBit(mix) ^ mix;
                }
            }
            mapped.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    public int[] mixIntArrayFourth(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int k = 669229873;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int mix = state ^ k;
            // XOR with seed's lowest set bit changes k for every nonzero seed, so the multiply
            // branch runs unless seed is 0, when the rotation is used.
            int sum = state + ((Integer.lowestOneBit(seed) ^ k) != k ? (k + mix) * 407 : Integer.rotateLeft(k, state & 0x1f));
            // Parsed as sum ^ (sum - v).
            state = sum ^ sum - v;
            for (int j = 3; j > 0; --j) {
                int shift = mix & 0x1f;
                // Exact test: for example, k = 0x48 with shift 2 gives 72 >> 2 = 18 and takes the
                // first branch.
                if (k >> shift == 18) {
                    k ^= state >> shift;
                } else {
                    state ^= Integer.reverse(seed) ^ mix ^ ((seed | mix) ^ mix & 0x10c);
                }
            }
            int tail = mix + (k - state - k * v);
            k = seed ^ state;
            out[i] = Integer.rotateLeft(k, 21) - tail ^ state;
        }
        return out;
    }

    /**
     * Same shape as mixLongPair: it offsets |a| and |b| by 1..256 taken from the mixed words k and
     * t, computes their gcd, and XORs in a mixed int.
     */
    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state) ^ 0x27e3a1aa;
        int folded = bits ^ bits >>> 10;
        int k = state ^ (folded + folded) * 367 + (0x27e3a1aa ^ state);
        int t = 669229482 - Integer.rotateLeft(k, a & 0x1f);
        int current = seed;
        int tail = Integer.lowestOneBit(current) ^ k * current - (folded + t) * 771;
        for (int m = 3; m > 0; --m) {
            int remaining = m - 1;
            // Per round, when k >>> (seed & 0x1f) is below 6 (the unsigned shift keeps it
            // non-negative unless the count is 0), tail * a is subtracted. Otherwise a rotation
            // term using remaining 2, 1, 0 is subtracted.
            t -= k >>> (seed & 0x1f) < 6 ? tail * a : Integer.rotateRight(t, tail & 0x1f) - (tail - remaining);
        }
        // Signed test on the rotated tail, so any negative rotation takes the first branch.
        if (Integer.rotateRight(tail, tail & 0x1f) <= 9) {
            k = t - (k ^ ((k | t) ^ k & 0x209));
        } else {
            t ^= tail;
        }
        // Both operands are at least 1, so the gcd loop ends; for example, a = 12 and b = -18 with
        // offsets of 1 give 13 and 19, whose gcd is 1.
        long pa = Math.abs((long) a) + (k & 0xff) + 1L;
        long pb = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (pb != 0L) {
            long tmp = pa;
            pa = pb;
            pb = tmp % pb;
        }
        // The int XOR k ^ rotateLeft(t, 23) ^ tail is sign-extended to long before combining with
        // the gcd.
        return pa ^ (k ^ Integer.rotateLeft(t, 23) ^ tail);
    }
}
