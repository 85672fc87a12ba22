/*
 * Keyed, deterministic mixing routines that turn ints, int and long arrays, strings, int matrices,
 * doubles and string maps into hashes, transformed arrays, bucket histograms, chunk lists,
 * generated sequences or match indexes. Each public method seeds its own local accumulators from
 * the key field, and often from a caller seed, then folds the input in element by element with
 * shifts, rotations, XORs and wrapping multiplications. Its result comes from the final state or
 * from the state after each element. Apart from key, the class keeps no state between calls, and
 * no method writes into the array, string or map it is given, so calls may happen in any order.
 * Arrays are read up to 32 elements, strings up to 64 characters, matrices up to 16 rows of 16
 * entries, and generated lists hold at most 64 entries, while the map routines walk every entry;
 * null inputs act as empty ones.
 */
package app.hash106;

import app.hash106.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keyed mixing routines over ints, strings, arrays and maps; every routine caps how much input it reads. */
public final class Mixer2 {
    /**
     * Public and mutable. The routines seed or mix their state with this value, so reassigning it
     * changes what they return for the same arguments. Several methods read it again inside their
     * loops instead of caching it once.
     */
    public int key = 345093;
    /**
     * Set only by the constructor, so it keeps one value for the life of an instance.
     */
    public final long marker;

    /**
     * Leaves key at its field initializer and fixes marker; nothing else is set up, so any method
     * can be called right after construction.
     */
    public Mixer2() {
        marker = 215838514L;
    }

