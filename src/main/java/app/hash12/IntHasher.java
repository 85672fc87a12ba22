/*
 * Deterministic mixing functions that turn ints, strings, byte arrays, doubles, int grids and
 * string maps into derived ints, packed longs, text chunks, histograms, sorted arrays and re-keyed
 * maps. Every method starts from the public seed field and a fixed constant, keeps its own local
 * state variables, and folds each input element into that state in a loop. No method writes to the
 * fields, so calls are independent and may run in any order. Inputs are clamped first: most arrays
 * to 32 elements, strings to 64 characters and grids to 16 by 16, and a null input acts as empty.
 * Apart from hashInt, which first passes its argument through Scrambler, a result depends only on
 * seed and the arguments.
 */
package app.hash12;

import app.hash123.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, byte arrays, doubles and maps.
 * Inputs are truncated to fixed maximum lengths before processing.
 */
public final class IntHasher {
    /**
     * Starting value for every method's mixing state. The methods read it, often again mid-loop as
     * this.seed, but never assign it, so a caller that changes this public field changes all later
     * outputs. Methods that declare a local seed copy it and evolve the copy, and the field keeps
     * its value.
     */
    public int seed = 443679;
    public final long salt;

    /**
     * Only assigns salt. seed keeps its initializer value until a caller overwrites the public
     * field.
     */
    public IntHasher() {
        salt = 441592115L;
    }

