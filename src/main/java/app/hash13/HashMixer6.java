/*
 * Turns integers, arrays, strings, doubles, matrices and string maps into scrambled numbers, byte
 * arrays, printable strings, split substrings, buckets or re-keyed maps. Each method starts local
 * int variables from the instance field state and its own fixed constants, then folds its input
 * into them step by step with wrapping int arithmetic. Inputs are capped before the loop: counts
 * to 0..64, arrays to 32 elements, strings to 64 characters and matrices to 16 by 16, while the
 * map methods visit every entry. No method assigns state, so each result depends only on the
 * arguments and the current value of that field. The methods never call one another and can run in
 * any order; delegatedMix alone uses another application class.
 */
package app.hash13;

import app.hash68.MixHasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer utilities over integers, arrays, strings and maps.
 */
public final class HashMixer6 {
    public final long seed;
    /**
     * Public and mutable; every mixing method reads it, many inside their loops, and no method in
     * the class assigns it, so changing it between calls changes all later outputs.
     */
    public int state;

    /**
     * Sets both fields to constants, so two fresh instances give identical results for identical
     * arguments until state is reassigned.
     */
    public HashMixer6() {
        this.seed = 682919348L;
        this.state = 613325;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list and count
     * 100 yields 64 entries. Each iteration starts from the registers left by the previous one, so
     * element i depends on every earlier iteration.
     */
    public List<Long> mixLongList(int count) {
        int mix = this.state ^ count;
        int acc = Integer.bitCount(mix) ^ 0x28b48722;
        int salt = 682919714;
        int i;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (i = 0; i < capped; i++) {
            mix += Integer.rotateRight(acc, mix & 31);
            acc += mix * mix;
            for (int j = 0; j < 4; j++) {
                if ((mix ^ salt) != mix) {
                    salt ^= (acc ^ this.state) - (this.state + mix);
                } else {
                    mix ^= this.state * salt ^ (salt >>> (j & 31));
                }
            }
            // Java precedence groups the middle term as (mix + i) ^ (salt + salt), because + binds
            // tighter than ^.
            salt = (salt - (mix + i ^ salt + salt)) ^ ((Integer.bitCount(this.state) ^ mix) + mix * mix);
            long mixed = (Integer.rotateLeft(salt, 18) ^ mix ^ acc);
            // The int-derived mixed is shifted into the high 32 bits and salt is masked to its
            // unsigned low 32 bits; without the mask a salt of -1 would sign-extend to -1L and
            // flip every high bit too.
            out.add(((mixed << 32) ^ (salt & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements and never breaks early, so when several positions pass
     * the test the last one wins; null, empty or no hit returns -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = this.state ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x28b487d4;
        int salt = 682919892;
        int i;
        int matchIndex = -1;
        int capped = arr == null ? 0 : Math.min(arr.length, 32);
        for (i = 0; i < capped; i++) {
            int cur = arr[i];
            mix ^= acc - acc;
            acc = Integer.rotateLeft(salt, this.state & 31);
            int square = salt * salt;
            if (square < acc) {
                salt -= (Integer.lowestOneBit(salt) ^ acc) + Integer.rotateRight(mix, salt & 31);
            } else {
                mix -= square - (acc - acc);
            }
            // The compared value is rebuilt from salt, acc and mix on each pass, so the same
            // target can match at different positions for different state values.
            if (((Integer.rotateLeft(salt, 28) + acc) ^ mix) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Returns a new array of length min(data.length, 32), empty for null; data is only read, and
     * bytes past index 31 get no output byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int mix = seedVal ^ this.state;
        int acc = Integer.reverse(mix) ^ 0x28b486cf;
        int salt = 682919631;
        int i;
        int capped = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[capped];
        for (i = 0; i < capped; i++) {
            // cur is the sign-extended byte, so 0xFF arrives as -1 and cur & 31 selects a shift of
            // 31.
            int cur = data[i];
            salt ^= (mix << (cur & 31)) ^ ((acc + mix) * 83);
            if ((salt ^ acc) <= acc) {
                acc ^= this.state * salt ^ (mix | this.state) ^ (mix & 102);
                salt += mix;
            } else {
                mix -= acc * acc;
            }
            acc += ((this.state + mix) * 611) ^ Integer.rotateRight(acc, mix & 31);
            acc = acc - ((acc + mix - (mix + salt) * 615));
            // Precedence reads this as (rotateLeft(salt, 16) + acc) ^ mix; the byte cast below
            // keeps only its low 8 bits.
            long mixed = (Integer.rotateLeft(salt, 16) + acc ^ mix);
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Walks the capped prefix back to front: with 40 values n is 32, so indices 31 down to 0 are
     * read and 32..39 are ignored. The three registers are packed into one long at the end.
     */
    public long foldLongs(long[] values) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b48675;
        int salt = 682919541;
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the high word onto the low word so both halves of v reach the 32-bit lane; v =
            // 1L << 32 gives lo = 1 and v = 5 gives lo = 5.
            int lo = (int) (v ^ (v >>> 32));
            mix ^= mix + mix;
            if (mix * acc <= lo) {
                acc -= acc * salt + ((acc | acc) ^ (acc & 856));
                salt -= mix - acc;
            } else {
                mix = acc * acc;
            }
            // extra captures acc and salt as they stand after the branch, before the inner loop
            // changes acc, so both subtractions use those snapshot values.
            int[] extra = new int[] { (acc >>> (lo & 31)), (salt - this.state) };
            for (int j = 0; j < 2; j++) {
                acc -= extra[j] + mix - (mix - this.state);
            }
            salt = salt - ((this.state | salt) ^ (salt & 903)) - (acc >> (mix & 31));
        }
        // The cast to long before << 32 matters: an int shift by 32 is masked to a shift of 0,
        // which would overlay the high part on the low part.
        return ((long) (Integer.rotateLeft(salt, 21) ^ acc ^ mix) << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Same contract as scrambleBytes: output length min(length, 32), empty for null, one output
     * byte per input byte in order.
     */
    public byte[] transformBytes(byte[] data, int seedVal) {
        int mix = seedVal ^ this.state;
        int acc = Integer.bitCount(mix) ^ 0x28b48809;
        int salt = 682919945;
        int i;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (i = 0; i < n; i++) {
            byte b = data[i];
            int shifted = acc ^ (salt << (acc & 31));
            int spread = mix + (mix << (shifted & 31));
            if ((Integer.reverse(spread) ^ shifted) <= shifted) {
                salt ^= salt * salt;
                acc = shifted + (shifted + b + (salt - b));
            } else {
                acc = shifted - (spread ^ salt ^ (salt - shifted));
            }
            salt -= salt ^ b;
            for (int k = 0; k < 3; k++) {
                mix = acc << (b & 31) ^ acc * b;
                salt ^= mix * mix;
            }
            long mixed = (Integer.rotateLeft(salt, 29) - acc ^ mix);
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Combines two ints and state into one int; the for loop below runs exactly once, since i
     * starts at 1 and stops at 0.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ this.state;
        int acc = Integer.bitCount(mix) ^ 0x28b485c9;
        int base = 682919369 - (acc - a);
        int rot = base - Integer.rotateRight(base, base & 31);
        int result = mix + (mix + 682919369) - ((acc | rot) ^ (acc & 616));
        for (int i = 1; i > 0; i--) {
            result -= Integer.rotateRight(rot, acc & 31) + (result << (this.state & 31));
            rot = this.state * result;
        }
        // Precedence groups the result as (rotateLeft(rot, 26) + acc) ^ result.
        return Integer.rotateLeft(rot, 26) + acc ^ result;
    }

    /**
     * Reads up to 32 values back to front, folding each long into 32 bits the way foldLongs does.
     * The returned long carries acc and mix in its high half, while its low half comes from a
     * literal rather than from the loop.
     */
    public long hashLongArray(long[] values) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b48694;
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            Integer.rotateRight(mix, mix & 31);
            Integer.highestOneBit(acc);
            int flipped = Integer.reverse(lo) ^ mix;
            acc = flipped + ((mix ^ this.state) + (682919572 - flipped)) + (Integer.reverse(this.state) ^ 0x28b48694);
            mix -= lo + acc;
            // Each of the four passes bit-reverses the current acc and mixes in mix and state, so
            // the value after the loop depends on acc entering it.
            for (int k = 0; k < 4; k++) {
                acc = (Integer.reverse(acc) ^ mix) + ((this.state | mix) ^ (mix & 406));
            }
        }
        return ((long) (Integer.rotateLeft(682919572, 16) ^ acc ^ mix) << 32) ^ (682919572 & 0xFFFFFFFFL);
    }

    /**
     * Derives diff, salt and tail from the inputs and state, then runs Euclid's algorithm on two
     * positive longs built from first, second and the low bytes of diff and salt.
     */
    public long euclidMix(int first, int second) {
        int mix = first ^ second ^ this.state;
        int acc = Integer.reverseBytes(mix) ^ 0x28b485fe;
        int diff = acc - mix;
        int prod = acc + diff * acc;
        int salt;
        if ((prod ^ first) > prod) {
            salt = 0x28b485fe ^ Integer.lowestOneBit(this.state);
            diff = (diff | salt) ^ (salt & 614);
        } else {
            salt = 682919422 - (this.state + prod);
        }
        int tail = prod - ((this.state ^ salt) - (prod + salt) * 45);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding the masked byte plus 1 keeps a at least 1, so the loop never
        // takes a remainder by zero.
        long a = Math.abs((long) first) + (diff & 0xFF) + 1L;
        long b = Math.abs((long) second) + (salt & 0xFF) + 1L;
        long tmp;
        // Euclid's loop: for a = 12 and b = 8 the pair becomes (8, 4) and then (4, 0), leaving a =
        // 4, the gcd.
        while (b != 0) {
            tmp = b;
            b = a % b;
            a = tmp;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative int
        // flips all of the high 32 bits of the result.
        return a ^ (diff ^ Integer.rotateLeft(salt, 14) ^ tail);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key text + a hex tag and whose
     * values are the original values as text; the input map is only read. A null map gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int mix = (0x28b486af ^ Integer.reverseBytes(acc));
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null ? "" : prefix);
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key or value into the text "null", so such entries come
            // out as ordinary strings.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // mix and acc carry over from entry to entry, so a key's tag depends on its position
            // in the map's iteration order and not only on the key.
            mix = Integer.rotateLeft(mix, this.state & 31);
            Integer.lowestOneBit(mix);
            for (int i = 0; i < 2; i++) {
            }
            acc -= mix << (this.state & 31);
            // Precedence gives (rotateLeft(h ^ mix, 16) + mix) ^ acc; toHexString prints it
            // unsigned in lowercase without leading zeros, so -1 becomes ffffffff and 26 becomes
            // 1a. When two entries produce the same final key, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h ^ mix, 16) + mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state; the loop body runs once, and the result joins a rotated sum with a
     * square-minus-shift term.
     */
    public int mixInt(int value) {
        int mix = this.state ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x28b488d4;
        int base = 682920148 + ((this.state + acc) ^ Integer.rotateLeft(acc, value & 31));
        for (int i = 1; i > 0; i--) {
            acc = acc + ((mix + value) * 821 ^ (this.state ^ base)) ^ mix + base;
        }
        int masked = (this.state | mix) ^ (mix & 980);
        int shift = mix & 31;
        Integer.highestOneBit(acc);
        // Precedence makes this mix ^ (rotateLeft(...) - (mix * mix - (mix << shift))), since -
        // binds tighter than ^; acc >> shift is arithmetic and keeps acc's sign.
        return mix ^ Integer.rotateLeft(base + (masked + (acc >> shift)), 17) - (mix * mix - (mix << shift));
    }

    /**
     * Same length rule and packing as mixLongList (0..64 entries, high half mixed, low half
     * unsigned salt), with its own per-step update.
     */
    public List<Long> expandLongs(int count) {
        int mix = this.state ^ count;
        int acc = Integer.bitCount(mix) ^ 0x28b487e4;
        int salt = 682919908;
        int i;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (i = 0; i < capped; i++) {
            // Integer.highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not
            // above i, e.g. 4 for i = 6.
            int step = acc - ((Integer.highestOneBit(i) ^ mix) + (Integer.reverse(mix) ^ mix))
                - ((this.state + salt) * 753 - (salt ^ mix));
            salt = (mix >>> (mix & 31)) - Integer.rotateLeft(step, i & 31);
            acc = (step + (Integer.rotateRight(mix, i & 31) + (mix >>> (this.state & 31))));
            mix ^= (this.state + salt - ((mix | salt) ^ (mix & 859)));
            long mixed = (Integer.rotateLeft(salt, 27) - acc ^ mix);
            out.add(((mixed << 32) ^ (salt & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from index n - 1 back to 0, over five counters; each
     * character adds a weight of 1 to 4, so the array's total lies between n and 4n.
     */
    public int[] countCharBuckets(String text) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b48864;
        int salt = 682920036;
        int i;
        String t = (text == null ? "" : text);
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[5];
        for (i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            mix ^= (this.state + mix) * 787 ^ (acc + acc) * 215;
            acc += (acc | mix) ^ (acc & 114) ^ Integer.rotateLeft(mix, mix & 31);
            int sel = (acc + mix) & 3;
            // sel is masked to 0..3, so exactly one of the four numbered cases runs for each
            // character.
            switch (sel) {
                case 0:
                    salt += (mix - c) ^ Integer.rotateLeft(acc, c & 31);
                    break;
                case 1:
                    mix -= acc - mix - ((salt | acc) ^ (salt & 357));
                    break;
                case 2:
                    mix += ((salt | mix) ^ (salt & 961)) + ((mix | acc) ^ (mix & 812));
                    break;
                case 3:
                    mix -= this.state + acc;
                    break;
                default:
                    acc ^= salt - this.state + (salt >> (acc & 31));
                    break;
            }
            salt ^= (salt | acc) ^ (salt & 919);
            long mixed = (Integer.rotateLeft(salt, 16) + mix ^ acc);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0..4; mixed
            // = -1 gives 2147483647 % 5 = 2.
            int bucket = (int) ((mixed & Integer.MAX_VALUE) % 5);
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * The loop runs with i = 3, 2, 1, so the salt term it adds is salt * 2, then salt * 1, then 0;
     * mix & 31 picks a fresh shift from the updated mix each round.
     */
    public int mixRounds(int value) {
        int mix = this.state ^ value;
        Integer.reverse(mix);
        int salt = ((mix ^ value) >>> (mix & 31)) + (682919458 - this.state);
        for (int i = 3; i > 0; i--) {
            mix += (mix << (mix & 31)) + salt * (i - 1);
        }
        return mix ^ (Integer.rotateLeft(salt, 6) + (value + salt));
    }

    /**
     * Folds at most 16 rows by 16 columns, skipping null rows and reading each row from its last
     * capped column back to the first; ragged rows are handled because cols is taken per row.
     * salt's unsigned bits form the low half of the result.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b48893;
        int salt = 682920083;
        int i, j;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (j = 0; j < cols; j++) {
                // matrix[i] is the same array as row, so this reads index cols - 1 - j: for a
                // 20-wide row cols is 16 and indices 15 down to 0 are visited.
                int val = matrix[i][cols - 1 - j];
                mix -= acc + mix;
                int tmp = acc - ((Integer.reverse(mix) ^ mix)
                    + (mix >>> (val & 31)));
                salt -= (Integer.rotateRight(tmp, this.state & 31)
                    - (tmp << (mix & 31)));
                for (int k = 3; k > 0; k--) {
                    // Under wrapping arithmetic mix - 2 * mix equals -mix, and stays
                    // Integer.MIN_VALUE when mix is Integer.MIN_VALUE.
                    int negated = mix - (mix + mix);
                    mix = negated ^ ((salt + k) - (this.state + negated) * 25);
                }
                int flipped = Integer.reverse(salt) ^ mix;
                int blend = tmp - (flipped ^ (tmp - this.state));
                acc = blend + (this.state + blend);
            }
        }
        return ((long) (Integer.rotateLeft(salt, 21) + mix ^ acc) << 32)
            ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Multiplies each of up to 32 inputs by an integer factor from 1 to 128 and divides by |mix| +
     * 1, so out[i] keeps the sign of values[i], zero stays zero, and NaN or infinite inputs stay
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x28b4893f;
        int salt = 682920255;
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used, so 1.0 and 2.0, whose low
            // words are both 0, feed the same b.
            int b = (int) Double.doubleToLongBits(values[i]);
            int next = (salt + (mix - acc));
            if (((next | mix) ^ (next & 814)) != acc) {
                mix = acc ^ b;
            } else {
                next -= mix >>> (next & 31);
            }
            salt = next * this.state;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(salt, this.state & 31);
            }
            acc = (this.state | salt) ^ (salt & 560);
            // Example: values[i] = 10.0, a masked term of 2 (factor 3) and mix = -4 give 10.0 * 3
            // / 5.0 = 6.0; converting mix to double first lets Integer.MIN_VALUE become
            // 2147483648.0.
            out[i] = (values[i] * ((((Integer.rotateLeft(salt, 21) - mix) ^ acc) & 0x7F) + 1)) / (Math.abs((double) mix) + 1);
        }
        return out;
    }

    /**
     * Same output length and scaling rule as scaleDoubles (factor 1..128 over |mix| + 1) with its
     * own register updates; null yields an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int acc = this.state;
        int mix = 0x28b487d9 ^ Integer.reverseBytes(acc);
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // sh comes from the low five bits of the double's bit pattern, so mix >> sh shifts
            // arithmetically by 0..31.
            int sh = bits & 31;
            int base = (acc + (mix >> sh));
            int square = base * base;
            int level = square + (((base | square) ^ (base & 745)) + (mix * bits));
            for (int j = 0; j < 3; j++) {
                level = mix - this.state;
            }
            if ((Integer.reverseBytes(base) ^ mix) < level) {
                mix -= Integer.rotateLeft(base, level & 31);
                level -= (Integer.reverse(this.state) ^ base) + (base >> sh);
            } else {
                base += (level - mix);
            }
            level = (level - ((bits ^ base) ^ (mix >>> (level & 31))));
            acc = base ^ ((base - this.state) ^ (mix - base));
            out[i] = (values[i] * ((((Integer.rotateLeft(level, 4) + mix) ^ acc) & 0x7F) + 1)) / (Math.abs((double) mix) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into one int; null counts as empty text, which skips
     * the loop and leaves a value built from seedVal and state alone.
     */
    public int hashString(String text, int seedVal) {
        int mix = seedVal ^ this.state;
        int acc = Integer.reverseBytes(mix) ^ 0x28b48717;
        int salt = 682919703;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence gives salt ^ (salt + mix), and the folded line below is shifted ^ (blend
            // - shifted).
            int blend = salt ^ salt + mix;
            acc = mix + this.state + (blend - acc) + (c + mix) * 685;
            int shifted = acc >> (mix & 31);
            int folded = shifted ^ blend - shifted;
            mix = folded + ((folded + acc) * 17 + (folded >>> (acc & 31)));
            salt = blend - this.state + (blend ^ Integer.reverseBytes(acc));
            for (int k = 2; k > 0; k--) {
                // Only the first branch changes acc, which this test reads, so once the second
                // branch is taken the remaining pass takes it again.
                if (acc * this.state < acc) {
                    acc -= Integer.rotateLeft(mix, this.state & 31);
                } else {
                    salt -= (mix + salt) * 785 - Integer.rotateLeft(mix, this.state & 31);
                }
            }
        }
        return ((Integer.rotateLeft(salt, 25) ^ mix) ^ acc);
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces that end after any character
     * where bit 1 of the check value is clear. Joining the pieces gives that prefix reversed, so
     * "abc" yields pieces concatenating to "cba"; no piece is empty, and null or empty text gives
     * a zero-length array.
     */
    public String[] splitOnBits(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b485ea;
        int salt = 682919402;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if ((acc - salt) == salt) {
                int shift = salt & 31;
                acc = Integer.rotateRight(mix, mix & 31) ^ Integer.rotateLeft(salt, shift);
                salt -= salt << shift ^ (this.state + mix);
            } else {
                mix += (mix - c);
            }
            salt = (salt ^ (mix - mix)) - (mix - c - (mix + mix) * 639);
            acc -= this.state ^ acc;
            cur = cur.append(c);
            int v = ((Integer.rotateLeft(salt, 25) - mix) ^ acc) & 2;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open piece, otherwise characters after the final cut would be lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same length and null rules as scrambleBytes, keyed by keyInt; each output byte is the low 8
     * bits of that position's final mix.
     */
    public byte[] mixBytesWithKey(byte[] data, int keyInt) {
        int mix = keyInt ^ this.state;
        int acc = Integer.reverseBytes(mix) ^ 0x28b48841;
        int salt = 682920001;
        int i;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (i = 0; i < n; i++) {
            byte b = data[i];
            // mix ^ mix is 0, so this branch runs whenever mix is non-zero and the else branch
            // only when mix is 0.
            if ((mix ^ mix) != mix) {
                int shifted = (acc >> (salt & 31)) + ((salt | mix) ^ (mix & 974));
                salt = shifted - (acc + shifted);
            } else {
                mix ^= Integer.rotateLeft(salt, this.state & 31);
            }
            // mix stays fixed during these four passes while salt is fed back into itself through
            // bit reversal.
            for (int j = 0; j < 4; j++) {
                int turned = salt ^ Integer.rotateLeft(mix, this.state & 31);
                salt = turned - (Integer.reverse(turned) ^ mix);
            }
            mix = (mix ^ ((salt | acc) ^ (salt & 357))) + (acc ^ salt);
            acc = acc - ((mix | acc) ^ (mix & 92)) + (this.state + salt);
            long mixed = (Integer.rotateLeft(salt, 28) - acc ^ mix);
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Like countCharBuckets, but characters are read in order and spread over 14 counters, each
     * adding 1 to 4.
     */
    public int[] bucketChars(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b488f1;
        int salt = 682920177;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                acc -= Integer.reverseBytes(acc) ^ mix;
            }
            // The shift amount comes from salt's own low five bits and the test against 22 is
            // signed, so any negative shifted value takes the first branch.
            if (salt << (salt & 31) <= 22) {
                int grown = mix + (mix * c + (Integer.highestOneBit(mix) ^ acc));
                mix = grown + (Integer.rotateLeft(grown, acc & 31) - (salt - grown));
            } else {
                acc = mix - acc;
            }
            salt ^= (mix ^ c) - (salt + c);
            int offset = mix - this.state;
            acc ^= Integer.rotateRight(salt, c & 31) ^ offset;
            mix ^= (acc >> (this.state & 31)) - (salt + acc) * 841;
            long mixed = (Integer.rotateLeft(salt, 24) - mix ^ acc);
            // An all-ones mixed masks to 2147483647, and 2147483647 % 14 = 1.
            int bucket = (int) ((mixed & Integer.MAX_VALUE) % 14);
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Applies the double-scaling rule once more: each of up to 32 outputs is values[i] times a
     * factor 1..128 over |mix| + 1, with mix driven by the low 32 bits of each input.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x28b488cb;
        int salt = 682920139;
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int joined = mix | acc;
            int gap = salt - ((mix & 717) ^ joined);
            if ((joined ^ (acc & 587)) >= 26) {
                mix = (Integer.highestOneBit(bits) ^ acc) + (mix ^ bits);
                acc -= acc + acc;
            } else {
                int top = Integer.highestOneBit(mix) ^ mix;
                mix += gap ^ Integer.highestOneBit(acc) ^ top;
            }
            int flipped = Integer.reverseBytes(bits) ^ mix;
            int delta = flipped - (acc + flipped);
            // parts captures its terms before the loop changes acc, so acc * bits uses acc from
            // before the first addition.
            int[] parts = new int[] { mix ^ mix, acc * bits, bits ^ mix };
            for (int j = 0; j < 3; j++) {
                acc += parts[j] ^ delta;
            }
            salt = Integer.rotateLeft(delta, acc & 31);
            out[i] = (values[i] * ((((Integer.rotateLeft(salt, 14) + mix) ^ acc) & 0x7F) + 1)) / (Math.abs((double) mix) + 1);
        }
        return out;
    }

    /**
     * Creates a new MixHasher4 on each call and feeds key through its scrambleInt; the rest mixes
     * that result with state without using the helper again.
     */
    public int delegatedMix(int key) {
        MixHasher4 h = new MixHasher4();
        int a = h.scrambleInt(key);
        int mix = Integer.reverseBytes(this.state ^ a) ^ 0x28b48848;
        int salt = Integer.lowestOneBit(682920008) ^ mix ^ (mix + mix) * 501;
        int acc = mix + ((a | mix) ^ (mix & 27) ^ (salt - 682920008));
        int base = 682920008 + ((salt + acc) * 717 + acc * acc);
        // base is read but not changed in these two passes, so the rotateLeft(base, 5) in the
        // result is fixed before the loop; the return groups as (rotateLeft(base, 5) + acc) ^
        // salt.
        for (int i = 0; i < 2; i++) {
            int top = Integer.highestOneBit(base) ^ base;
            acc += top + (base + this.state);
            salt ^= (acc | this.state) ^ (acc & 610);
        }
        return Integer.rotateLeft(base, 5) + acc ^ salt;
    }

    /**
     * Reads up to 32 longs from last to first, folding each to 32 bits, and packs salt's unsigned
     * bits into the low half of the result.
     */
    public long reduceLongs(long[] values) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b48984;
        int salt = 682920324;
        int i;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            mix -= (Integer.rotateRight(salt, lo & 31) - ((mix | acc) ^ (mix & 878)));
            // The left shift by state & 31 drops the top bits of mix; with the constructor's state
            // that is 613325 & 31 = 13 bits.
            mix = mix << (this.state & 31);
            acc ^= ((acc + acc) * 315) ^ Integer.rotateLeft(mix, this.state & 31);
            salt = ((salt + mix) * 569 - (acc - acc));
        }
        return ((long) (Integer.rotateLeft(salt, 8) - mix ^ acc) << 32)
            ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive pieces ending after each
     * character where bit 1 of the check value is clear, so concatenating the result restores the
     * prefix exactly.
     */
    public String[] splitOnPattern(String text) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b487b5;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = acc ^ ((0x28b487b5 | mix) ^ 0x181);
            int step = base + (((base | mix) ^ (base & 662)) + (682919861 + this.state));
            int first = step + (682919861 >> (step & 31));
            int second = first + (682919861 >> (first & 31));
            // Precedence computes the whole sum up to and including c first, then XORs it with
            // (mix + 682919861) * 105.
            int blend = second + ((second + mix) * 41 - 682919861 * second) + c ^ (mix + 682919861) * 105;
            acc = blend + (blend >>> (blend & 31) ^ (this.state + 682919861) * 549);
            cur = cur.append(c);
            int v = ((Integer.rotateLeft(682919861, 16) + mix) ^ acc) & 2;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces 0..64 longs with the shared packing, but j runs from capped - 1 down to 0, so for
     * count 3 the reversed index is 2, 1, 0.
     */
    public List<Long> expandSeed(int count) {
        int mix = this.state ^ count;
        int acc = Integer.reverse(mix) ^ 0x28b48725;
        int salt = 682919717;
        int i;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (i = 0; i < capped; i++) {
            int j = capped - 1 - i;
            int flipped = Integer.reverse(j) ^ mix;
            int dim = (acc ^ ((acc + j) * 37 ^ acc + mix) ^ flipped + mix * this.state) - (salt + mix) * 171;
            int next = salt + (this.state * dim - (mix + mix));
            acc = dim - (dim - next);
            // acc was just set to dim - (dim - next), which equals next, so this test reduces to j
            // == 0 and the first branch runs only on the last iteration.
            if (acc + j == next) {
                mix -= next - j;
                salt = (next + mix) * 305;
            } else {
                salt = next - j;
            }
            for (int k = 0; k < 2; k++) {
                acc -= acc + salt;
            }
            long mixed = (Integer.rotateLeft(salt, 2) + acc ^ mix);
            out.add(((mixed << 32) ^ (salt & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into a mutable ArrayList of pieces, closing a piece
     * after each character whose check value passes the mask test below.
     */
    public List<String> splitChunks(String text) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b48969;
        int salt = 682920297;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = acc & 31;
            int base = salt ^ (acc + acc) * 691 - Integer.rotateRight(salt, shift);
            // sel is masked to 0..3; case 1 is the only numbered case that changes base rather
            // than acc.
            int sel = (((base | c) ^ (base & 98)) & 3);
            switch (sel) {
                case 0:
                    acc -= (Integer.lowestOneBit(c) ^ acc) + Integer.rotateLeft(acc, shift);
                    break;
                case 1:
                    base += (base | mix) ^ (base & 151);
                    break;
                case 2:
                    acc ^= base * mix;
                    break;
                case 3:
                    acc = (acc + c) * 961;
                    acc ^= mix - c;
                    break;
                default:
                    acc ^= Integer.rotateLeft(acc, shift);
                    break;
            }
            int step = base + (acc - this.state + mix * base);
            for (int j = 3; j > 0; j--) {
                mix ^= Integer.reverseBytes(acc) ^ step ^ step >> (c & 31);
                step = (step ^ Integer.highestOneBit(acc)) + acc * (j - 1);
            }
            salt = step + (step ^ step);
            acc ^= (acc + salt) * 81 ^ (acc ^ c);
            cur = cur.append(c);
            // & 6 keeps bits 1 and 2, so v is 0, 2, 4 or 6 and only 0 ends a piece.
            int v = ((Integer.rotateLeft(salt, 6) ^ acc) ^ mix) & 6;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 for null,
     * empty or no match; cur reaches the registers only through case 1.
     */
    public int indexOfTarget(int[] arr, int target) {
        int acc = Integer.bitCount(this.state ^ target) ^ 0x28b48832;
        int salt = 682919986;
        int i;
        int matchIndex = -1;
        int capped = arr == null ? 0 : Math.min(arr.length, 32);
        for (i = 0; i < capped; i++) {
            int cur = arr[i];
            int square = acc * acc;
            // Precedence makes this (salt * square) & 3, so values 2 and 3 both take the default
            // branch.
            int sel = salt * square & 3;
            switch (sel) {
                case 0:
                    acc -= this.state * square;
                    break;
                case 1:
                    acc += (cur + salt) * 217;
                    break;
                default:
                    salt ^= acc * square;
                    break;
            }
            int shift = acc & 31;
            int[] seq = new int[] {
                Integer.rotateRight(square, shift),
                (this.state + salt) * 537,
                square ^ square
            };
            for (int j = 0; j < 3; j++) {
                square = (square + salt) * 259 ^ salt >> (seq[j] & 31);
            }
            int spread = square >>> shift;
            acc = ((this.state | salt) ^ (salt & 166)) - acc * spread;
            salt ^= salt ^ acc;
            // Precedence gives spread ^ (rotateLeft(salt, 19) + acc).
            if ((spread ^ Integer.rotateLeft(salt, 19) + acc) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Same contract as prefixMapKeys (insertion order kept, nulls turned into "null", later
     * duplicate keys overwrite) but the hex tag is derived with a different update rule.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int acc = this.state;
        int mix = (0x28b48729 ^ Integer.reverseBytes(acc));
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null ? "" : prefix);
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int prod = mix * acc;
            // The key's String.hashCode picks the shift, so keys with different hashes advance mix
            // by different amounts.
            int shift = h & 31;
            mix += prod >>> shift;
            int twisted = acc ^ prod * acc;
            acc = twisted ^ this.state + twisted;
            int tail = prod + (acc >> shift ^ acc * mix);
            for (int i = 3; i > 0; i--) {
                int gap = mix - acc;
                // mix and acc are not changed inside this loop, so gap is the same on every pass
                // and all three passes take the same branch.
                if (gap != 3) {
                    tail ^= (acc | acc) ^ (acc & 44);
                } else {
                    tail ^= (acc + acc) * 863 - gap;
                }
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(tail, 13) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same search contract as indexOfMatch: up to 32 elements, last match wins, -1 otherwise. Each
     * element enters through Integer.highestOneBit(cur), which is 0 for 0, the sign bit for
     * negatives and the top power of two otherwise, so 12 gives 8.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mix = this.state ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x28b4876e;
        int salt = 682919790;
        int i;
        int matchIndex = -1;
        int capped = arr == null ? 0 : Math.min(arr.length, 32);
        for (i = 0; i < capped; i++) {
            int cur = arr[i];
            // mix and acc stay fixed during these four passes while salt is rebuilt from itself
            // and acc.
            for (int j = 4; j > 0; j--) {
                salt = (salt + (mix ^ acc) + (salt - acc) - (acc << (acc & 31)));
            }
            int prod = mix * salt;
            salt ^= (salt + salt - (Integer.highestOneBit(cur) ^ prod));
            for (int k = 2; k > 0; k--) {
                salt += Integer.reverseBytes(prod) ^ prod;
                prod += prod ^ salt ^ (prod - this.state);
            }
            acc = (Integer.rotateLeft(prod, this.state & 31) ^ (mix + salt) * 867);
            if ((Integer.rotateLeft(salt, 2) ^ mix ^ acc) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Maps each of up to 64 characters, taken from index n - 1 backward, to one output character,
     * so the result has length min(text.length(), 64) and null gives an empty string.
     */
    public String hashToAscii(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b486eb;
        int salt = 682919659;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = (mix - ((salt >> (this.state & 31)) + salt * mix));
            int gap = acc - step;
            if ((gap ^ c) != (acc)) {
                gap += (Integer.highestOneBit(gap) ^ gap) + (acc ^ c);
                step = Integer.rotateLeft(gap, c & 31) - (acc - c);
            } else {
                gap -= (acc * step - (acc + c));
            }
            salt = (gap - (step << (acc & 31)));
            for (int k = 3; k > 0; k--) {
                // salt + salt equals salt only when salt is 0, so the else branch runs just for a
                // zero salt.
                if ((salt + salt) != salt) {
                    acc -= (salt + acc) * 585 + Integer.rotateRight(step, salt & 31);
                } else {
                    acc += (salt >>> (k & 31));
                }
            }
            mix = (step - (Integer.rotateLeft(salt, c & 31) + ((c | salt) ^ (salt & 237)))) * this.state
                ^ Integer.rotateRight(salt, acc & 31);
            // The 6-bit mask plus 32 keeps every output char in 32..95, the ASCII range from space
            // to underscore.
            out.append((char) ((((Integer.rotateLeft(salt, 10) - mix) ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Same traversal as foldMatrix (16 by 16 cap, null rows skipped, each row read right to left)
     * with different updates; val blends the cell with acc, mix and salt before use.
     */
    public long foldMatrixLong(int[][] matrix) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x28b48634;
        int salt = 682919476;
        int i, j;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (j = 0; j < cols; j++) {
                int val = (matrix[i][cols - 1 - j] ^ acc) - (mix + salt) + acc;
                int doubled = val + val;
                for (int k = 3; k > 0; k--) {
                    salt = salt - (salt + salt) - ((mix ^ val) - doubled * 725);
                }
                salt += val * salt;
                for (int k = 0; k < 3; k++) {
                    mix = salt * mix - (mix + salt);
                }
                acc = mix >>> (val & 31) ^ doubled * 291;
            }
        }
        return ((long) (Integer.rotateLeft(salt, 1) - mix ^ acc) << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, count)) longs; only mix carries over between elements, e restarts at
     * 682920205 * i with wrapping multiplication, and for i = 0 it stays 0. The low 32 bits of
     * every element hold the same literal, so only the high half differs.
     */
    public List<Long> rotateLongs(int count) {
        int mix = Integer.reverse(this.state ^ count) ^ 0x28b4890d;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            int e = (682920205 * i);
            for (int j = 3; j > 0; j--) {
                int salted = e ^ 0x28b4890d;
                mix = Integer.rotateRight(mix, e & 31) ^ salted;
                e *= 682920205;
            }
            long mixed = (e ^ Integer.rotateLeft(682920205, 18) ^ mix);
            out.add(((mixed << 32) ^ (682920205L & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Shares the shape of scrambleBytes: up to 32 input bytes, each giving the low 8 bits of its
     * per-position mix, in order.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int mix = seedVal ^ this.state;
        int acc = Integer.reverse(mix) ^ 0x28b487d8;
        int salt = 682919896;
        int i;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (i = 0; i < n; i++) {
            byte b = data[i];
            int offset = acc + b;
            int spread = salt + acc ^ offset * 447;
            for (int j = 0; j < 4; j++) {
                // Precedence gives spread ^ ((spread + b) ^ offset) here and mix + ((acc + mix) ^
                // ((acc + j) * 459)) on the next line.
                spread ^= spread + b ^ offset;
                mix += acc + mix ^ (acc + j) * 459;
            }
            int step = spread - ((mix ^ acc) + (mix + acc) * 611);
            salt = (step ^ mix) + (step + step) * 757;
            int blend = acc + (this.state ^ mix);
            acc = (blend & 781 ^ (blend | b)) - (b ^ mix);
            long mixed = (Integer.rotateLeft(salt, 6) - acc ^ mix);
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Unlike the other matrix folds it reads each row left to right; the caps and null-row
     * skipping are the same.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x28b486dd;
        int salt = 682919645;
        int i, j;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (j = 0; j < cols; j++) {
                int val = matrix[i][j];
                acc += (val + mix) * 163;
                mix -= salt + mix;
                for (int k = 3; k > 0; k--) {
                    // Signed test whose outcome depends on the sign of salt and on whether mix +
                    // salt wraps.
                    if (mix + salt >= mix) {
                        salt = Integer.rotateRight(salt, mix & 31) + (salt - acc);
                    } else {
                        acc = salt * mix ^ (mix ^ k);
                    }
                }
                salt ^= (acc >>> (salt & 31));
            }
        }
        return ((long) (Integer.rotateLeft(salt, 4) + mix ^ acc) << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters back to front and cuts after each character where bits 1 and 2
     * of the check value are clear; the pieces join to that reversed prefix.
     */
    public String[] splitWords(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b48621;
        int salt = 682919457;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc - mix equals mix only when acc is 2 * mix under wrapping; only that case updates
            // salt, and only the other updates acc.
            for (int j = 3; j > 0; j--) {
                if (acc - mix != mix) {
                    acc ^= mix - mix - ((this.state | mix) ^ (mix & 372));
                } else {
                    salt = (mix ^ this.state) + (salt ^ Integer.reverse(this.state));
                }
            }
            mix = salt - c;
            int t = acc + ((acc >> (mix & 31)) - (acc - salt));
            int u = t >>> (salt & 31);
            acc = t + (Integer.rotateRight(u, u & 31) - (u + mix));
            salt = Integer.lowestOneBit(acc) ^ mix;
            cur = cur.append(c);
            int v = ((Integer.rotateLeft(salt, 29) - mix) ^ acc) & 6;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * List-returning reversed split: characters from index n - 1 down to 0, a cut after each one
     * where bit 1 of the check value is clear, and a final flush.
     */
    public List<String> collectRuns(String text) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b48721;
        int salt = 682919713;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                // Precedence makes the added term salt ^ mix ^ (acc * acc).
                acc += salt ^ mix ^ acc * acc;
                mix += (salt | j) ^ (salt & 526);
            }
            int shift = acc & 31;
            salt = Integer.rotateLeft(acc, shift);
            int spread = mix ^ (salt << shift) + (Integer.reverseBytes(mix) ^ mix);
            Integer.rotateLeft(spread, c & 31);
            Integer.rotateRight(salt, shift);
            for (int k = 0; k < 4; k++) {
                salt -= salt * salt ^ spread * spread;
            }
            mix = spread ^ ((spread | acc) ^ (spread & 715)) - spread * salt;
            cur = cur.append(c);
            int v = ((Integer.rotateLeft(salt, 19) ^ acc) ^ mix) & 2;
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Array-returning reversed split that cuts after characters where bit 2 of the check value is
     * clear.
     */
    public String[] splitOnMask(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x28b488f1;
        int salt = 682920177;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                // salt ^ salt is 0, so this branch sets salt to c - acc; the else branch acc ^=
                // acc ^ mix leaves acc equal to mix.
                if (((this.state | salt) ^ (salt & 358)) == j) {
                    salt = (salt ^ salt) - (acc - c);
                } else {
                    acc ^= acc ^ mix;
                }
            }
            int gap = mix - acc;
            int base = mix + (gap - gap);
            int prod = salt * base + (acc >> (acc & 31));
            int shift = base - (Integer.rotateLeft(acc, c & 31) + (acc + base) * 785);
            salt = prod + (prod - acc - (prod + prod) * 223);
            mix = (salt << (shift & 31)) + (this.state ^ acc);
            cur = cur.append(c);
            int v = ((Integer.rotateLeft(salt, 6) + mix) ^ acc) & 4;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under a derived key made of the trimmed text plus a hex tag from 0
     * to 1f; the map keeps first-seen order. The tag comes from registers that change with each
     * element, so one string can be counted under several keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b486ee;
        int salt = 682919662;
        int i;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes empty text, so its key is just the hex
            // tag.
            int h = (s == null ? 0 : s.hashCode());
            int base = acc - (((acc | h) ^ (acc & 427)) + (Integer.lowestOneBit(h) ^ salt));
            int spread = base + (salt ^ base ^ (Integer.lowestOneBit(this.state) ^ base));
            int folded = mix ^ (Integer.lowestOneBit(h) ^ salt ^ (spread ^ h));
            acc = spread - ((salt ^ this.state) - (this.state + salt) * 915);
            if ((Integer.bitCount(acc) ^ folded) == folded) {
                int shift = salt & 31;
                mix = folded ^ (acc >>> shift ^ Integer.rotateLeft(acc, shift));
                salt -= (salt >> (h & 31)) + (acc ^ acc);
            } else {
                mix = folded ^ salt + salt;
            }
            // trim removes leading and trailing characters up to U+0020, so " a " and "a" share
            // their text part.
            String k = ((s == null ? "" : s.trim()) + Integer.toHexString(((Integer.rotateLeft(salt, 1) - mix) ^ acc) & 31));
            Integer prev = counts.get(k);
            // A missing key starts at 1, an existing one is incremented.
            counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and state into base, spread and tail, then takes the gcd of |a| + (spread & 0xFF)
     * + 1 and |b| + (base & 0xFF) + 1 and XORs the mixing terms into it.
     */
    public long gcdCombine(int a, int b) {
        int mix = a ^ b ^ this.state;
        int acc = Integer.reverseBytes(mix) ^ 0x28b488cc;
        int base = 682920140 + (acc - mix + Integer.rotateLeft(acc, 12));
        for (int i = 0; i < 2; i++) {
            // The test reads only base, which the loop does not change, so both passes take the
            // same branch.
            if (base + base > base) {
                mix ^= mix >>> (base & 31);
            } else {
                acc -= Integer.rotateRight(acc, i & 31) + mix * base;
            }
        }
        int shift = a & 31;
        int spread = Integer.rotateLeft(acc, shift) + (mix >> shift ^ mix * a ^ base * a ^ acc);
        int tail = base * spread + ((spread | acc) ^ (spread & 535)) ^ acc;
        // Both operands are at least 1, so the loop ends with their gcd; x = 7 and y = 7 give 7
        // after one step.
        long x = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long y = Math.abs((long) b) + (base & 0xFF) + 1L;
        long t;
        while (y != 0) {
            t = y;
            y = x % y;
            x = t;
        }
        return x ^ (tail ^ (Integer.rotateLeft(base, 21) ^ spread));
    }

    /**
     * Maps each of the first 64 characters, in order, to one character from space to underscore;
     * null gives an empty string.
     */
    public String encodeAscii(String text) {
        int acc = this.state;
        Integer.reverse(acc);
        int salt = 682919456;
        int i;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = (salt + c) * 879 - (Integer.lowestOneBit(acc) ^ salt);
            for (int j = 2; j > 0; j--) {
                // Signed test on a wrapping product, so large acc values can wrap negative and
                // take the first branch.
                if ((acc + j) * 237 < 29) {
                    salt ^= step * acc - ((acc | acc) ^ (acc & 567));
                } else {
                    acc -= (salt + j - (acc - step));
                }
            }
            acc -= ((Integer.lowestOneBit(step) ^ step) - (Integer.highestOneBit(this.state) ^ step));
            // sel values 2 and 3 both reach the default case, which changes only step.
            int sel = (salt ^ acc) & 3;
            switch (sel) {
                case 0:
                    acc -= ((Integer.lowestOneBit(c) ^ salt) - (Integer.bitCount(step) ^ acc));
                    break;
                case 1:
                    salt -= ((step) + salt + (acc + step));
                    break;
                default:
                    step ^= (this.state + salt) * 395;
                    break;
            }
            salt = (salt + (acc + step) * 849 + (step - this.state));
            int tail = step - (Integer.bitCount(step) ^ acc);
            // & 63 then + 32 gives 32..95, the same range as hashToAscii's output.
            out.append((char) ((((Integer.rotateLeft(salt, 28) + tail) ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Ends with the same Euclid loop as gcdCombine, here on |a| + (base & 0xFF) + 1 and |b| +
     * (salt & 0xFF) + 1, and XORs base, rotated salt and tail into the gcd.
     */
    public long modCombine(int a, int b) {
        int mix = a ^ b ^ this.state;
        int acc = Integer.bitCount(mix) ^ 0x28b487c7;
        int salt = 682919879 + (Integer.reverseBytes(this.state) ^ 0x28b487c7 ^ 682919879 + this.state);
        for (int i = 2; i > 0; i--) {
            mix += mix - acc + (salt - salt);
            salt += (salt | mix) ^ (salt & 818);
        }
        int base = mix + (Integer.rotateLeft(acc, this.state & 31) ^ (acc ^ acc));
        // The else branch runs only when acc * base wraps to exactly a.
        if (acc * base != a) {
            salt = Integer.lowestOneBit(salt) ^ acc;
            acc -= (Integer.highestOneBit(base) ^ base) - (salt + salt);
        } else {
            base -= (salt + acc) * 773;
        }
        int tail = acc - (this.state + acc) * 83;
        long x = Math.abs((long) a) + (base & 0xFF) + 1L;
        long y = Math.abs((long) b) + (salt & 0xFF) + 1L;
        long t;
        while (y != 0) {
            t = y;
            y = x % y;
            x = t;
        }
        return x ^ (base ^ Integer.rotateLeft(salt, 1) ^ tail);
    }

    /**
     * Groups up to 32 ints into at most 16 buckets keyed 0..15, kept in order of first use; each
     * list stores value ^ mix rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b48826;
        int salt = 682919974;
        int i;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            int value = arr[i];
            mix ^= salt ^ this.state;
            int prod = salt * acc + (acc + acc) * 959;
            int step = salt * mix - (prod ^ this.state);
            salt = step + (mix - value + (step >> (value & 31)));
            for (int j = 0; j < 2; j++) {
                if (((prod | this.state) ^ (prod & 532)) < salt) {
                    mix ^= prod * prod;
                } else {
                    salt += ((this.state | prod) ^ (prod & 790)) - (mix + mix) * 795;
                }
            }
            // salt ^ salt cancels, so acc becomes prod.
            acc = salt ^ salt ^ prod;
            // Clearing the sign bit before % 16 gives 0..15; an all-ones value gives 15.
            int bucket = ((Integer.rotateLeft(salt, 13) ^ acc ^ mix) & Integer.MAX_VALUE) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add((value ^ mix));
        }
        return buckets;
    }

    /**
     * Another 0..64-element expander with mixLongList's packing; rev counts down from capped - 1
     * and supplies the rotation, so for count 3 the shifts are 2, 1, 0.
     */
    public List<Long> expandLongsAlt(int count) {
        int mix = this.state ^ count;
        int acc = Integer.bitCount(mix) ^ 0x28b48778;
        int salt = 682919800;
        int i;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (i = 0; i < capped; i++) {
            int rev = capped - 1 - i;
            acc += (this.state + salt) * 549;
            int base = salt + (Integer.reverse(mix) ^ acc);
            int shift = rev & 31;
            if (Integer.rotateLeft(base, shift) != acc) {
                acc ^= (Integer.rotateRight(mix, shift)
                    ^ Integer.rotateLeft(acc, base & 31));
                mix += acc - rev;
            } else {
                mix -= (this.state | base) ^ (base & 473);
            }
            int spread = base ^ (rev + acc) * 729 - ((base | acc) ^ (base & 661));
            salt = (spread ^ spread << (this.state & 31)) - (this.state ^ acc);
            long mixed = (Integer.rotateLeft(salt, 17) - acc ^ mix);
            out.add(((mixed << 32) ^ (salt & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Reads up to 32 ints from last to first into five buckets held in a TreeMap, so the returned
     * map iterates keys 0..4 in ascending order whatever the insertion order; stored elements are
     * x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x28b48936;
        int i;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int base = acc - (acc + this.state) * 93;
            acc = base + (this.state + base ^ ((base | 0x28b48936) ^ (base & 403)));
            // lowestOneBit(x) is 0 for 0 and the lowest set bit otherwise, so 12 gives 4; the & 3
            // mask keeps the selector in 0..3, so exactly one numbered case runs.
            int selScore = ((Integer.lowestOneBit(x) ^ acc)) & 3;
            switch (selScore) {
                case 0:
                    acc ^= (acc | mix) ^ (acc & 265);
                    break;
                case 1:
                    acc -= this.state;
                    break;
                case 2:
                    acc += acc * x + (Integer.reverse(682920246) ^ 0x28b48936);
                    break;
                case 3:
                    mix ^= Integer.rotateRight(682920246, acc & 31) ^ Integer.rotateLeft(mix, 22);
                    break;
                default:
                    acc -= acc - x + (682920246 - acc);
                    break;
            }
            mix -= this.state * acc;
            int bucket = ((Integer.rotateLeft(682920246, 18) - mix ^ acc) & Integer.MAX_VALUE) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add((x ^ mix));
        }
        return buckets;
    }

    /**
     * Reads up to 32 ints from last to first into twelve buckets keyed 0..11, in the order each
     * bucket was first filled; stored elements are x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b48605;
        int salt = 682919429;
        int i;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            // acc is rebuilt from salt each step, shifted arithmetically by the old acc's low five
            // bits, so the previous acc only supplies the shift amount.
            acc = salt >> (acc & 31);
            int shift = acc & 31;
            mix = mix - acc ^ acc >> shift;
            if ((acc ^ salt) == 27) {
                mix += Integer.rotateLeft(mix, mix & 31) + (this.state + salt) * 315;
                salt -= salt + x - Integer.rotateRight(salt, shift);
            } else {
                acc += acc * x;
            }
            salt += (Integer.lowestOneBit(mix) ^ mix) - (salt + x) * 287;
            // An all-ones value masks to 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(salt, 8) + mix ^ acc) & Integer.MAX_VALUE) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add((x ^ mix));
        }
        return buckets;
    }

    /**
     * Matrix fold with the shared caps and right-to-left column order; each cell v serves as a
     * mask operand and as a shift amount, and salt's unsigned bits form the low half of the
     * result.
     */
    public long foldMatrixZ(int[][] matrix) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x28b486bc;
        int salt = 682919612;
        int i, j;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int base = salt ^ (Integer.highestOneBit(salt) ^ salt) - (mix + mix) * 171;
                for (int k = 2; k > 0; k--) {
                    int step = acc + (acc - base);
                    acc = step - (this.state + base + ((step | mix) ^ (step & 321)));
                }
                salt = base - ((base | v) ^ (base & 987));
                int spread = mix + ((salt | acc) ^ (salt & 190));
                int blend = acc - ((this.state ^ salt) - (Integer.highestOneBit(spread) ^ acc));
                int shift = v & 31;
                // The first branch runs unless rotating spread right by v & 31 reproduces v
                // exactly.
                if (Integer.rotateRight(spread, shift) != v) {
                    int bits = (Integer.bitCount(salt) ^ salt) - (spread ^ Integer.highestOneBit(salt));
                    mix = (bits | v) ^ (bits & 23) ^ ((blend | salt) ^ (blend & 649)) ^ bits;
                } else {
                    mix = ((v | salt) ^ (salt & 512)) + Integer.rotateLeft(spread, shift);
                }
                acc = blend - ((blend + salt) * 37 - (this.state ^ mix));
            }
        }
        return ((long) (Integer.rotateLeft(salt, 31) ^ acc ^ mix) << 32) ^ (salt & 0xFFFFFFFFL);
    }
}
