/*
 * Seed-driven integer mixing that turns ints, bytes, doubles, strings, int matrices and string
 * maps into derived arrays, hashes, chunk splits, bucket maps, sorted arrays and relabelled maps.
 * Every method reads the public seed field and none writes it, so changing seed between calls
 * changes the results of later calls. Each call builds fresh local state, usually named value,
 * pivot and drift, and most array and string methods carry that state from one element to the
 * next, so an output element depends on the elements before it. The methods do not call one
 * another; mixWithHelper is the one that reaches outside the class, first passing its input
 * through MixHasher6.mixInt.
 */
package app.hash51;

import app.hash14.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing transforms driven by {@link #seed}.
 * Array inputs are cut to 32 elements (16 x 16 for matrices), strings to 64 characters,
 * and null inputs are treated as empty.
 */
public final class BitMixer
{
    /**
     * Shared input for every method: each call reads it at entry and many loops reread it on every
     * round, so it must not change while another call on the same instance is running if
     * repeatable results are wanted.
     */
    public int seed = 650738;
    public final long baseKey = 149869992L;

    /**
     * Produces one long per input int, at most 32, where each entry is the running XOR bank after
     * that element, so out[i] folds in every earlier element; a null or empty array gives an empty
     * result.
     */
    public long[] foldToLongs(int[] data)
    {
        int value = seed;
        // pivot starts from a constant XORed with the number of set bits in seed, so seed 0 leaves
        // the constant as it is.
        int pivot = 0x8eed62d ^ Integer.bitCount(value);
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long bank = 0L;

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            // Recomputed from the previous pivot on each element; throughout this class a ^ b & c
            // groups as a ^ (b & c), because & binds tighter than ^.
            int step = pivot + ((pivot + pivot) * 615 + ((value | pivot) ^ value & 0x1b7));
            int diff = cur ^ value;
            // With wraparound, sum is value + cur - (cur ^ value); when cur equals value the XOR
            // is zero and sum is twice value.
            int sum = value + cur - diff;
            int shift = value & 0x1f;
            int lane;
            // Signed comparison: any rotation with the sign bit set counts as at most 7 and takes
            // the first branch, as do non-negative results up to 7.
            if (Integer.rotateRight(sum, shift) <= 7)
            {
                // The two sum terms cancel, so low is the lowest set bit of seed, or 0 when seed
                // is 0.
                int low = Integer.lowestOneBit(seed) ^ sum ^ sum;
                // Groups as low ^ (diff - (value - low)), since subtraction binds tighter than
                // XOR.
                lane = low ^ diff - (value - low);
            }
            else
            {
                // Shifts value left by the low five bits of step; bits pushed past bit 31 are
                // lost, so a shift of 31 keeps only value's lowest bit.
                lane = value << (step & 0x1f);
            }
            // The new pivot mixes lane shifted arithmetically by value's low five bits with lane
            // rotated by its own low five bits, and feeds the next element's step.
            pivot = lane >> shift ^ Integer.rotateLeft(lane, lane & 0x1f);
            // Builds a 64-bit word: the int expression goes into the high half through << 32, and
            // lane masked with 0xffffffffL fills the low half without its sign bits spreading
            // upward; XORing the word into bank makes the output cumulative.
            bank ^= (long) (Integer.rotateLeft(lane, 12) ^ value ^ pivot) << 32 ^ lane & 0xffffffffL;
            out[index] = bank;
        }

        return out;
    }

    /**
     * Hashes one int with seed in a fixed number of steps; the arithmetic shift by the input's low
     * five bits and the rotations by state-derived amounts make the result nonlinear in the input.
     */
    public int mixInt(int value)
    {
        int tweak = seed ^ value;
        int base = Integer.bitCount(tweak) ^ 0x8eed79d;
        // Groups as constant + ((tweak + value) ^ (base << (seed & 0x1f))), because shifts bind
        // looser than + but tighter than ^.
        int shaped = 149870493 + (tweak + value ^ base << (seed & 0x1f));
        int shift = value & 0x1f;
        int shifted = shaped >> shift;
        // Groups as shifted ^ ((base + shifted) ^ (shaped >>> (shifted & 0x1f))); the unsigned
        // shift fills with zeros where the >> above copied the sign bit.
        int next = shifted ^ (base + shifted ^ shaped >>> (shifted & 0x1f));

        for (int round = 0; round < 2; round++)
        {
            Integer.rotateLeft(base, next & 0x1f);
            shaped = base ^ round;
        }

        // Groups as (rotateLeft(shaped, 18) + (base + (base >> shift))) ^ next, the addition done
        // before the XOR.
        return Integer.rotateLeft(shaped, 18) + (base + (base >> shift)) ^ next;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long; null rows are skipped, each row is
     * clamped on its own so ragged arrays work, and the carried state makes the result depend on
     * element order.
     */
    public long hashMatrix(int[][] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870224;
        int drift = bitCount ^ 0x8eed690;
        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int row = 0; row < rows; row++)
        {
            int[] line = data[row];
            if (line != null)
            {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++)
                {
                    // Reads each row from its last kept column back to the first, e.g. with cols 3
                    // the indices go 2, 1, 0; a row longer than 16 contributes its first 16
                    // elements, read backwards.
                    int cur = data[row][cols - 1 - col];
                    Integer.bitCount(pivot);
                    // Integer.reverse mirrors the element's bits, so small inputs land in the high
                    // bits before the XOR with value.
                    int mixed = pivot + (Integer.reverse(cur) ^ value);
                    int shift = mixed & 0x1f;
                    drift = (mixed >>> shift) + (mixed - value);
                    // Subtracts two grouped terms from value: (cur | drift) ^ (drift & 0xb4) and
                    // (mixed | mixed) ^ (mixed & 0x343).
                    value -= ((cur | drift) ^ drift & 0xb4) + ((mixed | mixed) ^ mixed & 0x343);
                    pivot = mixed - (mixed >> shift);
                    // Two rounds, each shifting drift left by pivot's low five bits and folding in
                    // drift ^ pivot, the second round using the pivot produced by the first.
                    for (int round = 0; round < 2; round++)
                    {
                        pivot = drift << (pivot & 0x1f) ^ (drift ^ pivot);
                    }
                }
            }
        }

        // Packs rotated pivot, drift and value into the high word and pivot's own bits into the
        // low word; the 0xffffffffL mask keeps a negative pivot from filling the high half with
        // ones.
        return (long) (Integer.rotateLeft(pivot, 30) - drift ^ value) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many bytes under key ^ seed, so the same bytes give different
     * output for different keys; state carries from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int key)
    {
        int value = key ^ seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870305;
        int drift = bitCount ^ 0x8eed6e1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            // cur is sign-extended when used as an int: byte -1 becomes 0xffffffff, so drift ^ cur
            // then flips every bit of drift.
            int mixed = value + ((pivot ^ pivot) - (drift ^ cur));
            // Integer.bitCount of a sign-extended byte counts the copied high ones too, so -1
            // gives 32 while 127 gives 7.
            pivot = pivot + (pivot + drift ^ ((drift | pivot) ^ drift & 0xae)) + (Integer.bitCount(cur) ^ drift);
            value = mixed - (pivot - cur ^ (drift + drift) * 677);
            int round = 3;
            // Three rounds with round 3, 2, 1: each adds pivot shifted by seed's low five bits to
            // value, then pivot -= drift + pivot leaves pivot equal to -drift.
            do
            {
                value += pivot >> (seed & 0x1f);
                pivot -= drift + pivot;
            } while (--round > 0);
            // The cast keeps only the low eight bits of the mix.
            out[index] = (byte) (Integer.rotateLeft(pivot, 25) - drift ^ value);
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over a divisor of at least 1, both
     * taken from the running state, which absorbs the low word of each double's bit pattern.
     */
    public double[] mixDoubles(double[] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870191;
        int drift = bitCount ^ 0x8eed66f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++)
        {
            // Casting the long bit pattern to int keeps its low 32 bits only, so 1.0, whose IEEE
            // 754 pattern has a zero low word, contributes bits = 0.
            int bits = (int) Double.doubleToLongBits(data[index]);
            int base = seed;
            // Makes value 2 * value + seed with wraparound.
            value += value + base;
            drift += drift + bits;
            pivot = pivot + (drift - drift - base * pivot) + ((value >>> (drift & 0x1f)) - (Integer.lowestOneBit(value) ^ drift)) ^ (bits ^ value);
            int round = 2;
            do
            {
                drift = value >>> (drift & 0x1f) ^ value >>> (seed & 0x1f);
                value -= value >> (drift & 0x1f);
            } while (--round > 0);
            // The masked mix plus 1.0 gives a factor of 1 to 128, and the divisor is |drift| + 1
            // with drift converted to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483649 instead of a negative number; both are positive, so signs are kept, zero
            // stays zero and NaN or infinite inputs stay NaN or infinite, e.g. factor 128 with
            // drift 0 returns 128 times the input.
            out[index] = data[index] * (((Integer.rotateLeft(pivot, 15) + drift ^ value) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return out;
    }

    /**
     * Same scaling contract as mixDoubles with a different update: drift starts from the
     * bit-reversed seed and each element's low 32 bits enter byte-reversed.
     */
    public double[] transformDoubles(double[] data)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870893;
        int drift = reverse ^ 0x8eed92d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++)
        {
            int bits = (int) Double.doubleToLongBits(data[index]);
            int shift = pivot & 0x1f;
            // Groups as ((drift & 0x378) ^ (drift | pivot)) + (pivot << shift).
            int lane = (drift & 0x378 ^ (drift | pivot)) + (pivot << shift);
            int spread = value + (shift ^ (seed | pivot));
            value = spread + Integer.rotateRight(spread, spread & 0x1f);
            // pivot -= pivot + value + X leaves -(value + X), where X is the byte-reversed low
            // word XOR the old pivot.
            pivot -= pivot + value + (Integer.reverseBytes(bits) ^ pivot);
            drift = lane + ((value + lane) * 447 - pivot * lane);
            int doubled = pivot + pivot;
            for (int round = 0; round < 4; round++)
            {
                drift = seed * pivot + doubled * 979;
            }
            // Factor 1 to 128 and divisor |drift| + 1 as in mixDoubles, drift being the value left
            // by the round loop above.
            out[index] = data[index] * (((Integer.rotateLeft(pivot, 31) - drift ^ value) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character
     * whenever the low two bits of the mix are zero; joining the chunks gives back the clamped
     * text, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870807;
        int drift = bitCount ^ 0x8eed8d7;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            int shift = value & 0x1f;
            int step = drift + ((value ^ drift) + (value >>> shift));
            pivot -= (value ^ pivot) - Integer.rotateRight(pivot, shift);
            int lane;
            // The char widens to a non-negative int and Integer.reverse moves its bits into the
            // upper half, e.g. 'A' (65) becomes 0x82000000, a negative number, so for such
            // characters the comparison mostly depends on value's high bits.
            if ((Integer.reverse(cur) ^ value) >= 21)
            {
                // Taken when the reversed-char mix is at least 21; this branch also subtracts seed
                // times lane from value.
                lane = step - (step ^ pivot);
                value -= seed * lane;
            }
            else
            {
                // Groups as step ^ (pivot - cur).
                lane = step ^ pivot - cur;
            }
            int pivotShift = pivot & 0x1f;
            int spread = lane + (lane + pivot - (value >> pivotShift));
            int rotated = value - Integer.rotateRight(spread, spread & 0x1f);
            int shifted = spread + (spread << pivotShift);
            drift = shifted + ((pivot ^ shifted) + (pivot + cur));
            value = rotated - (seed + drift) * 763;
            // The character is appended before the split test, so a split closes a chunk that
            // includes it and no chunk is ever empty.
            builder = builder.append(cur);

            if (((Integer.rotateLeft(pivot, 19) ^ value ^ drift) & 3) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the characters after the last split; skipped when the final character already
        // closed a chunk.
        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into a long: a short mix of a ^ b ^ seed, then the greatest common divisor
     * of |a| and |b|, each raised by a mixed low byte plus one, XORed with the mix.
     */
    public long combineLongs(int a, int b)
    {
        int mixed = a ^ b ^ seed;
        int base = Integer.bitCount(mixed) ^ 0x8eed80d;
        int pivot = 0x8eed80d ^ (0x8eed80d ^ mixed) + Integer.rotateRight(mixed, 13);
        int drift = Integer.rotateRight(base, base & 0x1f) + base * seed;
        // round starts at 1, so the body runs once: next is taken first and the loop breaks only
        // when round has reached 0.
        int round = 1;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                break;
            }
            mixed += (seed + pivot) * 471;
            pivot += Integer.rotateLeft(mixed, pivot & 0x1f);
            round = next;
        }

        int lane = mixed ^ mixed + drift + (mixed - pivot);
        int tail;
        // The product can wrap, so the branch is not fixed by the signs alone; drift 0 makes both
        // sides 0 and takes the first branch.
        if (lane * drift >= drift)
        {
            pivot -= pivot * drift + lane * pivot;
            tail = drift - (Integer.rotateRight(lane, seed & 0x1f) + (lane + drift) * 353);
        }
        else
        {
            tail = drift ^ ((pivot + a) * 877 ^ Integer.rotateRight(pivot, lane & 0x1f));
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus 1 makes both operands at least 1, so the first remainder never
        // divides by zero.
        long lhs = Math.abs((long) a) + (lane & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (pivot & 0xff) + 1L;
        // Euclid's algorithm: lhs ends as the greatest common divisor
        while (true)
        {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L)
            {
                // For lhs 12 and rhs 18 the pairs go (18, 12), (12, 6), (6, 0) and 6 is returned
                // XORed with the mix; the int mix is sign-extended, so a negative mix sets all 32
                // high bits of the result.
                return previous ^ (lane ^ Integer.rotateLeft(pivot, 10) ^ tail);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Hashes one int with seed through two feedback rounds and four subtract rounds; the input
     * enters through tweak = seed ^ value and again in the shaped product.
     */
    public int hashInt(int value)
    {
        int tweak = seed ^ value;
        int reverse = Integer.reverse(tweak);
        int pivot = 149870791;
        int drift = reverse ^ 0x8eed8c7;
        // Two rounds with next 1 then 0; next feeds pivot | next in the drift update.
        int round = 2;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                break;
            }
            pivot ^= Integer.highestOneBit(drift) ^ tweak;
            drift += (pivot | next) ^ pivot & 0x2e0 ^ ((drift | drift) ^ drift & 0x55);
            round = next;
        }

        int shaped = (Integer.rotateLeft(pivot - tweak * value, drift & 0x1f) + drift) * 283 + (value ^ tweak);
        int product = seed * tweak;
        for (int step = 0; step < 4; step++)
        {
            // shaped and product do not change inside this loop, so each step compares one fixed
            // number with step 0 to 3 and subtracts either product + shaped or product rotated
            // right by seed's low five bits.
            tweak -= (shaped ^ product) != step ? product + shaped : Integer.rotateRight(product, seed & 0x1f);
        }

        return product ^ (tweak ^ Integer.rotateLeft(shaped, 26));
    }

    /**
     * Maps up to 32 ints to as many ints; each element enters only as the shift amount cur & 0x1f,
     * and everything else comes from state carried across elements.
     */
    public int[] mixInts(int[] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870898;
        int drift = bitCount ^ 0x8eed932;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int base = seed;
            int lane = value ^ pivot - pivot - (value + base) * 329;
            int spread = pivot + (pivot * drift + pivot * lane);
            int mixed = lane ^ (base + spread) * 113 - (Integer.lowestOneBit(lane) ^ lane);
            Integer.rotateRight(drift, seed & 0x1f);
            for (int round = 0; round < 4; round++)
            {
                // Four rounds, each adding Integer.reverse(drift) ^ spread to spread.
                spread += Integer.reverse(drift) ^ spread;
            }
            int shift = cur & 0x1f;
            pivot = spread ^ (mixed >> shift ^ spread >> (drift & 0x1f));
            value = mixed + ((drift >>> (pivot & 0x1f)) + pivot * mixed);
            // Wraparound comparison: true for negative drift unless pivot - drift overflows, and
            // also when a positive drift wraps the difference, e.g. pivot Integer.MIN_VALUE with
            // drift 1 gives Integer.MAX_VALUE, which is greater.
            if (pivot - drift > pivot)
            {
                pivot = Integer.rotateRight(value, shift) - (Integer.highestOneBit(value) ^ drift);
            }
            else
            {
                // value ^ value cancels, so value becomes pivot rotated right by value's low five
                // bits.
                value = value ^ value ^ Integer.rotateRight(pivot, value & 0x1f);
            }
            out[index] = Integer.rotateLeft(pivot, 3) - drift ^ value;
        }

        return out;
    }

    /**
     * Groups up to 32 ints into at most 15 buckets keyed 0 to 14; the map keeps buckets in order
     * of first use and each list keeps input order, but holds cur ^ drift instead of the input
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870477;
        int drift = reverseBytes ^ 0x8eed78d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int lane = (drift + cur) * 165 + (drift + seed);
            int round = 2;
            do
            {
                value ^= (lane | cur) ^ lane & 0x2fe;
                lane -= (lane + value) * 25;
            } while (--round > 0);
            drift = pivot - value ^ lane;
            int rest = 3;
            while (true)
            {
                int next = rest - 1;
                if (rest <= 0)
                {
                    break;
                }
                value = (value & 0x1f7 ^ (drift | value)) + pivot * drift;
                drift = seed + pivot;
                rest = next;
            }
            pivot = pivot * value + (value + drift) * 789;
            // Clearing the sign bit before % 15 keeps the key in 0 to 14; % on a negative int
            // would give a negative key.
            int bucket = ((Integer.rotateLeft(pivot, 17) + drift ^ value) & 0x7fffffff) % 15;
            // Creates a bucket's list on its first hit; duplicate inputs are all kept, each XORed
            // with the drift of its own step.
            List<Integer> list = out.get(bucket);
            if (list == null)
            {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(cur ^ drift));
        }

        return out;
    }

    /**
     * Copies every entry, with no 32-entry cap, under a new key made of text, the original key and
     * a lowercase hex mix of one to eight digits; a null map gives an empty map, null text counts
     * as empty, and null keys or values become the string "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String text)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870309;
        int drift = reverseBytes ^ 0x8eed6e5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null)
        {
            return out;
        }
        if (text == null)
        {
            text = "";
        }

        // The mix carries across entries, so each suffix depends on the input map's iteration
        // order, which the output keeps; if two new keys come out equal, the later put replaces
        // the earlier value and the result is smaller than the input.
        for (Map.Entry<String, String> entry : data.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            value += ((pivot | pivot) ^ pivot & 0x2e3) - (drift + drift) * 613;
            // Runs once: round 1 runs the body, then next 0 breaks.
            int round = 1;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                if ((Integer.bitCount(value) ^ drift) > pivot)
                {
                    pivot *= value;
                }
                else
                {
                    drift = Integer.rotateLeft(value, pivot & 0x1f);
                }
                round = next;
            }
            pivot = (value + drift) * 491;
            // Integer.toHexString prints the int as unsigned without leading zeros, so 0 gives "0"
            // and -1 gives "ffffffff".
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(pivot, 26) ^ value ^ drift), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns a string as long as the clamped input, at most 64 characters, each in the range 32
     * to 95 (space to underscore), derived from the running state and each reversed input
     * character.
     */
    public String mixString(String text)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870758;
        int drift = reverseBytes ^ 0x8eed8a6;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            // Two rounds per character; the drift update groups as drift -= ((drift | base) ^
            // (drift & 0x14c)) ^ (pivot - pivot).
            int round = 2;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                int base = seed;
                drift -= (drift | base) ^ drift & 0x14c ^ pivot - pivot;
                value ^= (base + pivot) * 75;
                round = next;
            }
            pivot -= drift * pivot;
            // lowestOneBit(value) ^ value clears value's lowest set bit; the signed comparison
            // with pivot decides whether pivot also takes value + drift.
            if ((Integer.lowestOneBit(value) ^ value) <= pivot)
            {
                pivot += value + drift;
            }
            drift -= (Integer.reverseBytes(seed) ^ drift) - (Integer.reverse(cur) ^ drift);
            int lane = Integer.rotateLeft(drift, seed & 0x1f) + (Integer.reverseBytes(pivot) ^ drift);
            value = lane + (Integer.lowestOneBit(seed) ^ lane);
            // & 0x3f keeps 0 to 63 and + 32 moves that to 32 to 95, so no control characters are
            // produced.
            out.append((char) (((Integer.rotateLeft(pivot, 31) + drift ^ value) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Like foldToLongs but each packed word is subtracted from a running bank, so out[i] is the
     * negated wraparound sum of all words so far.
     */
    public long[] accumulateLongs(int[] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870421;
        int drift = bitCount ^ 0x8eed755;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long bank = 0L;

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int base = seed;
            int lane = pivot - (Integer.reverseBytes(base) ^ drift ^ pivot << (base & 0x1f));
            int sum = drift + lane;
            // band is 0 to 3: 0 adds drift - value to lane, 1 multiplies value by the element and
            // XORs in sum, 2 and 3 share the delta branch.
            int band = sum & 3;
            int delta;
            if (band != 0)
            {
                if (band == 1)
                {
                    // An element of 0 makes value equal to sum here.
                    value = value * cur ^ sum;
                }
                else
                {
                    delta = drift ^ value ^ ((lane | value) ^ lane & 0x207);
                    lane += delta;
                }
            }
            else
            {
                delta = drift - value;
                lane += delta;
            }
            value += drift >> (lane & 0x1f) ^ (Integer.lowestOneBit(value) ^ lane);
            Integer.highestOneBit(lane);
            Integer.bitCount(drift);
            // pivot is rebuilt from drift and the element only, so the previous pivot reaches this
            // step only through lane.
            pivot = drift * cur;
            // Subtracts the packed word from bank; its low half is pivot's bits without sign
            // extension.
            bank -= (long) (Integer.rotateLeft(pivot, 5) ^ value ^ drift) << 32 ^ pivot & 0xffffffffL;
            out[index] = bank;
        }

        return out;
    }

    /**
     * Same shape as combineLongs: a four-way update chosen by a mixed band, then the gcd of |a|
     * and |b|, each raised by a mixed low byte plus one, XORed with the mix.
     */
    public long mixPair(int a, int b)
    {
        int mixed = a ^ b ^ seed;
        int base = 0x8eed618 ^ Integer.bitCount(mixed);
        // mixed ^ mixed is zero, so lane equals mixed.
        int lane = mixed - (mixed ^ mixed);
        int spread = base + (Integer.reverse(a) ^ base);
        int reverseBytes = Integer.reverseBytes(seed);
        // Works out to plus or minus the lowest set bit of lane: +2^k when the byte-reversed seed
        // has bit k set, -2^k when it does not, and 0 when lane is 0.
        int latch = reverseBytes - (Integer.lowestOneBit(lane) ^ reverseBytes);
        int tail = spread + ((Integer.lowestOneBit(a) ^ lane) + latch * a);
        // band is 0 to 3 and picks one update: 0 adds to tail, 1 grows latch from tail, 2 replaces
        // latch with rotated lane, 3 XORs into tail.
        int band = (Integer.highestOneBit(lane) ^ latch) & 3;
        if (band != 0)
        {
            if (band != 1)
            {
                if (band != 2)
                {
                    tail ^= lane * latch + (seed ^ latch);
                }
                else
                {
                    latch = Integer.rotateLeft(lane, lane & 0x1f);
                }
            }
            else
            {
                latch += (latch + tail) * 15;
            }
        }
        else
        {
            tail += (lane + latch) * 377;
        }

        long lhs = Math.abs((long) a) + (lane & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (latch & 0xff) + 1L;
        // Euclid's algorithm: lhs ends as the greatest common divisor
        while (true)
        {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L)
            {
                // Groups as previous ^ (lane ^ (rotateLeft(latch, 24) + tail)), the int
                // sign-extended to long.
                return previous ^ (lane ^ Integer.rotateLeft(latch, 24) + tail);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Byte mixer keyed by key ^ seed; each input byte sets drift's shift amount and enters the
     * multiplications, and the low eight bits of the final mix are stored.
     */
    public byte[] mixBytesWith(byte[] data, int key)
    {
        int value = key ^ seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870335;
        int drift = reverse ^ 0x8eed6ff;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            // cur & 0x1f takes a negative byte's low five bits, so -1 gives a shift of 31.
            drift ^= ((pivot | pivot) ^ pivot & 0xea) + (drift << (cur & 0x1f));
            int round = 1;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                // Runs once; the test compares (value | value) ^ (value & 0x360) with drift as
                // signed ints.
                if (((value | value) ^ value & 0x360) > drift)
                {
                    pivot ^= pivot * drift - (Integer.reverseBytes(cur) ^ value);
                }
                else
                {
                    pivot = (pivot ^ Integer.bitCount(value)) + value * value;
                }
                round = next;
            }
            // Groups as ((value - value) ^ pivot) + cur, XORed with (drift + cur) * 803; the first
            // part reduces to pivot, so value becomes (pivot + cur) ^ ((drift + cur) * 803).
            value = (value - value ^ pivot) + cur ^ (drift + cur) * 803;
            pivot = value + drift;
            out[index] = (byte) (Integer.rotateLeft(pivot, 26) + drift ^ value);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters under key ^ seed into one int; null text hashes like
     * empty text, which returns a mix of the starting state.
     */
    public int hashStringSeed(String text, int key)
    {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149869999;
        int drift = reverseBytes ^ 0x8eed5af;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            if (pivot - pivot < 0)
            {
                value ^= value ^ value;
            }
            else
            {
                drift ^= (value + value) * 641 ^ (Integer.lowestOneBit(seed) ^ drift);
            }
            // Two rounds of pivot += value * pivot leave pivot * (1 + value)^2 with wraparound, so
            // value -1 zeroes pivot.
            for (int round = 0; round < 2; round++)
            {
                pivot += value * pivot;
            }
            drift += Integer.reverse(pivot) ^ pivot;
            // The character enters through (cur | pivot) ^ (pivot & 0x27d); the trailing pivot -
            // pivot adds zero.
            value = value - ((cur | pivot) ^ pivot & 0x27d) + (pivot - pivot);
        }

        return Integer.rotateLeft(pivot, 25) - drift ^ value;
    }

    /**
     * Hashes up to 64 characters under key ^ seed; each character picks one of four updates by
     * (value - cur) & 3 and then enters the multiplications.
     */
    public int hashStringWith(String text, int key)
    {
        int value = key ^ seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870839;
        int drift = bitCount ^ 0x8eed8f7;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            // Subtraction binds tighter than &, so band is (value - cur) & 3; value 10 with 'a'
            // (97) gives -87 & 3 = 1.
            int band = value - cur & 3;
            int round = 1;
            if (band != 0)
            {
                if (band != 1)
                {
                    if (band != 2)
                    {
                        drift ^= (pivot + cur) * 205;
                    }
                    else
                    {
                        pivot -= value - value;
                    }
                }
                else
                {
                    value -= Integer.rotateRight(value, drift & 0x1f);
                }
            }
            else
            {
                value += pivot * cur ^ value * pivot;
            }
            // Runs once with next 0.
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                if ((pivot + pivot) * 573 != 4)
                {
                    value -= seed * pivot - (pivot + cur) * 845;
                }
                else
                {
                    pivot -= (drift + value) * 889;
                }
                round = next;
            }
            int lane = pivot + (seed ^ value);
            value -= drift - drift;
            int spread = lane - ((value >> (value & 0x1f)) - drift * lane);
            pivot = spread - ((cur + spread) * 667 - Integer.rotateLeft(spread, drift & 0x1f));
        }

        return Integer.rotateLeft(pivot, 4) ^ value ^ drift;
    }

    /**
     * Groups up to 32 ints into at most five buckets keyed 0 to 4 in order of first use, storing
     * cur ^ drift for each element.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870714;
        int drift = bitCount ^ 0x8eed87a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int lane = value * drift ^ Integer.rotateRight(drift, drift & 0x1f);
            int spread = pivot ^ (Integer.lowestOneBit(seed) ^ pivot);
            int shift = cur & 0x1f;
            value = lane - (lane >>> shift);
            // band is 0 to 3 from value ^ drift and chooses which of value, drift or spread is
            // updated.
            int band = (value ^ drift) & 3;
            int delta;
            if (band != 0)
            {
                if (band == 1)
                {
                    value = Integer.rotateLeft(drift, value & 0x1f) - (spread + drift) * 931;
                }
                else if (band == 2)
                {
                    int zero = value ^ value;
                    value ^= zero + zero;
                }
                else if (band != 3)
                {
                    drift ^= Integer.rotateLeft(spread, shift);
                }
                else
                {
                    delta = value ^ cur;
                    spread ^= delta;
                }
            }
            else
            {
                delta = Integer.rotateRight(drift, seed & 0x1f);
                spread ^= delta;
            }
            pivot = spread ^ (spread ^ cur);
            drift ^= Integer.rotateLeft(pivot, shift) + (value ^ value);
            // Clearing the sign bit before % 5 keeps keys in 0 to 4.
            int bucket = ((Integer.rotateLeft(pivot, 25) - drift ^ value) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null)
            {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(cur ^ drift));
        }

        return out;
    }

    /**
     * Byte mixer keyed by key ^ seed with several inner rounds per byte; the low eight bits of the
     * final mix are stored and state carries between bytes.
     */
    public byte[] mixBytesSeed(byte[] data, int key)
    {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870349;
        int drift = reverseBytes ^ 0x8eed70d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            int base = seed;
            int lane = pivot * pivot ^ (value >> (base & 0x1f)) + (value + value) * 91;
            int spread = lane ^ (Integer.bitCount(base) ^ value) - (Integer.bitCount(lane) ^ lane);
            int round = 3;
            // Three xorshift-style rounds: shifted is drift ^ (drift >>> value's low five bits),
            // then drift becomes shifted ^ (seed * shifted).
            do
            {
                int shifted = drift ^ drift >>> (value & 0x1f);
                drift = shifted ^ seed * shifted;
            } while (--round > 0);
            pivot = spread - ((Integer.reverseBytes(drift) ^ drift) + (seed + drift));
            int rest = 4;
            while (true)
            {
                int next = rest - 1;
                if (rest <= 0)
                {
                    break;
                }
                // Four rounds; each adds value >>> (drift's low five bits) when (pivot + value) *
                // 283 exceeds drift as signed ints, otherwise adds value - pivot.
                value += (pivot + value) * 283 > drift ? value >>> (drift & 0x1f) : value - pivot;
                rest = next;
            }
            drift ^= value + pivot;
            out[index] = (byte) (Integer.rotateLeft(pivot, 26) + drift ^ value);
        }

        return out;
    }

    /**
     * Byte mixer keyed by key ^ seed: each byte is multiplied into lane, two guarded rounds adjust
     * drift or value, and the low eight bits of the result are stored.
     */
    public byte[] scrambleBytes(byte[] data, int key)
    {
        int value = key ^ seed;
        int drift = 0x8eed91d ^ Integer.reverse(value);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            Integer.rotateLeft(value, seed & 0x1f);
            int lane = (cur + drift) * 897 ^ (drift ^ value);
            int spread = lane + (seed + value ^ lane << (drift & 0x1f));
            int round = 2;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                int base = seed;
                if ((value + base) * 43 <= spread)
                {
                    drift -= value ^ spread ^ (drift ^ value);
                }
                else
                {
                    // lowestOneBit(next) is 1 in the first round (next 1) and 0 in the second
                    // (next 0).
                    value += (drift << (base & 0x1f)) + (Integer.lowestOneBit(next) ^ drift);
                }
                round = next;
            }
            out[index] = (byte) (Integer.rotateLeft(spread, 29) ^ value ^ drift);
        }

        return out;
    }

    /**
     * Hashes under key ^ seed, running the mixing once per position of the clamped text, at most
     * 64 positions.
     */
    public int hashText(String text, int key)
    {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870530;
        int drift = reverseBytes ^ 0x8eed7c2;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);

        for (int index = 0; index < size; index++)
        {
            text.charAt(index);
            int base = seed;
            int lane = pivot - ((value ^ base) + ((base | value) ^ value & 0x187));
            int step = 0;
            int rest;
            // Four steps with step 0 to 3; rest is reset to 4 on every pass, so the second loop
            // always runs four rounds with next 3, 2, 1, 0.
            while (true)
            {
                rest = 4;
                if (step >= 4)
                {
                    break;
                }
                value = value - (lane + lane) * 887 + ((drift + drift) * 31 + (drift + step) * 421);
                step++;
            }
            while (true)
            {
                int next = rest - 1;
                if (rest <= 0)
                {
                    break;
                }
                // The rotation amount is next, 3 down to 0; as a signed comparison, a rotated
                // drift with the sign bit set takes the first branch.
                if (Integer.rotateRight(drift, next & 0x1f) <= 10)
                {
                    value += (seed + lane) * 559 - ((lane | drift) ^ lane & 0x2f9);
                }
                else
                {
                    int current = seed;
                    lane -= (drift + current) * 177 - (current ^ lane);
                }
                rest = next;
            }
            pivot = lane + (value + lane) * 731;
            int spread = (drift ^ value) + Integer.rotateLeft(drift, drift & 0x1f);
            drift = spread - (pivot << (seed & 0x1f) ^ ((spread | spread) ^ spread & 0x35b));
        }

        return Integer.rotateLeft(pivot, 25) - drift ^ value;
    }

    /**
     * Mixes up to 32 ints into new values and then sorts those values; input order feeds the mix,
     * but the output is ordered by mixed value, not by the inputs.
     */
    public int[] sortIntArray(int[] data, boolean descending)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870302;
        int drift = bitCount ^ 0x8eed6de;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int[] lanes = {pivot * drift, seed + value, drift - drift, value - drift};
            // Four slots from the pre-update state; each step rotates pivot right by value's low
            // five bits and adds the slot plus the current pivot.
            for (int slot = 0; slot < 4; slot++)
            {
                int sum = lanes[slot] + pivot;
                pivot = Integer.rotateRight(pivot, value & 0x1f) + sum;
            }
            int low = drift ^ (Integer.lowestOneBit(drift) ^ drift ^ (Integer.lowestOneBit(drift) ^ drift));
            int shift = cur & 0x1f;
            drift = low ^ ((value | low) ^ value & 0x23) - Integer.rotateRight(low, shift);
            int spread = pivot ^ (value ^ value) - Integer.rotateLeft(drift, drift & 0x1f);
            pivot = spread - (Integer.rotateRight(spread, shift) + (spread << shift));
            out[index] = Integer.rotateLeft(pivot, 17) + drift ^ value;
        }

        // selection sort: largest first when descending, smallest first otherwise
        int next;
        // Selection sort: each pass finds the best of out[start..] and swaps it to start; for [3,
        // 1, 2] ascending, start 0 gives [1, 3, 2], start 1 gives [1, 2, 3], and start 2 swaps
        // with itself.
        for (int start = 0; start < count; start = next)
        {
            int probe;
            // next and probe both start at start + 1, so each pass scans only the unsorted tail.
            next = probe = start + 1;
            int best = start;
            for (; probe < count; probe++)
            {
                // Strict comparison keeps the first of equal values as best, though the swap can
                // still reorder equal values.
                if (descending ? out[probe] > out[best] : out[probe] < out[best])
                {
                    best = probe;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Splits the first 64 characters read from the end, so the chunks together spell the clamped
     * text backwards, e.g. "abc" is consumed as c, b, a; a chunk ends when bit 2 of the mix is
     * zero.
     */
    public String[] splitReversed(String text)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870619;
        int drift = reverseBytes ^ 0x8eed81b;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            // size is at most 64, so a longer text contributes its first 64 characters reversed,
            // not its last 64.
            char cur = text.charAt(size - 1 - index);
            pivot += Integer.rotateLeft(drift, cur & 0x1f) + (pivot + pivot) * 87;
            drift = (Integer.bitCount(pivot) ^ value) - (drift - cur);
            for (int round = 0; round < 3; round++)
            {
                drift ^= value - pivot;
                pivot -= Integer.rotateRight(pivot, pivot & 0x1f);
            }
            value += drift >> (value & 0x1f);
            builder = builder.append(cur);

            if (((Integer.rotateLeft(pivot, 6) + drift ^ value) & 4) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Relabels every entry as text + key + hex mix like prefixKeys, with the key's String.hashCode
     * driving the mix; state carries, so the same key at different positions can get different
     * suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String text)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870332;
        int drift = bitCount ^ 0x8eed6fc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null)
        {
            return out;
        }
        if (text == null)
        {
            text = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            // A null key has already become "null", so hashCode always has an object to call.
            int hash = key.hashCode();
            int lane = pivot + (pivot >> (pivot & 0x1f));
            int spread = drift + (drift + value ^ Integer.rotateRight(drift, lane & 0x1f));
            int mixed = lane + spread * hash;
            pivot = mixed - (Integer.rotateRight(spread, mixed & 0x1f) - (mixed - spread));
            drift = pivot - 1;
            value += Integer.rotateRight(value, seed & 0x1f);
            // Groups as ((value | hash) ^ (value & 0xff)) & 3 and picks one of four updates of
            // pivot or drift.
            int band = ((value | hash) ^ value & 0xff) & 3;
            if (band != 0)
            {
                if (band != 1)
                {
                    if (band != 2)
                    {
                        drift -= Integer.rotateRight(drift, seed & 0x1f) ^ Integer.rotateLeft(pivot, seed & 0x1f);
                    }
                    else
                    {
                        pivot += Integer.rotateLeft(value, hash & 0x1f) - (drift >>> (drift & 0x1f));
                    }
                }
                else
                {
                    pivot -= (drift | value) ^ drift & 0x345 ^ value << (value & 0x1f);
                }
            }
            else
            {
                pivot ^= (drift << (hash & 0x1f)) - (seed + value);
            }
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(pivot, 13) - drift ^ value), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to as many ints; the element enters through pivot -= cur * value and, in
     * one branch, through bitCount(cur).
     */
    public int[] mixIntsForward(int[] data)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870392;
        int drift = reverse ^ 0x8eed738;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int lane = drift & 0x7c ^ (seed | drift);
            int sum = value + pivot;
            int spread = lane + sum;
            // band is 0 to 3 from value rotated right by pivot's low five bits.
            int band = Integer.rotateRight(value, pivot & 0x1f) & 3;
            if (band != 0)
            {
                int delta;
                if (band != 1)
                {
                    if (band == 2)
                    {
                        value += (pivot + spread) * 923;
                    }
                    else if (band == 3)
                    {
                        pivot = Integer.rotateRight(value, seed & 0x1f);
                    }
                    else
                    {
                        delta = sum - ((pivot | cur) ^ pivot & 0x34f);
                        pivot -= delta;
                    }
                }
                else
                {
                    delta = Integer.lowestOneBit(pivot) ^ pivot;
                    pivot -= delta;
                }
            }
            else
            {
                spread -= seed + pivot + (pivot >>> (spread & 0x1f));
            }

            // Signed comparison of reversed value ^ pivot with spread decides whether spread and
            // value are rewritten or pivot is rebuilt from spread.
            if ((Integer.reverse(value) ^ pivot) < spread)
            {
                spread += (value << (seed & 0x1f)) - spread * pivot;
                value -= (value + spread) * 801;
            }
            else
            {
                pivot = spread - seed - (Integer.bitCount(cur) ^ spread);
            }
            pivot -= cur * value;
            drift = spread - (value << (seed & 0x1f));
            out[index] = Integer.rotateLeft(pivot, 2) + drift ^ value;
        }

        return out;
    }

    /**
     * Hashes one int with seed: a straight chain of multiply, rotate and XOR steps, then three
     * guarded rounds on drift and lane.
     */
    public int mixValue(int value)
    {
        int tweak = seed ^ value;
        int base = Integer.bitCount(tweak) ^ 0x8eed7b1;
        int pivot = 149870513 - ((base + value) * 49 - (149870513 + value));
        int spread = value * pivot ^ Integer.rotateLeft(base, seed & 0x1f);
        int current = seed;
        int lane = pivot + (pivot + current) * 499;
        int drift = tweak - (spread - current + Integer.rotateRight(lane, spread & 0x1f));
        int round = 3;
        // Three rounds with round 3, 2, 1; when lowestOneBit(spread) ^ drift differs from round,
        // drift += lane - drift sets drift to lane.
        do
        {
            if ((Integer.lowestOneBit(spread) ^ drift) != round)
            {
                drift += lane - drift;
            }
            else
            {
                lane = lane & 0x6a ^ (lane | spread);
            }
        } while (--round > 0);

        // Groups as drift ^ (rotateLeft(lane, 29) - spread).
        return drift ^ Integer.rotateLeft(lane, 29) - spread;
    }

    /**
     * Scales up to 32 doubles with the same factor and divisor ranges as mixDoubles; the low 32
     * bits of each double's pattern feed pivot and drift.
     */
    public double[] scaleDoubleValues(double[] data)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870536;
        int drift = bitCount ^ 0x8eed7c8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++)
        {
            int bits = (int) Double.doubleToLongBits(data[index]);
            int lane;
            // Holds when (drift - 1) * value wraps to zero, for example when value is 0 or drift
            // is 1.
            if (drift * value == value)
            {
                value -= Integer.rotateRight(pivot, value & 0x1f) - (value >>> (pivot & 0x1f));
                lane = pivot ^ drift;
            }
            else
            {
                lane = value ^ drift;
            }
            int diff = drift - lane;
            // Four rounds; pivot - diff is compared with the round number 0 to 3, and only an
            // exact match sets pivot to diff - pivot.
            for (int round = 0; round < 4; round++)
            {
                if (pivot - diff != round)
                {
                    value -= seed ^ pivot;
                }
                else
                {
                    pivot = diff - pivot;
                }
            }
            value ^= Integer.lowestOneBit(pivot);
            // diff + (value - diff) equals value with wraparound, so spread is value.
            int spread = diff + (value - diff);
            pivot = seed + spread + (Integer.reverse(bits) ^ value);
            drift = spread + (seed + pivot) - bits * value;
            out[index] = data[index] * (((Integer.rotateLeft(pivot, 8) ^ value ^ drift) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return out;
    }

    /**
     * Produces one int per input position, at most 32, from state that carries across positions
     * through value, pivot and drift.
     */
    public int[] mixIntsAlt(int[] data)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870506;
        int drift = reverseBytes ^ 0x8eed7aa;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int round = 4;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                // Groups as value += (drift - pivot) ^ ((pivot | drift) ^ (pivot & 0x13e)).
                value += drift - pivot ^ ((pivot | drift) ^ pivot & 0x13e);
                pivot ^= Integer.rotateRight(pivot, pivot & 0x1f) - (pivot + value);
                round = next;
            }
            int base = seed;
            int lane = pivot + ((value << (base & 0x1f)) + Integer.rotateRight(pivot, base & 0x1f));
            int spread = value + (lane >>> (value & 0x1f));
            pivot = lane - spread * drift;
            drift ^= pivot + drift;
            Integer.rotateLeft(pivot, pivot & 0x1f);
            Integer.rotateRight(pivot, drift & 0x1f);
            for (int step = 0; step < 4; step++)
            {
                // Four rounds of pivot ^= spread - pivot, each using the pivot left by the
                // previous round.
                pivot ^= spread - pivot;
            }
            // Groups as spread ^ (drift >> (seed & 0x1f)), an arithmetic shift that copies drift's
            // sign bit.
            value = spread ^ drift >> (seed & 0x1f);
            out[index] = Integer.rotateLeft(pivot, 21) - drift ^ value;
        }

        return out;
    }

    /**
     * Hashes one int through a four-entry table built from tweak = seed ^ value: pivot loses each
     * entry's highest set bit XOR drift, and the input's low five bits set one rotation.
     */
    public int tableHash(int value)
    {
        int[] table = new int[4];
        int tweak = seed ^ value;
        int bitCount = Integer.bitCount(tweak);
        int pivot = 149870039;
        int drift = bitCount ^ 0x8eed5d7;
        // Groups as tweak ^ (drift + constant + (drift + tweak)).
        int base = tweak ^ drift + 149870039 + (drift + tweak);
        table[0] = drift * drift;
        table[1] = bitCount;
        table[2] = (0x8eed5d7 | base) ^ 0xd0;
        // This entry is zero and highestOneBit(0) is 0, so its step subtracts plain drift from
        // pivot.
        table[3] = drift ^ drift;

        for (int index = 0; index < 4; index++)
        {
            pivot -= Integer.highestOneBit(table[index]) ^ drift;
        }

        int lane = drift - ((drift + pivot) * 767 ^ drift - seed);
        int spread = base - Integer.rotateRight(lane, value & 0x1f);
        int mixed = lane - (pivot - seed ^ Integer.rotateRight(spread, pivot & 0x1f));
        return Integer.rotateLeft(pivot, 28) - mixed ^ spread;
    }

    /**
     * Same gcd-based pair hash as combineLongs with a different mix; the gcd operands are |a| and
     * |b| raised by tail's and latch's low bytes plus one.
     */
    public long pairHashLong(int a, int b)
    {
        int mixed = a ^ b ^ seed;
        int base = Integer.bitCount(mixed) ^ 0x8eed8a3;
        int lane = base - ((mixed + base) * 365 - (mixed + 149870755) * 737) ^ (0x8eed8a3 ^ mixed);
        int spread = 149870755 + ((0x8eed8a3 ^ lane) + (lane + 149870755) * 695);
        int round = 2;
        // Two rounds with next 1 then 0 as the rotation amount of lane.
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                break;
            }
            spread = (spread ^ spread * lane) - Integer.rotateRight(lane, next & 0x1f);
            round = next;
        }

        // The spread - spread term is zero, so latch = spread - (spread - a), which is a with
        // wraparound.
        int latch = spread - (spread - a ^ spread - spread);
        int pivot = lane - ((mixed ^ lane) - ((latch | lane) ^ latch & 0x2d3));
        int tail = mixed - (pivot - a);
        long lhs = Math.abs((long) a) + (tail & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (latch & 0xff) + 1L;
        // Euclid's algorithm: lhs ends as the greatest common divisor
        while (true)
        {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L)
            {
                // Groups as previous ^ (tail ^ (rotateLeft(latch, 3) - pivot)).
                return previous ^ (tail ^ Integer.rotateLeft(latch, 3) - pivot);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Hashes one int; rotated comes from seed alone, and the input enters through tail and pivot
     * in the first branch.
     */
    public int rotateMix(int value)
    {
        int drift = Integer.reverseBytes(seed ^ value) ^ 0x8eed6aa;
        int rotated = Integer.rotateRight(149870250, seed & 0x1f);
        int pivot = 0x8eed6aa ^ rotated + 149870250 + (drift - drift);
        // drift - (drift - pivot) is pivot, and pivot depends only on seed and constants, so the
        // branch below is fixed by seed.
        int lane = drift - (drift - pivot);
        int tail;
        if ((rotated + lane) * 375 < pivot)
        {
            tail = rotated + ((Integer.highestOneBit(lane) ^ lane) + (rotated ^ value));
            pivot += lane + pivot - value * lane;
        }
        else
        {
            tail = rotated + (pivot - lane);
        }

        return Integer.rotateLeft(pivot, 26) - lane ^ tail;
    }

    /**
     * Produces one byte per input position, at most 32, under key ^ seed, carrying value, pivot
     * and drift across positions.
     */
    public byte[] shuffleBytes(byte[] data, int key)
    {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870158;
        int drift = reverseBytes ^ 0x8eed64e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            value ^= (value + pivot) * 617;
            drift -= drift ^ drift;
            int round = 2;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                int lane = pivot ^ Integer.rotateRight(value, pivot & 0x1f);
                pivot = lane + Integer.rotateLeft(lane, drift & 0x1f);
                round = next;
            }
            pivot -= (seed ^ value) - (value >> (value & 0x1f));
            out[index] = (byte) (Integer.rotateLeft(pivot, 23) ^ value ^ drift);
        }

        return out;
    }

    /**
     * Adds one packed word per element to a running bank, so out[i] is the wraparound sum of all
     * words so far.
     */
    public long[] sumToLongs(int[] data)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870325;
        int drift = reverse ^ 0x8eed6f5;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long bank = 0L;

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int lane = value ^ (seed ^ pivot);
            value = lane ^ (lane ^ pivot) + Integer.rotateRight(pivot, lane & 0x1f);
            int round = 3;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                pivot = value >>> (drift & 0x1f);
                drift -= (value >>> (pivot & 0x1f)) + pivot;
                round = next;
            }
            // Subtracts drift shifted left by the element's low five bits; an element of 0, or any
            // multiple of 32, leaves drift at zero.
            drift -= drift << (cur & 0x1f);
            // value ^ value is zero, so this holds only when value is 0.
            if ((value ^ value) == value)
            {
                int base = seed;
                int spread = value + pivot - (pivot + base);
                drift = spread - base - (spread ^ Integer.highestOneBit(cur));
            }
            else
            {
                pivot += seed * drift ^ value * value;
            }
            bank += (long) (Integer.rotateLeft(pivot, 23) + drift ^ value) << 32 ^ pivot & 0xffffffffL;
            out[index] = bank;
        }

        return out;
    }

    /**
     * Returns a string as long as the clamped input with characters in 32 to 95; each character
     * comes from seed-derived drift and fixed constants, so for a given seed every character is
     * the same.
     */
    public String encodeReversed(String text)
    {
        int value = seed;
        int drift = Integer.reverseBytes(value) ^ 0x8eed628;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(size - 1 - index);
            Integer.rotateLeft(value, seed & 0x1f);
            Integer.lowestOneBit(cur);
            Integer.reverse(cur);
            for (int round = 0; round < 4; round++)
            {
            }
            value = Integer.rotateRight(149870120, 8);
            out.append((char) (((Integer.rotateLeft(149870120, 11) + drift ^ value) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Relabels every entry as text + key + hex mix like prefixKeys, mixing the key's hashCode with
     * state carried from earlier entries.
     */
    public Map<String, String> tagKeys(Map<String, String> data, String text)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870177;
        int drift = reverse ^ 0x8eed661;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null)
        {
            return out;
        }
        if (text == null)
        {
            text = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int round = 2;
            int shift;
            // Two rounds; shift keeps the value from the last round and is reused for lane.
            do
            {
                shift = value & 0x1f;
                int step = drift - (Integer.rotateLeft(drift, shift) + Integer.rotateLeft(pivot, drift & 0x1f));
                drift = step - ((Integer.lowestOneBit(value) ^ step) - (value - pivot));
            } while (--round > 0);
            int lane = pivot ^ Integer.rotateLeft(drift, shift);
            int spread = value + ((hash | value) ^ value & 0x1cc ^ ((value | lane) ^ value & 0x3cd));
            pivot = lane + (spread + drift);
            Integer.reverse(spread);
            for (int pass = 0; pass < 3; pass++)
            {
                // Three rounds, each adding spread shifted left by pivot's low five bits to pivot.
                pivot += spread << (pivot & 0x1f);
            }
            drift -= pivot - seed - (Integer.highestOneBit(drift) ^ drift);
            value = spread - (spread + drift ^ spread * spread);
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(pivot, 30) + drift ^ value), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Pair hash like combineLongs: four rounds on a ^ b ^ seed, then the gcd of |a| and |b| raised
     * by mixed low bytes plus one, XORed with the mix.
     */
    public long gcdMix(int a, int b)
    {
        int mixed = a ^ b ^ seed;
        int base = Integer.reverse(mixed) ^ 0x8eed70a;
        int round = 4;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                break;
            }
            mixed ^= 146357 - (Integer.bitCount(seed) ^ mixed);
            base += 149870346 * base + Integer.rotateLeft(mixed, base & 0x1f);
            round = next;
        }

        int current = seed;
        // Groups as base ^ (299740692 + (base - current)).
        int lane = base ^ 299740692 + (base - current);
        // Groups as constant ^ (rotateRight(mixed, seed's low five bits) ^ (constant >>> (lane &
        // 0x1f))), the unsigned shift binding tighter than ^.
        int latch = 0x8eed70a ^ (Integer.rotateRight(mixed, current & 0x1f) ^ 149870346 >>> (lane & 0x1f));
        // Groups as (lane & 0x231) ^ (lane | mixed).
        int tail = lane & 0x231 ^ (lane | mixed);
        long lhs = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (latch & 0xff) + 1L;
        // Euclid's algorithm: lhs ends as the greatest common divisor
        while (true)
        {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L)
            {
                // Groups as previous ^ (mixed ^ (rotateLeft(latch, 14) + tail)), the int
                // sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(latch, 14) + tail);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count: a negative count gives an empty
     * list, counts over 64 give 64, and position runs from size - 1 down to 0.
     */
    public List<Long> generateLongs(int count)
    {
        int reverse = Integer.reverse(seed ^ count);
        int pivot = 149870115;
        int drift = reverse ^ 0x8eed623;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));

        for (int index = 0; index < size; index++)
        {
            int position = size - 1 - index;
            int rotated = Integer.rotateRight(drift, drift & 0x1f);
            int round = 2;
            do
            {
                if (((pivot | round) ^ pivot & 0x3d3) == round)
                {
                    rotated ^= (pivot + pivot) * 151;
                }
                else
                {
                    pivot -= (pivot | pivot) ^ pivot & 0x2b4;
                }
            } while (--round > 0);
            pivot = ((drift | rotated) ^ drift & 0x164) + (drift - position);
            for (int step = 0; step < 3; step++)
            {
                if (rotated * drift <= drift)
                {
                    rotated += Integer.rotateRight(drift, seed & 0x1f);
                }
                else
                {
                    drift -= pivot >> (step & 0x1f) ^ pivot - pivot;
                }
            }
            int lane = Integer.reverseBytes(position) ^ drift ^ rotated;
            drift = seed + pivot - Integer.rotateLeft(drift, lane & 0x1f);
            // Boxes a word whose high half is the mix and whose low half is pivot's bits without
            // sign extension.
            out.add(Long.valueOf((long) (lane ^ Integer.rotateLeft(pivot, 1) ^ drift) << 32 ^ pivot & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes up to 32 ints and then insertion-sorts the mixed values, largest first when
     * descending.
     */
    public int[] sortIntsInsertion(int[] data, boolean descending)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870847;
        int drift = bitCount ^ 0x8eed8ff;
        int index = 0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        int start;

        while (true)
        {
            // start is reset to 1 on every pass, including the one that breaks, so the sort always
            // begins at index 1; counts 0 and 1 leave the array as mixed.
            start = 1;
            if (index >= count)
            {
                break;
            }
            int cur = data[index];
            pivot ^= (pivot + pivot) * 69 + ((value | pivot) ^ value & 0x104);
            int base = seed;
            int lane = value ^ ((drift + drift) * 549 ^ drift >>> (base & 0x1f));
            if (Integer.rotateRight(lane, base & 0x1f) >= drift)
            {
                pivot = lane ^ cur;
            }
            else
            {
                drift ^= (pivot + 1) * 747;
            }
            value = lane + ((lane + pivot) * 521 + (lane - cur));
            out[index] = Integer.rotateLeft(pivot, 1) + drift ^ value;
            index++;
        }

        // insertion sort: largest first when descending, smallest first otherwise
        for (; start < count; start++)
        {
            int key = out[start];
            int slot;
            // The strict comparison stops at an equal element, so equal values keep their relative
            // order.
            for (slot = start - 1; slot >= 0 && (descending ? out[slot] < key : out[slot] > key); slot--)
            {
                out[slot + 1] = out[slot];
            }
            // slot stops one before the insert position, at -1 or at the first element not moved.
            slot++;
            out[slot] = key;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks, ending a chunk whenever bit 0 of the mix is
     * zero; joined, the chunks give back the clamped text.
     */
    public String[] splitSmallChunks(String text)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870860;
        int drift = bitCount ^ 0x8eed90c;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            int base = seed;
            // band is 0 to 3 from drift ^ seed; bands 2 and 3 share the pivot update.
            int band = (drift ^ base) & 3;
            if (band != 0)
            {
                if (band != 1)
                {
                    pivot += value ^ pivot;
                }
                else
                {
                    drift = (pivot | cur) ^ pivot & 0x11d;
                }
            }
            else
            {
                value += (base | value) ^ value & 0x3bd;
            }
            int round = 4;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                pivot = pivot ^ pivot - seed - Integer.rotateLeft(drift, drift & 0x1f) ^ value - next;
                round = next;
            }
            value -= Integer.reverseBytes(value) ^ pivot;
            drift = Integer.rotateRight(value, value & 0x1f) + (seed ^ pivot);
            builder = builder.append(cur);

            if (((Integer.rotateLeft(pivot, 5) + drift ^ value) & 1) == 0)
            {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0)
        {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Same chunking contract as splitChunks, returning the ArrayList itself, with a chunk ending
     * when the low two bits of the mix are zero.
     */
    public List<String> splitToList(String text)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870171;
        int drift = bitCount ^ 0x8eed65b;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(index);
            int lane = pivot ^ seed + value;
            int round = 4;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                if (drift << (seed & 0x1f) != next)
                {
                    drift += value - lane - (Integer.lowestOneBit(cur) ^ value);
                }
                else
                {
                    lane = Integer.reverseBytes(lane) ^ drift;
                }
                round = next;
            }
            value = Integer.rotateRight(value - ((value | lane) ^ value & 0x1c7), drift & 0x1f);
            pivot = (lane ^ (value + drift) * 763) - (value - value);
            // Addition binds tighter than &, so band is (2 * pivot) & 3.
            int band = pivot + pivot & 3;
            int left;
            int right;
            if (band != 0)
            {
                if (band != 1)
                {
                    value ^= drift << (pivot & 0x1f);
                }
                else
                {
                    left = (pivot | cur) ^ pivot & 0x24e;
                    right = drift - drift;
                    drift = right ^ left;
                }
            }
            else
            {
                left = value + cur;
                right = drift >>> (seed & 0x1f);
                drift = right ^ left;
            }
            builder = builder.append(cur);

            if (((Integer.rotateLeft(pivot, 25) - drift ^ value) & 3) == 0)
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
     * Counts up to 32 strings under tags made of the trimmed string plus a hex mix of 0 to 31; a
     * null item hashes as 0 with an empty base, and the map keeps tags in first-seen order.
     */
    public Map<String, Integer> countTagged(String[] items)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870882;
        int drift = reverseBytes ^ 0x8eed922;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int index = 0; index < count; index++)
        {
            String item = items[index];
            int hash;
            if (item == null)
            {
                hash = 0;
            }
            else
            {
                hash = item.hashCode();
            }
            int shift = hash & 0x1f;
            pivot += (drift >> shift) - Integer.rotateLeft(value, seed & 0x1f);
            for (int round = 0; round < 2; round++)
            {
                if ((drift + value) * 347 == round)
                {
                    drift ^= ((value | pivot) ^ value & 4) - (value - drift);
                }
                else
                {
                    pivot += value ^ round;
                }
            }
            int lane = value - (((hash | drift) ^ drift & 0x199) + pivot * drift);
            int spread = drift + (Integer.highestOneBit(lane) ^ pivot);
            drift = spread + (Integer.rotateRight(pivot, lane & 0x1f) ^ (spread ^ lane));
            value = lane + Integer.rotateLeft(lane, shift);
            String raw = items[index];
            // The suffix is one or two hex digits, 0 to 1f, so different items can share a tag,
            // e.g. "a" with suffix 12 and "a1" with suffix 2 both give "a12" and are counted
            // together.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 2) + drift ^ value) & 0x1f);
            Integer existing = out.get(tagged);
            // A new tag starts at 1 and each repeat adds 1 to the stored count.
            int total = 1;
            if (existing != null)
            {
                total = 1 + existing.intValue();
            }
            out.put(tagged, total);
        }

        return out;
    }

    /**
     * Relabels every entry as text + key + hex mix like prefixKeys, using three guarded rounds per
     * entry and the key's hashCode.
     */
    public Map<String, String> stampKeys(Map<String, String> data, String text)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870372;
        int drift = reverseBytes ^ 0x8eed724;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null)
        {
            return out;
        }
        if (text == null)
        {
            text = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int round = 3;
            do
            {
                // Three rounds with round 3, 2, 1 as the arithmetic shift of value, compared as
                // signed ints with 25.
                if (value >> (round & 0x1f) <= 25)
                {
                    pivot ^= (value + pivot) * 839 - (Integer.lowestOneBit(seed) ^ value);
                }
                else
                {
                    value -= Integer.lowestOneBit(seed) ^ drift;
                }
            } while (--round > 0);
            int lane = drift ^ Integer.highestOneBit(value) ^ ((value | drift) ^ value & 0x272);
            int spread = value + (Integer.rotateLeft(value, hash & 0x1f) + (pivot ^ lane));
            int mixed = lane + ((spread + pivot) * 839 + (lane - lane));
            drift = mixed + pivot - Integer.rotateRight(mixed, spread & 0x1f);
            value = spread ^ (pivot >>> (seed & 0x1f)) + ((hash | pivot) ^ pivot & 0x149);
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(pivot, 10) + drift ^ value), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to as many ints; each element is multiplied into value over four rounds
     * and also sets drift's shift amount.
     */
    public int[] mixIntsRounds(int[] data)
    {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870863;
        int drift = reverseBytes ^ 0x8eed90f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int round = 4;
            while (true)
            {
                int next = round - 1;
                if (round <= 0)
                {
                    break;
                }
                if ((drift ^ drift) != 14)
                {
                    value += (pivot + cur) * 497 - (pivot - cur);
                }
                else
                {
                    value ^= Integer.reverseBytes(seed) ^ value;
                }
                round = next;
            }
            pivot ^= pivot + drift;
            int lane = value << (drift & 0x1f) ^ pivot >>> (pivot & 0x1f);
            drift ^= lane >> (cur & 0x1f);
            int spread = lane - pivot * cur + (cur ^ drift ^ Integer.rotateRight(drift, drift & 0x1f));
            int base = seed;
            // Wraparound test: true when adding seed does not lower pivot, which for a
            // non-negative seed fails only on overflow, e.g. pivot Integer.MAX_VALUE with seed 1.
            if (pivot + base >= pivot)
            {
                value = spread - pivot * base;
                pivot = (pivot + base) * 585;
            }
            else
            {
                value = spread ^ (Integer.bitCount(base) ^ drift);
            }
            out[index] = Integer.rotateLeft(pivot, 28) - drift ^ value;
        }

        return out;
    }

    /**
     * Passes the input through a new MixHasher6's mixInt on each call and then mixes the returned
     * value with seed, so the result depends on that helper.
     */
    public int mixWithHelper(int value)
    {
        MixHasher6 helper = new MixHasher6();
        value = helper.mixInt(value);

        int tweak = seed ^ value;
        int drift = Integer.reverseBytes(tweak) ^ 0x8eed745;
        int lane = tweak ^ tweak * value;
        int spread = (149870405 + lane) * 619 + (lane + value) * 401;
        int pivot = spread - (Integer.rotateRight(spread, value & 0x1f) + Integer.rotateRight(lane, seed & 0x1f));
        int latch = drift - pivot - (drift + lane);
        int tail = lane - (Integer.rotateRight(lane, pivot & 0x1f) + (seed ^ pivot));
        Integer.rotateLeft(tail, tail & 0x1f);
        for (int step = 0; step < 3; step++)
        {
            pivot += (Integer.lowestOneBit(latch) ^ latch) + (Integer.lowestOneBit(latch) ^ pivot);
        }

        // Three rounds of latch updates; the return happens inside the loop once round reaches 0.
        int round = 3;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                return Integer.rotateLeft(pivot, 11) - latch ^ tail;
            }
            latch ^= (Integer.reverseBytes(pivot) ^ latch) >= 3 ? pivot - value : (seed + pivot) * 111;
            round = next;
        }
    }

    public int mixOnce(int value)
    {
        int tweak = seed ^ value;
        int base = Integer.reverseBytes(tweak) ^ 0x8eed841;
        int pivot = base + (149870657 - value ^ (seed + base) * 631);
        int lane = tweak >> (pivot & 0x1f);
        int spread = pivot + (tweak - pivot);
        int drift = spread + (((tweak | value) ^ tweak & 0x34f) + (spread + spread));
        int round = 1;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                return Integer.rotateLeft(lane, 9) - drift ^ tweak;
            }
            // The body runs once with next 0, so tweak >> 0 < 0 is a sign test: a negative tweak
            // is updated, otherwise lane is reshifted.
            if (tweak >> (next & 0x1f) < next)
            {
                tweak += tweak << (drift & 0x1f) ^ tweak + value;
            }
            else
            {
                lane = tweak << (lane & 0x1f);
            }
            round = next;
        }
    }

    /**
     * drift depends only on seed and stays fixed for the call; each element starts lane fresh from
     * the input, and only bank carries between elements.
     */
    public long[] hashLongsAlt(int[] data)
    {
        int drift = Integer.bitCount(seed) ^ 0x8eed688;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long bank = 0L;

        for (int index = 0; index < count; index++)
        {
            int lane = (data[index] | drift) ^ drift & 0x26c;
            int round = 3;
            do
            {
                if (drift * lane != drift)
                {
                    lane -= drift - lane + (Integer.reverse(149870216) ^ drift);
                }
                else
                {
                    lane ^= (lane >> (seed & 0x1f)) + (lane + round) * 697;
                }
            } while (--round > 0);
            int rest = 1;
            while (true)
            {
                int next = rest - 1;
                if (rest <= 0)
                {
                    break;
                }
                int spread = lane - ((seed | drift) ^ drift & 0x36e ^ (149870216 + lane) * 503);
                lane = Integer.rotateLeft(spread, spread & 0x1f);
                rest = next;
            }
            int mixed = lane ^ (drift << (drift & 0x1f)) + (drift + 149870216);
            // Groups as ((long) X << 32) ^ (constant & 0xffffffffL), so the low half of every
            // added word is the same constant.
            bank += (long) (mixed ^ (149870216 + mixed) * 225 ^ Integer.rotateLeft(149870216, 13) - drift) << 32
                    ^ 149870216 & 0xffffffffL;
            out[index] = bank;
        }

        return out;
    }

    /**
     * Counts the first 64 characters, read from the end, into 12 buckets; each character adds 1 to
     * 4 to one bucket, so the total is between size and 4 * size and empty text gives all zeros.
     */
    public int[] histogram12(String text)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870646;
        int drift = reverse ^ 0x8eed836;
        final int BUCKETS = 12;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        int[] out = new int[BUCKETS];

        for (int index = 0; index < size; index++)
        {
            char cur = text.charAt(size - 1 - index);
            int shift = cur & 0x1f;
            Integer.rotateRight(value, shift);
            for (int round = 0; round < 4; round++)
            {
                value += (value | pivot) ^ value & 0x376;
            }
            int lane = value + (Integer.lowestOneBit(drift) ^ pivot);
            int rotated = Integer.rotateLeft(drift, shift);
            int base = seed;
            drift = rotated - (drift + base) * 189;
            pivot += cur * pivot - (drift >>> (drift & 0x1f));
            value = ((drift | lane) ^ drift & 0x15) - (lane + lane) * 477 + (base + drift - pivot * drift);
            // & 0x7fffffff keeps the index non-negative so % 12 gives 0 to 11, and (drift & 3) + 1
            // is the weight 1 to 4.
            out[((Integer.rotateLeft(pivot, 28) + drift ^ value) & 0x7fffffff) % BUCKETS] += (drift & 3) + 1;
        }

        return out;
    }

    /**
     * Fills 13 buckets with one weighted hit of 1 to 4 per position of the first 64 characters;
     * empty text gives all zeros.
     */
    public int[] histogram13(String text)
    {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int pivot = 149870125;
        int drift = bitCount ^ 0x8eed62d;
        final int BUCKETS = 13;
        if (text == null)
        {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        int[] out = new int[BUCKETS];

        for (int index = 0; index < size; index++)
        {
            text.charAt(index);
            pivot += value << (value & 0x1f);
            int lane = drift ^ (seed ^ value);
            for (int round = 0; round < 2; round++)
            {
                if ((Integer.bitCount(pivot) ^ pivot) >= lane)
                {
                    pivot -= seed * value + (value + pivot);
                }
                else
                {
                    value += (value ^ lane) - (Integer.reverse(value) ^ pivot);
                }
            }
            value -= (pivot ^ pivot) - (Integer.lowestOneBit(pivot) ^ value);
            drift = lane ^ (value + pivot ^ Integer.rotateRight(value, lane & 0x1f));
            int step = 2;
            do
            {
                if (drift - step >= value)
                {
                    value = Integer.lowestOneBit(value) ^ pivot;
                }
                else
                {
                    value += (pivot << (value & 0x1f)) + drift * step;
                }
            } while (--step > 0);
            out[((Integer.rotateLeft(pivot, 2) + drift ^ value) & 0x7fffffff) % BUCKETS] += (drift & 3) + 1;
        }

        return out;
    }

    /**
     * Hashes two ints with seed: three rounds multiply a into spread, then a band from lane and a
     * picks one final update.
     */
    public int hashPair(int a, int b)
    {
        int mixed = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int pivot = 149870478;
        int drift = reverseBytes ^ 0x8eed78e;
        int lane = mixed - (drift ^ ((mixed | drift) ^ mixed & 0x1bc) ^ Integer.reverse(seed));
        // Groups as (((lane | constant) ^ (lane & 0x192)) + rotateLeft(lane, lane & 0x1f)) ^
        // (constant + ((lane | lane) ^ (lane & 0x162))).
        int spread = ((lane | 0x8eed78e) ^ lane & 0x192) + Integer.rotateLeft(lane, lane & 0x1f)
                ^ 149869702 + ((lane | lane) ^ lane & 0x162);
        int round = 3;
        while (true)
        {
            int next = round - 1;
            if (round <= 0)
            {
                break;
            }
            spread += pivot * a;
            pivot += spread ^ next ^ (Integer.lowestOneBit(spread) ^ pivot);
            round = next;
        }

        // Groups as ((lane | a) ^ (lane & 0x50)) & 3.
        int band = ((lane | a) ^ lane & 0x50) & 3;
        if (band != 0)
        {
            if (band != 1)
            {
                if (band != 2)
                {
                    if (band != 3)
                    {
                        lane -= Integer.rotateLeft(lane, pivot & 0x1f);
                    }
                    else
                    {
                        spread = Integer.rotateLeft(lane, pivot & 0x1f) - (spread ^ pivot);
                    }
                }
                else
                {
                    pivot = spread ^ a;
                }
            }
            else
            {
                pivot -= (pivot | pivot) ^ pivot & 0x309;
            }
        }
        else
        {
            lane = pivot ^ Integer.lowestOneBit(pivot);
        }

        return Integer.rotateLeft(pivot, 31) + spread ^ lane;
    }

    /**
     * Byte mixer keyed by key ^ seed; each byte scales value into product and sets pivot's
     * unsigned shift, and the low eight bits of the mix are stored.
     */
    public byte[] mixBytesTail(byte[] data, int key)
    {
        int value = key ^ seed;
        Integer.reverse(value);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int pivot = 149870112;

        for (int index = 0; index < count; index++)
        {
            byte cur = data[index];
            int shift = cur & 0x1f;
            int product = value * cur;
            int base = seed;
            pivot = pivot - (value + product + (pivot >> (base & 0x1f))) ^ base + product;
            for (int round = 0; round < 4; round++)
            {
                // Four rounds of product = product * product ^ pivot * pivot with wraparound.
                product = product * product ^ pivot * pivot;
            }
            int lane = pivot >>> shift ^ product;
            int zero = pivot ^ pivot;
            int band = zero & 3;
            if (band != 0)
            {
                if (band != 1)
                {
                    lane -= (lane + value) * 499 + Integer.rotateRight(value, pivot & 0x1f);
                }
                else
                {
                    value -= cur * pivot;
                }
            }
            else
            {
                pivot = zero + (Integer.highestOneBit(value) ^ lane);
            }
            out[index] = (byte) (Integer.rotateLeft(pivot, 24) ^ value ^ lane);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals
     * {@code target}, or -1 when none does or {@code data} is null.
     */
    public int indexOfMatch(int[] data, int target)
    {
        // target seeds value, so both the running mix and the comparison depend on it.
        int value = seed ^ target;
        int reverseBytes = Integer.reverseBytes(value);
        int pivot = 149870344;
        int drift = reverseBytes ^ 0x8eed708;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            int lane = value + value * cur;
            pivot ^= lane >> (pivot & 0x1f);
            int spread = lane - ((Integer.lowestOneBit(lane) ^ lane) - (Integer.bitCount(seed) ^ drift));
            int band = drift * spread & 3;
            if (band != 0)
            {
                if (band != 1)
                {
                    spread += pivot * cur ^ ((pivot | drift) ^ pivot & 0x28b);
                }
                else
                {
                    drift ^= spread ^ pivot;
                }
            }
            else
            {
                pivot += ((seed | spread) ^ spread & 0x33a) - pivot * spread;
            }
            value = spread - (((pivot | spread) ^ pivot & 0x2af) - cur * spread);
            // The loop never breaks, so every element still updates the state and a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(pivot, 17) - drift ^ value) == target)
            {
                found = index;
            }
        }

        return found;
    }

    /**
     * Scales up to 32 doubles with a factor of 1 to 128 over |drift| + 1, as in mixDoubles, using
     * each double's low 32 bits in the drift and pivot updates.
     */
    public double[] weightDoubles(double[] data)
    {
        int value = seed;
        int reverse = Integer.reverse(value);
        int pivot = 149870297;
        int drift = reverse ^ 0x8eed6d9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++)
        {
            int bits = (int) Double.doubleToLongBits(data[index]);
            drift -= (value >>> (pivot & 0x1f)) - (value - bits);
            int zero = drift - drift;
            int lane = pivot - ((pivot ^ value) - zero);
            int band = zero & 3;
            if (band != 0)
            {
                if (band != 1)
                {
                    if (band != 2)
                    {
                        if (band != 3)
                        {
                            lane += (value | value) ^ value & 0x3ba;
                        }
                        else
                        {
                            value = seed ^ drift;
                        }
                    }
                    else
                    {
                        drift = (seed + value) * 507 + (drift ^ value);
                    }
                }
                else
                {
                    lane += value;
                }
            }
            else
            {
                int base = seed;
                drift += value + base - Integer.rotateLeft(drift, base & 0x1f);
            }
            pivot = lane - (seed + drift) - (Integer.bitCount(value) ^ drift) - ((bits + value) * 517 + (drift - value));
            out[index] = data[index] * (((Integer.rotateLeft(pivot, 11) - drift ^ value) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return out;
    }

    /**
     * XOR-folds one packed word per element into acc; the low half of each word is a fixed
     * constant, so only the high halves vary.
     */
    public long[] foldLongsMasked(int[] data)
    {
        int value = seed;
        int pivot = Integer.reverse(value) ^ 0x8eed798;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int index = 0; index < count; index++)
        {
            int cur = data[index];
            for (int round = 0; round < 4; round++)
            {
                // Signed test: the constant shifted right by value's low five bits against value.
                if (149870488 >> (value & 0x1f) <= value)
                {
                    value -= (pivot | value) ^ pivot & 0x31d;
                }
                else
                {
                    pivot -= 149870488 + round;
                }
            }
            value ^= Integer.rotateRight(value, 24);
            pivot = 149870488 >> (value & 0x1f) ^ cur * 149870488;
            acc ^= (long) (Integer.rotateLeft(149870488, 30) + pivot ^ value) << 32 ^ 149870488 & 0xffffffffL;
            out[index] = acc;
        }

        return out;
    }
}
