/*
 * Deterministic integer-mixing routines that turn ints, longs, doubles, strings, byte arrays, int
 * matrices and string maps into checksums, scrambled arrays, bucket tallies, groupings, split
 * strings and match indices. Each method builds its own local state from the seed field, often
 * combined with an argument, and updates it per element through rotations, XORs, shifts and
 * wrapping multiplications. Its output is derived from that state. No state carries between calls,
 * so equal arguments and an equal seed give equal results. Inputs are capped at 32 array elements,
 * 64 characters or 16 by 16 matrix cells, and null inputs count as empty, which bounds the work
 * per call. Many results pack two 32-bit words into one long.
 */
package app.hash90;

import app.hash136.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Its only fields are seed and stamp, and all working values are method locals. Results therefore
 * depend only on the arguments and the current seed, plus, in hashThrough, on what IntHasher
 * returns.
 */
public final class ChecksumEngine {
    /**
     * Public and mutable, and every method reads it at call time, so reassigning it changes all
     * later results. Many methods also use seed & 31 as a shift or rotation distance, which looks
     * only at its low five bits.
     */
    public int seed = 944607;
    public final long stamp = 286636207L;

    /**
     * Returns one long per element for at most the first 32 elements; null gives an empty array.
     * Each output is the running sum of the packed words so far. So out[i] depends on every
     * element up to i, and changing one element changes that slot and all later ones.
     */
    public long[] mixLongs(int[] values) {
        int base = this.seed;
        int mixer = 286637121;
        int stride = (Integer.reverseBytes(base) ^ 286637121);
        // The same cap sizes out, so a 40-element input yields exactly 32 results.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int idx = 0; idx < count; idx++) {
            int cur = values[idx];
            // Subtraction binds tighter than XOR, so this is base ^ (base - stride), computed from
            // the state left by the previous element.
            int rot = base ^ base - stride;
            for (int spin = 0; spin < 2; spin++) {
                // & binds tighter than ^, so the test is ((rot | spin) ^ (rot & 0x69)) == 22. spin
                // is 0 or 1 and can only set bit 0 of the OR.
                if (((rot | spin) ^ rot & 0x69) == 22) {
                    mixer ^= stride - rot;
                } else {
                    rot ^= (mixer ^ mixer) - (stride << (rot & 31));
                }
            }
            int shifted = Integer.rotateLeft(mixer, this.seed & 31);
            mixer = (mixer ^ stride * mixer - (mixer & 0x381 ^ (this.seed | mixer))) + (stride + stride);
            int hop = cur & 31;
            // The two low bits of stride, rotated by the element's low five bits, pick one of four
            // updates. The element therefore chooses the branch as well as feeding the arithmetic.
            int pattern = Integer.rotateLeft(stride, hop) & 3;
            if (pattern == 0) {
                mixer += mixer * cur - (mixer + stride);
            } else if (pattern == 1) {
                shifted = shifted + mixer ^ (mixer ^ mixer);
            } else if (pattern == 2) {
                mixer = (this.seed | stride) ^ stride & 0x308;
            } else {
                stride += shifted * shifted - Integer.rotateRight(shifted, hop);
            }
            base = shifted + ((mixer >>> (stride & 31)) + (Integer.lowestOneBit(cur) ^ mixer));
            // Shift and & bind tighter than ^, so the word is ((long) high << 32) ^ (mixer &
            // 0xFFFFFFFFL). The mask stops a negative mixer from sign-extending into the high
            // half: mixer = -1 contributes 0xFFFFFFFF to the low half only. The addition into acc
            // wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(mixer, 24) ^ base ^ stride) << 32 ^ mixer & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix; null or empty input gives an empty array. Where a cut falls depends on the seed and
     * on every character seen so far, not on any delimiter in the text.
     */
    public String[] splitChunks(String input) {
        int base = this.seed;
        int mixer = 286636338;
        int stride = (Integer.reverseBytes(base) ^ 286636338);
        // Null is read as the empty string, so the loop runs zero times and the result is an empty
        // array.
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        List<String> buckets = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(idx);
            // This is (stride * ch) & 3, so only the two low bits of the wrapping product choose
            // the branch. Values 2 and 3 share the last branch.
            int branch = stride * ch & 3;
            int branched;
            if (branch == 0) {
                branched = base - (stride >> (base & 31));
            } else if (branch == 1) {
                branched = base + stride;
            } else {
                branched = base ^ (Integer.reverse(base) ^ mixer ^ Integer.rotateLeft(base, stride & 31));
            }
            branched ^= Integer.reverse(mixer);
            int shifted = branched + (mixer - this.seed);
            int folded = shifted + (stride * shifted + (Integer.highestOneBit(this.seed) ^ stride));
            mixer = Integer.rotateRight(folded, this.seed & 31) ^ (Integer.highestOneBit(ch) ^ stride);
            base = folded + ((folded ^ ch) - ((folded | folded) ^ folded & 0x38));
            cur.append(ch);
            // Groups as (((rotateLeft(mixer, 3) - stride) ^ base) & 6) == 0. A piece ends after
            // the current character when bits 1 and 2 are both zero, so every piece holds at least
            // one character.
            if (((Integer.rotateLeft(mixer, 3) - stride ^ base) & 6) == 0) {
                buckets.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so no character within the 64-character limit
        // is dropped.
        if (cur.length() > 0) {
            buckets.add(cur.toString());
        }
        return buckets.toArray(new String[buckets.size()]);
    }

    /**
     * Scans at most the first 32 elements and returns the highest index whose mixed value equals
     * target. It returns -1 when nothing matches or values is null. target also seeds mixer, so
     * the same array can match at different positions for different targets.
     */
    public int findIndex(int[] values, int target) {
        int mixer = seed ^ target;
        int acc = 286636328;
        int tag = (Integer.reverse(mixer) ^ 286636328);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = v & 31;
            // Parses as (tag ^ (tag >>> s)) - (mixer + v) * 375. The unsigned shift by the
            // element's low five bits folds high bits down before the subtraction.
            tag = (tag ^ tag >>> s) - (mixer + v) * 375;
            int m = mixer ^ tag;
            // flip ranges over 0 to 3; values 2 and 3 both take the last branch.
            int flip = (m ^ tag) & 3;
            if (flip == 0) {
                acc ^= this.seed + tag;
            } else if (flip == 1) {
                tag -= Integer.bitCount(m) ^ m;
            } else {
                tag ^= tag >>> s;
            }
            mixer = m + (Integer.rotateLeft(m, m & 31) + ((v | tag) ^ tag & 0x199));
            // Hits overwrite last instead of returning at once, so a later matching element always
            // wins over an earlier one.
            if ((Integer.rotateLeft(acc, 19) + tag ^ mixer) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Tallies up to the first 64 characters, read from last to first, into ten counters. Each
     * character adds 1 to 4 to one counter, so the total lies between the character count and four
     * times it. Null leaves all counters at zero.
     */
    public int[] bucketCounts(String input) {
        int base = this.seed;
        int mixer = 286637040;
        int stride = (Integer.reverseBytes(base) ^ 286637040);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < bound; idx++) {
            // With bound = 3, idx 0, 1, 2 reads positions 2, 1, 0. Only the first 64 characters
            // are ever read, in reverse order.
            char ch = src.charAt(bound - 1 - idx);
            mixer ^= base + mixer;
            int next = stride ^ base + stride;
            base -= Integer.rotateLeft(base, base & 31);
            stride = next + this.seed - (Integer.reverseBytes(base) ^ base);
            // Shift binds tighter than &, so the selector is (stride >>> (mixer & 31)) & 3; the
            // default branch handles the value 3.
            switch (stride >>> (mixer & 31) & 3) {
                case 0:
                    stride ^= mixer + stride;
                    break;
                case 1:
                    base -= ch + stride ^ this.seed + stride;
                    break;
                case 2:
                    stride -= mixer + base;
                    break;
                default:
                    base += base ^ base;
                    break;
            }
            // Groups as ((rotateLeft(mixer, 11) + stride) ^ base). Clearing the sign bit keeps the
            // remainder in 0 to 9: a mixed value of -1 becomes 2147483647, which gives bucket 7.
            // The weight (stride & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(mixer, 11) + stride ^ base) & 0x7FFFFFFF) % 10] += (stride & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to the first 32 longs, walked from last to first, to one long. Null or empty
     * input returns the packing of the untouched starting state, which depends only on seed.
     */
    public long foldLongs(long[] values) {
        int base = this.seed;
        int mixer = 286637164;
        int stride = (Integer.reverse(base) ^ 286637164);
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long lv = values[count - 1 - idx];
            // XORs the high half onto the low half and narrows to int, so both halves matter. For
            // example, 0x0000000100000002 becomes 0x0000000100000003 and then 3.
            int fold = (int) (lv ^ lv >>> 32);
            int low = mixer - (mixer - base);
            int high = stride + ((Integer.bitCount(low) ^ base) - (stride + low));
            // Groups as (high - low) & 3. The element, through fold, enters the state only when
            // case 2 is chosen, where it is the rotation distance for high.
            switch (high - low & 3) {
                case 0:
                    base = high - high + low * low;
                    break;
                case 1:
                    low ^= high - base;
                    break;
                case 2:
                    base = Integer.rotateRight(high, fold & 31);
                    break;
                default:
                    low ^= (low + high) * 261;
                    break;
            }
            // The two derived words are applied in turn as rotation distances for stride, and each
            // rotated stride is XORed into base.
            int[] arr = new int[2];
            int shifted = (base >>> (this.seed & 31)) - high * high;
            stride = shifted - (low << (base & 31) ^ (Integer.lowestOneBit(this.seed) ^ shifted));
            arr[0] = base * this.seed;
            arr[1] = Integer.rotateLeft(stride, this.seed & 31);
            for (int i = 0; i < arr.length; i++) {
                base ^= Integer.rotateRight(stride, arr[i] & 31);
            }
            mixer = low ^ ((stride | base) ^ stride & 0x3a5);
        }
        // Same packing as the other digests: the high half comes from rotated mixer plus stride
        // XOR base, and the low half is mixer masked to 32 bits.
        return (long) (Integer.rotateLeft(mixer, 25) + stride ^ base) << 32 ^ mixer & 0xFFFFFFFFL;
    }

    /**
     * Counts up to the first 32 tokens by a key made of the trimmed token plus a hex suffix from 0
     * to 1f, taken from the running state. The suffix depends on position and on earlier tokens,
     * so equal tokens can land under different keys. Because the suffix has one or two digits,
     * different tokens can share a key: "a" with suffix "1a" and "a1" with suffix "a" both give
     * "a1a". LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int base = this.seed;
        int mixer = 286636258;
        int stride = (Integer.reverseBytes(base) ^ 286636258);
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String tk = tokens[idx];
            // Null tokens hash to 0 and put an empty string before the suffix, so they are counted
            // rather than rejected.
            int h = tk == null ? 0 : tk.hashCode();
            int code = mixer - stride - (base - base);
            mixer += (code >> (code & 31)) + (mixer + stride);
            int spread = code + (((mixer | code) ^ mixer & 0x354) + mixer * mixer);
            int mixed = spread ^ spread - this.seed;
            // Groups as (stride << (mixed & 31)) & 3. Whenever the shift is 2 or more the two low
            // bits are zero, so case 0 is chosen.
            switch (stride << (mixed & 31) & 3) {
                case 0:
                    mixed = Integer.rotateLeft(stride, h & 31) - (mixer ^ mixed);
                    break;
                case 1:
                    stride -= Integer.reverse(h) ^ mixed;
                    break;
                default:
                    mixer = (Integer.reverse(this.seed) ^ mixed) - (mixed + mixed) ^ mixer;
                    break;
            }
            base = (mixed + mixed) * 977;
            // & 31 limits the suffix value to 0 to 31, so Integer.toHexString yields "0" through
            // "1f".
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(mixer, 5) ^ base ^ stride) & 31);
            Integer prev = out.get(key);
            // A first sighting stores 1; each later sighting of the same key adds 1 to the stored
            // count.
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1. Only the
     * bit count of seed ^ target seeds stride. Targets whose XOR with seed has the same number of
     * set bits therefore start from identical state and differ only in the final comparison.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int mixer = 286637042;
        int stride = bits ^ 0x1115bbf2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Shift binds tighter than ^: rotateLeft(mixer, mixer & 31) ^ (stride << (stride &
            // 31)).
            mixer = Integer.rotateLeft(mixer, mixer & 31) ^ stride << (stride & 31);
            int t = Integer.rotateLeft(stride, mixer & 31) ^ (mixer + stride) * 847;
            if (stride * stride == 26) {
                t ^= t - v ^ stride + v;
            } else {
                // stride changes only here, so each pass through this branch toggles stride
                // between two values by XORing the byte-reversed seed.
                stride ^= Integer.reverseBytes(seed);
            }
            // mixer and stride evolve without reading v, so the element reaches the compared value
            // only through t and (v ^ t).
            int got = t + ((mixer >> (stride & 31)) - (v ^ t));
            if ((Integer.rotateLeft(mixer, 3) - stride ^ got) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Uses the same keying as countOccurrences: trimmed token plus a hex suffix from 0 to 1f,
     * counted in a LinkedHashMap in first-seen order. Its own state update means its suffixes need
     * not agree with those of countOccurrences. Every token's hash code feeds z and base on each
     * step.
     */
    public Map<String, Integer> tallyTrimmed(String[] tokens) {
        int base = this.seed;
        int mixer = 286636755;
        int stride = (Integer.reverseBytes(base) ^ 286636755);
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String tk = tokens[idx];
            int h = tk == null ? 0 : tk.hashCode();
            int z = base + (stride + h) * 33;
            int blended = (z - this.seed ^ stride + mixer) - (stride - this.seed);
            stride += (mixer | this.seed) ^ mixer & 0x14e;
            base = blended + (((mixer | h) ^ mixer & 0x36c) - ((blended | blended) ^ blended & 0x161));
            // & binds tighter than ^, so the test is ((stride | mixer) ^ (stride & 0x1dd)) >= 9 as
            // a signed int. Negative values take the else branch.
            if (((stride | mixer) ^ stride & 0x1dd) >= 9) {
                stride -= (h + base) * 571 ^ mixer - mixer;
                mixer = (stride ^ mixer) + (mixer & 0x90 ^ (mixer | base));
            } else {
                base -= Integer.highestOneBit(this.seed) ^ mixer;
            }
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(mixer, 12) ^ base ^ stride) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n of 0 or below gives an empty list and n above 64
     * gives 64 entries. n also enters the starting state through seed ^ n, so a shorter sequence
     * need not be a prefix of a longer one.
     */
    public List<Long> generateSequence(int n) {
        int base = seed ^ n;
        int mixer = 286636248;
        int stride = (Integer.reverseBytes(base) ^ 286636248);
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            int shift = i & 31;
            int t = Integer.rotateLeft(base, base & 31) - Integer.rotateRight(mixer, shift);
            if (base - base != base) {
                base = base + base ^ (t + base) * 985;
                stride = Integer.rotateRight(stride, stride & 31);
            } else {
                t ^= (base + base) * 43;
            }
            int code = t + (seed + base ^ base * t);
            // Four rounds spread the bits of code before it feeds mixer. doubled groups as code ^
            // (code + code).
            for (int r = 0; r < 4; r++) {
                int doubled = code ^ code + code;
                code = doubled - (doubled + stride) * 571;
            }
            mixer = code * stride - (code ^ base);
            int next = stride + ((mixer >> (base & 31)) - Integer.rotateRight(stride, shift));
            stride = next ^ Integer.reverse(seed) ^ ((next | i) ^ next & 0x37f);
            // Each entry packs rotated mixer minus stride XOR base into the high word and mixer
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 10) - stride ^ base) << 32 ^ mixer & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one. a and b enter only through a ^ b, so swapping them gives
     * the same result. Any pair with the same XOR also gives the same result, as (1, 3) and (0, 2)
     * do.
     */
    public int mixPair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int stride = 286636470 ^ Integer.bitCount(base);
        int scaled = base - seed * base;
        int low = (Integer.lowestOneBit(scaled) ^ scaled) - (scaled + stride);
        int acc = low + stride - low * stride;
        int t = stride - (Integer.reverseBytes(acc) ^ stride);
        int u = low ^ t - seed;
        // Runs exactly once, with remaining equal to 0.
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            acc -= u ^ t;
            // Parses as u -= (u - remaining - (seed ^ t)). Under wrapping arithmetic this leaves u
            // equal to remaining + (seed ^ t).
            u -= u - remaining - (seed ^ t);
        }
        // Addition binds tighter than ^: acc ^ (rotateLeft(u, 27) + t).
        return acc ^ Integer.rotateLeft(u, 27) + t;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 6 chosen by the evolving state. Each list
     * stores v ^ stride, using stride as it stood after that element, not the input value itself.
     * LinkedHashMap orders buckets by the first element that reached each one, and within a list
     * elements keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int base = this.seed;
        int mixer = 286636506;
        int stride = (Integer.reverse(base) ^ 286636506);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            base = base * base + (mixer + stride);
            stride -= Integer.reverseBytes(v) ^ base ^ ((this.seed | mixer) ^ mixer & 0x3d0);
            for (int k = 0; k < 2; k++) {
                int shift = mixer & 31;
                // Signed comparison: a negative rotated mixer takes the else branch.
                if (Integer.rotateLeft(mixer, shift) >= 4) {
                    stride += stride >> shift ^ (Integer.lowestOneBit(stride) ^ stride);
                } else {
                    base -= Integer.rotateLeft(stride, this.seed & 31);
                }
            }
            // Three passes. Each adds base - v to stride and XORs mixer with the highest bit of
            // seed, so mixer ends flipped in that bit exactly once.
            int rounds = 3;
            do {
                stride += base - v;
                mixer ^= Integer.highestOneBit(this.seed);
            } while (--rounds > 0);
            int x = mixer ^ Integer.rotateLeft(stride, base & 31) + (Integer.reverse(v) ^ stride)
                    ^ (base * v ^ (Integer.lowestOneBit(stride) ^ stride));
            mixer = x + (x >> (v & 31));
            // Clearing the sign bit before % 7 keeps the key in 0 to 6.
            int bucket = ((Integer.rotateLeft(mixer, 14) ^ base ^ stride) & 0x7FFFFFFF) % 7;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            // The boxed Integer key and value come from autoboxing; the value stored is the
            // element XORed with current stride.
            bucketList.add(v ^ stride);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by seed ^ n. Apart from n and seed,
     * nothing else is read.
     */
    public List<Long> generateLongs(int n) {
        int base = this.seed ^ n;
        int mixer = 286636660;
        int stride = (Integer.reverseBytes(base) ^ 286636660);
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            stride = (stride ^ stride) - Integer.rotateRight(stride, seed & 31);
            int blended = mixer ^ ((stride | mixer) ^ stride & 0xb1);
            base ^= Integer.lowestOneBit(blended) ^ blended ^ seed + blended;
            // bound - 1 - i counts down from bound - 1 to 0, so each step mixes in the bit count
            // of the number of steps still to come.
            mixer = blended ^ blended ^ (Integer.bitCount(bound - 1 - i) ^ stride) ^ (stride >>> (seed & 31)) - (Integer.reverseBytes(base) ^ base);
            int sum = base + stride;
            // sum stays fixed inside the loop, so three XORs of sum * 335 leave mixer XORed with
            // it once.
            for (int r = 0; r < 3; r++) {
                mixer ^= sum * 335;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 10) + stride ^ base) << 32 ^ mixer & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1. Each
     * element's low five bits set the rotation of stride that starts its step, and all state
     * carries into the next element.
     */
    public int indexOfMatch(int[] values, int target) {
        int base = seed ^ target;
        int mixer = 286636934;
        int stride = (Integer.bitCount(base) ^ 286636934);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            int t = base ^ Integer.rotateLeft(stride, values[i] & 31);
            // Four rounds in which stride and t feed each other; & binds tighter than ^ in both
            // masks.
            for (int j = 0; j < 4; j++) {
                stride ^= (Integer.lowestOneBit(t) ^ mixer) + ((mixer | stride) ^ mixer & 0x1dc);
                t = mixer - t ^ ((mixer | mixer) ^ mixer & 0x19);
            }
            int acc = mixer - (((t | t) ^ t & 0xa9) - (t + stride) * 469);
            int rounds = 4;
            do {
                acc = acc * t + (stride + acc) * 425;
                t -= (Integer.highestOneBit(seed) ^ acc) - (t - t);
            } while (--rounds > 0);
            mixer = acc - stride * stride;
            base = mixer - stride;
            if ((Integer.rotateLeft(mixer, 10) ^ base ^ stride) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Maps up to the first 32 bytes to as many output bytes; null gives an empty array. The
     * parameter seed shadows the field, so plain seed is the argument and this.seed is the field,
     * and their XOR starts base.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int base = seed ^ this.seed;
        int mixer = 286636581;
        int stride = (Integer.reverseBytes(base) ^ 286636581);
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte by = bytes[i];
            int sum = stride + (stride ^ mixer);
            // Only the byte's low five bits pick the rotation; its full signed value enters later
            // through t - by.
            mixer -= Integer.rotateLeft(mixer, by & 31);
            int t = sum - (this.seed ^ mixer);
            // base ^= this.seed ^ base sets base to this.seed. So the first pass XORs t with a
            // rotation of the old base, and the next three XOR it with the same rotation of
            // this.seed, a net single XOR.
            for (int j = 0; j < 4; j++) {
                t ^= Integer.rotateRight(base, this.seed & 31);
                base ^= this.seed ^ base;
            }
            stride = t + ((Integer.highestOneBit(mixer) ^ base) - (t - by));
            // The cast keeps only the low eight bits of the mixed int, so each output byte lies in
            // -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(mixer, 31) + stride ^ base);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 positions over three counters, adding 1 to 4 each time. Null
     * input leaves all three counters at zero.
     */
    public int[] hashCharsToBuckets(String input) {
        int base = this.seed;
        int mixer = 286636947;
        int stride = (Integer.reverse(base) ^ 286636947);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < bound; idx++) {
            src.charAt(idx);
            int sum = mixer + base;
            int grown = stride + (sum * 225 + (stride + mixer));
            stride = grown ^ sum * 781 + mixer * grown;
            int next = mixer + (Integer.reverseBytes(this.seed) ^ stride) ^ base;
            mixer = next ^ this.seed * next;
            int rounds = 2;
            do {
                int probe = base ^ mixer;
                // probe < base is a signed comparison. Over two passes each branch rewrites base
                // from probe or from stride.
                if (probe < base) {
                    base = (mixer | mixer) ^ mixer & 0x231 ^ probe;
                } else {
                    base = (Integer.reverseBytes(this.seed) ^ base) + (base + stride) * 79;
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the index in 0 to 2.
            buckets[((Integer.rotateLeft(mixer, 26) ^ base ^ stride) & 0x7FFFFFFF) % 3] += (stride & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces an int matrix to one long, reading at most 16 rows and at most 16 columns of each
     * row. Null rows are skipped, and rows may differ in length. A null or empty matrix returns
     * the packing of the initial state.
     */
    public long digestMatrix(int[][] matrix) {
        int base = this.seed;
        int mixer = 286636897;
        int stride = (Integer.bitCount(base) ^ 286636897);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i][j] is the same element as row[j]; j never exceeds that row's capped
                // length.
                int v = matrix[i][j];
                int t = mixer - ((mixer + v) * 489 - Integer.rotateRight(mixer, this.seed & 31));
                int u = (stride + base) * 503 - (base + base) * 447;
                // When seed + u equals v, the else branch replaces stride instead of rewriting u
                // and t.
                if (this.seed + u != v) {
                    u ^= (stride + stride) * 221;
                    t = stride & 0x2f1 ^ (stride | stride);
                } else {
                    stride = (t | v) ^ t & 0x1c3;
                }
                mixer = t + (Integer.reverseBytes(v) ^ u);
                // base is rebuilt from seed and stride at every cell, so the previous base carries
                // forward only through u and stride.
                base = this.seed ^ stride;
            }
        }
        return (long) (Integer.rotateLeft(mixer, 25) + stride ^ base) << 32 ^ mixer & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|stride| + 1), with k from 0 to 127.
     * The factor is always positive, so zeros stay zero, signs are kept, and NaN or infinity pass
     * through. Only the low 32 bits of each double's IEEE 754 bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int base = this.seed;
        int mixer = 286636788;
        int stride = (Integer.bitCount(base) ^ 286636788);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that gives 0.
            int bi = (int) Double.doubleToLongBits(values[i]);
            int t = stride ^ stride - stride;
            mixer = mixer - bi + (mixer - this.seed);
            int u = t + Integer.rotateLeft(t, bi & 31);
            stride = u + (Integer.bitCount(u) ^ base);
            int rounds = 2;
            do {
                base = (base - (Integer.reverseBytes(base) ^ mixer) + stride) * 345 - ((this.seed | mixer) ^ mixer & 0xc7);
            } while (--rounds > 0);
            // Taking abs of the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): a
            // stride of -2147483648 gives a divisor of 2147483649.0.
            out[i] = values[i] * (((Integer.rotateLeft(mixer, 25) ^ base ^ stride) & 0x7f) + 1.0) / (Math.abs((double) stride) + 1.0);
        }
        return out;
    }

    /**
     * Rescales the first 32 values as value * (k + 1) / (|hashv| + 1), with k from 0 to 127. Here
     * the divisor comes from hashv, which is built from the element's low 32 bits and base. Null
     * gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int base = this.seed;
        Integer.reverse(base);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int mixer = 286636681;
        for (int idx = 0; idx < count; idx++) {
            int[] taps = new int[2];
            int lo = (int) Double.doubleToLongBits(values[idx]);
            // Parses as (base | lo) ^ (base & 0x1c0).
            int hashv = (base | lo) ^ base & 0x1c0;
            taps[0] = mixer - this.seed;
            taps[1] = hashv ^ base;
            // taps[0] is taken before this loop changes mixer, so both taps use the mixer left by
            // the previous element.
            for (int j = 0; j < 2; j++) {
                mixer = (taps[j] ^ mixer) - (mixer >> (base & 31));
            }
            int rounds = 2;
            do {
                base = hashv + mixer ^ ((hashv | hashv) ^ hashv & 0x3cf);
            } while (--rounds > 0);
            mixer ^= (Integer.bitCount(lo) ^ hashv) - (hashv + base);
            out[idx] = values[idx] * (((Integer.rotateLeft(mixer, 22) ^ base ^ hashv) & 0x7f) + 1.0) / (Math.abs((double) hashv) + 1.0);
        }
        return out;
    }

    /**
     * Rescales the first 32 values by a positive factor. The divisor |stride| + 1 is taken after
     * stride absorbs the element's low 32 bits, so each value helps set its own scale.
     */
    public double[] weightDoubles(double[] values) {
        int base = this.seed;
        int mixer = 286637010;
        int stride = (Integer.bitCount(base) ^ 286637010);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            mixer += (stride + this.seed) * 389 + stride * lo;
            base ^= stride * mixer;
            int t = stride + ((this.seed | mixer) ^ mixer & 0x1b6);
            int rounds = 4;
            // rounds is 4, 3, 2, 1 inside the body, so base takes arithmetic right shifts by those
            // amounts in turn.
            do {
                mixer += base * mixer + (mixer + t);
                base ^= base >> (rounds & 31);
            } while (--rounds > 0);
            stride = t ^ (lo + base) * 885 ^ (Integer.lowestOneBit(this.seed) ^ base ^ ((base | this.seed) ^ base & 0xc));
            out[i] = values[i] * (((Integer.rotateLeft(mixer, 17) ^ base ^ stride) & 0x7f) + 1.0) / (Math.abs((double) stride) + 1.0);
        }
        return out;
    }

    /**
     * Reads an int matrix into one long, covering at most 16 rows. Each row is walked from its
     * last capped column back to column 0, and null rows are skipped. Each cell picks one of four
     * updates from the two low bits of stride rotated by t.
     */
    public long scrambleLongs(int[][] matrix) {
        int base = this.seed;
        int mixer = 286636794;
        int stride = (Integer.reverseBytes(base) ^ 286636794);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With cols = 3, j = 0, 1, 2 reads columns 2, 1, 0; a row longer than 16 is read
                // from column 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                int t = base - ((base | v) ^ base & 0x3b8);
                switch (Integer.rotateLeft(stride, t & 31) & 3) {
                    case 0:
                        mixer ^= Integer.rotateLeft(mixer, stride & 31);
                        break;
                    case 1:
                        t -= mixer * stride + Integer.rotateRight(t, stride & 31);
                        break;
                    case 2:
                        stride ^= (mixer >> (this.seed & 31)) + (stride + stride) * 953;
                        break;
                    case 3:
                        t += ((this.seed | t) ^ t & 0x2a6) + (t + v) * 143;
                        break;
                    default:
                        stride += mixer ^ v;
                        break;
                }
                int u = stride + (mixer * mixer - (stride >> (t & 31)));
                mixer += u - v - (u >>> (v & 31));
                base = t + ((u | t) ^ u & 0x73);
                // stride is rebuilt from u, mixer and v after every cell. Updates to stride in the
                // switch last only until here, but they still shape u and mixer first.
                stride = u - ((this.seed ^ mixer) + (mixer - v));
            }
        }
        return (long) (Integer.rotateLeft(mixer, 25) + stride ^ base) << 32 ^ mixer & 0xFFFFFFFFL;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix from the running state and
     * passing each value through String.valueOf. Null input gives an empty map, and a null prefix
     * acts as empty; null keys and values become "null". Entries follow the input map's iteration
     * order. If two new keys coincide, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int base = this.seed;
        int mixer = 286636258;
        int stride = (Integer.bitCount(base) ^ 286636258);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();
            int t = mixer ^ (Integer.lowestOneBit(mixer) ^ base);
            int shift = h & 31;
            // Groups as (t >>> shift) & 3, with the shift taken from the low five bits of the
            // key's hash code.
            switch (t >>> shift & 3) {
                case 0:
                    stride ^= Integer.rotateRight(stride, shift);
                    break;
                case 1:
                    t ^= stride + stride + (base - this.seed);
                    break;
                case 2:
                    t += (t | t) ^ t & 0x317;
                    break;
                case 3:
                    base ^= base >> shift ^ base << (t & 31);
                    break;
                default:
                    stride -= stride >>> (t & 31) ^ stride - base;
                    break;
            }
            base += stride + h;
            int code;
            if ((t + stride) * 963 != stride) {
                code = t - (base + h);
                stride += Integer.highestOneBit(this.seed) ^ code;
            } else {
                code = stride - h;
            }
            mixer = code + h * stride;
            // The suffix is the full unsigned hex of an int, one to eight digits; for example, -1
            // gives "ffffffff".
            String key = p + keyStr + Integer.toHexString(Integer.rotateLeft(mixer, 31) + stride ^ base);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another from seed ^ input and input itself. Equal input and seed always give
     * the same result.
     */
    public int scatterInt(int input) {
        int base = seed ^ input;
        int mixer = 286636428;
        int stride = (Integer.reverseBytes(base) ^ 286636428);
        // Two passes, k = 2 then 1. The first line groups as stride ^ base ^ (base - stride).
        for (int k = 2; k > 0; k--) {
            stride = stride ^ base ^ base - stride;
            mixer ^= Integer.lowestOneBit(seed) ^ stride;
        }
        int t = (base + stride) * 103 - (mixer - (Integer.bitCount(mixer) ^ base) << (base & 31));
        int u = input * stride ^ base;
        for (int k = 0; k < 2; k++) {
            t += Integer.highestOneBit(t) ^ u;
        }
        // Groups as u ^ (rotateLeft((u + stride) * 579, 6) + stride).
        return u ^ Integer.rotateLeft((u + stride) * 579, 6) + stride;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that rejoin to that prefix.
     * Cuts fall where bits 1 and 2 of the mixed state are zero, and null or empty input gives an
     * empty array.
     */
    public String[] splitPieces(String input) {
        int base = this.seed;
        int mixer = 286636812;
        int stride = (Integer.reverseBytes(base) ^ 286636812);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        List<String> buckets = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(idx);
            // Groups as (base + mixer) & 3. Within this switch, only case 0 reads the character.
            switch (base + mixer & 3) {
                case 0:
                    base ^= Integer.rotateRight(mixer, base & 31) - (stride - ch);
                    break;
                case 1:
                    stride -= stride + stride - Integer.rotateLeft(base, base & 31);
                    break;
                case 2:
                    mixer += this.seed ^ mixer;
                    break;
                case 3:
                    stride -= (mixer << (this.seed & 31)) - (base + stride);
                    break;
                default:
                    stride = (Integer.highestOneBit(mixer) ^ base) + (base + ch);
                    break;
            }
            int t = stride ^ (base + this.seed ^ stride - this.seed);
            int u = t + (mixer + t);
            mixer -= base - u + ((this.seed | u) ^ u & 0x315);
            // this.seed * mixer > 30 is a signed test on a wrapping product. Across four passes it
            // keeps choosing whether mixer or base is rewritten.
            for (int k = 4; k > 0; k--) {
                if (this.seed * mixer > 30) {
                    mixer = mixer * u + Integer.rotateLeft(u, base & 31);
                } else {
                    base = Integer.rotateRight(mixer, base & 31) + (this.seed + mixer) * 409;
                }
            }
            // The character also enters stride directly, so it steers the next character's switch.
            stride = u - ch;
            cur.append(ch);
            if (((Integer.rotateLeft(mixer, 14) ^ base ^ stride) & 6) == 0) {
                buckets.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            buckets.add(cur.toString());
        }
        return buckets.toArray(new String[buckets.size()]);
    }

    /**
     * Digests up to 16 rows, each read from its last capped column toward column 0, skipping null
     * rows. The high word is rotated mixer XOR base XOR stride; the low word is mixer.
     */
    public long digestRows(int[][] matrix) {
        int base = this.seed;
        int mixer = 286636638;
        int stride = (Integer.bitCount(base) ^ 286636638);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = stride + (base * stride - ((mixer | mixer) ^ mixer & 0x20));
                for (int k = 0; k < 4; k++) {
                    if ((Integer.bitCount(mixer) ^ t) == mixer) {
                        t -= base - t;
                    } else {
                        mixer ^= (this.seed + t) * 101;
                    }
                }
                for (int k = 3; k > 0; k--) {
                    int remaining = k - 1;
                    if (Integer.rotateRight(mixer, t & 31) <= remaining) {
                        base ^= ((t | base) ^ t & 0x325) - (this.seed ^ base);
                    } else {
                        base -= base ^ base;
                    }
                }
                // The cell value is read only here, through v | mixer, and merged then feeds
                // stride and mixer for the next cell.
                int merged = v | mixer;
                stride = t + (mixer & 0x3d4 ^ merged);
                base += (this.seed | mixer) ^ mixer & 0x141;
                mixer += (merged ^ mixer & 0x3dd) - ((base | stride) ^ base & 0x367);
            }
        }
        return (long) (Integer.rotateLeft(mixer, 26) ^ base ^ stride) << 32 ^ mixer & 0xFFFFFFFFL;
    }

