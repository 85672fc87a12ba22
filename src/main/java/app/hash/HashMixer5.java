/*
 * Every public method here is a self-contained, seeded mixing routine. It folds its arguments
 * together with the instance seed through wrapping int arithmetic, shifts and rotations, and
 * returns an int or long hash, a printable string, a last-match index, a sorted or scaled array,
 * split text, or a bucket map. Each method reads this.seed, none assigns it, and no other field is
 * written after construction, so one call leaves nothing behind for the next and calls can come in
 * any order. Arrays and key lists are cut to their first 32 elements, strings to 64 characters and
 * matrices to 16 by 16, and a null input is treated as empty.
 */
package app.hash;

import app.hash5.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of seeded mixing routines over ints, strings, arrays and maps.
 * Array inputs are capped at 32 elements, matrices at 16x16 and strings at 64 characters.
 */
public final class HashMixer5 {

    /**
     * Fixed tag value assigned at construction.
     */
    public final long tag;

    /**
     * Seed mixed into every routine.
     */
    public int seed = 510106;

    /**
     * Only tag is assigned here; seed keeps its field default. Every method reads this.seed afresh
     * on each call, so reassigning the public seed later changes all results from then on.
     */
    public HashMixer5() {
        tag = 66145340L;
    }

    /**
     * Mixes each value with the key and returns the last index whose signature equals the key.
     *
     * @param values candidate values
     * @param key key and target signature
     * @return last matching index or -1
     */
    public int indexOfHash(int[] values, int key) {
        // Starting from seed ^ key means the key shapes the mixing state as well as being the
        // signature each step is compared against.
        int cur = this.seed ^ key;
        int acc = 66145409;
        int state = Integer.reverseBytes(cur) ^ 0x3F14C81;
        // A null array gives zero rounds and the method returns -1; any values past index 31 are
        // never looked at.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 31;
            // The rotation amount comes from the low five bits of acc, so it lies in 0..31 and
            // follows the accumulator from the previous element.
            state ^= state + cur + Integer.rotateRight(state, shift);
            int base = this.seed;
            // Java binds & tighter than ^, so this is ((cur | base) ^ (cur & 56)) & 3; the final
            // mask keeps mode in 0..3.
            int mode = ((cur | base) ^ cur & 56) & 3;
            if (mode == 0) {
                acc ^= cur >> (base & 31) ^ (cur ^ v);
            } else if (mode == 1) {
                cur ^= (cur >> (v & 31));
            } else if (mode == 2) {
                state += Integer.rotateLeft(state, shift) + ((acc | state) ^ acc & 725);
            } else if (mode == 3) {
                cur -= (state | v) ^ state & 801;
            } else {
                state = state & 305 ^ (state | cur);
            }
            int mix = (acc & 510 ^ (acc | state)) + (Integer.reverseBytes(this.seed) ^ cur);
            // The two mix terms cancel in wrapping arithmetic, so acc actually becomes cur - (mix
            // >> (cur & 31)).
            acc = mix + (cur - mix - (mix >> (cur & 31)));
            cur = (state - v);
            int r = (Integer.rotateLeft(acc, 13) ^ cur ^ state);
            // out is overwritten on every hit and the scan does not stop, so the last matching
            // index wins; with hits at 2 and 7 the result is 7.
            if (r == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes each value with the key and returns the last index whose signature equals the key.
     *
     * @param values candidate values
     * @param key key and target signature
     * @return last matching index or -1
     */
    public int indexOfMixed(int[] values, int key) {
        int cur = this.seed ^ key;
        int acc = 66146262;
        int state = Integer.reverse(cur) ^ 0x3F14FD6;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int out = -1;
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than ^, so this is cur ^ (state - values[i]).
            int mixed = cur ^ state - values[i];
            acc -= (state | mixed) ^ mixed & 310;
            if ((this.seed + acc) * 705 <= 30) {
                Integer.rotateLeft(mixed, acc & 31);
            }
            Integer.reverse(this.seed);
            for (int k = 0; k < 3; k++) {
            }
            state = mixed + acc;
            // Addition is evaluated before ^, giving mixed ^ ((seed ^ mixed) + 26 * acc).
            cur = mixed ^ (this.seed ^ mixed) + (acc + acc) * 13;
            // Parsed as (rotateLeft(acc, 14) - state) ^ cur; as in indexOfHash, a later hit
            // replaces an earlier one.
            int r = Integer.rotateLeft(acc, 14) - state ^ cur;
            if (r == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes the values and returns them selection-sorted.
     *
     * @param values input values
     * @param reverse true for descending order
     * @return sorted mixed values
     */
    public int[] sortMixed(int[] values, boolean reverse) {
        int cur = this.seed;
        int acc = 66145378;
        int state = (Integer.reverse(cur)) ^ 0x3F14C62;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The value enters as a product with the running acc, so a zero value contributes only
            // state.
            int mixed = state + acc * v;
            // The post-decrement loop runs with k = 3, 2, 1, 0, four rounds in all.
            for (int k = 4; k-- > 0; ) {
                if (mixed + mixed >= k) {
                    acc = Integer.rotateLeft(cur, acc & 31) - (acc + acc) * 733;
                } else {
                    acc ^= acc + k - (acc ^ k);
                }
            }
            state = mixed ^ ((acc | mixed) ^ acc & 991) + (Integer.bitCount(mixed) ^ mixed);
            int base = this.seed;
            Integer.rotateLeft(state, base & 31);
            cur = (state ^ acc) + (cur + base);
            for (int k = 0; k < 2; k++) {
                // state - state is zero, so each of the two rounds subtracts (acc | cur) ^ (acc &
                // 174) using the cur left by the previous round.
                cur -= state - state + ((acc | cur) ^ acc & 174);
            }
            acc += (v + cur) * 295;
            arr[i] = Integer.rotateLeft(acc, 16) + state ^ cur;
        }
        // Selection sort on signed ints, at most 496 comparisons for 32 items; sorting drops the
        // link between output slot and input index. Ascending [5, -2, 9] becomes [-2, 5, 9] after
        // one swap.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With reverse set the largest remaining value is chosen, so [5, -2, 9] becomes
                // [9, -2, 5] and then [9, 5, -2]; ties keep the earlier candidate.
                boolean better = reverse ? arr[j] > arr[best] : arr[j] < arr[best];
                if (better) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Hashes the first 64 characters of the text into printable characters.
     */
    public String hashText(String text) {
        int cur = this.seed;
        int state = ((Integer.reverse(cur)) ^ 0x3F14D9E);
        int acc = 66145694;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            // The unsigned shift makes the left side nonnegative whenever the shift is nonzero,
            // but the comparison with state is still signed.
            if (cur >>> (cur & 31) >= state) {
                cur ^= state >> (acc & 31);
                state += Integer.rotateLeft(acc, state & 31);
            } else {
                acc ^= state - cur;
            }
            int sum = cur + state;
            // sum * sum - sum wraps silently on overflow, which the mix relies on rather than
            // guards against.
            int sq = sum * sum - sum;
            int mixed = sum + (sq ^ c);
            // sq ^ sq is zero, so low is just -(lowestOneBit(sq) ^ mixed).
            int low = (sq ^ sq) - (Integer.lowestOneBit(sq) ^ mixed);
            // The mixed terms cancel, leaving next = c - (bitCount(seed) ^ mixed).
            int next = mixed - (mixed - c + (Integer.bitCount(this.seed) ^ mixed));
            state = low - (Integer.reverseBytes(c) ^ low);
            // (next | next) ^ (next & 360) equals next with the bits of 360 cleared, so cur = next
            // + (next & ~360).
            cur = next + ((next | next) ^ next & 360);
            // Masking to 6 bits and adding 32 keeps every output char in 32..95, space through
            // underscore, and emits exactly one char per input char.
            sb.append((char) (((Integer.rotateLeft(acc, 31) + state ^ cur) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the text into chunks using a mixing rule.
     */
    public List<String> splitChunks(String text) {
        int cur = this.seed;
        int state = (Integer.reverseBytes(cur)) ^ 0x3F14D7E;
        int acc = 66145662;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int tmp = state - (Integer.bitCount(state) ^ cur);
            state = tmp - ((tmp + cur) * 945 ^ Integer.rotateLeft(acc, acc & 31));
            // The mask gives 0..3; modes 2 and 3 both take the final else branch.
            int mode = ((state | acc) ^ state & 947) & 3;
            if (mode == 0) {
                acc = cur - this.seed;
            } else if (mode == 1) {
                state -= Integer.rotateLeft(acc, cur & 31) + (this.seed + cur) * 925;
            } else {
                state = (acc << (this.seed & 31)) - (state ^ acc);
            }
            // cur minus (highestOneBit(seed) ^ cur) is evaluated with the cur value from before
            // the assignment.
            cur -= Integer.highestOneBit(this.seed) ^ cur;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(acc, state & 31) <= cur) {
                    // cur - cur cancels, so this adds 2 * acc * 569 to state on rounds where the
                    // rotated acc is at most cur.
                    state += cur - cur + (acc + acc) * 569;
                } else {
                    state -= acc << (acc & 31);
                }
            }
            // The char is appended before the split test, so every chunk is nonempty and ends with
            // the char that triggered the split.
            sb = sb.append(c);
            // & 5 tests bits 0 and 2 together; the chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 3) + state ^ cur) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The unfinished tail is flushed, so the chunks joined in order give back the first 64
        // chars exactly, and empty or null text gives an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16x16 matrices of ints using a lightweight mixing loop.
     */
    public long hashMatrix(int[][] matrix) {
        int cur = this.seed;
        int acc = (Integer.reverse(cur)) ^ 0x3F14F76;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row counts as zero columns rather than throwing; rows and columns beyond 16
            // are not visited.
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // cur - K - (K + cur) reduces to -2K, so this step XORs cur with a value fixed for
                // the whole call.
                cur ^= cur - 66146166 - (66146166 + cur);
                Integer.rotateRight(acc, this.seed & 31);
                Integer.reverseBytes(v);
                for (int k = 0; k < 2; k++) {
                    cur -= (Integer.reverseBytes(66146166) ^ cur) - (cur + cur);
                }
                acc = Integer.highestOneBit(66146166) ^ cur;
            }
        }
        // Shifts bind before &, and & before ^, so the high 32 bits hold (rotateLeft(K, 29) - acc)
        // ^ cur and the low 32 bits hold the constant; the shift by 32 pushes the int's sign
        // extension out of the word.
        return (long) (Integer.rotateLeft(66146166, 29) - acc ^ cur) << 32 ^ 66146166 & 0xFFFFFFFFL;
    }

    /**
     * Applies a custom mix to a single int.
     */
    public int mixInt(int value) {
        int cur = (this.seed ^ value);
        int state = ((Integer.reverseBytes(cur)) ^ 0x3F14C61);
        // acc starts from a blend of the constant with cur and state, so the branch chosen below
        // already depends on the input.
        int acc = 66145377 + ((cur + state) * 131 + state * 66145377);
        // Rotation by acc & 31 and then & 3 picks one of four branches from state's rotated low
        // bits.
        int r1 = (Integer.rotateLeft(state, acc & 31) & 3);
        if (r1 == 0) {
            acc += (cur + cur) * 959;
        } else if (r1 == 1) {
            state -= acc + acc;
        } else if (r1 == 2) {
            acc -= cur + cur ^ (Integer.bitCount(this.seed) ^ state);
        } else if (r1 == 3) {
            // The shift amount comes straight from value & 31, so values differing by a multiple
            // of 32 in their low bits shift alike.
            acc ^= cur << (value & 31);
        } else {
            acc += ((cur | cur) ^ (cur & 624));
        }
        int diff = cur - ((Integer.lowestOneBit(acc) ^ state) + (Integer.reverse(value) ^ state));
        // Shifting state by seed & 31 can flip its sign, and the signed comparison with 7 then
        // picks the branch.
        if (state << (this.seed & 31) < 7) {
            state ^= (diff + diff) * 705;
            Integer.rotateLeft(acc, value & 31);
        } else {
            acc += (Integer.bitCount(value) ^ diff) + (diff & 714 ^ (diff | state));
        }
        int base = this.seed;
        // Parsed as (rotateLeft(acc, 16) + (((base | acc) ^ (acc & 811)) - value * acc)) ^ ((state
        // & 514) ^ (state | base)).
        return Integer.rotateLeft(acc, 16) + (((base | acc) ^ acc & 811) - value * acc) ^ (state & 514 ^ (state | base));
    }

    /**
     * Mixes a value using one HashMixer2 round and the current seed.
     */
    public int mixValue(int value) {
        // A new HashMixer2 is built on every call and only its mixKey result is used afterwards.
        HashMixer2 hm = new HashMixer2();
        int mixed = hm.mixKey(value);
        int cur = this.seed ^ mixed;
        int state = Integer.reverse(cur) ^ 0x413D7E8;
        int acc = cur + mixed;
        // Rotating by 0 returns acc unchanged, so probe is state ^ acc.
        int probe = state ^ Integer.rotateLeft(acc, 0);
        int base = 66145624;
        // The subtraction wraps, so a large negative probe can also pass this signed test.
        if (probe - 66145624 < 11) {
            acc += (Integer.reverseBytes(66145624)) ^ 0x3F14D58;
            // Parsed as 0x3F14D58 ^ (rotateRight(K, acc & 31) - (lowestOneBit(seed) ^ acc)).
            base = 0x3F14D58 ^ Integer.rotateRight(66145624, acc & 31) - (Integer.lowestOneBit(this.seed) ^ acc);
        } else {
            probe = Integer.lowestOneBit(acc) ^ acc;
        }
        int tail = ((acc | probe) ^ acc & 322) - (acc + this.seed);
        // The value mixKey returned enters twice, via the initial cur and here via mixed ^ tail.
        return Integer.rotateLeft(base, 30) - (probe - (mixed ^ tail)) ^ tail;
    }

    /**
     * Transforms the input ints using a hash-style mixer.
     *
     * @param input int values to mix
     * @return transformed array
     */
    public int[] transformInts(int[] input) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14EA4;
        int acc = 66145956;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Multiplication binds first, so this is state ^ ((state + cur) * 935).
            int mixed = state ^ (state + cur) * 935;
            // x ^ lowestOneBit(x) clears the lowest set bit; cur = 12 (binary 1100) gives 8.
            int low = Integer.lowestOneBit(cur) ^ cur;
            int step = acc - (low + (acc ^ this.seed));
            // The seed terms cancel inside, leaving step ^ (step - mixed).
            int fold = step ^ step + this.seed - (this.seed + mixed);
            int spread = mixed ^ fold * fold - Integer.rotateLeft(cur, mixed & 31);
            int wide = spread ^ spread + this.seed;
            // The input value enters only through wide * v here and the comparison below.
            int total = fold + ((cur + cur) * 883 ^ wide * v);
            if ((wide ^ this.seed) > v) {
                state = wide + cur;
                // cur - cur is zero, so total is unchanged on this branch.
                total += cur - cur;
            } else {
                // total - total is zero, leaving (wide | total) ^ (total & 480).
                state = total - total + ((wide | total) ^ total & 480);
            }
            acc = total ^ (cur >> (cur & 31) ^ this.seed + state);
            // Because state, acc and cur carry over between elements, the same value at two
            // positions generally yields different outputs.
            out[i] = Integer.rotateLeft(acc, 4) - state ^ cur;
        }
        return out;
    }

    /**
     * Scrambles the ints with a variant of the previous scrambler.
     */
    public int[] scrambleInts(int[] input) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14FEE;
        int acc = 66146286;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 3; k-- > 0; ) {
                // + binds before << and << before ^, so cur gains (cur + cur) ^ (cur << (cur &
                // 31)).
                cur += cur + cur ^ cur << (cur & 31);
                state = (state + cur) * 407 ^ acc * state;
            }
            for (int k = 4; k > 0; k--) {
                // Parsed as ((cur | k) ^ (cur & 710)) <= 5, a signed test, so any negative result
                // takes the first branch.
                if (((cur | k) ^ cur & 710) <= 5) {
                    state -= (acc >> (cur & 31));
                } else {
                    acc -= Integer.rotateLeft(state, k & 31);
                }
            }
            int mixed = acc - ((Integer.bitCount(acc) ^ state) - (cur >> (this.seed & 31)));
            acc = mixed - (state - mixed);
            // This is where the input value first enters state; it affects this element's output
            // and every later one through state.
            state -= cur - v;
            out[i] = Integer.rotateLeft(acc, 21) ^ cur ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into one using a mixing schedule.
     */
    public int combineInts(int a, int b) {
        int cur = b ^ a ^ this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14CAC;
        for (int i = 0; i < 3; i++) {
            cur -= Integer.rotateRight(cur, a & 31) - (cur + state) * 505;
            state += cur * i ^ (this.seed ^ 0x3F14CAC);
        }
        int mixed = state - (cur - a - Integer.rotateLeft(cur, 12));
        Integer.lowestOneBit(66145452);
        Integer.rotateRight(cur, this.seed & 31);
        int sh = ((mixed | cur) ^ mixed & 579) >= mixed ? mixed >>> (a & 31) : mixed;
        int scaled = (cur + cur) * 173;
        return Integer.lowestOneBit(a) ^ scaled ^ cur ^ Integer.rotateLeft(scaled, 11) + sh;
    }

    /**
     * Mixes an array of ints into a new array.
     *
     * @param values input values
     * @return mixed values
     */
    public int[] mixArray(int[] values) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14E96;
        int acc = 66145942;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + and - are evaluated before ^, so the whole sum is XORed with v ^ acc at the end.
            cur = cur + ((state | v) ^ state & 562) - ((state << (v & 31)) - this.seed * acc) ^ (v ^ acc);
            // Post-decrement from 1 runs the body exactly once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                if (state - this.seed != cur) {
                    // The two state terms cancel, so state becomes highestOneBit(old state) ^ (acc
                    // * old state).
                    state ^= Integer.highestOneBit(state) ^ state ^ acc * state;
                } else {
                    cur -= ((acc + k) * 59);
                }
            }
            for (int k = 0; k < 3; k++) {
                // acc - cur > acc is not the same as cur < 0 once subtraction wraps: acc =
                // Integer.MIN_VALUE and cur = 1 give MAX_VALUE > MIN_VALUE, so the branch is taken
                // with cur positive.
                if (acc - cur > acc) {
                    acc -= state >> (cur & 31) ^ cur - cur;
                } else {
                    state ^= Integer.rotateLeft(acc, k & 31) - (cur - k);
                }
            }
            out[i] = Integer.rotateLeft(acc, 11) ^ cur ^ state;
        }
        return out;
    }

    /**
     * Hashes a string with a seed and returns an int.
     *
     * @param text input text
     * @param seed seed value
     * @return hashed int
     */
    public int hashStringWithSeed(String text, int seed) {
        // The parameter seed shadows the field; both are combined here, and later uses of
        // this.seed mean the field.
        int cur = seed ^ this.seed;
        int state = (Integer.reverseBytes(cur)) ^ 0x3F14FB5;
        int acc = 66146229;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            for (int k = 0; k < 4; k++) {
                if (acc - acc <= k) {
                    acc += acc + state + (acc ^ state);
                } else {
                    cur ^= Integer.rotateRight(state, k & 31) + (cur ^ cur);
                }
            }
            int twice = cur + cur;
            // The char is widened to an int in 0..65535 before multiplying.
            int product = cur * c;
            Integer.rotateRight(acc + twice * 689 - ((Integer.bitCount(state) ^ cur) + product), c & 31);
            state -= twice * 269;
            // acc is replaced by this character's product, so acc carries over only through the
            // next character's inner loop.
            acc = product;
        }
        // For null or empty text no round runs and the result depends only on the two seeds.
        return Integer.rotateLeft(acc, 23) ^ cur ^ state;
    }

    /**
     * Computes per-bucket counts of characters mapped into 14 buckets.
     *
     * @param text input text
     * @return counts array length 14
     */
    public int[] bucketCounts(String text) {
        int cur = this.seed;
        int acc = (Integer.reverse(cur)) ^ 0x3F14F9C;
        int state = 66146204;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            // Characters are read last to first within the first 64, so for longer text index 63
            // is taken first and index 0 last.
            char c = value.charAt(n - 1 - i);
            int tgt = (state ^ cur) + (cur - this.seed);
            cur = (cur ^ acc + acc + Integer.rotateLeft(tgt, tgt & 31)) - (tgt - tgt - (acc ^ acc));
            for (int k = 2; k-- > 0; ) {
                if (((tgt | tgt) ^ tgt & 702) != cur) {
                    // (cur & 676) ^ cur is cur with the bits of 676 cleared.
                    cur = cur & 676 ^ (cur | cur);
                } else {
                    acc -= (cur + k) * 943;
                }
            }
            int mixed;
            // c is never negative, so this holds unless c + tgt wraps: tgt = Integer.MAX_VALUE -
            // 10 with c = 'A' (65) goes negative and takes the else branch.
            if (c + tgt >= tgt) {
                tgt += (this.seed + acc) * 299;
                mixed = tgt + acc;
            } else {
                mixed = ((cur | cur) ^ cur & 937) - (Integer.reverseBytes(cur) ^ tgt);
            }
            state = tgt ^ mixed;
            // Clearing the sign bit keeps the remainder in 0..13; each char adds 1 to 4 by acc &
            // 3, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(state, 12) ^ cur ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes bytes against a key.
     *
     * @param input bytes
     * @param key key integer
     * @return mixed byte array
     */
    public byte[] mixBytes(byte[] input, int key) {
        int cur = (key ^ this.seed);
        int state = (Integer.reverse(cur)) ^ 0x3F14F91;
        int acc = 66146193;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int, so -1 gives v & 31 = 31 and adds as
            // -1.
            byte v = input[i];
            int base = state + (this.seed ^ cur);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(cur, cur & 31) >= acc) {
                    acc += acc << (v & 31) ^ cur * acc;
                } else {
                    // Parsed as (seed | base) ^ (base & 32).
                    cur += (this.seed | base) ^ base & 32;
                }
            }
            acc += Integer.rotateRight(acc, cur & 31) + (Integer.highestOneBit(this.seed) ^ acc);
            int mixed = base ^ acc + cur + (cur + cur) * 199;
            // Parsed as ((cur | seed) ^ (cur & 14)) <= cur, a signed comparison.
            if (((cur | this.seed) ^ cur & 14) <= cur) {
                state = Integer.rotateLeft(mixed, this.seed & 31) ^ cur * acc;
                acc ^= acc >> (this.seed & 31);
            } else {
                state = mixed - ((v + acc) * 731 ^ Integer.rotateRight(cur, acc & 31));
            }
            // The byte cast keeps only the low 8 bits of (rotateLeft(acc, 19) + state) ^ cur;
            // output length matches the truncated input.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + state ^ cur);
        }
        return out;
    }

    /**
     * Combines two ints using mixed rounds and returns a 32-bit result.
     *
     * @param a first
     * @param b second
     * @return combined mixed result
     */
    public int mixPair(int a, int b) {
        int cur = b ^ a ^ this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14D40;
        int acc = 66145600;
        Integer.rotateLeft(cur, 0);
        for (int i = 0; i < 3; i++) {
            // Parsed as acc -= rotateRight(acc, acc & 31) ^ (acc + cur).
            acc -= Integer.rotateRight(acc, acc & 31) ^ acc + cur;
        }
        int mixed = acc ^ Integer.rotateRight(acc, acc & 31) + (a ^ cur);
        int folded = (this.seed ^ state) + Integer.rotateRight(mixed, state & 31);
        // The folded terms cancel, so tail is lowestOneBit(state): state = 12 gives 4, and 0 gives
        // 0.
        int tail = folded ^ (Integer.lowestOneBit(state) ^ folded);
        return Integer.rotateLeft(mixed, 18) ^ tail ^ state;
    }

    /**
     * Counts trimmed keys tagged with a mixed hex suffix.
     *
     * @param keys key array
     * @return count map
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int cur = this.seed;
        int state = ((Integer.reverse(cur)) ^ 0x3F14CAC);
        int acc = 66145452;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // Null and the empty string both give hash 0 and base "", so they always follow the
            // same path and can share a tag key.
            int h = k == null ? 0 : k.hashCode();
            // Parsed as (state & 709) ^ state ^ ((state | h) ^ (state & 866)).
            state = state & 709 ^ (state | state) ^ ((state | h) ^ state & 866);
            int mixed = cur - ((Integer.reverse(h) ^ state) + (cur << (cur & 31)));
            cur = mixed + ((acc ^ mixed) + (state - mixed));
            int mode = (this.seed ^ state) & 3;
            if (mode == 0) {
                acc -= h + acc + (Integer.highestOneBit(cur) ^ cur);
            } else if (mode == 1) {
                acc += (cur | state) ^ cur & 127;
            } else if (mode == 2) {
                cur = (cur + acc - (acc << (acc & 31)));
            } else if (mode == 3) {
                acc *= acc;
            } else {
                state = (Integer.rotateRight(cur, cur & 31));
            }
            Integer.rotateRight(acc, acc & 31);
            for (int k2 = 0; k2 < 3; k2++) {
                // state ^ state is zero, so each round sets cur = cur * (1 - acc); three rounds
                // multiply cur by (1 - acc) cubed.
                cur -= acc * cur - (state ^ state);
            }
            String base = (keys[i] == null ? "" : keys[i].trim());
            // The suffix is the hex of a value in 0..31, one or two lowercase digits; 26 gives
            // "1a".
            String tagKey = base + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ cur ^ state) & 31);
            Integer oldCount = out.get(tagKey);
            // Tagged keys merge when equal, including across different inputs: "a" with suffix
            // "11" and "a1" with suffix "1" both count under "a11"; LinkedHashMap keeps first-seen
            // order.
            out.put(tagKey, oldCount == null ? 1 : oldCount + 1);
        }
        return out;
    }

    /**
     * Consumes the source text in reverse order and mixes it into the running state.
     */
    public int foldReversedText(String text, int seed) {
        int cur = seed ^ this.seed;
        int state = (Integer.reverseBytes(cur)) ^ 0x3F14CF8;
        int acc = 66145528;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // Like bucketCounts, this walks the first 64 characters from last to first.
            char c = value.charAt(n - 1 - i);
            // The state terms cancel, leaving cur + (highestOneBit(state) ^ acc).
            int mixed = cur + (Integer.highestOneBit(state) ^ state ^ (state ^ acc));
            for (int k = 0; k < 2; k++) {
                acc -= (mixed ^ c) - (acc + acc) * 951;
                // k runs 0 then 1, so the unsigned shift is by 0 and then by 1.
                mixed = mixed ^ Integer.bitCount(mixed) ^ mixed >>> (k & 31);
            }
            // Algebraically -1021 * mixed in wrapping arithmetic.
            int scaled = mixed - (mixed + mixed) * 511;
            state += ((scaled | acc) ^ scaled & 859) - (c + state);
            // state - state is zero, so acc -= state << (seed & 31).
            acc -= state - state ^ state << (this.seed & 31);
            cur = scaled + state;
        }
        return Integer.rotateLeft(acc, 9) - state ^ cur;
    }

    /**
     * Mixes a single key directly with the seed.
     */
    public int mixSingle(int key) {
        int cur = key ^ this.seed;
        // bitCount returns 0..32, so only the low six bits of the constant can change here.
        int acc = ((Integer.bitCount(cur)) ^ 0x3F14EA2);
        int state = acc + cur;
        int alt = 66145954 + (66145954 + acc) * 135 - state;
        if ((Integer.reverseBytes(this.seed) ^ acc) != cur) {
            // acc -= acc - cur simply sets acc to cur.
            acc -= acc - cur;
            Integer.lowestOneBit(this.seed);
            state = alt;
        }
        int twice = acc + acc;
        int mixed = Integer.bitCount(acc) ^ state;
        // Subtraction binds before &, so mode is (acc - state) & 3; mode 1 matches no branch and
        // leaves state and mixed as they are.
        int mode = acc - state & 3;
        if (mode == 0) {
            // Parsed as seed ^ acc ^ (acc + seed).
            state += this.seed ^ acc ^ acc + this.seed;
        } else if (mode == 2) {
            mixed = twice * 643;
        } else if (mode == 3) {
            // Adds (seed + mixed) ^ (mixed + state) to mixed.
            mixed += this.seed + mixed ^ mixed + state;
        }
        return mixed + state + (Integer.bitCount(this.seed) ^ mixed) ^ (Integer.rotateLeft(state, 3) ^ mixed);
    }

    /**
     * Transforms the values and returns them selection-sorted.
     *
     * @param values values
     * @param desc descending order
     * @return sorted array
     */
    public int[] sortTransformed(int[] values, boolean desc) {
        int cur = this.seed;
        Integer.bitCount(cur);
        int acc = 66146228;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = (acc | v) ^ (acc & 362);
            int state;
            // In wrapping arithmetic rot - acc equals rot exactly when acc is 0.
            if (rot - acc == rot) {
                state = cur + (rot - this.seed);
                acc += state * v + Integer.rotateRight(acc, v & 31);
            } else {
                state = cur + (cur - this.seed - Integer.rotateRight(acc, this.seed & 31));
            }
            int folded = (acc | rot) ^ acc & 121;
            int sum = rot + (folded ^ acc + this.seed);
            // The state terms cancel, so diff is seed - v whichever branch ran.
            int diff = state - v - (state - this.seed);
            cur = diff * sum + diff;
            // sum - sum is zero, leaving sum - rotateLeft(sum, v & 31).
            int tail = sum - (Integer.rotateLeft(sum, v & 31) - (sum - sum));
            out[i] = Integer.rotateLeft(acc, 20) ^ cur ^ tail;
        }
        // The same selection sort as sortMixed; minIdx holds the largest remaining value when desc
        // is set.
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[minIdx] : out[j] < out[minIdx];
                if (better) {
                    minIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    /**
     * Combines two integers using a mixing routine with additional rounds.
     */
    public int combinePair(int a, int b) {
        int cur = b ^ a ^ this.seed;
        int acc = 66145635;
        int state = ((Integer.reverseBytes(cur) ^ 0x3F14D63) + (Integer.rotateRight(66145635, this.seed & 31) + Integer.rotateRight(66145635, 3)));
        int mixed = state + (66145635 >> (state & 31));
        // target is cur - (504849306 + K * cur) with wrapping multiplication, so it can take any
        // int value.
        int target = cur - (504849306 + 66145635 * cur);
        for (int i = 0; i < 3; i++) {
            int sum = acc + mixed;
            if (sum >= target) {
                // lowestOneBit(target) ^ target clears target's lowest set bit before it is
                // subtracted from sum.
                mixed ^= sum - (Integer.lowestOneBit(target) ^ target);
            } else {
                acc -= (mixed << (target & 31)) + (Integer.highestOneBit(target) ^ acc);
            }
        }
        // Parsed as target + ((acc - mixed) ^ (target + mixed)).
        int total = target + (acc - mixed ^ target + mixed);
        // a enters again by itself here, so swapping a and b can change the result though their
        // XOR does not.
        int tail = total - (Integer.bitCount(a) ^ total ^ acc + total);
        return Integer.rotateLeft(acc, 22) ^ tail ^ mixed;
    }

    /**
     * Scales doubles using mixed decisions based on the seed.
     *
     * @param in input doubles
     * @return scaled values
     */
    public double[] scaleDoubles(double[] in) {
        int cur = this.seed;
        int acc = (Integer.reverseBytes(cur)) ^ 0x3F14F9E;
        int state = 66146206;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 encoding; 1.0 and 2.0 both give 0
            // there, since they differ only in the high word.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int sum = state + cur;
            acc = sum * 625 - (acc + cur) + ((Integer.lowestOneBit(this.seed) ^ state) + sum);
            int r2 = (state | bits) ^ state & 828;
            // Subtraction binds before &, so m is (r2 - acc) & 3.
            int m = r2 - acc & 3;
            if (m == 0) {
                Integer.rotateLeft(acc, bits & 31);
            } else if (m == 1) {
                Integer.rotateRight(state, bits & 31);
            } else if (m != 2) {
                // When m is 3 the two r2 terms cancel and r2 gains highestOneBit(state) ^ state.
                r2 += m != 3 ? state * this.seed : Integer.highestOneBit(state) ^ r2 ^ (state ^ r2);
            }
            state = Integer.rotateLeft(r2, bits & 31) - r2 * acc;
            cur = r2 - (((bits | state) ^ state & 321) + (acc >> (this.seed & 31)));
            // The factor's numerator is 1..128 and its denominator at least 1, so each output
            // keeps its input's sign, zeros stay zero, NaN stays NaN and the magnitude grows at
            // most 128-fold.
            out[i] = in[i] * (((Integer.rotateLeft(state, 27) + acc ^ cur) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Computes a GCD-like mix of two values with seeded transformations.
     */
    public long gcdMix(int a, int b) {
        int cur = a ^ b ^ this.seed;
        int acc = (Integer.reverse(cur)) ^ 0x3F14D66;
        int state = 66145638;
        for (int k = 0; k < 4; k++) {
            // Signed test that wraps: it holds when state is at most 0 and the sum does not
            // overflow.
            if (state + acc <= acc) {
                state = Integer.rotateRight(acc, cur & 31);
            } else {
                cur = (cur | state) ^ state & 798;
            }
        }
        int rotated = Integer.rotateRight(acc, this.seed & 31);
        int spread = rotated + (rotated << (acc & 31));
        int t = (Integer.reverse(spread) ^ acc) - ((spread | acc) ^ spread & 224);
        // Widening to long before Math.abs avoids the int overflow for Integer.MIN_VALUE, and the
        // +1 keeps both operands at least 1 so the loop below terminates.
        long g1 = Math.abs((long) a) + (t & 255) + 1L;
        long g2 = Math.abs((long) b) + (spread & 255) + 1L;
        // Euclid's algorithm: with a = 12, t & 255 = 3, b = 20 and spread & 255 = 3, g1 = 16 and
        // g2 = 24 give (24,16), (16,8), (8,0), so g1 = 8.
        while (g2 != 0) {
            long rem = g1 % g2;
            g1 = g2;
            g2 = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // the top 32 bits of the gcd.
        return g1 ^ (Integer.rotateLeft(spread, 14) + acc ^ t);
    }

    /**
     * Hashes the text's characters in reverse order into printable characters.
     *
     * @param text input text
     * @return reverse hash string
     */
    public String reverseHashText(String text) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14D26;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            // The shift is seed & 31 per char; with the default seed this is 26, so after two
            // characters state has moved 52 places and is 0, and with seed & 31 = 0 state never
            // changes.
            state <<= this.seed & 31;
            int zero = cur ^ cur;
            // zero is always 0, so this is cur * c + state * 661.
            int mixed = cur * c + (state + zero) * 661 ^ zero;
            int twice = mixed + mixed;
            // twice * 253 + twice equals mixed * 508.
            cur = twice * 253 + twice;
            Integer.reverse(mixed);
            for (int k = 0; k < 3; k++) {
                cur ^= (Integer.highestOneBit(cur) ^ state) - (this.seed ^ state);
            }
            // Like hashText, each char lands in 32..95, one per input char, but the output follows
            // the reversed reading order.
            char rc = (char) (((Integer.rotateLeft(mixed, 7) - state ^ cur) & 63) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    /**
     * Variant that hashes the text in reverse order into printable characters.
     *
     * @param text input text
     * @return hash string
     */
    public String hashTextAlt(String text) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14CA8;
        int acc = 66145448;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            int diff = state - cur;
            for (int k = 0; k < 4; k++) {
                if (acc - diff >= cur) {
                    // cur ^ cur is zero, so acc becomes 2 * acc - cur.
                    acc -= cur - acc + (cur ^ cur);
                } else {
                    cur += cur ^ k;
                }
            }
            // The acc terms cancel, so folded is simply diff.
            int folded = acc ^ (diff ^ acc);
            // folded - folded is zero, so mixed is diff + (cur + diff) * 251.
            int mixed = folded + ((cur + diff) * 251 ^ folded - folded);
            // acc becomes mixed * (1 + seed) modulo 2^32.
            acc = mixed + mixed * this.seed;
            // The unsigned shift is nonnegative for any shift above 0 and is then compared with
            // the char code.
            if (cur >>> (acc & 31) > c) {
                state = diff - (((acc | cur) ^ acc & 806) + (c + acc) * 365);
                cur -= (cur + state) * 129 ^ ((this.seed | acc) ^ acc & 755);
            } else {
                state = diff - ((cur + acc) * 571 ^ (acc ^ cur));
            }
            char rc = (char) (((Integer.rotateLeft(acc, 1) ^ cur ^ state) & 63) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    /**
     * Mixes ints and returns the last index whose mixed signature equals the key.
     *
     * @param values candidate values
     * @param key key and signature to find
     * @return last matching index or -1
     */
    public int indexOfMixedAlt(int[] values, int key) {
        int cur = (this.seed ^ key);
        int acc = 66145475;
        int state = (Integer.reverse(cur)) ^ 0x3F14CC3;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as cur ^ ((acc + v) - ((state | acc) ^ (state & 599))).
            int mixed = cur ^ acc + v - ((state | acc) ^ state & 599);
            for (int k = 0; k < 4; k++) {
                acc -= (acc >> (acc & 31)) - (state + acc) * 643;
            }
            // The mixed and state terms cancel, so next starts as -v.
            int next = state + (mixed - mixed - (state + v));
            cur = mixed ^ acc * mixed;
            if ((v ^ cur) != next) {
                next = next - (acc - cur) - this.seed * cur;
            } else {
                acc -= next * cur;
            }
            state = next + ((this.seed + cur) * 351 ^ (cur + acc) * 615);
            // A signature equal to the key records the index; later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 29) - state ^ cur) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Hashes a sequence of longs into a packed 64-bit value.
     *
     * @param values values to mix
     * @return packed 64-bit hash
     */
    public long hashLongs(long[] values) {
        int cur = this.seed;
        int acc = (Integer.bitCount(cur)) ^ 0x3F15020;
        int state = 66146336;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // XORs the high and low words: val = (1L << 32) | 2 folds to 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            acc = cur ^ Integer.highestOneBit(state);
            int shifted = cur << ((acc - state ^ state) & 31);
            int w = Integer.rotateRight(shifted, shifted & 31);
            for (int k = 0; k < 3; k++) {
                // w * acc wraps, so large products can pass this test as negative values.
                if (w * acc <= 3) {
                    w = Integer.reverseBytes(acc) ^ cur;
                } else {
                    cur = acc ^ w;
                }
            }
            state = w + (this.seed + acc) * 567;
            for (int k = 0; k < 2; k++) {
                // Parsed as state ^ folded ^ (acc << (cur & 31)); the long's data enters only
                // here.
                state = state ^ folded ^ acc << (cur & 31);
                cur += acc - acc;
            }
        }
        // Masking state with 0xFFFFFFFFL stops a negative state from sign-extending into the high
        // word, which holds (rotateLeft(state, 25) - acc) ^ cur.
        return (long) (Integer.rotateLeft(state, 25) - acc ^ cur) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Places values into ten buckets using mixed indices and returns a sorted map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int cur = this.seed;
        int acc = (Integer.bitCount(cur)) ^ 0x3F14EFC;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        // TreeMap returns buckets in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = acc ^ this.seed ^ (cur ^ this.seed) ^ (cur + this.seed) * 687;
            acc += (this.seed + acc) * 575;
            int shifted = mixed - (cur >>> (acc & 31));
            Integer.reverse(cur);
            Integer.rotateLeft(cur, this.seed & 31);
            for (int k = 0; k < 4; k++) {
                // Squaring and XORing four times makes acc depend only on its value after the
                // update above.
                acc ^= acc * acc;
            }
            // Clearing the sign bit keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(shifted, 17) - acc ^ cur) & 0x7fffffff) % 10;
            List<Integer> list = out.computeIfAbsent(bucket, b -> new ArrayList<>());
            // The list stores v ^ acc rather than v, in input order within each bucket.
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Splits input into tokens using the character stream and mixing decisions.
     *
     * @param text input string
     * @return list of tokens
     */
    public List<String> splitTokens(String text) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14FB1;
        int acc = 66146225;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int mixed = state - (Integer.rotateRight(state, this.seed & 31) - (cur >>> (cur & 31)));
            for (int k = 3; k > 0; k--) {
                // Each of the three rounds compares cur rotated by its own low five bits with k =
                // 3, 2, 1.
                if (Integer.rotateRight(cur, cur & 31) == k) {
                    cur ^= (this.seed + cur) * 389;
                } else {
                    // The two cur terms cancel inside, so cur -= (acc | cur) ^ (acc & 142).
                    cur -= cur ^ cur ^ ((acc | cur) ^ acc & 142);
                }
            }
            // acc ^ acc is zero, so base equals mixed.
            int base = mixed - (acc ^ acc);
            for (int k = 0; k < 4; k++) {
                // At k = 0 the test always holds; for k above 0 it holds when acc is at most 0,
                // since shifting a positive acc right makes it smaller.
                if (acc >> (k & 31) >= acc) {
                    acc = cur - this.seed;
                } else {
                    // base ^ base is zero, so cur becomes base rotated right by its own low five
                    // bits.
                    cur = Integer.rotateRight(base, base & 31) - (base ^ base);
                }
            }
            state = base ^ Integer.rotateLeft(acc, c & 31);
            int product = cur ^ acc * state;
            cur = product - (acc - product - (Integer.highestOneBit(this.seed) ^ acc));
            sb = sb.append(c);
            // A token closes when the low two bits of the signature are both zero; the current
            // char ends that token.
            if (((Integer.rotateLeft(acc, 28) ^ cur ^ state) & 3) == 0) {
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
     * Groups mixed values into fifteen buckets in insertion order.
     */
    public Map<Integer, List<Integer>> groupIndices(int[] values) {
        int cur = this.seed;
        int acc = (Integer.reverseBytes(cur)) ^ 0x3F14F46;
        int state = 66146118;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        // LinkedHashMap keeps buckets in the order each was first hit, unlike groupByBucket's
        // sorted map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // The product wraps, so the test below 31 also passes for any negative product.
                acc ^= acc * state < 31 ? acc ^ cur : Integer.rotateLeft(state, this.seed & 31);
            }
            int mixed = cur - (acc + acc) * 223;
            state ^= Integer.bitCount(mixed) ^ state ^ (acc + mixed) * 313;
            for (int k = 0; k < 3; k++) {
                // Arithmetic shift by the value's low five bits, repeated three times with the
                // same mixed.
                state = (state >> (v & 31)) - mixed * mixed;
            }
            cur = acc >> (acc & 31);
            // The bucket lies in 0..14 after the sign bit is cleared; the list stores v ^ acc.
            int bucket = ((Integer.rotateLeft(state, 3) ^ cur ^ acc) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Hashes the text in reverse order into printable characters.
     */
    public String hashTextShift(String text) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14CD0;
        int acc = 66145488;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            // Multiplication binds first, so h = cur ^ ((acc + state) * 991) before the char is
            // XORed in.
            int h = cur ^ (acc + state) * 991;
            h ^= c;
            state += Integer.rotateLeft(state, acc & 31) + acc * h;
            int twice = state + state;
            acc ^= twice * 569;
            // cur = h * (1 - seed) in wrapping arithmetic.
            cur = h - h * this.seed;
            int mode = twice * 249 & 3;
            if (mode == 0) {
                state -= (acc + state) * 489 ^ (state ^ acc);
            } else if (mode == 1) {
                cur -= cur;
            } else if (mode == 2) {
                acc = (state - this.seed);
            } else if (mode == 3) {
                cur = (Integer.highestOneBit(cur) ^ acc);
            } else {
                cur ^= (acc ^ c) + Integer.rotateRight(state, c & 31);
            }
            // As in hashText, every char lands in 32..95, one per input char.
            char rc = (char) (((Integer.rotateLeft(acc, 21) ^ cur ^ state) & 63) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    /**
     * Scales doubles after mixing each input's bits.
     */
    public double[] scaleDoublesB(double[] in) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14EA5;
        int acc = 66145957;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // >> binds before &, so m is (acc >> (state & 31)) & 3.
            int m = acc >> (state & 31) & 3;
            if (m == 0) {
                acc -= (this.seed + acc) * 891;
            } else if (m == 1) {
                // Parsed as state -= (seed + cur) ^ (acc - cur).
                state -= this.seed + cur ^ acc - cur;
            } else if (m == 2) {
                cur += this.seed * state;
            } else {
                cur -= Integer.rotateRight(state, acc & 31) + bits * acc;
            }
            acc = (acc ^ (Integer.reverse(cur) ^ state) ^ cur) - state * state;
            // state -= acc + state leaves state = -acc.
            state -= acc + state;
            // The divisor is |state| + 1, at least 1, so the factor is positive and finite and, as
            // in scaleDoubles, signs, zeros and NaN carry through.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 14) + state ^ cur) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Another double-scaling variant that uses additional mixing rounds.
     */
    public double[] scaleDoublesC(double[] in) {
        int cur = this.seed;
        int acc = (Integer.bitCount(cur)) ^ 0x3F14D43;
        int state = 66145603;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // acc ^ acc is zero, so mixed is acc + ((seed | cur) ^ (cur & 916)).
            int mixed = acc + (acc ^ acc ^ ((this.seed | cur) ^ cur & 916));
            int step = state - (mixed - cur);
            for (int k = 4; k-- > 0; ) {
                step += mixed - bits;
                // Each of the four rounds sets cur to 2 * cur - step after step has grown by mixed
                // - bits.
                cur -= step - cur;
            }
            for (int k = 0; k < 2; k++) {
                // lowestOneBit(k) is 0 for k = 0 and 1 for k = 1.
                if ((Integer.lowestOneBit(k) ^ step) == 21) {
                    mixed += (cur + cur) * 395 + (Integer.reverseBytes(cur) ^ cur);
                } else {
                    step ^= (step + step) * 461;
                }
            }
            acc = mixed + step;
            // Since acc = mixed + step, state equals step - mixed.
            state = step + (step - acc);
            out[i] = in[i] * (((Integer.rotateLeft(state, 4) ^ cur ^ acc) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Alternative mix of two ints using a different reverse schedule.
     *
     * @param a first
     * @param b second
     * @return transformed int
     */
    public int mixPairB(int a, int b) {
        int cur = a ^ b ^ this.seed;
        int acc = (Integer.reverseBytes(cur)) ^ 0x3F14F70;
        int state = 66146160;
        int r = Integer.rotateLeft(66146160, this.seed & 31) + 66145584;
        // K - acc < K is a signed test that wraps, so it is not simply acc > 0.
        if (66146160 - acc < 66146160) {
            acc += Integer.rotateLeft(66146160, acc & 31);
        } else {
            state = 66146160 - (this.seed * acc + (r ^ acc));
        }
        int mixed = state ^ (r + acc) * 21 + (r - acc);
        // Post-decrement from 1 runs the body once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            if (((this.seed | r) ^ r & 321) > r) {
                r -= mixed - acc + (mixed + acc);
            } else {
                // lowestOneBit(0) is 0, so acc becomes mixed - (seed ^ r).
                acc = (Integer.lowestOneBit(i) ^ mixed) - (this.seed ^ r);
            }
        }
        // scaled equals 131 * mixed.
        int scaled = mixed + (mixed + mixed) * 65;
        // scaled ^ highestOneBit(scaled) clears its top set bit, the sign bit when scaled is
        // negative.
        int folded = r ^ (Integer.highestOneBit(scaled) ^ scaled);
        return acc ^ (Integer.rotateLeft(scaled, 12) ^ (folded & 832 ^ (folded | scaled)));
    }

    /**
     * Counts trimmed keys using another mixing convention for the tag suffix.
     *
     * @param keys keys
     * @return map of counts
     */
    public Map<String, Integer> countKeysB(String[] keys) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14C89;
        int acc = 66145417;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            // The post-decrement loop runs with t = 2, 1, 0.
            for (int t = 3; t-- > 0; ) {
                if (state * cur <= t) {
                    state ^= Integer.rotateRight(cur, h & 31);
                } else {
                    // cur - cur is zero, so cur ^= -rotateLeft(state, acc & 31).
                    cur ^= cur - cur - Integer.rotateLeft(state, acc & 31);
                }
            }
            int folded = cur ^ Integer.bitCount(this.seed);
            // (acc | acc) ^ (acc & 881) is acc with the bits of 881 cleared.
            int mixed = state - ((acc | acc) ^ acc & 881);
            if ((Integer.lowestOneBit(h) ^ acc) > h) {
                state = mixed ^ (acc + acc) * 503;
                acc = state - acc;
            } else {
                state = mixed ^ (h + mixed) * 427;
            }
            // Reduces to folded ^ (folded - acc).
            cur = folded ^ folded - folded - (acc - folded);
            String base = (keys[i] == null ? "" : keys[i].trim());
            // As in countKeys, the suffix is hex of 0..31, and collisions between tagged keys
            // merge their counts.
            String tagKey = base + Integer.toHexString((Integer.rotateLeft(acc, 17) - state ^ cur) & 31);
            Integer old = out.get(tagKey);
            out.put(tagKey, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Mixes text into printable characters using a rolling state.
     */
    public String mixText(String text) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14CB5;
        int acc = 66145461;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            for (int k = 0; k < 3; k++) {
                // With shift s = acc & 31, this holds when state is at most 0 or s is 0.
                if (state >> (acc & 31) >= state) {
                    acc = (state >> (this.seed & 31)) - ((acc | state) ^ state & 651);
                } else {
                    state *= this.seed;
                }
            }
            // Parsed as acc - ((acc + c) * 53 + (state >> (cur & 31))).
            int step = acc - ((acc + c) * 53 + (state >> (cur & 31)));
            state += step;
            acc = step + (this.seed + cur) * 923;
            for (int k = 0; k < 3; k++) {
                state = (state ^ acc) + (acc >>> (c & 31));
                cur ^= state;
            }
            // Each output char is in 32..95, one per input char.
            char rc = (char) (((Integer.rotateLeft(acc, 6) ^ cur ^ state) & 63) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    /**
     * Hashes longs using a reverse-order loop and bit rotations.
     */
    public long hashLongsB(long[] values) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14D19;
        int acc = 66145561;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Elements are taken last to first among the first 32, so with more than 32 values
            // index 31 comes first.
            long val = values[n - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            cur += cur ^ cur;
            // Parsed as state += (cur | state) ^ (cur & 341).
            state += (cur | state) ^ cur & 341;
            parts[0] = acc ^ folded;
            parts[1] = acc - this.seed;
            parts[2] = Integer.bitCount(this.seed) ^ cur;
            parts[3] = (acc + acc) * 573;
            // All four parts are fixed before the loop, while cur changes in each step, so their
            // order matters.
            for (int p : parts) {
                cur += Integer.reverseBytes(p) ^ cur ^ acc >> (p & 31);
            }
            for (int k = 3; k-- > 0; ) {
                // cur - cur cancels, giving y = state ^ -((acc | state) ^ (acc & 407)).
                int y = state ^ cur - cur - ((acc | state) ^ acc & 407);
                state = Integer.rotateRight(y, k & 31) + (y ^ acc);
            }
            acc ^= folded + acc;
        }
        // High word (rotateLeft(acc, 21) ^ cur ^ state), low word acc as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 21) ^ cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with a mode-dependent adjustment.
     *
     * @param a first
     * @param b second
     * @return result int
     */
    public int mixTwo(int a, int b) {
        int cur = b ^ a ^ this.seed;
        int state = (Integer.reverseBytes(cur) ^ 0x3F14E0D) - (Integer.rotateLeft(66145805, 13) ^ ((cur | 0x3F14E0D) ^ cur & 55));
        int idx = a & 31;
        // a's low five bits choose the shift, so a affects the result apart from its part in cur.
        int shifted = cur - (66145805 << idx);
        // Parsed as shifted ^ ((shifted * state) - rotateLeft(shifted, state & 31)).
        int mixed = shifted ^ shifted * state - Integer.rotateLeft(shifted, state & 31);
        int mode = Integer.rotateRight(state, mixed & 31) & 3;
        if (mode == 1) {
            mixed += state - this.seed;
        } else if (mode == 2) {
            mixed = state + a;
        } else if (mode == 3) {
            Integer.rotateLeft(66145805, idx);
            Integer.reverse(66145805);
        } else if (mode != 0) {
            Integer.highestOneBit(this.seed);
        }
        // The two standalone mixed terms cancel under XOR, so the result is reverseBytes(seed) ^
        // rotateLeft(K + ((K + mixed) ^ (lowestOneBit(K) ^ mixed)), 21).
        return Integer.reverseBytes(this.seed) ^ mixed
                ^ (mixed ^ Integer.rotateLeft(66145805 + (66145805 + mixed ^ (Integer.lowestOneBit(66145805) ^ mixed)), 21));
    }

    /**
     * Applies a light-weight per-character mixing loop with mode-dependent updates.
     */
    public int hashStringMix(String text, int seed) {
        int cur = seed ^ this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14EFF;
        int acc = 66146047;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            // diff depends on the current char and feeds both acc and, in mode 3, state.
            int diff = state - c;
            acc ^= diff;
            int mixed = cur - ((Integer.bitCount(this.seed) ^ state) - (cur + acc) * 831);
            // Parsed as mixed ^ ((seed | mixed) ^ (mixed & 598) ^ rotateLeft(state, c & 31)).
            int next = mixed ^ ((this.seed | mixed) ^ mixed & 598 ^ Integer.rotateLeft(state, c & 31));
            // Multiplication binds before &, so m is (seed * state) & 3; state changes only in
            // mode 3, so m can stay fixed across many chars.
            int m = this.seed * state & 3;
            if (m == 0) {
                acc = next - state - (acc ^ Integer.highestOneBit(acc));
            } else if (m == 1) {
                // (next | next) ^ (next & 526) is next with those bits cleared, which is added
                // back to next.
                next += (next | next) ^ next & 526;
            } else if (m == 2) {
                next -= (next + c) * 167;
            } else {
                state ^= diff;
            }
            cur = next ^ c * next;
        }
        return Integer.rotateLeft(acc, 1) ^ cur ^ state;
    }

    /**
     * Mixes two ints using reversed operations for asymmetry.
     *
     * @param a first
     * @param b second
     * @return combined value
     */
    public int mixIntPair(int a, int b) {
        int cur = b ^ a ^ this.seed;
        Integer.bitCount(cur);
        Integer.lowestOneBit(a);
        // The unsigned shift by cur's own low five bits makes shifted nonnegative unless that
        // amount is 0.
        int shifted = cur >>> (cur & 31);
        int state = Integer.highestOneBit(shifted) ^ shifted;
        int idx = a & 31;
        int acc = shifted + (Integer.rotateLeft(state, idx) ^ (Integer.reverseBytes(this.seed) ^ state));
        for (int i = 0; i < 3; i++) {
            state ^= Integer.reverse(acc);
            // The old acc cancels, so each round sets acc = cur - (cur << (state & 31)); a shift
            // of 1 gives -cur.
            acc -= (cur << (state & 31)) + (acc - cur);
        }
        int tail = cur + Integer.rotateRight(state, idx);
        // Parsed as (rotateLeft(state, 10) + acc) ^ tail.
        return Integer.rotateLeft(state, 10) + acc ^ tail;
    }

    /**
     * Generates up to 64 longs from a seed using repeated mixing.
     *
     * @param seed generation seed and count
     * @return list of generated longs
     */
    public List<Long> generateLongs(int seed) {
        int cur = this.seed ^ seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14F26;
        int acc = 66146086;
        List<Long> out = new ArrayList<>();
        // seed is also the count, clamped to 0..64: 5 gives five longs, 100 gives 64 and any value
        // at or below 0 an empty list.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // state ^ state is zero, so mixed is state + (cur + cur) * 949.
            int mixed = state + (state ^ state ^ (cur + cur) * 949);
            int step = acc - ((cur + i) * 365 + cur * mixed);
            state = mixed - (step >>> (i & 31) ^ Integer.rotateRight(cur, mixed & 31));
            for (int k = 4; k-- > 0; ) {
                if ((cur ^ state) < step) {
                    step += step - step;
                } else {
                    // The two cur terms cancel, so this sets cur to k.
                    cur ^= (cur ^ k) + (cur - cur);
                }
            }
            acc = step ^ (cur + state) * 911 - (step + step) * 921;
            // High word (rotateLeft(acc, 21) - state) ^ cur, low word acc as unsigned, then boxed
            // into the list.
            long val = (long) (Integer.rotateLeft(acc, 21) - state ^ cur) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Counts trimmed keys with yet another mixing pattern for the tag suffix.
     *
     * @param keys array of keys
     * @return map of key to count
     */
    public Map<String, Integer> countKeysC(String[] keys) {
        int cur = this.seed;
        int acc = (Integer.reverse(cur)) ^ 0x3F15012;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            // Addition binds first, so mixed is cur ^ (acc + 66146322).
            int mixed = cur ^ acc + 66146322;
            // acc minus acc shifted left by its own low five bits.
            int shifted = acc - (acc << (acc & 31));
            int step = shifted - (this.seed ^ shifted);
            acc = step - (Integer.reverse(h) ^ 0x3F15012 ^ (step + 66146322) * 899);
            cur = mixed ^ (Integer.lowestOneBit(mixed) ^ acc);
            for (int k2 = 2; k2-- > 0; ) {
                // k2 is 1 then 0, so bitCount(k2) contributes 1 and then 0 to the second arm.
                cur ^= 66146322 - acc > cur ? (cur ^ acc) - (66146322 >>> (this.seed & 31))
                        : (Integer.bitCount(k2) ^ acc) + (this.seed ^ cur);
            }
            String baseKey = (keys[i] == null ? "" : keys[i].trim());
            // The suffix is 0..31 in hex, as in the other key counters; equal tagged keys merge
            // their counts.
            String tagKey = baseKey + Integer.toHexString((Integer.rotateLeft(66146322, 4) - acc ^ cur) & 31);
            Integer oldCount = out.get(tagKey);
            out.put(tagKey, oldCount == null ? 1 : oldCount + 1);
        }
        return out;
    }

    /**
     * Copies a map with each key prefixed and suffixed by a mixed hex tag.
     *
     * @param map source map
     * @param prefix prefix applied to each key
     * @return mapped entries
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14C87;
        int acc = 66145415;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                cur -= (this.seed ^ cur) + (Integer.reverseBytes(acc) ^ state);
                // acc ^ acc is zero, so each round subtracts seed * acc from state.
                state += (acc ^ acc) - this.seed * acc;
            }
            int mixed = acc ^ state >> (cur & 31);
            state -= cur ^ cur;
            // Signed test: it holds when the XOR with cur does not make the value larger.
            if ((mixed ^ cur) <= mixed) {
                mixed -= Integer.rotateRight(mixed, cur & 31);
            } else {
                cur -= (this.seed + state) * 923 - (mixed - 1);
            }
            acc = mixed - (cur + cur + (mixed - this.seed));
            // The suffix is the full unsigned hex of an int, 1 to 8 lowercase digits, -1 giving
            // "ffffffff"; if two entries build the same key the later value replaces the earlier.
            String tagKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ cur ^ state);
            out.put(tagKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a matrix with alternate rounds, producing a different signature.
     *
     * @param matrix matrix input
     * @return packed signature
     */
    public long hashMatrixB(int[][] matrix) {
        int cur = this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14F92;
        int acc = 66146194;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped and leave the state untouched.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // (cur | cur) ^ (cur & 735) is cur & ~735, so cur becomes 3 * cur - (cur & ~735).
                cur += cur + cur - ((cur | cur) ^ cur & 735);
                acc ^= (state ^ acc) - (state - v);
                for (int k = 0; k < 4; k++) {
                    // acc does not change inside, so the four rounds add 4 * (acc << (acc & 31)).
                    cur += acc << (acc & 31);
                }
                // The state terms cancel, leaving lowestOneBit(cur) ^ (acc >> (old state & 31)).
                state ^= Integer.lowestOneBit(cur) ^ state ^ acc >> (state & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Alternative hashing for strings that consumes the characters in reverse order.
     *
     * @param text input
     * @param seed seed value
     * @return hashed integer
     */
    public int hashStringAlt(String text, int seed) {
        int cur = seed ^ this.seed;
        int state = (Integer.bitCount(cur)) ^ 0x3F14E8E;
        int acc = 66145934;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = value.charAt(n - 1 - i);
            int mixed = acc ^ (state ^ c);
            if (state + mixed == 6) {
                mixed = mixed + (state * state + (cur - c)) ^ Integer.bitCount(cur) ^ ((cur | c) ^ cur & 698);
            } else {
                cur ^= (Integer.highestOneBit(this.seed) ^ state) + (cur + cur);
            }
            for (int k = 2; k > 0; k--) {
                if ((mixed + this.seed) * 659 == 17) {
                    cur += (cur ^ state) + (Integer.highestOneBit(this.seed) ^ state);
                } else {
                    // k is 2 then 1, so state loses state >> 2 and then the new state >> 1.
                    state -= state >> (k & 31);
                }
            }
            // Parsed as rotateRight(cur, mixed & 31) ^ (mixed - c) ^ mixed.
            int next = Integer.rotateRight(cur, mixed & 31) ^ mixed - c ^ mixed;
            // Equivalent to (c - cur) * state.
            cur = c * state - cur * state;
            acc = ((next + next) * 629 + cur) * 351;
        }
        return Integer.rotateLeft(acc, 22) ^ cur ^ state;
    }

    /**
     * Mixes each value and returns the last index whose signature equals the key, or -1.
     */
    public int indexOfMatchC(int[] values, int key) {
        int cur = key ^ this.seed;
        int acc = (Integer.reverseBytes(cur)) ^ 0x3F14FBD;
        int state = 66146237;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (cur | cur) ^ (cur & 930) is cur & ~930, and cur ^ state is added to it.
            acc -= ((cur | cur) ^ (cur & 930)) + (cur ^ state);
            Integer.rotateLeft(acc, acc & 31);
            // (state | state) ^ (state & 816) is state with the bits of 816 cleared.
            int rot = Integer.rotateLeft(acc, v & 31) - ((state | state) ^ state & 816);
            if (acc * state > rot) {
                // rot ^ (rot & ~217) is rot & 217, so cur becomes state ^ (rot & 217).
                cur = rot ^ state ^ ((rot | rot) ^ rot & 217);
                state += Integer.rotateRight(state, state & 31) ^ this.seed * cur;
            } else {
                cur = (acc ^ this.seed) - (Integer.highestOneBit(this.seed) ^ acc);
            }
            // The last index whose signature equals the key is returned; -1 if none matches or the
            // array is null.
            if ((Integer.rotateLeft(state, 11) ^ cur ^ acc) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Alternative bucket counting into 15 buckets using a different mixing path.
     *
     * @param text input
     * @return counts array
     */
    public int[] bucketCountsB(String text) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14CE7;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first, like bucketCounts, but into 15 bins.
            char c = value.charAt(n - 1 - i);
            int shifted = cur + (1580946974 - (cur >>> (c & 31)));
            // Parsed as (state - (K + seed)) ^ ((shifted >> (seed & 31)) + (shifted + K) * 223).
            int mixed = state - (66145511 + this.seed) ^ (shifted >> (this.seed & 31)) + (shifted + 66145511) * 223;
            cur = shifted + mixed;
            for (int k = 0; k < 4; k++) {
                int step = cur + (mixed ^ c);
                int zero = step ^ step;
                // zero is 0, so each round adds (mixed ^ c) plus a term fixed per call; the four
                // rounds add four times that sum.
                cur = step + (zero ^ ((0x3F14CE7 | this.seed) ^ 0x26));
            }
            state = mixed + (0x3F14CE7 ^ this.seed);
            // The bin is in 0..14 and gains 1 to 4 by state & 3.
            bins[((Integer.rotateLeft(66145511, 4) ^ cur ^ state) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits text into segments using a mixed flag bit.
     *
     * @param text input string
     * @return array of segments
     */
    public String[] splitWordsArray(String text) {
        int cur = this.seed;
        int acc = (Integer.bitCount(cur)) ^ 0x3F14E4F;
        int state = 66145871;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int diff = cur - (acc + acc);
            acc -= diff + state;
            // Parsed as diff ^ (diff * diff).
            cur = diff ^ diff * diff;
            state = (cur ^ c) + (state + cur) - (cur - acc - cur * cur);
            for (int k = 2; k-- > 0; ) {
                // Parsed as cur - k + ((state | acc) ^ (state & 976) ^ (lowestOneBit(state) ^ acc)
                // ^ state).
                state = cur - k + ((state | acc) ^ state & 976 ^ (Integer.lowestOneBit(state) ^ acc) ^ state);
            }
            sb = sb.append(c);
            // A segment closes when bit 2 of the signature is clear; the current char ends it.
            if (((Integer.rotateLeft(state, 31) - acc ^ cur) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover is flushed so the segments always join back to the first 64 chars.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Gcd-like mix variant with different normalization.
     *
     * @param a first
     * @param b second
     * @return combined long
     */
    public long gcdMixB(int a, int b) {
        int state = a ^ b ^ this.seed;
        int acc = (Integer.bitCount(state) ^ 0x3F14F3E);
        // Equivalent to 66146110 * (1 - acc) in wrapping arithmetic.
        int cur = (66146110 - (acc * 66146110));
        for (int i = 2; i-- > 0; ) {
            if ((state + i) * 171 >= state) {
                // cur -= acc + cur leaves cur = -acc.
                cur -= acc + cur;
            } else {
                acc += (acc << (this.seed & 31)) - Integer.rotateRight(acc, i & 31);
            }
        }
        int r = cur * this.seed;
        // The a terms cancel, so mixed is 2 * state + acc.
        int mixed = state + (acc - a + (state + a));
        if (r + acc > mixed) {
            mixed ^= (r ^ ((acc | acc) ^ acc & 236) + (r >>> (r & 31))) - mixed;
        }
        int t = acc - mixed;
        // As in gcdMix, both operands are at least 1, so the Euclid loop ends with g1 as their
        // positive gcd.
        long g1 = Math.abs((long) a) + (mixed & 255) + 1L;
        long g2 = Math.abs((long) b) + (t & 255) + 1L;
        while (g2 != 0) {
            long rem = g1 % g2;
            g1 = g2;
            g2 = rem;
        }
        // The int is sign-extended before XOR with the gcd, so a negative value sets the top 32
        // bits.
        return g1 ^ (mixed ^ Integer.rotateLeft(t, 19) - acc);
    }

    /**
     * Mixes bytes with a seed.
     *
     * @param input bytes
     * @param seed seed
     * @return mixed bytes
     */
    public byte[] mixBytesB(byte[] input, int seed) {
        int cur = (seed ^ this.seed);
        int state = (Integer.reverseBytes(cur)) ^ 0x3F14E0E;
        int acc = 66145806;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // cur drops by the field seed before each element, unless the inner loop reassigns it.
            cur = (cur - this.seed);
            // Parsed as (acc - (((state + cur) * 915) ^ (state >> (state & 31)))) ^
            // (highestOneBit(seed) ^ state).
            acc = acc - ((state + cur) * 915 ^ state >> (state & 31)) ^ (Integer.highestOneBit(this.seed) ^ state);
            for (int k = 4; k-- > 0; ) {
                if ((Integer.highestOneBit(this.seed) ^ state) != k) {
                    // The byte is sign-extended, so negative bytes subtract from cur + v.
                    acc ^= cur + v - cur * state;
                } else {
                    cur = state >>> (acc & 31);
                }
            }
            // Only the low 8 bits of (rotateLeft(acc, 26) + state) ^ cur are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + state ^ cur);
        }
        return out;
    }

    /**
     * Mixes a matrix, reading each row in reverse, into another signature variant.
     *
     * @param matrix matrix input
     * @return packed signature
     */
    public long hashMatrixC(int[][] matrix) {
        int cur = this.seed;
        int state = (Integer.reverse(cur)) ^ 0x3F14FD6;
        int acc = 66146262;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column back to column 0.
                int v = matrix[r][cols - 1 - c];
                cur += cur * cur - state * state;
                // Parsed as (acc & 607) ^ (acc | cur).
                acc = acc & 607 ^ (acc | cur);
                for (int k = 0; k < 2; k++) {
                    int mixed = cur + (Integer.highestOneBit(v) ^ state ^ (this.seed + state) * 865);
                    cur = mixed - ((Integer.bitCount(mixed) ^ state) + (acc - mixed));
                }
                // state becomes 2 * state - v, so the cell value enters state directly.
                state += state - v;
            }
        }
        // High word rotateLeft(acc, 17) ^ cur ^ state, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 17) ^ cur ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes a single int using an alternate transform.
     *
     * @param key input
     * @return mixed int
     */
    public int mixIntB(int key) {
        int cur = (key ^ this.seed);
        int state = (Integer.bitCount(cur)) ^ 0x3F14EF1;
        int acc = 66146033;
        // Runs with r = 2, 1, 0; state stays fixed, so only cur feeds back.
        for (int r = 3; r-- > 0; ) {
            acc = cur - state;
            cur = (cur + acc) * 825 - Integer.rotateLeft(acc, this.seed & 31);
        }
        int base = this.seed;
        // state ^ state is zero, so mixed is state + (state ^ base).
        int mixed = state + ((state ^ base) - (state ^ state));
        int shifted = cur + (acc << (cur & 31));
        int spread = shifted + (shifted >> (mixed & 31));
        int folded = acc ^ (mixed << (spread & 31)) - (spread - mixed);
        int total = folded + (spread ^ folded ^ folded - mixed);
        Integer.lowestOneBit(base);
        Integer.rotateRight(mixed, key & 31);
        for (int r = 0; r < 4; r++) {
            // Each of the four rounds multiplies spread by total and adds (seed | total) ^ (total
            // & 979).
            spread = spread * total + ((this.seed | total) ^ total & 979);
        }
        // Parsed as (rotateLeft(total, 12) + mixed) ^ spread.
        return Integer.rotateLeft(total, 12) + mixed ^ spread;
    }

    /**
     * Splits text by character flags instead of token size.
     *
     * @param text input
     * @return array of segments
     */
    public String[] splitByFlag(String text) {
        int cur = this.seed;
        int acc = (Integer.reverse(cur)) ^ 0x3F14C73;
        int state = 66145395;
        String value = (text == null ? "" : text);
        int n = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            acc ^= (this.seed + state) * 657;
            int shifted = cur + (cur >>> (c & 31));
            // shifted ^ shifted is zero, so base equals the previous state.
            int base = state + (shifted ^ shifted);
            // Equivalent to shifted * (1 + acc).
            int mixed = shifted + shifted * acc;
            // Equivalent to base * (1 + mixed).
            state = base + base * mixed;
            cur = mixed - (Integer.rotateRight(state, state & 31) - mixed);
            sb = sb.append(c);
            // As in splitChunks, a segment closes when bits 0 and 2 of the signature are both
            // clear; leftover text is flushed afterwards.
            if (((Integer.rotateLeft(state, 7) ^ cur ^ acc) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }
}
