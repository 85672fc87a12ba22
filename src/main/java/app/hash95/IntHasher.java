/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into scrambled ints and
 * longs, transformed arrays, split strings, renamed maps, histograms and hash buckets. Each method
 * starts from the public seed field and its own fixed constants and keeps its running state
 * (mostly state, acc and salt) in locals. No method writes a field, so calls can come in any
 * order, and the same inputs with the same seed give the same output each time; scrambleViaMixer
 * also depends on what MixHasher7.foldInt returns. Per-element methods carry their state from one
 * element to the next rather than resetting it, so an element's output depends on its position in
 * reading order, and several methods read their input back to front. Returned arrays, lists and
 * maps are newly built, and the inputs are left unmodified.
 */
package app.hash95;

import hashing12.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/// Collection of seeded bit-mixing transforms. Inputs are capped (32 array
/// elements, 64 characters, 16x16 matrix cells) before being mixed.
public final class IntHasher {
    /**
     * Public and mutable, so callers may change it between calls, and every method reads its
     * current value. The default 182773 has low five bits 21, which is the shift or rotation
     * amount wherever the code takes this.seed & 0x1f under that seed.
     */
    public int seed = 182773;
    public final long baseValue;

    public IntHasher() {
        baseValue = 448261748L;
    }

    /// Mixes two ints and combines the result with the GCD of two derived values.
    public long gcdMix(int first, int second) {
        // XOR gives the same mixed when first and second are swapped. However, fold and left below
        // use first alone, so the final result is not symmetric in its arguments.
        int mixed = first ^ second ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x1ab7f0b5;
        int key = this.seed;
        int spread = mixed + (bits + key) * 831;
        int twist = bits ^ (0x652b062 ^ bits * key);
        // Multiplication binds tighter than &, so selector is the low two bits of (twist + spread)
        // * 365, a value in 0..3. Values 0 and 1 get their own branch, and 2 and 3 share the first
        // one.
        int selector = (twist + spread) * 365 & 3;
        int rounds = 1;
        int branch;
        if (selector != 0) {
            if (selector != 1) {
                // Subtraction binds tighter than XOR, so the constant is XORed with spread - twist
                // - (spread >>> shift). The mask keeps the shift in 0..31, and it is 21 under the
                // default seed.
                branch = 0x1ab7f0b5 ^ spread - twist - (spread >>> (key & 0x1f));
            } else {
                branch = 896524650 + spread;
            }
        } else {
            branch = 0x1ab7f0b5 ^ ((key + 448262325) * 589 ^ twist * key);
        }
        // With rounds starting at 1 the body runs exactly once: after the first pass rounds is 0,
        // and the rounds <= 0 check stops the second.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int diff = (branch ^ spread) - (twist ^ spread);
            twist = diff - (diff + branch) * 897;
            rounds = remaining;
        }
        int fold = twist + ((twist ^ first) - (Integer.reverseBytes(this.seed) ^ twist));
        int tail = ((fold | first) ^ fold & 0x1c6) - (this.seed + fold);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte (0..255) plus 1 puts both operands in 1..2147483904, so the loop below
        // starts from two positive numbers and ends with a GCD of at least 1.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the GCD ends up in previous
        while (true) {
            // Trace with left 12 and right 18: the passes leave (left, right) at (18, 12), (12, 6)
            // and (6, 0), and the next pass returns with previous equal to 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended before it is XORed with the long GCD, so a negative
                // mix flips all 32 upper bits of the result.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 16) ^ fold);
            }
            right = previous % left;
        }
    }

    /// Copies the map, prefixing each key and appending a hash suffix to it.
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262354;
        int salt = bitCount ^ 0x1ab7f0d2;
        // LinkedHashMap keeps the source map's iteration order in the result; a null map returns
        // this new empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // A null prefix acts as an empty one, so the new keys get only the hash suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to a null
            // value when it is stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // state, acc and salt carry over from one entry to the next. The same key therefore
            // gets a different suffix depending on which entries come before it.
            if (salt * state < acc) {
                // XORing salt with highestOneBit(salt) ^ salt leaves just highestOneBit(salt). For
                // example, 0b1011 becomes 0b1000, a negative salt becomes Integer.MIN_VALUE, and 0
                // stays 0.
                salt ^= Integer.highestOneBit(salt) ^ salt;
                // salt - salt is 0 and XOR with 0 changes nothing, so this adds (acc + salt) * 357
                // to acc, with wraparound.
                acc += salt - salt ^ (acc + salt) * 357;
            } else {
                state -= (Integer.lowestOneBit(hashCode) ^ salt) - Integer.rotateLeft(state, state & 0x1f);
            }
            // acc minus acc-with-its-lowest-bit-cleared is that lowest bit, so step equals
            // Integer.lowestOneBit(acc). For acc 12 it is 12 - 8 = 4.
            int step = acc - (Integer.lowestOneBit(acc) ^ acc);
            acc = step - (((salt | step) ^ salt & 0x399) - (Integer.reverse(hashCode) ^ salt));
            salt += (acc + salt) * 873;
            // Four fixed rounds; under the default seed the shift is salt << 21.
            for (int round = 0; round < 4; round++) {
                int next = acc + ((state + state) * 519 - (salt << (this.seed & 0x1f)));
                acc = next + (next ^ round);
            }
            state = (Integer.reverse(salt) ^ salt) - state * salt;
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits with
            // no padding, so the suffix length varies. Two entries can produce the same new key,
            // for example key "a" with suffix "1f" and key "a1" with suffix "f". The later put
            // then replaces the earlier value, and the result has fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /// Mixes each value of the array into a new array.
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262216;
        int salt = reverseBytes ^ 0x1ab7f048;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are read; a null array yields an empty result.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            // The element enters the state once, here; the rest of the step keeps mixing without
            // reading it again.
            state ^= acc - values[index];
            int rounds = 4;
            // Runs four times, because remaining is computed before the check and rounds counts 4,
            // 3, 2, 1 before reaching 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // True when adding the seed does not raise acc under int wraparound. With the
                // default seed and acc 100 it is false, while acc 2147483600 wraps past
                // Integer.MAX_VALUE and makes it true.
                if (this.seed + acc <= acc) {
                    state -= (salt + state) * 101;
                } else {
                    acc = Integer.lowestOneBit(acc) ^ salt;
                }
                rounds = remaining;
            }
            salt -= salt * state - (state >>> (state & 0x1f));
            acc += this.seed * salt;
            // Subtraction binds tighter than XOR, giving (rotateLeft(acc, 17) - salt) ^ state;
            // result index i matches input index i.
            result[index] = Integer.rotateLeft(acc, 17) - salt ^ state;
        }
        return result;
    }

    /// Splits the reversed string into segments at hash-chosen boundaries.
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262158;
        int salt = reverseBytes ^ 0x1ab7f00e;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and the loop reads them from the last of those back
        // to the first. So "abc" is visited as c, b, a, and a longer text yields the reversal of
        // its first 64 characters, not of its last.
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int diff = acc - ch;
            // Addition binds tighter than XOR, so mixed is salt ^ ((bitCount(ch) ^ salt) + diff).
            int mixed = salt ^ (Integer.bitCount(ch) ^ salt) + diff;
            // The last term is acc ^ (acc + acc), since + is applied before ^.
            int spread = state + (Integer.reverse(mixed) ^ acc ^ acc + acc);
            // (spread + mixed) & 3 gives 0..3; acc changes here only when it is 3.
            int selector = spread + mixed & 3;
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    acc = (Integer.highestOneBit(acc) ^ mixed) - diff;
                } else {
                    Integer.reverse(spread);
                    Integer.bitCount(mixed);
                }
            }
            salt = mixed + (Integer.bitCount(acc) ^ mixed);
            int shift = salt & 0x1f;
            // When the low five bits of salt are 0, the rotation and the shift both leave salt as
            // it is, and state becomes salt ^ salt = 0.
            state = Integer.rotateRight(salt, shift) ^ salt >>> shift;
            // The character is appended before the boundary test, so each part ends with the
            // character that triggered the split and no part is empty.
            builder.append(ch);
            // Mask 5 tests bits 0 and 2; a split happens when both are zero.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ salt) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushing the tail makes the parts, joined together, equal the reversed prefix; an empty
        // or null text gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /// Splits the reversed string into chunks at hash-chosen boundaries.
    public String[] splitChunks(String text) {
        int reverse = Integer.reverse(this.seed);
        int acc = 448261924;
        int salt = reverse ^ 0x1ab7ef24;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // acc ^ acc is 0, so mixed starts as salt * ch.
            int mixed = (acc ^ acc) + salt * ch;
            // The comparison is signed, so a rotated value with its top bit set counts as
            // negative.
            if (Integer.rotateLeft(acc, acc & 0x1f) <= salt) {
                int key = this.seed;
                mixed -= (mixed + key) * 45 + (mixed - key);
                salt -= mixed + ch;
            } else {
                acc -= Integer.reverse(mixed) ^ acc;
            }
            salt ^= acc * mixed + (mixed - acc);
            int rounds = 4;
            // A do-while with --rounds > 0 runs the body four times, for rounds 4, 3, 2 and 1.
            do {
                // & binds tighter than ^, so the left side is (seed | mixed) ^ (mixed & 0x18c).
                if (((this.seed | mixed) ^ mixed & 0x18c) < acc) {
                    // Parsed as mixed += (acc + salt) ^ (acc - ch), since + and - bind tighter
                    // than ^.
                    mixed += acc + salt ^ acc - ch;
                } else {
                    acc -= Integer.rotateLeft(acc, mixed & 0x1f) + (salt + mixed);
                }
            } while (--rounds > 0);
            builder.append(ch);
            // A chunk ends when bit 2 of the mix is zero, and the boundary character stays in the
            // chunk it closes.
            if (((Integer.rotateLeft(acc, 25) ^ (mixed ^ salt * acc) ^ salt) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /// Mixes two ints and combines the result with the GCD of two derived values.
    public long mixPairLong(int first, int second) {
        Integer.bitCount(first ^ second ^ seed);
        // All additions wrap; first appears twice, once directly and once XORed with the constant.
        int base = 448262707 + (448262707 + first + (0x1ab7f233 ^ first));
        int mirrored = Integer.reverse(seed) ^ base;
        // The shift amount is seed & 0x1f, 21 by default, so only the low 11 bits of mirrored
        // survive, moved to the top of the word.
        int spread = (base ^ mirrored) - (mirrored << (seed & 0x1f));
        for (int round = 0; round < 4; round++) {}
        int twist = (Integer.highestOneBit(spread) ^ spread) - (Integer.reverse(first) ^ spread);
        int tail;
        // The product wraps, so large operands can yield a small or negative value and take the
        // first branch.
        if (mirrored * twist <= 25) {
            // spread | spread is spread, so the inner part is spread with bits 0x3d0 cleared,
            // which is then XORed with twist.
            int folded = twist ^ ((spread | spread) ^ spread & 0x3d0);
            tail = folded + ((Integer.reverseBytes(folded) ^ spread) - (mirrored + first) * 41);
        } else {
            tail = twist ^ spread + spread - (twist + mirrored) * 207;
        }
        // Both operands land in 1..2147483904, so the GCD found below is at least 1.
        long left = Math.abs((long) first) + (mirrored & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the GCD ends up in previous
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The low byte of mirrored fed the left operand and that of tail the right one;
                // the int mix is sign-extended before it is XORed with the GCD.
                return previous ^ (spread ^ (mirrored ^ Integer.rotateLeft(tail, 20)));
            }
            right = previous % left;
        }
    }

    /// Groups mixed values into 16 hash buckets, in insertion order.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448261816;
        int salt = reverse ^ 0x1ab7eeb8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order they first receive a value; a bucket that no value reaches
        // is absent rather than an empty list.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = acc ^ (Integer.bitCount(value) ^ salt) + (Integer.lowestOneBit(this.seed) ^ acc);
            // For shifts 1..31 the unsigned shift makes the left side non-negative. With shift 0,
            // a negative state stays negative and fails the > 5 test.
            if (state >>> (salt & 0x1f) > 5) {
                state = salt ^ mixed;
                mixed ^= ((state | value) ^ state & 0xde) + ((salt | salt) ^ salt & 0x92);
            } else {
                salt ^= state - mixed;
            }
            int spread = state + (this.seed ^ salt ^ (Integer.highestOneBit(salt) ^ state));
            // salt | salt is salt, so step is salt plus salt with bits 0xd cleared.
            int step = salt + ((salt | salt) ^ salt & 0xd);
            int key = this.seed;
            state = spread ^ (mixed ^ key);
            acc = mixed ^ mixed + step + (key ^ mixed);
            salt = (step + state) * 543;
            // Java's % keeps the sign of a negative dividend, so the sign bit is cleared first to
            // keep the bucket in 0..15. For example, -1 becomes 2147483647 and lands in bucket 15.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ salt) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is value ^ salt, using the salt of this step, not the raw input.
            // Each list keeps input order.
            list.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /// Scrambles a single int.
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        Integer.bitCount(mixed);
        // The seed is ORed with the constant and XORed with 0x18, then (2 * mixed) * 295 is
        // subtracted, all with wraparound.
        int spread = ((seed | 0x1ab7f118) ^ 0x18) - (mixed + mixed) * 295;
        int square = spread * spread;
        // Signed comparison, so every negative rotation takes this branch, as do values 0..24.
        if (Integer.rotateLeft(mixed, spread & 0x1f) <= 24) {
            square ^= value + mixed;
            mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
        } else {
            spread ^= square;
        }
        // factors[0] is product ^ product, which is 0. factors[1] is fixed before the loop, so the
        // loop's changes to mixed don't reach it.
        int[] factors = new int[2];
        int product = mixed * square ^ square;
        factors[0] = product ^ product;
        factors[1] = mixed - seed;
        for (int index = 0; index < 2; index++) {
            // Round 0 adds only mixed * spread, since its factor is 0. Round 1 adds factors[1] *
            // mixed + mixed * spread, using mixed as updated by round 0.
            mixed += factors[index] * mixed + mixed * spread;
        }
        // Parsed as mixed ^ (rotateLeft(spread, 5) + product).
        return mixed ^ Integer.rotateLeft(spread, 5) + product;
    }

    /// Scrambles a single int, starting from the foldInt of a MixHasher7.
    public int scrambleViaMixer(int value) {
        // A new MixHasher7 is built on every call. The result depends on its foldInt of value and on
        // seed.
        int mixed = new MixHasher7().foldInt(value) ^ this.seed;
        Integer.reverse(mixed);
        // * binds tighter than ^, so acc is (seed * mixed) ^ the constant.
        int acc = this.seed * mixed ^ 0x5f6ef664;
        for (int round = 0; round < 4; round++) {
            // The condition involves only round and constants, so every call takes the same
            // sequence of branches whatever its argument.
            if ((448262026 + round) * 603 > 25) {
                // mixed and the seed don't change inside the loop, so each pass through this
                // branch subtracts the same rotated value.
                acc -= Integer.rotateRight(mixed, this.seed & 0x1f);
            } else {
                acc += 448262026;
            }
        }
        int key = this.seed;
        int folded = acc + (((0x1ab7ef8a | key) ^ 0x82) - (448262026 + key) * 67);
        // Parsed as mixed ^ (rotateLeft(C, 17) - ((folded + (mixed + folded)) ^ (key + C))), where
        // C is the repeated constant.
        return mixed ^ Integer.rotateLeft(448262026, 17) - (folded + (mixed + folded) ^ key + 448262026);
    }

    /// Shuffles the bits of a single int.
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x1ab7ef06;
        int rounds = 2;
        // Two passes. Each left shift drops the high bits of bits, and if the two shift amounts
        // add up to 32 or more, bits becomes 0.
        do {
            bits <<= mixed & 0x1f;
            // Parsed as mixed -= (mixed * C) ^ (seed + C), where C is the constant that appears
            // twice.
            mixed -= mixed * 448261894 ^ seed + 448261894;
        } while (--rounds > 0);
        // Parsed as (C - bits) ^ ((bits | value) ^ (bits & 0x150)).
        int spread = 448261894 - bits ^ ((bits | value) ^ bits & 0x150);
        int twist = ((bits | mixed) ^ bits & 0x268) + (bits & 0x1fa ^ (bits | spread));
        // value + twist - (twist - spread) reduces to value + spread under wraparound. That sum is
        // XORed with twist and added to rotateLeft(spread, 23), and the total is XORed into mixed.
        return mixed ^ Integer.rotateLeft(spread, 23) + (value + twist - (twist - spread) ^ twist);
    }

    /// Copies the map, prefixing each key and appending a hash suffix to it.
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262556;
        int salt = bitCount ^ 0x1ab7f19c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // salt - salt is 0, so mixed is salt + salt * state.
            int mixed = salt + (salt * state ^ salt - salt);
            acc ^= state ^ mixed;
            int spread = mixed + ((mixed >>> (state & 0x1f)) - (this.seed + mixed));
            int rounds = 3;
            // Three passes, with remaining 2, 1, 0 in turn; the test compares the wrapping product
            // spread * seed with it.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (spread * current != remaining) {
                    spread -= current + state;
                } else {
                    acc += ((acc | state) ^ acc & 0xb2) + (state >>> (spread & 0x1f));
                }
                rounds = remaining;
            }
            // XOR binds loosest, so salt is spread + (lowestOneBit(spread) ^ acc ^ (state +
            // state)).
            salt = spread + (Integer.lowestOneBit(spread) ^ acc ^ state + state);
            // The suffix is the unsigned hex of (rotateLeft(acc, 9) + salt) ^ state. If two new
            // keys coincide, the later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + salt ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /// Mixes each value of the array into a new array.
    public int[] churnInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262066;
        int salt = reverse ^ 0x1ab7efb2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The element first enters through salt; state and acc take it in through salt and the
            // rotation further down.
            salt = salt - (state - acc) - (acc + value);
            // The rotation amount uses the low five bits of state as they were before this update.
            state += salt * salt ^ Integer.rotateRight(acc, state & 0x1f);
            // Signed comparison of reverseBytes(salt) ^ state against salt itself.
            if ((Integer.reverseBytes(salt) ^ state) > salt) {
                // Only the low five bits of value choose this rotation.
                acc += Integer.rotateLeft(state, value & 0x1f);
            } else {
                state ^= state + state;
            }
            if ((state + acc) * 111 >= acc) {
                acc ^= state - acc + (acc + acc);
            } else {
                // rotateLeft by 0 is acc, so acc becomes acc - (acc ^ state). With acc 6 and state
                // 3 that is 6 - 5 = 1.
                acc = Integer.rotateLeft(acc, 0) - (acc ^ state);
            }
            // Parsed as (rotateLeft(acc, 9) - salt) ^ state.
            result[index] = Integer.rotateLeft(acc, 9) - salt ^ state;
        }
        return result;
    }

    /// Digests the array, read back to front, into a single long.
    public long rankedDigest(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262273;
        int salt = reverse ^ 0x1ab7f081;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads back to front within the first 32 elements. For 40 elements it visits indexes
            // 31 down to 0 and never reads 32..39.
            long value = values[count - 1 - index];
            // Folds the long by XORing its high word into its low word. For example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int key = this.seed;
            // Parsed as acc ^ (acc + key).
            int mixed = acc ^ acc + key;
            state = state + (salt - acc ^ state + acc) ^ mixed - salt - (Integer.highestOneBit(key) ^ mixed);
            acc = (mixed + salt) * 511 ^ Integer.rotateRight(state, salt & 0x1f);
            // Two passes, with remaining 1 and then 0 in the else branch.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(salt) ^ acc) < acc) {
                    state ^= salt - state;
                } else {
                    acc = acc + acc + (salt + remaining) * 897;
                }
                rounds = remaining;
            }
            // The element's folded bits reach the state here, through salt: (salt - folded) ^
            // (state * salt).
            salt = salt - folded ^ state * salt;
        }
        // The high word is rotateLeft(acc, 15) ^ state ^ salt and the low word is acc read as
        // unsigned, so a high word of 1 with acc -1 gives 0x00000001FFFFFFFF. A null or empty
        // array returns this packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /// Digests a 2D int matrix, each row read back to front, into a single long.
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262353;
        int salt = reverse ^ 0x1ab7f0d1;
        // A null matrix gives 0 rows. Only the first 16 rows are read, and a null row is skipped
        // without changing the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // Each row is capped at 16 cells and read from the last of them back to the first.
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int key = this.seed;
                    // The arithmetic shift keeps salt's sign; the whole is (salt >> k) ^ salt ^
                    // key.
                    int mixed = acc ^ (salt >> (key & 0x1f) ^ (salt ^ key));
                    // state - (key + state) is -key, so state restarts at minus the seed for every
                    // cell (-182773 by default) before the rounds below.
                    state -= key + state;
                    // Three rounds that feed state and salt into each other, with wraparound.
                    for (int round = 0; round < 3; round++) {
                        state -= (Integer.highestOneBit(salt) ^ salt) + mixed * salt;
                        salt -= (state + mixed) * 647;
                    }
                    int spread = salt ^ mixed + mixed;
                    // mixed | mixed is mixed, so the test compares mixed, with bits 0x151 cleared,
                    // against 28.
                    if (((mixed | mixed) ^ mixed & 0x151) != 28) {
                        mixed -= Integer.rotateRight(spread, state & 0x1f);
                    } else {
                        // mixed ^ mixed is 0, so spread loses its own rotation by its low five
                        // bits.
                        spread += (mixed ^ mixed) - Integer.rotateLeft(spread, spread & 0x1f);
                    }
                    acc = mixed + (spread - state);
                    salt = spread & 0xc7 ^ (spread | acc);
                }
            }
        }
        // The high word is rotateLeft(acc, 4) ^ state ^ salt, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /// Encodes the reversed string into printable characters (32..95) chosen by hash bits.
    public String encodeString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262167;
        int salt = bitCount ^ 0x1ab7f017;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Output character i belongs to input character count - 1 - i, among the first 64.
            char ch = text.charAt(count - 1 - index);
            salt -= Integer.lowestOneBit(acc) ^ state;
            int mixed = acc - ((state | salt) ^ state & 0x3d8);
            // The low two bits of a rotation of state choose one step: 0 changes mixed, 1 and 3
            // change salt, and 2 changes state. The character itself feeds the mix in the step for
            // 3.
            int selector = Integer.rotateRight(state, salt & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            salt ^= Integer.lowestOneBit(ch);
                        } else {
                            // Parsed as salt -= (state << (ch & 0x1f)) ^ ((mixed | salt) ^ (mixed
                            // & 0x81)).
                            salt -= state << (ch & 0x1f) ^ ((mixed | salt) ^ mixed & 0x81);
                        }
                    } else {
                        state -= (salt ^ mixed) - (this.seed ^ state);
                    }
                } else {
                    salt += this.seed * mixed - (mixed + salt);
                }
            } else {
                mixed -= (state + salt) * 963 - Integer.rotateRight(salt, this.seed & 0x1f);
            }
            acc = mixed + Integer.rotateLeft(salt, state & 0x1f);
            // state takes in the new acc and the seed before the output bits are drawn.
            state ^= this.seed ^ acc;
            // The masked value is 0..63, and adding 32 gives codes 32..95: 0 becomes a space, 33
            // becomes 'A' and 63 becomes '_'. The output length equals the number of characters
            // read.
            builder.append((char) (((Integer.rotateLeft(acc, 11) + salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /// Mixes each value of the array into a new array.
    public int[] scatterInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262708;
        int salt = reverseBytes ^ 0x1ab7f234;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc changes before the element is read, so even the first element sees an already
            // mixed acc.
            acc ^= (this.seed + acc) * 539;
            int rotated = Integer.rotateRight(state, salt & 0x1f);
            int key = this.seed;
            int mixed = salt + (rotated + (acc + key) * 253);
            // Addition binds tighter than XOR: state ^ ((state ^ key) + (state - mixed)).
            int spread = state ^ (state ^ key) + (state - mixed);
            int twist = mixed ^ (spread - key ^ acc + key);
            // The square wraps. Besides twist in -3..3, any twist whose square overflows to 9 or
            // less also takes this branch.
            if (twist * twist <= 9) {
                state = spread - ((twist >> (key & 0x1f)) - (twist + acc));
                // Parsed as (twist ^ (twist & 0x36e)) + ((value | twist) ^ (twist & 0x84)).
                acc += ((twist | twist) ^ twist & 0x36e) + ((value | twist) ^ twist & 0x84);
            } else {
                // Parsed as spread - ((spread - value) ^ (spread >> (acc & 0x1f))).
                state = spread - (spread - value ^ spread >> (acc & 0x1f));
            }
            salt = twist ^ key * acc;
            for (int round = 0; round < 3; round++) {
                salt -= Integer.rotateRight(salt, acc & 0x1f) ^ ((salt | state) ^ salt & 0x2f3);
                acc -= state ^ state;
            }
            // Parsed as (rotateLeft(acc, 19) - salt) ^ state.
            result[index] = Integer.rotateLeft(acc, 19) - salt ^ state;
        }
        return result;
    }

    /// Hashes a string together with an extra seed; only the length of the text is used.
    public int hashStringWithSeed(String text, int extraSeed) {
        // Both seeds form the starting mix, and salt depends on the bit count of their XOR.
        int mixed = extraSeed ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 448262396;
        int salt = bitCount ^ 0x1ab7f0fc;
        if (text == null) {
            text = "";
        }
        // Each of up to 64 characters runs the same round, so "abc" and "xyz" hash alike, and all
        // texts of 64 or more characters hash alike. Null and empty text both return the mix of
        // the starting values.
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            int key = this.seed;
            // Parsed as (mixed << (key & 0x1f)) ^ ((acc + acc) * 543).
            int shifted = mixed << (key & 0x1f) ^ (acc + acc) * 543;
            int spread = acc + (key ^ shifted);
            mixed = shifted ^ ((spread | spread) ^ spread & 0x302);
            acc = spread ^ (mixed >>> (mixed & 0x1f)) - ((salt | spread) ^ salt & 0x3c9);
            int rounds = 3;
            // Three passes, for rounds 3, 2 and 1, which also weight the else branch.
            do {
                // acc - mixed == acc holds exactly when mixed is 0, so the first branch runs only
                // then.
                if (acc - mixed == acc) {
                    acc = (acc ^ salt) + (acc + this.seed);
                } else {
                    mixed += acc * rounds ^ acc + rounds;
                }
            } while (--rounds > 0);
        }
        // Parsed as (rotateLeft(acc, 1) - salt) ^ mixed.
        return Integer.rotateLeft(acc, 1) - salt ^ mixed;
    }

    /// Groups mixed values, read back to front, into 11 hash buckets sorted by bucket.
    public Map<Integer, List<Integer>> bucketByHashTree(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448261797;
        int salt = bitCount ^ 0x1ab7eea5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap keeps the buckets sorted by number, 0 to 10, whatever order they fill in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads back to front within the first 32 elements, so each list holds its values in
            // reverse input order.
            int value = values[count - 1 - index];
            int mixed = salt ^ (Integer.highestOneBit(value) ^ state) + (Integer.bitCount(acc) ^ salt);
            int spread;
            if ((state ^ mixed) < state) {
                // acc ^ acc is 0, so the added term is (state + state) * 317.
                spread = mixed - ((state + value) * 399 - (state - mixed)) + (acc ^ acc ^ (state + state) * 317);
            } else {
                spread = mixed - ((acc | acc) ^ acc & 0x18c ^ mixed + value);
            }
            salt = (spread ^ spread + acc) - (Integer.rotateLeft(state, acc & 0x1f) - (acc << (state & 0x1f)));
            // Three rounds. state drops by its own arithmetic shift by value's low five bits, and
            // acc gains state shifted left by the seed's low five bits.
            for (int round = 0; round < 3; round++) {
                state -= (state >> (value & 0x1f)) - (acc - acc);
                acc += state << (this.seed & 0x1f);
            }
            int folded = Integer.bitCount(salt) ^ salt;
            state = state + this.seed + folded;
            // The sign bit is cleared before % 11, so the bucket is 0..10; 23 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ salt rather than the raw value.
            list.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /// Splits the string into tokens at hash-chosen boundaries.
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448261798;
        int salt = reverse ^ 0x1ab7eea6;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads front to back, so joining the tokens gives back the first 64 characters in
            // their original order.
            char ch = text.charAt(index);
            int rounds = 3;
            // Three passes. Each adds state >>> k to salt, with k the seed's low five bits, then
            // adds (salt + acc) * 483 to acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt += state >>> (this.seed & 0x1f);
                acc += (salt + acc) * 483;
                rounds = remaining;
            }
            // Parsed as salt + ((salt | ch) ^ (salt & 0x15e)); the character enters the mix here.
            int mixed = salt + ((salt | ch) ^ salt & 0x15e);
            salt = mixed ^ (state >> (mixed & 0x1f)) - state * state;
            state += (state | acc) ^ state & 0x8f;
            Integer.bitCount(acc);
            // Two rounds of acc += (state - acc) ^ (salt - acc).
            for (int round = 0; round < 2; round++) {
                acc += state - acc ^ salt - acc;
            }
            acc -= (acc + state) * 9;
            builder.append(ch);
            // Mask 5: a token closes when bits 0 and 2 are both zero, and the closing character
            // stays in it.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ salt) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /// Splits the reversed string into pieces at hash-chosen boundaries.
    public String[] splitPieces(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448261797;
        int salt = bitCount ^ 0x1ab7eea5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // acc isn't changed inside this loop, so the test acc - round <= 6 varies only with
            // round; acc - round wraps when acc is near Integer.MIN_VALUE.
            for (int round = 0; round < 4; round++) {
                if (acc - round <= 6) {
                    // salt - (salt + salt) is -salt, so each pass through this branch negates
                    // salt.
                    salt -= salt + salt;
                } else {
                    int key = this.seed;
                    // The value set here doesn't depend on round. Repeated passes through this
                    // branch give the same state unless salt was negated in between.
                    state = salt + key + (Integer.reverseBytes(key) ^ acc);
                }
            }
            // Parsed as acc += (salt ^ (salt & 0x359)) ^ (acc - state), since salt | salt is salt.
            acc += (salt | salt) ^ salt & 0x359 ^ acc - state;
            int mixed = salt + (((state | salt) ^ state & 0x2a) - ((this.seed | acc) ^ acc & 0x37f));
            state ^= (mixed | ch) ^ mixed & 0x292 ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.lowestOneBit(mixed);
            // Neither the seed nor state changes in the loop, so in total this subtracts 3 * seed
            // * state, with wraparound.
            for (int round = 0; round < 3; round++) {
                mixed -= this.seed * state;
            }
            // The character also reaches salt directly, as acc * ch.
            salt = mixed - acc * ch;
            builder.append(ch);
            // Mask 2: a piece closes when bit 1 is zero.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ salt) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /// Splits the string into a list of parts at hash-chosen boundaries.
    public List<String> splitToList(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262522;
        int salt = reverseBytes ^ 0x1ab7f17a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads front to back. The returned list is the ArrayList built here, so callers may
            // add to or remove from it.
            char ch = text.charAt(index);
            int mixed = salt - (Integer.reverseBytes(state) ^ salt ^ (Integer.lowestOneBit(this.seed) ^ state));
            // The character's low five bits rotate mixed here and shift state later; 'a' (97)
            // gives 1.
            int shift = ch & 0x1f;
            int spread = Integer.rotateRight(mixed, shift) ^ (state + acc) * 499 ^ acc;
            int sum = state + spread;
            // Signed test, so any negative rotation enters this branch, as do values 0..14.
            if (Integer.rotateRight(state, state & 0x1f) <= 14) {
                sum ^= (this.seed | sum) ^ sum & 0x247;
                state += spread + spread + spread * state;
            }
            // Arithmetic shift by the seed's low five bits, 21 by default.
            int shifted = state >> (this.seed & 0x1f);
            salt = sum + (sum + shifted);
            acc = shifted ^ state >>> shift;
            builder.append(ch);
            // A part closes when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(acc, 12) + salt ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /// Encodes each byte with an extra seed into a new byte array.
    public byte[] encodeBytes(byte[] data, int extraSeed) {
        int mixed = extraSeed ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 448262330;
        int salt = reverse ^ 0x1ab7f0ba;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended before the XOR, so 0xFF acts as -1; diff is mixed - (b ^
            // mixed).
            int diff = mixed - (data[index] ^ mixed);
            int rounds = 1;
            // Runs once: rounds 1 passes the check, then 0 stops the loop.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                salt += Integer.rotateRight(acc, shift) ^ (seed ^ acc);
                // XORs acc with its rotation by its own low five bits, taken before salt changed;
                // when those bits are 0, acc becomes 0.
                acc ^= Integer.rotateRight(acc, shift);
                rounds = remaining;
            }
            acc ^= diff * acc;
            salt -= Integer.reverseBytes(salt) ^ diff;
            int spread = diff ^ (seed + salt) * 187;
            // Parsed as spread ^ (spread + spread); mixed carries into the next byte through diff.
            mixed = spread ^ spread + spread;
            // The cast keeps the low eight bits of (rotateLeft(acc, 6) - salt) ^ mixed, giving one
            // output byte per input byte read, at most 32.
            result[index] = (byte) (Integer.rotateLeft(acc, 6) - salt ^ mixed);
        }
        return result;
    }

    /// Mixes each value of the array into a new array.
    public int[] bitTransform(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262445;
        int salt = bitCount ^ 0x1ab7f12d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Parsed as state - (lowestOneBit(salt) ^ acc ^ ((acc | value) ^ (acc & 0x29e))).
            int mixed = state - (Integer.lowestOneBit(salt) ^ acc ^ ((acc | value) ^ acc & 0x29e));
            int spread = acc + (((salt | salt) ^ salt & 0x3e0) + (acc >> (salt & 0x1f)));
            int twist = mixed ^ salt * salt;
            // Signed comparison. The first branch also mixes the element's lowest and highest set
            // bits into acc and twist.
            if ((this.seed ^ twist) > salt) {
                acc = spread + ((Integer.lowestOneBit(value) ^ spread) - (Integer.reverseBytes(salt) ^ twist));
                twist ^= (Integer.highestOneBit(acc) ^ salt) - (Integer.highestOneBit(value) ^ salt);
            } else {
                // acc becomes spread - (salt - spread), that is 2 * spread - salt.
                acc = spread - (salt - spread);
            }
            // Parsed as twist ^ (acc * acc + (salt + salt) * 995).
            state = twist ^ acc * acc + (salt + salt) * 995;
            salt += Integer.rotateRight(state, this.seed & 0x1f);
            result[index] = Integer.rotateLeft(acc, 22) - salt ^ state;
        }
        return result;
    }

    /// Scales each value by a hash-derived factor.
    public double[] populateGrid(double[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1ab7efc8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] grid = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps the low 32 bits of the IEEE bit pattern. These are 0 for 1.0, 2.0 and 0.5, so
            // such values feed the same 0 into the state and differ only in the multiplication
            // below.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int shifted = acc << (this.seed & 0x1f);
            int masked = state ^ 0x1ab7efc8;
            acc = shifted ^ masked;
            // Parsed as state -= C - lowBits - masked, all int arithmetic with wraparound.
            state -= 448262088 - lowBits - masked;
            for (int round = 0; round < 3; round++) {
                if ((acc ^ 0x1ab7efc8) <= acc) {
                    state += state ^ state;
                } else {
                    state -= 896524176 - (Integer.reverse(acc) ^ 0x1ab7efc8);
                }
            }
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128, and the divisor |acc| + 1 is
            // computed in double and is at least 1 (2147483649 for Integer.MIN_VALUE). Zero, NaN
            // and infinite inputs therefore stay zero, NaN or infinite.
            grid[index] = values[index] * (((Integer.rotateLeft(448262088, 2) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return grid;
    }

    /// Mixes each value of the array into a new array.
    public int[] blendInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262712;
        int salt = reverseBytes ^ 0x1ab7f238;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Parsed as ((state | acc) ^ (state & 0x185)) > acc, a signed test.
            if (((state | acc) ^ state & 0x185) > acc) {
                // salt - salt is 0, so state is (acc | value) ^ (acc & 0x18b).
                state = ((acc | value) ^ acc & 0x18b) + (salt - salt);
            } else {
                acc -= (Integer.bitCount(this.seed) ^ acc) - (this.seed + acc);
            }
            // Whichever branch ran, value enters salt here directly.
            salt -= state + value + (acc - this.seed);
            // spread is 2 * salt plus salt shifted left by acc's low five bits.
            int spread = salt + salt + (salt << (acc & 0x1f));
            // Parsed as spread ^ ((spread >>> (spread & 0x1f)) ^ (spread * acc)).
            state = spread ^ (spread >>> (spread & 0x1f) ^ spread * acc);
            result[index] = Integer.rotateLeft(acc, 16) - salt ^ state;
        }
        return result;
    }

    /// Scrambles each byte with an extra seed into a new byte array.
    public byte[] scrambleBytes(byte[] data, int extraSeed) {
        int mixed = extraSeed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 448262656;
        int salt = reverseBytes ^ 0x1ab7f200;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // salt ^ salt is 0, so rotated is rotateLeft(salt, k) ^ salt, with k the low five bits
            // of mixed; k = 0 gives 0.
            int rotated = Integer.rotateLeft(salt, mixed & 0x1f) + (salt ^ salt) ^ salt;
            int spread = acc + rotated + Integer.rotateRight(rotated, this.seed & 0x1f);
            salt = rotated ^ acc >>> (acc & 0x1f);
            int shift = spread & 0x1f;
            // The byte is sign-extended to -128..127 and compared, signed, with the rotation.
            if (Integer.rotateRight(spread, shift) < value) {
                Integer.rotateRight(salt, shift);
                // The byte multiplies salt into acc here; in the other branch the byte doesn't
                // touch the state on this step.
                acc ^= value * salt;
            } else {
                salt -= (acc | salt) ^ acc & 0x2c2;
            }
            int key = this.seed;
            // mixed is rebuilt from salt and the seed, and its low five bits set the rotation for
            // the next byte.
            mixed = (key + salt) * 899 ^ salt - key;
            result[index] = (byte) (Integer.rotateLeft(acc, 12) + salt ^ mixed);
        }
        return result;
    }

    /// Mixes two ints and combines the result with the GCD of two derived values.
    public long gcdTwist(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        // bitCount(mixed) is used twice: the constant XORed with it, minus it XORed with mixed.
        int bits = (0x1ab7ef39 ^ Integer.bitCount(mixed)) - (Integer.bitCount(mixed) ^ mixed);
        // Shifts bind tighter than -, which binds tighter than ^, giving (C1 << k) ^ (bits -
        // mixed) ^ C2, with k the seed's low five bits.
        int spread = 1997109937 << (this.seed & 0x1f) ^ bits - mixed ^ 0x77097ab1;
        int offset = mixed - (spread - bits);
        int rounds = 2;
        // Two passes that update only spread.
        do {
            int key = this.seed;
            int step = spread - ((bits + key) * 961 - (spread + key) * 97);
            spread = step ^ (bits + step) * 61 - key * step;
        } while (--rounds > 0);
        // Arithmetic shift by offset's low five bits.
        int tail = spread + (spread >> (offset & 0x1f));
        // Both operands land in 1..2147483904, so the GCD below is at least 1.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the GCD ends up in previous
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (offset ^ (rotateLeft(tail, 5) - bits)), with the int part
                // sign-extended.
                return previous ^ (offset ^ Integer.rotateLeft(tail, 5) - bits);
            }
            right = previous % left;
        }
    }

    /// Copies the map, prefixing each key and appending a hash suffix to it.
    public Map<String, String> annotateKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262541;
        int salt = reverseBytes ^ 0x1ab7f18d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // Three passes with remaining 2, 1, 0. In the else branch, acc becomes (salt ^
            // remaining) minus acc with bits 0xd5 cleared.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, this.seed & 0x1f) < salt) {
                    salt += this.seed;
                } else {
                    acc = (salt ^ remaining) - (acc & 0xd5 ^ (acc | acc));
                }
                rounds = remaining;
            }
            int current = this.seed;
            int mixed = acc ^ current;
            // spread is state * (1 - seed) with wraparound: state 2 and seed 3 give -4.
            int spread = state - state * current;
            int twist;
            // The key's hash decides the branch, so keys with different hashes can take different
            // paths at the same position.
            if (mixed + hashCode <= spread) {
                spread -= (spread + hashCode) * 607;
                twist = mixed * hashCode + (mixed ^ acc);
            } else {
                twist = (spread ^ acc) + (mixed ^ spread);
            }
            // The inner twist terms cancel, so salt is twist - spread + hashCode.
            salt = twist - (spread - twist + (twist - hashCode));
            acc -= Integer.rotateLeft(salt, current & 0x1f) - spread * acc;
            state = spread + (this.seed + salt + (acc << (acc & 0x1f)));
            // The suffix comes from rotateLeft(acc, 26) ^ state ^ salt. If two new keys coincide,
            // the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /// Copies the map, prefixing each key and appending a hash suffix to it.
    public Map<String, String> decorateKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x1ab7f14d ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int diff = acc - state;
            // Arithmetic shift by state's low five bits, so a negative diff adds a negative term.
            int spread = diff + (diff >> (state & 0x1f));
            for (int round = 0; round < 4; round++) {}
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (spread + acc) * 923 wraps; remaining is 2, 1, 0 over the three passes.
                if ((spread + acc) * 923 >= remaining) {
                    acc = spread >> (acc & 0x1f);
                } else {
                    spread = Integer.rotateRight(acc, acc & 0x1f);
                }
                rounds = remaining;
            }
            // Parsed as spread ^ acc ^ ((acc | hashCode) ^ (acc & 0x301)); the key's hash enters
            // here and in the next line.
            state = spread ^ acc ^ ((acc | hashCode) ^ acc & 0x301);
            int rotated = Integer.rotateLeft(spread, state & 0x1f) + (acc ^ hashCode);
            acc = rotated - (((rotated | spread) ^ rotated & 0x1f3) + (state + spread));
            // The suffix is the unsigned hex of rotateLeft(spread, 1) ^ state ^ acc.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(spread, 1) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /// Twists the bits of a single int.
    public int twistInt(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1ab7ef3c;
        // bits + (bits - C) is 2 * bits - C, with wraparound.
        int doubled = bits + (bits - 448261948);
        // Parsed as doubled ^ ((reverseBytes(mixed) ^ mixed) - (highestOneBit(C) ^ doubled)).
        int spread = doubled ^ (Integer.reverseBytes(mixed) ^ mixed) - (Integer.highestOneBit(448261948) ^ doubled);
        int twist = spread + (Integer.rotateLeft(spread, spread & 0x1f) ^ ((mixed | spread) ^ mixed & 0x2a9));
        int acc = 0x1ab7ef3c ^ Integer.rotateLeft(mixed, seed & 0x1f);
        Integer.reverseBytes(mixed);
        Integer.rotateRight(acc, twist & 0x1f);
        int shift = mixed & 0x1f;
        Integer.rotateRight(acc, shift);
        for (int round = 0; round < 3; round++) {
            // Parsed as acc ^= (acc >>> shift) ^ (highestOneBit(seed) ^ twist). When shift is 0
            // the acc terms cancel and acc becomes highestOneBit(seed) ^ twist, which is 131072 ^
            // twist under the default seed.
            acc ^= acc >>> shift ^ (Integer.highestOneBit(seed) ^ twist);
        }
        // Parsed as mixed ^ (rotateLeft(acc, 21) - twist).
        return mixed ^ Integer.rotateLeft(acc, 21) - twist;
    }

    /// Mixes each value of the array into a new array.
    public int[] rotateByOffset(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448261895;
        int salt = reverse ^ 0x1ab7ef07;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.highestOneBit(acc);
            Integer.rotateLeft(salt, salt & 0x1f);
            // shift is taken once from state and stays fixed through the three rounds.
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                // acc doesn't change here, so each round subtracts the same rotation of acc while
                // salt's own rotation keeps changing.
                salt -= Integer.rotateRight(acc, shift) - Integer.rotateRight(salt, this.seed & 0x1f);
            }
            // Shifts by value's low five bits; value 1 gives salt + 2 * salt, tripling it.
            salt += salt << (value & 0x1f);
            // Parsed as (acc - state) & 3. A result of 0 rebuilds salt from state and acc, 1
            // leaves salt alone, 2 adds state + acc, and 3 replaces salt with another state and
            // acc mix.
            int selector = acc - state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        salt = (state ^ Integer.reverseBytes(state)) + (this.seed + acc) * 293;
                    } else {
                        salt += state + acc;
                    }
                }
            } else {
                salt = Integer.bitCount(state) ^ acc ^ salt + state;
            }
            // Parsed as (acc >> (acc & 0x1f)) - (salt ^ (salt & 0x16)).
            int spread = (acc >> (acc & 0x1f)) - ((salt | salt) ^ salt & 0x16);
            acc -= (value + acc) * 569;
            // Parsed as spread + ((spread + spread) ^ (spread * spread)).
            state = spread + (spread + spread ^ spread * spread);
            result[index] = Integer.rotateLeft(acc, 29) - salt ^ state;
        }
        return result;
    }

    /// Generates up to 64 seeded longs.
    public List<Long> seededSequence(int length) {
        // length is mixed into the start, so the list for length 10 need not equal the first 10
        // entries of the list for length 20.
        int mixed = this.seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 448262480;
        int salt = reverseBytes ^ 0x1ab7f150;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64: -5 gives an empty list and 100 gives 64 values.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int key = this.seed;
            int shift = acc & 0x1f;
            // Parsed as (salt >> shift) ^ (mixed >> (key & 0x1f)); both are arithmetic shifts.
            int spread = salt >> shift ^ mixed >> (key & 0x1f);
            mixed += (acc + 1) * 917 ^ mixed << 1;
            // spread ^ spread is 0, so salt becomes the current acc before acc is updated in the
            // next line.
            salt = spread ^ spread ^ acc;
            acc = (acc >> (key & 0x1f)) - Integer.rotateRight(mixed, shift);
            // Each long holds rotateLeft(acc, 26) ^ mixed ^ salt in its high word and acc, as
            // unsigned, in its low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mixed ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /// Copies the map, prefixing each key and appending a hash suffix to it.
    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262686;
        int salt = bitCount ^ 0x1ab7f21e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mixed is 3 * salt + state + acc, with wraparound.
            int mixed = salt + (state + salt + (salt + acc));
            // Either the key's hash lowers mixed or acc takes in the shifted state, never both.
            if ((state + mixed) * 375 < acc) {
                mixed -= hashCode;
            } else {
                acc ^= state << (this.seed & 0x1f);
            }
            int rounds = 4;
            // Four passes, for rounds 4 down to 1.
            do {
                int current = this.seed;
                if (mixed >> (current & 0x1f) != state) {
                    // acc ^ acc is 0, so state gains (seed + acc) * 699.
                    state += (current + acc) * 699 ^ (acc ^ acc);
                } else {
                    int shifted = state >> (acc & 0x1f);
                    acc ^= shifted - shifted;
                }
            } while (--rounds > 0);
            // The key's hash enters twice more here: reversed, and multiplied by state.
            salt = mixed ^ (Integer.reverse(hashCode) ^ acc ^ state * hashCode);
            acc += salt >>> (acc & 0x1f);
            int spread = state - ((state ^ salt) - (salt + acc) * 261);
            state = spread + Integer.rotateRight(spread, this.seed & 0x1f);
            // The suffix is the unsigned hex of rotateLeft(acc, 5) ^ state ^ salt; a later
            // colliding key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /// Folds a 2D int matrix, each row read back to front, into a single long.
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262044;
        int salt = reverse ^ 0x1ab7ef9c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Columns run from the last of the first 16 back to the first.
                    int value = matrix[row][cols - 1 - col];
                    // The outer state terms cancel, so mirrored is reverseBytes(state); for
                    // example, 0x11223344 becomes 0x44332211.
                    int mirrored = state ^ (Integer.reverseBytes(state) ^ state);
                    // The cell enters only as this rotation amount, so only its low five bits
                    // matter: 1 and 33 both rotate by 1.
                    salt -= Integer.rotateLeft(acc, value & 0x1f) ^ ((acc | salt) ^ acc & 0x351);
                    state = mirrored - (salt ^ acc);
                    int rounds = 2;
                    // Two passes; the first branch sets state to state + (lowestOneBit(seed) ^
                    // state).
                    do {
                        if ((acc ^ state) < salt) {
                            state += Integer.lowestOneBit(this.seed) ^ state;
                        } else {
                            acc += state + state;
                        }
                    } while (--rounds > 0);
                    Integer.rotateRight(acc, state & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        // Parsed as acc ^= (salt - acc) ^ ((seed | salt) ^ (salt & 0x45)).
                        acc ^= salt - acc ^ ((this.seed | salt) ^ salt & 0x45);
                    }
                }
            }
        }
        // The high word is rotateLeft(acc, 16) ^ state ^ salt, and the low word is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /// Mixes each value of the array into a new array.
    public int[] stirInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262188;
        int salt = reverse ^ 0x1ab7f02c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mixed = acc - this.seed + Integer.rotateLeft(state, salt & 0x1f);
            int spread = mixed - (Integer.rotateLeft(state, acc & 0x1f) - (mixed + acc));
            int rounds = 3;
            // Three passes. In each, acc's low five bits are read before acc is replaced by the
            // unsigned shift of state.
            do {
                state = spread - acc;
                acc = state >>> (acc & 0x1f);
            } while (--rounds > 0);
            // highestOneBit(acc) ^ acc is acc with its top set bit cleared. The element enters
            // here as a shift amount and again in the next line.
            salt = (Integer.highestOneBit(acc) ^ acc) + (spread >> (value & 0x1f));
            // Parsed as acc += (value | salt) ^ (salt & 0x66).
            acc += (value | salt) ^ salt & 0x66;
            // The low two bits of (acc + acc) * 181 decide whether salt or state is updated next.
            int selector = 3 & (acc + acc) * 181;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    salt -= ((acc | state) ^ acc & 0x3bf) - ((acc | salt) ^ acc & 0x317);
                } else if (selector == 2) {
                    salt += (salt + acc) * 759;
                } else {
                    delta = (this.seed | salt) ^ salt & 0x101;
                    state += delta;
                }
            } else {
                // Parsed as rotateRight(state, k) - (state + state) * 103, with k the seed's low
                // five bits.
                delta = Integer.rotateRight(state, this.seed & 0x1f) - (state + state) * 103;
                state += delta;
            }
            // The output is rotateLeft(acc, 27) ^ state ^ salt, one value per element read, at
            // most 32.
            result[index] = Integer.rotateLeft(acc, 27) ^ state ^ salt;
        }
        return result;
    }

    /// Counts the characters of the reversed string into 12 hash-chosen buckets.
    public int[] charHistogram(String text) {
        int acc = Integer.reverseBytes(this.seed) ^ 0x1ab7f206;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Twelve counters starting at 0; null or empty text returns all zeros.
        int[] histogram = new int[12];
        for (int index = 0; index < count; index++) {
            // Reads the first 64 characters from the last back to the first.
            char ch = text.charAt(count - 1 - index);
            int mixed = acc - this.seed + (Integer.reverseBytes(acc) ^ 0x1ab7f206);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int key = this.seed;
                int rotated = mixed * key ^ Integer.rotateRight(448262662, key & 0x1f);
                // mixed becomes rotated * (1 + acc), with wraparound.
                mixed = rotated + acc * rotated;
                rounds = remaining;
            }
            for (int round = 0; round < 3; round++) {
                // mixed - (acc + mixed) is -acc, while acc doubles and drops by round on each
                // pass. Starting from acc 5, acc goes to 10, 19 and 36, and mixed ends at -19.
                mixed -= acc + mixed;
                acc += acc - round;
            }
            // & binds tighter than ^, and ^ tighter than |: (acc & 0x213) ^ (acc | mixed) ^ ((ch |
            // acc) ^ (acc & 0x347)).
            int spread = acc & 0x213 ^ (acc | mixed) ^ ((ch | acc) ^ acc & 0x347);
            acc = spread - (mixed - 448262662 + (spread ^ spread));
            // The sign bit is cleared so the index is 0..11. The increment (acc & 3) + 1 is 1..4,
            // so the counters sum to between the number of characters read and four times that.
            histogram[((Integer.rotateLeft(448262662, 25) - acc ^ mixed) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return histogram;
    }

    /// Combines two ints into one.
    public int combinePair(int first, int second) {
        // Symmetric in first and second so far, but acc below adds first alone, so swapping the
        // arguments changes the result.
        int mixed = second ^ first ^ this.seed;
        int mirrored = Integer.reverse(mixed) ^ 0x1ab7eede;
        int key = this.seed;
        int spread = mirrored ^ 448261854 * key;
        // Adds the constant shifted unsigned by spread's low five bits and mixed * spread, all
        // with wraparound.
        int twist = mixed + ((448261854 >>> (spread & 0x1f)) + mixed * spread);
        int acc = (first + twist) * 873 - key * twist;
        // A twist of 0 or less scales spread by twist. A positive twist is added to acc instead,
        // since rotating by 0 leaves it unchanged.
        if (twist <= 0) {
            spread *= twist;
        } else {
            acc += Integer.rotateRight(twist, 0);
        }
        // Parsed as (rotateLeft(acc, 28) - spread) ^ twist.
        return Integer.rotateLeft(acc, 28) - spread ^ twist;
    }

    /// Counts the trimmed strings, each tagged with a hash-derived hex suffix.
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 448262235;
        int salt = bitCount ^ 0x1ab7f05b;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash;
            // A null entry hashes as 0, the same as the empty string. Both give "" as text for the
            // tag, so at the same state they get the same tag.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int mixed = (salt ^ hash) + (acc - salt);
            int sum = salt + hash;
            int spread = mixed - (sum * 335 ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            int twist = acc + (salt - acc ^ Integer.rotateRight(spread, acc & 0x1f));
            int rounds = 3;
            do {
                // Three passes, with rounds 3, 2, 1 serving as both the threshold and a term in
                // the else branch.
                if ((spread ^ salt) < rounds) {
                    twist += (this.seed + twist) * 451;
                } else {
                    twist ^= (salt + rounds) * 781;
                }
            } while (--rounds > 0);
            int key = this.seed;
            int folded = twist - (spread + key);
            // Branches on whether spread - salt equals the string's hash.
            if (spread - salt == hash) {
                int step = salt - (salt + key) * 807;
                salt = step ^ (step ^ spread) + (hash + spread);
            } else {
                salt += salt - folded ^ sum * 259;
            }
            acc = folded ^ (Integer.highestOneBit(key) ^ spread);
            String current = strings[index];
            // The tag trims the text, but the hash came from the untrimmed string, so " a" and "a"
            // share the text part yet may get different suffixes. The suffix is 0..31 in hex, one
            // or two characters.
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) - salt ^ spread) & 0x1f);
            // Counts merge only when both the trimmed text and the suffix match. Because state
            // carries over, repeats of one string may be counted under different tags. The map
            // keeps the order of first occurrence.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /// Reduces a 2D int matrix into a single long.
    public long reduceMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 448262141;
        int salt = reverse ^ 0x1ab7effd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads each row front to back.
                    int value = matrix[row][col];
                    // The cell takes the first branch only when it equals (state | acc) ^ (state &
                    // 0x1df); otherwise state changes without reading it.
                    if (((state | acc) ^ state & 0x1df) == value) {
                        acc = (salt ^ value) - Integer.rotateLeft(state, value & 0x1f);
                        // (salt & 0x92) ^ (salt | salt) is salt with bits 0x92 cleared.
                        state -= this.seed + salt - (salt & 0x92 ^ (salt | salt));
                    } else {
                        state = (state + state) * 827 ^ salt - this.seed;
                    }
                    int key = this.seed;
                    int mixed = (acc ^ key) + ((acc | acc) ^ acc & 0x18d);
                    // All int arithmetic with wraparound; the acc ^ acc inside is 0.
                    salt = (key + acc) * 467 ^ mixed - ((acc ^ acc) - (state ^ mixed)) + ((acc + key) * 671 ^ (acc ^ key));
                }
            }
        }
        // The high word is (rotateLeft(acc, 30) - salt) ^ state, and the low word is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 30) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /// Mixes two ints into one.
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int mirrored = Integer.reverse(mixed) ^ 0x1ab7ef96;
        int spread = 448262038 - Integer.rotateRight(mirrored, mixed & 0x1f);
        // Parsed as mixed ^ (mixed * mixed - (spread + mirrored)).
        int twist = mixed ^ mixed * mixed - (spread + mirrored);
        int acc = mirrored - (Integer.rotateRight(spread, first & 0x1f) ^ Integer.rotateLeft(spread, spread & 0x1f));
        // The low two bits pick one step: 0 rebuilds acc from spread and twist, 1 subtracts from
        // acc, 2 adds seed * twist to acc, and 3 changes twist.
        int selector = (Integer.bitCount(twist) ^ spread) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc -= acc * acc;
                    } else {
                        twist -= Integer.rotateRight(spread, this.seed & 0x1f) + first * spread;
                    }
                } else {
                    acc += this.seed * twist;
                }
            } else {
                int key = this.seed;
                acc -= (spread >>> (key & 0x1f)) + (twist - key);
            }
        } else {
            acc = spread & 0xb5 ^ (spread | twist);
        }
        // acc - acc is 0, so this is (rotateLeft(spread, 25) - acc) ^ twist.
        return Integer.rotateLeft(spread + (acc - acc), 25) - acc ^ twist;
    }

    /// Blends two ints into one.
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = 0x1ab7f0e3 ^ Integer.reverse(mixed);
        int round = 0;
        for (int pass = 0; pass < 2; pass++) {
            // Two passes of acc = 2 * acc + mixed; acc 1 with mixed 3 gives 5, then 13.
            acc += mixed + acc;
        }
        int rotated = Integer.rotateLeft(acc, mixed & 0x1f);
        int spread = acc ^ ((mixed | rotated) ^ mixed & 0x12a);
        // rotated is fixed, so doubled is the same in every round. Once doubled > mixed holds,
        // nothing in that branch changes doubled or mixed, so all remaining rounds take it too.
        for (; round < 4; round++) {
            int doubled = rotated + rotated;
            if (doubled > mixed) {
                spread += spread - first + Integer.rotateLeft(rotated, mixed & 0x1f);
            } else {
                // spread ^ spread is 0, so mixed simply gains doubled.
                mixed += doubled - (spread ^ spread);
            }
        }
        int folded = mixed + (mixed ^ spread ^ (rotated ^ Integer.lowestOneBit(spread)));
        int tail = (Integer.bitCount(first) ^ folded) + (folded - spread);
        // Parsed as (rotateLeft(tail, 28) - (spread - (tail >>> (spread & 0x1f)))) ^ folded.
        return Integer.rotateLeft(tail, 28) - (spread - (tail >>> (spread & 0x1f))) ^ folded;
    }

    /// Returns the running total of a hash-derived long per value.
    public long[] cumulate(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        int acc = 448262563;
        // total runs across all elements, so result[i] is the total after the first i + 1
        // subtractions, wrapping as a long.
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int spread = (state + acc) * 211;
            int high = Integer.highestOneBit(acc) ^ state;
            int key = this.seed;
            state = high + (state + key) * 165;
            int shift = state & 0x1f;
            int rounds = 3;
            // Parsed as (acc << shift) & 3. Any shift of 2 or more clears both low bits and gives
            // 0, while shift 0 gives acc & 3.
            int selector = acc << shift & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        state = Integer.rotateLeft(state, spread & 0x1f) ^ (spread + acc) * 835;
                    } else if (selector != 3) {
                        acc -= (spread | value) ^ spread & 0x226;
                    } else {
                        delta = state >> shift;
                        spread ^= delta;
                    }
                } else {
                    delta = spread ^ acc;
                    // spread ^ (spread ^ acc) is acc, so spread is replaced by acc.
                    spread ^= delta;
                }
            } else {
                // The state ^ state terms cancel, so state gains state >> (seed & 0x1f), an
                // arithmetic shift by 21 under the default seed.
                state += state ^ state ^ state >> (key & 0x1f);
            }
            // Three passes. state becomes 2 * state - seed, and spread gains (spread | remaining)
            // ^ (spread & 0x3ca), with remaining 2, 1, 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += state - this.seed;
                spread += (spread | remaining) ^ spread & 0x3ca;
                rounds = remaining;
            }
            // The high word is (((spread | state) ^ (spread & 0x376)) + 2 * spread) ^
            // (rotateLeft(acc, 27) ^ state), and the low word is acc as unsigned; the whole long
            // is subtracted from total.
            total -= (long) (((spread | state) ^ spread & 0x376) + (spread + spread) ^ (Integer.rotateLeft(acc, 27) ^ state)) << 32
                    ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /// Splits the reversed string into parts at hash-chosen boundaries.
    public String[] splitParts(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 448262638;
        int salt = bitCount ^ 0x1ab7f1ee;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int rounds = 4;
            // Four passes, each changing only salt.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (salt - acc > acc) {
                    salt -= (state + salt) * 745;
                } else {
                    salt ^= (acc + state) * 765 + (acc >> (this.seed & 0x1f));
                }
                rounds = remaining;
            }
            // The character enters the mix as part of sum.
            int sum = acc + (salt + ch);
            for (int round = 0; round < 2; round++) {
                // Each pass sets salt to 2 * step - sum, where step is salt + state - sum.
                int step = salt + (state - sum);
                salt = step + (step - sum);
            }
            // sum cancels out, so acc becomes reverseBytes(seed) after every character.
            acc = sum ^ (Integer.reverseBytes(this.seed) ^ sum);
            // The state terms cancel, leaving state equal to reverse(seed) after every character.
            // The boundary test below therefore varies only with salt.
            state ^= state ^ state ^ (Integer.reverse(this.seed) ^ state);
            builder.append(ch);
            // A part closes when bit 0 is zero.
            if (((Integer.rotateLeft(acc, 30) - salt ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /// Folds an array of longs into a single long.
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 448262448;
        int salt = reverseBytes ^ 0x1ab7f130;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Reads front to back.
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high word into the low word: 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc - ((state | salt) ^ state & 0x315);
            // Parsed as ((state | mixed) ^ (state & 0x373)) > 3; the element reaches the state
            // only through the first branch.
            if (((state | mixed) ^ state & 0x373) > 3) {
                mixed ^= Integer.reverse(folded) ^ salt ^ mixed - salt;
            } else {
                state ^= Integer.rotateLeft(state, this.seed & 0x1f) + state * mixed;
            }
            int key = this.seed;
            int spread = state + ((mixed ^ key) + key * state);
            // spread - spread * mixed is spread * (1 - mixed).
            state = spread - spread * mixed;
            // acc becomes 2 * mixed - salt.
            acc = mixed - (salt - mixed);
        }
        // The high word is rotateLeft(acc, 23) ^ state ^ salt, and the low word is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /// Mangles each byte with an extra seed into a new byte array.
    public byte[] mangleBytes(byte[] data, int extraSeed) {
        int mixed = extraSeed ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 448262433;
        int salt = bitCount ^ 0x1ab7f121;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int rounds = 4;
            do {
                // mixed - (mixed - value + R) is value - R. Each of the four passes therefore sets
                // mixed to ((value - (reverseBytes(salt) ^ mixed)) | acc) ^ (acc & 0x147).
                mixed = (mixed - (mixed - value + (Integer.reverseBytes(salt) ^ mixed)) | acc) ^ acc & 0x147;
            } while (--rounds > 0);
            int spread = mixed + acc ^ acc;
            // Parsed as (mixed & 3) ^ (seed | mixed).
            salt = mixed & 3 ^ (seed | mixed);
            int sum = spread + value;
            mixed = ((spread | salt) ^ spread & 0x2cf) + sum;
            // The sign-extended byte's low five bits set the rotation; byte -1 gives 31.
            acc = sum ^ Integer.rotateRight(mixed, value & 0x1f) ^ spread;
            // The cast keeps the low eight bits of (rotateLeft(acc, 8) - salt) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(acc, 8) - salt ^ mixed);
        }
        return result;
    }

    /// Mixes two ints and combines the result with the GCD of two derived values.
    public long gcdFold(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 448262065;
        int salt = reverse ^ 0x1ab7efb1;
        for (int round = 0; round < 4; round++) {
            // Round 0 tests acc >>> 0 < 0, that is, a negative acc. Later rounds shift unsigned
            // first, so they pass only for a small non-negative acc; acc 1 passes rounds 1 to 3.
            if (acc >>> (round & 0x1f) < round) {
                mixed ^= (mixed | first) ^ mixed & 0x103 ^ (acc + salt) * 915;
            } else {
                // salt | salt is salt, so this adds salt with bits 0x2d9 cleared.
                acc += (salt | salt) ^ salt & 0x2d9;
            }
        }
        int spread = acc + (Integer.rotateLeft(acc, salt & 0x1f) ^ ((mixed | salt) ^ mixed & 0xc));
        int twist = salt + (((spread | spread) ^ spread & 0x2e5) + (Integer.highestOneBit(first) ^ spread));
        int key = this.seed;
        // head adds an arithmetic shift and a rotation of mixed, both by the seed's low five bits.
        int head = (mixed >> (key & 0x1f)) + Integer.rotateLeft(mixed, key & 0x1f);
        int tail = Integer.rotateRight(spread, twist & 0x1f) - twist * first;
        // Both operands land in 1..2147483904, so the GCD below is at least 1.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the GCD ends up in previous
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ ((rotateLeft(tail, 29) - twist) ^ head), with the int part
                // sign-extended.
                return previous ^ (Integer.rotateLeft(tail, 29) - twist ^ head);
            }
            right = previous % left;
        }
    }
}