    /**
     * Tallies up to the first 64 characters, last first, into six counters, adding 1 to 4 each
     * time. Null leaves all six counters at zero.
     */
    public int[] bucketReversed(String input) {
        int base = this.seed;
        int state = (Integer.reverseBytes(base) ^ 286636352);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(bound - 1 - idx);
            int rounds = 2;
            do {
                // Two rounds mix state with base; & binds tighter than ^ in the mask.
                int t = state + ((state | base) ^ state & 0x250);
                state = t ^ 286636352 * t;
            } while (--rounds > 0);
            int gap = 286636352 - base;
            int shift = ch & 31;
            int u = gap - (gap >> shift);
            // The character's low five bits choose how far gap is shifted, which steers both
            // branches through u.
            if (Integer.rotateLeft(state, u & 31) != 15) {
                int w = u + Integer.rotateRight(286636352, this.seed & 31);
                base = w - (this.seed + w);
            } else {
                base = Integer.rotateRight(state, shift);
            }
            state += base + 286636352;
            // Clearing the sign bit keeps the index in 0 to 5, and the weight (state & 3) + 1 is 1
            // to 4.
            buckets[((Integer.rotateLeft(286636352, 25) ^ base ^ state) & 0x7FFFFFFF) % 6] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies up to the first 64 characters, first to last, into five counters. The character
     * enters only the index, through offset - ch, while the weight (state & 3) + 1 comes from
     * state alone.
     */
    public int[] scatterChars(String input) {
        int state = Integer.bitCount(this.seed) ^ 286636608;
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(idx);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = (this.seed | 0x1115ba40) ^ 0x240;
                }
            } else {
                state ^= 0x96011000;
            }
            int scaled = 286636608 * state;
            state = state & 0x14 ^ (state | this.seed) ^ scaled;
            int offset = 286636608 + this.seed;
            // offset - ch is computed first and then XORed with the other terms, one of which is
            // the rotated constant minus state. Masking and % 5 give 0 to 4.
            buckets[((offset - ch ^ (Integer.highestOneBit(this.seed) ^ offset) ^ offset ^ Integer.rotateLeft(286636608, 4) - state) & 0x7FFFFFFF)
                    % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds one mixed int for each of the first 32 elements, then sorts the results: ascending
     * when descending is false, descending otherwise. After sorting, a result's position no longer
     * matches its input position.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int base = this.seed;
        int stride = (Integer.reverseBytes(base) ^ 286636776);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int diff = stride - base;
            switch (diff & 3) {
                case 0:
                    stride = Integer.reverse(v) ^ base ^ diff;
                    break;
                case 1:
                    base = Integer.rotateRight(stride, base & 31) ^ base * v;
                    break;
                case 2:
                    base = base - stride - (base - v);
                    break;
                default:
                    stride += (Integer.lowestOneBit(286636776) ^ 0x1115bae8) + (0x1115bae8 ^ base);
                    break;
            }
            int t = base + (base + 286636776 - this.seed * 286636776);
            int u = t - ((0x1115bae8 | t) ^ 0x280);
            base = (u >> (u & 31)) + ((v | stride) ^ stride & 0x1e8);
            out[i] = Integer.rotateLeft(286636776, 1) ^ base ^ stride;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Each pass lifts out[i] and shifts earlier entries that are larger (or smaller, when
            // descending) one slot right. Strict comparisons stop at equal values, so ties keep
            // their order. Ascending over 3, 1, 2: i = 1 gives 1, 3, 2, then i = 2 moves 3 right
            // and gives 1, 2, 3.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Plain signed int comparison, so negative results sort before positive ones when
                // ascending.
                boolean cmp = descending ? out[j] < key : out[j] > key;
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just right of the first entry that stays put, or 0 when every
            // earlier entry moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one long for each of the first 32 elements. Each is the XOR of all packed words so
     * far, so out[i] ^ out[i - 1] recovers the word added at step i.
     */
    public long[] prefixDigests(int[] values) {
        int base = this.seed;
        int stride = (Integer.bitCount(base) ^ 286636816);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long blend = 0;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // (base + v) * 985 & 3 picks an update; the value 3 leaves base unchanged.
            switch ((base + v) * 985 & 3) {
                case 0:
                    base ^= (base + 286636816) * 497;
                    break;
                case 1:
                    base += (Integer.bitCount(base) ^ stride) - (stride + base) * 429;
                    break;
                case 2:
                    base -= (Integer.reverse(base) ^ base) + (stride >>> (v & 31));
                    break;
                default:
                    break;
            }
            int flipped = 0x1115bb10 ^ v;
            stride = flipped - flipped ^ base - this.seed;
            base *= stride;
            // The low half of each packed word is the fixed constant, so the low half of blend
            // alternates between that constant and zero from one element to the next.
            blend ^= (long) (Integer.rotateLeft(286636816, 19) + stride ^ base) << 32 ^ 286636816 & 0xFFFFFFFFL;
            out[idx] = blend;
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters with a seed argument that shadows the field: plain seed
     * is the argument and this.seed is the field.
     */
    public int digestString(String input, int seed) {
        int base = seed ^ this.seed;
        int stride = (Integer.reverse(base) ^ 286637129);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        for (int idx = 0; idx < bound; idx++) {
            src.charAt(idx);
            Integer.highestOneBit(base);
            stride -= Integer.highestOneBit(286637129) ^ stride;
            Integer.rotateRight(286637129, this.seed & 31);
            for (int j = 0; j < 3; j++) {
                stride += stride - stride ^ 0x222b7892;
            }
            base = stride ^ stride;
        }
        return Integer.rotateLeft(286637129, 26) ^ base ^ stride;
    }

    /**
     * Maps one int to another, starting from seed ^ input, with input also added directly into
     * acc.
     */
    public int scrambleInt(int input) {
        int base = seed ^ input;
        int stride = (Integer.bitCount(base) ^ 286636427);
        int acc = input + base ^ 0x1115b98b;
        int t4 = stride + (((seed | acc) ^ acc & 0x91) + (stride + acc));
        int t5 = t4 - (acc + t4);
        // k runs from 4 down to 1, so shift takes 3, 2, 1, 0 and the last pass adds t5 and acc
        // unrotated.
        for (int k = 4; k > 0; k--) {
            int remaining = k - 1;
            acc += (seed | acc) ^ acc & 0x262;
            int shift = remaining & 31;
            t5 += Integer.rotateLeft(t5, shift) + Integer.rotateLeft(acc, shift);
        }
        int t6 = t5 - ((base + acc) * 299 - Integer.rotateRight(acc, base & 31));
        return Integer.rotateLeft(acc, 7) - (t6 - t6 * t6) ^ base;
    }

    /**
     * Mixes input with both the seed argument and the field. Those two reach the state only
     * through the bit count of seed ^ input ^ this.seed, a value from 0 to 32, while input also
     * enters directly.
     */
    public int mixWithSeed(int input, int seed) {
        int bits = Integer.bitCount(seed ^ input ^ this.seed);
        int mixer = 286636945;
        int stride = bits ^ 0x1115bb91;
        int t = (((0x1115bb91 ^ input) + (this.seed + stride) * 179 | stride) ^ stride & 0x132) - Integer.rotateLeft(stride, stride & 31);
        int u = stride + t ^ Integer.rotateLeft(t, t & 31);
        // Each pass sets mixer to 2 * mixer + (t - this.seed + u), wrapping on overflow.
        for (int by = 0; by < 3; by++) {
            mixer += t - this.seed + (u + mixer);
        }
        // Groups as (u >> (input & 31)) ^ (t + t) ^ (rotateLeft(mixer, 6) - u).
        return u >> (input & 31) ^ t + t ^ Integer.rotateLeft(mixer, 6) - u;
    }

    /**
     * Maps one int to another from seed ^ input, with input also used as a multiplier.
     */
    public int twistInt(int input) {
        int base = seed ^ input;
        int stride = (Integer.bitCount(base) ^ 286636889);
        for (int k = 0; k < 4; k++) {
            stride -= (stride | base) ^ stride & 0x14;
        }
        int t = 0x1115b959 ^ (Integer.bitCount(base) ^ base) + ((stride | input) ^ stride & 0x61);
        int u = base ^ (stride ^ base) - (Integer.reverse(t) ^ base);
        // pass runs 2 then 1, so remaining is 1 then 0. stride -= stride * input multiplies stride
        // by (1 - input), wrapping.
        for (int pass = 2; pass > 0; pass--) {
            int remaining = pass - 1;
            stride -= stride * input;
            u -= stride * remaining - (stride + remaining) * 113;
        }
        int w = stride + (Integer.reverseBytes(u) ^ u);
        return Integer.rotateLeft(t, 4) + w ^ u;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, cutting when the two low
     * bits of the mixed state are zero. The pieces rejoin to that prefix, and null gives an empty
     * array.
     */
    public String[] splitRuns(String input) {
        int base = this.seed;
        Integer.bitCount(base);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        List<String> buckets = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int code = 286636451;
        for (int pos = 0; pos < bound; pos++) {
            char ch = src.charAt(pos);
            int mixer = (code >>> (base & 31)) - (base - base) - (code << (code & 31));
            int stride = base - (((code | ch) ^ code & 4) + (Integer.bitCount(this.seed) ^ base));
            code ^= mixer * mixer;
            base = stride - (code + code ^ mixer - stride);
            for (int k = 0; k < 2; k++) {
                // The comparison binds tighter than the conditional. At k = 0 it compares 0 with
                // code; at k = 1 it compares base with code.
                base ^= base * k != code ? code - this.seed : mixer << (k & 31);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(code, 31) ^ base ^ mixer) & 3) == 0) {
                buckets.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            buckets.add(cur.toString());
        }
        return buckets.toArray(new String[buckets.size()]);
    }

    /**
     * Tallies up to the first 64 positions into seven counters, adding 1 to 4 each time. Null
     * leaves all seven at zero.
     */
    public int[] spreadChars(String input) {
        int base = this.seed;
        int code = (Integer.reverseBytes(base) ^ 286636622);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < bound; idx++) {
            src.charAt(idx);
            base += 286636622 - this.seed;
            for (int j = 0; j < 2; j++) {
                // The test is ((code | base) ^ (code & 0x32)) <= 28, a signed comparison that
                // picks one of two additions to base.
                base += ((code | base) ^ code & 0x32) <= 28 ? base - code ^ (base + 286636622) * 739 : Integer.rotateRight(code, code & 31);
            }
            // k from 4 to 1 gives arithmetic shifts of 3, 2, 1 and 0, so the last pass doubles
            // code.
            for (int k = 4; k > 0; k--) {
                int remaining = k - 1;
                base = code >> (this.seed & 31);
                code += code >> (remaining & 31);
            }
            Integer.bitCount(286636622);
            Integer.reverse(base);
            code = (this.seed | base) ^ base & 0x50;
            buckets[((Integer.rotateLeft(286636622, 20) - code ^ base) & 0x7FFFFFFF) % 7] += (code & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 values to one int in input order, carrying state forward; null
     * gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int base = this.seed;
        int mixer = 286636807;
        int stride = (Integer.reverse(base) ^ 286636807);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int blend = base - (stride * stride - (Integer.bitCount(base) ^ mixer));
            // Reversing stride brings its top two bits to the bottom, where they are XORed with
            // mixer's low two bits; values 2 and 3 share the default.
            int mask = (Integer.reverse(stride) ^ mixer) & 3;
            switch (mask) {
                case 0:
                    mixer += blend * v;
                    break;
                case 1:
                    stride ^= stride;
                    break;
                default:
                    stride ^= this.seed * stride;
                    break;
            }
            int step;
            // Signed comparison against stride that decides how mixer is adjusted and how step is
            // formed.
            if (((blend | this.seed) ^ blend & 0x238) > stride) {
                mixer -= blend + blend - (mixer ^ blend);
                step = ((blend | this.seed) ^ blend & 0x120) - (mixer ^ stride);
            } else {
                step = mixer >> (v & 31) ^ ((stride | mixer) ^ stride & 0x14f);
            }
            mixer += step;
            base = blend ^ ((blend | blend) ^ blend & 0x1d0);
            stride += Integer.highestOneBit(this.seed) ^ base;
            out[i] = Integer.rotateLeft(mixer, 18) + stride ^ base;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0 to 5. TreeMap iterates
     * keys in ascending order, and each list holds its entries in reverse input order, stored as v
     * ^ stride.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int base = this.seed;
        int mixer = 286636547;
        int stride = (Integer.reverse(base) ^ 286636547);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int t = mixer + (stride - base - Integer.rotateRight(base, v & 31));
            int code = t ^ stride + this.seed;
            // & binds tighter than ^: the selector is ((stride | code) ^ (stride & 0xf4)) & 3.
            switch (((stride | code) ^ stride & 0xf4) & 3) {
                case 0:
                    stride -= (base | base) ^ base & 0x22b ^ base >> (this.seed & 31);
                    break;
                case 1:
                    stride += stride ^ stride;
                    break;
                case 2:
                    base ^= (stride | this.seed) ^ stride & 0xa1;
                    break;
                case 3: {
                    // The braces give sum its own scope inside case 3.
                    int sum = code + v;
                    code += sum ^ sum * 119;
                    break;
                }
                default:
                    code = base - base;
                    break;
            }
            if (Integer.rotateLeft(stride, this.seed & 31) == code) {
                code = (base >>> (code & 31)) + (base - base);
                stride += Integer.highestOneBit(stride) ^ stride;
            } else {
                base = code - this.seed;
            }
            mixer = (code >> (stride & 31)) + code * stride;
            int bucket = ((Integer.rotateLeft(mixer, 14) - stride ^ base) & 0x7FFFFFFF) % 6;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ stride);
        }
        return out;
    }

    /**
     * Like prefixMapKeys, it rewrites keys as prefix + key + hex suffix and passes values through
     * String.valueOf, but with its own state update; only keys get the prefix. Null input gives an
     * empty map, and duplicate new keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int base = this.seed;
        int mixer = 286636724;
        int stride = (Integer.reverseBytes(base) ^ 286636724);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();
            int t = base + Integer.rotateLeft(mixer, base & 31);
            // The conditional compares a wrapping product with mixer; Integer.highestOneBit(1) is
            // 1.
            int u = stride - (mixer * stride > mixer ? this.seed * stride : Integer.highestOneBit(1) ^ mixer ^ t - this.seed);
            if (t + u > mixer) {
                base = (Integer.lowestOneBit(t) ^ mixer) - (u - h) - mixer - mixer * u;
            } else {
                base = (t + mixer) * 143;
            }
            int gap = mixer - u;
            int x = mixer - (u + this.seed ^ gap);
            mixer = x - (x + base) * 773;
            stride = (Integer.reverse(h) ^ mixer) + (mixer << (this.seed & 31)) - Integer.rotateRight(base, base & 31);
            String key = p + keyStr + Integer.toHexString(Integer.rotateLeft(mixer, 2) ^ base ^ stride);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character for up to 64 characters, each from 32 to 95, space
     * through underscore in ASCII. Null gives an empty string. For example, mixed low six bits of
     * 33 give (char) 65, which is 'A'.
     */
    public String encodeChars(String input) {
        int base = this.seed;
        int mixer = 286637154;
        int stride = (Integer.reverse(base) ^ 286637154);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(idx);
            int rounds = 4;
            // Four rounds in which mixer's top bit feeds base and base feeds mixer's multiply.
            do {
                base -= Integer.highestOneBit(mixer) ^ stride;
                mixer -= base * mixer;
            } while (--rounds > 0);
            mixer = mixer ^ stride ^ Integer.rotateRight(mixer, ch & 31);
            base = base - ((Integer.lowestOneBit(this.seed) ^ base) + Integer.rotateLeft(stride, mixer & 31)) + this.seed;
            // k is 0, 1, 2, so base gains stride unshifted, then shifted right by 1, then by 2.
            for (int k = 0; k < 3; k++) {
                stride += Integer.reverse(mixer) ^ base;
                base += stride >>> (k & 31);
            }
            out.append((char) (((Integer.rotateLeft(mixer, 31) ^ base ^ stride) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1 when none
     * match or values is null.
     */
    public int searchIndex(int[] values, int target) {
        int base = seed ^ target;
        int mixer = 286636945;
        int stride = (Integer.bitCount(base) ^ 286636945);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i0 = 0; i0 < count; i0++) {
            int cur = values[i0];
            // Signed test: base shifted left by the element's low five bits, compared with base
            // itself.
            if (base << (cur & 31) <= base) {
                Integer.rotateRight(mixer, mixer & 31);
                stride = mixer * cur ^ ((base | mixer) ^ base & 0x263);
            } else {
                mixer -= (stride + mixer) * 285;
            }
            int t = mixer ^ base * stride;
            int u = base - ((t | t) ^ t & 0x2f);
            int shift = u & 31;
            mixer = t - (t << shift ^ ((t | stride) ^ t & 0x1e3));
            // The reversed seed's top bits land low and are XORed with mixer's low two bits to
            // pick a case; 3 goes to default.
            switch ((Integer.reverse(seed) ^ mixer) & 3) {
                case 0:
                    u += (u + mixer) * 633;
                    break;
                case 1:
                    mixer += (Integer.highestOneBit(mixer) ^ u) + seed * stride;
                    break;
                case 2:
                    mixer = ((cur | stride) ^ stride & 0x1f2) - (mixer >>> shift);
                    break;
                default:
                    stride += Integer.rotateLeft(stride, stride & 31) ^ Integer.rotateRight(u, mixer & 31);
                    break;
            }
            base = u - ((seed + stride) * 725 ^ mixer + stride);
            if ((Integer.rotateLeft(mixer, 9) + stride ^ base) == target) {
                last = i0;
            }
        }
        return last;
    }

    /**
     * Tallies up to the first 64 characters, last first, into 13 counters with weights from 1 to
     * 4; null leaves all at zero.
     */
    public int[] countReversed(String input) {
        int bits = Integer.bitCount(this.seed);
        int mixer = 286636416;
        int stride = bits ^ 0x1115b980;
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] out = new int[13];
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(bound - 1 - idx);
            int seedChar = stride * ch;
            for (int j = 0; j < 3; j++) {
                // A signed comparison of seedChar ^ stride with seedChar decides whether the round
                // updates mixer or stride.
                if ((seedChar ^ stride) > seedChar) {
                    mixer += Integer.bitCount(stride) ^ seedChar ^ (mixer + stride) * 557;
                } else {
                    stride = seedChar + stride + (mixer >>> (stride & 31));
                }
            }
            int t = mixer ^ Integer.rotateRight(stride, seedChar & 31) + (stride << (mixer & 31));
            int h;
            // A rotation equals the original when stride & 31 is 0, or when t is unchanged by that
            // rotation, as 0 and -1 are for any distance.
            if (Integer.rotateLeft(t, stride & 31) == t) {
                stride -= stride - seedChar;
                h = t - (t << (ch & 31) ^ (Integer.reverseBytes(t) ^ stride));
            } else {
                int shift = t & 31;
                h = t + ((t << shift) + Integer.rotateRight(t, shift));
            }
            mixer = h ^ (seedChar << (ch & 31)) + (seedChar - seedChar);
            // Clearing the sign bit keeps the index in 0 to 12.
            out[((Integer.rotateLeft(mixer, 9) - stride ^ seedChar) & 0x7FFFFFFF) % 13] += (stride & 3) + 1;
        }
        return out;
    }

    /**
     * Combines a and b into a long: the greatest common divisor of two positive numbers built from
     * them, XORed with a mixed int. Taking abs in long avoids the int overflow at
     * Integer.MIN_VALUE. Adding 1 plus one byte of state makes both operands at least 1, so the
     * loop always starts with y nonzero.
     */
    public long mixPairToLong(int a, int b) {
        int base = a ^ b ^ this.seed;
        int stride = (Integer.reverse(base) ^ 286636895);
        int code = base + 286636895 * a;
        int spread = 0x1115bb5f ^ (stride + stride) * 731;
        int t = stride - (spread ^ spread);
        int combined = t | a;
        int masked = t & 0x46 ^ combined;
        int flip = t * a & 3;
        if (flip == 0) {
            code ^= Integer.bitCount(t) ^ t;
        } else if (flip == 1) {
            masked += Integer.reverse(t) ^ t;
        } else {
            t = (this.seed ^ masked) - (t & 0x3b3 ^ combined);
        }
        int tail = t ^ ((code | t) ^ code & 0x244);
        // For example, a = -5 with code & 0xff = 10 gives x = 5 + 10 + 1 = 16.
        long x = Math.abs((long) a) + (code & 0xff) + 1L;
        long y = Math.abs((long) b) + (masked & 0xff) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) {
            // Euclid's steps: x = 12, y = 18 becomes (18, 12), then (12, 6), then (6, 0), leaving
            // 6.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int expression is widened to long with sign extension before the XOR, so a negative
        // value flips all upper 32 bits of x.
        return x ^ (code ^ Integer.rotateLeft(masked, 30) - tail);
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0 to 14. TreeMap iterates keys
     * in ascending order, and lists hold entries in reverse input order. Each stored entry is the
     * value XORed with stride, which this loop never reassigns and so stays at its initial
     * seed-derived value.
     */
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] values) {
        int base = this.seed;
        int mixer = 286636401;
        int stride = (Integer.reverse(base) ^ 286636401);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int by = 0; by < count; by++) {
            int skip = values[count - 1 - by];
            int t = base + ((base | stride) ^ base & 0x174);
            int u = mixer - (stride + skip - mixer * t);
            base = (this.seed | u) ^ u & 0x2be ^ ((u | stride) ^ u & 0x3e2)
                    ^ ((t | t) ^ t & 0x7d) + (t + stride) * 773 - ((stride | stride) ^ stride & 0x31d);
            int w;
            // lowestOneBit returns 0 only for 0, so this test is true exactly when skip is
            // nonzero.
            if ((Integer.lowestOneBit(skip) ^ stride) != stride) {
                base += skip;
                w = (u + base) * 387 + (base >> (this.seed & 31));
            } else {
                w = Integer.reverseBytes(base) ^ u;
            }
            mixer = u ^ w;
            // Clearing the sign bit keeps the key in 0 to 14.
            int bucket = ((Integer.rotateLeft(mixer, 22) - stride ^ base) & 0x7FFFFFFF) % 15;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(skip ^ stride);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, last first, into one int, starting from salt XORed with
     * seed.
     */
    public int foldString(String input, int salt) {
        int base = salt ^ this.seed;
        int mixer = 286636610;
        int stride = (Integer.reverse(base) ^ 286636610);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(bound - 1 - idx);
            int t = base + (Integer.rotateLeft(mixer + ((Integer.reverse(mixer) ^ base) - (stride + stride)), this.seed & 31)
                    ^ stride >>> (base & 31));
            // Arithmetic right shift by the character's low five bits, compared with 12 as a
            // signed int.
            if (stride >> (ch & 31) >= 12) {
                Integer.reverse(stride);
                Integer.rotateLeft(t, t & 31);
            } else {
                t ^= t >>> (t & 31);
            }
            base = t ^ (stride >> (this.seed & 31) ^ stride * t);
            mixer = stride * this.seed - (Integer.highestOneBit(this.seed) ^ stride);
            // stride ^= highestOneBit(base) ^ stride sets stride to highestOneBit(base), so after
            // each character stride is 0 or a single bit.
            stride ^= Integer.highestOneBit(base) ^ stride;
        }
        return Integer.rotateLeft(mixer, 16) - stride ^ base;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int base = seed ^ target;
        int mixer = 286636711;
        int stride = (Integer.reverseBytes(base) ^ 286636711);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Each of the three rounds sets stride to stride * (1 - stride), wrapping.
            for (int k = 0; k < 3; k++) {
                stride -= stride * stride;
            }
            int t = mixer + ((stride + mixer) * 633 - (Integer.lowestOneBit(seed) ^ base));
            stride = (stride ^ t >> (v & 31)) - (base * base - (t >> (t & 31)));
            mixer = t ^ ((stride | base) ^ stride & 0x383);
            base = (base >> (stride & 31)) - (mixer << (seed & 31));
            if ((Integer.rotateLeft(mixer, 25) ^ base ^ stride) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, cutting when bit 1 of the
     * mixed state is zero. The pieces rejoin to that prefix, and null gives an empty array.
     */
    public String[] splitSegments(String input) {
        int base = this.seed;
        int mixer = 286637104;
        int stride = (Integer.bitCount(base) ^ 286637104);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        List<String> buckets = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(idx);
            int rounds = 2;
            do {
                // & binds tighter than ^: the test is ((stride | base) ^ (stride & 0x1bf)) !=
                // base.
                if (((stride | base) ^ stride & 0x1bf) != base) {
                    mixer -= (base | mixer) ^ base & 0xb5;
                } else {
                    mixer = mixer - stride ^ (Integer.reverse(rounds) ^ stride);
                }
            } while (--rounds > 0);
            base += (stride + stride) * 399;
            int t = mixer - ((Integer.reverseBytes(base) ^ mixer) + (Integer.reverseBytes(stride) ^ stride));
            stride = (stride ^ ((base | ch) ^ base & 0x1e2) - (Integer.bitCount(ch) ^ t))
                    + Integer.rotateRight(base, this.seed & 31);
            mixer = t ^ stride * stride - (t + ch) * 853;
            Integer.bitCount(mixer);
            for (int k = 0; k < 2; k++) {
                stride ^= Integer.highestOneBit(this.seed) ^ base;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mixer, 27) ^ base ^ stride) & 2) == 0) {
                buckets.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            buckets.add(cur.toString());
        }
        return buckets.toArray(new String[buckets.size()]);
    }

    /**
     * Passes input through a new IntHasher each call, then mixes that result with seed. The output
     * depends on whatever IntHasher.selectMix returns for input.
     */
    public int hashThrough(int input) {
        int hashed = new IntHasher().selectMix(input);
        int base = seed ^ hashed;
        int bits = Integer.bitCount(base);
        int mixer = 286637030;
        int stride = bits ^ 0x1115bbe6;
        int acc = base + (base + hashed);
        // Runs once with remaining = 0. acc ^= acc * acc XORs the wrapping square into acc.
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            acc ^= acc * acc;
            mixer += mixer + remaining + (mixer ^ mixer);
        }
        int tail = stride + (Integer.bitCount(hashed) ^ acc);
        return acc ^ Integer.rotateLeft(mixer, 15) - ((mixer + tail) * 413 + (tail + tail));
    }

