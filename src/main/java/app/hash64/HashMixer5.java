/*
 * Derives pseudo-random values from the mutable seed field, sometimes combined with a caller's
 * key, salt or target, and applies them to arrays, byte buffers, strings, maps and single ints.
 * Most methods start local state, acc and mask registers from seed XORed with fixed constants.
 * They walk at most 32 array elements or 64 characters, update the registers for each element, and
 * emit one value per element or a final fold. The outputs then feed a selection or insertion sort,
 * bucket counts, string splitting, a key-count map, a last-match index search or a Euclid gcd.
 * Every method reads seed, none writes it or any other field, and no method needs another to have
 * run first. Any change to seed changes every result.
 */
package app.hash64;

import app.hash26.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    public final long baseKey = 595212747L;
    /**
     * Public and mutable. Many methods reread it inside their loops rather than caching it, so it
     * must not change during a call if results are to be reproducible.
     */
    public int seed = 45255;

    /**
     * Returns mixed values that are then sorted, so output positions no longer match input
     * positions. Each output depends on every earlier element, because state, acc and mask carry
     * over from one element to the next.
     */
    public int[] mixAndSortArray(int[] input, boolean ascending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 595213461;
        int mask = bitCount ^ 0x237a3c95;
        // The cap keeps the work bounded. A 50-element input yields 32 outputs, and a null input
        // yields an empty array and skips both loops.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int t = acc - (state + v) * 163;
            int current = this.seed;
            // Java gives + and - higher precedence than &, & higher than ^, and ^ higher than |,
            // so this is t ^ (((t | v) ^ (t & 0x1c1)) - (mask + current) * 47).
            acc = t ^ ((t | v) ^ t & 0x1c1) - (mask + current) * 47;
            Integer.reverse(current);
            for (int c = 0; c < 2; c++) {
                mask -= (mask | state) ^ mask & 0xae ^ acc * mask;
            }
            int mixed = mask ^ (state ^ v);
            for (int r = 0; r < 2; r++) {
                acc ^= ((acc | mixed) ^ acc & 0x14b) + (mixed - state);
                // Parses as (state & 0x21a) ^ state ^ (state - seed), since state | state is just
                // state.
                state = state & 0x21a ^ (state | state) ^ state - this.seed;
            }
            mask = mixed - ((acc ^ state) - (v + mixed));
            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 6) + mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 6) + mask ^ state;
        }
        // selection sort; a true flag puts larger values first
        for (int i = 0; i < length; i++) {
            // Plain selection sort, quadratic but cheap with at most 32 items. Swapping when sel
            // equals i is harmless. Example with ascending true: [3, 1, 2] becomes [3, 2, 1].
            int sel = i;
            for (int j = i + 1; j < length; j++) {
                boolean better = ascending ? out[j] > out[sel] : out[j] < out[sel];
                if (better) {
                    sel = j;
                }
            }
            int t = out[i];
            out[i] = out[sel];
            out[sel] = t;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The key only shapes the starting x, through key
     * ^ seed bit-reversed, and acc, x and the byte value carry from each byte into the next.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int reverse = Integer.reverse(key ^ this.seed);
        int acc = 595213131;
        int x = reverse ^ 0x237a3b4b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int current = this.seed;
            int t = acc - current;
            // The final & 3 keeps method in 0..3, so default handles only the value 3.
            int method = ((x | acc) ^ x & 0x9b) & 3;
            switch (method) {
                case 0:
                    x += Integer.reverseBytes(t) ^ x;
                    break;
                case 1:
                    // b is a signed byte, so a byte such as 0xF0 enters (acc + b) as -16. The
                    // rotation distance b & 0x1f still stays within 0..31.
                    t -= Integer.rotateLeft(x, b & 0x1f) + (acc + b) * 259;
                    break;
                case 2:
                    t -= acc - current;
                    break;
                default:
                    acc = acc ^ Integer.highestOneBit(current) ^ this.seed * x;
                    break;
            }
            int mix = x + ((x | t) ^ x & 0xda ^ ((this.seed | acc) ^ acc & 0x10b));
            for (int r = 0; r < 2; r++) {
                // Under int wraparound this is not the same as t >= 0. With mix =
                // Integer.MIN_VALUE and t = 1, mix - t wraps to Integer.MAX_VALUE, so the else
                // branch runs.
                if (mix - t <= mix) {
                    t -= (Integer.reverse(t) ^ mix) - (t + mix);
                } else {
                    mix ^= Integer.rotateLeft(mix, r & 0x1f) - ((t | r) ^ t & 0x336);
                }
            }
            int k = this.seed ^ mix ^ t;
            x = mix - ((acc + acc) * 51 - ((k | b) ^ k & 0x117));
            // The cast keeps only the low 8 bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - x ^ k - ((b + x) * 375 + acc * k));
        }
        return out;
    }

    /**
     * Runs a fixed sequence of steps on one int, with no loop over input. The branch and round
     * choices depend on both v and seed.
     */
    public int scrambleInt(int v) {
        int m = this.seed ^ v;
        int rev = Integer.reverse(m) ^ 0x237a3d10;
        int b = 595213584 - ((m | 0x237a3d10) ^ m & 0x2a6);
        int current = this.seed;
        int c = rev + ((b + current) * 53 - (rev + m));
        int rounds = 3;
        // Parses as (c - current) & 3. Values 2 and 3 share the shift branch, 1 multiplies, and 0
        // rescales b.
        int method = c - current & 3;
        if (method != 0) {
            if (method != 1) {
                // Arithmetic shift by b & 0x1f, so a negative c stays negative.
                b = c >> (b & 0x1f);
            } else {
                c *= m;
            }
        } else {
            b = (c + current) * 253;
        }
        int mixed = c ^ m * current;
        int folded = b + (mixed * mixed + ((current | mixed) ^ mixed & 0x3d7));
        // Runs exactly three times because rounds starts at 3 and is predecremented. folded and
        // mixed do not change inside the loop, so every round takes the same branch.
        do {
            if ((Integer.reverse(folded) ^ mixed) <= 28) {
                m ^= (folded + v) * 235;
            } else {
                // Parses as m += reverseBytes(seed) ^ m ^ (m + m).
                m += Integer.reverseBytes(this.seed) ^ m ^ m + m;
            }
        } while (--rounds > 0);
        int tail = mixed + (Integer.rotateRight(mixed, this.seed & 0x1f) + folded * m);
        return Integer.rotateLeft(folded, 26) + tail ^ m;
    }

    /**
     * Like mixAndSortArray, but sorts with insertion sort. The input value v enters the register
     * chain only in the method == 2 branch. Otherwise the outputs are driven by the seed-derived
     * registers and by the number of elements.
     */
    public int[] mixAndInsertSort(int[] input, boolean ascending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595213450;
        int mask = reverse ^ 0x237a3c8a;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int p = 0; p < limit; p++) {
            int v = input[p];
            int h = acc - (Integer.reverse(state) ^ mask);
            int seq = h ^ (h + h) * 789;
            // Three rounds of stirring happen before the branch choice, independent of the current
            // element.
            for (int p2 = 0; p2 < 3; p2++) {
                mask -= this.seed * state;
                state ^= (state + state) * 659;
            }
            // Only the low two bits of highestOneBit(seq) ^ state pick the branch, so method is in
            // 0..3.
            int method = (Integer.highestOneBit(seq) ^ state) & 3;
            if (method != 0) {
                if (method != 1) {
                    if (method != 2) {
                        int rotated;
                        int other;
                        if (method != 3) {
                            rotated = Integer.rotateLeft(seq, this.seed & 0x1f);
                            other = Integer.bitCount(mask) ^ seq;
                        } else {
                            rotated = (seq | seq) ^ seq & 0xa4;
                            other = mask >> (state & 0x1f);
                        }
                        mask += rotated ^ other;
                    } else {
                        state -= (v + state) * 451 - seq * state;
                    }
                } else {
                    state = seq + mask ^ seq + seq;
                }
            } else {
                seq += mask - state;
            }
            acc = seq - (this.seed + mask ^ state - mask);
            // The rotation is applied first, then both XORs, because ^ is left-associative and
            // every operand here is already a value.
            out[p] = Integer.rotateLeft(acc, 22) ^ state ^ mask;
        }
        // insertion sort; a true flag puts larger values first
        for (int k = 1; k < limit; k++) {
            int key = out[k];
            int j;
            // Shifts entries right while they rank below key in the requested order. Equal entries
            // stop the scan, so the sort is stable.
            for (j = k - 1; j >= 0 && (ascending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below where key belongs, or at -1. Example with ascending
            // true: [5, 9] shifts 5 right and ends with j = -1, so key 9 lands at index 0, giving
            // [9, 5].
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Counts weighted hits into 14 buckets, one hit per character. The characters are the first 64
     * of the input, read from last to first.
     */
    public int[] charBuckets14(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 595212783;
        int mask = reverseBytes ^ 0x237a39ef;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // For a 100-character string, len is 64, so this reads indices 63 down to 0.
            // Characters past index 63 are never seen.
            char ch = safe.charAt((len - 1) - i);
            for (int j = 0; j < 4; j++) {
                mask -= mask * acc;
                state ^= Integer.highestOneBit(state) ^ mask;
            }
            int t = (acc + ch) * 799 ^ acc * state;
            int u = state + (Integer.highestOneBit(acc) ^ t);
            state = u * acc - (u + this.seed);
            mask = t ^ (Integer.reverseBytes(state) ^ state ^ this.seed * t);
            // Each pass rewrites acc from values that this loop leaves unchanged, so only the
            // final pass, with r = 0 and no shift, decides acc.
            for (int k = 4; k > 0; k--) {
                int r = k - 1;
                acc = mask + ch ^ (state << (r & 0x1f)) + this.seed * mask;
            }
            // Clearing the sign bit keeps the index in 0..13. Each character adds a weight of 1 to
            // 4, so the bucket totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 14) ^ state ^ mask) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts occurrences of derived keys, returned in first-seen order. Each key is the trimmed
     * input plus a hex suffix drawn from the register chain. Equal inputs can therefore fall under
     * different keys. Null entries count under the empty string plus a suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = this.seed;
        Integer.reverse(state);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 595212871;
        for (int p = 0; p < limit; p++) {
            String raw_key = arr[p];
            // The hash comes from the raw, untrimmed string, so " a" and "a" feed different values
            // into the chain.
            int hc = raw_key == null ? 0 : raw_key.hashCode();
            int current = this.seed;
            int product = state * current;
            // Parses as (current + acc) & 3, so the switch sees 0..3.
            int sel = current + acc & 3;
            int count = 1;
            switch (sel) {
                case 0:
                    state = (state + acc) * 151 ^ state - acc;
                    break;
                case 1:
                    acc -= product + hc ^ acc + state;
                    break;
                case 2:
                    acc ^= (Integer.reverse(acc) ^ state) - (state >> (acc & 0x1f));
                    break;
                default:
                    acc = (product + product) * 901 - (acc + acc);
                    break;
            }
            int[] scratch = new int[4];
            state ^= state * state;
            int mixed = state * hc ^ product;
            int current2 = this.seed;
            int t = acc ^ (state + current2) * 707 - (state - current2);
            acc = t - ((current2 + mixed) * 207 + Integer.rotateLeft(t, t & 0x1f));
            // acc | acc is acc, so this is acc ^ (acc & 0x35c).
            scratch[0] = (acc | acc) ^ acc & 0x35c;
            scratch[1] = (state | state) ^ state & 0x3a4;
            scratch[2] = (hc | state) ^ state & 0x8b;
            scratch[3] = (mixed + acc) * 773;
            // acc is overwritten on each pass without being read, so it ends as scratch[3] *
            // state.
            for (int j = 0; j < 4; j++) {
                acc = scratch[j] * state;
            }
            String raw_key2 = arr[p];
            String key = (raw_key2 == null ? "" : raw_key2.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - mixed ^ state) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                // Starts each new key at 1 and raises a repeated key by one, so a third hit stores
                // 3.
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Same shape as mixAndSortArray, with a different per-element mix. A null input gives an empty
     * array, and longer inputs are cut to 32.
     */
    public int[] mixAndSelectSort(int[] input, boolean ascending) {
        int[] out;
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595213557;
        int mask = reverse ^ 0x237a3cf5;
        if (input == null) {
            out = new int[0];
        } else {
            out = new int[Math.min(input.length, 32)];
        }
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            // Parses as (state - v) & 3, so the input value chooses which of four updates runs.
            int sel = state - v & 3;
            switch (sel) {
                case 0:
                    mask -= state - state;
                    break;
                case 1:
                    state = mask * acc;
                    break;
                case 2:
                    state += state + acc;
                    break;
                default:
                    state ^= (Integer.lowestOneBit(v) ^ mask) - acc * acc;
                    break;
            }
            mask ^= (mask | state) ^ mask & 0x30a;
            // Rotates right by the seed's low five bits, then left by v's low five bits, so both
            // rotations stay within 0..31.
            int t = Integer.rotateLeft(Integer.rotateRight(acc, this.seed & 0x1f), v & 0x1f) - ((v | state) ^ state & 0x213);
            acc = (this.seed ^ state) + (mask - t);
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.lowestOneBit(this.seed) ^ state;
            }
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mask;
        }
        // selection sort; a true flag puts larger values first
        for (int i2 = 0; i2 < out.length; i2++) {
            int sel2 = i2;
            for (int j = i2 + 1; j < out.length; j++) {
                boolean better = ascending ? out[j] > out[sel2] : out[j] < out[sel2];
                if (better) {
                    sel2 = j;
                }
            }
            int t = out[i2];
            out[i2] = out[sel2];
            out[sel2] = t;
        }
        return out;
    }

    /**
     * Counts into 13 buckets. It walks the first 64 characters from last to first, and restarts
     * its registers from seed on every call.
     */
    public int[] charBuckets13(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595213633;
        int mask = reverse ^ 0x237a3d41;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt((len - 1) - i);
            int[] parts = new int[2];
            int t = Integer.reverse(mask) ^ acc;
            int shift = mask & 0x1f;
            int u = state ^ t - Integer.rotateRight(mask, shift);
            parts[0] = u - acc;
            parts[1] = Integer.highestOneBit(acc) ^ mask;
            // acc is recomputed from parts[round] without reading acc itself, so the final value
            // comes from parts[1], the pass with round = 1.
            for (int round = 0; round < 2; round++) {
                acc = ((parts[round] | u) ^ u & 0x3a7) - (mask << shift);
            }
            int w = this.seed * mask - (u ^ mask);
            state = w - ((mask << (w & 0x1f)) + ((mask | w) ^ w & 0x244));
            for (int k = 0; k < 4; k++) {
                Integer.bitCount(this.seed);
                Integer.reverseBytes(state);
                // Each pass overwrites state from acc and k alone, so state ends as the k = 3
                // result.
                state = (acc ^ k) - (this.seed + acc) * 331;
            }
            // This is the only place the character enters the chain. It reaches the bucket choice
            // through mask, and later characters through the carried registers.
            mask = (ch + state) * 269;
            // The sign bit is cleared so % 13 gives 0..12. The weight (mask & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 5) + mask ^ state) & 0x7fffffff) % 13] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, up to 32. The registers carry over between elements, and
     * a null input gives an empty array.
     */
    public int[] mixArray(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595212981;
        int mask = reverse ^ 0x237a3ab5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = in[idx];
            for (int r = 0; r < 4; r++) {
                state ^= acc ^ acc;
                acc += (state >> (acc & 0x1f)) + ((state | r) ^ state & 0x166);
            }
            int base = (this.seed + state) * 917;
            int shift = acc & 0x1f;
            int t = base - (mask << shift);
            // Only the low two bits of the rotated t matter. Values 2 and 3 both take the first
            // branch.
            int sel = Integer.rotateLeft(t, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mask = t - ((this.seed + acc) * 725 - (acc - acc));
                } else {
                    mask = (state >>> shift) + Integer.rotateRight(acc, this.seed & 0x1f);
                }
            } else {
                mask = Integer.reverse(state) ^ acc ^ t;
            }
            // mask ^ mask is zero, so the next element begins its rounds with state at 0, and each
            // output reduces to rotateLeft(acc, 5) + mask.
            state = mask ^ mask;
            out[idx] = Integer.rotateLeft(acc, 5) + mask ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key ^ seed. base starts as that combined key and changes after
     * each byte, so equal bytes at different positions produce different outputs.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int base = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 595213735;
        int mask = reverseBytes ^ 0x237a3da7;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            int t = acc - (Integer.reverse(this.seed) ^ base ^ mask - base);
            int sel = 4;
            // sel counts down 4, 3, 2, 1, giving four rounds that rotate t right by those amounts.
            do {
                mask = mask - ((Integer.lowestOneBit(t) ^ base) - Integer.rotateLeft(mask, b & 0x1f))
                        + Integer.rotateRight(t, sel & 0x1f);
            } while (--sel > 0);
            Integer.lowestOneBit(mask);
            int shift = base & 0x1f;
            Integer.rotateRight(t, shift);
            // Each pass adds the same amount, so mask grows by four times (t + base + seed +
            // base).
            for (int k = 0; k < 4; k++) {
                mask += t + base + (this.seed + base);
            }
            int u = mask - base - (t ^ Integer.reverse(base));
            // b is sign-extended, so a negative byte flips the sign of the b * u term.
            base -= Integer.rotateRight(base, shift) ^ b * u;
            acc = mask * u - Integer.rotateLeft(base, mask & 0x1f) + u;
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - mask ^ base);
        }
        return out;
    }

    /**
     * Each output depends on the input value x and on the registers carried from earlier elements.
     * A null input gives an empty array.
     */
    public int[] mixInts(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 595213535;
        int mask = bitCount ^ 0x237a3cdf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mask = ((state | state) ^ state & 0x331) - (mask + acc);
            state = state + mask * x - x;
            int j = 4;
            // j goes 4, 3, 2, 1, so the rotation in the test uses those distances.
            do {
                if (Integer.rotateLeft(state, j & 0x1f) <= 10) {
                    mask = (state + x) * 765;
                } else {
                    state += (state << (acc & 0x1f)) + (mask + state);
                }
            } while (--j > 0);
            // Parses as ((seed | state) ^ (state & 0x12b)) >= x, a signed comparison.
            if (((this.seed | state) ^ state & 0x12b) >= x) {
                state += state * mask;
                acc += acc * state ^ mask - mask;
            } else {
                mask += acc - mask ^ acc + acc;
            }
            out[i] = Integer.rotateLeft(acc, 25) + mask ^ state;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, takes their gcd by Euclid's
     * method, and returns that gcd XORed with a mix of base, acc4 and acc5.
     */
    public long gcdMixLong(int a, int b) {
        int base = a ^ b ^ this.seed;
        int rev = Integer.reverseBytes(base) ^ 0x237a39f9;
        int acc = 595212793 - this.seed * rev;
        int sel = Integer.rotateLeft(acc, acc & 0x1f) & 3;
        switch (sel) {
            case 0: {
                int current = this.seed;
                acc += (acc << (current & 0x1f)) + ((current | base) ^ base & 0x266);
                break;
            }
            case 1:
                acc ^= Integer.rotateRight(rev, this.seed & 0x1f) ^ base + a;
                break;
            case 2:
                base -= rev - rev - (rev + base);
                break;
            default:
                acc += rev & 0x3cb ^ (rev | base);
                break;
        }
        // acc3, acc4 and acc5 fork from acc, and the loop below keeps folding acc4 and acc5 into
        // each other.
        int acc3 = acc - a;
        int acc4 = acc + ((base << (base & 0x1f)) + ((acc | acc3) ^ acc & 0x39));
        int acc5 = acc3 + ((Integer.reverseBytes(acc3) ^ acc4) - (acc3 << (a & 0x1f)));
        for (int r = 4; r > 0; r--) {
            acc4 ^= (acc5 ^ a) + Integer.rotateLeft(base, this.seed & 0x1f);
            acc5 -= (acc5 << (acc5 & 0x1f)) + ((acc4 | acc4) ^ acc4 & 0x103);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648.
        // Adding at least 1 means neither operand is ever zero.
        long beforeGcd = Math.abs((long) a) + (base & 0xff) + 1L;
        long afterGcd = Math.abs((long) b) + (acc4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = beforeGcd;
            beforeGcd = afterGcd;
            if (beforeGcd == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the result.
                return previous ^ (base ^ Integer.rotateLeft(acc4, 29) ^ acc5);
            }
            afterGcd = previous % beforeGcd;
        }
    }

    /**
     * A gcd mix like gcdMixLong, except the second operand uses a fixed offset. Only the first
     * operand and the final XOR depend on the mixed registers.
     */
    public long gcdMixFixed(int a, int b) {
        int[] scratch = new int[4];
        int mask = a ^ b ^ this.seed;
        int acc = Integer.bitCount(mask) ^ 0x237a3dae;
        int acc2 = mask ^ this.seed * 595213742;
        int sum = acc + (0x237a3dae ^ acc2 ^ (Integer.lowestOneBit(acc2) ^ 0x237a3dae))
                + (1823760964 + (Integer.lowestOneBit(acc2) ^ acc2));
        int mask2 = sum ^ acc2 + sum;
        int shifted = mask2 + a;
        scratch[0] = shifted * 663;
        scratch[1] = (595213742 + a) * 357;
        scratch[2] = shifted * 119;
        scratch[3] = 595213742 - mask2;
        // Each round feeds the previous mask2 and one scratch slot back in, so the four slots are
        // absorbed in order 0 to 3.
        for (int i = 0; i < 4; i++) {
            mask2 -= (Integer.reverse(acc2) ^ mask2) + scratch[i] * acc2;
        }
        long beforeGcd = Math.abs((long) a) + (acc2 & 0xff) + 1L;
        // The offset here is a fixed 175, so b alone sets this operand. For b = 0 the operand is
        // 175.
        long afterGcd = Math.abs((long) b) + 174 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = beforeGcd;
            beforeGcd = afterGcd;
            if (beforeGcd == 0L) {
                return previous ^ (acc2 ^ Integer.rotateLeft(595213742, 28) + mask2);
            }
            afterGcd = previous % beforeGcd;
        }
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to an int, then mixed into
     * acc, base and mask. A null or empty array returns a fold of the starting registers.
     */
    public long foldLongs(long[] values) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int acc = 595212909;
        int mask = reverse ^ 0x237a3a6d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORs the high and low halves. For example, 0x0000000100000002L folds to 3.
            int fold = (int) (v ^ v >>> 32);
            // diff is always zero here.
            int diff = base - base;
            mask = diff - ((acc ^ fold) - (base ^ diff));
            for (int r = 0; r < 2; r++) {
                mask ^= Integer.rotateLeft(base, base & 0x1f);
                base += base << (r & 0x1f);
            }
            base = Integer.rotateRight(acc, base & 0x1f);
            acc -= Integer.rotateLeft(mask, fold & 0x1f) ^ mask >> (mask & 0x1f);
        }
        // << binds tighter than ^, so the mixed int fills the high 32 bits and acc fills the low
        // 32 bits. The 0xffffffffL mask keeps a negative acc from sign-extending over the high
        // half.
        return (long) (Integer.rotateLeft(acc, 11) ^ base ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into chunks wherever a derived bit is clear. Joining
     * the returned chunks gives that reversed prefix back. A null or empty input yields an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 595213062;
        int mask = reverseBytes ^ 0x237a3b06;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = safe.charAt((len - 1) - p);
            // The shift distance is (mask + ((seed | mask) ^ (mask & 0x35a))) & 0x1f, since &
            // binds looser than +. acc ^ acc adds zero.
            mask = acc >> (mask + ((this.seed | mask) ^ mask & 0x35a) & 0x1f) ^ (acc ^ acc);
            acc = Integer.rotateLeft(acc, ch & 0x1f) ^ (state + mask) * 763;
            for (int q = 1; q > 0; q--) {
                int t = state + (Integer.rotateRight(mask, this.seed & 0x1f) - (acc ^ state));
                state = t ^ (mask + t) * 57;
            }
            // This is the only step that mixes the character into state beyond the rotation on the
            // previous lines.
            if (state - ch != mask) {
                state -= mask * ch;
                acc ^= (state + state) * 235 + (mask >> (state & 0x1f));
            } else {
                mask += (mask ^ state) + (acc + state);
            }
            sb.append(ch);
            // A chunk closes after this character when bit 2 of the derived value is zero.
            if (((Integer.rotateLeft(acc, 11) - mask ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing text, so no character is dropped and no empty chunk is ever added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with seed through four rotation rounds. The rotation distance comes from v's
     * low five bits.
     */
    public int mixInt(int v) {
        int x = this.seed ^ v;
        int a = Integer.reverse(x) ^ 0x237a3a55;
        // x - x adds zero, so b is 0x237a3a55 ^ (x * v + (595212885 - seed)).
        int b = (0x237a3a55 ^ x * v + (595212885 - this.seed)) + (x - x);
        int b2 = b - (b + x) * 469;
        for (int i = 0; i < 4; i++) {
            int t = a - (Integer.rotateLeft(a, v & 0x1f) ^ (Integer.bitCount(a) ^ x));
            // Parses as t ^ ((t + i) * 273), so the round index changes each round's output.
            a = t ^ (t + i) * 273;
        }
        return Integer.rotateLeft(b2, 22) + a ^ x;
    }

    /**
     * A gcd mix whose two operands add the low bytes of product and seedA to |a| and |b|. The gcd
     * is XORed with a mix of product, seedA and tail.
     */
    public long gcdMixBits(int a, int b) {
        int mask = a ^ b ^ this.seed;
        int mask2 = Integer.bitCount(mask) ^ 0x237a3d35;
        int seedA = 0x237a3d35 ^ (mask >> (mask2 & 0x1f)) + Integer.rotateRight(595213621, a & 0x1f);
        int sum = mask2 + seedA;
        int acc = mask + (seedA - seedA - sum * 441);
        int mix;
        // Which branch runs depends on a through seedA ^ a. The first branch also folds seed into
        // seedA before the operands are built.
        if ((seedA ^ a) >= 23) {
            mix = mask2 ^ ((seedA | seedA) ^ seedA & 0x29e);
            seedA ^= this.seed + seedA;
        } else {
            mix = mask2 - ((Integer.bitCount(seedA) ^ seedA) + sum * 309);
        }
        for (int i = 0; i < 3; i++) {
            if ((acc ^ acc) != 21) {
                mix = Integer.highestOneBit(acc) ^ acc;
            } else {
                acc += seedA >> (mix & 0x1f);
            }
        }
        // seedA - seedA is zero and binds tighter than ^, so product equals seedA * mix.
        int product = seedA * mix ^ seedA - seedA;
        int tail = mix ^ (this.seed + seedA) * 113;
        // Both operands are at least 1 and are built in long, so Euclid's loop ends with a
        // positive gcd.
        long beforeGcd = Math.abs((long) a) + (product & 0xff) + 1L;
        long afterGcd = Math.abs((long) b) + (seedA & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = beforeGcd;
            beforeGcd = afterGcd;
            if (beforeGcd == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(seedA, 23) ^ tail);
            }
            afterGcd = previous % beforeGcd;
        }
    }

    /**
     * Mixes up to 32 bytes. base starts as key ^ seed and is reduced by seed * mask after each
     * byte, so the key's effect carries through the whole buffer.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int base = key ^ this.seed;
        int reverse = Integer.reverse(base);
        int acc = 595213387;
        int mask = reverse ^ 0x237a3c4b;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            int k = 4;
            do {
                // The ternary binds looser than the comparison, so each of the four rounds (k = 4
                // down to 1) picks its update by testing acc - base == k.
                mask -= acc - base == k ? (mask | base) ^ mask & 0x2b9 : acc - this.seed - (Integer.highestOneBit(mask) ^ base);
            } while (--k > 0);
            int t = mask + (this.seed + acc + Integer.rotateRight(mask, b & 0x1f));
            mask = t - ((acc + acc) * 437 ^ t * base);
            int current = this.seed;
            acc -= mask << (current & 0x1f);
            base -= current * mask;
            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ base ^ mask);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, up to 64, walking the input from last
     * to first.
     */
    public String scrambleText(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 595212817;
        int mask = reverseBytes ^ 0x237a3a11;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = safe.charAt((len - 1) - p);
            int t = ((mask ^ ((state | acc) ^ state & 0x2f7)) + state) * 863;
            mask = t + (state + t) * 495;
            int u = state - (state + state) * 713;
            int g = this.seed;
            // The character influences state only when u * g equals 17. Otherwise acc doubles and
            // state comes from u and a rotation of u.
            if (u * g != 17) {
                acc += acc;
                state = u + Integer.rotateRight(u, g & 0x1f);
            } else {
                state = (acc >> (mask & 0x1f)) - (ch ^ acc);
            }
            // Masking to six bits and adding 32 keeps every output character between code 32
            // (space) and 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(acc, 9) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 bytes. mask starts as key ^ seed, and mask2 is re-keyed from each input byte
     * before the four inner rounds run.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int mask = key ^ this.seed;
        int bitCount = Integer.bitCount(mask);
        int acc = 595213610;
        int mask2 = bitCount ^ 0x237a3d2a;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // data[i] is sign-extended before the XOR, so bytes at or above 0x80 set all the high
            // bits of b2.
            int b2 = mask2 ^ data[i];
            int base = acc - (b2 + b2 - Integer.rotateLeft(acc, this.seed & 0x1f));
            mask2 = b2 ^ (Integer.reverse(b2) ^ mask) - Integer.rotateRight(mask, b2 & 0x1f);
            // step goes 3, 2, 1, 0, and each round's branch compares reverse(step) ^ mask with
            // mask2.
            for (int j = 4; j > 0; j--) {
                int step = j - 1;
                if ((Integer.reverse(step) ^ mask) <= mask2) {
                    mask ^= (this.seed + base) * 905 - Integer.rotateLeft(mask, mask2 & 0x1f);
                } else {
                    base += (base >> (mask & 0x1f)) - this.seed * base;
                }
            }
            mask -= (mask | mask2) ^ mask & 0x1e5;
            acc = base - this.seed * mask2;
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + mask2 ^ mask);
        }
        return out;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex tag drawn from the register chain,
     * in the source map's iteration order. A null map returns an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595212848;
        int mask = reverse ^ 0x237a3a30;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String k = String.valueOf(e.getKey());
            int base = k.hashCode();
            int t = state ^ ((acc | mask) ^ acc & 0x38b) - ((this.seed | acc) ^ acc & 0x50);
            // True exactly when acc is zero, since t - acc equals t only then.
            if (t - acc == t) {
                acc = t - base;
                t -= t;
            } else {
                acc -= Integer.rotateRight(acc, acc & 0x1f) ^ ((mask | t) ^ mask & 0x109);
            }
            for (int r = 0; r < 4; r++) {
                mask = t >>> (t & 0x1f);
            }
            state = t ^ Integer.rotateLeft(acc, base & 0x1f) + (t + acc);
            mask ^= mask - base ^ (mask ^ base);
            // toHexString prints the tag as unsigned, so it is 1 to 8 digits. A tag of -1 prints
            // as "ffffffff". Values also pass through String.valueOf, so a null becomes "null".
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mask ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts keys as countTrimmedKeys does, built from the trimmed input plus a hex suffix from 0
     * to 1f, but with a different register update per key.
     */
    public Map<String, Integer> countKeysHex(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 595213647;
        int mask = reverseBytes ^ 0x237a3d4f;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw_key = keys[i];
            int hc = raw_key == null ? 0 : raw_key.hashCode();
            int t = mask - (acc - state ^ ((state | hc) ^ state & 0x221));
            mask = t ^ Integer.rotateRight(state, hc & 0x1f) - (t - acc);
            // diff starts at zero, so only the case 0 branch changes it before acc is set.
            int diff = state - state;
            int sel = (diff + mask) * 981 & 3;
            int count = 1;
            switch (sel) {
                case 0:
                    diff -= (hc + diff) * 23;
                    break;
                case 1:
                    state -= (mask | state) ^ mask & 0x160;
                    break;
                case 2:
                    state -= Integer.rotateLeft(diff, diff & 0x1f) + ((state | mask) ^ state & 0x31c);
                    break;
                default:
                    state ^= Integer.lowestOneBit(hc) ^ diff;
                    break;
            }
            acc = diff - (diff + mask);
            // mask ^ mask is zero, so this tests whether mask is zero or negative.
            if ((mask ^ mask) >= mask) {
                state += Integer.rotateLeft(state, this.seed & 0x1f) ^ (Integer.reverse(this.seed) ^ state);
            } else {
                mask ^= acc << (state & 0x1f) ^ mask * mask;
            }
            String raw_key2 = keys[i];
            String key = (raw_key2 == null ? "" : raw_key2.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) + mask ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * The parameter shadows the field: seed is both XORed with this.seed and used as the count.
     */
    public List<Long> generateLongs(int seed) {
        int base = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 595213175;
        int mask = reverseBytes ^ 0x237a3b77;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64. A seed of 100 gives 64 longs, and a negative seed gives an
        // empty list.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // All four parts are taken from the registers before the inner loop changes acc.
            int[] parts = {(acc + acc) * 301, mask >> (base & 0x1f), mask - base, base * base};
            for (int j = 0; j < 4; j++) {
                acc += (parts[j] | mask) ^ mask & 0x28b;
            }
            mask += base ^ acc;
            acc ^= mask + mask;
            base ^= Integer.rotateLeft(acc, mask & 0x1f);
            // Packs the high 32 bits from the mixed value and the low 32 bits from acc, as in
            // foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + mask ^ base) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose derived value equals
     * target, or -1 if none match. The scan never stops early, so later matches replace earlier
     * ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int base = this.seed ^ target;
        int reverse = Integer.reverse(base);
        int acc = 595213326;
        int mask = reverse ^ 0x237a3c0e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Signed comparison under wraparound. Only the first branch changes acc. The second
            // branch's result is discarded.
            if (mask - base <= base) {
                acc -= Integer.rotateLeft(acc, v & 0x1f);
                Integer.rotateRight(base, mask & 0x1f);
            } else {
                Integer.rotateRight(acc, acc & 0x1f);
            }
            mask = Integer.reverseBytes(v) ^ acc;
            int current = this.seed;
            acc += mask ^ current;
            base = (current | acc) ^ acc & 0x2ea;
            if ((mask + 1) * 267 != mask) {
                acc = (base | mask) ^ base & 0x2b2;
            } else {
                mask ^= acc;
            }
            // Each element's test depends on all earlier elements, through the carried acc, mask
            // and base.
            if ((Integer.rotateLeft(acc, 26) - mask ^ base) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Another selection-sorted mix. base starts from a constant and absorbs the lowest set bit of
     * each input, so it changes only for nonzero values.
     */
    public int[] mixAndSortAlt(int[] input, boolean ascending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int base = 595213614;
        int mask = reverseBytes ^ 0x237a3d2e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shift = state & 0x1f;
            int k = (base >>> shift) - (mask ^ state);
            int step;
            // Compared under int wraparound, so this is not the same as k < 2 * v when the values
            // are large.
            if (k - v < v) {
                int rotated = Integer.rotateRight(state, base & 0x1f) ^ k;
                k = base + state;
                step = rotated - base;
            } else {
                step = (k + k) * 51;
            }
            int sum = k + step;
            int acc = state - (Integer.rotateLeft(sum, shift) ^ (Integer.reverse(this.seed) ^ state));
            base ^= Integer.lowestOneBit(v);
            for (int j = 0; j < 3; j++) {
                sum += Integer.rotateRight(base, base & 0x1f) - Integer.rotateRight(sum, this.seed & 0x1f);
            }
            state = acc + (base + acc);
            // The rotation distance comes from v's low five bits.
            mask = Integer.rotateLeft(sum, v & 0x1f) + sum;
            out[i] = Integer.rotateLeft(base, 16) + mask ^ state;
        }
        // selection sort; a true flag puts larger values first
        for (int i3 = 0; i3 < n; i3++) {
            int sel = i3;
            for (int j2 = i3 + 1; j2 < n; j2++) {
                boolean better = ascending ? out[j2] > out[sel] : out[j2] < out[sel];
                if (better) {
                    sel = j2;
                }
            }
            int t = out[i3];
            out[i3] = out[sel];
            out[sel] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces at positions chosen by the
     * register chain. Joining the pieces gives that prefix back. A null or empty input gives an
     * empty array.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595212915;
        int mask = reverse ^ 0x237a3a73;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = safe.charAt(p);
            // The shift is applied before & 3. Any shift of 2 or more clears the two low bits, so
            // sel is 0 in that case.
            int sel = state << (acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= sel != 3 ? mask * mask - (state - state) : ((mask | acc) ^ mask & 0xdf) + state * ch;
                    } else {
                        acc += ((acc | mask) ^ acc & 0x22c) + (acc ^ mask);
                    }
                } else {
                    state -= this.seed + mask ^ state * mask;
                }
            } else {
                mask += (state + acc) * 451 ^ mask + state;
            }
            // True exactly when state is zero, since XOR with zero leaves acc unchanged.
            if ((state ^ acc) == acc) {
                mask -= (state + mask) * 985;
                acc ^= Integer.bitCount(state) ^ state;
            } else {
                state += (Integer.bitCount(ch) ^ state) - (mask - this.seed);
            }
            // An unsigned shift, so state becomes non-negative whenever the distance is nonzero.
            state >>>= acc & 0x1f;
            mask ^= acc - ch - (acc + state);
            int t = acc + (mask * mask - (state - acc));
            int u = t + (Integer.bitCount(t) ^ state);
            acc = u + (Integer.lowestOneBit(u) ^ mask ^ ((mask | ch) ^ mask & 0x23a));
            sb.append(ch);
            // A piece closes when bits 1 and 2 of the derived value are both zero.
            if (((Integer.rotateLeft(acc, 17) - mask ^ state) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Groups up to 32 values, read from last to first, into at most nine buckets keyed 0..8, in
     * first-seen order. Each list stores v ^ mask rather than v itself, so stored entries cannot
     * be compared directly with inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 595213467;
        int mask = reverse ^ 0x237a3c9b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];
            int t = acc - mask ^ (acc ^ mask);
            int shift = t & 0x1f;
            int k = (state >> shift) - (t + acc) * 277;
            // All four passes apply the same update, because v, k, t and shift do not change
            // inside the loop.
            for (int j = 4; j > 0; j--) {
                acc = acc - (Integer.reverse(v) ^ k) + (t << shift);
            }
            mask = t ^ acc - t;
            int sum = this.seed + acc;
            int maskShift = mask & 0x1f;
            int mixed = k ^ sum - (acc >>> maskShift);
            int folded = (mixed ^ (Integer.rotateRight(mask, mixed & 0x1f) ^ acc * mixed)) >> maskShift;
            state = folded - ((folded | folded) ^ folded & 0x283 ^ (mask + folded) * 849);
            // Clearing the sign bit before % 9 keeps keys in 0..8.
            int b = ((Integer.rotateLeft(acc, 28) ^ state ^ mask) & 0x7fffffff) % 9;
            // b is autoboxed to Integer, so lookups match by value.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(Integer.valueOf(v ^ mask));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, from last to first, with a salt. For an empty or null input
     * the result depends only on salt and seed, through the starting registers.
     */
    public int hashString(String input, int salt) {
        int base = salt ^ this.seed;
        int reverse = Integer.reverse(base);
        int acc = 595212786;
        int mask = reverse ^ 0x237a39f2;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        for (int p = 0; p < len; p++) {
            char ch = safe.charAt((len - 1) - p);
            int shift = mask & 0x1f;
            int t = base >>> shift;
            base -= Integer.rotateLeft(base, shift) + (mask + base) * 787;
            // Parses as (t + mask) & 3, giving four branches that update base or mask.
            int sel = t + mask & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        base ^= this.seed * mask;
                    } else {
                        base -= t * mask - (base << (base & 0x1f));
                    }
                } else {
                    base -= (base + ch) * 823;
                }
            } else {
                mask -= (base | t) ^ base & 0x1d3;
            }
            if ((Integer.highestOneBit(base) ^ base) == mask) {
                mask += t + ch - (t + t) * 901;
            } else {
                mask ^= this.seed;
            }
            // The character enters the hash here, and also through the sel == 1 branch and the
            // mask update above.
            int j = t + (ch + t) * 345;
            acc = mask + j + Integer.rotateLeft(base, j & 0x1f) + j;
        }
        // acc holds only the last character's value, but base and mask carry the whole history.
        return Integer.rotateLeft(acc, 14) ^ base ^ mask;
    }

    /**
     * Mixes up to 32 bytes. base starts as key ^ seed and is re-stirred with acc before each byte.
     */
    public byte[] mixBytesWith(byte[] data, int key) {
        int base = key ^ this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 595213565;
        int mask = bitCount ^ 0x237a3cfd;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            base ^= base * acc ^ acc + base;
            for (int r = 0; r < 2; r++) {
                // A signed comparison on a wrapped product. Either branch can alternate between
                // the two rounds as acc or mask changes.
                if (acc * base > mask) {
                    acc = Integer.rotateRight(mask, b & 0x1f);
                } else {
                    mask = acc >> (base & 0x1f);
                }
            }
            for (int r2 = 0; r2 < 3; r2++) {
                // base >>> (acc & 0x1f) is an unsigned shift, so this term is never negative.
                base += (mask + mask) * 717 + (base >>> (acc & 0x1f));
            }
            int t = mask ^ mask + acc;
            acc ^= (t >> (t & 0x1f)) + (this.seed + base) * 381;
            mask = (t + t) * 139;
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + mask ^ base);
        }
        return out;
    }

    /**
     * Mixes one int through a three-round test loop, then three rounds folding folded into mask.
     */
    public int mixSelf(int in) {
        int mask = this.seed ^ in;
        int acc = Integer.bitCount(mask) ^ 0x237a3dad;
        int t = 3;
        do {
            // Whenever this holds, acc is rebuilt from in and seed alone, so the result does not
            // depend on the round count.
            if (acc - 595213741 != mask) {
                acc = 595213741 * in ^ ((this.seed | 0x237a3dad) ^ 0x1a8);
            } else {
                mask ^= acc * mask - (mask - this.seed);
            }
        } while (--t > 0);
        int current = this.seed;
        int mixed = current * 595213741 ^ (acc + (595213741 + acc) * 187 + current) * 311;
        int folded = (mixed | mask) ^ mask & 0x12f ^ mask - mixed;
        for (int r = 0; r < 3; r++) {
            mask = mask - (mask - folded - (Integer.lowestOneBit(mask) ^ 0x237a3dad))
                    + (1190427482 - (Integer.reverse(595213741) ^ folded));
        }
        int tail = (this.seed + 595213741) * 849 ^ 0x237a3dad;
        // Precedence gives mask ^ ((reverseBytes(tail) ^ tail) - (reverseBytes(folded) ^ folded))
        // ^ (rotateLeft(tail, 8) + folded).
        return mask ^ (Integer.reverseBytes(tail) ^ tail) - (Integer.reverseBytes(folded) ^ folded) ^ Integer.rotateLeft(tail, 8) + folded;
    }

    /**
     * Combines two ints with seed. Because a and b are XORed, the starting mask is the same for
     * swapped inputs, but later steps add a, so the result generally differs when the inputs are
     * swapped.
     */
    public int mixPair(int a, int b) {
        int mask = b ^ a ^ this.seed;
        Integer.reverse(mask);
        int r = Integer.rotateLeft(mask, 21);
        int acc;
        if (1190426730 != r) {
            r += a;
            acc = (Integer.lowestOneBit(r) ^ r) - ((a | r) ^ r & 0xf8);
        } else {
            acc = mask + (mask >> (r & 0x1f));
        }
        // The r terms cancel under wraparound, so uj is always 595213365.
        int uj = r - (r - 595213365);
        int mask2 = 595213365 + (acc | 0x237a3c35);
        int mixed = this.seed + uj ^ mask2 - uj;
        return Integer.rotateLeft(mask2, 9) - uj ^ mixed;
    }

    /**
     * A gcd mix whose operands add the low bytes of shifted and mask7 to |a| and |b|.
     */
    public long gcdMixShifted(int a, int b) {
        int mask = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(mask);
        int acc = 595212900;
        int mask2 = bitCount ^ 0x237a3a64;
        int mask4 = mask - (mask2 - this.seed ^ (Integer.bitCount(mask) ^ mask2));
        int shifted;
        if (mask2 - 595212900 <= mask4) {
            shifted = mask4 + (mask4 >> (mask4 & 0x1f));
            mask2 = shifted + 595212900;
        } else {
            shifted = mask4 - Integer.rotateRight(595212900, mask4 & 0x1f);
        }
        for (int r = 1; r > 0; r--) {
            acc -= shifted + shifted;
            mask2 -= shifted ^ mask2;
        }
        int current = this.seed;
        int mixed = mask2 + current ^ Integer.rotateLeft(acc, current & 0x1f);
        // acc - (acc - seed) is seed under wraparound, and zero is then 0.
        int restored = acc - (acc - this.seed);
        int zero = restored - restored;
        // With zero at 0, this is (2 * mixed) ^ (-mixed).
        int mask7 = zero + (mixed + mixed ^ zero - mixed);
        long beforeGcd = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long afterGcd = Math.abs((long) b) + (mask7 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = beforeGcd;
            beforeGcd = afterGcd;
            if (beforeGcd == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(mask7, 5) - mixed);
            }
            afterGcd = previous % beforeGcd;
        }
    }

    /**
     * Counts weighted hits into three buckets over the first 64 characters, read in forward order.
     */
    public int[] charBuckets3(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 595213542;
        int mask = bitCount ^ 0x237a3ce6;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int shift = ch & 0x1f;
            state += (mask + state) * 569 + Integer.rotateRight(acc, shift);
            mask = mask + (state + ch) + state;
            // An unsigned shift, then compared with the character code. In the else branch acc
            // becomes zero.
            if (acc >>> shift < ch) {
                state -= state << (state & 0x1f);
                mask -= (this.seed ^ mask) - ((state | state) ^ state & 0x3cc);
            } else {
                acc ^= acc;
            }
            // The sign bit is cleared before % 3, so the index is 0..2, and each character adds 1
            // to 4.
            buckets[((Integer.rotateLeft(acc, 23) + mask ^ state) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose derived value equals target, or -1, like indexOfMatch but with
     * a different chain.
     */
    public int indexOfSeeded(int[] values, int target) {
        int base = this.seed ^ target;
        int reverse = Integer.reverse(base);
        int acc = 595213448;
        int mask = reverse ^ 0x237a3c88;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = base ^ base + v + (base >> (mask & 0x1f));
            Integer.highestOneBit(mask);
            Integer.lowestOneBit(acc);
            // t is recomputed from itself with a fixed mask each pass. All four passes run before
            // t is used.
            for (int j = 0; j < 4; j++) {
                t = (t | mask) ^ mask & 0x24d;
            }
            int step = acc + (mask + mask);
            base = mask - v - (t - (t + acc) * 759 + this.seed) * 43;
            int k = 2;
            int current;
            // A do-while always runs its body, so current is definitely assigned when it is read
            // after the loop.
            do {
                mask ^= mask >> (mask & 0x1f);
                current = this.seed;
                base += step * current;
            } while (--k > 0);
            acc = step - (Integer.rotateLeft(step, current & 0x1f) ^ base + mask);
            if ((Integer.rotateLeft(acc, 31) ^ base ^ mask) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Mixes in through ChecksumMixer.mixOne, using a fresh instance on every call, then folds the
     * result with seed.
     */
    public int mixViaHelper(int in) {
        int[] scratch = new int[4];
        int mixed = new ChecksumMixer().mixOne(in);
        int mask = this.seed ^ mixed;
        Integer.reverse(mask);
        int square = mask * mask;
        int s = square + ((square + 595212858) * 181 + (0x237a3a3a ^ square));
        scratch[0] = mask + 595212858;
        int shift = mixed & 0x1f;
        scratch[1] = 595212858 >> shift;
        scratch[2] = Integer.reverseBytes(s) ^ s;
        scratch[3] = (s + mixed) * 271;
        // Sums the four scratch terms into s in order.
        for (int i = 0; i < 4; i++) {
            s += scratch[i];
        }
        // Cancels to seed under wraparound.
        int acc = s - (s - this.seed);
        return mask - Integer.rotateRight(acc, shift) ^ Integer.rotateRight(acc, this.seed & 0x1f) + (mixed + 595212858) * 765
                ^ Integer.rotateLeft(595212858, 18) ^ acc;
    }

    /**
     * Splits the first 64 characters, in forward order, at positions where bits 1 and 2 of a
     * derived value are zero. Joining the pieces gives that prefix back.
     */
    public String[] splitOnBoundary(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 595213530;
        int mask = reverseBytes ^ 0x237a3cda;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = safe.charAt(p);
            int k2 = state + (Integer.rotateRight(mask, this.seed & 0x1f) - ((state | state) ^ state & 0xbe));
            // Four rounds each apply reverseBytes to mask and fold mask and k2 into k.
            for (int q = 0; q < 4; q++) {
                mask ^= Integer.reverseBytes(mask);
                k -= mask * k + Integer.rotateRight(k2, k2 & 0x1f);
            }
            k -= Integer.rotateLeft(k, mask & 0x1f);
            state = mask + mask - (k + mask);
            sb.append(ch);
            // The boundary test runs after the character is appended, so it closes the piece that
            // ends with this character.
            if (((Integer.rotateLeft(k, 4) - mask ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 bytes under key ^ seed. The byte value enters through the rotation in the
     * first branch and through the later t step.
     */
    public byte[] mixBytesTwo(byte[] data, int key) {
        int mask = key ^ this.seed;
        int reverse = Integer.reverse(mask);
        int mask2 = 595213523;
        int acc = reverse ^ 0x237a3cd3;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            int current = this.seed;
            // Holds exactly when seed is nonzero, so with seed = 0 only the acc update runs.
            if ((mask2 - current) != mask2) {
                mask2 -= mask + b - Integer.rotateRight(acc, b & 0x1f);
                mask -= mask2 - mask;
            } else {
                acc += (current + mask) * 195 ^ mask * current;
            }
            int k = mask2 - (mask ^ mask);
            int shift = k & 0x1f;
            int step = mask + Integer.rotateRight(acc, shift);
            // Parses as (k + k) & 3.
            int sel = k + k & 3;
            if (sel != 0) {
                mask2 = k - (sel != 1 ? step * step - (acc << (acc & 0x1f)) : step + acc);
            } else {
                mask2 = Integer.rotateRight(step, shift) ^ ((step | b) ^ step & 0x3a2);
            }
            int t = step - (b * step + ((step | step) ^ step & 0x2c0));
            int bits = Integer.bitCount(acc) ^ acc;
            int current2 = this.seed;
            mask = bits - (t - current2);
            acc = acc & 0x278 ^ (acc | current2);
            // The cast keeps the low 8 bits of the final XOR.
            out[i] = (byte) (Integer.rotateLeft(mask2, 23) ^ mask ^ acc);
        }
        return out;
    }

    /**
     * Combines two ints with seed. The low five bits of a choose the first branch and also set one
     * of the final rotation distances.
     */
    public int mixPairAlt(int a, int b) {
        int mask = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 595213334;
        int mask3 = reverseBytes ^ 0x237a3c16;
        int shift = a & 0x1f;
        // Rotating the constant by a's low five bits picks the branch. A rotation of zero leaves
        // the constant unchanged, so the first branch runs in that case.
        if (Integer.rotateLeft(595213334, shift) <= 595213334) {
            int rotated = Integer.rotateRight(mask3, 22);
            mask = rotated ^ (rotated + 595213334 ^ 0x8d);
        } else {
            mask3 ^= 0x237a3c16 ^ mask ^ mask - mask;
        }
        // Values 2 and 3 both reach the default branch, which rebuilds acc from a.
        switch (((mask3 | 0x237a3c16) ^ mask3 & 0xb9) & 3) {
            case 0:
                mask += Integer.bitCount(595213334) ^ mask;
                break;
            case 1:
                mask = mask3 - a;
                break;
            default:
                acc = 595213334 - ((Integer.reverse(a) ^ 0x237a3c16) - ((mask | mask3) ^ mask & 0x28b));
                break;
        }
        int acc3 = acc - (mask3 << (mask & 0x1f) ^ mask >> (mask3 & 0x1f));
        int acc5 = (mask3 + mask3) * 929 ^ mask;
        int acc7 = mask3 + ((this.seed | acc3) ^ acc3 & 0xa8);
        return acc5 ^ Integer.rotateLeft(Integer.rotateRight(acc5, acc3 & 0x1f) - Integer.rotateRight(acc5, shift) ^ acc3, 20) + acc7;
    }

    /**
     * Counts trimmed keys with a hex suffix from 0 to 1f, in first-seen order, as countTrimmedKeys
     * does but with a different register update.
     */
    public Map<String, Integer> countKeysSeeded(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 595213163;
        int mask = bitCount ^ 0x237a3b6b;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw_key = keys[i];
            int hc = raw_key == null ? 0 : raw_key.hashCode();
            int t = (mask >> (this.seed & 0x1f)) - (Integer.bitCount(acc) ^ state);
            int combined = mask | hc;
            int t2 = t - (mask & 0x31d ^ combined);
            // t2 ^ t2 is zero, so acc is zero for the rest of this iteration and adds nothing to
            // the suffix.
            acc = t2 ^ t2;
            state ^= (this.seed ^ mask) + (acc + state) * 507;
            // A signed comparison that picks between reshaping mask and folding the hash into
            // state.
            if ((state ^ mask) < state) {
                int shifted = mask - (mask << (mask & 0x1f));
                mask = shifted - (shifted - shifted);
            } else {
                state += (combined ^ mask & 0x335) + (acc - acc);
            }
            String raw_key2 = keys[i];
            String key = (raw_key2 == null ? "" : raw_key2.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mask ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * A gcd mix whose operands add the low bytes of mask and mask3 to |a| and |b|.
     */
    public long gcdMixWide(int a, int b) {
        int mask = a ^ b ^ this.seed;
        int s = Integer.reverseBytes(mask) ^ 0x237a3d01;
        int acc = 595213569 - (595213569 - s ^ s >> 1);
        int mask2 = acc - (((mask | s) ^ mask & 0x1ce) - (s >> (acc & 0x1f)));
        int i = 3;
        do {
            if ((s + mask) * 343 != s) {
                mask = (mask2 ^ s) + Integer.rotateLeft(mask2, s & 0x1f);
            } else {
                s -= mask2 >>> (s & 0x1f);
            }
        } while (--i > 0);
        // Each pass overwrites mask2 without reading it, so only the last pass, with step 0,
        // decides mask2: mask + seed * mask.
        for (int base = 4; base > 0; base--) {
            int step = base - 1;
            Integer.rotateLeft(s, this.seed & 0x1f);
            mask2 = mask - step + this.seed * mask;
        }
        int sum = mask2 + (s - this.seed);
        // The two sum terms cancel, so mask3 equals mask.
        int mask3 = sum ^ (sum ^ mask);
        long beforeGcd = Math.abs((long) a) + (mask & 0xff) + 1L;
        long afterGcd = Math.abs((long) b) + (mask3 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = beforeGcd;
            beforeGcd = afterGcd;
            if (beforeGcd == 0L) {
                return previous ^ (mask ^ Integer.rotateLeft(mask3, 6) ^ s);
            }
            afterGcd = previous % beforeGcd;
        }
    }

    /**
     * Returns the last index whose derived value equals target, or -1, as indexOfMatch does.
     */
    public int indexOfTarget(int[] values, int target) {
        int base = this.seed ^ target;
        int bitCount = Integer.bitCount(base);
        int acc = 595212804;
        int mask = bitCount ^ 0x237a3a04;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // A single pass with step 0, so the else branch adds mask unshifted.
            for (int j = 1; j > 0; j--) {
                int step = j - 1;
                if (Integer.rotateRight(mask, base & 0x1f) > base) {
                    base ^= ((mask | acc) ^ mask & 0x2fd) + (this.seed + base) * 415;
                } else {
                    base += mask << (step & 0x1f);
                }
            }
            int current = this.seed;
            mask -= mask ^ current;
            if (((acc | acc) ^ acc & 0x31c) == 11) {
                base ^= Integer.rotateRight(mask, v & 0x1f) ^ base >>> (this.seed & 0x1f);
                acc -= base ^ base;
            } else {
                mask = current * acc;
            }
            int t = base - (mask << (acc & 0x1f) ^ mask + base);
            acc = (mask | mask) ^ mask & 0x245 ^ ((this.seed | mask) ^ mask & 0x3c0);
            base = t + Integer.rotateRight(acc, acc & 0x1f);
            if ((Integer.rotateLeft(acc, 17) - mask ^ base) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Emits one character per input character, up to 64, each mapped into codes 32 to 95.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 595213630;
        int mask = reverseBytes ^ 0x237a3d3e;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            safe.charAt(p);
            for (int k = 1; k > 0; k--) {
                mask -= Integer.rotateLeft(state, acc & 0x1f) - (acc - acc);
                acc = this.seed * state;
            }
            mask ^= (this.seed + mask) * 683 + (mask + acc);
            Integer.rotateLeft(acc, mask & 0x1f);
            int zero = state ^ state;
            for (int r = 0; r < 4; r++) {
                mask = mask - state - zero;
            }
            acc -= this.seed ^ acc;
            state ^= (acc + state) * 877;
            // Each output character comes from the registers alone, masked to six bits and lifted
            // by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
