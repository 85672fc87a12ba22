/*
 * Scrambles ints, int pairs, int arrays, int matrices, long arrays, strings and string maps into
 * mixed ints, longs, running totals, bucket counts, text chunks, counted keys and re-keyed maps.
 * Each method derives its starting values from the public seed and its own constants. It then
 * walks its input once, carrying its local words (mostly named state, spin and acc) from one
 * element to the next, so each output reflects every earlier element. Inputs are capped at 16x16
 * matrix cells, 32 array elements or 64 characters, and null arrays, strings and maps count as
 * empty. Apart from seed, no state outlives a call, so the methods need no call order.
 */
package hashing21;

import app.hash138.ChecksumMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Advanced mixing routines with variable rounds and conditional folds.
 */
public final class MixHasher5 {
    /**
     * Public and mutable; every method reads it, both to set its starting values and inside its
     * loop bodies, so two instances with different seeds give different results for the same
     * input.
     */
    public int seed = 839301;
    public final long salt;

    public MixHasher5() {
        salt = 95176628L;
    }

    /**
     * Folds at most the top-left 16x16 block of the matrix into one long. Null rows are skipped,
     * and a short row adds only as many cells as it has; a null or empty matrix skips the loop and
     * returns a value built from the starting words alone.
     */
    public long digestMatrix(int[][] graph) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177558;
        int acc = bitCount ^ 0x5ac4b56;
        int rows = graph == null ? 0 : Math.min(graph.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = graph[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left within its capped width: for a row of length
                    // 20, cols is 16, so j = 0 reads index 15 and j = 15 reads index 0, and
                    // columns 16 to 19 are never read.
                    int value = graph[i][cols - 1 - j];
                    int doubled = acc + (acc + spin);
                    // The low two bits choose one of four updates: 0 takes the outer else, 1
                    // rotates spin, 3 rebuilds spin from state, and 2 adds into state.
                    int phase = (state + spin) * 545 & 3;
                    if (phase != 0) {
                        if (phase == 1) {
                            spin = Integer.rotateLeft(spin, doubled & 0x1f);
                        } else if (phase != 2) {
                            spin = state * state - (state - seed);
                        } else {
                            state += doubled & 0x31b ^ (doubled | spin);
                        }
                    } else {
                        state += doubled & 0x24c ^ (doubled | value) ^ spin + value;
                    }
                    int mask = (state | spin) ^ state & 0x120;
                    state += (Integer.reverse(spin) ^ state ^ value) + seed * spin;
                    int folded = mask - (((spin | value) ^ spin & 0x2d1) - Integer.rotateLeft(spin, mask & 0x1f));
                    // The comparison is signed, so a value of value ^ spin with its top bit set
                    // counts as negative and takes the else branch whenever spin is non-negative.
                    if ((value ^ spin) >= spin) {
                        acc = folded + (folded << (state & 0x1f) ^ (Integer.bitCount(seed) ^ folded));
                        state -= acc - acc;
                    } else {
                        acc = folded - (seed + folded) * 67;
                    }
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the result is the mixed int shifted
        // into the high 32 bits XORed with spin masked to its unsigned low 32 bits; for spin = -1
        // the low half is 0xffffffff with no sign extension spilling into the high half.
        return (long) (Integer.rotateLeft(spin, 8) ^ state ^ acc) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int. The arguments aren't interchangeable: y enters only
     * through diff, while x is also used on its own in the later branches.
     */
    public int mixPair(int x, int y) {
        int diff = y ^ x ^ seed;
        int acc = Integer.bitCount(diff) ^ 0x5ac4965;
        int state = seed;
        // Only when diff + seed equals this exact value does acc get adjusted; every other input
        // rewrites diff instead.
        if (diff + state != 95177061) {
            diff = (diff & 0x1e3 ^ (diff | 0x5ac4965)) - (0x5ac4965 ^ x);
        } else {
            acc -= ((acc | state) ^ acc & 0x1b2) + ((0x5ac4965 | diff) ^ 0x21);
        }
        int shifted = 95177061 + diff;
        int mixed;
        // The product wraps on overflow, and the first branch runs only when the wrapped result
        // matches exactly.
        if (shifted * 891 == 95177061) {
            acc -= state + diff;
            mixed = (x | diff) ^ diff & 0x3a ^ 95177061 - x;
        } else {
            mixed = (x * 95177061 ^ shifted * 97) + diff;
        }
        int square = (95177061 * mixed ^ Integer.rotateRight(95177061, 5)) + mixed * mixed;
        // Additive operators bind tighter than ^, so this returns (mixed minus the bracketed term)
        // XOR (square rotated left by 14, plus acc).
        return mixed - (((mixed | square) ^ mixed & 0xf1) + (seed + acc) * 315) ^ Integer.rotateLeft(square, 14) + acc;
    }

    /**
     * Builds a new insertion-ordered map and leaves src untouched. Each key becomes prefix + key
     * text + a hex suffix from the running mix, and each value becomes its text. A null src gives
     * an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95177363;
        int acc = reverse ^ 0x5ac4a93;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Taken from the low five bits of state, this distance (0 to 31) rotates state both
            // here and in the phase-3 update of spin.
            int shift = state & 0x1f;
            int mixed = acc ^ hc ^ Integer.rotateLeft(state, shift);
            acc = mixed - (spin << (mixed & 0x1f));
            // Arithmetic >> keeps the sign of spin, so the two phase bits come from wherever hc's
            // low five bits point, including copies of the sign bit.
            int phase = spin >> (hc & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase == 2) {
                        spin ^= state + spin;
                    } else {
                        spin += Integer.rotateLeft(state, shift);
                    }
                } else {
                    spin += (state ^ acc) + (spin + spin) * 405;
                }
            } else {
                spin = seed + acc;
            }
            state ^= seed + acc;
            // Integer.toHexString reads the int as unsigned, lowercase, with no leading zeros: -1
            // gives "ffffffff" and 255 gives "ff". Because the mix carries across entries, a key's
            // suffix depends on the entries before it. If two entries yield the same text, put
            // keeps only the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spin, 13) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A new ChecksumMixer is created on every call. The result depends on its mixInt output and
     * on seed.
     */
    public int scrambleValue(int value) {
        // mixIn is the only place value enters, so everything below depends on value solely
        // through that mix.
        int mixedIn = new ChecksumMixer().mixInt(value);
        int base = seed ^ mixedIn;
        int acc = Integer.bitCount(base) ^ 0x5ac4953;
        int fold = (base ^ Integer.reverseBytes(seed)) + (Integer.highestOneBit(acc) ^ acc);
        int spin = 95177043 - (Integer.highestOneBit(fold) ^ fold ^ seed * 95177043);
        int mix = acc + (Integer.rotateRight(spin, fold & 0x1f) - (acc + mixedIn) * 547);
        int state = seed;
        int result = mix + ((mix >>> (state & 0x1f)) + ((fold | mix) ^ fold & 0x146));
        // The doubled spin is multiplied with wrapping and compared for exact equality with
        // mixedIn; any other outcome takes the else branch.
        if ((spin + spin) * 473 == mixedIn) {
            fold += spin - result;
            spin ^= state + result - Integer.rotateRight(spin, mixedIn & 0x1f);
        } else {
            // (spin | spin) ^ (spin & 0x36) equals spin with the bits of 0x36 cleared, since x ^
            // (x & m) is x & ~m.
            result -= ((spin | spin) ^ spin & 0x36) - (state + fold) * 605;
        }
        int tail = result - (Integer.reverseBytes(seed) ^ fold);
        // Addition binds tighter than ^, so the return is (spin rotated left by 15, plus tail) XOR
        // fold.
        return Integer.rotateLeft(spin, 15) + tail ^ fold;
    }

    /**
     * Returns an array as long as the input but at most 32; later elements are dropped and a null
     * input gives an empty array. Because state, spin and acc carry forward, out[i] depends on
     * input[0] through input[i].
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95176822;
        int acc = reverseBytes ^ 0x5ac4876;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mix = spin - ((acc & 0x2c1 ^ (seed | acc)) - (spin ^ spin));
            acc = mix + state;
            int rounds = 2;
            // The post-decrement runs the body twice, with rounds seen as 1 and then 0.
            while (rounds-- > 0) {
                state = (seed + mix) * 997;
                // Three XORs of acc with itself reduce to one acc, so each pass sets acc to acc
                // rotated right by rounds: by 1 on the first pass and 0 on the second.
                acc ^= acc ^ acc ^ Integer.rotateRight(acc, rounds & 0x1f);
            }
            int folded = state + ((value ^ acc) - Integer.rotateLeft(mix, mix & 0x1f));
            spin = (folded | acc) ^ folded & 0x28b;
            int merged = folded | spin;
            state = folded + ((folded & 0x6b ^ merged) + (merged ^ folded & 0x33b));
            // Subtraction binds tighter than ^: the element is (spin rotated left by 6, minus acc)
            // XOR state.
            out[i] = Integer.rotateLeft(spin, 6) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds at most the top-left 16x16 block row by row, left to right; null rows are skipped and
     * a null matrix returns a value from the starting words.
     */
    public long foldMatrix(int[][] g) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95177109;
        int acc = reverse ^ 0x5ac4995;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = g[i][j];
                    int mix = spin ^ ((acc | spin) ^ acc & 0x390);
                    int shift = acc & 0x1f;
                    // Folding state with its own unsigned shift by the low five bits of acc
                    // spreads its high bits downward; a shift of 0 makes folded zero.
                    int folded = state ^ state >>> shift;
                    int mid = mix + (seed * folded ^ folded - mix);
                    int twisted = folded ^ (folded ^ acc) + Integer.rotateRight(mid, shift);
                    state = twisted - Integer.rotateLeft(twisted, seed & 0x1f);
                    int rounds = 2;
                    // Two passes with rounds seen as 1 and then 0. value is read only in the first
                    // branch, so a cell affects the result only on a pass where state shifted
                    // right by rounds is at most mid.
                    while (rounds-- > 0) {
                        if (state >> (rounds & 0x1f) <= mid) {
                            mid ^= (mid + value) * 965;
                        } else {
                            mid -= Integer.rotateLeft(mid, shift);
                        }
                    }
                    spin = mid + (((mid | mid) ^ mid & 0x246) + Integer.rotateRight(state, mid & 0x1f));
                }
            }
        }
        // The high half is (spin rotated left by 23, plus acc) XOR state and the low half is spin
        // as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(spin, 23) + acc ^ state) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Re-keys every source entry in iteration order into a new LinkedHashMap, copying values as
     * text, so null values become "null". Null src yields an empty map, and a null prefix acts as
     * empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95177028;
        int acc = reverse ^ 0x5ac4944;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int shifted = state - (state << (state & 0x1f));
            int mix;
            // & binds tighter than ^, so the test compares (acc | seed) ^ (acc & 0x1e7) with spin
            // as signed ints.
            if (((acc | seed) ^ acc & 0x1e7) <= spin) {
                mix = spin + hc ^ acc + spin;
                acc = Integer.reverseBytes(seed) ^ mix;
            } else {
                // The two XORs with shifted cancel, so this path sets mix to the key's hash code.
                mix = shifted ^ (shifted ^ hc);
            }
            // + binds tighter than &, so phase is the low two bits of acc + seed, one of 0 to 3.
            int phase = acc + seed & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase != 3) {
                            acc += Integer.bitCount(hc) ^ mix ^ ((mix | hc) ^ mix & 0x346);
                        } else {
                            acc ^= seed + mix;
                        }
                    } else {
                        acc ^= Integer.lowestOneBit(mix) ^ spin ^ spin >> (spin & 0x1f);
                    }
                } else {
                    spin ^= Integer.bitCount(spin) ^ mix;
                }
            } else {
                mix -= hc + spin - ((mix | spin) ^ mix & 0x89);
            }
            acc -= Integer.rotateRight(spin, mix & 0x1f);
            spin += mix + seed;
            state = mix - Integer.rotateRight(acc, seed & 0x1f);
            // Suffix is the unsigned hex of (spin rotated left by 15, minus acc) XOR state, one to
            // eight characters long.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spin, 15) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals, not per-element words: each step subtracts its packed long from
     * total, so out[i] is minus the sum of the first i + 1 words, wrapping silently. Words 5 and 7
     * would give {-5, -12}.
     */
    public long[] mixToLongs(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95177090;
        int acc = reverseBytes ^ 0x5ac4982;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int copy = acc ^ (acc ^ acc);
            int doubled = copy + (copy + state);
            int mix = doubled ^ (doubled + value) * 11;
            int phase = mix - mix & 3;
            if (phase != 0) {
                if (phase != 1) {
                    mix += state * mix ^ seed * mix;
                } else {
                    spin -= mix ^ spin;
                }
            } else {
                spin += (state << (state & 0x1f)) + (Integer.bitCount(spin) ^ spin);
            }
            int bias;
            // highestOneBit gives the top set bit: 12 gives 8, 0 gives 0, and any negative value
            // gives Integer.MIN_VALUE; the comparison with mix is signed.
            if ((Integer.highestOneBit(value) ^ state) < mix) {
                mix ^= ((spin | spin) ^ spin & 0x12d) + (spin + spin);
                bias = seed + state;
            } else {
                bias = (state | mix) ^ state & 0x19b ^ state >>> (seed & 0x1f);
            }
            int folded = mix ^ bias;
            int sum = spin + folded;
            state += sum - (spin ^ folded);
            acc = folded - (sum * 493 - (folded - state));
            // The high half is (spin rotated left by 22, minus acc) XOR state and the low half is
            // spin unsigned, and this packed word is subtracted from the running total.
            total -= (long) (Integer.rotateLeft(spin, 22) - acc ^ state) << 32 ^ spin & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over three counters. Each character adds 1 to 4 to exactly one
     * counter, so the counters sum to between n and 4n; a null or empty string gives {0, 0, 0}.
     */
    public int[] bucketCharsTriple(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95176837;
        int acc = reverseBytes ^ 0x5ac4885;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix back to front: for "abc" the order is c, b, a, and a
            // 100-character string is read from index 63 down to 0.
            char ch = s.charAt(n - 1 - i);
            int shift = state & 0x1f;
            int mix = (acc + state) * 599 ^ spin >>> shift;
            int next = state - ((spin >> shift) - Integer.rotateRight(mix, shift));
            acc = mix - (next + ch - (seed + mix) * 783);
            state = (next & 0x18f ^ (next | next)) - (spin - ch);
            int rounds = 2;
            // The do-while runs twice, with rounds 2 and then 1.
            do {
                if (state * spin >= acc) {
                    acc += acc * acc + (acc + acc);
                } else {
                    spin = (spin ^ rounds) - (acc + rounds) * 225;
                }
            } while (--rounds > 0);
            int gap = spin - (acc + state);
            if (acc >>> (ch & 0x1f) >= gap) {
                spin = gap ^ (acc * seed ^ (acc + gap) * 759);
                acc += acc + acc - (seed + spin);
            } else {
                spin = gap + ((acc | gap) ^ acc & 0x1c4);
            }
            // Masking with 0x7fffffff clears the sign bit so % 3 can't be negative: -7 becomes
            // 2147483641, which lands in bucket 1. The added weight (acc & 3) + 1 is 1 to 4.
            out[((Integer.rotateLeft(spin, 11) - acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read front to back, over seven counters, adding 1 to
     * 4 per character; a null string gives all zeros.
     */
    public int[] bucketCharsSeven(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95177143;
        int acc = reverseBytes ^ 0x5ac49b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = acc + (spin ^ state);
            for (int k = 0; k < 3; k++) {
                // Left shifts accumulate over the three passes, so once their total reaches 32
                // every original bit of state has been shifted out.
                state <<= mix & 0x1f;
                mix ^= spin * state;
            }
            for (int k = 0; k < 3; k++) {
                state += (seed ^ state) - state * mix;
            }
            int folded = state + (spin + mix) * 955;
            spin -= Integer.rotateRight(folded, mix & 0x1f) + (folded - seed);
            acc = mix ^ ((spin | folded) ^ spin & 0xa);
            state = folded + (ch * spin + Integer.rotateRight(spin, folded & 0x1f));
            // Sign-cleared before % 7, giving an index from 0 to 6.
            out[((Integer.rotateLeft(spin, 4) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Folds at most 32 longs, read from index n - 1 down to 0, into one long; a null or empty
     * array returns a value from the starting words.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95177433;
        int acc = reverse ^ 0x5ac4ad9;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // XORs the high 32 bits onto the low 32 and keeps the low int: 0x0000000100000002
            // folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int mix;
            if (((state | acc) ^ state & 0x23b) != acc) {
                acc += spin;
                mix = seed ^ acc;
            } else {
                mix = (state ^ Integer.bitCount(folded)) + acc * folded;
            }
            int blend = mix ^ spin;
            int product = blend * folded ^ ((acc | folded) ^ acc & 0x91);
            spin = blend - (((acc | acc) ^ acc & 0x1f1) + (acc ^ blend));
            state = product + (acc - acc ^ product >>> (seed & 0x1f));
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1; the product is signed and wraps before the
            // comparison.
            do {
                if ((state + spin) * 349 < rounds) {
                    spin = Integer.rotateRight(spin, folded & 0x1f);
                } else {
                    spin = (acc >> (acc & 0x1f)) + ((state | state) ^ state & 0x10d);
                }
            } while (--rounds > 0);
        }
        // The high half is (spin rotated left by 25, minus acc) XOR state and the low half is spin
        // unsigned.
        return (long) (Integer.rotateLeft(spin, 25) - acc ^ state) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under derived keys, keeping first-seen order; a null array gives
     * an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177127;
        int acc = bitCount ^ 0x5ac49a7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and is keyed as an empty string below, so it still
            // gets counted.
            int hc = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(spin, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc = seed ^ spin;
            }
            int mix = acc + ((spin + acc) * 719 ^ acc >> (acc & 0x1f));
            acc = mix - (((mix | hc) ^ mix & 0x317) - (Integer.reverseBytes(mix) ^ mix));
            int offset = hc + state;
            int cleared = offset ^ offset;
            spin = cleared ^ (Integer.lowestOneBit(cleared) ^ cleared);
            state ^= (state + state) * 559;
            String raw = arr[i];
            // The key is the trimmed text plus one or two hex digits from the low five bits of the
            // mix: " ab " with bits 0x1b gives "ab1b", and with 0x05 gives "ab5". Trimming and the
            // variable suffix length let different inputs share a key, whose counts then merge.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(spin, 21) ^ state ^ acc) & 0x1f);
            Integer cur = out.get(k);
            // A key's first occurrence stores 1, and each repeat stores the old count plus 1.
            out.put(k, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Re-keys each source entry in iteration order; values are only copied as text. A null src
     * gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> hashMapValues(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177606;
        int acc = bitCount ^ 0x5ac4b86;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int mix = spin + (acc - state + ((seed | acc) ^ acc & 0x241));
            for (int k = 0; k < 4; k++) {
                acc = (mix | hc) ^ mix & 0x287;
                state ^= acc + acc;
            }
            // The phase bits come from mix shifted arithmetically by acc's low five bits, so for
            // negative mix they can be copies of the sign bit.
            int phase = mix >> (acc & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        state -= ((acc | hc) ^ acc & 0x31b) + (acc >> (state & 0x1f));
                    } else {
                        acc += Integer.highestOneBit(seed) ^ state ^ acc - seed;
                    }
                } else {
                    state += (acc | state) ^ acc & 0x82;
                }
            } else {
                mix += (acc | mix) ^ acc & 0x30 ^ mix - acc;
            }
            acc -= Integer.rotateLeft(mix, acc & 0x1f);
            // + binds tighter than ^, so state is XORed with (state + acc + (mix ^ hc)) before hc
            // * acc is subtracted.
            state = (state ^ state + acc + (mix ^ hc)) - hc * acc;
            spin = mix * state;
            // Suffix is the unsigned hex of (spin rotated left by 7) XOR state XOR acc.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spin, 7) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks src with an explicit iterator, reading entries without removing any, and writes
     * re-keyed copies to a new LinkedHashMap; null src gives an empty map.
     */
    public Map<String, String> hashMapIterated(Map<String, String> src, String prefix) {
        int state = seed;
        int spin = 0x5ac4a14 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // state ^ state cancels, so mix is (state | hc) ^ (state & 0x19).
            int mix = state ^ state ^ ((state | hc) ^ state & 0x19);
            parts[0] = spin * mix;
            parts[1] = hc + mix;
            // Both parts, spin * mix and hc + mix, are added into spin, each offset by state and
            // scaled by 773.
            for (int j = 0; j < 2; j++) {
                spin += (parts[j] + state) * 773;
            }
            state = (state ^ Integer.lowestOneBit(spin)) + (Integer.lowestOneBit(mix) ^ mix);
            // Suffix is the unsigned hex of (mix rotated left by 17, plus spin) XOR state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 17) + spin ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Re-keys each source entry in iteration order with the running mix, copying values as text;
     * null src gives an empty map.
     */
    public Map<String, String> hashMapReversed(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177373;
        int acc = bitCount ^ 0x5ac4a9d;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int low = state ^ Integer.lowestOneBit(acc);
            // low cancels under wrapping arithmetic, so mix equals spin as it stood before the
            // next update.
            int mix = low + (spin - low);
            spin ^= (spin | seed) ^ spin & 0x356;
            state = mix + (mix + mix - Integer.rotateRight(spin, seed & 0x1f));
            Integer.lowestOneBit(seed);
            // Three passes, each subtracting acc * spin - acc * state, with state changing between
            // passes.
            for (int k = 0; k < 3; k++) {
                state -= acc * spin - acc * state;
            }
            // The subtraction wraps before the signed comparison, so a large hash code can flip
            // the branch.
            if (state - hc > acc) {
                spin = state - spin;
                state ^= (Integer.reverseBytes(state) ^ state) + (seed ^ acc);
            } else {
                acc ^= state + state;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spin, 6) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces that join back to exactly that
     * prefix. A piece ends after any character where the test below holds; an empty or null string
     * gives an empty list.
     */
    public List<String> splitHashed(String s) {
        int state = seed;
        int spin = Integer.bitCount(state) ^ 0x5ac4816;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four passes, each XORing state with spin rotated right by 22 plus (spin ^ state).
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateRight(spin, 22) + (spin ^ state);
            }
            int mix = spin + ((state + 95176726) * 781 ^ spin + spin);
            // x ^ (x & m) equals x & ~m, so state becomes mix with the bits of 0x235 cleared.
            state = (mix | mix) ^ mix & 0x235;
            spin = mix ^ Integer.rotateRight(state, seed & 0x1f);
            // The rotation distance is spin's own low five bits, and phase is the low two bits of
            // the result.
            int phase = Integer.rotateRight(spin, spin & 0x1f) & 3;
            if (phase != 0) {
                if (phase == 1) {
                    state ^= Integer.rotateLeft(state, 22);
                } else if (phase != 2) {
                    if (phase != 3) {
                        state -= Integer.rotateRight(95176726, 22);
                    } else {
                        spin ^= (spin + state) * 649 ^ (state ^ state);
                    }
                } else {
                    spin += seed + spin;
                }
            } else {
                spin += (spin + 95176726) * 157;
            }
            cur.append(ch);
            // a chunk ends whenever the mixed state has the masked bits clear
            if (((Integer.rotateLeft(95176726, 1) - spin ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover characters become a final piece only when there are some, so no piece is
        // ever empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int; y enters only through diff, which reaches the result
     * through acc, while x is used directly as low.
     */
    public int mixTwo(int x, int y) {
        int diff = y ^ x ^ seed;
        int acc = Integer.reverseBytes(diff) ^ 0x5ac4871;
        int base = diff - diff;
        int state = seed;
        int mix = acc - (base * state ^ 95176817 - acc);
        int blend = mix ^ (95176817 + base ^ 95176817 + mix);
        int low = x ^ base;
        int phase = (base + base) * 547 & 3;
        if (phase != 0) {
            if (phase != 1) {
                base ^= (low + base) * 699 + (Integer.bitCount(state) ^ blend);
            } else {
                blend ^= (base + low) * 161 + (state + low) * 401;
            }
        } else {
            blend = (blend | base) ^ base & 0x29c ^ ((base | low) ^ base & 0x170);
        }
        int tail = base - (Integer.rotateRight(base, blend & 0x1f) + ((base | base) ^ base & 0x2fc));
        // Addition binds tighter than ^: (low rotated left by 21, plus blend) XOR tail.
        return Integer.rotateLeft(low, 21) + blend ^ tail;
    }

    /**
     * Returns running sums: each step adds its packed long to total, so out[i] is the wrapping sum
     * of the first i + 1 words. A null input gives an empty array, and at most 32 elements are
     * read.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95177223;
        int acc = reverseBytes ^ 0x5ac4a07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = acc ^ (Integer.bitCount(seed) ^ state) - (Integer.lowestOneBit(spin) ^ spin);
            state += spin - mix ^ (Integer.lowestOneBit(state) ^ spin);
            Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // With state - state equal to zero, each pass adds (lowestOneBit(spin) ^ mix) to
                // mix.
                mix -= state - state - (Integer.lowestOneBit(spin) ^ mix);
            }
            int phase = mix * mix & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        state ^= Integer.rotateLeft(mix, v & 0x1f);
                    } else {
                        spin = (spin ^ seed) + (mix >> (mix & 0x1f));
                    }
                } else {
                    spin = seed + state ^ mix + mix;
                }
            } else {
                spin = mix + mix - spin * mix;
            }
            spin += (state >> (seed & 0x1f)) - (seed + mix) * 471;
            acc = mix ^ (state ^ spin) + (spin >> (spin & 0x1f));
            // The high half is (spin rotated left by 8, plus acc) XOR state and the low half is
            // spin unsigned; the word is added to the running total.
            total += (long) (Integer.rotateLeft(spin, 8) + acc ^ state) << 32 ^ spin & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int, branching on whether shifting diff by x's low five
     * bits leaves it unchanged.
     */
    public int combinePair(int x, int y) {
        int diff = y ^ x ^ seed;
        int acc = Integer.reverseBytes(diff) ^ 0x5ac49a0;
        Integer.rotateLeft(95177120, 0);
        int state = seed;
        int base = diff - state - (diff - state);
        int mix = acc + ((diff | acc) ^ diff & 0x20a);
        int blend;
        // Holds exactly when x's low five bits are zero (x = 32 shifts by 0) or diff is zero,
        // since any non-zero unsigned shift of a non-zero int makes it smaller or changes its
        // sign.
        if (diff >>> (x & 0x1f) == diff) {
            blend = ((base | x) ^ base & 0x23d) - ((diff | x) ^ diff & 0x28b);
            base = blend ^ Integer.bitCount(base);
        } else {
            blend = mix + (base + base + (Integer.lowestOneBit(mix) ^ base));
        }
        int gap = diff - (x + base ^ ((blend | diff) ^ blend & 0x22));
        int tail = gap - (seed + gap + base * blend);
        // Subtraction binds tighter than ^: (base rotated left by 22, minus blend) XOR tail.
        return Integer.rotateLeft(base, 22) - blend ^ tail;
    }

    /**
     * Re-keys each source entry in iteration order, copying values as text; null src gives an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> hashMapMixed(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177037;
        int acc = bitCount ^ 0x5ac494d;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int mix = acc ^ (spin * seed ^ (acc ^ spin));
            int phase = (mix ^ state) & 3;
            int blend;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase == 3) {
                            blend = mix ^ (mix + spin) * 259;
                        } else {
                            blend = mix + (state ^ hc);
                        }
                    } else {
                        blend = mix + ((Integer.lowestOneBit(state) ^ spin) + Integer.rotateLeft(mix, mix & 0x1f));
                    }
                } else {
                    // Phase 1 replaces mix with a value built from seed and spin alone, so the
                    // incoming mix doesn't reach blend on this path.
                    mix = Integer.lowestOneBit(seed) ^ spin;
                    blend = mix ^ (spin - seed);
                }
            } else {
                blend = mix - ((seed + spin) * 117 ^ spin >>> (state & 0x1f));
            }
            int twist = state + (spin * spin - Integer.rotateLeft(blend, hc & 0x1f));
            int folded = twist ^ (blend + seed) * 127;
            state = folded + (folded + spin - (folded + folded));
            acc = blend + (spin >> (seed & 0x1f) ^ spin * hc);
            for (int j = 0; j < 2; j++) {
                // Two passes; spin changes only when the wrapped product (seed + acc) * 925
                // exactly equals acc, otherwise acc is rescaled.
                if ((seed + acc) * 925 == acc) {
                    spin ^= (acc ^ spin) + (Integer.lowestOneBit(hc) ^ spin);
                } else {
                    acc -= (acc + acc) * 941 - (acc + spin) * 889;
                }
            }
            // Suffix is the unsigned hex of (spin rotated left by 16, plus acc) XOR state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spin, 16) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces that join back to that
     * prefix; its mixing uses only spin, acc and seed.
     */
    public List<String> splitChunks(String s) {
        int reverse = Integer.reverse(seed);
        int spin = 95177376;
        int acc = reverse ^ 0x5ac4aa0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = spin - Integer.rotateLeft(spin, spin & 0x1f);
            int shifted = acc >>> (seed & 0x1f);
            int rounds = 2;
            // Two passes, rounds 2 and then 1, with shifted fixed for the whole character.
            do {
                acc -= shifted ^ acc;
                mix -= shifted + seed;
            } while (--rounds > 0);
            spin = mix + ((mix | acc) ^ mix & 0x314 ^ ((seed | acc) ^ acc & 0x29e));
            // The XOR with acc cancels, leaving acc = bitCount(acc) ^ shifted * shifted.
            acc ^= Integer.bitCount(acc) ^ acc ^ shifted * shifted;
            cur.append(ch);
            // A piece ends when the low three bits of the test value are all zero.
            if (((Integer.rotateLeft(spin, 29) - acc ^ shifted) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed; x enters through the bit count of seed ^ x and as the shift that
     * picks the phase.
     */
    public int mixSingle(int x) {
        int bitCount = Integer.bitCount(seed ^ x);
        int spin = 95177489;
        int acc = bitCount ^ 0x5ac4b11;
        int shift = acc & 0x1f;
        int rotated = Integer.rotateRight(acc, shift);
        Integer.reverse(seed);
        Integer.rotateLeft(acc, rotated & 0x1f);
        for (int i = 0; i < 3; i++) {
            spin += ((acc | rotated) ^ acc & 0x1e6) - ((seed | spin) ^ spin & 0x3ba);
        }
        int mix = seed * spin - Integer.rotateRight(acc, shift);
        // The phase bits come from mix shifted arithmetically by x's low five bits, so shifts of
        // 30 or 31 leave only sign copies or the top bit.
        int phase = mix >> (x & 0x1f) & 3;
        if (phase != 0) {
            if (phase != 1) {
                if (phase != 2) {
                    rotated += (rotated + spin) * 267 + (rotated + mix) * 35;
                } else {
                    spin = rotated >> (seed & 0x1f);
                }
            } else {
                spin = Integer.rotateLeft(mix, spin & 0x1f);
            }
        } else {
            mix -= (seed + spin) * 541;
        }
        // Subtraction binds tighter than ^: (spin rotated right by mix's low five bits) XOR
        // rotated XOR (spin rotated left by 12, minus mix).
        return Integer.rotateRight(spin, mix & 0x1f) ^ rotated ^ Integer.rotateLeft(spin, 12) - mix;
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose derived value equals x,
     * or -1 for no match or a null or empty array. The derived value at index i depends on every
     * earlier element too, not just arr[i].
     */
    public int indexOfMatch(int[] arr, int x) {
        int mix = seed ^ x;
        Integer.reverseBytes(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        int spin = 95177489;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                mix -= Integer.lowestOneBit(seed) ^ mix;
            }
            int rounds = 3;
            // Three passes with rounds seen as 2, 1 and 0; mix + mix can wrap before the signed
            // comparison.
            while (rounds-- > 0) {
                if (mix + mix <= rounds) {
                    mix += (Integer.lowestOneBit(seed) ^ spin) + (spin - spin);
                } else {
                    spin = spin & 0x389 ^ (spin | spin);
                }
            }
            int folded = (Integer.rotateLeft(mix, spin & 0x1f) ^ spin + v) - spin * v;
            mix = folded - seed - (spin + spin) * 675;
            spin ^= Integer.reverse(v) ^ folded ^ (folded + spin) * 909;
            // - binds tighter than ^, so the test is mix ^ (spin rotated left by 10, minus folded)
            // == x.
            if ((mix ^ Integer.rotateLeft(spin, 10) - folded) == x) {
                // Later matches overwrite earlier ones, so the highest matching index wins.
                last = i;
            }
        }
        return last;
    }

    /**
     * Spreads up to the first 64 characters over eleven counters, adding 1 to 4 per character; a
     * null string gives all zeros.
     */
    public int[] bucketCharsEleven(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95176954;
        int acc = reverseBytes ^ 0x5ac48fa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int phase = (state ^ ch) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    spin = acc + state;
                } else {
                    state = (state ^ spin) + (state - ch);
                }
            } else {
                spin -= spin - acc + state * state;
            }
            acc += Integer.rotateLeft(spin, state & 0x1f) + (state + state);
            state = spin >> (seed & 0x1f);
            int mix = spin - ((spin ^ state) + (state - state));
            spin = mix + (Integer.reverse(acc) ^ state ^ ((seed | mix) ^ mix & 0x7d));
            for (int j = 0; j < 3; j++) {
                // Under wrapping arithmetic this holds when acc is negative and the sum doesn't
                // wrap, or when a positive acc pushes the sum past Integer.MAX_VALUE.
                if (spin + acc < spin) {
                    state += (seed + spin) * 905 ^ acc * seed;
                } else {
                    int sum = state + spin;
                    acc += sum + sum;
                }
            }
            // The sign bit is cleared so % 11 gives an index from 0 to 10.
            out[((Integer.rotateLeft(spin, 1) ^ state ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with seed; x enters through base and again when mix and folded are built.
     */
    public int mixWithSeed(int x) {
        int base = seed ^ x;
        int bitCount = Integer.bitCount(base);
        int spin = 95177226;
        int acc = bitCount ^ 0x5ac4a0a;
        int mix = base + ((Integer.highestOneBit(acc) ^ 0x5ac4a0a) - (Integer.highestOneBit(95177226) ^ base))
                - (Integer.highestOneBit(95177226) ^ acc);
        int rounds = 2;
        do {
            // rounds is 2 and then 1; the wrapped product is compared exactly, and almost every
            // value takes the first branch.
            if ((acc + spin) * 797 != rounds) {
                mix = ((mix | x) ^ mix & 0x325) - (mix ^ spin);
            } else {
                spin -= Integer.highestOneBit(seed) ^ mix;
            }
        } while (--rounds > 0);
        int folded = mix - x ^ acc >> (spin & 0x1f) ^ spin;
        Integer.rotateRight(mix, folded & 0x1f);
        for (int k = 0; k < 4; k++) {
            mix ^= (folded | folded) ^ folded & 0x1fb ^ (seed + folded) * 733;
        }
        // Returns (folded rotated left by 29) XOR mix XOR acc.
        return Integer.rotateLeft(folded, 29) ^ mix ^ acc;
    }

    /**
     * Folds at most the top-left 16x16 block row by row, left to right, skipping null rows; a null
     * matrix returns a value from the starting words.
     */
    public long foldMatrixPairs(int[][] g) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177512;
        int acc = bitCount ^ 0x5ac4b28;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = g[i][j];
                    int mix = state + (Integer.rotateLeft(acc, v & 0x1f) + (state + state) * 583) - (spin & 0x3be ^ (seed | spin));
                    int tail = 2;
                    int rounds = 2;
                    // Two passes with rounds 2 and then 1; spin is rebuilt from v and acc on each
                    // pass, and acc grows by rounds-dependent amounts.
                    do {
                        spin = (Integer.reverse(v) ^ acc) - Integer.rotateRight(acc, seed & 0x1f);
                        acc += (Integer.highestOneBit(spin) ^ mix) + (acc - rounds);
                    } while (--rounds > 0);
                    state = mix - (spin + spin);
                    // Two passes with tail seen as 1 and then 0, the rotate distance for acc.
                    while (tail-- > 0) {
                        acc = state * spin;
                        state = state >> (spin & 0x1f) ^ Integer.rotateRight(acc, tail & 0x1f);
                    }
                }
            }
        }
        // The high half is (spin rotated left by 6) XOR state XOR acc and the low half is spin
        // unsigned.
        return (long) (Integer.rotateLeft(spin, 6) ^ state ^ acc) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Folds at most 16x16 cells, reading each row right to left within its capped width and
     * skipping null rows.
     */
    public long digestMatrixSigned(int[][] g) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spin = 95177449;
        int acc = bitCount ^ 0x5ac4ae9;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = g[i][cols - 1 - j];
                    acc -= (acc ^ v) + (spin >>> (state & 0x1f));
                    int product = spin * acc;
                    int sum = state + product;
                    // x ^ (x & m) equals x & ~m, so state is sum with the bits of 0x25f cleared:
                    // sum 0x3ff becomes 0x1a0.
                    state = sum & 0x25f ^ (sum | sum);
                    // The phase is the low two bits of acc ^ v.
                    int phase = (acc ^ v) & 3;
                    if (phase != 0) {
                        if (phase != 1) {
                            if (phase != 2) {
                                if (phase != 3) {
                                    state = spin - acc ^ product;
                                } else {
                                    acc ^= seed * spin;
                                }
                            } else {
                                state += spin >>> (v & 0x1f) ^ acc - state;
                            }
                        } else {
                            spin = acc ^ state;
                        }
                    } else {
                        acc -= (seed ^ acc) - state * acc;
                    }
                }
            }
        }
        // The high half is (spin rotated left by 13) XOR state XOR acc and the low half is spin
        // unsigned.
        return (long) (Integer.rotateLeft(spin, 13) ^ state ^ acc) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Mixes one int with seed over four fixed passes.
     */
    public int mixRotate(int x) {
        int base = seed ^ x;
        int bitCount = Integer.bitCount(base);
        int acc = 0x5ac489d ^ bitCount;
        int mix = acc - (bitCount - Integer.rotateRight(acc, base & 0x1f));
        int state = seed ^ mix;
        // + and - bind tighter than >>, so the whole difference is shifted arithmetically by mix's
        // low five bits.
        int shifted = base - (base + mix) * 653 >> (mix & 0x1f);
        for (int i = 0; i < 4; i++) {
            // i runs 0 to 3; when the wrapped product equals state, state is rotated by i, so the
            // first pass rotates by 0.
            if ((shifted + mix) * 643 != state) {
                shifted = (seed | state) ^ state & 0x1ab;
            } else {
                state = Integer.rotateLeft(state, i & 0x1f);
            }
        }
        return Integer.rotateLeft(state, 4) ^ shifted ^ mix - (x ^ mix ^ ((shifted | shifted) ^ shifted & 0x2d8));
    }

    /**
     * Splits the first 64 characters read back to front, so "abc" yields pieces drawn from "cba".
     * The pieces are non-empty, join to the reversed prefix, and are returned as an array.
     */
    public String[] splitChunksArray(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95176777;
        int acc = reverseBytes ^ 0x5ac4849;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = state & 0x1f;
            int mix = spin ^ Integer.rotateRight(state, shift) - (state - acc);
            int rounds = 2;
            // Two passes with rounds seen as 1 and then 0.
            while (rounds-- > 0) {
                if (state >>> (acc & 0x1f) != rounds) {
                    acc ^= (acc + ch) * 973 + (mix >> (mix & 0x1f));
                } else {
                    acc -= mix + rounds;
                }
            }
            int[] parts = new int[3];
            int rotated = Integer.rotateRight(state, shift) - (seed + mix);
            acc = rotated + (state + ch - rotated * ch);
            int accShift = acc & 0x1f;
            int folded = mix + (state - acc - (state >> accShift));
            spin = folded + (folded * folded ^ acc - ch);
            parts[0] = Integer.rotateLeft(spin, spin & 0x1f);
            parts[1] = Integer.rotateLeft(state, accShift);
            parts[2] = Integer.rotateRight(state, seed & 0x1f);
            // Each pass multiplies state by 1 + parts[k] modulo 2^32, so state ends as state * (1
            // + p0) * (1 + p1) * (1 + p2).
            for (int k = 0; k < 3; k++) {
                state += parts[k] * state;
            }
            cur.append(ch);
            // A piece ends when bit 1 of the test value is clear.
            if (((Integer.rotateLeft(spin, 30) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the gcd of two offset magnitudes, XORed with a mixed word.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x5ac483d;
        int doubled = 95176765 + (mix + mix);
        Integer.lowestOneBit(mix);
        Integer.rotateLeft(mix, x & 0x1f);
        for (int i = 0; i < 4; i++) {
            mix = doubled + doubled ^ acc >> (doubled & 0x1f);
        }
        int folded = acc ^ mix ^ doubled;
        int scaled = (seed + mix) * 735;
        int rotated = Integer.rotateLeft(folded, folded & 0x1f);
        int blend = rotated ^ (mix ^ rotated) + (scaled ^ mix);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding 1 plus a byte makes p and q at least 1, so the loop never divides by zero.
        long p = Math.abs((long) x) + (mix & 0xff) + 1L;
        long q = Math.abs((long) y) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (q != 0) {
            long t = q;
            // With p = 12 and q = 18: the first step gives p = 18, q = 12, then p = 12, q = 6,
            // then p = 6, q = 0, ending with 6.
            q = p % q;
            p = t;
        }
        // The int on the right, mix ^ (blend rotated left by 6, plus scaled), is sign-extended to
        // long before the XOR, so a negative mix flips the gcd's high 32 bits.
        return p ^ (mix ^ Integer.rotateLeft(blend, 6) + scaled);
    }

    /**
     * Splits the first 64 characters into non-empty pieces that join back to that prefix, ending a
     * piece whenever the test value's low bit is zero.
     */
    public List<String> splitChunksWide(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 95177516;
        int acc = reverseBytes ^ 0x5ac4b2c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int gap = spin - (state - acc);
            int mix = state + (gap >> (gap & 0x1f));
            spin = gap - ((seed + mix) * 711 + (gap ^ mix));
            int rounds = 4;
            // Four passes that alternately fold mix into acc and acc back into mix.
            do {
                acc ^= Integer.rotateRight(mix, seed & 0x1f);
                mix ^= (acc + seed) * 527;
            } while (--rounds > 0);
            int folded = mix ^ (spin + ch) * 351;
            state = (seed + folded) * 459 - (folded + spin) * 429;
            cur.append(ch);
            if (((Integer.rotateLeft(spin, 29) - acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over twelve counters, adding 1 to 4 per character; a
     * null string gives all zeros.
     */
    public int[] bucketCharsTwelve(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        int spin = 95176906;
        for (int i = 0; i < n; i++) {
            // The character code is subtracted from spin before the reversed-state term is added.
            int mix = spin - s.charAt(i) + (Integer.reverse(state) ^ state);
            state ^= Integer.rotateLeft(state, seed & 0x1f) ^ ((state | seed) ^ state & 0x29d);
            spin -= (seed ^ state) + Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix = (spin + spin) * 391 + (state >>> (seed & 0x1f));
            }
            // The sign-cleared test value % 12 picks the counter, and (mix & 3) + 1 is the weight
            // added.
            out[((Integer.rotateLeft(spin, 28) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty pieces that join back to that prefix, returned
     * as an array; a piece ends when the test value is even.
     */
    public String[] splitChunksParity(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95176845;
        int acc = reverse ^ 0x5ac488d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = acc - (acc + acc);
            int rounds = 2;
            do {
                // Two passes with rounds 2 and then 1; state changes only when spin - mix is
                // exactly 10.
                if (spin - mix != 10) {
                    spin ^= mix * spin;
                } else {
                    state = spin + rounds + (state - seed);
                }
            } while (--rounds > 0);
            spin += mix * seed;
            int square = state ^ spin * spin;
            // Subtracts square shifted left by its own low five bits, so a shift of 0 leaves state
            // zero.
            state = square - (square << (square & 0x1f));
            // spin - spin is zero, so this branch runs only when mix is negative.
            if (spin - spin > mix) {
                state ^= mix * ch ^ state - mix;
                mix -= ch;
            } else {
                spin -= (seed ^ state) - mix * ch;
            }
            acc = mix ^ state << (spin & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(spin, 28) + acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints and seed; x is used on its own in several steps, so the arguments aren't
     * interchangeable.
     */
    public int foldPair(int x, int y) {
        int mix = y ^ x ^ seed;
        Integer.reverse(mix);
        Integer.bitCount(mix);
        int spin = 95177538;
        int seeded = (0x5ac4b42 ^ x) + Integer.rotateLeft(mix, x & 0x1f);
        int blend = seeded + (seeded + mix ^ mix * mix);
        int rounds = 3;
        // Three passes with rounds seen as 2, 1 and 0, each pulling mix down by spin - x and
        // XORing seed * blend into spin.
        while (rounds-- > 0) {
            mix -= spin - x;
            spin ^= seed * blend;
        }
        // The expression reduces to mix & ~0x8c, and since 0x8c has its low two bits clear, the
        // phase is simply mix & 3.
        int phase = ((mix | mix) ^ mix & 0x8c) & 3;
        if (phase != 0) {
            if (phase == 1) {
                int swapped = Integer.reverseBytes(spin) ^ spin;
                mix = mix - seed ^ swapped;
            } else if (phase == 2) {
                mix = Integer.rotateRight(spin, seed & 0x1f) - (blend - seed);
            } else if (phase == 3) {
                spin ^= mix - x ^ (Integer.reverse(spin) ^ blend);
            } else {
                spin -= (spin | blend) ^ spin & 0x10b;
            }
        } else {
            spin -= spin ^ mix;
        }
        // Addition binds tighter than ^: (the rotated difference plus blend) XOR mix.
        return Integer.rotateLeft(spin - ((x + spin) * 23 ^ seed * blend), 3) + blend ^ mix;
    }

    /**
     * Splits the first 64 characters into non-empty pieces that join back to that prefix, returned
     * as an array.
     */
    public String[] splitChunksQuarter(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 95176844;
        int acc = reverse ^ 0x5ac488c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state -= Integer.lowestOneBit(seed) ^ spin ^ Integer.rotateRight(acc, seed & 0x1f);
            int mix = spin ^ (Integer.bitCount(spin) ^ state) - (acc ^ ch);
            // The rotated value is compared as a signed int, so results with the top bit set take
            // the else branch.
            if (Integer.rotateRight(mix, seed & 0x1f) >= 5) {
                spin = mix - ((mix + seed) * 929 - state * seed);
                state = ((acc | ch) ^ acc & 0x237) - (acc + spin) * 213;
            } else {
                spin = Integer.lowestOneBit(ch) ^ acc;
            }
            // The XOR with acc cancels, so acc becomes the bit count of spin, a value from 0 to
            // 32.
            acc ^= Integer.bitCount(spin) ^ acc;
            cur.append(ch);
            // A piece ends when the low two bits of the test value are both zero.
            if (((Integer.rotateLeft(spin, 24) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
