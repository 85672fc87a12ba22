/*
 * A set of integer mixing routines keyed by the public seed field. Each method starts from seed,
 * often XORed with an argument, and runs a fixed series of add, XOR, shift and rotate steps over
 * its input. The results are hashes, packed longs, transformed arrays, re-keyed maps, bucket
 * counts, text splits or sorted hashed values. No method writes seed or any other field, so apart
 * from the helper call in mixIntWithHelper a result depends only on the arguments and the current
 * seed. Array inputs are read up to 32 elements, text up to 64 characters, matrices up to 16 rows
 * by 16 columns, and sequence lengths are clamped to 0..64.
 */
package app.hash9;

import app.hash41.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// seed 값으로 결정되는 해시·혼합 함수 모음
public final class Hasher {
    /**
     * Read by every method and assigned nowhere else in this class; because it is public and not
     * final, a caller that changes it between calls changes every later result.
     */
    public int seed = 931036;
    public final long salt;

    public Hasher() {
        salt = 793842945L;
    }

    /**
     * Copies each entry into a new LinkedHashMap, so output order follows the input map's
     * iteration order. Each output key is prefix + original key + a hex tag. The mixing state
     * carries from one entry to the next, so a key's tag also depends on the entries visited
     * before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843193;
        int key = bitCount ^ 0x2f5115f9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception, and a null prefix is then
        // treated as empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // printed like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = state + (Integer.reverseBytes(mix) ^ key);
            for (int iter = 0; iter < 4; iter++) {
                // & binds tighter than ^, so this reads (seed | key) ^ (key & 0xea);
                // parenthesising the XOR instead would change every tag.
                step = (this.seed | key) ^ key & 0xea;
            }
            // << binds tighter than + and -, and & tighter than ^, so the last term is (h | step)
            // ^ (step & 0x55); the key's hashCode enters the carried mix here.
            mix = mix + (step << (step & 0x1f)) - ((h | step) ^ step & 0x55);
            state = step ^ (Integer.reverseBytes(mix) ^ key ^ ((this.seed | step) ^ step & 0x2a));
            for (int iter = 0; iter < 2; iter++) {
                int temp = state - (key * key + (key + state) * 221);
                state = temp ^ Integer.rotateLeft(key, temp & 0x1f);
            }
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so a tag of 0x0000002a appends "2a" and a negative tag appends 8 digits. A null
            // value becomes "null". If two entries produce the same output key, put keeps the
            // later value.
            out.put(
                prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 3) ^ state ^ key),
                String.valueOf(e.getValue())
            );
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs: n = 10 gives 10 values, n = 100 gives 64, and any n
     * of 0 or below gives an empty list. n also seeds the accumulator through seed ^ n.
     */
    public List<Long> bitSequence(int n) {
        int acc = seed ^ n;
        int bitCount = Integer.bitCount(acc);
        int mix = 793843742;
        int key = bitCount ^ 0x2f51181e;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // rev counts down from len - 1 to 0 and feeds both the accumulator update and the
            // final mix step.
            int rev = len - 1 - i;
            acc = acc - Integer.rotateRight(key, mix & 0x1f) - key * rev;
            // Only seed and the carried mix choose the branch; & 3 keeps it in 0..3, so exactly
            // one of the four updates runs per item.
            int branch = (Integer.reverseBytes(seed) ^ mix) & 3;
            if (branch == 0) {
                acc -= mix + mix + ((key | rev) ^ key & 0x39);
            } else if (branch == 1) {
                mix += key >>> (rev & 0x1f);
            } else if (branch == 2) {
                mix -= mix ^ mix ^ ((mix | rev) ^ mix & 0x35d);
            } else {
                key ^= mix * acc ^ ((mix | acc) ^ mix & 0x170);
            }
            mix ^= (Integer.reverseBytes(rev) ^ key) + (seed ^ key);
            // Shift binds tighter than ^ and & tighter than ^. The mixed int therefore fills the
            // high 32 bits and mix & 0xffffffffL the low 32. The mask stops a negative mix such as
            // -1 from sign-extending to 0xFFFFFFFFFFFFFFFF and overwriting the high half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) - key ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns a new array holding at most the first 32 input bytes, each mixed under seedValue ^
     * seed with carried state. The input array is only read, and a null array gives an empty
     * result.
     */
    public byte[] xorBytes(byte[] data, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 793842977;
        int key = reverse ^ 0x2f511521;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so input values 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = data[i];
            // & binds tighter than ^, so the subtracted term is (mix | b) ^ (mix & 0x104).
            int step = key - ((mix | b) ^ mix & 0x104);
            for (int iter = 0; iter < 4; iter++) {
                mix ^= Integer.rotateLeft(step, seed & 0x1f);
            }
            // Multiplying by 141 and masking with 3 keeps branch in 0..3, giving one case per
            // value.
            int branch = (step + acc) * 141 & 3;
            if (branch == 0) {
                acc ^= seed * step;
            } else if (branch == 1) {
                step ^= Integer.reverse(mix) ^ acc;
            } else if (branch == 2) {
                acc ^= acc + mix;
            } else {
                step = step - step - (mix ^ mix);
            }
            // acc & 0x30b is taken first, then XORed with (acc | acc), which is acc itself, and
            // the byte is subtracted from mix.
            acc = (acc & 0x30b ^ (acc | acc)) + (mix - b);
            int shift = acc & 0x1f;
            // Arithmetic shift >> fills with the sign bit, so a negative acc shifted right stays
            // negative; the XOR is applied after the subtraction.
            key = step - Integer.rotateRight(mix, shift) ^ acc >> shift;
            // The cast keeps only the low 8 bits, so an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 7) ^ acc ^ key);
        }
        return out;
    }