    /**
     * Passes the value through a fresh HashMixer10 first, folds that result with key, and picks
     * one of two base values. The branch depends on whether a rotation of the folded value equals
     * its reversed and XOR-masked copy. The return combines the folded, mixed and accumulated
     * words, so a change to key or value reaches the result through several paths.
     */
    public int mixInt(int value) {
        int hashed = new HashMixer10().mixInt(value);
        int folded = this.key ^ hashed;
        int reversed = Integer.reverse(folded);
        int acc = 215838946;
        int state = reversed ^ 0xcdd70e2;
        int base;
        // Rotation distances are masked with 0x1f to 0..31. Integer.rotateLeft already works
        // modulo 32, so the mask only makes the range explicit; the same holds for every `& 0x1f`
        // used with shifts and rotations below.
        if (Integer.rotateLeft(folded, hashed & 0x1f) != state) {
            // The constant is positive, so the arithmetic shift gives a value from 0 up to the
            // constant. For example, state & 0x1f = 3 gives 215838946 >> 3 = 26979868.
            acc = 215838946 >> (state & 0x1f);
            base = acc + state;
        } else {
            base = Integer.rotateRight(215838946, 2) + 431677892;
        }
        int mixed = state ^ base;
        int keyValue = this.key;
        int acc2 = acc + (mixed - hashed);
        // Multiplication by 65 and the additions wrap modulo 2^32, so large intermediates overflow
        // silently instead of failing.
        int result = ((mixed >>> (folded & 0x1f)) - (folded + keyValue) + acc) * 65 + (hashed ^ acc2);
        // Plus binds tighter than XOR, so this is (rotateLeft(acc2, 3) + (mixed + keyValue -
        // (keyValue + result))) ^ result. Under wrapping arithmetic the inner sum equals mixed -
        // result.
        return Integer.rotateLeft(acc2, 3) + (mixed + keyValue - (keyValue + result)) ^ result;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes; null or empty input gives an
     * empty array. folded and acc carry from one byte to the next, so each output byte depends on
     * seed, key and all earlier input bytes, not only on its own byte.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int folded = seed ^ key;
        int swapped = Integer.reverseBytes(folded);
        int acc = 215839061;
        int state = swapped ^ 0xcdd7155;
        int limit;
        if (bytes == null) limit = 0; else limit = Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so input bytes 0x80 to 0xff enter the arithmetic as -128 to
            // -1 through sign extension when XORed with an int.
            byte b = bytes[i];
            int mixed = folded + ((folded ^ b) + (state >>> (folded & 0x1f)));
            Integer.bitCount(b);
            Integer.rotateRight(state, acc & 0x1f);
            acc = state ^ mixed;
            // The arithmetic shift keeps the sign, so state moves toward zero by a fraction of
            // itself. For example, state = 64 and a shift of 2 give 64 - 16 = 48.
            state -= state >> (key & 0x1f);
            int round = 4;
            // The do-while runs its body four times, with round equal to 4, 3, 2 and 1.
            do {
                // AND binds tighter than XOR, so the test is ((key | state) ^ (state & 0x243)) ==
                // mixed.
                if (((key | state) ^ state & 0x243) == mixed) {
                    mixed -= acc ^ state;
                } else {
                    mixed ^= acc - round;
                }
            } while (--round > 0);
            // Multiplication binds tighter than XOR: ((acc + acc) * 549) ^ (acc * acc) is
            // subtracted from mixed. The new folded value feeds the next byte's round.
            folded = mixed - ((acc + acc) * 549 ^ acc * acc);
            // Subtraction binds tighter than XOR, and the byte cast keeps only the low 8 bits of
            // (rotateLeft(acc, 26) - state) ^ folded.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - state ^ folded);
        }
        return out;
    }

    /**
     * Starts from b ^ a ^ key, which treats both arguments alike. After that, a alone also serves
     * as a shift distance and as a multiplier, so the two arguments play different roles in the
     * result.
     */
    public int mixPair(int a, int b) {
        int folded = b ^ a ^ key;
        int swapped = Integer.reverseBytes(folded);
        int acc = 215839365;
        int state = swapped ^ 0xcdd7285;
        // Subtraction binds tighter than AND, so mode = (folded - state) & 3, always 0 to 3. For
        // example, a difference of 6 gives mode 2.
        int mode = folded - state & 3;
        int temp;
        if (mode != 0) {
            if (mode == 1) {
                acc = 215839365 + (folded >>> (a & 0x1f));
            } else if (mode == 2) {
                // Under wrapping arithmetic, folded + (C - folded + folded * a) is C + folded * a,
                // so mode 2 replaces folded with the constant plus folded times a.
                folded += 215839365 - folded + folded * a;
            } else {
                temp = folded + folded - 6744980;
                acc = 215839365 - temp;
            }
        } else {
            temp = 215839365 - folded;
            acc = 215839365 - temp;
        }
        // With precedence applied, the subtracted part is (acc & 0xea) ^ (acc | acc) ^ (folded >>
        // (state & 0x1f)), and acc | acc is just acc.
        int mixed = folded - (acc & 0xea ^ (acc | acc) ^ folded >> (state & 0x1f));
        // state is first shifted left by a's low five bits, which drops its high bits, and the
        // result is then rotated by 7.
        return Integer.rotateLeft(state << (a & 0x1f), 7) ^ mixed ^ state;
    }

    /**
     * Runs a keyed chain over at most 32 values and records each index whose derived word equals
     * seed. Because best is overwritten on each hit, the last matching index is returned. The
     * method returns -1 when nothing matches or when values is null or empty. acc and state carry
     * across indexes, so whether an index matches depends on the values before it.
     */
    public int indexOfMatch(int[] values, int seed) {
        int reversed = Integer.reverse(this.key ^ seed);
        int acc = 215839114;
        int state = reversed ^ 0xcdd718a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shifted = acc << (this.key & 0x1f);
            int shift = v & 0x1f;
            int mixed = shifted + (Integer.rotateLeft(shifted, shift) + state * state);
            int sum = acc + mixed;
            // Under wrapping addition, acc + mixed equals acc only when mixed is exactly 0, so
            // this branch runs only for a zero mixed word.
            if (sum == acc) {
                mixed = sum - ((state + sum) * 33 - Integer.rotateRight(acc, acc & 0x1f));
            } else {
                state += (acc | v) ^ acc & 0x28f;
            }
            int keyValue = this.key;
            int scaled = mixed - (mixed + keyValue) * 445;
            int spread = scaled + ((v + scaled) * 737 + keyValue * scaled);
            int round = 3;
            // Three rounds, with round equal to 3, 2 and 1. The rotation distance comes from
            // round, while acc's shift comes from the current value's low five bits.
            do {
                if (Integer.rotateLeft(state, round & 0x1f) >= state) {
                    acc -= acc >> shift;
                } else {
                    state = (spread >>> (state & 0x1f)) - acc * spread;
                }
            } while (--round > 0);
            state += ((acc | acc) ^ acc & 0x16) - ((spread | spread) ^ spread & 0x1f1);
            // Subtraction binds tighter than XOR, so the comparison uses (rotateLeft(acc, 6) -
            // state) ^ spread.
            if ((Integer.rotateLeft(acc, 6) - state ^ spread) == seed) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes up to 16 rows with up to 16 entries each, reading each row from its last capped entry
     * toward index 0. Null rows are skipped and rows may differ in length, so ragged matrices are
     * accepted. mix, acc and state carry across rows and entries, so moving a value to another
     * position usually changes the hash.
     */
    public long hashMatrix(int[][] values) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839071;
        int state = reversed ^ 0xcdd715f;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // width - 1 - j walks backward. For width 3 the entries read are [2], [1] and
                    // [0]. A row longer than 16 contributes only indexes 15 down to 0.
                    int x = values[i][width - 1 - j];
                    int shift = x & 0x1f;
                    int next = acc + Integer.rotateLeft(mix, shift);
                    mix -= Integer.reverse(state) ^ mix;
                    // Doubling wraps on overflow; for example, 0x40000000 becomes 0x80000000,
                    // which is negative as an int.
                    state += state;
                    // Two rounds. The unsigned shift makes the left side non-negative before the
                    // signed comparison with mix.
                    for (int k = 0; k < 2; k++) {
                        if (next >>> (this.key & 0x1f) > mix) {
                            mix -= state & 0x38f ^ (state | x) ^ next - state;
                        } else {
                            mix = Integer.rotateRight(state, k & 0x1f);
                        }
                    }
                    acc = next + (((this.key | mix) ^ mix & 0x7e) + (state << shift));
                }
            }
        }
        // The cast binds before the shift, so the expression is ((long) highWord << 32) ^ (acc &
        // 0xffffffffL). The mask zero-extends acc. With acc = -1 the low half becomes 0xffffffff
        // and the high word is untouched, whereas plain sign extension would flip all 32 high
        // bits.
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most the first 32 longs, reading them from the last of those toward index 0. Each
     * long is folded to an int before mixing, and the state carries across elements.
     */
    public long hashLongs(long[] values) {
        int mix = this.key;
        int swapped = Integer.reverseBytes(mix);
        int acc = 215839269;
        int state = swapped ^ 0xcdd7225;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // XORing the two halves folds 64 bits into 32. Different longs can fold alike:
            // 0x100000001L folds to 1 ^ 1 = 0, the same as 0L.
            int folded = (int) (v ^ v >>> 32);
            int keyValue = this.key;
            int delta = state - (mix + keyValue);
            int mixed = delta ^ (mix ^ mix) + (delta + acc) * 595;
            // keyValue * mixed wraps before the signed comparison with 11, so a large product can
            // turn negative and take the else branch.
            if (keyValue * mixed > 11) {
                int shifted = acc >>> (acc & 0x1f);
                acc = shifted ^ shifted - mixed;
            } else {
                mix -= folded * mix;
            }
            state = mixed ^ Integer.rotateLeft(acc, mixed & 0x1f);
            acc += acc - mix ^ (state + state) * 71;
            int round = 4;
            // The loop body runs while round is positive, so it executes four times with next
            // equal to 3, 2, 1 and 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int keyNow = this.key;
                // acc - acc is 0, so this step sets acc to 2 * acc - keyNow.
                acc += acc - keyNow - (acc - acc);
                mix += state << (keyNow & 0x1f) ^ acc >> (next & 0x1f);
                round = next;
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts tokens among at most 32 strings. Each map key is the trimmed string followed by a
     * keyed hex suffix from a running state, so equal strings at different positions can land
     * under different keys. The LinkedHashMap keeps keys in the order they are first produced.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215839074;
        int state = bits ^ 0xcdd7162;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            // A null element hashes as 0 here and becomes the empty base string when its key is
            // built.
            int h = v == null ? 0 : v.hashCode();
            int mixed;
            // Rotation distance is state's low five bits; equality with the string hash picks the
            // branch, so strings with the same hash take the same branch at a given state.
            if (Integer.rotateLeft(acc, state & 0x1f) != h) {
                mixed = (mix ^ h) - (mix - h);
                mix ^= state - mixed;
            } else {
                mixed = ((state | acc) ^ state & 0x222) - (Integer.reverseBytes(acc) ^ state);
            }
            int spread = mixed + (mixed - state + (mix ^ state));
            int product = spread ^ (Integer.reverseBytes(h) ^ mix) + (spread - h);
            mix += Integer.reverseBytes(state) ^ mix;
            acc = product * mix;
            state ^= acc ^ acc;
            String raw = values[i];
            // This local key shadows the key field for the rest of the loop body. The suffix is
            // toHexString of a value from 0 to 0x1f, so it is one or two hex digits. For example,
            // " ab " with a suffix value of 26 becomes "ab1a". Different inputs can merge: "a"
            // with suffix 0x1f and "a1" with suffix 0xf both give "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - state ^ mix) & 0x1f);
            Integer count = out.get(key);
            int next = 1;
            // A first occurrence stores 1, and a repeat stores the old count plus 1. Putting an
            // existing key again does not move it in the LinkedHashMap's insertion order.
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Maps at most 32 ints to the same number of outputs. acc, mix and state carry from one
     * element to the next, so each output depends on the earlier inputs as well as the current
     * one.
     */
    public int[] transformInts(int[] values) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839165;
        int state = reversed ^ 0xcdd71bd;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            acc -= state + v;
            int round = 3;
            // Runs three times, with next equal to 2, 1 and 0. The XOR with next in the test makes
            // each round compare a slightly different value against acc.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // The branch is taken only when mix ^ next equals acc exactly; otherwise acc is
                // XORed with acc + state.
                if ((mix ^ next) == acc) {
                    acc += ((acc | acc) ^ acc & 0x99) - (mix - this.key);
                } else {
                    acc ^= acc + state;
                }
                round = next;
            }
            int folded = state - (Integer.reverse(v) ^ acc);
            int mixed = folded + (acc - v ^ ((folded | mix) ^ folded & 0x368));
            int step = 4;
            int keyValue;
            // Four rounds, with step 4, 3, 2 and 1 used as the left-shift distance for acc.
            // keyValue is reread each round and is used after the loop.
            do {
                keyValue = this.key;
                acc = ((mix | keyValue) ^ mix & 0x355) - (mixed - acc);
                mixed ^= acc - mix + (acc << (step & 0x1f));
            } while (--step > 0);
            mix += mixed << (acc & 0x1f);
            state = mixed - ((Integer.reverseBytes(keyValue) ^ acc) - Integer.rotateRight(acc, mix & 0x1f));
            // Addition binds tighter than XOR: (rotateLeft(acc, 24) + state) ^ mix.
            out[i] = Integer.rotateLeft(acc, 24) + state ^ mix;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters in order. A null or empty string skips the loop, so
     * the result then depends only on seed and key.
     */
    public int hashString(String value, int seed) {
        int folded = seed ^ this.key;
        int state = Integer.reverse(folded) ^ 0xcdd7159;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A char is an unsigned 16-bit value, so it is zero-extended to 0 to 65535 before the
            // XOR.
            folded ^= value.charAt(i);
            int round = 3;
            // Three rounds, with round 3, 2 and 1 as shift distances. Each round rebuilds state
            // from its previous value and the current folded word.
            do {
                int delta = state - (Integer.bitCount(this.key) ^ folded);
                state = delta + 215839065 ^ delta << (round & 0x1f);
            } while (--round > 0);
            // Subtracting -86060270 adds 86060270. AND binds tighter than XOR, so the first part
            // is (state | folded) ^ (folded & 0x169).
            state = ((state | folded) ^ folded & 0x169) - -86060270;
            int keyValue = this.key;
            int mixed = folded + (state - keyValue);
            folded = mixed ^ (Integer.bitCount(keyValue) ^ mixed) - (state + mixed);
        }
        return Integer.rotateLeft(215839065, 31) ^ folded ^ state;
    }

    /**
     * Builds a 15-bucket histogram from at most the first 64 characters. Each character adds 1 to
     * 4 to one bucket, so the bucket total is between limit and 4 * limit. Null or empty input
     * gives 15 zeros.
     */
    public int[] bucketCounts(String value) {
        int mix = this.key;
        int swapped = Integer.reverseBytes(mix);
        int acc = 215839476;
        int state = swapped ^ 0xcdd72f4;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int shift = mix & 0x1f;
            int delta = state - (acc << shift);
            acc += (acc | c) ^ acc & 0x161;
            int keyValue = this.key;
            state = delta - ((delta + c) * 839 - (acc ^ keyValue));
            mix = mix + (delta << shift) + ((state ^ keyValue) - ((keyValue | acc) ^ acc & 0x325));
            // idx takes two bits of a rotated mix word, 0 to 3. Each value selects a different
            // update for state or acc before the bucket is chosen.
            int idx = Integer.rotateLeft(mix, c & 0x1f) & 3;
            if (idx != 0) {
                if (idx != 1) {
                    if (idx != 2) {
                        state ^= Integer.rotateRight(state, acc & 0x1f);
                    } else {
                        acc = (this.key | mix) ^ mix & 0x289;
                    }
                } else {
                    state += mix - acc;
                }
            } else {
                state = mix * mix - (state + mix) * 583;
            }
            // Clearing the sign bit before % 15 keeps the index in 0 to 14. For -1 the masked
            // value is 2147483647, which gives bucket 7; without the mask, -1 % 15 is -1 and the
            // array access would throw.
            out[((Integer.rotateLeft(acc, 4) - state ^ mix) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces at keyed positions. The pieces,
     * joined in order, give back those characters. Each piece holds at least one character, and
     * null or empty input gives an empty list.
     */
    public List<String> splitByMask(String value) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215839250;
        int state = bits ^ 0xcdd7212;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int spread = state ^ (mix ^ mix) - Integer.rotateRight(mix, mix & 0x1f);
            // Three rounds of spread ^= (spread + spread) * 521, so spread's bits move upward
            // through the multiply.
            for (int j = 0; j < 3; j++) {
                spread ^= (spread + spread) * 521;
            }
            int mixed = spread ^ spread - acc;
            mix -= acc + acc;
            // Shift binds tighter than AND, so idx = (mixed >> (mix & 0x1f)) & 3. Each value from
            // 0 to 3 selects one rewrite of mixed or acc.
            int idx = mixed >> (mix & 0x1f) & 3;
            if (idx != 0) {
                int delta;
                if (idx != 1) {
                    if (idx != 2) {
                        mixed = acc - this.key;
                    } else {
                        delta = (acc ^ acc) - Integer.rotateLeft(mixed, mixed & 0x1f);
                        mixed ^= delta;
                    }
                } else {
                    mixed = (mixed | acc) ^ acc & 0x3e;
                    delta = acc ^ c;
                    mixed ^= delta;
                }
            } else {
                acc ^= (acc ^ acc) + (acc >>> (acc & 0x1f));
            }
            int shifted = mixed >>> (mixed & 0x1f);
            int keyValue = this.key;
            acc ^= shifted ^ (acc + keyValue) * 711;
            state = mixed - (Integer.rotateRight(mixed, keyValue & 0x1f) - mix * acc);
            cur.append(c);
            // The current character has already been appended, so a cut closes the piece after it.
            // A cut happens when bits 1 and 2 of (rotateLeft(acc, 3) + state) ^ mix are both zero.
            if (((Integer.rotateLeft(acc, 3) + state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters after the last cut, if any; together with the cut rule this keeps
        // every piece non-empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Combines two ints through folded, starting from b ^ a ^ key, while a is also used alone as a
     * multiplier.
     */
    public int combineInts(int a, int b) {
        int folded = b ^ a ^ key;
        int state = Integer.reverseBytes(folded) ^ 0xcdd7223;
        // If key & 0x1f is 0, the shift leaves the constant unchanged and acc is 0. Each round
        // then sets mixed to 0, folded reduces to its highest one bit, and the return reduces to
        // that folded value.
        int acc = 215839267 - (215839267 << (key & 0x1f));
        int mixed = state + (state * acc ^ folded * a);
        // mixed is reset to acc * a in each round, while folded carries from one round to the next
        // through the rotation and highestOneBit.
        for (int r = 0; r < 3; r++) {
            mixed = acc * a;
            int top = Integer.highestOneBit(folded) ^ mixed;
            folded = Integer.rotateRight(mixed, folded & 0x1f) ^ top;
        }
        // a cancels out: mixed + a + (mixed - a) equals 2 * mixed under wrapping arithmetic. The
        // difference with the rotated acc is XORed with folded.
        return Integer.rotateLeft(acc, 6) - (mixed + a + (mixed - a)) ^ folded;
    }

    public int scrambleInt(int value) {
        int x = key ^ value;
        int swapped = Integer.reverseBytes(x);
        int h = 215839157;
        int y = swapped ^ 0xcdd71b5;
        Integer.rotateRight(y, value & 0x1f);
        Integer.bitCount(y);
        int rotated = Integer.rotateLeft(x, key & 0x1f);
        int mask = rotated ^ rotated ^ 0x7d0349f9;
        // Two rounds. The first changes h by a term built from mask, and x then absorbs mask * h.
        for (int r = 0; r < 2; r++) {
            h -= h ^ mask;
            x ^= mask * h;
        }
        // With precedence applied, this is x ^ ((x >>> (h & 0x1f)) + (value ^ x)) ^ (rotateLeft(h,
        // 13) + mask).
        return x ^ (x >>> (h & 0x1f)) + (value ^ x) ^ Integer.rotateLeft(h, 13) + mask;
    }

    /**
     * Like the matrix hash above, it reads up to 16 rows of up to 16 entries and skips null rows.
     * Each row is read from index 0 upward, and the branch inside depends on a signed comparison
     * of wrapped products.
     */
    public long hashMatrixWide(int[][] values) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215839142;
        int state = bits ^ 0xcdd71a6;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int v = values[i][j];
                    int keyValue = this.key;
                    mix -= (acc | keyValue) ^ acc & 0x166;
                    int sum = mix + acc;
                    int product = acc * acc ^ sum * 847;
                    int scaled = acc + sum * 545;
                    // product - mix wraps before the signed comparison, so which branch runs
                    // depends on the wrapped values, not on true arithmetic magnitudes.
                    if (product - mix > scaled) {
                        state = product ^ (mix >>> (v & 0x1f)) + ((scaled | mix) ^ scaled & 0x3da);
                        mix ^= (keyValue ^ scaled) - Integer.rotateLeft(scaled, state & 0x1f);
                    } else {
                        state = product * v + ((scaled | v) ^ scaled & 0x265);
                    }
                    acc = scaled ^ (v + scaled ^ Integer.rotateRight(state, v & 0x1f));
                }
            }
        }
        // Packs the mixed word into the high 32 bits and acc, zero-extended by the mask, into the
        // low 32 bits.
        return (long) (Integer.rotateLeft(acc, 31) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value with seed and key through four rounds and one more branch. value also appears
     * alone in the branch test and in the final multiply, so it is not interchangeable with seed.
     */
    public int mixWithSeed(int value, int seed) {
        int seed1 = seed ^ value ^ this.key;
        int state = Integer.reverse(seed1) ^ 0xcdd7299;
        // AND binds tighter than XOR, and seed1 | seed1 is seed1. mixed is therefore (seed1 &
        // 0x1b4) ^ seed1 ^ ((0xcdd7299 | value) ^ 0x288).
        int mixed = seed1 & 0x1b4 ^ (seed1 | seed1) ^ ((0xcdd7299 | value) ^ 0x288);
        int acc = 215839385 - (mixed + 215839385) * 929;
        // Four rounds; the test compares ((mixed | state) ^ (mixed & 0x320)) with state.
        for (int j = 0; j < 4; j++) {
            if (((mixed | state) ^ mixed & 0x320) == state) {
                acc += mixed;
            } else {
                mixed += acc + state;
            }
        }
        int keyValue = this.key;
        // The unsigned shift gives a non-negative number, which is then compared as a signed int
        // with value. A negative value always takes the first branch.
        if (state >>> (keyValue & 0x1f) > value) {
            int spread = acc + ((mixed ^ Integer.reverse(state)) + (acc >>> (state & 0x1f)));
            acc = spread ^ ((state | spread) ^ state & 0x240);
        } else {
            state = (state ^ keyValue) - state * acc;
        }
        int result = (value + acc) * 439 ^ Integer.rotateLeft(acc, this.key & 0x1f);
        // Addition binds tighter than XOR; the middle term is ((state | state) ^ (state & 0x351))
        // + (result + state) * 19.
        return result ^ ((state | state) ^ state & 0x351) + (result + state) * 19 ^ Integer.rotateLeft(acc, 6) ^ state;
    }

    /**
     * Generates min(64, max(0, seed)) longs from a chain seeded by key ^ seed. Each long depends
     * on the previous entries' state, so the list is the same for equal key and seed and ordered
     * by generation.
     */
    public List<Long> generateLongs(int seed) {
        int value = key ^ seed;
        int bits = Integer.bitCount(value);
        int acc2 = 215838948;
        int acc = bits ^ 0xcdd70e4;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0 to 64. Seed -5 gives an empty list, seed 10 gives 10 entries, and
        // seed 1000 gives 64.
        int cap = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < cap; i++) {
            // Positions count down: for cap 3 they are 2, 1 and 0.
            int position = cap - 1 - i;
            int sample = acc ^ (Integer.reverse(position) ^ value) + (acc + position);
            int next;
            // The arithmetic shift keeps the sign, so any negative sample passes the <= 30 test.
            if (sample >> (value & 0x1f) <= 30) {
                next = value - sample * value ^ sample ^ ((key | sample) ^ sample & 0xe7);
            } else {
                next = value ^ (Integer.lowestOneBit(position) ^ acc2);
            }
            acc = sample ^ (Integer.bitCount(sample) ^ next);
            value = next + (key + acc2 - (acc2 ^ acc));
            acc2 ^= position * acc2 ^ (acc + position) * 953;
            // The high word is (rotateLeft(acc2, 18) + acc) ^ value, and the low word is acc2,
            // zero-extended by the mask.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc2, 18) + acc ^ value) << 32 ^ acc2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Starts from b ^ a ^ key, then runs four rounds that update acc3 or folded and four more that
     * update acc2. a is added again in the return, so the arguments are not interchangeable.
     */
    public int mixTwo(int a, int b) {
        int acc = b ^ a ^ key;
        int reversed = Integer.reverse(acc);
        int acc3 = 215838937;
        int acc2 = reversed ^ 0xcdd70d9;
        int folded = acc ^ acc2 * acc;
        int round = 4;
        // Runs four times, with round 4, 3, 2 and 1. acc2 does not change in this loop, so all
        // four rounds take the same branch.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // Rotating by zero returns the same value, so the else branch runs when acc2's low
            // five bits are zero (for example acc2 = 32), or when acc2 is 0 or -1.
            if (Integer.rotateLeft(acc2, acc2 & 0x1f) != acc2) {
                acc3 ^= (acc3 + folded) * 679;
            } else {
                folded ^= key + acc3 - (folded + folded) * 559;
            }
            round = next;
        }
        int spread = folded - (acc2 + acc3);
        for (int i = 0; i < 4; i++) {
            // The conditional is evaluated first and its result is subtracted from acc2. The
            // signed test (acc2 ^ acc3) > acc2 selects between two rotations of spread.
            acc2 -= (acc2 ^ acc3) > acc2 ? Integer.rotateLeft(spread, spread & 0x1f) + (spread ^ acc3)
                    : Integer.rotateLeft(spread, i & 0x1f) - (acc2 >> (spread & 0x1f));
        }
        // Plus binds tighter than XOR, so this is (a + acc2 + (acc2 + acc2)) ^ acc2 ^ (spread ^
        // rotateLeft(..., 26)).
        return a + acc2 + (acc2 + acc2) ^ acc2
                ^ (spread ^ Integer.rotateLeft(acc3 + ((Integer.reverse(acc2) ^ spread) - Integer.rotateLeft(acc2, acc3 & 0x1f)), 26));
    }

    /**
     * Reads up to 16 rows of up to 16 entries, with each row taken from its last capped entry down
     * to index 0. Null rows are skipped, and rotated, scaled and the three carried words chain
     * every entry to the ones before it.
     */
    public long hashMatrixChain(int[][] values) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215838868;
        int state = reversed ^ 0xcdd7094;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int v = values[i][width - 1 - j];
                    int shift = state & 0x1f;
                    int rotated;
                    // Rotation distance comes from state. The branch turns on whether rotated mix
                    // equals acc exactly; otherwise acc's scaled product is rotated.
                    if (Integer.rotateLeft(mix, shift) != acc) {
                        rotated = Integer.rotateLeft(acc ^ (acc + state) * 659, shift);
                    } else {
                        rotated = acc - ((Integer.reverse(mix) ^ state) - (Integer.bitCount(v) ^ acc));
                    }
                    int scaled = mix + (rotated + rotated) * 785;
                    state -= Integer.highestOneBit(this.key) ^ rotated;
                    acc = rotated - ((Integer.lowestOneBit(scaled) ^ scaled) + (v + rotated));
                    mix = scaled + (Integer.rotateLeft(state, scaled & 0x1f) ^ (Integer.highestOneBit(this.key) ^ state));
                }
            }
        }
        // Subtraction binds tighter than XOR: the high word is (rotateLeft(acc, 6) - state) ^ mix,
        // and acc fills the low word.
        return (long) (Integer.rotateLeft(acc, 6) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one character per input character for at most the first 64, reading them from index
     * limit - 1 down to 0. Null input gives an empty string.
     */
    public String toAsciiRange(String value) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215838616;
        int state = bits ^ 0xcdd6f98;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            int shifted = state + (acc >>> (mix & 0x1f));
            int mixed = mix ^ (shifted + acc) * 15;
            state = shifted + (acc ^ mixed);
            // Four rounds. mixed - keyValue == state is an exact wrapped equality, so the else
            // branch, which resets state from key's bit count and mixed, is the usual path.
            for (int j = 0; j < 4; j++) {
                int keyValue = this.key;
                if (mixed - keyValue == state) {
                    mixed = (keyValue + state) * 975 + (acc ^ state);
                } else {
                    state = Integer.bitCount(keyValue) ^ mixed;
                }
            }
            // (mixed + c) * 523 wraps, so the signed test against 10 can pass for large operands
            // whose product overflows to a negative number.
            if ((mixed + c) * 523 < 10) {
                state -= (Integer.lowestOneBit(state) ^ mixed) - (acc + acc) * 377;
                mixed ^= c + acc ^ ((acc | c) ^ acc & 0x1ed);
            } else {
                acc -= mixed * c - (acc - c);
            }
            mix = mixed ^ Integer.bitCount(state);
            // Masking to 6 bits and adding 32 keeps each output character between 32 (space) and
            // 95 (underscore). For example, 0x3f gives 95 and 0 gives 32.
            out.append((char) (((Integer.rotateLeft(acc, 15) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives keyed words from a, b and key, offsets |a| and |b| by small keyed amounts, and XORs
     * their greatest common divisor with those words. One of four modes, picked from (state -
     * seed) & 3, adjusts seed or folded first.
     */
    public long gcdHash(int a, int b) {
        int seed = a ^ b ^ this.key;
        int swapped = Integer.reverseBytes(seed);
        int folded = 215838773;
        int state = swapped ^ 0xcdd7035;
        int mode = state - seed & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    seed ^= (this.key ^ state) - ((seed | state) ^ seed & 0x2cb);
                } else {
                    folded = 431677546 + state;
                }
            } else {
                folded = 215838773 + (215838773 + seed - (215838773 - this.key));
            }
        } else {
            seed -= state * seed + (state + seed);
        }
        int spread = state ^ (state >> (this.key & 0x1f)) + Integer.rotateLeft(seed, folded & 0x1f);
        int mixed = spread ^ seed * spread + (Integer.highestOneBit(spread) ^ spread);
        int low = seed - ((seed | folded) ^ seed & 0x61);
        int keyValue = this.key;
        int shifted = mixed - (folded - keyValue);
        int adjusted = shifted ^ ((keyValue + shifted) * 771 ^ ((folded | a) ^ folded & 0x26d));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0
        // to 255 plus 1 makes both operands at least 1, so the loop below ends with a positive
        // divisor.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            // Euclid trace for x = 12, y = 18: after the swap, 18 and 12; then 12 and 6; then 6
            // and 0, so tmp = 6 is returned, mixed with the keyed words.
            long tmp = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixed word flips all 32 high bits of the gcd. Plus binds tighter than XOR, so it
                // reads low ^ (rotateLeft(folded, 20) + adjusted).
                return tmp ^ (low ^ Integer.rotateLeft(folded, 20) + adjusted);
            }
            y = tmp % x;
        }
    }

    /**
     * Same gcd scheme as gcdHash, with different keyed words: two rounds set low and seed, and
     * these offset |a| and |b| and mix the returned divisor.
     */
    public long gcdHashAlt(int a, int b) {
        int folded = a ^ b ^ key;
        int swapped = Integer.reverseBytes(folded);
        int seed = 215839443;
        int state = swapped ^ 0xcdd72d3;
        int mixed = folded + ((0xcdd72d3 ^ a) - (Integer.reverseBytes(215839443) ^ 0xcdd72d3));
        int spread = state ^ Integer.rotateRight(mixed, state & 0x1f);
        int low = mixed - (Integer.reverseBytes(a) ^ 0xcdd72d3 ^ mixed + mixed);
        int round = 2;
        // Runs twice, with next 1 and 0. seed * low == spread is an exact wrapped equality, so the
        // usual path XORs low with key's lowest one bit and spread.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (seed * low == spread) {
                seed -= spread * spread;
            } else {
                low ^= Integer.lowestOneBit(key) ^ spread;
            }
            round = next;
        }
        // The low bytes of low and seed shift the operands by 1 to 256 each, so the divisor
        // returned is that of the shifted values, not of a and b themselves.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (seed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) {
                // The XOR with the sign-extended keyed int means the result is not itself a
                // divisor of the operands.
                return tmp ^ (low ^ Integer.rotateLeft(seed, 21) ^ spread);
            }
            y = tmp % x;
        }
    }

    /**
     * Splits at most the first 64 characters into pieces, walking them from index limit - 1 down
     * to 0, so each piece and the order of pieces run backward. Joining the pieces gives those
     * characters reversed; each piece is non-empty and null input gives an empty array.
     */
    public String[] splitWords(String value) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839500;
        int state = reversed ^ 0xcdd730c;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            mix += mix + state;
            int rotated = Integer.rotateRight(state, c & 0x1f) + mix * mix;
            Integer.reverseBytes(c);
            // mix does not change in this loop, so three XORs with mix + mix leave the same result
            // as one.
            for (int j = 0; j < 3; j++) {
                acc ^= mix + mix;
            }
            int doubled = mix + mix;
            int mixed = rotated + ((this.key + acc) * 355 ^ doubled);
            acc += acc - mix - mixed * c;
            state = mixed - (doubled * 249 ^ (mixed ^ mix));
            cur.append(c);
            // Cuts after the current character whenever bit 0 of rotateLeft(acc, 12) ^ mix ^ state
            // is zero.
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Passing a presized array lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one byte per input byte for at most the first 32, with null giving an empty array.
     * state and folded carry forward, so each output byte also depends on the earlier bytes.
     */
    public byte[] mixBytesAlt(byte[] bytes, int seed) {
        int folded = seed ^ key;
        int state = 0xcdd72ae ^ Integer.bitCount(folded);
        int limit;
        if (bytes == null) limit = 0; else limit = Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int doubled = state + state;
            int mixed = folded - ((doubled | b) ^ doubled & 0x2c0 ^ folded + state);
            int spread = doubled + (doubled >> (state & 0x1f) ^ state + doubled);
            // spread and mixed do not change in this loop, so the state left after it is the j = 2
            // value: spread - mixed - (spread << 2).
            for (int j = 0; j < 3; j++) {
                state = spread - mixed - (spread << (j & 0x1f));
            }
            int product = mixed + spread + spread * state;
            // The rotation distance comes from the input byte, which is sign-extended; only its
            // low five bits count.
            if (Integer.rotateLeft(mixed, b & 0x1f) > state) {
                folded = Integer.rotateLeft(mixed ^ ((key + state) * 583 ^ mixed + mixed), product & 0x1f);
            } else {
                folded = mixed ^ b + state - (mixed >>> (key & 0x1f));
            }
            // The byte cast keeps the low 8 bits of rotateLeft(product, 14) ^ folded ^ state.
            out[i] = (byte) (Integer.rotateLeft(product, 14) ^ folded ^ state);
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys formed as the trimmed string plus a one- or two-digit
     * hex suffix from a running state. The suffix differs from countTokens, and a null element
     * contributes hash 0 and an empty base.
     */
    public Map<String, Integer> countTokensAlt(String[] values) {
        int mix = this.key;
        int swapped = Integer.reverseBytes(mix);
        int acc = 215839452;
        int state = swapped ^ 0xcdd72dc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            int next = 1;
            // Starting round at 1 makes the body run exactly once, with remaining equal to 0.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                acc += (acc >> (h & 0x1f)) - (state + this.key) * 975;
                state = mix >>> (mix & 0x1f);
                round = remaining;
            }
            state += (mix + mix) * 251 + Integer.rotateRight(mix, h & 0x1f);
            acc += state ^ state;
            mix = (mix ^ Integer.reverseBytes(h)) + (h + acc) * 327 ^ acc - acc;
            String raw = values[i];
            // This local key shadows the field. Masking to 0x1f limits the suffix to "0" through
            // "1f", so different raw strings can still collide, as in countTokens.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - state ^ mix) & 0x1f);
            Integer count = out.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, walked from the end toward index 0, into non-empty
     * pieces. A cut follows each character where the low two bits of rotateLeft(acc, 19) ^ mix ^
     * state are both zero.
     */
    public List<String> splitChunks(String value) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839160;
        int state = reversed ^ 0xcdd71b8;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            int keyValue = this.key;
            // state becomes 2 * state + keyValue, wrapping on overflow.
            state += state + keyValue;
            mix += (keyValue | state) ^ state & 0x2c9 ^ state - mix;
            acc = (state ^ c) - (acc + ((acc + state) * 575 - acc * mix) + mix);
            int round = 4;
            // Four passes, with next 3, 2, 1 and 0. Each pass resets acc from itself and mix, then
            // shifts mix into state by acc's low five bits.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                acc = acc & 0x51 ^ (acc | mix);
                state ^= mix << (acc & 0x1f);
                round = next;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 19) ^ mix ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Transforms at most 32 ints through a keyed chain, then sorts the transformed values. The
     * output holds transformed values, not the inputs, in ascending order, or descending when
     * requested.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.key;
        int state = 0xcdd70b5 ^ Integer.reverseBytes(mix);
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // (mix | mix) is mix, and AND binds tighter than XOR, so base is mix with the bits of
            // 0x94 cleared. For example, mix = 0xff gives 0x6b.
            int base = (mix | mix) ^ mix & 0x94;
            int mixed = state - (base ^ v ^ (mix + base) * 183);
            int spread = mixed + Integer.rotateLeft(mix, mixed & 0x1f) + (Integer.bitCount(mix) ^ base);
            // idx is 0 to 3. Values 2 and 3 both take the branch that rebuilds spread.
            int idx = base * spread & 3;
            if (idx != 0) {
                if (idx != 1) {
                    spread = (mix | base) ^ mix & 0x34c;
                } else {
                    base += (base << (spread & 0x1f)) + (mix + mix) * 75;
                }
            } else {
                base ^= (spread + mix) * 231 ^ (mix ^ spread);
            }
            state = spread + spread ^ Integer.rotateRight(mix, v & 0x1f);
            out[i] = Integer.rotateLeft(base, 13) ^ mix ^ state;
        }
        // selection sort: largest first when descending is set, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            int j = i + 1;
            int k = i;
            for (; j < limit; j++) {
                // Strict comparison keeps the earliest of equal values as the pick. The swap below
                // runs even when k equals i, which leaves the array unchanged. With n at most 32,
                // the quadratic scan stays small.
                if (descending ? out[j] > out[k] : out[j] < out[k]) {
                    k = j;
                }
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters from the last one backward, so reversing a string
     * generally changes the hash. Null or empty input skips the loop and leaves a value from seed
     * and key only.
     */
    public int hashStringAlt(String value, int seed) {
        int acc = seed ^ this.key;
        int reversed = Integer.reverse(acc);
        int state = 215838676;
        int acc2 = reversed ^ 0xcdd6fd4;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // state - acc equals state only when acc is 0, so acc is updated only in that
                // case, and otherwise acc2 absorbs the character.
                if (state - acc != state) {
                    acc2 ^= acc2 + c;
                } else {
                    acc += acc2 + acc2;
                }
            }
            int mixed = state - ((this.key + state) * 985 ^ (Integer.bitCount(state) ^ acc));
            int keyValue = this.key;
            acc2 += acc - keyValue;
            // Every term wraps. The squares and the rotation by acc's own low bits make state
            // depend nonlinearly on acc.
            state = mixed + (acc - keyValue) - Integer.rotateLeft(acc, acc & 0x1f) - acc2 * acc2;
        }
        return Integer.rotateLeft(state, 24) - acc2 ^ acc;
    }

    /**
     * Returns the last index among at most 32 values whose derived word equals seed, or -1. The
     * three accumulators carry across indexes, so a value's match depends on the values before it.
     */
    public int lastMatchIndex(int[] values, int seed) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int acc3 = 215839397;
        int acc2 = bits ^ 0xcdd72a5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = acc2 + ((key + acc) * 765 - (Integer.reverseBytes(v) ^ acc));
            int round = 4;
            do {
                // Four rounds. The test XORs acc's bit count with acc3 and compares to 14, so acc3
                // changes only on that exact value.
                if ((Integer.bitCount(acc) ^ acc3) == 14) {
                    acc3 -= key * mixed;
                } else {
                    acc += ((mixed | acc3) ^ mixed & 0x37f) - (acc << (acc & 0x1f));
                }
            } while (--round > 0);
            int rotated;
            // When acc and acc3 differ, mixed is scaled and acc is rotated by key; otherwise acc3
            // is rotated by mixed and offset by acc3 - key.
            if (acc != acc3) {
                mixed = (mixed + acc3) * 939;
                rotated = Integer.rotateRight(acc, key & 0x1f);
            } else {
                rotated = Integer.rotateRight(acc3, mixed & 0x1f) + (acc3 - key);
            }
            int combined = mixed ^ rotated;
            acc3 = Integer.rotateRight(acc3 ^ (Integer.reverseBytes(combined) ^ acc), acc & 0x1f) ^ combined - key;
            int rotatedAcc = Integer.rotateLeft(acc3, acc3 & 0x1f);
            acc2 = combined - (Integer.reverse(v) ^ acc ^ rotatedAcc);
            // Subtraction binds tighter than XOR: (rotateLeft(acc3, 23) - acc2) ^ acc is compared
            // with seed.
            if ((Integer.rotateLeft(acc3, 23) - acc2 ^ acc) == seed) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Puts at most 32 values into up to 15 keyed buckets, walking them from the last toward index
     * 0. Each bucket list holds v ^ state in that walking order. The map keeps buckets in the
     * order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215839351;
        int state = bits ^ 0xcdd7277;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int keyValue = this.key;
            // Addition binds tighter than AND: (state + keyValue) & 3 picks one of four updates.
            int bucket = state + keyValue & 3;
            int delta;
            if (bucket != 0) {
                if (bucket == 1) {
                    state ^= (acc + acc) * 219 + (keyValue ^ acc);
                } else if (bucket != 2) {
                    if (bucket != 3) {
                        acc -= (acc + mix) * 25 - (mix + mix);
                    } else {
                        mix ^= Integer.reverseBytes(mix) ^ state;
                    }
                } else {
                    delta = (state + acc) * 187;
                    mix += delta;
                }
            } else {
                delta = mix * state + (state ^ acc);
                mix += delta;
            }
            // Two rounds. The equality test against j is an exact match on rotated mix, so the
            // else branch is the usual path.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) == j) {
                    mix -= (this.key + acc) * 389;
                } else {
                    mix += (acc | j) ^ acc & 0x19c ^ (Integer.highestOneBit(j) ^ state);
                }
            }
            state -= state + acc;
            int spread = mix ^ ((state | state) ^ state & 0x233);
            mix = spread ^ spread + spread + (state - state);
            // This local key shadows the key field from here on. Clearing the sign bit before % 15
            // keeps the bucket in 0 to 14.
            int key = ((Integer.rotateLeft(acc, 29) + state ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Stores the value XORed with the current state, not the raw input, so the original
            // values cannot be read back without that state.
            list.add(Integer.valueOf(v ^ state));
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdHash, with the operand offsets taken from the low bytes of tail and
     * acc. The fixed tmp array supplies three words that are folded into folded before the main
     * mix.
     */
    public long gcdHashLong(int a, int b) {
        int[] tmp = new int[3];
        int folded = a ^ b ^ this.key;
        int seed = Integer.reverse(folded) ^ 0xcdd6f89;
        tmp[0] = Integer.rotateLeft(seed, folded & 0x1f);
        tmp[1] = (0xcdd6f89 | seed) ^ 0x301;
        tmp[2] = 215838217;
        // Each round XORs folded with (tmp[i] + seed) ^ 0xcdd6c89. Addition binds tighter than
        // XOR.
        for (int i = 0; i < 3; i++) {
            folded ^= tmp[i] + seed ^ 0xcdd6c89;
        }
        int mixed = folded ^ Integer.rotateLeft(215838601, a & 0x1f) - Integer.rotateRight(seed, this.key & 0x1f);
        int keyValue = this.key;
        int scaled = (mixed + keyValue) * 625;
        int spread = scaled + ((keyValue ^ 0xcdd6f89) - (mixed ^ scaled));
        // mixed - mixed cancels, so low is mixed - rotateRight(mixed, 9).
        int low = mixed - (mixed - mixed + Integer.rotateRight(mixed, 9));
        int acc = 215838601 + (Integer.rotateLeft(spread, 9) - (spread >>> (low & 0x1f)));
        int tail;
        if (low >> (this.key & 0x1f) != acc) {
            tail = low + (Integer.bitCount(a) ^ acc);
            spread ^= Integer.rotateRight(acc, spread & 0x1f) ^ Integer.rotateRight(spread, tail & 0x1f);
        } else {
            tail = low + (acc << (acc & 0x1f) ^ low >>> (spread & 0x1f));
        }
        // tail and acc contribute 0 to 255 each through their low bytes, plus 1, so both operands
        // are at least 1 and Euclid's loop ends.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp2 = x;
            x = y;
            if (x == 0L) {
                // Plus and minus bind tighter than XOR: tail ^ (rotateLeft(acc, 23) - spread) is
                // sign-extended and XORed with the gcd.
                return tmp2 ^ (tail ^ Integer.rotateLeft(acc, 23) - spread);
            }
            y = tmp2 % x;
        }
    }

    /**
     * Builds an 11-bucket histogram from at most the first 64 characters, adding 1 to 4 per
     * character. Null or empty input gives 11 zeros.
     */
    public int[] bucketCountsInt(String value) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839078;
        int state = reversed ^ 0xcdd7166;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // Folds the character in twice, once bit-reversed and once scaled by 713. The AND in
            // the last term binds before the XOR and OR.
            acc = acc - (Integer.reverse(c) ^ state ^ state >> (acc & 0x1f)) + (c + mix) * 713 ^ ((state | mix) ^ state & 0x27c);
            mix ^= Integer.rotateRight(mix, this.key & 0x1f);
            int round = 3;
            // Three rounds. The signed test decides between XORing mix with a rotated state and
            // adding state ^ mix.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.bitCount(this.key) ^ state) > mix) {
                    mix ^= Integer.rotateLeft(state, this.key & 0x1f) ^ mix >> (acc & 0x1f);
                } else {
                    mix += state ^ mix;
                }
                round = next;
            }
            state ^= Integer.highestOneBit(this.key) ^ acc;
            // The sign bit is cleared before % 11 so the index stays in 0 to 10, and (state & 3) +
            // 1 adds 1 to 4.
            out[((Integer.rotateLeft(acc, 22) ^ mix ^ state) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Maps at most 32 ints to as many outputs. acc, mix and state carry across elements; the
     * current value enters only as a shift distance for spread.
     */
    public int[] transformIntsAlt(int[] values) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839090;
        int state = reversed ^ 0xcdd7172;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            acc -= (acc >> (mix & 0x1f)) + ((acc | mix) ^ acc & 0x65);
            int folded = state ^ (Integer.reverse(state) ^ acc ^ (state ^ mix));
            mix ^= ((acc | folded) ^ acc & 0x3a1) + (Integer.reverse(mix) ^ folded);
            int spread = folded + (acc - folded);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Up to three left shifts by v's low five bits. A v whose low five bits are zero
                // leaves spread unchanged, and larger shifts push its bits out.
                if (mix << (mix & 0x1f) != next) {
                    spread <<= v & 0x1f;
                } else {
                    acc -= (acc ^ spread) - (mix ^ acc);
                }
                round = next;
            }
            state = acc * acc;
            // Subtraction binds tighter than XOR: (rotateLeft(acc, 18) - state) ^ mix.
            out[i] = Integer.rotateLeft(acc, 18) - state ^ mix;
        }
        return out;
    }

    /**
     * Returns running totals: acc4 starts at 0 and each element subtracts one packed long from it,
     * so out[i] - out[i - 1] is minus that element's term. At most 32 ints are read.
     */
    public long[] transformLongs(int[] values) {
        int mix = this.key;
        int acc = 0xcdd703c ^ Integer.reverse(mix);
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc4 = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = acc + v;
            Integer.rotateRight(mix, v & 0x1f);
            Integer.rotateLeft(mix, mixed & 0x1f);
            int shift = mix & 0x1f;
            // Three rounds with the same shift, each subtracting mix - key plus a rotation of the
            // current acc.
            for (int j = 0; j < 3; j++) {
                acc -= mix - this.key + Integer.rotateRight(acc, shift);
            }
            int pass = 1;
            // pass starts at 1, so the body runs once with next = 0.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                mixed = (mix | next) ^ mix & 0xf6 ^ acc - acc;
                pass = next;
            }
            int spread = acc + ((mixed | mix) ^ mixed & 0x73 ^ (this.key ^ mixed));
            int combined = spread + (mixed - mix + (spread - v));
            mix = (Integer.reverseBytes(mix) ^ combined) + v * mix;
            acc = combined - Integer.rotateRight(mixed, this.key & 0x1f);
            // Shift binds tighter than AND, and AND tighter than XOR: the term is (mixed &
            // 0xffffffffL) ^ ((long) word << 32), with mixed zero-extended into the low half.
            acc4 -= mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 10) ^ mix ^ acc) << 32;
            out[i] = acc4;
        }
        return out;
    }

    /**
     * Produces one character between 32 and 95 for at most the first 64 characters. mix and acc
     * carry forward, and null input gives an empty string.
     */
    public String encodeString(String value) {
        int mix = this.key;
        int acc = Integer.reverseBytes(mix) ^ 0xcdd72a6;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int offset = mix + 215839398;
            for (int j = 0; j < 4; j++) {
                acc ^= mix ^ 0xcdd72a6 ^ offset;
            }
            int shifted = mix + 215838854;
            // Only the low byte's 0x8c bits of shifted are masked in the AND term; the OR and XOR
            // cover the full word.
            acc ^= (shifted ^ 0xcdd72a6) - ((shifted | 0xcdd72a6) ^ shifted & 0x8c);
            int sum = shifted + acc;
            mix = sum ^ (Integer.rotateRight(sum, acc & 0x1f) ^ sum << 6);
            // The rotated constant plus acc, XORed with mix, is cut to 6 bits and offset by 32,
            // giving printable characters from space to underscore.
            out.append((char) (((Integer.rotateLeft(215839398, 10) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among at most 32 values whose derived word equals seed, or -1. acc,
     * acc2 and acc3 carry across indexes.
     */
    public int lastMatchIndexAlt(int[] values, int seed) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int acc3 = 215839356;
        int acc2 = bits ^ 0xcdd727c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = acc3 ^ acc3 * acc + (Integer.lowestOneBit(acc3) ^ acc2);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Four rounds. (acc + acc) * 19 wraps before the signed comparison with mixed.
                if ((acc + acc) * 19 > mixed) {
                    mixed += Integer.rotateRight(acc2, mixed & 0x1f);
                } else {
                    acc ^= mixed >>> (acc & 0x1f) ^ Integer.rotateRight(mixed, next & 0x1f);
                }
                round = next;
            }
            // x is 0 to 3. For 0, acc2 becomes acc + v; for 1, acc2 is left as is; for 2 and 3,
            // acc2 becomes acc rotated by v.
            int x = Integer.rotateLeft(acc, acc2 & 0x1f) & 3;
            if (x != 0) {
                if (x != 1) {
                    acc2 = Integer.rotateRight(acc, v & 0x1f);
                }
            } else {
                acc2 = acc + v;
            }
            acc = mixed + acc2 ^ Integer.rotateLeft(mixed, key & 0x1f);
            acc2 = acc2 + v ^ ((key | mixed) ^ mixed & 0x30e);
            int spread = mixed ^ v + acc2;
            acc3 = spread ^ (Integer.reverse(acc) ^ acc2) - (Integer.reverse(spread) ^ spread);
            // Plus binds tighter than XOR: (rotateLeft(acc3, 20) + acc2) ^ acc is compared with
            // seed.
            if ((Integer.rotateLeft(acc3, 20) + acc2 ^ acc) == seed) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + key + a hex
     * suffix from a running state. Values are converted with String.valueOf. The state carries
     * across entries, so the suffix depends on the iteration order of the given map. Null map
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> value, String prefix) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215838719;
        int state = reversed ^ 0xcdd6fff;
        Map<String, String> out = new LinkedHashMap<>();
        if (value == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : value.entrySet()) {
            // A null key converts to the text "null". This local key shadows the field, so the
            // field is read as this.key below.
            String key = String.valueOf(entry.getKey());
            int delta = acc - (mix + state);
            acc = delta - ((delta + delta) * 523 ^ (Integer.reverseBytes(this.key) ^ delta));
            mix += (acc | mix) ^ acc & 0x29e;
            int round = 3;
            // Three rounds. The signed comparison with state picks between an XOR update and a
            // rebuild from state, round and acc * acc.
            do {
                int keyValue = this.key;
                if (((acc | keyValue) ^ acc & 0x1e9) < state) {
                    state ^= (keyValue + acc) * 947 ^ (Integer.reverseBytes(mix) ^ acc);
                } else {
                    state = state & 0x15f ^ (state | round) ^ acc * acc;
                }
            } while (--round > 0);
            for (int j = 0; j < 3; j++) {
                state ^= state * acc;
            }
            // toHexString prints the unsigned value without leading zeros, for example 26 as "1a"
            // and -1 as "ffffffff". With prefix "p", key "id" and suffix 0x1a the output key is
            // "pid1a". If two entries produce the same output key, the later put replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among at most 32 values whose derived word equals seed, or -1. acc
     * and acc2 carry from index to index.
     */
    public int lastIndexOf(int[] values, int seed) {
        int acc = this.key ^ seed;
        int acc2 = 0xcdd71f9 ^ Integer.reverse(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(acc, values[i] & 0x1f);
            Integer.lowestOneBit(acc2);
            int keyValue = this.key;
            int sum = acc + keyValue;
            // Signed comparison after XOR with key: the result depends on whether key's bits raise
            // or lower acc2 as a signed int.
            if ((acc2 ^ keyValue) <= acc2) {
                sum -= (acc2 >> (acc2 & 0x1f)) + (acc2 + acc);
            } else {
                acc2++;
                acc2 = acc2 * 31 + (sum ^ acc);
            }
            acc2 -= acc ^ sum;
            int delta;
            // The product equals acc2 when acc2 is 0, for example, which takes the else branch.
            if (keyValue * acc2 != acc2) {
                acc -= acc ^ acc2;
                delta = ((acc2 | sum) ^ acc2 & 0x236) - (sum + acc);
            } else {
                delta = acc2 ^ sum;
            }
            acc ^= delta;
            // Plus binds tighter than XOR: (rotateLeft(sum, 14) + acc2) ^ acc is compared with
            // seed.
            if ((Integer.rotateLeft(sum, 14) + acc2 ^ acc) == seed) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map with keys prefix + key + a hex suffix
     * and values from String.valueOf. The suffix comes from a running state that also reads each
     * key's hash, so it depends on the keys and their order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> value, String prefix) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215839335;
        int state = reversed ^ 0xcdd7267;
        Map<String, String> out = new LinkedHashMap<>();
        if (value == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : value.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Unless the hash is 1, 2 or 3, highestOneBit has neither of the two low bits set, so
            // mode equals acc & 3.
            int mode = (Integer.highestOneBit(key.hashCode()) ^ acc) & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    mix ^= (acc + state) * 447;
                } else {
                    // Mode 2 takes the rotation branch and mode 3 the shift-and-sum branch; both
                    // results are subtracted from acc.
                    delta = mode != 2 ? (state >>> (this.key & 0x1f)) + (mix + acc)
                            : Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | state) ^ acc & 0x3a0);
                    acc -= delta;
                }
            } else {
                delta = (state + acc) * 937;
                acc -= delta;
            }
            // Three rounds, each subtracting reverse(acc) ^ mix, so acc's high and low bits affect
            // one another.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.reverse(acc) ^ mix;
            }
            mix = mix - (Integer.rotateLeft(acc, this.key & 0x1f) - (Integer.reverse(mix) ^ mix))
                    - Integer.rotateRight(acc, this.key & 0x1f);
            acc = acc + ((mix | acc) ^ mix & 0x19e ^ acc * acc) + ((state | mix) ^ state & 0x234);
            // Addition binds tighter than XOR, so the suffix is the hex of (rotateLeft(acc, 11) +
            // state) ^ mix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among at most 32 values whose derived word equals seed, or -1. The
     * current value enters only as a rotation distance for acc2.
     */
    public int lastIndexOfAlt(int[] values, int seed) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int acc3 = 215839405;
        int acc2 = reversed ^ 0xcdd72ad;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int mixed = acc3 - (Integer.rotateRight(acc2, values[i] & 0x1f) ^ acc3 << (acc2 & 0x1f));
            int sum = acc + (acc2 + mixed);
            // Integer.bitCount(1) is 1, and 1 ^ acc2 flips the lowest bit, so the test is true
            // exactly when acc2 is odd. For example, acc2 = 5 compares 4 < 5, while acc2 = 4
            // compares 5 < 4.
            if ((Integer.bitCount(1) ^ acc2) < acc2) {
                acc2 -= acc2 >> (sum & 0x1f);
            } else {
                acc2 = (mixed + acc2) * 793 + acc2 * key;
            }
            acc3 = mixed ^ (Integer.rotateRight(sum, sum & 0x1f) ^ mixed - key);
            acc = sum + (((acc3 | acc2) ^ acc3 & 0x35e) + Integer.rotateLeft(acc3, acc3 & 0x1f));
            // The XOR of rotateLeft(acc3, 5), acc and acc2 is compared with seed.
            if ((Integer.rotateLeft(acc3, 5) ^ acc ^ acc2) == seed) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seed)) longs with positions counting up from 0, unlike
     * generateLongs. value and acc2 carry across entries.
     */
    public List<Long> generateLongsAlt(int seed) {
        int value = key ^ seed;
        int reversed = Integer.reverse(value);
        int acc2 = 215839307;
        int acc = reversed ^ 0xcdd724b;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < cap; i++) {
            int delta = acc - (acc2 + acc2) * 611;
            acc2 ^= Integer.rotateRight(delta, key & 0x1f) - Integer.rotateLeft(delta, key & 0x1f);
            // highestOneBit(i) is 0 for i = 0 and keeps only the top set bit otherwise, for
            // example 4 for i = 5.
            int spread = (Integer.highestOneBit(i) ^ value) + (delta ^ i);
            // Addition binds before multiplication here, and the product's low two bits give mode
            // 0 to 3; modes 2 and 3 share the else branch.
            int mode = (acc2 + spread) * 683 & 3;
            int left;
            int right;
            if (mode != 0) {
                if (mode == 1) {
                    spread += (spread ^ value) + (value >> (i & 0x1f));
                } else {
                    left = (key | spread) ^ spread & 0x2fb;
                    right = Integer.rotateRight(spread, acc2 & 0x1f);
                    value -= left - right;
                }
            } else {
                left = value ^ acc2;
                right = value ^ spread;
                value -= left - right;
            }
            Integer.highestOneBit(i);
            // spread and acc2 do not change in this loop, so value has the same amount subtracted
            // twice.
            for (int p = 0; p < 2; p++) {
                value -= ((spread | spread) ^ spread & 0x2f9) - Integer.rotateRight(acc2, key & 0x1f);
            }
            acc = acc2 - i;
            // The high word is (rotateLeft(acc2, 15) - acc) ^ value, and acc2 fills the low word,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc2, 15) - acc ^ value) << 32 ^ acc2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, read from the last of those toward index 0. Each long is
     * folded to 32 bits and XORed into acc, and acc2 and acc3 carry through three rounds per
     * element.
     */
    public long hashLongsAlt(long[] values) {
        int acc = this.key;
        int bits = Integer.bitCount(acc);
        int acc3 = 215838623;
        int acc2 = bits ^ 0xcdd6f9f;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            acc ^= (int) (v ^ v >>> 32);
            int doubled = (acc + acc) * 433;
            int keyValue = this.key;
            int spread = doubled + (doubled + keyValue - (keyValue + doubled) * 523);
            acc3 = spread - (acc >>> (spread & 0x1f));
            // Three rounds: acc2 loses its own square each time, and acc3 absorbs acc2 and acc
            // less the round index.
            for (int j = 0; j < 3; j++) {
                acc2 -= acc2 * acc2;
                acc3 -= acc2 * acc3 - (acc - j);
            }
        }
        return (long) (Integer.rotateLeft(acc3, 7) + acc2 ^ acc) << 32 ^ acc3 & 0xffffffffL;
    }

    /**
     * Scales at most the first 32 doubles by a keyed factor and divides by a keyed denominator.
     * The factor is 1 to 128 and the denominator is |state| + 1, so division by zero cannot occur.
     * NaN or infinite inputs pass through IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.key;
        int swapped = Integer.reverseBytes(mix);
        int acc = 215839345;
        int state = swapped ^ 0xcdd7271;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            int spread = state + (state + state - ((state | mix) ^ state & 0x11f));
            // Three rounds with next 2, 1 and 0, updating mix from key and acc, then acc from mix.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix ^= this.key * acc + acc * mix;
                acc ^= ((acc | acc) ^ acc & 0x363) - (mix + next) * 569;
                round = next;
            }
            int keyValue = this.key;
            int delta = mix - keyValue + (acc ^ acc);
            mix = delta + ((delta ^ delta) - (keyValue ^ acc));
            state = spread + (acc + spread + (spread >>> (spread & 0x1f)));
            // Casting state to double before Math.abs keeps Integer.MIN_VALUE positive. For
            // example, a value of 10.0 with a masked word of 3 and state -7 gives 10.0 * 4 / 8 =
            // 5.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Like sortInts, it transforms at most 32 ints through a keyed chain and returns the
     * transformed values sorted ascending, or descending when requested. The chain differs, so the
     * two methods give different outputs for the same input.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = this.key;
        int bits = Integer.bitCount(mix);
        int acc = 215838625;
        int state = bits ^ 0xcdd6fa1;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int spread = mix ^ (Integer.highestOneBit(mix) ^ mix ^ Integer.rotateRight(mix, acc & 0x1f));
            // acc - (acc - v) is v under wrapping arithmetic, so acc takes the current value here.
            acc -= acc - v;
            // The wrapped product's low two bits pick one of four updates to acc, state or spread.
            int idx = (acc + spread) * 605 & 3;
            if (idx != 0) {
                if (idx != 1) {
                    if (idx != 2) {
                        acc ^= acc + acc + (Integer.lowestOneBit(spread) ^ acc);
                    } else {
                        state ^= Integer.rotateRight(spread, this.key & 0x1f) - (Integer.lowestOneBit(state) ^ state);
                    }
                } else {
                    state = state + this.key + (acc << (spread & 0x1f));
                }
            } else {
                spread += Integer.reverse(v) ^ acc;
            }
            int combined = state - (Integer.rotateRight(acc, v & 0x1f) ^ ((this.key | spread) ^ spread & 0x208));
            int[] factors = {spread ^ acc, (v + acc) * 737};
            // Two rounds. spread carries between them, so the second factor multiplies combined
            // and builds on the first round's spread.
            for (int j = 0; j < 2; j++) {
                spread = factors[j] * combined - (acc - spread);
            }
            mix = spread ^ ((spread | acc) ^ spread & 0x2b3);
            state = combined ^ mix << (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 25) + state ^ mix;
        }
        // selection sort: largest first when descending is set, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            int j = i + 1;
            int k = i;
            for (; j < limit; j++) {
                // Strict comparison keeps the earliest of equal values as the pick, and swapping
                // with itself when k equals i leaves the array unchanged.
                if (descending ? out[j] > out[k] : out[j] < out[k]) {
                    k = j;
                }
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: total starts at 0 and each element subtracts a packed long from it,
     * so consecutive outputs differ by minus that element's term. At most 32 ints are read.
     */
    public long[] transformLongsAlt(int[] values) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215838558;
        int state = reversed ^ 0xcdd6f5e;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            // With precedence applied, acc -= (acc - values[i]) ^ (reverseBytes(state) ^ acc).
            acc -= acc - values[i] ^ (Integer.reverseBytes(state) ^ acc);
            int spread = mix + (acc - this.key);
            int round = 3;
            do {
                // Three rounds. The arithmetic shift keeps state's sign, so a negative state
                // passes the < 27 test in every round.
                if (state >> (round & 0x1f) < 27) {
                    int delta = acc ^ spread;
                    acc += delta - delta;
                } else {
                    spread = (spread & 0x143 ^ (spread | acc)) - this.key * acc;
                }
            } while (--round > 0);
            int pass = 2;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                // The loop runs with next = 1 and then next = 0. On the second pass the shift is
                // 0, so acc >>> 0 == acc and spread takes the key-plus-state XOR.
                if (acc >>> shift == acc) {
                    spread ^= this.key + state;
                } else {
                    state = (spread ^ next) - (spread >>> shift);
                }
                pass = next;
            }
            int combined = spread + (spread + acc);
            mix = combined - this.key * combined;
            // The high word is rotateLeft(acc, 8) ^ mix ^ state, and the low word is acc,
            // zero-extended, before subtraction from the running total.
            total -= (long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seed)) longs, with positions counting down to 0 as in
     * generateLongs. value, acc and acc2 carry from entry to entry.
     */
    public List<Long> generateLongsBeta(int seed) {
        int value = key ^ seed;
        int bits = Integer.bitCount(value);
        int acc2 = 215839008;
        int acc = bits ^ 0xcdd7120;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < cap; i++) {
            int position = cap - 1 - i;
            // The signed comparison of acc ^ position with acc2 decides whether acc is reduced by
            // (key + acc) * 119.
            if ((acc ^ position) < acc2) {
                Integer.rotateRight(acc, key & 0x1f);
            } else {
                acc -= (key + acc) * 119;
            }
            int sum = key + value;
            value += acc - position - Integer.rotateRight(sum, value & 0x1f);
            int spread = sum - (((key | sum) ^ sum & 0x1c8) + value * acc);
            acc2 = (spread & 0x44 ^ (spread | acc)) - ((acc << (value & 0x1f)) + (Integer.reverse(position) ^ acc));
            // The high word is rotateLeft(acc2, 5) ^ value ^ acc, and acc2 fills the low word,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc2, 5) ^ value ^ acc) << 32 ^ acc2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed as prefix + key + a hex suffix.
     * The suffix comes from three running words that also read each key's hash, and values are
     * converted with String.valueOf. A null map gives an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> value, String prefix) {
        int acc = this.key;
        int bits = Integer.bitCount(acc);
        int acc3 = 215839219;
        int acc2 = bits ^ 0xcdd71f3;
        Map<String, String> out = new LinkedHashMap<>();
        if (value == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : value.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int c = key.hashCode();
            int keyValue = this.key;
            // The low two bits of acc3 ^ key pick which of acc, acc2 or acc3 is adjusted first.
            int idx = (acc3 ^ keyValue) & 3;
            if (idx != 0) {
                if (idx != 1) {
                    if (idx != 2) {
                        acc3 -= acc ^ acc2;
                    } else {
                        acc ^= acc + acc3;
                    }
                } else {
                    acc3 ^= Integer.highestOneBit(acc3);
                }
            } else {
                acc2 += Integer.rotateLeft(acc, keyValue & 0x1f);
            }
            int keyLater = this.key;
            int spread = acc2 ^ (acc2 >> (keyLater & 0x1f)) + acc2 * acc3;
            acc2 = spread - spread * acc + (acc >>> (c & 0x1f));
            // acc3 * c wraps, so this signed test depends on overflow as well as on the hash's
            // sign.
            if (acc3 * c < acc3) {
                acc -= ((c | acc2) ^ acc2 & 0x251) - (acc ^ acc);
                acc3 ^= (keyLater + acc2) * 547;
            } else {
                acc = ((c | acc3) ^ acc3 & 0x35b) - (acc - keyLater);
            }
            acc3 += acc * acc2;
            // toHexString prints the unsigned suffix. Later entries that produce the same full key
            // overwrite earlier ones.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc3, 2) ^ acc ^ acc2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a 4-bucket histogram from at most the first 64 characters, adding 1 to 4 per
     * character. Null or empty input gives four zeros.
     */
    public int[] bucketCountsAlt(String value) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215838641;
        int state = reversed ^ 0xcdd6fb1;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int delta = mix - Integer.rotateRight(acc, mix & 0x1f);
            // Two rounds. delta and acc do not change inside the loop, so the second XOR undoes
            // the first and state ends where it started.
            for (int j = 0; j < 2; j++) {
                state ^= Integer.bitCount(delta) ^ acc;
            }
            int spread = delta - acc;
            acc = state * state;
            int rotated = Integer.rotateLeft(spread, state & 0x1f);
            int keyValue = this.key;
            mix = spread - (rotated + (spread + keyValue));
            if ((state ^ keyValue) == 25) {
                acc += Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                state = Integer.bitCount(mix) ^ mix;
            }
            // After clearing the sign bit, % 4 keeps just the low two bits, so the bucket equals
            // (rotateLeft(acc, 6) ^ mix ^ state) & 3.
            out[((Integer.rotateLeft(acc, 6) ^ mix ^ state) & 0x7fffffff) % 4] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, read from the last of those toward index 0. Each long is
     * folded to 32 bits, and acc, acc2 and acc3 carry across elements.
     */
    public long hashLongsBeta(long[] values) {
        int acc = this.key;
        int bits = Integer.bitCount(acc);
        int acc3 = 215839448;
        int acc2 = bits ^ 0xcdd72d8;
        int limit;
        if (values == null) limit = 0; else limit = Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int sum = acc3 + (acc + acc);
            int round = 2;
            // Two rounds, each updating acc from acc2 and key and then XORing acc2 with its own
            // rotation.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int keyValue = this.key;
                acc ^= acc2 * keyValue - ((acc | acc2) ^ acc & 0x31f);
                acc2 ^= Integer.rotateRight(acc2, keyValue & 0x1f);
                round = next;
            }
            int spread = sum ^ (this.key + acc2 ^ (sum + acc) * 181);
            acc -= (acc + folded) * 841;
            // AND binds tighter than XOR: ((spread | folded) ^ (spread & 0x37c)) is compared, as a
            // signed int, with acc2.
            if (((spread | folded) ^ spread & 0x37c) >= acc2) {
                spread = (spread ^ ((acc | acc) ^ acc & 0x36a ^ spread * acc)) + Integer.rotateRight(acc2, acc2 & 0x1f);
            } else {
                acc += acc >>> (acc2 & 0x1f);
            }
            acc3 = spread * folded ^ (this.key + acc) * 461 - (acc2 + acc) * 863;
        }
        // The high word is (rotateLeft(acc3, 17) - acc2) ^ acc, and acc3 fills the low word,
        // zero-extended.
        return (long) (Integer.rotateLeft(acc3, 17) - acc2 ^ acc) << 32 ^ acc3 & 0xffffffffL;
    }

    /**
     * Mixes one int with key through a four-entry table of derived words whose low five bits set
     * the rotation distances for acc. A signed difference test then chooses how spread and delta
     * are formed.
     */
    public int mixIntAlt(int value) {
        int[] tmp = new int[4];
        int folded = key ^ value;
        int reversed = Integer.reverse(folded);
        int acc = 215839155;
        int state = reversed ^ 0xcdd71b3;
        int spread = Integer.rotateRight(state, state & 0x1f) + (folded >> (key & 0x1f));
        tmp[0] = 0xcdd71b3 ^ spread;
        tmp[1] = Integer.reverseBytes(folded) ^ folded;
        tmp[2] = key ^ folded;
        tmp[3] = 215839155 * spread;
        // Four rounds, each subtracting folded rotated by the low five bits of one table entry.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.rotateLeft(folded, tmp[i] & 0x1f);
        }
        int mixed = folded + ((spread + spread) * 631 - (Integer.lowestOneBit(spread) ^ acc));
        int delta;
        // The difference wraps, so mixed = Integer.MIN_VALUE with spread = 1 gives
        // Integer.MAX_VALUE and passes the test.
        if (mixed - spread >= 1) {
            spread -= acc - acc - (Integer.reverse(mixed) ^ mixed);
            delta = acc ^ acc - mixed;
        } else {
            delta = acc - spread;
        }
        int tail = spread - (delta - delta - (Integer.bitCount(value) ^ delta));
        // Minus binds tighter than XOR: rotateRight(mixed, ...) ^ mixed ^ (rotateLeft(delta, 12) -
        // tail).
        return Integer.rotateRight(mixed, mixed & 0x1f) ^ mixed ^ Integer.rotateLeft(delta, 12) - tail;
    }

    /**
     * Produces one character between 32 and 95 for at most the first 64 characters, reading them
     * from the last one backward. acc2 and acc3 carry across characters; null input gives an empty
     * string.
     */
    public String encodeStringAlt(String value) {
        int acc = this.key;
        int swapped = Integer.reverseBytes(acc);
        int acc3 = 215839265;
        int acc2 = swapped ^ 0xcdd7221;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            // Two rounds. The character's low five bits set the rotation of acc3, so different
            // characters steer acc2 differently.
            for (int j = 0; j < 2; j++) {
                int delta = acc2 - (Integer.rotateLeft(acc3, c & 0x1f) + (acc2 + acc2) * 209);
                acc2 = delta + Integer.rotateRight(acc3, delta & 0x1f);
            }
            acc2 -= acc2 + acc3 - (c + acc3) * 311;
            int spread = acc3 ^ (acc - acc ^ acc + acc3);
            acc3 = spread + (Integer.rotateLeft(acc2, acc & 0x1f) - (acc >> (spread & 0x1f)));
            int pass = 4;
            // Four passes with next 3, 2, 1 and 0, comparing acc2 - acc with next to choose
            // between the two updates.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if (acc2 - acc == next) {
                    acc2 += acc3 + acc2 - this.key * acc;
                } else {
                    acc2 ^= acc - next;
                }
                pass = next;
            }
            // Masking to 6 bits and adding 32 keeps the output character between space and
            // underscore.
            out.append((char) (((Integer.rotateLeft(acc3, 10) ^ acc ^ acc2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a 14-bucket histogram from at most the first 64 characters, adding 1 to 4 per
     * character. Null or empty input gives 14 zeros.
     */
    public int[] bucketCountsWide(String value) {
        int mix = this.key;
        int reversed = Integer.reverse(mix);
        int acc = 215838923;
        int state = reversed ^ 0xcdd70cb;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int keyValue = this.key;
            acc ^= mix * keyValue - (keyValue + acc);
            // Four rounds that update state from key and acc, then acc from state, the round index
            // and mix.
            for (int j = 0; j < 4; j++) {
                state += (this.key + state) * 855 - ((acc | state) ^ acc & 0x274);
                acc += ((state | j) ^ state & 0x199) + (acc << (mix & 0x1f));
            }
            int spread = state + (this.key + mix + (mix - state));
            state = spread - (spread + mix) * 371;
            // Clearing the sign bit keeps the index in 0 to 13. Plus binds tighter than XOR:
            // (rotateLeft(acc, 16) + state) ^ mix.
            out[((Integer.rotateLeft(acc, 16) + state ^ mix) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return out;
    }
}