    /**
     * Produces min(max(count, 0), 64) longs from the seed and count alone, with no input array.
     * For example, count 5 gives 5 values, count -3 gives an empty list and count 100 gives 64.
     */
    public List<Long> expandToLongs(int count) {
        // count enters the mix only here, through str. After this, the loop index x drives the
        // per-step changes.
        int str = seed ^ count;
        int bitCount = Integer.bitCount(str);
        int val = 441592773;
        int ops = bitCount ^ 0x1a522bc5;
        List<Long> result = new ArrayList<>();
        int mx = Math.min(64, Math.max(0, count));
        for (int i = 0; i < mx; i++) {
            // x counts down from mx-1 to 0, so the first iteration mixes in the largest index.
            int x = mx - 1 - i;
            int f = val - (val << (seed & 0x1f) ^ Integer.rotateLeft(val, val & 0x1f));
            ops -= str ^ x;
            int g = f - ((f ^ x) - (x + str));
            // Both passes add the same (str + str) * 163, because str is not updated inside this
            // loop.
            for (int rep = 0; rep < 2; rep++) {
                g += (str + str) * 163;
            }
            str -= g ^ str;
            val = str - seed;
            // Packs two ints into one long. The high 32 bits are (rotateLeft(val, 24) + ops) ^ str
            // and the low 32 bits are val read as unsigned. & binds tighter than ^, and the
            // shifted high half has all-zero low bits, so the halves never overlap. The same
            // packing closes most long-returning methods here.
            result.add(Long.valueOf((long) (Integer.rotateLeft(val, 24) + ops ^ str) << 32 ^ val & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns one long for each of the first 32 elements. Each entry is the running XOR of every
     * packed value so far, so out[i] depends on all elements up to i, and out[0] is just the first
     * packed value.
     */
    public long[] xorAccumulateLongs(int[] values) {
        // The local copy shadows the field. The loop evolves the copy while this.seed keeps
        // supplying the original value.
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 441592178;
        int state = reverseBytes ^ 0x1a522972;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            Integer.lowestOneBit(state);
            Integer.rotateLeft(seed, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The shift amount comes from the field's low five bits. Java already masks int
                // shift counts to 0..31, and & 0x1f makes that range explicit.
                state -= state >>> (this.seed & 0x1f);
            }
            int next = mix + (((seed | mix) ^ seed & 0x1f5) - (Integer.reverseBytes(mix) ^ mix));
            int mixed = state ^ seed * seed + (seed + seed) * 411;
            // The element value enters the state only here and in the state update two lines
            // below.
            int folded = mixed - ((mixed + seed) * 685 ^ (seed ^ value));
            mix = next - ((next << (next & 0x1f)) + (Integer.highestOneBit(this.seed) ^ folded));
            state = folded + (Integer.lowestOneBit(value) ^ seed);
            // Running XOR, so out[index] folds in every packed value from index 0 onward.
            acc ^= (long) (Integer.rotateLeft(mix, 7) + state ^ seed) << 32 ^ mix & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces in their original order.
     * Joining the returned pieces reproduces that prefix exactly. A null or empty string gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int chunk = seed;
        int state = Integer.reverse(chunk) ^ 0x1A522A9F;
        int t = 441592479;
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // current and latest re-read the field for each character. Since no method assigns it,
            // they always equal the starting seed.
            int current = this.seed;
            int step = t + ((chunk >>> (c & 0x1f)) + (t >>> (current & 0x1f)));
            int mixed = step ^ (step + chunk ^ (current ^ state));
            // Each of the four rounds branches on whether the signed, possibly wrapped product
            // mixed * chunk is below the round number. The branch taken can change from round to
            // round as chunk and mixed evolve.
            for (int r = 0; r < 4; r++) {
                if (mixed * chunk < r) {
                    chunk += (chunk + mixed) * 503 ^ Integer.rotateLeft(chunk, mixed & 0x1f);
                } else {
                    mixed -= chunk >>> (mixed & 0x1f);
                }
            }
            int latest = this.seed;
            // & binds tighter than ^, so each masked term reads as (x | y) ^ (x & constant).
            t = mixed ^ ((state | c) ^ state & 0x393) - ((mixed | latest) ^ mixed & 0x3d9);
            state += latest + t - (chunk - c);
            cur = cur.append(c);
            // A cut follows the current character whenever the low three bits of the mixed value
            // are all zero. The character was already appended, so it ends the piece.
            if (((Integer.rotateLeft(t, 11) - state ^ chunk) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so characters after the last cut are kept. It adds nothing
        // when the final character itself caused a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps the first 64 characters to the same number of output characters, walking from the last
     * character to the first, so output position i comes from input position n-1-i.
     */
    public String encodeText(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int seed = this.seed;
        int hash = Integer.reverseBytes(seed) ^ 0x1A522A1A;
        int ch = 441592346;
        for (int i = 0; i < n; i++) {
            // The text is read backwards: for "abc", 'c' is processed first.
            char c = s.charAt(n - 1 - i);
            int step = hash ^ Integer.lowestOneBit(ch) ^ seed >>> (ch & 0x1f) ^ ch;
            hash = seed * seed + (Integer.reverseBytes(this.seed) ^ seed);
            ch = step + (c ^ step);
            int rep = 2;
            // The do-while runs with rep 2 and then 1. Shifts bind tighter than ^ but looser than
            // +, so only seed is shifted, and the sum sits between the two XORs.
            do {
                hash = hash ^ (ch ^ seed) + ch * hash ^ seed >> (rep & 0x1f);
            } while (--rep > 0);
            int folded = seed ^ (Integer.lowestOneBit(hash) ^ hash);
            // The local seed carries across characters, so each output character depends on every
            // character read before it, counting from the end of the prefix.
            seed = folded ^ folded >> (hash & 0x1f);
            for (int round = 0; round < 2; round++) {
                int shift = ch & 0x1f;
                int rotated = Integer.rotateRight(seed, shift);
                // Two rounds, each adding rotateLeft(seed, shift) ^ rotateRight(seed, shift).
                // shift is re-taken from the updated ch in the second round.
                ch += Integer.rotateLeft(seed, shift) ^ rotated;
            }
            // Keeps six bits and adds 32, which gives character codes 32 through 95, space through
            // underscore. For example, a masked value of 33 yields 'A' (code 65).
            char w = (char) (((Integer.rotateLeft(ch, 3) + hash ^ seed) & 0x3f) + 32);
            out.append(w);
        }
        return out.toString();
    }

    public long digestLongs(long[] nums) {
        int seed = this.seed;
        int hash = Integer.reverse(seed) ^ 0x1A522CF4;
        // Only the first 32 elements are visited, and null counts as zero elements. With no
        // elements, hash keeps its initial value of reverse(seed) ^ constant.
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = nums[i];
            int rounds = 1;
            while (rounds-- > 0) {
                hash = seed ^ seed;
            }
            int mix = hash + (seed * hash ^ (Integer.reverseBytes(441593076) ^ 0x1a522cf4));
            seed = Integer.rotateRight(441593076, 20);
            hash = mix - (mix << (mix & 0x1f) ^ mix - 441593076) + 441593076;
        }
        // Uses the same high/low packing as expandToLongs.
        return (long) (Integer.rotateLeft(441593076, 1) + hash ^ seed) << 32 ^ 441593076 & 0xffffffffL;
    }

    /**
     * Spreads weight over 11 buckets while reading the first 64 characters from last to first.
     * Each character adds 1 to 4 to exactly one bucket, so the counts sum to between n and 4n.
     */
    public int[] reverseCharHistogram(String text) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int mix = 441592533;
        int state = bitCount ^ 0x1a522ad5;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = state - (state << (this.seed & 0x1f) ^ (state ^ mix));
            // The character enters here, multiplied by step, so the same character contributes
            // differently depending on the state built so far.
            state = step + (c * step ^ ((seed | mix) ^ seed & 0x236));
            int rounds = 4;
            while (rounds-- > 0) {
                if (seed - seed >= 4) {
                    mix >>>= state & 0x1f;
                } else {
                    mix += (this.seed | state) ^ state & 0x2c2;
                }
            }
            // The local seed accumulates this.seed + state for each character, so bucket choices
            // depend on every earlier character.
            seed ^= this.seed + state;
            // Clearing the sign bit before % 11 keeps the index in 0..10. Without the mask, -5 %
            // 11 would be -5. With it, -5 becomes 2147483643, and 2147483643 % 11 is 8. The added
            // weight (state & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(mix, 14) + state ^ seed) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one long for each of the first 32 elements. Each entry is the running total after
     * subtracting that element's packed value, and the total wraps on overflow as Java long
     * arithmetic does.
     */
    public long[] accumulateLongs(int[] arr) {
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int state = seed;
        int op = Integer.bitCount(state) ^ 0x1A5229DA;
        int acc = 441592282;
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int val = arr[i];
            // & binds tighter than ^, so this is state ^ ((op | val) ^ (op & 0x3BC)).
            int j = state ^ ((op | val) ^ op & 0x3BC);
            state = j - (j - op);
            // Two bits of acc, rotated by the element's low five bits, pick one of four update
            // rules. Only case 2 changes acc; the others change state.
            int kind = Integer.rotateLeft(acc, val & 31) & 3;
            switch (kind) {
                case 0: state ^= (state + state) * 239 + (Integer.highestOneBit(state) ^ op); break;
                case 1: state = Integer.bitCount(state) ^ op; break;
                case 2: acc = (state ^ op) - (acc << (this.seed & 31)); break;
                default: state += this.seed + op ^ op - state; break;
            }
            op = op - (val + acc ^ (state ^ acc)) - Integer.rotateLeft(state, state & 31);
            for (int k = 0; k < 3; k++) {
                state = (op ^ op) + (acc - acc);
            }
            // Subtracts the packed long (high half from acc, op and state; low half acc as
            // unsigned) from the running total before it is stored.
            total -= (long) (Integer.rotateLeft(acc, 16) - op ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long. A null or empty array returns the packing of
     * the initial mix, t and hash.
     */
    public long checksumLongs(long[] nums) {
        int loops = nums == null ? 0 : Math.min(nums.length, 32);
        int hash = seed;
        int t = Integer.reverseBytes(hash) ^ 0x1A522C07;
        int mix = 441592839;
        for (int i = 0; i < loops; i++) {
            long v = nums[i];
            int next = mix - (t ^ t);
            int rotated = Integer.rotateRight(t, t & 31);
            // XOR folds the long's two halves together and keeps five bits as a rotation amount.
            // For v = 0x1_00000003 the low word is 3 ^ 1 = 2, so shift is 2.
            int shift = (int) (v ^ v >>> 32) & 31;
            t -= rotated - Integer.rotateRight(t, shift);
            mix = next + ((t + next) * 843 - (Integer.highestOneBit(t) ^ hash));
            int s = 3;
            // Three rounds that alternately grow hash from t and mix, then pull t back using
            // rotations by hash's low five bits.
            while (s-- > 0) {
                hash += Integer.rotateLeft(t, t & 31) + (mix - this.seed);
                int amount = hash & 31;
                int r1 = Integer.rotateRight(hash, amount);
                t -= Integer.rotateLeft(t, amount) ^ r1;
            }
            // Reads as (mix >>> shift) & 3, because shifts bind tighter than &. The element
            // therefore picks both the rotation amount and which bits of mix choose the branch
            // below; values 2 and 3 share the last branch.
            int path = mix >>> shift & 3;
            if (path == 0) {
                t ^= hash >> (t & 31);
            } else if (path == 1) {
                hash = (this.seed | mix) ^ mix & 0x35B;
            } else {
                int t2 = Integer.reverseBytes(hash) ^ mix;
                t = Integer.rotateLeft(t, t & 31) ^ t2;
            }
        }
        // Same packing as expandToLongs, with the high half from rotateLeft(mix, 9) + t, XORed
        // with hash.
        return (long) (Integer.rotateLeft(mix, 9) + t ^ hash) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Folds a grid of at most 16 rows by 16 columns into a packed long. Null rows are skipped and
     * ragged rows are allowed, with each row clamped separately.
     */
    public long checksumMatrix(int[][] grid) {
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int hash = seed;
        int t = Integer.bitCount(hash) ^ 0x1A522949;
        int mix = 441592137;
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols-1-c walks the row backwards, so the last kept column is mixed first.
                int val = grid[r][cols - 1 - c];
                int acc = t + val ^ (mix ^ mix);
                int rep = 2;
                while (rep-- > 0) {
                    // Two rounds of subtract-rotate-add followed by multiplication by 403; hash
                    // and mix stay fixed during these rounds.
                    acc = (acc - Integer.rotateRight(acc, mix & 31) + hash) * 403 + (Integer.reverseBytes(hash) ^ mix);
                }
                int sum = acc + (mix + val);
                int n = mix - mix * mix;
                // The low two bits of (seed + sum) * 225 choose how m is formed. Values 2 and 3
                // both take the default branch.
                int b = (this.seed + sum) * 225 & 3;
                int m;
                switch (b) {
                    case 0: m = n - Integer.rotateRight(sum, val & 31); break;
                    case 1: m = n * n ^ sum + hash; break;
                    default: m = n + sum * val;
                }
                int rotated = Integer.rotateRight(m, this.seed & 31);
                int current = this.seed;
                // mix and t carry into the next cell and across rows, so the result depends on
                // cell order as well as cell values.
                mix = m ^ (rotated ^ (m + current) * 485);
                t = (mix ^ val) - (mix << (current & 31));
            }
        }
        // Same packing as expandToLongs, with the high half from rotateLeft(mix, 31) - t, XORed
        // with hash.
        return (long) (Integer.rotateLeft(mix, 31) - t ^ hash) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces that join back into that prefix.
     * Null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int mix = 441592834;
        int state = bitCount ^ 0x1a522c02;
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = mix ^ (seed ^ mix);
            int next = step + (step - state ^ Integer.rotateRight(state, seed & 0x1f));
            int base = next - seed + (next ^ next);
            int offset;
            // Only when (seed + state) * 235 wraps to exactly state does this branch also change
            // state. Otherwise offset is seed shifted right by the low five bits of base.
            if ((seed + state) * 235 == state) {
                state -= ((seed | base) ^ seed & 0x3d1) + (seed - this.seed);
                offset = (seed | seed) ^ seed & 0x259;
            } else {
                offset = seed >>> (base & 0x1f);
            }
            mix = base + offset;
            cur = cur.append(c);
            // A cut follows the current character when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(mix, 5) + state ^ seed) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns each element's derived value, for at most 32 elements, sorted ascending or, with
     * descending, largest first. The input values themselves are not returned, and the input array
     * is only read.
     */
    public int[] insertionRank(int[] nums, boolean descending) {
        int bitCount = Integer.bitCount(this.seed);
        int mix = 441592385;
        int state = bitCount ^ 0x1a522a41;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = nums[index];
            // & binds tighter than ^, so this is (mix | value) ^ (mix & 0x344).
            int masked = (mix | value) ^ mix & 0x344;
            mix = state - mix + (state + masked);
            int offset = masked + (mix - value);
            int rounds = 4;
            while (rounds-- > 0) {
                // Inside the body, rounds takes 3, 2, 1, 0 because the post-decrement happens in
                // the loop condition.
                if (offset - rounds != rounds) {
                    mix = ((this.seed | state) ^ state & 0x268) - Integer.rotateLeft(state, offset & 0x1f);
                } else {
                    state += Integer.reverseBytes(rounds) ^ offset;
                }
            }
            for (int round = 0; round < 4; round++) {
                // state * mix may wrap; the test compares the wrapped product with the round
                // number.
                int product = state * mix;
                if (product != round) {
                    state -= product ^ ((this.seed | offset) ^ offset & 0x388);
                } else {
                    int current = this.seed;
                    state ^= state - current ^ (state + current) * 703;
                }
            }
            state = state - this.seed - (offset + offset);
            // Each derived value depends on every earlier element through mix and state.
            out[index] = Integer.rotateLeft(mix, 25) + state ^ offset;
        }
        // insertion sort, largest first when descending
        for (int index = 1; index < n; index++) {
            int key = out[index];
            int pos;
            // Shifts entries that are larger (or, when descending, smaller) than key one slot
            // right. The strict comparison stops at equal keys, so equal values keep their order.
            // Example, ascending: out = [5, 2] at index 1 with key 2. Since 5 > 2, 5 moves to
            // out[1] and pos reaches -1.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos stopped one slot left of the insertion point, or at -1, so the increment gives
            // the free slot. In the example above, 2 lands at index 0.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, keyed by key ^ seed. The same
     * key, seed and data always give the same bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1a522c84;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = data[index];
            int step;
            // A signed comparison with a fixed threshold picks the branch. Only the first branch
            // also feeds the byte into mixed before the common update.
            if ((state ^ mixed) >= 441592964) {
                step = state ^ (state * 441592964 ^ (seed + mixed) * 103);
                // b is a signed byte widened to int, so bytes 0x80 to 0xFF enter as negative
                // values. For example, (byte) 0xFF becomes -1 before reverseBytes.
                mixed -= Integer.reverseBytes(b) ^ mixed;
            } else {
                step = state + Integer.rotateLeft(state, b & 0x1f);
            }
            int folded = (step & 0x313 ^ (step | b)) + 883185928;
            int rounds = 4;
            // Four rounds, each subtracting the same amount and then masking, since seed does not
            // change here.
            while (rounds-- > 0) {
                int reduced = folded - (Integer.lowestOneBit(seed) ^ 0x1a522c84);
                folded = reduced & 0x370 ^ (reduced | reduced);
            }
            mixed += Integer.reverseBytes(b) ^ folded;
            state = folded + (seed + mixed);
            // The cast keeps only the low 8 bits of the int.
            out[index] = (byte) (Integer.rotateLeft(441592964, 29) - state ^ mixed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. The pieces hold characters in
     * reversed order, so for "abc" the pieces joined together read "cba".
     */
    public String[] splitReversed(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int mix = 441592126;
        int state = reverse ^ 0x1a52293e;
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = seed ^ state ^ (seed + seed) * 21;
            int same = step | step;
            int next = state - ((step & 0x240 ^ same) + (Integer.highestOneBit(mix) ^ mix));
            int sum = mix + step;
            int result;
            // Compares the wrapped product sum * 321 with mix. Only the first branch also changes
            // mix before mix is replaced two lines below.
            if (sum * 321 <= mix) {
                int current = this.seed;
                result = next - (sum * 167 - (next ^ current));
                mix ^= ((mix | step) ^ mix & 0x1f9) + Integer.rotateLeft(result, current & 0x1f);
            } else {
                result = next ^ step * mix;
            }
            // The local seed is rebuilt from step for every character, so it carries state forward
            // rather than staying the field value.
            seed = step + (same ^ step & 0x162);
            state = result - mix * seed;
            mix = seed * seed;
            cur = cur.append(c);
            // Tests only bit 1 of the mixed value, so a cut depends on a single bit.
            if (((Integer.rotateLeft(mix, 14) + state ^ seed) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of the first 32 values by a positive factor. The sign of a nonzero value is
     * kept, zero stays zero (including its sign), infinities keep their sign and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int mix = 0x1a522b56 ^ Integer.reverseBytes(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // Only the low 32 bits of the double's bit pattern enter the mix. Two values that
            // differ only in sign, exponent or upper mantissa bits feed the same bits here, but
            // still produce different outputs because the original value is the multiplicand.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int square = mix * mix;
            // & binds tighter than ^. The comparison uses the wrapped square of mix.
            if (((mix | bits) ^ mix & 0x16d) >= square) {
                mix -= square - square;
                square = seed * seed;
            } else {
                seed = (this.seed + mix) * 37;
            }
            mix = Integer.lowestOneBit(mix) ^ seed;
            int sum = square + (Integer.bitCount(this.seed) ^ mix);
            int folded = ((mix | sum) ^ mix & 0x3db) - mix * sum;
            int shift = sum & 0x1f;
            int delta = (mix << shift) - Integer.rotateLeft(mix, shift);
            seed = folded - ((bits | delta) ^ delta & 0x234 ^ this.seed + folded);
            // The numerator factor is 1 to 128 and the divisor is at least 1, so the division
            // never divides by zero. For example, a masked value of 9 and mix -3 give
            // values[index] * 10 / 4.
            out[index] = values[index] * (((Integer.rotateLeft(delta, 27) + mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the derived value of each of the first 32 elements, sorted with a selection sort,
     * ascending or, with descending, largest first.
     */
    public int[] selectRank(int[] nums, boolean descending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 441592944;
        int state = reverseBytes ^ 0x1a522c70;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = nums[index];
            // The element's low five bits set the shift applied to mix, and the element is also
            // subtracted from the local seed.
            int step = seed - value - (mix << (value & 0x1f));
            mix = (mix & 0xc8 ^ (mix | step)) + (step >> (step & 0x1f));
            int rounds = 4;
            while (rounds-- > 0) {
                step ^= state - state;
                mix -= this.seed ^ step;
            }
            // The local seed carries into the next element, chaining all derived values.
            seed = Integer.rotateRight(mix, mix & 0x1f) - step * value;
            out[index] = Integer.rotateLeft(mix, 17) - state ^ seed;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < n; start++) {
            // Each pass finds the extreme value in out[start..n-1] and swaps it into start. That
            // is n passes of up to n comparisons, which is small for at most 32 entries.
            int best = start;
            for (int pos = start + 1; pos < n; pos++) {
                // The strict comparison keeps the earliest of several equal extremes as best.
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            // The swap also runs when best equals start, which leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps one int to another. The input first goes through a new Scrambler instance on each call,
     * and both the scrambled value and the field seed feed every later step.
     */
    public int hashInt(int x) {
        int scrambled = new Scrambler().scrambleInt(x);
        int mixed = this.seed ^ scrambled;
        int state = Integer.reverse(mixed) ^ 0x1a52296c;
        // The constant appears both as the base and inside the product with scrambled, so the
        // input enters mix before the loop.
        int mix = 441592172 - ((state << 12) - (441592172 + scrambled) * 847);
        int r = 2;
        while (r-- > 0) {
            // Compares the rotated mixed value with 28. Both rounds test the same values because
            // mixed and the field do not change in the loop.
            if (Integer.rotateRight(mixed, this.seed & 31) != 28) {
                state -= mix ^ mixed ^ mix >> (this.seed & 31);
            } else {
                mix += mixed + mixed;
            }
        }
        Integer.highestOneBit(mix);
        Integer.rotateRight(state, mix & 31);
        int seed = this.seed;
        // Groups as ((state ^ seed) - (state + mix) * 67) ^ (state - scrambled), since - binds
        // tighter than ^.
        int folded = (state ^ seed) - (state + mix) * 67 ^ state - scrambled;
        int t = folded - ((Integer.reverse(seed) ^ folded) - (scrambled ^ mix));
        return Integer.rotateLeft(mix, 1) - state ^ t;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by key ^ seed. Input bytes are
     * signed, so 0xFF multiplies t as -1.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int ops = Integer.bitCount(mixed) ^ 0x1A522C6F;
        int t = 441592943;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int step = ((mixed | mixed) ^ mixed & 0x242) - t * data[i];
            // step * step can wrap to a negative number, so the comparison with mixed uses the
            // wrapped value.
            if (step * step > mixed) {
                int current = this.seed;
                mixed += mixed - current;
                ops -= mixed - ops + current * ops;
            } else {
                step -= Integer.rotateRight(mixed, this.seed & 31) ^ ops * step;
            }
            ops -= (mixed + mixed) * 329;
            int base = this.seed;
            // The shift amount is the low five bits of a mixed expression that includes step, so
            // each byte changes how far ops is shifted.
            t = mixed - base + (ops >>> ((ops - base - (ops + mixed) * 51 ^ step) & 31));
            // Only the low 8 bits of the XOR survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(t, 1) ^ mixed ^ ops);
        }
        return out;
    }

    /**
     * Combines two ints into one without loops. a, b and seed are XORed first, so swapping a and b
     * gives the same h. a also enters on its own, as a rotation amount and in (a | h), so argument
     * order still changes the result.
     */
    public int pairHash(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.bitCount(h) ^ 0x1A522BD9;
        int k = g - (441592640 + (g + h) * 45);
        int m = 0x1a522bd9 ^ Integer.rotateRight(h, a & 31);
        int n;
        // Compares (seed + h) * 683 with k after wraparound. The second branch adds a rotation of
        // k by h's low five bits.
        if ((seed + h) * 683 != k) {
            n = m - (k ^ m);
        } else {
            n = m + (Integer.rotateRight(k, h & 31) ^ h);
        }
        return Integer.rotateLeft(n - Integer.rotateRight(n, k & 31) - ((a | h) ^ h & 0xe2), 26) - k ^ h;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values are the original values as strings. A null map gives an empty map, a null
     * prefix acts as "", and String.valueOf turns a null key or value into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int hash = seed;
        int state = 441592794;
        int mix = Integer.reverse(hash) ^ 0x1A522BDA;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String.hashCode feeds the suffix. state, hash and mix carry over between
            // entries, so the same key receives a different suffix at a different position in the
            // iteration order.
            int h = k.hashCode();
            state += mix * state;
            hash -= state << (state & 31);
            int t = state * state;
            // Four rounds, each subtracting a rotation of the fixed t XORed with hash squared.
            for (int rep = 0; rep < 4; rep++) {
                hash -= Integer.rotateRight(t, t & 31) ^ hash * hash;
            }
            int shifted = hash >> (this.seed & 31);
            mix = (t ^ (Integer.reverseBytes(h) ^ hash ^ shifted)) - this.seed * hash;
            // Integer.toHexString prints the value as unsigned lowercase hex with no leading
            // zeros, 1 to 8 digits. For example, -1 becomes ffffffff.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(state, 1) - mix ^ hash);
            // If two generated keys coincide, put replaces the earlier value and keeps the first
            // key's position in the LinkedHashMap.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 elements into buckets 0 to 7 held in a TreeMap. Iteration runs by
     * ascending bucket number, and only buckets that received an element exist. The stored values
     * are val ^ gg, not the raw inputs, and duplicates are kept.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int h = seed;
        int gg = Integer.bitCount(h) ^ 0x1A522B8F;
        int mix = 441592719;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int val = nums[i];
            int step = gg - gg ^ mix * mix;
            mix ^= step ^ h;
            h -= (this.seed + mix) * 829;
            Integer.rotateRight(h, h & 31);
            for (int rep = 0; rep < 4; rep++) {
                h ^= (step | step) ^ step & 0x229;
            }
            gg = step ^ Integer.rotateRight(step, step & 31);
            // j takes 2, 1, 0 inside the body because the decrement sits in the condition.
            for (int j = 3; j-- > 0;) {
                if (gg + mix <= j) mix -= gg + gg + (mix - gg);
                else mix ^= gg - gg - (gg >> (j & 31));
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7 for negative mixes.
            int b = ((Integer.rotateLeft(mix, 29) + gg ^ h) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = out.get(b);
            // A bucket list is created the first time its number comes up, so empty buckets never
            // appear.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(b, bucket); }
            bucket.add(Integer.valueOf(val ^ gg));
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, reading each row left to right and skipping null rows.
     */
    public long checksumGrid(int[][] grid) {
        int seed = this.seed;
        int h0 = Integer.reverse(seed) ^ 0x1A522CD4;
        int hash = 441593044;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][c];
                int b = seed & 31;
                // Three rounds, each subtracting (h0 + hash) * 373, using hash from the previous
                // cell.
                for (int rep = 0; rep < 3; rep++) {
                    h0 -= (h0 + hash) * 373 - (h0 ^ h0);
                }
                h0 ^= Integer.rotateLeft(hash, this.seed & 31);
                int step = hash + (h0 - seed - (seed >>> b));
                int swapped = Integer.reverseBytes(step) ^ step;
                int acc = step ^ (Integer.rotateLeft(step, b) ^ swapped);
                int rounds = 2;
                while (rounds-- > 0) {
                    int current = this.seed;
                    // The cell value enters through h0 - v in both rounds. current is the
                    // unchanged field value.
                    acc = acc + ((seed ^ seed) - (h0 - v)) + ((h0 >> (current & 31)) + (current ^ h0));
                }
                // Groups as acc ^ (acc + seed + ((v | seed) ^ (seed & 0x91))), since + binds
                // tighter than ^.
                hash = acc ^ acc + seed + ((v | seed) ^ seed & 0x91);
                seed += seed ^ seed;
            }
        }
        // Same packing as expandToLongs, with the high half rotateLeft(hash, 8) ^ seed ^ h0 and
        // the low half hash as unsigned.
        return (long) (Integer.rotateLeft(hash, 8) ^ seed ^ h0) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Returns one long for each of the first 32 elements. Each entry is the running XOR of the
     * packed values so far, as in xorAccumulateLongs.
     */
    public long[] foldIntsToLongs(int[] nums) {
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int h = seed; int x = Integer.bitCount(h) ^ 0x1A522952; int t = 441592146;
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int val = nums[i];
            int step = x - (t + x) * 253;
            int shift = val & 31;
            int next = t + (h << shift);
            h -= (step | step) ^ step & 0x36E;
            int square = h * h;
            // Compares the wrapped square with h. For example, h = 2 gives 4 > 2 and takes the
            // first branch, while h = 1 or h = 0 take the second.
            if (square > h) {
                x = step + square;
                next += h - val;
            } else {
                x = step + Integer.rotateLeft(h, h & 31);
            }
            t = next ^ x - h;
            // The element's low five bits pick the rotation, and two bits of the rotated h pick
            // the branch; values 2 and 3 share the last branch.
            int path = Integer.rotateLeft(h, shift) & 3;
            if (path == 0) h -= t + h;
            else if (path == 1) t += t ^ x;
            else x -= (Integer.highestOneBit(t) ^ t) - (h + x);
            // High half (rotateLeft(t, 16) ^ h ^ x), low half t as unsigned, then XORed into the
            // running acc.
            acc ^= (long) (Integer.rotateLeft(t, 16) ^ h ^ x) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. The pieces hold reversed text, so
     * joining them gives the prefix reversed.
     */
    public String[] chunkWords(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int t = seed;
        int h = Integer.reverseBytes(t) ^ 0x1A522BC0;
        int mod = 441592768;
        List<String> output = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            mod ^= t >>> shift;
            int step = t + (Integer.rotateRight(h, mod & 31) - (mod - this.seed));
            t = step - ((h ^ h) - (step >> (h & 31)));
            int folded = h ^ (mod ^ t);
            h = folded + Integer.rotateLeft(folded, shift);
            for (int idx = 0; idx < 4; idx++) {
                // When idx is 0, the test 0 == 0 always holds. For idx 1 to 3 it holds only when h
                // * idx wraps back to idx, as with h = 1.
                if (h * idx == idx) {
                    t ^= Integer.highestOneBit(t) ^ h;
                } else {
                    mod = h << (mod & 31) ^ (Integer.bitCount(this.seed) ^ t);
                }
            }
            cur = cur.append(c);
            int sum = Integer.rotateLeft(mod, 12) - h ^ t;
            // A cut follows the character when the low three bits of sum are zero.
            if ((sum & 7) == 0) { output.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) output.add(cur.toString());
        return output.toArray(new String[output.size()]);
    }

    /**
     * Folds the first 32 longs, taken from the last to the first, into a packed long.
     */
    public long hashLongs(long[] nums) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int hash = seed;
        int acc = Integer.reverseBytes(hash) ^ 0x1A522BF2;
        int mod = 441592818;
        for (int i = 0; i < n; i++) {
            int[] m = new int[2];
            long val = nums[n - 1 - i];
            // XOR folds the high and low words into one int. For 0x1_00000003 this gives 2.
            int h = (int) (val ^ val >>> 32);
            hash = Integer.rotateLeft(hash, h & 31);
            m[0] = Integer.rotateRight(hash, mod & 31);
            m[1] = (hash | h) ^ hash & 0x110;
            // Two passes fold m[0], a rotation of hash, and m[1], a masked blend of hash with h,
            // into mod.
            for (int x = 0; x < 2; x++) {
                int part = m[x];
                mod -= ((hash | part) ^ hash & 0xD6) - (hash - part);
            }
            int a = acc - acc & 3;
            if (a == 0) hash = hash + acc - ((this.seed | mod) ^ mod & 0x244);
            else if (a == 1) mod += Integer.rotateRight(acc, mod & 31) - (hash + hash) * 151;
            else if (a == 2) mod ^= ((h | mod) ^ mod & 0x15C) - (acc - this.seed);
            else acc = (mod + hash) * 97;
            // Groups as (mod ^ ((mod | hash) ^ (mod & 0x283)) | hash) ^ (hash & 0x22), since &
            // binds tighter than ^, which binds tighter than |.
            mod = (mod ^ ((mod | hash) ^ mod & 0x283) | hash) ^ hash & 0x22;
        }
        // Same packing as expandToLongs, with the high half rotateLeft(mod, 12) ^ hash ^ acc.
        return (long) (Integer.rotateLeft(mod, 12) ^ hash ^ acc) << 32 ^ mod & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into one without loops. a and b are XORed with seed first, and a enters
     * again in the result step, so argument order matters.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int t = Integer.reverse(m) ^ 0x1A522C72;
        int v = 441592946;
        // Reads as (t * m) & 3. Only fork 1 replaces v; for 0, 2 and 3, v stays at its starting
        // constant.
        int fork = t * m & 3;
        if (fork == 1) v = 441592946 - (t + t);
        else if (fork != 0) Integer.rotateRight(t, t & 31);
        int step = ((m | v) ^ m & 0x116) - (m >> (m & 31));
        int mixed = step ^ (v ^ v ^ (step + m) * 715);
        // v * a binds first, then the XORs, then the subtraction from mixed.
        int result = mixed - (a ^ mixed ^ v * a);
        return Integer.rotateLeft(v, 16) + result ^ m;
    }

    /**
     * Maps one int to another through fixed arithmetic on a, seed and constants.
     */
    public int scrambleInt(int a) {
        int val = this.seed ^ a;
        int rev = Integer.reverse(val) ^ 0x1A52299E;
        int idx = 441592222;
        int t = val - (rev + 441592222) * 193;
        int tt = rev ^ ((0x1a52299e | rev) ^ 0x14);
        Integer.rotateLeft(441592222, a & 31);
        Integer.reverseBytes(tt);
        // t and current do not change in this loop, so the three passes add 3 * (t - current -
        // (current ^ 0x1a522c9e... )) — the same term three times — to tt.
        for (int k = 0; k < 3; k++) {
            int current = this.seed;
            tt += t - current - (current ^ 0x1a52299e);
        }
        int base = t + (Integer.lowestOneBit(a) ^ t ^ t >>> 30);
        int bp = tt - (tt * tt ^ ((base | tt) ^ base & 0x21a));
        int rounds = 1;
        // A single round: idx becomes bp + 2 * idx, then bp adds a rotation of the new idx.
        while (rounds-- > 0) {
            idx += bp + idx;
            bp += Integer.rotateLeft(idx, idx & 31);
        }
        // The multiplication by 603 wraps before the rotation by 8.
        return Integer.rotateLeft((a + bp) * 603, 8) - bp ^ base;
    }

    /**
     * Returns the derived value of each of the first 32 elements, sorted with a selection sort,
     * ascending or, with descending, largest first.
     */
    public int[] rankInts(int[] nums, boolean descending) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = Integer.reverse(seed) ^ 0x1A522A1B;
        int off = 441592347;
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int a = nums[i];
            int shift = a & 31;
            int m = h - Integer.rotateRight(h, shift);
            int rotated = Integer.rotateLeft(off, seed & 31);
            int mShift = m & 31;
            // m >>> mShift is unsigned, so a negative m still yields a non-negative shifted term.
            off -= (m >>> mShift) - (Integer.bitCount(seed) ^ rotated);
            int t = (rotated ^ rotated) & 3;
            if (t == 1) Integer.rotateRight(m, mShift);
            else if (t == 2) rotated += Integer.rotateLeft(rotated, shift);
            else if (t == 3) rotated ^= off - a;
            Integer.rotateRight(off, shift);
            // h is rebuilt from the element each step, with (rotated + a) * 799 + a * off wrapping
            // freely.
            h = (rotated + a) * 799 + a * off;
            // & binds tighter than ^. The first branch scales h and the second changes off.
            if (((off | 1) ^ off & 0x1D7) <= rotated) {
                h -= h * off;
            } else {
                off ^= off - seed;
            }
            // The derived value combines off, h and rotated. off carries into the next element.
            buf[i] = Integer.rotateLeft(off, 21) + h ^ rotated;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int pos = start + 1; pos < n; pos++) {
                // Strict comparisons keep the earliest of several equal extremes as best.
                if (descending ? buf[pos] > buf[best] : buf[pos] < buf[best]) {
                    best = pos;
                }
            }
            int tmp = buf[start];
            buf[start] = buf[best];
            buf[best] = tmp;
        }
        return buf;
    }

    /**
     * Splits the first 64 characters read from last to first, so each piece holds reversed text.
     */
    public String[] chunkLines(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int hs = Integer.reverseBytes(seed) ^ 0x1A522C5F;
        int g1 = 441592927;
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int rotated = Integer.rotateLeft(seed, hs & 31);
            int offset;
            // Only when the rotated seed equals exactly 19 does g1 reset and offset depend on the
            // character. Otherwise offset comes from seed and hs alone.
            if (rotated == 19) {
                g1 = Integer.bitCount(g1) ^ seed;
                offset = hs >>> (ch & 31);
            } else {
                offset = (Integer.reverseBytes(1) ^ seed) + ((hs | 1) ^ hs & 0x167);
            }
            int sum = g1 + offset;
            int g2 = seed - ((hs | ch) ^ hs & 0x326);
            int acc = sum + (g2 * ch + sum * hs);
            int g = 1;
            while (g-- > 0) {
                // A single round compares a value derived from the field's bit count with acc. The
                // else branch subtracts into g2 instead.
                if ((Integer.bitCount(this.seed) ^ hs) > acc) {
                    acc = Integer.rotateRight(hs, acc & 31);
                } else {
                    g2 -= hs - acc - (Integer.lowestOneBit(g) ^ acc);
                }
            }
            g1 = acc ^ ((acc | ch) ^ acc & 0x2AE ^ hs + g2);
            // The local seed is rebuilt from g2 and hs for every character.
            seed = g2 + (hs + hs) * 829;
            hs ^= seed >> (seed & 31);
            cur = cur.append(ch);
            // Only bit 1 decides the cut.
            int crc = (Integer.rotateLeft(g1, 13) - hs ^ seed) & 2;
            if (crc == 0) { lines.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals target, or
     * -1 when none does or the array is null or empty. target also seeds loc, so it shapes every
     * derived value, not only the comparison.
     */
    public int findIndex(int[] nums, int target) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        int loc = seed ^ target;
        int hash = 441592768;
        int state = Integer.reverse(loc) ^ 0x1A522BC0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            hash ^= loc * v;
            for (int p = 0; p < 2; p++) {
                // (state ^ hash) == hash holds exactly when state is 0.
                if ((state ^ hash) == hash) {
                    state ^= Integer.rotateRight(state, state & 31);
                } else {
                    loc = hash - state;
                }
            }
            int x = state ^ Integer.rotateLeft(state, this.seed & 31);
            // & binds tighter than ^, and the comparison is signed against the element value.
            if (((hash | x) ^ hash & 0x2E3) >= v) {
                int current = this.seed;
                int step = x ^ ((x | current) ^ x & 0x316) - (current + hash);
                x = step - ((Integer.highestOneBit(hash) ^ step) + (Integer.bitCount(this.seed) ^ loc));
            } else {
                int current = this.seed;
                hash += ((hash | current) ^ hash & 0x23E) - (x >>> (current & 31));
            }
            state = x + (loc * hash + ((v | loc) ^ loc & 0x8B));
            // loc adds this.seed ^ loc, so loc changes for every element whichever branch ran.
            loc += this.seed ^ loc;
            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(hash, 19) ^ loc ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 divided by |state| + 1. The
     * divisor is at least 1, and signs, zeros and NaN behave as in scaleDoubles.
     */
    public double[] transformDoubles(double[] nums) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int seed = this.seed;
        int hsh = 441592832;
        int state = Integer.reverseBytes(seed) ^ 0x1A522C00;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(nums[i]);
            int current = this.seed;
            hsh -= ((seed | state) ^ seed & 0x11C) - (seed + current) * 73;
            state ^= state - current ^ hsh + bits;
            seed ^= (hsh | current) ^ hsh & 0x227 ^ Integer.rotateLeft(state, state & 31);
            // Compares hsh - state with state after wraparound. Only the second branch feeds the
            // value bits into state again.
            if (hsh - state > state) {
                int scaled = (seed + hsh) * 793;
                seed = scaled + ((state | scaled) ^ state & 0x154 ^ this.seed * state);
            } else {
                state += bits * seed;
            }
            int k = 3;
            // k takes 2, 1, 0 inside the body. Each round either folds state into hsh or subtracts
            // a rotation of hsh from seed.
            while (k-- > 0) {
                if (((hsh | k) ^ hsh & 0x14) <= hsh) {
                    hsh = hsh - seed + ((state | state) ^ state & 0x26E);
                } else {
                    seed -= Integer.rotateRight(hsh, k & 31);
                }
            }
            out[i] = nums[i] * (((Integer.rotateLeft(hsh, 10) + state ^ seed) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 elements, visited from the last to the first, into a packed long built from
     * cr, hash and st.
     */
    public long hashLongArray(long[] nums) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int hash = seed;
        int st = Integer.reverse(hash) ^ 0x1A522AF6;
        int cr = 441592566;
        for (int i = 0; i < n; i++) {
            long v = nums[n - 1 - i];
            int current = this.seed;
            int h = st + (hash * current - ((current | st) ^ st & 0x3D0));
            int k = 3;
            // The do-while runs with k = 3, 2, 1 and stops when the pre-decrement reaches 0.
            do {
                cr += Integer.reverse(cr) ^ h ^ (h ^ h);
                h -= (hash | k) ^ hash & 0x3DE ^ (Integer.highestOneBit(k) ^ h);
            } while (--k > 0);
            // hash becomes cr squared, wrapped to 32 bits, and st follows as hash - this.seed.
            hash = cr * cr;
            st = hash - this.seed;
        }
        return (long) (Integer.rotateLeft(cr, 17) ^ hash ^ st) << 32 ^ cr & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 elements, visited from the last to the first, into buckets 0 to 8 in a
     * TreeMap. Only used buckets exist, and the stored values are v ^ ops.
     */
    public Map<Integer, List<Integer>> bucketModulo9(int[] nums) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = seed;
        int ops = Integer.bitCount(idx) ^ 0x1A522B80;
        int op = 441592704;
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int r = 0; r < n; r++) {
            int v = nums[n - 1 - r];
            int shift = v & 31;
            // A signed comparison of the rotated ops with ops itself picks which of op and ops
            // changes.
            if (Integer.rotateRight(ops, shift) <= ops) {
                int step = op + Integer.rotateLeft(op, shift);
                op = step ^ (Integer.highestOneBit(step) ^ step);
            } else {
                ops += op << (this.seed & 31) ^ idx + ops;
            }
            int diff = (this.seed ^ op) - (op ^ Integer.reverseBytes(idx));
            int folded = (Integer.highestOneBit(this.seed) ^ idx) + ((idx | idx) ^ idx & 0x226) ^ diff;
            ops += this.seed;
            op = folded ^ (Integer.highestOneBit(v) ^ folded);
            int mix = 4;
            // The do-while runs with mix = 4, 3, 2, 1. The branch depends on the wrapped product
            // idx * mix.
            do {
                if (idx * mix > 8) op -= Integer.lowestOneBit(this.seed) ^ op;
                else idx ^= op + idx;
            } while (--mix > 0);
            int x = Integer.rotateLeft(op, 18) + ops ^ idx;
            // Clearing the sign bit keeps the bucket in 0..8. For example, x = -1 gives 2147483647
            // % 9 = 1.
            int b = (x & 0x7FFFFFFF) % 9;
            List<Integer> bucket = out.get(b);
            // A bucket list is created the first time its number comes up.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(b, bucket); }
            bucket.add(Integer.valueOf(v ^ ops));
        }
        return out;
    }

    /**
     * Returns one derived int for each of the first 32 elements, in input order and unsorted.
     */
    public int[] mixInts(int[] nums) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1A5229CE;
        int rot = 441592270;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Reads as rot ^ (rot + h), since + binds tighter than ^.
            int b = rot ^ rot + h;
            s += (h << (this.seed & 31)) + (h + s);
            // The low two bits pick the update rule. Values 2 and 3 both take the default.
            int sw = ((h | b) ^ h & 0x30E) & 3;
            switch (sw) {
                case 0: b += s + v - (h - h); break;
                case 1: s += s ^ b; break;
                default: s = (s ^ Integer.highestOneBit(s)) - (h - b); break;
            }
            rot = (b >> (h & 31)) - ((v | h) ^ h & 0x2C6);
            // Groups as (rotateLeft(rot, 10) + h) ^ s.
            out[i] = Integer.rotateLeft(rot, 10) + h ^ s;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by key ^ seed.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int keyval = key ^ seed;
        int hash = Integer.reverse(keyval) ^ 0x1A522C01;
        int idx = 441592833;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int acc = hash + ((seed | keyval) ^ keyval & 0x1C0);
            // Both rotation amounts are computed before keyval changes, so the two passes below
            // use rotations of the pre-update keyval.
            int[] rotations = {Integer.rotateRight(keyval, keyval & 31), Integer.rotateRight(keyval, idx & 31)};
            for (int r = 0; r < 2; r++) {
                keyval -= rotations[r] ^ keyval;
            }
            int v = b & 31;
            hash = acc + Integer.rotateLeft(keyval, v);
            // The low two bits of the wrapped product idx * keyval choose which of idx, keyval or
            // hash gets an extra update.
            int k = idx * keyval & 3;
            if (k == 0) idx ^= Integer.bitCount(b) ^ hash;
            else if (k == 1) keyval ^= (hash + hash) * 939 + ((seed | hash) ^ hash & 0x83);
            else if (k == 2) hash -= hash << (keyval & 31);
            else if (k == 3) keyval -= idx - idx ^ keyval * hash;
            else idx ^= Integer.reverse(keyval);
            // Groups as (idx & 0x47) ^ (idx | idx) ^ rotateRight(keyval, v). The byte's low five
            // bits set the rotation.
            idx = idx & 0x47 ^ (idx | idx) ^ Integer.rotateRight(keyval, v);
            keyval ^= (b + idx) * 23;
            int rot = Integer.rotateLeft(idx, 28);
            // Only the low 8 bits survive the cast.
            res[i] = (byte) (rot - hash ^ keyval);
        }
        return res;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of output
     * characters in the range 32 to 95.
     */
    public String encodeString(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int hash = seed;
        int mask = Integer.bitCount(hash) ^ 0x1A522C20;
        int code = 441592864;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Both masked terms read as (x | y) ^ (x & constant). The character enters through
            // (code | c).
            code ^= ((hash | mask) ^ mask & 0x18A) - ((code | c) ^ code & 0x169);
            int shifted = code >> (mask & 31);
            int t2 = mask ^ shifted - c;
            hash = shifted - (Integer.bitCount(c) ^ code);
            Integer.rotateLeft(hash, t2 & 31);
            for (int r = 0; r < 4; r++) {
                // Each pass sets t2 = 2 * t2 - hash, so four passes leave 16 * t2 - 15 * hash,
                // with wraparound.
                t2 -= hash - t2;
            }
            mask = t2 + ((c + code) * 987 ^ hash + c);
            // Six bits plus 32 give codes 32 through 95. For example, a masked value of 0 yields a
            // space.
            int outc = ((Integer.rotateLeft(code, 3) ^ hash ^ mask) & 63) + 32;
            sb.append((char) outc);
        }
        return sb.toString();
    }

    /**
     * Spreads weight over 7 buckets while iterating over the first 64 characters. Each step adds 1
     * to 4 to one bucket, so the counts sum to between n and 4n.
     */
    public int[] smallCharHistogram(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int mix = 441592591;
        int state = bitCount ^ 0x1a522b0f;
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            Integer.reverse(s.charAt(i));
            for (int r = 0; r < 3; r++) {
                // Three passes, each setting mix to 2 * mix + this.seed, with wraparound.
                mix += this.seed + mix;
            }
            int step = seed + (state + seed) * 255;
            int k = 4;
            do {
                if ((step ^ step) >= k) {
                    step ^= state - mix;
                } else {
                    mix = mix * step - (state - mix);
                }
            } while (--k > 0);
            seed = step + (mix ^ mix);
            state += (seed + mix) * 749;
            mix -= seed ^ seed;
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            counts[((Integer.rotateLeft(mix, 5) - state ^ seed) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads weight over 11 buckets while reading the first 64 characters forward. Each character
     * adds 1 to 4 to one bucket.
     */
    public int[] charHistogram(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int reverseBytes = Integer.reverseBytes(this.seed);
        int mix = 441592552;
        int state = reverseBytes ^ 0x1a522ae8;
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int seed = this.seed;
            // Shifts bind tighter than ^, so this is (state >> s) ^ (mix << (c & 0x1f)). The
            // character sets a shift amount.
            int step = state >> (seed & 0x1f) ^ mix << (c & 0x1f);
            int diff = (mix >> (seed & 0x1f)) - Integer.rotateRight(mix, step & 0x1f);
            int acc = diff ^ (mix ^ step ^ diff * c);
            int k = 4;
            while (k-- > 0) {
                // Four rounds. Depending on the signed test, acc is shifted left by its own low
                // bits or mix is remixed with step.
                if (mix - acc > acc) {
                    acc <<= acc & 0x1f;
                } else {
                    mix ^= (mix + step) * 899;
                }
            }
            int shift = step & 0x1f;
            int folded = step - (Integer.rotateRight(step, shift) ^ acc >> shift);
            int result = acc ^ this.seed * folded;
            state = folded ^ ((c + folded) * 201 ^ folded + folded);
            // The masked index lies in 0..10 even for negative mixes, and the weight (state & 3) +
            // 1 is 1 to 4.
            counts[((Integer.rotateLeft(mix, 31) - state ^ result) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the derived value of each of the first 32 elements, sorted with a selection sort,
     * ascending or, with descending, largest first.
     */
    public int[] orderInts(int[] nums, boolean descending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 441592638;
        int state = reverseBytes ^ 0x1a522b3e;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = nums[index];
            state += Integer.rotateRight(mix, state & 0x1f) ^ state + seed;
            int step = seed + Integer.rotateRight(mix, mix & 0x1f);
            // Only an element exactly equal to the rotated mix takes the first branch, which
            // multiplies state by the value.
            if (Integer.rotateRight(mix, this.seed & 0x1f) == value) {
                state = state * value - (step + step);
                mix = mix ^ Integer.lowestOneBit(state) ^ (state ^ step);
            } else {
                step = step & 0x1a1 ^ (value | step);
            }
            // The local seed carries into the next element, so each derived value depends on all
            // earlier ones.
            seed = step - (step + state + (state - mix));
            out[index] = Integer.rotateLeft(mix, 11) + state ^ seed;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int pos = start + 1; pos < n; pos++) {
                // Strict comparisons keep the earliest of several equal extremes as best.
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into a packed long, skipping null rows and clamping
     * each row separately.
     */
    public long matrixDigest(int[][] grid) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int mix = 441592908;
        int state = reverse ^ 0x1a522c4c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // The local seed changes once per cell, so the final value depends on how many
                // cells were visited.
                seed -= Integer.rotateRight(mix, seed & 0x1f);
                int current = this.seed;
                state = mix ^ seed ^ seed * current;
                mix ^= seed ^ current;
                Integer.rotateRight(seed, current & 0x1f);
                // Two rounds of mix ^= (mix + state) * 617.
                for (int k = 0; k < 2; k++) {
                    mix ^= (mix + state) * 617;
                }
            }
        }
        // Same packing as expandToLongs, with the high half (rotateLeft(mix, 28) + state) ^ seed.
        return (long) (Integer.rotateLeft(mix, 28) + state ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, derived from key ^ seed and the
     * evolving mix and state.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int keyval = key ^ seed;
        int bitCount = Integer.bitCount(keyval);
        int mix = 441592347;
        int state = bitCount ^ 0x1a522a1b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Compares the byte-swapped mix XOR mix with mix, signed. One branch triples mix and
            // the other updates keyval.
            if ((Integer.reverseBytes(mix) ^ mix) < mix) {
                mix += mix + mix;
            } else {
                keyval = keyval + keyval ^ state + mix;
            }
            int step = mix ^ (Integer.reverseBytes(mix) ^ keyval);
            state ^= step + keyval;
            mix = Integer.reverseBytes(step) ^ keyval;
            // Only the low 8 bits of (rotateLeft(mix, 17) + state) ^ keyval are kept.
            out[i] = (byte) (Integer.rotateLeft(mix, 17) + state ^ keyval);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces returned as a mutable ArrayList.
     * The pieces join back into that prefix.
     */
    public List<String> splitToWords(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int mix = 441592396;
        int state = reverse ^ 0x1a522a4c;
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateRight(seed, c & 0x1f);
            int current = this.seed;
            int step = state ^ rotated + (seed >>> (current & 0x1f));
            // Arithmetic shift of the local seed compared with the character code. The first
            // branch rebuilds step, and the second advances seed.
            if (seed >> (step & 0x1f) < c) {
                step = mix * seed + (Integer.reverseBytes(current) ^ seed);
            } else {
                seed += current + step - (step + mix) * 159;
            }
            int diff = (Integer.reverse(mix) ^ mix) - (seed - this.seed);
            seed = diff ^ diff;
            // Three passes, each adding mix shifted left by step's low five bits.
            for (int r = 0; r < 3; r++) {
                seed += mix << (step & 0x1f);
            }
            int latest = this.seed;
            mix ^= (mix + latest) * 13;
            state = step + ((step >> (latest & 0x1f)) - (mix ^ seed));
            cur = cur.append(c);
            // A cut follows the character when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 17) - state ^ seed) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by key ^ seed.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int keyval = key ^ seed;
        int state = 0x1a522c40 ^ Integer.reverseBytes(keyval);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.reverse(keyval);
            int shift = b & 0x1f;
            Integer.bitCount(keyval);
            // & binds tighter than ^. The >>> keeps the shifted keyval non-negative before the
            // subtraction.
            keyval -= ((state | b) ^ state & 0x234) - (keyval >>> (keyval & 0x1f));
            Integer.rotateLeft(state, state & 0x1f);
            Integer.lowestOneBit(state);
            for (int r = 0; r < 3; r++) {}
            // The byte's low five bits set how far state is shifted before it is subtracted from
            // itself.
            state -= state << shift;
            int acc = b ^ keyval;
            // Four rounds. acc grows by keyval + r each round, so rounds 0 to 3 add slightly
            // different amounts.
            for (int r = 0; r < 4; r++) {
                state ^= Integer.rotateRight(acc, keyval & 0x1f) + (keyval - state);
                acc += keyval + r;
            }
            // Only the low 8 bits of (rotateLeft(acc, 2) - state) ^ keyval are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - state ^ keyval);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived check equals target, or -1.
     * target also seeds state through seed ^ target.
     */
    public int locateIndex(int[] nums, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int mix = 441592596;
        int state = reverseBytes ^ 0x1a522b14;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int product = mix * v;
            int step;
            // Signed comparison of the rotated state with the wrapped product mix * v. Only the
            // first branch also changes product before the check.
            if (Integer.rotateLeft(state, seed & 0x1f) > product) {
                step = mix ^ ((product | product) ^ product & 0x81) - (Integer.highestOneBit(v) ^ state);
                product += (product | state) ^ product & 0x3bb;
            } else {
                step = mix - ((product ^ mix) - (state >>> (v & 0x1f)));
            }
            int shift = step & 0x1f;
            int check = Integer.rotateRight(product, shift) + (state >>> shift);
            mix = step ^ step * state + (seed ^ state);
            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(mix, 16) + state ^ check) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long. Null rows are skipped, and each row is read
     * from its last kept column backwards.
     */
    public long gridSignature(int[][] grid) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int mix = 441592978;
        int state = reverse ^ 0x1a522c92;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int step;
                // The cell value's low five bits set the rotation of the local seed. The branch
                // decides whether mix is also shifted.
                if (Integer.rotateRight(seed, v & 0x1f) >= 21) {
                    step = seed ^ (state - seed ^ mix + mix);
                    mix ^= mix << (this.seed & 0x1f);
                } else {
                    step = seed + (Integer.rotateLeft(seed, this.seed & 0x1f) ^ ((state | state) ^ state & 0xc0));
                }
                // The low two bits of (state + state) * 425 choose how next is formed. Values 2
                // and 3 share the last branch.
                int path = (state + state) * 425 & 3;
                int next;
                if (path == 0) {
                    next = mix - (this.seed + mix) * 343;
                } else if (path == 1) {
                    next = mix ^ ((step | step) ^ step & 0x226 ^ step << (this.seed & 0x1f));
                } else {
                    int current = this.seed;
                    next = mix - ((mix ^ current) + ((current | mix) ^ mix & 0xc0));
                }
                mix = next + v;
                state = (state + mix) * mix - (mix - step);
                // + binds tighter than ^, so the sum is formed first and then XORed with state ^
                // mix.
                seed = step + (((state | v) ^ state & 0x2dd) + (v + mix)) ^ (state ^ mix);
            }
        }
        // Same packing as expandToLongs, with the high half (rotateLeft(mix, 27) - state) ^ seed.
        return (long) (Integer.rotateLeft(mix, 27) - state ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and seed, takes their greatest common divisor with
     * Euclid's algorithm, and XORs it with a mix value.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int state = Integer.bitCount(mixed) ^ 0x1a522bf8;
        int seed = this.seed;
        int base = 441592824 - (((state | seed) ^ state & 0x105) - ((seed | 0x1a522bf8) ^ 0x350));
        int acc = mixed + (base ^ base);
        int rounds = 2;
        int shift;
        do {
            // Two rounds. shift keeps its last value, base's low five bits, for the loop below.
            int step = (acc - (this.seed ^ acc)) * base;
            shift = base & 0x1f;
            acc = step ^ Integer.rotateRight(base, shift);
        } while (--rounds > 0);
        int folded = state + (acc ^ base ^ (Integer.lowestOneBit(this.seed) ^ base));
        int k = 4;
        // k takes 3, 2, 1, 0. acc is rebuilt unless base - k happens to equal folded.
        while (k-- > 0) {
            int diff = base - k;
            if (diff != folded) {
                acc = (acc >>> shift) + (folded + base);
            } else {
                acc -= diff;
            }
        }
        int tail = (folded ^ folded) - (acc + a) * 881;
        // Math.abs on the long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648. Adding
        // 1 + (tail & 0xff) makes first at least 1.
        long first = Math.abs((long) a) + (tail & 0xff) + 1L;
        // second is likewise at least 1, so the loop starts from two positive numbers and always
        // ends.
        long second = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // When first reaches zero, previous holds the gcd. Example, first 12 and second 18:
            // (12, 18) then (18, 12) then (12, 6) then (6, 0), so 6 is XORed with the mix.
            if (first == 0L) {
                return previous ^ (Integer.rotateLeft(base, 17) + folded ^ tail);
            }
            second = previous % first;
        }
    }

    /**
     * Folds up to 16 by 16 cells into a packed long. Null rows are skipped, and each row is read
     * from its last kept column backwards.
     */
    public long matrixFingerprint(int[][] grid) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int mix = 441592656;
        int state = reverse ^ 0x1a522b50;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // (state ^ state) is 0, so this branch runs exactly when the cell value is zero or
                // negative.
                if ((state ^ state) >= v) {
                    mix = mix ^ state ^ ((seed | seed) ^ seed & 0x27c);
                    state = (seed >>> (mix & 0x1f)) + (seed - state);
                } else {
                    seed -= this.seed + seed;
                }
                // Four derived values, each folded into the local seed in turn below.
                int[] parts = new int[4];
                int shift = state & 0x1f;
                seed = (state >>> (mix & 0x1f)) + Integer.rotateRight(seed, shift);
                int step = Integer.rotateLeft(mix, v & 0x1f) ^ Integer.rotateLeft(state, shift) ^ mix;
                mix = step + state + step;
                parts[0] = Integer.lowestOneBit(mix) ^ mix;
                parts[1] = (this.seed | state) ^ state & 0xce;
                parts[2] = state ^ seed;
                parts[3] = seed - v;
                for (int k = 0; k < 4; k++) {
                    // Each pass mixes one part with state into seed. The order of the parts
                    // matters because seed feeds the next pass.
                    seed ^= (parts[k] ^ state) - (state - seed);
                }
            }
        }
        // Same packing as expandToLongs, with the high half (rotateLeft(mix, 12) - state) ^ seed.
        return (long) (Integer.rotateLeft(mix, 12) - state ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of characters in
     * the range 32 to 95.
     */
    public String encodeChars(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 441592575;
        int state = reverseBytes ^ 0x1a522aff;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // & binds tighter than ^. The character enters through seed | c, and the low two bits
            // pick one of four mix updates.
            int path = ((seed | c) ^ seed & 0x240) & 3;
            if (path == 0) {
                mix -= Integer.reverseBytes(c) ^ seed;
            } else if (path == 1) {
                mix -= Integer.rotateLeft(seed, mix & 0x1f) ^ ((mix | state) ^ mix & 0x3cd);
            } else if (path == 2) {
                mix += c ^ mix ^ (mix + seed) * 239;
            } else {
                mix -= c + seed;
            }
            int step = seed + ((state ^ seed) + Integer.rotateRight(mix, this.seed & 0x1f));
            int current = this.seed;
            seed = step ^ state + current + mix * current;
            state = (mix | current) ^ mix & 0x63;
            // Six bits plus 32 give codes 32 through 95.
            sb.append((char) (((Integer.rotateLeft(mix, 17) ^ seed ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, read forward, to an int. key enters only through the initial
     * hash, as key ^ seed.
     */
    public int hashText(String text, int key) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int hash = key ^ this.seed;
        int phase = Integer.reverseBytes(hash) ^ 0x1A522CB1;
        int code = 441593009;
        for (int i = 0; i < n; i++) {
            char ci = s.charAt(i);
            phase = Integer.lowestOneBit(phase) ^ hash;
            code -= Integer.reverseBytes(this.seed) ^ code;
            // Reads as (hash + ci) & 3, because + binds tighter than &.
            int path = hash + ci & 3;
            if (path == 0) {
                hash += ci + code ^ (code ^ hash);
            } else if (path == 1) {
                code ^= code >>> (this.seed & 31);
            } else if (path == 2) {
                code += ci ^ hash ^ code - code;
            } else {
                int current = this.seed;
                hash ^= current ^ hash ^ code * current;
            }
            int k = 1;
            // A single round mixing an arithmetic and a logical shift of code into hash, then
            // feeding hash and phase back into code.
            while (k-- > 0) {
                int current = this.seed;
                hash ^= code >> (current & 31) ^ code >>> (current & 31);
                code -= hash >>> (phase & 31) ^ phase + hash;
            }
            // hash is replaced by phase squared. Earlier changes to hash in this iteration persist
            // only through code and the next phase.
            hash = phase * phase;
        }
        return Integer.rotateLeft(code, 10) + phase ^ hash;
    }

    /**
     * Like gcdMix: derives two positive longs from x, y and seed, runs Euclid's algorithm, and
     * XORs the gcd with a mix of shifted, combined and folded.
     */
    public long gcdLong(int x, int y) {
        int c = x ^ y ^ seed;
        int d = Integer.reverse(c);
        int mod = 441592403;
        int e = d ^ 0x1A522A53;
        // & binds tighter than ^. Only the first branch feeds x into e and rebuilds mod.
        if (((seed | e) ^ e & 0x388) >= e) {
            e += Integer.reverse(x) ^ 0x1a522a53;
            mod = (Integer.highestOneBit(c) ^ c) - (441592403 + e) * 159;
        } else {
            c -= e ^ c;
        }
        // Two bits of e, rotated by c's low five bits, choose one of four adjustments to c, mod or
        // e.
        switch (Integer.rotateRight(e, c & 0x1F) & 3) {
            case 0: c -= (e | mod) ^ e & 0x169;
                break;
            case 1: mod = mod ^ mod ^ (c ^ mod);
                break;
            case 2: c -= c ^ c;
                break;
            default: e -= (seed | mod) ^ mod & 0x1f4;
        }
        int folded = (e & 0x115 ^ (e | e)) - (c - c);
        int shifted = c - (c >>> (c & 0x1F));
        int combined = mod ^ folded << (shifted & 0x1F);
        // Math.abs on the long keeps Integer.MIN_VALUE positive, and adding at least 1 keeps both
        // operands above zero.
        long first = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) y) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // When first reaches zero, previous holds the gcd of the two derived values.
            if (first == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(combined, 18) + folded);
            }
            second = previous % first;
        }
    }

    /**
     * Folds the first 32 longs, taken from the last to the first, into a packed long.
     */
    public long foldLongs(long[] nums) {
        int seed = this.seed;
        int a = Integer.reverse(seed) ^ 0x1A522A54;
        int b = 441592404;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[n - 1 - i];
            // XOR folds the two words of v into one int before mixing.
            int hi = (int) (v ^ v >>> 32);
            a = (a + a) * 627 - (seed + b);
            int rounds = 1;
            while (rounds-- > 0) {
                seed += seed + hi;
                b += Integer.rotateLeft(b, seed & 0x1F);
            }
            seed += a ^ hi;
            int shift = hi & 0x1F;
            // hi's low five bits set the rotation, and two bits of the rotated b choose which of
            // seed, a or b gets the extra update.
            int path = Integer.rotateRight(b, shift) & 3;
            if (path == 0) {
                seed ^= Integer.rotateLeft(b, shift);
            } else if (path == 1) {
                int current = this.seed;
                a += ((b | current) ^ b & 0x157) - (Integer.highestOneBit(current) ^ a);
            } else if (path == 2) {
                b ^= a - this.seed ^ Integer.rotateLeft(a, shift);
            } else {
                a = (b + b) * 951;
            }
            // The element's shift is used once more to push seed into b.
            b ^= seed << shift;
        }
        // Same packing as expandToLongs, with the high half rotateLeft(b, 25) ^ seed ^ a.
        return (long) (Integer.rotateLeft(b, 25) ^ seed ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Like prefixKeys: returns an insertion-ordered copy whose keys are prefix + key + hex suffix.
     * A null map gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int s = this.seed;
        int a = Integer.bitCount(s) ^ 0x1A52294E;
        int b = 441592142;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int d;
            // b - s == b holds exactly when s is 0.
            if (b - s == b) {
                d = a ^ ((b | a) ^ b & 0xCD);
                b = d << (b & 31);
            } else {
                d = a + (this.seed ^ a);
            }
            // Four values derived from b, s and the key hash, folded into d in order below.
            int[] parts = new int[4];
            b -= (d + s) * 473 - (b << (b & 31));
            // The key's hash code enters s here, so the later parts and the suffix depend on the
            // key.
            s ^= (b + hash) * 327;
            parts[0] = b * s;
            parts[1] = b - s;
            parts[2] = Integer.reverseBytes(hash) ^ s;
            parts[3] = this.seed * b;
            for (int k = 0; k < 4; k++) {
                d += (Integer.lowestOneBit(parts[k]) ^ d) - (this.seed ^ s);
            }
            a = (d & 0x39 ^ (hash | d)) + (s - this.seed);
            // toHexString yields 1 to 8 lowercase unsigned hex digits. If generated keys coincide,
            // the later put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 5) - a ^ s);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. The pieces hold reversed text and
     * join into the reversed prefix.
     */
    public String[] splitByMask(String s) {
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int state = seed;
        int code1 = 441592757;
        int code2 = Integer.reverse(state) ^ 0x1A522BB5;
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int n2 = state - (code2 - c - (state - this.seed));
            code2 ^= (n2 >>> (n2 & 31)) - (code2 << (code1 & 31));
            // Two bits of code2, rotated by the character's low five bits, pick the update. Values
            // 2 and 3 share the default.
            switch (Integer.rotateRight(code2, c & 31) & 3) {
                case 0:
                    code2 = code2 * c + (Integer.highestOneBit(this.seed) ^ n2);
                    break;
                case 1:
                    n2 -= (code1 | n2) ^ code1 & 0xFC;
                    break;
                default:
                    code1 += n2 - code2 ^ (code2 ^ n2);
            }
            code1 += Integer.highestOneBit(this.seed) ^ code2;
            state = n2 - code1 * code2;
            cur = cur.append(c);
            int checksum = Integer.rotateLeft(code1, 31) ^ state ^ code2;
            // Only bit 1 of the checksum decides a cut.
            if ((checksum & 2) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Splits the first 64 characters, read forward, into a list of pieces that join back into that
     * prefix.
     */
    public List<String> splitToList(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int hash = seed;
        int ops = Integer.reverse(hash) ^ 0x1A522A2A;
        int mask = 441592362;
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Four rounds. Which of mask or ops changes depends on a signed comparison of the
                // rotated mask with mask.
                if (Integer.rotateLeft(mask, this.seed & 31) <= mask) {
                    mask = (ops >>> (mask & 31)) - mask * mask;
                } else {
                    ops ^= (ops >> (this.seed & 31)) + ((mask | k) ^ mask & 0x130);
                }
            }
            ops ^= Integer.rotateLeft(mask, mask & 31);
            hash += (ops | hash) ^ ops & 0x190;
            mask -= hash + hash;
            cur = cur.append(c);
            int v = (Integer.rotateLeft(mask, 12) + ops ^ hash) & 6;
            // A cut is taken only when bits 1 and 2 of v are both zero. Otherwise the loop
            // continues and the piece keeps growing.
            if (v != 0) continue;
            res.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Like prefixKeys: returns an insertion-ordered copy with keys prefix + key + hex suffix.
     * hash, a and b carry across entries, so the suffix depends on entry order.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String p) {
        int hash = seed;
        int a = Integer.reverse(hash) ^ 0x1A522B99;
        int b = 441592729;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int sum = hash + Integer.rotateLeft(a, b & 31);
            int pass = 4;
            // Four passes. Each one either adds sum ^ a to b or XORs in (a + sum) * 729, depending
            // on a wrapped signed comparison.
            while (pass-- > 0) {
                if ((sum + b) * 169 > a) {
                    b += sum ^ a;
                } else {
                    b ^= (a + sum) * 729;
                }
            }
            int h = sum + (b + sum);
            // The key's hash code enters only here, as keyHash + a XORed with a * h.
            hash = h + (keyHash + a ^ a * h) - (Integer.reverse(b) ^ a ^ b << (this.seed & 31));
            int rounds = 3;
            // The do-while runs three times, and its branch depends on the rotated a compared with
            // 29.
            do {
                if (Integer.rotateLeft(a, this.seed & 31) > 29) {
                    a -= Integer.rotateRight(b, a & 31) + (Integer.reverse(this.seed) ^ a);
                } else {
                    hash -= a - this.seed;
                }
            } while (--rounds > 0);
            // toHexString gives 1 to 8 unsigned hex digits. If generated keys coincide, put keeps
            // the later value.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 2) - a ^ hash);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

}