    public List<String> splitByHash(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843521;
        int key = bitCount ^ 0x2f511741;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(i - 1 - idx);
            int step = mix ^ (state + key ^ mix + state);
            for (int iter = 0; iter < 2; iter++) {
                int temp = step ^ (Integer.bitCount(this.seed) ^ state) - (key + step);
                step = temp - (temp ^ iter);
            }
            mix = step ^ (step + state) * 65;
            key ^= (mix | ch) ^ mix & 0x206;
            current.append(ch);
            if (((Integer.rotateLeft(mix, 25) ^ state ^ key) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Produces one byte per input byte, up to 32, with acc and key carried from each position to
     * the next; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int acc = seedValue ^ this.seed;
        int key = Integer.reverse(acc) ^ 0x2f5118ad;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // & binds tighter than ^, so this adds (key | acc) ^ (key & 0x30d) to acc.
            int step = acc + ((key | acc) ^ key & 0x30d);
            for (int iter = 0; iter < 4; iter++) {
                // Shift binds tighter than ==, so the test is (step << (key & 0x1f)) == 7; only
                // this branch lets the input byte b reach key.
                if (step << (key & 0x1f) == 7) {
                    key = (this.seed + key) * 503 - (key - b);
                } else {
                    step = key * 793843885;
                }
            }
            int rotateRight = Integer.rotateRight(step, this.seed & 0x1f);
            int state = this.seed;
            // >> binds tighter than ^, so the subtracted term is rotateRight ^ (793843885 >>
            // (state & 0x1f)).
            key = key + (key + key) - (rotateRight ^ 793843885 >> (state & 0x1f));
            // - and * bind tighter than ^: acc becomes step ^ (793843885 - key - (state + key) *
            // 437).
            acc = step ^ 793843885 - key - (state + key) * 437;
            // The output is (rotateLeft(793843885, 5) - key) ^ acc, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(793843885, 5) - key ^ acc);
        }
        return out;
    }

    /**
     * Produces one mixed byte per input byte, up to 32, from seedValue ^ seed and state carried
     * across positions; null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 793843697;
        int key = reverse ^ 0x2f5117f1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int combined = mix | key;
            int shift = key & 0x1f;
            for (int iter = 0; iter < 4; iter++) {
                acc ^= key - key + (key & 0x266 ^ combined);
            }
            int step;
            // key >> shift == key holds when the arithmetic shift leaves key unchanged: whenever
            // shift is 0, and also for key 0 or -1 at any shift. In that case mix and a
            // product-based step are recomputed; otherwise step comes from acc and the byte.
            if (key >> shift == key) {
                mix -= (Integer.reverse(seed) ^ key) + (acc + mix);
                step = (acc + key) * 435 + (mix - acc);
            } else {
                step = acc - b + acc;
            }
            // The byte is added before the multiply, so byte value 1 and step 2 subtract 3 * 443 =
            // 1329 from key.
            key -= (b + step) * 443;
            acc = (mix >>> (step & 0x1f)) + step;
            mix ^= acc ^ key;
            // Output is the low 8 bits of the combined rotate and XOR.
            out[i] = (byte) (Integer.rotateLeft(mix, 26) ^ acc ^ key);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the 64-bit sum of the packed values for positions 0..i, so
     * out[0] equals the first packed value. The output has the capped input length, and the sums
     * wrap silently on overflow.
     */
    public long[] prefixSums(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843265;
        int key = bitCount ^ 0x2f511641;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int step = mix - (Integer.reverseBytes(this.seed) ^ key);
            // state - key is an int subtraction that may wrap, so the test compares the wrapped
            // difference with key, not the true difference.
            if (state - key < key) {
                // Only this branch lets the input value enter state; the other branch changes step
                // alone.
                state -= step - value;
            } else {
                step ^= this.seed * key;
            }
            mix = step + this.seed * step;
            key ^= mix * state ^ (state ^ state);
            // The compound += adds the whole packed long: the mixed int in the high half and mix
            // as an unsigned value in the low half.
            acc += (long) (Integer.rotateLeft(mix, 3) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, updating key, state and
     * mix once per visited cell, then packs them into one long.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843411;
        int key = reverseBytes ^ 0x2f5116d3;
        // A null matrix leaves rows at 0, so only values derived from seed are packed and
        // returned.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each row is capped at 16 on its own.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are visited right to left within the capped width, so for a 20-wide row
                // j = 0 reads column 15.
                int val = m[i][cols - 1 - j];
                // Runs exactly once with remaining = 1, so next is 0, and the else branch sets key
                // to 0.
                for (int remaining = 1; remaining > 0; remaining--) {
                    int next = remaining - 1;
                    if (key * key <= state) {
                        key += ((this.seed | mix) ^ mix & 0x30f) + (mix + key) * 759;
                    } else {
                        key = state * next;
                    }
                }
                key -= Integer.reverse(this.seed) ^ state;
                state -= (Integer.bitCount(state) ^ state) - Integer.rotateLeft(mix, this.seed & 0x1f);
                mix -= (state + state) * 901;
            }
        }
        // Same packing as elsewhere: high half from the rotated and XORed int, low half from mix
        // masked to unsigned.
        return (long) (Integer.rotateLeft(mix, 4) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over 10 bins. Each character adds a weight of (key & 3) + 1,
     * between 1 and 4, to one bin picked from the mixed state. The bin total therefore lies
     * between the number of characters read and four times that number.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843271;
        int key = reverseBytes ^ 0x2f511647;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        int[] bins = new int[10];
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            int base = this.seed;
            int step = key - (key + ch - (mix + base));
            // Branch values 2 and 3 both fall to the last case, so only three updates are
            // distinct.
            int branch = state * step & 3;
            if (branch == 0) {
                state -= Integer.rotateRight(step, mix & 0x1f) ^ base * mix;
            } else if (branch == 1) {
                mix = Integer.rotateLeft(state, step & 0x1f);
            } else {
                mix ^= state >>> (mix & 0x1f);
            }
            // Each pass recomputes key from the current state and mix, so after the loop key holds
            // the last pass's value.
            for (int r = 0; r < 4; r++) {
                int temp = state + mix + (mix ^ mix);
                key = temp - (temp ^ mix);
            }
            // Shift by the character's low 5 bits; 'A' (65) shifts by 1.
            state ^= key << (ch & 0x1f);
            mix += this.seed * mix;
            // Clearing the sign bit before % 10 keeps the index in 0..9; a negative value would
            // give a negative remainder and an ArrayIndexOutOfBoundsException.
            bins[((Integer.rotateLeft(mix, 22) ^ state ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 if none matches or nums is null or empty. target also seeds key, so the per-position
     * values change with target.
     */
    public int indexOfValue(int[] nums, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int mix = 793843465;
        int key = reverseBytes ^ 0x2f511709;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int doubled = (key + key) * 283;
            // Precedence: & before ^ inside the parentheses, then the subtraction, then the outer
            // XOR with doubled.
            int step = doubled ^ ((doubled | key) ^ doubled & 0x333) - (n ^ key);
            for (int k = 0; k < 4; k++) {
                if (mix * mix >= 26) {
                    mix -= Integer.bitCount(key) ^ mix;
                } else {
                    step -= Integer.rotateRight(key, key & 0x1f) + (key + mix) * 81;
                }
            }
            for (int k = 0; k < 3; k++) {
                key = (key ^ Integer.lowestOneBit(key)) - (mix + mix) * 759 - seed;
            }
            mix ^= mix >>> (seed & 0x1f);
            key = (mix | mix) ^ mix & 0x16f;
            // * and - bind tighter than ^, so this is step ^ (mix * step) ^ (rotateLeft(mix, 20) -
            // key). A later match overwrites ans, which is why the last match wins.
            if ((step ^ mix * step ^ Integer.rotateLeft(mix, 20) - key) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces whose
     * concatenation equals that prefix. A piece ends after any character for which the low bit of
     * the mixed value is 0.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793843843;
        int key = reverse ^ 0x2f511883;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(idx);
            int step = mix + (key - this.seed + (mix - mix));
            for (int iter = 0; iter < 2; iter++) {
                // The product can overflow, so the comparison is on the wrapped int value.
                if ((key + key) * 973 <= state) {
                    key += (Integer.bitCount(step) ^ step) - (step + state);
                } else {
                    state += state - state;
                }
            }
            mix = step - (state + state - step * state);
            int shift = mix & 0x1f;
            int base = this.seed;
            state += (key >> shift) - mix * base;
            // Shift first, then & 3, so the branch value lies in 0..3.
            int branch = mix << shift & 3;
            if (branch == 0) {
                state -= (mix ^ mix) + (state + mix);
            } else if (branch == 1) {
                key -= key ^ c;
            } else if (branch == 2) {
                mix = key * key + Integer.rotateLeft(key, key & 0x1f);
            } else if (branch == 3) {
                mix = (state ^ base) - (base + key) * 441;
            } else {
                state = Integer.rotateLeft(state, shift) ^ state - base;
            }
            current.append(c);
            // Splitting right after appending means a piece is never empty; leftover characters
            // are added after the loop.
            if (((Integer.rotateLeft(mix, 4) ^ state ^ key) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Null or empty text gives a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Puts a derived value n ^ key for each of the first 32 numbers into group 0, 1 or 2. TreeMap
     * keeps the group keys ascending, and only groups that received a value appear; null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843524;
        int key = reverseBytes ^ 0x2f511744;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int step = key - ((Integer.reverse(key) ^ state) - (mix + n) * 395);
            // Multiply by 231 then & 3, giving 0..3; value 3 takes the last case.
            int branch = (state + mix) * 231 & 3;
            if (branch == 0) {
                mix = (step + state) * 763 ^ (Integer.bitCount(this.seed) ^ state);
            } else if (branch == 1) {
                int shift = n & 0x1f;
                step = Integer.rotateLeft(state, shift) ^ state << shift;
            } else if (branch == 2) {
                step -= step + step;
            } else {
                state = mix - mix;
            }
            // state ^ (state ^ mix) equals mix, so state takes mix's value here.
            state ^= state ^ mix;
            key = step - (step + n + step * step);
            // Sign bit cleared before % 3, so mod is 0, 1 or 2.
            int mod = ((Integer.rotateLeft(mix, 28) - key ^ state) & 0x7fffffff) % 3;
            // computeIfAbsent creates a list on the first value for a group. Within a list, values
            // keep input order, and the stored value is n ^ key rather than n.
            groups.computeIfAbsent(mod, k -> new ArrayList<>()).add(n ^ key);
        }
        return groups;
    }

    /**
     * Returns one character per input character, up to 64. Each character is in the range 32
     * (space) to 95 ('_') because the mixed value is masked to 6 bits and offset by 32.
     */
    public String mixString(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843397;
        int key = bitCount ^ 0x2f5116c5;
        String t = input == null ? "" : input;
        int i = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            t.charAt(i - 1 - idx);
            key -= mix - this.seed;
            Integer.lowestOneBit(key);
            for (int iter = 0; iter < 4; iter++) {
                // & binds tighter than ^, so the subtracted term is (mix | key) ^ (mix & 0x37d).
                state = this.seed * mix - ((mix | key) ^ mix & 0x37d);
            }
            mix = mix - (Integer.rotateRight(key, this.seed & 0x1f) - mix * key) - key * key;
            state += state ^ state;
            // Example: a masked value of 33 becomes 65, the character 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 2) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters, in order, to a character in 32..95, with state and key
     * carried between positions.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int key = Integer.bitCount(state) ^ 0x2f5116a4;
        String t = input == null ? "" : input;
        int i = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            // & before ^: step is key ^ ((state | ch) ^ (state & 0x3ba)).
            int step = key ^ ((state | ch) ^ state & 0x3ba);
            int shift = ch & 0x1f;
            int folded = step ^ Integer.rotateRight(step, shift);
            int next;
            // lowestOneBit(seed) is 0 for a zero seed and a single power of two otherwise; that
            // bit is XORed into folded before the comparison with the character code.
            if ((Integer.lowestOneBit(this.seed) ^ folded) != ch) {
                state += folded & 0x29d ^ (this.seed | folded);
                next = state << (state & 0x1f);
            } else {
                next = folded - (Integer.reverseBytes(793843364) ^ 0x2f5116a4);
            }
            int base = this.seed;
            // The state update subtracts 2 * next after mixing in seed.
            state ^= ((state | base) ^ state & 0x32c) - (next + next);
            key = next - (Integer.rotateLeft(793843364, base & 0x1f) ^ Integer.rotateRight(793843364, shift));
            // Output is ((rotateLeft(793843364, 20) + key) ^ state) masked to 6 bits, plus 32.
            sb.append((char) (((Integer.rotateLeft(793843364, 20) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits up to 64 characters from last to first and emits one character in 32..95 for each, so
     * output position 0 comes from the last character read.
     */
    public String shuffleString(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843010;
        int key = reverseBytes ^ 0x2f511542;
        String t = input == null ? "" : input;
        int i = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(i - 1 - idx);
            // lowestOneBit of the character code: 'b' (98) gives 2 and 'a' (97) gives 1.
            int low = Integer.lowestOneBit(ch) ^ key;
            int base = this.seed;
            int step = state - (low + ((mix | base) ^ mix & 0x33));
            int prev = mix - (mix ^ base);
            int folded = Integer.lowestOneBit(base) ^ step;
            int doubled = key + key;
            int diff = step - (folded + doubled);
            // + binds tighter than ^, so state is diff ^ ((lowestOneBit(prev) ^ diff) +
            // (reverseBytes(ch) ^ prev)).
            state = diff ^ (Integer.lowestOneBit(prev) ^ diff) + (Integer.reverseBytes(ch) ^ prev);
            mix = prev - (state >> (prev & 0x1f));
            // & 0x194 first, then ^, then the outer & 3, so branch is 0..3.
            int branch = ((mix | state) ^ mix & 0x194) & 3;
            if (branch == 0) {
                mix -= Integer.rotateRight(mix, this.seed & 0x1f);
            } else if (branch == 1) {
                state = key - mix + ((this.seed | mix) ^ mix & 0x2b2);
            } else if (branch == 2) {
                mix += doubled + (this.seed ^ state);
            } else if (branch == 3) {
                mix ^= (ch | state) ^ state & 0xa6 ^ Integer.rotateLeft(state, mix & 0x1f);
            } else {
                key -= Integer.highestOneBit(state) ^ mix;
            }
            sb.append((char) (((Integer.rotateLeft(mix, 4) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int. state, key and mix carry from one element to
     * the next, so each output also depends on the elements before it.
     */
    public int[] transformInts(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843570;
        int key = reverseBytes ^ 0x2f511772;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // - binds tighter than ^: step is key ^ (mix - n).
            int step = key ^ mix - n;
            state -= step >> (mix & 0x1f);
            key = step - mix * mix;
            for (int r = 0; r < 2; r++) {
                mix += state - key ^ (key + n) * 393;
                int base = this.seed;
                // key + base - (base ^ key) equals 2 * (key & base): for key 6 and base 3 it is 9
                // - 5 = 4.
                state ^= key + base - (base ^ key);
            }
            // Output is (rotateLeft(mix, 17) - key) ^ state.
            out[i] = Integer.rotateLeft(mix, 17) - key ^ state;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and emits one character in 32..95 per character
     * read.
     */
    public String mixStringReverse(String input) {
        int reverse = Integer.reverse(seed);
        int mix = 793843094;
        int key = reverse ^ 0x2f511596;
        String t = input == null ? "" : input;
        int i = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(i - idx - 1);
            Integer.rotateLeft(mix, key & 0x1f);
            for (int iter = 0; iter < 2; iter++) {
                mix ^= mix;
            }
            key += mix;
            int rotateRight = Integer.rotateRight(key, seed & 0x1f);
            // * binds tighter than ^ and -, so step is rotateRight ^ ((rotateRight * ch) - (key -
            // mix)).
            int step = rotateRight ^ rotateRight * ch - (key - mix);
            // & before ^: the test is ((step | ch) ^ (step & 0x35f)) == step.
            if (((step | ch) ^ step & 0x35f) == step) {
                key += Integer.rotateRight(mix, ch & 0x1f) - (key - key);
                mix -= (mix | key) ^ mix & 0x2bf ^ seed + step;
            } else {
                mix ^= step - ch;
            }
            sb.append((char) (((Integer.rotateLeft(mix, 9) + key ^ step) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation is that
     * prefix. A piece ends after a character for which bit 2 (value 4) of the mixed value is
     * clear.
     */
    public List<String> splitByFlag(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int mix = 793843088;
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(idx);
            int step = (state >> (mix & 0x1f)) + (state + state) * 977;
            for (int iter = 0; iter < 4; iter++) {
                // The rotate amount is step's own low 5 bits; the comparison is signed, so any
                // negative rotated value goes to the else branch.
                if (Integer.rotateLeft(step, step & 0x1f) >= 27) {
                    step ^= state - state;
                } else {
                    step += step + step;
                }
            }
            int base = this.seed;
            state = step + c ^ ((mix | base) ^ mix & 0x13f);
            mix ^= mix ^ step;
            int next = step + ((Integer.reverse(base) ^ step) + step * state);
            // A signed comparison, so a wrapped negative value counts as smaller than state.
            if ((next ^ c) < state) {
                state ^= next * c ^ Integer.rotateLeft(state, next & 0x1f);
                mix += (mix + c) * 21 ^ state - next;
            } else {
                next += mix + mix;
            }
            int folded = next ^ mix;
            current.append(c);
            // + binds tighter than ^: the tested value is (rotateLeft(mix, 22) + folded) ^ state.
            if (((Integer.rotateLeft(mix, 22) + folded ^ state) & 4) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Computes one hashed value per input element, up to 32, and returns those values sorted,
     * ascending by default or descending when asked. The hashed values are sorted, not the inputs.
     */
    public int[] sortIntsInsertion(int[] nums, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843448;
        int key = reverseBytes ^ 0x2f5116f8;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int step = (key + mix) * 667 ^ state - mix;
            for (int r = 0; r < 4; r++) {
                if (this.seed + step == 11) {
                    mix ^= Integer.rotateLeft(step, n & 0x1f);
                } else {
                    state *= mix;
                }
            }
            int folded = (state ^ n) + (mix + state) * 323 ^ ((step | mix) ^ step & 0xad) + (step + mix);
            // << binds tighter than +, and & tighter than ^; the shift amount comes from state's
            // low 5 bits.
            key = folded + (((state | folded) ^ state & 0x33f) + (folded << (state & 0x1f)));
            out[i] = Integer.rotateLeft(mix, 5) - key ^ state;
        }
        // 삽입 정렬
        for (int i = 1; i < len; i++) {
            int value = out[i];
            int j = i - 1;
            // Shifts larger elements (smaller when descending) one slot right until value's place
            // is found; the strict comparison leaves equal values in their existing order. Example
            // ascending [5, 2]: value 2, out[0] = 5 > 2 moves to index 1, and 2 lands at index 0.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot to the right of every element that should precede value; j
            // may reach -1, giving slot 0.
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. A piece ends after a
     * character for which bits 1 and 2 (mask 6) of the mixed value are both clear.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793843392;
        int key = reverse ^ 0x2f5116c0;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(idx);
            // r runs 3, 2, 1; key >>> r shifts by that count, and highestOneBit(r) gives 2, 2 and
            // 1.
            for (int r = 3; r > 0; r--) {
                state -= (mix + mix) * 709;
                key -= (key >>> (r & 0x1f)) + (Integer.highestOneBit(r) ^ mix);
            }
            int base = this.seed;
            // mix is rebuilt from key and seed on each character instead of being carried as is.
            mix = key - base;
            key ^= base ^ mix;
            Integer.rotateRight(state, c & 0x1f);
            // key - (key + mix) is -mix, so state becomes -mix - 2 * mix, that is -3 * mix in
            // wrapping arithmetic.
            state = key - (key + mix) - (mix + mix);
            current.append(c);
            if (((Integer.rotateLeft(mix, 18) ^ state ^ key) & 6) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Folds the first 32 longs, in order, into key, state and mix, then packs the result into one
     * long; null or empty input packs the seed-derived starting values.
     */
    public long foldLongs(long[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843280;
        int key = reverseBytes ^ 0x2f511650;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[i];
            // Folds a long into an int: >>> binds tighter than ^, so this is v ^ (v >>> 32), and
            // the cast keeps the low 32 bits. Example: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            key -= ((state | mix) ^ state & 0x13) + key * state;
            // (mix ^ folded) != folded holds exactly when mix is not 0.
            if ((mix ^ folded) != folded) {
                state ^= state - state;
                key = key * folded + ((this.seed | state) ^ state & 0x2ea);
            } else {
                mix = mix * state + (mix + mix);
            }
            mix = Integer.rotateLeft(mix, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix = this.seed + state;
                state ^= (key | key) ^ key & 6;
            }
            state ^= Integer.lowestOneBit(this.seed) ^ key ^ mix >> (key & 0x1f);
        }
        // High half from (rotateLeft(mix, 15) + key) ^ state, low half from mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 15) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters under seedValue ^ seed; with null or empty text the loop is
     * skipped and the result depends only on seedValue ^ seed.
     */
    public int hashWithSeed(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 793843479;
        int key = reverse ^ 0x2f511717;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            // Integer.reverse moves the character's bits to the top: 'A' (0x41) becomes
            // 0x82000000.
            acc = (Integer.reverse(ch) ^ acc) + Integer.rotateLeft(mix, acc & 0x1f) - ((key | mix) ^ key & 0x3ae);
            for (int r = 0; r < 4; r++) {
                // (mix + acc) * 239 may overflow, so the test is on the wrapped value; the branch
                // taken can change between passes as acc and mix move.
                if ((mix + acc) * 239 <= acc) {
                    acc += mix + mix - ((seed | acc) ^ acc & 0x329);
                } else {
                    mix += Integer.rotateRight(key, acc & 0x1f);
                }
            }
            mix -= acc + mix + mix * acc;
            for (int r = 0; r < 3; r++) {
                // & before ^ inside: ((mix | acc) ^ (mix & 0xa4)) compared signed with acc.
                if (((mix | acc) ^ mix & 0xa4) >= acc) {
                    acc -= (key | ch) ^ key & 0x134;
                } else {
                    acc = mix * acc - (mix - mix) ^ acc;
                }
            }
        }
        // Final value is rotateLeft(mix, 30) ^ acc ^ key.
        return Integer.rotateLeft(mix, 30) ^ acc ^ key;
    }

    /**
     * Hashes up to 64 characters, in order, under seedValue ^ seed, carrying acc, key and mix from
     * one character to the next.
     */
    public int hashStringMix(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 793843903;
        int key = reverseBytes ^ 0x2f5118bf;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            int step = acc ^ (Integer.lowestOneBit(mix) ^ mix);
            for (int r = 0; r < 4; r++) {
                // The shift uses the character's low 5 bits: 'a' (97) shifts by 1 and ' ' (32) by
                // 0.
                int shifted = step >>> (ch & 0x1f);
                key = shifted ^ step * mix + Integer.rotateLeft(shifted, shifted & 0x1f);
            }
            // Multiply by 255 and mask with 3, so branch is 0..3 and each value has its own case.
            int branch = (step + ch) * 255 & 3;
            if (branch == 0) {
                mix = step - key;
            } else if (branch == 1) {
                step += (mix + key) * 537;
            } else if (branch == 2) {
                mix += Integer.reverseBytes(ch) ^ key;
            } else if (branch == 3) {
                step += ((key | ch) ^ key & 0xf6) - (seed + key) * 177;
            } else {
                step = step & 0x38b ^ (step | ch);
                step += key - key;
            }
            int next = mix - (Integer.rotateRight(step, step & 0x1f) ^ ((step | step) ^ step & 0x392));
            key ^= next * step - ((key | ch) ^ key & 0x163);
            acc = step ^ ((key | next) ^ key & 0x2e3);
            mix = next - (Integer.rotateLeft(key, ch & 0x1f) ^ key - key);
        }
        // + binds tighter than ^: (rotateLeft(mix, 11) + key) ^ acc.
        return Integer.rotateLeft(mix, 11) + key ^ acc;
    }

    /**
     * Mixes one int with seed over three conditional rounds; n = 0 still gives a value that
     * depends on seed.
     */
    public int mixInt(int n) {
        int acc = n ^ this.seed;
        Integer.reverse(acc);
        // lowestOneBit(acc) ^ acc clears the lowest set bit, so 12 (1100) becomes 8 (1000); the
        // result is then arithmetically shifted right by seed & 0x1f.
        int step = (Integer.lowestOneBit(acc) ^ acc) >> (this.seed & 0x1f);
        int mix = 793843866;
        for (int i = 0; i < 3; i++) {
            // & before ^: the left side is (acc | mix) ^ (acc & 0x177), compared with step on each
            // round.
            if (((acc | mix) ^ acc & 0x177) != step) {
                acc = acc * step ^ (step + step) * 591;
            } else {
                mix ^= Integer.rotateLeft(step, i & 0x1f) + (step + mix) * 853;
            }
        }
        // - binds tighter than ^, so folded is acc ^ ((mix >>> (step & 0x1f)) - rotateRight(step,
        // seed & 0x1f)).
        int folded = acc ^ (mix >>> (step & 0x1f)) - Integer.rotateRight(step, this.seed & 0x1f);
        int base = this.seed;
        return folded ^ Integer.rotateLeft(mix ^ (folded * base ^ folded - folded), 3) ^ (step ^ step ^ ((base | folded) ^ folded & 0x1d5));
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative n gives an empty list; n also enters
     * through base = seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int base = seed ^ n;
        int h = 0x2f51173e ^ Integer.reverse(base);
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // Rotates h by its own low 5 bits.
            int rotateRight = Integer.rotateRight(h, h & 0x1f);
            int masked = seed ^ rotateRight;
            for (int r = 0; r < 2; r++) {
                base ^= rotateRight >> (rotateRight & 0x1f);
            }
            // base -= base - i leaves base equal to i, so the loop above only affects this item
            // through rotateRight.
            base -= base - i;
            // highestOneBit(i) is 0 for i = 0 and the top power of two otherwise, so 5 gives 4.
            int high = masked - (Integer.highestOneBit(i) ^ masked);
            h = rotateRight + (rotateRight - i);
            // High half from (rotateLeft(high, 29) + h) ^ base, low half from high as unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(high, 29) + h ^ base) << 32 ^ high & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes each of the first 32 inputs with carried state, then returns the hashed values sorted
     * ascending, or descending when asked.
     */
    public int[] sortIntsSelection(int[] nums, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843871;
        int key = reverseBytes ^ 0x2f51189f;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int product = this.seed * key;
            int shift = key & 0x1f;
            state -= product ^ Integer.rotateLeft(mix, shift);
            int step = mix ^ (Integer.lowestOneBit(n) ^ mix) + (key + mix);
            for (int r = 0; r < 2; r++) {
                // key - state == state holds when key equals 2 * state in wrapping arithmetic.
                if (key - state == state) {
                    state -= (step | step) ^ step & 0x1a1;
                } else {
                    step -= Integer.lowestOneBit(step) ^ state;
                }
            }
            int next = step + ((state + state) * 685 - Integer.rotateRight(state, state & 0x1f));
            mix = next - ((state ^ next) + (state + key));
            int doubled = mix + mix;
            // Multiply by 5 and mask with 3, so pick is 0..3; values 2 and 3 share the last case.
            int pick = doubled * 5 & 3;
            if (pick == 0) {
                mix -= doubled * 599;
            } else if (pick == 1) {
                mix = Integer.rotateRight(state, mix & 0x1f);
            } else {
                state ^= (mix << shift) - ((this.seed | mix) ^ mix & 0x256);
            }
            // + binds tighter than ^: (rotateLeft(mix, 2) + key) ^ state.
            out[i] = Integer.rotateLeft(mix, 2) + key ^ state;
        }
        // 선택 정렬
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // Picks the smallest (largest when descending) remaining value and swaps it into
                // position i. Example ascending [3, 1, 2]: i = 0 swaps 1 in to give [1, 3, 2], and
                // i = 1 swaps 2 in to give [1, 2, 3].
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx stays i the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. Note that
     * nums[i] is read into k while the match value is built from acc, key and mix, which start
     * from seed ^ target.
     */
    public int indexOfHash(int[] nums, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 793843828;
        int key = reverseBytes ^ 0x2f511874;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int k = nums[i];
            // seed ^ acc undoes the XOR with seed, so on the first element it compares target with
            // key.
            if ((seed ^ acc) > key) {
                acc ^= (mix | acc) ^ mix & 0x323;
            }
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            key = rotateLeft - (mix + acc + (acc - rotateLeft));
            mix += acc - acc;
            // - binds tighter than ^: (rotateLeft(mix, 24) - key) ^ acc; a later match overwrites
            // ans.
            if ((Integer.rotateLeft(mix, 24) - key ^ acc) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Folds the first 32 longs into one packed long, visiting them from the last of those back to
     * the first: for a 40-element array it reads indices 31 down to 0.
     */
    public long foldLongPairs(long[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843804;
        int key = reverseBytes ^ 0x2f51185c;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[len - 1 - i];
            // Folds high and low halves by XOR, then keeps the low 32 bits.
            int folded = (int) (v ^ v >>> 32);
            mix = ((state | mix) ^ state & 0x271) + Integer.rotateRight(key, mix & 0x1f);
            key -= Integer.rotateRight(state, key & 0x1f);
            int base = this.seed;
            state += (mix | base) ^ mix & 0x14c;
            // base * key & 3 gives 0..3; value 3 takes the last case.
            int branch = base * key & 3;
            if (branch == 0) {
                key -= (mix ^ key) - folded * key;
            } else if (branch == 1) {
                state += key << (state & 0x1f);
            } else if (branch == 2) {
                mix -= state - folded - (Integer.reverse(mix) ^ key);
            } else {
                state += state ^ key;
            }
        }
        // High half from (rotateLeft(mix, 17) + key) ^ state, low half from mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 17) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed. a and b first meet through XOR in combined, and a is used alone
     * again in g.
     */
    public int mixPair(int a, int b) {
        int combined = b ^ a ^ seed;
        int reverse = Integer.reverse(combined);
        int mix = 793843611;
        int key = reverse ^ 0x2f51179b;
        // + binds tighter than ^: acc is key ^ (combined + key).
        int acc = key ^ combined + key;
        Integer.reverseBytes(seed);
        for (int i = 0; i < 3; i++) {
            // Each of the three passes adds ((acc + acc) * 7) ^ (acc - combined); acc is fixed
            // here, so the same amount is added three times.
            mix += (acc + acc) * 7 ^ acc - combined;
        }
        int g = (a | combined) ^ combined & 0x121 ^ (mix + mix) * 901;
        int h = mix + ((mix | acc) ^ mix & 0x37c);
        for (int i = 0; i < 3; i++) {
            // The three passes mix acc with the fixed g and h, and the loop index enters through
            // (h | i).
            acc = acc - h + (Integer.bitCount(g) ^ h) ^ ((h | i) ^ h & 0x373) + (g - h);
        }
        return g ^ Integer.rotateLeft(h, 14) ^ acc;
    }

    /**
     * Returns running 64-bit totals of packed values for the first 32 inputs: out[i] holds the
     * wrapping sum for positions 0..i.
     */
    public long[] prefixLongs(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843571;
        int key = bitCount ^ 0x2f511773;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            state ^= mix + mix - (key << (key & 0x1f));
            // + and - bind tighter than ^: mix is (key * state + (state - n)) ^ (key - seed).
            mix = key * state + (state - n) ^ key - this.seed;
            key ^= state;
            for (int r = 0; r < 3; r++) {
                // Shift binds tighter than ==, so the test is (mix << (key & 0x1f)) == state,
                // checked again on each of three passes.
                if (mix << (key & 0x1f) == state) {
                    key ^= state >>> (this.seed & 0x1f);
                } else {
                    mix ^= mix + key;
                }
            }
            // Adds the packed long built from (rotateLeft(mix, 20) - key) ^ state and mix as
            // unsigned.
            acc += (long) (Integer.rotateLeft(mix, 20) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two offsets from a, b and seed, computes the greatest common divisor of |a| and |b|
     * after adding those offsets, then XORs the divisor with a mixed int.
     */
    public long gcdLong(int a, int b) {
        int combined = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(combined);
        int mix = 793843334;
        int key = reverseBytes ^ 0x2f511686;
        int step = combined - (Integer.rotateRight(793843334, seed & 0x1f) - combined * combined);
        int spread = step + (key + 793843334 + (793843334 + step) * 775);
        int low = key ^ spread >>> (a & 0x1f);
        int high = spread + (low + spread ^ (Integer.bitCount(a) ^ low));
        for (int i = 0; i < 3; i++) {
            if (mix - low > high) {
                mix ^= Integer.lowestOneBit(mix) ^ high;
            } else {
                low ^= (mix ^ mix) + (mix << (mix & 0x1f));
            }
        }
        int folded = mix ^ low - seed;
        // Widening to long before abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648, which an int abs cannot represent.
        long x = Math.abs((long) a);
        long y = Math.abs((long) b);
        // Offsets lie in 1..256, so x and y are both at least 1 and the loop starts with a nonzero
        // divisor.
        x += (high & 0xFF) + 1;
        y += (folded & 0xFF) + 1;
        long tmp2;
        // 유클리드 호제법으로 최대공약수 계산
        while (y != 0) {
            // (x, y) becomes (y, x % y) until y is 0, leaving the divisor in x. For example, 14
            // and 21 go (14, 21) → (21, 14) → (14, 7) → (7, 0), giving 7.
            tmp2 = x % y;
            x = y;
            y = tmp2;
        }
        // - binds tighter than ^, so the int is high ^ (rotateLeft(folded, 30) - low); it is
        // sign-extended to long before the XOR with x.
        return x ^ (high ^ Integer.rotateLeft(folded, 30) - low);
    }

    /**
     * Spreads up to 64 characters over 15 bins, each character adding a weight from 1 to 4; with
     * null or empty text all bins stay 0.
     */
    public int[] countBuckets15(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843003;
        int key = reverseBytes ^ 0x2f51153b;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        int[] bins = new int[15];
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            // & before ^: step is key ^ ((state | ch) ^ (state & 0xcf)).
            int step = key ^ ((state | ch) ^ state & 0xcf);
            int spread = ((step | step) ^ step & 0x36c) - (mix + state);
            int square = spread * spread + (spread & 0x2e ^ (spread | spread));
            int shifted = step + ch;
            for (int r = 0; r < 2; r++) {
                state += (step + state) * 57;
            }
            key = step + (state * step - shifted);
            mix = square + (((state | square) ^ state & 0xfa) - (ch ^ state));
            // Sign bit cleared before % 15, so the index is 0..14.
            bins[((Integer.rotateLeft(mix, 6) - key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a LinkedHashMap in input order with keys prefix + key + hex tag and values converted
     * with String.valueOf. The mixing state is carried across entries; a null map gives an empty
     * map and a null prefix counts as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843737;
        int key = bitCount ^ 0x2f511819;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            key += (mix ^ h) - (mix + key);
            int step = state + ((mix | state) ^ mix & 0x24d ^ key - h);
            for (int r = 0; r < 2; r++) {
                int base = this.seed;
                // The test is checked on each of two passes; step can change between them.
                if ((key ^ base) == step) {
                    step = (mix | key) ^ mix & 0x37c;
                } else {
                    step += key << (base & 0x1f);
                }
            }
            int base = this.seed;
            // Multiply by 493 then & 3, so branch is 0..3, one case per value.
            int branch = (key + base) * 493 & 3;
            if (branch == 0) {
                key = (mix >>> (h & 0x1f)) - (step + mix);
            } else if (branch == 1) {
                mix += (step >>> (h & 0x1f)) + Integer.rotateLeft(step, step & 0x1f);
            } else if (branch == 2) {
                mix += key >>> (h & 0x1f) ^ step >>> (mix & 0x1f);
            } else if (branch == 3) {
                key = (base + mix) * 335;
            } else {
                mix += Integer.rotateLeft(step, step & 0x1f);
            }
            // mix is replaced by key shifted unsigned by the old mix's low 5 bits.
            mix = key >>> (mix & 0x1f);
            state = step ^ (step ^ key) + key * key ^ (Integer.reverseBytes(key) ^ mix);
            // - binds tighter than ^: the tag is (rotateLeft(mix, 3) - key) ^ state, printed as
            // unsigned hex. A repeated output key keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 3) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and splits them into non-empty pieces, so the
     * pieces joined give the prefix reversed: "abc" is read as c, b, a. Returns an array, empty
     * for null or empty text.
     */
    public String[] splitRuns(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843896;
        int key = bitCount ^ 0x2f5118b8;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(i - 1 - idx);
            // state - c is an int subtraction compared with the character code.
            if (state - c <= c) {
                int step = key - mix * c;
                key = step - ((this.seed + mix) * 239 + (step - mix));
            } else {
                key = Integer.rotateRight(mix, mix & 0x1f) + (this.seed + state) * 79;
            }
            mix -= state - mix ^ (Integer.bitCount(c) ^ mix);
            // A signed comparison: (state ^ mix) > state depends on whether the XOR flips the sign
            // bit and on mix's highest set bit.
            if ((state ^ mix) > state) {
                key ^= mix - key;
            } else {
                state += Integer.reverse(state) ^ state;
            }
            state = (state ^ ((key | key) ^ key & 0x119) - (mix ^ state)) - (key - c);
            current.append(c);
            // A piece ends when bit 2 (value 4) of (rotateLeft(mix, 31) + key) ^ state is clear.
            if (((Integer.rotateLeft(mix, 31) + key ^ state) & 4) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying key, mix and state across elements.
     */
    public int[] mapInts(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793842970;
        int key = reverse ^ 0x2f51151a;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            mix -= key - n - Integer.rotateLeft(state, key & 0x1f);
            Integer.rotateLeft(key, n & 0x1f);
            for (int r = 0; r < 2; r++) {
                state -= state ^ state;
            }
            // bitCount(key) ^ key flips only the low bits of key, since the count is at most 32.
            int step = state ^ (Integer.bitCount(key) ^ key);
            // * binds tighter than +; n enters again through n ^ step.
            int tmp = step + (step * mix + (n ^ step));
            key ^= tmp;
            state = tmp + (tmp - this.seed);
            // + binds tighter than ^: (rotateLeft(mix, 12) + key) ^ state.
            out[i] = Integer.rotateLeft(mix, 12) + key ^ state;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and splits them into non-empty pieces. A piece
     * ends when bit 2 of the mixed value is clear, so joined pieces give the capped prefix
     * reversed.
     */
    public List<String> splitBoundaries(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843791;
        int key = reverseBytes ^ 0x2f51184f;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(i - 1 - idx);
            int tmp = mix + (Integer.rotateLeft(mix, state & 0x1f) ^ state + c);
            // Compares state with its byte-reversed self XORed into state against tmp; when they
            // are equal, state is tripled instead of tmp being remixed.
            if ((Integer.reverseBytes(state) ^ state) != tmp) {
                tmp = tmp - (key + c - (Integer.bitCount(state) ^ tmp)) ^ state + key;
            } else {
                state += state + state;
            }
            mix = tmp + (tmp ^ key);
            int sum = mix + state;
            // sum & 3 chooses one of four key or state updates; boundaryGate 2 multiplies mix by
            // the character code.
            int boundaryGate = sum & 3;
            if (boundaryGate == 0) {
                key = key * mix + (key + c);
            } else if (boundaryGate == 1) {
                key = key + this.seed ^ sum;
            } else if (boundaryGate == 2) {
                mix *= c;
            } else {
                state += (mix + mix) * 117 ^ (mix ^ state);
            }
            // Shift amount is the character's low 5 bits, so ' ' (32) shifts by 0.
            key += (key << (c & 0x1f)) + (this.seed ^ key);
            state ^= (mix | mix) ^ mix & 0x20b;
            current.append(c);
            if (((Integer.rotateLeft(mix, 17) ^ state ^ key) & 4) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Hashes each of the first 32 inputs with carried state, then returns the hashed values
     * ordered ascending, or descending when asked, with the selection loop below.
     */
    public int[] sortIntsStable(int[] nums, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793843389;
        int key = reverse ^ 0x2f5116bd;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            for (int k = 0; k < 2; k++) {
                // highestOneBit(state) ^ state clears the top set bit: 12 (1100) gives 4 (0100).
                key = (Integer.highestOneBit(state) ^ state) - (mix - mix);
            }
            int base = key - ((Integer.bitCount(this.seed) ^ mix) - (mix + key));
            mix -= this.seed * state + (mix - state);
            int zero = state ^ state;
            int tmp = base + (zero - zero);
            for (int pass = 0; pass < 4; pass++) {
                // Each pass rebuilds state from the reversed input and mix, and mix then absorbs
                // it, so n enters four times.
                state = (Integer.reverse(n) ^ mix) + (mix + mix);
                mix ^= (Integer.reverseBytes(state) ^ state) - (Integer.bitCount(this.seed) ^ state);
            }
            state += (mix + mix) * 399 - (tmp - tmp);
            key = tmp + (mix - mix - state * state);
            // Output is rotateLeft(mix, 7) ^ state ^ key.
            out[i] = Integer.rotateLeft(mix, 7) ^ state ^ key;
        }
        // 선택 정렬
        for (int i = 0; i < len; i++) {
            int idx = i;
            // Both branches scan the unsorted tail for the extreme value; only the comparison
            // direction differs.
            for (int j = i + 1; j < len; j++) {
                if (descending) {
                    if (out[j] > out[idx]) {
                        idx = j;
                    }
                } else {
                    if (out[j] < out[idx]) {
                        idx = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Combines n with seed after passing it through a freshly created Mixer2, whose scrambleInt
     * result, helper, feeds acc, key, the branch and the final value.
     */
    public int mixIntWithHelper(int n) {
        Mixer2 mixer = new Mixer2();
        int helper = mixer.scrambleInt(n);
        int acc = seed ^ helper;
        int reverse = Integer.reverse(acc);
        int mix = 793843104;
        // + binds tighter than ^: the subtracted term is (seed + 793843104) ^ (acc ^ helper).
        int key = (reverse ^ 0x2f5115a0) - (seed + 793843104 ^ (acc ^ helper));
        int step = acc ^ (Integer.highestOneBit(acc) ^ acc);
        int diff = step - helper;
        // diff & 3 gives 0..3, selecting which of mix, key or step is reassigned.
        int branch = diff & 3;
        if (branch == 0) {
            mix = 0x2f5115a0 ^ (Integer.lowestOneBit(step) ^ key);
        } else if (branch == 1) {
            mix = diff - (Integer.reverse(793843104) ^ step);
        } else if (branch == 2) {
            key += key - step;
        } else if (branch == 3) {
            mix = key * helper;
        } else {
            step = (793843104 + key) * 835;
        }
        // - and + bind tighter than ^: folded is mix ^ (key - seed + (mix + key) * 117).
        int folded = mix ^ key - seed + (mix + key) * 117;
        int result = step - (Integer.rotateLeft(key, helper & 0x1f) ^ step * helper) + (seed + folded);
        Integer.reverse(helper);
        for (int i = 0; i < 3; i++) {
            // & before ^: each pass XORs result with key - seed + (result ^ (result & 0xb4)).
            result ^= key - seed + ((result | result) ^ result & 0xb4);
        }
        return Integer.rotateLeft(folded, 19) ^ result ^ key;
    }

    /**
     * Mixes one int with seed in a fixed series of steps with no loops or branches.
     */
    public int mixIntSimple(int n) {
        int state = n ^ this.seed;
        int key = Integer.reverse(state) ^ 0x2f5117b4;
        int base = this.seed;
        int step = state + (state * base + (key ^ state));
        int spread = 0x2f5117b4 ^ (step + step) * 481 - (step - step);
        int folded = step ^ (base + spread) * 767;
        int rotated = Integer.rotateRight(folded, key & 0x1f) + (folded & 0x120 ^ (this.seed | folded));
        // (rotated ^ rotated) is 0 and lowestOneBit(1) is 1, so tail is key + (1 ^ rotated).
        int tail = key + ((rotated ^ rotated) + (Integer.lowestOneBit(1) ^ rotated));
        // + binds tighter than ^: (rotateLeft(spread, 5) + tail) ^ rotated.
        return Integer.rotateLeft(spread, 5) + tail ^ rotated;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying key, mix and state across elements.
     */
    public int[] scrambleInts(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843526;
        int key = reverseBytes ^ 0x2f511746;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // + binds tighter than &, so branch is (key + n) & 3; value 2 and 3 share the last
            // case.
            int branch = key + n & 3;
            if (branch == 0) {
                mix = (key | key) ^ key & 0x1a7;
            } else if (branch == 1) {
                key += state - state + Integer.rotateRight(key, key & 0x1f);
            } else {
                key -= (key + key) * 665 + (state - this.seed);
            }
            int base = this.seed;
            int step = key + ((state + (state - base ^ mix - state) | key) ^ key & 0x35c ^ (mix + n) * 961);
            state = (base + step) * 237;
            key = step + ((step + mix) * 847 - (Integer.lowestOneBit(step) ^ state));
            // A signed comparison of mix ^ state against mix; the taken branch decides whether key
            // is rebuilt from state.
            if ((mix ^ state) > mix) {
                mix -= key >>> (state & 0x1f);
                key = Integer.reverse(state) ^ mix;
            } else {
                state += mix * state - ((key | key) ^ key & 0x1d3);
            }
            mix += ((n | mix) ^ mix & 0x36a) - (this.seed ^ state);
            // Output is rotateLeft(mix, 27) ^ state ^ key.
            out[i] = Integer.rotateLeft(mix, 27) ^ state ^ key;
        }
        return out;
    }

    /**
     * Returns each of the first 32 values scaled by m / d, where m is 1..128 from the masked mix
     * and d = |key| + 1 is at least 1, so there is no division by zero. 0.0 stays 0.0, NaN stays
     * NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793843639;
        int key = reverse ^ 0x2f5117b7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, which are 0 for
            // values such as 1.0, 0.5 or 2.0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mix + (mix - state);
            key ^= Integer.rotateLeft(step, this.seed & 0x1f) ^ this.seed + step;
            mix = step + ((bits | key) ^ key & 0xfc);
            for (int r = 0; r < 3; r++) {
                if ((state + key) * 839 == 1) {
                    mix ^= ((key | key) ^ key & 0x2b2) + (Integer.lowestOneBit(key) ^ mix);
                } else {
                    state -= (state | state) ^ state & 0xe2;
                }
            }
            // key * state & 3 gives 0..3, one case per value.
            int branch = key * state & 3;
            if (branch == 0) {
                state = (state + this.seed) * 949;
            } else if (branch == 1) {
                key ^= this.seed + mix ^ (mix + state) * 465;
            } else if (branch == 2) {
                state = state + mix ^ key * mix;
            } else if (branch == 3) {
                mix += Integer.reverseBytes(mix) ^ mix;
            } else {
                state += mix - mix;
            }
            // Casting key to double before abs keeps Integer.MIN_VALUE positive, at 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 14) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries into a LinkedHashMap in input order, re-keying each as prefix + key + hex tag
     * while carrying key, state and mix across entries; null input gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843393;
        int key = reverseBytes ^ 0x2f5116c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode only chooses the rotate amount for state here.
            key += Integer.rotateRight(key, this.seed & 0x1f) + Integer.rotateLeft(state, h & 0x1f);
            int base = this.seed;
            int step;
            // mix - base is an int subtraction that may wrap, so the test is on the wrapped
            // difference.
            if (mix - base > 3) {
                step = state & 0x1ff ^ (state | key) ^ mix;
            } else {
                step = mix >> (base & 0x1f);
            }
            state = Integer.rotateRight(step, base & 0x1f);
            mix = step - (Integer.rotateRight(key, state & 0x1f) - Integer.rotateRight(key, step & 0x1f));
            // - binds tighter than ^: the tag is (rotateLeft(mix, 13) - key) ^ state; values pass
            // through String.valueOf.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 13) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, ending one when the low bit
     * of the mixed value is 0.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x2f511817;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(idx);
            // & before ^: the subtracted term is (state | 0x2f511817) ^ (state & 0x245).
            int step = key - (-1039873170 - ((state | 0x2f511817) ^ state & 0x245));
            int shifted = state - (793843735 >> (state & 0x1f));
            for (int r = 0; r < 2; r++) {
                // + binds tighter than ^, and >>> uses the character's low 5 bits.
                step = step + (793843735 >>> (c & 0x1f)) ^ (Integer.reverseBytes(shifted) ^ shifted);
            }
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 4; r++) {
                // Four right rotations by 23 total 92 bits, which equals a right rotation by 28.
                shifted = Integer.rotateRight(shifted, 23);
            }
            key = step - (Integer.rotateLeft(shifted, shifted & 0x1f) + (shifted ^ shifted));
            // state is reset from seed alone on each character, so only key carries information
            // between characters.
            state = Integer.reverseBytes(this.seed) ^ 0x2f511817;
            current.append(c);
            if (((Integer.rotateLeft(793843735, 30) ^ state ^ key) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Copies entries into a LinkedHashMap in input order with keys prefix + key + hex tag; the
     * key's hashCode enters the carried mix.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843673;
        int key = reverseBytes ^ 0x2f5117d9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = (state >> (key & 0x1f)) + (state + mix);
            for (int r = 0; r < 3; r++) {
                // Each of three passes XORs mix with (step + mix) * 689 using the updated mix.
                mix ^= (step + mix) * 689;
            }
            int base = this.seed;
            key = step ^ Integer.highestOneBit(base);
            // key - state - (...) added to state leaves state = key - (reverse(seed) ^ old state).
            state += key - state - (Integer.reverse(this.seed) ^ state);
            mix = mix - (step + base) * 769 - (h + key) * 987;
            // + binds tighter than ^: the tag is (rotateLeft(mix, 26) + key) ^ state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 26) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into key, state and mix, then packs them into one long.
     */
    public long reduceLongs(long[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843120;
        int key = bitCount ^ 0x2f5115b0;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[i];
            int folded = (int) (v ^ v >>> 32);
            // mix - mix is 0, so key grows to 3 * key.
            key += mix - mix + (key + key);
            state ^= state >>> (folded & 0x1f);
            mix -= mix - state ^ (key ^ mix);
            for (int r = 0; r < 1; r++) {
                int base = this.seed;
                // state + base != state holds exactly when seed is not 0.
                if (state + base != state) {
                    mix -= key + folded ^ mix * key;
                } else {
                    key -= base + key ^ state + key;
                }
            }
        }
        // High half from (rotateLeft(mix, 27) - key) ^ state, low half from mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 27) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Computes the greatest common divisor of |a| and |b| after adding offsets of 1..256 derived
     * from seed and a, then XORs it with mixed values.
     */
    public long gcdMix(int a, int b) {
        int combined = a ^ b ^ seed;
        int bitCount = Integer.bitCount(combined);
        int mix = 793843360;
        int key = bitCount ^ 0x2f5116a0;
        // & before ^ is not involved here; the term is (0x2f5116a0 | key) ^ 0xa0.
        int acc = key - ((0x2f5116a0 | key) ^ 0xa0);
        int step = combined ^ 793843360 - seed;
        int folded = step - (Integer.reverseBytes(step) ^ step);
        for (int r = 0; r < 4; r++) {
            // Each of four passes uses a, not b; b reaches the result only through combined and
            // the divisor.
            mix -= mix - seed ^ (folded + a) * 405;
            acc += (Integer.reverse(mix) ^ folded) + folded * folded;
        }
        // Widening to long keeps abs(Integer.MIN_VALUE) positive and lets the offset add without
        // int overflow; x and y are at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // 유클리드 호제법으로 최대공약수 계산
        while (y != 0) {
            // (x, y) becomes (y, x % y); for 12 and 18 it goes (12, 18) → (18, 12) → (12, 6) → (6,
            // 0), giving 6.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int is sign-extended to long before the XOR with the divisor.
        return x ^ (folded ^ Integer.rotateLeft(mix, 1) ^ acc);
    }

    /**
     * Walks at most 16 rows and 16 columns per row, left to right, skipping null rows, and mixes
     * each cell value into key, state and mix before packing them.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843035;
        int key = reverseBytes ^ 0x2f51155b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // The cell's low 5 bits set the shift used for pair below.
                int shift = val & 0x1f;
                Integer.rotateLeft(mix, shift);
                int step = (val + state) * 337 + state * state;
                state -= (Integer.lowestOneBit(this.seed) ^ mix) + (step + state);
                key = step - ((state + step) * 423 + (state - this.seed));
                for (int r = 2; r > 0; r--) {
                    // Unsigned shift compared signed: for a negative mix the shifted value is
                    // non-negative and so larger.
                    if (mix >>> (key & 0x1f) > mix) {
                        mix += (key + key) * 521;
                    } else {
                        state += (mix + key) * 773 + (state << (r & 0x1f));
                    }
                }
                // Two derived terms, each added to state in turn.
                int[] pair = {key << shift, Integer.rotateLeft(mix, shift)};
                for (int p = 0; p < 2; p++) {
                    state += Integer.rotateLeft(mix, mix & 0x1f) + (pair[p] ^ key);
                }
            }
        }
        // High half from (rotateLeft(mix, 15) - key) ^ state, low half from mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 15) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, ending one when the low
     * three bits (mask 7) of the mixed value are all clear.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 793843230;
        int key = bitCount ^ 0x2f51161e;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < i; idx++) {
            char c = t.charAt(idx);
            // + binds tighter than &, so the rotate amount is (state + key * key) & 0x1f.
            state = Integer.rotateRight(key, state + key * key & 0x1f);
            // Multiply by 873 then & 3, giving 0..3; value 3 takes the last case.
            int branch = (key + key) * 873 & 3;
            if (branch == 0) {
                key -= state - state;
            } else if (branch == 1) {
                mix += (state + c) * 833;
            } else if (branch == 2) {
                key ^= mix ^ state;
            } else {
                state += (key | state) ^ key & 0x175;
            }
            key += (state << (c & 0x1f)) + (mix ^ key);
            current.append(c);
            // + binds tighter than ^: (rotateLeft(mix, 29) + key) ^ state.
            if (((Integer.rotateLeft(mix, 29) + key ^ state) & 7) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Spreads up to 64 characters over 4 bins, each adding a weight from 1 to 4.
     */
    public int[] countBuckets4(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 793843281;
        int key = reverse ^ 0x2f511651;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            int step = mix ^ state - mix - (key + state);
            int doubled = state + state;
            // << binds tighter than ^ and + tighter than ^, so the last term is (step + ch) ^
            // (step << (step & 0x1f)).
            key = doubled + doubled + (step + ch ^ step << (step & 0x1f));
            int sum = state + key;
            mix = step + (sum - ch * step) - ((state ^ state) - sum * 277);
            // For a value with the sign bit cleared, % 4 equals its low two bits, so the bin is
            // (rotateLeft(mix, 15) - key ^ state) & 3.
            bins[((Integer.rotateLeft(mix, 15) - key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes each of the first 32 inputs with key and mix carried across elements, then returns
     * the hashed values sorted ascending, or descending when asked.
     */
    public int[] sortHashedInts(int[] nums, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 793843036;
        int key = reverseBytes ^ 0x2f51155c;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            key += (mix + n) * 441;
            int shift = key & 0x1f;
            Integer.rotateLeft(key, shift);
            // bitCount(seed) ^ mix XORed into mix leaves mix equal to bitCount(seed), a value from
            // 0 to 32.
            mix ^= Integer.bitCount(seed) ^ mix;
            int rotateRight = Integer.rotateRight(key, shift);
            // & before ^: branch is ((key | n) ^ (key & 0x191)) & 3.
            int branch = ((key | n) ^ key & 0x191) & 3;
            if (branch == 0) {
                int sum = key + mix;
                key = sum * 317 + sum;
            } else if (branch == 1) {
                mix += seed * mix;
            } else if (branch == 2) {
                mix -= Integer.reverseBytes(n) ^ rotateRight;
            } else {
                key += branch != 3 ? mix ^ key : Integer.rotateLeft(mix, rotateRight & 0x1f);
            }
            // Output is rotateLeft(mix, 6) ^ rotateRight ^ key.
            out[i] = Integer.rotateLeft(mix, 6) ^ rotateRight ^ key;
        }
        // 선택 정렬
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under seedValue ^ seed; with null or empty text the result
     * depends only on that XOR.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 793843058;
        int key = reverse ^ 0x2f511572;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            int step = key ^ ch;
            // Unsigned shift by acc's low 5 bits, then subtracted from mix.
            mix -= step >>> (acc & 0x1f);
            key = step ^ ((mix | ch) ^ mix & 0x360) + (acc >> (step & 0x1f));
            // key + acc > acc is a signed test that changes with overflow, not simply whether key
            // is positive.
            if (key + acc > acc) {
                key -= key - key ^ mix + ch;
                mix -= (seed ^ mix) - (key - key);
            } else {
                acc += mix + acc ^ mix - ch;
            }
            // >>> binds tighter than ^: acc drops (key >>> (ch & 0x1f)) ^ (mix ^ key).
            acc -= key >>> (ch & 0x1f) ^ (mix ^ key);
        }
        return Integer.rotateLeft(mix, 11) - key ^ acc;
    }

    /**
     * Scales each of the first 32 values by m / d, with m in 1..128 and d = |key| + 1 at least 1;
     * mix is carried across elements.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mix = 793843675;
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the double's bit pattern, which are 0 for values such as
            // 1.0 and 2.0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = ((mix | state) ^ mix & 0x18b) - (this.seed ^ state);
            for (int r = 0; r < 3; r++) {
                if (((mix | state) ^ mix & 0x334) == step) {
                    int base = this.seed;
                    step = step >> (base & 0x1f) ^ ((step | base) ^ step & 0x3ce);
                } else {
                    mix = step >>> (this.seed & 0x1f);
                }
            }
            mix ^= (mix + mix) * 907;
            // The low bits of the input enter key both byte-reversed and through (bits | mix).
            int key = (Integer.reverseBytes(bits) ^ state) + ((bits | mix) ^ mix & 0x2c);
            // A 0.0 input stays 0.0, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 6) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed; a appears again on its own in the shift amounts and the
     * product, b only through combined.
     */
    public int combineInts(int a, int b) {
        int combined = b ^ a ^ seed;
        int key = Integer.reverseBytes(combined) ^ 0x2f511785;
        int step = (0x2f511785 ^ (key ^ a)) - (Integer.rotateRight(combined, seed & 0x1f) - ((seed | key) ^ key & 0x383));
        // - binds tighter than ^, and step - step is 0, so acc equals combined.
        int acc = combined ^ step - step;
        int mix = step ^ key + acc;
        for (int r = 0; r < 1; r++) {
            int temp = mix - (mix << (a & 0x1f));
            mix = temp + (acc + temp) * 825;
        }
        // The product may overflow; the comparison is on the wrapped value.
        if (mix * key <= 19) {
            mix ^= key + mix + ((mix | a) ^ mix & 0x14b);
        } else {
            acc -= (key + key) * 313 - mix * 433;
        }
        int product = acc * a;
        // The rotate by 31 equals a right rotation by 1.
        return Integer.rotateLeft(mix - (Integer.rotateRight(acc, a & 0x1f) ^ product), 31) ^ acc ^ key;
    }

    /**
     * Copies entries into a LinkedHashMap in input order with keys prefix + key + hex tag,
     * carrying state, key and mix across entries; null input gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 793843924;
        int key = reverseBytes ^ 0x2f5118d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = state - (this.seed ^ state);
            int next;
            // The product may wrap; the branch decides whether mix is reduced before next is
            // formed.
            if (key * mix != step) {
                mix -= (key | key) ^ key & 0x21a;
                next = step ^ Integer.rotateLeft(step, key & 0x1f);
            } else {
                next = step + (mix + step) * 305;
            }
            // Four terms built from key, next and folded feed key in order; each pass uses the
            // previous key, so reordering them changes the tag.
            int[] terms = new int[4];
            int base = this.seed;
            int folded = mix - ((next << (base & 0x1f)) - (next + next) * 909);
            key -= next << (h & 0x1f) ^ (Integer.bitCount(base) ^ next);
            terms[0] = (key + next) * 143;
            terms[1] = (folded | folded) ^ folded & 0x2f3;
            terms[2] = folded * folded;
            terms[3] = this.seed ^ folded;
            for (int j = 0; j < 4; j++) {
                // + binds tighter than ^: key becomes (key + key) ^ (terms[j] + next).
                key = key + key ^ terms[j] + next;
            }
            mix = folded ^ key - key + (next << (next & 0x1f));
            state = next ^ mix * mix - ((this.seed | next) ^ next & 0x2c);
            // + binds tighter than ^: the tag is (rotateLeft(mix, 6) + key) ^ state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 6) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under seedValue ^ seed, carrying mix, key and acc; null or
     * empty text gives a value from that XOR alone.
     */
    public int hashTextSeeded(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 793843380;
        int key = reverse ^ 0x2f5116b4;
        String t = text == null ? "" : text;
        int i = Math.min(t.length(), 64);
        for (int idx = 0; idx < i; idx++) {
            char ch = t.charAt(idx);
            mix -= key + ch;
            // key - key is 0, so step is key - (mix + ch) * 825.
            int step = key - (key - key + (mix + ch) * 825);
            acc = acc - step * step ^ (Integer.bitCount(mix) ^ mix);
            key = step + ((acc | acc) ^ acc & 0x2cf);
            // acc - key may wrap, so this is a signed test on the wrapped difference.
            if (acc - key > key) {
                key ^= (acc << (seed & 0x1f)) + Integer.rotateRight(acc, ch & 0x1f);
            } else {
                mix += Integer.rotateRight(acc, key & 0x1f) + (mix << (acc & 0x1f));
            }
        }
        // - binds tighter than ^: (rotateLeft(mix, 8) - key) ^ acc.
        return Integer.rotateLeft(mix, 8) - key ^ acc;
    }
}
