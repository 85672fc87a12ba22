/*
 * Deterministic transforms of ints, longs, strings, byte and int arrays, matrices and string maps.
 * Each method starts from the mutable state field and fixed constants, then carries local
 * accumulators (mostly mix, acc and salt) from one input element to the next, so an element's
 * output depends on what came before it. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 rows of 16 cells, and generated lists at 64 entries. No method
 * assigns state, so a result depends only on the arguments and the current state, and calls can be
 * made in any order. chainInt also runs its input through HashMixer11 first.
 */
package app.hash121;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic bit-mixing routines seeded from {@link #state}.
 * Inputs are truncated to a fixed maximum size before processing.
 */
public final class HashMixer13 {
    /**
     * Seed read by every method and assigned by none of them. It is public and mutable, so writing
     * a new value changes every later result, and two instances give equal results only while
     * their state values match.
     */
    public int state = 670642;
    public final long key;

    /**
     * Sets only key; state keeps its field initializer, so every new instance starts from the same
     * seed.
     */
    public HashMixer13() {
        key = 923791779L;
    }

    /**
     * Mixes one int. value is xored into state, and the popcount, the highest set bit and
     * data-dependent shifts build sum, low and high. Two rounds then feed low and high into each
     * other, and the result combines low, a rotation of shifted and high. The same value and state
     * give the same result on every call.
     */
    public int mixInt(int value) {
        int x = this.state ^ value;
        int bits = Integer.bitCount(x) ^ 0x370ff573;
        int top = Integer.highestOneBit(bits) ^ 0x370ff573;
        int mix = this.state;
        int sum = bits + (top + (x ^ mix));
        // The & 0x1f mask keeps the shift in 0..31, and >>> on a positive constant fills with
        // zeros, so shifted starts out non-negative.
        int shifted = 923792755 >>> (sum & 0x1f);
        // Additive operators bind tighter than ^, so this is x + ((shifted - sum) ^ (shifted +
        // sum)).
        int y = x + (shifted - sum ^ shifted + sum);
        int low = y ^ Integer.rotateRight(y, mix & 0x1f) - Integer.rotateRight(sum, value & 0x1f);
        int high = sum - (this.state ^ low ^ low * shifted);
        // Each round shifts by the previous high and then replaces low; high itself is not changed
        // inside the loop.
        for (int round = 0; round < 2; round++) {
            shifted = (shifted >>> (high & 0x1f)) - low * low;
            low = high * high + (this.state + shifted);
        }
        // Precedence gives low ^ (rotateLeft(shifted, 5) - high).
        return low ^ Integer.rotateLeft(shifted, 5) - high;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a derived suffix. Each element
     * advances acc, salt and mix from its hashCode and from the values left by earlier elements,
     * and five bits of the result become a one- or two-digit hex suffix. Equal strings at
     * different positions can therefore land under different keys. The LinkedHashMap keeps
     * first-insertion order.
     */
    public Map<String, Integer> countSuffixed(String[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923791932;
        int salt = reverse ^ 0x370ff23c;
        // A null array gives zero iterations and an empty map; a 40-element array is cut to
        // indices 0..31.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 and later becomes the empty string before its suffix, so
            // it can share a key with a blank string whose suffix happens to match.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            acc ^= mix * mix + (acc + salt);
            int spread = mix - ((mix + hash) * 707 + (Integer.highestOneBit(mix) ^ mix));
            int rounds = 4;
            int current;
            // The do-while body runs four times, with rounds at 4, 3, 2 and 1; current is reread
            // from state on each pass.
            do {
                acc ^= salt + salt ^ salt + spread;
                int top = Integer.highestOneBit(rounds) ^ salt;
                current = this.state;
                salt ^= top + (salt >> (current & 0x1f));
            } while (--rounds > 0);
            salt += (spread >> (acc & 0x1f)) + (salt + hash) * 33;
            int scaled = (salt + salt) * 823;
            // Precedence makes this ((scaled | hash) ^ (scaled & 0xef)) & 3, a branch number 0..3.
            // Branch 3 updates acc, 2 and 0 change scaled in different ways, and 1 changes salt,
            // all before mix is recomputed.
            int branch = ((scaled | hash) ^ scaled & 0xef) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (acc + current) * 319 ^ scaled - salt;
                    } else {
                        scaled = Integer.rotateRight(scaled, current & 0x1f);
                    }
                } else {
                    salt ^= Integer.reverseBytes(scaled) ^ salt;
                }
            } else {
                scaled = scaled ^ hash ^ ((scaled | current) ^ scaled & 0x6f);
            }
            // Precedence: scaled - (((acc | scaled) ^ (acc & 0x257)) ^ (acc >>> (scaled & 0x1f))).
            mix = scaled - ((acc | scaled) ^ acc & 0x257 ^ acc >>> (scaled & 0x1f));
            String original = values[idx];
            // The & 0x1f keeps the suffix in 0..31, so toHexString yields "0" to "1f". For
            // example, " ab " with suffix 26 becomes the key "ab1a".
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - salt ^ mix) & 0x1f);
            // A repeated key increments its stored count; the first time a key is seen it keeps
            // the default occurrences of 1.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into chunks, walking from the last character to the first, so
     * each chunk holds its characters in reverse order. Every character updates the accumulators,
     * and a cut follows when bits 1 and 2 of the derived value are both clear. Joining the chunks
     * gives the capped input reversed; "abc" with no cuts becomes {"cba"}.
     */
    public String[] splitChunks(String input) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923791937;
        int salt = reverse ^ 0x370ff241;
        // Null is treated as empty, which yields an empty array because no character is read and
        // the trailing buffer stays empty.
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Reads from the end of the capped prefix: with length 3, idx 0, 1, 2 reads positions
            // 2, 1, 0.
            char c = input.charAt(length - 1 - idx);
            // highestOneBit(c) uses only the top set bit of the char code, e.g. 'a' (97) gives 64.
            int step = acc + (mix * mix - (Integer.highestOneBit(c) ^ mix));
            int next = salt ^ (mix + mix) * 627 - (salt >>> (step & 0x1f));
            acc = step - ((next | mix) ^ next & 0x56);
            int mixed = next ^ c;
            mix ^= mixed + mixed;
            salt = next - ((next + acc) * 955 - ((acc | acc) ^ acc & 0xb1));
            // Each of the four rounds first sets mix to salt (mix ^= salt ^ mix leaves just salt),
            // then subtracts from acc a rotation of mix by round (0..3) and a masked salt term.
            for (int round = 0; round < 4; round++) {
                mix ^= salt ^ mix;
                acc -= Integer.rotateLeft(mix, round & 0x1f) + ((salt | mix) ^ salt & 0x37b);
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2 together; the current character is appended before the
            // test, so it ends the chunk that is closed.
            if (((Integer.rotateLeft(acc, 1) + salt ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that never reached a cut; without this the last characters read would be
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input element from a chain of acc, salt and mix, then insertion-sorts
     * the derived values. The output holds those derived values, not the inputs, and has the
     * length of the capped input. middle false sorts ascending, true descending.
     */
    public int[] sortInts(int[] values, boolean middle) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792554;
        int salt = reverse ^ 0x370ff4aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int bits = Integer.bitCount(acc) ^ salt;
            int shifted = salt + (mix << (salt & 0x1f));
            int diff = bits - (Integer.highestOneBit(v) ^ mix);
            int next;
            // shifted - diff == shifted holds exactly when diff is 0 in wrapping int arithmetic,
            // which picks the first formula.
            if (shifted - diff == shifted) {
                next = diff - (diff - diff) + (Integer.lowestOneBit(v) ^ shifted);
            } else {
                next = diff - (this.state + diff ^ (shifted ^ shifted));
            }
            int delta = next - shifted;
            // Each step's acc depends on next from this element and on reverse(state), so the
            // chain carries into the next element through acc, salt and mix.
            acc = (next ^ Integer.reverse(this.state)) + delta;
            salt = acc * mix - (shifted ^ Integer.bitCount(v));
            out[i] = Integer.rotateLeft(acc, 20) ^ mix ^ salt;
        }
        // insertion sort, descending when middle is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop shifting at equal values, so equal entries keep their order.
            // Ascending {3, 1, 2} becomes {1, 3, 2} after i = 1 and {1, 2, 3} after i = 2.
            while (j >= 0 && (middle ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, visiting them from the last to the first. Each long is
     * folded to an int by xoring its halves, and that int drives three rounds of updates to mix or
     * acc, followed by a branch on two bits of salt.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792754;
        int salt = bitCount ^ 0x370ff572;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // v >>> 32 brings the high half down, and the cast keeps the low 32 bits of the xor;
            // 0x0000000100000002 folds to 3.
            int lo = (int) (v ^ v >>> 32);
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (salt - acc);
            int rounds = 3;
            // Runs three passes. remaining is computed before the exit test and then becomes the
            // new rounds, so the test sees 3, 2, 1 and stops at 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of salt ^ remaining with mix; the first arm changes mix using
                // lo, the second changes acc.
                if ((salt ^ remaining) <= mix) {
                    mix += Integer.rotateRight(salt, this.state & 0x1f) ^ salt - lo;
                } else {
                    acc = acc * mix ^ mix * salt;
                }
                rounds = remaining;
            }
            int shift = mix & 0x1f;
            // The rotation by the low five bits of mix followed by & 3 gives mask 0..3, and each
            // value applies a different update to salt or mix.
            int mask = Integer.rotateRight(salt, shift) & 3;
            int delta;
            if (mask != 0) {
                int flip;
                if (mask != 1) {
                    if (mask == 2) {
                        delta = Integer.reverse(this.state) ^ salt;
                        salt += delta;
                    } else if (mask == 3) {
                        mix += (Integer.bitCount(acc) ^ mix) - (mix - salt);
                    } else {
                        flip = Integer.reverse(lo) ^ salt;
                        salt ^= flip;
                    }
                } else {
                    flip = acc * mix ^ acc - this.state;
                    salt ^= flip;
                }
            } else {
                delta = (salt >>> shift) + Integer.rotateLeft(acc, salt & 0x1f);
                salt += delta;
            }
            // Precedence: salt - (((mix | salt) ^ (mix & 0x18b)) - (acc ^ mix)).
            int next = salt - (((mix | salt) ^ mix & 0x18b) - (acc ^ mix));
            salt = next - ((Integer.reverseBytes(mix) ^ acc) - (mix + next) * 961);
        }
        // Packs two ints: the derived value goes in the high 32 bits and acc in the low 32.
        // Masking acc with 0xffffffffL stops sign extension from overwriting the high half when
        // acc is negative.
        return (long) (Integer.rotateLeft(acc, 30) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets 0..12, visiting the input from last to first. Each element
     * updates the accumulators, and the bucket comes from a rotation of acc combined with mix and
     * salt. Lists hold v ^ salt rather than v, and the LinkedHashMap orders buckets by first use
     * in that reversed pass.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923791842;
        int salt = bitCount ^ 0x370ff1e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Two passes of the same salt update; acc and mix do not change inside, so each pass
            // xors salt with the same term.
            for (int round = 0; round < 2; round++) {
                salt ^= acc - mix + ((this.state | mix) ^ mix & 0x24d);
            }
            acc ^= salt + salt;
            // Precedence: mix - (mix ^ (mix & 0x35c)); (mix | mix) is just mix.
            int masked = mix - ((mix | mix) ^ mix & 0x35c);
            // masked - (masked - v) reduces to v in wrapping arithmetic, so mix takes the
            // element's value.
            mix = masked - (masked - v);
            if (mix >= salt) {
                acc = Integer.rotateRight(mix, salt & 0x1f) + ((salt | v) ^ salt & 0x2d7);
            } else {
                salt ^= Integer.rotateLeft(mix, this.state & 0x1f) + (acc ^ mix);
            }
            int next = salt + (mix * mix + (Integer.reverseBytes(this.state) ^ salt));
            salt = next - this.state * next;
            // Clearing the sign bit before % 13 keeps the bucket in 0..12, since Java's % of a
            // negative number is negative.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ mix ^ salt) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stored as v ^ salt using this step's salt. Xoring again with that salt would give
            // back v, but salt is not returned.
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Counts strings like countSuffixed, with its own chain. The suffix comes from acc and mix,
     * which advance once per position, and the element's text enters the key through its trimmed
     * form. A null element counts under the empty string plus its suffix.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x370ff2c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            if (value != null) {
                value.hashCode();
            }
            // Precedence gives mix - ((acc - 923792069) - (bitCount(acc) ^ acc)).
            int step = mix - (acc - 923792069 - (Integer.bitCount(acc) ^ acc));
            acc ^= 923792069 + step;
            // step - (step ^ 0x370ff2c5) subtracts from step its own value with those constant
            // bits flipped.
            int next = step - (step ^ 0x370ff2c5);
            int occurrences = 1;
            int rounds = 1;
            // rounds starts at 1, so the body runs once with remaining 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                // next << (next & 0x1f) shifts next by its own low five bits before a signed
                // comparison with remaining.
                if (next << (next & 0x1f) >= remaining) {
                    next = acc - next;
                    delta = acc << (acc & 0x1f);
                } else {
                    delta = Integer.rotateLeft(923792069, remaining & 0x1f);
                }
                next ^= delta;
                rounds = remaining;
            }
            int mask = this.state | 0x370ff2c5;
            int loops = 4;
            mix = next ^ (mask ^ 4);
            // Four passes. acc ^ acc is 0 and mix is fixed inside the loop, so each pass subtracts
            // 2 * mix and the loop takes 8 * mix off acc in total.
            do {
                acc = acc + (acc ^ acc) - (mix + mix);
            } while (--loops > 0);
            String original = values[idx];
            // The & 0x1f keeps the suffix to at most two hex digits, and trim means " x" and "x"
            // can share a key when their suffixes match.
            String tagged = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(923792069, 9) - acc ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Scrambles one int. It reverses the bytes of value ^ state, chooses one of two formulas for
     * result by comparing that with x, builds spread, and then lets two bits of swapped choose one
     * adjustment before result, swapped and spread are combined.
     */
    public int scrambleInt(int value) {
        int x = this.state ^ value;
        int swapped = Integer.reverseBytes(x) ^ 0x370ff1ab;
        int mix = this.state;
        int result;
        // Signed comparison, so a negative left side falls below any non-negative x.
        if ((swapped ^ mix) >= x) {
            // Precedence: swapped -= ((mix | x) ^ (x & 0x2da)).
            swapped -= (mix | x) ^ x & 0x2da;
            result = x - (x + swapped) * 155;
        } else {
            result = x + (x - 923791787 - Integer.rotateRight(923791787, x & 0x1f));
        }
        int spread = (0x370ff1ab ^ swapped - 923791787) - (swapped + value ^ (Integer.highestOneBit(this.state) ^ swapped));
        int shift = swapped & 0x1f;
        // Precedence is (swapped >> shift) & 3. The arithmetic shift keeps the sign bit, so a
        // negative swapped shifted by 31 gives branch 3.
        int branch = swapped >> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        result -= result + swapped + (result << shift);
                    } else {
                        result -= spread - this.state;
                    }
                } else {
                    swapped += this.state ^ spread;
                }
            } else {
                result ^= (spread + swapped) * 263;
            }
        } else {
            swapped -= result - value ^ ((swapped | swapped) ^ swapped & 0x292);
        }
        // combined captures swapped after the branch, so arm 2, which changes swapped, reaches the
        // result through this value.
        int combined = swapped ^ spread;
        // A left rotation by 27 equals a right rotation by 5; value enters again here through
        // value * spread.
        return Integer.rotateLeft(spread + (value * spread - ((this.state | spread) ^ spread & 0x43)), 27) ^ result ^ combined;
    }

    /**
     * Digests at most 16 rows of at most 16 cells, row by row and left to right. Null rows are
     * skipped, and ragged rows are fine because each row's own length is capped. All cells feed
     * one mix, acc, salt chain, so row order matters.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792181;
        int salt = reverseBytes ^ 0x370ff335;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = rows[row][col];
                    int base = acc - (mix + mix);
                    int rounds = 4;
                    do {
                        // Four passes. salt and state do not change inside the loop, so for a
                        // given cell every pass takes the same arm, either folding the cell into
                        // mix or adding to mix its own value with the lowest set bit cleared.
                        if (salt - this.state <= 27) {
                            mix -= salt ^ mix ^ (base + cell) * 145;
                        } else {
                            mix += Integer.lowestOneBit(mix) ^ mix;
                        }
                    } while (--rounds > 0);
                    // Precedence: ((mix & 0x116) ^ (mix | base)) + rotateLeft(salt, base & 0x1f).
                    mix = (mix & 0x116 ^ (mix | base)) + Integer.rotateLeft(salt, base & 0x1f);
                    acc = Integer.rotateRight(mix, mix & 0x1f) + (Integer.reverseBytes(base) ^ base) ^ base;
                    // salt += salt * acc, i.e. salt * (1 + acc) with wraparound.
                    salt += salt * acc;
                    Integer.rotateRight(mix, salt & 0x1f);
                    // Three passes, each adding to acc its own value shifted right by the low five
                    // bits of state.
                    for (int round = 0; round < 3; round++) {
                        acc += acc >> (this.state & 0x1f);
                    }
                }
            }
        }
        // Same packing as hashLongs: the derived value goes in the high half and acc, masked to
        // stop sign extension, in the low half.
        return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs. count also seeds x, so a shorter request is not
     * necessarily a prefix of a longer one; asking for 3 and for 4 values starts from different x.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 923792572;
        int salt = reverseBytes ^ 0x370ff4bc;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and 100 is capped to 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n-1 to 0 and sets the shift applied to acc.
            int idx = n - 1 - i;
            acc -= (acc << (idx & 0x1f)) + x * acc;
            int next = x + (acc - x - (Integer.lowestOneBit(salt) ^ acc));
            int rounds = 2;
            do {
                // next ^ next ^ next is next, so this xors next with its own rotation by the low
                // five bits of acc.
                next ^= next ^ next ^ Integer.rotateLeft(next, acc & 0x1f);
                acc -= salt + next;
            } while (--rounds > 0);
            x = next ^ (salt + acc) * 895 - (idx + next) * 227;
            // salt is multiplied by state on every step, wrapping on overflow.
            salt *= state;
            // Packs the rotated acc ^ x ^ salt in the high half and acc in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ x ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits like splitChunks, with its own update chain and a cut test on the two low bits.
     * Characters are read from the end, so each chunk holds reversed text, and joining the chunks
     * gives the first 64 characters reversed.
     */
    public String[] splitTokens(String input) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792470;
        int salt = bitCount ^ 0x370ff456;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Precedence: salt + ((mix | acc) ^ (mix & 0x94)).
            int step = salt + ((mix | acc) ^ mix & 0x94);
            int current = this.state;
            int next = acc + step * current;
            acc = next * mix - (next + current);
            salt = step - current * mix;
            // mix + mix != mix holds unless mix is 0 in wrapping arithmetic.
            if (mix + mix != mix) {
                int delta = salt - (salt - c ^ mix << (acc & 0x1f));
                // delta ^ delta is 0, so salt becomes delta.
                salt = delta - (delta ^ delta);
            } else {
                mix += mix - acc ^ (salt + mix) * 621;
            }
            // salt - c brings the character code into mix on every step.
            mix += (mix ^ salt) - (salt - c);
            buf.append(c);
            // Bits 0 and 1 both clear trigger a cut after the current character.
            if (((Integer.rotateLeft(acc, 11) + salt ^ mix) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 ints into keys 0..4, in input order. The TreeMap returns buckets in
     * ascending key order whatever order they were first used in; each list keeps input order and
     * holds v ^ salt.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792240;
        int salt = reverse ^ 0x370ff370;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // acc - (mix - v) makes base = acc - mix + v, so diff = base - v equals acc - mix in
            // wrapping arithmetic.
            int base = acc - (mix - v);
            int diff = base - v;
            salt = mix - diff + salt - salt * base;
            int shift = base & 0x1f;
            // Precedence: (salt >> shift) ^ (base - state).
            mix = salt >> shift ^ base - this.state;
            int next;
            // Signed comparison of a rotation of the new salt with base picks how next is built.
            if (Integer.rotateLeft(salt, shift) <= base) {
                next = (salt + salt) * 341 + (Integer.highestOneBit(v) ^ mix) ^ base;
                salt -= Integer.bitCount(next) ^ salt;
            } else {
                next = base + (diff + (salt >>> shift));
            }
            acc = next - ((Integer.lowestOneBit(mix) ^ salt) - (Integer.reverseBytes(this.state) ^ next));
            // Sign bit cleared before % 5, so the bucket is 0..4.
            int bucket = ((Integer.rotateLeft(acc, 5) + salt ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag. The tag comes from a
     * chain fed by each key's hashCode, and values are copied as strings. Entries are taken in the
     * input map's iteration order, which both feeds the chain and fixes the output order, so the
     * same entries in another order can get different tags.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923791786;
        int salt = bitCount ^ 0x370ff1aa;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result before prefix is looked at; a null prefix behaves as
        // empty.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that
            // four-letter string.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int step = (mix + acc) * 653 - (acc ^ salt);
            acc = step + (Integer.rotateLeft(mix, step & 0x1f) ^ (mix + hashCode) * 631);
            // Four passes. next ^ (next ^ next) is next, so each pass sets mix to mix ^ ((salt |
            // mix) ^ (salt & 0x1b9)).
            for (int round = 0; round < 4; round++) {
                int next = mix ^ ((salt | mix) ^ salt & 0x1b9);
                mix = next ^ (next ^ next);
            }
            salt ^= mix - salt;
            // Precedence: (salt - hashCode) & 3 selects one of four updates to salt or acc.
            int branch = salt - hashCode & 3;
            int flip;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (Integer.bitCount(mix) ^ mix) - acc * salt;
                    } else {
                        left = salt | mix;
                        right = salt & 0x1f2;
                        flip = left ^ right;
                        salt ^= flip;
                    }
                } else {
                    left = (mix + mix) * 735;
                    right = Integer.rotateLeft(salt, acc & 0x1f);
                    flip = left ^ right;
                    salt ^= flip;
                }
            } else {
                salt = (salt + mix) * 931;
                flip = mix << (acc & 0x1f);
                salt ^= flip;
            }
            // toHexString prints the tag unsigned with 1 to 8 hex digits; -1 gives "ffffffff". If
            // two entries produce the same key, the later put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Buckets up to 32 ints into keys 0..2, in input order. The LinkedHashMap keeps buckets in
     * first-use order, and lists hold v ^ salt.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792354;
        int salt = reverse ^ 0x370ff3e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 2;
            // Each pass overwrites salt from acc, mix and remaining, which stay fixed inside the
            // loop, so after the final pass (remaining 0) salt is acc - (state ^ mix).
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt = acc + remaining - (this.state ^ mix);
                rounds = remaining;
            }
            // The element's low five bits set the rotation of mix, and v also enters through (mix
            // | v).
            acc = Integer.rotateLeft(mix, v & 0x1f) - ((mix | v) ^ mix & 0x344);
            mix += Integer.rotateLeft(salt, acc & 0x1f);
            salt = acc >>> (mix & 0x1f);
            // Sign bit cleared before % 3, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 21) + salt ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count folded into the seed through x. idx runs
     * down from n-1 to 0, and two low bits of x ^ acc choose one of four updates on each step
     * before acc is rebuilt and packed.
     */
    public List<Long> buildLongs(int count) {
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int acc = 923792295;
        int salt = reverse ^ 0x370ff3a7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int step = salt + (acc - salt + Integer.rotateRight(salt, x & 0x1f));
            x ^= (acc + acc) * 771;
            salt = step + (acc + x) * 467;
            // mask 1 changes acc using x and idx, 3 adds idx to acc, and 0 and 2 add different
            // terms to salt.
            int mask = (x ^ acc) & 3;
            int rotated;
            int left;
            int right;
            if (mask != 0) {
                if (mask == 1) {
                    acc -= (x >> (idx & 0x1f)) - (x + idx) * 17;
                } else if (mask != 2) {
                    if (mask != 3) {
                        rotated = Integer.rotateRight(salt, idx & 0x1f);
                        salt += rotated;
                    } else {
                        acc += idx;
                    }
                } else {
                    left = Integer.rotateRight(salt, idx & 0x1f);
                    right = (acc + idx) * 581;
                    rotated = left ^ right;
                    salt += rotated;
                }
            } else {
                left = acc | x;
                right = acc & 0x17c;
                rotated = left ^ right;
                salt += rotated;
            }
            // Precedence: ((acc | x) ^ (x & 0x37a)) ^ (salt >> (idx & 0x1f)).
            acc = (acc | x) ^ x & 0x37a ^ salt >> (idx & 0x1f);
            // Packs rotateLeft(acc, 15) + salt, xored with x, in the high half and acc in the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + salt ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one long. Each element's halves are xored to an int
     * that rebuilds salt, three rounds refine next, and then acc and mix advance so later elements
     * see earlier ones.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923791893;
        int salt = reverse ^ 0x370ff215;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Same fold as hashLongs: high and low 32 bits xored together.
            int lo = (int) (v ^ v >>> 32);
            int shifted = mix >>> (salt & 0x1f);
            salt = shifted + ((shifted ^ lo) - (lo + mix) * 971);
            int next = acc ^ (mix ^ salt);
            // Three passes with the same salt and mix, each recomputing next from its previous
            // value.
            for (int round = 0; round < 3; round++) {
                int step = next - (salt + mix) * 859;
                next = step + ((step | mix) ^ step & 0x1d8);
            }
            // acc = next - (salt + next), i.e. -salt in wrapping arithmetic, using the salt set
            // for this element.
            acc = next - (salt + next);
            mix ^= Integer.highestOneBit(salt) ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 22) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int, using value's low five bits as a shift amount and the popcount of value ^
     * state as the main input; a signed comparison then chooses how acc or bits is adjusted before
     * they are combined.
     */
    public int twistInt(int value) {
        int bits = Integer.bitCount(this.state ^ value) ^ 0x370ff3cd;
        int mix = this.state;
        int shift = value & 0x1f;
        // Arithmetic shift keeps the sign of bits.
        int shifted = bits >> shift;
        int acc = 923792333 + ((shifted | shifted) ^ shifted & 0x161) - (mix + bits) * 907;
        // shifted - shifted is 0, so next = shifted + (acc >> shift).
        int next = shifted + ((acc >> shift) - (shifted - shifted));
        int bitShift = bits & 0x1f;
        // Signed comparison against value: the first arm rebuilds acc, the second folds a shift of
        // bits into bits (acc - acc adds 0).
        if (next >> bitShift > value) {
            int rotated = bits ^ bits ^ Integer.rotateLeft(next, next & 0x1f);
            acc = next - this.state + (Integer.lowestOneBit(bits) ^ next) + rotated;
        } else {
            bits ^= bits >>> bitShift ^ acc - acc;
        }
        return Integer.rotateLeft(acc, 29) - bits ^ next;
    }

    /**
     * Folds up to 32 longs, in order, into one long. For each element the folded int and next
     * rebuild salt, while acc changes only when the mask is 0.
     */
    public long mixLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792605;
        int salt = bitCount ^ 0x370ff4dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int step = salt - (mix >>> (mix & 0x1f));
            int current = this.state;
            int next = step ^ (step * current ^ acc - mix);
            // Precedence: ((next + mix) * 727) & 3. Mask 1 subtracts a rotation of acc from next,
            // masks 2 and 3 subtract current ^ mix, and mask 0 changes acc.
            int mask = (next + mix) * 727 & 3;
            if (mask != 0) {
                next -= mask != 1 ? current ^ mix : Integer.rotateLeft(acc, next & 0x1f);
            } else {
                acc -= (mix | acc) ^ mix & 0x13e;
            }
            int scaled = next - (next + lo) * 493;
            // reverseBytes(lo) mixes the folded value's byte order into salt.
            salt = scaled + (Integer.reverseBytes(lo) ^ scaled);
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames keys like prefixKeys with its own chain: each entry's hashCode updates acc, salt and
     * mix, and their combination becomes the hex tag appended after prefix and key. Values are
     * copied as strings in input iteration order.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923791987;
        int salt = reverse ^ 0x370ff273;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Signed test. In the first arm mix ^= mix ^ salt leaves mix equal to the new salt.
            if ((acc ^ salt) > acc) {
                salt ^= mix + acc;
                mix ^= mix ^ salt;
            } else {
                acc ^= salt * mix;
            }
            // Precedence: acc -= (salt ^ mix) - (salt + hashCode) * 697.
            acc -= (salt ^ mix) - (salt + hashCode) * 697;
            int next = mix ^ this.state * salt - ((acc | mix) ^ acc & 0x182);
            mix = next ^ (acc ^ hashCode) - (hashCode + next);
            // The tag is printed unsigned, 1 to 8 hex digits, and a duplicate key replaces the
            // earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - salt ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on the absolute values of first and second, each raised by a
     * byte-sized offset from the mixing and by 1, then xors the gcd with a value from the same
     * mixing.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 923791800;
        int salt = (reverseBytes ^ 0x370ff1b8) + (x >> (x & 0x1f));
        int spread = x - (Integer.bitCount(salt) ^ salt);
        // rounds starts at 1, so the body runs once.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Signed comparison: the first arm changes acc, the second changes spread.
            if ((this.state ^ salt) < spread) {
                acc ^= acc * spread - acc * acc;
            } else {
                spread += acc + salt - (spread + acc);
            }
            rounds = remaining;
        }
        int mix = this.state;
        int low = spread - acc * mix;
        int high = acc - (mix ^ acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // +1 both operands are at least 1, so the loop starts with a nonzero divisor.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Trace with operands 13 and 19: remainders go 13, 6, 1, 0, so the loop ends with
            // previous 1, the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // value flips the upper 32 bits of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 2) + salt);
            }
            right = previous % left;
        }
    }

    /**
     * Scans up to 32 positions, advancing x and acc at each one, and records i whenever the
     * derived value equals target. The scan continues after a hit, so the last matching index
     * wins; -1 means no match or a null or empty array.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = state ^ target;
        int acc = 0x370ff2f9 ^ Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // doubled is taken before the rounds change acc, so it reflects acc as it stood at the
            // start of this position.
            int doubled = acc + acc;
            for (int round = 0; round < 3; round++) {
                // x ^= lowestOneBit(x) ^ x leaves x as its own lowest set bit, or 0 when x is 0.
                x ^= Integer.lowestOneBit(x) ^ x;
                acc -= ((x | round) ^ x & 0xe0) + (doubled - state);
            }
            // doubled - (doubled + x) is -x in wrapping arithmetic.
            if ((Integer.rotateLeft(doubled - (doubled + x), 18) ^ x ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the chunks gives back the capped
     * input. Each character updates the accumulators, and a cut follows when the low two bits of
     * the derived value are clear.
     */
    public String[] splitHashed(String input) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792064;
        int salt = bitCount ^ 0x370ff2c0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int rounds = 3;
            // Three passes; salt * current is a signed, wrapping product compared with remaining
            // 2, 1, 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.state;
                if (salt * current >= remaining) {
                    // >>= on int is an arithmetic shift, so a negative acc stays negative.
                    acc >>= mix & 0x1f;
                } else {
                    mix ^= salt + acc + ((current | salt) ^ salt & 0x296);
                }
                rounds = remaining;
            }
            acc += mix - acc ^ mix >> (acc & 0x1f);
            salt -= salt ^ mix;
            // The char widens to its UTF-16 code unit; 'A' multiplies salt by 65.
            int product = salt * c;
            mix += product + product;
            cur.append(c);
            // The current character is appended before the test, so it closes the chunk when the
            // low two bits are clear.
            if (((Integer.rotateLeft(acc, 14) + salt ^ mix) & 3) == 0) {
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
     * Runs Euclid's algorithm like gcdMix, but the offsets come from a reverse-based mixing of
     * first ^ second ^ state; the gcd is then xored with low, a rotation of high and reversed.
     */
    public long gcdHash(int first, int second) {
        int x = first ^ second ^ this.state;
        int reversed = Integer.reverse(x) ^ 0x370ff311;
        int high = 923792145 - ((x | 0x370ff311) ^ x & 0x6f) - (reversed + reversed) * 501 ^ this.state + x;
        int low = x ^ (Integer.reverse(this.state) ^ high);
        int mix = this.state;
        // reversed - mix == reversed holds only when mix, which is state, is 0. Otherwise high is
        // replaced by low shifted right by first's low five bits.
        if (reversed - mix == reversed) {
            low = low + ((low | mix) ^ low & 0x358) ^ ((mix | high) ^ high & 0x160) - ((reversed | first) ^ reversed & 0xc2);
        } else {
            high = low >>> (first & 0x1f);
        }
        // Same positive operands as gcdMix: absolute value in long, plus an offset of 0..255, plus
        // 1.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence: low ^ (rotateLeft(high, 31) - reversed), sign-extended to long
                // before the xor with the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 31) - reversed);
            }
            right = previous % left;
        }
    }

    /**
     * Renames keys like prefixKeys with its own chain. Each entry's hashCode sets a shift and
     * rotation that update salt and mix, and the tag appended after prefix and key comes from acc,
     * salt and mix. The output follows input iteration order.
     */
    public Map<String, String> renameKeys(Map<String, String> entries, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792300;
        int salt = reverseBytes ^ 0x370ff3ac;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // acc += (acc * salt) ^ (acc * acc), all wrapping.
            acc += acc * salt ^ acc * acc;
            if ((Integer.lowestOneBit(acc) ^ mix) >= salt) {
                salt = salt - ((acc + acc) * 579 ^ salt + acc) ^ mix * mix;
            } else {
                mix = this.state ^ salt;
            }
            int step = mix + (salt + salt) * 609;
            // The shift comes from the key's hashCode, so keys with equal hashCodes use the same
            // rotation and shift here.
            int shift = hashCode & 0x1f;
            int next = Integer.rotateLeft(salt, shift) - (step ^ Integer.lowestOneBit(hashCode));
            salt += Integer.lowestOneBit(hashCode) ^ next ^ (hashCode ^ acc);
            mix = next - (acc >> shift);
            if (salt << 1 == 1) {
                mix = acc * mix ^ mix;
            } else {
                salt -= (mix | salt) ^ mix & 0x2dd ^ (acc + salt) * 665;
            }
            // The tag is printed unsigned; a duplicate resulting key replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 26) - salt ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one printable character each.
     * The output has the length of the capped input and lists characters in reversed position
     * order; null or empty input gives "".
     */
    public String encodeText(String input) {
        int mix = this.state;
        int acc = 0x370ff376 ^ Integer.bitCount(mix);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Precedence: (mix | acc) ^ (mix & 0x36e).
            int masked = (mix | acc) ^ mix & 0x36e;
            int next = mix - mix * masked;
            // Signed comparison of 2 * acc with the char code; the first arm rebuilds acc and then
            // sets next to 0 (masked ^ masked).
            if (acc + acc >= c) {
                acc = next + acc + (Integer.highestOneBit(this.state) ^ masked) ^ acc;
                next = masked ^ masked;
            } else {
                masked = (masked ^ next) + (masked >> (acc & 0x1f));
            }
            // Precedence: (next - (next >> (next & 0x1f))) ^ ((c | acc) ^ (acc & 0xe7)), bringing
            // the character into mix.
            mix = next - (next >> (next & 0x1f)) ^ ((c | acc) ^ acc & 0xe7);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(masked, 17) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns up to 32 bytes into the same number of bytes, seeded by seed ^ state and chained
     * through acc and salt. A null array gives an empty one.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int reverse = Integer.reverse(seed ^ state);
        int acc = 923791967;
        int salt = reverse ^ 0x370ff25f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xff enters the arithmetic as -1.
            byte b = bytes[i];
            int step = acc - (acc + salt) * 775;
            int scaled = salt ^ salt * b;
            // step - (step - b) equals b in wrapping arithmetic, so acc takes the byte's value.
            acc = step - (step - b);
            int mixed = scaled ^ acc;
            salt = scaled ^ ((mixed | mixed) ^ mixed & 0x2fe) - (acc - mixed);
            // Two passes, each adding salt ^ acc to salt.
            for (int round = 0; round < 2; round++) {
                salt += salt ^ acc;
            }
            // The cast keeps only the low eight bits; precedence gives mixed ^ (rotateLeft(acc, 7)
            // - salt).
            out[i] = (byte) (mixed ^ Integer.rotateLeft(acc, 7) - salt);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one through a chain. Three rounds update acc or mix by testing
     * salt * state, salt is rebuilt from v and mix, and three more rounds cross-update acc and
     * salt before the output is formed.
     */
    public int[] mixIntArray(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792593;
        int salt = reverseBytes ^ 0x370ff4d1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            do {
                int current = this.state;
                // salt * current is signed and wraps; rounds is 3, 2 and 1 on the three passes.
                if (salt * current < rounds) {
                    acc = salt * mix;
                } else {
                    mix -= current * mix;
                }
            } while (--rounds > 0);
            Integer.lowestOneBit(salt);
            // Only the low five bits of v choose the shift of mix, but the whole of v is xored in.
            salt = mix << (v & 0x1f) ^ (v ^ mix);
            for (int round = 0; round < 3; round++) {
                // Signed test. The second arm subtracts acc * round, which is 0 on round 0.
                if ((salt ^ acc) > salt) {
                    acc ^= Integer.rotateRight(salt, this.state & 0x1f) ^ salt + mix;
                } else {
                    salt -= acc * round;
                }
            }
            acc += (mix | mix) ^ mix & 0x14c ^ acc * salt;
            // Precedence: (rotateLeft(acc, 2) + salt) ^ mix.
            out[i] = Integer.rotateLeft(acc, 2) + salt ^ mix;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, from last to first, into printable characters. Four derived
     * parts of next are folded into mix for each character, and the output length equals the
     * capped input length.
     */
    public String encodeChars(String input) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923791979;
        int salt = bitCount ^ 0x370ff26b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh parts array for each character, holding four different views of next and
            // salt.
            int[] parts = new int[4];
            char c = input.charAt(n - 1 - i);
            mix -= (acc | acc) ^ acc & 0x3ba;
            // Precedence: acc ^ ((acc - c) - (state ^ salt)).
            int step = acc ^ acc - c - (this.state ^ salt);
            int next = step ^ (Integer.reverseBytes(salt) ^ mix) - (this.state ^ step);
            parts[0] = (salt | next) ^ salt & 0x3a5;
            parts[1] = Integer.bitCount(next) ^ salt;
            parts[2] = Integer.rotateRight(next, salt & 0x1f);
            parts[3] = salt - mix;
            // mix is multiplied by state and adjusted by next - parts[k] four times, wrapping on
            // overflow.
            for (int k = 0; k < 4; k++) {
                mix = mix * this.state + (next - parts[k]);
            }
            acc = Integer.bitCount(mix) ^ mix;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 6) - salt ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, in order, into one long. Each folded int multiplies into acc and,
     * through its low five bits, sets the shift that rebuilds salt from mix.
     */
    public long reduceLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792147;
        int salt = reverse ^ 0x370ff313;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            Integer.rotateLeft(salt, acc & 0x1f);
            int shift = lo & 0x1f;
            // salt and state are constant inside the loop, so the three xors of the same value
            // amount to a single xor.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.reverseBytes(this.state) ^ salt ^ salt + salt;
            }
            // acc - lo * acc is acc * (1 - lo) with wraparound.
            int next = acc - lo * acc;
            mix ^= next >> (this.state & 0x1f);
            // next ^ (highestOneBit(next) ^ next) is highestOneBit(next), so acc keeps only the
            // top set bit of next: Integer.MIN_VALUE when next is negative, 0 when next is 0.
            acc = next ^ (Integer.highestOneBit(next) ^ next);
            salt = mix << shift;
        }
        return (long) (Integer.rotateLeft(acc, 7) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, in order, with seed ^ state. A null or empty input skips the
     * loop and returns the combination of the initial acc, salt and x.
     */
    public int hashString(String input, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int acc = 923792776;
        int salt = reverse ^ 0x370ff588;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Precedence: ((state + acc) * 437) ^ c, so each character enters salt directly.
            salt = (state + acc) * 437 ^ c;
            acc = acc - (acc * salt - Integer.rotateLeft(salt, x & 0x1f)) + ((state | x) ^ x & 0x1a5);
            for (int round = 0; round < 3; round++) {
                // Three squarings raise acc to the eighth power, wrapping modulo 2^32.
                acc *= acc;
            }
            int branch = x - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += acc >>> (state & 0x1f) ^ (x ^ salt);
                } else {
                    acc += (state ^ x) + (salt + acc) * 755;
                }
            } else {
                salt += Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 12) - salt ^ x;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks and returns them as an
     * ArrayList rather than an array. A cut follows each character where bit 2 of the derived
     * value is clear.
     */
    public List<String> splitTokensList(String input) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792467;
        int salt = reverseBytes ^ 0x370ff453;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int current = this.state;
            acc = (mix + current) * 19 - (acc + current);
            for (int round = 0; round < 4; round++) {
                // reverseBytes(mix) ^ salt equals salt only when mix is 0, which picks the second
                // arm.
                if ((Integer.reverseBytes(mix) ^ salt) != salt) {
                    acc = (mix ^ mix) - (acc + acc) * 425 ^ acc;
                } else {
                    mix += this.state + salt ^ salt >> (round & 0x1f);
                }
            }
            salt = Integer.reverse(acc) ^ acc ^ salt;
            // acc ^ acc and salt ^ salt are both 0, so mix resets to 0 here and op reduces to the
            // low two bits of salt.
            mix = (acc ^ acc) + (salt ^ salt);
            int op = (Integer.reverseBytes(mix) ^ salt) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            salt = acc ^ mix;
                        } else {
                            mix -= Integer.rotateLeft(salt, c & 0x1f);
                        }
                    } else {
                        acc -= (this.state | salt) ^ salt & 0x34b;
                    }
                } else {
                    salt = (Integer.bitCount(acc) ^ acc) - (salt & 0x65 ^ (salt | mix));
                }
            } else {
                acc = acc * salt ^ acc;
            }
            cur.append(c);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(acc, 16) - salt ^ mix) & 4) == 0) {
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
     * Counts strings like countSuffixed with its own chain. The hashCode of each element steers a
     * comparison and the update of combined, and the suffix is five bits of acc, salt and mix.
     * Null counts as the empty string.
     */
    public Map<String, Integer> countMarked(String[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792494;
        int salt = bitCount ^ 0x370ff46e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // Precedence: mix ^ (((mix + salt) * 257) + ((acc | salt) ^ (acc & 0x22))).
            int step = mix ^ (mix + salt) * 257 + ((acc | salt) ^ acc & 0x22);
            int next = acc ^ acc - step + Integer.rotateRight(step, step & 0x1f);
            int rounds = 3;
            // Three passes; the test compares step - state with rounds 3, 2, 1.
            do {
                int current = this.state;
                if (step - current == rounds) {
                    salt -= next << (current & 0x1f);
                } else {
                    step = step ^ rounds ^ (step ^ salt);
                }
            } while (--rounds > 0);
            int combined = step ^ ((salt + next) * 897 ^ step - hash);
            // A rotation of salt equal to the element's hash selects the first arm.
            if (Integer.rotateRight(salt, combined & 0x1f) == hash) {
                next ^= next * combined ^ next + next;
                salt = salt * salt + (hash ^ next);
            } else {
                combined -= (next ^ next) + (salt >>> (this.state & 0x1f));
            }
            mix = combined - (Integer.lowestOneBit(salt) ^ next);
            acc = next + (next + salt) * 289;
            String original = values[idx];
            // The & 0x1f keeps the suffix at one or two hex digits, e.g. 31 gives "1f".
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + salt ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Counts strings like countSuffixed with another chain: the hash feeds next and mix, and the
     * suffix is five bits of acc, salt and mix.
     */
    public Map<String, Integer> countKeyed(String[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792161;
        int salt = reverse ^ 0x370ff321;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = acc + ((mix + mix) * 701 ^ Integer.rotateRight(salt, acc & 0x1f));
            int next = mix + (step ^ Integer.bitCount(step));
            // reverse swaps the bit order of next before it is xored into salt.
            salt ^= Integer.reverse(next);
            acc = (next ^ salt) + (this.state + next) * 599;
            // Two passes; each rebuilds salt from acc * next, since next ^ next is 0.
            for (int round = 0; round < 2; round++) {
                int product = acc * next + (next ^ next);
                salt = product - ((Integer.highestOneBit(next) ^ product) - Integer.rotateRight(next, acc & 0x1f));
            }
            int rounds = 4;
            // In each pass the two delta terms cancel, so next becomes acc - (acc - salt), which
            // is salt.
            do {
                int delta = acc + salt - (next + hash);
                next = acc - delta - (acc - salt) + delta;
            } while (--rounds > 0);
            mix = next - ((Integer.highestOneBit(hash) ^ salt) - Integer.rotateLeft(acc, salt & 0x1f));
            String original = values[idx];
            // Trimmed text plus a one- or two-digit hex suffix forms the counted key.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - salt ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Mixes one int from the popcount of value ^ state. The first formula for base is used unless
     * state + x equals a fixed constant, and a product test then picks whether result or diff gets
     * the last adjustment.
     */
    public int foldInt(int value) {
        int x = this.state ^ value;
        int bits = Integer.bitCount(x) ^ 0x370ff295;
        int base;
        if (this.state + x != 923792021) {
            int sum = 1847584042 + bits;
            base = sum - Integer.rotateLeft(bits, sum & 0x1f);
        } else {
            base = 0x370ff295 ^ ((bits | x) ^ bits & 0x68);
        }
        // x - (x + base) is -base in wrapping arithmetic.
        int diff = x - (x + base);
        // Precedence: ((value ^ base) - diff * diff) ^ base.
        int mixed = (value ^ base) - diff * diff ^ base;
        int mix = this.state;
        // Precedence: mixed ^ (bits ^ (bits + mix)).
        int result = mixed ^ bits ^ bits + mix;
        if (result * bits == diff) {
            result ^= mix * result + (diff ^ result);
        } else {
            diff ^= Integer.rotateLeft(result, diff & 0x1f);
        }
        // Combines a rotation of result with diff and bits.
        return Integer.rotateLeft(result, 4) ^ diff ^ bits;
    }

    /**
     * Combines two ints. x starts from first ^ second ^ state, but first also enters the branch
     * arms and the final sum alone, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ this.state;
        int swapped = Integer.reverseBytes(x) ^ 0x370ff1f9;
        // acc starts as a constant minus its own rotation by state's low five bits.
        int acc = 923791865 - Integer.rotateLeft(923791865, this.state & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Three passes of a signed test: the first arm grows x, the second changes acc.
            if ((Integer.reverse(acc) ^ swapped) >= 2) {
                x += this.state ^ acc;
            } else {
                acc ^= swapped + x - (this.state ^ swapped);
            }
        }
        int mix = this.state;
        // Two low bits of x * state pick how acc or swapped is adjusted.
        int branch = x * mix & 3;
        if (branch != 0) {
            int flip;
            if (branch != 1) {
                if (branch == 2) {
                    acc = acc & 0x171 ^ (acc | swapped);
                } else if (branch == 3) {
                    swapped ^= (Integer.highestOneBit(mix) ^ swapped) + x * first;
                } else {
                    flip = Integer.bitCount(mix) ^ swapped ^ x - swapped;
                    acc ^= flip;
                }
            } else {
                flip = Integer.reverse(first) ^ swapped;
                acc ^= flip;
            }
        } else {
            swapped += x + swapped - (swapped ^ first);
        }
        int result = swapped + (Integer.lowestOneBit(first) ^ acc);
        // Precedence: rotateLeft(result * x, 19) - result, then xored with x.
        return Integer.rotateLeft(result * x, 19) - result ^ x;
    }

    /**
     * Passes value through mixInt of a new HashMixer11, then mixes that seeded value with this
     * state. Two low bits of state ^ x pick one of three adjustments, four parts are xored into x,
     * and the result combines acc, spread and result.
     */
    public int chainInt(int value) {
        // A new HashMixer11 is made on each call, and only its mixInt result is used here.
        int seeded = new HashMixer11().mixInt(value);
        int x = this.state ^ seeded;
        int bitCount = Integer.bitCount(x);
        int acc = 923792111;
        int salt = bitCount ^ 0x370ff2ef;
        // Branch 0 changes x, 1 changes salt, and 2 or 3 rebuild acc.
        int branch = (this.state ^ x) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = (Integer.reverseBytes(923792111) ^ salt) + (x + 923792111);
            } else {
                salt -= Integer.rotateRight(x, seeded & 0x1f);
            }
        } else {
            x ^= 923792111 - salt - 923792111 * x;
        }
        // The last part is (x | x) ^ (x & 0x1f6), i.e. x ^ (x & 0x1f6).
        int[] parts = {x * salt, salt - seeded, this.state ^ acc, (x | x) ^ x & 0x1f6};
        for (int k = 0; k < 4; k++) {
            // salt - salt is 0, so each pass xors x with salt - parts[k].
            x ^= salt - parts[k] - (salt - salt);
        }
        int mix = this.state;
        int spread = salt ^ (salt + mix) * 943;
        int result = x - (x - seeded - Integer.rotateLeft(x, acc & 0x1f));
        // Precedence: rotateLeft(acc, 27) - (spread ^ (spread << (mix & 0x1f))), then xored with
        // result.
        return Integer.rotateLeft(acc, 27) - (spread ^ spread << (mix & 0x1f)) ^ result;
    }

    /**
     * Produces running totals: each element's packed value is subtracted from total, and out[i]
     * records total after element i. out has the capped input length, and long arithmetic wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792608;
        int salt = reverse ^ 0x370ff4e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            do {
                // Precedence: salt ^ ((salt | acc) ^ (salt & 4) ^ (mix - state)).
                int step = salt ^ ((salt | acc) ^ salt & 4 ^ mix - this.state);
                salt = step ^ (step << (mix & 0x1f)) + (mix + mix);
            } while (--rounds > 0);
            int next = mix - (salt + mix);
            mix = next - (salt - acc ^ ((next | next) ^ next & 0x1de));
            salt ^= (mix ^ mix) + (acc ^ salt);
            for (int round = 0; round < 3; round++) {
                // Signed, wrapping product test. The first arm grows salt; the second rebuilds
                // acc, which on round 0 becomes minus a rotation of salt.
                if (salt * mix <= mix) {
                    salt += (acc + acc) * 335 - (mix - this.state);
                } else {
                    acc = acc * round - Integer.rotateLeft(salt, mix & 0x1f);
                }
            }
            // The packed long has rotateLeft(acc, 3) - salt, xored with mix, in the high half and
            // acc in the low half; it is subtracted, not added.
            total -= (long) (Integer.rotateLeft(acc, 3) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..13, visiting them from last to first. The TreeMap returns
     * buckets in ascending key order, and each list holds v ^ salt in visit order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792553;
        int salt = reverseBytes ^ 0x370ff4a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int shift = salt & 0x1f;
            int next;
            // acc >>> shift <= acc is false only when acc is negative and shift is nonzero,
            // because an unsigned shift of a negative number gives a non-negative value.
            if (acc >>> shift <= acc) {
                salt += Integer.rotateRight(acc, shift) - (mix - acc);
                next = mix + (((mix | mix) ^ mix & 0x75) + (Integer.reverse(v) ^ salt));
            } else {
                next = mix - ((mix ^ mix) + ((salt | v) ^ salt & 0x20d));
            }
            int step = acc + (Integer.bitCount(acc) ^ acc);
            salt ^= next + step ^ next * v;
            acc = step + ((this.state + next) * 191 - (salt ^ v));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = next + acc;
                // sum * 313 - sum * 701 is -388 * sum, so next grows by 388 * sum each pass.
                next -= sum * 313 - sum * 701;
                salt += (next | acc) ^ next & 0x39b;
                rounds = remaining;
            }
            mix = salt - v;
            // Sign bit cleared before % 14, so the bucket is 0..13.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ mix ^ salt) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into the same number of bytes, seeded by seed ^ state; x, acc and salt
     * carry from byte to byte. A null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int acc = 923792295;
        int salt = reverse ^ 0x370ff3a7;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // x - x is 0, so step = salt ^ (x * salt).
            int step = (salt ^ x * salt) + (x - x);
            int branch = (Integer.lowestOneBit(b) ^ x) & 3;
            if (branch != 0) {
                // Branch 1 subtracts step * x; branches 2 and 3 subtract a shifted step minus a
                // popcount term.
                x -= branch != 1 ? (step << (b & 0x1f)) - (Integer.bitCount(state) ^ acc) : step * x;
            } else {
                step -= x << (step & 0x1f) ^ step << (state & 0x1f);
            }
            int shift = step & 0x1f;
            // The shift is the low five bits of step; unless step << shift equals x, both step and
            // acc are advanced.
            if (step << shift != x) {
                step += Integer.rotateRight(step, shift) + (x + step) * 727;
                acc += x * x + (x + acc) * 383;
            } else {
                x ^= acc;
            }
            acc ^= (acc | step) ^ acc & 0x6f ^ (step ^ step);
            salt = Integer.rotateLeft(step, x & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(acc, 3) - salt) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) - salt ^ x);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one. The highest set bit of each value rebuilds acc from a rotated
     * salt, and mix carries from element to element.
     */
    public int[] spreadInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792724;
        int salt = reverseBytes ^ 0x370ff554;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 0; round < 3; round++) {
                // Each pass that takes the second arm adds round (0, 1 or 2) to mix, since mix -
                // mix is 0.
                if (acc - this.state == salt) {
                    salt -= acc >>> (acc & 0x1f);
                } else {
                    mix = mix + round + (mix - mix);
                }
            }
            int rotated = Integer.rotateRight(salt, this.state & 0x1f);
            // Only the highest set bit of v reaches acc; 12 and 15 both contribute 8.
            acc = Integer.highestOneBit(v) ^ rotated;
            salt = rotated - ((mix | acc) ^ mix & 0x2b5);
            // Precedence: (state ^ mix) - (mix ^ highestOneBit(mix)).
            mix = (this.state ^ mix) - (mix ^ Integer.highestOneBit(mix));
            out[i] = Integer.rotateLeft(acc, 9) - salt ^ mix;
        }
        return out;
    }

    /**
     * Derives one value per element from a chain of acc, salt and mix, then selection-sorts the
     * derived values. middle false gives ascending order, true descending, and the output has the
     * capped input length.
     */
    public int[] selectionSort(int[] values, boolean middle) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 923792618;
        int salt = reverseBytes ^ 0x370ff4ea;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int step = salt ^ (this.state + mix) * 389;
            int delta;
            // Signed test that decides whether acc is rotated into mix and how delta uses v.
            if ((Integer.bitCount(mix) ^ step) > mix) {
                mix ^= Integer.rotateLeft(acc, mix & 0x1f);
                delta = (v + acc) * 845;
            } else {
                delta = v * mix - step * mix;
            }
            acc += delta;
            mix += acc >>> (acc & 0x1f);
            salt = step - ((acc + step) * 33 + (Integer.reverse(acc) ^ acc));
            array[i] = Integer.rotateLeft(acc, 11) + salt ^ mix;
        }
        // selection sort, descending when middle is set
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Strict comparison keeps the first of equal extremes, but the long-distance swap
                // below can still reorder equal values.
                if (middle ? array[j] > array[best] : array[j] < array[best]) {
                    best = j;
                }
            }
            // When best is i, this swaps the element with itself and changes nothing.
            int t = array[i];
            array[i] = array[best];
            array[best] = t;
        }
        return array;
    }

    /**
     * Maps up to 32 ints one-to-one through a chain: v drives step and acc, two rounds refine
     * step, and a shift test then decides whether acc or salt takes the last update.
     */
    public int[] blendInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 923792392;
        int salt = reverse ^ 0x370ff408;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = salt - ((salt + v) * 719 + (Integer.reverseBytes(this.state) ^ acc));
            acc -= mix + step;
            for (int round = 0; round < 2; round++) {
                int rotated;
                // Signed test. The first arm replaces step with a rotation of acc before the xor;
                // the second xors in mix - acc.
                if (mix - this.state < acc) {
                    step = Integer.rotateLeft(acc, acc & 0x1f);
                    rotated = Integer.rotateLeft(mix, v & 0x1f);
                } else {
                    rotated = mix - acc;
                }
                step ^= rotated;
            }
            int current = this.state;
            salt = step - (step + current) * 995;
            mix += Integer.highestOneBit(current) ^ mix;
            int latest = this.state;
            // Holds for non-negative acc and for -1. For other negative acc with a nonzero shift,
            // the arithmetic shift moves it toward -1, which is larger, so the second arm runs.
            if (acc >> (latest & 0x1f) <= acc) {
                acc += v ^ mix ^ (acc ^ salt);
            } else {
                salt ^= Integer.rotateLeft(mix, latest & 0x1f);
            }
            // Precedence: (rotateLeft(acc, 9) + salt) ^ mix.
            out[i] = Integer.rotateLeft(acc, 9) + salt ^ mix;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, reading each row right to left and skipping null
     * rows. Two low bits of cell ^ salt pick the update for each cell, and the last acc, mix and
     * salt are packed into one long.
     */
    public long digestMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 923792507;
        int salt = bitCount ^ 0x370ff47b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks from the last capped column to the first; a row of 20
                    // starts at index 15.
                    int cell = rows[row][width - 1 - col];
                    // Rotating acc by its own low five bits feeds a data-dependent rotation into
                    // mix.
                    mix -= (this.state + salt) * 353 + Integer.rotateLeft(acc, acc & 0x1f);
                    int shift = mix & 0x1f;
                    int step = acc - (salt >>> shift ^ ((mix | acc) ^ mix & 0x1c5));
                    acc = step ^ mix - step;
                    Integer.lowestOneBit(cell);
                    Integer.bitCount(this.state);
                    // Two passes, each shifting acc left by salt's low five bits before
                    // subtracting.
                    for (int round = 0; round < 2; round++) {
                        salt = (salt ^ mix) - (acc << (salt & 0x1f));
                    }
                    int branch = (cell ^ salt) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            int delta;
                            if (branch != 2) {
                                if (branch != 3) {
                                    mix = Integer.rotateLeft(mix, salt & 0x1f) + mix * salt;
                                    continue;
                                }
                                delta = (mix + salt) * 169;
                            } else {
                                delta = (Integer.highestOneBit(this.state) ^ acc) + acc * mix;
                            }
                            mix -= delta;
                        } else {
                            salt ^= Integer.rotateLeft(salt, shift) + ((mix | salt) ^ mix & 0x25);
                        }
                    } else {
                        salt += (this.state + mix) * 433 ^ (acc + mix) * 113;
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 19) ^ mix ^ salt in the high half and acc in the low half.
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one value per element and insertion-sorts them, as sortInts does. The branch comes
     * from state alone, so for a given state every element takes the same arm.
     */
    public int[] insertionSort(int[] values, boolean middle) {
        int mix = this.state;
        Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(v);
            Integer.rotateRight(923792178, v & 0x1f);
            // square is computed from mix before the branch, so arm 2, which changes mix, affects
            // later elements only.
            int square = mix * mix;
            int branch = (Integer.highestOneBit(this.state) ^ 0x370ff332) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 2 subtracts a rotation of the constant; branch 3 subtracts a product
                    // with square plus v and the constant.
                    mix -= branch != 2 ? 923792178 * square + (v + 923792178) : Integer.rotateRight(923792178, this.state & 0x1f);
                } else {
                    delta = Integer.rotateRight(square, 18);
                    square -= delta;
                }
            } else {
                delta = (Integer.lowestOneBit(this.state) ^ mix) - 488376892;
                square -= delta;
            }
            out[i] = Integer.rotateLeft(923792178, 20) - square ^ mix;
        }
        // insertion sort, descending when middle is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order.
            while (j >= 0 && (middle ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived values, carrying acc and mix from element to element through
     * shifts, four rounds of updates and a final adjustment by state.
     */
    public int[] stirInts(int[] values) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x370ff368;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = acc - ((mix >>> (this.state & 0x1f)) - (923792232 + acc));
            // mix << (step & 0x1f) shifts by step's low five bits.
            acc = step + ((mix << (step & 0x1f)) - (mix + mix));
            int rounds = 4;
            do {
                // Signed, wrapping product of state and mix compared with rounds 4, 3, 2, 1.
                if (this.state * mix > rounds) {
                    mix = acc - mix ^ 923792232 * acc;
                } else {
                    mix ^= Integer.reverse(rounds) ^ acc ^ (0x370ff368 ^ mix);
                }
            } while (--rounds > 0);
            // Precedence: mix += (mix - 923792232) + (923792232 - state), which adds mix - state
            // in wrapping arithmetic.
            mix += mix - 923792232 + (923792232 - this.state);
            out[i] = Integer.rotateLeft(923792232, 27) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int: the loop body runs once and sets bits from state alone, and the next pass
     * returns a rotation of bits by value's low five bits combined with spread.
     */
    public int rotateMix(int value) {
        int bits = Integer.bitCount(this.state ^ value) ^ 0x370ff28a;
        int mix = this.state;
        int base = -1523591266 - mix;
        int spread = base - (Integer.reverse(mix) ^ base ^ 0xdc3fc);
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // value enters only through the rotation distance value & 0x1f, so for a given
                // state 3 and 35 give the same result.
                return Integer.rotateRight(bits, value & 0x1f) ^ (Integer.rotateLeft(923792010, 6) ^ spread);
            }
            // This replaces the popcount-based bits from the start of the method before the return
            // reads it.
            bits = this.state + 923792010;
            rounds = remaining;
        }
    }
}
