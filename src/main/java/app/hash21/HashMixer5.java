/*
 * Deterministic bit-mixing routines that turn ints, int pairs, strings, byte, int and double
 * arrays, string arrays, int matrices and string maps into scrambled ints, longs, strings, arrays,
 * lists, maps and bucket counts. Each method seeds its own local variables from the seed field and
 * fixed constants. It then walks a clamped slice of its input (at most 32 elements, 64 characters,
 * 16 by 16 matrix cells or 64 generated items), folding rotations, shifts, wrapping
 * multiplications and branches into those locals, and builds each output element from them. No
 * method writes to a field, so a call's result depends only on its arguments and seed, plus, for
 * mixWithHelper, whatever Mixer.mixValue returns. Null array, string and map arguments are treated
 * as empty, and the methods need no particular call order.
 */
package app.hash21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash11.Mixer;

public final class HashMixer5
{
    /**
     * Every hashing method reads this field at call time, so reassigning it changes all later
     * results of the same instance. With the value the constructor sets, seed & 0x1f is 1, so
     * rotations and shifts keyed on the seed move by one bit.
     */
    public int seed;
    public final long baseValue;

    /**
     * Sets both fields to fixed values, so two freshly built instances give identical results for
     * identical arguments until seed is reassigned on one of them.
     */
    public HashMixer5()
    {
        this.seed = 963361;
        this.baseValue = 699626425L;
    }

