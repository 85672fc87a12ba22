/*
 * Derives ints, longs, arrays, strings, lists and maps from its inputs by running them through
 * integer mixing rounds seeded from the state field and fixed constants. Every method reads state
 * and none assigns it, so the same arguments give the same results until a caller changes state.
 * Each method keeps its accumulators in locals, so no call affects another. Input sizes are capped
 * before looping: arrays and key lists at 32 entries, strings and requested counts at 64, matrices
 * at 16 by 16. Null arrays, strings and maps count as empty. The gcd-style methods reduce two
 * adjusted operands with Euclid's algorithm, and two array methods selection-sort their output.
 */
package app.hash66;

import app.hash28.IntHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from hashWithMixer, which also calls IntHasher4, every method computes only from its
 * arguments, the state field and local variables. Calls can therefore run in any order.
 */
public final class MixCodec {
    /**
     * Public and mutable, and mixed into the starting values of every method and into most rounds.
     * Assigning a new value changes every later result, and no method in this class writes it
     * back.
     */
    public int state = 66900;
    public final long seed;

    public MixCodec() {
        seed = 792597866L;
    }

    /**
     * Straight-line mixing of two ints with state. Only the two short fixed loops below repeat, so
     * the cost does not depend on the inputs.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ state;
        int bits = Integer.bitCount(mixed) ^ 0x2f3e1647;
        // Masking with 0x1f gives a shift distance of 0..31, the same low five bits Java itself
        // uses for int shifts. Overflow in the subtraction wraps silently.
        int acc = (792598087 << (mixed & 0x1f)) - ((bits ^ mixed) + (792598087 - bits) + mixed);
        int step = 0;
        // Three rounds. The branch is re-tested each round because the rotation distance comes
        // from mixed, and the first branch changes mixed.
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateRight(acc, mixed & 0x1f) != acc) {
                mixed -= (state + mixed) * 91;
            } else {
                mixed += mixed >>> (acc & 0x1f);
            }
        }
        int folded = mixed - (0x2f3e1647 ^ acc);
        Integer.rotateLeft(792598087, state & 0x1f);
        // state does not change inside this loop, so acc ends reduced by three times the same
        // shifted constant, wrapping modulo 2^32.
        for (; step < 3; step++) {
            acc -= 792598087 << (state & 0x1f);
        }
        int base = 792598087 + (state ^ 0x2f3e1647);
        // Additive operators bind tighter than ^, so this returns (base - left) ^ folded ^
        // (rotateLeft(base, 20) + acc).
        return base - left ^ folded ^ Integer.rotateLeft(base, 20) + acc;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, carrying cur, acc and mix from element to
     * element, so an output can depend on earlier elements. A null array yields an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598590;
        int mix = bitCount ^ 0x2f3e183e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements past index 31 are ignored, so for a 40-element input the result has 32
            // entries.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            acc += (mix << (acc & 0x1f)) - (cur << (mix & 0x1f));
            mix ^= mix ^ cur;
            // + binds tighter than &, so branch is (mix + acc) & 3, a value 0..3 that picks one of
            // four updates.
            int branch = mix + acc & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch != 2) {
                        int product = mix * acc;
                        mix = product ^ product;
                    } else {
                        left = this.state * cur;
                        right = mix << (acc & 0x1f);
                        mix += left + right;
                    }
                } else {
                    left = Integer.rotateLeft(acc, cur & 0x1f);
                    right = (acc + cur) * 679;
                    mix += left + right;
                }
            } else {
                // The element's value enters the carried state only in this branch. In the other
                // three branches, the output for this position comes from the carried values
                // alone.
                acc ^= ((acc | mix) ^ acc & 0x1f2) + (value + mix) * 785;
            }
            cur ^= acc - acc ^ ((cur | acc) ^ cur & 0x3c3);
            // Each output rotates acc left by 24 and XORs in cur and mix. These are the values
            // that also carry forward to the next element.
            result[index] = Integer.rotateLeft(acc, 24) ^ cur ^ mix;
        }
        return result;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a count of 100 gives 64 and a count of -5 gives an
     * empty list. count is also XORed into the starting value, so the element values depend on
     * count and not only on their number.
     */
    public List<Long> longSequence(int count) {
        int mixed = this.state ^ count;
        int acc = Integer.bitCount(mixed) ^ 0x2f3e17f4;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            // & binds tighter than ^ and - tighter than both, so the final term is acc - C before
            // being XORed in.
            int probe = mixed ^ (Integer.highestOneBit(this.state) ^ mixed ^ acc - 792598516);
            int round = 4;
            // round starts at 4 and the loop exits after the decrement reaches 0, so the body runs
            // exactly four times with round 4, 3, 2, 1.
            do {
                int t = acc - ((acc | step) ^ acc & 0xcf ^ ((acc | probe) ^ acc & 0x31c));
                acc = t ^ (Integer.reverseBytes(round) ^ t) - (792598516 - round);
            } while (--round > 0);
            // With remaining at 1 the body below runs exactly once. remaining is then 0, and the
            // next test breaks out.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((0x2f3e17f4 | probe) ^ 0x1e0) == acc) {
                    acc = (Integer.lowestOneBit(acc) ^ 0x2f3e17f4) - (acc >> (probe & 0x1f));
                } else {
                    probe = probe * acc ^ Integer.rotateRight(acc, 20);
                }
                remaining = next;
            }
            int cur = this.state;
            acc -= (792598516 + cur) * 139;
            mixed = 792598516 + step - (Integer.highestOneBit(cur) ^ acc);
            // The cast applies to the parenthesised int, which is shifted into the high 32 bits. &
            // binds tighter than ^, so the low 32 bits are the constant masked to 32 bits, the
            // same in every element, and only the high word varies.
            list.add(Long.valueOf((long) (Integer.rotateLeft(792598516, 22) - acc ^ mixed) << 32 ^ 792598516 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive non-empty pieces.
     * Joining the pieces gives those characters in reverse order. Null or empty input gives an
     * empty list.
     */
    public List<String> chunkReversed(String input) {
        int cur = this.state;
        int acc = Integer.reverseBytes(cur) ^ 0x2f3e18b2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Index 0 reads position limit-1, so for "hello" (limit 5) the characters arrive as o,
            // l, l, e, h.
            char ch = input.charAt(limit - 1 - index);
            // The test uses cur, which the first branch updates, so different characters can take
            // different branches.
            if ((cur + 792598706) * 257 <= 792598706) {
                int t = cur >> (ch & 0x1f) ^ (cur ^ ch);
                cur = t ^ 0x2f3e18b2 ^ acc - t;
            } else {
                int t = Integer.highestOneBit(acc) ^ acc;
                acc = Integer.rotateLeft(acc, ch & 0x1f) ^ t;
            }
            int shifted = acc + (cur << (acc & 0x1f));
            int folded = shifted - (shifted + 792598706 - cur * ch);
            acc = folded - folded * folded;
            builder.append(ch);
            // A piece closes right after the current character whenever the low three bits of the
            // mixed word are zero. The character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(792598706, 23) ^ cur ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the trailing piece, which would otherwise be lost. The length check keeps an empty
        // string out of the list when the last character already closed a piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Emits one character per input character, up to 64. The character values never enter the
     * arithmetic, so the output depends only on min(length, 64) and state.
     */
    public String encodeByLength(String input) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598771;
        int mix = bitCount ^ 0x2f3e18f3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            input.charAt(index);
            // cur is advanced once per character before the inner rounds. Each output position
            // therefore differs even though the input characters are not mixed in.
            cur += (this.state ^ acc) + (Integer.lowestOneBit(acc) ^ cur);
            for (int round = 0; round < 4; round++) {
                if (acc - acc != mix) {
                    mix -= acc ^ cur;
                } else {
                    acc = (cur >> (round & 0x1f)) - ((mix | round) ^ mix & 0x2f1);
                }
            }
            int base = this.state;
            int t = mix ^ cur * base;
            mix = t ^ t - base;
            // & 0x3f keeps six bits (0..63) and + 32 moves them to 32..95, the printable ASCII
            // range from space to underscore. A mixed low byte of 0x41 gives 1 + 32 = 33, which is
            // '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 26) ^ cur ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, with count XORed into the starting value. Each element
     * packs a mixed high word over a low word taken from acc.
     */
    public List<Long> longSeries(int count) {
        int mixed = this.state ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 792598677;
        int tail = reverse ^ 0x2f3e1895;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            int probe = tail + (mixed ^ acc);
            int t = mixed + ((Integer.highestOneBit(probe) ^ probe) - (acc + mixed));
            mixed = t - (((probe | t) ^ probe & 0xe0) + (acc - acc));
            int round = 2;
            // Two rounds, with round at 2 then 1.
            do {
                int cur = this.state;
                acc ^= (probe | cur) ^ probe & 0x200;
                mixed -= acc - cur;
            } while (--round > 0);
            // Three passes. probe is shifted right arithmetically by the same distance each pass,
            // because state is fixed. When state & 0x1f is 0, probe is left unchanged.
            for (int pass = 0; pass < 3; pass++) {
                int cur = this.state;
                mixed = probe + cur - (acc - probe);
                probe >>= cur & 0x1f;
            }
            acc -= (mixed | acc) ^ mixed & 0x1ba;
            tail = acc << (probe & 0x1f) ^ (mixed ^ mixed);
            // The high word is rotateLeft(acc, 22) ^ mixed ^ tail. Masking acc with 0xffffffffL
            // stops its sign extension from flipping the high word when acc is negative.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ mixed ^ tail) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scans up to 32 values and records an index each time the value derived at that position
     * equals target. It returns the last such index, or -1 for no match or a null array.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = this.state ^ target;
        Integer.bitCount(mixed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int acc = 792598787;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The shift is taken once from acc at the start of each element and reused in the loop
            // and the do-while below.
            int shift = acc & 0x1f;
            int probe = acc - value + ((acc >>> shift) + value * acc);
            for (int round = 0; round < 4; round++) {
                int cur = this.state;
                // & binds tighter than ^, so the test is ((probe | cur) ^ (probe & 0x276)) < acc,
                // a signed comparison.
                if (((probe | cur) ^ probe & 0x276) < acc) {
                    probe = mixed - acc - (Integer.reverse(cur) ^ acc);
                } else {
                    probe ^= ((mixed | mixed) ^ mixed & 0x240) + (acc + acc) * 409;
                }
            }
            int round = 3;
            int shiftedMix;
            do {
                // Three rounds. Each round adds the top set bit of state XOR mixed into mixed, and
                // shiftedMix keeps the value from the last round.
                mixed += Integer.highestOneBit(this.state) ^ mixed;
                shiftedMix = mixed >> shift;
            } while (--round > 0);
            acc -= (Integer.reverseBytes(mixed) ^ mixed) - (shiftedMix ^ mixed);
            // found is overwritten, not returned, so a later matching position replaces an earlier
            // one.
            if ((Integer.rotateLeft(acc, 16) - shiftedMix ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same contract as indexOfMatch with a different mix: returns the last matching position among
     * the first 32, or -1.
     */
    public int findIndex(int[] values, int target) {
        int mixed = this.state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 792598767;
        int mix = bitCount ^ 0x2f3e18ef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= acc >>> (mix & 0x1f);
            mix ^= (this.state + acc) * 319;
            for (int round = 0; round < 2; round++) {
                int cur = this.state;
                // Compared against the round counter, which is 0 then 1.
                if ((acc ^ cur) != round) {
                    acc ^= cur + mix;
                } else {
                    mixed += ((acc | round) ^ acc & 0xc4) + (acc >>> (mix & 0x1f));
                }
            }
            // The term is ((state | mix) ^ (mix & 0x2bc)) ^ ((acc + mix) * 325), subtracted from
            // mixed with wrap-around.
            mixed -= (this.state | mix) ^ mix & 0x2bc ^ (acc + mix) * 325;
            if ((Integer.rotateLeft(acc, 27) ^ mixed ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives two offsets of 0..255 from the mixed words and adds each, plus 1, to the absolute
     * value of left and right. It runs Euclid's algorithm on the pair and XORs the gcd with a
     * mixing word.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ state;
        int acc = (Integer.reverseBytes(mixed) ^ 0x2f3e1943) + Integer.rotateLeft(792598851, 3);
        int base = 792598851 - ((0x2f3e1943 | acc) ^ 0x41);
        int probe = mixed - (Integer.rotateRight(base, acc & 0x1f) ^ mixed - mixed);
        Integer.reverseBytes(left);
        for (int round = 0; round < 3; round++) {
            acc += (probe + probe) * 551;
        }
        int square = probe * probe;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number. The + 1 guarantees both operands are at least 1, so the gcd is at least
        // 1. For example, left 6 with a square low byte of 5 gives x = 12.
        long x = Math.abs((long) left) + (square & 0xff) + 1L;
        long y = Math.abs((long) right) + (base & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = x;
            x = y;
            // Trace with x 12 and y 8: the pairs become (8, 4), then (4, 0), and the loop returns
            // 4 XORed with the mixing word.
            if (x == 0L) {
                // The int mixing word is sign-extended to long before the XOR. A negative word
                // therefore also flips all upper 32 bits of the gcd.
                return previous ^ (square ^ Integer.rotateLeft(base, 10) ^ acc);
            }
            y = previous % x;
        }
    }

    /**
     * Returns one byte per input byte, up to 32, with a null array giving an empty array. key XOR
     * state seeds mixed, which stays fixed for the whole call and steers branch selection.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mixed = key ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 792598700;
        int mix = reverse ^ 0x2f3e18ac;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1, and value & 0x1f gives 31.
            byte value = bytes[index];
            int probe = acc - ((state | mix) ^ mix & 0x2c8);
            int shift = probe & 0x1f;
            // The rotation distance comes from probe, which depends on the carried acc and mix, so
            // consecutive bytes can take different branches.
            int branch = Integer.rotateRight(mixed, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.rotateLeft(mix, value & 0x1f) - mix * mix;
                        } else {
                            probe ^= Integer.highestOneBit(mix) ^ probe ^ probe + mixed;
                        }
                    } else {
                        probe -= mix >>> (mixed & 0x1f);
                    }
                } else {
                    mix = (state + mixed) * 819 - Integer.rotateRight(probe, shift);
                }
            } else {
                probe += value * mix - (probe + mixed) * 825;
            }
            int t = probe ^ (mix ^ mix);
            int folded = t + ((mix >> (mixed & 0x1f)) - (t + mixed));
            acc = folded ^ ((folded | folded) ^ folded & 0x1c5);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ mixed);
        }
        return result;
    }

    /**
     * Counts up to 32 keys after trimming each and appending a tag. The tag is the hex form of a
     * 0..31 value, so it has one or two digits. The LinkedHashMap keeps tagged keys in first-seen
     * order.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 792598301;
        int mix = reverseBytes ^ 0x2f3e171d;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            // A null key mixes as hash 0 and contributes an empty base string.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // cur, acc and mix carry from key to key. The tag for a repeated key can therefore
            // differ between positions, and the repeats may be counted under different tagged
            // keys.
            cur ^= (acc + hash) * 469 + (cur - hash);
            int t = mix + (cur - mix - (Integer.lowestOneBit(hash) ^ acc));
            int diff = t - t;
            acc ^= (diff + diff) * 243;
            mix = diff ^ Integer.rotateLeft(cur, cur & 0x1f) - (acc ^ cur);
            String raw = keys[index];
            // toHexString of 0..31 yields "0".."f" or "10".."1f", with no separator. For example,
            // " ab " with a tag value of 26 becomes "ab1a".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ cur) & 0x1f);
            Integer existing = map.get(tagged);
            // A new tagged key starts at 1 and a repeated one is incremented. put then replaces
            // the old count while keeping its original position.
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(tagged, tally);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to as many outputs, carrying cur and acc across elements. A null array
     * yields an empty array.
     */
    public int[] cascadeInts(int[] values) {
        int cur = this.state;
        int acc = 0x2f3e1923 ^ Integer.reverseBytes(cur);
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
            // & binds tighter than ^ and |, so mask is ((state | cur) ^ (cur & 0x1ce)) ^ ((cur |
            // acc) ^ (cur & 0xa9)).
            int mask = (this.state | cur) ^ cur & 0x1ce ^ ((cur | acc) ^ cur & 0xa9);
            acc -= (cur ^ cur) - (Integer.reverse(acc) ^ cur);
            int probe = cur - (acc << (acc & 0x1f));
            // Three iterations, with remaining at 3, 2 and 1.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The product wraps on overflow, and the comparison is signed.
                if (probe * acc > mask) {
                    acc -= probe * probe - Integer.rotateLeft(mask, mask & 0x1f);
                } else {
                    acc += (probe >>> (probe & 0x1f)) - (mask - mask);
                }
                remaining = next;
            }
            // The element's value enters only when (acc ^ mask) > mask. Otherwise the new cur is
            // probe - (state + acc).
            cur = probe - ((acc ^ mask) > mask ? ((value | probe) ^ probe & 0x336) - (probe ^ acc) : this.state + acc);
            result[index] = Integer.rotateLeft(mask, 17) ^ cur ^ acc;
        }
        return result;
    }

    /**
     * Counts up to 32 keys after trimming and appending a one- or two-digit hex tag, as tallyKeys
     * does, but with a different mix. First-seen order is kept.
     */
    public Map<String, Integer> tallyTags(String[] keys) {
        int cur = this.state;
        int acc = Integer.bitCount(cur) ^ 0x2f3e1821;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            // cur + (C - cur) wraps back to C, so t depends only on the low five bits of the key's
            // hashCode. A null key uses 0.
            int t = cur + (792598561 - cur) ^ 792598561 >>> ((key == null ? 0 : key.hashCode()) & 0x1f);
            cur = t - ((t >>> (acc & 0x1f)) - (792598561 >>> (this.state & 0x1f)));
            int round = 4;
            // Four rounds, with round at 4, 3, 2, 1.
            do {
                int step = acc - acc * cur;
                acc = step - (cur ^ step ^ 792598561 + cur);
            } while (--round > 0);
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(792598561, 21) ^ cur ^ acc) & 0x1f);
            Integer existing = map.get(tagged);
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(tagged, tally);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to as many outputs, carrying cur, acc and mix across elements. A null
     * array yields an empty array.
     */
    public int[] churnInts(int[] values) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598853;
        int mix = bitCount ^ 0x2f3e1945;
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
            int probe = acc >>> (this.state & 0x1f);
            // The rotated cur is compared, signed, with 28 to choose between reshaping probe and
            // folding probe into cur.
            if (Integer.rotateRight(cur, cur & 0x1f) >= 28) {
                int shifted = cur >>> (this.state & 0x1f);
                probe = shifted + (shifted + cur + (Integer.reverse(shifted) ^ cur));
            } else {
                cur ^= probe * cur - mix * probe;
            }
            int base = this.state;
            int t = cur * base - mix * cur;
            mix = cur - t ^ t;
            acc = probe - (cur * mix - (Integer.highestOneBit(base) ^ probe));
            // This is the only place the element's value is used, and only as a rotation distance.
            // Inputs that agree in their low five bits therefore produce the same outputs.
            cur += Integer.rotateRight(mix, value & 0x1f);
            result[index] = Integer.rotateLeft(acc, 8) ^ cur ^ mix;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces whose
     * concatenation equals those characters. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598673;
        int mix = reverse ^ 0x2f3e1891;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // Three rounds. The branch is re-tested each round because the first branch changes
            // cur.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(cur, cur & 0x1f) < cur) {
                    cur -= (this.state | mix) ^ mix & 0x233;
                } else {
                    mix = (acc + round) * 995;
                }
            }
            int probe = (Integer.highestOneBit(mix) ^ cur) - (cur + ch) * 921;
            cur = Integer.rotateRight(mix, probe & 0x1f) ^ (Integer.highestOneBit(this.state) ^ mix) ^ probe
                    ^ (Integer.rotateLeft(acc, this.state & 0x1f) ^ (mix + mix) * 691);
            mix = acc - mix;
            acc -= Integer.rotateLeft(cur, acc & 0x1f) + (cur + cur);
            builder.append(ch);
            // A piece ends after the current character when the low two bits of the mixed word are
            // zero.
            if (((Integer.rotateLeft(acc, 16) ^ cur ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the trailing piece unless the last character already closed one.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that concatenate back to
     * them. A null input counts as empty.
     */
    public List<String> splitByMask(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598030;
        int mix = reverse ^ 0x2f3e160e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int probe = acc ^ Integer.rotateRight(cur, mix & 0x1f);
            // Compares the int sum with the character's code, so this branch runs only when the
            // sum lands exactly on 0..65535.
            if (mix + cur == ch) {
                cur ^= (Integer.reverse(cur) ^ mix) - (cur - cur);
                mix -= (mix ^ ch) + cur * mix;
            } else {
                probe -= cur >> (this.state & 0x1f) ^ ((probe | cur) ^ probe & 0x20c);
            }
            int scaled = (probe + probe) * 405;
            mix = Integer.rotateLeft(mix, cur & 0x1f) + scaled;
            acc = probe + Integer.rotateRight(probe, ch & 0x1f);
            builder.append(ch);
            // A piece ends after the current character when the bit with value 4 in the mixed word
            // is clear.
            if (((Integer.rotateLeft(acc, 9) ^ cur ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, carrying cur, acc and mix along
     * the string.
     */
    public String encodeAscii(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598079;
        int mix = reverse ^ 0x2f3e163f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int t = cur - ((mix ^ cur) + (mix - mix));
            cur = t + (mix >> (t & 0x1f));
            // Compared signed, with the character promoted to int before the subtraction.
            if (cur - ch > mix) {
                int step = acc ^ cur + mix - (cur - mix);
                acc = step - (Integer.rotateLeft(cur, cur & 0x1f) - (step - step));
            } else {
                mix += mix + acc;
            }
            mix -= (acc + cur) * 149 - (mix - this.state);
            // The low six bits of the mixed word plus 32 give the output character, as in the
            // other encoders.
            builder.append((char) (((Integer.rotateLeft(acc, 5) ^ cur ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte, up to 32, with key XOR state reversed to seed mix. A null
     * array yields an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int reverse = Integer.reverse(key ^ this.state);
        int acc = 792598785;
        int mix = reverse ^ 0x2f3e1901;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            // The four lanes are rebuilt for every byte from acc, probe, spread and state. Nothing
            // in them carries over between bytes.
            int[] lanes = new int[4];
            int probe = mix ^ (mix ^ acc);
            int cur = this.state;
            int spread = acc + cur - Integer.rotateLeft(acc, cur & 0x1f);
            lanes[0] = this.state + spread;
            lanes[1] = (acc + acc) * 939;
            lanes[2] = probe ^ spread;
            lanes[3] = Integer.highestOneBit(spread) ^ acc;
            // Each lane's low five bits become a shift distance, and its full value is multiplied
            // by probe. All four lanes feed acc in turn.
            for (int lane = 0; lane < 4; lane++) {
                int laneValue = lanes[lane];
                acc += (spread >>> (laneValue & 0x1f)) + laneValue * probe;
            }
            int round = 3;
            // Three rounds, with round at 3, 2, 1.
            do {
                int diff = probe - acc;
                if (diff != round) {
                    // The sign-extended byte value enters here, and only when probe - acc differs
                    // from the round number.
                    spread += probe * value ^ (Integer.reverse(probe) ^ spread);
                } else {
                    probe = diff;
                }
            } while (--round > 0);
            mix = probe + (acc ^ acc) - (acc * spread - (spread - acc));
            // The cast keeps the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ spread);
        }
        return result;
    }

    /**
     * The branch below tests only state. For a fixed state, every value follows the same path, and
     * only the operands differ.
     */
    public int mixValue(int value) {
        int mixed = state ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x2f3e1576;
        int acc;
        if ((Integer.reverse(state) ^ 0x2f3e1576) < 792597878) {
            int shift = mixed & 0x1f;
            acc = reversed ^ Integer.rotateLeft(reversed, shift) + (mixed - reversed);
            mixed = (mixed >> shift) - (792597878 >> shift);
        } else {
            acc = reversed - value * mixed;
        }
        int bits = Integer.bitCount(acc) ^ mixed ^ 0x2f3e1576;
        int probe = mixed - (mixed - bits) + ((bits | bits) ^ bits & 0x353 ^ Integer.rotateRight(acc, acc & 0x1f));
        // Two rounds, with round at 2 then 1.
        int round = 2;
        do {
            if ((Integer.reverseBytes(acc) ^ probe) == probe) {
                bits ^= bits - bits;
            } else {
                probe -= probe >> (state & 0x1f) ^ ((bits | acc) ^ bits & 0x14f);
            }
        } while (--round > 0);
        int tail = acc + Integer.rotateRight(bits, state & 0x1f);
        // - binds tighter than ^ and & tighter than both. The rotated operand is bits ^ (bits -
        // state - ((tail | probe) ^ (tail & 0x112))).
        return Integer.rotateLeft(bits ^ bits - state - ((tail | probe) ^ tail & 0x112), 11) ^ probe ^ tail;
    }

    /**
     * Scrambles up to 32 ints and then sorts the outputs. Positions in the result no longer line
     * up with input positions. A null array yields an empty array.
     */
    public int[] sortedScramble(int[] values, boolean descending) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598537;
        int mix = bitCount ^ 0x2f3e1809;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(mix, this.state & 0x1f) - (this.state ^ mix);
            }
            int rotated = Integer.rotateRight(acc, value & 0x1f);
            int base = this.state;
            mix += (rotated >>> (base & 0x1f)) + Integer.rotateLeft(mix, base & 0x1f);
            for (int round = 0; round < 2; round++) {
                int inner = this.state;
                int t = rotated ^ rotated + inner - ((mix | mix) ^ mix & 0x248);
                rotated = t + (Integer.rotateLeft(mix, inner & 0x1f) + (Integer.lowestOneBit(t) ^ cur));
            }
            // acc and cur carry into the next element. The element's value reaches them only
            // through the rotation of acc by its low five bits.
            acc = rotated + (rotated ^ cur);
            cur += (this.state + cur) * 21 + (acc + cur);
            result[index] = Integer.rotateLeft(acc, 5) + mix ^ cur;
        }
        // selection sort, descending when requested
        int next;
        // Selection sort: for each start, the smallest (or largest) entry in start..count-1 is
        // swapped into start. With at most 32 entries this takes at most 496 comparisons.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // The strict comparison keeps the earliest of equal values as best. Ascending [3,
                // 1, 2] becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            // When best equals start, the swap writes the same value back, so no extra check is
            // needed.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 if
     * none matches or the array is null.
     */
    public int searchIndex(int[] values, int target) {
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 792598355;
        int mix = reverseBytes ^ 0x2f3e1753;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            int probe = (acc ^ Integer.rotateLeft(mixed, shift)) + mix ^ mixed >> (value & 0x1f);
            Integer.rotateRight(mix, shift);
            Integer.bitCount(mixed);
            int round = 0;
            int remaining;
            // The body runs for round 0 and 1, then the loop breaks. remaining is left at 2 for
            // the loop below.
            while (true) {
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                probe ^= (mixed ^ probe) + (state + mix) * 875;
                round++;
            }
            mix -= probe - probe ^ ((mix | value) ^ mix & 0x372);
            int folded = probe + (Integer.reverseBytes(mixed) ^ mix ^ probe >> (mixed & 0x1f));
            // Two iterations, with remaining at 2 then 1.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= Integer.bitCount(value) ^ mix;
                folded -= (folded | folded) ^ folded & 0x321 ^ (folded ^ folded);
                remaining = next;
            }
            acc = folded ^ folded * mixed + (mixed + mix);
            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(acc, 14) - mix ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Picks one of four adjustments from two bits of value, shifted by the low five bits of left.
     * It then adds two 0..255 offsets plus 1 to |left| and |right| and takes their gcd.
     */
    public long gcdPair(int left, int right) {
        int mixed = left ^ right ^ state;
        int acc = 0x2f3e15b7 ^ Integer.reverse(mixed);
        int probe = mixed - acc ^ Integer.rotateRight(acc, acc & 0x1f);
        int mix = acc ^ left;
        int value = probe - ((state ^ mix) + (Integer.bitCount(acc) ^ probe));
        int shift = left & 0x1f;
        // >>> binds tighter than &, so branch is (value >>> shift) & 3.
        int branch = value >>> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    value = acc << (state & 0x1f);
                } else {
                    acc = Integer.reverseBytes(mix) ^ value;
                }
            } else {
                mix ^= value - left + (mix + left);
            }
        } else {
            mix -= acc - state + (acc ^ acc);
        }
        int folded = value - (Integer.rotateRight(mix, shift) - acc * mix);
        for (int round = 0; round < 2; round++) {
            mix = (mix + state) * 661;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1, so the loop always ends with a gcd of at least 1.
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so the gcd is XORed with (rotateLeft(folded, 24) + acc)
                // ^ mix, sign-extended to long.
                return previous ^ (Integer.rotateLeft(folded, 24) + acc ^ mix);
            }
            y = previous % x;
        }
    }

    /**
     * Derives low and high mixing words from the two ints and state. Their low bytes offset |left|
     * and |right| before Euclid's algorithm, and the gcd is XORed with a word built from both.
     */
    public long combineLong(int left, int right) {
        int mixed = left ^ right ^ state;
        int acc = Integer.reverseBytes(mixed) ^ 0x2f3e15b2;
        int probe = (0x2f3e15b2 ^ mixed) + ((state | acc) ^ acc & 0x58);
        int mix = probe - left - (mixed - probe);
        // A single pass, with remaining going from 1 to 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (mix + mix == probe) {
                probe = acc + acc;
            } else {
                mix = acc - probe;
            }
            remaining = next;
        }
        int low = mix - (probe * left - (mix ^ mix));
        int high = probe - (low ^ acc);
        // The +1 after the offset means neither operand can be 0, so the remainder loop always
        // reaches x == 0 with a positive gcd in previous.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (Integer.rotateLeft(high, 19) + acc ^ low);
            }
            y = previous % x;
        }
    }

    /**
     * Chooses one of four adjustments from the low two bits of probe - left. It then offsets
     * |left| and |right| by mixed and probe bytes, plus 1, and returns their gcd XORed with a
     * rotated probe.
     */
    public long gcdCombine(int left, int right) {
        int mixed = left ^ right ^ state;
        int acc = Integer.bitCount(mixed) ^ 0x2f3e187a;
        int probe = 792598650 + (mixed + mixed) * 903;
        int diff = probe - left;
        int branch = diff & 3;
        int shifted;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    probe ^= probe - mixed ^ mixed + left;
                } else {
                    acc = mixed * probe ^ diff;
                }
            } else {
                mixed = acc << (left & 0x1f);
                shifted = acc << (acc & 0x1f);
                mixed ^= shifted;
            }
        } else {
            shifted = mixed ^ mixed;
            mixed ^= shifted;
        }
        int check = acc ^ (Integer.bitCount(probe) ^ mixed);
        int round = 3;
        do {
            // Three rounds. The ternary picks between probe ^ check and (mixed | check) ^ (mixed &
            // 0x29d), depending on whether mixed ^ probe equals check.
            probe -= (mixed ^ probe) != check ? probe ^ check : (mixed | check) ^ mixed & 0x29d;
        } while (--round > 0);
        int offset = mixed - mixed;
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (probe & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so the XOR term is mixed ^ (rotateLeft(probe, 25) +
                // offset), sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(probe, 25) + offset);
            }
            y = previous % x;
        }
    }

    /**
     * Scales up to 32 doubles. Each value is multiplied by (k + 1), with k in 0..127, and divided
     * by (|acc| + 1). A null array yields an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = this.state;
        int acc = Integer.reverse(cur) ^ 0x2f3e16cc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so values differing only in their upper bits mix the
            // same.
            int bits = (int) Double.doubleToLongBits(values[index]);
            cur += acc >> (this.state & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((this.state + acc) * 307 > 792598220) {
                    acc = cur * acc - acc * 792598220;
                } else {
                    acc -= Integer.bitCount(cur) ^ acc;
                }
            }
            int t = acc + Integer.rotateLeft(acc, 12) - (bits + 792598220) * 841;
            acc = t - (t + t + (Integer.highestOneBit(t) ^ cur));
            // The divisor is at least 1, so there is no division by zero. For k = 3 and acc = -9
            // the result is value * 4 / 10. NaN and infinities pass through under normal double
            // arithmetic.
            result[index] = values[index] * (((Integer.rotateLeft(792598220, 29) ^ cur ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Straight-line mix of one int with state, with no loops.
     */
    public int hashInt(int value) {
        int mixed = state ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x2f3e16f3;
        int head = 792598259 - Integer.rotateLeft(mixed, value & 0x1f);
        int probe = mixed + (((value | reversed) ^ reversed & 0x1fe) + (reversed ^ reversed));
        int folded = probe - Integer.rotateRight(probe, probe & 0x1f);
        int tail = reversed + (Integer.highestOneBit(state) ^ reversed);
        // + and * bind tighter than ^, so the result is rotateLeft(head, 29) ^ (folded + tail *
        // tail) ^ tail.
        return Integer.rotateLeft(head, 29) ^ folded + tail * tail ^ tail;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64. Each step picks one of four
     * updates from the low two bits of (mix + cur) * 223.
     */
    public String encodeSymbols(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598613;
        int mix = reverse ^ 0x2f3e1855;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int sum = mix + cur;
            int branch = sum * 223 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int rotateLeft = Integer.rotateLeft(cur, mix & 0x1f);
                            cur = cur >>> (this.state & 0x1f) ^ rotateLeft;
                        } else {
                            mix -= this.state + mix + ((mix | cur) ^ mix & 0x119);
                        }
                    } else {
                        acc += (acc + cur) * 957;
                    }
                } else {
                    acc = mix ^ cur ^ sum * 269;
                }
            } else {
                acc -= Integer.reverseBytes(ch) ^ cur;
            }
            int base = this.state;
            mix ^= cur - base ^ cur - mix;
            // The character is promoted to int. Its low five bits set a shift of acc, and its full
            // value is multiplied by mix.
            int t = (cur ^ (acc >>> (ch & 0x1f)) + (acc ^ mix)) + (ch * mix ^ (base ^ acc));
            cur = t ^ t >>> (acc & 0x1f);
            builder.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes value through mixInt on a new IntHasher4, then mixes the result with state over four
     * rounds.
     */
    public int hashWithMixer(int value) {
        int hashed = new IntHasher4().mixInt(value);
        int mixed = state ^ hashed;
        int acc = Integer.reverseBytes(mixed) ^ 0x2f3e16b3;
        int probe = acc - ((acc << (acc & 0x1f)) - (mixed + mixed));
        int folded = probe - probe * probe + mixed * hashed;
        int tail = 792598195 + ((mixed | mixed) ^ mixed & 0x23f);
        int remaining = 4;
        // Four iterations, with remaining at 4, 3, 2 and 1. When it reaches 0 the method returns
        // from inside the loop.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(tail, 10) ^ mixed ^ folded;
            }
            tail -= tail - hashed ^ (folded + folded) * 939;
            mixed += Integer.reverseBytes(tail) ^ tail ^ (state + folded) * 915;
            remaining = next;
        }
    }

    /**
     * Encodes the first 64 characters from last to first, so output position i corresponds to
     * input position limit-1-i. Each output character is in 32..95.
     */
    public String encodeReversed(String input) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 792598111;
        int mix = reverseBytes ^ 0x2f3e165f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int probe = acc ^ (mix + mix) * 279;
            int branch = (probe + cur) * 867 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // The character's value enters the carried state here and nowhere else, so
                        // it only affects the output on steps where branch 3 is taken.
                        cur += mix * ch;
                    } else {
                        probe = Integer.rotateLeft(mix, this.state & 0x1f) - (Integer.reverse(probe) ^ cur);
                    }
                } else {
                    probe += ((this.state | probe) ^ probe & 0x1ce) - (probe + mix);
                }
            } else {
                mix -= cur + cur ^ mix - this.state;
            }
            Integer.reverseBytes(ch);
            // Four rounds. state and probe are fixed inside the loop, so cur gains four times the
            // same term, with wrap-around.
            for (int round = 0; round < 4; round++) {
                cur += this.state ^ probe;
            }
            cur ^= (probe + cur) * 629 - (this.state + probe);
            int sum = cur + probe;
            acc = probe - (sum + sum);
            builder.append((char) (((Integer.rotateLeft(acc, 24) ^ cur ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and ragged rows
     * use their own lengths. A null grid returns the value built from the starting words alone.
     */
    public long hashMatrix(int[][] grid) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598728;
        int mix = reverse ^ 0x2f3e18c8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // The cell's value enters only through the final update of cur, which carries
                    // into the next cell.
                    int cell = grid[row][column];
                    int sum = mix + cur;
                    int probe = cur + (sum * 601 - sum * 655);
                    acc -= (mix << (probe & 0x1f)) + (acc ^ acc);
                    int remaining = 2;
                    // Two iterations, with next at 1 then 0.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if (acc >>> (acc & 0x1f) != acc) {
                            acc -= acc ^ next;
                        }
                        remaining = next;
                    }
                    mix = (this.state + acc) * 351 ^ (acc ^ acc);
                    Integer.rotateLeft(probe, mix & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        mix = mix * acc ^ acc - mix;
                    }
                    cur = probe + (Integer.reverse(probe) ^ mix ^ cell + mix);
                }
            }
        }
        // The high 32 bits are rotateLeft(acc, 25) ^ cur ^ mix and the low 32 bits are acc. The
        // mask stops sign extension from flipping the high word.
        return (long) (Integer.rotateLeft(acc, 25) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map in the source map's entry order. Each new key is prefix + key + a hex
     * suffix, and each value is the original value as a string. A null map returns an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598088;
        int mix = bitCount ^ 0x2f3e1648;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // non-null string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = this.state;
            if ((cur + base) * 85 == hashCode) {
                cur += cur - base ^ ((cur | hashCode) ^ cur & 0x288);
                acc += cur ^ cur;
            } else {
                mix = cur * cur;
            }
            int round = 4;
            do {
                // Four rounds. The branch is re-tested each round because the second branch
                // changes cur.
                if (Integer.rotateLeft(cur, cur & 0x1f) != 19) {
                    acc -= this.state + acc - ((acc | cur) ^ acc & 0x1e5);
                } else {
                    cur ^= (cur >> (acc & 0x1f)) + (Integer.bitCount(acc) ^ cur);
                }
            } while (--round > 0);
            int sum = acc + mix;
            int t = cur + (sum * 651 - (cur - this.state));
            acc ^= sum;
            cur = t ^ (hashCode + mix) * 747;
            // The hex suffix is 1 to 8 digits, with negative words shown unsigned. put replaces
            // any earlier entry, so two entries that yield the same key keep only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ cur), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, carrying cur, acc and mix along
     * the string.
     */
    public String encodeLetters(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598099;
        int mix = reverse ^ 0x2f3e1653;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int probe = cur ^ acc;
            int remaining = 3;
            // Three iterations, with next at 2, 1 and 0 used inside the test and update.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((acc + acc) * 187 >= next) {
                    acc -= Integer.reverseBytes(probe) ^ probe;
                } else {
                    mix += probe - this.state - (acc + next) * 167;
                }
                remaining = next;
            }
            acc = (acc + probe) * 409;
            int base = this.state;
            // - binds tighter than &, so branch is (acc - base) & 3.
            int branch = acc - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            probe ^= base * probe;
                        } else {
                            probe = (acc << (mix & 0x1f)) + (base + acc) * 889;
                        }
                    } else {
                        mix -= ((probe | probe) ^ probe & 0x311) + (acc + acc) * 801;
                    }
                } else {
                    acc -= (Integer.reverse(ch) ^ probe) - Integer.rotateRight(mix, this.state & 0x1f);
                }
            } else {
                probe = Integer.rotateRight(acc, probe & 0x1f) ^ mix << (acc & 0x1f);
            }
            // The character sets only a shift distance here. It also enters acc through its
            // reversed bits when branch 1 is taken.
            int t = probe + (acc >>> (ch & 0x1f));
            cur = t ^ ((acc | t) ^ acc & 0x207) - Integer.rotateLeft(acc, this.state & 0x1f) ^ (mix ^ acc);
            builder.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles up to 32 ints, then sorts the outputs ascending or descending. Positions no longer
     * match input positions.
     */
    public int[] sortedChurn(int[] values, boolean descending) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598838;
        int mix = reverse ^ 0x2f3e1936;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = mix + Integer.rotateRight(mix, mix & 0x1f);
            int probe = spread - (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(spread, this.state & 0x1f));
            int round = 3;
            do {
                probe -= acc - acc - (Integer.highestOneBit(acc) ^ cur);
                cur -= Integer.rotateRight(probe, probe & 0x1f) + (Integer.reverseBytes(acc) ^ probe);
            } while (--round > 0);
            // The element's value enters the carried state only here, subtracted from cur inside
            // the XOR term.
            mix = probe - (this.state + acc) * 171 ^ (cur - value ^ Integer.rotateRight(acc, cur & 0x1f));
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                acc += (Integer.highestOneBit(this.state) ^ mix) - (this.state ^ acc);
            }
            result[index] = Integer.rotateLeft(acc, 3) ^ cur ^ mix;
        }
        // selection sort, descending when requested
        int next;
        // Same selection sort as sortedScramble: at most 496 comparisons for 32 entries, with the
        // earliest of equal values kept first.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces that concatenate
     * to those characters reversed. Null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int bitCount = Integer.bitCount(state);
        int acc = 792598763;
        int mix = bitCount ^ 0x2f3e18eb;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int t = mix + (mix - ch);
            int probe = Integer.lowestOneBit(ch) ^ acc;
            int spread = t + (acc + t);
            int remaining = 4;
            // Four iterations, with next at 3, 2, 1, 0. If the else branch runs on the last one,
            // acc is multiplied by 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state ^ probe) == 31) {
                    probe += spread + acc;
                } else {
                    acc *= next;
                }
                remaining = next;
            }
            mix = spread ^ ((spread | probe) ^ spread & 0x24) + (spread >>> (spread & 0x1f));
            Integer.rotateLeft(probe, state & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateLeft(probe, shift);
            Integer.rotateRight(mix, shift);
            // Four rounds, each adding probe rotated by the low five bits of state to itself, with
            // wrap-around.
            for (int round = 0; round < 4; round++) {
                probe += Integer.rotateLeft(probe, state & 0x1f);
            }
            acc ^= probe ^ ch;
            builder.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the mixed word are
            // both clear.
            if (((Integer.rotateLeft(acc, 7) + mix ^ probe) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps up to 32 ints to as many outputs, carrying cur and acc across elements. A null array
     * yields an empty array.
     */
    public int[] foldInts(int[] values) {
        int cur = this.state;
        int acc = Integer.bitCount(cur) ^ 0x2f3e172a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int probe = acc + (Integer.lowestOneBit(cur) ^ acc);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The value is used only as this shift, so inputs agreeing in their low five bits
                // give the same outputs. A value such as 32 gives shift 0, where the two terms
                // cancel and probe becomes 0.
                int shift = value & 0x1f;
                int t = (probe << shift) - Integer.rotateLeft(probe, shift);
                probe = t + t;
                remaining = next;
            }
            acc = probe - ((Integer.highestOneBit(this.state) ^ probe) + (792598314 - this.state)) + cur;
            for (int round = 0; round < 3; round++) {
                // The ternary is evaluated three times with round 0, 1, 2. The product and
                // comparison are signed ints.
                acc ^= acc * round <= round ? acc - acc + (this.state + cur) * 973 : Integer.bitCount(round);
            }
            cur = 792598314 << (cur & 0x1f) ^ ((this.state | acc) ^ acc & 0x10c);
            // The output XORs a fixed rotated constant with cur and acc. Both also carry into the
            // next element.
            result[index] = Integer.rotateLeft(792598314, 3) ^ cur ^ acc;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed keys with a one- or two-digit hex tag. The key's hash feeds mix and,
     * in two branches, probe, so the tag depends on the key, its position and state.
     */
    public Map<String, Integer> tallyHashed(String[] keys) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598042;
        int mix = bitCount ^ 0x2f3e161a;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int probe = acc - (Integer.lowestOneBit(acc) ^ acc);
            int sum = cur + mix;
            if (sum < mix) {
                mix = mix - (cur * probe + Integer.rotateLeft(cur, mix & 0x1f)) - (Integer.rotateLeft(probe, probe & 0x1f) - probe * hash);
            } else {
                probe = this.state * mix + sum * 181;
            }
            // >>> binds tighter than &, so branch is (probe >>> (cur & 0x1f)) & 3.
            int branch = probe >>> (cur & 0x1f) & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        probe += cur - hash;
                    } else {
                        mix += cur >>> (this.state & 0x1f);
                    }
                } else {
                    cur ^= (cur ^ cur) + (cur - mix);
                }
            } else {
                probe ^= (mix ^ probe) - Integer.rotateRight(mix, probe & 0x1f);
            }
            int base = this.state;
            acc = probe + ((probe | base) ^ probe & 0x3e);
            mix = mix - (mix + base) * 483 + base ^ (hash + acc) * 11;
            String raw = keys[index];
            // The tag is the low five bits of the mixed word in hex. A repeated tagged key
            // increments its count in place.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ cur ^ mix) & 0x1f);
            Integer existing = map.get(tagged);
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(tagged, tally);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that concatenate back to
     * them. It returns them as an array, which is empty for null or empty input.
     */
    public String[] splitToArray(String input) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 792598276;
        int mix = reverse ^ 0x2f3e1704;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int probe = acc + (this.state * cur - (mix - ch));
            mix ^= Integer.rotateLeft(probe, mix & 0x1f);
            if ((Integer.highestOneBit(ch) ^ cur) == 7) {
                int t = mix - cur;
                probe = t - (Integer.rotateLeft(cur, this.state & 0x1f) - (cur << (t & 0x1f)));
            } else {
                cur ^= this.state * cur + (mix + ch) * 765;
            }
            cur ^= Integer.bitCount(ch) ^ mix ^ cur >>> (cur & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += cur << (cur & 0x1f) ^ ((probe | mix) ^ probe & 0x1e3);
            }
            acc = probe - (mix - probe);
            builder.append(ch);
            // A piece ends after the current character when the low bit of the mixed word is zero.
            if (((Integer.rotateLeft(acc, 17) + mix ^ cur) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an exactly sized array makes toArray fill and return that array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Copies the map in its entry order, renaming each key to prefix + key + hex suffix and
     * turning each value into a string. Null map and null prefix are handled as in prefixKeys.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 792598565;
        int mix = bitCount ^ 0x2f3e1825;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Key content is never mixed in, so the suffix sequence depends only on the entry's
            // position and on state. Keys with the same text at different positions receive
            // different suffixes only if the mixed words differ.
            cur += (cur ^ cur) + Integer.rotateLeft(cur, (acc + this.state) * 949 & 0x1f);
            int diff = mix - mix;
            acc = diff - (Integer.reverse(mix) ^ mix);
            for (int round = 0; round < 4; round++) {
                acc += diff - (cur + cur) * 307;
            }
            // toHexString prints the mixed word unsigned in 1 to 8 digits. A later entry with the
            // same resulting key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ cur ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Weights up to 32 doubles. Each is multiplied by (k + 1), with k in 0..127, and divided by
     * (|mix| + 1), using the low 32 bits of each value's IEEE 754 pattern in the mix.
     */
    public double[] weightDoubles(double[] values) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 792598672;
        int mix = reverseBytes ^ 0x2f3e1890;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = (cur ^ Integer.reverseBytes(bits)) - (acc + bits);
            int spread = t - (t + mix) * 845;
            int probe = acc - (this.state + spread + (Integer.highestOneBit(mix) ^ acc));
            int shift = bits & 0x1f;
            cur = spread + ((spread << shift) + (probe << shift));
            acc = probe ^ cur ^ cur + bits;
            for (int round = 0; round < 2; round++) {
                // Two arithmetic right shifts, each by cur's current low five bits. A shift of 0
                // leaves cur as it is.
                cur >>= cur & 0x1f;
            }
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four iterations. The test is signed and is re-evaluated each time because both
                // branches change acc or mix.
                if ((cur ^ acc) <= mix) {
                    mix = acc - mix + (cur ^ bits);
                } else {
                    acc ^= mix ^ next ^ (mix ^ acc);
                }
                remaining = next;
            }
            // |mix| + 1 is at least 1, so the division never divides by zero. With k = 0 and mix =
            // 0 the value is returned unchanged.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) ^ cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }
}