    /**
     * Tallies up to the first 64 characters, last first, into 14 counters with weights 1 to 4;
     * null leaves all at zero.
     */
    public int[] tallyReversed(String input) {
        int base = this.seed;
        int mixer = 286636865;
        int stride = (Integer.bitCount(base) ^ 286636865);
        String src = input == null ? "" : input;
        int bound = Math.min(src.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < bound; idx++) {
            char ch = src.charAt(bound - 1 - idx);
            int t = (base + stride) * 259 ^ stride + stride;
            int rounds = 3;
            do {
                // With wrapping subtraction, mixer - t == mixer holds exactly when t is 0.
                if (mixer - t == mixer) {
                    stride -= t;
                } else {
                    mixer -= (t + rounds) * 459;
                }
            } while (--rounds > 0);
            // remaining runs 3, 2, 1, 0. The signed test against 19 picks between mixing in the
            // character and rebuilding stride.
            for (int k = 4; k > 0; k--) {
                int remaining = k - 1;
                if ((mixer ^ remaining) < 19) {
                    mixer ^= mixer * ch ^ stride >>> (t & 31);
                } else {
                    stride = stride & 0x332 ^ (this.seed | stride);
                }
            }
            base = t ^ (Integer.rotateRight(mixer, t & 31) ^ mixer - ch);
            int u = mixer ^ stride - base - (Integer.bitCount(base) ^ stride);
            mixer = u + (Integer.rotateRight(u, this.seed & 31) + (Integer.lowestOneBit(ch) ^ stride));
            buckets[((Integer.rotateLeft(mixer, 10) - stride ^ base) & 0x7FFFFFFF) % 14] += (stride & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1.
     */
    public int probeIndex(int[] values, int target) {
        int base = seed ^ target;
        int mixer = 286637173;
        int stride = (Integer.reverse(base) ^ 286637173);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // base is replaced by stride shifted left by the previous base's low five bits.
            base = stride << (base & 31);
            int t = mixer - (v + mixer);
            Integer.rotateLeft(stride, base & 31);
            for (int j = 0; j < 4; j++) {
                stride ^= base;
            }
            int rounds = 4;
            do {
                // stride + t == t holds exactly when stride is 0.
                if (stride + t == t) {
                    t += Integer.reverseBytes(seed) ^ stride;
                } else {
                    base += stride - stride + ((t | stride) ^ t & 0x205);
                }
            } while (--rounds > 0);
            mixer = base ^ stride;
            if ((Integer.rotateLeft(mixer, 6) + stride ^ base) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Maps one int to another from seed ^ input, with input also used as a multiplier and through
     * its highest bit.
     */
    public int foldInt(int input) {
        int base = seed ^ input;
        int stride = (Integer.bitCount(base) ^ 286636281);
        int t = stride - (286636281 - base ^ stride * 286636281) + (286636281 + seed);
        int u = Integer.highestOneBit(t) ^ base ^ (t + input) * 553;
        int w = base ^ ((base | u) ^ base & 0x305);
        for (int k = 4; k > 0; k--) {
            // t * w == w holds when (t - 1) * w wraps to 0, for example when w is 0 or t is 1.
            if (t * w == w) {
                w -= (Integer.highestOneBit(input) ^ t) + u * input;
            } else {
                w ^= t >>> (seed & 31) ^ (t + w) * 855;
            }
        }
        return ((w | w) ^ w & 0x1b1) - u * t ^ w ^ Integer.rotateLeft(u, 28) + t;
    }

    /**
     * Mixes two ints with seed into one. Unlike mixPair, a also enters alone, as a shift distance
     * and in the final term, so swapping a and b can change the result.
     */
    public int blendPair(int a, int b) {
        int base = b ^ a ^ seed;
        int stride = (Integer.bitCount(base) ^ 286636836);
        int shift = stride & 31;
        Integer.bitCount(a);
        for (int k = 0; k < 4; k++) {
            // Groups as (base & 0x31c) ^ base, which equals base & ~0x31c. The step is idempotent,
            // so after the loop base is the original with the bits of 0x31c cleared.
            base = base & 0x31c ^ (base | base);
        }
        int t = base - (Integer.rotateRight(286636836, shift) ^ (base + base) * 343);
        int u = 286636836 + (((stride | 0x1115bb24) ^ stride & 0x31a) - (seed + 286636836) * 281);
        for (int k = 0; k < 2; k++) {
            t -= stride << (a & 31);
            u += seed * stride;
        }
        int w = stride - (Integer.rotateLeft(u, seed & 31) + Integer.rotateLeft(stride, t & 31));
        return Integer.rotateLeft(u, 29) - w ^ t + (a ^ t);
    }

    /**
     * Mixes each of the first 32 values into one int, then sorts the results ascending, or
     * descending when asked; null gives an empty array.
     */
    public int[] sortedBlend(int[] values, boolean descending) {
        int base = this.seed;
        int mixer = 286636391;
        int stride = (Integer.reverseBytes(base) ^ 286636391);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The case comes from bitCount(seed) ^ base, so the element itself never chooses the
            // branch.
            switch ((Integer.bitCount(this.seed) ^ base) & 3) {
                case 0:
                    stride ^= mixer - v;
                    break;
                case 1:
                    mixer >>>= base & 31;
                    break;
                case 2:
                    mixer -= (stride | v) ^ stride & 0xff;
                    break;
                case 3:
                    base = Integer.rotateRight(mixer, base & 31) + (mixer + stride);
                    break;
                default:
                    mixer -= ((this.seed | stride) ^ stride & 0xd2) - ((mixer | v) ^ mixer & 0x212);
                    break;
            }
            // Each tap is subtracted from t before being added to base along with rotated mixer.
            // Over four passes base gains 4 * (t + rotateLeft(mixer, seed & 31)) minus the sum of
            // the taps.
            int[] taps = new int[4];
            int t = stride - (this.seed + mixer);
            taps[0] = (t | base) ^ t & 0x175;
            taps[1] = base ^ t;
            taps[2] = Integer.rotateLeft(mixer, t & 31);
            taps[3] = Integer.reverse(v) ^ t;
            for (int k = 0; k < 4; k++) {
                base += t - taps[k] + Integer.rotateLeft(mixer, this.seed & 31);
            }
            stride = t ^ ((base | mixer) ^ base & 0x157) + (t + base);
            int u = base - ((base ^ v) + (Integer.lowestOneBit(v) ^ mixer));
            base = u + ((mixer | stride) ^ mixer & 0x201 ^ (stride + u) * 837);
            // mixer ^ (mixer ^ (mixer & 0x13c)) leaves mixer equal to mixer & 0x13c, keeping only
            // those bits for the next element.
            mixer ^= (mixer | mixer) ^ mixer & 0x13c;
            out[i] = Integer.rotateLeft(mixer, 2) ^ base ^ stride;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Sorting works as in sortedMix: strict comparisons keep equal results in the order
            // they were produced.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cmp = descending ? out[j] < key : out[j] > key;
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