    /**
     * Returns a new array holding the first 32 inputs, each multiplied by a positive factor (k +
     * 1) / (|mix| + 1), where k is 0 to 127 and is taken from the running state. Because the
     * factor is finite and positive, signs are kept: zero stays zero, NaN stays NaN and infinities
     * stay infinite. A null or empty input gives an empty array.
     */
    public double[] transformDoubles(final double[] data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699626674;
        int mix = bitCount ^ 0x29b374b2;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final double[] out = new double[length];

        for (int i = 0; i < length; i++)
        {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in their high word mix identically here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // Masking with 3 yields 0 to 3, and & binds tighter than ^, so the mask 0xbb applies
            // to mix alone. Value 3 has no branch and leaves state and hash as they were for this
            // element.
            int branch = ((mix | hash) ^ mix & 0xbb) & 3;

            if (branch == 0)
            {
                state -= mix * hash;
            }
            else if (branch == 1)
            {
                hash ^= mix + state;
            }
            else if (branch == 2)
            {
                hash = (state ^ bits) + Integer.rotateRight(state, hash & 0x1f);
            }

            Integer.rotateRight(hash, hash & 0x1f);
            // The product wraps in 32 bits. The next line rebuilds hash from the seed's top bit
            // and this mix, so the earlier hash reaches later elements only through mix.
            mix = hash * hash;

            for (int round = 0; round < 2; round++)
            {
            }

            hash = Integer.highestOneBit(this.seed) ^ mix;
            // Worked example: if the masked value is 9 and mix is 3, the factor is (9 + 1) / (3 +
            // 1) = 2.5, so an input of 2.0 becomes 5.0. The abs is taken on the double, which
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = data[i] * (((Integer.rotateLeft(hash, 27) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Produces one output character per input position, for at most 64 positions, so the result
     * length equals the clamped input length and a null input gives "". Each character is the low
     * six bits of the mixed state plus 32, giving code points 32 to 95, space through underscore.
     */
    public String mixString(final String data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699626646;
        int mix = bitCount ^ 0x29b37496;

        final String text = data != null ? data : "";
        final int length = Math.min(text.length(), 64);
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++)
        {
            text.charAt((length - 1) - i);
            mix ^= state + state + (mix - state);

            for (int round = 2; round >= 0; round--)
            {
                // The left side is a signed int compared against round values 2, 1 and 0, so any
                // negative mixed value takes the else arm in every round.
                if (((hash | this.seed) ^ hash & 0x164) >= round)
                {
                    mix += state * hash;
                }
                else
                {
                    hash = (state ^ mix) + (Integer.highestOneBit(this.seed) ^ state);
                }
            }

            // The arithmetic shift keeps the sign of state, and only the low five bits of mix
            // choose the distance.
            hash ^= state >> (mix & 0x1f);
            // State is updated before the output character is taken, so each character reflects
            // this step's state and the next position starts from it.
            state ^= (hash + mix) * 189;

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(hash, 21) + mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Combines two ints into a long by taking the greatest common divisor of two positive values
     * built from |left| and |right| plus one mixed byte each, then XORing in further mixed bits.
     * Swapping the arguments generally changes the result, because left and right are used
     * separately after the symmetric XOR on the first line.
     */
    public long pairHash(final int left, final int right)
    {
        // XOR is symmetric, so combined is the same for (left, right) and (right, left); asymmetry
        // comes later from the uses of left alone.
        int combined = left ^ right ^ this.seed;
        int bits = Integer.bitCount(combined) ^ 0x29b3744d;
        int base = 0x29b3744d ^ ((this.seed | 0x29b3744d) ^ 9) - (0x29b3744d ^ combined);

        Integer.reverse(bits);

        // Three passes add bits three times, so combined grows by 3 * bits with 32-bit wraparound.
        for (int round = 0; round < 3; round++)
        {
            combined += bits;
        }

        int mixed = base + (bits ^ bits ^ (this.seed + combined) * 693);
        int folded = combined - (Integer.reverseBytes(bits) ^ combined ^ bits >> (bits & 0x1f));

        // With a positive seed this holds unless folded + seed overflows past Integer.MAX_VALUE
        // and wraps negative. For example, folded = Integer.MAX_VALUE with seed 1 takes the else
        // arm.
        if (this.seed + folded >= folded)
        {
            int doubled = folded + folded + (Integer.reverseBytes(mixed) ^ bits);
            // In wrapping int arithmetic this works out to the negation of left; for
            // Integer.MIN_VALUE that negation is Integer.MIN_VALUE again.
            mixed = doubled - (doubled + left);
        }
        else
        {
            // Subtracting twice the value from itself leaves bits negated, again with wraparound.
            bits -= bits + bits;
        }

        int rotated = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
        int result = rotated ^ (bits ^ rotated);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte from 0 to 255 plus 1 makes the value at least 1, so the divisor loop below starts
        // with a non-zero divisor and ends with a gcd of at least 1.
        long primaryHash = Math.abs((long) left) + (folded & 0xff) + 1L;
        long secondaryHash = Math.abs((long) right) + (result & 0xff) + 1L;

        // Euclid's algorithm
        while (secondaryHash != 0)
        {
            // Worked trace for 12 and 18: 12 % 18 = 12 gives (18, 12), 18 % 12 = 6 gives (12, 6),
            // and 12 % 6 = 0 gives (6, 0), so primaryHash ends as 6.
            long temp = primaryHash % secondaryHash;
            primaryHash = secondaryHash;
            secondaryHash = temp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 high bits of the gcd.
        return primaryHash ^ (folded ^ Integer.rotateLeft(result, 27) ^ bits);
    }

    /**
     * Maps one int to another through a fixed sequence of wrapping arithmetic, seeded by value ^
     * seed; there is no loop over input, so the cost is constant.
     */
    public int mixInt(final int value)
    {
        int mixed = value ^ this.seed;
        // Both multiplications wrap in 32 bits, and & and ^ precedence makes the bit count the
        // only term XORed with the constant before the subtraction.
        int hash = (Integer.bitCount(mixed) ^ 0x29b3754f) - (mixed + 699626831) * 665 + this.seed * 699626831;

        for (int round = 0; round < 1; round++)
        {
            hash = hash - 699626831 ^ (mixed ^ mixed) ^ (Integer.highestOneBit(mixed) ^ 0x29b3754f);
        }

        // The three derived values are applied in index order by the loop below. Each pass
        // overwrites mixed from hash, the step and the previous mixed, so reordering them changes
        // the result.
        int[] steps = new int[3];
        int base = 699626831 - ((hash | mixed) ^ hash & 0x1a9);
        steps[0] = Integer.reverse(base) ^ hash;
        steps[1] = hash - hash;
        steps[2] = (base + hash) * 31;

        for (int offset = 0; offset < 3; offset++)
        {
            mixed = hash - steps[offset] - ((mixed | hash) ^ hash & 0x198);
        }

        // Because + binds tighter than ^, this is mixed ^ (rotateLeft(base, 29) + hash).
        return mixed ^ Integer.rotateLeft(base, 29) + hash;
    }

    /**
     * Builds up to 32 scrambled ints from the input, then orders them with a selection sort. The
     * returned values are mixer outputs, not the input values. With forward true the largest comes
     * first (descending); with false the smallest comes first. A null or empty input gives an
     * empty array.
     */
    public int[] sortIntsSelection(final int[] data, final boolean forward)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626805;
        int mix = reverseBytes ^ 0x29b37535;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] arr = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            hash = (hash ^ Integer.rotateLeft(hash, hash & 0x1f)) - (state << (mix & 0x1f)) + ((state | value) ^ state & 0xc1);
            // The highest one bit has non-zero low two bits only for values 1, 2 and 3. For every
            // other value, including 0 and all negatives, the branch is simply mix & 3.
            int branch = (Integer.highestOneBit(value) ^ mix) & 3;

            if (branch == 0)
            {
                state = mix ^ mix;
            }
            else if (branch == 1)
            {
                hash -= (state + mix) * 599 ^ hash * hash;
            }
            else if (branch == 2)
            {
                mix -= (mix + value) * 129 - (state >>> (value & 0x1f));
            }
            else
            {
                // Only the low five bits of the input value choose the rotation distance.
                int shift = value & 0x1f;
                int rotateLeft = Integer.rotateLeft(hash, shift);
                mix -= Integer.rotateLeft(hash, shift) ^ rotateLeft;
            }

            // Feeding state's own byte-reversed form back in makes each element depend on all
            // earlier ones, so changing one input changes every later output.
            state += Integer.reverseBytes(state) ^ hash;
            arr[i] = Integer.rotateLeft(hash, 30) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < length; i++)
        {
            // Each outer pass moves the best remaining element into slot i. Swapping when best
            // equals i is harmless because it swaps a slot with itself.
            int best = i;

            for (int n = i + 1; n < length; n++)
            {
                // forward picks the larger value, so [3, 1, 2] becomes [3, 2, 1]; with forward
                // false it becomes [1, 2, 3].
                if (forward ? arr[n] > arr[best] : arr[n] < arr[best])
                {
                    best = n;
                }
            }

            int temp = arr[i];
            arr[i] = arr[best];
            arr[best] = temp;
        }

        return arr;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix from the running state. Values pass through String.valueOf. A
     * null map gives an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixHashKeys(
            final Map<String, String> map,
            final String prefix)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699627046;
        int mix = bitCount ^ 0x29b37626;

        final Map<String, String> result = new LinkedHashMap<>();

        if (map == null)
        {
            return result;
        }

        final String safePrefix = prefix != null ? prefix : "";

        for (final Map.Entry<String, String> entry : map.entrySet())
        {
            // String.valueOf turns a null key into the text "null", which then supplies the
            // hashCode and appears in the new key.
            final String key = String.valueOf(entry.getKey());
            final int hashCode = key.hashCode();

            int step = hash ^ (state - hash ^ (state ^ mix));
            int shift = step & 0x1f;
            int next;

            // For a positive mix any non-zero shift makes the unsigned shift smaller, so the test
            // fails. It holds when mix is zero or negative, or when the shift is 0.
            if (mix >>> shift >= mix)
            {
                // Subtracting state - step from state leaves state equal to step.
                state -= state - step;
                next = (step + mix) * 421;
            }
            else
            {
                next = step ^ Integer.rotateRight(step, shift);
            }

            state = state * mix + (next ^ mix);
            // The key's hashCode enters only here, so later entries are affected by earlier keys
            // through hash and state.
            hash = next + (mix * mix + (mix ^ mix)) - (this.seed + state + (hashCode ^ mix));

            // Integer.toHexString prints the unsigned value without leading zeros, giving 1 to 8
            // hex digits. If two renamed keys collide, put keeps the later value at the position
            // of the first.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 11) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Same contract as prefixHashKeys (fresh insertion-ordered map, null map gives empty, null
     * prefix acts as ""), but with a different per-entry mixing path, so the hex suffixes differ.
     */
    public Map<String, String> prefixHashKeysAlt(
            final Map<String, String> map,
            final String prefix)
    {
        int state = this.seed;
        int hash = 0x29b37449 ^ Integer.reverseBytes(state);

        final Map<String, String> result = new LinkedHashMap<>();

        if (map == null)
        {
            return result;
        }

        final String safePrefix = prefix != null ? prefix : "";

        for (final Map.Entry<String, String> entry : map.entrySet())
        {
            final String key = String.valueOf(entry.getKey());
            final int hashCode = key.hashCode();

            // mix restarts at zero for every entry; only branch 3 below gives it a non-zero value
            // from hash and the key's hashCode.
            int mix = hash ^ hash;
            int collector = state + hash * hashCode;
            // The & 3 mask gives 0 to 3, each handled by one of the arms below.
            int branch = (hash ^ collector) & 3;

            if (branch == 0)
            {
                collector -= (this.seed | mix) ^ mix & 0x19d;
            }
            else if (branch == 1)
            {
                collector = Integer.rotateLeft(collector, collector & 0x1f);
                collector -= hash + mix;
            }
            else if (branch == 2)
            {
                collector ^= hash - mix + (mix ^ hashCode);
            }
            else if (branch == 3)
            {
                mix = (hash | hashCode) ^ hash & 0x19e;
            }
            else
            {
                hash += (hash + mix) * 251;
            }

            // XOR of hash with itself is 0, so this test holds only when hash itself is 0.
            if ((hash ^ hash) == hash)
            {
                collector += mix - hash ^ hash + mix;
                mix ^= (this.seed + mix) * 959;
            }
            else
            {
                Integer.lowestOneBit(this.seed);
            }

            // hash is rebuilt from seed and mix alone, and state from collector rotated by the
            // key's hashCode, so both carry this entry into the next.
            hash = (this.seed | mix) ^ mix & 0x14f;
            state = Integer.rotateLeft(collector, hashCode & 0x1f);

            // The suffix is the unsigned hex of the final mix, and a later entry producing the
            // same full key replaces the earlier value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ state ^ hash), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, mixing key with seed so different
     * keys give different streams. A null or empty array gives an empty result.
     */
    public byte[] scrambleBytes(final byte[] data, final int key)
    {
        int mix = key ^ this.seed;
        int hash = Integer.reverseBytes(mix) ^ 0x29b37668;

        final int min = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[min];

        for (int i = 0; i < min; i++)
        {
            // Java sign-extends the byte in int arithmetic, so 0xFF takes part as -1, not 255.
            byte value = data[i];
            // >>> binds tighter than ^, so the constant is shifted right by hash's low five bits
            // before being XORed with hash and mix.
            int step = hash ^ mix ^ 699627112 >>> (hash & 0x1f);
            hash = step ^ (mix + value) * 15 - (value + step) * 629;
            mix -= (this.seed | hash) ^ hash & 0x186;

            int rounds = 2;

            do
            {
                // hash - hash is 0, so the test is whether mix is non-negative; a negative mix is
                // replaced by the fixed value.
                if (hash - hash <= mix)
                {
                    mix ^= hash >>> 8;
                }
                else
                {
                    mix = 191947440;
                }
            }
            while (--rounds > 0);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(699627112, 27) - hash ^ mix);
        }

        return out;
    }

    /**
     * Like pairHash, returns the gcd of two positive values built from |left| and |right| plus a
     * mixed byte each, XORed with mixed bits, but uses a different mixing path, so results differ
     * for the same pair.
     */
    public long pairMix(final int left, final int right)
    {
        int combined = left ^ right ^ this.seed;
        int bits = Integer.reverseBytes(combined) ^ 0x29b37504;
        int first = combined + ((bits + combined) * 783 ^ 0x29b3750);
        int second = 0x29b37504 ^ Integer.reverseBytes(left) ^ (Integer.reverse(left) ^ bits);

        // Both sides are signed ints, so the arm chosen depends on sign as well as magnitude.
        if ((Integer.reverse(bits) ^ second) <= first)
        {
            first = second * bits - first * bits;
            second = first ^ first;
        }
        else
        {
            bits ^= (first + first) * 461 ^ ((bits | first) ^ bits & 0xba);
        }

        int folded = second - (((first | left) ^ first & 0xc2) - ((bits | left) ^ bits & 0x249));

        // The same construction as in pairHash keeps both values at least 1, so the gcd loop below
        // terminates with a positive result.
        long primaryHash = Math.abs((long) left) + (first & 0xff) + 1L;
        long secondaryHash = Math.abs((long) right) + (folded & 0xff) + 1L;

        // Euclid's algorithm
        while (secondaryHash != 0)
        {
            // Each pass replaces the pair (a, b) with (b, a % b); for 8 and 12 it goes (12, 8),
            // (8, 4), (4, 0) and returns 4.
            long temp = primaryHash % secondaryHash;
            primaryHash = secondaryHash;
            secondaryHash = temp;
        }

        // The gcd is XORed with the sign-extended int first ^ (rotateLeft(folded, 18) - bits);
        // subtraction binds tighter than ^.
        return primaryHash ^ (first ^ Integer.rotateLeft(folded, 18) - bits);
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character per
     * position, code points 32 to 95. Output character k therefore corresponds to input character
     * length - 1 - k.
     */
    public String scrambleText(final String data)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699627032;
        int mix = bitCount ^ 0x29b37618;

        final String text = data != null ? data : "";
        final int length = Math.min(text.length(), 64);
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++)
        {
            char ch = text.charAt((length - 1) - i);
            // Precedence makes this hash -= (state * hash) ^ (hash - state), all with wraparound.
            hash -= state * hash ^ hash - state;
            Integer.reverse(hash);
            // The character's low five bits set how far hash is shifted with sign extension, so
            // characters 32 apart shift alike.
            state = (hash >> (ch & 0x1f)) + ((mix | mix) ^ mix & 0x8b);
            // >>> binds tighter than &, so the branch is the low two bits of mix after an unsigned
            // shift by mix's own low five bits.
            int branch = mix >>> (mix & 0x1f) & 3;

            if (branch == 0)
            {
                hash = mix ^ mix ^ ((state | state) ^ state & 0x27b);
            }
            else if (branch == 1)
            {
                // Multiplying by the character code wraps; a NUL character sets mix to 0.
                mix *= ch;
            }
            else
            {
                // lowestOneBit of the character is 0 for NUL and otherwise a single power of two
                // up to 32768.
                state = (state + hash) * 201 ^ (Integer.lowestOneBit(ch) ^ mix);
            }

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns an int hash of at most the first 64 characters, read from last to first, with key
     * XORed into the seed so the same text gives different hashes under different keys. A null
     * text hashes like "".
     */
    public int hashStringSeeded(final String data, final int key)
    {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 699626495;
        int acc = reverseBytes ^ 0x29b373ff;

        final String text = data != null ? data : "";
        final int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++)
        {
            char ch = text.charAt((length - 1) - i);
            // Precedence gives (seed + mix) & 3. Arms 0 and 3 make the same update.
            int branch = this.seed + mix & 3;

            if (branch == 0)
            {
                acc += mix ^ acc;
            }
            else if (branch == 1)
            {
                mix += (acc ^ mix) + Integer.rotateLeft(hash, mix & 0x1f);
            }
            else if (branch == 2)
            {
                hash += ((mix | hash) ^ mix & 0x236) + (acc ^ hash);
            }
            else
            {
                acc += mix ^ acc;
            }

            // All terms wrap in 32 bits, and & binds before ^, so the 0x40 mask applies to mix
            // alone.
            int step = hash + (((mix | this.seed) ^ mix & 0x40) - (hash + hash) * 575);
            int carry = mix - ((step + this.seed) * 495 + acc * step);
            int rotated = step + Integer.rotateRight(step, this.seed & 0x1f);
            hash = Integer.reverseBytes(acc) ^ rotated ^ acc >> (rotated & 0x1f) ^ rotated;

            // Two rounds per character. The character enters only through the shift distance in
            // the first line of the body, so characters with equal low five bits feed identically.
            int rounds = 2;

            do
            {
                hash = (hash >> (ch & 0x1f)) + (this.seed + carry);
                // carry - carry is 0, so carry becomes twice its value plus hash.
                carry += hash + carry - (carry - carry);
            }
            while (--rounds > 0);

            mix = carry - (hash >>> (acc & 0x1f));
        }

        // The final hash is rotated before being combined with mix and acc, so all three running
        // values shape the result.
        return Integer.rotateLeft(hash, 17) ^ mix ^ acc;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, keyed by key ^ seed. A null or empty
     * array gives an empty result.
     */
    public byte[] scrambleBytesSeeded(final byte[] data, final int key)
    {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 699626877;
        int acc = reverseBytes ^ 0x29b3757d;

        final int min = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[min];

        for (int i = 0; i < min; i++)
        {
            byte value = data[i];
            int rotated = acc ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            int step = rotated + (mix + hash - (hash + rotated));
            // XOR of step with itself is 0, so carry restarts at zero for every byte and links
            // bytes only through hash, mix and acc.
            int carry = step ^ step;
            mix = Integer.rotateRight(mix, hash & 0x1f) + (mix + mix) * 401;

            for (int round = 0; round < 2; round++)
            {
                // Integer.reverse flips all 32 bits of the sign-extended byte, so a negative byte
                // fills the low bits with ones.
                hash = carry - this.seed - (Integer.reverse(value) ^ mix);
                carry = Integer.rotateRight(hash, carry & 0x1f) - this.seed * mix;
            }

            // Precedence gives carry ^ (seed + carry).
            acc = carry ^ this.seed + carry;
            // The cast to byte keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(hash, 11) ^ mix ^ acc);
        }

        return out;
    }

    /**
     * Another key-renaming copy into a fresh LinkedHashMap: each key becomes prefix + key + hex
     * suffix, values go through String.valueOf, a null map gives an empty map and a null prefix
     * acts as "".
     */
    public Map<String, String> keyPrefixMap(
            final Map<String, String> map,
            final String prefix)
    {
        int state = this.seed;
        Integer.reverseBytes(state);

        final Map<String, String> result = new LinkedHashMap<>();

        if (map == null)
        {
            return result;
        }

        final String safePrefix = prefix != null ? prefix : "";
        // hash is set once before the loop and carried across entries, so a key's suffix depends
        // on every key before it in iteration order.
        int hash = 699626739;

        for (final Map.Entry<String, String> entry : map.entrySet())
        {
            final String key = String.valueOf(entry.getKey());
            final int hashCode = key.hashCode();

            int mix = Integer.bitCount(this.seed) ^ state;
            // The key's hashCode enters state here, scaled with 32-bit wraparound.
            state = (state + hashCode) * 935;

            for (int round = 0; round < 2; round++)
            {
                // mix ^ mix is 0, so this tests whether hash is positive; zero or negative hash
                // takes the else arm.
                if ((mix ^ mix) < hash)
                {
                    state -= Integer.rotateLeft(hash, state & 0x1f);
                }
                else
                {
                    hash -= Integer.reverse(hash) ^ hash;
                }
            }

            hash = hash - hash * mix + ((state | mix) ^ state & 0x348 ^ state - state);

            // Suffix is the unsigned hex, 1 to 8 digits, of the final mixed value; colliding keys
            // keep the later value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 12) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Derives up to 32 scrambled ints from the input and orders them with an insertion sort;
     * forward true gives descending order and false ascending. A null or empty input gives an
     * empty array.
     */
    public int[] sortIntsInsertion(final int[] data, final boolean forward)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699626682;
        int mix = bitCount ^ 0x29b374ba;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            // Precedence gives hash ^ ((mix - seed) + (mix - seed)).
            int step = hash ^ mix - this.seed + (mix - this.seed);
            int rounds = 2;

            // Each of the two rounds recomputes step from mix, state and seed; the previous step
            // only decides which arm runs.
            do
            {
                if ((step ^ mix) == 6)
                {
                    step = (mix >> (this.seed & 0x1f)) - (this.seed ^ mix);
                }
                else
                {
                    step = mix * state ^ state >> (this.seed & 0x1f);
                }
            }
            while (--rounds > 0);

            // The shift distance is the input value's low five bits, and >> keeps state's sign.
            int shifted = mix + (state >> (value & 0x1f));
            mix = shifted ^ (Integer.rotateLeft(shifted, step & 0x1f) ^ ((shifted | step) ^ shifted & 0x39b));
            int folded = step ^ ((step | step) ^ step & 0x25a) - (Integer.bitCount(this.seed) ^ state);
            int scaled = folded ^ folded * state - (Integer.lowestOneBit(value) ^ state);
            int branch = (Integer.lowestOneBit(mix) ^ scaled) & 3;

            if (branch == 0)
            {
                hash = scaled ^ (Integer.highestOneBit(state) ^ mix) - (Integer.reverse(mix) ^ scaled);
            }
            else if (branch == 1)
            {
                hash = (scaled >> (state & 0x1f)) + (mix + state);
            }
            else
            {
                hash = scaled - ((state + mix) * 257 - ((this.seed | mix) ^ mix & 0x295));
            }

            // + binds tighter than ^, so this is (rotateLeft(hash, 26) + mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 26) + mix ^ state;
        }

        // insertion sort
        for (int i = 1; i < length; i++)
        {
            // current is held aside while larger-ranked earlier entries shift right. The strict
            // comparison stops at equal values, so ties keep their order.
            int current = out[i];
            int rotated = i - 1;

            // With forward true, smaller values are moved past current, so [1, 3, 2] ends as [3,
            // 2, 1].
            while (rotated >= 0 && (forward ? out[rotated] < current : out[rotated] > current))
            {
                out[rotated + 1] = out[rotated];
                rotated--;
            }

            out[rotated + 1] = current;
        }

        return out;
    }

    /**
     * Derives up to 32 scrambled ints from the input and insertion-sorts them, descending when
     * forward is true and ascending otherwise. A null or empty input gives an empty array.
     */
    public int[] sortIntsByOrder(final int[] data, final boolean forward)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626770;
        int mix = reverse ^ 0x29b37512;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            // The input value enters through a wrapping multiply together with hash, so each
            // element's step depends on all earlier ones.
            int step = mix + (hash + value) * 451;
            int spin = hash ^ (this.seed + state) * 813;

            for (int j = 0; j < 2; j++)
            {
                // The left shift distance comes from the value's low five bits, so values
                // differing only above bit 4 shift alike.
                state ^= step << (value & 0x1f);
                spin += Integer.highestOneBit(spin) ^ spin;
            }

            hash = step + state;
            mix = step ^ state ^ hash * this.seed;

            // The comparison is signed, so a negative scaled sum takes the first arm for most
            // values.
            if ((mix + hash) * 541 <= value)
            {
                hash = mix * mix + (mix - hash) + (mix << (this.seed & 0x1f) ^ (Integer.bitCount(this.seed) ^ state));
            }
            else
            {
                state += (state | this.seed) ^ state & 0x33f;
            }

            // Each output is rotated hash XOR state XOR mix, taken before the sort reorders it.
            out[i] = Integer.rotateLeft(hash, 6) ^ state ^ mix;
        }

        // insertion sort
        for (int i = 1; i < length; i++)
        {
            int current = out[i];
            int pos = i - 1;

            // forward true moves smaller earlier values right, so larger values end up first.
            while (pos >= 0 && (forward ? out[pos] < current : out[pos] > current))
            {
                out[pos + 1] = out[pos];
                pos--;
            }

            out[pos + 1] = current;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces; the pieces
     * joined in order equal that reversed text. For "abc" the characters are seen as c, b, a, so a
     * cut after the first gives ["c", "ba"]. A null or empty input gives an empty array.
     */
    public String[] splitText(final String data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699627363;
        int mix = reverse ^ 0x29b37763;

        final String text = data != null ? data : "";
        final int length = Math.min(text.length(), 64);
        final List<String> parts = new ArrayList<String>();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++)
        {
            char ch = text.charAt((length - 1) - i);

            // The rotated hash is a signed int compared with the character code, 0 to 65535, so
            // negative rotated values always take the else arm.
            if (Integer.rotateLeft(hash, state & 0x1f) >= ch)
            {
                int step = state ^ hash + ch - (this.seed ^ hash);
                state = step - (hash >>> (step & 0x1f));
            }
            else
            {
                mix += hash - ch;
            }

            // The character enters hash both directly and multiplied by state, with wraparound.
            hash = mix + ch - state * ch;
            mix += state + Integer.rotateLeft(state, ch & 0x1f) ^ mix ^ (hash + mix) * 491;
            state = ((this.seed | mix) ^ mix & 0x292) - (hash - mix);

            builder.append(ch);

            // A cut happens after the current character when bits 0 and 2 of the mixed value are
            // both clear, so the new builder starts with the next character.
            if (((Integer.rotateLeft(hash, 1) - mix ^ state) & 5) == 0)
            {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Characters after the last cut still form a final piece; since cuts follow an append, no
        // piece is ever empty.
        if (builder.length() > 0)
        {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters in forward order and emits one printable character each, code
     * points 32 to 95. A null input gives "".
     */
    public String encodeText(final String data)
    {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x29b3752c;

        final String safe = data != null ? data : "";
        final int len = Math.min(safe.length(), 64);
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = safe.charAt(i);
            // state is only rotated, by the previous hash's low five bits; it never takes in new
            // bits.
            state = Integer.rotateRight(state, hash & 0x1f);
            // hash restarts from the character's reversed bits, so each output depends on the
            // current character and the rotated state.
            hash = Integer.reverse(ch) ^ 0x29b3752c;

            int n = 3;

            do
            {
                // Precedence gives hash ^ ((699626796 + ch) ^ ((0x29b3752c | hash) ^ 0x120)).
                int step = hash ^ (699626796 + ch ^ ((0x29b3752c | hash) ^ 0x120));
                hash = step + ((state + 699626796) * 305 - state * step);
            }
            while (--n > 0);

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(699626796, 3) + hash ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, keyed by key ^ seed. A null or empty
     * array gives an empty result.
     */
    public byte[] scrambleBytesWithKey(final byte[] data, final int key)
    {
        int mix = key ^ this.seed;
        Integer.reverseBytes(mix);

        final int min = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[min];

        int hash = 699627159;

        for (int i = 0; i < min; i++)
        {
            byte value = data[i];
            int xored = mix ^ hash;
            // XOR of a value with itself is 0, so acc restarts at zero for every byte.
            int acc = xored - xored;
            hash += hash - mix;
            // With acc at zero this sets mix to the sign-extended byte minus seed, so mix depends
            // only on the current byte; earlier bytes reach the output through hash.
            mix = acc + value - (acc * acc ^ this.seed);
            int shift = hash & 0x1f;
            // The branch is the low two bits of mix rotated right by hash's low five bits.
            int branch = Integer.rotateRight(mix, shift) & 3;

            if (branch == 0)
            {
                acc += acc << shift;
            }
            else if (branch == 1)
            {
                acc += hash >>> (mix & 0x1f);
            }
            else if (branch == 2)
            {
                hash = acc - hash ^ hash + acc;
            }
            else
            {
                // reverseBytes of the sign-extended byte puts its low eight bits at the top of the
                // int.
                acc = hash ^ Integer.reverseBytes(value);
            }

            // Only the low eight bits of (rotateLeft(hash, 16) + acc) ^ mix are stored.
            out[i] = (byte) (Integer.rotateLeft(hash, 16) + acc ^ mix);
        }

        return out;
    }

    /**
     * Derives up to 32 scrambled ints and insertion-sorts them, descending when forward is true
     * and ascending otherwise. A null or empty input gives an empty array.
     */
    public int[] sortIntsStable(final int[] data, final boolean forward)
    {
        int bitCount = Integer.bitCount(this.seed);
        int hash = 699626571;
        int mix = bitCount ^ 0x29b3744b;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            mix += (hash + value) * 405;
            // An arithmetic shift by the value's low five bits; doubling the result on the next
            // line wraps.
            int shifted = mix >> (value & 0x1f);
            int doubled = shifted + shifted;
            hash ^= value * doubled;
            int acc = (this.seed | mix) ^ mix & 0x221 ^ doubled;

            for (int up = 0; up < 2; up++)
            {
                // Each round multiplies mix by seed with wraparound, so mix grows by seed squared
                // per element.
                mix *= this.seed;
                // The shift distance comes from the previous hash's low five bits, and the round
                // index is XORed in so the two rounds differ.
                hash = acc << (hash & 0x1f) ^ (acc ^ up);
            }

            out[i] = acc ^ Integer.rotateLeft(hash, 30) ^ mix;
        }

        // insertion sort
        for (int i = 1; i < length; i++)
        {
            int current = out[i];
            int j = i - 1;

            // With forward true, smaller earlier values shift right past current, giving
            // descending order.
            while (j >= 0 && (forward ? out[j] < current : out[j] > current))
            {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Counts into 13 buckets over the first 64 characters, read from last to first. Each character
     * adds 1 to 4 to one bucket, so the bucket total lies between len and 4 * len; for "ab" it is
     * 2 to 8. A null input gives all zeros.
     */
    public int[] histogramText(final String data)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699627140;
        int mix = reverseBytes ^ 0x29b37684;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final int[] buckets = new int[13];

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            hash += (hash + this.seed) * 797 ^ ((mix | hash) ^ mix & 0x11);
            mix += state >>> (this.seed & 0x1f);
            int acc = state ^ (Integer.reverse(mix) ^ mix);

            // Four conditional rounds per character. Each either pushes hash bits into mix or
            // lowers acc by seed + mix, depending on a signed comparison.
            for (int up = 0; up < 4; up++)
            {
                if (((hash | mix) ^ hash & 0x1aa) < hash)
                {
                    mix += Integer.reverseBytes(this.seed) ^ hash;
                }
                else
                {
                    acc -= this.seed + mix;
                }
            }

            // The character enters only here, through hash - ch, together with a left shift keyed
            // on mix.
            state = acc + ((hash << (mix & 0x1f)) - (hash - ch));
            // Clearing the sign bit makes the remainder 0 to 12, because Java's % keeps the
            // dividend's sign; (mix & 3) + 1 gives the weight 1 to 4.
            buckets[((Integer.rotateLeft(hash, 5) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks whose
     * concatenation is that reversed text. A cut follows a character when the low three bits of
     * the mixed value are zero. A null or empty input gives an empty list.
     */
    public List<String> chunkText(final String data)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699627114;
        int mix = reverseBytes ^ 0x29b3766a;

        final String _text = data != null ? data : "";
        final int _textLength = Math.min(_text.length(), 64);
        final List<String> _chunks = new ArrayList<>();
        StringBuilder _builder = new StringBuilder();

        for (int i = 0; i < _textLength; i++)
        {
            char ch = _text.charAt((_textLength - 1) - i);
            int step = hash - (state + hash);
            hash = step - (step + step) * 393;
            // The character multiplies state, so equal characters at different positions still
            // feed different amounts.
            state -= (state ^ mix) + state * ch;

            for (int up = 0; up < 2; up++)
            {
                // & binds before ^, so the 0x266 mask applies to mix alone before its result is
                // XORed in.
                hash ^= hash + ch - ((mix | mix) ^ mix & 0x266);
                mix -= Integer.reverseBytes(state) ^ mix;
            }

            _builder.append(ch);

            // The test needs three clear bits, so cuts happen less often than in splitText's
            // two-bit test.
            if (((Integer.rotateLeft(hash, 4) + mix ^ state) & 7) == 0)
            {
                _chunks.add(_builder.toString());
                _builder = new StringBuilder();
            }
        }

        if (_builder.length() > 0)
        {
            _chunks.add(_builder.toString());
        }

        return _chunks;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string (null becomes "") followed by
     * the hex of a 5-bit mixed value, "0" to "1f". Identical keys add to one count, and the map
     * keeps first-seen order. A null array gives an empty map.
     */
    public Map<String, Integer> countStrings(final String[] inputs)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699627414;
        int mix = bitCount ^ 0x29b37796;

        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++)
        {
            final String input = inputs[i];
            // A null entry contributes hashCode 0. The untrimmed string is hashed, so " x" and "x"
            // feed different bits even though their keys start alike.
            final int hashCode = input == null ? 0 : input.hashCode();

            hash += ((this.seed | hash) ^ hash & 0x1cf) - (state ^ hashCode);
            int step = mix + (hash ^ hash ^ mix + hash);

            for (int up = 0; up < 2; up++)
            {
                // state - state is 0, so this tests whether hash is zero; squaring then leaves it
                // zero.
                if (state - state == hash)
                {
                    hash *= hash;
                }
                else
                {
                    hash ^= (this.seed ^ hash) + (state - up);
                }
            }

            mix = step - ((hash | this.seed) ^ hash & 0xc1);

            // Both sides are signed, so the arm depends on sign; the first arm also folds the
            // string's hashCode into hash.
            if ((state ^ this.seed) > mix)
            {
                mix -= mix + mix - (hash - state);
                hash ^= hashCode ^ hash ^ ((this.seed | state) ^ state & 0x182);
            }
            else
            {
                state -= ((this.seed | hash) ^ hash & 0xf) + hashCode * hash;
            }

            // Masking with 0x1f keeps the suffix to 0 to 31, so at most 32 distinct keys come from
            // each trimmed text.
            final String key = (input == null ? "" : input.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 2) + mix ^ state) & 0x1f);
            final Integer curV = out.get(key);
            // A missing count starts at 1 and an existing one is incremented; put keeps the key's
            // original position.
            out.put(key, (curV == null ? 1 : 1 + curV));
        }

        return out;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed longs of elements 0 through i, so
     * out[i] ^ out[i - 1] recovers element i's own packed value. A null or empty input gives an
     * empty array.
     */
    public long[] cumulativeHashes(final int[] input)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699627113;
        int mix = reverse ^ 0x29b37669;

        final int len = input == null ? 0 : Math.min(input.length, 32);
        final long[] out = new long[len];
        long _tick = 0L;

        for (int i = 0; i < len; i++)
        {
            int value = input[i];
            // Precedence gives (hash ^ (rotateLeft(state, state & 0x1f) ^ (seed + state))) - (mix
            // + state) * 567.
            hash = (hash ^ (Integer.rotateLeft(state, state & 0x1f) ^ this.seed + state)) - (mix + state) * 567;

            // Four rounds per element, each reading the updated state and mix of the one before.
            for (int down = 0; down < 4; down++)
            {
                state -= (mix ^ this.seed) + (hash >>> (mix & 0x1f));
                mix -= (this.seed | hash) ^ hash & 0x286;
            }

            mix += (hash | mix) ^ hash & 0x3c6;
            // The mixed int fills the high 32 bits; masking hash with 0xffffffffL removes its sign
            // extension, so it fills the low 32 bits unsigned.
            _tick ^= (long) (Integer.rotateLeft(hash, 6) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = _tick;
        }

        return out;
    }

    /**
     * Returns an int hash of at most the first 64 characters in forward order, with initialHash
     * XORed into the seed. A null text hashes like "".
     */
    public int hashStringWithSeed(final String data, final int initialHash)
    {
        int mix = initialHash ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 699626449;
        int acc = reverseBytes ^ 0x29b373d1;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++)
        {
            // The signed shifted mix is compared with the character code, so a negative shifted
            // mix always takes the first arm.
            if (mix >> (mix & 0x1f) < text.charAt(i))
            {
                hash = (acc + hash) * 683;
            }
            else
            {
                mix = hash >>> (hash & 0x1f) ^ (acc + mix) * 219;
            }

            acc = Integer.rotateRight(hash, mix & 0x1f);
            // mix ^ mix is 0, so hash becomes seed ^ mix.
            hash = (this.seed ^ mix) + (mix ^ mix);
            mix = (mix + hash) * 465;
        }

        // Precedence gives (rotateLeft(hash, 21) - acc) ^ mix.
        return Integer.rotateLeft(hash, 21) - acc ^ mix;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed text. A cut follows a character when bits 0 and 2 of the
     * mixed value are clear. A null input gives an empty list.
     */
    public List<String> splitWords(final String data)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699627091;
        int mix = reverseBytes ^ 0x29b37653;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            // & binds tighter than ^, so the 0xb mask applies to state alone before the result is
            // reduced to 0 to 3.
            int branch = ((state | ch) ^ state & 0xb) & 3;

            if (branch == 1)
            {
                Integer.bitCount(this.seed);
            }
            else if (branch == 3)
            {
                // Only branch 3 changes mix here; branches 0 and 2 leave every variable as it was.
                mix -= (hash + ch) * 713 ^ state - this.seed;
            }
            else if (branch != 0 && branch != 2)
            {
                state = (mix ^ hash) + (hash ^ Integer.bitCount(ch));
            }

            // The two step values are taken from this character's hash and mix and subtracted,
            // scaled by hash, in index order by the loop below.
            int[] steps = new int[2];
            int spread = (state + mix) * 719;
            // The rotation distance is the character's low five bits.
            mix ^= Integer.rotateRight(spread, ch & 0x1f);
            hash = spread ^ (state + mix) * 361;
            state = state - (hash - mix + (mix + this.seed)) - (hash ^ mix);
            steps[0] = hash ^ this.seed;
            steps[1] = mix + mix;

            for (int j = 0; j < 2; j++)
            {
                mix -= steps[j] * hash;
            }

            builder.append(ch);

            // A cut needs bits 0 and 2 of the mixed value both clear.
            if (((Integer.rotateLeft(hash, 21) - mix ^ state) & 5) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Returns a running XOR of packed longs, one per element for the first 32 values. A null or
     * empty input gives an empty array.
     */
    public long[] mixIntsToLongs(final int[] values)
    {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x29b37406;

        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long _knox = 0L;

        for (int i = 0; i < len; i++)
        {
            // Only the highest one bit of each value is used, so, for example, 5 and 6 (both with
            // top bit 4) feed the same amount.
            int step = state ^ (Integer.highestOneBit(values[i]) ^ state) + (hash + state);
            // Precedence gives step ^ ((699626502 + seed) - rotateRight(699626502, seed & 0x1f)).
            state = step ^ 699626502 + this.seed - Integer.rotateRight(699626502, this.seed & 0x1f);

            for (int down = 0; down < 4; down++)
            {
                // The left side is signed, so the comparison depends on the sign of both values.
                if (((0x29b37406 | state) ^ 6) <= state)
                {
                    hash = state * state;
                }
                else
                {
                    state -= (state | down) ^ state & 0x18b;
                }
            }

            hash ^= 699626502 >> (this.seed & 0x1f);
            // The low half XORs in the same constant every time, so out[i] has that constant in
            // its low 32 bits when i is even and zero there when i is odd; only the high half
            // varies with the input.
            _knox ^= (long) (Integer.rotateLeft(699626502, 26) - hash ^ state) << 32 ^ 699626502 & 0xffffffffL;
            out[i] = _knox;
        }

        return out;
    }

    /**
     * Maps one int to another through constant-time wrapping arithmetic, starting from seed ^
     * value.
     */
    public int mixValue(final int value)
    {
        int mixed = this.seed ^ value;
        int reverse = Integer.reverse(mixed);
        int hash = 699626796;
        int acc = reverse ^ 0x29b3752c;
        // The rotation distance is the low five bits of the mixed input.
        int base = mixed - Integer.rotateRight(699626796, mixed & 0x1f);

        for (int down = 0; down < 1; down++)
        {
            // A single pass. When the product differs from acc, hash is multiplied by value, so
            // value 0 makes hash zero.
            if (hash * base != acc)
            {
                hash *= value;
            }
            else
            {
                acc += (Integer.reverse(this.seed) ^ hash) + (hash + hash);
            }
        }

        int step = (this.seed ^ base) + ((acc | value) ^ acc & 0x344);
        // & binds tighter than |, which binds tighter than ^, so the 0x3f mask applies to base
        // alone before the final subtraction of seed + base.
        int folded = (((Integer.reverse(value) ^ base) + (step + base) * 69 ^ step | base) ^ base & 0x3f) - (this.seed + base);

        // Precedence gives (rotateLeft(...) + acc) ^ base.
        return Integer.rotateLeft(folded ^ (Integer.reverse(folded) ^ folded), 13) + acc ^ base;
    }

    /**
     * Creates a new Mixer on each call and mixes the result of its mixValue(value) with seed
     * through constant-time arithmetic.
     */
    public int mixWithHelper(final int value)
    {
        final Mixer custom = new Mixer();
        final int helperBase = custom.mixValue(value);

        int mode = this.seed ^ helperBase;
        int bits = Integer.bitCount(mode) ^ 0x29b37662;
        int step = bits - ((Integer.bitCount(helperBase) ^ bits) + Integer.rotateRight(bits, bits & 0x1f));
        int spread = 0x29b37662 ^ ((step + helperBase) * 487 ^ 699627106 * mode);
        // In wrapping arithmetic step + (mode - step) equals mode.
        int base = step + (mode - step);
        int result;

        // The difference is signed, so every negative difference, and any up to 31, takes the
        // first arm.
        if (spread - helperBase <= 31)
        {
            result = base + (base - this.seed) + (mode - this.seed);
        }
        else
        {
            result = base ^ spread;
        }

        int rotated = spread - (Integer.rotateRight(spread, mode & 0x1f) ^ spread + spread);
        // The product wraps in 32 bits before it is subtracted.
        int adjusted = result - this.seed * mode;

        return Integer.rotateLeft(rotated, 17) + adjusted ^ mode;
    }

    /**
     * Scales the first 32 inputs by positive factors (k + 1) / (|mix| + 1) with k from 0 to 127,
     * keeping signs, zeros, NaN and infinities as in transformDoubles. A null or empty input gives
     * an empty array.
     */
    public double[] scrambleDoubles(final double[] input)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699627098;
        int mix = reverseBytes ^ 0x29b3765a;

        final int length = input == null ? 0 : Math.min(input.length, 32);
        final double[] out = new double[length];

        for (int i = 0; i < length; i++)
        {
            // Only the low 32 bits of each double's bit pattern take part.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int[] steps = new int[3];
            mix -= (hash + mix) * 963 - (state + state);
            state += (hash ^ mix) - (mix - state);
            steps[0] = hash ^ hash;
            steps[1] = (hash + state) * 825;
            steps[2] = this.seed + state;

            // Each pass subtracts the top bit of one step XOR mix; highestOneBit(0) is 0, so a
            // zero step contributes only the XOR with mix.
            for (int j = 0; j < 3; j++)
            {
                mix -= Integer.highestOneBit(steps[j]) ^ mix;
            }

            // Reversing the low word puts the double's low-order mantissa bits at the top of the
            // int.
            int reversed = Integer.reverse(bits) ^ state;
            hash = reversed - ((Integer.reverseBytes(state) ^ state) + (reversed >>> (this.seed & 0x1f)));
            // The denominator is computed in double, so |mix| up to 2147483648 is exact and at
            // least 1 is added.
            out[i] = input[i] * (((Integer.rotateLeft(hash, 19) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int, with each output also depending on all
     * earlier inputs through state, hash and mix. A null or empty input gives an empty array.
     */
    public int[] scrambleInts(final int[] data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626482;
        int mix = reverse ^ 0x29b373f2;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];

            for (int down = 0; down < 2; down++)
            {
                mix -= state - state;
                // state -= state - mix leaves state equal to mix after the first pass.
                state -= state - mix;
            }

            // Precedence gives (state + (hash ^ state)) ^ ((mix + mix) * 775).
            state = state + (hash ^ state) ^ (mix + mix) * 775;
            // The shift distance is the seed's low five bits, which is 1 for the constructor's
            // seed.
            int shifted = hash + (state << (this.seed & 0x1f));
            // The value enters only here, as the rotation distance of mix, so only its low five
            // bits matter.
            hash = shifted + (Integer.rotateLeft(mix, value & 0x1f) + (this.seed ^ shifted));
            out[i] = Integer.rotateLeft(hash, 4) - mix ^ state;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed text. A cut follows a character when bits 1 and 2 of the
     * mixed value are clear. A null input gives an empty array.
     */
    public String[] splitByHash(final String data)
    {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x29b376ec;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final List<String> parts = new ArrayList<String>();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            int shift = ch & 0x1f;
            // Precedence gives hash ^ (rotateLeft(state, shift) - (hash >>> 12)); the character's
            // low five bits set the rotation.
            int step = hash ^ Integer.rotateLeft(state, shift) - (hash >>> 12);
            int squared = state ^ step * step;
            int next;

            // The comparison with the constant is signed, so negative rotated values take the else
            // arm.
            if (Integer.rotateRight(step, squared & 0x1f) >= 699627244)
            {
                next = squared + 699627244 * this.seed;
                step = Integer.rotateLeft(699627244, this.seed & 0x1f);
            }
            else
            {
                // The shift distance again comes from the character's low five bits.
                next = 699627244 >> shift;
            }

            // state is rebuilt from next alone, so it keeps nothing from the previous state.
            state = Integer.rotateRight(699627244, 12) - (next ^ 0x29b376ec);
            // Precedence gives step ^ (seed + 699627244).
            hash = step ^ this.seed + 699627244;

            builder.append(ch);

            // With the constant part fixed, the cut depends on bits 1 and 2 of hash ^ state.
            if (((Integer.rotateLeft(699627244, 22) + hash ^ state) & 6) == 0)
            {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0)
        {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of each row into one long. Null rows are
     * skipped without changing the state, and a null matrix returns the packed initial state.
     */
    public long hashMatrix(final int[][] data)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626518;
        int mix = reverseBytes ^ 0x29b37416;

        final int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++)
        {
            final int[] row = data[i];

            if (row != null)
            {
                final int len = Math.min(row.length, 16);

                for (int j = 0; j < len; j++)
                {
                    // Reads each row from the last kept column back to column 0; a row of 20 is
                    // read at indices 15 down to 0.
                    int value = data[i][(len - 1) - j];
                    // The branch depends on state and seed, not on the cell value; the value
                    // enters only through the last arm.
                    int branch = Integer.rotateRight(state, this.seed & 0x1f) & 3;

                    if (branch == 0)
                    {
                        hash += hash >>> (mix & 0x1f);
                    }
                    else if (branch == 1)
                    {
                        mix ^= hash * state;
                    }
                    else
                    {
                        mix -= (value + mix) * 323 - ((state | hash) ^ state & 0x255);
                    }

                    // state gains seed ^ state each cell, wrapping in 32 bits.
                    state += this.seed ^ state;
                    int step = hash ^ (Integer.reverseBytes(state) ^ mix);
                    hash = step ^ (mix * step ^ Integer.rotateRight(state, this.seed & 0x1f));
                }
            }
        }

        // The high 32 bits are rotateLeft(hash, 11) ^ state ^ mix and the low 32 bits are hash as
        // an unsigned value.
        return (long) (Integer.rotateLeft(hash, 11) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns running negated sums of packed longs: each packed value is subtracted from the
     * accumulator, so out[i - 1] - out[i] recovers element i's packed value. A null or empty input
     * gives an empty array.
     */
    public long[] hashRunningLongs(final int[] values)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626621;
        int mix = reverseBytes ^ 0x29b3747d;

        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long _knox = 0L;

        for (int i = 0; i < len; i++)
        {
            int value = values[i];
            hash += state * hash + this.seed * state;

            // Three rounds. Subtracting the round index keeps them from repeating the same update.
            for (int down = 0; down < 3; down++)
            {
                state = mix + hash - (state & 0xc2 ^ (this.seed | state));
                hash ^= state ^ hash ^ mix - down;
            }

            // The value enters through its bit count here and its low five bits on the next line,
            // so values agreeing on both feed identically.
            state += (Integer.bitCount(value) ^ hash) + (state << (hash & 0x1f));
            mix += Integer.rotateRight(mix, value & 0x1f);
            // The subtraction wraps in 64 bits; the high half holds the mixed int and the low half
            // hash unsigned.
            _knox -= (long) (Integer.rotateLeft(hash, 27) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = _knox;
        }

        return out;
    }

    /**
     * Reads the first 64 characters in forward order and emits one printable character each, code
     * points 32 to 95. A null input gives "".
     */
    public String mixTextChars(final String data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626518;
        int mix = reverse ^ 0x29b37416;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            int step;

            // The scaled sum wraps and is compared signed, so large sums that turn negative take
            // the first arm.
            if ((mix + hash) * 535 < hash)
            {
                hash ^= Integer.rotateLeft(state, state & 0x1f);
                step = state - (Integer.lowestOneBit(hash) ^ mix);
            }
            else
            {
                step = (Integer.lowestOneBit(ch) ^ mix) + (hash ^ hash);
            }

            state = step + (step ^ mix ^ Integer.rotateRight(step, hash & 0x1f));
            // mix rotates left by the seed's low five bits each character, one bit with the
            // constructor's seed.
            mix = Integer.rotateLeft(mix, this.seed & 0x1f);
            // The character multiplies a hash-derived value, so NUL zeroes that part, leaving only
            // the mix term.
            int spread = (hash + (hash >>> (mix & 0x1f))) * ch ^ (mix + this.seed) * 883;
            hash = spread + ((spread >> (state & 0x1f)) + (Integer.highestOneBit(this.seed) ^ spread));

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(hash, 15) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also enters the starting state, so different counts give different sequences, not
     * longer or shorter runs of one sequence.
     */
    public List<Long> generateHashes(final int count)
    {
        int mixed = this.seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int hash = 699627154;
        int acc = bitCount ^ 0x29b37692;

        final List<Long> a = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++)
        {
            // position runs from limit - 1 down to 0 and feeds both a shift distance and
            // subtractions.
            int position = limit - 1 - i;
            int step = acc + (Integer.lowestOneBit(acc) ^ acc ^ (this.seed + mixed) * 425);
            mixed -= (hash + hash) * 447;
            acc = step + ((step >>> (position & 0x1f)) - (mixed - position));
            int next = hash + (acc ^ acc ^ acc * hash) - position - Integer.rotateLeft(mixed, acc & 0x1f);
            int folded = next ^ (next * acc ^ ((this.seed | mixed) ^ mixed & 0x3db));
            hash = folded + (Integer.reverseBytes(folded) ^ folded);

            // The high 32 bits are (rotateLeft(hash, 1) + acc) ^ mixed and the low 32 bits are
            // hash unsigned.
            a.add(Long.valueOf((long) (Integer.rotateLeft(hash, 1) + acc ^ mixed) << 32 ^ hash & 0xffffffffL));
        }

        return a;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int, carrying state, hash and mix across
     * elements. A null or empty input gives an empty array.
     */
    public int[] mixIntArray(final int[] data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626539;
        int mix = reverse ^ 0x29b3742b;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            // The left shift distance comes from mix's low five bits, and the sum wraps.
            int shifted = state + (state << (mix & 0x1f));
            int step = hash ^ ((mix | mix) ^ mix & 0x250);
            int shift = step & 0x1f;
            state = shifted ^ step - shifted + (shifted >> shift);
            // The input value enters only as this shift distance, so only its low five bits affect
            // mix.
            mix -= (mix << (value & 0x1f)) - Integer.rotateLeft(step, shift);
            hash = step + (step - state - (this.seed + mix) * 189);

            // Rounds run 2, 1, 0; each subtracts the round number so the passes differ.
            for (int round = 2; round >= 0; round--)
            {
                int folded = mix ^ this.seed ^ (state ^ this.seed);
                mix = folded + (folded + state - (folded + round));
            }

            // Precedence gives (rotateLeft(hash, 17) - mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 17) - mix ^ state;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count also mixed into the starting acc. A
     * non-positive count gives an empty list.
     */
    public List<Long> hashSequence(final int count)
    {
        int reverse = Integer.reverse(this.seed ^ count);
        int hash = 699627258;
        int acc = reverse ^ 0x29b376fa;

        final List<Long> result = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++)
        {
            int step = (hash | acc) ^ hash & 0x59;
            int spread = step ^ (Integer.bitCount(acc) ^ hash) + step * step;

            // Three rounds subtract from acc, each reading the acc left by the one before.
            for (int round = 0; round < 3; round++)
            {
                acc -= hash - spread ^ (hash ^ acc);
            }

            acc -= Integer.reverse(this.seed) ^ hash;
            // The rotation uses the index's low five bits, so distances repeat from index 32 on.
            int rotateLeft = Integer.rotateLeft(spread, i & 0x1f);
            hash ^= rotateLeft + hash * this.seed;

            // & and | bind tighter than ^ and subtraction before both, so the high half is (spread
            // & 0xa6) ^ (spread | seed) ^ (rotateLeft(hash, 17) - acc); the low half is hash
            // unsigned.
            result.add(Long.valueOf((long) (spread & 0xa6 ^ (spread | this.seed) ^ Integer.rotateLeft(hash, 17) - acc) << 32
                    ^ hash & 0xffffffffL));
        }

        return result;
    }

    /**
     * Counts into 8 buckets over the first 64 characters, read from last to first, adding 1 to 4
     * per character. A null input gives all zeros.
     */
    public int[] histogramChars(final String data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699627074;
        int mix = reverse ^ 0x29b37642;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final int[] buckets = new int[8];

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            int step = state * mix + Integer.rotateLeft(hash, this.seed & 0x1f);
            int spread = hash + (step ^ hash);
            int acc = step + Integer.rotateRight(spread, spread & 0x1f);
            // The product wraps before masking, giving a branch from 0 to 3.
            int branch = (acc + this.seed) * 879 & 3;

            if (branch == 0)
            {
                mix ^= (mix | mix) ^ mix & 0x14f;
            }
            else if (branch == 1)
            {
                mix += this.seed ^ spread;
            }
            else if (branch == 2)
            {
                mix = Integer.highestOneBit(ch) ^ spread;
            }
            else
            {
                mix = spread | ch;
                mix ^= spread & 0xcd;
            }

            int folded = (ch + acc) * 647 + (Integer.lowestOneBit(acc) ^ spread);
            state = folded ^ spread + this.seed + (spread ^ folded);
            // The first arm runs only when state ^ mix is exactly 20; otherwise hash is rebuilt
            // from seed, mix and spread.
            hash = (state ^ mix) == 20 ? state + mix - (spread + mix) : this.seed + mix ^ (mix + spread) * 225 ^ spread;

            // After clearing the sign bit, % 8 gives 0 to 7, the value's low three bits; (mix & 3)
            // + 1 gives the weight.
            buckets[((Integer.rotateLeft(hash, 2) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string (null becomes "") and a hex
     * suffix from 0 to 1f. Repeated keys add to one count in first-seen order. A null array gives
     * an empty map.
     */
    public Map<String, Integer> tallyStrings(final String[] inputs)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626460;
        int mix = reverseBytes ^ 0x29b373dc;

        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++)
        {
            final String input = inputs[i];
            final int hashCode = input == null ? 0 : input.hashCode();

            int step = hash + (Integer.highestOneBit(state) ^ mix);

            // mix - mix is 0, so the first arm runs when state is zero or negative and folds the
            // string's hashCode into state.
            if (mix - mix >= state)
            {
                mix += mix + state - (Integer.highestOneBit(state) ^ step);
                state ^= (state + hashCode) * 303;
            }
            else
            {
                // Otherwise step is only rotated by the seed's low five bits.
                step = Integer.rotateRight(step, this.seed & 0x1f);
            }

            mix ^= (state ^ step) + (mix ^ step);
            // & binds before ^, so 0x30 masks step alone; the string's hashCode enters through the
            // OR with step.
            int spread = state + ((hashCode | step) ^ step & 0x30 ^ Integer.rotateRight(step, this.seed & 0x1f));
            hash = (step ^ Integer.lowestOneBit(mix)) - (Integer.lowestOneBit(mix) ^ mix);
            state = spread + spread ^ (this.seed + spread) * 545;

            // The 0x1f mask limits each trimmed text to 32 possible suffixes.
            final String key = (input == null ? "" : input.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 20) ^ state ^ mix) & 0x1f);
            final Integer curV = out.get(key);
            out.put(key, (curV == null ? 1 : 1 + curV));
        }

        return out;
    }

    /**
     * Derives up to 32 scrambled ints and insertion-sorts them, descending when forward is true
     * and ascending otherwise. A null or empty input gives an empty array.
     */
    public int[] sortIntsMixed(final int[] data, final boolean forward)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626988;
        int mix = reverseBytes ^ 0x29b375ec;

        final int length = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[length];

        for (int i = 0; i < length; i++)
        {
            int value = data[i];
            int step = hash ^ ((mix | value) ^ mix & 0x291);
            // Precedence gives step ^ (value + mix + (state + step) * 641).
            hash = step ^ value + mix + (state + step) * 641;
            state = (state + mix) * 141 - (Integer.reverse(this.seed) ^ mix);

            for (int round = 0; round < 1; round++)
            {
                // The arithmetic shift of hash uses mix's low five bits, and the lowest set bit of
                // hash is XORed with mix.
                mix += (hash >> (mix & 0x1f)) - (Integer.lowestOneBit(hash) ^ mix);
                hash += hash * mix;
            }

            out[i] = Integer.rotateLeft(hash, 16) ^ state ^ mix;
        }

        // insertion sort
        for (int i = 1; i < length; i++)
        {
            int current = out[i];
            int pos = i - 1;

            // With forward true, smaller values shift right, so the largest value ends in slot 0.
            while (pos >= 0 && (forward ? out[pos] < current : out[pos] > current))
            {
                out[pos + 1] = out[pos];
                pos--;
            }

            out[pos + 1] = current;
        }

        return out;
    }

    /**
     * Counts into 15 buckets over the first 64 characters, read from last to first, adding 1 to 4
     * per character. A null input gives all zeros.
     */
    public int[] bucketChars(final String data)
    {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x29b3770c;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final int[] buckets = new int[15];

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);

            for (int round = 2; round >= 0; round--)
            {
                // Three rounds, 2, 1, 0. In the else arm state is overwritten with hash shifted
                // left by the round number, so the last round uses shift 0.
                if (state + state == hash)
                {
                    state = 699627276 - state + ((hash | ch) ^ hash & 0x110);
                }
                else
                {
                    state = hash << (round & 0x1f);
                }
            }

            // lowestOneBit returns zero or a single set bit, so hash takes at most 33 different
            // values after this step.
            hash = Integer.lowestOneBit(hash - (Integer.lowestOneBit(hash) ^ state)) ^ 0x29b3770c;
            // The product wraps in 32 bits before the XOR.
            state ^= 699627276 * hash + 1399254552;

            // After clearing the sign bit, % 15 gives 0 to 14; the weight (hash & 3) + 1 is 1 to
            // 4.
            buckets[((Integer.rotateLeft(699627276, 25) + hash ^ state) & 0x7fffffff) % 15] += (hash & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string (null becomes "") plus a hex suffix
     * from 0 to 1f. Repeated keys add up in first-seen order. A null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] inputs)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699627241;
        int mix = bitCount ^ 0x29b376e9;

        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++)
        {
            final String input = inputs[i];

            if (input != null)
            {
                input.hashCode();
            }

            int step = mix & 0x1df ^ (mix | mix) ^ (mix + mix) * 699;
            // Four rounds of coupled updates, where step and hash each use the other's latest
            // value.
            int rounds = 4;

            do
            {
                step -= hash * state;
                hash += step * state;
            }
            while (--rounds > 0);

            int folded = step - ((hash | hash) ^ hash & 0x37b);
            state -= (hash + hash) * 205 - (state - hash);

            for (int round = 0; round < 1; round++)
            {
                // A single pass; rotating state by round 0 leaves it unchanged.
                hash ^= (folded + folded) * 165 + (state + hash) * 789;
                state = Integer.rotateLeft(state, round & 0x1f);
            }

            mix = (folded & 0x361 ^ (folded | folded)) + (hash + folded);

            // The 0x1f mask keeps the suffix to 0 to 31, written without leading zeros.
            final String key = (input == null ? "" : input.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 6) - mix ^ state) & 0x1f);
            final Integer curV = out.get(key);
            out.put(key, (curV == null ? 1 : 1 + curV));
        }

        return out;
    }

    /**
     * Copies the map into a fresh LinkedHashMap in iteration order, renaming each key to prefix +
     * key + a hex suffix from the running state. Values go through String.valueOf. A null map
     * gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> appendHashKeys(
            final Map<String, String> map,
            final String prefix)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626431;
        int mix = reverse ^ 0x29b373bf;

        final Map<String, String> result = new LinkedHashMap<>();

        if (map == null)
        {
            return result;
        }

        final String safePrefix = prefix != null ? prefix : "";

        for (final Map.Entry<String, String> entry : map.entrySet())
        {
            final String key = String.valueOf(entry.getKey());
            final int hashCode = key.hashCode();

            for (int round = 0; round < 1; round++)
            {
                // A single pass; since round is 0, the test is whether hash + state is non-zero.
                if (hash + state != round)
                {
                    hash -= this.seed + hash ^ ((mix | state) ^ mix & 0x1f2);
                }
                else
                {
                    mix ^= state - this.seed - (state ^ state);
                }
            }

            // Precedence gives (mix >> (hash & 0x1f)) ^ (mix * hashCode) ^ ((hash | hash) ^ (hash
            // & 0x2fd)); the key's hashCode enters through the multiply.
            int step = mix >> (hash & 0x1f) ^ mix * hashCode ^ ((hash | hash) ^ hash & 0x2fd);
            // The key's hashCode also sets the left shift distance of hash.
            int spread = (step ^ step) + (hash << (hashCode & 0x1f)) + (state ^ hash);
            mix = spread - (spread + hash);
            // state - state is 0, so hash becomes its unsigned shift by the seed's low five bits.
            hash = hash >>> (this.seed & 0x1f) ^ state - state;

            // A renamed key produced twice keeps the later value at the first key's position.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 22) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns a running XOR of packed longs, one per element for the first 32 values, so out[i] ^
     * out[i - 1] recovers element i's own value. A null or empty input gives an empty array.
     */
    public long[] accumulateHashes(final int[] values)
    {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 699627013;
        int mix = bitCount ^ 0x29b37605;

        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++)
        {
            // Only the low five bits of each value are used, so 1 and 33 feed identically.
            int shift = values[i] & 0x1f;
            int rotated = state + Integer.rotateLeft(hash, shift);

            // Rounds run 3 down to 0, and the round number is both subtracted and used as a
            // rotation distance.
            for (int round = 3; round >= 0; round--)
            {
                int step = hash + ((rotated >>> shift) + (this.seed + mix));
                hash = step ^ step - round - Integer.rotateLeft(step, round & 0x1f);
            }

            int folded = rotated + Integer.rotateRight(rotated, rotated & 0x1f);
            // In wrapping arithmetic this leaves state equal to hash.
            state = folded - (folded - hash);
            // High half (rotateLeft(hash, 25) + mix) ^ state, low half hash unsigned, XORed into
            // the accumulator.
            acc ^= (long) (Integer.rotateLeft(hash, 25) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed text. A cut follows a character when bit 1 of the mixed value
     * is clear. A null input gives an empty list.
     */
    public List<String> splitSegments(final String data)
    {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 699626655;
        int mix = reverse ^ 0x29b3749f;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            int step = (mix ^ (mix ^ mix ^ hash * state)) + (hash + hash - (Integer.reverseBytes(state) ^ state));

            // hash - hash is 0, so the first arm runs when state is zero or negative.
            if (hash - hash >= state)
            {
                int rotateLeft = Integer.rotateLeft(state, hash & 0x1f);
                hash = state - this.seed ^ rotateLeft;
            }
            else
            {
                // Otherwise step is rebuilt from state and the character, replacing the value
                // computed above.
                step = (state | ch) ^ state & 0x95;
            }

            state = step - this.seed;
            mix = step + hash;

            builder.append(ch);

            // A single-bit test, so cuts tend to come more often than in the two- and three-bit
            // splitters.
            if (((Integer.rotateLeft(hash, 6) - mix ^ state) & 2) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character each,
     * code points 32 to 95. A null input gives "".
     */
    public String mixChars(final String data)
    {
        int state = this.seed;
        Integer.reverse(state);

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final StringBuilder builder = new StringBuilder();

        int hash = 699627198;

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            // state is shifted with sign extension by the character's low five bits.
            int shifted = state >> (ch & 0x1f);

            if (((hash | state) ^ hash & 0x147) < shifted)
            {
                // + binds tighter than >>>, so this is ((hash + seed + shifted) >>> (shifted &
                // 0x1f)) - shifted * state.
                hash = (hash + (this.seed + shifted) >>> (shifted & 0x1f)) - shifted * state;
            }
            else
            {
                // Otherwise state is rebuilt from the character's lowest set bit and hash.
                state = Integer.lowestOneBit(ch) ^ hash;
            }

            int step = state + state * hash;
            hash ^= (this.seed ^ hash) + (shifted - shifted);
            // The character's bits enter state through an OR with shifted.
            state = step + ((ch | shifted) ^ shifted & 0x3a1);

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(hash, 22) ^ state ^ shifted + hash * hash) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns an int hash over a clamped length of at most 64, with initialHash XORed into the
     * seed. A null text is treated like "".
     */
    public int hashWithSeed(final String data, final int initialHash)
    {
        int mix = initialHash ^ this.seed;
        int reverse = Integer.reverse(mix);
        int hash = 699626926;
        int acc = reverse ^ 0x29b375ae;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++)
        {
            text.charAt((len - 1) - i);
            mix += ((hash | hash) ^ hash & 0x221) - (this.seed + hash);

            for (int down = 0; down < 1; down++)
            {
                // A single pass; the unsigned shift of acc is compared for equality with mix.
                if (acc >>> (hash & 0x1f) != mix)
                {
                    hash += Integer.lowestOneBit(acc) ^ hash ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
                else
                {
                    acc -= acc << (acc & 0x1f) ^ (Integer.reverseBytes(hash) ^ mix);
                }
            }

            hash -= Integer.rotateRight(mix, acc & 0x1f);
            // The doubled hash wraps before the multiply and XOR.
            acc = (hash + hash) * 623 ^ ((hash | hash) ^ hash & 0x4b);
        }

        return Integer.rotateLeft(hash, 4) - acc ^ mix;
    }

    /**
     * Returns the gcd of two positive values built from |left| and |right| plus a mixed byte each,
     * XORed with further mixed bits.
     */
    public long gcdPairHash(final int left, final int right)
    {
        int combined = left ^ right ^ this.seed;
        int bits = Integer.reverse(combined) ^ 0x29b375e2;
        int base = 699626978 + ((0x29b375e2 | bits) ^ 0x102);
        int step = combined - (base - bits ^ combined + base);
        int folded;

        // The shift distance is the seed's low five bits, and the comparison is signed, so any
        // negative shifted value takes the first arm.
        if (bits << (this.seed & 0x1f) < 10)
        {
            base ^= Integer.rotateLeft(base, step & 0x1f);
            folded = step ^ base + step;
        }
        else
        {
            folded = step - ((step | step) ^ step & 0x136);
        }

        // The rotation distance comes from left's low five bits.
        int rotated = bits ^ Integer.rotateRight(bits, left & 0x1f);

        long primaryHash = Math.abs((long) left) + (folded & 0xff) + 1L;
        // Both values are at least 1 and at most 2147483904, so the remainder loop ends with a
        // positive gcd.
        long secondaryHash = Math.abs((long) right) + (base & 0xff) + 1L;

        // Euclid's algorithm
        while (secondaryHash != 0)
        {
            // For 9 and 6: (6, 3) then (3, 0), giving 3.
            long temp = primaryHash % secondaryHash;
            primaryHash = secondaryHash;
            secondaryHash = temp;
        }

        // Precedence gives primaryHash ^ (folded ^ (rotateLeft(base, 7) + rotated)), with the int
        // part sign-extended.
        return primaryHash ^ (folded ^ Integer.rotateLeft(base, 7) + rotated);
    }

    /**
     * Scales the first 32 inputs by positive factors (k + 1) / (|mix| + 1) with k from 0 to 127,
     * so signs, zeros, NaN and infinities are kept. A null or empty input gives an empty array.
     */
    public double[] mixDoubles(final double[] in)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699626917;
        int mix = reverseBytes ^ 0x29b375a5;

        final int length = in == null ? 0 : Math.min(in.length, 32);
        final double[] out = new double[length];

        for (int i = 0; i < length; i++)
        {
            Double.doubleToLongBits(in[i]);

            for (int down = 0; down < 2; down++)
            {
                mix -= (this.seed + state) * 439 - (Integer.lowestOneBit(hash) ^ mix);
                // hash is rotated right by the seed's low five bits and offset by state minus the
                // round.
                hash = Integer.rotateRight(hash, this.seed & 0x1f) + (state - down);
            }

            int step = state + hash * mix;
            int spread = step | step;
            // & binds before ^, so each mask applies to step before the XOR with spread.
            hash += (step & 0x29a ^ spread) + (step & 0x1ec ^ spread);
            state = this.seed ^ hash;
            mix -= mix << (state & 0x1f) ^ Integer.rotateRight(mix, hash & 0x1f);

            // Four additions of the same form, each reading the mix left by the one before.
            for (int down = 0; down < 4; down++)
            {
                mix += this.seed + hash - (state - mix);
            }

            // The masked value 0 to 127 plus 1 sets the numerator; the denominator is |mix| + 1
            // computed in double.
            out[i] = in[i] * (((Integer.rotateLeft(hash, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, keyed by key ^ seed. A null or empty
     * array gives an empty result.
     */
    public byte[] scrambleBytesWithKeyAlt(final byte[] data, final int key)
    {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int hash = 699626762;
        int acc = bitCount ^ 0x29b3750a;

        final int min = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[min];

        for (int i = 0; i < min; i++)
        {
            byte value = data[i];

            for (int down = 0; down < 3; down++)
            {
                // With the constructor's seed the rotation is one bit, which leaves mix unchanged
                // only when mix is 0 or -1.
                if (Integer.rotateLeft(mix, this.seed & 0x1f) != mix)
                {
                    hash -= (acc << (this.seed & 0x1f)) + (mix >> (acc & 0x1f));
                }
                else
                {
                    mix -= acc << (acc & 0x1f);
                }
            }

            int doubled = acc + acc;
            // Precedence gives (mix - doubled + ((acc + hash) * 297 + doubled)) ^ ((hash + hash) *
            // 675).
            mix = mix - doubled + ((acc + hash) * 297 + doubled) ^ (hash + hash) * 675;
            // Only the low eight bits of rotateLeft(hash, 7) ^ mix ^ acc are stored.
            out[i] = (byte) (Integer.rotateLeft(hash, 7) ^ mix ^ acc);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count mixed into the starting state. A
     * non-positive count gives an empty list.
     */
    public List<Long> generateLongHashes(final int count)
    {
        int mixed = this.seed ^ count;
        int acc = 0x29b3769c ^ Integer.bitCount(mixed);

        final List<Long> a = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++)
        {
            int product = this.seed * mixed;
            int shift = i & 0x1f;
            // The branch is the low two bits of acc rotated left by the index's low five bits.
            int branch = Integer.rotateLeft(acc, shift) & 3;

            if (branch == 0)
            {
                acc = Integer.rotateLeft(acc, shift);
            }
            else if (branch == 1)
            {
                product -= (product | acc) ^ product & 0x229;
            }
            else if (branch == 2)
            {
                // mixed -= mixed ^ i removes the bits of mixed that differ from i.
                mixed -= mixed ^ i;
            }
            else
            {
                mixed ^= branch != 3 ? (mixed << (mixed & 0x1f)) - ((this.seed | acc) ^ acc & 0x305)
                        : (Integer.reverseBytes(product) ^ acc) + (mixed << (product & 0x1f));
            }

            int[] steps = new int[4];
            steps[0] = acc ^ product;
            steps[2] = steps[1] = product - i;
            steps[3] = Integer.bitCount(mixed) ^ product;

            for (int j = 0; j < 4; j++)
            {
                int step = steps[j];
            }

            // Precedence gives (mixed >>> (seed & 0x1f)) ^ ((seed + product) * 981).
            int folded = mixed >>> (this.seed & 0x1f) ^ (this.seed + product) * 981;
            mixed = folded ^ product + folded;
            // Clearing the lowest set bit of mixed this way leaves acc equal to mixed without that
            // bit.
            acc = Integer.lowestOneBit(mixed) ^ mixed;

            // The high half is (rotateLeft(product, 18) - acc) ^ mixed; the low half is product
            // unsigned.
            a.add(Long.valueOf((long) (Integer.rotateLeft(product, 18) - acc ^ mixed) << 32 ^ product & 0xffffffffL));
        }

        return a;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character each,
     * code points 32 to 95. A null input gives "".
     */
    public String encodeChars(final String data)
    {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 699627098;
        int mix = reverseBytes ^ 0x29b3765a;

        final String text = data != null ? data : "";
        final int len = Math.min(text.length(), 64);
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt((len - 1) - i);
            // The branch is the low two bits of state ^ ch; branch 0 leaves mix as it was.
            int branch = (state ^ ch) & 3;

            if (branch == 1)
            {
                mix -= (state & 0x2af ^ (state | this.seed)) - ((this.seed | hash) ^ hash & 0x105);
            }
            else if (branch == 2)
            {
                mix ^= (state & 0x29c ^ (state | ch)) - (this.seed + hash) * 675;
            }
            else if (branch == 3)
            {
                Integer.lowestOneBit(state);
            }

            // state restarts from the previous hash minus the character code.
            state = hash - ch;
            int step = hash ^ hash;

            // state ^ seed equals state only when seed is 0.
            if ((state ^ this.seed) == state)
            {
                state ^= state ^ ch;
                mix += step - ch ^ ((mix | ch) ^ mix & 0x1e3);
            }
            else
            {
                step += mix >> (state & 0x1f);
            }

            // The product wraps in 32 bits.
            int spread = mix + (step + this.seed) * 921;
            hash = step ^ Integer.rotateLeft(step, this.seed & 0x1f) + (step ^ state);
            // XORing with the seed's lowest set bit and subtracting clears that bit's contribution
            // from spread.
            mix = spread - (Integer.lowestOneBit(this.seed) ^ spread);

            // "scramble" to a printable ASCII byte
            builder.append((char) (((Integer.rotateLeft(hash, 1) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns the gcd of two positive values built from |left| and |right| plus a mixed byte each,
     * XORed with further mixed bits.
     */
    public long pairDivisorHash(final int left, final int right)
    {
        int combined = left ^ right ^ this.seed;
        int bits = Integer.reverseBytes(combined) ^ 0x29b37564;
        int base = combined ^ ((0x29b37564 | bits) ^ 0x124);
        int spread = 0x29b37564 ^ (base ^ left ^ (this.seed ^ 0x29b37564));
        int step = bits - (Integer.bitCount(base) ^ base);

        Integer.rotateLeft(spread, step & 0x1f);
        Integer.bitCount(spread);
        Integer.rotateLeft(base, this.seed & 0x1f);

        // Three rounds each add spread - step to base; the XOR with spread ^ spread adds nothing.
        for (int round = 0; round < 3; round++)
        {
            base += spread - step ^ (spread ^ spread);
        }

        int folded = spread - ((step | step) ^ step & 0xde);
        // Precedence gives folded ^ (reverseBytes(folded) ^ step ^ (base >>> (left & 0x1f))).
        int result = folded ^ (Integer.reverseBytes(folded) ^ step ^ base >>> (left & 0x1f));

        long primaryHash = Math.abs((long) left) + (base & 0xff) + 1L;
        // Both values are at least 1, so the gcd loop starts with a non-zero divisor.
        long secondaryHash = Math.abs((long) right) + (result & 0xff) + 1L;

        // Euclid's algorithm
        while (secondaryHash != 0)
        {
            // Each step keeps the pair's gcd; for 15 and 10 it goes (10, 5), (5, 0), ending at 5.
            long temp = primaryHash % secondaryHash;
            primaryHash = secondaryHash;
            secondaryHash = temp;
        }

        return primaryHash ^ (base ^ Integer.rotateLeft(result, 7) ^ step);
    }

    /**
     * Maps one int to another through constant-time wrapping arithmetic, starting from seed ^
     * value.
     */
    public int mixIntValue(final int value)
    {
        int mode = this.seed ^ value;
        int reverse = Integer.reverse(mode);
        int bits = reverse ^ 0x29b376aa;
        int base = 699627178 + reverse;
        int spread = Integer.reverse(bits) ^ base ^ bits;

        // The rotated mode is compared signed with 20, so negative rotations take the else arm.
        if (Integer.rotateRight(mode, this.seed & 0x1f) >= 20)
        {
            int step = mode ^ (base + value) * 423;
            mode = step + (spread * step ^ Integer.rotateRight(spread, value & 0x1f));
        }
        else
        {
            // Otherwise spread is lowered by base - value.
            spread -= base - value;
        }

        int folded = mode - (Integer.highestOneBit(spread) ^ spread);
        int result = spread + ((value + folded) * 489 ^ spread - this.seed);

        // Precedence gives rotateLeft(base, 28) ^ (folded + ((folded ^ base) - (result - seed))) ^
        // result.
        return Integer.rotateLeft(base, 28) ^ folded + ((folded ^ base) - (result - this.seed)) ^ result;
    }

    /**
     * Combines two ints into one through constant-time wrapping arithmetic. mode is symmetric in
     * left and right, but left is used again later, so the argument order generally matters.
     */
    public int combineInts(final int left, final int right)
    {
        int mode = right ^ left ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mode);
        int hash = 699627371;
        int mix = reverseBytes ^ 0x29b3776b;
        // Precedence gives mode + (mode * mix + (seed ^ mode)), wrapping in 32 bits.
        int step = mode + (mode * mix + (this.seed ^ mode));

        Integer.highestOneBit(left);

        for (int up = 0; up < 2; up++)
        {
            // Both passes assign the same value, so hash ends as seed + mix.
            hash = this.seed + mix;
        }

        // left enters a second time here through step - left.
        int result = mix + (mix - step + (hash - step)) - (step - left) + (this.seed + hash);

        // Precedence gives (rotateLeft(hash, 28) + result) ^ step.
        return Integer.rotateLeft(hash, 28) + result ^ step;
    }
}
