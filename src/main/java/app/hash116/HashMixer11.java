/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, int arrays and string
 * maps into hashes, scaled copies, tagged keys, buckets, chunks or match indices. Every method
 * starts its local registers from the shared state field and fixed constants. Collection methods
 * then walk a capped prefix of their input once, updating the registers per element and folding
 * them into each output. No method writes state or keeps anything between calls, so results depend
 * only on state and the arguments (mixValue also on HashEngine). Null inputs give empty results or
 * -1.
 */
package app.hash116;

import app.hash125.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string, array and map mixing routines driven by a fixed state word.
 * Array inputs are capped at 32 elements (16x16 for matrices), strings at 64 chars.
 */
public final class HashMixer11
{
    /**
     * The mixing word every method reads as its starting point. It is public and not final, so a
     * caller that assigns it changes the outputs of all methods, while no method here assigns it.
     */
    public int    state;
    /**
     * Set once in the constructor. In the three sequence generators, the int parameter named seed
     * hides this field, so seed there means the argument.
     */
    public final long seed;

    /**
     * Fixes both fields, so two fresh instances return identical results for identical inputs.
     */
    public HashMixer11()
    {
        this.state = 553114;
        this.seed  = 75219908L;
    }

    // Folds up to 16x16 cells of a matrix, each row read back to front, into a 64-bit value.
    public long hashMatrix(int[][] m)
    {
        int acc = state;
        int reg = Integer.reverse(acc) ^ 0x47bc77b;
        int mix = 75220859;
        // A null matrix gives rows = 0, so the method returns the fold of the initial registers.
        // Rows past the sixteenth are ignored.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            // A null row is skipped without touching the registers, so it hashes the same as an
            // absent row.
            if (row != null)
            {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++)
                {
                    // Reads each row right to left within its first cols cells: with cols = 3, j =
                    // 0, 1, 2 reads indices 2, 1, 0.
                    int v = m[i][cols - 1 - j];
                    // Java gives & higher precedence than ^, so this is (state | acc) ^ (acc &
                    // 0x2e4).
                    mix = (Integer.highestOneBit(reg) ^ reg) - ((state | acc) ^ acc & 0x2e4);
                    // The low two bits of mix ^ reg pick the case, and values 2 and 3 both go to
                    // default. Of the three branches, only case 1 mixes in the cell value v.
                    switch ((mix ^ reg) & 3)
                    {
                        case 0: reg ^= Integer.rotateLeft(acc, acc & 0x1f); break;
                        case 1: acc -= reg - mix + (Integer.reverse(v) ^ acc); break;
                        default: mix += Integer.rotateLeft(reg, reg & 0x1f) + ((mix | acc) ^ mix & 0xab); break;
                    }
                    // The counter starts at 1, so the body runs exactly once per cell.
                    for (int k = 1; k > 0; k--)
                    {
                        reg ^= Integer.highestOneBit(state) ^ reg;
                        mix ^= Integer.rotateLeft(acc, mix & 0x1f);
                    }
                    int folded = reg + ((reg | mix) ^ reg & 0x1b6 ^ reg * mix);
                    // reg becomes the square of folded, wrapping on int overflow.
                    reg = folded * folded;
                }
            }
        }
        // Parsed as ((long) ((rotl(mix, 1) + reg) ^ acc) << 32) ^ (mix & 0xffffffffL). The high
        // word is the mixed value and the low word is mix read as unsigned: the shift clears the
        // low 32 bits and the mask removes sign extension.
        return (long) (Integer.rotateLeft(mix, 1) + reg ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Mixes two ints and combines the result with the GCD of two derived magnitudes.
    public long mixPair(int a, int b)
    {
        // Holds four values derived from the inputs, which the loop below folds into reg1 in index
        // order.
        int[] tails = new int[4];
        int val1 = a ^ b ^ state;
        int mag1 = Integer.bitCount(val1) ^ 0x47bc685;
        // state & 0x1f keeps the shift distance in 0..31, the same range Java applies to int
        // shifts.
        int reg1 = 75220613 - ((val1 << (state & 0x1f)) + ((0x47bc685 | a) ^ 0x200));
        tails[0] = reg1 ^ val1;
        tails[1] = val1 + a;
        tails[2] = mag1 * reg1;
        tails[3] = (reg1 + a) * 761;
        for (int k = 0; k < 4; k++)
        {
            // Each pass adds reg1 to itself, roughly doubling it, then adds mag1 and the masked
            // tail, wrapping on overflow.
            reg1 += reg1 + mag1 + ((tails[k] | reg1) ^ reg1 & 0x166);
        }
        int reg2 = reg1 - state;
        int mag2 = reg1 + ((reg1 + mag1) * 511 + ((state | reg1) ^ reg1 & 0x39b));
        int val2 = reg2 - ((reg2 << (reg2 & 0x1f)) - (reg2 ^ mag2));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // plus a byte in 0..255 make both operands at least 1, so the loop below always ends with
        // left >= 1.
        long left = Math.abs((long) a) + (val2 & 0xff) + 1L;
        long right = Math.abs((long) b) + (mag2 & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L)
        {
            // With left = 12 and right = 8: 12 % 8 = 4, then 8 % 4 = 0, leaving left = 4 as the
            // GCD.
            long t = left % right;
            left = right;
            right = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the GCD.
        return left ^ (Integer.rotateLeft(mag2, 17) + mag1 ^ val2);
    }

    // Scales up to 32 values by factors derived from their bit patterns.
    public double[] scaleDoubles(double[] d)
    {
        int reg = state;
        int mag = Integer.reverseBytes(reg) ^ 0x47bc583;
        int mix = 75220355;
        // Null or empty input gives an empty array, and only the first 32 values are scaled.
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. These are zero for values
            // such as 1.0 or 2.0, whose mantissa ends in zeros, so such inputs enter the mix as
            // bits = 0.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int k = 4;
            // Runs with k = 4, 3, 2, 1, so mix ends as mag >>> 1 from the last pass.
            do
            {
                reg += mix ^ state;
                mix = mag >>> (k & 0x1f);
            }
            while (--k > 0);
            int twice = mag + mag;
            int t = mix - ((reg & 0x27b ^ (reg | mag)) - twice * 637);
            int u = (Integer.reverseBytes(mag) ^ mag) + (Integer.bitCount(t) ^ t);
            int d3 = bits + t;
            // Parsed as (d3 * 821) & 3, so the value 3 is handled by default.
            switch (d3 * 821 & 3)
            {
                case 0: mag = Integer.rotateLeft(t, t & 0x1f); break;
                case 1: mag -= t - state - (t - mag); break;
                case 2: mag = d3; break;
                default: u += (Integer.reverseBytes(state) ^ u) - twice * 553; break;
            }
            reg = (Integer.bitCount(t) ^ t) - (u ^ mag);
            mix = t - ((mag + state) * 729 - ((state | t) ^ t & 0x1ff));
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so
            // each output keeps its input's sign, 0.0 stays 0.0 and NaN stays NaN. For a masked
            // value of 5 and mag = -3 the multiplier is 6 / 4 = 1.5. Casting mag to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = d[i] * (((Integer.rotateLeft(mix, 30) + mag ^ reg) & 0x7f) + 1.0) / (Math.abs((double) mag) + 1.0);
        }
        return out;
    }

    // Copies a map, appending to each prefixed key a hex tag derived from the key's hash.
    public Map<String, String> prefixKeys(Map<String, String> m, String p)
    {
        int acc = state;
        int mag = Integer.bitCount(acc) ^ 0x47bc4d9;
        int mix = 75220185;
        // LinkedHashMap keeps output entries in the input map's iteration order. Tags depend on
        // the running registers, so the same entries iterated in a different order get different
        // tags.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is replaced so keys get no prefix.
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet())
        {
            // String.valueOf turns a null key or value into the text "null", so a null key is
            // tagged like that string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parsed as mag ^ (rotr(mix, mag & 0x1f) - mag * h), since - binds tighter than ^.
            int t = mag ^ Integer.rotateRight(mix, mag & 0x1f) - mag * h;
            mag = t - ((t | h) ^ t & 0x1b6);
            // Reused below for both the left shift of acc and the right shift of w, always in
            // 0..31.
            int shift = h & 0x1f;
            mix = (acc << shift) + (acc + state) * 779;
            int w = acc ^ ((state + mix) * 159 ^ mag * mix);
            int c = 3;
            do
            {
                // Clearing the top set bit of w leaves a smaller number exactly when w > 0. w does
                // not change inside this loop, so all three passes take the same branch.
                if ((Integer.highestOneBit(w) ^ w) < w) mag += (mag >> (w & 0x1f)) - (w ^ mix);
                else mix += w * mix;
            }
            while (--c > 0);
            for (int i = 0; i < 2; i++)
            {
                // An arithmetic shift: w = 64 with shift = 2 becomes 48, and w = -64 becomes -48.
                w -= w >> shift;
                mix += Integer.rotateRight(w, state & 0x1f) + (mix - state);
            }
            acc = w + (w + mag ^ h + mag);
            // The tag is unsigned hex of 1 to 8 lowercase digits. If two entries build the same
            // key, the later value replaces the earlier one and the key keeps its first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 18) - mag ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes two ints into one.
    public int mixInts(int a, int b)
    {
        int reg1 = b ^ a ^ state;
        int mag = 0x47bc44e ^ Integer.bitCount(reg1);
        int reg2 = 79724802;
        // Parsed as ((mag | 0x4c08102) ^ (mag & 0x1b0)) & 3. Case 2 changes reg1 and leaves reg2
        // at its initial constant.
        switch (((mag | 0x4c08102) ^ mag & 0x1b0) & 3)
        {
            case 0: reg2 = 0x4c08102 ^ (mag >> (mag & 0x1f)); break;
            case 1: reg2 = 0x4c08102 ^ (reg1 - state); break;
            case 2: reg1 ^= Integer.highestOneBit(a) ^ mag; break;
            default: reg2 = state; break;
        }
        // reg2 | reg2 is reg2, and x ^ (x & m) clears the bits of m, so the right term is reg2
        // with the bits of 0x238 cleared.
        int t = reg1 + mag ^ ((reg2 | reg2) ^ reg2 & 0x238);
        int out = ((t | reg2) ^ t & 0x28) - (t + mag);
        int w = reg2 + (((state | mag) ^ mag & 0xd7) + (a ^ mag));
        // Runs once with rem = 0, so the test asks whether the rotated w is negative.
        for (int i = 1; i > 0; i--)
        {
            int rem = i - 1;
            if (Integer.rotateLeft(w, mag & 0x1f) < rem) w += out << (out & 0x1f);
            else out ^= rem;
        }
        return Integer.rotateLeft(w, 1) - mag ^ out;
    }

    // Mixes one int through an input-dependent branch.
    public int scramble(int input)
    {
        int data = state ^ input;
        int carry = Integer.reverse(data) ^ 0x47bc42f;
        int buffer = 75220015;
        // Parsed as (data + carry) & 3, which selects one of the four branches below.
        int shift = data + carry & 3;
        if (shift == 0)
            data += 75220015 * data + (75220015 << (input & 0x1f));
        else if (shift == 1)
            buffer = 0x47bc42f ^ Integer.rotateRight(data, input & 0x1f) - (75220015 >>> (state & 0x1f));
        else if (shift == 2)
            carry -= carry * input + (carry - state);
        else
            data += (data | 0x47bc42f) ^ data & 0x39a;
        int product = buffer * data;
        int key = product & 0x1f;
        int scaled;
        // If the product rotated right by its own low five bits equals 13, the else branch sets
        // scaled = product - input and carry stays unchanged.
        if (Integer.rotateRight(product, key) != 13)
        {
            carry ^= data >>> key;
            scaled = state * product;
        }
        else scaled = product - input;
        int diff = carry - scaled;
        int merged = data + ((product >>> key) + (data + diff));
        // Parsed as (diff | input) ^ (diff & 0x2f8).
        int mask = (diff | input) ^ diff & 0x2f8;
        // The rotation applies to the whole sum, then diff is added and the result is XORed with
        // merged.
        return Integer.rotateLeft(mask + (mask * diff - (input + merged)), 9) + diff ^ merged;
    }

    // Mixes one int through an input-dependent branch.
    public int twist(int in)
    {
        int acc = state ^ in;
        int buf = 75220391;
        // acc ^ acc is 0 and - binds tighter than ^, so the last term is -(acc + 75220391) * 239,
        // XORed onto the reversed acc and the constant.
        int mag = Integer.reverse(acc) ^ 0x47bc5a7 ^ (acc ^ acc) - (acc + 75220391) * 239;
        int val = mag + (mag * state ^ acc * in);
        // Parsed as (acc << (in & 0x1f)) & 3. A shift of 2 or more clears both low bits and
        // selects case 0, and a shift of 1 can give only 0 or 2. Cases 1 and 3 therefore need in &
        // 0x1f == 0.
        switch (acc << (in & 0x1f) & 3)
        {
            case 0: val += 75220391 * in + (state + 75220391) * 293; break;
            case 1: buf = 0x47bc5a7 ^ val >> (state & 0x1f); break;
            case 2: val -= acc + val; break;
            default: val += Integer.bitCount(state) ^ 0x47bc5a7 ^ (state + val) * 69; break;
        }
        int w = val + (state * val ^ ((acc | val) ^ acc & 0xf3));
        int x = buf + ((Integer.lowestOneBit(buf) ^ buf) + (in ^ w));
        // reverseBytes(0) is 0, so the last term is just x.
        int y = w + ((x + w) * 143 + (Integer.reverseBytes(0) ^ x));
        return Integer.rotateLeft(x, 19) + y ^ acc;
    }

    // Renders up to 64 chars, read back to front, as printable chars in the range 32..95.
    public String encodeString(String s)
    {
        int mix = 75220252;
        int reg = Integer.bitCount(state) ^ 0x47bc51c;
        // Null input returns an empty string. Only the first 64 chars are encoded, last one first.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // For n = 3 the chars are read at indices 2, 1, 0, so the first output char comes from
            // the third input char.
            char ch = s.charAt(n - 1 - i);
            int mask = reg & 0x2c1 ^ (reg | mix);
            int k = 3;
            int val;
            // mix and mask do not change inside this loop, so all three passes compute the same
            // val.
            do
            {
                val = (mix + mask) * 991;
            }
            while (--k > 0);
            int mag = mix - ch + (mask & 0x3d ^ (mask | mask));
            mix = (mag + mag) * 677;
            // Runs with rem = 3, 2, 1, 0. The test holds when the rotated val is negative or below
            // rem.
            for (int j = 4; j > 0; j--)
            {
                int rem = j - 1;
                if (Integer.rotateLeft(val, mag & 0x1f) < rem) mag -= state + mix;
                else val += (state ^ mix) - val * rem;
            }
            reg = mag ^ state * val;
            // Masking to six bits gives 0..63, and adding 32 maps that to the characters from
            // space through underscore, one output char per input char.
            out.append((char) (((Integer.rotateLeft(mix, 3) - reg ^ val) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Counts up to 32 trimmed strings, each tagged with a derived hex suffix.
    public Map<String, Integer> countOccurrences(String[] items)
    {
        int carry = Integer.bitCount(state) ^ 0x47bc651;
        int fold = 75220561;
        // Only the first 32 items are counted, and a null array gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String item = items[i];
            if (item != null) item.hashCode();
            // fold ^ fold is 0, so t = carry * state.
            int t = carry * state ^ (fold ^ fold);
            int u = fold + ((t << (state & 0x1f)) + (state + fold));
            fold = u + ((t + state) * 111 + (state - u));
            // t ^ t is 0, so carry becomes t. No register reads the item, so each suffix depends
            // only on state and the item's position.
            carry = t - (t ^ t);
            // A null item becomes the bare suffix. The key is the trimmed text plus a suffix from
            // "0" to "1f", so equal strings at different positions can land under different keys.
            String token = ((items[i] == null) ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(fold, 25) ^ state ^ carry) & 0x1f);
            Integer existing = tally.get(token);
            // A first sighting stores 1 and each repeat adds 1. LinkedHashMap keeps keys in
            // first-seen order.
            tally.put(token, existing == null ? (1) : (existing + 1));
        }
        return tally;
    }

    // Running XOR checksum with one entry per element (up to 32); element values are not mixed in.
    public long[] accumulateLongs(int[] data)
    {
        Integer.reverse(state);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int mag = 75220263;
        long checksum = 0L;
        for (int i = 0; i < n; i++)
        {
            int v = data[i];
            for (int k = 0; k < 2; k++)
            {
                // Runs twice per element, each time subtracting mag ^ state from mag.
                mag -= mag ^ state;
            }
            int mag2 = (mag << (state & 0x1f)) - (mag >>> (state & 0x1f) ^ Integer.rotateRight(state, mag & 0x1f));
            // Parsed as ((long) (state ^ (rotl(mag, 26) - mag2)) << 32) ^ (mag & 0xffffffffL).
            // XORing it into checksum makes out[i] the XOR of the words for elements 0..i.
            checksum ^= (long) (state ^ Integer.rotateLeft(mag, 26) - mag2) << 32 ^ mag & 0xffffffffL;
            out[i] = checksum;
        }
        return out;
    }

    // Generates min(64, max(0, seed)) 64-bit values.
    public List<Long> generateSequence(int seed)
    {
        int acc = state ^ seed;
        Integer.bitCount(acc);
        List<Long> seq = new ArrayList<Long>();
        // The argument is clamped to 0..64: seed = -5 gives an empty list, 3 gives three values
        // and 100 gives 64.
        int count = Math.min(64, Math.max(0, seed));
        int scale = 75220264;
        for (int i = 0; i < count; i++)
        {
            // Three passes each subtract state from acc and then add the new acc minus state to
            // scale.
            for (int k = 3; k > 0; k--)
            {
                acc -= state;
                scale += acc - state;
            }
            // Folded into scale in index order. Each tap uses mix, so the position i reaches every
            // tap through Integer.reverse(i).
            int[] taps = new int[3];
            int mix = Integer.reverse(i) ^ scale;
            int t = acc - (scale - acc ^ Integer.rotateLeft(scale, acc & 0x1f));
            int u = t + (t ^ state ^ t + mix);
            taps[0] = mix ^ i;
            taps[1] = (mix | state) ^ mix & 0x202;
            taps[2] = (state | mix) ^ mix & 0x3e2;
            for (int j = 0; j < 3; j++)
            {
                scale -= ((taps[j] | u) ^ u & 0x355) - Integer.rotateLeft(scale, mix & 0x1f);
            }
            acc = u + ((mix | u) ^ mix & 0xb);
            // The high word is rotl(scale, 2) ^ acc ^ mix, and the low word is scale read as
            // unsigned 32 bits.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(scale, 2) ^ acc ^ mix) << 32 ^ scale & 0xffffffffL));
        }
        return seq;
    }

    // Generates min(64, max(0, seed)) 64-bit values.
    public List<Long> buildLongList(int seed)
    {
        int reg = state ^ seed;
        int eval = Integer.bitCount(reg) ^ 0x47bc577;
        int step2 = 75220343;
        List<Long> out = new ArrayList<Long>();
        int next = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < next; i++)
        {
            // Counts down from next - 1 to 0 and sets the right shift applied to u below.
            int rev = next - 1 - i;
            step2 ^= Integer.rotateLeft(eval, state & 0x1f) ^ (eval ^ step2);
            int t = reg + ((Integer.bitCount(reg) ^ reg) + (Integer.lowestOneBit(step2) ^ reg));
            Integer.rotateLeft(step2, eval & 0x1f);
            for (int y = 0; y < 4; y++) {}
            // t | t is t, so u is t with the bits of 0x1fd cleared.
            int u = t & 0x1fd ^ (t | t);
            // u - u is 0, so eval is u arithmetic-shifted right by rev & 0x1f.
            eval = u >> (rev & 0x1f) ^ u - u;
            reg = u - (eval + step2 - (step2 ^ u));
            for (int j = 0; j < 3; j++)
            {
                // Each of the three passes either rotates step2 and XORs it in, or adds to reg
                // when (reg + state) * 941 wraps to exactly reg.
                if ((reg + state) * 941 != reg) step2 ^= Integer.rotateLeft(step2, state & 0x1f);
                else reg += eval >>> (state & 0x1f) ^ (Integer.highestOneBit(reg) ^ reg);
            }
            // The high word is (rotl(step2, 27) + eval) ^ reg, and the low word is step2 read as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(step2, 27) + eval ^ reg) << 32 ^ step2 & 0xffffffffL));
        }
        return out;
    }

    // Generates min(64, max(0, seed)) 64-bit values.
    public List<Long> deriveLongs(int seed)
    {
        int origin = state ^ seed;
        int shape = Integer.bitCount(origin) ^ 0x47bc678;
        int step = 75220600;
        List<Long> result = new ArrayList<Long>();
        int next = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < next; i++)
        {
            int n = next - 1 - i;
            int t = origin ^ state * shape + Integer.rotateLeft(origin, origin & 0x1f);
            step = step - ((origin | step) ^ origin & 0x5f) ^ Integer.rotateLeft(shape, n & 0x1f);
            origin = t + (shape + shape) * 601;
            // step + n >= n holds when step is nonnegative and the sum does not overflow. For step
            // = -1 and n = 5 the test is 4 >= 5, false, so shape is updated instead.
            if (step + n >= n) step = step - (n ^ step ^ (shape + origin) * 761) + (Integer.highestOneBit(state) ^ shape);
            else shape += state * origin - Integer.rotateRight(origin, shape & 0x1f);
            // The high word is rotl(step, 21) ^ origin ^ shape, and the low word is step read as
            // unsigned.
            result.add(Long.valueOf((long) (Integer.rotateLeft(step, 21) ^ origin ^ shape) << 32 ^ step & 0xffffffffL));
        }
        return result;
    }

    // Scales up to 32 values by factors derived from their bit patterns.
    public double[] mixDoubles(double[] values)
    {
        int shift = 75220709;
        int step = Integer.reverseBytes(state) ^ 0x47bc6e5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++)
        {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Only the low five bits of the IEEE low word choose this rotation. All 32 bits enter
            // genome inside the loop.
            int t = (state ^ shift) + Integer.rotateLeft(shift, bits & 0x1f);
            shift -= (t ^ t) + Integer.rotateLeft(shift, state & 0x1f);
            int scale = t - (t + shift + (state + shift) * 989);
            int genome = scale << (scale & 0x1f) ^ step - shift;
            int k = 4;
            do
            {
                // Runs with k = 4, 3, 2, 1, comparing the rotated shift against k to choose
                // between XOR and subtraction.
                if (Integer.rotateLeft(shift, k & 0x1f) >= k) genome ^= (shift + bits) * 757 ^ Integer.rotateRight(genome, shift & 0x1f);
                else genome -= (Integer.bitCount(k) ^ step) - ((shift | k) ^ shift & 0xef);
            }
            while (--k > 0);
            int w = (genome + genome) * 799 ^ Integer.rotateRight(shift, state & 0x1f) ^ genome;
            // The multiplier is 1..128 over |step| + 1. step is never reassigned, so the divisor
            // is the same for every element, and the output keeps each input's sign.
            result[i] = values[i] * (((w ^ Integer.rotateLeft(shift, 3) + step) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0);
        }
        return result;
    }

    // Returns the last index (among the first 32) whose running mix equals the target, or -1.
    public int findMatchIndex(int[] data, int target)
    {
        int acc = state ^ target;
        int lane = Integer.reverseBytes(acc) ^ 0x47bc664;
        int reg = 75220580;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // Stays -1 when data is null or empty, or when no element matches.
        int hit = -1;
        for (int i = 0; i < n; i++)
        {
            int v = data[i];
            int t = lane ^ state + lane;
            int k = 3;
            do
            {
                int u = reg - Integer.rotateRight(t, reg & 0x1f);
                reg = u ^ u * state - (u >> (state & 0x1f));
            }
            while (--k > 0);
            lane = t + (Integer.bitCount(v) ^ acc);
            reg -= (acc ^ reg) - ((acc | acc) ^ acc & 0x165);
            // Adds v ^ acc to acc, so each value changes acc for all later elements.
            acc += v ^ acc;
            // A later match overwrites an earlier one, and the loop never stops early, so the
            // largest matching index among the first 32 wins.
            if ((Integer.rotateLeft(reg, 5) ^ acc ^ lane) == target) hit = i;
        }
        return hit;
    }

    // Scales up to 32 values by factors derived from their bit patterns.
    public double[] rotateDoubles(double[] data)
    {
        int worker = state;
        int loads = Integer.bitCount(worker) ^ 0x47bc580;
        int permutation = 75220352;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            int numbers = (int) Double.doubleToLongBits(data[i]);
            for (int k = 0; k < 2; k++)
            {
                // Two passes, each adding a product of state and permutation to worker.
                worker += (state + permutation) * 183 ^ (worker + worker) * 429;
            }
            int rotated = Integer.rotateRight(permutation, state & 0x1f);
            int sum = permutation + numbers;
            int buffer = loads - (rotated + sum * 947);
            // Runs with rem = 1, then 0.
            for (int k = 2; k > 0; k--)
            {
                int rem = k - 1;
                buffer ^= (state ^ permutation) + (Integer.reverseBytes(permutation) ^ buffer);
                worker = Integer.rotateRight(worker, worker & 0x1f) - (buffer ^ rem);
            }
            int t = buffer - sum * 141;
            permutation = (Integer.highestOneBit(permutation) ^ worker) - (Integer.reverse(numbers) ^ worker);
            loads = t + (permutation >> (t & 0x1f));
            // Same scaling as the other double routines: a multiplier in 1..128 divided by |loads|
            // + 1, so signs, zeros and NaN carry through.
            out[i] = data[i] * (((Integer.rotateLeft(permutation, 3) + loads ^ worker) & 0x7f) + 1.0) / (Math.abs((double) loads) + 1.0);
        }
        return out;
    }

    // Mixes two ints and combines the result with the GCD of two derived magnitudes.
    public long mixLongPair(int a, int b)
    {
        int x1 = a ^ b ^ state;
        int val = 75220755;
        int mag = Integer.reverse(x1) ^ 0x47bc713;
        // x1 >> 19 is an arithmetic shift, so a negative x1 adds a negative term.
        int base = (x1 >> 19) + (mag + 75220755) * 875;
        for (int i = 2; i > 0; i--)
        {
            int rem = i - 1;
            // Runs twice, with rem = 1 then 0. The two passes differ only through mag, val and
            // rem.
            mag = mag + base + (val + a) * 467;
            val += (mag | rem) ^ mag & 0x393;
        }
        int low = base + (base ^ a) ^ (mag + mag) * 257;
        int mixed = mag + (state + low ^ Integer.rotateRight(low, a & 0x1f));
        int high = val + Integer.rotateRight(val, state & 0x1f);
        Integer.reverse(a);
        for (int i = 0; i < 2; i++)
        {
            high += state + low;
        }
        // As in mixPair, the long abs and +1 keep both operands at least 1, so the GCD loop ends
        // with ctr >= 1.
        long ctr = Math.abs((long) a) + (low & 0xff) + 1L;
        long hist = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (hist != 0) { long t = hist; hist = ctr % hist; ctr = t; }
        // The int expression is sign-extended before XOR with the GCD, so its sign decides the
        // high 32 bits.
        return ctr ^ (low ^ Integer.rotateLeft(high, 30) - mixed);
    }

    // Groups up to 32 values, read back to front, into four sorted buckets by a running hash.
    public Map<Integer, List<Integer>> bucketByHash(int[] values)
    {
        int balance = state, fingerprint = Integer.bitCount(balance) ^ 0x47bc67c;
        int identity = 75220604;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order 0..3, and keys with no values are
        // absent.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++)
        {
            // Reads right to left. The stored value is entropy ^ fingerprint, not the input
            // itself.
            int entropy = values[n - 1 - i];
            int writePos = fingerprint ^ (fingerprint + entropy ^ (identity + entropy) * 635) ^ balance * identity;
            int shift = entropy & 0x1f;
            int t = balance - writePos - (identity >>> shift);
            identity = t - Integer.rotateLeft(t, shift);
            fingerprint = writePos - (identity >>> shift);
            // Clearing the sign bit before % 4 keeps the key in 0..3; a masked value of 10 gives
            // key 2.
            int groupId = ((Integer.rotateLeft(identity, 12) - fingerprint ^ balance) & 0x7fffffff) % 4;
            List<Integer> group = out.get(groupId);
            // Creates a bucket on first use. Values in a bucket keep processing order, last input
            // first.
            if (group == null) { group = new ArrayList<Integer>(); out.put(groupId, group); }
            group.add(Integer.valueOf(entropy ^ fingerprint));
        }
        return out;
    }

    // Scales up to 32 values by factors derived from their bit patterns.
    public double[] shiftDoubles(double[] values)
    {
        int loopPos = state, accum = Integer.reverse(loopPos) ^ 0x47bc490;
        int score = 75220112;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++)
        {
            int topSide = (int) Double.doubleToLongBits(values[i]);
            int bottomSide = score ^ (accum + accum) * 317;
            int t = accum - (loopPos + state);
            Integer.rotateLeft(loopPos, state & 0x1f);
            // t and bottomSide are fixed in this loop, so loopPos grows by four times the same
            // term.
            for (int k = 0; k < 4; k++)
            {
                loopPos += (t | bottomSide) ^ t & 0x2e7;
            }
            accum = t ^ (topSide + bottomSide) * 425;
            score = bottomSide ^ ((state + loopPos) * 199 ^ bottomSide * state);
            // The multiplier is in 1..128 over |accum| + 1, so each output keeps its input's sign.
            result[i] = values[i] * (((Integer.rotateLeft(score, 9) - accum ^ loopPos) & 0x7f) + 1.0) / (Math.abs((double) accum) + 1.0);
        }
        return result;
    }

    // Derives a key for each of up to 32 values and selection-sorts the keys.
    public int[] sortInts(int[] values, boolean descending)
    {
        int bounds = state, compare = Integer.reverseBytes(bounds) ^ 0x47bc552;
        int mix = 75220306;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Holds derived keys, not the inputs, so the returned array is min(n, 32) sorted keys.
        int[] buf = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int t = mix - Integer.rotateRight(compare, compare & 0x1f);
            compare ^= Integer.reverseBytes(t) ^ compare ^ compare + v;
            mix = t - (v ^ compare);
            bounds = bounds ^ mix * bounds ^ compare + state - (state + compare);
            for (int b = 3; b > 0; b--)
            {
                int rem = b - 1;
                // Runs with rem = 2, 1, 0, each pass growing compare or reducing bounds.
                if ((bounds ^ rem) >= compare) compare += compare - state;
                else bounds -= bounds * compare;
            }
            int k = 4;
            do
            {
                // Four passes, each either moving compare to bounds or XOR-folding compare into
                // bounds.
                if (state + bounds > mix) compare += bounds - compare;
                else bounds ^= compare ^ bounds ^ compare >> (bounds & 0x1f);
            }
            while (--k > 0);
            buf[i] = Integer.rotateLeft(mix, 8) + compare ^ bounds;
        }
        // Selection sort: each pass finds the smallest remaining key, or the largest when
        // descending, and swaps it into position i. For [5, 2, 9] ascending, the first pass swaps
        // 2 to the front, giving [2, 5, 9].
        for (int i = 0; i < n; i++)
        {
            int pivot = i, scan = i + 1;
            // The strict comparison keeps the earliest of equal keys as pivot.
            while (scan < n) { if (descending ? buf[scan] > buf[pivot] : buf[scan] < buf[pivot]) pivot = scan; scan++; }
            int tmp = buf[i]; buf[i] = buf[pivot]; buf[pivot] = tmp;
        }
        return buf;
    }

    // Renders up to 64 chars as printable chars in the range 32..95.
    public String mixString(String s)
    {
        int gate = state, armor = Integer.bitCount(gate) ^ 0x47bc495;
        int lineage = 75220117;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Reads front to back, unlike encodeString.
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++)
            {
                // Two passes update gate from armor and lineage.
                gate = ((armor | lineage) ^ armor & 0x155) - (lineage - gate);
            }
            armor -= (gate | armor) ^ gate & 0x38;
            for (int r = 2; r > 0; r--)
            {
                int rem = r - 1;
                // Two passes with rem = 1 then 0. The test compares armor with armor XOR state.
                if ((state ^ armor) > armor) armor ^= armor + gate - (armor ^ gate);
                else armor = (gate + rem) * 55;
            }
            int t = lineage - Integer.rotateLeft(lineage, lineage & 0x1f);
            int sq = t * t;
            // Parsed as sq ^ (c + sq + sq * sq), so the char enters through addition.
            lineage = sq ^ c + sq + sq * sq;
            // Six masked bits plus 32 give one char from space through underscore for each input
            // char.
            out.append((char) (((Integer.rotateLeft(lineage, 14) - armor ^ gate) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes one int.
    public int finalizeInt(int token)
    {
        int[] cacheLine = new int[3];
        int bits2 = state ^ token;
        int reg = 75220545;
        int population = Integer.bitCount(bits2) ^ 0x47bc641;
        int hold = bits2 - (Integer.reverse(bits2) ^ population);
        // hold ^ hold is 0, so bankReg equals population.
        int bankReg = population ^ (hold ^ hold);
        cacheLine[0] = hold - 75220545;
        cacheLine[1] = Integer.highestOneBit(token) ^ hold;
        cacheLine[2] = Integer.rotateLeft(75220545, hold & 0x1f);
        // reg folds the three cacheLine values in index order.
        for (int loopCount = 0; loopCount < 3; loopCount++)
        {
            reg -= ((cacheLine[loopCount] | bankReg) ^ bankReg & 0x22d) + (bankReg + reg);
        }
        int t = (hold | bankReg) ^ hold & 0xf7;
        // reg & 0x1f sets the right rotation, which a left rotation by 17 follows.
        return t ^ Integer.rotateLeft(Integer.rotateRight(t, reg & 0x1f), 17) ^ bankReg;
    }

    // Splits the first 64 chars, read back to front, at positions chosen by a running hash.
    public List<String> splitChunks(String s)
    {
        int carousel = state;
        int prepRegister = Integer.reverse(carousel) ^ 0x47bc634;
        int hand2 = 75220532;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Null or empty input returns an empty list.
        List<String> loads = new ArrayList<String>();
        StringBuilder currValue = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Reads the first 64 chars right to left, so every chunk holds reversed text.
            char c = s.charAt(n - 1 - i);
            int t = carousel + ((hand2 + prepRegister) * 349 - ((hand2 | prepRegister) ^ hand2 & 0x27d));
            int shift = c & 0x1f;
            int u = t - (t << shift);
            // Compares the rotated hand2 with the char's code.
            if (Integer.rotateLeft(hand2, shift) == c)
            {
                prepRegister += prepRegister >>> (prepRegister & 0x1f);
                Integer.rotateLeft(hand2, shift);
            }
            else prepRegister += hand2 - c - (u + c) * 801;
            int w = Integer.rotateLeft(prepRegister, prepRegister & 0x1f) + ((prepRegister | c) ^ prepRegister & 0x278);
            hand2 ^= w - prepRegister ^ (w + prepRegister) * 625;
            carousel = w - (((w | w) ^ w & 0x29c) + ((state | w) ^ w & 0x298));
            // append returns the same builder, so this just extends the open chunk.
            currValue = currValue.append(c);
            // A chunk closes after the current char when the low bit is 0, so chunks are never
            // empty. Joining the list gives the first 64 chars reversed: "abc" might split into
            // ["cb", "a"].
            if (((Integer.rotateLeft(hand2, 11) ^ carousel ^ prepRegister) & 1) == 0)
            { loads.add(currValue.toString()); currValue = new StringBuilder(); }
        }
        // Adds the chunk still open after the loop.
        if (currValue.length() > 0) loads.add(currValue.toString());
        return loads;
    }

    // Copies a map, appending a derived hex tag to each prefixed key.
    public Map<String, String> hashKeys(Map<String, String> m, String p)
    {
        int acc = Integer.reverse(state) ^ 0x47bc76a, mag = 75220842;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int t = Integer.reverse(state) ^ mag;
            int u = acc ^ (Integer.bitCount(state) ^ mag) + (t ^ state);
            int shifted = u >>> (mag & 0x1f);
            // u ^ u and shifted - shifted are both 0, so acc is 0 after every entry. The tags
            // therefore depend only on state and each entry's position, not on key or value.
            acc = (u ^ u) - (shifted - shifted);
            // mag - (2 * mag) * 515 equals mag * -1029, wrapping on overflow.
            mag -= (mag + mag) * 515;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mag, 27) - acc ^ shifted),
                             String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies a map, appending to each prefixed key a hex tag derived from the key's hash.
    public Map<String, String> tagKeys(Map<String, String> m, String p)
    {
        int acc = state, mag = Integer.reverse(acc) ^ 0x47bc6dc;
        int mix = 75220700;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mag -= Integer.rotateLeft(mix, state & 0x1f) ^ (state ^ mix);
            int t = mix + ((acc | mix) ^ acc & 0x1d1);
            int specimen = acc + ((acc | mag) ^ acc & 0x1a3);
            // specimen - specimen is 0, so the first branch runs whenever t is nonzero, rotating
            // mag by the key's hash.
            if (specimen - specimen != t) acc = Integer.rotateRight(mag, h & 0x1f);
            else acc = ((mag | t) ^ mag & 0x14a) + Integer.rotateLeft(t, 0);
            // mag - mag is 0, so mix becomes t minus the masked mix of h and acc.
            mix = t + (mag - mag - ((h | acc) ^ acc & 0x24));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ acc ^ mag),
                             String.valueOf(e.getValue()));
        }
        return out;
    }

    // Produces one printable char per input char (up to 64); the char values themselves are not used.
    public String digestString(String p)
    {
        int acc = state, mag = Integer.reverse(acc) ^ 0x47bc477;
        if (p == null) p = "";
        int n = Math.min(p.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            p.charAt(i);
            // acc ^ acc is 0, so this subtracts state * mag from acc.
            acc -= state * mag - (acc ^ acc);
            int t = mag + (75220087 + acc) * 233;
            for (int j = 4; j > 0; j--)
            {
                int rem = j - 1;
                int u = t - rem;
                // u ^ u is 0, so the four passes differ only through the changing acc.
                acc = acc + ((t >> (state & 0x1f)) - ((state | t) ^ t & 0x234)) ^ (u ^ u);
            }
            mag = t + (t + acc - (75220087 + t));
            // The result depends on state and position alone and maps to chars from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(75220087, 25) ^ acc ^ mag) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits the first 64 chars, read back to front, at positions chosen by a running hash.
    public String[] splitToArray(String p)
    {
        int acc = state, mag = Integer.reverseBytes(acc) ^ 0x47bc615;
        int mix = 75220501;
        if (p == null) p = "";
        int n = Math.min(p.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = p.charAt(n - 1 - i);
            int t = mix ^ (Integer.bitCount(state) ^ mag ^ acc << (state & 0x1f));
            mag += mag - mag - Integer.rotateLeft(mag, t & 0x1f);
            acc -= Integer.rotateLeft(acc, mag & 0x1f) + (t >> (c & 0x1f));
            int k = 4;
            do
            {
                // Four passes, each adding t ^ mag to acc or adding to t, depending on whether the
                // wrapped product t * mag exceeds 4.
                if (t * mag > 4)
                    acc += t ^ mag;
                else
                    t += Integer.reverseBytes(mag) ^ acc;
            }
            while (--k > 0);
            mix = t ^ (mag >> (state & 0x1f)) - (acc - state);
            sb = sb.append(c);
            // Parsed as 3 & ((rotl(mix, 3) + mag) ^ acc): a chunk closes when both low bits are
            // zero.
            if ((3 & (Integer.rotateLeft(mix, 3) + mag ^ acc)) == 0)
            { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Adds the chunk still open after the loop, so no chunk is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Counts up to 32 trimmed strings, each tagged with a hex suffix derived from its hash.
    public Map<String, Integer> countStrings(String[] items)
    {
        int carry = state, bank = Integer.bitCount(carry) ^ 0x47bc506;
        int counter = 75220230;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            // A null item hashes as 0 and becomes the bare suffix below.
            String item = items[i]; int itemHash = (item == null) ? 0 : item.hashCode();
            int t = counter - ((carry | bank) ^ carry & 0x32 ^ ((carry | carry) ^ carry & 0x17a));
            for (int j = 4; j > 0; j--)
            {
                int rem = j - 1;
                // Only the bit count of the item's hash is mixed in, not the hash itself.
                t ^= ((bank | carry) ^ bank & 0x291) - (Integer.bitCount(itemHash) ^ carry);
                carry ^= (Integer.reverse(rem) ^ t) - t * carry;
            }
            counter = (t + (t + bank) ^ carry) + (bank >>> (bank & 0x1f));
            String token = ((items[i] == null) ? "" : items[i].trim())
                 + Integer.toHexString((Integer.rotateLeft(counter, 19) ^ carry ^ bank) & 0x1f);
            Integer existing = tally.get(token);
            tally.put(token, existing == null ? (1) : (existing + 1));
        }
        return tally;
    }

    // Running-sum checksums over up to 32 ints.
    public long[] prefixChecksums(int[] vals)
    {
        int reg = state, hash = Integer.bitCount(reg) ^ 0x47bc515, bounce = 75220245;
        int length = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] checksum = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++)
        {
            int salt = vals[i];
            // Parsed as (reg >> (state & 0x1f)) & 3. Case 1 and default leave hash unchanged.
            switch (reg >> (state & 0x1f) & 3)
            {
                case 0: hash ^= bounce & 0x2a7 ^ (bounce | reg); break;
                case 1: break;
                case 2: hash -= bounce ^ hash ^ (reg ^ bounce); break;
                default: Integer.lowestOneBit(reg); break;
            }
            // The low five bits of each value set the rotation here. The whole value enters
            // through bounce below.
            int mix = salt & 0x1f;
            int noise = Integer.rotateRight(reg, mix);
            reg ^= noise + hash;
            hash -= (reg | hash) ^ reg & 0x121;
            // Nothing the body reads changes inside the loop, so all four passes give reg the same
            // value.
            for (int k = 0; k < 4; k++)
            {
                int t = (noise >>> mix) + state * hash;
                int rotated = Integer.rotateLeft(hash, hash & 0x1f);
                reg = Integer.rotateRight(t, noise & 0x1f) ^ rotated;
            }
            bounce = noise - (salt + noise) * 927;
            // Added with long wraparound rather than XORed, so checksum[i] is the sum of the words
            // for elements 0..i.
            acc += (long) (Integer.rotateLeft(bounce, 9) - hash ^ reg) << 32 ^ bounce & 0xffffffffL;
            checksum[i] = acc;
        }
        return checksum;
    }

    // Mixes two ints into one.
    public int combineInts(int p, int s)
    {
        // A straight line of steps with no loop. Both inputs enter only through the bit count of p
        // ^ s ^ state.
        int pointer = Integer.bitCount(p ^ s ^ state) ^ 0x47bc55c;
        int anchor = Integer.rotateRight(75220316, pointer & 0x1f);
        int tweak = (pointer ^ Integer.bitCount(pointer)) + state * 75220316;
        int offset = 0x47bc55c ^ tweak;
        int minor = (anchor ^ (75220316 - state ^ anchor + state)) - Integer.rotateRight(tweak, offset & 0x1f);
        int major = offset + (minor - tweak);
        return tweak - (Integer.reverse(minor) ^ major) ^ (Integer.rotateLeft(major, 21) ^ minor);
    }

    // Groups up to 32 values, read back to front, into at most 16 buckets in insertion order.
    public Map<Integer, List<Integer>> bucketByRemainder(int[] vals)
    {
        int bounce = state, knock = 0x47bc648 ^ Integer.reverse(bounce);
        int length = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap orders bucket keys, 0..15, by first use.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++)
        {
            int mix = vals[length - 1 - i];
            int salt = Integer.rotateRight(bounce, mix & 0x1f);
            knock = bounce - knock ^ (knock + knock) * 243 ^ knock;
            int sum = salt + knock;
            Integer.rotateRight(knock, knock & 0x1f);
            for (int k = 0; k < 4; k++) {}
            int j = 2;
            do
            {
                // Two passes, with j = 2 then 1, choosing between updating knock and subtracting 2
                // * salt from sum.
                if (Integer.rotateRight(salt, j & 0x1f) != j)
                {
                    int t = knock + sum;
                    knock ^= t - t * 195;
                }
                else sum -= salt + salt;
            }
            while (--j > 0);
            bounce = sum ^ knock - sum;
            // Clearing the sign bit before % 16 keeps the key in 0..15; a masked value of 35 gives
            // 3.
            int lane = ((Integer.rotateLeft(salt, 6) + knock ^ bounce) & 0x7fffffff) % 16;
            List<Integer> list = out.get(lane);
            if (list == null) { list = new ArrayList<Integer>(); out.put(lane, list); }
            // Stores mix ^ knock, not the input value.
            list.add(Integer.valueOf(mix ^ knock));
        }
        return out;
    }

    // Mixes an int after passing it through HashEngine.
    public int mixValue(int p)
    {
        // A new HashEngine is built on every call, and its scrambleInt result is XORed with state
        // before the bytes are reversed.
        int pass1 = Integer.reverseBytes(new HashEngine().scrambleInt(p) ^ state) ^ 0x47bc5c3;
        int swing = state + 75220419 - Integer.rotateLeft(pass1, 3);
        int blend = pass1 - ((Integer.bitCount(swing) ^ pass1) + (75220419 >> (state & 0x1f)));
        for (int i = 4; i > 0; i--)
        {
            int rem = i - 1;
            // Four passes with rem = 3, 2, 1, 0. The rare else branch runs only when (swing +
            // 75220419) * 617 wraps to exactly rem.
            if ((swing + 75220419) * 617 != rem) swing ^= blend + swing;
            else swing = (blend + 75220419) * 951;
        }
        return swing + (Integer.bitCount(swing) ^ swing) ^ Integer.rotateLeft(0x47bc5c3 ^ 75220419 - state, 19) + blend;
    }

    // Returns the last index (among the first 32) whose running mix equals the target, or -1.
    public int findLastMatchIndex(int[] vals, int tog)
    {
        int zoom = state ^ tog, cutIn = Integer.reverseBytes(zoom) ^ 0x47bc5eb;
        int edits = 75220459;
        int renders = (vals == null) ? 0 : Math.min(vals.length, 32);
        int winners = -1;
        for (int i = 0; i < renders; i++)
        {
            int entropy = vals[i];
            int grade = cutIn - (edits - entropy) ^ ((zoom | edits) ^ zoom & 0x229);
            // Two passes add shifted and rotated edits terms, the second reading the first's
            // grade.
            for (int j = 0; j < 2; j++)
            {
                grade = grade + ((edits >> (edits & 0x1f)) + (zoom >> (grade & 0x1f)))
                        - (Integer.rotateRight(edits, state & 0x1f) - Integer.rotateLeft(edits, state & 0x1f));
            }
            Integer.reverseBytes(zoom);
            edits = Integer.reverseBytes(entropy) ^ grade;
            cutIn = ((edits | entropy) ^ edits & 0x2d5) + (edits + edits);
            // A later match overwrites an earlier one, so the last matching index among the first
            // 32 is returned, or -1.
            if ((Integer.rotateLeft(edits, 8) + cutIn ^ zoom) == tog) winners = i;
        }
        return winners;
    }

    // Folds up to 32 longs, each reduced to the XOR of its halves, into a 64-bit value.
    public long hashLongs(long[] arr)
    {
        int churn = state, bank = Integer.reverseBytes(churn) ^ 0x47bc3ea;
        int step = 75219946;
        int todo = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < todo; i++)
        {
            long cur = arr[i];
            // Folds the long's halves together: 0x0000000100000002L gives 1 ^ 2 = 3.
            int payload = (int) (cur ^ cur >>> 32);
            int t = bank + step * step;
            // When the test fails, t ^ (churn ^ t) leaves t equal to churn.
            if ((Integer.bitCount(payload) ^ t) == churn)
                step = step - (t + payload) ^ t - payload;
            else
                t ^= churn ^ t;
            int u = churn - (step >> (churn & 0x1f));
            int w = t ^ step * u + Integer.rotateLeft(step, step & 0x1f);
            bank = w + (step + state + (u << (payload & 0x1f)));
            churn = u - state ^ (bank + bank) * 697;
            int k = 4;
            do
            {
                // Four passes with k = 4 down to 1. step and churn are read fresh on each pass.
                int origin = step * churn;
                if (origin >= churn) bank -= origin;
                else churn ^= state + step;
            }
            while (--k > 0);
        }
        // For null or empty input this returns the fold of the initial registers. The high word is
        // rotl(step, 29) ^ churn ^ bank and the low word is step.
        return (long) (Integer.rotateLeft(step, 29) ^ churn ^ bank) << 32 ^ step & 0xffffffffL;
    }

    // Returns the last index (among the first 32) whose running mix equals the target, or -1.
    public int findSlot(int[] arr, int target)
    {
        int base = state ^ target, tension = 75220627;
        int rail = Integer.bitCount(base) ^ 0x47bc693;
        int load = (arr == null) ? 0 : Math.min(arr.length, 32);
        int finish = -1;
        for (int i = 0; i < load; i++)
        {
            int loadBin = arr[i];
            // Runs once with rem = 0, so the else branch applies only when the rotated tension
            // equals 11.
            for (int orchestra = 1; orchestra > 0; orchestra--)
            {
                int rem = orchestra - 1;
                if (Integer.rotateLeft(tension, state & 0x1f) != 11) { rail -= Integer.rotateLeft(rail, base & 0x1f) ^ (Integer.reverseBytes(base) ^ tension); }
                else { tension += (tension + rem) * 243; }
            }
            int a = 2;
            // Two passes, with a = 2 then 1, folding tension into base and rail.
            do
            {
                base = base & 0x18b ^ (base | tension);
                rail += Integer.rotateRight(tension, a & 0x1f);
            }
            while (--a > 0);
            int t = Integer.rotateLeft(rail, base & 0x1f) - (state + base) * 201;
            tension = Integer.rotateLeft(t, t & 0x1f);
            rail -= (loadBin ^ rail) + tension * base;
            // A later match overwrites an earlier one, so the last matching index among the first
            // 32 is returned, or -1.
            if ((Integer.rotateLeft(tension, 28) - rail ^ base) == target) finish = i;
        }
        return finish;
    }

}
