/*
 * Provides deterministic, seeded mixing functions that turn ints, longs, doubles, bytes, strings,
 * string arrays and string maps into scrambled arrays, lists, maps, strings or a single packed
 * long. Each public method starts its local int registers from the `seed` field and fixed
 * constants, then walks its input once, up to its cap. Each step updates the registers from the
 * current element and the previous registers, so an output depends on that element and on
 * everything before it. No method writes a field, so calls can run in any order and repeated calls
 * with the same seed and input give the same result. Changing `seed` between calls changes every
 * result.
 */
package hashing13;

import app.hash30.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes, strings and maps.
 * Array inputs are capped at 32 entries (16 per dimension for matrices),
 * string inputs at 64 characters.
 */
public final class MixHasher {

    /**
     * Read at the start of every method and mixed in again inside most loops. It is public and not
     * final, so assigning it changes all later outputs of this instance.
     */
    public int seed = 40572;
    public final long salt;

    /**
     * Only `salt` is assigned here; `seed` keeps its field initializer, so every new instance
     * starts from the same seed.
     */
    public MixHasher() {
        salt = 299712219L;
    }

    /**
     * Produces one int per input element, up to 32, with `state` and `mix` carried across
     * iterations, so out[i] depends on values[0..i]. A null or empty array yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mix = 0x11dd3fcc ^ Integer.reverse(state);
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            // Anything past index 31 is ignored; for example, a 40-element array gives a
            // 32-element result built from the first 32 values.
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            int temp = ((mix | state) ^ mix & 0x1f6) + (Integer.highestOneBit(value) ^ mix);
            state += mix ^ value;
            // Rotation amounts are masked to 0..31, matching the low five bits that
            // Integer.rotateLeft uses anyway.
            mix = Integer.rotateLeft(state, value & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
            int round = 4;
            // The do-while runs exactly four times (round = 4, 3, 2, 1), folding `mix ^ round`
            // into `state` on each pass.
            do {
                temp ^= temp - temp;
                state ^= mix ^ round;
            } while (--round > 0);
            // Binary minus binds tighter than XOR, so this is (rotateLeft(temp, 22) - mix) ^
            // state.
            out[index] = Integer.rotateLeft(temp, 22) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns a running XOR of one packed long per element. The high word comes from a rotated mix
     * of the registers and the low word is `mixA` read as unsigned.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 299712670;
        int mixB = bitCount ^ 0x11dd409e;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            mixA -= state ^ mixB ^ ((state | state) ^ state & 0xdf);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Across the four rounds `next` takes 3, 2, 1, 0, so the update fires only when
                // mixB equals 2 * next (6, 4, 2 or 0) at that moment.
                if (mixB - next == next) {
                    mixB -= mixA ^ mixB;
                }
                round = next;
            }
            // Triples `mixB`, with the multiplication wrapping modulo 2^32.
            mixB += mixB + mixB;
            // The arithmetic `>>` keeps the sign. A negative `mixB` shifted by 31 gives -1, so the
            // low five bits of `value` decide how much of `mixB` survives.
            state = (mixB >> (value & 0x1f)) + (mixA ^ mixA);
            for (int pass = 0; pass < 3; pass++) {
                mixB ^= Integer.rotateRight(state, mixB & 0x1f) ^ (seed + mixA) * 153;
            }
            // Shifts bind tighter than XOR, and `&` tighter than `^`, so the word is (high << 32)
            // ^ (mixA & 0xffffffffL). The mask stops sign extension; mixA = -1 adds 0xFFFFFFFF to
            // the low word only. XORing into `acc` makes out[1] = word0 ^ word1, and so on.
            acc ^= (long) (Integer.rotateLeft(mixA, 19) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Counts labels built from each key, up to 32 keys. A label is the trimmed key, or "" for
     * null, followed by one or two hex digits from the mixed registers. The LinkedHashMap keeps
     * labels in first-seen order, and the counts add up to the number of keys read.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299712231;
        int mixB = reverse ^ 0x11dd3ee7;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String key = keys[index];
            int keyHash;
            // A null key hashes as 0 and still advances the registers, so it shifts the labels of
            // every later key.
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            // The two-bit selector picks an update: 0 runs the outermost else, 1 the middle else,
            // 2 the first arm and 3 the final else.
            int branch = (Integer.reverse(mixB) ^ mixB) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mixB ^= (state ^ keyHash) - mixB * mixB;
                    } else if (branch != 3) {
                        mixA -= mixA - mixA;
                    } else {
                        mixA += state << (mixA & 0x1f);
                    }
                } else {
                    mixA += (mixA + mixA) * 369;
                }
            } else {
                mixA -= (Integer.highestOneBit(keyHash) ^ mixB) - (state << (state & 0x1f));
            }
            state -= Integer.lowestOneBit(mixA) ^ mixA;
            int shift = state & 0x1f;
            // `shift` is taken from `state` after the line above, so the order of these two
            // updates matters.
            mixA = mixA - ((keyHash | mixA) ^ mixA & 0x264 ^ (mixA ^ state)) - (Integer.rotateLeft(mixB, shift) ^ mixB >> shift);
            String raw = keys[index];
            // The digit comes from 5 masked bits, 0..31, so toHexString yields "0" to "f" or "10"
            // to "1f". A key " ab " might become "ab1c".
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 21) ^ state ^ mixB) & 0x1f);
            // Labels already present are incremented; a new label starts at 1.
            Integer previous = counts.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Registers advance once per
     * visited cell, and a null row is skipped without advancing them.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712860;
        int mixB = reverseBytes ^ 0x11dd415c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // Each row is capped on its own, so a jagged matrix visits min(length, 16) cells
                // per row.
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    Integer.lowestOneBit(rows[row][col]);
                    for (int pass = 0; pass < 3; pass++) {
                        // Each of the three passes roughly doubles `state` and adds the mix
                        // registers, wrapping in 32-bit arithmetic.
                        state += state + mixA + (mixA ^ mixB);
                    }
                    mixA = (seed + state) * 769;
                    mixB = (state >>> (mixA & 0x1f)) + (mixA + state);
                }
            }
        }
        // Packs the high word (rotated mixA ^ state ^ mixB) over mixA's unsigned low 32 bits. An
        // empty or null matrix returns the pack of the starting registers.
        return (long) (Integer.rotateLeft(mixA, 28) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Derives three ints from both arguments and the seed, runs Euclid's algorithm on two offsets
     * of the arguments, and XORs the resulting GCD with a mix of the derived ints.
     */
    public long gcdDigest(int left, int right) {
        int mix = left ^ right ^ seed;
        int spread = (Integer.reverseBytes(mix) ^ 0x11dd41f0) - (seed ^ 0x11dd41f0);
        int tail = (0x11dd41f0 ^ mix + spread + Integer.rotateRight(299713008, 16)) - (seed * spread + (mix ^ mix))
                - Integer.rotateLeft(spread, left & 0x1f);
        int shift = spread & 0x1f;
        Integer.rotateRight(mix, shift);
        for (int pass = 0; pass < 2; pass++) {
            // Two passes each subtract the same expression, since `tail`, `shift` and `spread` do
            // not change inside the loop.
            mix -= Integer.rotateLeft(tail, shift) - (spread ^ tail);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus 1 makes both operands at least 1, so the loop never starts with
        // x = 0.
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Tracing x = 12, y = 18: the loop sees (18, 12), then (12, 6), then (6, 0), and
                // returns 6 XOR the mix. The int expression is sign-extended to long, so a
                // negative mix sets all high 32 bits.
                return prev ^ (mix ^ Integer.rotateLeft(tail, 13) ^ spread);
            }
            y = prev % x;
        }
    }

    /**
     * Groups derived values into up to six lists keyed 0..5. The keys appear in the order each
     * bucket is first used, and the entries are stored as value ^ mix rather than the raw input.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x11dd41dc;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        // walks the input from the back
        for (int index = 0; index < len; index++) {
            // The cap applies before reversal. With 40 values, indices 31 down to 0 are read and
            // the last 8 are never seen.
            int value = values[len - 1 - index];
            int swapped = Integer.reverseBytes(value) ^ 0x11dd41dc;
            int offset = mix - mix;
            int temp = state + (swapped - offset);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // highestOneBit(mix) is zero only when mix is zero, so the first arm runs only
                // when `mix` is 0; otherwise the shift-and-XOR arm runs.
                if ((Integer.highestOneBit(mix) ^ temp) == temp) {
                    temp += 2117539080;
                } else {
                    temp ^= temp << (temp & 0x1f) ^ ((0x11dd41dc | temp) ^ 0x148);
                }
                round = next;
            }
            for (int pass = 0; pass < 2; pass++) {
                temp ^= offset;
            }
            // The `+ value` and `- value` cancel modulo 2^32, so `state` becomes temp + 2 * mix.
            state = temp + (mix + value + (mix - value));
            mix ^= (state | value) ^ state & 0x10f ^ mix + mix;
            // Masking with 0x7fffffff clears the sign bit before `% 6`, so the key is always 0..5,
            // never negative.
            int bucket = ((Integer.rotateLeft(299712988, 9) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The list already holds earlier entries for this bucket, so each list keeps its
            // entries in processing order, which is reverse input order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Works like the plain GCD digest, but the arm is chosen from the seed alone. With a fixed
     * seed, the same arm runs for every (left, right) pair.
     */
    public long gcdDigestBranched(int left, int right) {
        int mix = left ^ right ^ seed;
        int spread = Integer.bitCount(mix) ^ 0x11dd427d;
        int tail = mix - (mix ^ mix) + ((spread | spread) ^ spread & 0xa0);
        // Selector values map to arms as follows: 0 runs the outermost else, 1 the next else, 2
        // the next, and 3 the innermost else.
        int branch = (seed ^ 0x11dd427d) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        tail -= tail - spread + tail * 299713149;
                    } else {
                        spread += (299713149 + tail) * 623 - spread * tail;
                    }
                } else {
                    spread ^= tail * spread ^ (spread ^ spread);
                }
            } else {
                tail += tail >> (left & 0x1f) ^ ((tail | 0x11dd427d) ^ tail & 0x195);
            }
        } else {
            spread -= Integer.rotateLeft(299713149, spread & 0x1f);
        }
        int low = tail ^ ((0x11dd427d | spread) ^ 0x19);
        int high = 299713149 + ((spread | left) ^ spread & 0x224);
        int extra = spread - (Integer.rotateRight(spread, left & 0x1f) ^ (low + spread) * 915);
        // The same offset-and-abs scheme as in the other GCD digests keeps both operands at least
        // 1.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Minus binds tighter than XOR, so the int term is low ^ (rotateLeft(high, 5) -
                // extra), sign-extended before it is XORed with the GCD.
                return prev ^ (low ^ Integer.rotateLeft(high, 5) - extra);
            }
            y = prev % x;
        }
    }

    /**
     * Scans up to 32 values and returns the last index whose derived int equals `target`. It
     * returns -1 when nothing matches or the input is null or empty. `target` also seeds `mixA`,
     * so the derived sequence differs per target.
     */
    public int findIndex(int[] values, int target) {
        int mixA = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixA);
        int mixB = 299713050;
        int mixC = reverseBytes ^ 0x11dd421a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // x ^= y ^ x leaves y, so `mixC` becomes highestOneBit(value): 20 gives 16, 0 gives 0,
            // and any negative value gives Integer.MIN_VALUE.
            mixC ^= Integer.highestOneBit(value) ^ mixC;
            int temp = mixB - (mixB + mixC) * 807;
            int sum = mixA + mixC;
            if (sum * 615 == mixA) {
                temp = sum - (mixC ^ mixA);
                mixC = ((mixA | value) ^ mixA & 0x98) + ((seed | mixA) ^ mixA & 0x208);
            } else {
                // Equivalent to mixA = mixA + (value ^ mixA), with wrapping.
                mixA += value ^ mixA;
            }
            mixB = temp + (mixC * seed + (mixA & 0x163 ^ (seed | mixA)));
            mixA = (mixB | mixC) ^ mixB & 0xe5;
            if ((Integer.rotateLeft(mixB, 19) ^ mixA ^ mixC) == target) {
                // There is no early exit, so a later match overwrites an earlier one.
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, up to 32. `salt32` is XORed with the seed, so the same
     * data gives different bytes for different salts.
     */
    public byte[] mixBytes(byte[] data, int salt32) {
        int mixA = salt32 ^ seed;
        int reverse = Integer.reverse(mixA);
        int mixB = 299712457;
        int mixC = reverse ^ 0x11dd3fc9;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = data[index];
            int temp = mixA + (mixC * mixB + Integer.rotateRight(mixB, mixC & 0x1f));
            // `b` is a signed byte, so inputs of 0x80 or above enter as negative ints; (byte) 0xFF
            // contributes -1.
            mixA = temp - (b * mixB ^ temp * mixC);
            mixB += (Integer.reverseBytes(mixB) ^ mixB) - ((mixC | mixB) ^ mixC & 0x12e);
            int round = 4;
            do {
                // The comparison is signed, and the rotation depends on `mixB` as updated inside
                // this same loop, so the arm can change from round to round.
                if (Integer.rotateRight(mixC, mixB & 0x1f) <= 11) {
                    mixB ^= mixC - mixC;
                } else {
                    mixB -= (seed | mixA) ^ mixA & 0x1e5;
                }
            } while (--round > 0);
            // The cast keeps only the low 8 bits of (rotateLeft(mixB, 24) - mixC) ^ mixA.
            out[index] = (byte) (Integer.rotateLeft(mixB, 24) - mixC ^ mixA);
        }
        return out;
    }

    /**
     * Returns a running XOR of packed longs like the plain variant. Here a per-element selector
     * from `state` and `value` picks one of three register updates before packing.
     */
    public long[] mixLongsBranched(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299712921;
        int mixB = reverse ^ 0x11dd4199;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; index < len; index++) {
            int value = values[index];
            int round = 4;
            do {
                // Four rounds (4 down to 1) feed the round number into `mixA`, with `state`
                // changing between rounds.
                state -= Integer.rotateRight(mixA, seed & 0x1f);
                mixA ^= state ^ round;
            } while (--round > 0);
            int rotateLeft = Integer.rotateLeft(state, mixA & 0x1f);
            mixA = mixA - (rotateLeft + (state + seed)) ^ state - mixB;
            mixB = mixA - value;
            // Multiplication binds before `&`, so this is ((state + value) * 483) & 3. Selector 0
            // runs the shift arm, 1 reassigns `state`, and 2 or 3 both update `mixB`.
            int branch = (state + value) * 483 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixB = mixB * seed + (state ^ mixA);
                } else {
                    state = mixA ^ value;
                }
            } else {
                int shift = state & 0x1f;
                // For non-negative mixA both shifts agree, so this doubles mixA >> shift. For mixA
                // = -8 and shift 1 it gives 2147483644 + (-4) = 2147483640.
                state = (mixA >>> shift) + (mixA >> shift);
            }
            // The high word is built from the registers after the branch, over mixA's unsigned low
            // word.
            acc ^= (long) (Integer.rotateLeft(mixA, 14) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Same label-and-count scheme as tallyKeys, with different register updates: four overwriting
     * rounds, then a spread step folds the key hash into every register.
     */
    public Map<String, Integer> tallyKeysRounds(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299713143;
        int mixB = reverseBytes ^ 0x11dd4277;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String key = keys[index];
            int keyHash;
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            int temp = state * state ^ (seed + state) * 267 ^ mixA + mixB + (Integer.reverseBytes(keyHash) ^ mixB);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Each round replaces `temp`; its old value survives only through the shift amount
                // temp & 0x1f.
                temp = mixA << (temp & 0x1f) ^ Integer.lowestOneBit(mixA) ^ mixA - mixB;
                round = next;
            }
            int spread = temp - (temp + mixB) * 213;
            // The logical and arithmetic shifts agree for non-negative spread. For negative spread
            // they differ, so the sign of `spread` changes the sum.
            int shifted = (spread >>> (spread & 0x1f)) + (spread >> (mixA & 0x1f));
            mixB ^= mixB * spread;
            mixA = shifted - (shifted * shifted + shifted * keyHash);
            state = spread - (keyHash * spread ^ (mixB + mixB) * 487);
            String raw = keys[index];
            // The suffix is one or two hex digits (0..1f) after the trimmed key, as in the other
            // tally methods.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 2) + mixB ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Generates up to 64 longs from `amount` and the seed alone. Each element is packed on its own
     * rather than accumulated.
     */
    public List<Long> generateLongs(int amount) {
        // `amount` enters the registers before clamping, so amount 64 and amount 100 both give 64
        // values but different sequences.
        int mixA = seed ^ amount;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 299712333;
        int mixC = bitCount ^ 0x11dd3f4d;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, amount));
        for (int index = 0; index < count; index++) {
            // True only when mixA equals 2 * mixC modulo 2^32; otherwise `mixC` is recomputed from
            // mixA, mixB and the index.
            if (mixC + mixC == mixA) {
                mixA = Integer.rotateLeft(mixA, mixC & 0x1f) - Integer.rotateLeft(mixA, seed & 0x1f);
                mixB += mixC >> (mixB & 0x1f) ^ (mixA ^ mixB);
            } else {
                mixC = (mixA + mixA) * 833 - (mixB + index) * 529;
            }
            int temp = mixC ^ mixC >>> (seed & 0x1f);
            mixB ^= seed ^ temp;
            mixC = temp - (temp + index - ((mixB | mixA) ^ mixB & 0xcd)) ^ (mixB + index) * 667;
            mixA -= Integer.rotateLeft(mixB, mixB & 0x1f);
            // Packs rotated mixB ^ mixA ^ mixC into the high word over mixB's unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 16) ^ mixA ^ mixC) << 32 ^ mixB & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed. The arguments are XORed together first, but `first` also sets
     * the rotation at the `acc` step, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mix) ^ 0x11dd40bc;
        int factor = 299712700 + (Integer.highestOneBit(mix) ^ 0x11dd40bc);
        int rotated = mix - Integer.rotateLeft(mix, seed & 0x1f);
        int acc = swapped - Integer.rotateLeft(rotated, first & 0x1f);
        // Four multiply-and-add passes, each using the previous `acc`, with wrapping arithmetic.
        for (int pass = 0; pass < 4; pass++) {
            acc = (acc ^ seed) + factor * acc;
        }
        // Parsed as (rotateLeft(factor, 7) + acc) ^ rotated.
        return Integer.rotateLeft(factor, 7) + acc ^ rotated;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation equals
     * that prefix. The boundaries come from the mixed state, not from the characters' values as
     * delimiters. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299713014;
        int mixB = reverseBytes ^ 0x11dd41f6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // Only the low five bits of each character steer the rotation, so characters 32 apart
            // ('A' and 'a') rotate alike here.
            int shift = c & 0x1f;
            int rotateLeft = Integer.rotateLeft(mixB, shift);
            mixA = rotateLeft - (mixA - seed);
            int temp = Integer.rotateLeft(state, seed & 0x1f) ^ (mixA + mixB) * 21;
            // `&` binds before `^`, so the test is ((temp | 1) ^ (temp & 0x268)) <= 1, a signed
            // comparison that negative values also pass.
            if (((temp | 1) ^ temp & 0x268) <= 1) {
                mixB ^= Integer.rotateLeft(mixB, shift) ^ (mixB ^ mixA);
            } else {
                mixB += mixA - 1;
            }
            state = temp - temp * mixB;
            // The character is appended before the boundary test, so every chunk ends with the
            // character that triggered it.
            cur.append(c);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(mixA, 12) - mixB ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the last boundary becomes the final chunk; an empty builder is
        // never added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Like findIndex it returns the last matching index or -1, but each element first runs four
     * register rounds that do not read `value`.
     */
    public int findIndexRounds(int[] values, int target) {
        int mixA = seed ^ target;
        int reverse = Integer.reverse(mixA);
        int mixB = 299712250;
        int mixC = reverse ^ 0x11dd3efa;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                mixA = ((mixA | mixB) ^ mixB & 0xae) + (Integer.reverse(mixB) ^ mixC);
                mixB -= mixB - round ^ (mixB + mixB) * 721;
            }
            int low = mixA ^ ((mixA | mixB) ^ mixA & 0x12f);
            int high = mixB + ((low | mixB) ^ low & 0x183);
            // A signed comparison; whether XORing with mixC lowers the value depends on the bits
            // above and at mixC's sign bit.
            if ((high ^ mixC) < mixC) {
                int temp = high + (Integer.rotateRight(low, high & 0x1f) ^ ((seed | low) ^ low & 0x3b4));
                high = temp + mixC + (temp - low);
            } else {
                low = high - mixC;
            }
            // `>>` on `low` keeps its sign, so a negative `low` with shift 31 subtracts -1.
            mixB = high - (low >> (low & 0x1f));
            mixA = (mixB + mixB) * 963 ^ mixC * mixC;
            if ((Integer.rotateLeft(mixB, 11) + mixC ^ mixA) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes one int with the seed. The branch compares a derived value against the raw input, so
     * the path taken depends on the input's signed magnitude as well as its bits.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        Integer.reverse(mix);
        int bits = Integer.bitCount(299712680) ^ mix;
        int spread = bits - (mix + seed) * 833;
        int temp = 299712680 - ((seed ^ spread) - (mix - spread)) ^ mix * mix;
        int rotateRight = Integer.rotateRight(temp, mix & 0x1f);
        int result;
        // A signed comparison against `value` itself: for value = Integer.MAX_VALUE the first arm
        // always runs, and for Integer.MIN_VALUE the first arm runs only when the left side also
        // equals MIN_VALUE.
        if ((spread ^ rotateRight) <= value) {
            spread -= Integer.rotateRight(spread, temp & 0x1f);
            result = (temp << (rotateRight & 0x1f)) + (rotateRight ^ spread);
        } else {
            result = seed + spread ^ temp;
        }
        // Parsed as (rotateLeft(result, 13) + spread) ^ rotateRight.
        return Integer.rotateLeft(result, 13) + spread ^ rotateRight;
    }

    /**
     * Returns a running difference of packed longs. out[i] = -(word0 + ... + wordi) modulo 2^64,
     * so words 5 and 3 would give [-5, -8].
     */
    public long[] subtractLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299713174;
        int mixB = reverse ^ 0x11dd4296;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; index < len; index++) {
            int value = values[index];
            // The selector depends only on seed and the carried state, not on the current value.
            // Arm 0 is the outer else, 1 the next else, 2 the next else, and 3 the innermost arm.
            int branch = (seed + state) * 659 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += state ^ mixB ^ state + mixA;
                    } else {
                        mixB ^= value * state;
                    }
                } else {
                    mixB ^= Integer.reverse(mixB) ^ state;
                }
            } else {
                state ^= (mixB | state) ^ mixB & 0x235;
            }
            mixB -= seed + state;
            state += (state + mixA) * 553;
            mixA += mixB + mixA;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // state * state wraps in 32 bits and can be negative, so this signed comparison
                // does not behave like a square test.
                if (state * state >= mixA) {
                    state += state - mixB + Integer.rotateRight(mixA, mixA & 0x1f);
                } else {
                    mixA = mixB + state + (Integer.reverse(mixB) ^ state);
                }
                round = next;
            }
            acc -= (long) (Integer.rotateLeft(mixA, 24) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * min(length, 64). A null string gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712783;
        int mixB = reverseBytes ^ 0x11dd410f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int temp;
            // The doubled-and-scaled mixA wraps before the signed comparison with mixB.
            if ((mixA + mixA) * 847 <= mixB) {
                mixA = Integer.lowestOneBit(mixB) ^ state ^ (Integer.reverseBytes(seed) ^ state) ^ mixA;
                temp = state ^ c;
            } else {
                temp = mixA + state;
            }
            int next = temp + ((mixA + state) * 545 + Integer.rotateLeft(state, mixA & 0x1f));
            state = (state + (c * state ^ (Integer.reverse(state) ^ mixA)) + seed) * 587;
            // The bracketed difference is zero, so `mixB` takes the value of `next`.
            mixB = next - (next - next);
            // printable range 32..95
            sb.append((char) (((Integer.rotateLeft(mixA, 14) + mixB ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed through two rounds. The input's low five bits also choose the
     * final rotation of `tail`.
     */
    public int mix32(int value) {
        int mixA = seed ^ value;
        int mixB = (Integer.reverse(mixA) ^ 0x11dd3f11) + (299712273 + mixA);
        for (int round = 0; round < 2; round++) {
            mixA ^= (mixB + mixA) * 329 + (mixB - mixA);
            mixB += ((seed | 0x11dd3f11) ^ 0x210) - (mixA - round);
        }
        int tail = mixB + (0x11dd3f11 ^ value);
        // Parsed as rotateLeft(tail, value & 0x1f) ^ mixA ^ (rotateLeft(constant, 24) - tail).
        return Integer.rotateLeft(tail, value & 0x1f) ^ mixA ^ Integer.rotateLeft(299712273, 24) - tail;
    }

    /**
     * Scales each of the first 32 doubles by a factor (m in 1..128) / (|mixB| + 1). Positive
     * factors keep each input's sign; NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int bitCount = Integer.bitCount(seed);
        int mixA = 299712262;
        int mixB = bitCount ^ 0x11dd3f06;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0 or 0.5 those
            // bits are zero, so such inputs feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(data[index]);
            int shift = mixB & 0x1f;
            mixA -= Integer.rotateRight(mixB, shift) ^ Integer.rotateLeft(mixA, shift);
            int temp = (Integer.lowestOneBit(mixB) ^ mixA) + (mixB - bits);
            int spread = Integer.rotateLeft(mixA, mixA & 0x1f) ^ Integer.rotateRight(mixA, shift) ^ temp;
            mixB ^= (seed ^ mixB) + (spread ^ mixA);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // mixA - mixA is 0, so this arm runs only while mixB is negative.
                if (mixA - mixA > mixB) {
                    mixB -= (spread + mixB) * 753;
                } else {
                    // x ^= y ^ x leaves y, so `spread` becomes reverseBytes(mixB).
                    spread ^= Integer.reverseBytes(mixB) ^ spread;
                }
                round = next;
            }
            // The mask gives 0..127, so the multiplier is 1.0..128.0. The divisor is computed in
            // double, so mixB = Integer.MIN_VALUE gives 2147483649.0 instead of overflowing, and
            // it is never below 1.
            out[index] = data[index] * (((spread ^ Integer.rotateLeft(mixA, 29) ^ mixB) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Splits like splitChunks and returns an array. A chunk closes only when bits 1 and 2 of the
     * mixed value are both zero.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299712739;
        int mixB = reverse ^ 0x11dd40e3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            mixA -= seed ^ state;
            // The character's low five bits set one rotation and `state` sets the other, so `mixB`
            // carries both.
            mixB ^= Integer.rotateRight(mixA, c & 0x1f) ^ Integer.rotateLeft(mixB, state & 0x1f);
            state += (mixB | mixB) ^ mixB & 0x316;
            int round = 2;
            // Exactly two rounds, each updating mixA from `state` and then `state` from mixB.
            do {
                mixA += (state + mixA) * 129 - ((mixA | mixA) ^ mixA & 0x29b);
                state -= (state + mixB) * 689;
            } while (--round > 0);
            cur.append(c);
            if (((Integer.rotateLeft(mixA, 27) + mixB ^ state) & 6) == 0) {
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
     * Derives one int per input (up to 32) from the running registers, then sorts the derived
     * ints. The result holds mixed values, not the inputs, in ascending or descending order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299712326;
        int mixB = reverse ^ 0x11dd3f46;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            // The input value enters only here; everything after reads it through `mixB`.
            mixB ^= (values[index] + mixB) * 589;
            int temp = state + (seed * mixB - (mixA + state));
            for (int round = 0; round < 2; round++) {
                // The product wraps, so this signed test can go either way regardless of the size
                // of temp.
                if ((temp + seed) * 679 >= 6) {
                    mixA -= seed ^ mixA;
                } else {
                    temp += (temp ^ temp) - (Integer.reverse(mixB) ^ temp);
                }
            }
            state = temp ^ (seed * mixB ^ (mixA + temp) * 733);
            mixA += Integer.rotateLeft(mixA, state & 0x1f);
            out[index] = Integer.rotateLeft(mixA, 28) + mixB ^ state;
        }
        // insertion sort of the derived values
        for (int index = 1; index < len; index++) {
            int key = out[index];
            int pos;
            // Ascending shifts larger elements right; descending shifts smaller ones. For [3, 1,
            // 2] ascending, 1 moves before 3, then 2 lands between them, giving [1, 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot left of the insertion point, so `pos` is incremented before
            // the key is written.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element reaches the registers through the
     * branch selector below.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 299712837;
        int mixB = bitCount ^ 0x11dd4145;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < len; index++) {
            long value = data[index];
            int temp = mixB + (state - state ^ mixA >> (mixB & 0x1f)) + (state - seed);
            // The long is folded as low word XOR high word; 0x0000000100000002 folds to 3. The sum
            // with mixA times 143 picks arm 0 (outer else), 1, 2, or 3 (innermost else).
            int branch = ((int) (value ^ value >>> 32) + mixA) * 143 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            temp *= state;
                        } else {
                            mixA += Integer.rotateLeft(mixA, temp & 0x1f) + (Integer.reverse(seed) ^ mixA);
                        }
                    } else {
                        state += Integer.rotateRight(state, state & 0x1f);
                    }
                } else {
                    temp += temp ^ seed ^ (Integer.highestOneBit(temp) ^ mixA);
                }
            } else {
                temp ^= state ^ mixA ^ seed * state;
            }
            // `mixB` is rebuilt from `temp` every step, so the chosen arm reaches it through
            // `temp` or `mixA`.
            mixB = temp ^ (mixA ^ seed);
            mixA = (mixA ^ Integer.reverse(seed)) + Integer.rotateLeft(mixB, seed & 0x1f);
        }
        // An empty or null array returns the pack of the starting registers.
        return (long) (Integer.rotateLeft(mixA, 1) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Same label-and-count scheme as the other tally methods. The selector here reads only `mixA`.
     */
    public Map<String, Integer> tallyKeysBranched(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712629;
        int mixB = reverseBytes ^ 0x11dd4075;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String key = keys[index];
            int keyHash = key == null ? 0 : key.hashCode();
            // Addition binds before `&`, so this is (mixA + mixA) & 3. Selector 0 runs the outer
            // else, 1 the inner else, and 2 or 3 the first arm.
            int branch = mixA + mixA & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mixA += seed * state;
                } else {
                    mixB = (mixB | state) ^ state & 0x202;
                }
            } else {
                mixB += Integer.rotateRight(state, seed & 0x1f);
            }
            int temp = state - (mixB + state) * 353;
            mixB -= mixA * seed;
            state = mixB - temp;
            int sum = state + mixB;
            // The key hash enters only through the rotation amount keyHash & 0x1f, so keys with
            // equal low five hash bits affect mixA alike at this step.
            mixA = sum + (Integer.rotateRight(sum, seed & 0x1f) - Integer.rotateLeft(mixB, keyHash & 0x1f));
            String raw = keys[index];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 6) ^ state ^ mixB) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Returns running sums of packed longs, wrapping modulo 2^64, so out[i] = word0 + ... + wordi.
     */
    public long[] sumLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712349;
        int mixB = reverseBytes ^ 0x11dd3f5d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int temp = state - seed + ((mixA | mixB) ^ mixB & 0x392);
            // The logical shift of temp pulls in zeros, so subtracting it never sign-extends.
            state -= temp >>> (mixB & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= temp << (state & 0x1f);
                mixB += (seed + temp) * 983 - (Integer.lowestOneBit(temp) ^ temp);
            }
            Integer.reverseBytes(temp);
            for (int round = 0; round < 3; round++) {
                int sum = state + mixB;
                // sum * 859 + sum * 481 equals sum * 1340 modulo 2^32. Three passes apply it with
                // `mixB` changing each time.
                mixB ^= sum * 859 + sum * 481;
            }
            mixB -= (temp >>> (mixB & 0x1f)) + (Integer.reverse(temp) ^ mixB);
            mixA = temp + mixB + temp;
            // Uses `+=` where the XOR variant uses `^=`; the high word comes from rotated mixA ^
            // state ^ mixB.
            acc += (long) (Integer.rotateLeft(mixA, 29) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Copies a string map in its iteration order, renaming each key as prefix + key + a hex suffix
     * from the mixed registers. A null map returns an empty map before the prefix is checked.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 299712453;
        int mixB = bitCount ^ 0x11dd3fc5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value conversion at the put
            // does the same for null values.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int sum = state + mixA;
            int temp = mixB ^ (sum * 233 ^ mixB * hashCode);
            int spread = temp + ((state + temp) * 569 ^ (Integer.bitCount(seed) ^ mixA));
            int shift = state & 0x1f;
            int mixed = spread ^ Integer.rotateLeft(mixA, shift) - sum;
            // The selector comes from state and mixA, not from the key. Arm 0 is the outer else, 1
            // the next else, 2 the next, and 3 the innermost arm.
            int branch = ((state | mixA) ^ state & 0x2a3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (Integer.highestOneBit(seed) ^ mixA) + ((hashCode | mixed) ^ mixed & 0x2ef);
                    } else {
                        mixA = Integer.rotateLeft(state, shift);
                    }
                } else {
                    mixed -= (state ^ mixA) - (state - mixed);
                }
            } else {
                state ^= state * mixA;
            }
            mixA -= (mixed + seed) * 739 + (state + mixA);
            mixB = (mixA + state) * 853 - (mixed ^ seed);
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits. If two
            // entries produce the same new key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 27) - mixB ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one character in 32..95. Each output depends on
     * that character and on every earlier one through the carried registers.
     */
    public String encodeSeq(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299712584;
        int mixB = reverse ^ 0x11dd4048;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // A signed comparison, so a negative rotation result always takes the else arm.
            if (Integer.rotateRight(mixA, state & 0x1f) >= 30) {
                state -= state + mixA - seed * mixB;
            } else {
                mixB ^= mixA - state + (seed + mixA) * 101;
            }
            int temp = state - (mixB + state);
            int spread = temp ^ ((temp | mixB) ^ temp & 0x8a);
            mixA -= (spread ^ spread - seed) + c;
            // `state` is reset from mixB and the character rather than accumulated.
            state = mixB + c;
            // Parsed as ((rotateLeft(mixA, 6) - mixB) ^ state) & 0x3f, plus 32; a masked 0 gives '
            // ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(mixA, 6) - mixB ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A character encoder with two inner rounds per character and a three-way branch. Like the
     * others it gives one character in 32..95 per input character, up to 64.
     */
    public String encodeStringRounds(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 299713014;
        int mixB = reverse ^ 0x11dd41f6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int round = 2;
            do {
                if (mixB - seed <= mixA) {
                    mixB -= (mixA | c) ^ mixA & 0x243;
                } else {
                    mixA = mixA * mixB ^ (mixA + round) * 411;
                }
            } while (--round > 0);
            mixB = mixB + ((mixA + mixA) * 21 + (mixB + seed) * 593) ^ mixA;
            int shift = c & 0x1f;
            int temp = mixA - (mixA << shift);
            // Shift binds before `&`, so this is (mixB >> (seed & 0x1f)) & 3. Selector 0 runs the
            // outer else, 1 the inner else, and 2 or 3 the first arm.
            int branch = mixB >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    temp += Integer.rotateLeft(temp, shift) - (mixB >>> (seed & 0x1f));
                } else {
                    state ^= (mixB >> (state & 0x1f)) + (Integer.bitCount(mixB) ^ state);
                }
            } else {
                state ^= (Integer.lowestOneBit(temp) ^ state) - (state >>> (temp & 0x1f));
            }
            // The character is folded in again here after steering the rounds and the shift, so
            // the next character's rounds see its effect.
            mixA = temp - ((Integer.bitCount(seed) ^ mixB) + (c ^ temp));
            sb.append((char) (((Integer.rotateLeft(mixA, 28) - mixB ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes the input through a fresh HashMixer5's mixSingle and then runs local rounds and a
     * four-way branch on that helper's result.
     */
    public int mixWithHelper(int value) {
        int helped = new HashMixer5().mixSingle(value);
        int mixA = seed ^ helped;
        int mixB = 0x11dd422e ^ Integer.reverseBytes(mixA);
        int low = Integer.lowestOneBit(mixB) ^ mixB;
        int temp = mixB - ((mixA + helped) * 225 ^ mixB * mixA);
        int acc = Integer.rotateRight(mixA, mixA & 0x1f) + (low - low);
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // A wrapping product compared signed; the first arm rotates and XORs mixA, otherwise
            // acc is scaled by the seed.
            if ((mixA + temp) * 779 <= 11) {
                int shift = mixA & 0x1f;
                int rotateRight = Integer.rotateRight(mixA, shift);
                mixA -= Integer.rotateRight(mixA, shift) ^ rotateRight;
            } else {
                acc -= seed * acc;
            }
            round = next;
        }
        // `&` binds before `^`. Arm 0 is the outer else, 1 the next else, 2 the next, and 3 the
        // innermost else.
        int branch = ((mixA | helped) ^ mixA & 0x11d) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= seed * temp;
                    } else {
                        mixA -= mixA * helped + (acc - seed);
                    }
                } else {
                    mixA += temp * helped ^ (seed ^ mixA);
                }
            } else {
                temp -= Integer.lowestOneBit(temp) ^ acc;
            }
        } else {
            int doubled = temp + temp;
            temp += doubled ^ doubled;
        }
        int sum = temp + acc + (mixA - mixA);
        int diff = temp - (helped + sum);
        // Parsed as (rotateLeft(acc, 29) - diff) ^ sum.
        return Integer.rotateLeft(acc, 29) - diff ^ sum;
    }

    /**
     * Folds up to 32 longs into one packed long, starting from the same constants as scaleDoubles.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712262;
        int mixB = reverseBytes ^ 0x11dd3f06;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < len; index++) {
            long value = data[index];
            // XORs the high word into the low word; 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mixA -= mixA ^ mixA;
                mixB ^= (state >> (mixA & 0x1f)) - Integer.rotateRight(mixB, mixB & 0x1f);
                round = next;
            }
            int temp = mixB ^ ((mixB | state) ^ mixB & 0xfa);
            mixA ^= (mixA + state) * 43;
            int sum = temp + (temp + state);
            // `folded` is used only as this rotation amount, so just its low five bits matter:
            // folded values 3 and 35 rotate alike.
            state -= Integer.rotateLeft(mixA, folded & 0x1f);
            mixB = sum ^ ((mixA | state) ^ mixA & 0x90);
        }
        return (long) (Integer.rotateLeft(mixA, 25) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Builds a 14-bin weighted histogram of the first 64 characters. Each character adds a weight
     * of 1..4 to one bin, so the bins sum to between len and 4 * len. A null or empty string
     * yields all zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        int mix = 299712654;
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // For a char argument, highestOneBit and reverse work on its zero-extended int value.
            int temp = (Integer.highestOneBit(c) ^ state) - (Integer.reverse(c) ^ mix);
            int round = 2;
            do {
                if (Integer.rotateLeft(mix, temp & 0x1f) >= temp) {
                    temp = temp & 0x2af ^ (temp | temp);
                } else {
                    mix += seed + mix;
                }
            } while (--round > 0);
            mix -= state * state;
            int spread = state - ((Integer.bitCount(temp) ^ mix) - Integer.rotateLeft(temp, c & 0x1f));
            int weight = spread - spread - (temp ^ spread);
            state = spread - ((c + weight) * 445 + (seed + weight) * 25);
            // Masking clears the sign so `% 14` gives 0..13. The added weight is (weight & 3) + 1,
            // so weight 6 adds 3.
            bins[((Integer.rotateLeft(mix, 9) - weight ^ state) & 0x7fffffff) % 14] += (weight & 3) + 1;
        }
        return bins;
    }

    /**
     * A third GCD digest. A signed comparison between mix and spread chooses how `temp` and `high`
     * are formed before the same Euclid loop.
     */
    public long gcdDigestConditional(int left, int right) {
        int mix = left ^ right ^ seed;
        int reverse = Integer.reverse(mix);
        int high = 299713060;
        int spread = reverse ^ 0x11dd4224;
        int temp;
        // `>>` keeps mix's sign, so negative mix values stay negative and usually take the else
        // arm unless spread is lower still.
        if (mix >> 4 > spread) {
            temp = spread ^ seed + spread;
            high = mix * left ^ 0x10c09606;
        } else {
            temp = Integer.rotateRight(spread, mix & 0x1f) + (Integer.reverseBytes(left) ^ mix);
        }
        int diff = mix - (temp - mix);
        // Selector 0 runs the outer else, 1 changes nothing, and 2 or 3 run the XOR update.
        int branch = ((high | high) ^ high & 0x295) & 3;
        if (branch != 0) {
            if (branch != 1) {
                high ^= (diff >>> (left & 0x1f)) + high * diff;
            }
        } else {
            high += (temp + temp) * 155;
        }
        int extra = diff - seed - (seed + high) * 567;
        int low = diff - ((high | diff) ^ high & 0x1d9);
        // Both operands start at |arg| + a low byte + 1, so they are at least 1.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before XOR with the GCD.
                return prev ^ (low ^ Integer.rotateLeft(high, 16) ^ extra);
            }
            y = prev % x;
        }
    }

    /**
     * Renames map keys like prefixMapKeys, with input order kept and null keys or values becoming
     * "null". The hex suffix comes from a rounds-based update of the registers.
     */
    public Map<String, String> prefixMapKeysRounds(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 299712513;
        int mixB = bitCount ^ 0x11dd4001;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // The key hash is folded into `state` before anything else, so every entry shifts the
            // suffixes of all later entries.
            state += Integer.reverse(hashCode) ^ mixA;
            int temp = mixA + (state ^ hashCode);
            Integer.bitCount(mixB);
            for (int pass = 0; pass < 2; pass++) {
                temp ^= (temp + mixB) * 725;
            }
            mixA = temp ^ hashCode * mixB + (Integer.lowestOneBit(seed) ^ temp);
            mixB -= (mixA | mixA) ^ mixA & 0x3a7;
            int round = 3;
            do {
                int sum = state + mixA;
                // Rounds go 3, 2, 1, and each compares state + mixA with the round number, signed.
                if (sum > round) {
                    state ^= sum ^ mixA - state;
                } else {
                    mixA ^= (mixB | round) ^ mixB & 0x212;
                }
            } while (--round > 0);
            // Same output key layout as prefixMapKeys: prefix, then key, then 1 to 8 unsigned hex
            // digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 18) - mixB ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed through tripling passes and three conditional XOR rounds, then
     * combines a bit count of mixA with a tail built from mixA and mixC.
     */
    public int scrambleBits(int value) {
        int mixA = seed ^ value;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 299712340;
        int mixC = bitCount ^ 0x11dd3f54;
        for (int pass = 0; pass < 2; pass++) {
            // Triples mixA with wrapping. Over two passes it is multiplied by 9.
            mixA += mixA + mixA;
            // lowestOneBit(pass) is 0 for pass 0 and 1 for pass 1.
            mixB += Integer.lowestOneBit(pass) ^ mixA;
        }
        int temp = mixB - (Integer.highestOneBit(value) ^ mixA);
        int round = 3;
        do {
            temp ^= (mixC + mixA) * 209 == mixC ? (temp ^ temp) + mixA * value : mixA - temp - (mixC >> (seed & 0x1f));
        } while (--round > 0);
        // The three XORs with temp cancel, so `folded` equals bitCount(mixA), 0..32; seven set
        // bits give 7.
        int folded = temp ^ temp ^ (Integer.bitCount(mixA) ^ temp) ^ temp;
        int tail = mixA ^ ((seed | mixC) ^ mixC & 0xa9 ^ (Integer.reverse(mixC) ^ mixC));
        return Integer.rotateLeft(folded, 21) ^ tail ^ mixC;
    }

    /**
     * Derives one int per input (up to 32) and selection-sorts the derived ints. The output holds
     * mixed values, ordered by `descending`.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 299712358;
        int mixB = reverseBytes ^ 0x11dd3f66;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int temp = mixA + (mixB - seed);
            int next;
            // mixB - mixB is 0, so the first arm runs whenever state is non-zero, and it sets mixB
            // to temp since x ^= y ^ x leaves y.
            if (mixB - mixB != state) {
                mixB ^= temp ^ mixB;
                next = state + (state >> (temp & 0x1f));
            } else {
                next = state - (temp - state + (Integer.reverse(temp) ^ temp));
            }
            mixA = temp - ((mixB ^ value) + (seed + temp));
            // The XORs with `next` cancel, so `state` becomes reverseBytes(value).
            state = next ^ (Integer.reverseBytes(value) ^ next);
            out[index] = Integer.rotateLeft(mixA, 17) ^ state ^ mixB;
        }
        // selection sort of the derived values
        for (int index = 0; index < len; index++) {
            int best = index;
            for (int other = index + 1; other < len; other++) {
                // For descending [1, 3, 2], index 0 picks 3 and index 1 picks 2, giving [3, 2, 1].
                // A swap of an element with itself leaves the array unchanged.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[index];
            out[index] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters into 32..95. `temp` restarts at zero for every
     * character, so only `state` and `mix` carry history.
     */
    public String encodeShifted(String s) {
        int state = seed;
        int mix = 0x11dd40c6 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int temp = mix ^ mix;
            state ^= (Integer.bitCount(temp) ^ state) - (mix + temp) * 439;
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Shifts bind before XOR. With `temp` zero in the first round this adds nothing;
                // the second round uses `temp` as updated below.
                mix += temp << (state & 0x1f) ^ temp << (mix & 0x1f);
                temp = (temp + mix) * 181;
                round = next;
            }
            // `+` binds before `^` and `>>>` before both, so this is mix ^= (c + mix) ^ (mix >>>
            // (state & 0x1f)).
            mix ^= c + mix ^ mix >>> (state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(temp, 3) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running differences of packed longs whose low word is always the fixed constant. The
     * low 32 bits of out[k - 1] are therefore -(k * constant) modulo 2^32, whatever the input.
     */
    public long[] mixLongsConstant(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x11dd3f7c;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; index < len; index++) {
            int value = values[index];
            int temp = mix + Integer.rotateLeft(299712380, seed & 0x1f);
            int next;
            // For a shift of 1..31 this holds only when state is 0 or -1; when seed's low five
            // bits are zero it always holds.
            if (state >> (seed & 0x1f) == state) {
                next = (Integer.reverse(seed) ^ 0x11dd3f7c) + (temp - temp);
            } else {
                next = state - ((value | temp) ^ temp & 0x163);
            }
            // Shift-free precedence: next ^ ((highestOneBit(constant) ^ next) + (constant + next)
            // * 717).
            state = next ^ (Integer.highestOneBit(299712380) ^ next) + (299712380 + next) * 717;
            mix = temp ^ (temp >>> (temp & 0x1f) ^ Integer.rotateRight(state, 28));
            acc -= (long) (Integer.rotateLeft(299712380, 23) + mix ^ state) << 32 ^ 299712380 & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Scales doubles by the same (1..128) / (|mixB| + 1) factor form as scaleDoubles, with a
     * four-way branch chosen per element from `spread`.
     */
    public double[] scaleDoublesBranched(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 299712912;
        int mixB = bitCount ^ 0x11dd4190;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            // Keeps only the low 32 bits of the double's bit pattern, which are zero for values
            // such as 1.0.
            int bits = (int) Double.doubleToLongBits(data[index]);
            int rotateLeft = Integer.rotateLeft(mixA, bits & 0x1f);
            mixA = Integer.rotateRight(mixA, mixA & 0x1f) ^ rotateLeft;
            int temp = state - state + mixB * bits;
            for (int round = 0; round < 3; round++) {
                mixA -= temp - mixB - (mixA + mixA);
                int shift = mixA & 0x1f;
                mixB -= mixB >> shift ^ temp >>> shift;
            }
            int spread = temp ^ Integer.rotateLeft(temp, seed & 0x1f) - (Integer.bitCount(mixA) ^ temp);
            // Selector from spread squared: 0 runs the outer else, 1 the next else, 2 the next,
            // and 3 the innermost else.
            int branch = spread * spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixB = Integer.rotateLeft(mixA, mixB & 0x1f) ^ spread >> (mixA & 0x1f);
                        } else {
                            mixA = mixA * bits - (mixA ^ Integer.highestOneBit(bits));
                        }
                    } else {
                        spread = (spread >> (spread & 0x1f)) + (spread + mixB);
                    }
                } else {
                    spread ^= Integer.rotateLeft(spread, mixB & 0x1f) + (Integer.lowestOneBit(bits) ^ spread);
                }
            } else {
                int masked = (seed | mixA) ^ mixA & 0x2b8;
                spread = Integer.rotateLeft(mixB, spread & 0x1f) ^ masked;
            }
            int shift = mixA & 0x1f;
            mixB += Integer.rotateLeft(spread, shift) ^ ((mixB | spread) ^ mixB & 0xd8);
            state = spread - (spread << shift ^ seed + mixA);
            // The divisor is at least 1 and computed in double, so mixB = Integer.MIN_VALUE cannot
            // overflow it.
            out[index] = data[index] * (((Integer.rotateLeft(mixA, 12) + mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived int equals `target`, or -1, like the other search
     * variants. A per-element selector from mixC and the value picks the register update.
     */
    public int findIndexBranched(int[] values, int target) {
        int mixA = seed ^ target;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 299712811;
        int mixC = bitCount ^ 0x11dd412b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // Selector 0 runs the outer else, 1 the next else, 2 the first inner arm, and 3 the
            // else-if arm.
            int branch = (mixC ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mixC = (mixA << (mixC & 0x1f)) - (mixC + mixA) * 925;
                    } else if (branch == 3) {
                        mixC -= mixC - mixC;
                    } else {
                        mixC ^= (mixC + mixC) * 137 ^ (Integer.reverseBytes(mixB) ^ mixB);
                    }
                } else {
                    mixC ^= mixA * mixC;
                }
            } else {
                mixA *= mixB;
            }
            mixC -= mixA * mixC;
            int temp = mixA + ((value | mixC) ^ mixC & 0x100);
            mixA = temp ^ temp - mixC;
            mixB ^= mixA * mixA ^ (mixA ^ mixA);
            // No early return, so the last matching index wins.
            if ((Integer.rotateLeft(mixB, 31) + mixC ^ mixA) == target) {
                found = index;
            }
        }
        return found;
    }
}
