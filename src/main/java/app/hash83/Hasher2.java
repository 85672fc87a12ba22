/*
 * Derives seeded, scrambled values from bytes, ints, doubles, strings and string maps, and also
 * produces number sequences, string splits, key counts, a character histogram and sorted arrays.
 * Each public method copies the mutable seed field into local state along with fixed constants,
 * then runs a loop over at most 32 array elements, 64 characters, 64 sequence items or 16 by 16
 * matrix cells, and returns a newly built result. No mixing state survives between calls, so the
 * only thing linking the methods is seed, and changing it changes their outputs. Null arrays,
 * strings and maps are treated as empty.
 */
package app.hash83;

import app.hash41.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher2
{
	/**
	 * Public and mutable. Every method reads its value at call time, so the same input gives a
	 * different output after seed changes.
	 */
	public int seed = 2497;
	public final long stamp;

	public Hasher2()
	{
		stamp = 830583581L;
	}

	/**
	 * Returns min(length, 32) bytes. Each byte depends on key, salt and acc, which carry over from
	 * earlier bytes, so changing one input byte changes that output byte and every later one.
	 */
	public byte[] mixBytesWithKey(byte[] source, int keyMask)
	{
		int key = keyMask ^ seed;
		int reversed = Integer.reverseBytes(key);
		int salt = 830583899;
		int acc = reversed ^ 0x3181b45b;
		int count = source == null ? 0 : Math.min(source.length, 32);
		byte[] result = new byte[count];
		for (int index = 0; index < count; index++)
		{
			byte value = source[index];
			// Java binds + tighter than ^, so this is key ^ (salt + acc).
			int mix = key ^ salt + acc;
			acc += (salt ^ value) + (salt ^ Integer.bitCount(mix));
			int sum = mix + value;
			int scaled = sum * 801;
			// Parsed as (scaled - seed) & 3, which selects case 0 to 3. For example, a difference
			// of 5 gives 1, and a difference of -3 also gives 1 because of two's complement.
			switch (scaled - seed & 3)
			{
				case 0 :
					break;
				case 1 :
					mix = mix ^ value ^ sum;
					break;
				case 2 :
					// acc ^ acc is zero, so this XORs in only the rotation of scaled by its own
					// low five bits.
					acc ^= Integer.rotateRight(scaled, scaled & 0x1f) ^ (acc ^ acc);
					break;
				case 3 :
					mix += scaled >>> (mix & 0x1f);
					break;
				default :
					mix -= Integer.highestOneBit(value) ^ acc ^ mix >> (mix & 0x1f);
					break;
			}
			salt = (seed | mix) ^ mix & 0x28f;
			// Java uses only the low five bits of a shift distance, which keeps the shift between
			// 0 and 31 even for negative bytes.
			key = mix ^ mix << (value & 0x1f);
			Integer.bitCount(key);
			for (int round = 0; round < 3; round++)
			{
				key ^= acc * key;
			}
			// The cast keeps the low eight bits of (rotateLeft(salt, 1) + acc) ^ key.
			result[index] = (byte) (Integer.rotateLeft(salt, 1) + acc ^ key);
		}
		return result;
	}

	/**
	 * Visits at most 16 rows and 16 columns per row, skips null rows and handles ragged rows,
	 * because each row's own length bounds its column loop. mix, state and acc advance once per
	 * visited cell and are packed into one long at the end.
	 */
	public long hashMatrix(int[][] matrix)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830584107;
		int acc = ones ^ 0x3181b52b;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++)
		{
			int[] line = matrix[row];
			if (line != null)
			{
				int columns = Math.min(line.length, 16);
				for (int column = 0; column < columns; column++)
				{
					int cell = matrix[row][column];
					int temp = mix + state * state;
					mix = temp - acc * temp;
					for (int pass = 0; pass < 1; pass++)
					{
						acc += mix * mix;
						state ^= acc << (mix & 0x1f);
					}
					for (int round = 0; round < 2; round++)
					{
						state -= state * mix ^ seed * acc;
						mix = acc * state - (mix + mix);
					}
					acc = state - state + (seed + mix);
				}
			}
		}
		// The high 32 bits are (rotateLeft(state, 21) + acc) ^ mix. The low 32 bits are state
		// masked to 32 bits. The mask stops sign extension: for state = -1, the unmasked value
		// would flip every high bit, but the masked value is 0x00000000ffffffffL.
		return (long) (Integer.rotateLeft(state, 21) + acc ^ mix) << 32 ^ state & 0xffffffffL;
	}

	/**
	 * First derives min(length, 32) ints, each built from the running state, mix and acc together
	 * with the input value. It then orders them in place with an insertion sort.
	 */
	public int[] mixInts(int[] source, boolean chooseDescending)
	{
		int mix = seed;
		int reversed = Integer.reverse(mix);
		int state = 830584358;
		int acc = reversed ^ 0x3181b626;
		int count = source == null ? 0 : Math.min(source.length, 32);
		int[] result = new int[count];
		for (int index = 0; index < count; index++)
		{
			int value = source[index];
			// Both products wrap on overflow. The step depends on acc and seed, not on the current
			// value.
			state -= (acc + seed) * 435 - (seed + acc) * 655;
			if ((Integer.reverse(0) ^ mix) <= mix)
			{
				state = (mix ^ value) + seed * acc;
			}
			else
			{
				mix ^= state - mix ^ state * 3;
			}
			int temp = mix + ((Integer.bitCount(mix) ^ state) + (state - state));
			for (int pass = 0; pass < 1; pass++)
			{
				temp -= temp * value;
				acc -= state - temp ^ seed + state;
			}
			mix = state * acc ^ state - seed;
			// The rotation by 31 equals a right rotation by one.
			result[index] = Integer.rotateLeft(state, 31) ^ mix ^ acc;
		}
		// Insertion sort, descending when chooseDescending is set
		for (int index = 1; index < count; index++)
		{
			int current = result[index];
			int slot = index - 1;
			// The strict comparison stops shifting at an equal element, so equal values keep their
			// order. Ascending example: [3,1,2] becomes [1,3,2] and then [1,2,3].
			while (slot >= 0 && (chooseDescending ? result[slot] < current : result[slot] > current))
			{
				result[slot + 1] = result[slot];
				slot--;
			}
			result[slot + 1] = current;
		}
		return result;
	}

	/**
	 * count is clamped to 0..64, so a negative count gives an empty list. count also enters acc
	 * through seed ^ count, so the list for count 5 is not in general the first five items of the
	 * list for count 6.
	 */
	public List<Long> longSequence(int count)
	{
		int reversed = Integer.reverse(seed ^ count);
		int state = 830583586;
		int acc = reversed ^ 0x3181b322;
		List<Long> result = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int index = 0; index < limit; index++)
		{
			int mix = 0;
			// Each round overwrites mix. Only the round 1 rotation survives into the branch below.
			for (int round = 4; round > 0; round--)
			{
				mix = Integer.rotateRight(acc, round & 0x1f) + (state + state);
			}
			// Uses the low two bits of state squared. For example, state = 3 gives 9 & 3 = 1, so
			// branch 1 runs. The values 2 and 3 both take the final branch.
			int branch = state * state & 3;
			if (branch == 0)
			{
				mix = acc & 0x276 ^ (acc | state);
			}
			else if (branch == 1)
			{
				acc += Integer.rotateLeft(mix, acc & 0x1f) ^ ((mix | index) ^ mix & 0x22f);
			}
			else
			{
				mix ^= acc * mix + ((state | state) ^ state & 0x54);
			}
			int tail = mix - (seed ^ state ^ state >>> (acc & 0x1f));
			state = state + acc - Integer.rotateLeft(acc, tail & 0x1f);
			// Packs the pair as hashMatrix does: a mixed high word, and state masked to 32 bits as
			// the low word.
			result.add((long) (Integer.rotateLeft(state, 10) + acc ^ tail) << 32 ^ state & 0xffffffffL);
		}
		return result;
	}

	/**
	 * Derives min(length, 32) ints from the input values and the running state, then orders them
	 * with a selection sort.
	 */
	public int[] selectionSortInts(int[] source, boolean chooseDescending)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830584306;
		int acc = reversed ^ 0x3181b5f2;
		int count = source == null ? 0 : Math.min(source.length, 32);
		int[] result = new int[count];
		for (int index = 0; index < count; index++)
		{
			int value = source[index];
			int temp = acc + (Integer.reverse(acc) ^ state);
			acc = temp - (temp - temp);
			int spin = Integer.rotateRight(mix, state & 0x1f);
			for (int round = 0; round < 2; round++)
			{
				// (acc | acc) is acc, so the left side is acc with the bits of 0x1b6 cleared.
				if (((acc | acc) ^ acc & 0x1b6) > mix)
				{
					mix += (mix >> (acc & 0x1f)) - (Integer.bitCount(value) ^ spin);
				}
				else
				{
					acc = Integer.highestOneBit(mix) ^ spin;
				}
			}
			for (int round = 0; round < 3; round++)
			{
				mix -= (seed | spin) ^ spin & 0x2c4 ^ ((acc | value) ^ acc & 0x50);
				spin = (mix ^ acc) - (spin + acc) * 697;
			}
			state = spin ^ (mix >>> (value & 0x1f)) + (mix >>> (acc & 0x1f));
			result[index] = Integer.rotateLeft(state, 6) - acc ^ mix;
		}
		// Selection sort, descending when chooseDescending is set
		for (int index = 0; index < count; index++)
		{
			// Finds the smallest (or largest, when descending) remaining element and swaps it into
			// place. A swap with itself is harmless. This sort does not keep equal values in their
			// original order.
			int best = index;
			for (int other = index + 1; other < count; other++)
			{
				if (chooseDescending ? result[other] > result[best] : result[other] < result[best])
				{
					best = other;
				}
			}
			int swap = result[index];
			result[index] = result[best];
			result[best] = swap;
		}
		return result;
	}

	/**
	 * Maps one int to one int without a loop. The only branch depends on which bits of state are
	 * set.
	 */
	public int mixSingle(int value)
	{
		int key = value ^ seed;
		int mix = Integer.reverse(key) ^ 0x3181b43e;
		// The >> shift is arithmetic, so a negative key fills from the left with ones.
		int step = mix - ((key ^ mix) + (key >> (seed & 0x1f)));
		int acc = step + (830583870 + step) - key;
		int state = acc - ((Integer.reverseBytes(0) ^ acc) - (key + key) * 103);
		// The left side is state with the bits of 0x27f cleared. That mask does not touch the sign
		// bit, so the cleared value is never above state, and the test holds exactly when one of
		// those bits is set. For example, 0x280 gives 0x80 < 0x280 and takes the first branch,
		// while 0x100 is unchanged and takes the second.
		if (((state | state) ^ state & 0x27f) < state)
		{
			int blend = key ^ state - state + (key ^ seed);
			key = blend ^ (blend + state) * 705 - (830583870 << (seed & 0x1f));
		}
		else
		{
			state += (state + key) * 987 ^ state >>> (state & 0x1f);
		}
		// As in the test above, folded becomes state ^ (state with the bits of 0x351 cleared).
		int folded = state ^ ((state | state) ^ state & 0x351);
		return key + (key + key) * 329 ^ Integer.rotateLeft(830583870, 9) ^ folded;
	}

	/**
	 * Copies entries into a LinkedHashMap in the source map's iteration order. Each new key is
	 * prefix + key + a hex suffix from the running state. If two entries produce the same new key,
	 * the later value replaces the earlier one.
	 */
	public Map<String, String> prefixEntries(Map<String, String> entries, String prefix)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830584551;
		int acc = ones ^ 0x3181b6e7;
		Map<String, String> result = new LinkedHashMap<>();
		if (entries == null)
			return result;
		String lead = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : entries.entrySet())
		{
			// String.valueOf turns a null key into "null", so hashCode never sees null. The value
			// on the put line is handled the same way.
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();
			Integer.reverse(mix);
			for (int round = 0; round < 3; round++)
			{
				state -= acc >>> (seed & 0x1f);
			}
			int spread = acc ^ hash * mix;
			int blend = spread ^ Integer.rotateRight(spread, mix & 0x1f) + mix * spread;
			mix += (mix + seed) * 521;
			int scaled = blend * seed ^ (mix ^ mix);
			int folded = scaled - ((state | scaled) ^ state & 0x3ae);
			acc = Integer.rotateLeft(folded, folded & 0x1f);
			state -= acc * acc + (acc - state);
			// toHexString prints the int as unsigned lowercase hex without leading zeros, so the
			// suffix is 1 to 8 characters long.
			result.put(lead + key + Integer.toHexString(Integer.rotateLeft(state, 13) ^ mix ^ acc), String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Scales each of the first 32 inputs by a positive factor from the mixing state. The sign of
	 * the input is kept, zero stays zero, and NaN stays NaN.
	 */
	public double[] mixDoubles(double[] data)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830583799;
		int acc = ones ^ 0x3181b3f7;
		int count = data == null ? 0 : Math.min(data.length, 32);
		double[] result = new double[count];
		for (int index = 0; index < count; index++)
		{
			// The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
			int bits = (int) Double.doubleToLongBits(data[index]);
			int shift = mix & 0x1f;
			int temp = acc + ((acc >>> (state & 0x1f)) + Integer.rotateRight(state, shift));
			int blend;
			if (((state | mix) ^ state & 0x379) > mix)
			{
				blend = temp ^ state + state;
			}
			else
			{
				blend = temp + (mix + mix);
			}
			state += (bits ^ mix) + (blend - mix);
			for (int round = 2; round > 0; round--)
			{
				if ((state + seed) * 821 != round)
				{
					state ^= (seed ^ state) + Integer.rotateLeft(mix, shift);
				}
				else
				{
					blend = mix * round;
				}
			}
			acc = blend + (mix - mix);
			// The numerator factor is 1 to 128 and the divisor is at least 1, so there is no
			// division by zero. For example, a masked value of 5 with acc = -3 gives data * 6.0 /
			// 4.0.
			result[index] = data[index] * (((Integer.rotateLeft(state, 6) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return result;
	}

	/**
	 * The output length comes from data (capped at 32). length only enters key through length ^
	 * seed.
	 */
	public byte[] scrambleBytes(byte[] data, int length)
	{
		int key = length ^ seed;
		Integer.bitCount(key);
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] result = new byte[count];
		int state = 830583979;
		for (int index = 0; index < count; index++)
		{
			byte value = data[index];
			int product = key * value;
			// product - (product - seed) equals seed even when the subtraction wraps, so temp is
			// seed minus the shifted state.
			int temp = product - (product - seed) - (state >> (key & 0x1f));
			int blend;
			// key - key is zero, so the first branch runs whenever key is nonzero. key is zero
			// only when length equals seed.
			if (key - key != key)
			{
				blend = temp ^ (Integer.reverse(state) ^ temp ^ ((temp | value) ^ temp & 0x13b));
				state = state & 0x35e ^ (state | key) ^ value + blend;
			}
			else
			{
				blend = temp - (key ^ seed);
			}
			// The cast keeps the low eight bits of the mixed value.
			result[index] = (byte) (Integer.rotateLeft(state, 26) + blend ^ key);
		}
		return result;
	}

	/**
	 * Walks the first min(length, 64) characters from last to first and appends each one to the
	 * current token. A token closes when bits 0 and 2 of the mixed value are clear. So every token
	 * holds reversed text, and joining the tokens gives that prefix reversed.
	 */
	public String[] splitTokens(String text)
	{
		int mix = seed;
		int state = Integer.bitCount(mix) ^ 0x3181b4d8;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			// Parsed as (mix - state) & 3. Values 2 and 3 both reach the last branch.
			int branch = mix - state & 3;
			if (branch == 0)
			{
				state = 830584024 + letter;
			}
			else if (branch == 1)
			{
				state -= Integer.reverse(seed) ^ mix ^ ((state | 0x3181b4d8) ^ state & 0x172);
			}
			else
			{
				mix = mix & 0x339 ^ (mix | mix);
			}
			int scaled = mix * seed ^ 0x71707640;
			int blend = scaled - (((0x3181b4d8 | scaled) ^ 0x88) + (state ^ 0x3181b4d8));
			state -= Integer.reverseBytes(blend) ^ state;
			mix = Integer.rotateRight(blend + (state + blend), seed & 0x1f);
			builder.append(letter);
			if (((Integer.rotateLeft(830584024, 8) - state ^ mix) & 5) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Keeps the trailing partial token, so no character is lost. Empty input gives an empty
		// array.
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Returns min(length, 32) bytes. The length argument only seeds key.
	 */
	public byte[] hashBytes(byte[] data, int length)
	{
		int key = length ^ seed;
		int reversed = Integer.reverse(key);
		int state = 830584514;
		int acc = reversed ^ 0x3181b6c2;
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] result = new byte[count];
		for (int index = 0; index < count; index++)
		{
			byte value = data[index];
			int temp = state ^ state + value;
			int blend = (temp + acc) * 739 + (key & 0x355 ^ (key | key));
			int shift = blend & 0x1f;
			acc += acc - temp ^ temp << shift;
			state = temp - (seed + acc);
			// Parsed as (blend >> shift) & 3. Only values 2 and 3 change acc or state here.
			int branch = blend >> shift & 3;
			if (branch == 2)
			{
				acc = blend + value + (blend ^ state);
			}
			else if (branch == 3)
			{
				state -= blend >>> (value & 0x1f);
			}
			int sum = value + state;
			// Equals sum * 122 after wrapping.
			key = sum * 225 - sum * 103;
			result[index] = (byte) (Integer.rotateLeft(state, 18) + acc ^ key);
		}
		return result;
	}

	/**
	 * Produces one int per input element (at most 32). Each element mixes into mix, state and acc,
	 * which carry over to later elements.
	 */
	public int[] mixIntArray(int[] input)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830584480;
		int acc = ones ^ 0x3181b6a0;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] result = new int[count];
		for (int index = 0; index < count; index++)
		{
			int value = input[index];
			int branch = mix + acc & 3;
			if (branch == 0)
			{
				mix -= value + mix ^ state * acc;
			}
			else if (branch == 1)
			{
				acc -= Integer.rotateLeft(state, mix & 0x1f);
			}
			else
			{
				mix ^= Integer.highestOneBit(mix) ^ state;
			}
			state ^= acc;
			int temp;
			// acc - acc is zero, so this tests whether acc is negative. Otherwise temp becomes
			// zero.
			if (acc - acc > acc)
			{
				state += Integer.rotateLeft(mix, mix & 0x1f);
				temp = mix - (((seed | acc) ^ acc & 0x28b) + (acc + acc));
			}
			else
			{
				temp = mix ^ mix;
			}
			// temp + (acc - temp) equals acc even with wraparound.
			int blend = temp + (acc - temp);
			int scaled = (blend - (Integer.highestOneBit(seed) ^ blend) + state) * 817;
			int folded = scaled ^ acc * seed;
			mix = folded + (((folded | acc) ^ folded & 0x2cf) - (acc - seed));
			result[index] = Integer.rotateLeft(state, 5) ^ mix ^ acc;
		}
		return result;
	}

	/**
	 * Folds one int through four conditional rounds and a three-part subtraction.
	 */
	public int mixInt(int number)
	{
		int key = seed ^ number;
		int mask = 0x3181b61c ^ Integer.reverse(key);
		for (int round = 0; round < 4; round++)
		{
			// In round 0 the product is zero, so the subtraction can happen only in rounds 1 to 3.
			if (key * round < 11)
			{
				Integer.bitCount(key);
			}
			else
			{
				key -= (mask | key) ^ mask & 0x1fc;
			}
		}
		int[] parts = new int[3];
		int acc = Integer.reverse(mask) ^ mask;
		int offset = acc + number + (mask ^ Integer.reverse(seed));
		parts[0] = Integer.rotateRight(key, seed & 0x1f);
		parts[1] = Integer.highestOneBit(number) ^ key;
		parts[2] = seed ^ offset;
		for (int index = 0; index < 3; index++)
		{
			// Each pass subtracts one part plus offset, so offset is taken away three times in
			// total.
			acc -= parts[index] + offset;
		}
		return Integer.rotateLeft(acc - (acc + key) * 285, 11) ^ key ^ offset;
	}

	/**
	 * Reads the first min(length, 64) characters backwards, as splitTokens does. A piece closes
	 * when bit 2 of the mixed value is clear.
	 */
	public List<String> splitWordsByHash(String text)
	{
		int mix = seed;
		int state = 0x3181b342 ^ Integer.reverseBytes(mix);
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			state -= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(mix, seed & 0x1f);
			int spread = 0;
			for (int round = 3; round > 0; round--)
			{
				spread = (state + state) * 653;
				state += (state ^ round) + (state >>> (spread & 0x1f));
			}
			// This is the only place the character enters the state. The split points depend on it
			// through mix.
			mix -= letter;
			for (int round = 0; round < 2; round++)
			{
				mix = mix + seed - (Integer.reverse(seed) ^ state);
			}
			builder.append(letter);
			if (((Integer.rotateLeft(spread, 7) ^ mix ^ state) & 4) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Unlike the reversed splitters, reads characters in order, so joining the pieces gives the
	 * original prefix of up to 64 characters. A piece closes when bits 0 and 2 of the mixed value
	 * are clear.
	 */
	public List<String> splitRuns(String text)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830583765;
		int acc = reversed ^ 0x3181b3d5;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(index);
			int temp = (seed + acc) * 411 + acc * mix + (state ^ mix);
			acc = (mix + mix) * 133 + (state + temp) * 491 ^ temp;
			// The product wraps on overflow, so this compares the low 32 bits of acc squared with
			// acc.
			if (acc * acc > acc)
			{
				acc = (acc + mix) * 177;
				mix ^= (state | mix) ^ state & 0x2c1 ^ (Integer.reverse(letter) ^ acc);
			}
			else
			{
				state ^= mix * mix;
			}
			state ^= (state >> (seed & 0x1f)) + state * acc;
			builder.append(letter);
			if (((Integer.rotateLeft(state, 7) - acc ^ mix) & 5) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Follows the same contract as prefixEntries: a LinkedHashMap in iteration order, with keys
	 * formed from prefix + key + hex suffix and "null" used for null keys and values. Only the
	 * suffix mixing differs.
	 */
	public Map<String, String> prefixKeys(Map<String, String> entries, String prefix)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830583916;
		int acc = reversed ^ 0x3181b46c;
		Map<String, String> result = new LinkedHashMap<>();
		if (entries == null)
			return result;
		String lead = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : entries.entrySet())
		{
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();
			int temp = mix ^ (acc + mix) * 609 + (Integer.highestOneBit(acc) ^ mix);
			if (Integer.rotateLeft(temp, hash & 0x1f) < acc)
			{
				// state ^= state resets state to zero.
				state ^= state;
				temp ^= Integer.rotateLeft(acc, temp & 0x1f) ^ (acc + state) * 501;
			}
			else
			{
				acc ^= (state | hash) ^ state & 0x33;
			}
			int blend = temp ^ (temp ^ acc) + ((state | hash) ^ state & 0x32b);
			// After this line state equals seed, whichever branch ran.
			state ^= seed ^ state;
			mix = blend ^ ((hash | acc) ^ acc & 0x299);
			int shift = state & 0x1f;
			acc ^= (acc >>> shift) - Integer.rotateRight(mix, shift);
			Integer.rotateLeft(mix, mix & 0x1f);
			Integer.reverseBytes(acc);
			for (int round = 0; round < 4; round++)
			{
				// Each round subtracts a logical right shift of acc by its own low five bits.
				acc -= acc >>> (acc & 0x1f);
			}
			result.put(lead + key + Integer.toHexString(Integer.rotateLeft(state, 1) + acc ^ mix), String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Walks the first 64 characters in order. Each character enters only through its low five
	 * bits, which serve as a rotation distance for acc. key and acc carry the running result.
	 */
	public int hashStringSeeded(String text, int mask)
	{
		int key = mask ^ seed;
		int ones = Integer.bitCount(key);
		int state = 830583836;
		int acc = ones ^ 0x3181b41c;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		for (int index = 0; index < count; index++)
		{
			int temp = acc + ((state << (state & 0x1f)) + Integer.rotateLeft(acc, source.charAt(index) & 0x1f));
			for (int round = 0; round < 3; round++)
			{
				state = (seed | temp) ^ temp & 0x377;
			}
			state += state ^ temp;
			for (int round = 0; round < 2; round++)
			{
				key += Integer.rotateRight(temp, state & 0x1f) + (state + key) * 71;
				// state is zero after each round. The second round's key update therefore uses
				// state = 0.
				state = temp - temp;
			}
			key -= key ^ temp;
			acc = temp ^ (key + key) * 701;
		}
		// Returns (rotateLeft(state, 8) - acc) ^ key.
		return Integer.rotateLeft(state, 8) - acc ^ key;
	}

	/**
	 * Scales each of the first 32 inputs by a factor from state, mix and acc. State advances once
	 * per element.
	 */
	public double[] rehashDoubles(double[] data)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830583641;
		int acc = ones ^ 0x3181b359;
		int count = data == null ? 0 : Math.min(data.length, 32);
		double[] result = new double[count];
		for (int index = 0; index < count; index++)
		{
			Double.doubleToLongBits(data[index]);
			int spin = state + Integer.rotateLeft(state, seed & 0x1f);
			int shift = mix & 0x1f;
			int temp = acc + Integer.rotateLeft(spin, shift);
			if ((Integer.reverse(temp) ^ mix) != 20)
			{
				state = Integer.rotateLeft(mix, (spin ^ (mix ^ mix) + (spin >> (seed & 0x1f))) & 0x1f) + (temp >>> shift);
			}
			else
			{
				state = temp - spin - (temp & 0x221 ^ (seed | temp));
			}
			for (int round = 0; round < 2; round++)
			{
				state += seed;
			}
			acc = (seed | state) ^ state & 0xb;
			// The factor is 1 to 128 over |acc| + 1, which is at least 1, so the sign is kept and
			// zero stays zero.
			result[index] = data[index] * (((Integer.rotateLeft(state, 7) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return result;
	}

	/**
	 * Mixes one int through a four-way switch. The switch case depends only on the low five bits
	 * of value.
	 */
	public int mixWithMask(int value)
	{
		int key = seed ^ value;
		int ones = Integer.bitCount(key);
		int state = 830583603;
		int acc = ones ^ 0x3181b333;
		int shift = value & 0x1f;
		// shift is value & 0x1f, so the case is the low two bits of the constant rotated by that
		// amount.
		switch (Integer.rotateRight(830583603, shift) & 3)
		{
			case 0 :
				key += seed ^ key;
				break;
			case 1 :
				state = Integer.rotateRight(acc, shift);
				break;
			case 2 :
				acc += (830583603 + key) * 375;
				break;
			case 3 :
				acc = acc + seed ^ (seed ^ 0x3181b333);
				break;
			default :
				acc = 830583603 * value;
				break;
		}
		int temp = key + (((acc | key) ^ acc & 0x1c2) - (state >>> shift));
		int blend = acc & 0x3a4 ^ (acc | seed);
		// blend ^ blend cancels, so the result is seed ^ (temp ^ the rotated term).
		return seed ^ blend ^ blend ^ (temp ^ Integer.rotateLeft(state ^ (temp << shift ^ blend + state), 5));
	}

	/**
	 * Mixes the two ints, then adds the greatest common divisor of two adjusted magnitudes to the
	 * result.
	 */
	public long hashPair(int first, int second)
	{
		int key = first ^ second ^ seed;
		int reversed = Integer.reverseBytes(key);
		int state = 830583730;
		int acc = reversed ^ 0x3181b3b2;
		for (int round = 4; round > 0; round--)
		{
			int shift = round & 0x1f;
			if (Integer.rotateRight(acc, shift) < key)
			{
				state -= acc * state;
			}
			else
			{
				state -= state - round + Integer.rotateRight(acc, shift);
			}
		}
		int temp = acc + (seed + state);
		int low = Integer.lowestOneBit(first) ^ key;
		int blend = temp + (((state | state) ^ state & 0x19a) + (temp + state) * 339) ^ (state << (seed & 0x1f) ^ low);
		int offset = key - seed;
		// Converting to long before Math.abs handles Integer.MIN_VALUE, which gives 2147483648.
		// Adding 1 to 256 keeps both operands at least 1.
		long left = Math.abs((long) first) + (key & 0xff) + 1L;
		long right = Math.abs((long) second) + (offset & 0xff) + 1L;
		// Euclid's algorithm on the two adjusted magnitudes
		long previous;
		// The loop stops when left becomes zero, before any modulus by zero. Trace for 12 and 8:
		// 12 % 8 = 4, then 8 % 4 = 0, so previous ends at 4.
		for (;;)
		{
			previous = left;
			left = right;
			if (left == 0L)
				break;
			right = previous % left;
		}
		return previous ^ (key ^ Integer.rotateLeft(offset, 2) ^ blend);
	}

	/**
	 * Maps an int pair to one int with fixed-round mixing.
	 */
	public int mixIntPair(int first, int second)
	{
		int key = second ^ first ^ seed;
		Integer.reverseBytes(key);
		int spin = Integer.rotateRight(830584462, key & 0x1f);
		int temp = spin - ((spin + 830584462) * 923 - (spin + first));
		int acc = 830584462 - (temp + temp + 1419412948);
		int blend = ((key | seed) ^ key & 0x397) + ((temp | acc) ^ acc & 0xe9);
		Integer.rotateRight(key, seed & 0x1f);
		Integer.rotateRight(blend, first & 0x1f);
		for (int round = 0; round < 3; round++)
		{
			// blend - (blend - key - x) equals key + x, so each round sets blend to key + ((seed |
			// key) ^ (key & 0x2e1)).
			blend -= blend - key - ((seed | key) ^ key & 0x2e1);
		}
		return Integer.rotateLeft(acc, 8) ^ key ^ blend;
	}

	/**
	 * Returns min(max(count, 0), 64) longs. Each long packs a mixed high word with state as the
	 * low word. count also seeds key.
	 */
	public List<Long> wideSequence(int count)
	{
		int key = seed ^ count;
		int reversed = Integer.reverse(key);
		int state = 830583716;
		int acc = reversed ^ 0x3181b3a4;
		List<Long> result = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int index = 0; index < limit; index++)
		{
			// Counts down from limit - 1 to 0 and feeds the first two switch cases.
			int remaining = limit - 1 - index;
			switch (key + seed & 3)
			{
				case 0 :
					state ^= (acc >> (seed & 0x1f)) + ((remaining | key) ^ key & 0x1d3);
					break;
				case 1 :
					key += (acc << (seed & 0x1f)) - (remaining ^ key);
					break;
				case 2 :
					state += (key ^ state) + (Integer.highestOneBit(seed) ^ state);
					break;
				case 3 :
					state ^= key >>> (state & 0x1f) ^ (seed + acc) * 21;
					break;
				default :
					key -= remaining ^ acc;
					break;
			}
			// The three parts are taken before the loop below changes acc. Each pass then folds
			// key minus one part into acc.
			int[] parts = {acc - state, key - seed, (acc | acc) ^ acc & 0xd6};
			for (int part = 0; part < 3; part++)
			{
				int delta = key - parts[part];
				acc = acc ^ Integer.reverse(acc) ^ delta;
			}
			int joined = acc | state;
			acc = acc - (joined ^ acc & 0xa ^ (acc & 0x1fd ^ joined)) ^ (key + seed) * 969 + ((state | seed) ^ state & 0x236);
			state += seed * acc ^ state + key;
			result.add((long) (Integer.rotateLeft(state, 31) ^ key ^ acc) << 32 ^ state & 0xffffffffL);
		}
		return result;
	}

	/**
	 * Reads characters in order, so joining the pieces gives the original prefix. A piece closes
	 * when bit 2 of the mixed value is clear.
	 */
	public List<String> splitChunks(String text)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830583687;
		int acc = reversed ^ 0x3181b387;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(index);
			for (int round = 0; round < 2; round++)
			{
				// While the product differs from acc, state takes the multiply step.
				if ((state + round) * 123 == acc)
				{
					mix -= acc - acc - ((acc | acc) ^ acc & 0x23f);
				}
				else
				{
					state = state * acc ^ (mix ^ state);
				}
			}
			mix += acc - acc;
			Integer.highestOneBit(state);
			int top = Integer.highestOneBit(state) ^ mix;
			int temp = (top & 0x27c ^ (top | letter)) + (mix >> (seed & 0x1f)) - (mix - state);
			acc = temp ^ Integer.highestOneBit(temp);
			builder.append(letter);
			if (((Integer.rotateLeft(state, 30) + acc ^ mix) & 4) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Emits one character for each of the first 64 input characters, processed from last to first.
	 * Each output character depends on the running state.
	 */
	public String mixString(String text)
	{
		int reversed = Integer.reverseBytes(seed);
		int state = 830584066;
		int acc = reversed ^ 0x3181b502;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			int spin = Integer.rotateLeft(state, state & 0x1f);
			for (int round = 0; round < 4; round++)
			{
				if (Integer.rotateRight(acc, seed & 0x1f) <= state)
				{
					acc += seed + state ^ (spin + letter) * 979;
				}
				else
				{
					spin += (state + spin) * 723 + (acc - state);
				}
			}
			int[] shifts = new int[4];
			shifts[0] = acc << (seed & 0x1f);
			int sum = state + acc;
			shifts[1] = sum * 173;
			shifts[2] = seed + state;
			shifts[3] = sum;
			for (int part = 0; part < 4; part++)
			{
				acc += state >>> (shifts[part] & 0x1f) ^ Integer.rotateLeft(spin, spin & 0x1f);
			}
			int blend = spin + (acc >> (seed & 0x1f) ^ spin + seed);
			state ^= (letter + blend) * 751;
			// Printable character in the range 32..95
			builder.append((char) (((Integer.rotateLeft(state, 16) ^ blend ^ acc) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Scales each of the first 32 inputs by a factor (1 to 128) over |acc| + 1. The low 32 input
	 * bits feed acc and state.
	 */
	public double[] hashDoubles(double[] data)
	{
		int mix = seed;
		int reversed = Integer.reverse(mix);
		int state = 830584485;
		int acc = reversed ^ 0x3181b6a5;
		int count = data == null ? 0 : Math.min(data.length, 32);
		double[] result = new double[count];
		for (int index = 0; index < count; index++)
		{
			int bits = (int) Double.doubleToLongBits(data[index]);
			int temp = acc + (seed + state) * 437;
			int spread = state ^ (state + mix) * 91 - Integer.rotateLeft(mix, temp & 0x1f);
			int blend = spread + ((spread | temp) ^ spread & 0x346);
			int folded = (blend ^ (temp ^ seed) - ((blend | bits) ^ blend & 0x327)) - seed - ((seed | temp) ^ temp & 0x3c);
			acc = temp ^ (mix + temp) * 533 - (temp ^ bits);
			for (int round = 0; round < 4; round++)
			{
				acc -= seed ^ folded;
			}
			// acc | bits brings the input bits into the next element's state.
			state = (acc | bits) ^ acc & 0x1b2;
			result[index] = data[index] * (((Integer.rotateLeft(state, 1) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return result;
	}

	/**
	 * Reads the first 64 characters backwards. A chunk closes when bits 1 and 2 of the mixed value
	 * are clear.
	 */
	public List<String> chunkString(String text)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830584082;
		int acc = reversed ^ 0x3181b512;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			int temp = mix + ((acc | state) ^ acc & 0x237);
			// (temp | seed) ^ (temp & 0x189), then & 3, selects one of the four cases.
			switch (((temp | seed) ^ temp & 0x189) & 3)
			{
				case 0 :
					temp ^= acc + letter;
					break;
				case 1 :
					state = (temp + temp) * 223 ^ (acc ^ acc);
					break;
				case 2 :
					temp += acc - acc;
					break;
				case 3 :
					temp = Integer.rotateLeft(state, state & 0x1f) - ((temp | state) ^ state & 0x1de);
					break;
				default :
					temp -= temp + acc - ((seed | temp) ^ temp & 0x16a);
					break;
			}
			mix = temp ^ ((acc | acc) ^ acc & 0x1b7 ^ acc - letter);
			state -= Integer.rotateRight(mix, acc & 0x1f);
			acc = (Integer.highestOneBit(mix) ^ state) - (acc + mix) * 257;
			builder.append(letter);
			if ((6 & (Integer.rotateLeft(state, 6) + acc ^ mix)) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Counts up to 32 words in a LinkedHashMap in first-seen order. A null word counts under an
	 * empty base. Each key is the trimmed word plus one or two hex digits (0 to 1f). Equal keys
	 * add up: if "a" appears twice and gets suffix "3" both times, the entry is "a3" with count 2.
	 */
	public Map<String, Integer> countKeys(String[] words)
	{
		int mix = seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 830583720;
		int acc = reversed ^ 0x3181b3a8;
		int count = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();
		for (int index = 0; index < count; index++)
		{
			String word = words[index];
			// A null word uses hash 0, so it still advances the mixing state.
			int hash = word == null ? 0 : word.hashCode();
			int temp = acc ^ ((acc + acc) * 73 ^ (Integer.highestOneBit(mix) ^ mix));
			for (int round = 0; round < 2; round++)
			{
				temp -= (Integer.bitCount(state) ^ state) - Integer.rotateRight(temp, mix & 0x1f);
				mix -= state + mix;
			}
			int blend = mix - ((mix | temp) ^ mix & 0x213 ^ mix - hash);
			mix = blend + (blend - state);
			int delta;
			if (state + temp > hash)
			{
				state ^= state - hash;
				delta = (state >>> (mix & 0x1f)) - (seed + state) * 517;
			}
			else
			{
				delta = (temp + temp) * 821;
			}
			state ^= delta;
			acc = temp + (hash + temp ^ (mix + hash) * 729);
			String key = (words[index] == null ? "" : words[index].trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) - acc ^ mix) & 0x1f);
			// getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
			result.put(key, result.getOrDefault(key, 0) + 1);
		}
		return result;
	}

	/**
	 * Reads the first 64 characters backwards. A piece closes when bit 1 of the mixed value is
	 * clear.
	 */
	public List<String> splitByParity(String text)
	{
		int mix = seed;
		int reversed = Integer.reverse(mix);
		int state = 830584293;
		int acc = reversed ^ 0x3181b5e5;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			mix ^= mix * state;
			state ^= acc + mix - acc * state;
			acc += Integer.rotateLeft(acc, state & 0x1f);
			for (int round = 0; round < 2; round++)
			{
				if (acc >>> (seed & 0x1f) <= mix)
					state ^= mix * mix + state * acc;
				else
					mix ^= mix << (seed & 0x1f);
			}
			builder.append(letter);
			if (((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 2) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Passes value through a new IntMixer3's mixSeed, XORs the result with seed, and folds it
	 * through fixed rounds.
	 */
	public int hashSeeded(int value)
	{
		int mixed = new IntMixer3().mixSeed(value);
		int key = seed ^ mixed;
		int reversed = Integer.reverseBytes(key);
		int state = 830583645;
		int acc = reversed ^ 0x3181b35d;
		for (int round = 0; round < 4; round++)
		{
			key -= Integer.lowestOneBit(state) ^ acc;
			state -= acc >>> (acc & 0x1f);
		}
		int folded = Integer.reverse(key) ^ acc;
		// The mixed value's low five bits set the final rotation of acc.
		int temp = state + ((Integer.reverse(acc) ^ state) - (acc >>> (seed & 0x1f))) + Integer.rotateRight(acc, mixed & 0x1f);
		int blend = acc + (temp - temp + (Integer.reverseBytes(temp) ^ temp));
		for (int round = 0; round < 3; round++)
		{
			blend -= Integer.rotateLeft(temp, folded & 0x1f);
			folded -= (temp | round) ^ temp & 6;
		}
		return Integer.rotateLeft(temp, 22) ^ folded ^ blend;
	}

	/**
	 * Returns min(max(count, 0), 64) packed longs. count also seeds key through seed ^ count.
	 */
	public List<Long> longChain(int count)
	{
		int key = seed ^ count;
		int ones = Integer.bitCount(key);
		int state = 830584251;
		int acc = ones ^ 0x3181b5bb;
		List<Long> result = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int index = 0; index < limit; index++)
		{
			int temp = acc + (state * key ^ (Integer.reverse(state) ^ state));
			for (int round = 0; round < 2; round++)
			{
				if (key * key > state)
				{
					temp += key - state + (key << (temp & 0x1f));
				}
				else
				{
					key += ((state | key) ^ state & 0x2e5) - (temp ^ key);
				}
			}
			acc = temp ^ temp * key;
			for (int round = 0; round < 2; round++)
			{
				// At index 0 the subtraction is zero, so key is unchanged on that path.
				if (key - seed <= 15)
				{
					key -= key * index;
				}
				else
				{
					key -= (state + key) * 457 - Integer.rotateLeft(key, seed & 0x1f);
				}
			}
			int blend = state - ((acc | index) ^ acc & 0x156 ^ (key + state) * 339);
			state = blend + (blend * index ^ key * acc) - ((key | index) ^ key & 0x25d);
			// Packs (rotateLeft(state, 9) - acc) ^ key as the high word and state masked to 32
			// bits as the low word.
			result.add((long) (Integer.rotateLeft(state, 9) - acc ^ key) << 32 ^ state & 0xffffffffL);
		}
		return result;
	}

	/**
	 * Reads the first 64 characters backwards. A word closes when the low three bits of the mixed
	 * value are all clear.
	 */
	public List<String> splitWords(String text)
	{
		int ones = Integer.bitCount(seed);
		int state = 830584318;
		int acc = ones ^ 0x3181b5fe;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			int temp = seed ^ state + seed;
			for (int pass = 0; pass < 1; pass++)
			{
				temp -= (state + temp) * 869;
				state -= seed + acc + Integer.rotateLeft(temp, pass & 0x1f);
			}
			// highestOneBit keeps only the top set bit of the character, so characters that share
			// it feed the same value here.
			int blend = temp ^ (Integer.highestOneBit(letter) ^ acc);
			for (int round = 0; round < 4; round++)
			{
				if (Integer.rotateRight(blend, seed & 0x1f) >= 30)
					state ^= acc;
				else
					acc -= state * round ^ (seed ^ acc);
			}
			acc -= state + acc;
			builder.append(letter);
			if (((Integer.rotateLeft(state, 1) + acc ^ blend) & 7) == 0)
			{
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0)
		{
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Fills 16 buckets from the first 64 characters, read backwards. Each character adds 1 to 4 to
	 * one bucket, so the bucket total lies between count and 4 * count.
	 */
	public int[] charHistogram(String text)
	{
		int mix = seed;
		int reversed = Integer.reverse(mix);
		int state = 830584173;
		int acc = reversed ^ 0x3181b56d;
		String source = text == null ? "" : text;
		int count = Math.min(source.length(), 64);
		int[] buckets = new int[16];
		for (int index = 0; index < count; index++)
		{
			char letter = source.charAt(count - 1 - index);
			state = state - ((Integer.highestOneBit(state) ^ state) - Integer.rotateLeft(acc, letter & 0x1f)) - letter;
			for (int pass = 0; pass < 1; pass++)
			{
				if ((mix + state) * 31 > acc)
					acc = (state ^ state) - (acc ^ Integer.lowestOneBit(seed));
				else
					state ^= Integer.reverse(acc) ^ acc;
			}
			mix ^= Integer.rotateLeft(acc, seed & 0x1f);
			acc = acc - ((state + acc) * 451 + (mix ^ mix)) ^ mix * state + ((state | mix) ^ state & 0x198);
			// Masking with 0x7fffffff makes the value non-negative, so % 16 gives an index from 0
			// to 15.
			buckets[((Integer.rotateLeft(state, 13) + acc ^ mix) & 0x7fffffff) % 16] += (acc & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Returns min(length, 32) bytes. key, acc and state carry over from each byte to the next.
	 */
	public byte[] encodeBytes(byte[] source, int mask)
	{
		int key = mask ^ seed;
		int ones = Integer.bitCount(key);
		int state = 830583781;
		int acc = ones ^ 0x3181b3e5;
		int count = source == null ? 0 : Math.min(source.length, 32);
		byte[] result = new byte[count];
		for (int index = 0; index < count; index++)
		{
			byte value = source[index];
			int spin = Integer.rotateRight(state, state & 0x1f);
			acc = (acc ^ (spin ^ state >> (seed & 0x1f))) - (key + key);
			int temp = state ^ acc + seed;
			int blend = temp + (value * acc + ((temp | seed) ^ temp & 0x368));
			switch (blend - blend & 3)
			{
				case 0 :
					key ^= blend + key;
					break;
				case 1 :
					blend -= (key + acc) * 645;
					break;
				case 2 :
					blend -= acc * blend ^ ((acc | acc) ^ acc & 0x56);
					break;
				default :
					key = blend * acc - ((blend | seed) ^ blend & 0x1e6);
					break;
			}
			state = blend ^ acc + blend;
			// The cast keeps the low eight bits of (rotateLeft(state, 11) + acc) ^ key.
			result[index] = (byte) (Integer.rotateLeft(state, 11) + acc ^ key);
		}
		return result;
	}

	/**
	 * Each result element is the running sum of the packed longs so far, so result[i] includes all
	 * earlier terms. The long addition wraps on overflow.
	 */
	public long[] accumulateLongs(int[] values)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830584191;
		int acc = ones ^ 0x3181b57f;
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] result = new long[count];
		long total = 0L;
		for (int index = 0; index < count; index++)
		{
			int value = values[index];
			for (int round = 0; round < 4; round++)
			{
				if (state * round == acc)
					mix -= Integer.rotateRight(state, value & 0x1f);
				else
					state += (Integer.bitCount(mix) ^ acc) + Integer.rotateRight(acc, acc & 0x1f);
			}
			int temp = Integer.bitCount(acc) ^ mix;
			acc -= mix - temp + (mix ^ acc);
			switch (mix >>> (mix & 0x1f) & 3)
			{
				case 0 :
					temp = (mix + mix) * 767;
					break;
				case 1 :
					temp -= (seed + temp) * 221;
					break;
				case 2 :
					temp ^= Integer.highestOneBit(seed) ^ temp ^ temp - seed;
					break;
				case 3 :
					temp *= seed;
					temp -= Integer.reverse(acc) ^ mix;
					break;
				default :
					mix -= temp ^ mix;
					break;
			}
			state = temp - ((acc ^ temp) - (Integer.highestOneBit(seed) ^ temp));
			// The mask keeps a negative state from setting the high 32 bits through sign
			// extension.
			total += (long) (Integer.rotateLeft(state, 20) + acc ^ mix) << 32 ^ state & 0xffffffffL;
			result[index] = total;
		}
		return result;
	}

	/**
	 * Scales each of the first 32 inputs by a factor (1 to 128) over |acc| + 1. The input's low 32
	 * bits feed acc and state.
	 */
	public double[] scaleDoubles(double[] data)
	{
		int mix = seed;
		int ones = Integer.bitCount(mix);
		int state = 830584243;
		int acc = ones ^ 0x3181b5b3;
		int count = data == null ? 0 : Math.min(data.length, 32);
		double[] result = new double[count];
		for (int index = 0; index < count; index++)
		{
			int bits = (int) Double.doubleToLongBits(data[index]);
			int temp = mix + state * acc;
			// Parsed as (temp - acc) & 3, which selects cases 0 to 3.
			switch (temp - acc & 3)
			{
				case 0 :
					acc ^= acc;
					break;
				case 1 :
					state += state - temp;
					break;
				case 2 :
					state ^= (temp ^ acc) - (state ^ acc);
					break;
				case 3 :
					temp ^= Integer.lowestOneBit(bits) ^ acc;
					break;
				default :
					acc += Integer.bitCount(temp) ^ state ^ Integer.rotateLeft(acc, seed & 0x1f);
					break;
			}
			for (int pass = 0; pass < 1; pass++)
			{
				if (((temp | seed) ^ temp & 0x3ac) >= acc)
					acc = seed + temp - (state - bits);
				else
					state = temp << (pass & 0x1f);
			}
			// The low input bits enter acc twice, once through subtraction and once through XOR
			// with state.
			acc += state - bits - (bits ^ state);
			mix = temp - state;
			result[index] = data[index] * (((Integer.rotateLeft(state, 31) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return result;
	}
}
